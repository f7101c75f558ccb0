/*
 * Holds a store's id and name for printouts and parcels them as two strings, hallId then hallName.
 * PrintData nests it through writeParcelable and readParcelable.
 */
package com.seldarel.dish.entity.print;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * @Properties: com.seldarel.dish.entity.print
 * @Description: 当前门店信息
 */

public class PrintHallData implements Parcelable {
    /**
     * 门店ID
     */
    public String hallId;

    /**
     * 门店名称
     */
    public String hallName;

    public static final Creator<PrintHallData> CREATOR = new Creator<PrintHallData>() {
        @Override
        public PrintHallData createFromParcel(Parcel in) {
            return new PrintHallData(in);
        }

        @Override
        public PrintHallData[] newArray(int size) {
            return new PrintHallData[size];
        }
    };

    public PrintHallData() {
        super();
    }

    /**
     * Reads hallId before hallName, matching writeToParcel. Both are strings, so swapping either
     * side would silently exchange the two values.
     */
    protected PrintHallData(Parcel in) {
        hallId = in.readString();
        hallName = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(hallId);
        dest.writeString(hallName);
    }
}
