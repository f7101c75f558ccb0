/*
 * Holds a shop's login result: shop name, id and number, a set of int service flags, and an array
 * of NewLoginSer entries. It is parcelled field by field in a fixed order. The array is written
 * last through writeTypedArray and rebuilt through NewLoginSer.CREATOR.
 */
package com.seldarel.dish.entity.register;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 控制是否显示其他服务
 */
public class NewLoginData implements Parcelable {

    /**
     * 构造
     */
    protected NewLoginData(Parcel in) {
        shopName = in.readString();
        shopId = in.readString();
        erpNumber = in.readString();
        // The eight open* flags are read as ints in the same order they are written. The code
        // keeps any int value and does not limit it to 0 or 1.
        openK3 = in.readInt();
        openWx = in.readInt();
        openWm = in.readInt();
        openJzg = in.readInt();
        openMini = in.readInt();
        openCrm = in.readInt();
        openBill = in.readInt();
        openCloud = in.readInt();
        // Read last because writeToParcel writes it last. A null array comes back as null, and an
        // empty one comes back as a zero-length array.
        sers = in.createTypedArray(NewLoginSer.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(shopName);
        dest.writeString(shopId);
        dest.writeString(erpNumber);
        dest.writeInt(openK3);
        dest.writeInt(openWx);
        dest.writeInt(openWm);
        dest.writeInt(openJzg);
        dest.writeInt(openMini);
        dest.writeInt(openCrm);
        dest.writeInt(openBill);
        dest.writeInt(openCloud);
        // flags is passed on to each element's writeToParcel.
        dest.writeTypedArray(sers, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<NewLoginData> CREATOR = new Creator<NewLoginData>() {
        @Override
        public NewLoginData createFromParcel(Parcel in) {
            return new NewLoginData(in);
        }

        @Override
        public NewLoginData[] newArray(int size) {
            return new NewLoginData[size];
        }
    };

    /**
     * 门店名称
     */
    public String shopName;

    /**
     * 门店id
     */
    public String shopId;

    /**
     * 门店编号
     */
    public String erpNumber;

    /**
     * 是否k3 会员
     */
    public int openK3;

    /**
     * 是否微信商城
     */
    public int openWx;

    /**
     * 是否开通外卖
     */
    public int openWm;

    /**
     * 是否开通酒/砖柜
     */
    public int openJzg;

    /**
     * 是否开通小程序
     */
    public int openMini;

    /**
     * 是否开通crm会员
     */
    public int openCrm;

    /**
     * 是否开通账单
     */
    public int openBill;

    /**
     * 是否开通云餐
     */
    public int openCloud;

    /**
     * 工具资质
     */
    public NewLoginSer[] sers;
}
