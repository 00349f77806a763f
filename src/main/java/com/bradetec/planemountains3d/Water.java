/*
 * Draws the water surface with OpenGL ES 2.0 and answers water-height queries for the rest of the
 * program. The static block builds grid meshes into native-order buffers and assembles the sea
 * shader sources from a colour palette chosen by MainActivity.atardecerPlaya. init uploads the
 * meshes for GLRenderer.paisaje and links one shader pair picked by paisaje and
 * GLRenderer.aguaUltra, and initFBO creates the offscreen targets that the ultra shaders sample.
 * Each frame, drawWater or drawMar sets uniforms on that shared program and draws a mesh recentred
 * on the player, while drawLow draws flat-coloured through its own program. getAltura repeats the
 * sea wave displacement on the CPU.
 */
package com.bradetec.planemountains3d;

import android.opengl.GLES20;
import android.os.SystemClock;
import android.util.Log;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

import static android.opengl.GLES20.*;

public class Water{
	/**
	 * Uniform and attribute locations, all filled by init from the single linked program. A name
	 * the chosen shader pair does not declare yields -1, and GL ignores glUniform calls on
	 * location -1, so the draw methods can set sea-only uniforms such as personaje whatever the
	 * variant.
	 */
	private static int program;
	private static int posHandle;
    private static int personajeHandle;
	private static int viewProjHandle;
	private static int textureHandle;
	private static int texture3Handle;
	private static int reflexionHandle;
	private static int refraccionHandle;
	private static int camaraHandle;
	private static int nieblinaYHandle;
	private static int p_posHandle;
	private static int lightDirectionHandle;
	private static int timeHandle;
	private static int espumaHandle;
	private static int espumaCaminoHandle;
    private static int olasNormalHandle;
    private static int olasHandle;
	static final int HIGH=0,MEDIUM=1,MEDIUM2=2;
	/**
	 * Set by init to one second past the current uptime.
	 */
	static long ms;
	/**
	 * Small grid for drawWater and drawLow, built with arguments 6000,6000,12,12. Its index count
	 * order.length is the draw count those methods pass, and it is uploaded only when paisaje is
	 * 0.
	 */
	private static final float[] points=Modelado.meshQuad_points(6000,6000,12,12);
	private static final short[] order=Modelado.meshQuad_order(12,12);
	/**
	 * Second sea mesh, uploaded to vbo[1]/ibo[1] for any paisaje other than 0 and drawn by drawMar
	 * only when its coverage factor passes 0.5.
	 */
	private static final float[] pointsO=Modelado.meshQuad_points(254,254,254,254);
	private static final short[] orderO=Modelado.meshQuad_order(254,254);
	private static final FloatBuffer pointsBuffer,pointsOBuffer;
	private static final ShortBuffer orderBuffer,orderOBuffer;
	/**
	 * Player position snapped by drawWater (in 1-unit steps) or drawMar (in 2-unit steps). drawLow
	 * reuses whatever the last of them wrote as its mov offset.
	 */
	private static float x,z;
    /**
     * Layered sea mesh assembled in the static block and kept in vbo[0]/ibo[0] for paisaje other
     * than 0. drawMar draws a leading fraction of order2 whose size depends on the player's z.
     */
    private static final float[] points2;
    private static final float[] points22;
    private static final FloatBuffer points2Buffer,points22Buffer;
    private static final short[] order2;
    private static final short[] order22;
    private static final ShortBuffer order2Buffer, order22Buffer;
    /**
     * Slot 0 holds the main mesh for the current paisaje and slot 1 holds pointsO. Slot 1 is
     * generated only when paisaje is not 0.
     */
    private static final int[] vbo=new int[2];
    private static final int[] ibo=new int[2];
    /**
     * GLSL vec3 literals and a specular suffix spliced into the sea shader sources, so they must
     * stay valid GLSL expressions. They are fixed once, when the class loads.
     */
    private static String cielo,cielo2,cielo3,sombra;
	//CODIGO SHADER AGUA ULTRA
	private static final String
	vertexShaderCode=
			//uniformes globales
			"uniform mat4 viewProj;" +
			"attribute vec4 a_pos;" +
			//Varying comunes a los fragshaders
			"varying vec3 v_dist;"+
			"varying vec2 v_texCoord;"+
			"varying vec2 v_texCoord2;"+
			"varying vec2 v_texCoord3;"+
			"varying vec4 v_viewPos;"+
			"varying vec4 niebla;"+
			//Uniformes
			"uniform float time;"+
			"uniform vec2 p_pos;"+
			"uniform vec3 camara;"+
			"uniform lowp vec2 nieblinaY;" +
			"const lowp vec3 cielo=vec3(0.3,0.625,1.0);" +
			"const lowp vec3 cielo3=vec3(0.3*0.7+0.3,0.625*0.7+0.3,1.0);" +
			"void main(){"+
				"vec4 pos=vec4(a_pos.x+p_pos.x,a_pos.y,a_pos.z+p_pos.y,a_pos.w);"+
				"vec2 texCoord=vec2(2.0*0.015625*pos.x,2.0*0.015625*pos.z);"+
				"v_texCoord=texCoord+vec2(0.0,0.0175*time);"+
				"v_texCoord2=texCoord+vec2(0.5,-0.0175*time);"+
				"v_dist.xyz=pos.xyz-camara;"+
				"v_texCoord3=pos.xz*0.00024414062+vec2(0.5)+2.0*vec2(0.00024414062);"+//pos.xz*(1.0/4096.0)
				//calculo de distancia y niebla
				"highp float d=length(v_dist.xyz);"+
				"d=d*0.0007+min(d,nieblinaY.x)*0.0003;"+
				"niebla.a=1.0-exp(-d*0.62);"+
				"niebla.rgb=mix(cielo,cielo3,nieblinaY.y);"+
				"v_viewPos=viewProj*pos;"+
				"gl_Position=v_viewPos;"+
			"}",
	fragmentShaderCode=
	"precision mediump float;" +
	"const lowp vec3 cielo2=vec3(0.7372,0.902,1.0);" +
	"uniform sampler2D texture;" +
	"varying highp vec2 v_texCoord;" +
	"varying highp vec2 v_texCoord2;" +
	"uniform sampler2D reflexion;" +
	"uniform sampler2D refraccion;" +
	"varying highp vec2 v_texCoord3;" +
	"uniform lowp sampler2D texture3;" +
	"varying highp vec3 v_dist;"+
	"const lowp vec3 color=vec3(0.35*0.85,0.6*0.85,1.0*0.85);" +
	"uniform vec3 lightDirection;"+
	"varying highp vec4 v_viewPos;"+
	"varying lowp vec4 niebla;"+
	"const float COS=cos(3.141592654-2.785);"+
	"const float SIN=sin(3.141592654-2.785);"+
	"const lowp vec3 azul=vec3(0.05*0.75,0.4*0.75,0.5*0.75);"+//profundidad
	"void main(){" +
		"vec3 tex=texture2D(texture,v_texCoord).rgb+texture2D(texture,v_texCoord2).rgb;"+
		"vec3 normalMap=normalize(vec3(tex.r-1.0,6.0*tex.g-6.0,tex.b-1.0));"+
		"highp vec3 toEye=normalize(v_dist);"+
		"vec3 lightReflect=normalize(reflect(lightDirection,normalMap));"+
		"lowp float specular=min(max(dot(lightReflect,toEye),0.0),1.0);"+
		"specular=pow(specular,320.0);"+
		"highp vec2 texCoordRf=0.5*(v_viewPos.xy/v_viewPos.w)+0.5;"+
		"highp vec2 texCoordRx=vec2(texCoordRf.x,1.0-texCoordRf.y);"+
		//REFLEXION
		"lowp float alpha=texture2D(reflexion,texCoordRx).a;"+
		"alpha=1.0-1.0/(20.0*alpha+1.0);"+
		//REFRACCION
		"lowp float alpha2=texture2D(refraccion,texCoordRf).a;"+
		"lowp float alpha21=1.0-1.0/(20.0*alpha2+1.0);"+
		"texCoordRf.xy=texCoordRf.xy+0.75*normalMap.xz*alpha21*0.75;"+
		"vec4 tex34=texture2D(refraccion,texCoordRf);"+
		"vec3 tex3=tex34.rgb;"+
		"tex3=mix(azul,tex3.rgb,exp(-2.0*tex34.a));"+
		//REFLEXION
		"texCoordRx.xy=texCoordRx.xy+0.75*normalMap.xz*alpha;"+
		"vec3 tex2=texture2D(reflexion,texCoordRx).rgb;"+
		//calculo del factor del fresnel
		"lowp float lum=tex2.r*0.3+tex2.g*0.59+tex2.b*0.11;"+
		"lum=lum*lum;"+
		"lum=lum*lum*lum;"+
		"lum=lum*lum;"+
		"lowp float fresnel=1.0-abs(dot(normalMap,toEye));"+
		"fresnel=fresnel*fresnel*fresnel;"+
		"fresnel=mix( 0.97*fresnel+0.03 ,1.0,lum);"+
		"vec3 texAgua=mix(tex3,tex2,fresnel);"+
		"lowp float sombra=texture2D(texture3,v_texCoord3).r;"+
		"gl_FragColor=vec4(mix(texAgua,niebla.rgb,niebla.a)+specular*sombra,1.0);"+
	"}";
    //CODIGO SHADER AGUA 2
    private static final String
	vertexShaderCode2=
	//uniformes globales
			"uniform mat4 viewProj;" +
			"attribute vec4 a_pos;" +
			//Varying comunes a los fragshaders
			"varying vec3 v_dist;"+
			"varying vec2 v_texCoord;"+
			"varying vec2 v_texCoord2;"+
			"varying vec2 v_texCoord3;"+
			"varying vec4 niebla;"+
			//Uniformes
			"uniform float time;"+
			"uniform vec2 p_pos;"+
			"uniform vec3 camara;"+
			"uniform vec2 nieblinaY;"+
			"const vec3 cielo=vec3(0.3,0.625,1.0);"+
			"const vec3 cielo3=vec3(0.3*0.7+0.3,0.625*0.7+0.3,1.0);"+
			"void main(){"+
				"vec4 pos=vec4(a_pos.x+p_pos.x,a_pos.y,a_pos.z+p_pos.y,a_pos.w);"+
				"vec2 texCoord=0.03125*pos.xz;"+
				"v_texCoord=texCoord+vec2(0.0,0.0175*time);"+
				"v_texCoord2=texCoord+vec2(0.5,-0.0175*time);"+
				"v_texCoord3=pos.xz*0.00024414062+vec2(0.5)+2.0*vec2(0.00024414062);"+
				"v_dist=pos.xyz-camara;"+
				"float d=length(v_dist);"+
				"d=d*0.0007+min(d,nieblinaY.x)*0.0003;"+
				"niebla.a=1.0-exp(-d*0.62);"+
				"niebla.rgb=mix(cielo,cielo3,nieblinaY.y);"+
				"gl_Position=viewProj*pos;"+
			"}" ,
    fragmentShaderCode2="precision mediump float;" +
    "const lowp vec3 cielo=vec3(0.3,0.625,1.0);"+
	"const lowp vec3 cielo2=vec3(0.7372,0.902,1.0);"+
	"const lowp vec3 cielo3=vec3(0.3*0.7+0.3,0.625*0.7+0.3,1.0);"+
	"const lowp vec3 cielo5=vec3(0.4,0.65,0.8);"+
    "uniform sampler2D texture;" +
    "varying highp vec2 v_texCoord;" +
    "varying highp vec2 v_texCoord2;" +
    "uniform lowp sampler2D texture3;" +
    "varying highp vec2 v_texCoord3;" +
    "varying vec4 niebla;"+
    "varying highp vec3 v_dist;"+
    "uniform lowp vec3 lightDirection;" +
    "const lowp vec3 color=vec3(0.35*0.85,0.6*0.85,1.0*0.85);" +
    "const lowp vec3 azul=vec3(0.05*0.75,0.4*0.75,0.5*0.75);" +
    "const lowp vec3 marron=vec3(0.52,0.46,0.33);" +
    "void main(){" +
        "vec3 tex=texture2D(texture,v_texCoord).rgb+texture2D(texture,v_texCoord2).rgb;" +
        "lowp vec2 agua3=texture2D(texture3,v_texCoord3).ra;"+
        "lowp float sombra=agua3.r;"+
        "lowp float sombra2=sombra*0.5+0.5;"+
        "lowp float aguaAzul=agua3.g;"+
        "vec3 normalMap=normalize(vec3(tex.r-1.0,6.0*tex.g-6.0,tex.b-1.0));"+
        "vec3 lightReflect=normalize(reflect(lightDirection,normalMap));"+
        "highp vec3 toEye=normalize(v_dist);"+
        "lowp float specular=dot(lightReflect,toEye);"+
        "specular=pow(min(max(specular,0.0),1.0),320.0);"+
        "lowp vec3 refraccion=sombra2*mix(azul,marron,aguaAzul);"+
        "lowp float fresnel=1.0-abs(dot(normalMap,toEye));"+
        "lowp float fresnel2=fresnel*fresnel;"+
        "fresnel=0.2+0.8*fresnel2*fresnel2*fresnel;"+
        "vec3 cieloReflect=normalize(reflect(toEye,normalMap));"+
	    "lowp float reflect=smoothstep(0.25,0.35,cieloReflect.y);"+
    	"lowp vec3 texAgua=mix(refraccion,cielo5,fresnel);"+
    	"gl_FragColor=vec4(mix(texAgua+0.075*vec3(reflect-0.5),niebla.rgb,niebla.a)+specular*sombra,1.0);"+
    "}";
    //CODIGO SHADER AGUA LOW
    static final String
	vertexShaderCodeL=
			"uniform mat4 viewProj;" +
			"attribute vec4 pos;" +
			"uniform vec2 mov;"+
			"void main(){" +
				"gl_Position=viewProj*vec4(pos.x+mov.x,pos.y,pos.z+mov.y,1.0);" +
			"}",
	fragmentShaderCodeL=
			"precision lowp float;" +
			"const vec3 color=vec3(0.35*0.85,0.6*0.85,1.0*0.85);" +
			"void main(){" +
				"gl_FragColor=vec4(color,1.0);" +
			"}";
	/**
	 * Program and locations for the flat single-colour variant, set by initLow and read only by
	 * drawLow.
	 */
	static int programL,viewProjHandleL,posHandleL,movHandleL;
	
	static{
		// The shaders take xz as the ground plane and y as height. Every mesh here gets the same
		// rotation about X and a lift of 18 units before upload, so the p_pos offsets only need to
		// shift x and z.
		Modelado.rotX(points, -Math.PI/2);
		Modelado.translate(points,0.0f,18.0f, 0.0f);
		Modelado.rotX(pointsO, -Math.PI/2);
		Modelado.translate(pointsO,0.0f,18.0f, 0.0f);
		
		// GL reads vertex data from native memory, so each array is copied into a direct buffer in
		// the platform byte order (4 bytes per float, 2 per short). Each buffer is then rewound to
		// position 0 so glBufferData in init reads from the start.
		ByteBuffer bb=ByteBuffer.allocateDirect(points.length*4);
		bb.order(ByteOrder.nativeOrder());
		pointsBuffer=bb.asFloatBuffer();
		pointsBuffer.put(points);
		pointsBuffer.position(0);
		
		bb=ByteBuffer.allocateDirect(order.length*2);
		bb.order(ByteOrder.nativeOrder());
		orderBuffer=bb.asShortBuffer();
		orderBuffer.put(order);
		orderBuffer.position(0);
		
		bb=ByteBuffer.allocateDirect(pointsO.length*4);
		bb.order(ByteOrder.nativeOrder());
		pointsOBuffer=bb.asFloatBuffer();
		pointsOBuffer.put(pointsO);
		pointsOBuffer.position(0);
		
		bb=ByteBuffer.allocateDirect(orderO.length*2);
		bb.order(ByteOrder.nativeOrder());
		orderOBuffer=bb.asShortBuffer();
		orderOBuffer.put(orderO);
		orderOBuffer.position(0);

        // Three meshQuad2 layers are concatenated. Their outer extents are 510, 1022 and 16382 and
        // their inner extents are 254, 510 and 1022, each inner extent equal to the previous outer
        // one. The last layer passes 32,32 where the others pass 4,4.
        short[] order2a=Modelado.meshQuad2_order(510,510,254,254,4,4);
        float[] points2a=Modelado.meshQuad2_points(510,510,254,254,4,4);
        float[] points2b=Modelado.meshQuad2_points(1022,1022,510,510,4,4);
        short[] order2b=Modelado.meshQuad2_order(1022,1022,510,510,4,4);
        points2a=Modelado.combinePoints(points2a,points2b);
        order2a=Modelado.combineOrder(order2a,order2b);
        points2b=Modelado.meshQuad2_points(16382,16382,1022,1022,32,32);
        order2b=Modelado.meshQuad2_order(16382,16382,1022,1022,32,32);
        points2=Modelado.combinePoints(points2a,points2b);
        order2=Modelado.combineOrder(order2a,order2b);
        // Same rotation and lift as the other meshes, so all of them share one vertical origin.
        Modelado.rotX(points2, -Math.PI/2);
        Modelado.translate(points2,0.0f,18.0f, 0.0f);

        bb=ByteBuffer.allocateDirect(points2.length*4);
        bb.order(ByteOrder.nativeOrder());
        points2Buffer=bb.asFloatBuffer();
        points2Buffer.put(points2);
        points2Buffer.position(0);

        bb=ByteBuffer.allocateDirect(order2.length*2);
        bb.order(ByteOrder.nativeOrder());
        order2Buffer=bb.asShortBuffer();
        order2Buffer.put(order2);
        order2Buffer.position(0);
        
        points22=Modelado.meshQuad_points(16384,8192,128,64);
        order22=Modelado.meshQuad_order(128,128);
        Modelado.rotX(points22, -Math.PI/2);
        Modelado.translate(points22,0.0f,18.0f, 0.0f);

        bb=ByteBuffer.allocateDirect(points22.length*4);
        bb.order(ByteOrder.nativeOrder());
        points22Buffer=bb.asFloatBuffer();
        points22Buffer.put(points22);
        points22Buffer.position(0);

        bb=ByteBuffer.allocateDirect(order22.length*2);
        bb.order(ByteOrder.nativeOrder());
        order22Buffer=bb.asShortBuffer();
        order22Buffer.put(order22);
        order22Buffer.position(0);

        // The palette is fixed at class load. The dusk palette also multiplies the sea specular by
        // step(-475,-v_z), which is 1 only where -v_z >= -475, so highlights survive only where
        // v_z is at most 475.
        if(!MainActivity.atardecerPlaya){
            cielo="vec3(0.5,0.725,0.9)";
            cielo2="vec3(0.7372,0.902,1.0)";
            cielo3="vec3(0.5*0.7+0.3,0.725*0.7+0.3,0.9*0.7+0.3)";
            sombra="";
        }else{
            cielo="vec3(0.88*0.8,0.7*0.8,0.6*0.8)";
            cielo2="vec3(1.0,0.6039,0.1490)";
            cielo3="vec3(0.75,0.75,0.75)";
            sombra="*step(-475.0,-v_z)";
        }

        //CODIGO SHADER AGUA PROFUNDA+OLAS
        vertexShaderCodeMar=
			//uniformes globales
			"uniform mat4 viewProj;" +
			"attribute vec4 a_pos;" +
			//Varying comunes a los fragshaders
			"varying vec4 v_dist;"+
			"varying float hOla;"+
			"varying float v_z;"+
			"varying vec2 v_texCoord0;"+
			"varying vec2 v_texCoord;"+
			"varying vec2 v_texCoord2;"+
			"varying vec2 v_texCoordOlas;"+
			"varying vec2 v_texCoordEsp;"+
			//Varying exclusivos del ultra
			"varying vec4 v_viewPos;"+
			"varying vec2 niebla;"+
			"varying vec3 cielo4;"+
			//Uniformes
			"uniform float time;"+
			"uniform vec3 p_pos;"+
			"uniform vec3 personaje;"+
			"uniform sampler2D olas;"+
			"uniform sampler2D texture3;"+
			"uniform vec3 camara;"+
			"uniform vec2 nieblinaY;" +
			"const lowp vec3 cielo=" + cielo + ";" +
			"const lowp vec3 cielo3=" + cielo3 + ";" +
			"void main(){"+
				"vec4 pos=vec4(a_pos.x+p_pos.x,0.0,a_pos.z+p_pos.y,a_pos.w);"+
				"vec2 texCoord=vec2(2.0*0.015625*pos.x,2.0*0.015625*pos.z);"+
				"v_texCoord0=texCoord+vec2(0.0,-0.01*time);"+
				"v_texCoord=texCoord+vec2(0.0,0.01*time);"+
				"v_texCoord2=texCoord+vec2(0.5,-0.025*time);"+
				"v_texCoordEsp=(pos.xz-personaje.xz)/160.0+vec2(0.5);"+
				
				"float d2=distance(personaje.xz,a_pos.xz+p_pos.xy);"+
				"float deg=1.0-clamp(0.05*d2-5.3,0.0,1.0);"+
				//calculo de texCoord de las olas
				"v_texCoordOlas=pos.xz*0.001953125+vec2(0.5)+2.0*vec2(0.001953125)-vec2(0.0,0.0075*time);"+//pos.xz*(1.0/512.0)
				"float orilla=clamp(pos.z*0.001,0.0,1.0);"+//(1.0/1000.0)
				"vec2 texAlt=texture2D(texture3, "+
										"pos.xz*0.00024414062+vec2(0.5)+2.0*vec2(0.00024414062)"+//pos.xz*(1.0/4096.0)
									" ).ra;"+
				"float distY=mix("+
								"max( "+
										"19.5-175.0*(texAlt.r+(texAlt.g-0.5)/255.0)*orilla-22.0*orilla"+//texel.r+(texel.g-0.5)/255.0
										" ,0.0)"+
								" ,19.5,p_pos.z);"+
				
				"float olaRompe=clamp((-distY+19.0)*0.25 ,0.0,1.0);"+
				"v_dist.w=mix(clamp((-pos.z+250.0)*0.04,0.0,1.0),1.0,p_pos.z)*(0.35*olaRompe+0.65);"+
				"vec3 olaTex=(2.0*texture2DLod(olas,v_texCoordOlas,0.0).rgb-vec3(1.0))*v_dist.w*deg*clamp(distY*0.1,0.0,1.0);"+
				"v_dist.w=sqrt(v_dist.w);"+
				"pos.y=a_pos.y+olaTex.r;"+
				"hOla=olaTex.b*olaRompe;"+

				"pos.z=pos.z+0.75*olaTex.g*olaRompe;"+
				"v_z=pos.z-5000.0*p_pos.z;"+
				//calculo de distancia y niebla
				"v_dist.xyz=pos.xyz-camara;"+
				"float d=length(v_dist.xyz);"+
				"d=d*0.0007+min(d,nieblinaY.x)*0.0003;"+
				"niebla.x=1.0-exp(-d);"+
				"niebla.y=1.0-clamp((8000.0-d2)/(4000.0),0.0,1.0);"+
				"cielo4=mix(cielo,cielo3,nieblinaY.y);"+
				"v_viewPos=viewProj*pos;"+
				"gl_Position=v_viewPos;"+
			"}";
        // Ultra sea fragment shader. A detail normal from two scrolling AGUA samples is added to
        // the wave normal map, whose x and z are scaled by the square root of the vertex
        // amplitude. Screen coordinates from v_viewPos address refraction directly and reflection
        // with y flipped. Each target's alpha a becomes 1-1/(20a+1), e.g. a=0.05 gives 0.5, which
        // scales the distortion. Refraction fades toward azul as exp(-2a), foam takes the largest
        // of the shallow, trail and crest terms, and fog blends first to cielo4, then to cielo2.
        fragmentShaderCodeMar=
	"precision mediump float;" +
	"const lowp vec3 cielo2="+cielo2+";" +
	"uniform sampler2D texture;" +
	"uniform sampler2D espuma;" +
	"varying float hOla;"+
	"varying float v_z;"+
	"varying highp vec2 v_texCoord0;"+
	"varying highp vec2 v_texCoord;" +
	"varying highp vec2 v_texCoord2;" +
	"uniform sampler2D reflexion;" +
	"uniform sampler2D refraccion;" +
	"uniform sampler2D olasNormal;"+
	"varying highp vec2 v_texCoordOlas;" +
	"uniform sampler2D espumaCamino;"+
	"varying highp vec2 v_texCoordEsp;"+
	"varying highp vec4 v_dist;"+
	//uniforms globales
	"const lowp vec3 color=vec3(0.35*0.85,0.6*0.85,1.0*0.85);" +
	"uniform vec3 lightDirection;"+
	"varying highp vec4 v_viewPos;"+
	"varying lowp vec2 niebla;"+
	"varying lowp vec3 cielo4;"+
	"const float COS=cos(3.141592654-2.785);"+
	"const float SIN=sin(3.141592654-2.785);"+
	"const lowp vec3 azul=vec3(0.05*0.75,0.4*0.75,0.5*0.75);"+//profundidad
	"void main(){" +
		"vec3 tex=texture2D(texture,v_texCoord).rgb+texture2D(texture,v_texCoord2).rgb;"+
		"vec3 normalMap2=normalize(vec3(tex.r-1.0,3.0*tex.g-3.0,tex.b-1.0));"+
		"vec3 normalMap=normalize(normalize( (texture2D(olasNormal,v_texCoordOlas).rgb*vec3(2.0,1.0,2.0)-vec3(1.0,0.0,1.0)) * vec3(v_dist.w,1.0,v_dist.w) )+normalMap2);"+
		"highp vec3 toEye=normalize(v_dist.xyz);"+
		"vec3 lightReflect=normalize(reflect(lightDirection,normalMap));"+
		"lowp float specular=min(max(dot(lightReflect,toEye),0.0),1.0);"+
		"specular=pow(specular,320.0)"+sombra+";"+
		
		"highp vec2 texCoordRf=0.5*(v_viewPos.xy/v_viewPos.w)+0.5;"+
		"highp vec2 texCoordRx=vec2(texCoordRf.x,1.0-texCoordRf.y);"+
		//REFLEXION
		"lowp float alpha=texture2D(reflexion,texCoordRx).a;"+
		"alpha=1.0-1.0/(20.0*alpha+1.0);"+
		
		//REFRACCION
		"lowp float alpha2=texture2D(refraccion,texCoordRf).a;"+
		"lowp float alpha21=1.0-1.0/(20.0*alpha2+1.0);"+
		"texCoordRf.xy=texCoordRf.xy+0.75*normalMap.xz*alpha21*0.75;"+
		"vec4 tex34=texture2D(refraccion,texCoordRf);"+
		"vec3 tex3=tex34.rgb;"+
		"tex3=mix(azul,tex3.rgb,exp(-2.0*tex34.a));"+
		"float suave=(clamp(63.75*tex34.a+0.15,0.15,1.0));"+
		"float camino=texture2D(espumaCamino,v_texCoordEsp).r;"+
		"float espumaTex=0.5*texture2D(espuma,v_texCoord0+0.025*normalMap2.xz).r*max( (1.0-clamp(20.0*tex34.a,0.0,1.0))*suave , max(camino*camino,smoothstep(0.0,0.6,hOla)));"+
		
		//REFLEXION
		"texCoordRx.xy=texCoordRx.xy+0.75*normalMap.xz*alpha;"+
		"vec3 tex2=texture2D(reflexion,texCoordRx).rgb;"+
		
		//calculo del factor del fresnel
		"lowp float lum=tex2.r*0.3+tex2.g*0.59+tex2.b*0.11;"+
		"float lum2=lum*lum;"+
		"lum2=lum2*lum2*lum;"+
		"lum2=0.02+0.98*lum2;"+
		"lowp float fresnel=1.0-abs(dot(normalMap,toEye));"+
		"float fresnel2=fresnel*fresnel;"+
		"fresnel=lum2+(1.0-lum2)*fresnel2*fresnel2*fresnel;"+
		"vec3 texAgua=mix(tex3,tex2,fresnel*suave);"+

		"gl_FragColor=vec4(mix(mix(texAgua+espumaTex,cielo4,niebla.x)+vec3(specular)"+//espuma
							",cielo2,niebla.y),1.0);"+
	"}";
        //CODIGO SHADER AGUA 2 PROFUNDA+OLAS
        vertexShaderCode2Mar=
			//uniformes globales
			"uniform mat4 viewProj;" +
			"attribute vec4 a_pos;" +
			//Varying comunes a los fragshaders
			"varying vec4 v_dist;"+
			"varying vec2 v_texCoord0;"+
			"varying vec2 v_texCoord;"+
			"varying vec2 v_texCoord2;"+
			"varying vec2 v_texCoordOlas;"+
			"varying vec2 v_texCoordAlt;"+
			"varying vec4 niebla;"+
			"varying vec3 cielo4;"+
			//Uniformes
			"uniform float time;"+
			"uniform vec3 p_pos;"+
			"uniform vec3 personaje;"+
			"uniform sampler2D olas;"+
			"uniform vec3 camara;"+
			"uniform vec2 nieblinaY;" +
			"const lowp vec3 cielo=" + cielo + ";" +
			"const lowp vec3 cielo3=" + cielo3 + ";" +
			"void main(){"+
				"vec4 pos=vec4(a_pos.x+p_pos.x,0.0,a_pos.z+p_pos.y,a_pos.w);"+
				"vec2 texCoord=vec2(2.0*0.015625*pos.x,2.0*0.015625*pos.z);"+
				"v_texCoord0=texCoord+vec2(0.0,-0.01*time);"+
				"v_texCoord=texCoord+vec2(0.0,0.01*time);"+
				"v_texCoord2=texCoord+vec2(0.5,-0.025*time);"+
				"float d2=distance(personaje.xz,a_pos.xz+p_pos.xy);"+
				"float deg=1.0-clamp(0.05*d2-5.3,0.0,1.0);"+
				"v_texCoordOlas=pos.xz*0.001953125+vec2(0.5)+2.0*vec2(0.001953125)-vec2(0.0,0.0075*time);"+//pos.xz*(1.0/512.0)
				"v_texCoordAlt=pos.xz*0.00024414062+vec2(0.5)+2.0*vec2(0.00024414062);"+//pos.xz*(1.0/4096.0)
				"v_dist.w=mix(clamp(-(0.01*(a_pos.z+p_pos.y)-2.0),0.0,1.0),1.0,p_pos.z);"+
				"vec2 olaTex=(2.0*texture2D(olas,v_texCoordOlas).rg-vec2(1.0))*v_dist.w*deg;"+
				"float hOla=olaTex.r;"+
				"v_dist.w=sqrt(v_dist.w);"+
				"pos.y=a_pos.y+hOla;"+
				//calculo de distancia y niebla
				"v_dist.xyz=pos.xyz-camara;"+
				"float d=length(v_dist.xyz);"+
				"d=d*0.0007+min(d,nieblinaY.x)*0.0003;"+
				"niebla.x=1.0-exp(-d);"+
				"niebla.y=1.0-clamp((8000.0-d2)/(4000.0),0.0,1.0);"+
				//altura y z de la ola para el calculo de la orilla
				"niebla.zw=pos.yz;"+
				"cielo4=mix(cielo,cielo3,nieblinaY.y);"+
				"gl_Position=viewProj*pos;"+
			"}";
        // Non-ultra sea fragment shader, with no render targets. It recomputes shore distance per
        // fragment from the wave height and z packed in niebla.zw, using the vertex formula with
        // the live height in place of 19.5. mix(azul,marron,exp(-0.1*distY)) gives pure marron at
        // distY 0 and about 37% marron at distY 10. Foam grows as distY drops below 1. A sky
        // reflection is faked by shifting colour by ±0.0375 with smoothstep on the reflected ray's
        // y, and specular is added after both fog blends.
        fragmentShaderCode2Mar=
	"precision mediump float;" +
	"const lowp vec3 cielo2="+cielo2+";" +
	"uniform sampler2D texture;" +
	"uniform sampler2D espuma;" +
	"varying highp vec2 v_texCoord0;"+
	"varying highp vec2 v_texCoord;" +
	"varying highp vec2 v_texCoord2;" +
	"uniform sampler2D texture3;" +
	"uniform sampler2D olasNormal;"+
	"varying highp vec2 v_texCoordOlas;" +
	"varying highp vec2 v_texCoordAlt;"+
	"varying highp vec4 v_dist;"+
	"uniform vec3 lightDirection;"+
	"varying lowp vec4 niebla;"+
	"varying lowp vec3 cielo4;"+
	"const lowp vec3 cielo5=vec3(0.4,0.65,0.8);"+
	"const float COS=cos(3.141592654-2.785);"+
	"const float SIN=sin(3.141592654-2.785);"+
	"const lowp vec3 azul=vec3(0.05*0.75,0.4*0.75,0.5*0.75);"+//profundidad
	"const lowp vec3 marron=vec3(0.6,0.54,0.47);"+
	"void main(){" +
		"vec3 tex=texture2D(texture,v_texCoord).rgb+texture2D(texture,v_texCoord2).rgb;"+
		"vec3 normalMap2=normalize(vec3(tex.r-1.0,3.0*tex.g-3.0,tex.b-1.0));"+
		"vec3 normalMap=normalize(normalize( (texture2D(olasNormal,v_texCoordOlas).rgb*vec3(2.0,1.0,2.0)-vec3(1.0,0.0,1.0)) * vec3(v_dist.w,1.0,v_dist.w) )+normalMap2);"+
		"highp vec3 toEye=normalize(v_dist.xyz);"+
		"vec3 lightReflect=normalize(reflect(lightDirection,normalMap));"+
		"lowp float specular=min(max(dot(lightReflect,toEye),0.0),1.0);"+
		"specular=pow(specular,320.0);"+
		"float orilla=clamp(niebla.w*0.001,0.0,1.0);"+
		"vec2 texAlt=texture2D(texture3,v_texCoordAlt).ra;"+
		"highp float distY=max( niebla.z-175.0*(texAlt.r+(texAlt.g-0.5)/255.0)*orilla-22.0*orilla ,0.0);"+
		"float suave=clamp(3.2*distY+0.15,0.15,1.0);"+
		"float espumaTex=texture2D(espuma,v_texCoord0+0.025*normalMap2.xz).r*(1.0-clamp(distY,0.0,1.0))*suave;"+
		"vec3 cieloReflect=normalize(reflect(toEye,normalMap));"+
		"lowp float reflect=smoothstep(0.15,0.25,cieloReflect.y);"+
		"vec3 refraccion=mix(azul,marron,exp(-0.1*distY));"+
		//calculo del factor del fresnel
		"lowp float fresnel=1.0-abs(dot(normalMap,toEye));"+
		"lowp float fresnel2=fresnel*fresnel;"+
		"fresnel=0.2+0.8*fresnel2*fresnel2*fresnel;"+
		"lowp vec3 agua=mix(refraccion,cielo5,fresnel*suave);"+
		"gl_FragColor=vec4(mix(mix(agua+0.075*vec3(reflect-0.5)+espumaTex,cielo4,niebla.x),cielo2,niebla.y)+vec3(specular),1.0);"+
	"}";
    }
	/**
	 * Reset to 0 by init.
	 */
	static int np=0;
	/**
	 * Written by getAltura as the z component of the sea normal times its orilla factor.
	 */
	static float C;
	/**
	 * time feeds the time uniform in both draw methods and the wave scroll in getAltura. This
	 * class only reads it.
	 */
	static float time,timeG;
    /**
     * Ultra sea shaders, built in the static block. The vertex shader offsets the mesh by p_pos.xy
     * and displaces it with the olas texture. Amplitude fades to 0 between 106 and 126 units from
     * the player. distY comes from the ALTURA texture, using r plus g as a finer part, and
     * olaRompe=clamp((19-distY)*0.25,0,1) shapes crests. For example, z=500 gives orilla 0.5, and
     * height 0 then gives distY=19.5-11=8.5, so olaRompe is 1. p_pos.z=1 forces distY to 19.5 and
     * the shore fade to 1, and shifts v_z by -5000.
     */
    private static final String vertexShaderCodeMar,fragmentShaderCodeMar;
    /**
     * Non-ultra sea shaders. The vertex shader uses the same fade with distance from the player,
     * but waves pass at full strength only for z<=100 and vanish at z>=200 unless p_pos.z is 1. It
     * displaces only height, and it passes the displaced y and z on in niebla.zw.
     */
    private static final String vertexShaderCode2Mar,fragmentShaderCode2Mar;
    //CALCULO DE ALTURAS
    private static final float[][] alturas=new float[513][513];
    /**
     * Unit surface normal from the last getAltura call on the sea.
     */
    static final Vector vp=new Vector();
    /**
     * Base water height, added to every sea result and returned as-is for other landscapes.
     */
    static float nivel;
    static boolean finReflex=false;

    /**
     * Indices into fbo/texture: reflection is slot 1, and refraction is slot 0 once initFBO has
     * run.
     */
    static final int REFLEXION=1;
    static int REFRACCION;
    static final int[] fbo=new int[3];
    static final int[] texture=new int[3];
    static final int[] renderBuffer=new int[3];
    /**
     * Target sizes: slot 0 is half the screen and slots 1 and 2 a quarter, by integer division.
     */
    static final int[] W=new int[3],H=new int[3];
	
	
	/**
	 * Needs a current GL context and must run before drawWater, drawMar or drawLow. The meshes,
	 * shaders and handles it sets up depend on GLRenderer.paisaje and aguaUltra at call time, so a
	 * change to either needs another init.
	 */
	public static void init(){
		//GUARDADO DE DATOS PUNTOS EN EL VBO
		np=0;
        // paisaje 0 gets only the small grid; every other landscape gets the layered sea mesh in
        // slot 0 and pointsO in slot 1. Byte sizes are capacity times 4 for floats and times 2 for
        // shorts.
        if(GLRenderer.paisaje==0){
            GLES20.glGenBuffers(1,vbo,0);
            GLES20.glBindBuffer(GL_ARRAY_BUFFER,vbo[0]);
            GLES20.glBufferData(GL_ARRAY_BUFFER,pointsBuffer.capacity()*4,pointsBuffer,GL_STATIC_DRAW);
            GLES20.glBindBuffer(GL_ARRAY_BUFFER,0);
            //ELEMENT_ARRAY_BUFFER
            GLES20.glGenBuffers(1,ibo,0);
            GLES20.glBindBuffer(GL_ELEMENT_ARRAY_BUFFER,ibo[0]);
            GLES20.glBufferData(GL_ELEMENT_ARRAY_BUFFER,orderBuffer.capacity()*2,orderBuffer,GL_STATIC_DRAW);
            GLES20.glBindBuffer(GL_ELEMENT_ARRAY_BUFFER,0);
        }else{
            GLES20.glGenBuffers(2,vbo,0);
            GLES20.glBindBuffer(GL_ARRAY_BUFFER,vbo[0]);
            GLES20.glBufferData(GL_ARRAY_BUFFER,points2Buffer.capacity()*4,points2Buffer,GL_STATIC_DRAW);
            GLES20.glBindBuffer(GL_ARRAY_BUFFER,vbo[1]);
            GLES20.glBufferData(GL_ARRAY_BUFFER,pointsOBuffer.capacity()*4,pointsOBuffer,GL_STATIC_DRAW);
            GLES20.glBindBuffer(GL_ARRAY_BUFFER,0);
            //ELEMENT_ARRAY_BUFFER
            GLES20.glGenBuffers(2,ibo,0);
            GLES20.glBindBuffer(GL_ELEMENT_ARRAY_BUFFER,ibo[0]);
            GLES20.glBufferData(GL_ELEMENT_ARRAY_BUFFER,order2Buffer.capacity()*2,order2Buffer,GL_STATIC_DRAW);
            GLES20.glBindBuffer(GL_ELEMENT_ARRAY_BUFFER,ibo[1]);
            GLES20.glBufferData(GL_ELEMENT_ARRAY_BUFFER,orderOBuffer.capacity()*2,orderOBuffer,GL_STATIC_DRAW);
            GLES20.glBindBuffer(GL_ELEMENT_ARRAY_BUFFER,0);
        }
		
		//COMPILACION
		int vertexShader=GLES20.glCreateShader(GLES20.GL_VERTEX_SHADER);
        if(vertexShader==0)
            Log.e("Water","Creating vertexShader");
        // aguaUltra with paisaje 5 selects the ultra sea pair, aguaUltra alone the plain ultra
        // pair, and without aguaUltra the matching simpler pairs. The fragment choice below
        // follows the same table, so both stages come from one pair.
        if(GLRenderer.aguaUltra){
            if(GLRenderer.paisaje==5)
                GLES20.glShaderSource(vertexShader,vertexShaderCodeMar);
            else
                GLES20.glShaderSource(vertexShader,vertexShaderCode);
        }
        else{
            if(GLRenderer.paisaje==5)
                GLES20.glShaderSource(vertexShader,vertexShaderCode2Mar);
            else
                GLES20.glShaderSource(vertexShader,vertexShaderCode2);
        }
		GLES20.glCompileShader(vertexShader);
		int status[]=new int[1];
		GLES20.glGetShaderiv(vertexShader,GLES20.GL_COMPILE_STATUS,status,0);
		// Compile failures are only logged; a failed link below ends the process.
		if(status[0]==0)
			Log.e("Water","Compiling vertexShader");
		int fragmentShader=GLES20.glCreateShader(GLES20.GL_FRAGMENT_SHADER);
		if(fragmentShader==0)
			Log.e("Water","Creating fragmentShader");
		if(GLRenderer.aguaUltra){
            if(GLRenderer.paisaje==5)
                GLES20.glShaderSource(fragmentShader,fragmentShaderCodeMar);
            else
                GLES20.glShaderSource(fragmentShader,fragmentShaderCode);
        }
        else
        {
            if(GLRenderer.paisaje==5)
                GLES20.glShaderSource(fragmentShader,fragmentShaderCode2Mar);
            else
                GLES20.glShaderSource(fragmentShader,fragmentShaderCode2);
        }
		GLES20.glCompileShader(fragmentShader);
		GLES20.glGetShaderiv(fragmentShader,GLES20.GL_COMPILE_STATUS,status,0);
		if(status[0]==0)
			Log.e("Water","Compiling fragmentShader");
		program=GLES20.glCreateProgram();
		if(program==0)
			Log.e("Water","Creating program");
		GLES20.glAttachShader(program,vertexShader);
		GLES20.glAttachShader(program,fragmentShader);
		GLES20.glLinkProgram(program);
		GLES20.glGetProgramiv(program,GLES20.GL_LINK_STATUS,status,0);
		if(status[0]==0){
            Log.e("Water","compiling program");
            System.exit(0);
        }
		//Obtencion de Handles
		viewProjHandle=GLES20.glGetUniformLocation(program,"viewProj");
		posHandle=GLES20.glGetAttribLocation(program,"a_pos");
		textureHandle=GLES20.glGetUniformLocation(program,"texture");
		// These locations are refreshed only for ultra, and the draw methods read them only under
		// the same flag.
		if(GLRenderer.aguaUltra){
			reflexionHandle=GLES20.glGetUniformLocation(program,"reflexion");
			refraccionHandle=GLES20.glGetUniformLocation(program,"refraccion");
		}
		texture3Handle=GLES20.glGetUniformLocation(program,"texture3");
        // Sea-only samplers, looked up only for paisaje 5, which is what drawMar binds.
        if(GLRenderer.paisaje==5){
            espumaHandle=GLES20.glGetUniformLocation(program,"espuma");
            espumaCaminoHandle=GLES20.glGetUniformLocation(program,"espumaCamino");
            olasNormalHandle=GLES20.glGetUniformLocation(program,"olasNormal");
            olasHandle=GLES20.glGetUniformLocation(program,"olas");
        }
		lightDirectionHandle=GLES20.glGetUniformLocation(program,"lightDirection");
		timeHandle=GLES20.glGetUniformLocation(program,"time");
		p_posHandle=GLES20.glGetUniformLocation(program,"p_pos");
		camaraHandle=GLES20.glGetUniformLocation(program,"camara");
        personajeHandle=GLES20.glGetUniformLocation(program,"personaje");
		nieblinaYHandle=GLES20.glGetUniformLocation(program,"nieblinaY");
		ms=SystemClock.uptimeMillis()+1000L;
	}
    /**
     * Needs GLRenderer.W and H and a current context. It creates three RGBA colour textures, each
     * with a 16-bit depth renderbuffer. It returns with fbo[2] still bound, so the caller must
     * rebind the target it wants before drawing.
     */
    public static void initFBO(){
        REFRACCION=0;
        W[0]=GLRenderer.W/2;
        H[0]=GLRenderer.H/2;
        GLES20.glGenFramebuffers(3,fbo,0);
        GLES20.glGenTextures(3,texture,0);
        GLES20.glGenRenderbuffers(3,renderBuffer,0);
        //TEXTURE0
        GLES20.glBindFramebuffer(GL_FRAMEBUFFER,fbo[0]);
        //TEXTURA DE COLOR
        GLES20.glBindTexture(GL_TEXTURE_2D,texture[0]);
        // Passing null allocates storage without uploading pixels. RGBA is kept because the water
        // shaders read these targets' alpha as well as colour. No mipmaps are built, so the min
        // filter must stay GL_LINEAR or the texture is incomplete.
        GLES20.glTexImage2D(GL_TEXTURE_2D,0,GLES20.GL_RGBA,W[0],H[0],0,GLES20.GL_RGBA,GL_UNSIGNED_BYTE,null);
        GLES20.glTexParameteri(GL_TEXTURE_2D,GL_TEXTURE_WRAP_S,GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(GL_TEXTURE_2D,GL_TEXTURE_WRAP_T,GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(GL_TEXTURE_2D,GL_TEXTURE_MAG_FILTER,GL_LINEAR);
        GLES20.glTexParameteri(GL_TEXTURE_2D,GL_TEXTURE_MIN_FILTER,GL_LINEAR);
        //Z BUFFER
        GLES20.glBindRenderbuffer(GL_RENDERBUFFER,renderBuffer[0]);
        GLES20.glRenderbufferStorage(GL_RENDERBUFFER,GLES20.GL_DEPTH_COMPONENT16,W[0],H[0]);
        //CONFIGURACION GENERAL DEL FRAMEBUFFER
        GLES20.glFramebufferTexture2D(GL_FRAMEBUFFER,GL_COLOR_ATTACHMENT0,GL_TEXTURE_2D,texture[0],0);
        GLES20.glFramebufferRenderbuffer(GL_FRAMEBUFFER,GL_DEPTH_ATTACHMENT,GL_RENDERBUFFER,renderBuffer[0]);
        int status=GLES20.glCheckFramebufferStatus(GL_FRAMEBUFFER);
        // Status is logged only on success; nothing else happens on failure.
        if(status==GLES20.GL_FRAMEBUFFER_COMPLETE)
            Log.e("Framebuffer creation","Framebuffer complete REFLEXION");

        W[1]=GLRenderer.W/4;
        H[1]=GLRenderer.H/4;
        //TEXTURE1
        GLES20.glBindFramebuffer(GL_FRAMEBUFFER,fbo[1]);
        //TEXTURA DE COLOR
        GLES20.glBindTexture(GL_TEXTURE_2D,texture[1]);
        GLES20.glTexImage2D(GL_TEXTURE_2D,0,GLES20.GL_RGBA,W[1],H[1],0,GLES20.GL_RGBA,GL_UNSIGNED_BYTE,null);
        GLES20.glTexParameteri(GL_TEXTURE_2D,GL_TEXTURE_WRAP_S,GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(GL_TEXTURE_2D,GL_TEXTURE_WRAP_T,GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(GL_TEXTURE_2D,GL_TEXTURE_MAG_FILTER,GL_LINEAR);
        GLES20.glTexParameteri(GL_TEXTURE_2D,GL_TEXTURE_MIN_FILTER,GL_LINEAR);
        //Z BUFFER
        GLES20.glBindRenderbuffer(GL_RENDERBUFFER,renderBuffer[1]);
        // With antialiasing enabled and FBO_MSAA supported, GLES20Ext gives both the depth storage
        // and the colour attachment FBO_samples samples. Both must use that one count.
        if(MainActivity.antialiasing && GLRenderer.FBO_MSAA){
            GLES20Ext.glRenderbufferStorageMultisampleEXT(GL_RENDERBUFFER,GLRenderer.FBO_samples,GLES20.GL_DEPTH_COMPONENT16,W[1],H[1]);
            GLES20Ext.glFramebufferTexture2DMultisampleEXT(GL_FRAMEBUFFER,GL_COLOR_ATTACHMENT0,GL_TEXTURE_2D,texture[1],0,GLRenderer.FBO_samples);
        }
        else{
            GLES20.glRenderbufferStorage(GL_RENDERBUFFER,GLES20.GL_DEPTH_COMPONENT16,W[1],H[1]);
            GLES20.glFramebufferTexture2D(GL_FRAMEBUFFER,GL_COLOR_ATTACHMENT0,GL_TEXTURE_2D,texture[1],0);
        }
        //CONFIGURACION GENERAL DEL FRAMEBUFFER
        GLES20.glFramebufferRenderbuffer(GL_FRAMEBUFFER,GL_DEPTH_ATTACHMENT,GL_RENDERBUFFER,renderBuffer[1]);
        status=GLES20.glCheckFramebufferStatus(GL_FRAMEBUFFER);
        if(status==GLES20.GL_FRAMEBUFFER_COMPLETE)
            Log.e("Framebuffer creation","Framebuffer complete REFRACCION");

        W[2]=GLRenderer.W/4;
        H[2]=GLRenderer.H/4;
        //TEXTURE2
        GLES20.glBindFramebuffer(GL_FRAMEBUFFER,fbo[2]);
        //TEXTURA DE COLOR
        GLES20.glBindTexture(GL_TEXTURE_2D,texture[2]);
        GLES20.glTexImage2D(GL_TEXTURE_2D,0,GLES20.GL_RGBA,W[2],H[2],0,GLES20.GL_RGBA,GL_UNSIGNED_BYTE,null);
        GLES20.glTexParameteri(GL_TEXTURE_2D,GL_TEXTURE_WRAP_S,GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(GL_TEXTURE_2D,GL_TEXTURE_WRAP_T,GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(GL_TEXTURE_2D,GL_TEXTURE_MAG_FILTER,GL_LINEAR);
        GLES20.glTexParameteri(GL_TEXTURE_2D,GL_TEXTURE_MIN_FILTER,GL_LINEAR);
        //Z BUFFER
        GLES20.glBindRenderbuffer(GL_RENDERBUFFER,renderBuffer[2]);
        GLES20.glRenderbufferStorage(GL_RENDERBUFFER,GLES20.GL_DEPTH_COMPONENT16,W[2],H[2]);

        //CONFIGURACION GENERAL DEL FRAMEBUFFER
        GLES20.glFramebufferTexture2D(GL_FRAMEBUFFER,GL_COLOR_ATTACHMENT0,GL_TEXTURE_2D,texture[2],0);
        GLES20.glFramebufferRenderbuffer(GL_FRAMEBUFFER,GL_DEPTH_ATTACHMENT,GL_RENDERBUFFER,renderBuffer[2]);
        status=GLES20.glCheckFramebufferStatus(GL_FRAMEBUFFER);
        if(status==GLES20.GL_FRAMEBUFFER_COMPLETE)
            Log.e("Framebuffer creation","Framebuffer complete REFRACCION");
    }
	/**
	 * Draws the small grid recentred on the player. It relies on init having run with paisaje 0
	 * and, for ultra, on initFBO.
	 */
	public static void drawWater(float[] viewProj){
		// p - p%1 truncates toward zero, so 12.7 gives 12 and -3.4 gives -3. The shader adds these
		// to every vertex, so the grid moves only in whole units.
		x=Math.round(GLRenderer.personaje[0]-GLRenderer.personaje[0]%1.0f);
		z=Math.round(GLRenderer.personaje[2]-GLRenderer.personaje[2]%1.0f);
		GLES20.glUseProgram(program);
        GLES20.glUniformMatrix4fv(viewProjHandle,1,false,viewProj,0);
		GLES20.glUniform2f(nieblinaYHandle,Montanas.nieblinaY,Montanas.nieblinaY2);
		GLES20.glUniform3f(lightDirectionHandle,Sol.direction[0],Sol.direction[1],Sol.direction[2]);
        // Unit 0 holds AGUA for the normal detail and unit 1 holds AGUA2 as texture3. Each sampler
        // uniform is set while the shared program is current.
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
		GLES20.glUniform1i(textureHandle,0);
		GLES20.glBindTexture(GL_TEXTURE_2D,Textures.textures[Textures.AGUA]);
		GLES20.glActiveTexture(GLES20.GL_TEXTURE1);
		GLES20.glUniform1i(texture3Handle,1);
		GLES20.glBindTexture(GL_TEXTURE_2D,Textures.textures[Textures.AGUA2]);
		// Unit 2 gets the reflection target texture[1] and unit 3 the refraction target
		// texture[0].
		if(GLRenderer.aguaUltra){
			GLES20.glActiveTexture(GLES20.GL_TEXTURE2);
			GLES20.glUniform1i(reflexionHandle,2);
			GLES20.glBindTexture(GL_TEXTURE_2D,texture[REFLEXION]);
			GLES20.glActiveTexture(GLES20.GL_TEXTURE3);
			GLES20.glUniform1i(refraccionHandle,3);
			GLES20.glBindTexture(GL_TEXTURE_2D,texture[REFRACCION]);
		}
		// Leaves unit 0 active, so later glBindTexture calls made anywhere target unit 0.
		GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
		GLES20.glUniform1f(timeHandle,time);
		GLES20.glUniform2f(p_posHandle,x,z);
		GLES20.glUniform3f(camaraHandle,GLRenderer.camara[0],GLRenderer.camara[1],GLRenderer.camara[2]);
        // Each vertex is 3 tightly packed floats from offset 0 of vbo[0]; the buffers stay bound
        // after the draw.
        GLES20.glEnableVertexAttribArray(posHandle);
        GLES20.glBindBuffer(GL_ARRAY_BUFFER,vbo[0]);
        GLES20.glVertexAttribPointer(posHandle,3,GL_FLOAT,false,0,0);

        GLES20.glBindBuffer(GL_ELEMENT_ARRAY_BUFFER,ibo[0]);
        GLES20.glDrawElements(GL_TRIANGLES,order.length,GL_UNSIGNED_SHORT,0);
        GLES20.glDisableVertexAttribArray(posHandle);
	}
    /**
     * Sea draw for paisaje 5, using a different unit layout from drawWater. Every sampler uniform
     * is rewritten here because the program is shared.
     */
    public static void drawMar(float[] viewProj){
        // Coverage m is 1 for z<=-6192 and 0 for z>=10192. For example, z=2000 gives
        // 8192/16384=0.5: half of order2 is drawn and pointsO is skipped. repZ<0 forces full
        // coverage, and m=0 returns before any GL call.
        float m=MainActivity.clamp((-GLRenderer.personaje[2]+2000.0f+8192.0f)/(16.0f*1024),0.0f,1.0f);
        if(MainActivity.repZ<0)m=1.0f;
        if(m==0)return;
        // 2-unit steps: 13.5 becomes 12 and -3 becomes -2.
        x=Math.round(GLRenderer.personaje[0]-GLRenderer.personaje[0]%2.0f);
        z=Math.round(GLRenderer.personaje[2]-GLRenderer.personaje[2]%2.0f);
        GLES20.glUseProgram(program);
        GLES20.glUniformMatrix4fv(viewProjHandle,1,false,viewProj,0);
        GLES20.glUniform2f(nieblinaYHandle,Montanas.nieblinaY,Montanas.nieblinaY2);
        GLES20.glUniform3f(lightDirectionHandle,Sol.direction[0],Sol.direction[1],Sol.direction[2]);

        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glUniform1i(textureHandle,0);
        GLES20.glBindTexture(GL_TEXTURE_2D, Textures.textures[Textures.AGUA]);

        // Units 4 to 7 carry foam, waves, wave normals and the trail texture from Espuma.
        GLES20.glActiveTexture(GLES20.GL_TEXTURE4);
        GLES20.glUniform1i(espumaHandle,4);
        GLES20.glBindTexture(GL_TEXTURE_2D,Textures.textures[Textures.ESPUMA]);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE5);
        GLES20.glUniform1i(olasHandle,5);
        GLES20.glBindTexture(GL_TEXTURE_2D,Textures.textures[Textures.OLAS]);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE6);
        GLES20.glUniform1i(olasNormalHandle,6);
        GLES20.glBindTexture(GL_TEXTURE_2D,Textures.textures[Textures.OLAS_NORMAL]);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE7);
        GLES20.glUniform1i(espumaCaminoHandle,7);
        GLES20.glBindTexture(GL_TEXTURE_2D,Espuma.texture[Espuma.actual]);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);

        // Reflection and refraction sit on units 1 and 2 here, and ALTURA on unit 3.
        if(GLRenderer.aguaUltra){
            GLES20.glActiveTexture(GLES20.GL_TEXTURE1);
            GLES20.glUniform1i(reflexionHandle,1);
            GLES20.glBindTexture(GL_TEXTURE_2D,texture[REFLEXION]);
            GLES20.glActiveTexture(GLES20.GL_TEXTURE2);
            GLES20.glUniform1i(refraccionHandle,2);
            GLES20.glBindTexture(GL_TEXTURE_2D,texture[REFRACCION]);
        }
        GLES20.glActiveTexture(GLES20.GL_TEXTURE3);
        GLES20.glUniform1i(texture3Handle,3);
        GLES20.glBindTexture(GL_TEXTURE_2D,Textures.textures[Textures.ALTURA]);

        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glUniform1f(timeHandle,time);
        // The third component of p_pos is the flag the sea shaders read to drop shore shaping: 1
        // when repZ is negative, otherwise 0.
        if(MainActivity.repZ>=0.0f)
            GLES20.glUniform3f(p_posHandle,x,z,0);
        else
            GLES20.glUniform3f(p_posHandle,x,z,1);

        GLES20.glUniform3f(camaraHandle,GLRenderer.camara[0],GLRenderer.camara[1],GLRenderer.camara[2]);
        GLES20.glUniform3f(personajeHandle,GLRenderer.personaje[0],GLRenderer.personaje[1],GLRenderer.personaje[2]);
        GLES20.glEnableVertexAttribArray(posHandle);
        GLES20.glBindBuffer(GL_ARRAY_BUFFER,vbo[0]);
        GLES20.glVertexAttribPointer(posHandle,3,GL_FLOAT,false,0,0);

        GLES20.glBindBuffer(GL_ELEMENT_ARRAY_BUFFER,ibo[0]);
        // The index count is order2.length times m, truncated by the int cast.
        GLES20.glDrawElements(GL_TRIANGLES,(int)(order2.length*m),GL_UNSIGNED_SHORT,0);
        // The attribute pointer records the buffer bound when it is set, so it is pointed again at
        // vbo[1] before pointsO is drawn.
        if(m>0.5f){
            GLES20.glBindBuffer(GL_ARRAY_BUFFER,vbo[1]);
            GLES20.glVertexAttribPointer(posHandle,3,GL_FLOAT,false,0,0);
            GLES20.glBindBuffer(GL_ELEMENT_ARRAY_BUFFER,ibo[1]);
            GLES20.glDrawElements(GL_TRIANGLES,orderO.length,GL_UNSIGNED_SHORT,0);
        }
        GLES20.glDisableVertexAttribArray(posHandle);
    }
	/**
	 * For the sea, the terrain height from Montanas is passed on as h.
	 */
	public static float getAltura(float x,float z){
	    if(GLRenderer.paisaje!=5)
	        return nivel;
		return getAltura(x,z,Montanas.getAltura(x,z));
	}
	/**
	 * Computes the height of the displaced sea on the CPU. It also overwrites vp and C, which hold
	 * only the latest call's values.
	 */
	public static float getAltura(float x,float z,float h){
        if(GLRenderer.paisaje!=5)
            return nivel;
        // The defaults apply when repZ is nonzero. With repZ 0, h=10 gives distY 9.5, rompe
        // clamp(2.375)=1 and orilla 0.95, so for z<=225 the wave factor becomes 1*1*0.95=0.95.
        float rompe=0.65f,orilla=0.5f;
        if(MainActivity.repZ==0){
            float distY=Math.max((19.5f-h),0);
            rompe=MainActivity.clamp((-distY+19f)*0.25f,0f,1f);
            orilla=MainActivity.clamp((distY)*0.1f,0f,1f);
            rompe=MainActivity.clamp((-z+250f)*0.04f,0f,1f)*(0.35f*rompe+0.65f)*orilla;
        }
		// The scroll of 0.0075 texture units per time unit over a 512-unit tile is 3.84 world
		// units per time unit, the same rate as v_texCoordOlas, plus a fixed 1-unit shift.
		z=z-time*0.0075f*256.0f*2.0f+1.0f;
        // Java % keeps the dividend's sign, so negative results are shifted up by 512. The +256
        // matches the shader's +0.5 texture offset.
        float x2=(x+256.0f)%512.0f;
		float z2=(z+256.0f)%512.0f;
        if(x2<0) x2+=512.0f;
        if(z2<0) z2+=512.0f;
		// x3,z3 pick the grid cell and dx,dz the position inside it.
		int x3=(int)(x2/1.0f);
	    int z3=(int)(z2/1.0f);
		float dx=x2%1.0f;
	    float dz=z2%1.0f;
	    float v1[]=new float[3],v2[]=new float[3];
		float xN,zN;
		//ambos triangulos comparten el vertice (x3,z3+1)
	    if(dz<(-dx+1.0f)){
	        xN=x3*1.0f;
	        zN=z3*1.0f+1.0f;
	        v1[0]=0.0f;
	        // Edge heights are scaled by rompe, so the plane is the stored surface scaled by that
	        // factor.
	        v1[1]=rompe*(alturas[x3][z3+1]-alturas[x3][z3]);
	        v1[2]=1.0f;
	        v2[0]=1.0f;
	        v2[1]=rompe*(alturas[x3+1][z3]-alturas[x3][z3+1]);
	        v2[2]=-1.0f;
	    }else{
	        xN=x3*1.0f;
	        zN=z3*1.0f+1.0f;
	        v1[0]=-1.0f;
	        v1[1]=rompe*(alturas[x3][z3+1]-alturas[x3+1][z3]);
	        v1[2]=1.0f;
	        v2[0]=1.0f;
	        v2[1]=rompe*(alturas[x3+1][z3+1]-alturas[x3][z3+1]);
	        v2[2]=0.0f;
	    }
	    // Before normalising, the cross product's y is exactly 1 in both branches, so the normal
	    // points up.
	    float vN[]=new float[3];
	    vN[0]=v1[1]*v2[2]-v1[2]*v2[1];
	    vN[1]=-v1[0]*v2[2]+v1[2]*v2[0];
	    vN[2]=v1[0]*v2[1]-v1[1]*v2[0];
	    float norm=(float)(1.0f/Math.sqrt(vN[0]*vN[0]+vN[1]*vN[1]+vN[2]*vN[2]));
	    vN[0]*=norm;
	    vN[1]*=norm;
	    vN[2]*=norm;
	    if(vN[1]==0.0f)
	        System.exit(-1);
	    // Solves the plane through the shared vertex for y: rompe*h(x3,z3+1) -
	    // (nx*(x2-xN)+nz*(z2-zN))/ny. For example, take heights 0 at (x3,z3) and (x3+1,z3), 1 at
	    // (x3,z3+1), and rompe 1. The normal is proportional to (0,1,-1), so y equals dz, giving
	    // 0.5 at dz 0.5.
	    float y=(-vN[0]*x2-vN[2]*z2-(-vN[0]*xN-rompe*alturas[x3][z3+1]*vN[1]-vN[2]*zN))/vN[1];
		C=vN[2]*orilla;
		vp.set(vN[0],vN[1],vN[2]);
	    return y+nivel;
	}
	/**
	 * Builds the flat-colour program. Unlike init, a failed link here is only logged.
	 */
	public static void initLow(){
		//COMPILACION
		int vertexShader=GLES20.glCreateShader(GLES20.GL_VERTEX_SHADER);
        if(vertexShader==0)
		Log.e("BOUNDS","Creating vertexShader");
        GLES20.glShaderSource(vertexShader,vertexShaderCodeL);
		GLES20.glCompileShader(vertexShader);
		int status[]=new int[1];
		GLES20.glGetShaderiv(vertexShader,GLES20.GL_COMPILE_STATUS,status,0);
		if(status[0]==0)
			Log.e("BOUNDS","Compiling vertexShader");
		int fragmentShader=GLES20.glCreateShader(GLES20.GL_FRAGMENT_SHADER);
		if(fragmentShader==0)
			Log.e("BOUNDS","Creating fragmentShader");
        GLES20.glShaderSource(fragmentShader,fragmentShaderCodeL);
		GLES20.glCompileShader(fragmentShader);
		GLES20.glGetShaderiv(fragmentShader,GLES20.GL_COMPILE_STATUS,status,0);
		if(status[0]==0)
			Log.e("BOUNDS","Compiling fragmentShader");
		programL=GLES20.glCreateProgram();
		if(programL==0)
			Log.e("BOUNDS","Creating program");
		GLES20.glAttachShader(programL,vertexShader);
		GLES20.glAttachShader(programL,fragmentShader);
		GLES20.glLinkProgram(programL);
		GLES20.glGetProgramiv(programL,GLES20.GL_LINK_STATUS,status,0);
		if(status[0]==0)
			Log.e("BOUNDS","Compiling program");
		//Obtencion de Handles
		viewProjHandleL=GLES20.glGetUniformLocation(programL,"viewProj");
		posHandleL=GLES20.glGetAttribLocation(programL,"pos");
		movHandleL=GLES20.glGetUniformLocation(programL,"mov");
	}
	/**
	 * Draws vbo[0]/ibo[0] from init with order.length indices, offset by the x,z left by the last
	 * drawWater or drawMar. It needs both init and initLow.
	 */
	public static void drawLow(float[] viewProj){
		GLES20.glUseProgram(programL);
		GLES20.glUniformMatrix4fv(viewProjHandleL,1,false,viewProj,0);
		GLES20.glEnableVertexAttribArray(posHandleL);
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER,vbo[0]);
        GLES20.glVertexAttribPointer(posHandleL,3,GLES20.GL_FLOAT,false,0,0);
        GLES20.glBindBuffer(GLES20.GL_ELEMENT_ARRAY_BUFFER,ibo[0]);
        GLES20.glUniform2f(movHandleL,x,z);
        GLES20.glDrawElements(GL_TRIANGLES,order.length,GL_UNSIGNED_SHORT,0);
		GLES20.glDisableVertexAttribArray(posHandleL);
	}

}
