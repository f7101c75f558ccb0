/*
 * Carries one transaction to and from the payment service as Gson JSON, so field names are the
 * JSON keys and renaming a field changes the exchanged data. The caller fills request fields
 * through setters. Batch, voucher and card number, result code and message are read back from the
 * returned data.
 */
package com.seldarel.dish.entity.pos;

/**
 * 收单服务（SxfPosService）交易的请求与返回数据，以Gson转成json传递，字段名即json的key
 */
public class TransData {
    private String packageName;     // 调用方包名
    private String industryId;
    private String productId;
    private String orderId;         // 订单号
    private String tradeKind;       // collection：收款 revoke：撤销
    private String tradeType;       // type_card：刷卡
    private String revokeType;      // revoke_card_void：当日撤销 revoke_card_refund：退货
    /**
     * Amount is a string, so its format is up to the caller.
     */
    private String amount;          // 金额
    private String dateTime;        // 交易时间
    private String batchNumber;     // 批次号
    private String voucherNumber;   // 凭证号
    private String cardNumber;      // 卡号
    /**
     * An int defaults to 0, which is not one of the listed codes, so a reply without a code reads
     * as 0.
     */
    private int transCode;          // 100成功 101取消 102失败 103连接服务端失败 104支付待确认
    private String transMsg;        // 返回信息

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setIndustryId(String industryId) {
        this.industryId = industryId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public void setTradeKind(String tradeKind) {
        this.tradeKind = tradeKind;
    }

    public void setTradeType(String tradeType) {
        this.tradeType = tradeType;
    }

    public void setRevokeType(String revokeType) {
        this.revokeType = revokeType;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public void setDateTime(String dateTime) {
        this.dateTime = dateTime;
    }

    public String getBatchNumber() {
        return batchNumber;
    }

    public void setBatchNumber(String batchNumber) {
        this.batchNumber = batchNumber;
    }

    public String getVoucherNumber() {
        return voucherNumber;
    }

    public void setVoucherNumber(String voucherNumber) {
        this.voucherNumber = voucherNumber;
    }

    public String getCardNumber() {
        return cardNumber;
    }

    public int getTransCode() {
        return transCode;
    }

    public String getTransMsg() {
        return transMsg;
    }
}
