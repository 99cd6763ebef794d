/*
 * Feeds a RecyclerView strip with square 48 dp image cells, each showing either a solid colour or
 * a drawable, both taken from the same int array. The flag chosen at construction decides, for the
 * adapter's whole life, how every int is read.
 */
package a1;

import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

/**
 * A strip of items: colour swatches, or drawables when drawables is true.
 */
public class ColorAdapter extends RecyclerView.Adapter<ColorAdapter.ItemHolder> {
    public final int[] items;
    public final boolean drawables;

    public ColorAdapter(int[] items, boolean drawables) {
        this.items = items;
        this.drawables = drawables;
    }

    @Override
    public ItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ImageView view = new ImageView(parent.getContext());
        int size = AppDirectories.dpToPx(parent.getContext(), 48);
        RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(size, size);
        // The margins are raw pixels, not dp, unlike the cell size.
        params.setMargins(4, 4, 4, 4);
        view.setLayoutParams(params);
        view.setScaleType(ImageView.ScaleType.FIT_CENTER);
        return new ItemHolder(view);
    }

    @Override
    public void onBindViewHolder(ItemHolder holder, int position) {
        if (drawables) {
            holder.image.setImageResource(items[position]);
        } else {
            // The int is used as an ARGB colour on the background, and no image is set.
            holder.image.setBackgroundColor(items[position]);
        }
    }

    @Override
    public int getItemCount() {
        return items.length;
    }

    public static class ItemHolder extends RecyclerView.ViewHolder {
        public final ImageView image;

        public ItemHolder(ImageView image) {
            super(image);
            this.image = image;
        }
    }
}
