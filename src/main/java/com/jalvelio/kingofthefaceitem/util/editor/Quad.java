/*
 * Four-corner integer outline that starts as an axis-aligned rectangle and can then be mapped
 * through a Matrix and hit-tested. Corners are kept in the order top-left, bottom-left,
 * bottom-right, top-right. contains walks the edges in that order and transform writes mapped
 * points back in it. Every setter truncates coordinates to int.
 */
package com.jalvelio.kingofthefaceitem.util.editor;

import android.graphics.Matrix;
import android.graphics.Point;

public class Quad {
    private Point topLeft;
    private Point bottomLeft;
    private Point bottomRight;
    private Point topRight;

    /**
     * The casts truncate toward zero: 10.7 becomes 10 and -0.5 becomes 0.
     */
    public Quad(float l, float t, float r, float b) {
        topLeft = new Point((int) l, (int) t);
        bottomLeft = new Point((int) l, (int) b);
        bottomRight = new Point((int) r, (int) b);
        topRight = new Point((int) r, (int) t);
    }

    /**
     * The copy has its own Point objects, so transform or setCorners on it leaves the source as it
     * is.
     */
    public Quad(Quad quad) {
        this.topLeft = new Point(quad.topLeft);
        this.bottomLeft = new Point(quad.bottomLeft);
        this.bottomRight = new Point(quad.bottomRight);
        this.topRight = new Point(quad.topRight);
    }

    // The point is inside when it lies on the same side of all four edges (same cross product sign).
    public boolean contains(int x, int y) {
        int x1 = bottomLeft.x - topLeft.x;
        int y1 = bottomLeft.y - topLeft.y;
        int x2 = x - topLeft.x;
        int y2 = y - topLeft.y;
        // Each t is the cross product of an edge vector and the vector to the point. For corners
        // (0,0) to (10,10) and point (5,5), all four t values are -50, so the point is inside.
        int t1 = x1 * y2 - y1 * x2;

        x1 = bottomRight.x - bottomLeft.x;
        y1 = bottomRight.y - bottomLeft.y;
        x2 = x - bottomLeft.x;
        y2 = y - bottomLeft.y;
        int t2 = x1 * y2 - y1 * x2;

        x1 = topRight.x - bottomRight.x;
        y1 = topRight.y - bottomRight.y;
        x2 = x - bottomRight.x;
        y2 = y - bottomRight.y;
        int t3 = x1 * y2 - y1 * x2;

        x1 = topLeft.x - topRight.x;
        y1 = topLeft.y - topRight.y;
        x2 = x - topRight.x;
        y2 = y - topRight.y;
        int t4 = x1 * y2 - y1 * x2;
        // Both sign cases are accepted so either corner winding works, for example after a
        // mirroring matrix. A point exactly on an edge gives 0 and counts as outside.
        return (t1 > 0 && t2 > 0 && t3 > 0 && t4 > 0) ||
                (t1 < 0 && t2 < 0 && t3 < 0 && t4 < 0);
    }

    public void transform(Matrix matrix) {
        float[] points = {
                topLeft.x, topLeft.y,
                bottomLeft.x, bottomLeft.y,
                bottomRight.x, bottomRight.y,
                topRight.x, topRight.y
        };

        // mapPoints overwrites the array in place with the mapped coordinates.
        matrix.mapPoints(points);

        // Truncated to int again, so repeated transforms add up rounding error.
        topLeft.set((int) points[0], (int) points[1]);
        bottomLeft.set((int) points[2], (int) points[3]);
        bottomRight.set((int) points[4], (int) points[5]);
        topRight.set((int) points[6], (int) points[7]);
    }

    /**
     * Updates the existing Point objects rather than replacing them.
     */
    public void setCorners(float l, float t, float r, float b) {
        topLeft.set((int) l, (int) t);
        bottomLeft.set((int) l, (int) b);
        bottomRight.set((int) r, (int) b);
        topRight.set((int) r, (int) t);
    }

    @Override
    public String toString() {
        return "Quad{" +
                "a=" + topLeft +
                ", b=" + bottomLeft +
                ", c=" + bottomRight +
                ", d=" + topRight +
                '}';
    }
}
