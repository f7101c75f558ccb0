/*
 * Holds one statistics subcategory row as seven strings, moved between components as a Parcelable
 * and flattened by getValues. Parcel reads, parcel writes and getValues all follow field
 * declaration order, from recordUpdated to tjlbType. getValues maps null or empty entries to "",
 * so the array always holds seven non-null strings.
 */
package com.seldarel.dish.entity.db;

import android.os.Parcel;
import android.os.Parcelable;

import com.blankj.utilcode.utils.EmptyUtils;

/**
 * 统计小类表
 */
public class Stca implements Parcelable {
    public String recordUpdated;// 记录更新时间,// 会变
    public String scena;// scid SC名
    public String scid;// code
    public String scna;// SC全名
    public String scsn;// 序号
    public String shopId;// 店id
    public String tjlbType;// 0外卖，1 实体订单，2： 单品查询

    /**
     * Reads are positional; a new field must be added at the same position here and in
     * writeToParcel.
     */
    protected Stca(Parcel in) {
        recordUpdated = in.readString();
        scena = in.readString();
        scid = in.readString();
        scna = in.readString();
        scsn = in.readString();
        shopId = in.readString();
        tjlbType = in.readString();
    }

    public static final Creator<Stca> CREATOR = new Creator<Stca>() {
        @Override
        public Stca createFromParcel(Parcel in) {
            return new Stca(in);
        }

        @Override
        public Stca[] newArray(int size) {
            return new Stca[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(recordUpdated);
        dest.writeString(scena);
        dest.writeString(scid);
        dest.writeString(scna);
        dest.writeString(scsn);
        dest.writeString(shopId);
        dest.writeString(tjlbType);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * For example, with only shopId "12" set, the result is six "" entries with "12" at index 5.
     */
    public String[] getValues() {
        return new String[]{
                nullValue(recordUpdated), nullValue(scena), nullValue(scid),
                nullValue(scna), nullValue(scsn), nullValue(shopId),
                nullValue(tjlbType)
        };
    }

    /**
     * EmptyUtils.isEmpty treats null and zero-length strings alike, so both become "".
     */
    private String nullValue(String values) {
        return EmptyUtils.isEmpty(values) ? "" : values;
    }
}
