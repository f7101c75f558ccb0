/*
 * Pairs an operation, status and table id with a nested TableData, and carries the group through a
 * Parcel. The three strings go first and the nested TableData follows, written with
 * writeParcelable. The constructor reads them back in that same order.
 */
package com.seldarel.dish.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class TableInfoData implements Parcelable {

    public String operation;
    public String status;
    public String tableId;
    public TableData tableInfo;

    protected TableInfoData(Parcel in) {
        operation = in.readString();
        status = in.readString();
        tableId = in.readString();
        // The nested TableData is rebuilt via its class loader, so its own field order must also
        // stay consistent.
        tableInfo = in.readParcelable(TableData.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(operation);
        dest.writeString(status);
        dest.writeString(tableId);
        dest.writeParcelable(tableInfo, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<TableInfoData> CREATOR = new Creator<TableInfoData>() {
        @Override
        public TableInfoData createFromParcel(Parcel in) {
            return new TableInfoData(in);
        }

        @Override
        public TableInfoData[] newArray(int size) {
            return new TableInfoData[size];
        }
    };
}
