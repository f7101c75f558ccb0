/*
 * Collects four int counts, seven BigDecimal amounts and two HandoverPayOff arrays, and moves them
 * through a Parcel. The fields are declared partly before and partly after the methods, so
 * declaration order is not the wire order. Only the sequence in writeToParcel and the constructor
 * defines that order.
 */
package com.seldarel.dish.entity.report;

import android.os.Parcel;
import android.os.Parcelable;

import java.math.BigDecimal;

public class HandoverSum implements Parcelable {
    public static final Creator<HandoverSum> CREATOR = new Creator<HandoverSum>() {
        @Override
        public HandoverSum createFromParcel(Parcel in) {
            return new HandoverSum(in);
        }

        @Override
        public HandoverSum[] newArray(int size) {
            return new HandoverSum[size];
        }
    };
    /** 小程序客单数*/
    public int orderNum;

    public int peopleNum;

    /** 应结未结*/
    public int yetCheckOut;

    /** 未有开台*/
    public int noCheckOut;

    /**
     * Four ints are read in the fixed order orderNum, peopleNum, yetCheckOut, noCheckOut, then the
     * amounts and the virtual and fact arrays, matching writeToParcel exactly. Being primitives the
     * ints are never null, so an unset count travels as 0.
     */
    protected HandoverSum(Parcel in) {
        orderNum = in.readInt();
        peopleNum = in.readInt();
        yetCheckOut = in.readInt();
        noCheckOut = in.readInt();
        salesAmount = (BigDecimal) in.readSerializable();
        incomeAmount = (BigDecimal) in.readSerializable();
        orderAverage = (BigDecimal) in.readSerializable();
        peopleAverage = (BigDecimal) in.readSerializable();
        settlementAmount = (BigDecimal) in.readSerializable();
        virtualAmount = (BigDecimal) in.readSerializable();
        factAmount = (BigDecimal) in.readSerializable();
        // Both arrays use HandoverPayOff.CREATOR, so each element is rebuilt from its own code,
        // name, amount and tag. A null array stays null.
        virtual = in.createTypedArray(HandoverPayOff.CREATOR);
        fact = in.createTypedArray(HandoverPayOff.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(orderNum);
        dest.writeInt(peopleNum);
        dest.writeInt(yetCheckOut);
        dest.writeInt(noCheckOut);
        // A null amount is written as a null marker and read back as null, so an unset total is
        // not turned into zero.
        dest.writeSerializable(salesAmount);
        dest.writeSerializable(incomeAmount);
        dest.writeSerializable(orderAverage);
        dest.writeSerializable(peopleAverage);
        dest.writeSerializable(settlementAmount);
        dest.writeSerializable(virtualAmount);
        dest.writeSerializable(factAmount);
        // virtual comes before fact here and in the constructor. Swapping them on only one side
        // would put one array's lines into the other without any error.
        dest.writeTypedArray(virtual, flags);
        dest.writeTypedArray(fact, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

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
    /** 应收总额*/
    public BigDecimal virtualAmount;
    /** 实收总额*/
    public BigDecimal factAmount;

    public HandoverPayOff[] virtual;
    public HandoverPayOff[] fact;
}
