/*
 * A named group of stickers: the constructor creates an empty list, and getStickers returns that
 * same live list, so callers fill it directly.
 */
package com.JalnoLia.Photo.Collage.gallery.entity;

import java.util.ArrayList;

public class StickerCategory {

    private String name;
    private ArrayList<Sticker> stickers;

    public StickerCategory(String name) {
        stickers = new ArrayList<>();
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public ArrayList<Sticker> getStickers() {
        return stickers;
    }


}
