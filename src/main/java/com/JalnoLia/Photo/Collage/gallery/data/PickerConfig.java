/*
 * Carries picker settings between components as a Parcelable: selection mode, maximum count,
 * folder view, auto-close, three texts and a list of items. The defaults are mode 2, fifty items,
 * multi-select on and folders off. The parcel constructor reads the fields in exactly the order
 * writeToParcel writes them.
 */
package com.JalnoLia.Photo.Collage.gallery.data;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.JalnoLia.Photo.Collage.gallery.entity.Sticker;

import java.util.ArrayList;

public class PickerConfig implements Parcelable {


    /**
     * Parcelable requires this static CREATOR to rebuild instances and arrays from a Parcel.
     */
    public static final Creator<PickerConfig> CREATOR = new Creator<PickerConfig>() {
        @Override
        public PickerConfig createFromParcel(Parcel in) {
            return new PickerConfig(in);
        }

        @Override
        public PickerConfig[] newArray(int size) {
            return new PickerConfig[size];
        }
    };
    /**
     * GalleryPickerFragment treats 2 as multiple selection and 1 as single selection.
     */
    private int selectionMode = 2;
    private int maxCount = 50;
    private boolean multiSelect = true;
    private String titleText = "";
    private String subtitleText = "";
    private ArrayList<Sticker> items = new ArrayList<>();
    private boolean showFolders = false;
    private String emptyText = "";
    private boolean autoCloseOnPick = true;

    /**
     * The body is empty, so every field keeps its declared default.
     */
    public PickerConfig(Context context) {
    }

    /**
     * Must mirror writeToParcel: the item list, three strings, two ints, then three bytes.
     * Swapping any two reads would shift every later field.
     */
    protected PickerConfig(Parcel in) {
        items = in.createTypedArrayList(Sticker.CREATOR);
        titleText = in.readString();
        subtitleText = in.readString();
        emptyText = in.readString();
        selectionMode = in.readInt();
        maxCount = in.readInt();
        // Booleans travel as bytes, where any nonzero byte means true.
        showFolders = in.readByte() != 0;
        multiSelect = in.readByte() != 0;
        autoCloseOnPick = in.readByte() != 0;
    }

    public int getMaxCount() {
        return maxCount;
    }

    public void setMaxCount(int maxCount) {
        this.maxCount = maxCount;
    }

    public void setShowFolders(boolean showFolders) {
        this.showFolders = showFolders;
    }

    public int getSelectionMode() {
        return selectionMode;
    }

    public void setSelectionMode(int selectionMode) {
        this.selectionMode = selectionMode;
    }

    public void setAutoCloseOnPick(boolean autoCloseOnPick) {
        this.autoCloseOnPick = autoCloseOnPick;
    }

    public boolean getShowFolders() {
        return showFolders;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Written first because the parcel constructor reads the item list first, using
        // Sticker.CREATOR.
        dest.writeTypedList(items);
        dest.writeString(titleText);
        dest.writeString(subtitleText);
        dest.writeString(emptyText);
        dest.writeInt(selectionMode);
        dest.writeInt(maxCount);
        // Each boolean is written as 1 or 0 so the reader's nonzero test restores it.
        dest.writeByte((byte) (showFolders ? 1 : 0));
        dest.writeByte((byte) (multiSelect ? 1 : 0));
        dest.writeByte((byte) (autoCloseOnPick ? 1 : 0));
    }

}
