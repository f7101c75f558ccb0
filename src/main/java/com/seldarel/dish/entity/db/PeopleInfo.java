/*
 * Holds one account entry of five string fields, passed between Android components as a Parcelable
 * and flattened by getValues into a five-element array with null or empty values turned into "".
 * Instances are built only from a Parcel here, since the sole constructor takes one.
 */
package com.seldarel.dish.entity.db;

import android.os.Parcel;
import android.os.Parcelable;

import com.blankj.utilcode.utils.EmptyUtils;

/**
 * @description 服务员/排号/会员 账号
 */
public class PeopleInfo implements Parcelable {
    public String code;// 唯一CODE
    public String workNum;// 工号等
    public String name;// 会员名/服务员名称
    public String isRole;// 是否员工:0:会员, 1:服务员, 2:排号账号(员工):4
    public String type;// 1 随机服务员

    /**
     * Reads the five strings in the same order writeToParcel writes them; both must change
     * together.
     */
    protected PeopleInfo(Parcel in) {
        code = in.readString();
        workNum = in.readString();
        name = in.readString();
        isRole = in.readString();
        type = in.readString();
    }

    public static final Creator<PeopleInfo> CREATOR = new Creator<PeopleInfo>() {
        @Override
        public PeopleInfo createFromParcel(Parcel in) {
            return new PeopleInfo(in);
        }

        @Override
        public PeopleInfo[] newArray(int size) {
            return new PeopleInfo[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(code);
        dest.writeString(workNum);
        dest.writeString(name);
        dest.writeString(isRole);
        dest.writeString(type);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Order is code, workNum, name, isRole, type. For example, a record with only name "A" gives
     * ["", "", "A", "", ""].
     */
    public String[] getValues() {
        return new String[]{
                nullValue(code), nullValue(workNum),
                nullValue(name), nullValue(isRole),
                nullValue(type)};
    }

    private String nullValue(String values) {
        return EmptyUtils.isEmpty(values) ? "" : values;
    }
}
