/*
 * Builds the request body for settling an order: table, totals, operator, money paid, change and
 * payment method, all as strings. Callers fill it with setters, which store values as given. Each
 * getter returns StringUtil.getValue of its field rather than the field itself. The Parcel form
 * uses the raw fields, not the getter results, and reads them back in the same sixteen-step order,
 * with proof first and dbOpration last.
 */
package com.seldarel.dish.entity.payment;

import android.os.Parcel;
import android.os.Parcelable;

import com.seldarel.dish.util.data.StringUtil;

/**
 * 结账接口  KIOrderReq
 */
public class CheckOutOrderRequest implements Parcelable {
    private String proof;// 1 (Request)  是    SerialVersionUID
    private String tableId;// 1:堂食  大于1:外卖    是    餐桌Id，内部结账请传"0"
    private String amount;// 100.00   是    合计  餐桌合计
    private String userId;// 10001    是    操作员Id
    private String userCode;// 10001    是    操作员编码
    private String memo;// XXXXXXX 否    备注
    private String disCount;// 98.00    否    折后金额
    private String dsAmount;//   2.00    否    优惠额 餐桌合计-餐桌折后金额
    private String directDSAmount;//   2.50    否    ??折扣额 ??
    private String money;//   XX.XX  是    实际结账
    private String change;//   0.00    是    实际找零
    private String orderId;//   XX  是    订单ID
    private String payId;//   0010    是    付款方式 ID
    private String payName;//   现金    是    付款方式名称
    private String payType;//   现金    是    付款方式类型
    private String dbOpration;//   0  0 代表添加字段失败 1  添加字段成功

    /**
     * Leaves every field null. The setters can then fill the fields one by one, in any order.
     */
    public CheckOutOrderRequest() {
    }

    /**
     * Every getter below wraps its field in StringUtil.getValue in the same way. writeToParcel
     * bypasses the getters and writes the fields directly.
     */
    public String getProof() {
        return StringUtil.getValue(proof);
    }

    public void setProof(String proof) {
        this.proof = proof;
    }

    public String getTableId() {
        return StringUtil.getValue(tableId);
    }

    public void setTableId(String tableId) {
        this.tableId = tableId;
    }

    public String getAmount() {
        return StringUtil.getValue(amount);
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getUserId() {
        return StringUtil.getValue(userId);
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserCode() {
        return StringUtil.getValue(userCode);
    }

    public void setUserCode(String userCode) {
        this.userCode = userCode;
    }

    public String getMemo() {
        return StringUtil.getValue(memo);
    }

    public void setMemo(String memo) {
        this.memo = memo;
    }

    public String getDisCount() {
        return StringUtil.getValue(disCount);
    }

    public void setDisCount(String disCount) {
        this.disCount = disCount;
    }

    public String getDsAmount() {
        return StringUtil.getValue(dsAmount);
    }

    public void setDsAmount(String dsAmount) {
        this.dsAmount = dsAmount;
    }

    public String getMoney() {
        return StringUtil.getValue(money);
    }

    public void setMoney(String money) {
        this.money = money;
    }

    /**
     * money and change are stored independently. Nothing here computes change from money and
     * amount, so the change value is only what the caller set.
     */
    public String getChange() {
        return StringUtil.getValue(change);
    }

    public void setChange(String change) {
        this.change = change;
    }

    public String getOrderId() {
        return StringUtil.getValue(orderId);
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getPayId() {
        return StringUtil.getValue(payId);
    }

    public void setPayId(String payId) {
        this.payId = payId;
    }

    public String getPayName() {
        return StringUtil.getValue(payName);
    }

    public void setPayName(String payName) {
        this.payName = payName;
    }

    public String getPayType() {
        return StringUtil.getValue(payType);
    }

    public void setPayType(String payType) {
        this.payType = payType;
    }

    public String getDbOpration() {
        return StringUtil.getValue(dbOpration);
    }

    public void setDbOpration(String dbOpration) {
        this.dbOpration = dbOpration;
    }

    /**
     * The directDSAmount accessors come last among the getters and setters, but in the Parcel this
     * field travels between dsAmount and money.
     */
    public String getDirectDSAmount() {
        return StringUtil.getValue(directDSAmount);
    }

    public void setDirectDSAmount(String directDSAmount) {
        this.directDSAmount = directDSAmount;
    }

    /**
     * Returns the same static CREATOR instance that Parcel uses.
     */
    public static Creator<CheckOutOrderRequest> getCREATOR() {
        return CREATOR;
    }

    /**
     * Reads in the order that writeToParcel writes. A Parcel has no names, so swapping payName and
     * payType here without swapping the writes would exchange their values without any error.
     */
    protected CheckOutOrderRequest(Parcel in) {
        proof = in.readString();
        tableId = in.readString();
        amount = in.readString();
        userId = in.readString();
        userCode = in.readString();
        memo = in.readString();
        disCount = in.readString();
        dsAmount = in.readString();
        directDSAmount = in.readString();
        money = in.readString();
        change = in.readString();
        orderId = in.readString();
        payId = in.readString();
        payName = in.readString();
        payType = in.readString();
        dbOpration = in.readString();
    }

    /**
     * Android's Parcel calls createFromParcel to rebuild one request and newArray to allocate
     * arrays of requests.
     */
    public static final Creator<CheckOutOrderRequest> CREATOR = new Creator<CheckOutOrderRequest>() {
        @Override
        public CheckOutOrderRequest createFromParcel(Parcel in) {
            return new CheckOutOrderRequest(in);
        }

        @Override
        public CheckOutOrderRequest[] newArray(int size) {
            return new CheckOutOrderRequest[size];
        }
    };


    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes the raw fields, so a null field stays null through the Parcel.
        // StringUtil.getValue applies only when the getters are called afterwards.
        dest.writeString(proof);
        dest.writeString(tableId);
        dest.writeString(amount);
        dest.writeString(userId);
        dest.writeString(userCode);
        dest.writeString(memo);
        dest.writeString(disCount);
        dest.writeString(dsAmount);
        dest.writeString(directDSAmount);
        dest.writeString(money);
        dest.writeString(change);
        dest.writeString(orderId);
        dest.writeString(payId);
        dest.writeString(payName);
        dest.writeString(payType);
        dest.writeString(dbOpration);
    }

    /**
     * Returns 0 because the contents hold no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }
}
