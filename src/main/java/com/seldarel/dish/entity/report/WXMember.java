/*
 * Holds a member account record, with balances, card data and coupons, and moves its identity,
 * card and balance fields across a Parcel. The parcel constructor and writeToParcel walk the same
 * sequence, which differs from declaration order (isGz comes before isIcCard, for example), so
 * both must be edited together. Nullable Long ids go after a presence byte, strings go directly,
 * the two BigDecimal balances go as text, and coupons are nested through MemberECoupon.CREATOR.
 */
package com.seldarel.dish.entity.report;

import android.os.Parcel;
import android.os.Parcelable;

import java.math.BigDecimal;

public class WXMember implements Parcelable {
    /**
     * Boxed so an unknown id can be null; the parcel code marks that case with a leading byte.
     */
    public Long id;
    public String phone;
    public String birthday;
    public BigDecimal balance;
    public BigDecimal discount;//实际折扣
    public BigDecimal integralBalance;
    public String rankNamber;
    public String createTime;
    public String openId;
    public String nickName;
    public String headUrl;
    public String vipUrl;
    public String wecatCardCode;
    public String hardCardNo;
    public Long shopId;
    public String shopName;
    public String company;
    public String passWord;
    public int sex;//1.男2.女
    public int status;
    public int isIcCard;//		卡类型 0 电子 1 hid ic 2 Mi ic
    public int isGz;//是否员工1是2否
    public BigDecimal gzAmountAll;//批量充值或发放多个员工
    public BigDecimal gzAmount;
    public BigDecimal gzGive;
    public BigDecimal gzPay;
    public BigDecimal gzCurrent;
    public BigDecimal gzMax;
    public String cardSn;
    public String updateTime;
    public int tenantId;
    public int deptId;
    public String oldCardId;
    public String account;
    public Long groupId;
    public String memberId;
    public String memberCode;
    public String memberName;
    //优惠券
    private String ticketCodes;
    /**
     * Coupons nested as a typed array; a null array is kept as null across the parcel.
     */
    public MemberECoupon[] quans;
    public BigDecimal originalBalance;//充值前的金额
    public BigDecimal originalIntegral;//充值前的积分
    public BigDecimal payAmount;//付款后-应付金额
    public BigDecimal payBalance;//付款后-余额
    public BigDecimal giveAmount;//	赠送金额
    public BigDecimal giveBalance;//		赠送后金额
    public BigDecimal currRate;
    public BigDecimal xfPrinBalance;// 		可消费本金
    public BigDecimal xfGiveBalance;//		可消费赠送金额
    public BigDecimal storePrinBalance;//		店内可消费本金
    public BigDecimal storeGiveBalance;//		店内可消费赠送金额
    public BigDecimal totalNum;
    public BigDecimal totalConsume;
    public BigDecimal totalIntegral;
    public BigDecimal orderMoney;
    public BigDecimal giveIntegral;
    public BigDecimal originalBalnce;//充值前的余额


    /**
     * Lets code build an empty member and fill the public fields; the BigDecimal fields start
     * null, so balance and integralBalance must be set before writeToParcel is called.
     */
    public WXMember() {
    }

    protected WXMember(Parcel in) {
        // A zero byte means the writer had a null id and wrote no long after it; any other byte
        // means a long follows. Reading the long without this check would shift every later field.
        if (in.readByte() == 0) {
            id = null;
        } else {
            id = in.readLong();
        }
        phone = in.readString();
        birthday = in.readString();
        rankNamber = in.readString();
        createTime = in.readString();
        openId = in.readString();
        nickName = in.readString();
        headUrl = in.readString();
        wecatCardCode = in.readString();
        hardCardNo = in.readString();
        if (in.readByte() == 0) {
            shopId = null;
        } else {
            shopId = in.readLong();
        }
        shopName = in.readString();
        company = in.readString();
        passWord = in.readString();
        // status, isGz and isIcCard are read in this order to match writeToParcel, not the order
        // in which the fields are declared.
        status = in.readInt();
        isGz = in.readInt();
        isIcCard = in.readInt();
        cardSn = in.readString();
        oldCardId = in.readString();
        account = in.readString();
        if (in.readByte() == 0) {
            groupId = null;
        } else {
            groupId = in.readLong();
        }
        updateTime = in.readString();
        deptId = in.readInt();
        tenantId = in.readInt();
        sex = in.readInt();
        vipUrl = in.readString();
        memberId = in.readString();
        memberName = in.readString();
        memberCode = in.readString();
        ticketCodes = in.readString();

        // Balances are parsed from their toString text; for example, 100.00 arrives as "100.00"
        // and keeps scale 2.
        balance = new BigDecimal(in.readString());
        integralBalance = new BigDecimal(in.readString());

        // Each coupon is rebuilt by MemberECoupon.CREATOR from what its own writeToParcel wrote.
        quans = in.createTypedArray(MemberECoupon.CREATOR);
    }


    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A presence byte comes before each nullable Long: for id 42 this writes 1 and then 42;
        // for null it writes only 0, which the reader treats as absent.
        if (id == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeLong(id);
        }
        dest.writeString(phone);
        dest.writeString(birthday);
        dest.writeString(rankNamber);
        dest.writeString(createTime);
        dest.writeString(openId);
        dest.writeString(nickName);
        dest.writeString(headUrl);
        dest.writeString(wecatCardCode);
        dest.writeString(hardCardNo);
        if (shopId == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeLong(shopId);
        }
        dest.writeString(shopName);
        dest.writeString(company);
        dest.writeString(passWord);
        dest.writeInt(status);
        dest.writeInt(isGz);
        dest.writeInt(isIcCard);
        dest.writeString(cardSn);
        dest.writeString(oldCardId);
        dest.writeString(account);
        if (groupId == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeLong(groupId);
        }
        dest.writeString(updateTime);
        dest.writeInt(deptId);
        dest.writeInt(tenantId);
        dest.writeInt(sex);
        dest.writeString(vipUrl);
        dest.writeString(memberId);
        dest.writeString(memberName);
        dest.writeString(memberCode);
        dest.writeString(ticketCodes);
        // toString is called directly, so balance and integralBalance must be non-null here, or
        // writing throws NullPointerException.
        dest.writeString(balance.toString());
        dest.writeString(integralBalance.toString());

        // A null quans array is written as a marker that the reader turns back into null.
        dest.writeTypedArray(quans, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<WXMember> CREATOR = new Creator<WXMember>() {
        @Override
        public WXMember createFromParcel(Parcel in) {
            return new WXMember(in);
        }

        @Override
        public WXMember[] newArray(int size) {
            return new WXMember[size];
        }
    };
}
