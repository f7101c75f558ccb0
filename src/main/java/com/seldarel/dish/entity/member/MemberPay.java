/*
 * Carries one member payment line through an Android Parcel, with the three BigDecimal amounts
 * sent as text so their exact value and scale survive.
 */
package com.seldarel.dish.entity.member;

import android.os.Parcel;
import android.os.Parcelable;

import java.math.BigDecimal;

public class MemberPay  implements Parcelable {
    public int tag;
    public String name;
    public String payWay;
    public BigDecimal payAmount;
    public int posType;
    public BigDecimal amPrin;
    public BigDecimal amGive;
    public int num;

    protected MemberPay(Parcel in) {
        name = in.readString();
        payWay = in.readString();
        tag = in.readInt();
        posType = in.readInt();
        num = in.readInt();
        // new BigDecimal(String) rebuilds the exact value written by toString; for example, 12.50
        // is written as "12.50" and comes back with scale 2.
        payAmount = new BigDecimal(in.readString());
        amPrin = new BigDecimal(in.readString());
        amGive = new BigDecimal(in.readString());
    }

    public static final Creator<MemberPay> CREATOR = new Creator<MemberPay>() {
        @Override
        public MemberPay createFromParcel(Parcel in) {
            return new MemberPay(in);
        }

        @Override
        public MemberPay[] newArray(int size) {
            return new MemberPay[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * All three amounts must be non-null before this is called, since toString on a null one
     * throws NullPointerException.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(payWay);
        dest.writeInt(tag);
        dest.writeInt(posType);
        dest.writeInt(num);
        dest.writeString(payAmount.toString());
        dest.writeString(amPrin.toString());
        dest.writeString(amGive.toString());
    }

}
