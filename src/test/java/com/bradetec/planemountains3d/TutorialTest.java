package com.bradetec.planemountains3d;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.view.MotionEvent;
import android.view.View;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

// Job 5: the tutorial, in its default tilt mode, steps on as the player does what each step asks.
public class TutorialTest extends Juego {
	// A finger on the throttle at the bottom right, slid from height y0 to y1 (fractions of the screen).
	private void acelerar(float y0, float y1) {
		// x 639 is the right edge and y a fraction of 360: 0.95 puts the finger at 342.
		tocar(MotionEvent.ACTION_DOWN, 639, 360 * y0);
		tocar(MotionEvent.ACTION_MOVE, 639, 360 * y1);
		tocar(MotionEvent.ACTION_UP, 639, 360 * y1);
	}

	// Plays until the tutorial shows the text of step id, within max ticks.
	private void paso(int id, int max) {
		// The step texts hold xxx where the game shows the device name.
		String texto = actividad.getString(id).replace("xxx", MainActivity.dispositivo);
		// Stops as soon as the text matches; with max 0 it only checks the text shown.
		for (int i = 0; i < max && !texto.contentEquals(MainActivity.tutorialT.getText()); i++)
			jugar(1);
		assertEquals(texto, MainActivity.tutorialT.getText().toString());
	}

	@Test
	public void stepsAdvanceAsThePlayerDoesWhatTheyAskAndTheEndIsSaved() {
		arrancar();
		pulsar(R.id.tutorial);
		superficie();
		// Held sideways and still: the sensor's calibration, then the tutorial's first step.
		for (int i = 0; i < 60; i++)
			inclinar(70, 0);
		paso(R.string.tutorial0, 100);
		// Nothing happens until the throttle is slid up.
		jugar(100);
		paso(R.string.tutorial0, 0);
		acelerar(0.95f, 0.8f);
		paso(R.string.tutorial1, 30);
		// Pulled back down before the plane is fast enough, it goes back a step.
		acelerar(0.8f, 0.95f);
		paso(R.string.tutorial0, 30);
		acelerar(0.95f, 0.8f);
		paso(R.string.tutorial1, 30);
		paso(R.string.tutorialF2, 1000);
		// Tilted towards the player: the nose goes 27° up, and the plane takes off and climbs.
		inclinar(88, 0);
		paso(R.string.tutorialF3, 250);
		paso(R.string.tutorialF4, 350);
		// Turned like a steering wheel, left and then right.
		inclinar(70, 15);
		paso(R.string.tutorialF5, 350);
		inclinar(70, -15);
		paso(R.string.tutorial6, 350);
		// The default true means false can only come from the tutorial saving its end.
		assertFalse(RuntimeEnvironment.getApplication().getSharedPreferences("datos", 0).getBoolean("tutorialDato", true));
		jugar(300);
		assertEquals(View.VISIBLE, MainActivity.menuLienzo.getVisibility());
	}

	// The touch joystick, held at (x, y) for n ticks, with the finger lifted after.
	private void palanca(float x, float y, int n) {
		// The joystick's rest point is (108, 252); the tests move 72 from it: 324 down, 36 left,
		// 180 right.
		tocar(MotionEvent.ACTION_DOWN, 108, 252);
		tocar(MotionEvent.ACTION_MOVE, x, y);
		jugar(n);
		tocar(MotionEvent.ACTION_UP, x, y);
	}

	// With the touch controls, steps 4 and 5 ask for turns one way and then the other.
	@Test
	public void touchModeTurnsOneWayAndThenTheOther() {
		arrancar();
		ControlsTest.tactil(this);
		pulsar(R.id.tutorial);
		superficie();
		acelerar();
		paso(R.string.tutorial2, 1500);
		palanca(108, 324, 60);
		paso(R.string.tutorial3, 300);
		// The nose held between 25° and 35° up.
		tocar(MotionEvent.ACTION_DOWN, 108, 252);
		for (int i = 0; i < 1500 && !actividad.getString(R.string.tutorial4).contentEquals(MainActivity.tutorialT.getText()); i++) {
			// angleX is negative nose up: above -28 the finger goes down to lift the nose, below
			// -32 up to lower it, else back to rest.
			tocar(MotionEvent.ACTION_MOVE, 108, Avion.angleX > -28 ? 290 : Avion.angleX < -32 ? 215 : 252);
			jugar(1);
		}
		tocar(MotionEvent.ACTION_UP, 108, 252);
		paso(R.string.tutorial4, 0);
		palanca(36, 252, 200);
		paso(R.string.tutorial5, 100);
		palanca(180, 252, 200);
		paso(R.string.tutorial6, 100);
	}
}
