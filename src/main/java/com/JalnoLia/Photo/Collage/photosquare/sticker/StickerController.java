package com.JalnoLia.Photo.Collage.photosquare.sticker;

import android.graphics.Bitmap;

/**
 * Pairs a sticker view with the bitmap it was made from.
 */
public class StickerController {
    /**
     * Both fields are public and set as given. Nothing keeps the view and bitmap matched.
     */
    public StickerView view;
    public Bitmap bitmap;

    public StickerController(StickerView view, Bitmap bitmap) {
        this.view = view;
        this.bitmap = bitmap;
    }
}
