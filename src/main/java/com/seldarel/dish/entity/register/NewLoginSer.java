/*
 * Holds one authorization entry (type, name, expiry flag, status, expiry time and link) and
 * parcels it so NewLoginData can carry an array of them.
 */
package com.seldarel.dish.entity.register;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 控制是否显示其他服务
 */
public class NewLoginSer implements Parcelable {

    /**
     * 构造
     */
    protected NewLoginSer(Parcel in) {
        // Ints and strings alternate here, so the order must match writeToParcel exactly. A
        // swapped pair would read string data as an int and shift every later field.
        regType = in.readInt();
        regName = in.readString();
        isExpire = in.readInt();
        status = in.readInt();
        expireTime = in.readString();
        url = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(regType);
        dest.writeString(regName);
        dest.writeInt(isExpire);
        dest.writeInt(status);
        dest.writeString(expireTime);
        dest.writeString(url);
    }

    @Override
    public int describeContents() {
        // 0 means no file descriptors are written into the Parcel.
        return 0;
    }

    /**
     * createTypedArray in NewLoginData calls this for each non-null element.
     */
    public static final Creator<NewLoginSer> CREATOR = new Creator<NewLoginSer>() {
        @Override
        public NewLoginSer createFromParcel(Parcel in) {
            return new NewLoginSer(in);
        }

        @Override
        public NewLoginSer[] newArray(int size) {
            return new NewLoginSer[size];
        }
    };

    /**
     * 授权 0 新大陆设备认证 1 猎豹高拍仪
     */
    public int regType;


    /**
     * 认证名称
     */
    public String regName;

    /**
     * 是否过期
     */
    public int isExpire;

    /**
     * 状态
     */
    public int status;

    /**
     * 过期时间
     */
    public String expireTime;

    /**
     * 资质链接地址
     */
    public String url;
}
