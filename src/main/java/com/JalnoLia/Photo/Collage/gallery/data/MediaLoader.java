/*
 * Queries the device MediaStore for external images, newest first. It keeps only rows whose file
 * still exists and groups them into one StickerCategory per bucket id. The work runs on a
 * single-thread executor created on demand, so loads run one at a time in call order. The callback
 * is invoked on that worker thread, not the caller's. shutdown drops the executor, and the next
 * loadImages creates a fresh one.
 */
package com.JalnoLia.Photo.Collage.gallery.data;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import com.JalnoLia.Photo.Collage.gallery.entity.Sticker;
import com.JalnoLia.Photo.Collage.gallery.entity.StickerCategory;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class MediaLoader {

    /**
     * The order matters: run() reads each column through its index in this array, 0 to 5.
     */
    private final String[] projection = {
            MediaStore.Images.Media._ID,
            MediaStore.Images.Media.DISPLAY_NAME,
            MediaStore.Images.Media.DATA,
            MediaStore.Images.Media.BUCKET_ID,
            MediaStore.Images.Media.BUCKET_DISPLAY_NAME,
            MediaStore.Images.Media.ORIENTATION
    };

    private Context context;
    private ExecutorService executor;

    public MediaLoader(Context context) {
        this.context = context;
    }

    /**
     * Created on first use and again after shutdown has cleared it, which lets the loader start
     * over.
     */
    private ExecutorService getExecutor() {
        if (executor == null) {
            executor = Executors.newSingleThreadExecutor();
        }
        return executor;
    }

    /**
     * ExecutorService.shutdown still runs tasks already submitted but accepts no new ones.
     */
    public void shutdown() {
        if (executor != null) {
            executor.shutdown();
            executor = null;
        }
    }

    public void loadImages(boolean displayAsFolders, LoadCallback callback) {
        getExecutor().execute(new LoadTask(displayAsFolders, callback));
    }

    private class LoadTask implements Runnable {

        private LoadCallback callback;

        public LoadTask(boolean displayAsFolders, LoadCallback callback) {
            this.callback = callback;
        }

        @Override
        public void run() {
            // No selection is given, so every external image row is returned, sorted by date added
            // with the newest first.
            Cursor cursor = context.getContentResolver().query(
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    projection,
                    null, null,
                    MediaStore.Video.Media.DATE_ADDED + " DESC");
            // A null cursor is reported as a NullPointerException, which
            // GalleryPickerFragment.showError turns into its images-not-exist message.
            if (cursor == null) {
                callback.onError(new NullPointerException());
                return;
            }
            // The row count is an upper bound, because rows whose file is missing are skipped.
            List<Sticker> photos = new ArrayList<>(cursor.getCount());
            List<StickerCategory> folderList = new ArrayList<>();
            // Parallel to folderList: the folder at index i belongs to the bucket id at index i.
            List<Integer> bucketIds = new ArrayList<>();

            while (cursor.moveToNext()) {


                long _id = cursor.getLong(cursor.getColumnIndex(projection[0]));
                String name = cursor.getString(cursor.getColumnIndex(projection[1]));
                String filePath = cursor.getString(cursor.getColumnIndex(projection[2]));
                int bucketId = cursor.getInt(cursor.getColumnIndex(projection[3]));
                String bucketName = cursor.getString(cursor.getColumnIndex(projection[4]));
                int orientation = cursor.getInt(cursor.getColumnIndex(projection[5]));

                // Rows with no path or whose file is gone from disk are skipped, so photos can hold
                // fewer items than the cursor count.
                if (filePath != null && new File(filePath).exists()) {
                    Sticker photo = new Sticker(_id, name, filePath, orientation, false);
                    photos.add(photo);

                    // Group photos into one folder per bucket id
                    if (bucketIds.contains(bucketId)) {
                        // Example: rows in buckets 7, 3, 7 give bucketIds [7, 3], and the third
                        // photo joins folderList[0].
                        folderList.get(bucketIds.indexOf(bucketId)).getStickers().add(photo);
                    } else {
                        bucketIds.add(bucketId);
                        // The folder is named after the bucket name of the first kept photo in
                        // that bucket.
                        StickerCategory folder = new StickerCategory(bucketName);
                        folder.setName(bucketName);
                        folder.getStickers().add(photo);
                        folderList.add(folder);
                    }
                }

            }
            // Closed before the lists are handed over; onLoaded then runs on this worker thread.
            cursor.close();
            callback.onLoaded(photos, folderList);
        }
    }


}
