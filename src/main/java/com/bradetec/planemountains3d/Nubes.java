/*
 * Generates a fixed field of cloud sprites once, renders them with depth-based fading, and
 * composites an offscreen cloud layer back onto the screen. The static initializer scatters 400
 * camera-facing quads among 22 randomly placed clouds and packs positions, corner/rotation data
 * and indices into direct buffers. init() compiles the sprite program and uploads those buffers,
 * and draw() then renders them in one or three distance bands. initFBO() and init2() prepare two
 * low-resolution render targets and a compositing program, which draw2() uses to stretch one
 * target's texture over the view with a landscape-specific tint. All GL handles live in static
 * fields, so each init step must run on the GL thread before its draw method.
 */
package com.bradetec.planemountains3d;

import android.opengl.GLES20;
import android.util.Log;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

public class Nubes {
    /**
     * Each quad's centre is wrapped into an 8192-unit tile around the camera, so the finite set
     * repeats endlessly; e.g. a_pos.x=100, camara.x=8000, t=0 gives mod(-7900,8192)=292, minus
     * 4096, so -3804 from the camera. Quads 50 or more units outside the render band (near, far)
     * are dropped 30000 units, and alpha fades from 3500 to 4000 horizontal units, before the wrap
     * seam at 4096. Corners of ±0.5 are turned by the per-quad (cos, sin), scaled to ±150, then
     * passed through rot.
     */
    final static String vertexShaderCode =
            "uniform mat4 viewProj;" +
                    "uniform mat4 rot;" +
                    "attribute vec4 a_pos;" +
                    "attribute vec4 quad;" +
                    "uniform vec3 camara;" +
                    "uniform float t;" +
                    "varying vec2 v_texCoord;" +
                    "varying float alpha;" +
                    "varying vec3 dist;" +
                    "varying float niebla;" +
                    "uniform vec2 render;" +
                    "void main(){" +
                    "v_texCoord=0.5*quad.xy+vec2(0.25);" +
                    "vec3 pos=vec3(mod(a_pos.x-camara.x+t,8192.0)-4096.0 , a_pos.y+440.0 , mod(a_pos.z-camara.z,8192.0)-4096.0 );" +
                    "float l2=length(pos.xz);" +
                    "float l=length(pos.xyz);" +
                    "pos.xz=pos.xz+camara.xz;" +
                    "float render2=1.0-clamp(0.01*(-abs(l-(render.y+render.x)*0.5 )+(render.y-render.x)*0.5)+0.5 ,-0.1,1.0);" +
                    "float yFuera=30000.0*step(1.0,render2);" +
                    "render2=render2*render2;" +
                    "alpha=clamp(-l2*0.002+8.0,0.0,1.0)*(1.0-render2)*(8000.0/(l+8000.0));" +
                    "vec4 quad0=rot*vec4(300.0*(quad.x*quad.z-quad.y*quad.w),300.0*(quad.x*quad.w+quad.y*quad.z),0.0,1.0);" +
                    "vec4 quad2=vec4(quad0.x+pos.x,quad0.y+pos.y-yFuera,quad0.z+pos.z,1.0);" +
                    "dist=camara-quad2.xyz;" +
                    "gl_Position=viewProj*quad2;" +
                    "}";
    /**
     * Coverage comes from the texture's red channel times the vertex fade; smoothstep hides
     * fragments within 10 to 40 units of the camera so sprites do not fill the view when flown
     * through.
     */
    final static String fragmentShaderCode =
            "precision mediump float;" +
                    "uniform sampler2D texture;" +
                    "varying highp vec2 v_texCoord;" +
                    "varying float alpha;" +
                    "varying highp vec3 dist;" +
                    "uniform vec3 color;" +
                    "void main(){" +
                    "float color2=texture2D(texture,v_texCoord).r;" +
                    "float alpha2=smoothstep(10.0,40.0,length(dist));" +
                    "gl_FragColor=vec4(color,color2*alpha*alpha2);" +
                    "}";

    /**
     * Sprite program and its attribute/uniform locations, all filled by init() and read by draw().
     */
    private static int program;
    private static int camaraHandle;

    private static int viewProjHandle;
    private static int rotHandle;
    private static int posHandle;
    private static int quadHandle;
    private static int textureHandle;
    /**
     * 400 quads give 1600 vertices and 2400 indices; the highest index, 1599, fits the unsigned
     * shorts used by glDrawElements.
     */
    private static final int QUADS=400;
    final static int LOW=1;
    final static int MEDIUM=0;
    /**
     * Buffer names for the centre positions (slot POS) and the corner/rotation data (slot POINTS).
     */
    private static final int[] vbo=new int[2];
    private static final int[] ibo=new int[1];
    private static int tHandle;
    private final static int POS=0;
    private final static int POINTS=1;
    private static int renderHandle;
    private static int colorHandle;

    /**
     * Corner offsets at a stride of four; only x and y are read, and the per-quad cosine and sine
     * take the other two slots.
     */
    private final static float[] quad={1/2f,-1/2f,0,0, 1/2f,1/2f,0,0, -1/2f,-1/2f,0,0, -1/2f,1/2f,0,0};

    /**
     * Two triangles per quad, (0,1,2) and (1,3,2), sharing the edge between corners 1 and 2.
     */
    private final static short[] bufferOrder={0, 1, 2, 1, 3, 2};

    final static FloatBuffer posBuffer;
    private static final FloatBuffer pointsBuffer;
    private static final ShortBuffer orderBuffer;


    static {
        // posArray holds 4 vertices of 4 floats per quad; pointsArray and orderArray follow the
        // 16-float quad and 6-index pattern.
        float[] posArray=new float[QUADS*4*4];
        float[] pointsArray=new float[QUADS*quad.length];
        short[] orderArray=new short[QUADS*bufferOrder.length];
        // Per cloud: x, y, z, size, cumulative weight, cos and sin of its rotation
        float[] vects=new float[22*7];
        // Cloud centres fall in [0,7475) on x and z, sizes in [0.5,1.5), and rotation angles in
        // [-π/4, π/4].
        for (int i=0; i<vects.length; i+=7){
            vects[i]=(float)Math.random()*7475;
            vects[i+1]=0;
            vects[i+2]=(float)Math.random()*7475;
            vects[i+3]=(float)Math.random()*1f+.5f;
            double angle=(Math.random()-.5)*.5*Math.PI;
            vects[i+5]=(float)Math.cos(angle);
            vects[i+6]=(float)Math.sin(angle);
        }
        float total=0;
        for (int i=0; i<vects.length/7; i++){
            total+=vects[i*7+3];
        }
        for (int i=0; i<vects.length/7; i++){
            // Turns sizes into a running sum of normalised weights; max(...,4) makes the first
            // cloud add its own still-zero slot. Sizes 1, 0.5, 1.5 (total 3) give 0.333, 0.5, 1.0.
            vects[i*7+4]=vects[i*7+3]/total + vects[Math.max(i*7+4-7,4)];
        }
        // Forces the last cumulative weight to exactly 1 so float rounding can never leave a
        // random value above every entry, which keeps the search below from falling through.
        vects[vects.length-3]=1;
        int cloud=0;
        // Each pass builds one quad; bigger clouds are chosen more often because their weight step
        // is wider.
        for (int i=0; i<posArray.length; i+=4*4){
            float rand=(float)Math.random();
            for (int j=0; j<vects.length; j+=7){
                if (rand<=vects[j+4]) {
                    cloud=j;
                    break;
                }
            }
            // Local offset inside the cloud: up to 250 on x, ±5 on y, and up to 400 times the
            // cloud size on z, before ±10/±5/±10 jitter is added.
            posArray[i]=(float)Math.random()*250;
            posArray[i+1]=(float)Math.random()*10-5;
            posArray[i+2]=(float)Math.random()*400*vects[cloud+3];
            posArray[i]+=(float)Math.random()*20-10;
            posArray[i+1]+=(float)Math.random()*10-5;
            posArray[i+2]+=(float)Math.random()*20-10;
            // Rotates the local offset about the y axis by the cloud's angle; xAux keeps the old
            // x, which the new z still needs.
            float xAux=posArray[i]*vects[cloud+5]-posArray[i+2]*vects[cloud+6];
            posArray[i+2]=posArray[i]*vects[cloud+6]+posArray[i+2]*vects[cloud+5];
            posArray[i]=xAux;
            // Moves the rotated offset to the cloud centre; w is 1, and the centre is copied to
            // all four vertices so the shader can expand them around one point.
            posArray[i]+=vects[cloud];
            posArray[i+1]+=vects[cloud+1];
            posArray[i+2]+=vects[cloud+2];
            posArray[i+3]=1;
            posArray[i+4]=posArray[i];
            posArray[i+5]=posArray[i+1];
            posArray[i+6]=posArray[i+2];
            posArray[i+7]=posArray[i+3];
            posArray[i+8]=posArray[i];
            posArray[i+9]=posArray[i+1];
            posArray[i+10]=posArray[i+2];
            posArray[i+11]=posArray[i+3];
            posArray[i+12]=posArray[i];
            posArray[i+13]=posArray[i+1];
            posArray[i+14]=posArray[i+2];
            posArray[i+15]=posArray[i+3];
        }

        // GL reads vertex data from direct buffers in native byte order; position(0) rewinds after
        // put so uploads start at the first element.
        ByteBuffer bb=ByteBuffer.allocateDirect(posArray.length*4);
        bb.order(ByteOrder.nativeOrder());
        posBuffer=bb.asFloatBuffer();
        posBuffer.put(posArray);
        posBuffer.position(0);

        // Repeats the six-index pattern with each quad's indices offset by 4 times its number.
        int count=0;
        for (int i=0; i<QUADS; i++){
            orderArray[count+0]=(short)(bufferOrder[0]+i*4);
            orderArray[count+1]=(short)(bufferOrder[1]+i*4);
            orderArray[count+2]=(short)(bufferOrder[2]+i*4);
            orderArray[count+3]=(short)(bufferOrder[3]+i*4);
            orderArray[count+4]=(short)(bufferOrder[4]+i*4);
            orderArray[count+5]=(short)(bufferOrder[5]+i*4);
            count+=6;
        }
        count=0;
        for (int i=0; i<QUADS; i++){
            pointsArray[count+0]=quad[0];
            pointsArray[count+1]=quad[1];
            // One random angle per quad, shared by its four corners so the shader rotates the
            // whole sprite rigidly.
            double angle=Math.random()*2*Math.PI;
            pointsArray[count+2]=(float)Math.cos(angle);
            pointsArray[count+3]=(float)Math.sin(angle);
            pointsArray[count+4]=quad[4];
            pointsArray[count+5]=quad[5];
            pointsArray[count+6]=pointsArray[count+2];
            pointsArray[count+7]=pointsArray[count+3];
            pointsArray[count+8]=quad[8];
            pointsArray[count+9]=quad[9];
            pointsArray[count+10]=pointsArray[count+2];
            pointsArray[count+11]=pointsArray[count+3];
            pointsArray[count+12]=quad[12];
            pointsArray[count+13]=quad[13];
            pointsArray[count+14]=pointsArray[count+2];
            pointsArray[count+15]=pointsArray[count+3];
            count+=16;
        }

        ByteBuffer bb2=ByteBuffer.allocateDirect(pointsArray.length*4);
        bb2.order(ByteOrder.nativeOrder());
        pointsBuffer=bb2.asFloatBuffer();
        pointsBuffer.put(pointsArray);
        pointsBuffer.position(0);


        ByteBuffer bb3=ByteBuffer.allocateDirect(orderArray.length*2);
        bb3.order(ByteOrder.nativeOrder());
        orderBuffer=bb3.asShortBuffer();
        orderBuffer.put(orderArray);
        orderBuffer.position(0);
    }

    /**
     * Must stay below the static block: static fields initialise in text order, and orderBuffer is
     * still null before that block runs. Its value is 2400.
     */
    final static int orderLength=orderBuffer.capacity();
    /**
     * Needs a current GL context. Shader and link failures are only logged, so later calls go on
     * with whatever handles were returned.
     */
    public static void init(){
        int vertexShader= GLES20.glCreateShader(GLES20.GL_VERTEX_SHADER);
        if (vertexShader==0){Log.e("Error","Creating vertexShader");}
        GLES20.glShaderSource(vertexShader,vertexShaderCode);
        GLES20.glCompileShader(vertexShader);
        int[] status=new int[1];
        GLES20.glGetShaderiv(vertexShader,GLES20.GL_COMPILE_STATUS,status,0);
        if (status[0]==0){Log.e("Error","Compiling vertexShader");}
        int fragmentShader= GLES20.glCreateShader(GLES20.GL_FRAGMENT_SHADER);
        if (fragmentShader==0){Log.e("Error","Creating fragmentShader");}
        GLES20.glShaderSource(fragmentShader,fragmentShaderCode);
        GLES20.glCompileShader(fragmentShader);
        GLES20.glGetShaderiv(fragmentShader,GLES20.GL_COMPILE_STATUS,status,0);
        if (status[0]==0){Log.e("Error","Compiling fragmentShader");}
        program=GLES20.glCreateProgram();
        if (program==0){Log.e("Error","Creating program");}
        GLES20.glAttachShader(program,vertexShader);
        GLES20.glAttachShader(program,fragmentShader);
        GLES20.glLinkProgram(program);
        GLES20.glGetProgramiv(program,GLES20.GL_LINK_STATUS,status,0);
        if (status[0]==0){Log.e("Error","compiling programx");}

        viewProjHandle=GLES20.glGetUniformLocation(program,"viewProj");
        rotHandle=GLES20.glGetUniformLocation(program,"rot");
        posHandle=GLES20.glGetAttribLocation(program,"a_pos");
        quadHandle=GLES20.glGetAttribLocation(program,"quad");
        camaraHandle=GLES20.glGetUniformLocation(program,"camara");
        tHandle=GLES20.glGetUniformLocation(program,"t");
        textureHandle=GLES20.glGetUniformLocation(program,"texture");
        renderHandle=GLES20.glGetUniformLocation(program,"render");
        colorHandle=GLES20.glGetUniformLocation(program,"color");

        // Data never changes after the static block, so it is uploaded once as STATIC_DRAW; draw()
        // binds these buffers and passes offsets instead of client pointers.
        GLES20.glGenBuffers(2,vbo,0);
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER,vbo[POS]);
        GLES20.glBufferData(GLES20.GL_ARRAY_BUFFER,posBuffer.capacity()*4,posBuffer,GLES20.GL_STATIC_DRAW);
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER,vbo[POINTS]);
        GLES20.glBufferData(GLES20.GL_ARRAY_BUFFER,pointsBuffer.capacity()*4,pointsBuffer,GLES20.GL_STATIC_DRAW);
        GLES20.glGenBuffers(1,ibo,0);
        GLES20.glBindBuffer(GLES20.GL_ELEMENT_ARRAY_BUFFER,ibo[0]);
        GLES20.glBufferData(GLES20.GL_ELEMENT_ARRAY_BUFFER,orderBuffer.capacity()*2,orderBuffer,GLES20.GL_STATIC_DRAW);
    }

    static float t;
    /**
     * Sent as the shader's t, which offsets the wrapped x position so the cloud field drifts along
     * x.
     */
    static float tGL;

    /**
     * rot orients every sprite, and r, g, b become the flat colour of all fragments. Camera
     * position comes from GLRenderer.camara and the sprite texture from Textures. Uses blend and
     * depth state set by the caller.
     */
    public static void draw(float[] viewProj, float[] rot, boolean multiLayer, float r, float g, float b){
        GLES20.glUseProgram(program);
        GLES20.glUniformMatrix4fv(viewProjHandle,1,false,viewProj,0);
        GLES20.glUniformMatrix4fv(rotHandle,1,false,rot,0);
        GLES20.glUniform3f(camaraHandle,GLRenderer.camara[0],GLRenderer.camara[1],GLRenderer.camara[2]);
        GLES20.glUniform1f(tHandle,tGL);
        // The sampler reads texture unit 0, where the sprite texture is bound next.
        GLES20.glUniform1i(textureHandle,0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D,Textures.textures[Textures.PARTICULA]);
        GLES20.glEnableVertexAttribArray(posHandle);
        GLES20.glEnableVertexAttribArray(quadHandle);
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER,vbo[POS]);
        GLES20.glVertexAttribPointer(posHandle,4,GLES20.GL_FLOAT,false,0,0);
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER,vbo[POINTS]);
        GLES20.glVertexAttribPointer(quadHandle,4,GLES20.GL_FLOAT,false,0,0);
        GLES20.glBindBuffer(GLES20.GL_ELEMENT_ARRAY_BUFFER,ibo[0]);
        GLES20.glUniform3f(colorHandle,r,g,b);
        // Three passes from far band to near band so blended layers stack back to front; each pass
        // draws every quad, and the shader hides those outside its band.
        if (multiLayer){
            // radio grows with the distance of personaje[1] from 430 and is clamped to [1,2]; e.g.
            // 630 gives 1.5, so bands 1500–20000, 750–1500 and -100–750.
            float radio=MainActivity.clamp(1.f+Math.abs(GLRenderer.personaje[1]-430)*.0025f,1,2);
            GLES20.glUniform2f(renderHandle,radio*1000,20000);
            GLES20.glDrawElements(GLES20.GL_TRIANGLES,orderLength,GLES20.GL_UNSIGNED_SHORT,0);
            GLES20.glUniform2f(renderHandle,radio*500,radio*1000);
            GLES20.glDrawElements(GLES20.GL_TRIANGLES,orderLength,GLES20.GL_UNSIGNED_SHORT,0);
            GLES20.glUniform2f(renderHandle,-100,radio*500);
            GLES20.glDrawElements(GLES20.GL_TRIANGLES,orderLength,GLES20.GL_UNSIGNED_SHORT,0);
        }
        else {
            // A single band from -100 to 20000 covers the whole range in one pass.
            GLES20.glUniform2f(renderHandle,-100,20000);
            GLES20.glDrawElements(GLES20.GL_TRIANGLES,orderLength,GLES20.GL_UNSIGNED_SHORT,0);
        }
        GLES20.glDisableVertexAttribArray(posHandle);
        GLES20.glDisableVertexAttribArray(quadHandle);
    }



    /**
     * Two offscreen targets: index 0 at a quarter of screen size, index 1 at an eighth with a
     * depth buffer. W and H keep each target's size.
     */
    final static int[] fbo=new int[2];
    final static int[] texture=new int[2];
    final static int[] renderBuffer=new int[1];
    static int[] W=new int[2];
    static int[] H=new int[2];

    /**
     * Reads GLRenderer.W and H, so it must run after they are set. Integer division truncates;
     * e.g. 1080×1920 gives 270×480 and 135×240.
     */
    public static void initFBO(){

        W[0]=GLRenderer.W/4;
        H[0]=GLRenderer.H/4;

        GLES20.glGenFramebuffers(2,fbo,0);
        GLES20.glGenTextures(2,texture,0);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER,fbo[0]);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D,texture[0]);
        GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D,0,GLES20.GL_RGBA, W[0], H[0],0,GLES20.GL_RGBA,GLES20.GL_UNSIGNED_BYTE,null);

        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D,GLES20.GL_TEXTURE_WRAP_S,GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D,GLES20.GL_TEXTURE_WRAP_T,GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D,GLES20.GL_TEXTURE_MAG_FILTER,GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D,GLES20.GL_TEXTURE_MIN_FILTER,GLES20.GL_LINEAR);

        GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER,GLES20.GL_COLOR_ATTACHMENT0,GLES20.GL_TEXTURE_2D,texture[0],0);

        // A complete framebuffer is reported through Log.e.
        if (GLES20.glCheckFramebufferStatus(GLES20.GL_FRAMEBUFFER)==GLES20.GL_FRAMEBUFFER_COMPLETE){Log.e("Framebuffer creation","Framebuffer complete FBO");}

        W[1]=GLRenderer.W/8;
        H[1]=GLRenderer.H/8;

        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER,fbo[1]);

        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D,texture[1]);
        GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D,0,GLES20.GL_RGBA, W[1], H[1],0,GLES20.GL_RGBA,GLES20.GL_UNSIGNED_BYTE,null);

        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D,GLES20.GL_TEXTURE_WRAP_S,GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D,GLES20.GL_TEXTURE_WRAP_T,GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D,GLES20.GL_TEXTURE_MAG_FILTER,GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D,GLES20.GL_TEXTURE_MIN_FILTER,GLES20.GL_LINEAR);

        // Only fbo[1] gets a 16-bit depth attachment; fbo[0] has colour only.
        GLES20.glGenRenderbuffers(1,renderBuffer,0);
        GLES20.glBindRenderbuffer(GLES20.GL_RENDERBUFFER,renderBuffer[0]);
        GLES20.glRenderbufferStorage(GLES20.GL_RENDERBUFFER,GLES20.GL_DEPTH_COMPONENT16, W[1], H[1]);
        GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER,GLES20.GL_COLOR_ATTACHMENT0,GLES20.GL_TEXTURE_2D,texture[1],0);
        GLES20.glFramebufferRenderbuffer(GLES20.GL_FRAMEBUFFER,GLES20.GL_DEPTH_ATTACHMENT,GLES20.GL_RENDERBUFFER,renderBuffer[0]);

        if (GLES20.glCheckFramebufferStatus(GLES20.GL_FRAMEBUFFER)==GLES20.GL_FRAMEBUFFER_COMPLETE){Log.e("Framebuffer creation","Framebuffer complete FBO");}


        // Restores the default framebuffer and clears bindings so later drawing goes to the
        // screen.
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D,0);
        GLES20.glBindRenderbuffer(GLES20.GL_RENDERBUFFER,0);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER,0);

    }

    /**
     * Scales a 2D position by mov.zw, offsets it by mov.xy and places it at z=1.
     */
    private final static String vertexShaderCode2 =
            "uniform mat4 viewProj;" +
                    "attribute vec2 pos;" +
                    "attribute vec2 a_texCoords;" +
                    "varying vec2 v_texCoords;" +
                    "uniform vec4 mov;" +
                    "void main(){" +
                    "v_texCoords=a_texCoords;" +
                    "vec2 pos2=vec2(pos.x*mov.z+mov.x,pos.y*mov.w+mov.y);" +
                    "gl_Position=viewProj*vec4(pos2.x,pos2.y,1.0,1.0);" +
                    "}";
    /**
     * Coverage is the target's alpha c; three squarings give (1-c)^8, so output alpha is
     * 1-(1-c)^8. E.g. c=0.25 gives about 0.10 and alpha about 0.90, lifting thin cloud. Colour
     * darkens slightly as c rises.
     */
    private final static String fragmentShaderCode2Ciudad =
            "precision mediump float;" +
                    "uniform sampler2D texture;" +
                    "varying vec2 v_texCoords;" +
                    "void main(){" +
                    "float c=texture2D(texture,v_texCoords).a;" +
                    "float a=1.0-c;" +
                    "a=a*a;" +
                    "a=a*a;" +
                    "a=a*a;" +
                    "gl_FragColor=vec4(vec3(0.85-0.15*c,0.85-0.1*c,0.85-0.05*c),1.0-a);" +
                    "}";
    private final static String fragmentShaderCode2Campo =
            "precision mediump float;" +
                    "uniform sampler2D texture;" +
                    "varying vec2 v_texCoords;" +
                    "void main(){" +
                    "float c=texture2D(texture,v_texCoords).a;" +
                    "float a=1.0-c;" +
                    "a=a*a;" +
                    "a=a*a;" +
                    "a=a*a;" +
                    "gl_FragColor=vec4(vec3(0.85-0.1275*c,0.85-0.1275*c,0.82-0.0975*c),1.0-a);" +
                    "}";
    private final static String fragmentShaderCode2Oeste =
            "precision mediump float;" +
                    "uniform sampler2D texture;" +
                    "varying vec2 v_texCoords;" +
                    "void main(){" +
                    "float c=texture2D(texture,v_texCoords).a;" +
                    "float a=1.0-c;" +
                    "a=a*a;" +
                    "a=a*a;" +
                    "a=a*a;" +
                    "gl_FragColor=vec4(0.95*vec3(1.0-0.25*c,0.65-0.17*c,0.3),1.0-a);" +
                    "}";
    /**
     * Compositing program and its locations, filled by init2() and read by draw2().
     */
    static int program2;
    static int viewProjHandle2;
    static int posHandle2;
    static int texCoordsHandle2;
    static int movHandle2;
    static int textureHandle2;


    /**
     * The fragment shader is picked once from GLRenderer.paisaje, so a change of landscape needs
     * init2() to run again to take effect.
     */
    public static void init2(){
        int vertexShader= GLES20.glCreateShader(GLES20.GL_VERTEX_SHADER);
        if (vertexShader==0){Log.e("FBO","Creating vertexShader");}
        GLES20.glShaderSource(vertexShader,vertexShaderCode2);
        GLES20.glCompileShader(vertexShader);
        int[] status=new int[1];
        GLES20.glGetShaderiv(vertexShader,GLES20.GL_COMPILE_STATUS,status,0);
        if (status[0]==0){Log.e("FBO","Compiling vertexShader");}
        int fragmentShader= GLES20.glCreateShader(GLES20.GL_FRAGMENT_SHADER);
        if (fragmentShader==0){Log.e("FBO","Creating fragmentShader");}
        // Value 0 selects the Campo tint, 4 Ciudad and 3 Oeste.
        if (GLRenderer.paisaje==0){GLES20.glShaderSource(fragmentShader,fragmentShaderCode2Campo);}
        else if (GLRenderer.paisaje==4){GLES20.glShaderSource(fragmentShader,fragmentShaderCode2Ciudad);}
        else if (GLRenderer.paisaje==3){GLES20.glShaderSource(fragmentShader,fragmentShaderCode2Oeste);}
        GLES20.glCompileShader(fragmentShader);
        GLES20.glGetShaderiv(fragmentShader,GLES20.GL_COMPILE_STATUS,status,0);
        if (status[0]==0){Log.e("FBO","Compiling fragmentShader");}
        program2=GLES20.glCreateProgram();
        if (program2==0){Log.e("FBO","Creating program");}
        GLES20.glAttachShader(program2,vertexShader);
        GLES20.glAttachShader(program2,fragmentShader);
        GLES20.glLinkProgram(program2);
        GLES20.glGetProgramiv(program2,GLES20.GL_LINK_STATUS,status,0);
        if (status[0]==0){Log.e("FBO","Compiling programx");}

        viewProjHandle2=GLES20.glGetUniformLocation(program2,"viewProj");
        posHandle2=GLES20.glGetAttribLocation(program2,"pos");
        texCoordsHandle2=GLES20.glGetAttribLocation(program2,"a_texCoords");
        textureHandle2=GLES20.glGetUniformLocation(program2,"texture");
        movHandle2=GLES20.glGetUniformLocation(program2,"mov");
    }

    /**
     * fboIndex picks texture 0 or 1 from initFBO(), so it must be 0 or 1.
     */
    public static void draw2(float[] viewProj, int fboIndex) {
        // Vertex data here comes from client-side arrays in FBO, which GL only reads as pointers
        // while no array buffer is bound.
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);
        GLES20.glBindBuffer(GLES20.GL_ELEMENT_ARRAY_BUFFER, 0);
        GLES20.glUseProgram(program2);
        GLES20.glUniformMatrix4fv(viewProjHandle2, 1, false, viewProj, 0);
        GLES20.glEnableVertexAttribArray(posHandle2);
        GLES20.glEnableVertexAttribArray(texCoordsHandle2);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture[fboIndex]);
        GLES20.glUniform1i(textureHandle2, 0);
        // Maps x to x*2*radio - radio and y to 2y - 1, stretching the quad across the view width
        // given by GLRenderer.radio.
        GLES20.glUniform4f(movHandle2, -1*GLRenderer.radio, -1, 2*GLRenderer.radio, 2);
        // Stride 8 bytes is two packed floats per vertex; the four vertices are drawn as one
        // triangle-strip quad.
        GLES20.glVertexAttribPointer(posHandle2, 2, GLES20.GL_FLOAT, false, 8, FBO.pointsBuffer);
        GLES20.glVertexAttribPointer(texCoordsHandle2, 2, GLES20.GL_FLOAT, false, 8, FBO.texCoordBuffer);
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        GLES20.glDisableVertexAttribArray(posHandle2);
        GLES20.glDisableVertexAttribArray(texCoordsHandle2);
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);
        GLES20.glBindBuffer(GLES20.GL_ELEMENT_ARRAY_BUFFER, 0);
    }
}
