/*
 * Holds nine BigDecimal report totals and carries them across Android Parcel boundaries.
 * writeToParcel serializes each field in declaration order, and the Parcel constructor, reached
 * through CREATOR, reads them back in that same order, so the two lists must stay aligned. A null
 * field is passed as null by writeSerializable and comes back as null.
 */
package com.seldarel.dish.entity.report;

import android.os.Parcel;
import android.os.Parcelable;

import java.math.BigDecimal;

public class AllAmount implements Parcelable {

    /**
     * amount : 415.00
     * dsamount : 0.00
     * directdsamount : 0.00
     * SSAmount : 0.00
     * TCAM : 0.00
     * HCAM : 0.00
     * ZSAM : 0.00
     * ndamount : 0.00
     * factamount : 415.00
     */

    public BigDecimal amount;
    public BigDecimal dsamount;
    public BigDecimal directdsamount;
    public BigDecimal SSAmount;
    public BigDecimal TCAM;
    public BigDecimal HCAM;
    public BigDecimal ZSAM;
    public BigDecimal ndamount;
    public BigDecimal factamount;

    /**
     * Each readSerializable returns the next object written and casts it to BigDecimal. Inserting
     * or reordering a field here without the same change in writeToParcel shifts every later value
     * into the wrong field.
     */
    protected AllAmount(Parcel in) {
        amount = (BigDecimal) in.readSerializable();
        dsamount = (BigDecimal) in.readSerializable();
        directdsamount = (BigDecimal) in.readSerializable();
        SSAmount = (BigDecimal) in.readSerializable();
        TCAM = (BigDecimal) in.readSerializable();
        HCAM = (BigDecimal) in.readSerializable();
        ZSAM = (BigDecimal) in.readSerializable();
        ndamount = (BigDecimal) in.readSerializable();
        factamount = (BigDecimal) in.readSerializable();
    }

    public static final Creator<AllAmount> CREATOR = new Creator<AllAmount>() {
        @Override
        public AllAmount createFromParcel(Parcel in) {
            return new AllAmount(in);
        }

        @Override
        public AllAmount[] newArray(int size) {
            return new AllAmount[size];
        }
    };

    /**
     * Leaves every field null until it is assigned.
     */
    public AllAmount() {

    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeSerializable(amount);
        dest.writeSerializable(dsamount);
        dest.writeSerializable(directdsamount);
        dest.writeSerializable(SSAmount);
        dest.writeSerializable(TCAM);
        dest.writeSerializable(HCAM);
        dest.writeSerializable(ZSAM);
        dest.writeSerializable(ndamount);
        dest.writeSerializable(factamount);
    }
}
