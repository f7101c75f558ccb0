package com.seldarel.dish.util.print.ldprint;

import android.content.Context;

import com.blankj.utilcode.utils.EmptyUtils;
import com.blankj.utilcode.utils.TimeUtils;
import com.landicorp.android.eptapi.device.Printer;
import com.landicorp.android.eptapi.exception.RequestException;
import com.seldarel.dish.entity.report.Category;
import com.seldarel.dish.entity.report.HandoverData;
import com.seldarel.dish.entity.report.MemberReport;
import com.seldarel.dish.util.ExceptionUtil;
import com.seldarel.dish.util.data.StringUtil;

/**
 * Each method prints one section of the shift-handover or cashier report as its own print job.
 * Each call replaces the shared progress field with a new Printer.Progress and starts it.
 */
public class PrinterProgress {

    private Printer printer = Printer.getInstance();

    private Printer.Progress progress;
    private Context context;

    /**
     * Outcomes of one print job. The listener is optional: every method checks it for null before
     * calling it.
     */
    public interface OnPrintResultListener {
        void onPrintSuccess();

        void onPrintServerDisconnect();

        void onPrintError();
    }

    /**
     * 支付方式详情
     */
    private void sendPrintOrderReportPayWaysDetailData(final HandoverData handoverData, final OnPrintResultListener listener) {
        // Builds and starts the payment-method section: a header row, one row per payment way,
        // then a total row. Results reach the listener through onFinish or onCrash, not through
        // the return of start().
        progress = new Printer.Progress() {
            @Override
            public void doPrint(Printer printer) throws Exception {
                // With no payments the job prints nothing, not even the divider or the header.
                if (EmptyUtils.isNotEmpty(handoverData.pays)) {
                    printer.setAutoTrunc(false);
                    printer.setPrintFormat(16384, 1);
                    Printer.Format fmt = new Printer.Format();
                    fmt.setHzScale(Printer.Format.HzScale.SC1x1);
                    fmt.setHzSize(Printer.Format.HzSize.DOT24x24);
                    fmt.setAscScale(Printer.Format.ASC_SC1x1);
                    fmt.setAscSize(Printer.Format.ASC_DOT24x12);
                    printer.setPrintFormat(8707, 8);
                    printer.setFormat(fmt);
                    printer.printMixText(fmt, "--------------------------------\n");
                    printer.setPrintFormat(8707, 8);
                    printer.printMixText(fmt, "支付方式");
                    printer.printMixText(fmt, "\t\t\t\t\t\t\t\t\t\t\t\t\t\t");
                    printer.printMixText(fmt, "金额\n");

                    // A payment entry is skipped without output if it is null or its payway or num
                    // is empty. The total row below is still printed.
                    for (int i = 0; i < handoverData.pays.length; i++) {
                        if (EmptyUtils.isNotEmpty(handoverData.pays[i]) && EmptyUtils.isNotEmpty(handoverData.pays[i].payway) && EmptyUtils.isNotEmpty(handoverData.pays[i].num)) {
                            // Padding is chosen from the label length, so the amount lands in the
                            // same column. The count is the payway length plus the digits of num;
                            // the two parentheses are not counted. Example: a 3-character payway
                            // with num 15 gives 3 + 2 = 5, so 12 tabs are used.
                            int num = handoverData.pays[i].payway.length() + handoverData.pays[i].num.toString().length();
                            // At 9 or more characters the label ends the line, and the amount
                            // starts on the next line after 17 tabs.
                            if (num >= 9) {
                                printer.printMixText(fmt, StringUtil.getValue(handoverData.pays[i].payway));
                                printer.printMixText(fmt, "(" + StringUtil.getValue(handoverData.pays[i].num.toString()) + ")\n");
                                printer.printMixText(fmt, "\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t");
                            } else if (num >= 8) {
                                printer.printMixText(fmt, StringUtil.getValue(handoverData.pays[i].payway));
                                printer.printMixText(fmt, "(" + StringUtil.getValue(handoverData.pays[i].num.toString()) + ")");
                                printer.printMixText(fmt, "\t\t\t\t\t\t\t\t\t");
                            } else if (num >= 7) {
                                printer.printMixText(fmt, StringUtil.getValue(handoverData.pays[i].payway));
                                printer.printMixText(fmt, "(" + StringUtil.getValue(handoverData.pays[i].num.toString()) + ")");
                                printer.printMixText(fmt, "\t\t\t\t\t\t\t\t\t\t");
                            } else if (num >= 6) {
                                printer.printMixText(fmt, StringUtil.getValue(handoverData.pays[i].payway));
                                printer.printMixText(fmt, "(" + StringUtil.getValue(handoverData.pays[i].num.toString()) + ")");
                                printer.printMixText(fmt, "\t\t\t\t\t\t\t\t\t\t\t");
                            } else if (num >= 5) {
                                printer.printMixText(fmt, StringUtil.getValue(handoverData.pays[i].payway));
                                printer.printMixText(fmt, "(" + StringUtil.getValue(handoverData.pays[i].num.toString()) + ")");
                                printer.printMixText(fmt, "\t\t\t\t\t\t\t\t\t\t\t\t");
                            } else if (num >= 4) {
                                printer.printMixText(fmt, StringUtil.getValue(handoverData.pays[i].payway));
                                printer.printMixText(fmt, "(" + StringUtil.getValue(handoverData.pays[i].num.toString()) + ")");
                                printer.printMixText(fmt, "\t\t\t\t\t\t\t\t\t\t\t\t\t");
                            } else if (num >= 3) {
                                printer.printMixText(fmt, StringUtil.getValue(handoverData.pays[i].payway));
                                printer.printMixText(fmt, "(" + StringUtil.getValue(handoverData.pays[i].num.toString()) + ")");
                                printer.printMixText(fmt, "\t\t\t\t\t\t\t\t\t\t\t\t\t\t");
                            } else if (num >= 2) {
                                printer.printMixText(fmt, StringUtil.getValue(handoverData.pays[i].payway));
                                printer.printMixText(fmt, "(" + StringUtil.getValue(handoverData.pays[i].num.toString()) + ")");
                                printer.printMixText(fmt, "\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t");
                            } else {
                                printer.printMixText(fmt, StringUtil.getValue(handoverData.pays[i].payway));
                                printer.printMixText(fmt, "(" + StringUtil.getValue(handoverData.pays[i].num.toString()) + ")");
                                printer.printMixText(fmt, "\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t");
                            }
                            // The amount is appended after the padding on the same line, or on the
                            // wrapped line when the label was long.
                            printer.printMixText(fmt, StringUtil.getDecimalStrValue(handoverData.pays[i].amount) + "\n");
                        }
                    }

                    if (EmptyUtils.isNotEmpty(handoverData.pays)) {
                        printer.printMixText(fmt, "合计:");
                        printer.printMixText(fmt, "\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t");
                        // The total uses allAmount.SSAmount, not a sum of the rows printed above,
                        // so skipped rows do not change it.
                        printer.printMixText(fmt, StringUtil.getDecimalStrValue(handoverData.allAmount.SSAmount) + "\n");
                    }

                }
            }

            @Override
            public void onFinish(int error) {
                // Only error code 0 counts as success. Any other code is reported as onPrintError,
                // and the code itself is not passed on.
                if (error == 0) {
                    if (listener != null) {
                        listener.onPrintSuccess();
                    }
                } else {
                    if (listener != null) {
                        listener.onPrintError();
                    }
                }
            }

            @Override
            public void onCrash() {
                if (listener != null) {
                    listener.onPrintServerDisconnect();
                }
            }
        };
        // If start() throws, the job was not accepted and no listener method is called for it.
        try {
            progress.start();
        } catch (RequestException e) {
            ExceptionUtil.pST(e);
            final String eMsg = e.getMessage();
            // When the message contains "unlogin", ldLogin is called with the stored context. This
            // job is not retried afterwards; the section has to be sent again.
            if (eMsg.contains("unlogin")) {
                ldLogin(context);
            }
        }
    }

    /**
     * 会员统计
     */
    private void sendPrintOrderReportMemberDetailData(final MemberReport memberReport, final OnPrintResultListener listener) {
        // Builds and starts the member statistics section: six label/value rows, each padded with
        // 14 tabs. Counts are printed as plain strings and money values through
        // getDecimalStrValue.
        progress = new Printer.Progress() {
            @Override
            public void doPrint(Printer printer) throws Exception {
                // A null or empty memberReport prints nothing for this section.
                if (EmptyUtils.isNotEmpty(memberReport)) {
                    printer.setAutoTrunc(false);
                    printer.setPrintFormat(16384, 1);
                    Printer.Format fmt = new Printer.Format();
                    fmt.setHzScale(Printer.Format.HzScale.SC1x1);
                    fmt.setHzSize(Printer.Format.HzSize.DOT24x24);
                    fmt.setAscScale(Printer.Format.ASC_SC1x1);
                    fmt.setAscSize(Printer.Format.ASC_DOT24x12);
                    printer.setPrintFormat(8707, 8);
                    printer.setFormat(fmt);
                    printer.printMixText(fmt, "--------------------------------\n");
                    printer.setPrintFormat(8707, 8);
                    printer.printMixText(fmt, "会员统计:\n");

                    printer.printMixText(fmt, "充值笔数");
                    printer.printMixText(fmt, "\t\t\t\t\t\t\t\t\t\t\t\t\t\t");
                    // czPayNum is converted with toString() before getValue, so it must be set
                    // whenever memberReport is present.
                    printer.printMixText(fmt, StringUtil.getValue(memberReport.czPayNum.toString()) + "\n");

                    printer.printMixText(fmt, "充值本金");
                    printer.printMixText(fmt, "\t\t\t\t\t\t\t\t\t\t\t\t\t\t");
                    printer.printMixText(fmt, StringUtil.getDecimalStrValue(memberReport.czPayCapital) + "\n");

                    printer.printMixText(fmt, "充值赠送");
                    printer.printMixText(fmt, "\t\t\t\t\t\t\t\t\t\t\t\t\t\t");
                    printer.printMixText(fmt, StringUtil.getDecimalStrValue(memberReport.czGiveAmount) + "\n");

                    printer.printMixText(fmt, "消费笔数");
                    printer.printMixText(fmt, "\t\t\t\t\t\t\t\t\t\t\t\t\t\t");
                    printer.printMixText(fmt, StringUtil.getValue(memberReport.xfPayNum.toString()) + "\n");

                    printer.printMixText(fmt, "消费金额");
                    printer.printMixText(fmt, "\t\t\t\t\t\t\t\t\t\t\t\t\t\t");
                    printer.printMixText(fmt, StringUtil.getDecimalStrValue(memberReport.xfPayAmount) + "\n");

                    printer.printMixText(fmt, "消费积分");
                    printer.printMixText(fmt, "\t\t\t\t\t\t\t\t\t\t\t\t\t\t");
                    // The points value is formatted with the same decimal helper as the amounts.
                    printer.printMixText(fmt, StringUtil.getDecimalStrValue(memberReport.xfGiveIntegral) + "\n");

                }
            }

            @Override
            public void onFinish(int error) {
                if (error == 0) {
                    if (listener != null) {
                        listener.onPrintSuccess();
                    }
                } else {
                    if (listener != null) {
                        listener.onPrintError();
                    }
                }
            }

            @Override
            public void onCrash() {
                if (listener != null) {
                    listener.onPrintServerDisconnect();
                }
            }
        };
        try {
            progress.start();
        } catch (RequestException e) {
            ExceptionUtil.pST(e);
            final String eMsg = e.getMessage();
            if (eMsg.contains("unlogin")) {
                ldLogin(context);
            }
        }
    }

    /**
     * 订单合计
     */
    private void sendPrintOrderReportOrderTotalData(final HandoverData handoverData, final OnPrintResultListener listener) {
        // Builds and starts the order totals section: settled (yj) and unsettled (wj) counts, each
        // padded with 17 tabs.
        progress = new Printer.Progress() {
            @Override
            public void doPrint(Printer printer) throws Exception {
                if (EmptyUtils.isNotEmpty(handoverData)) {
                    printer.setAutoTrunc(false);
                    printer.setPrintFormat(16384, 1);
                    Printer.Format fmt = new Printer.Format();
                    fmt.setHzScale(Printer.Format.HzScale.SC1x1);
                    fmt.setHzSize(Printer.Format.HzSize.DOT24x24);
                    fmt.setAscScale(Printer.Format.ASC_SC1x1);
                    fmt.setAscSize(Printer.Format.ASC_DOT24x12);
                    printer.setPrintFormat(8707, 8);
                    printer.setFormat(fmt);
                    printer.printMixText(fmt, "--------------------------------\n");
                    printer.setPrintFormat(8707, 8);
                    printer.printMixText(fmt, "已结");
                    printer.printMixText(fmt, "\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t");
                    // yj and wj are converted with toString(), so both must be set when
                    // handoverData is present.
                    printer.printMixText(fmt, StringUtil.getValue(handoverData.yj.toString()) + "\n");

                    printer.printMixText(fmt, "未结");
                    printer.printMixText(fmt, "\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t");
                    printer.printMixText(fmt, StringUtil.getValue(handoverData.wj.toString()) + "\n");
                }
            }

            @Override
            public void onFinish(int error) {
                if (error == 0) {
                    if (listener != null) {
                        listener.onPrintSuccess();
                    }
                } else {
                    if (listener != null) {
                        listener.onPrintError();
                    }
                }
            }

            @Override
            public void onCrash() {
                if (listener != null) {
                    listener.onPrintServerDisconnect();
                }
            }
        };
        try {
            progress.start();
        } catch (RequestException e) {
            ExceptionUtil.pST(e);
            final String eMsg = e.getMessage();
            if (eMsg.contains("unlogin")) {
                ldLogin(context);
            }
        }
    }

    /**
     * 交班底部数据  营业员,财务用:
     */
    private void sendPrintOrderReportOrderHandoverFootData(final HandoverData handoverData, final OnPrintResultListener listener) {
        // Builds and starts the footer with the print time and two signature lines for the cashier
        // and the finance handover person.
        progress = new Printer.Progress() {
            @Override
            public void doPrint(Printer printer) throws Exception {
                if (EmptyUtils.isNotEmpty(handoverData)) {
                    printer.setAutoTrunc(false);
                    printer.setPrintFormat(16384, 1);
                    Printer.Format fmt = new Printer.Format();
                    fmt.setHzScale(Printer.Format.HzScale.SC1x1);
                    fmt.setHzSize(Printer.Format.HzSize.DOT24x24);
                    fmt.setAscScale(Printer.Format.ASC_SC1x1);
                    fmt.setAscSize(Printer.Format.ASC_DOT24x12);
                    printer.setPrintFormat(8707, 8);
                    printer.setFormat(fmt);

                    printer.printMixText(fmt, "--------------------------------\n");
                    printer.setPrintFormat(8707, 8);
                    printer.printMixText(fmt, "制表时间");
                    printer.printMixText(fmt, "\t\t\t\t\t");
                    // The time is read from the device clock when the job runs, not taken from
                    // handoverData.
                    printer.printMixText(fmt, StringUtil.getValue(TimeUtils.getCurTimeString()) + "\n");

                    printer.printMixText(fmt, "收银员签字" + "\n");
                    printer.printMixText(fmt, "财务交接人签字" + "\n");

                    // Four blank lines after the signature labels leave space below them on the
                    // paper.
                    printer.feedLine(4);
                }
            }

            @Override
            public void onFinish(int error) {
                if (error == 0) {
                    if (listener != null) {
                        listener.onPrintSuccess();
                    }
                } else {
                    if (listener != null) {
                        listener.onPrintError();
                    }
                }
            }

            @Override
            public void onCrash() {
                if (listener != null) {
                    listener.onPrintServerDisconnect();
                }
            }
        };
        try {
            progress.start();
        } catch (RequestException e) {
            ExceptionUtil.pST(e);
            final String eMsg = e.getMessage();
            if (eMsg.contains("unlogin")) {
                ldLogin(context);
            }
        }
    }

    /**
     * 收银打印结账单title部分
     */
    private void sendPrintOrderCashierFinishHeaderData(final OnPrintResultListener listener) {
        // Builds and starts the title of the cashier settlement slip. Unlike the other sections it
        // has no data check and always prints.
        progress = new Printer.Progress() {
            @Override
            public void doPrint(Printer printer) throws Exception {
                printer.setAutoTrunc(false);
                printer.setPrintFormat(16384, 1);
                Printer.Format fmt = new Printer.Format();
                // The title uses 2x2 scaling with 16x16 Chinese glyphs and 1x2 ASCII scaling, so
                // it is larger than the body text. The body sections use 24x24 glyphs at 1x1.
                fmt.setHzScale(Printer.Format.HZ_SC2x2);
                fmt.setHzSize(Printer.Format.HZ_DOT16x16);
                fmt.setAscScale(Printer.Format.ASC_SC1x2);
                fmt.setAscSize(Printer.Format.ASC_DOT24x12);
                printer.setPrintFormat(8707, 10);
                printer.setFormat(fmt);
                printer.printMixText(fmt, "销售收银结市单" + "\n");
            }

            @Override
            public void onFinish(int error) {
                if (error == 0) {
                    if (listener != null) {
                        listener.onPrintSuccess();
                    }
                } else {
                    if (listener != null) {
                        listener.onPrintError();
                    }
                }
            }

            @Override
            public void onCrash() {
                if (listener != null) {
                    listener.onPrintServerDisconnect();
                }
            }
        };
        try {
            progress.start();
        } catch (RequestException e) {
            ExceptionUtil.pST(e);
            final String eMsg = e.getMessage();
            if (eMsg.contains("unlogin")) {
                ldLogin(context);
            }
        }
    }

    /**
     * 大类销售额统计
     */
    private void sendPrintOrderCashierCategoriesAmountData(final HandoverData handoverData, final OnPrintResultListener listener) {
        // Builds and starts the sales-by-category section: a header row, one row per category,
        // then a subtotal.
        progress = new Printer.Progress() {
            @Override
            public void doPrint(Printer printer) throws Exception {
                // Nothing is printed unless both handoverData and its categorys array are
                // non-empty.
                if (EmptyUtils.isNotEmpty(handoverData) && EmptyUtils.isNotEmpty(handoverData.categorys)) {
                    printer.setAutoTrunc(false);
                    printer.setPrintFormat(16384, 1);
                    Printer.Format fmt = new Printer.Format();
                    fmt.setHzScale(Printer.Format.HzScale.SC1x1);
                    fmt.setHzSize(Printer.Format.HzSize.DOT24x24);
                    fmt.setAscScale(Printer.Format.ASC_SC1x1);
                    fmt.setAscSize(Printer.Format.ASC_DOT24x12);
                    printer.setPrintFormat(8707, 8);
                    printer.setFormat(fmt);
                    printer.printMixText(fmt, "大类名称");
                    printer.printMixText(fmt, "\t\t\t\t\t\t\t\t\t\t\t\t\t\t");
                    printer.printMixText(fmt, "销售额\n");

                    for (int i = 0; i < handoverData.categorys.length; i++) {
                        // A category is skipped if it is null or has an empty name.
                        if (EmptyUtils.isNotEmpty(handoverData.categorys[i])) {
                            Category category = handoverData.categorys[i];
                            if (EmptyUtils.isNotEmpty(category.name)) {
                                // Padding depends on the name length only. Names of 9 or more
                                // characters end the line, and the amount follows on the next line
                                // after 18 tabs.
                                if (category.name.length() >= 9) {
                                    printer.printMixText(fmt, StringUtil.getValue(category.name) + "\n");
                                    printer.printMixText(fmt, "\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t");
                                } else if (category.name.length() >= 8) {
                                    printer.printMixText(fmt, StringUtil.getValue(category.name));
                                    printer.printMixText(fmt, "\t\t\t\t\t\t\t\t");
                                } else if (category.name.length() >= 7) {
                                    printer.printMixText(fmt, StringUtil.getValue(category.name));
                                    printer.printMixText(fmt, "\t\t\t\t\t\t\t\t\t");
                                } else if (category.name.length() >= 6) {
                                    printer.printMixText(fmt, StringUtil.getValue(category.name));
                                    printer.printMixText(fmt, "\t\t\t\t\t\t\t\t\t\t");
                                } else if (category.name.length() >= 5) {
                                    printer.printMixText(fmt, StringUtil.getValue(category.name));
                                    printer.printMixText(fmt, "\t\t\t\t\t\t\t\t\t\t\t");
                                } else if (category.name.length() >= 4) {
                                    printer.printMixText(fmt, StringUtil.getValue(category.name));
                                    printer.printMixText(fmt, "\t\t\t\t\t\t\t\t\t\t\t\t\t");
                                } else if (category.name.length() >= 3) {
                                    printer.printMixText(fmt, StringUtil.getValue(category.name));
                                    printer.printMixText(fmt, "\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t");
                                } else if (category.name.length() >= 2) {
                                    printer.printMixText(fmt, StringUtil.getValue(category.name));
                                    printer.printMixText(fmt, "\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t");
                                } else {
                                    printer.printMixText(fmt, StringUtil.getValue(category.name));
                                    printer.printMixText(fmt, "\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t");
                                }
                                // factamount is the value printed for each category.
                                printer.printMixText(fmt, StringUtil.getDecimalStrValue(category.factamount) + "\n");
                            }
                        }
                    }
                    // The subtotal is allAmount.SSAmount, the same figure printed as the
                    // payment-method total, not the sum of the category rows.
                    printer.printMixText(fmt, "小计:");
                    printer.printMixText(fmt, "\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t");
                    printer.printMixText(fmt, StringUtil.getDecimalStrValue(handoverData.allAmount.SSAmount) + "\n");

                }
            }

            @Override
            public void onFinish(int error) {
                if (error == 0) {
                    if (listener != null) {
                        listener.onPrintSuccess();
                    }
                } else {
                    if (listener != null) {
                        listener.onPrintError();
                    }
                }
            }

            @Override
            public void onCrash() {
                if (listener != null) {
                    listener.onPrintServerDisconnect();
                }
            }
        };
        try {
            progress.start();
        } catch (RequestException e) {
            ExceptionUtil.pST(e);
            final String eMsg = e.getMessage();
            if (eMsg.contains("unlogin")) {
                ldLogin(context);
            }
        }
    }

}
