/*
 * Lets a cell's effect travel through a Parcel, for example inside a Bundle, by writing only the
 * ordinal of its type and rebuilding it through CREATOR.
 */
package com.JalnoLia.Photo.Collage.editor.effect;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The effect applied to a collage cell; NONE when the cell has none.
 */
public class Effect implements Parcelable {

    public enum EffectType {
        NONE
    }

    public EffectType type = EffectType.NONE;

    public Effect() {
    }

    protected Effect(Parcel in) {
        // Reads back the ordinal that writeToParcel wrote. Reordering EffectType changes which
        // constant an old parcel gives, and an ordinal past the end throws.
        type = EffectType.values()[in.readInt()];
    }

    public static final Creator<Effect> CREATOR = new Creator<Effect>() {
        @Override
        public Effect createFromParcel(Parcel in) {
            return new Effect(in);
        }

        @Override
        public Effect[] newArray(int size) {
            return new Effect[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(type.ordinal());
    }
}
