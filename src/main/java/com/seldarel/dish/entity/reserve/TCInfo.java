/*
 * Holds one nested item line inside a ReserveDetail and is parcelled as itemId, itemName, itemUnit
 * and memo, in that order.
 */
package com.seldarel.dish.entity.reserve;

import android.os.Parcel;
import android.os.Parcelable;

import java.math.BigDecimal;

public class TCInfo implements Parcelable {
    public int itemId;
    public String itemName;
    public String itemUnit;
    public BigDecimal itemPrice;
    public BigDecimal itemNum;
    public BigDecimal itemAmount;
    public String memo;

    /**
     * The reader and the writer must stay in step; memo is read fourth, right after itemUnit,
     * though it is declared last.
     */
    protected TCInfo(Parcel in) {
        itemId = in.readInt();
        itemName = in.readString();
        itemUnit = in.readString();
        memo = in.readString();
    }

    public static final Creator<TCInfo> CREATOR = new Creator<TCInfo>() {
        @Override
        public TCInfo createFromParcel(Parcel in) {
            return new TCInfo(in);
        }

        @Override
        public TCInfo[] newArray(int size) {
            return new TCInfo[size];
        }
    };

    /**
     * Returns 0 because no file descriptors are written into the parcel.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(itemId);
        dest.writeString(itemName);
        dest.writeString(itemUnit);
        dest.writeString(memo);
    }
}
