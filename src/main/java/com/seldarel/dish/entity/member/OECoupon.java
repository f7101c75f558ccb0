/*
 * Carries a coupon record across Android Parcels: ids, names, int flags, date and rule strings,
 * four BigDecimal amounts, and nested OECouponMenu and OECouponCate arrays. The constructor reads
 * fields in exactly the order writeToParcel writes them, and that order differs from declaration
 * order. All longs, ints and strings come first, then the four BigDecimal amounts, then the two
 * nested arrays. Reordering one side without the other shifts every later read and corrupts or
 * breaks the unparcel.
 */
package com.seldarel.dish.entity.member;

import android.os.Parcel;
import android.os.Parcelable;

import java.math.BigDecimal;

public class OECoupon implements Parcelable {

    public long id;
    public long templateId;
    // 优惠券模板名称
    public String templateName;
    // 活动id
    public long activityId;
    // 活动名称
    public String activityName;
    // 二维码
    public String ticketCode;
    public int ticketStatus;
    // 会员id
    public String memberId;
    public int isMine;
    public String createTime;
    public String updateTime;
    // 抵扣类型
    public int type;
    /**
     * amount, discount, enableAmount and maxDiscount are parcelled with writeSerializable, so any
     * of them may be null and reads back as null, unlike the amounts in MemberPayMx, which must be
     * non-null.
     */
    public BigDecimal amount;
    public BigDecimal discount;
    /**
     * factAmount is an int rather than a BigDecimal, and it is parcelled with writeInt right after
     * type.
     */
    public int factAmount;
    //使用条件
    public String useWeeks;
    public String useTimes;
    public String bDate;
    public String eDate;
    public String uDate;
    public String sDate;
    public String shopId;
    public BigDecimal enableAmount;
    public int mixUse;
    public int maxUse;
    public BigDecimal maxDiscount;
    public String validData;
    //是否与会员折扣混用
    public int mixCrmUse;
    public OECouponMenu[] menus;
    public OECouponCate[] cates;


    protected OECoupon(Parcel in) {
        id = in.readLong();
        templateId = in.readLong();
        templateName = in.readString();
        activityId = in.readLong();
        activityName = in.readString();
        ticketCode = in.readString();
        ticketStatus = in.readInt();
        memberId = in.readString();
        isMine = in.readInt();
        createTime = in.readString();
        updateTime = in.readString();
        type = in.readInt();
        factAmount = in.readInt();
        useWeeks = in.readString();
        useTimes = in.readString();
        bDate = in.readString();
        eDate = in.readString();
        uDate = in.readString();
        sDate = in.readString();
        shopId = in.readString();
        mixUse = in.readInt();
        maxUse = in.readInt();
        validData = in.readString();
        mixCrmUse = in.readInt();
        // The casts rely on writeToParcel having stored BigDecimal objects in these four slots;
        // with any other layout the read fails with a ClassCastException or picks up the wrong
        // data.
        amount = (BigDecimal) in.readSerializable();
        discount = (BigDecimal) in.readSerializable();
        enableAmount = (BigDecimal) in.readSerializable();
        maxDiscount = (BigDecimal) in.readSerializable();
        // Nested menus and cates are rebuilt through their own CREATORs, in the same order
        // writeToParcel wrote them: menus first, then cates.
        menus = in.createTypedArray(OECouponMenu.CREATOR);
        cates = in.createTypedArray(OECouponCate.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeLong(templateId);
        dest.writeString(templateName);
        dest.writeLong(activityId);
        dest.writeString(activityName);
        dest.writeString(ticketCode);
        dest.writeInt(ticketStatus);
        dest.writeString(memberId);
        dest.writeInt(isMine);
        dest.writeString(createTime);
        dest.writeString(updateTime);
        dest.writeInt(type);
        dest.writeInt(factAmount);
        dest.writeString(useWeeks);
        dest.writeString(useTimes);
        dest.writeString(bDate);
        dest.writeString(eDate);
        dest.writeString(uDate);
        dest.writeString(sDate);
        dest.writeString(shopId);
        dest.writeInt(mixUse);
        dest.writeInt(maxUse);
        dest.writeString(validData);
        dest.writeInt(mixCrmUse);
        dest.writeSerializable(amount);
        dest.writeSerializable(discount);
        dest.writeSerializable(enableAmount);
        dest.writeSerializable(maxDiscount);
        dest.writeTypedArray(menus, flags);
        dest.writeTypedArray(cates, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<OECoupon> CREATOR = new Creator<OECoupon>() {
        @Override
        public OECoupon createFromParcel(Parcel in) {
            return new OECoupon(in);
        }

        @Override
        public OECoupon[] newArray(int size) {
            return new OECoupon[size];
        }
    };

}
