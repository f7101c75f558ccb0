/*
 * Carries an electronic coupon through an Android Parcel. writeToParcel and the protected
 * constructor share one order of strings, ints, arrays and flag bytes, ending with coupon_pack,
 * name and ticketCode. The fields deno, enable_amount and shop_ids are never written, so a rebuilt
 * copy has them null. The valid_use_times array nests ECUseTime objects, each written by its own
 * writeToParcel and rebuilt by its CREATOR.
 */
package com.seldarel.dish.entity.member;

import android.os.Parcel;
import android.os.Parcelable;

import java.math.BigDecimal;
import java.util.HashMap;

public class ECoupon implements Parcelable {
    public String template_id;
    public String[] coupon_ids;
    public String title;
    public int  type;
    public long[]  sids;
    public String[] products;
    public String products_ext;
    public String effective_time;
    public String failure_time;
    public int limit_type;
    public String[] limitations;
    public int max_use;
    public boolean mix_use;
    public int mix_use_value;
    public String[] limit_mix_coupon;
    public boolean is_diy_deno;
    public int use_scope;
    public int status;
    public String name;
    public String ticketCode;
    public String is_all_shop;
    public BigDecimal deno;
    public BigDecimal enable_amount;
    public String[] use_week_day;
    public boolean give_friend;
    public ECUseTime[] valid_use_times;
    public String coupon_pack;
    public HashMap<String,String> shop_ids;



    protected ECoupon(Parcel in) {
        template_id = in.readString();
        // createStringArray reads the length written by writeStringArray and returns null when a
        // null array was written, so null arrays survive the trip.
        coupon_ids = in.createStringArray();
        title = in.readString();
        type = in.readInt();
        sids = in.createLongArray();
        products = in.createStringArray();
        products_ext = in.readString();
        effective_time = in.readString();
        failure_time = in.readString();
        limit_type = in.readInt();
        limitations = in.createStringArray();
        max_use = in.readInt();
        // Booleans travel as one byte: any nonzero byte reads as true, matching the 1 or 0 written
        // for mix_use.
        mix_use = in.readByte() != 0;
        mix_use_value = in.readInt();
        limit_mix_coupon = in.createStringArray();
        is_diy_deno = in.readByte() != 0;
        use_scope = in.readInt();
        status = in.readInt();
        // is_all_shop is parcelled as a String, not as a flag byte.
        is_all_shop = in.readString();
        use_week_day = in.createStringArray();
        give_friend = in.readByte() != 0;
        // Each element is rebuilt through ECUseTime.CREATOR, so ECUseTime's own field order
        // governs this part of the stream.
        valid_use_times = in.createTypedArray(ECUseTime.CREATOR);
        coupon_pack = in.readString();
        name = in.readString();
        ticketCode = in.readString();
    }

    public static final Creator<ECoupon> CREATOR = new Creator<ECoupon>() {
        @Override
        public ECoupon createFromParcel(Parcel in) {
            return new ECoupon(in);
        }

        @Override
        public ECoupon[] newArray(int size) {
            return new ECoupon[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(template_id);
        dest.writeStringArray(coupon_ids);
        dest.writeString(title);
        dest.writeInt(type);
        dest.writeLongArray(sids);
        dest.writeStringArray(products);
        dest.writeString(products_ext);
        dest.writeString(effective_time);
        dest.writeString(failure_time);
        dest.writeInt(limit_type);
        dest.writeStringArray(limitations);
        dest.writeInt(max_use);
        dest.writeByte((byte) (mix_use ? 1 : 0));
        dest.writeInt(mix_use_value);
        dest.writeStringArray(limit_mix_coupon);
        dest.writeByte((byte) (is_diy_deno ? 1 : 0));
        dest.writeInt(use_scope);
        dest.writeInt(status);
        dest.writeString(is_all_shop);
        dest.writeStringArray(use_week_day);
        dest.writeByte((byte) (give_friend ? 1 : 0));
        // flags are passed on to each element's writeToParcel.
        dest.writeTypedArray(valid_use_times, flags);
        dest.writeString(coupon_pack);
        dest.writeString(name);
        dest.writeString(ticketCode);
    }
}
