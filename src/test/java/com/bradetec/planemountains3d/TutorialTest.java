package com.bradetec.planemountains3d;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.hardware.Sensor;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.SensorEventBuilder;

// Job 5: the tutorial, in its default tilt mode, steps on as the player does what each step asks.
@Config(qualifiers = "w640dp-h360dp-land")
public class TutorialTest extends Juego {
	// The phone rolled by roll° (held sideways) and pitched by pitch°.
	private void inclinar(double roll, double pitch) {
		double r = Math.toRadians(roll) / 2, p = Math.toRadians(pitch) / 2;
		float[] q = {(float) (Math.sin(p) * Math.cos(r)), (float) (Math.cos(p) * Math.sin(r)), (float) (Math.sin(p) * Math.sin(r))};
		Sensor s = MainActivity.sensorManager.getDefaultSensor(Sensor.TYPE_ROTATION_VECTOR);
		shadowOf(MainActivity.sensorManager).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(s).setValues(q).setTimestamp(SystemClock.elapsedRealtimeNanos()).build());
	}

	// A finger on the throttle at the bottom right, slid from height y0 to y1 (fractions of the screen).
	private void acelerar(float y0, float y1) {
		float x = 639, h = 360;
		for (int a : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP}) {
			MotionEvent e = MotionEvent.obtain(0, 0, a, x, h * (a == MotionEvent.ACTION_DOWN ? y0 : y1), 0);
			actividad.onTouch(MainActivity.glsv, e);
			e.recycle();
		}
	}

	// Plays until the tutorial shows the text of step id, within max ticks.
	private void paso(int id, int max) {
		String texto = actividad.getString(id).replace("xxx", MainActivity.dispositivo);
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
		assertFalse(RuntimeEnvironment.getApplication().getSharedPreferences("datos", 0).getBoolean("tutorialDato", true));
		jugar(300);
		assertEquals(View.VISIBLE, MainActivity.menuLienzo.getVisibility());
	}
}
