/*
 * Carries four string fields and copies them into and out of an Android Parcel, so instances can
 * be rebuilt from the parcel through CREATOR.
 */
package com.seldarel.dish.takeout.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class TOPayWay implements Parcelable {

    public String amount;
    public String payCode;
    public String payName;
    public String ptype;
    /**
     * No-argument constructor lets callers create an instance and fill the public fields directly;
     * every field starts as null.
     */
    public TOPayWay() {
    }

    /**
     * Reads the four strings in the same order writeToParcel writes them.
     */
    protected TOPayWay(Parcel in) {
        amount = in.readString();
        payCode = in.readString();
        payName = in.readString();
        ptype = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(amount);
        dest.writeString(payCode);
        dest.writeString(payName);
        dest.writeString(ptype);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<TOPayWay> CREATOR = new Creator<TOPayWay>() {
        @Override
        public TOPayWay createFromParcel(Parcel in) {
            return new TOPayWay(in);
        }

        @Override
        public TOPayWay[] newArray(int size) {
            return new TOPayWay[size];
        }
    };

}
