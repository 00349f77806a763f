/*
 * Vertical-cylinder bound whose collides and contains methods measure full 3D distance against
 * radius, while getDistanceColision measures only in the horizontal XZ plane. translate moves the
 * position and resetPos clears it to the origin. set replaces position and radius but leaves
 * height as it was.
 */
package com.bradetec.planemountains3d;

public class BoundingCylinder {
    float x, y, z, radius, height;

    public BoundingCylinder(float x, float y, float z, float radius, float height) {
        this.x = x;
        this.y = y;
        this.z = z;
        this.radius = radius;
    }

    public BoundingCylinder() {
        this.x = 0;
        this.y = 0;
        this.z = 0;
        this.radius = 0;
        this.height = 0;
    }

    public void set(float x, float y, float z, float radius) {
        this.x = x;
        this.y = y;
        this.z = z;
        this.radius = radius;
    }

    public boolean collides(BoundingCylinder bound) {
        // Squared distances are compared so no square root is needed; a distance exactly equal to
        // the radius sum is not a collision.
        return ((x - bound.x) * (x - bound.x) + (y - bound.y) * (y - bound.y) + (z - bound.z) * (z - bound.z) < (radius + bound.radius) * (radius + bound.radius));
    }

    public Vector getDistanceColision(BoundingCylinder bound, Vector res) {
        // y is zeroed so only horizontal separation counts.
        Vector aux = new Vector(x - bound.x, 0, z - bound.z);
        float distance = aux.getLength();
        float radio = radius + bound.radius;
        // At zero distance there is no direction, so the caller's res comes back unchanged; beyond
        // the radius sum a new zero vector is returned instead of res.
        if (distance > 0) {
            if (distance < radio) {
                res = aux.clone();
                // Scaling the offset by radio/distance stretches it to length radio before resta
                // with the original offset; e.g. distance 3 and radio 5 give a factor of 5/3.
                res.scale(radio / distance);
                res.resta(aux);
            } else {
                aux.set(0, 0, 0);
                res = aux;
            }
        }
        return res;
    }

    public boolean contains(float x, float y, float z) {
        return ((x - this.x) * (x - this.x) + (y - this.y) * (y - this.y) + (z - this.z) * (z - this.z) < this.radius * this.radius);
    }

    public boolean contains(float points[]) {
        int n, length = points.length;
        float d2 = radius * radius;
        for (n = 0; n < length; n += 3)
            if ((points[n] - x) * (points[n] - x) + (points[n + 1] - y) * (points[n + 1] - y) + (points[n + 2] - z) * (points[n + 2] - z) < d2)
                return true;
        return false;
    }

    public void resetPos() {
        this.x = 0;
        this.y = 0;
        this.z = 0;
    }

    public void translate(float x, float y, float z) {
        this.x += x;
        this.y += y;
        this.z += z;
    }

}
