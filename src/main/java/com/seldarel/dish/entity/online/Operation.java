/*
 * Carries one entry of the operates array held by LoginData: six strings and two ints, parcelled
 * in declaration order.
 */
package com.seldarel.dish.entity.online;

import android.os.Parcel;
import android.os.Parcelable;

public class Operation implements Parcelable {

    public String opId;
    public String ncode;
    public String name;
    public String checkName;
    public String remark;
    public String vercode;
    /**
     * current and size come back exactly as written, with no range check, so negative or zero
     * values pass through unchanged.
     */
    public int current;
    public int size;


    protected Operation(Parcel in) {
        opId = in.readString();
        ncode = in.readString();
        name = in.readString();
        checkName = in.readString();
        remark = in.readString();
        vercode = in.readString();
        // The two ints are read after all six strings, matching writeToParcel. Swapping two fields
        // of the same type on one side only would not fail; it would silently exchange their
        // values.
        current = in.readInt();
        size = in.readInt();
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

    @Override
    public int describeContents() {
        return 0;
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
}
