/*
 * Lists photo folders in a RecyclerView. setFolders swaps in the list and redraws it. Each bind
 * fills an item_folder view through bindFolder and sets a click that hands the bound folder to the
 * SectionSelectListener. bindFolder is static and package-visible, so FolderListAdapter fills the
 * same layout the same way.
 */
package com.JalnoLia.Photo.Collage.gallery.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.JalnoLia.Photo.Collage.R;
import com.JalnoLia.Photo.Collage.gallery.entity.StickerCategory;
import com.JalnoLia.Photo.Collage.listener.SectionSelectListener;
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

/**
 * Grid of photo folders, each with its first photo as cover, its name and its photo count. A tap
 * hands the folder to the listener.
 */
public class FolderAdapter extends RecyclerView.Adapter<FolderAdapter.FolderViewHolder> {
    private Context context;
    private SectionSelectListener listener;
    /**
     * Starts empty, so the count is 0 until setFolders is called. setFolders keeps the caller's
     * list rather than a copy, so later changes to that list show only after another notify.
     */
    private List<StickerCategory> folders = new ArrayList<>();

    public FolderAdapter(Context context, SectionSelectListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public void setFolders(List<StickerCategory> folders) {
        this.folders = folders;
        // Redraws every item, because the old and new lists are not compared.
        notifyDataSetChanged();
    }

    /**
     * Fills an item_folder view; the folder list of the picker's drawer uses it too.
     */
    static void bindFolder(Context context, View view, StickerCategory folder) {
        ((TextView) view.findViewById(R.id.title)).setText(folder.getName());
        ((TextView) view.findViewById(R.id.count)).setText(String.valueOf(folder.getStickers().size()));
        ImageView cover = view.findViewById(R.id.thumbnail);
        // A folder with no photos gets no cover load, so its ImageView is left as it was.
        if (!folder.getStickers().isEmpty()) {
            Glide.with(context).load(folder.getStickers().get(0).getPath()).centerCrop().into(cover);
        }
    }

    @Override
    public FolderViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new FolderViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_folder, parent, false));
    }

    @Override
    public void onBindViewHolder(FolderViewHolder holder, int position) {
        // Final so the click captures the folder bound here rather than the position, which can go
        // stale once the list changes.
        final StickerCategory folder = folders.get(position);
        bindFolder(context, holder.itemView, folder);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onSectionSelected(folder);
            }
        });
    }

    @Override
    public int getItemCount() {
        return folders.size();
    }

    static class FolderViewHolder extends RecyclerView.ViewHolder {
        FolderViewHolder(View itemView) {
            super(itemView);
        }
    }
}
