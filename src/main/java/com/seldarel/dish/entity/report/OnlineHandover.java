/*
 * Holds a handover summary header and sends it through a Parcel as five Strings and one long.
 * These are written and read in declaration order, from cashier to tabulationTime.
 */
package com.seldarel.dish.entity.report;

import android.os.Parcel;
import android.os.Parcelable;

public class OnlineHandover implements Parcelable {

    public String     cashier;
    public String     endTime;
    /**
     * shopId is a primitive long written with writeLong and no null flag, so it always occupies a
     * slot. Its position between endTime and shopName must match in both methods.
     */
    public long         shopId;
    public String     shopName;
    public String     startTime;
    public String     tabulationTime;
    public HandoverSum    sum;
    public HandoverTang   tang;
    public HandoverWM     wm;

    protected OnlineHandover(Parcel in) {
        cashier = in.readString();
        endTime = in.readString();
        shopId = in.readLong();
        shopName = in.readString();
        startTime = in.readString();
        tabulationTime = in.readString();
    }

    public static final Creator<OnlineHandover> CREATOR = new Creator<OnlineHandover>() {
        @Override
        public OnlineHandover createFromParcel(Parcel in) {
            return new OnlineHandover(in);
        }

        @Override
        public OnlineHandover[] newArray(int size) {
            return new OnlineHandover[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(cashier);
        dest.writeString(endTime);
        dest.writeLong(shopId);
        dest.writeString(shopName);
        dest.writeString(startTime);
        dest.writeString(tabulationTime);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
