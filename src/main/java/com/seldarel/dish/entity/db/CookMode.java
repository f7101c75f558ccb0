/*
 * Links a dish to one taste or cooking-method note, with a modification time, all as strings; it
 * crosses Android components through Parcel, and getValues exports it as a four-entry string
 * array.
 */
package com.seldarel.dish.entity.db;

import android.os.Parcel;
import android.os.Parcelable;

import com.blankj.utilcode.utils.EmptyUtils;

/**
 * Description 烹调方式
 */

public class CookMode implements Parcelable {

    /**
     * 修改时间
     */
    public String LCT;

    /**
     * ID 类型，0 为口味，
     * 1 为烹调方式
     */
    public String annotateTypeId;

    /**
     * 菜品 ID
     */
    public String menuId;

    /**
     * 口味或烹调方式 ID
     */
    public String noteId;

    public static final Creator<CookMode> CREATOR = new Creator<CookMode>() {
        @Override
        public CookMode createFromParcel(Parcel source) {
            return new CookMode(source);
        }

        @Override
        public CookMode[] newArray(int size) {
            return new CookMode[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.LCT);
        dest.writeString(this.annotateTypeId);
        dest.writeString(this.menuId);
        dest.writeString(this.noteId);
    }

    /**
     * This is the only constructor. It reads LCT, annotateTypeId, menuId and noteId in the order
     * writeToParcel writes them, so instances outside this package and its subclasses come from
     * CREATOR.
     */
    protected CookMode(Parcel in) {
        this.LCT = in.readString();
        this.annotateTypeId = in.readString();
        this.menuId = in.readString();
        this.noteId = in.readString();
    }

    /**
     * Keeps declaration order and turns null or empty fields into empty strings, so indexes 0 to 3
     * are never null.
     */
    public String[] getValues() {
        return new String[]{
                nullValue(LCT),
                nullValue(annotateTypeId),
                nullValue(menuId),
                nullValue(noteId)
        };
    }

    private String nullValue(String text) {
        if (EmptyUtils.isEmpty(text))
            return "";
        return text;
    }
}
