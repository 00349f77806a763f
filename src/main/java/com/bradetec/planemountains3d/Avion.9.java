package com.bradetec.planemountains3d;

import android.opengl.GLES20;

public class Avion {
static int program, program3;
static int posHandle, normalHandle, texCoordHandle;
static int posHandle3, normalHandle3;
static int viewProjHandle, viewHandle, viewProjHandle3, viewHandle3;
static int lightDirectionHandle, lightDirectionHandle3;
static int camaraHandle, camaraHandle3;
static int colorHandle, colorHandle3;
static int lineasHandle, cristalHandle, bordeHandle;
static int textureHandle, textureNieveHandle, textureRxHandle, textureRxHandle3;
static int hayNieveHandle, tNieveHandle, ladoNieveHandle;
static int aguaHandle3, aguaYHandle3, alturasHandle3, mapaSombrasHandle3, olasHandle3, repHandle3, timeHandle3;
static float tNieve;

static boolean deformado, quemado;
static float angleX;

static float heliceAlpha, heliceAlpha1, heliceAlpha2, heliceAlpha3;
static int orderBaseLength;
static final int order0Length;
static final int orderLength; static final int alaOrderLength; static final int aleronOrderLength; static final int timonOrderLength; static final int elevadorOrderLength; static final int heliceOrderLength; private static final int heliceTOrderLength;
static final int [] vbo;
static final int [] vbo2;
static final int [] vboAD;
static final int [] vboAI;
static final int [] vboBase;
static final int [] vboTm; static final int [] vboE; static final int [] vboAlD; static final int [] vboAlI;
static final int [] ibo; static final int [] iboAD; static final int [] iboAI; static final int [] ibo2; static final int [] iboBase; static final int [] ibo4; static final int [] ibo5; static final int[] iboAlD; static final int[] iboAlI;
static final float[] viewProj, viewProjH, viewProjH2, viewProjH3, viewProjTm, viewProjE, viewProjAD, viewProjAI;
static final float[] mov, movH, movH2, movH3, movTm, movE, movAD, movAI;
static Parte alaD, alaI;
static final float[] COLOR_S;
static final float[] COLOR;
static final int[] texture;

/*
 * Draws the propeller (helix); when spinning, extra blurred copies are blended in.
 */
public static void drawHelice(float n1, float n2, float n3, boolean t)
{
    GLES20.glUseProgram(program3);
    GLES20.glUniform3f(lightDirectionHandle3, Sol.direction[0], Sol.direction[1], Sol.direction[2]);

    GLES20.glEnableVertexAttribArray(posHandle3);
    GLES20.glEnableVertexAttribArray(normalHandle3);

    GLES20.glUniform3f(camaraHandle3, GLRenderer.camara[0], GLRenderer.camara[1], GLRenderer.camara[2]);
    // The water uniform is only set for landscapes 0 and 5; in other scenes n1..n3 are ignored.
    if(GLRenderer.paisaje == 0 || GLRenderer.paisaje == 5)
        GLES20.glUniform3f(aguaHandle3, n1, n2, n3);
    if(GLRenderer.paisaje != 4){
        if(GLRenderer.paisaje != 5) {
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, Textures.textures[10]);
            GLES20.glUniform1i(mapaSombrasHandle3, 0);
        }
        else{
            GLES20.glUniform1i(olasHandle3, 0);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, Textures.textures[15]);
            GLES20.glUniform1f(timeHandle3, Water.time);
            if(MainActivity.atardecerPlaya){
                GLES20.glActiveTexture(GLES20.GL_TEXTURE2);
                GLES20.glUniform1i(mapaSombrasHandle3, 2);
                GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, Textures.textures[10]);
                // repZ chooses the repHandle3 pair: negative gives (0,1), positive gives (1,0),
                // zero gives (1,1).
                if(MainActivity.repZ < 0)
                    GLES20.glUniform2f(repHandle3, 0, 1);
                else if(MainActivity.repZ > 0)
                    GLES20.glUniform2f(repHandle3, 1, 0);
                else
                    GLES20.glUniform2f(repHandle3, 1, 1);
            }
            GLES20.glActiveTexture(GLES20.GL_TEXTURE4);
            GLES20.glUniform1i(alturasHandle3, 4);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, Textures.textures[4]);
            // aguaY is 1 only while repZ is negative, and 0 for zero or positive values.
            if(MainActivity.repZ <0)
                GLES20.glUniform1f(aguaYHandle3, 1.0f);
            else
                GLES20.glUniform1f(aguaYHandle3, 0.0f);
        }
    }
    if(GLRenderer.paisaje != 5){
        GLES20.glActiveTexture(GLES20.GL_TEXTURE5);
        GLES20.glUniform1i(textureRxHandle3, 5);
        if(GLRenderer.paisaje == 4) {
            // In the landscape 4 scene the cube map used for reflections comes from Ciudad while
            // inside it, except during the reflection pass, which keeps the plane's own cube map
            // in texture[0].
            if (Ciudad.estoy && !GLRenderer.reflexion)
                GLES20.glBindTexture(GLES20.GL_TEXTURE_CUBE_MAP, Ciudad.texture[0]);
            else
                GLES20.glBindTexture(GLES20.GL_TEXTURE_CUBE_MAP, texture[0]);
        }
        else
            GLES20.glBindTexture(GLES20.GL_TEXTURE_CUBE_MAP, texture[0]);
    }
    // Unit 0 is made active again so later binds on the 2D target land on the unit the shaders
    // sample as unit 0.
    GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
    // A deformed plane draws no propeller, but the attribute arrays enabled above are still
    // disabled at the end.
    if(!deformado) {
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, vbo2[0]);
        GLES20.glVertexAttribPointer(posHandle3, 3, GLES20.GL_FLOAT, false, 0, 0);

        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, vbo2[1]);
        GLES20.glVertexAttribPointer(normalHandle3, 3, GLES20.GL_FLOAT, false, 0, 0);

        GLES20.glBindBuffer(GLES20.GL_ELEMENT_ARRAY_BUFFER, ibo2[0]);

        // When t is set the main propeller uses heliceAlpha1 so it can blend with the ghost
        // copies; otherwise it is drawn fully opaque.
        if(t) GLES20.glUniform4f(colorHandle3, 0.75f, 0.75f, 0.75f, heliceAlpha1);
        else GLES20.glUniform4f(colorHandle3, 0.75f, 0.75f, 0.75f, 1.0f);
        GLES20.glUniformMatrix4fv(viewProjHandle3, 1, false, viewProjH, 0);
        GLES20.glUniformMatrix4fv(viewHandle3, 1, false, movH, 0);
        GLES20.glDrawElements(GLES20.GL_TRIANGLES, heliceOrderLength, GLES20.GL_UNSIGNED_SHORT, 0);

        // Each ghost copy is drawn only while spinning and only when its alpha is above zero, so a
        // fully faded layer costs no draw call.
        if (t && heliceAlpha2 > 0) {
            GLES20.glUniform4f(colorHandle3, 0.75f, 0.75f, 0.75f, heliceAlpha2);
            GLES20.glUniformMatrix4fv(viewProjHandle3, 1, false, viewProjH2, 0);
            GLES20.glUniformMatrix4fv(viewHandle3, 1, false, movH2, 0);
            GLES20.glDrawElements(GLES20.GL_TRIANGLES, heliceOrderLength, GLES20.GL_UNSIGNED_SHORT, 0);
        }

        if (t && heliceAlpha3 > 0) {
            GLES20.glUniform4f(colorHandle3, 0.75f, 0.75f, 0.75f, heliceAlpha3);
            GLES20.glUniformMatrix4fv(viewProjHandle3, 1, false, viewProjH3, 0);
            GLES20.glUniformMatrix4fv(viewHandle3, 1, false, movH3, 0);
            GLES20.glDrawElements(GLES20.GL_TRIANGLES, heliceOrderLength, GLES20.GL_UNSIGNED_SHORT, 0);
        }

        // The last blended layer rebinds viewProjH and movH because the two ghost copies above
        // left their matrices in the uniforms; it then swaps in the vbo2[2]/vbo2[3] and ibo2[1]
        // geometry, drawn with heliceTOrderLength indices.
        if (t && heliceAlpha > 0) {
            GLES20.glUniformMatrix4fv(viewProjHandle3, 1, false, viewProjH, 0);
            GLES20.glUniformMatrix4fv(viewHandle3, 1, false, movH, 0);
            GLES20.glUniform4f(colorHandle3, 0.75f, 0.75f, 0.75f, heliceAlpha);

            GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, vbo2[2]);
            GLES20.glVertexAttribPointer(posHandle3, 3, GLES20.GL_FLOAT, false, 0, 0);

            GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, vbo2[3]);
            GLES20.glVertexAttribPointer(normalHandle3, 3, GLES20.GL_FLOAT, false, 0, 0);

            GLES20.glBindBuffer(GLES20.GL_ELEMENT_ARRAY_BUFFER, ibo2[1]);
            GLES20.glDrawElements(GLES20.GL_TRIANGLES, heliceTOrderLength, GLES20.GL_UNSIGNED_SHORT, 0);
        }
    }
    GLES20.glDisableVertexAttribArray(posHandle3);
    GLES20.glDisableVertexAttribArray(normalHandle3);
}

/*
 * Draws the airplane body with its snow layer, then the control surfaces.
 */
public static void drawNieve()
{
    GLES20.glUseProgram(program);
    GLES20.glUniform3f(lightDirectionHandle, Sol.direction[0], Sol.direction[1], Sol.direction[2]);

    GLES20.glUniformMatrix4fv(viewProjHandle, 1, false, viewProj, 0);
    GLES20.glUniformMatrix4fv(viewHandle, 1, false, mov, 0);

    GLES20.glEnableVertexAttribArray(posHandle);
    GLES20.glEnableVertexAttribArray(normalHandle);
    GLES20.glEnableVertexAttribArray(texCoordHandle);

    GLES20.glUniform3f(camaraHandle, GLRenderer.camara[0], GLRenderer.camara[1], GLRenderer.camara[2]);

    // aD flips to -1 when angleX is past ±90, for example 120 or -100, meaning the plane is upside
    // down; note it goes to tNieveHandle while tNieve goes to ladoNieveHandle.
    float aD=1;
    if(angleX > 90 || angleX < -90) aD=-1;
    GLES20.glUniform1f(tNieveHandle, aD);
    GLES20.glUniform1f(ladoNieveHandle, tNieve);

    GLES20.glUniform4f(colorHandle, COLOR[0], COLOR[1], COLOR[2], COLOR[3]);
    GLES20.glUniform3f(lineasHandle, COLOR_S[0], COLOR_S[1], COLOR_S[2]);

    // A burned plane draws glass and edges black and uses textures[2]; otherwise the body texture
    // depends on whether the plane is deformed.
    if(!quemado) {
        GLES20.glUniform3f(cristalHandle, 0.33f, 0.33f, 0.33f);
        GLES20.glUniform3f(bordeHandle, 0.13725491f, 0.18039216f, 0.21176471f);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glUniform1i(textureHandle, 0);
        if (!deformado)
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, Textures.textures[0]);
        else
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, Textures.textures[1]);
    }
    else {
        GLES20.glUniform3f(cristalHandle, 0, 0, 0);
        GLES20.glUniform3f(bordeHandle, 0, 0, 0);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glUniform1i(textureHandle, 0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, Textures.textures[2]);
    }

    // A deformed body takes positions and normals from vbo[3]/vbo[4], but texture coordinates
    // always come from vbo[2], so both shapes must keep the same vertex order.
    if(deformado) {
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, vbo[3]);
        GLES20.glVertexAttribPointer(posHandle, 3, GLES20.GL_FLOAT, false, 0, 0);

        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, vbo[4]);
        GLES20.glVertexAttribPointer(normalHandle, 3, GLES20.GL_FLOAT, false, 0, 0);
    } else {
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, vbo[0]);
        GLES20.glVertexAttribPointer(posHandle, 3, GLES20.GL_FLOAT, false, 0, 0);

        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, vbo[1]);
        GLES20.glVertexAttribPointer(normalHandle, 3, GLES20.GL_FLOAT, false, 0, 0);
    }

    GLES20.glActiveTexture(GLES20.GL_TEXTURE1);
    GLES20.glUniform1i(textureNieveHandle, 1);
    // The snow texture on unit 1 is textures[6] in landscape 1 and textures[20] everywhere else.
    if(GLRenderer.paisaje == 1)
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, Textures.textures[6]);
    else
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, Textures.textures[20]);

    GLES20.glActiveTexture(GLES20.GL_TEXTURE2);
    GLES20.glUniform1i(textureRxHandle, 2);
    GLES20.glBindTexture(GLES20.GL_TEXTURE_CUBE_MAP, texture[0]);

    GLES20.glUniform1f(hayNieveHandle, 1.0f);

    GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, vbo[2]);
    GLES20.glVertexAttribPointer(texCoordHandle, 2, GLES20.GL_FLOAT, false, 0, 0);

    GLES20.glBindBuffer(GLES20.GL_ELEMENT_ARRAY_BUFFER, ibo[0]);
    // With both wings attached the whole body index list (orderLength) is drawn; otherwise only
    // order0Length indices are drawn, followed by the one remaining wing.
    if(alaD.conn && alaI.conn)
        GLES20.glDrawElements(GLES20.GL_TRIANGLES, orderLength, GLES20.GL_UNSIGNED_SHORT, 0);
    else {
        GLES20.glDrawElements(GLES20.GL_TRIANGLES, order0Length, GLES20.GL_UNSIGNED_SHORT, 0);

        if(alaD.conn) {
            GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, vboAD[0]);
            GLES20.glVertexAttribPointer(posHandle, 3, GLES20.GL_FLOAT, false, 0, 0);

            GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, vboAD[1]);
            GLES20.glVertexAttribPointer(normalHandle, 3, GLES20.GL_FLOAT, false, 0, 0);

            GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, vboAD[2]);
            GLES20.glVertexAttribPointer(texCoordHandle, 2, GLES20.GL_FLOAT, false, 0, 0);

            GLES20.glBindBuffer(GLES20.GL_ELEMENT_ARRAY_BUFFER, iboAD[0]);
            GLES20.glDrawElements(GLES20.GL_TRIANGLES, alaOrderLength, GLES20.GL_UNSIGNED_SHORT, 0);
        }
        else if(alaI.conn) {
            GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, vboAI[0]);
            GLES20.glVertexAttribPointer(posHandle, 3, GLES20.GL_FLOAT, false, 0, 0);

            GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, vboAI[1]);
            GLES20.glVertexAttribPointer(normalHandle, 3, GLES20.GL_FLOAT, false, 0, 0);

            GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, vboAI[2]);
            GLES20.glVertexAttribPointer(texCoordHandle, 2, GLES20.GL_FLOAT, false, 0, 0);

            GLES20.glBindBuffer(GLES20.GL_ELEMENT_ARRAY_BUFFER, iboAI[0]);
            GLES20.glDrawElements(GLES20.GL_TRIANGLES, alaOrderLength, GLES20.GL_UNSIGNED_SHORT, 0);
        }
    }
    // The base is drawn with snow turned off, and snow is switched back on for the rudder and
    // elevator that follow.
    GLES20.glUniform1f(hayNieveHandle, 0.0f);
    GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, vboBase[0]);
    GLES20.glVertexAttribPointer(posHandle, 3, GLES20.GL_FLOAT, false, 0, 0);

    GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, vboBase[1]);
    GLES20.glVertexAttribPointer(normalHandle, 3, GLES20.GL_FLOAT, false, 0, 0);

    GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, vboBase[2]);
    GLES20.glVertexAttribPointer(texCoordHandle, 2, GLES20.GL_FLOAT, false, 0, 0);

    GLES20.glBindBuffer(GLES20.GL_ELEMENT_ARRAY_BUFFER, iboBase[0]);
    GLES20.glDrawElements(GLES20.GL_TRIANGLES, orderBaseLength, GLES20.GL_UNSIGNED_SHORT, 0);

    GLES20.glUniform1f(hayNieveHandle, 1.0f);
    // Each control surface replaces the matrix uniforms with its own transform; every later draw
    // in this method has to set its matrices again.
    GLES20.glUniformMatrix4fv(viewProjHandle, 1, false, viewProjTm, 0);
    GLES20.glUniformMatrix4fv(viewHandle, 1, false, movTm, 0);

    GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, vboTm[0]);
    GLES20.glVertexAttribPointer(posHandle, 3, GLES20.GL_FLOAT, false, 0, 0);

    GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, vboTm[1]);
    GLES20.glVertexAttribPointer(normalHandle, 3, GLES20.GL_FLOAT, false, 0, 0);

    GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, vboTm[2]);
    GLES20.glVertexAttribPointer(texCoordHandle, 2, GLES20.GL_FLOAT, false, 0, 0);

    GLES20.glBindBuffer(GLES20.GL_ELEMENT_ARRAY_BUFFER, ibo4[0]);
    GLES20.glDrawElements(GLES20.GL_TRIANGLES, timonOrderLength, GLES20.GL_UNSIGNED_SHORT, 0);

    GLES20.glUniformMatrix4fv(viewProjHandle, 1, false, viewProjE, 0);
    GLES20.glUniformMatrix4fv(viewHandle, 1, false, movE, 0);

    GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, vboE[0]);
    GLES20.glVertexAttribPointer(posHandle, 3, GLES20.GL_FLOAT, false, 0, 0);

    GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, vboE[1]);
    GLES20.glVertexAttribPointer(normalHandle, 3, GLES20.GL_FLOAT, false, 0, 0);

    GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, vboE[2]);
    GLES20.glVertexAttribPointer(texCoordHandle, 2, GLES20.GL_FLOAT, false, 0, 0);

    GLES20.glBindBuffer(GLES20.GL_ELEMENT_ARRAY_BUFFER, ibo5[0]);
    GLES20.glDrawElements(GLES20.GL_TRIANGLES, elevadorOrderLength, GLES20.GL_UNSIGNED_SHORT, 0);

    // The aileron follows the same rule as the wings: it is drawn only for an attached wing, and
    // the right one takes precedence.
    if(alaD.conn) {
        GLES20.glUniformMatrix4fv(viewProjHandle, 1, false, viewProjAD, 0);
        GLES20.glUniformMatrix4fv(viewHandle, 1, false, movAD, 0);

        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, vboAlD[0]);
        GLES20.glVertexAttribPointer(posHandle, 3, GLES20.GL_FLOAT, false, 0, 0);

        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, vboAlD[1]);
        GLES20.glVertexAttribPointer(normalHandle, 3, GLES20.GL_FLOAT, false, 0, 0);

        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, vboAlD[2]);
        GLES20.glVertexAttribPointer(texCoordHandle, 2, GLES20.GL_FLOAT, false, 0, 0);

        GLES20.glBindBuffer(GLES20.GL_ELEMENT_ARRAY_BUFFER, iboAlD[0]);
        GLES20.glDrawElements(GLES20.GL_TRIANGLES, aleronOrderLength, GLES20.GL_UNSIGNED_SHORT, 0);
    }
    else if(alaI.conn){
        GLES20.glUniformMatrix4fv(viewProjHandle, 1, false, viewProjAI, 0);
        GLES20.glUniformMatrix4fv(viewHandle, 1, false, movAI, 0);

        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, vboAlI[0]);
        GLES20.glVertexAttribPointer(posHandle, 3, GLES20.GL_FLOAT, false, 0, 0);

        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, vboAlI[1]);
        GLES20.glVertexAttribPointer(normalHandle, 3, GLES20.GL_FLOAT, false, 0, 0);

        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, vboAlI[2]);
        GLES20.glVertexAttribPointer(texCoordHandle, 2, GLES20.GL_FLOAT, false, 0, 0);

        GLES20.glBindBuffer(GLES20.GL_ELEMENT_ARRAY_BUFFER, iboAlI[0]);
        GLES20.glDrawElements(GLES20.GL_TRIANGLES, aleronOrderLength, GLES20.GL_UNSIGNED_SHORT, 0);
    }
    // Attribute arrays are disabled so another program's draw does not read these handles with
    // stale pointers.
    GLES20.glDisableVertexAttribArray(posHandle);
    GLES20.glDisableVertexAttribArray(normalHandle);
    GLES20.glDisableVertexAttribArray(texCoordHandle);

    // Unit 0 is left active on exit, while the cube map stays bound on unit 2 and the snow texture
    // on unit 1.
    GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
}
}
