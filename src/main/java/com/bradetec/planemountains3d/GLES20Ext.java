/*
 * Declares a multisample limit constant and three native entry points; calling them without a
 * loaded native library throws UnsatisfiedLinkError.
 */
package com.bradetec.planemountains3d;

public class GLES20Ext{
	
    public static final int GL_MAX_SAMPLES_EXT=0x8D57;
    
    public static native boolean glInitMultisampledRenderToTexture();
    public static native void glRenderbufferStorageMultisampleEXT(int target,int samples,int internalformat,int width,int height);
    public static native void glFramebufferTexture2DMultisampleEXT(int target,int attachment,int textarget,int texture,int level,int samples);	
}
