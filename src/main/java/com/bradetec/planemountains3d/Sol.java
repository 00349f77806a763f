/*
 * Sets up and draws the sky: a textured sun quad, a larger glow quad whose alpha can depend on a
 * shadow map lookup at the camera, and a sky dome mesh built at two resolutions. Loading the class
 * fills the fixed buffers and computes directionC and the diffuse factors once from Ciudad.nieve.
 * init() picks sun angles from GLRenderer.paisaje and writes rotated copies of the template
 * geometry into solBuffer, luzBuffer, cieloBuffer and cieloBufferL. initSol, initCielo and initLuz
 * then compile the three programs and upload the dome, and the draw methods reuse the cached
 * programs and handles every frame.
 */
package com.bradetec.planemountains3d;

import android.opengl.GLES20;
import android.util.Log;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

public class Sol {

	/**
	 * Sun direction, reset to (0,0,1) and rotated by init() on each call; the array is final but
	 * its contents change.
	 */
	static final float[] direction={0,0,1};
	/**
	 * Light direction fixed once in the static block below from Ciudad.nieve; changing that flag
	 * later does not update it or the diffuse factors derived from it.
	 */
	static final float[] directionC={0,0,1};
	private static final float in=0.001f;
	private static final float l=4;
	/**
	 * Template sun quad as xyz triples, ordered for GL_TRIANGLE_STRIP; init() rotates a clone, so
	 * these values stay untouched and repeated init() calls never stack transforms.
	 */
	private static final float[] sol={
			-500f,-500f,7995f,
			-500f, 500f,7995f,
			 500f,-500f,7995f,
			 500f, 500f,7995f
	};

	/**
	 * Template glow quad, eight times wider than the sun quad and placed nearer the origin; it is
	 * also cloned and rotated by init().
	 */
	private static final float[] luz={
			-4000f,-4000f,6500,
			-4000f, 4000f,6500,
			 4000f,-4000f,6500,
			 4000f, 4000f,6500
	};
	/**
	 * One texture coordinate pair per luz vertex, in the same vertex order.
	 */
	private static final float[] luzTexCoord={
			0.001f, 0.999f,
			0.001f, 0.876f,
			0.124f, 0.999f,
			0.124f, 0.876f
	};
	/**
	 * One texture coordinate pair per sol vertex; drawSol and drawLuz both sample the same CIELO
	 * texture.
	 */
	static final float[] solTexCoords={
			0.001f,0.124f,
			0.001f,0.001f,
			0.124f,0.124f,
			0.124f,0.001f
	};

	/**
	 * Dome VBO names: index 0 holds positions and index 1 holds texture coordinates, both filled
	 * by initCielo.
	 */
	static final int[] vbo=new int[2];
	private static final int[] ibo=new int[1];
	/**
	 * Same layout as vbo, but for the lower-resolution dome drawn by drawCieloL.
	 */
	static final int[] vboL=new int[2];
	static final int[] iboL=new int[1];
	/**
	 * Flat quad at height 400 spanning plus and minus 6000 in x and z.
	 */
	private static final float[] nubes={
			 6000f, 400f, 6000f,
			 6000f, 400f,-6000f,
			-6000f, 400f, 6000f,
			-6000f, 400f,-6000f
	};

	/**
	 * Byte size is the float count times 4; init() fills this buffer, so it holds only zeros until
	 * init() runs.
	 */
	static final FloatBuffer solBuffer=ByteBuffer
			.allocateDirect(sol.length*4).order(ByteOrder.nativeOrder())
			.asFloatBuffer();
	static final FloatBuffer solTexCoordsBuffer=ByteBuffer
			.allocateDirect(solTexCoords.length*4)
			.order(ByteOrder.nativeOrder()).asFloatBuffer();
	static final FloatBuffer luzBuffer=ByteBuffer
			.allocateDirect(luz.length*4).order(ByteOrder.nativeOrder())
			.asFloatBuffer();
	static final FloatBuffer luzTexCoordBuffer=ByteBuffer
			.allocateDirect(luzTexCoord.length*4)
			.order(ByteOrder.nativeOrder()).asFloatBuffer();

	/**
	 * put advances the buffer position, so each buffer is rewound to 0; the position is where GL
	 * starts reading.
	 */
	static

	{
		solTexCoordsBuffer.put(solTexCoords).position(0);
		luzTexCoordBuffer.put(luzTexCoord).position(0);
	}


	/**
	 * Dome vertices at two resolutions that differ only in the third argument, 30 against 15; the
	 * texture and index arrays below use the matching 5,30 and 5,15 arguments.
	 */
	private static final float[] cielo=Modelado.sphere_points(8000f,5,30,Math.PI/2);
	private static final float[] cieloL=Modelado.sphere_points(8000f,5,15,Math.PI/2);
	private static final float[] texCoords=Modelado.meshPolar_texture(1,5,30);
	/**
	 * Indices are shorts and are drawn as GL_UNSIGNED_SHORT, so the dome must stay under 65536
	 * vertices.
	 */
	private static final short[] order=Modelado.meshPolar_order(5,30);
	private static final float[] texCoordsL=Modelado.meshPolar_texture(1,5,15);
	private static final short[] orderL=Modelado.meshPolar_order(5,15);
	/**
	 * Left empty here; init() fills it with a possibly rotated and translated copy of cielo.
	 */
	static final FloatBuffer cieloBuffer=ByteBuffer
			.allocateDirect(cielo.length*4).order(ByteOrder.nativeOrder())
			.asFloatBuffer();
	static final FloatBuffer texCoordsBuffer=ByteBuffer
			.allocateDirect(texCoords.length*4).order(ByteOrder.nativeOrder())
			.asFloatBuffer();
	/**
	 * Short buffers take 2 bytes per index, so the allocation is order.length*2.
	 */
	private static final ShortBuffer orderBuffer=ByteBuffer
			.allocateDirect(order.length*2).order(ByteOrder.nativeOrder())
			.asShortBuffer();
	static final FloatBuffer nubesBuffer=ByteBuffer
			.allocateDirect(nubes.length*4).order(ByteOrder.nativeOrder())
			.asFloatBuffer();
	static {
		texCoordsBuffer.put(texCoords).position(0);
		orderBuffer.put(order).position(0);
		nubesBuffer.put(nubes).position(0);
	}
	static final FloatBuffer cieloBufferL=ByteBuffer
			.allocateDirect(cieloL.length*4).order(ByteOrder.nativeOrder())
			.asFloatBuffer();
	static final FloatBuffer texCoordsBufferL=ByteBuffer
			.allocateDirect(texCoordsL.length*4).order(ByteOrder.nativeOrder())
			.asFloatBuffer();
	static final ShortBuffer orderBufferL=ByteBuffer
			.allocateDirect(orderL.length*2).order(ByteOrder.nativeOrder())
			.asShortBuffer();
	static {
		texCoordsBufferL.put(texCoordsL).position(0);
		orderBufferL.put(orderL).position(0);
		// Reset before rotating, because the array starts as (0,0,1) and rotX/rotY below act in
		// place on it.
		directionC[0]=0;
		directionC[1]=0;
		directionC[2]=1;
		// Without snow the light tilts by 74.7 degrees about X and then by PI/8 about Y; with snow
		// it tilts by PI/2 about X only.
		if(!Ciudad.nieve) {
			Modelado.rotX(directionC, -1.303760951239764); // -74.7 degrees
			Modelado.rotY(directionC, Math.PI/8);
		}else
			Modelado.rotX(directionC, -Math.PI/2);

		// Each factor is a base plus a scaled, clamped component of the light direction, so a face
		// turned away from the light keeps the base value. Without snow, a y component of 0.8
		// gives diffuseA = 0.8*0.75+0.5 = 1.1, and a component of 1 gives the maximum of 1.25.
		if(!Ciudad.nieve){
			diffuseA=Math.max(directionC[1], 0)*0.75f+0.5f;
			// diffuseI and diffuseD clamp opposite signs of the same x component, so at most one
			// of the pair rises above the base; diffuseF and diffuseT do the same with z.
			diffuseI=Math.max(-directionC[0], 0)*0.75f+0.5f;
			diffuseD=Math.max(directionC[0], 0)*0.75f+0.5f;
			Log.i("SOLC",""+directionC[0]);
			diffuseF=Math.max(directionC[2], 0)*0.75f+0.5f;
			diffuseT=Math.max(-directionC[2], 0)*0.75f+0.5f;
		}else{
			// With snow the spread is narrower and the base higher, so for components from 0 to 1
			// the factors range from 0.6 to 1.0.
			diffuseA=Math.max(directionC[1], 0)*0.4f+0.6f;
			diffuseI=Math.max(-directionC[0], 0)*0.4f+0.6f;
			diffuseD=Math.max(directionC[0], 0)*0.4f+0.6f;
			Log.i("SOLC",""+directionC[0]);
			diffuseF=Math.max(directionC[2], 0)*0.4f+0.6f;
			diffuseT=Math.max(-directionC[2], 0)*0.4f+0.6f;
		}
	}
	/**
	 * Must run before initCielo, which uploads the current cieloBuffer contents, and before
	 * drawSol and drawLuz, which read solBuffer and luzBuffer directly. It can be called again
	 * after paisaje changes, because it always rotates fresh clones.
	 */
	public static void init(){
		// Default angle, kept for paisaje 0.
		double angX=Math.PI/8; // 22.5 degrees
		double angY=0;
		// Values 1 to 5 each choose an angle; any other non-zero value sets angX to 0, so the sun
		// stays on the +z axis.
		if(GLRenderer.paisaje!=0){
			if(GLRenderer.paisaje==1){
				angX=Math.PI/2;
			}else if(GLRenderer.paisaje==2){
				angX=Math.PI/4;
			}else if(GLRenderer.paisaje==3){
				angX=Math.PI/16;
			}else if(GLRenderer.paisaje==4){
				// Uses the same rotations as the static block, so for paisaje 4 the direction ends
				// equal to directionC.
				if(!Ciudad.nieve) {
					angX=1.303760951239764; // 74.7 degrees
					angY=Math.PI/8;
				}else
					angX=Math.PI/2;
			}else if(GLRenderer.paisaje==5){
				// For paisaje 5 the choice follows MainActivity.atardecerPlaya, the same flag that
				// selects the sunset shaders in initSol and initLuz.
				if(MainActivity.atardecerPlaya)
					angX=3.076142806640006;
				else
					angX=Math.PI/2;
			}else
				angX=0;
		}
		// The angles are also stored in degrees, for example PI/8 becomes 22.5 and PI/2 becomes
		// 90.
		angleX=(float)Math.toDegrees(angX);
		angleY=(float)Math.toDegrees(angY);
		// Reset to (0,0,1) before rotating, so repeated calls never accumulate rotations.
		direction[0]=0;
		direction[1]=0;
		direction[2]=1;
		Modelado.rotX(direction, -angX);
		Modelado.rotY(direction, angY);
		Log.i("SOL",""+direction[0]);
		// Derived from directionC rather than direction, so it does not depend on the angles
		// picked above. For a y component of 0.5 it gives 0.75 for paisaje 1 and 0.75 for the
		// other paisajes as well, since 0.5*0.3+0.6 and 0.5*0.5+0.5 are equal there.
		if(GLRenderer.paisaje==1)
			diffuseA2=Math.max(directionC[1], 0)*0.3f+0.6f;
		else
			diffuseA2=Math.max(directionC[1], 0)*0.5f+0.5f;
		Log.e("CALOOR",""+diffuseA);
		// Clones keep sol and luz intact as templates for later calls.
		float[] a=sol.clone();
		float[] b=luz.clone();
		// The offset is applied before rotating, so for paisaje 0 the 18-unit lift is rotated
		// together with the quads.
		if(GLRenderer.paisaje==0){
			Modelado.translate(a, 0, 18, 0);
			Modelado.translate(b, 0, 18, 0);
		}
		Modelado.rotX(a, -angX);
		Modelado.rotY(a, angY);
		Modelado.rotX(b, -angX);
		Modelado.rotY(b, angY);
		// Rewinding after put lets the client-side pointers in drawSol and drawLuz read from the
		// first vertex.
		solBuffer.put(a).position(0);
		luzBuffer.put(b).position(0);
		a=cielo.clone();
		b=cieloL.clone();
		// For paisaje 0 the dome is turned about Y and then raised by 18; unlike the sun quads,
		// this translation is applied after rotating and is not itself rotated.
		if(GLRenderer.paisaje==0){
			Modelado.rotY(a,2.785);
			Modelado.translate(a, 0, 18, 0);
			Modelado.rotY(b, 2.785);
			Modelado.translate(b, 0, 18, 0);
		}
		cieloBuffer.put(a).position(0);
		cieloBufferL.put(b).position(0);
	}
	static float angleX,angleY;
	/**
	 * Builds the sun program from vertexShaderCode and caches its handles; errors are only logged,
	 * and the method continues with the failed object.
	 */
	public static void initSol() {
		int status[]=new int[1];

		int vertexShader= GLES20.glCreateShader(GLES20.GL_VERTEX_SHADER);
		if (vertexShader==0)
			Log.e("SOL","Creating vertexShader");
		GLES20.glShaderSource(vertexShader,vertexShaderCode);

		GLES20.glCompileShader(vertexShader);
		GLES20.glGetShaderiv(vertexShader,
				GLES20.GL_COMPILE_STATUS, status, 0);
		if (status[0]==0)
			Log.e("SOL","Compiling vertexShader");
		int fragmentShader= GLES20.glCreateShader(GLES20.GL_FRAGMENT_SHADER);
		if (fragmentShader==0)
			Log.e("SOL","Creating fragmentShader");

		// The sunset variant tints the sun: a texel red value a gives colour (1, 0.2a+0.8,
		// 0.3a+0.7) with alpha a, so a=0 is a fully transparent (1,0.8,0.7) and a=1 is opaque
		// white.
		if(GLRenderer.paisaje==3||(GLRenderer.paisaje==5&&MainActivity.atardecerPlaya))
			GLES20.glShaderSource(fragmentShader,fragmentShaderCodeOeste);
		else
			GLES20.glShaderSource(fragmentShader,fragmentShaderCode);
		GLES20.glCompileShader(fragmentShader);
		GLES20.glGetShaderiv(fragmentShader,
				GLES20.GL_COMPILE_STATUS, status, 0);
		if (status[0]==0)
			Log.e("SOL","Compiling fragmentShader1");
		program= GLES20.glCreateProgram();
		if (program==0)
			Log.e("SOL","Creating program");
		GLES20.glAttachShader(program, vertexShader);
		GLES20.glAttachShader(program, fragmentShader);
		GLES20.glLinkProgram(program);
		GLES20.glGetProgramiv(program,
				GLES20.GL_LINK_STATUS, status, 0);
		if (status[0]==0)
			Log.e("SOL","Compiling program");

		// drawSol relies on these handles, so this method must run before the first drawSol.
		viewProjHandle=GLES20.glGetUniformLocation(program, "viewProj");
		posHandle=GLES20.glGetAttribLocation(program, "pos");
		texCoordsHandle=GLES20.glGetAttribLocation(program, "a_texCoords");
		textureHandle=GLES20.glGetUniformLocation(program, "texture");
	}
	/**
	 * Uploads both dome meshes to GL buffers and builds the dome program, which draws the plain
	 * texture colour. Run it after init(), because the vertex buffers are copied here and init()
	 * changes only the client-side copies afterwards.
	 */
	public static void initCielo() {
		int status[]=new int[1];

		// Sizes are capacity()*4 bytes for floats and *2 for shorts; glBufferData copies from each
		// buffer's current position, which the static blocks and init() left at 0.
		GLES20.glGenBuffers(2,vbo,0);
		GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, vbo[0]);
		GLES20.glBufferData(GLES20.GL_ARRAY_BUFFER,
				cieloBuffer.capacity()*4,
				cieloBuffer,GLES20.GL_STATIC_DRAW);
		GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, vbo[1]);
		GLES20.glBufferData(GLES20.GL_ARRAY_BUFFER,
				texCoordsBuffer.capacity()*4,
				texCoordsBuffer,GLES20.GL_STATIC_DRAW);
		GLES20.glGenBuffers(1,ibo,0);
		GLES20.glBindBuffer(GLES20.GL_ELEMENT_ARRAY_BUFFER, ibo[0]);
		GLES20.glBufferData(GLES20.GL_ELEMENT_ARRAY_BUFFER,
				orderBuffer.capacity()*2,
				orderBuffer,GLES20.GL_STATIC_DRAW);
		GLES20.glGenBuffers(2,vboL,0);
		GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, vboL[0]);
		GLES20.glBufferData(GLES20.GL_ARRAY_BUFFER,
				cieloBufferL.capacity()*4,
				cieloBufferL,GLES20.GL_STATIC_DRAW);
		GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, vboL[1]);
		GLES20.glBufferData(GLES20.GL_ARRAY_BUFFER,
				texCoordsBufferL.capacity()*4,
				texCoordsBufferL,GLES20.GL_STATIC_DRAW);
		GLES20.glGenBuffers(1,iboL,0);
		GLES20.glBindBuffer(GLES20.GL_ELEMENT_ARRAY_BUFFER, iboL[0]);
		GLES20.glBufferData(GLES20.GL_ELEMENT_ARRAY_BUFFER,
				orderBufferL.capacity()*2,
				orderBufferL,GLES20.GL_STATIC_DRAW);

		// Unbinding is needed because drawSol and drawLuz pass client-side buffers; with a VBO
		// still bound, GL would read their pointers as offsets into that VBO.
		GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);
		GLES20.glBindBuffer(GLES20.GL_ELEMENT_ARRAY_BUFFER, 0);

		int vertexShader= GLES20.glCreateShader(GLES20.GL_VERTEX_SHADER);
		if (vertexShader==0)
			Log.e("CIELO","Creating vertexShader");
		GLES20.glShaderSource(vertexShader,vertexShaderCode);
		GLES20.glCompileShader(vertexShader);
		GLES20.glGetShaderiv(vertexShader,
				GLES20.GL_COMPILE_STATUS, status, 0);
		if (status[0]==0)
			Log.e("CIELO","Compiling vertexShader");
		int fragmentShader= GLES20.glCreateShader(GLES20.GL_FRAGMENT_SHADER);
		if (fragmentShader==0)
			Log.e("CIELO","Creating fragmentShader");
		// fragmentShaderCode2 outputs the sampled texel unchanged, so the dome shows the CIELO
		// texture as it is.
		GLES20.glShaderSource(fragmentShader,fragmentShaderCode2);
		GLES20.glCompileShader(fragmentShader);
		GLES20.glGetShaderiv(fragmentShader,
				GLES20.GL_COMPILE_STATUS, status, 0);
		if (status[0]==0)
			Log.e("CIELO","Compiling fragmentShader");
		program2= GLES20.glCreateProgram();
		if (program2==0)
			Log.e("CIELO","Creating program");
		GLES20.glAttachShader(program2, vertexShader);
		GLES20.glAttachShader(program2, fragmentShader);
		GLES20.glLinkProgram(program2);
		GLES20.glGetProgramiv(program2,
				GLES20.GL_LINK_STATUS, status, 0);
		if (status[0]==0)
			Log.e("CIELO","Compiling program");


		viewProjHandle2=GLES20.glGetUniformLocation(program2, "viewProj");
		posHandle2=GLES20.glGetAttribLocation(program2, "pos");
		texCoordsHandle2=GLES20.glGetAttribLocation(program2, "a_texCoords");
		textureHandle2=GLES20.glGetUniformLocation(program2, "texture");
	}
	/**
	 * Handles for the sun program built by initSol.
	 */
	static int viewProjHandle,posHandle,texCoordsHandle,textureHandle,program;

	/**
	 * Handles for the glow program built by initLuz; the shadow-related ones are looked up only
	 * for the shader variants that declare those uniforms.
	 */
	static int viewProjHandle4,posHandle4,texCoordsHandle4,textureHandle4,program4;
	static int camaraHandle4,mapaSombrasHandle4,invertHandle4,repHandle4;

	/**
	 * Handles for the dome program built by initCielo, shared by drawCielo and drawCieloL.
	 */
	static int viewProjHandle2,posHandle2,texCoordsHandle2,textureHandle2,program2;

	/**
	 * Picks the glow shaders by landscape, using the same condition as drawLuz. Paisaje 4, and 5
	 * without sunset, use the Up pair, which has no shadow lookup. Paisaje 3 uses the Oeste pair,
	 * 5 with sunset uses the Playa vertex shader with the Oeste fragment shader, and the rest use
	 * the default pair.
	 */
	public static void initLuz() {
		int status[]=new int[1];


		int vertexShader= GLES20.glCreateShader(GLES20.GL_VERTEX_SHADER);
		if (vertexShader==0)
			Log.e("SOL","Creating vertexShader");
		if(GLRenderer.paisaje!=4&&(GLRenderer.paisaje!=5||MainActivity.atardecerPlaya)) {
			if(GLRenderer.paisaje==3)
				GLES20.glShaderSource(vertexShader,vertexShaderCode4Oeste);
			else if(GLRenderer.paisaje==5&&MainActivity.atardecerPlaya)
				GLES20.glShaderSource(vertexShader,vertexShaderCode4Playa);
			else
				GLES20.glShaderSource(vertexShader,vertexShaderCode4);
		}
		else
			GLES20.glShaderSource(vertexShader,vertexShaderCode4Up);
		GLES20.glCompileShader(vertexShader);
		GLES20.glGetShaderiv(vertexShader,
				GLES20.GL_COMPILE_STATUS, status, 0);
		if (status[0]==0)
			Log.e("SOL","Compiling vertexShader");
		int fragmentShader= GLES20.glCreateShader(GLES20.GL_FRAGMENT_SHADER);
		if (fragmentShader==0)
			Log.e("SOL","Creating fragmentShader");
		if(GLRenderer.paisaje==3||(GLRenderer.paisaje==5&&MainActivity.atardecerPlaya))
			GLES20.glShaderSource(fragmentShader,fragmentShaderCode4Oeste);
		else if(GLRenderer.paisaje==4||(GLRenderer.paisaje==5&&!MainActivity.atardecerPlaya))
			GLES20.glShaderSource(fragmentShader,fragmentShaderCode4Up);
		else
			GLES20.glShaderSource(fragmentShader,fragmentShaderCode4);
		GLES20.glCompileShader(fragmentShader);
		GLES20.glGetShaderiv(fragmentShader,
				GLES20.GL_COMPILE_STATUS, status, 0);
		if (status[0]==0)
			Log.e("SOL","Compiling fragmentShader4");
		program4= GLES20.glCreateProgram();
		if (program4==0)
			Log.e("SOL","Creating program");
		GLES20.glAttachShader(program4, vertexShader);
		GLES20.glAttachShader(program4, fragmentShader);
		GLES20.glLinkProgram(program4);
		GLES20.glGetProgramiv(program4,
				GLES20.GL_LINK_STATUS, status, 0);
		if (status[0]==0)
			Log.e("SOL","Compiling program");

		viewProjHandle4=GLES20.glGetUniformLocation(program4, "viewProj");
		posHandle4=GLES20.glGetAttribLocation(program4, "pos");
		texCoordsHandle4=GLES20.glGetAttribLocation(program4, "a_texCoords");
		textureHandle4=GLES20.glGetUniformLocation(program4, "texture");
		// These uniforms exist only in the shadow-reading vertex shaders, so this condition must
		// match the one used above for choosing them.
		if(GLRenderer.paisaje!=4&&(GLRenderer.paisaje!=5||MainActivity.atardecerPlaya)){
			camaraHandle4=GLES20.glGetUniformLocation(program4,"camara");
			mapaSombrasHandle4=GLES20.glGetUniformLocation(program4,"mapaSombras");
			invertHandle4=GLES20.glGetUniformLocation(program4,"invert");
		}
		// Only vertexShaderCode4Playa declares rep.
		if(GLRenderer.paisaje==5&&MainActivity.atardecerPlaya)
			repHandle4=GLES20.glGetUniformLocation(program4,"rep");
	}

	/**
	 * Draws the sun quad from client-side buffers. The sampler is set to unit 0 without calling
	 * glActiveTexture, so the bind below lands on unit 0 only because the other draw methods
	 * restore GL_TEXTURE0 when they finish.
	 */
	public static void drawSol(float[] viewProj){
		GLES20.glUseProgram(program);

		GLES20.glUniformMatrix4fv(viewProjHandle,1,false,viewProj,0);

		// Enable the position and texture coordinate attributes.
		GLES20.glEnableVertexAttribArray(posHandle);
		GLES20.glEnableVertexAttribArray(texCoordsHandle);

		GLES20.glUniform1i(textureHandle,0);

		// Stride 12 is three floats of 4 bytes each, and stride 8 is two floats.
		GLES20.glVertexAttribPointer(posHandle, 3, GLES20.GL_FLOAT,
				false,12, solBuffer);
		GLES20.glVertexAttribPointer(texCoordsHandle, 2, GLES20.GL_FLOAT,
				false,8, solTexCoordsBuffer);

		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D,Textures.textures[Textures.CIELO]);
		// Four vertices as a strip make the two triangles of the quad.
		GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP,0,4);

		GLES20.glDisableVertexAttribArray(posHandle);
		GLES20.glDisableVertexAttribArray(texCoordsHandle);
	}

	/**
	 * Draws the full-resolution dome from its VBOs, with the sky texture on unit 1.
	 */
	public static void drawCielo(float[] viewProj){
		GLES20.glUseProgram(program2);
		GLES20.glUniformMatrix4fv(viewProjHandle2,1,false,viewProj,0);
		GLES20.glEnableVertexAttribArray(posHandle2);
		GLES20.glEnableVertexAttribArray(texCoordsHandle2);
		GLES20.glActiveTexture(GLES20.GL_TEXTURE1);
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D,Textures.textures[Textures.CIELO]);
		GLES20.glUniform1i(textureHandle2,1);
		// Switching back to unit 0 keeps later texture binds, such as the one in drawSol, on the
		// unit their samplers expect.
		GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
		GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, vbo[0]);
		GLES20.glVertexAttribPointer(posHandle2, 3, GLES20.GL_FLOAT,
				false,0, 0);
		GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, vbo[1]);
		GLES20.glVertexAttribPointer(texCoordsHandle2, 2, GLES20.GL_FLOAT,
				false,0, 0);
		GLES20.glBindBuffer(GLES20.GL_ELEMENT_ARRAY_BUFFER, ibo[0]);
		// The index count comes from the Java array that was uploaded into ibo, so the two stay
		// the same length.
		GLES20.glDrawElements(GLES20.GL_TRIANGLES,order.length,
				GLES20.GL_UNSIGNED_SHORT,0);

		GLES20.glDisableVertexAttribArray(posHandle2);
		GLES20.glDisableVertexAttribArray(texCoordsHandle2);
		// Unbinding keeps later client-side pointer draws from being read as VBO offsets.
		GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);
		GLES20.glBindBuffer(GLES20.GL_ELEMENT_ARRAY_BUFFER, 0);
	}

	/**
	 * Same as drawCielo, but uses the lower-resolution buffers and orderL's index count.
	 */
	public static void drawCieloL(float[] viewProj){
		GLES20.glUseProgram(program2);
		GLES20.glUniformMatrix4fv(viewProjHandle2,1,false,viewProj,0);
		GLES20.glEnableVertexAttribArray(posHandle2);
		GLES20.glEnableVertexAttribArray(texCoordsHandle2);
		GLES20.glActiveTexture(GLES20.GL_TEXTURE1);
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D,Textures.textures[Textures.CIELO]);
		GLES20.glUniform1i(textureHandle2,1);
		GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
		GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, vboL[0]);
		GLES20.glVertexAttribPointer(posHandle2, 3, GLES20.GL_FLOAT,
				false,0, 0);
		GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, vboL[1]);
		GLES20.glVertexAttribPointer(texCoordsHandle2, 2, GLES20.GL_FLOAT,
				false,0, 0);
		GLES20.glBindBuffer(GLES20.GL_ELEMENT_ARRAY_BUFFER, iboL[0]);
		GLES20.glDrawElements(GLES20.GL_TRIANGLES,orderL.length,
				GLES20.GL_UNSIGNED_SHORT,0);

		GLES20.glDisableVertexAttribArray(posHandle2);
		GLES20.glDisableVertexAttribArray(texCoordsHandle2);
		GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);
		GLES20.glBindBuffer(GLES20.GL_ELEMENT_ARRAY_BUFFER, 0);
	}

	/**
	 * Light factors set in the static block; diffuseA2 is set by init().
	 */
	static float diffuseA, diffuseI, diffuseD, diffuseF, diffuseT;
	static float diffuseA2;
	/**
	 * Draws the glow quad. When invert is true, the shader outputs 1 minus the shadow-based light
	 * value, so the glow appears where the camera is shadowed instead.
	 */
	public static void drawLuz(float[] viewProj,boolean invert){
		float inv=invert?1:0;

		GLES20.glUseProgram(program4);

		GLES20.glUniformMatrix4fv(viewProjHandle4,1,false,viewProj,0);

		// Enable the position and texture coordinate attributes.
		GLES20.glEnableVertexAttribArray(posHandle4);
		GLES20.glEnableVertexAttribArray(texCoordsHandle4);

		GLES20.glActiveTexture(GLES20.GL_TEXTURE1);
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D,Textures.textures[Textures.CIELO]);
		GLES20.glUniform1i(textureHandle4,1);
		// Same condition initLuz used to pick a shadow-reading shader; outside it the camera,
		// shadow map and invert handles were never looked up.
		if(GLRenderer.paisaje!=4&&(GLRenderer.paisaje!=5||MainActivity.atardecerPlaya)){
			GLES20.glActiveTexture(GLES20.GL_TEXTURE2);
			GLES20.glBindTexture(GLES20.GL_TEXTURE_2D,Textures.textures[Textures.MAPA_SOMBRAS]);
			GLES20.glUniform1i(mapaSombrasHandle4,2);
			// camara supplies the shadow map coordinates in x and z, the height compared with the
			// map in y, and a factor in w that scales the result.
			GLES20.glUniform4f(camaraHandle4,
					MainActivity.camaraLuz[0],
					MainActivity.camaraLuz[1],
					MainActivity.camaraLuz[2],
					MainActivity.camaraLuz[3]
			);
			GLES20.glUniform1f(invertHandle4,inv);
		}
		// rep controls the shadow sample in the Playa shader as rep.x*mix(1, texel, rep.y). With
		// repZ<0, (0,1) gives 0, so the shadow height becomes -3. With repZ>0, (1,0) gives 1 per
		// channel, so it becomes 58.33333333*3-3 = 172. Only repZ==0 gives (1,1), which uses the
		// real texel.
		if(GLRenderer.paisaje==5&&MainActivity.atardecerPlaya){
			if(MainActivity.repZ<0)
				GLES20.glUniform2f(repHandle4,0f,1f);
			else if(MainActivity.repZ>0)
				GLES20.glUniform2f(repHandle4,1f,0f);
			else
				GLES20.glUniform2f(repHandle4,1f,1f);
		}


		// Restores unit 0 as the active texture unit for the draw calls that follow.
		GLES20.glActiveTexture(GLES20.GL_TEXTURE0);

		GLES20.glVertexAttribPointer(posHandle4, 3, GLES20.GL_FLOAT,
				false,12, luzBuffer);
		GLES20.glVertexAttribPointer(texCoordsHandle4, 2, GLES20.GL_FLOAT,
				false,8, luzTexCoordBuffer);
		GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP,0,4);

		GLES20.glDisableVertexAttribArray(posHandle4);
		GLES20.glDisableVertexAttribArray(texCoordsHandle4);
	}


	/* Fragment shaders de sol y luz */

	private static final String fragmentShaderCode =
			"precision mediump float;"+
					"uniform sampler2D texture;"+
					"varying vec2 v_texCoords;"+
					"void main(){"+
					"gl_FragColor=vec4(1.0,1.0,1.0,texture2D(texture,v_texCoords).r*1.5);" +
					"}";



	/**
	 * Alpha is the texel red value times the per-vertex luz value, doubled; colour is white.
	 */
	private static final String fragmentShaderCode4 =
			"precision mediump float;"+
					"uniform sampler2D texture;"+
					"varying vec2 v_texCoords;"+
					"varying float luz;"+
					"void main(){"+
					"gl_FragColor=vec4(1.0,1.0,1.0,texture2D(texture,v_texCoords).r*luz*2.0);" +
					"}";

	/**
	 * Paired with the Up vertex shader, so there is no luz factor: alpha is just twice the red
	 * value.
	 */
	private static final String fragmentShaderCode4Up =
			"precision mediump float;"+
					"uniform sampler2D texture;"+
					"varying vec2 v_texCoords;"+
					"void main(){"+
					"gl_FragColor=vec4(1.0,1.0,1.0,texture2D(texture,v_texCoords).r*2.0);" +
					"}";

	/**
	 * Same alpha as fragmentShaderCode4 but with a fixed colour of (0.7, 0.42, 0.0).
	 */
	private static final String fragmentShaderCode4Oeste =
			"precision mediump float;"+
					"uniform sampler2D texture;"+
					"varying vec2 v_texCoords;"+
					"varying float luz;"+
					"void main(){"+
					"gl_FragColor=vec4(vec3(1.0*0.7,0.6*0.7,0.0),texture2D(texture,v_texCoords).r*luz*2.0);" +
					"}";

	/* Fragment shader de cielo */

	private static final String fragmentShaderCode2 =
			"precision mediump float;"+
					"uniform sampler2D texture;"+
					"varying vec2 v_texCoords;"+
					"void main(){"+
					"gl_FragColor=texture2D(texture,v_texCoords);"+
					"}";

	/* Fragment shader de sol al atardecer */

	private static final String fragmentShaderCodeOeste =
			"precision mediump float;"+
					"uniform sampler2D texture;"+
					"varying vec2 v_texCoords;"+
					"void main(){"+
					"float a=texture2D(texture,v_texCoords).r;"+
					"gl_FragColor=vec4(1.0,0.2*a+0.8,0.3*a+0.7,a);"+
					"}";

	/* Vertex shader de sol y cielo */

	private static final String vertexShaderCode =
			"uniform mat4 viewProj;"+
					"attribute vec4 pos;"+
					"attribute vec2 a_texCoords;"+
					"varying vec2 v_texCoords;"+
					"void main(){"+
					"v_texCoords=a_texCoords;"+
					"gl_Position=viewProj*pos;"+
					"}";
	/* Vertex shaders de luz */

	private static final String vertexShaderCode4Up =
			"uniform mat4 viewProj;"+
					"attribute vec4 pos;"+
					"attribute vec2 a_texCoords;"+
					"varying vec2 v_texCoords;"+
					"void main(){"+
					"v_texCoords=a_texCoords;"+
					"gl_Position=viewProj*pos;"+
					"}";
	/**
	 * The shadow height is 100 times the sum of the map's RGB at camara.xz, so it ranges from 0 to
	 * 300. luz ramps smoothly from 0 when camara.y is 10 below that height to 1 when it is 5
	 * above, then is scaled by camara.w. For example, with an RGB sum of 0.5 the height is 50, so
	 * camera heights of 40 and 55 give 0 and full w. It depends only on uniforms, so all four
	 * vertices get the same value.
	 */
	private static final String vertexShaderCode4 =
			"uniform mat4 viewProj;"+
					"attribute vec4 pos;"+
					"attribute vec2 a_texCoords;"+
					"varying vec2 v_texCoords;"+
					"uniform sampler2D mapaSombras;"+
					"uniform vec4 camara;"+
					"uniform float invert;"+ //0 por false
					"varying float luz;"+
					"void main(){"+
					"v_texCoords=a_texCoords;"+
					"vec3 sombraRGB=texture2D(mapaSombras,camara.xz).rgb;"+
					"float sombra=100.0*(sombraRGB.r+sombraRGB.g+sombraRGB.b);"+
					"luz=smoothstep(sombra-10.0,sombra+5.0,camara.y)*camara.w;"+
					"luz=mix(luz,1.0-luz,invert);"+
					"gl_Position=viewProj*pos;"+
					"}";

	/**
	 * Clamps the map's second coordinate to 0.01 to 0.99 before sampling and uses a scale of
	 * 58.33333333 with an offset of -3, so an RGB sum of 3 puts the height at 172; rep can replace
	 * the sample, as set in drawLuz.
	 */
	private static final String vertexShaderCode4Playa =
			"uniform mat4 viewProj;"+
					"attribute vec4 pos;"+
					"attribute vec2 a_texCoords;"+
					"varying vec2 v_texCoords;"+
					"uniform sampler2D mapaSombras;"+
					"uniform vec4 camara;"+
					"uniform vec2 rep;"+
					"varying float luz;"+
					"uniform float invert;"+ //0 por false
					"void main(){"+
					"v_texCoords=a_texCoords;"+
					"vec2 camara2=camara.xz;"+
					"camara2.y=clamp(camara2.y,0.01,0.99);"+
					"vec3 sombraRGB=rep.x*mix(vec3(1.0),texture2D(mapaSombras,camara2).rgb,rep.y);"+ //Importante anular sombra segun rep
					"float sombra=58.33333333*(sombraRGB.r+sombraRGB.g+sombraRGB.b)-3.0;"+
					"luz=smoothstep(sombra-10.0,sombra+5.0,camara.y)*camara.w;"+
					"luz=mix(luz,1.0-luz,invert);"+
					"gl_Position=viewProj*pos;"+
					"}";

	/**
	 * Same shadow test as vertexShaderCode4; paisaje 3 uses it together with the orange
	 * fragmentShaderCode4Oeste.
	 */
	private static final String vertexShaderCode4Oeste =
			"uniform mat4 viewProj;"+
					"attribute vec4 pos;"+
					"attribute vec2 a_texCoords;"+
					"varying vec2 v_texCoords;"+
					"uniform sampler2D mapaSombras;"+
					"uniform vec4 camara;"+
					"uniform float invert;"+ //0 por false
					"varying float luz;"+
					"void main(){"+
					"v_texCoords=a_texCoords;"+
					"vec3 sombraRGB=texture2D(mapaSombras,camara.xz).rgb;"+
					"float sombra=100.0*(sombraRGB.r+sombraRGB.g+sombraRGB.b);"+
					"luz=smoothstep(sombra-10.0,sombra+5.0,camara.y)*camara.w;"+
					"luz=mix(luz,1.0-luz,invert);"+
					"gl_Position=viewProj*pos;"+
					"}";
}
