/*
 * Describes one menu entry with a name, BigDecimal total and num, five nullable Integer flags and
 * a picture string. A nullable Integer cannot go through writeInt directly, so each is written as
 * a presence byte followed, when present, by the int. The Parcel constructor reverses this in the
 * same order.
 */
package com.seldarel.dish.entity.report;

import android.os.Parcel;
import android.os.Parcelable;

import java.math.BigDecimal;

public class HotSaleMenu implements Parcelable {
    /**
     * name : 紫苏梅桃
     * total : 302.80
     * num : 14.00
     * isSpecial : 0
     * recommend : 0
     * pic : null
     */

    public String name;
    public BigDecimal total;
    public BigDecimal num;
    public Integer enable;
    public Integer wmEnable;
    public Integer tcEnable;
    public Integer isSpecial;
    public Integer recommend;
    public String pic;

    protected HotSaleMenu(Parcel in) {
        name = in.readString();
        // A 0 byte means the writer had null and no int follows. Reading an int here anyway would
        // shift every later field.
        if (in.readByte() == 0) {
            enable = null;
        } else {
            enable = in.readInt();
        }
        if (in.readByte() == 0) {
            wmEnable = null;
        } else {
            wmEnable = in.readInt();
        }
        if (in.readByte() == 0) {
            tcEnable = null;
        } else {
            tcEnable = in.readInt();
        }
        if (in.readByte() == 0) {
            isSpecial = null;
        } else {
            isSpecial = in.readInt();
        }
        if (in.readByte() == 0) {
            recommend = null;
        } else {
            recommend = in.readInt();
        }
        // pic is read last, after the five flag slots, matching where writeToParcel puts it.
        pic = in.readString();
    }

    /**
     * Leaves every field null until it is assigned.
     */
    public HotSaleMenu() {

    }

    public static final Creator<HotSaleMenu> CREATOR = new Creator<HotSaleMenu>() {
        @Override
        public HotSaleMenu createFromParcel(Parcel in) {
            return new HotSaleMenu(in);
        }

        @Override
        public HotSaleMenu[] newArray(int size) {
            return new HotSaleMenu[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        // Byte 1 is followed by the value and byte 0 by nothing. For example, enable = 5 writes 1
        // then 5, and enable = null writes only 0; the constructor then restores 5 or null
        // accordingly.
        if (enable == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(enable);
        }
        if (wmEnable == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(wmEnable);
        }
        if (tcEnable == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(tcEnable);
        }
        if (isSpecial == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(isSpecial);
        }
        if (recommend == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(recommend);
        }
        dest.writeString(pic);
    }

    @Override
    public int describeContents() {
        return 0;
    }

}
