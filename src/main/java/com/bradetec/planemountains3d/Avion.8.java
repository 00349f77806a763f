package com.bradetec.planemountains3d;

import android.opengl.GLES20;

public class Avion {

	static boolean quemado, hidro, deformado;
	static Parte alaD, alaI;

	static final int order0Length, orderLength;

	static int textureHandle, cristalHandle, bordeHandle, program, camaraHandle,
			textureRxHandle, lineasHandle, colorHandle, mapaSombrasHandle,
			aguaHandle, shadowMapHandle, olasHandle, timeHandle, repHandle,
			alturasHandle, aguaYHandle, lightDirectionHandle, viewProjHandle, viewProjBiasHandle, viewHandle,
			normalHandle, texCoordHandle, posHandle;

	static final int[] ibo, iboBase, iboAD, iboAI, ibo4, ibo5, iboAlD, iboAlI;

	static final float[] viewProj, viewProjTm, viewProjE, viewProjAD,
			viewProjAI, mov, movTm, movE, movAD, movAI;

	static final float[] COLOR_NORMAL;

	static final float[] COLOR_S, COLOR;

	static final int[] texture;

	static final int[] vbo, vboBase, vboTm, vboE, vboAD, vboAI, vboAlD, vboAlI;

	static int orderBaseLength;

	static final int alaOrderLength, aleronOrderLength, timonOrderLength,
			elevadorOrderLength;

	/**
	 * Draws the plane in passes that share one program and one set of uniforms: the fuselage, any
	 * detached wings, the base, the rudder, the elevator, then the ailerons of whichever wings are
	 * still attached. Each pass rebinds the position, normal and texture coordinate buffers, and
	 * the order of uniform updates decides which matrix and colour every draw uses.
	 */
	public static void draw(float horizontalOffset, float verticalOffset,
			float anguloSol) {
		
		GLES20.glUseProgram(program);
		
		GLES20.glUniform3f(lightDirectionHandle, Sol.direction[0], Sol.direction[1], Sol.direction[2]);

		GLES20.glUniformMatrix4fv(viewProjHandle, 1, false, viewProj, 0);
		
		GLES20.glUniformMatrix4fv(viewProjBiasHandle, 1, false, ShadowMap.viewProjBias, 0);

		GLES20.glUniformMatrix4fv(viewHandle, 1, false, mov, 0);

		GLES20.glEnableVertexAttribArray(posHandle);
		GLES20.glEnableVertexAttribArray(normalHandle);
		GLES20.glEnableVertexAttribArray(texCoordHandle);

		GLES20.glUniform3f(camaraHandle, GLRenderer.camara[0],
				GLRenderer.camara[1], GLRenderer.camara[2]);

		if (GLRenderer.paisaje == 0) {
			
			GLES20.glUniform2f(aguaHandle, horizontalOffset, verticalOffset);
			
		} else if (GLRenderer.paisaje == 5) {
			
			GLES20.glUniform2f(aguaHandle, horizontalOffset, verticalOffset);
			
		}

		GLES20.glUniform4f(colorHandle, COLOR[0], COLOR[1], COLOR[2], COLOR[3]);
		GLES20.glUniform3f(lineasHandle, COLOR_S[0], COLOR_S[1], COLOR_S[2]);

		// A burnt plane has black glass and black edges and uses textures[2]. Otherwise
		// textures[1] is used when deformed and textures[0] when not.
		if (!quemado) {
			GLES20.glUniform3f(cristalHandle, 0.1f, 0.1f, 0.1f);
			GLES20.glUniform3f(bordeHandle, 0.13725491f, 0.18039216f,
					0.21176471f);
			GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
			GLES20.glUniform1i(textureHandle, 0);
			if (!deformado) {
				GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, Textures.textures[0]);
			} else {
				GLES20.glBindTexture(GLES20.GL_TEXTURE_2D,
						Textures.textures[1]);
			}
		} else {
			GLES20.glUniform3f(cristalHandle, 0.0f, 0.0f, 0.0f);
			GLES20.glUniform3f(bordeHandle, 0.0f, 0.0f, 0.0f);
			GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
			GLES20.glUniform1i(textureHandle, 0);
			GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, Textures.textures[2]);
		}
		
		// Texture unit 1 has two roles. In paisaje 5 it holds the wave texture, and in the other
		// landscapes it holds the shadow-colour map. Paisaje 4 binds neither, and paisaje 5 binds
		// the shadow-colour map on unit 2 only when atardecerPlaya is set.
		if (GLRenderer.paisaje != 4) {
			if (GLRenderer.paisaje == 5) {
				GLES20.glActiveTexture(GLES20.GL_TEXTURE1);
				GLES20.glUniform1i(olasHandle, 1);
				GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, Textures.textures[15]);
				GLES20.glActiveTexture(GLES20.GL_TEXTURE4);
				GLES20.glUniform1i(alturasHandle, 4);
				GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, Textures.textures[4]);
				GLES20.glUniform1f(timeHandle, Water.time);
				if (MainActivity.repZ < 0) {
					GLES20.glUniform1f(aguaYHandle, 1.0f);
				} else {
					GLES20.glUniform1f(aguaYHandle, 0.0f);
				}
				if (MainActivity.atardecerPlaya) {
					GLES20.glActiveTexture(GLES20.GL_TEXTURE2);
					GLES20.glUniform1i(mapaSombrasHandle, 2);
					GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, Textures.textures[10]);
					// repZ chooses between the two components of repHandle: negative gives (0,1),
					// positive gives (1,0), and zero gives (1,1).
					if (MainActivity.repZ < 0) {
						GLES20.glUniform2f(repHandle, 0.0f, 1.0f);
					} else {
						if (MainActivity.repZ > 0) {
							GLES20.glUniform2f(repHandle, 1.0f, 0.0f);
						} else {
							GLES20.glUniform2f(repHandle, 1.0f, 1.0f);
						}
					}
				}
			} else {
				GLES20.glActiveTexture(GLES20.GL_TEXTURE1);
				GLES20.glUniform1i(mapaSombrasHandle, 1);
				GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, Textures.textures[10]);
			}
		}

		// The shadow map always goes on unit 3, so other textures must never be bound to that unit
		// within this draw.
		GLES20.glActiveTexture(GLES20.GL_TEXTURE3);
		GLES20.glUniform1i(shadowMapHandle, 3);
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, ShadowMap.texture(0));

		// A deformed plane reads its geometry from vbo[3..5] instead of vbo[0..2]. Both sets share
		// the same index buffer and index counts, so they must have matching vertex layouts.
		if (deformado) {
			GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, vbo[3]);
			GLES20.glVertexAttribPointer(posHandle, 3, GLES20.GL_FLOAT, false,
					0, 0);
			GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, vbo[4]);
			GLES20.glVertexAttribPointer(normalHandle, 3, GLES20.GL_FLOAT,
					false, 0, 0);
			GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, vbo[5]);
			GLES20.glVertexAttribPointer(texCoordHandle, 2, GLES20.GL_FLOAT,
					false, 0, 0);
		} else {
			GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, vbo[0]);
			GLES20.glVertexAttribPointer(posHandle, 3, GLES20.GL_FLOAT, false,
					0, 0);
			GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, vbo[1]);
			GLES20.glVertexAttribPointer(normalHandle, 3, GLES20.GL_FLOAT,
					false, 0, 0);
			GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, vbo[2]);
			GLES20.glVertexAttribPointer(texCoordHandle, 2, GLES20.GL_FLOAT,
					false, 0, 0);
		}
	
		// The reflection cube map is bound on unit 5 in every landscape except 5. In landscape 4,
		// while Ciudad.estoy is set and no reflection pass is running, the city's cube map is
		// used.
		if (GLRenderer.paisaje != 5) {
			GLES20.glActiveTexture(GLES20.GL_TEXTURE5);
			GLES20.glUniform1i(textureRxHandle, 5);
			if (GLRenderer.paisaje == 4 && Ciudad.estoy && !GLRenderer.reflexion) {
				GLES20.glBindTexture(GLES20.GL_TEXTURE_CUBE_MAP,
						Ciudad.texture[0]);
			} else {
				GLES20.glBindTexture(GLES20.GL_TEXTURE_CUBE_MAP, texture[0]);
			}
		}

		GLES20.glBindBuffer(GLES20.GL_ELEMENT_ARRAY_BUFFER, ibo[0]);

		// With both wings attached, the single index buffer draws everything with orderLength
		// indices. Otherwise only the first order0Length indices are drawn, and each wing is drawn
		// separately from its own buffers.
		if (alaD.conn && alaI.conn) {
			
			GLES20.glDrawElements(GLES20.GL_TRIANGLES, orderLength,
					GLES20.GL_UNSIGNED_SHORT, 0);
			
		} else {

			GLES20.glDrawElements(GLES20.GL_TRIANGLES, order0Length,
					GLES20.GL_UNSIGNED_SHORT, 0);

			// A detached right wing uses its own matrices from alaD and is drawn in COLOR_NORMAL
			// instead of the plane colours. These uniforms stay set until the left wing branch
			// below replaces them.
			if (!alaD.conn) {

				GLES20.glUniformMatrix4fv(viewProjHandle, 1, false,
						alaD.viewProj, 0);
				GLES20.glUniformMatrix4fv(viewHandle, 1, false, alaD.view, 0);

				GLES20.glUniform4f(colorHandle, COLOR_NORMAL[0],
						COLOR_NORMAL[1], COLOR_NORMAL[2], COLOR_NORMAL[3]);
				GLES20.glUniform3f(lineasHandle, COLOR_NORMAL[0],
						COLOR_NORMAL[1], COLOR_NORMAL[2]);

			}

			GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, vboAD[0]);
			GLES20.glVertexAttribPointer(posHandle, 3, GLES20.GL_FLOAT, false,
					0, 0);
			GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, vboAD[1]);
			GLES20.glVertexAttribPointer(normalHandle, 3, GLES20.GL_FLOAT,
					false, 0, 0);
			GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, vboAD[2]);
			GLES20.glVertexAttribPointer(texCoordHandle, 2, GLES20.GL_FLOAT,
					false, 0, 0);

			GLES20.glBindBuffer(GLES20.GL_ELEMENT_ARRAY_BUFFER, iboAD[0]);
			GLES20.glDrawElements(GLES20.GL_TRIANGLES, alaOrderLength,
					GLES20.GL_UNSIGNED_SHORT, 0);

			// The else branch matters: after a detached right wing, the view, matrix and colours
			// must be reset to the plane's values before an attached left wing is drawn.
			if (!alaI.conn) {

				GLES20.glUniformMatrix4fv(viewProjHandle, 1, false,
						alaI.viewProj, 0);
				GLES20.glUniformMatrix4fv(viewHandle, 1, false, alaI.view, 0);

				GLES20.glUniform4f(colorHandle, COLOR_NORMAL[0],
						COLOR_NORMAL[1], COLOR_NORMAL[2], COLOR_NORMAL[3]);
				GLES20.glUniform3f(lineasHandle, COLOR_NORMAL[0],
						COLOR_NORMAL[1], COLOR_NORMAL[2]);

			} else {

				GLES20.glUniformMatrix4fv(viewProjHandle, 1, false, viewProj, 0);
				GLES20.glUniformMatrix4fv(viewHandle, 1, false, mov, 0);

				GLES20.glUniform4f(colorHandle, COLOR[0], COLOR[1], COLOR[2],
						COLOR[3]);
				GLES20.glUniform3f(lineasHandle, COLOR_S[0], COLOR_S[1],
						COLOR_S[2]);

			}

			GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, vboAI[0]);
			GLES20.glVertexAttribPointer(posHandle, 3, GLES20.GL_FLOAT, false,
					0, 0);
			GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, vboAI[1]);
			GLES20.glVertexAttribPointer(normalHandle, 3, GLES20.GL_FLOAT,
					false, 0, 0);
			GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, vboAI[2]);
			GLES20.glVertexAttribPointer(texCoordHandle, 2, GLES20.GL_FLOAT,
					false, 0, 0);

			GLES20.glBindBuffer(GLES20.GL_ELEMENT_ARRAY_BUFFER, iboAI[0]);
			GLES20.glDrawElements(GLES20.GL_TRIANGLES, alaOrderLength,
					GLES20.GL_UNSIGNED_SHORT, 0);

			// This puts back the plane matrices and colours that a detached left wing replaced, so
			// the base, rudder and elevator are drawn in the plane's frame.
			if (!alaI.conn) {

				GLES20.glUniformMatrix4fv(viewProjHandle, 1, false, viewProj, 0);
				GLES20.glUniformMatrix4fv(viewHandle, 1, false, mov, 0);

				GLES20.glUniform4f(colorHandle, COLOR[0], COLOR[1], COLOR[2],
						COLOR[3]);
				GLES20.glUniform3f(lineasHandle, COLOR_S[0], COLOR_S[1],
						COLOR_S[2]);

			}

		}

		// The line colour set here applies to the base and to every later pass. When quemado is
		// also set, it is changed again below before the rudder is drawn.
		if (!hidro) {
			GLES20.glUniform3f(lineasHandle, 0.5f, 0.5f, 0.5f);
		}

		GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, vboBase[0]);
		GLES20.glVertexAttribPointer(posHandle, 3, GLES20.GL_FLOAT, false, 0,
				0);
		GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, vboBase[1]);
		GLES20.glVertexAttribPointer(normalHandle, 3, GLES20.GL_FLOAT,
				false, 0, 0);
		GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, vboBase[2]);
		GLES20.glVertexAttribPointer(texCoordHandle, 2, GLES20.GL_FLOAT, false,
				0, 0);

		GLES20.glBindBuffer(GLES20.GL_ELEMENT_ARRAY_BUFFER, iboBase[0]);
		GLES20.glDrawElements(GLES20.GL_TRIANGLES, orderBaseLength,
				GLES20.GL_UNSIGNED_SHORT, 0);

		if (!hidro && quemado) {
			GLES20.glUniform3f(lineasHandle, 0.1f, 0.0f, 0.0f);
		}

		GLES20.glUniformMatrix4fv(viewProjHandle, 1, false, viewProjTm, 0);
		GLES20.glUniformMatrix4fv(viewHandle, 1, false, movTm, 0);

		GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, vboTm[0]);
		GLES20.glVertexAttribPointer(posHandle, 3, GLES20.GL_FLOAT, false, 0,
				0);
		GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, vboTm[1]);
		GLES20.glVertexAttribPointer(normalHandle, 3, GLES20.GL_FLOAT,
				false, 0, 0);
		GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, vboTm[2]);
		GLES20.glVertexAttribPointer(texCoordHandle, 2, GLES20.GL_FLOAT, false,
				0, 0);

		GLES20.glBindBuffer(GLES20.GL_ELEMENT_ARRAY_BUFFER, ibo4[0]);
		GLES20.glDrawElements(GLES20.GL_TRIANGLES, timonOrderLength,
				GLES20.GL_UNSIGNED_SHORT, 0);

		GLES20.glUniformMatrix4fv(viewProjHandle, 1, false, viewProjE, 0);
		GLES20.glUniformMatrix4fv(viewHandle, 1, false, movE, 0);

		GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, vboE[0]);
		GLES20.glVertexAttribPointer(posHandle, 3, GLES20.GL_FLOAT, false, 0,
				0);
		GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, vboE[1]);
		GLES20.glVertexAttribPointer(normalHandle, 3, GLES20.GL_FLOAT,
				false, 0, 0);
		GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, vboE[2]);
		GLES20.glVertexAttribPointer(texCoordHandle, 2, GLES20.GL_FLOAT, false,
				0, 0);

		GLES20.glBindBuffer(GLES20.GL_ELEMENT_ARRAY_BUFFER, ibo5[0]);
		GLES20.glDrawElements(GLES20.GL_TRIANGLES, elevadorOrderLength,
				GLES20.GL_UNSIGNED_SHORT, 0);

		// Ailerons are drawn only for attached wings. Each aileron has its own matrices, so it can
		// move independently of the fuselage.
		if (alaD.conn) {

			GLES20.glUniformMatrix4fv(viewProjHandle, 1, false, viewProjAD, 0);
			GLES20.glUniformMatrix4fv(viewHandle, 1, false, movAD, 0);

			GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, vboAlD[0]);
			GLES20.glVertexAttribPointer(posHandle, 3, GLES20.GL_FLOAT, false,
					0, 0);
			GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, vboAlD[1]);
			GLES20.glVertexAttribPointer(normalHandle, 3, GLES20.GL_FLOAT,
					false, 0, 0);
			GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, vboAlD[2]);
			GLES20.glVertexAttribPointer(texCoordHandle, 2, GLES20.GL_FLOAT,
					false, 0, 0);

			GLES20.glBindBuffer(GLES20.GL_ELEMENT_ARRAY_BUFFER, iboAlD[0]);
			GLES20.glDrawElements(GLES20.GL_TRIANGLES, aleronOrderLength,
					GLES20.GL_UNSIGNED_SHORT, 0);

		}

		if (alaI.conn) {

			GLES20.glUniformMatrix4fv(viewProjHandle, 1, false, viewProjAI, 0);
			GLES20.glUniformMatrix4fv(viewHandle, 1, false, movAI, 0);

			GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, vboAlI[0]);
			GLES20.glVertexAttribPointer(posHandle, 3, GLES20.GL_FLOAT, false,
					0, 0);
			GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, vboAlI[1]);
			GLES20.glVertexAttribPointer(normalHandle, 3, GLES20.GL_FLOAT,
					false, 0, 0);
			GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, vboAlI[2]);
			GLES20.glVertexAttribPointer(texCoordHandle, 2, GLES20.GL_FLOAT,
					false, 0, 0);

			GLES20.glBindBuffer(GLES20.GL_ELEMENT_ARRAY_BUFFER, iboAlI[0]);
			GLES20.glDrawElements(GLES20.GL_TRIANGLES, aleronOrderLength,
					GLES20.GL_UNSIGNED_SHORT, 0);

		}

		GLES20.glDisableVertexAttribArray(posHandle);
		GLES20.glDisableVertexAttribArray(normalHandle);
		GLES20.glDisableVertexAttribArray(texCoordHandle);

		// Unit 0 is made active again, so later code that binds a texture without selecting a unit
		// first will affect unit 0.
		GLES20.glActiveTexture(GLES20.GL_TEXTURE0);

	}
	
}
