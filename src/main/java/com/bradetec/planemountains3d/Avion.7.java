package com.bradetec.planemountains3d;
import android.opengl.Matrix;

public class Avion {
    static double AngleX, AngleY, AngleZ, AngleZ2;
    static boolean roto, deformado, quemado, explosion, nieve, encallado, hidro;
    static float angleX,angleY,angleZ,angleH ,angleXGL,angleYGL,angleZGL,angleZ2GL ,angleH2, angleH3;
    static int parte2;
    static float vAngleX, vAngleY, vangleH, vAngleX2, vAngleZ2;
    static float timonGiroMax, timonGiro, elevadorGiroMax, elevadorGiro, yCubeMap, tNieve, tQuemado;
    // matrices VP y M
    static final float[] mov;
    static final float[] movH;
    static final float[] movH2;
    static final float[] movH3;
    static final float[] movTm;
    static final float[] movE;
    static final float[] movAD;
    static final float[] movAI;
    static final float[] viewProj;
    static final float[] viewProjH;
    static final float[] viewProjH2;
    static final float[] viewProjH3;
    static final float[] viewProjTm;
    static final float[] viewProjE;
    static final float[] viewProjAD;
    static final float[] viewProjAI;

    static final float[] viewMovS;
    static final float[] viewHS;
    static final float[] viewTmS;
    static final float[] viewES;
    static final float[] viewADS;
    static final float[] viewAIS;
    static final float[] viewProjMovS;
    static final float[] viewProjHS;
    static final float[] viewProjTmS;
    static final float[] viewProjES;
    static final float[] viewProjADS;
    static final float[] viewProjAIS;

    static Parte alaD;
    static Parte alaI;
    static int boundsLength;
    static final BoundingSphere colision;
    static final BoundingPlane[] bounds;

    static boolean girar;
    // indice del limite con el que se ha chocado, -1 si ninguno
    static int n;

    public static void hidro(){
        float f = 0.83f;
        // f is 0.5 in landscape 1 or in snowy landscape 4, 0.83 otherwise; the body always uses
        // 0.83 and the wheeled bounds use .5.
        if(GLRenderer.paisaje==1 || (GLRenderer.paisaje==4 && Ciudad.nieve)) f = 0.5f;
        bounds[4].set(0f, 0f, 0f, 0.9f*GLRenderer.presc, false, 0.83f, null); //cuerpo
        if(!hidro){
            // Every part bound is passed bounds[4], so the body must be set first.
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

    public static void girar(){
        // Rudder and elevator ease toward their targets even in easy mode, which returns before
        // the stick rotations below.
        timonGiro = MainActivity.filtro(timonGiroMax, timonGiro, 10);
        elevadorGiro = MainActivity.filtro(elevadorGiroMax, elevadorGiro, 10);
        if(MainActivity.facil) return;

        float ca = (float)Math.cos(AngleX);

        float m = 5*Mando.Y2*MainActivity.vGiroX;
        // The smoothing factor shrinks with the gap but is capped at 0.1.
        vAngleX = MainActivity.filtro(m, vAngleX, Math.min(0.1f*Math.abs(m-vAngleX),0.1f));
        angleX+=vAngleX;
        // angleX is kept in (-90, 270]; angleY below is kept in [-180, 180].
        if(angleX<-90) angleX+=360;
        if(angleX>270) angleX-=360;

        m = (5*Mando.X2*MainActivity.vGiroY);
        vAngleY = MainActivity.filtro(m, vAngleY, Math.min(0.1f*Math.abs(m-vAngleY),0.1f));
        // Scaling by cos(AngleX) weakens yaw input as pitch nears vertical; at AngleX = 0 it is
        // full, at 60 degrees in radians half.
        angleY+=vAngleY*ca;
        if(angleY>180) angleY-=360;
        else if(angleY<-180) angleY+=360;

        m = 850*Mando.X2*MainActivity.vGiroZ;
        float f = Math.min(0.0125f*Math.abs(m-angleZ), 0.75f);
        // The roll smoothing factor grows with the gap up to 0.75 and is scaled by 1+vGiroZ.
        angleZ = MainActivity.filtro(m, angleZ, f*(1+MainActivity.vGiroZ));
    }

    public static void colision(){
        if(!hidro){
            bounds[0].resetPos(); bounds[0].rotZ(-MainActivity.va2*AngleZ+AngleZ2); bounds[0].rotX(-AngleX); bounds[0].rotY(AngleY);bounds[0].translate(colision.x, colision.y, colision.z);
            bounds[1].resetPos(); bounds[1].rotZ(-MainActivity.va2*AngleZ+AngleZ2); bounds[1].rotX(-AngleX); bounds[1].rotY(AngleY);bounds[1].translate(colision.x, colision.y, colision.z);
            bounds[2].resetPos(); bounds[2].rotZ(-MainActivity.va2*AngleZ+AngleZ2); bounds[2].rotX(-AngleX); bounds[2].rotY(AngleY);bounds[2].translate(colision.x, colision.y, colision.z);
            // The lower wing bound skips the Z roll, so it follows pitch and heading only.
            bounds[3].resetPos(); bounds[3].rotX(-AngleX); bounds[3].rotY(AngleY);bounds[3].translate(colision.x, colision.y, colision.z);
        }else{
            bounds[0].resetPos(); bounds[0].rotZ(-MainActivity.va2*AngleZ+AngleZ2); bounds[0].rotX(-AngleX); bounds[0].rotY(AngleY);bounds[0].translate(colision.x, colision.y, colision.z);
            bounds[1].resetPos(); bounds[1].rotZ(-MainActivity.va2*AngleZ+AngleZ2); bounds[1].rotX(-AngleX); bounds[1].rotY(AngleY);bounds[1].translate(colision.x, colision.y, colision.z);
            bounds[2].resetPos(); bounds[2].rotZ(-MainActivity.va2*AngleZ+AngleZ2); bounds[2].rotX(-AngleX); bounds[2].rotY(AngleY);bounds[2].translate(colision.x, colision.y, colision.z);
            bounds[3].resetPos(); bounds[3].rotZ(-MainActivity.va2*AngleZ+AngleZ2); bounds[3].rotX(-AngleX); bounds[3].rotY(AngleY);bounds[3].translate(colision.x, colision.y, colision.z);
        }
        // The body is a sphere at the collision centre, so it is moved directly with no rotation.
        bounds[4].bound.x = colision.x; bounds[4].bound.y = colision.y; bounds[4].bound.z = colision.z; //cuerpo
        bounds[5].resetPos(); bounds[5].rotX(-AngleX); bounds[5].rotY(AngleY);bounds[5].translate(colision.x, colision.y, colision.z);
        // Only indices below boundsLength are moved each frame; with boundsLength 11 (any
        // landscape but 4), bounds 11 and up keep their last position.
        for(int i=6; i<boundsLength;i++){
            bounds[i].resetPos(); bounds[i].rotZ(-MainActivity.va2*AngleZ+AngleZ2); bounds[i].rotX(-AngleX); bounds[i].rotY(AngleY);bounds[i].translate(colision.x, colision.y, colision.z);
        }

        // A detached wing collapses its hook, crossbow and wing bounds to radius 0 at the body
        // centre, after the loop has already placed them.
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
    public static Vector getColisionDistance(BoundingSphere s5, Vector v){
        Vector d1 = s5.getDistanceColision(bounds[4].bound, v); //cuerpo
        Vector d2 = s5.getDistanceColision(bounds[5].bound, v); //timon vertical
        // Keeps whichever of body, vertical rudder or lower wing returns the longest distance
        // vector.
        if(d1.getLength()<d2.getLength()) d1=d2;
        d2 = s5.getDistanceColision(bounds[17].bound, v); //ala baja
        if(d1.getLength()<d2.getLength()) d1=d2;
        return d1;
    }
    public static boolean collides(BoundingBox B){
        n =-1;
        // The outer sphere is tested first, so the per-part loop only runs when the aircraft as a
        // whole is near B.
        if(colision.collides(B)){
            float minNeg = colision.y+colision.radius;
            boolean b=false;
            for(int i=0; i<boundsLength; i++){
                float a = bounds[i].bound.y-bounds[i].bound.radius;
                // Among overlapping bounds, n keeps the one whose lowest point (bound.y - radius)
                // is lowest; ties keep the earlier index. Stays -1 when no part overlaps B even if
                // the outer sphere does.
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

    public static void matrix(){
        Matrix.setIdentityM(mov,0);
        Matrix.translateM(mov,0, GLRenderer.personaje[0], GLRenderer.personaje[1], GLRenderer.personaje[2]);
        Matrix.rotateM(mov,0,-angleYGL,0f,1f,0f);
        Matrix.rotateM(mov,0,-angleXGL,1f,0f,0f);
        Matrix.rotateM(mov,0,-MainActivity.va2 *angleZGL +angleZ2GL, 0f,0f,1f);

        // Every part matrix starts as a copy of the full body transform, so the rotations and
        // offsets below are in the aircraft's local space.
        for(int i=0; i<16; i++)
            movH[i]=movH2[i]=movH3[i]=movTm[i]=movE[i]=movAD[i]=movAI[i]=mov[i];

        // The three H matrices differ only by their own Z rotation angle on top of the body
        // transform.
        Matrix.rotateM(movH,0,angleH,0f,0f,1f);
        Matrix.rotateM(movH2,0,angleH2,0f,0f,1f);
        Matrix.rotateM(movH3,0,angleH3,0f,0f,1f);

        // The tail rudder is translated to its hinge before rotating, so timonGiro turns it about
        // that hinge rather than the body origin.
        Matrix.translateM(movTm, 0, 0f, 0.385f, 2.68f);/*timon cola*/
        Matrix.rotateM(movTm, 0, 13f, 1f, 0f,0f);
        Matrix.rotateM(movTm,0, timonGiro,0,1,0);

        Matrix.translateM(movE, 0, 0f, 0.1125f, 2.6f);/*elevador*/
        Matrix.rotateM(movE, 0, elevadorGiro, 1f, 0f,0f);

        //ballesta luego ala
        Matrix.translateM(movAD, 0, 1.9625f, 0.3965f, 0.35f); /*ala D*/
        // Net angles are 9 degrees about Y and 0.75 degrees about Z; the left wing uses the same
        // angles negated to mirror it.
        Matrix.rotateM(movAD,0, -90f+99f, 0,1,0);
        Matrix.rotateM(movAD,0, 90f+-89.25f, 0,0,1);
        // The right wing turns by -timonGiro and the left by +timonGiro, so they move in opposite
        // directions.
        Matrix.rotateM(movAD,0, -timonGiro,1,0,0);

        Matrix.translateM(movAI, 0, -1.9625f, 0.3965f, 0.35f);  /*ala I*/
        Matrix.rotateM(movAI,0, -(-90f+99f), 0,1,0);
        Matrix.rotateM(movAI,0, -(90f+-89.25f), 0,0,1);
        Matrix.rotateM(movAI,0, timonGiro,1,0,0);

        // Wing parts build their own matrices after this one, so mov must already hold the current
        // frame's transform.
        alaD.matrix();
        alaI.matrix();
    }
    public static void matrixProj(float[] viewProjection){
        Matrix.multiplyMM(viewProj,0,viewProjection,0,mov,0);
        Matrix.multiplyMM(viewProjH,0,viewProjection,0,movH,0);
        Matrix.multiplyMM(viewProjH2,0,viewProjection,0,movH2,0);
        Matrix.multiplyMM(viewProjH3,0,viewProjection,0,movH3,0);
        Matrix.multiplyMM(viewProjTm,0,viewProjection,0,movTm,0);
        Matrix.multiplyMM(viewProjE,0,viewProjection,0,movE,0);
        Matrix.multiplyMM(viewProjAD,0,viewProjection,0,movAD,0);
        Matrix.multiplyMM(viewProjAI,0,viewProjection,0,movAI,0);
        alaD.matrixProj(viewProjection);
        alaI.matrixProj(viewProjection);
    }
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

    public static void reset(){
        tNieve=.5f;
        roto=false; encallado=false;
        nieve=false;
        quemado=false;tQuemado=0;
        explosion=false;
        deformado=false;
        vangleH=5f;
        vAngleX=0f; vAngleX2=0f; vAngleY=0f; vAngleZ2 = 0f; yCubeMap = 0.5f;
        alaD.conn=true;
        alaI.conn=true;
        // b is false exactly where hidro() picks 0.5, so p matches f there.
        boolean b = GLRenderer.paisaje != 1 && (GLRenderer.paisaje != 4 || !Ciudad.nieve);
        float p = b ? 0.83f : 0.5f;
        bounds[4].resetPos(); //cuerpo
        if(GLRenderer.paisaje==4){
            // Landscape 4 checks all bounds; elsewhere only the first 11.
            boundsLength = bounds.length;
            bounds[7].set(-5.1f*GLRenderer.presc, 0.5f*GLRenderer.presc, -0.1f*GLRenderer.presc, 0.5f*GLRenderer.presc, false, p, bounds[4]); //gancho izq
            bounds[8].set( 5.1f*GLRenderer.presc, 0.5f*GLRenderer.presc, -0.1f*GLRenderer.presc, 0.5f*GLRenderer.presc, false, p, bounds[4]); //gancho der
            bounds[9].set(-2.5f*GLRenderer.presc, 0.5f*GLRenderer.presc, -.3f*GLRenderer.presc, 0.5f*GLRenderer.presc, false, p, bounds[4]); //gancho izq
            bounds[10].set( 2.5f*GLRenderer.presc, 0.5f*GLRenderer.presc, -.3f*GLRenderer.presc, 0.5f*GLRenderer.presc, false, p, bounds[4]); //gancho der
        }else{
            boundsLength = 11;
            bounds[7].set(-5.4f*GLRenderer.presc, 0.8f*GLRenderer.presc, -0.5f*GLRenderer.presc, 0.1f*GLRenderer.presc, false, p, bounds[4]); //gancho izq
            bounds[8].set( 5.4f*GLRenderer.presc, 0.8f*GLRenderer.presc, -0.5f*GLRenderer.presc, 0.1f*GLRenderer.presc, false, p, bounds[4]); //gancho der
            bounds[9].set(-3f*GLRenderer.presc, 0.8f*GLRenderer.presc, -.68f*GLRenderer.presc, 0.15f*GLRenderer.presc, false, p, bounds[4]); //gancho izq
            bounds[10].set( 3f*GLRenderer.presc, 0.8f*GLRenderer.presc, -.68f*GLRenderer.presc, 0.15f*GLRenderer.presc, false, p, bounds[4]); //gancho der
        }

        // Restores the radii that colision() zeroes when a wing detaches.
        bounds[14].bound.radius=0.5f * GLRenderer.presc; //ballesta der
        bounds[13].bound.radius=0.5f * GLRenderer.presc; //ballesta izq
        bounds[16].bound.radius=0.5f * GLRenderer.presc; //ala der
        bounds[15].bound.radius=0.5f * GLRenderer.presc; //ala izq
        // parte2 is -1 after a reset.
        parte2 = -1;
    }
}
