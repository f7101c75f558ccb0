/*
 * Describes one payment line (a code, a name, an amount and an int tag) and moves it through a
 * Parcel with writeToParcel and the constructor behind CREATOR. HandoverSum, HandoverTang and
 * HandoverWM rebuild their arrays of it with this CREATOR.
 */
package com.seldarel.dish.entity.report;

import android.os.Parcel;
import android.os.Parcelable;

import java.math.BigDecimal;

public class HandoverPayOff implements Parcelable {
    public static final Creator<HandoverPayOff> CREATOR = new Creator<HandoverPayOff>() {
        @Override
        public HandoverPayOff createFromParcel(Parcel in) {
            return new HandoverPayOff(in);
        }

        @Override
        public HandoverPayOff[] newArray(int size) {
            return new HandoverPayOff[size];
        }
    };
    /** 支付编号*/
    public String payCode;
    /** 支付名称*/
    public String payName;
    /** 支出金额*/
    public BigDecimal amount;
    /** 是否参与分帐,0为不分帐,1分帐 */
    public int calTag;

    /**
     * Reads payCode, payName, amount and calTag in the order writeToParcel writes them. A mismatch would
     * shift every later value.
     */
    protected HandoverPayOff(Parcel in) {
        payCode = in.readString();
        payName = in.readString();
        amount = (BigDecimal) in.readSerializable();
        calTag = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(payCode);
        dest.writeString(payName);
        dest.writeSerializable(amount);
        // calTag is a primitive, so it is always written, and an unset value arrives as 0.
        dest.writeInt(calTag);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
