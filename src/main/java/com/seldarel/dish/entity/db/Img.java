/*
 * Associates a dish id with an image path, a picture name and a last-modified time, all as
 * strings; it crosses Android components through Parcel, and getValues exports it as a four-entry
 * string array.
 */
package com.seldarel.dish.entity.db;

import android.os.Parcel;
import android.os.Parcelable;

import com.blankj.utilcode.utils.EmptyUtils;

/**
 * Description 菜品图片信息
 */

public class Img implements Parcelable {

    /**
     * 菜品 ID 号
     */
    public String MenuId;

    /**
     * 相对路径 ,(即名字，不通过路径)
     * 则用默认的路径添加
     */
    public String Path;

    /**
     * (废)图片名称
     */
    public String PicName;

    /**
     * 最后修改时间ODP中使用
     */
    public String LastTime;

    public static final Creator<Img> CREATOR = new Creator<Img>() {
        @Override
        public Img createFromParcel(Parcel source) {
            return new Img(source);
        }

        @Override
        public Img[] newArray(int size) {
            return new Img[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.MenuId);
        dest.writeString(this.Path);
        dest.writeString(this.PicName);
        dest.writeString(this.LastTime);
    }

    /**
     * This is the only constructor. It reads MenuId, Path, PicName and LastTime in the write
     * order, so instances outside this package and its subclasses come from CREATOR.
     */
    protected Img(Parcel in) {
        this.MenuId = in.readString();
        this.Path = in.readString();
        this.PicName = in.readString();
        this.LastTime = in.readString();
    }

    /**
     * Null or empty fields come back as empty strings, which keeps all four positions non-null.
     */
    public String[] getValues() {
        return new String[]{
                nullValue(MenuId),
                nullValue(Path),
                nullValue(PicName),
                nullValue(LastTime)
        };
    }

    private String nullValue(String text) {
        if (EmptyUtils.isEmpty(text))
            return "";
        return text;
    }
}
