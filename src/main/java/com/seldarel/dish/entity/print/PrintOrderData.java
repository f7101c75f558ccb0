/*
 * Carries one order's print data. Twenty header strings cover order and add-dish numbers, time,
 * amounts, fees, discounts, staff and head count. Three arrays of PrintDetailData follow, holding
 * the regular, cancelled and urged dishes. The Parcel constructor reads the strings and then the
 * arrays in exactly the order writeToParcel writes them, and PrintData nests the whole object
 * through writeParcelable.
 */
package com.seldarel.dish.entity.print;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * @Properties: com.seldarel.dish.entity.print
 * @Description: 订单数据
 */

public class PrintOrderData implements Parcelable {
    /**
     * 账单号
     */
    public String OrderID;

    /**
     * 本次加菜号
     */
    public String ORCD;

    /**
     * 点餐的时间戳
     */
    public String OrderDateTime;

    /**
     * 加菜单号
     */
    public String AddNum;

    /**
     * 消费金额
     */
    public String Amount;

    /**
     * 最终需要付的金额
     */
    public String FactAmount;

    /**
     * 是否已挂账
     */
    public String IsPayoff;

    /**
     * 服务费
     */
    public String addfee;

    /**
     * 描述
     */
    public String Describe;

    /**
     * 节位
     */
    public String PalmID;

    /**
     * 服务费折扣
     */
    public String Discount;

    /**
     * 现金优惠金额
     */
    public String DirectDSAmount;

    /**
     * 优惠券优惠金额
     */
    public String dsamount;

    /**
     * Parceled between dsamount and discountAmount.
     */
    public String POSID;

    /**
     * 折扣优惠 ——（所有可以打折的菜的总价）
     */
    public String discountAmount;

    /**
     * 非折扣优惠——（所有不可以打折的菜的总价）
     */
    public String notDiscountAmount;

    /**
     * 退菜消费金额
     */
    public String cancelDetailAmount;

    /**
     * 收银员名称
     */
    public String UserName;

    /**
     * 服务员名称
     */
    public String Waiter;

    /**
     * 用餐人数
     */
    public String PeopleNum;


    /**
     * 非退菜详情列表
     */
    public PrintDetailData[] detail;

    /**
     * 退菜详情列表
     */
    public PrintDetailData[] cancelDetail;


    /**
     * 催单详情列表
     */
    public PrintDetailData[] urgeDetail;

    public static final Creator<PrintOrderData> CREATOR = new Creator<PrintOrderData>() {
        @Override
        public PrintOrderData createFromParcel(Parcel in) {
            return new PrintOrderData(in);
        }

        @Override
        public PrintOrderData[] newArray(int size) {
            return new PrintOrderData[size];
        }
    };

    public PrintOrderData() {
        super();
    }

    /**
     * Reads the 20 strings first and then the three typed arrays. The arrays must stay after the
     * strings and in the order detail, cancelDetail, urgeDetail, as writeToParcel writes them.
     */
    protected PrintOrderData(Parcel in) {
        OrderID = in.readString();
        ORCD = in.readString();
        OrderDateTime = in.readString();
        AddNum = in.readString();
        Amount = in.readString();
        FactAmount = in.readString();
        IsPayoff = in.readString();
        addfee = in.readString();
        Describe = in.readString();
        PalmID = in.readString();
        Discount = in.readString();
        DirectDSAmount = in.readString();
        dsamount = in.readString();
        POSID = in.readString();
        discountAmount = in.readString();
        notDiscountAmount = in.readString();
        cancelDetailAmount = in.readString();
        UserName = in.readString();
        Waiter = in.readString();
        PeopleNum = in.readString();
        // Each array comes back null if null was written, and otherwise as a new array of the
        // written length. For example, a detail array of 3 items is written as its length 3
        // followed by the 3 elements, and read back as a fresh array of 3.
        detail = in.createTypedArray(PrintDetailData.CREATOR);
        cancelDetail = in.createTypedArray(PrintDetailData.CREATOR);
        urgeDetail = in.createTypedArray(PrintDetailData.CREATOR);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(OrderID);
        dest.writeString(ORCD);
        dest.writeString(OrderDateTime);
        dest.writeString(AddNum);
        dest.writeString(Amount);
        dest.writeString(FactAmount);
        dest.writeString(IsPayoff);
        dest.writeString(addfee);
        dest.writeString(Describe);
        dest.writeString(PalmID);
        dest.writeString(Discount);
        dest.writeString(DirectDSAmount);
        dest.writeString(dsamount);
        dest.writeString(POSID);
        dest.writeString(discountAmount);
        dest.writeString(notDiscountAmount);
        dest.writeString(cancelDetailAmount);
        dest.writeString(UserName);
        dest.writeString(Waiter);
        dest.writeString(PeopleNum);
        // writeTypedArray passes flags to each PrintDetailData element's writeToParcel.
        dest.writeTypedArray(detail, flags);
        dest.writeTypedArray(cancelDetail, flags);
        dest.writeTypedArray(urgeDetail, flags);
    }

}
