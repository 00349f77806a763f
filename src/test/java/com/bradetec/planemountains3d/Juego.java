package com.bradetec.planemountains3d;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import java.time.Duration;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSensor;

// The host's part, as Android and the GL thread play it: starts MainActivity, runs the main
// looper (the tick posts itself every ~16 ms) and calls the renderer as the GL thread would.
@RunWith(RobolectricTestRunner.class)
@Config(shadows = Gpu.class)
public abstract class Juego {
	ActivityController<MainActivity> control;
	MainActivity actividad;

	@Before
	public void host() {
		// An hour of music: a looping piece would pile up the player's queued messages every loop.
		ShadowMediaPlayer.setMediaInfoProvider(fuente -> new ShadowMediaPlayer.MediaInfo(3_600_000, 0));
		SensorManager sensores = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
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
		esperar(0);
	}

	void esperar(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	// A new GL surface for the game just started, as the GL thread gives one after glsv.onResume.
	void superficie() {
		MainActivity.glr.onSurfaceCreated(null, null);
		MainActivity.glr.onSurfaceChanged(null, 1280, 720);
	}

	// n frames, each followed by one tick's time.
	void jugar(int n) {
		for (int i = 0; i < n; i++) {
			MainActivity.glr.onDrawFrame(null);
			esperar(17);
		}
	}
}
