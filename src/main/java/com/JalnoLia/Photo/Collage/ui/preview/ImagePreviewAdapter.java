/*
 * Serves an array of drawable resource ids to a list or grid as fixed-size square image cells. Row
 * views are inflated once and then reused through a ViewHolder kept in the view's tag. Each cell's
 * side is derived from AppConfig.screenWidth, and Glide loads each id without disk caching.
 */
package com.JalnoLia.Photo.Collage.ui.preview;

import android.app.Activity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;

import app.ads.AppConfig;

import com.JalnoLia.Photo.Collage.R;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

public class ImagePreviewAdapter extends BaseAdapter {

    private Activity activity;
    private int[] images;
    LayoutInflater inflater;

    public ImagePreviewAdapter(Activity activity, int[] images) {
        this.images = images;
        this.activity = activity;
        inflater = LayoutInflater.from(activity);
    }

    /**
     * This only swaps the array and returns the adapter for chaining. A list that is already
     * showing redraws only after the caller calls notifyDataSetChanged.
     */
    public ImagePreviewAdapter setImages(int[] images) {
        this.images = images;
        return this;
    }

    @Override
    public int getCount() {
        // A null array passed to the constructor or to setImages makes this throw
        // NullPointerException.
        return images.length;
    }

    @Override
    public Object getItem(int position) {
        return images[position];
    }

    @Override
    public long getItemId(int position) {
        // Every position reports id 0, so item ids cannot tell entries apart.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A reused convertView already holds its ViewHolder in the tag. Only a freshly inflated
        // view needs the findViewById lookup.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.viewpager_image, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        }
        else {
            holder = (ViewHolder) convertView.getTag();
        }

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // The cell side is one sixth of AppConfig.screenWidth; if it is 720, each cell is 120 by 120.
        int itemSize = AppConfig.screenWidth / 6;
        layoutParams.height =  itemSize;
        layoutParams.width = itemSize;
        layoutParams.gravity = Gravity.CENTER;

        holder.imageView.setLayoutParams(layoutParams);
        holder.imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);

        // Glide treats the Integer as a resource id and skips the disk cache. Loading into the
        // reused ImageView replaces any earlier request for that view.
        Glide.with(activity).load(Integer.valueOf(images[position])).diskCacheStrategy(DiskCacheStrategy.NONE).into( holder.imageView);
        return convertView;
    }

    private class ViewHolder {
        ImageView imageView;
        public ViewHolder(View item) {
            imageView = item.findViewById(R.id.image_display);
        }
    }
}
