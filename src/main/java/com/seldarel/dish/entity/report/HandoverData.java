/*
 * Bundles an AllAmount, arrays of Category and Pay, and six BigDecimal figures, and moves them
 * through a Parcel via writeToParcel and the constructor behind CREATOR. The nested AllAmount and
 * the array elements each serialize themselves through their own Parcelable code.
 */
package com.seldarel.dish.entity.report;

import android.os.Parcel;
import android.os.Parcelable;

import java.math.BigDecimal;

public class HandoverData implements Parcelable {
    public static final Creator<HandoverData> CREATOR = new Creator<HandoverData>() {
        @Override
        public HandoverData createFromParcel(Parcel in) {
            return new HandoverData(in);
        }

        @Override
        public HandoverData[] newArray(int size) {
            return new HandoverData[size];
        }
    };
    /**
     * Rebuilt with Pay.CREATOR. A null array survives the round trip as null, not as an empty
     * array.
     */
    public Pay[] pays;
    public Category[] categorys;
    public AllAmount allAmount;

    /**
     * Read order follows writeToParcel: allAmount, then categorys, then pays, then the BigDecimal fields. A new field must go
     * in at the same position on both sides, or every later read shifts.
     */
    protected HandoverData(Parcel in) {
        // readParcelable needs AllAmount's class loader to find its CREATOR. A null allAmount
        // written by writeParcelable reads back as null.
        allAmount = in.readParcelable(AllAmount.class.getClassLoader());
        categorys = in.createTypedArray(Category.CREATOR);
        pays = in.createTypedArray(Pay.CREATOR);
        // Each BigDecimal goes through Java serialization inside the Parcel and keeps its scale,
        // so 0.00 comes back as 0.00 and not as 0.
        yj = (BigDecimal) in.readSerializable();
        wj = (BigDecimal) in.readSerializable();
        feeValue = (BigDecimal) in.readSerializable();
        peopleNum = (BigDecimal) in.readSerializable();
        tcNum = (BigDecimal) in.readSerializable();
        balance = (BigDecimal) in.readSerializable();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // flags are handed down so the nested parcelables see the same write context.
        dest.writeParcelable(allAmount, flags);
        dest.writeTypedArray(categorys, flags);
        dest.writeTypedArray(pays, flags);
        dest.writeSerializable(yj);
        dest.writeSerializable(wj);
        dest.writeSerializable(feeValue);
        dest.writeSerializable(peopleNum);
        dest.writeSerializable(tcNum);
        dest.writeSerializable(balance);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * 余金
     */
    public BigDecimal yj;
    /**
     * 微机
     */
    public BigDecimal wj;
    /**
     * 开机金额
     */
    public BigDecimal feeValue;
    /**
     * 人数
     */
    public BigDecimal peopleNum;
    /**
     * 台次
     */
    public BigDecimal tcNum;
    /**
     * 储值卡余额
     */
    public BigDecimal balance;
    /**
     * 会员信息
     */
    public Object memberData;
}
