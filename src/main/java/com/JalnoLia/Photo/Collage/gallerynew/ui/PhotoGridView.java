package com.JalnoLia.Photo.Collage.gallerynew.ui;

import com.JalnoLia.Photo.Collage.gallery.entity.Sticker;
import com.JalnoLia.Photo.Collage.gallery.entity.StickerCategory;

import java.util.List;

/**
 * The photo grid the gallery presenter fills; every call comes on the main thread.
 */
public interface PhotoGridView extends GalleryView {
    /**
     * Going by the parameter names, Sticker carries a photo and StickerCategory carries a folder
     * here.
     */
    void showData(List<Sticker> photos, List<StickerCategory> folders);

    void showError(Throwable error);

    void setRecyclerHidden(boolean hidden);

    void hideGrid();
}
