/*
 * Runs once for each picture taken, as the callback the camera calls with the JPEG bytes.
 */
package selfiecamera;

import android.graphics.BitmapFactory;
import android.hardware.Camera;

import androidx.core.app.ActivityCompat;

import com.beltavex.name.selfie.Act_Camera;

/**
 * Receives the camera's JPEG, decodes it into pendingBitmap and saves it, asking for storage
 * first (request 110) when that is not granted.
 */
public class JpegPictureCallback implements Camera.PictureCallback {
    public final Act_Camera activity;

    public JpegPictureCallback(Act_Camera activity) {
        this.activity = activity;
    }

    @Override
    public void onPictureTaken(byte[] data, Camera camera) {
        // Stored on the activity before the permission check, so the picture is still held there
        // when only the request is sent.
        activity.pendingBitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
        if (activity.hasPermission("android.permission.WRITE_EXTERNAL_STORAGE")) {
            activity.saveBitmap(activity.pendingBitmap);
        } else {
            // Nothing is saved in this branch; the system answers the permission request with
            // request code 110.
            ActivityCompat.requestPermissions(activity, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}, 110);
        }
    }
}
