/*
 * Describes one time slot with its nested ReserveCount entries, parcelled as timeId, scope,
 * timeName and then the counts array.
 */
package com.seldarel.dish.entity.reserve;

import android.os.Parcel;
import android.os.Parcelable;

public class ReserveTime implements Parcelable {
    public int timeId;//场次id
    public String scope;// 时间段
    public String timeName; //      场次名称 点单
    public ReserveCount[] counts;//半区

    protected ReserveTime(Parcel in) {
        timeId = in.readInt();
        scope = in.readString();
        timeName = in.readString();
        // counts is read with ReserveCount.CREATOR, so the same ReserveCount layout serves both
        // this nesting and the counts array of ReserveData.
        counts = in.createTypedArray(ReserveCount.CREATOR);
    }

    public static final Creator<ReserveTime> CREATOR = new Creator<ReserveTime>() {
        @Override
        public ReserveTime createFromParcel(Parcel in) {
            return new ReserveTime(in);
        }

        @Override
        public ReserveTime[] newArray(int size) {
            return new ReserveTime[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(timeId);
        dest.writeString(scope);
        dest.writeString(timeName);
        // A null counts array is written as a marker and read back as null.
        dest.writeTypedArray(counts, flags);
    }
}
