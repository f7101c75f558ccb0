/*
 * Bundles charge records and consumption records for a member report. The Parcel form holds the
 * two record arrays, czList first and xfList second.
 */
package com.seldarel.dish.entity.report;

import android.os.Parcel;
import android.os.Parcelable;

import java.math.BigDecimal;

public class MemberReport implements Parcelable {
    public BigDecimal czPayAmount; //充值实付
    public BigDecimal czPayCapital; //交付本金
    public BigDecimal czGiveAmount;//充值总赠送
    public BigDecimal czGiveIntegral;
    public BigDecimal czPayNum;
    public BigDecimal xfGiveIntegral;
    public BigDecimal xfPayAmount;  //消费金额
    public BigDecimal xfPayNum;

    /**
     * When unparcelled, elements are rebuilt with MemberCharge.CREATOR.
     */
    public MemberCharge[]  czList;
    /**
     * Each element is flattened by MemberConsume.writeToParcel and rebuilt by its Parcel
     * constructor.
     */
    public MemberConsume[] xfList;

    protected MemberReport(Parcel in) {
        // A null array written by writeTypedArray reads back as null here, not as an empty array.
        czList = in.createTypedArray(MemberCharge.CREATOR);
        xfList = in.createTypedArray(MemberConsume.CREATOR);
    }

    public static final Creator<MemberReport> CREATOR = new Creator<MemberReport>() {
        @Override
        public MemberReport createFromParcel(Parcel in) {
            return new MemberReport(in);
        }

        @Override
        public MemberReport[] newArray(int size) {
            return new MemberReport[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
        public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedArray(czList, flags);
        dest.writeTypedArray(xfList, flags);
    }
}
