/*
 * Receives the outcome of one image load: either the photo and folder lists, or the failure.
 */
package com.JalnoLia.Photo.Collage.gallery.data;

import com.JalnoLia.Photo.Collage.gallery.entity.Sticker;
import com.JalnoLia.Photo.Collage.gallery.entity.StickerCategory;

import java.util.List;

public interface LoadCallback {
    void onLoaded(List<Sticker> photos, List<StickerCategory> folders);

    void onError(Throwable error);
}
