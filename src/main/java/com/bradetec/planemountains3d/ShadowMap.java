package com.bradetec.planemountains3d;

import android.opengl.GLES20;
import android.opengl.Matrix;

import java.nio.ByteBuffer;

// Plane's shadow pass: renders the plane's light-space depth into texture 0 (512², depth in .g)
// and keeps the wide-area light texture 1 (plain lit), with their world -> [0,1]³ matrices.
public class ShadowMap {

	static final int[] texture = new int[2];
	/**
	 * viewProjBias maps world points to 0..1 over the ±l square and viewProjBias2 does so over
	 * ±4096; draw rewrites both every frame.
	 */
	static final float[] viewProjBias = new float[16], viewProjBias2 = new float[16];
	static boolean sombra = true;
	// Half the side of the shadowed square; MainActivity centres camaraSombra l-3 ahead of the camera.
	static float l = 24f;
	static float city;

	private static final int SIZE = 512;
	// Half the side of the area texture 1 covers (the 8192 world tile).
	private static final float ANCHO = 4096f;
	// Scale 0.5 and offset 0.5 on x, y and z: clip space [-1,1] to texture space [0,1].
	private static final float[] BIAS = {0.5f,0,0,0, 0,0.5f,0,0, 0,0,0.5f,0, 0.5f,0.5f,0.5f,1};
	private static final float[] view = new float[16], proj = new float[16], viewProj = new float[16];
	private static final int[] fbo = new int[1], renderBuffer = new int[1];
	private static int program, viewProjHandle, posHandle;

	private static final String vertexShaderCode =
			"uniform mat4 viewProj;" +
			"attribute vec4 pos;" +
			"varying float z;" +
			"void main(){" +
			"gl_Position=viewProj*pos;" +
			"z=0.5*gl_Position.z+0.5;" +
			"}";
	// r=0 marks the texel as covered by the plane; g is its depth (cleared to 1 = lit).
	private static final String fragmentShaderCode =
			"precision highp float;" +
			"varying float z;" +
			"void main(){" +
			"gl_FragColor=vec4(0.0,z,0.0,1.0);" +
			"}";

	static int texture(int i) {
		return texture[i];
	}

	public static void init() {
		GLES20.glGenTextures(2, texture, 0);
		GLES20.glGenFramebuffers(1, fbo, 0);
		GLES20.glGenRenderbuffers(1, renderBuffer, 0);

		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture[0]);
		// The texture is allocated with no data; the clear below fills it with white, so it reads
		// as unshadowed before the first draw.
		GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, SIZE, SIZE, 0, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, null);
		parametros();
		GLES20.glBindRenderbuffer(GLES20.GL_RENDERBUFFER, renderBuffer[0]);
		// The depth buffer matches the 512² colour texture, because GLES 2 needs all attachments
		// of a framebuffer to share one size.
		GLES20.glRenderbufferStorage(GLES20.GL_RENDERBUFFER, GLES20.GL_DEPTH_COMPONENT16, SIZE, SIZE);
		GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, fbo[0]);
		GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0, GLES20.GL_TEXTURE_2D, texture[0], 0);
		GLES20.glFramebufferRenderbuffer(GLES20.GL_FRAMEBUFFER, GLES20.GL_DEPTH_ATTACHMENT, GLES20.GL_RENDERBUFFER, renderBuffer[0]);
		// Clear colour is global GL state, and both init and draw leave it at white for whatever
		// clears next.
		GLES20.glClearColor(1, 1, 1, 1);
		GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
		GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
		GLES20.glBindRenderbuffer(GLES20.GL_RENDERBUFFER, 0);

		// No terrain light is computed, so texture 1 is a white 2x2: lit everywhere (.r = .b = 1).
		ByteBuffer blanco = ByteBuffer.allocateDirect(2*2*4);
		while (blanco.hasRemaining())
			blanco.put((byte)255);
		// The put loop leaves the position at the limit, and glTexImage2D reads from the current
		// position, so the buffer is rewound.
		blanco.position(0);
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture[1]);
		GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, 2, 2, 0, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, blanco);
		parametros();
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);

		program = programa(vertexShaderCode, fragmentShaderCode);
		viewProjHandle = GLES20.glGetUniformLocation(program, "viewProj");
		posHandle = GLES20.glGetAttribLocation(program, "pos");
	}

	/**
	 * Per frame, before anything binds texture(0): light view along Sol.direction centred on
	 * MainActivity.camaraSombra, ortho ±l; draws the plane's depth into texture 0 and leaves the
	 * screen framebuffer bound with viewport W×H.
	 */
	public static void draw() {
		float[] c = MainActivity.camaraSombra;
		// The eye sits d times Sol.direction from the centre and the far plane is at 2d, so the
		// centre lands at mid-depth; with l = 24, d = 28 and depth runs from 0 to 56.
		float d = l + 4;
		// The up vector is +x, so Sol.direction must not be parallel to the x axis, or the view
		// matrix degenerates.
		Matrix.setLookAtM(view, 0, c[0] + d*Sol.direction[0], c[1] + d*Sol.direction[1], c[2] + d*Sol.direction[2],
				c[0], c[1], c[2], 1, 0, 0);
		// The ±4096 projection is built first only for viewProjBias2. proj and viewProj are then
		// overwritten with the ±l ones, and those are what Avion.matrixSombra receives.
		Matrix.orthoM(proj, 0, -ANCHO, ANCHO, -ANCHO, ANCHO, 0, 2*d);
		Matrix.multiplyMM(viewProj, 0, proj, 0, view, 0);
		Matrix.multiplyMM(viewProjBias2, 0, BIAS, 0, viewProj, 0);
		Matrix.orthoM(proj, 0, -l, l, -l, l, 0, 2*d);
		Matrix.multiplyMM(viewProj, 0, proj, 0, view, 0);
		Matrix.multiplyMM(viewProjBias, 0, BIAS, 0, viewProj, 0);
		Avion.matrixSombra(view, proj);

		GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, fbo[0]);
		GLES20.glViewport(0, 0, SIZE, SIZE);
		GLES20.glClearColor(1, 1, 1, 1);
		GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
		GLES20.glEnable(GLES20.GL_DEPTH_TEST);
		GLES20.glUseProgram(program);
		GLES20.glEnableVertexAttribArray(posHandle);

		boolean alas = Avion.alaD.conn && Avion.alaI.conn;
		// The vbo[3] mesh is drawn with the same ibo[0] as vbo[0], so both must share one vertex
		// order. Without both wings, only the first order0Length indices are drawn.
		parte(Avion.viewProjMovS, Avion.vbo[Avion.deformado ? 3 : 0], Avion.ibo[0], alas ? Avion.orderLength : Avion.order0Length);
		// A detached wing falls on its own and casts no shadow; an attached one goes with the body.
		if (!alas && Avion.alaD.conn)
			parte(Avion.viewProjMovS, Avion.vboAD[0], Avion.iboAD[0], Avion.alaOrderLength);
		if (!alas && Avion.alaI.conn)
			parte(Avion.viewProjMovS, Avion.vboAI[0], Avion.iboAI[0], Avion.alaOrderLength);
		parte(Avion.viewProjMovS, Avion.vboBase[0], Avion.iboBase[0], Avion.orderBaseLength);
		parte(Avion.viewProjTmS, Avion.vboTm[0], Avion.ibo4[0], Avion.timonOrderLength);
		parte(Avion.viewProjES, Avion.vboE[0], Avion.ibo5[0], Avion.elevadorOrderLength);
		if (Avion.alaD.conn)
			parte(Avion.viewProjADS, Avion.vboAlD[0], Avion.iboAlD[0], Avion.aleronOrderLength);
		if (Avion.alaI.conn)
			parte(Avion.viewProjAIS, Avion.vboAlI[0], Avion.iboAlI[0], Avion.aleronOrderLength);
		if (!Avion.deformado)
			parte(Avion.viewProjHS, Avion.vbo2[0], Avion.ibo2[0], Avion.heliceOrderLength);

		GLES20.glDisableVertexAttribArray(posHandle);
		GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);
		GLES20.glBindBuffer(GLES20.GL_ELEMENT_ARRAY_BUFFER, 0);
		GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
		// GLRenderer.W and H must already hold the surface size, because this line restores the
		// screen viewport.
		GLES20.glViewport(0, 0, GLRenderer.W, GLRenderer.H);
	}

	private static void parte(float[] viewProjParte, int vbo, int ibo, int n) {
		GLES20.glUniformMatrix4fv(viewProjHandle, 1, false, viewProjParte, 0);
		GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, vbo);
		// Three floats per vertex; GL supplies w = 1 for the vec4 pos.
		GLES20.glVertexAttribPointer(posHandle, 3, GLES20.GL_FLOAT, false, 0, 0);
		GLES20.glBindBuffer(GLES20.GL_ELEMENT_ARRAY_BUFFER, ibo);
		GLES20.glDrawElements(GLES20.GL_TRIANGLES, n, GLES20.GL_UNSIGNED_SHORT, 0);
	}

	// Nearest filtering, so the shaders' four taps at ±half a texel read four separate texels.
	private static void parametros() {
		// No mipmaps are made, so the min filter must stay non-mipmapped or the texture is
		// incomplete.
		GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
		GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
		GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_NEAREST);
		GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_NEAREST);
	}

	// A linked program from the two sources; Arbustos builds its own with it too.
	static int programa(String vertexShaderCode, String fragmentShaderCode) {
		int program = GLES20.glCreateProgram();
		GLES20.glAttachShader(program, shader(GLES20.GL_VERTEX_SHADER, vertexShaderCode));
		GLES20.glAttachShader(program, shader(GLES20.GL_FRAGMENT_SHADER, fragmentShaderCode));
		GLES20.glLinkProgram(program);
		return program;
	}

	private static int shader(int tipo, String codigo) {
		int s = GLES20.glCreateShader(tipo);
		GLES20.glShaderSource(s, codigo);
		GLES20.glCompileShader(s);
		return s;
	}
}
