/*
 * Mutable holder for the values the two-argument printNote puts on a receipt. Setters store values
 * as given with no checks, and PrintDocTools uses empty or non-empty values to decide which lines
 * to print.
 */
package com.seldarel.dish.msprintsdk;

import com.seldarel.dish.entity.db.Menu;

import java.util.List;

public class UsbPrintData {
    /** 金额 */
    private String amount;
    /** 支付类型 */
    private String payType;
    /** 参考号 */
    private String referNumber;
    /** 桌台号 */
    private String tableNo;
    /** 默认点菜员 */
    private String palmName;
    /** 打印内容 */
    private List<Menu> cateMenus;
    /** 桌位人数 */
    private String peopleNum;
    /** 备注 */
    private String orderRemark;
    /** 取餐号 */
    private String orcdId;
    /** 订单id */
    private String orderId;
    /** 微信支付单号 */
    private String tradeNo;
    /** 下单结果 */
    private String dishResult;

    /**
     * Printed three times: as the total, as the amount due, and as the paid amount when payType is
     * set.
     */
    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    /**
     * A non-empty value turns on the payment block, which prints this type, the amount and
     * tradeNo.
     */
    public String getPayType() {
        return payType;
    }

    public void setPayType(String payType) {
        this.payType = payType;
    }

    public String getReferNumber() {
        return referNumber;
    }

    public void setReferNumber(String referNumber) {
        this.referNumber = referNumber;
    }

    public String getTableNo() {
        return tableNo;
    }

    public void setTableNo(String tableNo) {
        this.tableNo = tableNo;
    }

    public String getPalmName() {
        return palmName;
    }

    public void setPalmName(String palmName) {
        this.palmName = palmName;
    }

    public String getPeopleNum() {
        return peopleNum;
    }

    public void setPeopleNum(String peopleNum) {
        this.peopleNum = peopleNum;
    }

    public List<Menu> getCateMenus() {
        return cateMenus;
    }

    /**
     * Stores the list reference itself, so later changes to the list appear in the next print;
     * printNote needs it non-null.
     */
    public void setCateMenus(List<Menu> cateMenus) {
        this.cateMenus = cateMenus;
    }

    public String getOrderRemark() {
        return orderRemark;
    }

    public void setOrderRemark(String orderRemark) {
        this.orderRemark = orderRemark;
    }

    /**
     * A non-empty pickup code adds a pickup-code block, set off by separators, below the title.
     */
    public String getOrcdId() {
        return orcdId;
    }

    public void setOrcdId(String orcdId) {
        this.orcdId = orcdId;
    }

    /**
     * A non-empty id adds the order number line; an empty one skips it.
     */
    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getTradeNo() {
        return tradeNo;
    }

    public void setTradeNo(String tradeNo) {
        this.tradeNo = tradeNo;
    }

    /**
     * Printed as the last line before the paper cut.
     */
    public String getDishResult() {
        return dishResult;
    }

    public void setDishResult(String dishResult) {
        this.dishResult = dishResult;
    }
}
