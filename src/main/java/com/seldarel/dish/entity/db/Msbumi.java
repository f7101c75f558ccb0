/*
 * Holds one attribute entry attached to a dish and carries it through a Parcel, which is how
 * Mlst's typed lists store it. The Parcel constructor and writeToParcel share one field order, and
 * isDefault and sortNo are each preceded by a presence byte. Only the twelve fields from MSID to
 * LCT are parceled, exported by getValues, and used by equals and hashCode; the Annotate lists and
 * remark take no part in any of these four.
 */
package com.seldarel.dish.entity.db;

import android.os.Parcel;
import android.os.Parcelable;

import com.seldarel.dish.util.data.StringUtil;

import java.util.ArrayList;

/**
 * 品牌属性Model
 */
public class Msbumi implements Parcelable {
    //属性明细ID
    public String MSID;
    //属性ID--加减价集合Key值
    public String MSUN;
    //品牌ID
    public String MSMI;
    //商户ID
    public String MSMU;
    //属性表ID
    public String MSSMI;
    //属性明细编号
    public String MSSMU;
    //属性名称
    public String MSSMN;
    //属性数量
    public String MSSQT;
    //加减价
    public String addPrice;
    //是否默认
    public Integer isDefault;
    //排序号
    public Integer sortNo;
    //最后更新时间（自动生成）
    public String LCT;

    public ArrayList<Annotate> annotates = new ArrayList<>();

    public ArrayList<Annotate> cookModes = new ArrayList<>();

    public ArrayList<Annotate> otherAnnos = new ArrayList<>();

    //备注
    public String remark = "";

    /**
     * Leaves the twelve scalar fields null, while the three Annotate lists start empty and remark
     * starts as an empty string.
     */
    public Msbumi() {

    }


    /**
     * Reads in writeToParcel's order. The Annotate lists and remark are not in the stream, so
     * after unparceling they keep their initializer values, which are new empty lists and an empty
     * remark.
     */
    protected Msbumi(Parcel in) {
        this.MSID = in.readString();
        this.MSUN = in.readString();
        this.MSMI = in.readString();
        this.MSMU = in.readString();
        this.MSSMI = in.readString();
        this.MSSMU = in.readString();
        this.MSSMN = in.readString();
        this.MSSQT = in.readString();
        this.addPrice = in.readString();
        // A flag byte of 0 means isDefault was null; otherwise an int follows, so an isDefault of
        // 1 arrives as byte 1 then int 1.
        if (in.readByte() == 0) {
            this.isDefault = null;
        } else {
            this.isDefault = in.readInt();
        }
        if (in.readByte() == 0) {
            this.sortNo = null;
        } else {
            this.sortNo = in.readInt();
        }
        this.LCT = in.readString();
    }

    public static final Creator<Msbumi> CREATOR = new Creator<Msbumi>() {
        @Override
        public Msbumi createFromParcel(Parcel in) {
            return new Msbumi(in);
        }

        @Override
        public Msbumi[] newArray(int size) {
            return new Msbumi[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Every element of an Mlst typed list passes through here, so a change to this layout also
     * changes the bytes nested inside an Mlst parcel, and the Parcel constructor must change with
     * it.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(MSID);
        dest.writeString(MSUN);
        dest.writeString(MSMI);
        dest.writeString(MSMU);
        dest.writeString(MSSMI);
        dest.writeString(MSSMU);
        dest.writeString(MSSMN);
        dest.writeString(MSSQT);
        dest.writeString(addPrice);
        if (isDefault == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(isDefault);
        }
        if (sortNo == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(sortNo);
        }
        dest.writeString(LCT);
    }

    /**
     * Returns the twelve parceled fields, MSID through LCT, each passed through
     * StringUtil.getValue, in writeToParcel's order; note that here MSUN comes second, unlike in
     * Mlst.getValues.
     */
    public String[] getValues() {
        return new String[]{
                StringUtil.getValue(MSID),
                StringUtil.getValue(MSUN),
                StringUtil.getValue(MSMI),
                StringUtil.getValue(MSMU),
                StringUtil.getValue(MSSMI),
                StringUtil.getValue(MSSMU),
                StringUtil.getValue(MSSMN),
                StringUtil.getValue(MSSQT),
                StringUtil.getValue(addPrice),
                StringUtil.getValue(isDefault),
                StringUtil.getValue(sortNo),
                StringUtil.getValue(LCT),
        };
    }

    /**
     * Two entries are equal when all twelve scalar fields match, with two nulls counting as a
     * match. Because Mlst compares its Msbumi lists with List.equals, this method decides whether
     * two dishes' lists are equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        Msbumi msbumi = (Msbumi) o;

        if (MSID != null ? !MSID.equals(msbumi.MSID) : msbumi.MSID != null) return false;
        if (MSUN != null ? !MSUN.equals(msbumi.MSUN) : msbumi.MSUN != null) return false;
        if (MSMI != null ? !MSMI.equals(msbumi.MSMI) : msbumi.MSMI != null) return false;
        if (MSMU != null ? !MSMU.equals(msbumi.MSMU) : msbumi.MSMU != null) return false;
        if (MSSMI != null ? !MSSMI.equals(msbumi.MSSMI) : msbumi.MSSMI != null) return false;
        if (MSSMU != null ? !MSSMU.equals(msbumi.MSSMU) : msbumi.MSSMU != null) return false;
        if (MSSMN != null ? !MSSMN.equals(msbumi.MSSMN) : msbumi.MSSMN != null) return false;
        if (MSSQT != null ? !MSSQT.equals(msbumi.MSSQT) : msbumi.MSSQT != null) return false;
        if (addPrice != null ? !addPrice.equals(msbumi.addPrice) : msbumi.addPrice != null)
            return false;
        if (isDefault != null ? !isDefault.equals(msbumi.isDefault) : msbumi.isDefault != null)
            return false;
        if (sortNo != null ? !sortNo.equals(msbumi.sortNo) : msbumi.sortNo != null) return false;
        return LCT != null ? LCT.equals(msbumi.LCT) : msbumi.LCT == null;

    }

    /**
     * Hashes the same twelve fields as equals, multiplying by 31 at each step and using 0 for
     * null, so equal entries hash alike; differences in the Annotate lists or in remark do not
     * change the hash.
     */
    @Override
    public int hashCode() {
        int result = MSID != null ? MSID.hashCode() : 0;
        result = 31 * result + (MSUN != null ? MSUN.hashCode() : 0);
        result = 31 * result + (MSMI != null ? MSMI.hashCode() : 0);
        result = 31 * result + (MSMU != null ? MSMU.hashCode() : 0);
        result = 31 * result + (MSSMI != null ? MSSMI.hashCode() : 0);
        result = 31 * result + (MSSMU != null ? MSSMU.hashCode() : 0);
        result = 31 * result + (MSSMN != null ? MSSMN.hashCode() : 0);
        result = 31 * result + (MSSQT != null ? MSSQT.hashCode() : 0);
        result = 31 * result + (addPrice != null ? addPrice.hashCode() : 0);
        result = 31 * result + (isDefault != null ? isDefault.hashCode() : 0);
        result = 31 * result + (sortNo != null ? sortNo.hashCode() : 0);
        result = 31 * result + (LCT != null ? LCT.hashCode() : 0);
        return result;
    }
}
