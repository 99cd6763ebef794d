/*
 * Switches one view between two jobs through drawMode, which starts as DRAW.
 */
package com.beltavex.name.draw;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import i1.BaseImageView;

/**
 * An image view that is drawn on. In IMAGE mode its touches zoom and pan the picture; in DRAW
 * mode it leaves them to its touch listener.
 */
public class ImageViewTouchAndDraw extends BaseImageView {
    public enum DrawMode {IMAGE, DRAW}

    public DrawMode drawMode = DrawMode.DRAW;

    public ImageViewTouchAndDraw(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDrawMode(DrawMode drawMode) {
        this.drawMode = drawMode;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // In DRAW mode the && stops before super, so the zoom code never sees the touch and false
        // is returned.
        return drawMode == DrawMode.IMAGE && super.onTouchEvent(event);
    }
}
