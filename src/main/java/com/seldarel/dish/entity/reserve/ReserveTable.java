/*
 * Describes one bookable table with its site, type, sort order and people limits, carried across a
 * Parcel as a flat run of ints and strings. It is nested inside ReserveSite arrays and inside
 * ReserveTableOrder, so a layout change here affects those parcels too.
 */
package com.seldarel.dish.entity.reserve;

import android.os.Parcel;
import android.os.Parcelable;

public class ReserveTable implements Parcelable{
    public int tableId;              //      桌台Id 点单
    public int siteCode;
    public int tableCode;          //      桌台订单CODE 点单
    public String tableName;           //      名称 点单
    /**
     * Kept as a String, so checks against it must compare string values rather than ints.
     */
    public String tableStatus;           //      桌台状态 点单 0 可预定; 1 不可预定
    public int typeId;           //      类型ID 点单
    public int orderNum;//排序
    public String typeName;//类型
    public int capacity;//容量
    /**
     * peopleMin and peopleMax are not checked against each other or against capacity by this
     * class.
     */
    public int peopleMin;//最小
    public int peopleMax;//最大

    public ReserveTable() {
    }

    /**
     * Eight ints and three strings are read in a fixed interleaving; reading a string where an int
     * was written misaligns every later field.
     */
    protected ReserveTable(Parcel in) {
        tableId = in.readInt();
        siteCode = in.readInt();
        tableCode = in.readInt();
        tableName = in.readString();
        tableStatus = in.readString();
        typeId = in.readInt();
        orderNum = in.readInt();
        typeName = in.readString();
        capacity = in.readInt();
        peopleMin = in.readInt();
        peopleMax = in.readInt();
    }

    public static final Creator<ReserveTable> CREATOR = new Creator<ReserveTable>() {
        @Override
        public ReserveTable createFromParcel(Parcel in) {
            return new ReserveTable(in);
        }

        @Override
        public ReserveTable[] newArray(int size) {
            return new ReserveTable[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(tableId);
        dest.writeInt(siteCode);
        dest.writeInt(tableCode);
        dest.writeString(tableName);
        dest.writeString(tableStatus);
        dest.writeInt(typeId);
        dest.writeInt(orderNum);
        dest.writeString(typeName);
        dest.writeInt(capacity);
        dest.writeInt(peopleMin);
        dest.writeInt(peopleMax);
    }
}
