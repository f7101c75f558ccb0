/*
 * Carries an operator record plus two int values, current and size, between Android components
 * through a Parcel. The constructor reads the six strings and then the two ints in exactly the
 * order writeToParcel writes them. It is the only constructor and it takes a Parcel, so instances
 * are built from one.
 */
package com.seldarel.dish.entity.db;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 操作员实体类
 */
public class Operation implements Parcelable {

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

    public int current;
    public int size;

    protected Operation(Parcel in) {
        opId = in.readString();
        ncode = in.readString();
        name = in.readString();
        checkName = in.readString();
        remark = in.readString();
        vercode = in.readString();
        // The ints are read after all six strings; they need no presence byte because an int
        // cannot be null.
        current = in.readInt();
        size = in.readInt();
    }

    public static final Creator<Operation> CREATOR = new Creator<Operation>() {
        @Override
        public Operation createFromParcel(Parcel in) {
            return new Operation(in);
        }

        @Override
        public Operation[] newArray(int size) {
            return new Operation[size];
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
        dest.writeInt(current);
        dest.writeInt(size);
    }
}
