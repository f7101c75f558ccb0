/*
 * Holds one consumption record with member, desk, employee, amount and shop fields, and flattens
 * it into a Parcel so it can move between Android components. writeToParcel and the Parcel
 * constructor walk the same field sequence, which is not the declaration order, so both must be
 * edited together; a mismatch shifts every later read onto the wrong bytes. Each nullable Long is
 * preceded by a one-byte presence flag. MemberReport rebuilds arrays of these records through
 * CREATOR.
 */
package com.seldarel.dish.entity.report;

import android.os.Parcel;
import android.os.Parcelable;

import java.math.BigDecimal;

public class MemberConsume implements Parcelable {

    public Long     id;
    public String   memberId;
    public String   memberCode;
    public String   hardCardNo;
    public String   deskCode;
    public String   deskName;
    public String   waiterOrderCode;
    public String   employeeCode;
    public String   employeeName;
    public String   hallCode;
    public Long     createTime;
    public int      status;
    public BigDecimal dsAmount;
    public BigDecimal payAmount;
    public BigDecimal discount;
    public BigDecimal giveIntegral;
    public String   payOrderCode;
    public String   payMode;
    public BigDecimal blance;
    public BigDecimal originalBlance;
    public BigDecimal integral;
    public BigDecimal originalIntegral;
    public Long     checktime;
    public int      posType;
    public int      tag;
    public BigDecimal payMoney;
    public Long     updateTime;
    public Long     shopId;
    public String   shopName;
    public String   posId;

    /**
     * Reads fields in exactly the sequence writeToParcel wrote them. For each nullable Long, a
     * flag byte of 0 means null and no long follows, and any other value means a long follows. For
     * example, a null id gives flag 0, so the next read is memberId, not a long.
     */
    protected MemberConsume(Parcel in) {
        if (in.readByte() == 0) {
            id = null;
        } else {
            id = in.readLong();
        }
        memberId = in.readString();
        memberCode = in.readString();
        hardCardNo = in.readString();
        deskCode = in.readString();
        deskName = in.readString();
        waiterOrderCode = in.readString();
        employeeCode = in.readString();
        employeeName = in.readString();
        hallCode = in.readString();
        if (in.readByte() == 0) {
            createTime = null;
        } else {
            createTime = in.readLong();
        }
        // tag is read here, between createTime and checktime, because writeToParcel writes it in
        // that same place.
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

    /**
     * Parcel.readParcelable and createTypedArray use this to rebuild instances, and newArray lets
     * the framework allocate typed arrays of a given size.
     */
    public static final Creator<MemberConsume> CREATOR = new Creator<MemberConsume>() {
        @Override
        public MemberConsume createFromParcel(Parcel in) {
            return new MemberConsume(in);
        }

        @Override
        public MemberConsume[] newArray(int size) {
            return new MemberConsume[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A null id is written as flag 0 alone; otherwise flag 1 is written, followed by the
        // value. The reader relies on this flag to decide whether to consume a long.
        if (id == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeLong(id);
        }
        dest.writeString(memberId);
        dest.writeString(memberCode);
        dest.writeString(hardCardNo);
        dest.writeString(deskCode);
        dest.writeString(deskName);
        dest.writeString(waiterOrderCode);
        dest.writeString(employeeCode);
        dest.writeString(employeeName);
        dest.writeString(hallCode);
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
        // posType and status are primitives, so they are written without a flag. Their order must
        // match the constructor, which reads posType before status.
        dest.writeInt(posType);
        dest.writeInt(status);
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
