/*
 * Bundles the registration response (an array of Config entries, a KingApi object, a
 * TerminalMachine object, and the shop name and number) and parcels it along with its nested
 * Parcelables.
 */
package com.seldarel.dish.entity.register;

import android.os.Parcel;
import android.os.Parcelable;

public class RegisterData implements Parcelable {

    protected RegisterData(Parcel in) {
        configs = in.createTypedArray(Config.CREATOR);
        // readParcelable finds the nested class's CREATOR by the class name that writeParcelable
        // stored, so it needs a loader that can see that class. A null object written here reads
        // back as null.
        kingApi = in.readParcelable(KingApi.class.getClassLoader());
        terminalMachine = in.readParcelable(TerminalMachine.class.getClassLoader());
        shopName = in.readString();
        erpNumber = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order must stay configs, kingApi, terminalMachine, shopName, erpNumber so that the
        // constructor reads each slot as the right type.
        dest.writeTypedArray(configs, flags);
        dest.writeParcelable(kingApi, flags);
        dest.writeParcelable(terminalMachine, flags);
        dest.writeString(shopName);
        dest.writeString(erpNumber);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<RegisterData> CREATOR = new Creator<RegisterData>() {
        @Override
        public RegisterData createFromParcel(Parcel in) {
            return new RegisterData(in);
        }

        @Override
        public RegisterData[] newArray(int size) {
            return new RegisterData[size];
        }
    };

    /*********
     * config列表
     */
    public Config[] configs;

    /*********
     * king_api 对象
     */
    public KingApi kingApi;

    /*********
     * 设备 对象
     */
    public TerminalMachine terminalMachine;

    /**
     * 门店名称
     */
    public String shopName;

    /**
     * 门店编号
     */
    public String erpNumber;
}
