/*
 * Builds a gallery grid from the image files in the AppDirectories.savedFolder folder under the
 * public Pictures directory, taken in the reverse of the order listFiles returns them. onCreate
 * clears and refills the static imagePaths list, which the grid adapter is built on. Tapping a
 * cell stores its position in the static selectedIndex and opens a full-screen dialog that shows
 * that image. The on-screen back button and the system back key both go to Act_Option, but only
 * the system back key clears the task.
 */
package com.beltavex.name.My_Creation;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;

import com.beltavex.name.accessories.Act_Option;

import a1.AppDirectories;

import base.BaseActivity;

import adapter.ImageGridAdapter;

import java.io.File;
import java.util.ArrayList;

import pelrodor.beautycamera.makeupcamera.beautify.camera.R;

/**
 * Activity Class for dispalying our creation
 */
public class MyCreationActivity extends BaseActivity {
    public ImageGridAdapter adapter;
    public GridView gridView;
    public ImageView backButton;
    public static int selectedIndex;
    /**
     * Static, so the list outlives any one activity instance; onCreate clears it before each scan
     * so entries are not repeated.
     */
    public static ArrayList<String> imagePaths = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_creation_new);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        gridView = (GridView) findViewById(R.id.lv_my_creation);
        // The adapter gets the list before it is cleared and filled, but setAdapter below only
        // runs once the scan has finished.
        adapter = new ImageGridAdapter(this, imagePaths);
        imagePaths.clear();
        File imagesFolder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), AppDirectories.savedFolder);
        // listFiles returns null when the folder does not exist or cannot be read, which the null
        // check below handles by logging only.
        File[] imageFiles = imagesFolder.listFiles();
        if (imageFiles != null) {
            // Walking from the last index to 0 reverses the listing, so a listing of a, b, c gives
            // the grid c, b, a.
            for (int i = imageFiles.length - 1; i >= 0; i--) {
                String imageFile = imageFiles[i].toString();
                File file = new File(imageFile);
                Log.d(file.length() + "", file.length() + "");
                // Files of 1024 bytes or less are skipped and only logged; for example, an
                // 800-byte file never reaches the grid and stays on disk.
                if (file.length() > 1024) {
                    // A substring test on the full path, not a suffix test, and case-sensitive:
                    // "x.jpg.tmp" passes while "x.JPG" is skipped.
                    if (file.toString().contains(".jpg") || file.toString().contains(".png") || file.toString().contains(".jpeg")) {
                        imagePaths.add(imageFile);
                    }
                } else {
                    Log.e("Invalid Image", "Delete Image");
                }
                System.out.println(imageFile);
            }
        } else System.out.println("Empty Folder");
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // The grid position indexes imagePaths directly, which holds because the adapter
                // is built on that same list.
                selectedIndex = position;
                final Dialog dialog = new Dialog(MyCreationActivity.this, android.R.style.Theme_Translucent);
                DisplayMetrics displayMetrics = new DisplayMetrics();
                MyCreationActivity.this.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
                // Pixel size of the default display, used below to size the dialog window.
                double screenHeight = (double) displayMetrics.heightPixels, screenWidth = (double) displayMetrics.widthPixels;
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
                dialog.setContentView(R.layout.activity_full_image_disply);
                // Multiplying by 1.0 keeps the dialog at the full screen width and height.
                dialog.getWindow().setLayout((int) (screenWidth * 1.0), (int) (screenHeight * 1.0));
                // A touch outside the dialog's content closes it, so it needs no close button.
                dialog.setCanceledOnTouchOutside(true);
                ImageView imageView = (ImageView) dialog.findViewById(R.id.iv_image);
                // The stored value is a bare file path, and Uri.parse turns it into a URI with no
                // scheme for the ImageView to load.
                imageView.setImageURI(Uri.parse(imagePaths.get(selectedIndex)));
                dialog.show();
            }
        });
        // This path starts Act_Option with no flags and finishes itself, unlike onBackPressed,
        // which also clears the task.
        backButton = (ImageView) findViewById(R.id.Iv_back_creation);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(MyCreationActivity.this, Act_Option.class);
                startActivity(intent);
                finish();
            }
        });
    }
    @Override
    public void onBackPressed() {
        Intent intent = new Intent(MyCreationActivity.this, Act_Option.class);
        // NEW_TASK with CLEAR_TASK removes every activity in the task, so Act_Option becomes its
        // only activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }
}
