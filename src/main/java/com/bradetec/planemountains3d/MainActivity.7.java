package com.bradetec.planemountains3d;

import android.app.Activity;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.MediaPlayer;
import android.os.SystemClock;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.Toast;
import com.google.android.gms.ads.InterstitialAd;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;

public class MainActivity extends Activity implements View.OnTouchListener, View.OnClickListener, SeekBar.OnSeekBarChangeListener, InputManagerCompat.InputDeviceListener {
	private static boolean adShow = false;
	static Context context=null;
	static MediaPlayer ganar=null;
	static float sensCam=0;
	static float Zedificio=0;
	private static boolean ps=false;
	private static boolean joystick2=false;
	private static boolean camaraMovMando=false;
	private static float palanca;
	static float vangleXMando=0, vangleYMando=0;
	private static int mandoCont=0;
	
    private static InterstitialAd mInterstitialAd;
    private static long adTime;
	 
	 
	static LinearLayout pausaLienzo=null;
	static FrameLayout lienzo = null;
	static FrameLayout juegoLienzo = null;

	// Each value is written twice, multiplied by two different factors, after a checksum of all values.
	public static final void guardarDatos() {
				
				// Adding one to each value keeps -1 from contributing zero, so an untouched field
				// still counts toward the checksum.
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
					// Mode 0 is private and overwrites the previous file instead of appending to
					// it.
					OutputStreamWriter WRITE = new OutputStreamWriter(context.openFileOutput("datos", 0));
					// OutputStreamWriter.write(int) writes one character, so every value, the sum
					// and each product must stay within a single char or leerDatos will not read
					// it back.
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
	private static final void leerDatos() { 
		try {
            BufferedReader READ = new BufferedReader(
                    new InputStreamReader(context.openFileInput("datos")));
             // The first character read is the checksum written by guardarDatos, the sum of every
             // star value plus one.
             int leido=READ.read();
            int check,resta;

            check=0;
           // Each star value is stored twice, each copy multiplied by its own factor; a value is
           // taken only when both copies divide back to the same number, otherwise the field keeps
           // what it held before.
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
           // A value of -1 is lifted to 0 when the previous track already has stars; this runs
           // before the checksum test and does not change check.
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
            // A copy mismatch leaves that value out of check, so any disagreement or changed
            // character resets all progress to the starting state: only the first field at 0 and
            // the rest at -1.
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
  static int modo=0;		static boolean mando=false;
  static  boolean facil=false;static boolean facilDato=false;	
  static float ZMAX=0;	static boolean stop=true;
  final static float [] camara, camara_pantalla, camara_pantalla2;
  static SensorManager sensorManager;  static SensorEventListener rvListener; static Sensor rotationVectorSensor;      
 
  /**
   * Limits how far valor may be from objetivo to id on either side; for example filtro(10, 4, 2)
   * returns 6, and a value already within range comes back unchanged.
   */
  public static final float filtro(float valor, float objetivo, float id) {
	  if(valor-objetivo>id){valor=objetivo+id;  }
	   else if(objetivo-valor>id){valor=objetivo-id;}
	   return valor;
     }
  
  
  private InputManagerCompat mInputManager;
  

  /**
   * Raises Zedificio in steps of 0.25 while the camera is inside a building, capped at -ZMAX-6.25,
   * and lowers it back toward 0 only when camara_pantalla2 is also outside.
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
  
  
  @Override public boolean onKeyDown(int keyCodeArg,
          KeyEvent event) {
	  int keyCode = event.getKeyCode();
	  // In 3D view during play, volume keys are consumed so they do not change the volume.
	  if(juegoLienzo.getVisibility()==View.VISIBLE && GLRenderer.V3D && (keyCode==KeyEvent.KEYCODE_VOLUME_DOWN || keyCode==KeyEvent.KEYCODE_VOLUME_UP)) 
	  {
		  return true;
		  }
      if (keyCode != KeyEvent.KEYCODE_BACK && keyCode != KeyEvent.KEYCODE_VOLUME_DOWN && keyCode != KeyEvent.KEYCODE_VOLUME_UP) {
	   // In mode 2 gamepad input is ignored, and a tutorial toast appears once every 71 events
	   // rather than on every press.
	   if(  modo==2 && !stop)
	     		{
	   if(mandoCont==0)	
		Toast.makeText(context.getApplicationContext(), R.string.tutorialMando, Toast.LENGTH_LONG).show();		
		mandoCont++;
		if(mandoCont>70)	    mandoCont=0;
			return super.onKeyDown(keyCodeArg, event);
		  }
 	  
       // Any key other than back or volume switches input to the gamepad.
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
  
	
  private static final int []clave;
  private static void quitarMando(){
	if(mando)    {
   mando=false;		 
   // Easy mode goes back to the value the user chose, and the rotation listener is registered
   // again only if it is on.
   facil=facilDato;
   if(facil)  {
	   sensorManager.registerListener(rvListener, rotationVectorSensor, SensorManager.SENSOR_DELAY_UI);  
   }
 
    }	  
  }
  
  private static void activarMando(){
	// An alpha of exactly 5 is stepped down to 4 when the gamepad takes over.
	if(Mando.alpha==5.0f)  {  Mando.alpha=4;  }  
			if(!mando)   {
  // The rotation sensor is unregistered while a gamepad is in use so both inputs do not steer at
  // once.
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
  
  
  private static int Zpos=0;  private static final float [] Zs;
 
  
  	

  
  
  @Override public boolean onKeyUp(int keyCodeArg, KeyEvent event) {
      int keyCode = event.getKeyCode();
  if(keyCode==KeyEvent.KEYCODE_DPAD_CENTER)  	      
	  camaraMovMando=false;     
  else   if(keyCode==KeyEvent.KEYCODE_DEL && !stop)   	{
	  
	  Zpos++;
	// With ZMAX above -31 the last camera height in Zs is skipped when cycling.
	int num=0;  if(ZMAX>-31)	  num=1;
	// Wraps the camera height index back to the first entry after the last allowed one.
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
			    
	} else if(keyCode==KeyEvent.KEYCODE_BUTTON_START && !stop && !Circuitos.ganar)   {   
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

 
   // Once a right stick has been seen (ps), throttle comes from AXIS_RY instead of the gas
   // trigger.
   if(!ps) { 
	   if(palancaSup>0)
		   joystick2=true;
	   // Maps gas 0..1 to palanca -0.9..-0.6.
	   palanca= palancaSup*0.3f-0.9f;
  Log.i("POWER", ""+palancaSup);
 
  
  Mando.setPalanca(palanca);
   }
  
  float palancaSup2 =event.getAxisValue(MotionEvent.AXIS_RY);
  if(palancaSup2!=0 || ps) { ps=true;
  joystick2=true;
  // Maps RY -1..1 to 0..1 first, giving the same -0.9..-0.6 range as the trigger.
  palanca=(palancaSup2*0.5f+0.5f)*0.3f-0.9f;
  Mando.setPalanca(palanca);}	 


  float x = event.getAxisValue(MotionEvent.AXIS_X);
  float y = event.getAxisValue(MotionEvent.AXIS_Y);        
  float error=(float)Math.sqrt(x*x+y*y);
  // Stick readings with magnitude below 0.01 are treated as centered to remove drift.
  if(error<0.01f)
  {
	  x=0;
	  y=0;
  }
 float Z=event.getAxisValue(MotionEvent.AXIS_Z);
 float RZ=event.getAxisValue(MotionEvent.AXIS_RZ);
 float error2=(float)Math.sqrt(Z*Z+RZ*RZ);
 // Any nonzero second stick reading marks the device as dual-stick; the flag is never cleared
 // here.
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
// With a single stick, holding DPAD_CENTER turns the stick into camera control and stops the plane
// from steering.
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
 
 // After a win, steering is disabled and the joystick is zeroed whatever the sticks report.
 if(Circuitos.ganar)  {
	 Avion.girar = false;
	 Mando.setJoystickControl(0, 0);
 }
 

   return super.onGenericMotionEvent(event);
}
  


	
  
  /**
   * Moves valor toward objetivo by a step proportional to the gap, id times the gap but never more
   * than max; gaps smaller than min are left as they are.
   */
  public static final float filtroExp(float valor, float objetivo, float id,float min,float max) {
	   float dif=Math.abs(valor-objetivo);
	   if(dif>=min)
	   	   valor=filtro(valor,objetivo, Math.min(dif *id,max));
	   return valor;
       }
  /**
   * Shrinks the gap to objetivo by the factor id; for example valor 10, objetivo 0, id 0.5 gives
   * 5.
   */
  public static final float filtroExp(float valor, float objetivo, float id) {
	  valor=objetivo+id*(valor-objetivo);
       return valor;
       }
  
   /**
    * Shrinks the gap only when valor is at or above objetivo; values below pass through unchanged.
    */
   public static final float filtroExpPositivo(float valor, float objetivo, float id) { 	      
	   float dif=valor-objetivo;
	   if(dif>=0) {    return objetivo+id*dif; }
	   return valor;
       }
   /**
    * Values below objetivo snap up to objetivo, values above get their gap scaled by id.
    */
   public static final float filtroExpPositivo2(float valor, float objetivo, float id) {
	   float dif=valor-objetivo;
	   if(dif<0) {    return objetivo;    } 
	   
	   return objetivo+id*(dif);
       }
   public static final float filtroPositivo(float valor, float objetivo, float id) {	   
	   float dif=valor-objetivo;
	   if(dif>id) {    return objetivo+id;    } 
	   
	   return valor;
       }
   
   
   /**
    * Mirror of filtroExpPositivo: only values below objetivo have their gap scaled.
    */
   public static final float filtroExpNegativo(float valor, float objetivo, float id) {
	   float dif=valor-objetivo;
	   if(dif>0) {    return valor; } 
	   
	   return objetivo+id*(dif);
       }
   /**
    * Values above objetivo snap down to it, values below get their gap scaled by id.
    */
   public static final float filtroExpNegativo2(float valor, float objetivo, float id) {
	   float dif=valor-objetivo;
	   if(dif>0) {    return objetivo; } 
	   
	   return objetivo+id*(dif);
       }
   public static final float filtroNegativo(float valor, float objetivo, float id) {	   
	   float dif=objetivo-valor;
	   if(dif>id) {    return objetivo-id;    } 
	   
	   return valor;
}

   /**
    * Linear blend, giving a at t 0 and b at t 1; t is not clamped, so values outside 0..1
    * extrapolate.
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
  
  
  
	public static boolean displayInterstitial() {
		boolean ready=false;
		if (mInterstitialAd.isLoaded()) {
			 
		// Shows at most one interstitial every three minutes; adTime of -1 allows the first one
		// right away.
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
