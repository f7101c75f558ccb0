/*
 * Groups one hall's colour set and its table list into a single parcelable value. The TableColor
 * goes through writeParcelable, which records its class so readParcelable can rebuild it with
 * TableColor's class loader. The table array goes through writeTypedArray, so createTypedArray can
 * rebuild each entry with AutoUpdateTable.CREATOR.
 */
package com.seldarel.dish.entity.update;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 自动更新餐桌颜色实体类
 */

public class HallTables implements Parcelable {

    public TableColor color;

    public String hallId;

    public String name;

    public String name_English;

    public AutoUpdateTable[] tableList;

    protected HallTables(Parcel in) {
        color = in.readParcelable(TableColor.class.getClassLoader());
        hallId = in.readString();
        name = in.readString();
        name_English = in.readString();
        tableList = in.createTypedArray(AutoUpdateTable.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(color, flags);
        dest.writeString(hallId);
        dest.writeString(name);
        dest.writeString(name_English);
        // A null array is written as length -1 and reads back as null rather than as an empty
        // array.
        dest.writeTypedArray(tableList, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<HallTables> CREATOR = new Creator<HallTables>() {
        @Override
        public HallTables createFromParcel(Parcel in) {
            return new HallTables(in);
        }

        @Override
        public HallTables[] newArray(int size) {
            return new HallTables[size];
        }
    };
}
