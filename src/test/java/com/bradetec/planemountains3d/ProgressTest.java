package com.bradetec.planemountains3d;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertArrayEquals;

import java.io.File;
import java.nio.file.Files;
import org.junit.Test;

// Job 3, progress kept across starts: the file "datos" written after a race, read at the next start.
public class ProgressTest extends Juego {
	// A finished campo0 race, then the app closed and launched again.
	private void ganarYVolver() {
		arrancar();
		RaceTest.ganar(this, R.id.campo0);
		actividad.onBackPressed();
		// Full teardown of the activity, then the static stars cleared, so what the next start
		// shows can only come from the file.
		control.pause().stop().destroy();
		RaceTest.inicial();
	}

	private static void estrellas(int[] campo, int[] nieve, int[] oeste, int[] ciudad) {
		assertArrayEquals(campo, Circuitos.estrellasCampo);
		assertArrayEquals(nieve, Circuitos.estrellasNieve);
		assertArrayEquals(oeste, Circuitos.estrellasOeste);
		assertArrayEquals(ciudad, Circuitos.estrellasCiudad);
	}

	@Test
	public void theStarsOfAFinishedRaceComeBackAtTheNextStart() {
		ganarYVolver();
		arrancar();
		// campo0 kept its 3 stars and campo1 stays open with 0; -1 is locked.
		estrellas(new int[] {3, 0}, new int[] {0, -1}, new int[] {-1, -1}, new int[] {-1, -1});
	}

	// A changed checksum resets all progress to the first start's.
	@Test
	public void aTamperedFileResetsProgress() throws Exception {
		ganarYVolver();
		File f = new File(actividad.getFilesDir(), "datos");
		char[] d = new String(Files.readAllBytes(f.toPath()), UTF_8).toCharArray();
		// One changed character at the start of the file is enough to fail the check.
		d[0]++;
		Files.write(f.toPath(), new String(d).getBytes(UTF_8));
		arrancar();
		// The same values inicial sets: only campo0 open, with 0 stars.
		estrellas(new int[] {0, -1}, new int[] {-1, -1}, new int[] {-1, -1}, new int[] {-1, -1});
	}
}
