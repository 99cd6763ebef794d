/*
 * Wraps ImageViewTouch so that a plain setImageBitmap keeps the user's zoom and pan instead of
 * resetting them.
 */
package i1;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;

import it.sephiroth.android.library.imagezoom.ImageViewTouch;

/**
 * The zoom-and-pan image view. Its pictures are BitmapDrawables, so callers can read them back.
 */
public class BaseImageView extends ImageViewTouch {
    public BaseImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Shows the bitmap, resetting the zoom when reset is true and keeping it otherwise.
     */
    public void setImageBitmapReset(Bitmap bitmap, boolean reset) {
        // A null matrix lets the view fit the picture again, while passing the current display
        // matrix keeps the zoom. ZOOM_INVALID leaves the zoom limits to the library.
        setImageDrawable(new BitmapDrawable(getResources(), bitmap), reset ? null : getDisplayMatrix(), ZOOM_INVALID, ZOOM_INVALID);
    }

    @Override
    public void setImageBitmap(Bitmap bitmap) {
        setImageBitmapReset(bitmap, false);
    }
}
