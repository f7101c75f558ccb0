package com.seldarel.dish.takeout.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Delivery record parceled field by field. Every value is held as a string, numeric ones included.
 */
public class DeliveryOrder implements Parcelable {

    private String orderId;    //交易流水号
    private String amount;    //	交易金额
    private String fee;//	交易手续费（通道，暂不开通）
    private String distance;//	onecity当前的交易金额
    private String tips;    //额外打赏（扫码功能）用于上传记录		Float	否		用于上传自己造的数据
    private String deductFee;//	优惠券费用		String	是
    private String driverId;//	配送员id（保留id）		Int	是	人员id
    private String driverName;//	配送员姓名		String	是
    private String driverPhone;//	配送员电话		String	是
    private String driverPos;//	配送员位置		String	是	如：12.000,11.000（经纬度）
    private String arriveTime;//		Timestamp	是	预计到达时间
    private String deliveryCost;//	配送员配送费用		Float	是	
    private String trackingId;//	配送单号
    private String psStatus;//	配送状态:	是	1. 等待接单；
    private String compenCost;//	赔偿费用		Float	是	
    private String abnormalCode;//	异常编号		int	是	
    private String abnormalDesc;//	配送员异常信息		String	是	
    private String occurTime;//	运单异常发生时间		Timestamp	否	
    private String recname;//	收件人姓名		String	是录		String	否	
    private String recphone;//	收件人电话		String	是	
    private String recaddr;//	收件人地址		String	否
    private String reclong;//	收件人经度	Float	否	
    private String reclat;//	收件人纬度		Float	否	
    private String memo;//	备注		String	否	
    private String shopId;//	门店id		Int	否	
    private String brandId;//	品牌id		Int	否	
    private String tenantId;//	企业id		String	否	
    private String createTime;//	创建时间		Timestamp	否	
    private String updateTime;//	更新时间
    private long current;//5,  //	当前页码		Integer	否		当前页码。
    /**
     * The only constructor reads from a Parcel, and that read overwrites this default.
     */
    private long size=10;//10,  //	每页大小		Integer	否

    /**
     * Reads must follow writeToParcel exactly: 29 strings, then current and size as longs. A new
     * field goes at the same position in both methods. One missing or swapped read shifts every
     * later value.
     */
    protected DeliveryOrder(Parcel in) {
        orderId = in.readString();
        amount = in.readString();
        fee = in.readString();
        distance = in.readString();
        tips = in.readString();
        deductFee = in.readString();
        driverId = in.readString();
        driverName = in.readString();
        driverPhone = in.readString();
        driverPos = in.readString();
        arriveTime = in.readString();
        deliveryCost = in.readString();
        trackingId = in.readString();
        psStatus = in.readString();
        compenCost = in.readString();
        abnormalCode = in.readString();
        abnormalDesc = in.readString();
        occurTime = in.readString();
        recname = in.readString();
        recphone = in.readString();
        recaddr = in.readString();
        reclong = in.readString();
        reclat = in.readString();
        memo = in.readString();
        shopId = in.readString();
        brandId = in.readString();
        tenantId = in.readString();
        createTime = in.readString();
        updateTime = in.readString();
        // These are 8-byte longs on both sides. Reading them as ints would misalign everything
        // after them.
        current = in.readLong();
        size = in.readLong();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A null string is written as null and reads back as null.
        dest.writeString(orderId);
        dest.writeString(amount);
        dest.writeString(fee);
        dest.writeString(distance);
        dest.writeString(tips);
        dest.writeString(deductFee);
        dest.writeString(driverId);
        dest.writeString(driverName);
        dest.writeString(driverPhone);
        dest.writeString(driverPos);
        dest.writeString(arriveTime);
        dest.writeString(deliveryCost);
        dest.writeString(trackingId);
        dest.writeString(psStatus);
        dest.writeString(compenCost);
        dest.writeString(abnormalCode);
        dest.writeString(abnormalDesc);
        dest.writeString(occurTime);
        dest.writeString(recname);
        dest.writeString(recphone);
        dest.writeString(recaddr);
        dest.writeString(reclong);
        dest.writeString(reclat);
        dest.writeString(memo);
        dest.writeString(shopId);
        dest.writeString(brandId);
        dest.writeString(tenantId);
        dest.writeString(createTime);
        dest.writeString(updateTime);
        dest.writeLong(current);
        dest.writeLong(size);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Parcel and Intent extras use this to rebuild instances.
     */
    public static final Creator<DeliveryOrder> CREATOR = new Creator<DeliveryOrder>() {
        @Override
        public DeliveryOrder createFromParcel(Parcel in) {
            return new DeliveryOrder(in);
        }

        @Override
        public DeliveryOrder[] newArray(int size) {
            return new DeliveryOrder[size];
        }
    };
}
