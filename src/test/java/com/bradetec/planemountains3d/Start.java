package com.bradetec.planemountains3d;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import org.junit.Test;

// The README's start: MainActivity launched in Robolectric, its host here. Prints the main
// menu's buttons, then a short free flight at full throttle (touch controls): position and speed.
public class Start extends Juego {
	@Test
	public void start() {
		arrancar();
		System.out.println("Main menu:");
		// The carrera button's parent is the menu layout whose buttons are printed.
		imprimir(actividad.findViewById(R.id.carrera).getParent());
		pulsar(R.id.opciones);
		pulsar(R.id.controles);
		pulsar(R.id.touch);
		actividad.onBackPressed();
		// Two Backs: from the controls screen, then from options, to the main menu.
		actividad.onBackPressed();
		pulsar(R.id.libre);
		pulsar(R.id.campoLibre);
		superficie();
		acelerar();
		for (int s = 0; s < 10; s++) {
			// 60 ticks per printed second.
			jugar(60);
			System.out.printf("t=%2d s  x=%8.2f y=%6.2f z=%8.2f  speed=%5.1f km/h%n", s + 1,
					Avion.colision.x, Avion.colision.y, Avion.colision.z, MainActivity.vi);
		}
	}

	private static void imprimir(Object grupo) {
		ViewGroup g = (ViewGroup) grupo;
		// Only visible Buttons are printed; other views are skipped.
		for (int i = 0; i < g.getChildCount(); i++)
			if (g.getChildAt(i) instanceof Button && g.getChildAt(i).getVisibility() == View.VISIBLE)
				System.out.println("  [" + ((Button) g.getChildAt(i)).getText() + "]");
	}
}
