package com.seldarel.dish.entity.web;

/**
 * Each constant carries an explicit code from getValue, not its ordinal. Codes 0 to 29 run
 * consecutively, while EMPTY_TAG and COUPON_VERIFICATION sit apart at 1010 and 2010. A new
 * function needs its own unused code; declaration order has no effect.
 */
public enum HomeFunction {
	/** 扫一扫 */
	SCANNER(0),

	/** 点单 */
	ORDER_DISHES(1),

	/** 收银 */
	QUICK_CASHIER(2),

	/** 开台 */
	OPEN_TABLE(3),

    /** 查台 */
    QUERY_TABLE(4),

    /** 清台 */
    CLEAR_TABLE(5),

    /** 催菜 */
    URGE_DISH(6),

    /** 赠菜 */
    FREE_DISH(7),

    /** 退菜 */
    REFUND_DISH(8),

    /** 结账 */
    SETTLE_ACCOUNTS(9),

    /** 餐桌视图 */
    TABLE_VIEW(10),

    /** 配置 */
    SETTING(11),
	/** 加菜 */
	DISH_ADD(12),
	/** 扫桌点单 */
	SCANNER_ORDER_DISH(13),
	/** 扫桌加菜 */
	SCANNER_ORDER_DISH_ADD(14),
	/** 交接班 */
	HADNOVER_REPORT(15),
	/** 订单列表 */
	ORDER_LIST(16),
	/** 顾客扫桌点单 */
	CUSTOMER_SCANNER_ORDER(17),
	/** 预定点桌 */
	RESERVE_TABLE_CLICK(18),
	/** 预定空桌点击 */
	RESERVE_EMPTY_TABLE_CLICK(19),
	/** 预定点餐功能 */
	RESERVE_ORDER(20),
	/** 预定订座功能 */
	RESERVE_TABLE(21),
	/** 预定扫描点餐埋单 */
	RESERVE_SCANNER_ORDER_CHARGE_OFF(22),
	/** 排队叫号 */
	QUEUE_NUMBER(23),
	/** 会员新增 */
	MEMBER_ADD(24),
	/** 会员充值 */
	MEMBER_RECHARGE(25),
	/** 优惠券核销 */
	VERIFICATION_ORDER(26),
	/** 付款汇总 */
	PAY_SUM(27),

	/** 开通会员 */
	MEMBER_SUM(28),
	/** 售罄管理 */
	GOODS_SELL_OUT(29),



	// -------------------首页功能选项-空标记-----------------------
	/** <pre>占位用</pre> 首页功能选项-用于自动排列时，This 为 GONE 时的遍历循环减一的标记点 */
	EMPTY_TAG(1010),
	// -------------------酒店营销宝---------------------------------
	/** <pre>占位用</pre> 酒店营销宝-优惠券核销 */
	COUPON_VERIFICATION(2010);

    private int value;

    HomeFunction(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
