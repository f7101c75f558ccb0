/*
 * Parcelable dish line item with fifteen string fields and an int array, moved to and from a
 * parcel in declaration order. Quantities, prices and amounts are kept as text and never parsed
 * here. The public no-arg constructor lets callers fill the fields directly, while TOOrder reads
 * and writes arrays of these through CREATOR as its info field.
 */
package com.seldarel.dish.takeout.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class TOMenu implements Parcelable {
    public String addNum;//1,//加料信息标记
    public String num;//1,//数量
    public String menuId;//1,//菜品id
    public String describe;//备注注描述
    public String discount;//1,//折扣，非改价
    public String unit;//1,//单位
    public String mnty;//增量信息
    public String price;// 初始化菜品价格
    public String name;//菜品名字
    public String amount;//实付金额
    public String cateId;//null,//菜品种类id
    public String cateName;//null,//菜品种类名称
    public String scna;//null,//菜品属性(都要null)
    public String scsn;//null,//菜品属性(都要null)
    public String scId;//null,//菜品属性(都要null)
    public int[] prId;//null,//菜品属性id（都要null）

    protected TOMenu(Parcel in) {
        addNum = in.readString();
        num = in.readString();
        menuId = in.readString();
        describe = in.readString();
        discount = in.readString();
        unit = in.readString();
        mnty = in.readString();
        price = in.readString();
        name = in.readString();
        amount = in.readString();
        cateId = in.readString();
        cateName = in.readString();
        scna = in.readString();
        scsn = in.readString();
        scId = in.readString();
        // createIntArray returns null when writeIntArray was given null, so a missing prId
        // survives a round trip.
        prId = in.createIntArray();
    }

    /**
     * Leaves every field null.
     */
    public TOMenu() {

    }

    /**
     * The order must match the Parcel constructor; inserting a field in one but not the other
     * shifts every later value.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(addNum);
        dest.writeString(num);
        dest.writeString(menuId);
        dest.writeString(describe);
        dest.writeString(discount);
        dest.writeString(unit);
        dest.writeString(mnty);
        dest.writeString(price);
        dest.writeString(name);
        dest.writeString(amount);
        dest.writeString(cateId);
        dest.writeString(cateName);
        dest.writeString(scna);
        dest.writeString(scsn);
        dest.writeString(scId);
        dest.writeIntArray(prId);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<TOMenu> CREATOR = new Creator<TOMenu>() {
        @Override
        public TOMenu createFromParcel(Parcel in) {
            return new TOMenu(in);
        }

        // Used when a TOMenu array is rebuilt; its slots start null.
        @Override
        public TOMenu[] newArray(int size) {
            return new TOMenu[size];
        }
    };
}
