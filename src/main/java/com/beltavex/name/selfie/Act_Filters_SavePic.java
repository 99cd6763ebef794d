/*
 * Shows the same filter preview as Act_Filters, but Done removes the source image and saves the
 * filtered result under savedFolder without leaving this screen. onCreate decodes the "imagePath"
 * file, scales it into the GPUImageView and builds the 21-item thumbnail strip with index ids;
 * SavePicFilterItemClickListener maps a tapped index to a FilterTools filter and swaps it in
 * through selectFilter. On Done the source file is deleted and SingleFileScanner reports that path
 * to the media scanner, then saveImage writes the rendered image and onPictureSaved scans the new
 * file. The deletion cannot change the saved picture, because the image was decoded into memory in
 * onCreate.
 */
package com.beltavex.name.selfie;

import a1.AppDirectories;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import jp.co.cyberagent.android.gpuimage.GPUImageFilter;

import filtertools.FilterTools;
import filtertools.FilterTools.FilterType;

import java.io.File;

import jp.co.cyberagent.android.gpuimage.GPUImageView;

import pelrodor.beautycamera.makeupcamera.beautify.camera.R;

/**
 * Acts as its own save listener, so onPictureSaved follows each saveImage call once the library
 * has written the file.
 */
public class Act_Filters_SavePic extends Activity implements GPUImageView.OnPictureSavedListener {

    /**
     * Reassigned for every strip item, so after onCreate it and overlayImage refer only to the
     * last item built.
     */
    public View itemView;
    /**
     * Parallel to filterNames: index i is the thumbnail, the label, the view id and the switch
     * case, so both arrays must keep 21 entries in the same order.
     */
    public Integer[] filterThumbs;
    public String[] filterNames;
    /**
     * Also the file that Done deletes before saving the filtered copy.
     */
    public String imagePath;
    public LinearLayout filterContainer;
    public GPUImageView gpuImageView;
    public ImageView overlayImage;
    public TextView filterLabel;
    /**
     * Null until the first tap, which lets any first filter through selectFilter.
     */
    public GPUImageFilter currentFilter;
    /**
     * Set by saveImage and read by onPictureSaved; a second save before the first callback
     * replaces it.
     */
    public String savedFileName;

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.filter_activity_1);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        this.gpuImageView = (GPUImageView) findViewById(R.id.mainGPUImage);
        this.imagePath = getIntent().getStringExtra("imagePath");
        // A missing or undecodable file makes decodeFile return null, and the size reads below
        // would then throw.
        Bitmap sourceBitmap = BitmapFactory.decodeFile(this.imagePath);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        float targetWidth = displayMetrics.widthPixels;
        float targetHeight = displayMetrics.heightPixels;
        float width = sourceBitmap.getWidth();
        float height = sourceBitmap.getHeight();
        float widthRatio = width / height;
        float heightRatio = height / width;
        // Scale to the screen width, or to the screen height, keeping the aspect ratio
        if (width > targetWidth || !(height > targetHeight) && (widthRatio > 0.75f || !(heightRatio > 1.5f))) {
            // Example on a 1080x1920 screen: a 3000x4000 photo is wider than 1080, so the height
            // becomes 1080 * 4000/3000 = 1440.
            targetHeight = targetWidth * heightRatio;
        } else {
            // Example on the same screen: an 800x2000 photo fits the width but is taller than
            // 1920, so the width becomes 1920 * 800/2000 = 768.
            targetWidth = targetHeight * widthRatio;
        }
        Bitmap scaledBitmap = Bitmap.createScaledBitmap(sourceBitmap, (int) targetWidth, (int) targetHeight, false);
        // The view is sized to the scaled bitmap's pixels before the image is set.
        this.gpuImageView.getLayoutParams().height = scaledBitmap.getHeight();
        this.gpuImageView.getLayoutParams().width = scaledBitmap.getWidth();
        this.gpuImageView.setImage(scaledBitmap);
        this.filterContainer = (LinearLayout) findViewById(R.id.hscLinGPU);
        this.filterNames = new String[]{"NONE", "1977", "AMARO", "BRANNAN", "EARLYBIRD", "HEFE", "HUDSON", "INKWELL", "LOMO", "LORD KELVIN", "NASHVILLE", "RISE", "SIERRA", "SUTRO", "TOASTER", "VALENCIAL", "XPROLL", "MONOCHROME", "VIGNETTE", "GRAYSCALE", "SEPIA"};
        this.filterThumbs = new Integer[]{R.drawable.camera_effects_00001, R.drawable.camera_effects_00002, R.drawable.camera_effects_00003, R.drawable.camera_effects_00004, R.drawable.camera_effects_00005, R.drawable.camera_effects_00006, R.drawable.camera_effects_00007, R.drawable.camera_effects_00008, R.drawable.camera_effects_00009, R.drawable.camera_effects_00010, R.drawable.camera_effects_00011, R.drawable.camera_effects_00012, R.drawable.camera_effects_00013, R.drawable.camera_effects_00014, R.drawable.camera_effects_00015, R.drawable.camera_effects_00016, R.drawable.camera_effects_00017, R.drawable.camera_effects_00018, R.drawable.camera_effects_00019, R.drawable.camera_effects_00020, R.drawable.camera_effects_00021};
        this.filterLabel = (TextView) findViewById(R.id.txtCameraGPU);
        for (int i = 0; i < this.filterThumbs.length; i++) {
            this.itemView = getLayoutInflater().inflate(R.layout.sub_item_filter2, null);
            this.overlayImage = (ImageView) this.itemView.findViewById(R.id.imgOverlay);
            TextView textView = (TextView) this.itemView.findViewById(R.id.txtOverlay);
            textView.setText(this.filterNames[i]);
            textView.setTextSize(8.0f);
            textView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            // This id is how the next loop and the click listener find the thumbnail; ids 0 to 20
            // must stay unused by other views in this layout.
            this.overlayImage.setId(i);
            this.overlayImage.setImageResource(this.filterThumbs[i]);
            this.overlayImage.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            this.overlayImage.setPadding(10, 10, 10, 10);
            this.filterContainer.addView(this.itemView);
        }
        // Must run after the first loop, since findViewById only sees items already added to the
        // strip.
        for (int i = 0; i < this.filterThumbs.length; i++) {
            ImageView imageView = (ImageView) findViewById(i);
            imageView.setOnClickListener(new SavePicFilterItemClickListener(imageView));
        }
        findViewById(R.id.linHeaderGPUDone).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Deleting first is harmless to the result: the preview and the saved output come
                // from the bitmap decoded in onCreate, not from this file.
                if (new File(imagePath).exists()) {
                    new File(imagePath).delete();
                    // Scans the now-deleted path so the media scanner can update its entry for the
                    // removed image.
                    new SingleFileScanner(getApplicationContext(), new File(imagePath));
                }
                saveImage();
            }
        });
    }

    public class SavePicFilterItemClickListener implements View.OnClickListener {
        public final ImageView imageView;
        public int position;

        public SavePicFilterItemClickListener(ImageView imageView) {
            this.imageView = imageView;
            // Equal to the thumbnail's index, since onCreate set each id to its position in the
            // strip.
            position = this.imageView.getId();
        }

        /**
         * Swaps the filter only when none is set or the new non-null filter has a different class;
         * a repeated tap, or an entry whose filter shares the current class, changes nothing.
         */
        public final void selectFilter(GPUImageFilter filter) {
            if (currentFilter == null || (filter != null && !currentFilter.getClass().equals(filter.getClass()))) {
                currentFilter = filter;
                gpuImageView.setFilter(currentFilter);
            }
        }

        @Override
        public void onClick(View view) {
            for (int i = 0; i < filterThumbs.length; i++) {
                ((ImageView) findViewById(i)).setBackgroundColor(i == view.getId() ? getResources().getColor(R.color.top_bar_color) : Color.WHITE);
            }
            // The runnable posted below hides the label 5000 ms later.
            filterLabel.setVisibility(View.VISIBLE);
            filterLabel.setText(filterNames[position]);
            filterLabel.setTextSize(30.0f);
            // Pending runnables from earlier taps are not removed, so two taps 3 s apart hide the
            // label 2 s after the second one.
            filterLabel.postDelayed(new SavePicHideLabelRunnable(), 5000);
            switch (position) {
                case 0:
                    // Index 0, shown as NONE, applies the white-balance filter instead of removing
                    // the filter.
                    applyFilterTo(this, FilterTools.createFilter(Act_Filters_SavePic.this, FilterType.WHITE_BALANCE));
                    gpuImageView.requestRender();
                    return;
                case 1:
                    // Indices 1 to 16 are resolved to I_ filter types in applyFilter.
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
                    // Indices 17 to 20 create their filters here with the activity as context.
                    applyFilterTo(this, FilterTools.createFilter(Act_Filters_SavePic.this, FilterType.MONOCHROME));
                    gpuImageView.requestRender();
                    return;
                case 18:
                    applyFilterTo(this, FilterTools.createFilter(Act_Filters_SavePic.this, FilterType.VIGNETTE));
                    gpuImageView.requestRender();
                    return;
                case 19:
                    applyFilterTo(this, FilterTools.createFilter(Act_Filters_SavePic.this, FilterType.GRAYSCALE));
                    gpuImageView.requestRender();
                    return;
                case 20:
                    applyFilterTo(this, FilterTools.createFilter(Act_Filters_SavePic.this, FilterType.SEPIA));
                    gpuImageView.requestRender();
                    return;
                default:
                    return;
            }
        }

        /**
         * Looks up the FilterType for an index and applies it with the application context; any
         * index outside 0 to 16 returns with no change.
         */
        public void applyFilter(int position) {
            Context applicationContext = getApplicationContext();
            FilterType filterType;
            switch (position) {
                case 0:
                    applyFilterTo(this, FilterTools.createFilter(applicationContext, FilterType.WHITE_BALANCE));
                    gpuImageView.requestRender();
                    // falls through to case 1
                case 1:
                    filterType = FilterType.I_1977;
                    break;
                case 2:
                    filterType = FilterType.I_AMARO;
                    break;
                case 3:
                    filterType = FilterType.I_BRANNAN;
                    break;
                case 4:
                    filterType = FilterType.I_EARLYBIRD;
                    break;
                case 5:
                    filterType = FilterType.I_HEFE;
                    break;
                case 6:
                    filterType = FilterType.I_HUDSON;
                    break;
                case 7:
                    filterType = FilterType.I_INKWELL;
                    break;
                case 8:
                    filterType = FilterType.I_LOMO;
                    break;
                case 9:
                    filterType = FilterType.I_LORDKELVIN;
                    break;
                case 10:
                    filterType = FilterType.I_NASHVILLE;
                    break;
                case 11:
                    filterType = FilterType.I_RISE;
                    break;
                case 12:
                    filterType = FilterType.I_SIERRA;
                    break;
                case 13:
                    filterType = FilterType.I_SUTRO;
                    break;
                case 14:
                    filterType = FilterType.I_TOASTER;
                    break;
                case 15:
                    filterType = FilterType.I_VALENCIA;
                    break;
                case 16:
                    filterType = FilterType.I_XPROII;
                    break;
                default:
                    return;
            }
            applyFilterTo(this, FilterTools.createFilter(applicationContext, filterType));
            gpuImageView.requestRender();
        }

        public class SavePicHideLabelRunnable implements Runnable {
            @Override
            public void run() {
                // INVISIBLE, not GONE, so the layout does not shift when the label hides.
                filterLabel.setVisibility(View.INVISIBLE);
            }
        }

        /**
         * Static forwarder to selectFilter, through which every filter change in this listener
         * passes.
         */
        public static void applyFilterTo(SavePicFilterItemClickListener filterItemClickListener, GPUImageFilter filter) {
            filterItemClickListener.selectFilter(filter);
        }
    }

    public final void saveImage() {
        // The name is the current time in milliseconds plus .jpg; two saves in the same
        // millisecond would share it.
        this.savedFileName = System.currentTimeMillis() + ".jpg";
        // The library writes the rendered image into the public Pictures directory under
        // savedFolder and then calls onPictureSaved.
        this.gpuImageView.saveToPictures(AppDirectories.savedFolder, this.savedFileName, this);
    }

    @Override
    public void onPictureSaved(Uri uri) {
        // Rebuilt from savedFileName rather than taken from the uri, so it must match the
        // Pictures/savedFolder layout used by saveToPictures.
        File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), AppDirectories.savedFolder + "/" + this.savedFileName);
        // Nothing waits for this scan and, unlike Act_Filters, no other screen is opened
        // afterwards.
        MediaScannerConnection.scanFile(this, new String[]{file.toString()}, null, new MediaScannerConnection.OnScanCompletedListener() {
            @Override
            public void onScanCompleted(String path, Uri uri) {
            }
        });
        // Only a hint to the runtime; no state here depends on it.
        System.gc();
    }

    // Scans a single file path with the media scanner, then disconnects
    public final class SingleFileScanner implements MediaScannerConnection.MediaScannerConnectionClient {
        /**
         * Taken once from the file as an absolute path; the file need not exist, as on the Done
         * path.
         */
        public String filePath;
        public MediaScannerConnection scanner;
        /**
         * Never assigned, so it is null when passed to scanFile, and the scanner then infers the
         * type from the file extension.
         */
        public String mimeType;

        public SingleFileScanner(Context context, File file) {
            this.filePath = file.getAbsolutePath();
            this.scanner = new MediaScannerConnection(context, this);
            // The scan cannot start here; it waits for onMediaScannerConnected.
            this.scanner.connect();
        }

        @Override
        public void onMediaScannerConnected() {
            // Runs once the connection from the constructor is up; it scans the one stored path.
            this.scanner.scanFile(this.filePath, this.mimeType);
        }

        @Override
        public void onScanCompleted(String path, Uri uri) {
            // Closes the connection after the single scan, so each instance serves one file only.
            this.scanner.disconnect();
        }
    }
}
