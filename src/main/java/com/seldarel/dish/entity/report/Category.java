/*
 * Parcelable report row of category name, amount and actual amount. writeToParcel and the Parcel
 * constructor must keep the same field order: name, then amount, then factamount.
 */
package com.seldarel.dish.entity.report;

import android.os.Parcel;
import android.os.Parcelable;

import java.math.BigDecimal;

/**
 * 交班报表中的一行菜品类别：类别名称、金额、实收金额
 */
public class Category implements Parcelable {
    public String name;             // 类别名称
    public BigDecimal amount;       // 金额
    public BigDecimal factamount;   // 实收金额

    protected Category(Parcel in) {
        name = in.readString();
        // BigDecimal travels as Serializable; a null amount is written and read back as null.
        amount = (BigDecimal) in.readSerializable();
        factamount = (BigDecimal) in.readSerializable();
    }

    public static final Creator<Category> CREATOR = new Creator<Category>() {
        @Override
        public Category createFromParcel(Parcel in) {
            return new Category(in);
        }

        @Override
        public Category[] newArray(int size) {
            return new Category[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeSerializable(amount);
        dest.writeSerializable(factamount);
    }

    @Override
    public int describeContents() {
        // No file descriptors are held, so 0.
        return 0;
    }
}
