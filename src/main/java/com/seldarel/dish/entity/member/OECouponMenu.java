/*
 * Carries one item entry of a coupon across Android Parcels: ids, name, unit, timestamps and three
 * optional BigDecimal amounts. OECoupon rebuilds arrays of it through CREATOR.
 */
package com.seldarel.dish.entity.member;

import android.os.Parcel;
import android.os.Parcelable;

import java.math.BigDecimal;

public class OECouponMenu implements Parcelable {

    public long id;
    // 商品id
    public long menuId;
    // 商品名称
    public String menuName;
    // 商品单位
    public String menuUnit;
    // 商品单价
    public BigDecimal menuPrice;
    // 商品数量
    public BigDecimal menuNum;
    // 附加金额
    public BigDecimal addPrice;
    /**
     * Unlike its neighbours, createTime is private, so outside this class it is reached only
     * through parcelling, which still carries it.
     */
    private String createTime;
    public String updateTime;


    /**
     * The read order (id, menuId, menuName, menuUnit, createTime, updateTime, then the BigDecimal
     * fields) must match writeToParcel.
     */
    protected OECouponMenu(Parcel in) {
        id = in.readLong();
        menuId = in.readLong();
        menuName = in.readString();
        menuUnit = in.readString();
        createTime = in.readString();
        updateTime = in.readString();
        // The three amounts sit in Serializable slots, so null values survive the round trip and
        // each cast expects a BigDecimal in that position.
        menuPrice = (BigDecimal) in.readSerializable();
        menuNum = (BigDecimal) in.readSerializable();
        addPrice = (BigDecimal) in.readSerializable();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeLong(menuId);
        dest.writeString(menuName);
        dest.writeString(menuUnit);
        dest.writeString(createTime);
        dest.writeString(updateTime);
        // The amounts go after both timestamps even though they are declared earlier; keep this
        // order in step with the constructor.
        dest.writeSerializable(menuPrice);
        dest.writeSerializable(menuNum);
        dest.writeSerializable(addPrice);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<OECouponMenu> CREATOR = new Creator<OECouponMenu>() {
        @Override
        public OECouponMenu createFromParcel(Parcel in) {
            return new OECouponMenu(in);
        }

        @Override
        public OECouponMenu[] newArray(int size) {
            return new OECouponMenu[size];
        }
    };
}
