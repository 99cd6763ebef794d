/*
 * Checks that the lip, blush and foundation tools of Act_Beauty_Lip change pixels only inside the
 * face areas each one targets. A Detected helper gives the hub a made picture with a found face,
 * and paint opens the tool from the hub and picks a colour. assertPaintedOnlyIn then presses Done,
 * compares the saved file with the original pixel by pixel, and returns the result to the hub.
 */
package com.beltavex.name;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Rect;

import com.beltavex.name.accessories.Act_Beauty_Lip;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import pelrodor.beautycamera.makeupcamera.beautify.camera.R;
import testsupport.Detected;

@RunWith(RobolectricTestRunner.class)
public class LipScreenTest {
    // The made picture is 320 x 400, so the detected face box is (80, 120)-(240, 280).

    Act_Beauty_Lip paint(Detected detected, int tool) {
        // Tapping the tool on the hub starts Act_Beauty_Lip, which openTool builds; choosing
        // colour 1 paints editedBitmap straight away, before Done.
        detected.hub.findViewById(tool).performClick();
        Act_Beauty_Lip lip = detected.openTool(Act_Beauty_Lip.class);
        lip.new ColorSelectListener().onItemClick(null, 1);
        return lip;
    }

    // Checks that the saved result differs from the original inside the areas only, then hands it
    // to the hub.
    void assertPaintedOnlyIn(Detected detected, Act_Beauty_Lip lip, Rect... areas) {
        lip.findViewById(R.id.linLipDone).performClick();
        // Done reports result code 200 with the saved file as the result data.
        assertEquals(200, shadowOf(lip).getResultCode());
        String saved = shadowOf(lip).getResultIntent().getData().getPath();
        Bitmap result = BitmapFactory.decodeFile(saved);
        int inside = 0;
        for (int y = 0; y < result.getHeight(); y++) {
            for (int x = 0; x < result.getWidth(); x++) {
                boolean changed = result.getPixel(x, y) != lip.originalBitmap.getPixel(x, y);
                boolean inArea = false;
                for (Rect area : areas) {
                    inArea |= area.contains(x, y);
                }
                assertTrue("changed at " + x + "," + y, !changed || inArea);
                inside += changed ? 1 : 0;
            }
        }
        // Requiring more than 200 changed pixels stops a tool that paints nothing from passing the
        // area check.
        assertTrue(inside > 200);
        detected.returnResult(lip);
        assertEquals(saved, detected.hub.imagePath);
    }

    /**
     * Sums the absolute red, green and blue differences, so the result runs from 0 to 765 and
     * alpha is ignored.
     */
    static int difference(Act_Beauty_Lip lip, int x, int y) {
        int a = lip.editedBitmap.getPixel(x, y), b = lip.originalBitmap.getPixel(x, y);
        return Math.abs(Color.red(a) - Color.red(b)) + Math.abs(Color.green(a) - Color.green(b)) + Math.abs(Color.blue(a) - Color.blue(b));
    }

    @Test
    public void lipColourPaintsTheLipsOnly() throws Exception {
        Detected detected = new Detected(320, 400);
        Act_Beauty_Lip lip = paint(detected, R.id.linMainColor);
        // The mouth between the inner lips keeps its pixels, but for the soft edge's faint tail.
        assertTrue(difference(lip, 160, 245) <= 6);
        // Point 160, 238 lies on the lip inside the 230 to 260 band and must change by more than
        // 30.
        assertTrue(difference(lip, 160, 238) > 30);
        assertPaintedOnlyIn(detected, lip, new Rect(128, 230, 193, 260));
    }

    @Test
    public void blushPaintsTheCheeksOnly() throws Exception {
        Detected detected = new Detected(320, 400);
        // The two 60 x 60 cheek areas mirror each other about x 160, at 90 to 150 and 170 to 230.
        assertPaintedOnlyIn(detected, paint(detected, R.id.linMainBlush), new Rect(90, 184, 150, 244), new Rect(170, 184, 230, 244));
    }

    @Test
    public void foundationPaintsTheFaceOnlyAndStrengthCounts() throws Exception {
        Detected detected = new Detected(320, 400);
        Act_Beauty_Lip lip = paint(detected, R.id.linMainFoundation);
        int light = difference(lip, 160, 200);
        // The forehead is painted across, its right as well as its left.
        assertTrue(difference(lip, 100, 140) > 20);
        assertTrue(difference(lip, 220, 140) > 20);
        // Raising the strength and releasing the bar repaints, so the centre of the face moves
        // further from the original.
        lip.seekBar.setProgress(35);
        lip.new SeekBarListener().onStopTrackingTouch(lip.seekBar);
        assertTrue(difference(lip, 160, 200) > light);
        // The face box widened by 24 on each side gives 80 - 24 = 56 to 240 + 24 = 264 across and
        // 96 to 304 down.
        assertPaintedOnlyIn(detected, lip, new Rect(56, 96, 264, 304));
    }

    @Test
    public void backCancelsAndTheHubKeepsItsPicture() throws Exception {
        Detected detected = new Detected(320, 400);
        Act_Beauty_Lip lip = paint(detected, R.id.linMainBlush);
        // Back sets RESULT_CANCELED, so returning that result leaves the hub on its original
        // picture.
        lip.onBackPressed();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(lip).getResultCode());
        assertTrue(lip.isFinishing());
        detected.returnResult(lip);
        assertEquals(detected.picture.getPath(), detected.hub.imagePath);
    }
}
