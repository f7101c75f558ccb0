/*
 * Carries paging counters and an array of TOOrder records, and copies them into and out of an
 * Android Parcel so CREATOR can rebuild an equal instance on the receiving side.
 */
package com.seldarel.dish.takeout.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class TOOrderListData implements Parcelable {

    public int current;
    public int pages;
    public boolean searchCount;
    public int size;
    public int total;
    public TOOrder[] records;

    /**
     * Reads the fields in exactly the order writeToParcel writes them; changing the order on one
     * side only would shift every later read.
     */
    protected TOOrderListData(Parcel in) {
        current = in.readInt();
        pages = in.readInt();
        records = in.createTypedArray(TOOrder.CREATOR);
        searchCount = in.readByte() != 0;
        size = in.readInt();
        total = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(current);
        dest.writeInt(pages);
        dest.writeTypedArray(records, flags);
        // The boolean is written as one byte, 1 for true and 0 for false; the constructor treats
        // any nonzero byte as true.
        dest.writeByte((byte) (searchCount ? 1 : 0));
        dest.writeInt(size);
        dest.writeInt(total);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<TOOrderListData> CREATOR = new Creator<TOOrderListData>() {
        @Override
        public TOOrderListData createFromParcel(Parcel in) {
            return new TOOrderListData(in);
        }

        @Override
        public TOOrderListData[] newArray(int size) {
            return new TOOrderListData[size];
        }
    };
}
