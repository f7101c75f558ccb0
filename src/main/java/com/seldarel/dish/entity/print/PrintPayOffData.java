/*
 * Holds one payment line of a settled bill as strings: order id, payment way, currency, change,
 * amount paid, balance and total receivable. It parcels these seven fields in declaration order.
 * PrintData carries an array of them through writeTypedArray and this CREATOR.
 */
package com.seldarel.dish.entity.print;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * @Properties: com.seldarel.dish.entity.print
 * @Description: 结账信息
 */

public class PrintPayOffData implements Parcelable {
    /**
     * 账单号
     */
    public String OrderID;

    /**
     * 支付方式
     */
    public String Payway;

    /**
     * 货币名称
     */
    public String CurrencyName;

    /**
     * 找零
     */
    public String Change;

    /**
     * 付款
     */
    public String PayValue;

    /**
     * 结余
     */
    public String balance;

    /**
     * 总计应收
     */
    public String receivable;

    public static final Creator<PrintPayOffData> CREATOR = new Creator<PrintPayOffData>() {
        @Override
        public PrintPayOffData createFromParcel(Parcel in) {
            return new PrintPayOffData(in);
        }

        @Override
        public PrintPayOffData[] newArray(int size) {
            return new PrintPayOffData[size];
        }
    };

    public PrintPayOffData() {
        super();
    }

    /**
     * Reads the seven strings in the order writeToParcel writes them. Any mismatch would, for
     * example, put the paid amount into Change.
     */
    protected PrintPayOffData(Parcel in) {
        OrderID = in.readString();
        Payway = in.readString();
        CurrencyName = in.readString();
        Change = in.readString();
        PayValue = in.readString();
        balance = in.readString();
        receivable = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * flags is unused because only strings are written.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(OrderID);
        dest.writeString(Payway);
        dest.writeString(CurrencyName);
        dest.writeString(Change);
        dest.writeString(PayValue);
        dest.writeString(balance);
        dest.writeString(receivable);
    }
}
