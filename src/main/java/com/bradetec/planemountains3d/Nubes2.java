/*
 * Draws 400 textured cloud quads with OpenGL ES 2.0 in one indexed draw call. The static
 * initializer fills direct buffers with per-vertex positions, quad corners and indices. init
 * compiles and links the shaders, caches their locations and uploads the buffers to GPU buffer
 * objects, so it must run with a current GL context before any draw. draw binds those buffers,
 * reads the camera position from GLRenderer.camara and the texture from Textures. The vertex
 * shader keeps every cloud inside a 400-unit cube centred on the camera and fades each one by its
 * distance and its height.
 */
package com.bradetec.planemountains3d;

import android.opengl.GLES20;
import android.util.Log;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

public class Nubes2 {

    private static final int POS=0;
    private static final int POINTS=1;
    /**
     * Set by init; they stay 0 until init runs, and draw uses them as they are.
     */
    private static int program, viewProjHandle, rotHandle, posHandle, quadHandle, camaraHandle, textureHandle;
    /**
     * Each cloud uses 4 vertices, so the highest index is 4*400-1=1599, which must fit the 16-bit
     * indices drawn as GL_UNSIGNED_SHORT.
     */
    private static final int cloudCount = 400;

    /**
     * Corner offsets of ±0.5 become texture coordinates 0..1. Example wrap: a_pos.x=10,
     * camara.x=300 gives mod(-290,400)-200=-90, and adding the camera back gives x=210. Distance
     * fade at l=200 is exp(-3), about 0.05. Height fade exp(-(0.01*(y-400))^4) is 1 at y=400,
     * about 0.37 at y=500 and near 0 at y=600. Each quad is scaled to 60 units and rotated by rot
     * before it is offset.
     */
    static final String vertexShaderCode =
                    "uniform mat4 viewProj;"+
                    "uniform mat4 rot;"+
                    "attribute vec4 a_pos;"+
                    "attribute vec2 quad;"+
                    "uniform vec3 camara;"+
                    "varying vec2 v_texCoord;"+
                    "varying float alpha;"+

                    "void main()"+
                    "{"+
                        "v_texCoord=quad+vec2(0.5);"+
                        // cloud positions wrap around the camera inside a 400-unit cube
                        "vec3 pos=vec3(mod(a_pos.x-camara.x,400.0)-200.0 , mod(a_pos.y-camara.y,400.0)-200.0 , mod(a_pos.z-camara.z,400.0)-200.0 );"+
                        "float l=length(pos);"+
                        "pos=pos+camara;"+
                        "float alphaY4=0.01*(pos.y-400.0);"+
                        "alphaY4=alphaY4*alphaY4;"+
                        "float alphaY=exp(-alphaY4*alphaY4);"+
                        "alpha=exp(-0.000075*l*l)*alphaY;"+
                        "vec4 quad0=rot*vec4(60.0*quad.x,60.0*quad.y,0.0,1.0);"+
                        "vec4 quad2=vec4(quad0.x+pos.x,quad0.y+pos.y,quad0.z+pos.z,1.0);"+
                        "gl_Position=viewProj*quad2;"+
                    "}";

    /**
     * Outputs white, with alpha equal to half the texture's red channel times the per-vertex fade.
     */
    static final String fragmentShaderCode =
            "precision highp float;"+
            "uniform sampler2D texture;"+
            "varying vec2 v_texCoord;"+
            "varying float alpha;"+
            "void main()"+
            "{"+
                "gl_FragColor=vec4(vec3(1.0),0.5*texture2D(texture,v_texCoord).r*alpha);"+
            "}";

    /**
     * 16 floats per cloud, which is 4 vertices of (x,y,z,w).
     */
    static final float[] pos=new float[16*cloudCount];
    /**
     * Corner offsets of one unit quad, two floats per corner.
     */
    static final float[] points2={ 0.5f,-0.5f , 0.5f,0.5f , -0.5f,-0.5f , -0.5f,0.5f }; 
    /**
     * Two triangles over corners 0,1,2 and 1,3,2 form the quad.
     */
    static final short[] order2={ 0,1,2, 1,3,2};
    static final float[] points=new float[points2.length*cloudCount];
    static final short[] order=new short[order2.length*cloudCount];
    static final FloatBuffer posBuffer;
    private static final FloatBuffer pointsBuffer;
    private static final ShortBuffer orderBuffer;
    /**
     * Indexed by POS and POINTS.
     */
    private static final int[] vbo=new int[2];
    private static final int[] ibo=new int[1];

    static{
        int i,j;
        // each cloud has 4 vertices sharing the same random position
        for(i=0;i<pos.length;i+=16){
            // The 0..400 range matches the shader's mod 400, so clouds start spread over the whole
            // wrap cube.
            pos[i]=(float)Math.random()*400;
            pos[i+1]=(float)Math.random()*400;
            pos[i+2]=(float)Math.random()*400;
            pos[i+3]=1;
            pos[i+4]=pos[i];
            pos[i+5]=pos[i+1];
            pos[i+6]=pos[i+2];
            pos[i+7]=pos[i+3];
            pos[i+8]=pos[i];
            pos[i+9]=pos[i+1];
            pos[i+10]=pos[i+2];
            pos[i+11]=pos[i+3];
            pos[i+12]=pos[i];
            pos[i+13]=pos[i+1];
            pos[i+14]=pos[i+2];
            pos[i+15]=pos[i+3];
        }
        // GL reads from a direct buffer in native byte order; position(0) makes the upload start
        // at the first float.
        ByteBuffer bb = ByteBuffer.allocateDirect(pos.length*4); bb.order(ByteOrder.nativeOrder());
        posBuffer = bb.asFloatBuffer();
        posBuffer.put(pos); posBuffer.position(0);

        // Each cloud's indices are offset by 4*i; for cloud 2 they are 8,9,10, 9,11,10.
        for(i=j=0;i<cloudCount;i++,j+=6){
            order[j+0]=(short)(order2[0]+4*i);
            order[j+1]=(short)(order2[1]+4*i);
            order[j+2]=(short)(order2[2]+4*i);
            order[j+3]=(short)(order2[3]+4*i);
            order[j+4]=(short)(order2[4]+4*i);
            order[j+5]=(short)(order2[5]+4*i);
        }
        // The same four corners repeat for every cloud, so the shader can tell them apart inside
        // each quad.
        for(i=j=0;i<cloudCount;i++,j+=8){
            points[j+0]=points2[0];
            points[j+1]=points2[1];
            points[j+2]=points2[2];
            points[j+3]=points2[3];
            points[j+4]=points2[4];
            points[j+5]=points2[5];
            points[j+6]=points2[6];
            points[j+7]=points2[7];
        }
        ByteBuffer bb2 = ByteBuffer.allocateDirect(points.length*4); bb2.order(ByteOrder.nativeOrder());
        pointsBuffer = bb2.asFloatBuffer();
        pointsBuffer.put(points); pointsBuffer.position(0);
        // Two bytes per short index.
        ByteBuffer bb3 = ByteBuffer.allocateDirect(order.length*2); bb3.order(ByteOrder.nativeOrder());
        orderBuffer = bb3.asShortBuffer();
        orderBuffer.put(order); orderBuffer.position(0);
    }


    public Nubes2(){
    }

    /**
     * On any create, compile or link failure, this logs and terminates the process. compileStatus
     * is reused for the link status.
     */
    public static void init(){
        int vertexShader = GLES20.glCreateShader(GLES20.GL_VERTEX_SHADER);
        if (vertexShader == 0) {
            Log.e("Error","Creating vertexShader");
            System.exit(-1);
        }
        GLES20.glShaderSource(vertexShader, vertexShaderCode);
        GLES20.glCompileShader(vertexShader);
        final int[] compileStatus = new int[1];
        GLES20.glGetShaderiv(vertexShader, GLES20.GL_COMPILE_STATUS, compileStatus, 0);
        if (compileStatus[0] == 0) {
            Log.e("Error","Compiling vertexShader");
            System.exit(-1);
        }

        int fragmentShader = GLES20.glCreateShader(GLES20.GL_FRAGMENT_SHADER);
        if (fragmentShader == 0) {
            Log.e("Error","Creating fragmentShader");
            System.exit(-1);
        }
        GLES20.glShaderSource(fragmentShader, fragmentShaderCode);
        GLES20.glCompileShader(fragmentShader);	
        GLES20.glGetShaderiv(fragmentShader, GLES20.GL_COMPILE_STATUS, compileStatus, 0);
        if (compileStatus[0] == 0) {
            Log.e("Error","Compiling fragmentShader");
            System.exit(-1);
        }

        program=GLES20.glCreateProgram();
        if (program == 0) {
            Log.e("Error","Creating program");
            System.exit(-1);
        }
        GLES20.glAttachShader(program,vertexShader);
        GLES20.glAttachShader(program,fragmentShader);
        GLES20.glLinkProgram(program);
        GLES20.glGetProgramiv(program, GLES20.GL_LINK_STATUS, compileStatus, 0);
        if (compileStatus[0] == 0) {
            Log.e("Error","compiling program");
            System.exit(-1);
        }
        viewProjHandle=GLES20.glGetUniformLocation(program,"viewProj");
        rotHandle=GLES20.glGetUniformLocation(program,"rot");
        posHandle=GLES20.glGetAttribLocation(program,"a_pos");
        quadHandle=GLES20.glGetAttribLocation(program,"quad");
        camaraHandle=GLES20.glGetUniformLocation(program,"camara");
        textureHandle = GLES20.glGetUniformLocation(program, "texture");

        // Buffer sizes are in bytes, so float capacities are multiplied by 4. Both arrays are
        // static data uploaded once.
        GLES20.glGenBuffers(2,vbo,0);
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER,vbo[POS]);
        GLES20.glBufferData(GLES20.GL_ARRAY_BUFFER,posBuffer.capacity()*4,posBuffer,GLES20.GL_STATIC_DRAW);
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER,vbo[POINTS]);
        GLES20.glBufferData(GLES20.GL_ARRAY_BUFFER,pointsBuffer.capacity()*4,pointsBuffer,GLES20.GL_STATIC_DRAW);

        GLES20.glGenBuffers(1,ibo,0);
        GLES20.glBindBuffer(GLES20.GL_ELEMENT_ARRAY_BUFFER,ibo[0]);
        GLES20.glBufferData(GLES20.GL_ELEMENT_ARRAY_BUFFER,orderBuffer.capacity()*2,orderBuffer,GLES20.GL_STATIC_DRAW);
    }
    /**
     * viewProj and rot are 4x4 column-major arrays, since transpose is false. The sampler reads
     * unit 0, while the texture is bound to whichever unit is active.
     */
    public static void draw(final float[] viewProj,final float[] rot){
        GLES20.glUseProgram(program);
        GLES20.glUniformMatrix4fv(viewProjHandle,1,false,viewProj,0);
        GLES20.glUniformMatrix4fv(rotHandle,1,false,rot,0);
        GLES20.glUniform3f(camaraHandle,GLRenderer.camara[0],GLRenderer.camara[1],GLRenderer.camara[2]);
        GLES20.glUniform1i(textureHandle, 0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, Textures.textures[Textures.PARTICULA]);
        GLES20.glEnableVertexAttribArray(posHandle);
        GLES20.glEnableVertexAttribArray(quadHandle);

        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER,vbo[POS]);
        // Stride 0 and offset 0 mean tightly packed data read from the start of the bound buffer.
        GLES20.glVertexAttribPointer(posHandle,4,GLES20.GL_FLOAT,false,0,0);
        
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER,vbo[POINTS]);
        GLES20.glVertexAttribPointer(quadHandle,2,GLES20.GL_FLOAT,false,0,0);

        GLES20.glBindBuffer(GLES20.GL_ELEMENT_ARRAY_BUFFER,ibo[0]);
        // 2400 indices, which is 800 triangles.
        GLES20.glDrawElements(GLES20.GL_TRIANGLES,order.length,GLES20.GL_UNSIGNED_SHORT,0);

        // Disabled afterwards so later draws do not pull from these arrays.
        GLES20.glDisableVertexAttribArray(posHandle);
        GLES20.glDisableVertexAttribArray(quadHandle);
    }
}
