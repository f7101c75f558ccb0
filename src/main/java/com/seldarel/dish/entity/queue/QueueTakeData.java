/*
 * Holds the result of taking a queue number: the ticket, its type, wait estimates, customer, table
 * and shop details, display texts and QR data. It round-trips through an Android Parcel.
 * writeToParcel writes 31 fields in a fixed order, and the Parcel constructor, reached through
 * CREATOR, reads them back in that same order.
 */
package com.seldarel.dish.entity.queue;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 取号返回数据
 */
public class QueueTakeData implements Parcelable {

    /**
     * 构造
     */
    protected QueueTakeData(Parcel in) {
        // The read order here is the wire format, and it differs from the declaration order; for
        // example, queueStatus is read after phone, not second. Any new field must be added at the
        // same position in both this constructor and writeToParcel.
        queueId = in.readInt();
        // writeString and readString carry null through, so any text field left unset stays null
        // after the round trip.
        queueNum = in.readString();
        typeId = in.readInt();
        typeName = in.readString();
        startTime = in.readString();
        expectTime = in.readInt();
        waitTime = in.readInt();
        frontTable = in.readInt();
        peopleNum = in.readInt();
        openid = in.readString();
        nickName = in.readString();
        phone = in.readString();
        queueStatus = in.readInt();
        tableCode = in.readInt();
        tableName = in.readString();
        queueType = in.readInt();
        memo = in.readString();
        // shopId is the only long. Reading it with readInt, or writing it with writeInt, on just
        // one side would misalign every field after it.
        shopId = in.readLong();
        shopName = in.readString();
        opMan = in.readString();
        passNum = in.readInt();
        addr = in.readString();
        tel = in.readString();
        shopLogo = in.readString();
        topTip = in.readString();
        downTip = in.readString();
        current = in.readInt();
        size = in.readInt();
        isTable = in.readInt();
        qrCode = in.readString();
        qrMemo = in.readString();
    }

    /**
     * Must mirror the constructor field for field and type for type. flags goes unused here
     * because no nested Parcelable is written.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(queueId);
        dest.writeString(queueNum);
        dest.writeInt(typeId);
        dest.writeString(typeName);
        dest.writeString(startTime);
        dest.writeInt(expectTime);
        dest.writeInt(waitTime);
        dest.writeInt(frontTable);
        dest.writeInt(peopleNum);
        dest.writeString(openid);
        dest.writeString(nickName);
        dest.writeString(phone);
        dest.writeInt(queueStatus);
        dest.writeInt(tableCode);
        dest.writeString(tableName);
        dest.writeInt(queueType);
        dest.writeString(memo);
        dest.writeLong(shopId);
        dest.writeString(shopName);
        dest.writeString(opMan);
        dest.writeInt(passNum);
        dest.writeString(addr);
        dest.writeString(tel);
        dest.writeString(shopLogo);
        dest.writeString(topTip);
        dest.writeString(downTip);
        dest.writeInt(current);
        dest.writeInt(size);
        dest.writeInt(isTable);
        dest.writeString(qrCode);
        dest.writeString(qrMemo);
    }

    @Override
    public int describeContents() {
        // 0 means no file descriptors are written into the Parcel.
        return 0;
    }

    /**
     * Android looks up this static field to rebuild the object, for example when reading it from
     * an Intent extra or through readParcelable.
     */
    public static final Creator<QueueTakeData> CREATOR = new Creator<QueueTakeData>() {
        @Override
        public QueueTakeData createFromParcel(Parcel in) {
            return new QueueTakeData(in);
        }

        @Override
        public QueueTakeData[] newArray(int size) {
            // Only allocates the array. The slots stay null until the caller fills them.
            return new QueueTakeData[size];
        }
    };

    /**
     * 排队id
     */
    public int queueId;

    /**
     * 排队状态
     */
    public int queueStatus;

    /**
     * 取号单号
     */
    public String queueNum;

    /**
     * 类型id
     */
    public int typeId;

    /**
     * 类型名称
     */
    public String typeName;

    /**
     * 取号时间
     */
    public String startTime;

    /**
     * 预计排队时间
     */
    public int expectTime;


    /**
     * 预计等待时长
     */
    public int waitTime;


    /**
     * 排在前面的桌数
     */
    public int frontTable;

    /**
     * 排队人数
     */
    public int peopleNum;

    /**
     * 微信id
     */
    public String openid;

    /**
     * 姓名
     */
    public String nickName;

    /**
     * 手机号
     */
    public String phone;

    /**
     * 桌码
     */
    public int tableCode;

    /**
     * 桌名称
     */
    public String tableName;

    /**
     * 区域 1大厅 2包厢
     */
    public int queueType;

    /**
     * 备注
     */
    public String memo;

    /**
     * 门店id
     */
    public long shopId;

    /**
     * 门店名称
     */
    public String shopName;

    /**
     * 操作人
     */
    public String opMan;

    /**
     * 过号次数
     */
    public int passNum;

    /**
     * 门店地址
     */
    public String addr;

    /**
     * 门店电话
     */
    public String tel;

    /**
     * 门店logo
     */
    public String shopLogo;

    /**
     * 头文案
     */
    public String topTip;

    /**
     * 子文案
     */
    public String downTip;

    /**
     * 当前排队 0 前面无人排队
     */
    public int current;

    /**
     * 排队总数
     */
    public int size;

    /**
     * 是否有空桌
     */
    public int isTable;

    /**
     * 二维码
     */
    public String qrCode;

    /**
     * 二维码提示
     */
    public String qrMemo;
}
