package com.beltavex.name.selfie;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.BitmapFactory;
import android.graphics.BitmapFactory.Options;
import android.graphics.Color;
import android.hardware.Camera;
import android.hardware.Camera.Size;
import android.hardware.SensorManager;
import android.media.MediaScannerConnection;
import android.media.MediaScannerConnection.OnScanCompletedListener;
import android.net.Uri;
import android.opengl.GLSurfaceView;
import android.os.Build.VERSION;
import android.os.Build.VERSION_CODES;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.util.Log;
import android.view.KeyEvent;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import a1.AppDirectories;

import com.beltavex.name.Crop.CropActivity;

import picker.FilePicker;
import picker.PickCallback;
import picker.PickResult;
import picker.PickResults;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import jp.co.cyberagent.android.gpuimage.GPUImage;
import jp.co.cyberagent.android.gpuimage.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageRenderer;
import jp.co.cyberagent.android.gpuimage.Rotation;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Iterator;
import java.util.List;
import java.util.Random;

import pelrodor.beautycamera.makeupcamera.beautify.camera.R;

import selfiecamera.CameraHelper;
import filtertools.FilterTools;
import filtertools.FilterTools.FilterType;
import selfiecamera.GifSelectedRunnable;
import selfiecamera.JpegPictureCallback;
import selfiecamera.NoImageSelectedRunnable;

/**
 * The lint check covers the effect item layouts that onCreate inflates with a null root before
 * adding them to effectsLayout.
 */
@SuppressLint({"InflateParams"})
public class Act_Camera extends Activity implements PickCallback
{

    // Set to true when the gallery button starts a pick; being static, it keeps its value after
    // this activity instance is gone.
    public static boolean pickingFromGallery = false;

    public ImageButton filterButton;

    public LinearLayout filterLayout;

    // Position i here, effectNames[i], the applyFilter case i and the view id i given to each
    // thumbnail in onCreate all refer to the same effect, and this array's length of 21 bounds
    // every thumbnail loop and the random pick.
    public Integer[] effectIcons = {
            R.drawable.camera_effects_00001,
            R.drawable.camera_effects_00002,
            R.drawable.camera_effects_00003,
            R.drawable.camera_effects_00004,
            R.drawable.camera_effects_00005,
            R.drawable.camera_effects_00006,
            R.drawable.camera_effects_00007,
            R.drawable.camera_effects_00008,
            R.drawable.camera_effects_00009,
            R.drawable.camera_effects_00010,
            R.drawable.camera_effects_00011,
            R.drawable.camera_effects_00012,
            R.drawable.camera_effects_00013,
            R.drawable.camera_effects_00014,
            R.drawable.camera_effects_00015,
            R.drawable.camera_effects_00016,
            R.drawable.camera_effects_00017,
            R.drawable.camera_effects_00018,
            R.drawable.camera_effects_00019,
            R.drawable.camera_effects_00020,
            R.drawable.camera_effects_00021};

    // Labels for the same 21 positions, shown under each thumbnail and in gpuText; the filter
    // itself is chosen by position, not by these strings.
    public String[] effectNames = {
            "NONE",
            "1977",
            "AMARO",
            "BRANNAN",
            "EARLYBIRD",
            "HEFE",
            "HUDSON",
            "INKWELL",
            "LOMO",
            "LORD KELVIN",
            "NASHVILLE",
            "RISE",
            "SIERRA",
            "SUTRO",
            "TOASTER",
            "VALENCIAL",
            "XPROLL",
            "MONOCHROME",
            "VIGNETTE",
            "GRAYSCALE",
            "SEPIA"};

    // Hidden while the effect strip is open and shown again by the down arrow and by
    // onBackPressed.
    public ImageView dummyView;
    // Reused by onCreate and the random filter button as a handle on the thumbnail being
    // highlighted.
    public ImageView effectView;

    // Masks above and below a centred square; SquareModeClickListener sizes and shows them,
    // RectangleModeClickListener hides them.
    public View leftBar, rightBar;
    // Hidden one second after onCreate by HideBackViewRunnable.
    public View backView;
    public View effectItem;

    // 0 means full rectangle framing and 1 means square framing; openPreview passes it as the
    // "flag" extra.
    public int shapeMode = 0;

    public ImageButton timerButton;
    // squareButton is the one visible in square mode and its click returns to rectangle mode,
    // while rectangleButton does the reverse, so only one of the pair shows at a time.
    public ImageButton squareButton;
    public ImageButton rectangleButton;

    public ImageButton switchButton;
    public ImageButton captureButton;

    public LinearLayout effectsLayout;
    public RelativeLayout cameraLayout;
    public LinearLayout upperLayout;
    public LinearLayout bottomLayout;
    public ImageButton editButton;
    public ImageButton downArrowButton;
    public TextView gpuText;
    // Displays the countdown digits and is also where TimerSeekBarListener parses timerSeconds
    // back from.
    public TextView countdownText;

    // Set by the shutter button and by volume down; the ten-second delayed reset posted in
    // onKeyDown is what clears it.
    public boolean capturing = false;

    // Opens cameras through its impl and supplies the camera count and the display orientation
    // used by startPreview.
    public CameraHelper cameraManager;
    // Last sensor reading from OrientationChangeListener, sent as the "rotation" extra by
    // openPreview; static, so it is shared by all instances.
    public static int orientation;
    // Enabled in onCreate and disabled in onDestroy.
    public OrientationEventListener myOrientationEventListener;
    public GLSurfaceView cameraView;
    // Bound to cameraView in onCreate; startPreview feeds it the camera and setFilter swaps its
    // filter.
    public GPUImage filterRenderer;
    // The filter last handed to filterRenderer; null until the first setFilter call, which then
    // accepts anything.
    public GPUImageFilter currentFilter;
    public CameraHolder cameraHolder;
    // 0 after switching to camera id 1 and 1 after switching to any other id; onResume reads it to
    // choose which camera to reopen.
    public static int cameraFlag;
    public ImageButton galleryButton;
    // lastImagePath holds the path from the last pick and stays null until a pick succeeds;
    // captureName holds what choose() returned and is given to a rebuilt picker as its filePath.
    public String lastImagePath, captureName;
    // Non-cancelable dialog shown in onActivityResult and dismissed by onFilePicked or
    // onPickError.
    public ProgressDialog progressDialog;

    // The text view currently counting down; null until the first startCountdown. timerActive is
    // set just before startCountdown runs, so onPause and cancelAndFinish find it set.
    public TextView countdownTarget = null;
    // The latest one-second fade; each countdown step replaces it.
    public Animation fadeAnimation;
    // Written out by saveBitmap when the permission request with code 110 is granted.
    public Bitmap pendingBitmap = null;
    public FilePicker imagePicker;
    // The last toast, kept so showToast can cancel it before showing a new one and messages do not
    // queue up.
    public static Toast toast;

    // Receives currentFilter in openPreview; static, so the value outlives this finished activity.
    public static GPUImageFilter savedFilter;

    public boolean timerActive = false;
    // SystemClock.elapsedRealtime of the last camera switch, in milliseconds, used to ignore taps
    // within 2.5 seconds.
    public long lastSwitchTime = 0;

    // Countdown length from the seek bar; at 0 no digits appear and captureRunnable is posted with
    // no delay.
    public int timerSeconds = 0;
    // Set to 291 by the gallery button, the code onActivityResult checks for; 0 before any gallery
    // tap.
    public int pickRequestCode;

    // A new Handler is made on each shutter press; onPause, onResume and cancelAndFinish use the
    // one from the latest press.
    public Handler timerHandler;
    // The number on screen in the running countdown; onPause copies it into pausedCountdown so
    // onResume can resume from there.
    public int lastCountdown = 0;
    public int pausedCountdown = 0;

    // Index 0, the camera permission, drives the request in onCreate and the error path in
    // startPreview.
    public String[] permissions = new String[]{"android.permission.CAMERA", "android.permission.WRITE_EXTERNAL_STORAGE"};
    // Set to this activity at the start of onCreate; hasPermission and startPreview read it, and
    // startPreview casts it to Activity.
    public Context hostContext;
    public SeekBar timerSeekBar;
    public LinearLayout timerLayout;
    public ImageView overlayView;

    // Selections follow the effectNames positions 0 to 20. Any other value returns without
    // changing the filter. Index 0, shown as NONE, uses the WHITE_BALANCE filter.
    public void applyFilter(int selection) {
        Context applicationContext = getApplicationContext();

        GPUImageFilter helper;

        // Cases 1 to 20 only build the filter and break to the shared setFilterOf and
        // requestRender below; case 0 does the same inline and returns.
        switch (selection) {
            case 0:
                // setFilterOf ends in setFilter, which ignores a filter of the same class as the
                // current one, so picking the effect already in use only triggers a redraw.
                setFilterOf(this, FilterTools.createFilter(applicationContext, FilterType.WHITE_BALANCE));
                filterRenderer.requestRender();
                return;
            case 1:
                helper = FilterTools.createFilter(applicationContext, FilterType.I_1977);
                break;
            case 2:
                helper = FilterTools.createFilter(applicationContext, FilterType.I_AMARO);
                break;
            case 3:
                helper = FilterTools.createFilter(applicationContext, FilterType.I_BRANNAN);
                break;
            case 4:
                helper = FilterTools.createFilter(applicationContext, FilterType.I_EARLYBIRD);
                break;
            case 5:
                helper = FilterTools.createFilter(applicationContext, FilterType.I_HEFE);
                break;
            case 6:
                helper = FilterTools.createFilter(applicationContext, FilterType.I_HUDSON);
                break;
            case 7:
                helper = FilterTools.createFilter(applicationContext, FilterType.I_INKWELL);
                break;
            case 8:
                helper = FilterTools.createFilter(applicationContext, FilterType.I_LOMO);
                break;
            case 9:
                helper = FilterTools.createFilter(applicationContext, FilterType.I_LORDKELVIN);
                break;
            case 10:
                helper = FilterTools.createFilter(applicationContext, FilterType.I_NASHVILLE);
                break;
            case 11:
                helper = FilterTools.createFilter(applicationContext, FilterType.I_RISE);
                break;
            case 12:
                helper = FilterTools.createFilter(applicationContext, FilterType.I_SIERRA);
                break;
            case 13:
                helper = FilterTools.createFilter(applicationContext, FilterType.I_SUTRO);
                break;
            case 14:
                helper = FilterTools.createFilter(applicationContext, FilterType.I_TOASTER);
                break;
            case 15:
                helper = FilterTools.createFilter(applicationContext, FilterType.I_VALENCIA);
                break;
            case 16:
                helper = FilterTools.createFilter(applicationContext, FilterType.I_XPROII);
                break;
            case 17:
                helper = FilterTools.createFilter(applicationContext, FilterType.MONOCHROME);
                break;
            case 18:
                helper = FilterTools.createFilter(applicationContext, FilterType.VIGNETTE);
                break;
            case 19:
                helper = FilterTools.createFilter(applicationContext, FilterType.GRAYSCALE);
                break;
            case 20:
                helper = FilterTools.createFilter(applicationContext, FilterType.SEPIA);
                break;
            default:
                return;
        }
        // requestRender redraws the GL view so the new filter shows even when no new frame has
        // arrived.
        setFilterOf(this, helper);
        filterRenderer.requestRender();
    }

    // Attached to every thumbnail when the edit button opens the strip; each instance handles one
    // effect position.
    public class EffectClickListener implements View.OnClickListener {
        public final ImageView view;
        public int effectIndex;

        public EffectClickListener(ImageView imageView) {
            view = imageView;
            // The id equals the thumbnail's position because onCreate called setId(i) on it.
            effectIndex = view.getId();
        }

        @Override
        @SuppressLint({"NewApi"})
        public void onClick(View view) {
            // highlight the tapped effect thumbnail, clear the others
            for (int i = 0; i < effectIcons.length; i++) {
                ImageView imageView = findViewById(i);
                // findViewById(i) reaches the thumbnails because their ids are 0 to 20; the tapped
                // one turns black and the rest white.
                imageView.setBackgroundColor(i == view.getId() ? Color.BLACK : Color.WHITE);
            }
            gpuText.setVisibility(View.VISIBLE);
            gpuText.setText(effectNames[effectIndex]);
            gpuText.setTextSize(30.0f);
            // Earlier hiders are not cancelled, so after two quick taps the label can vanish less
            // than five seconds after the second one.
            gpuText.postDelayed(new EffectLabelHider(), 5000);
            // Cases 1 to 16 return after applyFilter because it already requests a render; cases 0
            // and 17 to 20 build the filter here with the activity as context and break to the
            // requestRender below.
            switch (effectIndex) {
                case 0:
                    setFilterOf(Act_Camera.this, FilterTools.createFilter(Act_Camera.this, FilterType.WHITE_BALANCE));
                    break;
                case 1:
                    applyFilter(1);
                    return;
                case 2:
                    applyFilter(2);
                    return;
                case 3:
                    applyFilter(3);
                    return;
                case 4:
                    applyFilter(4);
                    return;
                case 5:
                    applyFilter(5);
                    return;
                case 6:
                    applyFilter(6);
                    return;
                case 7:
                    applyFilter(7);
                    return;
                case 8:
                    applyFilter(8);
                    return;
                case 9:
                    applyFilter(9);
                    return;
                case 10:
                    applyFilter(10);
                    return;
                case 11:
                    applyFilter(11);
                    return;
                case 12:
                    applyFilter(12);
                    return;
                case 13:
                    applyFilter(13);
                    return;
                case 14:
                    applyFilter(14);
                    return;
                case 15:
                    applyFilter(15);
                    return;
                case 16:
                    applyFilter(16);
                    return;
                case 17:
                    setFilterOf(Act_Camera.this, FilterTools.createFilter(Act_Camera.this, FilterType.MONOCHROME));
                    break;
                case 18:
                    setFilterOf(Act_Camera.this, FilterTools.createFilter(Act_Camera.this, FilterType.VIGNETTE));
                    break;
                case 19:
                    setFilterOf(Act_Camera.this, FilterTools.createFilter(Act_Camera.this, FilterType.GRAYSCALE));
                    break;
                case 20:
                    setFilterOf(Act_Camera.this, FilterTools.createFilter(Act_Camera.this, FilterType.SEPIA));
                    break;
                default:
                    return;
            }
            filterRenderer.requestRender();
        }

        public class EffectLabelHider implements Runnable {
            @Override
            public void run() {
                gpuText.setVisibility(View.INVISIBLE);
            }
        }
    }

    // Registered on squareButton in onCreate; it switches back to full framing.
    public class RectangleModeClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            // Every toolbar handler resets the five icons to their plain drawables before acting.
            filterButton.setImageResource(R.drawable.selfie_camera_radom_filter);
            galleryButton.setImageResource(R.drawable.selfie_camera_gallery);
            rectangleButton.setImageResource(R.drawable.selfie_camera_rectangle);
            squareButton.setImageResource(R.drawable.selfie_camera_square);
            timerButton.setImageResource(R.drawable.selfie_camera_timer);
            // Read by openPreview as the "flag" extra.
            shapeMode = 0;
            squareButton.setVisibility(View.INVISIBLE);
            rectangleButton.setVisibility(View.VISIBLE);
            leftBar.setVisibility(View.INVISIBLE);
            rightBar.setVisibility(View.INVISIBLE);
        }
    }

    // Registered on rectangleButton in onCreate; it switches to square framing.
    public class SquareModeClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            filterButton.setImageResource(R.drawable.selfie_camera_radom_filter);
            galleryButton.setImageResource(R.drawable.selfie_camera_gallery);
            rectangleButton.setImageResource(R.drawable.selfie_camera_rectangle);
            squareButton.setImageResource(R.drawable.selfie_camera_square);
            timerButton.setImageResource(R.drawable.selfie_camera_timer);
            shapeMode = 1;
            // The sizes measured at click time, so the bars follow whatever size cameraLayout has
            // when tapped.
            int layoutWidth = cameraLayout.getWidth();
            int layoutHeight = cameraLayout.getHeight();
            // the two bars cover what lies outside a centred square
            LayoutParams leftBarParams = leftBar.getLayoutParams();
            // For example a 1080 by 1920 layout gives (1920 - 1080) / 2 = 420, so two 1080 by 420
            // bars leave a 1080 by 1080 square; integer division drops an odd leftover pixel.
            int barHeight = (layoutHeight - layoutWidth) / 2;
            leftBarParams.height = barHeight;
            leftBarParams.width = layoutWidth;
            leftBar.setLayoutParams(leftBarParams);
            LayoutParams rightBarParams = rightBar.getLayoutParams();
            rightBarParams.height = barHeight;
            rightBarParams.width = layoutWidth;
            rightBar.setLayoutParams(rightBarParams);
            squareButton.setVisibility(View.VISIBLE);
            rectangleButton.setVisibility(View.INVISIBLE);
            leftBar.setVisibility(View.VISIBLE);
            rightBar.setVisibility(View.VISIBLE);
        }
    }

    // Handles the result of the gallery pick started by the gallery button.
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 291 is the pickRequestCode the gallery button sets; every other result is ignored.
        if (resultCode != RESULT_OK || requestCode != 291) {
            return;
        }
        // When imagePicker is null a picker is built again with the stored code, this activity as
        // listener and the path remembered from choose(), so submit has something to report to.
        if (imagePicker == null) {
            imagePicker = new FilePicker(this, pickRequestCode, true);
            imagePicker.listener = this;
            imagePicker.filePath = captureName;
        }
        // Themed with hostContext and made non-cancelable, so it stays up until one of the
        // PickCallback methods below dismisses it.
        progressDialog = new ProgressDialog(hostContext, android.R.style.Theme_Holo_Light_Dialog);
        progressDialog.setTitle("Photo Selection");
        progressDialog.setMessage("please wait...");
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setIndeterminate(false);
        progressDialog.setCancelable(false);
        progressDialog.show();
        imagePicker.submit(requestCode, data);
    }

    // Matches only the all-lower or all-upper extension; a path ending in ".Gif" returns false.
    public boolean isGif(String path) {
        return path.endsWith(".GIF") || path.endsWith(".gif");
    }

    // Posted by onCreate to hide the initial effect label after five seconds.
    public class HideGpuTextRunnable implements Runnable {
        @Override
        public void run() {
            gpuText.setVisibility(View.INVISIBLE);
        }
    }

    // Posted by onCreate to hide backView after one second.
    public class HideBackViewRunnable implements Runnable {
        @Override
        public void run() {
            backView.setVisibility(View.INVISIBLE);
        }
    }

    // Shows the timer seek bar and attaches a fresh change listener on each tap.
    public class TimerClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            filterButton.setImageResource(R.drawable.selfie_camera_radom_filter);
            galleryButton.setImageResource(R.drawable.selfie_camera_gallery);
            rectangleButton.setImageResource(R.drawable.selfie_camera_rectangle);
            squareButton.setImageResource(R.drawable.selfie_camera_square);
            timerButton.setImageResource(R.drawable.selfie_camera_timer);
            timerLayout.setVisibility(View.VISIBLE);
            timerSeekBar.setOnSeekBarChangeListener(new TimerSeekBarListener());
        }

        public class TimerSeekBarListener implements SeekBar.OnSeekBarChangeListener {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Dividing and multiplying by 1 leaves progress as is; progress 7 shows "7".
                countdownText.setText(String.valueOf((progress / 1) * 1));
                // The shown text is parsed back, so progress 7 sets timerSeconds to 7 and the next
                // capture waits 7000 ms.
                timerSeconds = Integer.parseInt(countdownText.getText().toString());
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        }
    }

    // Picks an effect at random, applies it, shows its label and highlights its thumbnail.
    public class RandomFilterClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            filterButton.setImageResource(R.drawable.selfie_camera_radom_filter);
            galleryButton.setImageResource(R.drawable.selfie_camera_gallery);
            rectangleButton.setImageResource(R.drawable.selfie_camera_rectangle);
            squareButton.setImageResource(R.drawable.selfie_camera_square);
            timerButton.setImageResource(R.drawable.selfie_camera_timer);
            // nextInt(21) gives 0 to 20, always a handled applyFilter case; the result is kept in
            // the randomIndex field.
            randomIndex = new Random().nextInt(Act_Camera.this.effectIcons.length);
            // If the random effect has the same filter class as the current one, setFilter leaves
            // the filter unchanged.
            applyFilter(randomIndex);
            gpuText.setVisibility(View.VISIBLE);
            gpuText.setText(effectNames[randomIndex]);
            gpuText.setTextSize(30.0f);
            gpuText.postDelayed(new RandomLabelHider(), 5000);
            // Highlights the chosen thumbnail; the thumbnails exist from onCreate with ids 0 to
            // 20, even while the strip is hidden.
            for (int i = 0; i < Act_Camera.this.effectIcons.length; i++) {
                effectView = findViewById(i);
                effectView.setBackgroundColor(randomIndex == i ? Color.BLACK : Color.WHITE);
            }

        }

        public class RandomLabelHider implements Runnable {
            @Override
            public void run() {
                gpuText.setVisibility(View.INVISIBLE);
            }
        }
    }

    // Chains the countdown: when one digit's fade ends, startCountdown runs with one less.
    // Starting at 3, the screen shows 3, 2 and 1 for a second each and clears at 3 s, when the
    // capture posted with a 3000 ms delay also runs.
    public class FadeEndListener implements Animation.AnimationListener {
        public final int seconds;

        public FadeEndListener(int seconds) {
            this.seconds = seconds;
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            // Uses the countdownTarget field rather than the view the fade ran on; both are
            // countdownText in every caller shown.
            startCountdown(countdownTarget, seconds - 1);
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }

        @Override
        public void onAnimationStart(Animation animation) {
        }
    }

    // The single capture task that the shutter button, volume down and onResume post after the
    // countdown delay.
    public class CaptureRunnable implements Runnable {
        @Override
        public void run() {
            // with continuous focus the picture is taken at once, otherwise after autofocus
            if (cameraHolder.camera.getParameters().getFocusMode().equals("continuous-picture")) {
                try {
                    // No shutter or raw callbacks are passed; JpegPictureCallback receives the
                    // JPEG data.
                    cameraHolder.camera.takePicture(null, null, new JpegPictureCallback(Act_Camera.this));
                    return;
                } catch (RuntimeException e) {
                    showToast("There is some problem in capturing the image, try again");
                    finish();
                    startActivity(getIntent());
                    return;
                }

            }
            // Without continuous focus the picture is taken from the autofocus callback.
            cameraHolder.camera.autoFocus(new AutoFocusCaptureCallback());
        }

        public class AutoFocusCaptureCallback implements Camera.AutoFocusCallback {
            @Override
            public void onAutoFocus(boolean success, Camera camera) {
                // The success flag is ignored; the picture is taken whether or not focus locked.
                try {
                    cameraHolder.camera.takePicture(null, null, new JpegPictureCallback(Act_Camera.this));
                } catch (RuntimeException e) {
                    showToastOf(Act_Camera.this, "There is some problem in capturing the image, try again");
                    finish();
                    startActivity(getIntent());
                }
            }
        }
    }

    // Run on the UI thread by onFilePicked; passes the picked path to CropActivity as the
    // "imagePath" extra.
    public class CropImageRunnable implements Runnable {
        public final String path;

        public CropImageRunnable(String imagePath) {
            path = imagePath;
        }

        @Override
        public void run() {
            Intent intent = new Intent(hostContext, CropActivity.class);
            intent.putExtra("imagePath", path);
            startActivity(intent);
            // Only asks the runtime to collect garbage; it does not wait for or guarantee a
            // collection.
            System.gc();
        }
    }

    public class OrientationChangeListener extends OrientationEventListener {
        public OrientationChangeListener(Context context, int rate) {
            super(context, rate);
        }

        @Override
        public void onOrientationChanged(int degrees) {
            // Degrees run 0 to 359, or OrientationEventListener.ORIENTATION_UNKNOWN (-1) when the
            // device lies flat; the value is stored unchanged.
            orientation = degrees;
        }
    }

    // 0 until the random filter button runs, so onCreate highlights thumbnail 0, the one matching
    // applyFilter(0).
    public int randomIndex = 0;

    // Holds the open camera and its id; onPause and the switch button release it, onResume and the
    // switch button reopen it with startPreview.
    public class CameraHolder {
        public int cameraId;
        public Camera camera;

        public final void releaseCamera() {
            // A NullPointerException from an already released or never opened camera is swallowed,
            // so releasing twice is harmless.
            try {
                // cameraHolder is the single holder onCreate creates, so this is the same camera
                // as the next lines use.
                cameraHolder.camera.setPreviewCallback(null);
                camera.stopPreview();
                camera.release();
                // Nulling the field makes startPreview open a fresh camera next time.
                camera = null;
            } catch (NullPointerException e) {
            }
        }

        public final void startPreview(int id) {
            try {
                // An open camera is reused and only its parameters and renderer binding are
                // redone.
                if (camera == null) {
                    Camera openedCamera = null;
                    try {
                        openedCamera = cameraManager.impl.openCamera(id);
                    } catch (Exception e) {
                        e.printStackTrace();
                        // Without the permission, the request from onCreate is still open and
                        // onResume opens the camera once it is granted.
                        if (hasPermission(permissions[0])) {
                            showToast("Camera is not available, try again");
                            finish();
                        }
                    }
                    // If opening failed, camera stays null and the getParameters call below throws
                    // a NullPointerException that the outer catch swallows, so nothing is
                    // configured.
                    camera = openedCamera;
                }
                Camera.Parameters parameters = cameraHolder.camera.getParameters();
                // Asks for the preview nearest 640 by 480, a 4:3 ratio of about 1.333.
                Size optimalPreviewSize = getOptimalPreviewSize(parameters.getSupportedPreviewSizes(), 640, 480);
                Size pictureSize = getPictureSize(parameters);
                parameters.setPreviewSize(optimalPreviewSize.width, optimalPreviewSize.height);
                parameters.setPictureSize(pictureSize.width, pictureSize.height);
                // 100 is the top JPEG quality.
                parameters.setJpegQuality(100);
                // Sets the raw "orientation" key on the camera parameters.
                parameters.set("orientation", "portrait");
                if (parameters.getSupportedFocusModes().contains("continuous-picture")) {
                    parameters.setFocusMode("continuous-picture");
                }
                camera.setParameters(parameters);
                // Uses the cameraId field, not the id argument; both callers set the field to the
                // same id before calling.
                int displayOrientation = cameraManager.getCameraDisplayOrientation((Activity) hostContext, cameraId);
                CameraHelper.CameraInfo cameraInfo = new CameraHelper.CameraInfo();
                cameraManager.impl.getCameraInfo(cameraId, cameraInfo);
                // A front-facing camera is mirrored horizontally below.
                boolean isFrontFacing = cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT;
                if (camera != null) {
                    // hand the camera to the GL renderer with matching rotation and mirroring
                    filterRenderer.glSurfaceView.setRenderMode(GLSurfaceView.RENDERMODE_CONTINUOUSLY);
                    filterRenderer.renderer.setUpSurfaceTexture(camera);
                    Rotation rotation = Rotation.NORMAL;
                    // Display orientations other than 90, 180 and 270, such as 0, keep
                    // Rotation.NORMAL.
                    switch (displayOrientation) {
                        case 90:
                            rotation = Rotation.ROTATION_90;
                            break;
                        case 180:
                            rotation = Rotation.ROTATION_180;
                            break;
                        case 270:
                            rotation = Rotation.ROTATION_270;
                            break;
                    }
                    GPUImageRenderer renderer = filterRenderer.renderer;
                    renderer.flipVertical = false;
                    renderer.flipHorizontal = isFrontFacing;
                    renderer.rotation = rotation;
                    // Recomputes the renderer's scaling after the rotation and flips change.
                    renderer.adjustImageScaling();

                }
            } catch (NullPointerException e2) {
            }
        }
    }

    // Used for the picture size; the 4:3 test uses integer division, so 1024 by 768 passes (256 ==
    // 256) and 1280 by 720 fails (320 vs 240), and near sizes such as 643 by 482 also pass (160 ==
    // 160).
    public Size pickPictureSize(List<Camera.Size> list) {
        // the widest 4:3 size that is at most 1280 wide, else the first one
        Size size = null;
        for (Size next : list) {
            boolean ratioMatches = (next.width / 4) == (next.height / 3);
            boolean isWider = size == null || next.width > size.width;
            boolean withinLimit = next.width <= 1280;
            if (ratioMatches && withinLimit && isWider) {
                size = next;
            }
        }
        // With no qualifying size, the first supported size is used; an empty list makes get(0)
        // throw IndexOutOfBoundsException.
        return size == null ? list.get(0) : size;
    }

    public final Size getPictureSize(Camera.Parameters parameters) {
        return pickPictureSize(parameters.getSupportedPictureSizes());
    }

    // Installs the filter when none is set yet, or when the new one is non-null and of a different
    // class; a second GRAYSCALE over a GRAYSCALE filter is ignored.
    public final void setFilter(GPUImageFilter filter) {
        if (currentFilter == null || (filter != null && ! currentFilter.getClass().equals(filter.getClass()))) {
            currentFilter = filter;
            filterRenderer.setFilter(currentFilter);
        }
    }

    public Act_Camera() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.selfie_camera_activity_new);
        // Hides the status bar for a full-screen preview.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Must come before hasPermission below, which reads hostContext.
        hostContext = this;

        if (!hasPermission(permissions[0])) {
            // Request code 111 is handled in onRequestPermissionsResult, which finishes the
            // activity when the camera is refused.
            ActivityCompat.requestPermissions(Act_Camera.this, new String[]{"android.permission.CAMERA"}, 111);

        }
        timerButton = (ImageButton) findViewById(R.id.ibTimer);
        editButton = (ImageButton) findViewById(R.id.ibEdit);

        switchButton = (ImageButton) findViewById(R.id.ibSwitchCamera);
        captureButton = (ImageButton) findViewById(R.id.ibCapture);
        filterButton = (ImageButton) findViewById(R.id.ibFilter);
        effectsLayout = (LinearLayout) findViewById(R.id.hscLinGPU);
        filterLayout = (LinearLayout) findViewById(R.id.linHSCFilter);
        downArrowButton = (ImageButton) findViewById(R.id.inDownArrow);
        squareButton = (ImageButton) findViewById(R.id.ibPhotoSquare);
        rectangleButton = (ImageButton) findViewById(R.id.ibPhotoRectangle);
        galleryButton = (ImageButton) findViewById(R.id.ibGallery);
        cameraView = (GLSurfaceView) findViewById(R.id.cameraGLSurfaceView1);
        cameraLayout = (RelativeLayout) findViewById(R.id.relativeCamera);
        gpuText = (TextView) findViewById(R.id.txtCameraGPU);
        countdownText = (TextView) findViewById(R.id.txtCameraCountDown);
        leftBar = findViewById(R.id.mView1);
        rightBar = findViewById(R.id.mView2);
        backView = findViewById(R.id.mViewBack);
        timerSeekBar = (SeekBar) findViewById(R.id.seekBarCameraTime);
        timerLayout = (LinearLayout) findViewById(R.id.linSeekBarTime);
        upperLayout = (LinearLayout) findViewById(R.id.linCameraUpper);
        bottomLayout = (LinearLayout) findViewById(R.id.linCameraDown);
        dummyView = (ImageView) findViewById(R.id.ivDummyView);
        // cameraManager, cameraHolder and filterRenderer must exist before applyFilter below and
        // before onResume calls startPreview.
        cameraManager = new CameraHelper(this);
        cameraHolder = new CameraHolder();
        filterRenderer = new GPUImage(hostContext);
        filterRenderer.setGLSurfaceView(cameraView);
        myOrientationEventListener = new OrientationChangeListener(this, SensorManager.SENSOR_DELAY_NORMAL);
        myOrientationEventListener.enable();

        // switching needs both a back and a front camera
        if ((!cameraManager.impl.hasCamera(1) || !cameraManager.impl.hasCamera(0))) {
            switchButton.setVisibility(View.GONE);
        }


        // currentFilter is still null here, so setFilter accepts the WHITE_BALANCE filter for
        // position 0.
        applyFilter(0);

        gpuText.setVisibility(View.VISIBLE);

        gpuText.setText(effectNames[0]);
        gpuText.setTextSize(30);
        // The effect label shows for five seconds and the backView cover for one.
        gpuText.postDelayed(new HideGpuTextRunnable(), 5000);
        backView.postDelayed(new HideBackViewRunnable(), 1000);
        timerButton.setOnClickListener(new TimerClickListener());
        filterButton.setOnClickListener(new RandomFilterClickListener());
        // The click listeners are crossed: squareButton restores rectangle framing and
        // rectangleButton turns on square framing.
        squareButton.setOnClickListener(new RectangleModeClickListener());
        rectangleButton.setOnClickListener(new SquareModeClickListener());
        switchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps within 2500 ms of the last switch are ignored; a switch at 10.0 s blocks a
                // tap at 11.5 s but not one at 12.5 s.
                int CAMERA_SWITCH_DELAY = 2500;
                if (SystemClock.elapsedRealtime() - lastSwitchTime < ((long) CAMERA_SWITCH_DELAY)) {
                    return;
                }
                lastSwitchTime = SystemClock.elapsedRealtime();
                CameraHolder holder = cameraHolder;
                holder.releaseCamera();
                // Cycles through the ids modulo the camera count; with two cameras it goes 0, 1,
                // 0.
                holder.cameraId = (holder.cameraId + 1) % cameraManager.getNumberOfCameras();
                // cameraFlag 0 records that id 1 is in use, so onResume reopens id 1 when there
                // are two cameras.
                if (holder.cameraId == 1) {
                    setCameraFlag(0);
                } else {
                    setCameraFlag(1);
                }
                holder.startPreview(holder.cameraId);
            }
        });
        captureButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // onPause and onResume read timerActive to stop and restart the pending capture
                // posted below. capturing makes volume down wait for this capture.
                timerActive = true;
                capturing = true;

                filterButton.setImageResource(R.drawable.selfie_camera_radom_filter);
                galleryButton.setImageResource(R.drawable.selfie_camera_gallery);
                rectangleButton.setImageResource(R.drawable.selfie_camera_rectangle);
                squareButton.setImageResource(R.drawable.selfie_camera_square);
                timerButton.setImageResource(R.drawable.selfie_camera_timer);
                // Locks the toolbar until onResume or cancelAndFinish enables it again.
                disableButtons();
                timerLayout.setVisibility(View.GONE);
                galleryButton.setEnabled(false);
                // With timerSeconds 0 this just clears the countdown text.
                startCountdown(countdownText, timerSeconds);
                timerHandler = new Handler();
                // The delay is timerSeconds in milliseconds, e.g. 5 gives 5000; 0 runs the capture
                // on the next loop pass.
                timerHandler.postDelayed(captureRunnable, (long) (timerSeconds * 1000));


            }
        });
        // Closes the effect strip and restores the toolbars, like the first branch of
        // onBackPressed.
        downArrowButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                filterLayout.setVisibility(View.INVISIBLE);
                upperLayout.setVisibility(View.VISIBLE);
                bottomLayout.setVisibility(View.VISIBLE);
                dummyView.setVisibility(View.VISIBLE);
                captureButton.setEnabled(true);
            }
        });
        // Opens the effect strip, hides the toolbars and blocks the shutter while effects are
        // chosen.
        editButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                filterButton.setImageResource(R.drawable.selfie_camera_radom_filter);
                galleryButton.setImageResource(R.drawable.selfie_camera_gallery);
                rectangleButton.setImageResource(R.drawable.selfie_camera_rectangle);
                squareButton.setImageResource(R.drawable.selfie_camera_square);
                timerButton.setImageResource(R.drawable.selfie_camera_timer);
                upperLayout.setVisibility(View.GONE);
                bottomLayout.setVisibility(View.INVISIBLE);
                dummyView.setVisibility(View.GONE);
                timerLayout.setVisibility(View.GONE);
                filterLayout.setVisibility(View.VISIBLE);
                captureButton.setEnabled(false);
                // Listeners are attached on every opening of the strip, replacing those from the
                // previous opening.
                for (int i = 0; i < effectIcons.length; i++) {
                    ImageView imageView = findViewById(i);
                    imageView.setOnClickListener(new EffectClickListener(imageView));
                }
            }

        });
        galleryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pickingFromGallery = true;
                // 291 is the request code onActivityResult accepts.
                pickRequestCode = 291;
                imagePicker = new FilePicker(Act_Camera.this, pickRequestCode, true);
                imagePicker.listener = Act_Camera.this;
                imagePicker.enabled = true;
                try {
                    // The returned name is kept so onActivityResult can give it to a rebuilt
                    // picker.
                    captureName = imagePicker.choose();
                    return;
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                    return;
                } catch (Exception e2) {
                    e2.printStackTrace();
                    return;
                }

            }
        });
        // effect thumbnails get ids 0..n-1 so they can be found by index later
        for (int i = 0; i < effectIcons.length; i++) {
            // Each item holds a thumbnail and a label; the last one inflated stays in effectItem.
            effectItem = getLayoutInflater().inflate(R.layout.sub_item_effects, null);
            overlayView = (ImageView) effectItem.findViewById(R.id.imgOverlay);
            TextView textView = (TextView) effectItem.findViewById(R.id.txtOverlay);
            textView.setText(effectNames[i]);
            textView.setTextSize(8);
            textView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            // The id i lets findViewById(i) and EffectClickListener map a thumbnail back to its
            // effect position.
            overlayView.setId(i);
            overlayView.setImageResource(effectIcons[i]);
            overlayView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            overlayView.setPadding(5, 5, 5, 5);
            effectsLayout.addView(effectItem);
        }
        // randomIndex is still 0 here, so thumbnail 0 is highlighted.
        effectView = (ImageView) findViewById(randomIndex);
        effectView.setBackgroundColor(Color.BLACK);
        // applyFilter(0) already installed a WHITE_BALANCE filter, so setFilter keeps it when this
        // new one has the same class.
        setFilter(FilterTools.createFilter(this, FilterType.WHITE_BALANCE));
        filterRenderer.requestRender();
    }

    @Override
    public void onDestroy() {
        // onCreate enabled the listener.
        myOrientationEventListener.disable();
        super.onDestroy();
    }

    @Override
    public void onPause() {
        // Stops the pending capture and the fading digit, and saves the number on screen for
        // onResume.
        if (timerActive) {
            timerHandler.removeCallbacks(captureRunnable);
            // Also drops any queued message with what value 0 on the same handler.
            timerHandler.removeMessages(0);
            countdownTarget.clearAnimation();
            pausedCountdown = lastCountdown;
        }
        // The camera is given up on every pause and reopened in onResume.
        cameraHolder.releaseCamera();
        super.onPause();
    }

    // Disables the whole toolbar while a countdown runs.
    public void disableButtons() {
        switchButton.setEnabled(false);
        captureButton.setEnabled(false);
        timerButton.setEnabled(false);
        rectangleButton.setEnabled(false);
        squareButton.setEnabled(false);
        filterButton.setEnabled(false);
        editButton.setEnabled(false);
        galleryButton.setEnabled(false);
    }

    @Override
    public void onResume() {
        // a running countdown resumes from where it was paused
        if (timerSeconds <= 0 || !timerActive) {
            enableButtons();
        } else {
            disableButtons();
            countdownText.setText(String.valueOf(pausedCountdown));
            // The capture is posted again with the saved number of seconds, e.g. a pause at 2
            // resumes with 2 and captures after 2000 ms.
            startCountdown(countdownText, pausedCountdown);
            timerHandler.postDelayed(captureRunnable, (long) (pausedCountdown * 1000));
        }
        super.onResume();

        CameraHolder holder = cameraHolder;

        // Camera id 1 is chosen only with exactly two cameras and cameraFlag 0; cameraFlag starts
        // at 0 as a static default, so a first launch on a two-camera device opens id 1, and after
        // switching to id 0 the flag is 1 and id 0 is reopened.
        if (cameraManager.getNumberOfCameras() != 2 || cameraFlag != 0) {
            holder.cameraId = 0;
        } else {
            holder.cameraId = 1;
        }
        // startPreview opens the chosen camera and binds it to the renderer.
        holder.startPreview(holder.cameraId);

    }

    // Reverses disableButtons.
    public void enableButtons() {
        switchButton.setEnabled(true);
        captureButton.setEnabled(true);
        timerButton.setEnabled(true);
        rectangleButton.setEnabled(true);
        squareButton.setEnabled(true);
        filterButton.setEnabled(true);
        editButton.setEnabled(true);
        galleryButton.setEnabled(true);
    }

    public final void saveBitmap(Bitmap bitmap) {
        // The directory string is joined straight to "temp.jpg", so each save overwrites the same
        // file; a savePath ending in a separator gives that folder's temp.jpg.
        String dirPath = AppDirectories.savePath;
        // The result of mkdirs is not checked; a missing directory shows up as the
        // FileNotFoundException below.
        new File(dirPath).mkdirs();
        FileOutputStream fileOutputStream;
        String filePath = dirPath + "temp" + ".jpg";
        try {
            fileOutputStream = new FileOutputStream(new File(filePath));
            try {
                BufferedOutputStream bufferedOutputStream = new BufferedOutputStream(fileOutputStream);
                try {
                    // JPEG at quality 100; a null bitmap throws a NullPointerException that is
                    // swallowed, leaving an empty file that is still scanned and previewed.
                    bitmap.compress(CompressFormat.JPEG, 100, bufferedOutputStream);
                    bufferedOutputStream.flush();

                } catch (NullPointerException e) {
                }
                bufferedOutputStream.close();
                // Asks the media scanner to index the file; the completion callback does nothing.
                MediaScannerConnection.scanFile(hostContext, new String[]{filePath}, null, new OnScanCompletedListener() {
                    @Override
                    public void onScanCompleted(String path, Uri uri) {
                    }
                });
            } catch (FileNotFoundException e2) {
            }
        } catch (FileNotFoundException e3) {
            // On failure to open or write the file, the toast is shown and the preview is not
            // opened.
            showToast("There is some problem in capturing the image, try again");
            return;
        } catch (IOException e4) {
            showToast("There is some problem in capturing the image, try again");
            return;
        }
        // Reached once the file is written and closed.
        openPreview(filePath);

    }

    // Passes the saved file, framing mode, last sensor orientation and camera id to the preview
    // screen, then finishes this one.
    public void openPreview(String filePath) {
        // Static copy of the active filter, kept after this activity finishes.
        savedFilter = currentFilter;
        Intent intent = new Intent(hostContext, Act_Camera_Preview.class);
        intent.putExtra("file_cap", filePath);
        intent.putExtra("flag", shapeMode);
        intent.putExtra("rotation", orientation);
        intent.putExtra("cameraId", cameraHolder.cameraId);
        startActivity(intent);

        // Finishing this activity means back from the preview does not return to it.
        finish();

    }

    public final void startCountdown(TextView textView, int seconds) {
        // shows the number, fades it out over a second and repeats with one less
        countdownTarget = textView;
        // 0 clears the text and ends the FadeEndListener chain; a negative start would step down
        // forever, but the callers pass seek bar progress or a saved count, never a negative
        // number.
        if (seconds == 0) {
            countdownTarget.setText("");
            return;
        }
        countdownTarget.setText(String.valueOf(seconds));
        fadeAnimation = new AlphaAnimation(1.0f, 0.0f);
        fadeAnimation.setDuration(1000);
        // Recorded so onPause can store the current digit in pausedCountdown.
        lastCountdown = seconds;
        fadeAnimation.setAnimationListener(new FadeEndListener(seconds));
        countdownTarget.startAnimation(fadeAnimation);
    }

    @Override
    public void onBackPressed() {
        // The first back press closes an open effect strip; a later one leaves the screen.
        if (filterLayout.getVisibility() == View.VISIBLE) {
            upperLayout.setVisibility(View.VISIBLE);
            bottomLayout.setVisibility(View.VISIBLE);
            dummyView.setVisibility(View.VISIBLE);
            filterLayout.setVisibility(View.INVISIBLE);
            captureButton.setEnabled(true);
            return;
        }
        squareButton.setImageResource(R.drawable.selfie_camera_square);
        rectangleButton.setImageResource(R.drawable.selfie_camera_rectangle);
        galleryButton.setImageResource(R.drawable.selfie_camera_gallery);
        filterButton.setImageResource(R.drawable.selfie_camera_radom_filter);
        timerButton.setImageResource(R.drawable.selfie_camera_timer);
        cancelAndFinish();
    }

    // Cancels any pending capture and countdown, enables the toolbar again and finishes.
    public void cancelAndFinish() {
        if (timerActive) {
            timerHandler.removeCallbacks(captureRunnable);
            timerHandler.removeMessages(0);
            countdownTarget.setAnimation(null);
            countdownTarget.setText("");
            countdownText.setText("");
            countdownText.setText(String.valueOf(0));
            // With 0, startCountdown only clears countdownText, which ends the digit display.
            startCountdown(countdownText, 0);
        }
        enableButtons();
        finish();
    }

    // Returns true for every key, so keys other than volume down and back, such as volume up, are
    // consumed and do nothing.
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent keyEvent) {

        if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
            // volume down works as a shutter button
            if (capturing) {
                Toast.makeText(this, "Capture photo in progress...", Toast.LENGTH_SHORT).show();
            } else {
                // Same steps as the shutter button's click handler.
                timerActive = true;
                filterButton.setImageResource(R.drawable.selfie_camera_radom_filter);
                galleryButton.setImageResource(R.drawable.selfie_camera_gallery);
                rectangleButton.setImageResource(R.drawable.selfie_camera_rectangle);
                squareButton.setImageResource(R.drawable.selfie_camera_square);
                timerButton.setImageResource(R.drawable.selfie_camera_timer);
                disableButtons();
                timerLayout.setVisibility(View.GONE);
                galleryButton.setEnabled(false);
                startCountdown(countdownText, timerSeconds);
                timerHandler = new Handler();
                timerHandler.postDelayed(captureRunnable, (long) (timerSeconds * 1000));


            }
            // Set in both branches and each press posts its own ten-second reset, so the earliest
            // reset clears the flag; presses at 0 s and 4 s clear it at 10 s.
            capturing = true;
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    capturing = false;
                }
            }, 10000);
        } else if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back is routed here to onBackPressed directly because this method consumes every
            // key.
            onBackPressed();
        }
        return true;
    }

    public final void showToast(String message) {
        // Cancels the previous toast so a new message replaces it at once.
        if (toast != null) {
            toast.cancel();
        }
        toast = Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT);
        toast.show();
    }

    public final boolean hasPermission(String permission) {
        // Before Android 6.0 permissions are granted at install, so the check returns true there.
        if (VERSION.SDK_INT >= VERSION_CODES.M) {
            return ContextCompat.checkSelfPermission(hostContext, permission) == PackageManager.PERMISSION_GRANTED;
        } else {
            return true;
        }
    }

    // One shared instance, because Handler.removeCallbacks only removes a Runnable by the same
    // reference that was posted.
    public Runnable captureRunnable = new CaptureRunnable();

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] requestedPermissions, int[] grantResults) {
        switch (requestCode) {
            case 100:
                // Code 100 granted opens Act_Camera_Preview with no extras and finishes this
                // screen.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    startActivity(new Intent(hostContext, Act_Camera_Preview.class));
                    finish();
                    return;
                }
                return;
            case 110:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // Code 110 granted writes pendingBitmap; denied finishes the activity.
                    saveBitmap(pendingBitmap);
                    return;
                } else {
                    finish();
                    return;
                }
            case 111:
                // A denial, or an empty result from an interrupted request, finishes the activity,
                // since there is no preview without the camera.
                if (grantResults.length <= 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    finish();
                    return;
                } else {
                    return;
                }

            default:
                return;
        }
    }

    // Returns the flag it stored.
    public static int setCameraFlag(int flag) {
        cameraFlag = flag;
        return flag;
    }

    @Override
    public void onFilePicked(PickResult pickResult) {
        try {
            // The dialog may be null or already gone; any exception from dismiss is ignored.
            progressDialog.dismiss();
        } catch (Exception e) {
        }
        lastImagePath = pickResult.path;
        String path = lastImagePath;
        // A null path means nothing was chosen; NoImageSelectedRunnable is run on the UI thread.
        if (path == null) {
            runOnUiThread(new NoImageSelectedRunnable(this));
            return;
        }
        if (isGif(path)) {
            runOnUiThread(new GifSelectedRunnable(this));
            return;
        }
        // only read the bounds to check that the file is a decodable image
        Options options = new Options();
        options.inJustDecodeBounds = true;
        try {
            FileInputStream boundsStream = new FileInputStream(path);
            // With inJustDecodeBounds only the width and height are read into options and no
            // bitmap is created; an IOException is printed and the size check below decides what
            // follows.
            BitmapFactory.decodeStream(boundsStream, null, options);
            boundsStream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        if (!(options.outWidth == 0 || options.outHeight == 0)) {
            // runOnUiThread runs at once when already on the UI thread and posts otherwise, so
            // this callback can be called from any thread.
            runOnUiThread(new CropImageRunnable(path));
        } else {
            // If either decoded dimension is 0 the pick ends here with the format message; the
            // progress dialog was already dismissed above.
            runOnUiThread(new GifSelectedRunnable(this));
        }
    }

    // Static helpers like this and the two below let inner classes and callbacks reach the
    // instance methods.
    public static void hideProgressDialog(Act_Camera camera) {
        camera.dismissProgressDialog();
    }

    public final void dismissProgressDialog() {
        try {
            progressDialog.dismiss();
        } catch (Exception e) {
        }
    }

    public static void showToastOf(Act_Camera camera, String message) {
        camera.showToast(message);
    }

    public static void setFilterOf(Act_Camera camera, GPUImageFilter filter) {
        camera.setFilter(filter);
    }

    @Override
    public void onFilesPicked(PickResults result) {

    }

    // Shows "Please select the image" if no pick has succeeded yet, else "Image not supported";
    // lastImagePath keeps the previous pick's path.
    @Override
    public void onPickError(String errorTitle) {
        Log.d("failed image picking ", errorTitle);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                hideProgressDialog(Act_Camera.this);
                if (lastImagePath == null) {
                    showToast("Please select the image");
                } else {
                    showToast("Image not supported");
                }
            }
        });

    }

    // Picks a preview size in two passes: first sizes whose ratio is within 0.1 of width/height,
    // nearest in height; else the nearest height of any ratio. For 640 by 480 (ratio 1.333) from
    // 1920x1080, 640x480 and 800x600, the first pass returns 640x480 with height difference 0.
    public final Size getOptimalPreviewSize(List<Size> list, int width, int height) {
        double targetRatio = ((double) width) / ((double) height);
        Size size = null;
        // A null list returns null, and setPreviewSize in startPreview then throws a
        // NullPointerException that its catch swallows.
        if (list == null) {
            return null;
        }
        double minHeightDiff = Double.MAX_VALUE;
        double minRatioHeightDiff = Double.MAX_VALUE;
        for (Size next : list) {
            // The strict less-than keeps the earlier size on a tie in height.
            if (Math.abs((((double) next.width) / ((double) next.height)) - targetRatio) <= 0.1d && Math.abs(((double) next.height) - ((double) height)) < minRatioHeightDiff) {
                size = next;
                minRatioHeightDiff = Math.abs(((double) next.height) - ((double) height));
            }
        }
        if (size != null) {
            return size;
        }
        // no size with a close aspect ratio: take the one closest in height
        Iterator it = list.iterator();
        // best holds the size kept so far and is returned when the list runs out; an empty list
        // returns null. For 1280x720 (ratio 1.78), 720x480 (1.5, off by 0.167) and 1920x1080, none
        // passes the ratio test, and this loop returns 720x480 with height difference 0.
        while (true) {
            Size best = size;
            if (!it.hasNext()) {
                return best;
            }
            size = (Size) it.next();
            if (Math.abs(((double) size.height) - ((double) height)) < minHeightDiff) {
                minHeightDiff = Math.abs(((double) size.height) - ((double) height));
            } else {
                size = best;
            }
        }

    }

}
