/*
 * Holds one anniversary record of date, flag, relation and type values, and carries it through a
 * Parcel. Strings and ints are written directly and the boolean as a single byte. The Parcel
 * constructor reads them back in the order writeToParcel writes them. Customer nests arrays of
 * these.
 */
package com.seldarel.dish.entity.customer;

import android.os.Parcel;
import android.os.Parcelable;

public class CAnniver implements Parcelable {

    public String anniversaryDate;
    public boolean anniversaryFlag;
    public int relations;
    public String relationshipName;
    public String anniversaryType;
    public int anniversaryTypeId;

    public CAnniver() {
    }

    protected CAnniver(Parcel in) {
        anniversaryDate = in.readString();
        // Any nonzero byte reads back as true, matching the 1/0 written below.
        anniversaryFlag = in.readByte() != 0;
        relations = in.readInt();
        relationshipName = in.readString();
        anniversaryType = in.readString();
        anniversaryTypeId = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(anniversaryDate);
        // The flag is stored as one byte, 1 for true and 0 for false.
        dest.writeByte((byte) (anniversaryFlag ? 1 : 0));
        dest.writeInt(relations);
        dest.writeString(relationshipName);
        dest.writeString(anniversaryType);
        dest.writeInt(anniversaryTypeId);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<CAnniver> CREATOR = new Creator<CAnniver>() {
        @Override
        public CAnniver createFromParcel(Parcel in) {
            return new CAnniver(in);
        }

        @Override
        public CAnniver[] newArray(int size) {
            return new CAnniver[size];
        }
    };
}
