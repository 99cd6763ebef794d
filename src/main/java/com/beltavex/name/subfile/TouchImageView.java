/*
 * Adds nothing to ImageView beyond the constructor that layout inflation calls with attributes.
 */
package com.beltavex.name.subfile;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * The plain image view of the whiten screen.
 */
public class TouchImageView extends ImageView {
    public TouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
