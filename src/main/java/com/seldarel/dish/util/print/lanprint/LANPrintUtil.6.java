package com.seldarel.dish.util.print.lanprint;

import com.blankj.utilcode.utils.EmptyUtils;
import com.blankj.utilcode.utils.TimeUtils;
import com.seldarel.dish.entity.db.Printer;
import com.seldarel.dish.entity.print.PrintData;
import com.seldarel.dish.entity.print.PrintDetailData;
import com.seldarel.dish.util.data.SPUtil;
import com.seldarel.dish.util.data.StringUtil;
import com.seldarel.dish.util.print.PrinterPrintListener;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * Builds the byte buffers for LAN kitchen tickets from LANEscCommand commands. The methods here
 * only return the bytes, and the listener is told the outcome of building them. A null return
 * means nothing should be sent.
 */
public class LANPrintUtil {

    /***************************************************************************************************************************************************/
    /**自助点菜获取打印总单Bytes*/
    public byte[] getPrintSelfHelpKitchenTotalReceipt(PrintData printData, Printer printer, boolean isAlive, String kitchenNum, PrinterPrintListener listener) {
        // Builds one summary ticket for the order. When kitchenNum passes
        // StringUtil.isStringNotZero, only details with that AddNum are listed; otherwise every
        // detail is listed. Returns null after reporting to the listener when printData is null,
        // the connection check fails, or building throws. The listener may be null.
        byte[] mPrintTempData;
        try {
            if (printData != null) {
                // The connection check comes before anything is built. When it fails, the listener
                // gets the connection error and the method falls through to return null.
                if (LANEscCommand.getInstance().isOpenAlive(isAlive)) {
                    try {
                        String prnName = printer.prnName;//打印机名称

                        // The buffer starts with the initialize command so the printer's earlier
                        // mode settings do not carry into this ticket.
                        mPrintTempData = LANEscCommand.getInstance().getInitializePrinter();
                        //先去初始化打印机
                        //标题
                        mPrintTempData = getTitleBytes(mPrintTempData, "[总单]" + prnName);
                        //取餐号
                        mPrintTempData = addPrintBytes(mPrintTempData,
                                LANEscCommand.getInstance().getPrintText(StringUtil.getValue("取餐号:")));
                        // Each emphasised value is wrapped: a mode switch turns emphasis on, the
                        // value prints, then a switch back to all-off follows. Without the reset,
                        // every later label would stay emphasised.
                        mPrintTempData = addPrintBytes(mPrintTempData,
                                LANEscCommand.getInstance().getSelectPrintModes(LANEscCommand.FONT.FONTA, LANEscCommand.ENABLE.OFF, LANEscCommand.ENABLE.ON, LANEscCommand.ENABLE.ON, LANEscCommand.ENABLE.OFF));
                        mPrintTempData = addPrintBytes(mPrintTempData,
                                LANEscCommand.getInstance().getPrintText(StringUtil.getValue(printData.order.ORCD)));
                        mPrintTempData = addPrintBytes(mPrintTempData,
                                LANEscCommand.getInstance().getSelectPrintModes(LANEscCommand.FONT.FONTA, LANEscCommand.ENABLE.OFF, LANEscCommand.ENABLE.OFF, LANEscCommand.ENABLE.OFF, LANEscCommand.ENABLE.OFF));
                        mPrintTempData = addPrintBytes(mPrintTempData,
                                LANEscCommand.getInstance().getPrintAndLineFeed());
                        //厅名
                        mPrintTempData = addPrintBytes(mPrintTempData,
                                LANEscCommand.getInstance().getSelectPrintModes(LANEscCommand.FONT.FONTA, LANEscCommand.ENABLE.OFF, LANEscCommand.ENABLE.OFF, LANEscCommand.ENABLE.OFF, LANEscCommand.ENABLE.OFF));
                        mPrintTempData = addPrintBytes(mPrintTempData,
                                LANEscCommand.getInstance().getPrintText("厅  名:"));
                        mPrintTempData = addPrintBytes(mPrintTempData,
                                LANEscCommand.getInstance().getSelectPrintModes(LANEscCommand.FONT.FONTA, LANEscCommand.ENABLE.OFF, LANEscCommand.ENABLE.ON, LANEscCommand.ENABLE.ON, LANEscCommand.ENABLE.OFF));
                        mPrintTempData = addPrintBytes(mPrintTempData,
                                LANEscCommand.getInstance().getPrintText(StringUtil.getValue(printData.hall.hallName)));
                        mPrintTempData = addPrintBytes(mPrintTempData,
                                LANEscCommand.getInstance().getSelectPrintModes(LANEscCommand.FONT.FONTA, LANEscCommand.ENABLE.OFF, LANEscCommand.ENABLE.OFF, LANEscCommand.ENABLE.OFF, LANEscCommand.ENABLE.OFF));
                        //桌号
                        mPrintTempData = addPrintBytes(mPrintTempData,
                                LANEscCommand.getInstance().getSetRelativePrintPosition((short) (20)));
                        // The relative positions of 20 and 40 move right from where the previous
                        // text ended. They are not fixed columns, so two fields share a line
                        // without overprinting.
                        mPrintTempData = addPrintBytes(mPrintTempData,
                                LANEscCommand.getInstance().getPrintText("台  名:"));
                        mPrintTempData = addPrintBytes(mPrintTempData,
                                LANEscCommand.getInstance().getSelectPrintModes(LANEscCommand.FONT.FONTA, LANEscCommand.ENABLE.OFF, LANEscCommand.ENABLE.ON, LANEscCommand.ENABLE.ON, LANEscCommand.ENABLE.OFF));
                        mPrintTempData = addPrintBytes(mPrintTempData,
                                LANEscCommand.getInstance().getPrintText(StringUtil.getValue(printData.table.TableName)));
                        mPrintTempData = addPrintBytes(mPrintTempData,
                                LANEscCommand.getInstance().getSelectPrintModes(LANEscCommand.FONT.FONTA, LANEscCommand.ENABLE.OFF, LANEscCommand.ENABLE.OFF, LANEscCommand.ENABLE.OFF, LANEscCommand.ENABLE.OFF));
                        mPrintTempData = addPrintBytes(mPrintTempData,
                                LANEscCommand.getInstance().getPrintAndLineFeed());
                        //账单号
                        mPrintTempData = addPrintBytes(mPrintTempData,
                                LANEscCommand.getInstance().getPrintText("账单号:" + StringUtil.getValue(printData.order.OrderID)));
                        //人数
                        mPrintTempData = addPrintBytes(mPrintTempData,
                                LANEscCommand.getInstance().getSetRelativePrintPosition((short) (20)));
                        mPrintTempData = addPrintBytes(mPrintTempData,
                                LANEscCommand.getInstance().getPrintText("人数:" + StringUtil.getValue(printData.order.PeopleNum)));
                        mPrintTempData = addPrintBytes(mPrintTempData,
                                LANEscCommand.getInstance().getPrintAndLineFeed());
                        //点菜员
                        String iccCardNum  = "";
                        // Only the first detail's PalmID is printed as the order taker. When there
                        // are no details, the field prints with an empty value.
                        if(!EmptyUtils.isEmpty(printData.order)&&!EmptyUtils.isEmpty(printData.order.detail)&&!EmptyUtils.isEmpty(printData.order.detail[0]))
                            iccCardNum = printData.order.detail[0].PalmID;
                        mPrintTempData = addPrintBytes(mPrintTempData,
                                LANEscCommand.getInstance().getPrintText("点菜员:" + StringUtil.getValue(iccCardNum)));
                        //打印时间
                        mPrintTempData = addPrintBytes(mPrintTempData,
                                LANEscCommand.getInstance().getSetRelativePrintPosition((short) (40)));
                        mPrintTempData = addPrintBytes(mPrintTempData,
                                LANEscCommand.getInstance().getPrintText(TimeUtils.getCurTimeString(new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()))));
                        mPrintTempData = addPrintBytes(mPrintTempData,
                                LANEscCommand.getInstance().getPrintTextNewSingleLine("----------------------------------------------"));
                        //菜名
                        mPrintTempData = addPrintBytes(mPrintTempData, LANEscCommand.getInstance().getPrintText("菜名"));
                        //份数
                        mPrintTempData = addPrintBytes(mPrintTempData, LANEscCommand.getInstance().getSetAbsolutePrintPosition((short) (200)));
                        mPrintTempData = addPrintBytes(mPrintTempData, LANEscCommand.getInstance().getPrintText("份数"));
                        //单位
                        mPrintTempData = addPrintBytes(mPrintTempData, LANEscCommand.getInstance().getSetAbsolutePrintPosition((short) (280)));
                        mPrintTempData = addPrintBytes(mPrintTempData, LANEscCommand.getInstance().getPrintText("单位"));
                        //备注
                        mPrintTempData = addPrintBytes(mPrintTempData, LANEscCommand.getInstance().getSetAbsolutePrintPosition((short) (420)));
                        mPrintTempData = addPrintBytes(mPrintTempData, LANEscCommand.getInstance().getPrintText("注释"));
                        mPrintTempData = addPrintBytes(mPrintTempData, LANEscCommand.getInstance().getPrintAndLineFeed());
                        // With no details, the ticket still prints its header, the divider lines
                        // and the subtotal, just with no dish rows.
                        if (!EmptyUtils.isEmpty(printData.order)&&
                                !EmptyUtils.isEmpty(printData.order.detail)) {
                            int maxMenuLength;
                            // Read once per ticket, so every row on this ticket uses the same name
                            // style.
                            boolean isBold = SPUtil.getSPBooleanData("LANMenuNameBold");
                            boolean isLongContent;
                            for (PrintDetailData menuData : printData.order.detail) {
                                //只显示指定单的菜品，若无则显示全部
                                if (StringUtil.isStringNotZero(kitchenNum)) {
                                    // Both sides go through StringUtil.getValue before comparing,
                                    // so the comparison is between the normalised strings.
                                    if (!StringUtil.getValue(kitchenNum).equals(StringUtil.getValue(menuData.AddNum))) {
                                        continue;
                                    }
                                }
                                String dataNum = menuData.Quantity;
                                if (!EmptyUtils.isEmpty(menuData)) {
                                    if (!EmptyUtils.isEmpty(dataNum)) {
                                        // Rows whose quantity fails StringUtil.isStringNotZero are
                                        // left off the ticket.
                                        if (!StringUtil.isStringNotZero(dataNum)) continue;
                                        //菜名
                                        if (isBold) {
                                            // Bold names are printed larger, so fewer characters
                                            // fit before the quantity column at 210. The limit is
                                            // 5 characters when bold and 9 when plain.
                                            maxMenuLength = 5;
                                        } else {
                                            maxMenuLength = 9;
                                        }
                                        if (StringUtil.getValue(menuData.Menuname).length() > maxMenuLength) {
                                            isLongContent = true;
                                        } else {
                                            isLongContent = false;
                                        }
                                        // A name over the limit ends its own line. The quantity
                                        // and unit positions that follow then apply to the next
                                        // line instead of overprinting the name.
                                        if (isLongContent) {
                                            if (isBold) {
                                                mPrintTempData = getBoldTextBytes(mPrintTempData, StringUtil.getValue(menuData.Menuname), 3, 0, true);
                                            } else {
                                                mPrintTempData = addPrintBytes(mPrintTempData, LANEscCommand.getInstance().getPrintTextNewLine(StringUtil.getValue(menuData.Menuname)));
                                            }
                                        } else {
                                            if (isBold) {
                                                mPrintTempData = getBoldTextBytes(mPrintTempData, StringUtil.getValue(menuData.Menuname), 3, 0, false);
                                            } else {
                                                mPrintTempData = addPrintBytes(mPrintTempData, LANEscCommand.getInstance().getPrintText(StringUtil.getValue(menuData.Menuname)));
                                            }
                                        }
                                        //份数
                                        mPrintTempData = addPrintBytes(mPrintTempData, LANEscCommand.getInstance().getSetAbsolutePrintPosition((short) (210)));
                                        //显示数量
                                        mPrintTempData = addPrintBytes(mPrintTempData, LANEscCommand.getInstance().getPrintText(StringUtil.getValue(dataNum)));
                                        //单位
                                        mPrintTempData = addPrintBytes(mPrintTempData, LANEscCommand.getInstance().getSetAbsolutePrintPosition((short) (290)));
                                        mPrintTempData = addPrintBytes(mPrintTempData, LANEscCommand.getInstance().getPrintText(StringUtil.getValue(menuData.Unit)));
                                        //备注
                                        mPrintTempData = addPrintBytes(mPrintTempData, LANEscCommand.getInstance().getSetAbsolutePrintPosition((short) (350)));
                                        // Null, empty or whitespace-only remarks print nothing,
                                        // but the position move above still happens.
                                        if (!EmptyUtils.isEmpty(menuData.Describe) && !menuData.Describe.trim().isEmpty()) {
                                            mPrintTempData = addPrintBytes(mPrintTempData, LANEscCommand.getInstance().getPrintText(StringUtil.getValue(menuData.Describe)));
                                        }
                                        //换行
                                        mPrintTempData = addPrintBytes(mPrintTempData, LANEscCommand.getInstance().getPrintAndFeedLines((byte) (1)));
                                    }
                                }
                            }
                        }
                        mPrintTempData = addPrintBytes(mPrintTempData, LANEscCommand.getInstance().getPrintTextNewLine("----------------------------------------------"));
                        //小计
                        mPrintTempData = addPrintBytes(mPrintTempData, LANEscCommand.getInstance().getPrintText("小计"));
                        mPrintTempData = addPrintBytes(mPrintTempData, LANEscCommand.getInstance().getSetAbsolutePrintPosition((short) (400)));
                        // The order Amount is printed as it is, at absolute position 400, with no
                        // formatting.
                        mPrintTempData = addPrintBytes(mPrintTempData, LANEscCommand.getInstance().getPrintText(StringUtil.getValue(printData.order.Amount)));
                        mPrintTempData = addPrintBytes(mPrintTempData, LANEscCommand.getInstance().getPrintAndFeedLines((byte) (1)));
                        //大计的备注
                        if (!EmptyUtils.isEmpty(printData.order.Describe)
                                && !printData.order.Describe.trim().isEmpty()) {
                            // The order memo prints only when it is non-blank and this printer's
                            // prnMemo is set.
                            boolean isMemo = printer.prnMemo;
                            if (!EmptyUtils.isEmpty(isMemo) && isMemo) {
                                mPrintTempData = getBoldTextBytes(mPrintTempData, StringUtil.getValue("总注:") + StringUtil.getValue(printData.order.Describe), 3, 0, true);
                            }
                        }
                        //总单编号
                        String dateYMD = "No." + TimeUtils.getCurTimeString(new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()));
                        dateYMD += "-" + StringUtil.getValue(prnName) + "-00001";
                        mPrintTempData = addPrintBytes(mPrintTempData, LANEscCommand.getInstance().getPrintText(StringUtil.getValue(dateYMD)));
                        mPrintTempData = addPrintBytes(mPrintTempData, LANEscCommand.getInstance().getPrintAndFeedLines((byte) (6)));  //打印完成后 换行 避免无法撕纸
                        mPrintTempData = addPrintBytes(mPrintTempData, LANEscCommand.getInstance().getCutPaper());  //打印完成后 切纸
                        // Success is reported once the bytes are built, before anything is sent to
                        // the printer.
                        if (listener != null) {
                            listener.printSucceed();
                        }
                        return mPrintTempData;
                    } catch (Exception e) {
                        if (listener != null) {
                            listener.printFailed(e.getMessage());
                        }
                        handPrintException(e, isAlive);
                        return null;
                    }
                } else {
                    if (listener != null) {
                        listener.printFailed("打印机连接异常");
                    }
                }
            } else {
                if (listener != null) {
                    listener.printFailed("总单打印数据异常");
                }
            }
        } catch (Exception e) {
            if (listener != null) {
                listener.printFailed(e.getMessage());
            }
            handPrintException(e, isAlive);
        }
        return null;
    }
    /***************************************************************************************************************************************************/
    /**自助点菜获取打印分单Bytes*/
    public byte[] getPrintSelfHelpKitchenPerMenuReceipt(PrintData printData, Printer printer, boolean isAlive, String kitchenNum,PrinterPrintListener listener) {
        // Builds one slip per matching dish, all in a single buffer. Each slip ends with its own
        // feed and cut. The kitchenNum filter works as in the summary ticket. Only failures are
        // reported to the listener; a successful build returns the bytes without a callback.
        try {
            if (printData != null) {
                if (LANEscCommand.getInstance().isOpenAlive(isAlive)) {
                    try {
                        // Stays null until the first dish passes the filter. If no dish passes, or
                        // detail is empty, null is returned with no listener call.
                        byte[] mPrintTempData = null;
                        String prnName = printer.prnName;//打印机名称
                        for (PrintDetailData menuData: printData.order.detail) {
                            //判断是否整单
                            if (StringUtil.isStringNotZero(kitchenNum)) {
                                if (!StringUtil.getValue(kitchenNum).equals(StringUtil.getValue(menuData.AddNum))) {
                                    continue;
                                }
                            }
                            //先去初始化打印机
                            if (mPrintTempData == null) {
                                mPrintTempData = LANEscCommand.getInstance().getInitializePrinter();
                            } else {
                                // From the second slip on, another initialize command is appended.
                                // This way each slip starts from default modes, whatever the slip
                                // before it left set.
                                mPrintTempData = addPrintBytes(mPrintTempData,
                                        LANEscCommand.getInstance().getInitializePrinter());
                            }
                            //取餐号
                            mPrintTempData = addPrintBytes(mPrintTempData, LANEscCommand.getInstance().getPrintText("取餐号:"));
                            mPrintTempData = getBoldTextBytes(mPrintTempData, StringUtil.getValue(printData.order.ORCD), 3, 0, true);
                            mPrintTempData = addPrintBytes(mPrintTempData,
                                    LANEscCommand.getInstance().getPrintAndLineFeed());
                            //厅名
                            if (!StringUtil.getValue(printData.hall.hallName).trim().isEmpty()) {
                                mPrintTempData = addPrintBytes(mPrintTempData, LANEscCommand.getInstance().getPrintText("厅名:"));
                                mPrintTempData = getBoldTextBytes(mPrintTempData, StringUtil.getValue(printData.hall.hallName), 2, 0, false);
                                mPrintTempData = addPrintBytes(mPrintTempData,
                                        LANEscCommand.getInstance().getSetRelativePrintPosition((short) (50)));
                            }
                            //桌号
                            if (!StringUtil.getValue(printData.table.TableName).trim().isEmpty()) {
                                mPrintTempData = addPrintBytes(mPrintTempData, LANEscCommand.getInstance().getPrintText("台名:"));
                                mPrintTempData = getBoldTextBytes(mPrintTempData, StringUtil.getValue(printData.table.TableName), 3, 0, true);
                            }
                            // The line feed is added only when the hall or table line printed
                            // something. This avoids a blank line when both are blank.
                            if (!StringUtil.getValue(printData.hall.hallName).trim().isEmpty() ||
                                    !StringUtil.getValue(printData.table.TableName).trim().isEmpty()) {
                                //另起一行
                                mPrintTempData = addPrintBytes(mPrintTempData, LANEscCommand.getInstance().getPrintAndLineFeed());
                            }
                            //打印机名称
                            mPrintTempData = addPrintBytes(mPrintTempData, LANEscCommand.getInstance().getPrintTextNewLine("打印机:" + prnName));
                            //单菜编号
                            mPrintTempData = addPrintBytes(mPrintTempData, LANEscCommand.getInstance().getPrintText(StringUtil.getValue(menuData.MenuID)));
                            mPrintTempData = addPrintBytes(mPrintTempData, LANEscCommand.getInstance().getPrintText(StringUtil.getValue("-")));
                            mPrintTempData = addPrintBytes(mPrintTempData, LANEscCommand.getInstance().getPrintText(StringUtil.getValue(menuData.AddNum)));
                            // Both settings are read again for every slip.
                            boolean isModel = SPUtil.getSPBooleanData("SelfHelpModel");
                            String SMISN = SPUtil.getSPData("SMISN");
                            // In self-help mode the card number and POSID are left out. Only a
                            // dash is added, and only when SMISN is non-blank.
                            if (isModel) {
                                if (!EmptyUtils.isEmpty(SMISN) && !SMISN.trim().isEmpty()) {
                                    mPrintTempData = addPrintBytes(mPrintTempData, LANEscCommand.getInstance().getPrintText(StringUtil.getValue("-")));
                                    getLastPrintString(mPrintTempData, SMISN, 8);
                                }
                            } else {
                                //卡号
                                mPrintTempData = addPrintBytes(mPrintTempData, LANEscCommand.getInstance().getPrintText(StringUtil.getValue("-")));
                                mPrintTempData = addPrintBytes(mPrintTempData, LANEscCommand.getInstance().getPrintText(StringUtil.getValue(menuData.PalmID)));
                                if (!EmptyUtils.isEmpty(SMISN) && !SMISN.trim().isEmpty()) {
                                    mPrintTempData = addPrintBytes(mPrintTempData, LANEscCommand.getInstance().getPrintText(StringUtil.getValue("-")));
                                    getLastPrintString(mPrintTempData, SMISN, 4);
                                }
                                //终端编号
                                mPrintTempData = addPrintBytes(mPrintTempData, LANEscCommand.getInstance().getPrintText(StringUtil.getValue(printData.order.POSID)));
                            }
                            mPrintTempData = addPrintBytes(mPrintTempData, LANEscCommand.getInstance().getPrintText(StringUtil.getValue("-")));
                            //时间
                            mPrintTempData = addPrintBytes(mPrintTempData, LANEscCommand.getInstance().getPrintText(StringUtil.getValue(TimeUtils.getCurTimeString(new SimpleDateFormat("HH:mm", Locale.getDefault())))));
                            mPrintTempData = addPrintBytes(mPrintTempData, LANEscCommand.getInstance().getPrintText(StringUtil.getValue("-")));
                            //人数
                            mPrintTempData = addPrintBytes(mPrintTempData, LANEscCommand.getInstance().getPrintText(StringUtil.getValue(printData.order.PeopleNum) + "人"));
                            mPrintTempData = addPrintBytes(mPrintTempData, LANEscCommand.getInstance().getPrintText(StringUtil.getValue("-")));
                            //账单号
                            mPrintTempData = addPrintBytes(mPrintTempData, LANEscCommand.getInstance().getPrintText(StringUtil.getValue(printData.order.OrderID)));
                            mPrintTempData = addPrintBytes(mPrintTempData, LANEscCommand.getInstance().getPrintAndLineFeed());

                            //菜品信息
                            boolean isBold = SPUtil.getSPBooleanData("LANMenuNameBold");
                            // The bold branch ends the dish line with a line feed; the plain
                            // branch leaves the position where the unit ended. The relative moves
                            // of 50 and 30 space the name, quantity and unit apart in both
                            // branches.
                            if (isBold) {
                                //菜品名称
                                mPrintTempData = getBoldTextBytes(mPrintTempData, StringUtil.getValue(menuData.Menuname), 3, 0, false);
                                mPrintTempData = addPrintBytes(mPrintTempData, LANEscCommand.getInstance().getSetRelativePrintPosition((short) (50)));
                                //显示数量
                                mPrintTempData = getBoldTextBytes(mPrintTempData, StringUtil.getValue(menuData.Quantity), 3, 0, false);
                                mPrintTempData = addPrintBytes(mPrintTempData, LANEscCommand.getInstance().getSetRelativePrintPosition((short) (30)));
                                //单位
                                mPrintTempData = getBoldTextBytes(mPrintTempData, StringUtil.getValue(menuData.Unit), 3, 0, false);
                                mPrintTempData = addPrintBytes(mPrintTempData, LANEscCommand.getInstance().getPrintAndLineFeed());
                            } else {
                                //菜品名称
                                mPrintTempData = addPrintBytes(mPrintTempData, LANEscCommand.getInstance().getPrintText(StringUtil.getValue(menuData.Menuname)));
                                mPrintTempData = addPrintBytes(mPrintTempData, LANEscCommand.getInstance().getSetRelativePrintPosition((short) (50)));
                                //显示数量
                                mPrintTempData = addPrintBytes(mPrintTempData, LANEscCommand.getInstance().getPrintText(StringUtil.getValue(menuData.Quantity)));
                                mPrintTempData = addPrintBytes(mPrintTempData, LANEscCommand.getInstance().getSetRelativePrintPosition((short) (30)));
                                //单位
                                mPrintTempData = addPrintBytes(mPrintTempData, LANEscCommand.getInstance().getPrintText(StringUtil.getValue(menuData.Unit)));
                            }
                            //菜品备注
                            if (!EmptyUtils.isEmpty(menuData.Describe) &&
                                    !menuData.Describe.trim().isEmpty()) {
                                //从之前坐标位置另起一行
                                mPrintTempData = getBoldTextBytes(mPrintTempData, StringUtil.getValue(" " + menuData.Describe), 2, 0, true);
                                mPrintTempData = addPrintBytes(mPrintTempData, LANEscCommand.getInstance().getPrintAndLineFeed());
                            }
                            //总备注
                            if (!EmptyUtils.isEmpty(printData.order.Describe) &&
                                    !printData.order.Describe.trim().isEmpty()) {
                                boolean isMemo = printer.prnMemo;
                                if (!EmptyUtils.isEmpty(isMemo) && isMemo) {
                                    mPrintTempData = getBoldTextBytes(mPrintTempData, StringUtil.getValue("总注:") + StringUtil.getValue(printData.order.Describe), 3, 0, true);
                                }
                            }
                            // A 5-line feed here, against 6 on the summary ticket, before the cut.
                            mPrintTempData = addPrintBytes(mPrintTempData, LANEscCommand.getInstance().getPrintAndFeedLines((byte) (5)));  //打印完成后 换行 避免无法撕纸
                            mPrintTempData = addPrintBytes(mPrintTempData, LANEscCommand.getInstance().getCutPaper());  //打印完成后 切纸
                        }
                        // Holds every slip back to back. Sending this buffer prints and cuts them
                        // in order.
                        return mPrintTempData;
                    } catch (Exception e) {
                        if (listener != null) {
                            listener.printFailed(e.getMessage());
                        }
                        handPrintException(e, isAlive);
                        return null;
                    }
                } else {
                    if (listener != null) {
                        listener.printFailed("打印机连接异常");
                    }
                    // Unlike the summary ticket, a failed connection check returns null right
                    // here.
                    return null;
                }
            } else {
                // A null printData is reported with its own message, then the method falls through
                // to return null.
                if (listener != null) {
                    listener.printFailed("菜品分单打印数据异常");
                }
            }
        } catch (Exception e) {
            if (listener != null) {
                listener.printFailed(e.getMessage());
            }
            handPrintException(e, isAlive);
        }
        return null;
    }
}
