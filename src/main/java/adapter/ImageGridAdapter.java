/*
 * Supplies square thumbnails to a grid from a list of file paths, decoding each picture again
 * every time a cell is shown.
 */
package adapter;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import java.util.List;

/**
 * One thumbnail per picture path, for a grid.
 */
public class ImageGridAdapter extends BaseAdapter {
    public final Context context;
    public final List<String> paths;

    public ImageGridAdapter(Context context, List<String> paths) {
        this.context = context;
        this.paths = paths;
    }

    @Override
    public int getCount() {
        return paths.size();
    }

    @Override
    public Object getItem(int position) {
        return paths.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled view is reused only when it is an ImageView.
        ImageView imageView = convertView instanceof ImageView ? (ImageView) convertView : new ImageView(context);
        // A third of the grid's width makes three cells per row; before layout the width is 0, so
        // 240 px is used instead.
        int size = parent.getWidth() > 0 ? parent.getWidth() / 3 : 240;
        imageView.setLayoutParams(new AbsListView.LayoutParams(size, size));
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        BitmapFactory.Options options = new BitmapFactory.Options();
        // A thumbnail needs about a quarter of the picture's width.
        options.inSampleSize = 4;
        // Decoded on the calling thread. An unreadable file gives null and an empty cell; a
        // 4000x3000 picture decodes at 1000x750.
        imageView.setImageBitmap(BitmapFactory.decodeFile(paths.get(position), options));
        return imageView;
    }
}
