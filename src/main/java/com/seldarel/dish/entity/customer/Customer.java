/*
 * Holds a customer profile: personal strings, an int gender, two BigDecimal amounts and arrays of
 * tags, anniversaries and orders. It carries the profile through a Parcel. writeToParcel writes
 * thirteen strings with one int among them, then the three arrays. Each array element is written
 * by its own class's writeToParcel, so nesting reaches down to COrder's CDesk arrays. The Parcel
 * constructor reads back in the same sequence.
 */
package com.seldarel.dish.entity.customer;

import android.os.Parcel;
import android.os.Parcelable;

import java.math.BigDecimal;

public class Customer implements Parcelable {

    public String birthday;
    public String address;
    public int customergender;
    public String badrecord;
    public String rfmfullname; //消费标签
    public String channelname;
    public String allordernum;
    public String phone;
    public String lastmeal;
    public String customerid;
    public String customerunit;
    public String customername;
    public String nativeplace;
    /**
     * The two amounts use BigDecimal, which keeps decimal values exact.
     */
    public BigDecimal amount;
    public BigDecimal cancellationrate;
    public CTag[] customerTagList;
    public CAnniver[] customerAnniversaryList;
    public COrder[] orderList;

    /**
     * Leaves all references null and customergender at 0, for callers filling fields directly.
     */
    public Customer() {
    }

    /**
     * Reads in the same order as writeToParcel; the int customergender is third, so inserting a
     * field anywhere means editing both methods at the same spot.
     */
    protected Customer(Parcel in) {
        birthday = in.readString();
        address = in.readString();
        customergender = in.readInt();
        badrecord = in.readString();
        rfmfullname = in.readString();
        channelname = in.readString();
        allordernum = in.readString();
        phone = in.readString();
        lastmeal = in.readString();
        customerid = in.readString();
        customerunit = in.readString();
        customername = in.readString();
        nativeplace = in.readString();
        // The three arrays are rebuilt through CTag, CAnniver and COrder's CREATORs in that order;
        // any of them written as null comes back as null.
        customerTagList = in.createTypedArray(CTag.CREATOR);
        customerAnniversaryList = in.createTypedArray(CAnniver.CREATOR);
        orderList = in.createTypedArray(COrder.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(birthday);
        dest.writeString(address);
        dest.writeInt(customergender);
        dest.writeString(badrecord);
        dest.writeString(rfmfullname);
        dest.writeString(channelname);
        dest.writeString(allordernum);
        dest.writeString(phone);
        dest.writeString(lastmeal);
        dest.writeString(customerid);
        dest.writeString(customerunit);
        dest.writeString(customername);
        dest.writeString(nativeplace);
        dest.writeTypedArray(customerTagList, flags);
        dest.writeTypedArray(customerAnniversaryList, flags);
        dest.writeTypedArray(orderList, flags);
    }

    /**
     * Returns 0 since none of the written values, nested ones included, is a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Customer> CREATOR = new Creator<Customer>() {
        @Override
        public Customer createFromParcel(Parcel in) {
            return new Customer(in);
        }

        @Override
        public Customer[] newArray(int size) {
            return new Customer[size];
        }
    };
}
