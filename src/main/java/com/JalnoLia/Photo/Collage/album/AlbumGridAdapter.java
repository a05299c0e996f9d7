/*
 * Binds a list of PhotoItem entries to grid cells in one of two modes, chosen at construction.
 * Detail mode shows each saved image from its file path with a title, a formatted timestamp and an
 * overflow button. Plain mode shows only a drawable resource. In detail mode, tapping the overflow
 * button stores that cell's position in selectedPosition and opens a popup menu, and the share and
 * delete actions then read the item at that stored position. Deleting asks for confirmation,
 * removes the file, has the hosting activity rescan it, drops the entry from the list and
 * refreshes the grid.
 */
package com.JalnoLia.Photo.Collage.album;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.PopupMenu;
import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.bumptech.glide.Glide;

import com.JalnoLia.Photo.Collage.R;
import com.JalnoLia.Photo.Collage.base.BaseAdActivity;
import com.JalnoLia.Photo.Collage.util.FileUtils;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import app.ads.AppConfig;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class AlbumGridAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Position of the cell whose overflow button was tapped last, -1 until the first tap. The menu
     * handler and the delete callback both index albums with it, so they can only run after a tap
     * has set it.
     */
    private int selectedPosition = -1;
    /**
     * Only the reference is stored, so removals made here also change the caller's list. Every
     * element is cast to PhotoItem when it is bound or acted on.
     */
    private List<Object> albums;
    private Context context;
    /**
     * True selects the detail layout; false selects the resource-only layout.
     */
    private boolean showDetails = true;
    /**
     * Height in pixels given to each cell's cover layout in detail mode; plain mode does not read
     * it.
     */
    private int itemHeight = 0;

    public AlbumGridAdapter(Context context, List<Object> albumList, boolean showDetails, int itemHeight) {
        this.context = context;
        this.albums = albumList;
        this.showDetails = showDetails;
        this.itemHeight = itemHeight;
    }

    /**
     * Anchors the menu to the tapped overflow button. The caller sets selectedPosition first so
     * the listener knows which item is meant.
     */
    private void showPopupMenu(View view) {
        PopupMenu popup = new PopupMenu(this.context, view);
        popup.getMenuInflater().inflate(R.menu.menu_myalbum, popup.getMenu());
        popup.setOnMenuItemClickListener(new MenuItemClickListener());
        popup.show();
    }

    /**
     * Returns true for the two handled ids so the click counts as consumed, and false for any
     * other id. The Context is cast to BaseAdActivity, so the adapter must be built with one.
     */
    private class MenuItemClickListener implements PopupMenu.OnMenuItemClickListener {
        @Override
        public boolean onMenuItemClick(MenuItem item) {
            int itemId = item.getItemId();
            // Share hands the file path, the app name and AppConfig.storeUrlPrefix joined with
            // this app's package name to the activity's shareFile.
            if (itemId == R.id.share_menu) {
                ((BaseAdActivity) AlbumGridAdapter.this.context).shareFile(((PhotoItem) AlbumGridAdapter.this.albums.get(AlbumGridAdapter.this.selectedPosition)).getPath(), AlbumGridAdapter.this.context.getString(R.string.app_name), AppConfig.storeUrlPrefix + AlbumGridAdapter.this.context.getPackageName());
                return true;
            } else if (itemId != R.id.delete_menu) {
                return false;
            } else {
                AlbumGridAdapter.this.confirmDelete();
                return true;
            }
        }
    }

    /**
     * Builds a two-button dialog in which only the positive button changes anything.
     */
    private void confirmDelete() {
        MaterialDialog.Builder dialog = new MaterialDialog.Builder(AlbumGridAdapter.this.context);
        dialog.title(R.string.delete);
        dialog.content(R.string.delete_content);
        dialog.positiveText(R.string.ok);
        dialog.negativeText(R.string.cancel);
        dialog.onPositive(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(MaterialDialog dialog, DialogAction which) {
                // The file is deleted and then rescanned by path so the media index drops it. Both
                // reads of the path come before the list removal, because removal shifts later
                // items down into selectedPosition.
                FileUtils.deletePath(((PhotoItem) AlbumGridAdapter.this.albums.get(AlbumGridAdapter.this.selectedPosition)).getPath());
                ((BaseAdActivity) AlbumGridAdapter.this.context).scanMediaFile(((PhotoItem) AlbumGridAdapter.this.albums.get(AlbumGridAdapter.this.selectedPosition)).getPath());
                AlbumGridAdapter.this.albums.remove(AlbumGridAdapter.this.selectedPosition);
                // Rebinds every cell, which also reattaches the click listeners with their shifted
                // positions.
                AlbumGridAdapter.this.notifyDataSetChanged();
            }
        });
        dialog.onNegative(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(MaterialDialog dialog, DialogAction which) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Both modes inflate the same item layout, and onBindViewHolder decides which parts of it
        // to use.
        return new AlbumViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.my_image_item, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // Every list element must be a PhotoItem, or this cast throws ClassCastException.
        final PhotoItem album = (PhotoItem) this.albums.get(position);
        AlbumViewHolder viewHolder = (AlbumViewHolder) holder;
        if (this.showDetails) {
            viewHolder.coverVideoLayout.getLayoutParams().height = this.itemHeight;
            String name = album.getTitle();
            // Every ".png" occurrence is removed for display, so a title of photo_01.png shows as
            // photo_01.
            viewHolder.titleView.setText(name.replace(".png", ""));
            // The stored date is read as epoch milliseconds and formatted in the device's default
            // time zone as year-month-day, a bar, then 24-hour hours and minutes.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd | HH:mm");
            Date date = new Date();
            date.setTime(album.getDate());
            viewHolder.countView.setText(sdf.format(date));
            // With DiskCacheStrategy.NONE, Glide writes no disk cache entry for these files.
            Glide.with(AlbumGridAdapter.this.context).load(album.getPath()).diskCacheStrategy(DiskCacheStrategy.NONE).into(viewHolder.thumbnailView);
            viewHolder.overflowButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position captured at bind time is used here. After a deletion,
                    // notifyDataSetChanged rebinds the cells so the positions are brought up to
                    // date.
                    AlbumGridAdapter.this.selectedPosition = position;
                    AlbumGridAdapter.this.showPopupMenu(v);
                }
            });
            // Returning here keeps detail mode from also hiding the album section below.
            return;
        }
        // Plain mode hides the detail section and loads the item's resource id. resId stays -1
        // unless setResId was called.
        viewHolder.mainAlbumLayout.setVisibility(View.GONE);
        // Resource thumbnails are cropped to fill the view and may be cached on disk, unlike the
        // file thumbnails above.
        Glide.with(AlbumGridAdapter.this.context).load(Integer.valueOf(album.getResId())).centerCrop().diskCacheStrategy(DiskCacheStrategy.ALL).into(viewHolder.thumbnailView);
    }

    @Override
    public int getItemCount() {
        return this.albums.size();
    }

    class AlbumViewHolder extends RecyclerView.ViewHolder {
        private TextView countView;
        private RelativeLayout coverVideoLayout;
        private RelativeLayout mainAlbumLayout;
        private ImageView overflowButton;
        private TextView titleView;
        private ImageView thumbnailView;

        private AlbumViewHolder(View view) {
            super(view);
            this.titleView = (TextView) view.findViewById(R.id.title);
            this.thumbnailView = (ImageView) view.findViewById(R.id.thumbnail);
            this.overflowButton = (ImageView) view.findViewById(R.id.overflow);
            this.countView = (TextView) view.findViewById(R.id.count);
            this.mainAlbumLayout = (RelativeLayout) view.findViewById(R.id.rlMainAlbum);
            this.coverVideoLayout = (RelativeLayout) view.findViewById(R.id.covervideo);
        }
    }
}
