/*
 * Holds the figures shown at checkout for one order and table as seven strings and carries them
 * through a Parcel. Both directions walk the same field order, from orderId to menuAmount.
 */
package com.seldarel.dish.entity.payment;

import android.os.Parcel;
import android.os.Parcelable;

public class CashierData implements Parcelable {
    public String orderId;//String
    public String tableId;//String
    public String amount;//String
    public String directDSAmount;//String
    public String discount;//String
    public String dsAmount;//String
    public String menuAmount;//String

    /**
     * A Parcel has no field names. Reordering these reads without reordering the writes would, for
     * example, put the discount value into directDSAmount.
     */
    protected CashierData(Parcel in) {
        orderId = in.readString();
        tableId = in.readString();
        amount = in.readString();
        directDSAmount = in.readString();
        discount = in.readString();
        dsAmount = in.readString();
        menuAmount = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(orderId);
        dest.writeString(tableId);
        dest.writeString(amount);
        dest.writeString(directDSAmount);
        dest.writeString(discount);
        dest.writeString(dsAmount);
        dest.writeString(menuAmount);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Parcel calls newArray to allocate an array of the requested size before it fills the array.
     */
    public static final Creator<CashierData> CREATOR = new Creator<CashierData>() {
        @Override
        public CashierData createFromParcel(Parcel in) {
            return new CashierData(in);
        }

        @Override
        public CashierData[] newArray(int size) {
            return new CashierData[size];
        }
    };

}
