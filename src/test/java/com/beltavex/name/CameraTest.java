/*
 * Runs the selfie camera screen and its preview screen under Robolectric with two shadow cameras
 * (back at id 0 turned 90, front at id 1 turned 270), camera and storage permissions granted, and
 * AsyncTasks run in line. The camera tests cover opening, sizes and focus, switching with a
 * cooldown, shape bars, filters, timed and volume-key capture, gallery picking, failures and
 * sensor cleanup. preview() writes a half-red, half-blue shot to the capture path and opens the
 * preview, whose tests check turning, squaring, mirroring, saving, edit and delete. Static fields
 * such as Act_Camera.cameraFlag, savedFilter, pickingFromGallery and Act_Camera_Preview.startCrop
 * carry state between screens and tests.
 */
package com.beltavex.name;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;

import com.beltavex.name.Crop.CropActivity;
import com.beltavex.name.selfie.Act_Camera;
import com.beltavex.name.selfie.Act_Camera_Preview;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.time.Duration;

import a1.AppDirectories;
import filtertools.FilterTools;
import jp.co.cyberagent.android.gpuimage.Rotation;
import pelrodor.beautycamera.makeupcamera.beautify.camera.R;
import selfiecamera.JpegPictureCallback;
import testsupport.FakeMediaStore;
import testsupport.TestPictures;

@RunWith(RobolectricTestRunner.class)
public class CameraTest {
    @Before
    public void device() {
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        back.orientation = 90;
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        front.orientation = 270;
        // Camera ids are registered by position: 0 is the back camera and 1 the front one, which
        // the screen opens first.
        ShadowCamera.addCameraInfo(0, back);
        ShadowCamera.addCameraInfo(1, front);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.CAMERA", "android.permission.WRITE_EXTERNAL_STORAGE");
        // AsyncTasks run on the calling thread, so their work is done by the time a click or setup
        // returns.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // cameraFlag is static; resetting it here keeps one test's value from carrying into the
        // next.
        Act_Camera.cameraFlag = 0;
    }

    Act_Camera camera() {
        return Robolectric.buildActivity(Act_Camera.class).setup().get();
    }

    // The camera's own focus modes, then its preview set up again, as on a device that offers them.
    static Camera.Parameters offer(Act_Camera camera, String... focusModes) {
        Camera.Parameters parameters = camera.cameraHolder.camera.getParameters();
        // The supported modes are set on the parameters object the camera returns, so the screen's
        // next setup reads them back.
        shadowOf(parameters).setSupportedFocusModes(focusModes);
        // Preview setup runs again so the screen picks its focus mode from the newly offered list;
        // the parameters read afterwards show what it chose.
        camera.cameraHolder.startPreview(camera.cameraHolder.cameraId);
        return camera.cameraHolder.camera.getParameters();
    }

    static byte[] jpeg(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Quality 95 JPEG bytes, the form a real picture callback delivers.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
        return out.toByteArray();
    }

    @Test
    public void cameraOpensWithTheChosenSizesAndFocusAndSwitchesAtMostEveryTwoAndAHalfSeconds() {
        Act_Camera camera = camera();
        assertEquals(1, camera.cameraHolder.cameraId);
        Camera.Parameters parameters = offer(camera, "auto", "continuous-picture");
        assertEquals("640x480", parameters.getPreviewSize().width + "x" + parameters.getPreviewSize().height);
        assertEquals(camera.pickPictureSize(parameters.getSupportedPictureSizes()).width, parameters.getPictureSize().width);
        // With both modes offered, continuous-picture is chosen over auto.
        assertEquals("continuous-picture", parameters.getFocusMode());
        // The front camera's image goes to the renderer mirrored horizontally and turned by
        // ROTATION_90.
        assertTrue(camera.filterRenderer.renderer.flipHorizontal);
        assertEquals(Rotation.ROTATION_90, camera.filterRenderer.renderer.rotation);

        // The host's clock starts near 0, where the first switch would count as too soon.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
        // The front camera is kept so the test can check it is released when the screen switches
        // to the back camera.
        Camera front = camera.cameraHolder.camera;
        camera.switchButton.performClick();
        assertEquals(0, camera.cameraHolder.cameraId);
        assertTrue(shadowOf(front).isReleased());
        assertEquals(0, ShadowCamera.getLastOpenedCameraId());
        // A second click straight after the switch falls within the 2.5 s cooldown and is ignored,
        // so the id stays 0.
        camera.switchButton.performClick();
        assertEquals(0, camera.cameraHolder.cameraId);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
        camera.switchButton.performClick();
        assertEquals(1, camera.cameraHolder.cameraId);
    }

    @Test
    public void squareModeShowsTheBarsAndRectangleHidesThem() {
        Act_Camera camera = camera();
        // Both bars start invisible; in shape mode 1 each bar's height is half of height minus
        // width, so a 480x320 layout gives 80.
        assertEquals(View.INVISIBLE, camera.leftBar.getVisibility());
        camera.rectangleButton.performClick();
        assertEquals(1, camera.shapeMode);
        assertEquals(View.VISIBLE, camera.leftBar.getVisibility());
        assertEquals((camera.cameraLayout.getHeight() - camera.cameraLayout.getWidth()) / 2, camera.rightBar.getLayoutParams().height);
        camera.squareButton.performClick();
        assertEquals(0, camera.shapeMode);
        assertEquals(View.INVISIBLE, camera.rightBar.getVisibility());
    }

    @Test
    public void effectStripAndRandomSelectAFilterAndShowItsName() {
        Act_Camera camera = camera();
        camera.findViewById(R.id.ibEdit).performClick();
        assertEquals(View.VISIBLE, camera.filterLayout.getVisibility());
        camera.findViewById(18).performClick();
        assertTrue(camera.currentFilter instanceof FilterTools.VignetteFilter);
        assertEquals("VIGNETTE", camera.gpuText.getText().toString());
        // The chosen item is marked by a black background.
        assertEquals(Color.BLACK, ((android.graphics.drawable.ColorDrawable) camera.findViewById(18).getBackground()).getColor());
        // After five seconds the filter name label hides on its own.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(View.INVISIBLE, camera.gpuText.getVisibility());

        camera.filterButton.performClick();
        assertEquals(View.VISIBLE, camera.gpuText.getVisibility());
        // The random button sets randomIndex, and that same number is both the index into
        // effectNames and the view id of the highlighted strip item.
        assertEquals(camera.effectNames[camera.randomIndex], camera.gpuText.getText().toString());
        assertEquals(Color.BLACK, ((android.graphics.drawable.ColorDrawable) camera.findViewById(camera.randomIndex).getBackground()).getColor());
        // Each draw, up to the last four effects, applies the filter it names.
        for (int i = 0; i < 80; i++) {
            camera.filterButton.performClick();
            // randomIndex also indexes FilterType.values(), so the filter created from that enum
            // entry must match the applied filter's class.
            assertEquals(FilterTools.createFilter(camera, FilterTools.FilterType.values()[camera.randomIndex]).getClass(), camera.currentFilter.getClass());
        }
    }

    @Test
    public void captureAfterTheTimerSavesTheShotAndOpensThePreview() {
        Act_Camera camera = camera();
        offer(camera, "auto");
        camera.timerSeekBar.setProgress(2);
        camera.timerButton.performClick();
        // The timer bar is set before and after the timer panel opens; only the later value 3
        // becomes timerSeconds.
        camera.timerSeekBar.setProgress(3);
        assertEquals(3, camera.timerSeconds);
        camera.rectangleButton.performClick();
        long clicked = android.os.SystemClock.uptimeMillis();
        camera.captureButton.performClick();
        // The capture waits for the countdown, so autofocus has not been requested yet.
        assertFalse(shadowOf(camera.cameraHolder.camera).hasRequestedAutoFocus());
        // A volume-down press during the countdown shows a toast instead of starting a second
        // capture.
        camera.onKeyDown(KeyEvent.KEYCODE_VOLUME_DOWN, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN));
        assertEquals("Capture photo in progress...", ShadowToast.getTextOfLatestToast());
        // The countdown's animation runs the clock on to the capture.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shadowOf(camera.cameraHolder.camera).hasRequestedAutoFocus());
        // The capture happens at least 3000 ms after the click, matching the 3-second timer.
        assertTrue(android.os.SystemClock.uptimeMillis() - clicked >= 3000);

        // The device's shot.
        new JpegPictureCallback(camera).onPictureTaken(jpeg(TestPictures.pattern(80, 60)), camera.cameraHolder.camera);
        Intent preview = shadowOf(camera).getNextStartedActivity();
        assertEquals(Act_Camera_Preview.class.getName(), preview.getComponent().getClassName());
        assertEquals(AppDirectories.savePath + "temp.jpg", preview.getStringExtra("file_cap"));
        // The preview receives the shot's file itself: decoding it yields the 80-pixel-wide test
        // image.
        assertEquals(80, BitmapFactory.decodeFile(preview.getStringExtra("file_cap")).getWidth());
        assertEquals(1, preview.getIntExtra("flag", -1));
        assertEquals(Act_Camera.orientation, preview.getIntExtra("rotation", -2));
        // The preview is told camera id 1, the front camera still in use.
        assertEquals(1, preview.getIntExtra("cameraId", -1));
        assertTrue(camera.isFinishing());
    }

    @Test
    public void volumeDownCapturesToo() {
        Act_Camera camera = camera();
        offer(camera, "auto");
        // With no timer set, volume-down starts the capture, and autofocus is requested once the
        // looper runs.
        camera.onKeyDown(KeyEvent.KEYCODE_VOLUME_DOWN, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shadowOf(camera.cameraHolder.camera).hasRequestedAutoFocus());
    }

    @Test
    public void galleryPickOpensCropForTheBeautyHub() throws Exception {
        Act_Camera camera = camera();
        camera.galleryButton.performClick();
        // pickingFromGallery is a static flag set when the picker is opened.
        assertTrue(Act_Camera.pickingFromGallery);
        Intent pick = shadowOf(camera).getNextStartedActivityForResult().intent;
        File png = TestPictures.png(camera.getCacheDir(), "pick.png", 40, 30);
        // The picker's result is a file Uri pointing to a 40x30 PNG.
        shadowOf(camera).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
        Intent crop = null;
        // Drains every started intent and keeps the last one that has an explicit component, which
        // skips any implicit intents started along the way.
        for (Intent next; (next = shadowOf(camera).getNextStartedActivity()) != null; ) {
            crop = next.getComponent() != null ? next : crop;
        }
        assertEquals(CropActivity.class.getName(), crop.getComponent().getClassName());
        // The crop screen gets the picked file's path as "imagePath".
        assertEquals(png.getPath(), crop.getStringExtra("imagePath"));
    }

    // A camera that another app holds.
    @Implements(Camera.class)
    public static class HeldCamera extends ShadowCamera {
        @Implementation
        protected static Camera open(int cameraId) {
            throw new RuntimeException("Fail to connect to camera service");
        }
    }

    @Test
    @Config(shadows = HeldCamera.class)
    public void aCameraHeldElsewhereSaysSoAndClosesTheScreen() {
        Act_Camera camera = camera();
        // Failing to open the camera shows a toast and closes the screen.
        assertEquals("Camera is not available, try again", ShadowToast.getTextOfLatestToast());
        assertTrue(camera.isFinishing());
    }

    @Test
    public void leavingTheCameraStopsTheOrientationSensor() {
        SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
        // An accelerometer must exist for the screen to register a listener at all.
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        ActivityController<Act_Camera> controller = Robolectric.buildActivity(Act_Camera.class).setup();
        assertEquals(1, shadowOf(sensors).getListeners().size());
        // Pause, stop and destroy are run in order; by the end no sensor listener is left.
        controller.pause().stop().destroy();
        assertTrue(shadowOf(sensors).getListeners().isEmpty());
    }

    @Test
    public void refusedCameraClosesTheScreen() {
        Act_Camera camera = camera();
        // Request code 111 answered with -1, the platform's denied value, closes the screen.
        camera.onRequestPermissionsResult(111, new String[]{"android.permission.CAMERA"}, new int[]{-1});
        assertTrue(camera.isFinishing());
    }

    Act_Camera_Preview preview(int flag, int cameraId) throws Exception {
        // The left half red, the right half blue.
        Bitmap shot = Bitmap.createBitmap(80, 60, Bitmap.Config.ARGB_8888);
        shot.eraseColor(Color.BLUE);
        new android.graphics.Canvas(shot).drawRect(0, 0, 40, 60, new android.graphics.Paint());
        shot.setPixel(0, 0, Color.BLACK);
        android.graphics.Paint red = new android.graphics.Paint();
        red.setColor(Color.RED);
        new android.graphics.Canvas(shot).drawRect(0, 0, 40, 60, red);
        // The shot is saved as JPEG at the same savePath temp.jpg that the camera hands to the
        // preview.
        File file = TestPictures.write(shot, new File(AppDirectories.savePath, "temp.jpg"), Bitmap.CompressFormat.JPEG);
        Act_Camera.savedFilter = new FilterTools.SepiaFilter();
        Intent intent = new Intent().putExtra("file_cap", file.getPath()).putExtra("flag", flag).putExtra("rotation", 0).putExtra("cameraId", cameraId);
        Act_Camera_Preview preview = Robolectric.buildActivity(Act_Camera_Preview.class, intent).setup().get();
        // Idling lets the preview's posted work, including saving, finish before the checks.
        shadowOf(Looper.getMainLooper()).idle();
        return preview;
    }

    static boolean reddish(int color) {
        // Loose thresholds leave room for JPEG loss around pure red.
        return Color.red(color) > 200 && Color.blue(color) < 60;
    }

    @Test
    public void previewTurnsCropsMirrorsShowsAndSavesTheShot() throws Exception {
        Act_Camera_Preview preview = preview(1, 1);
        // Turned a quarter counter-clockwise (front camera), squared, then mirrored: red at the bottom.
        File saved = new File(AppDirectories.imageDir + preview.saveName + ".jpg");
        Bitmap result = BitmapFactory.decodeFile(saved.getPath());
        // Flag 1 squares the shot: the 80x60 shot turned a quarter becomes 60x80, then cropped to
        // 60x60.
        assertEquals("60x60", result.getWidth() + "x" + result.getHeight());
        assertTrue(reddish(result.getPixel(30, 55)));
        assertFalse(reddish(result.getPixel(30, 5)));
        // The shown image has the saved result's width.
        assertEquals(result.getWidth(), ((android.graphics.drawable.BitmapDrawable) preview.previewImage.getDrawable()).getBitmap().getWidth());

        Act_Camera_Preview back = preview(0, 0);
        Bitmap turned = BitmapFactory.decodeFile(AppDirectories.imageDir + back.saveName + ".jpg");
        // With flag 0 and the back camera the shot is only turned, giving 60x80 with red at the
        // top.
        assertEquals("60x80", turned.getWidth() + "x" + turned.getHeight());
        assertTrue(reddish(turned.getPixel(30, 5)));
        // The rotate button turns the result again and saves it over the same file, giving 80x60.
        back.findViewById(R.id.linCameraRotate).performClick();
        Bitmap again = BitmapFactory.decodeFile(AppDirectories.imageDir + back.saveName + ".jpg");
        assertEquals("80x60", again.getWidth() + "x" + again.getHeight());
    }

    @Test
    public void previewDeleteReopensTheCameraAndEditOpensCrop() throws Exception {
        FakeMediaStore.install();
        Act_Camera_Preview preview = preview(0, 0);
        preview.findViewById(R.id.linCameraEdit).performClick();
        Intent crop = shadowOf(preview).getNextStartedActivity();
        assertEquals(CropActivity.class.getName(), crop.getComponent().getClassName());
        // Edit passes the saved file to the crop screen and sets the static startCrop flag.
        assertEquals(AppDirectories.imageDir + preview.saveName + ".jpg", crop.getStringExtra("imagePath"));
        assertTrue(Act_Camera_Preview.startCrop);

        Act_Camera_Preview other = preview(0, 0);
        other.findViewById(R.id.linCameraDelete).performClick();
        // Delete removes the captured temp.jpg, reopens the camera screen and finishes the
        // preview.
        assertFalse(new File(AppDirectories.savePath, "temp.jpg").exists());
        assertEquals(Act_Camera.class.getName(), shadowOf(other).getNextStartedActivity().getComponent().getClassName());
        assertTrue(other.isFinishing());
    }

    @Test
    public void previewWithNoShotStartsThePicker() {
        Act_Camera_Preview preview = Robolectric.buildActivity(Act_Camera_Preview.class).setup().get();
        // With no extras the preview starts a picker with request code 291 and hides its bottom
        // bar.
        assertEquals(291, shadowOf(preview).getNextStartedActivityForResult().requestCode);
        assertEquals(View.INVISIBLE, preview.bottomLayout.getVisibility());
    }
}
