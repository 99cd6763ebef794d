/*
 * Keeps the eye screen's picture in three separate copies: the committed base, the copy the tools
 * draw on, and the one that is shown and saved. Once the screen fills leftEyePoints and
 * rightEyePoints, the prepare methods derive each eye's crops, iris disc, enlarge centre, soft
 * outline masks and under-eye ovals, all in picture pixels. A tool then composes on editCanvas,
 * updateDisplay copies that onto displayBitmap, and onDraw paints it unscaled.
 */
package beauty;

import a1.AppDirectories;
import a1.ColorPalette;
import a1.EyeContour;
import a1.EyeRegionSet;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.Region;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Shows the picture being edited on the eye screen, at its pixel size, and holds what the eye
 * tools draw with. A tool draws the committed base plus its edit on editCanvas; updateDisplay
 * shows that edit. The eye parts are prepared once the screen has filled the eye points.
 */
@SuppressLint("ViewConstructor")
public class EyeEditView extends View {
    public enum EditMode {NONE, APPLY}

    /**
     * sourceImage is the bitmap passed in, kept as given. The other three are separate mutable
     * ARGB_8888 copies, so drawing on one leaves the others unchanged.
     */
    public Bitmap sourceImage, baseBitmap, editedBitmap, displayBitmap;
    public Canvas displayCanvas, editCanvas;
    public int imageWidth, imageHeight;
    public float scale = 1f;
    public int strength;
    public int irisSize;
    public EyeRegionSet eyeRegions;
    public Rect eyeArea;
    public List<EyeContour> leftEyePoints = new ArrayList<>();
    public List<EyeContour> rightEyePoints = new ArrayList<>();
    public Rect leftEyeRect, rightEyeRect;
    public Bitmap leftEyeBitmap, rightEyeBitmap;
    public Path leftEyePath, rightEyePath;
    public Point leftIrisCenter, rightIrisCenter;
    public int[] irisPixels;
    public Bitmap irisBitmap, irisColorBitmap;
    public Canvas irisCanvas;
    public List<PointF> leftEnlargePoints = new ArrayList<>();
    public List<PointF> rightEnlargePoints = new ArrayList<>();
    public Bitmap leftBrightMask, rightBrightMask;
    public Region leftUnderEyeRegion, rightUnderEyeRegion;
    public Path leftUnderEyeOutline, rightUnderEyeOutline;
    public Rect leftUnderEyeRect, rightUnderEyeRect;
    /**
     * Each flag is set when its prepare method runs, even when eye points are missing and nothing
     * is built.
     */
    public boolean darkCircleReady, brightReady, irisReady, enlargeReady;

    public EyeEditView(Context context, Bitmap bitmap) {
        super(context);
        sourceImage = bitmap;
        imageWidth = bitmap.getWidth();
        imageHeight = bitmap.getHeight();
        baseBitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true);
        editedBitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true);
        editCanvas = new Canvas(editedBitmap);
        displayBitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true);
        displayCanvas = new Canvas(displayBitmap);
    }

    // The bounds of the eye's points, in the picture.
    public Rect eyeRect(List<EyeContour> points) {
        // Starts as an empty rectangle at the first point and grows by union to cover the rest.
        Rect rect = new Rect((int) points.get(0).point.x, (int) points.get(0).point.y, (int) points.get(0).point.x, (int) points.get(0).point.y);
        for (EyeContour contour : points) {
            rect.union((int) contour.point.x, (int) contour.point.y);
        }
        // right and bottom are exclusive, so they move out by one: points with x from 100 to 140
        // give a width of 41.
        rect.right++;
        rect.bottom++;
        // Clipped to the picture so that crops and masks made from it stay in bounds.
        rect.intersect(0, 0, imageWidth, imageHeight);
        return rect;
    }

    public Point eyeCenter(List<EyeContour> points) {
        Rect rect = eyeRect(points);
        return new Point(rect.centerX(), rect.centerY());
    }

    // An iris disc a little wider than half the eye, and each eye's crop.
    public void prepareIris() {
        irisReady = true;
        if (leftEyePoints.isEmpty() || rightEyePoints.isEmpty()) {
            return;
        }
        leftEyeRect = eyeRect(leftEyePoints);
        rightEyeRect = eyeRect(rightEyePoints);
        leftEyeBitmap = Bitmap.createBitmap(leftEyeRect.width(), leftEyeRect.height(), Bitmap.Config.ARGB_8888);
        rightEyeBitmap = Bitmap.createBitmap(rightEyeRect.width(), rightEyeRect.height(), Bitmap.Config.ARGB_8888);
        leftIrisCenter = new Point(leftEyeRect.centerX(), leftEyeRect.centerY());
        rightIrisCenter = new Point(rightEyeRect.centerX(), rightEyeRect.centerY());
        // Both iris discs are sized from the left eye, with at least 2: an eye 50 px wide gives
        // 30.
        irisSize = Math.max(2, leftEyeRect.width() * 3 / 5);
        irisBitmap = Bitmap.createBitmap(irisSize, irisSize, Bitmap.Config.ARGB_8888);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.WHITE);
        new Canvas(irisBitmap).drawCircle(irisSize / 2f, irisSize / 2f, irisSize / 2f, paint);
        irisPixels = new int[irisSize * irisSize];
        // The disc's alpha in irisPixels marks which pixels of the square belong to the iris.
        irisBitmap.getPixels(irisPixels, 0, irisSize, 0, 0, irisSize, irisSize);
        irisColorBitmap = Bitmap.createBitmap(irisSize, irisSize, Bitmap.Config.ARGB_8888);
    }

    public void prepareEnlarge() {
        enlargeReady = true;
        if (!leftEyePoints.isEmpty()) {
            Point centre = eyeCenter(leftEyePoints);
            // The centre of the bounding box. Each call adds another point, while
            // ColorPalette.enlargeEye uses only the first.
            leftEnlargePoints.add(new PointF(centre));
        }
        if (!rightEyePoints.isEmpty()) {
            Point centre = eyeCenter(rightEyePoints);
            rightEnlargePoints.add(new PointF(centre));
        }
    }

    // Each eye's outline and a soft mask of it over the whole picture.
    public void prepareBright() {
        brightReady = true;
        if (!leftEyePoints.isEmpty()) {
            leftEyePath = ColorPalette.buildEyePath(leftEyePoints);
            leftBrightMask = mask(leftEyePath);
        }
        if (!rightEyePoints.isEmpty()) {
            rightEyePath = ColorPalette.buildEyePath(rightEyePoints);
            rightBrightMask = mask(rightEyePath);
        }
    }

    public Bitmap mask(Path path) {
        // Picture-sized so it lines up with the picture when drawn at 0, 0, as
        // ColorPalette.brightenEye does.
        Bitmap mask = Bitmap.createBitmap(imageWidth, imageHeight, Bitmap.Config.ARGB_8888);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // A 2 px blur softens the outline's edge.
        paint.setMaskFilter(new BlurMaskFilter(2f, BlurMaskFilter.Blur.NORMAL));
        new Canvas(mask).drawPath(path, paint);
        return mask;
    }

    // The area under each eye, as high as the eye, with an oval outline in its own coordinates.
    public void prepareDarkCircle() {
        darkCircleReady = true;
        if (!leftEyePoints.isEmpty()) {
            leftUnderEyeRect = underEye(eyeRect(leftEyePoints));
            leftUnderEyeRegion = new Region(leftUnderEyeRect);
            leftUnderEyeOutline = oval(leftUnderEyeRect);
        }
        if (!rightEyePoints.isEmpty()) {
            rightUnderEyeRect = underEye(eyeRect(rightEyePoints));
            rightUnderEyeRegion = new Region(rightUnderEyeRect);
            rightUnderEyeOutline = oval(rightUnderEyeRect);
        }
    }

    public Rect underEye(Rect eye) {
        // Directly below the eye and as high as it: an eye at (100, 200)-(141, 221) gives (100,
        // 221)-(141, 242), clipped to the picture.
        Rect rect = new Rect(eye.left, eye.bottom, eye.right, eye.bottom + eye.height());
        rect.intersect(0, 0, imageWidth, imageHeight);
        return rect;
    }

    public Path oval(Rect rect) {
        Path path = new Path();
        // Placed at 0, 0 because ColorPalette.createDarkCircleOverlay draws the outline onto a
        // bitmap that starts at the area's corner.
        path.addOval(0, 0, rect.width(), rect.height(), Path.Direction.CW);
        return path;
    }

    public void updateDisplay() {
        // It does not invalidate, so the change shows on the view's next draw.
        displayCanvas.drawBitmap(editedBitmap, 0, 0, null);
    }

    /**
     * Saves what is shown as a PNG in the cache folder and returns its path.
     */
    public String saveImage() {
        File folder = new File(AppDirectories.cacheDirectory);
        folder.mkdirs();
        // The name comes from the current time in milliseconds, so each save makes a new file.
        File file = new File(folder, "eye_" + System.currentTimeMillis() + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            displayBitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The path is returned even when writing failed, so the file may be missing or incomplete.
        return file.getPath();
    }

    @Override
    public void onDraw(Canvas canvas) {
        // Drawn at the view's origin and at its pixel size, without scaling.
        canvas.drawBitmap(displayBitmap, 0, 0, null);
    }
}
