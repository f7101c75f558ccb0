/*
 * Holds a response of total and error strings with an array of PeopleInfo rows, and carries it
 * through a Parcel. writeToParcel writes the two strings and then the typed array, and the Parcel
 * constructor reads them back in that same order.
 */
package com.seldarel.dish.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.seldarel.dish.entity.db.PeopleInfo;

public class PeopleInfoData implements Parcelable {

    public String total;
    public String error;
    public PeopleInfo[] rows;

    protected PeopleInfoData(Parcel in) {
        total = in.readString();
        error = in.readString();
        // A null array written by writeTypedArray comes back as null; otherwise each element is
        // rebuilt through PeopleInfo.CREATOR.
        rows = in.createTypedArray(PeopleInfo.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(total);
        dest.writeString(error);
        dest.writeTypedArray(rows, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<PeopleInfoData> CREATOR = new Creator<PeopleInfoData>() {
        @Override
        public PeopleInfoData createFromParcel(Parcel in) {
            return new PeopleInfoData(in);
        }

        @Override
        public PeopleInfoData[] newArray(int size) {
            return new PeopleInfoData[size];
        }
    };
}
