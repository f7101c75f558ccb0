package com.seldarel.dish.util.print.lanprint;

import com.blankj.utilcode.utils.EmptyUtils;
import com.seldarel.dish.entity.db.Printer;
import com.seldarel.dish.entity.report.HandoverPayOff;
import com.seldarel.dish.entity.report.OnlineHandover;
import com.seldarel.dish.util.data.StringUtil;
import com.seldarel.dish.util.print.PrinterPrintListener;

/**
 * Builds command byte streams for LAN receipt printers. Sections are appended in print order, so
 * moving a call moves the printed line.
 */
public class LANPrintUtil {


    //在线交接班
    public byte[] getPrintOnlineHandoverBill(OnlineHandover onlineHandover, Printer printer,
                                             boolean isNew, PrinterPrintListener listener) {
        // Builds the shift handover receipt as one byte array. It holds the header, the summary
        // block, the dine-in and takeaway blocks when both kinds occur, then the tabulation time
        // and signature space before the cut. It returns null, after telling the listener, when
        // the data is null, the printer check fails, or any step throws.
        try {
            // A null handover stops here. The listener, when set, gets the failure and the caller
            // gets null, so callers must treat null as nothing to print.
            if (onlineHandover == null) {
                if (listener != null) {
                    listener.printFailed("总单打印数据异常");
                }
                return null;
            }
            // The connection is checked before any bytes are built, so a dead printer fails before
            // the receipt is assembled. isNew is passed through unchanged, here and to
            // handPrintException.
            boolean isAlive = LANEscCommand.getInstance().isOpenAlive(isNew);
            if (!isAlive) {
                if (listener != null) {
                    listener.printFailed("打印机连接异常");
                }
                return null;
            }
            try {
                // The stream starts with the bytes from getInitializePrinter. Everything below is
                // appended after them, so they always reach the printer first.
                byte[] bytes = LANEscCommand.getInstance().getInitializePrinter();
                String name = printer.prnName;
                int printId = printer.id;
                if (name.trim().isEmpty()) {
                    name = printer.name;
                }
                // Layout selector. 1 means the summary sales equal the dine-in sales, 2 means they
                // equal the takeaway sales, and 0 is everything else, including a null sum or
                // missing amounts. Dine-in is tested first, so when both sides match the summary
                // (for example all three are zero), type is 1. Example: sum 100 and tang 100 give
                // 1; sum 100, tang 60 and wm 40 give 0.
                int type = 0;
                //0.堂食和外卖都有 1.都是堂食无外卖 2.都是外卖无堂食
                if (!EmptyUtils.isEmpty(onlineHandover.sum) && !EmptyUtils.isEmpty(onlineHandover.tang) &&
                        !EmptyUtils.isEmpty(onlineHandover.sum.salesAmount) &&!EmptyUtils.isEmpty(onlineHandover.tang.salesAmount)
                        && onlineHandover.sum.salesAmount.compareTo(onlineHandover.tang.salesAmount) == 0) {
                    type = 1;
                } else if (!EmptyUtils.isEmpty(onlineHandover.sum) && !EmptyUtils.isEmpty(onlineHandover.wm) &&
                        !EmptyUtils.isEmpty(onlineHandover.sum.salesAmount) &&
                        !EmptyUtils.isEmpty(onlineHandover.wm.salesAmount) &&
                        onlineHandover.sum.salesAmount.compareTo(onlineHandover.wm.salesAmount) == 0) {
                    type = 2;
                }
                //一级标题
                bytes = getTitleBytes(bytes, "班次结账报表");
                //门店名称
                bytes = addPrintBytes(bytes, LANEscCommand.getInstance()
                        .getPrintText("门店名称:" + StringUtil.getValue(onlineHandover.shopName)));
                // Every helper result is assigned back to bytes. Java arrays cannot grow, so the
                // stream is only what this chain returns, and an append whose result is not
                // assigned adds nothing.
                bytes = addPrintBytes(bytes, LANEscCommand.getInstance()
                        .getPrintAndLineFeed());
                //班次开始
                bytes = addPrintBytes(bytes, LANEscCommand.getInstance()
                        .getPrintText("班次开始时间:" + StringUtil.getValue(onlineHandover.startTime)));
                bytes = addPrintBytes(bytes, LANEscCommand.getInstance()
                        .getPrintAndLineFeed());
                //班次结束
                bytes = addPrintBytes(bytes, LANEscCommand.getInstance()
                        .getPrintText("班次结束时间:" + StringUtil.getValue(onlineHandover.endTime)));
                bytes = addPrintBytes(bytes, LANEscCommand.getInstance()
                        .getPrintAndLineFeed());
                //收银员
                bytes = addPrintBytes(bytes, LANEscCommand.getInstance()
                        .getPrintText("收银员:" + StringUtil.getValue(onlineHandover.cashier)));
                bytes = addPrintBytes(bytes, LANEscCommand.getInstance()
                        .getPrintAndLineFeed());
                //分割线
                bytes = addPrintBytes(bytes, LANEscCommand.getInstance().getPrintTextNewSingleLine("----------------------------------------------"));

                //-------------------------------------------------------------【汇总/外卖/堂食】
                String typeName = "【汇总";
                // The header label follows type: 汇总/外卖 for 2, 汇总/堂食 for 1, and plain 汇总 for 0,
                // where the separate sections follow.
                if (type == 2) {
                    typeName = typeName + "/外卖】";
                } else if (type == 1) {
                    typeName = typeName + "/堂食】";
                } else {
                    typeName = typeName + "】";
                }
                bytes = getBoldTextBytes(bytes, typeName, 3, 0, true);
                bytes = addPrintBytes(bytes, LANEscCommand.getInstance().getPrintAndLineFeed());

                bytes = addPrintBytes(bytes, LANEscCommand.getInstance()
                        .getPrintText("销售金额"));

                // Labels start at the left margin. Single-amount values are placed at absolute
                // position 380 so the figures line up in one column.
                bytes = addPrintBytes(bytes, LANEscCommand.getInstance()
                        .getSetAbsolutePrintPosition((short) 380));

                // sum is read here with no null check. If it is null, the exception lands in the
                // inner catch, the listener gets the failure, and null is returned.
                bytes = addPrintBytes(bytes, LANEscCommand.getInstance()
                        .getPrintText(StringUtil.getDecimalStrValue(onlineHandover.sum.salesAmount)));

                bytes = addPrintBytes(bytes, LANEscCommand.getInstance()
                        .getPrintAndLineFeed());

                bytes = addPrintBytes(bytes, LANEscCommand.getInstance()
                        .getPrintText("结算金额"));

                bytes = addPrintBytes(bytes, LANEscCommand.getInstance()
                        .getSetAbsolutePrintPosition((short) 380));

                bytes = addPrintBytes(bytes, LANEscCommand.getInstance()
                        .getPrintText(StringUtil.getDecimalStrValue(onlineHandover.sum.settlementAmount)));

                bytes = addPrintBytes(bytes, LANEscCommand.getInstance()
                        .getPrintAndLineFeed());

                bytes = addPrintBytes(bytes, LANEscCommand.getInstance()
                        .getPrintText("收入金额"));

                bytes = addPrintBytes(bytes, LANEscCommand.getInstance()
                        .getSetAbsolutePrintPosition((short) 380));

                bytes = addPrintBytes(bytes, LANEscCommand.getInstance()
                        .getPrintText(StringUtil.getDecimalStrValue(onlineHandover.sum.incomeAmount)));

                bytes = addPrintBytes(bytes, LANEscCommand.getInstance()
                        .getPrintTextNewSingleLine("----------------------------------------------"));

                bytes = addPrintBytes(bytes, LANEscCommand.getInstance()
                        .getPrintText("虚收"));

                bytes = addPrintBytes(bytes, LANEscCommand.getInstance()
                        .getPrintAndLineFeed());
                // Per-payment rows print only when both the list and its total are non-empty. Null
                // entries are skipped. The 合计 line below prints either way.
                if (!EmptyUtils.isEmpty(onlineHandover.sum.virtual) && !EmptyUtils.isEmpty(onlineHandover.sum.virtualAmount)) {
                    for (HandoverPayOff off : onlineHandover.sum.virtual) {
                        if (!EmptyUtils.isEmpty(off)) {
                            // Each payment row puts the name at 20 and the amount at 360, then a
                            // line feed. Totals use 380, so they stand a little right of the item
                            // amounts.
                            bytes = addPrintBytes(bytes, LANEscCommand.getInstance()
                                    .getSetAbsolutePrintPosition((short) 20));
                            bytes = addPrintBytes(bytes, LANEscCommand.getInstance()
                                    .getPrintText(StringUtil.getValue(off.payName)));
                            bytes = addPrintBytes(bytes, LANEscCommand.getInstance()
                                    .getSetAbsolutePrintPosition((short) 360));
                            bytes = addPrintBytes(bytes, LANEscCommand.getInstance()
                                    .getPrintText(StringUtil.getDecimalStrValue(off.amount)));
                            bytes = addPrintBytes(bytes, LANEscCommand.getInstance()
                                    .getPrintAndLineFeed());
                        }
                    }
                }
                // The total is printed even when the rows above were skipped. getDecimalStrValue
                // receives whatever virtualAmount holds.
                bytes = addPrintBytes(bytes, LANEscCommand.getInstance().getPrintText("合计:"));

                bytes = addPrintBytes(bytes, LANEscCommand.getInstance()
                        .getSetAbsolutePrintPosition((short) 380));
                bytes = addPrintBytes(bytes, LANEscCommand.getInstance()
                        .getPrintText(StringUtil.getDecimalStrValue(onlineHandover.sum.virtualAmount)));

                bytes = addPrintBytes(bytes, LANEscCommand.getInstance()
                        .getPrintTextNewSingleLine("----------------------------------------------"));

                bytes = addPrintBytes(bytes, LANEscCommand.getInstance().getPrintText("实收"));

                bytes = addPrintBytes(bytes, LANEscCommand.getInstance()
                        .getPrintAndLineFeed());

                // Same gate as the 虚收 rows: the list and factAmount must both be non-empty for any
                // row to print.
                if (!EmptyUtils.isEmpty(onlineHandover.sum.fact) && !EmptyUtils.isEmpty(onlineHandover.sum.factAmount)) {
                    for (HandoverPayOff off : onlineHandover.sum.fact) {
                        if (!EmptyUtils.isEmpty(off)) {
                            bytes = addPrintBytes(bytes, LANEscCommand.getInstance()
                                    .getSetAbsolutePrintPosition((short) 20));

                            bytes = addPrintBytes(bytes, LANEscCommand.getInstance()
                                    .getPrintText(StringUtil.getValue(off.payName)));

                            bytes = addPrintBytes(bytes, LANEscCommand.getInstance()
                                    .getSetAbsolutePrintPosition((short) 360));

                            bytes = addPrintBytes(bytes, LANEscCommand.getInstance()
                                    .getPrintText(StringUtil.getDecimalStrValue(off.amount)));

                            bytes = addPrintBytes(bytes, LANEscCommand.getInstance()
                                    .getPrintAndLineFeed());
                        }
                    }
                }

                bytes = addPrintBytes(bytes, LANEscCommand.getInstance().getPrintText("合计:"));

                bytes = addPrintBytes(bytes, LANEscCommand.getInstance()
                        .getSetAbsolutePrintPosition((short) 380));

                bytes = addPrintBytes(bytes, LANEscCommand.getInstance()
                        .getPrintText(StringUtil.getDecimalStrValue(onlineHandover.sum.factAmount)));

                bytes = addPrintBytes(bytes, LANEscCommand.getInstance()
                        .getPrintTextNewSingleLine("----------------------------------------------"));

                // Order count and average share one line: the count at 140, the 单均 label at 220
                // and the average at 360. The 人数/人均 line below uses the same stops.
                bytes = addPrintBytes(bytes, LANEscCommand.getInstance().getPrintText("单数:"));

                bytes = addPrintBytes(bytes, LANEscCommand.getInstance()
                        .getSetAbsolutePrintPosition((short) 140));
                bytes = addPrintBytes(bytes, LANEscCommand.getInstance()
                        .getPrintText(StringUtil.getValue(onlineHandover.sum.orderNum)));
                bytes = addPrintBytes(bytes, LANEscCommand.getInstance()
                        .getSetAbsolutePrintPosition((short) 220));
                bytes = addPrintBytes(bytes, LANEscCommand.getInstance().getPrintText("单均:"));
                bytes = addPrintBytes(bytes, LANEscCommand.getInstance()
                        .getSetAbsolutePrintPosition((short) 360));
                bytes = addPrintBytes(bytes, LANEscCommand.getInstance()
                        .getPrintText(StringUtil.getDecimalStrValue(onlineHandover.sum.orderAverage)));
                bytes = addPrintBytes(bytes, LANEscCommand.getInstance()
                        .getPrintAndLineFeed());

                bytes = addPrintBytes(bytes, LANEscCommand.getInstance().getPrintText("人数:"));

                bytes = addPrintBytes(bytes, LANEscCommand.getInstance()
                        .getSetAbsolutePrintPosition((short) 140));
                bytes = addPrintBytes(bytes, LANEscCommand.getInstance()
                        .getPrintText(StringUtil.getValue(onlineHandover.sum.peopleNum)));
                bytes = addPrintBytes(bytes, LANEscCommand.getInstance()
                        .getSetAbsolutePrintPosition((short) 220));
                bytes = addPrintBytes(bytes, LANEscCommand.getInstance().getPrintText("人均:"));
                bytes = addPrintBytes(bytes, LANEscCommand.getInstance()
                        .getSetAbsolutePrintPosition((short) 360));
                bytes = addPrintBytes(bytes, LANEscCommand.getInstance()
                        .getPrintText(StringUtil.getDecimalStrValue(onlineHandover.sum.peopleAverage)));
                bytes = addPrintBytes(bytes, LANEscCommand.getInstance()
                        .getPrintTextNewSingleLine("----------------------------------------------"));

                // 已结 and 未结 go through getValue, not getDecimalStrValue, so they are not formatted
                // as amounts.
                bytes = addPrintBytes(bytes, LANEscCommand.getInstance().getPrintText("已结:"));

                bytes = addPrintBytes(bytes, LANEscCommand.getInstance()
                        .getSetAbsolutePrintPosition((short) 380));
                bytes = addPrintBytes(bytes, LANEscCommand.getInstance()
                        .getPrintText(StringUtil.getValue(onlineHandover.sum.yetCheckOut)));
                bytes = addPrintBytes(bytes, LANEscCommand.getInstance()
                        .getPrintAndLineFeed());

                bytes = addPrintBytes(bytes, LANEscCommand.getInstance().getPrintText("未结:"));

                bytes = addPrintBytes(bytes, LANEscCommand.getInstance()
                        .getSetAbsolutePrintPosition((short) 380));
                bytes = addPrintBytes(bytes, LANEscCommand.getInstance()
                        .getPrintText(StringUtil.getValue(onlineHandover.sum.noCheckOut)));

                bytes = addPrintBytes(bytes, LANEscCommand.getInstance()
                        .getPrintTextNewSingleLine("----------------------------------------------"));

                // The dine-in block prints only for type 0 and a non-null tang. In types 1 and 2
                // the summary header already names the single side, so no separate breakdown
                // follows.
                if (type == 0 && !EmptyUtils.isEmpty(onlineHandover) && !EmptyUtils.isEmpty(onlineHandover.tang)) {
                    //-------------------------------------------------------------【堂食】
                    bytes = getBoldTextBytes(bytes, "【堂食】", 3, 0, true);
                    bytes = addPrintBytes(bytes, LANEscCommand.getInstance().getPrintText("销售金额"));

                    bytes = addPrintBytes(bytes, LANEscCommand.getInstance()
                            .getSetAbsolutePrintPosition((short) 380));

                    bytes = addPrintBytes(bytes, LANEscCommand.getInstance()
                            .getPrintText(StringUtil.getDecimalStrValue(onlineHandover.tang.salesAmount)));

                    bytes = addPrintBytes(bytes, LANEscCommand.getInstance()
                            .getPrintAndLineFeed());

                    bytes = addPrintBytes(bytes, LANEscCommand.getInstance()
                            .getPrintText("结算金额"));

                    bytes = addPrintBytes(bytes, LANEscCommand.getInstance()
                            .getSetAbsolutePrintPosition((short) 380));

                    bytes = addPrintBytes(bytes, LANEscCommand.getInstance()
                            .getPrintText(StringUtil.getDecimalStrValue(onlineHandover.tang.settlementAmount)));

                    bytes = addPrintBytes(bytes, LANEscCommand.getInstance()
                            .getPrintAndLineFeed());

                    bytes = addPrintBytes(bytes, LANEscCommand.getInstance()
                            .getPrintText("收入金额"));

                    bytes = addPrintBytes(bytes, LANEscCommand.getInstance()
                            .getSetAbsolutePrintPosition((short) 380));

                    bytes = addPrintBytes(bytes, LANEscCommand.getInstance()
                            .getPrintText(StringUtil.getDecimalStrValue(onlineHandover.tang.incomeAmount)));

                    bytes = addPrintBytes(bytes, LANEscCommand.getInstance()
                            .getPrintTextNewSingleLine("----------------------------------------------"));

                    bytes = addPrintBytes(bytes, LANEscCommand.getInstance()
                            .getPrintText("虚收"));

                    bytes = addPrintBytes(bytes, LANEscCommand.getInstance()
                            .getPrintAndLineFeed());
                    // Same row rules as the summary block, applied to the dine-in lists and
                    // totals.
                    if (!EmptyUtils.isEmpty(onlineHandover.tang.virtual) && !EmptyUtils.isEmpty(onlineHandover.tang.virtualAmount)) {
                        for (HandoverPayOff off : onlineHandover.tang.virtual) {
                            if (!EmptyUtils.isEmpty(off)) {
                                bytes = addPrintBytes(bytes, LANEscCommand.getInstance()
                                        .getSetAbsolutePrintPosition((short) 20));
                                bytes = addPrintBytes(bytes, LANEscCommand.getInstance()
                                        .getPrintText(StringUtil.getValue(off.payName)));
                                bytes = addPrintBytes(bytes, LANEscCommand.getInstance()
                                        .getSetAbsolutePrintPosition((short) 360));
                                bytes = addPrintBytes(bytes, LANEscCommand.getInstance()
                                        .getPrintText(StringUtil.getDecimalStrValue(off.amount)));
                                bytes = addPrintBytes(bytes, LANEscCommand.getInstance()
                                        .getPrintAndLineFeed());
                            }
                        }
                    }

                    bytes = addPrintBytes(bytes, LANEscCommand.getInstance().getPrintText("合计:"));

                    bytes = addPrintBytes(bytes, LANEscCommand.getInstance()
                            .getSetAbsolutePrintPosition((short) 380));
                    bytes = addPrintBytes(bytes, LANEscCommand.getInstance()
                            .getPrintText(StringUtil.getDecimalStrValue(onlineHandover.tang.virtualAmount)));

                    bytes = addPrintBytes(bytes, LANEscCommand.getInstance()
                            .getPrintTextNewSingleLine("----------------------------------------------"));

                    bytes = addPrintBytes(bytes, LANEscCommand.getInstance().getPrintText("实收"));

                    bytes = addPrintBytes(bytes, LANEscCommand.getInstance()
                            .getPrintAndLineFeed());

                    if (!EmptyUtils.isEmpty(onlineHandover.tang.fact) && !EmptyUtils.isEmpty(onlineHandover.tang.factAmount)) {
                        for (HandoverPayOff off : onlineHandover.tang.fact) {
                            if (!EmptyUtils.isEmpty(off)) {
                                bytes = addPrintBytes(bytes, LANEscCommand.getInstance()
                                        .getSetAbsolutePrintPosition((short) 20));

                                bytes = addPrintBytes(bytes, LANEscCommand.getInstance()
                                        .getPrintText(StringUtil.getValue(off.payName)));

                                bytes = addPrintBytes(bytes, LANEscCommand.getInstance()
                                        .getSetAbsolutePrintPosition((short) 360));

                                bytes = addPrintBytes(bytes, LANEscCommand.getInstance()
                                        .getPrintText(StringUtil.getDecimalStrValue(off.amount)));

                                bytes = addPrintBytes(bytes, LANEscCommand.getInstance()
                                        .getPrintAndLineFeed());
                            }
                        }
                    }

                    bytes = addPrintBytes(bytes, LANEscCommand.getInstance().getPrintText("合计:"));

                    bytes = addPrintBytes(bytes, LANEscCommand.getInstance()
                            .getSetAbsolutePrintPosition((short) 380));

                    bytes = addPrintBytes(bytes, LANEscCommand.getInstance()
                            .getPrintText(StringUtil.getDecimalStrValue(onlineHandover.tang.factAmount)));

                    bytes = addPrintBytes(bytes, LANEscCommand.getInstance()
                            .getPrintTextNewSingleLine("----------------------------------------------"));

                    bytes = addPrintBytes(bytes, LANEscCommand.getInstance().getPrintText("单数:"));

                    bytes = addPrintBytes(bytes, LANEscCommand.getInstance()
                            .getSetAbsolutePrintPosition((short) 140));
                    bytes = addPrintBytes(bytes, LANEscCommand.getInstance()
                            .getPrintText(StringUtil.getValue(onlineHandover.tang.orderNum)));
                    bytes = addPrintBytes(bytes, LANEscCommand.getInstance()
                            .getSetAbsolutePrintPosition((short) 220));
                    bytes = addPrintBytes(bytes, LANEscCommand.getInstance().getPrintText("单均:"));
                    bytes = addPrintBytes(bytes, LANEscCommand.getInstance()
                            .getSetAbsolutePrintPosition((short) 360));
                    bytes = addPrintBytes(bytes, LANEscCommand.getInstance()
                            .getPrintText(StringUtil.getDecimalStrValue(onlineHandover.tang.orderAverage)));
                    bytes = addPrintBytes(bytes, LANEscCommand.getInstance()
                            .getPrintAndLineFeed());

                    bytes = addPrintBytes(bytes, LANEscCommand.getInstance().getPrintText("人数:"));

                    bytes = addPrintBytes(bytes, LANEscCommand.getInstance()
                            .getSetAbsolutePrintPosition((short) 140));
                    bytes = addPrintBytes(bytes, LANEscCommand.getInstance()
                            .getPrintText(StringUtil.getValue(onlineHandover.tang.peopleNum)));
                    bytes = addPrintBytes(bytes, LANEscCommand.getInstance()
                            .getSetAbsolutePrintPosition((short) 220));
                    bytes = addPrintBytes(bytes, LANEscCommand.getInstance().getPrintText("人均:"));
                    bytes = addPrintBytes(bytes, LANEscCommand.getInstance()
                            .getSetAbsolutePrintPosition((short) 360));
                    bytes = addPrintBytes(bytes, LANEscCommand.getInstance()
                            .getPrintText(StringUtil.getDecimalStrValue(onlineHandover.tang.peopleAverage)));
                    bytes = addPrintBytes(bytes, LANEscCommand.getInstance()
                            .getPrintTextNewSingleLine("----------------------------------------------"));
                }


                // Same rule as the dine-in block: only for type 0 and a non-null wm. The order of
                // these two blocks fixes their order on paper.
                if (type == 0 && !EmptyUtils.isEmpty(onlineHandover) && !EmptyUtils.isEmpty(onlineHandover.wm)) {
                    //-------------------------------------------------------------【外卖】
                    bytes = getBoldTextBytes(bytes, "【外卖】", 3, 0, true);
                    bytes = addPrintBytes(bytes, LANEscCommand.getInstance().getPrintText("销售金额"));

                    bytes = addPrintBytes(bytes, LANEscCommand.getInstance()
                            .getSetAbsolutePrintPosition((short) 380));

                    bytes = addPrintBytes(bytes, LANEscCommand.getInstance()
                            .getPrintText(StringUtil.getDecimalStrValue(onlineHandover.wm.salesAmount)));

                    bytes = addPrintBytes(bytes, LANEscCommand.getInstance()
                            .getPrintAndLineFeed());

                    bytes = addPrintBytes(bytes, LANEscCommand.getInstance()
                            .getPrintText("结算金额"));

                    bytes = addPrintBytes(bytes, LANEscCommand.getInstance()
                            .getSetAbsolutePrintPosition((short) 380));

                    bytes = addPrintBytes(bytes, LANEscCommand.getInstance()
                            .getPrintText(StringUtil.getDecimalStrValue(onlineHandover.wm.settlementAmount)));

                    bytes = addPrintBytes(bytes, LANEscCommand.getInstance()
                            .getPrintAndLineFeed());

                    bytes = addPrintBytes(bytes, LANEscCommand.getInstance()
                            .getPrintText("收入金额"));

                    bytes = addPrintBytes(bytes, LANEscCommand.getInstance()
                            .getSetAbsolutePrintPosition((short) 380));

                    bytes = addPrintBytes(bytes, LANEscCommand.getInstance()
                            .getPrintText(StringUtil.getDecimalStrValue(onlineHandover.wm.incomeAmount)));

                    bytes = addPrintBytes(bytes, LANEscCommand.getInstance()
                            .getPrintTextNewSingleLine("----------------------------------------------"));

                    bytes = addPrintBytes(bytes, LANEscCommand.getInstance()
                            .getPrintText("虚收"));

                    bytes = addPrintBytes(bytes, LANEscCommand.getInstance()
                            .getPrintAndLineFeed());
                    if (!EmptyUtils.isEmpty(onlineHandover.wm.virtual) && !EmptyUtils.isEmpty(onlineHandover.wm.virtualAmount)) {
                        for (HandoverPayOff off : onlineHandover.wm.virtual) {
                            if (!EmptyUtils.isEmpty(off)) {
                                bytes = addPrintBytes(bytes, LANEscCommand.getInstance()
                                        .getSetAbsolutePrintPosition((short) 20));
                                bytes = addPrintBytes(bytes, LANEscCommand.getInstance()
                                        .getPrintText(StringUtil.getValue(off.payName)));
                                bytes = addPrintBytes(bytes, LANEscCommand.getInstance()
                                        .getSetAbsolutePrintPosition((short) 360));
                                bytes = addPrintBytes(bytes, LANEscCommand.getInstance()
                                        .getPrintText(StringUtil.getDecimalStrValue(off.amount)));
                                bytes = addPrintBytes(bytes, LANEscCommand.getInstance()
                                        .getPrintAndLineFeed());
                            }
                        }
                    }

                    bytes = addPrintBytes(bytes, LANEscCommand.getInstance().getPrintText("合计:"));

                    bytes = addPrintBytes(bytes, LANEscCommand.getInstance()
                            .getSetAbsolutePrintPosition((short) 380));
                    bytes = addPrintBytes(bytes, LANEscCommand.getInstance()
                            .getPrintText(StringUtil.getDecimalStrValue(onlineHandover.wm.virtualAmount)));

                    bytes = addPrintBytes(bytes, LANEscCommand.getInstance()
                            .getPrintTextNewSingleLine("----------------------------------------------"));

                    bytes = addPrintBytes(bytes, LANEscCommand.getInstance().getPrintText("实收"));

                    bytes = addPrintBytes(bytes, LANEscCommand.getInstance()
                            .getPrintAndLineFeed());

                    if (!EmptyUtils.isEmpty(onlineHandover.wm.fact) && !EmptyUtils.isEmpty(onlineHandover.wm.factAmount)) {
                        for (HandoverPayOff off : onlineHandover.wm.fact) {
                            if (!EmptyUtils.isEmpty(off)) {
                                bytes = addPrintBytes(bytes, LANEscCommand.getInstance()
                                        .getSetAbsolutePrintPosition((short) 20));

                                bytes = addPrintBytes(bytes, LANEscCommand.getInstance()
                                        .getPrintText(StringUtil.getValue(off.payName)));

                                bytes = addPrintBytes(bytes, LANEscCommand.getInstance()
                                        .getSetAbsolutePrintPosition((short) 360));

                                bytes = addPrintBytes(bytes, LANEscCommand.getInstance()
                                        .getPrintText(StringUtil.getDecimalStrValue(off.amount)));

                                bytes = addPrintBytes(bytes, LANEscCommand.getInstance()
                                        .getPrintAndLineFeed());
                            }
                        }
                    }

                    bytes = addPrintBytes(bytes, LANEscCommand.getInstance().getPrintText("合计:"));

                    bytes = addPrintBytes(bytes, LANEscCommand.getInstance()
                            .getSetAbsolutePrintPosition((short) 380));

                    bytes = addPrintBytes(bytes, LANEscCommand.getInstance()
                            .getPrintText(StringUtil.getDecimalStrValue(onlineHandover.wm.factAmount)));

                    bytes = addPrintBytes(bytes, LANEscCommand.getInstance()
                            .getPrintTextNewSingleLine("----------------------------------------------"));

                    bytes = addPrintBytes(bytes, LANEscCommand.getInstance().getPrintText("单数:"));

                    bytes = addPrintBytes(bytes, LANEscCommand.getInstance()
                            .getSetAbsolutePrintPosition((short) 140));
                    bytes = addPrintBytes(bytes, LANEscCommand.getInstance()
                            .getPrintText(StringUtil.getValue(onlineHandover.wm.orderNum)));
                    bytes = addPrintBytes(bytes, LANEscCommand.getInstance()
                            .getSetAbsolutePrintPosition((short) 220));
                    bytes = addPrintBytes(bytes, LANEscCommand.getInstance().getPrintText("单均:"));
                    bytes = addPrintBytes(bytes, LANEscCommand.getInstance()
                            .getSetAbsolutePrintPosition((short) 360));
                    bytes = addPrintBytes(bytes, LANEscCommand.getInstance()
                            .getPrintText(StringUtil.getDecimalStrValue(onlineHandover.wm.orderAverage)));
                    bytes = addPrintBytes(bytes, LANEscCommand.getInstance()
                            .getPrintTextNewSingleLine("----------------------------------------------"));
                }


                // The tabulation time starts at 250, left of the amount column used above.
                bytes = addPrintBytes(bytes, LANEscCommand.getInstance().getPrintText("制表时间:"));

                bytes = addPrintBytes(bytes, LANEscCommand.getInstance()
                        .getSetAbsolutePrintPosition((short) 250));
                bytes = addPrintBytes(bytes, LANEscCommand.getInstance()
                        .getPrintText(StringUtil.getValue(onlineHandover.tabulationTime)));
                bytes = addPrintBytes(bytes, LANEscCommand.getInstance()
                        .getPrintAndLineFeed());
                // The eight fed lines after this label leave blank paper for the signature. The
                // cut comes after them so that space stays on this receipt.
                bytes = addPrintBytes(bytes, LANEscCommand.getInstance().getPrintText("收银员签字:"));
                bytes = addPrintBytes(bytes, LANEscCommand.getInstance()
                        .getPrintAndFeedLines((byte) 8));
                bytes = addPrintBytes(bytes, LANEscCommand.getInstance()
                        .getCutPaper());
                // The success callback fires once the byte stream is built. This method never
                // sends anything, so success here means the receipt was assembled, not that it
                // printed. The caller still has to deliver the returned bytes.
                if (listener != null) {
                    listener.printSucceed();
                }
                return bytes;
            } catch (Exception e) {
                if (listener != null) {
                    listener.printFailed(e.getMessage());
                }
                handPrintException(e, isNew);
                return null;
            }
        } catch (Exception e) {
            if (listener != null) {
                listener.printFailed(e.getMessage());
            }
            handPrintException(e,isNew);
            return null;
        }
    }

}
