/*
 * Holds a per-payment-type total, with amount, tuiamount and a count num, and sends it across a
 * Parcel. Reading and writing share one field order: payType, amount, tuiamount, num, status.
 */
package com.seldarel.dish.entity.report;

import android.os.Parcel;
import android.os.Parcelable;

import java.math.BigDecimal;

public class ThirdPaySum implements Parcelable{
    public int payType;
    public BigDecimal amount;
    public BigDecimal tuiamount;
    public int num;
    public int status;

    protected ThirdPaySum(Parcel in) {
        payType = in.readInt();
        // Parses the text written by BigDecimal.toString, which reads back to the same value and
        // scale, including exponent forms such as "1E+3".
        amount = new BigDecimal(in.readString());
        tuiamount = new BigDecimal(in.readString());
        num = in.readInt();
        status = in.readInt();
    }

    public static final Creator<ThirdPaySum> CREATOR = new Creator<ThirdPaySum>() {
        @Override
        public ThirdPaySum createFromParcel(Parcel in) {
            return new ThirdPaySum(in);
        }

        @Override
        public ThirdPaySum[] newArray(int size) {
            return new ThirdPaySum[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(payType);
        // Both amounts must be non-null here, since toString is called on them directly.
        dest.writeString(amount.toString());
        dest.writeString(tuiamount.toString());
        dest.writeInt(num);
        dest.writeInt(status);
    }
}
