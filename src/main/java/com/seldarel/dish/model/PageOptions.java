/*
 * Paging state passed through a Parcel as five ints and one boolean, written and read in the same
 * order.
 */
package com.seldarel.dish.model;

import android.os.Parcel;
import android.os.Parcelable;

public class PageOptions implements Parcelable{
    /** 第几页 */
    public int currentPage;
    /** 每页数量 */
    public int perPage;
    /** 总数 */
    public int totalItems;
    /** 是否还有下一页 */
    public boolean showMorePage;

    public int start;
    public int to;

    /**
     * The class declares no other constructor, and the read order here must match writeToParcel
     * field for field.
     */
    protected PageOptions(Parcel in) {
        currentPage = in.readInt();
        perPage = in.readInt();
        totalItems = in.readInt();
        // The boolean travels as one byte, 1 for true and 0 for false; any non-zero byte reads
        // back as true.
        showMorePage = in.readByte() != 0;
        start = in.readInt();
        to = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(currentPage);
        dest.writeInt(perPage);
        dest.writeInt(totalItems);
        dest.writeByte((byte) (showMorePage ? 1 : 0));
        dest.writeInt(start);
        dest.writeInt(to);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<PageOptions> CREATOR = new Creator<PageOptions>() {
        @Override
        public PageOptions createFromParcel(Parcel in) {
            return new PageOptions(in);
        }

        @Override
        public PageOptions[] newArray(int size) {
            return new PageOptions[size];
        }
    };
}
