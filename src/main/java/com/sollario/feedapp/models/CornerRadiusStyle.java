/*
 * Four corner radii, converted into the eight-value array that a GradientDrawable needs.
 */
package com.sollario.feedapp.models;

import java.io.Serializable;

/** Corner radii in pixels of a header, footer or dialog background. */
public class CornerRadiusStyle implements Serializable {
    public float topLeft;
    public float topRight;
    public float bottomRight;
    public float bottomLeft;

    /** The radii as GradientDrawable.setCornerRadii takes them: x and y of each corner, clockwise from top-left. */
    public float[] toCornerRadii() {
        // Each radius fills both its x and its y slot, so every corner stays circular. For
        // example, topLeft 8 and the rest 0 gives {8, 8, 0, 0, 0, 0, 0, 0}.
        return new float[] {topLeft, topLeft, topRight, topRight, bottomRight, bottomRight, bottomLeft, bottomLeft};
    }
}
