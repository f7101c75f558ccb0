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
     * Four ints are read in the fixed order orderNum, peopleNum, yetCheckOut, noCheckOut, matching
     * writeToParcel exactly. Being primitives they are never null, so an unset count travels as 0.
     */
    protected HandoverSum(Parcel in) {
        orderNum = in.readInt();
        peopleNum = in.readInt();
        yetCheckOut = in.readInt();
        noCheckOut = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(orderNum);
        dest.writeInt(peopleNum);
        dest.writeInt(yetCheckOut);
        dest.writeInt(noCheckOut);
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
