/*
 * Holds one dish record, including its set-meal grouping fields, and carries it between Android
 * components through a Parcel. The Parcel constructor reads fields in exactly the order
 * writeToParcel writes them. Each nullable Integer is preceded by a presence byte, and the nested
 * Msbumi and Annotate lists are written element by element through their own writeToParcel and
 * rebuilt with their CREATOR. getValues flattens the scalar fields into a string array, while
 * equals and hashCode cover the same fields, lists included, so records that compare equal also
 * hash alike.
 */
package com.seldarel.dish.entity.db;

import android.os.Parcel;
import android.os.Parcelable;

import com.seldarel.dish.util.data.StringUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 菜品Model
 */
public class Mlst implements Parcelable {
    //菜品ID
    public String MSID;
    //品牌ID
    public String MSMI;
    //菜名
    public String MSMN;
    //商户ID
    public String MSMU;
    //数量
    public String MSQT;
    //经营点ID
    public String MSUN;
    //说明
    public String MSDE;
    //加减价
    public String addprice;
    //套餐子类型ID
    public String tcCate;
    //套餐集合类型(1单项 2任选 3加价购 4赠饮)
    public Integer tcType;
    //套餐单项选择数量
    public Integer tcNum;
    //是否主菜品
    public Integer isMain;
    //排序号
    public Integer sortNo;
    //最后更新时间（自动生成）
    public String LCT;
    //菜品微商城价格
    public String menuPrice;

    /**
     * List of Msbumi entries, parceled as a typed list, so each element goes through
     * Msbumi.writeToParcel and comes back through Msbumi.CREATOR in the same order.
     */
    public List<Msbumi> msbumiList = new ArrayList<>();

    public List<Msbumi> selectMsbumis = new ArrayList<>();

    public ArrayList<Annotate> annotates = new ArrayList<>();

    public ArrayList<Annotate> cookModes = new ArrayList<>();

    public ArrayList<Annotate> otherAnnos = new ArrayList<>();

    //备注
    public String remark = "";

    /**
     * Leaves every scalar field null, while each list field starts as a new empty list and remark
     * starts as an empty string.
     */
    public Mlst() {

    }

    /**
     * Copies only MSID from mlst; every other field keeps its initializer value, so the lists are
     * new and empty and remark is empty.
     */
    public Mlst(Mlst mlst, Msbumi msbumi) {
        this.MSID = mlst.MSID;
    }


    /**
     * Reads fields in the exact order writeToParcel writes them; any change in order or count on
     * one side must be mirrored on the other, or every later field reads the wrong bytes. The
     * typed lists are rebuilt as new ArrayLists that replace the initializer values.
     */
    protected Mlst(Parcel in) {
        this.MSID = in.readString();
        this.MSMI = in.readString();
        this.MSMN = in.readString();
        this.MSMU = in.readString();
        this.MSQT = in.readString();
        this.MSUN = in.readString();
        this.MSDE = in.readString();
        this.addprice = in.readString();
        this.tcCate = in.readString();
        // A presence byte of 0 means the Integer was null and no int follows; any other value
        // means an int follows, so a tcType of 2 arrives as byte 1 then int 2.
        if (in.readByte() == 0) {
            this.tcType = null;
        } else {
            this.tcType = in.readInt();
        }
        if (in.readByte() == 0) {
            this.tcNum = null;
        } else {
            this.tcNum = in.readInt();
        }
        if (in.readByte() == 0) {
            this.isMain = null;
        } else {
            this.isMain = in.readInt();
        }
        if (in.readByte() == 0) {
            this.sortNo = null;
        } else {
            this.sortNo = in.readInt();
        }
        this.LCT = in.readString();
        this.msbumiList = in.createTypedArrayList(Msbumi.CREATOR);
        this.selectMsbumis = in.createTypedArrayList(Msbumi.CREATOR);
        this.menuPrice = in.readString();
        this.annotates = in.createTypedArrayList(Annotate.CREATOR);
        this.cookModes = in.createTypedArrayList(Annotate.CREATOR);
        this.remark = in.readString();
    }

    /**
     * Parcelable requires this so the framework can rebuild single Mlst instances and arrays of
     * them from a Parcel.
     */
    public static final Creator<Mlst> CREATOR = new Creator<Mlst>() {
        @Override
        public Mlst createFromParcel(Parcel in) {
            return new Mlst(in);
        }

        @Override
        public Mlst[] newArray(int size) {
            return new Mlst[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes the nine String fields, then each nullable Integer as a flag byte plus its value,
     * then LCT, the two Msbumi lists, menuPrice, the two Annotate lists and remark, matching the
     * read order of Mlst(Parcel).
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(MSID);
        dest.writeString(MSMI);
        dest.writeString(MSMN);
        dest.writeString(MSMU);
        dest.writeString(MSQT);
        dest.writeString(MSUN);
        dest.writeString(MSDE);
        dest.writeString(addprice);
        dest.writeString(tcCate);
        // A null tcType writes only the 0 byte, which is why the reader must test that byte before
        // reading an int.
        if (tcType == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(tcType);
        }
        if (tcNum == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(tcNum);
        }
        if (isMain == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(isMain);
        }
        if (sortNo == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(sortNo);
        }
        dest.writeString(LCT);
        dest.writeTypedList(msbumiList);
        dest.writeTypedList(selectMsbumis);
        dest.writeString(menuPrice);
        dest.writeTypedList(annotates);
        dest.writeTypedList(cookModes);
        dest.writeString(remark);
    }

    /**
     * Returns the fourteen scalar fields from MSID to LCT, each passed through
     * StringUtil.getValue, in declaration order. menuPrice, remark and the lists are not included,
     * so any consumer that relies on these positions must change together with this order.
     */
    public String[] getValues() {
        return new String[]{
                StringUtil.getValue(MSID),
                StringUtil.getValue(MSMI),
                StringUtil.getValue(MSMN),
                StringUtil.getValue(MSMU),
                StringUtil.getValue(MSQT),
                StringUtil.getValue(MSUN),
                StringUtil.getValue(MSDE),
                StringUtil.getValue(addprice),
                StringUtil.getValue(tcCate),
                StringUtil.getValue(tcType),
                StringUtil.getValue(tcNum),
                StringUtil.getValue(isMain),
                StringUtil.getValue(sortNo),
                StringUtil.getValue(LCT),
        };
    }

    /**
     * Compares every field, lists included, with null-safe checks: two nulls match, and a null
     * against a non-null differs. Lists are compared element by element in order, so the same
     * Msbumi entries in a different order make two records unequal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        Mlst mlst = (Mlst) o;

        if (MSID != null ? !MSID.equals(mlst.MSID) : mlst.MSID != null) return false;
        if (MSMI != null ? !MSMI.equals(mlst.MSMI) : mlst.MSMI != null) return false;
        if (MSMN != null ? !MSMN.equals(mlst.MSMN) : mlst.MSMN != null) return false;
        if (MSMU != null ? !MSMU.equals(mlst.MSMU) : mlst.MSMU != null) return false;
        if (MSQT != null ? !MSQT.equals(mlst.MSQT) : mlst.MSQT != null) return false;
        if (MSUN != null ? !MSUN.equals(mlst.MSUN) : mlst.MSUN != null) return false;
        if (MSDE != null ? !MSDE.equals(mlst.MSDE) : mlst.MSDE != null) return false;
        if (addprice != null ? !addprice.equals(mlst.addprice) : mlst.addprice != null)
            return false;
        if (tcCate != null ? !tcCate.equals(mlst.tcCate) : mlst.tcCate != null) return false;
        if (tcType != null ? !tcType.equals(mlst.tcType) : mlst.tcType != null) return false;
        if (tcNum != null ? !tcNum.equals(mlst.tcNum) : mlst.tcNum != null) return false;
        if (isMain != null ? !isMain.equals(mlst.isMain) : mlst.isMain != null) return false;
        if (sortNo != null ? !sortNo.equals(mlst.sortNo) : mlst.sortNo != null) return false;
        if (LCT != null ? !LCT.equals(mlst.LCT) : mlst.LCT != null) return false;
        if (msbumiList != null ? !msbumiList.equals(mlst.msbumiList) : mlst.msbumiList != null)
            return false;
        if (selectMsbumis != null ? !selectMsbumis.equals(mlst.selectMsbumis) : mlst.selectMsbumis != null)
            return false;
        if (menuPrice != null ? !menuPrice.equals(mlst.menuPrice) : mlst.menuPrice != null)
            return false;
        if (annotates != null ? !annotates.equals(mlst.annotates) : mlst.annotates != null)
            return false;
        if (cookModes != null ? !cookModes.equals(mlst.cookModes) : mlst.cookModes != null)
            return false;
        if (otherAnnos != null ? !otherAnnos.equals(mlst.otherAnnos) : mlst.otherAnnos != null)
            return false;
        // remark is checked last; two records that both keep the default empty remark match here.
        return remark != null ? remark.equals(mlst.remark) : mlst.remark == null;

    }

    /**
     * Combines the same fields that equals compares, so equal records get equal hashes. Each step
     * multiplies the running value by 31 and adds the next field's hash, with null counting as 0;
     * int overflow simply wraps, as Java defines.
     */
    @Override
    public int hashCode() {
        int result = MSID != null ? MSID.hashCode() : 0;
        result = 31 * result + (MSMI != null ? MSMI.hashCode() : 0);
        result = 31 * result + (MSMN != null ? MSMN.hashCode() : 0);
        result = 31 * result + (MSMU != null ? MSMU.hashCode() : 0);
        result = 31 * result + (MSQT != null ? MSQT.hashCode() : 0);
        result = 31 * result + (MSUN != null ? MSUN.hashCode() : 0);
        result = 31 * result + (MSDE != null ? MSDE.hashCode() : 0);
        result = 31 * result + (addprice != null ? addprice.hashCode() : 0);
        result = 31 * result + (tcCate != null ? tcCate.hashCode() : 0);
        result = 31 * result + (tcType != null ? tcType.hashCode() : 0);
        result = 31 * result + (tcNum != null ? tcNum.hashCode() : 0);
        result = 31 * result + (isMain != null ? isMain.hashCode() : 0);
        result = 31 * result + (sortNo != null ? sortNo.hashCode() : 0);
        result = 31 * result + (LCT != null ? LCT.hashCode() : 0);
        result = 31 * result + (msbumiList != null ? msbumiList.hashCode() : 0);
        result = 31 * result + (selectMsbumis != null ? selectMsbumis.hashCode() : 0);
        result = 31 * result + (menuPrice != null ? menuPrice.hashCode() : 0);
        result = 31 * result + (annotates != null ? annotates.hashCode() : 0);
        result = 31 * result + (cookModes != null ? cookModes.hashCode() : 0);
        result = 31 * result + (otherAnnos != null ? otherAnnos.hashCode() : 0);
        result = 31 * result + (remark != null ? remark.hashCode() : 0);
        return result;
    }
}
