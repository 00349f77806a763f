package com.bradetec.planemountains3d;
import android.opengl.Matrix;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

public class Avion {
    ///Dibuja avion
    static final int order0Length, orderLength, alaOrderLength, flotadorOrderLength, ruedasOrderLength, aleronOrderLength, timonOrderLength, elevadorOrderLength, heliceOrderLength;
    private static final int heliceTOrderLength;
    private static final FloatBuffer pointsBuffer, normalBuffer,texCoordsBuffer, alaDBuffer, alaDNormalBuffer, alaDTexCoordsBuffer, alaIBuffer, alaINormalBuffer, alaITexCoordsBuffer, flotadorPointsBuffer, flotadorNormalBuffer, flotadorTexCoordsBuffer,
            points_rotoBuffer, texCoords_rotoBuffer, normal_rotoBuffer, flotadorPoints_rotoBuffer, flotadorNormal_rotoBuffer, helicePointsBuffer, heliceNormalBuffer, heliceTPointsBuffer, heliceTNormalBuffer;
    private static final ShortBuffer orderBuffer, alaDOrderBuffer, alaIOrderBuffer, flotadorOrderBuffer, heliceOrderBuffer, heliceTOrderBuffer;

    ///Dibuja ruedas y estructura
    private static final FloatBuffer ruedasPointsBuffer, ruedasNormalBuffer, ruedasTexCoordsBuffer, timonPointsBuffer, timonTexCoordsBuffer, timonNormalBuffer, elevadorPointsBuffer, elevadorTexCoordsBuffer,
            elevadorNormalBuffer, aleronDPointsBuffer, aleronDTexCoordsBuffer, aleronDNormalBuffer, aleronIPointsBuffer, aleronITexCoordsBuffer, aleronINormalBuffer;
    private static final ShortBuffer ruedasOrderBuffer, timonOrderBuffer, elevadorOrderBuffer, aleronDOrderBuffer, aleronIOrderBuffer;

    /**
     * These arrays hold GL buffer object names, one slot per attribute or index buffer of each
     * part. They are filled when the buffers are uploaded.
     */
    static final int[] vbo = new int[6], vbo2 = new int[4], vboAD = new int[3], vboAI = new int[3], vboBase = new int[3], vboTm = new int[3], vboE = new int[3], vboAlD = new int[3], vboAlI = new int[3];
    static final int[] ibo = new int[1], iboAD = new int[1], iboAI = new int[1], ibo2 = new int[2], iboBase = new int[1], ibo4 = new int[1], ibo5 = new int[1], iboAlD = new int[1], iboAlI = new int[1];

    /**
     * These are per-part 4x4 column-major matrices as used by android.opengl.Matrix. Each movable
     * part has its own model matrix and its own combined view-projection matrix.
     */
    static final float[] viewProj = new float[16], viewProjH = new float[16], viewProjH2 = new float[16], viewProjH3 = new float[16], viewProjTm = new float[16], viewProjE = new float[16], viewProjAD = new float[16], viewProjAI = new float[16];
    static final float[] mov = new float[16], movH = new float[16], movH2 = new float[16], movH3 = new float[16], movTm = new float[16], movE = new float[16], movAD = new float[16], movAI = new float[16];
    static final Vector direccionMando = new Vector(), direccion = new Vector();

    static Parte alaD = new Parte(), alaI = new Parte();
    /**
     * This is the sphere used for collision tests, with centre (0, 100, 0) and radius 3.25.
     */
    static final BoundingSphere colision = new BoundingSphere(0, 100, -0.0f, 3.25f);
    static final BoundingPlane[] bounds = new BoundingPlane[19]; //(x,y,z): de centro de colision,, y radio en presc
    /**
     * -1 marks that no value has been set yet.
     */
    static int n = -1;
    /**
     * The angles are in degrees, matching how android.opengl.Matrix rotations take them.
     */
    static float angleX = 0, angleXIdeal = 0, angleXEje = 30, angleY = 180, vangleH = 5.0f;

    /**
     * These flags for the plane's state are all false at the start.
     */
    static boolean roto = false, deformado = false, quemado = false, explosion = false, nieve = false, encallado = false, hidro = false;
    static float timonGiroMax = 0, timonGiro = 0;
    static float elevadorGiroMax = 0, elevadorGiro = 0;

    static final float[] viewMovS = new float[16], viewHS = new float[16], viewTmS = new float[16], viewES = new float[16], viewADS = new float[16], viewAIS = new float[16];
    static final float[] viewProjMovS = new float[16];

    static {
        // This static block runs when Avion is first used, so MainActivity.context and
        // GLRenderer.presc must already be set by then.
        Modelado.importGLModel(R.raw.avion, MainActivity.context, true);
        // importGLModel leaves its result in the shared fields Modelado.pointsE, texCoordsE,
        // normalE and orderE, and the next import overwrites them. Each model's arrays are
        // therefore copied into locals right after its own import, and these blocks must stay in
        // this order.
        float[] points = Modelado.pointsE, texCoords = Modelado.texCoordsE, normal = Modelado.normalE;
        short[] order = Modelado.orderE;
        // This is the index count of the plane body alone, taken before the wings are appended to
        // it.
        order0Length = order.length;

        Modelado.importGLModel(R.raw.ala_d, MainActivity.context, true);
        float[] dPoints = Modelado.pointsE, dTexCoords = Modelado.texCoordsE, dNormals = Modelado.normalE;
        short[] dOrder = Modelado.orderE;

        Modelado.importGLModel(R.raw.ala_i, MainActivity.context, true);
        float[] iPoints = Modelado.pointsE, iTexCoords = Modelado.texCoordsE, iNormals = Modelado.normalE;
        short[] iOrder = Modelado.orderE;

        // The body and the right and left wings become one mesh with one draw. Points, normals,
        // texture coordinates and indices are all joined in the same order (body, right wing, left
        // wing) so they stay in step.
        float[] arrayPoints = Modelado.combinePoints(Modelado.combinePoints(points, dPoints), iPoints);
        float[] arrayNormal = Modelado.combinePoints(Modelado.combinePoints(normal, dNormals), iNormals);
        float[] arrayTexCoords = Modelado.combinePoints(Modelado.combinePoints(texCoords, dTexCoords), iTexCoords);
        // The indices are stored as shorts, so the combined mesh can address at most 65536
        // vertices.
        short[] arrayOrder = Modelado.combineOrder(Modelado.combineOrder(order, dOrder), iOrder);

        Modelado.importGLModel(R.raw.ruedas, MainActivity.context, true);
        float[] ruedasPoints = Modelado.pointsE, ruedasTexCoords = Modelado.texCoordsE, ruedasNormal = Modelado.normalE;
        short[] ruedasOrder = Modelado.orderE;

        Modelado.importGLModel(R.raw.ruedas, MainActivity.context, true);
        float[] flotadorPoints = Modelado.pointsE, flotadorTexCoords = Modelado.texCoordsE, flotadorNormal = Modelado.normalE;
        short[] flotadorOrder = Modelado.orderE;

        Modelado.importGLModel(R.raw.aleron_d, MainActivity.context, true);
        float[] aDPoints = Modelado.pointsE, aDTexCoords = Modelado.texCoordsE, aDNormal = Modelado.normalE;
        short[] aDOrder = Modelado.orderE;

        Modelado.importGLModel(R.raw.aleron_i, MainActivity.context, true);
        float[] aIPoints = Modelado.pointsE, aITexCoords = Modelado.texCoordsE, aINormal = Modelado.normalE;
        short[] aIOrder = Modelado.orderE;

        Modelado.importGLModel(R.raw.elevador, MainActivity.context, true);
        float[] elevadorPoints = Modelado.pointsE, elevadorTexCoords = Modelado.texCoordsE, elevadorNormal = Modelado.normalE;
        short[] elevadorOrder = Modelado.orderE;

        Modelado.importGLModel(R.raw.timon, MainActivity.context, true);
        float[] timonPoints = Modelado.pointsE, timonTexCoords = Modelado.texCoordsE, timonNormal = Modelado.normalE;
        short[] timonOrder = Modelado.orderE;

        // The helice models are imported with false, and only their points, normals and indices
        // are kept, not texture coordinates.
        Modelado.importGLModel(R.raw.helice, MainActivity.context, false);
        float[] hPoints = Modelado.pointsE, hNormal = Modelado.normalE;
        short[] hOrder = Modelado.orderE;

        Modelado.importGLModel(R.raw.helice_t, MainActivity.context, false);
        float[] htPoints = Modelado.pointsE, htNormal = Modelado.normalE;
        short[] htOrder = Modelado.orderE;

        // The broken plane gets the same two wings appended in the same order. Its mesh then has
        // the same layout as the intact one.
        Modelado.importGLModel(R.raw.avion_roto, MainActivity.context, true);
        float[] rotoPoints = Modelado.pointsE, rotoTexCoords = Modelado.texCoordsE, rotoNormal = Modelado.normalE;
        rotoPoints = Modelado.combinePoints(Modelado.combinePoints(rotoPoints, dPoints), iPoints);
        rotoNormal = Modelado.combinePoints(Modelado.combinePoints(rotoNormal, dNormals), iNormals);
        rotoTexCoords = Modelado.combinePoints(Modelado.combinePoints(rotoTexCoords, dTexCoords), iTexCoords);

        // The damaged flotador is a copy of the intact points with every coordinate moved by a
        // random amount in [0, 0.2). With presc = 2, for example, that becomes up to 0.4 after the
        // scaling below. The intact array is not changed.
        float[] rotoFPoints = flotadorPoints.clone();
        for (int k = 0; k < rotoFPoints.length; k++) rotoFPoints[k] = rotoFPoints[k] + (float)(Math.random()*0.2);
        // The normals are recomputed because the jittered points no longer match the imported
        // normals.
        float[] rotoFNormal = Modelado.getNormal(rotoFPoints, flotadorOrder);

        // Clearing the shared import fields drops the last references to the final model's arrays.
        // Any later reader gets null instead of stale data.
        Modelado.pointsE = null;
        Modelado.texCoordsE = null;
        Modelado.normalE = null;
        Modelado.orderE = null;

        // These index counts are taken from the arrays here and used for the draw calls. The wing
        // and aleron counts come from the right-hand part only.
        orderLength = arrayOrder.length;
        alaOrderLength = dOrder.length;
        flotadorOrderLength = flotadorOrder.length;
        ruedasOrderLength = ruedasOrder.length;
        aleronOrderLength = aDOrder.length;
        timonOrderLength = timonOrder.length;
        elevadorOrderLength = elevadorOrder.length;
        heliceOrderLength = hOrder.length;
        heliceTOrderLength = htOrder.length;

        // Only point arrays are multiplied by presc; normals and texture coordinates keep their
        // imported values. The wing arrays are scaled on their own as well, so their separate
        // buffers match the combined mesh.
        Modelado.scale(arrayPoints, GLRenderer.presc, GLRenderer.presc, GLRenderer.presc);
        Modelado.scale(dPoints, GLRenderer.presc, GLRenderer.presc, GLRenderer.presc);
        Modelado.scale(iPoints, GLRenderer.presc, GLRenderer.presc, GLRenderer.presc);
        Modelado.scale(flotadorPoints, GLRenderer.presc, GLRenderer.presc, GLRenderer.presc);
        Modelado.scale(hPoints, GLRenderer.presc, GLRenderer.presc, GLRenderer.presc);
        Modelado.scale(htPoints, GLRenderer.presc, GLRenderer.presc, GLRenderer.presc);
        Modelado.scale(ruedasPoints, GLRenderer.presc, GLRenderer.presc, GLRenderer.presc);
        Modelado.scale(rotoPoints, GLRenderer.presc, GLRenderer.presc, GLRenderer.presc);
        Modelado.scale(rotoFPoints, GLRenderer.presc, GLRenderer.presc, GLRenderer.presc);
        Modelado.scale(timonPoints, GLRenderer.presc, GLRenderer.presc, GLRenderer.presc);
        Modelado.scale(elevadorPoints, GLRenderer.presc, GLRenderer.presc, GLRenderer.presc);
        Modelado.scale(aDPoints, GLRenderer.presc, GLRenderer.presc, GLRenderer.presc);
        Modelado.scale(aIPoints, GLRenderer.presc, GLRenderer.presc, GLRenderer.presc);
        // The buffer is a direct, native-order buffer so OpenGL ES can read it. Its size is 4
        // bytes per float, so 300 floats take 1200 bytes.
        ByteBuffer bb = ByteBuffer.allocateDirect(arrayPoints.length * 4);
        bb.order(ByteOrder.nativeOrder());
        pointsBuffer = bb.asFloatBuffer();
        pointsBuffer.put(arrayPoints);
        ((Buffer) pointsBuffer).position(0);

        // Index buffers use 2 bytes per short, so 90 indices take 180 bytes.
        bb = ByteBuffer.allocateDirect(arrayOrder.length * 2);
        bb.order(ByteOrder.nativeOrder());
        orderBuffer = bb.asShortBuffer();
        orderBuffer.put(arrayOrder);
        ((Buffer) orderBuffer).position(0);

        bb = ByteBuffer.allocateDirect(arrayNormal.length * 4);
        bb.order(ByteOrder.nativeOrder());
        normalBuffer = bb.asFloatBuffer();
        normalBuffer.put(arrayNormal);
        ((Buffer) normalBuffer).position(0);

        bb = ByteBuffer.allocateDirect(arrayTexCoords.length * 4);
        bb.order(ByteOrder.nativeOrder());
        texCoordsBuffer = bb.asFloatBuffer();
        texCoordsBuffer.put(arrayTexCoords);
        ((Buffer) texCoordsBuffer).position(0);

        bb = ByteBuffer.allocateDirect(dPoints.length * 4);
        bb.order(ByteOrder.nativeOrder());
        alaDBuffer = bb.asFloatBuffer();
        alaDBuffer.put(dPoints);
        ((Buffer) alaDBuffer).position(0);

        bb = ByteBuffer.allocateDirect(dOrder.length * 2);
        bb.order(ByteOrder.nativeOrder());
        alaDOrderBuffer = bb.asShortBuffer();
        alaDOrderBuffer.put(dOrder);
        ((Buffer) alaDOrderBuffer).position(0);

        bb = ByteBuffer.allocateDirect(dNormals.length * 4);
        bb.order(ByteOrder.nativeOrder());
        alaDNormalBuffer = bb.asFloatBuffer();
        alaDNormalBuffer.put(dNormals);
        ((Buffer) alaDNormalBuffer).position(0);

        bb = ByteBuffer.allocateDirect(dTexCoords.length * 4);
        bb.order(ByteOrder.nativeOrder());
        alaDTexCoordsBuffer = bb.asFloatBuffer();
        alaDTexCoordsBuffer.put(dTexCoords);
        ((Buffer) alaDTexCoordsBuffer).position(0);

        bb = ByteBuffer.allocateDirect(iPoints.length * 4);
        bb.order(ByteOrder.nativeOrder());
        alaIBuffer = bb.asFloatBuffer();
        alaIBuffer.put(iPoints);
        ((Buffer) alaIBuffer).position(0);

        bb = ByteBuffer.allocateDirect(iOrder.length * 2);
        bb.order(ByteOrder.nativeOrder());
        alaIOrderBuffer = bb.asShortBuffer();
        alaIOrderBuffer.put(iOrder);
        ((Buffer) alaIOrderBuffer).position(0);

        bb = ByteBuffer.allocateDirect(iNormals.length * 4);
        bb.order(ByteOrder.nativeOrder());
        alaINormalBuffer = bb.asFloatBuffer();
        alaINormalBuffer.put(iNormals);
        ((Buffer) alaINormalBuffer).position(0);

        bb = ByteBuffer.allocateDirect(iTexCoords.length * 4);
        bb.order(ByteOrder.nativeOrder());
        alaITexCoordsBuffer = bb.asFloatBuffer();
        alaITexCoordsBuffer.put(iTexCoords);
        ((Buffer) alaITexCoordsBuffer).position(0);

        bb = ByteBuffer.allocateDirect(flotadorPoints.length * 4);
        bb.order(ByteOrder.nativeOrder());
        flotadorPointsBuffer = bb.asFloatBuffer();
        flotadorPointsBuffer.put(flotadorPoints);
        ((Buffer) flotadorPointsBuffer).position(0);

        bb = ByteBuffer.allocateDirect(flotadorOrder.length * 2);
        bb.order(ByteOrder.nativeOrder());
        flotadorOrderBuffer = bb.asShortBuffer();
        flotadorOrderBuffer.put(flotadorOrder);
        ((Buffer) flotadorOrderBuffer).position(0);

        bb = ByteBuffer.allocateDirect(flotadorNormal.length * 4);
        bb.order(ByteOrder.nativeOrder());
        flotadorNormalBuffer = bb.asFloatBuffer();
        flotadorNormalBuffer.put(flotadorNormal);
        ((Buffer) flotadorNormalBuffer).position(0);

        bb = ByteBuffer.allocateDirect(flotadorTexCoords.length * 4);
        bb.order(ByteOrder.nativeOrder());
        flotadorTexCoordsBuffer = bb.asFloatBuffer();
        flotadorTexCoordsBuffer.put(flotadorTexCoords);
        ((Buffer) flotadorTexCoordsBuffer).position(0);

        bb = ByteBuffer.allocateDirect(hPoints.length * 4);
        bb.order(ByteOrder.nativeOrder());
        helicePointsBuffer = bb.asFloatBuffer();
        helicePointsBuffer.put(hPoints);
        ((Buffer) helicePointsBuffer).position(0);

        bb = ByteBuffer.allocateDirect(hOrder.length * 2);
        bb.order(ByteOrder.nativeOrder());
        heliceOrderBuffer = bb.asShortBuffer();
        heliceOrderBuffer.put(hOrder);
        ((Buffer) heliceOrderBuffer).position(0);

        bb = ByteBuffer.allocateDirect(hNormal.length * 4);
        bb.order(ByteOrder.nativeOrder());
        heliceNormalBuffer = bb.asFloatBuffer();
        heliceNormalBuffer.put(hNormal);
        ((Buffer) heliceNormalBuffer).position(0);

        bb = ByteBuffer.allocateDirect(htPoints.length * 4);
        bb.order(ByteOrder.nativeOrder());
        heliceTPointsBuffer = bb.asFloatBuffer();
        heliceTPointsBuffer.put(htPoints);
        ((Buffer) heliceTPointsBuffer).position(0);

        bb = ByteBuffer.allocateDirect(htOrder.length * 2);
        bb.order(ByteOrder.nativeOrder());
        heliceTOrderBuffer = bb.asShortBuffer();
        heliceTOrderBuffer.put(htOrder);
        ((Buffer) heliceTOrderBuffer).position(0);

        bb = ByteBuffer.allocateDirect(htNormal.length * 4);
        bb.order(ByteOrder.nativeOrder());
        heliceTNormalBuffer = bb.asFloatBuffer();
        heliceTNormalBuffer.put(htNormal);
        ((Buffer) heliceTNormalBuffer).position(0);

        bb = ByteBuffer.allocateDirect(ruedasPoints.length * 4);
        bb.order(ByteOrder.nativeOrder());
        ruedasPointsBuffer = bb.asFloatBuffer();
        ruedasPointsBuffer.put(ruedasPoints);
        ((Buffer) ruedasPointsBuffer).position(0);

        bb = ByteBuffer.allocateDirect(ruedasOrder.length * 2);
        bb.order(ByteOrder.nativeOrder());
        ruedasOrderBuffer = bb.asShortBuffer();
        ruedasOrderBuffer.put(ruedasOrder);
        ((Buffer) ruedasOrderBuffer).position(0);

        bb = ByteBuffer.allocateDirect(ruedasNormal.length * 4);
        bb.order(ByteOrder.nativeOrder());
        ruedasNormalBuffer = bb.asFloatBuffer();
        ruedasNormalBuffer.put(ruedasNormal);
        ((Buffer) ruedasNormalBuffer).position(0);

        bb = ByteBuffer.allocateDirect(ruedasTexCoords.length * 4);
        bb.order(ByteOrder.nativeOrder());
        ruedasTexCoordsBuffer = bb.asFloatBuffer();
        ruedasTexCoordsBuffer.put(ruedasTexCoords);
        ((Buffer) ruedasTexCoordsBuffer).position(0);

        bb = ByteBuffer.allocateDirect(timonPoints.length * 4);
        bb.order(ByteOrder.nativeOrder());
        timonPointsBuffer = bb.asFloatBuffer();
        timonPointsBuffer.put(timonPoints);
        ((Buffer) timonPointsBuffer).position(0);

        bb = ByteBuffer.allocateDirect(timonOrder.length * 2);
        bb.order(ByteOrder.nativeOrder());
        timonOrderBuffer = bb.asShortBuffer();
        timonOrderBuffer.put(timonOrder);
        ((Buffer) timonOrderBuffer).position(0);

        bb = ByteBuffer.allocateDirect(timonNormal.length * 4);
        bb.order(ByteOrder.nativeOrder());
        timonNormalBuffer = bb.asFloatBuffer();
        timonNormalBuffer.put(timonNormal);
        ((Buffer) timonNormalBuffer).position(0);

        bb = ByteBuffer.allocateDirect(timonTexCoords.length * 4);
        bb.order(ByteOrder.nativeOrder());
        timonTexCoordsBuffer = bb.asFloatBuffer();
        timonTexCoordsBuffer.put(timonTexCoords);
        ((Buffer) timonTexCoordsBuffer).position(0);

        bb = ByteBuffer.allocateDirect(elevadorPoints.length * 4);
        bb.order(ByteOrder.nativeOrder());
        elevadorPointsBuffer = bb.asFloatBuffer();
        elevadorPointsBuffer.put(elevadorPoints);
        ((Buffer) elevadorPointsBuffer).position(0);

        bb = ByteBuffer.allocateDirect(elevadorOrder.length * 2);
        bb.order(ByteOrder.nativeOrder());
        elevadorOrderBuffer = bb.asShortBuffer();
        elevadorOrderBuffer.put(elevadorOrder);
        ((Buffer) elevadorOrderBuffer).position(0);

        bb = ByteBuffer.allocateDirect(elevadorNormal.length * 4);
        bb.order(ByteOrder.nativeOrder());
        elevadorNormalBuffer = bb.asFloatBuffer();
        elevadorNormalBuffer.put(elevadorNormal);
        ((Buffer) elevadorNormalBuffer).position(0);

        bb = ByteBuffer.allocateDirect(elevadorTexCoords.length * 4);
        bb.order(ByteOrder.nativeOrder());
        elevadorTexCoordsBuffer = bb.asFloatBuffer();
        elevadorTexCoordsBuffer.put(elevadorTexCoords);
        ((Buffer) elevadorTexCoordsBuffer).position(0);

        bb = ByteBuffer.allocateDirect(aDPoints.length * 4);
        bb.order(ByteOrder.nativeOrder());
        aleronDPointsBuffer = bb.asFloatBuffer();
        aleronDPointsBuffer.put(aDPoints);
        ((Buffer) aleronDPointsBuffer).position(0);

        bb = ByteBuffer.allocateDirect(aDTexCoords.length * 4);
        bb.order(ByteOrder.nativeOrder());
        aleronDTexCoordsBuffer = bb.asFloatBuffer();
        aleronDTexCoordsBuffer.put(aDTexCoords);
        ((Buffer) aleronDTexCoordsBuffer).position(0);

        bb = ByteBuffer.allocateDirect(aDNormal.length * 4);
        bb.order(ByteOrder.nativeOrder());
        aleronDNormalBuffer = bb.asFloatBuffer();
        aleronDNormalBuffer.put(aDNormal);
        ((Buffer) aleronDNormalBuffer).position(0);

        bb = ByteBuffer.allocateDirect(aDOrder.length * 2);
        bb.order(ByteOrder.nativeOrder());
        aleronDOrderBuffer = bb.asShortBuffer();
        aleronDOrderBuffer.put(aDOrder);
        ((Buffer) aleronDOrderBuffer).position(0);

        bb = ByteBuffer.allocateDirect(aIPoints.length * 4);
        bb.order(ByteOrder.nativeOrder());
        aleronIPointsBuffer = bb.asFloatBuffer();
        aleronIPointsBuffer.put(aIPoints);
        ((Buffer) aleronIPointsBuffer).position(0);

        bb = ByteBuffer.allocateDirect(aITexCoords.length * 4);
        bb.order(ByteOrder.nativeOrder());
        aleronITexCoordsBuffer = bb.asFloatBuffer();
        aleronITexCoordsBuffer.put(aITexCoords);
        ((Buffer) aleronITexCoordsBuffer).position(0);

        bb = ByteBuffer.allocateDirect(aINormal.length * 4);
        bb.order(ByteOrder.nativeOrder());
        aleronINormalBuffer = bb.asFloatBuffer();
        aleronINormalBuffer.put(aINormal);
        ((Buffer) aleronINormalBuffer).position(0);

        bb = ByteBuffer.allocateDirect(aIOrder.length * 2);
        bb.order(ByteOrder.nativeOrder());
        aleronIOrderBuffer = bb.asShortBuffer();
        aleronIOrderBuffer.put(aIOrder);
        ((Buffer) aleronIOrderBuffer).position(0);

        // This buffer holds the broken-plane mesh, which is drawn in place of the intact one.
        bb = ByteBuffer.allocateDirect(arrayPoints.length * 4);
        bb.order(ByteOrder.nativeOrder());
        points_rotoBuffer = bb.asFloatBuffer();
        points_rotoBuffer.put(rotoPoints);
        ((Buffer) points_rotoBuffer).position(0);

        bb = ByteBuffer.allocateDirect(rotoTexCoords.length * 4);
        bb.order(ByteOrder.nativeOrder());
        texCoords_rotoBuffer = bb.asFloatBuffer();
        texCoords_rotoBuffer.put(rotoTexCoords);
        ((Buffer) texCoords_rotoBuffer).position(0);

        bb = ByteBuffer.allocateDirect(arrayNormal.length * 4);
        bb.order(ByteOrder.nativeOrder());
        normal_rotoBuffer = bb.asFloatBuffer();
        normal_rotoBuffer.put(rotoNormal);
        ((Buffer) normal_rotoBuffer).position(0);

        // The flotador buffers for the broken state are built from the jittered copy and its
        // recomputed normals.
        bb = ByteBuffer.allocateDirect(rotoFPoints.length * 4);
        bb.order(ByteOrder.nativeOrder());
        flotadorPoints_rotoBuffer = bb.asFloatBuffer();
        flotadorPoints_rotoBuffer.put(rotoFPoints);
        ((Buffer) flotadorPoints_rotoBuffer).position(0);

        bb = ByteBuffer.allocateDirect(rotoFNormal.length * 4);
        bb.order(ByteOrder.nativeOrder());
        flotadorNormal_rotoBuffer = bb.asFloatBuffer();
        flotadorNormal_rotoBuffer.put(rotoFNormal);
        ((Buffer) flotadorNormal_rotoBuffer).position(0);

        // These are the collision volumes of the plane. All positions and radii are in model units
        // times presc, so they scale with the meshes. Every entry uses 0.83f and false. Pairs 7/8,
        // 9/10, 11/12, 13/14 and 15/16 mirror each other across x = 0.
        bounds[0] = new BoundingPlane(GLRenderer.presc * -1.2f, GLRenderer.presc * -1.2f, GLRenderer.presc * 0.5f,
                GLRenderer.presc * 0.25f, false, 0.83f, bounds[4]);
        bounds[1] = new BoundingPlane(GLRenderer.presc * 1.2f, GLRenderer.presc * -1.2f, GLRenderer.presc * 0.5f,
                GLRenderer.presc * 0.25f, false, 0.83f, bounds[4]);
        bounds[2] = new BoundingPlane(GLRenderer.presc * 0f, GLRenderer.presc * -1.2f, GLRenderer.presc * -1.55f,
                GLRenderer.presc * 0.25f, false, 0.83f, bounds[4]);
        bounds[3] = new BoundingPlane(GLRenderer.presc * 0f, GLRenderer.presc * 0f, GLRenderer.presc * -1.0f,
                GLRenderer.presc * 0f, false, 0.83f, bounds[4]);
        // bounds[4] sits at the origin and is the only entry built with null in the last argument.
        bounds[4] = new BoundingPlane(0, 0, 0, GLRenderer.presc * 0.9f, false, 0.83f, null);
        bounds[5] = new BoundingPlane(0, 0, GLRenderer.presc * -2.0f, GLRenderer.presc * 0.8f, false, 0.83f,
                bounds[4]);
        bounds[6] = new BoundingPlane(0, GLRenderer.presc * 0.75f, GLRenderer.presc * 4.85f, GLRenderer.presc * 1.0f,
                false, 0.83f, bounds[4]);
        bounds[7] = new BoundingPlane(GLRenderer.presc * -5.4f, GLRenderer.presc * 0.8f, GLRenderer.presc * -0.5f,
                GLRenderer.presc * 0.1f, false, 0.83f, bounds[4]);
        bounds[8] = new BoundingPlane(GLRenderer.presc * 5.4f, GLRenderer.presc * 0.8f, GLRenderer.presc * -0.5f,
                GLRenderer.presc * 0.1f, false, 0.83f, bounds[4]);
        bounds[9] = new BoundingPlane(GLRenderer.presc * -3.0f, GLRenderer.presc * 0.8f, GLRenderer.presc * -0.68f,
                GLRenderer.presc * 0.15f, false, 0.83f, bounds[4]);
        bounds[10] = new BoundingPlane(GLRenderer.presc * 3.0f, GLRenderer.presc * 0.8f, GLRenderer.presc * -0.68f,
                GLRenderer.presc * 0.15f, false, 0.83f, bounds[4]);
        bounds[11] = new BoundingPlane(GLRenderer.presc * -1.5f, GLRenderer.presc * 0.3f, GLRenderer.presc * -0.1f,
                GLRenderer.presc * 0.75f, false, 0.83f, bounds[4]);
        bounds[12] = new BoundingPlane(GLRenderer.presc * 1.5f, GLRenderer.presc * 0.3f, GLRenderer.presc * -0.1f,
                GLRenderer.presc * 0.75f, false, 0.83f, bounds[4]);
        bounds[13] = new BoundingPlane(GLRenderer.presc * -3.35f, GLRenderer.presc * 0.5f, GLRenderer.presc * -0.2f,
                GLRenderer.presc * 0.5f, false, 0.83f, bounds[4]);
        bounds[14] = new BoundingPlane(GLRenderer.presc * 3.35f, GLRenderer.presc * 0.5f, GLRenderer.presc * -0.2f,
                GLRenderer.presc * 0.5f, false, 0.83f, bounds[4]);
        bounds[15] = new BoundingPlane(GLRenderer.presc * -4.25f, GLRenderer.presc * 0.5f, GLRenderer.presc * -0.2f,
                GLRenderer.presc * 0.5f, false, 0.83f, bounds[4]);
        bounds[16] = new BoundingPlane(GLRenderer.presc * 4.25f, GLRenderer.presc * 0.5f, GLRenderer.presc * -0.2f,
                GLRenderer.presc * 0.5f, false, 0.83f, bounds[4]);
        // bounds[17] and bounds[18] lie on the centre line at z = 1.5 and 3.25 times presc.
        bounds[17] = new BoundingPlane(0, 0, GLRenderer.presc * 1.5f, GLRenderer.presc * 0.9f, false, 0.83f,
                bounds[4]);
        bounds[18] = new BoundingPlane(0, 0, GLRenderer.presc * 3.25f, GLRenderer.presc * 0.9f, false, 0.83f,
                bounds[4]);
    }

    ///Cubo (Miniatura)
    static {
        // This block sets up the cube-map (miniature) rendering: colours, framebuffer handles and
        // projections.
        viewProjHS = new float[16];
        viewProjTmS = new float[16];
        viewProjES = new float[16];
        viewProjADS = new float[16];
        viewProjAIS = new float[16];
        // The colours are RGBA. The burnt colour has alpha 0, while the normal colour is opaque.
        COLOR_NORMAL = new float[]{1f, 0.85f, 0.2f, 1};
        COLOR_QUEMADO = new float[]{0.25f, 0.25f, 0.25f, 0};
        // The _S colours have three components, with no alpha.
        COLOR_NORMAL_S = new float[]{1, 0, 0};
        COLOR_QUEMADO_S = new float[]{0.15f, 0, 0};
        COLOR_S = new float[3];
        COLOR = new float[4];
        // Each of these one-element arrays holds a single GL object name for glGen* calls.
        fbo = new int[1];
        texture = new int[1];
        renderBuffer = new int[1];
        projectionCubeMap = new float[16];
        projectionGiroCubeMap = new float[16];
        // Each cube-map face is a square covering a 90-degree field of view, so aspect 1 and 90
        // degrees give six faces that meet without gaps. The two projections differ only in their
        // near and far planes, 0.05 to 4000 and 1 to 16000.
        Matrix.perspectiveM(projectionCubeMap, 0, 90f, 1, 0.05f, 4000f);
        Matrix.perspectiveM(projectionGiroCubeMap, 0, 90f, 1, 1f, 16000f);
        viewProjCubeMap = new float[16];
        viewGiroProjCubeMap = new float[16];
        irot = new float[16];
        yCubeMap = 0f;
    }
}
