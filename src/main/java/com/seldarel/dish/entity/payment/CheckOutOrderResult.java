/*
 * Holds the reply to a settle request: the total, the money paid, the change and a result string,
 * each kept as text. It can be filled through setters or rebuilt from a Parcel, and the getters
 * pass each field through StringUtil.getValue. The Parcel constructor and writeToParcel share one
 * order: amount, money, change, result.
 */
package com.seldarel.dish.entity.payment;

import android.os.Parcel;
import android.os.Parcelable;

import com.seldarel.dish.util.data.StringUtil;

/**
 * 结账接口返回数据
 */
public class CheckOutOrderResult implements Parcelable {
    private String amount;// String 100.00   总金额
    private String money;// String XX.XX    实际结账
    private String change;// String  0.00     实际找零
    private String result;// String  XX 交易流水号


    /**
     * Leaves all four fields null until setters or a Parcel fill them.
     */
    public CheckOutOrderResult() {
        super();
    }

    protected CheckOutOrderResult(Parcel in) {
        amount = in.readString();
        money = in.readString();
        change = in.readString();
        result = in.readString();
    }

    /**
     * Declared before the accessors but works as in the other entities: createFromParcel delegates
     * to the Parcel constructor.
     */
    public static final Creator<CheckOutOrderResult> CREATOR = new Creator<CheckOutOrderResult>() {
        @Override
        public CheckOutOrderResult createFromParcel(Parcel in) {
            return new CheckOutOrderResult(in);
        }

        @Override
        public CheckOutOrderResult[] newArray(int size) {
            return new CheckOutOrderResult[size];
        }
    };


    public String getAmount() {
        return StringUtil.getValue(amount);
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getMoney() {
        return StringUtil.getValue(money);
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public String getChange() {
        return StringUtil.getValue(change);
    }

    public void setChange(String change) {
        this.change = change;
    }

    public String getResult() {
        return StringUtil.getValue(result);
    }

    public void setResult(String result) {
        this.result = result;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes the raw fields, not the getter values, so the reading side receives exactly what
        // was set, nulls included.
        dest.writeString(amount);
        dest.writeString(money);
        dest.writeString(change);
        dest.writeString(result);
    }
}
