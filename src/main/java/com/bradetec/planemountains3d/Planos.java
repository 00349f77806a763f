/*
 * Holds two planes as Ax+By+Cz+D=0 coefficients; the constructor and set both overwrite all eight
 * values.
 */
package com.bradetec.planemountains3d;

public class Planos {
	
	public float A1, B1, C1, D1; //ecuacion del plano 1 ->  Ax+By+Cz+D=0
	public float A2, B2, C2, D2; //ecuacion del plano 2
	
	public Planos(float a1, float b1, float c1, float d1, float a2, float b2, float c2, float d2){
		A1=a1; B1=b1; C1=c1; D1=d1; A2=a2; B2=b2; C2=c2; D2=d2;
	}
	
	public void set(float a1, float b1, float c1, float d1, float a2, float b2, float c2, float d2){
		A1=a1; B1=b1; C1=c1; D1=d1; A2=a2; B2=b2; C2=c2; D2=d2;
	}
	
}
