/*
 * A ColorAdapter for sticker drawables that adds no behaviour of its own.
 */
package a1;

/**
 * The sticker thumbnails of one makeup category.
 */
public class MakeupAdapter extends ColorAdapter {
    public MakeupAdapter(int[] drawables, boolean showDrawables) {
        super(drawables, showDrawables);
    }
}
