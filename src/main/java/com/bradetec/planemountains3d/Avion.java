package com.bradetec.planemountains3d;

public class Avion {
    private static final int NORMAL = 1;
    private static final int TEX_COORDS = 2;

    /**
     * Indices 0, 3 and 4 are shared between the index sets defined below, for example POINTS_ROTO
     * and RUEDA_D2 are both 3. Each set must only be used with the arrays it belongs to.
     */
    static final int POINTS = 0;
    private static final int NORMAL_ROTO = 4;
    static final int POINTS_ROTO = 3;
    private static final int TEX_COORDS_ROTO = 5;

    static final int RUEDA_D=1;
    static final int RUEDA_I=0;
    static final int RUEDA_D2=3;
    /**
     * RUEDA_NULL has the same value as RUEDA_D2, so the two cannot be told apart by value.
     */
    static final int RUEDA_NULL = 3;
    static final int RUEDA_I2=2;
    /**
     * RUEDA_A has the same value as RUEDA_I2, which is 2.
     */
    static final int RUEDA_A=2;
    static final int CENTRO=4;
    static final int MORRO=5;
    static final int COLA=6;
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
    static int boundsLength;
    static float a;

    static float angleXGL,angleYGL,angleZGL,angleZ2GL;
    static float angleZ,angleH;
    static float angleZ2,angleH2;
    static double AngleX,AngleY,AngleZ,AngleZ2;
    static float angleH3;
    /**
     * Edge length of each cube map face, in texels.
     */
    static final int Lcubemap = 128;

    /**
     * Handles for the main shader variant. The names with a 3 suffix below belong to the "3"
     * shader variants. A handle from one program must not be used on the other.
     */
    static int camaraHandle, cristalHandle, bordeHandle, colorHandle, alturasHandle, aguaHandle, aguaYHandle;
    static int camaraHandle3, colorHandle3, alturasHandle3, aguaHandle3, aguaYHandle3;


    /**
     * Lit fragment shader with water cutoff and shadows. The text is not valid GLSL as written:
     * the REFLEXXION and FRESSNEL tokens must be replaced with real expressions before compiling.
     * The shader declares the uniforms color, lineas, cristal, borde, camara, agua and
     * lightDirection, and the samplers texture, textureRx, mapaSombras and shadowMap.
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
     * Variant of fragmentShaderCode without the texture color mask and without shadowMap sampling.
     * Here agua is a vec3, not a vec2: agua.z mixes the alpha toward 1.0, so with agua.z = 1.0 the
     * output alpha is always color.a. It still needs the REFLEXXION and FRESSNEL replacements.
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
     * Uses shadowCoord as a vec3, with the depth in z. This differs from the other shaders, which
     * use a vec2 coordinate plus a separate shadowDist varying, so the vertex shader paired with
     * this one must write a vec3. There is no water discard, and alpha is fixed at 1.0.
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
     * Simplest reflective variant, with no shadows and no water cutoff. The diffuse term is not
     * clamped before the 0.6/0.35 remap, so a back-facing normal can drive the base color below
     * the 0.35 floor. For example, a dot product of -1 gives 0.6 * -1 + 0.35 = -0.25.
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
     * Variant with a snow overlay. The snow amount comes from ny * tNieve * (2.5 * g - 1.5),
     * passed through smoothstep(0.46, 0.54). With ny = tNieve = 1, snow appears only where the
     * snow texture's green channel g exceeds about 0.78, since (0.5 + 1.5) / 2.5 = 0.8. Setting
     * hayNieve to 0 turns the overlay off completely.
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
     * Snow variant without the overlay. Diffuse is compressed into the range 0.6 to 0.9, so
     * lighting contrast stays low.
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
     * This variant does not use textureRx or the placeholder tokens. Reflection blends toward the
     * constant cielo color, weighted by a Fresnel term scaled by tex.r. Where tex.r is 0 the
     * surface shows no reflection and no fresnel.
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
     * Shaded variant with no reflection: only diffuse lighting with the mapaSombras shadow, plus
     * specular. The textureRx sampler is declared but never read.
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

}
