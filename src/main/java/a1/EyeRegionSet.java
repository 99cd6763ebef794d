/*
 * Wraps one face's landmark list and box, and hands out fixed slices of the list for each feature.
 * Every slice is a fresh list, while the EyeContour objects inside it are shared with points.
 */
package a1;

import android.graphics.Rect;

import java.util.ArrayList;
import java.util.List;

/**
 * Splits a face's 68 landmarks into the groups the screens use, by the usual order: jaw 0-16,
 * brows 17-26, nose 27-35, left eye 36-41, right eye 42-47, lips 48-67. A group of landmarks the
 * face lacks throws IndexOutOfBoundsException.
 */
public class EyeRegionSet {
    public final List<EyeContour> points;
    // The face box.
    public final Rect bounds;

    public EyeRegionSet(List<EyeContour> points, int[] box) {
        this.points = points;
        // box is read as left, top, right, bottom.
        this.bounds = new Rect(box[0], box[1], box[2], box[3]);
    }

    public List<EyeContour> range(int from, int to) {
        // Copying the sub-list lets callers add to or reorder the result without changing points;
        // from is included and to is not.
        return new ArrayList<>(points.subList(from, to));
    }

    public List<EyeContour> getJawPoints() {
        return range(0, 17);
    }

    public List<EyeContour> getLeftEyePoints() {
        return range(36, 42);
    }

    public List<EyeContour> getRightEyePoints() {
        return range(42, 48);
    }

    // Outer lips 48-59, then inner lips 60-67.
    public List<EyeContour> getLipPoints() {
        return range(48, 68);
    }

    // Sticker anchors: the left eye, outer corner first (goggles at its height, bindi and brows
    // from its corners).
    public List<EyeContour> getForeheadPoints() {
        // Returns a fresh copy of the same six points that getLeftEyePoints returns.
        return getLeftEyePoints();
    }

    // Sticker anchors: the right eye, inner corner first.
    public List<EyeContour> getCheekPoints() {
        return getRightEyePoints();
    }

    // Jaw points near the left ear: get(1) the outer one, get(0) below it.
    public List<EyeContour> getLeftTemplePoints() {
        List<EyeContour> temple = new ArrayList<>();
        temple.add(points.get(3));
        temple.add(points.get(1));
        return temple;
    }

    // Jaw points near the right ear: get(1) the outer one, get(0) below it.
    public List<EyeContour> getRightTemplePoints() {
        List<EyeContour> temple = new ArrayList<>();
        // Mirrors the left side, using jaw points 13 and 15.
        temple.add(points.get(13));
        temple.add(points.get(15));
        return temple;
    }
}
