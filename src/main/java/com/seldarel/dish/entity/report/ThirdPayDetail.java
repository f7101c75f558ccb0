/*
 * Carries one third-party payment record between Android components by flattening it into a Parcel
 * and rebuilding it through CREATOR. The constructor reads fields in exactly the order
 * writeToParcel writes them, so a new field must go in at the same position in both.
 */
package com.seldarel.dish.entity.report;

import android.os.Parcel;
import android.os.Parcelable;

import java.math.BigDecimal;

public class ThirdPayDetail implements Parcelable{
    public int payType;
    public BigDecimal amount;
    public int status;
    public BigDecimal tuiamount;
    public int orderType;
    public String tradeNo;
    public String context;
    public String payTime;

    protected ThirdPayDetail(Parcel in) {
        payType = in.readInt();
        // Amounts travel as text, so a value written as "12.50" is rebuilt by new
        // BigDecimal("12.50") and keeps its scale of 2 instead of becoming 12.5.
        amount = new BigDecimal(in.readString());
        status = in.readInt();
        tuiamount = new BigDecimal(in.readString());
        orderType = in.readInt();
        tradeNo = in.readString();
        context = in.readString();
        payTime = in.readString();
    }

    /**
     * When ThirdPaySumData reads its payList, createTypedArray calls this creator's newArray for
     * the array and createFromParcel for each element.
     */
    public static final Creator<ThirdPayDetail> CREATOR = new Creator<ThirdPayDetail>() {
        @Override
        public ThirdPayDetail createFromParcel(Parcel in) {
            return new ThirdPayDetail(in);
        }

        @Override
        public ThirdPayDetail[] newArray(int size) {
            return new ThirdPayDetail[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(payType);
        // toString is called on amount and tuiamount directly, so both must be non-null before
        // writing, or this throws NullPointerException.
        dest.writeString(amount.toString());
        dest.writeInt(status);
        dest.writeString(tuiamount.toString());
        dest.writeInt(orderType);
        dest.writeString(tradeNo);
        dest.writeString(context);
        dest.writeString(payTime);
    }
}
