package com.bradetec.planemountains3d;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import java.util.Locale;

public class MainActivity extends Activity implements View.OnTouchListener, View.OnClickListener, SeekBar.OnSeekBarChangeListener, InputManagerCompat.InputDeviceListener {
    static double AngleX, AngleY, AngleYDir;
    static float CL2, VL2, VLAgua, X, Y, Z0;
    static float angleX, angleY, angleZ, angleZIdeal, camaraDistY, camaraDotMontaña;
    static boolean colAgua;
    static int colAguaN;
    static boolean colision;
    static byte contador;
    static Context context;
    static float d, d0;
    private static DisplayMetrics display;
    static int explosion;
    static float fps;
    static boolean fps30;
    static float fpsA;
    static boolean fpsDraw;
    static int fpsLow;
    static MediaPlayer ganar;
    static LinearLayout ganarLienzo;
    static GLSurfaceView glsv;
    static int golpe, golpe_nieve;
    static float isustSuelo;
    static FrameLayout juegoLienzo, menuLienzo;
    static int mojado, motor;
    static float motorAgua, motor_freq, motor_vol;
    static MediaPlayer musica;
    static int pCamara;
    static float pCamaraX, pCamaraY;
    static int pasar;
    static boolean play;
    static int repX, repZ, roce, roceAgua;
    static boolean salir;
    static SoundPool sonidos, sonidosConst;
    static int splash;
    static boolean splash1;
    static double t;
    static TextView texto;
    static long tt;
    static Button tutorial;
    static boolean tutorialDato;
    static float vArbusto, vGiro, vGiroX, vGiroY, vGiroZ, vMax, vOla2, va, va2;
    static float vangleX, vangleXMando, vangleX_1, vangleY, vangleYMando, vangleY_1, vg, vi, viAnt;
    static int viento;
    static float vlx, vlz, vmlx, vmlz, vmrx, vmrz, vmx, vmz, volDist, volSonido, vpayMax, vy, yc;
    final static Handler mHandler = new Handler();
    final static Handler mHandlerBm = new Handler();
    static boolean stop = true;
    private static int CIUDAD_L;

    static {
        // Picks the city layout once per process: about 35% for 0, 35% for 1, 25% for 2 and 5% for
        // 3, from the cut points 0.35, 0.7 and 0.95.
        double random = Math.random();
        if (random < 0.35)
            CIUDAD_L = 0;
        else if (random < 0.7)
            CIUDAD_L = 1;
        else if (random < 0.95)
            CIUDAD_L = 2;
        else
            CIUDAD_L = 3;
    }

    /**
     * Chosen once when the class loads: true with about 60% chance, and fixed for the rest of the
     * process.
     */
    static final boolean atardecerPlaya = Math.random() > 0.4;
    static final ImageButton[] campo = new ImageButton[2];
    static final ImageButton[] nieve = new ImageButton[2];
    static final ImageButton[] oeste = new ImageButton[2];
    static final ImageButton[] ciudad = new ImageButton[2];
    static boolean jugando = false;
    static boolean debug = false;
    static Bitmap[] estrellas = new Bitmap[4];
    static final byte[] mov = new byte[2];
    static float Z = -15, ZMAX = -50, Zideal = -15, Zedificio = 0, Ad_1 = 0;
    static boolean camaraMov = false;
    static byte camaraMovCont = -1;
    static boolean zoom = false, zoom2 = false;
    static final MotionEvent.PointerCoords[] p = {new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords()};
    /**
     * Masked action codes for a second finger going down: ACTION_POINTER_DOWN (5) with pointer
     * index 0, and the same with index 1 (5 + 1 << 8 = 261).
     */
    static final int[] actionDown = {5, 261};
    /**
     * The matching ACTION_POINTER_UP codes (6 and 6 + 256 = 262) for pointer indices 0 and 1.
     */
    static final int[] actionUp = {6, 262};
    static boolean vpa0 = true;
    private static long Tms = 16;
    static float[] pos2 = new float[3];
    static int divisor = 1;
    static final float[] camara = new float[3];
    static final float[] camaraSombra = new float[3];
    static final float[] camara2 = new float[3];
    static final float[] camaraDir = new float[3];
    static final float[] camaraLuz = new float[4];
    static float viento_vol2 = 0, viento_frec2 = 0, roce_vol2 = 0, roce_frec2 = 0, roceAgua_vol2 = 0;
    static final float[] camara_pantalla = new float[18];
    static final float[] camara_pantalla2 = new float[18];
    /**
     * Six corner points (x, y, z) of a small quad around the camera. Each frame copies them, moves
     * them out to the camera distance and rotates them, so the ground and water test covers the
     * near plane and not just one point.
     */
    static final float[] CAMARA_PANTALLA = {-0.25f, -0.25f, 0, 0, -0.25f, 0, 0.25f, -0.25f, 0, -0.25f, 0.25f, 0, 0, 0.25f, 0, 0.25f, 0.25f, 0};
    static float sensCam = 0.75f;
    static final float[] orientations = new float[3];
    static boolean facil = true, mando = false, repetido = false;
    static int modo = 0, cont3 = 0, cont3Max = 3, Tms2 = 0;
    /**
     * Tmsd is the target frame period in ms, and it may be fractional. Tms is its whole-ms part,
     * used as the post delay. TmsCont carries the remaining fraction from tick to tick.
     */
    static double Tmsd = 16.33f, TmsCont = 16.33f;
    static int cont = 0;
    static double Tms_prom = 0;
    static boolean cont3MaxVar = false;
    static int speed = 0, tutorialCont = 0;
    /**
     * Main game tick, posted on the UI thread. It advances the physics, sound, camera, rings and
     * timers by one step of about 0.01675 s, then asks the GL view to render. All state is static
     * and shared with the renderer classes.
     */
    private final static Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            // Drop any copy already queued, so only one chain of ticks ever runs even if the
            // runnable is posted twice.
            mHandler.removeCallbacks(mRunnable);

            // Reschedule first, so the next tick is already queued even when this one returns
            // early through the error or paused paths.
            mHandler.postDelayed(mRunnable, Tms + Tms2);
            // Fractional delay: with Tmsd 16.33 and Tms 16, each tick adds 0.33. About every third
            // tick the sum passes 1 and that tick waits 17 ms, so the mean period stays near 16.33
            // ms.
            TmsCont = TmsCont + Tmsd - Tms;

            if (TmsCont > 1) {
                TmsCont = TmsCont - 1;
                Tms2 = 1;
            } else
                Tms2 = 0;

            // tt is 0 right after a pause, so the first interval after resuming is not counted; it
            // would span the whole pause.
            if (tt != 0) {
                cont++;
                Tms_prom = Tms_prom + (System.nanoTime() - tt) / 1000000d;
            }

            tt = System.nanoTime();

            // Every 600 frames, nudge the frame delay towards the measured average
            if (cont == 600) {
                cont = 0;
                Tms_prom = Tms_prom / 600;

                // The measured average is compared with 16.75 ms. The correction is half the
                // difference, limited to ±1 ms per window. Example: an average of 17.75 ms gives
                // an error of +0.5, so Tmsd drops by 0.5.
                double error = clamp((Tms_prom - 16.750000) * 0.5, -1, 1);
                // Tmsd stays between 10 and 18 ms, so the loop never runs faster than 100 Hz or
                // slower than about 55 Hz.
                Tmsd = clamp(Tmsd - error, 10, 18);

                Tms = (int) Tmsd;
                Tms_prom = 0;
            }

            if (tutorial != null) {
                // While the tutorial flag is set and the menu shows, the tutorial button blinks
                // with a period of 110 ticks. It is tinted red at tick 55 and cleared at tick 110.
                if (menuLienzo.getVisibility() == View.VISIBLE && tutorialDato) {
                    tutorialCont++;
                    if (tutorialCont == 55)
                        tutorial.getBackground().setColorFilter(Color.argb(224, 255, 128, 128), PorterDuff.Mode.SRC_ATOP);
                    else if (tutorialCont >= 110) {
                        tutorial.getBackground().setColorFilter(Color.argb(0, 0, 0, 0), PorterDuff.Mode.SRC_ATOP);
                        tutorialCont = 0;
                    }
                }
            }

            // The renderer clears vertexImage when it cannot run. This stops music, rendering and
            // the tick, then re-arms the flag so the error dialog is shown only once.
            if (!GLRenderer.vertexImage) {
                musica.pause();
                glsv.onPause();
                juegoLienzo.setVisibility(View.GONE);
                mHandler.removeCallbacks(mRunnable);
                GLRenderer.vertexImage = true;

                new AlertDialog.Builder(context).setIcon(android.R.drawable.ic_delete).setTitle(R.string.tituloError).setMessage(R.string.mensajeError).setPositiveButton(R.string.vale, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface di, int i) {
                        salir();
                    }
                }).show();

            } else if (GLRenderer.ready && !stop) {
                // The looping sounds are started once per play session; after that the code only
                // changes their rate and volume. Wind and both friction loops start silent.
                if (!play) {
                    sonidosConst.play(motor, volDist * motor_vol, volDist * motor_vol, 1, -1, motor_freq);
                    sonidosConst.play(viento, 0, 0, 1, -1, 0.5f);
                    sonidosConst.play(roce, 0, 0, 1, -1, 0.5f);
                    sonidosConst.play(roceAgua, 0, 0, 1, -1, 1.0f);
                    play = true;
                }

                // Movement since the last tick. pos2 holds last tick's position and is shifted
                // together with the position when the world wraps, so wrapping never shows up as a
                // jump here.
                float moveLocalX = Avion.colision.x - pos2[0];
                float moveLocalY = Avion.colision.y - pos2[1];
                float moveLocalZ = Avion.colision.z - pos2[2];

                pos2[0] = Avion.colision.x;
                pos2[1] = Avion.colision.y;
                pos2[2] = Avion.colision.z;

                Avion.direccion.set(moveLocalX, moveLocalY, moveLocalZ);
                float speedLocal = Avion.direccion.getLength();

                float planeDiffY = Math.abs(moveLocalY);

                // Speed in km/h: distance per tick divided by the 0.01675 s tick gives units per
                // second, taken as m/s, then times 3.6. Example: 0.5 per tick gives 107.5.
                vi = 3.6f * speedLocal / 0.01675f;
                // Same speed, but with downward vertical motion left out; only sideways and upward
                // motion count towards the ground impact figure.
                float impactSpeedFrame = 3.6f * (float) Math.sqrt(moveLocalX * moveLocalX + Math.max(moveLocalY, 0) * Math.max(moveLocalY, 0) + moveLocalZ * moveLocalZ) / 0.01675f;

                if (speedLocal > 0) {
                    Avion.direccion.scale(1.0f / speedLocal);
                    // atan only returns values in ±90°. The branches below move the heading into
                    // the right quadrant for z > 0, and handle z == 0, where atan would divide by
                    // zero.
                    AngleYDir = -Math.atan(Avion.direccion.x / Avion.direccion.z);
                    if (Avion.direccion.x < 0 && Avion.direccion.z > 0)
                        AngleYDir = AngleYDir - Math.PI;
                    else if (Avion.direccion.x >= 0 && Avion.direccion.z > 0)
                        AngleYDir = AngleYDir + Math.PI;
                    else if (Avion.direccion.x > 0 && Avion.direccion.z == 0)
                        AngleYDir = Math.PI / 2d;
                    else if (Avion.direccion.x < 0 && Avion.direccion.z == 0)
                        AngleYDir = -Math.PI / 2d;
                    // If the plane moved only vertically, it keeps its own heading.
                    if (Avion.direccion.x == 0 && Avion.direccion.z == 0)
                        AngleYDir = Avion.AngleY;
                } else {
                    Avion.direccion.x = 0;
                    Avion.direccion.y = 0;
                    Avion.direccion.z = 0;
                }

                // A 0/0 inside atan gives NaN; falling back to the plane heading keeps the camera
                // and physics from being poisoned.
                if (Double.isNaN(AngleYDir))
                    AngleYDir = Avion.AngleY;

                float camDX = camara[0] - camara2[0];
                float camDY = camara[1] - camara2[1];
                float camDZ = camara[2] - camara2[2];

                // The result is discarded; only the copy of the camera into camara2 below has an
                // effect.
                Math.sqrt(camDX * camDX + camDY * camDY + camDZ * camDZ);
                camara2[0] = camara[0];
                camara2[1] = camara[1];
                camara2[2] = camara[2];

                float alt2 = Math.max(Avion.colision.y, 0);
                // Air density falls off with the square of altitude: exp(-(0.0015·h)²). It is 1 at
                // sea level and about 0.10 at 1000.
                float airDensity = (float) Math.exp(-(0.0015f * alt2) * (0.0015f * alt2));
                // A slower, linear-exponent fall-off used to scale wind noise and the sink limit:
                // exp(-0.00025·h), about 0.78 at 1000.
                float altitudeFactor = Math.min((float) Math.exp(alt2 * -0.00025), 1);

                float altTer = Water.getAltura(Avion.colision.x, Avion.colision.z);
                float altTerPro = Montauf1as.getAltura(Avion.colision.x, Avion.colision.z);
                float windMin;
                // In landscape 5 the minimum wind noise also depends on the repeated tile and on
                // the z position. On the home tile it fades in as z goes below 250, and above 275
                // it is damped by the depth between the water and terrain heights.
                if (GLRenderer.paisaje == 5) {
                    windMin = Math.max(0.1f - (float) Math.exp(Avion.colision.y * -0.02) * 0.1f,
                            repZ == 0
                                    ? (Avion.colision.z > 275 ? 1.0f / Math.max(Math.max(-(altTer - altTerPro), 0) * 0.175f, 1.0f) : 1.0f) * 0.1f * clamp((-Avion.colision.z + 250) * 0.04f, 0, 1)
                                    : repZ < 0 ? 0.1f : 0);
                } else
                    windMin = 0.1f - (float) Math.exp(Avion.colision.y * -0.01) * 0.1f;
                Log.i("VIENTO", windMin + "");

                // Wind volume and pitch follow speed, scaled down with altitude, but never below
                // windMin. Volume is capped at 2 and pitch is kept within 0.5 to 2, the range
                // SoundPool accepts for rate.
                float wind = speedLocal / 2.0f;
                float vol = Math.min(Math.max(wind * altitudeFactor, windMin), 2);
                float frec = clamp(Math.max(wind * altitudeFactor, windMin), 0.5f, 2);
                vol = filtroExpNegativo(vol, viento_vol2, 0.1f);
                frec = filtroExpNegativo(frec, viento_frec2, 0.1f);
                viento_vol2 = vol;
                viento_frec2 = frec;
                sonidosConst.setRate(viento, frec);
                sonidosConst.setVolume(viento, 0.25f * vol * volSonido, 0.25f * vol * volSonido);

                // After a win the plane flies itself. Above 300 it just levels out. Lower down it
                // looks ahead along its track and climbs away from terrain.
                if (Circuitos.ganar) {
                    Avion.girar = false;
                    if (Avion.colision.y > 300f) {
                        Avion.angleXIdeal = 0;
                        Avion.angleX = filtroExp(Avion.angleXIdeal, Avion.angleX, 0.01f);
                    } else {
                        float altMax = -1000;

                        // Samples the terrain at 6, 12, …, 36 units ahead. altMax is the worst
                        // clearance shortfall against a 15-unit margin; a positive value means too
                        // low.
                        for (int iii = 6; iii < 37; iii = iii + 6) {
                            float x2 = Avion.colision.x + Avion.direccion.x * iii;
                            float y2 = Avion.colision.y + Avion.direccion.y * iii;
                            float z2 = Avion.colision.z + Avion.direccion.z * iii;
                            float altura = Montauf1as.getAltura(x2, z2);
                            altMax = Math.max(altMax, altura - y2 + 15);
                        }

                        if (GLRenderer.paisaje == 4) {
                            if (Ciudad.estoy2 != -1)
                                altMax = 140f * GLRenderer.presc - Avion.colision.y;
                        }

                        // Terrain ahead pitches the nose up at 4.67° per unit of shortfall, up to
                        // 70°. Clear air lets it descend at 2° per unit, up to 30°.
                        if (altMax > 0)
                            Avion.angleXIdeal = Math.max(-altMax * 4.66667f, -70);
                        else
                            Avion.angleXIdeal = Math.min(-altMax * 2.0f, 30);

                        Avion.angleX = filtroExp(Avion.angleXIdeal, Avion.angleX, 0.015f);
                    }
                    Avion.elevadorGiroMax = clamp(Avion.angleXIdeal - Avion.angleX, -9, 9) * 5.0f;
                    Avion.elevadorGiro = Avion.elevadorGiroMax;
                    Mando.palanca.y = -0.6f;
                    Mando.alpha = filtro(0, Mando.alpha, 0.01f);
                    // With three stars, the camera orbits 1.75° per tick. The win panel appears
                    // once a full 360° has been swept from angulo0.
                    if (Circuitos.estrellas == 3 && Circuitos.animacion) {
                        camaraMov = true;
                        Circuitos.angulo += 1.75f;
                        Circuitos.angleY = filtroExp(Circuitos.angulo + Circuitos.angulo0, Circuitos.angleY, 0.025f);
                        angleY = Circuitos.angleY;
                        angleX = filtroExp(30, angleX, 0.025f);
                        if (Circuitos.angleY - Circuitos.angulo0 >= 360) {
                            ganarLienzo.setVisibility(View.VISIBLE);
                            Circuitos.animacion = false;
                            camaraMov = false;
                        }
                    }
                }

                Avion.alaD.caer();
                Avion.alaI.caer();

                if (!Avion.encallado) {
                    if (!Avion.girar)
                        Mando.setJoystick();

                    if (!Avion.roto) {
                        Avion.girar();
                        Mando.setMotor();

                        // Easy mode drives the pitch, yaw and roll targets directly. Turning rates
                        // scale with the vGiro factors, which go towards 0 at low speed, so a slow
                        // plane barely steers.
                        if (facil) {
                            if (!Circuitos.ganar) {
                                Avion.elevadorGiroMax = clamp(Avion.angleXIdeal - Avion.angleX, -0.5f, 0.5f) * 90.0f;
                                float surface = clamp(3.5f * va, 0.25f, 1.0f);
                                Avion.angleX = filtroExp(Avion.angleXIdeal, Avion.angleX, vGiroX * 0.1f, 0, surface * 1.0f);

                                Avion.timonGiroMax = Avion.vAngleYMax * 90.0f;
                                Avion.vAngleY = filtro(Avion.vAngleYMax * vGiroY, Avion.vAngleY, Math.min(Math.abs(Avion.vAngleYMax * vGiroY - Avion.vAngleY) * 0.1f, 0.1f));
                                // Yaw rate is scaled by cos(pitch), so near vertical flight the
                                // heading hardly changes.
                                Avion.angleY = Avion.angleY + Avion.vAngleY * (float) Math.cos(Avion.AngleX);

                                // Bank angle follows yaw rate: the roll target is 200 × yaw rate ×
                                // vGiroZ.
                                float vAngleZ = Avion.vAngleY * 200.0f * vGiroZ;
                                surface = Math.min(Math.abs(vAngleZ - Avion.angleZ) * 0.0125f, 1.5f);
                                Avion.angleZ = filtro(vAngleZ, Avion.angleZ, surface * (vGiroZ + 1));
                                if (!GLRenderer.V3D)
                                    angleZ = filtroExp(angleZIdeal, angleZ, 0.025f);
                                else
                                    angleZ = angleZIdeal;
                            } else {
                                Avion.elevadorGiroMax = 0;
                                Avion.timonGiroMax = 0;
                                Avion.angleZ = filtroExp(0, Avion.angleZ, 0.01f);
                                angleZ = filtroExp(0, angleZ, 0.025f);
                            }
                        }
                    } else
                        Avion.vangleH = filtroExp(0, Avion.vangleH, 0.025f);

                    // While a part touches ground, the ground contact sets pitch and roll rates.
                    // sint1 is the filter step, raised when falling fast so the plane settles at
                    // once on a hard landing.
                    if (Avion.parte != -1) {
                        float sint1 = 2.0f + Math.max(vy * -4.0f * 0.01675f, 0);
                        float a2 = Avion.bounds[Avion.parte].getvAngleX(Avion.bounds[4], Avion.angleX);
                        Avion.vAngleX2 = filtro(a2, Avion.vAngleX2, sint1);
                        // Part 2 only affects roll for a seaplane.
                        if (Avion.parte != 2 || Avion.hidro) {
                            a2 = Avion.bounds[Avion.parte].getvAngleZ(Avion.bounds[4], Avion.angleZ2, Avion.angleX);
                            Avion.vAngleZ2 = filtro(a2, Avion.vAngleZ2, sint1);
                        }
                    } else {
                        Avion.vAngleX2 = filtro(0, Avion.vAngleX2, 2.0f);
                        Avion.vAngleZ2 = filtro(0, Avion.vAngleZ2, 2.0f);
                    }

                    Avion.angleX = Avion.angleX + Avion.vAngleX2 * 0.01675f;
                    Avion.angleZ2 = Avion.angleZ2 + Avion.vAngleZ2 * 0.01675f;

                    // Roll towards the side of a lost wing
                    float a2 = 0;
                    // With a wing missing the plane rolls 30° towards that side. With both missing
                    // the two pulls cancel to 0. This happens only above a speed of 0.1.
                    if (!Avion.alaD.conn)
                        a2 = -30;
                    if (!Avion.alaI.conn)
                        a2 = a2 + 30;
                    if (va > 0.1f)
                        Avion.angleZ2 = filtroExp(a2, Avion.angleZ2, va2 * 0.1f * 4.0f);

                    if (Avion.parte != -1)
                        isustSuelo = -1;

                    // With a wing lost, impacts count at 40% of their speed.
                    if (!Avion.alaD.conn || !Avion.alaI.conn)
                        impactSpeedFrame = impactSpeedFrame * 0.4f;

                    float l = 0;
                    // At low impact speed (below 40) a plane on the ground slowly tips its nose to
                    // 90°. The pull is a Gaussian in speed, strongest when stopped, and is gated
                    // by isustSuelo. isustSuelo is reset to -1 on contact and recovers towards 1
                    // at 0.01 per tick, so the tipping waits about 100 ticks after each contact.
                    if (impactSpeedFrame < 40)
                        l = 0.01f * (float) Math.exp(-Math.pow(0.05 * impactSpeedFrame, 2)) * Math.max(isustSuelo, 0);

                    isustSuelo = filtro(1, isustSuelo, 0.01f);
                    Avion.angleX = filtroExp(90, Avion.angleX, l);
                    if (Avion.parte != -1 && !Avion.roto)
                        Avion.angleX = filtroExp(clamp(Avion.angleX, -90, 90), Avion.angleX, 0.025f);
                }

                Avion.AngleY = Math.toRadians(Avion.angleY);
                float senY = (float) Math.sin(Avion.AngleY);
                float cosY = (float) Math.cos(Avion.AngleY);

                Avion.AngleX = Math.toRadians(Avion.angleX);
                float senX = (float) Math.sin(Avion.AngleX);
                float cosX = (float) Math.cos(Avion.AngleX);

                float cosX2 = Math.abs(cosX);

                Avion.AngleZ2 = Math.toRadians(Avion.angleZ2);
                Avion.AngleZ = Math.toRadians(Avion.angleZ);

                // Thrust adds a fixed step per tick while below vMax. Drag then shrinks va by 0.1%
                // per tick. vMax 0 (engine broken) leaves only the decay.
                if (va < vMax * 1.0f)
                    va += GLRenderer.presc * 0.001953125f * 1.0f;

                va = filtroExp(0, va, 0.001f);
                va2 = va * va;

                // g is the angle of attack taken from pitch. Beyond ±90° it is folded back, so
                // flying inverted still gives a usable lift curve.
                float g = -Avion.angleX;

                // A small bonus lift vv, 0.5 at level flight, falling off quickly as |g| grows. It
                // is turned off past a 90° climb and becomes negative past a 90° dive.
                float vv = 0.5f / (1.0f + 0.075f * g * 0.075f * g);

                if (g > 90) {
                    g = 180 - g;
                    vv = 0;
                } else if (g < -90) {
                    g = -180 - g;
                    vv = -vv;
                }

                // Lift curve x/(1+x⁴) with x = g/45. It is 0 at level flight and peaks at 0.5 near
                // g = 45°; at g = 90 it is 2/17 ≈ 0.12.
                float c2 = (float) (((g / 45d) / (1 + Math.pow((g / 45d), 4))));

                float cl = c2 + vv;

                // Each missing wing cuts lift to 40%, so losing both leaves 16%.
                if (!Avion.alaD.conn)
                    cl *= 0.4f;
                if (!Avion.alaI.conn)
                    cl *= 0.4f;

                float lift = va * 1.5f * cl * airDensity;

                // Sink limit: 10 when level, 110 when vertical. Dividing by altitudeFactor raises
                // it at altitude. The filter lets it rise fast and fall slowly.
                VL2 = filtroNegativo((-100f * cosX2 + 110f) / altitudeFactor, VL2, 0.25f);

                float gravity = -0.16415001f;
                vy = vy + (lift + gravity);

                float drag = Math.max(va * -2.0f / 0.01675f * senX, 0);
                CL2 = cl;
                if (!colAgua) {
                    // Vertical speed is held between -VL2 and VLAgua plus a dive-driven amount.
                    // VLAgua is set to 3 while in water and then fades, which lets the plane pop
                    // up out of the water.
                    vy = clamp(vy, -VL2, VLAgua + drag);
                    VLAgua = filtroExp(0, VLAgua, 0.03f);
                } else {
                    VLAgua = 3.0f;
                    vy = filtroExp(0, vy, 0.0075f * (cosX2 + 1));
                }

                Avion.angleH3 = Avion.angleH2;
                Avion.angleH2 = Avion.angleH;
                // The propeller angle wraps at 360. The last three angles are kept for the
                // motion-blur copies.
                Avion.angleH = (Avion.angleH + Avion.vangleH) % 360;

                // The propeller's solid alpha is a Gaussian in spin rate. The blurred copies fade
                // with factors 0.37 and 0.135 of it.
                float n = Avion.vangleH * 0.6f / 66.0f;
                Avion.heliceAlpha1 = (float) Math.exp(-n * n);
                Avion.heliceAlpha2 = Avion.heliceAlpha1 * 0.37f;
                Avion.heliceAlpha3 = Avion.heliceAlpha1 * 0.135f;
                Avion.heliceAlpha = 1.0f - Avion.heliceAlpha1;
                Avion.direccionMando.set(0, 0, -1);
                Avion.direccionMando.rotX(-Avion.AngleX);
                Avion.direccionMando.rotY(Avion.AngleY);

                vGiro = 1;
                float sp2 = speedLocal * speedLocal;
                // Parts 0 to 2 on the ground steer more readily, since yaw uses speed rather than
                // speed squared. In the air the factors are exponential in speed squared.
                if (Avion.parte >= 0 && Avion.parte <= 2) {
                    vGiroY = (float) (1 - Math.exp(speedLocal * -16.0 * vGiro));
                    vGiroZ = (float) (1 - Math.exp(sp2 * -16.0 * vGiro));
                } else {
                    vGiroY = (float) (1 - Math.exp(-25.0 * sp2 * vGiro));
                    vGiroZ = (float) (1 - Math.exp(sp2 * -36.0 * vGiro));
                }
                vGiroX = (float) (1 - Math.exp(sp2 * -25.0 * vGiro));

                // On a slope, any heading into the slope is damped by the part of the ground
                // normal facing against it, so climbing into terrain slows the move.
                float rateX = Math.min(Montauf1as.vpa.x * Avion.direccionMando.x, 0) + 1.0f;
                float rateZ = Math.min(Montauf1as.vpa.z * Avion.direccionMando.z, 0) + 1.0f;

                vlx = filtroPositivo(rateX, vlx, 0.015625f);
                vlz = filtroPositivo(rateZ, vlz, 0.015625f);

                float gX = -Math.min(Montauf1as.vpa.x * Avion.direccion.x, 0);
                float gY = -Math.min(Montauf1as.vpa.y * Avion.direccion.y, 0);
                float gZ = -Math.min(Montauf1as.vpa.z * Avion.direccion.z, 0);

                float vImpac = (float) Math.sqrt(gX * gX + gY * gY + gZ * gZ);

                // Impact speed uses last tick's speed times how directly the motion meets the
                // ground normal. It stays 0 when there is no contact, because vpa is reset to zero
                // then.
                float speedGroundTemp = viAnt * vImpac;
                viAnt = vi;
                vg = speedGroundTemp;

                float z;
                if (!Ciudad.nieve)
                    z = (0.5f + 0.5f * clamp((Avion.colision.y - 110f) * 0.015f, 0, 1));
                else
                    z = 1;

                // Impact tiers: above 20 the plane loses speed, above 35 there is a hit sound or a
                // snow or dust puff, and above 50 something breaks.
                if (speedGroundTemp > 20) {
                    float vp = va;
                    va = Math.max(va - vImpac * va, 0);

                    boolean geird = false;

                    if (speedGroundTemp > 35 && !Avion.nieve) {
                        // These landscapes make a soft, snow- or dust-like impact. Landscape 1
                        // only does so on flat ground (normal y > 0.75), 5 only above height 20,
                        // and 4 on flat ground outside the city box.
                        if (GLRenderer.paisaje == 1 && Montauf1as.vpa.y > 0.75f || GLRenderer.paisaje == 2) {
                            geird = true;
                        } else if (GLRenderer.paisaje == 5 && Avion.colision.y > 20) {
                            geird = true;
                        } else if (GLRenderer.paisaje == 4 && Montauf1as.vpa.y * z > 0.75f && !Ciudad.estoy) {
                            geird = true;
                        }

                        if (geird) {
                            sonidos.play(golpe_nieve, volDist * 2.0f, volDist * 2.0f, 1, 0, 1.0f);
                            Splash.golpe[0] = Avion.colision.x;
                            Splash.golpe[1] = Avion.colision.z;
                            float golpeF = planeDiffY * planeDiffY * 20;
                            Splash.golpe[2] = Math.min(golpeF, 5);
                            Splash.golpe[3] = Avion.colision.y;
                            Splash.color[0] = 1;
                            Splash.color[1] = 0.85f;
                            Splash.color[2] = 0.55f;
                            Splash.normal[0] = Montauf1as.vpa.x;
                            Splash.normal[1] = Montauf1as.vpa.y;
                            Splash.normal[2] = Montauf1as.vpa.z;
                            Splash.hit = true;
                            // The splash particle count is rounded down to a multiple of
                            // order2.length, so whole groups are drawn.
                            int z2 = (int) (Splash.order.length * Math.min(golpeF, 1));
                            Splash.n2 = z2 - (z2 % Splash.order2.length);
                        } else {
                            float vol2 = (float) Math.exp(Math.max(Water.nivel - Avion.colision.y, 0.0) * -10.0) * 1.5f;
                            sonidos.play(golpe, vol2 * volDist, vol2 * volDist, 1, 0, 0.75f);
                        }
                    }

                    if (speedGroundTemp > 50) {
                        // Bound parts 8, 14 and 16 belong to the right wing and 7, 13 and 15 to
                        // the left. A hard hit there only breaks off the wing and keeps the speed
                        // from before the hit. Any other part wrecks the plane.
                        if (Avion.parte2 == 8 || Avion.parte2 == 14 || Avion.parte2 == 16) {
                            Avion.alaD.romper();
                            va = vp;
                        } else if (Avion.parte2 == 7 || Avion.parte2 == 13 || Avion.parte2 == 15) {
                            Avion.alaI.romper();
                            va = vp;
                        } else {
                            Avion.roto = true;
                            sonidosConst.setVolume(motor, 0, 0);
                            // How the wreck looks depends on the surface: snow leaves it stuck
                            // with the propeller stopped, water only deforms it, and anything else
                            // makes it explode.
                            if (geird) {
                                Avion.nieve = true;
                                Avion.vangleH = 0;
                            } else if (colAgua) {
                                Avion.deformado = true;
                            } else if (!Avion.nieve) {
                                Avion.explosion = true;
                                Avion.deformado = true;
                                sonidos.play(explosion, volDist, volDist, 1, 0, 1.0f);
                            }
                            vMax = 0;
                        }
                    }
                }

                float roceVol;
                float roceFrec;
                if (Avion.parte != -1f && !colAgua) {
                    if (!Avion.hidro)
                        roceVol = Math.min(speedLocal * Avion.bounds[Avion.parte].roce_vol, Avion.bounds[Avion.parte].roce_vol * 0.3f);
                    else
                        roceVol = Math.min(speedLocal * Avion.bounds[Avion.parte].roce_vol, Avion.bounds[Avion.parte].roce_vol * 0.3f);
                    roceFrec = clamp(wind, 0.5f, 1.0f);
                } else {
                    roceVol = 0;
                    roceFrec = 0.5f;
                }

                roce_vol2 = filtroExpNegativo(roceVol, roce_vol2, 0.1f);
                roce_frec2 = filtroExpNegativo(roceFrec, roce_frec2, 0.1f);
                // The friction loop runs at a fixed rate of 0.8. The filtered pitch value is not
                // used.
                sonidosConst.setRate(roce, 0.8f);
                sonidosConst.setVolume(roce, roce_vol2 * volDist, roce_vol2 * volDist);

                float roceAguaVol;
                if (colAgua) {
                    roceAguaVol = Math.min(vi / 260.0f, 0.15f) * (float) Math.exp(Math.max(Water.nivel - Avion.colision.y - 0.5f, 0.0f) * -2.0f);
                } else
                    roceAguaVol = 0;

                roceAgua_vol2 = filtroExpNegativo(roceAguaVol, roceAgua_vol2, 0.1f);

                sonidosConst.setVolume(roceAgua, roceAgua_vol2 * volDist * 6, roceAgua_vol2 * volDist * 6);

                if (Avion.parte != -1) {
                    // The more parts are in water, the weaker the ground slide. Example: 4 wet
                    // parts give 1/(0.4+1) ≈ 0.71.
                    float vAt2 = 1.0f / (colAguaN * 0.1f + 1.0f);
                    vmrx = Avion.bounds[Avion.parte].vmr * vAt2;
                    vmrz = Avion.bounds[Avion.parte].vmr * vAt2;
                    vpayMax = Avion.bounds[Avion.parte].vny;
                }

                float moveTargetX = vmrx * Montauf1as.vpa.x;
                float moveTargetZ = vmrz * Montauf1as.vpa.z;

                // On ground flatter than this part's limit, there is no sliding downhill.
                if (Montauf1as.vpa.y > vpayMax) {
                    moveTargetX = 0;
                    moveTargetZ = 0;
                }

                vmx = filtro(moveTargetX, vmx, 0.025f);
                vmz = filtro(moveTargetZ, vmz, 0.025f);

                // Ground contact removes downward speed, more strongly the flatter the ground
                // (normal y squared).
                if (colision && vy < 0 && !Montauf1as.colAgua) {
                    float k = Montauf1as.vpa.y * Montauf1as.vpa.y;
                    vy = filtroPositivo(0, vy, k);
                }

                float speedLocal2 = (float) Math.sqrt(vmx * vmx + vmz * vmz);
                // Avoids dividing by zero when the plane is not sliding.
                if (speedLocal2 == 0)
                    speedLocal2 = 1;

                rateX = Math.min(Montauf1as.vpa.x * (vmx / speedLocal2), 0) + 1.0f;
                rateZ = Math.min(Montauf1as.vpa.z * (vmz / speedLocal2), 0) + 1.0f;

                vmlx = filtroPositivo(rateX, vmlx, 0.015625f);
                vmlz = filtroPositivo(rateZ, vmlz, 0.015625f);

                if (!Avion.encallado) {
                    Avion.colision.x = Avion.colision.x + va * senY * cosX * vlx + vmx * 0.01675f * vmlx;
                    Avion.colision.z = Avion.colision.z - va * cosY * cosX * vlz + vmz * 0.01675f * vmlz;

                    // The world repeats every 8192 units. Leaving ±4096 wraps the position and
                    // pos2 together, and repX or repZ counts tiles crossed. Only the home tile
                    // (both zero) has cities and rings.
                    if (Avion.colision.x > 4096f * 1) {
                        Avion.colision.x = Avion.colision.x - 8192f * 1;
                        pos2[0] = pos2[0] - 8192f * 1;
                        repX++;
                    } else if (Avion.colision.x < -4096f * 1) {
                        Avion.colision.x = Avion.colision.x + 8192f * 1;
                        pos2[0] = pos2[0] + 8192f * 1;
                        repX--;
                    }

                    if (Avion.colision.z > 4096f * 1) {
                        Avion.colision.z = Avion.colision.z - 8192f * 1;
                        pos2[2] = pos2[2] - 8192f * 1;
                        repZ++;
                    } else if (Avion.colision.z < -4096f * 1) {
                        Avion.colision.z = Avion.colision.z + 8192f * 1;
                        pos2[2] = pos2[2] + 8192f * 1;
                        repZ--;
                    }

                    repetido = !(repX == 0 && repZ == 0);

                    // Vertical speed is applied at half the tick length.
                    Avion.colision.y = Avion.colision.y + vy * 0.5f * 0.01675f;

                    Avion.colision();
                }

                // Cleared every tick; colisionCiudad calls below set it again for the city the
                // plane is over.
                for (int i = 0; i < GLRenderer.ciudades.length; i++)
                    GLRenderer.ciudades[i].colisionCiudad = false;

                if (GLRenderer.paisaje == 4) {
                    if (!repetido) {
                        boolean colisionEstoy = false;
                        int estoy = -1;
                        int estoyTex = -1;
                        // estoyTex and estoy take the last city whose box holds the plane.
                        // colisionEstoy marks only the first.
                        for (int i = 0; i < GLRenderer.ciudades.length; i++) {
                            if (GLRenderer.ciudades[i].boundsTex.contains(Avion.colision.x, Avion.colision.y, Avion.colision.z))
                                estoyTex = i;

                            if (GLRenderer.ciudades[i].bounds2.contains(Avion.colision.x, Avion.colision.y, Avion.colision.z)) {
                                GLRenderer.ciudades[i].suelo3 = true;
                                estoy = i;
                            } else
                                GLRenderer.ciudades[i].suelo3 = false;

                            if (!colisionEstoy && GLRenderer.ciudades[i].bounds.contains(Avion.colision.x, Avion.colision.y, Avion.colision.z)) {
                                GLRenderer.ciudades[i].colisionCiudad0 = true;
                                colisionEstoy = true;
                            } else
                                GLRenderer.ciudades[i].colisionCiudad0 = false;
                        }
                        // Entering or leaving a city moves the cars to that city and resets them,
                        // or turns them off.
                        if (Ciudad.estoy2 != estoy) {
                            if (estoy != -1) {
                                Coche.setCiudad(GLRenderer.ciudades[estoy]);
                                for (int i = 0; i < GLRenderer.coches.length; i++)
                                    GLRenderer.coches[i].reset(false);
                            } else
                                Coche.setCiudad(null);
                        }
                        Ciudad.estoy = colisionEstoy;
                        Ciudad.estoy2 = estoy;
                        Ciudad.estoyTex = estoyTex;
                    }
                }

                Ciudad.estoySuelo = false;
                vpa0 = true;

                // Only the first city whose bounds1 holds the plane is tested for building
                // contact.
                if (GLRenderer.paisaje == 4 && !repetido) {
                    if (GLRenderer.ciudades[0].bounds1.contains(Avion.colision.x, Avion.colision.y, Avion.colision.z))
                        colisionCiudad(GLRenderer.ciudades[0]);
                    else if (GLRenderer.paisaje == 4 && !repetido && GLRenderer.ciudades[1].bounds1.contains(Avion.colision.x, Avion.colision.y, Avion.colision.z))
                        colisionCiudad(GLRenderer.ciudades[1]);
                    else if (GLRenderer.paisaje == 4 && !repetido && GLRenderer.ciudades[2].bounds1.contains(Avion.colision.x, Avion.colision.y, Avion.colision.z))
                        colisionCiudad(GLRenderer.ciudades[2]);
                    else if (GLRenderer.paisaje == 4 && !repetido && GLRenderer.ciudades[3].bounds1.contains(Avion.colision.x, Avion.colision.y, Avion.colision.z))
                        colisionCiudad(GLRenderer.ciudades[3]);
                }

                // Terrain contact, used when no city floor has been hit this tick. Each bound part
                // is tested. The deepest ground or water contact sets parte and the ground normal
                // vpa.
                if (!Ciudad.estoySuelo && !Ciudad.estoy) {
                    ZMAX = -50;
                    Avion.parte = -1;
                    colision = false;
                    Montauf1as.colAgua = false;
                    Montauf1as.hAgua = 0;
                    float altSueloMax = 0;
                    float altAguaMax = 0;
                    int parteAgua = -1, parteSuelo = -1;

                    for (int i = 0; i < Avion.boundsLength; i++) {
                        float y = Montauf1as.getAltura(Avion.bounds[i], 0.1f);
                        float rasan = Math.max(y, 0);
                        if (rasan > altSueloMax) {
                            // Penetration under 0.1 keeps the normal but does not count as a
                            // collision.
                            if (rasan > 0.1f)
                                colision = true;
                            Montauf1as.vpa.set(Montauf1as.vp);
                            parteSuelo = i;
                            altSueloMax = rasan;
                        }
                        if (Montauf1as.hAgua > altAguaMax) {
                            altAguaMax = Montauf1as.hAgua;
                            parteAgua = i;
                        }
                        if (GLRenderer.paisaje != 0) {
                            // Trail marks are drawn only for parts within 0.25 of the ground.
                            if (y > -0.25) {
                                Trazado.fin[i].pintar = true;
                            } else {
                                Trazado.fin[i].pintar = false;
                                Trazado.fin[i].union = false;
                            }
                        }
                    }
                    if (altSueloMax >= altAguaMax)
                        Avion.parte = parteSuelo;
                    else
                        Avion.parte = parteAgua;

                    // The plane is pushed up, out of the terrain, leaving 0.1 of overlap. A plane
                    // stuck in snow is pushed up only once, to within 1 unit, and then stays
                    // stuck.
                    float hundido = Math.max(altSueloMax - 0.1f, 0);

                    if (!Avion.nieve) {
                        Avion.colision.y = Avion.colision.y + hundido;
                        if (Montauf1as.colAgua)
                            vy += 0.25125f;
                    } else {
                        if (hundido > 1 && !Avion.encallado) {
                            Avion.colision.y = Avion.colision.y + hundido - 1;
                            Avion.encallado = true;
                        }
                    }

                    Avion.colision();

                    // vpa0 lets city code keep its own normal. Otherwise, with no contact, the
                    // normal is cleared, so no slope forces remain.
                    if (Avion.parte == -1) {
                        if (vpa0)
                            Montauf1as.vpa.set(0, 0, 0);
                    } else {
                        // Rolling friction on ground, and also in water unless the plane is a
                        // seaplane. Water adds a further decay for each wet part.
                        if (!colAgua || !Avion.hidro)
                            va = Math.max(va - Avion.bounds[Avion.parte].vaAten * 0.001953125f * GLRenderer.presc, 0);

                        Avion.vAngleX2 = filtro(0, Avion.vAngleX2, 1.0f);
                        Avion.vAngleZ2 = filtro(0, Avion.vAngleZ2, 0.5f);
                    }
                    va = filtroExp(0, va, 0.00075f * colAguaN);
                }

                if (GLRenderer.paisaje != 0) {
                    // Trail point spacing gets shorter as speed rises: 100/vi, at least 2 (vi 10
                    // gives 10, vi 100 gives 2). -1 stops the trail when almost still.
                    if (vi <= 0.2f)
                        Trazado.TOPE = -1;
                    else
                        Trazado.TOPE = (int) Math.max(100f / vi, 2);
                    Trazado.genTrazado();
                }

                if (GLRenderer.paisaje == 0 || GLRenderer.paisaje == 1 || GLRenderer.paisaje == 2 || GLRenderer.paisaje == 3 || GLRenderer.paisaje == 5 || (GLRenderer.paisaje == 4 && !Ciudad.estoy)) {
                    // Each landscape has its own rule for when spray is thrown. A clause only
                    // applies to its landscape. All need more than 15 km/h.
                    if (!(vi <= 15) && (!(Avion.colision.y > 160) && !(Montauf1as.vpa.y < 0.7f) && speedGroundTemp != 0 || GLRenderer.paisaje != 3)
                            && (!(Montauf1as.vpa.y < 0.75f) && speedGroundTemp != 0 || GLRenderer.paisaje != 1)
                            && (colAgua || GLRenderer.paisaje != 0)
                            && (speedGroundTemp != 0 || colAgua || GLRenderer.paisaje != 5)
                            && (speedGroundTemp != 0 || GLRenderer.paisaje != 2)
                            && (!(Montauf1as.vpa.y * z < 0.75f) && speedGroundTemp != 0 || GLRenderer.paisaje != 4)) {
                        // Spray spacing is 400/vi, at least 8.
                        TrazadoSplash.TOPE = (int) Math.max(400f / vi, 8);
                        TrazadoSplash.dibujar = true;
                        TrazadoSplash.tFin = -1;
                    } else {
                        TrazadoSplash.TOPE = -1;
                        // tFin -1 means spraying. When the spray stops it counts down 300 ticks,
                        // then clears the spray and sets -2, so the reset runs once per stop.
                        if (TrazadoSplash.tFin == -1)
                            TrazadoSplash.tFin = 300;
                    }

                    if (TrazadoSplash.tFin > 0) {
                        TrazadoSplash.tFin--;
                        if (TrazadoSplash.tFin == 0) {
                            TrazadoSplash.reiniciar();
                            TrazadoSplash.tFin = -2;
                        }
                    }

                    TrazadoSplash.t = TrazadoSplash.t + 0.01675f;
                    TrazadoSplash.genTrazado();

                    // Spray color blends from muddy to white in shallow water over dry ground, or
                    // from a sand tint in deep water.
                    if (altTerPro + 0.7f < altTer + 0.5f) {
                        float barroFactor = 1 - clamp((altTerPro + 0.7f - altTer) * 2, 0, 1);
                        TrazadoSplash.color[0] = (0.5f + 0.5f * barroFactor) * 0.9f;
                        TrazadoSplash.color[1] = (0.425f + 0.575f * barroFactor) * 0.9f;
                        TrazadoSplash.color[2] = (0.275f + 0.725f * barroFactor) * 0.9f;
                        TrazadoSplash.barro = 1;
                    } else {
                        float barroFactor = clamp(0.2f * (altTerPro + 0.7f - altTer - 1.5f), 0, 1);
                        TrazadoSplash.color[0] = (0.5f + 0.5f * barroFactor) * 1;
                        TrazadoSplash.color[1] = (0.5f + 0.5f * barroFactor) * 0.85f;
                        TrazadoSplash.color[2] = (0.5f + 0.5f * barroFactor) * 0.55f;
                        TrazadoSplash.barro = 1 - barroFactor;
                    }
                }

                colAgua = false;
                colAguaN = 0;
                float ola = 0;

                // Water contact is tested only within 5 units above the water surface. Above that
                // the splash is re-armed.
                if (Avion.colision.y < altTer + 5) {
                    for (int i = 0; i < Avion.boundsLength; i++) {
                        if (Avion.bounds[i].bound.y - Avion.bounds[i].bound.radius < altTer) {
                            colAgua = true;
                            colAguaN++;
                        }
                    }

                    Espuma.alpha = 1.0f - (float) Math.exp(vi * -0.05);

                    if (colAgua) {
                        // Waves push the plane along z only while it is partly afloat and the
                        // water level C is above 0.15.
                        if (Water.C > 0.15f && colAguaN < Avion.boundsLength - 1) {
                            ola = clamp((Water.C - 0.15f) * 6.6666665f, 0, 1) * 3.84f / GLRenderer.presc;
                        }

                        // Bound 5 is the part whose wetting drowns the engine. The engine breaks
                        // after 120 wet ticks, when more than 2 under, or when hitting water above
                        // 80 km/h.
                        if (Avion.bounds[5].bound.y - Avion.bounds[5].bound.radius * 0.5f < altTer) {
                            mojado++;
                            motorAgua = (float) Math.exp(Math.max(altTer - Avion.bounds[5].bound.y - Avion.bounds[5].bound.radius * 0.5f, 0.0) * -10.0);
                            if (!Avion.roto) {
                                sonidosConst.setVolume(motor, motorAgua * volDist * motor_vol, motorAgua * volDist * motor_vol);
                            }
                            if (mojado >= 120 || Avion.bounds[5].bound.y < altTer - 2 || vi > 80) {
                                Avion.roto = true;
                                sonidosConst.setVolume(motor, 0, 0);
                                vMax = 0;
                            }
                        } else {
                            mojado = Math.max(mojado - 1, 0);
                            motorAgua = 1;
                        }

                        float caida = planeDiffY * planeDiffY;
                        // One splash per water entry; splash1 comes back only after rising more
                        // than 5 above the water.
                        if (splash1 && caida > 0.04f && !Avion.explosion) {
                            if (Avion.colision.y > altTer - 5) {
                                Splash.golpe[0] = Avion.colision.x;
                                Splash.golpe[1] = Avion.colision.z;
                                Splash.golpe[2] = Math.min(caida * 20, 5);
                                Splash.golpe[3] = 18;
                                Splash.color[0] = 1;
                                Splash.color[1] = 1;
                                Splash.color[2] = 1;
                                Splash.normal[0] = 0;
                                Splash.normal[1] = 1;
                                Splash.normal[2] = 0;
                                Splash.hit = true;
                                Water.timeG = 0;

                                float vol3 = Math.min(caida * 20, 1);
                                sonidos.play(splash, vol3 * volDist, vol3 * volDist, 1, 0, 1.0f);

                                int z2 = (int) (Splash.order.length * vol3);
                                Splash.n2 = z2 - (z2 % Splash.order2.length);
                                splash1 = false;
                            }
                        }
                    }
                } else
                    splash1 = true;

                vOla2 = filtroExp(ola, vOla2, 0.025f);
                Avion.colision.z = Avion.colision.z + vOla2 * 0.01675f;

                if (Splash.hit) {
                    if (Splash.t >= 0 && Splash.t < 5)
                        Splash.t += 0.01675f;
                    else {
                        Splash.t = 0;
                        Splash.hit = false;
                    }
                }

                if (colAguaN > 0 && colAguaN < Avion.boundsLength - 1)
                    Espuma.dibujar = true;
                else
                    Espuma.dibujar = false;

                // Altitude is capped at 1500, inside the 1550 limit that ends the game.
                if (Avion.colision.y > 1500)
                    Avion.colision.y = 1500;

                Nubes.t = Nubes.t + 0.201f;
                // Scrolling timers wrap so float precision stays bounded.
                if (Nubes.t > 1024 * 8)
                    Nubes.t = Nubes.t - 1024 * 8;

                float niebla = Math.max(camara[1] - 18, 0) * 0.005f;
                Montauf1as.nieblinaY = 350 + 2000 * (float) Math.exp(-niebla * niebla);

                niebla = Math.max(camara[1] - 18, 0) * 0.0025f;
                Montauf1as.nieblinaY2 = 0.5f + 0.5f * (float) Math.exp(-niebla * niebla);

                if (Avion.explosion) {
                    Avion.tQuemado = Math.min(Avion.tQuemado + 0.01675f, 1);
                    if (Explosion.t >= 0.5f)
                        Avion.quemado = true;
                    if (Explosion.t <= 5) {
                        Explosion.t += 0.008375f;
                    } else {
                        Avion.explosion = false;
                    }
                    Avion.tNieve = 0.5f;
                }

                for (int i = 0; i < 4; i++)
                    Avion.COLOR[i] = Avion.COLOR_QUEMADO[i] * Avion.tQuemado + Avion.COLOR_NORMAL[i] * (1 - Avion.tQuemado);
                for (int i = 0; i < 3; i++)
                    Avion.COLOR_S[i] = Avion.COLOR_QUEMADO_S[i] * Avion.tQuemado + Avion.COLOR_NORMAL_S[i] * (1 - Avion.tQuemado);

                Nieve.t += 0.0335f;
                if (Nieve.t > 1000)
                    Nieve.t = 0;

                FBO.tHot += 0.01675f;
                if (FBO.tHot > 8)
                    FBO.tHot = 0;

                float altSuelo = Montauf1as.getAltura(Avion.colision.x, Avion.colision.z);
                float dif = Math.max(Avion.colision.y - altSuelo, 0);

                Montauf1as.sombraFuerza = (float) Math.exp(-0.01f * dif) * 0.05f;
                Montauf1as.sombraDiffusa = clamp(3 + 0.15f * dif, 3, 9);

                if (vi < 10 && (Avion.angleX < 45 && Avion.angleX > -45 || Avion.angleX > 135 || Avion.angleX < -135))
                    Avion.tNieve = filtro(0.92f, Avion.tNieve, 0.000075f);
                else if (vi > 50)
                    Avion.tNieve = filtro(0.5f, Avion.tNieve, 0.00001f * vi);

                for (int i = 0; i < GLRenderer.ciudades.length; i++) {
                    GLRenderer.ciudades[i].move(repX, repZ);
                    GLRenderer.ciudades[i].moveBordillo(camara[0], camara[2], camaraDir);
                    GLRenderer.ciudades[i].moveFarola(Avion.colision.x, Avion.colision.z);
                }

                vArbusto = clamp((vi - 30) / 40, 0, 1) * 0.5f;

                float angleX2 = angleX;

                // Dragging moves the camera by screen distance scaled by width, so turning speed
                // is the same on any screen. zoom2 re-anchors on the remaining finger after a
                // pinch.
                if (camaraMov) {
                    float dX = pCamaraX - X;
                    float dY = pCamaraY - Y;

                    if (zoom) {
                        dX = 0;
                        dY = 0;
                    } else {
                        if (zoom2) {
                            zoom2 = false;

                            pCamaraX = p[pCamara].x;
                            X = p[pCamara].x;
                            pCamaraY = p[pCamara].y;
                            Y = p[pCamara].y;
                            dX = 0;
                            dY = 0;
                        }
                    }

                    X = pCamaraX;
                    Y = pCamaraY;

                    vangleY_1 = filtroExp(sensCam * 400f * dX / display.widthPixels, vangleY_1, 0.2f);
                    angleY = angleY + vangleY_1;

                    vangleX_1 = filtroExp(sensCam * 400f * dY / display.widthPixels, vangleX_1, 0.2f);
                    angleX2 = angleX2 + vangleX_1;

                    // Camera pitch is kept within (-90, 270].
                    if (angleX2 < -90)
                        angleX2 = angleX2 + 360;
                    if (angleX2 > 270)
                        angleX2 = angleX2 - 360;

                    AngleY = Math.toRadians(angleY);
                    AngleX = Math.toRadians(angleX2);
                }

                if (mando) {
                    vangleX = filtroExp(vangleXMando, vangleX, 0.075f);
                    vangleY = filtroExp(vangleYMando, vangleY, 0.075f);

                    angleX2 = angleX2 + vangleX;
                    angleY = angleY + vangleY;
                }

                // Camera yaw and pitch are moved by ±360 to stay within 180° of the plane, so the
                // chase filter turns the short way.
                if (angleY - Avion.angleY > 180)
                    angleY = angleY - 360;
                else if (angleY - Avion.angleY < -180)
                    angleY = angleY + 360;
                if (angleX2 - Avion.angleX > 180)
                    angleX2 = angleX2 - 360;
                else if (angleX2 - Avion.angleX < -180)
                    angleX2 = angleX2 + 360;

                // camaraMovCont counts down after a touch ends. At 0 the free look ends and the
                // camera follows the plane again.
                if (camaraMovCont > 0)
                    camaraMovCont--;
                else if (camaraMovCont == 0) {
                    camaraMovCont = -1;
                    camaraMov = false;
                }

                if (!camaraMov) {
                    if (!camaraMovMando) {
                        float aY = Math.abs(Avion.angleY - angleY);
                        float aX = Math.abs(Avion.angleX + 15 - angleX2);

                        // The follow rate grows with the angle gap and with speed. A stopped plane
                        // does not drag the camera.
                        float follow = Math.max(vGiroY - 0.01f, 0);

                        angleY = filtro(Avion.angleY, angleY, follow * 0.025f * (aY % 360));
                        angleX2 = filtro(Avion.angleX + 10, angleX2, follow * 0.025f * (aX % 360));
                    }
                    AngleY = Math.toRadians(angleY);
                    AngleX = Math.toRadians(angleX2);
                }

                // The pinch changes the distance linearly. When it hits a limit, the pinch base is
                // reset there, so zooming back takes effect at once. Distance is negative, from
                // -6.25 (closest) to ZMAX.
                if (zoom) {
                    Ad_1 = d - d0;
                    Zideal = Z0 + Ad_1 * 0.05f;
                    if (Zideal > -6.25f) {
                        Zideal = -6.25f;
                        d0 = d;
                        Z0 = Zideal;
                    }
                    if (Zideal < ZMAX) {
                        Zideal = ZMAX;
                        d0 = d;
                        Z0 = Zideal;
                    }
                    if (!Avion.roto)
                        sonidosConst.setVolume(motor, motorAgua * volDist * motor_vol, motorAgua * volDist * motor_vol);
                }

                if (mando) {
                    Zideal = Zs[Zpos];
                }

                Z = filtroExp(Zideal, Z, 0.15f);
                // Z is always ≤ -6.25, so the camera never goes inside the plane.
                Z = Math.min(Z + Zedificio, -6.25f);

                // Sound fades with camera distance. Example: Z -15 gives volSonido / 2.625, and
                // anything nearer than about -5.7 is full volume.
                volDist = volSonido / Math.max(-0.175f * Z, 1);

                camara[0] = 0;
                camara[1] = 0;
                camara[2] = -GLRenderer.presc * Z;

                double rollLocal = Math.toRadians(angleZ);
                if (facil) {
                    Modelado.rotZ(camara, rollLocal);
                }

                Modelado.rotX(camara, -AngleX);
                Modelado.rotY(camara, AngleY);

                // The camera pivot never goes below the water level.
                yc = Math.max(Avion.colision.y, Water.nivel);

                Modelado.translate(camara, Avion.colision.x, yc, Avion.colision.z);

                camaraSombra[0] = 0;
                camaraSombra[1] = 0;
                camaraSombra[2] = -GLRenderer.presc * Z - ShadowMap.l + 3;

                if (facil) {
                    Modelado.rotZ(camaraSombra, rollLocal);
                }

                Modelado.rotX(camaraSombra, -AngleX);
                Modelado.rotY(camaraSombra, AngleY);

                yc = Math.max(Avion.colision.y, Water.nivel);

                Modelado.translate(camaraSombra, Avion.colision.x, yc, Avion.colision.z);

                for (int i = 0; i < CAMARA_PANTALLA.length; i++) {
                    camara_pantalla[i] = CAMARA_PANTALLA[i];
                    camara_pantalla2[i] = CAMARA_PANTALLA[i];
                }

                Modelado.translate(camara_pantalla, 0, 0, -GLRenderer.presc * Z);
                Modelado.translate(camara_pantalla2, 0, 0, -GLRenderer.presc * Zideal);

                if (facil) {
                    Modelado.rotZ(camara_pantalla, rollLocal);
                    Modelado.rotZ(camara_pantalla2, rollLocal);
                }

                Modelado.rotX(camara_pantalla, -AngleX);
                Modelado.rotX(camara_pantalla2, -AngleX);
                Modelado.rotY(camara_pantalla, AngleY);
                Modelado.rotY(camara_pantalla2, AngleY);

                Modelado.translate(camara_pantalla, Avion.colision.x, yc, Avion.colision.z);
                Modelado.translate(camara_pantalla2, Avion.colision.x, yc, Avion.colision.z);

                float t3 = Montauf1as.getAltura(camara_pantalla);

                if (GLRenderer.paisaje == 4 && !repetido) {
                    if (GLRenderer.ciudades[0].colisionCiudad) {
                        GLRenderer.ciudades[0].getEdificio(camara[0], camara[2]);
                        t3 = Math.max(t3, GLRenderer.ciudades[0].getSueloColision(camara_pantalla, camaraDir[1]));
                    } else if (GLRenderer.ciudades[1].colisionCiudad) {
                        GLRenderer.ciudades[1].getEdificio(camara[0], camara[2]);
                        t3 = Math.max(t3, GLRenderer.ciudades[1].getSueloColision(camara_pantalla, camaraDir[1]));
                    } else if (GLRenderer.ciudades[2].colisionCiudad) {
                        GLRenderer.ciudades[2].getEdificio(camara[0], camara[2]);
                        t3 = Math.max(t3, GLRenderer.ciudades[2].getSueloColision(camara_pantalla, camaraDir[1]));
                    } else if (GLRenderer.ciudades[3].colisionCiudad) {
                        GLRenderer.ciudades[3].getEdificio(camara[0], camara[2]);
                        t3 = Math.max(t3, GLRenderer.ciudades[3].getSueloColision(camara_pantalla, camaraDir[1]));
                    }
                }

                float alturaAguaCamara = Water.getAltura(camara[0], camara[2]);
                float tAgua = 0;
                for (int i = 0; i < camara_pantalla.length; i = i + 3) {
                    // Needed rise so every corner of the near quad is at least 0.25 above the
                    // water.
                    tAgua = Math.max(0.25f + alturaAguaCamara - camara_pantalla[i + 1], tAgua);
                }

                t3 = Math.max(t3, tAgua);

                // Push the camera out of the ground or the water
                if (t3 > 0) {
                    if (angleX2 < -90)
                        angleX2 = angleX2 + 360;
                    if (angleX2 > 270)
                        angleX2 = angleX2 - 360;

                    // Pushes the camera out by turning its pitch by the needed rise divided by its
                    // distance, as arc length over radius. The sign depends on which side of the
                    // plane the camera is.
                    if (angleX2 < 90 && angleX2 > -100) {
                        AngleX = AngleX - t3 / (GLRenderer.presc * Z);
                    } else {
                        AngleX = AngleX + t3 / (GLRenderer.presc * Z);
                    }
                    angleX2 = (float) Math.toDegrees(AngleX);
                }

                angleX = angleX2;

                camara[0] = 0;
                camara[1] = 0;
                camara[2] = -GLRenderer.presc * Z;

                Modelado.rotX(camara, -AngleX);
                Modelado.rotY(camara, AngleY);

                yc = Math.max(Avion.colision.y, Water.nivel);
                Modelado.translate(camara, Avion.colision.x, yc, Avion.colision.z);

                camaraDir[0] = 0;
                camaraDir[1] = 0;
                camaraDir[2] = -1;

                Modelado.rotX(camaraDir, -AngleX);
                Modelado.rotY(camaraDir, AngleY);

                // Maps the world position to 0..1 texture space over 4096 units, with a half-texel
                // offset. The w part is the cosine between the view and the sun.
                camaraLuz[0] = 0.5f + camara[0] / 4096 + 1.0f / 2048;
                camaraLuz[1] = camara[1];
                camaraLuz[2] = 0.5f + camara[2] / 4096 + 1.0f / 2048;
                camaraLuz[3] = camaraDir[0] * Sol.direction[0] + camaraDir[1] * Sol.direction[1] + camaraDir[2] * Sol.direction[2];

                if (GLRenderer.paisaje == 4) {
                    if (!repetido) {
                        for (int i = 0; i < GLRenderer.ciudades.length; i++)
                            colisionCamaraEdificios(GLRenderer.ciudades[i]);
                    }
                }

                camaraDistY = Math.max(((camara[1] - Montauf1as.getAltura(camara[0], camara[2]))), 0);

                if (GLRenderer.paisaje == 4 && Ciudad.estoy)
                    camaraDotMontaña = Math.abs(camaraDir[1]);
                else
                    camaraDotMontaña = Math.abs(Montauf1as.vp.x * camaraDir[0] + Montauf1as.vp.y * camaraDir[1] + Montauf1as.vp.z * camaraDir[2]);
                FBO.atenuaHot = (float) Math.max(Math.exp(-0.1 * camaraDistY), Math.exp(-0.1 * Math.abs(Z)));

                Circuitos.mal = filtroExp(0, Circuitos.mal, 0.04f);
                Circuitos.bien = filtroExp(0, Circuitos.bien, 0.04f);

                // Ring logic, home tile only. The outer ring aroG counts a pass, the inner ring
                // takes 2 s off the clock, and aroG2 is a miss that adds 5 s. Each one advances to
                // the next ring.
                if (modo == 0)
                    if (!repetido) {
                        if (Circuitos.aroG.collides(Avion.bounds[4].bound))
                            Circuitos.pasando2 = true;
                        else if (Circuitos.pasando2) {
                            sonidos.play(pasar, volSonido * 0.5f, volSonido * 0.5f, 1, 0, 0.5f);
                            Circuitos.siguienteAro();
                            Circuitos.pasando2 = false;
                        }

                        if (Circuitos.aro.collides(Avion.bounds[4].bound))
                            Circuitos.pasando = true;
                        else if (Circuitos.pasando) {
                            sonidos.play(pasar, volSonido * 0.675f, volSonido * 0.675f, 1, 0, 1.0f);
                            t = Math.max(t - 2, 0);
                            Circuitos.bien = 2;
                            Circuitos.siguienteAro();
                            Circuitos.pasando = false;
                            Circuitos.pasando2 = false;
                        }

                        if (Circuitos.aroG2.collides(Avion.bounds[4].bound)) {
                            Circuitos.siguienteAro();
                            t = t + 5;
                            Circuitos.mal = 2;
                        }
                    }

                // A run ends after 599 s.
                if (t > 599) {
                    parar2();
                    menuCircuito();
                    t = 0;
                }

                if (Coche.dibujar)
                    for (int i = 0; i < GLRenderer.coches.length; i++)
                        GLRenderer.coches[i].conduce(GLRenderer.coches, i);

                if (GLRenderer.paisaje == 5)
                    Water.time += 0.025125f;
                else
                    Water.time += 0.016750f;
                if (Water.time > 1333.3334f)
                    Water.time -= 1333.3334f;

                if (Mando.alpha <= 4)
                    Mando.alpha = Math.max(Mando.alpha - 0.015625f, 0);

                if (GLRenderer.paisaje == 4) {
                    if (!Ciudad.cambiandoTexturas && Ciudad.estoyTex != -1 && Ciudad.estoyTex != Ciudad.ciudadTex) {
                        Ciudad.cambiandoTexturas = true;
                        Ciudad.vieja = true;
                        Ciudad.edificioTex = 0;

                        // A city texture swap starts when the plane enters a city area whose
                        // textures are not loaded. It runs in mRunnableBm steps.
                        mHandlerBm.postDelayed(mRunnableBm, 500);
                    }
                }

                if (Avion.colision.x > 5000 || Avion.colision.x < -5000 || Avion.colision.y > 1550 || Avion.colision.y < -25 || Avion.colision.z > 5000 || Avion.colision.z < -5000)
                    salir();

                if (!stop) {
                    // The clock runs only after ring 9.
                    if (Circuitos.pos > 9)
                        t = t + 0.01675f;

                    // In 30 fps mode only every other tick renders. The HUD digits are split here
                    // as tens and units of the fps and mm:ss.
                    if (!fps30 || fpsDraw) {
                        int ff = Math.round(fpsA);
                        Texto.fpsD = ff / 10;
                        Texto.fpsU = ff - Texto.fpsD * 10;
                        ff = (int) t;
                        Texto.minutos = ff / 60;
                        ff = ff - Texto.minutos * 60;
                        Texto.segundosD = ff / 10;
                        Texto.segundosU = ff - Texto.segundosD * 10;
                        glsv.requestRender();
                    }

                    fpsDraw = !fpsDraw;
                }

                contador++;

                // Every 10 ticks the fps is checked. Twenty low readings (about 200 ticks below 55
                // fps), not counting explosions or splashes, switch to 30 fps mode for good.
                if (contador == 10) {
                    fpsA = fps / divisor;
                    if (fpsA < 55) {
                        if (!Avion.explosion && !Splash.hit)
                            fpsLow++;
                        if (fpsLow >= 20) {
                            fps30 = true;
                            Tms = 15;
                        }
                    } else
                        fpsLow = Math.max(fpsLow - 1, 0);

                    if (debug)
                        texto.setText(String.format(Locale.ROOT, "%.2f", fpsA) + " FPS (" + String.format(Locale.ROOT, "%.2f", 1.0f / GLRenderer.presc * Avion.colision.x) + " , " + String.format(Locale.ROOT, "%.2f", 1.0f / GLRenderer.presc * Avion.colision.y) + " , " + String.format(Locale.ROOT, "%.2f", 1.0f / GLRenderer.presc * Avion.colision.z) + ") v= " + String.format(Locale.ROOT, "%.2f", 1.0f / GLRenderer.presc * vi) + " km/h aX= " + String.format(Locale.ROOT, "%.2f", Avion.angleX) + " aY= " + String.format(Locale.ROOT, "%.2f", Avion.angleY) + " aZ= " + String.format(Locale.ROOT, "%.2f", Avion.angleZ2) + " pos=" + Circuitos.pos);
                    fps = 0;
                    contador = 0;
                    divisor = 0;
                }

                if (modo == 2)
                    Tutorial.setTutorial(context);
            } else {
                cont = 0;
                Tms_prom = 0;
                tt = 0;
            }
        }
    };
    private static float palanca = -0.9f;
    private static final float[] Zs = {-9, -15, -30, -50};
    private static int Zpos = 1;
    private static boolean camaraMovMando = false;
    private static boolean joystick2 = false;
    private static boolean ps = false;
    private static int mandoCont = 0;
    private static long adTime = -1;
    /**
     * Loads one building bitmap per step, so the UI thread never stalls. It first reloads the 13
     * alternate slots of the old city (from 13 on, or 9 from 9 for city 3), then the base slots of
     * the new one. It waits until the GL thread has taken the previous bitmap (cambiaTex).
     */
    private final static Runnable mRunnableBm = new Runnable() {
        @Override
        public void run() {
            if (Ciudad.cambiandoTexturas) {
                boolean tela = false;
                if (GLRenderer.ready && !stop && !Ciudad.cambiaTex) {
                    int qq;

                    if (Ciudad.vieja) {
                        tela = true;

                        BitmapFactory.Options options = new BitmapFactory.Options();
                        options.inScaled = false;
                        options.inPreferredConfig = Bitmap.Config.RGB_565;

                        if (Ciudad.ciudadTex == 0) {
                            qq = Textures.ciudadA[13 + Ciudad.edificioTex];
                            Ciudad.bitmap = BitmapFactory.decodeResource(context.getResources(), qq, options);
                            // Textures are kept as RGB_565; a decode in another format is
                            // converted and the original recycled.
                            if (Ciudad.bitmap.getConfig() != Bitmap.Config.RGB_565) {
                                Bitmap b3 = Ciudad.bitmap;
                                Ciudad.bitmap = Ciudad.bitmap.copy(Bitmap.Config.RGB_565, true);
                                b3.recycle();
                            }
                            Ciudad.edificioTexGL = Ciudad.edificioTex;
                            Ciudad.edificioTex++;
                            if (Ciudad.edificioTex >= 13) {
                                Ciudad.vieja = false;
                                Ciudad.edificioTex = 0;
                            }
                        } else if (Ciudad.ciudadTex == 1) {
                            qq = Textures.ciudadB[13 + Ciudad.edificioTex];
                            Ciudad.bitmap = BitmapFactory.decodeResource(context.getResources(), qq, options);
                            if (Ciudad.bitmap.getConfig() != Bitmap.Config.RGB_565) {
                                Bitmap b3 = Ciudad.bitmap;
                                Ciudad.bitmap = Ciudad.bitmap.copy(Bitmap.Config.RGB_565, true);
                                b3.recycle();
                            }
                            Ciudad.edificioTexGL = Ciudad.edificioTex;
                            Ciudad.edificioTex++;
                            if (Ciudad.edificioTex >= 13) {
                                Ciudad.vieja = false;
                                Ciudad.edificioTex = 0;
                            }
                        } else if (Ciudad.ciudadTex == 2) {
                            qq = Textures.ciudadC[13 + Ciudad.edificioTex];
                            Ciudad.bitmap = BitmapFactory.decodeResource(context.getResources(), qq, options);
                            if (Ciudad.bitmap.getConfig() != Bitmap.Config.RGB_565) {
                                Bitmap b3 = Ciudad.bitmap;
                                Ciudad.bitmap = Ciudad.bitmap.copy(Bitmap.Config.RGB_565, true);
                                b3.recycle();
                            }
                            Ciudad.edificioTexGL = Ciudad.edificioTex;
                            Ciudad.edificioTex++;
                            if (Ciudad.edificioTex >= 13) {
                                Ciudad.vieja = false;
                                Ciudad.edificioTex = 0;
                            }
                        } else if (Ciudad.ciudadTex == 3) {
                            qq = Textures.ciudadD[9 + Ciudad.edificioTex];
                            Ciudad.bitmap = BitmapFactory.decodeResource(context.getResources(), qq, options);
                            if (Ciudad.bitmap.getConfig() != Bitmap.Config.RGB_565) {
                                Bitmap b3 = Ciudad.bitmap;
                                Ciudad.bitmap = Ciudad.bitmap.copy(Bitmap.Config.RGB_565, true);
                                b3.recycle();
                            }
                            Ciudad.edificioTexGL = Ciudad.edificioTex;
                            Ciudad.edificioTex++;
                            if (Ciudad.edificioTex >= 9) {
                                Ciudad.vieja = false;
                                Ciudad.edificioTex = 0;
                            }
                        }
                        Ciudad.cambiaTex = true;
                    } else {//nueva
                        Ciudad.ciudadTex = Ciudad.estoyTex;

                        BitmapFactory.Options options = new BitmapFactory.Options();
                        options.inScaled = false;
                        options.inPreferredConfig = Bitmap.Config.RGB_565;

                        if (Ciudad.ciudadTex == 0) {
                            qq = Textures.ciudadA[Ciudad.edificioTex];
                            Ciudad.bitmap = BitmapFactory.decodeResource(context.getResources(), qq, options);
                            if (Ciudad.bitmap.getConfig() != Bitmap.Config.RGB_565) {
                                Bitmap b3 = Ciudad.bitmap;
                                Ciudad.bitmap = Ciudad.bitmap.copy(Bitmap.Config.RGB_565, true);
                                b3.recycle();
                            }
                            Ciudad.edificioTexGL = Ciudad.edificioTex;
                            Ciudad.edificioTex++;
                            if (Ciudad.edificioTex >= 13) {
                                Ciudad.cambiandoTexturas = false;
                            }
                        } else if (Ciudad.ciudadTex == 1) {
                            qq = Textures.ciudadB[Ciudad.edificioTex];
                            Ciudad.bitmap = BitmapFactory.decodeResource(context.getResources(), qq, options);
                            if (Ciudad.bitmap.getConfig() != Bitmap.Config.RGB_565) {
                                Bitmap b3 = Ciudad.bitmap;
                                Ciudad.bitmap = Ciudad.bitmap.copy(Bitmap.Config.RGB_565, true);
                                b3.recycle();
                            }
                            Ciudad.edificioTexGL = Ciudad.edificioTex;
                            Ciudad.edificioTex++;
                            if (Ciudad.edificioTex >= 13) {
                                Ciudad.cambiandoTexturas = false;
                            }
                        } else if (Ciudad.ciudadTex == 2) {
                            qq = Textures.ciudadC[Ciudad.edificioTex];
                            Ciudad.bitmap = BitmapFactory.decodeResource(context.getResources(), qq, options);
                            if (Ciudad.bitmap.getConfig() != Bitmap.Config.RGB_565) {
                                Bitmap b3 = Ciudad.bitmap;
                                Ciudad.bitmap = Ciudad.bitmap.copy(Bitmap.Config.RGB_565, true);
                                b3.recycle();
                            }
                            Ciudad.edificioTexGL = Ciudad.edificioTex;
                            Ciudad.edificioTex++;
                            if (Ciudad.edificioTex >= 13) {
                                Ciudad.cambiandoTexturas = false;
                            }
                        } else if (Ciudad.ciudadTex == 3) {
                            qq = Textures.ciudadD[Ciudad.edificioTex];
                            Ciudad.bitmap = BitmapFactory.decodeResource(context.getResources(), qq, options);
                            if (Ciudad.bitmap.getConfig() != Bitmap.Config.RGB_565) {
                                Bitmap b3 = Ciudad.bitmap;
                                Ciudad.bitmap = Ciudad.bitmap.copy(Bitmap.Config.RGB_565, true);
                                b3.recycle();
                            }
                            Ciudad.edificioTexGL = Ciudad.edificioTex;
                            Ciudad.edificioTex++;
                            if (Ciudad.edificioTex >= 9) {
                                Ciudad.cambiandoTexturas = false;
                            }
                        }
                        Ciudad.cambiaTex = true;
                    }
                }

                // Old-city steps repeat every 250 ms, the others every 500 ms.
                int v = 500;
                if (tela) v = 250;

                mHandlerBm.postDelayed(mRunnableBm, v);
            } else {
                // After the last texture, cube maps are rebuilt for the new city.
                Ciudad.genCubeMap = true;
                Coche.genCubeMap = true;

                System.gc();
            }
        }
    };
    private static final int[] clave = {0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};

}
