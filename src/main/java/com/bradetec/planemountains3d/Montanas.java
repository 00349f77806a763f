/*
 * Renders the terrain for each paisaje from 0 to 5, sequences each scene's per-frame draws, and
 * answers terrain-height queries on the CPU. initBuffers uploads six nested grid rings for the
 * main view and four coarser ones for reflection and cube-map passes; init compiles the shader
 * pair picked by GLRenderer.paisaje and stores its uniform locations in static handles. The draw
 * methods bind textures to fixed units, set lod and mov per ring and issue one indexed draw per
 * ring, with heights read from the ALTURA texture. createColision fills alturas from a bitmap, and
 * the getAltura overloads interpolate it, leaving the surface normal in vp. Both GL setup calls
 * need a current context before any draw, and createColision must run before height queries.
 */
package com.bradetec.planemountains3d;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.util.Log;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

import static android.opengl.GLES20.*;

/**
 * All state is static, so there is one terrain program and one buffer set per process; each init
 * call replaces the program and the handles it looks up.
 */
public class Montanas {
	/**
	 * Buffer names for the six main-view rings: slot 0 holds the innermost 272-unit grid and slot
	 * 5 the 16384-unit one, and the ibo slot with the same index holds that ring's indices.
	 */
	static final int[] vbo = new int[6];
	static final int[] ibo = new int[6];
	/**
	 * Buffer names for the four reflection and cube-map rings, from the 576-unit grid in slot 0 to
	 * the 8192-unit grid in slot 3.
	 */
	private static final int[] vboRx=new int[4];
	private static final int[] iboRx=new int[4];
	/**
	 * Index counts passed to glDrawElements: orderLength pairs with slot 0 of vbo and ibo,
	 * order2Length with slot 1, and so on up to order6Length with slot 5.
	 */
	static int orderLength;
	static int order2Length;
	static int order3Length;
	static int order4Length;
	static int order5Length;
	static int order6Length;
	/**
	 * Index counts for the Rx rings, in the same slot order as vboRx and iboRx.
	 */
	private static int orderRxLength;
	private static int order2RxLength;
	private static int order3RxLength;
	private static int order4RxLength;

	/**
	 * Program and locations filled by init. Each init branch looks up only the names its shader
	 * pair declares; a handle that a branch skips keeps whatever an earlier init stored.
	 */
	private static int program;
	private static int viewProjHandle;
	private static int viewProjBiasHandle;
	private static int posHandle;
	/**
	 * Sampler for the height texture, always bound to unit 0.
	 */
	private static int ALTURAHandle;
	/**
	 * Unit 1 sampler; it points at the sampler named campo, except in paisaje 1 where it points at
	 * the one named nieve.
	 */
	private static int MONTAÑAHandle;
	/**
	 * Unit 2 sampler: cesped in most programs, nevado in paisaje 1.
	 */
	private static int cespedHandle;
	/**
	 * Only paisaje 4 uses it, for the sampler named nieve on unit 5.
	 */
	private static int cesped2Handle;
	private static int tierraHandle;
	private static int movHandle;
	private static int lodHandle;
	private static int personajeHandle;
	private static int aguaHandle;
	private static int aguaYHandle;
	private static int nieblinaYHandle;
	/**
	 * Unit 4 sampler for the ShadowMap texture; draw skips it for the paisaje 4 program built with
	 * Ciudad.nieve, which declares no shadow sampler.
	 */
	private static int shadowMapHandle;
	private static int sombraFuerzaHandle;
	private static int timeHandle;
	private static int olasHandle;

	/**
	 * Sent to the sombraFuerza uniform by drawNieveM.
	 */
	static float sombraFuerza;
	static float sombraDiffusa;

	/**
	 * GLSL fragments chosen in the static block and spliced into the paisaje 5 shaders; nothing
	 * else reads them.
	 */
	private static String cielo ;
	private static String cielo2;
	private static String cielo3;
	private static String naranja;
	private static String diffuse;
	private static String clamp;

	/**
	 * Vertex stage for paisaje 0. a_pos packs two grid positions. lodMix stays 0 until the
	 * horizontal distance d2 from personaje passes lod.x and reaches 1 lod.y units later, blending
	 * xy toward zw; with lod (952, 40), d2 = 972 gives 0.5. World x and z scale by 1/4096 around
	 * 0.5 into texture space. Height is (r + (g - 0.5)/255) * 300, so r = g = 0.5 gives 150.
	 * niebla[1] = exp(-(0.0002*d2)^4), about 0.37 at d2 = 5000, pulls distant ground toward y =
	 * 18, weighted by aguaY.y.
	 */
	private static final String vertexShaderCode =
			"uniform mat4 viewProj;" +
					"uniform mat4 viewProjBias;" +
					"attribute vec4 a_pos;" +
					"varying vec2 v_texCoord;" +
					"varying vec2 v_texCoord2;" +
					"varying vec4 niebla;" +
					"varying float nieblina;" +
					"varying vec2 v_y;" +
					"uniform sampler2D ALTURA;" +
					"uniform vec2 mov;" +
					"uniform vec4 lod;" +
					"uniform vec3 personaje;" +
					"uniform vec2 aguaY;" +
					"uniform vec2 nieblinaY;" +
//Shadows
					"varying vec2 shadowCoord;" +

					"void main(){" +
                    "float d2=distance(personaje.xz,a_pos.xy+mov.xy);" +
                    "float lodMix=clamp((d2-lod.x)/lod.y,0.0,1.0);" +
                    "vec2 a_pos2=mix(a_pos.xy,a_pos.zw, lodMix );" +
                    "vec4 pos=vec4(a_pos2.x+mov.x,0.0,a_pos2.y+mov.y,1.0);" +


                    "vec2 texCoord=pos.xz*0.00024414062+vec2(0.5)+2.0*vec2(0.00024414062);" +
					"v_texCoord=texCoord;" +
					"v_texCoord2.xy=pos.xz*0.125;" +


					"vec2 tex=texture2DLod(ALTURA,texCoord+lod.z*2.0*vec2(0.00024414062),lod.w).ra;" +
					"float texY=tex.r+(tex.g-0.5)/255.0;"+
					"float y=300.0*texY+aguaY.x;" +

                    // niebla
					"niebla[2]=1.0-clamp((8000.0-d2)/(4000.0),0.0,1.0);" +
					"niebla[3]=d2;" +
					"niebla[1]=exp(-pow(0.0002*d2,4.0));" +
					"float niebla1=niebla[1]*aguaY.y;"+
					"pos.y=y*niebla1+18.0*(1.0-niebla1);" +
					"float d=distance(personaje.xyz,pos.xyz);"+
                    "float y2=0.02*max(pos.y-18.0,0.0);" +
                    "nieblina=exp(-y2*y2)*nieblinaY.y;" +
					"float a=nieblina*0.0003;"+
                    "d=d*0.0007+min(d,nieblinaY.x)*a;"+
					"niebla[0]=d;" +
					"v_y.x=pos.y;"+
					"v_y.y=1.0-texY;"+
					"v_y.y=v_y.y*v_y.y;"+
					"v_y.y=v_y.y*v_y.y;"+
					"v_y.y=v_y.y*v_y.y;"+
//Shadows
					"shadowCoord=vec2(viewProjBias*pos);"+

					"gl_Position=viewProj*pos;" +
					"}";

	/**
	 * Vertex stage for paisaje 4 without Ciudad.nieve. It keeps the paisaje 0 ring blend and
	 * height decode, but distant ground flattens toward 0, and there is no aguaY. zonaNieve =
	 * clamp((y - 110) * 0.015) * niebla1 starts at height 110 and is full near 176.7. dist = min(d
	 * * 0.00015, 10), 0.15 at d = 1000, widens the fragment stage's snow edge with eye distance.
	 * nieblina = exp(-(0.02y)^2) * nieblinaY.y, so at y = 50 it is exp(-1) times nieblinaY.y.
	 */
	private static final String vertexShaderCodeCiudad  =
					"uniform mat4 viewProj;" +
					"uniform mat4 viewProjBias;" +
					"attribute vec4 a_pos;" +
					"varying vec2 v_texCoord;" +
					"varying vec2 v_texCoord2;" +
					"varying vec4 niebla;" +
					"varying float nieblina;" +
			        "varying float zonaNieve;" +
					"varying float dist;" +
					"uniform sampler2D ALTURA;" +
					"uniform vec2 mov;" +
					"uniform vec4 lod;" +
					"uniform vec3 personaje;" +
					"uniform vec2 nieblinaY;" +
					//ShadowS
		            "varying vec3 shadowCoord;" +

			        "const float cotaNieve=110.0;" +

					"void main(){" +
                    "float d2=distance(personaje.xz,a_pos.xy+mov.xy);" +
                    "float lodMix=clamp((d2-lod.x)/lod.y,0.0,1.0);" +
                    "vec2 a_pos2=mix(a_pos.xy,a_pos.zw, lodMix );" +
                    "vec4 pos=vec4(a_pos2.x+mov.x,0.0,a_pos2.y+mov.y,1.0);" +


                    "vec2 texCoord=pos.xz*0.00024414062+vec2(0.5)+2.0*vec2(0.00024414062);" +
					"v_texCoord=texCoord;" +
					"v_texCoord2.xy=pos.xz*0.125;" +

					"vec2 tex=texture2DLod(ALTURA,texCoord+lod.z*2.0*vec2(0.00024414062),lod.w).ra;" +
					"float y=300.0*(tex.r+(tex.g-0.5)/255.0);" +

					// niebla
		            "niebla[2]=1.0-clamp((8000.0-d2)/(4000.0),0.0,1.0);" +
					"niebla[3]=d2;" +
					"niebla[1]=exp(-pow(0.0002*d2,4.0));" +
					"float niebla1=niebla[1];" +
					"pos.y=y*niebla1;" +
					"float d=distance(personaje.xyz,pos.xyz);"+
		            "dist=min(d*0.00015,10.0);" +
                    "float y2=0.02*pos.y;" +
                    "nieblina=exp(-y2*y2)*nieblinaY.y;" +
		            "float a=nieblina*0.0003;"+
                    "d=d*0.0007+min(d,nieblinaY.x)*a;"+
					"niebla[0]=d;" +

                    "zonaNieve=clamp((pos.y-cotaNieve)*0.015,0.0,1.0)*niebla1;"+
			     //Shadows
				"shadowCoord=vec3(viewProjBias*pos);"+

					"gl_Position=viewProj*pos;" +
					"}";


	/**
	 * Vertex stage for paisaje 4 with Ciudad.nieve: no shadow coordinate and no distant
	 * flattening. The fog is one scalar, d = distance * exp(-(0.002y)^2) * 0.003 and niebla = 1 -
	 * exp(-d). A point at height 0 that is 1000 units away gives d = 3 and niebla of about 0.95,
	 * and higher ground fogs less.
	 */
	private static final String vertexShaderCodeCiudadNieve  =
			"uniform mat4 viewProj;" +
					"attribute vec4 a_pos;" +
					"varying vec2 v_texCoord;" +
					"varying vec2 v_texCoord2;" +
					"varying float niebla;" +
			 		"uniform sampler2D ALTURA;" +
					"uniform vec2 mov;" +
					"uniform vec4 lod;" +
					"uniform vec3 personaje;" +
					"uniform vec2 nieblinaY;" +
					"const float cotaNieve=110.0;" +

					"void main(){" +
                    "float d2=distance(personaje.xz,a_pos.xy+mov.xy);" +
                    "float lodMix=clamp((d2-lod.x)/lod.y,0.0,1.0);" +
                    "vec2 a_pos2=mix(a_pos.xy,a_pos.zw, lodMix );" +
                    "vec4 pos=vec4(a_pos2.x+mov.x,0.0,a_pos2.y+mov.y,1.0);" +


                    "vec2 texCoord=pos.xz*0.00024414062+vec2(0.5)+2.0*vec2(0.00024414062);" +
					"v_texCoord=texCoord;" +
					"v_texCoord2.xy=pos.xz*0.125;" +


					"vec2 tex=texture2DLod(ALTURA,texCoord+lod.z*2.0*vec2(0.00024414062),lod.w).ra;" +
					"pos.y=300.0*(tex.r+(tex.g-0.5)/255.0);"+
					// niebla
					"float y2=0.002*pos.y;"+
					"y2=y2*y2;"+
					"float a=exp(-y2);"+

					"float d=distance(personaje.xyz,pos.xyz);"+
					"d=d*a*0.003;" +
					"niebla=1.0-exp(-d);" +

					"gl_Position=viewProj*pos;" +
					"}";

	/**
	 * Vertex stage shared by paisaje 2 and paisaje 3. It follows the paisaje 4 shader's ring
	 * blend, flattening toward 0 and fog terms, without the snow and dist outputs. shadowCoord
	 * stays a vec3 so that the paisaje 2 fragment stage can compare its z against the stored
	 * depth.
	 */
	private static final String vertexShaderCodeDesierto  =
			"uniform mat4 viewProj;" +
					"uniform mat4 viewProjBias;" +
					"attribute vec4 a_pos;" +
					"varying vec2 v_texCoord;" +
					"varying vec2 v_texCoord2;" +
					"varying vec4 niebla;" +
					"varying float nieblina;" +
			 		"uniform sampler2D ALTURA;" +
					"uniform vec2 mov;" +
					"uniform vec4 lod;" +
					"uniform vec3 personaje;" +
					"uniform vec2 nieblinaY;" +
					//Shadows
				"varying vec3 shadowCoord;" +


					"void main(){" +
                    "float d2=distance(personaje.xz,a_pos.xy+mov.xy);" +
                    "float lodMix=clamp((d2-lod.x)/lod.y,0.0,1.0);" +
                    "vec2 a_pos2=mix(a_pos.xy,a_pos.zw, lodMix );" +
                    "vec4 pos=vec4(a_pos2.x+mov.x,0.0,a_pos2.y+mov.y,1.0);" +


                    "vec2 texCoord=pos.xz*0.00024414062+vec2(0.5)+2.0*vec2(0.00024414062);" +
					"v_texCoord=texCoord;" +
					"v_texCoord2.xy=pos.xz*0.125;" +


					"vec2 tex=texture2DLod(ALTURA,texCoord+lod.z*2.0*vec2(0.00024414062),lod.w).ra;" +
						"float y=300.0*(tex.r+(tex.g-0.5)/255.0);" +
					// niebla
		            "niebla[2]=1.0-clamp((8000.0-d2)/(4000.0),0.0,1.0);" +
					"niebla[3]=d2;" +
					"niebla[1]=exp(-pow(0.0002*d2,4.0));" +
					"float niebla1=niebla[1];" +
					"pos.y=y*niebla1;" +
					"float d=distance(personaje.xyz,pos.xyz);"+
                    "float y2=0.02*pos.y;" +
                    "nieblina=exp(-y2*y2)*nieblinaY.y;" +
		            "float a=nieblina*0.0003;"+
                    "d=d*0.0007+min(d,nieblinaY.x)*a;"+
					"niebla[0]=d;" +

					//ShadowS
					"shadowCoord=vec3(viewProjBias*pos);"+
					"gl_Position=viewProj*pos;" +
					"}";

	/**
	 * Vertex stage for paisaje 1. It uses the same height-weighted scalar fog as the paisaje 4
	 * snow shader, with no distant flattening and no far cutoff, and it adds a vec3 shadowCoord.
	 */
	private static final String vertexShaderCodeNieve =
				"uniform mat4 viewProj;" +
					"uniform mat4 viewProjBias;" +
					"attribute vec4 a_pos;" +
					"varying vec2 v_texCoord;" +
					"varying vec2 v_texCoord2;" +
				    "uniform sampler2D ALTURA;" +
					"uniform vec2 mov;" +
					"uniform vec4 lod;" +
					"uniform vec3 personaje;" +
					"varying float niebla;" +
				//Shadows
			    "varying vec3 shadowCoord;" +

					"void main(){" +
                    "float d2=distance(personaje.xz,a_pos.xy+mov.xy);" +
                    "float lodMix=clamp((d2-lod.x)/lod.y,0.0,1.0);" +
                    "vec2 a_pos2=mix(a_pos.xy,a_pos.zw, lodMix );" +
                    "vec4 pos=vec4(a_pos2.x+mov.x,0.0,a_pos2.y+mov.y,1.0);" +


                    "vec2 texCoord=pos.xz*0.00024414062+vec2(0.5)+2.0*vec2(0.00024414062);" +
					"v_texCoord=texCoord;" +
					"v_texCoord2.xy=pos.xz*0.125;" +


					"vec2 tex=texture2DLod(ALTURA,texCoord+lod.z*2.0*vec2(0.00024414062),lod.w).ra;" +
					"pos.y=300.0*(tex.r+(tex.g-0.5)/255.0);"+
					// niebla
					"float y2=0.002*pos.y;"+
					"y2=y2*y2;"+
					"float a=exp(-y2);"+

					"float d=distance(personaje.xyz,pos.xyz);"+
					"d=d*a*0.003;" +
					"niebla=1.0-exp(-d);" +


				"shadowCoord=vec3(viewProjBias*pos);"+
					"gl_Position=viewProj*pos;" +
					"}";


	/**
	 * Fragment stage for paisaje 0. It discards past d2 = 8000, and wherever (height - 18) *
	 * agua.x is below agua.y; above that, alpha is agua.z times the margin, so 0.25 * (22 - 18) =
	 * 1. Campo red sets diffuse from 0.5 to 1.25, green below 1 blends toward rock and blue toward
	 * sand. v_y.y = (1 - texY)^8 raises the red and green of grass on low ground. Shadow red caps
	 * diffuse, niebla[0] blends toward cielo and cielo3, and niebla[2] fades to cielo2 from 4000
	 * to 8000.
	 */
	private static final String fragmentShaderCode =
			"precision mediump float;" +
					"const lowp vec3 cielo=vec3(0.3,0.625,1.0);" +
					"const lowp vec3 cielo2=vec3(0.7372,0.902,1.0);" +
					"const lowp vec3 cielo3=vec3(0.3*0.7+0.3,0.625*0.7+0.3,1.0);" +
					"varying highp vec2 v_texCoord;" +
					"varying highp vec2 v_texCoord2;" +
					"varying highp vec4 niebla;" +
					"uniform sampler2D cesped;" +
					"uniform sampler2D tierra;" +
					"uniform sampler2D campo;" +
					"uniform sampler2D shadowMap;" +
					"varying highp vec2 v_y;" +
					"uniform highp vec3 agua;" +
					"varying highp vec2 shadowCoord;" +
					"varying lowp float nieblina;" +

					"void main(){" +
						"highp float vy2=(v_y.x-18.0)*agua.x;"+
						"if(niebla[3]>8000.0||vy2<0.0+agua.y){"+
							"discard;"+
						"}"+
   					"float ay=clamp(agua.z*vy2,0.0,1.0);"+
					"vec3 tex=texture2D(campo,v_texCoord).rgb;" +
					"lowp float diffuse=0.75*tex.r+0.5;" +
					"lowp float altura1=1.0-tex.g;" +
					"lowp float altura2=v_y.y-0.5+0.5*tex.g;" +
					"altura2=altura2*niebla[1];"+
					"vec3 cespedArenaI=texture2D(cesped,v_texCoord2).rgb;" +
					"vec3 cespedI=cespedArenaI.ggb*(vec3(0.35,0.45,1.0)+altura2*vec3(0.6,0.6,0.0));" +
					"vec3 ArenaI=cespedArenaI.r*vec3(1.2,1.05,0.75);"+
					"vec3 tierraI=texture2D(tierra,v_texCoord2).rgb;" +
					"cespedArenaI=mix(1.25*cespedI,1.25*ArenaI,tex.b);"+

					"vec3 color=mix(cespedArenaI,tierraI,altura1*niebla[1]);" +


				// shadow
					"highp vec3 shadow=texture2D(shadowMap,shadowCoord).rgb;"+
					"lowp float sombra2=shadow.r;"+
				    "lowp float sombra=0.75*sombra2+0.5;"+
					"diffuse=min(diffuse,sombra);"+

					"color=color*diffuse;"+

					"lowp vec3 cielo4=mix(cielo,cielo3,nieblina);"+
					"float lum=1.0-tex.r*0.5*(niebla[1]*0.5+0.5);"+
					"float niebla0=1.0-exp(-niebla[0]*lum);"+
					"gl_FragColor=vec4(mix(mix(color.rgb,cielo4.rgb,niebla0),cielo2.rgb,niebla[2]),ay);" +
					"}";


	/**
	 * Fragment stage for paisaje 4 without snow. diffuse tends to 1 as niebla[1] falls, and campo
	 * alpha marks grass. Nieve replaces color where zonaNieve * zonaCesped crosses a smoothstep
	 * edge near 0.25, which dist widens and rock luminance nudges, and the base color darkens by
	 * up to half before that mix. The shadow comes from the blue channel. lum = 1.25 -
	 * 0.45*zonaNieve - 0.45*tex.r^2 thins the fog over snow and lit slopes.
	 */
	private static final String fragmentShaderCodeCiudad =
			"precision mediump float;" +
					"const vec3 cielo=vec3(0.4*0.8,0.675*0.8,0.975*0.8);" +
					"const vec3 cielo2=vec3(0.7843,0.8902,0.9333);" +
			        "const vec3 cielo3=vec3(0.5,0.675,0.975);" +
					"varying highp vec2 v_texCoord;" +
					"varying highp vec2 v_texCoord2;" +
					"varying highp vec2 v_texCoord3;" +
					"varying highp vec4 niebla;" +

					"uniform sampler2D cesped;"+
					"uniform sampler2D tierra;" +
					"uniform sampler2D campo;" +
					"uniform sampler2D shadowMap;" +
					"uniform sampler2D nieve;" +

					"varying highp vec3 shadowCoord;"+
			 		"varying float nieblina;" +
			        "varying float zonaNieve;"+
					"varying float dist;"+

					"void main(){" +
					"if(niebla[3]>8000.0){"+
						"discard;"+
					"}"+
					"vec2 tex=texture2D(campo,v_texCoord).ra;" +
					"float diffuse=0.75*tex.r+0.5;" +
					"diffuse=diffuse*niebla[1]+(1.0-niebla[1]);" +

					"float zonaCesped=tex.g*niebla[1];"+
					"vec3 cespedI=texture2D(cesped,v_texCoord2).ggb*vec3(0.675*1.05,0.8*1.05,1.0);" +
					"vec3 tierraI=texture2D(tierra,v_texCoord2).rgb;" +
					"vec3 nieveI=0.9*texture2D(nieve,v_texCoord2).rgb;" +

		  			"vec3 color=mix(tierraI,cespedI,zonaCesped);"+

					"float nievesRoca=0.3*color.r+0.59*color.g+0.11*color.b;"+

			    	"lowp float zonaNieve2=smoothstep(0.25-dist+nievesRoca*0.01,0.25+dist+nievesRoca*0.03,zonaNieve*zonaCesped);"+
			        "color=mix(color*(1.0-min(zonaNieve2,0.5)),nieveI,zonaNieve2);"+


			//Shadows  shadowCoord.xy
					"float sombra2=texture2D(shadowMap,shadowCoord.xy).b;"+
			 		"float sombra=0.75*sombra2+0.5;"+
					"diffuse=min(diffuse,sombra);"+

					"color=color*diffuse;"+

					"vec3 cielo4=mix(cielo,cielo3,nieblina);"+
					"float lum=1.25-0.45*zonaNieve-0.45*tex.r*tex.r;"+
		  			"float niebla0=1.0-exp(-niebla[0]*lum);"+
					"vec3 colorF=mix(color.rgb,cielo4.rgb,niebla0);"+

		  			"gl_FragColor=vec4(mix(colorF,cielo2.rgb,niebla[2]),1.0);" +
					"}";

	/**
	 * Fragment stage for paisaje 4 with snow. The nieve texture replaces rock where campo alpha
	 * reaches 0.25 plus 1% of the rock luminance, as a hard step. diffuse spans 0.7 to 1.0, and
	 * the single niebla value blends toward the grey constant.
	 */
	private static final String fragmentShaderCodeCiudadNieve =
			"precision mediump float;" +
					"const vec3 cielo=vec3(0.67,0.7,0.7);" +
					"varying highp vec2 v_texCoord;" +
					"varying highp vec2 v_texCoord2;" +
					"varying float niebla;" +

					"uniform sampler2D tierra;" +
					"uniform sampler2D campo;" +
					"uniform sampler2D shadowMap;" +
					"uniform sampler2D nieve;" +

					"void main(){" +
					"vec2 tex=texture2D(campo,v_texCoord).ra;" +
					"float diffuse=0.3*tex.r+0.7;" +

					"float zonaCesped=tex.g;"+
					"vec3 tierraI=texture2D(tierra,v_texCoord2).rgb;" +
					"vec3 nieveI=texture2D(nieve,v_texCoord2).rgb;" +

		  			"vec3 color=tierraI;"+

					"float nievesRoca=0.3*color.r+0.59*color.g+0.11*color.b;"+
			    	"color=mix(color,nieveI,step(0.25+nievesRoca*0.01,zonaCesped));"+

					"color=color*diffuse;"+
		  			"gl_FragColor=vec4(mix(color,cielo.rgb,niebla),1.0);" +
					"}";


	/**
	 * Fragment stage for paisaje 2, in highp. The shadow lookup shifts by 0.04 times the rock's
	 * red and green, less (0.03, 0.02), which breaks up the shadow edge. A fragment is lit when
	 * the stored green depth is at least its own z minus 0.005, or when the red channel says so.
	 * The fog applies exp to niebla[0] with no luminance weight.
	 */
	private static final String fragmentShaderCodeDesierto =
			"precision highp float;" +
					"const vec3 cielo=vec3(1.0*0.8,0.85*0.8,0.6*0.8);" +
					"const vec3 cielo2=vec3(0.7922,0.8902,0.9294);" +
					"const vec3 cielo3=vec3(1.0,0.85,0.6);" +
					"varying vec2 v_texCoord;" +
					"varying vec2 v_texCoord2;" +
					"varying vec4 niebla;" +
					"uniform sampler2D tierra;" +
					"uniform sampler2D campo;" +
					"uniform sampler2D shadowMap;" +
					"varying vec3 shadowCoord;"+
					"varying float nieblina;" +

					"void main(){" +
					"if(niebla[3]>8000.0){"+
						"discard;"+
					"}"+
					"vec3 tex=texture2D(campo,v_texCoord).rgb;" +
					"float diffuse=0.75*tex.r+0.5;" +
					"diffuse=diffuse*niebla[1]+(1.0-niebla[1]);" +
					"float altura1=1.0-tex.g;" +
					"vec3 color=texture2D(tierra,v_texCoord2).rgb;" +

				// shadows
					"vec2 shadow=texture2D(shadowMap,shadowCoord.xy+0.04*color.rg-vec2(0.03,0.02)).rg;"+
			    	"float sombra2=step(shadowCoord.z-0.005,shadow.g);"+
			        "sombra2=max(sombra2,shadow.r);"+
		     		"float sombra=0.75*sombra2+0.5;"+
					"diffuse=min(diffuse,sombra);"+

					"color=color*diffuse;"+
					"vec3 cielo4=mix(cielo,cielo3,nieblina);"+
					"gl_FragColor=vec4(mix(mix(color.rgb,cielo4.rgb,1.0-exp(-niebla[0])),cielo2.rgb,niebla[2]),1.0);" +
					"}";


	/**
	 * Fragment stage for paisaje 3, paired in init with the Desierto vertex stage. Grass and rock
	 * mix by campo alpha, shadows use the red channel, and lum = 1.5 - tex.r makes lit slopes fog
	 * less. The fogged color is tinted by (1, 0.8, 0.6) before the far fade to cielo2.
	 */
	private static final String fragmentShaderCodeOeste =
			"precision mediump float;" +
					"const vec3 cielo=vec3(0.78*0.8,0.7*0.8,0.6*0.8);" +
					"const vec3 cielo2=vec3(1.0,0.6039,0.1490);" +
					"const vec3 cielo3=vec3(0.78,0.7,0.6);" +
					"varying highp vec2 v_texCoord;" +
					"varying highp vec2 v_texCoord2;" +
					"varying highp vec4 niebla;" +

					"uniform sampler2D cesped;"+
					"uniform sampler2D tierra;" +
					"uniform sampler2D campo;" +
					"uniform sampler2D shadowMap;" +
					"varying highp vec3 shadowCoord;"+
					"varying float nieblina;" +

					"void main(){" +
					"if(niebla[3]>8000.0){"+
						"discard;"+
					"}"+
					"vec2 tex=texture2D(campo,v_texCoord).ra;" +
					"float diffuse=0.75*tex.r+0.5;" +
					"float altura1=1.0-tex.g;" +
					"vec3 cespedI=texture2D(cesped,v_texCoord2).rgb;" +
					"vec3 tierraI=texture2D(tierra,v_texCoord2).rgb;" +

		  			"vec3 color=mix(cespedI,tierraI,altura1*niebla[1]);"+

				    // shadows
					"highp vec3 shadow=texture2D(shadowMap,shadowCoord.xy).rgb;"+
					"lowp float sombra2=shadow.r;"+
					"float sombra=0.75*sombra2+0.5;"+
					"diffuse=min(diffuse,sombra);"+

			  		"color=color*diffuse;"+
					"vec3 cielo4=mix(cielo,cielo3,nieblina);"+
					"float lum=1.5-tex.r;"+
					"float niebla0=1.0-exp(-niebla[0]*lum);"+
					"vec3 colorF=mix(color.rgb,cielo4.rgb,niebla0);"+

					"gl_FragColor=vec4(mix(colorF*vec3(1.0,0.8,0.6),cielo2.rgb,niebla[2]),1.0);" +
					"}";

	/**
	 * Fragment stage for paisaje 1. The sampler named nieve reads the MONTAÑA texture and nevado
	 * reads the unit 2 texture, as drawNieveM binds them. The nevado texture covers texels whose
	 * alpha reaches 0.6 minus 1% of the rock luminance. diffuse is tex.r there and 0.4*tex.r + 0.5
	 * otherwise. Shadow subtracts 0.75 * (1 - shadow.r), so a fully shadowed rock texel with tex.r
	 * = 0.5 reaches -0.25, which the output clamps to black. Rock is scaled by 0.8 and nevado by
	 * about 1/0.9.
	 */
	private static final String fragmentShaderCodeNieve =
			"precision mediump float;" +
				"const vec3 cielo=vec3(0.67,0.7,0.7);" +
				"varying highp vec2 v_texCoord;" +
				"varying highp vec2 v_texCoord2;" +
				"uniform sampler2D tierra;" +
				"uniform sampler2D nevado;" +
				"uniform sampler2D nieve;" +
				 "uniform sampler2D shadowMap;" +
				 "varying float niebla;" +
				//shadows
				 "varying highp vec3 shadowCoord;"+
				 "uniform float sombraFuerza;"+

				"void main(){" +
				"vec2 tex=texture2D(nieve,v_texCoord).ra;" +
				"vec3 roca=texture2D(tierra,v_texCoord2).rgb;"+
			    "float nievesRoca=0.3*roca.r+0.59*roca.g+0.11*roca.b;"+
				"float nieves=step(0.6-0.01*nievesRoca,tex.g);"+
				"float diffuse=(1.0-0.6*nieves)*tex.r+0.5*nieves;" +

				 // shadows
				 "highp vec2 shadow=texture2D(shadowMap,shadowCoord.xy).rg;"+
				 "float sombra=1.0-shadow.r;"+

				 "diffuse=diffuse-0.75*sombra;"+

			    "vec3 color=diffuse*mix(0.8*roca,1.11111111*texture2D(nevado,v_texCoord2).rgb,nieves);"+
				 "gl_FragColor=vec4(mix(color,cielo,niebla),1.0);" +
				 "}";

	/**
	 * Built once in the static block below. The atardecerPlaya choice is therefore fixed at class
	 * initialization, and later changes to that flag do not reach these strings.
	 */
	private static final String vertexShaderCodePlaya;
	private static final String fragmentShaderCodePlaya;

	// Beach shaders depend on whether the sunset variant is active
	static {
		// Without atardecerPlaya, diffuse comes from campo red and is pulled toward 1 near the
		// start of the orilla.x ramp. With it, diffuse comes from campo green with no ramp term,
		// the height texture's v is clamped to 0.01..0.99, and the final color gets the (1, 0.8,
		// 0.6) tint.
		if(!MainActivity.atardecerPlaya) {
			cielo = "vec3(0.5,0.725,0.9)";
			cielo2 = "vec3(0.7372,0.902,1.0)";
			cielo3 = "vec3(0.5*0.7+0.3,0.725*0.7+0.3,0.9*0.7+0.3)";
			naranja = "";
			diffuse = "lowp float diffuse=0.75*tex.r*agua.w+0.5;diffuse=1.0-(1.0-diffuse)*orilla.x;";
			clamp = "";
		}else{
			cielo = "vec3(0.88*0.8,0.7*0.8,0.6*0.8)";
			cielo2 = "vec3(1.0,0.6039,0.1490)";
			cielo3 = "vec3(0.75,0.75,0.75)";
			naranja = "*vec3(1.0,0.8,0.6)";
			diffuse = "lowp float diffuse=0.75*tex.g*agua.w+0.5;";
			clamp = "v_texCoord.y=clamp(v_texCoord.y,0.01,0.99);";
		}
		// Beach vertex stage. Heights use 175 instead of 300, matching createColision for paisaje
		// 5. orilla.x = clamp((z - aguaY.z) * 0.001) scales the height and adds 22 * orilla.x, so
		// with aguaY.z = 0 a point at z = 500 keeps half its height plus 11; getAltura applies the
		// same scale and offset. orilla.y scales rock from 0.25 at height 20 to 1 at 25, and
		// orilla.z = 0.5 - 0.5*orilla.y adds a pale tint on low ground. Here niebla[0] is already
		// 1 - exp(-d).
		vertexShaderCodePlaya =
				"uniform mat4 viewProj;uniform mat4 viewProjBias;attribute vec4 a_pos;varying vec2 v_texCoord;varying vec2 v_texCoord2;varying vec4 niebla;varying float nieblina;varying vec3 orilla;varying vec3 v_y;uniform sampler2D ALTURA;uniform vec2 mov;uniform vec4 lod;uniform vec3 personaje;uniform vec3 aguaY;uniform vec2 nieblinaY;varying vec2 shadowCoord;varying vec2 v_texCoordOlas;uniform float time;void main(){float d2=distance(personaje.xz,a_pos.xy+mov.xy);float lodMix=clamp((d2-lod.x)/lod.y,0.0,1.0);vec2 a_pos2=mix(a_pos.xy,a_pos.zw, lodMix );vec4 pos=vec4(a_pos2.x+mov.x,0.0,a_pos2.y+mov.y,1.0);vec2 texCoord=pos.xz*0.00024414062+vec2(0.5)+2.0*vec2(0.00024414062);v_texCoord=texCoord;"
						+ clamp
						+ "v_texCoord2.xy=pos.xz*0.125;vec2 tex=texture2DLod(ALTURA,texCoord+lod.z*2.0*vec2(0.00024414062),lod.w).ra;float texY=tex.r+(tex.g-0.5)/255.0;orilla.x=clamp((pos.z-aguaY.z)*0.001,0.0,1.0);float y=175.0*texY+aguaY.x;niebla[2]=1.0-clamp((8000.0-d2)/(4000.0),0.0,1.0);niebla[3]=d2;niebla[1]=exp(-pow(0.0002*d2,4.0));float niebla1=niebla[1]*aguaY.y;pos.y=y*niebla1+18.0*(1.0-niebla1);pos.y=pos.y*orilla.x+orilla.x*22.0;float d=distance(personaje.xyz,pos.xyz);float y2=0.02*max(pos.y-18.0,0.0);nieblina=exp(-y2*y2)*nieblinaY.y;float a=nieblina*0.0003;d=d*0.0007+min(d,nieblinaY.x)*a;niebla[0]=1.0-exp(-d);v_y.x=pos.y;v_y.y=1.0-texY;v_y.y=v_y.y*v_y.y;v_y.y=v_y.y*v_y.y;v_y.y=v_y.y*v_y.y;shadowCoord=vec2(viewProjBias*pos);orilla.y=0.25+0.75*clamp((pos.y-20.0)*0.2,0.0,1.0);orilla.z=0.5-0.5*orilla.y;v_texCoordOlas=pos.xz*0.001953125+vec2(0.5)+2.0*vec2(0.001953125)-vec2(0.0,0.0075*time);float distY=max( 19.5-pos.y ,0.0);v_y.z=(1.0-clamp(0.05*d2-5.3,0.0,1.0))*clamp((-pos.z+250.0)*0.04,0.0,1.0)*clamp(distY*0.1,0.0,1.0);gl_Position=viewProj*pos;}";
		// The scrolling olas texture, at 1/512 scale with v shifted by 0.0075 * time, moves the
		// water line by up to v_y.z. That weight is full within 106 units of personaje, at z up to
		// 225 and on ground below 9.5, and it reaches zero at 126 units, z = 250 and height 19.5.
		// The discard and alpha then follow paisaje 0, applied to the shifted height. agua.w
		// scales the campo term of diffuse.
		fragmentShaderCodePlaya = "precision mediump float;const lowp vec3 cielo=" + cielo + ";const lowp vec3 cielo2="
				+ cielo2 + ";const lowp vec3 cielo3=" + cielo3
				+ ";varying highp vec2 v_texCoord;varying highp vec2 v_texCoord2;varying highp vec4 niebla;uniform sampler2D tierra;uniform sampler2D campo;uniform sampler2D shadowMap;uniform sampler2D olas;varying highp vec3 v_y;uniform highp vec4 agua;varying highp vec2 shadowCoord;varying lowp float nieblina;varying vec3 orilla;varying vec2 v_texCoordOlas;void main(){float hOla=(2.0*texture2D(olas,v_texCoordOlas).r-1.0)*v_y.z;highp float vy2=(v_y.x-18.0-hOla)*agua.x;if(niebla[3]>8000.0||vy2<0.0+agua.y){discard;}float ay=clamp(agua.z*vy2,0.0,1.0);vec2 tex=texture2D(campo,v_texCoord).ra;"
				+ diffuse
				+ "diffuse=diffuse*niebla[1]+(1.0-niebla[1]);lowp float altura1=tex.g;vec3 tierraI=texture2D(tierra,v_texCoord2).rgb;vec3 color=tierraI*orilla.y+orilla.z*vec3(1.0,0.9,0.8);lowp float sombra2=texture2D(shadowMap,shadowCoord).r;lowp float sombra=0.75*sombra2+0.5;diffuse=min(diffuse,sombra);color=color*diffuse;lowp vec3 cielo4=mix(cielo,cielo3,nieblina);gl_FragColor=vec4(mix(mix(color.rgb"
				+ naranja + ",cielo4.rgb,niebla[0]),cielo2.rgb,niebla[2]),ay);}";
	}

	/**
	 * Set to true by the BoundingPlane getAltura overload when a floating bound sits more than 0.1
	 * under the water line; nothing in this class sets it back to false.
	 */
	static boolean colAgua=false;
	/**
	 * The water-line version of that overload's return value: water height minus 0.325, plus
	 * alturaPlano and radius, minus bound.y.
	 */
	static float hAgua=0;

	/**
	 * Unit normal of the last cell triangle sampled by any getAltura overload, or (0, 1, 0) after
	 * the BoundingPlane overload meets water; the next query overwrites it.
	 */
	static final Vector vp=new Vector();
	static final Vector vpa=new Vector();


	/**
	 * Builds six nested grids for the main view and four for reflection and cube-map passes,
	 * copies each into a direct buffer and uploads it with GL_STATIC_DRAW. Each vertex is four
	 * floats, the near position xy and the far position zw that the shaders blend between. Indices
	 * are drawn as GL_UNSIGNED_SHORT, so each grid must stay under 65536 vertices. It needs a
	 * current GL context and must run before any draw method.
	 */
	public static void initBuffers() {
		// Ring sizes grow outward from 272 to 16384 units, and cell counts rise from 68 to 136
		// before dropping to 128 for the two largest; the order here fixes which vbo slot each
		// ring lands in.
		float[] vcoords0=Modelado.meshQuad_points2DLod(272.0f,272.0f,68,68);
		short[] order0=Modelado.meshQuad_order(68,68);

		float[] vcoords2=Modelado.meshQuad2_points2DLod(544.0f,544.0f,256.0f,256.0f,68,68);
		short[] order2=Modelado.meshQuad2_order(544.0f,544.0f,256.0f,256.0f,68,68);

		float[] vcoords3=Modelado.meshQuad2_points2DLod(2176.0f,2176.0f,512.0f,512.0f,136,136);
		short[] order3=Modelado.meshQuad2_order(2176.0f,2176.0f,512.0f,512.0f,136,136);

		float[] vcoords4=Modelado.meshQuad2_points2DLod(4352.0f,4352.0f,2048.0f,2048.0f,136,136);
		short[] order4=Modelado.meshQuad2_order(4352.0f,4352.0f,2048.0f,2048.0f,136,136);

		float[] vcoords5=Modelado.meshQuad2_points2DLod(8192.0f,8192.0f,4096.0f,4096.0f,128,128);
		short[] order5=Modelado.meshQuad2_order(8192.0f,8192.0f,4096.0f,4096.0f,128,128);

		float[] vcoords6=Modelado.meshQuad2_points2DLod(16384.0f,16384.0f,8192.0f,8192.0f,128,128);
		short[] order6=Modelado.meshQuad2_order(16384.0f,16384.0f,8192.0f,8192.0f,128,128);

		// new ByteBuffer
		ByteBuffer vbb = ByteBuffer.allocateDirect(vcoords0.length *4);
		// Native byte order is needed because GL reads these bytes as host floats; the index
		// buffers below follow the same rule for shorts.
		vbb.order(ByteOrder.nativeOrder());
		final FloatBuffer vertexBuffer0 = vbb.asFloatBuffer();
		vertexBuffer0.put(vcoords0);
		// put leaves the position at the end, and glBufferData reads from the current position, so
		// the rewind is needed for the upload to see the data.
		vertexBuffer0.position(0);

		ByteBuffer ibb = ByteBuffer.allocateDirect(order0.length *2);
		ibb.order(ByteOrder.nativeOrder());
		final ShortBuffer elementBuffer0 = ibb.asShortBuffer();
		elementBuffer0.put(order0);
		elementBuffer0.position(0);

		 ByteBuffer vbb2 = ByteBuffer.allocateDirect(vcoords2.length *4);
		vbb2.order(ByteOrder.nativeOrder());
		final FloatBuffer vertexBuffer2 = vbb2.asFloatBuffer();
		vertexBuffer2.put(vcoords2);
		vertexBuffer2.position(0);

		ByteBuffer ibb2 = ByteBuffer.allocateDirect(order2.length *2);
		ibb2.order(ByteOrder.nativeOrder());
		final ShortBuffer elementBuffer2 = ibb2.asShortBuffer();
		elementBuffer2.put(order2);
		elementBuffer2.position(0);

		ByteBuffer vbb3 = ByteBuffer.allocateDirect(vcoords3.length *4);
		vbb3.order(ByteOrder.nativeOrder());
		final FloatBuffer vertexBuffer3 = vbb3.asFloatBuffer();
		vertexBuffer3.put(vcoords3);
		vertexBuffer3.position(0);

		ByteBuffer ibb3 = ByteBuffer.allocateDirect(order3.length *2);
		ibb3.order(ByteOrder.nativeOrder());
		final ShortBuffer elementBuffer3 = ibb3.asShortBuffer();
		elementBuffer3.put(order3);
		elementBuffer3.position(0);

		ByteBuffer vbb4 = ByteBuffer.allocateDirect(vcoords4.length *4);
		vbb4.order(ByteOrder.nativeOrder());
		final FloatBuffer vertexBuffer4 = vbb4.asFloatBuffer();
		vertexBuffer4.put(vcoords4);
		vertexBuffer4.position(0);

		ByteBuffer ibb4 = ByteBuffer.allocateDirect(order4.length *2);
		ibb4.order(ByteOrder.nativeOrder());
		final ShortBuffer elementBuffer4 = ibb4.asShortBuffer();
		elementBuffer4.put(order4);
		elementBuffer4.position(0);

		ByteBuffer vbb5 = ByteBuffer.allocateDirect(vcoords5.length *4);
		vbb5.order(ByteOrder.nativeOrder());
		final FloatBuffer vertexBuffer5 = vbb5.asFloatBuffer();
		vertexBuffer5.put(vcoords5);
		vertexBuffer5.position(0);

		ByteBuffer ibb5 = ByteBuffer.allocateDirect(order5.length *2);
		ibb5.order(ByteOrder.nativeOrder());
		final ShortBuffer elementBuffer5 = ibb5.asShortBuffer();
		elementBuffer5.put(order5);
		elementBuffer5.position(0);

		ByteBuffer vbb6 = ByteBuffer.allocateDirect(vcoords6.length *4);
		vbb6.order(ByteOrder.nativeOrder());
		final FloatBuffer vertexBuffer6 = vbb6.asFloatBuffer();
		vertexBuffer6.put(vcoords6);
		vertexBuffer6.position(0);

		ByteBuffer ibb6 = ByteBuffer.allocateDirect(order6.length *2);
		ibb6.order(ByteOrder.nativeOrder());
		final ShortBuffer elementBuffer6 = ibb6.asShortBuffer();
		elementBuffer6.put(order6);
		elementBuffer6.position(0);
		// Logs the total triangle count of the six main rings, at three indices per triangle.
		Log.i("Avion","NT="+(order0.length+order2.length+order3.length+order4.length+order5.length+order6.length)/3);


		//--------------------------------------Reflexion----------------------------------------------------

		float[] vcoords00=Modelado.meshQuad_points2DLod(576.0f,576.0f,36,36);
		// The reflection set is coarser: 36 cells across 576 units for the inner grid, up to 128
		// cells across 8192 units for the outer one.
		short[] order00=Modelado.meshQuad_order(36,36);

		float[] vcoords22=Modelado.meshQuad2_points2DLod(1152.0f,1152.0f,512.0f,512.0f,36,36);
		short[] order22=Modelado.meshQuad2_order(1152.0f,1152.0f,512.0f,512.0f,36,36);

		float[] vcoords33=Modelado.meshQuad2_points2DLod(4096.0f,4096.0f,1024.0f,1024.0f,64,64);
		short[] order33=Modelado.meshQuad2_order(4096.0f,4096.0f,1024.0f,1024.0f,64,64);

		float[] vcoords44=Modelado.meshQuad2_points2DLod(8192.0f,8192.0f,1024.0f,1024.0f,128,128);
		short[] order44=Modelado.meshQuad2_order(8192.0f,8192.0f,1024.0f,1024.0f,128,128);

		// new ByteBuffer
		ByteBuffer vbba = ByteBuffer.allocateDirect(vcoords00.length *4);
		vbba.order(ByteOrder.nativeOrder());
		final FloatBuffer vertexBuffer00 = vbba.asFloatBuffer();
		vertexBuffer00.put(vcoords00);
		vertexBuffer00.position(0);

		ByteBuffer ibba = ByteBuffer.allocateDirect(order00.length *2);
		ibba.order(ByteOrder.nativeOrder());
		final ShortBuffer elementBuffer00 = ibba.asShortBuffer();
		elementBuffer00.put(order00);
		elementBuffer00.position(0);

		ByteBuffer  vbb22 = ByteBuffer.allocateDirect(vcoords22.length *4);
		vbb22.order(ByteOrder.nativeOrder());
		final FloatBuffer vertexBuffer22 = vbb22.asFloatBuffer();
		vertexBuffer22.put(vcoords22);
		vertexBuffer22.position(0);

		ByteBuffer ibb22 = ByteBuffer.allocateDirect(order22.length *2);
		ibb22.order(ByteOrder.nativeOrder());
		final ShortBuffer elementBuffer22 = ibb22.asShortBuffer();
		elementBuffer22.put(order22);
		elementBuffer22.position(0);

		ByteBuffer vbb33 = ByteBuffer.allocateDirect(vcoords33.length *4);
		vbb33.order(ByteOrder.nativeOrder());
		final FloatBuffer vertexBuffer33 = vbb33.asFloatBuffer();
		vertexBuffer33.put(vcoords33);
		vertexBuffer33.position(0);

		ByteBuffer ibb33 = ByteBuffer.allocateDirect(order33.length *2);
		ibb33.order(ByteOrder.nativeOrder());
		final ShortBuffer elementBuffer33 = ibb33.asShortBuffer();
		elementBuffer33.put(order33);
		elementBuffer33.position(0);

		ByteBuffer vbb44 = ByteBuffer.allocateDirect(vcoords44.length *4);
		vbb44.order(ByteOrder.nativeOrder());
		final FloatBuffer vertexBuffer44 = vbb44.asFloatBuffer();
		vertexBuffer44.put(vcoords44);
		vertexBuffer44.position(0);

		ByteBuffer ibb44 = ByteBuffer.allocateDirect(order44.length *2);
		ibb44.order(ByteOrder.nativeOrder());
		final ShortBuffer elementBuffer44 = ibb44.asShortBuffer();
		elementBuffer44.put(order44);
		elementBuffer44.position(0);
		Log.i("Avion","NTRx="+(order00.length+order22.length+order33.length)/3);

		// Only these counts survive the method; draw calls need them, while the Java arrays are
		// dropped once uploaded.
		orderLength = order0.length;
		order2Length = order2.length;
		order3Length = order3.length;
		order4Length = order4.length;
		order5Length = order5.length;
		order6Length = order6.length;
		orderRxLength = order00.length;
		order2RxLength = order22.length;
		order3RxLength = order33.length;
		order4RxLength = order44.length;

		// Capacities are multiplied by 4 or 2 bytes per float or short.
		glGenBuffers(6, vbo, 0);
		// Slot 0 takes the innermost ring and slot 5 the outermost, which draw walks from 5 down
		// to 0.
		glBindBuffer(GL_ARRAY_BUFFER, vbo[0]);
		glBufferData(GL_ARRAY_BUFFER, vertexBuffer0.capacity() * 4, vertexBuffer0, GL_STATIC_DRAW);
		glBindBuffer(GL_ARRAY_BUFFER, vbo[1]);
		glBufferData(GL_ARRAY_BUFFER, vertexBuffer2.capacity() * 4, vertexBuffer2, GL_STATIC_DRAW);
		glBindBuffer(GL_ARRAY_BUFFER, vbo[2]);
		glBufferData(GL_ARRAY_BUFFER, vertexBuffer3.capacity() * 4, vertexBuffer3, GL_STATIC_DRAW);
		glBindBuffer(GL_ARRAY_BUFFER, vbo[3]);
		glBufferData(GL_ARRAY_BUFFER, vertexBuffer4.capacity() * 4, vertexBuffer4, GL_STATIC_DRAW);
		glBindBuffer(GL_ARRAY_BUFFER, vbo[4]);
		glBufferData(GL_ARRAY_BUFFER, vertexBuffer5.capacity() * 4, vertexBuffer5, GL_STATIC_DRAW);
		glBindBuffer(GL_ARRAY_BUFFER, vbo[5]);
		glBufferData(GL_ARRAY_BUFFER, vertexBuffer6.capacity() * 4, vertexBuffer6, GL_STATIC_DRAW);

		glGenBuffers(6, ibo, 0);
		glBindBuffer(GL_ELEMENT_ARRAY_BUFFER, ibo[0]);
		glBufferData(GL_ELEMENT_ARRAY_BUFFER, elementBuffer0.capacity() * 2, elementBuffer0, GL_STATIC_DRAW);
		glBindBuffer(GL_ELEMENT_ARRAY_BUFFER, ibo[1]);
		glBufferData(GL_ELEMENT_ARRAY_BUFFER, elementBuffer2.capacity() * 2, elementBuffer2, GL_STATIC_DRAW);
		glBindBuffer(GL_ELEMENT_ARRAY_BUFFER, ibo[2]);
		glBufferData(GL_ELEMENT_ARRAY_BUFFER, elementBuffer3.capacity() * 2, elementBuffer3, GL_STATIC_DRAW);
		glBindBuffer(GL_ELEMENT_ARRAY_BUFFER, ibo[3]);
		glBufferData(GL_ELEMENT_ARRAY_BUFFER, elementBuffer4.capacity() * 2, elementBuffer4, GL_STATIC_DRAW);
		// Binding 0 here leaves the following uploads unaffected, because each glBufferData comes
		// right after its own bind.
		glBindBuffer(GL_ELEMENT_ARRAY_BUFFER, 0);
		glBindBuffer(GL_ELEMENT_ARRAY_BUFFER, ibo[4]);
		glBufferData(GL_ELEMENT_ARRAY_BUFFER, elementBuffer5.capacity() * 2, elementBuffer5, GL_STATIC_DRAW);
		glBindBuffer(GL_ELEMENT_ARRAY_BUFFER, ibo[5]);
		glBufferData(GL_ELEMENT_ARRAY_BUFFER, elementBuffer6.capacity() * 2, elementBuffer6, GL_STATIC_DRAW);

		// The Rx set is uploaded the same way, with slot 0 holding the innermost grid.
		glGenBuffers(4, vboRx, 0);
		glBindBuffer(GL_ARRAY_BUFFER, vboRx[0]);
		glBufferData(GL_ARRAY_BUFFER, vertexBuffer00.capacity() * 4, vertexBuffer00, GL_STATIC_DRAW);
		glBindBuffer(GL_ARRAY_BUFFER, vboRx[1]);
		glBufferData(GL_ARRAY_BUFFER, vertexBuffer22.capacity() * 4, vertexBuffer22, GL_STATIC_DRAW);
		glBindBuffer(GL_ARRAY_BUFFER, vboRx[2]);
		glBufferData(GL_ARRAY_BUFFER, vertexBuffer33.capacity() * 4, vertexBuffer33, GL_STATIC_DRAW);
		glBindBuffer(GL_ARRAY_BUFFER, vboRx[3]);
		glBufferData(GL_ARRAY_BUFFER, vertexBuffer44.capacity() * 4, vertexBuffer44, GL_STATIC_DRAW);

		glGenBuffers(4, iboRx, 0);
		glBindBuffer(GL_ELEMENT_ARRAY_BUFFER, iboRx[0]);
		glBufferData(GL_ELEMENT_ARRAY_BUFFER, elementBuffer00.capacity() * 2, elementBuffer00, GL_STATIC_DRAW);
		glBindBuffer(GL_ELEMENT_ARRAY_BUFFER, iboRx[1]);
		glBufferData(GL_ELEMENT_ARRAY_BUFFER, elementBuffer22.capacity() * 2, elementBuffer22, GL_STATIC_DRAW);
		glBindBuffer(GL_ELEMENT_ARRAY_BUFFER, iboRx[2]);
		glBufferData(GL_ELEMENT_ARRAY_BUFFER, elementBuffer33.capacity() * 2, elementBuffer33, GL_STATIC_DRAW);
		glBindBuffer(GL_ELEMENT_ARRAY_BUFFER, iboRx[3]);
		glBufferData(GL_ELEMENT_ARRAY_BUFFER, elementBuffer44.capacity() * 2, elementBuffer44, GL_STATIC_DRAW);

		//Cleaning:Important
		glBindBuffer(GL_ARRAY_BUFFER, 0);
		// With buffer 0 bound, later attribute pointers and element draws that pass client arrays
		// are read as memory rather than as offsets into these buffers.
		glBindBuffer(GL_ELEMENT_ARRAY_BUFFER, 0);

	}

	/**
	 * Loads the heights for GLRenderer.paisaje into alturas. Paisaje 0, 1 and 3 have their own
	 * bitmaps and every other value uses the ciudad one. Each pixel gives (red/255 + (green/255 -
	 * 0.5)/255) * scale, with scale 175 for paisaje 5 and 300 otherwise; red 255 and green 128
	 * give about 300. Each row gains a column copying its first pixel and a last row copies the
	 * first, so a 1024 by 1024 bitmap fills alturas exactly and wraps at the seams.
	 */
	public static void createColision() {
		Bitmap bitmapAltura=null;
		if(GLRenderer.paisaje==0) {
			bitmapAltura = BitmapFactory.decodeResource(MainActivity.context.getResources(), R.mipmap.alturas_campo);
		}else if(GLRenderer.paisaje==1){
			bitmapAltura = BitmapFactory.decodeResource(MainActivity.context.getResources(), R.mipmap.alturas_nieve);
		}else if(GLRenderer.paisaje==3){
			bitmapAltura = BitmapFactory.decodeResource(MainActivity.context.getResources(), R.mipmap.alturas_oeste);
		}else{
			// The city, and the desert and beach, which have no heightmap of their own and take
			// the city's, as GLRenderer does for their ALTURA texture.
			bitmapAltura =  BitmapFactory.decodeResource(MainActivity.context.getResources(),R.mipmap.alturas_ciudad);
		}
		// alturas is 1025 by 1025, so a width or height above 1024 would overrun it in the final
		// loop.
		int w=bitmapAltura.getWidth();
		int h=bitmapAltura.getHeight();
		int[] pixels=new int[w*h];
		// getPixels copies into the int array, which is why the bitmap can be recycled at once.
		bitmapAltura.getPixels(pixels,0,w,0,0,w,h);
		bitmapAltura.recycle();
		float[] vertexData=new float[(h+1)*(w+1)*3];
		float vertexVal;
		float alturaScale;
		if(GLRenderer.paisaje!=5) {
			alturaScale=300.0f;
		}else {
			alturaScale=175.0f;
		}
		int index=0;
		float x=0;
		float y=0;
		// x steps 8 per pixel, and a row ends when x reaches w * 8. Only the height slot
		// (index*3+1) reaches alturas, so the x and z stored here serve only that row test.
		for(int i=0;i<pixels.length;i++) {
			vertexData[index*3]=x;
			vertexVal=(Color.red(pixels[i])/255.0f+(Color.green(pixels[i])/255.0f-0.5f)/255.0f)*alturaScale;
			vertexData[index*3+1]=vertexVal;
			vertexData[index*3+2]=y;
			index++;
			x+=8;
			// At a row's end an extra entry repeats that row's first pixel, pixels[i - w + 1],
			// giving w + 1 heights per row.
			if(x>=w*2.0f*4.0f) {
				vertexData[index*3]=x;
				vertexVal=(Color.red(pixels[i-w+1])/255.0f+(Color.green(pixels[i-w+1])/255.0f-0.5f)/255.0f)*alturaScale;
				vertexData[index*3+1]=vertexVal;
				vertexData[index*3+2]=y;
				index++;
				y+=8;
				x=0;

			}

			// Logs the heights for pixels 10001 to 10009.
			if(i>10000&&i<10010) {
				Log.i("alturas",""+vertexData[(index-1)*3+1]);
			}
		}
		// Adds the closing row of w + 1 entries, copying the heights of row 0.
		for(int i=0;i<w+1;i++) {
			vertexData[index*3]=x;
			vertexData[index*3+1]=vertexData[i*3+1];
			vertexData[index*3+2]=y;
			index++;
			x+=8;
		}
		// x2 runs 0..w within each row before z2 advances, so alturas[x][z] holds the height from
		// column x, row z.
		int x2=0;
		int z2=0;
		int w2=w+1;
		for(int r=0;r<vertexData.length;r+=3) {
			alturas[x2][z2]=vertexData[r+1];
			x2++;
			if(x2>=w2) {
				x2=0;
				z2++;
			}
		}
		// A zero at [100][200] is taken as a failed load and the whole method runs again,
		// repeating as long as that cell reads zero.
		if(alturas[100][200]==0) {
			Log.i("ALTURASSS","VALLA NO ME LO EXPERABA");
			createColision();
		}
	}
	/**
	 * Heights on a 4-unit grid spanning a 4096-unit tile. Index 1024 holds the wrapped copy of
	 * index 0, so cell 1023 still has the neighbour at +1 that getAltura reads.
	 */
	static final float[][] alturas=new float[1025][1025];


	/**
	 * Compiles and links the terrain program for the current GLRenderer.paisaje; for paisaje 4 the
	 * choice also depends on Ciudad.nieve. It then looks up only the handles that pair declares.
	 * Failures are logged, not thrown, and execution continues. The draw methods choose textures
	 * from the live paisaje and Ciudad.nieve, so after either changes, init has to run again to
	 * keep the program in step.
	 */
	public static void init() {
		int vertexShader = glCreateShader(GL_VERTEX_SHADER);
		if(vertexShader == 0)
		{
			Log.e("Montañas", "Creating vertexShader");
		}
		if(GLRenderer.paisaje==0) {
			glShaderSource(vertexShader, vertexShaderCode);
		}else if(GLRenderer.paisaje==1){
			glShaderSource(vertexShader, vertexShaderCodeNieve);
		}else if(GLRenderer.paisaje==2){
			glShaderSource(vertexShader, vertexShaderCodeDesierto);
		}else if(GLRenderer.paisaje==3){
			glShaderSource(vertexShader, vertexShaderCodeDesierto);
		}else if(GLRenderer.paisaje==4){
			if(!Ciudad.nieve) {
				glShaderSource(vertexShader, vertexShaderCodeCiudad);
			}else{
				glShaderSource(vertexShader, vertexShaderCodeCiudadNieve);
			}
		}else if(GLRenderer.paisaje==5){
			glShaderSource(vertexShader, vertexShaderCodePlaya);
		}
		glCompileShader(vertexShader);
		// The same one-element array later receives the fragment compile status and the link
		// status.
		final int[] compileStatus = new int[1];
		glGetShaderiv(vertexShader, GL_COMPILE_STATUS, compileStatus, 0);
		if(compileStatus[0] == 0)
		{
			Log.e("Montañas", "Compiling vertexShader");
		}


		int fragmentShader = glCreateShader(GL_FRAGMENT_SHADER);
		if(fragmentShader == 0)
		{
			Log.e("Montañas", "Creating fragmentShader");
		}
		if(GLRenderer.paisaje==0) {
			glShaderSource(fragmentShader, fragmentShaderCode);
		}else if(GLRenderer.paisaje==1){
			glShaderSource(fragmentShader, fragmentShaderCodeNieve);
		}else if(GLRenderer.paisaje==2){
			glShaderSource(fragmentShader, fragmentShaderCodeDesierto);
		}else if(GLRenderer.paisaje==3){
			glShaderSource(fragmentShader, fragmentShaderCodeOeste);
		}else if(GLRenderer.paisaje==4){
			if(!Ciudad.nieve) {
				glShaderSource(fragmentShader, fragmentShaderCodeCiudad);
			}else{
				glShaderSource(fragmentShader, fragmentShaderCodeCiudadNieve);
			}
		}else if(GLRenderer.paisaje==5){
			glShaderSource(fragmentShader, fragmentShaderCodePlaya);
		}
		glCompileShader(fragmentShader);
		glGetShaderiv(fragmentShader, GL_COMPILE_STATUS, compileStatus, 0);
		if(compileStatus[0] == 0)
		{
			Log.e("Montañas", "Compiling fragmentShader");
		}

		program = glCreateProgram();
		if(program == 0)
		{
			Log.e("Montañas", "Creating program");
		}

		glAttachShader(program, vertexShader);
		glAttachShader(program, fragmentShader);
		glLinkProgram(program);
		glGetProgramiv(program, GL_LINK_STATUS, compileStatus, 0);
		if(compileStatus[0] == 0) {
			Log.e("Montañas", "compiling program");
		}

		// A name the linked program lacks returns -1 here, and GL ignores glUniform calls at
		// location -1.
		if(GLRenderer.paisaje==0) {
			viewProjHandle = glGetUniformLocation(program, "viewProj");
			viewProjBiasHandle = glGetUniformLocation(program, "viewProjBias");
			shadowMapHandle = glGetUniformLocation(program, "shadowMap");
			posHandle = glGetAttribLocation(program, "a_pos");
			ALTURAHandle = glGetUniformLocation(program, "ALTURA");
			MONTAÑAHandle = glGetUniformLocation(program, "campo");
			cespedHandle = glGetUniformLocation(program, "cesped");
			tierraHandle = glGetUniformLocation(program, "tierra");
			movHandle = glGetUniformLocation(program, "mov");
			lodHandle = glGetUniformLocation(program, "lod");
			personajeHandle = glGetUniformLocation(program, "personaje");
			aguaHandle = glGetUniformLocation(program, "agua");
			aguaYHandle = glGetUniformLocation(program, "aguaY");
			nieblinaYHandle = glGetUniformLocation(program, "nieblinaY");
		}else if(GLRenderer.paisaje==1){

			viewProjHandle = glGetUniformLocation(program, "viewProj");
			viewProjBiasHandle = glGetUniformLocation(program, "viewProjBias");
			posHandle = glGetAttribLocation(program, "a_pos");
			ALTURAHandle = glGetUniformLocation(program, "ALTURA");
			// MONTAÑAHandle points at the sampler named nieve and cespedHandle at nevado, which is
			// how units 1 and 2 feed those samplers in drawNieveM.
			MONTAÑAHandle = glGetUniformLocation(program, "nieve");
			cespedHandle=  glGetUniformLocation(program, "nevado");
			tierraHandle = glGetUniformLocation(program, "tierra");
			shadowMapHandle = glGetUniformLocation(program, "shadowMap");
			movHandle = glGetUniformLocation(program, "mov");
			lodHandle = glGetUniformLocation(program, "lod");
			personajeHandle = glGetUniformLocation(program, "personaje");
			sombraFuerzaHandle=glGetUniformLocation(program, "sombraFuerza");
		}else if(GLRenderer.paisaje==2){
			viewProjHandle = glGetUniformLocation(program, "viewProj");
			viewProjBiasHandle = glGetUniformLocation(program, "viewProjBias");
			posHandle = glGetAttribLocation(program, "a_pos");
			ALTURAHandle = glGetUniformLocation(program, "ALTURA");
			MONTAÑAHandle = glGetUniformLocation(program, "campo");
			tierraHandle = glGetUniformLocation(program, "tierra");
			shadowMapHandle = glGetUniformLocation(program, "shadowMap");
			movHandle = glGetUniformLocation(program, "mov");
			lodHandle = glGetUniformLocation(program, "lod");
			personajeHandle = glGetUniformLocation(program, "personaje");
			nieblinaYHandle=glGetUniformLocation(program, "nieblinaY");
		}else if(GLRenderer.paisaje==3){
			viewProjHandle = glGetUniformLocation(program, "viewProj");
			viewProjBiasHandle = glGetUniformLocation(program, "viewProjBias");
			posHandle = glGetAttribLocation(program, "a_pos");
			ALTURAHandle = glGetUniformLocation(program, "ALTURA");
			MONTAÑAHandle = glGetUniformLocation(program, "campo");
			cespedHandle = glGetUniformLocation(program, "cesped");
			tierraHandle = glGetUniformLocation(program, "tierra");
			shadowMapHandle = glGetUniformLocation(program, "shadowMap");
			movHandle = glGetUniformLocation(program, "mov");
			lodHandle = glGetUniformLocation(program, "lod");
			personajeHandle = glGetUniformLocation(program, "personaje");
			nieblinaYHandle=glGetUniformLocation(program, "nieblinaY");
		}else if(GLRenderer.paisaje==4){
			viewProjHandle = glGetUniformLocation(program, "viewProj");
			posHandle = glGetAttribLocation(program, "a_pos");
			ALTURAHandle = glGetUniformLocation(program, "ALTURA");
			MONTAÑAHandle = glGetUniformLocation(program, "campo");
			// The snow variant declares no cesped, shadow map or viewProjBias, and draw skips
			// binding them when Ciudad.nieve is set.
			if(!Ciudad.nieve) {
				cespedHandle = glGetUniformLocation(program, "cesped");
				viewProjBiasHandle = glGetUniformLocation(program, "viewProjBias");
				shadowMapHandle = glGetUniformLocation(program, "shadowMap");
			}
			// Both paisaje 4 variants declare this sampler; draw binds CESPED2 to it on unit 5.
			cesped2Handle = glGetUniformLocation(program, "nieve");
			tierraHandle = glGetUniformLocation(program, "tierra");
			movHandle = glGetUniformLocation(program, "mov");
			lodHandle = glGetUniformLocation(program, "lod");
			personajeHandle = glGetUniformLocation(program, "personaje");
			nieblinaYHandle=glGetUniformLocation(program, "nieblinaY");
		}else if(GLRenderer.paisaje==5){
			viewProjHandle = glGetUniformLocation(program, "viewProj");
			viewProjBiasHandle = glGetUniformLocation(program, "viewProjBias");
			shadowMapHandle = glGetUniformLocation(program, "shadowMap");
			posHandle = glGetAttribLocation(program, "a_pos");
			ALTURAHandle = glGetUniformLocation(program, "ALTURA");
			MONTAÑAHandle = glGetUniformLocation(program, "campo");
			tierraHandle = glGetUniformLocation(program, "tierra");
			movHandle = glGetUniformLocation(program, "mov");
			lodHandle = glGetUniformLocation(program, "lod");
			personajeHandle = glGetUniformLocation(program, "personaje");
			aguaHandle = glGetUniformLocation(program, "agua");
			aguaYHandle = glGetUniformLocation(program, "aguaY");
			nieblinaYHandle=glGetUniformLocation(program, "nieblinaY");
			olasHandle=glGetUniformLocation(program,"olas");
			timeHandle=glGetUniformLocation(program,"time");

		}

	}

	/**
	 * Sent as the nieblinaY uniform. nieblinaY caps the distance that counts toward the low fog
	 * and nieblinaY2 scales that fog's strength; drawRefraccion sends zeros instead.
	 */
	static float nieblinaY;
	static float nieblinaY2;
	/**
	 * Draws the main-view terrain, with six rings from vbo[5] inward, each with its own lod and
	 * mov. personaje gets GLRenderer.camara, so distances follow the eye, while mov snaps to
	 * GLRenderer.personaje. Textures go to units 0 to 5 to match the handles init found for this
	 * paisaje, and unit 0 is left active. The attribute array is disabled at the end, but the
	 * buffers stay bound.
	 */
	public static void draw(float[] viewProj) {
		glUseProgram(program);
		glUniformMatrix4fv(viewProjHandle, 1, false, viewProj, 0);
		glUniform3f(personajeHandle, GLRenderer.camara[0], GLRenderer.camara[1], GLRenderer.camara[2]);
		glUniform2f(nieblinaYHandle, nieblinaY, nieblinaY2);
		glEnableVertexAttribArray(posHandle);

		 // ALTURA
		glActiveTexture(GL_TEXTURE0);
		glUniform1i(ALTURAHandle, 0);
		glBindTexture(GL_TEXTURE_2D, Textures.textures[Textures.ALTURA]);

		        // TEXTURAS
		glActiveTexture(GL_TEXTURE1);
		glUniform1i(MONTAÑAHandle, 1);
		glBindTexture(GL_TEXTURE_2D, Textures.textures[Textures.MONTAÑA]);

		// Unit 2 is skipped for paisaje 2 and the snow variant of paisaje 4, whose fragment stages
		// have no cesped sampler. Paisaje 5 binds OLAS there and also sends Water.time for the
		// scroll.
		if(GLRenderer.paisaje!=2&&!(GLRenderer.paisaje==4&&Ciudad.nieve)) {
			if(GLRenderer.paisaje!=5) {
				glActiveTexture(GL_TEXTURE2);
				glUniform1i(cespedHandle, 2);
				glBindTexture(GL_TEXTURE_2D, Textures.textures[Textures.CESPED]);
			}else{
				glActiveTexture(GL_TEXTURE2);
				glUniform1i(olasHandle, 2);
				glBindTexture(GL_TEXTURE_2D, Textures.textures[Textures.OLAS]);
				glUniform1f(timeHandle,Water.time);
			}
		}
		glActiveTexture(GL_TEXTURE3);
		glUniform1i(tierraHandle, 3);
		glBindTexture(GL_TEXTURE_2D, Textures.textures[Textures.ROCA]);

		if(GLRenderer.paisaje!=4||!Ciudad.nieve) {
			// SHADOWMAP
			glActiveTexture(GL_TEXTURE4);
			glUniform1i(shadowMapHandle, 4);
			// Paisaje 0, 3 and 4 read shadow texture 1 with viewProjBias2, and the rest read
			// texture 0 with viewProjBias.
			if(GLRenderer.paisaje == 0 || GLRenderer.paisaje == 3 || GLRenderer.paisaje == 4) {
				glBindTexture(GL_TEXTURE_2D, ShadowMap.texture(1));
				glUniformMatrix4fv(viewProjBiasHandle, 1, false, ShadowMap.viewProjBias2, 0);
			}else {
        		glBindTexture(GL_TEXTURE_2D, ShadowMap.texture(0));
				glUniformMatrix4fv(viewProjBiasHandle, 1, false, ShadowMap.viewProjBias, 0);
        	}
		}

		if(GLRenderer.paisaje==4) {
			glActiveTexture(GL_TEXTURE5);
			glUniform1i(cesped2Handle, 5);
			glBindTexture(GL_TEXTURE_2D, Textures.textures[Textures.CESPED2]);
		}


		glActiveTexture(GL_TEXTURE0);
		// lod (50000, 1, 15, 4): no blending inside 50000 units, with heights sampled at mip 4 and
		// offset by 30/4096 in texture space.
		glUniform4f(lodHandle, 50000.0f, 1.0f, 15.0f, 4.0f);
		if(GLRenderer.paisaje == 0) {
			// agua is (sign, discard threshold, alpha slope). The outer rings use -19 so
			// water-level terrain is kept. The inner rings switch to 0 further down.
			glUniform3f(aguaHandle, 1.0f, -19.0f, 0.25f);
			// aguaY (0, 1) means no height shift and full weight for the distant flattening toward
			// 18.
			glUniform2f(aguaYHandle, 0.0f, 1.0f);
		}else if(GLRenderer.paisaje==5) {
			// For paisaje 5, aguaY.z is where the orilla.x ramp starts along z. repZ 0 gives 0,
			// and repZ 1 gives -8192, so orilla.x is 1 for any z above -7192. repZ -1 gives 8192,
			// so ground below z = 8192 stays at 0, and other values give -15000.
			if (MainActivity.repZ == 0) {
				glUniform3f(aguaYHandle, 0.0f, 1.0f, 0.0f);
			}else if (MainActivity.repZ == 1) {
				glUniform3f(aguaYHandle, 0.0f, 1.0f, -8192.0f);
			}else if (MainActivity.repZ == -1) {
				glUniform3f(aguaYHandle, 0.0f, 1.0f, 8192.0f);
			}else {
				glUniform3f(aguaYHandle, 0.0f, 1.0f, -15000.0f);
			}
			// agua.w of 0 removes the campo term from the atardecerPlaya diffuse, leaving a flat
			// 0.5 before shadows; it applies only off repZ 0 in that variant.
			if (MainActivity.repZ != 0 && MainActivity.atardecerPlaya) {
				glUniform4f(aguaHandle, 1.0f, -19.0f, 0.25f,0.0f);
			}else {
				glUniform4f(aguaHandle, 1.0f, -19.0f, 0.25f,1.0f);
			}
		}

		// Snaps to a multiple of 128 toward zero, because % keeps the dividend's sign: x = 1000
		// gives 896 and x = -200 gives -128. The ring therefore moves in whole 128-unit steps.
		glUniform2f(movHandle, GLRenderer.personaje[0] - GLRenderer.personaje[0] % 128.0f, GLRenderer.personaje[2] - GLRenderer.personaje[2] % 128.0f);
		glBindBuffer(GL_ARRAY_BUFFER, vbo[5]);
		glVertexAttribPointer(posHandle, 4, GL_FLOAT, false, 0, 0);
		glBindBuffer(GL_ELEMENT_ARRAY_BUFFER, ibo[5]);
		glDrawElements(GL_TRIANGLES, order6Length, GL_UNSIGNED_SHORT, 0);

		// lod (3928, 40, 15, 4): this ring blends to its far positions between 3928 and 3968
		// units.
		glUniform4f(lodHandle, 3928.0f, 40.0f, 15.0f, 4.0f);
		glUniform2f(movHandle, GLRenderer.personaje[0] - GLRenderer.personaje[0] % 128.0f, GLRenderer.personaje[2] - GLRenderer.personaje[2] % 128.0f);
		glBindBuffer(GL_ARRAY_BUFFER, vbo[4]);
		glVertexAttribPointer(posHandle, 4, GL_FLOAT, false, 0, 0);
		glBindBuffer(GL_ELEMENT_ARRAY_BUFFER, ibo[4]);
		glDrawElements(GL_TRIANGLES, order5Length, GL_UNSIGNED_SHORT, 0);

		// From this ring inward agua.y is 0, so only terrain at height 18 or above survives the
		// discard.
		if(GLRenderer.paisaje == 0) {
			glUniform3f(aguaHandle, 1.0f, 0.0f, 0.25f);
		}else if(GLRenderer.paisaje==5) {
			if (MainActivity.repZ != 0 && MainActivity.atardecerPlaya) {
				glUniform4f(aguaHandle, 1.0f, 0.0f, 0.25f,0.0f);
			}else {
				glUniform4f(aguaHandle, 1.0f, 0.0f, 0.25f,1.0f);
			}
		}

		// Ring 3 snaps to 64-unit steps, blends from 1944 to 1984 units and samples mip 3; each
		// finer ring below halves both the step and the mip level.
		glUniform4f(lodHandle, 1944.0f, 40.0f, 7.0f, 3.0f);
		glUniform2f(movHandle, Math.round(GLRenderer.personaje[0] - GLRenderer.personaje[0] % 64.0f), Math.round(GLRenderer.personaje[2] - GLRenderer.personaje[2] % 64.0f));
		glBindBuffer(GL_ARRAY_BUFFER, vbo[3]);
		glVertexAttribPointer(posHandle, 4, GL_FLOAT, false, 0, 0);
		glBindBuffer(GL_ELEMENT_ARRAY_BUFFER, ibo[3]);
		glDrawElements(GL_TRIANGLES, order4Length, GL_UNSIGNED_SHORT, 0);

		glUniform4f(lodHandle, 952.0f, 40.0f, 3.0f, 2.0f);
		glUniform2f(movHandle, Math.round(GLRenderer.personaje[0] - GLRenderer.personaje[0] % 32.0f), Math.round(GLRenderer.personaje[2] - GLRenderer.personaje[2] % 32.0f));
		glBindBuffer(GL_ARRAY_BUFFER, vbo[2]);
		glVertexAttribPointer(posHandle, 4, GL_FLOAT, false, 0, 0);
		glBindBuffer(GL_ELEMENT_ARRAY_BUFFER, ibo[2]);
		 glDrawElements(GL_TRIANGLES, order3Length, GL_UNSIGNED_SHORT, 0);

		// Ring 1 blends from 210 to 240 units, at mip 1 with a 2/4096 offset.
		glUniform4f(lodHandle, 210.0f, 30.0f, 1.0f, 1.0f);
		glUniform2f(movHandle, Math.round(GLRenderer.personaje[0] - GLRenderer.personaje[0] % 16.0f), Math.round(GLRenderer.personaje[2] - GLRenderer.personaje[2] % 16.0f));
		glBindBuffer(GL_ARRAY_BUFFER, vbo[1]);
		glVertexAttribPointer(posHandle, 4, GL_FLOAT, false, 0, 0);
		glBindBuffer(GL_ELEMENT_ARRAY_BUFFER, ibo[1]);
		glDrawElements(GL_TRIANGLES, order2Length, GL_UNSIGNED_SHORT, 0);

		// The innermost ring samples mip 0 with no offset, blends from 80 to 120 units, and snaps
		// to 8-unit steps.
		glUniform4f(lodHandle, 80.0f, 40.0f, 0.0f, 0.0f);
		glUniform2f(movHandle, Math.round(GLRenderer.personaje[0] - GLRenderer.personaje[0] % 8.0f), Math.round(GLRenderer.personaje[2] - GLRenderer.personaje[2] % 8.0f));
		glBindBuffer(GL_ARRAY_BUFFER, vbo[0]);
		glVertexAttribPointer(posHandle, 4, GL_FLOAT, false, 0, 0);
		glBindBuffer(GL_ELEMENT_ARRAY_BUFFER, ibo[0]);
		glDrawElements(GL_TRIANGLES, orderLength, GL_UNSIGNED_SHORT, 0);

		// vbo[0] and ibo[0] stay bound after this; the scene methods unbind them before passes
		// that need buffer 0.
		glDisableVertexAttribArray(posHandle);
	}


	/**
	 * Draws terrain for the reflection pass using Rx rings 3, 1 and 0; slot 2 is not drawn here.
	 * Uniform and texture setup follows draw, except that unit 2 and the shadow map are bound for
	 * any paisaje.
	 */
	public static void drawReflexion(float[] viewProj) {
		glUseProgram(program);
		glUniformMatrix4fv(viewProjHandle, 1, false, viewProj, 0);
		glUniform2f(nieblinaYHandle, nieblinaY, nieblinaY2);
		// aguaY.x = -8 lowers every height by 8, and agua.y = -1.5 then keeps only ground whose
		// lowered height is at least 16.5. agua.z = 0.05 makes alpha reach 1 only 20 units above
		// 18.
		if(GLRenderer.paisaje == 0) {
			glUniform3f(aguaHandle, 1.0f, -1.5f, 0.05f);
			glUniform2f(aguaYHandle, -8.0f, 1.0f);
		}else if(GLRenderer.paisaje==5) {
			// Any nonzero repZ shifts the orilla.x ramp by 8192, the value draw uses for repZ -1.
			if (MainActivity.repZ == 0) {
				glUniform3f(aguaYHandle, -8.0f, 1.0f, 0.0f);
			}else {
				glUniform3f(aguaYHandle, -8.0f, 1.0f, 8192.0f);
			}
			if (MainActivity.repZ != 0 && MainActivity.atardecerPlaya) {
				glUniform4f(aguaHandle, 1.0f, -1.5f, 0.05f,0.0f);
			}else {
				glUniform4f(aguaHandle, 1.0f, -1.5f, 0.05f,1.0f);
			}
		}
		glUniform3f(personajeHandle, GLRenderer.camara[0], GLRenderer.camara[1], GLRenderer.camara[2]);


		// BUFFERS
		glEnableVertexAttribArray(posHandle);

		// ALTURA
		glActiveTexture(GL_TEXTURE0);
		glUniform1i(ALTURAHandle, 0);
		glBindTexture(GL_TEXTURE_2D, Textures.textures[Textures.ALTURA]);

		// TEXTURAS
		glActiveTexture(GL_TEXTURE1);
		glUniform1i(MONTAÑAHandle, 1);
		glBindTexture(GL_TEXTURE_2D, Textures.textures[Textures.MONTAÑA]);

		if(GLRenderer.paisaje!=5) {
			glActiveTexture(GL_TEXTURE2);
			glUniform1i(cespedHandle, 2);
			glBindTexture(GL_TEXTURE_2D, Textures.textures[Textures.CESPED]);
		}else{
			glActiveTexture(GL_TEXTURE2);
			glUniform1i(olasHandle, 2);
			glBindTexture(GL_TEXTURE_2D, Textures.textures[Textures.OLAS]);
			glUniform1f(timeHandle,Water.time);
		}

		glActiveTexture(GL_TEXTURE3);
		glUniform1i(tierraHandle, 3);
		glBindTexture(GL_TEXTURE_2D, Textures.textures[Textures.ROCA]);

		// SHADOWMAP
		glActiveTexture(GL_TEXTURE4);
		glUniform1i(shadowMapHandle, 4);
		if(GLRenderer.paisaje == 0) {
            glBindTexture(GL_TEXTURE_2D, ShadowMap.texture(1));
			glUniformMatrix4fv(viewProjBiasHandle, 1, false, ShadowMap.viewProjBias2, 0);
        }else {
            glBindTexture(GL_TEXTURE_2D, ShadowMap.texture(0));
			glUniformMatrix4fv(viewProjBiasHandle, 1, false, ShadowMap.viewProjBias, 0);
        }


		glActiveTexture(GL_TEXTURE0);

		// DRAW
		glUniform4f(lodHandle, 50000.0f, 1.0f, 15.0f, 4.0f);
		glUniform2f(movHandle, Math.round(GLRenderer.personaje[0] - GLRenderer.personaje[0] % 128.0f), Math.round(GLRenderer.personaje[2] - GLRenderer.personaje[2] % 128.0f));
		glBindBuffer(GL_ARRAY_BUFFER, vboRx[3]);
		glVertexAttribPointer(posHandle, 4, GL_FLOAT, false, 0, 0);
		glBindBuffer(GL_ELEMENT_ARRAY_BUFFER, iboRx[3]);
		glDrawElements(GL_TRIANGLES, order4RxLength, GL_UNSIGNED_SHORT, 0);

		// The middle Rx ring blends between 418 and 448 units and samples mip 3.
		glUniform4f(lodHandle, 418.0f, 30.0f, 7.0f, 3.0f);
		glUniform2f(movHandle, Math.round(GLRenderer.personaje[0] - GLRenderer.personaje[0] % 64.0f), Math.round(GLRenderer.personaje[2] - GLRenderer.personaje[2] % 64.0f));
		glBindBuffer(GL_ARRAY_BUFFER, vboRx[1]);
		glVertexAttribPointer(posHandle, 4, GL_FLOAT, false, 0, 0);
		glBindBuffer(GL_ELEMENT_ARRAY_BUFFER, iboRx[1]);
		glDrawElements(GL_TRIANGLES, order2RxLength, GL_UNSIGNED_SHORT, 0);

		glUniform4f(lodHandle, 194.0f, 30.0f, 3.0f, 2.0f);
		glUniform2f(movHandle, Math.round(GLRenderer.personaje[0] - GLRenderer.personaje[0] % 32.0f), Math.round(GLRenderer.personaje[2] - GLRenderer.personaje[2] % 32.0f));
		glBindBuffer(GL_ARRAY_BUFFER, vboRx[0]);
		glVertexAttribPointer(posHandle, 4, GL_FLOAT, false, 0, 0);
		glBindBuffer(GL_ELEMENT_ARRAY_BUFFER, iboRx[0]);
		glDrawElements(GL_TRIANGLES, orderRxLength, GL_UNSIGNED_SHORT, 0);

		glDisableVertexAttribArray(posHandle);
	}
	/**
	 * Draws the terrain seen through the water. agua.x = -1 flips the test, so only ground at
	 * height 20 or less survives, with alpha 0.05 * (18 - height), which is full at -2. The
	 * (50000, 1, 1, 1) lod serves every ring except the innermost, which gets its own.
	 */
	public static void drawRefraccion(float[] viewProj) {
		glUseProgram(program);
		glUniformMatrix4fv(viewProjHandle, 1, false, viewProj, 0);
		if(GLRenderer.paisaje == 0) {
			glUniform3f(aguaHandle, -1.0f, -2.0f, 0.05f);
		}else if(GLRenderer.paisaje==5) {
			if (MainActivity.repZ != 0 && MainActivity.atardecerPlaya) {
				glUniform4f(aguaHandle, -1.0f, -2.0f, 0.05f,0.0f);
			}else {
				glUniform4f(aguaHandle, -1.0f, -2.0f, 0.05f,1.0f);
			}
		}
		// Zeroing nieblinaY removes the low fog term.
		glUniform2f(nieblinaYHandle, 0f, 0f);

		glUniform3f(personajeHandle, GLRenderer.camara[0], GLRenderer.camara[1], GLRenderer.camara[2]);

		// BUFFERS
		glEnableVertexAttribArray(posHandle);

		// ALTURA
		glActiveTexture(GL_TEXTURE0);
		glUniform1i(ALTURAHandle, 0);
		glBindTexture(GL_TEXTURE_2D, Textures.textures[Textures.ALTURA]);

		// TEXTURAS
		glActiveTexture(GL_TEXTURE1);
		glUniform1i(MONTAÑAHandle, 1);
		glBindTexture(GL_TEXTURE_2D, Textures.textures[Textures.MONTAÑA]);

		if(GLRenderer.paisaje!=5) {
			glActiveTexture(GL_TEXTURE2);
			glUniform1i(cespedHandle, 2);
			glBindTexture(GL_TEXTURE_2D, Textures.textures[Textures.CESPED]);
		}else{
			glActiveTexture(GL_TEXTURE2);
			glUniform1i(olasHandle, 2);
			glBindTexture(GL_TEXTURE_2D, Textures.textures[Textures.OLAS]);
			glUniform1f(timeHandle,Water.time);
		}

		glActiveTexture(GL_TEXTURE3);
		glUniform1i(tierraHandle, 3);
		glBindTexture(GL_TEXTURE_2D, Textures.textures[Textures.ROCA]);

		// SHADOWMAP
		glActiveTexture(GL_TEXTURE4);
		glUniform1i(shadowMapHandle, 4);
		if(GLRenderer.paisaje == 0) {
            glBindTexture(GL_TEXTURE_2D, ShadowMap.texture(1));
			glUniformMatrix4fv(viewProjBiasHandle, 1, false, ShadowMap.viewProjBias2, 0);
        }else {
            glBindTexture(GL_TEXTURE_2D, ShadowMap.texture(0));
			glUniformMatrix4fv(viewProjBiasHandle, 1, false, ShadowMap.viewProjBias, 0);
        }


		glActiveTexture(GL_TEXTURE0);

		// DRAW
		glUniform4f(lodHandle, 50000.0f, 1.0f,1.0f,1.0f);
		if(GLRenderer.paisaje == 0) {
			glUniform2f(aguaYHandle, 0.0f, 0.0f);
		}else if(GLRenderer.paisaje==5) {
			if (MainActivity.repZ == 0) {
				glUniform3f(aguaYHandle, 0.0f, 0.0f, 0.0f);
			}else {
				glUniform3f(aguaYHandle, 0.0f, 0.0f, 8192.0f);
			}
		}
		// This second aguaY upload is the one the rings receive, since the first one is replaced
		// before any draw call.
		if(GLRenderer.paisaje == 0) {
			glUniform2f(aguaYHandle, 0.0f, 1.0f);
		}else if(GLRenderer.paisaje==5) {
			if (MainActivity.repZ == 0) {
				glUniform3f(aguaYHandle, 0.0f, 1.0f, 0.0f);
			}else {
				glUniform3f(aguaYHandle, 0.0f, 1.0f, 8192.0f);
			}
		}
		// With Water.REFRACCION at 2, larger rings are added: ring 3 always, and ring 4 only for
		// paisaje 0 with the camera above 300.
		if(Water.REFRACCION==2){
			if(GLRenderer.paisaje == 0&&GLRenderer.camara[1]>300.0f){
				glUniform2f(movHandle, Math.round(GLRenderer.personaje[0] - GLRenderer.personaje[0] % 64.0f), Math.round(GLRenderer.personaje[2] - GLRenderer.personaje[2] % 64.0f));
				glBindBuffer(GL_ARRAY_BUFFER, vbo[4]);
				glVertexAttribPointer(posHandle, 4, GL_FLOAT, false, 0, 0);
				glBindBuffer(GL_ELEMENT_ARRAY_BUFFER, ibo[4]);
				glDrawElements(GL_TRIANGLES, order5Length, GL_UNSIGNED_SHORT, 0);
			}
			glUniform2f(movHandle, Math.round(GLRenderer.personaje[0] - GLRenderer.personaje[0] % 32.0f), Math.round(GLRenderer.personaje[2] - GLRenderer.personaje[2] % 32.0f));
			glBindBuffer(GL_ARRAY_BUFFER, vbo[3]);
			glVertexAttribPointer(posHandle, 4, GL_FLOAT, false, 0, 0);
			glBindBuffer(GL_ELEMENT_ARRAY_BUFFER, ibo[3]);
			glDrawElements(GL_TRIANGLES, order4Length, GL_UNSIGNED_SHORT, 0);
		}

		// Rings 2 and 1 both snap to 16-unit steps here and share the no-blend, mip 1 lod set
		// above.
		glUniform2f(movHandle, Math.round(GLRenderer.personaje[0] - GLRenderer.personaje[0] % 16.0f), Math.round(GLRenderer.personaje[2] - GLRenderer.personaje[2] % 16.0f));
		glBindBuffer(GL_ARRAY_BUFFER, vbo[2]);
		glVertexAttribPointer(posHandle, 4, GL_FLOAT, false, 0, 0);
		glBindBuffer(GL_ELEMENT_ARRAY_BUFFER, ibo[2]);
		glDrawElements(GL_TRIANGLES, order3Length, GL_UNSIGNED_SHORT, 0);

		glUniform2f(movHandle, Math.round(GLRenderer.personaje[0] - GLRenderer.personaje[0] % 16.0f), Math.round(GLRenderer.personaje[2] - GLRenderer.personaje[2] % 16.0f));
		glBindBuffer(GL_ARRAY_BUFFER, vbo[1]);
		glVertexAttribPointer(posHandle, 4, GL_FLOAT, false, 0, 0);
		glBindBuffer(GL_ELEMENT_ARRAY_BUFFER, ibo[1]);
		glDrawElements(GL_TRIANGLES, order2Length, GL_UNSIGNED_SHORT, 0);

		glUniform4f(lodHandle, 80.0f, 40.0f, 0.0f, 0.0f);
		glUniform2f(movHandle, Math.round(GLRenderer.personaje[0] - GLRenderer.personaje[0] % 8.0f), Math.round(GLRenderer.personaje[2] - GLRenderer.personaje[2] % 8.0f));
		glBindBuffer(GL_ARRAY_BUFFER, vbo[0]);
		glVertexAttribPointer(posHandle, 4, GL_FLOAT, false, 0, 0);
		glBindBuffer(GL_ELEMENT_ARRAY_BUFFER, ibo[0]);
		glDrawElements(GL_TRIANGLES, orderLength, GL_UNSIGNED_SHORT, 0);

		glDisableVertexAttribArray(posHandle);
	}

//Draw

	public static void drawCampo(float[] trailMatrix,float[] viewProj,float[] viewProjSky,float[] viewProjSprite){
		// CIELO
		Sol.drawCielo(viewProjSky);
		// Paisaje 0 frame: Sol.drawCielo, Sol.drawSol with blending, Water.drawWater with depth
		// testing, Nubes and the first light pass when the camera is low, terrain, Arbustos and
		// Nubes when the camera is high, then Avion, its blended trails and the sprites with depth
		// writes off, the closing light pass and Circuitos in modo 0.
		glEnable(GL_BLEND);
		Sol.drawSol(viewProjSky);
		glDisable(GL_BLEND);
		glEnable(GL_DEPTH_TEST);
		Water.drawWater(viewProj);
		// Clouds go behind the terrain when the camera is at or below 310 and over it when above.
		// The check after the terrain handles the upper case.
		if (GLRenderer.camara[1] <= 310.0f){
			glEnable(GL_BLEND);
			glDisable(GL_DEPTH_TEST);
			Nubes.draw2(Mando.projection,0);
			Sol.drawLuz(viewProjSky,true);
			glDisable(GL_BLEND);
			glEnable(GL_DEPTH_TEST);
		}

		// TIERRA
		glEnable(GL_CULL_FACE);
		draw(viewProj);
		// Blending turns on and culling off for Arbustos, which are drawn with alpha-to-coverage
		// only in paisaje 0.
		glEnable(GL_BLEND);
		glDisable(GL_CULL_FACE);

		if(GLRenderer.paisaje==0) {
			glEnable(GL_SAMPLE_ALPHA_TO_COVERAGE);
			Arbustos.draw(viewProj);
			glDisable(GL_SAMPLE_ALPHA_TO_COVERAGE);
		}
		glDisable(GL_BLEND);
		glEnable(GL_CULL_FACE);
		if (GLRenderer.camara[1] > 310.0f){
			glEnable(GL_BLEND);
			glDisable(GL_DEPTH_TEST);
			glDisable(GL_DEPTH_TEST);
			glDisable(GL_CULL_FACE);
			Nubes.draw2(Mando.projection,0);
			glDisable(GL_BLEND);
			glEnable(GL_DEPTH_TEST);
			glEnable(GL_CULL_FACE);
		}


		// AVION
		Avion.draw(1.0f,0.25f,1.0f);

		// Trazado de hélice
		glEnable(GL_BLEND);
		glDisable(GL_CULL_FACE);
		// Depth writes stay off until the end, so trails and sprites do not occlude one another.
		glDepthMask(false);
		glEnable(GL_CULL_FACE);
		Avion.drawHelice(1.0f,0.25f,1.0f,true);

		glDisable(GL_CULL_FACE);

		// SPLASH
        if(Splash.hit){
            Splash.draw(viewProj,viewProjSprite);
        }

		TrazadoSplash.draw(viewProj,trailMatrix,viewProjSprite);

		if(Avion.explosion) {
			Explosion.draw(viewProj,viewProjSprite);
		}
		// Buffers are unbound before the closing light pass, which runs with depth testing off.
		glBindBuffer(GL_ARRAY_BUFFER, 0);
		glBindBuffer(GL_ELEMENT_ARRAY_BUFFER, 0);
		glDisable(GL_DEPTH_TEST);
		Sol.drawLuz(viewProjSky,false);

        // CIRCUITOS
		if(MainActivity.modo==0) {
			// Circuitos test depth against the scene, but with depth writes still off they leave
			// the depth buffer unchanged.
			glEnable(GL_DEPTH_TEST);
			Circuitos.draw(viewProj);
			glDisable(GL_DEPTH_TEST);
		}
		// Restores the depth writes turned off before the propeller pass; a depth glClear honors
		// this mask, so the next frame needs it back on.
		glDepthMask(true);

	}

	public static void drawPlaya(float[] trailMatrix,float[] viewProj,float[] viewProjSky,float[] viewProjSprite){
		// CIELO
		Sol.drawCielo(viewProjSky);
		// Paisaje 5 frame. Water.drawMar runs only for repZ 0 or below, the terrain for repZ -1
		// and above, and the Trazado pass for repZ 0 and above.
		glEnable(GL_BLEND);
		Sol.drawSol(viewProjSky);
		glDisable(GL_BLEND);
		glEnable(GL_DEPTH_TEST);
		// MAR
		if(MainActivity.repZ<=0) Water.drawMar(viewProj);
		// With atardecerPlaya, the first light pass runs before the terrain with culling and depth
		// testing off, so the terrain drawn next covers it.
		if(MainActivity.atardecerPlaya) {
			glDisable(GL_CULL_FACE);
			glDisable(GL_DEPTH_TEST);
			// GL_SRC_ALPHA and GL_ONE give additive glow for the sunset light. The function is
			// restored to standard alpha afterward.
			glBlendFunc(GL_SRC_ALPHA, GL_ONE);
			glEnable(GL_BLEND);
			glBindBuffer(GL_ARRAY_BUFFER, 0);
			glBindBuffer(GL_ELEMENT_ARRAY_BUFFER, 0);
			Sol.drawLuz(viewProjSky, true);
			glDisable(GL_BLEND);
			glBlendFunc(GL_SRC_ALPHA, GL_ONE_MINUS_SRC_ALPHA);
			glEnable(GL_DEPTH_TEST);
		}
		// TIERRA
		glEnable(GL_CULL_FACE);
		// Terrain is followed by Trazado with depth testing off, so the trail lies over the ground
		// regardless of depth.
		if(MainActivity.repZ>=-1)draw(viewProj);
		glDisable(GL_DEPTH_TEST);
		glBindBuffer(GL_ARRAY_BUFFER, 0);
		glBindBuffer(GL_ELEMENT_ARRAY_BUFFER, 0);
		// Trazado de arena
		if(MainActivity.repZ>=0)Trazado.draw(viewProj);
		glEnable(GL_DEPTH_TEST);
		glDisable(GL_CULL_FACE);
		glDisable(GL_BLEND);
		// AVION
		glEnable(GL_CULL_FACE);
		Avion.draw(1.0f,0.25f,1.0f);

		glDisable(GL_CULL_FACE);
		// Trazado de hélice
		glEnable(GL_BLEND);
		glDepthMask(false);
		glEnable(GL_CULL_FACE);
		Avion.drawHelice(1.0f,0.25f,1.0f,true);
		glDisable(GL_CULL_FACE);

		if(Splash.hit) Splash.draw(viewProj,viewProjSprite);

		TrazadoSplash.draw(viewProj,trailMatrix,viewProjSprite);
		if(Avion.explosion) Explosion.draw(viewProj,viewProjSprite);

		glBindBuffer(GL_ARRAY_BUFFER, 0);
		glBindBuffer(GL_ELEMENT_ARRAY_BUFFER, 0);
		glDisable(GL_DEPTH_TEST);
		if(!MainActivity.atardecerPlaya) {
			Sol.drawLuz(viewProjSky, false);
		}else{
			// With atardecerPlaya the closing light pass is additive too, and standard alpha
			// blending is restored afterward.
			glBlendFunc(GL_SRC_ALPHA, GL_ONE);
			Sol.drawLuz(viewProjSky, false);
			glBlendFunc(GL_SRC_ALPHA, GL_ONE_MINUS_SRC_ALPHA);
		}

		// CIRCUITOS
		if(MainActivity.modo==0) {
			glEnable(GL_DEPTH_TEST);
			Circuitos.draw(viewProj);
			glDisable(GL_DEPTH_TEST);
		}
		glDepthMask(true);
	}

	public static void drawCampoReflexion(float[] mirrorMatrix, float[] viewProj,float[] viewProjSky) {

		// CIELO
		Sol.drawCieloL(viewProjSky);

		// NUBES
		glEnable(GL_BLEND);
		// Reflection frame: Sol.drawCieloL, Nubes variant 1 with blending and no culling, terrain
		// through drawReflexion, then Avion while its collision y is under 310.
		glDisable(GL_CULL_FACE);
		Nubes.draw2(Mando.projection,1);
		glDisable(GL_BLEND);
		glEnable(GL_DEPTH_TEST);
		glEnable(GL_CULL_FACE);

		// TIERRA
		drawReflexion(viewProj);

		// AVION
		if(Avion.colision.y < 310.0f) {
			// Mirror passes give Avion 0 as the third argument, where the main view gives 1.
			Avion.draw(1.0f,0.25f,0.0f);
			Avion.drawHelice(1.0f,0.25f,0.0f,false);
		}

		// Leaves blending on and depth testing and culling off for whatever the caller draws next.
		glEnable(GL_BLEND);
		glDisable(GL_DEPTH_TEST);
		glDisable(GL_CULL_FACE);
		glBindBuffer(GL_ARRAY_BUFFER, 0);
		glBindBuffer(GL_ELEMENT_ARRAY_BUFFER, 0);
	}

	public static void drawPlayaReflexion(float[] mirrorMatrix, float[] viewProj,float[] viewProjSky) {
		// CIELO
		Sol.drawCieloL(viewProjSky);

		// TIERRA
		glEnable(GL_DEPTH_TEST);
		glEnable(GL_CULL_FACE);
		// Paisaje 5 reflects terrain only when repZ is 0.
		if(MainActivity.repZ == 0)drawReflexion(viewProj);

		// AVION
		if(Avion.colision.y < 310.0f) {
			Avion.draw(1.0f,0.25f,0.0f);
			Avion.drawHelice(1.0f,0.25f,0.0f,false);
		}

		glEnable(GL_BLEND);
		glDisable(GL_DEPTH_TEST);
		glDisable(GL_CULL_FACE);
		glBindBuffer(GL_ARRAY_BUFFER, 0);
		glBindBuffer(GL_ELEMENT_ARRAY_BUFFER, 0);
	}

	public static void drawCampoRefraccion(float[] viewProjSky, float[] viewProj, float[] carMatProj) {
		// Refraction frame: depth testing on, no blending, culling on, then terrain and Avion
		// below the water.
		glEnable(GL_DEPTH_TEST);
		glDisable(GL_BLEND);
		glEnable(GL_CULL_FACE);

		// TIERRA
		if(GLRenderer.paisaje == 5&&!MainActivity.atardecerPlaya) {
			// The paisaje 5 terrain without atardecerPlaya comes from MontanasMarino rather than
			// this program.
			MontanasMarino.drawRefraccion(viewProj);
		}else{
			drawRefraccion(viewProj);
		}
        // AVION
		if(Avion.colision.y < 50.0f) {
			// Avion shows through the water only while its collision y is under 50, drawn with -1
			// as the first argument.
			Avion.draw(-1.0f,0.05f,0.0f);
			Avion.drawHelice(-1.0f,0.25f,0.0f,false);
		}

		glEnable(GL_BLEND);
		glDisable(GL_DEPTH_TEST);
		glDisable(GL_CULL_FACE);
		glBindBuffer(GL_ARRAY_BUFFER, 0);
		glBindBuffer(GL_ELEMENT_ARRAY_BUFFER, 0);
	}

//---------------------------------------------Nieve Montañas----------------------------------------------------
	public static void drawNieveM(float[] viewProj) {
		// Terrain for paisaje 1, drawing rings 3 down to 0 only. The NIEVE texture goes to unit 2
		// for the nevado sampler, and the shadow map uses texture 1.
		glUseProgram(program);
		glUniformMatrix4fv(viewProjHandle, 1, false, viewProj, 0);
		glUniformMatrix4fv(viewProjBiasHandle, 1, false, ShadowMap.viewProjBias, 0);
		glUniform3f(personajeHandle, GLRenderer.camara[0], GLRenderer.camara[1], GLRenderer.camara[2]);
		glUniform1f(sombraFuerzaHandle, sombraFuerza);
		glEnableVertexAttribArray(posHandle);

		glActiveTexture(GL_TEXTURE0);
		glUniform1i(ALTURAHandle, 0);
		glBindTexture(GL_TEXTURE_2D,Textures.textures[Textures.ALTURA]);

		glActiveTexture(GL_TEXTURE1);
		glUniform1i(MONTAÑAHandle, 1);
		glBindTexture(GL_TEXTURE_2D, Textures.textures[Textures.MONTAÑA]);

		glActiveTexture(GL_TEXTURE2);
		glUniform1i(cespedHandle, 2);
		glBindTexture(GL_TEXTURE_2D, Textures.textures[Textures.NIEVE]);

		glActiveTexture(GL_TEXTURE3);
		glUniform1i(tierraHandle, 3);
		glBindTexture(GL_TEXTURE_2D, Textures.textures[Textures.ROCA]);

		// SM
		glActiveTexture(GL_TEXTURE4);
		glUniform1i(shadowMapHandle, 4);
		glBindTexture(GL_TEXTURE_2D, ShadowMap.texture(1));


		glActiveTexture(GL_TEXTURE0);
		// lod (50000, 1, 3, 2): the outer ring here never blends and samples mip 2.
		glUniform4f(lodHandle, 50000.0f, 1.0f, 3.0f, 2.0f);
		glUniform2f(movHandle, Math.round(GLRenderer.personaje[0] - GLRenderer.personaje[0] % 64.0f), Math.round(GLRenderer.personaje[2] - GLRenderer.personaje[2] % 64.0f));
		glBindBuffer(GL_ARRAY_BUFFER, vbo[3]);
		glVertexAttribPointer(posHandle, 4, GL_FLOAT, false, 0, 0);
		glBindBuffer(GL_ELEMENT_ARRAY_BUFFER, ibo[3]);
		glDrawElements(GL_TRIANGLES, order4Length, GL_UNSIGNED_SHORT, 0);

		glUniform4f(lodHandle, 952.0f, 40.0f, 3.0f, 2.0f);
		glUniform2f(movHandle, Math.round(GLRenderer.personaje[0] - GLRenderer.personaje[0] % 32.0f), Math.round(GLRenderer.personaje[2] - GLRenderer.personaje[2] % 32.0f));
		glBindBuffer(GL_ARRAY_BUFFER, vbo[2]);
		glVertexAttribPointer(posHandle, 4, GL_FLOAT, false, 0, 0);
		glBindBuffer(GL_ELEMENT_ARRAY_BUFFER, ibo[2]);
		glDrawElements(GL_TRIANGLES, order3Length, GL_UNSIGNED_SHORT, 0);

		glUniform4f(lodHandle, 210.0f, 30.0f, 1.0f, 1.0f);
		glUniform2f(movHandle, Math.round(GLRenderer.personaje[0] - GLRenderer.personaje[0] % 16.0f), Math.round(GLRenderer.personaje[2] - GLRenderer.personaje[2] % 16.0f));
		glBindBuffer(GL_ARRAY_BUFFER, vbo[1]);
		glVertexAttribPointer(posHandle, 4, GL_FLOAT, false, 0, 0);
		glBindBuffer(GL_ELEMENT_ARRAY_BUFFER, ibo[1]);
		glDrawElements(GL_TRIANGLES, order2Length, GL_UNSIGNED_SHORT, 0);

		glUniform4f(lodHandle, 80.0f, 40.0f, 0.0f, 0.0f);
		glUniform2f(movHandle, Math.round(GLRenderer.personaje[0] - GLRenderer.personaje[0] % 8.0f), Math.round(GLRenderer.personaje[2] - GLRenderer.personaje[2] % 8.0f));
		glBindBuffer(GL_ARRAY_BUFFER, vbo[0]);
		glVertexAttribPointer(posHandle, 4, GL_FLOAT, false, 0, 0);
		glBindBuffer(GL_ELEMENT_ARRAY_BUFFER, ibo[0]);
		glDrawElements(GL_TRIANGLES, orderLength, GL_UNSIGNED_SHORT, 0);

		glDisableVertexAttribArray(posHandle);
	}

	/**
	 * Depth writes are off from the circuits to the explosion for the transparent passes.
	 */
	public static void drawNieve(float[] trailMatrix,float[] viewProj,float[] palotes,float[] palotesNorm,float[] viewProjSprite) {
		// TIERRA
		glEnable(GL_DEPTH_TEST);
		glEnable(GL_CULL_FACE);
		drawNieveM(viewProj);
		// Trazado draws with depth testing off, straight over the terrain, before Avion and
		// Arbustos.
		glDisable(GL_DEPTH_TEST);
		glBindBuffer(GL_ARRAY_BUFFER, 0);
		glBindBuffer(GL_ELEMENT_ARRAY_BUFFER, 0);

		// Trazado de nieve
		Trazado.draw(viewProj);

		glEnable(GL_DEPTH_TEST);

		// AVION
		Avion.drawNieve();

		// ARBOLES
		glEnable(GL_BLEND);
		glEnable(GL_SAMPLE_ALPHA_TO_COVERAGE);
		Arbustos.draw(viewProj);
		glDisable(GL_SAMPLE_ALPHA_TO_COVERAGE);
		glDisable(GL_CULL_FACE);

		//Circuitos
		glDepthMask(false);
		// Circuitos draw with depth writes off, after Arbustos, in modo 0 only.
		if(MainActivity.modo==0) {
			glBindBuffer(GL_ARRAY_BUFFER, 0);
			glBindBuffer(GL_ELEMENT_ARRAY_BUFFER, 0);
			Circuitos.draw(viewProj);
		}

		// Heli
		glEnable(GL_CULL_FACE);
		Avion.drawHeliceNieve();
		glDisable(GL_CULL_FACE);
		// Nieve.draw follows the propeller with depth writes still off, so its particles do not
		// occlude the splash and explosion sprites drawn after them.
		Nieve.draw(palotes,palotesNorm);

		if(Splash.hit){
			Splash.draw(viewProj,viewProjSprite);
		}

		TrazadoSplash.draw(viewProj,trailMatrix,viewProjSprite);
		if(Avion.explosion) Explosion.draw(viewProj,viewProjSprite);

		glDepthMask(true);

		glBindBuffer(GL_ARRAY_BUFFER, 0);
		glBindBuffer(GL_ELEMENT_ARRAY_BUFFER, 0);
		glDisable(GL_DEPTH_TEST);
	}

	public static void drawDesierto(float[] trailMatrix,float[] viewProj, float[] viewProjSky,float[] viewProjSprite) {

		// CIELO
		Sol.drawCielo(viewProjSky);
		// Paisaje 2 frame: sky and sun, terrain, Trazado over it with depth off, Avion with
		// culling off, the blended propeller and sprites with depth writes off, then the light
		// pass last. It draws no Nubes and no Circuitos.
		glEnable(GL_BLEND);
		Sol.drawSol(viewProjSky);
		glDisable(GL_BLEND);
		glEnable(GL_DEPTH_TEST);

		glEnable(GL_CULL_FACE);
		draw(viewProj);
		glDisable(GL_DEPTH_TEST);
		glBindBuffer(GL_ARRAY_BUFFER, 0);
		glBindBuffer(GL_ELEMENT_ARRAY_BUFFER, 0);

		// Trazado de arena
		Trazado.draw(viewProj);
		glEnable(GL_DEPTH_TEST);

		// AVION
		glDisable(GL_CULL_FACE);
		Avion.draw(1.0f,0.25f,1.0f);
		glDisable(GL_CULL_FACE);

		// Trazado de hélice
		glEnable(GL_BLEND);
		glDepthMask(false);
		glEnable(GL_CULL_FACE);
		Avion.drawHelice(1.0f,0.25f,1.0f,true);
		glDisable(GL_CULL_FACE);

		if(Splash.hit) Splash.draw(viewProj,viewProjSprite);
		TrazadoSplash.draw(viewProj,trailMatrix,viewProjSprite);
		if(Avion.explosion) Explosion.draw(viewProj,viewProjSprite);
		glDepthMask(true);

		glBindBuffer(GL_ARRAY_BUFFER, 0);
		glBindBuffer(GL_ELEMENT_ARRAY_BUFFER, 0);
		glDisable(GL_DEPTH_TEST);
		// CIELO
		Sol.drawLuz(viewProjSky,false);


	}

	public static void drawOeste(float[] trailMatrix,float[] viewProj, float[] viewProjSky,float[] viewProjSprite) {
		// CIELO
		Sol.drawCielo(viewProjSky);
		// Paisaje 3 follows the paisaje 0 order, but Trazado and Arbustos come after the terrain.
		// Both light passes are additive, and no water is drawn.
		glEnable(GL_BLEND);
		Sol.drawSol(viewProjSky);
		glDisable(GL_BLEND);
		glEnable(GL_DEPTH_TEST);
		if (GLRenderer.camara[1] <= 310.0f){
			glEnable(GL_BLEND);
			glDisable(GL_DEPTH_TEST);
			Nubes.draw2(Mando.projection,0);
			glBlendFunc(GL_SRC_ALPHA, GL_ONE);
			Sol.drawLuz(viewProjSky,true);
			glBlendFunc(GL_SRC_ALPHA, GL_ONE_MINUS_SRC_ALPHA);
			glDisable(GL_BLEND);
			glEnable(GL_DEPTH_TEST);
		}

		// TIERRA
		glEnable(GL_CULL_FACE);
		draw(viewProj);
		glDisable(GL_DEPTH_TEST);
		glBindBuffer(GL_ARRAY_BUFFER, 0);
		glBindBuffer(GL_ELEMENT_ARRAY_BUFFER, 0);

		// Trazado de arena
		Trazado.draw(viewProj);
		glEnable(GL_DEPTH_TEST);
		glEnable(GL_BLEND);
		glDisable(GL_CULL_FACE);

		glEnable(GL_SAMPLE_ALPHA_TO_COVERAGE);
		Arbustos.draw(viewProj);
		glDisable(GL_SAMPLE_ALPHA_TO_COVERAGE);

		// NUBES
		glDisable(GL_BLEND);
		glEnable(GL_CULL_FACE);
		if (GLRenderer.camara[1] > 310.0f){
			glEnable(GL_BLEND);
			glDisable(GL_DEPTH_TEST);
			glDisable(GL_CULL_FACE);
			Nubes.draw2(Mando.projection,0);
			glDisable(GL_BLEND);
			glEnable(GL_DEPTH_TEST);
			glEnable(GL_CULL_FACE);
		}

		// AVION
		Avion.draw(1.0f,0.25f,1.0f);
		glDisable(GL_CULL_FACE);

		// Trazado de hélice
		glEnable(GL_BLEND);
		glDepthMask(false);
		glEnable(GL_CULL_FACE);
		Avion.drawHelice(1.0f,0.25f,1.0f,true);
		glDisable(GL_CULL_FACE);

		TrazadoSplash.draw(viewProj,trailMatrix,viewProjSprite);

		if(Avion.explosion)  Explosion.draw(viewProj,viewProjSprite);
		glBindBuffer(GL_ARRAY_BUFFER, 0);
		glBindBuffer(GL_ELEMENT_ARRAY_BUFFER, 0);
		glDisable(GL_DEPTH_TEST);
		// CIELO
		glBlendFunc(GL_SRC_ALPHA, GL_ONE);
		Sol.drawLuz(viewProjSky,false);
		glBlendFunc(GL_SRC_ALPHA, GL_ONE_MINUS_SRC_ALPHA);
		// CIRCUITOS
		if(MainActivity.modo==0) {
			glEnable(GL_DEPTH_TEST);
			Circuitos.draw(viewProj);
			glDisable(GL_DEPTH_TEST);
		}
		glDepthMask(true);
	}

	public static void drawCampoCubeMap(float[] viewProj, float[] viewProjSky, float[] adaptMatrix, int pass) {

		// SOL Y CIELO
		if(pass!=3)Sol.drawCieloL(viewProjSky);

		// NUBES
		if (GLRenderer.camara[1] <= 310.0f&&pass!=3){
			// Pass 3 skips both Sol.drawCieloL and the low Nubes.
			glEnable(GL_BLEND);
			Nubes.draw(viewProj, adaptMatrix, false,0.85f,0.85f,0.85f);
			glDisable(GL_BLEND);
		}

		// TIERRA
		glEnable(GL_DEPTH_TEST);
		glEnable(GL_CULL_FACE);
		// In pass 2 the terrain is skipped once personaje reaches height 300.
		if(GLRenderer.personaje[1]<300.0f||pass!=2) drawCubeMap(viewProj,pass);
		glDisable(GL_CULL_FACE);
		glDisable(GL_DEPTH_TEST);

		// NUBES ENCIMA
		if(GLRenderer.camara[1] > 310.0f&&(GLRenderer.camara[1]<450.0f||pass!=2)){
			// In pass 2 the upper Nubes are skipped once the camera reaches 450.
			glEnable(GL_BLEND);
			Nubes.draw(viewProj, adaptMatrix, false,0.85f,0.85f,0.85f);
			glDisable(GL_BLEND);

		}
	}

	public static void drawNieveCubeMap(float[] viewProj, float[] viewProjSky, float[] adaptMatrix, int pass) {
		// TIERRA
		if(GLRenderer.personaje[1]<300.0f||pass!=2) drawCubeMap(viewProj,pass);
	}

	public static void drawOesteCubeMap(float[] viewProj, float[] viewProjSky, float[] adaptMatrix, int pass) {
		// SOL Y CIELO
		if(pass!=3)Sol.drawCieloL(viewProjSky);

		// NUBES
		if (GLRenderer.camara[1] <= 310.0f&&pass!=3){
			glEnable(GL_BLEND);
			// Same structure as the paisaje 0 cube map, with Nubes tinted (1, 0.65, 0.3).
			Nubes.draw(viewProj, adaptMatrix, false,1.0f,0.65f,0.3f);
			glDisable(GL_BLEND);
		}

		// TIERRA
		glEnable(GL_DEPTH_TEST);
		glEnable(GL_CULL_FACE);
		if(GLRenderer.personaje[1]<300.0f||pass!=2) drawCubeMap(viewProj,pass);

		glDisable(GL_CULL_FACE);
		glDisable(GL_DEPTH_TEST);

		// NUBES
		if (GLRenderer.camara[1] > 310.0f&&(GLRenderer.camara[1]<450.0f||pass!=2)){
			glEnable(GL_BLEND);
			Nubes.draw(viewProj, adaptMatrix, false,1.0f,0.65f,0.3f);
			glDisable(GL_BLEND);
		}
	}

	public static void drawCiudad(float[] trailMatrix,float[] viewProj,float[] viewProjSky,float[] palotes,float[] palotesNorm,float[] viewProjSprite){
		// CIELO

		if(!Ciudad.nieve) {
			// Sky, sun and Nubes are drawn only when Ciudad.nieve is off.
			Sol.drawCielo(viewProjSky);
			glEnable(GL_BLEND);
			Sol.drawSol(viewProjSky);
			glDisable(GL_BLEND);
		}
		glEnable(GL_DEPTH_TEST);

		if (GLRenderer.camara[1] <= 310.0f&&!Ciudad.nieve){
			glEnable(GL_BLEND);
			glDisable(GL_DEPTH_TEST);
			Nubes.draw2(Mando.projection,0);
			glDisable(GL_BLEND);
			glEnable(GL_DEPTH_TEST);
		}

		glEnable(GL_CULL_FACE);
		glEnable(GL_DEPTH_TEST);
        // TIERRA
		glActiveTexture(GL_TEXTURE0);
		draw(viewProj);
		glBindBuffer(GL_ARRAY_BUFFER, 0);
		glBindBuffer(GL_ELEMENT_ARRAY_BUFFER, 0);

        // CIUDAD
		if(Ciudad.estoy&&Ciudad.estoy2!=-1){
			// Inside a city (Ciudad.estoy with estoy2 not -1) only that city draws; otherwise
			// every entry of GLRenderer.ciudades does.
			GLRenderer.ciudades[Ciudad.estoy2].draw(viewProj);
		}else {
			for (int i = 0; i < GLRenderer.ciudades.length; i++) {
				GLRenderer.ciudades[i].draw(viewProj);
			}
		}

		if(Coche.dibujar){
			// Cars draw in batches: each enable call sets up one part type, then every car draws
			// that part. disableRuedas comes only after the number plates and, with snow, the
			// wipers.
			Coche.enableCoche();
			for (int i = 0; i < GLRenderer.coches.length; i++) {
				GLRenderer.coches[i].drawCoche();
			}
			Coche.disableCoche();
			Coche.enableRuedas();
			for (int i = 0; i < GLRenderer.coches.length; i++) {
				GLRenderer.coches[i].drawRuedas();
			}
			Coche.enableMatricula();
			for (int i = 0; i < GLRenderer.coches.length; i++) {
				GLRenderer.coches[i].drawMatricula();
			}
			if(Ciudad.nieve){
				Coche.enableLimpia();
				for (int i = 0; i < GLRenderer.coches.length; i++) {
					GLRenderer.coches[i].drawLimpia();
				}
			}
			Coche.disableRuedas();
			Coche.enableLuzTras();
			for (int i = 0; i < GLRenderer.coches.length; i++) {
				GLRenderer.coches[i].drawLuzTras();
			}
			Coche.enableLuzDel();
			for (int i = 0; i < GLRenderer.coches.length; i++) {
				GLRenderer.coches[i].drawLuzDel();
			}
			Coche.disableLuz();
		}

		// Trazado draws unless Avion is inside a city with collision y of 20 or less.
		if(!Ciudad.estoy||Avion.colision.y>20.0f){
			glDisable(GL_DEPTH_TEST);
			glBindBuffer(GL_ARRAY_BUFFER, 0);
			glBindBuffer(GL_ELEMENT_ARRAY_BUFFER, 0);
        	// Trazado de arena
			Trazado.draw(viewProj);
			glEnable(GL_DEPTH_TEST);
		}

        glEnable(GL_BLEND);
		glDisable(GL_CULL_FACE);
		glEnable(GL_SAMPLE_ALPHA_TO_COVERAGE);
		Arbustos.draw(viewProj);
		glDisable(GL_SAMPLE_ALPHA_TO_COVERAGE);
        // NUBES
		if (GLRenderer.camara[1] > 310.0f&&!Ciudad.nieve){
			glDisable(GL_DEPTH_TEST);
			Nubes.draw2(Mando.projection,0);
			glEnable(GL_DEPTH_TEST);
		}
        glDisable(GL_BLEND);
		glEnable(GL_CULL_FACE);

		if(!Ciudad.nieve){
        	// AVION
			Avion.draw(1.0f, 0.25f, 1.0f);
		}else{
			Avion.drawNieve();
		}
		glDisable(GL_CULL_FACE);

		glEnable(GL_BLEND);
		glDepthMask(false);

        // Circuitos
			if(MainActivity.modo==0) {
				glBindBuffer(GL_ARRAY_BUFFER, 0);
				glBindBuffer(GL_ELEMENT_ARRAY_BUFFER, 0);

				Circuitos.draw(viewProj);
			}

		// Trazado de hélice
		glEnable(GL_CULL_FACE);
		Avion.drawHelice(1.0f,0.25f,1.0f,true);
        glDisable(GL_CULL_FACE);

        // With Ciudad.nieve, splash and trails always draw; without it, they draw only while
        // personaje is above height 100.
        if(Ciudad.nieve){
			// Nieve
			Nieve.draw(palotes,palotesNorm);

			if(Splash.hit){
				Splash.draw(viewProj,viewProjSprite);
			}

			TrazadoSplash.draw(viewProj,trailMatrix,viewProjSprite);

        }else if(GLRenderer.personaje[1]>100){
			if(Splash.hit){
				Splash.draw(viewProj,viewProjSprite);
			}
			TrazadoSplash.draw(viewProj,trailMatrix,viewProjSprite);
		}

		if(Avion.explosion)  Explosion.draw(viewProj,viewProjSprite);

        glDepthMask(true);

        glBindBuffer(GL_ARRAY_BUFFER, 0);
        glBindBuffer(GL_ELEMENT_ARRAY_BUFFER, 0);
		glDisable(GL_DEPTH_TEST);
        // SOL Y CIELO
        if(!Ciudad.nieve) Sol.drawLuz(viewProjSky,false);

	}

	public static void drawCiudadCubeMap(float[] viewProj,float[] viewProjSky,float[] adaptMatrix, int pass){
		// CIELO
		if(!Ciudad.nieve&&pass!=3)Sol.drawCieloL(viewProjSky);

		// NUBES
		if (GLRenderer.camara[1] <= 310.0f&&!Ciudad.nieve&&pass!=3){
			glEnable(GL_BLEND);
			Nubes.draw(viewProj, adaptMatrix, false,0.85f,0.85f,0.85f);
			glDisable(GL_BLEND);
		}

        // TIERRA
		glEnable(GL_DEPTH_TEST);
		glEnable(GL_CULL_FACE);
		// Terrain is skipped in pass 2 inside a city or at height 300 and above, while the current
		// city draws its own cube-map geometry in every pass.
		if((Ciudad.estoy2==-1||pass!=2)&&(GLRenderer.personaje[1]<300.0f||pass!=2)) drawCubeMap(viewProj,pass);
		if(Ciudad.estoy2!=-1){
			GLRenderer.ciudades[Ciudad.estoy2].drawCubeMap(viewProj,pass);
		}

        // NUBES ENCIMA
		glDisable(GL_CULL_FACE);
		glDisable(GL_DEPTH_TEST);
		if (GLRenderer.camara[1] > 310.0f&&!Ciudad.nieve&& (GLRenderer.camara[1]<450.0f||pass!=2)){
			glEnable(GL_BLEND);
			Nubes.draw(viewProj, adaptMatrix, false,0.85f,0.85f,0.85f);
			glDisable(GL_BLEND);
		}

    }

	public static void drawCubeMap(float[] viewProj, int pass) {
		// Terrain for cube-map passes using the Rx rings, with uniform setup matching draw's outer
		// ring. Pass 2 draws only the innermost ring. Pass 3 adds the middle ring above height 250
		// and an outer ring above 500, so pass 3 at height 300 draws the middle and inner rings.
		glUseProgram(program);
		glUniformMatrix4fv(viewProjHandle, 1, false, viewProj, 0);
		glUniform2f(nieblinaYHandle, nieblinaY, nieblinaY2);
		if(GLRenderer.paisaje == 0) {
			glUniform3f(aguaHandle, 1.0f, -19.0f, 0.25f);
			glUniform2f(aguaYHandle, 0.0f, 1.0f);
		}else if(GLRenderer.paisaje==5) {
			if (MainActivity.repZ == 0) {
				glUniform3f(aguaYHandle, 0.0f, 1.0f, 0.0f);
			}else if (MainActivity.repZ == 1) {
				glUniform3f(aguaYHandle, 0.0f, 1.0f, -8192.0f);
			}else if (MainActivity.repZ == -1) {
				glUniform3f(aguaYHandle, 0.0f, 1.0f, 8192.0f);
			}else {
				glUniform3f(aguaYHandle, 0.0f, 1.0f, -15000.0f);
			}
			if (MainActivity.repZ != 0 && MainActivity.atardecerPlaya) {
				glUniform4f(aguaHandle, 1.0f, -19.0f, 0.25f,0.0f);
			}else {
				glUniform4f(aguaHandle, 1.0f, -19.0f, 0.25f,1.0f);
			}
		}
		glUniform3f(personajeHandle, GLRenderer.camara[0], GLRenderer.camara[1], GLRenderer.camara[2]);

		// BUFFERS
		glEnableVertexAttribArray(posHandle);

		// ALTURA
		glActiveTexture(GL_TEXTURE0);
		glUniform1i(ALTURAHandle, 0);
		glBindTexture(GL_TEXTURE_2D, Textures.textures[Textures.ALTURA]);

		// TEXTURAS
		glActiveTexture(GL_TEXTURE1);
		glUniform1i(MONTAÑAHandle, 1);
		glBindTexture(GL_TEXTURE_2D, Textures.textures[Textures.MONTAÑA]);

		if(GLRenderer.paisaje!=5) {
			glActiveTexture(GL_TEXTURE2);
			glUniform1i(cespedHandle, 2);
			glBindTexture(GL_TEXTURE_2D, Textures.textures[Textures.CESPED]);
		}else{
			glActiveTexture(GL_TEXTURE2);
			glUniform1i(olasHandle, 2);
			glBindTexture(GL_TEXTURE_2D, Textures.textures[Textures.OLAS]);
			glUniform1f(timeHandle,Water.time);
		}

		glActiveTexture(GL_TEXTURE3);
		glUniform1i(tierraHandle, 3);
		glBindTexture(GL_TEXTURE_2D, Textures.textures[Textures.ROCA]);

		// SHADOWMAP
		glActiveTexture(GL_TEXTURE4);
		glUniform1i(shadowMapHandle, 4);
		if(GLRenderer.paisaje == 0) {
			glBindTexture(GL_TEXTURE_2D, ShadowMap.texture(1));
			glUniformMatrix4fv(viewProjBiasHandle, 1, false, ShadowMap.viewProjBias2, 0);
		}else {
			glBindTexture(GL_TEXTURE_2D, ShadowMap.texture(0));
			glUniformMatrix4fv(viewProjBiasHandle, 1, false, ShadowMap.viewProjBias, 0);
		}

		glActiveTexture(GL_TEXTURE0);

		// DRAW
		if((pass!=3||GLRenderer.personaje[1]>500.0f)&&pass!=2) {
			glUniform4f(lodHandle, 50000.0f, 1.0f, 15.0f, 4.0f);
			glUniform2f(movHandle, Math.round(GLRenderer.personaje[0] - GLRenderer.personaje[0] % 128.0f), Math.round(GLRenderer.personaje[2] - GLRenderer.personaje[2] % 128.0f));
			// The outer slot is vboRx[3] in passes other than 3 at height 80 or more, and vboRx[2]
			// otherwise; pass 0 at height 50 takes vboRx[2].
			if(pass!=3&&!(GLRenderer.personaje[1]<80.0f)) {
				glBindBuffer(GL_ARRAY_BUFFER, vboRx[3]);
				glVertexAttribPointer(posHandle, 4, GL_FLOAT, false, 0, 0);
				glBindBuffer(GL_ELEMENT_ARRAY_BUFFER, iboRx[3]);
				glDrawElements(GL_TRIANGLES, order4RxLength, GL_UNSIGNED_SHORT, 0);
			}else{
				glBindBuffer(GL_ARRAY_BUFFER, vboRx[2]);
				glVertexAttribPointer(posHandle, 4, GL_FLOAT, false, 0, 0);
				glBindBuffer(GL_ELEMENT_ARRAY_BUFFER, iboRx[2]);
				glDrawElements(GL_TRIANGLES, order3RxLength, GL_UNSIGNED_SHORT, 0);
			}
		}

		if((pass!=3||GLRenderer.personaje[1]>250.0f)&&pass!=2) {
			glUniform4f(lodHandle, 418.0f, 30.0f, 7.0f, 3.0f);
			glUniform2f(movHandle, Math.round(GLRenderer.personaje[0] - GLRenderer.personaje[0] % 64.0f), Math.round(GLRenderer.personaje[2] - GLRenderer.personaje[2] % 64.0f));
			glBindBuffer(GL_ARRAY_BUFFER, vboRx[1]);
			glVertexAttribPointer(posHandle, 4, GL_FLOAT, false, 0, 0);
			glBindBuffer(GL_ELEMENT_ARRAY_BUFFER, iboRx[1]);
			glDrawElements(GL_TRIANGLES, order2RxLength, GL_UNSIGNED_SHORT, 0);
		}

		glUniform4f(lodHandle, 194.0f, 30.0f, 3.0f, 2.0f);
		glUniform2f(movHandle, Math.round(GLRenderer.personaje[0] - GLRenderer.personaje[0] % 32.0f), Math.round(GLRenderer.personaje[2] - GLRenderer.personaje[2] % 32.0f));
		glBindBuffer(GL_ARRAY_BUFFER, vboRx[0]);
		glVertexAttribPointer(posHandle, 4, GL_FLOAT, false, 0, 0);
		glBindBuffer(GL_ELEMENT_ARRAY_BUFFER, iboRx[0]);
		glDrawElements(GL_TRIANGLES, orderRxLength, GL_UNSIGNED_SHORT, 0);

		glDisableVertexAttribArray(posHandle);
	}

	/**
	 * GL_DITHER is enabled only around the sky drawing. Ciudad.estoyTex below 0 falls back
	 * to city 0. A null cubeMapMatrix uses the plain cube-map path with pass -1.
	 */
	public static void drawCiudadCubeMapPre(float[] viewProj,float[] cubeMapMatrix,float[] viewProjSky,float[] adaptMatrix, boolean sol){
		 // CIELO
        if(!Ciudad.nieve) {
			glDisable(GL_DEPTH_TEST);
			glDisable(GL_CULL_FACE);
			glEnable(GL_DITHER);
			Sol.drawCielo(viewProjSky);
			glEnable(GL_BLEND);
			if(sol)Sol.drawSol(viewProjSky);
			glDisable(GL_DITHER);
			Nubes.draw(viewProj, adaptMatrix, true,0.85f,0.85f,0.85f);
			glDisable(GL_BLEND);
        }
        glEnable(GL_CULL_FACE);
		glEnable(GL_DEPTH_TEST);

		// TIERRA
		glActiveTexture(GL_TEXTURE0);
		draw(viewProj);
		glBindBuffer(GL_ARRAY_BUFFER, 0);
		glBindBuffer(GL_ELEMENT_ARRAY_BUFFER, 0);

        // CIUDAD
        glEnable(GL_DEPTH_TEST);
		if(cubeMapMatrix!=null)GLRenderer.ciudades[Math.max(Ciudad.estoyTex,0)].drawCubeMapPre_C(viewProj,cubeMapMatrix);
		else {GLRenderer.ciudades[Math.max(Ciudad.estoyTex,0)].drawCubeMap(viewProj, -1);}
        // The closing light pass needs both Ciudad.nieve off and sol set.
        if(!Ciudad.nieve&&sol){
        	glBindBuffer(GL_ARRAY_BUFFER, 0);
        	glBindBuffer(GL_ELEMENT_ARRAY_BUFFER, 0);
			// SOL Y CIELO
			glDisable(GL_DEPTH_TEST);
			glEnable(GL_BLEND);
			glEnable(GL_DITHER);
        	Sol.drawLuz(viewProjSky,false);
			glDisable(GL_BLEND);
			glDisable(GL_DITHER);
		}
    }

	//---------------Arrays índices
	private static int[] meshQuad_order(int XPolygons,int YPolygons) {
		// Process order
		int[] order=new int[XPolygons*YPolygons*3*2];
		// Builds two triangles per cell of a grid with (XPolygons+1) by (YPolygons+1) vertices in
		// row order. The increments turn the cell counts into vertices per row and column, and the
		// array was sized from the cell counts just before.
		XPolygons++;
		YPolygons++;

		int count=0;
		int loops=XPolygons*YPolygons-1;

		// Main loop
		for (int i=0; i < loops+1; i++) {
			// Check if it's the last one in a row
			if ((i+1)%XPolygons == 0 ) {
				// The number after
				i++;
			}

			// Vertex i is a cell's first corner, and the last vertex of each row starts no cell,
			// so it is skipped. The guard stops once the array is full. For 2 by 2 cells, cells
			// start at 0, 1, 3 and 4, the first giving (0,3,1) and (1,3,4), for 24 indices in all;
			// i = 6 then ends the loop.
			if (count+5 < order.length){

				order[count++]=i;
				order[count++]=i+XPolygons;
				order[count++]=i+1;

				order[count++]=i+1;
				order[count++]=i+XPolygons;
				order[count++]=i+XPolygons+1;
			}else i=loops+1;

		}
		return order;
	}

	/**
	 * Returns terrain height + alturaPlano + bound.radius - bound.y, which is positive when the
	 * terrain plus alturaPlano rises above bound.y minus radius. The height is taken from the flat
	 * triangle of the 4-unit cell holding bound.x and bound.z, and vp receives that triangle's
	 * unit normal. A floating bound above terrain lower than the water line also sets hAgua from
	 * the water height.
	 */
	public static float getAltura(BoundingPlane plane,float alturaPlano){
		float vertexVal;
		// 22 is the height offset only paisaje 5 keeps; other paisaje values set it to 0 below.
		float altScale=22.0f;
		float altScale2;
		// Java's % keeps the sign of the dividend, so negative coordinates give negative
		// remainders here. The checks below fold them back into 0..4096. Example: bound.x = -3000
		// gives -952, which becomes 3144.
		float x=(plane.bound.x+2048.0f)%4096.0f;
		float y=(plane.bound.z+2048.0f)%4096.0f;
		// Paisaje 5 applies the beach vertex stage's shore scale. repZ above 0 gives full height
		// plus 22, and repZ 0 ramps from 0 to 1 over the first 1000 units of bound.z % 4096, so a
		// negative remainder clamps to 0. repZ below 0 gives flat ground at 0.
		if(GLRenderer.paisaje==5) {
			if (MainActivity.repZ > 0) {
				altScale2=1.0f;
			}else if (MainActivity.repZ >= 0) {
				altScale2=MainActivity.clamp((plane.bound.z%4096.0f)*0.001f, 0.0f, 1.0f);
				altScale=altScale*altScale2;
			}else{
				altScale2=0;
				altScale=0;
			}
		}else{
			altScale2=1.0f;
			altScale=0;
		}
		if(x<0) x=4096.0f+x;
		if(y<0) y=4096.0f+y;
		// The +2048 puts world 0 at the middle of the tile: bound.x = 10 gives x = 2058, cell 514,
		// 2 units in.
		int posX=(int)(x/4.0f);
		int posY=(int)(y/4.0f);
		// x2 and y2 are the offsets inside the cell, from 0 up to 4.
		float x2=x%4.0f;
		float y2=y%4.0f;
		float[] v0;
		float[] v1;
		float auxOffsetX=posX*4.0f;
		float auxOffsetZ=posY*4.0f;

		v0=new float[3];
		v1=new float[3];
		// Each cell is split in two triangles; pick the one containing the point
		if(y2<-x2+4.0f){
			// This branch uses the triangle with cell corners (0,0), (0,4) and (4,0). v0 and v1
			// are its edges, and their cross product (a, b, c) is the normal, with b = 16 before
			// scaling in both branches, so the normal points up.
			v0[0]=0.0f;
			v0[1]=(alturas[posX][posY+1]-alturas[posX][posY])*altScale2;
			v0[2]=4.0f;

			v1[0]=4.0f;
			v1[1]=(alturas[posX+1][posY]-alturas[posX][posY+1])*altScale2;
			v1[2]=-4.0f;

			float a, b, c, l1;
			a = v0[1] * v1[2] - v0[2] * v1[1];
			b = -v0[0] * v1[2] + v0[2] * v1[0];
			c = v0[0] * v1[1] - v0[1] * v1[0];
			l1 = (float) (1.0 / Math.sqrt(a * a + b * b + c * c));
			a = a * l1;
			b = b * l1;
			c = c * l1;
			if(b==0.0f) System.exit(-1);
			// Solves a(X - X0) + b(Y - Y0) + c(Z - Z0) = 0 for Y, anchored on corner
			// [posX][posY+1] at (auxOffsetX, its scaled height, auxOffsetZ + 4), a corner both
			// triangles share.
			vertexVal = (-a * x - y * c - (auxOffsetX * -a - (alturas[posX][posY + 1] * altScale2 + altScale) * b - (auxOffsetZ + 4.0f) * c)) / b;
			vp.set(a,b,c);
		}else{
			// The other triangle has corners (4,0), (0,4) and (4,4); the same anchor and formula
			// follow.
			v0[0]=-4.0f;
			v0[1]=(alturas[posX][posY+1]-alturas[posX+1][posY])*altScale2;
			v0[2]=4.0f;

			v1[0]=4.0f;
			v1[1]=(alturas[posX+1][posY+1]-alturas[posX][posY+1])*altScale2;
			v1[2]=0.0f;

			float a, b, c, l1;
			a = v0[1] * v1[2] - v0[2] * v1[1];
			b = -v0[0] * v1[2] + v0[2] * v1[0];
			c = v0[0] * v1[1] - v0[1] * v1[0];
			l1 = (float) (1.0 / Math.sqrt(a * a + b * b + c * c));
			a = a * l1;
			b = b * l1;
			c = c * l1;
			if(b==0.0f) System.exit(-1);
			vertexVal = (-a * x - y * c - (auxOffsetX * -a - (alturas[posX][posY + 1] * altScale2 + altScale) * b - (auxOffsetZ + 4.0f) * c)) / b;
			vp.set(a,b,c);
		}

		// The water line is Water.getAltura minus 0.325. When a floating bound has terrain below
		// it, hAgua repeats the return formula with the water line in place of the terrain, and
		// colAgua is raised once hAgua exceeds 0.1.
		float h2=Water.getAltura(plane.bound.x, plane.bound.z)-0.325f;
		float valor=vertexVal+alturaPlano+plane.bound.radius-plane.bound.y;
		if(plane.flota&&vertexVal<h2) {
			hAgua=h2+alturaPlano+plane.bound.radius-plane.bound.y;
			if(hAgua>0.1f) colAgua=true;
			vp.set(0.0f,1.0f,0.0f);
		}

		return valor;
	}

	/**
	 * Takes a flat list of x, y, z points and returns the largest amount by which the terrain
	 * rises above any of them, and never less than 0, so an empty list gives 0. Each point adds (1
	 * - normal y) * 0.75, so a slope with normal y of 0.8 adds 0.15. The length must be a multiple
	 * of three, and vp ends with the last point's normal.
	 */
	public static float getAltura(float[] ortoedro){
		float d2=0;

		for(int i=0;i<ortoedro.length;i+=3) {
			float altScale2;
			float altScale;
			if (GLRenderer.paisaje == 5) {
				if (MainActivity.repZ > 0) {
					altScale2 = 1.0f;
					altScale = 22.0f;
				}else if (MainActivity.repZ >= 0) {
					// The repZ 0 ramp reads each point's own z % 4096.
					altScale2=MainActivity.clamp((ortoedro[i+2]%4096.0f)*0.001f, 0.0f, 1.0f);
					altScale=altScale2*22.0f;
				}else{
					altScale2=0;
					altScale=0;
				}
			}else{
				altScale2=1.0f;
				altScale=0;
			}
			float x=(ortoedro[i]+2048.0f)%4096.0f;
			float y=(ortoedro[i+2]+2048.0f)%4096.0f;
			if(x<0) x=4096.0f+x;
			if(y<0) y=4096.0f+y;
			int posX=(int)(x/4.0f);
			int posY=(int)(y/4.0f);
			float x2=x%4.0f;
			float y2=y%4.0f;
			float[] v0;
			float[] v1;
			float auxOffsetX=posX*4.0f;
			float auxOffsetZ=posY*4.0f;
			float vertexVal;

			v0=new float[3];
			v1=new float[3];
			if(y2<-x2+4.0f){
				v0[0]=0.0f;
				v0[1]=(alturas[posX][posY+1]-alturas[posX][posY])*altScale2;
				v0[2]=4.0f;

				v1[0]=4.0f;
				v1[1]=(alturas[posX+1][posY]-alturas[posX][posY+1])*altScale2;
				v1[2]=-4.0f;

				float a, b, c, l1;
				a = v0[1] * v1[2] - v0[2] * v1[1];
				b = -v0[0] * v1[2] + v0[2] * v1[0];
				c = v0[0] * v1[1] - v0[1] * v1[0];
				l1 = (float) (1.0 / Math.sqrt(a * a + b * b + c * c));
				a = a * l1;
				b = b * l1;
				c = c * l1;
				if(b==0.0f) System.exit(-1);
				vertexVal = (-a * x - y * c - (auxOffsetX * -a - (alturas[posX][posY + 1] * altScale2 + altScale) * b - (auxOffsetZ + 4.0f) * c)) / b;
				vp.set(a,b,c);
			}else{
				v0[0]=-4.0f;
				v0[1]=(alturas[posX][posY+1]-alturas[posX+1][posY])*altScale2;
				v0[2]=4.0f;

				v1[0]=4.0f;
				v1[1]=(alturas[posX+1][posY+1]-alturas[posX][posY+1])*altScale2;
				v1[2]=0.0f;

				float a, b, c, l1;
				a = v0[1] * v1[2] - v0[2] * v1[1];
				b = -v0[0] * v1[2] + v0[2] * v1[0];
				c = v0[0] * v1[1] - v0[1] * v1[0];
				l1 = (float) (1.0 / Math.sqrt(a * a + b * b + c * c));
				a = a * l1;
				b = b * l1;
				c = c * l1;
				if(b==0.0f) System.exit(-1);
				vertexVal = (-a * x - c * y - (auxOffsetX * -a - (alturas[posX][posY + 1] * altScale2 + altScale) * b - (auxOffsetZ + 4.0f) * c)) / b;
				vp.set(a,b,c);
			}

			// Flat ground at 10 under a point at y = 9.5 gives 0.5, and d2 keeps the maximum over
			// all points.
			d2=Math.max(vertexVal+(1.0f-vp.y)*0.75f-ortoedro[i+1],d2);
		}
		return d2;
	}

	/**
	 * Height at world x0 and z0, with y0 holding the z coordinate. The cell triangle is
	 * interpolated as in the other overloads, and vp receives its normal.
	 */
	public static float getAltura(float x0,float y0) {
		float vertexVal;
		float altScale2;
		float altScale;
		if(GLRenderer.paisaje!=5) {
			// In paisaje 4, unless MainActivity.repetido, the first of ciudades 0 to 3 with
			// colisionCiudad0 set answers instead: getEdificio runs first and getSueloColision
			// gives the result, bypassing alturas.
			if(GLRenderer.paisaje==4&&!MainActivity.repetido) {
				if (GLRenderer.ciudades[0].colisionCiudad0) {
					GLRenderer.ciudades[0].getEdificio(x0, y0);
					return GLRenderer.ciudades[0].getSueloColision(x0, y0,Ciudad.nieve);
				} else if (GLRenderer.ciudades[1].colisionCiudad0) {
					GLRenderer.ciudades[1].getEdificio(x0, y0);
					return GLRenderer.ciudades[1].getSueloColision(x0, y0,Ciudad.nieve);
				} else if (GLRenderer.ciudades[2].colisionCiudad0) {
					GLRenderer.ciudades[2].getEdificio(x0, y0);
					return GLRenderer.ciudades[2].getSueloColision(x0, y0,Ciudad.nieve);
				} else if (GLRenderer.ciudades[3].colisionCiudad0) {
					GLRenderer.ciudades[3].getEdificio(x0, y0);
					return GLRenderer.ciudades[3].getSueloColision(x0, y0,Ciudad.nieve);
				}
			}
			altScale = 0.0f;
			altScale2 = 1.0f;
		}else{
			if (MainActivity.repZ > 0) {
				altScale2 = 1.0f;
				altScale = 22.0f;
			}else if (MainActivity.repZ >= 0) {
				// This ramp reads y0 % 4096 without the 2048 offset, as the other overloads do,
				// and a negative remainder clamps to 0.
				altScale2=MainActivity.clamp((y0%4096.0f)*0.001f, 0.0f, 1.0f);
				altScale=22.0f*altScale2;
			}else{
				altScale2=0;
				altScale=0;
			}

		}
		float x=(x0+2048.0f)%4096.0f;
		float y=(y0+2048.0f)%4096.0f;
		if(x<0) x=4096.0f+x;
		if(y<0) y=4096.0f+y;
		int posX=(int)(x/4.0f);
		int posY=(int)(y/4.0f);
		float x2=x%4.0f;
		float y2=y%4.0f;
		float[] v0;
		float[] v1;
		float auxOffsetX=posX*4.0f;
		float auxOffsetZ=posY*4.0f;
		v0=new float[3];
		v1=new float[3];
		// The triangle choice and plane solve match the BoundingPlane overload, with the result
		// returned unadjusted.
		if(y2<-x2+4.0f){
			v0[0]=0.0f;
			v0[1]=(alturas[posX][posY+1]-alturas[posX][posY])*altScale2;
			v0[2]=4.0f;

			v1[0]=4.0f;
			v1[1]=(alturas[posX+1][posY]-alturas[posX][posY+1])*altScale2;
			v1[2]=-4.0f;

			float a, b, c, l1;
			a = v0[1] * v1[2] - v0[2] * v1[1];
			b = -v0[0] * v1[2] + v0[2] * v1[0];
			c = v0[0] * v1[1] - v0[1] * v1[0];
			l1 = (float) (1.0 / Math.sqrt(a * a + b * b + c * c));
			a = a * l1;
			b = b * l1;
			c = c * l1;
			if(b==0.0f) System.exit(-1);
			vertexVal = (-a * x - y * c - (auxOffsetX * -a - (alturas[posX][posY + 1] * altScale2 + altScale) * b - (auxOffsetZ + 4.0f) * c)) / b;
			vp.set(a,b,c);
		}else{
			v0[0]=-4.0f;
			v0[1]=(alturas[posX][posY+1]-alturas[posX+1][posY])*altScale2;
			v0[2]=4.0f;

			v1[0]=4.0f;
			v1[1]=(alturas[posX+1][posY+1]-alturas[posX][posY+1])*altScale2;
			v1[2]=0.0f;

			float a, b, c, l1;
			a = v0[1] * v1[2] - v0[2] * v1[1];
			b = -v0[0] * v1[2] + v0[2] * v1[0];
			c = v0[0] * v1[1] - v0[1] * v1[0];
			l1 = (float) (1.0 / Math.sqrt(a * a + b * b + c * c));
			a = a * l1;
			b = b * l1;
			c = c * l1;
			if(b==0.0f) System.exit(-1);
			vertexVal = (-a * x - y * c - (auxOffsetX * -a - (alturas[posX][posY + 1] * altScale2 + altScale) * b - (auxOffsetZ + 4.0f) * c)) / b;
			vp.set(a,b,c);
		}
		return vertexVal;
	}
}
