/*
 * Holds one album entry: a timestamp, a file path, a title, a drawable resource id and an index.
 * Its setters each return this, so an item can be built in a single chained expression.
 */
package com.JalnoLia.Photo.Collage.album;

public class PhotoItem {

    /**
     * -1 marks an unset date or id, and the string fields start empty rather than null.
     */
    private long date = -1;
    private String path = "";
    private String title = "";
    private int resId = -1;
    private int index = -1;

    public PhotoItem() {
    }

    public long getDate() {
        return this.date;
    }

    public PhotoItem setResId(int id) {
        this.resId = id;
        return this;
    }

    public PhotoItem setTitle(String title) {
        this.title = title;
        return this;
    }

    public PhotoItem setDate(long date) {
        this.date = date;
        return this;
    }
    
    public PhotoItem setIndex(int index) {
        this.index = index;
        return this;
    }

    public PhotoItem setPath(String path) {
        this.path = path;
        return this;
    }

    public String getTitle() {
        return this.title;
    }

    public String getPath() {
        return this.path;
    }

    public int getResId() {
        return this.resId;
    }
}
