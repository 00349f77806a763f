package com.bradetec.planemountains3d;

/**
 * Holds shader sources and GL handles as statics, so there is one shared set per process rather
 * than one per instance.
 */
public class Avion {

    /**
     * Static state shared by every user of this class.
     */
    static int orderBaseLength;

    /**
     * Vertex shader for the textured pass. 0.00024414062 is 1/4096, so v_texCoordMS maps
     * view-space x and z in [-2048, 2048] onto [0, 1] of mapaSombras. For example, x = 1024 gives
     * 0.25 + 0.5 = 0.75. A further offset of two 1/4096 steps is then added.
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
     * Fragment shader for the textured pass. REFLEXXION and FRESSNEL are not GLSL, so this text
     * has to be rewritten before it is compiled. The fragment code around them declares
     * cieloReflect, lum and fresnel as inputs for whatever replaces them, and expects reflexion to
     * be set. The texture channels act as masks: r selects cristal, g selects borde, b selects
     * lineas, and what is left of 1 keeps color.rgb. Object shadow decodes a height as 100*(r+g+b)
     * - 0.5 and fades over ±0.5 around v_pos.y. The shadow-map term takes four taps at ±pixS,
     * where pixS is half a texel of a 512 map. It uses a 0.01 depth bias, so sombra2/4 is one of
     * 0, 0.25, 0.5, 0.75 or 1. Fresnel is (1 - |min(n·e, 0)|)^4. Output alpha is always 1.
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
     * Fragment shader for the untextured pass, paired with vertexShaderCode3. It needs the same
     * REFLEXXION and FRESSNEL substitution before compiling. The only shadow it applies is the
     * mapaSombras height test. Unlike fragmentShaderCodeOeste, it keeps color.a as output alpha.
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
     * Vertex shader for the untextured pass. It uses the same 1/4096 mapping as vertexShaderCode,
     * but the offset is four steps, not two. Fragments drawn by the two programs therefore sample
     * mapaSombras at coordinates that differ by two steps.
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
     * Handles for the program built from the textured shaders. They stay 0 until assigned.
     */
    static int program;
    static int posHandle;
    static int textureHandle;
    static int textureRxHandle;
    static int mapaSombrasHandle;
    static int normalHandle;
    static int texCoordHandle;
    static int shadowMapHandle;
    static int lightDirectionHandle;


    /**
     * Handles for the untextured program. Its shaders declare no texture or texCoord inputs, so it
     * has fewer handles than the textured program.
     */
    static int program3;
    static int posHandle3;
    static int textureRxHandle3;
    static int mapaSombrasHandle3;
    static int normalHandle3;
    static int lightDirectionHandle3;

    /**
     * Water-clipped fragment shader. distY comes from a height stored in two channels, r plus a
     * fine part (g - 0.5)/255, scaled by 175. aguaY = 1 forces distY to 19.5. The wave height is
     * hOla = 18 ± olaAten. A fragment whose (y - hOla - 0.02) has the sign opposite to agua.x is
     * discarded. With agua.x > 0, everything below the wave is cut away. Output alpha ramps from 0
     * to 1 with slope agua.y above that cut. The shadow map is read in two channels: g is compared
     * against shadowCoord.z with a 0.005 bias, and r can only lighten the result.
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
     * Same water clip and shading as fragmentShaderCodePlaya. It adds the mapaSombras height test,
     * scaled by 58.3333333 instead of 100. rep.x scales the decoded value. rep.y blends between
     * the texture and plain white: with rep.y = 0 the height is 58.33*3*rep.x - 0.5. The result is
     * also tinted by (1.0, 0.8, 0.6).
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
     * Untextured water-clipped shader. It uses a 0.01 margin, and agua is a vec3 here, not a vec2.
     * agua.z = 1 sets the wave alpha ramp to full opacity, while the discard still applies.
     * color.a multiplies the final alpha.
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



    /**
     * Per-frame animation and view state shared across all planes.
     */
    static float heliceAlpha, heliceAlpha1, heliceAlpha2, heliceAlpha3;
    static int parte, parte2;
    static float vAngleX, vAngleYMax, vAngleY, vAngleX2, vAngleZ2;
    static float tNieve, tQuemado;
    static boolean girar;
    /**
     * Like the other handles, these remain 0 until a program lookup stores them.
     */
    static int tNieveHandle;

    static int textureNieveHandle;
    static int timeHandle, lineasHandle, ladoNieveHandle, hayNieveHandle, timeHandle3;
    /**
     * olas handles the wave texture that sets the hOla height in the Playa shaders.
     */
    static int olasHandle;
    static int olasHandle3;
    /**
     * repHandle and repHandle3 handle the rep uniform read by fragmentShaderCodePlaya2 and
     * fragmentShaderCodePlaya4.
     */
    static int repHandle, repHandle3;

}
