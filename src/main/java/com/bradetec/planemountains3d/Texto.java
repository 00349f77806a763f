package com.bradetec.planemountains3d;

import android.opengl.GLES20;
import android.util.Log;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

public class Texto {
	static int program;
	
	static int   viewProjHandle;
	static int   posHandle;
	static int   texCoordsHandle;
	static int   textureHandle;
	static int   movHandle;
	static int   sizeHandle;
	static int   colorHandle;
	
	private static final String vertexShaderCode =
			"uniform mat4 viewProj;"+
			"attribute vec2 pos;"+
			"attribute vec2 a_texCoords;"+
			"varying vec2 v_texCoords;"+
			"uniform vec4 mov;"+
			"uniform vec4 size;"+
			"void main()"+
			"{"+
			"v_texCoords=vec2(a_texCoords.x*size.z+mov.z,a_texCoords.y*size.w+mov.w);"+
			"vec2 pos2=vec2(pos.x*size.x+mov.x,pos.y*size.y+mov.y);"+
			"gl_Position=viewProj*vec4(pos2.x,pos2.y,1.0,1.0);"+
			"}";
	// size.xy escala la posicion, size.zw escala las coordenadas de textura
	
	private static final String fragmentShaderCode =
			"precision mediump float;"+
			"uniform sampler2D texture;"+
			"varying vec2 v_texCoords;"+
			"uniform vec3 color;"+
			"void main()"+
			"{"+
			"vec4 tex=texture2D(texture,v_texCoords);"+
			"gl_FragColor=vec4(color,tex.r);"+
			"}";
    
	
	/**
	 * Four vertices of a unit square in triangle-strip order; the texture coordinates use the same
	 * order, so each corner maps to the matching atlas corner.
	 */
	static final float points[]=
        {0.0f, 1f, 0.0f,0f, 1f, 1f, 1f, 0f};

	static final float texCoord[]=
        {0.0f, 1f, 0.0f,0f, 1f, 1f, 1f, 0f};
	
	
	
	// Buffers para los vertices y las coordenadas de textura.
    static final FloatBuffer pointsBuffer;
    static final FloatBuffer texCoordBuffer;
    
    static
    {
    	// Four bytes per float; native byte order is needed so GL reads the client-side arrays
    	// correctly.
    	ByteBuffer bb = ByteBuffer.allocateDirect(points.length*4);
        bb.order(ByteOrder.nativeOrder());
        pointsBuffer = bb.asFloatBuffer();
		pointsBuffer.put(points);
	    pointsBuffer.position(0);
	    ByteBuffer bb2 = ByteBuffer.allocateDirect(texCoord.length*4);
        bb2.order(ByteOrder.nativeOrder());
        texCoordBuffer = bb2.asFloatBuffer();
		texCoordBuffer.put(texCoord);
	    texCoordBuffer.position(0);
    }
    
    
    
    /**
     * Must run on the GL thread with a current context before draw; failures are only logged, so a
     * zero program or a handle of -1 passes on silently.
     */
    public static void init()
    {
    	int vertexShader = GLES20.glCreateShader(GLES20.GL_VERTEX_SHADER);
    	if(vertexShader == 0)
		{
			Log.e("FBO", "Creating vertexShader");
		}
    	
    	GLES20.glShaderSource(vertexShader, vertexShaderCode);
    	GLES20.glCompileShader(vertexShader);
    	
    	// Check for compile errors.
		int[] compileStatus = new int[1];
		GLES20.glGetShaderiv(vertexShader, GLES20.GL_COMPILE_STATUS, compileStatus, 0);
		if(compileStatus[0] == 0)
		{
			Log.e("FBO", "Compiling vertexShader");
		}
		
    	int fragmentShader = GLES20.glCreateShader(GLES20.GL_FRAGMENT_SHADER);
    	if(fragmentShader == 0)
		{
			Log.e("FBO", "Creating fragmentShader");
		}
    	
    	GLES20.glShaderSource(fragmentShader, fragmentShaderCode);
    	GLES20.glCompileShader(fragmentShader);
    	
    	// Check for compile errors.
		GLES20.glGetShaderiv(fragmentShader, GLES20.GL_COMPILE_STATUS, compileStatus, 0);
		if(compileStatus[0] == 0)
		{
			Log.e("FBO", "Compiling fragmentShader");
		}
		
    	
		// Create empty OpenGL ES Program.
		program = GLES20.glCreateProgram();
		if(program == 0)
		{
			Log.e("FBO", "Creating program");
		}
		
		// Add the vertex and fragment shaders to program.
		GLES20.glAttachShader(program, vertexShader);
		GLES20.glAttachShader(program, fragmentShader);
		GLES20.glLinkProgram(program);
		
		// Check for linking errors.
		GLES20.glGetProgramiv(program, GLES20.GL_LINK_STATUS, compileStatus, 0);
		if(compileStatus[0] == 0)
		{
			Log.e("FBO", "Compiling programx");
		}
		
		// Get locations of attributes and uniforms from the program.
		viewProjHandle 		= GLES20.glGetUniformLocation(program, "viewProj");
		posHandle       	= GLES20.glGetAttribLocation (program, "pos");
	    texCoordsHandle		= GLES20.glGetAttribLocation (program, "a_texCoords");
	    textureHandle 		= GLES20.glGetUniformLocation(program, "texture");
	    movHandle 			= GLES20.glGetUniformLocation(program, "mov");
	    sizeHandle 			= GLES20.glGetUniformLocation(program, "size");
	    colorHandle 		= GLES20.glGetUniformLocation(program, "color");
    	
    }
    
	static int segundosU=0;
	static int segundosD=0;
	static int minutos=0;
	static int fpsU;
	static int fpsD;
    
    /**
     * viewProj must be a 16-float column-major matrix; it is uploaded untransposed.
     */
    public static void draw(float[] viewProj)
    {
    	// Set the vertex program, specifying which shaders to use.
    	GLES20.glUseProgram(program);

    	GLES20.glUniformMatrix4fv(viewProjHandle, 1, false, viewProj, 0);
    	
		GLES20.glEnableVertexAttribArray(posHandle);
		GLES20.glEnableVertexAttribArray(texCoordsHandle);

		// Bind the texture to the first unit.
		GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
		// Slot PARTICULA of Textures.textures must hold the digit atlas; only its red channel is
		// used, as the alpha of the fragment colour.
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, Textures.textures[Textures.PARTICULA]);

		// Tell the texture uniform sampler to use the texture in the active texture unit 0.
		GLES20.glUniform1i(textureHandle, 0);

		// Prepare the texture coordinates, this maps the texture to a square.
		GLES20.glVertexAttribPointer(posHandle, 2, GLES20.GL_FLOAT, false, 2*4, pointsBuffer);
    	GLES20.glVertexAttribPointer(texCoordsHandle, 2, GLES20.GL_FLOAT, false, 2*4, texCoordBuffer);
    	
    	float res2;
		// In V3D mode each quad's width is doubled, and the x offsets below scale by res2 too, so
		// the digits stay evenly spaced.
		if(GLRenderer.V3D) res2=2.0f;
		else res2=1.0f;

    	// size.y is negative, so each quad is flipped vertically around mov.y; size.zw picks a
    	// 0.09375 by 0.125 cell of the atlas, so digit n starts at u = n*0.09375.
    	GLES20.glUniform4f(sizeHandle, 0.06f*res2, -0.08f, 0.09375f, 0.125f);
    	if(MainActivity.modo==0)
    	{
    		// Red and green follow Circuitos.mal and Circuitos.bien, capped at 0.7 so the colour
    		// never reaches full intensity.
    		GLES20.glUniform3f(colorHandle, Math.min(Circuitos.mal,0.7f), Math.min(Circuitos.bien,.7f), 0.0f);
    		// Digitos: unidades de segundo, decenas de segundo y minutos.
    		GLES20.glUniform4f(movHandle, GLRenderer.radio-0.06f*res2-0.05f, 0.95f, segundosU*0.09375f, 0.625f);
	    	GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
    		GLES20.glUniform4f(movHandle, GLRenderer.radio-0.12f*res2-0.05f, 0.95f, segundosD*0.09375f, 0.625f);
	    	GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
	    	GLES20.glUniform4f(movHandle, GLRenderer.radio-0.21f*res2-0.05f, 0.95f, minutos*0.09375f, 0.625f);
	    	GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
	    	
	    	// Separador entre minutos y segundos, de medio ancho.
	    	GLES20.glUniform4f(Texto.sizeHandle, 0.03f*res2, -0.08f, 0.046875f, 0.125f);
	    	// The separator texel comes from u = 9*0.0625 and v = 0.75, a different row from the
	    	// digits at v = 0.625; its x of 0.15*res2 falls between the tens of seconds and the
	    	// minutes.
	    	GLES20.glUniform4f(movHandle, GLRenderer.radio-0.14999999f*res2-0.05f, 0.95f, 9.0f*0.0625f, 0.75f);
	    	GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
	    	
	    	// disable buffers
	    	GLES20.glDisableVertexAttribArray(posHandle);
	    	GLES20.glDisableVertexAttribArray(texCoordsHandle);
	    	
	    	GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);
	    	GLES20.glBindBuffer(GLES20.GL_ELEMENT_ARRAY_BUFFER, 0);
    	}
    }
    
    
}
