/*
 * Each test drives the options screens by clicking buttons and setting bar progress, then reads
 * the static fields of MainActivity, GLRenderer and Mando and the "datos" preferences that those
 * controls write. Because these fields are static, a value set in one step stays visible to every
 * later step and to the next start within the same test. One test leaves the game for the options
 * and comes back, checking that the settings reach a rebuilt renderer. The Egl class answers only
 * config requests, so MyConfigChooser can be run without a GPU.
 */
package com.bradetec.planemountains3d;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.view.View;
import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;
import org.junit.Test;

// The options: what each setting changes, Back saving it, the next start reading it, and the
// options opened from the pause screen.
public class OptionsTest extends Juego {
	@Test
	public void changedSettingsAreSavedOnBackAndReadAtTheNextStart() {
		arrancar();
		pulsar(R.id.opciones);
		pulsar(R.id.graficos);
		pulsar(R.id.calidadRx);
		MainActivity.resBarra.setProgress(100);
		actividad.onBackPressed();
		pulsar(R.id.audio);
		MainActivity.sonidoBarra.setProgress(20);
		actividad.onBackPressed();
		pulsar(R.id.controles);
		MainActivity.camaraBarra.setProgress(0);
		actividad.onBackPressed();
		// The first Back closes the controls screen and the second closes the options screen; the
		// settings must be saved by then, because no other step saves them before the activity is
		// destroyed.
		actividad.onBackPressed();
		assertEquals(View.VISIBLE, MainActivity.menuLienzo.getVisibility());
		// Takes the activity through pause, stop and destroy, so the next start builds a new
		// activity and has to read the settings back from the preferences.
		control.pause().stop().destroy();
		arrancar();
		assertTrue(MainActivity.calidadRx.isChecked());
		assertEquals(100, MainActivity.resBarra.getProgress());
		assertEquals(20, MainActivity.sonidoBarra.getProgress());
		assertEquals(0, MainActivity.camaraBarra.getProgress());
	}

	@Test
	public void graphicsSwitchesAndBarsSetWhatTheRendererUses() {
		arrancar();
		pulsar(R.id.opciones);
		pulsar(R.id.graficos);
		pulsar(R.id.calidadAgua);
		assertFalse(GLRenderer.aguaUltra);
		pulsar(R.id.calidadRx);
		assertTrue(GLRenderer.reflexion);
		pulsar(R.id.fxaa);
		assertFalse(MainActivity.antialiasing);
		// Progress 0 gives .25 and, as MenuTest shows, progress 100 gives 1.
		MainActivity.resBarra.setProgress(0);
		assertEquals(.25f, MainActivity.calidadResolucion, 1e-6f);
		// The field-of-view bar keeps one value for each state of V3D: 100 is set while V3D is
		// off, turning V3D on shows its own value of 50, and after that value is set to 0, turning
		// V3D off brings back 100, as the saved fovDato 100 and fovV3DDato 0 confirm.
		MainActivity.fovBarra.setProgress(100);
		pulsar(R.id.V3D);
		assertTrue(GLRenderer.V3D);
		assertEquals(50, MainActivity.fovBarra.getProgress());
		MainActivity.fovBarra.setProgress(0);
		pulsar(R.id.V3D);
		assertFalse(GLRenderer.V3D);
		assertEquals(100, MainActivity.fovBarra.getProgress());
		MainActivity.aniso.setProgress(4);
		actividad.onBackPressed();
		// Anisotropy is checked only after Back, because leaving the screen is what applies it.
		assertEquals(4, MainActivity.anisotropic);
		SharedPreferences datos = actividad.getSharedPreferences("datos", 0);
		assertEquals(100, datos.getInt("fovDato", -1));
		assertEquals(0, datos.getInt("fovV3DDato", -1));
	}

	@Test
	public void audioAndControlSettingsSetVolumeAndSensitivities() {
		arrancar();
		pulsar(R.id.opciones);
		pulsar(R.id.audio);
		MainActivity.sonidoBarra.setProgress(40);
		assertEquals(.4f, MainActivity.volSonido, 1e-6f);
		// The distance volume is the volume divided by at least 1; for example, if Z were -8 the
		// divisor would be 1.4 and volDist about .286.
		assertEquals(.4f / Math.max(-.175f * MainActivity.Z, 1), MainActivity.volDist, 1e-6f);
		actividad.onBackPressed();
		pulsar(R.id.controles);
		// The controller bar runs from a quarter of sensP at 0 to the full sensP at 100.
		MainActivity.mandoBarra.setProgress(0);
		assertEquals(.25f * Mando.sensP, Mando.sens, 1e-6f);
		MainActivity.mandoBarra.setProgress(100);
		assertEquals(Mando.sensP, Mando.sens, 1e-6f);
		MainActivity.camaraBarra.setProgress(100);
		assertEquals(1f, MainActivity.sensCam, 1e-6f);
		pulsar(R.id.touch);
		assertFalse(MainActivity.facil);
		assertEquals(View.VISIBLE, MainActivity.mandoLienzo.getVisibility());
		assertEquals(View.GONE, MainActivity.calibrarLienzo.getVisibility());
		// Only this confirmation stores both facilDato and calibrarDato as false.
		pulsar(R.id.calibrarS);
		SharedPreferences datos = actividad.getSharedPreferences("datos", 0);
		assertFalse(datos.getBoolean("facilDato", true));
		assertFalse(datos.getBoolean("calibrarDato", true));
	}

	@Test
	public void optionsFromThePauseScreenApplyOnReturnToTheGame() {
		arrancar();
		pulsar(R.id.libre);
		pulsar(R.id.campoLibre);
		superficie();
		// The ticks give the renderer a running frame before the pause, and that renderer is kept
		// so it can be compared after the return.
		jugar(2);
		GLRenderer renderer = MainActivity.glr;
		actividad.onBackPressed();
		MainActivity.pausaLienzo.findViewById(R.id.opciones).performClick();
		assertEquals(View.GONE, MainActivity.juegoLienzo.getVisibility());
		pulsar(R.id.graficos);
		MainActivity.fovBarra.setProgress(0);
		pulsar(R.id.fxaa);
		actividad.onBackPressed();
		pulsar(R.id.audio);
		MainActivity.melodiaBarra.setProgress(40);
		actividad.onBackPressed();
		// Bar progress 40 gives the music player a left volume of .2.
		assertEquals(.2f, shadowOf(MainActivity.musica).getLeftVolume(), 1e-6f);
		actividad.onBackPressed();
		assertEquals(View.VISIBLE, MainActivity.juegoLienzo.getVisibility());
		assertEquals(View.VISIBLE, MainActivity.pausaLienzo.getVisibility());
		// With the bar at 0 the field of view is 75 degrees, so h uses the tangent of half of it,
		// 37.5 degrees, times .25 and divided by radio.
		assertEquals(Math.tan(75 * Math.PI / 360) * .25 / MainActivity.radio, GLRenderer.h, 1e-6);
		// Coming back from the options gives a new renderer object, not the one kept before the
		// pause.
		assertNotSame(renderer, MainActivity.glr);
	}

	// A GPU whose only configs have a 16-bit depth buffer: it answers config requests and nothing else.
	static class Egl implements EGL10 {
		/**
		 * A single instance, so the test can check by identity that the chooser returns exactly
		 * this config.
		 */
		final EGLConfig config = new EGLConfig() {};

		/**
		 * The attributes are read as key-value pairs, and any depth request above 16 reports zero
		 * configs with a null slot; for example, {EGL_DEPTH_SIZE, 24, ...} gives 0 and
		 * {EGL_DEPTH_SIZE, 16, ...} gives 1. If several depth pairs appear, the last one decides,
		 * and a trailing odd entry is skipped. The call always returns true, so the chooser has to
		 * look at the count.
		 */
		public boolean eglChooseConfig(EGLDisplay d, int[] pide, EGLConfig[] configs, int n, int[] hay) {
			boolean cabe = true;
			for (int i = 0; i + 1 < pide.length; i += 2)
				if (pide[i] == EGL_DEPTH_SIZE)
					cabe = pide[i + 1] <= 16;
			configs[0] = cabe ? config : null;
			hay[0] = cabe ? 1 : 0;
			return true;
		}
		/**
		 * No other method has any effect: each one returns false, null or 0.
		 */
		public boolean eglCopyBuffers(EGLDisplay d, EGLSurface s, Object o) { return false; }
		public EGLContext eglCreateContext(EGLDisplay d, EGLConfig c, EGLContext x, int[] a) { return null; }
		public EGLSurface eglCreatePbufferSurface(EGLDisplay d, EGLConfig c, int[] a) { return null; }
		public EGLSurface eglCreatePixmapSurface(EGLDisplay d, EGLConfig c, Object o, int[] a) { return null; }
		public EGLSurface eglCreateWindowSurface(EGLDisplay d, EGLConfig c, Object o, int[] a) { return null; }
		public boolean eglDestroyContext(EGLDisplay d, EGLContext x) { return false; }
		public boolean eglDestroySurface(EGLDisplay d, EGLSurface s) { return false; }
		public boolean eglGetConfigAttrib(EGLDisplay d, EGLConfig c, int a, int[] v) { return false; }
		public boolean eglGetConfigs(EGLDisplay d, EGLConfig[] c, int n, int[] v) { return false; }
		public EGLContext eglGetCurrentContext() { return null; }
		public EGLDisplay eglGetCurrentDisplay() { return null; }
		public EGLSurface eglGetCurrentSurface(int a) { return null; }
		public EGLDisplay eglGetDisplay(Object o) { return null; }
		public int eglGetError() { return 0; }
		public boolean eglInitialize(EGLDisplay d, int[] v) { return false; }
		public boolean eglMakeCurrent(EGLDisplay d, EGLSurface s, EGLSurface r, EGLContext x) { return false; }
		public boolean eglQueryContext(EGLDisplay d, EGLContext x, int a, int[] v) { return false; }
		public String eglQueryString(EGLDisplay d, int a) { return null; }
		public boolean eglQuerySurface(EGLDisplay d, EGLSurface s, int a, int[] v) { return false; }
		public boolean eglReleaseThread() { return false; }
		public boolean eglSwapBuffers(EGLDisplay d, EGLSurface s) { return false; }
		public boolean eglTerminate(EGLDisplay d) { return false; }
		public boolean eglWaitGL() { return false; }
		public boolean eglWaitNative(int a, Object o) { return false; }
	}

	// Antialiasing's config chooser settles for such a config.
	@Test
	public void antialiasingConfigChooserSettlesForA16BitDepthBuffer() {
		Egl egl = new Egl();
		// The null display is accepted because the stub never reads it.
		assertSame(egl.config, new MyConfigChooser().chooseConfig(egl, null));
	}
}
