package picker;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Replacement for the image-picker library (not served). choose() starts the system's image pick
 * for the request code; submit() turns the returned Uri into a readable file and tells the
 * listener.
 */
public class FilePicker {
    public final Activity activity;
    public final int requestCode;
    public PickCallback listener;
    public String filePath;
    public boolean enabled;

    public FilePicker(Activity activity, int requestCode, boolean enabled) {
        this.activity = activity;
        this.requestCode = requestCode;
        this.enabled = enabled;
    }

    /**
     * Returns the path, less its extension, that a picked content Uri is copied to.
     */
    public String choose() {
        filePath = new File(activity.getCacheDir(), "picked_" + System.currentTimeMillis()).getPath();
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("image/*");
        activity.startActivityForResult(intent, requestCode);
        return filePath;
    }

    public void submit(int requestCode, Intent data) {
        Uri uri = data == null ? null : data.getData();
        if (requestCode != this.requestCode || uri == null) {
            listener.onPickError("No image picked");
            return;
        }
        if ("file".equals(uri.getScheme())) {
            listener.onFilePicked(new PickResult(uri.getPath()));
            return;
        }
        String type = activity.getContentResolver().getType(uri);
        // The copy is named by its content type (image/png gives .png), so callers can tell formats.
        String target = filePath + "." + (type == null ? "jpg" : type.substring(type.indexOf('/') + 1));
        try (InputStream in = activity.getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(target)) {
            byte[] buffer = new byte[8192];
            for (int read; (read = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, read);
            }
        } catch (Exception e) {
            listener.onPickError(e.toString());
            return;
        }
        listener.onFilePicked(new PickResult(target));
    }
}
