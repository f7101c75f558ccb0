/*
 * Holds one customer order: times, ids, names, phone, money strings, a people count and an array
 * of CDesk entries, and carries it through a Parcel. writeToParcel writes mealTime and orderId,
 * then the desk array, then the int people count, then the remaining strings. The Parcel
 * constructor repeats that exact sequence. Customer nests arrays of these orders, so a layout
 * change here also changes Customer's parcelled form.
 */
package com.seldarel.dish.entity.customer;

import android.os.Parcel;
import android.os.Parcelable;

public class COrder implements Parcelable {

    public String mealTime;
    public String orderId;
    public CDesk[] deskList;
    public int people;
    public String restaurantBanquetName;
    public String customerName;
    public String pipelineName;
    public String applyUserName;
    public String customerPhone;
    public String createTime;
    public String rfmClassifiyName;
    public String restaurantGuid;
    public String restaurantMealsTimeName;
    public String reservationMoney;

    /**
     * Leaves strings and the desk array null and people at 0.
     */
    public COrder() {
    }

    protected COrder(Parcel in) {
        mealTime = in.readString();
        orderId = in.readString();
        // The desk array sits between the strings, so a null or empty array still takes its slot,
        // and reads after it stay aligned only if this position is kept.
        deskList = in.createTypedArray(CDesk.CREATOR);
        people = in.readInt();
        restaurantBanquetName = in.readString();
        customerName = in.readString();
        pipelineName = in.readString();
        applyUserName = in.readString();
        customerPhone = in.readString();
        createTime = in.readString();
        rfmClassifiyName = in.readString();
        restaurantGuid = in.readString();
        restaurantMealsTimeName = in.readString();
        // reservationMoney is kept as a string, so its value is not parsed or rounded during
        // parcelling.
        reservationMoney = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mealTime);
        dest.writeString(orderId);
        dest.writeTypedArray(deskList, flags);
        dest.writeInt(people);
        dest.writeString(restaurantBanquetName);
        dest.writeString(customerName);
        dest.writeString(pipelineName);
        dest.writeString(applyUserName);
        dest.writeString(customerPhone);
        dest.writeString(createTime);
        dest.writeString(rfmClassifiyName);
        dest.writeString(restaurantGuid);
        dest.writeString(restaurantMealsTimeName);
        dest.writeString(reservationMoney);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Used by Customer's createTypedArray to rebuild each order.
     */
    public static final Creator<COrder> CREATOR = new Creator<COrder>() {
        @Override
        public COrder createFromParcel(Parcel in) {
            return new COrder(in);
        }

        @Override
        public COrder[] newArray(int size) {
            return new COrder[size];
        }
    };
}
