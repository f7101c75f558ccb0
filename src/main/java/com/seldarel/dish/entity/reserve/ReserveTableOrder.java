/*
 * Pairs one table with the reservation orders placed on it for a time slot and count, and sends
 * them across a Parcel. The table goes through writeParcelable, which records its class name,
 * while orders use a typed array that relies on the known ReserveOrder.CREATOR.
 */
package com.seldarel.dish.entity.reserve;

import android.os.Parcel;
import android.os.Parcelable;

public class ReserveTableOrder implements Parcelable {
    public int timeId;
    public ReserveOrder[] orders;
    public ReserveTable table;
    public int countId;

    protected ReserveTableOrder(Parcel in) {
        orders = in.createTypedArray(ReserveOrder.CREATOR);
        // The class loader of ReserveTable is passed so that the recorded class name can be
        // resolved; a null table written earlier comes back as null.
        table = in.readParcelable(ReserveTable.class.getClassLoader());
        timeId = in.readInt();
        countId = in.readInt();
    }

    public static final Creator<ReserveTableOrder> CREATOR = new Creator<ReserveTableOrder>() {
        @Override
        public ReserveTableOrder createFromParcel(Parcel in) {
            return new ReserveTableOrder(in);
        }

        @Override
        public ReserveTableOrder[] newArray(int size) {
            return new ReserveTableOrder[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedArray(orders, flags);
        dest.writeParcelable(table, flags);
        // timeId and countId are written after the nested values, in the same order the
        // constructor reads them.
        dest.writeInt(timeId);
        dest.writeInt(countId);
    }
}
