/*
 * Overlays accessory stickers on a cached photo at positions taken from face landmarks, then saves
 * the flattened image and opens FilterActivity with it. onCreate shows BitmapCache.cachedBitmap in
 * a frame sized to its pixels and starts FaceDetectTask, which copies the raw model file to app
 * storage if needed, runs the detector and splits the points into four region lists plus face
 * bounds. A category tap in onClick picks the drawable list and calls a layout method that turns
 * those regions into a sticker size and position kept in fields. A tap in the bottom strip then
 * builds StickerView children from those fields through MakeupItemListener. captureImage draws the
 * frame into sourceBitmap and drops the sticker views, and saveResult writes that bitmap to a
 * file.
 */
package com.beltavex.name.accessories;

import a1.AppDirectories;
import a1.ColorAdapter;
import a1.ColorPalette;
import a1.ColorTouchHelper;
import a1.EyeContour;
import a1.EyeRegionSet;
import a1.MakeupAdapter;
import a1.StickerView;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.LightingColorFilter;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.beltavex.name.Filter.FilterActivity;
import com.tzutalin.dlib.PeopleDet;

import e6.FaceDetection;
import e6.FacePointsHolder;

import dmax.dialog.SpotsDialog;

import cache.BitmapCache;

import pelrodor.beautycamera.makeupcamera.beautify.camera.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class Act_MakeUp extends Activity implements View.OnClickListener {

    /**
     * Set true once the paired branch of MakeupItemListener has added its first brow sticker;
     * static, so it is shared across instances.
     */
    public static boolean hasPlacedSticker;
    /**
     * Static switch read by MakeupItemListener: when true a tap places two stickers at the brow
     * positions. Only the eyebrow category sets it; the constructor and the other layout
     * categories clear it.
     */
    public static boolean isPairedMode;
    /**
     * Landmarks from detection, each wrapped with its index within its face; static, so onCreate
     * gives it a new empty list before the detection task starts.
     */
    public static List<EyeContour> facePoints;
    public static Toast toast;
    /**
     * Box of the detected face in left, top, right, bottom order; faceRect on the next line holds
     * the same four values as a Rect.
     */
    public static int[] faceBox;
    public static Rect faceRect;
    /**
     * Drawable ids for the strip's current category; onItemClick reads itemResIds[position], so
     * each category case sets it together with the adapter.
     */
    public int[] itemResIds;
    /**
     * In the single-sticker branch of onItemClick, true makes a placed sticker set
     * isMakeupApplied, which the hair-color button requires.
     */
    public Boolean isHairMode;
    /**
     * Pixel size of the next overlay bitmap, written by the layout methods and read when a strip
     * item is tapped.
     */
    public int stickerHeight;
    public int stickerWidth;
    public LinearLayout barCloseButton;
    public LinearLayout barDoneButton;
    public HorizontalScrollView scrollViewHorizontal;
    public FrameLayout framelayoutMainView;
    public ImageView imageviewBackground;
    /**
     * Photo taken from BitmapCache; detection runs on it, so every landmark coordinate is in its
     * pixels.
     */
    public Bitmap originalBitmap;
    public RecyclerView recyclerViewBottom;
    /**
     * True for one second after the Done button opens FilterActivity, so quick repeat taps do not
     * open it again.
     */
    public boolean isProcessing = false;
    public Context context;
    /**
     * Absolute path of the model file in the app's files directory, set by FaceDetectTask before
     * copyModelFile reads it.
     */
    public String modelPath;
    /**
     * Latest flattened image; starts as originalBitmap, is replaced by each captureImage and is
     * what saveResult writes.
     */
    public Bitmap sourceBitmap = null;
    /**
     * Region lists filled from EyeRegionSet after detection. They stay empty if detection throws,
     * so the layout methods' get calls then throw and onClick shows its face message.
     */
    public List<EyeContour> foreheadPoints = new ArrayList<EyeContour>();
    public List<EyeContour> rightTemplePoints = new ArrayList<EyeContour>();
    public List<EyeContour> cheekPoints = new ArrayList<EyeContour>();
    public List<EyeContour> leftTemplePoints = new ArrayList<EyeContour>();
    /**
     * Face bounds from EyeRegionSet; the crown and hairstyle layouts size from it, and it stays
     * null if detection throws.
     */
    public Rect faceBounds;
    /**
     * Top-left of a single sticker in frame pixels, set by layoutBindi, layoutGoggles,
     * layoutNecklace, layoutHairCrown and layoutHairFashion.
     */
    public int overlayX;
    public int overlayY;
    /**
     * Top-left of the two brow stickers, set by layoutEyebrows and used when isPairedMode is true.
     */
    public int leftBrowX;
    public int leftBrowY;
    public int rightBrowX;
    public int rightBrowY;
    /**
     * Top-left of the two earring stickers, set by layoutEaring and used when isEarringMode is
     * true.
     */
    public int earLeftX;
    public int earLeftY;
    public int earRightX;
    public int earRightY;
    /**
     * When true (and isPairedMode false) a tap places two stickers at the ear positions; only the
     * earring category sets it.
     */
    public boolean isEarringMode = false;
    /**
     * True means a strip tap adds a new sticker; false means the strip holds colors and a tap
     * tints currentSticker instead.
     */
    public boolean isFaceReady = true;
    /**
     * Untinted bitmap of the last placed item; the tint branch always starts from it, and the
     * close and done buttons recycle it.
     */
    public Bitmap overlayBitmap = null;
    /**
     * Set by placing a sticker in hair mode; the hair-color button only opens the palette while it
     * is true.
     */
    public Boolean isMakeupApplied = false;
    public MakeupAdapter mAdapter;
    public LinearLayout goggle1;
    public LinearLayout hairstyles;
    public LinearLayout hair1;
    public LinearLayout hairColor;
    public LinearLayout bindi;
    public LinearLayout eyebrow;
    public LinearLayout hair2;
    public LinearLayout crown;
    public LinearLayout necklace;
    public LinearLayout ear;
    public RelativeLayout relbottom;
    public RelativeLayout relbitmap;
    public LinearLayout ring;
    public LinearLayout doneButton;
    public ColorAdapter colorAdapter;
    /**
     * Sticker made by the last single-sticker tap; the color branch retints this one view.
     */
    public StickerView currentSticker;
    /**
     * Passed as the last StickerView argument; the layout methods set it to 120, except the
     * hairstyle layout, which sets 0.
     */
    public int stickerSize;

    public Act_MakeUp() {
        // The paired-sticker flag is shared, so every new screen starts unpaired.
        isPairedMode = false;
    }

    /**
     * Streams the raw model resource to activity.modelPath in 4096-byte chunks; modelPath must
     * already be set, as FaceDetectTask does before calling.
     */
    public static void copyModelFile(Act_MakeUp activity) {
        InputStream is = activity.getResources().openRawResource(R.raw.shape_predictor_68_face_landmarks);

        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(activity.modelPath);

            byte[] buffer = new byte[4096];
            int readBytes = 0;
            // Stops when read returns 0 or -1, so the loop ends at end of stream.
            while ((readBytes = is.read(buffer)) > 0) {
                fos.write(buffer, 0, readBytes);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Removing a partial file matters because FaceDetectTask only copies when the file is
            // missing; a truncated file would otherwise be kept on the next run.
            new File(activity.modelPath).delete();
        } finally {
            try {
                if (is != null)
                    is.close();
            } catch (IOException e) {
                e.printStackTrace();
            }

            try {
                if (fos != null)
                    fos.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Places one sticker centered between forehead point 3 and cheek point 0, as wide as the gap
     * between the two temple points at index 1.
     */
    public final void layoutBindi() {
        stickerSize = 120;

        float meanX = (foreheadPoints.get(3).point.x + cheekPoints.get(0).point.x) / 2;
        stickerHeight = (int) (foreheadPoints.get(2).point.y - foreheadPoints.get(1).point.y);
        stickerWidth = (int) (rightTemplePoints.get(1).point.x - leftTemplePoints.get(1).point.x);
        // The height used is half the width: temples at x 100 and x 300 give a 200×100 sticker.
        stickerHeight = stickerWidth / 2;
        // Centers on meanX: meanX 200 gives overlayX 200 - 100 = 100, and overlayY puts the
        // sticker's middle on forehead point 1's height.
        overlayX = (int) (meanX - stickerWidth / 2);
        overlayY = (int) (foreheadPoints.get(1).point.y - stickerHeight / 2);
    }

    /**
     * Sizes both earrings from the vertical gap between leftTemplePoints 0 and 1, with a width
     * about five-sevenths of the height.
     */
    public final void layoutEaring() {

        stickerSize = 120;

        float rightZ = leftTemplePoints.get(0).point.y;
        float leftZ = leftTemplePoints.get(1).point.y;
        stickerHeight = (int) (leftTemplePoints.get(0).point.y - leftTemplePoints.get(1).point.y);
        // A 140-pixel height gives a width of 140 × 0.71428573 = 100 after truncation.
        stickerWidth = (int) (stickerHeight * 0.71428573f);

        earLeftX = (int) (leftTemplePoints.get(1).point.x - stickerWidth / 2);
        // Each earring is centered on its temple point 1 and raised; with height 140 the left one
        // rises 140 / 3.5 = 40 pixels, while the right line divides as ints, 140 / 3 = 46.
        earLeftY = (int) ((int) leftTemplePoints.get(1).point.y - stickerHeight / 3.5f);
        earRightX = (int) (rightTemplePoints.get(1).point.x - stickerWidth / 2);
        earRightY = (int) rightTemplePoints.get(1).point.y - stickerHeight / 3;

    }

    /**
     * Same size and horizontal center as layoutBindi, but the sticker's vertical middle sits on
     * forehead point 0.
     */
    public final void layoutGoggles() {
        stickerSize = 120;

        float meanX = (foreheadPoints.get(3).point.x + cheekPoints.get(0).point.x) / 2;
        stickerHeight = (int) (foreheadPoints.get(5).point.y - foreheadPoints.get(1).point.y);
        stickerWidth = (int) (rightTemplePoints.get(1).point.x - leftTemplePoints.get(1).point.x);
        stickerHeight = stickerWidth / 2;
        overlayX = (int) (meanX - stickerWidth / 2);
        overlayY = (int) (foreheadPoints.get(0).point.y - stickerHeight / 2);
    }

    /**
     * Computes two brow positions that share one size, half the temple gap tall; the width is the
     * same both times, so the final stickerWidth and stickerHeight fit both brows.
     */
    public final void layoutEyebrows() {
        stickerSize = 120;

        // The left brow is centered between forehead points 3 and 0.
        float leftMeanX = (foreheadPoints.get(3).point.x + foreheadPoints.get(0).point.x) / 2;
        stickerHeight = (int) (foreheadPoints.get(2).point.y - foreheadPoints.get(1).point.y);
        stickerWidth = (int) (rightTemplePoints.get(1).point.x - leftTemplePoints.get(1).point.x);
        stickerHeight = stickerWidth / 2;
        leftBrowX = (int) (leftMeanX - stickerWidth / 2);
        leftBrowY = (int) (foreheadPoints.get(2).point.y - stickerHeight / 2);

        // The right brow is centered between cheek points 3 and 0.
        float rightMeanX = (cheekPoints.get(3).point.x + cheekPoints.get(0).point.x) / 2;
        stickerHeight = (int) (cheekPoints.get(2).point.y - cheekPoints.get(1).point.y);
        stickerWidth = (int) (rightTemplePoints.get(1).point.x - leftTemplePoints.get(1).point.x);
        stickerHeight = stickerWidth / 2;
        rightBrowX = (int) (rightMeanX - stickerWidth / 2);
        // Both brows take their vertical middle from forehead point 2, so the pair is always
        // level.
        rightBrowY = (int) (foreheadPoints.get(2).point.y - stickerHeight / 2);
    }

    /**
     * Sizes a sticker as wide as the temple gap and 7/5 as tall, with its left edge at the left
     * temple point 1.
     */
    public final void layoutNecklace() {
        stickerSize = 120;

        stickerWidth = (int) (rightTemplePoints.get(1).point.x - leftTemplePoints.get(1).point.x);
        // Integer math: a 200-pixel width gives 200 × 7 / 5 = 280.
        stickerHeight = stickerWidth * 7 / 5;

        overlayX = (int) leftTemplePoints.get(1).point.x;
        // The top is pushed below the temple point by height / 2.5, which is 112 for a 280-pixel
        // height.
        overlayY = (int) ((int) leftTemplePoints.get(1).point.y + stickerHeight / 2.5f);
    }

    /**
     * Puts a wide, flat sticker just above the face bounds; the ring category reuses this layout.
     */
    public final void layoutHairCrown() {
        stickerSize = 120;

        stickerWidth = (int) (faceBounds.width() * 1.2f);
        // Face width 200 gives width 240 and height 240 × 17 / 40 = 102.
        stickerHeight = stickerWidth * 17 / 40;

        // Shifts left by an eighth of the width (30 for 240), and the top at faceBounds.top - 102
        // leaves the bottom edge on the face's top.
        overlayX = (int) (faceBounds.left - stickerWidth / 8f);
        overlayY = faceBounds.top - stickerHeight;
    }

    /**
     * Makes a square sticker twice the face width, centered on the face and raised by two-thirds
     * of the face height.
     */
    public final void layoutHairFashion() {
        stickerSize = 0;

        stickerWidth = (int) (faceBounds.width() * 2f);
        stickerHeight = stickerWidth;

        // Face at left 100, top 150, 200×240 gives width 400, overlayX 100 + 100 - 200 = 0 and
        // overlayY 150 - 160 = -10; values can go negative near the image edge.
        overlayX = faceBounds.left + faceBounds.width() / 2 - stickerWidth / 2;
        overlayY = (int) (faceBounds.top - faceBounds.height() / 1.5f);
    }

    /**
     * Routes every button on this screen; category cases set up the strip and sticker geometry,
     * while the done and close cases flatten or discard the stickers.
     */
    @Override
    public void onClick(View view) {
        try {
            switch (view.getId()) {


                // A tap on the photo frame only resets the stickers on it.
                case R.id.frameMakeUpBitmap:
                    resetStickers();
                    break;


                // Opens the hairstyle sub-panel and sets the large centered hairstyle geometry.
                case R.id.linMakeUpHairFashion: {
                    this.isHairMode = true;
                    this.hairstyles.setVisibility(View.VISIBLE);

                    this.isFaceReady = true;

                    this.itemResIds = AppDirectories.hairIds;


                    mAdapter = new MakeupAdapter(AppDirectories.hairThumbs, true);
                    this.recyclerViewBottom.setAdapter(mAdapter);


                    this.layoutHairFashion();
                    isPairedMode = false;
                    isEarringMode = false;


                    relbottom.setVisibility(View.VISIBLE);
                    scrollViewHorizontal.setVisibility(View.INVISIBLE);
                    break;

                }


                // Changes the strip to hair items without calling a layout method, so the geometry
                // from the last layout call stays in force.
                case R.id.linMakeUpHair1: {
                    this.isHairMode = true;


                    this.isFaceReady = true;

                    this.itemResIds = AppDirectories.hairIds;


                    mAdapter = new MakeupAdapter(AppDirectories.hairThumbs, true);
                    this.recyclerViewBottom.setAdapter(mAdapter);
                    break;

                }

                // Flattens the stickers, saves the result and opens FilterActivity with the file
                // path under the extra key imagePath.
                case R.id.linMakeUpDone:
                    this.isMakeupApplied = false;
                    this.isHairMode = false;
                    captureImage();
                    // The save happens before the isProcessing check, so a tap within the
                    // one-second window still writes a file but opens no second screen.
                    String s = this.saveResult();
                    if (!this.isProcessing) {
                        this.isProcessing = true;
                        // ResetProcessingRunnable clears the flag one second later on the UI
                        // thread.
                        view.postDelayed(new ResetProcessingRunnable(), 1000);
                        File res = new File(s);
                        // saveResult returns a path even when writing failed, so the file's
                        // existence is what tells success here.
                        if (res.exists()) {

                            Intent in = new Intent(Act_MakeUp.this, FilterActivity.class);
                            in.putExtra("imagePath", s);
                            startActivity(in);

                        } else {
                            showToast("Please try again.");
                        }
                        if (null != overlayBitmap) {
                            overlayBitmap.recycle();
                            overlayBitmap = null;
                        }
                    }
                    break;

                // Each category case below follows one pattern: choose the drawable ids and
                // thumbnail adapter, compute the geometry, set the mode flags, then swap the
                // category bar for the item panel.
                case R.id.linMakeUpBindi:
                    this.isHairMode = false;
                    this.hairstyles.setVisibility(View.GONE);

                    this.isFaceReady = true;

                    this.itemResIds = AppDirectories.bindiIds;


                    mAdapter = new MakeupAdapter(AppDirectories.bindiThumbs, true);
                    this.recyclerViewBottom.setAdapter(mAdapter);


                    this.layoutBindi();
                    isPairedMode = false;
                    isEarringMode = false;


                    relbottom.setVisibility(View.VISIBLE);
                    scrollViewHorizontal.setVisibility(View.INVISIBLE);
                    break;

                case R.id.linMakeUpGoggles:
                    this.isHairMode = false;
                    this.hairstyles.setVisibility(View.GONE);

                    this.isFaceReady = true;

                    this.itemResIds = AppDirectories.gogglesIds;


                    mAdapter = new MakeupAdapter(AppDirectories.gogglesThumbs, true);
                    this.recyclerViewBottom.setAdapter(mAdapter);


                    this.layoutGoggles();
                    isPairedMode = false;
                    isEarringMode = false;


                    relbottom.setVisibility(View.VISIBLE);
                    scrollViewHorizontal.setVisibility(View.INVISIBLE);
                    break;

                case R.id.linMakeUpEyeBrow:
                    this.isHairMode = false;
                    this.hairstyles.setVisibility(View.GONE);

                    this.isFaceReady = true;

                    this.itemResIds = AppDirectories.eyebrowIds;


                    mAdapter = new MakeupAdapter(AppDirectories.eyebrowThumbs, true);
                    this.recyclerViewBottom.setAdapter(mAdapter);

                    this.layoutEyebrows();
                    // Only category with paired placement: a tap then adds a left and a right brow
                    // sticker.
                    isPairedMode = true;
                    isEarringMode = false;


                    relbottom.setVisibility(View.VISIBLE);
                    scrollViewHorizontal.setVisibility(View.INVISIBLE);
                    break;

                case R.id.linMakeUpEaring:
                    this.isHairMode = false;
                    this.hairstyles.setVisibility(View.GONE);

                    this.isFaceReady = true;

                    this.itemResIds = AppDirectories.earringIds;


                    mAdapter = new MakeupAdapter(AppDirectories.earringThumbs, true);
                    this.recyclerViewBottom.setAdapter(mAdapter);

                    isPairedMode = false;
                    // Only category that sets isEarringMode; layoutEaring does not read the flags,
                    // so calling it after them is equally valid.
                    isEarringMode = true;
                    this.layoutEaring();


                    relbottom.setVisibility(View.VISIBLE);
                    scrollViewHorizontal.setVisibility(View.INVISIBLE);

                    break;


                case R.id.linMakeUpHairCrown:
                    this.isHairMode = false;
                    this.hairstyles.setVisibility(View.GONE);

                    this.isFaceReady = true;

                    this.itemResIds = AppDirectories.crownIds;


                    mAdapter = new MakeupAdapter(AppDirectories.crownThumbs, true);
                    this.recyclerViewBottom.setAdapter(mAdapter);


                    this.layoutHairCrown();
                    isPairedMode = false;
                    isEarringMode = false;


                    relbottom.setVisibility(View.VISIBLE);
                    scrollViewHorizontal.setVisibility(View.INVISIBLE);
                    break;

                case R.id.linMakeupHairRing:
                    this.isHairMode = false;
                    this.hairstyles.setVisibility(View.GONE);

                    this.isFaceReady = true;

                    this.itemResIds = AppDirectories.ringIds;


                    mAdapter = new MakeupAdapter(AppDirectories.ringThumbs, true);
                    this.recyclerViewBottom.setAdapter(mAdapter);


                    // Rings use the crown geometry, so they sit just above the face bounds too.
                    this.layoutHairCrown();
                    isPairedMode = false;
                    isEarringMode = false;


                    relbottom.setVisibility(View.VISIBLE);
                    scrollViewHorizontal.setVisibility(View.INVISIBLE);
                    break;

                case R.id.linMakeUpNecklace:
                    this.isHairMode = false;
                    this.hairstyles.setVisibility(View.GONE);

                    this.isFaceReady = true;

                    this.itemResIds = AppDirectories.necklaceIds;


                    mAdapter = new MakeupAdapter(AppDirectories.necklaceThumbs, true);
                    this.recyclerViewBottom.setAdapter(mAdapter);


                    this.layoutNecklace();
                    isPairedMode = false;
                    isEarringMode = false;


                    relbottom.setVisibility(View.VISIBLE);
                    scrollViewHorizontal.setVisibility(View.INVISIBLE);
                    break;

                // The palette only opens after a hair sticker was placed; isFaceReady false turns
                // later strip taps into tints of currentSticker, with positions indexing
                // ColorPalette.colors.
                case R.id.linMakeUpHairColor:
                    if (this.isMakeupApplied) {
                        this.isFaceReady = false;

                        colorAdapter = new ColorAdapter(ColorPalette.colors, false);
                        this.recyclerViewBottom.setAdapter(this.colorAdapter);
                    } else {
                        this.showToast("select hair pattern first");
                    }
                    break;

                // Hides the item panel and shows the category bar again without touching the
                // stickers.
                case R.id.relMakeUpCloseDone:
                    isHairMode = false;
                    relbottom.setVisibility(View.GONE);
                    scrollViewHorizontal.setVisibility(View.VISIBLE);
                    break;

                // Flattens the stickers into the background and returns to the category bar
                // without saving a file.
                case R.id.linMakeUpDone1:
                    this.isHairMode = false;

                    this.isMakeupApplied = false;
                    captureImage();

                    relbottom.setVisibility(View.GONE);
                    scrollViewHorizontal.setVisibility(View.VISIBLE);


                    if (overlayBitmap != null) {
                        overlayBitmap.recycle();
                        overlayBitmap = null;
                    }
                    break;

                // Returns to the category bar and drops the overlay bitmap; the sticker views stay
                // on the frame.
                case R.id.linMakeUpClose:
                    isHairMode = false;
                    this.isMakeupApplied = false;
                    this.hideStickerControls();
                    this.hideStickerControls();
                    relbottom.setVisibility(View.GONE);
                    scrollViewHorizontal.setVisibility(View.VISIBLE);
                    if (overlayBitmap != null) {
                        overlayBitmap.recycle();
                        overlayBitmap = null;
                    }
                    break;
            }
        } catch (Exception e) {
            showToast("Could not find face...");
            showToast("Could not find face...");
        }
    }

    /**
     * Sets up views from the cached photo, then starts detection last so the views exist when its
     * dialog shows.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {

        // A window feature must be requested before setContentView, which is why this runs first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        context = this;


        WindowManager wm = getWindowManager();
        Display disp = wm.getDefaultDisplay();
        DisplayMetrics metrics = new DisplayMetrics();
        disp.getMetrics(metrics);


        // BitmapCache.cachedBitmap must be set before this screen starts, because
        // originalBitmap.getWidth() below needs it.
        originalBitmap = BitmapCache.cachedBitmap;
        // sourceBitmap starts as the photo so a save with no captureImage still has an image.
        this.sourceBitmap = this.originalBitmap;

        setContentView(R.layout.makeup_activity);
        // Full screen hides the status bar.
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        framelayoutMainView = (FrameLayout) findViewById(R.id.frameMakeUpBitmap);

        // The frame and relbitmap both reset stickers on tap, through onClick and
        // StickerClickListener.
        this.framelayoutMainView.setOnClickListener(this);
        this.imageviewBackground = (ImageView) findViewById(R.id.imgMakeUpBitmap);
        imageviewBackground.setImageBitmap(originalBitmap);
        // Sizing the frame to the bitmap's pixel size lets landmark coordinates, which are found
        // on originalBitmap, serve directly as sticker positions in the frame.
        ViewGroup.LayoutParams param = framelayoutMainView.getLayoutParams();
        param.width = originalBitmap.getWidth();
        param.height = originalBitmap.getHeight();

        framelayoutMainView.setLayoutParams(param);

        this.hairColor = (LinearLayout) findViewById(R.id.linMakeUpHairColor);
        this.hair1 = (LinearLayout) findViewById(R.id.linMakeUpHair1);
        this.hairstyles = (LinearLayout) findViewById(R.id.linearMakeUpHairStyle);
        this.goggle1 = (LinearLayout) findViewById(R.id.linMakeUpGoggles);
        this.bindi = (LinearLayout) findViewById(R.id.linMakeUpBindi);
        this.eyebrow = (LinearLayout) findViewById(R.id.linMakeUpEyeBrow);
        this.hair2 = (LinearLayout) findViewById(R.id.linMakeUpHairFashion);
        this.crown = (LinearLayout) findViewById(R.id.linMakeUpHairCrown);
        this.necklace = (LinearLayout) findViewById(R.id.linMakeUpNecklace);
        this.ring = (LinearLayout) findViewById(R.id.linMakeupHairRing);
        this.doneButton = (LinearLayout) findViewById(R.id.linMakeUpDone);
        this.ear = (LinearLayout) findViewById(R.id.linMakeUpEaring);
        this.goggle1.setOnClickListener(this);
        this.bindi.setOnClickListener(this);
        this.eyebrow.setOnClickListener(this);
        this.hair2.setOnClickListener(this);
        this.crown.setOnClickListener(this);
        this.necklace.setOnClickListener(this);
        this.ring.setOnClickListener(this);
        this.doneButton.setOnClickListener(this);
        this.ear.setOnClickListener(this);
        this.hairColor.setOnClickListener(this);
        this.hair1.setOnClickListener(this);
        ImageView imgMakeupSunGlass = (ImageView) findViewById(R.id.imgMakeupSunglasses);
        ImageView imgMakeUpEye = (ImageView) findViewById(R.id.imgMakeUpEyebrow);
        ImageView imgMakeupHair = (ImageView) findViewById(R.id.imgMakeupHair);
        ImageView imgMakeupBand = (ImageView) findViewById(R.id.imgMakeupHairBand);
        ImageView imgMakeupCrown = (ImageView) findViewById(R.id.imgMakeupCrown);
        ImageView imgMakeupNecklace = (ImageView) findViewById(R.id.imgMakeupNecklace);
        ImageView imgMakeupBindi = (ImageView) findViewById(R.id.imgMakeUpBindi);
        ImageView imgMakeupEaring = (ImageView) findViewById(R.id.imgMakeupEaring);
        TextView txtMakeupSunGlass = (TextView) findViewById(R.id.txtMakeupSunglasses);
        TextView txtMakeUpEye = (TextView) findViewById(R.id.txtMakeUpEyebrow);
        TextView txtMakeupHair = (TextView) findViewById(R.id.txtMakeupHair);
        TextView txtMakeupBand = (TextView) findViewById(R.id.txtMakeupHairBand);
        TextView txtMakeupCrown = (TextView) findViewById(R.id.txtMakeupCrown);
        TextView txtMakeupNecklace = (TextView) findViewById(R.id.txtMakeupNecklace);
        TextView txtMakeupBindi = (TextView) findViewById(R.id.txtMakeUpBindi);
        TextView textviewMakeUpHeader = (TextView) findViewById(R.id.textviewMakeUpHeader);
        TextView txtMakeupEaring = (TextView) findViewById(R.id.txtMakeupEaring);
        TextView txtMakeupHairColr = (TextView) findViewById(R.id.txtMakeUpHairColor);
        TextView txtMakeupHair1 = (TextView) findViewById(R.id.txtMakeUpHair1);


        LinearLayoutManager horizontalLayoutManagaer
                = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);

        recyclerViewBottom = (RecyclerView) findViewById(R.id.recycleMakeUpBottom);
        recyclerViewBottom.setLayoutManager(horizontalLayoutManagaer);
        // The strip opens on the goggles list, but no layout method runs until a category is
        // tapped.
        this.itemResIds = AppDirectories.gogglesIds;
        mAdapter = new MakeupAdapter(this.itemResIds, true);
        this.recyclerViewBottom.setAdapter(mAdapter);

        // Strip taps reach MakeupItemListener through ColorTouchHelper with the adapter position.
        recyclerViewBottom.addOnItemTouchListener(new ColorTouchHelper(context, new MakeupItemListener()));

        barCloseButton = (LinearLayout) findViewById(R.id.linMakeUpClose);

        barCloseButton.setOnClickListener(this);
        barDoneButton = (LinearLayout) findViewById(R.id.linMakeUpDone1);
        barDoneButton.setOnClickListener(this);

        relbottom = (RelativeLayout) findViewById(R.id.relMakeUpBottom);
        relbitmap = (RelativeLayout) findViewById(R.id.relMakeUpBitmap);
        relbitmap.setOnClickListener(new StickerClickListener());
        scrollViewHorizontal = (HorizontalScrollView) findViewById(R.id.hscMakeUpBottom);
        // The static landmark holders are reset here so a new screen never reuses points from an
        // earlier one.
        facePoints = new ArrayList<EyeContour>();
        faceBox = new int[4];
        faceRect = new Rect();

        new FaceDetectTask().execute();
    }

    /**
     * Static entry point used by ShowFaceErrorRunnable to call showToast on this activity.
     */
    public static void showToastOnUi(Act_MakeUp activity, String msg) {
        activity.showToast(msg);
    }

    /**
     * Draws d scaled into a new w×h ARGB bitmap; w and h must be positive or Bitmap.createBitmap
     * throws IllegalArgumentException.
     */
    public Bitmap createOverlayBitmap(Drawable d, int w, int h) {
        Bitmap image = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(image);
        d.setBounds(0, 0, w, h);
        d.draw(c);
        return image;
    }


    /**
     * Cancels the previous toast first so a new message replaces the old one instead of queueing
     * behind it; toast is static and shared.
     */
    public final void showToast(String message) {
        if (toast != null) {
            toast.cancel();
        }

        toast = Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG);
        toast.show();
    }

    /**
     * Calls reset on each StickerView child of the frame; other children are skipped.
     */
    public void resetStickers() {
        for (int i = 0; i < framelayoutMainView.getChildCount(); i++) {
            if (framelayoutMainView.getChildAt(i) instanceof StickerView) {
                ((StickerView) framelayoutMainView.getChildAt(i)).reset();
            }
        }
    }

    /**
     * super finishes this screen, then Act_Option is started as the next screen.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        Intent gotoI = new Intent(this, Act_Option.class);
        startActivity(gotoI);

    }

    /**
     * Only forwards to the superclass; all set-up is in the one-argument onCreate.
     */
    @SuppressLint("NewApi")
    @Override
    public void onCreate(Bundle savedInstanceState,
                         PersistableBundle persistentState) {
        super.onCreate(savedInstanceState, persistentState);
    }


    /**
     * Calls hideControls on each StickerView child of the frame.
     */
    public void hideStickerControls() {
        for (int i = 0; i < framelayoutMainView.getChildCount(); i++) {
            if (framelayoutMainView.getChildAt(i) instanceof StickerView) {
                ((StickerView) framelayoutMainView.getChildAt(i)).hideControls();
            }
        }
    }


    /**
     * Writes sourceBitmap to a file named from the output directory and the current time in
     * milliseconds, and returns that path.
     */
    public final String saveResult() {
        String filePath = AppDirectories.outputDirectory + System.currentTimeMillis() + ".jpg";

        File outFile = new File(filePath);
        File parentFile = outFile.getParentFile();
        // Creates the output directory if needed; mkdirs does nothing when it already exists.
        parentFile.mkdirs();

        try {
            FileOutputStream fos = new FileOutputStream(filePath);
            // PNG is lossless, so the quality value 100 has no effect on the output.
            this.sourceBitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
            fos.flush();
            fos.close();
        } catch (Exception e) {
            e.printStackTrace();
            // A failed write deletes any partial file; the caller detects this through
            // File.exists.
            outFile.delete();
        }

        return filePath;
    }

    /**
     * Draws the frame, photo plus stickers, into a new sourceBitmap, shows it as the background
     * and removes the sticker views.
     */
    public final void captureImage() {
        // Stickers are reset before the snapshot so the flattened image is taken from their reset
        // state.
        this.resetStickers();

        framelayoutMainView.refreshDrawableState();
        framelayoutMainView.setDrawingCacheEnabled(true);

        // The drawing cache is copied because it is destroyed right after; the copy keeps the
        // pixels.
        this.sourceBitmap = Bitmap.createBitmap(framelayoutMainView.getDrawingCache());
        this.imageviewBackground.setImageBitmap(this.sourceBitmap);

        framelayoutMainView.destroyDrawingCache();
        // The stickers now stand in the background, so their views leave the frame.
        for (int i = framelayoutMainView.getChildCount() - 1; i >= 0; i--) {
            // Removing from the last child back keeps the indices of the children not yet visited
            // valid.
            if (framelayoutMainView.getChildAt(i) instanceof StickerView) {
                framelayoutMainView.removeViewAt(i);
            }
        }

        this.hideStickerControls();
        this.hideStickerControls();
    }

    @SuppressLint("NewApi")
    public class FaceDetectTask extends AsyncTask<Void, Void, Void> {

        public AlertDialog progressDialog;

        /**
         * Built in onCreate on the UI thread, so the dialog uses the activity as its context.
         */
        public FaceDetectTask() {
            progressDialog = new SpotsDialog(context, "Detecting Face...", R.style.SpotsDialogDefault);
            progressDialog.setCancelable(false);
        }

        @Override
        public Void doInBackground(Void... params) {
            try {
                // The model path is fixed in the app's files directory, so after the first
                // successful copy later runs skip copyModelFile.
                modelPath = getFilesDir().getAbsolutePath();
                modelPath = new File(modelPath + "/shape_detector.dat").toString();

                if (!new File(modelPath).exists())
                    copyModelFile(Act_MakeUp.this);

                PeopleDet peopleDet = new PeopleDet();
                // Receives a list of FaceDetection results for originalBitmap and the model file.
                List<FaceDetection> faces = peopleDet.a(originalBitmap, modelPath);

                // Each detection writes faceBox and faceRect, so after the loop they hold the last
                // detection's box.
                for (FaceDetection face : faces) {

                    faceBox[0] = face.getLeft();  // left
                    faceBox[1] = face.getTop();  // top
                    faceBox[2] = face.getRight(); // right
                    faceBox[3] = face.getBottom();  // bottom
                    faceRect.left = faceBox[0];               // left
                    faceRect.top = faceBox[1];             // top
                    faceRect.right = faceBox[2];            // right
                    faceRect.bottom = faceBox[3];           // bottom
                    // The shared holder is cleared and then pointed at this detection's own point
                    // list.
                    FacePointsHolder.points.clear();
                    FacePointsHolder.points = face.points;
                    for (int ii = 0; ii != face.points.size(); ++ii) {
                        PointF tmp = new PointF();
                        tmp.set(FacePointsHolder.points.get(ii).x,
                                FacePointsHolder.points.get(ii).y);
                        // Each point is wrapped with its index ii, counting from 0 within its
                        // face.
                        facePoints.add(new EyeContour(tmp, ii));
                    }
                }
                // EyeRegionSet turns the points and box into the region lists and bounds; if no
                // face came back it gets an empty list.
                EyeRegionSet faceParts = new EyeRegionSet(facePoints, faceBox);
                foreheadPoints = faceParts.getForeheadPoints();
                cheekPoints = faceParts.getCheekPoints();
                leftTemplePoints = faceParts.getLeftTemplePoints();
                rightTemplePoints = faceParts.getRightTemplePoints();

                faceBounds = faceParts.bounds;
            } catch (Exception e) {
                e.printStackTrace();
                // The toast and dismiss must run on the UI thread, so they are posted there from
                // this background thread.
                runOnUiThread(new ShowFaceErrorRunnable());
            }
            return null;
        }


        /**
         * Runs on the UI thread before doInBackground, showing the dialog for the whole detection.
         */
        @Override
        public void onPreExecute() {
            super.onPreExecute();
            progressDialog.show();
        }


        /**
         * Dismisses the dialog after success or failure, as doInBackground always returns
         * normally.
         */
        @Override
        public void onPostExecute(Void result) {
            super.onPostExecute(result);
            progressDialog.dismiss();
        }


        /**
         * Shows the face-not-found message and closes the dialog after detection threw.
         */
        public class ShowFaceErrorRunnable implements Runnable {

            @Override
            public void run() {
                Act_MakeUp.showToastOnUi(Act_MakeUp.this, "Could not find face...");
                progressDialog.dismiss();
            }

        }
    }

    /**
     * Handles strip taps: places stickers from the geometry fields, or tints currentSticker while
     * isFaceReady is false.
     */
    public class MakeupItemListener implements ColorTouchHelper.ColorSelectCallback {


        @Override
        public void onItemClick(View view, int position) {

            // Paired mode adds two stickers at the brow positions, both showing the same
            // overlayBitmap.
            if (isPairedMode) {
                isMakeupApplied = false;
                hideStickerControls();
                hideStickerControls();

                Drawable d = getResources().getDrawable(itemResIds[position]);
                // Uses the size from the last layout call; for the brow pair that is
                // layoutEyebrows' shared size.
                overlayBitmap = createOverlayBitmap(d, stickerWidth, stickerHeight);
                StickerView leftBrowSticker = new StickerView(context, leftBrowX, leftBrowY, overlayBitmap, stickerSize);
                framelayoutMainView.addView(leftBrowSticker);
                leftBrowSticker.setImageBitmap(overlayBitmap);

                hasPlacedSticker = true;

                StickerView rightBrowSticker = new StickerView(context, rightBrowX, rightBrowY, overlayBitmap, stickerSize);
                rightBrowSticker.setImageBitmap(overlayBitmap);
                framelayoutMainView.addView(rightBrowSticker);

            } else if (isEarringMode) {
                isMakeupApplied = false;
                hideStickerControls();
                hideStickerControls();

                Drawable d = getResources().getDrawable(itemResIds[position]);
                overlayBitmap = createOverlayBitmap(d, stickerWidth, stickerHeight);

                StickerView leftEarRing = new StickerView(context, earLeftX, earLeftY, overlayBitmap, stickerSize);
                StickerView mCurrentEarRing = new StickerView(context, earRightX, earRightY, overlayBitmap, stickerSize);
                leftEarRing.setImageBitmap(overlayBitmap);
                mCurrentEarRing.setImageBitmap(overlayBitmap);

                framelayoutMainView.addView(leftEarRing);
                framelayoutMainView.addView(mCurrentEarRing);


            } else {
                // A new single sticker replaces currentSticker at overlayX and overlayY; in hair
                // mode it also enables the hair-color button.
                if (isFaceReady) {
                    if (isHairMode) {
                        isMakeupApplied = true;
                    } else {
                        isMakeupApplied = false;
                    }

                    Drawable d = getResources().getDrawable(itemResIds[position]);
                    overlayBitmap = createOverlayBitmap(d, stickerWidth, stickerHeight);

                    currentSticker = new StickerView(context, overlayX, overlayY, overlayBitmap, stickerSize);
                    currentSticker.setImageBitmap(overlayBitmap);

                    // Existing stickers are reset before the new one is added to the frame.
                    resetStickers();
                } else {
                    // The tint always starts from the untinted overlayBitmap, not from the
                    // sticker's current image, so picking colors one after another replaces the
                    // tint instead of stacking it. The copy is one pixel smaller each way: a
                    // 200×100 overlay gives a 199×99 copy, made mutable so it can be drawn on.
                    Bitmap copy = Bitmap.createBitmap(overlayBitmap, 0, 0, currentSticker.getImageBitmap().getWidth() - 1, currentSticker.getImageBitmap().getHeight() - 1).copy(Bitmap.Config.ARGB_8888, true);


                    Paint p = new Paint();

                    // LightingColorFilter multiplies each RGB channel by the chosen palette
                    // color's channel over 255, so white parts take the palette color.
                    LightingColorFilter color = new LightingColorFilter(ColorPalette.colors[position], 1);
                    p.setColorFilter(color);

                    Canvas c = new Canvas(copy);
                    c.drawBitmap(copy, 0, 0, p);
                    currentSticker.setImageBitmap(copy);
                    // The tinted sticker is on the frame already; it is added again below.
                    framelayoutMainView.removeView(currentSticker);
                }

                // Both branches join here: controls on current stickers are hidden, then
                // currentSticker is added to the frame.
                hideStickerControls();
                framelayoutMainView.addView(currentSticker);

            }

        }


        @Override
        public Object clone() throws CloneNotSupportedException {
            return super.clone();
        }

    }

    /**
     * Posted from the Done case; clears isProcessing so Done can open FilterActivity again.
     */
    public class ResetProcessingRunnable implements Runnable {


        @Override
        public void run() {
            isProcessing = false;
        }

    }

    /**
     * Attached to relbitmap; a tap there resets every sticker on the frame.
     */
    public class StickerClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            resetStickers();
        }
    }
}
