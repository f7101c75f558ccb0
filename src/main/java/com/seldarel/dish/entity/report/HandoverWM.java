/*
 * Holds two HandoverPayOff arrays, an int order count and several BigDecimal amounts.
 * writeToParcel sends the virtual and fact arrays and then orderNum, and the constructor behind
 * CREATOR reads those three values back in the same order.
 */
package com.seldarel.dish.entity.report;

import android.os.Parcel;
import android.os.Parcelable;

import java.math.BigDecimal;

public class HandoverWM implements Parcelable {
    public static final Creator<HandoverWM> CREATOR = new Creator<HandoverWM>() {
        @Override
        public HandoverWM createFromParcel(Parcel in) {
            return new HandoverWM(in);
        }

        @Override
        public HandoverWM[] newArray(int size) {
            return new HandoverWM[size];
        }
    };
    /** 应收*/
    public HandoverPayOff[] virtual;
    /** 实收*/
    public HandoverPayOff[] fact;

    protected HandoverWM(Parcel in) {
        // virtual is read before fact, matching writeToParcel. Both are rebuilt with
        // HandoverPayOff.CREATOR, and a null array stays null.
        virtual = in.createTypedArray(HandoverPayOff.CREATOR);
        fact = in.createTypedArray(HandoverPayOff.CREATOR);
        // orderNum is read last because it is written after both arrays. Being an int, an unset
        // count arrives as 0.
        orderNum = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedArray(virtual, flags);
        dest.writeTypedArray(fact, flags);
        dest.writeInt(orderNum);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /** 小程序客单数*/
    public int orderNum;

    /** 销售总金额*/
    public BigDecimal salesAmount;
    /** 营业收入*/
    public BigDecimal incomeAmount;
    /** 客单价*/
    public BigDecimal orderAverage;
    /** 结算总金额*/
    public BigDecimal settlementAmount;
    /** 总应收额*/
    public BigDecimal virtualAmount;
    /** 总实收额*/
    public BigDecimal factAmount;
}
