package com.bradetec.planemountains3d;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import org.junit.Test;

// Job 7: hard hits on the ground, and the restart from the pause screen.
public class CrashTest extends Juego {
	// The plane 30 above where it is, falling at about 170 km/h (the shipped heightmaps are flat,
	// so no slope gives a hard hit), until it has hit the ground.
	private void caer() {
		Avion.colision.y += 30;
		// VL2 is set along with vy so the fall speed starts high.
		MainActivity.vy = -95;
		MainActivity.VL2 = 110;
		// About 1 s of frames, more than the fall takes at this speed.
		jugar(60);
	}

	@Test
	public void hardHitWrecksThePlaneAndRestartPutsItBackAtTheStart() {
		arrancar();
		pulsar(R.id.libre);
		pulsar(R.id.campoLibre);
		superficie();
		float x = Avion.colision.x, y = Avion.colision.y, z = Avion.colision.z;
		jugar(5);
		caer();
		// On rock it explodes.
		assertTrue(Avion.roto && Avion.explosion && Avion.deformado && !Avion.nieve);

		actividad.onBackPressed();
		assertEquals(View.VISIBLE, MainActivity.pausaLienzo.getVisibility());
		// Restart must clear all three wreck flags and put the plane back exactly (tolerance 0) at
		// its start.
		pulsar(R.id.reiniciar);
		assertEquals(View.GONE, MainActivity.pausaLienzo.getVisibility());
		assertFalse(Avion.roto || Avion.explosion || Avion.deformado);
		assertEquals(x, Avion.colision.x, 0);
		assertEquals(y, Avion.colision.y, 0);
		assertEquals(z, Avion.colision.z, 0);
		// 30 more frames without a new wreck: nothing from the crash carries over.
		jugar(30);
		assertFalse(Avion.roto);
	}

	@Test
	public void inWaterOrSnowTheWreckDoesNotExplode() {
		// 0 unlocks the snow landscape, so nieveLibre opens a flight; -1 keeps it locked.
		Circuitos.estrellasNieve[0] = 0;
		arrancar();
		pulsar(R.id.libre);
		pulsar(R.id.campoLibre);
		superficie();
		// Water: the ground under a lake 3 deep; the plane sinks, bent, without exploding.
		Water.nivel = Montanas.getAltura(Avion.colision.x, Avion.colision.z) + 3;
		jugar(5);
		caer();
		assertTrue(Avion.roto && Avion.deformado && !Avion.explosion && !Avion.nieve);

		// Snow: stuck, propeller stopped, and no longer moving.
		actividad.onBackPressed();
		pulsar(R.id.salirMenu);
		pulsar(R.id.nieveLibre);
		superficie();
		jugar(5);
		caer();
		// Snow neither explodes nor bends the plane; it only stops it.
		assertTrue(Avion.roto && Avion.nieve && !Avion.explosion && !Avion.deformado);
		// The propeller spin must be exactly zero.
		assertEquals(0, Avion.vangleH, 0);
		assertTrue(Avion.encallado);
		float x = Avion.colision.x, z = Avion.colision.z;
		// Ten more frames: x and z must not change at all.
		jugar(10);
		assertEquals(x, Avion.colision.x, 0);
		assertEquals(z, Avion.colision.z, 0);
	}
}
