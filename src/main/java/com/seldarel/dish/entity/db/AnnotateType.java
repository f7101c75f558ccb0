/*
 * Holds one feature type with its name and required flag as strings; it crosses Android components
 * through Parcel, and getValues exports it as a three-entry string array.
 */
package com.seldarel.dish.entity.db;

import android.os.Parcel;
import android.os.Parcelable;

import com.blankj.utilcode.utils.EmptyUtils;

/**
 * 特色类型
 */
public class AnnotateType implements Parcelable {

    /**
     * 特色类型 key
     */
    public String typeId;

    /**
     * 特色类型名
     */
    public String name;

    /**
     * 是 否 必 须 , 0 = 不 是 ,
     * 1 =是， 如酒水的特色选
     * 择就是必须选择的
     */
    public String isMust;

    public static final Creator<AnnotateType> CREATOR = new Creator<AnnotateType>() {
        @Override
        public AnnotateType createFromParcel(Parcel source) {
            return new AnnotateType(source);
        }

        @Override
        public AnnotateType[] newArray(int size) {
            return new AnnotateType[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.typeId);
        dest.writeString(this.name);
        dest.writeString(this.isMust);
    }

    /**
     * This is the only constructor. It reads typeId, name and isMust in the order writeToParcel
     * writes them, so code outside this package and its subclasses gets instances through CREATOR.
     */
    protected AnnotateType(Parcel in) {
        this.typeId = in.readString();
        this.name = in.readString();
        this.isMust = in.readString();
    }

    /**
     * Null or empty fields become empty strings, so positions 0 to 2 are never null.
     */
    public String[] getValues() {
        return new String[]{
                nullValue(typeId),
                nullValue(name),
                nullValue(isMust)};
    }

    private String nullValue(String text) {
        if (EmptyUtils.isEmpty(text))
            return "";
        return text;
    }
}
