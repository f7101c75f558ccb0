/*
 * Holds the table id, table name and store id for printouts and parcels them as three strings in
 * that order. PrintData nests it as its table field.
 */
package com.seldarel.dish.entity.print;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * @Properties: com.seldarel.dish.entity.print
 * @Description: 台位信息
 */

public class PrintTableData implements Parcelable {
    /**
     * 台位ID
     */
    public String TableId;

    /**
     * 台位名称
     */
    public String TableName;


    /**
     * 门店ID
     */
    public String HallID;

    public static final Creator<PrintTableData> CREATOR = new Creator<PrintTableData>() {
        @Override
        public PrintTableData createFromParcel(Parcel in) {
            return new PrintTableData(in);
        }

        @Override
        public PrintTableData[] newArray(int size) {
            return new PrintTableData[size];
        }
    };

    public PrintTableData() {
        super();
    }

    /**
     * TableId, TableName, HallID must match writeToParcel's order. All three are strings, so a
     * swap raises no error at runtime and only shows up as wrong values on the printout.
     */
    protected PrintTableData(Parcel in) {
        TableId = in.readString();
        TableName = in.readString();
        HallID = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(TableId);
        dest.writeString(TableName);
        dest.writeString(HallID);
    }
}
