package com.bradetec.planemountains3d;

import android.opengl.Matrix;

import java.util.Random;

import static android.opengl.GLES20.*;

// A car of GLRenderer.coches: it drives along a street of the city the plane is in, behind the car
// ahead, and is drawn as plain boxes with CiudadLow's program.
public class Coche {

	static boolean dibujar, genCubeMap;
	// The frame's view-projection, set by GLRenderer before Montanas.drawCiudad.
	static float[] viewProj = new float[16];
	private static Ciudad ciudad;
	private static int vbo;
	// Parts: body, wheels, plates, wipers, rear lights, front lights.
	private static final int[] ini = new int[6], num = new int[6];
	private static final float[] m = new float[16], vpm = new float[16];
	private static final Random azar = new Random();
	// Lane offset from the street centre line, and the gap kept to the car ahead.
	private static final float CARRIL = 6f, HUECO = 6f;

	// Position relative to the city's reference point.
	private float x, z, v, vMax, sentido;
	private boolean ejeX;

	static void setCiudad(Ciudad c) {
		if (c != null) ciudad = c;
		// A null city keeps the previous one, so the cars still have a reference, but it turns
		// drawing off.
		dibujar = c != null;
	}

	// On a random inner street, in its right-hand lane, heading either way.
	void reset(boolean b) {
		ejeX = azar.nextBoolean();
		sentido = azar.nextBoolean() ? 1 : -1;
		// nextInt(11) + 1 - 6 gives lines -5 to 5: inner streets only, never the edges. Only
		// streets along z are shifted by ox, like the grid.
		float linea = (azar.nextInt(Ciudad.N - 1) + 1 - Ciudad.N / 2 + (ejeX ? 0 : ciudad.ox)) * Ciudad.sep;
		float a = (azar.nextFloat() - 0.5f) * Ciudad.N * Ciudad.sep;
		if (ejeX) {
			x = a + ciudad.ox * Ciudad.sep;
			z = linea + CARRIL * sentido;
		} else {
			x = linea - CARRIL * sentido;
			z = a;
		}
		vMax = 6f + 4f * azar.nextFloat();
		v = vMax;
	}

	// One tick along the street; past the city's edge it comes back in at the other one.
	void conduce(Coche[] coches, int i) {
		float objetivo = vMax;
		for (int k = 0; k < coches.length; k++) {
			Coche o = coches[k];
			// Exact equality is enough because cars in one lane get the same computed lane
			// coordinate, and wrapping never changes it.
			if (k == i || o.ejeX != ejeX || (ejeX ? o.z != z : o.x != x)) continue;
			float d = (ejeX ? o.x - x : o.z - z) * sentido;
			// The target speed falls as the gap nears HUECO and goes negative inside it: d = 10
			// gives 8.
			if (d > 0) objetivo = Math.min(objetivo, (d - HUECO) * 2f);
		}
		// Speed rises by at most 0.05 per tick but can drop to the target at once; it never goes
		// below 0.
		v = Math.max(Math.min(objetivo, v + 0.05f), 0);
		float paso = v * 0.01675f * sentido, mitad = Ciudad.N * Ciudad.sep * 0.5f;
		if (ejeX) {
			x += paso;
			// mitad = 360: a car leaving one edge re-enters a full city width back.
			if ((x - ciudad.ox * Ciudad.sep) * sentido > mitad) x -= 2 * mitad * sentido;
		} else {
			z += paso;
			if (z * sentido > mitad) z -= 2 * mitad * sentido;
		}
	}

	static void init() {
		// Thirteen boxes with five faces each. Mask 31 leaves out the bottom face (-Y).
		float[] a = new float[13 * 5 * 36];
		int n = Ciudad.caja(a, 0, -0.45f, 0.15f, -1.05f, 0.45f, 0.45f, 1.05f, 31, 0);
		n = fin(0, Ciudad.caja(a, n, -0.42f, 0.45f, -0.6f, 0.42f, 0.72f, 0.35f, 31, 0));
		n = par(a, n, 0.37f, 0.47f, 0f, 0.3f, -0.8f, -0.5f);
		n = fin(1, par(a, n, 0.37f, 0.47f, 0f, 0.3f, 0.5f, 0.8f));
		n = Ciudad.caja(a, n, -0.15f, 0.2f, 1.05f, 0.15f, 0.28f, 1.07f, 31, 0);
		n = fin(2, Ciudad.caja(a, n, -0.15f, 0.2f, -1.07f, 0.15f, 0.28f, -1.05f, 31, 0));
		n = fin(3, Ciudad.caja(a, n, -0.3f, 0.46f, 0.35f, 0.3f, 0.48f, 0.38f, 31, 0));
		n = fin(4, par(a, n, 0.28f, 0.42f, 0.33f, 0.41f, -1.07f, -1.05f));
		n = fin(5, par(a, n, 0.28f, 0.42f, 0.33f, 0.41f, 1.05f, 1.07f));
		vbo = Ciudad.vbo(a, n);
	}

	// A box and its mirror across x = 0.
	private static int par(float[] a, int n, float x0, float x1, float y0, float y1, float z0, float z1) {
		n = Ciudad.caja(a, n, x0, y0, z0, x1, y1, z1, 31, 0);
		return Ciudad.caja(a, n, -x1, y0, z0, -x0, y1, z1, 31, 0);
	}

	/**
	 * Closes part p and opens part p+1 at the same vertex.
	 */
	private static int fin(int p, int n) {
		num[p] = n / 6 - ini[p];
		if (p < 5) ini[p + 1] = n / 6;
		return n;
	}

	static void enableCoche() { enable(); }
	static void disableCoche() { Ciudad.desactiva(); }
	static void enableRuedas() { enable(); }
	static void disableRuedas() { Ciudad.desactiva(); }
	static void enableMatricula() { enable(); }
	static void enableLimpia() { enable(); }
	static void enableLuzTras() { enable(); }
	static void enableLuzDel() { enable(); }
	static void disableLuz() { Ciudad.desactiva(); }

	private static void enable() {
		Ciudad.programa();
		// Only the city's y goes through mov; x and z are in the model matrix.
		glUniform3f(CiudadLow.movHandle, 0, ciudad.y, 0);
		glBindTexture(GL_TEXTURE_2D, Textures.textures[Textures.COCHE]);
		Ciudad.activa(vbo);
	}

	void drawCoche() { dibuja(0); }
	void drawRuedas() { dibuja(1); }
	void drawMatricula() { dibuja(2); }
	void drawLimpia() { dibuja(3); }
	void drawLuzTras() { dibuja(4); }
	void drawLuzDel() { dibuja(5); }

	// The model faces +z; it is turned to the heading and moved in x and z (mov adds the city's y),
	// and the camera goes into the same frame so CiudadLow's fog sees true distances.
	private void dibuja(int p) {
		float wx = ciudad.x + x, wz = ciudad.z + z, s = ejeX ? sentido : 0, c = ejeX ? 0 : sentido;
		Matrix.setIdentityM(m, 0);
		// Column-major rotation about y: c = 1 keeps the model facing +z, and s = ±1 turns it to
		// face ±x.
		m[0] = m[10] = c;
		m[2] = -s;
		m[8] = s;
		m[12] = wx;
		m[14] = wz;
		Matrix.multiplyMM(vpm, 0, viewProj, 0, m, 0);
		glUniformMatrix4fv(CiudadLow.viewProjHandle, 1, false, vpm, 0);
		float dx = GLRenderer.camara[0] - wx, dz = GLRenderer.camara[2] - wz;
		// The camera offset is rotated by the inverse of the model turn.
		glUniform3f(CiudadLow.camaraHandle, c * dx - s * dz, GLRenderer.camara[1], s * dx + c * dz);
		glDrawArrays(GL_TRIANGLES, ini[p], num[p]);
	}
}
