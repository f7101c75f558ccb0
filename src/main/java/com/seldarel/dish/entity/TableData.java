/*
 * Holds a table's order state: arrays of Bill, Item and AddOV entries, two strings and one
 * OrderData, and carries it through a Parcel. writeToParcel writes the arrays, strings and nested
 * object in a fixed sequence. The Parcel constructor reads them back in that same sequence, with
 * each nested type rebuilt by its own CREATOR.
 */
package com.seldarel.dish.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.JsonObject;
import com.seldarel.dish.entity.order.AddOV;
import com.seldarel.dish.entity.order.Bill;
import com.seldarel.dish.entity.order.Item;
import com.seldarel.dish.entity.order.OrderData;

public class TableData implements Parcelable {

    /**
     * Kept as a Gson JsonObject, so its shape is not fixed by a Java class.
     */
    public JsonObject kind;
    public Bill[] bill;
    public Item[] item;
    public String total;
    public String menuQuantity;
    public OrderData order;
    public AddOV[] refund;

    /**
     * Reads bill, item, total, menuQuantity, order and refund, mirroring writeToParcel; changing
     * the order on only one side shifts every later read.
     */
    protected TableData(Parcel in) {
        bill = in.createTypedArray(Bill.CREATOR);
        item = in.createTypedArray(Item.CREATOR);
        total = in.readString();
        menuQuantity = in.readString();
        // readParcelable needs OrderData's class loader to find its CREATOR from the class name
        // that writeParcelable stored; a null order comes back as null.
        order = in.readParcelable(OrderData.class.getClassLoader());
        refund = in.createTypedArray(AddOV.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedArray(bill, flags);
        dest.writeTypedArray(item, flags);
        dest.writeString(total);
        dest.writeString(menuQuantity);
        dest.writeParcelable(order, flags);
        dest.writeTypedArray(refund, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<TableData> CREATOR = new Creator<TableData>() {
        @Override
        public TableData createFromParcel(Parcel in) {
            return new TableData(in);
        }

        @Override
        public TableData[] newArray(int size) {
            return new TableData[size];
        }
    };
}
