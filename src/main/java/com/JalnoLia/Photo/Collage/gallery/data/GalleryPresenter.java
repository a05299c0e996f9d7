/*
 * Drives a photo grid view through one media load. It hides the recycler, asks MediaLoader for
 * photos and folders on the loader's worker thread, then posts the result or error to the main
 * thread through a Handler. Each posted runnable checks again that a view is attached, because the
 * view may be detached while loading runs. release stops the loader's executor.
 */
package com.JalnoLia.Photo.Collage.gallery.data;

import android.os.Handler;
import android.os.Looper;

import com.JalnoLia.Photo.Collage.gallery.entity.Sticker;
import com.JalnoLia.Photo.Collage.gallery.entity.StickerCategory;
import com.JalnoLia.Photo.Collage.gallerynew.ui.PhotoGridView;

import java.util.List;

public class GalleryPresenter extends BasePresenter<PhotoGridView> {

    private MediaLoader mediaLoader;

    /**
     * Bound to the main looper, so results from the loader's worker thread reach the view only on
     * the UI thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    public GalleryPresenter(MediaLoader mediaLoader) {
        this.mediaLoader = mediaLoader;
    }

    public void loadMedia(boolean displayAsFolders) {
        // With no view attached nothing is hidden or loaded.
        if (!isViewAttached()) {
            return;
        }

        getView().setRecyclerHidden(true);
        mediaLoader.loadImages(displayAsFolders, new LoadCallback() {
            @Override
            public void onLoaded(final List<Sticker> photos, final List<StickerCategory> folders) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (isViewAttached()) {
                            getView().showData(photos, folders);
                            // When folders is non-null its emptiness decides, otherwise photos'
                            // does; an empty result leaves the grid hidden instead of showing it.
                            boolean isEmpty = folders != null
                                    ? folders.isEmpty() : photos.isEmpty();
                            if (isEmpty) {
                                getView().hideGrid();
                            } else {
                                getView().setRecyclerHidden(false);
                            }
                        }
                    }
                });
            }

            @Override
            public void onError(final Throwable error) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (isViewAttached()) {
                            getView().showError(error);
                        }
                    }
                });
            }
        });
    }

    /**
     * Only stops the loader's executor; MediaLoader builds a new one on the next loadImages, so
     * release followed by loadMedia still loads.
     */
    public void release() {
        mediaLoader.shutdown();
    }

}
