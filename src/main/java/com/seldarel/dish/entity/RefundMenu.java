/*
 * Holds one dish line being refunded, as eight string fields including its quantities, price and
 * discount, and carries it through a Parcel. Numbers are stored as strings, so any arithmetic on
 * them happens after parsing elsewhere. writeToParcel and the Parcel constructor use the same
 * field order.
 */
package com.seldarel.dish.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class RefundMenu implements Parcelable {

    public String detailId;
    public String orderNum; //菜品数量
    public String quantity; //可退数量
    public String cancelNum; //退菜数量
    public String unit;
    public String price;
    public String describe;
    public String discount; //退菜折扣

    /**
     * Leaves every field null, for callers that fill the public fields one by one.
     */
    public RefundMenu() {
    }

    /**
     * Each read must match the write order below: detailId, the three quantity strings, unit,
     * price, describe, then discount.
     */
    protected RefundMenu(Parcel in) {
        detailId = in.readString();
        orderNum = in.readString();
        quantity = in.readString();
        cancelNum = in.readString();
        unit = in.readString();
        price = in.readString();
        describe = in.readString();
        discount = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(detailId);
        dest.writeString(orderNum);
        dest.writeString(quantity);
        dest.writeString(cancelNum);
        dest.writeString(unit);
        dest.writeString(price);
        dest.writeString(describe);
        dest.writeString(discount);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<RefundMenu> CREATOR = new Creator<RefundMenu>() {
        @Override
        public RefundMenu createFromParcel(Parcel in) {
            return new RefundMenu(in);
        }

        @Override
        public RefundMenu[] newArray(int size) {
            return new RefundMenu[size];
        }
    };
}
