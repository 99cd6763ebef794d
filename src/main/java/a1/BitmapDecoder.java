/*
 * Decodes a picture file to a target width in three steps: a bounds-only pass, a sampled decode
 * and an optional scale.
 */
package a1;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class BitmapDecoder {
    /**
     * Decodes the file at about reqWidth pixels wide: sampled down by powers of two while that
     * stays at least reqWidth wide, then scaled to reqWidth keeping the ratio. A narrower picture
     * keeps its size. Returns null when the file can't be decoded.
     */
    public Bitmap decode(String path, int reqWidth) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        options.inSampleSize = 1;
        // Example: 3000 px wide with reqWidth 1000 gives a sample of 2, since 3000 / 4 = 750 falls
        // short; the 1500 px result is then scaled down to 1000.
        while (options.outWidth / (options.inSampleSize * 2) >= reqWidth) {
            options.inSampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null || bitmap.getWidth() <= reqWidth) {
            return bitmap;
        }
        // The height keeps the ratio with integer division: 1500x2000 becomes 1000x1333.
        return Bitmap.createScaledBitmap(bitmap, reqWidth, bitmap.getHeight() * reqWidth / bitmap.getWidth(), true);
    }
}
