/*
 * Drives the flying controls end to end through the shared Juego harness: launch, pick a
 * landscape, give a GL surface, then feed touches, rotation-vector tilts, key events and joystick
 * motion, and check plane, camera and throttle state after whole frames. Touch mode is chosen
 * through the options menu first wherever the joystick must steer.
 */
package com.bradetec.planemountains3d;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.MotionEvent;
import org.junit.Test;

// Job 6, the flying controls: touch joystick, throttle area, camera drag and pinch; tilt
// steering and its calibration; a game controller's sticks, triggers and buttons.
public class ControlsTest extends Juego {

	// Options > Controls > Touch, then back to the menu.
	static void tactil(Juego j) {
		j.pulsar(R.id.opciones);
		j.pulsar(R.id.controles);
		j.pulsar(R.id.touch);
		j.actividad.onBackPressed();
		j.actividad.onBackPressed();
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
		acelerar();
		assertEquals(-0.6f, Mando.palanca.y, 0);
		jugar(1);
		assertTrue(MainActivity.vMax > 0.5f);
		jugar(600);
		float rumbo = Avion.angleY;
		// A finger put down in the bottom-left joystick corner and slid 72 px right on the 640x360
		// screen, then held for 60 frames, must swing the heading by over 10 degrees.
		tocar(MotionEvent.ACTION_DOWN, 108, 252);
		tocar(MotionEvent.ACTION_MOVE, 180, 252);
		jugar(60);
		assertTrue(Avion.angleY - rumbo > 10);
		tocar(MotionEvent.ACTION_UP, 180, 252);
		assertFalse(Avion.girar);
	}

	// In tilt mode (the default) the joystick corner is camera ground too.
	@Test
	public void aDragTurnsTheCameraAndTwoFingersZoom() {
		arrancar();
		volarEnCampo();
		tocar(MotionEvent.ACTION_DOWN, 108, 252);
		tocar(MotionEvent.ACTION_MOVE, 208, 252);
		jugar(1);
		// Without touch mode the same drag steers nothing: the rudder limit stays 0 while the
		// camera turns more than 5 degrees past the plane's heading.
		assertEquals(0, Avion.timonGiroMax, 0);
		assertTrue(MainActivity.angleY - Avion.angleY > 5);
		tocar(MotionEvent.ACTION_UP, 208, 252);
		assertEquals(100, MainActivity.camaraMovCont);
		float z = MainActivity.Zideal;
		tocar(MotionEvent.ACTION_DOWN, 300, 100);
		// The second finger goes down with its index 1 packed into the action's pointer-index
		// bits; the gap then spreads from 40 to 140 px, which must raise Zideal.
		tocar(MotionEvent.ACTION_POINTER_DOWN | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT, 300, 100, 340, 100);
		tocar(MotionEvent.ACTION_MOVE, 300, 100, 440, 100);
		jugar(1);
		assertTrue(MainActivity.Zideal > z);
	}

	@Test
	public void tiltSteersFromTheRollCalibratedOnTheFirst50Events() {
		arrancar();
		volarEnCampo();
		for (int i = 0; i < 50; i++)
			inclinar(60, 0);
		// After the fifty 60-degree samples angleXEje reads 30, and a 40-degree sample afterwards
		// leaves it there.
		assertEquals(30, Avion.angleXEje, 1e-3);
		inclinar(40, 0);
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
		// A single joystick sample: full right on X gives a 45-degree rudder limit, half gas puts
		// the lever at -0.9 + 0.5 * 0.3 = -0.75, and half Z turns the camera by the next frame.
		actividad.dispatchGenericMotionEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 1, pp, pc, 0, 0, 1, 1, 0, 0, InputDevice.SOURCE_JOYSTICK, 0));
		assertEquals(45, Avion.timonGiroMax, 1e-3);
		assertEquals(-0.75f, Mando.palanca.y, 1e-6);
		float camara = MainActivity.angleY;
		jugar(1);
		assertTrue(MainActivity.angleY > camara);
		// A touch at mid-screen switches control back from the gamepad to tilt steering.
		tocar(MotionEvent.ACTION_DOWN, 320, 100);
		assertFalse(MainActivity.mando);
		assertTrue(MainActivity.facil);
	}
}
