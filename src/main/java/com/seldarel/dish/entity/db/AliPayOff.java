/*
 * Holds one Alipay payment record as seventeen string fields and moves it between Android
 * components through Parcel. writeToParcel writes the fields in a fixed sequence, the Parcel
 * constructor reads them back in that same sequence, and CREATOR is the entry point the framework
 * uses to rebuild instances. toString renders every field in that sequence as a single key='value'
 * line. Status codes and amounts stay strings, so nothing here parses or checks them.
 */
package com.seldarel.dish.entity.db;

import android.os.Parcel;
import android.os.Parcelable;

public class AliPayOff implements Parcelable {

    /**
     * id
     */
    public String id;

    /**
     * 订单号	当 出现的情况为收货一维码时，可以为空
     */
    public String scOrderId;

    /**
     * 总金额    当出现的情况为收货一维码时，可以为空
     */
    public String amount;

    /**
     * 收货一维码	当出现的情况为支付二维码时，可以为空
     */
    public String URL;

    /**
     * 最后反馈支付结果时间	如果 AmountAlipay》0,那么时间为 NULL
     */
    public String URLTime;

    /**
     * 反馈支付结果标志  0 = 扫描失败
     * 1 = 未执行查询 2 = 已执行查询 3 = 付款成功
     */
    public String URLStatus;

    /**
     * 交易状态查询时间	如果 URLStatus》=2,那么时间为 nULL
     */
    public String queryTime;

    /**
     * 交易状态查询结果   0 = 等待买家付款
     * 1 = 交易关闭 2 = 交易成功
     * 3 = 付款成功但是没有成功接收
     * 4 = 交易不存在
     * 5= 不成功的状态
     */
    public String queryStatus;

    /**
     * 反馈支付二维码时候当前的查询查询批次
     */
    public String urlPiCi;

    /**
     * 支付宝买家账号	当 URLStatus=0 时，所以支付宝买家和卖家的账号为 0
     */
    public String buyerEmail;

    /**
     * 支付宝卖家账号	当 URLStatus=0 时，所有支付宝买家和卖家的账号为 0
     */
    public String sellerEmail;

    /**
     * 支付宝交易号    如果 URLStatus 》=11 及查询状态 queryStatus=3，那么此交易号赋值，否则置为
     * ""(空字符串)
     */
    public String tradeNo;

    /**
     * 付款方式（付款方式，0= 现金 1 = 支付宝）  与结算表的 payWayId 组成外键关联
     */
    public String payType;

    /**
     * 交易返回金额    当支付宝返回的支付成功时候同时返回的金额，放在这个字段(当返回二维码时这 个字段无效)
     */
    public String factAmount;

    /**
     * 注册支付宝安全托管服务时候独立分配的一个接口 id（保留几位用于接口备用使用）
     */
    public String APPID;

    /**
     * 操作员	来源于指定操作员
     */
    public String optMan;

    /**
     * 备注	附加一些信息，如果需要的话
     */
    public String memo;

    /**
     * Rebuilds instances by handing the Parcel to the protected constructor; newArray only
     * allocates an array of null entries of the requested size.
     */
    public static final Creator<AliPayOff> CREATOR = new Creator<AliPayOff>() {
        @Override
        public AliPayOff createFromParcel(Parcel source) {
            return new AliPayOff(source);
        }

        @Override
        public AliPayOff[] newArray(int size) {
            return new AliPayOff[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Each field goes out with writeString, which also carries null, so a field left unset comes
     * back as null rather than as an empty string. Adding, removing or reordering a line here
     * needs the same change in the Parcel constructor, or every later field is read into the wrong
     * slot.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.scOrderId);
        dest.writeString(this.amount);
        dest.writeString(this.URL);
        dest.writeString(this.URLTime);
        dest.writeString(this.URLStatus);
        dest.writeString(this.queryTime);
        dest.writeString(this.queryStatus);
        dest.writeString(this.urlPiCi);
        dest.writeString(this.buyerEmail);
        dest.writeString(this.sellerEmail);
        dest.writeString(this.tradeNo);
        dest.writeString(this.payType);
        dest.writeString(this.factAmount);
        dest.writeString(this.APPID);
        dest.writeString(this.optMan);
        dest.writeString(this.memo);
    }

    /**
     * Leaves every field null; callers fill the public fields directly.
     */
    public AliPayOff() {
    }

    /**
     * Reads in exactly the order writeToParcel wrote, id first and memo last.
     */
    protected AliPayOff(Parcel in) {
        this.id = in.readString();
        this.scOrderId = in.readString();
        this.amount = in.readString();
        this.URL = in.readString();
        this.URLTime = in.readString();
        this.URLStatus = in.readString();
        this.queryTime = in.readString();
        this.queryStatus = in.readString();
        this.urlPiCi = in.readString();
        this.buyerEmail = in.readString();
        this.sellerEmail = in.readString();
        this.tradeNo = in.readString();
        this.payType = in.readString();
        this.factAmount = in.readString();
        this.APPID = in.readString();
        this.optMan = in.readString();
        this.memo = in.readString();
    }

    /**
     * Null fields print as the text null. For example, with id set to 7 and everything else unset,
     * the output is id='7', scOrderId='null', amount='null' and so on. The line ends with the
     * closing quote of memo and has no braces or class name around it.
     */
    @Override
    public String toString() {
        return "id='" + id
                + "', scOrderId='" + scOrderId
                + "', amount='" + amount
                + "', URL='" + URL
                + "', URLTime='" + URLTime
                + "', URLStatus='" + URLStatus
                + "', queryTime='" + queryTime
                + "', queryStatus='" + queryStatus
                + "', urlPiCi='" + urlPiCi
                + "', buyerEmail='" + buyerEmail
                + "', sellerEmail='" + sellerEmail
                + "', tradeNo='" + tradeNo
                + "', payType='" + payType
                + "', factAmount='" + factAmount
                + "', APPID='" + APPID
                + "', optMan='" + optMan
                + "', memo='" + memo + '\'';
    }
}
