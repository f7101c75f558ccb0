/*
 * Describes one site area of reservable tables, carried across a Parcel as siteId, siteCode,
 * siteName and then a nested ReserveTable array.
 */
package com.seldarel.dish.entity.reserve;

import android.os.Parcel;
import android.os.Parcelable;

import java.math.BigDecimal;

public class ReserveSite implements Parcelable{
    public int siteId; //      半区id 点单
    public int siteCode;
    public String siteName; //      半区名称 点单
    public BigDecimal num;
    public ReserveTable[] tables; //      桌台信息 点单

    /**
     * Lets code fill the public fields directly; tables then starts null, which writeTypedArray
     * accepts and the reader returns as null.
     */
    public ReserveSite() {
    }

    protected ReserveSite(Parcel in) {
        siteId = in.readInt();
        siteCode = in.readInt();
        siteName = in.readString();
        // Each table is rebuilt through ReserveTable.CREATOR, whose read order must match
        // ReserveTable.writeToParcel.
        tables = in.createTypedArray(ReserveTable.CREATOR);
    }

    public static final Creator<ReserveSite> CREATOR = new Creator<ReserveSite>() {
        @Override
        public ReserveSite createFromParcel(Parcel in) {
            return new ReserveSite(in);
        }

        @Override
        public ReserveSite[] newArray(int size) {
            return new ReserveSite[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(siteId);
        dest.writeInt(siteCode);
        dest.writeString(siteName);
        dest.writeTypedArray(tables, flags);
    }
}
