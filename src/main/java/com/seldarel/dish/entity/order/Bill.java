/*
 * Holds one bill row as twelve strings and flattens it into a Parcel and back. writeToParcel and
 * the Parcel constructor walk the fields in the same order, and Android calls CREATOR to rebuild a
 * Bill or to size an array of them.
 */
package com.seldarel.dish.entity.order;

import android.os.Parcel;
import android.os.Parcelable;

public class Bill implements Parcelable {

    public String orderId;//String
    public String isPayOff;//String
    public String tableId;//String
    public String palmID;//String
    public String peopleNum;//String
    public String op;//String
    public String orderDateTime;//String
    public String Amount;//String
    public String income;//String
    public String openTableTime;//String
    public String time;//String
    public String describe;//String

    /**
     * Reads are positional. Swapping any two readString calls, such as tableId and palmID, would
     * put each value into the other field without any error.
     */
    protected Bill(Parcel in) {
        orderId = in.readString();
        isPayOff = in.readString();
        tableId = in.readString();
        palmID = in.readString();
        peopleNum = in.readString();
        op = in.readString();
        orderDateTime = in.readString();
        Amount = in.readString();
        income = in.readString();
        openTableTime = in.readString();
        time = in.readString();
        describe = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Any field added to the class needs a write here and a read at the same position in the
        // constructor. Otherwise every later field shifts by one.
        dest.writeString(orderId);
        dest.writeString(isPayOff);
        dest.writeString(tableId);
        dest.writeString(palmID);
        dest.writeString(peopleNum);
        dest.writeString(op);
        dest.writeString(orderDateTime);
        dest.writeString(Amount);
        dest.writeString(income);
        dest.writeString(openTableTime);
        dest.writeString(time);
        dest.writeString(describe);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Bill> CREATOR = new Creator<Bill>() {
        @Override
        public Bill createFromParcel(Parcel in) {
            return new Bill(in);
        }

        @Override
        public Bill[] newArray(int size) {
            return new Bill[size];
        }
    };
}
