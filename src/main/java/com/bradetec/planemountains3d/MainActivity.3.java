package com.bradetec.planemountains3d;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.GradientDrawable.Orientation;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.media.SoundPool;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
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

import com.bradetec.planemountains3d.InputManagerCompat.InputDeviceListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import java.util.Calendar;

/**
 * Main activity for the game. It builds every screen (menu, options, race select, free flight,
 * graphics, audio, controls, in-game overlays) in code, and switches between them by toggling
 * visibility on children of one root FrameLayout.
 */
@SuppressWarnings("deprecation")
public class MainActivity extends Activity implements OnTouchListener, OnClickListener, OnSeekBarChangeListener, InputDeviceListener {
	static GLSurfaceView glsv;
	static GLRenderer glr;
	static Context context;
	static FrameLayout juegoLienzo, lienzo, libreLienzo, menuLienzo, opcionesLienzo, carreraLienzo;
	static LinearLayout tutos, graficosLienzo, pausaLienzo,ganarLienzo;
	static TableLayout audioLienzo, controlesLienzo;
	static TableRow mandoLienzo, calibrarLienzo;
	static Switch VR3D, fxaa, calidadAgua, calidadRx;
	static Button tutorial;
	static SeekBar aniso, resBarra;
	static TextView texto, resPorcentaje, fovPorcentaje, VRTexto, tutorialT, tutorialT2;
	static ImageButton ciudadLibre, nieveLibre, oesteLibre;
	
	final static Handler mHandler = new Handler();
	static boolean HD;
	static float calidadResolucion = 1;
	private static DisplayMetrics display;
	static double radio;
	static boolean antialiasing = true, antialiasingDato;
	private static boolean antialiasing2=true;
	static boolean salir, play, aguaUltraDato, reflexionDato, V3DDato,tutorialDato, calibrarDato;
	static int anisotropic, anisotropicDato, resolucionDato, fovDato, fovV3DDato, melodiaDato, sonidoDato, mandoDato, calibrar, camaraDato;
	static SeekBar fovBarra, camaraBarra, melodiaBarra, sonidoBarra, mandoBarra;
	static SharedPreferences leer;
	static SharedPreferences.Editor escribir;
	
	private InputManagerCompat mInputManager;
	static SensorManager sensorManager;
	static Sensor rotationVectorSensor;
	static SensorEventListener rvListener;
	static SoundPool sonidosConst, sonidos;
	static int motor, viento, explosion, golpe, pasar, golpe_nieve, roce, roceAgua, splash;
	private static float volMelodia;
	static float volSonido, volDist, textSize;
	static boolean stop=true;
	static final int campo0Drw []= new int[5], campo1Drw []= new int[5], nieve0Drw []= new int[5], nieve1Drw []= new int[5], oeste0Drw []= new int[5], oeste1Drw []= new int[5], ciudad0Drw []= new int[5], ciudad1Drw []= new int[5];
	private static boolean ciudadL0=false;
	private static int ciudadL, CIUDAD_L;
	static final ImageButton campo [], nieve [], oeste [], ciudad [];
	static String dispositivo;
	
	static boolean debug;
	static Bitmap estrellas [];
	static ImageView estrellasImg;
	
	static float Z, sensCam;
	final static float orientations[], camara [];
	static float angleZIdeal;
	
	static boolean facil, mando, facilDato;
	
	private static InterstitialAd mInterstitialAd;
	private static AdView adView;
	private static boolean adShow;
	private static final Runnable mRunnable;
	
	@SuppressLint("NewApi")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context=this;
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		display = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(display);
		
		// Physical height and width in inches, from pixels divided by dpi. The diagonal below
		// picks the tablet or phone label at 6.5 inches.
		float x = (float)display.heightPixels/(float)display.ydpi;
		float y = (float)display.widthPixels/(float)display.xdpi;
		double tamanyoPantalla = Math.sqrt(y*y+x*x);		
		if(tamanyoPantalla>=6.5)dispositivo=getString(R.string.tablet);
		else dispositivo=getString(R.string.movil);
		
		HD = display.heightPixels >= 720 ? true : false;
		// Both operands here are floats (int divided by float), so the result is not truncated to
		// whole inches.
		float pulgadas = display.heightPixels/display.ydpi;
		// Sensitivity grows with screen height in inches, with a floor of 0.5. For example, 3
		// inches gives 3/6.51+sqrt(3)/8 ≈ 0.46+0.22 = 0.68.
		Mando.sensP = Math.max((pulgadas/6.51f)+(float)Math.sqrt(pulgadas)/8f,0.5f);
		Log.i("screen",pulgadas+" "+Mando.sensP);
		radio = (double) display.widthPixels / (double) display.heightPixels;
		// Text size is the smaller of two limits, one based on width in inches and one on height
		// in inches, so text fits on both axes.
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
		// Once an interstitial is closed, a fresh one is requested at once and adShow is cleared,
		// so the next show call has a loaded ad.
		mInterstitialAd.setAdListener(new AdListener() {
			@Override
			public void onAdClosed() {
				AdRequest adRequest = new AdRequest.Builder().build();
		          mInterstitialAd.loadAd(adRequest);
		          adShow=false;
			}
	    });
		 
		// Must run before the race-select buttons are built below, because their images are chosen
		// from the Circuitos star counts.
		leerDatos();
		
		// The preferences are read after leerDatos(). The defaults given here apply on first
		// launch, when no key is stored yet.
		leer = getSharedPreferences("datos", 0);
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
		// One shared editor is kept for the whole activity so that handlers can write settings
		// back without creating a new one each time.
		escribir = leer.edit();
		
		// Maps the stored slider value 0..100 to a render scale of 0.25..1.0. With the default of
		// 67 this gives 0.67*0.75+0.25 = 0.7525, so the label shows 75%.
		calidadResolucion = resolucionDato/100f*0.75f + 0.25f;
		int porcentaje = (int) (calidadResolucion*100);
		// When the truncated percentage is exactly 100, the scale is forced to exactly 1, so float
		// rounding cannot leave full resolution a hair below 1.0.
		calidadResolucion = porcentaje==100 ? (float) 1. : calidadResolucion ;
		// Normal mode maps slider 0..100 to a field of view of 75..105 degrees; VR 3D mode uses
		// its own stored slider and maps it to 65..95. Each mode keeps its own saved value.
		int fov= !V3DDato ? (int) (75+(fovDato*0.3)) : (int) (65+(fovV3DDato*0.3));
		
		GLRenderer.aguaUltra = aguaUltraDato;
		GLRenderer.reflexion= reflexionDato;
		antialiasing = antialiasingDato; 
		antialiasing2 = antialiasing;
		GLRenderer.V3D = V3DDato;
		volMelodia = melodiaDato/100f;
		volSonido = sonidoDato/100f;
		Mando.sens = mandoDato/100f;
		// Quadratic curve on the controller sensitivity slider. 0 gives 0.25, 0.5 gives
		// 0.25*0.5+0.5*0.25+0.25 = 0.5, and 1 gives 1.0, so the low end of the slider moves more
		// gently.
		Mando.sens = 0.25f * Mando.sens + 0.5f * Mando.sens * Mando.sens + 0.25f;
    	// Scales by the screen-size factor computed above. That factor must already be set before
    	// this line, which is why it is computed first in onCreate.
    	Mando.sens *= Mando.sensP;
    	// Camera sensitivity runs from 0.5 at slider 0 to 1.0 at slider 100.
    	sensCam = 0.5f + camaraDato/100f*0.5f;
		
		// Cleared before the renderer is created; the renderer is expected to set it once its
		// resources are ready.
		GLRenderer.ready = false;
		glsv = new GLSurfaceView(this);
		glsv.setEGLContextClientVersion(2);
     
		// With antialiasing on, a custom EGL config chooser is used; otherwise the config asks for
		// RGBA8888 with a 24-bit depth buffer and no stencil. The chooser must be set before
		// setRenderer, because GLSurfaceView rejects it afterwards.
		if(antialiasing)glsv.setEGLConfigChooser(new MyConfigChooser());
		else glsv.setEGLConfigChooser(8, 8, 8, 8, 24, 0);
       
		glr = new GLRenderer();
		glsv.setRenderer(glr); 
		glsv.setOnTouchListener(this);
		// Frames are drawn only on requestRender. The view is paused straight away so that no GL
		// work happens until the game screen is shown.
		glsv.setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
		// Same reason: keeps the GL thread idle while the menus are showing.
		glsv.onPause();
		
		Calendar.getInstance().get(Calendar.DAY_OF_YEAR);

		Typeface tf = Typeface.createFromAsset(getAssets(), "JungleFeverNF.ttf");
		
		lienzo = new FrameLayout(this);
		FrameLayout.LayoutParams parametro = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.MATCH_PARENT);
		parametro.gravity = Gravity.CENTER;
		setContentView(lienzo, parametro);
		
		
        menuLienzo = new FrameLayout(this);
        // One gradient drawable is shared as the background of several menu screens.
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
        FrameLayout.LayoutParams parametro2 = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.WRAP_CONTENT);
		parametro2.gravity=Gravity.CENTER;
		// Menu buttons take half of the screen width.
		parametro2.width=display.widthPixels/2;
		
		Button carrera = new Button(this);
		carrera.setId(R.id.carrera);
		carrera.setOnClickListener(this);
		carrera.setText(R.string.carrera);
		carrera.setTypeface(tf);
		carrera.setGravity(Gravity.CENTER);
		carrera.setTextSize(textSize);
		carrera.setBackgroundResource(R.drawable.my_button1);
		verticalMenu.addView(carrera, parametro2);
		
		Button libre = new Button(this);
		libre.setId(R.id.libre);
		libre.setOnClickListener(this);
		libre.setText(R.string.libre);
		libre.setGravity(Gravity.CENTER);
		libre.setTypeface(tf);
		libre.setTextSize(textSize);
		libre.setBackgroundResource(R.drawable.my_button1);
		verticalMenu.addView(libre, parametro2);
		
		tutorial = new Button(this);
		tutorial.setId(R.id.tutorial);
		tutorial.setOnClickListener(this);
		tutorial.setText(R.string.tutorial);
		tutorial.setTypeface(tf);
		tutorial.setGravity(Gravity.CENTER);
		tutorial.setTextSize(textSize);
		tutorial.setBackgroundResource(R.drawable.my_button1);
		verticalMenu.addView(tutorial, parametro2);
		
		Button opciones = new Button(this);
		opciones.setId(R.id.opciones);
		opciones.setOnClickListener(this);
		opciones.setText(R.string.opciones);
		opciones.setTypeface(tf);
		opciones.setGravity(Gravity.CENTER);
		opciones.setTextSize(textSize);
		opciones.setBackgroundResource(R.drawable.my_button1);
		verticalMenu.addView(opciones, parametro2);
		
        Button salir = new Button(this);
        salir.setId(R.id.salir);
        salir.setOnClickListener(this);
        salir.setText(R.string.salir);
        salir.setTypeface(tf);
        salir.setGravity(Gravity.CENTER);
        salir.setTextSize(textSize);
        salir.setBackgroundResource(R.drawable.my_button1);
        verticalMenu.addView(salir, parametro2);
        
        opcionesLienzo = new FrameLayout(this);
        opcionesLienzo.setBackgroundDrawable(gd);
        opcionesLienzo.setVisibility(View.GONE);
        lienzo.addView(opcionesLienzo, parametro);
        
        LinearLayout verticalOpciones = new LinearLayout(this);
        opcionesLienzo.addView(verticalOpciones, parametro);
        verticalOpciones.setOrientation(LinearLayout.VERTICAL);
        verticalOpciones.setGravity(Gravity.CENTER);
        FrameLayout.LayoutParams parametro3 = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.WRAP_CONTENT);
		parametro3.gravity=Gravity.CENTER;
		parametro3.width=display.widthPixels/2;
		  
		Button graficos = new Button(this);
		graficos.setId(R.id.graficos);
		graficos.setOnClickListener(this);
		graficos.setText(R.string.graficos);
		graficos.setTypeface(tf);
		graficos.setGravity(Gravity.CENTER);
		graficos.setTextSize(textSize);
		graficos.setBackgroundResource(R.drawable.my_button1);
		verticalOpciones.addView(graficos, parametro3);
		
		Button audio = new Button(this);
		audio.setId(R.id.audio);
		audio.setOnClickListener(this);
		audio.setText(R.string.audio);
		audio.setTypeface(tf);
		audio.setGravity(Gravity.CENTER);
		audio.setTextSize(textSize);
		audio.setBackgroundResource(R.drawable.my_button1);
		verticalOpciones.addView(audio, parametro3);
		 
		Button controles = new Button(this);
		controles.setId(R.id.controles);
		controles.setOnClickListener(this);
		controles.setText(R.string.controles);
		controles.setTypeface(tf);
		controles.setGravity(Gravity.CENTER);
		controles.setTextSize(textSize);
		controles.setBackgroundResource(R.drawable.my_button1);
		verticalOpciones.addView(controles, parametro3);
		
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
		// Index 0 of each table is the locked image; indices 1..4 are for 0..3 stars. Lookups use
		// stars+1, so a star count of -1 (locked) picks index 0. The first field circuit puts its
		// 0-star image in slot 0 as well, so it never shows a lock.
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
		
		// Scale factor against a 1152x432 reference layout, taking the tighter axis. For example,
		// a 1920x1080 screen gives min(2.5, 1.667) = 1.667, so each 212x128 tile becomes 353x213
		// pixels.
		float PRM = Math.min(display.heightPixels/432f, display.widthPixels/1152f);
		
		campo[0]= new ImageButton(this);
		campo[0].setId(R.id.campo0);
		campo[0].setOnClickListener(this);
		// Circuitos.estrellasCampo must hold values from -1 to 3; anything else indexes outside
		// the 5-entry table.
		campo[0].setImageResource(campo0Drw[Circuitos.estrellasCampo[0]+1]);
		campo[0].setBackgroundResource(R.drawable.bitmap_button);
		campo[0].setScaleType(ImageView.ScaleType.FIT_XY);
		campo[0].setPadding(20, 20, 20, 20);
		campo[0].setLayoutParams(new LinearLayout.LayoutParams((int)(PRM*212),(int)(PRM*128)));
		verticalLibre.addView(campo[0]);
		
		// An invisible "--" label used only as a vertical spacer between the two circuit tiles.
		// Its text is transparent; only its height matters.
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
		
		// A horizontal spacer between the circuit columns, at the full text size.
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
		// The free-flight zone stays locked until the first circuit of that group has a
		// non-negative star count.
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
		
		// While the first city circuit is unlocked and ciudadL0 is still false, the free-flight
		// city image is taken from CIUDAD_L. Otherwise it is reset to 0 and ciudadL0 is latched to
		// true, so later runs through here also stay at 0.
		if(Circuitos.estrellasCiudad[0]!=-1 && !ciudadL0) ciudadL = CIUDAD_L;
		else{
			ciudadL = 0;
			ciudadL0=true;
		}
		int[] idCiudadesLibre = {R.mipmap.ciudad0_libre, R.mipmap.ciudad1_libre, R.mipmap.ciudad2_libre, R.mipmap.ciudad3_libre};
		ciudadLibre = new ImageButton(this);
		ciudadLibre.setId(R.id.ciudadLibre);
		ciudadLibre.setOnClickListener(this);
		// ciudadL has to be in 0..3, the range of the four city images.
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
		
		// Graphics settings screen: resolution, FOV, water, reflection, FXAA, anisotropic
		// filtering and VR 3D.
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
		// Uses the SeekBar default maximum of 100, which matches the 0..100 range the resolution
		// formula expects.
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
		// The maximum is set after the progress, so a stored value above 4 would be clamped by
		// setMax. The saved default is 1.
		aniso.setMax(4);
		// The working anisotropic level starts from the saved value and is changed on its own from
		// then on.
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
		// The VR hint is INVISIBLE rather than GONE, so it still takes up its space and the table
		// does not shift when VR is toggled.
		if(!V3DDato)VRTexto.setVisibility(View.INVISIBLE);
		
		// Listeners are attached only after the initial setProgress calls, so restoring saved
		// values does not trigger change callbacks.
		resBarra.setOnSeekBarChangeListener(this);
		fovBarra.setOnSeekBarChangeListener(this);
		
		TableRow fila1010 = new TableRow(this);
		TextView vacio10 = new TextView(this);
		vacio10.setText("");
		vacio10.setTypeface(tf);	
		vacio10.setTextSize(textSize);
		fila1010.addView(vacio10);
		
		TextView vacio110 = new TextView(this);
		// Transparent filler text that gives the table a minimum width; it is never seen.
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
 
		// Attached after setProgress for the same reason as the graphics bars.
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
		// Created with the application context instead of the activity context.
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
		
		facil = facilDato;
		// Easy mode (tilt steering) shows the calibration row and hides the controller sensitivity
		// row; touch mode does the opposite. Exactly one of the two rows is visible.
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
		
		// Attached after the saved progress has been restored, so loading values does not fire
		// callbacks.
		mandoBarra.setOnSeekBarChangeListener(this);
		camaraBarra.setOnSeekBarChangeListener(this);
		
		juegoLienzo = new FrameLayout(this);
		// The GL surface lives inside the game container, and the HUD, tutorial, pause and win
		// overlays are stacked above it in that same container.
		juegoLienzo.addView(glsv);
		lienzo.addView(juegoLienzo);
		juegoLienzo.setVisibility(View.GONE);
		
		FrameLayout.LayoutParams parametro5 = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.WRAP_CONTENT,
				FrameLayout.LayoutParams.WRAP_CONTENT);
		// This size is thrown away when debug is on, because parametro5 is replaced by a new
		// object.
		parametro5.height = display.heightPixels/2;
		parametro5.width = display.heightPixels/2;
		parametro5.gravity = Gravity.LEFT | Gravity.BOTTOM;
		
		if(debug){
			texto = new TextView(this);
			texto.setText("");
			parametro5 = new FrameLayout.LayoutParams(
					FrameLayout.LayoutParams.WRAP_CONTENT,
					FrameLayout.LayoutParams.WRAP_CONTENT);
			parametro5.gravity = Gravity.LEFT | Gravity.TOP;
			texto.setLayoutParams(parametro5);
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
		
		LinearLayout.LayoutParams parametro6 = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		// This gravity is set on parametro5, not on parametro6, which is the one actually used to
		// add the tutorial texts.
		parametro5.gravity = Gravity.CENTER;
		tutos.addView(tutorialT, parametro6);
		tutos.addView(tutorialT2, parametro6);
		
		FrameLayout.LayoutParams parametro7 = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.WRAP_CONTENT,
				FrameLayout.LayoutParams.WRAP_CONTENT);
		parametro7.gravity=Gravity.CENTER_HORIZONTAL | Gravity.TOP;
		juegoLienzo.addView(tutos, parametro7);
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
		
		// Indexed by star count 0..3. The four bitmaps are decoded once and reused for the win
		// screen.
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
		// Shares its id with the pause menu's restart button, so both are handled by the same
		// click branch.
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
     	// Added last, so the banner is drawn above every screen at the bottom edge.
     	lienzo.addView(adView, parametroAdView); 
		
		// The sensor manager and listener are static and are created only on the first onCreate.
		// Later activity instances reuse the existing listener.
		if(sensorManager==null){
			sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
			rotationVectorSensor = sensorManager.getDefaultSensor(Sensor.TYPE_ROTATION_VECTOR);
			
			rvListener = new SensorEventListener() {
				@Override
				public void onSensorChanged(SensorEvent event) {
					
					// A new matrix is allocated on every sensor event.
					final float[] orientationMatrix = new float[16];
					
					Avion.girar=true;
					
					float R[] = new float[16];
					SensorManager.getRotationMatrixFromVector(R, event.values);
					// An identity remap (X to X, Y to Y), so the orientation is read in the
					// device's natural axes.
					SensorManager.remapCoordinateSystem(R, SensorManager.AXIS_X, SensorManager.AXIS_Y, orientationMatrix);
					SensorManager.getOrientation(orientationMatrix, orientations);
					float MY_PI=(float) Math.PI;
					// BETA is pi/2 minus the absolute roll, and K = cos(BETA) measures how far the
					// phone is tilted. A phone lying flat gives K of 0, so in that case pitch does
					// not drive the Z angle.
					float BETA=MY_PI/2.0f + ((orientations[2]>0) ? -orientations[2] : orientations[2]);
					float K = (float) Math.cos(BETA);//inclinación del movil
					// The sign of the roll decides which way up the device is held, and it flips
					// the pitch-driven angles.
					float M = (orientations[2]>0) ? -1.0f : 1.0f;
					// From this line on, orientations holds degrees; K and M were taken from
					// radians above.
					for(int i=0; i<3; i++)orientations[i] = (float) Math.toDegrees(orientations[i]);
					float angle = ((orientations[2]>0) ? -orientations[2] : orientations[2]);
					float ROLL = angle + 90;
					// The first 50 events, outside VR, set the neutral roll (clamped to ±40
					// degrees). On the 50th event the listener is registered again at UI rate,
					// which is slower. Resetting calibrar below 50 starts calibration again.
					if(MainActivity.calibrar<50 && !GLRenderer.V3D){
						MainActivity.calibrar++;
						Avion.angleXEje=clamp(ROLL, -40, 40);
				
						if(MainActivity.calibrar==50){
							sensorManager.unregisterListener(rvListener);
							sensorManager.registerListener(rvListener, rotationVectorSensor,SensorManager.SENSOR_DELAY_UI);
						}
					}
					// Target roll is 1.5 times the deviation from the calibrated neutral.
					Avion.angleXIdeal=1.5f*(ROLL-Avion.angleXEje);
					angleZIdeal=M*K*orientations[1];
					float angleYMax=-M*0.03f*orientations[1];
					// Pitch is turned into a yaw rate limited to ±0.5. When the clamp bites, the
					// tutorial is flagged that the tilt is too large.
					Avion.vAngleYMax=clamp(angleYMax,-0.5f,0.5f);
			        if(angleYMax!=Avion.vAngleYMax)Tutorial.aExc=true;
			        else Tutorial.aExc=false;
				}
				@Override
				public void onAccuracyChanged(Sensor sensor, int accuracy) {} 
			};
		}
		// The looping sounds get a pool of 4 streams, one each for motor, wind and the two scrape
		// sounds. The one-shot effects share a separate pool of 2 streams, so more than two
		// overlapping hits cut each other off.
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
		// With a null handler, device connect and disconnect callbacks arrive on the calling
		// thread's looper.
		mInputManager.registerInputDeviceListener(this, null);
		// Sound volume falls off with the square of 0.075*Z. For example, Z=0 gives the full
		// volume, and Z of about 13.3 (where 0.075*Z = 1) gives half.
		volDist = volSonido/(0.075f*Z*(Z*0.075f)+1);
		
		// The periodic runnable starts one second after creation.
		mHandler.postDelayed(mRunnable, 1000);
		stop=true;
	}
}
