/*
 * Carries a payment's currency, payment way and amount values across a Parcel, with the BigDecimal
 * values carried by Java serialization.
 */
package com.seldarel.dish.entity.report;

import android.os.Parcel;
import android.os.Parcelable;

import java.math.BigDecimal;

/**
 * One payment line. CurrencyName, caltag and payway are parcelled, in that order, then the
 * BigDecimal fields.
 */
public class Pay implements Parcelable {
    public BigDecimal amount;
    public String CurrencyName;     // 货币代码
    public BigDecimal CurrencyRate;     // 货币比率
    public BigDecimal PWTYP;            // 支付方式类型
    public String payway;           // 支付方式名称
    public boolean caltag;
    public BigDecimal balance;          // 余额
    public BigDecimal num;              // 数额
    public BigDecimal LQNum;            // 流水号
    public BigDecimal LQSSAm; // 流水

    /**
     * Each readSerializable result is cast to BigDecimal. A null written by writeSerializable
     * comes back as null, and the cast throws ClassCastException if the slot holds another type.
     */
    protected Pay(Parcel in) {
        CurrencyName = in.readString();
        // caltag is a single byte: any nonzero value reads as true, matching the 1 or 0 written
        // for true or false.
        caltag = in.readByte() != 0;
        payway = in.readString();
        amount = (BigDecimal) in.readSerializable();
        CurrencyRate = (BigDecimal) in.readSerializable();
        PWTYP = (BigDecimal) in.readSerializable();
        balance = (BigDecimal) in.readSerializable();
        num = (BigDecimal) in.readSerializable();
        LQNum = (BigDecimal) in.readSerializable();
        LQSSAm = (BigDecimal) in.readSerializable();
    }

    public static final Creator<Pay> CREATOR = new Creator<Pay>() {
        @Override
        public Pay createFromParcel(Parcel in) {
            return new Pay(in);
        }

        @Override
        public Pay[] newArray(int size) {
            return new Pay[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(CurrencyName);
        dest.writeByte((byte) (caltag ? 1 : 0));
        dest.writeString(payway);
        // The BigDecimal fields follow their declaration order, amount first and LQSSAm last, and
        // the constructor reads them in this same sequence.
        dest.writeSerializable(amount);
        dest.writeSerializable(CurrencyRate);
        dest.writeSerializable(PWTYP);
        dest.writeSerializable(balance);
        dest.writeSerializable(num);
        dest.writeSerializable(LQNum);
        dest.writeSerializable(LQSSAm);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
