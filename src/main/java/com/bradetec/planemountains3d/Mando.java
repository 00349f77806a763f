/*
 * Draws the on-screen flight controls and turns their positions into flight and engine values. The
 * controls are a stick on a base and a lever on a second base, all textured quads drawn with one
 * small shader program. init builds the program and looks up its handles. projection must then run
 * with the current radio before anything is drawn, since it sets the ortho matrix and places the
 * stick centre and lever column. The setJoystick variants and resetJoystick store a stick offset
 * and copy it into Avion.timonGiroMax and Avion.elevadorGiroMax, while setPalanca and setMotor
 * turn the lever height into vMax, vangleH and the motor sound's rate and volume.
 */
package com.bradetec.planemountains3d;

import android.graphics.PointF;
import android.opengl.GLES20;
import android.opengl.Matrix;
import android.util.Log;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

public class Mando {

    static int program;
    static int viewProjHandle;
    static int posHandle;
    static int movHandle;
    static int textureHandle;
    static int alphaHandle;

    static final byte CAMARA=1;
    static final byte JOYSTICK=2;
    static final byte PALANCA=3;

    private static float giro;

    /**
     * Each row of four floats is one vertex as x, y, u, v, and the shader reads u, v from pos.zw;
     * the four vertices form one triangle strip.
     */
    private static final float[] joystickPoints = {-0.15f, -0.3f, 0f, 1f, -0.15f, 0.3f, 0f, 0f, 0.15f, -0.3f, 0.5f, 1f, 0.15f, 0.3f, 0.5f, 0f};
    private static final float[] joystick2Points = {-0.2f, -0.2f, 0f, 0.5f, -0.2f, 0.2f, 0f, 0, 0.2f, -0.2f, 0.5f, 0.5f, 0.2f, 0.2f, 0.5f, 0};
    private static final float[] palancaPoints = {-0.1f, -0.05f, 0.5f, 0.25f, -0.1f, 0.05f, 0.5f, 0f, 0.1f, -0.05f, 1f, 0.25f, 0.1f, 0.05f, 1f, 0};
    private static final float[] soportePoints = {-0.15f, -0.25f, 0.5f, 1f, -0.15f, 0.25f, 0.5f, 0.25f, 0.15f, -0.25f, 1f, 1f, 0.15f, 0.25f, 1f, 0.25f};

    private static final FloatBuffer joystickBuffer;
    private static final FloatBuffer joystick2Buffer;
    private static final FloatBuffer palancaBuffer;
    private static final FloatBuffer soporteBuffer;
    /**
     * projection spans -radio..radio across and -1..1 up, so every control position below is in
     * these units.
     */
    static final float[] projection = new float[4 * 4];
    static final float[] projection2 = new float[4 * 4];
    private static final float[] volante = new float[4 * 4];
    private static final float[] volanteProj = new float[4 * 4];
    private static PointF joystick = new PointF();
    static PointF joystickCentro = new PointF(), palanca=new PointF();
    private static float joystickX, joystickY;
    static float radio;
    static float X2, Y2;
    static double angulo;
    /**
     * draw returns at once when this is 0, and the shader receives min(alpha, 1), so any value of
     * 1 or above draws the controls at full texture opacity.
     */
    static float alpha=5;
    static float sens=0.5f, sensP=1;
    /**
     * While true, setPalancaTouch accepts only a touch within 0.15 of the lever's current height;
     * after the first accepted touch, any height is taken.
     */
    static boolean primero=true;
    public static final String vertexShaderCode =
            "uniform mat4 viewProj;uniform vec2 mov;attribute vec4 pos;varying vec2 v_texCoords;void main(){vec4 pos2=vec4(pos.x+mov.x,pos.y+mov.y,0.0,1.0);v_texCoords.xy=pos.zw;gl_Position=viewProj*pos2;}";
    public static final String fragmentShaderCode =
            "precision mediump float;uniform sampler2D texture;varying vec2 v_texCoords;uniform float alpha;void main(){vec2 tex=texture2D(texture,v_texCoords).ra;gl_FragColor=vec4(vec3(tex.r),tex.g*alpha);}";
    static {
        // Each buffer is direct and in native byte order so GLES20 can read it, and position is
        // reset to 0 after the put so drawing starts at the first vertex.
        ByteBuffer b = ByteBuffer.allocateDirect(joystickPoints.length * 4);
        b.order(ByteOrder.nativeOrder());
        joystickBuffer = b.asFloatBuffer();
        joystickBuffer.put(joystickPoints);
        joystickBuffer.position(0);
        b = ByteBuffer.allocateDirect(joystick2Points.length * 4);
        b.order(ByteOrder.nativeOrder());
        joystick2Buffer = b.asFloatBuffer();
        joystick2Buffer.put(joystick2Points);
        joystick2Buffer.position(0);
        b = ByteBuffer.allocateDirect(palancaPoints.length * 4);
        b.order(ByteOrder.nativeOrder());
        palancaBuffer = b.asFloatBuffer();
        palancaBuffer.put(palancaPoints);
        palancaBuffer.position(0);
        b = ByteBuffer.allocateDirect(soportePoints.length * 4);
        b.order(ByteOrder.nativeOrder());
        soporteBuffer = b.asFloatBuffer();
        soporteBuffer.put(soportePoints);
        soporteBuffer.position(0);
    }

    /**
     * Needs a current GL context. Failures are only logged and setup continues, so a failed step
     * leaves 0 or -1 handles that draw still uses.
     */
    public static void init()
    {
        int vertexShader = GLES20.glCreateShader(GLES20.GL_VERTEX_SHADER);
        if(vertexShader==0){Log.e("JOYSTICK","Creating vertexShader");}
        GLES20.glShaderSource(vertexShader, vertexShaderCode);
        GLES20.glCompileShader(vertexShader);
        int[] params=new int[1];
        GLES20.glGetShaderiv(vertexShader, GLES20.GL_COMPILE_STATUS, params, 0);
        if (params[0] == 0) {Log.e("JOYSTICK","Compiling vertexShader");}

        int fragmentShader = GLES20.glCreateShader(GLES20.GL_FRAGMENT_SHADER);
        if(fragmentShader==0){Log.e("JOYSTICK","Creating fragmentShader");}
        GLES20.glShaderSource(fragmentShader, fragmentShaderCode);
        GLES20.glCompileShader(fragmentShader);
        GLES20.glGetShaderiv(fragmentShader, GLES20.GL_COMPILE_STATUS, params, 0);
        if (params[0] == 0) {Log.e("JOYSTICK","Compiling fragmentShader");}

        program = GLES20.glCreateProgram();
        if(program==0){Log.e("JOYSTICK","Creating program");}
        GLES20.glAttachShader(program, vertexShader);
        GLES20.glAttachShader(program, fragmentShader);
        GLES20.glLinkProgram(program);
        GLES20.glGetProgramiv(program, GLES20.GL_LINK_STATUS, params, 0);
        if (params[0] == 0) {Log.e("JOYSTICK","Compiling program");}

        viewProjHandle = GLES20.glGetUniformLocation(program, "viewProj");
        posHandle = GLES20.glGetAttribLocation(program, "pos");
        movHandle = GLES20.glGetUniformLocation(program, "mov");
        textureHandle = GLES20.glGetUniformLocation(program, "texture");
        alphaHandle = GLES20.glGetUniformLocation(program, "alpha");
    }

    /**
     * Also puts the stick back at its centre. Example: radio 1.5 gives a stick centre x of -0.9
     * and a lever x of 1.35.
     */
    public static void projection(float radio){
        Mando.radio=radio;
        joystickCentro.x=-radio+0.6f;
        joystickCentro.y=-0.4f;
        joystick.x=joystickCentro.x;
        joystick.y=joystickCentro.y;
        palanca.x=radio-0.15f;

        Matrix.orthoM(projection, 0,-radio, radio, -1,1, -5,5);
        Matrix.frustumM(projection2, 0,-radio*0.75f, radio*0.75f,-1,0.5f, 0.5f, 4);
    }

    /**
     * Takes the touch offset from the centre, scales it by sens, and clamps it to ±0.1. Example:
     * with sens 0.5, a touch 0.3 right of centre gives 0.15, which is clamped to 0.1. That yields
     * giro 30 degrees and timonGiroMax 45.
     */
    public static void setJoystick(float x, float y){
        x-=joystickCentro.x;
        y-=joystickCentro.y;
        x=Math.max(sens*x,-0.1f);
        x=Math.min(x,0.1f);
        y=Math.max(sens*y,-0.1f);
        y=Math.min(y,0.1f);
        joystickX=x;
        joystickY=y;
        joystick.x=joystickCentro.x+joystickX;
        joystick.y=joystickCentro.y+joystickY;
        giro=joystickX*300;
        X2=joystickX;
        Y2=joystickY;
        Avion.timonGiroMax=X2*450;
        Avion.elevadorGiroMax=Y2*450;
    }

    /**
     * Scales each input by 0.1 with no clamp, so ±1 reaches the same ±0.1 limit that touch input
     * is clamped to, and larger inputs go past it.
     */
    public static void setJoystickControl(float x, float y){
        joystickX=x*0.1f;
        joystickY=y*0.1f;
        joystick.x=joystickCentro.x+joystickX;
        joystick.y=joystickCentro.y+joystickY;
        giro=joystickX*300;
        X2=joystickX;
        Y2=joystickY;
        Avion.timonGiroMax=X2*450;
        Avion.elevadorGiroMax=Y2*450;
    }

    /**
     * Only lower limits apply, keeping the centre at x ≥ -radio+0.5 and y ≥ -0.5.
     */
    public static void setJoystickCentro(float x, float y){
        x=Math.max(-radio+0.6f-0.1f,x);
        y=Math.max(-0.5f,y);
        joystickCentro.x=x;
        joystickCentro.y=y;
    }

    public static void setJoystick(){
        //centrado
        joystickX=MainActivity.filtro(0,joystickX,Math.min(0.001f+Math.abs(joystickX)*0.1f,0.1f));
        joystickY=MainActivity.filtro(0,joystickY,Math.min(0.001f+Math.abs(joystickY)*0.1f,0.1f));
        joystick.x=joystickCentro.x+joystickX;
        joystick.y=joystickCentro.y+joystickY;
        giro=joystickX*300;
        X2=joystickX;
        Y2=joystickY;
        Avion.timonGiroMax=X2*450;
        Avion.elevadorGiroMax=Y2*450;
    }

    /**
     * Zeroes the stick at once, which also sets both Avion limits to 0.
     */
    public static void resetJoystick(){
        joystickX=0;
        joystickY=0;
        joystick.x=joystickCentro.x+joystickX;
        joystick.y=joystickCentro.y+joystickY;
        giro=joystickX*300;
        X2=joystickX;
        Y2=joystickY;
        Avion.timonGiroMax=X2*450;
        Avion.elevadorGiroMax=Y2*450;
    }

    /**
     * Clamps the lever height to -0.9..-0.6, the range setMotor maps to engine values.
     */
    public static void setPalanca(float y){
        y=Math.max(y,-0.9f);
        y=Math.min(y,-0.6f);
        palanca.y=y;
    }

    public static void setPalancaTouch(float y){
        y=Math.max(y,-0.9f);
        y=Math.min(y,-0.6f);
        if(Math.abs(palanca.y-y)<0.15f||!primero){
            palanca.y=y;
            primero=false;
        }
    }

    public static void setMotor(){
        // Maps the lever height to f. At -0.9, f is 0. At -0.6, (0.3*208.33333)*0.01675 ≈ 1.047,
        // so the vangleH target runs from 5 to about 109.7.
        float f=((palanca.y+0.9f)*208.33333f)*0.01675f;
        MainActivity.vMax=(GLRenderer.presc*f);
        Avion.vangleH=MainActivity.filtroExp(5+f*100,Avion.vangleH,0.025f);
        // (vangleH-5)/125 peaks near 0.8375, so motor_freq stays within 0.5..about 0.919. Volume
        // is 0.375*freq², which is 0.09375 at the lowest setting.
        MainActivity.motor_freq=Math.min((Avion.vangleH-5)/125f,1);
        MainActivity.motor_freq=0.5f+MainActivity.motor_freq*0.5f;
        MainActivity.motor_vol=MainActivity.motor_freq*0.375f*MainActivity.motor_freq;
        MainActivity.sonidosConst.setRate(MainActivity.motor,MainActivity.motor_freq);
        MainActivity.sonidosConst.setVolume(MainActivity.motor,MainActivity.motorAgua*MainActivity.volDist*MainActivity.motor_vol,MainActivity.motorAgua*MainActivity.volDist*MainActivity.motor_vol);

    }

    /**
     * Puts the lever at the bottom. Unless Avion.roto is set, it also applies idle values at once:
     * vMax 0, vangleH 5, and freq 0.5 with volume 0.1875.
     */
    public static void setPalancaMin(){
        palanca.y=-0.9f;
        if(!Avion.roto) {
            MainActivity.vMax=(GLRenderer.presc*0);
            Avion.vangleH=5;
            MainActivity.motor_freq=Math.min(0,1);
            MainActivity.motor_freq=0.5f+MainActivity.motor_freq*0.5f;
            MainActivity.motor_vol=MainActivity.motor_freq*0.375f;
            MainActivity.sonidosConst.setRate(MainActivity.motor,MainActivity.motor_freq);
            if(!Avion.roto) {
                MainActivity.sonidosConst.setVolume(MainActivity.motor, MainActivity.motorAgua * MainActivity.volDist * MainActivity.motor_vol, MainActivity.motorAgua * MainActivity.volDist * MainActivity.motor_vol);
            }
        }
    }

    public static void draw(){
        // An alpha of zero skips everything below, including the blend disable at the end.
        if(alpha==0){return;}
        Matrix.setIdentityM(volante,0);
        // Places the pivot at the centre's x and the stick's current y less 0.05. The -90 degree
        // turn stands the quad upright, and giro tilts it with the x offset.
        Matrix.translateM(volante,0,joystickCentro.x,joystick.y-0.05f,0);
        Matrix.rotateM(volante,0,-90-giro,0,0, 1);
        Matrix.translateM(volante,0,-0.05f,0,0);
        // Premultiplying by projection lets the stick use volanteProj alone as viewProj, with mov
        // left at zero. The result goes to its own array, as it may not overlap an operand.
        Matrix.multiplyMM(volanteProj, 0, projection, 0, volante, 0);

        GLES20.glUseProgram(program);
        GLES20.glUniform1f(alphaHandle,Math.min(alpha,1));
        GLES20.glUniform1i(textureHandle, 0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, Textures.textures[Textures.MANDOS]);
        GLES20.glEnableVertexAttribArray(posHandle);

        // When MainActivity.facil is set, the stick and its base are left out, but the lever is
        // drawn either way.
        if(!MainActivity.facil) {
            //cogida de soporte
            GLES20.glUniformMatrix4fv(viewProjHandle, 1, false, projection, 0);
            GLES20.glVertexAttribPointer(posHandle, 4, GLES20.GL_FLOAT, false, 16, soporteBuffer);
            // This base follows the stick centre rather than the moved stick, so only the stick
            // itself shifts with input.
            GLES20.glUniform2f(movHandle, joystickCentro.x, joystickCentro.y - 0.05f);
            GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, soportePoints.length/4);
            //joystick
            GLES20.glUniformMatrix4fv(viewProjHandle, 1, false, volanteProj, 0);
            GLES20.glVertexAttribPointer(posHandle, 4, GLES20.GL_FLOAT, false, 16, joystickBuffer);
            GLES20.glUniform2f(movHandle, 0, 0);
            GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, joystickPoints.length/4);
        }
        //soporte palanca
        GLES20.glUniformMatrix4fv(viewProjHandle, 1, false, projection, 0);
        GLES20.glVertexAttribPointer(posHandle, 4, GLES20.GL_FLOAT, false, 16, soporteBuffer);
        // The lever base stays fixed at y -0.75, the middle of the lever's -0.9..-0.6 travel.
        GLES20.glUniform2f(movHandle, radio-0.15f, -0.75f);
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, soportePoints.length/4);
        GLES20.glVertexAttribPointer(posHandle, 4, GLES20.GL_FLOAT, false, 16, palancaBuffer);
        GLES20.glUniform2f(movHandle, palanca.x, palanca.y);
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, palancaPoints.length/4);
        GLES20.glDisableVertexAttribArray(posHandle);

        // The tutorial is drawn on top of the controls before blending is switched off.
        if(MainActivity.modo==2){Tutorial.drawTutorial();}

        // Blending is switched off here but never switched on in this code, so it is left disabled
        // for whatever draws next.
        GLES20.glDisable(GLES20.GL_BLEND);
    }

}
