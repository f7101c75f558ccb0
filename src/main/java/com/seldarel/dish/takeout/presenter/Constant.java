/*
 * Holds app-wide constants and static mutable state. The constants cover screen request codes,
 * broadcast action strings with their extra keys, and order-list display types. The mutable state
 * is a reminder map keyed by order id and a list of new take-out orders; the order pull service
 * rebuilds both on each poll.
 */
package com.seldarel.dish.takeout.presenter;

import com.seldarel.dish.takeout.entity.TOOrder;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Every member is static. The mutable fields are plain unsynchronized references shared across the
 * whole process, so each reader sees whichever object was last assigned.
 */
public class Constant {

    /**
     * 菜品到账台请求码
     */
    public static final int DISH_TO_COUNTER_REQUEST_CODE = 10001;

    /**
     * 支付页面到支付成功页面
     */
    public static final int CASH_TO_SUCCESS_REQUEST_CODE = 10003;

    /**
     * Request code kept distinct from 10001 and 10003, so results returned to one activity can be
     * told apart.
     */
    public static final int COUNTER_TO_CASH_REQUEST_CODE = 10004;

    /**
     * 广播感知有新的外卖订单
     */
    public static final String ACTION_TAKE_OUT_HAS_NEW_ORDER = "com.seldarel.dish.takeout.hasNewOrder";

    /**
     * 广播感知订单数据改变
     */
    public static final String ACTION_TAKE_OUT_ORDER_DATA_CHANGE = "com.seldarel.dish.takeout.orderDataChange";

    /**
     * 广播感知堂食订单数据改变了
     */
    public static final String ACTION_ONLINE_DINER_IN_ORDERING = "com.seldarel.dish.takeout.dinerInOrdering";

    /**
     * 标识堂食订单添加的数量
     */
    public static final String DINER_IN_ORDERING_ADD_NUM = "DinerInOrderingAddNum";

    /**
     * 标识堂食订单的id
     */
    public static final String DINER_IN_ORDERING_ORDER_ID = "DinerInOrderingOrderId";

    /**
     * 未支付订单列表显示类型
     */
    public final static int ORDER_LIST_SHOW_TYPE_NEED_PAY = 0;

    /**
     * 已支付订单列表显示类型
     */
    public final static int ORDER_LIST_SHOW_TYPE_PAY_OFF = 1;

    /**
     * 已支付且付款方式是在线银行卡订单列表显示类型
     */
    public final static int ORDER_LIST_SHOW_TYPE_ONLINE_BANK_CARD = 2;

    /**
     * 存储外卖订单已经订单编号和提醒信息
     */
    public static HashMap<String, TOOrder> orderTips = new HashMap<>();

    /**
     * 新订单列表
     */
    public static ArrayList<TOOrder> newTOOrders = new ArrayList<>();

    /**
     * Values 0 to 3 pick the four take-out order list views; each value must stay unique.
     */
    public static final int TAKE_OUT_ORDER_LIST_SHOW_NEW = 0;

    public static final int TAKE_OUT_ORDER_LIST_SHOW_LIST = 1;

    public static final int TAKE_OUT_ORDER_LIST_SHOW_DELIVERY = 2;

    public static final int TAKE_OUT_ORDER_LIST_SHOW_HISTORY = 3;

    /**
     * 订单备注
     */
    public static String orderRemark = "";

    /**
     * 订单点菜详情
     */
    public static String orderTableDish = "";

    /**
     * 订单编号
     */
    public static String orderTableNo = "";

}
