/*
 * Edits one picture and returns it. onCreate decodes the intent's path and builds region once from
 * the shared face data. A colour tap, or the end of a slider drag, calls applyColor, which
 * repaints a fresh copy of the original. Done writes the shown bitmap to a PNG and returns its
 * file as the result.
 */
package com.beltavex.name.accessories;

import a1.AppDirectories;
import a1.BitmapDecoder;
import a1.ColorAdapter;
import a1.ColorPalette;
import a1.ColorTouchHelper;
import a1.EyeContour;
import a1.EyeRegionSet;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import pelrodor.beautycamera.makeupcamera.beautify.camera.R;

/**
 * Lip colour, blush and foundation: paints the chosen colour at the chosen strength over the lips,
 * the cheeks or the face, found from Act_Beauty's landmarks and face box. The mode comes in
 * "isBlushChecked".
 */
public class Act_Beauty_Lip extends Activity implements View.OnClickListener {
    /**
     * Selects the region shape. When the extra is missing this is null, the switch in buildRegion
     * throws, and the screen closes.
     */
    public Act_Beauty.MakeupType makeupType;
    public Bitmap originalBitmap;
    public Bitmap editedBitmap;
    public ImageView imageView;
    public RecyclerView recyclerView;
    public SeekBar seekBar;
    /**
     * Stays null if building it failed; the screen then finishes.
     */
    public Path region;
    public int colorIndex = 0;
    /**
     * Slider position, kept between 0 and seekMax by the SeekBar.
     */
    public int seekProgress = 15;
    public int seekMax = 35;
    public int alphaScale = 5;
    public int resultCode = 200;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before content is set, so this comes before
        // setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.beauty_activity_lip);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        makeupType = (Act_Beauty.MakeupType) getIntent().getSerializableExtra("isBlushChecked");
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        originalBitmap = new BitmapDecoder().decode(getIntent().getStringExtra("imagePath"), displayMetrics.widthPixels);
        imageView = (ImageView) findViewById(R.id.imgLipBitmap);
        imageView.setImageBitmap(originalBitmap);
        recyclerView = (RecyclerView) findViewById(R.id.lipRecycleView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        // The same ColorPalette.colors array feeds both the list and applyColor, so a tapped
        // position indexes the colour that is shown.
        recyclerView.setAdapter(new ColorAdapter(ColorPalette.colors, false));
        recyclerView.addOnItemTouchListener(new ColorTouchHelper(this, new ColorSelectListener()));
        seekBar = (SeekBar) findViewById(R.id.lipSeekBar);
        seekBar.setMax(seekMax);
        seekBar.setProgress(seekProgress);
        seekBar.setOnSeekBarChangeListener(new SeekBarListener());
        findViewById(R.id.linLipDone).setOnClickListener(this);
        // Any failure, including a missing makeupType, shows the toast and finishes the screen
        // instead of crashing.
        try {
            region = buildRegion(new EyeRegionSet(Act_Beauty.landmarkList, Act_Beauty.faceBounds));
        } catch (Exception e) {
            showToast("Could not find face...");
            finish();
        }
    }

    /**
     * The lips (outer outline less the mouth), both cheeks (a disc between each side of the jaw and
     * the face's middle, below the eyes) or the face (the jaw line closed along the box's top).
     */
    public Path buildRegion(EyeRegionSet regions) {
        Path path = new Path();
        Rect face = regions.bounds;
        // The blush case reads jaw points 3 and 13, so the jaw needs at least 14 points.
        List<EyeContour> jaw = regions.getJawPoints();
        switch (makeupType) {
            case LIPCOLOR:
                List<EyeContour> lips = regions.getLipPoints();
                // The two sublists take points 0 to 11 and 12 to 19, so the lip list needs 20
                // points. Even-odd filling leaves the overlap of the two shapes unpainted.
                path.addPath(ColorPalette.buildEyePath(lips.subList(0, 12)));
                path.addPath(ColorPalette.buildEyePath(lips.subList(12, 20)));
                path.setFillType(Path.FillType.EVEN_ODD);
                return path;
            case BLUSH:
                // Example: for a face box 160 wide centred at x 160, the radius is 19.2. A jaw
                // point at x 80 gives a disc centre at 80 + 80 * 0.4 = 112, raised by a tenth of
                // the box height.
                float radius = face.width() * 0.12f;
                for (EyeContour side : new EyeContour[]{jaw.get(3), jaw.get(13)}) {
                    float x = side.point.x + (face.centerX() - side.point.x) * 0.4f;
                    path.addCircle(x, side.point.y - face.height() * 0.1f, radius, Path.Direction.CW);
                }
                return path;
            default:
                path.moveTo(jaw.get(0).point.x, jaw.get(0).point.y);
                for (EyeContour point : jaw) {
                    path.lineTo(point.point.x, point.point.y);
                }
                // After the jaw points the outline runs to the box's top-right corner, then its
                // top-left, and close joins it back to the first jaw point.
                path.lineTo(face.right, face.top);
                path.lineTo(face.left, face.top);
                path.close();
                return path;
        }
    }

    public void applyColor() {
        // Each repaint starts from a fresh copy of the original, so changing colour or strength
        // replaces the last coat instead of adding to it.
        editedBitmap = originalBitmap.copy(Bitmap.Config.ARGB_8888, true);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(ColorPalette.colors[colorIndex]);
        // Strength becomes the paint's alpha at 5 per step: 15 gives 75, the maximum 35 gives 175.
        paint.setAlpha(seekProgress * alphaScale);
        // Lips get a 2 px soft edge; cheeks and face get an 8 px one.
        paint.setMaskFilter(new BlurMaskFilter(makeupType == Act_Beauty.MakeupType.LIPCOLOR ? 2f : 8f, BlurMaskFilter.Blur.NORMAL));
        new Canvas(editedBitmap).drawPath(region, paint);
        imageView.setImageBitmap(editedBitmap);
    }

    @Override
    public void onClick(View view) {
        File folder = new File(AppDirectories.cacheDirectory);
        // mkdirs does no harm when the folder already exists, and the time in the name makes each
        // save a new file.
        folder.mkdirs();
        File file = new File(folder, "makeup_" + System.currentTimeMillis() + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            (editedBitmap != null ? editedBitmap : originalBitmap).compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (Exception e) {
            e.printStackTrace();
            // On a write failure no result is set and the screen stays open.
            return;
        }
        Intent intent = new Intent();
        intent.setData(Uri.fromFile(file));
        // Act_Beauty takes a result code equal to its request code (200) as an edited picture.
        setResult(resultCode, intent);
        finish();
    }

    @Override
    public void onBackPressed() {
        // The cancel code differs from the request code 200, so the picture is left unedited.
        setResult(RESULT_CANCELED);
        super.onBackPressed();
    }

    public void showToast(String message) {
        Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
    }

    public class ColorSelectListener implements ColorTouchHelper.ColorSelectCallback {
        @Override
        public void onItemClick(View view, int position) {
            // Each tap repaints at once with the current strength.
            colorIndex = position;
            applyColor();
        }
    }

    public class SeekBarListener implements SeekBar.OnSeekBarChangeListener {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // Only stores the value, so applyColor does not run on every step of a drag.
            seekProgress = progress;
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        // Repaints once the drag ends.
        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            applyColor();
        }
    }
}
