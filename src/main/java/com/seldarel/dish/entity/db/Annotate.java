/*
 * Describes one selectable dish feature with its price, printer list and choice mode, all kept as
 * strings. It crosses Android components through Parcel, and the Parcel constructor must read the
 * fields in the exact order writeToParcel writes them. getValues exports it as a flat string
 * array, and equals and hashCode compare it by value over all eight fields.
 */
package com.seldarel.dish.entity.db;

import android.os.Parcel;
import android.os.Parcelable;

import com.blankj.utilcode.utils.EmptyUtils;

/**
 * Description 特色类型信息
 */

public class Annotate implements Parcelable {

    /**
     * 特色类型 ID
     */
    public String annoId;

    /**
     * 名称
     */
    public String name;

    /**
     * 特色类型 1, 2, 3
     */
    public String annotateTypeId;

    /**
     * 0 = 全部特色
     * 1 = 酒水 特色
     * 2 = 非酒水特色
     */
    public String categoryId;

    /**
     * 该特色的价格
     */
    public String aValue;

    /**
     * 打印机 ID ，多个打印机
     * ID 按照逗号分隔
     */
    public String printId;

    /**
     * 是 否 已 经 被 设 置 成 为 了
     * 特 色 , 0 = 保 留 , 1 = 只
     * 能 选 中 一 个 的 , 如 , 微
     * 波 的 份 量 只 能 选 择 一 个
     * 份 量 , 2 = 自 由 选 择 的 如
     * 饮料的冰度选择} 可以任意选择多个
     */
    public String aType;

    /**
     * 修改时间
     */
    public String LCT;

    public static final Creator<Annotate> CREATOR = new Creator<Annotate>() {
        @Override
        public Annotate createFromParcel(Parcel source) {
            return new Annotate(source);
        }

        @Override
        public Annotate[] newArray(int size) {
            return new Annotate[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes the eight fields in declaration order; a null field survives the round trip as null.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.annoId);
        dest.writeString(this.name);
        dest.writeString(this.annotateTypeId);
        dest.writeString(this.categoryId);
        dest.writeString(this.aValue);
        dest.writeString(this.printId);
        dest.writeString(this.aType);
        dest.writeString(this.LCT);
    }

    public Annotate() {
    }

    /**
     * Mirrors writeToParcel field for field, so annoId is read first and LCT last.
     */
    protected Annotate(Parcel in) {
        this.annoId = in.readString();
        this.name = in.readString();
        this.annotateTypeId = in.readString();
        this.categoryId = in.readString();
        this.aValue = in.readString();
        this.printId = in.readString();
        this.aType = in.readString();
        this.LCT = in.readString();
    }


    /**
     * Returns the fields in declaration order, so the array always holds eight entries at fixed
     * positions; callers that read by index depend on this order.
     */
    public String[] getValues() {
        return new String[]{
                nullValue(annoId),
                nullValue(name),
                nullValue(annotateTypeId),
                nullValue(categoryId),
                nullValue(aValue),
                nullValue(printId),
                nullValue(aType),
                nullValue(LCT)};
    }

    /**
     * EmptyUtils.isEmpty is true for null and for a zero-length string, so both map to an empty
     * string and the caller never sees null.
     */
    private String nullValue(String text) {
        if (EmptyUtils.isEmpty(text))
            return "";
        return text;
    }

    /**
     * Two instances are equal only if they have the same runtime class and every field matches,
     * with null equal only to null; an instance of a subclass never equals a plain Annotate.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        Annotate annotate = (Annotate) o;

        if (annoId != null ? !annoId.equals(annotate.annoId) : annotate.annoId != null)
            return false;
        if (name != null ? !name.equals(annotate.name) : annotate.name != null) return false;
        if (annotateTypeId != null ? !annotateTypeId.equals(annotate.annotateTypeId) : annotate.annotateTypeId != null)
            return false;
        if (categoryId != null ? !categoryId.equals(annotate.categoryId) : annotate.categoryId != null)
            return false;
        if (aValue != null ? !aValue.equals(annotate.aValue) : annotate.aValue != null)
            return false;
        if (printId != null ? !printId.equals(annotate.printId) : annotate.printId != null)
            return false;
        if (aType != null ? !aType.equals(annotate.aType) : annotate.aType != null) return false;
        return LCT != null ? LCT.equals(annotate.LCT) : annotate.LCT == null;

    }

    /**
     * Folds the same eight fields with the usual multiply-by-31 step and counts a null field as 0,
     * so equal objects get equal hashes; with every field null the result is 0. All fields are
     * public and mutable, so changing one after the object goes into a hash-based collection
     * changes its hash.
     */
    @Override
    public int hashCode() {
        int result = annoId != null ? annoId.hashCode() : 0;
        result = 31 * result + (name != null ? name.hashCode() : 0);
        result = 31 * result + (annotateTypeId != null ? annotateTypeId.hashCode() : 0);
        result = 31 * result + (categoryId != null ? categoryId.hashCode() : 0);
        result = 31 * result + (aValue != null ? aValue.hashCode() : 0);
        result = 31 * result + (printId != null ? printId.hashCode() : 0);
        result = 31 * result + (aType != null ? aType.hashCode() : 0);
        result = 31 * result + (LCT != null ? LCT.hashCode() : 0);
        return result;
    }
}
