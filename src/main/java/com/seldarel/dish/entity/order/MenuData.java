/*
 * Describes one menu line of an order as eighteen strings, including add and cancel counts, and is
 * the element type of AddOV.info. It can be built empty through the public constructor and filled
 * field by field, or rebuilt from a Parcel. Its Parcel order runs from detailId to outTag in both
 * directions. AddOV relies on CREATOR to read arrays of it.
 */
package com.seldarel.dish.entity.order;

import android.os.Parcel;
import android.os.Parcelable;

public class MenuData implements Parcelable{

    public String detailId;//订单详情里的字段 EMD_SOAD_ID<明细id>
    public String addNum;//String 加菜数量
    public String amount;//String
    public String cancelNum;//String退菜数量
    public String describe;//String
    public String discount;//String
    public String menuId;//String
    public String menuName;//String
    public String price;//String
    public String quantity;//String
    public String scna;//String
    public String unit;//String

    //type == "1" 说明是个新菜式 下面4个字段就有值，此时调msid这个菜式可以直接取到smid,传smid 获取mnty
    public String msid;//String
    public String smid;//String
    public String mnty;//String
    public String msqt;//String 可多选
    public String palmId;//String
    public String outTag;//根据菜品id，获取该菜品未出品的数量

    /**
     * Leaves every field null, so callers set the fields they need themselves before the object is
     * written to a Parcel.
     */
    public MenuData() {
    }

    protected MenuData(Parcel in) {
        // Each readString pairs with the writeString at the same position in writeToParcel.
        // Inserting a field in only one of the two places shifts every later value.
        detailId = in.readString();
        addNum = in.readString();
        amount = in.readString();
        cancelNum = in.readString();
        describe = in.readString();
        discount = in.readString();
        menuId = in.readString();
        menuName = in.readString();
        price = in.readString();
        quantity = in.readString();
        scna = in.readString();
        unit = in.readString();
        msid = in.readString();
        smid = in.readString();
        mnty = in.readString();
        msqt = in.readString();
        palmId = in.readString();
        outTag = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The flags argument is unused here. Strings are written as they are, nulls included.
        dest.writeString(detailId);
        dest.writeString(addNum);
        dest.writeString(amount);
        dest.writeString(cancelNum);
        dest.writeString(describe);
        dest.writeString(discount);
        dest.writeString(menuId);
        dest.writeString(menuName);
        dest.writeString(price);
        dest.writeString(quantity);
        dest.writeString(scna);
        dest.writeString(unit);
        dest.writeString(msid);
        dest.writeString(smid);
        dest.writeString(mnty);
        dest.writeString(msqt);
        dest.writeString(palmId);
        dest.writeString(outTag);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * AddOV's createTypedArray uses this to rebuild each element of the info array.
     */
    public static final Creator<MenuData> CREATOR = new Creator<MenuData>() {
        @Override
        public MenuData createFromParcel(Parcel in) {
            return new MenuData(in);
        }

        @Override
        public MenuData[] newArray(int size) {
            return new MenuData[size];
        }
    };
}
