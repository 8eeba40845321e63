/*
 * Holds one image's file path and a changeable selection flag, and can be passed in a Parcel
 * between screens. Identity rests on the path alone: equals and hashCode ignore the selected flag.
 * A new Photo for the same path therefore matches one already held in a selection list or set.
 */
package com.syvara.core.photo.photopicker.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A photo on the device, identified by its file path.
 */
public class Photo implements Parcelable {

    private final String path;

    private boolean selected;

    public Photo(String path) {
        this.path = path;
    }

    protected Photo(Parcel in) {
        path = in.readString();
        // Reads fields in the same order writeToParcel writes them: the path string, then one byte
        // that is non-zero when the photo is selected.
        selected = in.readByte() != 0;
    }

    public String getPath() {
        return path;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof Photo)) return false;
        Photo other = (Photo) o;
        // Two photos with null paths count as equal, which agrees with hashCode returning 0 for
        // both.
        return path != null ? path.equals(other.path) : other.path == null;
    }

    @Override
    public int hashCode() {
        return path != null ? path.hashCode() : 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(path);
        dest.writeByte((byte) (selected ? 1 : 0));
    }

    public static final Creator<Photo> CREATOR = new Creator<Photo>() {
        @Override
        public Photo createFromParcel(Parcel in) {
            return new Photo(in);
        }

        @Override
        public Photo[] newArray(int size) {
            return new Photo[size];
        }
    };
}
