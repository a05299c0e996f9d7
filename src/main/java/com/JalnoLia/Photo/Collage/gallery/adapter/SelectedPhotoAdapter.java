/*
 * Shows the picked photos as a strip in list order. Each row has a delete icon taken from the
 * resource passed in. A delete tap calls removeSelectedPhoto on the activity with the photo bound
 * to that row. The list here changes only when setItems is called again, or when the caller
 * changes the list it passed and notifies.
 */
package com.JalnoLia.Photo.Collage.gallery.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.JalnoLia.Photo.Collage.PickImageActivity;
import com.JalnoLia.Photo.Collage.R;
import com.JalnoLia.Photo.Collage.gallery.entity.Sticker;
import com.bumptech.glide.Glide;

import java.util.ArrayList;

/**
 * The strip of picked photos; each one's delete icon removes it through the activity.
 */
public class SelectedPhotoAdapter extends RecyclerView.Adapter<SelectedPhotoAdapter.SelectedViewHolder> {
    private PickImageActivity activity;
    private int deleteIconRes;
    /**
     * Starts empty. setItems keeps the list passed in, not a copy.
     */
    private ArrayList<Sticker> items = new ArrayList<>();

    public SelectedPhotoAdapter(PickImageActivity activity, int deleteIconRes) {
        this.activity = activity;
        this.deleteIconRes = deleteIconRes;
    }

    public void setItems(ArrayList<Sticker> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public SelectedViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new SelectedViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_selected_photo, parent, false));
    }

    @Override
    public void onBindViewHolder(SelectedViewHolder holder, int position) {
        // Final so the delete click captures this photo rather than the position, which can go
        // stale as rows are removed.
        final Sticker photo = items.get(position);
        Glide.with(activity).load(photo.getPath()).centerCrop().into(holder.thumbnailView);
        holder.deleteView.setImageResource(deleteIconRes);
        holder.deleteView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The removal is left to the activity. This adapter does not change items or
                // notify on its own here.
                activity.removeSelectedPhoto(photo);
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class SelectedViewHolder extends RecyclerView.ViewHolder {
        private ImageView thumbnailView;
        private ImageView deleteView;

        SelectedViewHolder(View itemView) {
            super(itemView);
            thumbnailView = itemView.findViewById(R.id.thumbnail);
            deleteView = itemView.findViewById(R.id.delete_icon);
        }
    }
}
