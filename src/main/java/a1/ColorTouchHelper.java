/*
 * Turns single taps on a RecyclerView's items into callbacks carrying the item's adapter position,
 * without consuming any touch. The gesture detector decides what counts as a tap, and its listener
 * answers only a single tap up.
 */
package a1;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Reports the position of the item of a strip that is tapped.
 */
public class ColorTouchHelper implements RecyclerView.OnItemTouchListener {
    public interface ColorSelectCallback {
        void onItemClick(View view, int position);
    }

    public final ColorSelectCallback callback;
    public final GestureDetector gestureDetector;

    public ColorTouchHelper(Context context, ColorSelectCallback callback) {
        this.callback = callback;
        this.gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                return true;
            }
        });
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView recyclerView, MotionEvent event) {
        View child = recyclerView.findChildViewUnder(event.getX(), event.getY());
        // Events outside every item never reach the detector, so a tap must begin and end on an
        // item. The detector returns true only on the up of a tap.
        if (child != null && gestureDetector.onTouchEvent(event)) {
            callback.onItemClick(child, recyclerView.getChildAdapterPosition(child));
        }
        // Returning false keeps scrolling and the items' own touch handling working.
        return false;
    }

    @Override
    public void onTouchEvent(RecyclerView recyclerView, MotionEvent event) {
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    }
}
