/*
 * Holds real-time series as BigDecimal arrays: six metrics, each with a today array, a yesterday
 * array and a mean array.
 */
package com.seldarel.dish.entity.report;

import android.os.Parcel;
import android.os.Parcelable;

import java.math.BigDecimal;

public class RealTimeData implements Parcelable {
    /**
     * 营业额
     */

    public BigDecimal[] turnoverToday;
    /**
     * Every metric block follows the same Today, Yesterday, Mean pattern, except that the
     * proIncome block names its mean array proIncomeMeans, with a trailing s.
     */
    public BigDecimal[] turnoverYesterday;
    public BigDecimal[] turnoverMean;
    /**
     * 客单价
     */

    public BigDecimal[] proIncomeToday;
    public BigDecimal[] proIncomeYesterday;
    public BigDecimal[] proIncomeMeans;
    /**
     * 订单转换率
     */

    public BigDecimal[] orderRateToday;
    public BigDecimal[] orderRateYesterday;
    public BigDecimal[] orderRateMean;
    /**
     * 开单数
     */

    public BigDecimal[] openOrderToday;
    public BigDecimal[] openOrderYesterday;
    public BigDecimal[] openOrderMean;
    /**
     * 到访率
     */

    public BigDecimal[] visitRateToday;
    public BigDecimal[] visitRateYesterday;
    public BigDecimal[] visitRateMean;
    /**
     * 就餐人数
     */

    public BigDecimal[] exposureDinersToday;
    public BigDecimal[] exposureDinersYesterday;
    public BigDecimal[] exposureDinersMean;

    protected RealTimeData(Parcel in) {
    }

    /**
     * Rebuilds instances through the Parcel constructor and allocates RealTimeData arrays for the
     * framework.
     */
    public static final Creator<RealTimeData> CREATOR = new Creator<RealTimeData>() {
        @Override
        public RealTimeData createFromParcel(Parcel in) {
            return new RealTimeData(in);
        }

        @Override
        public RealTimeData[] newArray(int size) {
            return new RealTimeData[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    /**
     * Public no-argument constructor so the arrays can be filled directly on a new instance.
     */
    public RealTimeData() {
    }

}
