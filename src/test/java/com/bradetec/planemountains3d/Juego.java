package com.bradetec.planemountains3d;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.InputDevice;
import android.view.MotionEvent;
import java.time.Duration;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSensor;

// The host's part, as Android and the GL thread play it: starts MainActivity, runs the main
// looper (the tick posts itself every ~16 ms) and calls the renderer as the GL thread would;
// and the player's: touches, tilts. The screen is 640x360 px, the shape of the GL surface
// (1280x720).
@RunWith(RobolectricTestRunner.class)
@Config(shadows = Gpu.class, qualifiers = "w640dp-h360dp-land")
public abstract class Juego {
	ActivityController<MainActivity> control;
	MainActivity actividad;

	@Before
	public void host() {
		// An hour of music: a looping piece would pile up the player's queued messages every loop.
		ShadowMediaPlayer.setMediaInfoProvider(fuente -> new ShadowMediaPlayer.MediaInfo(3_600_000, 0));
		SensorManager sensores = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
		// A rotation-vector sensor the app can find and register on, which inclinar sends events
		// to.
		shadowOf(sensores).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ROTATION_VECTOR));
	}

	// Launches the app and lets its first tick run.
	MainActivity arrancar() {
		control = Robolectric.buildActivity(MainActivity.class).setup();
		actividad = control.get();
		esperar(1100);
		return actividad;
	}

	void pulsar(int id) {
		actividad.findViewById(id).performClick();
		// Zero time: runs only what the click posted for now.
		esperar(0);
	}

	void esperar(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	// A new GL surface for the game just started, as the GL thread gives one after glsv.onResume.
	void superficie() {
		// Null GL and config: the renderer's GL calls go to GLES20 with the Gpu shadow.
		MainActivity.glr.onSurfaceCreated(null, null);
		MainActivity.glr.onSurfaceChanged(null, 1280, 720);
	}

	// n frames, each followed by one tick's time.
	void jugar(int n) {
		for (int i = 0; i < n; i++) {
			MainActivity.glr.onDrawFrame(null);
			// 17 ms is just over the ~16 ms tick, so at least one tick follows each frame, and
			// some frames get two.
			esperar(17);
		}
	}

	// Touches the game view with one finger at pixel (x, y), or two with two pairs.
	void tocar(int accion, float... xy) {
		// An odd last coordinate is ignored.
		int n = xy.length / 2;
		MotionEvent.PointerProperties[] pp = new MotionEvent.PointerProperties[n];
		MotionEvent.PointerCoords[] pc = new MotionEvent.PointerCoords[n];
		for (int i = 0; i < n; i++) {
			pp[i] = new MotionEvent.PointerProperties();
			// Pointer ids match the indexes, as the pointer-index-1 events in ControlsTest expect.
			pp[i].id = i;
			pc[i] = new MotionEvent.PointerCoords();
			pc[i].x = xy[2 * i];
			pc[i].y = xy[2 * i + 1];
		}
		// A touchscreen source, so the view treats it as a finger and not as a gamepad.
		MainActivity.glsv.dispatchTouchEvent(MotionEvent.obtain(0, 0, accion, n, pp, pc, 0, 0, 1, 1, 0, 0, InputDevice.SOURCE_TOUCHSCREEN, 0));
	}

	// The bottom-right throttle area, grabbed at idle (-0.9) and pushed to full (-0.6).
	void acelerar() {
		tocar(MotionEvent.ACTION_DOWN, 620, 342);
		// The 54 px slide up takes the lever from idle to exactly -0.6, which the tests assert.
		tocar(MotionEvent.ACTION_MOVE, 620, 288);
		tocar(MotionEvent.ACTION_UP, 620, 288);
	}

	// The phone rolled by roll° (held sideways) and pitched by pitch°.
	void inclinar(double roll, double pitch) {
		// Half angles, as a unit quaternion's vector part is sin(θ/2) times the axis. Pitch about
		// x times roll about y gives (sin p cos r, cos p sin r, sin p sin r). With roll 60 and
		// pitch 0 that is (0, 0.5, 0). The scalar part is left out.
		double r = Math.toRadians(roll) / 2, p = Math.toRadians(pitch) / 2;
		float[] q = {(float) (Math.sin(p) * Math.cos(r)), (float) (Math.cos(p) * Math.sin(r)), (float) (Math.sin(p) * Math.sin(r))};
		Sensor s = MainActivity.sensorManager.getDefaultSensor(Sensor.TYPE_ROTATION_VECTOR);
		shadowOf(MainActivity.sensorManager).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(s).setValues(q).setTimestamp(SystemClock.elapsedRealtimeNanos()).build());
	}
}
