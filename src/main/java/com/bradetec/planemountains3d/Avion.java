/*
 * Keeps the player's airplane as one set of static state. The static initializers import each
 * part's mesh, scale its positions by GLRenderer.presc, pack every array into direct buffers and
 * build the collision volumes in bounds. init and init3 then upload those buffers and compile two
 * GL programs whose sources depend on GLRenderer.paisaje, Ciudad.nieve,
 * MainActivity.atardecerPlaya and GLRenderer.reflexion, so those settings have to be final before
 * either runs. Each frame, girar turns stick input into angles; matrix and matrixProj (or
 * matrixSombra) derive per-part matrices; colision and collides move and test the volumes; and the
 * draw methods render with the handles init stored. initCubeMap and drawCubeMap render the
 * surroundings into a cube map that the fragment shaders sample as textureRx.
 */
package com.bradetec.planemountains3d;

import android.opengl.GLES20;
import android.opengl.Matrix;
import android.util.Log;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

/**
 * Every member is static, so there is a single airplane and every method reads or writes the same
 * shared fields. All GL calls here need the context to be current on the calling thread.
 */
public class Avion {
    /**
     * Slots in vbo. POINTS 0, NORMAL 1 and TEX_COORDS 2 hold the intact body, and the _ROTO
     * constants 3 to 5 hold the same three arrays for the deformed body. The three-entry part
     * arrays such as vboAD, vboTm and vboBase reuse 0 to 2, so these constants index them too.
     */
    private static final int NORMAL = 1;
    private static final int TEX_COORDS = 2;

    static final int POINTS = 0;
    private static final int NORMAL_ROTO = 4;
    static final int POINTS_ROTO = 3;
    private static final int TEX_COORDS_ROTO = 5;

    /**
     * Indices into bounds. Several names share a value: RUEDA_NULL and RUEDA_D2 are both 3, and
     * RUEDA_A and RUEDA_I2 are both 2, so the index alone does not say which part is meant.
     * CENTRO, 4, is the body volume that every other entry is built relative to.
     */
    static final int RUEDA_D=1;
    static final int RUEDA_I=0;
    static final int RUEDA_D2=3;
    static final int RUEDA_NULL = 3;
    static final int RUEDA_I2=2;
    static final int RUEDA_A=2;
    static final int CENTRO=4;
    static final int MORRO=5;
    static final int COLA=6;
    /**
     * Left (I) names take the odd indices 7 to 15 and right (D) names the even ones 8 to 16. When
     * alaI is detached, colision shrinks 7, 13 and 15 to a point at the plane's centre; when alaD
     * is detached it does the same to 8, 14 and 16.
     */
    static final int ALA_I1=7;
    static final int ALA_D1=8;
    static final int ALA_I2=9;
    static final int ALA_D2=10;
    static final int ALA_I3=11;
    static final int ALA_D3=12;
    static final int ALA_I4=13;
    static final int ALA_D4=14;
    static final int ALA_I5=15;
    static final int ALA_D5=16;
    static final int COLA2=17;
    static final int COLA3=18;
    /**
     * Number of bounds entries that colision and collides walk. reset sets it to 19 for paisaje 4
     * and to 11 for other sceneries, so entries 11 to 18 are skipped outside the city. It stays 0
     * until reset runs, and while it is 0 collides finds no part hit.
     */
    static int boundsLength;
    static float a;

    /**
     * Angles in degrees that matrix turns into the model matrix: yaw by -angleYGL, then pitch by
     * -angleXGL, then roll by -va2*angleZGL + angleZ2GL. This class only reads them.
     */
    static float angleXGL,angleYGL,angleZGL,angleZ2GL;
    /**
     * angleZ is the roll value that girar eases toward 850*X2*vGiroZ. angleH and angleH2, with
     * angleH3 below, are the spin angles in degrees, about the local z axis, of the three
     * propeller copies built in matrix.
     */
    static float angleZ,angleH;
    static float angleZ2,angleH2;
    /**
     * Double-precision angles used to rotate the collision volumes and to scale yaw in girar.
     * girar passes AngleX to Math.cos, so these are in radians, unlike the degree-valued GL
     * angles.
     */
    static double AngleX,AngleY,AngleZ,AngleZ2;
    static float angleH3;
    /**
     * Side length in texels of each cube-map face and of its depth renderbuffer. drawCubeMap also
     * sets the viewport to this square before rendering the six faces.
     */
    static final int Lcubemap = 128;

    /**
     * Uniform locations in program, written by init with glGetUniformLocation. A name that the
     * linked program lacks, or that the compiler removed as unused, comes back as -1.
     */
    static int camaraHandle, cristalHandle, bordeHandle, colorHandle, alturasHandle, aguaHandle, aguaYHandle;
    /**
     * The matching uniform locations in program3, the propeller program, written by init3.
     */
    static int camaraHandle3, colorHandle3, alturasHandle3, aguaHandle3, aguaYHandle3;


    /**
     * GLSL for the textured body with a water cut and two shadow sources. vy2 = (v_pos.y -
     * 18)*agua.x discards one side of height 18: agua.x 1 keeps fragments at y 18 or above, and -1
     * keeps those at 18 or below. The texel's r, g and b weights replace color with cristal, borde
     * and lineas, leaving 1 - r - g - b of the base colour. The shadow map is read at four
     * diagonal offsets pixS away, and each tap counts as lit when its stored value reaches
     * shadowDist - 0.01, so sombra2/4 is 0, 0.25, 0.5, 0.75 or 1. REFLEXXION and FRESSNEL must be
     * replaced before compiling.
     */
    private static final String fragmentShaderCode =
        "precision highp float;" +
            "varying vec3 v_normal;" +
            "varying vec3 v_pos;" +
            "uniform vec4 color;" +
            "uniform vec3 lineas;" +
            "uniform vec3 cristal;" +
            "uniform vec3 borde;" +
            "uniform vec3 camara;" +
            "varying vec2 v_texCoord;" +
            "uniform sampler2D texture;" +
            "uniform samplerCube textureRx;" +

            "uniform sampler2D mapaSombras;" +
            "varying vec2 v_texCoordMS;" +

            "uniform sampler2D shadowMap;" +
            "varying vec2 shadowCoord;" +
            "varying float shadowDist;" +

            "uniform vec3 lightDirection;" +

            "const float COS=cos(3.141592654-2.785);" +
            "const float SIN=sin(3.141592654-2.785);" +
            "uniform vec2 agua;" +
            "const vec3 cielo=vec3(0.3490,0.7,0.9647);" +

            "const float pixS=0.5/512.0;" +

            "void main(){" +
            "float vy2=(v_pos.y-18.0)*agua.x;" +
            "if(vy2<0.0){discard;}" +
            "float ay=clamp(agua.y*vy2,0.0,1.0);" +
            "vec3 tex=texture2D(texture,v_texCoord).rgb;" +
            "vec3 color2=color.rgb*(1.0-tex.r-tex.g-tex.b)+tex.r*cristal+tex.g*borde+tex.b*lineas;" +
            "vec3 normal=normalize(v_normal);" +
            "vec3 toEye=normalize(v_pos-camara);" +
            "float diffuse=max(dot(normal,lightDirection),0.0);" +
            "vec3 lightReflect=normalize(reflect(lightDirection,normal));" +
            "float specular=pow(max(dot(lightReflect,toEye),0.0),256.0);" +

            "vec3 sombraRGB=texture2D(mapaSombras,v_texCoordMS).rgb;" +
            "float sombraTex=100.0*(sombraRGB.r+sombraRGB.g+sombraRGB.b)-0.5;" +
            "float sombra=1.0-smoothstep(v_pos.y-0.5,v_pos.y+0.5,sombraTex);" +
            
            "float shadow=texture2D(shadowMap,shadowCoord+pixS*vec2(1.0,1.0)).g;" +
            "float sombra2=step(shadowDist-0.01,shadow);" +
            "shadow=texture2D(shadowMap,shadowCoord+pixS*vec2(-1.0,1.0)).g;" +
            "sombra2=sombra2+step(shadowDist-0.01,shadow);" +
            "shadow=texture2D(shadowMap,shadowCoord+pixS*vec2(1.0,-1.0)).g;" +
            "sombra2=sombra2+step(shadowDist-0.01,shadow);" +
            "shadow=texture2D(shadowMap,shadowCoord+pixS*vec2(-1.0,-1.0)).g;" +
            "sombra2=sombra2+step(shadowDist-0.01,shadow);" +
            
            "sombra=min(sombra,sombra2/4.0);" +
            "diffuse=min(diffuse,sombra);" +
            "specular=specular*sombra;" +

            "diffuse=0.6*diffuse+0.35+0.1*max(dot(normal,vec3(0.0,1.0,0.0)),0.0);" +
            "vec3 cieloReflect=normalize(reflect(toEye,normal));" +
            "vec3 reflexion=REFLEXXION;" +
            "lowp float cristalRoto=mix(tex.r,1.0,color.a)*(1.0-tex.g);" +
            "lowp float lum=reflexion.r*0.3+reflexion.g*0.59+reflexion.b*0.11;" + //suma de luminancias //0.2126r+0.7152g+0.0722b
            "lum=lum*lum;" +
            "lum=lum*lum;" +
            "lowp float fresnel=1.0-abs(min(dot(normal,toEye),0.0));" + //Desplaza la zona reflectante hacia el borde
            "fresnel=fresnel*fresnel;" +
            "fresnel=fresnel*fresnel;" +
            "FRESSNEL;" +
            "gl_FragColor=vec4(mix(color2*diffuse,reflexion,fresnel)+cristalRoto*specular,ay);" +
            "}";


    /**
     * Untextured variant for program3. Alpha is mix(clamp(agua.y*vy2), 1, agua.z), so agua.z 1
     * makes every fragment that passed the cut fully opaque, while 0 keeps the fade. Lighting is
     * 0.6*diffuse + 0.35 + 0.1*max(normal.y, 0). An upward face with the light straight above
     * reaches 1.05, and an unlit sideways face stays at 0.35. Specular uses exponent 320, is
     * scaled only by the terrain shadow, and is added after the reflection mix.
     */
    private static final String fragmentShaderCode3 =
        "precision highp float;" +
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

            "void main(){" +
            "float vy2=(v_pos.y-18.0)*agua.x;" +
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
            "lowp float lum=reflexion.r*0.3+reflexion.g*0.59+reflexion.b*0.11;" + //suma de luminancias //0.2126r+0.7152g+0.0722b
            "lum=lum*lum;" +
            "lum=lum*lum;" +
            "lowp float fresnel=1.0-abs(min(dot(normal,toEye),0.0));" + //Desplaza la zona reflectante hacia el borde
            "fresnel=fresnel*fresnel;" +
            "fresnel=fresnel*fresnel;" +
            "FRESSNEL;" +
            "gl_FragColor=vec4(mix( color.rgb*diffuse ,reflexion,fresnel)+specular,color.a*ay);" +
            "}";

    /**
     * City body shader, with no water cut and alpha 1. The shadow map is sampled on a 3-by-3 grid
     * spaced pixS = 2/512 apart and averaged, so sombra moves in ninths; with 5 lit taps it is
     * 0.556. Specular is not dimmed before the final line, where it is multiplied by both
     * cristalRoto and sombra. shadowCoord arrives as one vec3 whose z is the depth being compared.
     */
    private static final String fragmentShaderCodeCiudad =
        "precision mediump float;" +

            "varying vec3 v_normal;" +
            "varying highp vec3 v_pos;" +
            "uniform lowp vec4 color;" +
            "uniform lowp vec3 lineas;" +
            "uniform lowp vec3 cristal;" +
            "uniform lowp vec3 borde;" +
            "uniform highp vec3 camara;" +
            "varying highp vec2 v_texCoord;" +
            "uniform sampler2D texture;" +
            "uniform samplerCube textureRx;" +

            "uniform sampler2D shadowMap;" +
            "varying highp vec3 shadowCoord;" +

            "uniform vec3 lightDirection;" +

            "const lowp vec3 cielo=vec3(0.3490,0.7,0.9647);" +

            "const float pixS=2.0/512.0;" +

            "void main(){" +
                "vec3 tex=texture2D(texture,v_texCoord).rgb;" +
                "vec3 color2=color.rgb*(1.0-tex.r-tex.g-tex.b)+tex.r*cristal+tex.g*borde+tex.b*lineas;" +
                "highp vec3 normal=normalize(v_normal);" +
                "highp vec3 toEye=normalize(v_pos-camara);" +

                "lowp float diffuse=max(dot(normal,lightDirection),0.0);" +
                "highp vec3 lightReflect=normalize(reflect(lightDirection,normal));" +
                "lowp float specular=pow(max(dot(lightReflect,toEye),0.0),256.0);" +

                "float shadow=texture2D(shadowMap,shadowCoord.xy).g;" +
                "float sombra=step(shadowCoord.z-0.01,shadow);" +
                "shadow=texture2D(shadowMap,shadowCoord.xy+pixS*vec2(-1.0,1.0)).g;" +
                "sombra=sombra+step(shadowCoord.z-0.01,shadow);" +
                "shadow=texture2D(shadowMap,shadowCoord.xy+pixS*vec2(0.0,1.0)).g;" +
                "sombra=sombra+step(shadowCoord.z-0.01,shadow);" +
                "shadow=texture2D(shadowMap,shadowCoord.xy+pixS*vec2(1.0,1.0)).g;" +
                "sombra=sombra+step(shadowCoord.z-0.01,shadow);" +
                "shadow=texture2D(shadowMap,shadowCoord.xy+pixS*vec2(-1.0,0.0)).g;" +
                "sombra=sombra+step(shadowCoord.z-0.01,shadow);" +
                "shadow=texture2D(shadowMap,shadowCoord.xy+pixS*vec2(1.0,0.0)).g;" +
                "sombra=sombra+step(shadowCoord.z-0.01,shadow);" +
                "shadow=texture2D(shadowMap,shadowCoord.xy+pixS*vec2(-1.0,-1.0)).g;" +
                "sombra=sombra+step(shadowCoord.z-0.01,shadow);" +
                "shadow=texture2D(shadowMap,shadowCoord.xy+pixS*vec2(0.0,-1.0)).g;" +
                "sombra=sombra+step(shadowCoord.z-0.01,shadow);" +
                "shadow=texture2D(shadowMap,shadowCoord.xy+pixS*vec2(1.0,-1.0)).g;" +
                "sombra=sombra+step(shadowCoord.z-0.01,shadow);" +
                "sombra=sombra/9.0;" +

                "diffuse=min(diffuse,sombra);" +

                "diffuse=0.6*diffuse+0.35+0.1*max(dot(normal,vec3(0.0,1.0,0.0)),0.0);" +

                "vec3 cieloReflect=normalize(reflect(toEye,normal));" +
                "vec3 reflexion=REFLEXXION;" +
                "lowp float cristalRoto=mix(tex.r,1.0,color.a)*(1.0-tex.g);" +
                "lowp float lum=reflexion.r*0.3+reflexion.g*0.59+reflexion.b*0.11;" + //suma de luminancias //0.2126r+0.7152g+0.0722b
                "lum=lum*lum;" +
                "lum=lum*lum;" +
                "lowp float fresnel=1.0-abs(min(dot(normal,toEye),0.0));" + //Desplaza la zona reflectante hacia el borde
                "fresnel=fresnel*fresnel;" +
                "fresnel=fresnel*fresnel;" +
                "FRESSNEL;" +
                "gl_FragColor=vec4(mix( color2*diffuse ,reflexion,fresnel)+cristalRoto*specular*sombra,1.0);" +
            "}";

    /**
     * Untextured city variant with no shadows and no water cut; alpha is color.a unchanged.
     * diffuse is not clamped before scaling. A normal pointing straight away from the light, with
     * no upward part, therefore gives 0.6*(-1) + 0.35 = -0.25.
     */
    private static final String fragmentShaderCodeCiudad3 =
        "precision highp float;" +
            "varying vec3 v_normal;" +
            "varying vec3 v_pos;" +
            "uniform vec4 color;" +
            "uniform vec3 camara;" +
            "uniform sampler2D texture;" +
            "uniform vec3 lightDirection;" +
            "uniform samplerCube textureRx;" +

            "void main(){" +
                "vec3 normal=normalize(v_normal);" +
                "vec3 lightDirection2=lightDirection;" +
                "float diffuse=dot(normal,lightDirection2);" +
                "vec3 lightReflect=normalize(reflect(lightDirection2,normal));" +
                "vec3 toEye=normalize(v_pos-camara);" +
                "float specular=pow(max(dot(lightReflect,toEye),0.0),320.0);" +

                "diffuse=0.6*diffuse+0.35+0.1*max(dot(normal,vec3(0.0,1.0,0.0)),0.0);" +
                "vec3 cieloReflect=normalize(reflect(toEye,normal));" +
                "vec3 reflexion=REFLEXXION;" +
                "lowp float lum=reflexion.r*0.3+reflexion.g*0.59+reflexion.b*0.11;" + //suma de luminancias //0.2126r+0.7152g+0.0722b
                "lum=lum*lum;" +
                "lum=lum*lum;" +
                "lowp float fresnel=1.0-abs(min(dot(normal,toEye),0.0));" + //Desplaza la zona reflectante hacia el borde
                "fresnel=fresnel*fresnel;" +
                "fresnel=fresnel*fresnel;" +
                "FRESSNEL;" +
                "gl_FragColor=vec4(mix( color.rgb*diffuse ,reflexion,fresnel)+specular,color.a);" +
            "}";



    /**
     * Snow body shader. The snow mask is smoothstep(0.46, 0.54, ny*tNieve*(2.5*texNieve.g - 1.5)).
     * With ny*tNieve at 1, a snow texel g of 1 gives 1.0 (full snow), 0.8 gives 0.5 (the
     * midpoint), and anything below 0.6 goes negative and shows none. Lighting is flatter than
     * elsewhere, 0.3*diffuse + 0.6, so between 0.6 and 0.9. The snow colour is grey
     * texNieve.g*1.1111, lit the same way, and its blend weight is multiplied by hayNieve, so 0
     * turns snow off for a draw call.
     */
    private static final String fragmentShaderCodeNieve =
        "precision highp float;" +
            "varying vec3 v_normal;" +
            "varying highp vec3 v_pos;" +
            "uniform lowp vec4 color;" +
            "uniform lowp vec3 lineas;" +
            "uniform lowp vec3 cristal;" +
            "uniform lowp vec3 borde;" +
            "uniform highp vec3 camara;" +
            "uniform float tNieve;" +
            "uniform lowp float hayNieve;" +

            "varying highp vec2 v_texCoord;" +
            "uniform sampler2D texture;" +
            "uniform samplerCube textureRx;" +

            "uniform lowp sampler2D textureNieve;" +
            "varying highp vec2 v_texCoordNieve;" +
            "varying lowp float ny;" +
            "uniform lowp vec3 lightDirection;" +

            "void main(){" +
                "vec3 tex=texture2D(texture,v_texCoord).rgb;" +
                "lowp vec3 texNieve=texture2D(textureNieve,v_texCoordNieve).rgb;" +
                "vec3 color2=color.rgb*(1.0-tex.r-tex.g-tex.b)+tex.r*cristal+tex.g*borde+tex.b*lineas;" +
                "vec3 normal=normalize(v_normal);" +
                "vec3 toEye=normalize(v_pos-camara);" +
                "lowp float nieve=smoothstep(0.46,0.54,ny*tNieve*(2.5*texNieve.g-1.5));" +

                "lowp float diffuse=max(dot(normal,lightDirection),0.0);" +
                "diffuse=0.3*diffuse+0.6;" +

                "vec3 cieloReflect=normalize(reflect(toEye,normal));" +
                "vec3 reflexion=REFLEXXION;" +
                "lowp float cristalRoto=mix(tex.r,1.0,color.a)*(1.0-tex.g);" +
                "lowp float lum=(reflexion.r*0.3+reflexion.g*0.59+reflexion.b*0.11);" + //suma de luminancias //0.2126r+0.7152g+0.0722b
                "lum=lum*lum;" +
                "lum=lum*lum;" +
                "lowp float fresnel=1.0-abs(min(dot(normal,toEye),0.0));" + //Desplaza la zona reflectante hacia el borde
                "fresnel=fresnel*fresnel;" +
                "fresnel=fresnel*fresnel;" +
                "FRESSNEL;" +
                "color2=mix( mix(color2*diffuse,reflexion,fresnel) ,vec3(texNieve.g*1.1111111)*diffuse ,nieve*hayNieve);" +
                "gl_FragColor=vec4(color2,1.0);" +
            "}";

    /**
     * Untextured snow variant: the same 0.6 to 0.9 lighting and reflection mix, but no specular
     * term and no snow layer. Alpha comes straight from color.a.
     */
    private static final String fragmentShaderCodeNieve3 =
            "precision highp float;" +
            "varying vec3 v_normal;" +
            "varying vec3 v_pos;" +
            "uniform vec4 color;" +
            "uniform vec3 camara;" +
            "uniform sampler2D texture;" +
            "uniform vec3 lightDirection;" +
            "uniform samplerCube textureRx;" +

            "void main(){" +
                "vec3 normal=normalize(v_normal);" +
                "float diffuse=max(dot(normal,lightDirection),0.0);" +
                "diffuse=0.3*diffuse+0.6;" +

                "vec3 toEye=normalize(v_pos-camara);" +
                "vec3 cieloReflect=normalize(reflect(toEye,normal));" +
                "vec3 reflexion=REFLEXXION;" +
                "lowp float lum=reflexion.r*0.3+reflexion.g*0.59+reflexion.b*0.11;" + //suma de luminancias //0.2126r+0.7152g+0.0722b
                "lum=lum*lum;" +
                "lum=lum*lum;" +
                "lowp float fresnel=1.0-abs(min(dot(normal,toEye),0.0));" + //Desplaza la zona reflectante hacia el borde
                "fresnel=fresnel*fresnel;" +
                "fresnel=fresnel*fresnel;" +
                "FRESSNEL;" +
                "gl_FragColor=vec4(mix( color.rgb*diffuse ,reflexion,fresnel),color.a);" +
            "}";



    /**
     * Desert body shader with no cube map; the reflected colour is the constant sky colour cielo.
     * fresnel = 0.13*tex.r + 0.87*tex.r*f^5, so a texel with r 0 reflects nothing, while r 1
     * reflects 0.13 seen head-on and 1.0 at grazing angles. The single shadow-map tap counts as
     * lit when its red channel is 1, through max(step(...), shadow.r). toEye's y is doubled before
     * reflecting, and reflect = smoothstep(0.3, 0.5, cieloReflect.y) shifts the colour by
     * 0.15*(reflect - 0.5), at most ±0.075. With texr at 1 the specular exponent is 32 + 224 =
     * 256.
     */
    private static final String fragmentShaderCodeDesierto =
        "precision highp float;" +
            "varying vec3 v_normal;" +
            "varying vec3 v_pos;" +
            "uniform vec4 color;" +
            "uniform vec3 lineas;" +
            "uniform vec3 cristal;" +
            "uniform vec3 borde;" +
            "uniform vec3 camara;" +
            "varying vec2 v_texCoord;" +
            "uniform sampler2D texture;" +

            "uniform sampler2D mapaSombras;" +
            "varying vec2 v_texCoordMS;" +

            "uniform sampler2D shadowMap;" +
            "varying vec2 shadowCoord;" +
            "varying float shadowDist;" +

            "uniform vec3 lightDirection;" +

            "const float COS=cos(3.141592654-2.785);" +
            "const float SIN=sin(3.141592654-2.785);" +
            "const vec3 cielo=vec3(0.3490,0.7,0.9647);" +

            "void main(){" +
            "vec3 tex=texture2D(texture,v_texCoord).rgb;" +
            "vec3 color2=color.rgb*(1.0-tex.r-tex.g-tex.b)+tex.r*cristal+tex.g*borde+tex.b*lineas;" +
            "vec3 normal=normalize(v_normal);" +
            "vec3 toEye=normalize(v_pos-camara);" +

            "float texr=1.0;" + //suavidad reflexción

            "float fresnel=1.0-abs(min(dot(normal,toEye),0.0));" + //Desplaza la zona reflectante hacia el borde
            "fresnel=0.13*tex.r+0.87*tex.r*pow(fresnel,5.0);" + //Intensifica la zona reflectante. intensidad reflexión


            "float diffuse=max(dot(normal,lightDirection),0.0);" +
            "vec3 lightReflect=normalize(reflect(lightDirection,normal));" +
            "float specular=pow(max(dot(lightReflect,toEye),0.0),32.0+224.0*texr);" +

            "vec3 sombraRGB=texture2D(mapaSombras,v_texCoordMS).rgb;" +
            "float sombraTex=100.0*(sombraRGB.r+sombraRGB.g+sombraRGB.b)-0.5;" +
            "float sombra=1.0-smoothstep(v_pos.y-0.5,v_pos.y+0.5,sombraTex);" +


            "vec2 shadow=texture2D(shadowMap,shadowCoord).rg;" +
            "float sombra2=step(shadowDist-0.005,shadow.g);" +
            "sombra2=max(sombra2,shadow.r);" +
            "sombra=min(sombra,sombra2);" +

            "diffuse=min(diffuse,sombra);" +
            "specular=specular*sombra;" +

            "diffuse=0.6*diffuse+0.35+0.1*max(dot(normal,vec3(0.0,1.0,0.0)),0.0);" +

            "vec3 toEye2=normalize(vec3(toEye.x,toEye.y*2.0,toEye.z));" +
            "vec3 cieloReflect=normalize(reflect(toEye2,normal));" +

            "float reflect=smoothstep(0.3,0.5,cieloReflect.y);" + //modifica intensidad cielo
            "float cristalRoto=mix(tex.r,1.0,color.a);" +
            "gl_FragColor=vec4(mix(color2+0.15*vec3(reflect-0.5)*cristalRoto,cielo,fresnel)*diffuse+cristalRoto*specular,1.0);" +
            "}";

    /**
     * Untextured desert variant: terrain shadow from mapaSombras only, with exponent-320 specular
     * added on top and no reflection. Alpha is color.a.
     */
    private static final String fragmentShaderCodeDesierto3 =
        "precision highp float;" +
            "varying vec3 v_normal;" +
            "varying vec3 v_pos;" +
            "uniform vec4 color;" +
            "uniform vec3 camara;" +
            "uniform sampler2D texture;" +

            "uniform sampler2D mapaSombras;" +
            "varying vec2 v_texCoordMS;" +
            "uniform vec3 lightDirection;" +
            "uniform samplerCube textureRx;" +

            "void main(){" +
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

            "gl_FragColor=vec4(color.rgb*diffuse+specular,color.a);" +
        "}";

    /**
     * Index count for whatever init put into vboBase: ruedasOrderLength with wheels,
     * flotadorOrderLength with floats. Both the count and the mesh are fixed by hidro as it stood
     * when init ran. Changing hidro later alters the volumes through hidro() but not the drawn
     * mesh, until init runs again.
     */
    static int orderBaseLength;

    /**
     * Vertex stage for the textured sceneries that use both shadow sources. view receives the
     * part's model matrix, so v_pos is the position in scene space. viewGiro keeps view's upper
     * 3-by-3 and its w but zeroes the translation column, so the normal is only rotated even
     * though it is extended with w = 1. v_texCoordMS maps scene xz by 1/4096 around 0.5, plus two
     * texels: x = -1024 lands at 0.2505. shadowCoord and shadowDist come from viewProjBias*pos2
     * with no divide by w, which holds only while that matrix leaves w at 1.
     */
    private static final String vertexShaderCode =
            "uniform mat4 viewProj;" +
            "uniform mat4 viewProjBias;" +
            "uniform mat4 view;" +
            "attribute vec4 pos;" +
            "varying vec3 v_pos;" +
            "attribute vec3 a_normal;" +
            "varying vec3 v_normal;" +
            "attribute vec2 a_texCoord;" +
            "varying vec2 v_texCoord;" +
            "varying vec2 v_texCoordMS;" +
            "varying vec2 shadowCoord;" +
            "varying float shadowDist;" +
            "void main() {" +
            "vec4 pos2 = view* pos;"+
            "v_pos = vec3(pos2);"+
            "mat4 viewGiro = mat4(view[0][0], view[0][1], view[0][2], view[0][3],view[1][0], view[1][1], view[1][2], view[1][3],view[2][0], view[2][1], view[2][2], view[2][3],0, 0, 0, view[3][3] );" +
            "v_normal =  vec3(viewGiro*vec4(a_normal.xyz,1.0));"+
            "v_texCoord = a_texCoord;" +
            "v_texCoordMS = v_pos.xz * 0.00024414062 + vec2(0.5) + (2.0 * vec2(0.00024414062));" +
            "vec3 shadowCoord2 = vec3(viewProjBias * pos2);" +
            "shadowCoord = shadowCoord2.xy;" +
            "shadowDist = shadowCoord2.z;" +
            "gl_Position = viewProj*pos;" +
    "}";




    /**
     * Variant for paisaje 3: the four-tap textured shader with no water cut and alpha 1. The lit
     * base colour is multiplied by (1, 0.8, 0.6), so a white surface at diffuse 1 comes out as (1,
     * 0.8, 0.6) before the reflection mix. pixS = 0.5/512 offsets each shadow tap by about 0.001
     * in texture coordinates.
     */
    private static final String fragmentShaderCodeOeste =

            "precision mediump float;" +
            "varying vec3 v_normal;" +
            "varying highp vec3 v_pos;" +
            "uniform lowp vec4 color;" +
            "uniform lowp vec3 lineas;" +
            "uniform lowp vec3 cristal;" +
            "uniform lowp vec3 borde;" +
            "uniform highp vec3 camara;" +
            "varying highp vec2 v_texCoord;" +
            "uniform sampler2D texture;" +
            "uniform samplerCube textureRx;" +
            "uniform sampler2D mapaSombras;" +
            "varying highp vec2 v_texCoordMS;" +
            "uniform sampler2D shadowMap;" +
            "varying vec2 shadowCoord;" +
            "varying float shadowDist;" +
            "uniform vec3 lightDirection;" +
            "const float COS = cos(3.141592654-2.785);" +
            "const float SIN = sin(3.141592654-2.785);" +
            "const lowp vec3 cielo = vec3(0.3490,0.7,0.9647);" +
            "const float pixS = 0.5/512.0;" +
            "void main() {" +
            "vec3 tex=texture2D(texture,v_texCoord).rgb;" +
            "vec3 color2 = color.rgb*(1.0-tex.r-tex.g-tex.b) + tex.r*cristal + tex.g*borde + tex.b*lineas;" +
            "highp vec3 normal=normalize(v_normal);" +
            "highp vec3 toEye=normalize(v_pos-camara);" +

            "lowp float diffuse=max(dot(normal, lightDirection),0.0);" +
            "highp vec3 lightReflect=normalize(reflect(lightDirection,normal));" +
            "lowp float specular= pow(max(dot(lightReflect,toEye),0.0),256.0);" +
            //sombra objetos
            "vec3 sombraRGB=texture2D(mapaSombras, v_texCoordMS).rgb;" +
            "highp float sombraTex = 100.0*(sombraRGB.r+sombraRGB.g+sombraRGB.b) - 0.5;" +
            "lowp float sombra = 1.0-smoothstep(v_pos.y-0.5, v_pos.y+0.5, sombraTex);" +
            //sombra shadowmap
            "float shadow = texture2D( shadowMap, shadowCoord+pixS*vec2(1.0,1.0) ).g;" +
            "float sombra2 = step(shadowDist-0.01, shadow);" +
            "shadow = texture2D( shadowMap, shadowCoord+pixS*vec2(-1.0,1.0) ).g;" +
            "sombra2 = sombra2 + step(shadowDist-0.01, shadow);" +
            "shadow = texture2D( shadowMap, shadowCoord+pixS*vec2(1.0,-1.0) ).g;" +
            "sombra2 = sombra2 + step(shadowDist-0.01, shadow);" +
            "shadow = texture2D( shadowMap, shadowCoord+pixS*vec2(-1.0,-1.0) ).g;" +
            "sombra2 = sombra2 + step(shadowDist-0.01, shadow);" +
            "sombra = min(sombra, sombra2 / 4.0);" +
            "diffuse = min(diffuse,sombra);" +
            "specular=specular*sombra;" +

            "diffuse = 0.6*diffuse+0.35+0.1*max(dot(normal, vec3(0.0,1.0,0.0)),0.0);" +

            "vec3 cieloReflect=normalize(reflect(toEye,normal));" +
            "vec3 reflexion = REFLEXXION;" +
            "lowp float cristalRoto = mix(tex.r, 1.0, color.a) * (1.0-tex.g);" +
            "lowp float lum = reflexion.r*0.3+reflexion.g*0.59+reflexion.b*0.11;" +
            "lum = lum*lum;lum = lum*lum;" +

            "lowp float fresnel = 1.0 - abs( min(dot(normal, toEye), 0.0) );" +
            "fresnel = fresnel * fresnel;" +
            "fresnel = fresnel * fresnel;" +
            "FRESSNEL;" +

            "gl_FragColor = vec4(mix( color2 * diffuse * vec3(1.0,0.8,0.6) ,reflexion,fresnel) + cristalRoto*specular  , 1.0);" +
            "}";

    /**
     * Untextured paisaje 3 variant: terrain shadow only, the same (1, 0.8, 0.6) tint on the lit
     * colour, and specular added after the reflection mix.
     */
    private static final String fragmentShaderCodeOeste3 =
            "precision highp float;" +
            "varying vec3 v_normal;" +
            "varying vec3 v_pos;" +
            "uniform vec4 color;" +
            "uniform vec3 camara;" +
            "uniform sampler2D texture;" +
            "uniform sampler2D mapaSombras;" +
            "varying vec2 v_texCoordMS;" +
                "uniform vec3 lightDirection;" +
                "uniform samplerCube textureRx;" +
            "void main() {" +
            "vec3 normal=normalize(v_normal);" +
                "vec3 lightDirection2=lightDirection;" +
            "float diffuse=dot(normal, lightDirection2);" +
            "vec3 lightReflect=normalize(reflect(lightDirection2,normal));" +
            "vec3 toEye=normalize(v_pos-camara);" +
            "float specular= pow(max(dot(lightReflect,toEye),0.0),320.0);" +
            //sombra1
            "vec3 sombraRGB=texture2D(mapaSombras, v_texCoordMS).rgb;" +
            "float sombraTex = 100.0*(sombraRGB.r+sombraRGB.g+sombraRGB.b) - 0.5;" +
            "float sombra = 1.0-smoothstep(v_pos.y-0.5, v_pos.y+0.5, sombraTex);" +
            "diffuse= min(max(diffuse,0.0),sombra);" +
            "specular=specular*sombra;" +

            "diffuse = 0.6*diffuse+0.35+0.1*max(dot(normal, vec3(0.0,1.0,0.0)),0.0);" +

            "vec3 cieloReflect=normalize(reflect(toEye,normal));" +
            "vec3 reflexion = REFLEXXION;" +
            "lowp float lum = reflexion.r*0.3+reflexion.g*0.59+reflexion.b*0.11;" +
            "lum = lum*lum;lum = lum*lum;" +

            "lowp float fresnel = 1.0 - abs( min(dot(normal, toEye), 0.0) );" +
            "fresnel = fresnel * fresnel;" +
            "fresnel = fresnel * fresnel;" +
            "FRESSNEL;" +

            "gl_FragColor = vec4(mix( color.rgb * diffuse * vec3(1.0,0.8,0.6) ,reflexion,fresnel) + specular  , color.a);" +
            "}";

    /**
     * Vertex stage for the untextured programs. It outputs v_pos in scene space and the rotated
     * normal as the textured stage does. v_texCoordMS is offset by four texels of 1/4096 instead
     * of two, so at x = 0 it is 0.5 + 0.000977.
     */
    private static final String vertexShaderCode3 =
            "uniform mat4 viewProj;" +
            "uniform mat4 view;" +
            "attribute vec4 pos;" +
            "varying vec3 v_pos;" +
            "attribute vec3 a_normal;" +
            "varying vec3 v_normal;" +
            "varying vec2 v_texCoordMS;" +
            "void main() {" +
                "v_pos = vec3(view*pos);"+
            "mat4 viewGiro = mat4(view[0][0], view[0][1], view[0][2], view[0][3],view[1][0], view[1][1], view[1][2], view[1][3],view[2][0], view[2][1], view[2][2], view[2][3],0, 0, 0, view[3][3] );" +
            "v_normal =  vec3(viewGiro*vec4(a_normal.xyz,1.0));"+
            "v_texCoordMS = v_pos.xz * 0.00024414062 + vec2(0.5) + (4.0 * vec2(0.00024414062));" +
            "gl_Position = viewProj*pos;" +
            "}";



    /**
     * Program linked by init for every part except the propeller. It stays 0 if glCreateProgram
     * fails, which init only logs.
     */
    static int program;
    /**
     * Location of the pos attribute in program. draw and drawNieve enable it together with
     * a_normal and a_texCoord, then point all three at each part's buffers before drawing that
     * part.
     */
    static int posHandle;
    static int textureHandle;
    /**
     * Sampler location for the reflection cube map. draw binds the map on unit 5, drawNieve on
     * unit 2.
     */
    static int textureRxHandle;
    /**
     * Sampler location for the terrain shadow texture. draw binds it on unit 1, except on the
     * evening beach, where it uses unit 2.
     */
    static int mapaSombrasHandle;
    static int normalHandle;
    static int texCoordHandle;
    /**
     * Sampler location for the shadow map, which draw binds on unit 3 in every scenery.
     */
    static int shadowMapHandle;
    /**
     * Receives Sol.direction at the start of each draw call.
     */
    static int lightDirectionHandle;


    /**
     * Program built by init3 for the propeller meshes, which carry positions and normals but no
     * texture coordinates.
     */
    static int program3;
    static int posHandle3;
    static int textureRxHandle3;
    static int mapaSombrasHandle3;
    static int normalHandle3;
    static int lightDirectionHandle3;

    /**
     * Beach body shader, where the cut height hOla follows the waves. With aguaY 1, distY is 19.5,
     * olaRompe clamps to 0 and olaAten is 0.65, so hOla = 0.65*(2r - 1) + 18 spans 17.35 to 18.65
     * as the wave texel r goes from 0 to 1. With aguaY 0, at v_pos.z 100 and heights (0.02, 0.5),
     * orilla is 0.1, distY = 19.5 - 0.35 - 2.2 = 16.95, olaRompe is 0.51 and olaAten about 0.83.
     * With agua.x 1, fragments below hOla + 0.02 are discarded. The rest use the constant-sky
     * reflection.
     */
    private static final String fragmentShaderCodePlaya =
            "precision mediump float;" +
            "varying vec3 v_normal;" +
            "varying highp vec3 v_pos;" +
            "uniform lowp vec4 color;" +
            "uniform lowp vec3 lineas;" +
            "uniform lowp vec3 cristal;" +
            "uniform lowp vec3 borde;" +
            "uniform highp vec3 camara;" +
            "varying highp vec2 v_texCoord;" +
            "uniform sampler2D texture;" +
            "uniform sampler2D shadowMap;" +
            "varying highp vec3 shadowCoord;" +
            "varying vec2 v_texCoordOlas;" +
            "varying vec2 v_texCoordAlt;" +
            "uniform sampler2D olas;" +
            "uniform sampler2D alturas;" +
            "uniform vec3 lightDirection;" +
            "const float COS = cos(3.141592654-2.785);" +
            "const float SIN = sin(3.141592654-2.785);" +
            "uniform vec2 agua;" +
            "uniform float aguaY;" +
            "const lowp vec3 cielo = vec3(0.3490,0.7,0.9647);" +
            "void main() {" +
            // dist agua
            "float orilla = clamp(v_pos.z*0.001, 0.0, 1.0);" +
            "vec2 texAlt=texture2D(alturas, v_texCoordAlt ).rg;" +
            "float distY = mix( max(   19.5 - 175.0*(texAlt.r + (texAlt.g-0.5)/255.0 ) * orilla - 22.0*orilla , 0.0) , 19.5 , aguaY) ;" +
                "float olaRompe = clamp((-distY + 19.0)*0.25 , 0.0, 1.0);" +
            "float olaAten = mix( clamp((-v_pos.z+250.0)*0.04, 0.0, 1.0) , 1.0 , aguaY) * (0.35*olaRompe+0.65) * clamp(distY*0.1, 0.0, 1.0);" +
            "float hOla = olaAten * (2.0*texture2D(olas, v_texCoordOlas).r - 1.0) + 18.0;" +
            "highp float vy2 = (v_pos.y - hOla -0.02) * agua.x;" +
            "if(vy2<0.0) {" +
            " discard;" +
            "}" +
            "lowp float ay = clamp(agua.y*vy2, 0.0, 1.0);" +


            "vec3 tex=texture2D(texture,v_texCoord).rgb;" +
            "vec3 color2 = color.rgb*(1.0-tex.r-tex.g-tex.b) + tex.r*cristal + tex.g*borde + tex.b*lineas;" +
            "highp vec3 normal=normalize(v_normal);" +


            "highp vec3 toEye=normalize(v_pos-camara);" +
            "lowp float texr=1.0;" +
            "lowp float fresnel = 1.0 - abs( min(dot(normal, toEye), 0.0) );" +
                "fresnel=0.13*tex.r+0.87*tex.r*pow(fresnel,5.0);" +
            "lowp float diffuse=max(dot(normal, lightDirection),0.0);" +
            "highp vec3 lightReflect=normalize(reflect(lightDirection,normal));" +
            "lowp float specular= pow(max(dot(lightReflect,toEye),0.0),32.0+224.0*texr);" +
            "vec2 shadow = texture2D( shadowMap, shadowCoord.xy ).rg;" +
            "lowp float sombra =  step( shadowCoord.z-0.005, shadow.g );" +
            "sombra = max(sombra , shadow.r);" +
            "diffuse=min(diffuse,sombra);" +
            "specular=specular*sombra;" +

            "diffuse = 0.6*diffuse+0.35+0.1*max(dot(normal,  vec3(0.0,1.0,0.0)),0.0);" +

            "vec3 cieloReflect=normalize(reflect(toEye,normal));" +
            "lowp float reflect = smoothstep(0.2,0.4,cieloReflect.y);" +
            "lowp float cristalRoto = mix(tex.r, 1.0, color.a) * (1.0-tex.g);" +
            "gl_FragColor = vec4(mix(color2+0.15*vec3(reflect-0.5)*cristalRoto, cielo,fresnel)*diffuse+cristalRoto*specular , ay);" +
            "}";



    /**
     * Evening beach variant: the same wave cut and lighting, plus a terrain shadow scaled by rep
     * and a (1, 0.8, 0.6) tint. sombraRGB = rep.x*mix(1, texel, rep.y). rep (0, 1) gives 0 and
     * sombraTex -0.5, so there is no terrain shadow above height 0. rep (1, 0) gives 1 per channel
     * and sombraTex 58.333*3 - 0.5 = 174.5, so everything below about y 174 is shaded. rep (1, 1)
     * uses the texture itself. The terrain factor joins the shadow-map factor through min.
     */
    private static final String fragmentShaderCodePlaya2 =
                    "precision mediump float;" +
                    "varying vec3 v_normal;" +
                    "varying highp vec3 v_pos;" +
                    "uniform lowp vec4 color;" +
                    "uniform lowp vec3 lineas;" +
                    "uniform lowp vec3 cristal;" +
                    "uniform lowp vec3 borde;" +
                    "uniform highp vec3 camara;" +
                    "varying highp vec2 v_texCoord;" +
                    "varying highp vec2 v_texCoordMS;" +
                    "uniform sampler2D texture;" +
                        "uniform sampler2D mapaSombras;" +
                    "uniform sampler2D shadowMap;" +
                    "varying highp vec3 shadowCoord;" +
                    "varying vec2 v_texCoordOlas;" +
                    "varying vec2 v_texCoordAlt;" +
                    "uniform sampler2D olas;" +
                    "uniform sampler2D alturas;" +
                "uniform vec3 lightDirection;" +
            "const float COS = cos(3.141592654-2.785);" +
            "const float SIN = sin(3.141592654-2.785);" +
            "uniform vec2 agua;" +
            "uniform float aguaY;" +
            "uniform vec2 rep;" +
                "const lowp vec3 cielo = vec3(0.3490,0.7,0.9647);" +
                    "void main() {" +
            // dist agua
            "float orilla = clamp(v_pos.z*0.001, 0.0, 1.0);" +
            "vec2 texAlt=texture2D(alturas, v_texCoordAlt).rg;" +
            "float distY = mix( max(   19.5 - 175.0*(texAlt.r + (texAlt.g-0.5)/255.0 ) * orilla - 22.0*orilla , 0.0) , 19.5 , aguaY) ;" +
                "float olaRompe = clamp((-distY + 19.0)*0.25 , 0.0, 1.0);" +
            "float olaAten = mix( clamp((-v_pos.z+250.0)*0.04, 0.0, 1.0) , 1.0 , aguaY) * (0.35*olaRompe+0.65) * clamp(distY*0.1, 0.0, 1.0);" +
            "float hOla = olaAten * (2.0*texture2D(olas, v_texCoordOlas).r - 1.0) + 18.0;" +
            "highp float vy2 = (v_pos.y - hOla -0.02) * agua.x;" +
            "if(vy2<0.0) {" +
            " discard;" +
            "}" +
            "lowp float ay = clamp(agua.y*vy2, 0.0, 1.0);" +

                        "vec3 tex=texture2D(texture,v_texCoord).rgb;" +
                        "vec3 color2 = color.rgb*(1.0-tex.r-tex.g-tex.b) + tex.r*cristal + tex.g*borde + tex.b*lineas;" +
                        "highp vec3 normal=normalize(v_normal);" +

                        "highp vec3 toEye=normalize(v_pos-camara);" +
                        "lowp float texr=1.0;" +
                        "lowp float fresnel = 1.0 - abs( min(dot(normal, toEye), 0.0) );" +
                        "fresnel=0.13*tex.r+0.87*tex.r*pow(fresnel,5.0);" +
                        "lowp float diffuse=max(dot(normal, lightDirection),0.0);" +
                        "highp vec3 lightReflect=normalize(reflect(lightDirection,normal));" +
                        "lowp float specular= pow(max(dot(lightReflect,toEye),0.0),32.0+224.0*texr);" +
                        "vec2 shadow = texture2D( shadowMap, shadowCoord.xy ).rg;" +
                        "lowp float sombra =  step( shadowCoord.z-0.005, shadow.g );" +
                        "sombra = max(sombra , shadow.r);" +
                        //sombra objetos
                        "vec3 sombraRGB=rep.x*mix(vec3(1.0),texture2D(mapaSombras, v_texCoordMS).rgb,rep.y);" +
                        "highp float sombraTex = 58.3333333*(sombraRGB.r+sombraRGB.g+sombraRGB.b) - 0.5;" +
                        "lowp float sombra2 = 1.0-smoothstep(v_pos.y-0.5, v_pos.y+0.5, sombraTex);" +
                        "sombra = min(sombra,sombra2);" +
                        "diffuse=min(diffuse,sombra);" +
                        "specular=specular*sombra;" +

                        "diffuse = 0.6*diffuse+0.35+0.1*max(dot(normal,  vec3(0.0,1.0,0.0)),0.0);" +

                        "vec3 cieloReflect=normalize(reflect(toEye,normal));" +
                        "lowp float reflect = smoothstep(0.2,0.4,cieloReflect.y);" +
                        "lowp float cristalRoto = mix(tex.r, 1.0, color.a) * (1.0-tex.g);" +

                        "gl_FragColor = vec4(mix(color2+0.15*vec3(reflect-0.5)*cristalRoto, cielo,fresnel) * diffuse * vec3(1.0,0.8,0.6)+cristalRoto*specular , ay);" +
                        "}";


    /**
     * Untextured beach variant for program3. It applies the same wave cut with a 0.01 margin
     * instead of 0.02, mixes alpha toward 1 by agua.z, and uses clamped diffuse with exponent-320
     * specular. It has no shadows and no reflection.
     */
    private static final String fragmentShaderCodePlaya3 =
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

            "void main() {" +
                    // dist agua
                    "float orilla = clamp(v_pos.z*0.001, 0.0, 1.0);" +
                    "vec2 texAlt=texture2D(alturas, v_texCoordAlt).rg;" +
                    "float distY = mix( max(   19.5 - 175.0*(texAlt.r + (texAlt.g-0.5)/255.0 ) * orilla - 22.0*orilla , 0.0) , 19.5 , aguaY) ;" +
                    "float olaRompe = clamp((-distY + 19.0)*0.25 , 0.0, 1.0);" +
                    "float olaAten = mix( clamp((-v_pos.z+250.0)*0.04, 0.0, 1.0) , 1.0 , aguaY) * (0.35*olaRompe+0.65) * clamp(distY*0.1, 0.0, 1.0);" +
                    "float hOla = olaAten * (2.0*texture2D(olas, v_texCoordOlas).r - 1.0) + 18.0;" +
                    "highp float vy2 = (v_pos.y - hOla -0.01) * agua.x;" +
                    "if(vy2<0.0) {" +
                    " discard;" +
                    "}" +
                    "float ay = mix( clamp(agua.y*vy2, 0.0, 1.0) , 1.0 , agua.z);" +


                    "vec3 normal=normalize(v_normal);" +
                    "float diffuse=dot(normal, lightDirection);" +
                    "vec3 lightReflect=normalize(reflect(lightDirection,normal));" +
                    "vec3 toEye=normalize(v_pos-camara);" +
                    "float specular= pow(max(dot(lightReflect,toEye),0.0),320.0);" +

                    "diffuse= 0.6*max(diffuse,0.0)+0.35+0.1*max(dot(normal, vec3(0.0,1.0,0.0)),0.0);" +

                    "gl_FragColor = vec4(color.rgb * diffuse + specular  , color.a*ay);" +
                    "}";


    //con sombras
    private static final String fragmentShaderCodePlaya4 =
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
                    "void main() {" +
                    // dist agua
                    "float orilla = clamp(v_pos.z*0.001, 0.0, 1.0);" +
                    "vec2 texAlt=texture2D(alturas, v_texCoordAlt).rg;" +
                    "float distY = mix( max(   19.5 - 175.0*(texAlt.r + (texAlt.g-0.5)/255.0 ) * orilla - 22.0*orilla , 0.0) , 19.5 , aguaY) ;" +
                    "float olaRompe = clamp((-distY + 19.0)*0.25 , 0.0, 1.0);" +
                    "float olaAten = mix( clamp((-v_pos.z+250.0)*0.04, 0.0, 1.0) , 1.0 , aguaY) * (0.35*olaRompe+0.65) * clamp(distY*0.1, 0.0, 1.0);" +
                    "float hOla = olaAten * (2.0*texture2D(olas, v_texCoordOlas).r - 1.0) + 18.0;" +
                    "highp float vy2 = (v_pos.y - hOla -0.01) * agua.x;" +
                    "if(vy2<0.0) {" +
                    " discard;" +
                    "}" +
                    "float ay = mix( clamp(agua.y*vy2, 0.0, 1.0) , 1.0 , agua.z);" +


                    "vec3 normal=normalize(v_normal);" +
                    "float diffuse=dot(normal, lightDirection);" +
                    "vec3 lightReflect=normalize(reflect(lightDirection,normal));" +
                    "vec3 toEye=normalize(v_pos-camara);" +
                    "float specular= pow(max(dot(lightReflect,toEye),0.0),320.0);" +

                    //sombra
                    "vec3 sombraRGB=rep.x*mix(vec3(1.0),texture2D(mapaSombras, v_texCoordMS).rgb,rep.y);" +
                    "highp float sombraTex = 58.3333333*(sombraRGB.r+sombraRGB.g+sombraRGB.b) - 0.5;" +
                    "lowp float sombra2 = 1.0-smoothstep(v_pos.y-0.5, v_pos.y+0.5, sombraTex);" +
                    "diffuse=min(diffuse,sombra2);" +

                    "diffuse= 0.6*max(diffuse,0.0)+0.35+0.1*max(dot(normal, vec3(0.0,1.0,0.0)),0.0);" +

                    "gl_FragColor = vec4(color.rgb * diffuse*vec3(1.0,0.8,0.6)  + specular*sombra2 , color.a*ay);" +
                    "}";



    static int parte, parte2;
    /**
     * vAngleX and vAngleY are the per-frame pitch and yaw steps, in degrees, that girar eases
     * toward the stick targets and adds to angleX and angleY. reset zeroes them along with
     * vAngleX2 and vAngleZ2.
     */
    static float vAngleX, vAngleYMax, vAngleY, vAngleX2, vAngleZ2;
    /**
     * reset starts tNieve at 0.5 and tQuemado at 0. drawNieve passes tNieve to the ladoNieve
     * uniform, which scales ny in the snow vertex stage.
     */
    static float tNieve, tQuemado;
    static boolean girar;
    static int tNieveHandle;

    /**
     * Snow texture sampler location in program. drawNieve binds NIEVE or CESPED2 on unit 1 for it.
     */
    static int textureNieveHandle;
    /**
     * timeHandle and timeHandle3 receive Water.time, which slides the wave texture coordinates by
     * 0.0075 per time unit; ladoNieveHandle is the snow vertex stage's side factor.
     */
    static int timeHandle, lineasHandle, ladoNieveHandle, hayNieveHandle, timeHandle3;
    /**
     * Wave texture sampler in program; draw binds it on unit 1 for the beach.
     */
    static int olasHandle;
    /**
     * Wave texture sampler in program3; drawHelice points it at unit 0.
     */
    static int olasHandle3;
    /**
     * Locations of rep, the two-factor switch for the evening beach shadow texture. draw and
     * drawHelice set it from the sign of MainActivity.repZ.
     */
    static int repHandle, repHandle3;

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
	 * Location of viewProj in program. draw sends each part's projected matrix here and that
	 * part's model matrix to view, so v_pos in the shaders is a scene-space position comparable
	 * with camara.
	 */
	static int viewProjHandle;
	/**
	 * Location of viewProjBias, which maps scene positions into shadow-map coordinates and depth
	 * in the vertex stage.
	 */
	static int viewProjBiasHandle;
	static int viewHandle;
	/**
	 * The viewProj and view locations in program3, set by init3.
	 */
	static int viewProjHandle3;
	static int viewHandle3;
	
    // Matrices para cubeMap
    // Projection matrices for the cube map faces
	private static final float[] projectionCubeMap;
	/**
	 * Cube-map projection used with viewGiroProjCubeMap. It keeps the same 90-degree square
	 * frustum, with near 1 and far 16000 instead of 0.05 and 4000, so the second matrix reaches
	 * four times further.
	 */
	private static final float[] projectionGiroCubeMap;
    // Transformation matrices
    private static float[] viewProjCubeMap = new float[16];
    /**
     * Per face, holds the face rotation plus only the vertical eye offset, then
     * projectionGiroCubeMap. It omits the eye's x and z, so geometry drawn with it keeps the same
     * horizontal position relative to the eye.
     */
    private static float[] viewGiroProjCubeMap = new float[16];
    // The view copied before it is premultiplied in place, as a result may not overlap an operand.
    private static final float[] viewCubeMap = new float[16];
    /**
     * Inverse of the current face's rotation, rebuilt for each face by drawCubeMap and handed to
     * the Montanas cube-map draws.
     */
    private static float irot[] = new float[16];
    /**
     * Height offset added to the cube-map eye. drawCubeMap eases it toward 3.5 or 0.5, and reset
     * starts it at 0.5.
     */
    static float yCubeMap = 0f;
	
	/**
	 * The buffers below are uploaded as they are by init(). Each FloatBuffer is sent as 4 bytes
	 * per float and each ShortBuffer as 2 bytes per index, using capacity() as the element count.
	 */
	// vertex buffer
	private final static FloatBuffer pointsBuffer, normalBuffer, texCoordsBuffer;
	/**
	 * Indices for body, right wing and left wing, combined in that order in the static block.
	 */
	private final static ShortBuffer orderBuffer;
	/**
	 * Index count of the body alone. Once a wing is detached, draw and drawNieve draw only this
	 * many indices from ibo, then draw the wings from their own buffers.
	 */
	static final int order0Length;
	/**
	 * Index count of body plus both wings, drawn in a single call while both wings are attached.
	 */
	static final int orderLength;
	/** Parte alaD **/
	// vertex buffer
	private final static FloatBuffer alaDBuffer, alaDNormalBuffer, alaDTexCoordsBuffer;
	/**
	 * Right-wing indices, uploaded into iboAD so the wing can be drawn apart from the body.
	 */
	private final static ShortBuffer alaDOrderBuffer;
	/**
	 * Taken from the right wing's index count but used for the left wing's draw as well, so both
	 * wing meshes must have the same number of indices.
	 */
	static final int alaOrderLength;
	/** Parte alaI **/
	// vertex buffer
	private final static FloatBuffer alaIBuffer, alaINormalBuffer, alaITexCoordsBuffer;
	private final static ShortBuffer alaIOrderBuffer;
	/**
	 * Index count of the floats mesh. init copies it into orderBaseLength when hidro is true.
	 */
	static final int flotadorOrderLength;
	/** Parte flotador **/
	// vertex buffer
	private final static FloatBuffer flotadorPointsBuffer, flotadorNormalBuffer, flotadorTexCoordsBuffer;
	/**
	 * Float indices; init uploads them into iboBase only when hidro is true.
	 */
	private final static ShortBuffer flotadorOrderBuffer;
	/** Parte helice **/
	// vertex buffer
	private final static FloatBuffer helicePointsBuffer, heliceNormalBuffer, heliceTPointsBuffer, heliceTNormalBuffer;
	/**
	 * Index buffers for the two propeller meshes, uploaded by init3 into ibo2[0] for helice and
	 * ibo2[1] for helice_t.
	 */
	private final static ShortBuffer heliceOrderBuffer, heliceTOrderBuffer;
	/**
	 * ruedasOrderLength plays the role of flotadorOrderLength for wheels. heliceOrderLength is
	 * drawn once for each visible propeller copy.
	 */
	static final int ruedasOrderLength, heliceOrderLength;
	/**
	 * Index count of the second propeller mesh in ibo2[1], drawn only while heliceAlpha is above
	 * 0.
	 */
	private static final int heliceTOrderLength;
	/** Parte ruedas **/
	// vertex buffer
	private final static FloatBuffer ruedasPointsBuffer, ruedasNormalBuffer, ruedasTexCoordsBuffer;
	/**
	 * Wheel indices; init uploads them into iboBase when hidro is false.
	 */
	private final static ShortBuffer ruedasOrderBuffer;
	/**
	 * Rudder index count, drawn from ibo4.
	 */
	static final int timonOrderLength;
	/** Parte timon **/
	// vertex buffer
	private final static FloatBuffer timonPointsBuffer, timonNormalBuffer, timonTexCoordsBuffer;
	private final static ShortBuffer timonOrderBuffer;
	/**
	 * Elevator index count, drawn from ibo5.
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
	
	/** Framebuffer **/
	static final int[] fbo;
	/**
	 * Color attachment of fbo: the cube map that drawCubeMap renders and the shaders sample as
	 * textureRx.
	 */
	static final int[] texture;
	/**
	 * Depth renderbuffer attached to fbo, Lcubemap square. The six faces share it because each
	 * face clears depth before drawing.
	 */
	static final int[] renderBuffer;
	/**
	 * Shadow-pass matrices filled by matrixSombra. Each is the shadow projection times the light
	 * view times a part's model matrix, for the first propeller copy, the rudder, the elevator and
	 * each aileron.
	 */
	static final float viewProjHS[];
	static final float viewProjTmS[];
	static final float viewProjES[];
	static final float viewProjADS[];
	static final float viewProjAIS[];
	
	/**
	 * COLOR_NORMAL has alpha 1 and COLOR_QUEMADO alpha 0. In the textured shaders, alpha feeds
	 * cristalRoto = mix(tex.r, 1, color.a)*(1 - tex.g). With alpha 1, a texel with g 0.2 gets
	 * specular weight 0.8; with alpha 0 that weight becomes tex.r*0.8.
	 */
	static final float COLOR_NORMAL[];
	static final float COLOR_QUEMADO[];
	/**
	 * Three-component colours for the lineas uniform: red for the normal plane and dark red for
	 * the burnt one.
	 */
	static final float COLOR_NORMAL_S[];
	static final float COLOR_QUEMADO_S[];
	/**
	 * COLOR_S starts as zeros and is what draw and drawNieve send as lineas; no method in this
	 * class fills it.
	 */
	static final float COLOR_S[];
	/**
	 * COLOR starts as zeros and is what draw and drawNieve send as color; no method in this class
	 * fills it either.
	 */
	static final float COLOR[];

    ///Dibuja avion
    static final int aleronOrderLength;

    ///Dibuja ruedas y estructura

    static final int[] vbo = new int[6], vbo2 = new int[4], vboAD = new int[3], vboAI = new int[3], vboBase = new int[3], vboTm = new int[3], vboE = new int[3], vboAlD = new int[3], vboAlI = new int[3];
    /**
     * Index buffer names: ibo for the body, iboAD and iboAI for the wings, iboBase for wheels or
     * floats, ibo4 for the rudder, ibo5 for the elevator, iboAlD and iboAlI for the ailerons. ibo2
     * holds the two propeller meshes.
     */
    static final int[] ibo = new int[1], iboAD = new int[1], iboAI = new int[1], ibo2 = new int[2], iboBase = new int[1], ibo4 = new int[1], ibo5 = new int[1], iboAlD = new int[1], iboAlI = new int[1];

    /**
     * These are per-part 4x4 column-major matrices as used by android.opengl.Matrix. Each movable
     * part has its own model matrix and its own combined view-projection matrix.
     */
    // matrices VP y M
    static final float[] viewProj = new float[16], viewProjH = new float[16], viewProjH2 = new float[16], viewProjH3 = new float[16], viewProjTm = new float[16], viewProjE = new float[16], viewProjAD = new float[16], viewProjAI = new float[16];
    /**
     * mov is the whole plane's model matrix from matrix(). The others start as copies of it and
     * add one part's own offset and rotation: movH, movH2 and movH3 for the propeller copies,
     * movTm for the rudder, movE for the elevator, and movAD and movAI for the ailerons.
     */
    static final float[] mov = new float[16], movH = new float[16], movH2 = new float[16], movH3 = new float[16], movTm = new float[16], movE = new float[16], movAD = new float[16], movAI = new float[16];
    // Direccion de control del jugador y dirección del avión
    static final Vector direccionMando = new Vector(), direccion = new Vector();

    /**
     * Detached-wing pieces; conn true means attached. matrix and matrixProj also run each piece's
     * own matrix steps, and draw uses the pieces' viewProj and view only while conn is false.
     */
    static Parte alaD = new Parte(), alaI = new Parte();
    /**
     * Whole-plane sphere. Its x, y and z are where colision places every part volume, and its own
     * test in collides decides whether the per-part loop runs at all.
     */
    static final BoundingSphere colision = new BoundingSphere(0, 100, -0.0f, 3.25f);
    /**
     * 19 entries built in the static block. hidro() and reset() later re-set entries 0 to 4 and 7
     * to 10 in place with other offsets.
     */
    static final BoundingPlane[] bounds = new BoundingPlane[19]; //(x,y,z): de centro de colision,, y radio en presc
    /**
     * -1 marks that no value has been set yet.
     */
    // indice del limite con el que se ha chocado, -1 si ninguno
    static int n = -1;
    /**
     * angleX is pitch in degrees, which girar keeps within [-90, 270]; angleY is yaw, kept within
     * [-180, 180], and the plane starts at yaw 180. reset puts vangleH back to 5.
     */
    static float angleX = 0, angleXIdeal = 0, angleXEje = 30, angleY = 180, vangleH = 5.0f;

    /**
     * deformado switches draw to the deformed body buffers and texture, and quemado to the burnt
     * texture with black glass and frame. hidro chooses floats over wheels in init and the float
     * layout in hidro(). reset clears every flag here except hidro.
     */
    static boolean roto = false, deformado = false, quemado = false, explosion = false, nieve = false, encallado = false, hidro = false;
    /**
     * Rudder deflection in degrees: girar eases timonGiro toward timonGiroMax. matrix turns the
     * rudder by it and turns the ailerons by -timonGiro on the right and +timonGiro on the left.
     */
    static float timonGiroMax = 0, timonGiro = 0;
    /**
     * Elevator deflection in degrees, eased toward elevadorGiroMax by girar and applied about x by
     * matrix.
     */
    static float elevadorGiroMax = 0, elevadorGiro = 0;

    /**
     * Light view times model matrix for each part, the intermediate step before projS in
     * matrixSombra.
     */
    static final float[] viewMovS = new float[16], viewHS = new float[16], viewTmS = new float[16], viewES = new float[16], viewADS = new float[16], viewAIS = new float[16];
    /**
     * Shadow projection times light view times mov, for the body.
     */
    static final float[] viewProjMovS = new float[16];

    static {
        // Runs when Avion is first used and reads raw resources through MainActivity.context, so
        // that context must be set before any code touches this class. Each import's arrays are
        // copied into locals from Modelado's static fields before the next import call.
        Modelado.importGLModel(R.raw.avion, MainActivity.context, true);
        float[] points = Modelado.pointsE, texCoords = Modelado.texCoordsE, normal = Modelado.normalE;
        short[] order = Modelado.orderE;
        // Body index count, taken before the wings are appended. draw relies on these first
        // indices being the body alone when a wing is detached.
        order0Length = order.length;

        Modelado.importGLModel(R.raw.ala_d, MainActivity.context, true);
        float[] dPoints = Modelado.pointsE, dTexCoords = Modelado.texCoordsE, dNormals = Modelado.normalE;
        short[] dOrder = Modelado.orderE;

        Modelado.importGLModel(R.raw.ala_i, MainActivity.context, true);
        float[] iPoints = Modelado.pointsE, iTexCoords = Modelado.texCoordsE, iNormals = Modelado.normalE;
        short[] iOrder = Modelado.orderE;

        // Body, right wing and left wing are combined in the same order for positions, normals,
        // texture coordinates and indices, so the three attribute arrays line up and the combined
        // index array begins with the body.
        float[] arrayPoints = Modelado.combinePoints(Modelado.combinePoints(points, dPoints), iPoints);
        float[] arrayNormal = Modelado.combinePoints(Modelado.combinePoints(normal, dNormals), iNormals);
        float[] arrayTexCoords = Modelado.combinePoints(Modelado.combinePoints(texCoords, dTexCoords), iTexCoords);
        short[] arrayOrder = Modelado.combineOrder(Modelado.combineOrder(order, dOrder), iOrder);

        Modelado.importGLModel(R.raw.ruedas, MainActivity.context, true);
        float[] ruedasPoints = Modelado.pointsE, ruedasTexCoords = Modelado.texCoordsE, ruedasNormal = Modelado.normalE;
        short[] ruedasOrder = Modelado.orderE;

        Modelado.importGLModel(R.raw.flotador, MainActivity.context, true);
        float[] flotadorPoints = Modelado.pointsE, flotadorTexCoords = Modelado.texCoordsE, flotadorNormal = Modelado.normalE;
        short[] flotadorOrder = Modelado.orderE;

        Modelado.importGLModel(R.raw.aleron_d, MainActivity.context, true);
        float[] aDPoints = Modelado.pointsE, aDTexCoords = Modelado.texCoordsE, aDNormal = Modelado.normalE;
        short[] aDOrder = Modelado.orderE;

        Modelado.importGLModel(R.raw.aleron_i, MainActivity.context, true);
        float[] aIPoints = Modelado.pointsE, aITexCoords = Modelado.texCoordsE, aINormal = Modelado.normalE;
        short[] aIOrder = Modelado.orderE;

        Modelado.importGLModel(R.raw.elevador, MainActivity.context, true);
        float[] elevadorPoints = Modelado.pointsE, elevadorTexCoords = Modelado.texCoordsE, elevadorNormal = Modelado.normalE;
        short[] elevadorOrder = Modelado.orderE;

        Modelado.importGLModel(R.raw.timon, MainActivity.context, true);
        float[] timonPoints = Modelado.pointsE, timonTexCoords = Modelado.texCoordsE, timonNormal = Modelado.normalE;
        short[] timonOrder = Modelado.orderE;

        // The two propeller meshes are imported with false, and their texture coordinates are not
        // read; program3 has no a_texCoord attribute.
        Modelado.importGLModel(R.raw.helice, MainActivity.context, false);
        float[] hPoints = Modelado.pointsE, hNormal = Modelado.normalE;
        short[] hOrder = Modelado.orderE;

        Modelado.importGLModel(R.raw.helice_t, MainActivity.context, false);
        float[] htPoints = Modelado.pointsE, htNormal = Modelado.normalE;
        short[] htOrder = Modelado.orderE;

        // The deformed body gets the same two wings appended. draw indexes it through ibo, the
        // intact body's index buffer, so avion_roto has to keep the intact body's vertex order.
        Modelado.importGLModel(R.raw.avion_roto, MainActivity.context, true);
        float[] rotoPoints = Modelado.pointsE, rotoTexCoords = Modelado.texCoordsE, rotoNormal = Modelado.normalE;
        rotoPoints = Modelado.combinePoints(Modelado.combinePoints(rotoPoints, dPoints), iPoints);
        rotoNormal = Modelado.combinePoints(Modelado.combinePoints(rotoNormal, dNormals), iNormals);
        rotoTexCoords = Modelado.combinePoints(Modelado.combinePoints(rotoTexCoords, dTexCoords), iTexCoords);

        // A copy of the float positions with each coordinate raised by a random 0 to 0.2, so (1,
        // 0, 0) can become anything up to (1.2, 0.2, 0.2). The offsets differ on every run.
        float[] rotoFPoints = flotadorPoints.clone();
        for (int k = 0; k < rotoFPoints.length; k++) rotoFPoints[k] = rotoFPoints[k] + (float)(Math.random()*0.2);
        // Normals are recomputed from the jittered positions with the floats' own indices, so the
        // shading follows the altered shape.
        float[] rotoFNormal = Modelado.getNormal(rotoFPoints, flotadorOrder);

        // Drops Modelado's static references to the last import; every array still needed is
        // already held in a local.
        Modelado.pointsE = null;
        Modelado.texCoordsE = null;
        Modelado.normalE = null;
        Modelado.orderE = null;

        // Index counts are recorded before scaling, which changes only positions.
        orderLength = arrayOrder.length;
        alaOrderLength = dOrder.length;
        flotadorOrderLength = flotadorOrder.length;
        ruedasOrderLength = ruedasOrder.length;
        aleronOrderLength = aDOrder.length;
        timonOrderLength = timonOrder.length;
        elevadorOrderLength = elevadorOrder.length;
        heliceOrderLength = hOrder.length;
        heliceTOrderLength = htOrder.length;

        // Each position array is scaled by presc on all three axes. Normals and texture
        // coordinates are left as imported.
        Modelado.scale(arrayPoints, GLRenderer.presc, GLRenderer.presc, GLRenderer.presc);
        Modelado.scale(dPoints, GLRenderer.presc, GLRenderer.presc, GLRenderer.presc);
        Modelado.scale(iPoints, GLRenderer.presc, GLRenderer.presc, GLRenderer.presc);
        Modelado.scale(flotadorPoints, GLRenderer.presc, GLRenderer.presc, GLRenderer.presc);
        Modelado.scale(hPoints, GLRenderer.presc, GLRenderer.presc, GLRenderer.presc);
        Modelado.scale(htPoints, GLRenderer.presc, GLRenderer.presc, GLRenderer.presc);
        Modelado.scale(ruedasPoints, GLRenderer.presc, GLRenderer.presc, GLRenderer.presc);
        Modelado.scale(rotoPoints, GLRenderer.presc, GLRenderer.presc, GLRenderer.presc);
        Modelado.scale(rotoFPoints, GLRenderer.presc, GLRenderer.presc, GLRenderer.presc);
        Modelado.scale(timonPoints, GLRenderer.presc, GLRenderer.presc, GLRenderer.presc);
        Modelado.scale(elevadorPoints, GLRenderer.presc, GLRenderer.presc, GLRenderer.presc);
        Modelado.scale(aDPoints, GLRenderer.presc, GLRenderer.presc, GLRenderer.presc);
        Modelado.scale(aIPoints, GLRenderer.presc, GLRenderer.presc, GLRenderer.presc);
        // GLES20's buffer calls need direct buffers, and native byte order makes the bytes match
        // the platform's float layout. Each buffer is rewound after put, because put leaves the
        // position at the end and the GL bindings read from the current position.
        ByteBuffer bb = ByteBuffer.allocateDirect(arrayPoints.length * 4);
        bb.order(ByteOrder.nativeOrder());
        pointsBuffer = bb.asFloatBuffer();
        // The rewind below casts to Buffer, so the call binds to Buffer.position(int) instead of
        // the FloatBuffer override with a covariant return type that newer Java versions declare.
        pointsBuffer.put(arrayPoints);
        ((Buffer) pointsBuffer).position(0);

        // Index buffers take 2 bytes per short. GL reads them as GL_UNSIGNED_SHORT, so an index
        // that Java stores as a negative short still addresses a vertex up to 65535.
        bb = ByteBuffer.allocateDirect(arrayOrder.length * 2);
        bb.order(ByteOrder.nativeOrder());
        orderBuffer = bb.asShortBuffer();
        orderBuffer.put(arrayOrder);
        ((Buffer) orderBuffer).position(0);

        bb = ByteBuffer.allocateDirect(arrayNormal.length * 4);
        bb.order(ByteOrder.nativeOrder());
        normalBuffer = bb.asFloatBuffer();
        normalBuffer.put(arrayNormal);
        ((Buffer) normalBuffer).position(0);

        bb = ByteBuffer.allocateDirect(arrayTexCoords.length * 4);
        bb.order(ByteOrder.nativeOrder());
        texCoordsBuffer = bb.asFloatBuffer();
        texCoordsBuffer.put(arrayTexCoords);
        ((Buffer) texCoordsBuffer).position(0);

        // Each wing also gets buffers of its own, used whenever the combined arrays can't be drawn
        // in one call.
        bb = ByteBuffer.allocateDirect(dPoints.length * 4);
        bb.order(ByteOrder.nativeOrder());
        alaDBuffer = bb.asFloatBuffer();
        alaDBuffer.put(dPoints);
        ((Buffer) alaDBuffer).position(0);

        bb = ByteBuffer.allocateDirect(dOrder.length * 2);
        bb.order(ByteOrder.nativeOrder());
        alaDOrderBuffer = bb.asShortBuffer();
        alaDOrderBuffer.put(dOrder);
        ((Buffer) alaDOrderBuffer).position(0);

        bb = ByteBuffer.allocateDirect(dNormals.length * 4);
        bb.order(ByteOrder.nativeOrder());
        alaDNormalBuffer = bb.asFloatBuffer();
        alaDNormalBuffer.put(dNormals);
        ((Buffer) alaDNormalBuffer).position(0);

        bb = ByteBuffer.allocateDirect(dTexCoords.length * 4);
        bb.order(ByteOrder.nativeOrder());
        alaDTexCoordsBuffer = bb.asFloatBuffer();
        alaDTexCoordsBuffer.put(dTexCoords);
        ((Buffer) alaDTexCoordsBuffer).position(0);

        bb = ByteBuffer.allocateDirect(iPoints.length * 4);
        bb.order(ByteOrder.nativeOrder());
        alaIBuffer = bb.asFloatBuffer();
        alaIBuffer.put(iPoints);
        ((Buffer) alaIBuffer).position(0);

        bb = ByteBuffer.allocateDirect(iOrder.length * 2);
        bb.order(ByteOrder.nativeOrder());
        alaIOrderBuffer = bb.asShortBuffer();
        alaIOrderBuffer.put(iOrder);
        ((Buffer) alaIOrderBuffer).position(0);

        bb = ByteBuffer.allocateDirect(iNormals.length * 4);
        bb.order(ByteOrder.nativeOrder());
        alaINormalBuffer = bb.asFloatBuffer();
        alaINormalBuffer.put(iNormals);
        ((Buffer) alaINormalBuffer).position(0);

        bb = ByteBuffer.allocateDirect(iTexCoords.length * 4);
        bb.order(ByteOrder.nativeOrder());
        alaITexCoordsBuffer = bb.asFloatBuffer();
        alaITexCoordsBuffer.put(iTexCoords);
        ((Buffer) alaITexCoordsBuffer).position(0);

        // Float and wheel buffers are both built; init uploads one of the two sets into vboBase,
        // depending on hidro.
        bb = ByteBuffer.allocateDirect(flotadorPoints.length * 4);
        bb.order(ByteOrder.nativeOrder());
        flotadorPointsBuffer = bb.asFloatBuffer();
        flotadorPointsBuffer.put(flotadorPoints);
        ((Buffer) flotadorPointsBuffer).position(0);

        bb = ByteBuffer.allocateDirect(flotadorOrder.length * 2);
        bb.order(ByteOrder.nativeOrder());
        flotadorOrderBuffer = bb.asShortBuffer();
        flotadorOrderBuffer.put(flotadorOrder);
        ((Buffer) flotadorOrderBuffer).position(0);

        bb = ByteBuffer.allocateDirect(flotadorNormal.length * 4);
        bb.order(ByteOrder.nativeOrder());
        flotadorNormalBuffer = bb.asFloatBuffer();
        flotadorNormalBuffer.put(flotadorNormal);
        ((Buffer) flotadorNormalBuffer).position(0);

        bb = ByteBuffer.allocateDirect(flotadorTexCoords.length * 4);
        bb.order(ByteOrder.nativeOrder());
        flotadorTexCoordsBuffer = bb.asFloatBuffer();
        flotadorTexCoordsBuffer.put(flotadorTexCoords);
        ((Buffer) flotadorTexCoordsBuffer).position(0);

        // Propeller positions and normals. No texture-coordinate buffer is built for either
        // propeller mesh.
        bb = ByteBuffer.allocateDirect(hPoints.length * 4);
        bb.order(ByteOrder.nativeOrder());
        helicePointsBuffer = bb.asFloatBuffer();
        helicePointsBuffer.put(hPoints);
        ((Buffer) helicePointsBuffer).position(0);

        bb = ByteBuffer.allocateDirect(hOrder.length * 2);
        bb.order(ByteOrder.nativeOrder());
        heliceOrderBuffer = bb.asShortBuffer();
        heliceOrderBuffer.put(hOrder);
        ((Buffer) heliceOrderBuffer).position(0);

        bb = ByteBuffer.allocateDirect(hNormal.length * 4);
        bb.order(ByteOrder.nativeOrder());
        heliceNormalBuffer = bb.asFloatBuffer();
        heliceNormalBuffer.put(hNormal);
        ((Buffer) heliceNormalBuffer).position(0);

        bb = ByteBuffer.allocateDirect(htPoints.length * 4);
        bb.order(ByteOrder.nativeOrder());
        heliceTPointsBuffer = bb.asFloatBuffer();
        heliceTPointsBuffer.put(htPoints);
        ((Buffer) heliceTPointsBuffer).position(0);

        bb = ByteBuffer.allocateDirect(htOrder.length * 2);
        bb.order(ByteOrder.nativeOrder());
        heliceTOrderBuffer = bb.asShortBuffer();
        heliceTOrderBuffer.put(htOrder);
        ((Buffer) heliceTOrderBuffer).position(0);

        bb = ByteBuffer.allocateDirect(htNormal.length * 4);
        bb.order(ByteOrder.nativeOrder());
        heliceTNormalBuffer = bb.asFloatBuffer();
        heliceTNormalBuffer.put(htNormal);
        ((Buffer) heliceTNormalBuffer).position(0);

        bb = ByteBuffer.allocateDirect(ruedasPoints.length * 4);
        bb.order(ByteOrder.nativeOrder());
        ruedasPointsBuffer = bb.asFloatBuffer();
        ruedasPointsBuffer.put(ruedasPoints);
        ((Buffer) ruedasPointsBuffer).position(0);

        bb = ByteBuffer.allocateDirect(ruedasOrder.length * 2);
        bb.order(ByteOrder.nativeOrder());
        ruedasOrderBuffer = bb.asShortBuffer();
        ruedasOrderBuffer.put(ruedasOrder);
        ((Buffer) ruedasOrderBuffer).position(0);

        bb = ByteBuffer.allocateDirect(ruedasNormal.length * 4);
        bb.order(ByteOrder.nativeOrder());
        ruedasNormalBuffer = bb.asFloatBuffer();
        ruedasNormalBuffer.put(ruedasNormal);
        ((Buffer) ruedasNormalBuffer).position(0);

        bb = ByteBuffer.allocateDirect(ruedasTexCoords.length * 4);
        bb.order(ByteOrder.nativeOrder());
        ruedasTexCoordsBuffer = bb.asFloatBuffer();
        ruedasTexCoordsBuffer.put(ruedasTexCoords);
        ((Buffer) ruedasTexCoordsBuffer).position(0);

        bb = ByteBuffer.allocateDirect(timonPoints.length * 4);
        bb.order(ByteOrder.nativeOrder());
        timonPointsBuffer = bb.asFloatBuffer();
        timonPointsBuffer.put(timonPoints);
        ((Buffer) timonPointsBuffer).position(0);

        bb = ByteBuffer.allocateDirect(timonOrder.length * 2);
        bb.order(ByteOrder.nativeOrder());
        timonOrderBuffer = bb.asShortBuffer();
        timonOrderBuffer.put(timonOrder);
        ((Buffer) timonOrderBuffer).position(0);

        bb = ByteBuffer.allocateDirect(timonNormal.length * 4);
        bb.order(ByteOrder.nativeOrder());
        timonNormalBuffer = bb.asFloatBuffer();
        timonNormalBuffer.put(timonNormal);
        ((Buffer) timonNormalBuffer).position(0);

        bb = ByteBuffer.allocateDirect(timonTexCoords.length * 4);
        bb.order(ByteOrder.nativeOrder());
        timonTexCoordsBuffer = bb.asFloatBuffer();
        timonTexCoordsBuffer.put(timonTexCoords);
        ((Buffer) timonTexCoordsBuffer).position(0);

        bb = ByteBuffer.allocateDirect(elevadorPoints.length * 4);
        bb.order(ByteOrder.nativeOrder());
        elevadorPointsBuffer = bb.asFloatBuffer();
        elevadorPointsBuffer.put(elevadorPoints);
        ((Buffer) elevadorPointsBuffer).position(0);

        bb = ByteBuffer.allocateDirect(elevadorOrder.length * 2);
        bb.order(ByteOrder.nativeOrder());
        elevadorOrderBuffer = bb.asShortBuffer();
        elevadorOrderBuffer.put(elevadorOrder);
        ((Buffer) elevadorOrderBuffer).position(0);

        bb = ByteBuffer.allocateDirect(elevadorNormal.length * 4);
        bb.order(ByteOrder.nativeOrder());
        elevadorNormalBuffer = bb.asFloatBuffer();
        elevadorNormalBuffer.put(elevadorNormal);
        ((Buffer) elevadorNormalBuffer).position(0);

        bb = ByteBuffer.allocateDirect(elevadorTexCoords.length * 4);
        bb.order(ByteOrder.nativeOrder());
        elevadorTexCoordsBuffer = bb.asFloatBuffer();
        elevadorTexCoordsBuffer.put(elevadorTexCoords);
        ((Buffer) elevadorTexCoordsBuffer).position(0);

        bb = ByteBuffer.allocateDirect(aDPoints.length * 4);
        bb.order(ByteOrder.nativeOrder());
        aleronDPointsBuffer = bb.asFloatBuffer();
        aleronDPointsBuffer.put(aDPoints);
        ((Buffer) aleronDPointsBuffer).position(0);

        bb = ByteBuffer.allocateDirect(aDTexCoords.length * 4);
        bb.order(ByteOrder.nativeOrder());
        aleronDTexCoordsBuffer = bb.asFloatBuffer();
        aleronDTexCoordsBuffer.put(aDTexCoords);
        ((Buffer) aleronDTexCoordsBuffer).position(0);

        bb = ByteBuffer.allocateDirect(aDNormal.length * 4);
        bb.order(ByteOrder.nativeOrder());
        aleronDNormalBuffer = bb.asFloatBuffer();
        aleronDNormalBuffer.put(aDNormal);
        ((Buffer) aleronDNormalBuffer).position(0);

        bb = ByteBuffer.allocateDirect(aDOrder.length * 2);
        bb.order(ByteOrder.nativeOrder());
        aleronDOrderBuffer = bb.asShortBuffer();
        aleronDOrderBuffer.put(aDOrder);
        ((Buffer) aleronDOrderBuffer).position(0);

        bb = ByteBuffer.allocateDirect(aIPoints.length * 4);
        bb.order(ByteOrder.nativeOrder());
        aleronIPointsBuffer = bb.asFloatBuffer();
        aleronIPointsBuffer.put(aIPoints);
        ((Buffer) aleronIPointsBuffer).position(0);

        bb = ByteBuffer.allocateDirect(aITexCoords.length * 4);
        bb.order(ByteOrder.nativeOrder());
        aleronITexCoordsBuffer = bb.asFloatBuffer();
        aleronITexCoordsBuffer.put(aITexCoords);
        ((Buffer) aleronITexCoordsBuffer).position(0);

        bb = ByteBuffer.allocateDirect(aINormal.length * 4);
        bb.order(ByteOrder.nativeOrder());
        aleronINormalBuffer = bb.asFloatBuffer();
        aleronINormalBuffer.put(aINormal);
        ((Buffer) aleronINormalBuffer).position(0);

        bb = ByteBuffer.allocateDirect(aIOrder.length * 2);
        bb.order(ByteOrder.nativeOrder());
        aleronIOrderBuffer = bb.asShortBuffer();
        aleronIOrderBuffer.put(aIOrder);
        ((Buffer) aleronIOrderBuffer).position(0);

        bb = ByteBuffer.allocateDirect(arrayPoints.length * 4);
        bb.order(ByteOrder.nativeOrder());
        points_rotoBuffer = bb.asFloatBuffer();
        points_rotoBuffer.put(rotoPoints);
        ((Buffer) points_rotoBuffer).position(0);

        bb = ByteBuffer.allocateDirect(rotoTexCoords.length * 4);
        bb.order(ByteOrder.nativeOrder());
        texCoords_rotoBuffer = bb.asFloatBuffer();
        texCoords_rotoBuffer.put(rotoTexCoords);
        ((Buffer) texCoords_rotoBuffer).position(0);

        bb = ByteBuffer.allocateDirect(arrayNormal.length * 4);
        bb.order(ByteOrder.nativeOrder());
        normal_rotoBuffer = bb.asFloatBuffer();
        normal_rotoBuffer.put(rotoNormal);
        ((Buffer) normal_rotoBuffer).position(0);

        bb = ByteBuffer.allocateDirect(rotoFPoints.length * 4);
        bb.order(ByteOrder.nativeOrder());
        flotadorPoints_rotoBuffer = bb.asFloatBuffer();
        flotadorPoints_rotoBuffer.put(rotoFPoints);
        ((Buffer) flotadorPoints_rotoBuffer).position(0);

        bb = ByteBuffer.allocateDirect(rotoFNormal.length * 4);
        bb.order(ByteOrder.nativeOrder());
        flotadorNormal_rotoBuffer = bb.asFloatBuffer();
        flotadorNormal_rotoBuffer.put(rotoFNormal);
        ((Buffer) flotadorNormal_rotoBuffer).position(0);

        // These are the collision volumes of the plane. All positions and radii are in model units
        // times presc, so they scale with the meshes. Every entry uses 0.83f and false. Pairs 7/8,
        // 9/10, 11/12, 13/14 and 15/16 mirror each other across x = 0.
        // bounds[4] sits at the origin and is the only entry built with null in the last argument;
        // it comes first, as the others take it.
        bounds[4] = new BoundingPlane(0, 0, 0, GLRenderer.presc * 0.9f, false, 0.83f, null);
        // Entries 0 and 1 sit at x ∓1.2 presc, 1.2 presc down and 0.5 presc along z, with radius
        // 0.25 presc. hidro() later re-sets 0 to 3 for wheels or floats.
        bounds[0] = new BoundingPlane(GLRenderer.presc * -1.2f, GLRenderer.presc * -1.2f, GLRenderer.presc * 0.5f,
                GLRenderer.presc * 0.25f, false, 0.83f, bounds[4]);
        bounds[1] = new BoundingPlane(GLRenderer.presc * 1.2f, GLRenderer.presc * -1.2f, GLRenderer.presc * 0.5f,
                GLRenderer.presc * 0.25f, false, 0.83f, bounds[4]);
        // bounds[2] lies on the centre line, 1.2 presc down and 1.55 presc toward negative z.
        bounds[2] = new BoundingPlane(GLRenderer.presc * 0f, GLRenderer.presc * -1.2f, GLRenderer.presc * -1.55f,
                GLRenderer.presc * 0.25f, false, 0.83f, bounds[4]);
        // Radius 0, so bounds[3] is a single point at (0, 0, -presc) until hidro() re-sets it;
        // with floats it gets radius 0.5 presc.
        bounds[3] = new BoundingPlane(GLRenderer.presc * 0f, GLRenderer.presc * 0f, GLRenderer.presc * -1.0f,
                GLRenderer.presc * 0f, false, 0.83f, bounds[4]);
        bounds[5] = new BoundingPlane(0, 0, GLRenderer.presc * -2.0f, GLRenderer.presc * 0.8f, false, 0.83f,
                bounds[4]);
        // The entry furthest along +z, 4.85 presc out and 0.75 presc up, with radius presc.
        bounds[6] = new BoundingPlane(0, GLRenderer.presc * 0.75f, GLRenderer.presc * 4.85f, GLRenderer.presc * 1.0f,
                false, 0.83f, bounds[4]);
        bounds[7] = new BoundingPlane(GLRenderer.presc * -5.4f, GLRenderer.presc * 0.8f, GLRenderer.presc * -0.5f,
                GLRenderer.presc * 0.1f, false, 0.83f, bounds[4]);
        bounds[8] = new BoundingPlane(GLRenderer.presc * 5.4f, GLRenderer.presc * 0.8f, GLRenderer.presc * -0.5f,
                GLRenderer.presc * 0.1f, false, 0.83f, bounds[4]);
        bounds[9] = new BoundingPlane(GLRenderer.presc * -3.0f, GLRenderer.presc * 0.8f, GLRenderer.presc * -0.68f,
                GLRenderer.presc * 0.15f, false, 0.83f, bounds[4]);
        bounds[10] = new BoundingPlane(GLRenderer.presc * 3.0f, GLRenderer.presc * 0.8f, GLRenderer.presc * -0.68f,
                GLRenderer.presc * 0.15f, false, 0.83f, bounds[4]);
        // Pairs 11/12 through 15/16 are walked by colision and collides only when boundsLength is
        // 19, which reset sets for paisaje 4.
        bounds[11] = new BoundingPlane(GLRenderer.presc * -1.5f, GLRenderer.presc * 0.3f, GLRenderer.presc * -0.1f,
                GLRenderer.presc * 0.75f, false, 0.83f, bounds[4]);
        bounds[12] = new BoundingPlane(GLRenderer.presc * 1.5f, GLRenderer.presc * 0.3f, GLRenderer.presc * -0.1f,
                GLRenderer.presc * 0.75f, false, 0.83f, bounds[4]);
        bounds[13] = new BoundingPlane(GLRenderer.presc * -3.35f, GLRenderer.presc * 0.5f, GLRenderer.presc * -0.2f,
                GLRenderer.presc * 0.5f, false, 0.83f, bounds[4]);
        bounds[14] = new BoundingPlane(GLRenderer.presc * 3.35f, GLRenderer.presc * 0.5f, GLRenderer.presc * -0.2f,
                GLRenderer.presc * 0.5f, false, 0.83f, bounds[4]);
        bounds[15] = new BoundingPlane(GLRenderer.presc * -4.25f, GLRenderer.presc * 0.5f, GLRenderer.presc * -0.2f,
                GLRenderer.presc * 0.5f, false, 0.83f, bounds[4]);
        bounds[16] = new BoundingPlane(GLRenderer.presc * 4.25f, GLRenderer.presc * 0.5f, GLRenderer.presc * -0.2f,
                GLRenderer.presc * 0.5f, false, 0.83f, bounds[4]);
        // Entries 17 and 18 lie on the centre line at z 1.5 and 3.25 presc. getColisionDistance
        // tests 17 along with the body and entry 5.
        bounds[17] = new BoundingPlane(0, 0, GLRenderer.presc * 1.5f, GLRenderer.presc * 0.9f, false, 0.83f,
                bounds[4]);
        bounds[18] = new BoundingPlane(0, 0, GLRenderer.presc * 3.25f, GLRenderer.presc * 0.9f, false, 0.83f,
                bounds[4]);
    }

    ///Cubo (Miniatura)
    static {
        viewProjHS = new float[16];
        viewProjTmS = new float[16];
        viewProjES = new float[16];
        viewProjADS = new float[16];
        viewProjAIS = new float[16];
        COLOR_NORMAL = new float[]{1f, 0.85f, 0.2f, 1};
        COLOR_QUEMADO = new float[]{0.25f, 0.25f, 0.25f, 0};
        COLOR_NORMAL_S = new float[]{1, 0, 0};
        COLOR_QUEMADO_S = new float[]{0.15f, 0, 0};
        COLOR_S = new float[3];
        COLOR = new float[4];
        // One-element arrays that receive GL names from the glGen calls in initCubeMap.
        fbo = new int[1];
        texture = new int[1];
        renderBuffer = new int[1];
        projectionCubeMap = new float[16];
        projectionGiroCubeMap = new float[16];
        // A 90-degree field of view with aspect 1 gives each face exactly a quarter turn, so the
        // six faces cover every direction without gaps or overlap.
        Matrix.perspectiveM(projectionCubeMap, 0, 90f, 1, 0.05f, 4000f);
        Matrix.perspectiveM(projectionGiroCubeMap, 0, 90f, 1, 1f, 16000f);
        viewProjCubeMap = new float[16];
        viewGiroProjCubeMap = new float[16];
        irot = new float[16];
        yCubeMap = 0f;
    }

	/**
	 * Uploads every part mesh into GL buffer objects, then compiles and links program from vertex
	 * and fragment sources chosen by GLRenderer.paisaje (and, for paisaje 4, by Ciudad.nieve), and
	 * stores its handles. Needs a current GL context. hidro, the scenery, atardecerPlaya and
	 * reflexion must be set first, because each is built into what is uploaded or compiled.
	 */
	public static void init() {

		// CUERPO
		
		GLES20.glGenBuffers(6, vbo, 0);
		// Intact and deformed body attributes are both uploaded, so draw can switch between them
		// by slot without uploading again.
		GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, vbo[POINTS]);
		GLES20.glBufferData(GLES20.GL_ARRAY_BUFFER, 4 * pointsBuffer.capacity(), pointsBuffer, GLES20.GL_STATIC_DRAW);
		GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, vbo[NORMAL]);
		GLES20.glBufferData(GLES20.GL_ARRAY_BUFFER, 4 * normalBuffer.capacity(), normalBuffer, GLES20.GL_STATIC_DRAW);
		GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, vbo[TEX_COORDS]);
		GLES20.glBufferData(GLES20.GL_ARRAY_BUFFER, 4 * texCoordsBuffer.capacity(), texCoordsBuffer, GLES20.GL_STATIC_DRAW);

		GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, vbo[POINTS_ROTO]);
		GLES20.glBufferData(GLES20.GL_ARRAY_BUFFER, 4 * points_rotoBuffer.capacity(), points_rotoBuffer, GLES20.GL_STATIC_DRAW);
		GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, vbo[NORMAL_ROTO]);
		GLES20.glBufferData(GLES20.GL_ARRAY_BUFFER, 4 * normal_rotoBuffer.capacity(), normal_rotoBuffer, GLES20.GL_STATIC_DRAW);
		GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, vbo[TEX_COORDS_ROTO]);
		GLES20.glBufferData(GLES20.GL_ARRAY_BUFFER, 4 * texCoords_rotoBuffer.capacity(), texCoords_rotoBuffer, GLES20.GL_STATIC_DRAW);

		// A single index buffer serves the intact and the deformed body alike.
		GLES20.glGenBuffers(1, ibo, 0);
		GLES20.glBindBuffer(GLES20.GL_ELEMENT_ARRAY_BUFFER, ibo[0]);
		GLES20.glBufferData(GLES20.GL_ELEMENT_ARRAY_BUFFER, 2 * orderBuffer.capacity(), orderBuffer, GLES20.GL_STATIC_DRAW);
		
		// ALAS
		
		GLES20.glGenBuffers(3, vboAD, 0);
		// Each wing gets its own three attribute buffers and its own index buffer, for drawing
		// apart from the body.
		GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, vboAD[POINTS]);
		GLES20.glBufferData(GLES20.GL_ARRAY_BUFFER, 4 * alaDBuffer.capacity(), alaDBuffer, GLES20.GL_STATIC_DRAW);
		GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, vboAD[NORMAL]);
		GLES20.glBufferData(GLES20.GL_ARRAY_BUFFER, 4 * alaDNormalBuffer.capacity(), alaDNormalBuffer, GLES20.GL_STATIC_DRAW);
		GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, vboAD[TEX_COORDS]);
		GLES20.glBufferData(GLES20.GL_ARRAY_BUFFER, 4 * alaDTexCoordsBuffer.capacity(), alaDTexCoordsBuffer, GLES20.GL_STATIC_DRAW);
		GLES20.glGenBuffers(1, iboAD, 0);
		GLES20.glBindBuffer(GLES20.GL_ELEMENT_ARRAY_BUFFER, iboAD[0]);
		GLES20.glBufferData(GLES20.GL_ELEMENT_ARRAY_BUFFER, 2 * alaDOrderBuffer.capacity(), alaDOrderBuffer, GLES20.GL_STATIC_DRAW);

		GLES20.glGenBuffers(3, vboAI, 0);
		GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, vboAI[POINTS]);
		GLES20.glBufferData(GLES20.GL_ARRAY_BUFFER, 4 * alaIBuffer.capacity(), alaIBuffer, GLES20.GL_STATIC_DRAW);
		GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, vboAI[NORMAL]);
		GLES20.glBufferData(GLES20.GL_ARRAY_BUFFER, 4 * alaINormalBuffer.capacity(), alaINormalBuffer, GLES20.GL_STATIC_DRAW);
		GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, vboAI[TEX_COORDS]);
		GLES20.glBufferData(GLES20.GL_ARRAY_BUFFER, 4 * alaITexCoordsBuffer.capacity(), alaITexCoordsBuffer, GLES20.GL_STATIC_DRAW);
		GLES20.glGenBuffers(1, iboAI, 0);
		GLES20.glBindBuffer(GLES20.GL_ELEMENT_ARRAY_BUFFER, iboAI[0]);
		GLES20.glBufferData(GLES20.GL_ELEMENT_ARRAY_BUFFER, 2 * alaIOrderBuffer.capacity(), alaIOrderBuffer, GLES20.GL_STATIC_DRAW);

		// RUEDAS-FLOTADORES
		
		if (!hidro) {
			// hidro is read here once, so wheels or floats are fixed into vboBase when init runs,
			// and orderBaseLength records the matching index count for the draw calls.
			orderBaseLength = ruedasOrderLength;
			GLES20.glGenBuffers(3, vboBase, 0);
			GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, vboBase[POINTS]);
			GLES20.glBufferData(GLES20.GL_ARRAY_BUFFER, 4 * ruedasPointsBuffer.capacity(), ruedasPointsBuffer, GLES20.GL_STATIC_DRAW);
			GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, vboBase[NORMAL]);
			GLES20.glBufferData(GLES20.GL_ARRAY_BUFFER, 4 * ruedasNormalBuffer.capacity(), ruedasNormalBuffer, GLES20.GL_STATIC_DRAW);
			GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, vboBase[TEX_COORDS]);
			GLES20.glBufferData(GLES20.GL_ARRAY_BUFFER, 4 * ruedasTexCoordsBuffer.capacity(), ruedasTexCoordsBuffer, GLES20.GL_STATIC_DRAW);

			GLES20.glGenBuffers(1, iboBase, 0);
			GLES20.glBindBuffer(GLES20.GL_ELEMENT_ARRAY_BUFFER, iboBase[0]);
			GLES20.glBufferData(GLES20.GL_ELEMENT_ARRAY_BUFFER, 2 * ruedasOrderBuffer.capacity(), ruedasOrderBuffer, GLES20.GL_STATIC_DRAW);
		} else {
			orderBaseLength = flotadorOrderLength;
			GLES20.glGenBuffers(3, vboBase, 0);
			GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, vboBase[POINTS]);
			GLES20.glBufferData(GLES20.GL_ARRAY_BUFFER, 4 * flotadorPointsBuffer.capacity(), flotadorPointsBuffer, GLES20.GL_STATIC_DRAW);
			GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, vboBase[NORMAL]);
			GLES20.glBufferData(GLES20.GL_ARRAY_BUFFER, 4 * flotadorNormalBuffer.capacity(), flotadorNormalBuffer, GLES20.GL_STATIC_DRAW);
			GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, vboBase[TEX_COORDS]);
			GLES20.glBufferData(GLES20.GL_ARRAY_BUFFER, 4 * flotadorTexCoordsBuffer.capacity(), flotadorTexCoordsBuffer, GLES20.GL_STATIC_DRAW);

			GLES20.glGenBuffers(1, iboBase, 0);
			GLES20.glBindBuffer(GLES20.GL_ELEMENT_ARRAY_BUFFER, iboBase[0]);
			GLES20.glBufferData(GLES20.GL_ELEMENT_ARRAY_BUFFER, 2 * flotadorOrderBuffer.capacity(), flotadorOrderBuffer, GLES20.GL_STATIC_DRAW);
		}
		
		//TIMON
		
		GLES20.glGenBuffers(3, vboTm, 0);
		// Rudder buffers; its indices go to ibo4.
		GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, vboTm[POINTS]);
		GLES20.glBufferData(GLES20.GL_ARRAY_BUFFER, 4 * timonPointsBuffer.capacity(), timonPointsBuffer, GLES20.GL_STATIC_DRAW);
		GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, vboTm[NORMAL]);
		GLES20.glBufferData(GLES20.GL_ARRAY_BUFFER, 4 * timonNormalBuffer.capacity(), timonNormalBuffer, GLES20.GL_STATIC_DRAW);
		GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, vboTm[TEX_COORDS]);
		GLES20.glBufferData(GLES20.GL_ARRAY_BUFFER, 4 * timonTexCoordsBuffer.capacity(), timonTexCoordsBuffer, GLES20.GL_STATIC_DRAW);
		GLES20.glGenBuffers(1, ibo4, 0);
		GLES20.glBindBuffer(GLES20.GL_ELEMENT_ARRAY_BUFFER, ibo4[0]);
		GLES20.glBufferData(GLES20.GL_ELEMENT_ARRAY_BUFFER, 2 * timonOrderBuffer.capacity(), timonOrderBuffer, GLES20.GL_STATIC_DRAW);
		
		//ELEVADOR
		
		GLES20.glGenBuffers(3, vboE, 0);
		// Elevator buffers; its indices go to ibo5.
		GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, vboE[POINTS]);
		GLES20.glBufferData(GLES20.GL_ARRAY_BUFFER, 4 * elevadorPointsBuffer.capacity(), elevadorPointsBuffer, GLES20.GL_STATIC_DRAW);
		GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, vboE[NORMAL]);
		GLES20.glBufferData(GLES20.GL_ARRAY_BUFFER, 4 * elevadorNormalBuffer.capacity(), elevadorNormalBuffer, GLES20.GL_STATIC_DRAW);
		GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, vboE[TEX_COORDS]);
		GLES20.glBufferData(GLES20.GL_ARRAY_BUFFER, 4 * elevadorTexCoordsBuffer.capacity(), elevadorTexCoordsBuffer, GLES20.GL_STATIC_DRAW);
		GLES20.glGenBuffers(1, ibo5, 0);
		GLES20.glBindBuffer(GLES20.GL_ELEMENT_ARRAY_BUFFER, ibo5[0]);
		GLES20.glBufferData(GLES20.GL_ELEMENT_ARRAY_BUFFER, 2 * elevadorOrderBuffer.capacity(), elevadorOrderBuffer, GLES20.GL_STATIC_DRAW);
		
		//ALERONES
		
		GLES20.glGenBuffers(3, vboAlD, 0);
		// Right aileron into vboAlD and iboAlD, left aileron into vboAlI and iboAlI.
		GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, vboAlD[POINTS]);
		GLES20.glBufferData(GLES20.GL_ARRAY_BUFFER, 4 * aleronDPointsBuffer.capacity(), aleronDPointsBuffer, GLES20.GL_STATIC_DRAW);
		GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, vboAlD[NORMAL]);
		GLES20.glBufferData(GLES20.GL_ARRAY_BUFFER, 4 * aleronDNormalBuffer.capacity(), aleronDNormalBuffer, GLES20.GL_STATIC_DRAW);
		GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, vboAlD[TEX_COORDS]);
		GLES20.glBufferData(GLES20.GL_ARRAY_BUFFER, 4 * aleronDTexCoordsBuffer.capacity(), aleronDTexCoordsBuffer, GLES20.GL_STATIC_DRAW);
		GLES20.glGenBuffers(1, iboAlD, 0);
		GLES20.glBindBuffer(GLES20.GL_ELEMENT_ARRAY_BUFFER, iboAlD[0]);
		GLES20.glBufferData(GLES20.GL_ELEMENT_ARRAY_BUFFER, 2 * aleronDOrderBuffer.capacity(), aleronDOrderBuffer, GLES20.GL_STATIC_DRAW);
		
		GLES20.glGenBuffers(3, vboAlI, 0);
		GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, vboAlI[POINTS]);
		GLES20.glBufferData(GLES20.GL_ARRAY_BUFFER, 4 * aleronIPointsBuffer.capacity(), aleronIPointsBuffer, GLES20.GL_STATIC_DRAW);
		GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, vboAlI[NORMAL]);
		GLES20.glBufferData(GLES20.GL_ARRAY_BUFFER, 4 * aleronINormalBuffer.capacity(), aleronINormalBuffer, GLES20.GL_STATIC_DRAW);
		GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, vboAlI[TEX_COORDS]);
		GLES20.glBufferData(GLES20.GL_ARRAY_BUFFER, 4 * aleronITexCoordsBuffer.capacity(), aleronITexCoordsBuffer, GLES20.GL_STATIC_DRAW);
		GLES20.glGenBuffers(1, iboAlI, 0);
		GLES20.glBindBuffer(GLES20.GL_ELEMENT_ARRAY_BUFFER, iboAlI[0]);
		GLES20.glBufferData(GLES20.GL_ELEMENT_ARRAY_BUFFER, 2 * aleronIOrderBuffer.capacity(), aleronIOrderBuffer, GLES20.GL_STATIC_DRAW);
		
		// Création des shaders
	    final String vertexShader;
	    
		// glCreateShader returns 0 on failure. The code logs that and carries on.
		int vertexID = GLES20.glCreateShader(GLES20.GL_VERTEX_SHADER);
		if (vertexID == 0) { 
			Log.e("AVION","Creating vertexShader");
		}

		// paisaje 1, or 4 with Ciudad.nieve, gets the snow vertex stage, which has no shadow
		// coordinates. v_texCoordNieve is pos.xz times 0.125, so pos (16, 8) maps to (2, 1) and
		// the snow texture repeats every 8 model units. It uses pos before the view matrix, so the
		// pattern moves with the plane. ny is the normal's y times ladoNieve.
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
			// City without snow: shadowCoord is a vec3 carrying x, y and the depth for the
			// nine-tap test, and no terrain-shadow coordinates are produced.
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
			// The beach source is assembled in pieces. Wave coordinates slide by 0.015*0.5*time in
			// v, so time 100 shifts them by 0.75. Height coordinates use 1/4096 of scene xz around
			// 0.5.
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
				 
				// The evening beach adds the v_texCoordMS varying here and its assignment below.
				// The fragment source checks the same flag, because GLSL ES requires every varying
				// the fragment stage reads to be declared in the vertex stage.
				if (MainActivity.atardecerPlaya) {
					movOla += "varying vec2 v_texCoordMS;";
				}
				 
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
			// Only movOla, built with or without the evening pieces, becomes the vertex source for
			// paisaje 5.
			vertexShader = movOla;
		} else {
			// Default for paisaje 0, 2 and 3: a 2D shadowCoord with a separate shadowDist, and
			// terrain-shadow coordinates offset by two 1/4096 texels.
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

		
		GLES20.glShaderSource(vertexID, vertexShader); 
		GLES20.glCompileShader(vertexID);
		// comp is reused below for the fragment compile status and the link status.
		int[] comp = new int[1];
	    GLES20.glGetShaderiv(vertexID, GLES20.GL_COMPILE_STATUS, comp, 0);
	    // A failed vertex compile ends the process through System.exit(-1); the fragment and link
	    // checks later only log.
	    if ( comp[0] == 0 ) { 
	      Log.e("AVION","Compiling vertexShader"); 
	      System.exit( -1 ); 
	    }

	    // Stays null for a paisaje outside 0 to 5, in which case the replace calls on it below
	    // throw NullPointerException.
	    String fragmentShader = null;
	    
	    int fragmentID = GLES20.glCreateShader(GLES20.GL_FRAGMENT_SHADER);
		if (fragmentID == 0) { 
			Log.e("AVION","Creating fragmentShader"); 
		}

		
		// Snow fragment stage for paisaje 1 and the snowy city. The snow colour is
		// texNieve.g*1.25/1.125, about 1.11 times the texel, so g 0.9 gives white 1.0 before
		// lighting. The mask stays zero unless ny*tNieve*(2.5*g - 1.5) passes 0.46; g 0.8 with
		// ny*tNieve 1 sits at 0.5. No shadow samplers are declared, matching the snow vertex
		// stage.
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
			// Paisaje 0 fragment stage. With agua (1, 0.5), a fragment at y 20 gives vy2 2 and
			// alpha 1, one at y 18.6 gets alpha 0.3, and one below 18 is discarded. For the
			// terrain shadow, a mapaSombras texel summing to 0.3 gives sombraTex 29.5. A fragment
			// at y 28 is then fully shaded, at 29.5 half shaded and at 31 not shaded.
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
			// Paisaje 2 fragment stage, with no cube map and no markers to replace, so
			// GLRenderer.reflexion changes nothing here. The shadow map's red channel, when 1,
			// overrides its depth test. The depth margin is 0.005, half the 0.01 used by the
			// four-tap shaders.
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
			// Paisaje 3 fragment stage: four-tap shadow averaging, with the (1, 0.8, 0.6) tint
			// applied to the lit colour before the reflection mix, so reflections and specular
			// stay untinted.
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
			// Paisaje 4 fragment stage: a nine-tap shadow filter with pixS 2/512, four times the
			// 0.5/512 spread of the four-tap shaders, and no terrain shadow texture. Specular is
			// multiplied by cristalRoto and sombra only in the final line.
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
			// Paisaje 5 fragment stage built from optional pieces. With atardecerPlaya it adds the
			// mapaSombras sampler, rep, the terrain-shadow min and the (1, 0.8, 0.6) tint after
			// diffuse; these need v_texCoordMS from the matching vertex stage. Wave cut: with
			// aguaY 0, at v_pos.z 100 and heights (0.02, 0.5), hOla is 18 ± 0.83. With agua.x 1,
			// fragments below hOla + 0.02 are discarded.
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
		// The source passed just above has its markers replaced. With reflexion on, REFLEXXION
		// reads the cube map at its base level; with it off, the lookup has a level bias of 4 -
		// 4*tex.r (tex.r 0.25 gives bias 3) and FRESSNEL is scaled by 0.75. As a FRESSNEL example,
		// fresnel 0.2, tex.r 0.5 and lum 0 give mix(0.2, 1, 0.2) = 0.36 before cristalRoto.
		// Sources without markers pass unchanged.
		GLES20.glCompileShader(fragmentID);
		GLES20.glGetShaderiv(fragmentID, GLES20.GL_COMPILE_STATUS, comp, 0);
	    if( comp[0] == 0 ) { 
	    	Log.e("AVION","Compiling fragmentShader"); 
	    }		
	
	    // glCreateProgram returns 0 on failure, which is only logged.
	    program = GLES20.glCreateProgram();
		if (program == 0) {
			Log.e("AVION","Creating program");
		}

		GLES20.glAttachShader(program, vertexID);
		GLES20.glAttachShader(program, fragmentID);
		// Linking goes ahead whatever the fragment compile status was; any failure shows only as a
		// log line.
		GLES20.glLinkProgram(program);
		GLES20.glGetProgramiv(program, GLES20.GL_LINK_STATUS, comp, 0);
	    if( comp[0] == 0 ) {
	    	Log.e("AVION","Compiling program");
	    }
		

		// glGetUniformLocation returns -1 for a name the linked program lacks or has optimised
		// away, and glUniform calls on -1 are ignored. Setting a uniform that a scenery's shader
		// doesn't declare therefore has no effect.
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
		
		// Only the uniforms each scenery's sources declare are looked up. Handles for the other
		// sceneries keep whatever value they already held.
		if (GLRenderer.paisaje == 0) {
			viewProjBiasHandle = GLES20.glGetUniformLocation(program, "viewProjBias");
			aguaHandle = GLES20.glGetUniformLocation(program, "agua");
			mapaSombrasHandle = GLES20.glGetUniformLocation(program, "mapaSombras");
			shadowMapHandle = GLES20.glGetUniformLocation(program, "shadowMap");
			textureRxHandle = GLES20.glGetUniformLocation(program, "textureRx");
		} else if (GLRenderer.paisaje == 1 || ((GLRenderer.paisaje == 4)&&(Ciudad.nieve))) {
			// Snow-only handles: the snow texture sampler, the side factor and the two snow
			// uniforms.
			textureNieveHandle = GLES20.glGetUniformLocation(program, "textureNieve");
			ladoNieveHandle = GLES20.glGetUniformLocation(program, "ladoNieve");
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
			// Beach handles for water, waves, heights, time and aguaY, plus the terrain shadow and
			// rep only for the evening variant, matching what the source declared.
			viewProjBiasHandle = GLES20.glGetUniformLocation(program, "viewProjBias");
			aguaHandle = GLES20.glGetUniformLocation(program, "agua");
			shadowMapHandle = GLES20.glGetUniformLocation(program, "shadowMap");
			olasHandle = GLES20.glGetUniformLocation(program, "olas");
			alturasHandle = GLES20.glGetUniformLocation(program, "alturas");
			timeHandle = GLES20.glGetUniformLocation(program, "time");
			aguaYHandle = GLES20.glGetUniformLocation(program, "aguaY");
			if (MainActivity.atardecerPlaya) {
				mapaSombrasHandle = GLES20.glGetUniformLocation(program, "mapaSombras");
				repHandle = GLES20.glGetUniformLocation(program, "rep");
			}
		}
	}

    // Uploads the propeller buffers, builds the third shader program for the
    // current scenery and looks up its uniform and attribute handles.
    public static void init3() {

        // vbo2 slots: 0 and 1 hold positions and normals of the propeller mesh, 2 and 3 those of
        // the second mesh, helice_t.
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


        // ibo2[0] indexes helice and ibo2[1] indexes helice_t, matching heliceOrderLength and
        // heliceTOrderLength in the draw calls.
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


        int vertexShader = GLES20.glCreateShader(GLES20.GL_VERTEX_SHADER);
        if (vertexShader == 0) {
            Log.e("AVION3", "Creating vertexShader");
        }
        // Snow propeller vertex stage: scene-space position and rotated normal only.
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
            // City propeller vertex stage, with the same outputs as the snow one.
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
            // Beach: wave and height coordinates come from scene xz. v_texCoordMS appears only in
            // the evening variant, matching the fragment sources below.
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
            // Other sceneries: terrain-shadow coordinates offset by four 1/4096 texels.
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
        // Unlike in init, a failed vertex compile here is only logged.
        GLES20.glCompileShader(vertexShader);
        int[] status = new int[1];
        GLES20.glGetShaderiv(vertexShader, GLES20.GL_COMPILE_STATUS, status, 0);
        if (status[0] == 0) {
            Log.e("AVION3", "Compiling vertexShader");
        }

        int fragmentShader = GLES20.glCreateShader(GLES20.GL_FRAGMENT_SHADER);
        if (fragmentShader == 0) {
            Log.e("AVION3", "Creating fragmentShader");
        }

        // Stays null for a paisaje outside 0 to 5, in which case the replace calls below throw
        // NullPointerException.
        String frag = null;
        // Propeller stage for paisaje 0: the height-18 water cut, alpha mixed toward 1 by agua.z,
        // the terrain shadow and a cube-map reflection. With agua (1, 0.5, 0), a fragment at y 19
        // gets alpha 0.5 times color.a; with agua.z 1 it gets color.a.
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
            // Snow propeller stage: 0.6 to 0.9 lighting and the reflection mix, with no specular
            // and no water cut.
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
            // Paisaje 2 propeller stage: terrain shadow and specular only. It has no markers, so
            // the replacements below leave it unchanged.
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
            // Paisaje 3 propeller stage: terrain shadow, reflection, and the warm tint on the lit
            // colour.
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
            // City propeller stage with no shadows; diffuse enters the 0.6 scale unclamped.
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
            // Beach propeller stage without the evening option: the wave cut with a 0.01 margin
            // and agua.z forcing opacity, with no reflection.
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
                // Evening beach propeller stage. It adds the rep-scaled terrain shadow, which
                // lowers diffuse through min and scales specular, and the warm tint.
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
        // Here FRESSNEL leaves out tex.r and cristalRoto, which this program doesn't have. fresnel
        // 0.3 with lum 0 becomes mix(0.3, 1, 0.1) = 0.37, or 0.2775 with reflexion off. With
        // reflexion off, the cube map is also read at a level bias of 4.
        if (GLRenderer.reflexion) {
            frag = frag.replace("REFLEXXION", "textureCube(textureRx,cieloReflect).rgb");
            frag = frag.replace("FRESSNEL", "fresnel=mix( mix(fresnel,1.0,0.1) ,1.0,lum)");
        } else {
            frag = frag.replace("REFLEXXION", "textureCube(textureRx,cieloReflect,4.0).rgb");
            frag = frag.replace("FRESSNEL", "fresnel=0.75*mix( mix(fresnel,1.0,0.1) ,1.0,lum)");
        }

        GLES20.glShaderSource(fragmentShader, frag);
        GLES20.glCompileShader(fragmentShader);
        GLES20.glGetShaderiv(fragmentShader, GLES20.GL_COMPILE_STATUS, status, 0);
        if (status[0] == 0) {
            Log.e("AVION3", "Compiling fragmentShader");
        }


        // Program for the propeller; 0 if creation failed, which is only logged.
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
        // Handles common to every scenery; names the program lacks come back as -1.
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
        // Scenery-specific handles, mirroring the uniforms each fragment source declares.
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
            if (MainActivity.atardecerPlaya) {
                mapaSombrasHandle3 = GLES20.glGetUniformLocation(program3, "mapaSombras");
                repHandle3 = GLES20.glGetUniformLocation(program3, "rep");
            }
        }


    }

    /**
     * Re-sets the body volume and entries 0 to 3 for the current landing gear. With hidro false, 0
     * to 3 get the wheel offsets the static block used, with last factor 0.5. With hidro true,
     * they become four volumes of radius 0.5 presc at x ±1.15 presc, 1.65 presc down, at z -1.7
     * and 0.8 presc, flagged true.
     */
    public static void hidro(){
        // f is 0.5 in snow sceneries (paisaje 1, or 4 with Ciudad.nieve) and 0.83 elsewhere. Only
        // the float branch uses it; the wheel branch passes 0.5 and the body 0.83.
        float f = 0.83f;
        if(GLRenderer.paisaje==1 || (GLRenderer.paisaje==4 && Ciudad.nieve)) f = 0.5f;
        bounds[4].set(0f, 0f, 0f, 0.9f*GLRenderer.presc, false, 0.83f, null); //cuerpo
        if(!hidro){
            bounds[0].set(-1.2f*GLRenderer.presc, -1.2f*GLRenderer.presc, 0.5f *GLRenderer.presc, 0.25f*GLRenderer.presc, false, .5f, bounds[4]); //cola izq
            bounds[1].set( 1.2f*GLRenderer.presc, -1.2f*GLRenderer.presc, 0.5f *GLRenderer.presc, 0.25f*GLRenderer.presc, false, .5f, bounds[4]); //cola der
            bounds[2].set( 0f*GLRenderer.presc,   -1.2f*GLRenderer.presc, -1.55f*GLRenderer.presc, 0.25f*GLRenderer.presc, false, .5f, bounds[4]);
            bounds[3].set( 0f*GLRenderer.presc,   0f*GLRenderer.presc, -1f*GLRenderer.presc, 0f*GLRenderer.presc, false, .5f, bounds[4]); //ala abajo
        }else{
            bounds[0].set(-1.15f*GLRenderer.presc, -1.65f*GLRenderer.presc, -1.7f *GLRenderer.presc, 0.5f*GLRenderer.presc, true, f, bounds[4]); //cola izq
            bounds[1].set( 1.15f*GLRenderer.presc, -1.65f*GLRenderer.presc, -1.7f *GLRenderer.presc, 0.5f*GLRenderer.presc, true, f, bounds[4]); //cola der
            bounds[2].set(-1.15f*GLRenderer.presc, -1.65f*GLRenderer.presc, .8f*GLRenderer.presc, 0.5f*GLRenderer.presc, true, f, bounds[4]);  //ala izq
            bounds[3].set( 1.15f*GLRenderer.presc, -1.65f*GLRenderer.presc, .8f*GLRenderer.presc, 0.5f*GLRenderer.presc, true, f, bounds[4]);  //ala der
        }
    }

    /**
     * Per-frame control step. Rudder and elevator ease toward their targets; then, unless
     * MainActivity.facil is set, stick input becomes pitch and yaw steps and a roll target. Each
     * filtro call is passed the target, the current value and a rate.
     */
    public static void girar(){
        // These run before the facil return, so the control surfaces keep easing even when the
        // angle updates are skipped.
        timonGiro = MainActivity.filtro(timonGiroMax, timonGiro, 10);
        elevadorGiro = MainActivity.filtro(elevadorGiroMax, elevadorGiro, 10);
        if(MainActivity.facil) return;

        // Yaw is scaled by cos(AngleX). At AngleX π/3 it turns at half rate, at π/2 it stops, and
        // past that it reverses.
        float ca = (float)Math.cos(AngleX);

        // Pitch step target 5*Y2*vGiroX. The rate is 0.1 times the gap, capped at 0.1, so a gap of
        // 0.4 gives 0.04 and any gap of 1 or more gives 0.1.
        float m = 5*Mando.Y2*MainActivity.vGiroX;
        vAngleX = MainActivity.filtro(m, vAngleX, Math.min(0.1f*Math.abs(m-vAngleX),0.1f));
        // Wraps pitch into [-90, 270] by one turn: 275 becomes -85, and -95 becomes 265.
        angleX+=vAngleX;
        if(angleX<-90) angleX+=360;
        if(angleX>270) angleX-=360;

        // Yaw step target, eased with the same capped rate as pitch.
        m = (5*Mando.X2*MainActivity.vGiroY);
        vAngleY = MainActivity.filtro(m, vAngleY, Math.min(0.1f*Math.abs(m-vAngleY),0.1f));
        // Yaw advances by the step times ca and is wrapped into [-180, 180] by one turn, so 185
        // becomes -175.
        angleY+=vAngleY*ca;
        if(angleY>180) angleY-=360;
        else if(angleY<-180) angleY+=360;

        // Roll target 850*X2*vGiroZ. The rate grows with the gap, 0.0125 per degree up to 0.75: a
        // gap of 20 gives 0.25, and 60 or more gives 0.75. It is then multiplied by 1 + vGiroZ.
        m = 850*Mando.X2*MainActivity.vGiroZ;
        float f = Math.min(0.0125f*Math.abs(m-angleZ), 0.75f);
        angleZ = MainActivity.filtro(m, angleZ, f*(1+MainActivity.vGiroZ));
    }

    /**
     * Places each active part volume: back to its own offset, roll, pitch, yaw, then moved to the
     * sphere's centre. Run it after the angles and the sphere's position change and before
     * collides reads bounds.
     */
    public static void colision(){
        if(!hidro){
            bounds[0].resetPos(); bounds[0].rotZ(-MainActivity.va2*AngleZ+AngleZ2); bounds[0].rotX(-AngleX); bounds[0].rotY(AngleY);bounds[0].translate(colision.x, colision.y, colision.z);
            bounds[1].resetPos(); bounds[1].rotZ(-MainActivity.va2*AngleZ+AngleZ2); bounds[1].rotX(-AngleX); bounds[1].rotY(AngleY);bounds[1].translate(colision.x, colision.y, colision.z);
            bounds[2].resetPos(); bounds[2].rotZ(-MainActivity.va2*AngleZ+AngleZ2); bounds[2].rotX(-AngleX); bounds[2].rotY(AngleY);bounds[2].translate(colision.x, colision.y, colision.z);
            // With wheels, bounds[3] skips the roll and follows only pitch and yaw; with floats it
            // rolls like the rest.
            bounds[3].resetPos(); bounds[3].rotX(-AngleX); bounds[3].rotY(AngleY);bounds[3].translate(colision.x, colision.y, colision.z);
        }else{
            bounds[0].resetPos(); bounds[0].rotZ(-MainActivity.va2*AngleZ+AngleZ2); bounds[0].rotX(-AngleX); bounds[0].rotY(AngleY);bounds[0].translate(colision.x, colision.y, colision.z);
            bounds[1].resetPos(); bounds[1].rotZ(-MainActivity.va2*AngleZ+AngleZ2); bounds[1].rotX(-AngleX); bounds[1].rotY(AngleY);bounds[1].translate(colision.x, colision.y, colision.z);
            bounds[2].resetPos(); bounds[2].rotZ(-MainActivity.va2*AngleZ+AngleZ2); bounds[2].rotX(-AngleX); bounds[2].rotY(AngleY);bounds[2].translate(colision.x, colision.y, colision.z);
            bounds[3].resetPos(); bounds[3].rotZ(-MainActivity.va2*AngleZ+AngleZ2); bounds[3].rotX(-AngleX); bounds[3].rotY(AngleY);bounds[3].translate(colision.x, colision.y, colision.z);
        }
        // The body volume sits at the origin, where rotation changes nothing, so only its centre
        // is copied from the sphere.
        bounds[4].bound.x = colision.x; bounds[4].bound.y = colision.y; bounds[4].bound.z = colision.z; //cuerpo
        // bounds[5] follows pitch and yaw but not roll.
        bounds[5].resetPos(); bounds[5].rotX(-AngleX); bounds[5].rotY(AngleY);bounds[5].translate(colision.x, colision.y, colision.z);
        // Starts at 6 and stops at boundsLength, so entries 11 to 18 move only in paisaje 4.
        for(int i=6; i<boundsLength;i++){
            bounds[i].resetPos(); bounds[i].rotZ(-MainActivity.va2*AngleZ+AngleZ2); bounds[i].rotX(-AngleX); bounds[i].rotY(AngleY);bounds[i].translate(colision.x, colision.y, colision.z);
        }

        // Runs after the loop and overrides it: a detached wing's three volumes become points of
        // radius 0 at the plane's centre, so nothing reaches out where the wing was.
        if(!alaD.conn){
            bounds[8].bound.set(colision.x, colision.y, colision.z, 0);//gancho D
            bounds[14].bound.set(colision.x, colision.y, colision.z, 0);//ballesta D
            bounds[16].bound.set(colision.x, colision.y, colision.z, 0);//ala D
        }
        if(!alaI.conn) {
            bounds[7].bound.set(colision.x, colision.y, colision.z, 0);//gancho I
            bounds[13].bound.set(colision.x, colision.y, colision.z, 0);//ballesta I
            bounds[15].bound.set(colision.x, colision.y, colision.z, 0);//ala I
        }
    }
    /**
     * Asks the sphere for its collision distance to the body, entry 5 and entry 17, and returns
     * the longest of the three vectors; on a tie the earlier one is kept.
     */
    public static Vector getColisionDistance(BoundingSphere esfera, Vector v){
        Vector d1 = esfera.getDistanceColision(bounds[4].bound, v); //cuerpo
        Vector d2 = esfera.getDistanceColision(bounds[5].bound, v); //timon vertical
        if(d1.getLength()<d2.getLength()) d1=d2;
        d2 = esfera.getDistanceColision(bounds[17].bound, v); //ala baja
        if(d1.getLength()<d2.getLength()) d1=d2;
        return d1;
    }
    /**
     * Returns true only when both the whole-plane sphere and at least one part volume hit B. Of
     * the parts that hit, n records the one whose bottom, y minus radius, is lowest; n stays -1
     * when none do.
     */
    public static boolean collides(BoundingBox B){
        n =-1;
        if(colision.collides(B)){
            // Starts at the sphere's top, so any hitting part whose bottom is below it qualifies.
            // With the sphere at y 100 and radius 3.25 the threshold is 103.25. Parts with bottoms
            // 98 and 96.5 both hit, and n ends on the one at 96.5.
            float minNeg = colision.y+colision.radius;
            boolean b=false;
            for(int i=0; i<boundsLength; i++){
                float a = bounds[i].bound.y-bounds[i].bound.radius;
                if(bounds[i].bound.collides(B) && a<minNeg){
                    minNeg = a;
                    b=true;
                    n =i;
                }
            }
            return b;
        }
        return false;
    }

    /**
     * Builds mov, then the part matrices from it. Matrix.rotateM multiplies on the right, so
     * vertices are rolled first, then pitched, then yawed, then moved to GLRenderer.personaje.
     */
    public static void matrix(){
        Matrix.setIdentityM(mov,0);
        Matrix.translateM(mov,0, GLRenderer.personaje[0], GLRenderer.personaje[1], GLRenderer.personaje[2]);
        Matrix.rotateM(mov,0,-angleYGL,0f,1f,0f);
        Matrix.rotateM(mov,0,-angleXGL,1f,0f,0f);
        Matrix.rotateM(mov,0,-MainActivity.va2 *angleZGL +angleZ2GL, 0f,0f,1f);

        // Each part matrix starts as an exact copy of mov, so every part inherits the plane's
        // position and attitude before adding its own offset.
        for(int i=0; i<16; i++)
            movH[i]=movH2[i]=movH3[i]=movTm[i]=movE[i]=movAD[i]=movAI[i]=mov[i];

        // The three propeller copies differ only in spin about the local z axis.
        Matrix.rotateM(movH,0,angleH,0f,0f,1f);
        Matrix.rotateM(movH2,0,angleH2,0f,0f,1f);
        Matrix.rotateM(movH3,0,angleH3,0f,0f,1f);

        // Rudder: moved to its pivot, tilted 13 degrees about x, then turned by timonGiro about
        // its own y.
        Matrix.translateM(movTm, 0, 0f, 0.385f, 2.68f);/*timon cola*/
        Matrix.rotateM(movTm, 0, 13f, 1f, 0f,0f);
        Matrix.rotateM(movTm,0, timonGiro,0,1,0);

        // Elevator: moved to its pivot and turned by elevadorGiro about x.
        Matrix.translateM(movE, 0, 0f, 0.1125f, 2.6f);/*elevador*/
        Matrix.rotateM(movE, 0, elevadorGiro, 1f, 0f,0f);

        //ballesta luego ala
        Matrix.translateM(movAD, 0, 1.9625f, 0.3965f, 0.35f); /*ala D*/
        // Right aileron: -90 + 99 = 9 degrees about y and 90 - 89.25 = 0.75 about z set its hinge
        // line. It then turns by -timonGiro about x.
        Matrix.rotateM(movAD,0, -90f+99f, 0,1,0);
        Matrix.rotateM(movAD,0, 90f+-89.25f, 0,0,1);
        Matrix.rotateM(movAD,0, -timonGiro,1,0,0);

        // Left aileron mirrors the right: x offset negated, hinge angles -9 and -0.75, turn
        // +timonGiro. With timonGiro 10, the right turns -10 and the left +10.
        Matrix.translateM(movAI, 0, -1.9625f, 0.3965f, 0.35f);  /*ala I*/
        Matrix.rotateM(movAI,0, -(-90f+99f), 0,1,0);
        Matrix.rotateM(movAI,0, -(90f+-89.25f), 0,0,1);
        Matrix.rotateM(movAI,0, timonGiro,1,0,0);

        // The detached-wing pieces build their own model matrices.
        alaD.matrix();
        alaI.matrix();
    }
    /**
     * Multiplies the caller's view-projection by each model matrix, so it has to follow matrix()
     * in the same frame or the parts use last frame's poses.
     */
    public static void matrixProj(float[] viewProjection){
        Matrix.multiplyMM(viewProj,0,viewProjection,0,mov,0);
        Matrix.multiplyMM(viewProjH,0,viewProjection,0,movH,0);
        Matrix.multiplyMM(viewProjH2,0,viewProjection,0,movH2,0);
        Matrix.multiplyMM(viewProjH3,0,viewProjection,0,movH3,0);
        Matrix.multiplyMM(viewProjTm,0,viewProjection,0,movTm,0);
        Matrix.multiplyMM(viewProjE,0,viewProjection,0,movE,0);
        Matrix.multiplyMM(viewProjAD,0,viewProjection,0,movAD,0);
        Matrix.multiplyMM(viewProjAI,0,viewProjection,0,movAI,0);
        // The wing pieces combine the same view-projection with their own matrices.
        alaD.matrixProj(viewProjection);
        alaI.matrixProj(viewProjection);
    }
    /**
     * Shadow-pass matrices: the light view times the model matrix is kept, then projS is applied.
     * Only the body, the first propeller copy, the rudder, the elevator and the ailerons are
     * covered, not movH2 or movH3.
     */
    public static void matrixSombra(float[] viewS, float[] projS){
        //MODELO+COLOR PROJ
        Matrix.multiplyMM(viewMovS,0,viewS,0,mov,0);
        Matrix.multiplyMM(viewProjMovS,0,projS,0,viewMovS,0);
        Matrix.multiplyMM(viewHS,0,viewS,0,movH,0);
        Matrix.multiplyMM(viewProjHS,0,projS,0,viewHS,0);
        Matrix.multiplyMM(viewTmS,0,viewS,0,movTm,0);
        Matrix.multiplyMM(viewProjTmS,0,projS,0,viewTmS,0);
        Matrix.multiplyMM(viewES,0,viewS,0,movE,0);
        Matrix.multiplyMM(viewProjES,0,projS,0,viewES,0);
        Matrix.multiplyMM(viewADS,0,viewS,0,movAD,0);
        Matrix.multiplyMM(viewProjADS,0,projS,0,viewADS,0);
        Matrix.multiplyMM(viewAIS,0,viewS,0,movAI,0);
        Matrix.multiplyMM(viewProjAIS,0,projS,0,viewAIS,0);
    }

    /**
     * Returns the plane to its starting state: flags cleared, both wings attached, turn steps
     * zeroed, and the collision layout chosen by scenery. hidro is left as it is.
     */
    public static void reset(){
        tNieve=.5f;
        roto=false; encallado=false;
        nieve=false;
        quemado=false;tQuemado=0;
        explosion=false;
        deformado=false;
        vangleH=5f;
        // The cube-map eye offset restarts at 0.5, the low end of the range drawCubeMap eases it
        // toward.
        vAngleX=0f; vAngleX2=0f; vAngleY=0f; vAngleZ2 = 0f; yCubeMap = 0.5f;
        alaD.conn=true;
        alaI.conn=true;
        // p is 0.83 unless the scenery has snow (paisaje 1, or 4 with Ciudad.nieve), where it is
        // 0.5.
        boolean b = GLRenderer.paisaje != 1 && (GLRenderer.paisaje != 4 || !Ciudad.nieve);
        float p = b ? 0.83f : 0.5f;
        // Returns the body volume to its base position before the others, which are set relative
        // to it.
        bounds[4].resetPos(); //cuerpo
        // The city uses all 19 entries, and 7 to 10 become larger volumes of radius 0.5 presc,
        // closer in along x.
        if(GLRenderer.paisaje==4){
            boundsLength = bounds.length;
            bounds[7].set(-5.1f*GLRenderer.presc, 0.5f*GLRenderer.presc, -0.1f*GLRenderer.presc, 0.5f*GLRenderer.presc, false, p, bounds[4]); //gancho izq
            bounds[8].set( 5.1f*GLRenderer.presc, 0.5f*GLRenderer.presc, -0.1f*GLRenderer.presc, 0.5f*GLRenderer.presc, false, p, bounds[4]); //gancho der
            bounds[9].set(-2.5f*GLRenderer.presc, 0.5f*GLRenderer.presc, -.3f*GLRenderer.presc, 0.5f*GLRenderer.presc, false, p, bounds[4]); //gancho izq
            bounds[10].set( 2.5f*GLRenderer.presc, 0.5f*GLRenderer.presc, -.3f*GLRenderer.presc, 0.5f*GLRenderer.presc, false, p, bounds[4]); //gancho der
        }else{
            // Other sceneries walk only entries 0 to 10, and 7 to 10 get the small volumes the
            // static block built.
            boundsLength = 11;
            bounds[7].set(-5.4f*GLRenderer.presc, 0.8f*GLRenderer.presc, -0.5f*GLRenderer.presc, 0.1f*GLRenderer.presc, false, p, bounds[4]); //gancho izq
            bounds[8].set( 5.4f*GLRenderer.presc, 0.8f*GLRenderer.presc, -0.5f*GLRenderer.presc, 0.1f*GLRenderer.presc, false, p, bounds[4]); //gancho der
            bounds[9].set(-3f*GLRenderer.presc, 0.8f*GLRenderer.presc, -.68f*GLRenderer.presc, 0.15f*GLRenderer.presc, false, p, bounds[4]); //gancho izq
            bounds[10].set( 3f*GLRenderer.presc, 0.8f*GLRenderer.presc, -.68f*GLRenderer.presc, 0.15f*GLRenderer.presc, false, p, bounds[4]); //gancho der
        }

        // Restores the radius that colision sets to 0 for a detached wing.
        bounds[14].bound.radius=0.5f * GLRenderer.presc; //ballesta der
        bounds[13].bound.radius=0.5f * GLRenderer.presc; //ballesta izq
        bounds[16].bound.radius=0.5f * GLRenderer.presc; //ala der
        bounds[15].bound.radius=0.5f * GLRenderer.presc; //ala izq
        parte2 = -1;
    }

	/**
	 * Draws body, wings, wheels or floats, rudder, elevator and ailerons with program, using the
	 * matrices that matrix and matrixProj built for this frame. Texture units: 0 body texture, 1
	 * waves or terrain shadow, 2 evening-beach terrain shadow, 3 shadow map, 4 heights, 5
	 * reflection cube map. ladoAgua and pendienteAlfa reach the agua uniform only for paisaje 0
	 * and 5. Attributes are disabled and unit 0 made active before returning.
	 */
	public static void draw(float ladoAgua, float pendienteAlfa,
			float alfaOpaco) {
		
		GLES20.glUseProgram(program);
		
		GLES20.glUniform3f(lightDirectionHandle, Sol.direction[0], Sol.direction[1], Sol.direction[2]);

		GLES20.glUniformMatrix4fv(viewProjHandle, 1, false, viewProj, 0);
		
		GLES20.glUniformMatrix4fv(viewProjBiasHandle, 1, false, ShadowMap.viewProjBias, 0);

		// view receives the model matrix, so the shaders' v_pos is in the same space as camara.
		GLES20.glUniformMatrix4fv(viewHandle, 1, false, mov, 0);

		GLES20.glEnableVertexAttribArray(posHandle);
		GLES20.glEnableVertexAttribArray(normalHandle);
		GLES20.glEnableVertexAttribArray(texCoordHandle);

		GLES20.glUniform3f(camaraHandle, GLRenderer.camara[0],
				GLRenderer.camara[1], GLRenderer.camara[2]);

		// agua.x chooses which side of the water height survives, and agua.y how fast alpha rises
		// above it; only paisaje 0 and 5 declare agua.
		if (GLRenderer.paisaje == 0) {
			
			GLES20.glUniform2f(aguaHandle, ladoAgua, pendienteAlfa);
			
		} else if (GLRenderer.paisaje == 5) {
			
			GLES20.glUniform2f(aguaHandle, ladoAgua, pendienteAlfa);
			
		}

		// color and lineas start from COLOR and COLOR_S. Parts drawn later may change them, and
		// the code restores them afterwards.
		GLES20.glUniform4f(colorHandle, COLOR[0], COLOR[1], COLOR[2], COLOR[3]);
		GLES20.glUniform3f(lineasHandle, COLOR_S[0], COLOR_S[1], COLOR_S[2]);

		// A burnt plane sends black for cristal and borde, so texel r and g weights darken to
		// black. It binds the burnt texture whatever deformado is.
		if (!quemado) {
			// Intact plane: glass at 0.1 grey and frame in a blue-grey. The texture switches to
			// the deformed one when deformado is set.
			GLES20.glUniform3f(cristalHandle, 0.1f, 0.1f, 0.1f);
			GLES20.glUniform3f(bordeHandle, 0.13725491f, 0.18039216f,
					0.21176471f);
			GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
			GLES20.glUniform1i(textureHandle, 0);
			if (!deformado) {
				GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, Textures.textures[Textures.AVION]);
			} else {
				GLES20.glBindTexture(GLES20.GL_TEXTURE_2D,
						Textures.textures[Textures.AVION_ROTO]);
			}
		} else {
			GLES20.glUniform3f(cristalHandle, 0.0f, 0.0f, 0.0f);
			GLES20.glUniform3f(bordeHandle, 0.0f, 0.0f, 0.0f);
			GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
			GLES20.glUniform1i(textureHandle, 0);
			GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, Textures.textures[Textures.AVION_QUEMADO]);
		}
		
		// The city binds no terrain shadow texture. The beach binds waves and heights, and the
		// other sceneries bind the terrain shadow on unit 1.
		if (GLRenderer.paisaje != 4) {
			if (GLRenderer.paisaje == 5) {
				GLES20.glActiveTexture(GLES20.GL_TEXTURE1);
				GLES20.glUniform1i(olasHandle, 1);
				GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, Textures.textures[Textures.OLAS]);
				GLES20.glActiveTexture(GLES20.GL_TEXTURE4);
				GLES20.glUniform1i(alturasHandle, 4);
				GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, Textures.textures[Textures.ALTURA]);
				GLES20.glUniform1f(timeHandle, Water.time);
				// A negative repZ sends aguaY 1, which fixes distY at 19.5 in the shader;
				// otherwise aguaY is 0.
				if (MainActivity.repZ < 0) {
					GLES20.glUniform1f(aguaYHandle, 1.0f);
				} else {
					GLES20.glUniform1f(aguaYHandle, 0.0f);
				}
				if (MainActivity.atardecerPlaya) {
					GLES20.glActiveTexture(GLES20.GL_TEXTURE2);
					GLES20.glUniform1i(mapaSombrasHandle, 2);
					GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, Textures.textures[Textures.MAPA_SOMBRAS]);
					// rep follows repZ: negative gives (0, 1) and turns the terrain shadow off;
					// positive gives (1, 0) and shades everything below about height 174; zero
					// gives (1, 1) and samples the texture.
					if (MainActivity.repZ < 0) {
						GLES20.glUniform2f(repHandle, 0.0f, 1.0f);
					} else {
						if (MainActivity.repZ > 0) {
							GLES20.glUniform2f(repHandle, 1.0f, 0.0f);
						} else {
							GLES20.glUniform2f(repHandle, 1.0f, 1.0f);
						}
					}
				}
			} else {
				GLES20.glActiveTexture(GLES20.GL_TEXTURE1);
				GLES20.glUniform1i(mapaSombrasHandle, 1);
				GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, Textures.textures[Textures.MAPA_SOMBRAS]);
			}
		}

		// The shadow map is bound on unit 3 in every scenery.
		GLES20.glActiveTexture(GLES20.GL_TEXTURE3);
		GLES20.glUniform1i(shadowMapHandle, 3);
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, ShadowMap.texture(0));

		// The deformed body switches all three attributes to slots 3 to 5; the index buffer stays
		// the same.
		if (deformado) {
			GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, vbo[POINTS_ROTO]);
			GLES20.glVertexAttribPointer(posHandle, 3, GLES20.GL_FLOAT, false,
					0, 0);
			GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, vbo[NORMAL_ROTO]);
			GLES20.glVertexAttribPointer(normalHandle, 3, GLES20.GL_FLOAT,
					false, 0, 0);
			GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, vbo[TEX_COORDS_ROTO]);
			GLES20.glVertexAttribPointer(texCoordHandle, 2, GLES20.GL_FLOAT,
					false, 0, 0);
		} else {
			GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, vbo[POINTS]);
			GLES20.glVertexAttribPointer(posHandle, 3, GLES20.GL_FLOAT, false,
					0, 0);
			GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, vbo[NORMAL]);
			GLES20.glVertexAttribPointer(normalHandle, 3, GLES20.GL_FLOAT,
					false, 0, 0);
			GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, vbo[TEX_COORDS]);
			GLES20.glVertexAttribPointer(texCoordHandle, 2, GLES20.GL_FLOAT,
					false, 0, 0);
		}
	
		// The beach programs declare no textureRx, so no cube map is bound for paisaje 5.
		if (GLRenderer.paisaje != 5) {
			GLES20.glActiveTexture(GLES20.GL_TEXTURE5);
			GLES20.glUniform1i(textureRxHandle, 5);
			// In the city, with reflexion off and Ciudad.estoy set, Ciudad's own cube map replaces
			// the one drawCubeMap renders.
			if (GLRenderer.paisaje == 4 && Ciudad.estoy && !GLRenderer.reflexion) {
				GLES20.glBindTexture(GLES20.GL_TEXTURE_CUBE_MAP,
						Ciudad.texture[0]);
			} else {
				GLES20.glBindTexture(GLES20.GL_TEXTURE_CUBE_MAP, texture[0]);
			}
		}

		GLES20.glBindBuffer(GLES20.GL_ELEMENT_ARRAY_BUFFER, ibo[0]);

		// With both wings attached, one call draws body and wings from the combined buffers.
		// Otherwise only the body prefix is drawn here, and each wing follows separately.
		if (alaD.conn && alaI.conn) {
			
			GLES20.glDrawElements(GLES20.GL_TRIANGLES, orderLength,
					GLES20.GL_UNSIGNED_SHORT, 0);
			
		} else {

			GLES20.glDrawElements(GLES20.GL_TRIANGLES, order0Length,
					GLES20.GL_UNSIGNED_SHORT, 0);

			// A detached right wing is drawn with its own matrices and flat COLOR_NORMAL for both
			// color and lineas.
			if (!alaD.conn) {

				GLES20.glUniformMatrix4fv(viewProjHandle, 1, false,
						alaD.viewProj, 0);
				GLES20.glUniformMatrix4fv(viewHandle, 1, false, alaD.view, 0);

				GLES20.glUniform4f(colorHandle, COLOR_NORMAL[0],
						COLOR_NORMAL[1], COLOR_NORMAL[2], COLOR_NORMAL[3]);
				GLES20.glUniform3f(lineasHandle, COLOR_NORMAL[0],
						COLOR_NORMAL[1], COLOR_NORMAL[2]);

			}

			// The right wing is drawn whether attached or not; if attached, it still uses the
			// plane's matrices set above.
			GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, vboAD[POINTS]);
			GLES20.glVertexAttribPointer(posHandle, 3, GLES20.GL_FLOAT, false,
					0, 0);
			GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, vboAD[NORMAL]);
			GLES20.glVertexAttribPointer(normalHandle, 3, GLES20.GL_FLOAT,
					false, 0, 0);
			GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, vboAD[TEX_COORDS]);
			GLES20.glVertexAttribPointer(texCoordHandle, 2, GLES20.GL_FLOAT,
					false, 0, 0);

			GLES20.glBindBuffer(GLES20.GL_ELEMENT_ARRAY_BUFFER, iboAD[0]);
			GLES20.glDrawElements(GLES20.GL_TRIANGLES, alaOrderLength,
					GLES20.GL_UNSIGNED_SHORT, 0);

			// Before the left wing, a detached one gets its own matrices and COLOR_NORMAL. An
			// attached one gets the plane's matrices and colours back, undoing what a detached
			// right wing set.
			if (!alaI.conn) {

				GLES20.glUniformMatrix4fv(viewProjHandle, 1, false,
						alaI.viewProj, 0);
				GLES20.glUniformMatrix4fv(viewHandle, 1, false, alaI.view, 0);

				GLES20.glUniform4f(colorHandle, COLOR_NORMAL[0],
						COLOR_NORMAL[1], COLOR_NORMAL[2], COLOR_NORMAL[3]);
				GLES20.glUniform3f(lineasHandle, COLOR_NORMAL[0],
						COLOR_NORMAL[1], COLOR_NORMAL[2]);

			} else {

				GLES20.glUniformMatrix4fv(viewProjHandle, 1, false, viewProj, 0);
				GLES20.glUniformMatrix4fv(viewHandle, 1, false, mov, 0);

				GLES20.glUniform4f(colorHandle, COLOR[0], COLOR[1], COLOR[2],
						COLOR[3]);
				GLES20.glUniform3f(lineasHandle, COLOR_S[0], COLOR_S[1],
						COLOR_S[2]);

			}

			GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, vboAI[POINTS]);
			GLES20.glVertexAttribPointer(posHandle, 3, GLES20.GL_FLOAT, false,
					0, 0);
			GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, vboAI[NORMAL]);
			GLES20.glVertexAttribPointer(normalHandle, 3, GLES20.GL_FLOAT,
					false, 0, 0);
			GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, vboAI[TEX_COORDS]);
			GLES20.glVertexAttribPointer(texCoordHandle, 2, GLES20.GL_FLOAT,
					false, 0, 0);

			GLES20.glBindBuffer(GLES20.GL_ELEMENT_ARRAY_BUFFER, iboAI[0]);
			GLES20.glDrawElements(GLES20.GL_TRIANGLES, alaOrderLength,
					GLES20.GL_UNSIGNED_SHORT, 0);

			// A detached left wing's settings are undone here. So in every combination of detached
			// wings, the parts below start from the plane's matrices and colours.
			if (!alaI.conn) {

				GLES20.glUniformMatrix4fv(viewProjHandle, 1, false, viewProj, 0);
				GLES20.glUniformMatrix4fv(viewHandle, 1, false, mov, 0);

				GLES20.glUniform4f(colorHandle, COLOR[0], COLOR[1], COLOR[2],
						COLOR[3]);
				GLES20.glUniform3f(lineasHandle, COLOR_S[0], COLOR_S[1],
						COLOR_S[2]);

			}

		}

		// Wheels are drawn with grey 0.5 lines; floats keep COLOR_S.
		if (!hidro) {
			GLES20.glUniform3f(lineasHandle, 0.5f, 0.5f, 0.5f);
		}

		GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, vboBase[POINTS]);
		GLES20.glVertexAttribPointer(posHandle, 3, GLES20.GL_FLOAT, false, 0,
				0);
		GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, vboBase[NORMAL]);
		GLES20.glVertexAttribPointer(normalHandle, 3, GLES20.GL_FLOAT,
				false, 0, 0);
		GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, vboBase[TEX_COORDS]);
		GLES20.glVertexAttribPointer(texCoordHandle, 2, GLES20.GL_FLOAT, false,
				0, 0);

		// Draws wheels or floats, whichever init uploaded into vboBase.
		GLES20.glBindBuffer(GLES20.GL_ELEMENT_ARRAY_BUFFER, iboBase[0]);
		GLES20.glDrawElements(GLES20.GL_TRIANGLES, orderBaseLength,
				GLES20.GL_UNSIGNED_SHORT, 0);

		// From the rudder on, a burnt plane with wheels uses dark red lines; otherwise lineas
		// stays as already set.
		if (!hidro && quemado) {
			GLES20.glUniform3f(lineasHandle, 0.1f, 0.0f, 0.0f);
		}

		// Rudder with its own model and projected matrices.
		GLES20.glUniformMatrix4fv(viewProjHandle, 1, false, viewProjTm, 0);
		GLES20.glUniformMatrix4fv(viewHandle, 1, false, movTm, 0);

		GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, vboTm[POINTS]);
		GLES20.glVertexAttribPointer(posHandle, 3, GLES20.GL_FLOAT, false, 0,
				0);
		GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, vboTm[NORMAL]);
		GLES20.glVertexAttribPointer(normalHandle, 3, GLES20.GL_FLOAT,
				false, 0, 0);
		GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, vboTm[TEX_COORDS]);
		GLES20.glVertexAttribPointer(texCoordHandle, 2, GLES20.GL_FLOAT, false,
				0, 0);

		GLES20.glBindBuffer(GLES20.GL_ELEMENT_ARRAY_BUFFER, ibo4[0]);
		GLES20.glDrawElements(GLES20.GL_TRIANGLES, timonOrderLength,
				GLES20.GL_UNSIGNED_SHORT, 0);

		// Elevator with its own matrices.
		GLES20.glUniformMatrix4fv(viewProjHandle, 1, false, viewProjE, 0);
		GLES20.glUniformMatrix4fv(viewHandle, 1, false, movE, 0);

		GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, vboE[POINTS]);
		GLES20.glVertexAttribPointer(posHandle, 3, GLES20.GL_FLOAT, false, 0,
				0);
		GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, vboE[NORMAL]);
		GLES20.glVertexAttribPointer(normalHandle, 3, GLES20.GL_FLOAT,
				false, 0, 0);
		GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, vboE[TEX_COORDS]);
		GLES20.glVertexAttribPointer(texCoordHandle, 2, GLES20.GL_FLOAT, false,
				0, 0);

		GLES20.glBindBuffer(GLES20.GL_ELEMENT_ARRAY_BUFFER, ibo5[0]);
		GLES20.glDrawElements(GLES20.GL_TRIANGLES, elevadorOrderLength,
				GLES20.GL_UNSIGNED_SHORT, 0);

		// Each aileron is drawn only while its wing is attached. aleronOrderLength, the right
		// aileron's index count, is used for both ailerons.
		if (alaD.conn) {

			GLES20.glUniformMatrix4fv(viewProjHandle, 1, false, viewProjAD, 0);
			GLES20.glUniformMatrix4fv(viewHandle, 1, false, movAD, 0);

			GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, vboAlD[POINTS]);
			GLES20.glVertexAttribPointer(posHandle, 3, GLES20.GL_FLOAT, false,
					0, 0);
			GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, vboAlD[NORMAL]);
			GLES20.glVertexAttribPointer(normalHandle, 3, GLES20.GL_FLOAT,
					false, 0, 0);
			GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, vboAlD[TEX_COORDS]);
			GLES20.glVertexAttribPointer(texCoordHandle, 2, GLES20.GL_FLOAT,
					false, 0, 0);

			GLES20.glBindBuffer(GLES20.GL_ELEMENT_ARRAY_BUFFER, iboAlD[0]);
			GLES20.glDrawElements(GLES20.GL_TRIANGLES, aleronOrderLength,
					GLES20.GL_UNSIGNED_SHORT, 0);

		}

		if (alaI.conn) {

			GLES20.glUniformMatrix4fv(viewProjHandle, 1, false, viewProjAI, 0);
			GLES20.glUniformMatrix4fv(viewHandle, 1, false, movAI, 0);

			GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, vboAlI[POINTS]);
			GLES20.glVertexAttribPointer(posHandle, 3, GLES20.GL_FLOAT, false,
					0, 0);
			GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, vboAlI[NORMAL]);
			GLES20.glVertexAttribPointer(normalHandle, 3, GLES20.GL_FLOAT,
					false, 0, 0);
			GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, vboAlI[TEX_COORDS]);
			GLES20.glVertexAttribPointer(texCoordHandle, 2, GLES20.GL_FLOAT,
					false, 0, 0);

			GLES20.glBindBuffer(GLES20.GL_ELEMENT_ARRAY_BUFFER, iboAlI[0]);
			GLES20.glDrawElements(GLES20.GL_TRIANGLES, aleronOrderLength,
					GLES20.GL_UNSIGNED_SHORT, 0);

		}

		// Disables the three attribute arrays that were enabled at the start.
		GLES20.glDisableVertexAttribArray(posHandle);
		GLES20.glDisableVertexAttribArray(normalHandle);
		GLES20.glDisableVertexAttribArray(texCoordHandle);

		// Makes unit 0 active again after units up to 5 were selected.
		GLES20.glActiveTexture(GLES20.GL_TEXTURE0);

	}

/*
 * Draws the propeller (helix); when spinning, extra blurred copies are blended in.
 */
public static void drawHelice(float ladoAgua, float pendienteAlfa, float alfaOpaco, boolean t)
{
    // Propeller pass with program3. The first copy is drawn with alpha heliceAlpha1 when t is true
    // and opaque otherwise; the extra copies and the second mesh are drawn only when t is true and
    // their alpha is positive.
    GLES20.glUseProgram(program3);
    GLES20.glUniform3f(lightDirectionHandle3, Sol.direction[0], Sol.direction[1], Sol.direction[2]);

    GLES20.glEnableVertexAttribArray(posHandle3);
    GLES20.glEnableVertexAttribArray(normalHandle3);

    // The untextured propeller shaders need the camera for specular and reflection.
    GLES20.glUniform3f(camaraHandle3, GLRenderer.camara[0], GLRenderer.camara[1], GLRenderer.camara[2]);
    // The water uniform is only set for landscapes 0 and 5; other scenes ignore these values.
    if(GLRenderer.paisaje == 0 || GLRenderer.paisaje == 5)
        GLES20.glUniform3f(aguaHandle3, ladoAgua, pendienteAlfa, alfaOpaco);
    if(GLRenderer.paisaje != 4){
        if(GLRenderer.paisaje != 5) {
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, Textures.textures[Textures.MAPA_SOMBRAS]);
            GLES20.glUniform1i(mapaSombrasHandle3, 0);
        }
        else{
            // Beach: waves on unit 0, Water.time for the coordinate slide, then heights on unit 4
            // and, on the evening beach, the terrain shadow on unit 2.
            GLES20.glUniform1i(olasHandle3, 0);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, Textures.textures[Textures.OLAS]);
            GLES20.glUniform1f(timeHandle3, Water.time);
            if(MainActivity.atardecerPlaya){
                GLES20.glActiveTexture(GLES20.GL_TEXTURE2);
                GLES20.glUniform1i(mapaSombrasHandle3, 2);
                GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, Textures.textures[Textures.MAPA_SOMBRAS]);
                // rep follows the sign of repZ as in draw: (0, 1), (1, 0) or (1, 1).
                if(MainActivity.repZ < 0)
                    GLES20.glUniform2f(repHandle3, 0, 1);
                else if(MainActivity.repZ > 0)
                    GLES20.glUniform2f(repHandle3, 1, 0);
                else
                    GLES20.glUniform2f(repHandle3, 1, 1);
            }
            // Heights go on unit 4. aguaY is 1 while repZ is negative.
            GLES20.glActiveTexture(GLES20.GL_TEXTURE4);
            GLES20.glUniform1i(alturasHandle3, 4);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, Textures.textures[Textures.ALTURA]);
            if(MainActivity.repZ <0)
                GLES20.glUniform1f(aguaYHandle3, 1.0f);
            else
                GLES20.glUniform1f(aguaYHandle3, 0.0f);
        }
    }
    // Cube map on unit 5, except on the beach. In the city, Ciudad's map replaces it when
    // Ciudad.estoy is set and reflexion is off.
    if(GLRenderer.paisaje != 5){
        GLES20.glActiveTexture(GLES20.GL_TEXTURE5);
        GLES20.glUniform1i(textureRxHandle3, 5);
        if(GLRenderer.paisaje == 4) {
            if (Ciudad.estoy && !GLRenderer.reflexion)
                GLES20.glBindTexture(GLES20.GL_TEXTURE_CUBE_MAP, Ciudad.texture[0]);
            else
                GLES20.glBindTexture(GLES20.GL_TEXTURE_CUBE_MAP, texture[0]);
        }
        else
            GLES20.glBindTexture(GLES20.GL_TEXTURE_CUBE_MAP, texture[0]);
    }
    // Unit 0 is active for the draws below and left active for the caller.
    GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
    // A deformed plane gets no propeller: the attribute arrays are enabled and disabled with
    // nothing drawn.
    if(!deformado) {
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, vbo2[0]);
        GLES20.glVertexAttribPointer(posHandle3, 3, GLES20.GL_FLOAT, false, 0, 0);

        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, vbo2[1]);
        GLES20.glVertexAttribPointer(normalHandle3, 3, GLES20.GL_FLOAT, false, 0, 0);

        GLES20.glBindBuffer(GLES20.GL_ELEMENT_ARRAY_BUFFER, ibo2[0]);

        // Grey 0.75. With t the alpha is heliceAlpha1; without t it is fully opaque.
        if(t) GLES20.glUniform4f(colorHandle3, 0.75f, 0.75f, 0.75f, heliceAlpha1);
        else GLES20.glUniform4f(colorHandle3, 0.75f, 0.75f, 0.75f, 1.0f);
        GLES20.glUniformMatrix4fv(viewProjHandle3, 1, false, viewProjH, 0);
        GLES20.glUniformMatrix4fv(viewHandle3, 1, false, movH, 0);
        GLES20.glDrawElements(GLES20.GL_TRIANGLES, heliceOrderLength, GLES20.GL_UNSIGNED_SHORT, 0);

        // Copies 2 and 3 use movH2 and movH3, spun by angleH2 and angleH3, and are skipped at
        // alpha 0 or below.
        if (t && heliceAlpha2 > 0) {
            GLES20.glUniform4f(colorHandle3, 0.75f, 0.75f, 0.75f, heliceAlpha2);
            GLES20.glUniformMatrix4fv(viewProjHandle3, 1, false, viewProjH2, 0);
            GLES20.glUniformMatrix4fv(viewHandle3, 1, false, movH2, 0);
            GLES20.glDrawElements(GLES20.GL_TRIANGLES, heliceOrderLength, GLES20.GL_UNSIGNED_SHORT, 0);
        }

        if (t && heliceAlpha3 > 0) {
            GLES20.glUniform4f(colorHandle3, 0.75f, 0.75f, 0.75f, heliceAlpha3);
            GLES20.glUniformMatrix4fv(viewProjHandle3, 1, false, viewProjH3, 0);
            GLES20.glUniformMatrix4fv(viewHandle3, 1, false, movH3, 0);
            GLES20.glDrawElements(GLES20.GL_TRIANGLES, heliceOrderLength, GLES20.GL_UNSIGNED_SHORT, 0);
        }

        // The second mesh reuses the first copy's matrices. Its buffers replace the attribute
        // pointers and the index binding.
        if (t && heliceAlpha > 0) {
            GLES20.glUniformMatrix4fv(viewProjHandle3, 1, false, viewProjH, 0);
            GLES20.glUniformMatrix4fv(viewHandle3, 1, false, movH, 0);
            GLES20.glUniform4f(colorHandle3, 0.75f, 0.75f, 0.75f, heliceAlpha);

            GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, vbo2[2]);
            GLES20.glVertexAttribPointer(posHandle3, 3, GLES20.GL_FLOAT, false, 0, 0);

            GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, vbo2[3]);
            GLES20.glVertexAttribPointer(normalHandle3, 3, GLES20.GL_FLOAT, false, 0, 0);

            GLES20.glBindBuffer(GLES20.GL_ELEMENT_ARRAY_BUFFER, ibo2[1]);
            GLES20.glDrawElements(GLES20.GL_TRIANGLES, heliceTOrderLength, GLES20.GL_UNSIGNED_SHORT, 0);
        }
    }
    // Disables the two attribute arrays enabled at the start.
    GLES20.glDisableVertexAttribArray(posHandle3);
    GLES20.glDisableVertexAttribArray(normalHandle3);
}

/*
 * Draws the airplane body with its snow layer, then the control surfaces.
 */
public static void drawNieve()
{
    // Snow-scenery body pass with program. It draws the same parts as draw, but only attached
    // wings are drawn, the wheels or floats go without snow, and the cube map is on unit 2.
    GLES20.glUseProgram(program);
    GLES20.glUniform3f(lightDirectionHandle, Sol.direction[0], Sol.direction[1], Sol.direction[2]);

    GLES20.glUniformMatrix4fv(viewProjHandle, 1, false, viewProj, 0);
    GLES20.glUniformMatrix4fv(viewHandle, 1, false, mov, 0);

    GLES20.glEnableVertexAttribArray(posHandle);
    GLES20.glEnableVertexAttribArray(normalHandle);
    GLES20.glEnableVertexAttribArray(texCoordHandle);

    GLES20.glUniform3f(camaraHandle, GLRenderer.camara[0], GLRenderer.camara[1], GLRenderer.camara[2]);

    // aD is -1 once angleX passes 90 or -90 degrees and 1 otherwise.
    float aD=1;
    if(angleX > 90 || angleX < -90) aD=-1;
    GLES20.glUniform1f(tNieveHandle, aD);
    GLES20.glUniform1f(ladoNieveHandle, tNieve);

    GLES20.glUniform4f(colorHandle, COLOR[0], COLOR[1], COLOR[2], COLOR[3]);
    GLES20.glUniform3f(lineasHandle, COLOR_S[0], COLOR_S[1], COLOR_S[2]);

    if(!quemado) {
        // Glass is 0.33 grey here, rather than 0.1 as in draw.
        GLES20.glUniform3f(cristalHandle, 0.33f, 0.33f, 0.33f);
        GLES20.glUniform3f(bordeHandle, 0.13725491f, 0.18039216f, 0.21176471f);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glUniform1i(textureHandle, 0);
        if (!deformado)
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, Textures.textures[Textures.AVION]);
        else
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, Textures.textures[Textures.AVION_ROTO]);
    }
    else {
        GLES20.glUniform3f(cristalHandle, 0, 0, 0);
        GLES20.glUniform3f(bordeHandle, 0, 0, 0);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glUniform1i(textureHandle, 0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, Textures.textures[Textures.AVION_QUEMADO]);
    }

    // Only positions and normals switch to the deformed slots; texture coordinates are bound later
    // from vbo[TEX_COORDS].
    if(deformado) {
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, vbo[POINTS_ROTO]);
        GLES20.glVertexAttribPointer(posHandle, 3, GLES20.GL_FLOAT, false, 0, 0);

        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, vbo[NORMAL_ROTO]);
        GLES20.glVertexAttribPointer(normalHandle, 3, GLES20.GL_FLOAT, false, 0, 0);
    } else {
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, vbo[POINTS]);
        GLES20.glVertexAttribPointer(posHandle, 3, GLES20.GL_FLOAT, false, 0, 0);

        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, vbo[NORMAL]);
        GLES20.glVertexAttribPointer(normalHandle, 3, GLES20.GL_FLOAT, false, 0, 0);
    }

    // Snow texture on unit 1: NIEVE for paisaje 1, CESPED2 for the snowy city.
    GLES20.glActiveTexture(GLES20.GL_TEXTURE1);
    GLES20.glUniform1i(textureNieveHandle, 1);
    if(GLRenderer.paisaje == 1)
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, Textures.textures[Textures.NIEVE]);
    else
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, Textures.textures[Textures.CESPED2]);

    // The cube map rendered by drawCubeMap goes on unit 2; Ciudad's map is not used in this pass.
    GLES20.glActiveTexture(GLES20.GL_TEXTURE2);
    GLES20.glUniform1i(textureRxHandle, 2);
    GLES20.glBindTexture(GLES20.GL_TEXTURE_CUBE_MAP, texture[0]);

    // The value sent through hayNieveHandle is 1 for body, wings and control surfaces, and 0 only
    // for the wheels or floats.
    GLES20.glUniform1f(hayNieveHandle, 1.0f);

    GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, vbo[TEX_COORDS]);
    GLES20.glVertexAttribPointer(texCoordHandle, 2, GLES20.GL_FLOAT, false, 0, 0);

    GLES20.glBindBuffer(GLES20.GL_ELEMENT_ARRAY_BUFFER, ibo[0]);
    // With a wing detached, only an attached wing is drawn here: the right if attached, otherwise
    // the left. A detached wing is not drawn in this pass.
    if(alaD.conn && alaI.conn)
        GLES20.glDrawElements(GLES20.GL_TRIANGLES, orderLength, GLES20.GL_UNSIGNED_SHORT, 0);
    else {
        GLES20.glDrawElements(GLES20.GL_TRIANGLES, order0Length, GLES20.GL_UNSIGNED_SHORT, 0);

        if(alaD.conn) {
            GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, vboAD[POINTS]);
            GLES20.glVertexAttribPointer(posHandle, 3, GLES20.GL_FLOAT, false, 0, 0);

            GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, vboAD[NORMAL]);
            GLES20.glVertexAttribPointer(normalHandle, 3, GLES20.GL_FLOAT, false, 0, 0);

            GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, vboAD[TEX_COORDS]);
            GLES20.glVertexAttribPointer(texCoordHandle, 2, GLES20.GL_FLOAT, false, 0, 0);

            GLES20.glBindBuffer(GLES20.GL_ELEMENT_ARRAY_BUFFER, iboAD[0]);
            GLES20.glDrawElements(GLES20.GL_TRIANGLES, alaOrderLength, GLES20.GL_UNSIGNED_SHORT, 0);
        }
        else if(alaI.conn) {
            GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, vboAI[POINTS]);
            GLES20.glVertexAttribPointer(posHandle, 3, GLES20.GL_FLOAT, false, 0, 0);

            GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, vboAI[NORMAL]);
            GLES20.glVertexAttribPointer(normalHandle, 3, GLES20.GL_FLOAT, false, 0, 0);

            GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, vboAI[TEX_COORDS]);
            GLES20.glVertexAttribPointer(texCoordHandle, 2, GLES20.GL_FLOAT, false, 0, 0);

            GLES20.glBindBuffer(GLES20.GL_ELEMENT_ARRAY_BUFFER, iboAI[0]);
            GLES20.glDrawElements(GLES20.GL_TRIANGLES, alaOrderLength, GLES20.GL_UNSIGNED_SHORT, 0);
        }
    }
    // Wheels or floats are drawn with this value at 0.
    GLES20.glUniform1f(hayNieveHandle, 0.0f);
    GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, vboBase[POINTS]);
    GLES20.glVertexAttribPointer(posHandle, 3, GLES20.GL_FLOAT, false, 0, 0);

    GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, vboBase[NORMAL]);
    GLES20.glVertexAttribPointer(normalHandle, 3, GLES20.GL_FLOAT, false, 0, 0);

    GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, vboBase[TEX_COORDS]);
    GLES20.glVertexAttribPointer(texCoordHandle, 2, GLES20.GL_FLOAT, false, 0, 0);

    GLES20.glBindBuffer(GLES20.GL_ELEMENT_ARRAY_BUFFER, iboBase[0]);
    GLES20.glDrawElements(GLES20.GL_TRIANGLES, orderBaseLength, GLES20.GL_UNSIGNED_SHORT, 0);

    // Back to 1 for the rudder, elevator and ailerons.
    GLES20.glUniform1f(hayNieveHandle, 1.0f);
    GLES20.glUniformMatrix4fv(viewProjHandle, 1, false, viewProjTm, 0);
    GLES20.glUniformMatrix4fv(viewHandle, 1, false, movTm, 0);

    GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, vboTm[POINTS]);
    GLES20.glVertexAttribPointer(posHandle, 3, GLES20.GL_FLOAT, false, 0, 0);

    GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, vboTm[NORMAL]);
    GLES20.glVertexAttribPointer(normalHandle, 3, GLES20.GL_FLOAT, false, 0, 0);

    GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, vboTm[TEX_COORDS]);
    GLES20.glVertexAttribPointer(texCoordHandle, 2, GLES20.GL_FLOAT, false, 0, 0);

    GLES20.glBindBuffer(GLES20.GL_ELEMENT_ARRAY_BUFFER, ibo4[0]);
    GLES20.glDrawElements(GLES20.GL_TRIANGLES, timonOrderLength, GLES20.GL_UNSIGNED_SHORT, 0);

    GLES20.glUniformMatrix4fv(viewProjHandle, 1, false, viewProjE, 0);
    GLES20.glUniformMatrix4fv(viewHandle, 1, false, movE, 0);

    GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, vboE[POINTS]);
    GLES20.glVertexAttribPointer(posHandle, 3, GLES20.GL_FLOAT, false, 0, 0);

    GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, vboE[NORMAL]);
    GLES20.glVertexAttribPointer(normalHandle, 3, GLES20.GL_FLOAT, false, 0, 0);

    GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, vboE[TEX_COORDS]);
    GLES20.glVertexAttribPointer(texCoordHandle, 2, GLES20.GL_FLOAT, false, 0, 0);

    GLES20.glBindBuffer(GLES20.GL_ELEMENT_ARRAY_BUFFER, ibo5[0]);
    GLES20.glDrawElements(GLES20.GL_TRIANGLES, elevadorOrderLength, GLES20.GL_UNSIGNED_SHORT, 0);

    // Each aileron is drawn only for an attached wing.
    if(alaD.conn) {
        GLES20.glUniformMatrix4fv(viewProjHandle, 1, false, viewProjAD, 0);
        GLES20.glUniformMatrix4fv(viewHandle, 1, false, movAD, 0);

        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, vboAlD[POINTS]);
        GLES20.glVertexAttribPointer(posHandle, 3, GLES20.GL_FLOAT, false, 0, 0);

        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, vboAlD[NORMAL]);
        GLES20.glVertexAttribPointer(normalHandle, 3, GLES20.GL_FLOAT, false, 0, 0);

        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, vboAlD[TEX_COORDS]);
        GLES20.glVertexAttribPointer(texCoordHandle, 2, GLES20.GL_FLOAT, false, 0, 0);

        GLES20.glBindBuffer(GLES20.GL_ELEMENT_ARRAY_BUFFER, iboAlD[0]);
        GLES20.glDrawElements(GLES20.GL_TRIANGLES, aleronOrderLength, GLES20.GL_UNSIGNED_SHORT, 0);
    }
    if(alaI.conn){
        GLES20.glUniformMatrix4fv(viewProjHandle, 1, false, viewProjAI, 0);
        GLES20.glUniformMatrix4fv(viewHandle, 1, false, movAI, 0);

        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, vboAlI[POINTS]);
        GLES20.glVertexAttribPointer(posHandle, 3, GLES20.GL_FLOAT, false, 0, 0);

        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, vboAlI[NORMAL]);
        GLES20.glVertexAttribPointer(normalHandle, 3, GLES20.GL_FLOAT, false, 0, 0);

        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, vboAlI[TEX_COORDS]);
        GLES20.glVertexAttribPointer(texCoordHandle, 2, GLES20.GL_FLOAT, false, 0, 0);

        GLES20.glBindBuffer(GLES20.GL_ELEMENT_ARRAY_BUFFER, iboAlI[0]);
        GLES20.glDrawElements(GLES20.GL_TRIANGLES, aleronOrderLength, GLES20.GL_UNSIGNED_SHORT, 0);
    }
    // Disables the three attribute arrays and leaves unit 0 active, as draw does.
    GLES20.glDisableVertexAttribArray(posHandle);
    GLES20.glDisableVertexAttribArray(normalHandle);
    GLES20.glDisableVertexAttribArray(texCoordHandle);

    GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
}

    /**
     * Alphas of the propeller's second mesh and its three copies. All start at 0, so until
     * something sets them, drawHelice with t true draws the first copy fully transparent and skips
     * the rest.
     */
    static float heliceAlpha = 0f, heliceAlpha1 = 0f, heliceAlpha2 = 0f, heliceAlpha3 = 0f;

    /**
     * Snow-scenery propeller pass with program3. It draws the same copies as drawHelice but binds
     * no water, shadow or cube-map textures, and the first copy writes depth when nearly opaque.
     * Nothing is drawn when deformado is set.
     */
    public static void drawHeliceNieve() {
        GLES20.glUseProgram(program3);
        GLES20.glUniform3f(lightDirectionHandle3, Sol.direction[0], Sol.direction[1], Sol.direction[2]);
        GLES20.glEnableVertexAttribArray(posHandle3);
        GLES20.glEnableVertexAttribArray(normalHandle3);
        GLES20.glUniform3f(camaraHandle3, GLRenderer.camara[0], GLRenderer.camara[1], GLRenderer.camara[2]);
        // As in drawHelice, a deformed plane gets no propeller.
        if (!deformado) {
            GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, vbo2[0]);
            GLES20.glVertexAttribPointer(posHandle3, 3, GLES20.GL_FLOAT, false, 0, 0);
            GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, vbo2[1]);
            GLES20.glVertexAttribPointer(normalHandle3, 3, GLES20.GL_FLOAT, false, 0, 0);
            GLES20.glBindBuffer(GLES20.GL_ELEMENT_ARRAY_BUFFER, ibo2[0]);
            GLES20.glUniformMatrix4fv(viewProjHandle3, 1, false, viewProjH, 0);
            GLES20.glUniformMatrix4fv(viewHandle3, 1, false, movH, 0);
            // Almost opaque: draw writing depth
            if (heliceAlpha1 > 0.9f) {
                // Depth writes are switched on for this one draw and then off, so they are off
                // afterwards whatever they were before.
                GLES20.glDepthMask(true);
                GLES20.glUniform4f(colorHandle3, 0.75f, 0.75f, 0.75f, 1.0f);
                GLES20.glDrawElements(GLES20.GL_TRIANGLES, heliceOrderLength, GLES20.GL_UNSIGNED_SHORT, 0);
                GLES20.glDepthMask(false);
            } else {
                GLES20.glUniform4f(colorHandle3, 0.75f, 0.75f, 0.75f, heliceAlpha1);
                GLES20.glDrawElements(GLES20.GL_TRIANGLES, heliceOrderLength, GLES20.GL_UNSIGNED_SHORT, 0);
            }
            // Extra copies use their own matrices and appear only with positive alpha.
            if (heliceAlpha2 > 0f) {
                GLES20.glUniform4f(colorHandle3, 0.75f, 0.75f, 0.75f, heliceAlpha2);
                GLES20.glUniformMatrix4fv(viewProjHandle3, 1, false, viewProjH2, 0);
                GLES20.glUniformMatrix4fv(viewHandle3, 1, false, movH2, 0);
                GLES20.glDrawElements(GLES20.GL_TRIANGLES, heliceOrderLength, GLES20.GL_UNSIGNED_SHORT, 0);
            }
            if (heliceAlpha3 > 0f) {
                GLES20.glUniform4f(colorHandle3, 0.75f, 0.75f, 0.75f, heliceAlpha3);
                GLES20.glUniformMatrix4fv(viewProjHandle3, 1, false, viewProjH3, 0);
                GLES20.glUniformMatrix4fv(viewHandle3, 1, false, movH3, 0);
                GLES20.glDrawElements(GLES20.GL_TRIANGLES, heliceOrderLength, GLES20.GL_UNSIGNED_SHORT, 0);
            }
            // Second propeller mesh, from its own buffers
            if (heliceAlpha > 0f) {
                GLES20.glUniformMatrix4fv(viewProjHandle3, 1, false, viewProjH, 0);
                GLES20.glUniformMatrix4fv(viewHandle3, 1, false, movH, 0);
                GLES20.glUniform4f(colorHandle3, 0.75f, 0.75f, 0.75f, heliceAlpha);
                GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, vbo2[2]);
                GLES20.glVertexAttribPointer(posHandle3, 3, GLES20.GL_FLOAT, false, 0, 0);
                GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, vbo2[3]);
                GLES20.glVertexAttribPointer(normalHandle3, 3, GLES20.GL_FLOAT, false, 0, 0);
                GLES20.glBindBuffer(GLES20.GL_ELEMENT_ARRAY_BUFFER, ibo2[1]);
                GLES20.glDrawElements(GLES20.GL_TRIANGLES, heliceTOrderLength, GLES20.GL_UNSIGNED_SHORT, 0);
            }
        }
        GLES20.glDisableVertexAttribArray(posHandle3);
        GLES20.glDisableVertexAttribArray(normalHandle3);
    }

    /**
     * Creates the reflection cube map and the framebuffer that renders into it: six
     * Lcubemap-square RGB565 faces with no initial data, plus a 16-bit depth renderbuffer.
     * Multisampled extension calls are used when both MainActivity.antialiasing and
     * GLRenderer.FBO_MSAA are set. Call it once, with a current context, before drawCubeMap.
     */
    public static void initCubeMap() {
        // Generamos color buffer:
        GLES20.glGenTextures(1, texture, 0);
        // Faces clamp at their edges, so lookups near a seam don't wrap to the far side of the
        // face.
        GLES20.glBindTexture(GLES20.GL_TEXTURE_CUBE_MAP, texture[0]);
        {
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_CUBE_MAP, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_CUBE_MAP, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
            // Set filtering
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_CUBE_MAP, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
            // Minification uses mipmaps, which exist only after drawCubeMap calls
            // glGenerateMipmap. Until then the texture is mipmap-incomplete, and GL samples it as
            // black.
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_CUBE_MAP, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR_MIPMAP_LINEAR);

            // Allocates level 0 of each of the six faces without uploading pixels.
            for (int i = 0; i < 6; i++) {
                GLES20.glTexImage2D(GLES20.GL_TEXTURE_CUBE_MAP_POSITIVE_X + i, 0, GLES20.GL_RGB, Lcubemap, Lcubemap, 0,
                        GLES20.GL_RGB, GLES20.GL_UNSIGNED_SHORT_5_6_5, null);
            }
        }

        // Generate FBO
        GLES20.glGenFramebuffers(1, fbo, 0);
        // Associate with cube maps
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, fbo[0]);
        // Starts with the +X face attached; drawCubeMap switches the attachment for each face.
        if (MainActivity.antialiasing && GLRenderer.FBO_MSAA) {
            GLES20Ext.glFramebufferTexture2DMultisampleEXT(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0, GLES20.GL_TEXTURE_CUBE_MAP_POSITIVE_X, texture[0], 0, GLRenderer.FBO_samples);
        } else {
            //Enlaza la imagen textura (level 0) a FBO
            GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0, GLES20.GL_TEXTURE_CUBE_MAP_POSITIVE_X, texture[0], 0);
        }

        // Generamos el buffer de profundidad
        GLES20.glGenRenderbuffers(1, renderBuffer, 0);//1 renderBuffer
        GLES20.glBindRenderbuffer(GLES20.GL_RENDERBUFFER, renderBuffer[0]);
        // When multisampling, the depth buffer uses the same sample count as the colour
        // attachment, since the framebuffer needs matching sample counts to be complete.
        if (MainActivity.antialiasing && GLRenderer.FBO_MSAA) {
            GLES20Ext.glRenderbufferStorageMultisampleEXT(GLES20.GL_RENDERBUFFER, GLRenderer.FBO_samples, GLES20.GL_DEPTH_COMPONENT16, Lcubemap, Lcubemap);
        } else GLES20.glRenderbufferStorage(GLES20.GL_RENDERBUFFER, GLES20.GL_DEPTH_COMPONENT16, Lcubemap, Lcubemap);

        GLES20.glFramebufferRenderbuffer(GLES20.GL_FRAMEBUFFER, GLES20.GL_DEPTH_ATTACHMENT, GLES20.GL_RENDERBUFFER, renderBuffer[0]);

// Always check that our framebuffer is ok
        if (GLES20.glCheckFramebufferStatus(GLES20.GL_FRAMEBUFFER) == GLES20.GL_FRAMEBUFFER_COMPLETE)
            Log.e("Framebuffer creation", "Framebuffer complete CUBEMAP");
        // Unbinds framebuffer, texture and renderbuffer, so later calls don't change them
        // unintentionally.
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_CUBE_MAP, 0);
        GLES20.glBindRenderbuffer(GLES20.GL_RENDERBUFFER, 0);

    }

    /**
     * Renders the surroundings from a probe point into the six faces of texture[0], then restores
     * the player and camera positions and rebuilds the mipmaps. The viewport is left at Lcubemap
     * square, so the caller has to set its own viewport afterwards.
     */
    public static void drawCubeMap() {

        // ShadowMap.sombra is false for the whole cube-map pass and set back to true at the end.
        ShadowMap.sombra = false;

        // Draw to Cube map's Frame Buffer
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, fbo[0]);
        GLES20.glViewport(0, 0, Lcubemap, Lcubemap);//Set Viewport to size of Cube map

        // Backups of position and camera. At the end they are copied back element by element into
        // the same arrays, so any holder of those array references sees the original values again.
        float[] personajeAux = GLRenderer.personaje.clone();
        float[] camaraAux = GLRenderer.camara.clone();
        // Eases the probe height toward 3.5 when outside the city and at personaje height 50 or
        // more, and toward 0.5 otherwise, passing rate 0.1 to MainActivity.filtroExp.
        yCubeMap = MainActivity.filtroExp(!(Ciudad.estoy) && !(GLRenderer.personaje[1] < 50) ? 3.5f : 0.5f, yCubeMap, 0.1f);

        // With reflexion off, the probe moves to a fixed point per scenery, for example (-659, 74,
        // -1490)*presc for paisaje 0, so the reflection doesn't follow the plane. paisaje 2 and 5
        // keep the player's own position, and with reflexion on the probe sits at the plane.
        if (!GLRenderer.reflexion) {
            if (GLRenderer.paisaje == 0) {
                GLRenderer.personaje[0] = -659f * GLRenderer.presc;
                GLRenderer.personaje[1] = 74f * GLRenderer.presc;
                GLRenderer.personaje[2] = -1490f * GLRenderer.presc;
            } else if (GLRenderer.paisaje == 1) {
                GLRenderer.personaje[0] = 492f * GLRenderer.presc;
                GLRenderer.personaje[1] = 62f * GLRenderer.presc;
                GLRenderer.personaje[2] = 1464f * GLRenderer.presc;
            } else if (GLRenderer.paisaje == 3) {
                GLRenderer.personaje[0] = 122f * GLRenderer.presc;
                GLRenderer.personaje[1] = 43f * GLRenderer.presc;
                GLRenderer.personaje[2] = 1934f * GLRenderer.presc;
            } else if (GLRenderer.paisaje == 4) {
                GLRenderer.personaje[0] = -6666f * GLRenderer.presc;
                GLRenderer.personaje[1] = 44f * GLRenderer.presc;
                GLRenderer.personaje[2] = 52f * GLRenderer.presc;
            }
        }
        // Added after the fixed point is chosen, so the offset raises the probe in both modes.
        GLRenderer.personaje[1] += yCubeMap;

        // The camera is moved onto the probe, so anything reading GLRenderer.camara during this
        // pass sees the probe position.
        GLRenderer.camara[0] = GLRenderer.personaje[0];//personaje --> camara
        GLRenderer.camara[1] = GLRenderer.personaje[1];
        GLRenderer.camara[2] = GLRenderer.personaje[2];

        // Snow sceneries render the faces with depth testing and back-face culling. Others disable
        // depth, culling and blending, so draw order alone decides which surfaces show.
        if (GLRenderer.paisaje == 1 || (GLRenderer.paisaje == 4 && Ciudad.nieve)) {
            GLES20.glEnable(GLES20.GL_DEPTH_TEST);
            GLES20.glEnable(GLES20.GL_CULL_FACE);
        } else {
            GLES20.glDisable(GLES20.GL_CULL_FACE);
            GLES20.glDisable(GLES20.GL_BLEND);
            GLES20.glDisable(GLES20.GL_DEPTH_TEST);
        }
        // One pass per face; i selects GL_TEXTURE_CUBE_MAP_POSITIVE_X + i.
        for (int i = 0; i < 6; ++i) {
            // Set each side
            Matrix.setIdentityM(viewProjCubeMap, 0);
            // Face orientation comes from Textures' angle tables: a roll about z, then a turn
            // about x when angleX1Y0CubeMap[i] is 1 or about y when it is 0. Both angles are
            // negated to make a view matrix.
            Matrix.rotateM(viewProjCubeMap, 0, -Textures.angleZCubeMap[i], 0.0f, 0.0f, 1.0f);//roll
            Matrix.rotateM(viewProjCubeMap, 0, -Textures.angleXYCubeMap[i], Textures.angleX1Y0CubeMap[i], (1.0f - Textures.angleX1Y0CubeMap[i]), 0.0f);//pitch

            // Copies the rotation before any translation, as the base of viewGiroProjCubeMap.
            for (int azmt = 0; azmt < viewProjCubeMap.length; azmt++) {
                viewGiroProjCubeMap[azmt] = viewProjCubeMap[azmt];
            }

            // The second matrix moves only vertically, by the probe height, while viewProjCubeMap
            // moves by the full probe position.
            Matrix.translateM(viewGiroProjCubeMap, 0, 0, -GLRenderer.personaje[1], 0);
            Matrix.translateM(viewProjCubeMap, 0, -GLRenderer.personaje[0], -GLRenderer.personaje[1], -GLRenderer.personaje[2]);

            // View projection matrix
            System.arraycopy(viewProjCubeMap, 0, viewCubeMap, 0, 16);
            // Matrix.multiplyMM's result may not overlap an input, so each view is first copied
            // into viewCubeMap and the product is written back into the original array.
            Matrix.multiplyMM(viewProjCubeMap, 0, projectionCubeMap, 0, viewCubeMap, 0);
            System.arraycopy(viewGiroProjCubeMap, 0, viewCubeMap, 0, 16);
            Matrix.multiplyMM(viewGiroProjCubeMap, 0, projectionGiroCubeMap, 0, viewCubeMap, 0);

            // Inverse rotation of this face
            Matrix.setIdentityM(irot, 0);
            // Applying the positive angles in reverse order undoes the face rotation: the inverse
            // of Rz(-a)·R(-b) is R(b)·Rz(a).
            Matrix.rotateM(irot, 0, Textures.angleXYCubeMap[i], Textures.angleX1Y0CubeMap[i], (1.0f - Textures.angleX1Y0CubeMap[i]), 0.0f);
            Matrix.rotateM(irot, 0, Textures.angleZCubeMap[i], 0.0f, 0.0f, 1.0f);

            // Specify FBO's color attachment i.e. texture face
            if (MainActivity.antialiasing && GLRenderer.FBO_MSAA) {
                // Points the colour attachment at face i; the depth renderbuffer stays attached
                // and is reused.
                GLES20Ext.glFramebufferTexture2DMultisampleEXT(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0, GLES20.GL_TEXTURE_CUBE_MAP_POSITIVE_X + i, texture[0], 0, GLRenderer.FBO_samples);
            } else
                GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0, GLES20.GL_TEXTURE_CUBE_MAP_POSITIVE_X + i, texture[0], 0);

            // Clear the buffers by default
            if (GLRenderer.paisaje == 1)
                GLES20.glClearColor(GLRenderer.cielo[0] * 1.2f, GLRenderer.cielo[1] * 1.2f, GLRenderer.cielo[2] * 1.2f, 1.0f);
            // Both buffers are cleared for every face. Only paisaje 1 sets a clear colour here,
            // the sky colour times 1.2; other sceneries clear with whatever colour is current.
            GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);

            // Each scenery has its own Montanas cube-map routine, given both matrices, the inverse
            // rotation and the face index. paisaje 2 and 5 draw nothing, so their faces hold only
            // the clear colour.
            if (GLRenderer.paisaje == 0) {
                Montanas.drawCampoCubeMap(viewProjCubeMap, viewGiroProjCubeMap, irot, i);
            } else if (GLRenderer.paisaje == 1) {
                Montanas.drawNieveCubeMap(viewProjCubeMap, viewGiroProjCubeMap, irot, i);
            } else if (GLRenderer.paisaje == 3) {
                Montanas.drawOesteCubeMap(viewProjCubeMap, viewGiroProjCubeMap, irot, i);
            } else if (GLRenderer.paisaje == 4) {
                Montanas.drawCiudadCubeMap(viewProjCubeMap, viewGiroProjCubeMap, irot, i);
            }
        }//End cycle for faces
        // Restores the camera in place.
        GLRenderer.camara[0] = camaraAux[0];
        GLRenderer.camara[1] = camaraAux[1];
        GLRenderer.camara[2] = camaraAux[2];

        // Restores the player position in place, undoing the probe move and the height offset.
        GLRenderer.personaje[0] = personajeAux[0];
        GLRenderer.personaje[1] = personajeAux[1];
        GLRenderer.personaje[2] = personajeAux[2];
        // Returns rendering to the default framebuffer.
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_CUBE_MAP, texture[0]);//set texture for generating map
        // Rebuilds every mip level from the new faces. The LINEAR_MIPMAP_LINEAR filter from
        // initCubeMap and the shaders' lookups with a level bias of up to 4 read these levels.
        GLES20.glGenerateMipmap(GLES20.GL_TEXTURE_CUBE_MAP);
        // Leaves depth testing disabled, whatever the scenery branch enabled above.
        GLES20.glDisable(GLES20.GL_DEPTH_TEST);

        // Shadow handling is switched back on for the rest of the frame.
        ShadowMap.sombra = true;
    }
}
