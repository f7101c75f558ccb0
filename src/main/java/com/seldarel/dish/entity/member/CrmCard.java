/*
 * Carries a member card record through an Android Parcel using private fields. Nullable Integer
 * and Long fields are written behind a presence byte: 0 means null and nothing follows, 1 means
 * the value follows. The protected constructor must read the same sequence of bytes, strings and
 * numbers that writeToParcel wrote. The three Date fields and the seven BigDecimal amounts are not
 * written, so a rebuilt copy has them null.
 */
package com.seldarel.dish.entity.member;

import android.os.Parcel;
import android.os.Parcelable;

import java.math.BigDecimal;
import java.util.Date;

public class CrmCard  implements Parcelable {

    /**id*/
    private Long id;

    /**会员id*/
    private String memberId;

    /**会员编号*/
    private String memberCode;

    /**会员名字*/
    private String memberName;

    /**手机号*/
    private String phone;

    /**号码*/
    private String rankNamber;

    /**微信openId*/
    private String openId;

    /**微信昵称*/
    private String nickName;

    /**头像地址*/
    private String headUrl;

    /**微信卡编号*/
    private String wecatCardCode;

    /**硬件卡号*/
    private String hardCardNo;

    /**店铺id*/
    private Integer shopId;
    /**店铺名*/
    private String shopName;

    /**公司名称*/
    private String company;

    /**生日*/
    private Date birthday;

    /**余额*/
    private BigDecimal balance;

    /**赠送余额(福利余额)*/
    private BigDecimal giveBalance;

    /**积分余额*/
    private BigDecimal integralBalance;

    /**消费次数*/
    private Integer totalNum;

    /**密码*/
    private String passWord;

    /**状态*/
    private Integer status;

    /**消费总额*/
    private BigDecimal totalConsume;

    /**创建时间*/
    private Date createTime;

    /**修改时间*/
    private Date updateTime;

    /**是否为高柜卡*/
    private Integer isGz;

    /**是否是ic卡*/
    private Integer isIcCard;

    /**ic卡id*/
    private String cardSn;

    /**老卡id*/
    private String oldCardId;

    /**编号(卡流水号) */
    private String account;

    /**积分金额*/
    private BigDecimal currRate;

    private BigDecimal payBalance;

    private BigDecimal totalIntegral;

    /**
     * Parcelled last, after account, behind its own presence byte.
     */
    private Integer groupId;

    /**
     * Leaves all fields null.
     */
    public CrmCard() {
    }

    protected CrmCard(Parcel in) {
        // Example: if writeToParcel saw id as null it wrote only the byte 0, so no long is read;
        // if id was 42 it wrote 1 then 42, and the long is read next.
        if (in.readByte() == 0) {
            id = null;
        } else {
            id = in.readLong();
        }
        memberId = in.readString();
        memberCode = in.readString();
        memberName = in.readString();
        phone = in.readString();
        rankNamber = in.readString();
        openId = in.readString();
        nickName = in.readString();
        headUrl = in.readString();
        wecatCardCode = in.readString();
        hardCardNo = in.readString();
        // shopId uses the same byte-then-int pattern as the other nullable Integers, read between
        // hardCardNo and shopName.
        if (in.readByte() == 0) {
            shopId = null;
        } else {
            shopId = in.readInt();
        }
        shopName = in.readString();
        company = in.readString();
        if (in.readByte() == 0) {
            totalNum = null;
        } else {
            totalNum = in.readInt();
        }
        // passWord is a plain string, so a null one is carried by readString and writeString
        // themselves with no presence byte.
        passWord = in.readString();
        if (in.readByte() == 0) {
            status = null;
        } else {
            status = in.readInt();
        }
        if (in.readByte() == 0) {
            isGz = null;
        } else {
            isGz = in.readInt();
        }
        if (in.readByte() == 0) {
            isIcCard = null;
        } else {
            isIcCard = in.readInt();
        }
        cardSn = in.readString();
        oldCardId = in.readString();
        account = in.readString();
        if (in.readByte() == 0) {
            groupId = null;
        } else {
            groupId = in.readInt();
        }
    }

    /**
     * Android looks up this CREATOR field to rebuild instances; createFromParcel delegates to the
     * protected constructor.
     */
    public static final Creator<CrmCard> CREATOR = new Creator<CrmCard>() {
        @Override
        public CrmCard createFromParcel(Parcel in) {
            return new CrmCard(in);
        }

        @Override
        public CrmCard[] newArray(int size) {
            return new CrmCard[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The null check comes before writeLong because passing a null Long there would unbox it
        // and throw NullPointerException.
        if (id == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeLong(id);
        }
        dest.writeString(memberId);
        dest.writeString(memberCode);
        dest.writeString(memberName);
        dest.writeString(phone);
        dest.writeString(rankNamber);
        dest.writeString(openId);
        dest.writeString(nickName);
        dest.writeString(headUrl);
        dest.writeString(wecatCardCode);
        dest.writeString(hardCardNo);
        // Same pattern for each nullable Integer; the byte must precede the int so the reader
        // knows whether an int follows.
        if (shopId == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(shopId);
        }
        dest.writeString(shopName);
        dest.writeString(company);
        if (totalNum == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(totalNum);
        }
        dest.writeString(passWord);
        if (status == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(status);
        }
        if (isGz == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(isGz);
        }
        if (isIcCard == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(isIcCard);
        }
        dest.writeString(cardSn);
        dest.writeString(oldCardId);
        dest.writeString(account);
        // groupId is the final value; the reader's last presence check is for it.
        if (groupId == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(groupId);
        }
    }
}
