package com.bradetec.planemountains3d;

import android.opengl.GLES20;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

// Bushes: crossed textured quads on a world grid around the plane, standing on the terrain and
// swaying with MainActivity.vArbusto.
public class Arbustos {

	// N x N grid cells of SEP units, one bush each, centred on the plane's cell.
	private static final int N = 12;
	private static final float SEP = 16f;
	// Bush half width and height.
	private static final float ANCHO = 1.5f, ALTO = 2f;
	// Per vertex: x, y, z, top (0 at the foot, 1 at the top, how much it sways), u, v.
	private static final float[] puntos = new float[N*N*8*6];
	/**
	 * Eight vertices per bush (two quads of four) and six floats each: 12*12*8*6 = 6912 floats for
	 * the full grid.
	 */
	private static final FloatBuffer puntosBuffer = ByteBuffer.allocateDirect(puntos.length*4)
			.order(ByteOrder.nativeOrder()).asFloatBuffer();
	/**
	 * Six indices per quad and two quads per bush. The highest index is 12*12*8 - 1 = 1151, so
	 * shorts are wide enough.
	 */
	private static final ShortBuffer ordenBuffer = ByteBuffer.allocateDirect(N*N*12*2)
			.order(ByteOrder.nativeOrder()).asShortBuffer();
	static {
		// Two triangles per quad share vertices k+1 and k+2. In quad(), vertices 0 and 1 are the
		// foot and vertices 2 and 3 are the top.
		for (int i = 0; i < N*N*2; i++) {
			short k = (short)(i*4);
			ordenBuffer.put(new short[]{k, (short)(k+1), (short)(k+2), (short)(k+2), (short)(k+1), (short)(k+3)});
		}
		ordenBuffer.position(0);
	}
	private static int n, celdaX, celdaZ;
	private static float t;
	private static int program, viewProjHandle, posHandle, texCoordHandle, textureHandle, vientoHandle;

	/**
	 * The sway is top weight times strength times a sine whose phase depends on x and z, so
	 * neighbouring bushes move out of step. The sway moves z half as far as x.
	 */
	private static final String vertexShaderCode =
			"uniform mat4 viewProj;" +
			"uniform vec2 viento;" +
			"attribute vec4 pos;" +
			"attribute vec2 a_texCoord;" +
			"varying vec2 v_texCoord;" +
			"void main(){" +
			"float s=pos.w*viento.x*sin(viento.y+0.37*pos.x+0.23*pos.z);" +
			"v_texCoord=a_texCoord;" +
			"gl_Position=viewProj*vec4(pos.x+s,pos.y,pos.z+0.5*s,1.0);" +
			"}";
	/**
	 * Texels with alpha below 0.5 are discarded rather than blended, so bushes need no sorting and
	 * still write depth.
	 */
	private static final String fragmentShaderCode =
			"precision mediump float;" +
			"uniform sampler2D texture;" +
			"varying vec2 v_texCoord;" +
			"void main(){" +
			"vec4 color=texture2D(texture,v_texCoord);" +
			"if(color.a<0.5) discard;" +
			"gl_FragColor=color;" +
			"}";

	public static void init() {
		program = ShadowMap.programa(vertexShaderCode, fragmentShaderCode);
		viewProjHandle = GLES20.glGetUniformLocation(program, "viewProj");
		vientoHandle = GLES20.glGetUniformLocation(program, "viento");
		textureHandle = GLES20.glGetUniformLocation(program, "texture");
		posHandle = GLES20.glGetAttribLocation(program, "pos");
		texCoordHandle = GLES20.glGetAttribLocation(program, "a_texCoord");
		// The landscape may have changed: the bushes are placed again on the next draw.
		celdaX = Integer.MIN_VALUE;
	}

	public static void draw(float[] viewProj) {
		// floor, not a cast, so negative positions fall into the right cell: x = -8 gives cell -1,
		// not 0.
		int cx = (int)Math.floor(Avion.colision.x/SEP), cz = (int)Math.floor(Avion.colision.z/SEP);
		if (cx != celdaX || cz != celdaZ)
			colocar(cx, cz);
		// Wrapping at 2π keeps the float phase small and precise. The step is per frame, so the
		// sway speed follows the frame rate.
		t = (t + 0.15f) % (float)(2*Math.PI);

		GLES20.glUseProgram(program);
		GLES20.glUniformMatrix4fv(viewProjHandle, 1, false, viewProj, 0);
		GLES20.glUniform2f(vientoHandle, MainActivity.vArbusto, t);
		GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
		GLES20.glUniform1i(textureHandle, 0);
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, Textures.textures[Textures.ARBUSTO]);
		// The attribute pointers below are client-side buffers, which need both buffer bindings at
		// 0.
		GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);
		GLES20.glBindBuffer(GLES20.GL_ELEMENT_ARRAY_BUFFER, 0);
		GLES20.glEnableVertexAttribArray(posHandle);
		GLES20.glEnableVertexAttribArray(texCoordHandle);
		puntosBuffer.position(0);
		// Stride 24 is six floats. pos takes four of them, so the shader's pos.w is the top
		// weight.
		GLES20.glVertexAttribPointer(posHandle, 4, GLES20.GL_FLOAT, false, 24, puntosBuffer);
		puntosBuffer.position(4);
		// Starting at float 4, this attribute reads u and v.
		GLES20.glVertexAttribPointer(texCoordHandle, 2, GLES20.GL_FLOAT, false, 24, puntosBuffer);
		// Only the first n bushes hold current data; the index buffer is built for all N*N.
		GLES20.glDrawElements(GLES20.GL_TRIANGLES, n*12, GLES20.GL_UNSIGNED_SHORT, ordenBuffer);
		GLES20.glDisableVertexAttribArray(posHandle);
		GLES20.glDisableVertexAttribArray(texCoordHandle);
	}

	/**
	 * Places one bush per grid cell around cell (cx, cz), jittered within the cell, on the ground
	 * height; cells under water get none.
	 */
	private static void colocar(int cx, int cz) {
		celdaX = cx;
		celdaZ = cz;
		n = 0;
		// Cells run from cx-6 to cx+5, so the plane's cell has six cells before it and five after.
		for (int i = cx - N/2; i < cx + N/2; i++)
			for (int j = cz - N/2; j < cz + N/2; j++) {
				// The same r sets both the x jitter and the size. azar(j, i) gives z a different
				// value.
				float r = azar(i, j);
				// Positions come from world cell numbers, so a bush stays put while the window
				// slides.
				float x = (i + r)*SEP, z = (j + azar(j, i))*SEP;
				float y = suelo(x, z);
				// Skipped cells leave no gap in the array, because n only counts bushes that were
				// placed.
				if (y < Water.nivel)
					continue;
				// Sizes vary from 0.7 to 1.3 times ANCHO and ALTO.
				float a = ANCHO*(0.7f + 0.6f*r), h = ALTO*(0.7f + 0.6f*r);
				int k = n*48;
				k = quad(k, x, y, z, a, 0, h);
				// The second quad is turned 90 degrees and crosses the first at (x, z).
				quad(k, x, y, z, 0, a, h);
				n++;
			}
		puntosBuffer.position(0);
		// The whole array is uploaded, including stale data past n, which draw never indexes.
		puntosBuffer.put(puntos).position(0);
	}

	/**
	 * Terrain height at (x, z), read from Montanas' height table over the same two triangles
	 * per 4-unit cell that getAltura uses. Unlike getAltura it writes nothing (no ground normal,
	 * no city building), since it runs on the GL thread while the tick uses those.
	 */
	private static float suelo(float x0, float z0) {
		// Java's % keeps the sign, hence the second +4096. With x0 = -2050: -2 % 4096 = -2, then
		// -2 + 4096 = 4094.
		float x = ((x0 + 2048f)%4096f + 4096f)%4096f, z = ((z0 + 2048f)%4096f + 4096f)%4096f;
		// i reaches 1023, and the code reads h[i+1] and h[j+1].
		int i = (int)(x/4f), j = (int)(z/4f);
		float u = x/4f - i, v = z/4f - j;
		float[][] h = Montanas.alturas;
		// The cell is split along the diagonal from (i+1, j) to (i, j+1).
		if (u + v < 1)
			return h[i][j] + (h[i+1][j] - h[i][j])*u + (h[i][j+1] - h[i][j])*v;
		return h[i+1][j+1] + (h[i][j+1] - h[i+1][j+1])*(1 - u) + (h[i+1][j] - h[i+1][j+1])*(1 - v);
	}

	// One upright quad from (x-dx, z-dz) to (x+dx, z+dz), h high; returns the next free index.
	private static int quad(int k, float x, float y, float z, float dx, float dz, float h) {
		for (int v = 0; v < 4; v++) {
			// Bit 0 of v picks the side and bit 1 picks foot or top.
			float lado = (v & 1) == 0 ? -1 : 1, arriba = v >> 1;
			puntos[k++] = x + lado*dx;
			// The foot is sunk 0.1 so it does not show a gap on sloping ground.
			puntos[k++] = y + arriba*h - 0.1f;
			puntos[k++] = z + lado*dz;
			puntos[k++] = arriba;
			puntos[k++] = (lado + 1)*0.5f;
			// v is flipped, so the top of the quad takes the first row of the image.
			puntos[k++] = 1 - arriba;
		}
		return k;
	}

	// Fixed pseudo-random value in [0,1) for a grid cell.
	private static float azar(int i, int j) {
		double s = Math.sin(i*12.9898 + j*78.233)*43758.5453;
		// s - floor(s) lies in [0,1) for negative s as well.
		return (float)(s - Math.floor(s));
	}
}
