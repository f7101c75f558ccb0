/*
 * Describes one reservation count record linked to a time slot by timeId, carried across a Parcel
 * as two ints followed by two strings in a fixed order.
 */
package com.seldarel.dish.entity.reserve;

import android.os.Parcel;
import android.os.Parcelable;

public class ReserveCount implements Parcelable {
    public int countId;
    public int timeId;
    public String scope;
    public String countName;

    /**
     * Fields are read in the order writeToParcel writes them; swapping the first two reads would
     * silently exchange countId and timeId, because both are ints and nothing checks them.
     */
    protected ReserveCount(Parcel in) {
        countId = in.readInt();
        timeId = in.readInt();
        scope = in.readString();
        countName = in.readString();
    }

    public static final Creator<ReserveCount> CREATOR = new Creator<ReserveCount>() {
        @Override
        public ReserveCount createFromParcel(Parcel in) {
            return new ReserveCount(in);
        }

        @Override
        public ReserveCount[] newArray(int size) {
            return new ReserveCount[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(countId);
        dest.writeInt(timeId);
        dest.writeString(scope);
        dest.writeString(countName);
    }
}
