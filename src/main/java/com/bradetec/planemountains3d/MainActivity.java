/*
 * Runs a plane-flight game from a single activity. It builds every menu and overlay in code, loads
 * settings and saved circuit progress, and drives a fixed-rate simulation on a Handler. Each tick
 * of mRunnable moves the plane and resolves collisions with terrain, water and city blocks,
 * adjusts the looping sounds, places the camera and fills the HUD counters, then asks the
 * GLSurfaceView for a frame. All of this works on static state shared with Avion, Montanas,
 * Ciudad, Circuitos, GLRenderer and other classes. Touch, the rotation sensor, keys and gamepad
 * axes write into that same state. A game starts through initGL, reiniciar and continuar, and ends
 * through parar or parar2 and one of the menu methods; the stop flag gates the simulation in
 * between.
 */
package com.bradetec.planemountains3d;

import static java.lang.Math.abs;
import static java.lang.Math.max;
import static java.lang.Math.min;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.GradientDrawable.Orientation;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.Switch;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;
import com.bradetec.planemountains3d.InputManagerCompat.InputDeviceListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.Calendar;
import java.util.Locale;

/**
 * Main activity for the game. It builds every screen (menu, options, race select, free flight,
 * graphics, audio, controls, in-game overlays) in code, and switches between them by toggling
 * visibility on children of one root FrameLayout.
 * <p>
 * The activity itself serves as the touch, click, seek-bar and input-device listener, so one
 * instance receives every kind of input event.
 */
@SuppressWarnings("deprecation")
public class MainActivity extends Activity implements View.OnTouchListener,
		View.OnClickListener, SeekBar.OnSeekBarChangeListener,
		InputManagerCompat.InputDeviceListener {
	
	/**
	 * Camera pitch (AngleX) and yaw (AngleY) in radians, rebuilt every tick from the degree values
	 * angleX and angleY. They are separate from Avion.AngleX and Avion.AngleY, which hold the
	 * plane's own attitude.
	 */
	static double AngleX;
	static double AngleY;
	/**
	 * Heading of the plane's actual movement in radians, taken each tick from the normalised
	 * movement vector. It falls back to Avion.AngleY when the plane has no horizontal movement or
	 * the arctangent gives NaN.
	 */
	static double AngleYDir;
	static float Ax;
	static float Az;
	
	// Game modes
	static final int CIRCUITOS=0;
	/**
	 * Copy of the lift coefficient cl from the latest tick, kept after the tick's local value goes
	 * out of scope.
	 */
	static float CL2;
	/**
	 * True when the screen is at least 720 pixels tall, measured in onCreate.
	 */
	static boolean HD;
	static final int LIBRE=1;
	static final float T=0.01675f;
	static final int TUTORIAL=2;
	/**
	 * Fields ending in Dato mirror the values stored in the "datos" SharedPreferences. The working
	 * copies the game reads live in GLRenderer, Mando and other fields of this class, and the Dato
	 * values are written back only when the matching settings screen is left with back.
	 */
	static boolean V3DDato;
	/**
	 * Largest downward vertical speed allowed. Each tick it moves toward (110 − 100·|cos
	 * pitch|)/altitudeFactor and can rise at once but drop by at most 0.25 per tick.
	 */
	static float VL2;
	/**
	 * Extra upward speed allowed on top of the climb bound. It is set to 3 while the plane is in
	 * water and then decays by 3% per tick, so a plane leaving the water can still pop up for a
	 * moment.
	 */
	static float VLAgua;
	/**
	 * The stereo switch. initGL reads it again each time a game starts, except in the tutorial,
	 * which forces stereo off.
	 */
	static Switch VR3D;
	static TextView VRTexto;
	static float X;
	static float Y;
	static float Z0;
	static final float ZMIN=-6.250f;
	
	// Ads
	private static AdView adView;
	
	static boolean aguaUltraDato;
	static float angleX;
	static float angleY;
	static float angleZ;
	static float angleZIdeal;
	
	// Anisotropic texture
	static SeekBar aniso;
	/**
	 * Anisotropic level from 0 to 4, which is the range of the aniso bar. It is copied from the
	 * bar only when the graphics screen is left with back.
	 */
	static int anisotropic;
	static int anisotropicDato;
	static boolean antialiasingDato;
	static TableLayout audioLienzo;
	/**
	 * Number of rotation-vector events handled since calibration restarted. The first 50 events
	 * set Avion.angleXEje, and reiniciar and continuar reset the count to 0.
	 */
	static int calibrar;
	static boolean calibrarDato;
	static TableRow calibrarLienzo;
	static Switch calidadAgua;
	static Switch calidadRx;
	static SeekBar camaraBarra;
	static int camaraDato;
	static float camaraDistY;
	static float camaraDotMontaña;
	static FrameLayout carreraLienzo;
	/**
	 * Index 0 to 3 of the city used as the free-flight start. reiniciar reads it to pick
	 * GLRenderer.ciudades[ciudadL].
	 */
	private static int ciudadL;
	static ImageButton ciudadLibre;
	/**
	 * colAgua is true when any plane bound dips below the water surface, and colAguaN counts those
	 * bounds. Both are recomputed late in each tick, so the code earlier in the next tick sees the
	 * previous tick's values.
	 */
	static boolean colAgua;
	static int colAguaN;
	/**
	 * Set when a plane part sinks more than 0.1 into the ground during the terrain or city pass.
	 * While it is set, a falling plane's vertical speed is pulled back toward zero.
	 */
	static boolean colision;
	/**
	 * Counts ticks up to 10. At 10 the FPS average and the low-FPS check run and the counter goes
	 * back to 0.
	 */
	static byte contador;
	static TableLayout controlesLienzo;
	static float d;
	static float d0;
	private static DisplayMetrics display;
	/**
	 * Label chosen in onCreate: the tablet string when the screen diagonal is at least 6.5 inches,
	 * the phone string otherwise.
	 */
	static String dispositivo;
	static final boolean editor=false;
	
	// Preferences
	static SharedPreferences.Editor escribir;
	static ImageView estrellasImg;
	/**
	 * SoundPool sample ids returned by load() in onCreate. explosion, golpe, golpe_nieve, splash
	 * and pasar belong to the one-shot pool sonidos.
	 */
	static int explosion;
	
	// FOV and resolution SeekBars
	static SeekBar fovBarra;
	static int fovDato;
	static TextView fovPorcentaje;
	static int fovV3DDato;
	/**
	 * fpsA becomes fps/divisor every 10 ticks, and fps and divisor are then set back to 0. The HUD
	 * shows fpsA as two digits, and it feeds the low-frame-rate check.
	 */
	static float fps;
	/**
	 * When set, a frame is requested only on ticks where fpsDraw is true, and fpsDraw flips every
	 * tick, so rendering drops to every second tick.
	 */
	static boolean fps30;
	static float fpsA;
	static boolean fpsDraw;
	/**
	 * Counts 10-tick windows whose average fell below 55 while no explosion or splash was playing.
	 * It drops by one after each good window. At 20 the game switches to fps30 and a 15 ms delay.
	 */
	static int fpsLow;
	static Switch fxaa;
	static MediaPlayer ganar1;
	static MediaPlayer ganar1_oeste;
	static LinearLayout ganarLienzo;
	
	// OpenGL ES
	static GLRenderer glr;
	static GLSurfaceView glsv;
	static int golpe;
	static int golpe_nieve;
	static LinearLayout graficosLienzo;
	/**
	 * Weight for the nose-down pull on slow ground contact. Every ground contact sets it to −1,
	 * and it climbs back toward 1 by 0.01 per tick, so the pull returns only after about 100 ticks
	 * without contact.
	 */
	static float isustSuelo;
	static SharedPreferences leer;
	static FrameLayout libreLienzo;
	private static InterstitialAd mInterstitialAd;
	static SeekBar mandoBarra;
	static int mandoDato;
	static TableRow mandoLienzo;
	static SeekBar melodiaBarra;
	static int melodiaDato;
	static FrameLayout menuLienzo;
	static int mojado;
	/**
	 * Ids of the four looping samples in sonidosConst. They start once per process, on the first
	 * running tick, and after that only their volume and rate change.
	 */
	static int motor;
	/**
	 * Engine volume factor: 1 in the air, and exp(−10·depth) once the engine bound sinks more than
	 * half its radius into water.
	 */
	static float motorAgua;
	/**
	 * reiniciar sets motor_freq to 0.5 and motor_vol to 3/8·motor_freq² = 0.09375. The engine
	 * volume is motor_vol times volDist times motorAgua.
	 */
	static float motor_freq;
	static float motor_vol;
	static MediaPlayer musica;
	static ImageButton nieveLibre;
	static ImageButton oesteLibre;
	static FrameLayout opcionesLienzo;
	/**
	 * Index (0 or 1) of the pointer that drags the camera. pCamaraX and pCamaraY hold its latest
	 * screen position, which the tick compares with X and Y.
	 */
	static int pCamara;
	static float pCamaraX;
	static float pCamaraY;
	static int pasar;
	/**
	 * Set once the four loops have been started, so later ticks don't start them again.
	 */
	static boolean play;
	/**
	 * Screen width over height, used to fit the field of view in initGL.
	 */
	static double radio;
	static boolean reflexionDato;
	/**
	 * Count of 8192-unit wraps of the world in x and z. A nonzero count marks the plane as off the
	 * home tile (repetido), and the cities are moved by these counts.
	 */
	static int repX;
	static int repZ;
	static SeekBar resBarra;
	static TextView resPorcentaje;
	static int resolucionDato;
	static int roce;
	static int roceAgua;
	
	// Rotation vector sensor
	static Sensor rotationVectorSensor;
	static SensorEventListener rvListener;
	static boolean salir;
	static SensorManager sensorManager;
	
	// Sound
	static SeekBar sonidoBarra;
	static int sonidoDato;
	static SoundPool sonidos;
	static SoundPool sonidosConst;
	
	// Slide-show intro
	static int splash;
	/**
	 * Allows one water splash per entry. A splash clears it, and it is set again only while the
	 * plane is more than 5 above the water surface.
	 */
	static boolean splash1;
	static double t;
	static long t_init;
	/**
	 * Text size for all menu widgets: the smaller of 4 × screen width and 7.11 × screen height,
	 * both in inches.
	 */
	static float textSize;
	static TextView texto;
	static long tt;
	static Button tutorial;
	static boolean tutorialDato;
	static TextView tutorialT;
	static TextView tutorialT2;
	static LinearLayout tutos;
	static float vArbusto;
	/**
	 * Turn responsiveness between 0 and 1 per axis, computed each tick from the per-tick movement.
	 * A stopped plane gets 0 and cannot turn. vGiro is fixed at 1 and only scales the exponents.
	 */
	static float vGiro;
	static float vGiroX;
	static float vGiroY;
	static float vGiroZ;
	/**
	 * Speed ceiling for va. Breaking the plane or drowning the engine sets it to 0, which stops
	 * the per-tick acceleration.
	 */
	static float vMax;
	static float vOla2;
	static float va;
	static float va2;
	static float vangleX;
	static float vangleX_1;
	static float vangleY;
	static float vangleY_1;
	static float vg;
	static float vi;
	static float viAnt;
	static int viento;
	/**
	 * Multipliers of at most 1 on the forward movement along x and z. They drop when the nose
	 * points into the contact surface and recover by 1/64 per tick.
	 */
	static float vlx;
	static float vlz;
	/**
	 * The same kind of multiplier, applied to the sliding movement vmx and vmz instead of forward
	 * flight.
	 */
	static float vmlx;
	static float vmlz;
	/**
	 * Slide speed limit taken from the contact part's vmr, reduced by 10% for each submerged
	 * bound.
	 */
	static float vmrx;
	static float vmrz;
	/**
	 * Current slide movement per second along x and z. Each tick it steps by at most 0.025 toward
	 * vmr times the ground normal.
	 */
	static float vmx;
	static float vmz;
	/**
	 * Effect volume after distance attenuation: volSonido / max(0.175·|Z|, 1). Each tick
	 * recomputes it from the current camera distance.
	 */
	static float volDist;
	private static float volMelodia;
	static float volSonido;
	/**
	 * Ground slope limit from the contact part. When the normal's y is above it, the ground counts
	 * as flat enough and sliding stops.
	 */
	static float vpayMax;
	static float vy;
	static float yc;
	/**
	 * Both handlers are built without a Looper argument, so they post to the looper of the thread
	 * that initialises the class. mHandler drives the game tick.
	 */
	static final Handler mHandler = new Handler();
	/**
	 * Posts mRunnableBm, the step-by-step city texture loader, separately from the game tick, so
	 * reiniciar can cancel it alone.
	 */
	static final Handler mHandlerBm = new Handler();
	
	// Screen resolution (GLSurfaceView)
	static int[] resolutionGL=new int[2];
	/**
	 * Render scale from 0.25 to 1, taken from the resolution bar. It takes effect at the next
	 * initGL.
	 */
	static float calidadResolucion=1.0f;
	/**
	 * antialiasing is the requested setting and antialiasing2 the setting the current surface was
	 * built with. initGL rebuilds the GLSurfaceView when they differ.
	 */
	static boolean antialiasing=true;
	private static boolean antialiasing2=true;
	
	// To restart or pause the animation thread
	static boolean stop=true;
	
	// Main menu control
	static final int[] campo0Drw=new int[5];
	static final int[] campo1Drw=new int[5];
	static final int[] nieve0Drw=new int[5];
	static final int[] nieve1Drw=new int[5];
	static final int[] oeste0Drw=new int[5];
	static final int[] oeste1Drw=new int[5];
	static final int[] ciudad0Drw=new int[5];
	static final int[] ciudad1Drw=new int[5];
	/**
	 * Becomes true the first time the free-flight screen is built while the city is locked. From
	 * then on the process always starts free city flights at city 0.
	 */
	private static boolean ciudadL0=false;
	private static int CIUDAD_L;

    static {
        // Picks the process-wide random start city once, at class load: 0 or 1 with 35% chance
        // each, 2 with 25% and 3 with 5%. For example, a draw of 0.8 gives 2.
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
     * Fixed once per process, with a 60% chance of true.
     */
    static final boolean atardecerPlaya = Math.random() > 0.4;
    /**
     * Two circuit buttons per scenery. actualizarPaisajes changes their images when stars improve.
     */
    static final ImageButton[] campo = new ImageButton[2];
    static final ImageButton[] nieve = new ImageButton[2];
    static final ImageButton[] oeste = new ImageButton[2];
    static final ImageButton[] ciudad = new ImageButton[2];
    /**
     * True from reiniciar until a menu method runs. The options button and back use it to tell
     * whether to return to the game or to the menu.
     */
    static boolean jugando = false;
	
	// Debug feature
    static boolean debug = false;
    /**
     * Pictures for 0 to 3 stars, decoded once in onCreate and recycled in salir.
     */
    static Bitmap[] estrellas = new Bitmap[4];
    /**
     * Role of each of the two tracked touch pointers: 1 drags the camera, 2 is the joystick, 3 is
     * the throttle.
     */
    static final byte[] mov = new byte[2];
    /**
     * Zideal is the camera distance target that Z is smoothed toward. ZMAX is the farthest allowed
     * (−50, or −30 inside a city). Zedificio pulls the camera in when a building blocks the view.
     * Ad_1 keeps the last pinch change.
     */
    static float Z = -15, ZMAX = -50, Zideal = -15, Zedificio = 0, Ad_1 = 0;
    /**
     * camaraMov puts the camera under manual control. camaraMovCont counts ticks before control
     * returns to auto-follow, and −1 means no countdown.
     */
    static boolean camaraMov = false;
    static byte camaraMovCont = -1;
    /**
     * zoom is true during a two-finger pinch. zoom2 asks the next tick to re-base the drag on the
     * remaining finger, so the camera doesn't jump when the pinch ends.
     */
    static boolean zoom = false, zoom2 = false;
	
	// Touchscreen state
    static final MotionEvent.PointerCoords[] p = {new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords()};
    /**
     * Masked action codes for a second finger going down: ACTION_POINTER_DOWN with pointer index
     * 0, and the same with index 1.
     */
    static final int[] actionDown = {MotionEvent.ACTION_POINTER_1_DOWN, MotionEvent.ACTION_POINTER_2_DOWN};
    /**
     * The matching ACTION_POINTER_UP codes for pointer indices 0 and 1.
     */
    static final int[] actionUp = {MotionEvent.ACTION_POINTER_1_UP, MotionEvent.ACTION_POINTER_2_UP};
    /**
     * Cleared when a city wall sets Montanas.vpa. That keeps the terrain pass from wiping the wall
     * normal in the same tick.
     */
    static boolean vpa0 = true;
    // ms entre frames
    private static long Tms = 16;
    /**
     * Plane position at the previous tick. The tick's movement is the difference from it, and it
     * is shifted with each world wrap so the difference doesn't jump by 8192.
     */
    static float[] pos2 = new float[3];
    /**
     * Divisor for the FPS average. It is set to 0 on each 10-tick report, so the average counts
     * only what was added since.
     */
    static int divisor = 1;
	
	// Camera
    static final float[] camara = new float[3];
    /**
     * Camera point moved ShadowMap.l − 3 closer to the plane than the view camera, built with the
     * same roll, pitch and yaw.
     */
    static final float[] camaraSombra = new float[3];
    static final float[] camara2 = new float[3];
    static final float[] camaraDir = new float[3];
    /**
     * Elements 0 and 2 map camera x and z from −2048..2048 onto 0..1 (x/4096 + 0.5), plus 1/2048.
     * Element 1 is the camera height, and element 3 is the dot product of the view direction with
     * Sol.direction.
     */
    static final float[] camaraLuz = new float[4];
    /**
     * Smoothed sound levels kept from the previous tick. Each is passed to filtroExpNegativo so a
     * level rises at once but falls off gradually.
     */
    static float viento_vol2 = 0, viento_frec2 = 0, roce_vol2 = 0, roce_frec2 = 0, roceAgua_vol2 = 0;
    /**
     * Six xyz points from CAMARA_PANTALLA: a 0.5 × 0.5 patch around the camera, placed at distance
     * Z and, for the second copy, at Zideal. The tick tests these points against ground, water and
     * buildings.
     */
    static final float[] camara_pantalla = new float[18];
    static final float[] camara_pantalla2 = new float[18];
    static final float[] CAMARA_PANTALLA = {-0.25f, -0.25f, 0, 0, -0.25f, 0, 0.25f, -0.25f, 0, -0.25f, 0.25f, 0, 0, 0.25f, 0, 0.25f, 0.25f, 0};
    /**
     * Camera drag and gamepad camera sensitivity, from 0.5 to 1: 0.5 + camaraDato/200.
     */
    static float sensCam = 0.75f;
    static final float[] orientations = new float[3];
    /**
     * facil is true when tilting the device steers. mando is true while gamepad input is active.
     * repetido is true when the plane has wrapped off the home tile, where city logic is skipped.
     */
    static boolean facil = true, mando = false, repetido = false;
	
	// Game mode
    static int modo = 0, cont3 = 0, cont3Max = 3, Tms2 = 0;
	
	// Frame timing
    static double Tmsd = 16.33f, TmsCont = 16.33f;
    /**
     * cont counts measured ticks and Tms_prom sums their real intervals in ms. After 600 ticks the
     * sum becomes an average that corrects Tmsd.
     */
    static int cont = 0;
    static double Tms_prom = 0;
    static boolean cont3MaxVar = false;
    /**
     * Tick counter for the tutorial button's blink, which lasts 110 ticks.
     */
    static int speed = 0, tutorialCont = 0;
    /**
     * The game tick. It reposts itself, measures real tick spacing, and while the renderer is
     * ready and the game isn't stopped it runs the whole simulation in a fixed order: sounds,
     * flight model, ground contact, movement and world wrap, city and terrain collision, spray and
     * water, effects, camera, hoops and HUD. Each step reads values written earlier in the same
     * tick, so moving a step changes behaviour. Fixed time steps of 0.01675 are used throughout,
     * whatever the real delay was.
     */
    private final static Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            // Removing pending posts first keeps a single copy of the tick queued, even if another
            // path has posted it. Reposting before the work keeps the period independent of how
            // long the work takes.
            mHandler.removeCallbacks(mRunnable);

            // The delay uses the Tms2 chosen on the previous tick.
            mHandler.postDelayed(mRunnable, Tms + Tms2);
            // Example: with Tmsd 16.33 and Tms 16, TmsCont gains 0.33 per tick, so every third
            // tick waits 17 ms and the mean is about 16.33. TmsCont starts at 16.33, so the first
            // couple of dozen ticks all take the extra millisecond until it drains below 1.
            TmsCont = TmsCont + Tmsd - Tms;

            if (TmsCont > 1) {
                TmsCont = TmsCont - 1;
                Tms2 = 1;
            } else
                Tms2 = 0;

            // tt is 0 on the first tick after a pause, so that tick doesn't add the paused time to
            // the average.
            if (tt != 0) {
                cont++;
                Tms_prom = Tms_prom + (System.nanoTime() - tt) / 1000000d;
            }

            tt = System.nanoTime();

            // Every 600 frames, nudge the frame delay towards the measured average
            if (cont == 600) {
                cont = 0;
                Tms_prom = Tms_prom / 600;

                double error = clamp((Tms_prom - 16.750000) * 0.5, -1, 1);
                Tmsd = clamp(Tmsd - error, 10, 18);

                Tms = (int) Tmsd;
                Tms_prom = 0;
            }

            // While the main menu shows and the tutorial hint is on, the tutorial button gets a
            // red tint at tick 55, which clears at tick 110 and restarts the cycle.
            if (tutorial != null) {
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

            // When GLRenderer.vertexImage is false, the tick pauses the music and the surface,
            // hides the game and stops rescheduling itself. It sets the flag back to true so the
            // dialog appears only once, and the dialog's button quits through salir.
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
                // Loop count −1 makes each sample repeat until stopped. Wind and the two scrape
                // loops start silent, and later ticks set their volume and rate.
                if (!play) {
                    sonidosConst.play(motor, volDist * motor_vol, volDist * motor_vol, 1, -1, motor_freq);
                    sonidosConst.play(viento, 0, 0, 1, -1, 0.5f);
                    sonidosConst.play(roce, 0, 0, 1, -1, 0.5f);
                    sonidosConst.play(roceAgua, 0, 0, 1, -1, 1.0f);
                    play = true;
                }

                // The tick's movement is the change of Avion.colision since the previous tick.
                float moveLocalX = Avion.colision.x - pos2[0];
                float moveLocalY = Avion.colision.y - pos2[1];
                float moveLocalZ = Avion.colision.z - pos2[2];

                pos2[0] = Avion.colision.x;
                pos2[1] = Avion.colision.y;
                pos2[2] = Avion.colision.z;

                Avion.direccion.set(moveLocalX, moveLocalY, moveLocalZ);
                float speedLocal = Avion.direccion.getLength();

                float planeDiffY = Math.abs(moveLocalY);

                // Per-tick distance divided by the 0.01675 step and multiplied by 3.6. The debug
                // line shows vi/presc as km/h. Example: 0.5 units per tick gives 0.5/0.01675 × 3.6
                // ≈ 107.5. impactSpeedFrame uses the same scale, but its vertical part counts only
                // upward movement.
                vi = 3.6f * speedLocal / 0.01675f;
                float impactSpeedFrame = 3.6f * (float) Math.sqrt(moveLocalX * moveLocalX + Math.max(moveLocalY, 0) * Math.max(moveLocalY, 0) + moveLocalZ * moveLocalZ) / 0.01675f;

                // The heading comes from atan(x/z) with quadrant fixes. Example: direction (0.707,
                // 0, −0.707) gives −atan(−1) = π/4 with no fix. Direction (0.707, 0, 0.707) gives
                // −π/4, and because z > 0 it becomes 3π/4.
                if (speedLocal > 0) {
                    Avion.direccion.scale(1.0f / speedLocal);
                    AngleYDir = -Math.atan(Avion.direccion.x / Avion.direccion.z);
                    if (Avion.direccion.x < 0 && Avion.direccion.z > 0)
                        AngleYDir = AngleYDir - Math.PI;
                    else if (Avion.direccion.x >= 0 && Avion.direccion.z > 0)
                        AngleYDir = AngleYDir + Math.PI;
                    else if (Avion.direccion.x > 0 && Avion.direccion.z == 0)
                        AngleYDir = Math.PI / 2d;
                    else if (Avion.direccion.x < 0 && Avion.direccion.z == 0)
                        AngleYDir = -Math.PI / 2d;
                    // With no horizontal movement, x/z is 0/0, so the plane's own yaw is used.
                    if (Avion.direccion.x == 0 && Avion.direccion.z == 0)
                        AngleYDir = Avion.AngleY;
                } else {
                    Avion.direccion.x = 0;
                    Avion.direccion.y = 0;
                    Avion.direccion.z = 0;
                }

                if (Double.isNaN(AngleYDir))
                    AngleYDir = Avion.AngleY;

                float camDX = camara[0] - camara2[0];
                float camDY = camara[1] - camara2[1];
                float camDZ = camara[2] - camara2[2];

                Math.sqrt(camDX * camDX + camDY * camDY + camDZ * camDZ);
                camara2[0] = camara[0];
                camara2[1] = camara[1];
                camara2[2] = camara[2];

                // Air density exp(−(0.0015·h)²): 1 at sea level and about 0.57 at h = 500.
                // altitudeFactor exp(−0.00025·h) is about 0.78 at h = 1000. Both use the altitude
                // floored at 0.
                float alt2 = Math.max(Avion.colision.y, 0);
                float airDensity = (float) Math.exp(-(0.0015f * alt2) * (0.0015f * alt2));
                float altitudeFactor = Math.min((float) Math.exp(alt2 * -0.00025), 1);

                // altTer samples Water.getAltura and altTerPro samples Montanas.getAltura at the
                // plane's x and z. Their gap sets the paisaje 5 wind floor and the spray colour
                // further down.
                float altTer = Water.getAltura(Avion.colision.x, Avion.colision.z);
                float altTerPro = Montanas.getAltura(Avion.colision.x, Avion.colision.z);
                float windMin;
                // On paisaje 5 the wind floor is the larger of 0.1 − 0.1·exp(−0.02·y) (about 0.086
                // at y = 100) and a position term. On the home row (repZ 0) the position term
                // fades in as z falls from 250 to 225. Past z 275 it is also divided by the
                // terrain-below-water gap × 0.175, when that is above 1. Rows with repZ < 0 get
                // 0.1 and rows with repZ > 0 get 0.
                if (GLRenderer.paisaje == 5) {
                    windMin = Math.max(0.1f - (float) Math.exp(Avion.colision.y * -0.02) * 0.1f,
                            repZ == 0
                                    ? (Avion.colision.z > 275 ? 1.0f / Math.max(Math.max(-(altTer - altTerPro), 0) * 0.175f, 1.0f) : 1.0f) * 0.1f * clamp((-Avion.colision.z + 250) * 0.04f, 0, 1)
                                    : repZ < 0 ? 0.1f : 0);
                } else
                    windMin = 0.1f - (float) Math.exp(Avion.colision.y * -0.01) * 0.1f;
                Log.i("VIENTO", windMin + "");

                // Wind loudness and pitch grow with speed and shrink with altitude. Volume is kept
                // within windMin..2 and rate within 0.5..2. filtroExpNegativo lets a value rise at
                // once but fall only 10% of the way per tick.
                float wind = speedLocal / 2.0f;
                float vol = Math.min(Math.max(wind * altitudeFactor, windMin), 2);
                float frec = clamp(Math.max(wind * altitudeFactor, windMin), 0.5f, 2);
                vol = filtroExpNegativo(vol, viento_vol2, 0.1f);
                frec = filtroExpNegativo(frec, viento_frec2, 0.1f);
                viento_vol2 = vol;
                viento_frec2 = frec;
                sonidosConst.setRate(viento, frec);
                sonidosConst.setVolume(viento, 0.25f * vol * volSonido, 0.25f * vol * volSonido);

                // After a circuit win the plane flies itself: steering is taken away and pitch is
                // set from the terrain ahead. Above y 300 it levels out. Lower down it samples the
                // ground at 6, 12 … 36 steps along its path and keeps the worst clearance
                // shortfall plus a 15-unit margin.
                if (Circuitos.ganar) {
                    Avion.girar = false;
                    if (Avion.colision.y > 300f) {
                        Avion.angleXIdeal = 0;
                        Avion.angleX = filtroExp(Avion.angleXIdeal, Avion.angleX, 0.01f);
                    } else {
                        float altMax = -1000;

                        for (int iii = 6; iii < 37; iii = iii + 6) {
                            float x2 = Avion.colision.x + Avion.direccion.x * iii;
                            float y2 = Avion.colision.y + Avion.direccion.y * iii;
                            float z2 = Avion.colision.z + Avion.direccion.z * iii;
                            float altura = Montanas.getAltura(x2, z2);
                            altMax = Math.max(altMax, altura - y2 + 15);
                        }

                        // Inside a city (estoy2 set) the target height is a fixed 140·presc
                        // instead of the terrain samples.
                        if (GLRenderer.paisaje == 4) {
                            if (Ciudad.estoy2 != -1)
                                altMax = 140f * GLRenderer.presc - Avion.colision.y;
                        }

                        // Negative angleX raises lift in the flight model below, so a shortfall
                        // pitches the nose up. Example: altMax 6 gives −28 (limited to −70). A
                        // spare clearance of 10 gives +20 (limited to 30).
                        if (altMax > 0)
                            Avion.angleXIdeal = Math.max(-altMax * 4.66667f, -70);
                        else
                            Avion.angleXIdeal = Math.min(-altMax * 2.0f, 30);

                        Avion.angleX = filtroExp(Avion.angleXIdeal, Avion.angleX, 0.015f);
                    }
                    // The elevator shown moves with the pitch error: clamp(error, −9, 9) × 5, so
                    // up to ±45.
                    Avion.elevadorGiroMax = clamp(Avion.angleXIdeal - Avion.angleX, -9, 9) * 5.0f;
                    Avion.elevadorGiro = Avion.elevadorGiroMax;
                    Mando.palanca.y = -0.6f;
                    Mando.alpha = filtro(0, Mando.alpha, 0.01f);
                    // On a three-star win the camera circles the plane at 1.75° per tick. After
                    // one full turn from angulo0, about 206 ticks, the win panel appears and the
                    // camera is released.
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

                // A plane stuck in snow (encallado) gets no steering, angular updates or forward
                // movement.
                if (!Avion.encallado) {
                    if (!Avion.girar)
                        Mando.setJoystick();

                    if (!Avion.roto) {
                        Avion.girar();
                        Mando.setMotor();

                        // Tilt steering. Pitch steps toward angleXIdeal by vGiroX·0.1 of the gap,
                        // capped by surface = clamp(3.5·va, 0.25, 1). The yaw rate moves toward
                        // vAngleYMax·vGiroY by at most min(10% of the gap, 0.1). Yaw grows by that
                        // rate times cos(pitch), and the bank target is the yaw rate × 200 ×
                        // vGiroZ.
                        if (facil) {
                            if (!Circuitos.ganar) {
                                Avion.elevadorGiroMax = clamp(Avion.angleXIdeal - Avion.angleX, -0.5f, 0.5f) * 90.0f;
                                float surface = clamp(3.5f * va, 0.25f, 1.0f);
                                Avion.angleX = filtroExp(Avion.angleXIdeal, Avion.angleX, vGiroX * 0.1f, 0, surface * 1.0f);

                                Avion.timonGiroMax = Avion.vAngleYMax * 90.0f;
                                Avion.vAngleY = filtro(Avion.vAngleYMax * vGiroY, Avion.vAngleY, Math.min(Math.abs(Avion.vAngleYMax * vGiroY - Avion.vAngleY) * 0.1f, 0.1f));
                                Avion.angleY = Avion.angleY + Avion.vAngleY * (float) Math.cos(Avion.AngleX);

                                float vAngleZ = Avion.vAngleY * 200.0f * vGiroZ;
                                surface = Math.min(Math.abs(vAngleZ - Avion.angleZ) * 0.0125f, 1.5f);
                                Avion.angleZ = filtro(vAngleZ, Avion.angleZ, surface * (vGiroZ + 1));
                                // In stereo mode the camera roll follows the device directly.
                                // Otherwise it is smoothed by 2.5% per tick.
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
                    // paso is the filter step, raised when falling fast so the plane settles at
                    // once on a hard landing.
                    if (Avion.parte != -1) {
                        float paso = 2.0f + Math.max(vy * -4.0f * 0.01675f, 0);
                        // The contact part's pitch rate is measured against bounds[4]. Part 2
                        // changes roll only on the hydroplane. Example step: falling at vy −30
                        // gives paso 2 + 30·4·0.01675 ≈ 4.01.
                        float a2 = Avion.bounds[Avion.parte].getvAngleX(Avion.bounds[4], Avion.angleX);
                        Avion.vAngleX2 = filtro(a2, Avion.vAngleX2, paso);
                        if (Avion.parte != 2 || Avion.hidro) {
                            a2 = Avion.bounds[Avion.parte].getvAngleZ(Avion.bounds[4], Avion.angleZ2, Avion.angleX);
                            Avion.vAngleZ2 = filtro(a2, Avion.vAngleZ2, paso);
                        }
                    } else {
                        Avion.vAngleX2 = filtro(0, Avion.vAngleX2, 2.0f);
                        Avion.vAngleZ2 = filtro(0, Avion.vAngleZ2, 2.0f);
                    }

                    // Rates are in degrees per second and are scaled by the 0.01675 s tick.
                    Avion.angleX = Avion.angleX + Avion.vAngleX2 * 0.01675f;
                    Avion.angleZ2 = Avion.angleZ2 + Avion.vAngleZ2 * 0.01675f;

                    // Roll towards the side of a lost wing
                    float a2 = 0;
                    if (!Avion.alaD.conn)
                        a2 = -30;
                    if (!Avion.alaI.conn)
                        a2 = a2 + 30;
                    // The pull toward the lost-wing side works only above va 0.1, at a rate of
                    // va²·0.4 per tick.
                    if (va > 0.1f)
                        Avion.angleZ2 = filtroExp(a2, Avion.angleZ2, va2 * 0.1f * 4.0f);

                    if (Avion.parte != -1)
                        isustSuelo = -1;

                    // A plane with a missing wing uses 40% of the measured impact speed for the
                    // nose-over pull below.
                    if (!Avion.alaD.conn || !Avion.alaI.conn)
                        impactSpeedFrame = impactSpeedFrame * 0.4f;

                    // Slow ground contact tips the nose toward 90°. The rate is
                    // 0.01·exp(−(0.05·v)²) × the positive part of isustSuelo: 0.01 at v 0, about
                    // 0.0037 at v 20, and none from v 40 up.
                    float l = 0;
                    if (impactSpeedFrame < 40)
                        l = 0.01f * (float) Math.exp(-Math.pow(0.05 * impactSpeedFrame, 2)) * Math.max(isustSuelo, 0);

                    isustSuelo = filtro(1, isustSuelo, 0.01f);
                    Avion.angleX = filtroExp(90, Avion.angleX, l);
                    // While touching ground intact, pitch is pulled back into −90..90 by 2.5% per
                    // tick.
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

                // va grows by presc/512 per tick while below vMax and then loses 0.1% per tick.
                if (va < vMax * 1.0f)
                    va += GLRenderer.presc * 0.001953125f * 1.0f;

                va = filtroExp(0, va, 0.001f);
                va2 = va * va;

                // Lift curve from g = −pitch in degrees: c2 = (g/45)/(1 + (g/45)⁴), plus vv =
                // 0.5/(1 + (0.075g)²). Level flight gives cl 0.5. At g 20, c2 ≈ 0.428 and vv ≈
                // 0.154, so cl ≈ 0.58. Past ±90 the angle is folded back; vv is dropped above 90
                // and negated below −90.
                float g = -Avion.angleX;

                float vv = 0.5f / (1.0f + 0.075f * g * 0.075f * g);

                if (g > 90) {
                    g = 180 - g;
                    vv = 0;
                } else if (g < -90) {
                    g = -180 - g;
                    vv = -vv;
                }

                float c2 = (float) (((g / 45d) / (1 + Math.pow((g / 45d), 4))));

                float cl = c2 + vv;

                // Each missing wing keeps 40% of the lift.
                if (!Avion.alaD.conn)
                    cl *= 0.4f;
                if (!Avion.alaI.conn)
                    cl *= 0.4f;

                // Vertical speed gains lift and loses 0.16415 per tick. With air density 1 and cl
                // 0.5, the two balance at va ≈ 0.219.
                float lift = va * 1.5f * cl * airDensity;

                VL2 = filtroNegativo((-100f * cosX2 + 110f) / altitudeFactor, VL2, 0.25f);

                float gravity = -0.16415001f;
                vy = vy + (lift + gravity);

                // Nose-up attitude (negative sine) raises the upward cap by va·2/0.01675·|sin
                // pitch|. Example: va 0.3 at pitch −30 gives about 17.9. Out of water, vy is
                // clamped between −VL2 and that cap plus VLAgua.
                float drag = Math.max(va * -2.0f / 0.01675f * senX, 0);
                CL2 = cl;
                if (!colAgua) {
                    vy = clamp(vy, -VL2, VLAgua + drag);
                    VLAgua = filtroExp(0, VLAgua, 0.03f);
                } else {
                    VLAgua = 3.0f;
                    vy = filtroExp(0, vy, 0.0075f * (cosX2 + 1));
                }

                // The propeller keeps its last two angles for the renderer. Its visibility is
                // exp(−n²) with n = rate·0.6/66, so a rate of 110 gives about 0.37, and the other
                // alphas are fixed fractions of that.
                Avion.angleH3 = Avion.angleH2;
                Avion.angleH2 = Avion.angleH;
                Avion.angleH = (Avion.angleH + Avion.vangleH) % 360;

                float n = Avion.vangleH * 0.6f / 66.0f;
                Avion.heliceAlpha1 = (float) Math.exp(-n * n);
                Avion.heliceAlpha2 = Avion.heliceAlpha1 * 0.37f;
                Avion.heliceAlpha3 = Avion.heliceAlpha1 * 0.135f;
                Avion.heliceAlpha = 1.0f - Avion.heliceAlpha1;
                // Unit vector along the nose: (0, 0, −1) pitched and then yawed. The city wall
                // tests and the forward-rate limiters use it.
                Avion.direccionMando.set(0, 0, -1);
                Avion.direccionMando.rotX(-Avion.AngleX);
                Avion.direccionMando.rotY(Avion.AngleY);

                // Turn responsiveness 1 − exp(−k·s). On ground contact with parts 0 to 2, yaw uses
                // the linear speed. Example: speed 0.2 per tick gives 0.96 on the ground (k 16)
                // and about 0.63 in the air (k 25 on speed²).
                vGiro = 1;
                float sp2 = speedLocal * speedLocal;
                if (Avion.parte >= 0 && Avion.parte <= 2) {
                    vGiroY = (float) (1 - Math.exp(speedLocal * -16.0 * vGiro));
                    vGiroZ = (float) (1 - Math.exp(sp2 * -16.0 * vGiro));
                } else {
                    vGiroY = (float) (1 - Math.exp(-25.0 * sp2 * vGiro));
                    vGiroZ = (float) (1 - Math.exp(sp2 * -36.0 * vGiro));
                }
                vGiroX = (float) (1 - Math.exp(sp2 * -25.0 * vGiro));

                // rateX = 1 + min(normal.x · nose.x, 0) shrinks forward movement into a surface.
                // Example: normal (−1, 0, 0) with nose x 0.8 gives 0.2. filtroPositivo lets it
                // drop at once and recover by 1/64 per tick.
                float rateX = Math.min(Montanas.vpa.x * Avion.direccionMando.x, 0) + 1.0f;
                float rateZ = Math.min(Montanas.vpa.z * Avion.direccionMando.z, 0) + 1.0f;

                vlx = filtroPositivo(rateX, vlx, 0.015625f);
                vlz = filtroPositivo(rateZ, vlz, 0.015625f);

                // vImpac is the length of the movement components that go against the contact
                // normal. Multiplied by the previous tick's vi, it gives the impact speed that the
                // thresholds below test.
                float gX = -Math.min(Montanas.vpa.x * Avion.direccion.x, 0);
                float gY = -Math.min(Montanas.vpa.y * Avion.direccion.y, 0);
                float gZ = -Math.min(Montanas.vpa.z * Avion.direccion.z, 0);

                float vImpac = (float) Math.sqrt(gX * gX + gY * gY + gZ * gZ);

                float speedGroundTemp = viAnt * vImpac;
                viAnt = vi;
                vg = speedGroundTemp;

                // Slope weight for the city's soft-hit and spray tests: 0.5 below y 110, rising to
                // 1 by about y 177. Snow cities always use 1.
                float z;
                if (!Ciudad.nieve)
                    z = (0.5f + 0.5f * clamp((Avion.colision.y - 110f) * 0.015f, 0, 1));
                else
                    z = 1;

                // An impact above 20 removes the share vImpac of va. Above 35, on a plane not
                // stuck in snow, it plays a sound. Soft hits are flat snow on paisaje 1, anything
                // on paisaje 2, anything above y 20 on paisaje 5, and flat non-building ground on
                // paisaje 4.
                if (speedGroundTemp > 20) {
                    float vp = va;
                    va = Math.max(va - vImpac * va, 0);

                    boolean golpeBlando = false;

                    if (speedGroundTemp > 35 && !Avion.nieve) {
                        if (GLRenderer.paisaje == 1 && Montanas.vpa.y > 0.75f || GLRenderer.paisaje == 2) {
                            golpeBlando = true;
                        } else if (GLRenderer.paisaje == 5 && Avion.colision.y > 20) {
                            golpeBlando = true;
                        } else if (GLRenderer.paisaje == 4 && Montanas.vpa.y * z > 0.75f && !Ciudad.estoy) {
                            golpeBlando = true;
                        }

                        if (golpeBlando) {
                            sonidos.play(golpe_nieve, volDist * 2.0f, volDist * 2.0f, 1, 0, 1.0f);
                            Splash.golpe[0] = Avion.colision.x;
                            Splash.golpe[1] = Avion.colision.z;
                            // Splash size is planeDiffY²·20, with radius capped at 5. The index
                            // count keeps that fraction (at most 1) of Splash.order, trimmed down
                            // to a whole multiple of order2's length. Example: with 100 entries, 6
                            // per group and a fraction 0.5, 50 is trimmed to 48.
                            float golpeF = planeDiffY * planeDiffY * 20;
                            Splash.golpe[2] = Math.min(golpeF, 5);
                            Splash.golpe[3] = Avion.colision.y;
                            Splash.color[0] = 1;
                            Splash.color[1] = 0.85f;
                            Splash.color[2] = 0.55f;
                            Splash.normal[0] = Montanas.vpa.x;
                            Splash.normal[1] = Montanas.vpa.y;
                            Splash.normal[2] = Montanas.vpa.z;
                            Splash.hit = true;
                            int z2 = (int) (Splash.order.length * Math.min(golpeF, 1));
                            Splash.indexCount = z2 - (z2 % Splash.order2.length);
                        } else {
                            // The hard-hit sound gets quieter the deeper the plane is under
                            // Water.nivel: 1.5·exp(−10·depth).
                            float vol2 = (float) Math.exp(Math.max(Water.nivel - Avion.colision.y, 0.0) * -10.0) * 1.5f;
                            sonidos.play(golpe, vol2 * volDist, vol2 * volDist, 1, 0, 0.75f);
                        }
                    }

                    // Above 50, parts 8, 14 and 16 tear off the right wing and parts 7, 13 and 15
                    // the left. The plane keeps its pre-impact va. Any other part wrecks the
                    // plane: engine silenced, vMax 0, and then snow-stuck, deformed in water, or
                    // exploding.
                    if (speedGroundTemp > 50) {
                        if (Avion.parte2 == 8 || Avion.parte2 == 14 || Avion.parte2 == 16) {
                            Avion.alaD.romper();
                            va = vp;
                        } else if (Avion.parte2 == 7 || Avion.parte2 == 13 || Avion.parte2 == 15) {
                            Avion.alaI.romper();
                            va = vp;
                        } else {
                            Avion.roto = true;
                            sonidosConst.setVolume(motor, 0, 0);
                            if (golpeBlando) {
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

                // The scrape loop plays only while a part touches ground out of water. Its volume
                // min(speed·roce_vol, 0.3·roce_vol) reaches its cap at 0.3 units per tick.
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
                sonidosConst.setRate(roce, 0.8f);
                sonidosConst.setVolume(roce, roce_vol2 * volDist, roce_vol2 * volDist);

                // The water-drag loop volume is min(vi/260, 0.15), reduced by exp(−2·(depth −
                // 0.5)) once submerged past 0.5. The 6× gain makes its top level 0.9·volDist.
                float roceAguaVol;
                if (colAgua) {
                    roceAguaVol = Math.min(vi / 260.0f, 0.15f) * (float) Math.exp(Math.max(Water.nivel - Avion.colision.y - 0.5f, 0.0f) * -2.0f);
                } else
                    roceAguaVol = 0;

                roceAgua_vol2 = filtroExpNegativo(roceAguaVol, roceAgua_vol2, 0.1f);

                sonidosConst.setVolume(roceAgua, roceAgua_vol2 * volDist * 6, roceAgua_vol2 * volDist * 6);

                // Slide limits come from the contact part. Five submerged bounds give 1/(1 + 0.5),
                // about 0.67 of vmr.
                if (Avion.parte != -1) {
                    float vAt2 = 1.0f / (colAguaN * 0.1f + 1.0f);
                    vmrx = Avion.bounds[Avion.parte].vmr * vAt2;
                    vmrz = Avion.bounds[Avion.parte].vmr * vAt2;
                    vpayMax = Avion.bounds[Avion.parte].vny;
                }

                float moveTargetX = vmrx * Montanas.vpa.x;
                float moveTargetZ = vmrz * Montanas.vpa.z;

                // Ground flatter than the part's limit (normal y above vpayMax) produces no slide.
                if (Montanas.vpa.y > vpayMax) {
                    moveTargetX = 0;
                    moveTargetZ = 0;
                }

                vmx = filtro(moveTargetX, vmx, 0.025f);
                vmz = filtro(moveTargetZ, vmz, 0.025f);

                // On dry contact, downward speed returns toward 0 by up to normal.y² per tick: 1
                // on flat ground, 0.5 on a 45° slope.
                if (colision && vy < 0 && !Montanas.colAgua) {
                    float k = Montanas.vpa.y * Montanas.vpa.y;
                    vy = filtroPositivo(0, vy, k);
                }

                // A length of 1 avoids division by zero when nothing is sliding.
                float speedLocal2 = (float) Math.sqrt(vmx * vmx + vmz * vmz);
                if (speedLocal2 == 0)
                    speedLocal2 = 1;

                rateX = Math.min(Montanas.vpa.x * (vmx / speedLocal2), 0) + 1.0f;
                rateZ = Math.min(Montanas.vpa.z * (vmz / speedLocal2), 0) + 1.0f;

                vmlx = filtroPositivo(rateX, vmlx, 0.015625f);
                vmlz = filtroPositivo(rateZ, vmlz, 0.015625f);

                if (!Avion.encallado) {
                    // Forward movement is va·(sinY·cosX, −cosY·cosX), so yaw 0 flies toward −z.
                    // The slide adds vmx·0.01675 and vmz·0.01675, each scaled by its limiter.
                    Avion.colision.x = Avion.colision.x + va * senY * cosX * vlx + vmx * 0.01675f * vmlx;
                    Avion.colision.z = Avion.colision.z - va * cosY * cosX * vlz + vmz * 0.01675f * vmlz;

                    // The world repeats every 8192 units. Leaving ±4096 moves the plane and pos2
                    // by 8192 and counts the wrap. Example: x 4100 becomes −4092 and repX goes to
                    // 1.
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

                    // Only half of vy per step turns into height.
                    Avion.colision.y = Avion.colision.y + vy * 0.5f * 0.01675f;

                    // Every change to Avion.colision in this file is followed by Avion.colision();
                    // keep that order when adding moves.
                    Avion.colision();
                }

                // Cleared every tick. colisionCiudad sets it again for the single city being
                // resolved.
                for (int i = 0; i < GLRenderer.ciudades.length; i++)
                    GLRenderer.ciudades[i].colisionCiudad = false;

                // Cities exist only on the home tile. boundsTex gives the texture city (the last
                // match wins), bounds2 the city whose ground is under the plane (last match), and
                // bounds the city box the plane is inside (first match). Entering or leaving a
                // city moves the cars to the new city and resets them.
                if (GLRenderer.paisaje == 4) {
                    if (!repetido) {
                        boolean colisionEstoy = false;
                        int estoy = -1;
                        int estoyTex = -1;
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

                // At most one city, the first whose bounds1 holds the plane, gets collision each
                // tick.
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

                // The terrain pass runs only when no city floor or city box holds the plane.
                // Montanas.getAltura(bound, 0.1) counts as depth below ground. The deepest part
                // sets parte and copies Montanas.vp, as that call left it, into vpa.
                // Montanas.hAgua tracks water depth, and parts within 0.25 of the ground mark
                // trail points, except on paisaje 0.
                if (!Ciudad.estoySuelo && !Ciudad.estoy) {
                    ZMAX = -50;
                    Avion.parte = -1;
                    colision = false;
                    Montanas.colAgua = false;
                    Montanas.hAgua = 0;
                    float altSueloMax = 0;
                    float altAguaMax = 0;
                    int parteAgua = -1, parteSuelo = -1;

                    for (int i = 0; i < Avion.boundsLength; i++) {
                        float y = Montanas.getAltura(Avion.bounds[i], 0.1f);
                        float rasan = Math.max(y, 0);
                        if (rasan > altSueloMax) {
                            if (rasan > 0.1f)
                                colision = true;
                            Montanas.vpa.set(Montanas.vp);
                            parteSuelo = i;
                            altSueloMax = rasan;
                        }
                        if (Montanas.hAgua > altAguaMax) {
                            altAguaMax = Montanas.hAgua;
                            parteAgua = i;
                        }
                        if (GLRenderer.paisaje != 0) {
                            if (y > -0.25) {
                                Trazado.fin[i].pintar = true;
                            } else {
                                Trazado.fin[i].pintar = false;
                                Trazado.fin[i].union = false;
                            }
                        }
                    }
                    // The contact part comes from whichever is deeper, ground or water.
                    if (altSueloMax >= altAguaMax)
                        Avion.parte = parteSuelo;
                    else
                        Avion.parte = parteAgua;

                    // The lift leaves 0.1 of overlap: a part 0.3 deep is raised by 0.2.
                    float hundido = Math.max(altSueloMax - 0.1f, 0);

                    // A snow-stuck plane isn't pushed out. Sinking deeper than 1 lifts it to 1
                    // deep and sets encallado, which freezes its movement.
                    if (!Avion.nieve) {
                        Avion.colision.y = Avion.colision.y + hundido;
                        // Buoyancy adds 0.25125 to vy per tick in water.
                        if (Montanas.colAgua)
                            vy += 0.25125f;
                    } else {
                        if (hundido > 1 && !Avion.encallado) {
                            Avion.colision.y = Avion.colision.y + hundido - 1;
                            Avion.encallado = true;
                        }
                    }

                    Avion.colision();

                    // With no contact the normal is cleared, unless a city wall has just set it.
                    // With contact, va loses the part's vaAten/512·presc (the hydroplane on water
                    // is spared) and the rotation rates are damped.
                    if (Avion.parte == -1) {
                        if (vpa0)
                            Montanas.vpa.set(0, 0, 0);
                    } else {
                        if (!colAgua || !Avion.hidro)
                            va = Math.max(va - Avion.bounds[Avion.parte].vaAten * 0.001953125f * GLRenderer.presc, 0);

                        Avion.vAngleX2 = filtro(0, Avion.vAngleX2, 1.0f);
                        Avion.vAngleZ2 = filtro(0, Avion.vAngleZ2, 0.5f);
                    }
                    // Water drag removes 0.075% of va per submerged bound. colAguaN here still
                    // holds the previous tick's count.
                    va = filtroExp(0, va, 0.00075f * colAguaN);
                }

                // Trail spacing: TOPE = max(100/vi, 2), or −1 at vi ≤ 0.2. Example: vi 20 gives 5,
                // and vi 100 gives 2.
                if (GLRenderer.paisaje != 0) {
                    if (vi <= 0.2f)
                        Trazado.TOPE = -1;
                    else
                        Trazado.TOPE = (int) Math.max(100f / vi, 2);
                    Trazado.genTrazado();
                }

                // Spray needs vi above 15, plus one rule per scenery: paisaje 3 contact below y
                // 160 with normal.y ≥ 0.7; paisaje 1 contact with normal.y ≥ 0.75; paisaje 0 water
                // only; paisaje 5 contact or water; paisaje 2 contact; paisaje 4 outside
                // buildings, contact with weighted normal.y ≥ 0.75. colAgua here is from the
                // previous tick.
                if (GLRenderer.paisaje == 0 || GLRenderer.paisaje == 1 || GLRenderer.paisaje == 2 || GLRenderer.paisaje == 3 || GLRenderer.paisaje == 5 || (GLRenderer.paisaje == 4 && !Ciudad.estoy)) {
                    if (!(vi <= 15) && (!(Avion.colision.y > 160) && !(Montanas.vpa.y < 0.7f) && speedGroundTemp != 0 || GLRenderer.paisaje != 3)
                            && (!(Montanas.vpa.y < 0.75f) && speedGroundTemp != 0 || GLRenderer.paisaje != 1)
                            && (colAgua || GLRenderer.paisaje != 0)
                            && (speedGroundTemp != 0 || colAgua || GLRenderer.paisaje != 5)
                            && (speedGroundTemp != 0 || GLRenderer.paisaje != 2)
                            && (!(Montanas.vpa.y * z < 0.75f) && speedGroundTemp != 0 || GLRenderer.paisaje != 4)) {
                        TrazadoSplash.TOPE = (int) Math.max(400f / vi, 8);
                        TrazadoSplash.dibujar = true;
                        TrazadoSplash.tFin = -1;
                    } else {
                        TrazadoSplash.TOPE = -1;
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

                    // Water more than 0.2 deep over terrain gives mud spray. The colour whitens as
                    // the depth grows toward 0.7: depth 0.45 gives barroFactor 0.5. Otherwise the
                    // spray is tinted sand (1, 0.85, 0.55), fully reached at 5.8 above the water,
                    // and barro fades as it does.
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

                // Water contact is tested only within 5 above the surface. A bound counts when its
                // lowest point (y − radius) is under the surface.
                colAgua = false;
                colAguaN = 0;
                float ola = 0;

                if (Avion.colision.y < altTer + 5) {
                    for (int i = 0; i < Avion.boundsLength; i++) {
                        if (Avion.bounds[i].bound.y - Avion.bounds[i].bound.radius < altTer) {
                            colAgua = true;
                            colAguaN++;
                        }
                    }

                    // Foam opacity 1 − exp(−0.05·vi): about 0.63 at vi 20.
                    Espuma.alpha = 1.0f - (float) Math.exp(vi * -0.05);

                    if (colAgua) {
                        // Waves push the plane only when Water.C is above 0.15 and the plane isn't
                        // almost fully submerged. The push reaches 3.84/presc at C 0.3 and is
                        // applied to z, smoothed, after this block.
                        if (Water.C > 0.15f && colAguaN < Avion.boundsLength - 1) {
                            ola = clamp((Water.C - 0.15f) * 6.6666665f, 0, 1) * 3.84f / GLRenderer.presc;
                        }

                        // Water over the engine (bounds[5] below half its radius) counts mojado up
                        // and fades the engine. The engine dies after 120 such ticks, when it is 2
                        // deep, or above vi 80. Dry ticks count mojado back down.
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

                        // A splash needs splash1, a vertical step above 0.2 per tick (0.2² =
                        // 0.04), no explosion, and the plane above surface − 5. Volume
                        // min(step²·20, 1): a step of 0.2 gives 0.8.
                        float caida = planeDiffY * planeDiffY;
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
                                Splash.indexCount = z2 - (z2 % Splash.order2.length);
                                splash1 = false;
                            }
                        }
                    }
                } else
                    splash1 = true;

                vOla2 = filtroExp(ola, vOla2, 0.025f);
                Avion.colision.z = Avion.colision.z + vOla2 * 0.01675f;

                // A splash animation runs until Splash.t passes 5 in 0.01675 steps, about 299
                // ticks.
                if (Splash.hit) {
                    if (Splash.t >= 0 && Splash.t < 5)
                        Splash.t += 0.01675f;
                    else {
                        Splash.t = 0;
                        Splash.hit = false;
                    }
                }

                // Foam is drawn only while the plane is partly, not wholly, submerged.
                if (colAguaN > 0 && colAguaN < Avion.boundsLength - 1)
                    Espuma.dibujar = true;
                else
                    Espuma.dibujar = false;

                if (Avion.colision.y > 1500)
                    Avion.colision.y = 1500;

                // Cloud time wraps at 8192.
                Nubes.t = Nubes.t + 0.201f;
                if (Nubes.t > 1024 * 8)
                    Nubes.t = Nubes.t - 1024 * 8;

                // Fog height 350 + 2000·exp(−(0.005·(camera y − 18))²): 2350 at y 18 and about
                // 1086 at y 218. nieblinaY2 falls from 1 toward 0.5 with height.
                float niebla = Math.max(camara[1] - 18, 0) * 0.005f;
                Montanas.nieblinaY = 350 + 2000 * (float) Math.exp(-niebla * niebla);

                niebla = Math.max(camara[1] - 18, 0) * 0.0025f;
                Montanas.nieblinaY2 = 0.5f + 0.5f * (float) Math.exp(-niebla * niebla);

                // The burn blend reaches 1 in about 60 ticks. The plane counts as burned once
                // Explosion.t reaches 0.5. The explosion ends when that time passes 5 at half-tick
                // steps, about 597 ticks.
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

                // Plane colours blend linearly from normal to burned by tQuemado.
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

                // Shadow strength 0.05·exp(−0.01·height above ground). Blur grows from 3 to 9,
                // reaching 9 at height 40.
                float altSuelo = Montanas.getAltura(Avion.colision.x, Avion.colision.z);
                float dif = Math.max(Avion.colision.y - altSuelo, 0);

                Montanas.sombraFuerza = (float) Math.exp(-0.01f * dif) * 0.05f;
                Montanas.sombraDiffusa = clamp(3 + 0.15f * dif, 3, 9);

                // Snow cover drifts toward 0.92 while slow and near level or inverted, and toward
                // 0.5 above vi 50 at a step of 0.00001·vi.
                if (vi < 10 && (Avion.angleX < 45 && Avion.angleX > -45 || Avion.angleX > 135 || Avion.angleX < -135))
                    Avion.tNieve = filtro(0.92f, Avion.tNieve, 0.000075f);
                else if (vi > 50)
                    Avion.tNieve = filtro(0.5f, Avion.tNieve, 0.00001f * vi);

                for (int i = 0; i < GLRenderer.ciudades.length; i++) {
                    GLRenderer.ciudades[i].move(repX, repZ);
                    GLRenderer.ciudades[i].moveBordillo(camara[0], camara[2], camaraDir);
                    GLRenderer.ciudades[i].moveFarola(Avion.colision.x, Avion.colision.z);
                }

                // Bush sway is 0 below vi 30 and rises to 0.5 at vi 70.
                vArbusto = clamp((vi - 30) / 40, 0, 1) * 0.5f;

                float angleX2 = angleX;

                // Drag rate in degrees: sensCam·400·pixels/screen width, smoothed 20% per tick.
                // Example: 27 px on a 1080 px wide screen with sensCam 0.75 gives 7.5°. A pinch
                // freezes the drag, and zoom2 re-bases it on the remaining finger.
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

                    // Camera pitch is kept within −90..270 so inverted views keep their sign.
                    if (angleX2 < -90)
                        angleX2 = angleX2 + 360;
                    if (angleX2 > 270)
                        angleX2 = angleX2 - 360;

                    AngleY = Math.toRadians(angleY);
                    AngleX = Math.toRadians(angleX2);
                }

                // Gamepad camera rates are smoothed 7.5% per tick toward the stick values.
                if (mando) {
                    vangleX = filtroExp(vangleXMando, vangleX, 0.075f);
                    vangleY = filtroExp(vangleYMando, vangleY, 0.075f);

                    angleX2 = angleX2 + vangleX;
                    angleY = angleY + vangleY;
                }

                // Camera angles are moved within 180° of the plane's so the follow filter takes
                // the short way.
                if (angleY - Avion.angleY > 180)
                    angleY = angleY - 360;
                else if (angleY - Avion.angleY < -180)
                    angleY = angleY + 360;
                if (angleX2 - Avion.angleX > 180)
                    angleX2 = angleX2 - 360;
                else if (angleX2 - Avion.angleX < -180)
                    angleX2 = angleX2 + 360;

                // After a drag ends, manual camera control lasts 100 ticks. At 0 the counter
                // returns to −1 and auto-follow resumes.
                if (camaraMovCont > 0)
                    camaraMovCont--;
                else if (camaraMovCont == 0) {
                    camaraMovCont = -1;
                    camaraMov = false;
                }

                // Auto-follow steps are proportional to the angle gap: follow·0.025·gap with
                // follow = vGiroY − 0.01. Example: a 40° gap at follow 0.6 moves 0.6° per tick. A
                // stopped plane leaves the camera where it is.
                if (!camaraMov) {
                    if (!camaraMovMando) {
                        float aY = Math.abs(Avion.angleY - angleY);
                        float aX = Math.abs(Avion.angleX + 15 - angleX2);

                        float follow = Math.max(vGiroY - 0.01f, 0);

                        angleY = filtro(Avion.angleY, angleY, follow * 0.025f * (aY % 360));
                        angleX2 = filtro(Avion.angleX + 10, angleX2, follow * 0.025f * (aX % 360));
                    }
                    AngleY = Math.toRadians(angleY);
                    AngleX = Math.toRadians(angleX2);
                }

                // Pinch distance: Zideal = Z0 + (d − d0)·0.05, kept between ZMAX and −6.25.
                // Example: spreading 200 px from −15 reaches −5, which becomes −6.25. Hitting a
                // limit re-bases d0 and Z0 so reversing the pinch responds at once.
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

                // With a gamepad the distance is the preset Zs[Zpos].
                if (mando) {
                    Zideal = Zs[Zpos];
                }

                // Distance is smoothed 15% per tick. The building push is added, and the camera
                // never comes closer than −6.25.
                Z = filtroExp(Zideal, Z, 0.15f);
                Z = Math.min(Z + Zedificio, -6.25f);

                // Example: Z −15 gives volSonido/2.625, about 0.38·volSonido.
                volDist = volSonido / Math.max(-0.175f * Z, 1);

                // The camera sits at presc·|Z| behind the plane. It is rolled (tilt mode only),
                // pitched and yawed, then moved to the plane, never below the water level.
                camara[0] = 0;
                camara[1] = 0;
                camara[2] = -GLRenderer.presc * Z;

                double rollLocal = Math.toRadians(angleZ);
                if (facil) {
                    Modelado.rotZ(camara, rollLocal);
                }

                Modelado.rotX(camara, -AngleX);
                Modelado.rotY(camara, AngleY);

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

                // The screen patch is rebuilt from the constant each tick: one copy at Z for the
                // ground test and one at Zideal for the building release test.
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

                // t3 starts from the terrain test on the screen points. It is raised by the
                // current city's floor, and by how far any point is less than 0.25 above the water
                // at the camera.
                float t3 = Montanas.getAltura(camara_pantalla);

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
                    tAgua = Math.max(0.25f + alturaAguaCamara - camara_pantalla[i + 1], tAgua);
                }

                t3 = Math.max(t3, tAgua);

                // Push the camera out of the ground or the water
                if (t3 > 0) {
                    if (angleX2 < -90)
                        angleX2 = angleX2 + 360;
                    if (angleX2 > 270)
                        angleX2 = angleX2 - 360;

                    if (angleX2 < 90 && angleX2 > -100) {
                        AngleX = AngleX - t3 / (GLRenderer.presc * Z);
                    } else {
                        AngleX = AngleX + t3 / (GLRenderer.presc * Z);
                    }
                    angleX2 = (float) Math.toDegrees(AngleX);
                }

                angleX = angleX2;

                // The final camera is rebuilt with the corrected pitch and without roll, and the
                // view direction gets the same pitch and yaw.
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

                camaraLuz[0] = 0.5f + camara[0] / 4096 + 1.0f / 2048;
                camaraLuz[1] = camara[1];
                camaraLuz[2] = 0.5f + camara[2] / 4096 + 1.0f / 2048;
                camaraLuz[3] = camaraDir[0] * Sol.direction[0] + camaraDir[1] * Sol.direction[1] + camaraDir[2] * Sol.direction[2];

                // On the home tile each city may pull the camera in front of a building through
                // Zedificio.
                if (GLRenderer.paisaje == 4) {
                    if (!repetido) {
                        for (int i = 0; i < GLRenderer.ciudades.length; i++)
                            colisionCamaraEdificios(GLRenderer.ciudades[i]);
                    }
                }

                // Camera height over terrain (never negative) and how squarely the view faces the
                // terrain, or the vertical inside a city.
                camaraDistY = Math.max(((camara[1] - Montanas.getAltura(camara[0], camara[2]))), 0);

                if (GLRenderer.paisaje == 4 && Ciudad.estoy)
                    camaraDotMontaña = Math.abs(camaraDir[1]);
                else
                    camaraDotMontaña = Math.abs(Montanas.vp.x * camaraDir[0] + Montanas.vp.y * camaraDir[1] + Montanas.vp.z * camaraDir[2]);
                // atenuaHot = max(exp(−0.1·camera height), exp(−0.1·|Z|)), so it stays near 1 when
                // the camera is low or close.
                FBO.atenuaHot = (float) Math.max(Math.exp(-0.1 * camaraDistY), Math.exp(-0.1 * Math.abs(Z)));

                // The hit and miss flashes decay 4% per tick.
                Circuitos.mal = filtroExp(0, Circuitos.mal, 0.04f);
                Circuitos.bien = filtroExp(0, Circuitos.bien, 0.04f);

                // Hoops count in circuit mode on the home tile. Leaving the outer zone aroG after
                // entering it advances with a soft sound. Leaving the hoop itself also cuts 2 from
                // t (not below 0), flashes bien and clears both flags so the outer exit doesn't
                // count twice. Touching aroG2 advances with 5 added and flashes mal.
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

                // A race reaching t 599 ends and returns to the circuit menu.
                if (t > 599) {
                    parar2();
                    menuCircuito();
                    t = 0;
                }

                if (Coche.dibujar)
                    for (int i = 0; i < GLRenderer.coches.length; i++)
                        GLRenderer.coches[i].conduce(GLRenderer.coches, i);

                // Water animation time runs 1.5× faster on paisaje 5 and wraps at 1333.33.
                if (GLRenderer.paisaje == 5)
                    Water.time += 0.025125f;
                else
                    Water.time += 0.016750f;
                if (Water.time > 1333.3334f)
                    Water.time -= 1333.3334f;

                // Values at or below 4 fade by 1/64 per tick. The 5 that touch sets outside stereo
                // mode is never faded here.
                if (Mando.alpha <= 4)
                    Mando.alpha = Math.max(Mando.alpha - 0.015625f, 0);

                // When the plane reaches a city whose textures aren't loaded, the loader starts
                // after 500 ms. cambiandoTexturas keeps it from starting twice.
                if (GLRenderer.paisaje == 4) {
                    if (!Ciudad.cambiandoTexturas && Ciudad.estoyTex != -1 && Ciudad.estoyTex != Ciudad.ciudadTex) {
                        Ciudad.cambiandoTexturas = true;
                        Ciudad.vieja = true;
                        Ciudad.edificioTex = 0;

                        mHandlerBm.postDelayed(mRunnableBm, 500);
                    }
                }

                // Leaving these bounds quits the game through salir.
                if (Avion.colision.x > 5000 || Avion.colision.x < -5000 || Avion.colision.y > 1550 || Avion.colision.y < -25 || Avion.colision.z > 5000 || Avion.colision.z < -5000)
                    salir();

                // t advances only once Circuitos.pos has moved past 9. The HUD digits are
                // refreshed only on ticks that request a frame. Example: t 75.4 gives 1 minute,
                // then 1 and 5.
                if (!stop) {
                    if (Circuitos.pos > 9)
                        t = t + 0.01675f;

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

                // Every 10 ticks the average FPS is taken. Averages below 55 count toward the
                // fps30 switch, except during an explosion or splash. Twenty low windows, about
                // 200 ticks, set fps30 and a 15 ms delay.
                contador++;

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
                // While stopped, the timing statistics are cleared so the pause isn't measured.
                cont = 0;
                Tms_prom = 0;
                tt = 0;
            }
        }
    };
    /**
     * Gamepad throttle from −0.9 (idle) to −0.6 (full), as passed to Mando.setPalanca.
     */
    private static float palanca = -0.9f;
    /**
     * Gamepad camera distances. Zpos starts at the −15 preset, and a city drops the last one.
     */
    private static final float[] Zs = {-9, -15, -30, -50};
    private static int Zpos = 1;
	
	// Game controller input
    private static boolean camaraMovMando = false;
    private static boolean joystick2 = false;
    private static boolean ps = false;
    /**
     * Counts ignored gamepad events in the tutorial, so the hint toast shows on every 71st event.
     */
    private static int mandoCont = 0;
    /**
     * Elapsed-realtime ms of the last interstitial, −1 before the first one.
     */
    private static long adTime = -1;
    /**
     * Streams city textures one bitmap per run while cambiandoTexturas is set, and reposts itself.
     * It skips loading while paused or while Ciudad.cambiaTex says the previous bitmap hasn't been
     * taken. The vieja phase walks the current city's second set, then the next phase switches
     * ciudadTex to estoyTex and walks indices from 0. When done, it asks for fresh cube maps and
     * runs System.gc().
     */
    private final static Runnable mRunnableBm = new Runnable() {
        @Override
        public void run() {
            if (Ciudad.cambiandoTexturas) {
                boolean ciudadVieja = false;
                if (GLRenderer.ready && !stop && !Ciudad.cambiaTex) {
                    int recurso;

                    if (Ciudad.vieja) {
                        ciudadVieja = true;

                        // Decoding without density scaling in RGB_565. If the decoder returns
                        // another config, the bitmap is copied to RGB_565 and the original
                        // recycled.
                        BitmapFactory.Options options = new BitmapFactory.Options();
                        options.inScaled = false;
                        options.inPreferredConfig = Bitmap.Config.RGB_565;

                        if (Ciudad.ciudadTex == 0) {
                            recurso = Textures.ciudadA[Textures.N_CIUDAD_ABC + Ciudad.edificioTex];
                            Ciudad.bitmap = BitmapFactory.decodeResource(context.getResources(), recurso, options);
                            if (Ciudad.bitmap.getConfig() != Bitmap.Config.RGB_565) {
                                Bitmap original = Ciudad.bitmap;
                                Ciudad.bitmap = Ciudad.bitmap.copy(Bitmap.Config.RGB_565, true);
                                original.recycle();
                            }
                            Ciudad.edificioTexGL = Ciudad.edificioTex;
                            Ciudad.edificioTex++;
                            // City D uses N_CIUDAD_D entries. A, B and C use N_CIUDAD_ABC.
                            if (Ciudad.edificioTex >= Textures.N_CIUDAD_ABC) {
                                Ciudad.vieja = false;
                                Ciudad.edificioTex = 0;
                            }
                        } else if (Ciudad.ciudadTex == 1) {
                            recurso = Textures.ciudadB[Textures.N_CIUDAD_ABC + Ciudad.edificioTex];
                            Ciudad.bitmap = BitmapFactory.decodeResource(context.getResources(), recurso, options);
                            if (Ciudad.bitmap.getConfig() != Bitmap.Config.RGB_565) {
                                Bitmap original = Ciudad.bitmap;
                                Ciudad.bitmap = Ciudad.bitmap.copy(Bitmap.Config.RGB_565, true);
                                original.recycle();
                            }
                            Ciudad.edificioTexGL = Ciudad.edificioTex;
                            Ciudad.edificioTex++;
                            if (Ciudad.edificioTex >= Textures.N_CIUDAD_ABC) {
                                Ciudad.vieja = false;
                                Ciudad.edificioTex = 0;
                            }
                        } else if (Ciudad.ciudadTex == 2) {
                            recurso = Textures.ciudadC[Textures.N_CIUDAD_ABC + Ciudad.edificioTex];
                            Ciudad.bitmap = BitmapFactory.decodeResource(context.getResources(), recurso, options);
                            if (Ciudad.bitmap.getConfig() != Bitmap.Config.RGB_565) {
                                Bitmap original = Ciudad.bitmap;
                                Ciudad.bitmap = Ciudad.bitmap.copy(Bitmap.Config.RGB_565, true);
                                original.recycle();
                            }
                            Ciudad.edificioTexGL = Ciudad.edificioTex;
                            Ciudad.edificioTex++;
                            if (Ciudad.edificioTex >= Textures.N_CIUDAD_ABC) {
                                Ciudad.vieja = false;
                                Ciudad.edificioTex = 0;
                            }
                        } else if (Ciudad.ciudadTex == 3) {
                            recurso = Textures.ciudadD[Textures.N_CIUDAD_D + Ciudad.edificioTex];
                            Ciudad.bitmap = BitmapFactory.decodeResource(context.getResources(), recurso, options);
                            if (Ciudad.bitmap.getConfig() != Bitmap.Config.RGB_565) {
                                Bitmap original = Ciudad.bitmap;
                                Ciudad.bitmap = Ciudad.bitmap.copy(Bitmap.Config.RGB_565, true);
                                original.recycle();
                            }
                            Ciudad.edificioTexGL = Ciudad.edificioTex;
                            Ciudad.edificioTex++;
                            if (Ciudad.edificioTex >= Textures.N_CIUDAD_D) {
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
                            recurso = Textures.ciudadA[Ciudad.edificioTex];
                            Ciudad.bitmap = BitmapFactory.decodeResource(context.getResources(), recurso, options);
                            if (Ciudad.bitmap.getConfig() != Bitmap.Config.RGB_565) {
                                Bitmap original = Ciudad.bitmap;
                                Ciudad.bitmap = Ciudad.bitmap.copy(Bitmap.Config.RGB_565, true);
                                original.recycle();
                            }
                            Ciudad.edificioTexGL = Ciudad.edificioTex;
                            Ciudad.edificioTex++;
                            if (Ciudad.edificioTex >= Textures.N_CIUDAD_ABC) {
                                Ciudad.cambiandoTexturas = false;
                            }
                        } else if (Ciudad.ciudadTex == 1) {
                            recurso = Textures.ciudadB[Ciudad.edificioTex];
                            Ciudad.bitmap = BitmapFactory.decodeResource(context.getResources(), recurso, options);
                            if (Ciudad.bitmap.getConfig() != Bitmap.Config.RGB_565) {
                                Bitmap original = Ciudad.bitmap;
                                Ciudad.bitmap = Ciudad.bitmap.copy(Bitmap.Config.RGB_565, true);
                                original.recycle();
                            }
                            Ciudad.edificioTexGL = Ciudad.edificioTex;
                            Ciudad.edificioTex++;
                            if (Ciudad.edificioTex >= Textures.N_CIUDAD_ABC) {
                                Ciudad.cambiandoTexturas = false;
                            }
                        } else if (Ciudad.ciudadTex == 2) {
                            recurso = Textures.ciudadC[Ciudad.edificioTex];
                            Ciudad.bitmap = BitmapFactory.decodeResource(context.getResources(), recurso, options);
                            if (Ciudad.bitmap.getConfig() != Bitmap.Config.RGB_565) {
                                Bitmap original = Ciudad.bitmap;
                                Ciudad.bitmap = Ciudad.bitmap.copy(Bitmap.Config.RGB_565, true);
                                original.recycle();
                            }
                            Ciudad.edificioTexGL = Ciudad.edificioTex;
                            Ciudad.edificioTex++;
                            if (Ciudad.edificioTex >= Textures.N_CIUDAD_ABC) {
                                Ciudad.cambiandoTexturas = false;
                            }
                        } else if (Ciudad.ciudadTex == 3) {
                            recurso = Textures.ciudadD[Ciudad.edificioTex];
                            Ciudad.bitmap = BitmapFactory.decodeResource(context.getResources(), recurso, options);
                            if (Ciudad.bitmap.getConfig() != Bitmap.Config.RGB_565) {
                                Bitmap original = Ciudad.bitmap;
                                Ciudad.bitmap = Ciudad.bitmap.copy(Bitmap.Config.RGB_565, true);
                                original.recycle();
                            }
                            Ciudad.edificioTexGL = Ciudad.edificioTex;
                            Ciudad.edificioTex++;
                            if (Ciudad.edificioTex >= Textures.N_CIUDAD_D) {
                                Ciudad.cambiandoTexturas = false;
                            }
                        }
                        Ciudad.cambiaTex = true;
                    }
                }

                // Steps of the vieja phase repeat after 250 ms, all others after 500 ms.
                int v = 500;
                if (ciudadVieja) v = 250;

                mHandlerBm.postDelayed(mRunnableBm, v);
            } else {
                Ciudad.genCubeMap = true;
                Coche.genCubeMap = true;

                System.gc();
            }
        }
    };
    /**
     * Multipliers used in pairs by guardarDatos and leerDatos. Each stored value is written once
     * with clave[2k] and once with clave[2k+1].
     */
    private static final int[] clave = {7, 11, 13, 17, 19, 23, 29, 31, 37, 41, 43, 47, 53, 59, 61, 67};
	
	// Devices list
	private InputManagerCompat mInputManager;

	/**
	 * Builds the whole UI and game setup in order. context must be set before leerDatos, which
	 * opens the save file, and leerDatos must run before the circuit buttons, whose images index
	 * the loaded stars. Settings come from preferences, then the GL surface is made and paused,
	 * all screens are built, the sensor listener, sound pools and input manager are set up, and
	 * the first tick is posted after 1 s.
	 */
	@SuppressLint("NewApi")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context=this;
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		display = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(display);
		
		// Screen diagonal in inches from pixels and dpi. Example: 1080 × 1920 at about 400 dpi is
		// 2.7 × 4.8 inches, about 5.5, so a phone.
		float x = (float)display.heightPixels/display.ydpi;
		float y = (float)display.widthPixels/display.xdpi;
		double tamanyoPantalla = Math.sqrt(y*y+x*x);		
		if(tamanyoPantalla>=6.5)dispositivo=getString(R.string.tablet);
		else dispositivo=getString(R.string.movil);
		
		HD = display.heightPixels >= 720 ? true : false;
		float pulgadas = display.heightPixels/display.ydpi;
		// Touch sensitivity scale from screen height h in inches: max(h/6.51 + √h/8, 0.5).
		// Example: h 2.7 gives about 0.62.
		Mando.sensP = Math.max((pulgadas/6.51f)+(float)Math.sqrt(pulgadas)/8f,0.5f);
		Log.i("screen",pulgadas+" "+Mando.sensP);
		radio = (double) display.widthPixels / display.heightPixels;
		// Example: 4.8 × 2.7 inches gives min(19.2, 19.2) = 19.2.
		textSize = Math.min(display.widthPixels*4f/display.xdpi,display.heightPixels*7.11111f/display.ydpi);

		MobileAds.initialize(this, "ca-app-pub-0000000000000000~0000000000");

		adView = new AdView(this);
		adView.setAdSize(AdSize.SMART_BANNER);
		adView.setAdUnitId("ca-app-pub-0000000000000000/0000000001");
		adShow=false;
		     

		mInterstitialAd = new InterstitialAd(this);
		mInterstitialAd.setAdUnitId("ca-app-pub-0000000000000000/0000000002");  
		AdRequest adRequest = new AdRequest.Builder().build();
		adView.loadAd(adRequest);
		mInterstitialAd.loadAd(adRequest);
		// A closed interstitial loads the next one and clears adShow, which lets back work again.
		mInterstitialAd.setAdListener(new AdListener() {
			@Override
			public void onAdClosed() {
				AdRequest adRequest = new AdRequest.Builder().build();
		          mInterstitialAd.loadAd(adRequest);
		          adShow=false;
			}
	    });
		 
		leerDatos();
		
		leer = getSharedPreferences("datos", MODE_PRIVATE);
		resolucionDato = leer.getInt("resolucionDato", 67);
		fovDato = leer.getInt("fovDato", 50);
		fovV3DDato = leer.getInt("fovV3DDato", 50);
		aguaUltraDato = leer.getBoolean("aguaUltraDato", true);
		reflexionDato = leer.getBoolean("reflexionDato", false);
		antialiasingDato = leer.getBoolean("antialiasingDato", true);
		anisotropicDato = leer.getInt("anisotropicDato", 1);
		V3DDato = leer.getBoolean("V3DDato", false);
		melodiaDato = leer.getInt("melodiaDato", 100);
		sonidoDato = leer.getInt("sonidoDato", 50);
		mandoDato = leer.getInt("mandoDato", 50);
		camaraDato = leer.getInt("camaraDato", 50);
		calibrarDato = leer.getBoolean("calibrarDato", true);
		tutorialDato = leer.getBoolean("tutorialDato", true);
		facilDato = leer.getBoolean("facilDato", true);
		escribir = leer.edit();
		
		// Bar 0..100 maps to scale 0.25..1. The default 67 gives 0.7525, shown as 75%. A truncated
		// 100% snaps to exactly 1.
		calidadResolucion = resolucionDato/100f*0.75f + 0.25f;
		int porcentaje = (int) (calidadResolucion*100);
		calidadResolucion = porcentaje==100 ? 1f : calidadResolucion ;
		// Field of view 75 + 0.3·bar, or 65 + 0.3·bar in stereo. The default 50 gives 90° or 80°.
		int fov= !V3DDato ? (int) (75+(fovDato*0.3)) : (int) (65+(fovV3DDato*0.3));
		
		GLRenderer.aguaUltra = aguaUltraDato;
		GLRenderer.reflexion= reflexionDato;
		antialiasing = antialiasingDato; 
		antialiasing2 = antialiasing;
		GLRenderer.V3D = V3DDato;
		volMelodia = melodiaDato/100f;
		volSonido = sonidoDato/100f;
		Mando.sens = mandoDato/100f;
		// Sensitivity curve 0.25 + 0.25s + 0.5s² for s = bar/100: 0.25 at 0, 0.5 at 50, 1 at 100,
		// then scaled by sensP.
		Mando.sens = 0.25f * Mando.sens + 0.5f * Mando.sens * Mando.sens + 0.25f;
    	Mando.sens *= Mando.sensP;
    	sensCam = 0.5f + camaraDato/100f*0.5f;
		
		// GLES 2 surface with the multisample chooser when antialiasing is on, otherwise RGBA8888
		// with 24-bit depth. Frames are drawn only when the tick calls requestRender, and the
		// surface stays paused until initGL resumes it.
		GLRenderer.ready = false;
		glsv = new GLSurfaceView(this);
		glsv.setEGLContextClientVersion(2);
     
		if(antialiasing)glsv.setEGLConfigChooser(new MyConfigChooser());
		else glsv.setEGLConfigChooser(8, 8, 8, 8, 24, 0);
       
		glr = new GLRenderer();
		glsv.setRenderer(glr); 
		glsv.setOnTouchListener(this);
		glsv.setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
		glsv.onPause();
		
		Calendar.getInstance().get(Calendar.DAY_OF_YEAR);

		Typeface tf = Typeface.createFromAsset(getAssets(), "JungleFeverNF.ttf");
		
		// Root layout. Every screen is a child whose visibility is switched, and onBackPressed
		// picks its action by checking which child is visible.
		lienzo = new FrameLayout(this);
		FrameLayout.LayoutParams parametro = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.MATCH_PARENT);
		parametro.gravity = Gravity.CENTER;
		setContentView(lienzo, parametro);
		
		
        menuLienzo = new FrameLayout(this);
        // One vertical sky gradient is shared as the background of most screens.
        GradientDrawable gd = new GradientDrawable(Orientation.TOP_BOTTOM,
	            new int[] {
	            Color.rgb(80, 170, 220),Color.rgb(255, 255, 255)});
	            gd.setCornerRadius(0f);
	            menuLienzo.setBackgroundDrawable(gd);

        lienzo.addView(menuLienzo, parametro);
        
        LinearLayout verticalMenu = new LinearLayout(this);
        menuLienzo.addView(verticalMenu, parametro);
        verticalMenu.setOrientation(LinearLayout.VERTICAL);
        verticalMenu.setGravity(Gravity.CENTER);
        FrameLayout.LayoutParams parametroMenu = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.WRAP_CONTENT);
		parametroMenu.gravity=Gravity.CENTER;
		// Menu buttons take half the screen width.
		parametroMenu.width=display.widthPixels/2;
		
		Button carrera = new Button(this);
		carrera.setId(R.id.carrera);
		carrera.setOnClickListener(this);
		carrera.setText(R.string.carrera);
		carrera.setTypeface(tf);
		carrera.setGravity(Gravity.CENTER);
		carrera.setTextSize(textSize);
		carrera.setBackgroundResource(R.drawable.my_button1);
		verticalMenu.addView(carrera, parametroMenu);
		
		Button libre = new Button(this);
		libre.setId(R.id.libre);
		libre.setOnClickListener(this);
		libre.setText(R.string.libre);
		libre.setGravity(Gravity.CENTER);
		libre.setTypeface(tf);
		libre.setTextSize(textSize);
		libre.setBackgroundResource(R.drawable.my_button1);
		verticalMenu.addView(libre, parametroMenu);
		
		tutorial = new Button(this);
		tutorial.setId(R.id.tutorial);
		tutorial.setOnClickListener(this);
		tutorial.setText(R.string.tutorial);
		tutorial.setTypeface(tf);
		tutorial.setGravity(Gravity.CENTER);
		tutorial.setTextSize(textSize);
		tutorial.setBackgroundResource(R.drawable.my_button1);
		verticalMenu.addView(tutorial, parametroMenu);
		
		Button opciones = new Button(this);
		opciones.setId(R.id.opciones);
		opciones.setOnClickListener(this);
		opciones.setText(R.string.opciones);
		opciones.setTypeface(tf);
		opciones.setGravity(Gravity.CENTER);
		opciones.setTextSize(textSize);
		opciones.setBackgroundResource(R.drawable.my_button1);
		verticalMenu.addView(opciones, parametroMenu);
		
        Button salir = new Button(this);
        salir.setId(R.id.salir);
        salir.setOnClickListener(this);
        salir.setText(R.string.salir);
        salir.setTypeface(tf);
        salir.setGravity(Gravity.CENTER);
        salir.setTextSize(textSize);
        salir.setBackgroundResource(R.drawable.my_button1);
        verticalMenu.addView(salir, parametroMenu);
        
        opcionesLienzo = new FrameLayout(this);
        opcionesLienzo.setBackgroundDrawable(gd);
        opcionesLienzo.setVisibility(View.GONE);
        lienzo.addView(opcionesLienzo, parametro);
        
        LinearLayout verticalOpciones = new LinearLayout(this);
        opcionesLienzo.addView(verticalOpciones, parametro);
        verticalOpciones.setOrientation(LinearLayout.VERTICAL);
        verticalOpciones.setGravity(Gravity.CENTER);
        FrameLayout.LayoutParams parametroOpciones = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.WRAP_CONTENT);
		parametroOpciones.gravity=Gravity.CENTER;
		parametroOpciones.width=display.widthPixels/2;
		  
		Button graficos = new Button(this);
		graficos.setId(R.id.graficos);
		graficos.setOnClickListener(this);
		graficos.setText(R.string.graficos);
		graficos.setTypeface(tf);
		graficos.setGravity(Gravity.CENTER);
		graficos.setTextSize(textSize);
		graficos.setBackgroundResource(R.drawable.my_button1);
		verticalOpciones.addView(graficos, parametroOpciones);
		
		Button audio = new Button(this);
		audio.setId(R.id.audio);
		audio.setOnClickListener(this);
		audio.setText(R.string.audio);
		audio.setTypeface(tf);
		audio.setGravity(Gravity.CENTER);
		audio.setTextSize(textSize);
		audio.setBackgroundResource(R.drawable.my_button1);
		verticalOpciones.addView(audio, parametroOpciones);
		 
		Button controles = new Button(this);
		controles.setId(R.id.controles);
		controles.setOnClickListener(this);
		controles.setText(R.string.controles);
		controles.setTypeface(tf);
		controles.setGravity(Gravity.CENTER);
		controles.setTextSize(textSize);
		controles.setBackgroundResource(R.drawable.my_button1);
		verticalOpciones.addView(controles, parametroOpciones);
		
		carreraLienzo = new FrameLayout(this);
		carreraLienzo.setBackgroundDrawable(gd);
		carreraLienzo.setVisibility(View.GONE);
		lienzo.addView(carreraLienzo, parametro);
		
		TextView carreraTutorial = new TextView(this);
		carreraTutorial.setText(R.string.carreraTutorial);
		carreraTutorial.setTypeface(tf);	
		carreraTutorial.setBackgroundColor(Color.TRANSPARENT);
		carreraTutorial.setTextSize(textSize);
		carreraTutorial.setGravity(Gravity.TOP|Gravity.CENTER_HORIZONTAL);
		carreraTutorial.setPadding(10, 10, 10, 0);
		carreraLienzo.addView(carreraTutorial);
		
		LinearLayout estrellasLienzo = new LinearLayout(this);
		carreraLienzo.addView(estrellasLienzo, parametro);
		estrellasLienzo.setOrientation(LinearLayout.HORIZONTAL);
		estrellasLienzo.setGravity(Gravity.CENTER);
		
		LinearLayout verticalLibre = new LinearLayout(this);
		estrellasLienzo.addView(verticalLibre);
		verticalLibre.setOrientation(LinearLayout.VERTICAL);
		verticalLibre.setGravity(Gravity.CENTER);
		campo0Drw[0]=R.mipmap.campo0_0;
		campo0Drw[1]=R.mipmap.campo0_0;
		campo0Drw[2]=R.mipmap.campo0_1;
		campo0Drw[3]=R.mipmap.campo0_2;
		campo0Drw[4]=R.mipmap.campo0_3;
		campo1Drw[0]=R.mipmap.campo1_lock;
		campo1Drw[1]=R.mipmap.campo1_0;
		campo1Drw[2]=R.mipmap.campo1_1;
		campo1Drw[3]=R.mipmap.campo1_2;
		campo1Drw[4]=R.mipmap.campo1_3;
		nieve0Drw[0]=R.mipmap.nieve0_lock;
		nieve0Drw[1]=R.mipmap.nieve0_0;
		nieve0Drw[2]=R.mipmap.nieve0_1;
		nieve0Drw[3]=R.mipmap.nieve0_2;
		nieve0Drw[4]=R.mipmap.nieve0_3;
		nieve1Drw[0]=R.mipmap.nieve1_lock;
		nieve1Drw[1]=R.mipmap.nieve1_0;
		nieve1Drw[2]=R.mipmap.nieve1_1;
		nieve1Drw[3]=R.mipmap.nieve1_2;
		nieve1Drw[4]=R.mipmap.nieve1_3;
		oeste0Drw[0]=R.mipmap.oeste0_lock;
		oeste0Drw[1]=R.mipmap.oeste0_0;
		oeste0Drw[2]=R.mipmap.oeste0_1;
		oeste0Drw[3]=R.mipmap.oeste0_2;
		oeste0Drw[4]=R.mipmap.oeste0_3;
		oeste1Drw[0]=R.mipmap.oeste1_lock;
		oeste1Drw[1]=R.mipmap.oeste1_0;
		oeste1Drw[2]=R.mipmap.oeste1_1;
		oeste1Drw[3]=R.mipmap.oeste1_2;
		oeste1Drw[4]=R.mipmap.oeste1_3;
		ciudad0Drw[0]=R.mipmap.ciudad0_lock;
		ciudad0Drw[1]=R.mipmap.ciudad0_0;
		ciudad0Drw[2]=R.mipmap.ciudad0_1;
		ciudad0Drw[3]=R.mipmap.ciudad0_2;
		ciudad0Drw[4]=R.mipmap.ciudad0_3;
		ciudad1Drw[0]=R.mipmap.ciudad1_lock;
		ciudad1Drw[1]=R.mipmap.ciudad1_0;
		ciudad1Drw[2]=R.mipmap.ciudad1_1;
		ciudad1Drw[3]=R.mipmap.ciudad1_2;
		ciudad1Drw[4]=R.mipmap.ciudad1_3;
		
		// Picture buttons scale with min(h/432, w/1152) of a 212 × 128 base. Example: 1920 × 1080
		// gives 1.67, so about 353 × 213 px.
		float PRM = Math.min(display.heightPixels/432f, display.widthPixels/1152f);
		
		campo[0]= new ImageButton(this);
		campo[0].setId(R.id.campo0);
		campo[0].setOnClickListener(this);
		campo[0].setImageResource(campo0Drw[Circuitos.estrellasCampo[0]+1]);
		campo[0].setBackgroundResource(R.drawable.bitmap_button);
		campo[0].setScaleType(ImageView.ScaleType.FIT_XY);
		campo[0].setPadding(20, 20, 20, 20);
		campo[0].setLayoutParams(new LinearLayout.LayoutParams((int)(PRM*212),(int)(PRM*128)));
		verticalLibre.addView(campo[0]);
		
		// Transparent "--" labels act as spacers between the buttons.
		TextView vacio0 = new TextView(this);
		vacio0.setText("--");
		vacio0.setTypeface(tf);
		vacio0.setTextColor(Color.TRANSPARENT);
		vacio0.setBackgroundColor(Color.TRANSPARENT);
		vacio0.setTextSize(textSize/2);
		verticalLibre.addView(vacio0);
		
		campo[1]= new ImageButton(this);
		campo[1].setId(R.id.campo1);
		campo[1].setOnClickListener(this);
		campo[1].setImageResource(campo1Drw[Circuitos.estrellasCampo[1]+1]);
		campo[1].setBackgroundResource(R.drawable.bitmap_button);
		campo[1].setScaleType(ImageView.ScaleType.FIT_XY);
		campo[1].setPadding(20, 20, 20, 20);
		campo[1].setLayoutParams(new LinearLayout.LayoutParams((int)(PRM*212),(int)(PRM*128)));
		verticalLibre.addView(campo[1]);
		
		TextView vacio = new TextView(this);
		vacio.setText("--");
		vacio.setTypeface(tf);	
		vacio.setTextColor(Color.TRANSPARENT);
		vacio.setBackgroundColor(Color.TRANSPARENT);
		vacio.setTextSize(textSize);
		estrellasLienzo.addView(vacio);
		
		LinearLayout verticalLibre2 = new LinearLayout(this);
		estrellasLienzo.addView(verticalLibre2);
		verticalLibre2.setOrientation(LinearLayout.VERTICAL);
		verticalLibre2.setGravity(Gravity.CENTER);
		
		nieve[0] = new ImageButton(this);
		nieve[0].setId(R.id.nieve0);
		nieve[0].setOnClickListener(this);
		nieve[0].setImageResource(nieve0Drw[Circuitos.estrellasNieve[0]+1]);
		nieve[0].setBackgroundResource(R.drawable.bitmap_button);
		nieve[0].setScaleType(ImageView.ScaleType.FIT_XY);
		nieve[0].setPadding(20, 20, 20, 20);
		nieve[0].setLayoutParams(new LinearLayout.LayoutParams((int)(PRM*212),(int)(PRM*128)));
		verticalLibre2.addView(nieve[0]);
		
		TextView vacio02 = new TextView(this);
		vacio02.setText("--");
		vacio02.setTypeface(tf);	
		vacio02.setTextColor(Color.TRANSPARENT);
		vacio02.setBackgroundColor(Color.TRANSPARENT);
		vacio02.setTextSize(textSize/2);
		verticalLibre2.addView(vacio02);
		
		nieve[1] = new ImageButton(this);
		nieve[1].setId(R.id.nieve1);
		nieve[1].setOnClickListener(this);
		nieve[1].setImageResource(nieve1Drw[Circuitos.estrellasNieve[1]+1]);
		nieve[1].setBackgroundResource(R.drawable.bitmap_button);
		nieve[1].setScaleType(ImageView.ScaleType.FIT_XY);
		nieve[1].setPadding(20, 20, 20, 20);
		nieve[1].setLayoutParams(new LinearLayout.LayoutParams((int)(PRM*212),(int)(PRM*128)));
		verticalLibre2.addView(nieve[1]);
		
		TextView vacio2 = new TextView(this);
		vacio2.setText("--");
		vacio2.setTypeface(tf);	
		vacio2.setTextColor(Color.TRANSPARENT);
		vacio2.setBackgroundColor(Color.TRANSPARENT);
		vacio2.setTextSize(textSize);
		estrellasLienzo.addView(vacio2);
		
		LinearLayout verticalLibre3 = new LinearLayout(this);
		estrellasLienzo.addView(verticalLibre3);
		verticalLibre3.setOrientation(LinearLayout.VERTICAL);
		verticalLibre3.setGravity(Gravity.CENTER);
		
		oeste[0] = new ImageButton(this);
		oeste[0].setId(R.id.oeste0);
		oeste[0].setOnClickListener(this);
		oeste[0].setImageResource(oeste0Drw[Circuitos.estrellasOeste[0]+1]);
		oeste[0].setBackgroundResource(R.drawable.bitmap_button);
		oeste[0].setScaleType(ImageView.ScaleType.FIT_XY);
		oeste[0].setPadding(20, 20, 20, 20);
		oeste[0].setLayoutParams(new LinearLayout.LayoutParams((int)(PRM*212),(int)(PRM*128)));
		verticalLibre3.addView(oeste[0]);
		
		TextView vacio03 = new TextView(this);
		vacio03.setText("--");
		vacio03.setTypeface(tf);	
		vacio03.setTextColor(Color.TRANSPARENT);
		vacio03.setBackgroundColor(Color.TRANSPARENT);
		vacio03.setTextSize(textSize/2);
		verticalLibre3.addView(vacio03);
		
		oeste[1] = new ImageButton(this);
		oeste[1].setId(R.id.oeste1);
		oeste[1].setOnClickListener(this);
		oeste[1].setImageResource(oeste1Drw[Circuitos.estrellasOeste[1]+1]);
		oeste[1].setBackgroundResource(R.drawable.bitmap_button);
		oeste[1].setScaleType(ImageView.ScaleType.FIT_XY);
		oeste[1].setPadding(20, 20, 20, 20);
		oeste[1].setLayoutParams(new LinearLayout.LayoutParams((int)(PRM*212),(int)(PRM*128)));
		verticalLibre3.addView(oeste[1]);
		
		TextView vacio3 = new TextView(this);
		vacio3.setText("--");
		vacio3.setTypeface(tf);	
		vacio3.setTextColor(Color.TRANSPARENT);
		vacio3.setBackgroundColor(Color.TRANSPARENT);
		vacio3.setTextSize(textSize);
		estrellasLienzo.addView(vacio3);
		
		LinearLayout verticalLibre4 = new LinearLayout(this);
		estrellasLienzo.addView(verticalLibre4);
		verticalLibre4.setOrientation(LinearLayout.VERTICAL);
		verticalLibre4.setGravity(Gravity.CENTER);
		
		ciudad[0] = new ImageButton(this);
		ciudad[0].setId(R.id.ciudad0);
		ciudad[0].setOnClickListener(this);
		ciudad[0].setImageResource(ciudad0Drw[Circuitos.estrellasCiudad[0]+1]);
		ciudad[0].setBackgroundResource(R.drawable.bitmap_button);
		ciudad[0].setScaleType(ImageView.ScaleType.FIT_XY);
		ciudad[0].setPadding(20, 20, 20, 20);
		ciudad[0].setLayoutParams(new LinearLayout.LayoutParams((int)(PRM*212),(int)(PRM*128)));
		verticalLibre4.addView(ciudad[0]);
		
		TextView vacio04 = new TextView(this);
		vacio04.setText("--");
		vacio04.setTypeface(tf);	
		vacio04.setTextColor(Color.TRANSPARENT);
		vacio04.setBackgroundColor(Color.TRANSPARENT);
		vacio04.setTextSize(textSize/2);
		verticalLibre4.addView(vacio04);
		
		ciudad[1] = new ImageButton(this);
		ciudad[1].setId(R.id.ciudad1);
		ciudad[1].setOnClickListener(this);
		ciudad[1].setImageResource(ciudad1Drw[Circuitos.estrellasCiudad[1]+1]);
		ciudad[1].setBackgroundResource(R.drawable.bitmap_button);
		ciudad[1].setScaleType(ImageView.ScaleType.FIT_XY);
		ciudad[1].setPadding(20, 20, 20, 20);
		ciudad[1].setLayoutParams(new LinearLayout.LayoutParams((int)(PRM*212),(int)(PRM*128)));
		verticalLibre4.addView(ciudad[1]);
		
		libreLienzo = new FrameLayout(this);
		libreLienzo.setBackgroundDrawable(gd);
		libreLienzo.setVisibility(View.GONE);
		lienzo.addView(libreLienzo, parametro);
		
		LinearLayout horizontalLibre = new LinearLayout(this);
		libreLienzo.addView(horizontalLibre, parametro);
		horizontalLibre.setOrientation(LinearLayout.HORIZONTAL);
		horizontalLibre.setGravity(Gravity.CENTER);
		
		ImageButton campoLibre = new ImageButton(this);
		campoLibre.setId(R.id.campoLibre);
		campoLibre.setOnClickListener(this);
		campoLibre.setImageResource(R.mipmap.campo_libre);
		campoLibre.setScaleType(ImageView.ScaleType.FIT_XY);
		campoLibre.setPadding(20, 20, 20, 20);
		campoLibre.setLayoutParams(new LinearLayout.LayoutParams((int)(PRM*212),(int)(PRM*128)));
		campoLibre.setBackgroundResource(R.drawable.bitmap_button);
		horizontalLibre.addView(campoLibre);
		
		TextView vacio5 = new TextView(this);
		vacio5.setText("--");
		vacio5.setTypeface(tf);	
		vacio5.setTextColor(Color.TRANSPARENT);
		vacio5.setBackgroundColor(Color.TRANSPARENT);
		vacio5.setTextSize(textSize);
		horizontalLibre.addView(vacio5);
		
		nieveLibre = new ImageButton(this);
		nieveLibre.setId(R.id.nieveLibre);
		nieveLibre.setOnClickListener(this);
		// Free snow flight shows its lock until the first snow circuit is unlocked, and the other
		// free buttons follow the same rule.
		int idNieveLibre= Circuitos.estrellasNieve[0]==-1 ? R.mipmap.nieve_libre_lock : R.mipmap.nieve_libre;
		nieveLibre.setImageResource(idNieveLibre);
		nieveLibre.setBackgroundResource(R.drawable.bitmap_button);
		nieveLibre.setScaleType(ImageView.ScaleType.FIT_XY);
		nieveLibre.setPadding(20, 20, 20, 20);
		nieveLibre.setLayoutParams(new LinearLayout.LayoutParams((int)(PRM*212),(int)(PRM*128)));
		horizontalLibre.addView(nieveLibre);
		
		TextView vacio6 = new TextView(this);
		vacio6.setText("--");
		vacio6.setTypeface(tf);	
		vacio6.setTextColor(Color.TRANSPARENT);
		vacio6.setBackgroundColor(Color.TRANSPARENT);
		vacio6.setTextSize(textSize);
		horizontalLibre.addView(vacio6);
		
		oesteLibre = new ImageButton(this);
		oesteLibre.setId(R.id.oesteLibre);
		oesteLibre.setOnClickListener(this);
		int idOesteLibre= Circuitos.estrellasOeste[0]==-1 ? R.mipmap.oeste_libre_lock : R.mipmap.oeste_libre;
		oesteLibre.setImageResource(idOesteLibre);
		oesteLibre.setBackgroundResource(R.drawable.bitmap_button);
		oesteLibre.setScaleType(ImageView.ScaleType.FIT_XY);
		oesteLibre.setPadding(20, 20, 20, 20);
		oesteLibre.setLayoutParams(new LinearLayout.LayoutParams((int)(PRM*212),(int)(PRM*128)));
		horizontalLibre.addView(oesteLibre);
		
		TextView vacio7 = new TextView(this);
		vacio7.setText("--");
		vacio7.setTypeface(tf);	
		vacio7.setTextColor(Color.TRANSPARENT);
		vacio7.setBackgroundColor(Color.TRANSPARENT);
		vacio7.setTextSize(textSize);
		horizontalLibre.addView(vacio7);
		
		// The random start city applies only when the first city circuit is unlocked and ciudadL0
		// hasn't been set.
		if(Circuitos.estrellasCiudad[0]!=-1 && !ciudadL0) ciudadL = CIUDAD_L;
		else{
			ciudadL = 0;
			ciudadL0=true;
		}
		int[] idCiudadesLibre = {R.mipmap.ciudad0_libre, R.mipmap.ciudad1_libre, R.mipmap.ciudad2_libre, R.mipmap.ciudad3_libre};
		ciudadLibre = new ImageButton(this);
		ciudadLibre.setId(R.id.ciudadLibre);
		ciudadLibre.setOnClickListener(this);
		int idciudadLibre= Circuitos.estrellasCiudad[0]==-1 ? R.mipmap.ciudad0_libre_lock : idCiudadesLibre[ciudadL];
		ciudadLibre.setImageResource(idciudadLibre);
		ciudadLibre.setBackgroundResource(R.drawable.bitmap_button);
		ciudadLibre.setScaleType(ImageView.ScaleType.FIT_XY);
		ciudadLibre.setPadding(20, 20, 20, 20);
		ciudadLibre.setLayoutParams(new LinearLayout.LayoutParams((int)(PRM*212),(int)(PRM*128)));
		horizontalLibre.addView(ciudadLibre);
		
		TextView vacio8 = new TextView(this);
		vacio8.setText("--");
		vacio8.setTextColor(Color.TRANSPARENT);
		vacio8.setBackgroundColor(Color.TRANSPARENT);
		vacio8.setTextSize(textSize);
		horizontalLibre.addView(vacio8);
		
		graficosLienzo = new LinearLayout(this);
		graficosLienzo.setBackgroundDrawable(gd);
		graficosLienzo.setVisibility(View.GONE);
		graficosLienzo.setGravity(Gravity.CENTER);
		graficosLienzo.setOrientation(LinearLayout.VERTICAL);
		lienzo.addView(graficosLienzo);
		
		TableLayout tabla4 = new TableLayout(this);
		graficosLienzo.addView(tabla4);
		
		TableRow filaR = new TableRow(this);
		
		TextView resTex = new TextView(this);
		resTex.setText(R.string.resolucion);
		resTex.setPadding(20, 0, 0, 0);
		resTex.setTypeface(tf);
		resTex.setTextSize(textSize);
		filaR.addView(resTex);
		
		resBarra = new SeekBar(this);
		resBarra.setId(R.id.resBarra);
		resBarra.setProgress(resolucionDato);
		filaR.addView(resBarra);

		resPorcentaje = new TextView(this);
		resPorcentaje.setText(porcentaje+"%");
		resPorcentaje.setTypeface(tf);
		resPorcentaje.setTextSize(textSize);
		filaR.addView(resPorcentaje);
		tabla4.addView(filaR);
		
		TableRow filaFov = new TableRow(this);
		
		TextView fovTex = new TextView(this);
		fovTex.setText(R.string.fov);
		fovTex.setPadding(20, 0, 0, 0);
		fovTex.setTypeface(tf);
		fovTex.setTextSize(textSize);
		filaFov.addView(fovTex);
		
		fovBarra = new SeekBar(this);
		fovBarra.setId(R.id.fovBarra);
		// The FOV bar shows the stored value for the current mode, stereo or not.
		if(!V3DDato)fovBarra.setProgress(fovDato);
		else fovBarra.setProgress(fovV3DDato);
		filaFov.addView(fovBarra);
		
		fovPorcentaje = new TextView(this);
		fovPorcentaje.setText(fov+"\u00b0");
		fovPorcentaje.setTypeface(tf);
		fovPorcentaje.setTextSize(textSize);
		filaFov.addView(fovPorcentaje);
		tabla4.addView(filaFov);
		
		TableRow fila6 = new TableRow(this);
		
		TextView aguaTex = new TextView(this);
		aguaTex.setText(R.string.agua);
		aguaTex.setPadding(20, 0, 0, 0);
		aguaTex.setTypeface(tf);
		aguaTex.setTextSize(textSize);
		fila6.addView(aguaTex);
			
        calidadAgua = new Switch(this);
        calidadAgua.setId(R.id.calidadAgua);
        calidadAgua.setOnClickListener(this);
        calidadAgua.setTextSize(textSize);
        calidadAgua.setPadding(20, 0, 0, 0);
        calidadAgua.setTextOn(getString(R.string.aguaAlta));
	    calidadAgua.setTextOff(getString(R.string.aguaBaja));
        calidadAgua.setTypeface(tf);
        calidadAgua.setChecked(aguaUltraDato);
        fila6.addView(calidadAgua);
        tabla4.addView(fila6);
        
        TableRow fila9 = new TableRow(this);
		
		TextView rxTex = new TextView(this);
		rxTex.setText(R.string.reflexion);
		rxTex.setPadding(20, 0, 0, 0);
		rxTex.setTypeface(tf);
		rxTex.setTextSize(textSize);
		fila9.addView(rxTex);
			
        calidadRx = new Switch(this);
        calidadRx.setId(R.id.calidadRx);
        calidadRx.setOnClickListener(this);
        calidadRx.setTextSize(textSize);
        calidadRx.setPadding(20, 0, 0, 0);
        calidadRx.setTextOn(getString(R.string.aguaAlta));
	    calidadRx.setTextOff(getString(R.string.aguaBaja));
        calidadRx.setTypeface(tf);
        calidadRx.setChecked(reflexionDato);
        fila9.addView(calidadRx);
        tabla4.addView(fila9);
        
        TableRow fila7 = new TableRow(this);
		
		TextView aaTex = new TextView(this);
		aaTex.setText(R.string.fxaa);
		aaTex.setPadding(20, 0, 0, 0);
		aaTex.setTypeface(tf);
		aaTex.setTextSize(textSize);
		fila7.addView(aaTex);
			
        fxaa = new Switch(this);
        fxaa.setId(R.id.fxaa);
        fxaa.setOnClickListener(this);
        fxaa.setTextSize(textSize);
        fxaa.setChecked(antialiasingDato);
        fxaa.setThumbResource(R.drawable.switch_thumb);
        fxaa.setTrackResource(R.drawable.switch_track);
        fxaa.setTextOff("");
        fxaa.setTextOn("");
        fila7.addView(fxaa);
        tabla4.addView(fila7);
       
        TableRow fila8 = new TableRow(this);
		
		TextView anisotropicTex = new TextView(this);
		anisotropicTex.setText(R.string.anisotropic);
		anisotropicTex.setPadding(20, 0, 0, 0);
		anisotropicTex.setTypeface(tf);
		anisotropicTex.setTextSize(textSize);
		fila8.addView(anisotropicTex);
		
		aniso = new SeekBar(this);
		aniso.setId(R.id.anisotropic);
		aniso.setProgress(anisotropicDato);
		aniso.setMax(4);
		anisotropic = anisotropicDato;
		fila8.addView(aniso);
		tabla4.addView(fila8);

		TableRow fila11 = new TableRow(this);
		
		TextView V3DTex = new TextView(this);
		V3DTex.setText(R.string.V3D);
		V3DTex.setTypeface(tf);
		V3DTex.setTextSize(textSize);
		V3DTex.setPadding(20, 0, 0, 0);
		fila11.addView(V3DTex);		
			
        VR3D = new Switch(this);
        VR3D.setId(R.id.V3D);
        VR3D.setChecked(V3DDato);
        VR3D.setOnClickListener(this);
        VR3D.setTextSize(textSize);
        VR3D.setThumbResource(R.drawable.switch_thumb);
        VR3D.setTrackResource(R.drawable.switch_track);
        VR3D.setTextOff("");
        VR3D.setTextOn("");
        fila11.addView(VR3D);
        tabla4.addView(fila11);
        
		VRTexto = new TextView(this);
		VRTexto.setText(R.string.VRTutorial);
		VRTexto.setTypeface(tf);	
		VRTexto.setBackgroundColor(Color.TRANSPARENT);
		VRTexto.setTextSize(textSize);
		VRTexto.setGravity(Gravity.TOP);
		VRTexto.setPadding(20, 0, 20, 0);
		graficosLienzo.addView(VRTexto);
		// INVISIBLE, rather than GONE, keeps the text's space in the layout.
		if(!V3DDato)VRTexto.setVisibility(View.INVISIBLE);
		
		// Listeners are attached after setProgress, so the initial values don't trigger
		// onProgressChanged.
		resBarra.setOnSeekBarChangeListener(this);
		fovBarra.setOnSeekBarChangeListener(this);
		
		TableRow fila1010 = new TableRow(this);
		TextView vacio10 = new TextView(this);
		vacio10.setText("");
		vacio10.setTypeface(tf);	
		vacio10.setTextSize(textSize);
		fila1010.addView(vacio10);
		
		TextView vacio110 = new TextView(this);
		vacio110.setText("-------------------------------------------------------");
		vacio110.setTypeface(tf);
		vacio110.setTextColor(Color.TRANSPARENT);
		vacio110.setBackgroundColor(Color.TRANSPARENT);
		vacio110.setTextSize(textSize);
		fila1010.addView(vacio110);
		
		tabla4.addView(fila1010);
		
		audioLienzo = new TableLayout(this);
		audioLienzo.setBackgroundDrawable(gd);
		audioLienzo.setVisibility(View.GONE);
		audioLienzo.setGravity(Gravity.CENTER);
		lienzo.addView(audioLienzo);
		
		TableRow fila12 = new TableRow(this);
		
		TextView melodiaText = new TextView(this);
		melodiaText.setText(R.string.melodia);
		melodiaText.setTypeface(tf);
		melodiaText.setTextSize(textSize);
		melodiaText.setPadding(20, 0, 10, 0);
		fila12.addView(melodiaText);
		
		melodiaBarra = new SeekBar(this);
		melodiaBarra.setId(R.id.melodiaBarra);
		melodiaBarra.setProgress(melodiaDato);
		fila12.addView(melodiaBarra);
		audioLienzo.addView(fila12);
		
		TableRow fila4 = new TableRow(this);
		
		TextView soundText = new TextView(this);
		soundText.setText(R.string.sonido);
		soundText.setTypeface(tf);
		soundText.setTextSize(textSize);
		soundText.setPadding(20, 0, 10, 0);
		fila4.addView(soundText);
		
		sonidoBarra = new SeekBar(this);
		sonidoBarra.setId(R.id.sonidoBarra);
		sonidoBarra.setProgress(sonidoDato);
		fila4.addView(sonidoBarra);
		audioLienzo.addView(fila4);
		 
		TableRow fila1013 = new TableRow(this);
		TextView vacio13 = new TextView(this);
		vacio13.setText("");
		vacio13.setTypeface(tf);	
		vacio13.setTextSize(textSize);
		fila1013.addView(vacio13);
		
		TextView vacio113 = new TextView(this);
		vacio113.setText("-------------------------------------------------------");
		vacio113.setTypeface(tf);
		vacio113.setTextColor(Color.TRANSPARENT);
		vacio113.setBackgroundColor(Color.TRANSPARENT);
		vacio113.setTextSize(textSize);
		fila1013.addView(vacio113);
		
		audioLienzo.addView(fila1013);
 
		melodiaBarra.setOnSeekBarChangeListener(this);
		sonidoBarra.setOnSeekBarChangeListener(this);
		
		controlesLienzo = new TableLayout(this);
		controlesLienzo.setBackgroundDrawable(gd);
		controlesLienzo.setVisibility(View.GONE);
		controlesLienzo.setGravity(Gravity.CENTER);
		lienzo.addView(controlesLienzo);
		
		TextView controlesTutorial = new TextView(this);
		controlesTutorial.setText(R.string.controlesTutorial);
		controlesTutorial.setTypeface(tf);
		controlesTutorial.setPadding(20, 0, 0, 0);
		controlesTutorial.setBackgroundColor(Color.TRANSPARENT);
		controlesTutorial.setTextSize(textSize);
		controlesTutorial.setGravity(Gravity.TOP);
		controlesLienzo.addView(controlesTutorial);
		
		TableRow fila14 = new TableRow(this);
		
		TextView controlTex = new TextView(this);
		controlTex.setPadding(20, 0, 0, 0);
		controlTex.setTypeface(tf);
		controlTex.setTextSize(textSize);
		controlTex.setText(R.string.volante);
		fila14.addView(controlTex);
		
		RadioGroup botonesControl = new RadioGroup(this);
		botonesControl.setOrientation(RadioGroup.HORIZONTAL);
		RadioButton giro= new RadioButton(this.getApplicationContext()),
		botonTouch= new RadioButton(this.getApplicationContext());
        giro.setLayoutParams(new LinearLayout.LayoutParams((int)(0.75*PRM*256),(int)(0.75*PRM*128)));
        giro.setBackgroundResource(R.mipmap.giro);
        giro.setId(R.id.giro);
        giro.setOnClickListener(this);
        botonesControl.addView(giro);
        botonTouch.setLayoutParams(new LinearLayout.LayoutParams((int)(0.75*PRM*256),(int)(0.75*PRM*128)));
        botonTouch.setBackgroundResource(R.mipmap.touch);
        botonTouch.setId(R.id.touch);
        botonTouch.setOnClickListener(this);
        botonesControl.addView(botonTouch);

		fila14.addView(botonesControl);
		controlesLienzo.addView(fila14);
		
		mandoLienzo = new TableRow(this);
		mandoLienzo.setPadding(0, 30, 0, 0);
		TextView mandoText = new TextView(this);
		mandoText.setText(R.string.mando);
		mandoText.setPadding(20, 0, 0, 0);
		mandoText.setTypeface(tf);
		mandoText.setTextSize(textSize);
		mandoLienzo.addView(mandoText);
		
		mandoBarra = new SeekBar(this);
		mandoBarra.setId(R.id.mandoBarra);
		mandoBarra.setProgress(mandoDato);
		mandoLienzo.addView(mandoBarra);
		controlesLienzo.addView(mandoLienzo);

		calibrarLienzo = new TableRow(this);
		calibrarLienzo.setPadding(0, 30, 0, 0);
		TextView calibrarTexto = new TextView(this);
		calibrarTexto.setText(R.string.calibrar);
		calibrarTexto.setPadding(20, 0, 0, 0);
		calibrarTexto.setTypeface(tf);
		calibrarTexto.setTextSize(textSize);
		calibrarLienzo.addView(calibrarTexto);
		Switch calibrar = new Switch(this);
		calibrar.setGravity(Gravity.LEFT);
		calibrar.setId(R.id.calibrarS);
		calibrar.setOnClickListener(this);
        calibrar.setTextSize(textSize);
        calibrar.setChecked(calibrarDato);
        calibrar.setThumbResource(R.drawable.switch_thumb);
        calibrar.setTrackResource(R.drawable.switch_track);
        calibrar.setTextOff("");
        calibrar.setTextOn("");
        calibrar.setPadding(0, 0, 200, 0);
		calibrarLienzo.addView(calibrar);
		controlesLienzo.addView(calibrarLienzo);	
		
		// Tilt mode shows the calibration row and hides the touch sensitivity row, and touch mode
		// does the reverse.
		facil = facilDato;
		if(facil){
			giro.toggle();
			mandoLienzo.setVisibility(View.GONE);
			calibrarLienzo.setVisibility(View.VISIBLE);
		}
		else{
			botonTouch.toggle();
			mandoLienzo.setVisibility(View.VISIBLE);
			calibrarLienzo.setVisibility(View.GONE);
		}
		TableRow camaraLienzo= new TableRow(this);
		TextView camaraTexto = new TextView(this);
		camaraTexto.setText(R.string.camara);
		camaraTexto.setPadding(20, 0, 0, 0);
		camaraTexto.setTypeface(tf);
		camaraTexto.setTextSize(textSize);
		camaraLienzo.addView(camaraTexto);
		
		camaraBarra = new SeekBar(this);
		camaraBarra.setId(R.id.camaraBarra);
		camaraBarra.setProgress(camaraDato);
		camaraLienzo.addView(camaraBarra);
		controlesLienzo.addView(camaraLienzo);
		
		TableRow fila1012 = new TableRow(this);
		TextView vacio12 = new TextView(this);
		vacio12.setText("-------------------------------------------------------------");
		vacio12.setTypeface(tf);
		vacio12.setTextColor(Color.TRANSPARENT);
		vacio12.setBackgroundColor(Color.TRANSPARENT);
		vacio12.setTextSize(textSize);
		fila1012.addView(vacio12);
		
		TextView vacio112 = new TextView(this);
		vacio112.setText("-------------------------------------------------------");
		vacio112.setTypeface(tf);
		vacio112.setTextColor(Color.TRANSPARENT);
		vacio112.setBackgroundColor(Color.TRANSPARENT);
		vacio112.setTextSize(textSize);
		fila1012.addView(vacio112);
		
		controlesLienzo.addView(fila1012);
		
		mandoBarra.setOnSeekBarChangeListener(this);
		camaraBarra.setOnSeekBarChangeListener(this);
		
		// The surface is the first child so overlays draw above it. initGL re-adds a rebuilt
		// surface at index 0 for the same reason.
		juegoLienzo = new FrameLayout(this);
		juegoLienzo.addView(glsv);
		lienzo.addView(juegoLienzo);
		juegoLienzo.setVisibility(View.GONE);
		
		FrameLayout.LayoutParams parametroTexto = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.WRAP_CONTENT,
				FrameLayout.LayoutParams.WRAP_CONTENT);
		// This size is thrown away when debug is on, because parametroTexto is replaced by a new
		// object.
		parametroTexto.height = display.heightPixels/2;
		parametroTexto.width = display.heightPixels/2;
		parametroTexto.gravity = Gravity.LEFT | Gravity.BOTTOM;
		
		if(debug){
			texto = new TextView(this);
			texto.setText("");
			parametroTexto = new FrameLayout.LayoutParams(
					FrameLayout.LayoutParams.WRAP_CONTENT,
					FrameLayout.LayoutParams.WRAP_CONTENT);
			parametroTexto.gravity = Gravity.LEFT | Gravity.TOP;
			texto.setLayoutParams(parametroTexto);
			texto.setTextSize(textSize);
			juegoLienzo.addView(texto);
		}
		
		tutos = new LinearLayout(this);
		tutos.setGravity(Gravity.CENTER);
		tutos.setOrientation(LinearLayout.VERTICAL);
		
		tutorialT = new TextView(this);
		tutorialT.setTextSize(textSize);
		tutorialT.setPadding(20, 10, 20, 0);
		tutorialT.setTypeface(tf);
		
		tutorialT2 = new TextView(this);
		tutorialT2.setTextSize(textSize);
		tutorialT2.setPadding(20, 10, 20, 0);
		tutorialT2.setTypeface(tf);
		
		LinearLayout.LayoutParams parametroTutorialT = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		parametroTutorialT.gravity = Gravity.CENTER;
		tutos.addView(tutorialT, parametroTutorialT);
		tutos.addView(tutorialT2, parametroTutorialT);
		
		FrameLayout.LayoutParams parametroTutos = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.WRAP_CONTENT,
				FrameLayout.LayoutParams.WRAP_CONTENT);
		parametroTutos.gravity=Gravity.CENTER_HORIZONTAL | Gravity.TOP;
		juegoLienzo.addView(tutos, parametroTutos);
		tutos.setVisibility(View.GONE);
		
		FrameLayout.LayoutParams parametroPausa = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.WRAP_CONTENT);
		parametroPausa.gravity = Gravity.CENTER;
		parametroPausa.width=display.widthPixels/2;
		
		pausaLienzo = new LinearLayout(this);
		pausaLienzo.setGravity(Gravity.CENTER);
		pausaLienzo.setOrientation(LinearLayout.VERTICAL);
		juegoLienzo.addView(pausaLienzo, parametroPausa);
		
		Button continuar = new Button(this);
		continuar.setText(R.string.continuar);
		continuar.setTypeface(tf);
		continuar.setId(R.id.continuar);
		continuar.setOnClickListener(this);
		continuar.setTextSize(textSize);
		continuar.setBackgroundResource(R.drawable.my_button2);
		pausaLienzo.addView(continuar);
		
		Button reiniciar = new Button(this);
		reiniciar.setText(R.string.reiniciar);
		reiniciar.setTypeface(tf);
		reiniciar.setId(R.id.reiniciar);
		reiniciar.setOnClickListener(this);
		reiniciar.setTextSize(textSize);
		reiniciar.setBackgroundResource(R.drawable.my_button2);
		pausaLienzo.addView(reiniciar);
		
		Button opcionesPausa = new Button(this);
		opcionesPausa.setId(R.id.opciones);
		opcionesPausa.setOnClickListener(this);
		opcionesPausa.setText(R.string.opciones);
		opcionesPausa.setTypeface(tf);
		opcionesPausa.setGravity(Gravity.CENTER);
		opcionesPausa.setTextSize(textSize);
		opcionesPausa.setBackgroundResource(R.drawable.my_button2);
		pausaLienzo.addView(opcionesPausa);
		
        Button salirMenu = new Button(this);
        salirMenu.setText(R.string.salir);
        salirMenu.setTypeface(tf);
        salirMenu.setId(R.id.salirMenu);
        salirMenu.setOnClickListener(this);
        salirMenu.setTextSize(textSize);
        salirMenu.setBackgroundResource(R.drawable.my_button2);
        pausaLienzo.addView(salirMenu);
        
        pausaLienzo.setVisibility(View.GONE);
        
        FrameLayout.LayoutParams parametroGanar = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.WRAP_CONTENT);
		parametroGanar.gravity = Gravity.CENTER;
		parametroGanar.width=display.widthPixels/2;
		
		ganarLienzo = new LinearLayout(this);
		ganarLienzo.setGravity(Gravity.CENTER);
		ganarLienzo.setOrientation(LinearLayout.VERTICAL);
		juegoLienzo.addView(ganarLienzo, parametroGanar);
		
		// Decoded once here and recycled in salir.
		estrellas[0] = BitmapFactory.decodeResource(context.getResources(), R.mipmap.estrellas_0);
		estrellas[1] = BitmapFactory.decodeResource(context.getResources(), R.mipmap.estrellas_1);
		estrellas[2] = BitmapFactory.decodeResource(context.getResources(), R.mipmap.estrellas_2);
		estrellas[3] = BitmapFactory.decodeResource(context.getResources(), R.mipmap.estrellas_3);
		estrellasImg = new ImageView(this);
		ganarLienzo.addView(estrellasImg);
		
		Button continuarCircuito = new Button(this);
		continuarCircuito.setText(R.string.continuar);
		continuarCircuito.setTypeface(tf);
		continuarCircuito.setId(R.id.continuarCircuito);
		continuarCircuito.setOnClickListener(this);
		continuarCircuito.setTextSize(textSize);
		continuarCircuito.setBackgroundResource(R.drawable.my_button2);
		ganarLienzo.addView(continuarCircuito);
		
		Button reiniciar2 = new Button(this);
		reiniciar2.setText(R.string.reiniciar);
		reiniciar2.setTypeface(tf);
		reiniciar2.setId(R.id.reiniciar);
		reiniciar2.setOnClickListener(this);
		reiniciar2.setTextSize(textSize);
		reiniciar2.setBackgroundResource(R.drawable.my_button2);
		ganarLienzo.addView(reiniciar2);
        
		ganarLienzo.setVisibility(View.GONE);
		
		FrameLayout.LayoutParams parametroAdView = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.WRAP_CONTENT);
		parametroAdView.gravity=Gravity.BOTTOM;
     	// Added last so the banner draws above every screen.
     	lienzo.addView(adView, parametroAdView); 
		
		// The sensor listener is made once per process. Each event turns the rotation vector into
		// orientation angles. The first 50 events (outside stereo) set the roll axis, then the
		// listener re-registers at UI rate. Pitch target: 1.5·(90 − |roll°| − axis). Bank:
		// sign·sin|roll|·pitch°. Yaw rate: −sign·0.03·pitch°, clamped ±0.5, and aExc marks when it
		// was clamped.
		if(sensorManager==null){
			sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
			rotationVectorSensor = sensorManager.getDefaultSensor(Sensor.TYPE_ROTATION_VECTOR);
			
			rvListener = new SensorEventListener() {
				@Override
				public void onSensorChanged(SensorEvent event) {
					
					final float[] orientationMatrix = new float[16];
					
					Avion.girar=true;
					
					float R[] = new float[16];
					SensorManager.getRotationMatrixFromVector(R, event.values);
					SensorManager.remapCoordinateSystem(R, SensorManager.AXIS_X, SensorManager.AXIS_Y, orientationMatrix);
					SensorManager.getOrientation(orientationMatrix, orientations);
					float MY_PI=(float) Math.PI;
					float BETA=MY_PI/2.0f + ((orientations[2]>0) ? -orientations[2] : orientations[2]);
					float K = (float) Math.cos(BETA);//inclinación del movil
					float M = (orientations[2]>0) ? -1.0f : 1.0f;
					for(int i=0; i<3; i++)orientations[i] = (float) Math.toDegrees(orientations[i]);
					float angle = ((orientations[2]>0) ? -orientations[2] : orientations[2]);
					float ROLL = angle + 90;
					if(MainActivity.calibrar<50 && !GLRenderer.V3D){
						MainActivity.calibrar++;
						Avion.angleXEje=clamp(ROLL, -40, 40);
				
						if(MainActivity.calibrar==50){
							sensorManager.unregisterListener(rvListener);
							sensorManager.registerListener(rvListener, rotationVectorSensor,SensorManager.SENSOR_DELAY_UI);
						}
					}
					// Example: roll −70° gives ROLL 20, and with a calibrated axis of 20 the pitch
					// target is 0.
					Avion.angleXIdeal=1.5f*(ROLL-Avion.angleXEje);
					angleZIdeal=M*K*orientations[1];
					float angleYMax=-M*0.03f*orientations[1];
					Avion.vAngleYMax=clamp(angleYMax,-0.5f,0.5f);
			        if(angleYMax!=Avion.vAngleYMax)Tutorial.aExc=true;
			        else Tutorial.aExc=false;
				}
				@Override
				public void onAccuracyChanged(Sensor sensor, int accuracy) {} 
			};
		}
		// Four streams for the four loops, and two for the one-shot effects.
		sonidosConst = new SoundPool(4, AudioManager.STREAM_MUSIC, 0);
		motor = sonidosConst.load(this, R.raw.motor, 1);
		viento= sonidosConst.load(this, R.raw.viento, 1);
		roce= sonidosConst.load(this, R.raw.roce, 1);
		roceAgua= sonidosConst.load(this, R.raw.roce_agua, 1);
        sonidos = new SoundPool(2, AudioManager.STREAM_MUSIC, 0);
        explosion= sonidos.load(this, R.raw.explosion, 1);
        golpe= sonidos.load(this, R.raw.golpe, 1);
        golpe_nieve= sonidos.load(this, R.raw.golpe_nieve, 1);
        splash= sonidos.load(this, R.raw.splash, 1);
        pasar= sonidos.load(this, R.raw.pasar, 1);
		play = false;
		mando=false;
		mInputManager = InputManagerCompat.Factory.getInputManager(this);
		mInputManager.registerInputDeviceListener(this, null);
		// Starting value only. The tick replaces it with volSonido / max(0.175·|Z|, 1).
		volDist = volSonido/(0.075f*Z*(Z*0.075f)+1);
		
		// The tick starts here and keeps running on menus, where it only blinks the tutorial
		// button until stop is cleared.
		mHandler.postDelayed(mRunnable, 1000);
		stop=true;
	}

	/**
	 * Stops the tick, releases both sound pools, recycles the star bitmaps and finishes the
	 * activity through the static context.
	 */
	private static void salir() {
		mHandler.removeCallbacks(mRunnable);
		sonidosConst.release();
		sonidos.release();
		for (int i = 0; i < estrellas.length; i++)
			estrellas[i].recycle();
		((Activity) context).finish();
	}

	/**
	 * Any touch leaves gamepad mode. Up to two pointers are read, with x scaled by screen height
	 * around the centre and y running from +1 at the top to −1 at the bottom. A press picks a
	 * role: joystick in the lower left (touch mode only), throttle in the lower right, otherwise
	 * camera. Two camera fingers start a pinch. When pointer 0 lifts, its role is taken from
	 * pointer 1, because the remaining finger becomes index 0.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent evento) {
		quitarMando();
		final int tamano = Math.min(evento.getPointerCount(), 2);
		if (!Circuitos.ganar)
			if (GLRenderer.V3D)
				Mando.alpha = 4;
			else
				Mando.alpha = 5;
		for (int i = 0; i < tamano; i++) {
			evento.getPointerCoords(i, p[i]);
			// Example: on 1920 × 1080, a tap at (100, 900) gives x ≈ −1.59 and y ≈ −0.67, which is
			// the joystick area.
			final float touchX = (p[i].x * 2 - display.widthPixels)
					/ display.heightPixels;
			final float touchY = -2 * p[i].y / display.heightPixels
					+ 1;
			final int a = evento.getAction();
			if (a == MotionEvent.ACTION_DOWN || a == actionDown[i]) {
				if (touchX < -Mando.radio + 1.3f && touchY < 0 && !Circuitos.ganar
						&& !facil) {
					mov[i] = 2;
					Mando.setJoystickCentro(touchX, touchY);
				} else if (touchX > Mando.radio - .3f && touchY < -.5f && !Circuitos.ganar) {
					mov[i] = 3;
					Mando.primero = true;
				} else {
					mov[i] = 1;
					camaraMovCont = -1;
					if ((tamano == 2) & (mov[0] == 1) && mov[1] == 1) {
						final float x = (p[1].x - p[0].x);
						final float y = (p[1].y - p[0].y);
						d0 = (float) Math.sqrt(x * x + y * y);
						Z0 = Zideal;
						zoom = true;
						X = p[0].x + X;
						Y = p[0].y + Y;
					} else {
						camaraMov = true;
						zoom = false;
						X = p[i].x;
						Y = p[i].y;
					}
				}
			}
			if (zoom) {
				final float x = (p[1].x - p[0].x);
				final float y = (p[1].y - p[0].y);
				d = (float) Math.sqrt(x * x + y * y);
			} else if (mov[i] == 1) {
				pCamara = i;
				pCamaraX = p[pCamara].x;
				pCamaraY = p[pCamara].y;
			} else if (mov[i] == 2) {
				Avion.girar = true;
				Mando.setJoystick(touchX, touchY);
			} else if (mov[i] == 3)
				Mando.setPalancaTouch(touchY);
			// Releasing the joystick stops steering. Releasing a camera finger ends a pinch or
			// starts the 100-tick hold before auto-follow.
			if ((a == MotionEvent.ACTION_UP) || a == actionUp[i]) {
				if (mov[i] == 2)
					Avion.girar = false;
				else if (mov[i] == 1) {
					if (zoom) {
						zoom = false;
						X = pCamaraX;
						Y = pCamaraY;
						zoom2 = true;
					} else
						camaraMovCont = 100;
				}
				if (i == 0)
					mov[0] = mov[1];
			}
		}
		return true;
	}

	/**
	 * Handles every button and switch by id. Settings switches take effect at once, and the
	 * steering choice and calibration switch are saved immediately. Circuit buttons start only
	 * when their stored stars aren't −1; the first circuit is always open. Scenery numbers are 0
	 * field, 1 snow, 3 west and 4 city.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Toggling stereo swaps the FOV bar and label between the two stored values, and hides the
		// on-screen controls in stereo.
		case R.id.V3D:
			GLRenderer.V3D = VR3D.isChecked();
			int FOV;
			if(!GLRenderer.V3D){
			VRTexto.setVisibility(View.INVISIBLE);
			Mando.alpha=5;
			FOV=(int) (75 + .3 * fovDato);
			fovBarra.setProgress(fovDato);}
			else{VRTexto.setVisibility(View.VISIBLE);
			Mando.alpha=0;
			FOV=(int) (65 + .3 * fovV3DDato);fovBarra.setProgress(fovV3DDato);}
			fovPorcentaje.setText(FOV + "\u00B0");
			break;
		case R.id.touch:
			facil = false;
			facilDato = false;
			escribir.putBoolean("facilDato", false);
			mandoLienzo.setVisibility(View.VISIBLE);
			escribir.apply();
			mandoLienzo.setVisibility(View.VISIBLE);
			calibrarLienzo.setVisibility(View.GONE);
			break;
		case R.id.giro:
			facil = true;
			facilDato = true;
			escribir.putBoolean("facilDato", true);
			mandoLienzo.setVisibility(View.INVISIBLE);// para medir el calibrar
			escribir.apply();
			mandoLienzo.setVisibility(View.GONE);// para medir el calibrar
			calibrarLienzo.setVisibility(View.VISIBLE);
			break;
		case R.id.calibrarS:
			calibrarDato = ((Switch) findViewById(R.id.calibrarS)).isChecked();
			escribir.putBoolean("calibrarDato", calibrarDato);
			escribir.apply();
			break;
		case R.id.opciones:
			// From a running game, options hides the game and pauses the surface. Back then
			// returns to the game through initGL.
			if (jugando) {
				opcionesLienzo.setVisibility(View.VISIBLE);
				juegoLienzo.setVisibility(View.GONE);
				adView.setVisibility(View.VISIBLE);
				glsv.onPause();
			} else {
				opcionesLienzo.setVisibility(View.VISIBLE);
				menuLienzo.setVisibility(View.GONE);
			}
			break;
		case R.id.audio:
			audioLienzo.setVisibility(View.VISIBLE);
			opcionesLienzo.setVisibility(View.GONE);
			break;
		case R.id.graficos:
			graficosLienzo.setVisibility(View.VISIBLE);
			opcionesLienzo.setVisibility(View.GONE);
			break;
		case R.id.calidadAgua:
			GLRenderer.aguaUltra = calidadAgua.isChecked();
			break;
		case R.id.calidadRx:
			GLRenderer.reflexion = calidadRx.isChecked();
			break;
		case R.id.fxaa:
			antialiasing = fxaa.isChecked();
			break;
		case R.id.controles:
			controlesLienzo.setVisibility(View.VISIBLE);
			opcionesLienzo.setVisibility(View.GONE);
			break;
		case R.id.carrera:
			carreraLienzo.setVisibility(View.VISIBLE);
			menuLienzo.setVisibility(View.GONE);
			break;
		case R.id.libre:
			libreLienzo.setVisibility(View.VISIBLE);
			menuLienzo.setVisibility(View.GONE);
			break;
		case R.id.salirMenu:
			if (modo == 0)
				menuCircuito();
			else if (modo == 2)
				menu();
			else
				menuLibre();
			break;
		case R.id.continuarCircuito:
			parar();
			menuCircuito();
			pausaLienzo.setVisibility(View.GONE);
			break;
		case R.id.continuar:
			continuar();
			pausaLienzo.setVisibility(View.GONE);
			break;
		// A restart inside a city keeps that city's textures: if other textures are loaded,
		// resetTex is flagged and ciudadTex set to the city the plane is in.
		case R.id.reiniciar:
			reiniciar();
			//para reiniciar a la ciudad donde estabas
			if (GLRenderer.paisaje == 4) {
				if (Ciudad.estoyTex != Ciudad.ciudadTex) {
					Ciudad.resetTex = true;
					if(Ciudad.estoyTex!=-1)
					Ciudad.ciudadTex = Ciudad.estoyTex;
				}
			}
			continuar();
			pausaLienzo.setVisibility(View.GONE);
			displayInterstitial();
			break;
		case R.id.salir:
			salir();
			break;
		case R.id.tutorial:
			GLRenderer.paisaje = 0;
			modo = 2;
			Avion.hidro = false;
			Avion.hidro();
			juegoLienzo.setVisibility(View.VISIBLE);
			adView.setVisibility(View.INVISIBLE);
			initGL();
			menuLienzo.setVisibility(View.GONE);
			reiniciar();
			continuar();
			break;
		case R.id.campo0:
			GLRenderer.paisaje = 0;
			modo = 0;
			Avion.hidro = false;
			Circuitos.circuito = Circuitos.CAMPO0;
			iniciar();
			break;
		case R.id.campo1:
			if (Circuitos.estrellasCampo[1] != -1) {
				GLRenderer.paisaje = 0;
				modo = 0;
				Avion.hidro = false;
				Circuitos.circuito = Circuitos.CAMPO1;
				iniciar();
			}
			break;
		case R.id.nieve0:
			if (Circuitos.estrellasNieve[0] != -1) {
				GLRenderer.paisaje = 1;
				modo = 0;
				Avion.hidro = false;
				Circuitos.circuito = Circuitos.NIEVE0;
				iniciar();
			}
			break;
		case R.id.nieve1:
			if (Circuitos.estrellasNieve[1] != -1) {
				GLRenderer.paisaje = 1;
				modo = 0;
				Avion.hidro = false;
				Circuitos.circuito = Circuitos.NIEVE1;
				iniciar();
			}
			break;
		case R.id.oeste0:
			if (Circuitos.estrellasOeste[0] != -1) {
				GLRenderer.paisaje = 3;
				modo = 0;
				Avion.hidro = false;
				Circuitos.circuito = Circuitos.OESTE0;
				iniciar();
			}
			break;
		case R.id.oeste1:
			if (Circuitos.estrellasOeste[1] != -1) {
				GLRenderer.paisaje = 3;
				modo = 0;
				Avion.hidro = false;
				Circuitos.circuito = Circuitos.OESTE1;
				iniciar();
			}
			break;
		case R.id.ciudad0:
			if (Circuitos.estrellasCiudad[0] != -1) {
				GLRenderer.paisaje = 4;
				modo = 0;
				Avion.hidro = false;
				Circuitos.circuito = Circuitos.CIUDAD0;
				iniciar();
			}
			break;
		case R.id.ciudad1:
			if (Circuitos.estrellasCiudad[1] != -1) {
				GLRenderer.paisaje = 4;
				modo = 0;
				Avion.hidro = false;
				Circuitos.circuito = Circuitos.CIUDAD1;
				iniciar();
			}
			break;
		case R.id.ciudadLibre:
			if (Circuitos.estrellasCiudad[0] != -1) {
				GLRenderer.paisaje = 4;
				modo = 1;
				Avion.hidro = false;
				iniciarLibre();
			}
			break;
		case R.id.campoLibre:
			GLRenderer.paisaje = 0;
			modo = 1;
			iniciarLibre();
			break;
		case R.id.oesteLibre:
			if (Circuitos.estrellasOeste[0] != -1) {
				GLRenderer.paisaje = 3;
				modo = 1;
				Avion.hidro = false;
				iniciarLibre();
			}
			break;
		case R.id.nieveLibre:
			if (Circuitos.estrellasNieve[0] != -1) {
				GLRenderer.paisaje = 1;
				modo = 1;
				Avion.hidro = false;
				iniciarLibre();
			}
			break;
		case R.id.desierto:
			System.exit(0);
			GLRenderer.paisaje = 2;
			Avion.hidro = false;
			iniciar();
			break;
		default:
			break;
		}
	}

	/**
	 * The order matters. initGL builds or resumes the surface, reiniciar resets positions and
	 * media, and continuar clears stop and resumes sound and sensors.
	 */
	public void iniciar() {
		Avion.hidro();
		juegoLienzo.setVisibility(View.VISIBLE);
		adView.setVisibility(View.INVISIBLE);
		initGL();
		carreraLienzo.setVisibility(View.GONE);
		reiniciar();
		continuar();
	}

	public void iniciarLibre() {
		Avion.hidro();
		juegoLienzo.setVisibility(View.VISIBLE);
		adView.setVisibility(View.INVISIBLE);
		initGL();
		libreLienzo.setVisibility(View.GONE);
		reiniciar();
		continuar();
		}

	/**
	 * Applies bar changes live. Values are saved only when the screen is left with back.
	 * Resolution takes effect at the next initGL. Example: resolution 0 gives 25%.
	 */
	@Override
	public void onProgressChanged(SeekBar sBar, int progress,
			boolean fromUser) {
		switch (sBar.getId()) {
		case R.id.camaraBarra:
			sensCam = camaraBarra.getProgress() / 100f * .5f + .5f;
			break;
		case R.id.mandoBarra:
			Mando.sens = mandoBarra.getProgress() / 100f;
			Mando.sens = 0.5f * Mando.sens * Mando.sens + 0.25f * Mando.sens
					+ 0.25f;
			Mando.sens *= Mando.sensP;
			break;
		case R.id.sonidoBarra:
			volSonido = sonidoBarra.getProgress() / 100f;
			volDist = volSonido / Math.max(Z * -0.175f, 1);
			break;
		case R.id.melodiaBarra:
			volMelodia = melodiaBarra.getProgress() / 100f;
			break;
		case R.id.resBarra:
			calidadResolucion = (.25f + resBarra.getProgress() / 100f * 0.75f); //0.75f son los porcentajes máximos/minimos
			int res=(int) (100*calidadResolucion);
			if(res==100)
				calidadResolucion=1;
			// si no existe la calidad se redondea hacia arriba la final= 1
			resPorcentaje.setText(res + "%");
			break;
		case R.id.fovBarra:
			int FOV;
			if(!GLRenderer.V3D){
				FOV=(int) (75 + .3 * fovBarra.getProgress());
				fovDato = fovBarra.getProgress();
			}
			else{
				FOV=(int) (65 + .3 * fovBarra.getProgress());
				fovV3DDato = fovBarra.getProgress();
			}
			fovPorcentaje.setText(FOV + "\u00B0");
			break;
		default:
			break;
		}
	}

   /**
    * Resets every per-run value and places the plane by mode: circuit start from
    * Circuitos.circuito, a fixed tutorial spot, or a per-scenery free start. It then sets the
    * texture city, cancels texture streaming and restarts music and jingles. GLRenderer.ready is
    * cleared, so the tick waits for the renderer again.
    */
   private static final void reiniciar()
   {
      //Posición
      pos2[0] = Avion.colision.x;
      pos2[1] = Avion.colision.y;
      pos2[2] = Avion.colision.z;

      VL2=40f;
      va=0f;
      vy = 0f;
      VLAgua=0f;
      vMax=0f;
      vlx=1f;
      vlz=1f;
      vmx=0f;
      vmz=0f;
      vmlx=1f;
      vmlz=1f;
      vGiroY=0f;
      vGiroX=0f;
      vGiroZ=0f;
      camaraMovMando=false;
      camaraMovCont=-1;
      camaraMov=false;
      Zedificio=0f;
      Explosion.t=0f;
      Nieve.t=0f;
      FBO.tHot = 0f;
      Water.time=0f;
      vOla2=0f;

      Avion.reset();

      //Reset nivel del agua
      if(GLRenderer.paisaje==0)
         Water.nivel = 18f;
      else if(GLRenderer.paisaje==5)
         Water.nivel = 18f;
      else
         Water.nivel = 0f;

      //Palanca, Joystick
      Mando.resetJoystick();
      Mando.setPalancaMin();
      palanca = -9f/10f;
      if(GLRenderer.V3D)
      {
         Mando.alpha = 0f;
         if(debug) texto.setText("");
      }
      else
         Mando.alpha = 5f;

      repX = 0;
      repZ = 0;

      Circuitos.ganar = false;
      Circuitos.angulo = 0f;
      Circuitos.animacion = true;
      Circuitos.mal = 0f;
      Circuitos.bien = 0f;

      Ciudad.estoy = false;
      Ciudad.estoy2 = -1;

      Coche.dibujar = false;

      ShadowMap.city = 0f;

      ganarLienzo.setVisibility(View.GONE);
              
      // circuito holds the start position at 0 to 2 and the angles at 3 to 5, with hoops from
      // index 9 on. pos 9 also holds the race clock, which starts only once pos passes 9.
      if(modo==0)
      {
         tutos.setVisibility(View.GONE);
         //Posición
         Avion.colision.x = Circuitos.circuito[0];
         Avion.colision.y = Circuitos.circuito[1];
         Avion.colision.z = Circuitos.circuito[2];
         Avion.angleX = Circuitos.circuito[3];
         Avion.angleY = Circuitos.circuito[4];
         Avion.angleZ2 = Circuitos.circuito[5];
         Circuitos.pos = 9;
         Circuitos.aroMatrix0();
         Circuitos.aroMatrix();
         Circuitos.aro.x = Circuitos.circuito[Circuitos.pos];
         Circuitos.aro.y = Circuitos.circuito[Circuitos.pos+1];
         Circuitos.aro.z = Circuitos.circuito[Circuitos.pos+2];
         Circuitos.aroG.x = Circuitos.circuito[Circuitos.pos];
         Circuitos.aroG.y = Circuitos.circuito[Circuitos.pos+1];
         Circuitos.aroG.z = Circuitos.circuito[Circuitos.pos+2];
         Circuitos.aroG2.y = -20f;
         Circuitos.pasando = false;
         Circuitos.pasando2 = false;

      }
      else if(modo==2)
      {
         tutos.setVisibility(View.VISIBLE);
         Avion.colision.x = GLRenderer.presc * (-664.65f);
         Avion.colision.y = GLRenderer.presc * 59.52f;
         Avion.colision.z = GLRenderer.presc * (-403.79f);
         Avion.angleX = -3.2f;
         Avion.angleY = 159.3f;
         Avion.angleZ2 = 1.46f;
      }
      else
      {
         tutos.setVisibility(View.GONE);
         if(GLRenderer.paisaje==0)
            {
               Avion.colision.x = GLRenderer.presc * (-697.48f);
               Avion.colision.y = GLRenderer.presc * 59.19f;
               Avion.colision.z = GLRenderer.presc * (-390.09f);
               Avion.angleX = 5.55f;
               Avion.angleY = -20f;
               Avion.angleZ2 = 1.2f;
            }
         else if(GLRenderer.paisaje==1)
         {
            Avion.colision.x = GLRenderer.presc * (232.07f);
            Avion.colision.y = GLRenderer.presc * 45.71f;
            Avion.colision.z = GLRenderer.presc * 574.23f;
            Avion.angleX = 2.62f;
            Avion.angleY = -9.3f;
            Avion.angleZ2 = -11.62f;
         }
         else if(GLRenderer.paisaje==3)
         {
            Avion.colision.x = GLRenderer.presc * 574.38f;
            Avion.colision.y = GLRenderer.presc * 94.13f;
            Avion.colision.z = GLRenderer.presc * 1348.16f;
            Avion.angleX = -0.1f;
            Avion.angleY = 176.53f;
            Avion.angleZ2 = -5.55f;
         }
         else if(GLRenderer.paisaje==4)
         {
            // Free city flight starts on the chosen city, offset by half of Ciudad.sep for city 1
            // and facing 270° in city 2. The hydroplane starts 0.45 higher.
            float vueltaX = 0f;
            if(ciudadL==1) vueltaX = Ciudad.sep * 0.5f;
            GLRenderer.ciudades[ciudadL].move(0,0);
            Avion.colision.x = GLRenderer.ciudades[ciudadL].x + vueltaX;
            Avion.colision.y = GLRenderer.ciudades[ciudadL].y + 0.725f;
            Avion.colision.z = GLRenderer.ciudades[ciudadL].z;
            Avion.angleX = 0f;
            Avion.angleY = 180f;
            if(ciudadL==2)
                Avion.angleY = 270f;
            Avion.angleZ2 = 0.0f;
         }
         if(Avion.hidro)
             Avion.colision.y = Avion.colision.y + 0.45f;
      }

      // The camera starts 10° below the plane's pitch, the same offset auto-follow aims for.
      angleX = Avion.angleX+10f;
      angleY = Avion.angleY;
      
      pos2[0] = Avion.colision.x;
      pos2[1] = Avion.colision.y;
      pos2[2] = Avion.colision.z;

      // The texture city is the last one whose boundsTex holds the start position, so no swap
      // begins at start.
      if(GLRenderer.paisaje == 4)
      {
            //CONSERVAR CIUDAD ACTUAL DE TEXTURAS
            for(int i=0;i<GLRenderer.ciudades.length;i++)
            {
               if(GLRenderer.ciudades[i].boundsTex.contains(Avion.colision.x,Avion.colision.y,Avion.colision.z)) //El avión está en esta ciudad
               {
                  Ciudad.estoyTex=i;
               }
            }
      }

      Ciudad.cambiandoTexturas = false;
      Ciudad.cambiaTex = false;


      mHandlerBm.removeCallbacks(mRunnableBm);
      Trazado.reiniciar();
      TrazadoSplash.reiniciar();

      mojado = 0;
      motorAgua = 1f;
      motor_freq = 0.5f;
      // Example: freq 0.5 gives vol 3/8·0.25 = 0.09375.
      motor_vol = 3f/8f * motor_freq * motor_freq;
      sonidosConst.setVolume( motor, volDist * motor_vol , volDist * motor_vol );
      sonidosConst.setRate(motor,motor_freq);

      jugando = true;
      // The old player is stopped and released before a new one is created, so each restart holds
      // only one music MediaPlayer. The desert and the beach take the city's music.
      if(musica!=null) {musica.stop();musica.release();}
      if(GLRenderer.paisaje==0){musica = MediaPlayer.create(context, R.raw.campo);}
      else if(GLRenderer.paisaje==1){musica = MediaPlayer.create(context, R.raw.nieve);}
      else if(GLRenderer.paisaje==3){musica = MediaPlayer.create(context, R.raw.oeste);}
      else {musica = MediaPlayer.create(context, R.raw.ciudad);}
        musica.setVolume(volMelodia * 0.5f, volMelodia * 0.5f);
      musica.setLooping(true);
      musica.start();

      // The win jingles are recreated on each restart at half the melody volume.
      if(ganar!=null) {ganar.stop();ganar.release();}
      ganar = MediaPlayer.create(context, R.raw.ganar);
      ganar.setVolume(volMelodia * 0.5f, volMelodia * 0.5f);

      if(ganar1!=null) {ganar1.stop();ganar1.release();}
      ganar1 = MediaPlayer.create(context, R.raw.ganar1);
      ganar1.setVolume(volMelodia * 0.5f, volMelodia * 0.5f);

      if(ganar1_oeste!=null) {ganar1_oeste.stop();ganar1_oeste.release();}
      ganar1_oeste = MediaPlayer.create(context, R.raw.ganar1_oeste);
      ganar1_oeste.setVolume(volMelodia * 0.5f, volMelodia * 0.5f);

      t=0;
      t_init = System.nanoTime();
      GLRenderer.ready = false;
      // Restarting clears the tilt calibration, so the next 50 sensor events set a new axis.
      calibrar=0;
      Tutorial.reiniciar();
      lienzo.setSystemUiVisibility(
                       View.SYSTEM_UI_FLAG_FULLSCREEN
                       | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                       | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                       | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                       | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                       | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
               );
      glsv.requestRender();
   }
   
   /**
    * Stops the game, shows the circuit list with the banner, pauses the surface and may show an
    * interstitial. menuLibre and menu differ only in the screen they show.
    */
   private static final void menuCircuito()
   {
      stop = true;

      pausaLienzo.setVisibility(View.GONE);
      juegoLienzo.setVisibility(View.GONE);
      adView.setVisibility(View.VISIBLE);
      carreraLienzo.setVisibility(View.VISIBLE);

      jugando = false;
      glsv.onPause();

      Circuitos.ganar = false;
      displayInterstitial();
   }
   
   private static final void menuLibre()
   {
      stop = true;

      pausaLienzo.setVisibility(View.GONE);
      juegoLienzo.setVisibility(View.GONE);
      adView.setVisibility(View.VISIBLE);
      libreLienzo.setVisibility(View.VISIBLE);

      jugando = false;
      glsv.onPause();
      displayInterstitial();
   }

   public static final void menu()
   {
      stop = true;

      pausaLienzo.setVisibility(View.GONE);
      juegoLienzo.setVisibility(View.GONE);
      adView.setVisibility(View.VISIBLE);
      menuLienzo.setVisibility(View.VISIBLE);

      jugando = false;
      glsv.onPause();
      displayInterstitial();
   }
   
   /**
    * After a win, stores the better star count for the current circuit and updates its picture. A
    * first circuit improving on a stored 0 unlocks the next track, the next scenery's first
    * circuit and its free flight. Example: campo0 going from 0 to 2 shows the 2-star image and
    * unlocks campo1, nieve0 and free snow.
    */
   public static final void actualizarPaisajes()
   {
      if(Circuitos.circuito == Circuitos.CAMPO0 && Circuitos.estrellasCampo[0]<Circuitos.estrellas )
      {
         campo[0].setImageResource(campo0Drw[Circuitos.estrellas+1]);
         if(Circuitos.estrellasCampo[0] == 0)
         {
            campo[1].setImageResource(campo1Drw[1]);
            Circuitos.estrellasCampo[1] = 0;
            nieve[0].setImageResource(nieve0Drw[1]);
            Circuitos.estrellasNieve[0] = 0;
            nieveLibre.setImageResource(R.mipmap.nieve_libre);
         }  
         Circuitos.estrellasCampo[0] = Circuitos.estrellas;
      }
      else if(Circuitos.circuito == Circuitos.CAMPO1 && Circuitos.estrellasCampo[1]<Circuitos.estrellas )
      {
         campo[1].setImageResource(campo1Drw[Circuitos.estrellas+1]);
         Circuitos.estrellasCampo[1] = Circuitos.estrellas;
      }
      else if(Circuitos.circuito == Circuitos.NIEVE0 && Circuitos.estrellasNieve[0]<Circuitos.estrellas )
      {
         nieve[0].setImageResource(nieve0Drw[Circuitos.estrellas+1]);
         if(Circuitos.estrellasNieve[0] == 0)
         {
            nieve[1].setImageResource(nieve1Drw[1]);
            Circuitos.estrellasNieve[1] = 0;
            oeste[0].setImageResource(oeste0Drw[1]);
            Circuitos.estrellasOeste[0] = 0;
            oesteLibre.setImageResource(R.mipmap.oeste_libre);
         }    
         Circuitos.estrellasNieve[0] = Circuitos.estrellas;
      }
      else if(Circuitos.circuito == Circuitos.NIEVE1 && Circuitos.estrellasNieve[1]<Circuitos.estrellas  )
      {
         nieve[1].setImageResource(nieve1Drw[Circuitos.estrellas+1]);
         Circuitos.estrellasNieve[1] = Circuitos.estrellas;
      }
      else if(Circuitos.circuito == Circuitos.OESTE0 && Circuitos.estrellasOeste[0]<Circuitos.estrellas )
      {
         oeste[0].setImageResource(oeste0Drw[Circuitos.estrellas+1]);
         if(Circuitos.estrellasOeste[0] == 0)
         {
            oeste[1].setImageResource(oeste1Drw[1]);
            Circuitos.estrellasOeste[1] = 0;
            ciudad[0].setImageResource(ciudad0Drw[1]);
            Circuitos.estrellasCiudad[0] = 0;
            ciudadLibre.setImageResource(R.mipmap.ciudad0_libre);
         }   
         Circuitos.estrellasOeste[0] = Circuitos.estrellas;
      }
      else if(Circuitos.circuito == Circuitos.OESTE1 && Circuitos.estrellasOeste[1]<Circuitos.estrellas  )
      {
         oeste[1].setImageResource(oeste1Drw[Circuitos.estrellas+1]);
         Circuitos.estrellasOeste[1] = Circuitos.estrellas;
      }
      else if(Circuitos.circuito == Circuitos.CIUDAD0 && Circuitos.estrellasCiudad[0]<Circuitos.estrellas )
      {
         ciudad[0].setImageResource(ciudad0Drw[Circuitos.estrellas+1]);
         if(Circuitos.estrellasCiudad[0] == 0)
         {
            ciudad[1].setImageResource(ciudad1Drw[1]);
            Circuitos.estrellasCiudad[1] = 0;
         }  
         Circuitos.estrellasCiudad[0] = Circuitos.estrellas;
      }
      else if(Circuitos.circuito == Circuitos.CIUDAD1 && Circuitos.estrellasCiudad[1]<Circuitos.estrellas  )
      {
         ciudad[1].setImageResource(ciudad1Drw[Circuitos.estrellas+1]);
         Circuitos.estrellasCiudad[1] = Circuitos.estrellas;
      }
   }
   
   /**
    * Stops the simulation, pauses all sound and music, and stops tilt input. It is static so the
    * tick can call it when time runs out.
    */
   public static final void parar2()
   {
      adView.setVisibility(View.VISIBLE);

      stop = true;
      sonidosConst.autoPause();
      sonidos.autoPause();
      if(musica!=null)
        if(musica.isPlaying()) musica.pause();
      if(ganar!=null)
        if(ganar.isPlaying()) ganar.pause();
      if(ganar1!=null)
        if(ganar1.isPlaying()) ganar1.pause();
      if(ganar1_oeste!=null)
        if(ganar1_oeste.isPlaying()) ganar1_oeste.pause();
      if(facil)
         sensorManager.unregisterListener(rvListener);
      
      camaraMovMando=false;
   }

    /**
     * Like parar2, and also lets the screen turn off again.
     */
    private final void parar()
    {
        parar2();
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }


    /**
     * Undoes parar. Engine volume returns unless the plane is broken, and music resumes unless the
     * race is won. A pending three-star celebration replays its jingle, using the west version on
     * paisaje 3. Tilt uses the game sensor rate, and the frame rate gets a fresh chance at 16 ms.
     */
    private final void continuar()
    {
        adView.setVisibility(View.INVISIBLE);
        stop = false;

        sonidosConst.autoResume();
        sonidos.autoResume();

        if (!Avion.roto)
        {
            sonidosConst.setVolume(motor, motorAgua * volDist * motor_vol, motorAgua * volDist * motor_vol);
        }

        if (musica != null && !Circuitos.ganar)
        {
            musica.start();
        }

        if (ganar1 != null && Circuitos.ganar && Circuitos.estrellas == 3 && Circuitos.animacion)
        {
            if (GLRenderer.paisaje != 3)
            {
                ganar1.start();
            } else
            {
                ganar1_oeste.start();
            }
        }

        if (facil)
        {
            sensorManager.registerListener(rvListener, rotationVectorSensor, SensorManager.SENSOR_DELAY_GAME);
        }

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        if (calibrarDato)
        {
            calibrar = 0;
        }
        fps30 = false;
        fpsLow = 0;

        Tms = 16;
    }


    /**
     * Sets up rendering for a new game. The tutorial forces stereo off and leaves gamepad mode.
     * GLRenderer.h = tan(FOV/2)·0.25/aspect, or ·0.5 in stereo: 90° on 16:9 gives 0.25/1.78 ≈
     * 0.14. A changed antialiasing setting needs a new surface, because the EGL config is chosen
     * when the surface is built.
     */
    private static void initGL()
    {
        glsv.onPause();
        GLRenderer.ready = false;

        if (modo == 2)
        {
            if (GLRenderer.V3D)
            {
                Toast.makeText(context.getApplicationContext(), R.string.tutorialV3D, Toast.LENGTH_LONG).show();
            }
            GLRenderer.V3D = false;

            quitarMando();
        } else
        {
            GLRenderer.V3D = VR3D.isChecked();
        }

        if (!GLRenderer.V3D)
        {
            GLRenderer.h = (float) (Math.tan((int) (fovDato * 0.3 + 75) * Math.PI / 360) * 0.25 / radio);
        } else
        {
            GLRenderer.h = (float) (Math.tan((int) (fovV3DDato * 0.3 + 65) * Math.PI / 360) * 0.5 / radio);
        }

        if (antialiasing2 != antialiasing)
        {
            juegoLienzo.removeView(glsv);

            glsv = null;

            glsv = new GLSurfaceView(context);
            glsv.setEGLContextClientVersion(2);
            if (antialiasing)
            {
                glsv.setEGLConfigChooser(new MyConfigChooser());
            } else
            {
                glsv.setEGLConfigChooser(8, 8, 8, 8, 24, 0);
            }

            glr = new GLRenderer();
            glsv.setRenderer(glr);

            glsv.setOnTouchListener((View.OnTouchListener) context);

            glsv.setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);

            juegoLienzo.addView(glsv, 0);
        }

        antialiasing2 = antialiasing;
        fps30 = false;
        fpsLow = 0;

        SurfaceHolder holder = glsv.getHolder();

        resolutionGL[0] = (int) (display.widthPixels * calidadResolucion);
        resolutionGL[1] = (int) (display.heightPixels * calidadResolucion);

        // The surface renders at the reduced size and is shown scaled to the view.
        holder.setFixedSize(resolutionGL[0], resolutionGL[1]);

        if (GLRenderer.V3D)
        {
            Avion.angleXEje = 0;
        }

        glsv.onResume();
    }


    /**
     * Back is ignored while an interstitial shows. In a game it toggles pause, or after a win
     * returns to the circuit list. Each settings screen saves its values and returns to options.
     * Options returns to the game (rebuilt through initGL, with the tutorial restarted) or to the
     * menu. On the main menu it quits.
     */
    @Override
    public void onBackPressed()
    {
        if (adShow)
        {
            return;
        }

        if (juegoLienzo.getVisibility() == View.VISIBLE)
        {
            if (!Circuitos.ganar)
            {
                if (pausaLienzo.getVisibility() == View.VISIBLE)
                {
                    continuar();
                    pausaLienzo.setVisibility(View.GONE);
                } else
                {
                    parar();
                    pausaLienzo.setVisibility(View.VISIBLE);
                    if (mando)
                    {
                        findViewById(R.id.continuar).requestFocus();
                    }
                }
            } else
            {
                parar();
                menuCircuito();
            }
        } else if (carreraLienzo.getVisibility() == View.VISIBLE)
        {
            carreraLienzo.setVisibility(View.GONE);
            menuLienzo.setVisibility(View.VISIBLE);
        } else if (libreLienzo.getVisibility() == View.VISIBLE)
        {
            libreLienzo.setVisibility(View.GONE);
            menuLienzo.setVisibility(View.VISIBLE);
        } else if (opcionesLienzo.getVisibility() == View.VISIBLE)
        {
            if (jugando)
            {
                opcionesLienzo.setVisibility(View.GONE);
                juegoLienzo.setVisibility(View.VISIBLE);
                initGL();

                if (modo == 2)
                {
                    reiniciar();
                    continuar();
                    pausaLienzo.setVisibility(View.GONE);
                }
            } else
            {
                opcionesLienzo.setVisibility(View.GONE);
                menuLienzo.setVisibility(View.VISIBLE);
            }
        } else if (graficosLienzo.getVisibility() == View.VISIBLE)
        {
            escribir.putInt("resolucionDato", resBarra.getProgress());
            escribir.putInt("fovDato", fovDato);
            escribir.putInt("fovV3DDato", fovV3DDato);
            escribir.putBoolean("aguaUltraDato", GLRenderer.aguaUltra);
            escribir.putBoolean("reflexionDato", GLRenderer.reflexion);
            escribir.putBoolean("antialiasingDato", antialiasing);
            escribir.putInt("anisotropicDato", aniso.getProgress());
            escribir.putBoolean("V3DDato", VR3D.isChecked());
            escribir.apply();
            anisotropic = aniso.getProgress();

            graficosLienzo.setVisibility(View.GONE);
            opcionesLienzo.setVisibility(View.VISIBLE);
        } else if (audioLienzo.getVisibility() == View.VISIBLE)
        {
            if (musica != null)
            {
                musica.setVolume(volMelodia * 0.5f, volMelodia * 0.5f);
            }

            escribir.putInt("melodiaDato", melodiaBarra.getProgress());
            escribir.putInt("sonidoDato", sonidoBarra.getProgress());
            escribir.apply();

            audioLienzo.setVisibility(View.GONE);
            opcionesLienzo.setVisibility(View.VISIBLE);
        } else if (controlesLienzo.getVisibility() == View.VISIBLE)
        {
            escribir.putInt("mandoDato", mandoBarra.getProgress());
            escribir.putInt("camaraDato", camaraBarra.getProgress());
            escribir.apply();

            controlesLienzo.setVisibility(View.GONE);
            opcionesLienzo.setVisibility(View.VISIBLE);
        } else
        {
            salir();
        }
    }


    /**
     * After a win the game keeps going so the celebration and jingle can finish.
     */
    @Override
    public void onResume()
    {
        super.onResume();

        glsv.onResume();

        if (Circuitos.ganar)
        {
            continuar();
        }

        adView.resume();
    }


    /**
     * A running game is stopped on pause, with the pause panel shown unless the race was won.
     */
    @Override
    public void onPause()
    {
        if (!stop)
        {
            parar();
            if (!Circuitos.ganar)
                pausaLienzo.setVisibility(View.VISIBLE);
        }
        super.onPause();

        glsv.onPause();

        adView.pause();
    }


    @Override
    public void onDestroy()
    {
        super.onDestroy();
        adView.destroy();
        // The sound pools and the device listener are made anew by the next onCreate.
        sonidosConst.release();
        sonidos.release();
        mInputManager.unregisterInputDeviceListener(this);
    }


    /**
     * Resolves the plane against a city in two passes: a ground pass
     * (getYSuelo/getXSuelo/getZSuelo) and then an obstacle pass
     * (getYColision/getXColision/getZColision). Each pass pushes the plane out along the single
     * axis with the smallest penetration and sets Montanas.vpa to that axis as a unit normal, or
     * to zero when nothing touches.
     */
    private static void colisionCiudad(Ciudad ciudad)
    {
        // Inside a city the farthest camera distance is −30. A gamepad on the last preset steps
        // back one, and a zoom target beyond −30 is clamped.
        ciudad.colisionCiudad = true;

        ZMAX = -30;
        if (Zpos == (Zs.length - 1))
        {
            Zpos--;
        }
        Zideal = max(ZMAX, Zideal);

        // direction and position

        Avion.parte = -1;
        colision = false;
        float ySueloAvion = 0;
        ciudad.getEdificio(Avion.colision.x, Avion.colision.z);

        for (int i = 0; i < Avion.boundsLength; i++)
        {
            float ySueloParte = ciudad.getYSuelo(Avion.bounds[i], 0.1f);

            float ySueloPositivo = max(ySueloParte, 0);
            if (ySueloPositivo > ySueloAvion)
            {
                if (ySueloPositivo > 0.1f)
                {
                    colision = true;
                }

                Montanas.vpa.set(Montanas.vp);
                ySueloAvion = ySueloPositivo;
                Avion.parte = i;
            }

            if (Ciudad.nieve)
            {
                if (ySueloParte > -0.25)
                {
                    Trazado.fin[i].pintar = true;
                } else
                {
                    Trazado.fin[i].pintar = false;
                }
            }
        }
        // Example: overlaps y 0.3, x 0.4 and z 0.6 leave y 0.2 after the tolerance. Since 0.2 <
        // min(0.4, 0.6), the plane is lifted 0.2 and the normal becomes (0, 1, 0). Otherwise the
        // smaller of x and z wins, with the push clamped to ±0.5.
        ySueloAvion = max(ySueloAvion - 0.1f, 0);
        float altoMin = abs(ySueloAvion);

        float xSueloAvion = 0;
        float xnegAvion = 0;
        for (int i = 0; i < Avion.boundsLength; i++)
        {
            float xSueloParte = ciudad.getXSuelo(Avion.bounds[i]);

            if (abs(xSueloParte) > xSueloAvion)
            {
                xSueloAvion = abs(xSueloParte);
                xnegAvion = xSueloParte;
            }
        }

        float zSueloAvion = 0;
        float znegAvion = 0;
        for (int i = 0; i < Avion.boundsLength; i++)
        {
            float zSueloParte = ciudad.getZSuelo(Avion.bounds[i]);

            if (abs(zSueloParte) > zSueloAvion)
            {
                zSueloAvion = abs(zSueloParte);
                znegAvion = zSueloParte;
            }
        }

        if (Avion.parte == -1)
        {
            Montanas.vpa.set(0, 0, 0);
        } else if (altoMin < min(xSueloAvion, zSueloAvion))
        {
            Ciudad.estoySuelo = true;

            va = max(va - Avion.bounds[Avion.parte].vaAten * 0.001953125f * GLRenderer.presc, 0);
            Avion.vAngleX2 = filtro(0, Avion.vAngleX2, 1);
            Avion.vAngleZ2 = filtro(0, Avion.vAngleZ2, 0.5f);

            Avion.colision.y += ySueloAvion;
            Avion.colision();

            Montanas.vpa.set(0, 1, 0);
        } else
        {
            if (zSueloAvion < xSueloAvion)
            {
                // Z

                if (znegAvion > 0.05f)
                {
                    Montanas.vpa.set(0, 0, 1);
                    vpa0 = false;
                } else if (znegAvion < -0.05f)
                {
                    Montanas.vpa.set(0, 0, -1);
                    vpa0 = false;
                }

                znegAvion = clamp(znegAvion, -0.5f, 0.5f);
                Avion.colision.z += znegAvion;
                // va loses the overlap share, capped at 1, per tick against a wall.
                va = filtroExp(0, va, min(zSueloAvion, 1));
                Avion.colision();
            } else
            {
                // X

                if (xnegAvion > 0.05f)
                {
                    Montanas.vpa.set(1, 0, 0);
                    vpa0 = false;
                } else if (xnegAvion < -0.05f)
                {
                    Montanas.vpa.set(-1, 0, 0);
                    vpa0 = false;
                }

                xnegAvion = clamp(xnegAvion, -0.5f, 0.5f);
                Avion.colision.x += xnegAvion;
                va = filtroExp(0, va, min(xSueloAvion, 1));
                Avion.colision();
            }
        }

        // Y

        ySueloAvion = 0;
        // The second pass checks obstacles rather than ground. colisionY records a hit beyond
        // the 0.1 tolerance, but it is only applied when the Y branch below is taken.
        boolean colisionY = false;
        int parteY = -1;
        for (int i = 0; i < Avion.boundsLength; i++)
        {
            float yColisionParte = ciudad.getYColision(Avion.bounds[i], 0.1f);

            float yColisionPositivo = max(yColisionParte, 0);
            if (yColisionPositivo > ySueloAvion)
            {
                if (yColisionPositivo > 0.1f)
                {
                    colisionY = true;
                }

                ySueloAvion = yColisionPositivo;
                parteY = i;
            }

            if (Ciudad.nieve && yColisionParte > -0.25 && yColisionParte != 0)
            {
                Log.i("AVIONCITO " + i, "" + yColisionParte);
                Trazado.fin[i].pintar = true;
            }
        }

        for (int i = 0; i < Trazado.fin.length; i++)
        {
            if (!Trazado.fin[i].pintar)
            {
                Trazado.fin[i].union = false;
            }
        }

        ySueloAvion = max(ySueloAvion - 0.1f, 0);
        altoMin = abs(ySueloAvion);

        // X
        float xImpactAvion = Avion.colision.x;
        xSueloAvion = 0;
        xnegAvion = 0;
        int parteX = -1;
        for (int i = 0; i < Avion.boundsLength; i++)
        {
            float xColisionParte = ciudad.getXColision(Avion.bounds[i], Avion.direccionMando.x, vi);

            if (abs(xColisionParte) > xSueloAvion)
            {
                xSueloAvion = abs(xColisionParte);
                xnegAvion = xColisionParte;
                parteX = i;
            }
        }

        // Z
        zSueloAvion = 0;
        znegAvion = 0;
        int parteZ = -1;
        for (int i = 0; i < Avion.boundsLength; i++)
        {
            float zColisionParte = ciudad.getZColision(Avion.bounds[i], Avion.direccionMando.z, vi);

            if (abs(zColisionParte) > zSueloAvion)
            {
                zSueloAvion = abs(zColisionParte);
                znegAvion = zColisionParte;
                parteZ = i;
            }
        }

        // Y, X o Z

        if (altoMin < min(xSueloAvion, zSueloAvion))
        {
            if (Avion.parte == -1)
            {
                Avion.parte = parteY;
                colision = colisionY;

                Avion.colision.y += ySueloAvion;
                Avion.colision();

                if (Avion.parte == -1)
                {
                    Montanas.vpa.set(0, 0, 0);
                } else
                {
                    Montanas.vpa.set(0, 1, 0);

                    va = max(va - Avion.bounds[Avion.parte].vaAten * 0.001953125f * GLRenderer.presc, 0);
                    Avion.vAngleX2 = filtro(0, Avion.vAngleX2, 1);
                    Avion.vAngleZ2 = filtro(0, Avion.vAngleZ2, 0.5f);

                    // Landing on a roof after no ground contact sets vy to −3, unless in water.
                    if (!Montanas.colAgua)
                    {
                        vy = -3;
                    }
                }
            }
        } else if (zSueloAvion < xSueloAvion)
        {
            // Z
            if (znegAvion > 0.05f)
            {
                Montanas.vpa.set(0, 0, 1);
            } else if (znegAvion < -0.05f)
            {
                Montanas.vpa.set(0, 0, -1);
            }

            znegAvion = clamp(znegAvion, -0.05f, 0.05f);
            Avion.colision.z += znegAvion;
            va = filtroExp(0, va, min(zSueloAvion, 1));

            Avion.vAngleY = filtro(0, Avion.vAngleY, min(zSueloAvion, 1));
            Avion.vAngleYMax = filtro(0, Avion.vAngleYMax, min(zSueloAvion, 1));
            Avion.vAngleX2 = filtro(0, Avion.vAngleX2, 0.5f);
            Avion.vAngleZ2 = filtro(0, Avion.vAngleZ2, 0.25f);
            Avion.parte2 = parteZ;
            Avion.colision();
        } else
        {
            // X
            if (xnegAvion > 0.05f)
            {
                Montanas.vpa.set(1, 0, 0);
            } else if (xnegAvion < -0.05f)
            {
                Montanas.vpa.set(-1, 0, 0);
            }

            xnegAvion = clamp(xnegAvion, -0.05f, 0.05f);
            Avion.colision.x += xnegAvion;
            va = filtroExp(0, va, min(xSueloAvion, 1));

            Avion.vAngleY = filtro(0, Avion.vAngleY, min(xSueloAvion, 1));
            Avion.vAngleYMax = filtro(0, Avion.vAngleYMax, min(xSueloAvion, 1));
            Avion.vAngleX2 = filtro(0, Avion.vAngleX2, 0.5f);
            Avion.vAngleZ2 = filtro(0, Avion.vAngleZ2, 0.25f);
            Avion.parte2 = parteX;
            Avion.colision();
        }

    }

	private static boolean adShow = false;
	static Context context=null;
	static MediaPlayer ganar=null;
	static float vangleXMando=0, vangleYMando=0;
	
	static LinearLayout pausaLienzo=null;
	static FrameLayout lienzo = null;
	static FrameLayout juegoLienzo = null;

	// Each value is written twice, multiplied by two different factors, after a checksum of all values.
	public static final void guardarDatos() {
				
				int dato=
			   (Circuitos.estrellasCampo[0]+1)	            +
			   (Circuitos.estrellasCampo[1]+1)	            +
			   (Circuitos.estrellasNieve[0]+1)					+
			   (Circuitos.estrellasNieve[1]+1)					+
			   (Circuitos.estrellasOeste[0]+1)	            +
			   (Circuitos.estrellasOeste[1]+1)	            +
			   (Circuitos.estrellasCiudad[0]+1)	            +
			   (Circuitos.estrellasCiudad[1]+1);
				
				try{
					OutputStreamWriter WRITE = new OutputStreamWriter(context.openFileOutput("datos", 0));
					WRITE.write(dato);
					WRITE.write(	(Circuitos.estrellasCampo[0]+1)*clave[0]);
					WRITE.write( (Circuitos.estrellasCampo[0]+1)*clave[1]);
					WRITE.write( (Circuitos.estrellasCampo[1]+1)*clave[2]);
					WRITE.write( (Circuitos.estrellasCampo[1]+1)*clave[3]);
					WRITE.write( (Circuitos.estrellasNieve[0]+1)*clave[4]);
					WRITE.write( (Circuitos.estrellasNieve[0]+1)*clave[5]);
					WRITE.write( (Circuitos.estrellasNieve[1]+1)*clave[6]);
					WRITE.write( (Circuitos.estrellasNieve[1]+1)*clave[7]);
					WRITE.write( (Circuitos.estrellasOeste[0]+1)*clave[8]);
					WRITE.write( (Circuitos.estrellasOeste[0]+1)*clave[9]);
					WRITE.write( (Circuitos.estrellasOeste[1]+1)*clave[10]);
					WRITE.write( (Circuitos.estrellasOeste[1]+1)*clave[11]);
					WRITE.write( (Circuitos.estrellasCiudad[0]+1)*clave[12]);
					WRITE.write( (Circuitos.estrellasCiudad[0]+1)*clave[13]);
					WRITE.write( (Circuitos.estrellasCiudad[1]+1)*clave[14]);
					WRITE.write( (Circuitos.estrellasCiudad[1]+1)*clave[15]);
					
					WRITE.flush();
			        WRITE.close(); 
						
			         
				}catch (FileNotFoundException ex) {
		            Log.e("DATA", "Error al crear el fichero" + 
		                    ex.toString());
		        } catch (IOException ex) {
		            Log.e("DATA", "Error al guardar el fichero" + 
		                    ex.toString());
		        } 
	  } 
	/**
	 * Reads the checksum character and then eight pairs. A slot is taken only when both halves
	 * divide back to the same number. Missing west or city first circuits are opened when the
	 * previous scenery has stars, after the checksum is summed. A sum that doesn't match resets
	 * progress to field 0 open with 0 stars and the rest locked. At end of file read() gives −1,
	 * which divides to 0 and stores −1. A missing file leaves the defaults.
	 */
	private static final void leerDatos() { 
		try {
            BufferedReader READ = new BufferedReader(
                    new InputStreamReader(context.openFileInput("datos")));
             int leido=READ.read();
            int check,resta;

            check=0;
           resta=(READ.read()/clave[0])-1;	
           if(resta==(READ.read()/clave[1])-1) {	
        	   Circuitos.estrellasCampo[0]=resta;		   check=check+Circuitos.estrellasCampo[0]+1; 
           }    
           resta=(READ.read()/clave[2])-1;	
           if(resta==(READ.read()/clave[3])-1) {
        	   Circuitos.estrellasCampo[1]=resta;		 check=check+Circuitos.estrellasCampo[1]+1; 
           }    
            
           resta=(READ.read()/clave[4])-1;	
           if(resta==(READ.read()/clave[5])-1) {		
        	   Circuitos.estrellasNieve[0]=resta;		 check=check+Circuitos.estrellasNieve[0]+1; 
           }    
           resta=(READ.read()/clave[6])-1;	
           if(resta==(READ.read()/clave[7])-1) {
        	   Circuitos.estrellasNieve[1]=resta;		 check=check+Circuitos.estrellasNieve[1]+1;  
           }    
          
           resta=(READ.read()/clave[8])-1;	
           if(resta==(READ.read()/clave[9])-1) {		
        	   Circuitos.estrellasOeste[0]=resta;	 check=check+Circuitos.estrellasOeste[0]+1;  
           if(Circuitos.estrellasOeste[0]==-1 && Circuitos.estrellasNieve[0]>0)	   {
        	   Circuitos.estrellasOeste[0]=0;
           }
           }    
           resta=(READ.read()/clave[10])-1;	
           if(resta==(READ.read()/clave[11])-1) {
        	   Circuitos.estrellasOeste[1]=resta;		 check=check+Circuitos.estrellasOeste[1]+1;  
          }  
                         
           resta=(READ.read()/clave[12])-1;	
           if(resta==(READ.read()/clave[13])-1) {		
        	   Circuitos.estrellasCiudad[0]=resta;		 check=check+Circuitos.estrellasCiudad[0]+1;  
           if(Circuitos.estrellasCiudad[0]==-1 && Circuitos.estrellasOeste[0]>0)	   {
        	   Circuitos.estrellasCiudad[0]=0;
           }
           }    
           resta=(READ.read()/clave[14])-1;	
           if(resta==(READ.read()/clave[15])-1) {
        	   Circuitos.estrellasCiudad[1]=resta;		 check=check+Circuitos.estrellasCiudad[1]+1;  
          }        
            READ.close();
            if(check!=leido)  {
            	 Circuitos.estrellasCampo[0]=0;	Circuitos.estrellasCampo[1]=-1;
            	 Circuitos.estrellasNieve[0]=-1;	Circuitos.estrellasNieve[1]=-1;
            	 Circuitos.estrellasOeste[0]=-1;	Circuitos.estrellasOeste[1]=-1;
            	 Circuitos.estrellasCiudad[0]=-1;	Circuitos.estrellasCiudad[1]=-1;
            }
            	

            
         
        } catch (FileNotFoundException e) {
            Log.e("DATA", "No está el fichero" + 
                    e.toString());
        } catch (IOException ex) {
            Log.e("DATA", "No se puede leer el fichero" + 
                    ex.toString());             
        }  
		
	}
  static boolean facilDato=false;	
 
  /**
   * Moves objetivo (the current value) toward valor (the target) by at most id. Example:
   * filtro(10, 3, 2) gives 5, and filtro(4, 3, 2) gives 4.
   */
  public static final float filtro(float valor, float objetivo, float id) {
	  if(valor-objetivo>id){valor=objetivo+id;  }
	   else if(objetivo-valor>id){valor=objetivo-id;}
	   return valor;
     }
  
  
  /**
   * Only when the city's floor collision isn't active. If a building holds the screen points at Z,
   * the camera moves 0.25 closer per tick, up to −ZMAX − 6.25 (23.75 with ZMAX −30). Once the
   * Zideal points are clear, it backs out by 0.25 per tick.
   */
  private static void colisionCamaraEdificios(Ciudad ciudad) {
	  if(!ciudad.edificioSueloCol && ciudad.colisionCiudad) {
		  ciudad.getEdificio(camara[0], camara[2]);
		  if(ciudad.edificio.contains(camara_pantalla)) {
			  Zedificio=Math.min(Zedificio+0.25f, -ZMAX-6.25f);
		  }
		  else if(!ciudad.edificio.contains(camara_pantalla2)) {
			  Zedificio=Math.max(Zedificio-0.25f, 0.0f);
		  }
	  }
  }
  
  
  /**
   * In stereo play the volume keys are swallowed. Other keys switch to gamepad mode, except in the
   * tutorial, where they only show a hint toast. While running, R1 (without a second stick) holds
   * throttle −0.6, L1 lowers it by 0.05 to −0.9, and D-pad centre moves the camera.
   */
  @Override public boolean onKeyDown(int keyCodeArg,
          KeyEvent event) {
	  int keyCode = event.getKeyCode();
	  if(juegoLienzo.getVisibility()==View.VISIBLE && GLRenderer.V3D && (keyCode==KeyEvent.KEYCODE_VOLUME_DOWN || keyCode==KeyEvent.KEYCODE_VOLUME_UP)) 
	  {
		  return true;
		  }
      if (keyCode != KeyEvent.KEYCODE_BACK && keyCode != KeyEvent.KEYCODE_VOLUME_DOWN && keyCode != KeyEvent.KEYCODE_VOLUME_UP) {
	   if(  modo==2 && !stop)
	     		{
	   if(mandoCont==0)	
		Toast.makeText(context.getApplicationContext(), R.string.tutorialMando, Toast.LENGTH_LONG).show();		
		mandoCont++;
		if(mandoCont>70)	    mandoCont=0;
			return super.onKeyDown(keyCodeArg, event);
		  }
 	  
       activarMando();  }
      	if(!stop){
      		if(keyCode==KeyEvent.KEYCODE_BUTTON_R1 && !joystick2)   {
      			palanca=-0.6f;
      			Mando.setPalanca(palanca);
      		}
      		else if(keyCode==KeyEvent.KEYCODE_BUTTON_L1)   {
      			palanca=Math.max(palanca-0.05f, -0.9f);Mando.setPalanca(palanca);
      		} else if(keyCode==KeyEvent.KEYCODE_DPAD_CENTER)
      			   camaraMovMando=true;     
      			  
      	}
      	
      		return super.onKeyDown(keyCodeArg, event);

  }
  
	
  /**
   * Leaving gamepad mode restores the saved steering choice and re-registers the tilt sensor when
   * that choice is tilt.
   */
  private static void quitarMando(){
	if(mando)    {
   mando=false;		 
   facil=facilDato;
   if(facil)  {
	   sensorManager.registerListener(rvListener, rotationVectorSensor, SensorManager.SENSOR_DELAY_UI);  
   }
 
    }	  
  }
  
  /**
   * Entering gamepad mode moves control alpha from 5 to 4, so the tick fades the on-screen
   * controls, and turns tilt steering off.
   */
  private static void activarMando(){
	if(Mando.alpha==5.0f)  {  Mando.alpha=4;  }  
			if(!mando)   {
  if(facil){   facil=false;
	  sensorManager.unregisterListener(rvListener);
	  
  }
  mando=true;
      }
  }
  
  @Override
	public void onInputDeviceAdded(int deviceId) {	}
  @Override
	public void onInputDeviceChanged(int deviceId) {	 }
  @Override
	public void onInputDeviceRemoved(int deviceId) {		
	}
  
  
  /**
   * DEL cycles the camera presets, skipping −50 inside a city (ZMAX −30). Example: in a city, Zpos
   * 2 goes to 3, which is not below 3, so it wraps to 0. Releasing R1, or R2 with a second stick,
   * returns the throttle to idle. START toggles pause unless the race is won.
   */
  @Override public boolean onKeyUp(int keyCodeArg, KeyEvent event) {
      int keyCode = event.getKeyCode();
  if(keyCode==KeyEvent.KEYCODE_DPAD_CENTER)  	      
	  camaraMovMando=false;     
  else   if(keyCode==KeyEvent.KEYCODE_DEL && !stop)   	{
	  
	  Zpos++;
	int num=0;  if(ZMAX>-31)	  num=1;
	if (Zpos >= Zs.length-num) {
		Zpos = 0;
	}
      
      
	} else   if(keyCode==KeyEvent.KEYCODE_BUTTON_R1&& !joystick2 )   {	
		palanca=-0.9f;
		Mando.setPalanca(palanca);
	}	
	else if(keyCode==KeyEvent.KEYCODE_BUTTON_R2&& joystick2 )   {
		  palanca=-0.9f;
			Mando.setPalanca(palanca);
			    
	} else if(keyCode==KeyEvent.KEYCODE_BUTTON_START && (!stop || pausaLienzo.getVisibility()==View.VISIBLE) && !Circuitos.ganar)   {   
			if(pausaLienzo.getVisibility()==View.VISIBLE)   {
              			   continuar(); 
				pausaLienzo.setVisibility(View.GONE);
             			}
                  else{   parar();
                       pausaLienzo.setVisibility(View.VISIBLE);
                      	 }	
		
		
	
		}
	 
    Log.e("MANDOY",""+keyCode);
      return super.onKeyUp(keyCodeArg, event);
  }
  
  
  
  
   
  /**
   * Ignored in the tutorial apart from the hint toast. AXIS_GAS sets throttle gas·0.3 − 0.9. Once
   * AXIS_RY reports, RY maps −1..1 to −0.9..−0.6. Left-stick readings within 0.01 of centre count
   * as zero. Without a second stick, holding D-pad centre makes the left stick turn the camera.
   * With one, the left stick flies and the right stick turns the camera at 1.5·axis·sensCam. A won
   * race takes steering away.
   */
  @Override
  public boolean onGenericMotionEvent(MotionEvent event) {    
	  if(modo==2 && !stop)   { 
if(mandoCont==0)			Toast.makeText(context.getApplicationContext(), R.string.tutorialMando, Toast.LENGTH_LONG).show();			mandoCont++;
		if(mandoCont>70)			mandoCont=0;
		  return super.onGenericMotionEvent(event);
       }
	  activarMando();
   mInputManager.onGenericMotionEvent(event);
  float palancaSup =event.getAxisValue(MotionEvent.AXIS_GAS);

 
   if(!ps) { 
	   if(palancaSup>0)
		   joystick2=true;
	   palanca= palancaSup*0.3f-0.9f;
  Log.i("POWER", ""+palancaSup);
 
  
  Mando.setPalanca(palanca);
   }
  
  float palancaSup2 =event.getAxisValue(MotionEvent.AXIS_RY);
  if(palancaSup2!=0 || ps) { ps=true;
  joystick2=true;
  palanca=(palancaSup2*0.5f+0.5f)*0.3f-0.9f;
  Mando.setPalanca(palanca);}	 


  float x = event.getAxisValue(MotionEvent.AXIS_X);
  float y = event.getAxisValue(MotionEvent.AXIS_Y);        
  float error=(float)Math.sqrt(x*x+y*y);
  if(error<0.01f)
  {
	  x=0;
	  y=0;
  }
 float Z=event.getAxisValue(MotionEvent.AXIS_Z);
 float RZ=event.getAxisValue(MotionEvent.AXIS_RZ);
 float error2=(float)Math.sqrt(Z*Z+RZ*RZ);
 if(error2!=0)
 {
 joystick2=true;
 if(error2<0.01f)	 
 {
	  Z=0;
	  RZ=0;
 }
 }
 if(!joystick2){
if(!camaraMovMando)
	{
	Avion.girar=true;
	Mando.setJoystickControl(x,-y);
	vangleXMando=0;
	vangleYMando=0;
	}
  else {
	  Avion.girar=false;
	vangleXMando=1.5f*y*sensCam;  vangleYMando=1.5f*x*sensCam;  
  }
	 }	
 else {
	Avion.girar=true;
   Mando.setJoystickControl(x,-y);
   vangleXMando=1.5f*RZ*sensCam;  vangleYMando=1.5f*Z*sensCam;
   
 }
 
 if(Circuitos.ganar)  {
	 Avion.girar = false;
	 Mando.setJoystickControl(0, 0);
 }
 

   return super.onGenericMotionEvent(event);
}
  


	
  
  /**
   * Steps objetivo toward valor by |gap|·id, capped at max, once the gap reaches min. Below min it
   * returns valor directly. Example: target 30 from 10 with id 0.1 and max 1 gives 11.
   */
  public static final float filtroExp(float valor, float objetivo, float id,float min,float max) {
	   float dif=Math.abs(valor-objetivo);
	   if(dif>=min)
	   	   valor=filtro(valor,objetivo, Math.min(dif *id,max));
	   return valor;
       }
  /**
   * Moves objetivo a fraction id of the way to valor. Example: filtroExp(0, 2, 0.001) gives 1.998.
   */
  public static final float filtroExp(float valor, float objetivo, float id) {
	  valor=objetivo+id*(valor-objetivo);
       return valor;
       }
  
   /**
    * Smooth approach when valor is at or above objetivo. Otherwise it returns valor at once.
    */
   public static final float filtroExpPositivo(float valor, float objetivo, float id) { 	      
	   float dif=valor-objetivo;
	   if(dif>=0) {    return objetivo+id*dif; }
	   return valor;
       }
   /**
    * When valor is below objetivo it holds at objetivo. Otherwise it moves the fraction id toward
    * valor.
    */
   public static final float filtroExpPositivo2(float valor, float objetivo, float id) {
	   float dif=valor-objetivo;
	   if(dif<0) {    return objetivo;    } 
	   
	   return objetivo+id*(dif);
       }
   /**
    * Rises by at most id per call and falls to valor at once. Example: filtroPositivo(1, 0.2,
    * 0.015625) gives 0.215625.
    */
   public static final float filtroPositivo(float valor, float objetivo, float id) {	   
	   float dif=valor-objetivo;
	   if(dif>id) {    return objetivo+id;    } 
	   
	   return valor;
       }
   
   
   /**
    * Rises to valor at once and falls the fraction id toward it. Example: new 0.2 after 1 with id
    * 0.1 gives 0.92.
    */
   public static final float filtroExpNegativo(float valor, float objetivo, float id) {
	   float dif=valor-objetivo;
	   if(dif>0) {    return valor; } 
	   
	   return objetivo+id*(dif);
       }
   /**
    * When valor is above objetivo it holds at objetivo. Otherwise it moves the fraction id toward
    * valor.
    */
   public static final float filtroExpNegativo2(float valor, float objetivo, float id) {
	   float dif=valor-objetivo;
	   if(dif>0) {    return objetivo; } 
	   
	   return objetivo+id*(dif);
       }
   /**
    * Falls by at most id per call and rises to valor at once.
    */
   public static final float filtroNegativo(float valor, float objetivo, float id) {	   
	   float dif=objetivo-valor;
	   if(dif>id) {    return objetivo-id;    } 
	   
	   return valor;
}

   /**
    * Linear blend: t 0 gives a, t 1 gives b, t 0.25 gives 0.75a + 0.25b.
    */
   public static final float mix(float a, float b, float t) {
	   return a*(1.0f-t)+b*t;
   }

   public static final int clamp(int valor, int min, int max) {
	   return Math.min(Math.max(valor, min), max);
   }
   public static final float clamp(float valor, float min, float max) {
	   return Math.min(Math.max(valor, min), max);
   }
   public static final double clamp(double valor, double min, double max) {
	   return Math.min(Math.max(valor, min), max);
   }
  
  /**
   * Immersive full screen is applied again each time the window regains focus.
   */
  @Override
  public void onWindowFocusChanged(boolean hasFocus) {
      super.onWindowFocusChanged(hasFocus);
      if (hasFocus) {
    	  lienzo.setSystemUiVisibility(
                            View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
    	                    | View.SYSTEM_UI_FLAG_FULLSCREEN
    	                  );
      }
  }
  
  
  
	/**
	 * Shows a loaded interstitial at most once per 180 s. adShow then blocks back until the ad
	 * closes. Returns whether one was shown.
	 */
	public static boolean displayInterstitial() {
		boolean ready=false;
		if (mInterstitialAd.isLoaded()) {
			 
		if(adTime==-1||SystemClock.elapsedRealtime()-adTime>60*3*1000)   {
			ready=true;
			adShow = true;
			mInterstitialAd.show();	
	    	adTime = SystemClock.elapsedRealtime();
		}
			
		}
		
		return ready;
	}
  
  
  @Override
  public void	onStartTrackingTouch(SeekBar seekBar){
}
  @Override
  public void	onStopTrackingTouch(SeekBar seekBar)
  {
 }
  
}
