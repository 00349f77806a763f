package com.bradetec.planemountains3d;

import android.opengl.GLES20;
import android.util.Log;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

/**
 * Holds the GL handles, geometry buffers and shader program for the plane model, and builds them
 * all in init(). Everything is static, so there is one shared set per process, and init() must run
 * on the thread that owns the GL context.
 */
public class Avion {

	static int viewProjHandle;
	static int viewHandle;
	static int viewProjBiasHandle;
	static int posHandle;
	static int normalHandle;
	static int colorHandle;
	static int texCoordHandle;
	static int camaraHandle;
	static int textureHandle;
	static int lightDirectionHandle;
	static int lineasHandle;
	static int cristalHandle;
	static int bordeHandle;
	static int mapaSombrasHandle;
	static int shadowMapHandle;
	static int aguaHandle;
	static int textureNieveHandle;
	static int ladoNieveHandle;
	static int hayNieveHandle;
	static int tNieveHandle;
	static int textureRxHandle;
	static int repHandle;
	
	static int olasHandle;
	static int alturasHandle;
	static int timeHandle;
	static int aguaYHandle;

	static int program;

	/**
	 * The buffers below are uploaded as they are by init(). Each FloatBuffer is sent as 4 bytes
	 * per float and each ShortBuffer as 2 bytes per index, using capacity() as the element count.
	 */
	private static final FloatBuffer pointsBuffer;
	private static final ShortBuffer orderBuffer;

	/**
	 * Index count of the landing gear that init() uploaded: ruedasOrderLength or
	 * flotadorOrderLength, chosen by hidro.
	 */
	static int orderBaseLength;

	private static final FloatBuffer normalBuffer;
	private static final FloatBuffer texCoordsBuffer;

	private static final FloatBuffer alaDBuffer;
	private static final ShortBuffer alaDOrderBuffer;
	private static final FloatBuffer alaDNormalBuffer;
	private static final FloatBuffer alaDTexCoordsBuffer;

	private static final FloatBuffer alaIBuffer;
	private static final ShortBuffer alaIOrderBuffer;
	private static final FloatBuffer alaINormalBuffer;
	private static final FloatBuffer alaITexCoordsBuffer;

	private static final FloatBuffer flotadorPointsBuffer;
	private static final ShortBuffer flotadorOrderBuffer;
	static final int flotadorOrderLength;
	private static final FloatBuffer flotadorNormalBuffer;
	private static final FloatBuffer flotadorTexCoordsBuffer;

	private static final FloatBuffer ruedasPointsBuffer;
	private static final ShortBuffer ruedasOrderBuffer;
	static final int ruedasOrderLength;
	private static final FloatBuffer ruedasNormalBuffer;
	private static final FloatBuffer ruedasTexCoordsBuffer;


	private static final FloatBuffer timonPointsBuffer;
	private static final ShortBuffer timonOrderBuffer;
	private static final FloatBuffer timonNormalBuffer;
	private static final FloatBuffer timonTexCoordsBuffer;

	private static final FloatBuffer elevadorPointsBuffer;
	private static final ShortBuffer elevadorOrderBuffer;
	private static final FloatBuffer elevadorNormalBuffer;
	private static final FloatBuffer elevadorTexCoordsBuffer;

	private static final FloatBuffer aleronDPointsBuffer;
	private static final FloatBuffer aleronDTexCoordsBuffer;
	private static final FloatBuffer aleronDNormalBuffer;
	private static final ShortBuffer aleronDOrderBuffer;

	private static final FloatBuffer aleronIPointsBuffer;
	private static final FloatBuffer aleronITexCoordsBuffer;
	private static final FloatBuffer aleronINormalBuffer;
	private static final ShortBuffer aleronIOrderBuffer;

	private static final FloatBuffer points_rotoBuffer;
	private static final FloatBuffer texCoords_rotoBuffer;
	private static final FloatBuffer normal_rotoBuffer;



	/**
	 * glGenBuffers writes into these arrays, so each must have at least as many slots as init()
	 * requests: 6 for vbo and 3 for each of vboAD, vboAI, vboBase, vboTm, vboE, vboAlD and vboAlI.
	 */
	static final int[] vbo;
	static final int[] vboAD;
	static final int[] vboAI;
	static final int[] vboBase;
	static final int[] vboTm;
	static final int[] vboE;
	static final int[] vboAlD;
	static final int[] vboAlI;

	/**
	 * Each index array needs one slot, because init() generates a single element buffer into slot
	 * 0.
	 */
	static final int[] ibo;
	static final int[] iboAD;
	static final int[] iboAI;
	static final int[] iboBase;
	static final int[] ibo4;
	static final int[] ibo5;
	static final int[] iboAlD;
	static final int[] iboAlI;

	/**
	 * Read only by init(). When true, the floats go into vboBase and iboBase; when false, the
	 * wheels do. Changing it later has no effect until init() runs again.
	 */
	static boolean hidro;


	/**
	 * Uploads every mesh to the GPU and builds the program that matches GLRenderer.paisaje.
	 * paisaje must be 0 to 5. For any other value no fragment source is chosen, fragmentShader
	 * stays null, and the replace() call throws. The vertex, fragment and handle branches test the
	 * same conditions, so a new landscape must be added to all three.
	 */
	public static void init() {

		// CUERPO
		
		GLES20.glGenBuffers(6, vbo, 0);
		// The size argument is in bytes. For example, a buffer of 300 floats is uploaded as 4 *
		// 300 = 1200 bytes.
		GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, vbo[0]);
		GLES20.glBufferData(GLES20.GL_ARRAY_BUFFER, 4 * pointsBuffer.capacity(), pointsBuffer, GLES20.GL_STATIC_DRAW);
		GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, vbo[1]);
		GLES20.glBufferData(GLES20.GL_ARRAY_BUFFER, 4 * normalBuffer.capacity(), normalBuffer, GLES20.GL_STATIC_DRAW);
		GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, vbo[2]);
		GLES20.glBufferData(GLES20.GL_ARRAY_BUFFER, 4 * texCoordsBuffer.capacity(), texCoordsBuffer, GLES20.GL_STATIC_DRAW);

		// Slots 3 to 5 hold a second copy of the body (the _roto buffers) in the same layout as
		// slots 0 to 2. The caller picks which set to bind.
		GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, vbo[3]);
		GLES20.glBufferData(GLES20.GL_ARRAY_BUFFER, 4 * points_rotoBuffer.capacity(), points_rotoBuffer, GLES20.GL_STATIC_DRAW);
		GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, vbo[4]);
		GLES20.glBufferData(GLES20.GL_ARRAY_BUFFER, 4 * normal_rotoBuffer.capacity(), normal_rotoBuffer, GLES20.GL_STATIC_DRAW);
		GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, vbo[5]);
		GLES20.glBufferData(GLES20.GL_ARRAY_BUFFER, 4 * texCoords_rotoBuffer.capacity(), texCoords_rotoBuffer, GLES20.GL_STATIC_DRAW);

		GLES20.glGenBuffers(1, ibo, 0);
		GLES20.glBindBuffer(GLES20.GL_ELEMENT_ARRAY_BUFFER, ibo[0]);
		// Indices are shorts, so the size is 2 bytes each. Because they are 16-bit, no mesh can
		// address more than 65536 vertices.
		GLES20.glBufferData(GLES20.GL_ELEMENT_ARRAY_BUFFER, 2 * orderBuffer.capacity(), orderBuffer, GLES20.GL_STATIC_DRAW);
		
		// ALAS
		
		GLES20.glGenBuffers(3, vboAD, 0);
		GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, vboAD[0]);
		GLES20.glBufferData(GLES20.GL_ARRAY_BUFFER, 4 * alaDBuffer.capacity(), alaDBuffer, GLES20.GL_STATIC_DRAW);
		GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, vboAD[1]);
		GLES20.glBufferData(GLES20.GL_ARRAY_BUFFER, 4 * alaDNormalBuffer.capacity(), alaDNormalBuffer, GLES20.GL_STATIC_DRAW);
		GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, vboAD[2]);
		GLES20.glBufferData(GLES20.GL_ARRAY_BUFFER, 4 * alaDTexCoordsBuffer.capacity(), alaDTexCoordsBuffer, GLES20.GL_STATIC_DRAW);
		GLES20.glGenBuffers(1, iboAD, 0);
		GLES20.glBindBuffer(GLES20.GL_ELEMENT_ARRAY_BUFFER, iboAD[0]);
		GLES20.glBufferData(GLES20.GL_ELEMENT_ARRAY_BUFFER, 2 * alaDOrderBuffer.capacity(), alaDOrderBuffer, GLES20.GL_STATIC_DRAW);

		GLES20.glGenBuffers(3, vboAI, 0);
		GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, vboAI[0]);
		GLES20.glBufferData(GLES20.GL_ARRAY_BUFFER, 4 * alaIBuffer.capacity(), alaIBuffer, GLES20.GL_STATIC_DRAW);
		GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, vboAI[1]);
		GLES20.glBufferData(GLES20.GL_ARRAY_BUFFER, 4 * alaINormalBuffer.capacity(), alaINormalBuffer, GLES20.GL_STATIC_DRAW);
		GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, vboAI[2]);
		GLES20.glBufferData(GLES20.GL_ARRAY_BUFFER, 4 * alaITexCoordsBuffer.capacity(), alaITexCoordsBuffer, GLES20.GL_STATIC_DRAW);
		GLES20.glGenBuffers(1, iboAI, 0);
		GLES20.glBindBuffer(GLES20.GL_ELEMENT_ARRAY_BUFFER, iboAI[0]);
		GLES20.glBufferData(GLES20.GL_ELEMENT_ARRAY_BUFFER, 2 * alaIOrderBuffer.capacity(), alaIOrderBuffer, GLES20.GL_STATIC_DRAW);

		// RUEDAS-FLOTADORES
		
		if (!hidro) {
			// orderBaseLength must be set from the same mesh whose indices go into iboBase,
			// otherwise draws of vboBase would use the wrong index count.
			orderBaseLength = ruedasOrderLength;
			GLES20.glGenBuffers(3, vboBase, 0);
			GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, vboBase[0]);
			GLES20.glBufferData(GLES20.GL_ARRAY_BUFFER, 4 * ruedasPointsBuffer.capacity(), ruedasPointsBuffer, GLES20.GL_STATIC_DRAW);
			GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, vboBase[1]);
			GLES20.glBufferData(GLES20.GL_ARRAY_BUFFER, 4 * ruedasNormalBuffer.capacity(), ruedasNormalBuffer, GLES20.GL_STATIC_DRAW);
			GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, vboBase[2]);
			GLES20.glBufferData(GLES20.GL_ARRAY_BUFFER, 4 * ruedasTexCoordsBuffer.capacity(), ruedasTexCoordsBuffer, GLES20.GL_STATIC_DRAW);

			GLES20.glGenBuffers(1, iboBase, 0);
			GLES20.glBindBuffer(GLES20.GL_ELEMENT_ARRAY_BUFFER, iboBase[0]);
			GLES20.glBufferData(GLES20.GL_ELEMENT_ARRAY_BUFFER, 2 * ruedasOrderBuffer.capacity(), ruedasOrderBuffer, GLES20.GL_STATIC_DRAW);
		} else {
			// The floats reuse the same vboBase and iboBase slots as the wheels, so only one
			// landing gear is ever resident.
			orderBaseLength = flotadorOrderLength;
			GLES20.glGenBuffers(3, vboBase, 0);
			GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, vboBase[0]);
			GLES20.glBufferData(GLES20.GL_ARRAY_BUFFER, 4 * flotadorPointsBuffer.capacity(), flotadorPointsBuffer, GLES20.GL_STATIC_DRAW);
			GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, vboBase[1]);
			GLES20.glBufferData(GLES20.GL_ARRAY_BUFFER, 4 * flotadorNormalBuffer.capacity(), flotadorNormalBuffer, GLES20.GL_STATIC_DRAW);
			GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, vboBase[2]);
			GLES20.glBufferData(GLES20.GL_ARRAY_BUFFER, 4 * flotadorTexCoordsBuffer.capacity(), flotadorTexCoordsBuffer, GLES20.GL_STATIC_DRAW);

			GLES20.glGenBuffers(1, iboBase, 0);
			GLES20.glBindBuffer(GLES20.GL_ELEMENT_ARRAY_BUFFER, iboBase[0]);
			GLES20.glBufferData(GLES20.GL_ELEMENT_ARRAY_BUFFER, 2 * flotadorOrderBuffer.capacity(), flotadorOrderBuffer, GLES20.GL_STATIC_DRAW);
		}
		
		//TIMON
		
		GLES20.glGenBuffers(3, vboTm, 0);
		GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, vboTm[0]);
		GLES20.glBufferData(GLES20.GL_ARRAY_BUFFER, 4 * timonPointsBuffer.capacity(), timonPointsBuffer, GLES20.GL_STATIC_DRAW);
		GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, vboTm[1]);
		GLES20.glBufferData(GLES20.GL_ARRAY_BUFFER, 4 * timonNormalBuffer.capacity(), timonNormalBuffer, GLES20.GL_STATIC_DRAW);
		GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, vboTm[2]);
		GLES20.glBufferData(GLES20.GL_ARRAY_BUFFER, 4 * timonTexCoordsBuffer.capacity(), timonTexCoordsBuffer, GLES20.GL_STATIC_DRAW);
		GLES20.glGenBuffers(1, ibo4, 0);
		GLES20.glBindBuffer(GLES20.GL_ELEMENT_ARRAY_BUFFER, ibo4[0]);
		GLES20.glBufferData(GLES20.GL_ELEMENT_ARRAY_BUFFER, 2 * timonOrderBuffer.capacity(), timonOrderBuffer, GLES20.GL_STATIC_DRAW);
		
		//ELEVADOR
		
		GLES20.glGenBuffers(3, vboE, 0);
		GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, vboE[0]);
		GLES20.glBufferData(GLES20.GL_ARRAY_BUFFER, 4 * elevadorPointsBuffer.capacity(), elevadorPointsBuffer, GLES20.GL_STATIC_DRAW);
		GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, vboE[1]);
		GLES20.glBufferData(GLES20.GL_ARRAY_BUFFER, 4 * elevadorNormalBuffer.capacity(), elevadorNormalBuffer, GLES20.GL_STATIC_DRAW);
		GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, vboE[2]);
		GLES20.glBufferData(GLES20.GL_ARRAY_BUFFER, 4 * elevadorTexCoordsBuffer.capacity(), elevadorTexCoordsBuffer, GLES20.GL_STATIC_DRAW);
		GLES20.glGenBuffers(1, ibo5, 0);
		GLES20.glBindBuffer(GLES20.GL_ELEMENT_ARRAY_BUFFER, ibo5[0]);
		GLES20.glBufferData(GLES20.GL_ELEMENT_ARRAY_BUFFER, 2 * elevadorOrderBuffer.capacity(), elevadorOrderBuffer, GLES20.GL_STATIC_DRAW);
		
		//ALERONES
		
		GLES20.glGenBuffers(3, vboAlD, 0);
		GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, vboAlD[0]);
		GLES20.glBufferData(GLES20.GL_ARRAY_BUFFER, 4 * aleronDPointsBuffer.capacity(), aleronDPointsBuffer, GLES20.GL_STATIC_DRAW);
		GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, vboAlD[1]);
		GLES20.glBufferData(GLES20.GL_ARRAY_BUFFER, 4 * aleronDNormalBuffer.capacity(), aleronDNormalBuffer, GLES20.GL_STATIC_DRAW);
		GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, vboAlD[2]);
		GLES20.glBufferData(GLES20.GL_ARRAY_BUFFER, 4 * aleronDTexCoordsBuffer.capacity(), aleronDTexCoordsBuffer, GLES20.GL_STATIC_DRAW);
		GLES20.glGenBuffers(1, iboAlD, 0);
		GLES20.glBindBuffer(GLES20.GL_ELEMENT_ARRAY_BUFFER, iboAlD[0]);
		GLES20.glBufferData(GLES20.GL_ELEMENT_ARRAY_BUFFER, 2 * aleronDOrderBuffer.capacity(), aleronDOrderBuffer, GLES20.GL_STATIC_DRAW);
		
		GLES20.glGenBuffers(3, vboAlI, 0);
		GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, vboAlI[0]);
		GLES20.glBufferData(GLES20.GL_ARRAY_BUFFER, 4 * aleronIPointsBuffer.capacity(), aleronIPointsBuffer, GLES20.GL_STATIC_DRAW);
		GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, vboAlI[1]);
		GLES20.glBufferData(GLES20.GL_ARRAY_BUFFER, 4 * aleronINormalBuffer.capacity(), aleronINormalBuffer, GLES20.GL_STATIC_DRAW);
		GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, vboAlI[2]);
		GLES20.glBufferData(GLES20.GL_ARRAY_BUFFER, 4 * aleronITexCoordsBuffer.capacity(), aleronITexCoordsBuffer, GLES20.GL_STATIC_DRAW);
		GLES20.glGenBuffers(1, iboAlI, 0);
		GLES20.glBindBuffer(GLES20.GL_ELEMENT_ARRAY_BUFFER, iboAlI[0]);
		GLES20.glBufferData(GLES20.GL_ELEMENT_ARRAY_BUFFER, 2 * aleronIOrderBuffer.capacity(), aleronIOrderBuffer, GLES20.GL_STATIC_DRAW);
		
		// Création des shaders
	    final String vertexShader;
	    
		// A zero id here is only logged. The compile check below then fails and the process exits.
		int vertexID = GLES20.glCreateShader(GLES20.GL_VERTEX_SHADER);
		if (vertexID == 0) { 
			Log.e("AVION","Creating vertexShader");
		}

		// This test must come before the plain paisaje == 4 branch. A snowy city takes the snow
		// shader, which has no shadow map and no viewProjBias.
		if ( (GLRenderer.paisaje == 1)||((GLRenderer.paisaje == 4)&&(Ciudad.nieve)) ){
			vertexShader =
				
				 "uniform mat4 viewProj;"+
				 "uniform mat4 view;" +
				 "attribute vec4 pos;" +
				 "varying vec3 v_pos;" +
				 "attribute vec3 a_normal;" +
				 "varying vec3 v_normal;"+
				 "attribute vec2 a_texCoord;"+
				 "varying vec2 v_texCoord;"+
				 "varying vec2 v_texCoordNieve;"+
				 "varying float ny;"+
				 "uniform float ladoNieve;"+
				 "void main() {"+
				 	"vec4 pos2 = view*pos;" +
				 	"v_pos = vec3(pos2);"+
			      
			        "mat4 viewGiro = mat4(view[0][0],view[0][1],view[0][2],view[0][3],"+
			        "view[1][0],view[1][1],view[1][2],view[1][3],"+
			        "view[2][0],view[2][1],view[2][2],view[2][3],"+
			        "0,0,0,view[3][3]);"+
			        
				   "v_normal = vec3(viewGiro* vec4(a_normal.xyz,1.0));"+
			       "ny = a_normal.y*ladoNieve;"+
				   "v_texCoord = a_texCoord;"+
				   "v_texCoordNieve = pos.xz*0.0625*2.0;"+
				   "gl_Position = viewProj*pos;"+
				 "}";
		} else if (GLRenderer.paisaje == 4){
			vertexShader =
					
					"uniform mat4 viewProj;"+
					"uniform mat4 viewProjBias;" +
					"uniform mat4 view;" +
					"attribute vec4 pos;" +
					"varying vec3 v_pos;" +
					"attribute vec3 a_normal;" +
					"varying vec3 v_normal;"+
					"attribute vec2 a_texCoord;"+
					"varying vec2 v_texCoord;"+
					"varying vec3 shadowCoord;" +
					"void main() {"+
				    	"vec4 pos2 = view*pos;" +
				    	"v_pos = vec3(pos2);"+
				       
					    "mat4 viewGiro = mat4(view[0][0],view[0][1],view[0][2],view[0][3],"+
				        "view[1][0],view[1][1],view[1][2],view[1][3],"+
				        "view[2][0],view[2][1],view[2][2],view[2][3],"+
				        "0,0,0,view[3][3]);"+
				        
					    "v_normal = vec3(viewGiro* vec4(a_normal.xyz,1.0));" +
					    "v_texCoord = a_texCoord;"+
					    "shadowCoord=vec3( viewProjBias*pos2 );" +
					    "gl_Position = viewProj*pos;"+
					"}";
		} else if (GLRenderer.paisaje == 5){
			// The beach source is assembled in pieces. Its v_texCoordMS varying must be added
			// exactly when the fragment shader for paisaje 5 declares it too. Both sides test
			// MainActivity.atardecerPlaya, and a mismatch would fail to link.
			String movOla = "uniform mat4 viewProj;"+
				 "uniform mat4 viewProjBias;" +
				 "uniform mat4 view;" +
				 "attribute vec4 pos;" +
				 "varying vec3 v_pos;" +
				 "attribute vec3 a_normal;" +
				 "varying vec3 v_normal;"+
				 "attribute vec2 a_texCoord;"+
				 "varying vec2 v_texCoord;"+
				 "varying vec3 shadowCoord;" +
				 "varying vec2 v_texCoordOlas;"+
				 "varying vec2 v_texCoordAlt;";
				 
				// This must match the same flag when the fragment source and the mapaSombras and
				// rep handles are built, or the varying and uniforms go missing.
				if (MainActivity.atardecerPlaya) {
					movOla += "varying vec2 v_texCoordMS;";
				}
				 
				// time scrolls the wave texture on y by 0.0075 per unit of time (0.015*0.5). Wave
				// samples are centred at +0.5 and shifted by 2 texels of a 512 map. Heights use a
				// 4096 span, so a point 2048 units from the origin lands at the edge of that
				// texture.
				movOla += "uniform float time;"+
			
				"void main() {"+
			    	"vec4 pos2 = view*pos;" +
			    	"v_pos = vec3(pos2);"+
			        
			        "mat4 viewGiro = mat4(view[0][0],view[0][1],view[0][2],view[0][3],"+
			        "view[1][0],view[1][1],view[1][2],view[1][3],"+
			        "view[2][0],view[2][1],view[2][2],view[2][3],"+
			        "0,0,0,view[3][3]);"+
			        
			        "v_normal = vec3(viewGiro* vec4(a_normal.xyz,1.0));" +
				    "v_texCoord = a_texCoord;"+
				    "shadowCoord=vec3( viewProjBias*pos2 );" +
				    "v_texCoordOlas = pos2.xz/512.0 +vec2(0.5) +2.0*vec2(1.0/512.0) -vec2(0.0,0.015*0.5*time);"+ // Varia vida Ola
				    "v_texCoordAlt = pos2.xz/4096.0 +vec2(0.5) +2.0*vec2(1.0/4096.0);"+ // Alturas
				   (MainActivity.atardecerPlaya?"v_texCoordMS = v_pos.xz*(1.0/4096.0) +vec2(0.5) +4.0*vec2(1.0/4096.0);v_texCoordMS.y = clamp(v_texCoordMS.y,0.01,0.99);":"")+
				    
				    "gl_Position = viewProj*pos;"+
				 "}";
			vertexShader = movOla;
		} else {
			// The default branch covers paisaje 0, 2 and 3. shadowCoord is split into xy for the
			// lookup and z (shadowDist) for the depth test. v_texCoordMS maps a 4096-unit square
			// centred on the origin to 0..1.
			vertexShader =
					
					"uniform mat4 viewProj;"+
					"uniform mat4 viewProjBias;" +
					"uniform mat4 view;" +
					"attribute vec4 pos;" +
					"varying vec3 v_pos;" +
					"attribute vec3 a_normal;" +
					"varying vec3 v_normal;"+
					"attribute vec2 a_texCoord;"+
					"varying vec2 v_texCoord;"+
					"varying vec2 v_texCoordMS;"+
					"varying vec2 shadowCoord;" +
					"varying float shadowDist;" +
					"void main() {"+
				    	"vec4 pos2 = view*pos;" +
				    	"v_pos = vec3(pos2);"+
				       
					    "mat4 viewGiro = mat4(view[0][0],view[0][1],view[0][2],view[0][3],"+
				        "view[1][0],view[1][1],view[1][2],view[1][3],"+
				        "view[2][0],view[2][1],view[2][2],view[2][3],"+
				        "0,0,0,view[3][3]);"+
				        
					    "v_normal = vec3(viewGiro* vec4(a_normal.xyz,1.0));" +
					    "v_texCoord = a_texCoord;"+
					    "v_texCoordMS = v_pos.xz*(1.0/4096.0) +vec2(0.5) +2.0*vec2(1.0/4096.0);"+
					    "vec3 shadowCoord2 = vec3( viewProjBias*pos2 );" +
					    "shadowCoord = shadowCoord2.xy;"+
					    "shadowDist = shadowCoord2.z;"+
					    "gl_Position = viewProj*pos;"+
					"}";
		}

		
		// Every vertex branch builds viewGiro as view with its translation row zeroed. Normals are
		// therefore only rotated, while positions in v_pos keep the full view transform.
		GLES20.glShaderSource(vertexID, vertexShader); 
		GLES20.glCompileShader(vertexID);
		int[] comp = new int[1];
	    // comp is reused below for the fragment compile and program link checks, so each check
	    // reads the value written just before it.
	    GLES20.glGetShaderiv(vertexID, GLES20.GL_COMPILE_STATUS, comp, 0);
	    if ( comp[0] == 0 ) { 
	      Log.e("AVION","Compiling vertexShader"); 
	      // Only a vertex compile failure ends the process. Fragment, program creation and link
	      // failures are only logged, and init() carries on.
	      System.exit( -1 ); 
	    }

	    String fragmentShader = null;
	    
	    int fragmentID = GLES20.glCreateShader(GLES20.GL_FRAGMENT_SHADER);
		if (fragmentID == 0) { 
			Log.e("AVION","Creating fragmentShader"); 
		}

		
		// This uses the same condition as the vertex branch and the snow handle lookup below; all
		// three must change together. Snow strength is ny*tNieve*(2.5*texNieve.g-1.5), passed
		// through smoothstep(0.46,0.54). For example, with ny*tNieve = 1 and texNieve.g = 0.8, the
		// value is 0.5 and nieve is 0.5. hayNieve then scales the mix, so 0 removes snow entirely.
		if (GLRenderer.paisaje == 1 || ((GLRenderer.paisaje == 4)&&(Ciudad.nieve)) ){
			fragmentShader =
				              "precision highp float;"+
							  "varying vec3 v_normal;"+
							  "varying highp vec3 v_pos;"+
				              "uniform lowp vec4 color;"+
							  "uniform lowp vec3 lineas;"+ 
							  "uniform lowp vec3 cristal;"+
							  "uniform lowp vec3 borde;"+
							  "uniform highp vec3 camara;"+
							  "uniform float tNieve;"+
							  "uniform lowp float hayNieve;"+
							  "varying highp vec2 v_texCoord;"+
							  "uniform sampler2D texture;"+
				              "uniform samplerCube textureRx;"+ 
							  "uniform lowp sampler2D textureNieve;"+ 
							  "varying highp vec2 v_texCoordNieve;"+
							  "varying lowp float ny;"+
							  "uniform lowp vec3 lightDirection;"+
							  "void main() {"+
							    "vec3 tex = texture2D(texture, v_texCoord).xyz;"+
							    "lowp vec3 texNieve = texture2D(textureNieve, v_texCoordNieve).xyz;"+
							    "vec3 color2 = color.rgb*(1.0-tex.r-tex.g-tex.b)+tex.r*cristal+tex.g*borde+tex.b*lineas;"+
							    "vec3 normal = normalize(v_normal);"+
							    "vec3 toEye = normalize(v_pos-camara);"+
							    
							    "lowp float nieve = smoothstep(0.46,0.54,ny*tNieve*(2.5*texNieve.g-1.5));"+
							    
							  "lowp float diffuse = max(dot(normal, lightDirection), 0.0);"+
							  "diffuse = 0.3*diffuse+0.60;"+
							    
							    "vec3 cieloReflect = normalize(reflect(toEye,normal));"+
							    "vec3 reflexion = REFLEXXION;"+
	
							    "lowp float cristalRoto = mix(tex.r,1.0,color.w)*(1.0-tex.g);"+
							    "lowp float lum = (reflexion.x*0.3+reflexion.y*0.59+reflexion.z*0.11);"+
								 "lum = lum*lum;"+
								 "lum = lum*lum;"+
	
							  "lowp float fresnel = 1.0-abs(min(dot(normal,toEye),0.0));"+
							  "fresnel = fresnel*fresnel;" +
							  "fresnel = fresnel*fresnel;" +
							  "FRESSNEL;" +
	
							  "color2 = mix( mix(color2*diffuse,reflexion,fresnel) ,vec3(texNieve.g*(1.25/1.125))*diffuse ,nieve*hayNieve);"+
							    
							    "gl_FragColor = vec4(color2,1.0);"+
							  "}";
		} else if (GLRenderer.paisaje == 0){
			// The texture channels act as masks. Red selects cristal, green borde, blue lineas,
			// and the remainder 1-r-g-b keeps color. With agua.x positive, any fragment whose
			// v_pos.y is below 18 is discarded. Alpha rises by agua.y per unit above that, clamped
			// to 1.
			fragmentShader = "precision highp float;"+
					              "varying vec3 v_normal;"+
								  "varying vec3 v_pos;"+
								 
					              "uniform vec4 color;"+
								  "uniform vec3 lineas;"+
								  "uniform vec3 cristal;"+
								  "uniform vec3 borde;"+
								  "uniform vec3 camara;"+
								  "varying vec2 v_texCoord;"+
								  "uniform sampler2D texture;"+
								  "uniform samplerCube textureRx;"+ 
								  "uniform sampler2D mapaSombras;"+
                                  "varying vec2 v_texCoordMS;"+
								  "uniform sampler2D shadowMap;"+
								  "varying vec2 shadowCoord;" +
								  "varying float shadowDist;" +
								  "uniform vec3 lightDirection;"+
								  
								  "const float COS = cos(3.141592654-2.785);"+
								  "const float SIN = sin(3.141592654-2.785);"+
								  
								  "uniform vec2 agua;"+ 
								  "const vec3 cielo = vec3(0.3490,0.7,0.9647);"+
								  "const float pixS = 0.5/512.0;"+
								  
								  "void main() {"+
								    
								    "float vy2 = (v_pos.y-18.0)*agua.x;"+
								    "if (vy2<0.0) discard;"+
								    "float ay = clamp(agua.y*vy2,0.0,1.0);"+
								    "vec3 tex = texture2D(texture, v_texCoord).xyz;"+
								    "vec3 color2 = color.rgb*(1.0-tex.r-tex.g-tex.b)+tex.r*cristal+tex.g*borde+tex.b*lineas;"+
								    "vec3 normal = normalize(v_normal);"+
								    "vec3 toEye = normalize(v_pos-camara);"+
								    
								    "float diffuse = max(dot(normal, lightDirection), 0.0);"+
								    "vec3 lightReflect = normalize(reflect(lightDirection,normal));"+
								    "float specular = pow( max(dot(lightReflect, toEye),0.0) , 256.0);"+
								    
								    "vec3 sombraRGB = texture2D(mapaSombras, v_texCoordMS).rgb;" + 
								    "float sombraTex = 100.0*(sombraRGB.r+sombraRGB.g+sombraRGB.b)-0.5;" +
									 "float sombra = 1.0-smoothstep(v_pos.y-0.5,v_pos.y+0.5,sombraTex);" +
								    
								    "float shadow = texture2D(shadowMap, shadowCoord+pixS*vec2(1.0,1.0)).g;"+
								    "float sombra2 = step(shadowDist - 0.01, shadow);"+
								    "shadow = texture2D(shadowMap, shadowCoord+pixS*vec2(-1.0,1.0)).g;"+
								    "sombra2 = sombra2 + step(shadowDist - 0.01, shadow);"+
								    "shadow = texture2D(shadowMap, shadowCoord+pixS*vec2(1.0,-1.0)).g;"+
								    "sombra2 = sombra2 + step(shadowDist - 0.01, shadow);"+
								    "shadow = texture2D(shadowMap, shadowCoord+pixS*vec2(-1.0,-1.0)).g;"+
								    "sombra2 = sombra2 + step(shadowDist - 0.01, shadow);"+
								    "sombra = min(sombra, sombra2/4.0);" +
								    "diffuse = min(diffuse,sombra);"+
								    "specular = specular*sombra;"+
								    
								    "diffuse = 0.60*diffuse+0.35+0.10*max(dot(normal, vec3(0.0,1.0,0.0)),0.0);"+
								    
								    // cielo
								    "vec3 cieloReflect = normalize(reflect(toEye,normal));"+
								    "vec3 reflexion = REFLEXXION;"+
 
								    "lowp float cristalRoto = mix(tex.r,1.0,color.w)*(1.0-tex.g);"+
								    "lowp float lum = (reflexion.x*0.3+reflexion.y*0.59+reflexion.z*0.11);"+
									 "lum = lum*lum;"+
									 "lum = lum*lum;"+

								 "lowp float fresnel = 1.0-abs(min(dot(normal,toEye),0.0));"+
								 "fresnel = fresnel*fresnel;"+
								 "fresnel = fresnel*fresnel;"+
								 "FRESSNEL;"+

								 "gl_FragColor = vec4(mix(color2*diffuse,reflexion,fresnel)+cristalRoto*specular,ay);"+
								  
								 "}";
			
		} else if (GLRenderer.paisaje == 2){
			// This source contains neither REFLEXXION nor FRESSNEL, so the replace() calls leave
			// it unchanged. It uses one shadow tap with a 0.005 bias, and the red channel of the
			// shadow map can lift sombra2 to fully lit through max().
			fragmentShader =
					              "precision highp float;"+
								  "varying vec3 v_normal;"+
								  "varying vec3 v_pos;"+
								 
					              "uniform vec4 color;"+
								  "uniform vec3 lineas;"+
								  "uniform vec3 cristal;"+
								  "uniform vec3 borde;"+
								  "uniform vec3 camara;"+
								  "varying vec2 v_texCoord;"+
								  "uniform sampler2D texture;"+
                                  "uniform sampler2D mapaSombras;"+
                                  "varying vec2 v_texCoordMS;"+
								  "uniform sampler2D shadowMap;"+
								  "varying vec2 shadowCoord;" +
								  "varying float shadowDist;" +
								  "uniform vec3 lightDirection;"+
								  
								  "const float COS = cos(3.141592654-2.785);"+
								  "const float SIN = sin(3.141592654-2.785);"+
								  
								  
								  "const vec3 cielo = vec3(0.3490,0.7,0.9647);"+
								  "void main() {"+
								    
								    "vec3 tex = texture2D(texture, v_texCoord).xyz;"+
								    "vec3 color2 = color.rgb*(1.0-tex.r-tex.g-tex.b)+tex.r*cristal+tex.g*borde+tex.b*lineas;"+
								    "vec3 normal = normalize(v_normal);"+
								    "vec3 toEye = normalize(v_pos-camara);"+
								    
								    "float texr = 1.0;"+
								    "float fresnel = 1.0-abs(min(dot(normal,toEye),0.0));"+
								    "fresnel = 0.13*tex.r+0.87*tex.r*pow(fresnel,5.0);"+
								    
								    "float diffuse = max(dot(normal, lightDirection), 0.0);"+
								    "vec3 lightReflect = normalize(reflect(lightDirection,normal));"+
								    "float specular = pow( max(dot(lightReflect, toEye),0.0) , 32.0+224.0*texr);"+
								    
								    "vec3 sombraRGB = texture2D(mapaSombras, v_texCoordMS).rgb;" + 
								    "float sombraTex = 100.0*(sombraRGB.r+sombraRGB.g+sombraRGB.b)-0.5;" +
									 "float sombra = 1.0-smoothstep(v_pos.y-0.5,v_pos.y+0.5,sombraTex);" +
											  
								    "vec2 shadow = texture2D(shadowMap, shadowCoord).rg;"+
								    "float sombra2 = step(shadowDist - 0.005, shadow.g);"+
								    "sombra2 = max(sombra2,shadow.r);" +
								    "sombra = min(sombra, sombra2);" +
								    "diffuse = min(diffuse,sombra);"+
								    "specular = specular*sombra;"+
								    
								    "diffuse = 0.60*diffuse+0.35+0.10*max(dot(normal, vec3(0.0,1.0,0.0)),0.0);"+
								    
								    // cielo
								    "vec3 toEye2 = normalize(vec3(toEye.x,toEye.y*2.0,toEye.z));"+
								    "vec3 cieloReflect = normalize(reflect(toEye2,normal));"+
								    "float reflect = smoothstep(0.30,0.50,cieloReflect.y);"+
								    "float cristalRoto = mix(tex.r,1.0,color.w);"+
								    
								    "gl_FragColor = vec4(mix(color2+0.15*vec3(reflect-0.5)*cristalRoto,cielo,fresnel)*diffuse+cristalRoto*specular,1.0);"+
								  "}";
			
		} else if (GLRenderer.paisaje == 3) {
			// Same shadow terms as paisaje 0, but opaque with no water discard. Diffuse colour is
			// tinted by (1.0, 0.8, 0.6) before the reflection mix.
			fragmentShader =
					              "precision mediump float;"+
								  "varying vec3 v_normal;"+
								  "varying highp vec3 v_pos;"+
								 
					              "uniform lowp vec4 color;"+
								  "uniform lowp vec3 lineas;"+
								  "uniform lowp vec3 cristal;"+
								  "uniform lowp vec3 borde;"+
								  "uniform highp vec3 camara;"+
								  "varying highp vec2 v_texCoord;"+
								  "uniform sampler2D texture;"+
								  "uniform samplerCube textureRx;"+
                                  "uniform sampler2D mapaSombras;"+
                                  "varying highp vec2 v_texCoordMS;"+
								  "uniform sampler2D shadowMap;"+
								  "varying vec2 shadowCoord;" +
								  "varying float shadowDist;" +
								  "uniform vec3 lightDirection;"+
								  
								  "const float COS = cos(3.141592654-2.785);"+
								  "const float SIN = sin(3.141592654-2.785);"+
								  
								  "const lowp vec3 cielo = vec3(0.3490,0.7,0.9647);"+
								  "const float pixS = 0.5/512.0;"+
								  "void main() {"+
								    
								    "vec3 tex = texture2D(texture, v_texCoord).xyz;"+
								    "vec3 color2 = color.rgb*(1.0-tex.r-tex.g-tex.b)+tex.r*cristal+tex.g*borde+tex.b*lineas;"+
								    "highp vec3 normal = normalize(v_normal);"+
								    "highp vec3 toEye = normalize(v_pos-camara);"+
								    
								    "lowp float diffuse = max(dot(normal, lightDirection), 0.0);"+
								    "highp vec3 lightReflect = normalize(reflect(lightDirection,normal));"+
								    "lowp float specular = pow( max(dot(lightReflect, toEye),0.0) , 256.0);"+
								    
								    "vec3 sombraRGB = texture2D(mapaSombras, v_texCoordMS).rgb;" + 
								    "highp float sombraTex = 100.0*(sombraRGB.r+sombraRGB.g+sombraRGB.b)-0.5;" +
									 "lowp float sombra = 1.0-smoothstep(v_pos.y-0.5,v_pos.y+0.5,sombraTex);" +
											  
								    "float shadow = texture2D(shadowMap, shadowCoord+pixS*vec2(1.0,1.0)).g;"+
								    "float sombra2 = step(shadowDist - 0.01, shadow);"+
								    "shadow = texture2D(shadowMap, shadowCoord+pixS*vec2(-1.0,1.0)).g;"+
								    "sombra2 = sombra2 + step(shadowDist - 0.01, shadow);"+
								    "shadow = texture2D(shadowMap, shadowCoord+pixS*vec2(1.0,-1.0)).g;"+
								    "sombra2 = sombra2 + step(shadowDist - 0.01, shadow);"+
								    "shadow = texture2D(shadowMap, shadowCoord+pixS*vec2(-1.0,-1.0)).g;"+
								    "sombra2 = sombra2 + step(shadowDist - 0.01, shadow);"+
								    "sombra = min(sombra, sombra2/4.0);" +
								    "diffuse = min(diffuse,sombra);"+
								    "specular = specular*sombra;"+
								    
								    "diffuse = 0.60*diffuse+0.35+0.10*max(dot(normal, vec3(0.0,1.0,0.0)),0.0);"+
								    
								    // cielo
								    "vec3 cieloReflect = normalize(reflect(toEye,normal));"+
								    "vec3 reflexion = REFLEXXION;"+

								    "lowp float cristalRoto = mix(tex.r,1.0,color.w)*(1.0-tex.g);"+
								    "lowp float lum = (reflexion.x*0.3+reflexion.y*0.59+reflexion.z*0.11);"+
									 "lum = lum*lum;"+
									 "lum = lum*lum;"+

								  "lowp float fresnel = 1.0-abs(min(dot(normal,toEye),0.0));"+
								  "fresnel = fresnel*fresnel;"+
								  "fresnel = fresnel*fresnel;"+
								  "FRESSNEL;"+

								  "gl_FragColor = vec4(mix( color2*diffuse*vec3(1.0,0.8,0.6) ,reflexion,fresnel)+cristalRoto*specular,1.0);"+
									  
								  "}";
			
		}  else if (GLRenderer.paisaje == 4) {
			// Nine taps on a 3x3 grid spaced 2 texels of a 512 map apart, averaged by /9. Specular
			// is multiplied by sombra a second time in the final colour.
			fragmentShader =
					              "precision mediump float;"+
								  "varying vec3 v_normal;"+
								  "varying highp vec3 v_pos;"+
								 
					              "uniform lowp vec4 color;"+
								  "uniform lowp vec3 lineas;"+
								  "uniform lowp vec3 cristal;"+
								  "uniform lowp vec3 borde;"+
								  "uniform highp vec3 camara;"+
								  "varying highp vec2 v_texCoord;"+
								  "uniform sampler2D texture;"+
								  "uniform samplerCube textureRx;"+ 
                                  "uniform sampler2D shadowMap;"+
								  "varying highp vec3 shadowCoord;" +
								  "uniform vec3 lightDirection;"+
								  "const lowp vec3 cielo = vec3(0.3490,0.7,0.9647);"+
								  "const float pixS = 2.0/512.0;"+ 
								  "void main() {"+
								    
								    "vec3 tex = texture2D(texture, v_texCoord).xyz;"+
								    "vec3 color2 = color.rgb*(1.0-tex.r-tex.g-tex.b)+tex.r*cristal+tex.g*borde+tex.b*lineas;"+
								    "highp vec3 normal = normalize(v_normal);"+
								    "highp vec3 toEye = normalize(v_pos-camara);"+
								    
								    "lowp float diffuse = max(dot(normal, lightDirection), 0.0);"+
								    "highp vec3 lightReflect = normalize(reflect(lightDirection,normal));"+
								    "lowp float specular = pow( max(dot(lightReflect, toEye),0.0) , 256.0);"+
								    
								    "float shadow = texture2D(shadowMap,shadowCoord.xy).g;"+
								    "float sombra = step(shadowCoord.z - 0.01, shadow);"+
								    "shadow = texture2D(shadowMap,shadowCoord.xy+pixS*vec2(-1.0,1.0)).g;"+
								    "sombra = sombra + step(shadowCoord.z - 0.01, shadow);"+
								    "shadow = texture2D(shadowMap,shadowCoord.xy+pixS*vec2(0.0,1.0)).g;"+
								    "sombra = sombra + step(shadowCoord.z - 0.01, shadow);"+
								    "shadow = texture2D(shadowMap,shadowCoord.xy+pixS*vec2(1.0,1.0)).g;"+
								    "sombra = sombra + step(shadowCoord.z - 0.01, shadow);"+
								    "shadow = texture2D(shadowMap,shadowCoord.xy+pixS*vec2(-1.0,0.0)).g;"+
								    "sombra = sombra + step(shadowCoord.z - 0.01, shadow);"+
								    "shadow = texture2D(shadowMap,shadowCoord.xy+pixS*vec2(1.0,0.0)).g;"+
								    "sombra = sombra + step(shadowCoord.z - 0.01, shadow);"+
								    "shadow = texture2D(shadowMap,shadowCoord.xy+pixS*vec2(-1.0,-1.0)).g;"+
								    "sombra = sombra + step(shadowCoord.z - 0.01, shadow);"+
								    "shadow = texture2D(shadowMap,shadowCoord.xy+pixS*vec2(0.0,-1.0)).g;"+
								    "sombra = sombra + step(shadowCoord.z - 0.01, shadow);"+
								    "shadow = texture2D(shadowMap,shadowCoord.xy+pixS*vec2(1.0,-1.0)).g;"+
								    "sombra = sombra + step(shadowCoord.z - 0.01, shadow);"+
								    "sombra = sombra/9.0;"+
								    
								    "diffuse = min(diffuse,sombra);"+
								    "diffuse = 0.60*diffuse+0.35+0.10*max(dot(normal, vec3(0.0,1.0,0.0)),0.0);"+
								    
								    // cielo
								    "vec3 cieloReflect = normalize(reflect(toEye,normal));"+
								    "vec3 reflexion = REFLEXXION;"+

								    "lowp float cristalRoto = mix(tex.r,1.0,color.w)*(1.0-tex.g);"+
								    "lowp float lum = (reflexion.x*0.3+reflexion.y*0.59+reflexion.z*0.11);"+
									 "lum = lum*lum;"+
									 "lum = lum*lum;"+

									 "lowp float fresnel = 1.0-abs(min(dot(normal,toEye),0.0));"+
									 "fresnel = fresnel*fresnel;"+
									 "fresnel = fresnel*fresnel;"+
									"FRESSNEL;"+

									  "gl_FragColor = vec4(mix( color2*diffuse ,reflexion,fresnel)+cristalRoto*specular*sombra,1.0);"+
									  
									  "}";
			
		} else if (GLRenderer.paisaje == 5) {
			// distY blends between the terrain-derived depth and 19.5 by aguaY, so aguaY = 1 gives
			// flat water at 19.5. hOla is 18 plus or minus olaAten from the red channel of the
			// wave texture. Fragments below hOla+0.02 are discarded when agua.x is positive.
			fragmentShader =
		              "precision mediump float;"+
					  "varying vec3 v_normal;"+
					  "varying highp vec3 v_pos;"+
					 
		              "uniform lowp vec4 color;"+
					  "uniform lowp vec3 lineas;"+
					  "uniform lowp vec3 cristal;"+
					  "uniform lowp vec3 borde;"+
					  "uniform highp vec3 camara;"+
					  "varying highp vec2 v_texCoord;"+
					  "uniform sampler2D texture;"+
					  "uniform sampler2D shadowMap;"+
					  "varying highp vec3 shadowCoord;" +
					  "varying vec2 v_texCoordOlas;"+
					  "varying vec2 v_texCoordAlt;"+
					  "uniform sampler2D olas;"+
					  "uniform sampler2D alturas;"+
					  "uniform vec3 lightDirection;"+
					  
					  "const float COS = cos(3.141592654-2.785);"+
					  "const float SIN = sin(3.141592654-2.785);"+
					  
					  "uniform vec2 agua;"+ 
					  "uniform float aguaY;"+
					  
					  (MainActivity.atardecerPlaya?"varying highp vec2 v_texCoordMS;"
							  + "uniform sampler2D mapaSombras;uniform vec2 rep;":"")+
					  
					  "const lowp vec3 cielo = vec3(0.3490,0.7,0.9647);"+
					  "void main() {"+
					  
					    "float orilla = clamp(v_pos.z*0.001,0.0,1.0);"+
					    "vec2 texAlt = texture2D(alturas,v_texCoordAlt).rg;"+
					    "float distY = mix( max( 19.5-175.0*(texAlt.r+(texAlt.g-0.5)/255.0)*orilla-22.0*orilla ,0.0) ,19.5,aguaY);"+
					    "float olaRompe = clamp((-distY+19.0)*0.25 ,0.0,1.0);"+
					    "float olaAten = mix(clamp((-v_pos.z+250.0)*(1.0/25.0),0.0,1.0),1.0,aguaY)*(0.35*olaRompe+0.65)*clamp(distY*0.10,0.0,1.0);"+
					    "float hOla = olaAten*(2.0*texture2D(olas,v_texCoordOlas).r-1.0)+18.0;"+
					    "highp float vy2 = (v_pos.y-hOla-0.02)*agua.x;"+ 
					    "if (vy2<0.0) discard;"+ 
					    "lowp float ay = clamp(agua.y*vy2,0.0,1.0);"+
					    
					    "vec3 tex = texture2D(texture, v_texCoord).xyz;"+
					    "vec3 color2 = color.rgb*(1.0-tex.r-tex.g-tex.b)+tex.r*cristal+tex.g*borde+tex.b*lineas;"+
					    "highp vec3 normal = normalize(v_normal);"+
					    "highp vec3 toEye = normalize(v_pos-camara);"+
					    
					    "lowp float texr = 1.0;"+
					    
					    "lowp float fresnel = 1.0-abs(min(dot(normal,toEye),0.0));"+
					    "fresnel = 0.13*tex.r+0.87*tex.r*pow(fresnel,5.0);"+
					    
					    "lowp float diffuse = max(dot(normal, lightDirection), 0.0);"+
					    "highp vec3 lightReflect = normalize(reflect(lightDirection,normal));"+
					    "lowp float specular = pow( max(dot(lightReflect, toEye),0.0) , 32.0+224.0*texr);"+
					    
					    "vec2 shadow = texture2D(shadowMap, shadowCoord.xy).rg;"+
					    "lowp float sombra = step(shadowCoord.z - 0.005, shadow.g);"+
					    "sombra = max(sombra, shadow.r);"+
					    
					    (MainActivity.atardecerPlaya?"vec3 sombraRGB = rep.x*mix(vec3(1.0),texture2D(mapaSombras,v_texCoordMS).rgb,rep.y);"
					    		+ "highp float sombraTex = 58.3333333*(sombraRGB.r+sombraRGB.g+sombraRGB.b)-0.5;"
					    		+ "lowp float sombra2 = 1.0-smoothstep(v_pos.y-0.5,v_pos.y+0.5,sombraTex);"
					    		+ "sombra = min(sombra, sombra2);":"")+
					    "diffuse = min(diffuse,sombra);"+
					    "specular = specular*sombra;"+
					    
					    "diffuse = 0.60*diffuse+0.35+0.10*max(dot(normal, vec3(0.0,1.0,0.0)),0.0);"+
					    
					    // cielo
					    "vec3 cieloReflect = normalize(reflect(toEye,normal));"+
					    "lowp float reflect = smoothstep(0.20,0.40,cieloReflect.y);"+
					    "lowp float cristalRoto = mix(tex.r,1.0,color.w)*(1.0-tex.g);"+
					    
					    "gl_FragColor = vec4(mix(color2+0.15*vec3(reflect-0.5)*cristalRoto,cielo,fresnel)*diffuse"+
					    (MainActivity.atardecerPlaya?"*vec3(1.0,0.8,0.6)":"")+
                        "+cristalRoto*specular,ay);"+
					  "}";
		}

		// Los marcadores REFLEXXION y FRESSNEL se sustituyen según GLRenderer.reflexion
		GLES20.glShaderSource(fragmentID, GLRenderer.reflexion?
				fragmentShader.replace("REFLEXXION","textureCube(textureRx,cieloReflect).rgb")
				.replace("FRESSNEL","fresnel=mix( mix(fresnel,1.0,0.1+0.2*tex.r)"+
						" ,1.0,lum)*cristalRoto"):
					fragmentShader.replace("REFLEXXION","textureCube(textureRx,cieloReflect,4.0-4.0*tex.r).rgb")
					.replace("FRESSNEL","fresnel=0.75*mix( mix(fresnel,1.0,0.1+0.2*tex.r)"+
						" ,1.0,lum)*cristalRoto")
				);
		// A failed fragment compile is only logged. It then shows up as a link failure and as -1
		// handles.
		GLES20.glCompileShader(fragmentID);
		GLES20.glGetShaderiv(fragmentID, GLES20.GL_COMPILE_STATUS, comp, 0);
	    if( comp[0] == 0 ) { 
	    	Log.e("AVION","Compiling fragmentShader"); 
	    }		
	
	    program = GLES20.glCreateProgram();
		if (program == 0) {
			Log.e("AVION","Creating program");
		}

		GLES20.glAttachShader(program, vertexID);
		GLES20.glAttachShader(program, fragmentID);
		GLES20.glLinkProgram(program);
		// A failed link is only logged, and program is still stored and used.
		GLES20.glGetProgramiv(program, GLES20.GL_LINK_STATUS, comp, 0);
	    if( comp[0] == 0 ) {
	    	Log.e("AVION","Compiling program");
	    }
		

		// glGetUniformLocation and glGetAttribLocation return -1 for names that are absent or
		// optimised out; setting a uniform at -1 is silently ignored. Handles not looked up for
		// the current paisaje keep whatever value they held before.
		viewProjHandle = GLES20.glGetUniformLocation(program, "viewProj");
		viewHandle = GLES20.glGetUniformLocation(program, "view");
		posHandle = GLES20.glGetAttribLocation(program, "pos");
		normalHandle = GLES20.glGetAttribLocation(program, "a_normal");
		colorHandle = GLES20.glGetUniformLocation(program, "color");
		lineasHandle = GLES20.glGetUniformLocation(program, "lineas");
		cristalHandle = GLES20.glGetUniformLocation(program, "cristal");
		bordeHandle = GLES20.glGetUniformLocation(program, "borde");
		camaraHandle = GLES20.glGetUniformLocation(program, "camara");
		
		texCoordHandle = GLES20.glGetAttribLocation(program, "a_texCoord");	
		textureHandle = GLES20.glGetUniformLocation(program, "texture");
		lightDirectionHandle = GLES20.glGetUniformLocation(program, "lightDirection");
		
		// These lookups must ask only for the names that the selected fragment and vertex branches
		// declare.
		if (GLRenderer.paisaje == 0) {
			viewProjBiasHandle = GLES20.glGetUniformLocation(program, "viewProjBias");
			aguaHandle = GLES20.glGetUniformLocation(program, "agua");
			mapaSombrasHandle = GLES20.glGetUniformLocation(program, "mapaSombras");
			shadowMapHandle = GLES20.glGetUniformLocation(program, "shadowMap");
			textureRxHandle = GLES20.glGetUniformLocation(program, "textureRx");
		} else if (GLRenderer.paisaje == 1 || ((GLRenderer.paisaje == 4)&&(Ciudad.nieve))) {
			textureNieveHandle = GLES20.glGetUniformLocation(program, "textureNieve");
			ladoNieveHandle = GLES20.glGetUniformLocation(program, "ladoNieve");
			// The strings are used as they stand: hayNieveHandle receives the location of "tNieve"
			// and tNieveHandle that of "hayNieve". Callers set the uniforms through these handles,
			// so the naming on both sides must be kept consistent.
			hayNieveHandle = GLES20.glGetUniformLocation(program, "tNieve");
			tNieveHandle = GLES20.glGetUniformLocation(program, "hayNieve");
			textureRxHandle = GLES20.glGetUniformLocation(program, "textureRx");
		} else if (GLRenderer.paisaje == 2 || GLRenderer.paisaje == 3) {
			viewProjBiasHandle = GLES20.glGetUniformLocation(program, "viewProjBias");
			mapaSombrasHandle = GLES20.glGetUniformLocation(program, "mapaSombras");
			shadowMapHandle = GLES20.glGetUniformLocation(program, "shadowMap");
			textureRxHandle = GLES20.glGetUniformLocation(program, "textureRx");
		} else if (GLRenderer.paisaje == 4) {
			viewProjBiasHandle = GLES20.glGetUniformLocation(program, "viewProjBias");
			shadowMapHandle = GLES20.glGetUniformLocation(program, "shadowMap");
			textureRxHandle = GLES20.glGetUniformLocation(program, "textureRx");
		} else if (GLRenderer.paisaje == 5) {
			viewProjBiasHandle = GLES20.glGetUniformLocation(program, "viewProjBias");
			aguaHandle = GLES20.glGetUniformLocation(program, "agua");
			shadowMapHandle = GLES20.glGetUniformLocation(program, "shadowMap");
			olasHandle = GLES20.glGetUniformLocation(program, "olas");
			alturasHandle = GLES20.glGetUniformLocation(program, "alturas");
			timeHandle = GLES20.glGetUniformLocation(program, "time");
			aguaYHandle = GLES20.glGetUniformLocation(program, "aguaY");
			// mapaSombras and rep exist only in the beach shader built with atardecerPlaya.
			// Without that flag, these handles are left unchanged from any earlier init().
			if (MainActivity.atardecerPlaya) {
				mapaSombrasHandle = GLES20.glGetUniformLocation(program, "mapaSombras");
				repHandle = GLES20.glGetUniformLocation(program, "rep");
			}
		}
	}

}
