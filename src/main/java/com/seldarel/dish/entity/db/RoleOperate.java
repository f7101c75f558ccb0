/*
 * Links one role to one permitted operation and parcels the two ids in that order. sqlMGFields and
 * getMGValues pair by index, so role_id takes roleId and op_id takes opId.
 */
package com.seldarel.dish.entity.db;

import android.os.Parcel;
import android.os.Parcelable;

import com.seldarel.dish.util.data.StringUtil;

/**
 * auth_role_operate
 */
public class RoleOperate implements Parcelable {
    public String roleId;//角色ID
    public String opId;//权限操作id

    protected RoleOperate(Parcel in) {
        roleId = in.readString();
        opId = in.readString();
    }

    public static final Creator<RoleOperate> CREATOR = new Creator<RoleOperate>() {
        @Override
        public RoleOperate createFromParcel(Parcel in) {
            return new RoleOperate(in);
        }

        @Override
        public RoleOperate[] newArray(int size) {
            return new RoleOperate[size];
        }
    };

    /**
     * Must stay in step with getMGValues, which returns roleId then opId.
     */
    public static String[] sqlMGFields={"role_id","op_id"};

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(roleId);
        dest.writeString(opId);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String[] getMGValues() {
        return new String[]{StringUtil.getValue(roleId), StringUtil.getValue(opId)};
    }
}
