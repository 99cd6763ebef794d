package e6;

import android.graphics.Point;

import java.util.ArrayList;

/**
 * Stand-in for the dlib detector's holder of the last face's landmarks.
 */
public class FacePointsHolder {
    public static ArrayList<Point> points = new ArrayList<>();
}
