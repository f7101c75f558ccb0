/*
 * Holds one payment-method record as 21 public string fields, moves it between Android components
 * as a Parcelable, and flattens it into a string array through getValues. The Parcel constructor
 * reads the fields in exactly the order writeToParcel writes them, so the two lists must change
 * together. getValues emits the same 21 fields in declaration order, with null or empty values
 * replaced by "", so callers get a fixed-length array with no nulls.
 */
package com.seldarel.dish.entity.db;

import android.os.Parcel;
import android.os.Parcelable;

import com.blankj.utilcode.utils.EmptyUtils;

/**
 * @description 支付方式
 */
public class PayWay implements Parcelable {
    public String payWayId;// 支付方式ID
    public String type;// 类型   3：银行卡支付
    public String name;// 支付方式名称 [银联]
    public String recordUpdated;// 记录更新时间
    public String canServiceFee;// 可免收取服务费   0/1
    public String canChange;// 可否找零    0 否/ 1可
    public String canIntegral;// 可否使用积分    0 否/ 1可
    public String canCalAmount;// 是否参与流水 ---金额   0 否/ 1 是（支付方式流水）
    public String canUseBefDis;// 可优惠前付款折比    0 否  1 可
    public String canFirPayDDish;// 原始外卖到店菜品是否第一次付款    0 否/ 1 可
    public String canGetOutMoney;// 可否标记找出,并封账    0 否/ 1 可
    public String dishPayWay;// 菜品的支付方式 0 整单支付  1 分单支付
    public String moneyRate;// 币种与人民币汇率
    public String isCurrency;// 是否外币   0 否/ 1 是
    public String isTrans;// 是否统计外卖   0 否/ 1 是
    public String isTotalTrans;// 是否统计外卖转账   0 否/ 1 是
    public String canCalZQ;// 是否计算众券抵店费   0 否/ 1 计算
    public String posPayID;// POS机对应支付方式ID
    public String payTransCode;// 组合码
    public String payTransSet;// 变量设置
    public String dbOpration;

    public PayWay() {
    }

    /**
     * Reads are positional: each readString takes the next string the writer stored. Swapping two
     * lines here without swapping them in writeToParcel would silently put, say, the name into
     * type.
     */
    protected PayWay(Parcel in) {
        payWayId = in.readString();
        type = in.readString();
        name = in.readString();
        recordUpdated = in.readString();
        canServiceFee = in.readString();
        canChange = in.readString();
        canIntegral = in.readString();
        canCalAmount = in.readString();
        canUseBefDis = in.readString();
        canFirPayDDish = in.readString();
        canGetOutMoney = in.readString();
        dishPayWay = in.readString();
        moneyRate = in.readString();
        isCurrency = in.readString();
        isTrans = in.readString();
        isTotalTrans = in.readString();
        canCalZQ = in.readString();
        posPayID = in.readString();
        payTransCode = in.readString();
        payTransSet = in.readString();
        dbOpration = in.readString();
    }

    /**
     * Required by the Parcelable contract so Android can rebuild PayWay instances; newArray only
     * allocates, leaving every slot null.
     */
    public static final Creator<PayWay> CREATOR = new Creator<PayWay>() {
        @Override
        public PayWay createFromParcel(Parcel in) {
            return new PayWay(in);
        }

        @Override
        public PayWay[] newArray(int size) {
            return new PayWay[size];
        }
    };

    /**
     * Returns a fresh 21-element array in field declaration order. For example, a PayWay with only
     * payWayId "7" set yields "7" followed by twenty empty strings.
     */
    public String[] getValues() {
        return new String[]{
                nullValue(payWayId), nullValue(type), nullValue(name),
                nullValue(recordUpdated), nullValue(canServiceFee), nullValue(canChange),
                nullValue(canIntegral), nullValue(canCalAmount), nullValue(canUseBefDis),
                nullValue(canFirPayDDish), nullValue(canGetOutMoney), nullValue(dishPayWay),
                nullValue(moneyRate), nullValue(isCurrency), nullValue(isTrans),
                nullValue(isTotalTrans), nullValue(canCalZQ), nullValue(posPayID),
                nullValue(payTransCode), nullValue(payTransSet), nullValue(dbOpration)};
    }

    /**
     * EmptyUtils.isEmpty is true for null and for a zero-length string, so both become "".
     * Whitespace-only values are returned unchanged.
     */
    private String nullValue(String values) {
        return EmptyUtils.isEmpty(values) ? "" : values;
    }


    /**
     * Writes in the same order the Parcel constructor reads. Null fields are written as null
     * strings and come back as null, not "", so only getValues normalises them.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(payWayId);
        dest.writeString(type);
        dest.writeString(name);
        dest.writeString(recordUpdated);
        dest.writeString(canServiceFee);
        dest.writeString(canChange);
        dest.writeString(canIntegral);
        dest.writeString(canCalAmount);
        dest.writeString(canUseBefDis);
        dest.writeString(canFirPayDDish);
        dest.writeString(canGetOutMoney);
        dest.writeString(dishPayWay);
        dest.writeString(moneyRate);
        dest.writeString(isCurrency);
        dest.writeString(isTrans);
        dest.writeString(isTotalTrans);
        dest.writeString(canCalZQ);
        dest.writeString(posPayID);
        dest.writeString(payTransCode);
        dest.writeString(payTransSet);
        dest.writeString(dbOpration);
    }

    /**
     * 0 because no field holds a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }
}
