package com.JalnoLia.Photo.Collage.ui.mask;

/**
 * Gives the cell at photoIndex the shape of the mask drawable resId.
 */
public class MaskItem {
    /**
     * Both values are stored as given, with no range check.
     */
    public int photoIndex;
    public int resId;

    public MaskItem(int photoIndex, int resId) {
        this.photoIndex = photoIndex;
        this.resId = resId;
    }
}
