package com.bradetec.planemountains3d;

import android.opengl.GLES20;
import android.util.Log;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

/**
 * Holds the propeller geometry buffers, the GL buffer names they are uploaded into, and the third
 * shader program with its uniform and attribute locations; every member is static, so there is one
 * shared copy for the whole renderer.
 */
public class Avion {

    private static final FloatBuffer helicePointsBuffer;
    private static final FloatBuffer heliceNormalBuffer;
    private static final ShortBuffer heliceOrderBuffer;
    private static final FloatBuffer heliceTPointsBuffer;
    private static final FloatBuffer heliceTNormalBuffer;
    private static final ShortBuffer heliceTOrderBuffer;
    static final int[] vbo2;
    static final int[] ibo2;
    static int aguaYHandle3;
    static int aguaHandle3;
    static int mapaSombrasHandle3;
    static int alturasHandle3;
    static int repHandle3;
    static int timeHandle3;
    static int olasHandle3;
    static int textureRxHandle3;
    static int lightDirectionHandle3;
    static int colorHandle3;
    static int camaraHandle3;
    static int normalHandle3;
    static int posHandle3;
    static int viewHandle3;
    static int viewProjHandle3;
    static int program3;

    // Uploads the propeller buffers, builds the third shader program for the
    // current scenery and looks up its uniform and attribute handles.
    public static void init3() {

        // Four vertex buffers are used: positions and normals for the propeller, then positions
        // and normals for the T variant. The byte sizes assume 4-byte floats and 2-byte shorts,
        // and capacity() is used, so each whole buffer is uploaded no matter where its position
        // is.
        GLES20.glGenBuffers(4, vbo2, 0);
        // vertex
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, vbo2[0]);
        GLES20.glBufferData(GLES20.GL_ARRAY_BUFFER,
                helicePointsBuffer.capacity() * 4,
                helicePointsBuffer, GLES20.GL_STATIC_DRAW);
        // normal
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, vbo2[1]);
        GLES20.glBufferData(GLES20.GL_ARRAY_BUFFER,
                heliceNormalBuffer.capacity() * 4,
                heliceNormalBuffer, GLES20.GL_STATIC_DRAW);
        // vertex
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, vbo2[2]);
        GLES20.glBufferData(GLES20.GL_ARRAY_BUFFER,
                heliceTPointsBuffer.capacity() * 4,
                heliceTPointsBuffer, GLES20.GL_STATIC_DRAW);
        // normal
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, vbo2[3]);
        GLES20.glBufferData(GLES20.GL_ARRAY_BUFFER,
                heliceTNormalBuffer.capacity() * 4,
                heliceTNormalBuffer, GLES20.GL_STATIC_DRAW);


        // These index buffers go to GL_ELEMENT_ARRAY_BUFFER as shorts, so each mesh can have at
        // most 65536 distinct vertices.
        GLES20.glGenBuffers(2, ibo2, 0);
        // index
        GLES20.glBindBuffer(GLES20.GL_ELEMENT_ARRAY_BUFFER, ibo2[0]);
        GLES20.glBufferData(GLES20.GL_ELEMENT_ARRAY_BUFFER,
                heliceOrderBuffer.capacity() * 2,
                heliceOrderBuffer, GLES20.GL_STATIC_DRAW);
        // index
        GLES20.glBindBuffer(GLES20.GL_ELEMENT_ARRAY_BUFFER, ibo2[1]);
        GLES20.glBufferData(GLES20.GL_ELEMENT_ARRAY_BUFFER,
                heliceTOrderBuffer.capacity() * 2,
                heliceTOrderBuffer, GLES20.GL_STATIC_DRAW);


        // GL failures in this method are only logged under the tag AVION3. The code goes on either
        // way, so a failed shader leaves program3 unusable and the draw calls fail without any
        // other signal.
        int vertexShader = GLES20.glCreateShader(GLES20.GL_VERTEX_SHADER);
        if (vertexShader == 0) {
            Log.e("AVION3", "Creating vertexShader");
        }
        // This test must match the fragment shader test lower down, because both shaders have to
        // agree on their varyings. Snow city (paisaje 4 with Ciudad.nieve) is checked before plain
        // 4 for that reason. The else branch also covers paisaje 0, 2 and 3, which sample the
        // shadow map through v_texCoordMS.
        if (GLRenderer.paisaje == 1 || (GLRenderer.paisaje == 4 && Ciudad.nieve)) {
            GLES20.glShaderSource(vertexShader,
                    "uniform mat4 viewProj;" +
                            "uniform mat4 view;" +
                            "attribute vec4 pos;" +
                            "varying vec3 v_pos;" +
                            "attribute vec3 a_normal;" +
                            "varying vec3 v_normal;" +
                            "void main()" +
                            "{v_pos=vec3(view*pos);" +
                            "mat4 viewGiro=mat4(view[0][0],view[0][1],view[0][2],view[0][3]," +
                            "view[1][0],view[1][1],view[1][2],view[1][3],view[2][0],view[2][1],view[2][2],view[2][3]," +
                            "0,0,0,view[3][3]);" +
                            "v_normal=vec3(viewGiro*vec4(a_normal.xyz,1.0));" +
                            "gl_Position=viewProj*pos;}");
        } else if (GLRenderer.paisaje == 4) {
            GLES20.glShaderSource(vertexShader,
                    "uniform mat4 viewProj;" +
                            "uniform mat4 view;" +
                            "attribute vec4 pos;" +
                            "varying vec3 v_pos;" +
                            "attribute vec3 a_normal;" +
                            "varying vec3 v_normal;" +
                            "void main()" +
                            "{v_pos=vec3(view*pos);" +
                            "mat4 viewGiro=mat4(view[0][0],view[0][1],view[0][2],view[0][3]," +
                            "view[1][0],view[1][1],view[1][2],view[1][3],view[2][0],view[2][1],view[2][2],view[2][3]," +
                            "0,0,0,view[3][3]);" +
                            "v_normal=vec3(viewGiro*vec4(a_normal.xyz,1.0));" +
                            "gl_Position=viewProj*pos;}");
        } else if (GLRenderer.paisaje == 5) {
            if (!MainActivity.atardecerPlaya) {
                GLES20.glShaderSource(vertexShader,
                        "uniform mat4 viewProj;" +
                                "uniform mat4 view;" +
                                "attribute vec4 pos;" +
                                "varying vec3 v_pos;" +
                                "attribute vec3 a_normal;" +
                                "varying vec3 v_normal;" +
                                "varying vec2 v_texCoordOlas;" +
                                "varying vec2 v_texCoordAlt;" +
                                "uniform float time;" +
                                "void main()" +
                                "{v_pos=vec3(view*pos);" +
                                "mat4 viewGiro=mat4(view[0][0],view[0][1],view[0][2],view[0][3]," +
                                "view[1][0],view[1][1],view[1][2],view[1][3],view[2][0],view[2][1],view[2][2],view[2][3]," +
                                "0,0,0,view[3][3]);" +
                                "v_normal=vec3(viewGiro*vec4(a_normal.xyz,1.0));" +
                                "v_texCoordOlas=v_pos.xz*0.001953125+vec2(0.5)+2.0*vec2(0.001953125)-vec2(0.0,0.0075*time);" +
                                "v_texCoordAlt=v_pos.xz*0.00024414062+vec2(0.5)+2.0*vec2(0.00024414062);" +
                                "gl_Position=viewProj*pos;}");
            } else {
                GLES20.glShaderSource(vertexShader,
                        "uniform mat4 viewProj;" +
                                "uniform mat4 view;" +
                                "attribute vec4 pos;" +
                                "varying vec3 v_pos;" +
                                "attribute vec3 a_normal;" +
                                "varying vec3 v_normal;" +
                                "varying vec2 v_texCoordOlas;" +
                                "varying vec2 v_texCoordAlt;" +
                                "varying vec2 v_texCoordMS;" +
                                "uniform float time;" +
                                "void main()" +
                                "{v_pos=vec3(view*pos);" +
                                "mat4 viewGiro=mat4(view[0][0],view[0][1],view[0][2],view[0][3]," +
                                "view[1][0],view[1][1],view[1][2],view[1][3],view[2][0],view[2][1],view[2][2],view[2][3]," +
                                "0,0,0,view[3][3]);" +
                                "v_normal=vec3(viewGiro*vec4(a_normal.xyz,1.0));" +
                                "v_texCoordOlas=v_pos.xz*0.001953125+vec2(0.5)+2.0*vec2(0.001953125)-vec2(0.0,0.0075*time);" +
                                "v_texCoordAlt=v_pos.xz*0.00024414062+vec2(0.5)+2.0*vec2(0.00024414062);" +
                                "v_texCoordMS=v_pos.xz*0.00024414062+vec2(0.5)+4.0*vec2(0.00024414062);" +
                                "v_texCoordMS.y=clamp(v_texCoordMS.y,0.01,0.99);" +
                                "gl_Position=viewProj*pos;}");
            }
        } else {
            GLES20.glShaderSource(vertexShader,
                    "uniform mat4 viewProj;" +
                            "uniform mat4 view;" +
                            "attribute vec4 pos;" +
                            "varying vec3 v_pos;" +
                            "attribute vec3 a_normal;" +
                            "varying vec3 v_normal;" +
                            "varying vec2 v_texCoordMS;" +
                            "void main()" +
                            "{v_pos=vec3(view*pos);" +
                            "mat4 viewGiro=mat4(view[0][0],view[0][1],view[0][2],view[0][3]," +
                            "view[1][0],view[1][1],view[1][2],view[1][3],view[2][0],view[2][1],view[2][2],view[2][3]," +
                            "0,0,0,view[3][3]);" +
                            "v_normal=vec3(viewGiro*vec4(a_normal.xyz,1.0));" +
                            "v_texCoordMS=v_pos.xz*0.00024414062+vec2(0.5)+4.0*vec2(0.00024414062);" +
                            "gl_Position=viewProj*pos;}");
        }
        GLES20.glCompileShader(vertexShader);
        // status is reused for the vertex compile, the fragment compile and the link, and each
        // call overwrites it.
        int[] status = new int[1];
        GLES20.glGetShaderiv(vertexShader, GLES20.GL_COMPILE_STATUS, status, 0);
        if (status[0] == 0) {
            Log.e("AVION3", "Compiling vertexShader");
        }

        int fragmentShader = GLES20.glCreateShader(GLES20.GL_FRAGMENT_SHADER);
        if (fragmentShader == 0) {
            Log.e("AVION3", "Creating fragmentShader");
        }

        // frag starts as null, so a paisaje value outside 0 to 5 leaves it null and the replace
        // calls below throw a NullPointerException. Any new scenery number needs a fragment branch
        // here.
        String frag = null;
        if (GLRenderer.paisaje == 0) {
            frag = "precision highp float;" +
                    "varying vec3 v_normal;" +
                    "varying vec3 v_pos;" +
                    "uniform vec4 color;" +
                    "uniform vec3 camara;" +
                    "uniform sampler2D texture;" +
                    "uniform sampler2D mapaSombras;" +
                    "varying vec2 v_texCoordMS;" +
                    "uniform vec3 lightDirection;" +
                    "uniform vec3 agua;" +
                    "uniform samplerCube textureRx;" +
                    "void main()" +
                    "{float vy2=(v_pos.y-18.0)*agua.x;" +
                    "if(vy2<0.0){discard;}" +
                    "float ay=mix(clamp(agua.y*vy2,0.0,1.0),1.0,agua.z);" +
                    "vec3 normal=normalize(v_normal);" +
                    "float diffuse=dot(normal,lightDirection);" +
                    "vec3 lightReflect=normalize(reflect(lightDirection,normal));" +
                    "vec3 toEye=normalize(v_pos-camara);" +
                    "float specular=pow(max(dot(lightReflect,toEye),0.0),320.0);" +
                    "vec3 sombraRGB=texture2D(mapaSombras,v_texCoordMS).rgb;" +
                    "float sombraTex=100.0*(sombraRGB.r+sombraRGB.g+sombraRGB.b)-0.5;" +
                    "float sombra=1.0-smoothstep(v_pos.y-0.5,v_pos.y+0.5,sombraTex);" +
                    "diffuse=min(max(diffuse,0.0),sombra);" +
                    "specular=specular*sombra;" +
                    "diffuse=0.6*diffuse+0.35+0.1*max(dot(normal,vec3(0.0,1.0,0.0)),0.0);" +
                    "vec3 cieloReflect=normalize(reflect(toEye,normal));" +
                    "vec3 reflexion=REFLEXXION;" +
                    "lowp float lum=reflexion.r*0.3+reflexion.g*0.59+reflexion.b*0.11;" +
                    "lum=lum*lum;" +
                    "lum=lum*lum;" +
                    "lowp float fresnel=1.0-abs(min(dot(normal,toEye),0.0));" +
                    "fresnel=fresnel*fresnel;" +
                    "fresnel=fresnel*fresnel;" +
                    "FRESSNEL;" +
                    "gl_FragColor=vec4(mix( color.rgb*diffuse ,reflexion,fresnel)+specular,color.a*ay);}";
        } else if ((GLRenderer.paisaje == 1) || (GLRenderer.paisaje == 4 && Ciudad.nieve)) {
            frag = "precision highp float;" +
                    "varying vec3 v_normal;" +
                    "varying vec3 v_pos;" +
                    "uniform vec4 color;" +
                    "uniform vec3 camara;" +
                    "uniform sampler2D texture;" +
                    "uniform vec3 lightDirection;" +
                    "uniform samplerCube textureRx;" +
                    "void main()" +
                    "{vec3 normal=normalize(v_normal);" +
                    "float diffuse=max(dot(normal,lightDirection),0.0);" +
                    "diffuse=0.3*diffuse+0.6;" +
                    "vec3 toEye=normalize(v_pos-camara);" +
                    "vec3 cieloReflect=normalize(reflect(toEye,normal));" +
                    "vec3 reflexion=REFLEXXION;" +
                    "lowp float lum=reflexion.r*0.3+reflexion.g*0.59+reflexion.b*0.11;" +
                    "lum=lum*lum;" +
                    "lum=lum*lum;" +
                    "lowp float fresnel=1.0-abs(min(dot(normal,toEye),0.0));" +
                    "fresnel=fresnel*fresnel;" +
                    "fresnel=fresnel*fresnel;" +
                    "FRESSNEL;" +
                    "gl_FragColor=vec4(mix( color.rgb*diffuse ,reflexion,fresnel),color.a);}";
        } else if (GLRenderer.paisaje == 2) {
            frag = "precision highp float;" +
                    "varying vec3 v_normal;" +
                    "varying vec3 v_pos;" +
                    "uniform vec4 color;" +
                    "uniform vec3 camara;" +
                    "uniform sampler2D texture;" +
                    "uniform sampler2D mapaSombras;" +
                    "varying vec2 v_texCoordMS;" +
                    "uniform vec3 lightDirection;" +
                    "uniform samplerCube textureRx;" +
                    "void main()" +
                    "{vec3 normal=normalize(v_normal);" +
                    "float diffuse=dot(normal,lightDirection);" +
                    "vec3 lightReflect=normalize(reflect(lightDirection,normal));" +
                    "vec3 toEye=normalize(v_pos-camara);" +
                    "float specular=pow(max(dot(lightReflect,toEye),0.0),320.0);" +
                    "vec3 sombraRGB=texture2D(mapaSombras,v_texCoordMS).rgb;" +
                    "float sombraTex=100.0*(sombraRGB.r+sombraRGB.g+sombraRGB.b)-0.5;" +
                    "float sombra=1.0-smoothstep(v_pos.y-0.5,v_pos.y+0.5,sombraTex);" +
                    "diffuse=min(max(diffuse,0.0),sombra);" +
                    "specular=specular*sombra;" +
                    "diffuse=0.6*diffuse+0.35+0.1*max(dot(normal,vec3(0.0,1.0,0.0)),0.0);" +
                    "gl_FragColor=vec4(color.rgb*diffuse+specular,color.a);}";
        } else if (GLRenderer.paisaje == 3) {
            frag = "precision highp float;" +
                    "varying vec3 v_normal;" +
                    "varying vec3 v_pos;" +
                    "uniform vec4 color;" +
                    "uniform vec3 camara;" +
                    "uniform sampler2D texture;" +
                    "uniform sampler2D mapaSombras;" +
                    "varying vec2 v_texCoordMS;" +
                    "uniform vec3 lightDirection;" +
                    "uniform samplerCube textureRx;" +
                    "void main()" +
                    "{vec3 normal=normalize(v_normal);" +
                    "vec3 lightDirection2=lightDirection;" +
                    "float diffuse=dot(normal,lightDirection2);" +
                    "vec3 lightReflect=normalize(reflect(lightDirection2,normal));" +
                    "vec3 toEye=normalize(v_pos-camara);" +
                    "float specular=pow(max(dot(lightReflect,toEye),0.0),320.0);" +
                    "vec3 sombraRGB=texture2D(mapaSombras,v_texCoordMS).rgb;" +
                    "float sombraTex=100.0*(sombraRGB.r+sombraRGB.g+sombraRGB.b)-0.5;" +
                    "float sombra=1.0-smoothstep(v_pos.y-0.5,v_pos.y+0.5,sombraTex);" +
                    "diffuse=min(max(diffuse,0.0),sombra);" +
                    "specular=specular*sombra;" +
                    "diffuse=0.6*diffuse+0.35+0.1*max(dot(normal,vec3(0.0,1.0,0.0)),0.0);" +
                    "vec3 cieloReflect=normalize(reflect(toEye,normal));" +
                    "vec3 reflexion=REFLEXXION;" +
                    "lowp float lum=reflexion.r*0.3+reflexion.g*0.59+reflexion.b*0.11;" +
                    "lum=lum*lum;" +
                    "lum=lum*lum;" +
                    "lowp float fresnel=1.0-abs(min(dot(normal,toEye),0.0));" +
                    "fresnel=fresnel*fresnel;" +
                    "fresnel=fresnel*fresnel;" +
                    "FRESSNEL;" +
                    "gl_FragColor=vec4(mix( color.rgb*diffuse*vec3(1.0,0.8,0.6) ,reflexion,fresnel)+specular,color.a);}";
        } else if (GLRenderer.paisaje == 4) {
            frag = "precision highp float;" +
                    "varying vec3 v_normal;" +
                    "varying vec3 v_pos;" +
                    "uniform vec4 color;" +
                    "uniform vec3 camara;" +
                    "uniform sampler2D texture;" +
                    "uniform vec3 lightDirection;" +
                    "uniform samplerCube textureRx;" +
                    "void main()" +
                    "{vec3 normal=normalize(v_normal);" +
                    "vec3 lightDirection2=lightDirection;" +
                    "float diffuse=dot(normal,lightDirection2);" +
                    "vec3 lightReflect=normalize(reflect(lightDirection2,normal));" +
                    "vec3 toEye=normalize(v_pos-camara);" +
                    "float specular=pow(max(dot(lightReflect,toEye),0.0),320.0);" +
                    "diffuse=0.6*diffuse+0.35+0.1*max(dot(normal,vec3(0.0,1.0,0.0)),0.0);" +
                    "vec3 cieloReflect=normalize(reflect(toEye,normal));" +
                    "vec3 reflexion=REFLEXXION;" +
                    "lowp float lum=reflexion.r*0.3+reflexion.g*0.59+reflexion.b*0.11;" +
                    "lum=lum*lum;" +
                    "lum=lum*lum;" +
                    "lowp float fresnel=1.0-abs(min(dot(normal,toEye),0.0));" +
                    "fresnel=fresnel*fresnel;" +
                    "fresnel=fresnel*fresnel;" +
                    "FRESSNEL;" +
                    "gl_FragColor=vec4(mix( color.rgb*diffuse ,reflexion,fresnel)+specular,color.a);}";
        } else if (GLRenderer.paisaje == 5) {
            if (!MainActivity.atardecerPlaya) {
                frag =
                        "precision highp float;" +
                                "varying vec3 v_normal;" +
                                "varying vec3 v_pos;" +
                                "uniform vec4 color;" +
                                "uniform vec3 camara;" +
                                "uniform vec3 lightDirection;" +
                                "uniform vec3 agua;" +
                                "varying vec2 v_texCoordOlas;" +
                                "varying vec2 v_texCoordAlt;" +
                                "uniform float aguaY;" +
                                "uniform sampler2D olas;" +
                                "uniform sampler2D alturas;" +
                                "void main()" +
                                "{float orilla=clamp(v_pos.z*0.001,0.0,1.0);" + //cerca de la orilla las olas no rompen y al acercarse el agua disminuye cubriendo la playa
                                "vec2 texAlt=texture2D(alturas, v_texCoordAlt).rg;" +
                                "float distY=mix(max( 19.5-175.0*(texAlt.r+(texAlt.g-0.5)/255.0)*orilla-22.0*orilla ,0.0) ,19.5,aguaY);" +
                                "float olaRompe=clamp((-distY+19.0)*0.25 ,0.0,1.0);" +
                                "float olaAten=mix(clamp((-v_pos.z+250.0)*0.04,0.0,1.0),1.0,aguaY)*(0.35*olaRompe+0.65)*clamp(distY*0.1,0.0,1.0);" +
                                "float hOla=olaAten*(2.0*texture2D(olas,v_texCoordOlas).r-1.0)+18.0;" +
                                "highp float vy2=(v_pos.y-hOla-0.01)*agua.x;" +
                                "if(vy2<0.0){discard;}" +
                                "float ay=mix(clamp(agua.y*vy2,0.0,1.0),1.0,agua.z);" +
                                "vec3 normal=normalize(v_normal);" +
                                "float diffuse=dot(normal,lightDirection);" +
                                "vec3 lightReflect=normalize(reflect(lightDirection,normal));" +
                                "vec3 toEye=normalize(v_pos-camara);" +
                                "float specular=pow(max(dot(lightReflect,toEye),0.0),320.0);" +
                                "diffuse=0.6*max(diffuse,0.0)+0.35+0.1*max(dot(normal,vec3(0.0,1.0,0.0)),0.0);" +
                                "gl_FragColor=vec4(color.rgb*diffuse+specular,color.a*ay);}";
            } else {
                frag =
                        "precision highp float;" +
                                "varying vec3 v_normal;" +
                                "varying vec3 v_pos;" +
                                "uniform vec4 color;" +
                                "uniform vec3 camara;" +
                                "uniform vec3 lightDirection;" +
                                "uniform vec3 agua;" +
                                "varying vec2 v_texCoordOlas;" +
                                "varying vec2 v_texCoordAlt;" +
                                "varying vec2 v_texCoordMS;" +
                                "uniform float aguaY;" +
                                "uniform sampler2D olas;" +
                                "uniform sampler2D alturas;" +
                                "uniform sampler2D mapaSombras;" +
                                "uniform vec2 rep;" +
                                "void main()" +
                                "{float orilla=clamp(v_pos.z*0.001,0.0,1.0);" + //cerca de la orilla las olas no rompen y al acercarse el agua disminuye cubriendo la playa
                                "vec2 texAlt=texture2D(alturas, v_texCoordAlt).rg;" +
                                "float distY=mix(max( 19.5-175.0*(texAlt.r+(texAlt.g-0.5)/255.0)*orilla-22.0*orilla ,0.0) ,19.5,aguaY);" +
                                "float olaRompe=clamp((-distY+19.0)*0.25 ,0.0,1.0);" +
                                "float olaAten=mix(clamp((-v_pos.z+250.0)*0.04,0.0,1.0),1.0,aguaY)*(0.35*olaRompe+0.65)*clamp(distY*0.1,0.0,1.0);" +
                                "float hOla=olaAten*(2.0*texture2D(olas,v_texCoordOlas).r-1.0)+18.0;" +
                                "highp float vy2=(v_pos.y-hOla-0.01)*agua.x;" +
                                "if(vy2<0.0){discard;}" +
                                "float ay=mix(clamp(agua.y*vy2,0.0,1.0),1.0,agua.z);" +
                                "vec3 normal=normalize(v_normal);" +
                                "float diffuse=dot(normal,lightDirection);" +
                                "vec3 lightReflect=normalize(reflect(lightDirection,normal));" +
                                "vec3 toEye=normalize(v_pos-camara);" +
                                "float specular=pow(max(dot(lightReflect,toEye),0.0),320.0);" +
                                "vec3 sombraRGB=rep.x*mix(vec3(1.0),texture2D(mapaSombras,v_texCoordMS).rgb,rep.y);" +
                                "highp float sombraTex=58.3333333*(sombraRGB.r+sombraRGB.g+sombraRGB.b)-0.5;" +
                                "lowp float sombra2=1.0-smoothstep(v_pos.y-0.5,v_pos.y+0.5,sombraTex);" +
                                "diffuse=min(diffuse,sombra2);" +
                                "diffuse=0.6*max(diffuse,0.0)+0.35+0.1*max(dot(normal,vec3(0.0,1.0,0.0)),0.0);" +
                                "gl_FragColor=vec4(color.rgb*diffuse*vec3(1.0,0.8,0.6)+specular*sombra2,color.a*ay);}";
            }
        }
        if (GLRenderer.reflexion) {
            // The fragment sources carry the placeholders REFLEXXION and FRESSNEL, and every
            // branch that uses them must be rewritten here before compiling, or the source will
            // not compile. Scenery 2 and the two scenery 5 sources contain neither placeholder, so
            // the replace calls leave them unchanged.
            frag = frag.replace("REFLEXXION", "textureCube(textureRx,cieloReflect).rgb");
            frag = frag.replace("FRESSNEL", "fresnel=mix( mix(fresnel,1.0,0.1) ,1.0,lum)");
        } else {
            // Without the reflection option the cube map is sampled with a level-of-detail bias of
            // 4.0, which gives a blurrier sky reflection, and the fresnel weight is scaled by 0.75
            // so the reflection counts for less.
            frag = frag.replace("REFLEXXION", "textureCube(textureRx,cieloReflect,4.0).rgb");
            frag = frag.replace("FRESSNEL", "fresnel=0.75*mix( mix(fresnel,1.0,0.1) ,1.0,lum)");
        }

        GLES20.glShaderSource(fragmentShader, frag);
        GLES20.glCompileShader(fragmentShader);
        GLES20.glGetShaderiv(fragmentShader, GLES20.GL_COMPILE_STATUS, status, 0);
        if (status[0] == 0) {
            Log.e("AVION3", "Compiling fragmentShader");
        }


        // The shaders are attached but never detached or deleted here, so each call to init3
        // leaves a new program and two new shaders alive in the GL context.
        program3 = GLES20.glCreateProgram();
        if (program3 == 0) {
            Log.e("AVION3", "Creating program");
        }
        GLES20.glAttachShader(program3, vertexShader);
        GLES20.glAttachShader(program3, fragmentShader);
        GLES20.glLinkProgram(program3);
        GLES20.glGetProgramiv(program3, GLES20.GL_LINK_STATUS, status, 0);
        if (status[0] == 0) {
            Log.e("AVION3", "Compiling program");
        }
        viewProjHandle3 = GLES20.glGetUniformLocation(program3,
                "viewProj");
        viewHandle3 = GLES20.glGetUniformLocation(program3,
                "view");
        posHandle3 = GLES20.glGetAttribLocation(program3,
                "pos");
        normalHandle3 = GLES20.glGetAttribLocation(program3, "a_normal");

        colorHandle3 = GLES20.glGetUniformLocation(program3, "color");
        camaraHandle3 = GLES20.glGetUniformLocation(program3, "camara");
        lightDirectionHandle3 = GLES20.glGetUniformLocation(program3, "lightDirection");
        textureRxHandle3 = GLES20.glGetUniformLocation(program3, "textureRx");
        // Only the uniforms that the chosen fragment source declares are looked up here. Handles
        // for other sceneries keep whatever value they had from an earlier call, so they should
        // only be used when paisaje matches. A uniform the compiler removes because it is unused
        // still returns -1.
        if (GLRenderer.paisaje == 0) {
            aguaHandle3 = GLES20.glGetUniformLocation(program3, "agua");
            mapaSombrasHandle3 = GLES20.glGetUniformLocation(program3, "mapaSombras");
        } else if (GLRenderer.paisaje == 2) {
            mapaSombrasHandle3 = GLES20.glGetUniformLocation(program3, "mapaSombras");
        } else if (GLRenderer.paisaje == 3) {
            mapaSombrasHandle3 = GLES20.glGetUniformLocation(program3, "mapaSombras");
        } else if (GLRenderer.paisaje == 5) {
            aguaHandle3 = GLES20.glGetUniformLocation(program3, "agua");
            olasHandle3 = GLES20.glGetUniformLocation(program3, "olas");
            timeHandle3 = GLES20.glGetUniformLocation(program3, "time");
            alturasHandle3 = GLES20.glGetUniformLocation(program3, "alturas");
            aguaYHandle3 = GLES20.glGetUniformLocation(program3, "aguaY");
            // rep and the shadow map only exist in the scenery 5 sunset shader, so their handles
            // are only read when MainActivity.atardecerPlaya is set.
            if (MainActivity.atardecerPlaya) {
                mapaSombrasHandle3 = GLES20.glGetUniformLocation(program3, "mapaSombras");
                repHandle3 = GLES20.glGetUniformLocation(program3, "rep");
            }
        }


    }


}
