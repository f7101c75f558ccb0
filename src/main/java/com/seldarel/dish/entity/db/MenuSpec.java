/*
 * Holds one price spec for a dish: its menu id, its two prices and its unit. Menu carries these
 * both in its menuSpec array and in menuSpecList.
 */
package com.seldarel.dish.entity.db;

import android.os.Parcel;
import android.os.Parcelable;

import com.blankj.utilcode.utils.EmptyUtils;

public class MenuSpec implements Parcelable {

    public String menuId;
    public String price;
    public String vPrice;
    public String unit;

    public MenuSpec() {
    }

    /**
     * Reads the fields in the same order writeToParcel writes them, since Menu rebuilds its specs
     * through CREATOR.
     */
    protected MenuSpec(Parcel in) {
        menuId = in.readString();
        price = in.readString();
        vPrice = in.readString();
        unit = in.readString();
    }

    public static final Creator<MenuSpec> CREATOR = new Creator<MenuSpec>() {
        @Override
        public MenuSpec createFromParcel(Parcel in) {
            return new MenuSpec(in);
        }

        @Override
        public MenuSpec[] newArray(int size) {
            return new MenuSpec[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(menuId);
        dest.writeString(price);
        dest.writeString(vPrice);
        dest.writeString(unit);
    }

    /**
     * Returns menuId, price, vPrice and unit in that fixed order, with null or empty values given
     * as "".
     */
    public String[] getValues() {
        return new String[]{nullValue(menuId), nullValue(price), nullValue(vPrice), nullValue(unit)};
    }

    private String nullValue(String s) {
        return EmptyUtils.isEmpty(s) ? "" : s;
    }
}
