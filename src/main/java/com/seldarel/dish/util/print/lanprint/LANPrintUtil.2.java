package com.seldarel.dish.util.print.lanprint;

import com.blankj.utilcode.utils.EmptyUtils;
import com.seldarel.dish.entity.db.Printer;
import com.seldarel.dish.takeout.entity.TOOrder;
import com.seldarel.dish.util.data.StringUtil;
import com.seldarel.dish.util.print.PrinterPrintListener;

/**
 * Builds the raw command bytes for a LAN printer from LANEscCommand pieces. Nothing is sent from
 * here; the caller sends the returned array.
 */
public class LANPrintUtil {
    /*****
     * 打印外卖厨房退菜单
     * @param order 单信息
     * @param printer 打印信息
     */
    public byte[] getPrintTakeOutKitchenRefundBill(TOOrder order, Printer printer, boolean mNeedGap, PrinterPrintListener printerPrintListener) {
        try {
            if (order != null) {
                // Checked before any bytes are built. A failed check reports a connection error
                // without calling handPrintException.
                if (LANEscCommand.getInstance().isOpenAlive(mNeedGap)) {
                    try {
                        byte[] result =  LANEscCommand.getInstance().getInitializePrinter();
                        //打印机名称
                        String menuName = printer.prnName;
                        // A blank prnName falls back to printer.name as the title.
                        if (menuName.trim().isEmpty()) {
                            menuName = printer.name;
                        }
                        // getTitleBytes / getBoldTextBytes return the given bytes with the text appended
                        result = getTitleBytes(result,"[\u5916\u5356\u9000\u5355]"+menuName);
                        result = addPrintBytes(result, LANEscCommand.getInstance().getPrintText("\n"));
                        result = getBoldTextBytes(result, "===#" + StringUtil.getValue(order.daysn) + "   " + getOrderChannel(StringUtil.getValue(order.islive)) + "===");
                        result = addPrintBytes(result, LANEscCommand.getInstance().getPrintText("[" + getOrderChannel(StringUtil.getValue(order.islive)) + "]" + "#" + StringUtil.getValue(order.daysn)));
                        result = addPrintBytes(result, LANEscCommand.getInstance().getPrintAndLineFeed());
                        //订单号
                        result = addPrintBytes(result, LANEscCommand.getInstance().getPrintText("\u8ba2\u5355\u53f7:" + StringUtil.getValue(order.orderId)));
                        result = addPrintBytes(result, LANEscCommand.getInstance().getPrintAndLineFeed());

                        result = addPrintBytes(result, LANEscCommand.getInstance().getPrintText("\u914d\u9001\u8d39:" + StringUtil.getValue(order.deliverFee)));
                        result = addPrintBytes(result, LANEscCommand.getInstance().getPrintAndLineFeed());
                        //配送方式
                        result = addPrintBytes(result, LANEscCommand.getInstance().getPrintText("\u914d \u9001:" + (StringUtil.isStringZero(StringUtil.getValue(order.wmget)) ? "\u95e8\u5e97\u914d\u9001" : "\u95e8\u5e97\u81ea\u63d0")));
                        result = addPrintBytes(result, LANEscCommand.getInstance().getPrintAndLineFeed());
                        //预定时间
                        String realTime = StringUtil.getValue(order.delayTime);
                        // An empty delayTime is replaced by a fixed text so the time line is never
                        // blank.
                        if (realTime.trim().isEmpty()) {
                            realTime = "\u7acb\u5373\u9001\u8fbe";
                        }
                        result = getBoldTextBytes(result,(StringUtil.isStringZero(StringUtil.getValue(order.wmget)) ? "\u9884\u5b9a\u65f6\u95f4:" : "\u5230\u5e97\u65f6\u95f4") + realTime,3, 0,true);
                        //姓名
                        if (!StringUtil.getValue(order.wmname).trim().isEmpty()) {
                            result = addPrintBytes(result, LANEscCommand.getInstance().getPrintText("\u59d3\u540d:" + StringUtil.getValue(order.wmname)));
                            result = addPrintBytes(result, LANEscCommand.getInstance().getPrintAndLineFeed());
                        }
                        //电话
                        if (!StringUtil.getValue(order.phone).trim().isEmpty()) {
                            result = addPrintBytes(result, LANEscCommand.getInstance().getPrintText("\u7535\u8bdd:" + StringUtil.getValue(order.phone)));
                            result = addPrintBytes(result, LANEscCommand.getInstance().getPrintAndLineFeed());
                        }
                        //地址
                        if (!StringUtil.getValue(order.addr).trim().isEmpty()) {
                            result = addPrintBytes(result, LANEscCommand.getInstance().getPrintText("\u5730\u5740:" + StringUtil.getValue(order.addr)));
                            result = addPrintBytes(result, LANEscCommand.getInstance().getPrintAndLineFeed());
                        }
                        //总注
                        if (!EmptyUtils.isEmpty(order.odbaObgd) && !order.odbaObgd.trim().isEmpty()) {
                            if (!EmptyUtils.isEmpty(printer.prnMemo) && printer.prnMemo) {
                                //总注
                                result = getBoldTextBytes(
                                        result, StringUtil.getValue("\u603b\u6ce8:") + StringUtil.getValue(order.odbaObgd),3, 0,true);
                            }
                        }
                        //分割线
                        result = addPrintBytes(result, LANEscCommand.getInstance().getPrintTextNewSingleLine("----------------------------------------------"));
                        //人数
                        result = addPrintBytes(result, LANEscCommand.getInstance().getPrintText(
                                "\u4eba\u6570:" + StringUtil.getValueDefaultAcross(order.peopleNum)));
                        // This offset keeps payOutTime on the same line as the people count.
                        result = addPrintBytes(result, LANEscCommand.getInstance().getSetRelativePrintPosition((short) 20));
                        result = addPrintBytes(result, LANEscCommand.getInstance().getPrintText(
                                StringUtil.getValue(order.payOutTime)));
                        result = addPrintBytes(result, LANEscCommand.getInstance().getPrintAndLineFeed());
                        // The same palmId value fills both the cashier and order-taker fields, or
                        // stays empty when palmId is blank.
                        String waiter = "";
                        if (!EmptyUtils.isEmpty(StringUtil.getValue(order.palmId)) && !StringUtil.getValue(order.palmId).trim().isEmpty()) {
                            waiter = StringUtil.getValue(order.palmId);
                        }
                        //收银员
                        result = addPrintBytes(result, LANEscCommand.getInstance().getPrintText(
                                "\u6536\u94f6\u5458:" + StringUtil.getValue(waiter)));
                        //点菜员
                        result = addPrintBytes(result, LANEscCommand.getInstance().getSetRelativePrintPosition((short) 40));
                        result = addPrintBytes(result, LANEscCommand.getInstance().getPrintText(
                                "\u70b9\u83dc\u5458:" + StringUtil.getValue(waiter)));
                        result = addPrintBytes(result, LANEscCommand.getInstance().getPrintAndLineFeed());
                        //结束分割线
                        result = addPrintBytes(result, LANEscCommand.getInstance().getPrintTextNewLine("----------------------------------------------"));

                        // Feeds six lines so the last printed line passes the cutter before the
                        // paper is cut.
                        result = addPrintBytes(result, LANEscCommand.getInstance().getPrintAndFeedLines((byte) 6));
                        result = addPrintBytes(result, LANEscCommand.getInstance().getCutPaper());
                        // Success here means the bytes were assembled, not that the printer has
                        // output them.
                        if (printerPrintListener!=null) printerPrintListener.printSucceed();
                        return result;
                    } catch (Exception e) {
                        if (printerPrintListener!=null) printerPrintListener.printFailed(e.getMessage());
                        handPrintException(e, mNeedGap);
                        return null;
                    }
                }else {
                    if (printerPrintListener!=null) printerPrintListener.printFailed("\u6253\u5370\u673a\u8fde\u63a5\u5f02\u5e38");
                    return null;
                }
            }else {
                if (printerPrintListener!=null) printerPrintListener.printFailed("\u603b\u5355\u6253\u5370\u6570\u636e\u5f02\u5e38");
                return null;
            }
        }catch (Exception e){
            // Catches failures that happen outside the inner try, such as in getInstance or
            // isOpenAlive. The method then falls through to return null.
            if (printerPrintListener!=null) printerPrintListener.printFailed(e.getMessage());
            handPrintException(e, mNeedGap);
        }
        return null;
    }
}
