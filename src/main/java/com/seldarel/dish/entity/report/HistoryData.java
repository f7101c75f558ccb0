/*
 * Groups BigDecimal metrics under five prefixes (yes, cur, last7Days, last30Days and
 * customLastDays), with matching Mean fields and one HotSaleMenu array per prefix. writeToParcel
 * writes the five HotSaleMenu arrays in the order cur, yes, last7Days, last30Days, customLastDays.
 * The Parcel constructor behind CREATOR reads them back in that same order.
 */
package com.seldarel.dish.entity.report;

import android.os.Parcel;
import android.os.Parcelable;

import java.math.BigDecimal;

public class HistoryData implements Parcelable {

    /**
     * All metric fields are public BigDecimals and start null with the no-arg constructor.
     */
    public BigDecimal yesTurnover;
    public BigDecimal yesIncome;
    public BigDecimal yesExpenditure;
    public BigDecimal yesEventSubsidies;
    public BigDecimal yesPaymentMean;
    public BigDecimal yesOpenOrder;

    public BigDecimal curTurnover;
    public BigDecimal curIncome;
    public BigDecimal curExpenditure;
    public BigDecimal curEventSubsidies;
    public BigDecimal curPaymentMean;
    public BigDecimal curOpenOrder;

    public BigDecimal last7DaysTurnover;
    public BigDecimal last7DaysIncome;
    public BigDecimal last7DaysExpenditure;
    public BigDecimal last7DaysEventSubsidies;
    public BigDecimal last7DaysPaymentMean;
    public BigDecimal last7DaysOpenOrder;

    public BigDecimal last30DaysTurnover;
    public BigDecimal last30DaysIncome;
    public BigDecimal last30DaysExpenditure;
    public BigDecimal last30DaysEventSubsidies;
    public BigDecimal last30DaysPaymentMean;
    public BigDecimal last30DaysOpenOrder;

    public BigDecimal customLastDaysTurnover;
    public BigDecimal customLastDaysIncome;
    public BigDecimal customLastDaysExpenditure;
    public BigDecimal customLastDaysEventSubsidies;
    public BigDecimal customLastDaysPaymentMean;
    public BigDecimal customLastDaysOpenOrder;


    /**
     * Only the last7Days, last30Days and customLastDays prefixes have Mean fields; yes and cur
     * have none.
     */
    public BigDecimal last7DaysTurnoverMean;
    public BigDecimal last7DaysIncomeMean;
    public BigDecimal last7DaysExpenditureMean;
    public BigDecimal last7DaysEventSubsidiesMean;


    public BigDecimal last30DaysTurnoverMean;
    public BigDecimal last30DaysIncomeMean;
    public BigDecimal last30DaysExpenditureMean;
    public BigDecimal last30DaysEventSubsidiesMean;

    public BigDecimal customLastDaysTurnoverMean;
    public BigDecimal customLastDaysIncomeMean;
    public BigDecimal customLastDaysExpenditureMean;
    public BigDecimal customLastDaysEventSubsidiesMean;

    public BigDecimal last7DaysOpenOrderMean;
    public BigDecimal last30DaysOpenOrderMean;
    public BigDecimal customLastDaysOpenOrderMean;


    /**
     * Each array is rebuilt with HotSaleMenu.CREATOR. A null array is written as a null marker and
     * reads back as null, while an empty one reads back empty.
     */
    public HotSaleMenu[] curHotSale;
    public HotSaleMenu[] yesHotSale;
    public HotSaleMenu[] last7DaysHotSale;
    public HotSaleMenu[] last30DaysHotSale;
    public HotSaleMenu[] customLastDaysHotSale;

    public static final Creator<HistoryData> CREATOR = new Creator<HistoryData>() {
        @Override
        public HistoryData createFromParcel(Parcel in) {
            return new HistoryData(in);
        }

        @Override
        public HistoryData[] newArray(int size) {
            return new HistoryData[size];
        }
    };

    protected HistoryData(Parcel in) {
        // The sequence cur, yes, last7Days, last30Days, customLastDays must match writeToParcel.
        // The arrays carry no names, so a swap would silently put one prefix's items under
        // another.
        curHotSale = in.createTypedArray(HotSaleMenu.CREATOR);
        yesHotSale = in.createTypedArray(HotSaleMenu.CREATOR);
        last7DaysHotSale = in.createTypedArray(HotSaleMenu.CREATOR);
        last30DaysHotSale = in.createTypedArray(HotSaleMenu.CREATOR);
        customLastDaysHotSale = in.createTypedArray(HotSaleMenu.CREATOR);
    }

    /**
     * Leaves all fields null until they are assigned.
     */
    public HistoryData() {

    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // flags reaches each HotSaleMenu element's writeToParcel.
        dest.writeTypedArray(curHotSale, flags);
        dest.writeTypedArray(yesHotSale, flags);
        dest.writeTypedArray(last7DaysHotSale, flags);
        dest.writeTypedArray(last30DaysHotSale, flags);
        dest.writeTypedArray(customLastDaysHotSale, flags);
    }

}
