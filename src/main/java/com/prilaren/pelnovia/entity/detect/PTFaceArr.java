/*
 * Pairs a face count with the face array. faceCount and the array length are stored separately and
 * never checked against each other.
 */
package com.prilaren.pelnovia.entity.detect;

/**
 * The faces of one frame.
 */
public class PTFaceArr {
    public final int faceCount;
    public final PTFace[] faces;

    public PTFaceArr(int faceCount, PTFace[] faces) {
        this.faceCount = faceCount;
        this.faces = faces;
    }

    /** The first face's landmarks, or null without a face. */
    public float[] getFirstFaceLandmarks() {
        // A zero count, a null array or an empty array all give null. Otherwise the result is face
        // 0.
        return faceCount > 0 && faces != null && faces.length > 0 ? faces[0].points : null;
    }
}
