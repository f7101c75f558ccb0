/*
 * Carries a queue's array of table types through an Android Parcel, for example as an Intent
 * extra. writeToParcel writes the array, and CREATOR rebuilds it by calling the Parcel
 * constructor.
 */
package com.seldarel.dish.entity.queue;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 排队数据
 */
public class QueueData implements Parcelable {
    protected QueueData(Parcel in) {
        // Each element is rebuilt by QueueTableType.CREATOR. A null array comes back as null, and
        // null elements stay null.
        queue = in.createTypedArray(QueueTableType.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedArray(queue, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<QueueData> CREATOR = new Creator<QueueData>() {
        @Override
        public QueueData createFromParcel(Parcel in) {
            return new QueueData(in);
        }

        @Override
        public QueueData[] newArray(int size) {
            return new QueueData[size];
        }
    };

    /**
     * 排队
     */
    public QueueTableType[] queue;
}
