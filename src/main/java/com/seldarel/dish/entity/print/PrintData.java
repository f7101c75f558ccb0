/*
 * Bundles one print job's content into a single Parcelable: table, store, order and header data,
 * an array of payment lines, and two mode flags. Nested objects go through writeParcelable and the
 * payment array through writeTypedArray. The booleans are written as bytes, and the Parcel
 * constructor reads everything back in that same order.
 */
package com.seldarel.dish.entity.print;

import android.os.Parcel;
import android.os.Parcelable;

public class PrintData implements Parcelable {
    /**
     * 台位信息
     */
    public PrintTableData table;

    /**
     * 当前门店信息
     */
    public PrintHallData hall;

    /**
     * 订单数据
     */
    public PrintOrderData order;

    /**
     * 基本信息打印内容
     */
    public PrintBaseData base;

    /**
     * 结账信息
     */
    public PrintPayOffData[] payOff;


    /**
     * 结账 false ； 加减菜 true
     */
    public boolean isDishAdd;


    /**
     * true 现金买单打印
     */
    public boolean isCashierCustomer;


    public static final Creator<PrintData> CREATOR = new Creator<PrintData>() {
        @Override
        public PrintData createFromParcel(Parcel in) {
            return new PrintData(in);
        }

        @Override
        public PrintData[] newArray(int size) {
            return new PrintData[size];
        }
    };

    public PrintData() {
        super();
    }

    protected PrintData(Parcel in) {
        // Each readParcelable is given the declared type's class loader so the class name stored
        // by writeParcelable can be resolved. A null written there reads back as null.
        table = in.readParcelable(PrintTableData.class.getClassLoader());
        hall = in.readParcelable(PrintHallData.class.getClassLoader());
        order = in.readParcelable(PrintOrderData.class.getClassLoader());
        base = in.readParcelable(PrintBaseData.class.getClassLoader());
        // Returns null if a null array was written. Otherwise it builds a new array of the written
        // length, creating each element with PrintPayOffData.CREATOR.
        payOff = in.createTypedArray(PrintPayOffData.CREATOR);
        // A boolean travels as one byte: true is written as 1, and any nonzero byte reads back as
        // true.
        isDishAdd = in.readByte() != 0;
        isCashierCustomer = in.readByte() != 0;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // flags is passed on to each nested object's own writeToParcel.
        dest.writeParcelable(table, flags);
        dest.writeParcelable(hall, flags);
        dest.writeParcelable(order, flags);
        dest.writeParcelable(base, flags);
        dest.writeTypedArray(payOff, flags);
        dest.writeByte((byte) (isDishAdd ? 1 : 0));
        dest.writeByte((byte) (isCashierCustomer ? 1 : 0));
    }
}
