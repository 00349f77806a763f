package com.bradetec.planemountains3d;

import android.opengl.GLES20;
import android.opengl.Matrix;
import android.util.Log;

public class Avion {
    static float heliceAlpha = 0f, heliceAlpha1 = 0f, heliceAlpha2 = 0f, heliceAlpha3 = 0f;
    static final int heliceOrderLength;
    private static final int heliceTOrderLength;
    static final int vbo2[];
    static final int ibo2[];
    static final float viewProjH[];
    static final float viewProjH2[];
    static final float viewProjH3[];
    static final float movH[];
    static final float movH2[];
    static final float movH3[];
    static int program3;
    static int posHandle3;
    static int normalHandle3;
    static int lightDirectionHandle3;
    static int camaraHandle3;
    static int viewProjHandle3;
    static int viewHandle3;
    static int colorHandle3;
    static boolean deformado = false;
    static boolean nieve = false;
    static final int fbo[];
    static final int texture[];
    static final int renderBuffer[];
    // Projection matrices for the cube map faces
    private static final float[] projectionCubeMap;
    private static final float[] projectionGiroCubeMap;
    private static float irot[] = new float[16];
    // Transformation matrices
    private static float[] viewProjCubeMap = new float[16];
    private static float[] viewGiroProjCubeMap = new float[16];
    static float yCubeMap = 0f;

    public static void drawHeliceNieve() {
        GLES20.glUseProgram(program3);
        GLES20.glUniform3f(lightDirectionHandle3, Sol.direction[0], Sol.direction[1], Sol.direction[2]);
        GLES20.glEnableVertexAttribArray(posHandle3);
        GLES20.glEnableVertexAttribArray(normalHandle3);
        GLES20.glUniform3f(camaraHandle3, GLRenderer.camara[0], GLRenderer.camara[1], GLRenderer.camara[2]);
        // Nothing is drawn while deformado is true, but the attribute arrays are still disabled
        // below.
        if (!deformado) {
            GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, vbo2[0]);
            GLES20.glVertexAttribPointer(posHandle3, 3, GLES20.GL_FLOAT, false, 0, 0);
            GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, vbo2[1]);
            GLES20.glVertexAttribPointer(normalHandle3, 3, GLES20.GL_FLOAT, false, 0, 0);
            GLES20.glBindBuffer(GLES20.GL_ELEMENT_ARRAY_BUFFER, ibo2[0]);
            GLES20.glUniformMatrix4fv(viewProjHandle3, 1, false, viewProjH, 0);
            GLES20.glUniformMatrix4fv(viewHandle3, 1, false, movH, 0);
            // Almost opaque: draw writing depth
            if (heliceAlpha1 > 0.9f) {
                GLES20.glDepthMask(true);
                GLES20.glUniform4f(colorHandle3, 0.75f, 0.75f, 0.75f, 1.0f);
                GLES20.glDrawElements(GLES20.GL_TRIANGLES, heliceOrderLength, GLES20.GL_UNSIGNED_SHORT, 0);
                GLES20.glDepthMask(false);
            } else {
                GLES20.glUniform4f(colorHandle3, 0.75f, 0.75f, 0.75f, heliceAlpha1);
                GLES20.glDrawElements(GLES20.GL_TRIANGLES, heliceOrderLength, GLES20.GL_UNSIGNED_SHORT, 0);
            }
            // The extra copies reuse the buffers bound above and differ only in their matrices and
            // alpha; a copy with alpha 0 is skipped.
            if (heliceAlpha2 > 0f) {
                GLES20.glUniform4f(colorHandle3, 0.75f, 0.75f, 0.75f, heliceAlpha2);
                GLES20.glUniformMatrix4fv(viewProjHandle3, 1, false, viewProjH2, 0);
                GLES20.glUniformMatrix4fv(viewHandle3, 1, false, movH2, 0);
                GLES20.glDrawElements(GLES20.GL_TRIANGLES, heliceOrderLength, GLES20.GL_UNSIGNED_SHORT, 0);
            }
            if (heliceAlpha3 > 0f) {
                GLES20.glUniform4f(colorHandle3, 0.75f, 0.75f, 0.75f, heliceAlpha3);
                GLES20.glUniformMatrix4fv(viewProjHandle3, 1, false, viewProjH3, 0);
                GLES20.glUniformMatrix4fv(viewHandle3, 1, false, movH3, 0);
                GLES20.glDrawElements(GLES20.GL_TRIANGLES, heliceOrderLength, GLES20.GL_UNSIGNED_SHORT, 0);
            }
            // Second propeller mesh, from its own buffers
            if (heliceAlpha > 0f) {
                // The base matrices are set again because the copies above may have replaced them.
                GLES20.glUniformMatrix4fv(viewProjHandle3, 1, false, viewProjH, 0);
                GLES20.glUniformMatrix4fv(viewHandle3, 1, false, movH, 0);
                GLES20.glUniform4f(colorHandle3, 0.75f, 0.75f, 0.75f, heliceAlpha);
                GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, vbo2[2]);
                GLES20.glVertexAttribPointer(posHandle3, 3, GLES20.GL_FLOAT, false, 0, 0);
                GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, vbo2[3]);
                GLES20.glVertexAttribPointer(normalHandle3, 3, GLES20.GL_FLOAT, false, 0, 0);
                GLES20.glBindBuffer(GLES20.GL_ELEMENT_ARRAY_BUFFER, ibo2[1]);
                // This mesh uses its own index count; drawing it with heliceOrderLength would read
                // past or short of ibo2[1].
                GLES20.glDrawElements(GLES20.GL_TRIANGLES, heliceTOrderLength, GLES20.GL_UNSIGNED_SHORT, 0);
            }
        }
        GLES20.glDisableVertexAttribArray(posHandle3);
        GLES20.glDisableVertexAttribArray(normalHandle3);
    }

    public static void initCubeMap() {
        // Generamos color buffer:
        GLES20.glGenTextures(1, texture, 0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_CUBE_MAP, texture[0]);
        {
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_CUBE_MAP, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_CUBE_MAP, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
            // Set filtering
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_CUBE_MAP, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
            // This filter samples mipmap levels, which exist only after glGenerateMipmap runs at
            // the end of drawCubeMap.
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_CUBE_MAP, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR_MIPMAP_LINEAR);

            // All six faces are allocated at 128x128 in RGB 565 with no data; the viewport and
            // depth renderbuffer use the same size and must match it.
            for (int i = 0; i < 6; i++) {
                GLES20.glTexImage2D(GLES20.GL_TEXTURE_CUBE_MAP_POSITIVE_X + i, 0, GLES20.GL_RGB, 128, 128, 0,
                        GLES20.GL_RGB, GLES20.GL_UNSIGNED_SHORT_5_6_5, null);
            }
        }

        // Generate FBO
        GLES20.glGenFramebuffers(1, fbo, 0);
        // Associate with cube maps
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, fbo[0]);
        if (MainActivity.antialiasing && GLRenderer.FBO_MSAA) {
            // Only the positive X face is attached here so the completeness check has a colour
            // image; drawCubeMap attaches each face before drawing it.
            GLES20Ext.glFramebufferTexture2DMultisampleEXT(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0, GLES20.GL_TEXTURE_CUBE_MAP_POSITIVE_X, texture[0], 0, GLRenderer.FBO_samples);
        } else {
            //Enlaza la imagen textura (level 0) a FBO
            GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0, GLES20.GL_TEXTURE_CUBE_MAP_POSITIVE_X, texture[0], 0);
        }

        // Generamos el buffer de profundidad
        GLES20.glGenRenderbuffers(1, renderBuffer, 0);//1 renderBuffer
        GLES20.glBindRenderbuffer(GLES20.GL_RENDERBUFFER, renderBuffer[0]);
        // The depth buffer uses the same multisample setting as the colour attachment, since the
        // two must agree.
        if (MainActivity.antialiasing && GLRenderer.FBO_MSAA) {
            GLES20Ext.glRenderbufferStorageMultisampleEXT(GLES20.GL_RENDERBUFFER, GLRenderer.FBO_samples, GLES20.GL_DEPTH_COMPONENT16, 128, 128);
        } else GLES20.glRenderbufferStorage(GLES20.GL_RENDERBUFFER, GLES20.GL_DEPTH_COMPONENT16, 128, 128);

        GLES20.glFramebufferRenderbuffer(GLES20.GL_FRAMEBUFFER, GLES20.GL_DEPTH_ATTACHMENT, GLES20.GL_RENDERBUFFER, renderBuffer[0]);

// Always check that our framebuffer is ok
        if (GLES20.glCheckFramebufferStatus(GLES20.GL_FRAMEBUFFER) == GLES20.GL_FRAMEBUFFER_COMPLETE)
            Log.e("Framebuffer creation", "Framebuffer complete CUBEMAP");
        // All bindings are reset to zero so later code does not draw into or change this
        // framebuffer, texture or renderbuffer by accident.
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_CUBE_MAP, 0);
        GLES20.glBindRenderbuffer(GLES20.GL_RENDERBUFFER, 0);

    }

    public static void drawCubeMap() {

        // Shadow drawing is turned off while the faces are rendered and turned back on at the end.
        ShadowMap.sombra = false;

        // Draw to Cube map's Frame Buffer
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, fbo[0]);
        GLES20.glViewport(0, 0, 128, 128);//Set Viewport to size of Cube map

        // Both vectors are copied here because the loop below overwrites personaje and camara in
        // place; the copies are written back after all six faces so the main pass sees the
        // unchanged positions.
        float[] personajeAux = GLRenderer.personaje.clone();
        float[] camaraAux = GLRenderer.camara.clone();
        // yCubeMap eases toward 3.5 when outside Ciudad with personaje[1] at 50 or more, else
        // toward 0.5, with factor 0.1 per call, so the capture height changes gradually instead of
        // jumping.
        yCubeMap = MainActivity.filtroExp(!(Ciudad.estoy) && !(GLRenderer.personaje[1] < 50) ? 3.5f : 0.5f, yCubeMap, 0.1f);

        // Without reflexion the capture point is moved to a fixed spot per landscape scaled by
        // presc; for example landscape 0 with presc 1 captures from (-659, 74 + yCubeMap, -1490).
        // Other paisaje values keep the live position.
        if (!GLRenderer.reflexion) {
            if (GLRenderer.paisaje == 0) {
                GLRenderer.personaje[0] = -659f * GLRenderer.presc;
                GLRenderer.personaje[1] = 74f * GLRenderer.presc;
                GLRenderer.personaje[2] = -1490f * GLRenderer.presc;
            } else if (GLRenderer.paisaje == 1) {
                GLRenderer.personaje[0] = 492f * GLRenderer.presc;
                GLRenderer.personaje[1] = 62f * GLRenderer.presc;
                GLRenderer.personaje[2] = 1464f * GLRenderer.presc;
            } else if (GLRenderer.paisaje == 3) {
                GLRenderer.personaje[0] = 122f * GLRenderer.presc;
                GLRenderer.personaje[1] = 43f * GLRenderer.presc;
                GLRenderer.personaje[2] = 1934f * GLRenderer.presc;
            } else if (GLRenderer.paisaje == 4) {
                GLRenderer.personaje[0] = -6666f * GLRenderer.presc;
                GLRenderer.personaje[1] = 44f * GLRenderer.presc;
                GLRenderer.personaje[2] = 52f * GLRenderer.presc;
            }
        }
        // The offset is added after the fixed positions are set, so it applies to both the fixed
        // and the live capture point.
        GLRenderer.personaje[1] += yCubeMap;

        // The camera is moved onto the capture point so shaders that read GLRenderer.camara light
        // the faces as seen from the probe.
        GLRenderer.camara[0] = GLRenderer.personaje[0];//personaje --> camara
        GLRenderer.camara[1] = GLRenderer.personaje[1];
        GLRenderer.camara[2] = GLRenderer.personaje[2];

        // Only these landscapes render the faces with depth testing and culling; the others draw
        // with depth, culling and blending all off, so their draw order decides what is visible.
        if (GLRenderer.paisaje == 1 || (GLRenderer.paisaje == 4 && Ciudad.nieve)) {
            GLES20.glEnable(GLES20.GL_DEPTH_TEST);
            GLES20.glEnable(GLES20.GL_CULL_FACE);
        } else {
            GLES20.glDisable(GLES20.GL_CULL_FACE);
            GLES20.glDisable(GLES20.GL_BLEND);
            GLES20.glDisable(GLES20.GL_DEPTH_TEST);
        }
        for (int i = 0; i < 6; ++i) {
            // Set each side
            Matrix.setIdentityM(viewProjCubeMap, 0);
            Matrix.rotateM(viewProjCubeMap, 0, -Textures.angleZCubeMap[i], 0.0f, 0.0f, 1.0f);//roll
            // When angleX1Y0CubeMap[i] is 1 the pitch axis is X, when 0 it is Y, so one table
            // entry picks the axis for each face.
            Matrix.rotateM(viewProjCubeMap, 0, -Textures.angleXYCubeMap[i], Textures.angleX1Y0CubeMap[i], (1.0f - Textures.angleX1Y0CubeMap[i]), 0.0f);//pitch

            // This copy holds rotation only; it gets just the vertical translation next, so
            // geometry drawn with it stays centred horizontally on the viewer, like a sky.
            for (int azmt = 0; azmt < viewProjCubeMap.length; azmt++) {
                viewGiroProjCubeMap[azmt] = viewProjCubeMap[azmt];
            }

            Matrix.translateM(viewGiroProjCubeMap, 0, 0, -GLRenderer.personaje[1], 0);
            // The rotation was applied first, so the translation here happens before the rotation
            // when a vertex is transformed: the scene is moved to the probe, then turned to the
            // face.
            Matrix.translateM(viewProjCubeMap, 0, -GLRenderer.personaje[0], -GLRenderer.personaje[1], -GLRenderer.personaje[2]);

            // View projection matrix
            Matrix.multiplyMM(viewProjCubeMap, 0, projectionCubeMap, 0, viewProjCubeMap, 0);
            Matrix.multiplyMM(viewGiroProjCubeMap, 0, projectionGiroCubeMap, 0, viewGiroProjCubeMap, 0);

            // Inverse rotation of this face
            Matrix.setIdentityM(irot, 0);
            // Rotations run in the reverse order with opposite signs of the view rotation above,
            // so irot undoes the face rotation for the draw routines.
            Matrix.rotateM(irot, 0, Textures.angleXYCubeMap[i], Textures.angleX1Y0CubeMap[i], (1.0f - Textures.angleX1Y0CubeMap[i]), 0.0f);
            Matrix.rotateM(irot, 0, Textures.angleZCubeMap[i], 0.0f, 0.0f, 1.0f);

            // Specify FBO's color attachment i.e. texture face
            if (MainActivity.antialiasing && GLRenderer.FBO_MSAA) {
                GLES20Ext.glFramebufferTexture2DMultisampleEXT(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0, GLES20.GL_TEXTURE_CUBE_MAP_POSITIVE_X + i, texture[0], 0, GLRenderer.FBO_samples);
            } else
                GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0, GLES20.GL_TEXTURE_CUBE_MAP_POSITIVE_X + i, texture[0], 0);

            // Clear the buffers by default
            if (GLRenderer.paisaje == 1)
                GLES20.glClearColor(GLRenderer.cielo[0] * 1.2f, GLRenderer.cielo[1] * 1.2f, GLRenderer.cielo[2] * 1.2f, 1.0f);
            GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);

            if (GLRenderer.paisaje == 0) {
                Montauf1as.drawCampoCubeMap(viewProjCubeMap, viewGiroProjCubeMap, irot, i);
            } else if (GLRenderer.paisaje == 1) {
                Montauf1as.drawNieveCubeMap(viewProjCubeMap, viewGiroProjCubeMap, irot, i);
            } else if (GLRenderer.paisaje == 3) {
                Montauf1as.drawOesteCubeMap(viewProjCubeMap, viewGiroProjCubeMap, irot, i);
            } else if (GLRenderer.paisaje == 4) {
                Montauf1as.drawCiudadCubeMap(viewProjCubeMap, viewGiroProjCubeMap, irot, i);
            }
        }//End cycle for faces
        GLRenderer.camara[0] = camaraAux[0];
        GLRenderer.camara[1] = camaraAux[1];
        GLRenderer.camara[2] = camaraAux[2];

        GLRenderer.personaje[0] = personajeAux[0];
        GLRenderer.personaje[1] = personajeAux[1];
        GLRenderer.personaje[2] = personajeAux[2];
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
        // Mipmaps are rebuilt after every capture because the texture uses trilinear minification;
        // without this the lower levels would hold stale or undefined data.
        GLES20.glBindTexture(GLES20.GL_TEXTURE_CUBE_MAP, texture[0]);//set texture for generating map
        GLES20.glGenerateMipmap(GLES20.GL_TEXTURE_CUBE_MAP);
        GLES20.glDisable(GLES20.GL_DEPTH_TEST);

        ShadowMap.sombra = true;
    }


}
