package com.bradetec.planemountains3d;
import static java.lang.Math.abs;
import static java.lang.Math.max;
import static java.lang.Math.min;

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
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TableLayout;
import android.widget.Toast;
import com.google.android.gms.ads.AdView;

public class MainActivity extends Activity implements View.OnTouchListener, View.OnClickListener,
        SeekBar.OnSeekBarChangeListener, InputManagerCompat.InputDeviceListener
{

    static Context context;

    // assigned where the class is initialised
    private static final float[] Zs;
    private static int Zpos;
    static float Zideal;
    static float ZMAX;

    private static AdView adView;

    static SharedPreferences.Editor escribir;
    static int motor;
    static SoundPool sonidos;
    static SoundPool sonidosConst;
    static float va;
    static float volDist;

    static float vy;
    static float d;

    static MediaPlayer musica;
    static MediaPlayer ganar;
    static MediaPlayer ganar1;
    static MediaPlayer ganar1_oeste;

    private static float volMelodia;
    static int fpsLow;
    static boolean fps30;
    private static long Tms; // ms entre frames
    static float motor_vol;

    static Switch VR3D;
    static float vi;
    private static boolean adShow;
    static boolean calibrarDato;
    static int calibrar;

    static GLRenderer glr;
    static GLSurfaceView glsv;
    static int[] resolutionGL = {0, 0};
    static float calidadResolucion = 1f;
    static boolean antialiasing = true;
    private static boolean antialiasing2 = true;
    static int anisotropic;

    static int fovDato;
    static int fovV3DDato;

    static SeekBar sonidoBarra;
    static float motorAgua;
    static SeekBar melodiaBarra;
    static SeekBar resBarra;
    static SeekBar mandoBarra;
    static SeekBar camaraBarra;
    static boolean jugando;

    private static DisplayMetrics display;

    static FrameLayout menuLienzo;
    static FrameLayout opcionesLienzo;
    static LinearLayout pausaLienzo;
    static LinearLayout graficosLienzo;
    static FrameLayout carreraLienzo;
    static TableLayout audioLienzo;
    static TableLayout controlesLienzo;
    static FrameLayout libreLienzo;
    static FrameLayout juegoLienzo;
    static boolean salir;

    static double radio;

    static boolean facil;
    static boolean mando;

    static SensorManager sensorManager;
    static Sensor rotationVectorSensor;
    static SensorEventListener rvListener;

    static boolean stop = true;
    static boolean colision;

    static SeekBar aniso;

    static Bitmap[] estrellas;

    static int modo;

    static boolean vpa0;


    private final void parar()
    {
        parar2();
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }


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

        // The victory jingle restarts only during a three-star win animation. Landscape 3 uses its
        // own variant.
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

        // Resets the frame pacing to about 60 fps (16 ms) and clears the low-fps counters, so that
        // slowness measured before the pause does not force 30 fps.
        Tms = 16;
    }


    private static void initGL()
    {
        // Pausing the view and clearing ready keeps the renderer from drawing while V3D, h and the
        // surface size are being changed. glsv.onResume at the end restarts it.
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
            // The vertical field of view in degrees is 75 + 0.3·fovDato, truncated to an int. h is
            // then tan(fov/2)·0.25/radio. For example, fovDato 50 gives 90°, so h = 0.25/radio.
            // The V3D branch uses a base of 65 and a factor of 0.5.
            GLRenderer.h = (float) (Math.tan((int) (fovDato * 0.3 + 75) * Math.PI / 360) * 0.25 / radio);
        } else
        {
            GLRenderer.h = (float) (Math.tan((int) (fovV3DDato * 0.3 + 65) * Math.PI / 360) * 0.5 / radio);
        }

        // A GLSurfaceView's EGL config cannot change after its renderer is set, so a change in
        // antialiasing rebuilds the view and its renderer. The view is inserted at index 0 to stay
        // underneath the overlay layouts.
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

        // The backing surface is scaled by calidadResolucion, and the compositor stretches it to
        // the full screen.
        resolutionGL[0] = (int) (display.widthPixels * calidadResolucion);
        resolutionGL[1] = (int) (display.heightPixels * calidadResolucion);

        holder.setFixedSize(resolutionGL[0], resolutionGL[1]);

        if (GLRenderer.V3D)
        {
            Avion.angleXEje = 0;
        }

        glsv.onResume();
    }


    @Override
    public void onBackPressed()
    {
        // Back is ignored while an ad is showing.
        if (adShow)
        {
            return;
        }

        if (juegoLienzo.getVisibility() == View.VISIBLE)
        {
            // After a win, Back leaves for the circuit menu instead of toggling pause.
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
                        ((Button) findViewById(R.id.continuar)).moveCursorToVisibleOffset();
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
            // Leaving a settings screen is the point at which its values are saved. Anisotropic
            // filtering takes effect only from here.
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


    @Override
    public void onResume()
    {
        super.onResume();

        glsv.onResume();

        // After a win there is no pause screen to dismiss, so play and sound resume immediately.
        // In other cases the user resumes from the pause screen.
        if (Circuitos.ganar)
        {
            continuar();
        }

        adView.resume();
    }


    @Override
    public void onPause()
    {
        // Only running play is stopped, and the pause screen is shown unless the race has been
        // won. This way, returning to the app never continues play without the user's input.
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
    }


    /**
     * Resolves the plane against a city in two passes: a ground pass
     * (getYSuelo/getXSuelo/getZSuelo) and then an obstacle pass
     * (getYColision/getXColision/getZColision). Each pass pushes the plane out along the single
     * axis with the smallest penetration and sets Montauf1as.vpa to that axis as a unit normal, or
     * to zero when nothing touches.
     */
    private static void colisionCiudad(Ciudad ciudad)
    {
        ciudad.colisionCiudad = true;

        // Lowers the ceiling to -30 while inside a city. If Zpos points at the last entry of Zs it
        // steps back one, and Zideal is raised to at least ZMAX, so the camera target never stays
        // below the new ceiling.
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

        // Keeps the bound with the deepest positive ground penetration. Avion.parte ends as its
        // index, or -1 when every bound is at or below 0. Negative depths are clamped to 0, so
        // they can never be selected.
        for (int i = 0; i < Avion.boundsLength; i++)
        {
            float ySueloParte = ciudad.getYSuelo(Avion.bounds[i], 0.1f);

            float ySueloPositivo = max(ySueloParte, 0);
            if (ySueloPositivo > ySueloAvion)
            {
                // Only a depth above the 0.1 tolerance counts as a real collision. Shallower
                // contact still sets the part and the normal.
                if (ySueloPositivo > 0.1f)
                {
                    colision = true;
                }

                Montauf1as.vpa.set(Montauf1as.vp);
                ySueloAvion = ySueloPositivo;
                Avion.parte = i;
            }

            if (Ciudad.nieve)
            {
                // With snow, a bound within 0.25 below the ground surface is marked for painting a
                // trail. A deeper bound is unmarked, so trails follow the ground contact of each
                // part.
                if (ySueloParte > -0.25)
                {
                    Trazado.fin[i].pintar = true;
                } else
                {
                    Trazado.fin[i].pintar = false;
                }
            }
        }
        // Subtracts the same 0.1 tolerance so resting contact is not pushed out. For example, a
        // depth of 0.35 becomes a 0.25 lift, and 0.08 becomes 0.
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
            Montauf1as.vpa.set(0, 0, 0);
        } else if (altoMin < min(xSueloAvion, zSueloAvion))
        {
            Ciudad.estoySuelo = true;

            // The speed is damped by the touching part's vaAten, scaled by 1/512 (0.001953125) and
            // by GLRenderer.presc, and floored at 0 so it never reverses.
            va = max(va - Avion.bounds[Avion.parte].vaAten * 0.001953125f * GLRenderer.presc, 0);
            Avion.vAngleX2 = filtro(0, Avion.vAngleX2, 1);
            Avion.vAngleZ2 = filtro(0, Avion.vAngleZ2, 0.5f);

            Avion.colision.y += ySueloAvion;
            Avion.colision();

            Montauf1as.vpa.set(0, 1, 0);
        } else
        {
            if (zSueloAvion < xSueloAvion)
            {
                // Z

                if (znegAvion > 0.05f)
                {
                    Montauf1as.vpa.set(0, 0, 1);
                    vpa0 = false;
                } else if (znegAvion < -0.05f)
                {
                    Montauf1as.vpa.set(0, 0, -1);
                    vpa0 = false;
                }

                // A single frame moves the plane sideways by at most 0.5, even for deep
                // penetration. The speed is then filtered toward 0, more strongly the deeper the
                // hit, with the filter factor capped at 1.
                znegAvion = clamp(znegAvion, -0.5f, 0.5f);
                Avion.colision.z += znegAvion;
                va = filtroExp(0, va, min(zSueloAvion, 1));
                Avion.colision();
            } else
            {
                // X

                if (xnegAvion > 0.05f)
                {
                    Montauf1as.vpa.set(1, 0, 0);
                    vpa0 = false;
                } else if (xnegAvion < -0.05f)
                {
                    Montauf1as.vpa.set(-1, 0, 0);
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
        // The second pass checks obstacles rather than ground. colOblique4 records a hit beyond
        // the 0.1 tolerance, but it is only applied when the Y branch below is taken.
        boolean colOblique4 = false;
        int parteY = -1;
        for (int i = 0; i < Avion.boundsLength; i++)
        {
            float yColisionParte = ciudad.getYColision(Avion.bounds[i], 0.1f);

            float yColisionPositivo = max(yColisionParte, 0);
            if (yColisionPositivo > ySueloAvion)
            {
                if (yColisionPositivo > 0.1f)
                {
                    colOblique4 = true;
                }

                ySueloAvion = yColisionPositivo;
                parteY = i;
            }

            // Obstacle contact within 0.25 also paints a trail. An exact 0 means no contact and is
            // skipped.
            if (Ciudad.nieve && yColisionParte > -0.25 && yColisionParte != 0)
            {
                Log.i("AVIONCITO " + i, "" + yColisionParte);
                Trazado.fin[i].pintar = true;
            }
        }

        // Any end that was not marked in either pass loses its union flag, which breaks the trail
        // continuity there.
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
            // The horizontal obstacle depths depend on the steering direction and on vi, so the
            // same geometry can give a different push-out as the heading changes.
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
                colision = colOblique4;

                Avion.colision.y += ySueloAvion;
                Avion.colision();

                if (Avion.parte == -1)
                {
                    Montauf1as.vpa.set(0, 0, 0);
                } else
                {
                    Montauf1as.vpa.set(0, 1, 0);

                    va = max(va - Avion.bounds[Avion.parte].vaAten * 0.001953125f * GLRenderer.presc, 0);
                    Avion.vAngleX2 = filtro(0, Avion.vAngleX2, 1);
                    Avion.vAngleZ2 = filtro(0, Avion.vAngleZ2, 0.5f);

                    // Outside water, a vertical obstacle hit forces vy to -3.
                    if (!Montauf1as.colAgua)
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
                Montauf1as.vpa.set(0, 0, 1);
            } else if (znegAvion < -0.05f)
            {
                Montauf1as.vpa.set(0, 0, -1);
            }

            // The obstacle pass limits each frame's horizontal correction to ±0.05, ten times
            // tighter than the ground pass. Deep penetrations are therefore resolved over several
            // frames.
            znegAvion = clamp(znegAvion, -0.05f, 0.05f);
            Avion.colision.z += znegAvion;
            va = filtroExp(0, va, min(zSueloAvion, 1));

            // Yaw rate and its maximum are filtered toward zero in proportion to the penetration
            // depth, capped at 1. Avion.parte2 records which bound struck the wall.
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
                Montauf1as.vpa.set(1, 0, 0);
            } else if (xnegAvion < -0.05f)
            {
                Montauf1as.vpa.set(-1, 0, 0);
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
}
