package com.bradetec.planemountains3d;

import android.content.Context;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

public class Modelado {
	// metodos de creación de objetos y de translación, rotación de puntos 3D y 2D
	// los métodos que empiezan por "mesh", crean un array de diferentes elementos de modelado 3D, para objetos muy concretos
	// para crear una geometría 3D hay que usar 3 métodos (points, order, texture). Obtenemos los vertices, el orden al utilizarlos como triángulos, las texturas correspondientes al objeto creado
	static float[] pointsE, texCoordsE, normalE;
	static short[] orderE;

	public static float[] meshQuad_points(float ancho, float alto, int anchoMalla, int altoMalla) {
		// crea un array con los puntos 3P que forma el objeto 3D
		float[] array = new float[(anchoMalla+1)*(altoMalla+1)*3];
		float stepW = ancho/anchoMalla;
		float stepH = alto/altoMalla;
		float x0 = -ancho*.5f;
		float y0 = alto*.5f;
		int i = 0;
		for (float x = x0, y = y0; i < array.length;) {
			array[i++] = x;
			array[i++] = y;
			array[i++] = 0;
			// When i/3 is a multiple of anchoMalla+1, a row is finished. x is reset and y moves
			// down, so rows run from top to bottom.
			if (i/3%(anchoMalla+1)==0) {
				x = x0;
				y -= stepH;
			} else x += stepW;
		}
		return array;
	}
	public static float[] meshQuad_points2D(float ancho, float alto, int anchoMalla, int altoMalla) {
		// tiene la misma funcionalidad que el anterior por. Crea el array de los puntos para un objeto 2D que tiene 2P por punto
		float[] array = new float[(anchoMalla+1)*(altoMalla+1)*2];
		float stepW = ancho/anchoMalla;
		float stepH = alto/altoMalla;
		float x0 = -ancho*.5f;
		float y0 = -alto*.5f;
		int i = 0;
		for (float x = x0, y = y0; i < array.length;) {
			array[i++] = x;
			array[i++] = y;
			// Unlike the 3D version, rows here start at -alto/2 and move up.
			if (i/2%(anchoMalla+1)==0) {
				x = x0;
				y += stepH;
			} else x += stepW;
		}
		return array;
	}
	public static float[] meshQuad_points2DLod(float ancho, float alto, int anchoMalla, int altoMalla) {
		// crea el array para un objeto 2D con 4 valores por punto: la posición y la posición del nivel de detalle inferior
		float[] array = new float[(anchoMalla+1)*(altoMalla+1)*4];
		float stepW = ancho/anchoMalla;
		float stepH = alto/altoMalla;
		float x0 = -ancho*.5f;
		float y0 = -alto*.5f;
		int i = 0;
		int col = 0;
		int fila = 0;
		for (float x = x0, y = y0; i < array.length;) {
			array[i] = x;
			array[i+1] = y;
			// columnas impares toman la x del punto anterior
			if (col%2==1) {
				// An odd column reuses the x of the previous vertex, which sits 4 floats back.
				// Column 0 is even, so i-4 is never read before the start of the row.
				array[i+2] = array[i-4];
			} else array[i+2] = array[i];
			// filas impares toman la y del punto de la fila anterior
			if (fila%2==1) {
				// An odd row copies the LOD y from the vertex in the same column one row below,
				// (anchoMalla+1)*4 floats back. Row 0 is even, so this never reads before the
				// start of the array.
				array[i+3] = array[i+3-(1+anchoMalla)*4];
			} else array[i+3] = array[i+1];
			i += 4;
			if (i/4%(anchoMalla+1)==0) {
				x = x0;
				y += stepH;
				col = 0;
				fila++;
			} else {
				x += stepW;
				col++;
			}
		}
		return array;
	}
	public static short[] meshQuad_order(int colCount, int rowCount) {
		// el orden para un modelado de cuadrilátero, con medidas colCount, rowCount
		int[] array = new int[colCount*rowCount*3*2];
		int t = colCount+1;
		int totalRC = t*(rowCount+1);
		// Emits two triangles per grid cell, (i, i+t, i+1) and (i+1, i+t, i+t+1) with t =
		// colCount+1. Example: colCount=2 gives 0,3,1 / 1,3,4 for the first cell.
		for (int i = 0, k = 0; i < totalRC; i++) {
			// salta el último punto de cada fila
			if ((i+1)%t==0) i++;
			// Stops once the array of colCount*rowCount*6 indices is full, which also drops the
			// cells of the final row of vertices.
			if (k+5 < array.length) {
				array[k++] = i;
				array[k++] = i+colCount+1;
				array[k++] = i+1;
				array[k++] = i+1;
				array[k++] = i+colCount+1;
				array[k++] = i+colCount+2;
			} else i = totalRC;
		}
		// Indices are narrowed to short, so the grid must stay under 32768 vertices or they wrap
		// negative.
		short[] s = new short[array.length];
		for(int i = 0; i < s.length; i++)
			s[i] = (short)array[i];
		return s;
	}
	public static float[] meshQuad_texture(float k0, float k1, int kColumns, int kRows) {
		// tiene la misma funcionalidad que el anterior por. Crea un array de las texturas para un objeto 2D que tiene 2P
		float[] array = new float[(kColumns+1)*(kRows+1)*2];
		float stepW = k0/kColumns;
		float stepH = k1/kRows;
		float x0 = 0;
		float y0 = 0;
		for (int i = 0; i < array.length;) {
			array[i++] = x0;
			array[i++] = y0;
			if ((i/2)%(kColumns+1)==0) {
				x0 = 0;
				y0 += stepH;
			} else x0 += stepW;
		}
		return array;
	}
	public static float[] meshPolar_points(float kr0, int kRows, int kSides) {
		// Index 0 stays (0,0,0) as the centre. After it come kRows rings of kSides points each,
		// starting at radius rStep.
		float[] array = new float[(kSides*kRows+1)*3];
		double alphaStep = 2*Math.PI/kSides;
		float rStep = kr0/kRows;
		float[] polar = new float[3];
		float r = rStep;
		double alpha = 0;
		for (int i = 3; i < array.length; i+=3) {
			polar[0] = r;
			polar[1] = 0;
			polar[2] = 0;
			rotZ(polar, alpha);
			array[i] = polar[0];
			array[i+1] = polar[1];
			array[i+2] = polar[2];
			alpha += alphaStep;
			// After each kSides points the angle restarts and the radius grows. Example: kSides=4
			// means points 1..4 are ring one.
			if (i/3%kSides==0) {
				alpha = 0;
				r += rStep;
			}
		}
		return array;
	}
	public static short[] meshPolar_order(int kRows, int kSides) {
		// triángulos del centro seguidos de dos triángulos por cada cuadrilátero de los anillos
		int centro = 3*kSides;
		int anillos = kRows-1;
		short[] array = new short[anillos*kSides*3*2+centro];
		// los triangulos que conectan con el centro
		short b1 = 1;
		for (short b0 = 0; b0 < centro;) {
			array[b0++] = 0;
			array[b0++] = b1++;
			array[b0++] = b1;
		}
		short ultimoCentro = (short)(b1-1);
		// The last fan triangle closes back onto vertex 1, so the fan wraps around.
		array[centro-1] = 1;
		// primer triángulo de cada cuadrilátero de los anillos
		short vertice = ultimoCentro;
		int k = 0;
		for (int fila = 0; fila < anillos; fila++) {
			int inicio = fila*kSides;
			k = inicio*3+centro;
			// The values written here are overwritten by the inner loop when lado=0. The inner
			// loop reads ring values from the block one ring earlier (previo = k-centro).
			array[k] = array[centro+1];
			short siguiente = (short)(vertice+1);
			array[k+1] = siguiente;
			array[k+2] = array[centro+3+1];
			vertice = (short)(siguiente-1);
			for (int lado = 0; lado < kSides; lado++) {
				int previo = k-centro;
				array[k] = array[previo+1];
				vertice++;
				array[k+1] = vertice;
				array[k+2] = array[previo+3+1];
				k += 3;
			}
			inicio++;
			// The last triangle of each ring wraps to the first vertex of the next ring instead of
			// running past the seam.
			array[k-1] = (short)inicio;
		}
		// segundo triángulo de cada cuadrilátero de los anillos
		vertice = ultimoCentro;
		for (int fila = 0; fila < anillos; fila++) {
			array[k] = array[centro+2];
			short siguiente = (short)(vertice+1);
			array[k+1] = siguiente;
			array[k+2] = (short)(siguiente+1);
			int previo = fila*kSides*3+centro;
			vertice = (short)(siguiente-1);
			for (int lado = 0; lado < kSides; lado++) {
				array[k] = array[previo+2];
				vertice++;
				array[k+1] = vertice;
				array[k+2] = (short)(vertice+1);
				previo += 3;
				k += 3;
			}
			// The second triangle of the final side wraps back by kSides to close the ring.
			array[k-1] -= kSides;
		}
		return array;
	}
	public static float[] meshPolar_texture(float k0, int kRows, int kSides) {
		float[] array = new float[(kSides*kRows+1)*2];
		double alphaStep = 2*Math.PI/kSides;
		float rStep = k0/kRows;
		float[] polar = new float[2];
		float r = rStep;
		double alpha = 0;
		for (int i = 2; i < array.length; i+=2) {
			polar[0] = r;
			polar[1] = 0;
			rotZ(polar, alpha);
			array[i] = polar[0];
			array[i+1] = polar[1];
			alpha += alphaStep;
			if (i/2%kSides==0) {
				alpha = 0;
				r += rStep;
			}
		}
		for (int i = 0; i < array.length; i+=2) {
			// Maps a radius of k0 into the range [0,k0], then halves it. Example: k0=1, x=-1 gives
			// 0, and x=1 gives 1. Y is flipped.
			array[i] += k0;
			array[i] *= .5f;
			array[i+1] = -array[i+1] + k0;
			array[i+1] *= .5f;
		}
		return array;
	}
	public static float[] meshQuad2_points2D(float anchoTotal, float altoTotal, float anchoInferior, float altoTexto, int anchoMalla, int altoMalla) {
		// básicamente son 4 rectángulos que rodean un hueco central: arriba, abajo, izquierda y derecha
		float altoArriba = (altoTotal*.5f-altoTexto*.5f);
		// The number of mesh rows given to the top band is proportional to its height and
		// truncated. Example: altoTotal=10, altoTexto=4, altoMalla=10 gives altoArriba=3 and 3
		// rows.
		int altoMallaArriba = (int)(altoArriba/altoTotal*altoMalla);
		
		float[] arriba = meshQuad_points2D(anchoTotal, altoArriba, anchoMalla, altoMallaArriba);
		float[] abajo = arriba.clone();
		float distance= altoArriba*.5f;
		translate2D(arriba, 0, +altoTotal*.5f-distance);
		translate2D(abajo, 0, -altoTotal*.5f+distance);
		
		float anchoInferiorYSuperior = (anchoTotal-anchoInferior)*.5f;
		int anchoMallaInferiorYSuperior = (int)(anchoInferiorYSuperior/anchoTotal*anchoMalla);
		float[] izquierda= meshQuad_points2D(anchoInferiorYSuperior, altoTexto, anchoMallaInferiorYSuperior, altoMalla-2*altoMallaArriba);
		float[] derecha = izquierda.clone();
		distance= anchoInferiorYSuperior*.5f;
		translate2D(izquierda, +anchoTotal*.5f-distance, 0);
		translate2D(derecha, -anchoTotal*.5f+distance, 0);
		float[] midEIzquierdaDerecha = combinePoints(izquierda, derecha);
		
		// Blocks are concatenated as top, left, right, bottom, the order of meshQuad2_order.
		float[] all = combinePoints(combinePoints(arriba, midEIzquierdaDerecha), abajo);
		
		return all;
	}
	public static float[] meshQuad2_points2DLod(float anchoTotal, float altoTotal, float anchoInferior, float altoTexto, int anchoMalla, int altoMalla) {
		// la misma malla que meshQuad2_points2D con los puntos del nivel de detalle
		float altoArriba = (altoTotal*.5f-altoTexto*.5f);
		int altoMallaArriba = (int)(altoArriba/altoTotal*altoMalla);
		
		float[] arriba = meshQuad_points2DLod(anchoTotal, altoArriba, anchoMalla, altoMallaArriba);
		float[] abajo = arriba.clone();
		float distance= altoArriba*.5f;
		translate2D(arriba, 0, +altoTotal*.5f-distance);
		translate2D(abajo, 0, -altoTotal*.5f+distance);
		
		float anchoInferiorYSuperior = (anchoTotal-anchoInferior)*.5f;
		int anchoMallaInferiorYSuperior = (int)(anchoInferiorYSuperior/anchoTotal*anchoMalla);
		float[] izquierda= meshQuad_points2DLod(anchoInferiorYSuperior, altoTexto, anchoMallaInferiorYSuperior, altoMalla-2*altoMallaArriba);
		float[] derecha = izquierda.clone();
		distance= anchoInferiorYSuperior*.5f;
		translate2D(izquierda, +anchoTotal*.5f-distance, 0);
		translate2D(derecha, -anchoTotal*.5f+distance, 0);
		
		// Blocks are concatenated as top, left, right, bottom, which matches the order of the
		// index blocks from meshQuad2_order.
		float[] arribaMediaDerechaYAbajo = combinePoints(arriba, izquierda);
		
		arribaMediaDerechaYAbajo = combinePoints(arribaMediaDerechaYAbajo, derecha);
		arribaMediaDerechaYAbajo = combinePoints(arribaMediaDerechaYAbajo, abajo);
		
		return arribaMediaDerechaYAbajo;
	}
	public static float[] meshQuad2_points(float anchoTotal, float altoTotal, float anchoInferior, float altoTexto, int anchoMalla, int altoMalla) {
		// básicamente son 4 rectángulos que rodean un hueco central: arriba, abajo, izquierda y derecha
		float altoArriba = (altoTotal*.5f-altoTexto*.5f);
		int altoMallaArriba = (int)(altoArriba/altoTotal*altoMalla);
		
		float[] arriba = meshQuad_points(anchoTotal, altoArriba, anchoMalla, altoMallaArriba);
		float[] abajo = arriba.clone();
		float distance= altoArriba*.5f;
		translate(arriba, 0, +altoTotal*.5f-distance, 0);
		translate(abajo, 0, -altoTotal*.5f+distance, 0);
		
		float anchoInferiorYSuperior = (anchoTotal-anchoInferior)*.5f;
		int anchoMallaInferiorYSuperior = (int)(anchoInferiorYSuperior/anchoTotal*anchoMalla);
		float[] izquierda= meshQuad_points(anchoInferiorYSuperior, altoTexto, anchoMallaInferiorYSuperior, altoMalla-2*altoMallaArriba);
		float[] derecha = izquierda.clone();
		distance= anchoInferiorYSuperior*.5f;
		translate(izquierda, +anchoTotal*.5f-distance, 0, 0);
		translate(derecha, -anchoTotal*.5f+distance, 0, 0);
		
		float[] arribaMediaDerechaYAbajo = combinePoints(arriba, izquierda);
		
		arribaMediaDerechaYAbajo = combinePoints(arribaMediaDerechaYAbajo, derecha);
		arribaMediaDerechaYAbajo = combinePoints(arribaMediaDerechaYAbajo, abajo);
		
		return arribaMediaDerechaYAbajo;
	}
	public static short[] meshQuad2_order(float anchoTotal, float altoTotal, float anchoInferior, float altoTexto, int anchoMalla, int altoMalla) {
		// este método genera el orden correspondiente de un objeto 2D sencillo, con la malla anchoMalla, altoMalla con 4 cuadriláteros unidos entre si
		float altoArriba = (altoTotal*.5f-altoTexto*.5f);
		int altoMallaArriba = (int)(altoArriba/altoTotal*altoMalla);
		
		short[] arriba = meshQuad_order(anchoMalla, altoMallaArriba);
		
		float anchoInferiorYSuperior = (anchoTotal-anchoInferior)*.5f;
		int anchoMallaInferiorYSuperior = (int)(anchoInferiorYSuperior/anchoTotal*anchoMalla);
		short[] midEIzquierdaDerecha = meshQuad_order(anchoMallaInferiorYSuperior, altoMalla-2*altoMallaArriba);
		
		short[] arribaMediaDerechaYAbajo = combineOrder(arriba, midEIzquierdaDerecha);
		// Each combineOrder offsets the next block by the largest index so far plus 1. This is
		// only right if every block uses all of its vertices, as meshQuad_order does.
		arribaMediaDerechaYAbajo = combineOrder(arribaMediaDerechaYAbajo, midEIzquierdaDerecha);
		arribaMediaDerechaYAbajo = combineOrder(arribaMediaDerechaYAbajo, arriba);
		
		return arribaMediaDerechaYAbajo;
	}
	public static double meshQuad2_px(float anchoTotal, float altoTotal, float anchoInferior, float altoTexto, int anchoMalla, int altoMalla) {
		// devuelve la proporción de índices de la parte de arriba y los laterales respecto al total
		float altoArriba = (altoTotal*.5f-altoTexto*.5f);
		int altoMallaArriba = (int)(altoArriba/altoTotal*altoMalla);
		
		int arribaAbajo  = anchoMalla*altoMallaArriba*3*2;
		
		float anchoInferiorYSuperior = (anchoTotal-anchoInferior)*.5f;
		int anchoMallaInferiorYSuperior = (int)(anchoInferiorYSuperior/anchoTotal*anchoMalla);
		int midEIzquierdaDerecha = anchoMallaInferiorYSuperior*(altoMalla-2*altoMallaArriba)*3*2*2;
		
		// Ratio of indices in one band plus both sides to the total. Example: arribaAbajo=60 and
		// sides=40 give 100/160 = 0.625.
		double all = ((double)arribaAbajo+(double)midEIzquierdaDerecha)/(double)(arribaAbajo*2+midEIzquierdaDerecha);
		return all;
	}
	public static short[] orderLines(short[] meshOrder) {
		// convierte cada triángulo abc en las líneas ab, bc, ca
		short[] lineas = new short[meshOrder.length * 2];
		for (int i = 0; i < meshOrder.length; i += 3) {
			lineas[i*2+0] = meshOrder[i + 0];
			lineas[i*2+1] = meshOrder[i + 1];
			lineas[i*2+2] = meshOrder[i + 1];
			lineas[i*2+3] = meshOrder[i + 2];
			lineas[i*2+4] = meshOrder[i + 2];
			lineas[i*2+5] = meshOrder[i + 0];
		}
		return lineas;
	}
	public static float[] circle_points(float radius, int numberOfSides) {
		// devuelve un array con los puntos necesarios para construir un objeto 3D de tipo circulo
		// poligono con el radio correspondiente y con un número variable de "caras"
		float[] points = new float[3*(numberOfSides+2)];
		double alphaStep = 2*Math.PI/numberOfSides;
		float[] polar = new float[3];
		double alpha = 0;
		for (int i = 3; i < points.length; i+=3) {
			polar[0] = 0;
			polar[1] = radius;
			polar[2] = 0;
			rotZ(polar, alpha);
			points[i] = polar[0];
			points[i+1] = polar[1];
			points[i+2] = polar[2];
			alpha += alphaStep;
		}
		return points;
	}
	public static float[] circle_texture(float radius, int numberOfSides) {
		// devuelve un array con las coordenadas de textura de un objeto de tipo circulo
		// poligono con el radio correspondiente y con un número variable de "caras"
		float[] points = new float[2*(numberOfSides+2)];
		double alphaStep = 2*Math.PI/numberOfSides;
		float[] polar = new float[3];
		points[0] = radius*.5f;
		points[1] = radius*.5f;
		double alpha = 0;
		for (int i = 2; i < points.length; i+=2) {
			polar[0] = 0;
			polar[1] = radius;
			polar[2] = 0;
			rotZ(polar, alpha);
			points[i] = polar[0];
			points[i+1] = polar[1];
			// Maps the rotated [-radius,radius] into texture space as v*0.5+0.5. This is only in
			// [0,1] when radius is 1. The centre is set to radius*0.5 instead.
			points[i] = points[i]*.5f + .5f;
			points[i+1] = points[i+1]*.5f + .5f;
			alpha += alphaStep;
		}
		return points;
	}
	public static float[] cylinder_points(float radius, float heigth, int numberOfSides) {
		// sólo coordenas de puntos, referentes a los extremos aislados
		float[] points = new float[3*(2*(numberOfSides+1))];
		double alphaStep = 2*Math.PI/numberOfSides;
		float[] polar = new float[3];
		double alpha = 0;
		// vertices superior
		for (int i = 0; i < points.length; i+=6) {
			polar[0] = radius;
			polar[1] = heigth*.5f;
			polar[2] = 0;
			rotY(polar, alpha);
			points[i] = polar[0];
			points[i+1] = polar[1];
			points[i+2] = polar[2];
			alpha -= alphaStep;
		}
		alpha = .5*alphaStep;
		// vertices inferior
		for (int i = 3; i < points.length; i+=6) {
			polar[0] = radius;
			polar[1] = -heigth*.5f;
			polar[2] = 0;
			rotY(polar, alpha);
			points[i] = polar[0];
			points[i+1] = polar[1];
			points[i+2] = polar[2];
			alpha -= alphaStep;
		}
		return points;
	}
	public static float[] cylinder_points(float radius, float altura, int cols, int rows) {
		// el cilindro se genera a partir de una malla plana que se enrolla alrededor del eje Y
		float[] points = meshQuad_points(1, altura, cols, rows);
		double alphaStep = 2*Math.PI/cols;
		float[] polar = new float[3];
		double alpha = 0;
		for (int i = 0; i < points.length;) {
			polar[0] = radius;
			polar[1] = 0;
			polar[2] = 0;
			// Only x and z are overwritten. The y of the flat mesh becomes the height. Width 1 is
			// irrelevant because x is replaced.
			rotY(polar, -alpha);
			points[i] = polar[0];
			points[i+2] = polar[2];
			i += 3;
			alpha += alphaStep;
			// The angle restarts each row. The last column lands on 2*PI, duplicating column 0 for
			// the texture seam.
			if (i/3%(cols+1)==0) alpha = 0;
		}
		return points;
	}
	public static short[] cylinder_order(int kColumns, int kRows) {
		// sólo el orden del objeto con una malla de tamaño kColumns, kRows
		return meshQuad_order(kColumns, kRows);
	}
	public static float[] cylinder_texture(float radius, float heigth, int numberOfSides) {
		// sólo las coordenas de las texturas, referentes a los extremos aislados
		float[] points = new float[2*(2*(numberOfSides+1))];
		float s0 = radius/numberOfSides;
		float x0 = 0;
		float y0 = heigth;
		for (int i = 0; i < points.length; i+=4) {
			points[i] = x0;
			points[i+1] = y0;
			x0 += s0;
		}
		x0 = .5f*s0;
		y0 = 0;
		for (int i = 2; i < points.length; i+=4) {
			points[i] = x0;
			points[i+1] = y0;
			x0 += s0;
		}
		return points;
	}
	public static float[] cylinder_texture(float k0, float heigth, int kColumns, int kRows) {
		// sólo las coordenas de las texturas de la malla del cilindro
		return meshQuad_texture(k0, heigth, kColumns, kRows);
	}
	public static float[] sphere_points(float radius, int latitud, int numberOfSides, double alpha0) {
		// La función devuelve un array con las coordenadas a partir del radio indicado, latitud (polo al polo)
		// y numberOfSides: las divisione a su largo
		float[] points = new float[3*(numberOfSides*latitud+1)];
		double sAlpha = -2*Math.PI/numberOfSides;
		// alpha0 es el ángulo total recorrido desde el polo
		double sRot = alpha0/latitud;
		double rotZ = sRot;
		double rotY = 0;
		float[] polar = new float[3];
		points[0] = 0;
		points[1] = radius;
		points[2] = 0;
		for (int i = 3; i < points.length; i+=3) {
			polar[0] = 0; 
			polar[1] = radius;
			polar[2] = 0;
			rotZ(polar, rotZ);
			rotY(polar, rotY);
			points[i] = polar[0];
			points[i+1] = polar[1];
			points[i+2] = polar[2];
			rotY += sAlpha;
			if (i/3%numberOfSides==0) {
				rotZ += sRot;
				rotY = 0;
			}
		}
		return points;
	}
	public static float[] sphere_points(float radius, int latitud, int numberOfSides) {
		// La función devuelve un array con las coordenadas a partir del radio indicado, latitud (polo al polo)
		// y numberOfSides: las divisione a su largo
		// The points made with 2 poles for the top and the bottom
		float[] points = new float[3*(numberOfSides*latitud+2)];
		double sAlpha = 2*Math.PI/numberOfSides;
		// latitud rings spread over PI with latitud+1 gaps, so neither pole is duplicated in a
		// ring.
		double sRot = Math.PI/(latitud+1);
		double rotZ = sRot;
		double rotY = 0;
		float[] polar = new float[3];
		points[0] = 0;
		points[1] = -radius;
		points[2] = 0;
		for (int i = 0; i < points.length; i+=3) {
			polar[0] = 0; 
			polar[1] = -radius;
			polar[2] = 0;
			rotZ(polar, rotZ);
			rotY(polar, rotY);
			points[i+3] = polar[0];
			points[i+4] = polar[1];
			points[i+5] = polar[2];
			rotY += sAlpha;
			if ((i+3)/3%numberOfSides==0) {
				rotZ += sRot;
				rotY = 0;
			}
			// Stops one point early, because the last slot is the opposite pole and is written
			// after the loop.
			if (i+3+6>=points.length) break;
		}
		points[points.length-3] = 0;
		points[points.length-2] = radius;
		points[points.length-1] = 0;
		return points;
	}
	public static short[] sphere_order(int latitud, int numberOfSides) {
		// The poles are included with the (totalPoints-1)
		int totalPoints = latitud*numberOfSides+2;
		int anillos = latitud-1;
		// Two pole fans of numberOfSides triangles each, plus two triangles per quad of the
		// latitud-1 bands.
		short[] array = new short[numberOfSides*6+anillos*numberOfSides*3*2];
		int polo = numberOfSides*3;
		// los triangulos que conectan con el primer polo
		short b1 = 1;
		for (short b0 = 0; b0 < polo;) {
			array[b0++] = 0;
			array[b0++] = b1++;
			array[b0++] = b1;
		}
		short ultimoPolo = (short)(b1-1);
		array[polo-1] = 1;
		// primer triángulo de cada cuadrilátero de los anillos
		short vertice = ultimoPolo;
		int k = 0;
		for (int fila = 0; fila < anillos; fila++) {
			int inicio = fila*numberOfSides;
			k = inicio*3+polo;
			array[k] = array[polo+1];
			short siguiente = (short)(vertice+1);
			array[k+1] = siguiente;
			array[k+2] = array[polo+3+1];
			vertice = (short)(siguiente-1);
			for (int lado = 0; lado < numberOfSides; lado++) {
				int previo = k-polo;
				array[k] = array[previo+1];
				vertice++;
				array[k+1] = vertice;
				array[k+2] = array[previo+3+1];
				k += 3;
			}
			inicio++;
			array[k-1] = (short)inicio;
		}
		// segundo triángulo de cada cuadrilátero de los anillos
		vertice = ultimoPolo;
		for (int fila = 0; fila < anillos; fila++) {
			array[k] = array[polo+2];
			short siguiente = (short)(vertice+1);
			array[k+1] = siguiente;
			array[k+2] = (short)(siguiente+1);
			int previo = fila*numberOfSides*3+polo;
			vertice = (short)(siguiente-1);
			for (int lado = 0; lado < numberOfSides; lado++) {
				array[k] = array[previo+2];
				vertice++;
				array[k+1] = vertice;
				array[k+2] = (short)(vertice+1);
				previo += 3;
				k += 3;
			}
			array[k-1] -= numberOfSides;
		}
		// los triangulos que conectan con el último polo
		int ultimo = (short)(totalPoints - numberOfSides-1);
		for (int i = array.length-polo; i < array.length-3; i+=3, ++ultimo) {
			array[i] = (short)(totalPoints-1);
			array[i+2] = (short)(ultimo);
			array[i+1] = (short)(ultimo+1);
		}
		array[array.length-3] = (short)(totalPoints-1);
		array[array.length-1] = (short)(ultimo);
		array[array.length-2] = (short)(ultimo -numberOfSides +1);
		return array;
	}
	public static float[] getNormal(float[] p) {
		// coordenadas cartesianas de un triángulo y devuelve su normal sin normalizar
		float[] v10 = new float[] {p[3+0]-p[0], p[3+1]-p[1], p[3+2]-p[2]};
		float[] v01 = new float[] {p[6+0]-p[3+0], p[6+1]-p[3+1], p[6+2]-p[3+2]};
		// Cross product of (p1-p0) and (p2-p1). Its length is twice the triangle area, so larger
		// triangles weigh more.
		float[] n = new float[] {v10[1]*v01[2] - v10[2] * v01[1],
								-v10[0]*v01[2] + v10[2] * v01[0],
								 v10[0]*v01[1] - v10[1] * v01[0]};
		return n;
	}
	public static float[] getNormal(float[] p, short[] o) {
		// coordenadas de indice y order y devuelve la normal normalizada de cada punto
		float[] n = new float[p.length];
		float[] v10 = new float[3];
		float[] v01 = new float[3];
		for (int i = 0; i < o.length;) {
			v10[0] = p[o[i+1]*3+0]-p[o[i]*3+0]; v10[1] = p[o[i+1]*3+1]-p[o[i]*3+1]; v10[2] = p[o[i+1]*3+2]-p[o[i]*3+2];
			v01[0] = p[o[i+2]*3+0]-p[o[i+1]*3+0]; v01[1] = p[o[i+2]*3+1]-p[o[i+1]*3+1]; v01[2] = p[o[i+2]*3+2]-p[o[i+1]*3+2];
			// Each face normal is added to its three vertices without normalizing. Shared vertices
			// then get an area-weighted average after normalize.
			n[o[i]*3+0] = n[o[i]*3+0] + v10[1]*v01[2] - v10[2] * v01[1]; n[o[i]*3+1] = n[o[i]*3+1] - v10[0]*v01[2] + v10[2] * v01[0]; n[o[i]*3+2] = n[o[i]*3+2] + v10[0]*v01[1] - v10[1] * v01[0];
			n[o[i+1]*3+0] = n[o[i+1]*3+0] + v10[1]*v01[2] - v10[2] * v01[1]; n[o[i+1]*3+1] = n[o[i+1]*3+1] - v10[0]*v01[2] + v10[2] * v01[0]; n[o[i+1]*3+2] = n[o[i+1]*3+2] + v10[0]*v01[1] - v10[1] * v01[0];
			n[o[i+2]*3+0] = n[o[i+2]*3+0] + v10[1]*v01[2] - v10[2] * v01[1]; n[o[i+2]*3+1] = n[o[i+2]*3+1] - v10[0]*v01[2] + v10[2] * v01[0]; n[o[i+2]*3+2] = n[o[i+2]*3+2] + v10[0]*v01[1] - v10[1] * v01[0];
			i+=3;
		}
		normalize(n);
		return n;
	}
	public static void normalize(float[] n) {
		for (int i = 0; i < n.length;) {
			// A zero-length normal, such as an unused vertex, gives an infinite factor and NaN
			// components.
			float F = 1f / (float)Math.sqrt(n[i]*n[i]+n[i+1]*n[i+1]+n[i+2]*n[i+2]);
			n[i] *= F; n[i+1] *= F; n[i+2] *= F;
			i+=3;
		}
	}
	public static float[] getCylinderNormal(float[] points, short[] order, int len) {
		float[] n = new float[points.length];
		
		float[] v10 = new float[3];
		float[] v01 = new float[3];
		for (int i = 0; i < order.length;) {
			v10[0] = points[order[i+1]*3+0]-points[order[i]*3+0]; v10[1] = points[order[i+1]*3+1]-points[order[i]*3+1]; v10[2] = points[order[i+1]*3+2]-points[order[i]*3+2];
			v01[0] = points[order[i+2]*3+0]-points[order[i+1]*3+0]; v01[1] = points[order[i+2]*3+1]-points[order[i+1]*3+1]; v01[2] = points[order[i+2]*3+2]-points[order[i+1]*3+2];
			n[order[i]*3+0] = n[order[i]*3+0] + v10[1]*v01[2] - v10[2] * v01[1]; n[order[i]*3+1] = n[order[i]*3+1] - v10[0]*v01[2] + v10[2] * v01[0]; n[order[i]*3+2] = n[order[i]*3+2] + v10[0]*v01[1] - v10[1] * v01[0];
			n[order[i+1]*3+0] = n[order[i+1]*3+0] + v10[1]*v01[2] - v10[2] * v01[1]; n[order[i+1]*3+1] = n[order[i+1]*3+1] - v10[0]*v01[2] + v10[2] * v01[0]; n[order[i+1]*3+2] = n[order[i+1]*3+2] + v10[0]*v01[1] - v10[1] * v01[0];
			n[order[i+2]*3+0] = n[order[i+2]*3+0] + v10[1]*v01[2] - v10[2] * v01[1]; n[order[i+2]*3+1] = n[order[i+2]*3+1] - v10[0]*v01[2] + v10[2] * v01[0]; n[order[i+2]*3+2] = n[order[i+2]*3+2] + v10[0]*v01[1] - v10[1] * v01[0];
			i+=3;
		}
		// une las normales de la costura (primera y última columna de cada fila)
		for (int i = 0; i < n.length-(len);) {
			if (i/3%(len+1)==0) {
				n[i] += n[i+0+3*len]; n[i+1] += n[i+1+3*len]; n[i+2] += n[i+2+3*len];
				n[i+3*len] = n[i]; n[i+1+3*len] = n[i+1]; n[i+2+3*len] = n[i+2];
			}
			i+=3;
		}
		for (int i = 0; i < n.length;) {
			float F = (float)Math.sqrt(n[i]*n[i]+n[i+1]*n[i+1]+n[i+2]*n[i+2]);
			n[i] /= F; n[i+1] /= F; n[i+2] /= F;
			i+=3;
		}
		return n;
	}
	public static float[] getSphereNormal(float[] points) {
		float[] n = new float[points.length];
		for (int i = 0; i < n.length;) {
			float F = (float)Math.sqrt(points[i]*points[i]+points[i+1]*points[i+1]+points[i+2]*points[i+2]);
			n[i] = points[i] / F; n[i+1] = points[i+1] / F; n[i+2] = points[i+2] / F;
			i+=3;
		}
		return n;
	}
	public static float[] getCylinderNormal(float[] points) {
		float[] n = new float[points.length];
		for (int i = 0; i < n.length;) {
			// Only the horizontal components are used, so normals point radially out of the Y
			// axis. A point on the axis gives NaN.
			float F = (float)Math.sqrt(points[i]*points[i]+points[i+2]*points[i+2]);
			n[i] = points[i] / F; n[i+1] = 0; n[i+2] = points[i+2] / F;
			i+=3;
		}
		return n;
	}
	
	
	// CONECTAR, UNIR DOS OBJETOS 2D
	public static float[] combinePoints(float[] a0, float[] a1) {
		float[] aux = new float[a0.length +a1.length];
		for (int i = 0; i < a0.length; i++) aux[i] = a0[i];
		for (int i = a0.length; i < aux.length; i++) aux[i] = a1[i-a0.length];
		return aux;
	}
	public static short[] combineOrder(short[] a0, short[] a1) {
		short[] aux = new short[a0.length +a1.length];
		float a0Max = 0;
		for (int i = 0; i < a0.length; i++){
			// The maximum is tracked as a float, but the sum is cast back to short. The combined
			// mesh must stay under 32768 vertices.
			if (a0[i]>a0Max) a0Max = a0[i];
			aux[i] = a0[i];
		}
		a0Max += 1;
		for (int i = a0.length; i < aux.length; i++) aux[i] = (short)(a1[i-a0.length]+a0Max);
		return aux;
	}
	
	
	// TRANSLATION, ROTATION, SCALING OF ALL THE POINTS
	public static void translate(float[] a, float x, float y, float z) {
		for (int i = 0; i < a.length; i+=3) {
			a[i] += x;
			a[i+1] += y;
			a[i+2] += z;
		}
	}
	public static void translate2D(float[] a, float x, float y) {
		for (int i = 0; i < a.length; i+=2) {
			a[i] += x;
			a[i+1] += y;

		}
	}
	public static void translate(float[] a, float x, float y, float z, int inicio, int fin) {
		// The fin bound is inclusive, so points inicio..fin are all moved.
		for (int i = inicio*3; i <= fin*3; i+=3) {
			a[i] += x;
			a[i+1] += y;
			a[i+2] += z;
		}
	}
	public static void rotX(float[] a, double alpha) {
		float seno = (float)Math.sin(alpha);
		float coseno = (float)Math.cos(alpha);
		for (int i = 0; i < a.length; i+=3) {
			float y = a[i+1]*coseno	- a[i+2]*seno;
			float z = a[i+1]*seno		+ a[i+2]*coseno;
			a[i+1] = y;
			a[i+2] = z;
		}
	}
	public static void rotY(float[] a, double beta) {
		float seno = (float)Math.sin(beta);
		float coseno = (float)Math.cos(beta);
		for (int i = 0; i < a.length; i+=3) {
			float x = a[i]*coseno	- a[i+2]*seno;
			float z = a[i]*seno		+ a[i+2]*coseno;
			a[i] = x;
			a[i+2] = z;
		}
	}
	public static void rotY(float[] a, float coseno, float seno) {
		for (int i = 0; i < a.length; i+=3) {
			float x = a[i]*coseno	- a[i+2]*seno;
			float z = a[i]*seno		+ a[i+2]*coseno;
			a[i] = x;
			a[i+2] = z;
		}
	}
	public static void rotZ(float[] a, double gamma) {
		float seno = (float)Math.sin(gamma);
		float coseno = (float)Math.cos(gamma);
		for (int i = 0; i < a.length; i+=3) {
			float x = a[i]*coseno		- a[i+1]*seno;
			float y = a[i]*seno		+ a[i+1]*coseno;
			a[i] = x;
			a[i+1] = y;
		}
	}
	public static void rotX(float[] a, double alpha, int inicio, int fin) {
		float seno = (float)Math.sin(alpha);
		float coseno = (float)Math.cos(alpha);
		for (int i = inicio*3; i <= fin*3; i+=3) {
			float y = a[i+1]*coseno	- a[i+2]*seno;
			float z = a[i+1]*seno		+ a[i+2]*coseno;
			a[i+1] = y;
			a[i+2] = z;
		}
	}
	public static void rotY(float[] a, double beta, int inicio, int fin) {
		float seno = (float)Math.sin(beta);
		float coseno = (float)Math.cos(beta);
		for (int i = inicio*3; i <= fin*3; i+=3) {
			float x = a[i]*coseno	- a[i+2]*seno;
			float z = a[i]*seno		+ a[i+2]*coseno;
			a[i] = x;
			a[i+2] = z;
		}
	}
	public static void rotZ(float[] a, double gamma, int inicio, int fin) {
		float seno = (float)Math.sin(gamma);
		float coseno = (float)Math.cos(gamma);
		for (int i = inicio*3; i <= fin*3; i+=3) {
			float x = a[i]*coseno		- a[i+1]*seno;
			float y = a[i]*seno		+ a[i+1]*coseno;
			a[i] = x;
			a[i+1] = y;
		}
	}
	public static void scale(float[] a, float x, float y, float z) {
		for (int i = 0; i < a.length; i+=3) {
			a[i] *= x;
			a[i + 1] *= y;
			a[i + 2] *= z;
		}
	}
	public static void scale2D(float[] a, float x, float y) {
		for (int i = 0; i < a.length; i+=2) {
			a[i] *= x;
			a[i + 1] *= y;

		}
	}
	
	
	// carga un modelo desde un recurso raw en pointsE, texCoordsE, normalE y orderE
	public static void importGLModel(int id, Context cont, boolean tex) {
		Log.e("Avion2", "HOLA");
		try {

            BufferedReader reader = new BufferedReader(new InputStreamReader(
                    cont.getResources().openRawResource(id)));
            String linea = reader.readLine();
            // Format: one value per line. Vertex count, then index count, then positions, UVs if
            // tex, normals, then indices.
            int n = Integer.parseInt(linea);
            Log.e("Avion2", "n="+n);
            pointsE = new float[n*3];
            if (tex) texCoordsE = new float[n*2];
            normalE = new float[n*3];
    		linea = reader.readLine();
            orderE = new short[Integer.parseInt(linea)];
            
            for (int i = 0; i < pointsE.length; i++) {
        		linea = reader.readLine();
        		pointsE[i] = Float.parseFloat(linea);
			}
            if (tex) for (int i = 0; i < texCoordsE.length; i+=2) {
        		linea = reader.readLine();
        		texCoordsE[i] = Float.parseFloat(linea);
        		linea = reader.readLine();
        		// V is flipped to 1-v to fit a bottom-up texture origin.
        		texCoordsE[i+1] = 1-Float.parseFloat(linea);
			}
            for (int i = 0; i < normalE.length; i++) {
        		linea = reader.readLine();
        		normalE[i] = Float.parseFloat(linea);
			}
            for (int i = 0; i < orderE.length; i++) {
        		linea = reader.readLine();
        		orderE[i] = Short.parseShort(linea);
			}

            reader.close();
        } catch (IOException ei) {
            ei.printStackTrace();
            Log.e("Avion2", "MIERDA");
        }
	}
	public static int getIndex(int i0, int i1, int Columns, int Rows, int kCoord) {
		// Flat float index of the grid vertex at column i0, row i1 in a mesh of Columns+1 points
		// per row. kCoord selects x, y or z.
		int i2 = (i0+(Columns+1)*i1);
		i2 *= 3;
		return i2+kCoord;
	}
}
