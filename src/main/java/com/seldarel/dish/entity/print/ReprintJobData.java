/*
 * Packs one job for the print task center. It holds three mode flags, a takeout order, a handover
 * record, structured print content and raw ESC command bytes. It is Parcelable: the constructor
 * reads three flag bytes, three nested objects and one byte array in exactly the order
 * writeToParcel writes them. Any of the object and array fields may be null when parceled.
 */
package com.seldarel.dish.entity.print;

import android.os.Parcel;
import android.os.Parcelable;

import com.seldarel.dish.entity.report.OnlineHandover;
import com.seldarel.dish.takeout.entity.TOOrder;

/**
 * @Properties: com.seldarel.dish.entity.print
 * @Description: 打印任务中心传递数据对象及数据传递
 */

public class ReprintJobData implements Parcelable {
    /**
     * true 收银循环打印
     */
    public boolean isCycle;

    /**
     * true 现金买单打印
     */
    public boolean isCustomer;

    /**
     * true 打印封套
     */
    public boolean isPrintSecure;

    /**
     * 外卖订单数据
     */
    public TOOrder toOrder;

    /**
     * 交班语音打印数据
     */
    public OnlineHandover onlineHandover;

    /**
     * 打印内容
     */
    public PrintData printData;

    /**
     * 打印内容
     * esc指令
     */
    public byte[] printByteData;

    public static final Creator<ReprintJobData> CREATOR = new Creator<ReprintJobData>() {
        @Override
        public ReprintJobData createFromParcel(Parcel in) {
            return new ReprintJobData(in);
        }

        @Override
        public ReprintJobData[] newArray(int size) {
            return new ReprintJobData[size];
        }
    };

    public ReprintJobData() {
        super();
    }

    protected ReprintJobData(Parcel in) {
        // Each flag is one byte, where 1 means true and any nonzero value reads as true.
        isCycle = in.readByte() != 0;
        isCustomer = in.readByte() != 0;
        isPrintSecure = in.readByte() != 0;
        // Each nested object is read with its declared class's loader so the class name stored by
        // writeParcelable can be resolved. A null written there reads back as null.
        toOrder = in.readParcelable(TOOrder.class.getClassLoader());
        onlineHandover = in.readParcelable(OnlineHandover.class.getClassLoader());
        printData = in.readParcelable(PrintData.class.getClassLoader());
        // Returns null when a null array was written, and otherwise a new array holding the
        // written bytes.
        printByteData = in.createByteArray();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte((byte) (isCycle ? 1 : 0));
        dest.writeByte((byte) (isCustomer ? 1 : 0));
        dest.writeByte((byte) (isPrintSecure ? 1 : 0));
        dest.writeParcelable(toOrder, flags);
        dest.writeParcelable(onlineHandover, flags);
        dest.writeParcelable(printData, flags);
        // Writes the array's length followed by its bytes. A null array is marked as such and
        // reads back as null.
        dest.writeByteArray(printByteData);
    }

}
