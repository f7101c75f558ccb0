/*
 * Holds one link between a menu id, name and unit and a map code. The record can be parceled, or
 * flattened into four strings for storage.
 */
package com.seldarel.dish.entity.db;

import android.os.Parcel;
import android.os.Parcelable;

import com.blankj.utilcode.utils.EmptyUtils;

public class MenuMap implements Parcelable {
    public String menuId;
    public String menuName;
    public String menuUnit;
    public String mapCode;

    /**
     * Reads the fields in the same order writeToParcel writes them.
     */
    protected MenuMap(Parcel in) {
        menuId = in.readString();
        menuName = in.readString();
        menuUnit = in.readString();
        mapCode = in.readString();
    }

    public static final Creator<MenuMap> CREATOR = new Creator<MenuMap>() {
        @Override
        public MenuMap createFromParcel(Parcel in) {
            return new MenuMap(in);
        }

        @Override
        public MenuMap[] newArray(int size) {
            return new MenuMap[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(menuId);
        dest.writeString(menuName);
        dest.writeString(menuUnit);
        dest.writeString(mapCode);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public MenuMap() {
    }

    /**
     * Returns menuId, menuName, menuUnit and mapCode in that order, with null or empty values
     * turned into "".
     */
    public String[] getValues() {
        return new String[]{nullValue(menuId), nullValue(menuName), nullValue(menuUnit), nullValue(mapCode)};
    }

    /**
     * EmptyUtils.isEmpty treats both null and "" as empty, so each of them maps to "".
     */
    private String nullValue(String s) {
        return EmptyUtils.isEmpty(s) ? "" : s;
    }
}
