/*
 * Carries a staff user record through an Android Parcel and, separately, as a positional row:
 * sqlMGFields names 19 columns and getMGValues returns 19 values at the same indexes. The parcel
 * constructor and writeToParcel share their own order of 18 fields, which differs from the column
 * list. The five BigDecimal limits are not in that parcel order, so an unparcelled copy has them
 * null.
 */
package com.seldarel.dish.entity.db;

import android.os.Parcel;
import android.os.Parcelable;

import com.seldarel.dish.util.data.SPUtil;
import com.seldarel.dish.util.data.StringUtil;

import java.math.BigDecimal;

public class User implements Parcelable {
    /**
     * Index i here pairs with index i of getMGValues; reorder both together.
     */
    public static String[] sqlMGFields =
            new String[]{"user_id","ncode","name","user_name","password","type","palm_password",
                    "enable","max_ds","max_amount","max_all_ds","max_all_amount","max_odd_amount",
                    "del_flag","power_card","sid","gong_hao","vercode","phone"};

    public String sid;
    public String code;
    public String ncode;
    public String name;
    public String id;
    public String userName;
    public String userPwd;
    public String gong_hao;
    public String remark;
    public String em_code;
    public String type;
    public String enable;
    public String phone;

    public BigDecimal maxDs;
    public BigDecimal maxAmount;
    public BigDecimal maxAllDs;
    public BigDecimal maxAllAmount;
    public BigDecimal maxOddAmount;
    public int delFlag;
    public String powerCard;
    public int vercode;

    public String userId;
    public String palmPassword;

    public static final Creator<User> CREATOR = new Creator<User>() {
        @Override
        public User createFromParcel(Parcel in) {
            return new User(in);
        }

        @Override
        public User[] newArray(int size) {
            return new User[size];
        }
    };

    /**
     * Reads in writeToParcel order; vercode and delFlag are ints sitting between userId and
     * powerCard, so a string read in their place would misalign everything after it.
     */
    protected User(Parcel in) {
        sid = in.readString();
        code = in.readString();
        ncode = in.readString();
        name = in.readString();
        userName = in.readString();
        userPwd = in.readString();
        gong_hao = in.readString();
        type = in.readString();
        palmPassword = in.readString();
        enable= in.readString();
        em_code = in.readString();
        remark = in.readString();
        id = in.readString();
        userId = in.readString();
        vercode = in.readInt();
        delFlag = in.readInt();
        powerCard = in.readString();
        phone= in.readString();
    }

    public User() {
    }

    /**
     * Also writes code, em_code, remark and id, none of which appear in the column list.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.sid);
        dest.writeString(this.code);
        dest.writeString(this.ncode);
        dest.writeString(this.name);
        dest.writeString(this.userName);
        dest.writeString(this.userPwd);
        dest.writeString(this.gong_hao);
        dest.writeString(this.type);
        dest.writeString(this.palmPassword);
        dest.writeString(this.enable);
        dest.writeString(this.em_code);
        dest.writeString(this.remark);
        dest.writeString(this.id);
        dest.writeString(this.userId);
        dest.writeInt(this.vercode);
        dest.writeInt(this.delFlag);
        dest.writeString(this.powerCard);
        dest.writeString(this.phone);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Fills columns from fields by position: user_id, ncode and gong_hao all take userId, name and
     * user_name take userName, and password and palm_password take userPwd. The sid column comes
     * from the stored "ShopId" entry read through SPUtil rather than from the sid field. Each
     * value, including the BigDecimal and int fields, passes through StringUtil.getValue.
     */
    public String[] getMGValues(){
        String[] values = new String[]{
                StringUtil.getValue(userId),
                StringUtil.getValue(userId),
                StringUtil.getValue(userName),
                StringUtil.getValue(userName),
                StringUtil.getValue(userPwd),
                StringUtil.getValue(type),
                StringUtil.getValue(userPwd),
                StringUtil.getValue(enable),
                StringUtil.getValue(maxDs),
                StringUtil.getValue(maxAmount),
                StringUtil.getValue(maxAllDs),
                StringUtil.getValue(maxAllAmount),
                StringUtil.getValue(maxOddAmount),
                StringUtil.getValue(delFlag),
                StringUtil.getValue(powerCard),
                StringUtil.getValue(SPUtil.getSPData("ShopId")),
                StringUtil.getValue(userId),
                StringUtil.getValue(vercode),
                StringUtil.getValue(phone),
        };
        return values;
    }
}
