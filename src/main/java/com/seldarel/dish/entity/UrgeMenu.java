/*
 * Holds one dish entry for an urge request, as five string fields including the number, and
 * carries it through a Parcel. Fields are written and read in declaration order.
 */
package com.seldarel.dish.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class UrgeMenu implements Parcelable {

    public String menuId;
    public String menuName;
    public String unit;
    public String describe;
    public String number;

    /**
     * Leaves all fields null, for callers that set them directly.
     */
    public UrgeMenu() {
    }

    /**
     * Reads in the same order as writeToParcel: menuId, menuName, unit, describe, number.
     */
    protected UrgeMenu(Parcel in) {
        menuId = in.readString();
        menuName = in.readString();
        unit = in.readString();
        describe = in.readString();
        number = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(menuId);
        dest.writeString(menuName);
        dest.writeString(unit);
        dest.writeString(describe);
        dest.writeString(number);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<UrgeMenu> CREATOR = new Creator<UrgeMenu>() {
        @Override
        public UrgeMenu createFromParcel(Parcel in) {
            return new UrgeMenu(in);
        }

        @Override
        public UrgeMenu[] newArray(int size) {
            return new UrgeMenu[size];
        }
    };
}
