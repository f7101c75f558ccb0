/*
 * Holds one ticket record with its template, activity, menus and categories, and moves it across
 * Android component boundaries as a Parcel. Primitive and String fields are written and read one
 * for one in the same sequence. The menus and cates arrays go through writeTypedArray and are
 * rebuilt with the element types' own CREATOR objects. Any field added to one side must be added
 * at the same position on the other.
 */
package com.seldarel.dish.entity.report;

import android.os.Parcel;
import android.os.Parcelable;

import com.seldarel.dish.entity.db.Menu;

import java.math.BigDecimal;

public class MemberECoupon implements Parcelable {

    public long             id;
    public long             templateId;
    public String           templateName;
    public long             activityId;
    public String           activityName;
    public String           ticketCode;
    public int              ticketStatus;
    public String           memberId;
    public int              isMine;
    public String           createTime;
    public String           updateTime;
    public int              type;
    public String           useWeeks;
    public String           useTimes;
    public String           shopId;
    public int              mixUse;
    public int              maxUse;
    public String           validData;
    public int              mixCrmUse;
    public BigDecimal       amount;
    public BigDecimal       factAmount;
    public BigDecimal       discount;
    public BigDecimal       maxDiscount;
    public BigDecimal       enableAmount;
    public Menu[]           menus;
    public com.seldarel.dish.entity.db.Category[] cates;
    public int              isFull;
    public int              isHotel;
    public String           udate;
    public String           sdate;
    public String           bdate;
    public String           edate;

    /**
     * No-argument constructor so instances can be built and filled field by field outside
     * unparcelling.
     */
    public MemberECoupon() {
    }

    /**
     * Mirrors writeToParcel step for step. The int and long reads have no null flag, so each
     * primitive field always takes a fixed slot.
     */
    protected MemberECoupon(Parcel in) {
        id = in.readLong();
        templateId = in.readLong();
        templateName = in.readString();
        activityId = in.readLong();
        activityName = in.readString();
        ticketCode = in.readString();
        ticketStatus = in.readInt();
        memberId = in.readString();
        isMine = in.readInt();
        createTime = in.readString();
        updateTime = in.readString();
        type = in.readInt();
        useWeeks = in.readString();
        useTimes = in.readString();
        shopId = in.readString();
        mixUse = in.readInt();
        maxUse = in.readInt();
        validData = in.readString();
        mixCrmUse = in.readInt();
        // createTypedArray returns null when the writer marked a null array, and otherwise creates
        // each element through Menu.CREATOR. menus must stay before cates because that is the
        // write order.
        menus = in.createTypedArray(Menu.CREATOR);
        cates = in.createTypedArray(com.seldarel.dish.entity.db.Category.CREATOR);
        isFull = in.readInt();
        isHotel = in.readInt();
        udate = in.readString();
        sdate = in.readString();
        bdate = in.readString();
        edate = in.readString();
    }


    public static final Creator<MemberECoupon> CREATOR = new Creator<MemberECoupon>() {
        @Override
        public MemberECoupon createFromParcel(Parcel in) {
            return new MemberECoupon(in);
        }

        @Override
        public MemberECoupon[] newArray(int size) {
            return new MemberECoupon[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Passes flags on to the nested typed arrays so the parcelable-write flags reach the Menu and
     * Category elements.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeLong(templateId);
        dest.writeString(templateName);
        dest.writeLong(activityId);
        dest.writeString(activityName);
        dest.writeString(ticketCode);
        dest.writeInt(ticketStatus);
        dest.writeString(memberId);
        dest.writeInt(isMine);
        dest.writeString(createTime);
        dest.writeString(updateTime);
        dest.writeInt(type);
        dest.writeString(useWeeks);
        dest.writeString(useTimes);
        dest.writeString(shopId);
        dest.writeInt(mixUse);
        dest.writeInt(maxUse);
        dest.writeString(validData);
        dest.writeInt(mixCrmUse);
        // writeTypedArray records a length, or a -1 marker for null, and then each element. An
        // empty array and a null array therefore round-trip differently: empty comes back as a
        // zero-length array and null comes back as null.
        dest.writeTypedArray(menus, flags);
        dest.writeTypedArray(cates, flags);
        dest.writeInt(isFull);
        dest.writeInt(isHotel);
        dest.writeString(udate);
        dest.writeString(sdate);
        dest.writeString(bdate);
        dest.writeString(edate);
    }

}
