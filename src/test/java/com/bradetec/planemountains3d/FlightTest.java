package com.bradetec.planemountains3d;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.MotionEvent;
import android.view.View;
import org.junit.Test;

// Job 4, free flight from each landscape's spawn point: thrust, lift and speed.
public class FlightTest extends Juego {
	@Test
	public void fullThrottleSpeedsUpAlongTheFieldAndPullingBackLiftsOff() {
		arrancar();
		// Touch controls, so the drag below pitches the plane instead of turning the camera.
		ControlsTest.tactil(this);
		pulsar(R.id.libre);
		pulsar(R.id.campoLibre);
		superficie();
		acelerar();
		// About 20 s at full throttle along the field.
		jugar(1200);
		assertTrue(MainActivity.vi > 60);
		// Still rolling: parte becomes -1 only once the plane has left the ground.
		assertTrue(Avion.parte != -1);
		float suelo = Avion.colision.y;
		tocar(MotionEvent.ACTION_DOWN, 108, 252);
		// The joystick dragged 72 px down pulls the nose up.
		tocar(MotionEvent.ACTION_MOVE, 108, 324);
		jugar(90);
		assertEquals(-1, Avion.parte);
		assertTrue(Avion.colision.y > suelo + 2);
	}

	// Each spawns in its own way, on its ground: after 8 s at full throttle the plane still rolls
	// (a plane started high in the air would be flying or wrecked by then); in the city it rolls on
	// the city's own ground.
	@Test
	public void snowWestAndCityOpenOnceUnlockedAndFlyFromTheirSpawn() {
		// -1 locks all three, so pressing nieveLibre leaves the free-flight screen showing.
		Circuitos.estrellasNieve[0] = Circuitos.estrellasOeste[0] = Circuitos.estrellasCiudad[0] = -1;
		arrancar();
		pulsar(R.id.libre);
		pulsar(R.id.nieveLibre);
		assertEquals(View.VISIBLE, MainActivity.libreLienzo.getVisibility());
		// 0 unlocks them, with no star won.
		Circuitos.estrellasNieve[0] = Circuitos.estrellasOeste[0] = Circuitos.estrellasCiudad[0] = 0;
		int[][] paisajes = {{R.id.nieveLibre, 1}, {R.id.oesteLibre, 3}, {R.id.ciudadLibre, 4}};
		for (int[] p : paisajes) {
			pulsar(p[0]);
			superficie();
			float y = Avion.colision.y;
			acelerar();
			// 480 frames is the 8 s of the comment above.
			jugar(480);
			assertEquals(p[1], GLRenderer.paisaje);
			assertFalse(Avion.roto);
			assertTrue(MainActivity.vi > 10);
			assertTrue(Avion.parte != -1);
			assertTrue(Avion.colision.y > Montanas.getAltura(Avion.colision.x, Avion.colision.z));
			if (p[1] == 4) {
				assertTrue(Ciudad.estoy);
				assertEquals(y, Avion.colision.y, 0.1);
			}
			actividad.onBackPressed();
			pulsar(R.id.salirMenu);
		}
	}
}
