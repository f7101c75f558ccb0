package com.seldarel.dish.entity.db;

import com.seldarel.dish.util.data.StringUtil;

/**
 * @description 打印类型
 */
public enum PrintTicketType {
	TYPE_CONSUMPTION_RECEIPT("0"),//消费小票
	TYPE_ADVANCE_STATEMENT("1"),//预结单
	TYPE_STATEMENT_CUSTOMER("2"),//客户对账单
	TYPE_STATEMENT_ACCOUNTANT("3"),//会计对账单
	TYPE_KITCHEN("4"),//后厨单
	TYPE_KITCHEN_OVERALL("5"),//厨房总打印
	TYPE_KITCHEN_CATEGORY("6"),//按菜品类别打印
	TYPE_KITCHEN_MENU("7"),//按菜品分打
	TYPE_URGE_MENU("8"),//催菜单
	TYPE_REFUND_MENU("9"),//退菜单
	TYPE_TAKE_OUT_REFUSE("10"),//外卖拒单小票
	TYPE_TAKE_OUT_RECEIVE("11"),//外卖接单小票
	TYPE_ONLINE_HANDOVER("12");// 线上交款单

	private String ticketType;
	
	PrintTicketType(String ticketType) {
		this.ticketType = ticketType;
	}

	/**
	 * Codes run without gaps from 0 to 12. The string is converted on each call, so
	 * TYPE_ONLINE_HANDOVER gives 12.
	 */
	public int getType() {
		return StringUtil.getIntValue(ticketType);
	}
}
