/*
 * Runs a fast approximate anti-aliasing pass by drawing one textured quad through a shader that
 * softens edges in a source texture. init compiles and links the program and caches its attribute
 * and uniform handles in static fields, so it must run before either draw method. initFBO
 * separately builds two offscreen framebuffers, each with a W×H colour texture and a 16-bit depth
 * buffer. draw takes an explicit texture, aspect and size. draw3D instead samples FBO.texture[i]
 * with GLRenderer.radio and the inverse size cached by init.
 */
package com.bradetec.planemountains3d;

import android.opengl.GLES20;
import android.opengl.Matrix;
import android.util.Log;

public class FXAA{
	
	/**
	 * Scales pos by mov.zw and offsets it by mov.xy before projecting at z=1. With
	 * mov=(-1.5,-1,3,2), x=0 maps to -1.5 and x=1 to 1.5.
	 */
	private static final String vertexShaderCode=
			"uniform mat4 viewProj;"+
			"attribute vec2 pos;"+
			"attribute vec2 a_texCoords;"+
			"varying vec2 v_texCoords;"+
			"uniform vec4 mov;"+
			"void main(){" +
			"v_texCoords=a_texCoords;"+
			"vec2 pos2=vec2(pos.x*mov.z+mov.x,pos.y*mov.w+mov.y);"+			
			"gl_Position=viewProj*vec4(pos2.x,pos2.y,1.0,1.0);"+
			"}";		
	 
	/**
	 * Finds the local edge direction from the luma of four diagonal neighbours, then samples along
	 * it. If the two taps at ±1/2 give a luma outside the neighbourhood's range, the step product
	 * is 0 and mix keeps rgbA, the inner ±1/6 average. Example: NW=NE=1 and SW=SE=0 give
	 * dir=(-2,0) and dirReduce=max(0.0625,1/128)=0.0625. That makes rcpDirMin=16 and
	 * dir*16=(-32,0), which is clamped to (-8,0) texels. The blur therefore runs along the
	 * horizontal edge. A flat area gives dir=0, so every tap hits the centre and the colour is
	 * unchanged.
	 */
	private static final String fragmentShaderCode=
		"precision highp float;"+
		"const float FXAA_REDUCE_MIN=(1.0/128.0);"+
		"const float FXAA_REDUCE_MUL=(1.0/8.0);"+
		"const float FXAA_SPAN_MAX=8.0;"+
		"const vec3 luma = vec3(0.299, 0.587, 0.114);"+
		"uniform sampler2D texture;"+
		"uniform vec2 inverse_resolution;"+
		"varying vec2 v_texCoords;"+
		
		"void main()"+
		"{"+
			"vec3 rgbNW = texture2D(texture, v_texCoords + (vec2(-1.0,-1.0)) * inverse_resolution).rgb;"+	
			"vec3 rgbNE = texture2D(texture, v_texCoords + (vec2(1.0,-1.0)) * inverse_resolution).rgb;"+
			"vec3 rgbSW = texture2D(texture, v_texCoords + (vec2(-1.0,1.0)) * inverse_resolution).rgb;"+
			"vec3 rgbSE = texture2D(texture, v_texCoords + (vec2(1.0,1.0)) * inverse_resolution).rgb;"+
			"vec3 rgbM  = texture2D(texture,  v_texCoords).rgb;"+

			"float lumaNW = dot(rgbNW, luma);"+
			"float lumaNE = dot(rgbNE, luma);"+
			"float lumaSW = dot(rgbSW, luma);"+
			"float lumaSE = dot(rgbSE, luma);"+
			"float lumaM  = dot(rgbM,  luma);"+

			"float lumaMin = min(lumaM, min(min(lumaNW, lumaNE), min(lumaSW, lumaSE)));"+
			"float lumaMax = max(lumaM, max(max(lumaNW, lumaNE), max(lumaSW, lumaSE)));"+
			
			" vec2 dir=vec2(-((lumaNW + lumaNE) - (lumaSW + lumaSE)) , ((lumaNW + lumaSW) - (lumaNE + lumaSE)));"+
			
			"float dirReduce = max((lumaNW + lumaNE + lumaSW + lumaSE) * (0.25 * FXAA_REDUCE_MUL),FXAA_REDUCE_MIN);"+
			"float rcpDirMin = 1.0/(min(abs(dir.x), abs(dir.y)) + dirReduce);"+
			"dir = min(vec2( FXAA_SPAN_MAX,  FXAA_SPAN_MAX),"+
					"max(vec2(-FXAA_SPAN_MAX, -FXAA_SPAN_MAX),"+
					"dir * rcpDirMin)) * inverse_resolution;"+
						

			"vec3 rgbA = 0.5 * ("+
				"texture2D(texture,   v_texCoords   + dir * (1.0/3.0 - 0.5)).rgb + "+
				"texture2D(texture,   v_texCoords   + dir * (2.0/3.0 - 0.5)).rgb);"+
			"vec3 rgbB = rgbA * 0.5 + 0.25 * (texture2D(texture,  v_texCoords   + dir *  - 0.5).rgb + "+
					"texture2D(texture,  v_texCoords   + dir * 0.5).rgb);"+
				"float lumaB = dot(rgbB, luma);"+
			
			"gl_FragColor=vec4( mix(rgbA,rgbB, step(lumaMin,lumaB)*step(lumaB,lumaMax) ) , 1.0);"+

		"}";
		
	static float[] projection=new float[16];
	
	static int program;
	static int viewProjHandle;
	static int movHandle;
	static int posHandle;
	static int texCoordsHandle;
	static int textureHandle;
	static int inverse_resolutionHandle;
	
	/**
	 * Reciprocal width and height taken once in init, so draw3D keeps using the size from that
	 * call until init runs again.
	 */
	static float iw;
	static float ih;
	
	public static void init(){
		
		Matrix.orthoM(projection, 0, -1, 1, -1, 1, -1, 1);
		
		// The division is done in double, so a width of 0 gives Infinity instead of throwing.
		iw=(float)(1.0/GLRenderer.W);
		ih=(float)(1.0/GLRenderer.H);
		
		int vs=GLES20.glCreateShader(GLES20.GL_VERTEX_SHADER);
		if(vs==0) Log.e("FXAA","Creating vertexShader");
		GLES20.glShaderSource(vs,vertexShaderCode);
		GLES20.glCompileShader(vs);
		// One status slot is reused for both compile checks and the link check.
		int[] status=new int[1];
		GLES20.glGetShaderiv(vs,GLES20.GL_COMPILE_STATUS,status,0);
		if(status[0]==0)Log.e("FXAA","Compiling vertexShader");
		
		int fs=GLES20.glCreateShader(GLES20.GL_FRAGMENT_SHADER);
		if(fs==0) Log.e("FXAA","Creating fragmentShader");
		GLES20.glShaderSource(fs,fragmentShaderCode);
		GLES20.glCompileShader(fs);
		GLES20.glGetShaderiv(fs,GLES20.GL_COMPILE_STATUS,status,0);
		if(status[0]==0)Log.e("FXAA","Compiling fragmentShader");
		
		program=GLES20.glCreateProgram();
		if(program==0) Log.e("FXAA","Creating program");
		GLES20.glAttachShader(program,vs);
		GLES20.glAttachShader(program,fs);
		GLES20.glLinkProgram(program);
		GLES20.glGetProgramiv(program,GLES20.GL_LINK_STATUS,status,0);
		// Failures at any step are only logged; init goes on and stores whatever handles GL
		// returns.
		if(status[0]==0) Log.e("FXAA","Compiling program");
		else Log.e("FXAA","Éxito!!!");
		
		// GL returns -1 for a name that is absent or removed by the compiler, and uniform calls on
		// -1 are ignored.
		viewProjHandle=GLES20.glGetUniformLocation(program,"viewProj");
		posHandle=GLES20.glGetAttribLocation(program,"pos");
		texCoordsHandle=GLES20.glGetAttribLocation(program,"a_texCoords");
		textureHandle=GLES20.glGetUniformLocation(program,"texture");
		movHandle=GLES20.glGetUniformLocation(program,"mov");
		inverse_resolutionHandle=GLES20.glGetUniformLocation(program,"inverse_resolution");
	}
	
	/**
	 * Entries with the same index belong together: fbo[k] gets texture[k] as colour and
	 * renderBuffer[k] as depth.
	 */
	static final int[] fbo=new int[2];
	static final int[] texture=new int[2];
	static final int[] renderBuffer=new int[2];
	
	public static void initFBO(){
		GLES20.glGenFramebuffers(2,fbo,0);
		GLES20.glGenTextures(2, texture, 0);
		GLES20.glGenRenderbuffers(2, renderBuffer,0);
		
		GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, fbo[0]);
		
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture[0]);
		// Passing null allocates W×H RGBA storage without uploading pixels.
		GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D,0,GLES20.GL_RGBA,GLRenderer.W,GLRenderer.H,0,GLES20.GL_RGBA,GLES20.GL_UNSIGNED_BYTE,null);
		GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D,GLES20.GL_TEXTURE_WRAP_S,GLES20.GL_CLAMP_TO_EDGE);
		GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D,GLES20.GL_TEXTURE_WRAP_T,GLES20.GL_CLAMP_TO_EDGE);
		// Linear filtering: the taps along the edge direction fall between texels and blend them.
		GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D,GLES20.GL_TEXTURE_MAG_FILTER,GLES20.GL_LINEAR);
		GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D,GLES20.GL_TEXTURE_MIN_FILTER,GLES20.GL_LINEAR);
		
		GLES20.glBindRenderbuffer(GLES20.GL_RENDERBUFFER, renderBuffer[0]);
		// A depth attachment lets the scene be depth-tested while it renders into this
		// framebuffer.
		GLES20.glRenderbufferStorage(GLES20.GL_RENDERBUFFER,GLES20.GL_DEPTH_COMPONENT16,GLRenderer.W,GLRenderer.H);
        
		GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0, GLES20.GL_TEXTURE_2D, texture[0], 0);
        GLES20.glFramebufferRenderbuffer(GLES20.GL_FRAMEBUFFER, GLES20.GL_DEPTH_ATTACHMENT, GLES20.GL_RENDERBUFFER, renderBuffer[0]);
        
        // Only success is logged; an incomplete framebuffer produces no message.
        int res=GLES20.glCheckFramebufferStatus(GLES20.GL_FRAMEBUFFER);
        if(res==GLES20.GL_FRAMEBUFFER_COMPLETE) Log.e("Framebuffer creation","Framebuffer complete FXAA");
        
        //FBO2
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, fbo[1]);

        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture[1]);
        GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D,0,GLES20.GL_RGBA,GLRenderer.W,GLRenderer.H,0,GLES20.GL_RGBA,GLES20.GL_UNSIGNED_BYTE,null);
		GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D,GLES20.GL_TEXTURE_WRAP_S,GLES20.GL_CLAMP_TO_EDGE);
		GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D,GLES20.GL_TEXTURE_WRAP_T,GLES20.GL_CLAMP_TO_EDGE);
		GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D,GLES20.GL_TEXTURE_MAG_FILTER,GLES20.GL_LINEAR);
		GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D,GLES20.GL_TEXTURE_MIN_FILTER,GLES20.GL_LINEAR);

        GLES20.glBindRenderbuffer(GLES20.GL_RENDERBUFFER, renderBuffer[1]);
        
        GLES20.glRenderbufferStorage(GLES20.GL_RENDERBUFFER,GLES20.GL_DEPTH_COMPONENT16,GLRenderer.W,GLRenderer.H);
        
        GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0, GLES20.GL_TEXTURE_2D, texture[1], 0);
        GLES20.glFramebufferRenderbuffer(GLES20.GL_FRAMEBUFFER, GLES20.GL_DEPTH_ATTACHMENT, GLES20.GL_RENDERBUFFER, renderBuffer[1]);
        
         res=GLES20.glCheckFramebufferStatus(GLES20.GL_FRAMEBUFFER);
        if(res==GLES20.GL_FRAMEBUFFER_COMPLETE) Log.e("Framebuffer creation","Framebuffer complete FXAA");
        
        // Unbinding everything makes later drawing go to the default framebuffer, and stops later
        // texture calls from touching these objects.
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D,0);
        GLES20.glBindRenderbuffer(GLES20.GL_RENDERBUFFER,0);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER,0);
		
	}
		
	/**
	 * radioVector is the quad's horizontal half-extent. W and H are the input texture's size and
	 * set the one-texel step; for W=1920 the step is about 0.00052.
	 */
	public static void draw(float[] viewProj,int inputTexture,float radioVector,int W,int H){		
		GLES20.glUseProgram(program);
		GLES20.glUniformMatrix4fv(viewProjHandle,1,false,viewProj,0);
		GLES20.glEnableVertexAttribArray(posHandle);
		GLES20.glEnableVertexAttribArray(texCoordsHandle);
		GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D,inputTexture);
		// Unit 0 matches the glActiveTexture call above, which the sampler needs in order to read
		// inputTexture.
		GLES20.glUniform1i(textureHandle,0);		

		GLES20.glUniform4f(movHandle,-1*radioVector,-1,2*radioVector,2);
		GLES20.glUniform2f(inverse_resolutionHandle,(float)(1.0/W),(float)(1.0/H));
		
		// A stride of 8 bytes is two 4-byte floats per vertex.
		GLES20.glVertexAttribPointer(posHandle,2,GLES20.GL_FLOAT,false,8,FBO.pointsBuffer);
		GLES20.glVertexAttribPointer(texCoordsHandle,2,GLES20.GL_FLOAT,false,8,FBO.texCoordBuffer);
		// Four vertices in a strip form two triangles that cover the quad.
		GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP,0,4);
		// Disabling the arrays keeps other programs from inheriting them.
		GLES20.glDisableVertexAttribArray(posHandle);
		GLES20.glDisableVertexAttribArray(texCoordsHandle);
	}
	
	/**
	 * i indexes FBO.texture, not this class's texture array.
	 */
	public static void draw3D(float[] viewProj,int i){
		GLES20.glUseProgram(program);
		GLES20.glUniformMatrix4fv(viewProjHandle,1,false,viewProj,0);
		GLES20.glEnableVertexAttribArray(posHandle);
		GLES20.glEnableVertexAttribArray(texCoordsHandle);
		GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D,FBO.texture[i]);
		GLES20.glUniform1i(textureHandle,0);
		GLES20.glUniform4f(movHandle,-1*GLRenderer.radio,-1,2*GLRenderer.radio,2);
		GLES20.glUniform2f(inverse_resolutionHandle,iw,ih);
		
		GLES20.glVertexAttribPointer(posHandle,2,GLES20.GL_FLOAT,false,8,FBO.pointsBuffer);
		GLES20.glVertexAttribPointer(texCoordsHandle,2,GLES20.GL_FLOAT,false,8,FBO.texCoordBuffer);
		GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP,0,4);
		GLES20.glDisableVertexAttribArray(posHandle);
		GLES20.glDisableVertexAttribArray(texCoordsHandle);
	}
}
