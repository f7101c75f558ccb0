/*
 * Holds a named start and end time pair and parcels the three strings in the order name, start,
 * end, which differs from declaration order.
 */
package com.seldarel.dish.entity.member;

import android.os.Parcel;
import android.os.Parcelable;

public class ECUseTime implements Parcelable {
    public String start;
    public String end;
    public String  name;

    /**
     * Must read name first because writeToParcel writes it first; ECoupon rebuilds arrays of these
     * through CREATOR.
     */
    protected ECUseTime(Parcel in) {
        name = in.readString();
        start = in.readString();
        end = in.readString();
    }

    public static final Creator<ECUseTime> CREATOR = new Creator<ECUseTime>() {
        @Override
        public ECUseTime createFromParcel(Parcel in) {
            return new ECUseTime(in);
        }

        @Override
        public ECUseTime[] newArray(int size) {
            return new ECUseTime[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(start);
        dest.writeString(end);
    }
}
