/*
 * Describes a card sale order (goods, amounts, payment method, validity window, member, shop,
 * status, delivery and verification data) and moves it through an Android Parcel. writeToParcel
 * writes the fields in a fixed order, and the Parcel constructor, reached through CREATOR, reads
 * them back in that order. The six BigDecimal amounts have no Parcel primitive, so they travel as
 * nullable strings. writeToParcel writes null or toString(), and readDecimal turns the string back
 * into a BigDecimal or null.
 */
package com.seldarel.dish.entity.record;

import android.os.Parcel;
import android.os.Parcelable;

import java.math.BigDecimal;

/**
 * 售卡订单
 */
public class RecordOrder implements Parcelable {
    /**
     * The read order must match writeToParcel exactly. recordId and shopId are longs, so using
     * readInt on either one would shift every later field.
     */
    protected RecordOrder(Parcel in) {
        recordId = in.readLong();
        goodsId = in.readInt();
        goodsName = in.readString();
        goodsType = in.readInt();
        goodsAttr = in.readInt();
        // A null string stands for an absent amount and is read back as a null BigDecimal.
        goodsNum = readDecimal(in);
        imgurl = in.readString();
        // payAmount, storePrin, storeGive, payIntegral and payCoin use the same helper. Each one
        // takes exactly one string slot, null or not, which keeps the later reads aligned.
        payAmount = readDecimal(in);
        storePrin = readDecimal(in);
        storeGive = readDecimal(in);
        payIntegral = readDecimal(in);
        coinCode = in.readString();
        payCoin = readDecimal(in);
        payType = in.readInt();
        payName = in.readString();
        validityDate = in.readInt();
        startTime = in.readString();
        endTime = in.readString();
        memberId = in.readString();
        memberName = in.readString();
        shopId = in.readLong();
        shopName = in.readString();
        status = in.readInt();
        payTime = in.readString();
        payOrderCode = in.readString();
        createTime = in.readString();
        updateTime = in.readString();
        recname = in.readString();
        recphone = in.readString();
        recaddr = in.readString();
        memo = in.readString();
        // The is* flags are plain ints. The Parcel keeps whatever value was set, with no check
        // that it is 0 or 1.
        isBalance = in.readInt();
        isIntegral = in.readInt();
        isOnline = in.readInt();
        isCoin = in.readInt();
        isCheck = in.readInt();
        checkMan = in.readString();
        openId = in.readString();
        ticketCode = in.readString();
        phone = in.readString();
        qrCode = in.readString();
    }

    /**
     * Must write the same fields, in the same order and with the same primitive types, as the
     * constructor reads them.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(recordId);
        dest.writeInt(goodsId);
        dest.writeString(goodsName);
        dest.writeInt(goodsType);
        dest.writeInt(goodsAttr);
        // goodsNum, payAmount, storePrin, storeGive, payIntegral and payCoin are written as a null
        // string when absent, otherwise as their toString() text.
        dest.writeString(goodsNum == null ? null : goodsNum.toString());
        dest.writeString(imgurl);
        // toString() keeps the scale. An amount of 12.50 is written as "12.50" and read back as
        // 12.50 with scale 2, so equals() against the original still holds after the round trip.
        dest.writeString(payAmount == null ? null : payAmount.toString());
        dest.writeString(storePrin == null ? null : storePrin.toString());
        dest.writeString(storeGive == null ? null : storeGive.toString());
        dest.writeString(payIntegral == null ? null : payIntegral.toString());
        dest.writeString(coinCode);
        dest.writeString(payCoin == null ? null : payCoin.toString());
        dest.writeInt(payType);
        dest.writeString(payName);
        dest.writeInt(validityDate);
        dest.writeString(startTime);
        dest.writeString(endTime);
        dest.writeString(memberId);
        dest.writeString(memberName);
        dest.writeLong(shopId);
        dest.writeString(shopName);
        dest.writeInt(status);
        dest.writeString(payTime);
        dest.writeString(payOrderCode);
        dest.writeString(createTime);
        dest.writeString(updateTime);
        dest.writeString(recname);
        dest.writeString(recphone);
        dest.writeString(recaddr);
        dest.writeString(memo);
        dest.writeInt(isBalance);
        dest.writeInt(isIntegral);
        dest.writeInt(isOnline);
        dest.writeInt(isCoin);
        dest.writeInt(isCheck);
        dest.writeString(checkMan);
        dest.writeString(openId);
        dest.writeString(ticketCode);
        dest.writeString(phone);
        dest.writeString(qrCode);
    }

    /**
     * Reads one string and parses it, and null gives null. A value that toString() produced in
     * exponent form, such as "1E+3", is accepted by the BigDecimal constructor and returns the
     * same value and scale. Text that is not a valid number throws NumberFormatException, so this
     * depends on the string having been written by writeToParcel.
     */
    private static BigDecimal readDecimal(Parcel in) {
        String text = in.readString();
        return text == null ? null : new BigDecimal(text);
    }

    @Override
    public int describeContents() {
        // 0 means no file descriptors are written into the Parcel.
        return 0;
    }

    /**
     * Android uses this field to rebuild the order when unparcelling it. newArray serves
     * typed-array reads.
     */
    public static final Creator<RecordOrder> CREATOR = new Creator<RecordOrder>() {
        @Override
        public RecordOrder createFromParcel(Parcel in) {
            return new RecordOrder(in);
        }

        @Override
        public RecordOrder[] newArray(int size) {
            return new RecordOrder[size];
        }
    };

    /**
     * 售卡id
     */
    public long recordId;

    /**
     * 商品ID
     */
    public int goodsId;

    /**
     * 商品名称
     */
    public String goodsName;

    /**
     * 商品类型 0:储值卡 1:储值券
     */
    public int goodsType;

    /**
     * 用于属性 = 0 储值卡 = 1 买赠券
     */
    public int goodsAttr;

    /**
     * 购买数量
     */
    public BigDecimal goodsNum;

    /**
     * 图片地址
     */
    public String imgurl;

    /**
     * 实付金额 = 储值本金数量*购买数量 本金现金支付
     */
    public BigDecimal payAmount;

    /**
     * 储值本金数量 储值本金赠送数量
     */
    public BigDecimal storePrin;

    /**
     * 储值赠送数量 储值本金赠送数量
     */
    public BigDecimal storeGive;

    /**
     * 本金积分支付的积分值
     */
    public BigDecimal payIntegral;

    /**
     * 用户超限对应领链接的编码
     */
    public String coinCode;

    /**
     * 本金超限卡支付的卡余额
     */
    public BigDecimal payCoin;

    /**
     * 支付方式 1 现金 2 本金 3 积分本金 4 超限卡本金
     */
    public int payType;

    /**
     * 支付方式名称
     */
    public String payName;

    /**
     * 储值天数
     */
    public int validityDate;

    /**
     * 开始时间
     */
    public String startTime;

    /**
     * 到期时间
     */
    public String endTime;

    /**
     * 储值对象ID
     */
    public String memberId;

    /**
     * 储值对象名称
     */
    public String memberName;

    /**
     * 门店id
     */
    public long shopId;

    /**
     * 门店名称
     */
    public String shopName;

    /**
     * 储值状态  -1 未申请 = 0 未申请 = 1已申请 = 2已审核 =3已售卡 = 4 逻辑删除
     */
    public int status;

    /**
     * 支付时间
     */
    public String payTime;

    /**
     * 交易流水号 本金购买时生成
     */
    public String payOrderCode;

    /**
     * 创建时间
     */
    public String createTime;

    /**
     * 更新时间
     */
    public String updateTime;

    /**
     * 收货人姓名
     */
    public String recname;

    /**
     * 收货人电话
     */
    public String recphone;

    /**
     * 收货人地址
     */
    public String recaddr;

    /**
     * 备注
     */
    public String memo;


    /**
     * 是否支持余额支付
     */
    public int isBalance;

    /**
     * 是否支持积分支付
     */
    public int isIntegral;

    /**
     * 是否支持线上支付
     */
    public int isOnline;

    /**
     * 是否支持超限卡支付
     */
    public int isCoin;

    /**
     * 是否需要审核
     */
    public int isCheck;

    /**
     * 审核人
     */
    public String checkMan;

    /**
     * 支付微信的openid
     */
    public String openId;

    /**
     * 核销码
     */
    public String ticketCode;

    /**
     * 收货手机
     */
    public String phone;

    /**
     * 二维码
     */
    public String qrCode;
}
