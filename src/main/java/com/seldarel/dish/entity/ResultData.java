/*
 * Wraps a single result string and carries it through a Parcel. It has one field, written and read
 * as one string.
 */
package com.seldarel.dish.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class ResultData implements Parcelable {

    public String result;

    protected ResultData(Parcel in) {
        result = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(result);
    }

    /**
     * Returns 0 because no file descriptors are among the written values.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ResultData> CREATOR = new Creator<ResultData>() {
        @Override
        public ResultData createFromParcel(Parcel in) {
            return new ResultData(in);
        }

        @Override
        public ResultData[] newArray(int size) {
            return new ResultData[size];
        }
    };
}
