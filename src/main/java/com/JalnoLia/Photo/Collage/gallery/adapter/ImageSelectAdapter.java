/*
 * Binds the photo grid and keeps the picked photos in pick order. Each tap hands the view and its
 * adapter position to the OnItemClickListener, which decides whether to call addSelected, removeAt
 * or removeSelection. addSelected and removeAt also update the PickImageActivity strip, so the
 * context must be that activity. Picks are matched by path rather than by instance, so another
 * Sticker for the same file still shows as picked.
 */
package com.JalnoLia.Photo.Collage.gallery.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.JalnoLia.Photo.Collage.PickImageActivity;
import com.JalnoLia.Photo.Collage.R;
import com.JalnoLia.Photo.Collage.gallery.entity.Sticker;
import com.JalnoLia.Photo.Collage.listener.OnItemClickListener;
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

/**
 * The photo grid with its selection, kept in the order the photos were picked. Selected cells are
 * tinted. Taps go to the listener, which decides what they do.
 */
public class ImageSelectAdapter extends RecyclerView.Adapter<ImageSelectAdapter.PhotoViewHolder> {
    private Context context;
    private List<Sticker> images;
    private OnItemClickListener listener;
    /**
     * Picks in the order they were made. getSelectedImages returns this same list, so callers see
     * later changes and can change it too.
     */
    private List<Sticker> selected = new ArrayList<>();

    public ImageSelectAdapter(Context context, ArrayList<Sticker> images, OnItemClickListener listener) {
        this.context = context;
        this.images = images;
        this.listener = listener;
    }

    public void setImages(List<Sticker> images) {
        this.images = images;
        notifyDataSetChanged();
    }

    public Sticker getImage(int position) {
        return images.get(position);
    }

    public List<Sticker> getSelectedImages() {
        return selected;
    }

    public List<Sticker> getSelectedItems() {
        return getSelectedImages();
    }

    /**
     * Selects the photo and adds it to the activity's strip.
     */
    public void addSelected(Sticker photo) {
        // Duplicates are not filtered here, so adding an already picked photo lists it twice.
        selected.add(photo);
        // Redraws the whole grid, because the grid position of the photo is not known here.
        notifyDataSetChanged();
        ((PickImageActivity) context).addSelectedPhoto(photo);
    }

    /**
     * Drops the selectedIndex-th pick, redraws its cell and takes it off the activity's strip.
     */
    public void removeAt(int selectedIndex, int position) {
        // selectedIndex points into the pick list and position into the grid. An index out of
        // range throws before the cell or the strip is touched.
        selected.remove(selectedIndex);
        notifyItemChanged(position);
        ((PickImageActivity) context).removeSelectedAt(selectedIndex);
    }

    /**
     * Deselects the photo with the same path, which may be another instance than the one picked.
     */
    public void removeSelection(Sticker photo) {
        for (int i = 0; i < selected.size(); i++) {
            // Only the first pick with that path is removed, matching addSelected, which adds one
            // entry at a time.
            if (selected.get(i).getPath().equals(photo.getPath())) {
                selected.remove(i);
                break;
            }
        }
        notifyDataSetChanged();
    }

    public void clearSelected() {
        selected.clear();
        notifyDataSetChanged();
    }

    public void clearSelection() {
        clearSelected();
    }

    /**
     * A linear scan over the picks, run once for each bound cell.
     */
    private boolean isSelected(Sticker photo) {
        for (Sticker s : selected) {
            if (s.getPath().equals(photo.getPath())) {
                return true;
            }
        }
        return false;
    }

    @Override
    public PhotoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new PhotoViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_photo, parent, false));
    }

    @Override
    public void onBindViewHolder(final PhotoViewHolder holder, int position) {
        Sticker photo = images.get(position);
        Glide.with(context).load(photo.getPath()).centerCrop().into(holder.thumbnailView);
        // Set on every bind, so a recycled cell never keeps the overlay of the photo it showed
        // before.
        holder.selectedView.setVisibility(isSelected(photo) ? View.VISIBLE : View.GONE);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at tap time, so it stays right after items shift. While a
                // change is pending it is RecyclerView.NO_POSITION (-1), and the listener receives
                // that value.
                listener.onItemClick(v, holder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        return images.size();
    }

    static class PhotoViewHolder extends RecyclerView.ViewHolder {
        private ImageView thumbnailView;
        private View selectedView;

        PhotoViewHolder(View itemView) {
            super(itemView);
            thumbnailView = itemView.findViewById(R.id.thumbnail);
            selectedView = itemView.findViewById(R.id.selected_overlay);
        }
    }
}
