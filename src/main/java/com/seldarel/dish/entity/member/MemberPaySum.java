/*
 * Bundles two MemberPay arrays and one MemberPayMx array into a single Parcelable, handing each
 * element to its own type's CREATOR.
 */
package com.seldarel.dish.entity.member;

import android.os.Parcel;
import android.os.Parcelable;

public class MemberPaySum implements Parcelable {
    public MemberPay[] shopPay;
    public MemberPay[] shopSaleMan;
    public MemberPayMx[] shopPayMx;

    protected MemberPaySum(Parcel in) {
        // The arrays are read back in the order writeTypedArray stored them, and an array written
        // as null comes back as null rather than as an empty array.
        shopPay = in.createTypedArray(MemberPay.CREATOR);
        shopSaleMan = in.createTypedArray(MemberPay.CREATOR);
        shopPayMx = in.createTypedArray(MemberPayMx.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedArray(shopPay, flags);
        dest.writeTypedArray(shopSaleMan, flags);
        dest.writeTypedArray(shopPayMx, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<MemberPaySum> CREATOR = new Creator<MemberPaySum>() {
        @Override
        public MemberPaySum createFromParcel(Parcel in) {
            return new MemberPaySum(in);
        }

        @Override
        public MemberPaySum[] newArray(int size) {
            return new MemberPaySum[size];
        }
    };
}
