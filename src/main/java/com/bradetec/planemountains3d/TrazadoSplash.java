/*
 * Draws up to 20 short-lived textured quads at the point held in Avion.colision, using a GLSL
 * program chosen by GLRenderer.paisaje and, for landscape 5, MainActivity.atardecerPlaya. init
 * must run with a current GL context before draw: it compiles and links the program, looks up its
 * handles and uploads the fixed quad corners and indices to GPU buffers. genTrazado stamps the
 * collision point and the current t into the next slot of a 20-slot ring buffer kept in client
 * memory, and reiniciar clears it. draw sends the matrices, textures and uniforms and draws all 20
 * slots in one call, and the vertex shader grows, moves and fades each quad by its age, t minus
 * its stamp.
 */
package com.bradetec.planemountains3d;

import android.opengl.GLES20;
import android.util.Log;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

/**
 * All state is static, so there is one splash system per process, and the shader variant and
 * fetched handles stay fixed until init runs again.
 */
public class TrazadoSplash {
	private static int program;
	private static int viewProjHandle;
	private static int viewHandle;
	private static int rotHandle;
	private static int tHandle;
	private static int posHandle;
	private static int quadHandle;
	private static int textureHandle;
	/**
	 * Sizes points and order; pos holds the same 20 slots at 16 floats each (20 × 16 = 320).
	 */
	private static final int quadCount = 20;
	
	/**
	 * These handles are fetched only for the landscapes whose shaders declare them and otherwise
	 * keep their last value, so draw must test the same landscape conditions as init.
	 */
	private static int alturaHandle;
	private static int aguaYHandle;
	private static int mapaSombrasHandle;
	private static int repHandle;
	private static int barroHandle;
	private static int colorHandle;
	static int olasHandle;
	static int timeHandle;
	
	/**
	 * Used only on landscape 5: at 0 the beach shaders follow the Desierto growth and fade, and at
	 * 1 the Campo/Nieve fall.
	 */
	static float barro;
	/**
	 * draw returns at once while this is false; reiniciar clears it.
	 */
	static boolean dibujar;
	
	/**
	 * Age tAct = max(t - a_pos.w, 0). Size min(8·tAct, 5) is reached at tAct = 0.625, and the y
	 * offset -2.35·tAct² + 2·tAct - 1 starts at -1, peaks near -0.57 at tAct ≈ 0.43 and is -1.35
	 * at tAct = 1. quad.zw is (cos, sin), rotating the corner before rot turns it; alpha carries
	 * world y and a fade by view depth.
	 */
	static final String vertexShaderCodeCampo = "uniform mat4 viewProj;uniform mat4 view;uniform mat4 rot;uniform float t;varying vec2 alpha;attribute vec4 a_pos;attribute vec4 quad;varying vec2 v_texCoord;void main(){v_texCoord=0.5*quad.xy+vec2(0.25);float tAct=max(t-a_pos.w,0.0);float tAct2=tAct*tAct;float tam=min(tAct*8.0,5.0);vec3 pos=a_pos.xyz+vec3(0.0,-2.35*tAct2+2.0*tAct-1.0,0.0);vec4 quad0=rot*vec4(1.75*(quad.x*quad.z-quad.y*quad.w),1.75*(quad.x*quad.w+quad.y*quad.z),0.0,1.0);vec4 quad2=vec4(quad0.x*tam+pos.x,quad0.y*tam+pos.y,quad0.z*tam+pos.z,1.0);alpha.y=quad2.y;vec4 pos3=view*quad2;alpha.x=smoothstep(0.1,2.0,-pos3.z);gl_Position=viewProj*quad2;}";
	/**
	 * Quads grow as min(4·tAct, 10) without moving, and opacity stays 0.3 until about tAct = 0.76,
	 * then falls (tAct = 2 gives 1/17). luz is 1.1 when a_pos.y is at least 100 times the shadow
	 * map's summed RGB at that xz, else 0.7.
	 */
	static final String vertexShaderCodeDesierto = "uniform mat4 viewProj;uniform mat4 view;uniform mat4 rot;uniform float t;varying vec4 v_quad;varying float luz;attribute vec4 a_pos;attribute vec4 quad;varying vec2 v_texCoord;uniform sampler2D mapaSombras;void main(){v_texCoord=0.5*quad.xy+vec2(0.25);vec3 sombraRGB=texture2D(mapaSombras, a_pos.xz*0.00024414062+2.0*vec2(0.00024414062)+vec2(0.5) ).rgb;float sombra=100.0*(sombraRGB.r+sombraRGB.g+sombraRGB.b);luz=0.7+0.4*step(sombra,a_pos.y);vec3 pos=a_pos.xyz;float tAct=max(t-a_pos.w,0.0);v_quad.w=min(1.0/(4.0*tAct*tAct+1.0),0.3);float tam=min(tAct*4.0,10.0);vec4 quad0=rot*vec4(1.75*(quad.x*quad.z-quad.y*quad.w),1.75*(quad.x*quad.w+quad.y*quad.z),0.0,1.0);vec4 quad2=vec4(quad0.x*tam+pos.x,quad0.y*tam+pos.y,quad0.z*tam+pos.z,1.0);v_quad.xyz=quad2.xyz;v_quad.xz=v_quad.xz*0.00024414062+2.0*vec2(0.00024414062)+vec2(0.5);vec4 pos3=view*quad2;v_quad.w=v_quad.w*smoothstep(0.1,2.0,-pos3.z);gl_Position=viewProj*quad2;}";
	/**
	 * Motion is the same as Campo, but v_quad.xz carries the position mapped around 0.5 for
	 * sampling ALTURA, and v_quad.w carries the depth fade.
	 */
	static final String vertexShaderCodeNieve = "uniform mat4 viewProj;uniform mat4 view;uniform mat4 rot;uniform float t;varying vec4 v_quad;attribute vec4 a_pos;attribute vec4 quad;varying vec2 v_texCoord;void main(){v_texCoord=0.5*quad.xy+vec2(0.25);float tAct=max(t-a_pos.w,0.0);float tAct2=tAct*tAct;float tam=min(tAct*8.0,5.0);vec3 pos=a_pos.xyz+vec3(0.0,-2.35*tAct2+2.0*tAct-1.0,0.0);vec4 quad0=rot*vec4(1.75*(quad.x*quad.z-quad.y*quad.w),1.75*(quad.x*quad.w+quad.y*quad.z),0.0,1.0);vec4 quad2=vec4(quad0.x*tam+pos.x,quad0.y*tam+pos.y,quad0.z*tam+pos.z,1.0);v_quad.xyz=quad2.xyz;v_quad.xz=v_quad.xz*0.00024414062+2.0*vec2(0.00024414062)+vec2(0.5);vec4 pos3=view*quad2;v_quad.w=smoothstep(0.1,2.0,-pos3.z);gl_Position=viewProj*quad2;}";
	/**
	 * barro blends every term between the Desierto-style growth and fade (barro = 0) and the
	 * Campo-style fall (barro = 1). v_texCoordOlas scrolls the wave texture along its second axis
	 * as time grows.
	 */
	static final String vertexShaderCodePlaya = "uniform mat4 viewProj;uniform mat4 view;uniform mat4 rot;uniform float t;varying vec4 v_quad;varying float v_z;attribute vec4 a_pos;attribute vec4 quad;varying vec2 v_texCoord;uniform float barro;varying vec2 v_texCoordOlas;uniform float time;void main(){v_texCoord=0.5*quad.xy+vec2(0.25);float tAct=max(t-a_pos.w,0.0);float tAct2=tAct*tAct;v_quad.w=mix(min(1.0/(4.0*tAct2+1.0),0.3),1.0,barro);float tam=mix(min(tAct*4.0,10.0),min(tAct*8.0,5.0),barro);vec3 pos=a_pos.xyz+barro*vec3(0.0,-2.35*tAct2+2.0*tAct-1.0,0.0);v_z=pos.z;vec4 quad0=rot*vec4(1.75*(quad.x*quad.z-quad.y*quad.w),1.75*(quad.x*quad.w+quad.y*quad.z),0.0,1.0);vec4 quad2=vec4(quad0.x*tam+pos.x,quad0.y*tam+pos.y,quad0.z*tam+pos.z,1.0);v_quad.xyz=quad2.xyz;v_quad.xz=v_quad.xz*0.00024414062+2.0*vec2(0.00024414062)+vec2(0.5);v_texCoordOlas=quad2.xz*0.001953125+vec2(0.5)+2.0*vec2(0.001953125)-vec2(0.0,0.0075*time);vec4 pos3=view*quad2;v_quad.w=v_quad.w*smoothstep(0.1,2.0,-pos3.z);gl_Position=viewProj*quad2;}";
	/**
	 * rep drives the shade test: (0,1) gives sombra = -0.25, so luz is 1.0 whenever a_pos.y ≥
	 * -0.25. (1,0) gives 58.33·3 - 0.25 = 174.75. (1,1) reads the shadow map, clamped to
	 * 0.01–0.99.
	 */
	static final String vertexShaderCodePlaya2 = "uniform mat4 viewProj;uniform mat4 view;uniform mat4 rot;uniform float t;varying vec4 v_quad;varying float luz;varying float v_z;attribute vec4 a_pos;attribute vec4 quad;varying vec2 v_texCoord;uniform float barro;varying vec2 v_texCoordOlas;uniform float time;uniform sampler2D mapaSombras;uniform vec2 rep;void main(){v_texCoord=0.5*quad.xy+vec2(0.25);float tAct=max(t-a_pos.w,0.0);float tAct2=tAct*tAct;v_quad.w=mix(min(1.0/(4.0*tAct2+1.0),0.3),1.0,barro);float tam=mix(min(tAct*4.0,10.0),min(tAct*8.0,5.0),barro);vec3 pos=a_pos.xyz+barro*vec3(0.0,-2.35*tAct2+2.0*tAct-1.0,0.0);vec3 sombraRGB=rep.x*mix(vec3(1.0),texture2D(mapaSombras, clamp(pos.xz*0.00024414062+2.0*vec2(0.00024414062)+vec2(0.5),0.01,0.99) ).rgb,rep.y);float sombra=58.3333333*(sombraRGB.r+sombraRGB.g+sombraRGB.b)-0.25;luz=0.6+0.4*step(sombra,a_pos.y);vec4 quad0=rot*vec4(1.75*(quad.x*quad.z-quad.y*quad.w),1.75*(quad.x*quad.w+quad.y*quad.z),0.0,1.0);vec4 quad2=vec4(quad0.x*tam+pos.x,quad0.y*tam+pos.y,quad0.z*tam+pos.z,1.0);v_quad.xyz=quad2.xyz;v_z=quad2.z;v_quad.xz=v_quad.xz*0.00024414062+2.0*vec2(0.00024414062)+vec2(0.5);v_texCoordOlas=quad2.xz*0.001953125+vec2(0.5)+2.0*vec2(0.001953125)-vec2(0.0,0.0075*time);vec4 pos3=view*quad2;v_quad.w=v_quad.w*smoothstep(0.1,2.0,-pos3.z);gl_Position=viewProj*quad2;}";
	
	/**
	 * Full opacity only at world y ≥ 18.67 (1.5·(y - 18) ≥ 1). alpha2·(2 - alpha2) eases the ramp,
	 * so 0.5 becomes 0.75; alpha.x fades quads within 2 units in front of the camera.
	 */
	static final String fragmentShaderCodeCampo = "precision mediump float;uniform sampler2D texture;varying highp vec2 v_texCoord;varying highp vec2 alpha;void main(){lowp float alpha2=clamp(1.5*(alpha.y-18.0),0.0,1.0);alpha2=alpha2*(2.0-alpha2);gl_FragColor=vec4(vec3(0.9),0.9*texture2D(texture,v_texCoord).r*alpha2*alpha.x);}";
	/**
	 * y is the ground height decoded from the ALTURA red and alpha channels, and fragments within
	 * 1/1.5 unit above it fade out. The varyings match vertexShaderCodeNieve, which init pairs
	 * with this shader.
	 */
	static final String fragmentShaderCodeCiudad = "precision mediump float;uniform sampler2D texture;uniform sampler2D ALTURA;varying vec2 v_texCoord;varying highp vec4 v_quad;void main(){vec2 tex=texture2D(ALTURA,v_quad.xz).ra;highp float y=300.0*(tex.r+(tex.g-0.5)/255.0);lowp float alpha=clamp(1.5*(v_quad.y-y),0.0,1.0)*v_quad.w;alpha=alpha*(2.0-alpha);gl_FragColor=vec4(vec3(0.95),0.9*texture2D(texture,v_texCoord).r*alpha);}";
	/**
	 * Same ground fade as Ciudad, but tinted by luz and with the eased value multiplied by
	 * v_quad.w afterwards.
	 */
	static final String fragmentShaderCodeDesierto = "precision mediump float;uniform sampler2D texture;uniform sampler2D ALTURA;varying vec2 v_texCoord;varying highp vec4 v_quad;varying float luz;void main(){vec2 tex=texture2D(ALTURA,v_quad.xz).ra;highp float y=300.0*(tex.r+(tex.g-0.5)/255.0);lowp float alpha=clamp(1.5*(v_quad.y-y),0.0,1.0);alpha=alpha*(2.0-alpha)*v_quad.w;gl_FragColor=vec4(vec3(1.0,0.75,0.5)*luz,alpha*texture2D(texture,v_texCoord).r);}";
	/**
	 * Identical to Ciudad except for the grey level of the colour.
	 */
	static final String fragmentShaderCodeNieve = "precision mediump float;uniform sampler2D texture;uniform sampler2D ALTURA;varying vec2 v_texCoord;varying highp vec4 v_quad;void main(){vec2 tex=texture2D(ALTURA,v_quad.xz).ra;highp float y=300.0*(tex.r+(tex.g-0.5)/255.0);lowp float alpha=clamp(1.5*(v_quad.y-y),0.0,1.0)*v_quad.w;alpha=alpha*(2.0-alpha);gl_FragColor=vec4(vec3(0.9),0.9*texture2D(texture,v_texCoord).r*alpha);}";
	/**
	 * The floor is the larger of the decoded ground and a wave height. With aguaY = 1, orilla = 0
	 * makes y = 0, so distY = 19.5, olaRompe = 0 and olaAten = 0.65, and the floor becomes 18 ±
	 * 0.65 by the wave texture.
	 */
	static final String fragmentShaderCodePlaya = "precision mediump float;uniform sampler2D texture;uniform sampler2D ALTURA;uniform float aguaY;varying vec2 v_texCoord;varying highp vec4 v_quad;varying float v_z;uniform vec3 color;varying vec2 v_texCoordOlas;uniform sampler2D olas;void main(){float orilla=mix(clamp(v_z*0.001,0.0,1.0),0.0,aguaY);vec2 tex=texture2D(ALTURA,v_quad.xz).ra;highp float y=175.0*(tex.r+(tex.g-0.5)/255.0)*orilla+orilla*22.0;float distY=max( 19.5-y ,0.0);float olaRompe=clamp((-distY+19.0)*0.25 ,0.0,1.0);float olaAten=mix(clamp((-v_z+250.0)*0.04,0.0,1.0),1.0,aguaY)*(0.35*olaRompe+0.65)*clamp(distY*0.1,0.0,1.0);float hOla=olaAten*(2.0*texture2D(olas,v_texCoordOlas).r-1.0)+18.0;y=max(y,hOla);lowp float alpha=clamp(1.5*(v_quad.y-y),0.0,1.0);alpha=alpha*(2.0-alpha)*v_quad.w;gl_FragColor=vec4(color.rgb,alpha*texture2D(texture,v_texCoord).r);}";
	/**
	 * Same as Playa, with the colour scaled by luz and a warm tint.
	 */
	static final String fragmentShaderCodePlaya2 = "precision mediump float;uniform sampler2D texture;uniform sampler2D ALTURA;uniform float aguaY;varying vec2 v_texCoord;varying highp vec4 v_quad;varying float v_z;varying float luz;uniform vec3 color;varying vec2 v_texCoordOlas;uniform sampler2D olas;void main(){float orilla=mix(clamp(v_z*0.001,0.0,1.0),0.0,aguaY);vec2 tex=texture2D(ALTURA,v_quad.xz).ra;highp float y=175.0*(tex.r+(tex.g-0.5)/255.0)*orilla+orilla*22.0;float distY=max( 19.5-y ,0.0);float olaRompe=clamp((-distY+19.0)*0.25 ,0.0,1.0);float olaAten=mix(clamp((-v_z+250.0)*0.04,0.0,1.0),1.0,aguaY)*(0.35*olaRompe+0.65)*clamp(distY*0.1,0.0,1.0);float hOla=olaAten*(2.0*texture2D(olas,v_texCoordOlas).r-1.0)+18.0;y=max(y,hOla);lowp float alpha=clamp(1.5*(v_quad.y-y),0.0,1.0);alpha=alpha*(2.0-alpha)*v_quad.w;gl_FragColor=vec4(color.rgb*luz*vec3(1.0,0.95,0.9),alpha*texture2D(texture,v_texCoord).r);}";
	
	/**
	 * Corners of one unit quad centred on the origin; the last two floats of each corner are
	 * replaced per quad in points.
	 */
	private static final float[] points2 = {
	        0.5f, -0.5f, 0.0f, 0.0f,
	        0.5f,  0.5f, 0.0f, 0.0f,
	        -0.5f,  -0.5f, 0.0f, 0.0f,
	        -0.5f,  0.5f, 0.0f, 0.0f
	};
	/**
	 * Two triangles, (0,1,2) and (1,3,2), sharing the edge from corner 1 to corner 2.
	 */
	static final short order2[] = new short[] {0, 1, 2, 1, 3, 2};

	static final float[] points = new float[points2.length * quadCount];
	static final short order[] = new short[order2.length * quadCount];
	
	static int indexCount = order.length;	

	/**
	 * Float index of the next slot to fill in posBuffer, always a multiple of 16 below 320.
	 */
	static int offset;
    /**
     * Never written, so it stays all zeros; it fills posBuffer at start and in reiniciar, giving
     * each slot the origin and a stamp of 0.
     */
    private static final float[] pos = new float[ 320];
    /**
     * Direct buffer read by GL straight from client memory at each draw, so slots written by
     * genTrazado show on the next draw without any upload.
     */
    private static final FloatBuffer posBuffer;
    private static final FloatBuffer pointsBuffer;
    private static final ShortBuffer orderBuffer; 

    static {
    	
        // initialize vertex byte buffer for shape coordinates
    	
    	//Inicialización y rellenado del FloatBuffer con las posiciones de los splash (320 floats)
    	//Cada posición ocupa 4 floats -> posición 3D (3 floats) y tiempo gen. (1 float)
    	ByteBuffer bbPos = ByteBuffer.allocateDirect(
    	        // (# of coordinate values * 4 bytes per float)
    	        pos.length * 4);
    	// GL reads the raw bytes, so they must be in the platform's native order.
    	bbPos.order(ByteOrder.nativeOrder());

    	posBuffer = bbPos.asFloatBuffer();
    	posBuffer.put(pos);
    	// Each put advances the position; it is rewound so later absolute use starts at 0.
    	posBuffer.position(0);
    	
    	//Orden: 20*6 (20 cuadrados -> 2 triangulos -> 6 vértices)
    	for(int i=0, k=0; i<quadCount; i++, k+=6){
    		// Quad i reuses order2 shifted by its 4 vertices; for example, quad 2 gives
    		// 8,9,10,9,11,10.
    		order[k] = (short) (order2[0] + 4*i); order[k+1] = (short) (order2[1] + 4*i); order[k+2] = (short) (order2[2] + 4*i);
    		order[k+3] = (short) (order2[3] + 4*i); order[k+4] = (short) (order2[4] + 4*i); order[k+5] = (short) (order2[5] + 4*i);
    	}
    	
    	//Cuadrados para la creación de los Splash
    	//Cada vértice tiene 4 floats: coordenadas (x,y) y vector (dx, dy)
    	//Cada cuadrado tiene 16 floats (4 vértices) -> 20 cuadrados...
    	//El vector se genera de forma aleatoria, para que cada cuadrado se use de forma diferente
    	//La rotación del cuadrado se hace en el VERTEX SHADER a partir de este vector
    	for(int k=0, i=0; k<quadCount*16; k+=16, i++){
    		// Each corner copies x,y from points2 (indices 0,1 / 4,5 / 8,9 / 12,13) and repeats
    		// the quad's (cos, sin) pair in its last two floats.
    		points[k] = points2[0]; points[k+1] = points2[1];
    		
    		// One random angle per quad per process start, so each of the 20 slots keeps its own
    		// spin for the life of the process.
    		double angle = Math.random()*2.0*Math.PI;
    		points[k+2] = (float) Math.cos(angle); points[k+3] = (float) Math.sin(angle);
    		
    		points[k+4] = points2[4]; points[k+5] = points2[5]; points[k+6] = points[k+2]; points[k+7] = points[k+3];
    		points[k+8] = points2[8]; points[k+9] = points2[9]; points[k+10] = points[k+2]; points[k+11] = points[k+3];
    		points[k+12] = points2[12]; points[k+13] = points2[13]; points[k+14] = points[k+2]; points[k+15] = points[k+3];
    	}
    	
    	// 20 quads × 16 floats × 4 bytes = 1280 bytes.
    	ByteBuffer bbVertex = ByteBuffer.allocateDirect(
    	        // (# of coordinate values * 4 bytes per float)
    	        points.length * 4);
    	bbVertex.order(ByteOrder.nativeOrder());
        pointsBuffer= bbVertex.asFloatBuffer();
        pointsBuffer.put(points);
        pointsBuffer.position(0);
    	
        // 120 indices × 2 bytes = 240 bytes.
        ByteBuffer bbOrder = ByteBuffer.allocateDirect(
	        // (# of coordinate values * 2 bytes per short)
	        order.length * 2);
	    bbOrder.order(ByteOrder.nativeOrder());
	    orderBuffer = bbOrder.asShortBuffer();
	    orderBuffer.put(order);
	    orderBuffer.position(0);
    }
    
    /**
     * GPU buffer names for the corner data and the indices, filled by init.
     */
    private static final int vbo[] = new int[1];
    private static final int ibo[] = new int[1];
    
    /**
     * Staging area for one slot: the same x, y, z and stamp repeated for all 4 vertices.
     */
    static float pos2[] = new float[16];
    /**
     * genTrazado fires once every TOPE calls; TOPE 0 or 1 fires on every call, and -1 disables it.
     */
    static int contador = 0, TOPE=0;
    /**
     * Sent as the uniform t and stamped into each new slot, so a splash's age in the shader is t
     * minus its stamp.
     */
    static float t=0f;
    static int tFin = 0;
    /**
     * RGB passed to the beach shaders' color uniform; it is not sent for other landscapes.
     */
    static float[] color = new float[3];
	
    public static void init()
    {
    	int vertexShader = GLES20.glCreateShader(GLES20.GL_VERTEX_SHADER);
    	if(vertexShader==0) Log.e("Error","Creating vertexShader");
    	
    	//Billboarding: la rotación de cada cuadrado se aplica en el vertex shader con la matriz rot
    	if(GLRenderer.paisaje==0){
   	        // Each vertex source must be paired with a fragment source that reads the same
   	        // varyings; for example, Campo writes alpha and the others write v_quad.
   	        GLES20.glShaderSource(vertexShader, vertexShaderCodeCampo);
    	}else{
    		// Landscape values outside 0 to 5 reach no branch.
    		if (GLRenderer.paisaje==1 || GLRenderer.paisaje==4) {
       	        GLES20.glShaderSource(vertexShader, vertexShaderCodeNieve);
    		}else if (GLRenderer.paisaje==2 || GLRenderer.paisaje==3) {
       	        GLES20.glShaderSource(vertexShader, vertexShaderCodeDesierto);
    		}else if (GLRenderer.paisaje==5) { //Playa
    			if(!MainActivity.atardecerPlaya){
	       	        GLES20.glShaderSource(vertexShader, vertexShaderCodePlaya);
    			}else{
       	        	GLES20.glShaderSource(vertexShader, vertexShaderCodePlaya2);
    			}
    		}
    	}
    	
      
        GLES20.glCompileShader(vertexShader);
    	int[] status = new int[1];
    	GLES20.glGetShaderiv(vertexShader, GLES20.GL_COMPILE_STATUS, status, 0);
    	// Compile failures are only logged; the link check below is what stops the process.
    	if(status[0]==0) Log.e("Error","Compiling vertexShader");	
    	
    	int fragmentShader = GLES20.glCreateShader(GLES20.GL_FRAGMENT_SHADER);
    	if(fragmentShader==0) Log.e("Error","Creating fragmentShader");
    	
    	//Opacidad variable en func. de la altura sobre el suelo (textura ALTURA) y del tiempo
    	if(GLRenderer.paisaje==0){
       	    GLES20.glShaderSource(fragmentShader, fragmentShaderCodeCampo);
    	}else{
    		// This test comes first, so landscape 4 uses the Ciudad fragment shader unless
    		// Ciudad.nieve is set, and only then the Nieve one.
    		if (GLRenderer.paisaje==4 && !Ciudad.nieve) {
           	    GLES20.glShaderSource(fragmentShader, fragmentShaderCodeCiudad);
    		}else if (GLRenderer.paisaje==1 || GLRenderer.paisaje==4) {
           	    GLES20.glShaderSource(fragmentShader, fragmentShaderCodeNieve);
    		}else if (GLRenderer.paisaje==2 || GLRenderer.paisaje==3) {
           	    GLES20.glShaderSource(fragmentShader, fragmentShaderCodeDesierto);
    		}else if (GLRenderer.paisaje==5) { //Playa
    			if(!MainActivity.atardecerPlaya){
	           	    GLES20.glShaderSource(fragmentShader, fragmentShaderCodePlaya);
    			}else{
	           	    GLES20.glShaderSource(fragmentShader, fragmentShaderCodePlaya2);
    			}
    		}
    	}
        GLES20.glCompileShader(fragmentShader);
    	GLES20.glGetShaderiv(fragmentShader, GLES20.GL_COMPILE_STATUS, status, 0);
    	if(status[0]==0) Log.e("Error","Compiling fragmentShader");
    	
    	//create empty OpenGL ES Program
    	program = GLES20.glCreateProgram();
    	// The status array is reused for the link check below.
    	if(program==0) Log.e("Error","Creating program");
    	
        //add the vertex shader to program
        GLES20.glAttachShader(program, vertexShader);
        
        //add the fragment shader to program
        GLES20.glAttachShader(program, fragmentShader);
        
        //Create OpenGL ES program executables
        GLES20.glLinkProgram(program);

        GLES20.glGetProgramiv(program, GLES20.GL_LINK_STATUS, status, 0);
        // A failed link ends the process, because the handles and draw would be unusable.
        if(status[0]==0){
        	Log.e("Error","compiling program");
        	System.exit(-1);
        }
        // get handle to shape's transformation matrix
        viewProjHandle = GLES20.glGetUniformLocation(program, "viewProj");
        viewHandle = GLES20.glGetUniformLocation(program, "view");
        rotHandle = GLES20.glGetUniformLocation(program, "rot");
        
        // get handle to vertex shader's a_pos member
        posHandle = GLES20.glGetAttribLocation(program, "a_pos");

		// The per-corner data from the VBO: corner xy in zw-free form plus the quad's (cos, sin).
		quadHandle = GLES20.glGetAttribLocation(program, "quad");
        
		// get handle to texture
        textureHandle = GLES20.glGetUniformLocation(program, "texture");
        // Landscape 0's shaders read no ground texture, so nothing more is fetched for it.
        if(GLRenderer.paisaje!=0){
            alturaHandle = GLES20.glGetUniformLocation(program, "ALTURA");
            if(GLRenderer.paisaje==2 || GLRenderer.paisaje==3) mapaSombrasHandle =  GLES20.glGetUniformLocation(program, "mapaSombras");
			else if(GLRenderer.paisaje==5){
					barroHandle = GLES20.glGetUniformLocation(program, "barro"); 
					colorHandle =  GLES20.glGetUniformLocation(program, "color");
	        aguaYHandle = GLES20.glGetUniformLocation(program, "aguaY");
	        olasHandle =  GLES20.glGetUniformLocation(program, "olas");
	        timeHandle =  GLES20.glGetUniformLocation(program, "time");
	        // Only the Playa2 vertex shader declares mapaSombras and rep.
	        if(MainActivity.atardecerPlaya){
            	mapaSombrasHandle =  GLES20.glGetUniformLocation(program, "mapaSombras");
            	repHandle =  GLES20.glGetUniformLocation(program, "rep");
	        }
			}
        }
        // get handle to the elapsed time
        tHandle = GLES20.glGetUniformLocation(program, "t");



        // Create Vertex Buffer Object (VBO)
        GLES20.glGenBuffers(1, vbo, 0);
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, vbo[0]);
        // The buffers stay bound after init; draw rebinds both before use.
        GLES20.glBufferData(GLES20.GL_ARRAY_BUFFER, pointsBuffer.capacity() * 4, pointsBuffer, GLES20.GL_STATIC_DRAW);

        // Create Index Buffer Object (IBO)
        GLES20.glGenBuffers(1, ibo, 0);
        GLES20.glBindBuffer(GLES20.GL_ELEMENT_ARRAY_BUFFER, ibo[0]);
        GLES20.glBufferData(GLES20.GL_ELEMENT_ARRAY_BUFFER, orderBuffer.capacity() * 2, orderBuffer, GLES20.GL_STATIC_DRAW);
    }
    
    /**
     * Meant to be called repeatedly; only every TOPE-th call writes a splash, using the collision
     * point and t current at that moment.
     */
    public static void genTrazado(){
    	    
    	contador++; if(contador>=TOPE && TOPE!=-1){
    		    		
    		contador = 0;
    		
    		//Splash en el punto de colisión, con el instante actual
    		pos2[0] = Avion.colision.x; pos2[1] = Avion.colision.y; pos2[2] = Avion.colision.z;
    		// The stamp is the current t, so the new splash starts at age 0 and grows as t
    		// advances.
    		pos2[3] = t;

            //Misma posición y tiempo para los 4 vértices del quad
            for(int k=4; k<16; k++) pos2[k] = pos2[k-4];
            // The slot is written at offset, then the position is rewound, because the later
            // glVertexAttribPointer call reads from the buffer's current position.
            posBuffer.position(offset); //offset desde el que se "mete" el nuevo "quad" de vertices...
            posBuffer.put(pos2);
            posBuffer.position(0);
            offset+= 16;
            // After 20 splashes the oldest slot is overwritten; for example, offset 304 + 16 = 320
            // wraps to 0.
            if(offset>=pos.length) offset = 0;
        	}    	
    }
    
    /**
     * Returns the ring buffer, counters and time to their start values and stops drawing until
     * dibujar is set again.
     */
    public static void reiniciar(){
    	contador=0;
    	TOPE=0;
    	posBuffer.position(0);
    	// Writes 320 zero floats, so every slot returns to the origin with stamp 0.
    	posBuffer.put(pos);       
    	posBuffer.position(0);
        offset=0;
        t = 0f;
    	tFin = 0;
    	dibujar = false;
    }
    
	/**
	 * Draws all 20 slots in one call, including ones never written since init or reiniciar.
	 */
	public static void draw(float[] viewProj, float[] view, float[] rot)
    {
		// Nothing is bound or sent while drawing is off.
		if(!dibujar) return;
    	
    	// Add program to OpenGL ES environment
    	GLES20.glUseProgram(program);
    	
    	// Pass the projection and view transformation to the shader
    	GLES20.glUniformMatrix4fv(viewProjHandle, 1, false, viewProj, 0);
    	GLES20.glUniformMatrix4fv(viewHandle, 1, false, view, 0);
    	GLES20.glUniformMatrix4fv(rotHandle, 1, false, rot, 0);
    	
        // Set the sampler texture unit to our texture
        GLES20.glUniform1i(textureHandle, 0);

    	// Pass the tiempo transcurrido
    	GLES20.glUniform1f(tHandle, t);
    	
	    // Bound to whichever texture unit is active on entry; the paisaje != 0 path ends by
	    // reactivating unit 0 so this holds on later calls.
	    GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, Textures.textures[Textures.PARTICULA]);
	    	    
	    // These landscape tests mirror init, so every handle used here was fetched for the current
	    // program.
	    if(GLRenderer.paisaje!=0){
	    	GLES20.glActiveTexture(GLES20.GL_TEXTURE1);
	    	GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, Textures.textures[Textures.ALTURA]);
	        GLES20.glUniform1i(alturaHandle, 1);
	        if(GLRenderer.paisaje==2 || GLRenderer.paisaje==3){
		    	GLES20.glActiveTexture(GLES20.GL_TEXTURE2);
		    	GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, Textures.textures[Textures.MAPA_SOMBRAS]);
		        GLES20.glUniform1i(mapaSombrasHandle, 2);
	        }else if(GLRenderer.paisaje==5){
		        // barro is sent every frame, so changes show without relinking.
		        GLES20.glUniform1f(barroHandle, barro);
		        GLES20.glUniform3f(colorHandle, color[0], color[1], color[2]);
	
		    	// Unit 2 is made active before the bind below, so the wave texture ends up
		    	// on unit 2.
		    	GLES20.glActiveTexture(GLES20.GL_TEXTURE2);
		        GLES20.glUniform1i(olasHandle, 2);
		        
				GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, Textures.textures[Textures.OLAS]);	        
				
				// Water.time feeds the wave scroll, shared with the water drawing.
				GLES20.glUniform1f(timeHandle, Water.time);
	        // aguaY = 1 makes both beach fragment shaders treat the floor as waves only (see the
	        // worked case above).
	        if(MainActivity.repZ<0) GLES20.glUniform1f(aguaYHandle, 1.0f);
	        else GLES20.glUniform1f(aguaYHandle, 0.0f);
			        
		        if(MainActivity.atardecerPlaya){
			    	// Unit 3, as unit 2 holds the waves.
			    	GLES20.glActiveTexture(GLES20.GL_TEXTURE3);
			    	GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, Textures.textures[Textures.MAPA_SOMBRAS]);
			        GLES20.glUniform1i(mapaSombrasHandle, 3);
			        
			    	// repZ below, above or at zero selects the three shade cases traced at the
			    	// Playa2 vertex shader.
			    	if(MainActivity.repZ<0) GLES20.glUniform2f(repHandle, 0f, 1f);
			    	else if(MainActivity.repZ>0) GLES20.glUniform2f(repHandle, 1f, 0f);
			    	else GLES20.glUniform2f(repHandle, 1f, 1f);
		        }
	        }
	    	GLES20.glActiveTexture(GLES20.GL_TEXTURE0); //Es el "valor por defecto"
        }
    	
    	// Enable vertex attribute
    	GLES20.glEnableVertexAttribArray(posHandle);	    	
    	
		// Both attributes are disabled again at the end, so other programs' attribute setup is not
		// disturbed.
		GLES20.glEnableVertexAttribArray(quadHandle);	    	
		
    	// With no ARRAY_BUFFER bound, a_pos is read from posBuffer in client memory.
    	GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0); //Necesario "desenlazar" para usar el puntero...
    	// 16-byte stride = 4 floats per vertex (x, y, z, stamp), matching the 16-float slots.
    	GLES20.glVertexAttribPointer(posHandle, 4, GLES20.GL_FLOAT, false, 16, posBuffer);		// pointer to array
    	
	    GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, vbo[0]);
	    // With the VBO bound, the last argument is a byte offset (0), and stride 0 means tightly
	    // packed 4-float corners.
	    GLES20.glVertexAttribPointer(quadHandle, 4, GLES20.GL_FLOAT, false, 0, 0);
		
		// draw vertex buffer object
		GLES20.glBindBuffer(GLES20.GL_ELEMENT_ARRAY_BUFFER, ibo[0]);
		// 120 indices = 40 triangles = 20 quads.
		GLES20.glDrawElements(GLES20.GL_TRIANGLES, order.length, GLES20.GL_UNSIGNED_SHORT, 0);
    	// Disable vertex array
    	GLES20.glDisableVertexAttribArray(posHandle);
		GLES20.glDisableVertexAttribArray(quadHandle);
    }

}
