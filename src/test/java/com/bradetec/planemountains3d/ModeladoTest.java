package com.bradetec.planemountains3d;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

// Issue 2: the shipped plane model (res/raw/avion.txt: 24 vertices, 36 indices) read through the app's resources;
// the plane's parts taken from their own models, and the terrain's framed meshes.
@RunWith(RobolectricTestRunner.class)
public class ModeladoTest {
	@Test
	public void importGLModelReadsTheShippedPlaneModel() {
		Modelado.importGLModel(R.raw.avion, RuntimeEnvironment.getApplication(), true);
		assertEquals(24 * 3, Modelado.pointsE.length);
		assertEquals(24 * 2, Modelado.texCoordsE.length);
		assertEquals(24 * 3, Modelado.normalE.length);
		assertEquals(36, Modelado.orderE.length);
		// First of each section, in the file's order; v comes flipped.
		assertArrayEquals(new float[] {-0.12f, 0.2f, 5.2f}, java.util.Arrays.copyOf(Modelado.pointsE, 3), 0);
		assertArrayEquals(new float[] {0, 1, 1, 1}, java.util.Arrays.copyOf(Modelado.texCoordsE, 4), 0);
		assertArrayEquals(new float[] {-0.9989f, 0, 0.0474f}, java.util.Arrays.copyOf(Modelado.normalE, 3), 0);
		// The last index, 23, is the last of the 24 vertices.
		assertEquals(23, Modelado.orderE[35]);
	}

	@Test
	public void thePlanesFloatsComeFromTheFloatModel() {
		// The app's context, set before Avion is reached.
		MainActivity.context = RuntimeEnvironment.getApplication();
		Modelado.importGLModel(R.raw.flotador, MainActivity.context, true);
		assertEquals(Modelado.orderE.length, Avion.flotadorOrderLength);
	}

	// A 10 x 10 frame around a 4 x 4 hole, in cells of 1 x 1: each triangle joins neighbouring points.
	@Test
	public void frameMeshIndicesJoinNeighbouringPoints() {
		// Size 10 x 10, hole 4 x 4, and 10 cells each way, so each cell is 1 x 1.
		float[] p = Modelado.meshQuad2_points2D(10, 10, 4, 4, 10, 10);
		short[] o = Modelado.meshQuad2_order(10, 10, 4, 4, 10, 10);
		for (int i = 0; i < o.length; i++) {
			// b is the next corner of the same triangle, wrapping from the third back to the
			// first: for i = 5, b = o[3].
			int a = o[i], b = o[i % 3 == 2 ? i - 2 : i + 1];
			// 1.5 admits a cell's side (1) and its diagonal (about 1.41), but not a jump of two
			// cells.
			assertTrue(Math.hypot(p[2 * a] - p[2 * b], p[2 * a + 1] - p[2 * b + 1]) < 1.5);
		}
	}
}
