/*
 * Holds a terminal device record (code, times, status, connection and login details, shop id,
 * environment name and online-mode value), all as strings. It parcels the record so RegisterData
 * can carry it as a nested object. The constructor and writeToParcel handle the 21 fields in the
 * same fixed order.
 */
package com.seldarel.dish.entity.register;

import android.os.Parcel;
import android.os.Parcelable;

public class TerminalMachine implements Parcelable {

    /**
     * Fields with numeric-looking names, such as maxOffLine, size and status, are kept as strings.
     * No parsing happens here, and null stays null.
     */
    protected TerminalMachine(Parcel in) {
        code = in.readString();
        createTime = in.readString();
        expireTime = in.readString();
        id = in.readString();
        kingConStatus = in.readString();
        lastLoginTime = in.readString();
        maxOffLine = in.readString();
        message = in.readString();
        moduleCode = in.readString();
        name = in.readString();
        pageSize = in.readString();
        remark = in.readString();
        shopId = in.readString();
        size = in.readString();
        status = in.readString();
        timeCondition = in.readString();
        timeSort = in.readString();
        type = in.readString();
        updateTime = in.readString();
        // profilesActive and isOnlineModel come last on both sides. A field added between them in
        // only one method would silently shift their values, because every slot is a string.
        profilesActive = in.readString();
        isOnlineModel = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(code);
        dest.writeString(createTime);
        dest.writeString(expireTime);
        dest.writeString(id);
        dest.writeString(kingConStatus);
        dest.writeString(lastLoginTime);
        dest.writeString(maxOffLine);
        dest.writeString(message);
        dest.writeString(moduleCode);
        dest.writeString(name);
        dest.writeString(pageSize);
        dest.writeString(remark);
        dest.writeString(shopId);
        dest.writeString(size);
        dest.writeString(status);
        dest.writeString(timeCondition);
        dest.writeString(timeSort);
        dest.writeString(type);
        dest.writeString(updateTime);
        dest.writeString(profilesActive);
        dest.writeString(isOnlineModel);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * RegisterData's readParcelable locates this field by class name to rebuild the nested object.
     */
    public static final Creator<TerminalMachine> CREATOR = new Creator<TerminalMachine>() {
        @Override
        public TerminalMachine createFromParcel(Parcel in) {
            return new TerminalMachine(in);
        }

        @Override
        public TerminalMachine[] newArray(int size) {
            // Only allocates the array. The slots stay null until the caller fills them.
            return new TerminalMachine[size];
        }
    };

    public String code;

    public String createTime;

    public String expireTime;

    public String id;

    public String kingConStatus;

    public String lastLoginTime;

    public String maxOffLine;

    public String message;

    public String moduleCode;

    public String name;

    public String pageSize;

    public String remark;

    public String shopId;

    public String size;

    public String status;

    public String timeCondition;

    public String timeSort;

    public String type;

    public String updateTime;

    /**
     * 环境 prod 正式环境
     *      beta beta环境
     */
    public String profilesActive;


    public String isOnlineModel;
}
