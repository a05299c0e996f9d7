/*
 * Shows an array of drawable resource ids as square, center-cropped image cells of a side length
 * fixed at construction. Views are recycled through a ViewHolder stored in each row's tag, and
 * Glide loads each id with full disk caching. The ViewHolder also writes the row's progress bar
 * into an adapter field.
 */
package com.JalnoLia.Photo.Collage.ui.progress;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;

import com.JalnoLia.Photo.Collage.R;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

public class ProgressImageAdapter extends BaseAdapter {

    private Activity activity;
    private int[] images;
    private int size;
    private LayoutInflater inflater;
    private ProgressBar progressBar;

    /**
     * size is in pixels and becomes both the width and the height of every cell. For size 200,
     * each image is 200 by 200.
     */
    public ProgressImageAdapter(Activity activity, int[] images, int size) {
        this.images = images;
        this.activity = activity;
        this.inflater = LayoutInflater.from(activity);
        this.size = size;
    }

    public ProgressImageAdapter setImages(int[] images) {
        this.images = images;
        return this;
    }

    @Override
    public int getCount() {
        return images.length;
    }

    @Override
    public Object getItem(int position) {
        return images[position];
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ProgressImageAdapter.ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.resource_item_pattern, parent, false);
            holder = new ProgressImageAdapter.ViewHolder(convertView);
            convertView.setTag(holder);
        }
        else {
            holder = (ProgressImageAdapter.ViewHolder) convertView.getTag();
        }

        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

        // The cell is centered in its RelativeLayout parent, and CENTER_CROP fills the square by
        // trimming the image's longer side.
        layoutParams.height = size;
        layoutParams.width = size;
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);

        holder.imageView.setLayoutParams(layoutParams);
        holder.imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // DiskCacheStrategy.ALL keeps loaded images in Glide's disk cache for later loads.
        Glide.with(activity).load(Integer.valueOf(images[position])).diskCacheStrategy(DiskCacheStrategy.ALL).into( holder.imageView);

        return convertView;
    }

    private class ViewHolder {
        ImageView imageView;
        public ViewHolder(View item) {
            imageView = item.findViewById(R.id.image_display);
            // Because ViewHolder is an inner class, this assigns the adapter's progressBar field.
            // Each newly inflated row overwrites it, so the field refers to the most recently
            // inflated row's bar.
            progressBar = item.findViewById(R.id.progressBar);
        }
    }
}
