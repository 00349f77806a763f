/*
 * Sphere bound for a plane part, placed relative to a reference BoundingPlane (avi) from which it
 * takes a distance and a horizontal direction used by the turn-rate getters. The spawn position is
 * kept privately so resetPos can restore the sphere after translate and the rot methods have moved
 * it. vaAten sets the derived coefficients roce_vol and vmr, and the constructor also sets vny.
 */
package com.bradetec.planemountains3d;

public class BoundingPlane {
    /**
     * The live sphere that translate, the rot methods and resetPos move.
     */
    BoundingSphere bound;
    boolean flota;
    float vaAten, roce_vol, vmr, vny;
    /**
     * Spawn position, written by the constructor and set, and read only by resetPos.
     */
    private float x, y, z;
    private float r;
    private float dx;
    private float dz;

    public BoundingPlane(float x, float y, float z, float radius, boolean flota, float vaAten, BoundingPlane avi) {
        bound = new BoundingSphere(x, y, z, radius);
        this.flota = flota;
        if (avi != null) {
            // r is the 3D distance to avi's centre and r2 the horizontal one; dx and dz are the
            // swapped horizontal offsets over r2, e.g. avi at (0,0,0) and this at (3,0,4) give
            // r=5, r2=5, dx=0.8, dz=0.6.
            this.r = (float) Math.sqrt((avi.bound.x - x) * (avi.bound.x - x) + (avi.bound.y - y) * (avi.bound.y - y) + (avi.bound.z - z) * (avi.bound.z - z));
            float r2 = (float) Math.sqrt((avi.bound.x - x) * (avi.bound.x - x) + (avi.bound.z - z) * (avi.bound.z - z));
            // A part straight above or below avi has no horizontal direction, so dx and dz stay 0
            // and both getters return 0.
            if (r2 != 0) {
                this.dx = -(avi.bound.z - z) / r2;
                this.dz = -(avi.bound.x - x) / r2;
            } else this.dx = this.dz = 0;
        } else {
            this.r = 0;
            this.dx = 0;
            this.dz = 0;
        }
        this.vaAten = vaAten;
        // e.g. vaAten 0.5 gives roce_vol 0.5 and vmr 12.
        roce_vol = 2 * vaAten * vaAten;
        vmr = 24 * (1 - vaAten);
        vny = 0.95f - (float) Math.pow(vaAten, 8);
        vny = 0.9f;
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public void set(float x, float y, float z, float radius, boolean flota, float vaAten, BoundingPlane avi) {
        bound.set(x, y, z, radius);
        this.flota = flota;
        if (avi != null) {
            this.r = (float) Math.sqrt((avi.bound.x - x) * (avi.bound.x - x) + (avi.bound.y - y) * (avi.bound.y - y) + (avi.bound.z - z) * (avi.bound.z - z));
            float r2 = (float) Math.sqrt((avi.bound.x - x) * (avi.bound.x - x) + (avi.bound.z - z) * (avi.bound.z - z));
            if (r2 != 0) {
                this.dx = -(avi.bound.z - z) / r2;
                this.dz = -(avi.bound.x - x) / r2;
            } else this.dx = this.dz = 0;
        } else {
            this.r = 0;
            this.dx = 0;
            this.dz = 0;
        }
        this.x = x;
        this.y = y;
        this.z = z;
        this.vaAten = vaAten;
        // Here roce_vol is 4*vaAten^3 (0.5 for vaAten 0.5), and vny is not touched.
        roce_vol = 4 * vaAten * vaAten * vaAten;
        vmr = 24 * (1 - vaAten);
    }

    public float getvAngleX(BoundingPlane avi, float rotation) {
        //Giro en torno eje Z planeo
        return (r != 0 && dx != 0) ? (float) Math.toDegrees((((Math.abs(rotation)>90 && Avion.roto)?-1:1)*dx / r * (0.25f + 0.75f * (r - Math.abs(avi.bound.y - bound.y)) / r) * (9.8f * 0.5f))) : 0;
    }

    public float getvAngleZ(BoundingPlane avi, float vX, float rotation) {
        //Giro en torno eje X picado
        return (r != 0 && dz != 0) ? (float) Math.toDegrees((((Math.abs(rotation)>90)?-1:1)*dz / r * (0.25f + 0.75f * (r - Math.abs(avi.bound.y - bound.y)) / r) * (9.8f * 0.5f))) : 0;
    }

    public void resetPos() {
        this.bound.x = x;
        this.bound.y = y;
        this.bound.z = z;
    }

    public void translate(float x, float y, float z) {
        bound.translate(x, y, z);
    }

    public void rotX(double a) {
        // Turns the centre about the origin axis by a radians; the old coordinates are copied
        // first so the second formula doesn't read an updated value; e.g. rotY by pi/2 maps
        // (1,0,0) to (0,0,1).
        float ca = (float) Math.cos(a), sa = (float) Math.sin(a);
        float y = bound.y;
        float z = bound.z;
        bound.y = y * ca - z * sa;
        bound.z = y * sa + z * ca;
    }

    public void rotY(double a) {
        float ca = (float) Math.cos(a), sa = (float) Math.sin(a);
        float x = bound.x;
        float z = bound.z;
        bound.x = x * ca - z * sa;
        bound.z = x * sa + z * ca;
    }

    public void rotZ(double a) {
        float ca = (float) Math.cos(a), sa = (float) Math.sin(a);
        float x = bound.x;
        float y = bound.y;
        bound.x = x * ca - y * sa;
        bound.y = x * sa + y * ca;
    }

    public String toString() {
        return "BoundingPlane (" + bound.x + "," + bound.y + "," + bound.z + ") radius=" + bound.radius + " r=" + r + " dx=" + dx + " dz=" + dz;
    }
}
