/*
 * Draws foam in a fixed orthographic space of ±80 units, with a pair of off-screen framebuffers
 * whose textures hold the accumulated image. draw first redraws the texture at index 1-actual
 * across the whole area, offset by the player's horizontal movement and faded toward a circular
 * edge. When dibujar is set, it then stamps a small foam sprite at the centre. initFBO creates the
 * two framebuffer/texture pairs, and init builds the shader and projection; both need a current GL
 * context before draw.
 */
package com.bradetec.planemountains3d;

import android.opengl.GLES20;
import android.opengl.Matrix;
import android.util.Log;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

public class Espuma {

	/**
	 * Half-width of the orthographic area, and also the divisor in the vertex shader, so v_alpha
	 * spans -1..1 across it.
	 */
	static final float lado=80.0f;
	/**
	 * Half-width of the centre sprite: 8 of the 160 units, which is about 26 texels of a 512
	 * texture.
	 */
	private static final float ancho=4.0f;
	
	private static final float[] projection=new float[16];
	
	/**
	 * Four corners in triangle-strip order (top-left, bottom-left, top-right, bottom-right);
	 * imagen uses the same order.
	 */
	static final float cuadro[] = {
		-ancho,+ancho, 0.0f,
		-ancho,-ancho, 0.0f,
		+ancho,+ancho, 0.0f,
		+ancho,-ancho, 0.0f,
	};
	
	static final float imagen[] = {
		-lado,+lado, 0.0f,
		-lado,-lado, 0.0f,
		+lado,+lado, 0.0f,
		+lado,-lado, 0.0f,
	};
	
	static final FloatBuffer cuadroBuffer;
	static final FloatBuffer imagenBuffer;
	
	/**
	 * Samples only the 0..0.125 corner of a texture, one eighth along each axis.
	 */
	static final float cuadroTexCoords[] = {
		0.000f, 0.125f,
		0.000f, 0.000f,
		0.125f, 0.125f,
		0.125f, 0.000f,
	};
	
	static final FloatBuffer cuadroTexCoordsBuffer;
	
    static {        
        // Direct, native-order buffers are what GLES20 pointer calls read. Four bytes per float,
        // and position is reset to 0 so GL reads from the first vertex.
        ByteBuffer buf=ByteBuffer.allocateDirect(cuadro.length*4);
        buf.order(ByteOrder.nativeOrder());        
        cuadroBuffer=buf.asFloatBuffer();
        cuadroBuffer.put(cuadro);
        cuadroBuffer.position(0);
        
        ByteBuffer buf2=ByteBuffer.allocateDirect(imagen.length*4);
        buf2.order(ByteOrder.nativeOrder());        
        imagenBuffer=buf2.asFloatBuffer();
        imagenBuffer.put(imagen);
        imagenBuffer.position(0);
        
        buf=ByteBuffer.allocateDirect(cuadroTexCoords.length*4);
        buf.order(ByteOrder.nativeOrder());        
        cuadroTexCoordsBuffer=buf.asFloatBuffer();
        cuadroTexCoordsBuffer.put(cuadroTexCoords);
        cuadroTexCoordsBuffer.position(0);
    }
        
    private static final String vertexShaderCode =
	    "uniform mat4 viewProj;"+
	    "attribute vec4 pos;"+
	    "uniform vec2 mov;"+
        "attribute vec2 a_texCoord;"+        
        "varying vec2 v_texCoord;"+
        "varying vec2 v_alpha;"+
	    "void main()"+
	    "{"+
	    	"v_texCoord=a_texCoord;"+		    	    	
	    	"vec4 pos2=pos+vec4(mov.xy,0.0,0.0);"+
	    	"v_alpha=pos2.xy/80.0;"+
	    	"gl_Position=viewProj*pos2;"+	    			    
	    "}";
    
    /**
     * alpha2 stays 1 while length(v_alpha) is at most 0.8, then falls to 0 at 1. At 0.9 it is
     * 5*(1-0.9)=0.5, giving a circular fade. The output is always white, with only alpha taken
     * from the texture's green channel.
     */
    private static final String fragmentShaderCode =
    "precision mediump float;"+
    "uniform sampler2D texture;"+
    "varying vec2 v_texCoord;"+
    "uniform float alpha;"+
    "varying vec2 v_alpha;"+
    "void main()"+
    "{"+
    	"float alpha2=clamp(5.0*(1.0-length(v_alpha)),0.0,1.0);"+
	    "gl_FragColor=vec4(1.0,1.0,1.0,texture2D(texture,v_texCoord).g*alpha*alpha2);"+
    "}";
    
    static int viewProjHandle;
    static int posHandle;
    static int texCoordHandle;
    static int movHandle;
    static int alphaHandle;
    static int textureHandle;
    
    static int program;
    
    public static void init()
    {
    	// Depth range -1..1 suits the z=0 vertices, and this matrix replaces any camera
    	// view-projection in draw.
    	Matrix.orthoM(projection,0,-lado,lado,-lado,lado,-1.0f, 1.0f); 
    	int vertexShader = GLES20.glCreateShader(GLES20.GL_VERTEX_SHADER);
		if(vertexShader == 0) Log.e("ESPUMA","Creating vertexShader");
		GLES20.glShaderSource(vertexShader, vertexShaderCode);
		GLES20.glCompileShader(vertexShader);
		int[] estado = new int[1];
		GLES20.glGetShaderiv(vertexShader,GLES20.GL_COMPILE_STATUS,estado,0);
		if(estado[0] == 0)
		{
			Log.e("ESPUMA","Compiling vertexShader");
		}
		
		int fragmentShader = GLES20.glCreateShader(GLES20.GL_FRAGMENT_SHADER);		
		if(fragmentShader == 0) Log.e("ESPUMA","Creating fragmentShader");
		GLES20.glShaderSource(fragmentShader, fragmentShaderCode);		
		GLES20.glCompileShader(fragmentShader);
		GLES20.glGetShaderiv(fragmentShader,GLES20.GL_COMPILE_STATUS,estado,0);
		if(estado[0] == 0)
		{
			Log.e("ESPUMA","Compiling fragmentShader");
		}
		
		program = GLES20.glCreateProgram();
		if(program == 0) Log.e("ESPUMA","Creating program");
		GLES20.glAttachShader(program, vertexShader);
		GLES20.glAttachShader(program, fragmentShader);
		GLES20.glLinkProgram(program);
		GLES20.glGetProgramiv(program,GLES20.GL_LINK_STATUS,estado,0);
		if(estado[0] == 0)
		{
			Log.e("ESPUMA","Compiling program");
		}		
		
		viewProjHandle=GLES20.glGetUniformLocation(program,"viewProj");
		posHandle=GLES20.glGetAttribLocation(program,"pos");
		texCoordHandle=GLES20.glGetAttribLocation(program,"a_texCoord");
		movHandle=GLES20.glGetUniformLocation(program,"mov");
		alphaHandle=GLES20.glGetUniformLocation(program,"alpha");
		textureHandle=GLES20.glGetUniformLocation(program,"texture");		
    }
    
    static boolean dibujar30=false;
	static int actual=0;
	static float alpha;
	static boolean dibujar;
	
	public static void draw()
	{
		GLES20.glUseProgram(program);
		GLES20.glUniformMatrix4fv(viewProjHandle,1,false,projection,0);		
		GLES20.glEnableVertexAttribArray(posHandle);
		GLES20.glEnableVertexAttribArray(texCoordHandle);
		
		// Unbinding the array buffer makes the FloatBuffers passed to glVertexAttribPointer be
		// read as client memory rather than as offsets into a bound buffer.
		GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER,0);
		GLES20.glBindBuffer(GLES20.GL_ELEMENT_ARRAY_BUFFER,0);	
		// Moving the previous image opposite to the player's x and z displacement keeps the foam
		// fixed in the world while the view follows the player.
		GLES20.glUniform2f(movHandle,-GLRenderer.personajeDv[0],-GLRenderer.personajeDv[2]);
		
		// Each redraw scales the old image's alpha by 0.99.
		GLES20.glUniform1f(alphaHandle,0.99f);
		
		// actual must be 0 or 1 for this index to stay inside the two-element texture array.
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D,texture[1-actual]);	    			
    	GLES20.glUniform1i(textureHandle,0);
    	
    	GLES20.glVertexAttribPointer(posHandle,3,GLES20.GL_FLOAT,false,12,imagenBuffer);
    	GLES20.glVertexAttribPointer(texCoordHandle,2,GLES20.GL_FLOAT,false,8,Textures.texCoordsBuffer);
    	
		GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP,0,4);		
		
		if(dibujar)
		{
			// The sprite is drawn unshifted, so it always lands at the centre, where the player
			// is.
			GLES20.glUniform2f(movHandle,0.0f,0.0f);
			GLES20.glUniform1f(alphaHandle,alpha);
			
			GLES20.glBindTexture(GLES20.GL_TEXTURE_2D,Textures.textures[Textures.ESPUMA]);	    			
	    	GLES20.glUniform1i(textureHandle,0);
	    	
	    	GLES20.glVertexAttribPointer(posHandle,3,GLES20.GL_FLOAT,false,12,cuadroBuffer);
	    	GLES20.glVertexAttribPointer(texCoordHandle,2,GLES20.GL_FLOAT,false,8,Textures.texCoordsBuffer);	    	
	    	
			GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP,0,4);
		}
		
		GLES20.glDisableVertexAttribArray(posHandle);
		GLES20.glDisableVertexAttribArray(texCoordHandle);
	}
	
	static final int fbo[]= new int[2];
    static final int texture[]=new int[2];
    
    /**
     * Read only by initFBO; changing it afterwards does not resize textures already created.
     */
    static int resolucion=512;
    
	/**
	 * Each framebuffer gets one RGB texture as its colour attachment and no depth buffer. Edges
	 * are clamped so that shifted sampling does not wrap around.
	 */
	public static void initFBO()
    {	    	
    	GLES20.glGenFramebuffers(2,fbo,0);
    	GLES20.glGenTextures(2,texture,0);
    	
    	GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER,fbo[0]);
    		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D,texture[0]);
    		GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D,0,GLES20.GL_RGB,resolucion,resolucion,0,GLES20.GL_RGB,GLES20.GL_UNSIGNED_BYTE,null);
    		GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D,GLES20.GL_TEXTURE_WRAP_S,GLES20.GL_CLAMP_TO_EDGE);
        	GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D,GLES20.GL_TEXTURE_WRAP_T,GLES20.GL_CLAMP_TO_EDGE);
        	GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D,GLES20.GL_TEXTURE_MAG_FILTER,GLES20.GL_LINEAR);
        	GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D,GLES20.GL_TEXTURE_MIN_FILTER,GLES20.GL_LINEAR);
    		GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER,GLES20.GL_COLOR_ATTACHMENT0,GLES20.GL_TEXTURE_2D,texture[0],0);    		
    		// Completeness is only logged when it succeeds; an incomplete framebuffer is not
    		// reported or handled.
    		if(GLES20.glCheckFramebufferStatus(GLES20.GL_FRAMEBUFFER) == GLES20.GL_FRAMEBUFFER_COMPLETE){Log.e("GL framebuffer creation", "Framebuffer complete SHADOW MAP2");}    		
    	GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER,fbo[1]);    		
    		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D,texture[1]);
    		GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D,0,GLES20.GL_RGB,resolucion,resolucion,0,GLES20.GL_RGB,GLES20.GL_UNSIGNED_BYTE,null);    		
    		GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D,GLES20.GL_TEXTURE_WRAP_S,GLES20.GL_CLAMP_TO_EDGE);
        	GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D,GLES20.GL_TEXTURE_WRAP_T,GLES20.GL_CLAMP_TO_EDGE);
        	GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D,GLES20.GL_TEXTURE_MAG_FILTER,GLES20.GL_LINEAR);
        	GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D,GLES20.GL_TEXTURE_MIN_FILTER,GLES20.GL_LINEAR);
        	GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER,GLES20.GL_COLOR_ATTACHMENT0,GLES20.GL_TEXTURE_2D,texture[1],0);
        	if(GLES20.glCheckFramebufferStatus(GLES20.GL_FRAMEBUFFER) == GLES20.GL_FRAMEBUFFER_COMPLETE){Log.e("GL framebuffer creation", "Framebuffer complete SHADOW MAP2");}    		
    		
    	
    	// Restoring the default bindings makes later drawing go to the screen framebuffer until
    	// one of these is bound again.
    	GLES20.glBindTexture(GLES20.GL_TEXTURE_2D,0);
    	GLES20.glBindRenderbuffer(GLES20.GL_RENDERBUFFER,0);
    	GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER,0);
    }	
}
