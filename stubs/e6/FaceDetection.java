package e6;

import android.graphics.Point;

import java.util.ArrayList;

/**
 * Stand-in for the dlib detector's result: a face box and its landmarks.
 */
public class FaceDetection {
    public final int left, top, right, bottom;
    public ArrayList<Point> points = new ArrayList<>();

    public FaceDetection(int left, int top, int right, int bottom) {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
    }

    public int getLeft() {
        return left;
    }

    public int getTop() {
        return top;
    }

    public int getRight() {
        return right;
    }

    public int getBottom() {
        return bottom;
    }
}
