package com.bradetec.planemountains3d;

import android.opengl.EGL14;
import android.opengl.GLSurfaceView;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLDisplay;

public class MyConfigChooser implements GLSurfaceView.EGLConfigChooser{
	/**
	 * This field is never read.
	 */
	boolean comp;
	@Override
	public EGLConfig chooseConfig(EGL10 egl,EGLDisplay display){
		EGLConfig egl_cfg=null;
		
		// The first request asks for 8-bit RGB, a 24-bit depth buffer and 4x multisampling.
		int[] attribute_lista2=new int[]{
			EGL10.EGL_LEVEL,0,
			EGL10.EGL_RENDERABLE_TYPE,EGL14.EGL_OPENGL_ES2_BIT,//OPENGL_ES 2.0
			EGL10.EGL_COLOR_BUFFER_TYPE,EGL10.EGL_RGB_BUFFER,
			
			EGL10.EGL_RED_SIZE,8,
			EGL10.EGL_GREEN_SIZE,8,
			EGL10.EGL_BLUE_SIZE,8,
			EGL10.EGL_DEPTH_SIZE,24,
			
			//multisample
			EGL10.EGL_SAMPLE_BUFFERS,1,
			EGL10.EGL_SAMPLES,4,
			
			EGL10.EGL_NONE
		};
		
		EGLConfig[] configs=new EGLConfig[1];//array unidimensional
		int[] configs_number=new int[1];
		egl.eglChooseConfig(display,attribute_lista2,configs,1,configs_number);
		
		// When no multisample config is found, the request is repeated without it, and then with
		// any ES 2.0 config that has a 16-bit depth buffer.
		if(configs_number[0]==0){
			//removiendo multisample
			attribute_lista2=new int[]{
			EGL10.EGL_LEVEL,0,
			EGL10.EGL_RENDERABLE_TYPE,EGL14.EGL_OPENGL_ES2_BIT,//OPENGL_ES 2.0
			EGL10.EGL_COLOR_BUFFER_TYPE,EGL10.EGL_RGB_BUFFER,
			
			EGL10.EGL_RED_SIZE,8,
			EGL10.EGL_GREEN_SIZE,8,
			EGL10.EGL_BLUE_SIZE,8,
			EGL10.EGL_DEPTH_SIZE,24,
			EGL10.EGL_SAMPLE_BUFFERS,0,
			EGL10.EGL_NONE
			};
			configs=new EGLConfig[1];
			egl.eglChooseConfig(display,attribute_lista2,configs,1,configs_number);
			if(configs_number[0]==0)
				egl.eglChooseConfig(display,new int[]{EGL10.EGL_RENDERABLE_TYPE,EGL14.EGL_OPENGL_ES2_BIT,EGL10.EGL_DEPTH_SIZE,16,EGL10.EGL_NONE},configs,1,configs_number);
			egl_cfg=configs[0];
		}else{
			egl_cfg=configs[0];
		}

		return egl_cfg;

	}
}
