/*
 * Holds two HandoverPayOff arrays, two int counts and seven BigDecimal amounts, and moves them
 * through a Parcel. Unlike HandoverSum, this class sends the arrays first, so the two classes'
 * parcel layouts differ even though many field names match.
 */
package com.seldarel.dish.entity.report;

import android.os.Parcel;
import android.os.Parcelable;

import java.math.BigDecimal;

public class HandoverTang implements Parcelable {
    public static final Creator<HandoverTang> CREATOR = new Creator<HandoverTang>() {
        @Override
        public HandoverTang createFromParcel(Parcel in) {
            return new HandoverTang(in);
        }

        @Override
        public HandoverTang[] newArray(int size) {
            return new HandoverTang[size];
        }
    };

    /** 应收*/
    public HandoverPayOff[] virtual;
    /** 实收*/
    public HandoverPayOff[] fact;

    /**
     * Read order follows writeToParcel: virtual, fact, orderNum, peopleNum, then the amounts. Both arrays use the
     * HandoverPayOff creator, so each element is rebuilt from its own four fields.
     */
    protected HandoverTang(Parcel in) {
        virtual = in.createTypedArray(HandoverPayOff.CREATOR);
        fact = in.createTypedArray(HandoverPayOff.CREATOR);
        // The ints are read right after both arrays. createTypedArray consumes its own length
        // prefix and every element, so these reads start exactly where the arrays end.
        orderNum = in.readInt();
        peopleNum = in.readInt();
        salesAmount = (BigDecimal) in.readSerializable();
        incomeAmount = (BigDecimal) in.readSerializable();
        orderAverage = (BigDecimal) in.readSerializable();
        peopleAverage = (BigDecimal) in.readSerializable();
        settlementAmount = (BigDecimal) in.readSerializable();
        virtualAmount = (BigDecimal) in.readSerializable();
        factAmount = (BigDecimal) in.readSerializable();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A null array is written as a negative length and rebuilt as null, while an empty array
        // is rebuilt as empty.
        dest.writeTypedArray(virtual, flags);
        dest.writeTypedArray(fact, flags);
        dest.writeInt(orderNum);
        dest.writeInt(peopleNum);
        // Each amount goes through Java serialization, which keeps its scale and carries null as
        // null.
        dest.writeSerializable(salesAmount);
        dest.writeSerializable(incomeAmount);
        dest.writeSerializable(orderAverage);
        dest.writeSerializable(peopleAverage);
        dest.writeSerializable(settlementAmount);
        dest.writeSerializable(virtualAmount);
        dest.writeSerializable(factAmount);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /** 小程序客单数*/
    public int orderNum;

    /**
     * This is a primitive int, so an unset value is written and read as 0 rather than null.
     */
    public int peopleNum;

    /** 销售总金额*/
    public BigDecimal salesAmount;
    /** 营业收入*/
    public BigDecimal incomeAmount;
    /** 客单价*/
    public BigDecimal orderAverage;
    /** 人均价*/
    public BigDecimal peopleAverage;
    /** 结算总金额*/
    public BigDecimal settlementAmount;
    /** 总应收额*/
    public BigDecimal virtualAmount;
    /** 总实收额*/
    public BigDecimal factAmount;
}
