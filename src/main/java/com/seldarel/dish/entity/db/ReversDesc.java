/*
 * Holds a reversal reason as an id and a name. It parcels both strings in that order, and
 * getValues returns them as a two-element array with null or empty values turned into "".
 */
package com.seldarel.dish.entity.db;

import android.os.Parcel;
import android.os.Parcelable;

import com.blankj.utilcode.utils.EmptyUtils;

/**
 * 冲账原因
 */
public class ReversDesc implements Parcelable{
    public String id;
    public String name;

    public ReversDesc() {
    }

    /**
     * Reads id then name, the order writeToParcel writes them.
     */
    protected ReversDesc(Parcel in) {
        id = in.readString();
        name = in.readString();
    }

    public static final Creator<ReversDesc> CREATOR = new Creator<ReversDesc>() {
        @Override
        public ReversDesc createFromParcel(Parcel in) {
            return new ReversDesc(in);
        }

        @Override
        public ReversDesc[] newArray(int size) {
            return new ReversDesc[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(name);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * For example, id "5" with a null name gives ["5", ""].
     */
    public String[] getValues() {
        return new String[]{
                nullValue(id), nullValue(name)
        };
    }

    private String nullValue(String values) {
        return EmptyUtils.isEmpty(values) ? "" : values;
    }
}
