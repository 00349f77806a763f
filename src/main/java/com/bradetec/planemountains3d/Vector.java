package com.bradetec.planemountains3d;

// Mutable 3D vector (x, y, z) used for directions, ground normals and collision push-outs.
public class Vector {
	/**
	 * Fields are package-private and changed in place, so a Vector held by another object sees
	 * every later change.
	 */
	float x, y, z;

	public Vector() {
	}

	public Vector(float x, float y, float z) {
		set(x, y, z);
	}

	public void set(float x, float y, float z) {
		this.x = x;
		this.y = y;
		this.z = z;
	}

	public void set(Vector v) {
		set(v.x, v.y, v.z);
	}

	public float getLength() {
		return (float)Math.sqrt(x*x + y*y + z*z);
	}

	public void scale(float s) {
		x *= s;
		y *= s;
		z *= s;
	}

	// this -= v
	public void resta(Vector v) {
		x -= v.x;
		y -= v.y;
		z -= v.z;
	}

	/**
	 * Returns a new, independent Vector. Changes to the copy do not reach the original, and
	 * changes to the original do not reach the copy.
	 */
	public Vector clone() {
		return new Vector(x, y, z);
	}

	// Same formulas as Modelado.rotX/rotY.
	public void rotX(double alpha) {
		float seno = (float)Math.sin(alpha);
		float coseno = (float)Math.cos(alpha);
		// The old y is kept in y2 because the new z needs it. Writing y first would rotate z with
		// an already rotated y.
		float y2 = y*coseno - z*seno;
		z = y*seno + z*coseno;
		y = y2;
	}

	public void rotY(double beta) {
		float seno = (float)Math.sin(beta);
		float coseno = (float)Math.cos(beta);
		float x2 = x*coseno - z*seno;
		z = x*seno + z*coseno;
		x = x2;
	}
}
