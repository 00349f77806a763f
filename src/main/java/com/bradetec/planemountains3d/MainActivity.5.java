package com.bradetec.planemountains3d;
import android.app.Activity;
import android.content.Context;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import com.google.android.gms.ads.AdView;

public class MainActivity extends Activity implements View.OnTouchListener, View.OnClickListener, InputManagerCompat.InputDeviceListener, SeekBar.OnSeekBarChangeListener
{
   static Context context;
   static LinearLayout tutos;
   static  GLSurfaceView glsv;
   static  FrameLayout lienzo, pausaLienzo, menuLienzo, libreLienzo, carreraLienzo,juegoLienzo;
   static  LinearLayout ganarLienzo;
   static TextView texto;
   static ImageButton ciudadLibre, nieveLibre, oesteLibre;
   private static AdView adView;
   static SensorManager sensorManager;
   static MediaPlayer musica, ganar, ganar1, ganar1_oeste;
   static final Handler mHandlerBm = new Handler();
   static SoundPool sonidosConst, sonidos;
   static boolean stop = true;
   final static int campo0Drw[] = new int[5], campo1Drw[] = new int[5], nieve0Drw[] = new int[5], nieve1Drw[] = new int[5], oeste0Drw[] = new int[5], oeste1Drw[] = new int[5], ciudad0Drw[] = new int[5], ciudad1Drw[] = new int[5];
   final static ImageButton campo[], nieve[], oeste[], ciudad[];
   static double t;
   static long t_init;
   static float motorAgua, motor_freq, motor_vol, angleX, angleY, Zedificio,vMax, VL2, va, vlx, vlz, vmlx, vmlz, vmx, vmz, vGiroY, vGiroX, vGiroZ, vy;
   static float VLAgua;
   private static final Runnable mRunnableBm;
   static int  mojado, motor;
   static boolean jugando, debug = false, camaraMov;
   static byte camaraMovCont;
   private static float volMelodia, palanca;
   static float volDist;
   static float[] pos2;
   private static boolean camaraMovMando;
   static int modo, repX, repZ;
   private static int ciudadL;
   static SensorEventListener rvListener;
   static boolean colision, facil;
   static int calibrar;
   static float vOla2;
   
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
      // The stored lever value is -0.9, paired with the minimum lever set on Mando just above.
      palanca = -9f/10f;
      // In 3D view the control overlay is fully hidden with alpha 0. Otherwise it is drawn with
      // alpha 5.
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
         // Index 9 is the first ring. Entries 0 to 5 of the circuit array hold the start x, y, z
         // and three angles. After that, each ring is read as three consecutive values from pos
         // onward.
         Circuitos.pos = 9;
         // Both ring matrices are built before the ring positions are set below.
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
            // In the city landscape the spawn point follows the selected city (ciudadL). Calling
            // move(0,0) first refreshes that city's x, y and z before they are read. City 1 adds
            // half a separation on X, and city 2 spawns facing 270 degrees instead of 180.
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
         // When Avion.hidro is set, the spawn is raised by 0.45 on top of the position chosen by
         // landscape.
         if(Avion.hidro)
             Avion.colision.y = Avion.colision.y + 0.45f;
      }

      // The camera pitch starts 10 degrees above the plane's own pitch.
      angleX = Avion.angleX+10f;
      angleY = Avion.angleY;
      
      // pos2 is copied from the collision position a second time here. The copy at the top of the
      // method took the position from before it was reassigned for the current mode.
      pos2[0] = Avion.colision.x;
      pos2[1] = Avion.colision.y;
      pos2[2] = Avion.colision.z;

      // In the city landscape this records which city's texture bounds contain the new spawn
      // point. When more than one city contains it, the last matching index wins.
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


      // Drops any pending run of mRunnableBm so that a callback queued before the restart cannot
      // fire against the freshly reset state.
      mHandlerBm.removeCallbacks(mRunnableBm);
      Trazado.reiniciar();
      TrazadoSplash.reiniciar();

      mojado = 0;
      motorAgua = 1f;
      motor_freq = 0.5f;
      // Motor volume grows with the square of the motor frequency, scaled by 3/8. With freq 0.5
      // the result is 3/8 * 0.25 = 0.09375, which is then scaled by volDist when applied to both
      // channels.
      motor_vol = 3f/8f * motor_freq * motor_freq;
      sonidosConst.setVolume( motor, volDist * motor_vol , volDist * motor_vol );
      sonidosConst.setRate(motor,motor_freq);

      jugando = true;
      // The old player is stopped and released before a new one is created, so each restart holds
      // only one music MediaPlayer. No branch below covers paisaje 2 or 5. In those cases musica
      // is either the released player or null when the next lines use it.
      if(musica!=null) {musica.stop();musica.release();}
      if(GLRenderer.paisaje==0){musica = MediaPlayer.create(context, R.raw.campo);}
      else if(GLRenderer.paisaje==1){musica = MediaPlayer.create(context, R.raw.nieve);}
      else if(GLRenderer.paisaje==3){musica = MediaPlayer.create(context, R.raw.oeste);}
      else if(GLRenderer.paisaje==4){musica = MediaPlayer.create(context, R.raw.ciudad);}
        musica.setVolume(volMelodia * 0.5f, volMelodia * 0.5f);
      musica.setLooping(true);
      musica.start();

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
      // The run clock restarts from the current nanoTime, and the renderer is marked not ready
      // until it prepares again.
      t_init = System.nanoTime();
      GLRenderer.ready = false;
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
      // The GL view may be rendering on demand, so an explicit request is needed to draw the reset
      // scene.
      glsv.requestRender();
   }
   
   /**
    * Leaves a circuit run for the circuit menu. The GL view is paused, the game is marked as not
    * playing, and an interstitial is shown.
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
    * Records a better star score for the circuit just finished and updates its button. A new score
    * is kept only when it exceeds the stored one, and drawable index stars+1 is used. The first
    * time a circuit's stored value changes from 0, the next circuits and the following free-flight
    * landscape are set to 0 and their buttons updated, which unlocks them.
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
    * Pauses play without tearing down the players. Sound pools use autoPause, and each MediaPlayer
    * is paused only if it exists and is playing. The rotation sensor listener is registered only
    * in easy mode, so it is removed only then.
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
}
