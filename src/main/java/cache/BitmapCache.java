/*
 * Static fields shared by every screen: each reader sees the last value any screen wrote, and
 * nothing here resets them.
 */
package cache;

import android.graphics.Bitmap;

/**
 * Hands pictures from one screen to the next: the crop's bitmap and saved path, and the final
 * saved picture that the share screen shows.
 */
public class BitmapCache {
    public static Bitmap cachedBitmap;
    public static String cachedPath;
    public static String finalImagePath;
}
