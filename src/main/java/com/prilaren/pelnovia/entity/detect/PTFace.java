/*
 * Holds one face's landmark, box and extra arrays, stored as given with no copy or check, together
 * with the face's id.
 */
package com.prilaren.pelnovia.entity.detect;

/**
 * One detected face: its 106 landmarks and its box (left, top, right, bottom), both in 0..1 of the
 * frame, and extra per-point data.
 */
public class PTFace {
    public final int id;
    public final float[] points;
    public final float[] rect;
    public final float[] extra;

    public PTFace(int id, float[] points, float[] rect, float[] extra) {
        this.id = id;
        this.points = points;
        this.rect = rect;
        this.extra = extra;
    }
}
