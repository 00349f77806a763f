/*
 * Loads the game's textures into OpenGL ES and keeps their names in the shared static array
 * textures, indexed by the slot constants declared here. loadTexture decodes one image resource,
 * binds a new texture, sets filtering and wrapping, uploads level 0 in the requested format
 * through GLUtils or the glTexImage helpers, and can then build mipmaps. loadTexture2 merges the
 * colour of one image with the alpha of another into a 16-bit texture. The loadAlturas methods
 * fill the ALTURA slot with a hand-built mip chain, and initBuffers puts the shared quad texture
 * coordinates into a vertex buffer. Every upload needs a current GL context on the calling thread.
 */
package com.bradetec.planemountains3d;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.opengl.GLES30;
import android.opengl.GLUtils;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

public class Textures {
    /**
     * Slot indices into textures; each load method stores the GL name it creates at the index it
     * is given.
     */
    static final int AVION=0;
    static final int AVION_ROTO=1;
    static final int AVION_QUEMADO=2;
    static final int CIELO=3;
    static final int ALTURA=4;
    static final int MONTAÑA=5;
    static final int NIEVE=6;
    /**
     * CESPED and ESPUMA use the same slot as NIEVE, so a texture loaded into any of the three
     * replaces the name stored at textures[6].
     */
    static final int CESPED=6;
    static final int ESPUMA=6;
    static final int ROCA=7;
    static final int AGUA=8;
    static final int AGUA2=9;
    static final int MAPA_SOMBRAS=10;
    static final int NORMAL=11;
    static final int TRAZADO=12;
    static final int PARTICULA=13;
    /**
     * A count rather than a slot: 13 is the number of full-resolution entries at the start of
     * ciudadA, ciudadB and ciudadC.
     */
    static final int N_CIUDAD_ABC=13;
    static final int ARBUSTO=14;
    static final int ASFALTO=15;
    /**
     * OLAS uses slot 15, the same slot as ASFALTO.
     */
    static final int OLAS=15;
    static final int OLAS_NORMAL=16;
    static final int AZOTEA = 21;
    static final int CESPED2 = 20;

    //plano vertical de acera
    static final int ACERA_A = 22;
    /**
     * Slots 22 to 34 follow the order of the first 13 entries of ciudadA (pavement, nine
     * buildings, three glass images), and the B, C and D blocks below follow their arrays in the
     * same way.
     */
    static final int EDIFICIO_1A = 23;
    static final int EDIFICIO_2A = 24;
    static final int EDIFICIO_3A = 25;
    static final int EDIFICIO_4A = 26;
    static final int EDIFICIO_5A = 27;
    static final int EDIFICIO_6A = 28;
    static final int EDIFICIO_7A = 29;
    static final int EDIFICIO_8A = 30;
    static final int EDIFICIO_9A = 31;
    static final int CRISTAL_123A = 32;
    static final int CRISTAL_456A = 33;
    static final int CRISTAL_789A = 34;

    static final int ACERA_B = 35;
    static final int EDIFICIO_1B = 36;
    static final int EDIFICIO_2B = 37;
    static final int EDIFICIO_3B = 38;
    static final int EDIFICIO_4B = 39;
    static final int EDIFICIO_5B = 40;
    static final int EDIFICIO_6B = 41;
    static final int EDIFICIO_7B = 42;
    static final int EDIFICIO_8B = 43;
    static final int EDIFICIO_9B = 44;
    static final int CRISTAL_123B = 45;
    static final int CRISTAL_456B = 46;
    static final int CRISTAL_789B = 47;

    static final int ACERA_C = 48;
    static final int EDIFICIO_1C = 49;
    static final int EDIFICIO_2C = 50;
    static final int EDIFICIO_3C = 51;
    static final int EDIFICIO_4C = 52;
    static final int EDIFICIO_5C = 53;
    static final int EDIFICIO_6C = 54;
    static final int EDIFICIO_7C = 55;
    static final int EDIFICIO_8C = 56;
    static final int EDIFICIO_9C = 57;
    static final int CRISTAL_123C = 58;
    static final int CRISTAL_456C = 59;
    static final int CRISTAL_789C = 60;

    static final int ACERA_D = 61;
    static final int EDIFICIO_1D = 62;
    static final int EDIFICIO_2D = 63;
    static final int EDIFICIO_3D = 64;
    static final int EDIFICIO_4D = 65;
    static final int EDIFICIO_5D = 66;
    static final int EDIFICIO_6D = 67;
    static final int CRISTAL_123D = 68;
    static final int CRISTAL_456D = 69;
    /**
     * A count rather than a slot: ciudadD has 9 full-resolution entries (pavement, six buildings,
     * two glass images), against 13 for the other cities.
     */
    static final int N_CIUDAD_D = 9;

    static final int CARRETERA = 70;
    static final int BORDILLO = 71;

    static final int FAROLA1 = 72;
    static final int FAROLA2 = 73;
    static final int FAROLA3 = 74;

    static final int COCHE = 75;

    static final int TUTORIAL = 76;

    static final int MANDOS = 77;

    // Caras del cubemap
    static final int derecha = 0;
    static final int izquierda = 1;
    static final int arriba = 2;
    static final int abajo = 3;
    static final int frontal = 4;
    static final int trasera = 5;


    /**
     * The first 13 entries are full-resolution images and the last 13 are the _low versions in the
     * same order, so the low version of entry i is at i+13; in ciudadD the split is 9 and 9,
     * giving i+9.
     */
    static final int[]   ciudadA = {R.mipmap.acera_a,R.mipmap.edificio_a1,R.mipmap.edificio_a2,R.mipmap.edificio_a3,R.mipmap.edificio_a4,R.mipmap.edificio_a5,R.mipmap.edificio_a6,R.mipmap.edificio_a7,R.mipmap.edificio_a8,R.mipmap.edificio_a9,R.mipmap.edificio_a123_cristal,R.mipmap.edificio_a456_cristal,R.mipmap.edificio_a789_cristal,
                        R.mipmap.acera_a_low,R.mipmap.edificio_a1_low,R.mipmap.edificio_a2_low,R.mipmap.edificio_a3_low,R.mipmap.edificio_a4_low,R.mipmap.edificio_a5_low,R.mipmap.edificio_a6_low,R.mipmap.edificio_a7_low,R.mipmap.edificio_a8_low,R.mipmap.edificio_a9_low,R.mipmap.edificio_a123_cristal_low,R.mipmap.edificio_a456_cristal_low,R.mipmap.edificio_a789_cristal_low};
    static final int[]   ciudadB = {R.mipmap.acera_b,R.mipmap.edificio_b1,R.mipmap.edificio_b2,R.mipmap.edificio_b3,R.mipmap.edificio_b4,R.mipmap.edificio_b5,R.mipmap.edificio_b6,R.mipmap.edificio_b7,R.mipmap.edificio_b8,R.mipmap.edificio_b9,R.mipmap.edificio_b123_cristal,R.mipmap.edificio_b456_cristal,R.mipmap.edificio_b789_cristal,
            R.mipmap.acera_b_low,R.mipmap.edificio_b1_low,R.mipmap.edificio_b2_low,R.mipmap.edificio_b3_low,R.mipmap.edificio_b4_low,R.mipmap.edificio_b5_low,R.mipmap.edificio_b6_low,R.mipmap.edificio_b7_low,R.mipmap.edificio_b8_low,R.mipmap.edificio_b9_low,R.mipmap.edificio_b123_cristal_low,R.mipmap.edificio_b456_cristal_low,R.mipmap.edificio_b789_cristal_low};
    static final int[]   ciudadC = {R.mipmap.acera_c,R.mipmap.edificio_c1,R.mipmap.edificio_c2,R.mipmap.edificio_c3,R.mipmap.edificio_c4,R.mipmap.edificio_c5,R.mipmap.edificio_c6,R.mipmap.edificio_c7,R.mipmap.edificio_c8,R.mipmap.edificio_c9,R.mipmap.edificio_c123_cristal,R.mipmap.edificio_c456_cristal,R.mipmap.edificio_c789_cristal,
            R.mipmap.acera_c_low,R.mipmap.edificio_c1_low,R.mipmap.edificio_c2_low,R.mipmap.edificio_c3_low,R.mipmap.edificio_c4_low,R.mipmap.edificio_c5_low,R.mipmap.edificio_c6_low,R.mipmap.edificio_c7_low,R.mipmap.edificio_c8_low,R.mipmap.edificio_c9_low,R.mipmap.edificio_c123_cristal_low,R.mipmap.edificio_c456_cristal_low,R.mipmap.edificio_c789_cristal_low};
    static final int[]   ciudadD = {R.mipmap.acera_d,R.mipmap.edificio_d1,R.mipmap.edificio_d2,R.mipmap.edificio_d3,R.mipmap.edificio_d4,R.mipmap.edificio_d5,R.mipmap.edificio_d6,R.mipmap.edificio_d123_cristal,R.mipmap.edificio_d456_cristal,
            R.mipmap.acera_d_low,R.mipmap.edificio_d1_low,R.mipmap.edificio_d2_low,R.mipmap.edificio_d3_low,R.mipmap.edificio_d4_low,R.mipmap.edificio_d5_low,R.mipmap.edificio_d6_low,R.mipmap.edificio_d123_cristal_low,R.mipmap.edificio_d456_cristal_low};

    /**
     * 78 slots, enough for the highest constant, MANDOS = 77.
     */
    static final int[] textures=new int[78];

    /**
     * UVs for one quad in zigzag order: top-left, bottom-left, top-right, bottom-right (v = 1 at
     * the first vertex).
     */
    static final float[] texCoords={
            0f,1f,
            0f,0f,
            1f,1f,
            1f,0f};
    static final FloatBuffer texCoordsBuffer;
    static {
        // GL reads vertex data from a direct buffer in native byte order; 4 bytes per float gives
        // 8 × 4 = 32 bytes.
        ByteBuffer bb=ByteBuffer.allocateDirect(texCoords.length * 4);
        bb.order(ByteOrder.nativeOrder());
        texCoordsBuffer=bb.asFloatBuffer();
        texCoordsBuffer.put(texCoords);
        // Rewinds after put so that reading starts at the first coordinate.
        texCoordsBuffer.position(0);
    }
    /**
     * Holds the single buffer name that initBuffers creates.
     */
    static      int[] vbo=new int[1];

    /**
     * Each of the three angle arrays has six entries, one for each of the cubemap face indices
     * derecha to trasera (0 to 5).
     */
    static float[] angleXYCubeMap={-90f,90f,90f,-90f,180,0};
    static float[] angleX1Y0CubeMap={0,0,1,1,0,0};
    static float[] angleZCubeMap={180,180,0,0,180,180};

    public Textures(){

    }
    /**
     * Copies texCoordsBuffer into a GL array buffer (capacity 8 floats × 4 = 32 bytes), then
     * unbinds it so that later client-side attribute pointers are not read as offsets into this
     * buffer.
     */
    public static void initBuffers(){
        GLES20.glGenBuffers(1,vbo,0);
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER,vbo[0]);
        GLES20.glBufferData(GLES20.GL_ARRAY_BUFFER,texCoordsBuffer.capacity()*4,texCoordsBuffer,GLES20.GL_STATIC_DRAW);
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);
    }

    /**
     * Uploads level mipLevel of the bound GL_TEXTURE_2D in format formato from the bitmap's
     * pixels, one byte per channel, each taken from the ARGB pixel at the given shift.
     */
    private static boolean glTexImage(int mipLevel, Bitmap bitmap, int formato, int... shifts){
        // getPixels yields ARGB ints; each (byte)(c>>s) keeps the low 8 bits after the shift, so
        // 24 gives alpha, 16 red, 8 green and 0 blue, e.g. 0xFF336699 with shifts 16,8 gives bytes
        // 0x33,0x66.
        int w=bitmap.getWidth(), h=bitmap.getHeight();
        int[] pixels=new int[w*h];
        bitmap.getPixels(pixels,0,w,0,0,w,h);
        // The buffer holds one byte per shift for each pixel, packed in pixel order, and that
        // matches the component count of formato only if the caller passes the right number of
        // shifts.
        ByteBuffer bb=ByteBuffer.allocateDirect(w*h*shifts.length);
        for(int c:pixels)
            for(int s:shifts)
                bb.put((byte)(c>>s));
        bb.position(0);
        GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D,mipLevel,formato,w,h,0,formato,GLES20.GL_UNSIGNED_BYTE,bb);
        return true;
    }
    // Luminance from red and alpha from green: the terrain shader reads ALTURA's .r and .a.
    private static boolean glTexImageLumAlpha(int mipLevel, Bitmap lumAlpha){
        return glTexImage(mipLevel,lumAlpha,GLES20.GL_LUMINANCE_ALPHA,16,8);
    }
    /**
     * Always uploads level 0 with shifts red, green, blue, so the three bytes per pixel come out
     * in RGB order and source alpha is dropped.
     */
    private static boolean glTexImageRGB(Bitmap rgb){
        return glTexImage(0,rgb,GLES20.GL_RGB,16,8,0);
    }
    /**
     * Allocates storage for one level without pixel data (null), which gives a mip level its size
     * while leaving its contents undefined.
     */
    private static void glTexImage0LumAlpha(int mipLevel,int width,int height){
        GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D,mipLevel,GLES20.GL_LUMINANCE_ALPHA,width,height,0,GLES20.GL_LUMINANCE_ALPHA,GLES20.GL_UNSIGNED_BYTE,null);
    }
    /**
     * The same allocation without data, in the 16-bit RGBA 5-5-5-1 layout.
     */
    private static void glTexImage0RGBA5551(int mipLevel, int width, int height){
        GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D,mipLevel,GLES20.GL_RGBA,width,height,0,GLES20.GL_RGBA,GLES20.GL_UNSIGNED_SHORT_5_5_5_1,null);
    }
    /**
     * Passes the same bitmap twice, so both colour and the 1-bit alpha come from that one image.
     */
    private static boolean glTexImageRGBA5551(Bitmap rgba5551){
        return glTexImage2RGBA5551(0,rgba5551,rgba5551);
    }
    /**
     * RGB from the first bitmap and the 1-bit alpha from the second one's alpha.
     */
    private static boolean glTexImage2RGBA5551(int mipLevel,Bitmap rgba5551,Bitmap rgba5551_2){
        // The size comes from the first bitmap, so the second must be at least that large, or
        // getPixels throws.
        int w=rgba5551.getWidth(), h=rgba5551.getHeight();
        int[] rgb=new int[w*h], a=new int[w*h];
        rgba5551.getPixels(rgb,0,w,0,0,w,h);
        rgba5551_2.getPixels(a,0,w,0,0,w,h);
        // Native order is needed because GL reads each packed 5551 short as a native-endian 16-bit
        // value.
        ByteBuffer bb=ByteBuffer.allocateDirect(w*h*2).order(ByteOrder.nativeOrder());
        for(int i=0;i<rgb.length;i++)
            bb.putShort((short)((rgb[i]>>8&0xF800)|(rgb[i]>>5&0x7C0)|(rgb[i]>>2&0x3E)|(a[i]>>>31)));
        bb.position(0);
        GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D,mipLevel,GLES20.GL_RGBA,w,h,0,GLES20.GL_RGBA,GLES20.GL_UNSIGNED_SHORT_5_5_5_1,bb);
        return true;
    }

    public static void loadTexture(int rrs,int nTex,boolean repetible,boolean mip,int anisotropy,int filtroGL_TEXTURE_MAG_FILTER,int filtroGL_TEXTURE_MIN_FILTER, int tipoTextura){
        // glGenTextures writes the new name into textures[nTex]; 0 means no name was created, so
        // the method throws before decoding any image.
        GLES20.glGenTextures(1,textures,nTex);
        if(textures[nTex]==0){
            throw new RuntimeException("Error loading texture.");
        }
        // Si la textura es de 16 bits, decodificar directamente a RGB_565
        BitmapFactory.Options aOptions   = new BitmapFactory.Options();
        // inScaled=false keeps the image at its stored pixel size instead of scaling it for screen
        // density.
        aOptions.inScaled=false;
        if(tipoTextura==GLES30.GL_RGB565){
            aOptions.inPreferredConfig= Bitmap.Config.RGB_565;
        }

        Bitmap bitmap=BitmapFactory.decodeResource(MainActivity.context.getResources(),rrs,aOptions);
        // The decoder may ignore inPreferredConfig, so the bitmap is copied to RGB_565 and the
        // original is recycled, letting the 5_6_5 upload below read 16-bit pixels.
        if(bitmap.getConfig()!= Bitmap.Config.RGB_565 && tipoTextura==GLES30.GL_RGB565){
            Bitmap temp=bitmap;
            bitmap=temp.copy(Bitmap.Config.RGB_565,true);
            temp.recycle();
        }


        // The parameter and upload calls below act on whatever texture is bound, so the bind must
        // come first.
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D,textures[nTex]);

        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D,GLES20.GL_TEXTURE_MAG_FILTER,filtroGL_TEXTURE_MAG_FILTER);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER,filtroGL_TEXTURE_MIN_FILTER);

        // Without this, wrapping stays at the GL default; with it, S mirrors on each repeat and T
        // repeats plainly.
        if(repetible) {
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D,GLES20.GL_TEXTURE_WRAP_S,GLES30.GL_MIRRORED_REPEAT);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D,GLES20.GL_TEXTURE_WRAP_T,GLES20.GL_REPEAT);
        }
        // Anisotropy is set only when mipmaps are built, and only if a non-zero level is given.
        if(anisotropy!=0 && mip)GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D,GLES11Ext.GL_TEXTURE_MAX_ANISOTROPY_EXT,anisotropy);


        // tipoTextura picks the upload path: RGBA and RGB565 go through GLUtils, RGB and
        // LUMINANCE_ALPHA through the byte-packing helper, and RGB5_A1 through the 5551 packer.
        if(tipoTextura==GLES20.GL_RGBA){
            GLUtils.texImage2D(GLES20.GL_TEXTURE_2D,0,GLES20.GL_RGBA,bitmap,0);
        }else if(tipoTextura==GLES30.GL_RGB565){
            GLUtils.texImage2D(GLES20.GL_TEXTURE_2D,0,GLES20.GL_RGB,bitmap,GLES20.GL_UNSIGNED_SHORT_5_6_5,0);

        }
        else if(tipoTextura==GLES20.GL_RGB){
            glTexImageRGB(bitmap);
        }else if(tipoTextura==GLES30.GL_LUMINANCE_ALPHA){
            glTexImageLumAlpha(0,bitmap);
        }else if(tipoTextura==GLES30.GL_RGB5_A1){
            glTexImageRGBA5551(bitmap);
        }
        // The GL upload has already copied the pixels, so the bitmap's memory can be freed here.
        bitmap.recycle();
        // Mipmaps are built from level 0, so this has to run after the upload above.
        if(mip){
            GLES20.glGenerateMipmap(GLES20.GL_TEXTURE_2D);
        }
    }

    /**
     * Non-repeating texture with mipmaps, linear magnification and trilinear minification.
     */
    public static void loadTexture(int rrs,int nTex, int anisotropy, int tipoTextura){
        loadTexture(rrs,nTex,false,true,anisotropy,GLES20.GL_LINEAR,GLES20.GL_LINEAR_MIPMAP_LINEAR,tipoTextura);
    }
    /**
     * The same defaults as above, but with mirrored-repeat wrapping on S and plain repeat on T.
     */
    public static void loadTextureMirror(int rrs,int nTex,int anisotropy, int tipoTextura){
        loadTexture(rrs,nTex,true,true,anisotropy,GLES20.GL_LINEAR,GLES20.GL_LINEAR_MIPMAP_LINEAR,tipoTextura);
    }

    /**
     * Non-repeating 5551 texture with mipmaps and trilinear filtering, its colour from rrs and its
     * 1-bit alpha from rrs2.
     */
    public static void loadTexture2(int rrs,int rrs2,int nTex, int anisotropy){
        loadTexture2(rrs,rrs2,nTex,false,true,anisotropy,GLES20.GL_LINEAR,GLES20.GL_LINEAR_MIPMAP_LINEAR);
    }

    /**
     * Follows the same steps as loadTexture, except that it decodes two images and always uploads
     * through glTexImage2RGBA5551 with colour from rrs and alpha from rrs2.
     */
    public static void loadTexture2(int rrs,int rrs2,int nTex, boolean repetible,boolean mip,int anisotropy,int filtroGL_TEXTURE_MAG_FILTER,int filtroGL_TEXTURE_MIN_FILTER){

        GLES20.glGenTextures(1,textures,nTex);
        if(textures[nTex]==0){
            throw new RuntimeException("Error loading texture.");
        }
        BitmapFactory.Options aOptions   = new BitmapFactory.Options();
        aOptions.inScaled=false;
        Bitmap bitmap=BitmapFactory.decodeResource(MainActivity.context.getResources(),rrs,aOptions);
        Bitmap bitmap2=BitmapFactory.decodeResource(MainActivity.context.getResources(),rrs2,aOptions);


        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D,textures[nTex]);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D,GLES20.GL_TEXTURE_MAG_FILTER,filtroGL_TEXTURE_MAG_FILTER);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER,filtroGL_TEXTURE_MIN_FILTER);

        if(repetible) {
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D,GLES20.GL_TEXTURE_WRAP_S,GLES30.GL_MIRRORED_REPEAT);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D,GLES20.GL_TEXTURE_WRAP_T,GLES20.GL_REPEAT);
        }
        if(anisotropy!=0 && mip)GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D,GLES11Ext.GL_TEXTURE_MAX_ANISOTROPY_EXT,anisotropy);

        glTexImage2RGBA5551(0,bitmap,bitmap2);

        bitmap.recycle();
        if(mip){
            GLES20.glGenerateMipmap(GLES20.GL_TEXTURE_2D);
        }
    }

    /**
     * Levels 0 to 4 come from five separate images and are not made by glGenerateMipmap. The
     * level-5 size of 32×32 means that, for a complete chain in which each level halves, level 4
     * must be 64×64 and level 0 1024×1024.
     */
    public static void loadAlturasCampo(int filtroGL_TEXTURE_MAG_FILTER,int filtroGL_TEXTURE_MIN_FILTER){
        GLES20.glGenTextures(1,Textures.textures,Textures.ALTURA);
        if(Textures.textures[Textures.ALTURA]==0){
            throw new RuntimeException("Error loading texture.");
        }
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D,Textures.textures[Textures.ALTURA]);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER,filtroGL_TEXTURE_MAG_FILTER);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER,filtroGL_TEXTURE_MIN_FILTER);
        BitmapFactory.Options aOptions   = new BitmapFactory.Options();
        aOptions.inScaled=false;
        // The same Options object is reused for all five decodes, and each bitmap is recycled
        // right after its upload, so only one is in memory at a time.
        Bitmap bitmap=BitmapFactory.decodeResource(MainActivity.context.getResources(),R.mipmap.alturas_campo,aOptions);
        glTexImageLumAlpha(0,bitmap);
        bitmap.recycle();
        bitmap=BitmapFactory.decodeResource(MainActivity.context.getResources(),R.mipmap.alturas_campo2,aOptions);
        glTexImageLumAlpha(1,bitmap);
        bitmap.recycle();
        bitmap=BitmapFactory.decodeResource(MainActivity.context.getResources(),R.mipmap.alturas_campo3,aOptions);
        glTexImageLumAlpha(2,bitmap);
        bitmap.recycle();
        bitmap=BitmapFactory.decodeResource(MainActivity.context.getResources(),R.mipmap.alturas_campo4,aOptions);
        glTexImageLumAlpha(3,bitmap);
        bitmap.recycle();
        bitmap=BitmapFactory.decodeResource(MainActivity.context.getResources(),R.mipmap.alturas_campo5,aOptions);
        glTexImageLumAlpha(4,bitmap);
        bitmap.recycle();
        // Levels 5 to 10 (32×32 down to 1×1) get storage but no data, which only completes the
        // chain; their texels are undefined if the minification filter samples them.
        glTexImage0LumAlpha(5,32,32);
        glTexImage0LumAlpha(6,16,16);
        glTexImage0LumAlpha(7,8,8);
        glTexImage0LumAlpha(8,4,4);
        glTexImage0LumAlpha(9,2,2);
        glTexImage0LumAlpha(10,1,1);
    }

    /**
     * Follows the same steps as loadAlturasCampo with the alturas_nieve images, and also replaces
     * the name held in textures[ALTURA].
     */
    public static void loadAlturasNieve(int filtroGL_TEXTURE_MAG_FILTER,int filtroGL_TEXTURE_MIN_FILTER){
        GLES20.glGenTextures(1,Textures.textures,Textures.ALTURA);
        if(Textures.textures[Textures.ALTURA]==0){
            throw new RuntimeException("Error loading texture.");
        }
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D,Textures.textures[Textures.ALTURA]);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER,filtroGL_TEXTURE_MAG_FILTER);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER,filtroGL_TEXTURE_MIN_FILTER);
        BitmapFactory.Options aOptions   = new BitmapFactory.Options();
        aOptions.inScaled=false;
        Bitmap bitmap=BitmapFactory.decodeResource(MainActivity.context.getResources(),R.mipmap.alturas_nieve,aOptions);
        glTexImageLumAlpha(0,bitmap);
        bitmap.recycle();
        bitmap=BitmapFactory.decodeResource(MainActivity.context.getResources(),R.mipmap.alturas_nieve2,aOptions);
        glTexImageLumAlpha(1,bitmap);
        bitmap.recycle();
        bitmap=BitmapFactory.decodeResource(MainActivity.context.getResources(),R.mipmap.alturas_nieve3,aOptions);
        glTexImageLumAlpha(2,bitmap);
        bitmap.recycle();
        bitmap=BitmapFactory.decodeResource(MainActivity.context.getResources(),R.mipmap.alturas_nieve4,aOptions);
        glTexImageLumAlpha(3,bitmap);
        bitmap.recycle();
        bitmap=BitmapFactory.decodeResource(MainActivity.context.getResources(),R.mipmap.alturas_nieve5,aOptions);
        glTexImageLumAlpha(4,bitmap);
        bitmap.recycle();
        glTexImage0LumAlpha(5,32,32);
        glTexImage0LumAlpha(6,16,16);
        glTexImage0LumAlpha(7,8,8);
        glTexImage0LumAlpha(8,4,4);
        glTexImage0LumAlpha(9,2,2);
        glTexImage0LumAlpha(10,1,1);
    }

    /**
     * Follows the same steps as loadAlturasCampo with the alturas_oeste images, writing into the
     * same ALTURA slot.
     */
    public static void loadAlturasOeste(int filtroGL_TEXTURE_MAG_FILTER,int filtroGL_TEXTURE_MIN_FILTER){
        GLES20.glGenTextures(1,Textures.textures,Textures.ALTURA);
        if(Textures.textures[Textures.ALTURA]==0){
            throw new RuntimeException("Error loading texture.");
        }
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D,Textures.textures[Textures.ALTURA]);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER,filtroGL_TEXTURE_MAG_FILTER);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER,filtroGL_TEXTURE_MIN_FILTER);
        BitmapFactory.Options aOptions   = new BitmapFactory.Options();
        aOptions.inScaled=false;
        Bitmap bitmap=BitmapFactory.decodeResource(MainActivity.context.getResources(),R.mipmap.alturas_oeste,aOptions);
        glTexImageLumAlpha(0,bitmap);
        bitmap.recycle();
        bitmap=BitmapFactory.decodeResource(MainActivity.context.getResources(),R.mipmap.alturas_oeste2,aOptions);
        glTexImageLumAlpha(1,bitmap);
        bitmap.recycle();
        bitmap=BitmapFactory.decodeResource(MainActivity.context.getResources(),R.mipmap.alturas_oeste3,aOptions);
        glTexImageLumAlpha(2,bitmap);
        bitmap.recycle();
        bitmap=BitmapFactory.decodeResource(MainActivity.context.getResources(),R.mipmap.alturas_oeste4,aOptions);
        glTexImageLumAlpha(3,bitmap);
        bitmap.recycle();
        bitmap=BitmapFactory.decodeResource(MainActivity.context.getResources(),R.mipmap.alturas_oeste5,aOptions);
        glTexImageLumAlpha(4,bitmap);
        bitmap.recycle();
        glTexImage0LumAlpha(5,32,32);
        glTexImage0LumAlpha(6,16,16);
        glTexImage0LumAlpha(7,8,8);
        glTexImage0LumAlpha(8,4,4);
        glTexImage0LumAlpha(9,2,2);
        glTexImage0LumAlpha(10,1,1);
    }

    /**
     * Follows the same steps as loadAlturasCampo with the alturas_ciudad images, writing into the
     * same ALTURA slot.
     */
    public static void loadAlturasCiudad(int filtroGL_TEXTURE_MAG_FILTER,int filtroGL_TEXTURE_MIN_FILTER){
        GLES20.glGenTextures(1,Textures.textures,Textures.ALTURA);
        if(Textures.textures[Textures.ALTURA]==0){
            throw new RuntimeException("Error loading texture.");
        }
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D,Textures.textures[Textures.ALTURA]);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER,filtroGL_TEXTURE_MAG_FILTER);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER,filtroGL_TEXTURE_MIN_FILTER);
        BitmapFactory.Options aOptions   = new BitmapFactory.Options();
        aOptions.inScaled=false;
        Bitmap bitmap=BitmapFactory.decodeResource(MainActivity.context.getResources(),R.mipmap.alturas_ciudad,aOptions);
        glTexImageLumAlpha(0,bitmap);
        bitmap.recycle();
        bitmap=BitmapFactory.decodeResource(MainActivity.context.getResources(),R.mipmap.alturas_ciudad2,aOptions);
        glTexImageLumAlpha(1,bitmap);
        bitmap.recycle();
        bitmap=BitmapFactory.decodeResource(MainActivity.context.getResources(),R.mipmap.alturas_ciudad3,aOptions);
        glTexImageLumAlpha(2,bitmap);
        bitmap.recycle();
        bitmap=BitmapFactory.decodeResource(MainActivity.context.getResources(),R.mipmap.alturas_ciudad4,aOptions);
        glTexImageLumAlpha(3,bitmap);
        bitmap.recycle();
        bitmap=BitmapFactory.decodeResource(MainActivity.context.getResources(),R.mipmap.alturas_ciudad5,aOptions);
        glTexImageLumAlpha(4,bitmap);
        bitmap.recycle();
        glTexImage0LumAlpha(5,32,32);
        glTexImage0LumAlpha(6,16,16);
        glTexImage0LumAlpha(7,8,8);
        glTexImage0LumAlpha(8,4,4);
        glTexImage0LumAlpha(9,2,2);
        glTexImage0LumAlpha(10,1,1);
    }
    /**
     * Declared native, so its body is supplied by a native library rather than by Java code in
     * this class.
     */
    public static native void glTexImageL(int mipLevel, int width, int height,float luminancia);
}
