/*
 * Records one payment applied to a bill: method, amounts, reference numbers and a handled flag.
 * The thirteen strings are parcelled in order, followed by the boolean as one byte, and the Parcel
 * constructor reads them back in exactly that sequence. The public empty constructor lets callers
 * fill the fields directly.
 */
package com.seldarel.dish.entity.payment;

import android.os.Parcel;
import android.os.Parcelable;

public class PayOff implements Parcelable {
    public String payId;//String
    public String payType;//String
    public String payWay;//String
    public String payment;//String
    public String dbOpration;//String
    public String payFlag;//String
    public String referNumber;//String
    public String traceNumber;//String
    public String memberCode;//String
    public String canCalAmount;//String
    public String money;//String
    public String change;//String
    public String code;//String
    /**
     * This is a primitive, so it defaults to false and cannot be null, unlike the string fields.
     */
    public boolean isHandler;

    public PayOff() {
    }

    protected PayOff(Parcel in) {
        payId = in.readString();
        payType = in.readString();
        payWay = in.readString();
        payment = in.readString();
        dbOpration = in.readString();
        payFlag = in.readString();
        referNumber = in.readString();
        traceNumber = in.readString();
        memberCode = in.readString();
        canCalAmount = in.readString();
        money = in.readString();
        change = in.readString();
        code = in.readString();
        // The Parcel stores this value as a byte. Any non-zero byte gives true, so the 1 written
        // by writeToParcel reads back as true and 0 reads back as false.
        isHandler = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(payId);
        dest.writeString(payType);
        dest.writeString(payWay);
        dest.writeString(payment);
        dest.writeString(dbOpration);
        dest.writeString(payFlag);
        dest.writeString(referNumber);
        dest.writeString(traceNumber);
        dest.writeString(memberCode);
        dest.writeString(canCalAmount);
        dest.writeString(money);
        dest.writeString(change);
        dest.writeString(code);
        // Must stay after code to match the constructor, which reads the byte last.
        dest.writeByte((byte) (isHandler ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<PayOff> CREATOR = new Creator<PayOff>() {
        @Override
        public PayOff createFromParcel(Parcel in) {
            return new PayOff(in);
        }

        @Override
        public PayOff[] newArray(int size) {
            return new PayOff[size];
        }
    };
}
