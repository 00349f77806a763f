/*
 * Runs a step-by-step tutorial overlay. setTutorial advances the static step counter paso from
 * state it reads in MainActivity, Mando and Avion, updates the two tutorial text widgets, and
 * animates the hand and tilt values. drawTutorial reads the same step and animation state and
 * draws a textured hint quad with its own GLES 2.0 program. init must run first on the GL thread
 * to build that program and look up its handles, and reiniciar resets the state before a run. When
 * MainActivity.facil is set the steps run from -1 to 6, otherwise from 0 to 6, and every step
 * waits out ten calls through cont2 before it acts or draws.
 */
package com.bradetec.planemountains3d;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.opengl.GLES20;
import android.opengl.Matrix;
import android.util.Log;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

//Esta clase controla el tutorial
public class Tutorial {

    /**
     * Animation offsets for the hand quad. setTutorial moves them by 0.01 per call and wraps them,
     * while drawTutorial clamps them to a narrower band, so the hand pauses at each end of its
     * sweep.
     */
    private static float handX, handY;
    /**
     * Hand quad as a four-vertex triangle strip with four floats per vertex: x and y, then the
     * texture coordinates the vertex shader reads from pos.zw. It is 0.25 wide and 0.5 tall; u
     * follows y (1 at the bottom, 0 at the top) and v follows x (1 down to 0.5), so the image lies
     * on the quad a quarter turn round.
     */
    static final float[] dedoPoints = {
            -0.125f, -0.25f, 1f, 1f,
            -0.125f, 0.25f, 0f, 1f,
            0.125f, -0.25f, 1f, 0.5f,
            0.125f, 0.25f, 0f, 0.5f};
    /**
     * Larger 4 by 2 quad in the same four-float layout. u follows x from 0 to 1 and v runs from
     * 0.5 at the bottom to 0 at the top, so it shows the v range 0 to 0.5 of the texture.
     */
    private static final float[] movilPoints = {
            -2f, -1f, 0f, 0.5f,
            -2f, 1f, 0f, 0f,
            2f, -1f, 1f, 0.5f,
            2f, 1f, 1f, 0f};

    /**
     * Direct, native-order copy of dedoPoints that is handed to glVertexAttribPointer.
     */
    static final FloatBuffer dedoBuffer;

    static {
        // Crear los buffers
        ByteBuffer bbV1 = ByteBuffer.allocateDirect(dedoPoints.length * 4);
        // GL reads the raw bytes, so native order is required; 16 floats at 4 bytes each give the
        // 64 bytes allocated.
        bbV1.order(ByteOrder.nativeOrder());
        dedoBuffer = bbV1.asFloatBuffer();
        // put leaves the position at 16, and the rewind after it sets the position back to 0 so GL
        // starts reading at the first vertex.
        dedoBuffer.put(dedoPoints);
        ((Buffer) dedoBuffer).position(0);
    }

    /**
     * Built the same way as dedoBuffer, from movilPoints.
     */
    static final FloatBuffer movilBuffer;

    static {
        // Crear los buffers
        ByteBuffer bbV1 = ByteBuffer.allocateDirect(movilPoints.length * 4);
        bbV1.order(ByteOrder.nativeOrder());
        movilBuffer = bbV1.asFloatBuffer();
        movilBuffer.put(movilPoints);
        ((Buffer) movilBuffer).position(0);
    }

    //vertex shader del tutorial
    public static final String vertexShaderCode2 =
            "uniform mat4 viewProj;" +
                    "uniform vec2 mov;" +
                    "attribute vec4 pos;" +
                    "varying vec2 v_texCoords;" +
                    "void main(){" +
                    "vec4 pos2=vec4(pos.x+mov.x,pos.y+mov.y,-2.5,1.0);" +
                    "v_texCoords.xy=pos.zw;" +
                    "gl_Position=viewProj*pos2;" +
                    "}";

    //fragment shader del tutorial
    public static final String fragmentShaderCode2 =
            "precision mediump float;" +
                    "uniform sampler2D texture;" +
                    "varying vec2 v_texCoords;" +
                    "uniform float alpha;" +
                    "void main(){" +
                    "vec4 tex=texture2D(texture,v_texCoords);" +
                    "gl_FragColor=vec4(tex.rgb,tex.a*alpha);" +
                    "}";

    /**
     * Program and locations filled in by init. They belong to the program and to the GL context it
     * was created in.
     */
    static int program;
    static int textureHandle;
    static int posHandle;
    static int movHandle;
    static int viewProjHandle;
    static int alphaHandle;

    /**
     * Compiles both shaders, links them into program and looks up the attribute and uniform
     * locations, which needs a current GL context. Each failure is only logged under the JOYSTICK
     * tag and execution continues, so a failed compile is still followed by a link and by the
     * location lookups.
     */
    public static void init() {
        int vertexShader = GLES20.glCreateShader(GLES20.GL_VERTEX_SHADER);
        if (vertexShader == 0) {
            Log.e("JOYSTICK", "Creating vertexShader");
        }

        GLES20.glShaderSource(vertexShader, vertexShaderCode2);
        GLES20.glCompileShader(vertexShader);
        // One-element array reused for both compile checks and the link check; GL writes each
        // status into index 0.
        int[] compileStatus = new int[1];
        GLES20.glGetShaderiv(vertexShader, GLES20.GL_COMPILE_STATUS, compileStatus, 0);
        if (compileStatus[0] == 0) {
            Log.e("JOYSTICK", "Compiling vertexShader");
        }

        int fragmentShader = GLES20.glCreateShader(GLES20.GL_FRAGMENT_SHADER);
        if (fragmentShader == 0) {
            Log.e("JOYSTICK", "Creating fragmentShader");
        }

        GLES20.glShaderSource(fragmentShader, fragmentShaderCode2);
        GLES20.glCompileShader(fragmentShader);
        GLES20.glGetShaderiv(fragmentShader, GLES20.GL_COMPILE_STATUS, compileStatus, 0);
        if (compileStatus[0] == 0) {
            Log.e("JOYSTICK", "Compiling fragmentShader");
        }

        program = GLES20.glCreateProgram();
        if (program == 0) {
            Log.e("JOYSTICK", "Creating program");
        }

        GLES20.glAttachShader(program, vertexShader);
        GLES20.glAttachShader(program, fragmentShader);
        GLES20.glLinkProgram(program);
        GLES20.glGetProgramiv(program, GLES20.GL_LINK_STATUS, compileStatus, 0);
        if (compileStatus[0] == 0) {
            Log.e("JOYSTICK", "Compiling program");
        }

        // These names must match the shader sources; a name that is not an active variable of the
        // linked program returns -1.
        viewProjHandle = GLES20.glGetUniformLocation(program, "viewProj");
        posHandle = GLES20.glGetAttribLocation(program, "pos");
        movHandle = GLES20.glGetUniformLocation(program, "mov");
        textureHandle = GLES20.glGetUniformLocation(program, "texture");
        alphaHandle = GLES20.glGetUniformLocation(program, "alpha");
    }

    /**
     * Scratch matrix rebuilt by each draw that needs its own view-projection, kept in a field so
     * no array is allocated per draw.
     */
    private static float[] viewProj = new float[16];
    /**
     * Current tutorial step. It is -1 only when MainActivity.facil is set, then runs 0 to 6;
     * setTutorial advances it and drawTutorial picks the quad from it.
     */
    private static int paso = 0;
    /**
     * tiltAngle animates the tilted quad in steps 2 to 5 when MainActivity.facil is set. angleY
     * holds Avion.angleY, captured when steps 4 and 5 start, as the baseline for the turn check.
     */
    private static float tiltAngle, angleY;
    /**
     * Read by steps 4 and 5 when MainActivity.facil is set, to decide whether to show the noGires
     * warning; this class never assigns it.
     */
    static boolean aExc = false;

    //Funcion que muestra los dedos
    public static void drawTutorial() {

        // Draws nothing during the ten-call wait that setTutorial runs at the start of each step,
        // because cont2 goes back to 0 on every step change.
        if (cont2 < 10) return;

        GLES20.glUseProgram(program);

        //Le pasamos el alpha
        GLES20.glUniform1f(alphaHandle, Math.min(Mando.alpha, 1f));

        //Le pasamos la textura
        GLES20.glUniform1i(textureHandle, 0);
        // Texture unit 0 gets the MANDOS texture first, but every case that draws rebinds TUTORIAL
        // and sets alpha to 0.5 before its draw call.
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, Textures.textures[Textures.MANDOS]);

        // posHandle is enabled for every step, including 1 and 6, which draw nothing, and is
        // disabled again at the end.
        GLES20.glEnableVertexAttribArray(posHandle);

        switch (paso) {
            case -1:
                // Identity times projection2 leaves viewProj equal to Mando.projection2, so the
                // large quad gets that projection at the fixed z of -2.5 from the shader.
                Matrix.setIdentityM(viewProj, 0);
                Matrix.multiplyMM(viewProj, 0, Mando.projection2, 0, viewProj, 0);
                GLES20.glUniformMatrix4fv(viewProjHandle, 1, false, viewProj, 0);

                GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, Textures.textures[Textures.TUTORIAL]);
                GLES20.glUniform1f(alphaHandle, .5f);

                GLES20.glUniform2f(movHandle, 0, 0);
                // Stride 16 is four floats, matching the x, y, u, v layout; all four components
                // fill pos, whose zw carry the texture coordinates.
                GLES20.glVertexAttribPointer(posHandle, 4, GLES20.GL_FLOAT, false, 16, movilBuffer);
                // movilPoints.length / 4 gives 4 vertices, which the strip turns into two
                // triangles.
                GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, movilPoints.length / 4);
                break;

            case 0:
                // Step 0 draws the hand with Mando.projection unchanged.
                GLES20.glUniformMatrix4fv(viewProjHandle, 1, false, Mando.projection, 0);

                GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, Textures.textures[Textures.TUTORIAL]);
                GLES20.glUniform1f(alphaHandle, .5f);

                GLES20.glVertexAttribPointer(posHandle, 4, GLES20.GL_FLOAT, false, 16, dedoBuffer);
                // x sits at Mando.radio minus 0.15 and y is handY limited to -1..-0.75. handY
                // climbs from -1.35 to -0.2 by 0.01 per setTutorial call, so the hand waits about
                // 35 calls at -1, slides for 25 calls, and waits about 55 calls at -0.75 before
                // the loop restarts.
                GLES20.glUniform2f(movHandle, (Mando.radio - .15f), MainActivity.clamp(handY, -1f, -.75f));
                GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, dedoPoints.length / 4);
                break;

            // Step 1 draws no quad.
            case 1:

                break;

            case 2:
                if (!MainActivity.facil) {
                    GLES20.glUniformMatrix4fv(viewProjHandle, 1, false, Mando.projection, 0);

                    GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, Textures.textures[Textures.TUTORIAL]);
                    GLES20.glUniform1f(alphaHandle, .5f);

                    GLES20.glVertexAttribPointer(posHandle, 4, GLES20.GL_FLOAT, false, 16, dedoBuffer);
                    // The hand follows Mando.joystickCentro. Its y is 0.2 below the centre,
                    // shifted by handY limited to ±0.2, so it lies between 0.4 below the centre
                    // and level with it as handY falls from 0.3 to -0.3 and wraps.
                    GLES20.glUniform2f(movHandle, Mando.joystickCentro.x, Mando.joystickCentro.y - 0.2f + MainActivity.clamp(handY, -0.2f, 0.2f));
                    GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, dedoPoints.length / 4);
                } else {
                    // With MainActivity.facil set, the large quad is tilted instead of a hand
                    // being drawn. Shifting it up 0.2 and forward 2.5, rotating about the x axis,
                    // then shifting it back 2.5 turns it about a point 0.2 below its drawn centre,
                    // and that centre sits at y 0.2 when the angle is 0.
                    Matrix.setIdentityM(viewProj, 0);
                    Matrix.translateM(viewProj, 0, 0, 0, -2.5f);
                    // tiltAngle falls by 1 per setTutorial call from 50 to -70 and then wraps.
                    // Limited to -40..20, it holds at 20 for 30 calls, sweeps to -40 over 60
                    // calls, and holds there for 30 calls.
                    Matrix.rotateM(viewProj, 0, -MainActivity.clamp(tiltAngle, -40, 20), 1, 0, 0);
                    Matrix.translateM(viewProj, 0, 0, 0.2f, 2.5f);
                    Matrix.multiplyMM(viewProj, 0, Mando.projection2, 0, viewProj, 0);
                    GLES20.glUniformMatrix4fv(viewProjHandle, 1, false, viewProj, 0);

                    GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, Textures.textures[Textures.TUTORIAL]);
                    GLES20.glUniform1f(alphaHandle, .5f);

                    GLES20.glUniform2f(movHandle, 0, 0);
                    GLES20.glVertexAttribPointer(posHandle, 4, GLES20.GL_FLOAT, false, 16, movilBuffer);
                    GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, movilPoints.length / 4);
                }
                break;

            case 3:
                if (!MainActivity.facil) {
                    // The hand shows only while cont is 0, which is on entry and whenever
                    // Avion.angleX leaves the -35 to -25 band. While the angle stays inside the
                    // band, cont counts up and the hint is hidden.
                    if (cont == 0) {
                        GLES20.glUniformMatrix4fv(viewProjHandle, 1, false, Mando.projection, 0);

                        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, Textures.textures[Textures.TUTORIAL]);
                        GLES20.glUniform1f(alphaHandle, .5f);

                        GLES20.glVertexAttribPointer(posHandle, 4, GLES20.GL_FLOAT, false, 16, dedoBuffer);
                        GLES20.glUniform2f(movHandle, Mando.joystickCentro.x, Mando.joystickCentro.y - 0.2f + MainActivity.clamp(handY, -0.2f, 0.2f));
                        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, dedoPoints.length / 4);
                    }
                } else {
                    Matrix.setIdentityM(viewProj, 0);
                    Matrix.translateM(viewProj, 0, 0, 0, -2.5f);
                    // up is true after Avion.angleX was above -25 and false after it was below
                    // -35; it picks between two mirrored clamp ranges.
                    if (up)
                        Matrix.rotateM(viewProj, 0, -MainActivity.clamp(tiltAngle, -40, 20), 1, 0, 0);
                    else
                        Matrix.rotateM(viewProj, 0, -MainActivity.clamp(tiltAngle, -20, 40), 1, 0, 0);
                    Matrix.translateM(viewProj, 0, 0, 0.2f, 2.5f);
                    Matrix.multiplyMM(viewProj, 0, Mando.projection2, 0, viewProj, 0);
                    GLES20.glUniformMatrix4fv(viewProjHandle, 1, false, viewProj, 0);

                    GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, Textures.textures[Textures.TUTORIAL]);
                    GLES20.glUniform1f(alphaHandle, .5f);

                    GLES20.glUniform2f(movHandle, 0, 0);
                    GLES20.glVertexAttribPointer(posHandle, 4, GLES20.GL_FLOAT, false, 16, movilBuffer);
                    GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, movilPoints.length / 4);
                }
                break;

            case 4:
                if (!MainActivity.facil) {
                    GLES20.glUniformMatrix4fv(viewProjHandle, 1, false, Mando.projection, 0);

                    GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, Textures.textures[Textures.TUTORIAL]);
                    GLES20.glUniform1f(alphaHandle, .5f);

                    GLES20.glVertexAttribPointer(posHandle, 4, GLES20.GL_FLOAT, false, 16, dedoBuffer);
                    // Steps 4 and 5 move the hand sideways. x is the joystick centre plus handX
                    // limited to ±0.2, and y is fixed 0.2 below the centre. handX falls in step 4
                    // and rises in step 5, so the two sweeps run in opposite directions.
                    GLES20.glUniform2f(movHandle, Mando.joystickCentro.x + MainActivity.clamp(handX, -0.2f, 0.2f), Mando.joystickCentro.y - 0.2f);
                    GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, dedoPoints.length / 4);
                } else {

                    Matrix.setIdentityM(viewProj, 0);
                    Matrix.translateM(viewProj, 0, 0, 0, -2.5f);
                    // Here the quad rolls about the z axis. tiltAngle runs from 20 down to -60 and
                    // wraps; limited to -30..0, it stays at 0 for 20 calls, turns to -30 over 30
                    // calls, and holds there for 30 calls.
                    Matrix.rotateM(viewProj, 0, -MainActivity.clamp(tiltAngle, -30, 0), 0, 0, 1);
                    Matrix.translateM(viewProj, 0, 0, 0.2f, 2.5f);
                    Matrix.multiplyMM(viewProj, 0, Mando.projection2, 0, viewProj, 0);
                    GLES20.glUniformMatrix4fv(viewProjHandle, 1, false, viewProj, 0);

                    GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, Textures.textures[Textures.TUTORIAL]);
                    GLES20.glUniform1f(alphaHandle, .5f);

                    GLES20.glUniform2f(movHandle, 0, 0);
                    GLES20.glVertexAttribPointer(posHandle, 4, GLES20.GL_FLOAT, false, 16, movilBuffer);
                    GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, movilPoints.length / 4);
                }
                break;

            case 5:
                if (!MainActivity.facil) {
                    GLES20.glUniformMatrix4fv(viewProjHandle, 1, false, Mando.projection, 0);

                    GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, Textures.textures[Textures.TUTORIAL]);
                    GLES20.glUniform1f(alphaHandle, .5f);

                    GLES20.glVertexAttribPointer(posHandle, 4, GLES20.GL_FLOAT, false, 16, dedoBuffer);
                    GLES20.glUniform2f(movHandle, Mando.joystickCentro.x + MainActivity.clamp(handX, -0.2f, 0.2f), Mando.joystickCentro.y - 0.2f);
                    GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, dedoPoints.length / 4);
                } else {

                    Matrix.setIdentityM(viewProj, 0);
                    Matrix.translateM(viewProj, 0, 0, 0, -2.5f);
                    // Mirror of step 4: tiltAngle rises from -20 to 60 and wraps, limited to
                    // 0..30, so the roll goes the other way.
                    Matrix.rotateM(viewProj, 0, -MainActivity.clamp(tiltAngle, 0, 30), 0, 0, 1);
                    Matrix.translateM(viewProj, 0, 0, 0.2f, 2.5f);
                    Matrix.multiplyMM(viewProj, 0, Mando.projection2, 0, viewProj, 0);
                    GLES20.glUniformMatrix4fv(viewProjHandle, 1, false, viewProj, 0);

                    GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, Textures.textures[Textures.TUTORIAL]);
                    GLES20.glUniform1f(alphaHandle, .5f);

                    GLES20.glUniform2f(movHandle, 0, 0);
                    GLES20.glVertexAttribPointer(posHandle, 4, GLES20.GL_FLOAT, false, 16, movilBuffer);
                    GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, movilPoints.length / 4);
                }
                break;

            // Step 6 draws no quad; only its text is shown.
            case 6:

                break;
        }


        // Turns the attribute array off again before whatever draws next.
        GLES20.glDisableVertexAttribArray(posHandle);
        GLES20.glDisable(GLES20.GL_BLEND);
    }

    /**
     * textoPuesto marks that the current step has already written its text, so each step sets its
     * text once, and every step change clears the flag. texto2 keeps the last text put in
     * tutorialT2, so that widget is updated only when the text changes.
     */
    private static boolean textoPuesto = false;
    private static String texto2 = "";
    /**
     * cont counts qualifying calls within a step and also the closing delay in step 6. cont2
     * counts the ten-call wait at the start of each step, which drawTutorial also checks.
     */
    private static int cont = 0, cont2 = 0;
    /**
     * Direction of the last correction prompt in step 3, read by drawTutorial to choose the tilt
     * range.
     */
    private static boolean up = false;

    //Funcion que controla las diferentes fases del tutorial
    public static void setTutorial(Context context) {

        // Each call handles only the current step. Each step begins by incrementing cont2 and
        // returning for ten calls; each forward move clears both texts, resets textoPuesto and
        // sets cont2 back to 0.
        switch (paso) {

            case -1:
                if (cont2 < 10) {
                    cont2++;
                    return;
                }
                if (MainActivity.facil) {
                    if (!textoPuesto) {
                        String string = context.getString(R.string.tutorial_1);
                        // The resource text holds the placeholder xxx, replaced by
                        // MainActivity.dispositivo; every text set in a MainActivity.facil branch
                        // that holds xxx gets the same substitution.
                        MainActivity.tutorialT.setText(string.replace("xxx", MainActivity.dispositivo));
                        MainActivity.tutorialT2.setText("");
                        textoPuesto = true;
                    }

                    // Counts calls where |orientations[1]| is under 20 and |orientations[2]| lies
                    // strictly between 45 and 90. Any call outside those limits resets the count,
                    // so the pose must be held without a break.
                    if (Math.abs(MainActivity.orientations[1])<20 && Math.abs(MainActivity.orientations[2])<90 && Math.abs(MainActivity.orientations[2])>45) cont++;
                    else cont = 0;

                    // cont must pass 60, so 61 qualifying calls in a row are needed.
                    if (cont > 60) {
                        cont = 0;
                        float val = MainActivity.orientations[2];
                        // Making val negative drops the sign of orientations[2]: 70 and -70 both
                        // give val -70 and angleXEje 20, while 50 gives 40. Since |val| lies
                        // between 45 and 90, val + 90 lies between 0 and 45, and the clamp caps it
                        // at 40.
                        if (val > 0) val = -val;
                        Avion.angleXEje = MainActivity.clamp(val + 90, -40, 40);
                        textoPuesto = false;
                        paso++;
                        MainActivity.tutorialT.setText("");
                        MainActivity.tutorialT2.setText("");
                        cont2 = 0;
                    }
                }
                break;

            case 0:
                if (cont2 < 10) {
                    cont2++;
                    return;
                }

                if (!textoPuesto) {

                    MainActivity.tutorialT.setText(R.string.tutorial0);
                    MainActivity.tutorialT2.setText("");
                    textoPuesto = true;
                }

                // Step 0 ends once Mando.palanca.y rises above -0.65.
                if (Mando.palanca.y > -.65f) {
                    textoPuesto = false;
                    paso++;
                    MainActivity.tutorialT.setText("");
                    MainActivity.tutorialT2.setText("");
                    cont2 = 0;
                }

                // Runs on every call after the wait. Starting from the -1.35 set by reiniciar, it
                // takes 115 calls to pass -0.2, where it restarts.
                handY += .01f;
                if (handY > -0.2f) handY = -1.35f;
                break;

            case 1:

                if (cont2 < 10) {
                    cont2++;
                    return;
                }

                if (!textoPuesto) {

                    MainActivity.tutorialT.setText(R.string.tutorial1);
                    MainActivity.tutorialT2.setText("");
                    textoPuesto = true;
                }

                // Step 1 advances once MainActivity.va exceeds 0.25. handY goes back to -1.35,
                // which is below -0.3, so step 2 wraps it to 0.3 on its first animation call.
                if (MainActivity.va > .25f) {
                    textoPuesto = false;
                    paso++;
                    MainActivity.tutorialT.setText("");
                    MainActivity.tutorialT2.setText("");

                    handY = -1.35f;
                    cont2 = 0;
                }

                // If palanca.y drops back below -0.65, the tutorial returns to step 0. This check
                // runs after the forward one, so a call that meets both ends in step 0.
                if (Mando.palanca.y < -.65f) {
                    textoPuesto = false;
                    MainActivity.tutorialT.setText("");
                    MainActivity.tutorialT2.setText("");
                    paso = 0;
                    cont2 = 0;
                }

                break;

            case 2:

                if (cont2 < 10) {
                    cont2++;
                    return;
                }
                if (!MainActivity.facil) {
                    if (!textoPuesto) {

                        MainActivity.tutorialT.setText(R.string.tutorial2);
                        MainActivity.tutorialT2.setText("");
                        textoPuesto = true;
                    }

                    // Moves the hand down by 0.01 per call from 0.3, wrapping at -0.3.
                    handY -= .01f;
                    if (handY < -0.3f) handY = .3f;
                } else {

                    if (!textoPuesto) {
                        String string = context.getString(R.string.tutorialF2);
                        MainActivity.tutorialT.setText(string.replace("xxx", MainActivity.dispositivo));
                        MainActivity.tutorialT2.setText("");
                        textoPuesto = true;
                    }

                    tiltAngle -= 1f;
                    if (tiltAngle < -70) tiltAngle = 50f;
                }

                // Both modes leave step 2 the same way: once Avion.colision.y is more than 8 above
                // the value Montanas.getAltura returns at its x and z.
                if (Avion.colision.y - Montanas.getAltura(Avion.colision.x, Avion.colision.z) > 8f) {
                    textoPuesto = false;
                    paso++;
                    cont2 = 0;
                    MainActivity.tutorialT.setText("");
                    MainActivity.tutorialT2.setText("");
                }

                break;

            case 3:

                if (cont2 < 10) {
                    cont2++;
                    return;
                }
                if (!MainActivity.facil) {
                    if (!textoPuesto) {

                        MainActivity.tutorialT.setText(R.string.tutorial3);
                        textoPuesto = true;
                    }

                    String string;
                    int color;

                    // Avion.angleX must stay in the -35 to -25 band. Above it the text asks for
                    // more, below it for less, and only inside it does cont grow; any call outside
                    // resets cont.
                    if (Avion.angleX > -25) {

                        string = context.getString(R.string.inclinaMas);
                        color = Color.RED;

                        // handY falls here and rises in the next branch, so the hand sweeps down
                        // for one prompt and up for the other.
                        handY -= .01f;
                        if (handY < -0.3f) handY = .3f;
                        cont = 0;
                        up = true;
                    } else if (Avion.angleX < -35) {
                        string = context.getString(R.string.inclinaMenos);
                        color = Color.RED;

                        handY += .01f;
                        if (handY > 0.3f) handY = -.3f;
                        cont = 0;

                    } else {
                        string = context.getString(R.string.inclinaOK);
                        color = Color.GREEN;
                        cont++;
                    }

                    // texto2 carries the previous text across calls, so the widget's text and
                    // colour are set only on a change.
                    if (!string.equals(texto2)) {
                        MainActivity.tutorialT2.setText(string);
                        MainActivity.tutorialT2.setTextColor(color);
                    }
                    texto2 = string;
                } else {
                    if (!textoPuesto) {
                        String string = context.getString(R.string.tutorialF3);
                        MainActivity.tutorialT.setText(string.replace("xxx", MainActivity.dispositivo));
                        textoPuesto = true;
                    }

                    String string;
                    int color;

                    if (Avion.angleX > -25) {

                        string = context.getString(R.string.inclinaMas);
                        color = Color.RED;

                        // tiltAngle sweeps down here and up in the next branch, and up records
                        // which branch ran, for the clamp range chosen in drawTutorial.
                        tiltAngle -= 1f;
                        if (tiltAngle < -70) tiltAngle = 50f;
                        up = true;
                        cont = 0;
                    } else if (Avion.angleX < -35) {
                        string = context.getString(R.string.inclinaMenos);
                        color = Color.RED;

                        tiltAngle += 1f;
                        if (tiltAngle > 70) tiltAngle = -50f;
                        up = false;
                        cont = 0;

                    } else {
                        // Inside the band the quad is drawn level.
                        tiltAngle = 0f;
                        string = context.getString(R.string.inclinaOK);
                        color = Color.GREEN;
                        cont++;
                    }

                    if (!string.equals(texto2)) {
                        MainActivity.tutorialT2.setText(string);
                        MainActivity.tutorialT2.setTextColor(color);
                    }
                    texto2 = string;
                }

                // Exit shared by both modes. cont reaches 240 only after that many in-band calls
                // in a row, because every out-of-band call sets it to 0.
                if (cont >= 240) {
                    textoPuesto = false;
                    MainActivity.tutorialT.setText("");
                    MainActivity.tutorialT2.setText("");
                    paso++;
                    cont2 = 0;
                }
                break;

            case 4:

                if (cont2 < 10) {
                    cont2++;
                    return;
                }
                if (!MainActivity.facil) {
                    if (!textoPuesto) {

                        MainActivity.tutorialT.setText(R.string.tutorial4);
                        MainActivity.tutorialT2.setText("");
                        textoPuesto = true;
                        // Baseline for the turn, recorded once on the first call after the wait.
                        angleY = Avion.angleY;
                    }

                    handX -= .01f;
                    if (handX < -0.3f) handX = .3f;

                    // Step 4 ends when Avion.angleY has fallen more than 60 below the baseline,
                    // for example from 10 to below -50.
                    if (angleY - Avion.angleY > 60) {

                        textoPuesto = false;
                        MainActivity.tutorialT.setText("");
                        MainActivity.tutorialT2.setText("");
                        paso++;
                        cont2 = 0;
                    }
                } else {
                    if (!textoPuesto) {
                        String string = context.getString(R.string.tutorialF4);
                        MainActivity.tutorialT.setText(string.replace("xxx", MainActivity.dispositivo));
                        MainActivity.tutorialT2.setText("");
                        textoPuesto = true;
                        angleY = Avion.angleY;
                    }
                    // tiltAngle runs from 20 to -60 and wraps; drawTutorial shows it as a roll
                    // limited to -30..0.
                    tiltAngle -= 1f;
                    if (tiltAngle < -60) tiltAngle = 20f;

                    String string;

                    if (aExc) {
                        // The warning has xxx replaced by MainActivity.dispositivo and is shown in
                        // red; an empty string clears it.
                        string = context.getString(R.string.noGires).replace("xxx", MainActivity.dispositivo);
                    } else {
                        string = "";
                    }

                    if (!string.equals(texto2)) {
                        MainActivity.tutorialT2.setText(string);
                        MainActivity.tutorialT2.setTextColor(Color.RED);
                    }
                    texto2 = string;

                    // Here the drop in Avion.angleY must exceed 100 rather than 60.
                    if (angleY - Avion.angleY > 100) {

                        textoPuesto = false;
                        MainActivity.tutorialT.setText("");
                        MainActivity.tutorialT2.setText("");
                        paso++;
                        cont2 = 0;
                    }
                }
                break;

            case 5:

                if (cont2 < 10) {
                    cont2++;
                    return;
                }
                if (!MainActivity.facil) {
                    if (!textoPuesto) {

                        MainActivity.tutorialT.setText(R.string.tutorial5);
                        MainActivity.tutorialT2.setText("");
                        textoPuesto = true;
                        // Fresh baseline for step 5, where Avion.angleY has to rise instead of
                        // fall.
                        angleY = Avion.angleY;
                    }

                    handX += .01f;
                    if (handX > 0.3f) handX = -.3f;

                    // Ends when Avion.angleY has risen more than 60 above the baseline, for
                    // example from -50 to above 10.
                    if (angleY - Avion.angleY < -60) {

                        textoPuesto = false;
                        MainActivity.tutorialT.setText("");
                        MainActivity.tutorialT2.setText("");
                        paso++;
                        cont2 = 0;
                    }
                } else {
                    if (!textoPuesto) {
                        String string = context.getString(R.string.tutorialF5);
                        MainActivity.tutorialT.setText(string.replace("xxx", MainActivity.dispositivo));
                        MainActivity.tutorialT2.setText("");
                        textoPuesto = true;
                        angleY = Avion.angleY;
                    }
                    tiltAngle += 1f;
                    if (tiltAngle > 60) tiltAngle = -20f;

                    String string;

                    if (aExc) {
                        string = context.getString(R.string.noGires).replace("xxx", MainActivity.dispositivo);
                    } else {
                        string = "";
                    }

                    if (!string.equals(texto2)) {
                        MainActivity.tutorialT2.setText(string);
                        MainActivity.tutorialT2.setTextColor(Color.RED);
                    }
                    texto2 = string;

                    // The easy mode asks angleY to rise by more than 100, the normal mode above by
                    // more than 60.
                    if (angleY - Avion.angleY < -100) {

                        textoPuesto = false;
                        MainActivity.tutorialT.setText("");
                        MainActivity.tutorialT2.setText("");
                        paso++;
                        cont2 = 0;
                    }
                }
                break;

            case 6:

                if (cont2 < 10) {
                    cont2++;
                    return;
                }
                if (!textoPuesto) {

                    MainActivity.tutorialT.setText(R.string.tutorial6);
                    MainActivity.tutorialT2.setText("");
                    textoPuesto = true;
                    // On entering the final step, clears MainActivity.tutorialDato, puts false
                    // under the key tutorialDato through MainActivity.escribir and applies it,
                    // then sets a fully transparent SRC_ATOP colour filter on the tutorial view's
                    // background.
                    cont = 0;

                    MainActivity.tutorialDato = false;
                    MainActivity.escribir.putBoolean("tutorialDato", false);
                    MainActivity.escribir.apply();

                    MainActivity.tutorial.getBackground().setColorFilter(Color.argb(0, 0, 0, 0), PorterDuff.Mode.SRC_ATOP);
                }
                // Once the text is up, cont keeps counting; after it passes 240, each further call
                // runs MainActivity.parar2 and then MainActivity.menu.
                cont++;
                if (cont > 240) {
                    MainActivity.parar2();
                    MainActivity.menu();
                }
                break;

        }
    }

    //Esta funcion reinicia el tutorial
    public static void reiniciar() {
        // Puts the hand offsets, counters and text state back to their start values before a run.
        // The first step depends on MainActivity.facil: -1 when it is set and 0 otherwise, so only
        // that mode goes through the orientation step.
        handX = 0f;
        handY = -1.35f;
        cont = 0;
        cont2 = 0;
        if (!MainActivity.facil) paso = 0;
        else paso = -1;
        textoPuesto = false;
        texto2 = "";
        // The warning widget starts in black; steps 3 to 5 recolour it as they set warnings.
        MainActivity.tutorialT2.setTextColor(Color.BLACK);
    }

}
