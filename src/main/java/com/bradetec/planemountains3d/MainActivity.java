package com.bradetec.planemountains3d;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.hardware.Sensor;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

/**
 * The activity itself serves as the touch, click, seek-bar and input-device listener, so one
 * instance receives every kind of input event.
 */
public class MainActivity extends Activity implements View.OnTouchListener,
		View.OnClickListener, SeekBar.OnSeekBarChangeListener,
		InputManagerCompat.InputDeviceListener {
	
	static double AngleX;
	static double AngleY;
	static double AngleYDir;
	static float Ax;
	static float Az;
	
	// Game modes
	static final int CIRCUITOS=0;
	static float CL2;
	static boolean HD;
	static final int LIBRE=1;
	static final float T=0.01675f;
	static final int TUTORIAL=2;
	static boolean V3DDato;
	static float VL2;
	static float VLAgua;
	static Switch VR3D;
	static TextView VRTexto;
	static float X;
	static float Y;
	static float Z0;
	static final float ZMIN=-6.250f;
	
	// Ads
	private static boolean adShow;
	private static AdView adView;
	
	static boolean aguaUltraDato;
	static float angleX;
	static float angleY;
	static float angleZ;
	static float angleZIdeal;
	
	// Anisotropic texture
	static SeekBar aniso;
	static int anisotropic;
	static int anisotropicDato;
	static boolean antialiasingDato;
	static TableLayout audioLienzo;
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
	private static int ciudadL;
	static ImageButton ciudadLibre;
	static boolean colAgua;
	static int colAguaN;
	static boolean colision;
	static byte contador;
	static Context context;
	static TableLayout controlesLienzo;
	static float d;
	static float d0;
	private static DisplayMetrics display;
	static String dispositivo;
	static final boolean editor=false;
	
	// Preferences
	static SharedPreferences.Editor escribir;
	static ImageView estrellasImg;
	static int explosion;
	static boolean facilDato;
	
	// FOV and resolution SeekBars
	static SeekBar fovBarra;
	static int fovDato;
	static TextView fovPorcentaje;
	static int fovV3DDato;
	static float fps;
	static boolean fps30;
	static float fpsA;
	static boolean fpsDraw;
	static int fpsLow;
	static Switch fxaa;
	static MediaPlayer ganar;
	static MediaPlayer ganar1;
	static MediaPlayer ganar1_oeste;
	static LinearLayout ganarLienzo;
	
	// OpenGL ES
	static GLRenderer glr;
	static GLSurfaceView glsv;
	static int golpe;
	static int golpe_nieve;
	static LinearLayout graficosLienzo;
	static float isustSuelo;
	static FrameLayout juegoLienzo;
	static SharedPreferences leer;
	static FrameLayout libreLienzo;
	static FrameLayout lienzo;
	private static InterstitialAd mInterstitialAd;
	static SeekBar mandoBarra;
	static int mandoDato;
	static TableRow mandoLienzo;
	static SeekBar melodiaBarra;
	static int melodiaDato;
	static FrameLayout menuLienzo;
	static int mojado;
	static int motor;
	static float motorAgua;
	static float motor_freq;
	static float motor_vol;
	static MediaPlayer musica;
	static ImageButton nieveLibre;
	static ImageButton oesteLibre;
	static FrameLayout opcionesLienzo;
	static int pCamara;
	static float pCamaraX;
	static float pCamaraY;
	static int pasar;
	static LinearLayout pausaLienzo;
	static boolean play;
	static double radio;
	static boolean reflexionDato;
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
	static boolean splash1;
	static double t;
	static long t_init;
	static float textSize;
	static TextView texto;
	static long tt;
	static Button tutorial;
	static boolean tutorialDato;
	static TextView tutorialT;
	static TextView tutorialT2;
	static LinearLayout tutos;
	static float vArbusto;
	static float vGiro;
	static float vGiroX;
	static float vGiroY;
	static float vGiroZ;
	static float vMax;
	static float vOla2;
	static float va;
	static float va2;
	static float vangleX;
	static float vangleXMando;
	static float vangleX_1;
	static float vangleY;
	static float vangleYMando;
	static float vangleY_1;
	static float vg;
	static float vi;
	static float viAnt;
	static int viento;
	static float vlx;
	static float vlz;
	static float vmlx;
	static float vmlz;
	static float vmrx;
	static float vmrz;
	static float vmx;
	static float vmz;
	static float volDist;
	private static float volMelodia;
	static float volSonido;
	static float vpayMax;
	static float vy;
	static float yc;
	/**
	 * Both handlers are created when the class loads, with the no-argument constructor, so they
	 * post to the looper of the thread that first loads this class.
	 */
	static final Handler mHandler = new Handler();
	static final Handler mHandlerBm = new Handler();
	
	// Screen resolution (GLSurfaceView)
	static int[] resolutionGL=new int[2];
	/**
	 * Starts at full scale, 1.0, until a stored or chosen value replaces it.
	 */
	static float calidadResolucion=1.0f;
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
	private static boolean ciudadL0=false;
	private static int CIUDAD_L;
	/**
	 * This and the other static final fields declared without a value must each be assigned
	 * exactly once during static initialization. Otherwise the class does not compile.
	 */
	static final boolean atardecerPlaya;
	static final ImageButton[] campo;
	static final ImageButton[] nieve;
	static final ImageButton[] oeste;
	static final ImageButton[] ciudad;
	static boolean jugando;
	
	// Debug feature
	static boolean debug;
	static Bitmap[] estrellas;
	static final byte[] mov;
	static float Z;
	static float ZMAX;
	static float Zideal;
	static float Zedificio;
	static float Ad_1;
	static boolean camaraMov;
	static byte camaraMovCont;
	static boolean zoom;
	static boolean zoom2;
	
	// Touchscreen state
	static final MotionEvent.PointerCoords[] p;
	static final int[] actionDown;
	static final int[] actionUp;
	static boolean vpa0;
	private static long Tms;
	static float[] pos2;
	static int divisor;
	
	// Camera
	static final float[] camara;
	static final float[] camaraSombra;
	static final float[] camara2;
	static final float[] camaraDir;
	static final float[] camaraLuz;
	static float viento_vol2;
	static float viento_frec2;
	static float roce_vol2;
	static float roce_frec2;
	static float roceAgua_vol2;
	static final float[] camara_pantalla;
	static final float[] camara_pantalla2;
	static final float[] CAMARA_PANTALLA;
	static float sensCam;
	static final float[] orientations;
	static boolean facil;
	static boolean mando;
	static boolean repetido;
	
	// Game mode
	static int modo;
	
	// Frame timing
	static int cont3;
	static int cont3Max;
	static int Tms2;
	static double Tmsd;
	static double TmsCont;
	static int cont;
	static double Tms_prom;
	static boolean cont3MaxVar;
	static int speed;
	static int tutorialCont;
	private static final Runnable mRunnable;
	private static float palanca;
	private static final float[] Zs;
	private static int Zpos;
	
	// Game controller input
	private static boolean camaraMovMando;
	private static boolean joystick2;
	private static boolean ps;
	private static int mandoCont;
	private static long adTime;
	private static final Runnable mRunnableBm;
	private static final int[] clave;
	
	// Devices list
	private InputManagerCompat mInputManager;
}
