/*
 * Lets the user preview filters on one image, save the rendered result and pass the saved file on
 * to Act_Beauty. onCreate decodes the file named by the "imagePath" extra, scales it to the
 * screen, shows it in a GPUImageView and builds a strip of 21 thumbnails whose ImageViews get
 * their index as view id. A tap goes through FilterItemClickListener, which maps that index to a
 * FilterTools filter and hands it to selectFilter, which swaps it in only when its class differs
 * from currentFilter. The Done button calls saveImage, the library writes the image and calls
 * onPictureSaved, which rebuilds the path from savedFileName, scans it and opens Act_Beauty.
 */
package com.beltavex.name.selfie;

import a1.AppDirectories;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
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

import cache.BitmapCache;

import com.beltavex.name.accessories.Act_Beauty;

import jp.co.cyberagent.android.gpuimage.GPUImageFilter;

import filtertools.FilterTools;
import filtertools.FilterTools.FilterType;

import java.io.File;

import jp.co.cyberagent.android.gpuimage.GPUImageView;

import pelrodor.beautycamera.makeupcamera.beautify.camera.R;

/**
 * Being its own OnPictureSavedListener means onPictureSaved runs on this activity once the write
 * started in saveImage has finished.
 */
public class Act_Filters extends Activity implements GPUImageView.OnPictureSavedListener {

    /**
     * Reassigned for every strip item in onCreate, so after setup it refers only to the last of
     * the 21 inflated items; overlayImage below behaves the same way.
     */
    public View itemView;
    /**
     * filterThumbs and filterNames are parallel: index i gives thumbnail i, its label, its view id
     * and its switch case in the click listener, so both must keep 21 entries in the same order.
     */
    public Integer[] filterThumbs;
    public String[] filterNames;
    public String imagePath;
    public LinearLayout filterContainer;
    public GPUImageView gpuImageView;
    public ImageView overlayImage;
    /**
     * Written by saveImage and read back by onPictureSaved to rebuild the saved path; a second
     * save started before the first callback replaces it.
     */
    public String savedFileName;
    public TextView filterLabel;
    /**
     * The filter last given to gpuImageView; it stays null until the first tap, which lets any
     * first filter through selectFilter.
     */
    public GPUImageFilter currentFilter;

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.filter_activity_2);
        // Full screen, so the screen's pixel size read below is the space the image may use.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        this.gpuImageView = (GPUImageView) findViewById(R.id.mainGPUImage);
        this.imagePath = getIntent().getStringExtra("imagePath");
        // The extra must name a decodable image file; decodeFile returns null otherwise, and the
        // size reads below would then throw.
        Bitmap sourceBitmap = BitmapFactory.decodeFile(this.imagePath);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        float targetWidth = displayMetrics.widthPixels;
        float targetHeight = displayMetrics.heightPixels;
        float width = sourceBitmap.getWidth();
        float height = sourceBitmap.getHeight();
        // widthRatio and heightRatio are reciprocals, so multiplying one screen side by the right
        // ratio gives the other side at the image's aspect ratio.
        float widthRatio = width / height;
        float heightRatio = height / width;
        // Scale to the screen width, or to the screen height, keeping the aspect ratio
        if (width > targetWidth || !(height > targetHeight) && (widthRatio > 0.75f || !(heightRatio > 1.5f))) {
            // Example on a 1080x1920 screen: a 3000x4000 photo is wider than 1080, so the height
            // becomes 1080 * 4000/3000 = 1440 and the bitmap is 1080x1440.
            targetHeight = targetWidth * heightRatio;
        } else {
            // Example on the same screen: an 800x2000 photo is not wider than 1080 but is taller
            // than 1920, so the width becomes 1920 * 800/2000 = 768, giving 768x1920.
            targetWidth = targetHeight * widthRatio;
        }
        // The float sizes are truncated to whole pixels, and false turns off bilinear filtering
        // while scaling.
        Bitmap scaledBitmap = Bitmap.createScaledBitmap(sourceBitmap, (int) targetWidth, (int) targetHeight, false);
        // The view's layout size is set to the scaled bitmap's pixel size, so the preview area
        // matches the image.
        this.gpuImageView.getLayoutParams().height = scaledBitmap.getHeight();
        this.gpuImageView.getLayoutParams().width = scaledBitmap.getWidth();
        this.gpuImageView.setImage(scaledBitmap);
        this.filterContainer = (LinearLayout) findViewById(R.id.hscLinGPU);
        this.filterNames = new String[]{"NONE", "1977", "AMARO", "BRANNAN", "EARLYBIRD", "HEFE", "HUDSON", "INKWELL", "LOMO", "LORD KELVIN", "NASHVILLE", "RISE", "SIERRA", "SUTRO", "TOASTER", "VALENCIAL", "XPROLL", "MONOCHROME", "VIGNETTE", "GRAYSCALE", "SEPIA"};
        this.filterThumbs = new Integer[]{R.drawable.camera_effects_00001, R.drawable.camera_effects_00002, R.drawable.camera_effects_00003, R.drawable.camera_effects_00004, R.drawable.camera_effects_00005, R.drawable.camera_effects_00006, R.drawable.camera_effects_00007, R.drawable.camera_effects_00008, R.drawable.camera_effects_00009, R.drawable.camera_effects_00010, R.drawable.camera_effects_00011, R.drawable.camera_effects_00012, R.drawable.camera_effects_00013, R.drawable.camera_effects_00014, R.drawable.camera_effects_00015, R.drawable.camera_effects_00016, R.drawable.camera_effects_00017, R.drawable.camera_effects_00018, R.drawable.camera_effects_00019, R.drawable.camera_effects_00020, R.drawable.camera_effects_00021};
        this.filterLabel = (TextView) findViewById(R.id.txtCameraGPU);
        for (int i = 0; i < this.filterThumbs.length; i++) {
            // The item is inflated with no parent, so it has no layout params of its own. Both
            // children get WRAP_CONTENT params explicitly.
            this.itemView = getLayoutInflater().inflate(R.layout.sub_item_filter2, null);
            this.overlayImage = (ImageView) this.itemView.findViewById(R.id.imgOverlay);
            TextView textView = (TextView) this.itemView.findViewById(R.id.txtOverlay);
            textView.setText(this.filterNames[i]);
            textView.setTextSize(8.0f);
            textView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            // The index becomes the view id that the next loop and the click listener read back;
            // no other view in this layout may use an id from 0 to 20, or findViewById(i) could
            // return it instead.
            this.overlayImage.setId(i);
            this.overlayImage.setImageResource(this.filterThumbs[i]);
            this.overlayImage.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            this.overlayImage.setPadding(10, 10, 10, 10);
            this.filterContainer.addView(this.itemView);
        }
        // Runs only after every item has been added, since findViewById searches the views already
        // attached to the activity.
        for (int i = 0; i < this.filterThumbs.length; i++) {
            ImageView imageView = (ImageView) findViewById(i);
            imageView.setOnClickListener(new FilterItemClickListener(imageView));
        }
        findViewById(R.id.linHeaderGPUDone).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Act_Filters.this.saveImage();
            }
        });
    }

    public class FilterItemClickListener implements View.OnClickListener {
        public final ImageView imageView;
        public int position;

        public FilterItemClickListener(ImageView imageView) {
            this.imageView = imageView;
            // The id set in onCreate, i.e. the thumbnail's index into filterNames and into the
            // switch in onClick.
            position = this.imageView.getId();
        }

        /**
         * Replaces the shown filter only when none is set yet, or when the new one is non-null and
         * of another class; tapping the same entry twice, or any entry whose filter has the
         * current filter's class, leaves the view unchanged.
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
            // The label shows the tapped filter's name and is hidden again 5000
            // ms after each click.
            filterLabel.setVisibility(View.VISIBLE);
            filterLabel.setText(filterNames[position]);
            filterLabel.setTextSize(30.0f);
            // Earlier posts are not removed, so after two taps 3 s apart the first tap's runnable
            // hides the label 2 s after the second tap.
            filterLabel.postDelayed(new HideLabelRunnable(), 5000);
            switch (position) {
                case 0:
                    // Index 0, labelled NONE, applies the white-balance filter rather than
                    // removing the filter; requestRender then redraws with whatever selectFilter
                    // kept.
                    applyFilterTo(this, FilterTools.createFilter(Act_Filters.this, FilterType.WHITE_BALANCE));
                    gpuImageView.requestRender();
                    return;
                case 1:
                    // Indices 1 to 16 go through applyFilter, which picks the matching I_ filter
                    // type.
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
                    // Indices 17 to 20 build their filters here with the activity as context
                    // instead of the application context.
                    applyFilterTo(this, FilterTools.createFilter(Act_Filters.this, FilterType.MONOCHROME));
                    gpuImageView.requestRender();
                    return;
                case 18:
                    applyFilterTo(this, FilterTools.createFilter(Act_Filters.this, FilterType.VIGNETTE));
                    gpuImageView.requestRender();
                    return;
                case 19:
                    applyFilterTo(this, FilterTools.createFilter(Act_Filters.this, FilterType.GRAYSCALE));
                    gpuImageView.requestRender();
                    return;
                case 20:
                    applyFilterTo(this, FilterTools.createFilter(Act_Filters.this, FilterType.SEPIA));
                    gpuImageView.requestRender();
                    return;
                default:
                    return;
            }
        }

        /**
         * Maps an index to a FilterType and applies it with the application context; any index
         * outside 0 to 16 returns without touching the filter or the view.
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

        public class HideLabelRunnable implements Runnable {
            @Override
            public void run() {
                // INVISIBLE keeps the label's space in the layout while it is hidden.
                filterLabel.setVisibility(View.INVISIBLE);
            }
        }

        /**
         * Forwards to selectFilter on the given listener, so every filter change in this class
         * passes the same class check.
         */
        public static void applyFilterTo(FilterItemClickListener filterItemClickListener, GPUImageFilter filter) {
            filterItemClickListener.selectFilter(filter);
        }
    }

    public final void saveImage() {
        // The name is the current time in milliseconds plus .jpg, so two saves within one
        // millisecond would get the same name.
        this.savedFileName = System.currentTimeMillis() + ".jpg";
        // GPUImageView writes the rendered, filtered image into the public Pictures directory
        // under mainFolder and then calls onPictureSaved on this activity.
        this.gpuImageView.saveToPictures(AppDirectories.mainFolder, this.savedFileName, this);
    }

    @Override
    public void onPictureSaved(Uri uri) {
        // Builds the path from savedFileName instead of using the passed uri, so it must match the
        // Pictures/mainFolder layout that saveToPictures writes to.
        File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), AppDirectories.mainFolder + "/" + this.savedFileName);
        // The empty callback means nothing waits for the scan; Act_Beauty is started right away.
        MediaScannerConnection.scanFile(this, new String[]{file.toString()}, null, new MediaScannerConnection.OnScanCompletedListener() {
            @Override
            public void onScanCompleted(String path, Uri uri) {
            }
        });
        Intent intent = new Intent(Act_Filters.this, Act_Beauty.class);
        intent.putExtra("imagePath", file.toString());
        // The next screen gets the path both as the imagePath extra and through the static
        // BitmapCache.cachedPath.
        BitmapCache.cachedPath = file.toString();
        startActivity(intent);
        System.gc();
    }

    /**
     * Static wrapper that runs saveImage on the given activity.
     */
    public static void triggerSave(Act_Filters filters) {
        filters.saveImage();
    }
}
