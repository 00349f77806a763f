/*
 * Builds the low-detail city shader program, in one of two variants chosen by Ciudad.nieve, and
 * caches its attribute and uniform locations in static fields for the drawing code. The plain
 * variant flattens and blends geometry into the sky with distance and adds height fog. The snow
 * variant instead adds a cube-map reflection weighted by a fresnel term and a per-texel crystal
 * mask. init must run on a thread with a current GL context, and before any handle below is read.
 */
package com.bradetec.planemountains3d;

import android.opengl.GLES20;
import android.util.Log;

public class CiudadLow {

	/**
	 * Takes each vertex's distance from the camera in the horizontal plane and turns it into a
	 * fade factor nieblaY. It is 1 up to 4000 units, 0 beyond 8000, and linear in between, so at
	 * 6000 it is 0.5. Height and the texture v coordinate are scaled by it, which flattens far
	 * buildings to y=0. It is then inverted, so the fragment shader blends toward cielo2 more as
	 * distance grows.
	 */
	private static final String vertexShaderCode =
		"uniform mat4 viewProj;" +
		"attribute vec4 pos;" +
		"attribute vec3 a_texCoordsDiff;" +
		"varying vec2 v_texCoords;" +
		"varying float v_diffuse;" +		
		"varying vec4 dist;" +
		"uniform vec3 camara;" +
		"varying float nieblaY;" +
		"uniform vec3 mov;" +
		"void main()" +
		"{" +
			"vec4 pos2=pos+vec4(mov,0.0);" +
			"dist=vec4(pos2.xyz-camara.xyz,pos2.y);" +
			"float d2=length(dist.xz);" +
			"nieblaY=clamp((8000.0-d2)/(4000.0),0.0,1.0);" +
			"pos2.y=pos2.y*nieblaY;" +			
			"v_texCoords=a_texCoordsDiff.xy*vec2(1.0,nieblaY);" +
			"v_diffuse=a_texCoordsDiff.z;" +
			"nieblaY=1.0-nieblaY;" +
			"gl_Position=viewProj*pos2;" +
		"}";
	
	/**
	 * Unlike the plain variant, no distance flattening is applied, and the normal is passed on for
	 * the reflection in the snow fragment shader.
	 */
	private static final String vertexShaderCodeNieve =
			"uniform mat4 viewProj;" +
			"attribute vec4 pos;" +
			
			"attribute vec3 a_texCoordsDiff;" +
			"varying vec2 v_texCoords;" +
			"varying float v_diffuse;" +
			
			"attribute vec3 a_normal;" +			
			"varying vec3 v_normal;" +
			 
			"varying vec4 dist;" +
			"uniform vec3 camara;" +			
			
			"uniform vec3 mov;" +
			"void main()" +
			"{" +
				"vec4 pos2=pos+vec4(mov,0.0);" +
				"dist=vec4(pos2.xyz-camara.xyz,pos2.y);" +
				"v_texCoords=a_texCoordsDiff.xy;" +
				"v_diffuse=a_texCoordsDiff.z;" +
				"v_normal=a_normal;" +
				"gl_Position=viewProj*pos2;" +
			"}";	
	
	/**
	 * niebla.y is a height fog that falls off as exp(-(0.02*y)^2), so at y=50 it is exp(-1)≈0.37
	 * of nieblinaY.y. niebla.x adds a distance term capped at nieblinaY.x to a plain exponential
	 * fog. The textured colour goes to a height-tinted sky colour, then to cielo2 by the vertex
	 * fade.
	 */
	private static final String fragmentShaderCode =
	"precision mediump float;" +
	"uniform sampler2D texture;" +
	"varying vec2 v_texCoords;" +
	"varying lowp float v_diffuse;" +	
	"const lowp vec3 cielo=vec3(0.4*0.8,0.675*0.8,0.975*0.8);" +
	"const lowp vec3 cielo2=vec3(0.7843,0.8902,0.9333);" +
	"const lowp vec3 cielo3=vec3(0.5,0.675,0.975);" +
	"varying highp vec4 dist;" +
	"uniform vec2 nieblinaY;" +
	"varying lowp float nieblaY;" +
	"const vec3 lightDirection=vec3(0.0,0.98768834059,0.1564);" +
	"void main()" +
	"{" +
		"highp float d=length(dist.xyz);" +
		"lowp vec2 niebla=vec2(0.0);" +
		"float y2=0.02*dist.w;" +
		"niebla.y=exp(-y2*y2)*nieblinaY.y;" +		
		"float a=niebla.y*0.0003;" +
		"niebla.x=1.0-exp(-d*0.0007-min(d,nieblinaY.x)*a);" +		
		"vec3 color=texture2D(texture,v_texCoords).rgb*v_diffuse;" +
		"lowp vec3 cielo4=mix(cielo,cielo3," +
		"niebla.y);" +
		"gl_FragColor=vec4(mix(mix( color," +
		"cielo4.rgb,niebla.x)," +
		"cielo2.rgb,nieblaY),1.0);" +
	"}";

	/**
	 * diff is the cube-map LOD bias: 0 within 100 units, growing to 9 at 190, which blurs distant
	 * reflections. lum is raised to the 8th power by three squarings before being remapped into
	 * 0.2..1. The crystal mask, one channel picked by indCrist and scaled by crist, both darkens
	 * the base colour and gates how much reflection is mixed in.
	 */
	private static final String fragmentShaderCodeNieve =
			"precision mediump float;" +
			
			"uniform sampler2D texture;" +
			"uniform lowp sampler2D textureCristal;" +
			"uniform samplerCube textureCielo;" +
			 
			"varying vec2 v_texCoords;" +			
			"varying lowp float v_diffuse;" +
			 
			"varying vec3 v_normal;" +
			
			"const lowp vec3 cielo=vec3(0.67,0.7,0.7);" +
			"const lowp vec3 cielo2=vec3(0.7843,0.8902,0.9333);" +
			"const lowp vec3 cielo3=vec3(0.5,0.675,0.975);" +
			
			"varying highp vec4 dist;" +
			
			"uniform int indCrist;" +
			"uniform lowp vec2 nieblinaY;" +
			"uniform float crist;" +
			
			"const vec3 lightDirection=vec3(0.0,0.98768834059,0.1564);" +
			
			"void main()" +
			"{" +			
				"float y2=0.002*dist.w;" +
				"y2=y2*y2;" +			
				"float a=exp(-y2);" +
				"float d=length(dist.xyz);" +
				
				"float diff=clamp(d*0.1-10.0,0.0,9.0);" +			
			
				"d=d*a*0.003;" +			
				"lowp float niebla=1.0-exp(-d);" +
				
				"vec3 color=texture2D(texture,v_texCoords).rgb*v_diffuse;" +
				
				"lowp float cristal=texture2D(textureCristal,v_texCoords)[indCrist]*crist;" +
				
				"vec3 toEye=normalize(dist.xyz);" +
				"vec3 cieloReflect=normalize(reflect(toEye,v_normal));" +
				"vec3 reflexion=textureCube(textureCielo,cieloReflect,diff).rgb;" +
				
				"lowp float lum=reflexion.r*0.3+reflexion.g*0.59+reflexion.b*0.11;" +				
				"lum=lum*lum;lum=lum*lum;lum=lum*lum;lum=0.2+0.8*lum;" +				
		
				"lowp float fresnel=1.0-abs(dot(v_normal,toEye));" +
				"lowp float fresnel2=fresnel*fresnel;" +
				"fresnel=mix(fresnel2*fresnel2*fresnel, 1.0, lum);" +
				
				"lowp float cristal2=1.0-0.25*cristal;" +
				"vec3 color2=mix(cristal2*color,reflexion,fresnel*cristal);" +
				
				"gl_FragColor=vec4(mix(color2,cielo.rgb,niebla),1.0);" +
			"}";
	
	/**
	 * Linked program from init; shared by every caller through the static handles that follow.
	 */
	static int program;
	
	static int viewProjHandle;
	static int posHandle;
	static int texCoordsDiffHandle;
	static int textureHandle;
	static int camaraHandle;
	static int movHandle;
	/**
	 * Only the snow shaders declare indCrist, so in the plain program this location is -1, and GL
	 * ignores uniform calls made with it.
	 */
	static int indCristHandle;
	static int nieblinaYHandle;
	
	public static void init()
	{
		int vertexShader = GLES20.glCreateShader(GLES20.GL_VERTEX_SHADER);		
		if(vertexShader == 0) Log.e("EDIFICIOS","Creating vertexShader");
		// The vertex and fragment sources must come from the same variant: the varyings they share
		// differ between the two.
		if(!Ciudad.nieve) GLES20.glShaderSource(vertexShader, vertexShaderCode);
		else GLES20.glShaderSource(vertexShader, vertexShaderCodeNieve);
		GLES20.glCompileShader(vertexShader);		
		// Reused for the compile status of both shaders and the program's link status. Failures
		// are only logged and init carries on.
		int[] estado=new int[1];
		GLES20.glGetShaderiv(vertexShader,GLES20.GL_COMPILE_STATUS,estado,0);
		if(estado[0] == 0)
		{
			Log.e("EDIFICIOS","Compiling vertexShader");
		}
		
		int fragmentShader = GLES20.glCreateShader(GLES20.GL_FRAGMENT_SHADER);		
		if(fragmentShader == 0) Log.e("EDIFICIOS","Creating fragmentShader");
		if(!Ciudad.nieve) GLES20.glShaderSource(fragmentShader, fragmentShaderCode);
		else GLES20.glShaderSource(fragmentShader, fragmentShaderCodeNieve);
		GLES20.glCompileShader(fragmentShader);
		GLES20.glGetShaderiv(fragmentShader,GLES20.GL_COMPILE_STATUS,estado,0);
		if(estado[0] == 0)
		{
			Log.e("EDIFICIOS","Compiling fragmentShader");
		}
		
		program = GLES20.glCreateProgram();
		if(program == 0) Log.e("EDIFICIOS","Creating program");
		GLES20.glAttachShader(program, vertexShader);
		GLES20.glAttachShader(program, fragmentShader);
		GLES20.glLinkProgram(program);
		GLES20.glGetProgramiv(program,GLES20.GL_LINK_STATUS,estado,0);
		if(estado[0] == 0)
		{
			Log.e("EDIFICIOS","Compiling program");
		}
		
		viewProjHandle=GLES20.glGetUniformLocation(program,"viewProj");
		posHandle=GLES20.glGetAttribLocation(program,"pos");
		texCoordsDiffHandle=GLES20.glGetAttribLocation(program,"a_texCoordsDiff");		
		textureHandle=GLES20.glGetUniformLocation(program,"texture");
		camaraHandle=GLES20.glGetUniformLocation(program,"camara");
		movHandle=GLES20.glGetUniformLocation(program,"mov");
		indCristHandle=GLES20.glGetUniformLocation(program,"indCrist");
		nieblinaYHandle=GLES20.glGetUniformLocation(program,"nieblinaY");
	}
}
