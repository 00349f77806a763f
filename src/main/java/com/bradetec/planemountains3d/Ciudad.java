package com.bradetec.planemountains3d;

import android.graphics.Bitmap;
import android.opengl.Matrix;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.Random;

import static android.opengl.GLES20.*;

// A city of paisaje 4 (GLRenderer.ciudades): box buildings on a street grid, the ground and building
// queries the tick uses inside it, and its drawing with CiudadLow's program.
public class Ciudad {

	static final boolean nieve = false;
	// Street grid pitch and kerb height. Streets are CALLE wide; a block is the rest of the pitch, with
	// a 4-unit pavement around its building.
	static final float sep = 60f, hAcera = 0.15f;
	static final int N = 12;
	/**
	 * MA = (60 - 24) / 2 = 18 is the half size of a pavement block; ME = 14 is the half size of
	 * the building on it.
	 */
	private static final float CALLE = 24f, MA = (sep - CALLE) * 0.5f, ME = MA - 4f, ALCANCE = 12f;
	// Start points (plane on its wheels) of cities 2 and 3; cities 0 and 1 use those of CIUDAD0 and CIUDAD1.
	private static final float[] LUGAR = {-2000f, 10.725f, 2000f, 2000f, 10.725f, 2500f};

	static boolean estoy, estoySuelo, cambiandoTexturas, vieja, cambiaTex, resetTex, genCubeMap;
	static int estoy2 = -1, estoyTex = -1, ciudadTex, edificioTex, edificioTexGL;
	static Bitmap bitmap;
	static final int[] texture = new int[1];

	float x, y, z;
	boolean colisionCiudad, colisionCiudad0, suelo3, edificioSueloCol;
	final BoundingBox bounds = vacia(), bounds1 = vacia(), bounds2 = vacia(), boundsTex = vacia(), edificio = vacia();
	private final BoundingBox acera = vacia();
	private final int id;
	// Half a pitch for city 1, whose free-flight start (x + sep/2) must lie on a street along z.
	final float ox;
	private float x0, z0;
	/**
	 * alto is the field tested without the lock; null means the city is not built yet.
	 */
	private volatile float[][] alto;
	private int[][] tipo;
	private int bi, bj, fi, fj, vbo;
	private final int[] ini = new int[12], num = new int[12];
	private static int vboCelda, nBordillo, nFarola;
	private static final float[] vpm = new float[16];

	Ciudad(int id) {
		this.id = id;
		ox = id == 1 ? 0.5f : 0f;
	}

	private static BoundingBox vacia() { return new BoundingBox(0, 0, 0, 0, 0, 0); }

	// Built on first use rather than in the constructor: Circuitos may still be loading when
	// GLRenderer creates the cities.
	private synchronized void preparar() {
		// Lets a caller that waited on the lock return once another thread has finished building.
		if (alto != null) return;
		float[] c = id == 0 ? Circuitos.CIUDAD0 : id == 1 ? Circuitos.CIUDAD1 : null;
		// Cities 2 and 3 read LUGAR from index 0 and index 3.
		float[] p = c != null ? c : new float[]{LUGAR[id * 3 - 6], LUGAR[id * 3 - 5], LUGAR[id * 3 - 4]};
		x0 = p[0];
		y = p[1] - 0.725f;
		z0 = p[2];
		float[][] a = new float[N][N];
		int[][] t = new int[N][N];
		// A fixed seed gives each city the same layout on every run.
		Random r = new Random(id);
		for (int i = 0; i < N; i++)
			for (int j = 0; j < N; j++) {
				// Building heights run from 8 to 45.
				a[i][j] = 8f + 37f * r.nextFloat();
				// tipo runs from 1 to 9, or 1 to 6 for city 3, matching drawing groups 3 and up
				// (tipo = g - 2) in malla.
				t[i][j] = 1 + r.nextInt(id == 3 ? 6 : 9);
			}
		// No block within ALCANCE of the line from the start through each ring unless its roof is
		// 10 below the line there.
		if (c != null)
			for (int k = 9; k < c.length; k += 5) {
				int q = k == 9 ? 0 : k - 5;
				float lx = c[k] - c[q], ly = c[k + 1] - c[q + 1], lz = c[k + 2] - c[q + 2];
				// Samples about every 2 units horizontally. The +1 keeps pasos at least 1, so the
				// division below never divides by zero.
				int pasos = (int) (Math.sqrt(lx * lx + lz * lz) * 0.5) + 1;
				for (int s = 0; s <= pasos; s++) {
					float f = (float) s / pasos;
					float px = c[q] + lx * f - x0, py = c[q + 1] + ly * f - y, pz = c[q + 2] + lz * f - z0;
					for (int i = 0; i < N; i++)
						for (int j = 0; j < N; j++)
							if (Math.abs(px - bx(i)) < MA + ALCANCE && Math.abs(pz - bz(j)) < MA + ALCANCE && py - 10f < hAcera + a[i][j])
								a[i][j] = 0;
				}
			}
		// tipo is written before the volatile alto, so any thread that sees alto also sees tipo
		// and the start point.
		tipo = t;
		alto = a;
		tam(bounds, y - 10f, 160f, N * sep);
		tam(bounds1, y - 10f, 170f, N * sep + 20f);
		tam(bounds2, y - 50f, 600f, N * sep + 400f);
		tam(boundsTex, y - 100f, 2000f, N * sep + 2000f);
	}

	private static void tam(BoundingBox b, float y, float alto, float ancho) {
		b.y = y;
		b.height = alto;
		b.width = b.depth = ancho;
	}

	// Block centres relative to (x, z); cell edges are street centre lines.
	private float bx(int i) { return (i - N / 2 + ox + 0.5f) * sep; }
	private float bz(int j) { return (j - N / 2 + 0.5f) * sep; }
	/**
	 * The inverse of bx and bz. It may return values outside 0..N-1, which callers must check.
	 */
	private int celdaX(float px) { return (int) Math.floor((px - x) / sep - ox) + N / 2; }
	private int celdaZ(float pz) { return (int) Math.floor((pz - z) / sep) + N / 2; }

	// The city lies in the home tile; the world repeats every 8192.
	void move(int repX, int repZ) {
		if (alto == null) preparar();
		x = x0 - 8192f * repX;
		z = z0 - 8192f * repZ;
		// The boxes are centred on the grid, which is shifted by ox * sep.
		bounds.x = bounds1.x = bounds2.x = boundsTex.x = x + ox * sep;
		bounds.z = bounds1.z = bounds2.z = boundsTex.z = z;
	}

	void moveBordillo(float camX, float camZ, float[] camaraDir) {
		bi = celdaX(camX);
		bj = celdaZ(camZ);
	}

	void moveFarola(float px, float pz) {
		fi = celdaX(px);
		fj = celdaZ(pz);
	}

	// Selects the block of the cell holding (px, pz): its pavement and building, or empty boxes.
	void getEdificio(float px, float pz) {
		int i = celdaX(px), j = celdaZ(pz);
		// Outside the grid a is 0, and the zero widths make dentro false for every point.
		float a = i >= 0 && j >= 0 && i < N && j < N ? alto[i][j] : 0;
		acera.x = edificio.x = a > 0 ? x + bx(i) : 0;
		acera.z = edificio.z = a > 0 ? z + bz(j) : 0;
		acera.y = y;
		acera.height = hAcera;
		acera.width = acera.depth = a > 0 ? 2 * MA : 0;
		edificio.y = y + hAcera;
		edificio.height = a;
		edificio.width = edificio.depth = a > 0 ? 2 * ME : 0;
	}

	private static boolean dentro(BoundingBox b, float px, float pz) {
		return Math.abs(px - b.x) < b.width * 0.5f && Math.abs(pz - b.z) < b.depth * 0.5f;
	}

	// Street or pavement height, roofs left out.
	private float suelo(float px, float pz) { return y + (dentro(acera, px, pz) ? hAcera : 0); }

	float getSueloColision(float px, float pz, boolean nieve) {
		// Inside the building's footprint this returns the roof height whatever the point's
		// altitude.
		return dentro(edificio, px, pz) ? edificio.y + edificio.height : suelo(px, pz);
	}

	// Rise that takes every point above the ground; a roof counts only for points less than 1 below it.
	float getSueloColision(float[] p, float dirY) {
		// t starts at 0, so it never goes negative: points already above the ground need no rise.
		float t = 0, techo = edificio.y + edificio.height;
		for (int n = 0; n < p.length; n += 3)
			t = Math.max(t, (dentro(edificio, p[n], p[n + 2]) && p[n + 1] > techo - 1f ? techo : suelo(p[n], p[n + 2])) - p[n + 1]);
		return t;
	}

	float getYSuelo(BoundingPlane b, float alturaPlano) {
		Montanas.vp.set(0, 1, 0);
		return suelo(b.bound.x, b.bound.z) + alturaPlano + b.bound.radius - b.bound.y;
	}

	float getXSuelo(BoundingPlane b) { return sueloXZ(b.bound, true); }
	float getZSuelo(BoundingPlane b) { return sueloXZ(b.bound, false); }

	// Shift out of the ground solid under the sphere (the pavement block, else the street slab over
	// the whole city); 0 when the sphere is more than 0.1 above it.
	private float sueloXZ(BoundingSphere s, boolean ejeX) {
		// Spheres up to 0.1 above the surface still count as touching it.
		if (s.y - s.radius >= suelo(s.x, s.z) + 0.1f) return 0;
		// bounds spans the whole street slab, 720 wide.
		BoundingBox c = dentro(acera, s.x, s.z) ? acera : bounds;
		return ejeX ? empuje(s.x - c.x, c.width * 0.5f, s.radius, 0) : empuje(s.z - c.z, c.depth * 0.5f, s.radius, 0);
	}

	// Rise onto the roof for a sphere over the building (footprint widened by its radius), at any
	// height: beside a wall it is large, so the tick pushes sideways. Exactly 0 elsewhere.
	float getYColision(BoundingPlane b, float alturaPlano) {
		return sobre(b.bound) ? edificio.y + edificio.height + alturaPlano + b.bound.radius - b.bound.y : 0;
	}

	float getXColision(BoundingPlane b, float dirX, float vi) {
		return toca(b.bound) ? empuje(b.bound.x - edificio.x, edificio.width * 0.5f, b.bound.radius, dirX) : 0;
	}

	float getZColision(BoundingPlane b, float dirZ, float vi) {
		return toca(b.bound) ? empuje(b.bound.z - edificio.z, edificio.depth * 0.5f, b.bound.radius, dirZ) : 0;
	}

	private boolean sobre(BoundingSphere s) {
		return edificio.width > 0 && Math.abs(s.x - edificio.x) < edificio.width * 0.5f + s.radius
				&& Math.abs(s.z - edificio.z) < edificio.depth * 0.5f + s.radius;
	}

	private boolean toca(BoundingSphere s) { return sobre(s) && s.y - s.radius < edificio.y + edificio.height; }

	// Signed shift taking a sphere of radius r at offset d from a box centre (half size m) out
	// through the nearest face; with the centre already inside, through the face it came in by
	// (against dir). 0 when it does not overlap.
	private static float empuje(float d, float m, float r, float dir) {
		// With d = 3, m = 14, r = 2 and dir = 1, the centre is inside, s = -1, and the result is
		// -19, moving the sphere to d = -16. With dir = 0 the result is 13, moving it to d = 16.
		if (Math.abs(d) >= m + r) return 0;
		float s = Math.abs(d) < m && dir != 0 ? -dir : d;
		return s > 0 ? m + r - d : -(m + r + d);
	}

	// Box faces +X, -X, +Z, -Z, +Y, -Y as corners (bit 0 x, bit 1 y, bit 2 z), counter-clockwise
	// seen from outside.
	private static final int[] CARAS = {5, 1, 3, 7, 0, 4, 6, 2, 4, 5, 7, 6, 1, 0, 2, 3, 6, 7, 3, 2, 0, 1, 5, 4};
	/**
	 * Fixed shading per face: the top is brightest (1) and the bottom darkest (0.5).
	 */
	private static final float[] LUZ = {0.8f, 0.8f, 0.9f, 0.65f, 1f, 0.5f};
	static final int LADOS = 15, TAPA = 16;

	// Appends the faces in mask caras of a box as triangles of pos(3), uv, diffuse; the texture
	// repeats every tile units (once per face when tile is 0).
	static int caja(float[] m, int n, float x0, float y0, float z0, float x1, float y1, float z1, int caras, float tile) {
		float[] c = {x0, x1, y0, y1, z0, z1}, p = new float[12];
		for (int f = 0; f < 6; f++) {
			if ((caras >> f & 1) == 0) continue;
			for (int k = 0; k < 4; k++) {
				int q = CARAS[f * 4 + k];
				p[k * 3] = c[q & 1];
				p[k * 3 + 1] = c[2 + (q >> 1 & 1)];
				p[k * 3 + 2] = c[4 + (q >> 2 & 1)];
			}
			// Edge 0→1 sets the u repeat and edge 0→3 sets the v repeat. A wall 28 wide with tile
			// 16 gives su = 1.75.
			float su = tile > 0 ? lado(p, 1) / tile : 1, sv = tile > 0 ? lado(p, 3) / tile : 1;
			float[] uv = {0, sv, su, sv, su, 0, 0, 0};
			// Two triangles per face, six vertices of six floats each: 36 floats per face, which
			// sets the array sizes.
			for (int k : new int[]{0, 1, 2, 0, 2, 3}) {
				m[n++] = p[k * 3];
				m[n++] = p[k * 3 + 1];
				m[n++] = p[k * 3 + 2];
				m[n++] = uv[k * 2];
				m[n++] = uv[k * 2 + 1];
				m[n++] = LUZ[f];
			}
		}
		return n;
	}

	// Length of the edge from corner 0 to corner k (edges are axis-aligned).
	private static float lado(float[] p, int k) {
		// Because edges are axis-aligned, the sum of the absolute differences equals the edge
		// length.
		return Math.abs(p[k * 3] - p[0]) + Math.abs(p[k * 3 + 1] - p[1]) + Math.abs(p[k * 3 + 2] - p[2]);
	}

	static int vbo(float[] m, int n) {
		FloatBuffer b = ByteBuffer.allocateDirect(n * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
		b.put(m, 0, n).position(0);
		int[] v = new int[1];
		glGenBuffers(1, v, 0);
		glBindBuffer(GL_ARRAY_BUFFER, v[0]);
		glBufferData(GL_ARRAY_BUFFER, n * 4, b, GL_STATIC_DRAW);
		glBindBuffer(GL_ARRAY_BUFFER, 0);
		return v[0];
	}

	// GL thread: CiudadLow's program, the meshes of the four cities, the kerb and lamp mesh of one
	// block and the city cube map.
	static void init() {
		CiudadLow.init();
		// Room for 24 faces: four kerb sides plus four lamps with five faces each.
		float[] m = new float[36 * 24];
		// LADOS has bits 0 to 3, the four sides; TAPA is bit 4, the top (+Y).
		int n = caja(m, 0, -MA, 0, -MA, MA, hAcera, MA, LADOS, 4f);
		// Dividing by six floats per vertex gives the vertex count that glDrawArrays takes.
		nBordillo = n / 6;
		for (int k = 0; k < 4; k++) {
			// The posts stand 1 unit inside each corner of the pavement.
			float cx = (k & 1) == 0 ? 1 - MA : MA - 1, cz = (k & 2) == 0 ? 1 - MA : MA - 1;
			n = caja(m, n, cx - 0.2f, hAcera, cz - 0.2f, cx + 0.2f, hAcera + 8f, cz + 0.2f, LADOS | TAPA, 0);
		}
		nFarola = n / 6 - nBordillo;
		vboCelda = vbo(m, n);
		// Needs vboCelda to be built already. Each malla calls preparar, which reads Circuitos.
		for (Ciudad c : GLRenderer.ciudades) c.malla();

		glGenTextures(1, texture, 0);
		glBindTexture(GL_TEXTURE_CUBE_MAP, texture[0]);
		glTexParameteri(GL_TEXTURE_CUBE_MAP, GL_TEXTURE_WRAP_S, GL_CLAMP_TO_EDGE);
		glTexParameteri(GL_TEXTURE_CUBE_MAP, GL_TEXTURE_WRAP_T, GL_CLAMP_TO_EDGE);
		glTexParameteri(GL_TEXTURE_CUBE_MAP, GL_TEXTURE_MAG_FILTER, GL_LINEAR);
		glTexParameteri(GL_TEXTURE_CUBE_MAP, GL_TEXTURE_MIN_FILTER, GL_LINEAR_MIPMAP_LINEAR);
		for (int f = 0; f < 6; f++)
			glTexImage2D(GL_TEXTURE_CUBE_MAP_POSITIVE_X + f, 0, GL_RGB, 128, 128, 0, GL_RGB, GL_UNSIGNED_SHORT_5_6_5, null);
		glBindTexture(GL_TEXTURE_CUBE_MAP, 0);
		genCubeMap = true;
	}

	// Groups by texture: street, pavements, roofs, then the walls of each building image.
	private void malla() {
		if (alto == null) preparar();
		// At most one street face plus six faces per block (pavement top, roof, four walls): 865
		// faces of 36 floats for N = 12.
		float[] m = new float[(6 * N * N + 1) * 36];
		float h = N * sep * 0.5f, c = ox * sep;
		int n = caja(m, 0, c - h, -1f, -h, c + h, 0, h, TAPA, sep);
		num[0] = n / 6;
		// Every block is scanned once per group, so each group's faces are contiguous and take one
		// draw with one texture.
		for (int g = 1; g < grupos(); g++) {
			ini[g] = n / 6;
			for (int i = 0; i < N; i++)
				for (int j = 0; j < N; j++) {
					float a = alto[i][j], px = bx(i), pz = bz(j);
					if (a == 0) continue;
					if (g == 1) n = caja(m, n, px - MA, 0, pz - MA, px + MA, hAcera, pz + MA, TAPA, 8f);
					else if (g == 2) n = caja(m, n, px - ME, hAcera, pz - ME, px + ME, hAcera + a, pz + ME, TAPA, 0);
					else if (tipo[i][j] == g - 2) n = caja(m, n, px - ME, hAcera, pz - ME, px + ME, hAcera + a, pz + ME, LADOS, 16f);
				}
			num[g] = n / 6 - ini[g];
		}
		vbo = vbo(m, n);
	}

	private int grupos() { return id == 3 ? 9 : 12; }

	private int textura(int g) {
		// Within a city's set, index 0 is the pavement and indices 1 to 9 are the building images
		// chosen by tipo.
		return g == 0 ? Textures.CARRETERA : g == 2 ? Textures.AZOTEA : Textures.ACERA_A + Textures.N_CIUDAD_ABC * id + (g == 1 ? 0 : g - 2);
	}

	void drawCubeMap(float[] viewProj, int pass) { draw(viewProj); }

	void drawCubeMapPre_C(float[] viewProj, float[] cubeMapMatrix) {
		Matrix.multiplyMM(vpm, 0, viewProj, 0, cubeMapMatrix, 0);
		draw(vpm);
	}

	void draw(float[] vp) {
		programa();
		glUniformMatrix4fv(CiudadLow.viewProjHandle, 1, false, vp, 0);
		// The mesh is built relative to the city; mov places it.
		glUniform3f(CiudadLow.movHandle, x, y, z);
		activa(vbo);
		for (int g = 0; g < grupos(); g++) {
			glBindTexture(GL_TEXTURE_2D, Textures.textures[textura(g)]);
			glDrawArrays(GL_TRIANGLES, ini[g], num[g]);
		}
		// The kerb and lamp mesh is a single block, placed per cell through mov in celdas.
		activa(vboCelda);
		celdas(bi, bj, Textures.BORDILLO, 0, nBordillo);
		celdas(fi, fj, Textures.FAROLA1, nBordillo, nFarola);
		desactiva();
	}

	// Kerbs (near the camera) or lamps (near the plane) of the blocks in the 3x3 cells around (ci, cj).
	private void celdas(int ci, int cj, int tex, int primero, int cuantos) {
		glBindTexture(GL_TEXTURE_2D, Textures.textures[tex]);
		for (int i = ci - 1; i <= ci + 1; i++)
			for (int j = cj - 1; j <= cj + 1; j++)
				if (i >= 0 && j >= 0 && i < N && j < N && alto[i][j] > 0) {
					glUniform3f(CiudadLow.movHandle, x + bx(i), y, z + bz(j));
					glDrawArrays(GL_TRIANGLES, primero, cuantos);
				}
	}

	static void programa() {
		glUseProgram(CiudadLow.program);
		glUniform3f(CiudadLow.camaraHandle, GLRenderer.camara[0], GLRenderer.camara[1], GLRenderer.camara[2]);
		glUniform2f(CiudadLow.nieblinaYHandle, Montanas.nieblinaY, Montanas.nieblinaY2);
		glUniform1i(CiudadLow.textureHandle, 0);
		glActiveTexture(GL_TEXTURE0);
	}

	static void activa(int v) {
		glBindBuffer(GL_ARRAY_BUFFER, v);
		glEnableVertexAttribArray(CiudadLow.posHandle);
		// Stride 24: position at offset 0, then u, v and diffuse together as one vec3 at offset
		// 12.
		glVertexAttribPointer(CiudadLow.posHandle, 3, GL_FLOAT, false, 24, 0);
		glEnableVertexAttribArray(CiudadLow.texCoordsDiffHandle);
		glVertexAttribPointer(CiudadLow.texCoordsDiffHandle, 3, GL_FLOAT, false, 24, 12);
	}

	static void desactiva() {
		glDisableVertexAttribArray(CiudadLow.posHandle);
		glDisableVertexAttribArray(CiudadLow.texCoordsDiffHandle);
		glBindBuffer(GL_ARRAY_BUFFER, 0);
	}
}
