/*
 * Bounding sphere with tests against points, other spheres and boxes, plus a debug wireframe
 * renderer shared by all instances. A unit sphere mesh is built once into static direct buffers
 * and uploaded to GL buffers by init. Each instance is drawn by a shader that scales the mesh by
 * radius and offsets it by the centre. Drawing needs a current GL context and this order: init,
 * then enable with the view-projection matrix, then draw for each sphere, then disable.
 */
package com.bradetec.planemountains3d;

import android.opengl.GLES20;
import android.util.Log;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

public class BoundingSphere {

    /**
     * mov packs the centre in xyz and the radius in w, so one uniform both places and sizes the
     * unit mesh.
     */
    static final String vertexShaderCode =
            "uniform mat4 viewProj;" +
                    "attribute vec4 pos;" +
                    "uniform vec4 mov;" +
                    "void main(){" +
                    "gl_Position=viewProj*vec4(mov.w*pos.x+mov.x,mov.w*pos.y+mov.y,mov.w*pos.z+mov.z,1.0);" +
                    "}";
    static final String fragmentShaderCode =
            "precision mediump float;" +
                    "uniform vec3 color;" +
                    "void main(){" +
                    "gl_FragColor=vec4(color.rgb,1.0);" +
                    "}";
    static final float points[] = Modelado.sphere_points(1f, 10, 10);
    /**
     * Indices from sphere_order are turned by orderLines into the line-pair indices that draw
     * renders as GL_LINES.
     */
    static final short order[] = Modelado.orderLines(Modelado.sphere_order(10, 10));
    static final FloatBuffer pointsBuffer;
    static final ShortBuffer orderBuffer;

    static {
        // GL reads these as direct buffers in native byte order, at 4 bytes per float and 2 per
        // short; position(0) makes later reads start at the first element.
        ByteBuffer bb = ByteBuffer.allocateDirect(points.length * 4);
        bb.order(ByteOrder.nativeOrder());
        pointsBuffer = bb.asFloatBuffer();
        pointsBuffer.put(points);
        pointsBuffer.position(0);
        bb = ByteBuffer.allocateDirect(order.length * 2);
        bb.order(ByteOrder.nativeOrder());
        orderBuffer = bb.asShortBuffer();
        orderBuffer.put(order);
        orderBuffer.position(0);
    }

    /**
     * Single-slot arrays receive the buffer names written by glGenBuffers.
     */
    private static final int vbo[] = new int[1], ibo[] = new int[1];
    /**
     * Set once by init and shared by enable, draw and disable across all instances.
     */
    static int viewProjHandle, posHandle, movHandle, colorHandle;
    static int program;
    float x, y, z, radius;

    /**
     * Constructor
     *
     * @param x      x coordinates
     * @param y      y coordinates
     * @param z      z coordinates
     * @param radius radius
     */
    public BoundingSphere(float x, float y, float z, float radius) {
        this.x = x;
        this.y = y;
        this.z = z;
        this.radius = radius;
    }

    public BoundingSphere() {
        this.x = 0;
        this.y = 0;
        this.z = 0;
        this.radius = 0;
    }

    public void set(float x, float y, float z, float radius) {
        this.x = x;
        this.y = y;
        this.z = z;
        this.radius = radius;
    }

    /**
     * Return true if this sphere collides with another sphere passed in
     *
     * @param bound Sphere to check collision with
     * @return True if the spheres collide
     */

    public boolean collides(BoundingSphere bound) {
        // Squared distances avoid a square root; touching spheres (distance equal to the radius
        // sum) do not collide.
        return ((x - bound.x) * (x - bound.x) + (y - bound.y) * (y - bound.y) + (z - bound.z) * (z - bound.z) < (radius + bound.radius) * (radius + bound.radius));
    }


    public Vector getDistanceColision(BoundingSphere bound, Vector res) {
        // Unlike the cylinder version, the offset keeps y, so separation is measured in 3D; the
        // zero-distance and no-overlap returns work the same way.
        Vector aux = new Vector(x - bound.x, y - bound.y, z - bound.z);
        float distance = aux.getLength();
        float radio = radius + bound.radius;
        if (distance > 0) {
            if (distance < radio) {
                res = aux.clone();
                res.scale(radio / distance);
                res.resta(aux);
            } else {
                aux.set(0, 0, 0);
                res = aux;
            }
        }
        return res;
    }

    public boolean collides(BoundingBox bound) {
        // Reads the box with x and z as its centre and y as its bottom, like BoundingBox.contains,
        // and compares the sphere's extent of plus or minus radius on each axis. For example, a
        // box at x=0 with width 4 spans -2..2, so a sphere at x=2.5 with radius 1 overlaps it on
        // x.
        if ((this.y + radius > bound.y) &&
                (this.y - radius < bound.y + bound.height) &&
                (this.z + radius > bound.z - bound.depth * 0.5f) &&
                (this.z - radius < bound.z + bound.depth * 0.5) &&
                (this.x + radius > bound.x - bound.width * 0.5f) &&
                (this.x - radius < bound.x + bound.width * 0.5f))
            return true;
        return false;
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

    /**
     * Moves the centre back to the origin and keeps the radius.
     */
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

    public String toString() {
        return "BoundingSphere (" + this.x + "," + this.y + "," + this.z + ") radius=" + this.radius;
    }

    public static void init() {
        // Both buffers use GL_STATIC_DRAW because the mesh is uploaded once and never changed.
        GLES20.glGenBuffers(1, vbo, 0);
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, vbo[0]);
        GLES20.glBufferData(GLES20.GL_ARRAY_BUFFER, pointsBuffer.capacity() * 4, pointsBuffer, GLES20.GL_STATIC_DRAW);
        GLES20.glGenBuffers(1, ibo, 0);
        GLES20.glBindBuffer(GLES20.GL_ELEMENT_ARRAY_BUFFER, ibo[0]);
        GLES20.glBufferData(GLES20.GL_ELEMENT_ARRAY_BUFFER, orderBuffer.capacity() * 2, orderBuffer, GLES20.GL_STATIC_DRAW);
        int vertexShader, fragmentShader;
        int[] compiled = new int[1];
        // A failure at any stage is logged under BOUNDS and setup continues; compiled is reused
        // for each status query.
        vertexShader = GLES20.glCreateShader(GLES20.GL_VERTEX_SHADER);
        if (vertexShader == 0)
            Log.e("BOUNDS", "Creating vertexShader");
        GLES20.glShaderSource(vertexShader, vertexShaderCode);//carga fuentes del shader
        GLES20.glCompileShader(vertexShader);//compila shader
        GLES20.glGetShaderiv(vertexShader, GLES20.GL_COMPILE_STATUS, compiled, 0);
        if (compiled[0] == 0) Log.e("BOUNDS", "Compiling vertexShader");
        fragmentShader = GLES20.glCreateShader(GLES20.GL_FRAGMENT_SHADER);
        if (fragmentShader == 0)
            Log.e("BOUNDS", "Creating fragmentShader");
        GLES20.glShaderSource(fragmentShader, fragmentShaderCode);
        GLES20.glCompileShader(fragmentShader);//compila shader
        GLES20.glGetShaderiv(fragmentShader, GLES20.GL_COMPILE_STATUS, compiled, 0);
        if (compiled[0] == 0) Log.e("BOUNDS", "Compiling fragmentShader");
        program = GLES20.glCreateProgram();
        if (program == 0) Log.e("BOUNDS", "Creating program");
        GLES20.glAttachShader(program, vertexShader);
        GLES20.glAttachShader(program, fragmentShader);
        GLES20.glLinkProgram(program);
        GLES20.glGetProgramiv(program, GLES20.GL_LINK_STATUS, compiled, 0);
        if (compiled[0] == 0) Log.e("BOUNDS", "Compiling program");
        // Locations are looked up only after linking, since they exist only in a linked program.
        viewProjHandle = GLES20.glGetUniformLocation(program, "viewProj");
        posHandle = GLES20.glGetAttribLocation(program, "pos");
        movHandle = GLES20.glGetUniformLocation(program, "mov");
        colorHandle = GLES20.glGetUniformLocation(program, "color");
    }

    public static void enable(float[] matViewProj) {
        // Program, matrix, vertex layout (3 tightly packed floats from offset 0 in vbo) and index
        // buffer are bound once here, so each draw only sets two uniforms.
        GLES20.glLineWidth(1f);
        GLES20.glUseProgram(program);
        GLES20.glUniformMatrix4fv(viewProjHandle, 1, false, matViewProj, 0);
        //Attribs
        GLES20.glEnableVertexAttribArray(posHandle);
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, vbo[0]);
        GLES20.glVertexAttribPointer(posHandle, 3, GLES20.GL_FLOAT, false, 0, 0);
        GLES20.glBindBuffer(GLES20.GL_ELEMENT_ARRAY_BUFFER, ibo[0]);
    }

    public void draw(float r, float g, float b) {
        GLES20.glUniform3f(colorHandle, r, g, b);
        // Per-sphere colour and placement; all order.length indices are drawn from offset 0 of the
        // bound ibo.
        GLES20.glUniform4f(movHandle, x, y, z, radius);
        GLES20.glDrawElements(GLES20.GL_LINES, order.length, GLES20.GL_UNSIGNED_SHORT, 0);
    }

    public static void disable() {
        // Buffer bindings go back to 0 so later draws that pass client-side arrays aren't read as
        // offsets into these buffers.
        GLES20.glDisableVertexAttribArray(posHandle);
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);
        GLES20.glBindBuffer(GLES20.GL_ELEMENT_ARRAY_BUFFER, 0);
    }
}
