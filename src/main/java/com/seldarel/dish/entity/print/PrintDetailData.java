/*
 * Describes one dish line on a printed order, with every value held as a public string. It covers
 * ids, category and dish names, unit, price, quantity, cancel count, taste, total and several
 * discount markers. It serializes as 21 strings in declaration order, read by the protected
 * constructor and written by writeToParcel. PrintOrderData carries arrays of it through this
 * type's CREATOR.
 */
package com.seldarel.dish.entity.print;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * @Properties: com.seldarel.dish.entity.print
 * @Description: 点菜数据
 */

public class PrintDetailData implements Parcelable {
    /**
     * 点菜单ID
     */
    public String DetailID;
    /**
     * 账单号
     */
    public String OrderID;

    /**
     * 加菜理由
     */
    public String AddNum;

    /**
     * 类名ID
     */
    public String CategoryID;

    /**
     * 描述
     */
    public String Describe;

    /**
     * 类名
     */
    public String Catname;

    /**
     * 菜名ID
     */
    public String MenuID;

    /**
     * 菜名
     */
    public String Menuname;

    /**
     * 单位
     */
    public String Unit;

    /**
     * 价格
     */
    public String Price;

    /**
     * 数量
     */
    public String Quantity;

    /**
     * 零次不导出
     * 特殊制作A=E
     * 等时制作B=E
     * 沽清时间+S KioskC=S
     * B接单
     * C已做
     * D叫起
     * E出菜
     * F买单
     */
    public String TOrderNum;

    /**
     * 退菜数量
     */
    public String TCancelNum;

    /**
     * 当前是否可以打折（1可以，0不可以）
     */
    public String Discount;

    /**
     * Parceled between Discount and PosID, matching its declaration position.
     */
    public String PalmID;
    /**
     * 节位名称
     */
    public String PosID;

    /**
     * 口味名称
     */
    public String SCNA;


    /**
     * 合计
     */
    public String Amount;

    /**
     * 数值型 0或1 是否为特价菜
     */
    public String Candiscount;

    /**
     * 是否为特价
     */
    public String IsDiscount;

    /**
     * 标记history
     */
    public String newIsDiscount;

    /**
     * PrintOrderData passes this to createTypedArray to rebuild detail, cancelDetail and
     * urgeDetail element by element. newArray gives an array of nulls of the requested size.
     */
    public static final Creator<PrintDetailData> CREATOR = new Creator<PrintDetailData>() {
        @Override
        public PrintDetailData createFromParcel(Parcel in) {
            return new PrintDetailData(in);
        }

        @Override
        public PrintDetailData[] newArray(int size) {
            return new PrintDetailData[size];
        }
    };

    public PrintDetailData() {
        super();
    }

    /**
     * Reads 21 strings from DetailID through newIsDiscount, one for one with writeToParcel. Price,
     * Quantity and Amount arrive as text, so any arithmetic on them needs parsing by the caller.
     */
    protected PrintDetailData(Parcel in) {
        DetailID = in.readString();
        OrderID = in.readString();
        AddNum = in.readString();
        CategoryID = in.readString();
        Describe = in.readString();
        Catname = in.readString();
        MenuID = in.readString();
        Menuname = in.readString();
        Unit = in.readString();
        Price = in.readString();
        Quantity = in.readString();
        TOrderNum = in.readString();
        TCancelNum = in.readString();
        Discount = in.readString();
        PalmID = in.readString();
        PosID = in.readString();
        SCNA = in.readString();
        Amount = in.readString();
        Candiscount = in.readString();
        IsDiscount = in.readString();
        newIsDiscount = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes in the constructor's order. flags is unused because only strings are written.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(DetailID);
        dest.writeString(OrderID);
        dest.writeString(AddNum);
        dest.writeString(CategoryID);
        dest.writeString(Describe);
        dest.writeString(Catname);
        dest.writeString(MenuID);
        dest.writeString(Menuname);
        dest.writeString(Unit);
        dest.writeString(Price);
        dest.writeString(Quantity);
        dest.writeString(TOrderNum);
        dest.writeString(TCancelNum);
        dest.writeString(Discount);
        dest.writeString(PalmID);
        dest.writeString(PosID);
        dest.writeString(SCNA);
        dest.writeString(Amount);
        dest.writeString(Candiscount);
        dest.writeString(IsDiscount);
        dest.writeString(newIsDiscount);
    }
}
