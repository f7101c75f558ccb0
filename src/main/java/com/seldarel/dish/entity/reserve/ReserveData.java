/*
 * Groups the reservation lookup arrays (counts, time slots and sites) into one Parcelable. Each
 * array is written and read as a typed array in the same order, through each element class's own
 * CREATOR, so the element classes fix the inner layout.
 */
package com.seldarel.dish.entity.reserve;

import android.os.Parcel;
import android.os.Parcelable;

public class ReserveData implements Parcelable {
    public ReserveCount[] counts;
    public ReserveTime[] timeVos;
    public ReserveSite[] site;

    protected ReserveData(Parcel in) {
        // A null array on the writing side comes back as null here, so each of the three fields
        // may be null after reading.
        counts = in.createTypedArray(ReserveCount.CREATOR);
        timeVos = in.createTypedArray(ReserveTime.CREATOR);
        site = in.createTypedArray(ReserveSite.CREATOR);
    }

    public static final Creator<ReserveData> CREATOR = new Creator<ReserveData>() {
        @Override
        public ReserveData createFromParcel(Parcel in) {
            return new ReserveData(in);
        }

        @Override
        public ReserveData[] newArray(int size) {
            return new ReserveData[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedArray(counts, flags);
        dest.writeTypedArray(timeVos, flags);
        dest.writeTypedArray(site, flags);
    }
}
