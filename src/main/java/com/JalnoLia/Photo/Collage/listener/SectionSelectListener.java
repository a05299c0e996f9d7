/*
 * Callback that receives the sticker category chosen as a section.
 */
package com.JalnoLia.Photo.Collage.listener;

import com.JalnoLia.Photo.Collage.gallery.entity.StickerCategory;

public interface SectionSelectListener {

    void onSectionSelected(StickerCategory sticker);

}
