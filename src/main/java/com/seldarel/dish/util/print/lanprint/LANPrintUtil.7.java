package com.seldarel.dish.util.print.lanprint;

import com.blankj.utilcode.utils.EmptyUtils;
import com.blankj.utilcode.utils.TimeUtils;
import com.seldarel.dish.entity.db.Printer;
import com.seldarel.dish.entity.print.PrintData;
import com.seldarel.dish.entity.print.PrintDetailData;
import com.seldarel.dish.util.data.SPUtil;
import com.seldarel.dish.util.data.StringUtil;
import com.seldarel.dish.util.print.PrinterPrintListener;
import com.seldarel.dish.util.print.lanprint.LANEscCommand.ENABLE;
import com.seldarel.dish.util.print.lanprint.LANEscCommand.FONT;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;

public class LANPrintUtil {

    /**
     * This must be assigned before printSelfHelpKitchenPerMenuReceipt is called, since that method
     * calls execute on it.
     */
    private ExecutorService scheduledThreadPool = null;

    /**
     * 按分类生成分类单打印数据
     */
    public byte[] getPrintSelfHelpKitchenPerCateReceipt(PrintData printData, Printer printer, boolean alive, String addNum, PrinterPrintListener listener) {
        // Builds every category slip for the order into one byte array, slips back to back, each
        // ending in a paper cut. It returns null when printData is null, when the connection check
        // fails, or on any exception, and the listener (when non-null) is told the reason first.
        try {
            if (printData == null) {
                if (listener != null) {
                    listener.printFailed("分类打印数据异常");
                }
                return null;
            }
            if (LANEscCommand.getInstance().isOpenAlive(alive)) {
                try {
                    HashMap<String, ArrayList<PrintDetailData>> printCateMap = new HashMap<>();//分类ID-菜的对应关系
                    HashMap<String, String> cateNameMap = new HashMap<>();//分类ID-分类名称对应关系
                    // orderBytes starts with one initialize and takes on each finished slip at the
                    // end of the loop.
                    byte[] orderBytes = LANEscCommand.getInstance().getInitializePrinter();
                    String printerName = printer.prnName;
                    for (PrintDetailData itemdata : printData.order.detail) {
                        // Null items are dropped here and so never reach any category list.
                        if (EmptyUtils.isEmpty(itemdata)) {
                            //异常数据
                            continue;
                        }

                        //只打印同一次点单的菜品
                        if (StringUtil.isStringNotZero(addNum) && !StringUtil.getValue(addNum).equals(StringUtil.getValue(itemdata.AddNum))) {
                            // Reached only when addNum passes isStringNotZero and differs from the
                            // item's AddNum. Otherwise every item is kept.
                            continue;
                        }

                        // Items with an empty CategoryID appear on no slip.
                        if (!EmptyUtils.isEmpty(itemdata.CategoryID)) {
                            if (printCateMap.keySet().contains(itemdata.CategoryID)) {
                                //已经存在的分类
                                ArrayList<PrintDetailData> detailDataList = printCateMap.get(itemdata.CategoryID);
                                // The list was created holding one item and only grows, so this
                                // check always holds.
                                if (!EmptyUtils.isEmpty(detailDataList)) {
                                    detailDataList.add(itemdata);
                                }
                            } else {
                                //第一次添加该分类
                                if (!EmptyUtils.isEmpty(itemdata.SCNA)) {
                                    // The category name comes from the first item seen in it, SCNA
                                    // before Catname. Later items never change it.
                                    cateNameMap.put(itemdata.CategoryID, itemdata.SCNA);
                                } else {
                                    cateNameMap.put(itemdata.CategoryID, itemdata.Catname);
                                }

                                ArrayList<PrintDetailData> detailDataList = new ArrayList<>();
                                detailDataList.add(itemdata);
                                printCateMap.put(itemdata.CategoryID, detailDataList);
                            }
                        }
                    }

                    if (!EmptyUtils.isEmpty(cateNameMap)) {

                        int pagecount = 0;
                        // A HashMap decides the iteration order here, so slips do not come out in
                        // the order categories first appear in the order.
                        for (Map.Entry<String, String> cateNameItem : cateNameMap.entrySet()) {
                            String categoryID = cateNameItem.getKey();
                            String cateNameStr = cateNameItem.getValue();
                            ArrayList<PrintDetailData> itemDetailList = new ArrayList<>();
                            if (!EmptyUtils.isEmpty(categoryID)) {
                                if (printCateMap.containsKey(categoryID)) {
                                    ArrayList<PrintDetailData> cateDetailList = printCateMap.get(categoryID);
                                    if (!EmptyUtils.isEmpty(cateDetailList)) {
                                        itemDetailList.addAll(cateDetailList);
                                    }
                                }
                            }


                            pagecount++;

                            // Each slip begins with its own initialize, so modes set for the
                            // previous slip do not carry over.
                            byte[] fillOrderCodeBytes = addPrintBytes(orderBytes, LANEscCommand.getInstance().getInitializePrinter());
                            fillOrderCodeBytes = getTitleBytes(fillOrderCodeBytes, "[分类单]");
                            fillOrderCodeBytes = addPrintBytes(fillOrderCodeBytes, LANEscCommand.getInstance().getPrintText("取餐号:"));
                            fillOrderCodeBytes = getBoldTextBytes(fillOrderCodeBytes, StringUtil.getValue(printData.order.ORCD), 3, 0, true);
                            // The hall name prints only when non-blank and is followed by a
                            // relative move of 20 before the table label.
                            if (!StringUtil.getValue(printData.hall.hallName).trim().isEmpty()) {
                                fillOrderCodeBytes = addPrintBytes(fillOrderCodeBytes, LANEscCommand.getInstance().getPrintText("厅  名:"));
                                fillOrderCodeBytes = getBoldTextBytes(fillOrderCodeBytes, StringUtil.getValue(printData.hall.hallName), 2, 0, false);
                                fillOrderCodeBytes = addPrintBytes(fillOrderCodeBytes, LANEscCommand.getInstance().getSetRelativePrintPosition((short) 20));
                            }

                            if (!StringUtil.getValue(printData.table.TableName).trim().isEmpty()) {
                                fillOrderCodeBytes = addPrintBytes(fillOrderCodeBytes, LANEscCommand.getInstance().getPrintText("台  名:"));
                                fillOrderCodeBytes = getBoldTextBytes(fillOrderCodeBytes, StringUtil.getValue(printData.table.TableName), 2, 0, true);
                            }

                            fillOrderCodeBytes = addPrintBytes(fillOrderCodeBytes, LANEscCommand.getInstance().getPrintText("账单号:" + StringUtil.getValue(printData.order.OrderID)));
                            fillOrderCodeBytes = addPrintBytes(fillOrderCodeBytes, LANEscCommand.getInstance().getSetRelativePrintPosition((short) 20));
                            fillOrderCodeBytes = addPrintBytes(fillOrderCodeBytes, LANEscCommand.getInstance().getPrintText("人数:" + StringUtil.getValue(printData.order.PeopleNum)));
                            fillOrderCodeBytes = addPrintBytes(fillOrderCodeBytes, LANEscCommand.getInstance().getPrintAndLineFeed());

                            //点菜员+时间
                            String WorkerNam = "";//点菜员
                            // The order taker is always taken from the first detail of the whole
                            // order. It may belong to another category or another addNum than the
                            // items on this slip.
                            if (!EmptyUtils.isEmpty(printData.order) && !EmptyUtils.isEmpty(printData.order.detail) && !EmptyUtils.isEmpty(printData.order.detail[0])) {
                                WorkerNam = printData.order.detail[0].PalmID;
                            }
                            fillOrderCodeBytes = addPrintBytes(fillOrderCodeBytes, LANEscCommand.getInstance().getPrintText("点菜员:" + StringUtil.getValue(WorkerNam)));
                            fillOrderCodeBytes = addPrintBytes(fillOrderCodeBytes, LANEscCommand.getInstance().getSetRelativePrintPosition((short) 40));
                            // The time shown is when the bytes are built, in the default locale.
                            fillOrderCodeBytes = addPrintBytes(fillOrderCodeBytes, LANEscCommand.getInstance().getPrintText(TimeUtils.getCurTimeString(new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()))));
                            fillOrderCodeBytes = addPrintBytes(fillOrderCodeBytes, LANEscCommand.getInstance().getPrintTextNewSingleLine("----------------------------------------------"));

                            fillOrderCodeBytes = addPrintBytes(fillOrderCodeBytes, LANEscCommand.getInstance().getPrintText("菜名"));

                            // Header columns sit at absolute positions 200, 280 and 420 from the
                            // line start. Item rows use 210, 290 and 350.
                            fillOrderCodeBytes = addPrintBytes(fillOrderCodeBytes, LANEscCommand.getInstance().getSetAbsolutePrintPosition((short) 200));
                            fillOrderCodeBytes = addPrintBytes(fillOrderCodeBytes, LANEscCommand.getInstance().getPrintText("份数"));

                            fillOrderCodeBytes = addPrintBytes(fillOrderCodeBytes, LANEscCommand.getInstance().getSetAbsolutePrintPosition((short) 280));
                            fillOrderCodeBytes = addPrintBytes(fillOrderCodeBytes, LANEscCommand.getInstance().getPrintText("单位"));

                            fillOrderCodeBytes = addPrintBytes(fillOrderCodeBytes, LANEscCommand.getInstance().getSetAbsolutePrintPosition((short) 420));
                            fillOrderCodeBytes = addPrintBytes(fillOrderCodeBytes, LANEscCommand.getInstance().getPrintText("注释"));
                            fillOrderCodeBytes = addPrintBytes(fillOrderCodeBytes, LANEscCommand.getInstance().getPrintAndLineFeed());

                            // The subtotal covers only the items printed on this slip.
                            BigDecimal bigDecimal = new BigDecimal(0);
                            if (!EmptyUtils.isEmpty(itemDetailList)) {
                                for (PrintDetailData detaildata : itemDetailList) {
                                    // Lists in printCateMap never hold null, because null entries
                                    // were skipped while grouping. That is why reading Quantity
                                    // before the null check is safe here.
                                    String Quantity = detaildata.Quantity;
                                    // Items with an empty or zero Quantity are neither printed nor
                                    // counted in the subtotal.
                                    if (!EmptyUtils.isEmpty(detaildata) && !EmptyUtils.isEmpty(Quantity) && StringUtil.isStringNotZero(Quantity)) {
                                        boolean isMenuBold = SPUtil.getSPBooleanData("LANMenuNameBold");
                                        // Names longer than 5 characters when bold, or 9
                                        // otherwise, end the line so the quantity columns go on
                                        // the line below. For example, a 6-character name wraps
                                        // when bold but stays inline when not bold.
                                        int menuNameMaxLength = isMenuBold ? 5 : 9;
                                        if (StringUtil.getValue(detaildata.Menuname).length() > menuNameMaxLength) {
                                            //菜名过长换行显示
                                            if (isMenuBold) {
                                                fillOrderCodeBytes = getBoldTextBytes(fillOrderCodeBytes, StringUtil.getValue(detaildata.Menuname), 3, 0, true);
                                            } else {
                                                fillOrderCodeBytes = addPrintBytes(fillOrderCodeBytes, LANEscCommand.getInstance().getPrintTextNewLine(StringUtil.getValue(detaildata.Menuname)));
                                            }
                                        } else {
                                            if (isMenuBold) {
                                                fillOrderCodeBytes = getBoldTextBytes(fillOrderCodeBytes, StringUtil.getValue(detaildata.Menuname), 3, 0, false);
                                            } else {
                                                fillOrderCodeBytes = addPrintBytes(fillOrderCodeBytes, LANEscCommand.getInstance().getPrintText(StringUtil.getValue(detaildata.Menuname)));
                                            }
                                        }

                                        fillOrderCodeBytes = addPrintBytes(fillOrderCodeBytes, LANEscCommand.getInstance().getSetAbsolutePrintPosition((short) 210));

                                        fillOrderCodeBytes = addPrintBytes(fillOrderCodeBytes, LANEscCommand.getInstance().getPrintText(StringUtil.getValue(Quantity)));

                                        fillOrderCodeBytes = addPrintBytes(fillOrderCodeBytes, LANEscCommand.getInstance().getSetAbsolutePrintPosition((short) 290));
                                        fillOrderCodeBytes = addPrintBytes(fillOrderCodeBytes, LANEscCommand.getInstance().getPrintText(StringUtil.getValue(detaildata.Unit)));

                                        // A blank Describe leaves the column empty, but the row is
                                        // still fed below.
                                        fillOrderCodeBytes = addPrintBytes(fillOrderCodeBytes, LANEscCommand.getInstance().getSetAbsolutePrintPosition((short) 350));
                                        if (!EmptyUtils.isEmpty(detaildata.Describe) && !detaildata.Describe.trim().isEmpty()) {
                                            fillOrderCodeBytes = addPrintBytes(fillOrderCodeBytes, LANEscCommand.getInstance().getPrintText(StringUtil.getValue(detaildata.Describe)));
                                        }

                                        fillOrderCodeBytes = addPrintBytes(fillOrderCodeBytes, LANEscCommand.getInstance().getPrintAndFeedLines((byte) 1));
                                        if (!EmptyUtils.isEmpty(detaildata.Amount) && !detaildata.Amount.trim().isEmpty()) {
                                            // Amount is parsed as a BigDecimal, so a non-numeric
                                            // Amount throws. The catch below then fails the whole
                                            // receipt, not just this line.
                                            bigDecimal = bigDecimal.add(new BigDecimal(detaildata.Amount));
                                        }
                                    }
                                }
                            }
                            fillOrderCodeBytes = addPrintBytes(fillOrderCodeBytes, LANEscCommand.getInstance().getPrintTextNewLine("----------------------------------------------"));
                            fillOrderCodeBytes = addPrintBytes(fillOrderCodeBytes, LANEscCommand.getInstance().getPrintText("小计"));

                            fillOrderCodeBytes = addPrintBytes(fillOrderCodeBytes, LANEscCommand.getInstance().getSetAbsolutePrintPosition((short) 400));
                            fillOrderCodeBytes = addPrintBytes(fillOrderCodeBytes, LANEscCommand.getInstance().getPrintText(StringUtil.getDecimalStrValue(bigDecimal)));
                            fillOrderCodeBytes = addPrintBytes(fillOrderCodeBytes, LANEscCommand.getInstance().getPrintAndFeedLines((byte) 1));
                            // prnMemo is a Boolean. The empty check runs before unboxing, so a
                            // null prnMemo means no order note, not an exception.
                            if (!EmptyUtils.isEmpty(printData.order.Describe) && !printData.order.Describe.trim().isEmpty() && !EmptyUtils.isEmpty(printer.prnMemo) && printer.prnMemo) {
                                fillOrderCodeBytes = getBoldTextBytes(fillOrderCodeBytes, StringUtil.getValue("总注:") + StringUtil.getValue(printData.order.Describe), 3, 0, true);
                            }


                            // The serial is date, printer name and a five-digit page counter while
                            // pagecount is under 100. Page 3 prints as "00003" and page 12 as
                            // "00012", but page 100 becomes "000100". The counter restarts at 1 on
                            // every call.
                            fillOrderCodeBytes = addPrintBytes(fillOrderCodeBytes, LANEscCommand.getInstance().getPrintText("No." + (TimeUtils.getCurTimeString(new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())) + "-" + StringUtil.getValue(printerName) + "-" + (pagecount >= 10 ? "000" : "0000") + pagecount)));

                            fillOrderCodeBytes = addPrintBytes(fillOrderCodeBytes, LANEscCommand.getInstance().getPrintAndFeedLines((byte) 6));
                            fillOrderCodeBytes = addPrintBytes(fillOrderCodeBytes, LANEscCommand.getInstance().getCutPaper());
                            orderBytes = fillOrderCodeBytes;
                        }
                    }
                    // If no item had a CategoryID, this is only the initial initialize bytes, not
                    // null, and no slip is printed.
                    return orderBytes;
                } catch (Exception e) {
                    if (listener != null) {
                        listener.printFailed(e.getMessage());
                    }
                    // After handling, control falls through to the final return null.
                    handPrintException(e, alive);
                }
            } else {
                if (listener != null) {
                    listener.printFailed("打印机连接异常");
                }
                return null;
            }
        } catch (Exception e) {
            if (listener != null) {
                listener.printFailed(e.getMessage());
            }
            handPrintException(e, alive);
        }
        return null;
    }

    /**
     * 逐个菜品打印厨房单
     */
    public void printSelfHelpKitchenPerMenuReceipt(PrintData printData, Printer printer, boolean alive, String addNum) {
        // The work runs on the pool, so this method returns before anything is built. There is no
        // listener, so failures only reach handPrintException. Commands are appended to the shared
        // LANEscCommand instance instead of being returned.
        scheduledThreadPool.execute(() -> {
            try {
                if (printData == null) {
                    return;
                }

                if (LANEscCommand.getInstance().isOpenAlive(alive)) {
                    try {
                        String printerName = printer.prnName;
                        // Unlike the category slip, there is no null-item check or quantity
                        // filter. Zero quantities print, and a null entry throws and stops the
                        // remaining items.
                        for (PrintDetailData itemdata : printData.order.detail) {

                            //只打印同一次点单的菜品
                            if (StringUtil.isStringNotZero(addNum) && !StringUtil.getValue(addNum).equals(StringUtil.getValue(itemdata.AddNum))) {
                                continue;
                            }
                            // Every kept item gets its own slip, with an initialize at the start
                            // and a cut at the end.
                            LANEscCommand.getInstance().addInitializePrinter();
                            // Each label sets a print mode before its value and resets it after,
                            // so a value's styling does not spill onto the next label.
                            LANEscCommand.getInstance().addSelectPrintModes(FONT.FONTA, ENABLE.OFF, ENABLE.ON, ENABLE.ON, ENABLE.OFF);
                            LANEscCommand.getInstance().addPrintText("取餐号:" + StringUtil.getValue(printData.order.ORCD));
                            LANEscCommand.getInstance().addSelectPrintModes(FONT.FONTA, ENABLE.OFF, ENABLE.OFF, ENABLE.OFF, ENABLE.OFF);
                            LANEscCommand.getInstance().addPrintAndLineFeed();

                            LANEscCommand.getInstance().addSelectPrintModes(FONT.FONTA, ENABLE.OFF, ENABLE.ON, ENABLE.OFF, ENABLE.OFF);
                            LANEscCommand.getInstance().addPrintText("厅名:");
                            LANEscCommand.getInstance().addSelectPrintModes(FONT.FONTA, ENABLE.OFF, ENABLE.ON, ENABLE.ON, ENABLE.OFF);
                            LANEscCommand.getInstance().addPrintText(StringUtil.getValue(printData.hall.hallName));
                            LANEscCommand.getInstance().addSelectPrintModes(FONT.FONTA, ENABLE.OFF, ENABLE.ON, ENABLE.OFF, ENABLE.OFF);
                            LANEscCommand.getInstance().addSetRelativePrintPosition((short) 50);

                            LANEscCommand.getInstance().addPrintText("台名:");
                            LANEscCommand.getInstance().addSelectPrintModes(FONT.FONTA, ENABLE.OFF, ENABLE.ON, ENABLE.ON, ENABLE.OFF);
                            LANEscCommand.getInstance().addPrintText(StringUtil.getValue(printData.table.TableName));
                            LANEscCommand.getInstance().addSelectPrintModes(FONT.FONTA, ENABLE.OFF, ENABLE.OFF, ENABLE.OFF, ENABLE.OFF);
                            LANEscCommand.getInstance().addPrintAndLineFeed();

                            LANEscCommand.getInstance().addSelectPrintModes(FONT.FONTA, ENABLE.OFF, ENABLE.ON, ENABLE.OFF, ENABLE.OFF);
                            LANEscCommand.getInstance().addPrintTextNewLine("打印机" + ":" + printerName);
                            // The code line reads MenuID-AddNum, then either "-" and the device
                            // part in self-help mode, or "-" PalmID, "-" device part and POSID
                            // otherwise. Then come time, head count and OrderID. For example:
                            // 101-2-7-<device part>3-12:30-4人-A100.
                            LANEscCommand.getInstance().addPrintText(StringUtil.getValue(itemdata.MenuID));
                            LANEscCommand.getInstance().addPrintText(StringUtil.getValue("-"));
                            LANEscCommand.getInstance().addPrintText(StringUtil.getValue(itemdata.AddNum));

                            boolean isSelfHelpModel = SPUtil.getSPBooleanData("SelfHelpModel");
                            String sdeviceid = SPUtil.getSPData("SMISN");
                            //自助餐厅理单号
                            if (isSelfHelpModel) {
                                if (!EmptyUtils.isEmpty(sdeviceid) && !sdeviceid.trim().isEmpty()) {
                                    //设备编号SMISN，暂时叫理单号
                                    LANEscCommand.getInstance().addPrintText(StringUtil.getValue("-"));
                                    // Self-help mode passes 8 to getLastPrintString and leaves out
                                    // PalmID and POSID. The other mode passes 4.
                                    getLastPrintString(sdeviceid, 8);
                                }
                            } else {
                                //PalmID和POSID
                                LANEscCommand.getInstance().addPrintText(StringUtil.getValue("-"));
                                LANEscCommand.getInstance().addPrintText(StringUtil.getValue(itemdata.PalmID));
                                //设备编号SMISN，暂时叫理单号
                                if (!EmptyUtils.isEmpty(sdeviceid) && !sdeviceid.trim().isEmpty()) {
                                    LANEscCommand.getInstance().addPrintText(StringUtil.getValue("-"));
                                    getLastPrintString(sdeviceid, 4);
                                }
                                // POSID follows the device part directly, with no dash between
                                // them.
                                LANEscCommand.getInstance().addPrintText(StringUtil.getValue(printData.order.POSID));
                            }

                            LANEscCommand.getInstance().addPrintText(StringUtil.getValue("-"));
                            LANEscCommand.getInstance().addPrintText(StringUtil.getValue(TimeUtils.getCurTimeString(new SimpleDateFormat("HH:mm", Locale.getDefault()))));
                            LANEscCommand.getInstance().addPrintText(StringUtil.getValue("-"));
                            LANEscCommand.getInstance().addPrintText(StringUtil.getValue(printData.order.PeopleNum) + "人");
                            LANEscCommand.getInstance().addPrintText(StringUtil.getValue("-"));
                            LANEscCommand.getInstance().addPrintText(StringUtil.getValue(printData.order.OrderID));

                            LANEscCommand.getInstance().addPrintAndLineFeed();
                            LANEscCommand.getInstance().addPrintText(StringUtil.getValue(itemdata.Menuname));
                            LANEscCommand.getInstance().addSetRelativePrintPosition((short) 50);
                            LANEscCommand.getInstance().addSelectPrintModes(FONT.FONTA, ENABLE.OFF, ENABLE.ON, ENABLE.ON, ENABLE.OFF);
                            LANEscCommand.getInstance().addPrintText(StringUtil.getValue(itemdata.Quantity));
                            LANEscCommand.getInstance().addSetRelativePrintPosition((short) 30);
                            LANEscCommand.getInstance().addPrintText(StringUtil.getValue(itemdata.Unit));

                            LANEscCommand.getInstance().addPrintAndLineFeed();
                            LANEscCommand.getInstance().addSelectPrintModes(FONT.FONTA, ENABLE.OFF, ENABLE.ON, ENABLE.OFF, ENABLE.OFF);
                            if (!EmptyUtils.isEmpty(itemdata.Describe) && !itemdata.Describe.trim().isEmpty()) {
                                LANEscCommand.getInstance().addPrintText(StringUtil.getValue(itemdata.Describe));
                                LANEscCommand.getInstance().addPrintAndLineFeed();
                            }
                            if (!EmptyUtils.isEmpty(printData.order.Describe) && !printData.order.Describe.trim().isEmpty() && !EmptyUtils.isEmpty(printer.prnMemo) && printer.prnMemo) {
                                LANEscCommand.getInstance().addPrintText("总注:");
                                LANEscCommand.getInstance().addPrintText(StringUtil.getValue(printData.order.Describe));
                                LANEscCommand.getInstance().addPrintAndFeedLines((byte) 1);
                            }

                            // This feeds 5 lines before the cut, where the category slip feeds 6.
                            LANEscCommand.getInstance().addPrintAndFeedLines((byte) 5);
                            LANEscCommand.getInstance().addCutPaper();
                        }
                    } catch (Exception e) {
                        handPrintException(e, alive);
                    }
                }
            } catch (Exception e) {
                handPrintException(e, alive);
            }
        });
    }


}
