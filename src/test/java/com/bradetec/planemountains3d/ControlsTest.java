package com.bradetec.planemountains3d;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.MotionEvent;
import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.SensorEventBuilder;

// Job 6, the flying controls: touch joystick, throttle area, camera drag and pinch; tilt
// steering and its calibration; a game controller's sticks, triggers and buttons.
// The screen is 640x360 px, the shape of the GL surface Juego gives (1280x720).
@Config(qualifiers = "w640dp-h360dp-land")
public class ControlsTest extends Juego {
	// Touches the game view with one finger at pixel (x, y), or two with two pairs.
	static void tocar(Juego j, int accion, float... xy) {
		int n = xy.length / 2;
		MotionEvent.PointerProperties[] pp = new MotionEvent.PointerProperties[n];
		MotionEvent.PointerCoords[] pc = new MotionEvent.PointerCoords[n];
		for (int i = 0; i < n; i++) {
			pp[i] = new MotionEvent.PointerProperties();
			pp[i].id = i;
			pc[i] = new MotionEvent.PointerCoords();
			pc[i].x = xy[2 * i];
			pc[i].y = xy[2 * i + 1];
		}
		MainActivity.glsv.dispatchTouchEvent(MotionEvent.obtain(0, 0, accion, n, pp, pc, 0, 0, 1, 1, 0, 0, InputDevice.SOURCE_TOUCHSCREEN, 0));
	}

	// Options > Controls > Touch, then back to the menu.
	static void tactil(Juego j) {
		j.pulsar(R.id.opciones);
		j.pulsar(R.id.controles);
		j.pulsar(R.id.touch);
		j.actividad.onBackPressed();
		j.actividad.onBackPressed();
	}

	// The bottom-right throttle area, grabbed at idle (-0.9) and pushed to full (-0.6).
	static void acelerar(Juego j) {
		tocar(j, MotionEvent.ACTION_DOWN, 620, 342);
		tocar(j, MotionEvent.ACTION_MOVE, 620, 288);
		tocar(j, MotionEvent.ACTION_UP, 620, 288);
	}

	private void volarEnCampo() {
		pulsar(R.id.libre);
		pulsar(R.id.campoLibre);
		superficie();
		jugar(2);
	}

	@Test
	public void throttleAreaSetsThrustAndTheJoystickTurnsThePlane() {
		arrancar();
		tactil(this);
		volarEnCampo();
		acelerar(this);
		assertEquals(-0.6f, Mando.palanca.y, 0);
		jugar(1);
		assertTrue(MainActivity.vMax > 0.5f);
		jugar(600);
		float rumbo = Avion.angleY;
		tocar(this, MotionEvent.ACTION_DOWN, 108, 252);
		tocar(this, MotionEvent.ACTION_MOVE, 180, 252);
		jugar(60);
		assertTrue(Avion.angleY - rumbo > 10);
		tocar(this, MotionEvent.ACTION_UP, 180, 252);
		assertFalse(Avion.girar);
	}

	// In tilt mode (the default) the joystick corner is camera ground too.
	@Test
	public void aDragTurnsTheCameraAndTwoFingersZoom() {
		arrancar();
		volarEnCampo();
		tocar(this, MotionEvent.ACTION_DOWN, 108, 252);
		tocar(this, MotionEvent.ACTION_MOVE, 208, 252);
		jugar(1);
		assertEquals(0, Avion.timonGiroMax, 0);
		assertTrue(MainActivity.angleY - Avion.angleY > 5);
		tocar(this, MotionEvent.ACTION_UP, 208, 252);
		assertEquals(100, MainActivity.camaraMovCont);
		float z = MainActivity.Zideal;
		tocar(this, MotionEvent.ACTION_DOWN, 300, 100);
		tocar(this, MotionEvent.ACTION_POINTER_DOWN | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT, 300, 100, 340, 100);
		tocar(this, MotionEvent.ACTION_MOVE, 300, 100, 440, 100);
		jugar(1);
		assertTrue(MainActivity.Zideal > z);
	}

	// A rotation of the phone about its y axis by g degrees: roll g, read by the game as 90-g.
	private static void inclinar(float g) {
		double r = Math.toRadians(g) / 2;
		shadowOf(MainActivity.sensorManager).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
				.setSensor(MainActivity.rotationVectorSensor).setValues(new float[] {0, (float) Math.sin(r), 0, (float) Math.cos(r)}).build());
	}

	@Test
	public void tiltSteersFromTheRollCalibratedOnTheFirst50Events() {
		arrancar();
		volarEnCampo();
		for (int i = 0; i < 50; i++)
			inclinar(60);
		assertEquals(30, Avion.angleXEje, 1e-3);
		inclinar(40);
		assertEquals(30, Avion.angleXEje, 1e-3);
		assertEquals(30, Avion.angleXIdeal, 1e-3);
		jugar(1);
		assertEquals(45, Avion.elevadorGiroMax, 1);
	}

	private void tecla(int accion, int codigo) {
		actividad.dispatchKeyEvent(new KeyEvent(accion, codigo));
	}

	@Test
	public void gamepadButtonsSticksAndTriggersFlyAndATouchHandsBackToTilt() {
		arrancar();
		volarEnCampo();
		tecla(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BUTTON_R1);
		assertTrue(MainActivity.mando);
		assertFalse(MainActivity.facil);
		assertEquals(-0.6f, Mando.palanca.y, 0);
		tecla(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BUTTON_R1);
		assertEquals(-0.9f, Mando.palanca.y, 0);
		tecla(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DEL);
		jugar(1);
		assertEquals(-30, MainActivity.Zideal, 0);
		MotionEvent.PointerProperties[] pp = {new MotionEvent.PointerProperties()};
		MotionEvent.PointerCoords[] pc = {new MotionEvent.PointerCoords()};
		pc[0].setAxisValue(MotionEvent.AXIS_X, 1);
		pc[0].setAxisValue(MotionEvent.AXIS_GAS, 0.5f);
		pc[0].setAxisValue(MotionEvent.AXIS_Z, 0.5f);
		actividad.dispatchGenericMotionEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 1, pp, pc, 0, 0, 1, 1, 0, 0, InputDevice.SOURCE_JOYSTICK, 0));
		assertEquals(45, Avion.timonGiroMax, 1e-3);
		assertEquals(-0.75f, Mando.palanca.y, 1e-6);
		float camara = MainActivity.angleY;
		jugar(1);
		assertTrue(MainActivity.angleY > camara);
		tocar(this, MotionEvent.ACTION_DOWN, 320, 100);
		assertFalse(MainActivity.mando);
		assertTrue(MainActivity.facil);
	}
}
