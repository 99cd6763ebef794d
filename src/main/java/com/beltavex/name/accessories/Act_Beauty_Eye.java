/*
 * Lets the user edit the eyes in a photo passed by file path: it decodes the image to screen
 * width, hosts it in an EyeEditView, and starts a background task that builds the eye regions from
 * face boxes and landmarks held in static fields of Act_Beauty. Four tool buttons choose a mode (1
 * iris color, 2 enlarge, 3 brighten, 4 dark circles). Each mode's AsyncTask redraws the view's
 * baseBitmap onto its editCanvas, applies one effect at the seek bar strength, then refreshes the
 * view on the UI thread. Releasing the seek bar or tapping a color reruns the current mode's task.
 * The tool bar's done button saves and reloads the edit as the new baseBitmap, close restores
 * baseBitmap, and the final done button returns the saved file's URI to the caller.
 */
package com.beltavex.name.accessories;

import a1.BitmapDecoder;
import a1.ColorAdapter;
import a1.ColorPalette;
import a1.ColorTouchHelper;
import a1.EyeContour;
import beauty.EyeEditView;
import a1.EyeRegionSet;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import pelrodor.beautycamera.makeupcamera.beautify.camera.R;

/**
 * Suppresses the lint warning for touch listeners that handle touches without calling
 * performClick, as onTouch does for the compare button.
 */
@SuppressLint("ClickableViewAccessibility")

public class Act_Beauty_Eye extends Activity implements View.OnClickListener, View.OnTouchListener {
    public Context context;
    /**
     * Shared by every render task; they read its bitmaps, canvases, eye points and rects, and some
     * write its strength.
     */
    public EyeEditView eyeView;
    /**
     * Index into ColorPalette.eyeColors read by the color task; set to 5 when the color tool opens
     * and to the tapped position afterwards.
     */
    public int colorIndex = 0;
    /**
     * Left, top, right and bottom of the largest face box, clamped to the bitmap; filled by
     * EyeDetectTask.
     */
    public int[] eyeBounds;
    public List<EyeContour> eyeContours = new ArrayList<>();
    public Context activityContext = this;
    /**
     * The decoded image before any edit; the compare button shows it while the main bar is
     * visible.
     */
    public Bitmap originalBitmap;

    public ImageView compareImage;
    public LinearLayout linEyeColor;
    public LinearLayout linEyeLarge;
    public LinearLayout linEyeBright;
    public LinearLayout linEyeDarkCircle;

    public Animation rightSlideAnim, upperAnim;

    public LinearLayout linIbDone, linEyeDone, bottomLayout, linIbClose;

    public LinearLayout bottomMainLayout;

    public RecyclerView recyclerView;
    public ColorAdapter colorAdapter;

    /**
     * Current tool: 1 color, 2 enlarge, 3 bright, 4 dark circle; it stays 0 until a tool is
     * chosen, and in that state releasing the seek bar renders nothing.
     */
    public int mode = 0;
    public boolean detecting;
    public boolean applying;

    public LinearLayout bitmapContainer;

    /**
     * Strength read by the render tasks, kept equal to the seek bar's progress by SeekBarListener,
     * including on programmatic setProgress calls.
     */
    public int seekProgress = 23;
    public int brightMode = 3;
    public int darkCircleMode = 4;
    public SeekBar seekBar;
    /**
     * Upper bound of the seek bar, so strengths run from 0 to 35.
     */
    public int seekMax = 35;
    /**
     * Used both to halve the iris size when centering the iris and to double the brightening
     * strength.
     */
    public int halfDivisor = 2;
    /**
     * Passed to setResult together with the saved image's URI.
     */
    public int resultCode = 100;
    /**
     * Multiplies the strength into a paint alpha for the iris color; at the top strength of 35
     * this gives 175 of 255.
     */
    public int alphaScale = 5;
    public String resultPath;
    /**
     * Static, so a message still showing from any instance is canceled before the next one
     * appears.
     */
    public static Toast lastToast;

    /**
     * Sets up the full-screen layout, decodes the image, wires the tool buttons, color list and
     * seek bar, and starts EyeDetectTask.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before setContentView, or the platform throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.makeup_activity_eye_new);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindowManager();

        context = this;
        String str_imgPath = getIntent().getStringExtra("imagePath");
        bitmapContainer = (LinearLayout) findViewById(R.id.linEyeBitmap);
        linEyeColor = (LinearLayout) findViewById(R.id.linEyeColor);
        linEyeColor.setOnClickListener(this);
        linEyeLarge = (LinearLayout) findViewById(R.id.linEyeLarge);
        linEyeLarge.setOnClickListener(this);
        linEyeBright = (LinearLayout) findViewById(R.id.linEyeBright);
        linEyeBright.setOnClickListener(this);
        linEyeDarkCircle = (LinearLayout) findViewById(R.id.linEyeDarkCircle);
        linEyeDarkCircle.setOnClickListener(this);
        compareImage = (ImageView) findViewById(R.id.imgEyeCompare);
        compareImage.setOnTouchListener(this);

        linIbDone = (LinearLayout) findViewById(R.id.linIbDone);
        linEyeDone = (LinearLayout) findViewById(R.id.linEyeDone);
        linIbClose = (LinearLayout) findViewById(R.id.linIbClose);
        linIbDone.setOnClickListener(this);
        linIbClose.setOnClickListener(this);
        linEyeDone.setOnClickListener(this);
        ImageView ivEyeColor = (ImageView) findViewById(R.id.imgEyeColor);
        ImageView ivEyeLarge = (ImageView) findViewById(R.id.imgEyeLarge);
        ImageView ivEyeBright = (ImageView) findViewById(R.id.imgEyeBright);
        ImageView ivEyeDarkCircle = (ImageView) findViewById(R.id.imgEyeDarkCircle);

        TextView txtEyeColor = (TextView) findViewById(R.id.txtEyeColor);
        TextView txtEyeLarge = (TextView) findViewById(R.id.txtEyeLarge);
        TextView txtEyeBright = (TextView) findViewById(R.id.txtEyeBright);

        TextView txtEyeHeader = (TextView) findViewById(R.id.txtEyeHeader);
        TextView txtEyeDarkCircle = (TextView) findViewById(R.id.txtEyeDarkCircle);

        Animation slideUp = AnimationUtils.loadAnimation(getApplicationContext(),
                R.anim.dialog_slide_downs);
        upperAnim = AnimationUtils.loadAnimation(getApplicationContext(),
                R.anim.image_upper_anim);
        rightSlideAnim = AnimationUtils.loadAnimation(getApplicationContext(),
                R.anim.act_from_right);
        DisplayMetrics newDisplayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(newDisplayMetrics);
        // Decodes the file named by the imagePath extra, passing the screen width as the target
        // size; the container below is laid out from this bitmap's dimensions.
        originalBitmap = new BitmapDecoder().decode( getIntent().getStringExtra("imagePath"), newDisplayMetrics.widthPixels);
        // The container gets the decoded bitmap's exact width and height and is centered in its
        // parent.
        RelativeLayout.LayoutParams bitmapContainerParams = new RelativeLayout.LayoutParams(originalBitmap.getWidth(),
                originalBitmap.getHeight());
        bitmapContainerParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        bitmapContainer.setLayoutParams(bitmapContainerParams);

        recyclerView = (RecyclerView) findViewById(R.id.eyeRecycleView);
        recyclerView.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(layoutManager);
        colorAdapter = new ColorAdapter(ColorPalette.eyeColors,false);
        recyclerView.setAdapter(colorAdapter);

        // Taps on the color list go to ColorSelectListener, which stores the position and
        // rerenders only in color mode.
        recyclerView.addOnItemTouchListener(new ColorTouchHelper(activityContext, new ColorSelectListener()));

        eyeView = new EyeEditView(this, originalBitmap);
        bitmapContainer.addView(eyeView);

        // Detection runs in the background while the rest of the setup continues; it fills
        // eyeView's eye data and then prepares each effect in onPostExecute.
        new EyeDetectTask(eyeView).execute();
        seekBar = (SeekBar) findViewById(R.id.eyeSeekBar);
        LinearLayout linEyeSeekbar = (LinearLayout)findViewById(R.id.linEyeSeekbar);
        LinearLayout linEyeRecycleView = (LinearLayout)findViewById(R.id.linEyeRecycleView);

        bottomLayout = (LinearLayout) findViewById(R.id.linEyeBottom);
        bottomMainLayout = (LinearLayout) findViewById(R.id.linEyeBottomMain);
        // Max and progress are set before the listener is attached, so this first progress change
        // does not pass through onProgressChanged; seekProgress already holds the same 23.
        seekBar.setMax(seekMax);
        seekBar.setProgress(seekProgress);
        seekBar.setOnSeekBarChangeListener( new SeekBarListener());
    }
    /**
     * Static entry point that lets the not-found runnable show a message through a given activity.
     */
    public static void showToastFrom(Act_Beauty_Eye activity, String message) {
        activity.showToast(message);
    }
    /**
     * Cancels the previous message first, so repeated calls replace it rather than queue behind
     * it.
     */
    public final void showToast(String stringToast) {
        if (lastToast != null) {
            lastToast.cancel();
        }
        lastToast = Toast.makeText(getApplicationContext(), stringToast, Toast.LENGTH_SHORT);
        lastToast.show();
    }
    /**
     * Every click first slides in the compare button if it is still hidden. Each tool button sets
     * the seek bar to 15, swaps the main bar for the tool bar, sets mode and starts that mode's
     * render task.
     */
    @Override
    public void onClick(View v) {
        if (compareImage.getVisibility() == View.INVISIBLE) {
            compareImage.setVisibility(View.VISIBLE);
            compareImage.startAnimation(rightSlideAnim);
        }
        switch (v.getId()) {
            case R.id.linEyeColor:
                // setProgress triggers onProgressChanged, so seekProgress becomes 15 before the
                // render task started below reads it.
                seekBar.setProgress(15);
                if (recyclerView.getVisibility() == View.GONE || recyclerView.getVisibility() == View.INVISIBLE) {
                    recyclerView.setVisibility(View.VISIBLE);
                }
                colorAdapter = new ColorAdapter(ColorPalette.eyeColors, false);
                recyclerView.setAdapter(colorAdapter);
                bottomMainLayout.setVisibility(View.INVISIBLE);
                bottomLayout.setVisibility(View.VISIBLE);
                if (seekBar.getVisibility() == View.INVISIBLE) {
                    seekBar.setVisibility(View.VISIBLE);
                }
                bottomLayout.startAnimation(upperAnim);

                EyeEditView.EditMode itemMode = EyeEditView.EditMode.APPLY;

                this.mode = 1;
                // Opening the color tool always starts from palette entry 5, whatever color was
                // tapped before.
                colorIndex = 5;
                // Render tasks run on the serial executor, after the detection task and one at a
                // time, as they all draw into the same canvas.
                new Act_Beauty_Eye.RenderEyeColorTask(eyeView).execute();

                return;
            case R.id.linEyeLarge:
                seekBar.setProgress(15);
                if (recyclerView.getVisibility() == View.VISIBLE) {
                    recyclerView.setVisibility(View.GONE);
                }
                bottomLayout.setVisibility(View.VISIBLE);
                if (seekBar.getVisibility() == View.INVISIBLE) {
                    seekBar.setVisibility(View.VISIBLE);
                }
                bottomMainLayout.setVisibility(View.INVISIBLE);
                bottomLayout.startAnimation(upperAnim);

                this.mode = 2;
                new Act_Beauty_Eye.RenderEyeLargeTask(eyeView).execute();
                return;
            case R.id.linEyeDarkCircle:
                seekBar.setProgress(15);
                this.mode = 4;
                if (recyclerView.getVisibility() == View.VISIBLE) {
                    recyclerView.setVisibility(View.GONE);
                }
                bottomLayout.setVisibility(View.VISIBLE);
                if (seekBar.getVisibility() == View.INVISIBLE) {
                    seekBar.setVisibility(View.VISIBLE);
                }
                bottomMainLayout.setVisibility(View.INVISIBLE);
                bottomLayout.startAnimation(upperAnim);

                new RenderEyeDarkCircleTask(eyeView).execute();
                return;

            // Saves the current edit, returns the saved file as a file URI with resultCode 100,
            // and closes the screen.
            case R.id.linEyeDone:
                seekBar.setMax(seekMax);
                // The string returned by saveImage is used as a file path.
                resultPath = eyeView.saveImage();
                Intent intent = new Intent();
                intent.setData(Uri.fromFile(new File(resultPath)));
                setResult(resultCode, intent);
                finish();
                return;

            case R.id.linEyeBright:
                seekBar.setProgress(15);
                if (recyclerView.getVisibility() == View.VISIBLE) {
                    recyclerView.setVisibility(View.GONE);
                }
                if (seekBar.getVisibility() == View.INVISIBLE) {
                    seekBar.setVisibility(View.VISIBLE);
                }
                bottomLayout.setVisibility(View.VISIBLE);
                bottomMainLayout.setVisibility(View.INVISIBLE);
                bottomLayout.startAnimation(upperAnim);
                this.mode = brightMode;
                new RenderEyeBrightTask(eyeView).execute();
                return;

            // With no tool open, close leaves the screen; inside a tool it drops the unsaved edit
            // by drawing baseBitmap back onto the display canvas and returns to the main bar.
            case R.id.linIbClose:
                seekBar.setMax(seekMax);
                if (bottomMainLayout.getVisibility() == View.VISIBLE) {
                	finish();
                	return;
                }
				eyeView.displayCanvas.drawBitmap(eyeView.baseBitmap, 0.0F, 0.0F, null);
				eyeView.invalidate();
				bottomLayout.setVisibility(View.INVISIBLE);
				bottomMainLayout.setVisibility(View.VISIBLE);
				bottomMainLayout.startAnimation(upperAnim);
				return;

            // Commits the tool's edit: the image is saved and decoded back as the new baseBitmap,
            // so later tools and later close actions start from the committed result.
            case R.id.linIbDone:
                eyeView.baseBitmap = BitmapFactory.decodeFile(eyeView.saveImage());
                bottomLayout.setVisibility(View.INVISIBLE);
                bottomMainLayout.setVisibility(View.VISIBLE);
                bottomMainLayout.startAnimation(upperAnim);
                seekBar.setMax(seekMax);
                return;

            default:
                return;
        }
    }
    /**
     * Hold-to-compare: pressing shows the earlier image and releasing restores the current one.
     * With the main bar visible those are originalBitmap and baseBitmap; inside a tool they are
     * baseBitmap and editedBitmap.
     */
    public boolean onTouch(View view, MotionEvent motionEvent) {
        switch (motionEvent.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (bottomMainLayout.getVisibility() == View.VISIBLE) {
                    eyeView.displayCanvas.drawBitmap(originalBitmap, 0.0F, 0.0F, null);
                } else {
                    eyeView.displayCanvas.drawBitmap(eyeView.baseBitmap, 0.0F, 0.0F, null);
                }
                this.eyeView.invalidate();
                // Returning true on ACTION_DOWN is what keeps the ACTION_UP of the same gesture
                // coming to this listener.
                return true;
            case MotionEvent.ACTION_UP:
                if (bottomMainLayout.getVisibility() == View.VISIBLE) {
                    eyeView.displayCanvas.drawBitmap(eyeView.baseBitmap, 0.0F, 0.0F, null);
                } else {
                    eyeView.displayCanvas.drawBitmap(eyeView.editedBitmap, 0.0F, 0.0F, null);
                }
                this.eyeView.invalidate();
                return true;

            default:
                return true;
        }
    }

    /**
     * Receives color list taps from ColorTouchHelper.
     */
    public class ColorSelectListener implements ColorTouchHelper.ColorSelectCallback {
        public ColorSelectListener() {
        }

        @Override
        public void onItemClick(View view, int position) {
            // The index is stored even outside color mode, but opening the color tool overwrites
            // it with 5.
            colorIndex = position;
            if (mode != 1) {
                return;
            }
            new RenderEyeColorTask(eyeView).execute();
        }
    }
    /**
     * Tracks progress on every change but renders only when the finger lifts, so a drag starts one
     * task rather than one per step.
     */
    public class SeekBarListener implements SeekBar.OnSeekBarChangeListener {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            seekProgress = progress;
        }
        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            // Reruns the current mode's task with the new seekProgress; mode 0 matches no case and
            // does nothing.
            switch (mode) {
                case 1:
                    new RenderEyeColorTask(eyeView).execute();
                    return;
                case 2:
                    new RenderEyeLargeTask(eyeView).execute();
                    return;
                case 3:
                    new RenderEyeBrightTask(eyeView).execute();
                    return;
                case 4:
                    new RenderEyeDarkCircleTask(eyeView).execute();
                    return;
                default:
                    return;
            }
        }
    }

    /**
     * Builds the eye regions in the background from the landmark list and face boxes in
     * Act_Beauty's static fields, then prepares the view's four effects on the UI thread.
     */
    public class EyeDetectTask extends AsyncTask<Void, Void, Boolean> {
    	  public EyeEditView contextRef;
    	  
    	  public EyeDetectTask(EyeEditView contextRef)
    	  {
    	    this.contextRef = contextRef;
    	  }
    	  
    	  public Boolean doInBackground(Void... params)
    	  {
    	    try
    	    {
    	      eyeContours = Act_Beauty.landmarkList;
    	      // If faceBounds is null, reading its length throws and the catch posts the not-found
    	      // message.
    	      int[] faceBounds = Act_Beauty.faceBounds;
    	      eyeBounds = new int[4];
    	      int maxArea = 0;
    	      // keep the face box with the largest area
    	      for (int i = 0; i < faceBounds.length / 4; i++)
    	      {
    	        // Each face takes four ints, left, top, right, bottom, and its area is width times
    	        // height. Only a strictly larger area replaces the pick, so among equal areas the
    	        // first box wins, and if no area is above zero eyeBounds stays all zeros.
    	        int area = (faceBounds[(i * 4 + 2)] - faceBounds[(i * 4 + 0)]) * (faceBounds[(i * 4 + 3)] - faceBounds[(i * 4 + 1)]);
    	        if (area > maxArea)
    	        {
    	          // Left and top are clamped at 0, right and bottom at the bitmap's width and
    	          // height.
    	          eyeBounds[0] = Math.max(0, faceBounds[(i * 4 + 0)]);
    	          eyeBounds[1] = Math.max(0, faceBounds[(i * 4 + 1)]);
    	          eyeBounds[2] = Math.min(faceBounds[(i * 4 + 2)], originalBitmap.getWidth());
    	          eyeBounds[3] = Math.min(faceBounds[(i * 4 + 3)], originalBitmap.getHeight());
    	          maxArea = area;
    	        }
    	      }
    	      contextRef.eyeRegions = new EyeRegionSet(eyeContours, eyeBounds);
    	      // The eye points are appended to the view's lists rather than replacing them.
    	      contextRef.leftEyePoints.addAll(contextRef.eyeRegions.getLeftEyePoints());
    	      contextRef.rightEyePoints.addAll(contextRef.eyeRegions.getRightEyePoints());
    	      // eyeArea becomes the same object as eyeRegions.bounds, so the padding below changes
    	      // both.
    	      contextRef.eyeArea = contextRef.eyeRegions.bounds;
    	      // Padding is uneven: an eighth of the width on each side, half the height above, an
    	      // eighth below, each using the size after earlier sides moved. For left 100, top 50,
    	      // right 180, bottom 90: left becomes 90, top 30, right 180 + 90/8 = 191, bottom 90 +
    	      // 60/8 = 97, then clamped to the bitmap.
    	      contextRef.eyeArea.left = Math.max(0, contextRef.eyeArea.left - contextRef.eyeArea.width() / 8);
    	      contextRef.eyeArea.top = Math.max(0, contextRef.eyeArea.top - contextRef.eyeArea.height() / halfDivisor);
    	      contextRef.eyeArea.right = Math.max(0, Math.min(originalBitmap.getWidth(), contextRef.eyeArea.right + contextRef.eyeArea.width() / 8));
    	      contextRef.eyeArea.bottom = Math.max(0, Math.min(originalBitmap.getHeight(), contextRef.eyeArea.bottom + contextRef.eyeArea.height() / 8));
    	    }
    	    catch (Exception e)
    	    {
    	      // Any exception above posts the not-found message and finish to the UI thread, since
    	      // the toast has to be shown from there.
    	      runOnUiThread(new EyesNotFoundRunnable());
    	    }
    	    // The result is true on both paths, so onPostExecute's prepare calls run even after
    	    // the not-found runnable was posted.
    	    return true;
    	  }

        public class EyesNotFoundRunnable implements Runnable
    	  {
    	    @Override
    	    public void run()
    	    {
    	      showToastFrom(Act_Beauty_Eye.this, "Could not find eyes...");
    	      finish();
    	    }
    	  }
    	  
    	  /**
    	   * Runs on the UI thread once detection ends; detecting and applying both end false, and
    	   * each prepare step is skipped when its ready flag is already set.
    	   */
    	  public void onPostExecute(Boolean success)
    	  {
    	    if (success)
    	    {
    	      applying = true;
    	      detecting = false;
    	      applying = false;
    	      if (!eyeView.darkCircleReady)
    	      {
    	        eyeView.prepareDarkCircle();
    	      }
    	      if (!eyeView.brightReady)
    	      {
    	        eyeView.prepareBright();
    	      }
    	      if (!eyeView.irisReady)
    	      {
    	        eyeView.prepareIris();
    	      }
    	      if (!eyeView.enlargeReady)
    	      {
    	        eyeView.prepareEnlarge();
    	      }
    	    }
    	  }
    	  
    	  /**
    	   * Marks detection as in progress before the background work starts.
    	   */
    	  public void onPreExecute()
    	  {
    	    detecting = true;
    	  }
    	}
    /**
     * Dark-circle tool: resets editCanvas to baseBitmap, then draws an overlay for the area under
     * each eye at the top-left of that eye's rect, using seekProgress as strength.
     */
    public class RenderEyeDarkCircleTask extends AsyncTask<Void, Void, Void> {
        public EyeEditView eyeView;

        public RenderEyeDarkCircleTask(EyeEditView eyeView) {
            this.eyeView = eyeView;
        }

        public Void doInBackground(Void... voids) {
            eyeView.editCanvas.drawBitmap(eyeView.baseBitmap, 0.0F, 0.0F, null);
            Bitmap leftEyeOverlay = ColorPalette.createDarkCircleOverlay(eyeView.sourceImage,
                    eyeView.leftUnderEyeRegion, eyeView.leftUnderEyeOutline, eyeView.imageWidth, eyeView.imageHeight, seekProgress);
            // The right eye is handled only when the left overlay was produced and is not
            // recycled.
            if (leftEyeOverlay != null && !leftEyeOverlay.isRecycled()) {
                Canvas leftCanvas = eyeView.editCanvas;
                Rect leftRect = eyeView.leftUnderEyeRect;
                leftCanvas.drawBitmap(leftEyeOverlay, (float) leftRect.left, (float) leftRect.top, null);
                Bitmap rightEyeOverlay = ColorPalette.createDarkCircleOverlay(eyeView.sourceImage,
                        eyeView.rightUnderEyeRegion, eyeView.rightUnderEyeOutline, eyeView.imageWidth, eyeView.imageHeight, seekProgress);
                if (rightEyeOverlay != null && !rightEyeOverlay.isRecycled()) {
                    Canvas rightCanvas = eyeView.editCanvas;
                    Rect rightRect = eyeView.rightUnderEyeRect;
                    rightCanvas.drawBitmap(rightEyeOverlay, (float) rightRect.left, (float) rightRect.top, null);
                    rightEyeOverlay.recycle();
                }
            }
            return null;
        }

        /**
         * Runs on the UI thread after the drawing, pushing the edited result to the screen.
         */
        public void onPostExecute(Void result) {
            eyeView.updateDisplay();
            eyeView.invalidate();
        }
    }
    /**
     * Enlarge tool: resets editCanvas to baseBitmap, then enlarges each eye whose enlarge point
     * list is non-empty, passing editCanvas and editedBitmap.
     */
    public class RenderEyeLargeTask extends AsyncTask<Void, Void, Void> {
    	public EyeEditView eyeView;

    	public RenderEyeLargeTask(EyeEditView eyeView) {
    		this.eyeView = eyeView;
    	}

    	public Void doInBackground(Void... voids) {
            // Strength is copied onto the view first because the enlarge calls read it from the
            // view.
            eyeView.strength = seekProgress;
    		eyeView.editCanvas.drawBitmap(eyeView.baseBitmap, 0.0F, 0.0F, null);
    		if (!eyeView.leftEnlargePoints.isEmpty()) {
    			ColorPalette.enlargeEye(eyeView.editCanvas, eyeView.editedBitmap, eyeView.leftEyePoints, eyeView.leftEnlargePoints, eyeView.strength, eyeView.scale);
    		}
    		if (!eyeView.rightEnlargePoints.isEmpty()) {
				ColorPalette.enlargeEye(eyeView.editCanvas, eyeView.editedBitmap, eyeView.rightEyePoints, eyeView.rightEnlargePoints, eyeView.strength, eyeView.scale);
    		}
    		return null;
    	}

    	public void onPostExecute(Void result) {
    		eyeView.updateDisplay();
    		eyeView.invalidate();
    	}
    }
    /**
     * Brighten tool: resets editCanvas to baseBitmap and brightens each eye whose path is set, at
     * twice the seek strength, so 15 gives 30.
     */
    public class RenderEyeBrightTask extends AsyncTask<Void, Void, Void> {
        public EyeEditView eyeView;

        public RenderEyeBrightTask(EyeEditView eyeView) {
            this.eyeView = eyeView;
        }

        public Void doInBackground(Void... voids) {
        	 eyeView.strength = seekProgress;
            eyeView.editCanvas.drawBitmap(eyeView.baseBitmap, 0.0F, 0.0F, null);

            // A null path skips that eye.
            if (eyeView.leftEyePath !=null){
                ColorPalette.brightenEye(eyeView.editCanvas, eyeView.sourceImage,  eyeView.baseBitmap, eyeView.leftEyePath, eyeView.leftBrightMask, eyeView.imageWidth, eyeView.imageHeight,eyeView.scale, eyeView.strength*halfDivisor);
            }
            if (eyeView.rightEyePath !=null){
                ColorPalette.brightenEye(eyeView.editCanvas, eyeView.sourceImage,  eyeView.baseBitmap, eyeView.rightEyePath, eyeView.rightBrightMask, eyeView.imageWidth, eyeView.imageHeight,eyeView.scale, eyeView.strength*halfDivisor);
            }
            return null;
        }

        public void onPostExecute(Void result) {
            eyeView.updateDisplay();
            eyeView.invalidate();
        }
    }

    /**
     * Iris color tool: recolors the iris mask to the chosen palette color, cuts each eye out of
     * baseBitmap, paints the colored iris inside the eye outline, and blends the eye back onto
     * editCanvas with an alpha taken from the seek bar.
     */
    public class RenderEyeColorTask extends AsyncTask<Void, Void, Void> {
        public EyeEditView contextRef;
        public RenderEyeColorTask(EyeEditView eyeView) {
        	contextRef = eyeView;
        }

        public Void doInBackground(Void... voids) {
            contextRef.editCanvas.drawBitmap(contextRef.baseBitmap, 0.0f, 0.0f, null);

            if (contextRef.irisPixels != null) {
                int color = ColorPalette.eyeColors[colorIndex];
                int red = Color.red(color);
                int green = Color.green(color);
                int blue = Color.blue(color);
                // recolor every non-transparent iris pixel, keeping its alpha
                for (int i = 0; i < contextRef.irisPixels.length; i++) {
                    // Pixels that are exactly 0 stay transparent. The array is changed in place,
                    // so the next run recolors already colored pixels; each pass sets all three
                    // channels, so only the latest color remains.
                    if (contextRef.irisPixels[i] != 0) {
                        contextRef.irisPixels[i] = Color.argb(Color.alpha(contextRef.irisPixels[i]), red, green, blue);
                    }
                }
                // Writes the recolored array back into irisBitmap, using its width as the row
                // stride.
                contextRef.irisBitmap.setPixels(contextRef.irisPixels, 0, contextRef.irisBitmap.getWidth(), 0, 0, contextRef.irisBitmap.getWidth(), contextRef.irisBitmap.getHeight());
                if (!(contextRef.irisColorBitmap == null || contextRef.irisColorBitmap.isRecycled())) {
                    contextRef.irisCanvas = new Canvas(contextRef.irisColorBitmap);
                    new Paint().setXfermode(new PorterDuffXfermode(PorterDuff.Mode.OVERLAY));
                    if (!(contextRef.irisBitmap == null || contextRef.irisBitmap.isRecycled())) {
                        // Draws irisBitmap with the default paint onto irisColorBitmap, the iris
                        // image later placed on each eye.
                        contextRef.irisCanvas.drawBitmap(contextRef.irisBitmap, 0.0f, 0.0f, null);
                        if (!(contextRef.leftEyeBitmap == null || contextRef.leftEyeBitmap.isRecycled())) {
                            Canvas canvas = new Canvas(contextRef.leftEyeBitmap);

                            // Copies the leftEyeRect area of baseBitmap to the top-left corner of
                            // leftEyeBitmap.
                            canvas.drawBitmap(contextRef.baseBitmap, contextRef.leftEyeRect, new Rect(0, 0, contextRef.leftEyeRect.width(), contextRef.leftEyeRect.height()), null);
                            if (contextRef.leftEyePoints != null) {
                                if (contextRef.leftEyePoints.size() != 0) {
                                    contextRef.leftEyePath = ColorPalette.buildEyePath(contextRef.leftEyePoints);
                                    // Moves the outline into the crop's coordinates; the inverse
                                    // fill makes the path cover everything outside the outline, so
                                    // the CLEAR paint erases all but the eye.
                                    contextRef.leftEyePath.offset((float) (-contextRef.leftEyeRect.left), (float) (-contextRef.leftEyeRect.top));
                                    contextRef.leftEyePath.setFillType(Path.FillType.INVERSE_EVEN_ODD);
                                    Paint paint = new Paint();
                                    paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
                                    canvas.drawPath(contextRef.leftEyePath, paint);
                                    Paint paint2 = new Paint();
                                    // SRC_IN keeps the iris image only where the crop still has
                                    // pixels, so the color stays inside the eye outline.
                                    paint2.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
                                    if (!(contextRef.irisColorBitmap == null || contextRef.irisColorBitmap.isRecycled())) {
                                        if (contextRef.leftIrisCenter != null) {
                                            // Places the iris image so its center lands on the
                                            // iris center in crop coordinates: center x 240,
                                            // irisSize 40 and rect left 200 give 240 - 20 - 200 =
                                            // 20.
                                            canvas.drawBitmap(contextRef.irisColorBitmap, (float) ((contextRef.leftIrisCenter.x - (eyeView.irisSize / halfDivisor)) - contextRef.leftEyeRect.left), (float) ((contextRef.leftIrisCenter.y - (eyeView.irisSize / halfDivisor)) - contextRef.leftEyeRect.top), paint2);
                                            contextRef.editCanvas.drawBitmap(contextRef.baseBitmap, 0.0f, 0.0f, null);
                                            Paint alphaPaint = new Paint();
                                            contextRef.strength = seekProgress;
                                            // Alpha is strength times alphaScale, so 15 gives 75
                                            // of 255; the 2-pixel blur mask softens the edges of
                                            // the pasted eye.
                                            alphaPaint.setAlpha(contextRef.strength * alphaScale);
                                            alphaPaint.setMaskFilter(new BlurMaskFilter(2.0f, BlurMaskFilter.Blur.NORMAL));
                                            if (!(contextRef.leftEyeBitmap == null || contextRef.leftEyeBitmap.isRecycled())) {
                                                contextRef.editCanvas.drawBitmap(contextRef.leftEyeBitmap, (float) contextRef.leftEyeRect.left, (float) contextRef.leftEyeRect.top, alphaPaint);
                                                if (!(contextRef.rightEyeBitmap == null || contextRef.rightEyeBitmap.isRecycled())) {
                                                    // The right eye repeats the left-eye steps with the
                                                    // same CLEAR and SRC_IN paints and is reached only
                                                    // when every left-eye step ran.
                                                    canvas = new Canvas(contextRef.rightEyeBitmap);
                                                    canvas.drawBitmap(contextRef.baseBitmap, contextRef.rightEyeRect, new Rect(0, 0, contextRef.rightEyeRect.width(), contextRef.rightEyeRect.height()), null);
                                                    if (contextRef.rightEyePoints != null) {

                                                        if (contextRef.rightEyePoints.size() != 0) {
                                                            contextRef.rightEyePath = ColorPalette.buildEyePath(contextRef.rightEyePoints);
                                                            contextRef.rightEyePath.offset((float) (-contextRef.rightEyeRect.left), (float) (-contextRef.rightEyeRect.top));
                                                            contextRef.rightEyePath.setFillType(Path.FillType.INVERSE_EVEN_ODD);
                                                            canvas.drawPath(contextRef.rightEyePath, paint);
                                                            if (!(contextRef.irisColorBitmap == null || contextRef.irisColorBitmap.isRecycled())) {
                                                                if (contextRef.rightIrisCenter != null) {
                                                                    canvas.drawBitmap(contextRef.irisColorBitmap, (float) ((contextRef.rightIrisCenter.x - (eyeView.irisSize / halfDivisor)) - contextRef.rightEyeRect.left), (float) ((contextRef.rightIrisCenter.y - (eyeView.irisSize / halfDivisor)) - contextRef.rightEyeRect.top), paint2);
                                                                    if (!(contextRef.rightEyeBitmap == null || contextRef.rightEyeBitmap.isRecycled())) {
                                                                        contextRef.editCanvas.drawBitmap(contextRef.rightEyeBitmap, contextRef.rightEyeRect.left, contextRef.rightEyeRect.top, alphaPaint);
                                                                    }
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                        return null;
                    }
                }
            }
            return null;
        }

        public void onPostExecute(Void result) {
        	contextRef.updateDisplay();
            contextRef.invalidate();
        }
    }

}
