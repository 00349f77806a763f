/*
 * Tracks one piece that, once romper is called, takes the collision point and the plane's angles
 * from Avion. While conn is true, caer, matrix and matrixProj do nothing. After that, caer levels
 * the X and Z angles through MainActivity.filtro and drops the piece until it reaches the ground
 * height. matrix then builds its model matrix from that state.
 */
package com.bradetec.planemountains3d;

import android.opengl.Matrix;

class Parte {

    boolean conn=true;
    float x,y,z,aX,aY,aZ,vy;
    final float[] view=new float[16] , viewProj=new float[16];

    public Parte(){
    }
    
    public void romper(){
        conn=false;
        x=Avion.colision.x;
        y=Avion.colision.y;
        z=Avion.colision.z;
        aX=Avion.angleX;
        aY=Avion.angleY;
        aZ=MainActivity.va2*Avion.angleZ-Avion.angleZ2;
        vy=0;
    }

    public void caer(){
        if(!conn){
            aX=MainActivity.filtro(0,aX,1);
            aZ=MainActivity.filtro(0,aZ,1);
            // Constant downward acceleration; after the first call y has dropped by about 0.00275.
            vy-=0.16415001f;
            y+=vy*0.01675f;
            float ground=0;
            // Ground is 0 unless Ciudad.estoy2 selects a city.
            if(Ciudad.estoy2!=-1)ground=GLRenderer.ciudades[Ciudad.estoy2].y+Ciudad.hAcera-0.35f;
            if(y<ground){
                y=ground;
                vy=0;
            }
        }
    }
 
    public void matrix(){
        if(!conn){
            Matrix.setIdentityM(view, 0);
            Matrix.translateM(view,0,x,y,z);
            Matrix.rotateM(view,0,-aY,0,1,0);
            Matrix.rotateM(view,0,-aX,1,0,0);
            Matrix.rotateM(view,0,-aZ,0,0,1);
        }
    }

    public void matrixProj(final float[] proj){
        if(!conn)Matrix.multiplyMM(viewProj,0,proj,0,view,0);
    }
}
