/*
 * Shows a cached photo, runs face landmark detection on it in the background, and lets the user
 * open one of several makeup editors, each started for a result. onCreate decodes the image at
 * BitmapCache.cachedPath scaled to the screen width, wires the tab layouts to onClick and starts
 * FaceDetectTask. That task copies the landmark model into app storage when it is not there yet,
 * then fills the static landmarkList, faceBounds and faceRect and the instance eye, lip and jaw
 * point lists. onActivityResult swaps in the bitmap an editor returns, and the done button opens
 * the filter screen with the current imagePath. Pressing back recycles the bitmap, deletes the
 * cache directory with its media records, and opens Act_Option.
 */
package com.beltavex.name.accessories;

import a1.AppDirectories;
import a1.BitmapDecoder;
import a1.EyeContour;
import a1.EyeRegionSet;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.graphics.Rect;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.beltavex.name.Filter.FilterActivity;
import com.tzutalin.dlib.PeopleDet;

import e6.FaceDetection;
import e6.FacePointsHolder;

import dmax.dialog.SpotsDialog;

import app.beauty.params.MediaIndexer;

import cache.BitmapCache;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import pelrodor.beautycamera.makeupcamera.beautify.camera.R;

public class Act_Beauty extends Activity implements View.OnClickListener {

    public Bitmap photo;
    public Uri imageUri = null;
    /**
     * Static, so it is shared by every instance; it holds left, top, right and bottom in that
     * order, written by FaceDetectTask and passed to EyeRegionSet.
     */
    public static int[] faceBounds;
    /**
     * These four lists stay empty until detection succeeds; FaceDetectTask then replaces them with
     * the lists from EyeRegionSet rather than filling them.
     */
    public List<EyeContour> leftEyePoints = new ArrayList();
    public List<EyeContour> rightEyePoints = new ArrayList();
    public List<EyeContour> lipPoints = new ArrayList();
    public List<EyeContour> jawPoints = new ArrayList();
    public Rect faceRegion;
    public Context appContext;
    public ImageView mainImage;
    /**
     * Tint passed to setColorFilter for the tab just tapped, while inactiveColor tints the other
     * six icons.
     */
    public int selectedTab;
    public int inactiveColor;
    public LinearLayout doneLayout;
    /**
     * Path sent to every editor and to the filter screen; when an editor returns an image, it
     * becomes the path of the returned URI.
     */
    public String imagePath;
    public static Rect faceRect;
    /**
     * Assigned in doInBackground before copyShapeModel runs, because copyShapeModel writes to this
     * path.
     */
    public String shapeModelPath;
    public int sdkVersion;
    /**
     * Static so that showToast can cancel a toast raised by any earlier call before showing the
     * next.
     */
    public static Toast toast;
    public ImageView blushIcon;
    public ImageView eyeIcon;
    public ImageView colorIcon;
    public ImageView blurIcon;
    public ImageView whitenIcon;
    public ImageView blemishIcon;
    public ImageView foundationIcon;
    public LinearLayout blemishLayout;
    public LinearLayout colorLayout;
    public LinearLayout eyeLayout;
    public LinearLayout blushLayout;
    public LinearLayout whitenLayout;
    public LinearLayout blurLayout;
    public LinearLayout foundationLayout;
    /**
     * Blush, lip color and foundation all use lipRequestCode and are told apart by the MakeupType
     * extra.
     */
    public int eyeRequestCode = 100;
    public int lipRequestCode = 200;
    public int blemishRequestCode = 300;
    public int blurRequestCode = 400;
    public int whitenRequestCode = 500;
    /**
     * Sent under the key "isBlushChecked" to tell Act_Beauty_Lip which of the three effects to
     * apply.
     */
    public enum MakeupType{LIPCOLOR, BLUSH, FOUNDATION}

    /**
     * Reset in onCreate, appended to by FaceDetectTask and cleared in onBackPressed.
     */
    public static List<EyeContour> landmarkList;

    /**
     * Deletes depth-first: each child is removed before its parent, so that the parent directory
     * is empty by the time its own delete runs.
     */
    @SuppressLint({"NewApi"})
    public void deleteFolder(File dir) {
        this.sdkVersion = Build.VERSION.SDK_INT;
        // A plain file skips the loop and is only removed by the delete at the end.
        if (dir.isDirectory()) {
            for (File child : dir.listFiles()) {
                deleteFolder(child);
                String deletedPath = child.getPath();
                String[] projection = new String[]{MediaStore.Images.Media._ID};
                String selection = "_data = ?";
                String[] selectionArgs = new String[]{deletedPath};
                ContentResolver resolver = getContentResolver();
                // Looks up the MediaStore image row whose _data column equals this child's path.
                Cursor cursor = resolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, selection, selectionArgs, null);
                // If the path is indexed, the row is removed through the content resolver using
                // its _ID; otherwise the file is deleted directly and its path is handed to
                // MediaIndexer.scanFile.
                if (cursor.moveToFirst()) {
                    resolver.delete(ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Images.Media._ID))), null, null);
                } else {
                    new File(deletedPath).delete();
                    new MediaIndexer().scanFile(this, deletedPath, this.sdkVersion);
                }
                cursor.close();
            }
        }
        // Runs for both directories and plain files, and after the loop has emptied any directory.
        dir.delete();
    }

    /**
     * Each case tints its own icon with selectedTab and the rest with inactiveColor, then builds
     * an intent carrying imagePath and picks the request code to launch with.
     */
    public void onClick(View v) {
        Intent intent;
        int reqId;
        switch (v.getId()) {
            //Blur
            case R.id.linMainBlur1:
                this.blemishIcon.setColorFilter(this.inactiveColor);
                this.colorIcon.setColorFilter(this.inactiveColor);
                this.blushIcon.setColorFilter(this.inactiveColor);
                this.blurIcon.setColorFilter(this.selectedTab);
                this.foundationIcon.setColorFilter(this.inactiveColor);
                this.whitenIcon.setColorFilter(this.inactiveColor);
                this.eyeIcon.setColorFilter(this.inactiveColor);
                intent = new Intent(this, Act_Beauty_Blur.class);
                intent.putExtra("imagePath", this.imagePath);
                reqId = this.blurRequestCode;
                break;
            // Blush opens the same editor as lip color and foundation, distinguished only by
            // MakeupType.BLUSH.
            case R.id.linMainBlush:
                this.blemishIcon.setColorFilter(this.inactiveColor);
                this.colorIcon.setColorFilter(this.inactiveColor);
                this.blushIcon.setColorFilter(this.selectedTab);
                this.blurIcon.setColorFilter(this.inactiveColor);
                this.foundationIcon.setColorFilter(this.inactiveColor);
                this.whitenIcon.setColorFilter(this.inactiveColor);
                this.eyeIcon.setColorFilter(this.inactiveColor);
                intent = new Intent(this, Act_Beauty_Lip.class);
                intent.putExtra("imagePath", this.imagePath);
                intent.putExtra("isBlushChecked", MakeupType.BLUSH);
                reqId = this.lipRequestCode;
            break;

            //Lip
            case R.id.linMainColor:
                this.blemishIcon.setColorFilter(this.inactiveColor);
                this.colorIcon.setColorFilter(this.selectedTab);
                this.blushIcon.setColorFilter(this.inactiveColor);
                this.blurIcon.setColorFilter(this.inactiveColor);
                this.foundationIcon.setColorFilter(this.inactiveColor);
                this.whitenIcon.setColorFilter(this.inactiveColor);
                this.eyeIcon.setColorFilter(this.inactiveColor);
                intent = new Intent(this, Act_Beauty_Lip.class);
                intent.putExtra("imagePath", this.imagePath);
                intent.putExtra("isBlushChecked", MakeupType.LIPCOLOR);
                reqId = this.lipRequestCode;
                break;

            //Eye
            case R.id.linMainEye:
                this.blemishIcon.setColorFilter(this.inactiveColor);
                this.colorIcon.setColorFilter(this.inactiveColor);
                this.blushIcon.setColorFilter(this.inactiveColor);
                this.blurIcon.setColorFilter(this.inactiveColor);
                this.foundationIcon.setColorFilter(this.inactiveColor);
                this.whitenIcon.setColorFilter(this.inactiveColor);
                this.eyeIcon.setColorFilter(this.selectedTab);
                intent = new Intent(this, Act_Beauty_Eye.class);
                intent.putExtra("imagePath", this.imagePath);
                reqId = this.eyeRequestCode;
                break;

            //Foundation
            case R.id.linMainFoundation:
                this.blemishIcon.setColorFilter(this.inactiveColor);
                this.colorIcon.setColorFilter(this.inactiveColor);
                this.blushIcon.setColorFilter(this.inactiveColor);
                this.blurIcon.setColorFilter(this.inactiveColor);
                this.foundationIcon.setColorFilter(this.selectedTab);
                this.whitenIcon.setColorFilter(this.inactiveColor);
                this.eyeIcon.setColorFilter(this.inactiveColor);
                intent = new Intent(this, Act_Beauty_Lip.class);
                intent.putExtra("imagePath", this.imagePath);
                intent.putExtra("isBlushChecked", MakeupType.FOUNDATION);
                reqId = this.lipRequestCode;
                break;
            //Whitening
            case R.id.linMainWhiten:
                this.blemishIcon.setColorFilter(this.inactiveColor);
                this.colorIcon.setColorFilter(this.inactiveColor);
                this.blushIcon.setColorFilter(this.inactiveColor);
                this.blurIcon.setColorFilter(this.inactiveColor);
                this.foundationIcon.setColorFilter(this.inactiveColor);
                this.whitenIcon.setColorFilter(this.selectedTab);
                this.eyeIcon.setColorFilter(this.inactiveColor);
                intent = new Intent(this, Act_Beauty_White.class);
                intent.putExtra("imagePath", this.imagePath);
                reqId = this.whitenRequestCode;
            break;
            // Any other view returns here without launching an editor, including the blemish
            // layout, which is registered in onCreate but has no case.
            default:
                return;
        }
        // Launched for a result so that onActivityResult can show the edited image.
        startActivityForResult(intent, reqId);
    }

    @SuppressLint({"NewApi"})
    public void onCreate(Bundle savedInstanceState) {
        // Must come before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The requestWindowFeature call above must stay before setContentView.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.beauty_activity_new);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        appContext = this;
        // Static detection state is recreated on every creation, so landmarks from an earlier
        // photo are not mixed in.
        landmarkList = new ArrayList();
        faceBounds = new int[4];
        faceRect = new Rect();
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int imageHeight = displayMetrics.heightPixels;
        this.sdkVersion = Build.VERSION.SDK_INT;
        BitmapDecoder bitmapDecoder = new BitmapDecoder();
        imagePath = BitmapCache.cachedPath;
        // Decodes the cached image scaled to the screen width in pixels; the detection task later
        // reads this bitmap.
        this.photo = bitmapDecoder.decode(imagePath, displayMetrics.widthPixels);
        this.mainImage = (ImageView) findViewById(R.id.mainBitmap);
        this.doneLayout = (LinearLayout) findViewById(R.id.linMainDone);
        this.mainImage.setImageBitmap(this.photo);
        this.blemishIcon = (ImageView) findViewById(R.id.imgMainBlemish);
        this.eyeIcon = (ImageView) findViewById(R.id.imgMainEye);
        this.colorIcon = (ImageView) findViewById(R.id.imgMainColor);
        this.blushIcon = (ImageView) findViewById(R.id.imgMainBlush);
        this.blurIcon = (ImageView) findViewById(R.id.imgMainBlur1);
        this.whitenIcon = (ImageView) findViewById(R.id.imgMainWhiten);
        this.foundationIcon = (ImageView) findViewById(R.id.imgMainFoundation);
        TextView blemish = (TextView) findViewById(R.id.txtMainBlemish);
        TextView eye = (TextView) findViewById(R.id.txtMainEye);
        TextView color = (TextView) findViewById(R.id.txtMainColor);
        TextView blush = (TextView) findViewById(R.id.txtMainBlush);
        TextView blur = (TextView) findViewById(R.id.txtMainBlur1);
        TextView whiten = (TextView) findViewById(R.id.txtMainWhiten);
        TextView mainHeader = (TextView) findViewById(R.id.txtMainHeader);
        TextView foundation = (TextView) findViewById(R.id.txtMainFoundation);
        this.blemishLayout = (LinearLayout) findViewById(R.id.linMainBlemish);
        this.colorLayout = (LinearLayout) findViewById(R.id.linMainColor);
        this.eyeLayout = (LinearLayout) findViewById(R.id.linMainEye);
        this.blushLayout = (LinearLayout) findViewById(R.id.linMainBlush);
        this.whitenLayout = (LinearLayout) findViewById(R.id.linMainWhiten);
        this.blurLayout = (LinearLayout) findViewById(R.id.linMainBlur1);
        this.foundationLayout = (LinearLayout) findViewById(R.id.linMainFoundation);
        this.blemishLayout.setOnClickListener(this);
        this.colorLayout.setOnClickListener(this);
        this.eyeLayout.setOnClickListener(this);
        this.blushLayout.setOnClickListener(this);
        this.whitenLayout.setOnClickListener(this);
        this.blurLayout.setOnClickListener(this);
        this.foundationLayout.setOnClickListener(this);
        // Started only after photo is decoded, because doInBackground passes photo to the landmark
        // call.
        new FaceDetectTask().execute();
        // The done button is handled by FilterClickListener rather than by onClick.
        this.doneLayout.setOnClickListener(new FilterClickListener());
    }

    /**
     * Copies the raw shape_predictor_68_face_landmarks resource to shapeModelPath in 4096-byte
     * chunks, closing both streams once reading ends.
     */
    public static void copyShapeModel(Act_Beauty activity) {
        InputStream shapeInputStream = activity.getResources().openRawResource(R.raw.shape_predictor_68_face_landmarks);
        FileOutputStream fos = null;
        try {
            FileOutputStream fos2 = new FileOutputStream(activity.shapeModelPath);
            Exception copyError;
            try {
                byte[] buffer = new byte[4096];
                while (true) {
                    int read = shapeInputStream.read(buffer);
                    // A read of -1 at end of stream, or of 0, ends the copy and closes both
                    // streams.
                    if (read > 0) {
                        fos2.write(buffer, 0, read);
                    } else {
                        try {
                            shapeInputStream.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                            return;
                        }
                        fos2.close();
                        return;
                    }
                }
            } catch (Exception e2) {
                // When the copy fails partway, the stack trace is printed and the partial model
                // file is deleted below, so the exists check in doInBackground triggers a fresh
                // copy on the next run.
                copyError = e2;
            } catch (Throwable th) {
                th.printStackTrace();
                return;
            }
            fos = fos2;
            copyError.printStackTrace();
            new File(activity.shapeModelPath).delete();
            if (shapeInputStream != null) {
                try {
                    shapeInputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                    return;
                }
            }
            fos2.close();
        } catch (Exception e3) {
            e3.printStackTrace();
            if (shapeInputStream != null) {
                try {
                    shapeInputStream.close();
                } catch (IOException e32) {
                    e32.printStackTrace();
                }
            }
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e4) {
                    e4.printStackTrace();
                }
            }
        }
    }

    /**
     * Static bridge that lets the inner runnable show a toast through the activity.
     */
    public static void toastMessage(Act_Beauty activity, String message) {
        activity.showToast(message);
    }

    /**
     * Returns null when the result intent has no data URI or loading throws; a null data intent
     * also ends in the catch and returns null.
     */
    public final Bitmap loadBitmapFromIntent(Intent data) {
        Bitmap pic = null;
        try {
            Uri imageUriCam = data.getData();
            if (imageUriCam != null) {
                Bitmap loaded = MediaStore.Images.Media.getBitmap(getContentResolver(), imageUriCam);
                // imageUri and imagePath change only after the bitmap has loaded, so a failed load
                // leaves the previous path in place.
                this.imageUri = imageUriCam;
                this.imagePath = this.imageUri.getPath();
                pic = loaded;
            }
            return pic;
        } catch (Exception e) {
            return pic;
        }
    }

    /**
     * Canceling the previous toast first stops messages from queuing up behind each other.
     */
    public final void showToast(String message) {
        if (toast != null) {
            toast.cancel();
        }
        toast = Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT);
        toast.show();
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The check is made against resultCode, so a new bitmap is loaded only when an editor
        // finishes with a result code equal to one of the five request codes.
        if (resultCode == this.blemishRequestCode || resultCode == this.blurRequestCode || resultCode == this.lipRequestCode || resultCode == this.eyeRequestCode || resultCode == this.whitenRequestCode) {
            // The old bitmap is recycled before the new one loads, which lowers peak memory;
            // mainImage then points to the new bitmap, or to null when loading fails.
            if (!(this.photo == null || this.photo.isRecycled())) {
                this.photo.recycle();
                this.photo = null;
                System.gc();
            }
            this.photo = loadBitmapFromIntent(data);
            this.mainImage.setImageBitmap(this.photo);
        }
        // The current photo is shown again unchanged.
        if (resultCode == RESULT_CANCELED) {
            this.mainImage.setImageBitmap(this.photo);
        }
    }

    @SuppressLint({"NewApi"})
    public void onBackPressed() {
        super.onBackPressed();
        // Errors during cleanup are swallowed so that Act_Option is still started.
        try {
            landmarkList.clear();
            if (!(this.photo == null || this.photo.isRecycled())) {
                this.photo.recycle();
                this.photo = null;
                System.gc();
            }
            // Removes the whole cache directory through deleteFolder, which also clears matching
            // MediaStore rows.
            File deleteFile = new File(AppDirectories.cacheDirectory);
            if (deleteFile.exists()) {
                deleteFolder(deleteFile);
            }
        } catch (Exception e) {
        }
        startActivity(new Intent(this, Act_Option.class));
    }

    /**
     * Sends the current imagePath, which may already reflect an editor's result, to
     * FilterActivity.
     */
    public class FilterClickListener implements View.OnClickListener {
        public void onClick(View view) {
            Intent intent = new Intent(Act_Beauty.this, FilterActivity.class);
            intent.putExtra("imagePath", Act_Beauty.this.imagePath);
            Act_Beauty.this.startActivity(intent);
        }
    }

    @SuppressLint({"NewApi"})
    public class FaceDetectTask extends AsyncTask {
        public AlertDialog dialog;

        // Posted with runOnUiThread because doInBackground runs off the main thread, and the toast
        // and dialog dismissal are done on the main thread.
        public class NoFaceRunnable implements Runnable {
            public void run() {
                Act_Beauty.toastMessage(Act_Beauty.this, "Could not find face...");
                FaceDetectTask.this.dialog.dismiss();
            }
        }

        public FaceDetectTask() {
            dialog = new SpotsDialog(appContext, "Detecting Face...", R.style.SpotsDialogDefault);
            dialog.setCancelable(false);
        }

        @SuppressLint({"NewApi"})
        public void onPreExecute() {
            super.onPreExecute();
            dialog.show();
        }

        public Object doInBackground(Object... params) {
            try {
                // The model file lives in the app's files directory under a fixed name, so it is
                // copied at most once as long as a copy succeeds.
                shapeModelPath = new File(getFilesDir().getAbsolutePath() + "/shape_detector.dat").toString();
                if (!new File(shapeModelPath).exists()) {
                    copyShapeModel(Act_Beauty.this);
                }

                // For each FaceDetection returned, the bounds are overwritten, so with two
                // detections faceBounds and faceRect keep only the second one's box, while the
                // landmarks of both are appended to landmarkList.
                for (FaceDetection deffce : new PeopleDet().a(photo, shapeModelPath)) {
                    faceBounds[0] = deffce.getLeft() * 1;
                    faceBounds[1] = deffce.getTop() * 1;
                    faceBounds[2] = deffce.getRight() * 1;
                    faceBounds[3] = deffce.getBottom() * 1;
                    faceRect.left = faceBounds[0];
                    faceRect.top = faceBounds[1];
                    faceRect.right = faceBounds[2];
                    faceRect.bottom = faceBounds[3];
                    // Clears the list currently held in FacePointsHolder.points, then replaces the
                    // reference with this detection's points.
                    FacePointsHolder.points.clear();
                    FacePointsHolder.points = deffce.points;
                    // Each landmark is stored with its index j, so with 68 points the indices run
                    // 0 to 67 and later code can pick points by position.
                    for (int j = 0; j != deffce.points.size(); j++) {

                        PointF landmarks = new PointF();
                        landmarks.set(FacePointsHolder.points.get(j).x, FacePointsHolder.points.get(j).y);
                        Act_Beauty.landmarkList.add(new EyeContour(landmarks, j));
                    }
                }
                // Built from all accumulated landmarks and the last bounds; this also runs when
                // the loop above ran zero times.
                EyeRegionSet eyeRegions = new EyeRegionSet(Act_Beauty.landmarkList, Act_Beauty.faceBounds);
                leftEyePoints = eyeRegions.getLeftEyePoints();
                rightEyePoints = eyeRegions.getRightEyePoints();
                lipPoints = eyeRegions.getLipPoints();
                jawPoints = eyeRegions.getJawPoints();
                faceRegion = eyeRegions.bounds;
            } catch (Exception e) {
                e.printStackTrace();
                runOnUiThread(new NoFaceRunnable());
            }
            return null;
        }

        // Runs on the main thread after doInBackground on both the success and the exception path,
        // and dismisses the dialog.
        @SuppressLint({"NewApi"})
        public void onPostExecute(Object result) {
            super.onPostExecute(result);
            dialog.dismiss();
        }
    }
}
