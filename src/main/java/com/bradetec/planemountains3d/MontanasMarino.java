/*
 * Draws the mountain terrain and seabed into the water refraction pass, with height, fog,
 * shoreline, shadow, wave and specular terms computed in one GLSL program. The static block picks
 * sky colours and shader snippets from MainActivity.atardecerPlaya once, at class load, and they
 * are spliced into the two shader source strings. init must run on the GL thread before
 * drawRefraccion, because it compiles and links the program and caches the uniform and attribute
 * locations in the static handle fields. drawRefraccion then binds six textures and the shared
 * uniforms, and draws up to four mesh rings from Montanas buffers, each shifted by its own snapped
 * offset.
 */
package com.bradetec.planemountains3d;

import android.opengl.GLES20;
import android.util.Log;

public class MontanasMarino {
	/**
	 * Locations filled by init and read only by drawRefraccion; a name that is not active in the
	 * linked program gives -1, and GLES20 ignores uniform calls on -1.
	 */
	private static int viewProjHandle,viewProjBiasHandle,shadowMapHandle,posHandle,ALTURAHandle,MONTAÑAHandle,aguaTexHandle,aguaHandle,aguaYHandle,nieblinaYHandle,olasHandle,timeHandle;
	private static int tierraHandle,lodHandle,movHandle,program,personajeHandle;
	/**
	 * GLSL fragments concatenated into the shader strings below; they are fixed once the class is
	 * loaded, so later changes to atardecerPlaya have no effect.
	 */
	private static String cielo,cielo2,cielo3,naranja,diffuse,clamp;
		
	//niebla[0]=niebla de mucha profundidad del océano
	//niebla[2]=niebla de la lejanía sobre el mar
	//niebla[1]=niebla de la geometría lejana de la montaña
	//niebla[3]=distancia
	//orilla.z=distancia mayor necesario para llegar a una parte profunda del mar
	//orilla.y=distancia mayor necesario para llegar a una parte poco profunda del mar
	
	
	static{
		// This block must stay above the shader string fields: Java runs static initializers in
		// textual order, and if it moved below them each null snippet would be concatenated as the
		// text "null" and the shaders would not compile.
		if(!MainActivity.atardecerPlaya){
			cielo="vec3(0.5,0.725,0.9)";
			cielo2="vec3(0.7372,0.902,1.0)";
			cielo3="vec3(0.5*0.7+0.3,0.725*0.7+0.3,0.9*0.7+0.3)";	
			naranja="";
			// Here diffuse is also pulled toward 1 by orilla.x; the sunset variant below skips
			// that step and reads the g channel instead of r.
			diffuse="lowp float diffuse=0.75*tex.r*agua.w+0.5;diffuse=1.0-(1.0-diffuse)*orilla.x;";
			clamp="";
		}else{
			cielo="vec3(0.88*0.8,0.7*0.8,0.6*0.8)";
			cielo2="vec3(1.0,0.6039,0.1490)";
			cielo3="vec3(0.75,0.75,0.75)";
			naranja="*vec3(1.0,0.8,0.6)";
			diffuse="lowp float diffuse=0.75*tex.g*agua.w+0.5;";
			// Injected into the vertex shader right after v_texCoord is set, keeping its y in
			// [0.01,0.99].
			clamp="v_texCoord.y=clamp(v_texCoord.y,0.01,0.99);";
		}
	}
	/**
	 * Each vertex blends between its near (a_pos.xy) and coarse (a_pos.zw) positions by distance
	 * from personaje, for example lod=(80,40) and d2=100 give lodMix=(100-80)/40=0.5. The position
	 * is offset by mov and reads the height map centred on the world origin. Far geometry flattens
	 * toward y=18 as niebla[1]=exp(-(0.0002*d2)^4) falls, for example 0.37 at d2=5000. niebla[2]
	 * ramps from 0 at 4000 to 1 at 8000, and the shoreline factor
	 * orilla.x=clamp((z-aguaY.z)*0.001) scales the final height.
	 */
	private static final String vertexShaderCodePlaya="uniform mat4 viewProj;"+
			"uniform mat4 viewProjBias;"+
			"attribute vec4 a_pos;"+

			"varying vec2 v_texCoord;"+
			"varying vec2 v_texCoord2;"+
			"varying vec4 niebla;"+
			"varying float nieblina;"+
			"varying vec3 orilla;"+
			"varying vec3 v_y;"+

			"uniform sampler2D ALTURA;"+
			"uniform vec2 mov;"+
			"uniform vec4 lod;"+
			"uniform vec3 personaje;"+
			"uniform vec3 aguaY;"+
			"uniform vec2 nieblinaY;"+
			
			"varying vec2 shadowCoord;"+

			//coordenadas de textura del oleaje
			"varying vec2 v_texCoordOlas;"+
			"uniform float time;"+
			"varying vec2 v_texCoordA;"+
			"varying vec2 v_texCoordA2;"+
			"void main(){"+
				//calculo compilado del lod
				"float d2=distance(personaje.xz,a_pos.xy+mov.xy);"+
				"float lodMix=clamp((d2-lod.x)/lod.y,0.0,1.0);"+
				"vec2 a_pos2=mix(a_pos.xy,a_pos.zw, lodMix );"+
        
				"vec4 pos=vec4(a_pos2.x+mov.x,0.0,a_pos2.y+mov.y,1.0);"+
				
				"vec2 texCoord=pos.xz*0.00024414062+vec2(0.5)+2.0*vec2(0.00024414062);"+
				"v_texCoord=texCoord;"+
				clamp+
				"v_texCoord2.xy=pos.xz*0.125;"+
		
			//altura
				"vec2 tex=texture2DLod(ALTURA,texCoord+lod.z*2.0*vec2(0.00024414062),lod.w).ra;"+
				"float texY=tex.r+(tex.g-0.5)/255.0;"+
				"orilla.x=clamp((pos.z-aguaY.z)*0.001,0.0,1.0);"+//0 con arena, 1 mojar las rocas(inicio del agua)
				"float y=175.0*texY+aguaY.x;"+
				//aplicar nieblina lejanas
				"niebla[2]=1.0-clamp((8000.0-d2)/(4000.0),0.0,1.0);"+
				"niebla[3]=d2;"+
				"niebla[1]=exp(-pow(0.0002*d2,4.0));"+
				
				"float niebla1=niebla[1]*aguaY.y;"+
				"pos.y=y*niebla1+18.0*(1.0-niebla1);"+
				"pos.y=pos.y*orilla.x+orilla.x*22.0;"+
				"float d=distance(personaje.xyz,pos.xyz);"+
				
				"float y2=0.02*max(pos.y-18.0,0.0);"+
				"nieblina=exp(-y2*y2)*nieblinaY.y;"+
				"float a=nieblina*0.0003;"+
				"d=d*0.0007+min(d,nieblinaY.x)*a;"+
				"niebla[0]=1.0-exp(-d);"+
				
				"v_y.x=pos.y;"+
				"v_y.y=1.0-texY;"+
				"v_y.y=v_y.y*v_y.y;"+
				"v_y.y=v_y.y*v_y.y;"+
				"v_y.y=v_y.y*v_y.y;"+
				
				"shadowCoord=vec2(viewProjBias*pos);"+
				
				"orilla.y=0.25+0.75*clamp((pos.y-20.0)*0.2,0.0,1.0);"+
				"orilla.z=0.5-0.5*orilla.y;"+
				
				"v_texCoordOlas=pos.xz*0.001953125+vec2(0.5)+2.0*vec2(0.001953125)-vec2(0.0,0.0075*time);"+
				"float distY=max( 19.5-pos.y ,0.0);"+
				"v_y.z=(1.0-clamp(0.05*d2-5.3,0.0,1.0))*clamp((-pos.z+250.0)*0.04,0.0,1.0)*clamp(distY*0.1,0.0,1.0);"+
				//coordenadas de la textura del agua
				"vec2 texCoordA=vec2(2.0*0.015625*pos.x,2.0*0.015625*pos.z);"+
				"v_texCoordA=texCoordA+vec2(0.0,0.01*time);"+
				"v_texCoordA2=texCoordA+vec2(0.5,-0.025*time);"+
				"gl_Position=viewProj*pos;"+	
			"}";
	/**
	 * Fragments are discarded beyond 8000 units or where vy2=(height-18-wave)*agua.x is below
	 * agua.y. With agua=(-1,-2,0.05) that keeps points lower than 20+wave, and alpha is
	 * ay=clamp(0.05*vy2), so a point 10 below the water line gets 0.5. Specular fades out as vy2
	 * goes from 11 to 19, while its exponent drops from 64 to 1. The colour is then mixed toward
	 * cielo4 by niebla[0] and toward cielo2 by niebla[2].
	 */
	private static final String fragmentShaderCodePlaya="precision mediump float;"+
			"const lowp vec3 cielo="+cielo+";"+
			"const lowp vec3 cielo2="+cielo2+";"+
			"const lowp vec3 cielo3="+cielo3+";"+

			"uniform sampler2D aguaTex;"+
			"varying highp vec2 v_texCoord;"+
			"varying highp vec2 v_texCoord2;"+
			
			"varying highp vec2 v_texCoordA;"+
			"varying highp vec2 v_texCoordA2;"+
			
			"varying highp vec4 niebla;"+
			"uniform sampler2D tierra;"+
			"uniform sampler2D campo;"+
			"uniform sampler2D shadowMap;"+
			//textura del agua cercana
			"uniform sampler2D olas;"+
			//altura, alturaAux, orilla
			"varying highp vec3 v_y;"+
			"uniform highp vec4 agua;"+

			"varying highp vec2 shadowCoord;"+
			"varying lowp float nieblina;"+
			"varying vec3 orilla;"+
			
			"varying vec2 v_texCoordOlas;"+
			"void main(){"+

			//pintar el agua si corresponde
			"float hOla=(2.0*texture2D(olas,v_texCoordOlas).r-1.0)*v_y.z;"+
			
			"highp float vy2=(v_y.x-18.0-hOla)*agua.x;"+
			//evitar problemas con la niebla de la geometria lejana y tambien evitar repintar los pixeles ya pintados de agua y oleaje
			"if(niebla[3]>8000.0||vy2<0.0+agua.y){discard;}"+
			
			"float ay=clamp(agua.z*vy2,0.0,1.0);"+
			
			
			
			"vec3 tex=texture2D(campo,v_texCoord).rgb;"+
			
			diffuse+
			//normal del agua
			"vec3 normal=texture2D(aguaTex,v_texCoordA).rgb+texture2D(aguaTex,v_texCoordA2).rgb;"+
			"normal=normalize(vec3(normal.r-1.0,normal.g,normal.b-1.0));"+
			"diffuse=diffuse*niebla[1]+(1.0-niebla[1]);"+

			//texturas
			"lowp float altura1=tex.g;"+
			"lowp float altura2=v_y.y-0.5+0.5*tex.g;"+
			"altura2=altura2*niebla[1];"+

			"vec3 tierraI=texture2D(tierra,v_texCoord2).rgb;"+
				
			"vec3 color=tierraI*orilla.y+orilla.z*vec3(1.0,0.9,0.8);"+

			//sombras
			"lowp float sombra2=texture2D(shadowMap,shadowCoord).r;"+
				"lowp float sombra=0.75*sombra2+0.5;"+
				"diffuse=min(diffuse,sombra);"+
			"color=color*diffuse;"+
			//niebla de la lejanía sobre el mar
			"lowp vec3 cielo4=mix(cielo,cielo3,nieblina);"+
			"float specularDiff=1.0-clamp((vy2-11.0)*0.125,0.0,1.0);"+
    		"float specular=0.8*pow(1.0-abs(normal.y-0.95),1.0+63.0*specularDiff)*clamp(vy2,0.0,1.0)*specularDiff;"+
    		"gl_FragColor=vec4(mix(mix(color.rgb"+naranja+"+specular*sombra2,cielo4.rgb,niebla[0]),cielo2.rgb,niebla[2]),ay);"+
			"}";
	/**
	 * Compile and link failures are only logged with Log.e; the method goes on and still queries
	 * every location on whatever handle it got.
	 */
	public static void init(){
		//VERTEX SHADER
		int vertexShader=GLES20.glCreateShader(GLES20.GL_VERTEX_SHADER);
		if(vertexShader==0){
			Log.e("Montañas","Creating vertexShader");
		}
		GLES20.glShaderSource(vertexShader,vertexShaderCodePlaya);
		GLES20.glCompileShader(vertexShader);
		int[] info=new int[1];
		// The one-element info array is reused for the vertex, fragment and link status queries.
		GLES20.glGetShaderiv(vertexShader,GLES20.GL_COMPILE_STATUS,info,0);
		if(info[0]==0){
			Log.e("Montañas","Compiling vertexShader");
		}
		//FRAGMENT SHADER
		int fragmentShader=GLES20.glCreateShader(GLES20.GL_FRAGMENT_SHADER);
		if(fragmentShader==0){
			Log.e("Montañas","Creating fragmentShader");
		}
		GLES20.glShaderSource(fragmentShader,fragmentShaderCodePlaya);
		GLES20.glCompileShader(fragmentShader);
		GLES20.glGetShaderiv(fragmentShader,GLES20.GL_COMPILE_STATUS,info,0);
		if(info[0]==0){
			Log.e("Montañas","Compiling fragmentShader");
		}
		//PROGRAM
		program=GLES20.glCreateProgram();
		if(program==0){
			Log.e("Montañas","Creating program");
		}
		GLES20.glAttachShader(program,vertexShader);
		GLES20.glAttachShader(program,fragmentShader);
		GLES20.glLinkProgram(program);
		GLES20.glGetProgramiv(program,GLES20.GL_LINK_STATUS,info,0);
		if(info[0]==0){
			Log.e("Montañas","compiling program");
		}
		viewProjHandle=GLES20.glGetUniformLocation(program,"viewProj");
		viewProjBiasHandle=GLES20.glGetUniformLocation(program,"viewProjBias");
		shadowMapHandle=GLES20.glGetUniformLocation(program,"shadowMap");

		posHandle=GLES20.glGetAttribLocation(program,"a_pos");

		ALTURAHandle=GLES20.glGetUniformLocation(program,"ALTURA");
		// This handle is for the sampler named campo, which the fragment shader reads for both the
		// diffuse term and altura1.
		MONTAÑAHandle=GLES20.glGetUniformLocation(program,"campo");
		aguaTexHandle=GLES20.glGetUniformLocation(program,"aguaTex");
		tierraHandle=GLES20.glGetUniformLocation(program,"tierra");
		movHandle=GLES20.glGetUniformLocation(program,"mov");
		lodHandle=GLES20.glGetUniformLocation(program,"lod");
		
		personajeHandle=GLES20.glGetUniformLocation(program,"personaje");
		aguaHandle=GLES20.glGetUniformLocation(program,"agua");
		aguaYHandle=GLES20.glGetUniformLocation(program,"aguaY");
		nieblinaYHandle=GLES20.glGetUniformLocation(program,"nieblinaY");
		olasHandle=GLES20.glGetUniformLocation(program,"olas");
		timeHandle=GLES20.glGetUniformLocation(program,"time");
	}
	/**
	 * Texture units are bound as 0 height, 1 campo, 2 waves, 3 rock, 4 shadow map and 5 water
	 * normals. Each sampler uniform is set to its unit before the bind.
	 */
	public static void drawRefraccion(float mViewProjectionMatrix[]){
		GLES20.glUseProgram(program);
		
		GLES20.glUniformMatrix4fv(viewProjHandle,1,false,mViewProjectionMatrix,0);
		
		// agua.w multiplies the texture term in the diffuse snippet, so a value of 0 makes diffuse
		// a flat 0.5 before shadowing.
		if(MainActivity.repZ!=0 && MainActivity.atardecerPlaya){
			GLES20.glUniform4f(aguaHandle,-1.0f,-2.0f,0.05f,0.0f);
		}else{
			GLES20.glUniform4f(aguaHandle,-1.0f,-2.0f,0.05f,1.0f);
		}
		// With nieblinaY zero, nieblina is 0, so the min(d,nieblinaY.x) term vanishes, niebla[0]
		// becomes 1-exp(-0.0007*d), and cielo4 equals cielo.
		GLES20.glUniform2f(nieblinaYHandle,0f,0f);

		GLES20.glUniform3f(personajeHandle,GLRenderer.camara[0],GLRenderer.camara[1],GLRenderer.camara[2]);
			
		GLES20.glEnableVertexAttribArray(posHandle);
		GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
		GLES20.glUniform1i(ALTURAHandle,0);//altura
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D,Textures.textures[Textures.ALTURA]);
		GLES20.glActiveTexture(GLES20.GL_TEXTURE1);
		GLES20.glUniform1i(MONTAÑAHandle,1);//altura aux y orilla
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D,Textures.textures[Textures.MONTAÑA]);
		//textura del oleaje
		GLES20.glActiveTexture(GLES20.GL_TEXTURE2);
		GLES20.glUniform1i(olasHandle,2);
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D,Textures.textures[Textures.OLAS]);
		// Water.time scrolls the wave and water-normal coordinates in the vertex shader.
		GLES20.glUniform1f(timeHandle,Water.time);
		
		GLES20.glActiveTexture(GLES20.GL_TEXTURE3);
		GLES20.glUniform1i(tierraHandle,3);//tierra
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D,Textures.textures[Textures.ROCA]);
		
		//shadowmapHandle
		GLES20.glActiveTexture(GLES20.GL_TEXTURE4);
		GLES20.glUniform1i(shadowMapHandle,4);
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D,ShadowMap.texture(0));
		
		GLES20.glActiveTexture(GLES20.GL_TEXTURE5);
		GLES20.glUniform1i(aguaTexHandle,5);
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D,Textures.textures[Textures.AGUA]);
		
		GLES20.glUniformMatrix4fv(viewProjBiasHandle,1,false,ShadowMap.viewProjBias,0);
		
		// Unit 0 is made active again so that it is the active unit when the method returns.
		GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
		// With lod.x at 50000, lodMix stays 0 for every vertex nearer than that, so these outer
		// rings draw only their a_pos.xy positions.
		GLES20.glUniform4f(lodHandle,50000.0f,1.0f,1.0f,1.0f);//dist inicial interpolar, ancho de cada interpolacion, desplazamiento entre los 2mipmaps para colocar las coordenadas de textura cercanas a las coordenadas del vértice, 0 mipmap mas grande, 1 siguiente mipmap
		if(MainActivity.repZ==0){
			GLES20.glUniform3f(aguaYHandle,0.0f,0.0f,0.0f);
		}else{
			GLES20.glUniform3f(aguaYHandle,0.0f,0.0f,8192.0f);
		}
		
		// This second aguaY upload replaces the one above, so the drawn value has y=1, which
		// enables the far flattening through niebla1.
		if(MainActivity.repZ==0){
			GLES20.glUniform3f(aguaYHandle,0.0f,1.0f,0.0f);
		}else{
			GLES20.glUniform3f(aguaYHandle,0.0f,1.0f,8192.0f);
		}
		
		// The outermost ring (vbo[3]) is drawn only when Water.REFRACCION is 1.
		if(Water.REFRACCION==1){
			// Snaps the character position to a 32-unit grid so the mesh moves in whole cells;
			// Java's % keeps the sign, so x=100 gives 96 and x=-100 gives -96.
			GLES20.glUniform2f(movHandle,Math.round(GLRenderer.personaje[0]-GLRenderer.personaje[0]%32.0f),Math.round(GLRenderer.personaje[2]-GLRenderer.personaje[2]%32.0f));

			GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER,Montanas.vbo[3]);
			GLES20.glVertexAttribPointer(posHandle,4,GLES20.GL_FLOAT,false,0,0);
			GLES20.glBindBuffer(GLES20.GL_ELEMENT_ARRAY_BUFFER,Montanas.ibo[3]);
			GLES20.glDrawElements(GLES20.GL_TRIANGLES,Montanas.order4Length,GLES20.GL_UNSIGNED_SHORT,0);
		}
		// The second ring uses a 16-unit snap and order3Length indices.
		GLES20.glUniform2f(movHandle,Math.round(GLRenderer.personaje[0]-GLRenderer.personaje[0]%16.0f),Math.round(GLRenderer.personaje[2]-GLRenderer.personaje[2]%16.0f));

		GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER,Montanas.vbo[2]);
		GLES20.glVertexAttribPointer(posHandle,4,GLES20.GL_FLOAT,false,0,0);
		GLES20.glBindBuffer(GLES20.GL_ELEMENT_ARRAY_BUFFER,Montanas.ibo[2]);
		GLES20.glDrawElements(GLES20.GL_TRIANGLES,Montanas.order3Length,GLES20.GL_UNSIGNED_SHORT,0);

		//=========PINTAR DETRÁS DE LA MONTAÑA=========
		GLES20.glUniform2f(movHandle,Math.round(GLRenderer.personaje[0]-GLRenderer.personaje[0]%16.0f),Math.round(GLRenderer.personaje[2]-GLRenderer.personaje[2]%16.0f));
		
		GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER,Montanas.vbo[1]);
		GLES20.glVertexAttribPointer(posHandle,4,GLES20.GL_FLOAT,false,0,0);
		GLES20.glBindBuffer(GLES20.GL_ELEMENT_ARRAY_BUFFER,Montanas.ibo[1]);
		GLES20.glDrawElements(GLES20.GL_TRIANGLES,Montanas.order2Length,GLES20.GL_UNSIGNED_SHORT,0);
		

		// For the nearest ring, blending runs from 80 to 120 units, with no texture offset and mip
		// level 0.
		GLES20.glUniform4f(lodHandle,80.0f,40.0f,0f,0f);//dist alejada, ancho trans

		//=========PINTAR DELANTE DE LA MONTAÑA========
		GLES20.glUniform2f(movHandle,Math.round(GLRenderer.personaje[0]-GLRenderer.personaje[0]%8.0f),Math.round(GLRenderer.personaje[2]-GLRenderer.personaje[2]%8.0f));
		
		GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER,Montanas.vbo[0]);
		GLES20.glVertexAttribPointer(posHandle,4,GLES20.GL_FLOAT,false,0,0);
		GLES20.glBindBuffer(GLES20.GL_ELEMENT_ARRAY_BUFFER,Montanas.ibo[0]);
		GLES20.glDrawElements(GLES20.GL_TRIANGLES,Montanas.orderLength,GLES20.GL_UNSIGNED_SHORT,0);		
		
		// Only the vertex attribute array is disabled here; the program, buffers and textures stay
		// bound after the method returns.
		GLES20.glDisableVertexAttribArray(posHandle);
	}
}
