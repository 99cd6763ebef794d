/*
 * Tests the eye editing screen, opened from the beauty hub over a detected face set up by
 * Detected. The @Before step clicks the hub's eye entry, opens the tool screen and idles the
 * looper with AsyncTasks run in line. tool() clicks a control and idles; release() sets the slider
 * and fires its release callback. change() sums how far the shown bitmap differs from the original
 * inside widened eye areas and outside them, so the tests can check that edits stay around the
 * eyes and grow with strength.
 */
package com.beltavex.name;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.beltavex.name.accessories.Act_Beauty;
import com.beltavex.name.accessories.Act_Beauty_Eye;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import a1.ColorPalette;
import beauty.EyeEditView;
import pelrodor.beautycamera.makeupcamera.beautify.camera.R;
import testsupport.Detected;

@RunWith(RobolectricTestRunner.class)
public class EyeScreenTest {
    Detected detected;
    Act_Beauty_Eye eye;

    @Before
    public void openOnADetectedFace() throws Exception {
        // The screens' background tasks run in line, so each step's drawing is done when it returns.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        detected = new Detected(320, 400);
        detected.hub.findViewById(R.id.linMainEye).performClick();
        // The tool screen is the one the hub started; it is built from that intent so it sees the
        // hub's face data.
        eye = detected.openTool(Act_Beauty_Eye.class);
        shadowOf(Looper.getMainLooper()).idle();
    }

    void tool(int id) {
        eye.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    void release(int strength) {
        eye.seekBar.setProgress(strength);
        // Setting progress in code never fires onStopTrackingTouch, so the callback is called on a
        // fresh instance of the inner listener, which must be created through eye.new.
        eye.new SeekBarListener().onStopTrackingTouch(eye.seekBar);
        shadowOf(Looper.getMainLooper()).idle();
    }

    // How far the shown picture is from the original: inside the eye areas, and outside them.
    long[] change() {
        EyeEditView view = eye.eyeView;
        // Both eye rectangles are widened by around() so enlarged and under-eye pixels count as
        // inside.
        Rect left = around(view.leftEyeRect), right = around(view.rightEyeRect);
        long inside = 0, outside = 0;
        for (int y = 0; y < view.imageHeight; y++) {
            for (int x = 0; x < view.imageWidth; x++) {
                int a = view.displayBitmap.getPixel(x, y), b = eye.originalBitmap.getPixel(x, y);
                // The per-pixel difference is the sum of absolute RGB gaps with alpha left out;
                // for example (200,100,50) against (190,110,50) gives 20.
                int d = Math.abs(Color.red(a) - Color.red(b)) + Math.abs(Color.green(a) - Color.green(b)) + Math.abs(Color.blue(a) - Color.blue(b));
                if (left.contains(x, y) || right.contains(x, y)) {
                    inside += d;
                } else {
                    outside += d;
                }
            }
        }
        return new long[]{inside, outside};
    }

    // An eye with the reach of the enlarging and the area under it.
    static Rect around(Rect eye) {
        // Reach is twice the eye width in every direction from the centre, except the bottom,
        // which goes two eye heights plus 4 past it; an eye 20 wide and 10 tall centred at
        // (100,80) with bottom 85 gives (60,40)-(140,109).
        return new Rect(eye.centerX() - 2 * eye.width(), eye.centerY() - 2 * eye.width(), eye.centerX() + 2 * eye.width(), eye.bottom + 2 * eye.height() + 4);
    }

    @Test
    public void colourRecoloursTheIrisesAtTheSlidersStrength() {
        assertEquals(6, eye.eyeView.leftEyePoints.size());
        // After opening, each eye has six points and all four effect layers are marked ready.
        assertTrue(eye.eyeView.irisReady && eye.eyeView.enlargeReady && eye.eyeView.brightReady && eye.eyeView.darkCircleReady);
        tool(R.id.linEyeColor);
        assertEquals(View.VISIBLE, eye.recyclerView.getVisibility());
        assertEquals(ColorPalette.eyeColors.length, eye.recyclerView.getAdapter().getItemCount());

        View swatch = eye.recyclerView.getChildAt(2);
        float x = swatch.getLeft() + swatch.getWidth() / 2f, y = swatch.getTop() + swatch.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        // A down/up pair at the centre of the third swatch taps it, which sets colorIndex 2.
        eye.recyclerView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        eye.recyclerView.dispatchTouchEvent(MotionEvent.obtain(now, now + 20, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, eye.colorIndex);

        int centre = eye.eyeView.displayBitmap.getPixel(eye.eyeView.leftIrisCenter.x, eye.eyeView.leftIrisCenter.y);
        int original = eye.originalBitmap.getPixel(eye.eyeView.leftIrisCenter.x, eye.eyeView.leftIrisCenter.y);
        int tint = ColorPalette.eyeColors[2];
        // The red channel at the left iris centre moves toward the tint's red.
        assertTrue(Math.abs(Color.red(centre) - Color.red(tint)) < Math.abs(Color.red(original) - Color.red(tint)));
        // at15 is the change at the starting strength; the next test shows a release at 15
        // reproduces it exactly.
        long[] at15 = change();
        assertTrue(at15[0] > 0);
        // Recolouring leaves every pixel outside the eye areas untouched.
        assertEquals(0, at15[1]);
        release(35);
        assertTrue(change()[0] > at15[0]);
    }

    @Test
    public void enlargeBrightenAndDarkCirclesRedrawTheEyesFromTheBaseOnRelease() {
        for (int id : new int[]{R.id.linEyeLarge, R.id.linEyeBright, R.id.linEyeDarkCircle}) {
            tool(id);
            long[] at15 = change();
            assertTrue(at15[0] > 0);
            assertEquals(0, at15[1]);
            release(35);
            long[] at35 = change();
            assertTrue(at35[0] > at15[0]);
            assertEquals(0, at35[1]);
            release(15);
            // Going back to 15 restores the exact at15 change, so each release redraws from the
            // base bitmap instead of stacking on the last result.
            assertEquals(at15[0], change()[0]);
            // Closing a tool drops its edit before the loop opens the next one.
            tool(R.id.linIbClose);
        }
    }

    @Test
    public void compareCloseAndApplyInsideATool() {
        tool(R.id.linEyeBright);
        Bitmap edited = eye.eyeView.displayBitmap.copy(Bitmap.Config.ARGB_8888, false);
        View compare = eye.findViewById(R.id.imgEyeCompare);
        long now = SystemClock.uptimeMillis();
        compare.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
        // Holding compare shows the original inside the eye areas, and letting go brings back the
        // same edited bitmap.
        assertEquals(0, change()[0]);
        compare.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 5, 5, 0));
        assertTrue(edited.sameAs(eye.eyeView.displayBitmap));

        tool(R.id.linIbClose);
        // Close discards the tool's edit and returns to the main bottom bar.
        assertEquals(0, change()[0]);
        assertEquals(View.VISIBLE, eye.bottomMainLayout.getVisibility());

        tool(R.id.linEyeBright);
        tool(R.id.linIbDone);
        // Done commits the display into baseBitmap; a later tool opened and closed falls back to
        // that committed edit, not to the original.
        assertTrue(edited.sameAs(eye.eyeView.baseBitmap));
        tool(R.id.linEyeLarge);
        tool(R.id.linIbClose);
        assertTrue(edited.sameAs(eye.eyeView.displayBitmap));

        tool(R.id.linIbClose);
        // Close with no tool open finishes the screen.
        assertTrue(eye.isFinishing());
    }

    @Test
    public void doneSavesTheEditAndTheHubShowsIt() {
        tool(R.id.linEyeDarkCircle);
        tool(R.id.linIbDone);
        tool(R.id.linEyeDone);
        assertEquals(100, shadowOf(eye).getResultCode());
        assertTrue(eye.isFinishing());
        String saved = shadowOf(eye).getResultIntent().getData().getPath();
        // The eye done button ends with code 100 and saves a file that decodes to exactly the
        // shown bitmap.
        assertTrue(eye.eyeView.displayBitmap.sameAs(android.graphics.BitmapFactory.decodeFile(saved)));
        detected.returnResult(eye);
        assertEquals(saved, detected.hub.imagePath);
        // Passing the result back updates the hub's imagePath and shows its new photo in
        // mainImage.
        assertTrue(((BitmapDrawable) detected.hub.mainImage.getDrawable()).getBitmap() == detected.hub.photo && detected.hub.photo != null);
    }

    @Test
    public void withNoEyesTheScreenSaysSoAndCloses() {
        // landmarkList is static; emptying it makes a newly built screen find no eyes, so it shows
        // a toast and finishes.
        Act_Beauty.landmarkList = new ArrayList<>();
        Act_Beauty_Eye noEyes = Robolectric.buildActivity(Act_Beauty_Eye.class, eye.getIntent()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Could not find eyes...", ShadowToast.getTextOfLatestToast());
        assertTrue(noEyes.isFinishing());
    }
}
