/*
 * Lets the user paint a blur onto a photo, or erase it, and returns the edited image. The input
 * path is decoded and a blurred copy is built with the stack blur below. Two image views are
 * stacked: the lower one shows the blurred or original layer, and the upper one shows an opaque
 * mask that starts as the photo. Finger strokes clear the mask's alpha so the lower layer shows
 * through. Switching modes or changing blur strength first bakes what is visible into a fresh
 * mask, so earlier strokes keep their effect. Done, after any edit, flattens the layers, writes
 * temp.png and returns its Uri.
 */
package com.beltavex.name.accessories;

import a1.AppDirectories;
import a1.BitmapDecoder;
import i1.BaseImageView;
import k1.FileNameUtils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.beltavex.name.draw.ImageViewTouchAndDraw;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Array;

import pelrodor.beautycamera.makeupcamera.beautify.camera.R;

/**
 * The activity serves as the touch listener of the mask view and the listener of the seek bar, and
 * it consumes touches itself in onTouch.
 */
@SuppressLint({"ClickableViewAccessibility"})
public class Act_Beauty_Blur extends Activity implements View.OnTouchListener, SeekBar.OnSeekBarChangeListener {

    // Taken from the decoded original; the mask and composite bitmaps are created at this size so
    // they overlay the layers pixel for pixel.
    public int imageHeight = 0;
    public int imageWidth = 0;

    public LinearLayout       blurZoomLayout;
    public LinearLayout       mainBlurLayout;
    public LinearLayout       eraseLayout;
    // Last touch point in view coordinates; the mask canvas matrix maps stroke points to bitmap
    // pixels only when they are drawn.
    public float              lastX;
    public float              lastY;
    public BaseImageView      primaryView;
    public BaseImageView      secondaryView;
    public SeekBar            blurSeekBar;
    // Latest seek bar value, used as the blur radius only when tracking stops.
    public int                seekProgress = 0;
    public Paint              brushPaint;
    // Set by any touch, zoom gestures included, and by the blur and erase buttons; it decides
    // whether Done saves and which result code is returned.
    public Boolean            edited       = false;
    // Holds the input path until a save replaces it with the temp file path; returnResult checks
    // this path.
    public String             savedPath;
    public Path               strokePath;
    // True only between initDrawing and the first applyMode call, which then only assigns bitmaps.
    public boolean            initializing = false;
    // While true, touches pan and zoom both views instead of painting.
    public boolean            zoomMode     = false;
    public Bitmap             blurredBitmap = null;
    // Layer that goes under the mask at start; 1 puts the blurred bitmap there.
    public int                defaultMode   = 1;
    public Bitmap             compositeBitmap = null;
    public LinearLayout       doneLayout;
    // Result code sent with the file Uri when the image was edited.
    public int                resultCode     = 400;
    // Opaque overlay that strokes make transparent; it is replaced on every bake and on Done.
    public Bitmap             maskBitmap     = null;
    public Canvas             compositeCanvas = null;
    public Canvas             maskCanvas;
    public Bitmap             originalBitmap = null;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.beauty_activity_dslr);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // Keeping the input path here means an unedited Done hands the input file back with
        // RESULT_CANCELED.
        savedPath = getIntent().getStringExtra("imagePath");

        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

        // The screen width is passed along with the path; every later bitmap is sized from this
        // result, so it has to be decoded first.
        originalBitmap  = new BitmapDecoder().decode(getIntent().getStringExtra("imagePath"), displayMetrics.widthPixels);

        imageWidth  = originalBitmap.getWidth();
        imageHeight = originalBitmap.getHeight();

        blurZoomLayout    = (LinearLayout)          findViewById(R.id.linBlurZoom);
        mainBlurLayout    = (LinearLayout)          findViewById(R.id.linMainBlur);
        eraseLayout       = (LinearLayout)          findViewById(R.id.linEraseBlur);
        primaryView       = (ImageViewTouchAndDraw) findViewById(R.id.blurView1);
        secondaryView     = (ImageViewTouchAndDraw) findViewById(R.id.blurView2);
        doneLayout        = (LinearLayout)          findViewById(R.id.linearDone);


        secondaryView.setOnTouchListener(this);
        this.blurSeekBar  = (SeekBar) findViewById(R.id.seekbarBlur);
        this.blurSeekBar.setOnSeekBarChangeListener(this);
        this.blurSeekBar.setProgress(1);
        this.blurSeekBar.setMax(70);
        this.blurSeekBar.setVisibility(View.GONE);
        // The first blurred layer uses radius 70, the seek bar maximum; it must exist before
        // initDrawing, because applyMode puts it under the mask.
        this.blurredBitmap = applyStackBlur(originalBitmap, 70);
        initDrawing();


        ImageView imgBlurZoom  = (ImageView) findViewById(R.id.imgBlurZoom);
        ImageView imgMainBlur  = (ImageView) findViewById(R.id.imgMainBlur);
        ImageView imgEraseBlur = (ImageView) findViewById(R.id.imgEraseBlur);
        TextView txtBlurZoom   = (TextView) findViewById(R.id.txtBlurZoom);
        TextView txtMainBlur   = (TextView) findViewById(R.id.txtMainBlur);
        TextView txtEraseBlur  = (TextView) findViewById(R.id.txtEraseBlur);
        TextView mHeaderTxt    = (TextView) findViewById(R.id.txtHeaderBlur);

        // Blur is the starting mode, so its strength control is shown.
        this.blurSeekBar.setVisibility(View.VISIBLE);
        mainBlurLayout.setOnClickListener(new MainBlurClickListener());
        eraseLayout.setOnClickListener(new EraseClickListener());
        doneLayout.setOnClickListener(new DoneClickListener());
        blurZoomLayout.setOnClickListener(new BlurZoomClickListener());
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        this.edited = true;
        // In zoom mode the event goes to both views, so the mask stays aligned with the layer
        // under it.
        if (this.zoomMode) {
            ImageViewTouchAndDraw imageView = (ImageViewTouchAndDraw) view;
            imageView.setScaleType(ImageView.ScaleType.MATRIX);
            this.primaryView.setScaleType(ImageView.ScaleType.MATRIX);
            // Both views switch to IMAGE draw mode before the event is forwarded; if either throws
            // IllegalArgumentException, the event is reported as unhandled.
            try {
                ((ImageViewTouchAndDraw) this.primaryView).setDrawMode(ImageViewTouchAndDraw.DrawMode.IMAGE);
                ((ImageViewTouchAndDraw) this.secondaryView).setDrawMode(ImageViewTouchAndDraw.DrawMode.IMAGE);
                this.primaryView.onTouchEvent(motionEvent);
                return imageView.onTouchEvent(motionEvent);
            } catch (IllegalArgumentException e) {
                return false;
            }
        }
        ImageViewTouchAndDraw maskView = (ImageViewTouchAndDraw) view;
        // Map view touch coordinates onto the mask bitmap
        Matrix matrix = new Matrix();
        // A copy is inverted, leaving the view's own image matrix unchanged.
        Matrix inverseMatrix = new Matrix(maskView.getImageMatrix());
        matrix.reset();
        float[] imageValues = new float[9];
        inverseMatrix.getValues(imageValues);
        inverseMatrix.invert(inverseMatrix);
        float[] inverseValues = new float[9];
        inverseMatrix.getValues(inverseValues);
        // Only the translation and scale entries are used, so rotation or skew is not carried
        // over. With scale 2 and translation 100, a touch at x 300 maps to (300 - 100) * 0.5 = 100
        // bitmap pixels.
        matrix.postTranslate(-imageValues[2], -imageValues[5]);
        matrix.postScale(inverseValues[0], inverseValues[4]);
        // Set again on every event, because buildComposite replaces maskCanvas with a new canvas
        // that has no matrix.
        this.maskCanvas.setMatrix(matrix);

        switch (motionEvent.getAction()) {
            // Starting a stroke only places the path, so a tap without movement draws nothing.
            case MotionEvent.ACTION_DOWN:
                float x = motionEvent.getX();
                float y = motionEvent.getY();
                this.strokePath.reset();
                this.strokePath.moveTo(x, y);
                this.lastX = x;
                this.lastY = y;
                // The width is in view units and is scaled by the canvas matrix, so at 2x zoom a
                // stroke covers 27.5 bitmap pixels and keeps the same size on screen.
                this.brushPaint.setStrokeWidth(55.0f);
                break;
            case MotionEvent.ACTION_UP:
                // Clearing the path ends the stroke; every segment has already been drawn during
                // the moves.
                this.strokePath.reset();
                break;
            case MotionEvent.ACTION_MOVE:
                float moveX = motionEvent.getX();
                float moveY = motionEvent.getY();
                float dx = Math.abs(moveX - this.lastX);
                float dy = Math.abs(moveY - this.lastY);
                // Moves of less than one pixel on both axes are skipped. Those events, like
                // secondary-pointer actions, leave the path as it was.
                if (dx >= 1.0f || dy >= 1.0f) {
                    // The last point is the control and the midpoint is the end, so the curve runs
                    // through midpoints. From (10,10) to (20,14), the segment ends at (15,12).
                    this.strokePath.quadTo(this.lastX, this.lastY, (this.lastX + moveX) / 2.0f, (this.lastY + moveY) / 2.0f);
                    this.maskCanvas.drawPath(this.strokePath, this.brushPaint);
                    this.strokePath.reset();
                    // Each segment is drawn once, and the next one starts where this one ended.
                    this.strokePath.moveTo((this.lastX + moveX) / 2.0f, (this.lastY + moveY) / 2.0f);
                    this.lastX = moveX;
                    this.lastY = moveY;
                    break;
                }
        }

        // The view is handed the mask again so the new strokes show; returning true keeps the
        // gesture's later events coming here.
        maskView.setImageBitmap(this.maskBitmap);
        return true;
    }

    // Stack blur of the RGB channels; the alpha channel is kept
    public Bitmap applyStackBlur(Bitmap bitmap, int radius) {
        // The copy is made before the check, and a radius below 1 returns null, so callers must
        // pass at least 1.
        Bitmap copy = bitmap.copy(bitmap.getConfig(), true);
        if (radius < 1) {
            return null;
        }
        int width = copy.getWidth();
        int height = copy.getHeight();
        int[] pixels = new int[(width * height)];
        int pixelCount = width * height;
        copy.getPixels(pixels, 0, width, 0, 0, width, height);
        int maxX = width - 1;
        int maxY = height - 1;
        // The window spans radius pixels on each side of the centre; radius 70 gives 141 pixels.
        int kernelSize = (radius * 2) + 1;
        int[] reds = new int[pixelCount];
        int[] greens = new int[pixelCount];
        int[] blues = new int[pixelCount];
        int max = Math.max(width, height);
        int[] edgeIndex = new int[max];
        // divSum is (radius + 1) squared, the total of the triangle weights. For radius 1 the
        // weights are 1, 2, 1, so neighbours 0, 100, 200 give 400 / 4 = 100.
        int half = (kernelSize + 1) >> 1;
        int divSum = half * half;
        // Lookup table turning weighted sums into averages; the largest sum is 255 * divSum, so
        // 256 * divSum entries are enough. Radius 70 needs about 1.29 million ints.
        int[] divTable = new int[(divSum * 256)];
        for (int idx = 0; idx < divSum * 256; idx++) {
            divTable[idx] = idx / divSum;
        }
        // Circular buffer of RGB triples, one for each window position.
        int[][] stack = (int[][]) Array.newInstance(Integer.TYPE, new int[]{kernelSize, 3});
        int radiusPlusOne = radius + 1;
        int index = 0;
        int rowOffset = 0;
        // The horizontal pass writes per-channel averages into reds, greens and blues for the
        // vertical pass.
        for (int y = 0; y < height; y++) {
            int sumR = 0;
            int sumG = 0;
            int sumB = 0;
            int inR = 0;
            int inG = 0;
            int inB = 0;
            int outR = 0;
            int outG = 0;
            int outB = 0;
            // Indexes left of 0 are clamped to the first column. Entries right of centre go into
            // the in sums, and the centre and everything left of it go into the out sums.
            for (int k = -radius; k <= radius; k++) {
                int pixel = pixels[Math.min(maxX, Math.max(k, 0)) + index];
                int[] entry = stack[k + radius];
                entry[0] = (0xff0000 & pixel) >> 16;
                entry[1] = (0xff00 & pixel) >> 8;
                entry[2] = pixel & 0xff;
                int weight = radiusPlusOne - Math.abs(k);
                sumR += entry[0] * weight;
                sumG += entry[1] * weight;
                sumB += entry[2] * weight;
                if (k > 0) {
                    inR += entry[0];
                    inG += entry[1];
                    inB += entry[2];
                } else {
                    outR += entry[0];
                    outG += entry[1];
                    outB += entry[2];
                }
            }
            // The pointer starts at the centre entry of the circular buffer.
            int stackPointer = radius;
            int x = 0;
            while (x < width) {
                reds[index] = divTable[sumR];
                greens[index] = divTable[sumG];
                blues[index] = divTable[sumB];
                // Removing the out sum lowers each weight of the left half by one as the window
                // slides right.
                int nextR = sumR - outR;
                int nextG = sumG - outG;
                int nextB = sumB - outB;
                // The oldest entry leaves through the out sum, and its slot is reused for the
                // pixel entering at x + radius + 1.
                int start = (stackPointer - radius + kernelSize) % kernelSize;
                int[] entry = stack[start];
                int nextOutR = outR - entry[0];
                int nextOutG = outG - entry[1];
                int nextOutB = outB - entry[2];
                if (y == 0) {
                    // Entering column indexes are the same for every row, so they are computed on
                    // the first row and reused.
                    edgeIndex[x] = Math.min(x + radius + 1, maxX);
                }
                int pixel = pixels[edgeIndex[x] + rowOffset];
                entry[0] = (0xff0000 & pixel) >> 16;
                entry[1] = (0xff00 & pixel) >> 8;
                entry[2] = pixel & 0xff;
                int nextInR = inR + entry[0];
                int nextInG = inG + entry[1];
                int nextInB = inB + entry[2];
                sumR = nextR + nextInR;
                sumG = nextG + nextInG;
                sumB = nextB + nextInB;
                // Advancing the pointer moves the new centre entry from the in sum to the out sum.
                stackPointer = (stackPointer + 1) % kernelSize;
                int[] current = stack[stackPointer % kernelSize];
                outR = nextOutR + current[0];
                outG = nextOutG + current[1];
                outB = nextOutB + current[2];
                inR = nextInR - current[0];
                inG = nextInG - current[1];
                inB = nextInB - current[2];
                index++;
                x++;
            }
            // rowOffset equals index at the start of each row.
            rowOffset += width;
        }
        for (int x = 0; x < width; x++) {
            int offset = (-radius) * width;
            int k = -radius;
            int sumR = 0;
            int sumG = 0;
            int sumB = 0;
            int inR = 0;
            int inG = 0;
            int inB = 0;
            int outR = 0;
            int outG = 0;
            int outB = 0;
            while (k <= radius) {
                // Rows above the top are clamped to row 0, the same edge handling the horizontal
                // pass uses.
                int source = Math.max(0, offset) + x;
                int[] entry = stack[k + radius];
                entry[0] = reds[source];
                entry[1] = greens[source];
                entry[2] = blues[source];
                int weight = radiusPlusOne - Math.abs(k);
                sumR += reds[source] * weight;
                sumG += greens[source] * weight;
                sumB += weight * blues[source];
                if (k > 0) {
                    inR += entry[0];
                    inG += entry[1];
                    inB += entry[2];
                } else {
                    outR += entry[0];
                    outG += entry[1];
                    outB += entry[2];
                }
                // Offset stops at the last row, so images with fewer rows than the radius repeat
                // their bottom row.
                if (k < maxY) {
                    offset += width;
                }
                k++;
            }
            int target = x;
            int stackPointer = radius;
            for (int y = 0; y < height; y++) {
                // Results are written straight into pixels, since the horizontal results come from
                // the channel arrays.
                pixels[target] = (pixels[target] & 0xff000000) | (divTable[sumR] << 16) | (divTable[sumG] << 8) | divTable[sumB];
                int nextR = sumR - outR;
                int nextG = sumG - outG;
                int nextB = sumB - outB;
                int start = (stackPointer - radius + kernelSize) % kernelSize;
                int[] entry = stack[start];
                int nextOutR = outR - entry[0];
                int nextOutG = outG - entry[1];
                int nextOutB = outB - entry[2];
                if (x == 0) {
                    // Here edgeIndex holds the row offset of the entering pixel, computed in the
                    // first column and reused.
                    edgeIndex[y] = Math.min(y + radiusPlusOne, maxY) * width;
                }
                int source = edgeIndex[y] + x;
                entry[0] = reds[source];
                entry[1] = greens[source];
                entry[2] = blues[source];
                int nextInR = inR + entry[0];
                int nextInG = inG + entry[1];
                int nextInB = inB + entry[2];
                sumR = nextR + nextInR;
                sumG = nextG + nextInG;
                sumB = nextB + nextInB;
                stackPointer = (stackPointer + 1) % kernelSize;
                int[] current = stack[stackPointer];
                inR = nextInR - current[0];
                inG = nextInG - current[1];
                inB = nextInB - current[2];
                outR = nextOutR + current[0];
                outG = nextOutG + current[1];
                outB = nextOutB + current[2];
                target += width;
            }
        }
        copy.setPixels(pixels, 0, width, 0, 0, width, height);
        return copy;
    }

    // Writes the bitmap as temp.png in the work directory and returns its path.
    public String saveTempBitmap(Bitmap b) {
        String path = AppDirectories.workDir;
        File dir = new File(path);
        dir.mkdirs();
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 5;
        // Also stored in savedPath, which returnResult reads.
        savedPath = FileNameUtils.concat(new StringBuilder(String.valueOf(path)), File.separator, "temp.png");
        File file = new File(savedPath);
        // An older temp file is deleted, so each save replaces it.
        if (file.exists()) {
            file.delete();
        }
        try {
            file.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }
        try {
            OutputStream bos = new BufferedOutputStream(new FileOutputStream(file));
            try {
                // PNG is lossless, so the quality value has no effect; a NullPointerException here
                // is swallowed, and the stream is still closed and the file scanned.
                b.compress(Bitmap.CompressFormat.PNG, 100, bos);
                bos.flush();
            } catch (NullPointerException e) {
            }

            bos.close();
            // Registers the file with the media scanner; the completion listener does nothing.
            MediaScannerConnection.scanFile(this, new String[]{file.toString()}, null, new ScanCompletedListener());
        } catch (Exception e2) {
            e2.printStackTrace();
            // On any other failure the file is removed, so returnResult finds nothing.
            file.delete();
        }
        // The path is returned even if writing failed, when no file is left; returnResult checks
        // whether the file exists.
        return savedPath;
    }

    // layer picks the layer under the mask: 1 is blurred, 2 is original. The first call after
    // initDrawing only sets the bitmaps. Later calls with a nonzero bake first bake the current
    // layer plus mask into a new mask, so earlier strokes keep what they revealed. A bake of 0
    // after initialization does nothing, and other layer values bake without swapping layers.
    public void applyMode(int bake, int layer) {
        if (initializing) {
            initializing = false;
            switch (layer) {
                case 1:
                    primaryView.setImageBitmapReset(blurredBitmap, true);
                    secondaryView.setImageBitmapReset(maskBitmap, true);
                    break;
                case 2:
                    primaryView.setImageBitmapReset(originalBitmap, true);
                    secondaryView.setImageBitmapReset(maskBitmap, true);
                    break;
            }
        } else if (bake != 0) {
            buildComposite(((BitmapDrawable) primaryView.getDrawable()).getBitmap(), ((BitmapDrawable) secondaryView.getDrawable()).getBitmap());
            switch (layer) {
                case 1:
                    primaryView.setImageBitmap(blurredBitmap);
                    secondaryView.setImageBitmap(maskBitmap);
                    secondaryView.setOnTouchListener(this);
                    return;
                case 2:
                    primaryView.setImageBitmap(originalBitmap);
                    secondaryView.setImageBitmap(maskBitmap);
                    secondaryView.setOnTouchListener(this);
                    return;
            }
        }
    }

    // maskLayer is maskBitmap itself, because secondaryView is always given maskBitmap, so it has
    // to be drawn into the composite before maskBitmap is recycled below. The new mask is a copy of the
    // composite and is opaque again, so later strokes reveal whatever layer goes underneath next.
    public void buildComposite(Bitmap layerBitmap, Bitmap maskLayer) {
        if (compositeBitmap != null) {
            compositeBitmap.recycle();
            compositeBitmap = null;
        }
        // The composite is sized to the image, not the view.
        compositeBitmap = Bitmap.createBitmap(imageWidth, imageHeight, Bitmap.Config.ARGB_8888);
        compositeCanvas = new Canvas();
        compositeCanvas.setBitmap(compositeBitmap);
        compositeCanvas.drawBitmap(layerBitmap, 0.0f, 0.0f, null);
        compositeCanvas.drawBitmap(maskLayer, 0.0f, 0.0f, null);
        // A new mask is created only when one already exists; initDrawing creates the first one
        // before any bake can run.
        if (maskBitmap != null) {
            maskBitmap.recycle();
            maskBitmap = null;
            maskBitmap = Bitmap.createBitmap(imageWidth, imageHeight, Bitmap.Config.ARGB_8888);
        }
        // The new canvas has no matrix; onTouch sets one on the next event.
        maskCanvas = new Canvas();
        maskCanvas.setBitmap(maskBitmap);
        maskCanvas.drawBitmap(compositeBitmap, 0.0f, 0.0f, null);
    }

    public class ScanCompletedListener implements MediaScannerConnection.OnScanCompletedListener {
        @Override
        public void onScanCompleted(String path, Uri uri) {
        }
    }

    // Returns the file's Uri to the caller and finishes, but only when the file exists; otherwise
    // nothing happens and the screen stays open.
    public final void returnResult(String filepath) {
        File file = new File(filepath);
        if (file.exists()) {
            Uri fileUri = Uri.fromFile(file);
            Intent intent = new Intent();
            intent.setData(fileUri);
            // Edited images return resultCode and unedited ones return RESULT_CANCELED, both with
            // the Uri attached.
            if (edited) {
                setResult(resultCode, intent);
            } else {
                setResult(RESULT_CANCELED, intent);
            }
            edited = false;
            finish();
        }
    }

    // Sets up the erasing brush and the first mask; blurredBitmap and the image size must already
    // be set.
    public void initDrawing() {
        this.brushPaint = new Paint();
        // With DST_IN the mask keeps its alpha times the paint's alpha, which is 0, so stroked
        // pixels become transparent whatever the paint's colour.
        this.brushPaint.setAlpha(0);
        this.brushPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
        this.brushPaint.setAntiAlias(true);
        this.brushPaint.setStyle(Paint.Style.STROKE);
        this.brushPaint.setStrokeWidth(55.0f);
        this.brushPaint.setStrokeJoin(Paint.Join.ROUND);
        this.brushPaint.setStrokeCap(Paint.Cap.ROUND);
        // The blur softens stroke edges by 15 pixels so that revealed areas fade in.
        this.brushPaint.setMaskFilter(new BlurMaskFilter(15.0f, BlurMaskFilter.Blur.NORMAL));
        this.brushPaint.setFilterBitmap(false);
        this.strokePath   = new Path();
        this.maskBitmap   = Bitmap.createBitmap(this.imageWidth, this.imageHeight, Bitmap.Config.ARGB_8888);
        this.maskCanvas   = new Canvas();
        this.maskCanvas.setBitmap(this.maskBitmap);
        // The mask starts as a copy of the original, so the screen shows the unblurred photo until
        // the first stroke.
        this.maskCanvas.drawBitmap(this.originalBitmap, 0.0f, 0.0f, null);
        this.initializing = true;
        applyMode(0, this.defaultMode);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        Intent intent = new Intent();
        setResult(RESULT_CANCELED, intent);
        finish();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (maskBitmap != null && !maskBitmap.isRecycled()) {
            maskBitmap.recycle();
            maskBitmap = null;
            System.gc();
        }
        if (compositeBitmap != null && !compositeBitmap.isRecycled()) {
            compositeBitmap.recycle();
            compositeBitmap = null;
            System.gc();
        }
        if (blurredBitmap != null && !blurredBitmap.isRecycled()) {
            blurredBitmap.recycle();
            blurredBitmap = null;
            System.gc();
        }
        if (originalBitmap != null && !originalBitmap.isRecycled()) {
            originalBitmap.recycle();
            originalBitmap = null;
            System.gc();
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Only stored, so the full-image blur runs once when the drag ends, not on every step.
        this.seekProgress = progress;
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // A 0 is raised to 1, because applyStackBlur returns null below 1 and the copy call needs
        // a bitmap.
        if (this.seekProgress == 0) {
            this.seekProgress = 1;
        }
        // The new blur is followed by a bake, so areas revealed earlier keep the old strength and
        // new strokes reveal the new one.
        this.blurredBitmap = applyStackBlur(this.originalBitmap, this.seekProgress).copy(Bitmap.Config.ARGB_8888, true);
        applyMode(1, 1);
    }

    // Hides the strength control and switches touches to pan and zoom.
    public class BlurZoomClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            Act_Beauty_Blur.this.blurSeekBar.setVisibility(View.GONE);
            if (!Act_Beauty_Blur.this.zoomMode) {
                Act_Beauty_Blur.this.zoomMode = true;
            }
        }
    }

    // Leaves zoom, bakes, and puts the blurred layer under the mask, so strokes add blur.
    public class MainBlurClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            Act_Beauty_Blur.this.edited = true;
            Act_Beauty_Blur.this.zoomMode = false;
            Act_Beauty_Blur.this.blurSeekBar.setVisibility(View.VISIBLE);
            Act_Beauty_Blur.this.applyMode(1, 1);
        }
    }

    // Leaves zoom, bakes, and puts the original under the mask, so strokes remove blur.
    public class EraseClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            Act_Beauty_Blur.this.zoomMode = false;
            Act_Beauty_Blur.this.edited = true;
            Act_Beauty_Blur.this.applyMode(1, 2);
            Act_Beauty_Blur.this.blurSeekBar.setVisibility(View.GONE);
        }
    }

    // Saves and returns the result; an unedited image returns the input path with RESULT_CANCELED.
    public class DoneClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            Act_Beauty_Blur.this.blurSeekBar.setVisibility(View.GONE);
            if (edited) {
                // Flattens the current layer and the mask into one bitmap at the original's size,
                // matching what is on screen.
                Bitmap temp = Bitmap.createBitmap(originalBitmap.getWidth(), originalBitmap.getHeight(), Bitmap.Config.ARGB_8888);
                Bitmap layerBitmap = ((BitmapDrawable) Act_Beauty_Blur.this.primaryView.getDrawable()).getBitmap();
                Canvas canvas    = new Canvas();
                canvas.setBitmap(temp);
                canvas.drawBitmap(layerBitmap, 0.0f, 0.0f, null);
                canvas.drawBitmap(maskBitmap, 0.0f, 0.0f, null);
                // The flattened bitmap becomes maskBitmap, so onDestroy recycles it.
                maskBitmap       = temp;
                savedPath    = saveTempBitmap(maskBitmap);
            }
            returnResult(savedPath);
        }
    }
}
