package com.seldarel.dish.takeout.presenter;

/**
 * Permission codes sent as the "opcode" field of takeout requests. The constructor string goes
 * over the wire, not the enum name.
 */
public enum AccessCode {

    /**
     * 外卖 - 新订单 - 订单接单
     */
    WM_JD("WM_JD"),
    /**
     * 外卖 -  - 同意退款
     */
    WM_TUI_OK("WM_TUI_OK"),
    /**
     * 外卖 -  - 驳回退款
     */
    WM_TUI_NO("WM_TUI_NO"),
    /**
     * 外卖 -  - 创建配送单
     */
    WM_PS_CREATE("WM_PS_CREATE"),
    /**
     * 外卖 -  - 取消配送单
     */
    WM_PS_CANCEL("WM_PS_CANCEL"),
    /**
     * 外卖 -  - 调整金额
     */
    WM_PS_TIP("WM_PS_TIP"),
    /**
     * 外卖 - 配送列表 - 抢单
     */
    WM_PS_QS_JD("WM_PS_QS_JD"),
    /**
     * 外卖 - 配送列表 - 点单
     */
    WM_PS_QS_DD("WM_PS_QS_DD"),
    /**
     * 外卖 - 配送列表 - 开始配送
     */
    WM_PS_QS_KSPS("WM_PS_QS_KSPS"),
    /**
     * 外卖 - 配送列表 - 配送完成
     */
    WM_PS_QS_PSWC("WM_PS_QS_PSWC"),

    /**
     * 外卖 - 订单列表 - 订单详情
     */
    WM_DD_XQ("WM_DD_XQ"),

    DD_CXDY("DD_CXDY"),

    /**
     * 系统设置
     */
    SYSTEM_SETTING("系统设置"),
    /**
     * 赠送 -
     */
    PRESENTED("赠送"),
    /**
     * 退菜  -
     */
    RETURN_DISHES("退菜"),
    /**
     * 打折 -
     */
    DISCOUNT("打折"),
    /**
     * 去零
     */
    ZERO_SUPPRESSION("去零"),
    /**
     * 重结账 -
     */
    RESTART_CHECKOUT("重结账"),
    /**
     * 交接班 -
     */
    HANDOVER("交接班");

    private String aCode;

    AccessCode(String code) {
        this.aCode = code;
    }

    /**
     * Returns the constructor string. For the first group it matches the constant name; for the
     * later constants it is Chinese text.
     */
    public String getAccessCode() {
        return aCode;
    }


}
