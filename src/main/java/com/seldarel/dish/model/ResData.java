/*
 * Paged result holder in which only pageOptions crosses a Parcel. data is not written, so a copy
 * made by CREATOR has data null whatever T is.
 */
package com.seldarel.dish.model;

import android.os.Parcel;
import android.os.Parcelable;

public class ResData<T> implements Parcelable{

    protected ResData(Parcel in) {
        pageOptions = in.readParcelable(PageOptions.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(pageOptions, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Raw-typed because a static field cannot name the class's type parameter.
     */
    public static final Creator<ResData> CREATOR = new Creator<ResData>() {
        @Override
        public ResData createFromParcel(Parcel in) {
            return new ResData<>(in);
        }

        @Override
        public ResData[] newArray(int size) {
            return new ResData[size];
        }
    };

    public PageOptions pageOptions;
    public T data;
}
