/*
 * Moves a flat record of three int flags, five BigDecimal amounts and eight strings between
 * Android components as a Parcelable. The Parcel constructor and writeToParcel walk the fields in
 * the same fixed order. CREATOR is the entry point Android uses to rebuild instances, singly or as
 * arrays such as the shopPayMx array of MemberPaySum.
 */
package com.seldarel.dish.entity.member;

import android.os.Parcel;
import android.os.Parcelable;

import java.math.BigDecimal;

public class MemberPayMx implements Parcelable {

    public int tag;
    public int posType;
    public int reSta;
    /**
     * The five amounts from here down to amGive must be non-null when the object is written,
     * because writeToParcel calls toString on each one.
     */
    public BigDecimal verifiMoney;
    public BigDecimal payAm;
    public BigDecimal giveAm;
    public BigDecimal amPrin;
    public BigDecimal amGive;
    public String memberCode;
    public String memberName;
    public String payTime;
    public String payWay;
    public String salesMan;
    public String orderCode;
    public String deskCode;
    public String deskName;

    protected MemberPayMx(Parcel in) {
        tag = in.readInt();
        posType = in.readInt();
        reSta = in.readInt();
        // Each amount comes back through new BigDecimal(String), which restores both value and
        // scale: 12.50 is written as "12.50" and reads back with scale 2, so equals still matches.
        verifiMoney = new BigDecimal(in.readString());
        payAm = new BigDecimal(in.readString());
        giveAm = new BigDecimal(in.readString());
        amPrin = new BigDecimal(in.readString());
        amGive = new BigDecimal(in.readString());
        memberCode = in.readString();
        memberName = in.readString();
        payTime = in.readString();
        payWay = in.readString();
        salesMan = in.readString();
        orderCode = in.readString();
        deskCode = in.readString();
        deskName = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(tag);
        dest.writeInt(posType);
        dest.writeInt(reSta);
        dest.writeString(verifiMoney.toString());
        dest.writeString(payAm.toString());
        dest.writeString(giveAm.toString());
        dest.writeString(amPrin.toString());
        dest.writeString(amGive.toString());
        dest.writeString(memberCode);
        dest.writeString(memberName);
        dest.writeString(payTime);
        dest.writeString(payWay);
        dest.writeString(salesMan);
        dest.writeString(orderCode);
        dest.writeString(deskCode);
        dest.writeString(deskName);
    }

    /**
     * Returns 0 because no field holds a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<MemberPayMx> CREATOR = new Creator<MemberPayMx>() {
        @Override
        public MemberPayMx createFromParcel(Parcel in) {
            return new MemberPayMx(in);
        }

        @Override
        public MemberPayMx[] newArray(int size) {
            return new MemberPayMx[size];
        }
    };
}
