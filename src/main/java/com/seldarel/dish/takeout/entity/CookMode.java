/*
 * Parcelable type with no fields: writing adds nothing to the parcel and reading consumes nothing,
 * so only the type survives a round trip.
 */
package com.seldarel.dish.takeout.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class CookMode implements Parcelable {
    /**
     * Reads nothing, matching the empty writeToParcel.
     */
    protected CookMode(Parcel in) {
    }

    public static final Creator<CookMode> CREATOR = new Creator<CookMode>() {
        @Override
        public CookMode createFromParcel(Parcel in) {
            return new CookMode(in);
        }

        @Override
        public CookMode[] newArray(int size) {
            return new CookMode[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }


}
