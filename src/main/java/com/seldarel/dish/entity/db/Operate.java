/*
 * Holds an operator record that can be parceled and exported as a row of five database values.
 * sqlMGFields names the columns, and getMGValues returns values at the same positions, from op_id
 * for opId through vercode for vercode. remark is parceled but has no column.
 */
package com.seldarel.dish.entity.db;

import android.os.Parcel;
import android.os.Parcelable;

import com.seldarel.dish.util.data.StringUtil;

/**
 * 操作员实体类，存放SQLite数据库
 */
public class Operate implements Parcelable {

    /**
     * The only constructor, it reads six strings in writeToParcel's order.
     */
    protected Operate(Parcel in) {
        opId = in.readString();
        ncode = in.readString();
        name = in.readString();
        checkName = in.readString();
        remark = in.readString();
        vercode = in.readString();
    }

    public static final Creator<Operate> CREATOR = new Creator<Operate>() {
        @Override
        public Operate createFromParcel(Parcel in) {
            return new Operate(in);
        }

        @Override
        public Operate[] newArray(int size) {
            return new Operate[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(opId);
        dest.writeString(ncode);
        dest.writeString(name);
        dest.writeString(checkName);
        dest.writeString(remark);
        dest.writeString(vercode);
    }

    // table info
    public static String[] sqlMGFields = new String[]{
            "op_id",
            "ncode",
            "name",
            "check_name",
            "vercode"
    };

    //操作员编号
    public String opId;
    //RFID编号
    public String ncode;
    //操作员姓名
    public String name;
    //验证名字
    public String checkName;
    //备注
    public String remark;
    //数据联系号
    public String vercode;

    /**
     * Must stay index-aligned with sqlMGFields; for example, index 3 is check_name, which pairs
     * with checkName.
     */
    public String[] getMGValues() {
        return new String[]{
                StringUtil.getValue(opId),
                StringUtil.getValue(ncode),
                StringUtil.getValue(name),
                StringUtil.getValue(checkName),
                StringUtil.getValue(vercode)
        };
    }

}
