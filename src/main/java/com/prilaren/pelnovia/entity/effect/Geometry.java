/*
 * Mutable holder of a width, height and center point; the constructor keeps the given PointF by
 * reference.
 */
package com.prilaren.pelnovia.entity.effect;

import android.graphics.PointF;

public class Geometry {
    public float width;
    public float height;
    public PointF center;

    public Geometry(float width, float height, PointF center) {
        this.width = width;
        this.height = height;
        this.center = center;
    }
}
