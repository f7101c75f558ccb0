/*
 * Holds the money figures of one order as six strings, keyed by orderId, and copies them through a
 * Parcel. Reads and writes follow the same order, with orderId first and discount last.
 */
package com.seldarel.dish.entity.order;

import android.os.Parcel;
import android.os.Parcelable;

public class OrderAmount implements Parcelable {
    public String orderId;
    public String amount;
    public String payment;
    public String directDSAmount;
    public String dsAmount;
    public String discount;

    /**
     * Values stay strings as written and are never parsed into numbers, so text such as "98.00" is
     * kept exactly.
     */
    protected OrderAmount(Parcel in) {
        orderId = in.readString();
        amount = in.readString();
        payment = in.readString();
        directDSAmount = in.readString();
        dsAmount = in.readString();
        discount = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must mirror the constructor. dsAmount comes right after directDSAmount
        // in both.
        dest.writeString(orderId);
        dest.writeString(amount);
        dest.writeString(payment);
        dest.writeString(directDSAmount);
        dest.writeString(dsAmount);
        dest.writeString(discount);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<OrderAmount> CREATOR = new Creator<OrderAmount>() {
        @Override
        public OrderAmount createFromParcel(Parcel in) {
            return new OrderAmount(in);
        }

        @Override
        public OrderAmount[] newArray(int size) {
            return new OrderAmount[size];
        }
    };
}
