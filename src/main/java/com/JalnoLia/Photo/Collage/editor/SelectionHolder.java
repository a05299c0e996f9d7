package com.JalnoLia.Photo.Collage.editor;

public class SelectionHolder {

    int selectedIndex = -1;
    public SelectionItem[] items;

    public SelectionHolder() {
    }

    public SelectionHolder(SelectionItem[] items) {
        this.items = items;
    }

    public int getSelectedIndex() {
        return this.selectedIndex;
    }

    /**
     * Out-of-range values are ignored and the previous selection is kept. items must be set before
     * this is called.
     */
    public void setSelectedIndex(int newSelected) {
        if (newSelected >= 0 && newSelected < this.items.length) {
            this.selectedIndex = newSelected;
        }
    }
}
