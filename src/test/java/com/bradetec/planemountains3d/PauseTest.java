package com.bradetec.planemountains3d;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.view.KeyEvent;
import android.view.View;
import org.junit.Test;

// Job 8, pause and resume: Back, the pause screen's buttons, leaving and coming back to the
// app, and the controller's START.
public class PauseTest extends Juego {
	// Starts a free flight in the field; returns the spawn height.
	private float volar() {
		// Spawn height is read before any tick, so it is the exact height a restart must bring
		// back.
		arrancar();
		pulsar(R.id.libre);
		pulsar(R.id.campoLibre);
		superficie();
		float y = Avion.colision.y;
		jugar(30);
		return y;
	}

	private void pulsarPausa(int id) {
		MainActivity.pausaLienzo.findViewById(id).performClick();
		esperar(0);
	}

	// Over 10 frames the falling plane moves on if the game runs and stays put if it is paused.
	private void sigue(boolean corre) {
		float y = Avion.colision.y;
		jugar(10);
		// Compares exactly, so the plane must still be falling when this is called; any change of
		// height counts as running.
		assertEquals(corre, y != Avion.colision.y);
	}

	private void pausa(boolean visible) {
		assertEquals(visible ? View.VISIBLE : View.GONE, MainActivity.pausaLienzo.getVisibility());
		// A visible pause screen must go with a frozen game, a gone one with a running game.
		sigue(!visible);
	}

	@Test
	public void backPausesTheFlightAndBackOrContinueResumesIt() {
		volar();
		// Back toggles: each press flips between paused and running.
		actividad.onBackPressed();
		pausa(true);
		actividad.onBackPressed();
		pausa(false);
		actividad.onBackPressed();
		pausa(true);
		pulsarPausa(R.id.continuar);
		pausa(false);
	}

	@Test
	public void restartReturnsToTheSpawnAndLeavingShowsTheFreeFlightMenu() {
		float y = volar();
		actividad.onBackPressed();
		pulsarPausa(R.id.reiniciar);
		// Zero tolerance: restart puts the plane back at exactly the spawn height and the clock at
		// exactly 0.
		assertEquals(y, Avion.colision.y, 0);
		assertEquals(0, MainActivity.t, 0);
		pausa(false);
		actividad.onBackPressed();
		pulsarPausa(R.id.salirMenu);
		assertEquals(View.VISIBLE, MainActivity.libreLienzo.getVisibility());
		assertEquals(View.GONE, MainActivity.juegoLienzo.getVisibility());
		assertFalse(MainActivity.jugando);
		// Back in the menu, no tick moves the plane.
		sigue(false);
	}

	@Test
	public void leavingTheAppPausesAndComingBackWaitsOnThePauseScreen() {
		volar();
		// control.pause() plays the activity going to the background; the pause screen is already
		// up before it comes back.
		control.pause();
		assertEquals(View.VISIBLE, MainActivity.pausaLienzo.getVisibility());
		control.resume();
		// Coming back does not resume by itself.
		pausa(true);
		pulsarPausa(R.id.continuar);
		pausa(false);
	}

	private void start() {
		// A full press, down then up, as a controller sends it.
		actividad.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BUTTON_START));
		actividad.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BUTTON_START));
	}

	// START used to pause only: its branch was gated on !stop, which pausing sets.
	@Test
	public void controllerStartPausesAndResumes() {
		volar();
		start();
		pausa(true);
		start();
		pausa(false);
	}
}
