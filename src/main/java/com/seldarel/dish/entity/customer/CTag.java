/*
 * Holds a tag's integer classifiy value and its name, and carries both through a Parcel, the int
 * first and the string second. Customer nests arrays of these tags.
 */
package com.seldarel.dish.entity.customer;

import android.os.Parcel;
import android.os.Parcelable;

public class CTag implements Parcelable {

    public int classifiy;
    public String tagName;

    public CTag() {
    }

    protected CTag(Parcel in) {
        classifiy = in.readInt();
        tagName = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(classifiy);
        dest.writeString(tagName);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Customer rebuilds its tag array through this CREATOR.
     */
    public static final Creator<CTag> CREATOR = new Creator<CTag>() {
        @Override
        public CTag createFromParcel(Parcel in) {
            return new CTag(in);
        }

        @Override
        public CTag[] newArray(int size) {
            return new CTag[size];
        }
    };
}
