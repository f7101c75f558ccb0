/*
 * Carries one dish line of an order or a cancellation as fourteen strings and moves it through a
 * Parcel. The fields stay text, and nothing here parses or checks quantities or prices. Reading
 * and writing follow one shared order, with menuName first and preCancelNum last.
 */
package com.seldarel.dish.entity.order;

import android.os.Parcel;
import android.os.Parcelable;

public class Item implements Parcelable {

    public String menuName;//String
    public String quantity;//String
    public String originalCount;//String
    public String unit;//String
    public String price;//String
    public String discount;//String
    public String amount;//String
    public String describe;//String
    public String scna;//String
    public String id;//String
    public String menuId;//String
    public String orderNum;//String
    public String cancelNum;//String
    public String preCancelNum;//String
/*菜名，数量，原始数量，单位，售价，特价，份额合计，要求，菜品打印机, id:菜品id(订单明细里是detailId,已点单菜是menuId), 订单详情里的字段 orderNum<点单或退菜的数量>,
cancelNum<退菜数量>,  退菜的时候要返回 数量、原始数量、id、订单明细数量、退菜数量*/

    protected Item(Parcel in) {
        // Positional read: the n-th readString gets the n-th string that writeToParcel wrote, so
        // this list and the write list must change together.
        menuName = in.readString();
        quantity = in.readString();
        originalCount = in.readString();
        unit = in.readString();
        price = in.readString();
        discount = in.readString();
        amount = in.readString();
        describe = in.readString();
        scna = in.readString();
        id = in.readString();
        menuId = in.readString();
        orderNum = in.readString();
        cancelNum = in.readString();
        preCancelNum = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Quantities such as quantity, orderNum and cancelNum are written as given. A null field
        // therefore round-trips as null, not as "0".
        dest.writeString(menuName);
        dest.writeString(quantity);
        dest.writeString(originalCount);
        dest.writeString(unit);
        dest.writeString(price);
        dest.writeString(discount);
        dest.writeString(amount);
        dest.writeString(describe);
        dest.writeString(scna);
        dest.writeString(id);
        dest.writeString(menuId);
        dest.writeString(orderNum);
        dest.writeString(cancelNum);
        dest.writeString(preCancelNum);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Parcel calls createFromParcel to rebuild one Item and newArray to allocate typed arrays of
     * Items.
     */
    public static final Creator<Item> CREATOR = new Creator<Item>() {
        @Override
        public Item createFromParcel(Parcel in) {
            return new Item(in);
        }

        @Override
        public Item[] newArray(int size) {
            return new Item[size];
        }
    };
}
