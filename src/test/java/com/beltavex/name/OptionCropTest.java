/*
 * Tests the Act_Option home screen and CropActivity: how picking or taking a picture leads to the
 * crop screen, how its ratio, rotate and Done buttons shape the picture, and where Done sends it.
 * The screens communicate through static flags (cropForBeauty, cropForMakeup, cropRequested and
 * Act_Camera_Preview.startCrop), which Option sets before opening crop and which crop reads on
 * Done. They also share BitmapCache, which Done fills for the next screen. Ad behaviour is
 * controlled by putting entries into AdRequest.fills before a screen is built.
 */
package com.beltavex.name;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.beltavex.name.Crop.CropActivity;
import com.beltavex.name.My_Creation.MyCreationActivity;
import com.beltavex.name.accessories.Act_Beauty;
import com.beltavex.name.accessories.Act_MakeUp;
import com.beltavex.name.accessories.Act_Option;
import com.beltavex.name.selfie.Act_Camera;
import com.google.android.gms.ads.formats.NativeContentAdView;
import com.isseiaoki.simplecropview.CropImageView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;

import a1.AppDirectories;
import ads.AdRequest;
import b4.g0_2;
import b4.y0_2;
import cache.BitmapCache;
import com.beltavex.name.selfie.Act_Camera_Preview;
import pelrodor.beautycamera.makeupcamera.beautify.camera.Appdata.Activity.Second_Main_Activity;
import pelrodor.beautycamera.makeupcamera.beautify.camera.R;
import picker.PickResult;
import testsupport.FakeMediaStore;
import testsupport.TestPictures;

@RunWith(RobolectricTestRunner.class)
public class OptionCropTest {
    /**
     * These permissions are granted before each test so the buttons go straight to picking instead
     * of asking.
     */
    static final String[] PERMISSIONS = {"android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE", "android.permission.CAMERA"};

    @Before
    public void grant() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMISSIONS);
        // The routing flags are static and carry over between tests, so each test starts with all
        // four cleared.
        Act_Option.cropForBeauty = Act_Option.cropForMakeup = Act_Camera_Preview.startCrop = Act_Camera.pickingFromGallery = false;
    }

    @After
    public void clearFills() {
        // Ad fills are static too; clearing them keeps a fill from one test out of the later ones.
        AdRequest.fills.clear();
    }

    /**
     * Gives the class name of the next started activity, or null when none was started; each call
     * consumes that intent.
     */
    static String next(Activity activity) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        return intent == null ? null : intent.getComponent().getClassName();
    }

    @Test
    public void beautyPickOfJpegOpensCropFlaggedForBeautyAndSecondTapIsIgnored() {
        Act_Option option = Robolectric.buildActivity(Act_Option.class).setup().get();
        option.Beauty(option.getWindow().getDecorView());
        // The second tap straight after the first is ignored: only one pick intent is started,
        // with request code 291.
        option.Beauty(option.getWindow().getDecorView());
        Intent pick = shadowOf(option).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        assertEquals(291, option.pickRequestCode);
        assertNull(shadowOf(option).getNextStartedActivityForResult());

        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        TestPictures.pattern(64, 48).compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
        Uri content = Uri.parse("content://gallery/images/7");
        // The picked item is a content URI backed by JPEG bytes rather than a file, so the screen
        // must copy it to a file before cropping; the crop intent's imagePath then decodes to the
        // 64 wide picture.
        shadowOf(option.getContentResolver()).registerInputStream(content, new ByteArrayInputStream(jpeg.toByteArray()));
        shadowOf(option).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(content));

        Intent crop = shadowOf(option).getNextStartedActivity();
        assertEquals(CropActivity.class.getName(), crop.getComponent().getClassName());
        assertEquals(64, android.graphics.BitmapFactory.decodeFile(crop.getStringExtra("imagePath")).getWidth());
        assertTrue(Act_Option.cropForBeauty && Act_Option.cropRequested);
        assertFalse(Act_Option.cropForMakeup);

        // After one second the guard against double taps has lapsed, and Beauty opens the picker
        // again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        option.Beauty(option.getWindow().getDecorView());
        assertEquals(291, shadowOf(option).getNextStartedActivityForResult().requestCode);
    }

    static boolean startedCrop(Activity activity) {
        // Drains every started intent looking for CropActivity, so other starts recorded before it
        // cannot hide a crop launch.
        for (Intent intent; (intent = shadowOf(activity).getNextStartedActivity()) != null; ) {
            if (intent.getComponent() != null && intent.getComponent().getClassName().equals(CropActivity.class.getName())) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void makeupPickOfPngOpensCropFlaggedForMakeupAndGifOrNoPathIsRefused() throws Exception {
        Act_Option option = Robolectric.buildActivity(Act_Option.class).setup().get();
        option.Makeup(option.getWindow().getDecorView());
        Intent pick = shadowOf(option).getNextStartedActivityForResult().intent;
        File png = TestPictures.png(option.getCacheDir(), "face.png", 40, 30);
        // A file URI to a PNG reaches crop with the file's own path.
        shadowOf(option).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
        Intent crop = shadowOf(option).getNextStartedActivity();
        assertEquals(png.getPath(), crop.getStringExtra("imagePath"));
        assertTrue(Act_Option.cropForMakeup);

        File gif = new File(option.getCacheDir(), "anim.gif");
        gif.createNewFile();
        // A .gif pick is refused with a toast and does not open crop.
        shadowOf(option).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(gif)));
        assertFalse(startedCrop(option));
        assertEquals("Image format not supported..", ShadowToast.getTextOfLatestToast());

        ShadowToast.reset();
        // A pick result with no path gets the same toast and opens nothing.
        option.onFilePicked(new PickResult(null));
        assertEquals("Image format not supported..", ShadowToast.getTextOfLatestToast());
        assertFalse(startedCrop(option));
    }

    @Test
    public void beautyCameraOpensCameraOrShowsItsAdFirstAndCreationOpensMyCreation() {
        Act_Option option = Robolectric.buildActivity(Act_Option.class).setup().get();
        // With no ad filled, BeautyCamera opens the camera directly and Creation opens
        // MyCreationActivity.
        option.BeautyCamera(option.getWindow().getDecorView());
        assertEquals(Act_Camera.class.getName(), next(option));
        option.Creation(option.getWindow().getDecorView());
        assertEquals(MyCreationActivity.class.getName(), next(option));

        AdRequest.fills.put("interstitial-full-screen", true);
        option = Robolectric.buildActivity(Act_Option.class).setup().get();
        // With the interstitial filled, interstitialSecond is already loaded when the screen is
        // built, so BeautyCamera shows it before the camera opens.
        assertTrue(option.interstitialSecond.isLoaded());
        option.BeautyCamera(option.getWindow().getDecorView());
        // The ad was shown; its close requested the next one and opened the camera.
        assertEquals(Act_Camera.class.getName(), next(option));
        assertTrue(option.interstitialFirst.isLoaded());
    }

    @Test
    public void missingPermissionsAreRequestedAndADenialOffersTheSettings() {
        // Only CAMERA is denied, so Beauty asks for that one permission alone under code 555 and
        // creates no picker yet.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions("android.permission.CAMERA");
        Act_Option option = Robolectric.buildActivity(Act_Option.class).setup().get();
        option.Beauty(option.getWindow().getDecorView());
        assertNull(option.imagePicker);
        assertEquals(555, shadowOf(option).getLastRequestedPermission().requestCode);
        assertEquals(Arrays.asList("android.permission.CAMERA"), Arrays.asList(shadowOf(option).getLastRequestedPermission().requestedPermissions));

        // -1 is PERMISSION_DENIED; each denial shows a dialog whose Later button just closes it
        // and whose Done button opens this app's details page in system settings.
        option.onRequestPermissionsResult(555, new String[]{"android.permission.CAMERA"}, new int[]{-1});
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.btnLater).performClick();
        assertFalse(dialog.isShowing());
        option.onRequestPermissionsResult(555, new String[]{"android.permission.CAMERA"}, new int[]{-1});
        ShadowDialog.getLatestDialog().findViewById(R.id.btnDone).performClick();
        Intent settings = shadowOf(option).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:" + option.getPackageName(), settings.getData().toString());
    }

    @Test
    public void backDeletesTheCropsFolderWithItsMediaEntriesAndOpensHome() throws Exception {
        // Of the two pictures in the crops folder, only indexed is known to FakeMediaStore, so
        // back must delete it through its media entry and remove loose as a plain file.
        File indexed = TestPictures.png(new File(AppDirectories.folderPath), "indexed.jpeg", 4, 4);
        File loose = TestPictures.png(new File(AppDirectories.folderPath), "loose.jpeg", 4, 4);
        FakeMediaStore.install(indexed.getPath());
        Act_Option option = Robolectric.buildActivity(Act_Option.class).setup().get();
        // Back clears the folder and then opens Second_Main_Activity.
        option.onBackPressed();
        assertEquals(Collections.singletonList(indexed.getPath()), FakeMediaStore.deleted);
        assertFalse(loose.exists());
        assertEquals(Second_Main_Activity.class.getName(), next(option));
    }

    @Test
    public void filledNativeAdIsShownInThePlaceholderAndNoFillShowsNothing() {
        Act_Option option = Robolectric.buildActivity(Act_Option.class).setup().get();
        // With nothing filled, no ad view is added to fl_adplaceholder.
        assertEquals(0, ((FrameLayout) option.findViewById(R.id.fl_adplaceholder)).getChildCount());

        // The fill built from y0_2 and g0_2 supplies the headline, body, call to action,
        // advertiser, one image and a logo, and each is read back from its slot in the
        // NativeContentAdView.
        AdRequest.fills.put("admob-native-advance", new y0_2("Headline", new y0_2.Texts("Body", "Install", "Advertiser"),
                Collections.singletonList(new g0_2(new ColorDrawable(Color.RED))), new g0_2(new ColorDrawable(Color.BLUE))));
        option = Robolectric.buildActivity(Act_Option.class).setup().get();
        NativeContentAdView ad = (NativeContentAdView) ((FrameLayout) option.findViewById(R.id.fl_adplaceholder)).getChildAt(0);
        assertEquals("Headline", ((TextView) ad.getHeadlineView()).getText().toString());
        assertEquals("Body", ((TextView) ad.getBodyView()).getText().toString());
        assertEquals("Install", ((TextView) ad.getCallToActionView()).getText().toString());
        assertEquals("Advertiser", ((TextView) ad.getAdvertiserView()).getText().toString());
        assertEquals(Color.RED, ((ColorDrawable) ((ImageView) ad.getImageView()).getDrawable()).getColor());
        assertEquals(Color.BLUE, ((ColorDrawable) ((ImageView) ad.getLogoView()).getDrawable()).getColor());
    }

    CropActivity crop(int width, int height) throws Exception {
        File picture = TestPictures.png(RuntimeEnvironment.getApplication().getCacheDir(), "crop.png", width, height);
        // Opens CropActivity on a made PNG of the given size through the imagePath extra.
        return Robolectric.buildActivity(CropActivity.class, new Intent().putExtra("imagePath", picture.getPath())).setup().get();
    }

    @Test
    public void cropRatiosSetTheFrameAndTint() throws Exception {
        CropActivity activity = crop(640, 480);
        // The 640 x 480 picture is loaded at half size, 320 x 240, and every crop below is
        // measured on that.
        assertEquals(320, activity.cropView.bitmap.getWidth());
        // Fixed ratios fit the largest frame inside 320 x 240: 1:1 gives 240 x 240, 3:4 gives 240
        // x 3/4 = 180 wide, 9:16 gives 240 x 9/16 = 135 wide, and 16:9 gives 320 x 9/16 = 180
        // high, while Free, Fit and 4:3 take the whole picture.
        int[][] expected = {{R.id.buttonFree, 320, 240}, {R.id.buttonFitImage, 320, 240}, {R.id.button1_1, 240, 240},
                {R.id.button3_4, 180, 240}, {R.id.button4_3, 320, 240}, {R.id.button9_16, 135, 240}, {R.id.button16_9, 320, 180},
                {R.id.buttonCustom, 320, 228}, {R.id.buttonCircle, 240, 240}, {R.id.buttonShowCircleButCropAsSquare, 240, 240}};
        for (int[] ratio : expected) {
            activity.findViewById(ratio[0]).performClick();
            Bitmap cropped = activity.cropView.getCroppedBitmap();
            assertEquals(ratio[1] + "x" + ratio[2], cropped.getWidth() + "x" + cropped.getHeight());
        }
        // The last button clicked, circle-square, is tinted with a white label and a colour filter
        // on its icon.
        assertEquals(Color.WHITE, activity.circleSquareLabel.getCurrentTextColor());
        assertTrue(activity.circleSquareIcon.getColorFilter() != null);
        assertEquals(CropImageView.CropMode.CIRCLE_SQUARE, activity.cropView.cropMode);
        // Circle-square crops a full square, so its corner pixel stays opaque, while the plain
        // circle leaves the corner transparent.
        assertEquals(255, Color.alpha(activity.cropView.getCroppedBitmap().getPixel(0, 0)));
        activity.findViewById(R.id.buttonCircle).performClick();
        assertEquals(0, Color.alpha(activity.cropView.getCroppedBitmap().getPixel(0, 0)));
    }

    @Test
    public void cropAdWaitsWhileTheScreenIsPaused() throws Exception {
        AdRequest.fills.put("fb-interstitial", true);
        // The ad step on the crop screen runs only while it is resumed: during 3 s paused the flag
        // stays set, and after resuming it is cleared within another 3 s.
        Act_Option.cropRequested = true;
        File picture = TestPictures.png(RuntimeEnvironment.getApplication().getCacheDir(), "crop.png", 64, 48);
        ActivityController<CropActivity> controller = Robolectric.buildActivity(CropActivity.class, new Intent().putExtra("imagePath", picture.getPath())).setup();
        controller.pause();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue(Act_Option.cropRequested);
        controller.resume();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertFalse(Act_Option.cropRequested);
    }

    @Test
    public void rotateTurnsThePicture() throws Exception {
        CropActivity activity = crop(64, 48);
        // This is the bottom-left pixel of the 64 x 48 picture.
        int bottomLeft = activity.cropView.bitmap.getPixel(0, 47);
        // Turning right makes the picture 48 x 64 and moves the bottom-left corner to (0, 0).
        activity.findViewById(R.id.buttonRotateRight).performClick();
        assertEquals(48, activity.cropView.bitmap.getWidth());
        assertEquals(bottomLeft, activity.cropView.bitmap.getPixel(0, 0));
        activity.findViewById(R.id.buttonRotateLeft).performClick();
        // Two left turns after one right equal one left turn from the original, which carries (0,
        // 47) to (47, 63), the bottom-right of the 48 x 64 result.
        activity.findViewById(R.id.buttonRotateLeft).performClick();
        assertEquals(bottomLeft, activity.cropView.bitmap.getPixel(47, 63));
    }

    @Test
    public void doneHandsTheCropOnByFlag() throws Exception {
        CropActivity activity = crop(64, 48);
        // With no routing flag set, Done starts nothing.
        activity.findViewById(R.id.buttonDone).performClick();
        assertNull(next(activity));

        Act_Option.cropForBeauty = true;
        // A 1:1 crop of 64 x 48 is 48 x 48; for beauty, Done writes it to BitmapCache.cachedPath
        // and opens Act_Beauty.
        activity.findViewById(R.id.button1_1).performClick();
        activity.findViewById(R.id.buttonDone).performClick();
        assertEquals(Act_Beauty.class.getName(), next(activity));
        assertEquals(48, android.graphics.BitmapFactory.decodeFile(BitmapCache.cachedPath).getWidth());

        Act_Option.cropForMakeup = true;
        // For makeup, the free crop keeps the full 64 x 48 and goes to Act_MakeUp as
        // BitmapCache.cachedBitmap.
        activity.findViewById(R.id.buttonFree).performClick();
        activity.findViewById(R.id.buttonDone).performClick();
        assertEquals(Act_MakeUp.class.getName(), next(activity));
        assertEquals(64, BitmapCache.cachedBitmap.getWidth());

        CropActivity large = crop(1280, 1280);
        Act_Camera_Preview.startCrop = true;
        // With startCrop set, Done sends the 1280 x 1280 picture to Act_Beauty scaled to 320 wide
        // and clears the flag.
        large.findViewById(R.id.buttonDone).performClick();
        assertEquals(Act_Beauty.class.getName(), next(large));
        // Fitted to the 320 x 470 screen.
        assertEquals(320, BitmapCache.cachedBitmap.getWidth());
        assertFalse(Act_Camera_Preview.startCrop);
    }
}
