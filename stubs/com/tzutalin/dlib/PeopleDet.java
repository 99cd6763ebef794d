package com.tzutalin.dlib;

import android.graphics.Bitmap;
import android.graphics.Point;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import e6.FaceDetection;

/**
 * Stand-in for the dlib face-landmark detector (its native model can't run here). It reports one
 * face, a box centred in the picture, with the 68 landmarks placed by fixed proportions of that
 * box in the usual order: jaw 0-16, brows 17-26, nose 27-35, eyes 36-47, outer lips 48-59, inner
 * lips 60-67. No face when the model file is missing or the picture is too small to hold one.
 */
public class PeopleDet {
    public static final int MIN_FACE = 40;

    public List<FaceDetection> a(Bitmap bitmap, String modelPath) {
        List<FaceDetection> faces = new ArrayList<>();
        int side = Math.min(bitmap.getWidth(), bitmap.getHeight()) / 2;
        if (!new File(modelPath).exists() || side < MIN_FACE) {
            return faces;
        }
        int left = (bitmap.getWidth() - side) / 2;
        int top = (bitmap.getHeight() - side) / 2;
        FaceDetection face = new FaceDetection(left, top, left + side, top + side);
        for (int i = 0; i <= 16; i++) {
            double t = Math.PI * i / 16;
            add(face, 0.5 - 0.5 * Math.cos(t), 0.3 + 0.7 * Math.sin(t));
        }
        for (int i = 0; i < 10; i++) {
            add(face, (i < 5 ? 0.12 : 0.18) + 0.075 * i, 0.28 - 0.03 * Math.sin(Math.PI * (i % 5) / 4));
        }
        for (int i = 0; i < 4; i++) {
            add(face, 0.5, 0.35 + 0.075 * i);
        }
        for (int i = 0; i < 5; i++) {
            add(face, 0.4 + 0.05 * i, 0.62);
        }
        for (double centre : new double[]{0.3, 0.7}) {
            for (int i = 0; i < 6; i++) {
                double a = Math.PI - Math.PI * i / 3;
                add(face, centre + 0.08 * Math.cos(a), 0.4 - 0.03 * Math.sin(a));
            }
        }
        for (int i = 0; i < 12; i++) {
            double a = Math.PI - Math.PI * i / 6;
            add(face, 0.5 + 0.15 * Math.cos(a), 0.78 - 0.06 * Math.sin(a));
        }
        for (int i = 0; i < 8; i++) {
            double a = Math.PI - Math.PI * i / 4;
            add(face, 0.5 + 0.1 * Math.cos(a), 0.78 - 0.025 * Math.sin(a));
        }
        faces.add(face);
        return faces;
    }

    public static void add(FaceDetection face, double x, double y) {
        int side = face.getRight() - face.getLeft();
        face.points.add(new Point(face.getLeft() + (int) Math.round(x * side), face.getTop() + (int) Math.round(y * side)));
    }
}
