/*
 * Holds a position, a radius and two flags. set copies every field except union, and setBP copies
 * only the position and radius.
 */
package com.bradetec.planemountains3d;

public class Rotulador {
	
	float x=0,y=0,z=0;
	float radius=1;
	boolean pintar=false;
	boolean union=false;
	
	public Rotulador(){
	}
	
	public void set(Rotulador r){
		x=r.x; y=r.y; z=r.z;
		radius=r.radius;
		pintar=r.pintar;
	}
	
	public void setBP(BoundingPlane bp){
		x=bp.bound.x; y=bp.bound.y; z=bp.bound.z;
		radius=bp.bound.radius;
	}
}
