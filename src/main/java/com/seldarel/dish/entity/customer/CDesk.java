/*
 * Holds a desk name, area name, integer order status and arrival time, and carries them through a
 * Parcel. Fields are written and read in declaration order. COrder nests arrays of these and
 * rebuilds them through CREATOR.
 */
package com.seldarel.dish.entity.customer;

import android.os.Parcel;
import android.os.Parcelable;

public class CDesk implements Parcelable {

    public String deskName;
    public String areaName;
    public int orderStatus;
    public String realArrTime;

    public CDesk() {
    }

    protected CDesk(Parcel in) {
        deskName = in.readString();
        areaName = in.readString();
        // orderStatus is written as an int, so it must be read with readInt at this same position.
        orderStatus = in.readInt();
        realArrTime = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(deskName);
        dest.writeString(areaName);
        dest.writeInt(orderStatus);
        dest.writeString(realArrTime);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<CDesk> CREATOR = new Creator<CDesk>() {
        @Override
        public CDesk createFromParcel(Parcel in) {
            return new CDesk(in);
        }

        @Override
        public CDesk[] newArray(int size) {
            return new CDesk[size];
        }
    };
}
