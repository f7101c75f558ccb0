/*
 * Holds one role row, parcels all six string fields in declaration order, and exposes a
 * four-column view for storage. sqlMGFields names the columns, and getMGValues supplies values at
 * the same positions, each passed through StringUtil.getValue. remark and ncode appear in neither.
 */
package com.seldarel.dish.entity.db;

import android.os.Parcel;
import android.os.Parcelable;

import com.seldarel.dish.util.data.StringUtil;

/**
 * 角色表
 */
public class Role implements Parcelable {
    public String roleId;//角色ID
    public String roleCode;// 为了方便父角色，因为插在sqlite有可能是乱值如：0049139149512，插入虚拟机可能就为49139149512
    public String name;// 角色名称
    public String remark;// 看角色控制 POS机--0，无权限；1； 法师--1-20
    public String vercode;// 菜单版本 restaurant_store_dishmenu
    public String ncode;//为查询重新定义的标识符

    /**
     * Reads the six strings in the order writeToParcel writes them; a new field needs the same
     * position in both.
     */
    protected Role(Parcel in) {
        roleId = in.readString();
        roleCode = in.readString();
        name = in.readString();
        remark = in.readString();
        vercode = in.readString();
        ncode = in.readString();
    }

    public static final Creator<Role> CREATOR = new Creator<Role>() {
        @Override
        public Role createFromParcel(Parcel in) {
            return new Role(in);
        }

        @Override
        public Role[] newArray(int size) {
            return new Role[size];
        }
    };

    /**
     * Entry i names the column for element i of getMGValues, so reordering one without the other
     * pairs values with the wrong columns.
     */
    public static String[] sqlMGFields = {"role_id", "role_code",
            "name", "vercode"};

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(roleId);
        dest.writeString(roleCode);
        dest.writeString(name);
        dest.writeString(remark);
        dest.writeString(vercode);
        dest.writeString(ncode);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String[] getMGValues() {
        return new String[]{StringUtil.getValue(roleId), StringUtil.getValue(roleCode),
                StringUtil.getValue(name),
                StringUtil.getValue(vercode)};
    }
}
