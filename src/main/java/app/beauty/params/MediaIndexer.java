/*
 * Chooses how to tell the media scanner about a path, based on the API level it is given.
 */
package app.beauty.params;

import android.content.Context;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;

import java.io.File;

/**
 * Keeps the media index in step with files deleted outside MediaStore.
 */
public class MediaIndexer {
    /**
     * Asks the media scanner to rescan path, so that it drops the entry of a deleted file.
     * Before API 19 only the scan broadcast exists.
     */
    public void scanFile(Context context, String path, int sdkInt) {
        // sdkInt comes from the caller, not from the device.
        if (sdkInt >= 19) {
            // The scan runs asynchronously, and the null callback means there is no completion
            // notice.
            MediaScannerConnection.scanFile(context, new String[]{path}, null, null);
        } else {
            context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(path))));
        }
    }
}
