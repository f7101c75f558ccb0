package com.seldarel.dish.util.print.lanprint;

import com.blankj.utilcode.utils.EmptyUtils;
import com.blankj.utilcode.utils.TimeUtils;
import com.seldarel.dish.entity.db.Printer;
import com.seldarel.dish.takeout.entity.TOMenu;
import com.seldarel.dish.takeout.entity.TOOrder;
import com.seldarel.dish.util.data.SPUtil;
import com.seldarel.dish.util.data.StringUtil;
import com.seldarel.dish.util.print.PrinterPrintListener;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * Builds ESC command byte buffers for LAN receipt printers; the caller sends them.
 */
public class LANPrintUtil {

    /**
     * 外卖快餐、零售的总单打印——厨房打印
     *
     * @param mOrder               订单数据
     * @param mPrinter             未分单队列的小票打印——打印机参数信息
     * @param isAlivePrint         是否是活打
     * @param bNum                 系统编号，不为零时只打印 addNum 与之相同的菜品
     * @param printerPrintListener 打印结果回调
     */
    public byte[] getPrintTakeOutKitchenTotalReceipt(TOOrder mOrder, Printer mPrinter, boolean isAlivePrint, String bNum, PrinterPrintListener printerPrintListener) {
        try {
            if (mOrder == null) {
                if (printerPrintListener != null) printerPrintListener.printFailed("总单打印数据异常");
                return null;
            }
            // The connection is checked before any bytes are built, so a dead printer fails fast
            // with no buffer.
            if (!LANEscCommand.getInstance().isOpenAlive(isAlivePrint)) {
                if (printerPrintListener != null) printerPrintListener.printFailed("打印机连接异常");
                return null;
            }
            try {
                //初始化打印机
                byte[] buffer1 = LANEscCommand.getInstance().getInitializePrinter();
                String prnName = mPrinter.prnName;
                String name = mPrinter.name;
                int id = mPrinter.id;
                // A blank prnName falls back to name. The result is used in both the title and the
                // footer serial.
                if (prnName.trim().isEmpty()) prnName = name;

                //设置[总单]+打印机名称
                byte[] totalButter = getTitleBytes(buffer1, "[总单]" + prnName); //头
                // The channel label and day serial number are repeated in bold so the ticket can
                // be identified at a glance.
                totalButter = getBoldTextBytes(totalButter, "===" + "#" + StringUtil.getValue(mOrder.daysn)
                        + "   " + getOrderChannel(StringUtil.getValue(mOrder.islive)) + "===");

                //[外卖订单编号]
                totalButter = addPrintBytes(totalButter, LANEscCommand.getInstance().getPrintText("[" + getOrderChannel(StringUtil.getValue(mOrder.islive)) + "]" + "#" + StringUtil.getValue(mOrder.daysn)));
                totalButter = addPrintBytes(totalButter, LANEscCommand.getInstance().getPrintAndLineFeed());
                //订单号
                totalButter = addPrintBytes(totalButter, LANEscCommand.getInstance().getPrintText("订单号:" + StringUtil.getValue(mOrder.orderId)));
                totalButter = addPrintBytes(totalButter, LANEscCommand.getInstance().getPrintAndLineFeed());
                //厅台名
                if (!StringUtil.getValue(mOrder.hallName).trim().isEmpty()) {
                    totalButter = addPrintBytes(totalButter, LANEscCommand.getInstance().getPrintText("厅 名:"));
                    // With no table name, the hall name ends the line. Otherwise the cursor moves
                    // 20 units right and the table name follows on the same line.
                    boolean isHalf = StringUtil.getValue(mOrder.tableName).trim().isEmpty();
                    totalButter = getBoldTextBytes(totalButter, StringUtil.getValue(mOrder.hallName), 3, 0, isHalf);
                    if (!isHalf) {
                        totalButter = addPrintBytes(totalButter, LANEscCommand.getInstance().getSetRelativePrintPosition((short) 20));
                        totalButter = addPrintBytes(totalButter, LANEscCommand.getInstance().getPrintText("台 名:"));
                        totalButter = getBoldTextBytes(totalButter, StringUtil.getValue(mOrder.tableName), 3, 0, true);
                    }
                }
                totalButter = addPrintBytes(totalButter, LANEscCommand.getInstance().getPrintText("配送费:" + StringUtil.getValue(mOrder.deliverFee)));  //配送费
                totalButter = addPrintBytes(totalButter, LANEscCommand.getInstance().getPrintAndLineFeed());
                // A zero wmget means store delivery and a "预定时间" label below; any other value
                // means pickup with "到店时间".
                totalButter = addPrintBytes(totalButter, LANEscCommand.getInstance().getPrintText("配 送:"
                        + (StringUtil.isStringZero(StringUtil.getValue(mOrder.wmget)) ? "门店配送" : "门店自提")));  //配送 or 自提
                totalButter = addPrintBytes(totalButter, LANEscCommand.getInstance().getPrintAndLineFeed());
                //预计送达时间
                String menuDelayTime = StringUtil.getValue(mOrder.delayTime);
                // An empty delay time prints as immediate delivery rather than a blank time.
                menuDelayTime = menuDelayTime.trim().isEmpty() ? "立即送达" : menuDelayTime;
                totalButter = getBoldTextBytes(totalButter, (StringUtil.isStringZero(StringUtil.getValue(mOrder.wmget)) ?
                        "预定时间:" : "到店时间") + menuDelayTime, 3, 0, true);
                //用户姓名
                if (!StringUtil.getValue(mOrder.wmname).trim().isEmpty()) {
                    totalButter = addPrintBytes(totalButter, LANEscCommand.getInstance().getPrintText("姓名:" + StringUtil.getValue(mOrder.wmname)));
                    totalButter = addPrintBytes(totalButter, LANEscCommand.getInstance().getPrintAndLineFeed());
                }
                //用户电话
                if (!StringUtil.getValue(mOrder.phone).trim().isEmpty()) {
                    totalButter = addPrintBytes(totalButter, LANEscCommand.getInstance().getPrintText("电话:" + StringUtil.getValue(mOrder.phone)));
                    totalButter = addPrintBytes(totalButter, LANEscCommand.getInstance().getPrintAndLineFeed());
                }
                //用户地址
                if (!StringUtil.getValue(mOrder.addr).trim().isEmpty()) {
                    totalButter = addPrintBytes(totalButter, LANEscCommand.getInstance().getPrintText("地址:" + StringUtil.getValue(mOrder.addr)));
                    totalButter = addPrintBytes(totalButter, LANEscCommand.getInstance().getPrintAndLineFeed());
                }
                //未分单队列的小票打印——总备注
                if (!EmptyUtils.isEmpty(mOrder.odbaObgd) && !mOrder.odbaObgd.trim().isEmpty() && !EmptyUtils.isEmpty(mPrinter.prnMemo) && mPrinter.prnMemo) {
                    totalButter = getBoldTextBytes(totalButter, StringUtil.getValue("总注:") + StringUtil.getValue(mOrder.odbaObgd), 3, 0, true);
                }
                //中间分割线
                totalButter = addPrintBytes(totalButter, LANEscCommand.getInstance().getPrintTextNewSingleLine("----------------------------------------------"));
                //账单号
                totalButter = addPrintBytes(totalButter, LANEscCommand.getInstance().getPrintText("账单号:" + StringUtil.getValue(mOrder.orderId)));
                totalButter = addPrintBytes(totalButter, LANEscCommand.getInstance().getSetRelativePrintPosition((short) 20));
                //人数
                totalButter = addPrintBytes(totalButter, LANEscCommand.getInstance().getPrintText("人数:" + StringUtil.getValueDefaultAcross(mOrder.peopleNum)));
                totalButter = addPrintBytes(totalButter, LANEscCommand.getInstance().getPrintAndLineFeed());
                //点菜员
                String palmId = (!EmptyUtils.isEmpty(StringUtil.getValue(mOrder.palmId)) && !StringUtil.getValue(mOrder.palmId).trim().isEmpty())
                        ? StringUtil.getValue(mOrder.palmId) : "";
                totalButter = addPrintBytes(totalButter, LANEscCommand.getInstance().getPrintText("点菜员:" + StringUtil.getValue(palmId)));
                totalButter = addPrintBytes(totalButter, LANEscCommand.getInstance().getSetRelativePrintPosition((short) 40));
                //打印时间
                String curTime = TimeUtils.getCurTimeString(new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()));
                totalButter = addPrintBytes(totalButter, LANEscCommand.getInstance().getPrintText(curTime));
                totalButter = addPrintBytes(totalButter, LANEscCommand.getInstance().getPrintTextNewSingleLine("----------------------------------------------"));
                //菜名，份数，单位，注释
                totalButter = addPrintBytes(totalButter, LANEscCommand.getInstance().getPrintText("菜名"));
                totalButter = addPrintBytes(totalButter, LANEscCommand.getInstance().getSetAbsolutePrintPosition((short) 200));
                totalButter = addPrintBytes(totalButter, LANEscCommand.getInstance().getPrintText("份数"));
                totalButter = addPrintBytes(totalButter, LANEscCommand.getInstance().getSetAbsolutePrintPosition((short) 280));
                totalButter = addPrintBytes(totalButter, LANEscCommand.getInstance().getPrintText("单位"));
                totalButter = addPrintBytes(totalButter, LANEscCommand.getInstance().getSetAbsolutePrintPosition((short) 420));
                totalButter = addPrintBytes(totalButter, LANEscCommand.getInstance().getPrintText("注释"));
                totalButter = addPrintBytes(totalButter, LANEscCommand.getInstance().getPrintAndLineFeed());
                /*遍历菜品数据*/
                if (!EmptyUtils.isEmpty(mOrder) && !EmptyUtils.isEmpty(mOrder.info)) {
                    for (TOMenu menuItem : mOrder.info) {
                        // A bNum that StringUtil.isStringNotZero rejects prints every item. Any
                        // other bNum keeps only items whose addNum equals it exactly as a string.
                        if (!StringUtil.isStringNotZero(bNum) || StringUtil.getValue(bNum).equals(StringUtil.getValue(menuItem.addNum))) { //判断系统编号正确存在
                            //菜品未指定打印机、或当前打印机在菜品的打印机列表中时才打印
                            boolean isPrinterMatch = true;
                            // Routing rule: an item with no prId list, or a printer whose id is 0,
                            // always prints here. Otherwise the item prints only if this printer's
                            // id is in its prId list.
                            if (!EmptyUtils.isEmpty(menuItem.prId) && id != 0) {
                                isPrinterMatch = false;
                                for (int prId : menuItem.prId) {
                                    if (prId == id) {
                                        isPrinterMatch = true;
                                        break;
                                    }
                                }
                            }
                            if (isPrinterMatch) {
                                String countNum = menuItem.num;
                                // Items whose num is empty or fails isStringNotZero are skipped,
                                // so a zero-quantity line never reaches the kitchen.
                                if (!EmptyUtils.isEmpty(menuItem) && !EmptyUtils.isEmpty(countNum) && StringUtil.isStringNotZero(countNum)) {
                                    // The bold setting is read from preferences for each item, so
                                    // a change mid-print affects the remaining rows.
                                    boolean isBoldPrint = SPUtil.getSPBooleanData("LANMenuNameBold");
                                    // The name gets a line of its own past 5 characters in bold or
                                    // 9 in normal text. For example, a 6-character name prints
                                    // alone in bold but shares the row with the count in normal
                                    // text. This keeps long names from running into the count
                                    // column.
                                    if (StringUtil.getValue(menuItem.name).length() > (isBoldPrint ? 5 : 9)) { //菜品名称过长时换行
                                        if (isBoldPrint) {  //判断字体加粗
                                            totalButter = getBoldTextBytes(totalButter, StringUtil.getValue(menuItem.name), 3, 0, true);
                                        } else {
                                            totalButter = addPrintBytes(totalButter, LANEscCommand.getInstance().getPrintTextNewLine(StringUtil.getValue(menuItem.name)));
                                        }
                                    } else {
                                        if (isBoldPrint) {  //判断字体加粗
                                            totalButter = getBoldTextBytes(totalButter, StringUtil.getValue(menuItem.name), 3, 0, false);
                                        } else {
                                            totalButter = addPrintBytes(totalButter, LANEscCommand.getInstance().getPrintText(StringUtil.getValue(menuItem.name)));
                                        }
                                    }
                                    totalButter = addPrintBytes(totalButter, LANEscCommand.getInstance().getSetAbsolutePrintPosition((short) 210));
                                    totalButter = addPrintBytes(totalButter, LANEscCommand.getInstance().getPrintText(StringUtil.getValue(countNum)));
                                    totalButter = addPrintBytes(totalButter, LANEscCommand.getInstance().getSetAbsolutePrintPosition((short) 290));
                                    totalButter = addPrintBytes(totalButter, LANEscCommand.getInstance().getPrintText(StringUtil.getValue(menuItem.unit)));
                                    totalButter = addPrintBytes(totalButter, LANEscCommand.getInstance().getSetAbsolutePrintPosition((short) 350));
                                    if (!EmptyUtils.isEmpty(menuItem.describe) && !menuItem.describe.trim().isEmpty()) {
                                        totalButter = addPrintBytes(totalButter, LANEscCommand.getInstance().getPrintText(StringUtil.getValue(menuItem.describe)));
                                    }
                                    // Each item row ends with a one-line feed whether or not a
                                    // remark was printed.
                                    totalButter = addPrintBytes(totalButter, LANEscCommand.getInstance().getPrintAndFeedLines((byte) 1));  //换行
                                }
                            }
                        }
                    }
                }
                totalButter = addPrintBytes(totalButter, LANEscCommand.getInstance().getPrintTextNewLine("----------------------------------------------"));
                totalButter = addPrintBytes(totalButter, LANEscCommand.getInstance().getPrintText("小计"));
                totalButter = addPrintBytes(totalButter, LANEscCommand.getInstance().getSetAbsolutePrintPosition((short) 400));
                // The subtotal is the order's mealFee, not a sum of the rows above. Items dropped
                // by the bNum or printer filters still count in it.
                String menuPrice = StringUtil.getValue(mOrder.mealFee); //总小计
                totalButter = addPrintBytes(totalButter, LANEscCommand.getInstance().getPrintText(menuPrice));
                totalButter = addPrintBytes(totalButter, LANEscCommand.getInstance().getPrintAndFeedLines((byte) 1));
                // Footer serial has the form "No.<yyyy-MM-dd>-<printer name>-00001". The trailing
                // number is the same on every ticket.
                String formatTime = "No." + TimeUtils.getCurTimeString(new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()))
                        + "-" + StringUtil.getValue(prnName) + "-00001";
                totalButter = addPrintBytes(totalButter, LANEscCommand.getInstance().getPrintText(StringUtil.getValue(formatTime)));
                // Six blank lines of feed move the last printed line past the cutter before the
                // cut.
                totalButter = addPrintBytes(totalButter, LANEscCommand.getInstance().getPrintAndFeedLines((byte) 6)); //进纸行间距
                totalButter = addPrintBytes(totalButter, LANEscCommand.getInstance().getCutPaper());
                // Success is reported once the byte buffer is complete; this method only returns
                // the bytes and sends nothing itself.
                if (printerPrintListener != null) printerPrintListener.printSucceed();
                return totalButter;
            } catch (Exception e) {
                // Every failure path tells the listener and returns null. Callers treat null as
                // nothing to send.
                if (printerPrintListener != null) printerPrintListener.printFailed(e.getMessage());
                handPrintException(e, isAlivePrint);
                return null;
            }
        } catch (Exception e) {
            // This outer catch also covers exceptions raised by the connection check before the
            // buffer exists.
            if (printerPrintListener != null) printerPrintListener.printFailed(e.getMessage());
            handPrintException(e, isAlivePrint);
            return null;
        }
    }

    /**
     * Maps the islive code to a channel label. Unlisted codes such as "5" get the default
     * self-operated takeout label.
     */
    private String getOrderChannel(String isLive) {
        switch (isLive) {
            case "0":
                return "收银订单";
            case "1":
                return "扫码点餐";
            case "2":
                return "美团外卖";
            case "3":
                return "饿了么外卖";
            case "4":
                return "金康外卖";
            case "7":
                return "金小二云版";
            case "6":
                return "快速收银";
            default:
                return "自营外卖";
        }
    }
}
