/*
 * Feeds the picker drawer's ListView from the folder list passed in. It reuses item_folder views
 * and fills them with FolderAdapter.bindFolder, so both folder lists look the same. Each item's id
 * is its position.
 */
package com.JalnoLia.Photo.Collage.gallery.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.JalnoLia.Photo.Collage.PickImageActivity;
import com.JalnoLia.Photo.Collage.R;
import com.JalnoLia.Photo.Collage.gallery.entity.StickerCategory;

import java.util.ArrayList;

/**
 * The folder list of the picker's drawer; the activity handles the taps.
 */
public class FolderListAdapter extends BaseAdapter {
    private PickImageActivity activity;
    private ArrayList<StickerCategory> folders;

    public FolderListAdapter(PickImageActivity activity, ArrayList<StickerCategory> folders) {
        this.activity = activity;
        this.folders = folders;
    }

    @Override
    public int getCount() {
        return folders.size();
    }

    @Override
    public Object getItem(int position) {
        return folders.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Inflates only when the ListView has no recycled view to hand back. A reused view is
        // filled again by bindFolder, except for the cover of an empty folder.
        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(R.layout.item_folder, parent, false);
        }
        FolderAdapter.bindFolder(activity, convertView, folders.get(position));
        return convertView;
    }
}
