package com.JalnoLia.Photo.Collage.photosquare.model;

/**
 * A group of pattern or sticker drawables: its key name, its tab icon and its drawable ids.
 */
public class PatternItem {
    private String name;
    private int iconRes;
    /**
     * getIds returns this array itself, so any change a caller makes to it shows here.
     */
    private int[] ids;

    public PatternItem(String name, int iconRes, int[] ids) {
        this.name = name;
        this.iconRes = iconRes;
        this.ids = ids;
    }

    public String getName() {
        return name;
    }

    public int getIconRes() {
        return iconRes;
    }

    public int[] getIds() {
        return ids;
    }
}
