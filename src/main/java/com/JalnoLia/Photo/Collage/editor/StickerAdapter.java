/*
 * Shows each drawable resource id in listStyle as an image in a square cell of itemSize pixels,
 * loading the image through Glide with the stored Context.
 */
package com.JalnoLia.Photo.Collage.editor;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.JalnoLia.Photo.Collage.R;
import com.bumptech.glide.Glide;

public class StickerAdapter extends RecyclerView.Adapter<StickerAdapter.StyleViewHolder> {

    private Context context;
    private int[] listStyle;
    /**
     * Edge length in pixels applied to both dimensions of every cell.
     */
    private int itemSize;

    public StickerAdapter(Context context, int[] listStyle, int itemSize) {
        this.itemSize = 0;
        this.context = context;
        this.listStyle = listStyle;
        this.itemSize = itemSize;
    }

    @Override
    public StyleViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new StyleViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.custom_list_style, parent, false));
    }

    @Override
    public void onBindViewHolder(StyleViewHolder holder, int position) {
        int res = this.listStyle[position];
        holder.containerLayout.getLayoutParams().width = this.itemSize;
        holder.containerLayout.getLayoutParams().height = this.itemSize;
        // Glide decodes the resource off the main thread, and a new request into a recycled view
        // replaces the earlier one on that view.
        Glide.with(context).load(Integer.valueOf(res)).into(holder.thumbnailView);
    }

    @Override
    public int getItemCount() {
        // One cell for each id in the array, which is held by reference.
        return this.listStyle.length;
    }

    class StyleViewHolder extends RecyclerView.ViewHolder {
        private LinearLayout containerLayout;
        private ImageView thumbnailView;

        StyleViewHolder(View itemView) {
            super(itemView);
            this.containerLayout = (LinearLayout) itemView.findViewById(R.id.llMainAds);
            this.thumbnailView = (ImageView) itemView.findViewById(R.id.imgThumbAds);
        }
    }
}
