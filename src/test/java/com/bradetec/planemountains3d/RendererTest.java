/*
 * The tests start a flight and call the renderer's onDrawFrame directly, then check the frame's
 * effects on static state: the ready flag, the copied plane position, the shadow matrix, and the
 * draw calls recorded by Gpu.
 */
package com.bradetec.planemountains3d;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.opengl.Matrix;
import java.util.Arrays;
import java.util.Collections;
import org.junit.Test;

// Issues 4 and 7: the renderer's frame, what it draws, and the shadow matrix it builds.
public class RendererTest extends Juego {
	private void volar() {
		arrancar();
		pulsar(R.id.libre);
		pulsar(R.id.campoLibre);
		superficie();
	}

	@Test
	public void frameAfterSurfaceSetupMarksReadyAndTakesThePlanesPosition() {
		volar();
		// Surface setup alone does not set ready; only a drawn frame does.
		assertFalse(GLRenderer.ready);
		MainActivity.glr.onDrawFrame(null);
		assertTrue(GLRenderer.ready);
		assertArrayEquals(new float[] {Avion.colision.x, Avion.colision.y, Avion.colision.z}, GLRenderer.personaje, 0);
	}

	@Test
	public void shadowMatrixIsCentredOnTheCamerasShadowCentre() {
		volar();
		jugar(2);
		float[] c = MainActivity.camaraSombra, antes = ShadowMap.viewProjBias.clone(), p = new float[4];
		// Shifting the shadow centre by 10 forces the matrix to be rebuilt, so that it must differ
		// from the copy taken before.
		c[0] += 10;
		MainActivity.glr.onDrawFrame(null);
		assertFalse(Arrays.equals(antes, ShadowMap.viewProjBias));
		Matrix.multiplyMV(p, 0, ShadowMap.viewProjBias, 0, new float[] {c[0], c[1], c[2], 1}, 0);
		// The bias maps the centre to the middle of the shadow texture, at coordinates (0.5, 0.5).
		assertEquals(0.5f, p[0], 1e-4f);
		assertEquals(0.5f, p[1], 1e-4f);
	}

	// In the snow the plane is drawn with its snow shader: each pass draws both ailerons.
	@Test
	public void snowFrameDrawsBothAilerons() {
		arrancar();
		// The snow circuit is unlocked before its free-flight button is pressed.
		Circuitos.estrellasNieve[0] = 0;
		pulsar(R.id.libre);
		pulsar(R.id.nieveLibre);
		superficie();
		// Clearing the list first means only this frame's draws are counted.
		Gpu.dibujados.clear();
		MainActivity.glr.onDrawFrame(null);
		int derecho = Collections.frequency(Gpu.dibujados, Avion.iboAlD[0]);
		assertTrue(derecho > 0);
		assertEquals(derecho, Collections.frequency(Gpu.dibujados, Avion.iboAlI[0]));
	}
}
