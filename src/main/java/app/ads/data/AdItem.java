/*
 * Holds one ad entry as a mutable bean with chainable setters, and it can pass between Android
 * components as a Parcelable. Identity is the numeric id alone: equals and hashCode ignore the
 * name, URLs, icon and app flag. The parcel constructor and writeToParcel must keep the same field
 * order.
 */
package app.ads.data;

import android.os.Parcel;
import android.os.Parcelable;

public class AdItem implements Parcelable {

    private String name;
    private String imageUrl;
    private String packageName;
    private int id;
    private String icon;
    private boolean isApp;

    public AdItem() {
        super();
    }

    public AdItem setId(int id) {
        this.id = id;
        return this;
    }

    public AdItem setIcon(String icon) {
        this.icon = icon;
        return this;
    }

    public AdItem setApp(boolean app) {
        isApp = app;
        return this;
    }

    public String getIcon() {
        return icon;
    }

    public int getId() {
        return id;
    }

    public AdItem setName(String name) {
        this.name = name;
        return this;
    }

    public AdItem setPackageName(String packageName) {
        this.packageName = packageName;
        return this;
    }

    public String getName() {
        return name;
    }

    public AdItem setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
        return this;
    }

    public String getPackageName() {
        return packageName;
    }

    @Override
    public int describeContents() {
        return 0;
    }


    public String getImageUrl() {
        return imageUrl;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        // Requires an exact class match, so a subclass instance never equals an AdItem.
        if (AdItem.class != obj.getClass())
            return false;
        AdItem other = (AdItem) obj;
        return (this.id == other.id);
    }

    public boolean isApp() {
        return isApp;
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        // For id 7 this gives 31*1+7 = 38, which stays consistent with equals because both use
        // only id.
        result = prime * result + id;
        return result;
    }

    @Override
    public String toString() {
        return "AdsObject [id=" + id + ", name=" + name + ", url_image="
                + imageUrl + ", packagename= " + packageName + ", icon= " + icon + "]";
    }

    /**
     * Reads the fields in the order writeToParcel writes them: id, name, package name, image URL,
     * icon, then the app flag as an int. Reordering either side assigns values to the wrong
     * fields.
     */
    protected AdItem(Parcel in) {
        id = in.readInt();
        name = in.readString();
        packageName = in.readString();
        imageUrl = in.readString();
        icon = in.readString();
        isApp = (in.readInt() != 0);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.getId());
        dest.writeString(this.getName());
        dest.writeString(this.getPackageName());
        dest.writeString(this.getImageUrl());
        dest.writeString(this.getIcon());
        // The flag is written as 1 or 0, and the constructor maps any nonzero value back to true.
        dest.writeInt(this.isApp() ? 1 : 0);
    }

    /**
     * The Parcelable contract requires this object to rebuild single instances and arrays from a
     * parcel.
     */
    public static final Parcelable.Creator<AdItem> CREATOR = new Parcelable.Creator<AdItem>() {
        @Override
        public AdItem createFromParcel(Parcel in) {
            return new AdItem(in);
        }

        @Override
        public AdItem[] newArray(int size) {
            return new AdItem[size];
        }
    };
}
