/*
 * Reuses the whole filter screen and adds only what follows a save: it marks the save, records the
 * file's path and opens the share screen.
 */
package com.beltavex.name.Filter;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;

import a1.AppDirectories;

import cache.BitmapCache;

import com.beltavex.name.Share.ShareActivity;
import com.beltavex.name.selfie.Act_Filters_SavePic;

import java.io.File;

/**
 * The filter step of the beauty and makeup flows: Act_Filters_SavePic, then the saved picture
 * goes on to the share screen.
 */
public class FilterActivity extends Act_Filters_SavePic {
    // Set once the picture is saved; the share screen's ad waits for it.
    public static boolean imageSaved;

    @Override
    public void onPictureSaved(Uri uri) {
        super.onPictureSaved(uri);
        imageSaved = true;
        // The path is rebuilt from the public Pictures folder, the app's saved folder and the
        // savedFileName field that the superclass filled.
        BitmapCache.finalImagePath = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), AppDirectories.savedFolder + "/" + this.savedFileName).getPath();
        startActivity(new Intent(this, ShareActivity.class));
    }
}
