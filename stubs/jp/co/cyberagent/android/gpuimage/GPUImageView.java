package jp.co.cyberagent.android.gpuimage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.util.AttributeSet;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Stand-in for the GPUImage library's view (no OpenGL here): it shows the picture as given,
 * holds the filter, and saves the picture as JPEG under the public Pictures folder.
 */
public class GPUImageView extends ImageView {
    public GPUImageFilter filter;

    public interface OnPictureSavedListener {
        void onPictureSaved(Uri uri);
    }

    public GPUImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setImage(Bitmap bitmap) {
        setImageBitmap(bitmap);
    }

    public void setFilter(GPUImageFilter filter) {
        this.filter = filter;
        requestRender();
    }

    // Nothing is drawn here.
    public void requestRender() {
    }

    /**
     * Saves the unfiltered picture before returning, whereas the library saves the rendered image
     * in the background and reports the Uri the media scanner gives it.
     */
    public void saveToPictures(String folderName, String fileName, OnPictureSavedListener listener) {
        File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), folderName);
        folder.mkdirs();
        File file = new File(folder, fileName);
        try (FileOutputStream out = new FileOutputStream(file)) {
            ((BitmapDrawable) getDrawable()).getBitmap().compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            e.printStackTrace();
            return;
        }
        listener.onPictureSaved(Uri.fromFile(file));
    }
}
