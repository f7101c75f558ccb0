/*
 * Holds one queue table type (id, name, people text, status, table count and wait time) and
 * flattens it into a Parcel so QueueData can carry an array of them.
 */
package com.seldarel.dish.entity.queue;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 排队表类型
 */
public class QueueTableType implements Parcelable {
    protected QueueTableType(Parcel in) {
        // The fields are read in exactly the order writeToParcel writes them. Moving one field, or
        // changing its type on either side, shifts every later read and corrupts the object.
        typeId = in.readInt();
        typeName = in.readString();
        people = in.readString();
        typeStatus = in.readInt();
        queueTable = in.readInt();
        waitTime = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(typeId);
        dest.writeString(typeName);
        dest.writeString(people);
        dest.writeInt(typeStatus);
        dest.writeInt(queueTable);
        dest.writeInt(waitTime);
    }

    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are written into the Parcel.
        return 0;
    }

    /**
     * Parcel.createTypedArray in QueueData uses this to rebuild each non-null element.
     */
    public static final Creator<QueueTableType> CREATOR = new Creator<QueueTableType>() {
        @Override
        public QueueTableType createFromParcel(Parcel in) {
            return new QueueTableType(in);
        }

        @Override
        public QueueTableType[] newArray(int size) {
            return new QueueTableType[size];
        }
    };

    /**
     * 类型id
     */
    public int typeId;

    /**
     * 类型名称
     */
    public String typeName;

    /**
     * 限制人数
     */
    public String people;

    /**
     * 起始状态
     */
    public int typeStatus;


    /**
     * 此类排队桌数
     */
    public int queueTable;

    /**
     * 平均等待时间
     */
    public int waitTime;
}
