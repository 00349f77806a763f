/*
 * Draws a burst of 30 textured particle quads that fly out from a hit point and fall under
 * gravity, all animated in the vertex shader from one time value. Static initialisers give each
 * particle a random launch direction, start offset and speed, copy them to the quad's four
 * vertices and fill direct buffers. init() must then run with a GL context to compile the shader
 * pair chosen by GLRenderer.paisaje and copy those buffers to the GPU. Each frame, callers fill
 * golpe, normal, color and tGL, and draw() passes them as uniforms and issues one indexed draw for
 * all particles.
 */
package com.bradetec.planemountains3d;

import android.opengl.GLES20;
import android.util.Log;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

public class Splash {
    /**
     * Corners of one quad centred on the origin, two floats per corner; the shaders use them both
     * for the quad's shape and for its texture coordinates.
     */
    static final float points2[] = {          //Puntos del cuadrado
            .5f ,-.5f,
            .5f , .5f,
            -.5f ,-.5f,
            -.5f, .5f,
    };
    /**
     * Two counter-clockwise triangles, (0,1,2) and (1,3,2), covering the quad.
     */
    static final short order2[] = { 0, 1, 2, 1, 3, 2 };   //Orden los puntos
    /**
     * Number of particles; points and order are sized from it, while angles and pos use a literal
     * 30, so these must change together.
     */
    private static final int copyCount = 30;
    /**
     * points2 repeated once per particle, so each particle has its own four vertices: 8 floats ×
     * 30 = 240.
     */
    static final float[] points =
            new float[points2.length * copyCount];
    /**
     * 6 × 30 = 180 indices, each particle's block shifted by 4 vertices.
     */
    static final short[] order =
            new short[order2.length * copyCount];
    /**
     * Vertex shader for paisaje 0: moves each corner along its particle's direction, biased toward
     * +x, and drops it by 2.35·t², e.g. 9.4 at t = 2. Particles start at height 18 plus their
     * offset; visible.x carries the corner's world height and visible.y a fade with distance,
     * 1/(0.025·vt²+1), about 0.29 at vt = 10. Texture coordinates map the ±0.5 corners to 0..0.5.
     */
    static final String vertexShaderCode =
            "uniform mat4 viewProj;" +      //viewProj el producto de las viewMat y projMat
                    "uniform mat4 rot;" +
                    "uniform vec4 mov;" +
                    "attribute vec4 a_pos;" +     //atributos del cuadrado
                    "attribute vec4 angles;" +
                    "attribute vec2 quad;" +
                    "const int SINX=0;" +
                    "const int COSX=1;" +
                    "const int SINY=2;" +
                    "const int COSY=3;" +
                    "varying vec2 visible;" +
                    "varying vec2 v_texCoord;" +
                    "void main(){" +
                    "v_texCoord=0.5*quad+vec2(0.25);" +
                    "float t=mov.w;" +
                    "float v=mov.z*a_pos.w;" +
                    "vec3 pos=vec3(mov.x+a_pos.x,18.0+a_pos.y,mov.y+a_pos.z);" +
                    "float vt=v*t;" +
                    "float vt2=vt*vt;" +
                    "vec3 normal=vec3(angles[SINX]*angles[COSY],angles[COSX],angles[SINX]*angles[SINY]);" +
                    "normal=normalize(normal+vec3(1.0,0.0,0.0));" +
                    "pos.x=pos.x+vt*normal.x;" +
                    "pos.y=pos.y+vt*normal.y-2.35*t*t;" +
                    "pos.z=pos.z+vt*normal.z;" +
                    "vec4 quad0=rot*vec4(1.75*quad.x,1.75*quad.y,0.0,1.0);" +
                    "vec4 quad2=vec4(quad0.x*5.0+pos.x,quad0.y*5.0+pos.y,quad0.z*5.0+pos.z,1.0);" +
                    "visible.x=quad2.y;" +
                    "visible.y=1.0/(0.025*vt2+1.0);" +
                    "gl_Position=viewProj*quad2;" +
                    "}";
    /**
     * Same motion, but the start height y and the direction bias u_normal come from uniforms and
     * only the fade is passed on, as a float; it links only with a fragment shader that also
     * declares visible as float.
     */
    static final String vertexShaderCode2 =
            "uniform mat4 viewProj;" +      //viewProj el producto de las viewMat y projMat
                    "uniform mat4 rot;" +
                    "uniform vec4 mov;" +
                    "uniform float y;" +
                    "attribute vec4 a_pos;" +     //atributos del cuadrado
                    "attribute vec4 angles;" +
                    "attribute vec2 quad;" +
                    "const int SINX=0;" +
                    "const int COSX=1;" +
                    "const int SINY=2;" +
                    "const int COSY=3;" +
                    "varying float visible;" +
                    "varying vec2 v_texCoord;" +
                    "uniform vec3 u_normal;" +
                    "void main(){" +
                    "v_texCoord=0.5*quad+vec2(0.25);" +
                    "float t=mov.w;" +
                    "float v=mov.z*a_pos.w;" +
                    "vec3 pos=vec3(mov.x+a_pos.x,y+a_pos.y,mov.y+a_pos.z);" +
                    "float vt=v*t;" +
                    "float vt2=vt*vt;" +
                    "vec3 normal=vec3(angles[SINX]*angles[COSY],angles[COSX],angles[SINX]*angles[SINY]);" +
                    "normal=normalize(normal+u_normal);" +
                    "pos.x=pos.x+vt*normal.x;" +
                    "pos.y=pos.y+vt*normal.y-2.35*t*t;" +
                    "pos.z=pos.z+vt*normal.z;" +
                    "vec4 quad0=rot*vec4(1.75*quad.x,1.75*quad.y,0.0,1.0);" +
                    "vec4 quad2=vec4(quad0.x*5.0+pos.x,quad0.y*5.0+pos.y,quad0.z*5.0+pos.z,1.0);" +
                    "visible=1.0/(0.025*vt2+1.0);" +
                    "gl_Position=viewProj*quad2;" +
                    "}";
    /**
     * Pairs with vertexShaderCode: smoothstep hides fragments below world height 18 and blends
     * them in up to 19, times the distance fade; colour is fixed grey and the texture's red
     * channel becomes opacity.
     */
    static final String fragmentShaderCode =
            "precision mediump float;" +
                    "uniform sampler2D texture;" +
                    "varying vec2 v_texCoord;" +
                    "varying vec2 visible;" +
                    "void main(){" +
                    "float alpha=smoothstep(18.0,19.0,visible.x)*visible.y;" +
                    "gl_FragColor=vec4(vec3(0.9),texture2D(texture,v_texCoord).r*alpha);}";
    /**
     * Grey particles whose opacity is the texture's red channel times the fade from
     * vertexShaderCode2.
     */
    static final String fragmentShaderCodeNieve =
            "precision mediump float;" +
                    "uniform sampler2D texture;" +
                    "varying vec2 v_texCoord;" +
                    "varying float visible;" +
                    "void main(){" +
                    "gl_FragColor=vec4(vec3(0.9),texture2D(texture,v_texCoord).r*visible);}";
    /**
     * Same as the grey variant but with the fixed tint (1.0, 0.85, 0.5).
     */
    static final String fragmentShaderCodeDesierto =
            "precision mediump float;" +
                    "uniform sampler2D texture;" +
                    "varying vec2 v_texCoord;" +
                    "varying float visible;" +
                    "void main(){" +
                    "gl_FragColor=vec4(vec3(1.0,0.85,0.5),texture2D(texture,v_texCoord).r*visible);}";
    /**
     * GLSL text placed after color in fragmentShaderCodePlaya: either empty or a multiply by (1.0,
     * 0.95, 0.9).
     */
    private static String naranja;
    static final String fragmentShaderCodePlaya;
    static {
        // MainActivity.atardecerPlaya is read once, when this class is first loaded, so later
        // changes to it do not alter the shader text.
        if (!MainActivity.atardecerPlaya)
            naranja = "";
        else
            naranja = "*vec3(1.0,0.95,0.9)";
        // Tint comes from the color uniform, filled from the color array in draw().
        fragmentShaderCodePlaya =
            "precision mediump float;" +
                "uniform sampler2D texture;" +
                "varying vec2 v_texCoord;" +
                "varying float visible;" +
                "uniform vec3 color;" +
                "void main(){" +
                "gl_FragColor=vec4(color"+naranja+",texture2D(texture,v_texCoord).r*visible);}";
    }

    /**
     * Program and locations are filled by init() and read by draw(); they hold 0 until init()
     * runs.
     */
    private static int program;
    /**
     * u_normal and y exist only in vertexShaderCode2, so these two are looked up only when paisaje
     * is not 0.
     */
    private static int u_normalHandle;
    private static int yHandle;
    /**
     * Looked up only for paisaje 5, the one shader with a color uniform.
     */
    private static int colorHandle;
    private static int viewProjHandle;
    private static int rotHandle;
    private static int movHandle;
    private static int posHandle;
    /**
     * POS, ANGLES and POINTS index vbo for the offset, direction and corner buffers.
     */
    private static final int POS = 0;
    private static int angleHandle;
    private static final int ANGLES = 1;
    private static int quadHandle;
    private static final int POINTS = 2;
    private static int textureHandle;
    /**
     * 16 floats per particle: four vertices × (sinX, cosX, sinY, cosY), identical across the four
     * so the whole quad moves as one.
     */
    private static final float[] angles = new float[30 * 16];
    /**
     * Same layout: per vertex, start offset in xyz and a speed factor in w, copied to all four
     * vertices.
     */
    private static final float[] pos = new float[30 * 16];
    private static final FloatBuffer anglesBuffer;
    private static final FloatBuffer posBuffer;
    private static final FloatBuffer pointsBuffer;
    private static final ShortBuffer orderBuffer;
    static {
        // Stepping by 16 visits each particle once.
        for (int i = 0; i < angles.length; i += 16) {
            // angleX below π/2 keeps cosX positive, so every direction points upward before the
            // bias is added.
            double angleX = Math.random() * (Math.PI / 2);
            angles[i] = (float) (Math.sin(angleX));
            angles[i+1] = (float) (Math.cos(angleX));
            // angleY spans a full turn around the vertical axis.
            double angleY = Math.random() * Math.PI * 2;
            angles[i+2] = (float) (Math.sin(angleY));
            angles[i+3] = (float) (Math.cos(angleY));
            // Start offset follows the direction, each component scaled by its own random factor
            // in [0,1).
            pos[i+0] = angles[i] * angles[i+3] * (float) Math.random();
            pos[i+1] = angles[i+1] * (float)Math.random();
            pos[i+2] = angles[i+0] * angles[i+2] * (float)Math.random();
            // Speed factor in [0.5, 1.5); the shader multiplies it by mov.z.
            pos[i+3] = (float)Math.random() + 0.5f;
            // Copies vertex 0's values to vertices 1-3 of the same particle.
            angles[i+4] = angles[i+0];
            angles[i+4+1] = angles[i+1];
            angles[i+4+2] = angles[i+2];
            angles[i+4+3] = angles[i+3];
            pos[i+4] = pos[i+0];
            pos[i+4+1] = pos[i+1];
            pos[i+4+2] = pos[i+2];
            pos[i+4+3] = pos[i+3];
            angles[i+2*4+0] = angles[i+0];
            angles[i+2*4+1] = angles[i+1];
            angles[i+2*4+2] = angles[i+2];
            angles[i+2*4+3] = angles[i+3];
            pos[i+2*4+0] = pos[i+0];
            pos[i+2*4+1] = pos[i+1];
            pos[i+2*4+2] = pos[i+2];
            pos[i+2*4+3] = pos[i+3];
            angles[i+3*4+0] = angles[i+0];
            angles[i+3*4+1] = angles[i+1];
            angles[i+3*4+2] = angles[i+2];
            angles[i+3*4+3] = angles[i+3];
            pos[i+3*4+0] = pos[i+0];
            pos[i+3*4+1] = pos[i+1];
            pos[i+3*4+2] = pos[i+2];
            pos[i+3*4+3] = pos[i+3];
        }
        // glBufferData needs direct buffers in native byte order, 4 bytes per float; position is
        // reset to 0 after put so the whole buffer is read from the start.
        ByteBuffer bb = ByteBuffer.allocateDirect(angles.length * 4);
        bb.order(ByteOrder.nativeOrder());
        anglesBuffer = bb.asFloatBuffer();
        anglesBuffer.put(angles);
        ((Buffer) anglesBuffer).position(0);
        bb = ByteBuffer.allocateDirect(pos.length * 4);
        bb.order(ByteOrder.nativeOrder());
        posBuffer = bb.asFloatBuffer();
        posBuffer.put(pos);
        ((Buffer) posBuffer).position(0);
        // Example: particle 2 gets indices 8, 9, 10, 9, 11, 10.
        int k = 0;
        for (int i = 0; i < copyCount; i++) {
            order[k+0] = (short)(order2[0] + i*4);
            order[k+1] = (short)(order2[1] + i*4);
            order[k+2] = (short)(order2[2] + i*4);
            order[k+3] = (short)(order2[3] + i*4);
            order[k+4] = (short)(order2[4] + i*4);
            order[k+5] = (short)(order2[5] + i*4);
            k += 6;
        }
        k = 0;
        for (int i = 0; i < copyCount; i++) {
            points[k+0] = points2[0];
            points[k+1] = points2[1];
            points[k+2] = points2[2];
            points[k+3] = points2[3];
            points[k+4] = points2[4];
            points[k+5] = points2[5];
            points[k+6] = points2[6];
            points[k+7] = points2[7];
            k += 8;
        }
        bb = ByteBuffer.allocateDirect(points.length * 4);
        bb.order(ByteOrder.nativeOrder());
        pointsBuffer = bb.asFloatBuffer();
        pointsBuffer.put(points);
        ((Buffer) pointsBuffer).position(0);
        // 2 bytes per short index.
        bb = ByteBuffer.allocateDirect(order.length * 2);
        bb.order(ByteOrder.nativeOrder());
        orderBuffer = bb.asShortBuffer();
        orderBuffer.put(order);
        ((Buffer) orderBuffer).position(0);
    }
    /**
     * GL buffer names: vbo for offsets, directions and corners, ibo for the indices.
     */
    private static final int[] vbo = new int[3];
    private static final int[] ibo = new int[1];
    /**
     * Time since the hit, sent as mov.w; drives both the travel vt and the t² drop.
     */
    static float tGL = 0;
    static boolean hit;
    static float t = 0;
    /**
     * 180 indices draw all 30 particles; lowering it by 6 leaves out the last particle.
     */
    static int indexCount = order.length;
    /**
     * Origin x and z in [0] and [1], speed scale in [2], start height in [3], the last used only
     * when paisaje is not 0.
     */
    final static float[] golpe = new float[4];
    /**
     * Bias added to every particle direction before normalising when paisaje is not 0; paisaje 0
     * uses a fixed (1,0,0).
     */
    final static float[] normal = new float[3];
    final static float[] color = new float[3];
    /**
     * Needs a current GL context since it creates the program and buffers. Failures are only
     * logged, so execution continues with whatever program results.
     */
    public static void init() {
        int[] compiled = new int[1];
        int vertexShader = GLES20.glCreateShader(GLES20.GL_VERTEX_SHADER);
        if (vertexShader == 0)
            Log.e("Error", "Creating vertexShader");
        // Vertex and fragment choices must agree on visible's type: paisaje 0 uses the vec2 pair,
        // the others the float versions.
        if (GLRenderer.paisaje == 0)
            GLES20.glShaderSource(vertexShader, vertexShaderCode);
        else
            GLES20.glShaderSource(vertexShader, vertexShaderCode2);
        GLES20.glCompileShader(vertexShader);
        // compiled is reused for both compile and link status.
        GLES20.glGetShaderiv(vertexShader, GLES20.GL_COMPILE_STATUS, compiled, 0);
        if (compiled[0] == GLES20.GL_FALSE)
            Log.e("Error", "Compiling vertexShader");
        int fragmentShader = GLES20.glCreateShader(GLES20.GL_FRAGMENT_SHADER);
        if (fragmentShader == 0) {
            Log.e("Error", "Creating fragmentShader");
        }
        // 1 and 4 share the grey variant, 2 uses the fixed tint, 5 the colour uniform.
        if (GLRenderer.paisaje == 0)
            GLES20.glShaderSource(fragmentShader, fragmentShaderCode);
        else if (GLRenderer.paisaje == 1 || GLRenderer.paisaje == 4)
            GLES20.glShaderSource(fragmentShader, fragmentShaderCodeNieve);
        else if (GLRenderer.paisaje == 2)
            GLES20.glShaderSource(fragmentShader, fragmentShaderCodeDesierto);
        else if (GLRenderer.paisaje == 5)
            GLES20.glShaderSource(fragmentShader, fragmentShaderCodePlaya);
        GLES20.glCompileShader(fragmentShader);
        GLES20.glGetShaderiv(fragmentShader, GLES20.GL_COMPILE_STATUS, compiled, 0);
        if (compiled[0] == GLES20.GL_FALSE) {
            Log.e("Error", "Compiling fragmentShader1");
        }
        program = GLES20.glCreateProgram();
        if (program == 0) {
            Log.e("Error", "Creating program");
        }
        GLES20.glAttachShader(program, vertexShader);
        GLES20.glAttachShader(program, fragmentShader);
        GLES20.glLinkProgram(program);
        GLES20.glGetProgramiv(program, GLES20.GL_LINK_STATUS, compiled, 0);
        if (compiled[0] == GLES20.GL_FALSE) {
            Log.e("Error", "compiling program");
        }
        viewProjHandle = GLES20.glGetUniformLocation(program, "viewProj");
        rotHandle = GLES20.glGetUniformLocation(program, "rot");
        posHandle = GLES20.glGetAttribLocation(program, "a_pos");
        angleHandle = GLES20.glGetAttribLocation(program, "angles");
        quadHandle = GLES20.glGetAttribLocation(program, "quad");
        movHandle = GLES20.glGetUniformLocation(program, "mov");
        textureHandle = GLES20.glGetUniformLocation(program, "texture");
        if (GLRenderer.paisaje != 0) {
            u_normalHandle = GLES20.glGetUniformLocation(program, "u_normal");
            yHandle = GLES20.glGetUniformLocation(program, "y");
        }
        if (GLRenderer.paisaje == 5) {
            colorHandle = GLES20.glGetUniformLocation(program, "color");
        }

        // Data goes up once with STATIC_DRAW; motion comes from per-frame uniforms, so these
        // buffers are not rewritten here.
        GLES20.glGenBuffers(3, vbo, 0);
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, vbo[POS]);
        // Sizes in bytes: capacity × 4 per float.
        GLES20.glBufferData(GLES20.GL_ARRAY_BUFFER, posBuffer.capacity() * 4, posBuffer, GLES20.GL_STATIC_DRAW);
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, vbo[ANGLES]);
        GLES20.glBufferData(GLES20.GL_ARRAY_BUFFER, anglesBuffer.capacity() * 4, anglesBuffer, GLES20.GL_STATIC_DRAW);
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, vbo[POINTS]);
        GLES20.glBufferData(GLES20.GL_ARRAY_BUFFER, pointsBuffer.capacity() * 4, pointsBuffer, GLES20.GL_STATIC_DRAW);
        GLES20.glGenBuffers(1, ibo, 0);
        GLES20.glBindBuffer(GLES20.GL_ELEMENT_ARRAY_BUFFER, ibo[0]);
        GLES20.glBufferData(GLES20.GL_ELEMENT_ARRAY_BUFFER, orderBuffer.capacity() * 2, orderBuffer, GLES20.GL_STATIC_DRAW);
    }
    /**
     * Both matrices are 4x4 float arrays passed untransposed; rotMat turns each quad's corners
     * before they are scaled and placed.
     */
    public static void draw(float[] viewProjMatrix, float[] rotMat) {
        GLES20.glUseProgram(program);
        GLES20.glUniformMatrix4fv(viewProjHandle, 1, false, viewProjMatrix, 0);
        GLES20.glUniformMatrix4fv(rotHandle, 1, false, rotMat, 0);
        // Packs origin, speed scale and time into one vec4.
        GLES20.glUniform4f(movHandle, golpe[0], golpe[1], golpe[2], tGL);
        // The sampler reads texture unit 0; the bind below goes to whichever unit is active.
        GLES20.glUniform1i(textureHandle, 0);
        // Same conditions as in init(), so a location is used only when it was looked up.
        if (GLRenderer.paisaje != 0) {
            GLES20.glUniform3f(u_normalHandle, normal[0], normal[1], normal[2]);
            GLES20.glUniform1f(yHandle, golpe[3]);
        }
        if (GLRenderer.paisaje == 5) {
            GLES20.glUniform3f(colorHandle, color[0], color[1], color[2]);
        }

        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, Textures.textures[Textures.PARTICULA]);
        GLES20.glEnableVertexAttribArray(posHandle);
        GLES20.glEnableVertexAttribArray(angleHandle);
        GLES20.glEnableVertexAttribArray(quadHandle);

        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, vbo[POS]);
        GLES20.glVertexAttribPointer(posHandle, 4, GLES20.GL_FLOAT, false, 0, 0);
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, vbo[ANGLES]);
        GLES20.glVertexAttribPointer(angleHandle, 4, GLES20.GL_FLOAT, false, 0, 0);
        // glVertexAttribPointer takes the ARRAY_BUFFER bound when it runs, so each bind must
        // precede its own pointer call; binding the index buffer in between does not change this.
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, vbo[POINTS]);
        GLES20.glBindBuffer(GLES20.GL_ELEMENT_ARRAY_BUFFER, ibo[0]);
        GLES20.glVertexAttribPointer(quadHandle, 2, GLES20.GL_FLOAT, false, 0, 0);

        // One call draws every particle.
        GLES20.glDrawElements(GLES20.GL_TRIANGLES, indexCount, GLES20.GL_UNSIGNED_SHORT, 0);

        // Disabled so later draws with other programs don't read these arrays.
        GLES20.glDisableVertexAttribArray(posHandle);
        GLES20.glDisableVertexAttribArray(angleHandle);
        GLES20.glDisableVertexAttribArray(quadHandle);
    }
}
