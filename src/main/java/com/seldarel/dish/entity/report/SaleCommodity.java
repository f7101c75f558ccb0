/*
 * Describes one sold item and passes it through a Parcel in the sequence name, imgUrl, praise,
 * negative.
 */
package com.seldarel.dish.entity.report;

import android.os.Parcel;
import android.os.Parcelable;

import java.math.BigDecimal;

public class SaleCommodity implements Parcelable {

    public String     name;
    public String     imgUrl;
    public BigDecimal  saleFee;
    public BigDecimal  saleCount;
    public int        praise;
    public int        negative;

    /**
     * No-argument constructor so items can be built and filled directly.
     */
    public SaleCommodity() {
    }

    /**
     * Reads the two Strings before the two ints, the same sequence writeToParcel uses; swapping
     * them would misread the ints as string data.
     */
    protected SaleCommodity(Parcel in) {
        name = in.readString();
        imgUrl = in.readString();
        praise = in.readInt();
        negative = in.readInt();
    }

    /**
     * Lets the framework rebuild items and allocate SaleCommodity arrays.
     */
    public static final Creator<SaleCommodity> CREATOR = new Creator<SaleCommodity>() {
        @Override
        public SaleCommodity createFromParcel(Parcel in) {
            return new SaleCommodity(in);
        }

        @Override
        public SaleCommodity[] newArray(int size) {
            return new SaleCommodity[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(imgUrl);
        dest.writeInt(praise);
        dest.writeInt(negative);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
