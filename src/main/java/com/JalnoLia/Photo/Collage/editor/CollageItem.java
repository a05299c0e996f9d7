/*
 * Holds the editing state of one collage piece: offsets, size, angle, scale, opacity and other
 * numeric settings, plus an optional Effect. It can be passed on through Java serialization or as
 * a Parcelable. New items take their defaults from reset() and an id from a process-wide counter.
 * Items rebuilt from a Parcel restore every field, including the id, in exactly the order
 * writeToParcel emits them.
 */
package com.JalnoLia.Photo.Collage.editor;

import android.os.Parcel;
import android.os.Parcelable;

import com.JalnoLia.Photo.Collage.editor.effect.Effect;

import java.io.Serializable;
import java.util.concurrent.atomic.AtomicInteger;

public class CollageItem implements Serializable, Parcelable {

    public static final Parcelable.Creator<CollageItem> CREATOR = new Parcelable.Creator<CollageItem>() {
        @Override
        public CollageItem createFromParcel(Parcel in) {
            return new CollageItem(in);
        }

        @Override
        public CollageItem[] newArray(int size) {
            return new CollageItem[size];
        }
    };
    /**
     * Shared by all instances and incremented atomically, so ids handed out here do not repeat
     * within the process. Ids read back from a Parcel do not advance it.
     */
    private static AtomicInteger idCounter = new AtomicInteger();
    public float alpha = 0.0f;
    Effect effect;
    public int angle;
    public float scale = 0.0f;
    public int level = 0;
    public int mode = 0;
    public float intensity = 0.0f;
    public int height;
    public int itemId;
    public int offsetX;
    public int offsetY;
    private int padding;
    public int opacity;
    private int flip;
    public int radius;
    public int width;

    /**
     * reset runs while effect is still null, so its effect branch does nothing here.
     */
    public CollageItem() {
        reset();
        this.itemId = idCounter.getAndIncrement();
        this.mode = 0;
    }

    /**
     * Reads must match writeToParcel in both order and type. A new field has to be added at the
     * same place in both methods.
     */
    public CollageItem(Parcel in) {
        this.offsetX = in.readInt();
        this.offsetY = in.readInt();
        this.padding = in.readInt();
        this.opacity = in.readInt();
        this.flip = in.readInt();
        this.width = in.readInt();
        this.height = in.readInt();
        this.angle = in.readInt();
        this.radius = in.readInt();
        this.mode = in.readInt();
        this.scale = in.readFloat();
        this.level = in.readInt();
        this.intensity = in.readFloat();
        this.alpha = in.readFloat();
        this.itemId = in.readInt();
        this.effect = (Effect) in.readParcelable(Effect.class.getClassLoader());
    }

    /**
     * Restores defaults for every setting except mode, itemId and the effect reference. opacity
     * returns to 50 and the other numbers to zero, and an attached effect only has its type set to
     * NONE.
     */
    public void reset() {
        this.offsetX = 0;
        this.offsetY = 0;
        this.padding = 0;
        this.opacity = 50;
        this.flip = 0;
        this.width = 0;
        this.height = 0;
        this.angle = 0;
        this.radius = 0;
        this.scale = 0.0f;
        this.level = 0;
        this.intensity = 0.0f;
        this.alpha = 0.0f;
        if (this.effect != null) {
            this.effect.type = Effect.EffectType.NONE;
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.offsetX);
        dest.writeInt(this.offsetY);
        dest.writeInt(this.padding);
        dest.writeInt(this.opacity);
        dest.writeInt(this.flip);
        dest.writeInt(this.width);
        dest.writeInt(this.height);
        dest.writeInt(this.angle);
        dest.writeInt(this.radius);
        dest.writeInt(this.mode);
        dest.writeFloat(this.scale);
        dest.writeInt(this.level);
        dest.writeFloat(this.intensity);
        dest.writeFloat(this.alpha);
        dest.writeInt(this.itemId);
        // effect is written as a Parcelable, and a null effect is written and read back as null.
        dest.writeParcelable(this.effect, flags);
    }
}
