/*
 * Holds the reply to a scan-to-pay call as six strings: order id, result, type, status and two
 * reference numbers. Each getter returns its field through StringUtil.getValue. It is Parcelable:
 * the Parcel constructor reads the six strings in the order writeToParcel writes them, and CREATOR
 * hands that constructor to the framework.
 */
package com.seldarel.dish.entity.payment;

import android.os.Parcel;
import android.os.Parcelable;

import com.seldarel.dish.util.data.StringUtil;

/**
 * @Properties: com.seldarel.dish.entity.payment
 * @Description: 扫码支付返回报文
 */

public class ScanPayResult implements Parcelable {
    public ScanPayResult() {super();}
    /**
     * Reads orderId, result, type, status, refernumber, tradeNo. Parcel values carry no names, so
     * this order must match writeToParcel exactly. Swapping two lines would silently put each
     * value into its neighbour's field.
     */
    protected ScanPayResult(Parcel in) {
        orderId = in.readString();
        result = in.readString();
        type = in.readString();
        status = in.readString();
        refernumber = in.readString();
        tradeNo = in.readString();
    }

    /**
     * 订单编号
     */
    private String orderId;
    public String getOrderId() {
        return StringUtil.getValue(orderId);
    }
    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    private String result;
    public String getResult() {
        return StringUtil.getValue(result);
    }
    public void setResult(String result) {
        this.result = result;
    }

    private String type;
    public String getType() {
        return StringUtil.getValue(type);
    }
    public void setType(String type) {
        this.type = type;
    }

    private String status;
    public String getStatus() {
        return StringUtil.getValue(status);
    }
    public void setStatus(String status) {
        this.status = status;
    }

    /**
     * 微信支付返回系统生成订单号(优惠券金额系统返回)
     */
    private String refernumber;
    public String getRefernumber() {
        return StringUtil.getValue(refernumber);
    }
    public void setRefernumber(String refernumber) {
        this.refernumber = refernumber;
    }

    /**
     * 系统订单号(优惠券订单系统返回)
     */
    private String tradeNo;
    public String getTradeNo() {
        return StringUtil.getValue(tradeNo);
    }
    public void setTradeNo(String tradeNo) {
        this.tradeNo = tradeNo;
    }

    public static final Creator<ScanPayResult> CREATOR = new Creator<ScanPayResult>() {
        @Override
        public ScanPayResult createFromParcel(Parcel in) {
            return new ScanPayResult(in);
        }

        @Override
        public ScanPayResult[] newArray(int size) {
            return new ScanPayResult[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes the six strings in the constructor's order. flags is unused because no nested
     * Parcelable is written.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(orderId);
        dest.writeString(result);
        dest.writeString(type);
        dest.writeString(status);
        dest.writeString(refernumber);
        dest.writeString(tradeNo);
    }
}
