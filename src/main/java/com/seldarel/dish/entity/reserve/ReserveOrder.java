/*
 * Holds one reservation or order with its table, site, timing, payment state and item lines, and
 * moves it between components as a Parcel. The constructor and writeToParcel share one sequence
 * that differs from declaration order (payTime follows orderTime, and details come last), and each
 * entry in one must match the other by position and type. Item lines are nested as a ReserveDetail
 * typed array.
 */
package com.seldarel.dish.entity.reserve;

import android.os.Parcel;
import android.os.Parcelable;

import java.math.BigDecimal;

public class ReserveOrder implements Parcelable {
    /**
     * Primitive long, so it is never null and is 0 when unset.
     */
    public long id;
    public String orderId; //预定单Id
    public String orderTime; // 预定时间
    public String qrcode; //二维码信息
    public String barcode;

    public int siteCode;
    public String siteName;
    public int tableCode; // 桌台code
    public String tableName; // 桌台号

    public String platform;//平台标识
    public String mealType;
    public String nickName;// 预定人称呼
    public String phone;
    public String memo;
    public int status;
    public String countTime;//场次

    public String ydDate; //预定时间
    public int peopleNum;// 人数
    public BigDecimal ydAmount;// 预定金额，元
    public long shopId;//门店id
    public String shopName;
    public String openid;
    public String payTime;// 支付时间(反馈)
    public int isPay;// 0未支付1已支付2待支付3已关闭
    public BigDecimal itemAmount;// 预 定金额，元(点单)
    public int countId;
    public int reserveType;//预定类型
    public int orderType;// 0 预定 1 订单
    public String opMan;//针对预定明细 操作人员
    public ReserveDetail[] details;

    /**
     * Values are read by position only; a Parcel stores no field names, so reading an int where a
     * string was written would misalign every later field.
     */
    protected ReserveOrder(Parcel in) {
        id = in.readLong();
        orderId = in.readString();
        orderTime = in.readString();
        // payTime is read third to match writeToParcel, even though it is declared much later.
        payTime = in.readString();
        siteCode = in.readInt();
        siteName = in.readString();
        tableCode = in.readInt();
        tableName = in.readString();
        platform = in.readString();
        mealType = in.readString();
        peopleNum = in.readInt();
        status = in.readInt();
        ydDate = in.readString();
        countId = in.readInt();
        countTime = in.readString();
        isPay = in.readInt();
        memo = in.readString();
        reserveType = in.readInt();
        orderType = in.readInt();
        opMan = in.readString();
        openid = in.readString();
        // shopId is a long and must be read with readLong; readInt here would take only half of
        // the value and shift the rest.
        shopId = in.readLong();
        shopName = in.readString();
        nickName = in.readString();
        phone = in.readString();
        qrcode = in.readString();
        barcode = in.readString();
        // details is read last; a null array written by writeTypedArray comes back as null.
        details = in.createTypedArray(ReserveDetail.CREATOR);
    }

    public static final Creator<ReserveOrder> CREATOR = new Creator<ReserveOrder>() {
        @Override
        public ReserveOrder createFromParcel(Parcel in) {
            return new ReserveOrder(in);
        }

        @Override
        public ReserveOrder[] newArray(int size) {
            return new ReserveOrder[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes follow the constructor's read order exactly, so the two methods must change
        // together.
        dest.writeLong(id);
        dest.writeString(orderId);
        dest.writeString(orderTime);
        dest.writeString(payTime);
        dest.writeInt(siteCode);
        dest.writeString(siteName);
        dest.writeInt(tableCode);
        dest.writeString(tableName);
        dest.writeString(platform);
        dest.writeString(mealType);
        dest.writeInt(peopleNum);
        dest.writeInt(status);
        dest.writeString(ydDate);
        dest.writeInt(countId);
        dest.writeString(countTime);
        dest.writeInt(isPay);
        dest.writeString(memo);
        dest.writeInt(reserveType);
        dest.writeInt(orderType);
        dest.writeString(opMan);
        dest.writeString(openid);
        dest.writeLong(shopId);
        dest.writeString(shopName);
        dest.writeString(nickName);
        dest.writeString(phone);
        dest.writeString(qrcode);
        dest.writeString(barcode);

        dest.writeTypedArray(details, flags);
    }
}
