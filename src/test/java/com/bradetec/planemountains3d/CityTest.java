package com.bradetec.planemountains3d;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

// Issue 5: the cities' buildings and streets, through the tick.
public class CityTest extends Juego {
	@Test
	public void planeFlownIntoABuildingWallCrashesThere() {
		// A saved game with the first city circuit won, which unlocks the second.
		Circuitos.estrellasCiudad[0] = 1;
		Circuitos.estrellasCiudad[1] = 0;
		arrancar();
		pulsar(R.id.carrera);
		pulsar(R.id.ciudad1);
		superficie();
		jugar(5);
		// The first building at least 20 high east of the start, across its street.
		Ciudad c = GLRenderer.ciudades[1];
		float px = Avion.colision.x, pz = Avion.colision.z + Ciudad.sep * 0.5f;
		int i = 0;
		// Starts half a spacing off the plane's row and steps one spacing east per try. It stops
		// after N tries even if no building reaches 20.
		do {
			px += Ciudad.sep;
			c.getEdificio(px, pz);
		} while (c.edificio.height < 20 && ++i < Ciudad.N);
		float muro = c.edificio.x - c.edificio.width * 0.5f;
		// Flying east at 107 km/h, 8 short of its west wall and 10 above the pavement.
		Avion.colision.x = muro - 8;
		Avion.colision.y = c.edificio.y + 10;
		Avion.colision.z = pz;
		Avion.angleY = 90;
		MainActivity.va = 0.5f;
		jugar(60);
		// After 60 frames the plane must be within 2 of the wall on its west side, neither through
		// it nor bounced far back.
		assertTrue(Avion.colision.x < muro && Avion.colision.x > muro - 2);
		assertTrue(Avion.roto || !Avion.alaD.conn || !Avion.alaI.conn);
	}

	@Test
	public void planeSetDownOnAStreetStaysOnItAndRolls() {
		Circuitos.estrellasCiudad[0] = 0;
		arrancar();
		pulsar(R.id.libre);
		// Whichever city the game picked, the plane starts on a street.
		pulsar(R.id.ciudadLibre);
		superficie();
		float x = Avion.colision.x, y = Avion.colision.y, z = Avion.colision.z;
		// Full throttle: a finger slid up the lever at the bottom right.
		acelerar();
		// Checked every frame: the height stays within 0.05 of the start, so the street holds the
		// plane level with no sinking or hop.
		for (int i = 0; i < 200; i++) {
			jugar(1);
			assertEquals(y, Avion.colision.y, 0.05f);
		}
		assertTrue(Math.hypot(Avion.colision.x - x, Avion.colision.z - z) > 5);
		assertTrue(Ciudad.estoy && Coche.dibujar);
	}
}
