/*
 * Draws a burst of 50 textured particles with OpenGL ES 2.0. The static initializer randomizes
 * each particle once and packs the data into native-order direct buffers. init() must run on the
 * GL thread before draw(): it compiles the shaders, looks up their handles and uploads those
 * buffers into GPU buffer objects. draw() sends only the matrices, the burst origin from
 * Avion.colision and the time tGL. The vertex shader then works out every particle's position,
 * size and color, so no vertex data is re-sent per frame.
 */
package com.bradetec.planemountains3d;

import android.opengl.GLES20;
import android.util.Log;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

public class Explosion {
    private static final int PARTICLE_COUNT=50;
    /**
     * Each particle starts at mov.xyz plus its a_pos offset and moves along its unit direction at
     * speed 5*a_pos.w, with 2*t*t added to y. The quad corners are rotated by irot and scaled by
     * vt, so a particle grows as it travels. Color starts white at vt=0 (each channel is 1) and
     * tends to 0.25 per channel, with blue fading first and red last. Alpha is exp(-0.005*vt^3):
     * 0.96 at vt=2, 0.0067 at vt=10. The texture coordinates cover only 0 to 0.5 on each axis.
     */
    static final String vertexShaderCode =
            "uniform mat4 viewProj;"+
            "uniform mat4 irot;"+
            "uniform vec4 mov;"+
            "attribute vec4 a_pos;"+
            "attribute vec4 angles;"+
            "attribute vec2 quad;"+
            "const int SINX=0;const int COSX=1;const int SINY=2;const int COSY=3;"+
            "const float v0=5.0;"+
            "varying vec4 color;"+
            "varying vec2 v_texCoord;"+
            "void main(){"+
            "v_texCoord=0.5*quad+vec2(0.25);float t=mov.w;"+
            "float v=v0*a_pos.w;"+
            "vec3 pos=vec3(mov.x+a_pos.x,mov.y+a_pos.y,mov.z+a_pos.z);"+
            "float vt=v*t;float vt2=vt*vt;"+
            "pos.x=pos.x+vt*angles[SINX]*angles[COSY];"+
            "pos.y=pos.y+vt*angles[COSX]+2.0*t*t;"+
            "pos.z=pos.z+vt*angles[SINX]*angles[SINY];"+
            "color=vec4(0.0);"+
            "color.b=exp(-100.0*vt2)+0.25-0.25*exp(-0.1*vt2);"+
            "color.g=0.25+0.75*exp(-0.1*vt2*vt2);"+
            "color.r=0.25+0.75*exp(-0.01*vt2*vt2);"+
            "color.a=exp(-vt2*vt*0.005);"+
            "vec4 quad0=irot*vec4(1.75*quad.x,1.75*quad.y,0.0,1.0);"+
            "vec4 quad2=vec4(quad0.x*vt+pos.x,quad0.y*vt+pos.y,quad0.z*vt+pos.z,1.0);"+
            "gl_Position=viewProj*quad2;"+
            "}";
    /**
     * The texture's red channel serves as a mask: it is multiplied into the fading alpha, while
     * the RGB comes from the vertex color.
     */
    static final String fragmentShaderCode =
            "precision mediump float;"+
            "uniform sampler2D texture;"+
            "varying vec4 color;"+
            "varying vec2 v_texCoord;"+
            "void main(){"+
            "gl_FragColor=vec4(color.rgb,texture2D(texture,v_texCoord).r*color.a);"+
            "}";

    private static int program;
    private static int viewProjHandle,irotHandle;
    private static int posHandle,angleHandle,quadHandle,movHandle,textureHandle;

    /**
     * A unit quad centered on the origin; each corner is also the quad attribute that the shader
     * scales.
     */
    static final float[] points2={
            0.5f,-0.5f,
            0.5f,0.5f,
            -0.5f,-0.5f,
            -0.5f,0.5f
    };
    /**
     * Two triangles cover the four corners: 0,1,2 and 1,3,2.
     */
    static final short[] order2={
            0,1,2,1,3,2
    };
    /**
     * The quad corners and indices repeated once per particle, so all particles are drawn in one
     * call.
     */
    static final float[] points=new float[PARTICLE_COUNT*points2.length];
    static final short[] order=new short[PARTICLE_COUNT*order2.length];
    /**
     * Slots in vbo for the position, direction and quad-corner buffers.
     */
    private static final int POS=0,ANGLES=1, POINTS=2;
    /**
     * 16 floats per particle: four vertices of 4 floats. The four copies are identical so every
     * corner of a quad gets the same direction and start values.
     */
    private static final float[] angles=new float[PARTICLE_COUNT*16];
    private static final float[] pos=new float[PARTICLE_COUNT*16];
    private static final FloatBuffer anglesBuffer,posBuffer,pointsBuffer;
    private static final ShortBuffer orderBuffer;
    private static final int[] vbo=new int[3];
    private static final int[] ibo=new int[1];

    /**
     * tGL is sent to the shader as the elapsed time. At 0 every quad has zero size, because the
     * shader scales the corners by vt.
     */
    static float t=0.0f,tGL=0.0f;

    static {
        // each particle uses 4 vertices of 4 floats, all sharing the same values
        for (int i = 0; i < angles.length; i += 16) {
            // The direction is (sin a * cos b, cos a, sin a * sin b), with a in [0, 2π) and b in
            // [0, π). That vector always has length 1.
            double ang = 2.0 * Math.PI * Math.random();
            angles[i + 0] = (float) Math.sin(ang);
            angles[i + 1] = (float) Math.cos(ang);
            ang = Math.PI * Math.random();
            angles[i + 2] = (float) Math.sin(ang);
            angles[i + 3] = (float) Math.cos(ang);
            // The start offset lies along the same direction, but each component is scaled by its
            // own random factor in [0,1).
            pos[i+0]=angles[i+0]*angles[i+3]*(float)Math.random();
            pos[i+1]=angles[i+1]*(float)Math.random();
            pos[i+2]=angles[i+0]*angles[i+2]*(float)Math.random();
            // Speed factor in [0.5,1.5); the shader multiplies it by 5, giving speeds from 2.5 to
            // 7.5.
            pos[i+3]=0.5f+(float)Math.random();
            angles[i+4]=angles[i+0];
            angles[i+5]=angles[i+1];
            angles[i+6]=angles[i+2];
            angles[i+7]=angles[i+3];
            pos[i+4]=pos[i+0];
            pos[i+5]=pos[i+1];
            pos[i+6]=pos[i+2];
            pos[i+7]=pos[i+3];
            angles[i+8]=angles[i+0];
            angles[i+9]=angles[i+1];
            angles[i+10]=angles[i+2];
            angles[i+11]=angles[i+3];
            pos[i+8]=pos[i+0];
            pos[i+9]=pos[i+1];
            pos[i+10]=pos[i+2];
            pos[i+11]=pos[i+3];
            angles[i+12]=angles[i+0];
            angles[i+13]=angles[i+1];
            angles[i+14]=angles[i+2];
            angles[i+15]=angles[i+3];
            pos[i+12]=pos[i+0];
            pos[i+13]=pos[i+1];
            pos[i+14]=pos[i+2];
            pos[i+15]=pos[i+3];
        }
        // glBufferData reads from direct buffers in native byte order. Resetting the position to 0
        // makes the upload start at the first element.
        ByteBuffer bb=ByteBuffer.allocateDirect(angles.length*4);
        bb.order(ByteOrder.nativeOrder());
        anglesBuffer=bb.asFloatBuffer();
        anglesBuffer.put(angles);
        anglesBuffer.position(0);

        bb=ByteBuffer.allocateDirect(pos.length*4);
        bb.order(ByteOrder.nativeOrder());
        posBuffer=bb.asFloatBuffer();
        posBuffer.put(pos);
        posBuffer.position(0);

        int off=0;
        for(int i=0;i<PARTICLE_COUNT;i++){
            // Particle i uses vertices 4i to 4i+3. The largest index is 199, which fits in an
            // unsigned short.
            order[off+0]=(short)(order2[0]+i*4);
            order[off+1]=(short)(order2[1]+i*4);
            order[off+2]=(short)(order2[2]+i*4);
            order[off+3]=(short)(order2[3]+i*4);
            order[off+4]=(short)(order2[4]+i*4);
            order[off+5]=(short)(order2[5]+i*4);
            off+=6;
        }
        off=0;
        for(int i=0;i<PARTICLE_COUNT;i++){
            points[off+0]=points2[0];
            points[off+1]=points2[1];
            points[off+2]=points2[2];
            points[off+3]=points2[3];
            points[off+4]=points2[4];
            points[off+5]=points2[5];
            points[off+6]=points2[6];
            points[off+7]=points2[7];
            off+=8;
        }
        bb=ByteBuffer.allocateDirect(points.length*4);
        bb.order(ByteOrder.nativeOrder());
        pointsBuffer=bb.asFloatBuffer();
        pointsBuffer.put(points);
        pointsBuffer.position(0);

        bb=ByteBuffer.allocateDirect(order.length*2);
        bb.order(ByteOrder.nativeOrder());
        orderBuffer=bb.asShortBuffer();
        orderBuffer.put(order);
        orderBuffer.position(0);
    }

    public Explosion(){
    }

    /**
     * Each failure is only logged, and execution continues. A handle of -1 means the name was not
     * found in the linked program.
     */
    public static void init(){
        int vs=GLES20.glCreateShader(GLES20.GL_VERTEX_SHADER);
        if(vs==0)Log.e("Error","Creating vertexShader");
        GLES20.glShaderSource(vs,vertexShaderCode);
        GLES20.glCompileShader(vs);
        int[] res=new int[1];
        GLES20.glGetShaderiv(vs,GLES20.GL_COMPILE_STATUS,res,0);
        if(res[0]==0)Log.e("Error","Compiling vertexShader");
        int fs=GLES20.glCreateShader(GLES20.GL_FRAGMENT_SHADER);
        if(fs==0)Log.e("Error","Creating fragmentShader");
        GLES20.glShaderSource(fs,fragmentShaderCode);
        GLES20.glCompileShader(fs);
        GLES20.glGetShaderiv(fs,GLES20.GL_COMPILE_STATUS,res,0);
        if(res[0]==0)Log.e("Error","Compiling fragmentShader");
        program=GLES20.glCreateProgram();
        if(program==0)Log.e("Error","Creating program");
        GLES20.glAttachShader(program,vs);
        GLES20.glAttachShader(program,fs);
        GLES20.glLinkProgram(program);
        GLES20.glGetProgramiv(program,GLES20.GL_LINK_STATUS,res,0);
        if(res[0]==0)Log.e("Error","compiling programm");

        viewProjHandle=GLES20.glGetUniformLocation(program,"viewProj");
        irotHandle=GLES20.glGetUniformLocation(program,"irot");
        posHandle=GLES20.glGetAttribLocation(program,"a_pos");
        angleHandle=GLES20.glGetAttribLocation(program,"angles");
        quadHandle=GLES20.glGetAttribLocation(program,"quad");
        movHandle=GLES20.glGetUniformLocation(program,"mov");
        textureHandle=GLES20.glGetUniformLocation(program,"texture");

        GLES20.glGenBuffers(3,vbo,0);
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER,vbo[POS]);
        // Sizes are in bytes: 4 per float, 2 per short (below).
        GLES20.glBufferData(GLES20.GL_ARRAY_BUFFER,4*posBuffer.capacity(),posBuffer,GLES20.GL_STATIC_DRAW);
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER,vbo[ANGLES]);
        GLES20.glBufferData(GLES20.GL_ARRAY_BUFFER,4*anglesBuffer.capacity(),anglesBuffer,GLES20.GL_STATIC_DRAW);
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER,vbo[POINTS]);
        GLES20.glBufferData(GLES20.GL_ARRAY_BUFFER,4*pointsBuffer.capacity(),pointsBuffer,GLES20.GL_STATIC_DRAW);
        GLES20.glGenBuffers(1,ibo,0);
        GLES20.glBindBuffer(GLES20.GL_ELEMENT_ARRAY_BUFFER,ibo[0]);
        GLES20.glBufferData(GLES20.GL_ELEMENT_ARRAY_BUFFER,2*orderBuffer.capacity(),orderBuffer,GLES20.GL_STATIC_DRAW);
    }

    /**
     * irotm rotates the quad corners before they are scaled. viewProj then projects them, and the
     * origin is read from Avion.colision at each call.
     */
    public static void draw(float[] matrixViewProj,float[] irotm){
        GLES20.glUseProgram(program);
        GLES20.glUniformMatrix4fv(viewProjHandle,1,false,matrixViewProj,0);
        GLES20.glUniformMatrix4fv(irotHandle,1,false,irotm,0);
        GLES20.glUniform4f(movHandle,Avion.colision.x,Avion.colision.y,Avion.colision.z,tGL);
        // The sampler reads texture unit 0, and the bind below goes to whichever unit is active at
        // that point.
        GLES20.glUniform1i(textureHandle,0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, Textures.textures[Textures.PARTICULA]);

        GLES20.glEnableVertexAttribArray(posHandle);
        GLES20.glEnableVertexAttribArray(angleHandle);
        GLES20.glEnableVertexAttribArray(quadHandle);

        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER,vbo[POS]);
        // A stride of 0 means the values are tightly packed. Offset 0 is read from the array
        // buffer bound at the time of this call.
        GLES20.glVertexAttribPointer(posHandle,4,GLES20.GL_FLOAT,false,0,0);//stride=0!!!
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER,vbo[ANGLES]);
        GLES20.glVertexAttribPointer(angleHandle,4,GLES20.GL_FLOAT,false,0,0);//stride=0!!!
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER,vbo[POINTS]);
        // The element buffer must be bound before glDrawElements. The quad pointer below takes
        // vbo[POINTS], because that is the bound array buffer when it is set.
        GLES20.glBindBuffer(GLES20.GL_ELEMENT_ARRAY_BUFFER,ibo[0]);
        GLES20.glVertexAttribPointer(quadHandle,2,GLES20.GL_FLOAT,false,0,0);//stride=0!!!
        // order.length is 300 indices, which is 100 triangles: two for each of the 50 particles.
        GLES20.glDrawElements(GLES20.GL_TRIANGLES,order.length,GLES20.GL_UNSIGNED_SHORT,0);

        // Disabling the arrays keeps later draws with other programs from reading these attribute
        // slots.
        GLES20.glDisableVertexAttribArray(posHandle);
        GLES20.glDisableVertexAttribArray(angleHandle);
        GLES20.glDisableVertexAttribArray(quadHandle);
    }
}
