/*
 * Sticker is a Parcelable record of an id, name, file path, position index and enabled flag, so it
 * can be passed between Android components. The parcel constructor and writeToParcel must keep the
 * same field order.
 */
package com.JalnoLia.Photo.Collage.gallery.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class Sticker implements Parcelable {
    int index;
    private long id;
    private String name;
    private String path;
    private boolean enabled;

    public Sticker(long id, String name, String path, int index,boolean enabled) {
        this.id = id;
        this.name = name;
        this.path = path;
        this.enabled = enabled;
        this.index = index;
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them: a long, two strings, an
     * int, then a byte where any nonzero value means enabled.
     */
    protected Sticker(Parcel in) {
        id = in.readLong();
        name = in.readString();
        path = in.readString();
        index = in.readInt();
        enabled = in.readByte() != 0;
    }

    public static final Creator<Sticker> CREATOR = new Creator<Sticker>() {
        @Override
        public Sticker createFromParcel(Parcel in) {
            return new Sticker(in);
        }

        @Override
        public Sticker[] newArray(int size) {
            return new Sticker[size];
        }
    };

    public long getId() {
        return id;
    }

    public int getIndex() {
        return index;
    }

    public String getPath() {
        return path;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeString(name);
        dest.writeString(path);
        dest.writeInt(index);
        // The boolean is stored as one byte, 1 for true and 0 for false.
        dest.writeByte((byte) (enabled ? 1 : 0));
    }
}
