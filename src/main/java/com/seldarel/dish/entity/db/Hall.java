/*
 * Describes one dining hall with its names, printer ids and a nested array of tables. It crosses
 * Android components through Parcel, where the seven strings come first and the table array
 * follows. getValues exports the hall's own strings as a flat array.
 */
package com.seldarel.dish.entity.db;

import android.os.Parcel;
import android.os.Parcelable;

import com.blankj.utilcode.utils.EmptyUtils;

/**
 * Description 厅房信息
 */

public class Hall implements Parcelable {

    /**
     * 常用打印机 ID
     */
    public String cPrintId;

    /**
     * 厅房 ID 号
     */
    public String hallId;

    /**
     * 厅房英文名称
     */
    public String name_English;

    /**
     * 是 否 设 置 早 午 开 始 时 间 ,
     * 1=是
     */
    public String isPriCostOrder;

    /**
     * 厅房中文名称
     */
    public String name;

    /**
     * 打印机 ID
     */
    public String printId;

    /**
     * 修改时间
     */
    public String recordUpdated;

    /**
     * 台位信息 是一个对象数组
     */
    public Tables[] tableList;

    public static final Creator<Hall> CREATOR = new Creator<Hall>() {
        @Override
        public Hall createFromParcel(Parcel source) {
            return new Hall(source);
        }

        @Override
        public Hall[] newArray(int size) {
            return new Hall[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.cPrintId);
        dest.writeString(this.hallId);
        dest.writeString(this.name_English);
        dest.writeString(this.isPriCostOrder);
        dest.writeString(this.name);
        dest.writeString(this.printId);
        dest.writeString(this.recordUpdated);
        // The tables go last through writeTypedArray, so each Tables element is written by its own
        // writeToParcel and a null array is restored as null.
        dest.writeTypedArray(this.tableList, flags);
    }

    public Hall() {
    }

    protected Hall(Parcel in) {
        this.cPrintId = in.readString();
        this.hallId = in.readString();
        this.name_English = in.readString();
        this.isPriCostOrder = in.readString();
        this.name = in.readString();
        this.printId = in.readString();
        this.recordUpdated = in.readString();
        // Reads the tables with Tables.CREATOR after the seven strings, matching the write order.
        this.tableList = in.createTypedArray(Tables.CREATOR);
    }

    /**
     * Puts hallId first and cPrintId second, unlike the Parcel order, and leaves out tableList, so
     * the array has seven entries. Null or empty fields become empty strings.
     */
    public String[] getValues() {
        return new String[]{
                nullValue(hallId),
                nullValue(cPrintId),
                nullValue(name_English),
                nullValue(isPriCostOrder),
                nullValue(name),
                nullValue(printId),
                nullValue(recordUpdated)
        };
    }

    private String nullValue(String text) {
        if (EmptyUtils.isEmpty(text))
            return "";
        return text;
    }

}
