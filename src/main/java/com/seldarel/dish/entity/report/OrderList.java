/*
 * Wraps an array of Order rows with a total count for parcelling, writing orders first and total
 * second.
 */
package com.seldarel.dish.entity.report;

import android.os.Parcel;
import android.os.Parcelable;

public class OrderList implements Parcelable {
    public Order[] orders; // 收银表账单列表
    /**
     * total is a separate int and is not computed from orders.length here.
     */
    public int total;

    protected OrderList(Parcel in) {
        // Each element is rebuilt through Order.CREATOR, and a null array reads back as null.
        orders = in.createTypedArray(Order.CREATOR);
        total = in.readInt();
    }

    public static final Creator<OrderList> CREATOR = new Creator<OrderList>() {
        @Override
        public OrderList createFromParcel(Parcel in) {
            return new OrderList(in);
        }

        @Override
        public OrderList[] newArray(int size) {
            return new OrderList[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedArray(orders, flags);
        dest.writeInt(total);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
