package com.bradetec.planemountains3d;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.opengl.Matrix;
import java.util.Arrays;
import org.junit.Test;

// Issues 4 and 7: the renderer's frame, and the shadow matrix it builds.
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
		c[0] += 10;
		MainActivity.glr.onDrawFrame(null);
		assertFalse(Arrays.equals(antes, ShadowMap.viewProjBias));
		Matrix.multiplyMV(p, 0, ShadowMap.viewProjBias, 0, new float[] {c[0], c[1], c[2], 1}, 0);
		assertEquals(0.5f, p[0], 1e-4f);
		assertEquals(0.5f, p[1], 1e-4f);
	}
}
