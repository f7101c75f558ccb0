/*
 * Bundles the summary rows and detail rows of third-party payments with two merchant strings into
 * one Parcelable, so a whole report travels as one Parcel. Each array is nested through its
 * element type's own CREATOR and writeToParcel, so the element classes define the inner layout.
 */
package com.seldarel.dish.entity.report;

import android.os.Parcel;
import android.os.Parcelable;

public class ThirdPaySumData implements Parcelable{
    public ThirdPaySum[] paySum;
    public ThirdPayDetail[] payList;
    public String  mchntcd;
    public String mchntName;


    protected ThirdPaySumData(Parcel in) {
        // createTypedArray returns null when the writer stored a null array, so paySum and payList
        // may be null after reading and callers must check.
        paySum = in.createTypedArray(ThirdPaySum.CREATOR);
        payList = in.createTypedArray(ThirdPayDetail.CREATOR);
        mchntcd = in.readString();
        mchntName = in.readString();
    }

    public static final Creator<ThirdPaySumData> CREATOR = new Creator<ThirdPaySumData>() {
        @Override
        public ThirdPaySumData createFromParcel(Parcel in) {
            return new ThirdPaySumData(in);
        }

        @Override
        public ThirdPaySumData[] newArray(int size) {
            return new ThirdPaySumData[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedArray(paySum, flags);
        dest.writeTypedArray(payList, flags);
        dest.writeString(mchntcd);
        dest.writeString(mchntName);
    }
}
