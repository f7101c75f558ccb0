/*
 * Holds an ad's title, picture reference and url as strings, and passes them through an Android
 * Parcel. writeToParcel writes the three strings, and the Parcel constructor reads them back in
 * that same order.
 */
package com.seldarel.dish.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class AD implements Parcelable {

    public String title;
    public String actPic;
    public String url;

    /**
     * Reads fields in the exact order writeToParcel writes them, since a Parcel has no field
     * names.
     */
    protected AD(Parcel in) {
        title = in.readString();
        actPic = in.readString();
        url = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeString(actPic);
        dest.writeString(url);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<AD> CREATOR = new Creator<AD>() {
        @Override
        public AD createFromParcel(Parcel in) {
            return new AD(in);
        }

        @Override
        public AD[] newArray(int size) {
            return new AD[size];
        }
    };
}
