/*
 * Lets the user position a sticker bitmap over the photo by dragging, using the view's FrameLayout
 * margins as its position. A touch down shows the white frame drawn in onDraw and stores the grab
 * offset. Each move then sets the margins from that offset and lays the view out again.
 */
package a1;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.view.MotionEvent;
import android.widget.FrameLayout;
import android.widget.ImageView;

/**
 * A sticker on the photo frame, placed with its top left at (x, y) at the bitmap's size. A touch
 * selects it and shows its frame, of controlSize / 40 pixels; dragging moves it. It shows its own
 * copy of each bitmap it is given, so the caller may recycle the bitmap.
 */
@SuppressLint("ViewConstructor")
public class StickerView extends ImageView {
    public final Paint controlPaint = new Paint();
    public boolean controlsShown;
    public float downX, downY;

    public StickerView(Context context, int x, int y, Bitmap bitmap, int controlSize) {
        super(context);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(bitmap.getWidth(), bitmap.getHeight());
        params.leftMargin = x;
        params.topMargin = y;
        setLayoutParams(params);
        setScaleType(ScaleType.FIT_XY);
        setImageBitmap(bitmap);
        controlPaint.setStyle(Paint.Style.STROKE);
        controlPaint.setColor(Color.WHITE);
        // Integer division: controlSize 400 gives 10 px, and anything under 80 gives the 1 px
        // minimum.
        controlPaint.setStrokeWidth(Math.max(1, controlSize / 40));
    }

    @Override
    public void setImageBitmap(Bitmap bitmap) {
        // The copy is immutable, and it is what getImageBitmap returns.
        super.setImageBitmap(bitmap.copy(Bitmap.Config.ARGB_8888, false));
    }

    public Bitmap getImageBitmap() {
        return ((BitmapDrawable) getDrawable()).getBitmap();
    }

    // Ends any edit: the sticker is deselected and its frame hidden.
    public void reset() {
        hideControls();
    }

    public void hideControls() {
        controlsShown = false;
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) getLayoutParams();
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            controlsShown = true;
            // The offset from the sticker's corner to the finger, in screen coordinates: margin
            // 100 and raw x 150 give 50, so a move to 180 puts the margin at 130.
            downX = event.getRawX() - params.leftMargin;
            downY = event.getRawY() - params.topMargin;
            invalidate();
        } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
            params.leftMargin = (int) (event.getRawX() - downX);
            params.topMargin = (int) (event.getRawY() - downY);
            setLayoutParams(params);
        }
        // Claims every event so that the moves after the down come here. Other actions, including
        // up, change nothing and leave the frame shown.
        return true;
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (controlsShown) {
            // Inset by one pixel so the right and bottom strokes fall inside the view.
            canvas.drawRect(0, 0, getWidth() - 1, getHeight() - 1, controlPaint);
        }
    }
}
