/*
 * Drives the blur and whitening screens with synthetic touches and clicks on a generated 320x240
 * picture, then checks their mask, layer and result bitmaps. Every test starts a screen through
 * open(), which writes the picture and hands its path over as the "imagePath" extra. stroke() and
 * touch() feed motion events to the drawing view. toBitmap() maps a view point back through the
 * inverted image matrix, so each check reads the bitmap pixel that the finger actually covered,
 * even when the view is scaled or offset.
 */
package com.beltavex.name;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.beltavex.name.accessories.Act_Beauty_Blur;
import com.beltavex.name.accessories.Act_Beauty_White;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

import a1.AppDirectories;
import i1.BaseImageView;
import pelrodor.beautycamera.makeupcamera.beautify.camera.R;
import testsupport.TestPictures;

@RunWith(RobolectricTestRunner.class)
public class BlurWhitenTest {
    /**
     * Holds the file from the latest open(); a second open() in the same test replaces it, so the
     * cancel check must read it before opening another screen.
     */
    File picture;

    <T extends Activity> T open(Class<T> screen) throws Exception {
        // Each call rewrites face.png at 320x240; the width check in the first test depends on
        // this size.
        picture = TestPictures.png(RuntimeEnvironment.getApplication().getCacheDir(), "face.png", 320, 240);
        // setup() carries the screen through create, start and resume, so its views and starting
        // bitmaps exist before any field is read.
        return Robolectric.buildActivity(screen, new Intent().putExtra("imagePath", picture.getPath())).setup().get();
    }

    static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // Down time and event time are the same instant and the meta state is 0; the event comes
        // from the shared pool, which is why it goes back through recycle() once dispatched.
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    static void stroke(View view, float x, float y, float toX) {
        touch(view, MotionEvent.ACTION_DOWN, x, y);
        // Moves go in 5-pixel steps starting 5 past x; for 120 to 200 that is 16 moves (125 to
        // 200) followed by UP at 200. If toX is less than x + 5, only DOWN and UP are sent.
        for (float at = x + 5; at <= toX; at += 5) {
            touch(view, MotionEvent.ACTION_MOVE, at, y);
        }
        touch(view, MotionEvent.ACTION_UP, toX, y);
    }

    // The bitmap pixel under a view point, through the view's image matrix.
    static int[] toBitmap(BaseImageView view, float x, float y) {
        float[] point = {x, y};
        Matrix inverse = new Matrix();
        // If the matrix cannot be inverted, invert() leaves inverse untouched, so the point passes
        // through the identity unchanged.
        view.getImageMatrix().invert(inverse);
        inverse.mapPoints(point);
        // Rounds to the nearest pixel without clamping, so callers must pick view points that fall
        // inside the bitmap.
        return new int[]{Math.round(point[0]), Math.round(point[1])};
    }

    @Test
    public void blurStrokeRevealsTheBlurAndDoneReturnsTheSavedPicture() throws Exception {
        Act_Beauty_Blur blur = open(Act_Beauty_Blur.class);
        assertEquals(320, blur.imageWidth);
        // Before any stroke, the primary view shows the blurred layer and the mask over it is
        // fully opaque at the test point.
        assertSame(blur.blurredBitmap, ((BitmapDrawable) blur.primaryView.getDrawable()).getBitmap());
        int[] at = toBitmap(blur.secondaryView, 160, 100);
        assertEquals(255, Color.alpha(blur.maskBitmap.getPixel(at[0], at[1])));
        // The stroke runs along view y 100 through x 160, so the mask there turns transparent
        // while bitmap row 200, far below the stroke, stays opaque.
        stroke(blur.secondaryView, 120, 100, 200);
        assertEquals(0, Color.alpha(blur.maskBitmap.getPixel(at[0], at[1])));
        assertEquals(255, Color.alpha(blur.maskBitmap.getPixel(at[0], 200)));

        blur.findViewById(R.id.linearDone).performClick();
        assertEquals(400, shadowOf(blur).getResultCode());
        File saved = new File(AppDirectories.workDir, "temp.png");
        assertEquals(Uri.fromFile(saved), shadowOf(blur).getResultIntent().getData());
        Bitmap result = android.graphics.BitmapFactory.decodeFile(saved.getPath());
        // The saved picture is the two layers combined through the mask: blurred where the stroke
        // went and original elsewhere.
        assertEquals(blur.blurredBitmap.getPixel(at[0], at[1]), result.getPixel(at[0], at[1]));
        assertEquals(blur.originalBitmap.getPixel(at[0], 200), result.getPixel(at[0], 200));
        assertTrue(blur.isFinishing());
    }

    @Test
    public void seekBarReblursAtLeastOneAndEraseBringsBackTheOriginal() throws Exception {
        Act_Beauty_Blur blur = open(Act_Beauty_Blur.class);
        blur.blurSeekBar.setProgress(0);
        // Setting the progress in code does not fire the release callback, so it is called
        // directly; a progress of 0 comes out as a radius of 1.
        blur.onStopTrackingTouch(blur.blurSeekBar);
        assertEquals(1, blur.seekProgress);
        // Recomputes the radius-1 blur independently and compares a single pixel, which shows the
        // seek bar re-blurred from the original.
        Bitmap expected = blur.applyStackBlur(blur.originalBitmap, 1);
        assertEquals(expected.getPixel(50, 50), blur.blurredBitmap.getPixel(50, 50));

        // In erase mode the primary view switches to the original bitmap, yet strokes still clear
        // the mask.
        blur.findViewById(R.id.linEraseBlur).performClick();
        assertSame(blur.originalBitmap, ((BitmapDrawable) blur.primaryView.getDrawable()).getBitmap());
        int[] at = toBitmap(blur.secondaryView, 160, 100);
        stroke(blur.secondaryView, 120, 100, 200);
        assertEquals(0, Color.alpha(blur.maskBitmap.getPixel(at[0], at[1])));
    }

    @Test
    public void zoomMakesTouchesZoomBothViewsWithoutDrawing() throws Exception {
        Act_Beauty_Blur blur = open(Act_Beauty_Blur.class);
        blur.findViewById(R.id.linBlurZoom).performClick();
        long down = SystemClock.uptimeMillis();
        // Two taps at the same point 100 ms apart make a double tap in zoom mode.
        for (int tap = 0; tap < 2; tap++) {
            MotionEvent press = MotionEvent.obtain(down + tap * 100, down + tap * 100, MotionEvent.ACTION_DOWN, 160, 100, 0);
            MotionEvent release = MotionEvent.obtain(down + tap * 100, down + tap * 100 + 30, MotionEvent.ACTION_UP, 160, 100, 0);
            blur.secondaryView.dispatchTouchEvent(press);
            blur.secondaryView.dispatchTouchEvent(release);
        }
        // Gives the zoom animation a second of looper time to finish before the scale is read.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        assertTrue(blur.secondaryView.getScale() > 1.1f);
        // The primary view follows the secondary view's scale, and the opaque mask under the taps
        // shows that zoom-mode touches draw nothing.
        assertEquals(blur.secondaryView.getScale(), blur.primaryView.getScale(), 0.001f);
        int[] at = toBitmap(blur.secondaryView, 160, 100);
        assertEquals(255, Color.alpha(blur.maskBitmap.getPixel(at[0], at[1])));
    }

    @Test
    public void noEditReturnsTheGivenPathCancelledAndBackCancels() throws Exception {
        Act_Beauty_Blur blur = open(Act_Beauty_Blur.class);
        // Pressing done without a stroke cancels and returns the Uri of the unedited input file.
        blur.findViewById(R.id.linearDone).performClick();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(blur).getResultCode());
        assertEquals(Uri.fromFile(picture), shadowOf(blur).getResultIntent().getData());

        Act_Beauty_White white = open(Act_Beauty_White.class);
        // Back cancels the whitening screen and finishes it without saving.
        white.onBackPressed();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(white).getResultCode());
        assertTrue(white.isFinishing());
    }

    @Test
    public void whitenStrokeRevealsTheWhitenedLayerAndDoneReturnsFiveHundred() throws Exception {
        Act_Beauty_White white = open(Act_Beauty_White.class);
        // The whitened layer starts as the base view's image; a stroke clears tempBitmap under the
        // finger.
        assertSame(white.bmpFinal, ((BitmapDrawable) white.baseView.getDrawable()).getBitmap());
        int[] at = toBitmap(white.drawView, 160, 100);
        stroke(white.drawView, 120, 100, 200);
        assertEquals(0, Color.alpha(white.tempBitmap.getPixel(at[0], at[1])));
        white.findViewById(R.id.linWhiteDone).performClick();
        // The first done button puts the original bitmap back in the base view; the second one
        // finishes with the saved temp.png.
        assertSame(white.bmpOriginal, ((BitmapDrawable) white.baseView.getDrawable()).getBitmap());
        white.findViewById(R.id.linDoneWhite).performClick();
        assertEquals(500, shadowOf(white).getResultCode());
        assertEquals(Uri.fromFile(new File(AppDirectories.workDir, "temp.png")), shadowOf(white).getResultIntent().getData());
    }

    @Test
    public void strokesLandOnTheBitmapPixelUnderTheFingerWhenZoomed() throws Exception {
        Act_Beauty_Blur blur = open(Act_Beauty_Blur.class);
        blur.secondaryView.zoomTo(2f, 1f);
        // zoomTo animates, so the test polls until the scale reaches exactly 2 before mapping any
        // points.
        TestPictures.await(() -> blur.secondaryView.getScale() == 2f);
        // Zoomed about the view's centre (160, 175): view x 40 shows bitmap x 100, not 40.
        int[] at = toBitmap(blur.secondaryView, 40, 100);
        assertEquals(100, at[0]);
        touch(blur.secondaryView, MotionEvent.ACTION_DOWN, 30, 100);
        // The DOWN at 30 and MOVE to 50 pass over view x 40, which under the zoom is bitmap x 100.
        touch(blur.secondaryView, MotionEvent.ACTION_MOVE, 50, 100);
        int[] unzoomed = {40, 45};
        assertTrue(Color.alpha(blur.maskBitmap.getPixel(at[0], at[1])) < 16);
        // The pixel the same view point would reach without zoom stays opaque, so strokes go
        // through the image matrix rather than raw view coordinates.
        assertEquals(255, Color.alpha(blur.maskBitmap.getPixel(unzoomed[0], unzoomed[1])));
    }

    @Test
    public void stackBlurClampsAtTheEdgesKeepsAlphaAndNeedsARadius() throws Exception {
        Act_Beauty_Blur blur = open(Act_Beauty_Blur.class);
        // A 40x10 bitmap, black for x below 20 and white from 20 on, so the edge between the
        // halves lies between x 19 and 20.
        Bitmap halves = Bitmap.createBitmap(40, 10, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < 40; x++) {
            for (int y = 0; y < 10; y++) {
                halves.setPixel(x, y, x < 20 ? Color.argb(255, 0, 0, 0) : Color.argb(255, 255, 255, 255));
            }
        }
        Bitmap blurred = blur.applyStackBlur(halves, 3);
        // The corners keep their pure colours at radius 3, so samples past the border are clamped
        // to edge pixels and not faded.
        assertEquals(Color.BLACK, blurred.getPixel(0, 0));
        assertEquals(Color.WHITE, blurred.getPixel(39, 9));
        int middle = Color.red(blurred.getPixel(19, 5));
        assertTrue(middle > 0 && middle < 255);
        // The source bitmap is left unchanged; applyStackBlur returns a new bitmap.
        assertEquals(Color.BLACK, halves.getPixel(19, 5));

        Bitmap seeThrough = Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888);
        seeThrough.eraseColor(Color.argb(255, 10, 20, 30));
        seeThrough.setPixel(4, 4, Color.argb(0, 0, 0, 0));
        // A single transparent pixel keeps alpha 0 while its opaque neighbour keeps 255, so alpha
        // is carried through and not blurred.
        assertEquals(0, Color.alpha(blur.applyStackBlur(seeThrough, 2).getPixel(4, 4)));
        assertEquals(255, Color.alpha(blur.applyStackBlur(seeThrough, 2).getPixel(5, 5)));
        // A radius of 0 yields null instead of a bitmap.
        assertNull(blur.applyStackBlur(seeThrough, 0));
    }
}
