package com.seldarel.dish.entity.payment;

/**
 * 支付方式type
 * 1:现金
 2:签单
 3:挂帐
 4:会员卡
 5:优惠券
 6:其他
 7：银联
 8：网上支付
 */
public enum PayWayType {
    /**
     * CASH through ONLINE_PAY carry the numeric codes "1" to "8". The rest carry Chinese display
     * names, so comparisons must match that exact text.
     */
    CASH("1"),//现金
    SIGN_IN("2"),//签单
    TALLY("3"),//挂帐
    CLUB_CARD("4"),//会员卡
    COUPON("5"),//优惠券
    OTHER("6"),//其他
    UNION_PAY("7"),//银联
    ONLINE_PAY("8"),//网上支付
    ALI_PAY("支付宝"),//支付宝
    WX_PAY("微信"),//微信
    ONLINE_SCAN_PAY("互联网"),//互联网聚合支付
    JK_CARD("金康卡消费"),//金康卡消费
    JK_CARD_QUAN("金康卡券核销"),//金康卡券核销
    WHY_ON_ACCOUNT("微会员挂账"),//微会员挂账
    WHY_RECHARGE("微会员储值"),//微会员储值
    WHY_QUAN("微会员券核销"),//微会员券核销
    MEMBER_PAY("会员支付");//会员支付
    private String payWayType;

    private PayWayType(String payWayType) {
        this.payWayType = payWayType;
    }

    public String getPayWayType() {
        return payWayType;
    }
}
