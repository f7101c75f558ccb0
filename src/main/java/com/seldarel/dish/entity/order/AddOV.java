/*
 * Carries one addition to an order as plain strings plus an array of MenuData lines, and moves it
 * between Android components through a Parcel. The constructor reads the fields in the same order
 * that writeToParcel writes them, because a Parcel holds values by position and has no field
 * names.
 */
package com.seldarel.dish.entity.order;

import android.os.Parcel;
import android.os.Parcelable;

public class AddOV implements Parcelable{
    public String addNum;//String
    public String dateTime;//String
    public String describe;//String
    public MenuData[] info;
    public String money;//String
    public String num;//String

    protected AddOV(Parcel in) {
        addNum = in.readString();
        dateTime = in.readString();
        describe = in.readString();
        // The nested array is rebuilt through MenuData.CREATOR. A null array written by
        // writeTypedArray comes back as null.
        info = in.createTypedArray(MenuData.CREATOR);
        money = in.readString();
        num = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(addNum);
        dest.writeString(dateTime);
        dest.writeString(describe);
        dest.writeTypedArray(info, flags);
        dest.writeString(money);
        dest.writeString(num);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<AddOV> CREATOR = new Creator<AddOV>() {
        @Override
        public AddOV createFromParcel(Parcel in) {
            return new AddOV(in);
        }

        @Override
        public AddOV[] newArray(int size) {
            return new AddOV[size];
        }
    };


}
