/*
 * Holds the static course data for every scenery, the GL program that draws the ring markers, and
 * the player's progress through the active course. The course arrays are scaled in place by
 * GLRenderer.presc when the class loads. circuito must then reference one of them before init
 * compiles the shaders and looks up their handles. pos indexes the current ring in circuito.
 * siguienteAro advances pos, moves the collision spheres and calls aroMatrix, which turns the
 * current ring's matrix into mov2 and builds the next ring's matrix into mov; draw reads both
 * matrices each frame. Passing the last ring sends pos back to 0, grades the time against the
 * course's three thresholds and updates MainActivity's win display and saved data.
 */
package com.bradetec.planemountains3d;

import android.opengl.GLES20;
import android.opengl.Matrix;
import android.util.Log;
import android.view.View;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

public class Circuitos {
    /**
     * GL program object plus the attribute and uniform locations that init looks up and draw uses;
     * all of them stay 0 until init runs.
     */
    static int program;
    static int viewProjHandle;
    static int posHandle;
    static int texCoordsHandle;
    static int textureHandle;
    static int colorHandle;
    static int scaleHandle;
    /**
     * Index into circuito of the current entry's first value, its x. 0 is the start entry, and
     * rings sit at 9, 14, 19 and so on. draw shows nothing while pos is 0.
     */
    public static int pos = 0;
    /**
     * Places a flat quad in the model XY plane: each 2D corner is multiplied by scale, given z 0
     * and w 1, then transformed by viewProj, which draw fills with view-projection times the
     * ring's model matrix.
     */
    private static final String vertexShaderCode =
            "uniform mat4 viewProj;" +
                    "attribute vec2 pos;" +
                    "attribute vec2 a_texCoords;" +
                    "varying vec2 v_texCoords;" +
                    "uniform float scale;" +
                    "void main(){" +
                    "v_texCoords=a_texCoords;" +
                    "gl_Position=viewProj*vec4(scale*pos.x,scale*pos.y,0.0,1.0);}";
    /**
     * RGB comes straight from the color uniform, and its alpha is multiplied by the texture's blue
     * channel, so the texture only shapes the transparency of a flat-coloured marker.
     */
    private static final String fragmentShaderCode =
            "precision mediump float;" +
                    "uniform sampler2D texture;" +
                    "varying vec2 v_texCoords;" +
                    "uniform vec4 color;" +
                    "void main(){" +
                    "gl_FragColor=vec4(color.rgb,color.a*texture2D(texture,v_texCoords).b);}";


    /**
     * Two entries per scenery, as each scenery has two course arrays below. The static block sets
     * every entry to -1 except estrellasCampo[0], which keeps Java's default 0.
     */
    public static final int[] estrellasCampo = new int[2];
    public static final int[] estrellasNieve = new int[2];
    public static final int[] estrellasOeste = new int[2];
    public static final int[] estrellasCiudad = new int[2];
    static {
        estrellasCampo[1] = -1;
        estrellasNieve[0] = -1;
        estrellasNieve[1] = -1;
        estrellasOeste[0] = -1;
        estrellasOeste[1] = -1;
        estrellasCiudad[0] = -1;
        estrellasCiudad[1] = -1;
    }

    /**
     * Active course array. Every method here indexes it, so it must be assigned before init, which
     * reads its length, and before any ring method runs.
     */
    public static float[] circuito;
    public static boolean animacion = false;

    /**
     * Stars earned on the last finished run, 0 to 3, set by siguienteAro and used as an index into
     * MainActivity.estrellas.
     */
    public static int estrellas;
    /**
     * ganar becomes true when siguienteAro passes the last ring; nothing in this class sets it
     * back to false.
     */
    public static boolean pasando = false, ganar = false;
    public static boolean pasando2;
    /**
     * Collision spheres: aro and aroG follow the current ring with radii of 4 and 12 times
     * GLRenderer.presc, and aroG2 follows the entry after it. siguienteAro moves all three.
     */
    public static BoundingSphere aro = new BoundingSphere(0, 0, 0, GLRenderer.presc * 4);
    public static BoundingSphere aroG = new BoundingSphere(0, 0, 0, GLRenderer.presc * 12);
    public static BoundingSphere aroG2 = new BoundingSphere(0, 0, 0, GLRenderer.presc * 12);
    /**
     * On a three-star finish, angleY and angulo0 are both set to MainActivity.angleY at that
     * moment.
     */
    public static float angleY;
    public static float mal = 0;
    public static float bien = 0;
    public static float angulo0, angulo;
    // Inicio (6 valores), tiempos para 3, 2 y 1 estrellas,
    // y después aros de 5 valores (x, y, z, giro X, giro Y)
    public static final float[] CAMPO0 = {
            -658.98f, 63.68f, -1490.73f, 5.27f, -160.21f, 1.18f,

            68f, 83f, 98f,

            -685f, 55f, -1418f, 0f, -160f,
            -774f, 53f, -1206f, -9f, -143f,
            -957f, 60f, -945f, 0f, -148f,
            -1139f, 70f, -570f, 0f, -156f,
            -1355f, 100f, -262f, 0f, -132f,
            -1629f, 104f, -76f, 0f, -117f,
            -2046f, 104f, 121f, 0f, -115f,
            -2319f, 106f, 273f, -2f, -127f,
            -2485f, 141f, 428f, -9f, -140f,
            -2602f, 235f, 676f, -26f, -162f,
            -2697f, 470f, 1057f, -33f, -169f,
            -2749f, 632f, 1387f, -4f, -168f,
            -2839f, 799f, 1823f, -29f, -169f,
            -2957f, 1104f, 2501f, -24f, -172f,
            -3014f, 1322f, 2970f, 0f, -180f,
    };
    public static final float[] CAMPO1 = {
            -362.25f, 54.5f, -3021.06f, -3.57f, 102.43f, 4.23f,

            64f, 85f, 106f,

            -217f, 52f, -2988f, -10f, 103f,
            -31f, 85f, -2964f, -7f, 85f,
            348f, 98f, -2961f, 1f, 93f,
            577f, 110f, -2947f, -5f, 83f,
            747f, 120f, -2975f, 7f, 96f,
            910f, 112f, -2907f, 10f, 130f,
            1012f, 79f, -2717f, 10f, 164f,
            1050f, 42f, -2345f, 1f, -178f,
            1033f, 47f, -2066f, 0f, -170f,
            997f, 45f, -1768f, 5f, 176f,
            1011f, 46f, -1467f, 6f, 176f,
            998f, 67f, -1186f, -10f, 161f,
            1119f, 146f, -911f, -6f, 168f,
            1152f, 180f, -684f, -3f, -160f,
            997f, 190f, -379f, 6f, -169f,
            1076f, 132f, -12f, 16f, 146f,
            1206f, 74f, 240f, 3f, 180f,
            1087f, 87f, 595f, -7f, -155f,
            987f, 112f, 862f, -3f, -161f,
            900f, 213f, 1157f, -34f, -173f,
            842f, 398f, 1413f, -18f, -168f,
            801f, 451f, 1796f, -4f, -178f,
    };
    public static final float[] NIEVE0 = {
            214.69f, 47.43f, 262.89f, -11.28f, 98.48f, -10.78f,

            83f, 104f, 125f,

            271f, 59f, 274f, -12f, 98f,
            441f, 80f, 306f, -13f, 100f,
            778f, 88f, 373f, -14f, 93f,
            1123f, 248f, 381f, -37f, 98f,
            1384f, 420f, 407f, -44f, 97f,
            1634f, 569f, 379f, -18f, 74f,
            1787f, 566f, 330f, 27f, 65f,
            2042f, 342f, 181f, 37f, 54f,
            2399f, 160f, -9f, 0f, 73f,
            2783f, 144f, -29f, 0f, 108f,
            3019f, 152f, 158f, -1f, 150f,
            3143f, 167f, 628f, -6f, 178f,
            3110f, 160f, 987f, 9f, -174f,
            3073f, 103f, 1375f, 1f, -175f,
            2960f, 102f, 1783f, -12f, -147f,
            2748f, 216f, 2209f, -0f, -167f,
            2708f, 244f, 2555f, 11f, 165f,
            2770f, 215f, 2668f, 19f, 126f,
            2967f, 173f, 2734f, -1f, 80f,
            3390f, 204f, 2370f, -20f, 30f,
            3526f, 351f, 1971f, -27f, 27f,
            3614f, 458f, 1812f, -30f, 27f,
    };
    public static final float[] NIEVE1 = {
            371.3f, 84.59f, 188.44f, 1.06f, -37.36f, -1.5f,

            65f, 83f, 101f,

            328f, 80f, 132f, 0f, -37f,
            245f, 119f, -58f, -29f, -14f,
            224f, 255f, -227f, -8f, -1f,
            228f, 284f, -457f, 15f, 10f,
            182f, 192f, -821f, -13f, -18f,
            121f, 329f, -1124f, 0f, -8f,
            121f, 365f, -1260f, 15f, -3f,
            81f, 307f, -1534f, 25f, -20f,
            15f, 153f, -1858f, 15f, -15f,
            -80f, 107f, -2013f, 25f, -46f,
            -306f, 154f, -2176f, -33f, -68f,
            -593f, 204f, -2268f, 7f, -82f,
            -949f, 168f, -2240f, -4f, -113f,
            -1248f, 164f, -2000f, 18f, -134f,
            -1555f, 61f, -1650f, 9f, -138f,
            -1790f, 87f, -1391f, -2f, -140f,
            -2098f, 113f, -1168f, -12f, -112f,
            -2453f, 167f, -1062f, -21f, -98f,
            -2809f, 310f, -1069f, -17f, -79f,
    };
    public static final float[] OESTE0 = {
            -1318.23f, 11.89f, -627.61f, -4.63f, -77.82f, 3.54f,

            85f, 125f, 129f,

            -1395f, 14f, -644f, 1f, -78f,
            -1509f, 16f, -671f, -23f, -73f,
            -1703f, 100f, -785f, -8f, -47f,
            -1892f, 132f, -1081f, -8f, -8f,
            -1809f, 202f, -1399f, -19f, 40f,
            -1599f, 300f, -1621f, -12f, 29f,
            -1568f, 300f, -1843f, 12f, -6f,
            -1551f, 230f, -2051f, 23f, 18f,
            -1239f, 91f, -2534f, 19f, 46f,
            -843f, 28f, -2788f, 9f, 64f,
            -485f, 14f, -2994f, 0f, 57f,
            -180f, 26f, -3196f, -3f, 57f,
            137f, 57f, -3398f, -7f, 59f,
            522f, 82f, -3555f, -8f, 72f,
            811f, 208f, -3648f, -35f, 77f,
            1058f, 375f, -3725f, -27f, 65f,
            1288f, 530f, -3815f, -37f, 75f,
            1439f, 624f, -3796f, -16f, 109f,
            1723f, 737f, -3639f, -17f, 125f,
            1990f, 941f, -3390f, -26f, 138f,
            2170f, 1154f, -3106f, -29f, 160f,
            2262f, 1362f, -2788f, -19f, 163f,
            2419f, 1278f, -2363f, 11f, 159f,
    };
    public static final float[] OESTE1 = {
            447.51f, 9.7f, -405.53f, -0.64f, -169.14f, -0.45f,

            109f, 131f, 161f,

            435f, 12f, -342f, -2f, -169f,
            387f, 14f, -175f, -15f, -156f,
            225f, 89f, 34f, -17f, -135f,
            -38f, 227f, 279f, -21f, -130f,
            -297f, 372f, 474f, -28f, -106f,
            -612f, 435f, 528f, -8f, -88f,
            -888f, 428f, 547f, 21f, -95f,
            -1198f, 379f, 679f, -2f, -123f,
            -1546f, 272f, 876f, 29f, -119f,
            -1881f, 161f, 995f, 17f, -99f,
            -2215f, 82f, 913f, 6f, -54f,
            -2467f, 81f, 638f, 0f, -29f,
            -2568f, 61f, 257f, 2f, 2f,
            -2558f, 73f, -128f, 0f, -18f,
            -2717f, 73f, -283f, 0f, -71f,
            -2913f, 76f, -244f, -1f, -122f,
            -3124f, 90f, 120f, -2f, -155f,
            -3372f, 78f, 452f, 12f, -139f,
            -3603f, 48f, 692f, 0f, -133f,
            -3911f, 78f, 966f, 0f, -147f,
            -4134f, 80f, 1294f, 4f, -142f,
            -4416f, 150f, 1577f, -14f, -130f,
            -4648f, 283f, 1812f, -25f, -141f,
            -4753f, 415f, 1946f, -26f, -145f,
            -4912f, 605f, 2218f, -10f, -151f,
            -5004f, 599f, 2372f, 10f, -148f,
            -5107f, 487f, 2522f, 37f, -133f,
            -5288f, 400f, 2644f, 26f, -133f,
            -5357f, 247f, 2972f, 28f, 170f,
            -5207f, 118f, 3508f, 5f, 171f,
    };
    public static final float[] CIUDAD0 = {
            6754.66f, 20.63f, -3625.09f, 2.27f, -160.64f, 3.39f,

            64f, 82f, 100f,

            6715f, 15.5f, -3512f, 0f, -161f,
            6633f, 25f, -3261f, -12f, -168f,
            6524f, 84f, -2932f, -10f, -150f,
            6450f, 131f, -2734f, -4f, 170f,
            6535f, 95f, -2361f, 0f, 169f,
            6519f, 113f, -2029f, -3f, -174f,
            6459f, 157f, -1705f, -12f, -167f,
            6402f, 153f, -1475f, 8f, -161f,
            6292f, 135f, -1143f, 0f, -160f,
            6126f, 108f, -924f, 0f, -122f,
            5851f, 113f, -802f, 10f, -118f,
            5625f, 80f, -699f, 7f, -114f,
            5323f, 90f, -547f, 0f, -115f,
            4945f, 190f, -386f, -29f, -119f,
            4518f, 397f, -129f, -27f, -124f,
            4318f, 488f, 30f, -15f, -136f,
            4182f, 489f, 122f, -1f, -127f,
            3882f, 498f, 349f, -5f, -126f,
            3483f, 518f, 664f, -8f, -139f,
    };
    public static final float[] CIUDAD1 = {
            -1108f, 36.45f, -3290f, 0f, 0f, 0f,

            66f, 94f, 122f,

            -1108f, 36.45f, -3365f, 0f, 0f,
            -1108f, 36.45f, -3440f, 0f, 0f,
            -1099.37f, 36.54f, -3482.93f, 0f, 45f,
            -1053f, 36.45f, -3492f, 0f, 90f,
            -883f, 36.45f, -3492f, 0f, 90f,
            -600f, 46.45f, -3492f, 0f, 90f,
            -464f, 63f, -3470f, 0f, 111f,
            -247f, 70f, -3350f, 0f, 125f,
            -129f, 72f, -3182f, 0f, 156f,
            -67f, 73f, -2896f, 0f, 168f,
            48.5f, 74.5f, -2620.5f, -5f, 125f,
            201f, 70f, -2519f, -16f, 147f,
            256f, 100f, -2381f, -8f, 172f,
            263f, 96f, -2222f, 9f, 169f,
            365f, 78f, -2074f, 0f, 131f,
            489f, 75f, -1862f, 0f, 167f,
            495f, 94f, -1616f, -7f, -160f,
            435f, 94f, -1383f, 5f, -170f,
            382f, 83f, -1093f, 5f, -154f,
            268f, 103f, -524f, -7f, -170f,
            217f, 130f, -205f, 0f, -173f,
            150f, 115f, 25f, 0f, -165f,
            46f, 95f, 416f, 0f, -165f,
            -18f, 83f, 752f, 0f, -175f,
            35f, 75f, 1034f, 0f, 158f,
            10f, 100f, 1298f, 0f, -177f,
            -15f, 115f, 1596f, 0f, -160f,
            -48f, 84f, 1988f, 0f, 180f,
            -48f, 104f, 2154f, -8f, 180f,
    };

    static {
        // Runs after the course arrays above are initialised, since static initialisers execute in
        // text order. Each array is scaled in place once, so a second call would multiply its
        // coordinates again.
        scale(CAMPO0);
        scale(CAMPO1);
        scale(NIEVE0);
        scale(NIEVE1);
        scale(OESTE0);
        scale(OESTE1);
        scale(CIUDAD0);
        scale(CIUDAD1);
    }

    /**
     * Multiplies only positions: indices 0 to 2 of the start, and the first three of each ring's
     * five values (9-11, 14-16, ...). Start angles, the times at 6-8 and ring angles stay
     * unscaled. The loop relies on length minus 9 being a multiple of 5; otherwise i + 2 would run
     * past the end.
     */
    private static final void scale(float[] circuito) {
        // Primera posición
        for (int i = 0; i < 3; i++) {
            circuito[i] *= GLRenderer.presc;
        }
        // Posiciones intermedias
        for (int i = 9; i < circuito.length; i += 5) {
            circuito[i] *= GLRenderer.presc;
            circuito[i+1] *= GLRenderer.presc;
            circuito[i+2] *= GLRenderer.presc;
        }
    }

    /**
     * Corners of a 4 by 4 square centred on the origin, in triangle-strip order. With the scale of
     * 3 that draw sets, the quad spans -6 to 6.
     */
    private static final float[] points = new float[]{
            // Triangulos
            -2f,-2f,
            -2f, 2f,
             2f,-2f,
             2f, 2f
    };

    final static FloatBuffer pointsBuffer;

    static {
        // Crear Float Buffer
        final ByteBuffer pointsByteBuffer = ByteBuffer.allocateDirect(points.length * 4);
        // GLES20 reads client-side vertex data from a direct buffer in native byte order; the
        // buffer holds 4 bytes per float.
        pointsByteBuffer.order(ByteOrder.nativeOrder());
        pointsBuffer = pointsByteBuffer.asFloatBuffer();
        pointsBuffer.put(points);
        // Rewinds the buffer so GL reads from the first corner, because put advanced the position
        // to the end.
        pointsBuffer.position(0);
    }

    /**
     * Compiles both shaders, links them into program and caches the locations. It needs a current
     * GLES 2.0 context. Failures are only logged, and the method carries on with whatever handles
     * GL returns.
     */
    public static void init() {
        // Logs the ring count; for CAMPO0 this is (84 - 9) / 5 = 15.
        Log.i("CIRCUIT", "" + (circuito.length - 9)/5);
        int vertexShader = GLES20.glCreateShader(GLES20.GL_VERTEX_SHADER);
        if (vertexShader == 0) Log.e("CIRCUITO", "Creating vertexShader");

        GLES20.glShaderSource(vertexShader, vertexShaderCode);
        GLES20.glCompileShader(vertexShader);
        final int[] vertexShaderCompiled = new int[1];
        GLES20.glGetShaderiv(vertexShader, GLES20.GL_COMPILE_STATUS, vertexShaderCompiled, 0);
        if (vertexShaderCompiled[0] == 0) Log.e("CIRCUITO", "Compiling vertexShader");

        int fragmentShader = GLES20.glCreateShader(GLES20.GL_FRAGMENT_SHADER);
        if (fragmentShader == 0) Log.e("CIRCUITO", "Creating fragmentShader");

        GLES20.glShaderSource(fragmentShader, fragmentShaderCode);
        GLES20.glCompileShader(fragmentShader);
        final int[] fragmentShader1Compiled = new int[1];
        GLES20.glGetShaderiv(fragmentShader, GLES20.GL_COMPILE_STATUS, fragmentShader1Compiled, 0);
        if (fragmentShader1Compiled[0] == 0) Log.e("CIRCUITO", "Compiling fragmentShader1");

        program = GLES20.glCreateProgram();
        if (program == 0) Log.e("CIRCUITO", "Creating program");
        GLES20.glAttachShader(program, vertexShader);
        GLES20.glAttachShader(program, fragmentShader);
        GLES20.glLinkProgram(program);
        final int[] programCompiled = new int[1];
        GLES20.glGetProgramiv(program, GLES20.GL_LINK_STATUS, programCompiled, 0);
        if (programCompiled[0] == 0) Log.e("CIRCUITO", "Compiling program");

        // These names must match the shader sources above, or the lookup returns -1 and draw
        // cannot set that input.
        viewProjHandle = GLES20.glGetUniformLocation(program, "viewProj");
        posHandle = GLES20.glGetAttribLocation(program, "pos");
        texCoordsHandle = GLES20.glGetAttribLocation(program, "a_texCoords");
        textureHandle = GLES20.glGetUniformLocation(program, "texture");
        colorHandle = GLES20.glGetUniformLocation(program, "color");
        scaleHandle = GLES20.glGetUniformLocation(program, "scale");
    }

    /**
     * mov is the model matrix of the entry after the current ring, or of the start after a finish.
     * mov2 is the current ring's matrix, copied from mov by aroMatrix.
     */
    private static final float[] mov = new float[16];
    private static final float[] mov2 = new float[16];

    /**
     * Builds mov for the entry at pos, which is the start entry when pos is 0. It translates to x,
     * y, z, then rotates by minus value 4 about Y and minus value 3 about X. Because rotateM
     * post-multiplies, a vertex is tilted about X first, then turned about Y, then moved.
     */
    public static void aroMatrix0() {
        Matrix.setIdentityM(mov, 0);
        Matrix.translateM(mov, 0,
                circuito[pos],
                circuito[pos + 1],
                circuito[pos + 2]);
        Matrix.rotateM(mov, 0, -circuito[pos+4], 0, 1, 0);
        Matrix.rotateM(mov, 0, -circuito[pos+3], 1, 0, 0);
    }

    /**
     * Shifts the matrices forward by one ring; call it after pos changes, as siguienteAro does.
     */
    public static void aroMatrix() {
        // Copies element by element so mov2 keeps the old values once mov is rebuilt below.
        for (int i = 0; i < mov.length; i++) mov2[i] = mov[i];
        // Runs only when a full five-value entry exists ahead of pos. Otherwise mov stays equal to
        // mov2, and draw, which checks the same bound, skips the second marker.
        if (pos + 10 <= circuito.length) {
            Matrix.setIdentityM(mov, 0);
            Matrix.translateM(mov, 0,
                    circuito[pos + 5],
                    circuito[pos + 5 + 1],
                    circuito[pos + 5 + 2]);
            Matrix.rotateM(mov, 0, -circuito[pos+5+4], 0, 1, 0);
            Matrix.rotateM(mov, 0, -circuito[pos+5+3], 1, 0, 0);
        }
    }

    /**
     * Scratch results of viewProj times mov and times mov2, reused every frame instead of being
     * allocated.
     */
    private static final float[] viewProjMov = new float[16];
    private static final float[] viewProjMov2 = new float[16];

    /**
     * Draws up to two textured quads from texture unit 0: the entry after the current ring at half
     * alpha, then the current ring fully opaque. It must run on the GL thread after init.
     */
    public static void draw(final float[] viewProjMatrix) {
        // Nothing is drawn at the start entry (pos 0), or when MainActivity.repX or repZ is
        // non-zero.
        if (pos != 0 && MainActivity.repX == 0 && MainActivity.repZ == 0) {
            Matrix.multiplyMM(viewProjMov, 0, viewProjMatrix, 0, mov, 0);
            Matrix.multiplyMM(viewProjMov2, 0, viewProjMatrix, 0, mov2, 0);

            GLES20.glUseProgram(program);
            // Vertices
            GLES20.glEnableVertexAttribArray(posHandle);
            GLES20.glEnableVertexAttribArray(texCoordsHandle);
            GLES20.glUniform1i(textureHandle, 0);
            // A stride of 8 bytes is two floats per vertex, matching the layout of points.
            GLES20.glVertexAttribPointer(posHandle, 2, GLES20.GL_FLOAT, false, 8, pointsBuffer);
            GLES20.glVertexAttribPointer(texCoordsHandle, 2, GLES20.GL_FLOAT, false, 8, Textures.texCoordsBuffer);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, Textures.textures[Textures.PARTICULA]);
            // Colour of the next ring: dark red, or green when that next ring is the last. With
            // CAMPO0 (length 84), at pos 74 the sum 74 + 10 equals 84, so the ring at 79 is shown
            // green.
            float[] color = {.8f, 0, 0};
            // Si la siguiente es la última flecha
            if (pos + 10 == circuito.length) {
                color[0] = 0;
                color[1] = .6f;
                color[2] = 0;
            }
            // Same bound as in aroMatrix: while the current ring is the last, there is no entry
            // ahead and only one marker is drawn.
            if (pos + 10 <= circuito.length) {
                // MVPMatrix
                GLES20.glUniformMatrix4fv(viewProjHandle, 1, false, viewProjMov, 0);
                // Color
                GLES20.glUniform4f(colorHandle, color[0], color[1], color[2], .5f);
                // Tamaño flechas
                GLES20.glUniform1f(scaleHandle, 3f);
                // Dibujar triangulos
                GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
            }
            // Colour of the current ring: green at the first ring (pos 9) and at the last (pos + 5
            // equals the length, which is pos 79 for CAMPO0), bright red otherwise.
            if (pos == 9) { // Primera flecha
                color[0] = 0;
                color[1] = .7f;
                color[2] = 0;
            } else if (pos + 5 == circuito.length) { // Última flecha
                color[0] = 0;
                color[1] = 0.7f;
                color[2] = 0.f;
            } else {
                color[0] = 1;
                color[1] = 0;
                color[2] = 0;
            }

            // MVPMatrix
            GLES20.glUniformMatrix4fv(viewProjHandle, 1, false, viewProjMov2, 0);
            // Color
            GLES20.glUniform4f(colorHandle, color[0], color[1], color[2], 1f);
            // Tamaño flechas
            GLES20.glUniform1f(scaleHandle, 3f);
            // Dibujar triangulos
            GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);

            // Deshabilitar vertices
            GLES20.glDisableVertexAttribArray(posHandle);
            GLES20.glDisableVertexAttribArray(texCoordsHandle);
        }
    }

    /**
     * Advances pos by one ring, then moves the spheres and matrices; stepping past the last ring
     * runs the finish branch first.
     */
    public static void siguienteAro() {
        pos += 5;
        // Si llegó al final del circuito
        if (pos + 5 > circuito.length) {
            // Reached when pos now points past the last ring. With CAMPO0, 79 + 5 = 84 and 84 + 5
            // > 84. pos returns to the start entry, and mov is rebuilt for it.
            pos = 0;
            aroMatrix0();
            ganar = true;

            MainActivity.musica.pause();
            // The time is compared strictly against values 6, 7 and 8 of the course. With CAMPO0
            // (68, 83, 98), a time of 70 fails the first test, passes the second and earns 2
            // stars; a time of exactly 98 earns 0.
            if (MainActivity.t < circuito[6]) { // 3 estrellas
                // Scenery 3 plays its own three-star sound.
                if (GLRenderer.paisaje != 3) MainActivity.ganar1.start();
                else MainActivity.ganar1_oeste.start();
                estrellas = 3;
                MainActivity.estrellasImg.setImageBitmap(MainActivity.estrellas[estrellas]);
                // Unlike the other outcomes, this branch leaves ganarLienzo as it is and records
                // the current heading instead.
                angulo0 = MainActivity.angleY;
                angleY = angulo0;
            } else {
                // Only these two outcomes play the ganar sound. Zero stars plays no sound but
                // still shows image 0 and the win panel.
                if (MainActivity.t < circuito[7]) { // 2 estrellas
                    MainActivity.ganar.start();
                    estrellas = 2;
                } else if (MainActivity.t < circuito[8]) { // 1 estrella
                    MainActivity.ganar.start();
                    estrellas = 1;
                } else estrellas = 0;
                MainActivity.estrellasImg.setImageBitmap(MainActivity.estrellas[estrellas]);
                MainActivity.ganarLienzo.setVisibility(View.VISIBLE);
            }
            Mando.alpha = 1;

            // Every finish ends by refreshing the scenery list and saving, after estrellas holds
            // its final value.
            MainActivity.actualizarPaisajes();
            MainActivity.guardarDatos();
        }
        // Runs on every call, including after a finish, when the spheres move to the start entry's
        // position.
        aro.x = circuito[pos];
        aro.y = circuito[pos + 1];
        aro.z = circuito[pos + 2];
        aroG.x = circuito[pos];
        aroG.y = circuito[pos + 1];
        aroG.z = circuito[pos + 2];
        // aroG2 takes the entry five values ahead when a full one fits in the array.
        if (pos + 10 <= circuito.length) {
            aroG2.x = circuito[pos + 5];
            aroG2.y = circuito[pos + 5 + 1];
            aroG2.z = circuito[pos + 5 + 2];
        } else {
            // With no entry ahead, only y is set to -20, and x and z keep their previous values.
            aroG2.y = -20;
        }
        // Must run after pos has its final value, so the copy into mov2 and the new mov agree with
        // the spheres.
        aroMatrix();
    }
}
