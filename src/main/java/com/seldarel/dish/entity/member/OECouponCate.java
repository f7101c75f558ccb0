/*
 * Carries one category entry of a coupon across Android Parcels: ids, a name, timestamps and an
 * optional extra BigDecimal amount. OECoupon rebuilds arrays of it through CREATOR.
 */
package com.seldarel.dish.entity.member;

import android.os.Parcel;
import android.os.Parcelable;

import java.math.BigDecimal;

public class OECouponCate implements Parcelable {

    public long id;
    // 类型id
    public long cateId;
    // 类型名称
    public String cateName;
    //附加金额
    public BigDecimal addPrice;
    public String createTime;
    public String updateTime;


    /**
     * The read order (id, cateId, cateName, createTime, updateTime, addPrice) must match
     * writeToParcel.
     */
    protected OECouponCate(Parcel in) {
        id = in.readLong();
        cateId = in.readLong();
        cateName = in.readString();
        createTime = in.readString();
        updateTime = in.readString();
        // addPrice goes through readSerializable, so a null written by writeToParcel reads back as
        // null and the cast still succeeds.
        addPrice = (BigDecimal) in.readSerializable();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeLong(cateId);
        dest.writeString(cateName);
        dest.writeString(createTime);
        dest.writeString(updateTime);
        // addPrice is written last even though it is declared before the timestamps, to match the
        // constructor.
        dest.writeSerializable(addPrice);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<OECouponCate> CREATOR = new Creator<OECouponCate>() {
        @Override
        public OECouponCate createFromParcel(Parcel in) {
            return new OECouponCate(in);
        }

        @Override
        public OECouponCate[] newArray(int size) {
            return new OECouponCate[size];
        }
    };
}
