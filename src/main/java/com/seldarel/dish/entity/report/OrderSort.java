/*
 * Holds one sort entry with a label and a count, and passes it through a Parcel by way of CREATOR.
 */
package com.seldarel.dish.entity.report;

import android.os.Parcel;
import android.os.Parcelable;

import java.math.BigDecimal;

public class OrderSort implements Parcelable {
    public String sort; // 排序
    public BigDecimal num;     // 数目

    /**
     * Reads the sort String that writeToParcel wrote; a null sort round-trips as null through
     * readString.
     */
    protected OrderSort(Parcel in) {
        sort = in.readString();
    }

    /**
     * Rebuilds entries through the Parcel constructor.
     */
    public static final Creator<OrderSort> CREATOR = new Creator<OrderSort>() {
        @Override
        public OrderSort createFromParcel(Parcel in) {
            return new OrderSort(in);
        }

        @Override
        public OrderSort[] newArray(int size) {
            return new OrderSort[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(sort);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
