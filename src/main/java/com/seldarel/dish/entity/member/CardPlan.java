/*
 * Carries a card plan through an Android Parcel: writeToParcel and the protected constructor move
 * 13 scalar fields in declaration order, longs with writeLong and ints with writeInt. The four
 * BigDecimal amounts are never written, so a copy rebuilt by CREATOR has them null and callers
 * needing them must set them again.
 */
package com.seldarel.dish.entity.member;

import android.os.Parcel;
import android.os.Parcelable;

import java.math.BigDecimal;

public class CardPlan implements Parcelable {
    public long id;
    public String code;
    public String name;
    public int czType;
    public int status;
    public int apply;
    public String startDate;
    public String endDate;
    public String createTime;
    public String updateTime;
    public long shopId;
    public String shopName;
    public long groupId;

    public BigDecimal giveAmount;
    public BigDecimal giveInterge;
    public BigDecimal payAmount;
    public BigDecimal roundUp;

    public static final Creator<CardPlan> CREATOR = new Creator<CardPlan>() {
        @Override
        public CardPlan createFromParcel(Parcel in) {
            return new CardPlan(in);
        }

        @Override
        public CardPlan[] newArray(int size) {
            return new CardPlan[size];
        }
    };

    /**
     * Each read must use the same type as its write; reading id as an int instead of a long would
     * shift every later value.
     */
    protected CardPlan(Parcel in) {
        id = in.readLong();
        code = in.readString();
        name = in.readString();
        czType = in.readInt();
        status = in.readInt();
        apply = in.readInt();
        startDate = in.readString();
        endDate = in.readString();
        createTime = in.readString();
        updateTime = in.readString();
        shopId = in.readLong();
        shopName = in.readString();
        groupId = in.readLong();
    }

    /**
     * Fields start at zero or null; callers assign them directly.
     */
    public CardPlan() {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.id);
        dest.writeString(this.code);
        dest.writeString(this.name);
        dest.writeInt(this.czType);
        dest.writeInt(this.status);
        dest.writeInt(this.apply);
        dest.writeString(this.startDate);
        dest.writeString(this.endDate);
        dest.writeString(this.createTime);
        dest.writeString(this.updateTime);
        dest.writeLong(this.shopId);
        dest.writeString(this.shopName);
        dest.writeLong(this.groupId);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
