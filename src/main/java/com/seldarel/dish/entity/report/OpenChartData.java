/*
 * Holds chart series as BigDecimal arrays, grouped into six metrics with eight arrays each. Every
 * metric has arrays for today, yesterday, the last 7 days, the last 30 days and a custom range,
 * plus mean arrays for the 7-day, 30-day and custom ranges. OpenData carries one instance next to
 * its order distribution rows.
 */
package com.seldarel.dish.entity.report;

import android.os.Parcel;
import android.os.Parcelable;

import java.math.BigDecimal;

public class OpenChartData implements Parcelable {

    /**
     * Names follow a prefix-metric-suffix scheme. The prefix picks the range (today, yes,
     * last7Days, last30Days or customLastDays) and a Mean suffix marks the averaged series; the
     * other five blocks repeat this pattern.
     */
    public BigDecimal[] todayTurnover;
    public BigDecimal[] yesTurnover;
    public BigDecimal[] last7DaysTurnover;
    public BigDecimal[] last30DaysTurnover;
    public BigDecimal[] customLastDaysTurnover;
    public BigDecimal[] last7DaysTurnoverMean;
    public BigDecimal[] last30DaysTurnoverMean;
    public BigDecimal[] customLastDaysTurnoverMean;

    /**
     * In this block the metric name already ends in Mean, so its range averages carry a second
     * Mean, as in last7DaysPaymentMeanMean.
     */
    public BigDecimal[] todayPaymentMean;
    public BigDecimal[] yesPaymentMean;
    public BigDecimal[] last7DaysPaymentMean;
    public BigDecimal[] last30DaysPaymentMean;
    public BigDecimal[] customLastDaysPaymentMean;
    public BigDecimal[] last7DaysPaymentMeanMean;
    public BigDecimal[] last30DaysPaymentMeanMean;
    public BigDecimal[] customLastDaysPaymentMeanMean;

    public BigDecimal[] todayIncome;
    public BigDecimal[] yesIncome;
    public BigDecimal[] last7DaysIncome;
    public BigDecimal[] last30DaysIncome;
    public BigDecimal[] customLastDaysIncome;
    public BigDecimal[] last7DaysIncomeMean;
    public BigDecimal[] last30DaysIncomeMean;
    public BigDecimal[] customLastDaysIncomeMean;

    public BigDecimal[] todayOpenOrder;
    public BigDecimal[] yesOpenOrder;
    public BigDecimal[] last7DaysOpenOrder;
    public BigDecimal[] last30DaysOpenOrder;
    public BigDecimal[] customLastDaysOpenOrder;
    public BigDecimal[] last7DaysOpenOrderMean;
    public BigDecimal[] last30DaysOpenOrderMean;
    public BigDecimal[] customLastDaysOpenOrderMean;

    public BigDecimal[] todayCustomerPayment;
    public BigDecimal[] yesCustomerPayment;
    public BigDecimal[] last7DaysCustomerPayment;
    public BigDecimal[] last30DaysCustomerPayment;
    public BigDecimal[] customLastDaysCustomerPayment;
    public BigDecimal[] last7DaysCustomerPaymentMean;
    public BigDecimal[] last30DaysCustomerPaymentMean;
    public BigDecimal[] customLastDaysCustomerPaymentMean;

    public BigDecimal[] todayEventSubsidies;
    public BigDecimal[] yesEventSubsidies;
    public BigDecimal[] last7DaysEventSubsidies;
    public BigDecimal[] last30DaysEventSubsidies;
    public BigDecimal[] customLastDaysEventSubsidies;
    public BigDecimal[] last7DaysEventSubsidiesMean;
    public BigDecimal[] last30DaysEventSubsidiesMean;
    public BigDecimal[] customLastDaysEventSubsidiesMean;

    /**
     * Public no-argument constructor so the arrays can be assigned directly after creation.
     */
    public OpenChartData() {
    }

    protected OpenChartData(Parcel in) {
    }

    /**
     * Lets the framework rebuild instances and allocate OpenChartData arrays of a requested size.
     */
    public static final Creator<OpenChartData> CREATOR = new Creator<OpenChartData>() {
        @Override
        public OpenChartData createFromParcel(Parcel in) {
            return new OpenChartData(in);
        }

        @Override
        public OpenChartData[] newArray(int size) {
            return new OpenChartData[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }
}
