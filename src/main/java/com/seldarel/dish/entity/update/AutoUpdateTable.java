/*
 * Table status record passed between Android components through a Parcel, and used as the element
 * type of HallTables.tableList. All eleven fields are strings, written and read in one fixed
 * order, so changing one side without the other shifts every later value into the wrong field. The
 * only constructor reads from a Parcel, so the class has no no-argument constructor.
 */
package com.seldarel.dish.entity.update;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 自动更新餐桌实体类
 */

public class AutoUpdateTable implements Parcelable {

    /** 可容纳人数 */
    public String capacity;

    public String code;

    public String hallId;

    public String name;

    /** 订单编号，非空则占用 */
    public String orderId;
    public String popNum;

    public String status;

    public String strDateTime;

    public String tablesId;

    /** 暂时金额，占了桌子没结帐,但是点了菜的金额 */
    public String tmpAmount;

    public String menusta;

    /**
     * Protected and reached through CREATOR.createFromParcel; a null string written on one side
     * comes back as null.
     */
    protected AutoUpdateTable(Parcel in) {
        capacity = in.readString();
        code = in.readString();
        hallId = in.readString();
        name = in.readString();
        orderId = in.readString();
        popNum = in.readString();
        status = in.readString();
        strDateTime = in.readString();
        tablesId = in.readString();
        tmpAmount = in.readString();
        menusta = in.readString();
    }

    public static final Creator<AutoUpdateTable> CREATOR = new Creator<AutoUpdateTable>() {
        @Override
        public AutoUpdateTable createFromParcel(Parcel in) {
            return new AutoUpdateTable(in);
        }

        @Override
        public AutoUpdateTable[] newArray(int size) {
            return new AutoUpdateTable[size];
        }
    };

    @Override
    public int describeContents() {
        // Zero because no file descriptors are written.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(capacity);
        dest.writeString(code);
        dest.writeString(hallId);
        dest.writeString(name);
        dest.writeString(orderId);
        dest.writeString(popNum);
        dest.writeString(status);
        dest.writeString(strDateTime);
        dest.writeString(tablesId);
        dest.writeString(tmpAmount);
        dest.writeString(menusta);
    }
}
