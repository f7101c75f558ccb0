/*
 * Pairs a HistoryData with a RealTimeData so both travel in one Parcel. writeToParcel writes
 * realTimeData before historyData, and the constructor behind CREATOR reads them in that order
 * using each class's own loader. A null member is written as null and read back as null.
 */
package com.seldarel.dish.entity.report;

import android.os.Parcel;
import android.os.Parcelable;

public class BusinessData implements Parcelable {

    public HistoryData historyData;

    public RealTimeData realTimeData;

    protected BusinessData(Parcel in) {
        realTimeData = in.readParcelable(RealTimeData.class.getClassLoader());
        historyData = in.readParcelable(HistoryData.class.getClassLoader());
    }

    public BusinessData() {

    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(realTimeData, flags);
        dest.writeParcelable(historyData, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<BusinessData> CREATOR = new Creator<BusinessData>() {
        @Override
        public BusinessData createFromParcel(Parcel in) {
            return new BusinessData(in);
        }

        @Override
        public BusinessData[] newArray(int size) {
            return new BusinessData[size];
        }
    };
}
