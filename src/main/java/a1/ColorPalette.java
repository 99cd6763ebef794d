/*
 * Holds the colour tables for the makeup tools and the drawing routines for the eye edits. Each
 * routine takes landmark points or precomputed masks and builds a soft-edged shape. It then uses
 * SRC_IN compositing to keep picture pixels only inside that shape, tinted through the brightness
 * colour filter. enlargeEye instead remaps pixels directly.
 */
package a1;

import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.Region;

import java.util.List;

/**
 * The makeup colours and the eye edits drawn with them.
 */
public class ColorPalette {
    public static final int[] eyeColors = {
            Color.rgb(70, 130, 180), Color.rgb(34, 139, 34), Color.rgb(139, 69, 19), Color.rgb(128, 128, 128),
            Color.rgb(0, 191, 255), Color.rgb(50, 205, 50), Color.rgb(148, 0, 211), Color.rgb(210, 105, 30),
            Color.rgb(0, 128, 128), Color.rgb(220, 20, 60)};

    // Hair tints.
    public static final int[] colors = {
            Color.rgb(255, 0, 0), Color.rgb(160, 82, 45), Color.rgb(255, 215, 0), Color.rgb(128, 0, 128),
            Color.rgb(0, 0, 255), Color.rgb(255, 105, 180), Color.rgb(0, 128, 0), Color.rgb(255, 140, 0)};

    /**
     * The closed outline through the points, in their order.
     */
    public static Path buildEyePath(List<EyeContour> points) {
        Path path = new Path();
        // Needs at least one point: an empty list makes get(0) throw.
        path.moveTo(points.get(0).point.x, points.get(0).point.y);
        for (int i = 1; i < points.size(); i++) {
            path.lineTo(points.get(i).point.x, points.get(i).point.y);
        }
        path.close();
        return path;
    }

    /**
     * The under-eye area of the source (region, clipped to the picture), lightened by strength and
     * cut to the outline (in the area's coordinates) with a soft edge. Null when there is no area.
     */
    public static Bitmap createDarkCircleOverlay(Bitmap source, Region region, Path outline, int width, int height, int strength) {
        if (region == null) {
            return null;
        }
        Rect bounds = region.getBounds();
        // Clips bounds in place to the picture; with no overlap there is nothing to draw.
        if (!bounds.intersect(0, 0, width, height)) {
            return null;
        }
        Bitmap overlay = Bitmap.createBitmap(bounds.width(), bounds.height(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(overlay);
        Paint maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // The blur softens the mask edge by a quarter of the area's height, and by at least 1: 20
        // px high gives a radius of 5.
        maskPaint.setMaskFilter(new BlurMaskFilter(Math.max(1, bounds.height() / 4f), BlurMaskFilter.Blur.NORMAL));
        canvas.drawPath(outline, maskPaint);
        Paint paint = new Paint();
        // SRC_IN keeps the drawn picture only where the mask has alpha, fading it along the
        // blurred edge.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        // strength 10 adds 20 to each of red, green and blue.
        paint.setColorFilter(brightness(strength * 2));
        canvas.drawBitmap(source, bounds, new Rect(0, 0, bounds.width(), bounds.height()), paint);
        return overlay;
    }

    /**
     * Magnifies the eye around its centre (enlargePoints' first point): within a radius of the
     * eye's width times scale, each pixel takes the one nearer the centre, by up to strength %.
     */
    public static void enlargeEye(Canvas canvas, Bitmap bitmap, List<EyeContour> eyePoints, List<PointF> enlargePoints, int strength, float scale) {
        PointF centre = enlargePoints.get(0);
        // Points 0 and 3 are the eye's two corners, so the radius is the eye's width scaled: 40 px
        // wide at scale 1.2 gives 48.
        float radius = scale * Math.abs(eyePoints.get(3).point.x - eyePoints.get(0).point.x);
        // The +1 keeps the right and bottom pixels, since a Rect's right and bottom edges are
        // exclusive.
        Rect area = new Rect((int) (centre.x - radius), (int) (centre.y - radius), (int) (centre.x + radius) + 1, (int) (centre.y + radius) + 1);
        if (radius < 1 || !area.intersect(0, 0, bitmap.getWidth(), bitmap.getHeight())) {
            return;
        }
        int width = area.width();
        int height = area.height();
        int[] source = new int[width * height];
        bitmap.getPixels(source, 0, width, area.left, area.top, width, height);
        // Reads always come from source, so moved pixels never feed later ones, and pixels outside
        // the circle keep their copied value.
        int[] result = source.clone();
        float amount = strength / 100f;
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                float dx = area.left + x - centre.x;
                float dy = area.top + y - centre.y;
                float distance = (float) Math.sqrt(dx * dx + dy * dy) / radius;
                if (distance < 1) {
                    // k shrinks the sampling offset most at the centre and not at all at the rim:
                    // strength 50 and distance 0.5 give k = 0.625, so a pixel 8 px out takes the
                    // one 5 px out.
                    float k = 1 - amount * (1 - distance * distance);
                    // Clamped so that a sample falling outside the clipped area uses the nearest
                    // edge pixel.
                    int sx = Math.min(width - 1, Math.max(0, Math.round(centre.x + dx * k) - area.left));
                    int sy = Math.min(height - 1, Math.max(0, Math.round(centre.y + dy * k) - area.top));
                    result[y * width + x] = source[sy * width + sx];
                }
            }
        }
        canvas.drawBitmap(Bitmap.createBitmap(result, width, height, Bitmap.Config.ARGB_8888), area.left, area.top, null);
    }

    /**
     * Draws the base brightened by strength through the eye's mask.
     */
    public static void brightenEye(Canvas canvas, Bitmap source, Bitmap base, Path eyePath, Bitmap mask, int width, int height, float scale, int strength) {
        if (mask == null) {
            return;
        }
        Bitmap layer = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas layerCanvas = new Canvas(layer);
        layerCanvas.drawBitmap(mask, 0, 0, null);
        Paint paint = new Paint();
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        paint.setColorFilter(brightness(strength * 1.5f));
        // The base shows only through the mask, brightened by 1.5 times strength.
        layerCanvas.drawBitmap(base, 0, 0, paint);
        canvas.drawBitmap(layer, 0, 0, null);
        // The layer has already been drawn onto canvas, so its pixels are released.
        layer.recycle();
    }

    public static ColorMatrixColorFilter brightness(float amount) {
        // Adds amount to red, green and blue and leaves alpha alone; results clamp to 0-255, so a
        // negative amount darkens.
        return new ColorMatrixColorFilter(new ColorMatrix(new float[]{
                1, 0, 0, 0, amount, 0, 1, 0, 0, amount, 0, 0, 1, 0, amount, 0, 0, 0, 1, 0}));
    }
}
