/*
 * Carries ten BigDecimal summary figures and an array of TOOrder across a Parcel. The amounts go
 * through writeSerializable in a fixed sequence and the order array goes last through
 * writeTypedArray, and the constructor behind CREATOR rebuilds them. With the no-arg constructor,
 * every field starts null.
 */
package com.seldarel.dish.entity.report;

import android.os.Parcel;
import android.os.Parcelable;

import com.seldarel.dish.takeout.entity.TOOrder;

import java.math.BigDecimal;

public class BusinessSummarize implements Parcelable {
    public static final Creator<BusinessSummarize> CREATOR = new Creator<BusinessSummarize>() {
        @Override
        public BusinessSummarize createFromParcel(Parcel in) {
            return new BusinessSummarize(in);
        }

        @Override
        public BusinessSummarize[] newArray(int size) {
            return new BusinessSummarize[size];
        }
    };
    /**
     * 营业额
     */
    public BigDecimal turnover;

    /**
     * 营业收入
     */
    public BigDecimal income;

    /**
     * 退单总数
     */
    public BigDecimal tuiNum;

    /**
     * 合计餐金
     */
    public BigDecimal mealFee;

    /**
     * 合计配送费
     */
    public BigDecimal deliverFee;

    /**
     * 客单价
     */
    public BigDecimal average;

    /**
     * 有效订单数量
     */
    public BigDecimal validNum;

    /** 打单优惠 */
    public BigDecimal ticketAmount;
    /** 会员优惠 */
    public BigDecimal vipAmount;

    /** 实际结算*/
    public BigDecimal actAmount;
    /**
     * Rebuilt with TOOrder.CREATOR on read. A null array is written as a null marker and comes
     * back null rather than empty, while an empty array comes back empty.
     */
    public TOOrder[] order;

    /**
     * This must stay in step with writeToParcel, which writes the same fields in the same order.
     */
    protected BusinessSummarize(Parcel in) {
        turnover = (BigDecimal) in.readSerializable();
        income = (BigDecimal) in.readSerializable();
        tuiNum = (BigDecimal) in.readSerializable();
        mealFee = (BigDecimal) in.readSerializable();
        deliverFee = (BigDecimal) in.readSerializable();
        average = (BigDecimal) in.readSerializable();
        validNum = (BigDecimal) in.readSerializable();
        ticketAmount = (BigDecimal) in.readSerializable();
        vipAmount = (BigDecimal) in.readSerializable();
        actAmount = (BigDecimal) in.readSerializable();
        // This must be the last read, because writeToParcel writes the typed array only after all
        // ten amounts.
        order = in.createTypedArray(TOOrder.CREATOR);
    }

    public BusinessSummarize() {

    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * flags is passed on unchanged to each nested TOOrder element.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeSerializable(turnover);
        dest.writeSerializable(income);
        dest.writeSerializable(tuiNum);
        dest.writeSerializable(mealFee);
        dest.writeSerializable(deliverFee);
        dest.writeSerializable(average);
        dest.writeSerializable(validNum);
        dest.writeSerializable(ticketAmount);
        dest.writeSerializable(vipAmount);
        dest.writeSerializable(actAmount);
        dest.writeTypedArray(order, flags);
    }
}
