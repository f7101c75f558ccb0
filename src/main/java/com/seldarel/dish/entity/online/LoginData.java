/*
 * Carries a login result across Android Parcels: twenty-two string fields followed by an array of
 * Operation entries. Every value stays a String here, including ones that look numeric such as
 * coordinates and fees, so no parsing or checking happens during parcelling. The constructor and
 * writeToParcel must list the fields in the same order. Adding a field on only one side shifts
 * every later string.
 */
package com.seldarel.dish.entity.online;

import android.os.Parcel;
import android.os.Parcelable;

//登录返回
public class LoginData implements Parcelable {
    public String ncode;
    public String realName;
    public String userName;
    public String userType;
    public String token;
    public String shopId;
    public String tenantId;
    public String shopLogo;
    public String shopName;
    public String addr;
    public String tel;
    public String remark;
    public String shopType;
    /**
     * shopLon and shopLat are kept as strings, so callers that need numbers must parse them and
     * handle null or empty values themselves.
     */
    public String shopLon;
    public String shopLat;
    public String startFee;
    public String deliverTime;
    public String deliverFee;
    public String deliverType;
    public String qrcode;
    public String qrdesc;
    public String mobservice;
    /**
     * operates may be null: writeTypedArray records the null and createTypedArray returns null, so
     * readers must check before iterating.
     */
    public Operation[] operates;

    protected LoginData(Parcel in) {
        ncode = in.readString();
        realName = in.readString();
        userName = in.readString();
        userType = in.readString();
        token = in.readString();
        shopId = in.readString();
        tenantId = in.readString();
        shopLogo = in.readString();
        shopName = in.readString();
        addr = in.readString();
        tel = in.readString();
        remark = in.readString();
        shopType = in.readString();
        shopLon = in.readString();
        shopLat = in.readString();
        startFee = in.readString();
        deliverTime = in.readString();
        deliverFee = in.readString();
        deliverType = in.readString();
        qrcode = in.readString();
        qrdesc = in.readString();
        mobservice = in.readString();
        // Operation.CREATOR rebuilds each element, so Operation's own field order must also stay
        // stable for this read to succeed.
        operates = in.createTypedArray(Operation.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(ncode);
        dest.writeString(realName);
        dest.writeString(userName);
        dest.writeString(userType);
        dest.writeString(token);
        dest.writeString(shopId);
        dest.writeString(tenantId);
        dest.writeString(shopLogo);
        dest.writeString(shopName);
        dest.writeString(addr);
        dest.writeString(tel);
        dest.writeString(remark);
        dest.writeString(shopType);
        dest.writeString(shopLon);
        dest.writeString(shopLat);
        dest.writeString(startFee);
        dest.writeString(deliverTime);
        dest.writeString(deliverFee);
        dest.writeString(deliverType);
        dest.writeString(qrcode);
        dest.writeString(qrdesc);
        dest.writeString(mobservice);
        dest.writeTypedArray(operates, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<LoginData> CREATOR = new Creator<LoginData>() {
        @Override
        public LoginData createFromParcel(Parcel in) {
            return new LoginData(in);
        }

        @Override
        public LoginData[] newArray(int size) {
            return new LoginData[size];
        }
    };
}
