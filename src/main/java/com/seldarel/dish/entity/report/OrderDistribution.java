/*
 * Holds one row of an order distribution breakdown, with its count and comparison values, and
 * parcels it as two Strings followed by six ints.
 */
package com.seldarel.dish.entity.report;

import android.os.Parcel;
import android.os.Parcelable;

public class OrderDistribution implements Parcelable {

    /**
     * 今日订单总数
     */
    public int count;
    /**
     * 昨日订单对比百分比
     */
    public int compareLast;
    /**
     * 昨日订单对比绝对值
     */
    public int compareLast0;
    /**
     * 一周前订单对比百分比
     */
    public int compareLast7;
    /**
     * 一个月前订单对比百分比
     */
    public int compareLast30;
    /**
     * 自定义时间前订单对比百分比
     */
    public int compareLastCustom;
    /**
     * 订单分布类型名称
     */
    public String disName;

    public String disFrame;


    /**
     * No-argument constructor so rows can be built and filled directly.
     */
    public OrderDistribution() {
    }

    /**
     * Reads disName and disFrame first, then the ints from count to compareLastCustom. This is the
     * order writeToParcel uses, not the declaration order.
     */
    protected OrderDistribution(Parcel in) {
        disName = in.readString();
        disFrame = in.readString();
        count = in.readInt();
        compareLast = in.readInt();
        compareLast0 = in.readInt();
        compareLast7 = in.readInt();
        compareLast30 = in.readInt();
        compareLastCustom = in.readInt();
    }

    public static final Creator<OrderDistribution> CREATOR = new Creator<OrderDistribution>() {
        @Override
        public OrderDistribution createFromParcel(Parcel in) {
            return new OrderDistribution(in);
        }

        @Override
        public OrderDistribution[] newArray(int size) {
            return new OrderDistribution[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The six ints have no null flag, so a row always parcels to a fixed shape after the two
     * Strings. Changing any type or position here requires the same change in the constructor.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(disName);
        dest.writeString(disFrame);
        dest.writeInt(count);
        dest.writeInt(compareLast);
        dest.writeInt(compareLast0);
        dest.writeInt(compareLast7);
        dest.writeInt(compareLast30);
        dest.writeInt(compareLastCustom);
    }
}
