/*
 * Robolectric tests of the Act_Beauty hub: detection behind its progress dialog, the no-face case,
 * how each tool screen is started, how tool results are taken, and what back clears. Detected
 * gives a hub and the picture file that hub opened.
 */
package com.beltavex.name;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.widget.TextView;

import com.beltavex.name.Filter.FilterActivity;
import com.beltavex.name.accessories.Act_Beauty;
import com.beltavex.name.accessories.Act_Beauty_Blur;
import com.beltavex.name.accessories.Act_Beauty_Eye;
import com.beltavex.name.accessories.Act_Beauty_Lip;
import com.beltavex.name.accessories.Act_Beauty_White;
import com.beltavex.name.accessories.Act_Option;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Collections;

import a1.AppDirectories;
import cache.BitmapCache;
import pelrodor.beautycamera.makeupcamera.beautify.camera.R;
import testsupport.Detected;
import testsupport.FakeMediaStore;
import testsupport.TestPictures;

@RunWith(RobolectricTestRunner.class)
public class BeautyHubTest {
    @Test
    public void openingDetectsTheFaceBehindTheDialog() throws Exception {
        Detected detected = new Detected(320, 400);
        // The latest dialog is the hub's detecting dialog, identified by its title view.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Detecting Face...", ((TextView) dialog.findViewById(R.id.dmax_spots_title)).getText().toString());
        // The results are read only after the dialog has closed.
        assertTrue(TestPictures.await(() -> !dialog.isShowing()));
        // A 160 px face box centred in the picture.
        assertEquals("80,120,240,280", Act_Beauty.faceBounds[0] + "," + Act_Beauty.faceBounds[1] + "," + Act_Beauty.faceBounds[2] + "," + Act_Beauty.faceBounds[3]);
        // Each eye list starts at its landmark number: 36 for the left eye and 42 for the right.
        assertEquals(36, detected.hub.leftEyePoints.get(0).index);
        assertEquals(42, detected.hub.rightEyePoints.get(0).index);
        // Twenty lip points is what Act_Beauty_Lip's two lip sublists, 0 to 12 and 12 to 20, need.
        assertEquals(20, detected.hub.lipPoints.size());
        assertEquals(160, detected.hub.faceRegion.width());
    }

    @Test
    public void aPictureWithNoFaceSaysSoAndClosesTheDialog() throws Exception {
        // A 60 by 60 picture in which no face is found.
        File small = TestPictures.png(RuntimeEnvironment.getApplication().getCacheDir(), "small.png", 60, 60);
        BitmapCache.cachedPath = small.getPath();
        Act_Beauty hub = Robolectric.buildActivity(Act_Beauty.class).setup().get();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The toast and the closed dialog must both hold at once, so neither alone passes the
        // wait.
        assertTrue(TestPictures.await(() -> "Could not find face...".equals(ShadowToast.getTextOfLatestToast()) && !dialog.isShowing()));
        assertTrue(Act_Beauty.landmarkList.isEmpty());
        assertTrue(hub.leftEyePoints.isEmpty());
    }

    @Test
    public void eachToolOpensItsScreenWithItsRequestCode() throws Exception {
        Detected detected = new Detected(320, 400);
        Act_Beauty hub = detected.hub;
        // Each row holds the clicked view id, the expected screen, its request code, the expected
        // mode extra (null for tools without one) and the icon that should take the selected tint.
        Object[][] tools = {{R.id.linMainBlur1, Act_Beauty_Blur.class, 400, null, hub.blurIcon}, {R.id.linMainEye, Act_Beauty_Eye.class, 100, null, hub.eyeIcon},
                {R.id.linMainWhiten, Act_Beauty_White.class, 500, null, hub.whitenIcon},
                {R.id.linMainColor, Act_Beauty_Lip.class, 200, Act_Beauty.MakeupType.LIPCOLOR, hub.colorIcon},
                {R.id.linMainBlush, Act_Beauty_Lip.class, 200, Act_Beauty.MakeupType.BLUSH, hub.blushIcon},
                {R.id.linMainFoundation, Act_Beauty_Lip.class, 200, Act_Beauty.MakeupType.FOUNDATION, hub.foundationIcon}};
        for (Object[] tool : tools) {
            hub.findViewById((Integer) tool[0]).performClick();
            // Reads the next intent started for a result, so each click is checked against its own
            // row in order.
            org.robolectric.shadows.ShadowActivity.IntentForResult started = shadowOf(hub).getNextStartedActivityForResult();
            assertEquals(((Class<?>) tool[1]).getName(), started.intent.getComponent().getClassName());
            assertEquals(tool[2], started.requestCode);
            assertEquals(detected.picture.getPath(), started.intent.getStringExtra("imagePath"));
            assertEquals(tool[3], started.intent.getSerializableExtra("isBlushChecked"));
            // After the click, the icon's colour filter must carry the hub's selectedTab colour.
            assertEquals(hub.selectedTab, ((PorterDuffColorFilter) ((android.widget.ImageView) tool[4]).getColorFilter()).getColor());
        }
    }

    @Test
    public void aToolsResultReplacesThePictureAndCancelKeepsIt() throws Exception {
        Detected detected = new Detected(320, 400);
        Act_Beauty hub = detected.hub;
        File edited = TestPictures.png(RuntimeEnvironment.getApplication().getCacheDir(), "edited.png", 200, 100);
        // A cancelled result keeps the 320 px wide picture, even though the intent carries the
        // edited file.
        hub.onActivityResult(400, Activity.RESULT_CANCELED, new Intent().setData(Uri.fromFile(edited)));
        assertEquals(320, ((BitmapDrawable) hub.mainImage.getDrawable()).getBitmap().getWidth());
        // Result code 400 matches request code 400, so the result is taken: the 200 by 100 edit is
        // shown and its path becomes imagePath.
        hub.onActivityResult(400, 400, new Intent().setData(Uri.fromFile(edited)));
        android.graphics.Bitmap shown = ((BitmapDrawable) hub.mainImage.getDrawable()).getBitmap();
        assertEquals(100, shown.getHeight());
        assertEquals(edited.getPath(), hub.imagePath);

        // Done hands the latest path, not the first picture's, to the filter screen.
        hub.findViewById(R.id.linMainDone).performClick();
        Intent filter = shadowOf(hub).getNextStartedActivity();
        assertEquals(FilterActivity.class.getName(), filter.getComponent().getClassName());
        assertEquals(edited.getPath(), filter.getStringExtra("imagePath"));
    }

    @Test
    public void backClearsTheFaceAndTheCacheAndOpensTheOptions() throws Exception {
        Detected detected = new Detected(320, 400);
        // A file in the cache folder, registered with the fake media store.
        File indexed = TestPictures.png(new File(AppDirectories.cacheDirectory), "edit.png", 4, 4);
        FakeMediaStore.install(indexed.getPath());
        detected.hub.onBackPressed();
        assertTrue(Act_Beauty.landmarkList.isEmpty());
        // Back must delete exactly that one media entry, remove the cache folder itself and open
        // the option screen.
        assertEquals(Collections.singletonList(indexed.getPath()), FakeMediaStore.deleted);
        assertFalse(new File(AppDirectories.cacheDirectory).exists());
        assertEquals(Act_Option.class.getName(), shadowOf(detected.hub).getNextStartedActivity().getComponent().getClassName());
    }
}
