/*
 * Describes one print task, pairing an order with a printer and carrying reprint settings, and
 * moves it between Android components as a Parcelable. Ints, strings and two booleans are written
 * by writeToParcel and read back by the Parcel constructor in one fixed order, with the booleans
 * sent as single bytes. toString renders every field as one comma-separated key=value line and
 * hides the reprint reason and data when isPrint is set.
 */
package com.seldarel.dish.entity.db;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * PrintJob 打印任务类
 */
public class PrintJob implements Parcelable {
    public int id;
    public int jobId;
    public int printerId;// 打印机id
    public String orderId;//订单号

    public int addNum;// 加菜时n盘
    public boolean isConnect;// lan网是否连接
    public boolean isPrint;// 是否打印/预打印


    public int ticketType;// 票类型
    public int jobType;// 任务类型：自打/厨房/前台
    public int reprintPos;// 打印的位置
    public String reprintReason;// 重打的原因
    public String reprintData;// 重打的具体内容，类似添加菜品
    public int reprintNum;// 下次重打次数
    public int reprintType;// 重打类型
    public int repNumLimit;//最大重印数
    public int repTimeLimit;//最大重印时间
    public String createTime;
    public String printTime;// 打印的时间，有可能是直接打印
    public String memo;// 打印的附加说明，如：添加菜品等

    public PrintJob() {
    }

    /**
     * Must mirror writeToParcel exactly: reading a byte where an int was written would shift every
     * later field.
     */
    protected PrintJob(Parcel in) {
        id = in.readInt();
        jobId = in.readInt();
        printerId = in.readInt();
        orderId = in.readString();
        addNum = in.readInt();
        // Any non-zero byte counts as true; writeToParcel only ever writes 1 or 0.
        isConnect = in.readByte() != 0;
        isPrint = in.readByte() != 0;
        ticketType = in.readInt();
        jobType = in.readInt();
        reprintPos = in.readInt();
        reprintReason = in.readString();
        reprintData = in.readString();
        reprintNum = in.readInt();
        reprintType = in.readInt();
        repNumLimit = in.readInt();
        repTimeLimit = in.readInt();
        createTime = in.readString();
        printTime = in.readString();
        memo = in.readString();
    }

    /**
     * Lets Android rebuild PrintJob from a Parcel; newArray returns an array of nulls.
     */
    public static final Creator<PrintJob> CREATOR = new Creator<PrintJob>() {
        @Override
        public PrintJob createFromParcel(Parcel in) {
            return new PrintJob(in);
        }

        @Override
        public PrintJob[] newArray(int size) {
            return new PrintJob[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeInt(jobId);
        dest.writeInt(printerId);
        dest.writeString(orderId);
        dest.writeInt(addNum);
        // Each boolean is sent as one byte, 1 for true and 0 for false, matching the readByte
        // checks in the constructor.
        dest.writeByte((byte) (isConnect ? 1 : 0));
        dest.writeByte((byte) (isPrint ? 1 : 0));
        dest.writeInt(ticketType);
        dest.writeInt(jobType);
        dest.writeInt(reprintPos);
        dest.writeString(reprintReason);
        dest.writeString(reprintData);
        dest.writeInt(reprintNum);
        dest.writeInt(reprintType);
        dest.writeInt(repNumLimit);
        dest.writeInt(repTimeLimit);
        dest.writeString(createTime);
        dest.writeString(printTime);
        dest.writeString(memo);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Booleans print as 1/0, and jobType is listed before ticketType. A null string field shows as
     * the text null, since concatenating a null reference gives "null". With isPrint true,
     * reprintReason and reprintData always print as '', so a reason of "jam" appears as
     * reprintReason=''.
     */
    @Override
    public String toString() {
        return "id=" + id +
                ", jobId=" + jobId +
                ", printerId=" + printerId +
                ", orderId='" + orderId + '\'' +
                ", addNum=" + addNum +
                ", isConnect=" + (isConnect ? 1 : 0) +
                ", isPrint=" + (isPrint ? 1 : 0) +
                ", jobType=" + jobType +
                ", ticketType=" + ticketType +
                ", reprintPos=" + reprintPos +
                ", reprintReason='" + (isPrint ? "" : reprintReason) + '\'' +
                ", reprintData='" + (isPrint ? "" : reprintData) + '\'' +
                ", reprintNum=" + reprintNum +
                ", reprintType=" + reprintType +
                ", repNumLimit=" + repNumLimit +
                ", repTimeLimit=" + repTimeLimit +
                ", createTime='" + createTime + '\'' +
                ", printTime='" + printTime + '\'' +
                ", memo='" + memo + '\'' ;
    }
}
