/*
 * Pairs a landmark's position in the picture with its landmark index, both held in final fields.
 */
package a1;

import android.graphics.PointF;

/**
 * One face landmark: its place in the picture and its index in the 68-point order.
 */
public class EyeContour {
    public final PointF point;
    public final int index;

    public EyeContour(PointF point, int index) {
        this.point = point;
        this.index = index;
    }
}
