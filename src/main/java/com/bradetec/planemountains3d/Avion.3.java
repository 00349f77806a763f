package com.bradetec.planemountains3d;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

/**
 * Holds the aircraft's shader sources, geometry buffers, GL object ids, per-part matrices and
 * flight state, all static, so one instance of the model is shared by the whole renderer.
 */
public class Avion {
	// Con sombra y texturas
	private final static String vertexShaderCodeCiudad = "uniform mat4 viewProj;"
			+ "uniform mat4 viewProjBias;"
			+ "uniform mat4 view;"
			+ "attribute vec4 pos;"
			+ "varying vec3 v_pos;"
			+ "attribute vec3 a_normal;"
			+ "varying vec3 v_normal;"
			+ "attribute vec2 a_texCoord;"
			+ "varying vec2 v_texCoord;"
			+ "varying vec3 shadowCoord;"
			+ "void main(){"
			+ "vec4 pos2=view*pos;"
			+ "v_pos=vec3(pos2);"
			+ "mat4 viewGiro=mat4(view[0][0],view[0][1],view[0][2],view[0][3],view[1][0],view[1][1],view[1][2],view[1][3],view[2][0],view[2][1],view[2][2],view[2][3],0,0,0,view[3][3]);"
			+ "v_normal=vec3(viewGiro*vec4(a_normal.xyz,1.0));"
			+ "v_texCoord=a_texCoord;"
			+ "shadowCoord=vec3(viewProjBias*pos2);"
			+ "gl_Position=viewProj*pos;"
	+"}";
	// Igual a la anterior, pero sin texturas ni sombra
	private final static String vertexShaderCodeCiudad3 = "uniform mat4 viewProj;"
			+ "uniform mat4 view;"
			+ "attribute vec4 pos;"
			+ "varying vec3 v_pos;"
			+ "attribute vec3 a_normal;"
			+ "varying vec3 v_normal;"
			+ "void main(){"
			+ "v_pos=vec3(view*pos);"
			+ "mat4 viewGiro=mat4(view[0][0],view[0][1],view[0][2],view[0][3],view[1][0],view[1][1],view[1][2],view[1][3],view[2][0],view[2][1],view[2][2],view[2][3],0,0,0,view[3][3]);"
			+ "v_normal=vec3(viewGiro*vec4(a_normal.xyz,1.0));"
			+ "gl_Position=viewProj*pos;"
	+"}";
	// Nieve: coordenadas de textura de la nieve a partir de la posición
	private final static String vertexShaderCodeNieve = "uniform mat4 viewProj;"
			+ "uniform mat4 view;"
			+ "attribute vec4 pos;"
			+ "varying vec3 v_pos;"
			+ "attribute vec3 a_normal;"
			+ "varying vec3 v_normal;"
			+ "attribute vec2 a_texCoord;"
			+ "varying vec2 v_texCoord;"
			+ "varying vec2 v_texCoordNieve;"
			+ "varying float ny;"
			+ "uniform float ladoNieve;"
			+ "void main(){"
			+ "vec4 pos2=view*pos;"
			+ "v_pos=vec3(pos2);"
			+ "mat4 viewGiro=mat4(view[0][0],view[0][1],view[0][2],view[0][3],view[1][0],view[1][1],view[1][2],view[1][3],view[2][0],view[2][1],view[2][2],view[2][3],0,0,0,view[3][3]);"
			+ "v_normal=vec3(viewGiro*vec4(a_normal.xyz,1.0));"
			// la nieve depende de la orientación de la cara
			+ "ny=a_normal.y*ladoNieve;"
			+ "v_texCoord=a_texCoord;"
			// tiling
			+ "v_texCoordNieve=pos.xz*0.0625*2.0;"
			+ "gl_Position=viewProj*pos;"
	+"}";
	// Igual a la anterior, pero sin texturas
	private final static String vertexShaderCodeNieve3 = "uniform mat4 viewProj;"
			+ "uniform mat4 view;"
			+ "attribute vec4 pos;"
			+ "varying vec3 v_pos;"
			+ "attribute vec3 a_normal;"
			+ "varying vec3 v_normal;"
			+ "void main(){"
			+ "v_pos=vec3(view*pos);"
			+ "mat4 viewGiro=mat4(view[0][0],view[0][1],view[0][2],view[0][3],view[1][0],view[1][1],view[1][2],view[1][3],view[2][0],view[2][1],view[2][2],view[2][3],0,0,0,view[3][3]);"
			+ "v_normal=vec3(viewGiro*vec4(a_normal.xyz,1.0));"
			+ "gl_Position=viewProj*pos;"
	+"}";
	// Playa: coordenadas de textura de las olas (desplazadas con el tiempo) y de altura
	private final static String vertexShaderCodePlaya = "uniform mat4 viewProj;"
			+ "uniform mat4 viewProjBias;"
			+ "uniform mat4 view;"
			+ "attribute vec4 pos;"
			+ "varying vec3 v_pos;"
			+ "attribute vec3 a_normal;"
			+ "varying vec3 v_normal;"
			+ "attribute vec2 a_texCoord;"
			+ "varying vec2 v_texCoord;"
			+ "varying vec3 shadowCoord;"
			+ "varying vec2 v_texCoordOlas;"
			+ "varying vec2 v_texCoordAlt;"
			+ "uniform float time;"
            + "void main(){"
			+ "vec4 pos2=view*pos;"
			+ "v_pos=vec3(pos2);"
			+ "mat4 viewGiro=mat4(view[0][0],view[0][1],view[0][2],view[0][3],view[1][0],view[1][1],view[1][2],view[1][3],view[2][0],view[2][1],view[2][2],view[2][3],0,0,0,view[3][3]);"
			+ "v_normal=vec3(viewGiro*vec4(a_normal.xyz,1.0));"
			+ "v_texCoord=a_texCoord;"
			+ "shadowCoord=vec3(viewProjBias*pos2);"
			+ "v_texCoordOlas=pos2.xz*0.001953125+vec2(0.5)+2.0*vec2(0.001953125)-vec2(0.0,0.0075*time);"
			+ "v_texCoordAlt=pos2.xz*0.00024414062+vec2(0.5)+2.0*vec2(0.00024414062);"
			+ "gl_Position=viewProj*pos;"
	+"}";
	// Como la anterior, con v_texCoordMS limitada en y entre 0.01 y 0.99
	private final static String vertexShaderCodePlaya2 = "uniform mat4 viewProj;"
			+ "uniform mat4 viewProjBias;"
			+ "uniform mat4 view;"
			+ "attribute vec4 pos;"
			+ "varying vec3 v_pos;"
			+ "attribute vec3 a_normal;"
			+ "varying vec3 v_normal;"
			+ "attribute vec2 a_texCoord;"
			+ "varying vec2 v_texCoord;"
			+ "varying vec3 shadowCoord;"
			+ "varying vec2 v_texCoordOlas;"
			+ "varying vec2 v_texCoordAlt;"
			+ "varying vec2 v_texCoordMS;"
			+ "uniform float time;"
            + "void main(){"
			+ "vec4 pos2=view*pos;"
			+ "v_pos=vec3(pos2);"
			+ "mat4 viewGiro=mat4(view[0][0],view[0][1],view[0][2],view[0][3],view[1][0],view[1][1],view[1][2],view[1][3],view[2][0],view[2][1],view[2][2],view[2][3],0,0,0,view[3][3]);"
			+ "v_normal=vec3(viewGiro*vec4(a_normal.xyz,1.0));"
			+ "v_texCoord=a_texCoord;"
			+ "shadowCoord=vec3(viewProjBias*pos2);"
			+ "v_texCoordOlas=pos2.xz*0.001953125+vec2(0.5)+2.0*vec2(0.001953125)-vec2(0.0,0.0075*time);"
			+ "v_texCoordAlt=pos2.xz*0.00024414062+vec2(0.5)+2.0*vec2(0.00024414062);"
			+ "v_texCoordMS=v_pos.xz*0.00024414062+vec2(0.5)+4.0*vec2(0.00024414062);"
			+ "v_texCoordMS.y=clamp(v_texCoordMS.y,0.01,0.99);"
			+ "gl_Position=viewProj*pos;"
	+"}";
	// Como vertexShaderCodePlaya, sin texturas ni sombra
	private final static String vertexShaderCodePlaya3 = "uniform mat4 viewProj;"
			+ "uniform mat4 view;"
			+ "attribute vec4 pos;"
			+ "varying vec3 v_pos;"
			+ "attribute vec3 a_normal;"
			+ "varying vec3 v_normal;"
			+ "varying vec2 v_texCoordOlas;"
			+ "varying vec2 v_texCoordAlt;"
			+ "uniform float time;"
            + "void main(){"
			+ "v_pos=vec3(view*pos);"
			+ "mat4 viewGiro=mat4(view[0][0],view[0][1],view[0][2],view[0][3],view[1][0],view[1][1],view[1][2],view[1][3],view[2][0],view[2][1],view[2][2],view[2][3],0,0,0,view[3][3]);"
			+ "v_normal=vec3(viewGiro*vec4(a_normal.xyz,1.0));"
			+ "v_texCoordOlas=v_pos.xz*0.001953125+vec2(0.5)+2.0*vec2(0.001953125)-vec2(0.0,0.0075*time);"
			+ "v_texCoordAlt=v_pos.xz*0.00024414062+vec2(0.5)+2.0*vec2(0.00024414062);"
			+ "gl_Position=viewProj*pos;"
	+"}";
	// Como vertexShaderCodePlaya2, sin texturas ni sombra
	private final static String vertexShaderCodePlaya4 = "uniform mat4 viewProj;"
			+ "uniform mat4 view;"
			+ "attribute vec4 pos;"
			+ "varying vec3 v_pos;"
			+ "attribute vec3 a_normal;"
			+ "varying vec3 v_normal;"
			+ "varying vec2 v_texCoordOlas;"
			+ "varying vec2 v_texCoordAlt;"
			+ "varying vec2 v_texCoordMS;"
			+ "uniform float time;"
            + "void main(){"
			+ "v_pos=vec3(view*pos);"
			+ "mat4 viewGiro=mat4(view[0][0],view[0][1],view[0][2],view[0][3],view[1][0],view[1][1],view[1][2],view[1][3],view[2][0],view[2][1],view[2][2],view[2][3],0,0,0,view[3][3]);"
			+ "v_normal=vec3(viewGiro*vec4(a_normal.xyz,1.0));"
			+ "v_texCoordOlas=v_pos.xz*0.001953125+vec2(0.5)+2.0*vec2(0.001953125)-vec2(0.0,0.0075*time);"
			+ "v_texCoordAlt=v_pos.xz*0.00024414062+vec2(0.5)+2.0*vec2(0.00024414062);"
			+ "v_texCoordMS=v_pos.xz*0.00024414062+vec2(0.5)+4.0*vec2(0.00024414062);"
			+ "v_texCoordMS.y=clamp(v_texCoordMS.y,0.01,0.99);"
			+ "gl_Position=viewProj*pos;"
	+"}";
	
	/**
	 * Uniform locations for the textured, shadowed programs; they are only valid for the program
	 * they were queried from and must be re-read after that program is relinked.
	 */
	static int viewProjHandle;
	static int viewProjBiasHandle;
	static int viewHandle;
	/**
	 * Uniform locations for the variants without texture or shadow, which have no viewProjBias
	 * uniform, so no bias handle exists for them.
	 */
	static int viewProjHandle3;
	static int viewHandle3;
	
    // Matrices para cubeMap
	private static final float[] projectionCubeMap;
	/**
	 * Separate from projectionCubeMap so the rotation-only view can be combined with it, in the
	 * same way the shaders drop the translation row of view to get viewGiro.
	 */
	private static final float[] projectionGiroCubeMap;
	private static float[] viewProjCubeMap;
	private static float[] viewGiroProjCubeMap;
	/**
	 * Declared with C-style array syntax and not final, unlike the projection arrays, so it can be
	 * replaced after initialization.
	 */
	private static float irot[];
	/**
	 * Height at which the cube map is rendered; it is not final, so it can change between frames.
	 */
	static float yCubeMap;
	
	// vertex buffer
	private final static FloatBuffer pointsBuffer, normalBuffer, texCoordsBuffer;
	/**
	 * Index buffers are 16-bit shorts, so each part can address at most 65536 vertices; indices
	 * above 32767 read back as negative in Java and must be masked when checked.
	 */
	private final static ShortBuffer orderBuffer;
	/**
	 * order0Length is kept apart from orderLength so the first range of orderBuffer can be drawn
	 * on its own.
	 */
	static final int order0Length;
	static final int orderLength;
	/** Parte alaD **/
	// vertex buffer
	private final static FloatBuffer alaDBuffer, alaDNormalBuffer, alaDTexCoordsBuffer;
	private final static ShortBuffer alaDOrderBuffer;
	/**
	 * Declared under the alaD part, but the same count is used for whichever wing buffers it is
	 * paired with at draw time.
	 */
	static final int alaOrderLength;
	/** Parte alaI **/
	// vertex buffer
	private final static FloatBuffer alaIBuffer, alaINormalBuffer, alaITexCoordsBuffer;
	private final static ShortBuffer alaIOrderBuffer;
	/**
	 * Declared under alaI, but it counts indices for the flotador part below.
	 */
	static final int flotadorOrderLength;
	/** Parte flotador **/
	// vertex buffer
	private final static FloatBuffer flotadorPointsBuffer, flotadorNormalBuffer, flotadorTexCoordsBuffer;
	private final static ShortBuffer flotadorOrderBuffer;
	/** Parte helice **/
	// vertex buffer
	private final static FloatBuffer helicePointsBuffer, heliceNormalBuffer, heliceTPointsBuffer, heliceTNormalBuffer;
	private final static ShortBuffer heliceOrderBuffer, heliceTOrderBuffer;
	/**
	 * The counts are grouped by type, not by part, so the ruedas count is declared next to the
	 * helice buffers.
	 */
	static final int ruedasOrderLength, heliceOrderLength;
	private static final int heliceTOrderLength;
	/** Parte ruedas **/
	// vertex buffer
	private final static FloatBuffer ruedasPointsBuffer, ruedasNormalBuffer, ruedasTexCoordsBuffer;
	private final static ShortBuffer ruedasOrderBuffer;
	/**
	 * The timon count is declared in the ruedas section; keep this in mind when moving sections.
	 */
	static final int timonOrderLength;
	/** Parte timon **/
	// vertex buffer
	private final static FloatBuffer timonPointsBuffer, timonNormalBuffer, timonTexCoordsBuffer;
	private final static ShortBuffer timonOrderBuffer;
	/**
	 * The elevador count is declared in the timon section.
	 */
	static final int elevadorOrderLength;
	/** Parte elevador **/
	// vertex buffer
	private final static FloatBuffer elevadorPointsBuffer, elevadorNormalBuffer, elevadorTexCoordsBuffer;
	private final static ShortBuffer elevadorOrderBuffer;
	/** Parte aleronD **/
	// vertex buffer
	private final static FloatBuffer aleronDPointsBuffer, aleronDTexCoordsBuffer, aleronDNormalBuffer;
	private final static ShortBuffer aleronDOrderBuffer;
	/** Parte aleronI **/
	// vertex buffer
	private final static FloatBuffer aleronIPointsBuffer, aleronITexCoordsBuffer, aleronINormalBuffer;
	private final static ShortBuffer aleronIOrderBuffer;
	/** Parte roto **/
	// vertex buffer
	private final static FloatBuffer points_rotoBuffer, texCoords_rotoBuffer, normal_rotoBuffer;
	/** Parte flotador_roto **/
	// vertex buffer
	private final static FloatBuffer flotadorPoints_rotoBuffer, flotadorNormal_rotoBuffer;
	
	/** Buffers **/
	// buffer object id
	static final int[] vbo;
	// Parte alaD
	static final int[] vboAD;
	// Parte alaI
	static final int[] vboAI;
	/**
	 * Ids filled by glGenBuffers; one int is stored per generated buffer, so the array length must
	 * match the count passed to that call.
	 */
	static final int[] vboBase;
	static final int[] vbo2;
	// Parte timon
	static final int[] vboTm;
	// Parte elevador
	static final int[] vboE;
	// Parte aleronD
	static final int[] vboAlD;
	// Parte aleronI
	static final int[] vboAlI;
	
	/** Indices **/
	// index array id
	static final int[] ibo;
	// Parte alaD
	static final int[] iboAD;
	// Parte alaI
	static final int[] iboAI;
	/**
	 * ibo2, iboBase, ibo4 and ibo5 have no part label; their pairing with vertex buffers is set
	 * where they are bound.
	 */
	static final int[] ibo2;
	static final int[] iboBase;
	static final int[] ibo4;
	static final int[] ibo5;
	// Parte aleronD
	static final int[] iboAlD;
	// Parte aleronI
	static final int[] iboAlI;
	
	/** Framebuffer **/
	static final int[] fbo;
	/**
	 * Color attachment of fbo. It is sampled through viewProjBias, so the shadow coordinates
	 * computed in the vertex shaders only make sense while this target holds the last light-space
	 * render.
	 */
	static final int[] texture;
	/**
	 * Depth storage for fbo; without it, depth testing does not work while rendering into the
	 * framebuffer.
	 */
	static final int[] renderBuffer;
	/**
	 * Each viewProj* matrix is projection times view times the part's mov* matrix. It has to be
	 * recomputed whenever that part's mov matrix changes.
	 */
	static final float[] viewProj;
	// Helice
	static final float[] viewProjH;
	/**
	 * The propeller has three matrices, so up to three placements of it can be drawn from the same
	 * helice buffers.
	 */
	static final float[] viewProjH2;
	static final float[] viewProjH3;
	// Timón
	static final float[] viewProjTm;
	// Elevador
	static final float[] viewProjE;
	// AlaD
	static final float[] viewProjAD;
	// AlaI
	static final float[] viewProjAI;
	// Matrices de movimiento de cada parte
	static final float mov[];
	/**
	 * Model matrices for each moving part, combined into the matching view*S and viewProj*S
	 * arrays.
	 */
	static final float movH[];
	static final float[] movH2;
	static final float[] movH3;
	static final float movTm[];
	static final float movE[];
	static final float movAD[];
	static final float movAI[];
	
	// Direccion de control del jugador y dirección del avión
	static final Vector direccionMando;
	static final Vector direccion;
	
	/**
	 * The wings are also Parte objects, unlike the other parts, so they can be handled
	 * individually.
	 */
	static Parte alaD, alaI;
	/**
	 * A bounding sphere for cheap collision tests, and planes for the finer test.
	 */
	static final BoundingSphere colision;
	static final BoundingPlane[] bounds;
	
	/**
	 * Shared counter used across the static state; nothing here sets it apart from its zero start.
	 */
	static int n = 0;
	
	/**
	 * angleXIdeal is the target bank angle; angleX moves toward it over time and is not set
	 * directly.
	 */
	static float angleX, angleXIdeal, angleXEje, angleY;
	/**
	 * Angular speed of the propeller, in units chosen by the update code.
	 */
	static float vangleH = 0.0f;
	
	/**
	 * Damage and terrain flags that select which geometry and shader variant is used; for example,
	 * roto chooses the _roto buffers.
	 */
	static boolean roto = false, deformado = false;
	static boolean quemado = false, explosion = false, nieve = false, encallado = false, hidro = false;
	/**
	 * The current control-surface deflection must stay within the matching ...GiroMax value.
	 */
	static float timonGiroMax, timonGiro = 0.0f;
	static float elevadorGiroMax, elevadorGiro = 0.0f;
	
	/**
	 * The ...S arrays hold view and view-projection products for the shadow pass, one per moving
	 * part, so the main-pass matrices are not overwritten.
	 */
	static final float viewMovS[];
	static final float viewHS[];
	static final float viewTmS[];
	static final float viewES[];
	static final float viewADS[];
	static final float viewAIS[];
	static final float viewProjMovS[];
	static final float viewProjHS[];
	static final float viewProjTmS[];
	static final float viewProjES[];
	static final float viewProjADS[];
	static final float viewProjAIS[];
	
	/**
	 * Base colors for intact and burnt states, with _S variants for the shadowed pass; COLOR and
	 * COLOR_S hold the active values.
	 */
	static final float COLOR_NORMAL[];
	static final float COLOR_QUEMADO[];
	static final float COLOR_NORMAL_S[];
	static final float COLOR_QUEMADO_S[];
	static final float COLOR_S[];
	static final float COLOR[];
	
}
