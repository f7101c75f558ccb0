/*
 * Links a user id to a role id; sqlMGFields names the two columns and getMGValues returns the
 * values at the same indexes, while the parcel form writes and reads the same two strings in that
 * order.
 */
package com.seldarel.dish.entity.db;

import android.os.Parcel;
import android.os.Parcelable;

import com.seldarel.dish.util.data.StringUtil;

public class UserRole implements Parcelable {
    public static String[] sqlMGFields =
            new String[]{"user_id","role_id"};

    public String userId;
    public String roleId;

    public static final Creator<UserRole> CREATOR = new Creator<UserRole>() {
        @Override
        public UserRole createFromParcel(Parcel in) {
            return new UserRole(in);
        }

        @Override
        public UserRole[] newArray(int size) {
            return new UserRole[size];
        }
    };

    /**
     * Instances are built only from a parcel, since this is the class's only constructor.
     */
    protected UserRole(Parcel in) {
        userId = in.readString();
        roleId = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.userId);
        dest.writeString(this.roleId);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String[] getMGValues(){
        String[] values = new String[]{
                StringUtil.getValue(userId),
                StringUtil.getValue(roleId)
        };
        return values;
    }
}
