package com.bradetec.planemountains3d;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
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
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import com.google.android.gms.ads.AdView;

public class MainActivity extends Activity implements View.OnTouchListener, View.OnClickListener,
		SeekBar.OnSeekBarChangeListener, InputManagerCompat.InputDeviceListener {
	static boolean salir, jugando;
	private static AdView adView;
	static Switch VR3D;
	static TextView VRTexto;
	static float X, Y, Z0;
	static TableLayout audioLienzo;
	static TableRow calibrarLienzo;
	static Switch calidadAgua, calidadRx;
	static SeekBar camaraBarra;
	static FrameLayout carreraLienzo;
	static ImageButton ciudadLibre;
	static Context context;
	static TableLayout controlesLienzo;
	static float d, d0;
	private static DisplayMetrics display;
	static SharedPreferences.Editor escribir;
	static SeekBar fovBarra;
	static TextView fovPorcentaje;
	static Switch fxaa;
	static MediaPlayer ganar;
	static GLSurfaceView glsv;
	static LinearLayout graficosLienzo;
	static FrameLayout juegoLienzo, libreLienzo;
	static SeekBar mandoBarra;
	static TableRow mandoLienzo;
	static SeekBar melodiaBarra;
	static FrameLayout menuLienzo;
	static ImageButton nieveLibre, oesteLibre;
	static FrameLayout opcionesLienzo;
	static LinearLayout pausaLienzo;
	static SeekBar resBarra;
	static TextView resPorcentaje;
	static SeekBar sonidoBarra;
	static SoundPool sonidos, sonidosConst;
	static Button tutorial;
	static float volDist;
	static Bitmap[] estrellas;
	// Initialised in the class's static block
	static final byte[] mov;
	static float Z;
	static boolean camaraMov;
	static byte camaraMovCont;
	static boolean zoom, zoom2;
	static final MotionEvent.PointerCoords[] p;
	static final int[] actionDown;
	static final int[] actionUp;

	private static void salir() {
		mHandler.removeCallbacks(mRunnable);
		sonidosConst.release();
		sonidos.release();
		for (int i = 0; i < estrellas.length; i++)
			estrellas[i].recycle();
		((Activity) context).finish();
	}

	@Override
	public boolean onTouch(View v, MotionEvent evento) {
		quitarMando();
		// Only the first two pointers are read; mov, p, actionDown and actionUp are indexed by
		// pointer number, so a third finger is ignored.
		final int tamano = Math.min(evento.getPointerCount(), 2);
		if (!Circuitos.ganar)
			if (GLRenderer.V3D)
				Mando.alpha = 4;
			else
				Mando.alpha = 5;
		for (int i = 0; i < tamano; i++) {
			evento.getPointerCoords(i, p[i]);
			// Maps the x pixel to a unit where the screen height spans 2, centred on the middle:
			// on a 1920x1080 screen, x=1920 gives (3840-1920)/1080 ≈ 1.78.
			final float touchX = (p[i].x * 2 - display.widthPixels)
					/ display.heightPixels;
			// Flips y so the top of the screen is +1 and the bottom is -1; y=1080 on a
			// 1080-pixel-high screen gives -1.
			final float touchY = -2 * p[i].y / display.heightPixels
					+ 1;
			final int a = evento.getAction();
			// The first finger arrives as ACTION_DOWN; a later finger is matched against
			// actionDown[i], the per-index down action.
			if (a == MotionEvent.ACTION_DOWN || a == actionDown[i]) {
				// Lower-left touches drive the joystick (mov 2), but not in tilt-control mode or
				// after a circuit is won.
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
					// A second camera finger while the first is also on the camera starts a pinch
					// zoom; d0 is the starting finger distance and Z0 the zoom level to scale
					// from.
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
			// While zooming, both pointers are read to update the current distance d, so p[1] must
			// hold fresh coordinates.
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
			// On release, a camera finger ends the zoom and puts the camera anchor back at the
			// last single-finger position, so the view does not jump when dragging resumes.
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
				// When the first finger lifts, the second finger's role moves down to index 0,
				// matching the pointer renumbering.
				if (i == 0)
					mov[0] = mov[1];
			}
		}
		return true;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.V3D:
			// Switching the 3D view changes both the FOV base (75° normal, 65° in 3D) and which
			// saved slider value is shown; each mode keeps its own setting.
			GLRenderer.V3D = VR3D.isChecked();
			int FOV;
			if(!GLRenderer.V3D){
			VRTexto.setVisibility(View.INVISIBLE);
			Mando.alpha=5;
			// The slider adds 0.3° per step: progress 50 gives 75 + 15 = 90° in normal view.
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
			// The row is made INVISIBLE before GONE so the calibrate layout can be measured while
			// the row still takes space.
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
			// During a game the renderer is paused while options are open and the ad is shown
			// again; from the menu only the panels swap.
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
			// modo 0 is a circuit, 2 the tutorial, anything else free flight; each returns to its
			// own menu.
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
			// A circuit or free-flight scene opens only when its stars entry is not -1; campo0 and
			// campoLibre have no such check.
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
			// System.exit ends the process, so the lines after it in this case never run.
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
	 * Order matters: the plane type is set before initGL, and the panels change before reiniciar
	 * and continuar start the run.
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

	static final Handler mHandler = new Handler();
	private static final Runnable mRunnable;
	static float pCamaraX, pCamaraY, calidadResolucion = 1, sensCam;
	static int fovDato, fovV3DDato;
	static float Zideal;
	static float volSonido;
	private static float volMelodia;
	static int pCamara;
	static int modo;
	static double radio;
	static boolean calibrarDato, facil, facilDato, antialiasing = true;
		
	@Override
	public void onProgressChanged(SeekBar sBar, int progress,
			boolean fromUser) {
		switch (sBar.getId()) {
		case R.id.camaraBarra:
			// Camera sensitivity runs linearly from 0.5 at progress 0 to 1.0 at 100.
			sensCam = camaraBarra.getProgress() / 100f * .5f + .5f;
			break;
		case R.id.mandoBarra:
			Mando.sens = mandoBarra.getProgress() / 100f;
			// A quadratic curve gives finer control at low settings: s=0 gives 0.25, s=0.5 gives
			// 0.5, s=1 gives 1.0, all before the sensP factor.
			Mando.sens = 0.5f * Mando.sens * Mando.sens + 0.25f * Mando.sens
					+ 0.25f;
			Mando.sens *= Mando.sensP;
			break;
		case R.id.sonidoBarra:
			volSonido = sonidoBarra.getProgress() / (float) 100;
			// Effect volume falls off with zoom distance; the divisor is at least 1, so volDist
			// never goes above volSonido.
			volDist = volSonido / Math.max(Z * -0.175f, 1);
			break;
		case R.id.melodiaBarra:
			volMelodia = melodiaBarra.getProgress() / (float) 100;
			break;
		case R.id.resBarra:
			// Resolution scale runs from 25% at progress 0 to 100% at progress 100.
			calidadResolucion = (.25f + resBarra.getProgress() / 100f * 0.75f); //0.75f son los porcentajes máximos/minimos
			int res=(int) (100*calidadResolucion);
			// Float rounding can leave the top value just under 1; when the shown percentage is
			// 100 the scale is set to exactly 1.
			if(res==100)
				calidadResolucion=1;
			// si no existe la calidad se redondea hacia arriba la final= 1
			resPorcentaje.setText(res + "%");
			break;
		case R.id.fovBarra:
			int FOV;
			if(!GLRenderer.V3D){
				// Stores the slider in the field of the current mode so each view keeps its own
				// FOV.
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
}
