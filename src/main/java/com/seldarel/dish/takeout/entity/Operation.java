/*
 * Parcelable record of one function item, with six string fields plus current and size paging
 * integers. writeToParcel and the Parcel constructor move the fields in the same order, and that
 * shared order is the only thing that ties each value to its field.
 */
package com.seldarel.dish.takeout.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class Operation implements Parcelable {
    protected Operation(Parcel in) {
        opId = in.readString();
        ncode = in.readString();
        name = in.readString();
        checkName = in.readString();
        remark = in.readString();
        vercode = in.readString();
        // Read with readInt to match the writeInt calls; the order here must stay identical to the
        // order in writeToParcel.
        current = in.readInt();
        size = in.readInt();
    }


    public String opId;//png,//交易流水号opId
    public String ncode;//,//交易金额ncode

    //	一级功能项名称		String	是		功能名，必维护
    public String name;
    //	二级功能项目		String	是		部分功能多维护
    public String checkName;
    //	备注		String	是		功能说明。经典、创新、引导
    public String remark;
    //	功能项版本号		Int	是		1为标准版，2专业版
    public String vercode;

    public int current;//	当前页码		Integer	否		当前页码。
    public int size;//	每页大小		Integer	否

    /**
     * Parcel rebuilds instances through this; newArray returns an array of nulls of the given
     * size.
     */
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
