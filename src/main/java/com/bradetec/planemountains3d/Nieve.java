/*
 * Draws a snowfall as N textured point sprites. Two static initializers fill direct buffers with
 * random per-flake data: a position with a drift weight, and a texture-atlas offset. init() must
 * run on a thread with a current GL context before draw(). It uploads both buffers into VBOs,
 * builds the shader program and caches its uniform and attribute locations. draw() feeds the
 * camera position from GLRenderer, the time from tGL and the given matrices to that program, then
 * draws every flake as a point.
 */
package com.bradetec.planemountains3d;

import android.opengl.GLES20;
import android.util.Log;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

public class Nieve {

    /**
     * Linked program id, set by init() and used by draw().
     */
    static int program;

    /**
     * Locations looked up once in init() and reused on every draw() call.
     */
    static int viewProjHandle, viewHandle, posHandle, atlasHandle, textureHandle, camaraHandle;
    static int tHandle, p_sizeHandle;

    static boolean nevando = false;

    static float t = 0.f;
    static float tGL = 0.f;

    /**
     * Flake count; the position buffer holds 4*N floats and the atlas buffer holds 2*N.
     */
    static final int N = 64000;

    static final FloatBuffer bolasBuffer;

    static{
        // x, y and z lie in [0,150) to match the shader's mod-150 wrap. w lies in [0,1) and splits
        // the drift: x gains w*t and z gains (1-w)*t, so w=0.25 moves a quarter of t along x and
        // three quarters along z.
        float bolas[] = new float[4*N];
        for(int i=0;i<bolas.length;i+=4){
            bolas[i] = (float)Math.random()*150;
            bolas[i+1] = (float)Math.random()*150;
            bolas[i+2] = (float)Math.random()*150;
            bolas[i+3] = (float)Math.random();
        }
        // GL reads the buffer directly, so it is direct and in native byte order, at 4 bytes per
        // float.
        ByteBuffer byteBuffer = ByteBuffer.allocateDirect(bolas.length * 4);
        byteBuffer.order(ByteOrder.nativeOrder());

        bolasBuffer = byteBuffer.asFloatBuffer();
        bolasBuffer.put(bolas);
        // Rewound so glBufferData reads from the first flake.
        bolasBuffer.position(0);
    }

    static final FloatBuffer atlasBuffer;
    static {
        // Each coordinate is 0 or 0.5, which picks one of four atlas quadrants. The fragment
        // shader adds this to 0.5*gl_PointCoord, so (0.5,0) samples u in [0.5,1] and v in [0,0.5].
        float vertices[] = new float[2*N];
        for(int i=0;i<vertices.length;i+=2){
            if(Math.random()>0.5)
                vertices[i] = 0.5f;
            else
                vertices[i] = 0.0f;

            if(Math.random()>0.5)
                vertices[i+1] = 0.5f;
            else
                vertices[i+1] = 0.0f;
        }

        ByteBuffer byteBuffer = ByteBuffer.allocateDirect(vertices.length * 4);
        byteBuffer.order(ByteOrder.nativeOrder());

        atlasBuffer = byteBuffer.asFloatBuffer();
        atlasBuffer.put(vertices);
        atlasBuffer.position(0);
    }

    /**
     * vbo[0] holds positions and vbo[1] holds atlas offsets.
     */
    static final int vbo[] = new int[2];

    // Each flake wraps inside a 150-unit cube centred on the camera and drifts with t
    static final String vertexShaderCode =
            "uniform mat4 viewProj;" +
            "uniform mat4 view;" +
            "attribute vec4 pos;" +
            "attribute vec2 atlas;" +
            "varying vec2 v_atlas;" +
            "uniform vec3 camara;" +
            "uniform float t;" +
            "varying float niebla;" +
            "uniform float p_size;" +
            "void main(){" +
                "vec4 pos2=vec4(mod(pos.x-camara.x+pos.w*t,150.0)-75.0 , mod(pos.y-camara.y-t,150.0)-75.0 , mod(pos.z-camara.z+(1.0-pos.w)*t,150.0)-75.0 , 1.0);" +
                "vec4 pos3=view*pos2;" +
                "float d=max(abs(pos3.z),0.125);" +
                "gl_PointSize=75.0*p_size/d;" +
                "float y2=0.002*pos2.y;" +
                "y2=y2*y2;" +
                "float a=exp(-y2);" +
                "d=length(pos2.xyz);" +
                "d=d*a*0.003;" +
                "niebla=1.0-exp(-d);" +
                "v_atlas=atlas;" +
                "gl_Position=viewProj*pos2;" +
            "}";

    /**
     * Alpha comes from the atlas green channel. The colour blends 0.95 grey toward the sky colour
     * by niebla, which the vertex shader computes as 1-exp(-0.003*distance*exp(-(0.002*y)^2)).
     */
    static final String fragmentShaderCode =
            "precision mediump float;" +
            "uniform lowp sampler2D texture;" +
            "const lowp vec3 cielo=vec3(0.67,0.7,0.7);" +
            "varying lowp float niebla;" +
            "varying vec2 v_atlas;" +
            "void main(){" +
                "lowp float color=texture2D(texture,0.5*gl_PointCoord+v_atlas).g;" +
                "gl_FragColor=vec4(mix(vec3(0.95),cielo,niebla),color);" +
            "}";


    public static void init(){

        GLES20.glGenBuffers(2,vbo,0);

        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, vbo[0] );
        // The size is in bytes: 4*N floats times 4 bytes gives 1,024,000.
        GLES20.glBufferData(GLES20.GL_ARRAY_BUFFER, bolasBuffer.capacity() * 4, bolasBuffer, GLES20.GL_STATIC_DRAW);

        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, vbo[1] );
        GLES20.glBufferData(GLES20.GL_ARRAY_BUFFER, atlasBuffer.capacity() * 4, atlasBuffer, GLES20.GL_STATIC_DRAW);

        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);

        int vertexShader = GLES20.glCreateShader(GLES20.GL_VERTEX_SHADER);
        if(vertexShader == 0){
            Log.e("NIEVE","Creating vertexShader");
        }
        GLES20.glShaderSource(vertexShader, vertexShaderCode);
        GLES20.glCompileShader(vertexShader);
        // This array is reused below for both compile checks and the link status.
        int[] compiled = new int[1];
        GLES20.glGetShaderiv(vertexShader, GLES20.GL_COMPILE_STATUS, compiled, 0);
        // A failed compile ends the whole process, not just this effect.
        if (compiled[0] == 0) {
            Log.e("NIEVE", "Compiling vertexShader");
            System.exit(-1);
        }

        int fragmentShader = GLES20.glCreateShader(GLES20.GL_FRAGMENT_SHADER);
        if(fragmentShader == 0){
            Log.e("NIEVE","Creating fragmentShader");
        }
        GLES20.glShaderSource(fragmentShader, fragmentShaderCode);
        GLES20.glCompileShader(fragmentShader);
        GLES20.glGetShaderiv(fragmentShader, GLES20.GL_COMPILE_STATUS, compiled, 0);
        if (compiled[0] == 0) {
            Log.e("NIEVE", "Compiling fragmentShader");
            System.exit(-1);
        }

        program = GLES20.glCreateProgram();
        if(program == 0){
            Log.e("NIEVE","Creating program");
        }
        GLES20.glAttachShader(program,vertexShader);
        GLES20.glAttachShader(program,fragmentShader);
        GLES20.glLinkProgram(program);
        GLES20.glGetProgramiv(program, GLES20.GL_LINK_STATUS, compiled, 0);
        if (compiled[0] == 0) {
            Log.e("NIEVE", "Compiling program");
            System.exit(-1);
        }

        // GL returns -1 for any name the linker dropped as inactive.
        viewProjHandle = GLES20.glGetUniformLocation(program,"viewProj");

        viewHandle = GLES20.glGetUniformLocation(program,"view");

        posHandle = GLES20.glGetAttribLocation(program,"pos");

        atlasHandle = GLES20.glGetAttribLocation(program,"atlas");

        textureHandle = GLES20.glGetUniformLocation(program,"texture");
        camaraHandle = GLES20.glGetUniformLocation(program,"camara");

        tHandle = GLES20.glGetUniformLocation(program,"t");
        p_sizeHandle = GLES20.glGetUniformLocation(program,"p_size");

    }

    /**
     * The matrices are column-major 4x4 arrays, because transpose is false.
     */
    public static void draw(float view[], float viewproj[]) {

        GLES20.glUseProgram(program);

        GLES20.glUniformMatrix4fv(viewProjHandle,1,false, viewproj,0);

        GLES20.glUniformMatrix4fv(viewHandle,1,false, view,0);

        // The shader subtracts this from each flake before wrapping, so the 150-unit cube follows
        // the camera.
        GLES20.glUniform3f(camaraHandle,GLRenderer.camara[0],GLRenderer.camara[1],GLRenderer.camara[2]);

        // The PARTICULA slot holds the flake atlas.
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, Textures.textures[Textures.PARTICULA]);
        // The sampler reads unit 0, while the bind above targets whichever unit is currently
        // active.
        GLES20.glUniform1i(textureHandle, 0);

        // The shader sets the pixel size to 75*p_size over the view depth, clamped to at least
        // 0.125. A flake at depth 10 with p_size 1 gets 7.5.
        GLES20.glUniform1f(p_sizeHandle,GLRenderer.point_size*0.7f);

        // y falls by t, so each flake loops the cube once per 150 of t, which is 50 of tGL.
        GLES20.glUniform1f(tHandle, tGL*3.0f);

        GLES20.glEnableVertexAttribArray(posHandle);
        GLES20.glEnableVertexAttribArray(atlasHandle);

        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, vbo[0]);
        // With a VBO bound, the last argument is a byte offset; stride 0 means the data is tightly
        // packed.
        GLES20.glVertexAttribPointer(posHandle, 4 , GLES20.GL_FLOAT, false, 0, 0);
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, vbo[1]);
        GLES20.glVertexAttribPointer(atlasHandle, 2 , GLES20.GL_FLOAT, false, 0, 0);

        GLES20.glDrawArrays(GLES20.GL_POINTS, 0, N);

        // Disabled again so later draws with other programs do not inherit these arrays.
        GLES20.glDisableVertexAttribArray(posHandle);
        GLES20.glDisableVertexAttribArray(atlasHandle);
    }
}
