package com.seldarel.dish.util.print.lanprint;

import com.blankj.utilcode.utils.EmptyUtils;
import com.blankj.utilcode.utils.TimeUtils;
import com.seldarel.dish.entity.db.Printer;
import com.seldarel.dish.takeout.entity.TOMenu;
import com.seldarel.dish.takeout.entity.TOOrder;
import com.seldarel.dish.util.data.SPUtil;
import com.seldarel.dish.util.data.StringUtil;
import com.seldarel.dish.util.print.PrinterPrintListener;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;

/**
 * Builds printer command byte arrays for takeout kitchen slips sent over the LAN. Each method
 * returns the bytes to send, or null after reporting the failure through the listener.
 */
public class LANPrintUtil {

    /**
     * 打印外卖厨房每个菜分单
     */
    public byte[] getPrintTakeOutKitchenPerMenuReceipt(TOOrder orderD, Printer printD, boolean isOpenPort, String addPrint,
                                                       PrinterPrintListener printerPrintListener) {
        try {
            // A null order is reported to the listener as a data error instead of being thrown.
            if (orderD != null) {
                // When the port is not alive, the listener gets a connection error and nothing is
                // built.
                if (LANEscCommand.getInstance().isOpenAlive(isOpenPort)) {
                    try {
                        // Stays null until the first item passes the addPrint filter, so an order
                        // with no matching item returns null without calling printFailed.
                        byte[] data = null;//打印数据集
                        String prt = "";//打印机名
                        // An empty or blank prnName falls back to the printer's name for the
                        // header line.
                        if (!printD.prnName.trim().isEmpty()) {
                            prt = printD.prnName;
                        } else {
                            prt = printD.name;
                        }

                        TOMenu[] orderMenus = orderD.info;
                        for (TOMenu orderMenuE : orderMenus) {
                            // When addPrint fails isStringNotZero every item prints; otherwise
                            // only items whose addNum equals addPrint.
                            if (!StringUtil.isStringNotZero(addPrint)||StringUtil.getValue(addPrint).equals(StringUtil.getValue(orderMenuE.addNum))) {
                                // Each item becomes a separate slip ending in a cut. The first
                                // slip starts the buffer with an initialize command and each later
                                // one appends another, so every slip begins from a fresh
                                // initialize.
                                data = getTitleBytes(data == null ? LANEscCommand.getInstance().getInitializePrinter() : addPrintBytes(data, LANEscCommand.getInstance().getInitializePrinter()),
                                        "===#" + StringUtil.getValue(orderD.daysn) + "   " + getOrderChannel(StringUtil.getValue(orderD.islive)));
                                data = addPrintBytes(data, LANEscCommand.getInstance().getPrintTextNewLine("打印机:" + prt));
                                //厅名台名
                                if (!StringUtil.getValue(orderD.hallName).trim().isEmpty()) {
                                    data = addPrintBytes(data, LANEscCommand.getInstance().getPrintText("厅 名:"));
                                    boolean isEmpty = StringUtil.getValue(orderD.tableName).trim().isEmpty();
                                    // The last argument is true only when no table name follows on
                                    // this line.
                                    data = getBoldTextBytes(data, StringUtil.getValue(orderD.hallName), 3, 0, isEmpty);
                                    if (!isEmpty) {
                                        data = addPrintBytes(data, LANEscCommand.getInstance().getSetRelativePrintPosition((short) 20));
                                        data = addPrintBytes(data, LANEscCommand.getInstance().getPrintText("台 名:"));
                                        data = getBoldTextBytes(data, StringUtil.getValue(orderD.tableName), 3, 0, true);
                                    }
                                }
                                // Builds one dash-joined code line from menuId, addNum and palmId,
                                // then the literal "00", the current HH:mm, the head count with 人,
                                // and orderId.
                                data = addPrintBytes(data, LANEscCommand.getInstance().getPrintText(StringUtil.getValue(orderMenuE.menuId)));
                                data = addPrintBytes(data, LANEscCommand.getInstance().getPrintText(StringUtil.getValue("-")));
                                data = addPrintBytes(data, LANEscCommand.getInstance().getPrintText(StringUtil.getValue(orderMenuE.addNum)));
                                data = addPrintBytes(data, LANEscCommand.getInstance().getPrintText(StringUtil.getValue("-")));
                                data = addPrintBytes(data, LANEscCommand.getInstance().getPrintText(StringUtil.getValue(orderD.palmId)));
                                String smisnStr = SPUtil.getSPData("SMISN");
                                if (!EmptyUtils.isEmpty(smisnStr)&&!smisnStr.trim().isEmpty()) {
                                    data = addPrintBytes(data, LANEscCommand.getInstance().getPrintText(StringUtil.getValue("-")));
                                    getLastPrintString(data, smisnStr, 4);
                                }
                                data = addPrintBytes(data, LANEscCommand.getInstance().getPrintText("00"));
                                data = addPrintBytes(data, LANEscCommand.getInstance().getPrintText(StringUtil.getValue("-")));
                                //当前时间
                                String timeS = TimeUtils.getCurTimeString(new SimpleDateFormat("HH:mm", Locale.getDefault()));
                                data = addPrintBytes(data, LANEscCommand.getInstance().getPrintText(StringUtil.getValue(timeS)));
                                data = addPrintBytes(data, LANEscCommand.getInstance().getPrintText(StringUtil.getValue("-")));
                                data = addPrintBytes(data, LANEscCommand.getInstance().getPrintText(StringUtil.getValue(orderD.peopleNum) + "人"));
                                data = addPrintBytes(data, LANEscCommand.getInstance().getPrintText(StringUtil.getValue("-")));
                                data = addPrintBytes(data, LANEscCommand.getInstance().getPrintText(StringUtil.getValue(orderD.orderId)));
                                data = addPrintBytes(data, LANEscCommand.getInstance().getPrintAndLineFeed());
                                //菜品名,份数,单位
                                data = addPrintBytes(data, LANEscCommand.getInstance().getPrintText(StringUtil.getValue(orderMenuE.name)));
                                data = addPrintBytes(data, LANEscCommand.getInstance().getSetRelativePrintPosition((short) 50));
                                // 设置字模选择
                                data = addPrintBytes(data, LANEscCommand.getInstance().getSelectPrintModes(LANEscCommand.FONT.FONTA,
                                        LANEscCommand.ENABLE.OFF, LANEscCommand.ENABLE.ON, LANEscCommand.ENABLE.ON, LANEscCommand.ENABLE.OFF));
                                data = addPrintBytes(data, LANEscCommand.getInstance().getPrintText(StringUtil.getValue(orderMenuE.num)));
                                data = addPrintBytes(data, LANEscCommand.getInstance().getSetRelativePrintPosition((short) 30));
                                data = addPrintBytes(data, LANEscCommand.getInstance().getPrintText(StringUtil.getValue(orderMenuE.unit)));
                                data = addPrintBytes(data, LANEscCommand.getInstance().getSelectPrintModes(LANEscCommand.FONT.FONTA,
                                        LANEscCommand.ENABLE.OFF, LANEscCommand.ENABLE.ON, LANEscCommand.ENABLE.OFF, LANEscCommand.ENABLE.OFF));
                                if (!EmptyUtils.isEmpty(orderMenuE.describe)&&!orderMenuE.describe.trim().isEmpty()) {
                                    data = addPrintBytes(data, LANEscCommand.getInstance().getPrintText(StringUtil.getValue(orderMenuE.describe)));
                                }
                                data = addPrintBytes(data, LANEscCommand.getInstance().getPrintAndLineFeed());
                                if (!EmptyUtils.isEmpty(orderD.odbaObgd)&&!orderD.odbaObgd.trim().isEmpty()) {
                                    // prnMemo is checked for null before it is unboxed. The order
                                    // remark prints only when it is non-blank and this printer has
                                    // prnMemo set to true.
                                    if (!EmptyUtils.isEmpty(printD.prnMemo) && printD.prnMemo) {
                                        data = getBoldTextBytes(data, StringUtil.getValue("总注:") + StringUtil.getValue(orderD.odbaObgd), 3, 0, true);
                                    }
                                }
                                // Five lines are fed before the cut; the category slip feeds six.
                                data = addPrintBytes(data, LANEscCommand.getInstance().getPrintAndFeedLines((byte) 5));
                                data = addPrintBytes(data, LANEscCommand.getInstance().getCutPaper());
                            }
                        }
                        return data;
                    } catch (Exception e) {
                        if (printerPrintListener != null) {
                            printerPrintListener.printFailed(e.getMessage());
                        }
                        handPrintException(e, isOpenPort);
                        return null;
                    }
                } else {
                    if (printerPrintListener != null) {
                        printerPrintListener.printFailed("打印机连接异常");
                    }
                    return null;
                }
            } else {
                if (printerPrintListener != null) {
                    printerPrintListener.printFailed("菜品分单打印数据异常");
                }
                return null;
            }
        } catch (Exception e) {
            if (printerPrintListener != null) {
                printerPrintListener.printFailed(e.getMessage());
            }
            handPrintException(e, isOpenPort);
            return null;
        }
    }

    /**
     * 外卖厨房每个分类分单
     */
    public byte[] getPrintTakeOutKitchenPerCateReceipt(TOOrder orderD, Printer printD, boolean isOpenPort, String addPrint,
                                                       PrinterPrintListener printerPrintListener) {
        try {
            if (orderD != null) {
                if (LANEscCommand.getInstance().isOpenAlive(isOpenPort)) {
                    try {
                        HashMap<String, ArrayList<TOMenu>> cateMenuMap = new HashMap<>();
                        HashMap<String, String> cateNameMap = new HashMap<>();
                        // The buffer starts with an initialize command, so when no item reaches
                        // this printer the method returns these bytes rather than null, unlike the
                        // per-item receipt.
                        byte[] data = LANEscCommand.getInstance().getInitializePrinter();

                        String prt = printD.prnName;//打印机名
                        int prId = printD.id;//打印机id

                        // Same fallback as the per-item receipt: a blank prnName gives way to the
                        // printer's name in the title and the serial.
                        if (prt.trim().isEmpty()) {
                            prt = printD.name;
                        }
                        TOMenu[] orderMenus = orderD.info;
                        //按分类归并本打印机的菜品
                        for (TOMenu orderMenusE : orderMenus) {
                            // Same addPrint filter as the per-item receipt, followed by the
                            // printer routing check.
                            if ((!StringUtil.isStringNotZero(addPrint)||StringUtil.getValue(addPrint).equals(StringUtil.getValue(orderMenusE.addNum)))
                                    && !EmptyUtils.isEmpty(orderMenusE)) {
                                boolean isThisPrne = true;
                                // Routing: an item with no prId list, or a printer whose id is 0,
                                // prints here; otherwise the item prints only if its prId list
                                // holds this printer's id.
                                if (!EmptyUtils.isEmpty(orderMenusE.prId)&& prId != 0) {
                                    isThisPrne = false;
                                    for (int sPrId : orderMenusE.prId) {
                                        if (sPrId == prId) {
                                            isThisPrne = true;
                                            break;
                                        }
                                    }
                                }
                                // Items without a cateId never print on a category slip, even when
                                // they are routed to this printer.
                                if (isThisPrne&&!EmptyUtils.isEmpty(orderMenusE.cateId)) {
                                    if (cateMenuMap.keySet().contains(orderMenusE.cateId)) {
                                        ArrayList<TOMenu> thisCateMenuList = cateMenuMap.get(orderMenusE.cateId);
                                        if (!EmptyUtils.isEmpty(thisCateMenuList)) {
                                            thisCateMenuList.add(orderMenusE);
                                        }
                                    } else {
                                        // The first item seen in a category fixes the category's
                                        // name, with scna taking precedence over cateName; later
                                        // items of the same category only join the list.
                                        if (!EmptyUtils.isEmpty(orderMenusE.scna)) {
                                            cateNameMap.put(orderMenusE.cateId, orderMenusE.scna);
                                        } else {
                                            cateNameMap.put(orderMenusE.cateId, orderMenusE.cateName);
                                        }
                                        ArrayList<TOMenu> thisCateMenuList = new ArrayList<>();
                                        thisCateMenuList.add(orderMenusE);
                                        cateMenuMap.put(orderMenusE.cateId, thisCateMenuList);
                                    }
                                }
                            }
                        }
                        // Slips come out in the HashMap's iteration order of category ids, not in
                        // the order items appear in the order, and sNumId numbers them in that
                        // same order.
                        if (!EmptyUtils.isEmpty(cateNameMap)) {
                            Iterator<Map.Entry<String, String>> entries = cateNameMap.entrySet().iterator();
                            // Counts slips from 1; the value feeds the serial at the bottom of
                            // each slip.
                            int sNumId = 0;
                            while (entries.hasNext()) {
                                Map.Entry<String, String> entry = entries.next();
                                String cateId = entry.getKey();
                                String cateName = entry.getValue();

                                // Copies the category's items into a fresh list, so printing never
                                // touches the grouped map.
                                ArrayList<TOMenu> thisCateMenuList = new ArrayList<>();

                                if (!EmptyUtils.isEmpty(cateId)&&cateMenuMap.containsKey(cateId)) {
                                    ArrayList<TOMenu> cateMenuList = cateMenuMap.get(cateId);
                                    if (!EmptyUtils.isEmpty(cateMenuList)) {
                                        thisCateMenuList.addAll(cateMenuList);
                                    }
                                }
                                sNumId++;

                                // Every category slip re-initializes the printer, on top of the
                                // initialize at the start of the buffer.
                                data = addPrintBytes(data, LANEscCommand.getInstance().getInitializePrinter());
                                data = getTitleBytes(data, "[分类单]" + prt);

                                //标题
                                data = getBoldTextBytes(data, "===#" + StringUtil.getValue(orderD.daysn) + "   "
                                        + getOrderChannel(StringUtil.getValue(orderD.islive)) + "===");

                                data = addPrintBytes(data, LANEscCommand.getInstance().getPrintText("[" + getOrderChannel(StringUtil.getValue(orderD.islive)) + "]#" + StringUtil.getValue(orderD.daysn)));

                                data = addPrintBytes(data, LANEscCommand.getInstance().getPrintAndLineFeed());
                                data = addPrintBytes(data, LANEscCommand.getInstance().getPrintText("账单号:" + StringUtil.getValue(orderD.orderId)));
                                data = addPrintBytes(data, LANEscCommand.getInstance().getSetRelativePrintPosition((short) 20));
                                data = addPrintBytes(data, LANEscCommand.getInstance().getPrintText("人数:" + StringUtil.getValue(orderD.peopleNum)));
                                data = addPrintBytes(data, LANEscCommand.getInstance().getPrintAndLineFeed());

                                //厅名台名
                                if (!StringUtil.getValue(orderD.hallName).trim().isEmpty()) {
                                    data = addPrintBytes(data, LANEscCommand.getInstance().getPrintText("厅 名:"));
                                    boolean isEmpty = StringUtil.getValue(orderD.tableName).trim().isEmpty();
                                    // The last argument is true only when no table name follows on
                                    // this line.
                                    data = getBoldTextBytes(data, StringUtil.getValue(orderD.hallName), 3, 0, isEmpty);
                                    if (!isEmpty) {
                                        data = addPrintBytes(data, LANEscCommand.getInstance().getSetRelativePrintPosition((short) 20));
                                        data = addPrintBytes(data, LANEscCommand.getInstance().getPrintText("台 名:"));
                                        data = getBoldTextBytes(data, StringUtil.getValue(orderD.tableName), 3, 0, true);
                                    }
                                }
                                String palmId = "";
                                // palmId prints as blank when it is missing or only whitespace.
                                if (!EmptyUtils.isEmpty(orderD) && !EmptyUtils.isEmpty(StringUtil.getValue(orderD.palmId)) && !StringUtil.getValue(orderD.palmId).trim().isEmpty()) {
                                    palmId = orderD.palmId;
                                }
                                data = addPrintBytes(data, LANEscCommand.getInstance().getPrintText("点菜员:" + StringUtil.getValue(palmId)));
                                data = addPrintBytes(data, LANEscCommand.getInstance().getSetRelativePrintPosition((short) 40));
                                //当前时间
                                String timeD = TimeUtils.getCurTimeString(new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()));
                                data = addPrintBytes(data, LANEscCommand.getInstance().getPrintText(timeD));
                                data = addPrintBytes(data, LANEscCommand.getInstance().getPrintTextNewSingleLine("----------------------------------------------"));
                                data = addPrintBytes(data, LANEscCommand.getInstance().getPrintText("菜名"));
                                data = addPrintBytes(data, LANEscCommand.getInstance().getSetAbsolutePrintPosition((short) 200));
                                data = addPrintBytes(data, LANEscCommand.getInstance().getPrintText("份数"));
                                data = addPrintBytes(data, LANEscCommand.getInstance().getSetAbsolutePrintPosition((short) 280));
                                data = addPrintBytes(data, LANEscCommand.getInstance().getPrintText("单位"));
                                data = addPrintBytes(data, LANEscCommand.getInstance().getSetAbsolutePrintPosition((short) 420));
                                data = addPrintBytes(data, LANEscCommand.getInstance().getPrintText("注释"));
                                data = addPrintBytes(data, LANEscCommand.getInstance().getPrintAndLineFeed());
                                BigDecimal amountDir = new BigDecimal(0);
                                if (!EmptyUtils.isEmpty(thisCateMenuList)) {
                                    for (TOMenu cateMenuE : thisCateMenuList) {
                                        String cateN = cateMenuE.num;
                                        // Items whose num is empty or fails isStringNotZero print
                                        // nothing and add nothing to the subtotal.
                                        if (!EmptyUtils.isEmpty(cateMenuE) && !EmptyUtils.isEmpty(cateN) && StringUtil.isStringNotZero(cateN)) {
                                            boolean menuNameBold = SPUtil.getSPBooleanData("LANMenuNameBold");
                                            // A name longer than 5 characters in bold, or 9 in
                                            // normal text, gets its own line, so the quantity,
                                            // unit and remark columns start on the next line;
                                            // shorter names share the line with them.
                                            if (StringUtil.getValue(cateMenuE.name).length() > (menuNameBold ? 5 : 9)) {
                                                if (menuNameBold) {
                                                    data = getBoldTextBytes(data, StringUtil.getValue(cateMenuE.name), 3, 0, true);
                                                } else {
                                                    data = addPrintBytes(data, LANEscCommand.getInstance().getPrintTextNewLine(StringUtil.getValue(cateMenuE.name)));
                                                }
                                            } else {
                                                if (menuNameBold) {
                                                    data = getBoldTextBytes(data, StringUtil.getValue(cateMenuE.name), 3, 0, false);
                                                } else {
                                                    data = addPrintBytes(data, LANEscCommand.getInstance().getPrintText(StringUtil.getValue(cateMenuE.name)));
                                                }
                                            }
                                            data = addPrintBytes(data, LANEscCommand.getInstance().getSetAbsolutePrintPosition((short) 210));
                                            data = addPrintBytes(data, LANEscCommand.getInstance().getPrintText(StringUtil.getValue(cateN)));
                                            data = addPrintBytes(data, LANEscCommand.getInstance().getSetAbsolutePrintPosition((short) 290));
                                            data = addPrintBytes(data, LANEscCommand.getInstance().getPrintText(StringUtil.getValue(cateMenuE.unit)));
                                            data = addPrintBytes(data, LANEscCommand.getInstance().getSetAbsolutePrintPosition((short) 350));
                                            if (!EmptyUtils.isEmpty(cateMenuE.describe)&&!cateMenuE.describe.trim().isEmpty()) {
                                                data = addPrintBytes(data, LANEscCommand.getInstance().getPrintText(StringUtil.getValue(cateMenuE.describe)));
                                            }
                                            data = addPrintBytes(data, LANEscCommand.getInstance().getPrintAndFeedLines((byte) 1));
                                            // Amounts add up exactly in BigDecimal, e.g. "12.5"
                                            // and "8" give 20.5. A non-numeric amount throws,
                                            // which lands in the catch below and fails the whole
                                            // job, not just this slip.
                                            if (!EmptyUtils.isEmpty(cateMenuE.amount)&&!cateMenuE.amount.trim().isEmpty()) {
                                                amountDir = amountDir.add(new BigDecimal(cateMenuE.amount));
                                            }
                                        }
                                    }
                                }
                                data = addPrintBytes(data, LANEscCommand.getInstance().getPrintTextNewLine("----------------------------------------------"));
                                data = addPrintBytes(data, LANEscCommand.getInstance().getPrintText("小计"));
                                data = addPrintBytes(data, LANEscCommand.getInstance().getSetAbsolutePrintPosition((short) 400));
                                data = addPrintBytes(data, LANEscCommand.getInstance().getPrintText(StringUtil.getDecimalStrValue(amountDir)));
                                data = addPrintBytes(data, LANEscCommand.getInstance().getPrintAndFeedLines((byte) 1));

                                if (!EmptyUtils.isEmpty(orderD.odbaObgd)&&!orderD.odbaObgd.trim().isEmpty()) {
                                    // Same remark rule as the per-item receipt: a non-blank
                                    // remark, and prnMemo non-null and true.
                                    if (!EmptyUtils.isEmpty(printD.prnMemo) && printD.prnMemo) {
                                        data = getBoldTextBytes(data, StringUtil.getValue("总注:") + StringUtil.getValue(orderD.odbaObgd), 3, 0, true);
                                    }
                                }
                                // The slip serial joins the date, the printer name and the
                                // category counter, padded by one of two fixed prefixes: sNumId 3
                                // gives "00003" and 12 gives "00012", but 100 and above give six
                                // digits, such as "000100".
                                data = addPrintBytes(data, LANEscCommand.getInstance().getPrintText("No." + TimeUtils.getCurTimeString(new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())) + "-" + StringUtil.getValue(prt) + "-" + (sNumId >= 10 ? "000" : "0000") + sNumId));
                                data = addPrintBytes(data, LANEscCommand.getInstance().getPrintAndFeedLines((byte) 6));
                                data = addPrintBytes(data, LANEscCommand.getInstance().getCutPaper());
                            }
                        }
                        return data;
                    } catch (Exception e) {
                        if (printerPrintListener != null) {
                            printerPrintListener.printFailed(e.getMessage());
                        }
                        handPrintException(e, isOpenPort);
                        return null;
                    }
                } else {
                    if (printerPrintListener != null) {
                        printerPrintListener.printFailed("打印机连接异常");
                    }
                    return null;
                }
            } else {
                if (printerPrintListener != null) {
                    printerPrintListener.printFailed("分类打印数据异常");
                }
                return null;
            }
        } catch (Exception e) {
            if (printerPrintListener != null) {
                printerPrintListener.printFailed(e.getMessage());
            }
            handPrintException(e, isOpenPort);
            return null;
        }
    }


}
