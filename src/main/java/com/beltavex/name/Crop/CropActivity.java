/*
 * Shows an image for cropping, then hands the cropped result to the next editing screen. onCreate
 * decodes the file named by the "imagePath" extra and loads it into a CropImageView. The ratio,
 * shape and rotate buttons all go through one click listener that changes the view's crop mode.
 * Done reads static flags set by other screens to pick a route: crop, shrink to fit the screen,
 * store in BitmapCache, and for the beauty routes also save a JPEG. Each onResume loads a fresh
 * interstitial ad, and a delayed runnable shows it three seconds later if Act_Option.cropRequested
 * is set.
 */
package com.beltavex.name.Crop;

import a1.BitmapDecoder;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.beltavex.name.accessories.Act_Beauty;
import com.beltavex.name.accessories.Act_MakeUp;
import com.beltavex.name.accessories.Act_Option;
import com.beltavex.name.selfie.Act_Camera;
import com.beltavex.name.selfie.Act_Camera_Preview;
import com.facebook.ads.InterstitialAd;
import com.isseiaoki.simplecropview.CropImageView;

import ads.InterstitialAdListener2;
import base.BaseActivity;
import cache.BitmapCache;

import pelrodor.beautycamera.makeupcamera.beautify.camera.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

import static util.ViewUtils.setTintColor;

/**
 * Crop screen whose state after cropping is passed to later screens through the static fields of
 * BitmapCache, not through intent extras.
 */
public class CropActivity extends BaseActivity {

    public CropImageView cropView;
    /**
     * After onCreate both fields refer to the same decoded bitmap; rotation and cropping happen
     * inside cropView, and nothing in this class reassigns these fields afterward.
     */
    public Bitmap imageBitmap, originalBitmap;
    public InterstitialAd interstitialAd;
    /**
     * Created with no Looper argument while the activity is built on the main thread, so
     * showAdRunnable runs on the UI thread, where showing an ad is allowed.
     */
    public Handler handler = new Handler();
    public TextView freeLabel, oneToOneLabel,fitImageLabel,ratio3x4Label,ratio4x3Label,customLabel,circleLabel,circleSquareLabel,ratio9x16Label,ratio16x9Label;
    public ImageView freeIcon, oneToOneIcon,fitImageIcon,ratio3x4Icon,ratio4x3Icon,customIcon,circleIcon,circleSquareIcon,ratio9x16Icon,ratio16x9Icon;
    /**
     * Posted by onResume and removed by onPause, so it only fires while the screen stays in the
     * foreground for the full delay.
     */
    public Runnable showAdRunnable = new Runnable() {

        @Override
        public void run() {
            // Both checks must pass: the crop request flag from the options screen must be set,
            // and the ad must have finished loading within the delay; otherwise nothing is shown
            // and there is no retry.
            if(Act_Option.cropRequested)
            if (interstitialAd != null && interstitialAd.isAdLoaded()) {
                interstitialAd.show();
            }
        }
    };
    @Override
    public void onResume() {
        super.onResume();

        // A new ad object is built on every resume because onPause destroys the previous one, so
        // the destroyed instance is never reused.
        interstitialAd = new InterstitialAd(this, getResources().getString(R.string.fb_interstitial));
        interstitialAd.setAdListener(new InterstitialAdListener2(this));
        interstitialAd.loadAd();

        // 3000 ms gives the ad a chance to load before showAdRunnable checks isAdLoaded; a slower
        // load simply means no ad this time.
        handler.postDelayed(showAdRunnable, 3000);
    }

    // The delayed show and the ad are made again by onResume.
    @Override
    public void onPause() {
        // The pending show is cancelled before the ad is destroyed, so the runnable cannot reach a
        // destroyed ad after the screen has gone to the background.
        handler.removeCallbacks(showAdRunnable);
        interstitialAd.destroy();
        super.onPause();
    }

    /**
     * Static helper that sets the tint of all ten icons and ten labels of the crop bar to white,
     * before a button applies its own tint. It reads the view fields, so it is only usable after
     * onCreate has assigned them.
     */
    public static void resetCropButtons(CropActivity cropActivity) {
        setTintColor(cropActivity, R.color.white, cropActivity.freeIcon);
        setTintColor(cropActivity, R.color.white, cropActivity.oneToOneIcon);
        setTintColor(cropActivity, R.color.white, cropActivity.fitImageIcon);
        setTintColor(cropActivity, R.color.white, cropActivity.ratio3x4Icon);
        setTintColor(cropActivity, R.color.white, cropActivity.ratio4x3Icon);
        setTintColor(cropActivity, R.color.white, cropActivity.ratio9x16Icon);
        setTintColor(cropActivity, R.color.white, cropActivity.ratio16x9Icon);
        setTintColor(cropActivity, R.color.white, cropActivity.customIcon);
        setTintColor(cropActivity, R.color.white, cropActivity.circleIcon);
        setTintColor(cropActivity, R.color.white, cropActivity.circleSquareIcon);
        setTintColor(cropActivity, R.color.white, cropActivity.freeLabel);
        setTintColor(cropActivity, R.color.white, cropActivity.oneToOneLabel);
        setTintColor(cropActivity, R.color.white, cropActivity.fitImageLabel);
        setTintColor(cropActivity, R.color.white, cropActivity.ratio4x3Label);
        setTintColor(cropActivity, R.color.white, cropActivity.ratio3x4Label);
        setTintColor(cropActivity, R.color.white, cropActivity.customLabel);
        setTintColor(cropActivity, R.color.white, cropActivity.circleLabel);
        setTintColor(cropActivity, R.color.white, cropActivity.circleSquareLabel);
        setTintColor(cropActivity, R.color.white, cropActivity.ratio9x16Label);
        setTintColor(cropActivity, R.color.white, cropActivity.ratio16x9Label);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // The layout must be set before any findViewById below; until then every lookup returns
        // null.
        setContentView(R.layout.activity_crop1);
        // Hides the status bar so the crop area can use the whole screen height.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        cropView = (CropImageView) findViewById(R.id.cropImageView);

        // click listener of buttons of the crop
        //done
        findViewById(R.id.buttonDone).setOnClickListener(clickListener);
        // back
        findViewById(R.id.Iv_back_crop).setOnClickListener(clickListener);
        // left rotate button
        findViewById(R.id.buttonRotateLeft).setOnClickListener(clickListener);
        // right rotate button
        findViewById(R.id.buttonRotateRight).setOnClickListener(clickListener);
        // done button click
        findViewById(R.id.buttonDone).setOnClickListener(clickListener);


        // fit image
        findViewById(R.id.buttonFitImage).setOnClickListener(clickListener);
        // 1:1
        findViewById(R.id.button1_1).setOnClickListener(clickListener);
        // 3:4
        findViewById(R.id.button3_4).setOnClickListener(clickListener);
        // 4:3
        findViewById(R.id.button4_3).setOnClickListener(clickListener);
        // 9:16
        findViewById(R.id.button9_16).setOnClickListener(clickListener);
        // 16:9
        findViewById(R.id.button16_9).setOnClickListener(clickListener);
        //free activated
        findViewById(R.id.buttonFree).setOnClickListener(clickListener);
        //left rotate
        findViewById(R.id.buttonRotateLeft).setOnClickListener(clickListener);
        //right rotate
        findViewById(R.id.buttonRotateRight).setOnClickListener(clickListener);
        // custom
        findViewById(R.id.buttonCustom).setOnClickListener(clickListener);
        // circle crop
        findViewById(R.id.buttonCircle).setOnClickListener(clickListener);
        // circle squre crop
        findViewById(R.id.buttonShowCircleButCropAsSquare).setOnClickListener(clickListener);

        //crop effects for views
        freeLabel = (TextView) findViewById(R.id.tv_free);
        freeIcon = (ImageView) findViewById(R.id.iv_free);
        oneToOneLabel = (TextView) findViewById(R.id.tv_one11);
        oneToOneIcon = (ImageView) findViewById(R.id.iv_one11);
        fitImageLabel = (TextView) findViewById(R.id.tv_fitImage);
        fitImageIcon = (ImageView) findViewById(R.id.iv_fitImage);
        ratio3x4Label = (TextView) findViewById(R.id.tv_34);
        ratio3x4Icon = (ImageView) findViewById(R.id.iv_34);
        ratio4x3Label = (TextView) findViewById(R.id.tv_43);
        ratio4x3Icon = (ImageView) findViewById(R.id.iv_43);
        ratio9x16Label = (TextView) findViewById(R.id.tv_916);
        ratio9x16Icon = (ImageView) findViewById(R.id.iv_916);
        ratio16x9Label = (TextView) findViewById(R.id.tv_169);
        ratio16x9Icon = (ImageView) findViewById(R.id.iv_169);
        customLabel = (TextView) findViewById(R.id.tv_custom);
        customIcon = (ImageView) findViewById(R.id.iv_custom);
        circleLabel = (TextView) findViewById(R.id.tv_circle);
        circleIcon = (ImageView) findViewById(R.id.iv_circle);
        circleSquareLabel = (TextView) findViewById(R.id.tv_squrecircle);
        circleSquareIcon = (ImageView) findViewById(R.id.iv_squrecircle);
        // Crop starts in free mode until a ratio or shape button is pressed.
        cropView.setCropMode(CropImageView.CropMode.FREE);

        Bundle b = getIntent().getExtras();
        getWindowManager();
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);


        // The screen width in pixels goes to the decoder together with the path from the
        // "imagePath" extra; the result is what the crop view displays.
        originalBitmap =
                (new BitmapDecoder()).decode(getIntent().getStringExtra("imagePath"), metrics.widthPixels);
        imageBitmap = originalBitmap;
        // From here the crop view holds the image, and every later crop, rotation and mode change
        // is done through cropView.
        cropView.setImageBitmap(imageBitmap);

    }

    //Crop Mode and On criteria crop icons click listner
    public final View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            // One listener serves every button, telling them apart by view id; an id with no case
            // does nothing.
            switch (v.getId()) {

                case R.id.buttonRotateLeft:
                    resetCropButtons(CropActivity.this);

                    // ROTATE_M90D turns the image 90 degrees counter-clockwise, ROTATE_90D below
                    // turns it clockwise; both only reset the button tints and keep the current
                    // crop mode.
                    cropView.rotateImage(CropImageView.RotateDegrees.ROTATE_M90D);
                    break;
                case R.id.buttonRotateRight:
                    resetCropButtons(CropActivity.this);
                    cropView.rotateImage(CropImageView.RotateDegrees.ROTATE_90D);
                    break;
                // Done checks four static flags set by the calling screens; each true flag is
                // cleared before its crop method runs, so the same route is not taken again on a
                // later tap.
                case R.id.buttonDone:
                    resetCropButtons(CropActivity.this);

                    // If more than one flag is true, every matching route runs in this order and
                    // each starts its own activity.
                    if (Act_Option.cropForBeauty) {
                        Act_Option.cropForBeauty = false;
                        cropForBeautyFromOption();
                    }

                    if (Act_Option.cropForMakeup) {
                        Act_Option.cropForMakeup = false;
                        cropForMakeUp();
                    }

                    // Flag from the camera preview screen; the crop result goes to the beauty
                    // screen.
                    if (Act_Camera_Preview.startCrop) {
                        Act_Camera_Preview.startCrop = false;
                        cropForBeautyFromPreview();
                    }


                    // Flag from picking a gallery image on the camera screen; it also leads to the
                    // beauty screen.
                    if (Act_Camera.pickingFromGallery) {
                        Act_Camera.pickingFromGallery = false;
                        cropForBeautyFromCamera();
                    }

                    // The tints are reset again after the crop routes, so the bar looks the same
                    // when the user returns to this screen.
                    resetCropButtons(CropActivity.this);
                    break;
                case R.id.button3_4:
                    resetCropButtons(CropActivity.this);
                    setTintColor(CropActivity.this, R.color.white, ratio3x4Icon);
                    setTintColor(CropActivity.this, R.color.white, ratio3x4Label);
                    cropView.setCropMode(CropImageView.CropMode.RATIO_3_4);
                    break;
                case R.id.button4_3:
                    resetCropButtons(CropActivity.this);
                    setTintColor(CropActivity.this, R.color.white, ratio4x3Icon);
                    setTintColor(CropActivity.this, R.color.white, ratio4x3Label);
                    cropView.setCropMode(CropImageView.CropMode.RATIO_4_3);
                    break;
                case R.id.button1_1:
                    resetCropButtons(CropActivity.this);
                    setTintColor(CropActivity.this, R.color.white, oneToOneIcon);
                    setTintColor(CropActivity.this, R.color.white, oneToOneLabel);
                    cropView.setCropMode(CropImageView.CropMode.SQUARE);
                    break;
                case R.id.button9_16:
                    resetCropButtons(CropActivity.this);
                    setTintColor(CropActivity.this, R.color.white, ratio9x16Icon);
                    setTintColor(CropActivity.this, R.color.white, ratio9x16Label);
                    cropView.setCropMode(CropImageView.CropMode.RATIO_9_16);
                    break;
                case R.id.button16_9:
                    resetCropButtons(CropActivity.this);
                    setTintColor(CropActivity.this, R.color.white, ratio16x9Icon);
                    setTintColor(CropActivity.this, R.color.white, ratio16x9Label);
                    cropView.setCropMode(CropImageView.CropMode.RATIO_16_9);
                    break;
                case R.id.buttonFree:
                    resetCropButtons(CropActivity.this);
                    setTintColor(CropActivity.this, R.color.white, freeIcon);
                    setTintColor(CropActivity.this, R.color.white, freeLabel);
                    cropView.setCropMode(CropImageView.CropMode.FREE);
                    break;
                case R.id.Iv_back_crop:
                    resetCropButtons(CropActivity.this);
                    // Back closes the screen with no crop, leaving BitmapCache and the four route
                    // flags as they were.
                    finish();

                    break;

                case R.id.buttonCircle:
                    resetCropButtons(CropActivity.this);
                    setTintColor(CropActivity.this, R.color.white, circleIcon);
                    setTintColor(CropActivity.this, R.color.white, circleLabel);
                    cropView.setCropMode(CropImageView.CropMode.CIRCLE);
                    break;
                case R.id.buttonShowCircleButCropAsSquare:
                    resetCropButtons(CropActivity.this);
                    setTintColor(CropActivity.this, R.color.white, circleSquareIcon);
                    setTintColor(CropActivity.this, R.color.white, circleSquareLabel);
                    cropView.setCropMode(CropImageView.CropMode.CIRCLE_SQUARE);
                    break;
                case R.id.buttonCustom:
                    resetCropButtons(CropActivity.this);
                    setTintColor(CropActivity.this, R.color.white, customIcon);
                    setTintColor(CropActivity.this, R.color.white, customLabel);
                    // Custom applies a fixed 7:5 width-to-height ratio through setCustomRatio
                    // instead of a named CropMode.
                    cropView.setCustomRatio(7, 5);
                    break;
                case R.id.buttonFitImage:
                    resetCropButtons(CropActivity.this);
                    setTintColor(CropActivity.this, R.color.white, fitImageIcon);
                    setTintColor(CropActivity.this, R.color.white, fitImageLabel);
                    // FIT_IMAGE sizes the crop frame to the image's own aspect ratio.
                    cropView.setCropMode(CropImageView.CropMode.FIT_IMAGE);

                    break;


            }

        }
    };

    /**
     * Route for the camera preview: crop, shrink to the display, save to storage, then open
     * Act_Beauty.
     */
    public void cropForBeautyFromPreview() {

        // getCroppedBitmap returns the area inside the frame with the current rotation and crop
        // mode applied; it replaces any earlier bitmap in the shared cache.
        BitmapCache.cachedBitmap = cropView.getCroppedBitmap();


        Display display = getWindowManager().getDefaultDisplay();
        int width = display.getWidth();
        int height = display.getHeight();

        // Shrinks the crop so it fits the display and keeps its aspect ratio, checking the longer
        // side first. For a 1500x3000 portrait crop on a 1080x1920 screen, height 3000 > 1920
        // gives width 1500*1920/3000 = 960, so the result is 960x1920; the width check then
        // passes. A 4000x3000 landscape crop becomes 1080 wide and 1080*3000/4000 = 810 high.
        // Integer division rounds down, and a crop already within the screen is left untouched.
        if (BitmapCache.cachedBitmap.getHeight() > BitmapCache.cachedBitmap.getWidth()) {
            if (BitmapCache.cachedBitmap.getHeight() > height) {
                BitmapCache.cachedBitmap = Bitmap.createScaledBitmap(BitmapCache.cachedBitmap, BitmapCache.cachedBitmap.getWidth() * height / BitmapCache.cachedBitmap.getHeight(), height, false);
            }
            if (BitmapCache.cachedBitmap.getWidth() > width) {
                BitmapCache.cachedBitmap = Bitmap.createScaledBitmap(BitmapCache.cachedBitmap, width, width * BitmapCache.cachedBitmap.getHeight() / BitmapCache.cachedBitmap.getWidth(), false);
            }
        } else {
            if (BitmapCache.cachedBitmap.getWidth() > width) {
                BitmapCache.cachedBitmap = Bitmap.createScaledBitmap(BitmapCache.cachedBitmap, width, width * BitmapCache.cachedBitmap.getHeight() / BitmapCache.cachedBitmap.getWidth(), false);
            }
            if (BitmapCache.cachedBitmap.getHeight() > height) {
                BitmapCache.cachedBitmap = Bitmap.createScaledBitmap(BitmapCache.cachedBitmap, BitmapCache.cachedBitmap.getWidth() * height / BitmapCache.cachedBitmap.getHeight(), height, false);
            }
        }


        // The image is saved before the next screen starts, so BitmapCache.cachedPath already
        // holds the new file's path when Act_Beauty opens.
        saveBitmap(BitmapCache.cachedBitmap);
        startActivity(new Intent(CropActivity.this, Act_Beauty.class));

    }

    // method to navigate to act_beautify after crop
    public void cropForBeautyFromCamera() {

        // Same crop, scale and save steps as cropForBeautyFromPreview, run for images picked from
        // the gallery on the camera screen.
        BitmapCache.cachedBitmap = cropView.getCroppedBitmap();

        Display display = getWindowManager().getDefaultDisplay();
        int width = display.getWidth();
        int height = display.getHeight();

        // Same fit-to-display scaling: the longer side is checked against the screen first, and
        // only dimensions larger than the screen are reduced.
        if (BitmapCache.cachedBitmap.getHeight() > BitmapCache.cachedBitmap.getWidth()) {
            if (BitmapCache.cachedBitmap.getHeight() > height) {
                BitmapCache.cachedBitmap = Bitmap.createScaledBitmap(BitmapCache.cachedBitmap, BitmapCache.cachedBitmap.getWidth() * height / BitmapCache.cachedBitmap.getHeight(), height, false);
            }
            if (BitmapCache.cachedBitmap.getWidth() > width) {
                BitmapCache.cachedBitmap = Bitmap.createScaledBitmap(BitmapCache.cachedBitmap, width, width * BitmapCache.cachedBitmap.getHeight() / BitmapCache.cachedBitmap.getWidth(), false);
            }
        } else {
            if (BitmapCache.cachedBitmap.getWidth() > width) {
                BitmapCache.cachedBitmap = Bitmap.createScaledBitmap(BitmapCache.cachedBitmap, width, width * BitmapCache.cachedBitmap.getHeight() / BitmapCache.cachedBitmap.getWidth(), false);
            }
            if (BitmapCache.cachedBitmap.getHeight() > height) {
                BitmapCache.cachedBitmap = Bitmap.createScaledBitmap(BitmapCache.cachedBitmap, BitmapCache.cachedBitmap.getWidth() * height / BitmapCache.cachedBitmap.getHeight(), height, false);
            }
        }


        // Saves before Act_Beauty starts, so the cached path and bitmap refer to this crop.
        saveBitmap(BitmapCache.cachedBitmap);
        startActivity(new Intent(CropActivity.this, Act_Beauty.class));

    }


    // save the bitmap as a JPEG in the app folder on external storage and ask the media scanner to index it
    public final void saveBitmap(Bitmap bitmap) {


        // Log tag and message are fixed strings; they carry no state.
        Log.v("TAG", "saveImageInCache is called");

        File file;
        OutputStream outStream;

        File path = Environment.getExternalStorageDirectory();
        File dir = new File(path.getAbsolutePath() + "/" + "Selfie Beauty Camera1");
        // mkdirs creates the folder and any missing parents, and its result is ignored; if the
        // folder cannot be made, the later FileOutputStream fails and the catch below handles it.
        dir.mkdirs();


        // The name has one-second resolution, so two saves within the same second get the same
        // name and the later one overwrites the earlier file.
        String SavingTime = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());

        String File_Name = SavingTime + ".jpeg";

        file = new File(dir, File_Name);

        File from = file;
        File to = file;

        from.renameTo(to);


        String uri = "file://" + path.getAbsolutePath() + "/" + "Selfie Beauty Camera1/" + File_Name;
        // The path is stored before the write is attempted, so it is set even when the write below
        // fails and no file exists.
        BitmapCache.cachedPath = path.getAbsolutePath() + "/" + "Selfie Beauty Camera1/" + File_Name;

        Log.d("cache uri=", uri);

        // Any failure while opening, compressing or closing is only printed; the caller still goes
        // on to start the next screen.
        try {
            outStream = new FileOutputStream(file);
            // Quality 100 is the highest JPEG setting and gives the largest files; compress writes
            // the whole bitmap to the stream.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outStream);

            outStream.flush();
            outStream.close();
            // The media scan request is sent only after the stream is flushed and closed without
            // error, so a failed write never reaches the scanner.
            this.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    //start option of activity_option beautify
    public void cropForBeautyFromOption() {
        // Route for the beauty option on Act_Option: same crop, scale and save steps as the other
        // beauty routes, then Act_Beauty.
        BitmapCache.cachedBitmap = cropView.getCroppedBitmap();

        Display display = getWindowManager().getDefaultDisplay();
        int width = display.getWidth();
        int height = display.getHeight();

        // Same fit-to-display scaling, e.g. 3000x4000 on a 1080x1920 screen becomes 1440x1920 on
        // the height check, then 1080x1440 on the width check.
        if (BitmapCache.cachedBitmap.getHeight() > BitmapCache.cachedBitmap.getWidth()) {
            if (BitmapCache.cachedBitmap.getHeight() > height) {
                BitmapCache.cachedBitmap = Bitmap.createScaledBitmap(BitmapCache.cachedBitmap, BitmapCache.cachedBitmap.getWidth() * height / BitmapCache.cachedBitmap.getHeight(), height, false);
            }
            if (BitmapCache.cachedBitmap.getWidth() > width) {
                BitmapCache.cachedBitmap = Bitmap.createScaledBitmap(BitmapCache.cachedBitmap, width, width * BitmapCache.cachedBitmap.getHeight() / BitmapCache.cachedBitmap.getWidth(), false);
            }
        } else {
            if (BitmapCache.cachedBitmap.getWidth() > width) {
                BitmapCache.cachedBitmap = Bitmap.createScaledBitmap(BitmapCache.cachedBitmap, width, width * BitmapCache.cachedBitmap.getHeight() / BitmapCache.cachedBitmap.getWidth(), false);
            }
            if (BitmapCache.cachedBitmap.getHeight() > height) {
                BitmapCache.cachedBitmap = Bitmap.createScaledBitmap(BitmapCache.cachedBitmap, BitmapCache.cachedBitmap.getWidth() * height / BitmapCache.cachedBitmap.getHeight(), height, false);
            }
        }


        // Saving first sets BitmapCache.cachedPath before the beauty screen reads it.
        saveBitmap(BitmapCache.cachedBitmap);
        startActivity(new Intent(CropActivity.this, Act_Beauty.class));

    }


    // Cropped bitmap navigaet to act_makeup
    public void cropForMakeUp() {
        // Makeup route: crops and scales like the others but does not call saveBitmap, so only
        // BitmapCache.cachedBitmap carries the result and cachedPath keeps its previous value.
        BitmapCache.cachedBitmap = cropView.getCroppedBitmap();

        Display display = getWindowManager().getDefaultDisplay();
        int width = display.getWidth();
        int height = display.getHeight();

        // Same fit-to-display scaling as the beauty routes, run before the makeup screen starts.
        if (BitmapCache.cachedBitmap.getHeight() > BitmapCache.cachedBitmap.getWidth()) {
            if (BitmapCache.cachedBitmap.getHeight() > height) {
                BitmapCache.cachedBitmap = Bitmap.createScaledBitmap(BitmapCache.cachedBitmap, BitmapCache.cachedBitmap.getWidth() * height / BitmapCache.cachedBitmap.getHeight(), height, false);
            }
            if (BitmapCache.cachedBitmap.getWidth() > width) {
                BitmapCache.cachedBitmap = Bitmap.createScaledBitmap(BitmapCache.cachedBitmap, width, width * BitmapCache.cachedBitmap.getHeight() / BitmapCache.cachedBitmap.getWidth(), false);
            }
        } else {
            if (BitmapCache.cachedBitmap.getWidth() > width) {
                BitmapCache.cachedBitmap = Bitmap.createScaledBitmap(BitmapCache.cachedBitmap, width, width * BitmapCache.cachedBitmap.getHeight() / BitmapCache.cachedBitmap.getWidth(), false);
            }
            if (BitmapCache.cachedBitmap.getHeight() > height) {
                BitmapCache.cachedBitmap = Bitmap.createScaledBitmap(BitmapCache.cachedBitmap, BitmapCache.cachedBitmap.getWidth() * height / BitmapCache.cachedBitmap.getHeight(), height, false);
            }
        }

        // Act_MakeUp is started with no extras; it receives the cropped image only through the
        // shared static cache.
        startActivity(new Intent(CropActivity.this, Act_MakeUp.class));

    }
}
