/*
 * Moves its Long, String and int fields through a Parcel. Each nullable Long is written as a
 * presence byte plus, when present, the long; Strings go through writeString and ints go through
 * directly. The constructor behind CREATOR reads them in exactly the order writeToParcel writes
 * them.
 */
package com.seldarel.dish.entity.report;

import android.os.Parcel;
import android.os.Parcelable;

import java.math.BigDecimal;

public class MemberCharge implements Parcelable {
    public static final Creator<MemberCharge> CREATOR = new Creator<MemberCharge>() {
        @Override
        public MemberCharge createFromParcel(Parcel in) {
            return new MemberCharge(in);
        }

        @Override
        public MemberCharge[] newArray(int size) {
            return new MemberCharge[size];
        }
    };

    /**
     * A boxed Long can be null, which readLong cannot represent, so each Long field gets a
     * presence byte in both Parcel methods.
     */
    public Long id;
    public String memberId;
    public String memberCode;
    public String hardCardNo;
    public String waiterOrderCode;
    public String employeeCode;
    public String employeeName;
    public BigDecimal payAmount;
    public BigDecimal payMoney;
    public BigDecimal giveIntegral;
    public BigDecimal integral;
    public BigDecimal originalIntegral;
    public BigDecimal blance;
    public BigDecimal originalBlance;
    public BigDecimal giveAmount;
    public BigDecimal dsAmount;
    public BigDecimal discount;
    public Long createTime;
    /**
     * tag, posType and status are primitives read and written with plain readInt and writeInt, so
     * an unset one arrives as 0.
     */
    public int tag;
    public Long checktime;
    public Long shopId;
    public String shopName;
    public String posId;
    public String payMode;
    public String payOrderCode;
    public int posType;
    public int status;
    public Long updateTime;

    protected MemberCharge(Parcel in) {
        // Byte 0 means id was null and no long follows; byte 1 means the next eight bytes are the
        // id. For id = 42 the writer emits 1 then 42, and for null it emits only 0.
        if (in.readByte() == 0) {
            id = null;
        } else {
            id = in.readLong();
        }
        memberId = in.readString();
        memberCode = in.readString();
        hardCardNo = in.readString();
        waiterOrderCode = in.readString();
        employeeCode = in.readString();
        employeeName = in.readString();
        if (in.readByte() == 0) {
            createTime = null;
        } else {
            createTime = in.readLong();
        }
        // tag sits between createTime and checktime on both sides. Moving it in only one method
        // would put every later read out of step.
        tag = in.readInt();
        if (in.readByte() == 0) {
            checktime = null;
        } else {
            checktime = in.readLong();
        }
        if (in.readByte() == 0) {
            shopId = null;
        } else {
            shopId = in.readLong();
        }
        shopName = in.readString();
        posId = in.readString();
        payMode = in.readString();
        payOrderCode = in.readString();
        posType = in.readInt();
        status = in.readInt();
        if (in.readByte() == 0) {
            updateTime = null;
        } else {
            updateTime = in.readLong();
        }
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Each null check here pairs with an in.readByte() == 0 test at the same position in the
        // constructor.
        if (id == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeLong(id);
        }
        dest.writeString(memberId);
        dest.writeString(memberCode);
        dest.writeString(hardCardNo);
        dest.writeString(waiterOrderCode);
        dest.writeString(employeeCode);
        dest.writeString(employeeName);
        if (createTime == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeLong(createTime);
        }
        dest.writeInt(tag);
        if (checktime == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeLong(checktime);
        }
        if (shopId == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeLong(shopId);
        }
        dest.writeString(shopName);
        dest.writeString(posId);
        dest.writeString(payMode);
        dest.writeString(payOrderCode);
        dest.writeInt(posType);
        dest.writeInt(status);
        // updateTime is last on both sides, so a new field belongs after it in both methods, or at
        // the same position in each.
        if (updateTime == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeLong(updateTime);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
