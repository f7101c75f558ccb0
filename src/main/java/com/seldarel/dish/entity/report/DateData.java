/*
 * Pairs a date string with that day's BigDecimal total and moves both through a Parcel: date is
 * written first and total second, and the constructor behind CREATOR reads them in that order. The
 * only constructor takes a Parcel, so instances come from CREATOR or from code that can reach the
 * protected constructor.
 */
package com.seldarel.dish.entity.report;

import android.os.Parcel;
import android.os.Parcelable;

import java.math.BigDecimal;

public class DateData implements Parcelable {
    public static final Creator<DateData> CREATOR = new Creator<DateData>() {
        @Override
        public DateData createFromParcel(Parcel in) {
            return new DateData(in);
        }

        @Override
        public DateData[] newArray(int size) {
            return new DateData[size];
        }
    };
    public String date;

    /** 当日总营业额*/
    public BigDecimal total;

    protected DateData(Parcel in) {
        date = in.readString();
        total = (BigDecimal) in.readSerializable();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(date);
        dest.writeSerializable(total);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
