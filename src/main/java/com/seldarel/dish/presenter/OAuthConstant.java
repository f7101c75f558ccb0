/*
 * Enumerates permission keys for the ordering app. Each constant carries a Chinese display label,
 * which is passed to the constructor and read back through getoAuth(). The constants are grouped
 * roughly by area: reservations, bills, table operations, devices and serving, shift work,
 * inventory, logs, reports and system settings.
 */
package com.seldarel.dish.presenter;

/**
 * 权限常量
 */
public enum OAuthConstant {
    // 餐桌预订
    TABLES_RESERVE("餐桌预订"),
    RESERVE_DISHES("预订配菜"),
    NOTSUBSCRIBE_SUBSCRIBE("爽约预订"),

    // 账单管理
    ORDER_MANAGE("账单管理"),
    CHECKOUT_MANAGE("结账管理"),

    // 餐桌管理
    TABLES_MANAGE("餐桌管理"),
    CANCEL_ORDER("取消账单"),
    RESERVE_CHECKOUT("预结账"),
    RANKING("排位"),
    UPDATE_PEOPLE("修改人数"),
    RESTART_CHECKOUT("重结账"),
    COMPUTER_ORDERING("电脑点菜"),
    COMBINED_ORDER("合单"),
    DIVIDE_ORDER("分单"),
    ADDITIONAL_CHARGE("附加费"),
    RESERVE_CHECKOUT_ORDER_ADDITIONAL_CHARGE("预结账单锁定解锁"),
    RETURN_DISHES("退菜"),
    RED_DASHED("红冲"),
    REPLACEMENT_ORDER("补单"),
    DISCOUNT("打折"),
    UPDATE_DISHES_PRICE("修改菜品价格"),
    UPDATE_DISHES_NUM("修改菜品数量"),
    ZERO_SUPPRESSION("去零"),
    FREE_ORDER("免单"),
    UPDATE_TAX("调整税额"),
    PRESENTED("赠送"),
    START_VIP_PRICE("启用会员价"),
    PRINT_CONSUME_ORDER("允许打印消费单"),


    TOUCH_PANEL_SETTINGS("触摸屏设置"),
    TERMINAL_MACHINE_MANAGE("设备管理"),
    MANUAL_SERVE("手动出菜"),
    SERVE_MANAGE("出菜管理"),
    SEND_NOT_PRINT("发送不打印"),

    PERMIT_SHIFT_WORK("允许交接班"),
    ADD_DISHES("新建菜"),
    SHIFT_WORK_PRINT("交接班打印"),
    SHIFT_WORK_SELECT_PRINT("交接班打印(选打)"),
    EXPORT_CLIENT_INFO("导出客户信息"),
    CLIENT_INFO_QUERY_LIMIT("客户信息查询受限"),
    SELL_OUT("沽清"),
    KITCHEN_COMBINED_ORDER("后厨分单"),
    ORDERING_JOIN_COMBO("点菜加入套餐"),

    POST_MESSAGE("发布信息"),
    CLIENT_MODULE_OAUTH_SETTINGS("客户模块权限设置"),
    BOOZE_REPERTORY_SETTINGS("酒水库存系统设置"),
    QUERY_STATEMENT("报表查询"),
    BOOZE_REPERTORY_MANAGE("酒水库存管理"),
    COMMODITY_STORAGE("商品入库"),
    COMMODITY_GAINS_AND_LOSSES("商品损益"),

    QUERY_LOG("日志查询"),
    INSTANT_STATE("即时状态"),
    QUERY_ORDER("查单"),
    SHIFT_WORK("交接班"),
    SHIFT_TABLES("转台"),

    OPERATING_STATEMENT("营业报表"),
    ORDER_DETAILS("账单明细"),
    DISHES_ANALYZ_BY_CATEGORY("菜品分析按类别"),
    DISHES_ANALYZ_BY_ITEM("菜品分析按单品"),

    SYSTEM_SETTINGS("系统设置"),
    MEMBER_RECHARGE("会员充值");

    /**
     * Label set once by the constructor; it is not final, but nothing in the enum reassigns it.
     */
    private String oAuth;

    /**
     * Enum constructors are implicitly private, so the set of labels is fixed to the constants
     * declared above.
     */
    OAuthConstant(String oAuth) {
        this.oAuth = oAuth;

    }

    /**
     * Returns the Chinese label, not the constant's identifier; code that needs the identifier
     * should use name().
     */
    public String getoAuth() {
        return oAuth;
    }
}
