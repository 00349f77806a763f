/*
 * Sets up two identical off-screen render targets and draws textured screen quads from them.
 * initFBO pairs each fbo entry with the colour texture and depth renderbuffer at the same index.
 * init and init2 build the two shader programs. draw, draw3D, draw2 and drawDiff then map the unit
 * square in points/texCoord onto part of the screen through the mov uniform. All calls need a
 * current GLES context, and init must run again if GLRenderer.paisaje changes, because init picks
 * the shader and its uniform handles from that value and the draw methods test it again.
 */
package com.bradetec.planemountains3d;

import android.opengl.GLES20;
import android.opengl.GLES30;
import android.util.Log;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

public class FBO {
	
    /**
     * Index i of fbo, texture and renderBuffer describe one render target: fbo[i] has texture[i]
     * as colour and renderBuffer[i] as depth.
     */
    static final int fbo[]=new int[2];
    static final int texture[]=new int[2];
    static final int renderBuffer[]=new int[2];
	
    /**
     * Takes pos in the unit square, scales it by mov.zw and offsets it by mov.xy, so mov = (x0,
     * y0, width, height) places the quad before viewProj applies; z and w are fixed at 1.
     */
    private final static String vertexShaderCode =
    		"uniform mat4 viewProj;" +  	
    		"attribute vec2 pos;" +
    		"attribute vec2 a_texCoords;" +   
    	    "varying vec2 v_texCoords;" +
    	    "uniform vec4 mov;" +
    		"void main(){" +     	   		
    		"v_texCoords=a_texCoords;" +
    		"vec2 pos2=vec2(pos.x*mov.z+mov.x,pos.y*mov.w+mov.y);"+
    		"gl_Position=viewProj*vec4(pos2.x,pos2.y,1.0,1.0);" +
        "}";
    
    private final static String fragmentShaderCode0 =
		"precision mediump float;" +
	    "uniform samplerCube texture;" +
	    "varying vec2 v_texCoords;" +
	    "uniform float lod;" +
	    "void main(){" +
	    "vec3 texCoords=vec3(vec2(-2.0,2.0)*v_texCoords.xy+vec2(1.0,-1.0),1.0);" +
        "vec3 tex=textureCube(texture,texCoords).rgb;" +
        "gl_FragColor=vec4(tex.rgb,1.0);" +   
    	"}";
    
    /**
     * Reads hot at 0.5*uv with x scaled by radio, scrolled vertically by t, and uses its r and b
     * channels to shift the lookup into texture. The shift is distor*0.015*atenua - 0.0075 per
     * axis, so with atenua 1 and a channel value of 0.5 it is 0, and with atenua 0 it is a
     * constant -0.0075.
     */
    private final static String fragmentShaderCodeHot =
    		"precision mediump float;" +
    	    "uniform sampler2D texture;" +
    	    "uniform sampler2D hot;" +
    	    "varying vec2 v_texCoords;" +
    	    "uniform float t;" +
    	    "uniform float atenua;" +
    	    "uniform float radio;" +
    	    "void main(){" +
    	    "vec4 distor=texture2D(hot,0.5*v_texCoords*vec2(radio,1.0)+vec2(0.0,t));" +
            "vec4 tex=texture2D(texture,v_texCoords+distor.rb*0.015*atenua-vec2(0.0075));" +
            "gl_FragColor=vec4(tex.rgb,1.0);" +   
        	"}";
   
    /**
     * Copies the texture's rgb with alpha forced to 1; the third texture2D argument is a mipmap
     * bias, and init fetches no location for lod.
     */
    private static final String fragmentShaderCode =
				"precision mediump float;" +  	
        		"uniform sampler2D texture;" +
        	    "varying vec2 v_texCoords;" +     
        	    "uniform float lod;" +     	   
        		"void main(){" + 
        		"vec3 tex=texture2D(texture,v_texCoords,lod).rgb;" +
                "gl_FragColor=vec4(tex.rgb,1.0);" +     
            "}";
    
    /**
     * Linked only into program2 by init2; outputs the sampled rgb with alpha 1.
     */
    private static final String fragmentShaderCode2 =
    		"precision mediump float;" +  	
            "uniform sampler2D texture;" +
            "varying vec2 v_texCoords;" +     
            "uniform float lod;" +     	   
            "void main(){" + 
            "float lod2=texture2D(texture,v_texCoords).g;" +
            "vec4 tex=texture2D(texture,v_texCoords);" +
            "gl_FragColor=vec4(tex.rgb,1.0);" +     
        "}";
    	
    /**
     * Same quad placement as vertexShaderCode, used by program2.
     */
    private final static String vertexShaderCode2 =
       		"uniform mat4 viewProj;" +  	
       		"attribute vec2 pos;" +
       		"attribute vec2 a_texCoords;" +   
       	    "varying vec2 v_texCoords;" +
       	    "uniform vec4 mov;" +
       		"void main(){" +     	   		
       		"v_texCoords=a_texCoords;" +
       		"vec2 pos2=vec2(pos.x*mov.z+mov.x,pos.y*mov.w+mov.y);"+
       		"gl_Position=viewProj*vec4(pos2.x,pos2.y,1.0,1.0);" +
        "}";
    
    /**
     * Written elsewhere and read by draw and draw3D for the hot shader: t becomes -tHot/8, so tHot
     * 4 shifts the distortion lookup by 0.5, the full height it samples; atenuaHot goes straight
     * into atenua.
     */
    static float tHot=0.0f;
    static float atenuaHot=0.0f;
    /**
     * Four corners of the unit square in triangle-strip order (top-left, bottom-left, top-right,
     * bottom-right), giving two triangles that cover it.
     */
    static final float points[] = new float[] {
        0.0f, 1.0f,
        0.0f, 0.0f,
        1.0f, 1.0f,
        1.0f, 0.0f
    };
  
    /**
     * Matches points corner for corner, so the whole texture maps one-to-one onto the quad.
     */
    static final float texCoord[] = new float[] {
    	0.0f, 1.0f,
    	0.0f, 0.0f, 
    	1.0f, 1.0f,
    	1.0f, 0.0f
    };
 
    static final FloatBuffer pointsBuffer;
	static final FloatBuffer texCoordBuffer;
    
    /**
     * GL reads vertex data from native memory, so the buffers are direct and in native byte order;
     * each is 8 floats, 32 bytes.
     */
    static
    {
        ByteBuffer bb=ByteBuffer.allocateDirect(points.length*4);
        bb.order(ByteOrder.nativeOrder());
        pointsBuffer=bb.asFloatBuffer();
        pointsBuffer.put(points);
        // Rewinds after put so glVertexAttribPointer reads from the first float rather than the
        // end.
        pointsBuffer.position(0);
    	
        ByteBuffer bb2=ByteBuffer.allocateDirect(texCoord.length*4);
        bb2.order(ByteOrder.nativeOrder());
        texCoordBuffer=bb2.asFloatBuffer();
        texCoordBuffer.put(texCoord);
        texCoordBuffer.position(0);	
    }
    
    /**
     * Set only by init when paisaje is 2; otherwise they stay 0.
     */
    static int radioHandle;
    static int hotHandle;
    static int tHandle;
    static int atenuaHandle;
    
    /**
     * Builds both render targets at GLRenderer.W by GLRenderer.H, so it must run after those are
     * set and on the GL thread.
     */
    public static void initFBO(){		
    	GLES20.glGenFramebuffers(2,fbo,0);   	
    	GLES20.glGenTextures(2,texture,0);
    	GLES20.glGenRenderbuffers(2,renderBuffer,0);
    	 	    	    	
    	GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER,fbo[0]);      	
    	GLES20.glBindTexture(GLES20.GL_TEXTURE_2D,texture[0]);      	
    	// A null pixel pointer allocates RGBA storage without uploading data; the contents are
    	// whatever is rendered into it later.
    	GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D,0,GLES20.GL_RGBA,GLRenderer.W,GLRenderer.H,0,GLES20.GL_RGBA,GLES20.GL_UNSIGNED_BYTE,null);      	      	
    	// Clamp-to-edge with linear, non-mipmap filtering keeps the texture complete under ES 2.0
    	// when W or H is not a power of two.
    	GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D,GLES20.GL_TEXTURE_WRAP_S,GLES20.GL_CLAMP_TO_EDGE);
    	GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D,GLES20.GL_TEXTURE_WRAP_T,GLES20.GL_CLAMP_TO_EDGE);
    	GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D,GLES20.GL_TEXTURE_MAG_FILTER,GLES20.GL_LINEAR);
    	GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D,GLES20.GL_TEXTURE_MIN_FILTER,GLES20.GL_LINEAR);      	  
    	GLES20.glBindRenderbuffer(GLES20.GL_RENDERBUFFER,renderBuffer[0]); 
    	// GL_DEPTH_COMPONENT24 comes from GLES30, so GLRenderer.FBO_depth24 selects it only where
    	// 24-bit depth is usable; otherwise 16-bit depth is allocated.
    	if(GLRenderer.FBO_depth24)
    		GLES20.glRenderbufferStorage(GLES20.GL_RENDERBUFFER,GLES30.GL_DEPTH_COMPONENT24,GLRenderer.W,GLRenderer.H);
    	else
    		GLES20.glRenderbufferStorage(GLES20.GL_RENDERBUFFER,GLES20.GL_DEPTH_COMPONENT16,GLRenderer.W,GLRenderer.H);
    	GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER,GLES20.GL_COLOR_ATTACHMENT0,GLES20.GL_TEXTURE_2D, texture[0],0);    	
    	GLES20.glFramebufferRenderbuffer(GLES20.GL_FRAMEBUFFER, GLES20.GL_DEPTH_ATTACHMENT,GLES20.GL_RENDERBUFFER,renderBuffer[0]);
    	// Only a complete status is logged; an incomplete one produces no message and setup
    	// continues.
    	int Status=GLES20.glCheckFramebufferStatus(GLES20.GL_FRAMEBUFFER);
    	if(Status==GLES20.GL_FRAMEBUFFER_COMPLETE)
    		Log.e("Framebuffer creation","Framebuffer complete FBO");
    	      	 
    	
    	// Same steps as fbo[0], using the index-1 objects.
    	GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER,fbo[1]);      	
    	GLES20.glBindTexture(GLES20.GL_TEXTURE_2D,texture[1]);      	
    	GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D,0,GLES20.GL_RGBA,GLRenderer.W,GLRenderer.H,0,GLES20.GL_RGBA,GLES20.GL_UNSIGNED_BYTE,null);      	      	
    	GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D,GLES20.GL_TEXTURE_WRAP_S,GLES20.GL_CLAMP_TO_EDGE);
    	GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D,GLES20.GL_TEXTURE_WRAP_T,GLES20.GL_CLAMP_TO_EDGE);
    	GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D,GLES20.GL_TEXTURE_MAG_FILTER,GLES20.GL_LINEAR);
    	GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D,GLES20.GL_TEXTURE_MIN_FILTER,GLES20.GL_LINEAR);      	  
    	GLES20.glBindRenderbuffer(GLES20.GL_RENDERBUFFER,renderBuffer[1]);      
    	if(GLRenderer.FBO_depth24)
    		GLES20.glRenderbufferStorage(GLES20.GL_RENDERBUFFER,GLES30.GL_DEPTH_COMPONENT24,GLRenderer.W,GLRenderer.H);
    	else
    		GLES20.glRenderbufferStorage(GLES20.GL_RENDERBUFFER,GLES20.GL_DEPTH_COMPONENT16,GLRenderer.W,GLRenderer.H);
    	GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER,GLES20.GL_COLOR_ATTACHMENT0,GLES20.GL_TEXTURE_2D, texture[1],0);    	
    	GLES20.glFramebufferRenderbuffer(GLES20.GL_FRAMEBUFFER, GLES20.GL_DEPTH_ATTACHMENT,GLES20.GL_RENDERBUFFER,renderBuffer[1]);
    	Status=GLES20.glCheckFramebufferStatus(GLES20.GL_FRAMEBUFFER);
    	if(Status==GLES20.GL_FRAMEBUFFER_COMPLETE)
    		Log.e("Framebuffer creation","Framebuffer complete FBO");
    	      	    
    	 
    	// Unbinding last leaves later drawing aimed at the default framebuffer with no texture or
    	// renderbuffer bound.
    	GLES20.glBindTexture(GLES20.GL_TEXTURE_2D,0);
    	GLES20.glBindRenderbuffer(GLES20.GL_RENDERBUFFER,0);    	
    	GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER,0);    	
    }
    
    /**
     * Locations in program, filled by init and used by draw, draw3D and draw2.
     */
    static int viewProjHandle;
    static int posHandle;
    static int texCoordsHandle; 
    static int textureHandle;
    static int program;
    static int movHandle;
    
    /**
     * Locations in program2, filled by init2 and used only by drawDiff.
     */
    static int viewProjHandle2;
    static int posHandle2;
    static int texCoordsHandle2; 
    static int textureHandle2;
    static int program2;
    static int movHandle2;
    static int lodHandle2;
    static int tHandle2;
    static int atenuaHandle2;
    static int radioHandle2;
    
    /**
     * Compiles and links program; failures are only logged, so a failed build leaves handles that
     * later GL calls will not match.
     */
    public static void init(){
    	
    	int vertexShader=GLES20.glCreateShader(GLES20.GL_VERTEX_SHADER);
		if(vertexShader==0)
			Log.e("FBO","Creating vertexShader");
		GLES20.glShaderSource(vertexShader,vertexShaderCode);
		GLES20.glCompileShader(vertexShader);
		// One array receives the status of both compiles and the link in turn.
		int[] Compiled={0};
		GLES20.glGetShaderiv(vertexShader,GLES20.GL_COMPILE_STATUS,Compiled,0);
		if(Compiled[0]==0)
			Log.e("FBO","Compiling vertexShader");
		
		int fragmentShader=GLES20.glCreateShader(GLES20.GL_FRAGMENT_SHADER);
		if(fragmentShader==0)
			Log.e("FBO","Creating fragmentShader");
		// The fragment shader is chosen at build time, so the hot distortion exists only if
		// paisaje was 2 when init ran.
		if(GLRenderer.paisaje==2)
			GLES20.glShaderSource(fragmentShader,fragmentShaderCodeHot);
		else 
			GLES20.glShaderSource(fragmentShader,fragmentShaderCode);
		GLES20.glCompileShader(fragmentShader);
		GLES20.glGetShaderiv(fragmentShader,GLES20.GL_COMPILE_STATUS,Compiled,0);
		if(Compiled[0]==0)
			Log.e("FBO","Compiling fragmentShader");
		
		program=GLES20.glCreateProgram();
		if(program==0)
			Log.e("FBO","Creating program");
		
		GLES20.glAttachShader(program,vertexShader);		
		GLES20.glAttachShader(program,fragmentShader);	
		
		GLES20.glLinkProgram(program);
		GLES20.glGetProgramiv(program,GLES20.GL_LINK_STATUS,Compiled,0);
		if(Compiled[0]==0)
			Log.e("FBO","Compiling programx");
		
		viewProjHandle=GLES20.glGetUniformLocation(program,"viewProj");
		posHandle=GLES20.glGetAttribLocation(program, "pos");
		texCoordsHandle=GLES20.glGetAttribLocation(program,"a_texCoords");	
		textureHandle=GLES20.glGetUniformLocation(program, "texture");
	    // These four locations exist only in the hot shader, which is why they are fetched under
	    // the same test that chose it.
	    if(GLRenderer.paisaje==2){
		    hotHandle=GLES20.glGetUniformLocation(program, "hot");
		    tHandle=GLES20.glGetUniformLocation(program, "t");
		    atenuaHandle=GLES20.glGetUniformLocation(program, "atenua");
		    radioHandle=GLES20.glGetUniformLocation(program, "radio");
	    }
		movHandle=GLES20.glGetUniformLocation(program, "mov");
    } 
    
    /**
     * Draws tex over the full quad area, x from -radio to radio and y from -1 to 1, before
     * viewProj.
     */
    public static void draw(float []viewProj,int tex)
    {		
    	GLES20.glUseProgram(program);
    	GLES20.glUniformMatrix4fv(viewProjHandle,1,false, viewProj,0);
    	GLES20.glEnableVertexAttribArray(posHandle);
    	GLES20.glEnableVertexAttribArray(texCoordsHandle);
    	GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
    	GLES20.glBindTexture(GLES20.GL_TEXTURE_2D,tex);
    	GLES20.glUniform1i(textureHandle,0);
    	// Must test the same condition as init, since the hot handles are valid only for the hot
    	// shader.
    	if(GLRenderer.paisaje==2){
    		GLES20.glUniform1f(tHandle,-tHot/8.0f);
    		GLES20.glUniform1f(atenuaHandle,atenuaHot);
    		GLES20.glUniform1f(radioHandle,GLRenderer.radio);
    		GLES20.glActiveTexture(GLES20.GL_TEXTURE1);
    		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D,Textures.textures[8]);
    		GLES20.glUniform1i(hotHandle,1);
    		// Restores unit 0 as active so later texture binds by other code land on unit 0.
    		GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
    	}
    	// mov (-radio, -1, 2radio, 2): with radio 1.5, pos.x 0..1 becomes -1.5..1.5 and pos.y 0..1
    	// becomes -1..1.
    	GLES20.glUniform4f(movHandle,-1.0f*GLRenderer.radio,-1.0f,2.0f*GLRenderer.radio,2.0f);
    	// Stride 8 bytes is two packed floats per vertex, matching the layout of points and
    	// texCoord.
    	GLES20.glVertexAttribPointer(posHandle,2,GLES20.GL_FLOAT,false,8,pointsBuffer);
    	GLES20.glVertexAttribPointer(texCoordsHandle,2,GLES20.GL_FLOAT,false,8,texCoordBuffer);	
		GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP,0,4);
		GLES20.glDisableVertexAttribArray(posHandle);
    	GLES20.glDisableVertexAttribArray(texCoordsHandle);
    	// Leaves no vertex or index buffer bound for whatever draws next.
    	GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER,0);
    	GLES20.glBindBuffer(GLES20.GL_ELEMENT_ARRAY_BUFFER,0);
    }
    
    /**
     * Same as draw, but fills only one horizontal half chosen by pant.
     */
    public static void draw3D(float []viewProj,int tex, int pant)
    {		
    	GLES20.glUseProgram(program);
    	GLES20.glUniformMatrix4fv(viewProjHandle,1,false, viewProj,0);
    	GLES20.glEnableVertexAttribArray(posHandle);
    	GLES20.glEnableVertexAttribArray(texCoordsHandle);
    	GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
    	GLES20.glBindTexture(GLES20.GL_TEXTURE_2D,tex);
    	GLES20.glUniform1i(textureHandle,0);
    	
    	if(GLRenderer.paisaje==2){
    		GLES20.glUniform1f(tHandle,-tHot/8.0f);
    		GLES20.glUniform1f(atenuaHandle,atenuaHot);
    		GLES20.glUniform1f(radioHandle,GLRenderer.radio);
    		GLES20.glActiveTexture(GLES20.GL_TEXTURE1);
    		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D,Textures.textures[8]);
    		GLES20.glUniform1i(hotHandle,1);
    		GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
    	}
    	
    	// pant selects the left (0) or right (1) half of the screen
    	if(pant==0)GLES20.glUniform4f(movHandle,-GLRenderer.radio,-1.0f,1.0f*GLRenderer.radio,2.0f);
    	else if(pant==1)GLES20.glUniform4f(movHandle,0.0f,-1.0f,1.0f*GLRenderer.radio,2.0f);
    	// For pant 0 the quad spans x -radio..0, for pant 1 0..radio, each full height; any other
    	// pant sets no mov, so the value left by the program's previous draw is used.
    	GLES20.glVertexAttribPointer(posHandle,2,GLES20.GL_FLOAT,false,8,pointsBuffer);
    	GLES20.glVertexAttribPointer(texCoordsHandle,2,GLES20.GL_FLOAT,false,8,texCoordBuffer);	
		GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP,0,4);
		GLES20.glDisableVertexAttribArray(posHandle);
    	GLES20.glDisableVertexAttribArray(texCoordsHandle);
    	GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER,0);
    	GLES20.glBindBuffer(GLES20.GL_ELEMENT_ARRAY_BUFFER,0);
    }
     
    /**
     * Draws the texture returned by ShadowMap.texture(1) into a 1-by-1 square from x -radio and y
     * 0, with viewProj applied after.
     */
    public static void draw2(float []viewProj) //DEPTH MAP SOMBRAS
    {		
    	GLES20.glUseProgram(program);
    	GLES20.glUniformMatrix4fv(viewProjHandle,1,false, viewProj,0);
    	GLES20.glEnableVertexAttribArray(posHandle);
    	GLES20.glEnableVertexAttribArray(texCoordsHandle);
    	GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
    	// The hot uniforms are not set here, so under the hot shader they keep the values from the
    	// last draw or draw3D.
    	GLES20.glBindTexture(GLES20.GL_TEXTURE_2D,ShadowMap.texture(1));
    	GLES20.glUniform1i(textureHandle,0);
    	// mov (-radio, 0, 1, 1): with radio 1.5 the quad covers x -1.5..-0.5 and y 0..1.
    	GLES20.glUniform4f(movHandle,-1.0f*GLRenderer.radio,0.0f,1.0f,1.0f);
    	GLES20.glVertexAttribPointer(posHandle,2,GLES20.GL_FLOAT,false,8,pointsBuffer);
		GLES20.glVertexAttribPointer(texCoordsHandle,2,GLES20.GL_FLOAT,false,8,texCoordBuffer);	
		GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP,0,4);
		GLES20.glDisableVertexAttribArray(posHandle);
    	GLES20.glDisableVertexAttribArray(texCoordsHandle);
    	GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER,0);
    	GLES20.glBindBuffer(GLES20.GL_ELEMENT_ARRAY_BUFFER,0);
    }
    
   /**
    * Builds program2 in the same way as init, with failures only logged; it has no hot variant.
    */
   public static void init2(){
        
    	int vertexShader2=GLES20.glCreateShader(GLES20.GL_VERTEX_SHADER);
   		if(vertexShader2==0)
   			Log.e("FBO","Creating vertexShader");
   		GLES20.glShaderSource(vertexShader2,vertexShaderCode2);
   		GLES20.glCompileShader(vertexShader2);
   		int[] Compiled={0};
   		GLES20.glGetShaderiv(vertexShader2,GLES20.GL_COMPILE_STATUS,Compiled,0);
   		if(Compiled[0]==0)
   			Log.e("FBO","Compiling vertexShader");
   		
   		int fragmentShader2=GLES20.glCreateShader(GLES20.GL_FRAGMENT_SHADER);
   		if(fragmentShader2==0)
   			Log.e("FBO","Creating fragmentShader");
   		GLES20.glShaderSource(fragmentShader2,fragmentShaderCode2);
   		GLES20.glCompileShader(fragmentShader2);
   		GLES20.glGetShaderiv(fragmentShader2,GLES20.GL_COMPILE_STATUS,Compiled,0);
   		if(Compiled[0]==0)
   			Log.e("FBO","Compiling fragmentShader");
   		
   		program2=GLES20.glCreateProgram();
   		if(program2==0)
   			Log.e("FBO","Creating program");
   		
   		GLES20.glAttachShader(program2,vertexShader2);		
   		GLES20.glAttachShader(program2,fragmentShader2);	
   		
   		GLES20.glLinkProgram(program2);
   		GLES20.glGetProgramiv(program2,GLES20.GL_LINK_STATUS,Compiled,0);
   		if(Compiled[0]==0)
   			Log.e("FBO","Compiling programx");
   		
   		viewProjHandle2=GLES20.glGetUniformLocation(program2,"viewProj");
   		posHandle2=GLES20.glGetAttribLocation(program2, "pos");
   		texCoordsHandle2=GLES20.glGetAttribLocation(program2,"a_texCoords");	
   		textureHandle2=GLES20.glGetUniformLocation(program2, "texture");
   		movHandle2=GLES20.glGetUniformLocation(program2, "mov");
   	    lodHandle2=GLES20.glGetUniformLocation(program2,"lod");
   	   
   }
    
   /**
    * Draws ShadowMap.texture[0] with program2 across the same full area as draw; init2 must have
    * run first.
    */
   public static void drawDiff(float []viewProj)
   {	
	 	
	   GLES20.glUseProgram(program2);
	   GLES20.glUniformMatrix4fv(viewProjHandle2,1,false, viewProj,0);
	   GLES20.glEnableVertexAttribArray(posHandle2);
	   GLES20.glEnableVertexAttribArray(texCoordsHandle2);
	   GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
	   GLES20.glBindTexture(GLES20.GL_TEXTURE_2D,ShadowMap.texture[0]);
	   GLES20.glUniform1f(lodHandle2,Montanas.sombraDiffusa);
	   GLES20.glUniform1i(textureHandle2,0);	   
	   // Same full-area placement as draw: x -radio..radio, y -1..1.
	   GLES20.glUniform4f(movHandle2,-1.0f*GLRenderer.radio,-1.0f,2.0f*GLRenderer.radio,2.0f);
	   GLES20.glVertexAttribPointer(posHandle2,2,GLES20.GL_FLOAT,false,8,pointsBuffer);
	   GLES20.glVertexAttribPointer(texCoordsHandle2,2,GLES20.GL_FLOAT,false,8,texCoordBuffer);	
	   GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP,0,4);
	   GLES20.glDisableVertexAttribArray(posHandle2);
	   GLES20.glDisableVertexAttribArray(texCoordsHandle2);
	   GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER,0);
	   GLES20.glBindBuffer(GLES20.GL_ELEMENT_ARRAY_BUFFER,0);
   }
}
