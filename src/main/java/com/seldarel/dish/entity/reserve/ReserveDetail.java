/*
 * Represents one item line of a reservation, with an optional nested TCInfo array, passed through
 * a Parcel. The parcel carries detailId through tcCode and then tcInfo, in one order that the
 * constructor and the writer share.
 */
package com.seldarel.dish.entity.reserve;

import android.os.Parcel;
import android.os.Parcelable;

import java.math.BigDecimal;

public class ReserveDetail implements Parcelable {
    public int detailId;
    public int itemId;
    public String itemName;
    public String memo;
    public String itemUnit;
    public int itemType;
    public int tcCode;
    /**
     * Nested items, rebuilt through TCInfo.CREATOR; a null array stays null across the parcel.
     */
    public TCInfo[] tcInfo;

    public BigDecimal itemDis;
    public BigDecimal itemPrice;
    public BigDecimal itemNum;
    public BigDecimal itemAmount;

    protected ReserveDetail(Parcel in) {
        detailId = in.readInt();
        itemId = in.readInt();
        itemName = in.readString();
        memo = in.readString();
        itemUnit = in.readString();
        itemType = in.readInt();
        tcCode = in.readInt();
        // tcInfo is the last value in the layout, so a new field must sit at the same place
        // relative to it in both the constructor and writeToParcel.
        tcInfo = in.createTypedArray(TCInfo.CREATOR);
    }

    public static final Creator<ReserveDetail> CREATOR = new Creator<ReserveDetail>() {
        @Override
        public ReserveDetail createFromParcel(Parcel in) {
            return new ReserveDetail(in);
        }

        @Override
        public ReserveDetail[] newArray(int size) {
            return new ReserveDetail[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(detailId);
        dest.writeInt(itemId);
        dest.writeString(itemName);
        dest.writeString(memo);
        dest.writeString(itemUnit);
        dest.writeInt(itemType);
        dest.writeInt(tcCode);

        // Each TCInfo element is written by its own writeToParcel, whose order must match the
        // TCInfo constructor.
        dest.writeTypedArray(tcInfo, flags);
    }
}
