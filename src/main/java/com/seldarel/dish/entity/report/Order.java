/*
 * Describes one cashier bill row and flattens it into a Parcel for transfer between components.
 * The Parcel sequence differs from the declaration order, with barcode written after refernumber,
 * so writeToParcel and the constructor must be changed together. OrderList carries arrays of these
 * rows through Order.CREATOR.
 */
package com.seldarel.dish.entity.report;

import android.os.Parcel;
import android.os.Parcelable;

import java.math.BigDecimal;

public class Order implements Parcelable {
    public String barcode;          // 账单号
    public BigDecimal  amount;          // 总额
    public String checkOutDateTime; // 结账时间
    public String describe;         // 描述
    public BigDecimal  directDSAmount;  // 直接折扣总额
    public BigDecimal  discount;        // 折扣
    public BigDecimal  dsAmount;        // 折扣总额
    public BigDecimal  hallId;          // 大厅ID
    public boolean  isPayOff;       // 是否付款
    public String op;               // 操作人
    public String orderDateTime;    // 订单创建时间
    public String orderId;          // 订单ID
    public String palmID;           // 手牌号
    public int peopleNum;       // 人数
    public int tableId;         // 桌号ID
    public String tableName;        // 桌号
    public String payType;
    public String traceNo;
    public String refernumber;
    public String payTime;
    public String payName;
    public String tracenumber;

    protected Order(Parcel in) {
        checkOutDateTime = in.readString();
        describe = in.readString();
        // isPayOff travels as one byte: writeToParcel stores 1 for true and 0 for false, and any
        // nonzero byte reads back as true.
        isPayOff = in.readByte() != 0;
        op = in.readString();
        orderDateTime = in.readString();
        orderId = in.readString();
        palmID = in.readString();
        // peopleNum and tableId are read as ints between palmID and tableName, matching their
        // slots in writeToParcel.
        peopleNum = in.readInt();
        tableId = in.readInt();
        tableName = in.readString();
        payType = in.readString();
        traceNo = in.readString();
        refernumber = in.readString();
        // barcode is read here, after refernumber rather than first as declared, because that is
        // where writeToParcel puts it.
        barcode = in.readString();
        payTime = in.readString();
        payName = in.readString();
        tracenumber = in.readString();
    }

    public static final Creator<Order> CREATOR = new Creator<Order>() {
        @Override
        public Order createFromParcel(Parcel in) {
            return new Order(in);
        }

        @Override
        public Order[] newArray(int size) {
            return new Order[size];
        }
    };

    /**
     * Writes each field in the exact order the constructor reads it, so inserting a field anywhere
     * shifts every later read.
     */
    @Override
        public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(checkOutDateTime);
        dest.writeString(describe);
        dest.writeByte((byte) (isPayOff ? 1 : 0));
        dest.writeString(op);
        dest.writeString(orderDateTime);
        dest.writeString(orderId);
        dest.writeString(palmID);
        dest.writeInt(peopleNum);
        dest.writeInt(tableId);
        dest.writeString(tableName);
        dest.writeString(payType);
        dest.writeString(traceNo);
        dest.writeString(refernumber);
        dest.writeString(barcode);
        dest.writeString(payTime);
        dest.writeString(payName);
        dest.writeString(tracenumber);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
