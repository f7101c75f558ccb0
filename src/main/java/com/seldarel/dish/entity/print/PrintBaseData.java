/*
 * Holds the store header text for printouts as public string fields that callers set directly. The
 * text covers name, address, phone and opening hours in local and English forms, plus two generic
 * title lines. It round-trips through a Parcel as nine strings in declaration order, read by the
 * protected constructor and written by writeToParcel.
 */
package com.seldarel.dish.entity.print;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * @Properties: com.seldarel.dish.entity.print
 * @Description: 基本信息打印内容
 */

public class PrintBaseData implements Parcelable {
    /**
     * 门店名称
     */
    public String Name;

    /**
     * 门店名称英文
     */
    public String Name_Eng;

    /**
     * 门店地址
     */
    public String Addr;

    /**
     * 门店地址英文
     */
    public String Addr_Eng;

    /**
     * 门店电话地址
     */
    public String Tel;

    /**
     * 营业时间
     */
    public String OpenTime;

    /**
     * 营业时间英文
     */
    public String OpenTime_Eng;

    /**
     * 抬头通用字段一
     */
    public String topTitle;

    /**
     * 抬头通用字段二
     */
    public String topTitle2;

    /**
     * Used by readParcelable when PrintData rebuilds its base field. newArray returns an array of
     * nulls of the given size.
     */
    public static final Creator<PrintBaseData> CREATOR = new Creator<PrintBaseData>() {
        @Override
        public PrintBaseData createFromParcel(Parcel in) {
            return new PrintBaseData(in);
        }

        @Override
        public PrintBaseData[] newArray(int size) {
            return new PrintBaseData[size];
        }
    };

    public PrintBaseData() {
        super();
    }

    /**
     * Reads the nine strings from Name through topTitle2. A new field needs the same position here
     * and in writeToParcel, or every later string lands in the wrong field.
     */
    protected PrintBaseData(Parcel in) {
        Name = in.readString();
        Name_Eng = in.readString();
        Addr = in.readString();
        Addr_Eng = in.readString();
        Tel = in.readString();
        OpenTime = in.readString();
        OpenTime_Eng = in.readString();
        topTitle = in.readString();
        topTitle2 = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * A null field is written as null and comes back as null, so unset header lines survive the
     * round trip unset.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(Name);
        dest.writeString(Name_Eng);
        dest.writeString(Addr);
        dest.writeString(Addr_Eng);
        dest.writeString(Tel);
        dest.writeString(OpenTime);
        dest.writeString(OpenTime_Eng);
        dest.writeString(topTitle);
        dest.writeString(topTitle2);
    }
}
