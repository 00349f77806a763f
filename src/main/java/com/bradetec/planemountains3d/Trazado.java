/*
 * Draws three ribbons of quads on the terrain, one for each of three of the plane's bound points,
 * using three client-side ring buffers of N quads each. Repeated calls to genTrazado read
 * Avion.bounds, build each quad from the last committed edge to the current point, set vertex
 * heights from Montanas.getAltura, and write the quad into slot pos. Static setup fills the index
 * and texture-coordinate arrays. init, which needs a current GL context, uploads those arrays and
 * compiles the shader pair chosen by GLRenderer.paisaje. draw renders all three rings with
 * blending, and reiniciar halts the ribbons and blanks them.
 */
package com.bradetec.planemountains3d;

import android.graphics.PointF;
import android.opengl.GLES20;
import android.util.Log;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

public class Trazado
{
    /**
     * Quads per ring. Each quad has 4 vertices, so a ring holds 1200 vertices and its largest
     * index is 1199, which fits in the short index type.
     */
    final static int N=300;

    /**
     * inicio holds the bound points from the previous genTrazado call and fin holds the current
     * ones. There is one Rotulador per entry of Avion.bounds, and genTrazado reads entries 0, 1
     * and 2.
     */
    static final Rotulador[] inicio = new Rotulador[Avion.bounds.length];
    static final Rotulador[] fin = new Rotulador[Avion.bounds.length];
    static
    {
        for(int k=0; k<inicio.length; k++)
        {
            inicio[k] = new Rotulador();
            fin[k] = new Rotulador();
        }
    }

    /**
     * Default vertex shader, used when paisaje is not 1, 2, 4 or 5. v_texCoordM maps world xz so
     * that 4096 units span one texture width, with x=z=0 just past the texture centre. degradado
     * is 1 up to 100 units from the camera and falls to 0 at 200; for example, d=150 gives
     * (200-150)/100 = 0.5.
     */
    private static final String vertexShaderCode =
            "uniform mat4 viewProj;"+
                    "attribute vec3 pos;"+
                    "attribute vec2 a_texCoords;"+
                    "varying vec2 v_texCoords;"+
                    "varying vec2 v_texCoordM;"+
                    "varying float degradado;"+
                    "uniform vec3 camara;"+

                    "void main()"+
                    "{"+
                    "v_texCoords = a_texCoords;"+
                    "v_texCoordM = pos.xz*0.00024414062 + vec2(0.5) + 4.0*vec2(0.00024414062);"+
                    "float d = distance(pos, camara);"+
                    "degradado = clamp((200.0-d)/(100.0), 0.0, 1.0);"+
                    "gl_Position = viewProj*vec4(pos.xyz, 1.0);"+
                    "}";
    /**
     * Default fragment shader. It draws a dark red tint whose alpha is the product of the montana
     * alpha, the trail texture's blue channel, the distance fade and 0.075, so the tint is never
     * more than 7.5% opaque.
     */
    private static final String fragmentShaderCode =
            "precision mediump float;"+
                    "varying vec2 v_texCoords;"+
                    "varying vec2 v_texCoordM;"+
                    "varying float degradado;"+
                    "uniform sampler2D montana;"+
                    "uniform sampler2D texture;"+
                    "void main()"+
                    "{"+
                    "float tierra = texture2D(montana, v_texCoordM).a;"+
                    "tierra = tierra*texture2D(texture, v_texCoords).b;"+
                    "gl_FragColor = vec4(0.25, 0.0, 0.0, 0.075*tierra*degradado);"+
                    "}";

    /**
     * Same as the default vertex shader, plus a per-vertex a_giro pair that is passed through to
     * the fragment shader for rotating the trail normal.
     */
    private static final String vertexShaderCode2 =
            "uniform mat4 viewProj;"+
                    "attribute vec3 pos;"+
                    "attribute vec2 a_texCoords;"+
                    "varying vec2 v_texCoords;"+
                    "varying vec2 v_texCoordM;"+
                    "varying float degradado;"+
                    "attribute vec2 a_giro;"+
                    "varying vec2 v_giro;"+
                    "uniform vec3 camara;"+

                    "void main()"+
                    "{"+
                    "v_texCoords = a_texCoords;"+
                    "v_texCoordM = pos.xz*0.00024414062 + vec2(0.5) + 4.0*vec2(0.00024414062);"+
                    "float d = distance(pos, camara);"+
                    "degradado = clamp((200.0-d)/(100.0), 0.0, 1.0);"+
                    "v_giro = a_giro;"+
                    "gl_Position = viewProj*vec4(pos.xyz, 1.0);"+
                    "}";

    /**
     * It has no v_texCoordM or v_giro output, which the Sahara fragment shader reads, so paisaje 2
     * takes vertexShaderCode2.
     */
    private static final String vertexShaderCodeDesierto =
            "uniform mat4 viewProj;"+
                    "attribute vec3 pos;"+
                    "attribute vec2 a_texCoords;"+
                    "varying vec2 v_texCoords;"+
                    "varying float degradado;"+
                    "uniform vec3 camara;"+

                    "void main()"+
                    "{"+
                    "v_texCoords = a_texCoords;"+
                    "float d = distance(pos, camara);"+
                    "degradado = clamp((200.0-d)/(100.0), 0.0, 1.0);"+
                    "gl_Position = viewProj*vec4(pos.xyz, 1.0);"+
                    "}";
    /**
     * Rebuilds the terrain normal from the montana rgb and the trail normal from the trail texture
     * rg. It rotates the trail normal's x and z by v_giro (cos, sin), drops its y, and lights the
     * sum from a direction at 45 degrees between up and +z. The output is an opaque sand colour
     * scaled by the lighting change plus 1.2. With diffuse = -0.1 (no change) the factor is 1.1.
     */
    private static final String fragmentShaderCodeSahara =
            "precision mediump float;"+
                    "varying vec2 v_texCoords;"+
                    "varying vec2 v_texCoordM;"+
                    "varying float degradado;"+
                    "uniform sampler2D montana;"+
                    "uniform sampler2D texture;"+
                    "varying vec2 v_giro;"+

                    "void main()"+
                    "{"+
                    "vec3 montanaNormal = texture2D(montana, v_texCoordM).rgb;"+
                    "montanaNormal = normalize(vec3(2.0*montanaNormal.x-1.0,montanaNormal.y,2.0*montanaNormal.z-1.0));"+

                    "vec3 trazadoNormal = vec3(texture2D(texture, v_texCoords).rg, 0.5);"+
                    "trazadoNormal = normalize(vec3(2.0*trazadoNormal.x-1.0,trazadoNormal.y,2.0*trazadoNormal.z-1.0));"+
                    "vec3 trazadoNormal2 = trazadoNormal;"+
                    "trazadoNormal2.x = trazadoNormal.x * v_giro.x - trazadoNormal.z * v_giro.y;"+
                    "trazadoNormal2.y = 0.0;"+
                    "trazadoNormal2.z = trazadoNormal.x * v_giro.y + trazadoNormal.z * v_giro.x;"+

                    "vec3 normal = normalize(montanaNormal + trazadoNormal2);"+
                    "float diffuse = max(dot(normal, vec3(0.0, 0.70710677, 0.70710677)), 0.0) - max(dot(montanaNormal, vec3(0.0, 0.70710677, 0.70710677)), 0.0)-0.1;"+
                    "float color = step(0.0, diffuse);"+

                    "float tierra = smoothstep(0.59, 0.6, montanaNormal.g);"+
                    "gl_FragColor = vec4(vec3(0.5,0.4,0.25)*(diffuse+1.2),1.0);"+
                    "}";
    /**
     * Same normal blend as Sahara, but lit from straight up. step makes the colour white where the
     * trail brightens the terrain and black where it darkens it, and abs(diffuse) scales the
     * alpha. tierra limits the mark to texels whose normalized normal has y of about 0.6 or more,
     * so steep slopes get none.
     */
    private static final String fragmentShaderCodeNieve =
            "precision mediump float;"+
                    "varying vec2 v_texCoords;"+
                    "varying vec2 v_texCoordM;"+
                    "varying float degradado;"+
                    "uniform sampler2D montana;"+
                    "uniform sampler2D texture;"+
                    "varying vec2 v_giro;"+

                    "void main()"+
                    "{"+
                    "vec3 montanaNormal = texture2D(montana, v_texCoordM).rgb;"+
                    "montanaNormal = normalize(vec3(2.0*montanaNormal.x-1.0,montanaNormal.y,2.0*montanaNormal.z-1.0));"+

                    "vec3 trazadoNormal = vec3(texture2D(texture, v_texCoords).rg, 0.5);"+
                    "trazadoNormal = normalize(vec3(2.0*trazadoNormal.x-1.0,trazadoNormal.y,2.0*trazadoNormal.z-1.0));"+
                    "vec3 trazadoNormal2 = trazadoNormal;"+
                    "trazadoNormal2.x = trazadoNormal.x * v_giro.x - trazadoNormal.z * v_giro.y;"+
                    "trazadoNormal2.y = 0.0;"+
                    "trazadoNormal2.z = trazadoNormal.x * v_giro.y + trazadoNormal.z * v_giro.x;"+

                    "vec3 normal = normalize(montanaNormal + trazadoNormal2);"+

                    "float diffuse = max(dot(normal, vec3(0.0, 1.0, 0.0)), 0.0)-max(dot(montanaNormal, vec3(0.0, 1.0, 0.0)), 0.0)-0.1;"+
                    "float color = step(0.0, diffuse);"+

                    "float tierra = smoothstep(0.59, 0.6, montanaNormal.g);"+
                    "gl_FragColor = vec4(vec3(color), (0.3+color*0.7)*tierra*degradado*abs(diffuse));"+
                    "}";
    private static final String fragmentShaderCodeNieve2 =
            "precision mediump float;"+
                    "varying vec2 v_texCoords;"+
                    "varying vec2 v_texCoordM;"+
                    "varying float degradado;"+
                    "uniform sampler2D montana;"+
                    "uniform sampler2D texture;"+
                    "void main()"+
                    "{"+
                    "float tierra = smoothstep(0.59, 0.6, texture2D(montana, v_texCoordM).g);"+
                    "tierra = tierra*texture2D(texture, v_texCoords).b;"+
                    "gl_FragColor = vec4(0.0, 0.0, 0.0, 0.05*tierra*degradado);"+
                    "}";

    /**
     * degradado.x is the camera fade and degradado.y carries the raw world height. v_texCoordOlas
     * maps xz at 512 units per texture width and scrolls along v by 0.0075 per unit of time, which
     * animates the wave mask.
     */
    private static final String vertexShaderCodePlaya =
            "uniform mat4 viewProj;"+
                    "attribute vec3 pos;"+
                    "attribute vec2 a_texCoords;"+
                    "varying vec2 v_texCoords;"+
                    "varying vec2 v_texCoordM;"+
                    "varying vec2 degradado;"+
                    "attribute vec2 a_giro;"+
                    "varying vec2 v_giro;"+
                    "uniform vec3 camara;"+
                    "varying vec2 v_texCoordOlas;"+
                    "uniform float time;"+

                    "void main()"+
                    "{"+
                    "v_texCoords = a_texCoords;"+
                    "v_texCoordM = pos.xz*0.00024414062 + vec2(0.5) + 4.0*vec2(0.00024414062);"+
                    "float d = distance(pos, camara);"+
                    "degradado.x = clamp((200.0-d)/(100.0), 0.0, 1.0);"+
                    "degradado.y = pos.y;"+
                    "v_giro = a_giro;"+
                    "v_texCoordOlas = pos.xz*0.001953125 + vec2(0.5) + 2.0*vec2(0.001953125) - vec2(0.0,0.0075*time);"+
                    "gl_Position = viewProj*vec4(pos.xyz, 1.0);"+
                    "}";
    /**
     * Hides the mark where the vertex height is below a wavy waterline near 18. For example, at
     * height 10: distY is 9.5, olaRompe clamps to 1, olaAten is 1*1*0.95 = 0.95, and hOla falls
     * between 17.05 and 18.95. step(hOla, 10) is 0, so the fragment is transparent. At height 20,
     * distY is 0, so olaAten is 0, hOla is exactly 18, and the mark shows.
     */
    private static final String fragmentShaderCodePlaya =
            "precision mediump float;"+
                    "varying vec2 v_texCoords;"+
                    "varying vec2 v_texCoordM;"+
                    "varying vec2 degradado;"+
                    "uniform sampler2D montana;"+
                    "uniform sampler2D texture;"+
                    "varying vec2 v_giro;"+
                    "varying vec2 v_texCoordOlas;"+
                    "uniform sampler2D olas;"+

                    "void main()"+
                    "{"+
                    "float distY = max( 19.5-degradado.y ,0.0);"+
                    "float olaRompe = clamp((-distY+19.0)*0.25 ,0.0,1.0);"+
                    "float olaAten = clamp((-degradado.y+250.0)*0.04,0.0,1.0)*(0.35*olaRompe + 0.65)*clamp(distY*0.1,0.0,1.0);"+
                    "float hOla = olaAten*(2.0*texture2D(olas, v_texCoordOlas).r-1.0) + 18.0;"+

                    "vec3 montanaNormal = texture2D(montana, v_texCoordM).rgb;"+
                    "montanaNormal = normalize(vec3(2.0*montanaNormal.x-1.0,montanaNormal.y,2.0*montanaNormal.z-1.0));"+

                    "vec3 trazadoNormal = vec3(texture2D(texture, v_texCoords).rg, 0.5);"+
                    "trazadoNormal = normalize(vec3(2.0*trazadoNormal.x-1.0,trazadoNormal.y,2.0*trazadoNormal.z-1.0));"+
                    "vec3 trazadoNormal2 = trazadoNormal;"+
                    "trazadoNormal2.x = trazadoNormal.x * v_giro.x - trazadoNormal.z * v_giro.y;"+
                    "trazadoNormal2.y = 0.0;"+
                    "trazadoNormal2.z = trazadoNormal.x * v_giro.y + trazadoNormal.z * v_giro.x;"+

                    "vec3 normal = normalize(montanaNormal + trazadoNormal2);"+
                    "float diffuse = max(dot(normal, vec3(0.0, 1.0, 0.0)), 0.0) - max(dot(montanaNormal, vec3(0.0, 1.0, 0.0)), 0.0)-0.2;" +
                    "float color = step(0.0, diffuse);" +

                    "gl_FragColor = vec4(vec3(color), (0.3+color*0.7)*degradado.x*abs(diffuse)*step(hOla, degradado.y));"+
                    "}";

    /**
     * Snow line spliced as text into the Ciudad vertex shader. Ciudad.nieve is read once, when
     * this class initializes, so later changes to it do not reach the shader.
     */
    private static String cotaNieve;
    /**
     * Static initializers run in textual order, so this block must stay above
     * vertexShaderCodeCiudad. If it ran later, the concatenation would insert "null" into the
     * shader source.
     */
    static
    {
        if(!Ciudad.nieve) cotaNieve = "85.0";
        else cotaNieve = "-100.0";
    }

    /**
     * degradado.y rises from 0 at cotaNieve to 1 at about 67 units above it. For example, with
     * cotaNieve 85, y=125 gives (125-85)*0.015 = 0.6.
     */
    private static final String vertexShaderCodeCiudad =
            "uniform mat4 viewProj;"+
                    "attribute vec3 pos;"+
                    "attribute vec2 a_texCoords;"+
                    "varying vec2 v_texCoords;"+
                    "varying vec2 v_texCoordM;"+
                    "varying vec2 degradado;"+
                    "attribute vec2 a_giro;"+
                    "varying vec2 v_giro;"+
                    "uniform vec3 camara;"+
                    "const float cotaNieve = "+cotaNieve+";"+
                    "void main()"+
                    "{"+
                    "v_texCoords = a_texCoords;"+
                    "v_texCoordM = pos.xz*0.00024414062 + vec2(0.5) + 4.0*vec2(0.00024414062);"+
                    "float d = distance(pos, camara);"+
                    "degradado.x = clamp((200.0-d)/(100.0), 0.0, 1.0);"+
                    "degradado.y = clamp((pos.y-cotaNieve)*0.015, 0.0, 1.0);"+
                    "v_giro = a_giro;"+
                    "gl_Position = viewProj*vec4(pos.xyz, 1.0);"+
                    "}";
    /**
     * Same as Nieve, except the flat-ground test is applied to the normal's y times the height
     * factor. Below cotaNieve the factor is 0, so tierra is 0 and nothing shows. Just above the
     * line, only a steeper threshold passes, until the factor reaches 1.
     */
    private static final String fragmentShaderCodeCiudad =
            "precision mediump float;"+
                    "varying vec2 v_texCoords;"+
                    "varying vec2 v_texCoordM;"+
                    "varying vec2 degradado;"+
                    "uniform sampler2D montana;"+
                    "uniform sampler2D texture;"+
                    "varying vec2 v_giro;"+

                    "void main()"+
                    "{"+
                    "vec3 montanaNormal = texture2D(montana, v_texCoordM).rgb;"+
                    "montanaNormal = normalize(vec3(2.0*montanaNormal.x-1.0,montanaNormal.y,2.0*montanaNormal.z-1.0));"+

                    "vec3 trazadoNormal = vec3(texture2D(texture, v_texCoords).rg, 0.5);"+
                    "trazadoNormal = normalize(vec3(2.0*trazadoNormal.x-1.0,trazadoNormal.y,2.0*trazadoNormal.z-1.0));"+
                    "vec3 trazadoNormal2 = trazadoNormal;"+
                    "trazadoNormal2.x = trazadoNormal.x * v_giro.x - trazadoNormal.z * v_giro.y;"+
                    "trazadoNormal2.y = 0.0;"+
                    "trazadoNormal2.z = trazadoNormal.x * v_giro.y + trazadoNormal.z * v_giro.x;"+

                    "vec3 normal = normalize(montanaNormal + trazadoNormal2);"+
                    "float diffuse = max(dot(normal, vec3(0.0, 1.0, 0.0)), 0.0) - max(dot(montanaNormal, vec3(0.0, 1.0, 0.0)), 0.0)-0.1;" +
                    "float color = step(0.0, diffuse);" +

                    "float tierra = smoothstep(0.59, 0.6, montanaNormal.g*degradado.y);"+
                    "gl_FragColor = vec4(vec3(color), (0.3+color*0.7)*tierra*degradado.x*abs(diffuse));"+
                    "}";

    //points
    static final float[] POINTS = {-0.1f, 0.0f,0.0f,
                                    0.1f, 0.0f,0.0f,
                                    -0.1f, 0.0f,1.0f,
                                    0.1f, 0.0f,1.0f};

    //texCoords for each of the 4 points
    static final float[] TEXCOORDS = {0.0f, 0.0f,
                                      1.0f, 0.0f,
                                      0.0f, 1.0f,
                                      1.0f, 1.0f};
    /**
     * Direct buffer mirror of texCoords. init uploads it once to vbo, and it is not changed
     * afterwards.
     */
    static final FloatBuffer texCoordsBuffer;

    //texCoords
    static final float[] texCoords = new float[TEXCOORDS.length*N];

    //giro 2 x each 4 points
    static final float[] giro2 = {1.0f, 0.0f,
                                  1.0f, 0.0f,
                                  1.0f, 0.0f,
                                  1.0f, 0.0f};
    /**
     * Zero-filled source for giroBuffer. It holds 8 floats per quad, one cos/sin pair for each of
     * the quad's 4 vertices.
     */
    static final float[] giro = new float[giro2.length*N];
    static final FloatBuffer giroBuffer;

    //points
    static final float[] points2RA = {-0.1f, 0.0f,0.0f,
                                       0.1f, 0.0f,0.0f,
                                       -0.1f, 0.0f,1.0f,
                                       0.1f, 0.0f,1.0f};
    /**
     * Saved near edge (vertices 0 and 1, 6 floats) of the RA quad, taken on the first painted call
     * and then at each commit. Later RA quads use it as their far edge, so consecutive quads share
     * an edge.
     */
    static final float[] points3RA = new float[points2RA.length/2];
    /**
     * Backing data for the RA ring. Nothing writes to it, so it stays all zero, and
     * reiniciar copies it back to blank the ring.
     */
    static final float[] pointsRA = new float[points2RA.length*N];

    //points
    static final float[] points2RI = {-0.1f, 0.0f,0.0f,
                                       0.1f, 0.0f,0.0f,
                                       -0.1f, 0.0f,1.0f,
                                       0.1f, 0.0f,1.0f};
    static final float[] points3RI = new float[points2RI.length/2];
    /**
     * Like pointsRA, only ever read: it fills pointsRIBuffer at startup and blanks it in
     * reiniciar.
     */
    static final float[] pointsRI = new float[points2RI.length*N];

    //points
    static final float[] points2RD = {-0.1f, 0.0f,0.0f,
                                       0.1f, 0.0f,0.0f,
                                       -0.1f, 0.0f,1.0f,
                                       0.1f, 0.0f,1.0f};
    static final float[] points3RD = new float[points2RD.length/2];
    /**
     * Like pointsRA, only ever read: it fills pointsRDBuffer at startup and blanks it in
     * reiniciar.
     */
    static final float[] pointsRD = new float[points2RD.length*N];

    /**
     * Two triangles, (2,1,0) and (2,3,1), that cover one quad laid out as in the sketch in
     * genTrazado.
     */
    static final short[] order2 = {2,1,0,2,3,1};
    /**
     * One index block per quad. The three rings share it because each ring's vertices sit at the
     * same slots in their own buffer.
     */
    static final short[] order = new short[order2.length*N];
    static final ShortBuffer orderBuffer;

    static int pos=0; //quad actual dentro de los buffers circulares
    static int contador=0; //llamadas desde el ultimo avance de pos

    static int TOPE=0; //llamadas por quad; -1 detiene el trazado

    /**
     * Fills order and texCoords before the next static block copies them into direct buffers; that
     * block depends on this order.
     */
    static
    {
        //Indices de triangulos de un quad
        for(int j=0, k=0; j<N; j++, k+=order2.length)
        {
            // Quad j uses vertices 4j to 4j+3. For example, quad 2 gets indices 10,9,8,10,11,9.
            order[k+0]=(short)(order2[0]+j*4);
            order[k+1]=(short)(order2[1]+j*4);
            order[k+2]=(short)(order2[2]+j*4);
            order[k+3]=(short)(order2[3]+j*4);
            order[k+4]=(short)(order2[4]+j*4);
            order[k+5]=(short)(order2[5]+j*4);
        }

        //texCoords
        for(int j=0, k=0; j<N; j++, k+=TEXCOORDS.length)
        {
            // Every quad gets the same corners: u runs across the ribbon, v is 0 on the near edge
            // (vertices 0 and 1) and 1 on the far edge.
            texCoords[k+0]=TEXCOORDS[0];   texCoords[k+1]=TEXCOORDS[1];
            texCoords[k+2]=TEXCOORDS[2];   texCoords[k+3]=TEXCOORDS[3];
            texCoords[k+4]=TEXCOORDS[4];   texCoords[k+5]=TEXCOORDS[5];
            texCoords[k+6]=TEXCOORDS[6];   texCoords[k+7]=TEXCOORDS[7];
        }
    }

    /**
     * Client-side position buffers, one per ring. genTrazado writes single quads into them, and
     * draw passes them straight to glVertexAttribPointer.
     */
    static final FloatBuffer pointsRABuffer;
    static final FloatBuffer pointsRIBuffer;
    static final FloatBuffer pointsRDBuffer;
    static
    {
        // Direct, native-order memory is required for buffers passed to GLES20. Each put is
        // followed by position(0), because GL reads from the buffer's current position.
        ByteBuffer bb1 = ByteBuffer.allocateDirect(pointsRA.length*4);
        bb1.order(ByteOrder.nativeOrder());
        pointsRABuffer=bb1.asFloatBuffer();
        pointsRABuffer.put(pointsRA);
        pointsRABuffer.position(0);

        ByteBuffer bb2 = ByteBuffer.allocateDirect(pointsRI.length*4);
        bb2.order(ByteOrder.nativeOrder());
        pointsRIBuffer=bb2.asFloatBuffer();
        pointsRIBuffer.put(pointsRI);
        pointsRIBuffer.position(0);

        ByteBuffer bb3 = ByteBuffer.allocateDirect(pointsRD.length*4);
        bb3.order(ByteOrder.nativeOrder());
        pointsRDBuffer=bb3.asFloatBuffer();
        pointsRDBuffer.put(pointsRD);
        pointsRDBuffer.position(0);

        ByteBuffer bb4 = ByteBuffer.allocateDirect(order.length*2);
        bb4.order(ByteOrder.nativeOrder());
        orderBuffer=bb4.asShortBuffer();
        orderBuffer.put(order);
        orderBuffer.position(0);

        ByteBuffer bb5 = ByteBuffer.allocateDirect(texCoords.length*4);
        bb5.order(ByteOrder.nativeOrder());
        texCoordsBuffer = bb5.asFloatBuffer();
        texCoordsBuffer.put(texCoords);
        texCoordsBuffer.position(0);

        ByteBuffer bb6 = ByteBuffer.allocateDirect(giro.length*4);
        bb6.order(ByteOrder.nativeOrder());
        giroBuffer = bb6.asFloatBuffer();
        giroBuffer.put(giro);
        giroBuffer.position(0);
    }

    /**
     * Only texture coordinates (vbo) and indices (ibo) live in GL buffer objects. Positions and
     * giro are read from client memory at each draw, so genTrazado's writes appear without a
     * re-upload.
     */
    final static int vbo[] = new int[1];
    final static int ibo[] = new int[1];

    /**
     * Handles are filled by init. A name that the linked program lacks yields -1. olasHandle and
     * timeHandle are set only when paisaje is 5.
     */
    static int program;
    static int viewProjHandle;
    static int posHandle;
    static int texCoordsHandle;
    static int giroHandle;
    static int olasHandle;
    static int montanaHandle;
    static int textureHandle;
    static int camaraHandle;
    static int timeHandle;


    /**
     * Needs a current GL context. paisaje selects the shader pair: 1 gives vertexShaderCode2 with
     * the Nieve fragment shader, 2 gives it with Sahara, 4 gives Ciudad, 5 gives Playa, and
     * anything else gives the default pair. Compile and link failures are only logged.
     */
    public static void init( )
    {
        GLES20.glGenBuffers(1, vbo, 0);
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, vbo[0]);
        // Byte sizes are element counts times element size: 2400 floats * 4 = 9600 bytes for
        // texture coordinates, and below, 1800 shorts * 2 = 3600 bytes for indices.
        GLES20.glBufferData(GLES20.GL_ARRAY_BUFFER, texCoordsBuffer.capacity()*4, texCoordsBuffer, GLES20.GL_STATIC_DRAW);
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);

        GLES20.glGenBuffers(1, ibo, 0);
        GLES20.glBindBuffer(GLES20.GL_ELEMENT_ARRAY_BUFFER, ibo[0]);
        // ibo is left bound after init; draw binds it again before drawing.
        GLES20.glBufferData(GLES20.GL_ELEMENT_ARRAY_BUFFER, orderBuffer.capacity() * 2, orderBuffer, GLES20.GL_STATIC_DRAW);


        //Vertex
        int vertexShader = GLES20.glCreateShader(GLES20.GL_VERTEX_SHADER);
        if (vertexShader == 0) Log.e("FBO", "Creating vertexShader");
        // paisaje 1 and 2 share vertexShaderCode2 because both fragment shaders read v_giro and
        // v_texCoordM.
        if(GLRenderer.paisaje==2) GLES20.glShaderSource(vertexShader, vertexShaderCode2);
        else if(GLRenderer.paisaje==1) GLES20.glShaderSource(vertexShader, vertexShaderCode2);
        else if(GLRenderer.paisaje==4) GLES20.glShaderSource(vertexShader, vertexShaderCodeCiudad);
        else if(GLRenderer.paisaje==5) GLES20.glShaderSource(vertexShader, vertexShaderCodePlaya);
        else GLES20.glShaderSource(vertexShader, vertexShaderCode);

        // One status array is reused for both compile checks and the link check. Each result is
        // only logged, and init continues with whatever was created.
        GLES20.glCompileShader(vertexShader);
        int[] compileStatus = new int[1];
        GLES20.glGetShaderiv(vertexShader, GLES20.GL_COMPILE_STATUS, compileStatus, 0);
        if (compileStatus[0] == 0) Log.e("FBO", "Compiling vertexShader");

        //Fragment
        int fragmentShader = GLES20.glCreateShader(GLES20.GL_FRAGMENT_SHADER);
        if (fragmentShader == 0) Log.e("FBO", "Creating fragmentShader");
        if(GLRenderer.paisaje==1) GLES20.glShaderSource(fragmentShader, fragmentShaderCodeNieve);
        else if(GLRenderer.paisaje==2) GLES20.glShaderSource(fragmentShader, fragmentShaderCodeSahara);
        else if(GLRenderer.paisaje==4) GLES20.glShaderSource(fragmentShader, fragmentShaderCodeCiudad);
        else if(GLRenderer.paisaje==5) GLES20.glShaderSource(fragmentShader, fragmentShaderCodePlaya);
        else GLES20.glShaderSource(fragmentShader, fragmentShaderCode);

        GLES20.glCompileShader(fragmentShader);
        GLES20.glGetShaderiv(fragmentShader, GLES20.GL_COMPILE_STATUS, compileStatus, 0);
        if (compileStatus[0] == 0) Log.e("FBO", "Compiling fragmentShader");

        //Program
        program = GLES20.glCreateProgram();
        if (program == 0) Log.e("FBO", "Creating program");

        GLES20.glAttachShader(program, vertexShader);
        GLES20.glAttachShader(program, fragmentShader);
        GLES20.glLinkProgram(program);

        GLES20.glGetProgramiv(program, GLES20.GL_LINK_STATUS, compileStatus, 0);
        if (compileStatus[0] == 0) Log.e("FBO", "Compiling program");

        // Looked up after linking, because attribute and uniform locations exist only in a linked
        // program.
        viewProjHandle = GLES20.glGetUniformLocation(program, "viewProj");

        posHandle = GLES20.glGetAttribLocation(program, "pos");
        texCoordsHandle = GLES20.glGetAttribLocation(program, "a_texCoords");

        // Only the default shader pair is left without a_giro, and it is the one paisaje 3 gets,
        // so the attribute is not looked up or enabled for that landscape.
        if(GLRenderer.paisaje!=3)
        {
            giroHandle = GLES20.glGetAttribLocation(program, "a_giro");
            if(GLRenderer.paisaje==5)
            {
                olasHandle = GLES20.glGetUniformLocation(program, "olas");
                timeHandle = GLES20.glGetUniformLocation(program, "time");
            }
        }
        montanaHandle = GLES20.glGetUniformLocation(program, "montana");
        textureHandle = GLES20.glGetUniformLocation(program, "texture");
        camaraHandle = GLES20.glGetUniformLocation(program, "camara");
    }

    /**
     * Requires init on the same GL context first. mvp is a 16-float matrix passed untransposed, as
     * GLES 2.0 requires. Each call draws all N quads of all three rings.
     */
    public static void draw(float [] mvp)
    {
        GLES20.glUseProgram(program);
        GLES20.glEnableVertexAttribArray(posHandle);
        GLES20.glEnableVertexAttribArray(texCoordsHandle);

        // montana is bound on whichever texture unit is active on entry. The switch back to
        // GL_TEXTURE0 below leaves unit 0 active so that the next call binds it to unit 0 as well.
        GLES20.glUniform3f(camaraHandle, GLRenderer.camara[0], GLRenderer.camara[1], GLRenderer.camara[2]);
        // paisaje 3 samples the MONTAÑA texture and every other landscape samples NORMAL. Those
        // shaders read its rgb as a packed normal.
        if(GLRenderer.paisaje==3)
        {
            GLES20.glUniform1i(montanaHandle, 0);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, Textures.textures[Textures.MONTAÑA]);
        }
        else
        {
            GLES20.glUniform1i(montanaHandle, 0);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, Textures.textures[Textures.NORMAL]);
        }

        // The trail texture goes on unit 1 and the waves on unit 2, so they do not displace
        // montana.
        GLES20.glActiveTexture(GLES20.GL_TEXTURE1);
        GLES20.glUniform1i(textureHandle, 1);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, Textures.textures[Textures.TRAZADO]);

        if(GLRenderer.paisaje==5)
        {
            GLES20.glActiveTexture(GLES20.GL_TEXTURE2);
            GLES20.glUniform1i(olasHandle, 2);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, Textures.textures[Textures.OLAS]);
            GLES20.glUniform1f(timeHandle, Water.time);
        }

        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);

        // The matrix named mvp fills the viewProj uniform; the positions are world coordinates, so
        // it carries no model transform.
        GLES20.glUniformMatrix4fv(viewProjHandle, 1, false, mvp, 0);

        // The index buffer must stay bound so that the offset 0 in glDrawElements refers to ibo.
        // ARRAY_BUFFER must be unbound before the position and giro pointers, because with a
        // buffer bound those client pointers would be taken as offsets into it.
        GLES20.glBindBuffer(GLES20.GL_ELEMENT_ARRAY_BUFFER, ibo[0]);
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, vbo[0]);
        GLES20.glVertexAttribPointer(texCoordsHandle, 2, GLES20.GL_FLOAT, false, 0, 0);
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);

        if(GLRenderer.paisaje!=3)
        {
            GLES20.glEnableVertexAttribArray(giroHandle);
            // Stride 8 is one cos/sin pair of floats. giroBuffer must be at position 0, which
            // genTrazado restores after each write.
            GLES20.glVertexAttribPointer(giroHandle, 2, GLES20.GL_FLOAT, false, 8, giroBuffer);
        }

        // All three rings reuse the same indices, texture coordinates and giro data; only the
        // position pointer changes between draws.
        GLES20.glEnable(GLES20.GL_BLEND);

        //RA
        GLES20.glVertexAttribPointer(posHandle, 3, GLES20.GL_FLOAT, false, 12, pointsRABuffer);
        // Slots that were never written, or were blanked, hold four identical zero vertices, so
        // their triangles have no area and produce no fragments.
        GLES20.glDrawElements(GLES20.GL_TRIANGLES, order.length, GLES20.GL_UNSIGNED_SHORT, 0);

        //RI
        GLES20.glVertexAttribPointer(posHandle, 3, GLES20.GL_FLOAT, false, 12, pointsRIBuffer);
        GLES20.glDrawElements(GLES20.GL_TRIANGLES, order.length, GLES20.GL_UNSIGNED_SHORT, 0);

        //RD
        GLES20.glVertexAttribPointer(posHandle, 3, GLES20.GL_FLOAT, false, 12, pointsRDBuffer);
        GLES20.glDrawElements(GLES20.GL_TRIANGLES, order.length, GLES20.GL_UNSIGNED_SHORT, 0);

        GLES20.glDisable(GLES20.GL_BLEND);

        // Attribute arrays are disabled again so that other renderers using these handle slots are
        // not left reading these pointers.
        GLES20.glDisableVertexAttribArray(posHandle);
        GLES20.glDisableVertexAttribArray(texCoordsHandle);
        if(GLRenderer.paisaje!=3) GLES20.glDisableVertexAttribArray(giroHandle);
    }

    /**
     * Meant to be called once per step. Each call overwrites quad slot pos on every ring whose fin
     * entry has pintar set. After TOPE calls, a commit freezes that quad and moves pos on, so the
     * ribbon grows one quad per TOPE calls, and the oldest quad is replaced after N commits.
     */
    public static void genTrazado()
    {
        //Llenar buffers del trazado segun los extremos
        //  3---4
        //  |   |
        //  1---2

        contador++;

        // A commit happens when contador reaches TOPE. With the default TOPE of 0 or 1, every call
        // commits; with TOPE 3, calls 1 and 2 rewrite the slot and call 3 commits. TOPE -1 never
        // commits.
        boolean cobrar;
        if(contador>=TOPE && TOPE!=-1) cobrar=true;
        else cobrar=false;

        //guardar extremos
        for(int k=0; k<inicio.length; k++)
        {
            // Endpoints are shifted before the TOPE check, so they keep tracking the plane while
            // drawing is halted. When drawing resumes, the first quad spans one step, not the
            // whole gap.
            inicio[k].set(fin[k]);
            fin[k].setBP(Avion.bounds[k]);
        }

        //sacar datos
        if(TOPE==-1) return;

        // Every ring takes its direction from bound 2's motion in xz; only its start point
        // differs.
        float dx = fin[2].x-inicio[2].x;
        float dz = fin[2].z-inicio[2].z;

        // A zero step is replaced by 1 to avoid dividing by zero. In that case dxn and dzn are
        // both 0.
        float dist = PointF.length(dx,dz);
        if(dist==0) dist=1.0f;

        // Unit direction of the step. For example, a move of (3, 4) gives dist 5, dxn 0.6 and dzn
        // 0.8.
        float dxn = dx/dist;
        float dzn = dz/dist;

        // The same cos/sin of MainActivity.AngleYDir is stored for all 4 vertices of the quad. The
        // fragment shaders use it to turn the trail normal in xz; an angle of 0 gives (1, 0),
        // which leaves the normal unchanged.
        giro2[0] = (float)Math.cos(MainActivity.AngleYDir);
        giro2[1] = (float)Math.sin(MainActivity.AngleYDir);
        giro2[2] = giro2[0];
        giro2[3] = giro2[1];
        giro2[4] = giro2[0];
        giro2[5] = giro2[1];
        giro2[6] = giro2[0];
        giro2[7] = giro2[1];

        // Each quad owns 8 giro floats, so slot pos starts at pos*8. position(0) is restored for
        // draw.
        giroBuffer.position(pos*giro2.length);
        giroBuffer.put(giro2);
        giroBuffer.position(0);

        // Each quad owns 12 position floats (4 vertices * xyz), so slot pos starts at pos*12 in
        // every ring.
        int p = pos*points2RA.length;

        //RA
        if(fin[2].pintar)
        {
            // The template is recopied on every call because the rotation, translation and heights
            // below overwrite points2RA in place.
            for(int k=0; k<POINTS.length; k++) points2RA[k] = POINTS[k];
            // Indices 8 and 11 are the z of vertices 2 and 3, which stretches the unit-length quad
            // to the step length, e.g. 5 for the (3, 4) move.
            points2RA[3*2+2] *= dist;
            points2RA[3*3+2] *= dist;

            // The quad is turned to the step's direction and then placed at bound 2's previous
            // point. The order matters: it is rotated about the origin, then moved.
            Modelado.rotY(points2RA, -dzn, dxn);
            Modelado.translate(points2RA, inicio[2].x, 0.0f, inicio[2].z);

            // Indices 1, 4, 7 and 10 are the y of vertices 0 to 3. Each vertex's y is replaced by
            // the terrain height at its own x and z, so the ribbon lies on the ground.
            points2RA[1] = Montanas.getAltura(points2RA[0*3+0], points2RA[0*3+2]);
            points2RA[4] = Montanas.getAltura(points2RA[1*3+0], points2RA[1*3+2]);
            points2RA[7] = Montanas.getAltura(points2RA[2*3+0], points2RA[2*3+2]);
            points2RA[10] = Montanas.getAltura(points2RA[3*3+0], points2RA[3*3+2]);

            // On the first painted call the quad keeps its own far edge, and its near edge is
            // saved. On later calls the far edge is replaced by the saved edge, so the quad
            // reaches back to the previous committed quad.
            if(fin[2].union)
            {
                // The second half of the array, indices 6 to 11, is vertices 2 and 3; they become
                // the saved edge.
                for(int k=0; k<points3RA.length; k++) points2RA[k+points2RA.length/2] = points3RA[k];
                // Only a commit moves the saved edge forward. Between commits the same slot keeps
                // one fixed far edge while its near edge follows the plane.
                if(cobrar==true) for(int k=0; k<points3RA.length; k++) points3RA[k] = points2RA[k];
            }
            else
            {
                fin[2].union=true;
                for(int k=0; k<points3RA.length; k++) points3RA[k] = points2RA[k];
            }

            // Writes the finished quad into slot pos of the ring. position(0) is restored because
            // draw reads the buffer from its current position.
            pointsRABuffer.position(p);
            pointsRABuffer.put(points2RA);
            pointsRABuffer.position(0);
        }

        //RI
        if(fin[0].pintar)
        {
            // Same steps as RA, for bound 0 and its own saved edge, reusing bound 2's direction
            // and dist.
            for(int k=0; k<POINTS.length; k++) points2RI[k] = POINTS[k];
            points2RI[3*2+2] *= dist;
            points2RI[3*3+2] *= dist;

            Modelado.rotY(points2RI, -dzn, dxn);
            Modelado.translate(points2RI, inicio[0].x, 0.0f, inicio[0].z);

            points2RI[1] = Montanas.getAltura(points2RI[0*3+0], points2RI[0*3+2]);
            points2RI[4] = Montanas.getAltura(points2RI[1*3+0], points2RI[1*3+2]);
            points2RI[7] = Montanas.getAltura(points2RI[2*3+0], points2RI[2*3+2]);
            points2RI[10] = Montanas.getAltura(points2RI[3*3+0], points2RI[3*3+2]);

            if(fin[0].union)
            {
                for(int k=0; k<points3RI.length; k++) points2RI[k+points2RI.length/2] = points3RI[k];
                if(cobrar==true) for(int k=0; k<points3RI.length; k++) points3RI[k] = points2RI[k];
            }
            else
            {
                fin[0].union=true;
                for(int k=0; k<points3RI.length; k++) points3RI[k] = points2RI[k];
            }

            pointsRIBuffer.position(p);
            pointsRIBuffer.put(points2RI);
            pointsRIBuffer.position(0);
        }

        //RD
        if(fin[1].pintar)
        {
            // Same steps as RA, for bound 1 and its own saved edge, reusing bound 2's direction
            // and dist.
            for(int k=0; k<POINTS.length; k++) points2RD[k] = POINTS[k];
            points2RD[3*2+2] *= dist;
            points2RD[3*3+2] *= dist;

            Modelado.rotY(points2RD, -dzn, dxn);
            Modelado.translate(points2RD, inicio[1].x, 0.0f, inicio[1].z);

            points2RD[1] = Montanas.getAltura(points2RD[0*3+0], points2RD[0*3+2]);
            points2RD[4] = Montanas.getAltura(points2RD[1*3+0], points2RD[1*3+2]);
            points2RD[7] = Montanas.getAltura(points2RD[2*3+0], points2RD[2*3+2]);
            points2RD[10] = Montanas.getAltura(points2RD[3*3+0], points2RD[3*3+2]);

            if(fin[1].union)
            {
                for(int k=0; k<points3RD.length; k++) points2RD[k+points2RD.length/2] = points3RD[k];
                if(cobrar==true) for(int k=0; k<points3RD.length; k++) points3RD[k] = points2RD[k];
            }
            else
            {
                fin[1].union=true;
                for(int k=0; k<points3RD.length; k++) points3RD[k] = points2RD[k];
            }

            pointsRDBuffer.position(p);
            pointsRDBuffer.put(points2RD);
            pointsRDBuffer.position(0);
        }

        // Commit: the slot just written stays as it is, the ring advances, and the count restarts
        // for the next quad.
        if(cobrar)
        {
            pos++;
            // Wraps so that the oldest quad is overwritten next; pos always stays within 0 to N-1.
            if (pos == N) pos = 0;
            contador=0;
        }
    }

    /**
     * Halts drawing and clears all three rings. Until something sets TOPE to a value other than
     * -1, genTrazado only updates the endpoints.
     */
    public static void reiniciar()
    {
        Log.i("Mensaje", "reiniciado "+pos+" "+contador+" "+TOPE);

        // contador starts at 100, so once TOPE is set to 101 or less, the first counted call
        // commits at once, into slot 1.
        pos=1;
        contador=100;
        TOPE=-1;
        // Clearing union makes each ring's next painted quad save its own near edge, rather than
        // joining to an edge from before the reset.
        fin[2].pintar=false;
        fin[2].union=false;
        fin[0].pintar=false;
        fin[0].union=false;
        fin[1].pintar=false;
        fin[1].union=false;

        // Copies the zero-filled source arrays over the rings, so every slot becomes degenerate
        // and draws nothing.
        pointsRABuffer.position(0);
        pointsRABuffer.put(pointsRA);
        pointsRABuffer.position(0);

        pointsRIBuffer.position(0);
        pointsRIBuffer.put(pointsRI);
        pointsRIBuffer.position(0);

        pointsRDBuffer.position(0);
        pointsRDBuffer.put(pointsRD);
        pointsRDBuffer.position(0);
    }
}
