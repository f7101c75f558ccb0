package com.seldarel.dish.util.print.lanprint;

import com.blankj.utilcode.utils.EmptyUtils;
import com.blankj.utilcode.utils.TimeUtils;
import com.seldarel.dish.entity.db.Printer;
import com.seldarel.dish.entity.print.PrintData;
import com.seldarel.dish.entity.print.PrintDetailData;
import com.seldarel.dish.entity.report.WXMember;
import com.seldarel.dish.util.data.StringUtil;
import com.seldarel.dish.util.print.PrinterPrintListener;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.concurrent.ExecutorService;

/**
 * 网络打印
 */
public class LANPrintUtil {
    /**
     * 线程池：网络打印在子线程中执行
     */
    private ExecutorService scheduledThreadPool = null;
    /**
     * 总单标题离左侧的打印长度
     */
    private short TOTLA_TITLE_PREFIX_LENGTH = 138;

    /**
     * 打印 自助厨房总单信息
     *
     * @param pData       打印数据
     * @param printerData 打印机
     * @param isCycle     是否循环打印
     */
    public void printSelfHelpKitchenTotalReceipt(final PrintData pData, final Printer printerData, final boolean isCycle, final String addNum) {
        // The pool field starts as null, so it must be assigned before this is called. The receipt
        // is built on a pool thread, and this method returns before anything is printed.
        scheduledThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // Nothing is queued when pData is null or isOpenAlive(isCycle) is false. No
                    // listener exists here to report that case.
                    if (pData != null && LANEscCommand.getInstance().isOpenAlive(isCycle)) {
                        try {
                            LANEscCommand.getInstance().addInitializePrinter(); // 初始化打印机
                            // 打印机名称
                            String hotelName = printerData.prnName;
                            // The two middle flags are switched ON for the emphasized title. The
                            // call after the text resets all flags to OFF, so later lines print
                            // plain.
                            LANEscCommand.getInstance().addSelectPrintModes(LANEscCommand.FONT.FONTA, LANEscCommand.ENABLE.OFF, LANEscCommand.ENABLE.ON,
                                    LANEscCommand.ENABLE.ON, LANEscCommand.ENABLE.OFF);
                            // The title's absolute position is derived from the printer name and
                            // TOTLA_TITLE_PREFIX_LENGTH (138).
                            LANEscCommand.getInstance().addSetAbsolutePrintPosition(getTitleAbsolutePos(hotelName, TOTLA_TITLE_PREFIX_LENGTH));
                            LANEscCommand.getInstance().addPrintText("[总单]" + hotelName);
                            LANEscCommand.getInstance().addSelectPrintModes(LANEscCommand.FONT.FONTA, LANEscCommand.ENABLE.OFF, LANEscCommand.ENABLE.OFF,
                                    LANEscCommand.ENABLE.OFF, LANEscCommand.ENABLE.OFF);
                            LANEscCommand.getInstance().addPrintAndFeedLines((byte) 1);

                            LANEscCommand.getInstance().addPrintText("\n");
                            // 取餐号打印
                            LANEscCommand.getInstance().addSelectPrintModes(LANEscCommand.FONT.FONTA, LANEscCommand.ENABLE.OFF, LANEscCommand.ENABLE.ON,
                                    LANEscCommand.ENABLE.ON, LANEscCommand.ENABLE.OFF);
                            LANEscCommand.getInstance().addPrintText("取餐号:" + StringUtil.getValue(pData.order.ORCD));
                            //设置打印格式
                            LANEscCommand.getInstance().addSelectPrintModes(LANEscCommand.FONT.FONTA, LANEscCommand.ENABLE.OFF, LANEscCommand.ENABLE.OFF,
                                    LANEscCommand.ENABLE.OFF, LANEscCommand.ENABLE.OFF);
                            LANEscCommand.getInstance().addPrintAndLineFeed();
                            //房间名称打印
                            LANEscCommand.getInstance().addSelectPrintModes(LANEscCommand.FONT.FONTA, LANEscCommand.ENABLE.OFF, LANEscCommand.ENABLE.OFF,
                                    LANEscCommand.ENABLE.OFF, LANEscCommand.ENABLE.OFF);
                            LANEscCommand.getInstance().addPrintText("厅  名:");
                            // Only the value is emphasized. The label before it stays plain, and
                            // the reset that follows restores plain mode before the next label.
                            LANEscCommand.getInstance().addSelectPrintModes(LANEscCommand.FONT.FONTA, LANEscCommand.ENABLE.OFF, LANEscCommand.ENABLE.ON,
                                    LANEscCommand.ENABLE.ON, LANEscCommand.ENABLE.OFF);
                            LANEscCommand.getInstance().addPrintText(StringUtil.getValue(pData.hall.hallName));
                            //设置打印格式
                            LANEscCommand.getInstance().addSelectPrintModes(LANEscCommand.FONT.FONTA, LANEscCommand.ENABLE.OFF, LANEscCommand.ENABLE.OFF,
                                    LANEscCommand.ENABLE.OFF, LANEscCommand.ENABLE.OFF);
                            LANEscCommand.getInstance().addSetRelativePrintPosition((short) 20);
                            //桌台名称打印
                            LANEscCommand.getInstance().addPrintText("台  名:");
                            LANEscCommand.getInstance().addSelectPrintModes(LANEscCommand.FONT.FONTA, LANEscCommand.ENABLE.OFF, LANEscCommand.ENABLE.ON,
                                    LANEscCommand.ENABLE.ON, LANEscCommand.ENABLE.OFF);
                            LANEscCommand.getInstance().addPrintText(StringUtil.getValue(pData.table.TableName));
                            //设置打印格式
                            LANEscCommand.getInstance().addSelectPrintModes(LANEscCommand.FONT.FONTA, LANEscCommand.ENABLE.OFF, LANEscCommand.ENABLE.OFF,
                                    LANEscCommand.ENABLE.OFF, LANEscCommand.ENABLE.OFF);
                            LANEscCommand.getInstance().addPrintAndLineFeed();
                            //商品账单号
                            LANEscCommand.getInstance().addPrintText("账单号:" + StringUtil.getValue(pData.order.OrderID));
                            LANEscCommand.getInstance().addSetRelativePrintPosition((short) 20);
                            //人数
                            LANEscCommand.getInstance().addPrintText("人数:" + StringUtil.getValue(pData.order.PeopleNum));
                            LANEscCommand.getInstance().addPrintAndLineFeed();
                            String userName = "";
                            // The ordering clerk is read from the first detail's PalmID only. With
                            // no order or no details it stays an empty string.
                            if (!EmptyUtils.isEmpty(pData.order) && !EmptyUtils.isEmpty(pData.order.detail) && !EmptyUtils.isEmpty(pData.order.detail[0])) {
                                userName = pData.order.detail[0].PalmID;
                            }
                            //点菜员
                            LANEscCommand.getInstance().addPrintText("点菜员:" + StringUtil.getValue(userName));
                            //打印时间
                            LANEscCommand.getInstance().addSetRelativePrintPosition((short) 40);
                            // The time comes from the moment the commands are built, in the
                            // device's default locale.
                            LANEscCommand.getInstance().addPrintText(TimeUtils.getCurTimeString(new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault())));
                            LANEscCommand.getInstance().addPrintTextNewSingleLine("----------------------------------------------");
                            //点菜名前缀title
                            LANEscCommand.getInstance().addPrintText("菜名");
                            // Header columns sit at 200, 280 and 420. Data rows use 210, 290 and
                            // 350, so the remark in a row starts left of its header.
                            LANEscCommand.getInstance().addSetAbsolutePrintPosition((short) 200);
                            //点菜数量前缀title
                            LANEscCommand.getInstance().addPrintText("份数");
                            LANEscCommand.getInstance().addSetAbsolutePrintPosition((short) 280);
                            //菜品单位前缀title
                            LANEscCommand.getInstance().addPrintText("单位");
                            LANEscCommand.getInstance().addSetAbsolutePrintPosition((short) 420);
                            //菜品备注前缀title
                            LANEscCommand.getInstance().addPrintText("注释");
                            LANEscCommand.getInstance().addPrintAndLineFeed();
                            if (!EmptyUtils.isEmpty(pData.order) && !EmptyUtils.isEmpty(pData.order.detail)) {
                                for (PrintDetailData detail : pData.order.detail) {
                                    // When addNum passes StringUtil.isStringNotZero, only details
                                    // whose AddNum matches it are printed. Otherwise every detail
                                    // is considered.
                                    if (!(StringUtil.isStringNotZero(addNum) && !StringUtil.getValue(addNum).equals(StringUtil.getValue(detail.AddNum)))) {
                                        String num = detail.Quantity;
                                        // Rows whose Quantity is empty or fails isStringNotZero
                                        // are skipped entirely, so a zero-quantity line leaves no
                                        // blank row.
                                        if (!EmptyUtils.isEmpty(detail) && !EmptyUtils.isEmpty(num) && StringUtil.isStringNotZero(num)) {
                                            //点菜名打印
                                            String menuName = StringUtil.getValue(detail.Menuname);
                                            // Names up to 9 characters share a line with the
                                            // columns that follow. Longer names go through
                                            // addPrintTextNewLine, since they would run into the
                                            // quantity column at 210.
                                            if (menuName.length() > 9) {
                                                LANEscCommand.getInstance().addPrintTextNewLine(StringUtil.getValue(detail.Menuname));
                                            } else {
                                                LANEscCommand.getInstance().addPrintText(StringUtil.getValue(detail.Menuname));
                                            }
                                            LANEscCommand.getInstance().addSetAbsolutePrintPosition((short) 210);
                                            //菜品份数打印
                                            LANEscCommand.getInstance().addPrintText(StringUtil.getValue(num));
                                            //菜品单位打印
                                            LANEscCommand.getInstance().addSetAbsolutePrintPosition((short) 290);
                                            LANEscCommand.getInstance().addPrintText(StringUtil.getValue(detail.Unit));
                                            LANEscCommand.getInstance().addSetAbsolutePrintPosition((short) 350);
                                            //菜品备注打印
                                            if (!EmptyUtils.isEmpty(detail.Describe)) {//有备注才打印
                                                if (!detail.Describe.trim().isEmpty()) {
                                                    LANEscCommand.getInstance().addPrintText(StringUtil.getValue(detail.Describe));
                                                }
                                            }
                                            LANEscCommand.getInstance().addPrintAndFeedLines((byte) 1);
                                        }
                                    }
                                }

                            }
                            //打印的金额
                            LANEscCommand.getInstance().addPrintTextNewLine("----------------------------------------------");
                            LANEscCommand.getInstance().addPrintText("小计");
                            LANEscCommand.getInstance().addSetAbsolutePrintPosition((short) 400);
                            LANEscCommand.getInstance().addPrintAndFeedLines((byte) 1);
                            LANEscCommand.getInstance().addPrintText(StringUtil.getValue(pData.order.Amount));

                            //整单备注
                            if (!EmptyUtils.isEmpty(pData.order.Describe)) {//有备注才打印
                                if (!pData.order.Describe.trim().isEmpty()) {
                                    // The whole-order remark is printed only when it is non-blank
                                    // and the printer's prnMemo is set and true.
                                    if (!EmptyUtils.isEmpty(printerData.prnMemo) && printerData.prnMemo) {//只有为真才会打印
                                        LANEscCommand.getInstance().addPrintText("总注:");
                                        LANEscCommand.getInstance().addPrintText(StringUtil.getValue(pData.order.Describe));
                                        LANEscCommand.getInstance().addPrintAndFeedLines((byte) 1);
                                    }

                                }
                            }
                            SimpleDateFormat dateformat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
                            String dateStr = TimeUtils.getCurTimeString(dateformat);
                            // The serial suffix is always "-00001". The line reads like
                            // "No.<yyyy-MM-dd>-<printer name>-00001".
                            LANEscCommand.getInstance().addPrintText("No." + dateStr + "-" + StringUtil.getValue(hotelName) + "-00001");
                            // Six feed lines are sent before the cut.
                            LANEscCommand.getInstance().addPrintAndFeedLines((byte) 6);

                            LANEscCommand.getInstance().addCutPaper();
                        } catch (Exception e) {
                            handPrintException(e, isCycle);
                        }

                    }
                } catch (Exception e) {
                    handPrintException(e, isCycle);
                }
            }
        });
    }



    /**
     * 将会员卡的消费凭证 转换为byte,以便于网络打印
     *
     * @param wxMember     会员卡信息
     * @param evidenceCode 凭证号
     * @param optName      操作人
     * @param isCycle      是否循环打印
     * @return 打印数据，失败时为null
     */
    public byte[] getPrintMemberPaymentTicket(WXMember wxMember, final String evidenceCode, final String optName, final boolean isCycle, PrinterPrintListener listener) {
        try {
            if (wxMember != null && evidenceCode != null && optName != null) {
                if (LANEscCommand.getInstance().isOpenAlive(isCycle)) {
                    try {
                        // getTitleBytes starts the buffer with the printer-initialize bytes and
                        // the title. paydata is reassigned after every addPrintBytes so that each
                        // append is kept. This method only returns the bytes and never sends them.
                        byte[] paydata = getTitleBytes(LANEscCommand.getInstance().getInitializePrinter(), "[卡消费凭证]");
                        paydata = addPrintBytes(paydata, LANEscCommand.getInstance().getPrintTextNewSingleLine("----------------------------------------------"));
                        paydata = addPrintBytes(paydata, LANEscCommand.getInstance().getPrintText("会员卡号:" + StringUtil.getValue(wxMember.memberCode)));
                        paydata = addPrintBytes(paydata, LANEscCommand.getInstance().getPrintAndFeedLines((byte) 1));
                        paydata = addPrintBytes(paydata, LANEscCommand.getInstance().getPrintText("会员姓名:" + StringUtil.getValue(wxMember.memberName)));
                        paydata = addPrintBytes(paydata, LANEscCommand.getInstance().getPrintAndFeedLines((byte) 1));
                        // "-" is printed in place of any amount whose source field is blank.
                        final String CONTROl = "-";

                        String originalBalance = CONTROl;
                        // originalBalance takes priority. The originalBalnce field is read only
                        // when originalBalance is blank.
                        if (!StringUtil.getValue(wxMember.originalBalance).trim().isEmpty()) {
                            originalBalance = StringUtil.getDecimalStrValue(wxMember.originalBalance);
                        } else if (!StringUtil.getValue(wxMember.originalBalnce).trim().isEmpty()) {
                            originalBalance = StringUtil.getDecimalStrValue(wxMember.originalBalnce);
                        }
                        paydata = addPrintBytes(paydata, LANEscCommand.getInstance().getPrintText("扣前余额:  ￥" + originalBalance));
                        paydata = addPrintBytes(paydata, LANEscCommand.getInstance().getPrintAndFeedLines((byte) 1));

                        String payAmount = CONTROl;
                        if (!StringUtil.getValue(wxMember.payAmount).trim().isEmpty()) {
                            payAmount = StringUtil.getDecimalStrValue(wxMember.payAmount);
                        }
                        paydata = addPrintBytes(paydata, LANEscCommand.getInstance().getPrintText("本次消费:  ￥" + StringUtil.getValue(payAmount)));
                        paydata = addPrintBytes(paydata, LANEscCommand.getInstance().getPrintAndFeedLines((byte) 1));

                        String xfPrinBalance = CONTROl;
                        if (!StringUtil.getValue(wxMember.xfPrinBalance).trim().isEmpty()) {
                            xfPrinBalance = StringUtil.getDecimalStrValue(wxMember.xfPrinBalance);
                        }
                        paydata = addPrintBytes(paydata, LANEscCommand.getInstance().getPrintText("扣实收:  ￥" + xfPrinBalance));
                        paydata = addPrintBytes(paydata, LANEscCommand.getInstance().getPrintAndFeedLines((byte) 1));
                        String xfGiveBalance = CONTROl;
                        if (!StringUtil.getValue(wxMember.xfGiveBalance).trim().isEmpty()) {
                            xfGiveBalance = StringUtil.getDecimalStrValue(wxMember.xfGiveBalance);
                        }
                        paydata = addPrintBytes(paydata, LANEscCommand.getInstance().getPrintText("扣赠送:  ￥" + xfGiveBalance));
                        paydata = addPrintBytes(paydata, LANEscCommand.getInstance().getPrintAndFeedLines((byte) 1));
                        String deductionIntegral = CONTROl;
                        // The pre-deduction points come from originalIntegral.
                        if (!StringUtil.getValue(wxMember.originalIntegral).trim().isEmpty()) {
                            deductionIntegral = StringUtil.getDecimalStrValue(wxMember.originalIntegral);
                        }
                        paydata = addPrintBytes(paydata, LANEscCommand.getInstance().getPrintText("扣前积分:" + deductionIntegral));
                        paydata = addPrintBytes(paydata, LANEscCommand.getInstance().getPrintAndFeedLines((byte) 2));

                        String balance = CONTROl;
                        if (!StringUtil.getValue(wxMember.balance).trim().isEmpty()) {
                            balance = StringUtil.getDecimalStrValue(wxMember.balance);
                        }
                        paydata = addPrintBytes(paydata, LANEscCommand.getInstance().getPrintText("扣后余额:  ￥" + balance));
                        paydata = addPrintBytes(paydata, LANEscCommand.getInstance().getPrintAndFeedLines((byte) 1));

                        String storePrinBalance = CONTROl;
                        if (!StringUtil.getValue(wxMember.storePrinBalance).trim().isEmpty()) {
                            storePrinBalance = StringUtil.getDecimalStrValue(wxMember.storePrinBalance);
                        }

                        paydata = addPrintBytes(paydata, LANEscCommand.getInstance().getPrintText("扣后实收:" + storePrinBalance));
                        paydata = addPrintBytes(paydata, LANEscCommand.getInstance().getPrintAndFeedLines((byte) 1));
                        String storeGiveBalance = CONTROl;
                        if (!StringUtil.getValue(wxMember.storeGiveBalance).trim().isEmpty()) {
                            storeGiveBalance = StringUtil.getDecimalStrValue(wxMember.storeGiveBalance);
                        }
                        paydata = addPrintBytes(paydata, LANEscCommand.getInstance().getPrintText("扣后赠送:" + storeGiveBalance));

                        paydata = addPrintBytes(paydata, LANEscCommand.getInstance().getPrintAndFeedLines((byte) 1));
                        String integralBalance = CONTROl;
                        if (!StringUtil.getValue(wxMember.integralBalance).trim().isEmpty()) {
                            integralBalance = StringUtil.getDecimalStrValue(wxMember.payBalance);
                        }
                        paydata = addPrintBytes(paydata, LANEscCommand.getInstance().getPrintText("剩余积分:" + integralBalance));

                        paydata = addPrintBytes(paydata, LANEscCommand.getInstance().getPrintAndLineFeed());
                        paydata = addPrintBytes(paydata, LANEscCommand.getInstance().getPrintTextNewSingleLine("----------------------------------------------"));
                        paydata = addPrintBytes(paydata, LANEscCommand.getInstance().getPrintText("操作员:" + StringUtil.getValue(optName)));
                        paydata = addPrintBytes(paydata, LANEscCommand.getInstance().getPrintAndFeedLines((byte) 1));
                        paydata = addPrintBytes(paydata, LANEscCommand.getInstance().getPrintText(TimeUtils.getCurTimeString(new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()))));
                        paydata = addPrintBytes(paydata, LANEscCommand.getInstance().getPrintAndFeedLines((byte) 1));
                        paydata = addPrintBytes(paydata, LANEscCommand.getInstance().getPrintText("客户签名:"));
                        // Eight feed lines after "客户签名:" leave blank paper below the label before
                        // the cut.
                        paydata = addPrintBytes(paydata, LANEscCommand.getInstance().getPrintAndFeedLines((byte) 8));
                        paydata = addPrintBytes(paydata, LANEscCommand.getInstance().getCutPaper());
                        return paydata;
                    } catch (Exception e) {
                        // The listener is optional. Every failure path returns null, and a
                        // non-null listener gets one printFailed call.
                        if (listener != null) {
                            listener.printFailed(e.getMessage());
                        }
                        handPrintException(e, isCycle);
                        return null;
                    }
                } else {
                    // An unreachable printer is reported through the listener only;
                    // handPrintException is not called on this path.
                    if (listener != null) {
                        listener.printFailed("打印机连接异常");
                    }
                    return null;
                }
            } else {
                // A null wxMember, evidenceCode or optName fails here before isOpenAlive is
                // checked.
                if (listener != null) {
                    listener.printFailed("会员支付打印数据异常");
                }
                return null;
            }
        } catch (Exception e) {
            if (listener != null) {
                listener.printFailed(e.getMessage());
            }
            handPrintException(e, isCycle);
            return null;
        }
    }

}
