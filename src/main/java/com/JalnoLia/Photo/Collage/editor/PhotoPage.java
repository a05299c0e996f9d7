package com.JalnoLia.Photo.Collage.editor;

public class PhotoPage {

    /**
     * -1 means none selected; setOrder never sets it back to -1.
     */
    int selectedIndex = -1;
    public PhotoCell[] photos;

    public PhotoPage() {
    }

    public PhotoPage(PhotoCell[] photos) {
        this.photos = photos;
    }

    public int getSelectedIndex() {
        return this.selectedIndex;
    }

    /**
     * Out-of-range values are ignored and the previous selection is kept. photos must be set before
     * this is called.
     */
    public void setOrder(int newSelected) {
        if (newSelected >= 0 && newSelected < this.photos.length) {
            this.selectedIndex = newSelected;
        }
    }
}
