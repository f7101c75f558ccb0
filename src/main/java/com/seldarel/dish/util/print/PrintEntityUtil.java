/*
 * Maps a takeout order into a PrintData print entity. Shop details come from stored preferences,
 * hall and table names are filled from the local database when the order lacks them, each dish
 * becomes a detail row, and payment rows are added only for a paid order. Order values pass
 * through StringUtil.getValue, fields a takeout order does not carry are set to empty strings, and
 * the cancelled and urged dish lists are always empty arrays.
 */
package com.seldarel.dish.util.print;

import android.content.Context;

import com.blankj.utilcode.utils.EmptyUtils;
import com.seldarel.dish.database.SMIDishDBOperateUtil;
import com.seldarel.dish.entity.print.PrintBaseData;
import com.seldarel.dish.entity.print.PrintData;
import com.seldarel.dish.entity.print.PrintDetailData;
import com.seldarel.dish.entity.print.PrintHallData;
import com.seldarel.dish.entity.print.PrintOrderData;
import com.seldarel.dish.entity.print.PrintPayOffData;
import com.seldarel.dish.entity.print.PrintTableData;
import com.seldarel.dish.takeout.entity.TOMenu;
import com.seldarel.dish.takeout.entity.TOOrder;
import com.seldarel.dish.takeout.entity.TOPayWay;
import com.seldarel.dish.util.data.SPUtil;
import com.seldarel.dish.util.data.StringUtil;

public class PrintEntityUtil {

    public static PrintData getPrintDataByTOOrder(Context context, TOOrder order, boolean isCashierCustomer) {

        PrintData printData = new PrintData();
        /*基本信息*/
        printData.base = new PrintBaseData();
        String shopName = SPUtil.getSPData("ShopName");
        printData.base.Name = StringUtil.getValue(shopName);
        String shopAddress = SPUtil.getSPData("ShopAddress");
        printData.base.Addr = StringUtil.getValue(shopAddress);
        String shopTel = SPUtil.getSPData("ShopTel");
        printData.base.Tel = StringUtil.getValue(shopTel);
        String shopRemark = SPUtil.getSPData("ShopRemark");
        // The shop remark is stored in Name_Eng.
        printData.base.Name_Eng = StringUtil.getValue(shopRemark);


        /*餐厅*/
        printData.hall = new PrintHallData();
        printData.hall.hallId = StringUtil.getValue(order.hallId);
        printData.hall.hallName = StringUtil.getValue(order.hallName);
        // A hall id with a blank hall name has its name looked up by that id in the database.
        if (!printData.hall.hallId.trim().isEmpty() && printData.hall.hallName.trim().isEmpty()) {
            printData.hall.hallName = SMIDishDBOperateUtil.getCurrentHallNameById(context, StringUtil.getValue(printData.hall.hallId));
        }
        /*餐桌*/
        printData.table = new PrintTableData();
        // HallID keeps the order's own hall id even when the block below derives the hall from the
        // table.
        printData.table.HallID = StringUtil.getValue(order.hallId);
        printData.table.TableId = StringUtil.getValue(order.tableId);
        // The table name always comes from the database by table id, never from the order.
        printData.table.TableName = SMIDishDBOperateUtil.getCurrentTableNameByTableId(context, StringUtil.getValue(order.tableId));
        // With no hall id but a table id, both hall id and hall name come from that table's record
        // and replace the order's hall name.
        if (StringUtil.getValue(printData.hall.hallId).trim().isEmpty()
                && !StringUtil.getValue(order.tableId).trim().isEmpty()) {
            printData.hall.hallId = SMIDishDBOperateUtil.getCurrentHallCodeByTableId(context, StringUtil.getValue(order.tableId));
            printData.hall.hallName = SMIDishDBOperateUtil.getCurrentHallNameByTableId(context, StringUtil.getValue(order.tableId));
        }
        /*订单*/
        printData.order = new PrintOrderData();
        printData.order.OrderID = StringUtil.getValue(order.orderId);
        printData.order.ORCD = StringUtil.getValue(order.daysn);
        printData.order.OrderDateTime = StringUtil.getValue(order.orderDateTime);
        printData.order.AddNum = StringUtil.getValue(order.addNum);
        printData.order.Amount = StringUtil.getValue(order.amount);
        printData.order.FactAmount = StringUtil.getValue(order.factAmount);
        printData.order.IsPayoff = StringUtil.getValue(order.isPayoff);
        printData.order.addfee = StringUtil.getValue(order.addFee);
        // A blank describe falls back to odbaObgd.
        printData.order.Describe = StringUtil.getValue(order.describe).trim().isEmpty() ? StringUtil.getValue(order.odbaObgd) : StringUtil.getValue(order.describe);
        printData.order.PalmID = StringUtil.getValue(order.palmId);
        printData.order.Discount = StringUtil.getValue(order.discount);
        printData.order.DirectDSAmount = StringUtil.getValue(order.directDsAmount);
        printData.order.dsamount = StringUtil.getValue(order.dsAmount);
        printData.order.POSID = StringUtil.getValue(order.posId);
        // These three amounts are left empty for takeout orders.
        printData.order.discountAmount = "";
        printData.order.notDiscountAmount = "";
        printData.order.cancelDetailAmount = "";
        // UserName and Waiter both take palmId.
        printData.order.UserName = StringUtil.getValue(order.palmId);
        printData.order.Waiter = StringUtil.getValue(order.palmId);
        printData.order.PeopleNum = StringUtil.getValue(order.peopleNum);

        /*订单详情*/
        if (!EmptyUtils.isEmpty(order.info) && !EmptyUtils.isEmpty(order.info.length)) {
            // The array matches info in length and index, so an entry EmptyUtils treats as empty
            // leaves a null slot at its position instead of shifting later rows.
            printData.order.detail = new PrintDetailData[order.info.length];
            for (int i = 0; i < order.info.length; i++) {
                TOMenu menu = order.info[i];
                if (EmptyUtils.isEmpty(menu)) {
                    continue;
                }
                PrintDetailData detail = new PrintDetailData();
                detail.DetailID = "";
                detail.OrderID = StringUtil.getValue(order.orderId);
                detail.AddNum = StringUtil.getValue(menu.addNum);
                detail.CategoryID = StringUtil.getValue(menu.cateId);
                detail.Describe = StringUtil.getValue(menu.describe);
                detail.Catname = StringUtil.getValue(menu.cateName);
                detail.MenuID = StringUtil.getValue(menu.menuId);
                detail.Menuname = StringUtil.getValue(menu.name);
                detail.Unit = StringUtil.getValue(menu.unit);
                detail.Price = StringUtil.getValue(menu.price);
                detail.Quantity = StringUtil.getValue(menu.num);
                detail.TOrderNum = "";
                detail.TCancelNum = "";
                detail.Discount = StringUtil.getValue(menu.discount);
                detail.PalmID = StringUtil.getValue(order.palmId);
                detail.PosID = StringUtil.getValue(order.posId);
                detail.SCNA = StringUtil.getValue(menu.scna);
                detail.Amount = StringUtil.getValue(menu.amount);
                detail.Candiscount = "";
                detail.IsDiscount = "";
                // newIsDiscount is 1 only when the trimmed menu discount is 1; for example " 1"
                // gives 1, while 0.9 or empty gives 0.
                detail.newIsDiscount = StringUtil.getValue(menu.discount).trim().equalsIgnoreCase("1") ? "1" : "0";
                printData.order.detail[i] = detail;
            }
        }


        /*退菜*/
        printData.order.cancelDetail = new PrintDetailData[0];
        /*催菜*/
        printData.order.urgeDetail = new PrintDetailData[0];
        /*付款方式*/
        if (!EmptyUtils.isEmpty(order.isPayoff) && !StringUtil.getValue(order.isPayoff).trim().isEmpty()
                && StringUtil.getValue(order.isPayoff).equalsIgnoreCase("1")) {

            // Payment rows appear only when isPayoff equals 1, compared untrimmed, so " 1" does
            // not qualify; a non-empty payWayVOS then gives one row per payment way with that
            // way's own amount.
            if (!EmptyUtils.isEmpty(order.payWayVOS)) {
                printData.payOff = new PrintPayOffData[order.payWayVOS.length];
                for (int i = 0; i < order.payWayVOS.length; i++) {
                    TOPayWay payWay = order.payWayVOS[i];
                    PrintPayOffData payoff = new PrintPayOffData();
                    payoff.OrderID = StringUtil.getValue(order.orderId);
                    payoff.Payway = StringUtil.getValue(payWay.payName);
                    payoff.CurrencyName = "";
                    payoff.Change = "";
                    payoff.PayValue = StringUtil.getValue(payWay.amount);
                    payoff.balance = "";
                    payoff.receivable = "";
                    printData.payOff[i] = payoff;
                }

            } else if (!EmptyUtils.isEmpty(order.payWay) && !StringUtil.getValue(order.payWay).trim().isEmpty()) {
                // Without payWayVOS, a non-blank payWay name gives one row paid with the order's
                // factAmount; with neither, payOff is not set here.
                PrintPayOffData payoff = new PrintPayOffData();
                payoff.OrderID = StringUtil.getValue(order.orderId);
                payoff.Payway = StringUtil.getValue(order.payWay);
                payoff.CurrencyName = "";
                payoff.Change = "";
                payoff.PayValue = StringUtil.getValue(order.factAmount);
                payoff.balance = "";
                payoff.receivable = "";
                printData.payOff = new PrintPayOffData[]{payoff};
            }


        }
        // isCashierCustomer is passed through unchanged, and isDishAdd is always false for
        // entities built here.
        printData.isCashierCustomer = isCashierCustomer;
        printData.isDishAdd = false;
        return printData;
    }


}
