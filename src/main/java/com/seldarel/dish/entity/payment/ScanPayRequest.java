/*
 * Carries the parameters of a scan-to-pay request as mutable fields with getters and setters. The
 * fields cover the bill lookup id, table, order, amounts, discounts, payment method, the payment
 * code and reference numbers, plus two int flags. Every string getter except getMemberCode passes
 * its field through StringUtil.getValue instead of returning it as stored. Crossing an Android
 * Parcel relies on the Parcel constructor and writeToParcel agreeing field by field, and CREATOR
 * hands that constructor to the framework.
 */
package com.seldarel.dish.entity.payment;

import android.os.Parcel;
import android.os.Parcelable;

import com.seldarel.dish.util.data.StringUtil;

/**
 * @Properties: com.seldarel.dish.entity.payment
 * @Description: 扫码支付请求类
 */

public class ScanPayRequest implements Parcelable {
    /**
     * Unlike the other string getters, this returns the field as stored, so it yields null when
     * memberCode was never set.
     */
    public String getMemberCode() {
        return memberCode;
    }

    public void setMemberCode(String memberCode) {
        this.memberCode = memberCode;
    }

    /**
     * Declared first but parceled last among the strings, just before the two ints; position in
     * the Parcel follows writeToParcel, not this declaration.
     */
    private String memberCode;



    /**
     * Starts every string as null and both ints at 0; callers fill the request through the setters
     * before sending or parceling it.
     */
    public ScanPayRequest(){super();}

    /**
     * _id = 查询单号，剩余为必须
     */
    private String findBill;
    /**
     * Like the other string getters except getMemberCode, this returns StringUtil.getValue of the
     * field rather than the field itself, so callers get that helper's result for an unset field
     * instead of the raw null.
     */
    public String getFindBill() {
        return StringUtil.getValue(findBill);
    }
    public void setFindBill(String findBill) {
        this.findBill = findBill;
    }

    /**
     * 台号
     */
    private String tableId;
    public String getTableId() {
        return StringUtil.getValue(tableId);
    }
    public void setTableId(String tableId) {
        this.tableId = tableId;
    }

    /**
     * 账单号
     */
    private String orderId;
    public String getOrderId() {
        return StringUtil.getValue(orderId);
    }
    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    /**
     * 找零金额
     */
    private String amount;
    public String getAmount() {
        return StringUtil.getValue(amount);
    }
    public void setAmount(String amount) {
        this.amount = amount;
    }

    /**
     * 用户ID
     */
    private String userId;
    public String getUserId() {
        return StringUtil.getValue(userId);
    }
    public void setUserId(String userId) {
        this.userId = userId;
    }

    /**
     * 用户编码
     */
    private String userCode;
    public String getUserCode() {
        return StringUtil.getValue(userCode);
    }
    public void setUserCode(String userCode) {
        this.userCode = userCode;
    }

    /**
     * 付款码
     */
    private String code;
    public String getCode() {
        return StringUtil.getValue(code);
    }
    public void setCode(String code) {
        this.code = code;
    }

    private String memo;
    public String getMemo() {
        return StringUtil.getValue(memo);
    }
    public void setMemo(String memo) {
        this.memo = memo;
    }

    /**
     * 折扣率
     */
    private String disCount;
    public String getDisCount() {
        return StringUtil.getValue(disCount);
    }
    public void setDisCount(String disCount) {
        this.disCount = disCount;
    }

    /**
     * 优惠金额
     */
    private String dsAmount;
    public String getDsAmount() {
        return StringUtil.getValue(dsAmount);
    }
    public void setDsAmount(String dsAmount) {
        this.dsAmount = dsAmount;
    }

    /**
     * 付款ID
     */
    private String payId;
    public String getPayId() {
        return StringUtil.getValue(payId);
    }
    public void setPayId(String payId) {
        this.payId = payId;
    }

    /**
     * 付款名称
     */
    private String payName;
    public String getPayName() {
        return StringUtil.getValue(payName);
    }
    public void setPayName(String payName) {
        this.payName = payName;
    }

    /**
     * 3：现金
     */
    private String payType;
    public String getPayType() {
        return StringUtil.getValue(payType);
    }
    public void setPayType(String payType) {
        this.payType = payType;
    }

    private String dbOpration;
    public String getDbOpration() {
        return StringUtil.getValue(dbOpration);
    }
    public void setDbOpration(String dbOpration) {
        this.dbOpration = dbOpration;
    }

    /**
     * 现金抹零
     */
    private String directDSAmount;
    public String getDirectDSAmount() {
        return StringUtil.getValue(directDSAmount);
    }
    public void setDirectDSAmount(String directDSAmount) {
        this.directDSAmount = directDSAmount;
    }

    /**
     * 结账表示（0结账不打印；1结账并打印；2试菜；99挂账打印；100挂账不打印）
     */
    private String Payflag;
    public String getPayflag() {
        return StringUtil.getValue(Payflag);
    }
    /**
     * The parameter differs from the field only in letter case, so the assignment needs no "this."
     * to reach the field.
     */
    public void setPayflag(String payflag) {
        Payflag = payflag;
    }

    /**
     * 支付宝、微信支付成功生成的订单号
     */
    private String refernumber;
    public String getRefernumber() {
        return StringUtil.getValue(refernumber);
    }
    public void setRefernumber(String refernumber) {
        this.refernumber = refernumber;
    }

    /**
     * 系统内部唯一流水号
     */
    private String tracenumber;
    public String getTracenumber() {
        return StringUtil.getValue(tracenumber);
    }
    public void setTracenumber(String tracenumber) {
        this.tracenumber = tracenumber;
    }

    /**
     * 轩辕子系统版本控制字段
     */
    private int isQuick;
    /**
     * A primitive int, so an unset value is 0, and it crosses the Parcel as 0 rather than as a
     * missing value.
     */
    public int getIsQuick() {
        return isQuick;
    }
    public void setIsQuick(int isQuick) {
        this.isQuick = isQuick;
    }

    /**
     * SMI生成的控制估清的参数(0表示手机点菜单;1表示平板点菜单;2表示自助机点菜单;3表示通过后台点的菜单;4 Kiosk；5 快捷)
     */
    private int isSelf;
    public int getIsSelf() {
        return isSelf;
    }
    public void setIsSelf(int isSelf) {
        this.isSelf = isSelf;
    }

    /**
     * Returns the same static CREATOR instance that the framework uses to rebuild requests.
     */
    public static Creator<ScanPayRequest> getCREATOR() {
        return CREATOR;
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them: 19 strings, then isQuick
     * and isSelf as ints. directDSAmount comes straight after dsAmount here, not in declaration
     * order. Any reordering or new field must change both methods together, or every later value
     * shifts into the wrong field.
     */
    protected ScanPayRequest(Parcel in) {
        findBill = in.readString();
        tableId = in.readString();
        orderId = in.readString();
        amount = in.readString();
        userId = in.readString();
        userCode = in.readString();
        code = in.readString();
        memo = in.readString();
        disCount = in.readString();
        dsAmount = in.readString();
        directDSAmount = in.readString();
        payId = in.readString();
        payName = in.readString();
        payType = in.readString();
        dbOpration = in.readString();
        Payflag = in.readString();
        refernumber = in.readString();
        tracenumber = in.readString();
        memberCode = in.readString();
        isQuick = in.readInt();
        isSelf = in.readInt();
    }

    /**
     * createFromParcel delegates to the protected Parcel constructor. newArray only allocates an
     * array of the requested size whose entries are all null.
     */
    public static final Creator<ScanPayRequest> CREATOR = new Creator<ScanPayRequest>() {
        @Override
        public ScanPayRequest createFromParcel(Parcel in) {
            return new ScanPayRequest(in);
        }

        @Override
        public ScanPayRequest[] newArray(int size) {
            return new ScanPayRequest[size];
        }
    };

    @Override
    public int describeContents() {
        // Returns 0 because only strings and ints are written, with no file descriptors.
        return 0;
    }

    /**
     * Writes 19 strings and then two ints. flags is not consulted because nothing nested is
     * written. A null string goes in as null and readString returns null for it.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(findBill);
        dest.writeString(tableId);
        dest.writeString(orderId);
        dest.writeString(amount);
        dest.writeString(userId);
        dest.writeString(userCode);
        dest.writeString(code);
        dest.writeString(memo);
        dest.writeString(disCount);
        dest.writeString(dsAmount);
        dest.writeString(directDSAmount);
        dest.writeString(payId);
        dest.writeString(payName);
        dest.writeString(payType);
        dest.writeString(dbOpration);
        dest.writeString(Payflag);
        dest.writeString(refernumber);
        dest.writeString(tracenumber);
        dest.writeString(memberCode);
        // isQuick goes before isSelf, matching the constructor. Both are plain ints, so an unset
        // value arrives as 0.
        dest.writeInt(isQuick);
        dest.writeInt(isSelf);
    }
}
