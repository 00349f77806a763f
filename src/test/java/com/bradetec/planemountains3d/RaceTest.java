package com.bradetec.planemountains3d;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import java.util.Arrays;
import org.junit.Test;

// Job 2, the circuit race: choosing a circuit, its rings, the finish; then the star and unlock rules.
public class RaceTest extends Juego {
	// The test stands in for the pilot: it puts the plane dy above ring r's centre, then the
	// next ticks fly on from there.
	static void en(Juego j, int r, float dy) {
		float[] c = Circuitos.circuito;
		// circuito holds 9 values, then 5 per ring with its centre at offsets 0 to 2: ring 2's
		// centre is circuito[19..21].
		Avion.colision.set(c[9 + 5 * r], c[10 + 5 * r] + dy, c[11 + 5 * r], Avion.colision.radius);
		// Two ticks so the race sees the new position; the plane is not held there.
		j.jugar(2);
	}

	// Through the inner sphere of rings de..a-1 (with presc 0.5 the body touches the inner
	// sphere within 2.45 of the centre, the outer within 6.45).
	static void dentro(Juego j, int de, int a) {
		for (int r = de; r < a; r++) {
			en(j, r, 0);
			// The centre is inside the inner sphere; 4.5 above is past 2.45 but within 6.45, so
			// the body leaves the inner sphere and the ring is passed.
			en(j, r, 4.5f);
		}
	}

	// Chooses circuit id on the race screen and flies all its rings.
	static void ganar(Juego j, int id) {
		j.pulsar(R.id.carrera);
		j.pulsar(id);
		j.superficie();
		j.jugar(2);
		// One ring per 5 values after the first 9; CAMPO0 has 15, rings 0 to 14.
		dentro(j, 0, (Circuitos.circuito.length - 9) / 5);
	}

	// The star arrays back to a first start's (static state outlives each test).
	static void inicial() {
		Arrays.fill(Circuitos.estrellasCampo, -1);
		Arrays.fill(Circuitos.estrellasNieve, -1);
		Arrays.fill(Circuitos.estrellasOeste, -1);
		Arrays.fill(Circuitos.estrellasCiudad, -1);
		// -1 is locked; campo0 is open from the start with 0 stars.
		Circuitos.estrellasCampo[0] = 0;
	}

	static int imagen(ImageView v) {
		// The resource id the drawable was loaded from, read through Robolectric's shadow.
		return shadowOf(v.getDrawable()).getCreatedFromResId();
	}

	@Test
	public void aLockedCircuitDoesNothing() {
		inicial();
		arrancar();
		pulsar(R.id.carrera);
		pulsar(R.id.campo1);
		assertEquals(View.VISIBLE, MainActivity.carreraLienzo.getVisibility());
		// A locked circuit leaves the race screen up and starts no game.
		assertTrue(MainActivity.juegoLienzo.getVisibility() != View.VISIBLE);
	}

	@Test
	public void flyingTheRingsWinsStarsAndUnlocksTheNextCircuits() {
		inicial();
		arrancar();
		pulsar(R.id.carrera);
		pulsar(R.id.campo0);
		superficie();
		jugar(2);
		assertSame(Circuitos.CAMPO0, Circuitos.circuito);
		dentro(this, 0, 1);
		double t = MainActivity.t;
		en(this, 2, 4.5f); // into ring 2's outer sphere: ring 1 skipped
		// pos is 9 + 5r for the current ring r: 19, 24 and 29 are rings 2, 3 and 4.
		assertEquals(19, Circuitos.pos);
		// Skipping a ring costs 5 seconds; the 0.3 tolerance covers the ticks flown meanwhile.
		assertEquals(t + 5, MainActivity.t, 0.3);
		t = MainActivity.t;
		en(this, 2, 20); // out of ring 2's outer sphere only
		assertEquals(24, Circuitos.pos);
		// Passing only the outer sphere neither adds nor takes time.
		assertEquals(t, MainActivity.t, 0.3);
		dentro(this, 3, 4);
		assertEquals(29, Circuitos.pos);
		// Through the inner sphere takes 2 seconds off.
		assertEquals(t - 2, MainActivity.t, 0.3);
		dentro(this, 4, 15);
		assertTrue(Circuitos.ganar);
		assertEquals(3, Circuitos.estrellas);
		assertSame(MainActivity.estrellas[3], ((BitmapDrawable) MainActivity.estrellasImg.getDrawable()).getBitmap());
		jugar(400); // the camera's turn round the plane, then the win screen
		assertEquals(View.VISIBLE, MainActivity.ganarLienzo.getVisibility());
		assertEquals(3, Circuitos.estrellasCampo[0]);
		// The image index is stars + 1: [4] for 3 stars, [1] for an open circuit with 0.
		assertEquals(MainActivity.campo0Drw[4], imagen(MainActivity.campo[0]));
		assertEquals(MainActivity.campo1Drw[1], imagen(MainActivity.campo[1]));
		assertEquals(MainActivity.nieve0Drw[1], imagen(MainActivity.nieve[0]));
		assertEquals(R.mipmap.nieve_libre, imagen(MainActivity.nieveLibre));
		pulsar(R.id.continuarCircuito);
		pulsar(R.id.campo1);
		assertSame(Circuitos.CAMPO1, Circuitos.circuito);
	}

	// Each limit circuito[6..8] is strict; no star unlocks nothing.
	@Test
	public void aTimeAtEachLimitGetsTheLowerStars() {
		inicial();
		arrancar();
		pulsar(R.id.carrera);
		for (int s = 0; s < 3; s++) {
			pulsar(R.id.campo0);
			superficie();
			jugar(2);
			dentro(this, 0, 14);
			en(this, 14, 4.5f);
			// Set between entering and leaving the last ring, so the finish sees exactly
			// circuito[8 - s]: [8] gives 0 stars, [7] 1, [6] 2.
			MainActivity.t = Circuitos.CAMPO0[8 - s];
			en(this, 14, 20);
			assertEquals(s, Circuitos.estrellas);
			assertEquals(View.VISIBLE, MainActivity.ganarLienzo.getVisibility());
			// With 0 stars campo1 stays locked.
			assertEquals(s == 0 ? -1 : 0, Circuitos.estrellasCampo[1]);
			pulsar(R.id.continuarCircuito);
		}
	}

	// NIEVE0, OESTE0 and CIUDAD0 each open the next circuits and free flight.
	@Test
	public void eachFirstCircuitWithStarsUnlocksTheNext() {
		inicial();
		// Opens nieve0 without flying campo0 first.
		Circuitos.estrellasCampo[0] = 1;
		Circuitos.estrellasNieve[0] = 0;
		arrancar();
		ganar(this, R.id.nieve0);
		assertEquals(0, Circuitos.estrellasNieve[1]);
		assertEquals(MainActivity.nieve1Drw[1], imagen(MainActivity.nieve[1]));
		assertEquals(R.mipmap.oeste_libre, imagen(MainActivity.oesteLibre));
		actividad.onBackPressed();
		ganar(this, R.id.oeste0);
		assertEquals(0, Circuitos.estrellasOeste[1]);
		assertEquals(MainActivity.oeste1Drw[1], imagen(MainActivity.oeste[1]));
		assertEquals(R.mipmap.ciudad0_libre, imagen(MainActivity.ciudadLibre));
		actividad.onBackPressed();
		ganar(this, R.id.ciudad0);
		assertEquals(0, Circuitos.estrellasCiudad[1]);
		assertEquals(MainActivity.ciudad1Drw[1], imagen(MainActivity.ciudad[1]));
	}
}
