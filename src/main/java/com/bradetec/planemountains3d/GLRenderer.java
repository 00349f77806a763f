package com.bradetec.planemountains3d;

import android.opengl.GLES30;
import android.opengl.GLSurfaceView;
import android.opengl.GLUtils;
import android.opengl.Matrix;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import static android.opengl.GLES20.*;

// The game's renderer: loads the landscape's textures, runs the GL inits and draws each frame.
public class GLRenderer implements GLSurfaceView.Renderer {
    // Landscape: 0 campo, 1 nieve, 3 oeste, 4 ciudad.
    static int paisaje;
    // World scale. Declared before ciudades, whose constructors may read it.
    static float presc = 0.5f;
    // Plane position, eye position and the plane's move since the last frame, on the GL thread.
    static final float[] personaje = new float[3], camara = new float[3], personajeDv = new float[3];
    // Snow sky: the snow fog colour. Also the clear colour.
    static final float[] cielo = {0.67f, 0.7f, 0.7f};
    static int W, H;
    static float radio, h;
    static boolean V3D, reflexion, aguaUltra;
    // Set by onDrawFrame once the scene is prepared; the tick runs the game only when it is true.
    static volatile boolean ready;
    // Cleared when vertex shaders cannot sample textures, which makes the tick show its error.
    static boolean vertexImage = true;
    // Snow flake scale, from the surface height.
    static float point_size;
    static boolean FBO_depth24;
    // No library binds GLES20Ext's native entry points, so multisampled render-to-texture is off.
    static boolean FBO_MSAA;
    static int FBO_samples;
    /**
     * The constructors only store the id; each city is built on first use.
     */
    static Ciudad[] ciudades = {new Ciudad(0), new Ciudad(1), new Ciudad(2), new Ciudad(3)};
    static Coche[] coches = {new Coche(), new Coche(), new Coche(), new Coche()};

    // Textures slots each landscape's shaders sample, besides ALTURA and the city sets.
    private static final int[][] SLOTS = {
            {0, 1, 2, 3, 5, 6, 7, 8, 9, 10, 13, 14, 76, 77},
            {0, 1, 2, 5, 6, 7, 11, 12, 13, 14, 76, 77},
            {},
            {0, 1, 2, 3, 5, 6, 7, 10, 12, 13, 14, 76, 77},
            {0, 1, 2, 3, 5, 6, 7, 11, 12, 13, 14, 20, 21, 70, 71, 72, 75, 76, 77}};
    // Placeholder image of each slot: slots 0 to 21 at their index, 70 to 77 from index 22.
    private static final int[] IMAGEN = {R.mipmap.avion, R.mipmap.avion_roto, R.mipmap.avion_quemado, R.mipmap.cielo, 0,
            R.mipmap.montana, R.mipmap.cesped, R.mipmap.roca, R.mipmap.agua, R.mipmap.agua2, R.mipmap.mapa_sombras,
            R.mipmap.normal, R.mipmap.trazado, R.mipmap.particula, R.mipmap.arbusto, 0, 0, 0, 0, 0,
            R.mipmap.cesped2, R.mipmap.azotea, R.mipmap.carretera, R.mipmap.bordillo, R.mipmap.farola1, 0, 0,
            R.mipmap.coche, R.mipmap.tutorial, R.mipmap.mandos};

    private static final float[] proj = new float[16], projCubo = new float[16], vista = new float[16], v = new float[16];
    // vp, vpSky, vpSprite (inverse rotation for sprites), palotes (rotation only) and palotesNorm
    // (proj·palotes): m for the eye, mR for the mirrored eye or a cube face.
    private static final float[][] m = new float[5][16], mR = new float[5][16];
    private static long tiempo;

    static {
        // Cube faces need a 90 degree field of view and a square aspect ratio.
        Matrix.perspectiveM(projCubo, 0, 90, 1, 0.25f, 10000f);
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        // Holds the tick until the first frame has prepared the scene again.
        ready = false;
        int[] n = new int[1];
        glGetIntegerv(GL_MAX_VERTEX_TEXTURE_IMAGE_UNITS, n, 0);
        if (n[0] == 0)
            vertexImage = false;
        String ext = glGetString(GL_EXTENSIONS);
        // glGetString may return null.
        FBO_depth24 = ext != null && ext.contains("GL_OES_depth24");
        glBlendFunc(GL_SRC_ALPHA, GL_ONE_MINUS_SRC_ALPHA);
        tiempo = System.nanoTime();

        // TEXTURAS
        if (paisaje == 0)
            Textures.loadAlturasCampo(GL_NEAREST, GL_NEAREST_MIPMAP_NEAREST);
        else if (paisaje == 1)
            Textures.loadAlturasNieve(GL_NEAREST, GL_NEAREST_MIPMAP_NEAREST);
        else if (paisaje == 3)
            Textures.loadAlturasOeste(GL_NEAREST, GL_NEAREST_MIPMAP_NEAREST);
        else
            Textures.loadAlturasCiudad(GL_NEAREST, GL_NEAREST_MIPMAP_NEAREST);
        // Slots 70 to 77 map to IMAGEN[22] to IMAGEN[29]. Snow replaces the NIEVE slot's image.
        for (int s : SLOTS[paisaje])
            Textures.loadTexture(s == Textures.NIEVE && paisaje == 1 ? R.mipmap.nieve : IMAGEN[s < 22 ? s : s - 48], s, MainActivity.anisotropic, GL_RGBA);
        if (paisaje == 4)
            texturasCiudad();

        Montanas.createColision();
        Montanas.initBuffers();
        Montanas.init();
        Sol.init();
        Sol.initSol();
        Sol.initCielo();
        Sol.initLuz();
        Water.init();
        Nubes.init();
        Nubes.init2();
        Avion.init();
        Avion.init3();
        Avion.initCubeMap();
        Splash.init();
        TrazadoSplash.init();
        Trazado.init();
        Explosion.init();
        if (paisaje == 1 || paisaje == 4 && Ciudad.nieve)
            Nieve.init();
        if (Circuitos.circuito != null)
            Circuitos.init();
        Texto.init();
        Mando.init();
        Tutorial.init();
        FBO.init();
        FBO.init2();
        if (paisaje == 4) {
            // Ciudad.init sets genCubeMap, so the city cube map is captured during the first
            // frame's ciudad().
            Ciudad.init();
            Coche.init();
        }
        ShadowMap.init();
        Arbustos.init();
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int ancho, int alto) {
        W = ancho;
        H = alto;
        radio = (float) ancho / alto;
        // Scales against a 720-pixel-tall surface: 1440 gives 2.
        point_size = alto / 720f;
        glViewport(0, 0, ancho, alto);
        Mando.projection(radio);
        Water.initFBO();
        Nubes.initFBO();
        FBO.initFBO();
        FXAA.init();
        FXAA.initFBO();
        // The far plane lies past the terrain's fog, which is complete at 8000.
        Matrix.frustumM(proj, 0, -h * radio, h * radio, -h, h, 0.25f, 10000f);
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        long t = System.nanoTime();
        // Adds each frame's instantaneous rate; divisor counts frames so an average can be taken.
        MainActivity.fps += 1e9f / (t - tiempo);
        MainActivity.divisor++;
        tiempo = t;
        // The tick's state, copied once so the whole frame sees one moment.
        float[] p = {Avion.colision.x, Avion.colision.y, Avion.colision.z};
        for (int i = 0; i < 3; i++) {
            // The first frame measures from personaje's starting zeros.
            personajeDv[i] = p[i] - personaje[i];
            personaje[i] = p[i];
            camara[i] = MainActivity.camara[i];
        }
        Avion.angleXGL = Avion.angleX;
        Avion.angleYGL = Avion.angleY;
        Avion.angleZGL = Avion.angleZ;
        Avion.angleZ2GL = Avion.angleZ2;
        Nubes.tGL = Nubes.t;
        Explosion.tGL = Explosion.t;
        Nieve.tGL = Nieve.t;
        Splash.tGL = Splash.t;

        if (!ready) {
            // Without live reflections the plane's cube map is captured once, at the start.
            if (!reflexion)
                Avion.drawCubeMap();
            ready = true;
        }
        Avion.matrix();
        vista(0);
        if (ShadowMap.sombra)
            ShadowMap.draw();
        if (reflexion)
            Avion.drawCubeMap();
        if (paisaje == 4)
            ciudad();
        if (!V3D) {
            escena(0);
            return;
        }
        // V3D: each eye into its own full-size target, then each squeezed into half the screen.
        for (int i = 0; i < 2; i++) {
            vista(i == 0 ? 0.05f : -0.05f);
            escena(FBO.fbo[i]);
        }
        destino(0, W, H, 1);
        for (int i = 0; i < 2; i++) {
            if (MainActivity.antialiasing) {
                glViewport(i * W / 2, 0, W / 2, H);
                FXAA.draw3D(Mando.projection, i);
            } else
                FBO.draw3D(Mando.projection, FBO.texture[i], i);
        }
    }

    // The view from camara to the pivot over the plane, moved sideways by ojo, and its matrices.
    private static void vista(float ojo) {
        Matrix.setLookAtM(vista, 0, camara[0], camara[1], camara[2], personaje[0], MainActivity.yc, personaje[2], 0, 1, 0);
        // vista[12] is the eye-space x translation, so ojo shifts the eye sideways.
        vista[12] += ojo;
        matrices(proj, vista, camara[1], m);
        Avion.matrixProj(m[0]);
    }

    // Fills o (see m) from projection pr and view vw, whose eye is at height y.
    private static void matrices(float[] pr, float[] vw, float y, float[][] o) {
        Matrix.multiplyMM(o[0], 0, pr, 0, vw, 0);
        // Only the rotation columns are copied. o[3][12..14] are never written and stay 0, so o[3]
        // has no translation.
        System.arraycopy(vw, 0, o[3], 0, 12);
        o[3][15] = 1;
        // The transpose of a rotation is its inverse.
        Matrix.transposeM(o[2], 0, o[3], 0);
        Matrix.multiplyMM(o[4], 0, pr, 0, o[3], 0);
        // Sky matrix: the eye height is kept, the horizontal position is not.
        Matrix.translateM(o[1], 0, o[4], 0, 0, -y, 0);
    }

    // One view of the scene into framebuffer fb: clouds and water first, then landscape and HUD.
    private static void escena(int fb) {
        if (paisaje == 0 || paisaje == 3 || paisaje == 4 && !Ciudad.nieve)
            nubes(0, m);
        if (aguaUltra && paisaje == 0) {
            // Reflection (Water texture 1): the world mirrored in the water plane.
            Matrix.translateM(v, 0, vista, 0, 0, 2 * Water.nivel, 0);
            // Mirror: y' = 2 * nivel - y, so the mirrored eye is at 2 * nivel - camara[1].
            Matrix.scaleM(v, 0, 1, -1, 1);
            matrices(proj, v, 2 * Water.nivel - camara[1], mR);
            Avion.matrixProj(mR[0]);
            nubes(1, mR);
            destino(Water.fbo[1], Water.W[1], Water.H[1], 1);
            // Mirroring reverses the winding, so front faces turn clockwise.
            glFrontFace(GL_CW);
            Montanas.drawCampoReflexion(v, mR[0], mR[1]);
            glFrontFace(GL_CCW);
            Avion.matrixProj(m[0]);
            // Refraction (Water texture 0).
            destino(Water.fbo[0], Water.W[0], Water.H[0], 1);
            Montanas.drawCampoRefraccion(m[1], m[0], m[0]);
        }
        destino(fb, W, H, 1);
        if (paisaje == 0)
            Montanas.drawCampo(vista, m[0], m[1], m[2]);
        else if (paisaje == 1)
            Montanas.drawNieve(vista, m[0], m[3], m[4], m[2]);
        else if (paisaje == 3)
            Montanas.drawOeste(vista, m[0], m[1], m[2]);
        else if (paisaje == 4) {
            Coche.viewProj = m[0];
            Montanas.drawCiudad(vista, m[0], m[1], m[3], m[4], m[2]);
        }
        glEnable(GL_BLEND);
        Texto.draw(Mando.projection);
        Mando.draw();
    }

    // The clouds into Nubes.fbo[i], whose alpha the landscape composites with Nubes.draw2.
    private static void nubes(int i, float[][] o) {
        // Clears to alpha 0, so only the clouds carry alpha into the composite.
        destino(Nubes.fbo[i], Nubes.W[i], Nubes.H[i], 0);
        glEnable(GL_BLEND);
        Nubes.draw(o[0], o[2], true, 0.85f, 0.85f, 0.85f);
        glDisable(GL_BLEND);
    }

    // Binds framebuffer fb at ancho×alto, clears it to the sky with alpha a, depth test off.
    private static void destino(int fb, int ancho, int alto, float a) {
        glBindFramebuffer(GL_FRAMEBUFFER, fb);
        glViewport(0, 0, ancho, alto);
        glClearColor(cielo[0], cielo[1], cielo[2], a);
        glClear(GL_COLOR_BUFFER_BIT | GL_DEPTH_BUFFER_BIT);
        // Depth testing is off after each bind; passes that need it enable it themselves.
        glDisable(GL_DEPTH_TEST);
    }

    // The city's hand-overs from the UI thread: a building image, a reset of the sets, a cube map.
    private static void ciudad() {
        if (Ciudad.cambiaTex) {
            glBindTexture(GL_TEXTURE_2D, Textures.textures[Textures.ACERA_A + Textures.N_CIUDAD_ABC * Ciudad.ciudadTex + Ciudad.edificioTexGL]);
            // The bitmap is recycled after the upload, and cambiaTex is cleared last, which
            // signals that the next one may be sent.
            GLUtils.texImage2D(GL_TEXTURE_2D, 0, GL_RGB, Ciudad.bitmap, GL_UNSIGNED_SHORT_5_6_5, 0);
            glGenerateMipmap(GL_TEXTURE_2D);
            Ciudad.bitmap.recycle();
            Ciudad.cambiaTex = false;
        }
        if (Ciudad.resetTex) {
            glDeleteTextures(48, Textures.textures, Textures.ACERA_A);
            texturasCiudad();
            Ciudad.resetTex = false;
        }
        if (Ciudad.genCubeMap) {
            // Captured from the plane, through the plane's 128² cube-map framebuffer.
            glBindFramebuffer(GL_FRAMEBUFFER, Avion.fbo[0]);
            glViewport(0, 0, 128, 128);
            for (int i = 0; i < 6; i++) {
                Matrix.setRotateM(v, 0, -Textures.angleZCubeMap[i], 0, 0, 1);
                Matrix.rotateM(v, 0, -Textures.angleXYCubeMap[i], Textures.angleX1Y0CubeMap[i], 1 - Textures.angleX1Y0CubeMap[i], 0);
                Matrix.translateM(v, 0, -personaje[0], -personaje[1], -personaje[2]);
                matrices(projCubo, v, personaje[1], mR);
                // Face i becomes the colour target in turn.
                glFramebufferTexture2D(GL_FRAMEBUFFER, GL_COLOR_ATTACHMENT0, GL_TEXTURE_CUBE_MAP_POSITIVE_X + i, Ciudad.texture[0], 0);
                glClear(GL_COLOR_BUFFER_BIT | GL_DEPTH_BUFFER_BIT);
                Montanas.drawCiudadCubeMapPre(mR[0], null, mR[1], mR[2], true);
            }
            glBindTexture(GL_TEXTURE_CUBE_MAP, Ciudad.texture[0]);
            // Provides the mipmaps for the minification filter set in Ciudad.init.
            glGenerateMipmap(GL_TEXTURE_CUBE_MAP);
            Ciudad.genCubeMap = false;
        }
        // No routine renders a car cube map.
        Coche.genCubeMap = false;
    }

    // The four city texture sets: full images for set Ciudad.ciudadTex, _low for the others.
    private static void texturasCiudad() {
        int[][] sets = {Textures.ciudadA, Textures.ciudadB, Textures.ciudadC, Textures.ciudadD};
        for (int s = 0; s < 4; s++)
            for (int i = 0, n = sets[s].length / 2; i < n; i++)
                Textures.loadTexture(sets[s][s == Ciudad.ciudadTex ? i : i + n], Textures.ACERA_A + Textures.N_CIUDAD_ABC * s + i, MainActivity.anisotropic, GLES30.GL_RGB565);
    }
}
