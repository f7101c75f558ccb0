/*
 * Represents a full order with its list of additions and its totals, and passes it between
 * components through a Parcel. The parcel holds the AddOV array first, then fourteen strings. Each
 * AddOV carries its own MenuData array, so one write flattens the whole tree. The kind JsonObject
 * is not part of the parcel.
 */
package com.seldarel.dish.entity.order;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.JsonObject;

public class OrderData implements Parcelable{

    public AddOV[] addVOList;
    public String amount;//String
    public String describe;//String
    public String directDSAmount;//String
    public String discount;//String
    public String dsAmount;//String
    public String isPayOff;//String
    public String op;//String
    public String orderDateTime;//String
    public String orderId;//String
    public String palmID;//String
    public String peopleNum;//String
    public String tableId;//String
    public String tableName;//String
    public String payway;//String
    /**
     * writeToParcel does not write this field and the constructor does not read it, so an
     * OrderData rebuilt through CREATOR has kind set to null.
     */
    public JsonObject kind;

    protected OrderData(Parcel in) {
        // This must stay the first read because writeToParcel writes the array first. A null
        // addVOList comes back as null.
        addVOList = in.createTypedArray(AddOV.CREATOR);
        amount = in.readString();
        describe = in.readString();
        directDSAmount = in.readString();
        discount = in.readString();
        dsAmount = in.readString();
        isPayOff = in.readString();
        op = in.readString();
        orderDateTime = in.readString();
        orderId = in.readString();
        palmID = in.readString();
        peopleNum = in.readString();
        tableId = in.readString();
        tableName = in.readString();
        payway = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The flags are passed down, so each AddOV and its MenuData array are written with the
        // same flags.
        dest.writeTypedArray(addVOList, flags);
        dest.writeString(amount);
        dest.writeString(describe);
        dest.writeString(directDSAmount);
        dest.writeString(discount);
        dest.writeString(dsAmount);
        dest.writeString(isPayOff);
        dest.writeString(op);
        dest.writeString(orderDateTime);
        dest.writeString(orderId);
        dest.writeString(palmID);
        dest.writeString(peopleNum);
        dest.writeString(tableId);
        dest.writeString(tableName);
        dest.writeString(payway);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<OrderData> CREATOR = new Creator<OrderData>() {
        @Override
        public OrderData createFromParcel(Parcel in) {
            return new OrderData(in);
        }

        @Override
        public OrderData[] newArray(int size) {
            return new OrderData[size];
        }
    };
}
