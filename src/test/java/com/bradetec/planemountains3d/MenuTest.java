package com.bradetec.planemountains3d;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

// The start, the main menu, its exits, the error dialog and the interstitial on menu returns.
public class MenuTest extends Juego {
	@Test
	public void startShowsTheMenuAndReadsTheSavedSettings() {
		// Written before the start under the file name and keys the app reads, so the start must
		// load them.
		RuntimeEnvironment.getApplication().getSharedPreferences("datos", 0).edit()
				.putInt("resolucionDato", 100).putInt("fovV3DDato", 20).putBoolean("V3DDato", true)
				.putBoolean("aguaUltraDato", false).putBoolean("reflexionDato", true)
				.putBoolean("antialiasingDato", false).putInt("sonidoDato", 20).putInt("mandoDato", 100)
				.putInt("camaraDato", 0).putBoolean("facilDato", false).commit();
		arrancar();
		for (int id : new int[] {R.id.carrera, R.id.libre, R.id.tutorial, R.id.opciones, R.id.salir})
			assertTrue(actividad.findViewById(id).isShown());
		// resolucionDato 100 reads as 1, sonidoDato 20 as 0.2, mandoDato 100 as sensP, and
		// camaraDato 0 as 0.5.
		assertEquals(1f, MainActivity.calidadResolucion, 0f);
		assertTrue(GLRenderer.V3D);
		assertEquals(20, MainActivity.fovBarra.getProgress());
		assertFalse(GLRenderer.aguaUltra);
		assertTrue(GLRenderer.reflexion);
		assertFalse(MainActivity.antialiasing);
		assertEquals(.2f, MainActivity.volSonido, 1e-6f);
		assertEquals(Mando.sensP, Mando.sens, 1e-6f);
		assertEquals(.5f, MainActivity.sensCam, 1e-6f);
		assertFalse(MainActivity.facil);
	}

	@Test
	public void errorDialogWhenTheGpuHasNoVertexTextureUnitAndItsButtonLeaves() {
		arrancar();
		pulsar(R.id.libre);
		pulsar(R.id.campoLibre);
		// No vertex texture unit only while the surface is created. The static value is restored
		// for the tests after.
		Gpu.vertexUnits = 0;
		superficie();
		Gpu.vertexUnits = 4;
		// 20 ms lets the dialog posted from the renderer show.
		esperar(20);
		AlertDialog dialogo = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialogo.isShowing());
		assertEquals(View.GONE, MainActivity.juegoLienzo.getVisibility());
		dialogo.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		esperar(0);
		assertTrue(actividad.isFinishing());
	}

	@Test
	public void exitButtonLeavesTheGame() {
		arrancar();
		pulsar(R.id.salir);
		assertTrue(actividad.isFinishing());
	}

	@Test
	public void backReturnsFromTheRaceScreenToTheMenuAndLeavesFromTheMenu() {
		arrancar();
		pulsar(R.id.carrera);
		actividad.onBackPressed();
		assertEquals(View.VISIBLE, MainActivity.menuLienzo.getVisibility());
		assertFalse(actividad.isFinishing());
		actividad.onBackPressed();
		assertTrue(actividad.isFinishing());
	}

	// The only test of this class that returns to a menu, so its first return may show an ad.
	// The stand-in closes a shown ad on the looper's next turn: until then Back is ignored.
	@Test
	public void interstitialOnMenuReturnAtMostEveryThreeMinutesWithBackIgnoredWhileItShows() {
		arrancar();
		// First return: an ad shows, so Back is ignored and the free-flight screen stays.
		volverAlMenu();
		actividad.onBackPressed();
		assertEquals(View.VISIBLE, MainActivity.libreLienzo.getVisibility());
		// One looper turn closes the ad, and Back works again.
		esperar(0);
		actividad.onBackPressed();
		assertEquals(View.VISIBLE, MainActivity.menuLienzo.getVisibility());
		// 179 s is under three minutes since that ad: no ad, so Back reaches the menu.
		esperar(179_000);
		volverAlMenu();
		actividad.onBackPressed();
		assertEquals(View.VISIBLE, MainActivity.menuLienzo.getVisibility());
		// Just past 180 s, the next return shows an ad again.
		esperar(1_001);
		volverAlMenu();
		actividad.onBackPressed();
		assertEquals(View.VISIBLE, MainActivity.libreLienzo.getVisibility());
	}

	// From the menu into a free flight, pause, and back to the free-flight menu, with no looper turn after.
	private void volverAlMenu() {
		pulsar(R.id.libre);
		pulsar(R.id.campoLibre);
		actividad.onBackPressed();
		// Clicked with no looper turn, so a shown ad is still open when the next Back comes.
		MainActivity.pausaLienzo.findViewById(R.id.salirMenu).performClick();
	}
}
