/*
 * Request data for settling a bill with several payment methods: operator, pay code, amounts,
 * order, table, shop and the list of payment entries, exposed through getters and setters. The
 * amounts are BigDecimal references and stay null until set. tableId, isQuick, isSelf and flag are
 * ints that default to 0, so flag means production unless it is set. Nothing is checked or derived
 * here; every setter stores its argument as given.
 */
package com.seldarel.dish.entity;

import com.seldarel.dish.entity.payment.PayOff;

import java.math.BigDecimal;
import java.util.ArrayList;

/**
 * 多种支付方式结账的请求数据
 */
public class CheckOutVO {
    /**
     * Boxed Integer, so null means unset rather than 0.
     */
    private Integer findBill;           // 1：查询支付结果
    private String proof;
    private String userId;              // 操作员Id
    private String userCode;            // 操作员编码
    private String code;                // 付款码
    private String memo;                // 备注
    private BigDecimal discount;        // 折后金额
    private BigDecimal directDSAmount;  // 折扣额
    private BigDecimal amount;          // 合计
    private BigDecimal dsAmount;        // 优惠额
    private String orderId;             // 订单ID
    private int tableId;                // 餐桌Id
    private int isQuick;
    private int isSelf;
    private int flag;                   // 0：生产 1：测试
    private String shopId;
    /**
     * Stored by reference; setPayOffs and getPayOffs share one list with the caller.
     */
    private ArrayList<PayOff> payOffs;

    public Integer getFindBill() {
        return findBill;
    }

    /**
     * Only the value 1 has a stated meaning, querying the payment result; null leaves it unset.
     */
    public void setFindBill(Integer findBill) {
        this.findBill = findBill;
    }

    public String getProof() {
        return proof;
    }

    public void setProof(String proof) {
        this.proof = proof;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserCode() {
        return userCode;
    }

    public void setUserCode(String userCode) {
        this.userCode = userCode;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getMemo() {
        return memo;
    }

    public void setMemo(String memo) {
        this.memo = memo;
    }

    public BigDecimal getDiscount() {
        return discount;
    }

    public void setDiscount(BigDecimal discount) {
        this.discount = discount;
    }

    public BigDecimal getDirectDSAmount() {
        return directDSAmount;
    }

    public void setDirectDSAmount(BigDecimal directDSAmount) {
        this.directDSAmount = directDSAmount;
    }

    public BigDecimal getAmount() {
        return amount;
    }

    public void setAmount(BigDecimal amount) {
        this.amount = amount;
    }

    public BigDecimal getDsAmount() {
        return dsAmount;
    }

    public void setDsAmount(BigDecimal dsAmount) {
        this.dsAmount = dsAmount;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public int getTableId() {
        return tableId;
    }

    public void setTableId(int tableId) {
        this.tableId = tableId;
    }

    public int getIsQuick() {
        return isQuick;
    }

    public void setIsQuick(int isQuick) {
        this.isQuick = isQuick;
    }

    public int getIsSelf() {
        return isSelf;
    }

    public void setIsSelf(int isSelf) {
        this.isSelf = isSelf;
    }

    public int getFlag() {
        return flag;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    public void setShopId(String shopId) {
        this.shopId = shopId;
    }

    /**
     * Returns the stored list itself, possibly null.
     */
    public ArrayList<PayOff> getPayOffs() {
        return payOffs;
    }

    /**
     * No copy is made, so later edits to the passed list change this request too.
     */
    public void setPayOffs(ArrayList<PayOff> payOffs) {
        this.payOffs = payOffs;
    }
}
