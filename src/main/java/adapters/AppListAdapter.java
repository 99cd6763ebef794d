/*
 * Binds three parallel lists (links, icon URLs and names) into a RecyclerView list, one index per
 * app. Each bind starts a background thread that downloads and decodes the icon, then posts it
 * back to the view's thread. The URL stored as the icon's tag lets a late download be dropped
 * after the holder is reused.
 */
package adapters;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.io.InputStream;
import java.net.URL;
import java.util.List;

import pelrodor.beautycamera.makeupcamera.beautify.camera.R;

/**
 * One item per app of the list: its icon, downloaded from its URL, and its name. Tapping an item
 * opens its link.
 */
public class AppListAdapter extends RecyclerView.Adapter<AppListAdapter.AppHolder> {
    public final Context context;
    public final List<String> links, iconUrls, names;

    public AppListAdapter(Context context, List<String> links, List<String> iconUrls, List<String> names) {
        this.context = context;
        this.links = links;
        this.iconUrls = iconUrls;
        this.names = names;
    }

    @Override
    public AppHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new AppHolder(LayoutInflater.from(context).inflate(R.layout.item_app_list, parent, false));
    }

    @Override
    public void onBindViewHolder(final AppHolder holder, int position) {
        // The lists are read at the same index, and the count comes from names, so links and
        // iconUrls must hold at least as many entries.
        final String link = links.get(position);
        final String iconUrl = iconUrls.get(position);
        holder.name.setText(names.get(position));
        // Nothing clears the previous image, so a reused holder keeps its old icon until the new
        // download arrives.
        holder.icon.setTag(iconUrl);
        new Thread(new Runnable() {
            @Override
            public void run() {
                // There is no cache: binding the same app again downloads its icon again.
                try (InputStream in = new URL(iconUrl).openStream()) {
                    // decodeStream returns null for data it can't decode, and setting that clears
                    // the icon.
                    final Bitmap icon = BitmapFactory.decodeStream(in);
                    holder.icon.post(new Runnable() {
                        @Override
                        public void run() {
                            // The holder may have been bound to another app meanwhile.
                            if (iconUrl.equals(holder.icon.getTag())) {
                                holder.icon.setImageBitmap(icon);
                            }
                        }
                    });
                } catch (Exception e) {
                    // When the download fails, the icon stays as it was.
                    e.printStackTrace();
                }
            }
        }).start();
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
            }
        });
    }

    @Override
    public int getItemCount() {
        return names.size();
    }

    public static class AppHolder extends RecyclerView.ViewHolder {
        public final ImageView icon;
        public final TextView name;

        public AppHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.app_icon);
            name = itemView.findViewById(R.id.app_name);
        }
    }
}
