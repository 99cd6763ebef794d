/*
 * Drives the filter, share and creation screens under Robolectric, checking how a picture moves
 * from a filter screen through a saved file to the share screen and the creation grid. Each test
 * makes its own picture with TestPictures and starts a screen with that path in the "imagePath"
 * extra. It then clicks views and reads results back from the next started intent or from static
 * fields such as BitmapCache.finalImagePath, FilterActivity.imageSaved and
 * MyCreationActivity.imagePaths. Those statics and AdRequest.fills outlive a single test, so setup
 * and teardown reset storage and ad fills, and a test that depends on a flag sets that flag itself
 * first.
 */
package com.beltavex.name;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.beltavex.name.Filter.FilterActivity;
import com.beltavex.name.My_Creation.MyCreationActivity;
import com.beltavex.name.Share.ShareActivity;
import com.beltavex.name.accessories.Act_Beauty;
import com.beltavex.name.accessories.Act_Option;
import com.beltavex.name.selfie.Act_Filters;
import com.beltavex.name.selfie.Act_Filters_SavePic;

import androidx.core.content.FileProvider;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.util.Map;
import java.time.Duration;

import a1.AppDirectories;
import ads.AdRequest;
import cache.BitmapCache;
import filtertools.FilterTools;
import pelrodor.beautycamera.makeupcamera.beautify.camera.R;
import testsupport.TestPictures;

@RunWith(RobolectricTestRunner.class)
public class FilterShareTest {
    /**
     * Lays out storage as a device does, public Pictures inside external storage, and drops the
     * file provider's roots kept from an earlier test's storage.
     */
    @Before
    public void deviceStorage() throws Exception {
        ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath());
        // sCache is a private static field of FileProvider, so it is reached by reflection and
        // read with get(null); emptying it makes the next URI lookup build its roots again against
        // the storage set on the line above.
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
    }

    @After
    public void clearFills() {
        // Fills put into this static map by one test would otherwise let ads load in every later
        // test.
        AdRequest.fills.clear();
    }

    /**
     * Resolves a folder under the public Pictures directory, which deviceStorage placed inside
     * external storage; the folder itself is not created here.
     */
    static File pictures(String folder) {
        return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), folder);
    }

    <T extends Activity> T filters(Class<T> screen, File picture) {
        // Passes the picture's path in the "imagePath" extra and runs the screen through setup(),
        // so it is created, started and resumed before the test touches it.
        return Robolectric.buildActivity(screen, new Intent().putExtra("imagePath", picture.getPath())).setup().get();
    }

    @Test
    public void filterScreenSelectsFiltersAndDoneSavesAndOpensShare() throws Exception {
        File source = TestPictures.png(RuntimeEnvironment.getApplication().getCacheDir(), "made.png", 640, 480);
        FilterActivity screen = filters(FilterActivity.class, source);
        // The 640 x 480 source is shown at 320 wide, half its width, and Done later saves at that
        // same width.
        assertEquals(320, ((BitmapDrawable) screen.gpuImageView.getDrawable()).getBitmap().getWidth());
        // There are 21 filter thumbnails, and the clicks below find them by ids equal to their
        // index, so id 20 is the SEPIA one at index 20.
        assertEquals(21, screen.filterContainer.getChildCount());
        assertEquals("SEPIA", ((TextView) screen.filterContainer.getChildAt(20).findViewById(R.id.txtOverlay)).getText().toString());

        screen.findViewById(20).performClick();
        assertTrue(screen.gpuImageView.filter instanceof FilterTools.SepiaFilter);
        // The selected thumbnail takes top_bar_color, while an unselected one such as id 3 is set
        // to -1, which is opaque white as an ARGB int.
        assertEquals(screen.getResources().getColor(R.color.top_bar_color), ((ColorDrawable) screen.findViewById(20).getBackground()).getColor());
        assertEquals(-1, ((ColorDrawable) screen.findViewById(3).getBackground()).getColor());
        assertEquals("SEPIA", screen.filterLabel.getText().toString());
        screen.findViewById(9).performClick();
        assertTrue(screen.gpuImageView.filter instanceof FilterTools.LordKelvinFilter);
        // Both clicks happen at the same virtual time, so the label is still shown 4.9 s later and
        // hidden by 5.1 s; its hide delay lies between the two.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4900));
        assertEquals(View.VISIBLE, screen.filterLabel.getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals(View.INVISIBLE, screen.filterLabel.getVisibility());

        // imageSaved is static, so it is cleared first to prove that this Done click is what sets
        // it.
        FilterActivity.imageSaved = false;
        screen.findViewById(R.id.linHeaderGPUDone).performClick();
        // Done deletes the source once the filtered copy is written into the saved folder, then
        // starts ShareActivity.
        assertFalse(source.exists());
        assertTrue(FilterActivity.imageSaved);
        assertEquals(new File(pictures(AppDirectories.savedFolder), screen.savedFileName).getPath(), BitmapCache.finalImagePath);
        assertEquals(320, android.graphics.BitmapFactory.decodeFile(BitmapCache.finalImagePath).getWidth());
        assertEquals(ShareActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());

        // Building the creation screen lists the saved folder again, so its static imagePaths must
        // now hold the picture just saved.
        MyCreationActivity creations = Robolectric.buildActivity(MyCreationActivity.class).setup().get();
        assertTrue(MyCreationActivity.imagePaths.contains(BitmapCache.finalImagePath));
    }

    @Test
    public void filtersDoneOpensTheHubWithTheSavedPictureAndSavePicStays() throws Exception {
        File source = TestPictures.png(RuntimeEnvironment.getApplication().getCacheDir(), "made.png", 64, 48);
        Act_Filters screen = filters(Act_Filters.class, source);
        // In Act_Filters id 1 selects I1977 and id 0 selects the white-balance filter for NONE,
        // whose shader the next assertion inspects.
        screen.findViewById(1).performClick();
        assertTrue(screen.gpuImageView.filter instanceof FilterTools.I1977Filter);
        screen.findViewById(0).performClick();
        // NONE leaves each colour as it is.
        assertTrue(((FilterTools.WhiteBalanceFilter) screen.gpuImageView.filter).fragmentShader.contains("vec4(clamp(c, 0.0, 1.0), texel.a)"));
        // Unlike FilterActivity, Done here keeps the source, saves into mainFolder and hands the
        // new path to the Act_Beauty hub, which must take it as its imagePath.
        screen.findViewById(R.id.linHeaderGPUDone).performClick();
        Intent hub = shadowOf(screen).getNextStartedActivity();
        assertEquals(Act_Beauty.class.getName(), hub.getComponent().getClassName());
        assertEquals(new File(pictures(AppDirectories.mainFolder), screen.savedFileName).getPath(), hub.getStringExtra("imagePath"));
        assertTrue(new File(hub.getStringExtra("imagePath")).exists());
        assertEquals(hub.getStringExtra("imagePath"), Robolectric.buildActivity(Act_Beauty.class, hub).setup().get().imagePath);
        assertTrue(source.exists());

        // Act_Filters_SavePic only saves: it deletes the source, writes into savedFolder, starts
        // no screen and stays open.
        Act_Filters_SavePic savePic = filters(Act_Filters_SavePic.class, source);
        savePic.findViewById(R.id.linHeaderGPUDone).performClick();
        assertFalse(source.exists());
        assertTrue(new File(pictures(AppDirectories.savedFolder), savePic.savedFileName).exists());
        assertNull(shadowOf(savePic).getNextStartedActivity());
        assertFalse(savePic.isFinishing());
    }

    ShareActivity share() throws Exception {
        // Writes a 40 x 30 JPEG named 1.jpg into the saved folder and points
        // BitmapCache.finalImagePath at it before ShareActivity is built, since the screen fills
        // its path text and preview from that static.
        File saved = TestPictures.write(TestPictures.pattern(40, 30), new File(pictures(AppDirectories.savedFolder), "1.jpg"), android.graphics.Bitmap.CompressFormat.JPEG);
        BitmapCache.finalImagePath = saved.getPath();
        return Robolectric.buildActivity(ShareActivity.class).setup().get();
    }

    @Test
    public void shareSendsToTheChosenAppOnlyOrSaysItIsMissing() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        ComponentName whatsApp = new ComponentName("com.whatsapp", "com.whatsapp.Send");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(whatsApp);
        IntentFilter filter = new IntentFilter(Intent.ACTION_SEND);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataType("image/*");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(whatsApp, filter);
        ShareActivity screen = share();
        assertEquals(BitmapCache.finalImagePath, screen.pathTextView.getText().toString());
        assertTrue(screen.finalImageView.getDrawable() != null);

        screen.findViewById(R.id.ivWhatsApp).performClick();
        Intent sent = shadowOf(screen).getNextStartedActivity();
        // The intent is pinned to the registered package and carries the saved picture as a file
        // provider content URI, not as a file path.
        assertEquals("com.whatsapp", sent.getPackage());
        Uri stream = sent.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content://pelrodor.beautycamera.makeupcamera.beautify.camera.fileprovider/external/Pictures/Selfie%20Beauty%20Camera/1.jpg", stream.toString());

        screen.findViewById(R.id.ivInstagram).performClick();
        assertEquals("Instagram doesn't installed", ShadowToast.getTextOfLatestToast());
        screen.findViewById(R.id.ivFacebook).performClick();
        assertEquals("Facebook doesn't installed", ShadowToast.getTextOfLatestToast());
        screen.findViewById(R.id.ivHike).performClick();
        assertEquals("Hike doesn't installed", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void shareMoreCreationBackAndFullScreen() throws Exception {
        ShareActivity screen = share();
        // More share wraps a SEND intent in the system chooser instead of naming a package.
        screen.findViewById(R.id.ivShareMore).performClick();
        Intent chooser = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(Intent.ACTION_SEND, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());

        // Tapping the preview opens a dialog that shows the picture in its iv_image.
        screen.findViewById(R.id.ivFinalImage).performClick();
        Dialog full = ShadowDialog.getLatestDialog();
        assertTrue(full.isShowing());
        assertTrue(((ImageView) full.findViewById(R.id.iv_image)).getDrawable() != null);

        // Back returns to Act_Option; the creation link then opens MyCreationActivity and finishes
        // the share screen.
        screen.findViewById(R.id.back).performClick();
        assertEquals(Act_Option.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        screen.findViewById(R.id.llForMyCreation).performClick();
        assertEquals(MyCreationActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void shareAdListenersReloadAndClearTheSavedFlag() throws Exception {
        // Filling both keys lets both of ShareActivity's interstitials load; after show() the
        // manager reports loaded again, and within 3 s the saved flag set below is cleared and the
        // second ad is loaded.
        AdRequest.fills.put("interstitial-full-screen", true);
        AdRequest.fills.put("fb-interstitial", true);
        FilterActivity.imageSaved = true;
        ShareActivity screen = share();
        screen.adManager.ad.show();
        assertTrue(screen.adManager.isLoaded());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertFalse(FilterActivity.imageSaved);
        assertTrue(screen.interstitialAd.isAdLoaded());
    }

    @Test
    public void myCreationListsPicturesNewestListedFirstAndOpensThem() throws Exception {
        File folder = pictures(AppDirectories.savedFolder);
        // listFiles returns null when the folder does not exist yet, and the loop then runs over
        // an empty array and deletes nothing.
        for (File old : folder.listFiles() == null ? new File[0] : folder.listFiles()) {
            old.delete();
        }
        File a = TestPictures.png(folder, "a.png", 300, 300);
        File b = TestPictures.png(folder, "b.jpg", 300, 300);
        // The .gif and the 2 x 2 picture are written too but must be left out, so only a and b are
        // listed.
        TestPictures.png(folder, "c.gif", 300, 300);
        TestPictures.png(folder, "tiny.png", 2, 2);
        MyCreationActivity screen = Robolectric.buildActivity(MyCreationActivity.class).setup().get();
        java.util.List<String> expected = new java.util.ArrayList<>();
        File[] listed = folder.listFiles();
        // The expected order is listFiles' order reversed and kept to a and b, because the screen
        // lists later entries first.
        for (int i = listed.length - 1; i >= 0; i--) {
            if (listed[i].equals(a) || listed[i].equals(b)) {
                expected.add(listed[i].getPath());
            }
        }
        assertEquals(expected, MyCreationActivity.imagePaths);
        GridView grid = screen.findViewById(R.id.lv_my_creation);
        assertEquals(2, grid.getAdapter().getCount());
        // Clicking position 1 stores it in the static selectedIndex and opens a preview dialog for
        // that picture.
        grid.performItemClick(null, 1, 1);
        assertEquals(1, MyCreationActivity.selectedIndex);
        assertTrue(((ImageView) ShadowDialog.getLatestDialog().findViewById(R.id.iv_image)).getDrawable() != null);

        screen.findViewById(R.id.Iv_back_creation).performClick();
        assertEquals(Act_Option.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        // System back restarts Act_Option as a new task on a cleared task stack.
        screen.onBackPressed();
        Intent back = shadowOf(screen).getNextStartedActivity();
        assertEquals(Act_Option.class.getName(), back.getComponent().getClassName());
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, back.getFlags());
    }
}
