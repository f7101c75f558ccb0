/*
 * Combines the parts of a business report (menu entries, three BusinessSummarize blocks, date
 * totals and order sorts) and moves them through a Parcel. writeToParcel writes menu, compare,
 * sum, sumHis, date and sort in that order. The constructor behind CREATOR reads them back in the
 * same order using each type's CREATOR or class loader.
 */
package com.seldarel.dish.entity.report;

import android.os.Parcel;
import android.os.Parcelable;

import java.math.BigDecimal;

public class MGBusiness implements Parcelable {

    public static final Creator<MGBusiness> CREATOR = new Creator<MGBusiness>() {
        @Override
        public MGBusiness createFromParcel(Parcel in) {
            return new MGBusiness(in);
        }

        @Override
        public MGBusiness[] newArray(int size) {
            return new MGBusiness[size];
        }
    };

    /** 销售菜品*/
    public HotSaleMenu[] menu;
    /** 同环比*/
    public BusinessSummarize compare;
    /** 营业统计 当日*/
    public BusinessSummarize sum;
    /** 营业统计 历史*/
    public BusinessSummarize sumHis;
    /** 日期*/
    public DateData[] date;
    /** 各类订单排序*/
    public OrderSort[] sort;

    public BigDecimal[] hoursHis;
    public BigDecimal[] hours;

    protected MGBusiness(Parcel in) {
        menu = in.createTypedArray(HotSaleMenu.CREATOR);
        // compare, sum and sumHis share one type, so only their position in the Parcel tells them
        // apart. Reordering them on one side would swap them without any error.
        compare = in.readParcelable(BusinessSummarize.class.getClassLoader());
        sum = in.readParcelable(BusinessSummarize.class.getClassLoader());
        sumHis = in.readParcelable(BusinessSummarize.class.getClassLoader());
        date = in.createTypedArray(DateData.CREATOR);
        sort = in.createTypedArray(OrderSort.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedArray(menu, flags);
        dest.writeParcelable(compare, flags);
        dest.writeParcelable(sum, flags);
        dest.writeParcelable(sumHis, flags);
        dest.writeTypedArray(date, flags);
        dest.writeTypedArray(sort, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
