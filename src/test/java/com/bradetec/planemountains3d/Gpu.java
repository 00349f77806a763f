/*
 * A Robolectric shadow of GLES20 that answers the renderer's GL queries so startup succeeds. One
 * shared counter hands out distinct non-zero names for textures, buffers, framebuffers,
 * renderbuffers, shaders and programs, and status queries report success. Each glDrawElements
 * records the element-array buffer bound at that moment, so tests can see which index buffers were
 * drawn.
 */
package com.bradetec.planemountains3d;

import android.opengl.GLES20;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

// The GPU's answers to the renderer's queries, which Robolectric's no-op GL leaves at zero:
// fresh object names, compiled shaders, linked programs, complete framebuffers; and the index
// buffers that draws have used.
@Implements(GLES20.class)
public class Gpu {
	/**
	 * Reported for GL_MAX_VERTEX_TEXTURE_IMAGE_UNITS; it is static and non-final, so a test can
	 * change it before the renderer asks.
	 */
	static int vertexUnits = 4;
	private static int nombres;
	static final List<Integer> dibujados = new ArrayList<>();
	private static int indices;

	@Implementation
	protected static void glGetIntegerv(int pname, int[] params, int offset) {
		if (pname == GLES20.GL_MAX_VERTEX_TEXTURE_IMAGE_UNITS)
			params[offset] = vertexUnits;
	}

	private static void nombres(int n, int[] names, int offset) {
		// The pre-increment starts at 1, keeping names off 0, which GL treats as no object.
		for (int i = 0; i < n; i++)
			names[offset + i] = ++nombres;
	}

	@Implementation
	protected static void glGenTextures(int n, int[] names, int offset) {
		nombres(n, names, offset);
	}

	@Implementation
	protected static void glGenBuffers(int n, int[] names, int offset) {
		nombres(n, names, offset);
	}

	@Implementation
	protected static void glGenFramebuffers(int n, int[] names, int offset) {
		nombres(n, names, offset);
	}

	@Implementation
	protected static void glGenRenderbuffers(int n, int[] names, int offset) {
		nombres(n, names, offset);
	}

	@Implementation
	protected static int glCreateShader(int type) {
		return ++nombres;
	}

	@Implementation
	protected static int glCreateProgram() {
		return ++nombres;
	}

	@Implementation
	protected static void glGetShaderiv(int shader, int pname, int[] params, int offset) {
		// Any pname gets 1, so a compile-status check reads GL_TRUE.
		params[offset] = 1;
	}

	@Implementation
	protected static void glGetProgramiv(int program, int pname, int[] params, int offset) {
		params[offset] = 1;
	}

	@Implementation
	protected static int glCheckFramebufferStatus(int target) {
		return GLES20.GL_FRAMEBUFFER_COMPLETE;
	}

	@Implementation
	protected static void glBindBuffer(int target, int buffer) {
		// Only element-array binds are tracked; the last one is what the next draw records.
		if (target == GLES20.GL_ELEMENT_ARRAY_BUFFER)
			indices = buffer;
	}

	@Implementation
	protected static void glDrawElements(int mode, int count, int type, int offset) {
		dibujados.add(indices);
	}
}
