package com.seldarel.dish.util.print.ldprint;

import android.content.Context;

import com.blankj.utilcode.utils.EmptyUtils;
import com.blankj.utilcode.utils.TimeUtils;
import com.landicorp.android.eptapi.device.Printer;
import com.landicorp.android.eptapi.exception.RequestException;
import com.seldarel.dish.entity.print.PrintPayOffData;
import com.seldarel.dish.takeout.entity.TOOrder;
import com.seldarel.dish.takeout.entity.TOPayWay;
import com.seldarel.dish.util.ExceptionUtil;
import com.seldarel.dish.util.data.SPUtil;
import com.seldarel.dish.util.data.StringUtil;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;

// Builds receipt sections (quick-cashier header and footer, take-out bill,
// amount detail, safety card note and pay-off lines) and sends them to the printer.
public class PrinterProgress {

    private Printer printer = Printer.getInstance();
    /**
     * Each send method replaces this field with a new job, so it only ever refers to the most
     * recently started section.
     */
    private Printer.Progress progress;
    private Context context;

    private BigDecimal menuAmount = BigDecimal.ZERO;
    private BigDecimal dsPerMealAmount = BigDecimal.ZERO;
    private BigDecimal dsNotPerMealAmount = BigDecimal.ZERO;

    public interface OnPrintResultListener {
        void onPrintSuccess();

        void onPrintError();

        void onPrintServerDisconnect();
    }

    /**
     * Prints the quick-cashier title, then the serial, reference and voucher numbers, each under
     * its own label, then the cashier name with the print time.
     */
    private void sendPrintOrderQuickCashierHeaderData(String tradeNo, String referNumber, String traceNumber, String userName, final OnPrintResultListener listener) {
        progress = new Printer.Progress() {
            @Override
            public void doPrint(Printer printer) throws Exception {
                printer.setAutoTrunc(false);
                printer.setPrintFormat(16384, 1);
                Printer.Format format = new Printer.Format();
                format.setHzScale(Printer.Format.HZ_SC2x2);
                format.setHzSize(Printer.Format.HZ_DOT16x16);

                format.setAscScale(Printer.Format.ASC_SC1x2);
                format.setAscSize(Printer.Format.ASC_DOT24x12);

                printer.setPrintFormat(8707, 10);
                printer.setFormat(format);
                printer.printMixText(format, "结账单(快速收银)" + "\n");

                // The same Format object is changed in place and passed to each printMixText, so
                // every line after this one uses the body sizes.
                format.setHzScale(Printer.Format.HZ_SC1x1);
                format.setHzSize(Printer.Format.HZ_DOT24x24);

                format.setAscScale(Printer.Format.ASC_SC1x1);
                format.setAscSize(Printer.Format.ASC_DOT24x12);

                printer.setPrintFormat(8707, 8);
                printer.printMixText(format, "交易流水号:" + "\n");
                printer.printMixText(format, StringUtil.getValue(tradeNo) + "\n");

                printer.printMixText(format, "交易参考号:" + "\n");
                printer.printMixText(format, StringUtil.getValue(referNumber) + "\n");

                printer.printMixText(format, "交易凭证号:" + "\n");
                printer.printMixText(format, StringUtil.getValue(traceNumber) + "\n");

                // The time is read inside doPrint, so it shows when the job runs, to the minute,
                // in the device's default locale.
                String sYearMothDay = TimeUtils.getCurTimeString(new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()));

                printer.printMixText(format, "收银员:" + StringUtil.getValue(userName) + "" + "\t\t" +
                        "" + sYearMothDay + "\n");
            }

            @Override
            public void onFinish(int i) {
                // An onFinish code of 0 means the job printed. Every other code is reported as an
                // error.
                if (i == 0) {
                    if (listener != null) {
                        listener.onPrintSuccess();
                    }
                } else {
                    if (listener != null) {
                        listener.onPrintError();
                    }
                }
            }

            // onCrash is reported separately as a lost connection to the print service, not as a
            // print error.
            @Override
            public void onCrash() {
                if (listener != null) {
                    listener.onPrintServerDisconnect();
                }
            }
        };
        // start() can throw RequestException. When the message contains "unlogin", ldLogin runs
        // with the context field, which is set only by printTakeOutOrderCashierBill and is null
        // until that has been called. The job is not restarted here.
        try {
            progress.start();
        } catch (RequestException e) {
            ExceptionUtil.pST(e);
            String message = e.getMessage();
            if (message.contains("unlogin")) {
                ldLogin(context);
            }
        }
    }

    /**
     * Prints the settlement lines of a quick-cashier order and the amount received, then feeds the
     * paper.
     */
    public void sendPrintOrderQuickCashierDetailFootData(ArrayList<PrintPayOffData> printPayOffDataArrayList, String payment, OnPrintResultListener listener) {
        progress = new Printer.Progress() {
            @Override
            public void doPrint(Printer printer) throws Exception {
                // Exceptions thrown while printing go to handPrintException instead of leaving
                // doPrint. These include a NumberFormatException from a non-numeric Change or
                // balance. The header job has no such catch.
                try {
                    printer.setAutoTrunc(false);
                    printer.setPrintFormat(16384, 1);
                    final Printer.Format format = new Printer.Format();

                    format.setHzScale(Printer.Format.HzScale.SC1x1);
                    format.setHzSize(Printer.Format.HzSize.DOT24x24);
                    format.setAscScale(Printer.Format.ASC_SC1x1);
                    format.setAscSize(Printer.Format.ASC_DOT24x12);
                    printer.setPrintFormat(8707, 8);
                    printer.setFormat(format);
                    printer.printText(Printer.Alignment.CENTER, "--------------------------------" + "\n");
                    printer.printMixText(format, "结算明细\n");

                    String space = "\t\t";
                    // With a null or empty list, only the heading, the rules and the amount
                    // received are printed.
                    if (!EmptyUtils.isEmpty(printPayOffDataArrayList)) {
                        if (!EmptyUtils.isEmpty(printPayOffDataArrayList)) {
                            for (PrintPayOffData printPayOffData : printPayOffDataArrayList) {
                                if (!EmptyUtils.isEmpty(printPayOffData)) {
                                    String line = "[明细]" + StringUtil.getValue(printPayOffData.Payway) + space +
                                            "(" + StringUtil.getValue(printPayOffData.CurrencyName) + ")" + space +
                                            StringUtil.getValue(printPayOffData.PayValue) + "\n";
                                    // Each payment line goes through printMixLongString, since a
                                    // long payment or currency name can make it wider than one
                                    // line.
                                    printMixLongString(printer, format, line);
                                    // The change line is printed only for a nonblank, nonzero
                                    // value. A value like "0.00" parses to 0 and is skipped.
                                    if (!EmptyUtils.isEmpty(printPayOffData.Change) && !printPayOffData.Change.isEmpty() && Double.parseDouble(printPayOffData.Change) != 0) {
                                        printer.printMixText(format, "\t\t\t\t\t\t找零");
                                        printer.printMixText(format, "\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t" + StringUtil.getValue(printPayOffData.Change) + "\n");
                                    }

                                    // The over-payment line follows the same rule as change: it is
                                    // printed only for a nonblank, nonzero value.
                                    if (!EmptyUtils.isEmpty(printPayOffData.balance) && !printPayOffData.balance.isEmpty() && Double.parseDouble(printPayOffData.balance) != 0) {
                                        printer.printMixText(format, "\t\t\t\t\t\t卷多款");
                                        printer.printMixText(format, "\t\t\t\t\t\t\t\t\t\t\t\t\t\t" + StringUtil.getValue(printPayOffData.balance) + "\n");
                                    }
                                }
                            }
                        }
                    }

                    format.setHzScale(Printer.Format.HzScale.SC1x1);
                    format.setHzSize(Printer.Format.HzSize.DOT24x24);
                    printer.setFormat(format);
                    printer.printText(Printer.Alignment.CENTER, "--------------------------------" + "\n");
                    printer.printMixText(format, "实收");
                    printer.printMixText(format, "\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t");

                    // The amount received is printed double height after the tab padding on the
                    // same line.
                    format.setHzScale(Printer.Format.HzScale.SC1x2);
                    format.setHzSize(Printer.Format.HzSize.DOT24x24);
                    format.setAscScale(Printer.Format.ASC_SC1x2);
                    format.setAscSize(Printer.Format.ASC_DOT24x12);

                    printer.setFormat(format);
                    printer.printMixText(format, StringUtil.getValue(payment) + "\n");
                    // Three blank lines follow the amount received.
                    printer.feedLine(3);
                } catch (Exception e) {
                    handPrintException(listener, e);
                }
            }

            @Override
            public void onFinish(int i) {
                if (i == 0) {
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
            String message = e.getMessage();
            if (message.contains("unlogin")) {
                ldLogin(context);
            }
        }
    }

    /**
     * 对外打印外卖订单账单接口
     *
     * @param context             context
     * @param order               订单信息
     * @param isShowDetail        是否打印详情
     * @param isCashierCustomer   是否是收银台点餐,是否是收银台点餐,不需要打印 结算单和实收
     * @param isPrintSecureCard   是否打印安心卡
     * @param onPrintResultListener Listener
     */
    public void printTakeOutOrderCashierBill(Context context, TOOrder order, boolean isShowDetail, boolean isCashierCustomer,
                                             boolean isPrintSecureCard, String palmId,
                                             OnPrintResultListener onPrintResultListener) {
        // Kept so that a later "unlogin" failure in any section can log in again with this
        // context.
        this.context = context;
        // The amount fields are reset at the start of every bill so values from an earlier bill
        // are not printed on this one.
        menuAmount = BigDecimal.ZERO;
        dsPerMealAmount = BigDecimal.ZERO;
        dsNotPerMealAmount = BigDecimal.ZERO;

        // The order counts as paid off only when isPayoff is "1", ignoring case. Null, blank, "0"
        // or any other text leaves it unpaid.
        boolean isPayOff = false;
        if (!EmptyUtils.isEmpty(order) && !EmptyUtils.isEmpty(order.isPayoff) && !StringUtil.getValue(order.isPayoff).trim().isEmpty() &&
                StringUtil.getValue(order.isPayoff).equalsIgnoreCase("1")) {
            isPayOff = true;
        }

        //打印 头部信息
        sendPrintTakeOutOrderInfo(order, isPayOff, onPrintResultListener);

        // The item header and items print only when the order has a non-empty info.
        if (!EmptyUtils.isEmpty(order) && !EmptyUtils.isEmpty(order.info)) {
            //打印 表头数据
            sendPrintTakeOutOrderDetailHeaderData(onPrintResultListener);
            //打印 主菜数据
            sendPrintTakeOutOrderDetail(order, isShowDetail, palmId, onPrintResultListener);
        }

        // 打印 外卖 费用 明细
        sendPrintTakeOutOrderAmountDetail(context, order, isCashierCustomer, isPayOff, onPrintResultListener);

        //打印 下方二维码
        sendPrintQRCodeData(SPUtil.getSPData("ShopQRCode"), SPUtil.getSPData("ShopQRDesc"), isPrintSecureCard, onPrintResultListener);

        //打印安心卡
        if (isPrintSecureCard) {
            sendPrintFootNoteData(onPrintResultListener);
        }
    }

    /**
     * 打印 外卖 费用 明细
     *
     * @param context
     * @param toOrder
     * @param onPrintResultListener
     */
    public void sendPrintTakeOutOrderAmountDetail(Context context, TOOrder toOrder, boolean isCashierCustomer, boolean isPayOff, final OnPrintResultListener onPrintResultListener) {
        // Prints the meal fee, its two fee parts, the discount and rounding lines, the total and,
        // for paid orders that were not taken at the cashier, the settlement block.
        progress = new Printer.Progress() {
            @Override
            public void doPrint(Printer printer) throws Exception {
                printer.setAutoTrunc(false);
                printer.setPrintFormat(16384, 1);
                final Printer.Format format = new Printer.Format();
                format.setHzScale(Printer.Format.HZ_SC1x1);
                format.setHzSize(Printer.Format.HZ_DOT24x24);
                format.setAscScale(Printer.Format.ASC_SC1x1);
                format.setAscSize(Printer.Format.ASC_DOT24x12);
                printer.setPrintFormat(8707, 8);
                printer.setFormat(format);

                //打印 菜品总价信息
                printer.printMixText(format, "--------------------------------" + "\n");

                //主菜收费明细
                printer.printMixText(format, "1.餐费:");
                // Tabs pad the label so the amount that follows lands on the right of the same
                // line.
                printer.printMixText(format, "\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t");

                // Only the amount is printed double height. The format is returned to 1x1 straight
                // afterwards so the following lines stay normal size.
                format.setHzScale(Printer.Format.HzScale.SC1x2);
                format.setHzSize(Printer.Format.HzSize.DOT24x24);
                format.setAscScale(Printer.Format.ASC_SC1x2);
                format.setAscSize(Printer.Format.ASC_DOT24x12);
                printer.printMixText(format, StringUtil.getDecimalValue(menuAmount) + "\n");
                format.setHzScale(Printer.Format.HzScale.SC1x1);
                format.setHzSize(Printer.Format.HzSize.DOT24x24);
                format.setAscScale(Printer.Format.ASC_SC1x1);
                format.setAscSize(Printer.Format.ASC_DOT24x12);
                printer.setFormat(format);

                printer.printMixText(format, "\t\t\t\t非标示类费用:");
                printer.printMixText(format, StringUtil.getDecimalStrValue(dsNotPerMealAmount) + "\n");
                printer.printMixText(format, "\t\t\t\t标示%号类费用:");
                printer.printMixText(format, StringUtil.getDecimalStrValue(dsPerMealAmount) + "\n");

                //总优惠
                printer.printMixText(format, "2.优惠\n");
                if (!EmptyUtils.isEmpty(toOrder)) {

                    // The discount line appears only when dsAmount is nonblank and nonzero after
                    // trimming.
                    if (!EmptyUtils.isEmpty(toOrder.dsAmount) && !toOrder.dsAmount.trim().isEmpty() && Double.parseDouble(toOrder.dsAmount.trim()) != 0) {
                        printer.printMixText(format, "折扣:");

                        printer.printMixText(format, "(" + StringUtil.getValue(toOrder.palmId) + ")");
                        printer.printMixText(format, "\t\t\t\t\t\t\t\t");
                        // A rate of 1 means no discount, so no percentage is shown. Otherwise the
                        // rate is scaled: 0.85 becomes 85.0, is formatted with 0 as the second
                        // argument and gets a "%" after it.
                        if (!EmptyUtils.isEmpty(toOrder.discount) && !toOrder.discount.isEmpty() && Double.parseDouble(toOrder.discount) != 1) {
                            printer.printMixText(format, StringUtil.doubleFormat(Double.parseDouble(toOrder.discount) * 100, 0) + "%");
                        }
                        printer.printMixText(format, "-" + StringUtil.getValue(toOrder.dsAmount) + "\n");
                    }

                    // Positive rounding-off amounts are always printed. Negative ones are printed
                    // only when the PrintMinusDirectDsAmount preference is true. Zero or blank
                    // amounts print nothing.
                    if (!EmptyUtils.isEmpty(toOrder.directDsAmount) && !toOrder.directDsAmount.isEmpty() && Double.parseDouble(toOrder.directDsAmount) != 0) {
                        boolean isPrint = false;
                        if (Double.parseDouble(toOrder.directDsAmount) > 0) {
                            isPrint = true;
                        } else {
                            isPrint = SPUtil.getSPBooleanData("PrintMinusDirectDsAmount");
                        }

                        if (isPrint) {
                            printer.printMixText(format, "去零:");

                            printer.printMixText(format, "(" + StringUtil.getValue(toOrder.palmId) + ")");
                            printer.printMixText(format, "\t\t\t\t\t\t\t\t");

                            printer.printMixText(format, StringUtil.getValue(toOrder.directDsAmount) + "\n");
                        }
                    }
                }

                format.setHzScale(Printer.Format.HzScale.SC1x1);
                format.setHzSize(Printer.Format.HzSize.DOT24x24);
                format.setAscScale(Printer.Format.ASC_SC1x1);
                format.setAscSize(Printer.Format.ASC_DOT24x12);
                printer.setFormat(format);
                printer.printMixText(format, "--------------------------------" + "\n");
                printer.printMixText(format, "总计");
                printer.printMixText(format, "\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t");

                format.setHzScale(Printer.Format.HzScale.SC1x2);
                format.setHzSize(Printer.Format.HzSize.DOT24x24);
                format.setAscScale(Printer.Format.ASC_SC1x2);
                format.setAscSize(Printer.Format.ASC_DOT24x12);

                printer.setFormat(format);

                // The total is menuAmount at two decimals with HALF_DOWN rounding. For example,
                // 12.345 becomes 12.34 and 12.346 becomes 12.35.
                printer.printMixText(format, StringUtil.getValue(menuAmount
                        .setScale(2, BigDecimal.ROUND_HALF_DOWN).toString()) + "\n");
                format.setHzScale(Printer.Format.HzScale.SC1x1);
                format.setHzSize(Printer.Format.HzSize.DOT24x24);
                format.setAscScale(Printer.Format.ASC_SC1x1);
                format.setAscSize(Printer.Format.ASC_DOT24x12);
                printer.setFormat(format);
                printer.printText(Printer.Alignment.CENTER, "--------------------------------" + "\n");

                // Cashier-counter orders never print the settlement block, even when the order is
                // paid off.
                if (!isCashierCustomer) {
                    //打印 结算详细
                    if (isPayOff) {
                        printer.printMixText(format, "结算明细\n");

                        // The per-payment list payWayVOS is used first. Without it, one line is
                        // built from payWay, using factAmount or, when factAmount is blank,
                        // amount.
                        if (!EmptyUtils.isEmpty(toOrder) && !EmptyUtils.isEmpty(toOrder.payWayVOS)) {
                            for (TOPayWay payWay : toOrder.payWayVOS) {
                                printPayOffData(printer, format, payWay);
                            }
                        } else {
                            if (!EmptyUtils.isEmpty(StringUtil.getValue(toOrder.payWay))) {
                                TOPayWay payWay = new TOPayWay();
                                payWay.payName = StringUtil.getValue(toOrder.payWay);
                                payWay.amount = StringUtil.getValue(toOrder.factAmount).trim().isEmpty() ?
                                        StringUtil.getValue(toOrder.amount) : StringUtil.getValue(toOrder.factAmount);
                                printPayOffData(printer, format, payWay);
                            }
                        }

                        format.setHzScale(Printer.Format.HzScale.SC1x1);
                        format.setHzSize(Printer.Format.HzSize.DOT24x24);
                        printer.setFormat(format);
                        printer.printText(Printer.Alignment.CENTER, "--------------------------------" + "\n");
                        printer.printMixText(format, "实收");
                        printer.printMixText(format, "\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t");

                        format.setHzScale(Printer.Format.HzScale.SC1x2);
                        format.setHzSize(Printer.Format.HzSize.DOT24x24);
                        format.setAscScale(Printer.Format.ASC_SC1x2);
                        format.setAscSize(Printer.Format.ASC_DOT24x12);

                        printer.setFormat(format);
                        // The amount received uses the same fallback as the single synthesized
                        // payment line: factAmount, or amount when factAmount is blank.
                        printer.printMixText(format, (StringUtil.getValue(toOrder.factAmount).trim().isEmpty() ? StringUtil.getValue(toOrder.amount) : StringUtil.getValue(toOrder.factAmount)) + "\n");
                        format.setHzScale(Printer.Format.HzScale.SC1x1);
                        format.setHzSize(Printer.Format.HzSize.DOT24x24);
                        format.setAscScale(Printer.Format.ASC_SC1x1);
                        format.setAscSize(Printer.Format.ASC_DOT24x12);
                        printer.setFormat(format);
                        printer.printText(Printer.Alignment.CENTER, "--------------------------------" + "\n");
                    }
                }

                // A closing blank line separates this section from the next job's output.
                printer.printMixText(format, "\n");
            }

            @Override
            public void onFinish(int i) {
                if (i == 0) {
                    if (onPrintResultListener != null) {
                        onPrintResultListener.onPrintSuccess();
                    }
                } else {
                    if (onPrintResultListener != null) {
                        onPrintResultListener.onPrintError();
                    }
                }
            }

            @Override
            public void onCrash() {
                if (onPrintResultListener != null) {
                    onPrintResultListener.onPrintServerDisconnect();
                }
            }
        };
        try {
            progress.start();
        } catch (RequestException e) {
            ExceptionUtil.pST(e);
            String message = e.getMessage();
            if (message.contains("unlogin")) {
                ldLogin(context);
            }
        }
    }

    /**
     * 外卖 印安心卡
     *
     * @param onPrintResultListener
     */
    private void sendPrintFootNoteData(final OnPrintResultListener onPrintResultListener) {
        // Prints the take-out safety card: a title, a table for maker, packer and courier with
        // blank name and temperature cells, and the food safety pledge.
        progress = new Printer.Progress() {
            @Override
            public void doPrint(Printer printer) throws Exception {
                try {
                    printer.setAutoTrunc(false);
                    printer.setPrintFormat(16384, 1);
                    final Printer.Format format = new Printer.Format();

                    format.setHzScale(Printer.Format.HZ_SC2x2);
                    format.setHzSize(Printer.Format.HZ_DOT16x16);
                    format.setAscScale(Printer.Format.ASC_SC1x2);
                    format.setAscSize(Printer.Format.ASC_DOT24x12);

                    printer.setPrintFormat(8707, 10);
                    printer.setFormat(format);
                    printer.printMixText(format, "外卖安心卡" + "\n");
                    printer.printText(Printer.Alignment.CENTER, "--------------------------------" + "\n");
                    printer.printMixText(format, "| 岗  位 |" + "\t\t\t\t姓名" + "\t\t\t\t|" + "\t\t\t\t体温" + "\n");
                    printer.printText(Printer.Alignment.CENTER, "--------------------------------" + "\n");

                    printer.printMixText(format, "| 制作人 |\t\t\t\t    \t\t\t" + "\t|" + "\n");
                    printer.printText(Printer.Alignment.CENTER, "--------------------------------" + "\n");
                    printer.printMixText(format, "| 打包员 |\t\t\t\t    \t\t\t" + "\t|" + "\n");
                    printer.printText(Printer.Alignment.CENTER, "--------------------------------" + "\n");
                    printer.printMixText(format, "| 配送员 |" + "\t\t\t\t    \t\t\t" + "\t|" + "\n");

                    printer.printText(Printer.Alignment.CENTER, "--------------------------------" + "\n");
                    printer.printMixText(format, "向每一个顾客郑重承诺食品安全有保障,生产配送金额追溯,请您放心享用" + "\n");
                } catch (Exception e) {
                    handPrintException(onPrintResultListener, e);
                }
            }

            @Override
            public void onFinish(int i) {
                if (i == 0) {
                    if (onPrintResultListener != null) {
                        onPrintResultListener.onPrintSuccess();
                    }
                } else {
                    if (onPrintResultListener != null) {
                        onPrintResultListener.onPrintError();
                    }
                }
            }

            @Override
            public void onCrash() {
                if (onPrintResultListener != null) {
                    onPrintResultListener.onPrintServerDisconnect();
                }
            }
        };
        try {
            progress.start();
        } catch (RequestException e) {
            ExceptionUtil.pST(e);
            String message = e.getMessage();
            if (message.contains("unlogin")) {
                ldLogin(context);
            }
        }
    }

    /**
     * 打印 结算 明细
     *
     * @param printer
     * @param payWay
     * @throws Exception
     */
    public void printPayOffData(Printer printer, Printer.Format format, PrintPayOffData payWay) throws Exception {
        // A null entry prints nothing. Change and over-payment lines appear only when nonzero, and
        // a non-numeric value throws to the caller.
        if (!EmptyUtils.isEmpty(payWay)) {
            printer.printMixText(format, "[明细]");
            printer.printMixText(format, StringUtil.getValue(payWay.Payway) + "\t\t\t\t");
            printer.printMixText(format, "(" + StringUtil.getValue(payWay.CurrencyName) + ")\t\t\t\t");
            printer.printMixText(format, StringUtil.getValue(payWay.PayValue) + "\n");

            if (!EmptyUtils.isEmpty(payWay.Change) && !payWay.Change.isEmpty() && Double.parseDouble(payWay.Change) != 0) {
                printer.printMixText(format, "\t\t\t\t\t\t找零");
                printer.printMixText(format, "\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t" + StringUtil.getValue(payWay.Change) + "\n");
            }

            if (!EmptyUtils.isEmpty(payWay.balance) && !payWay.balance.isEmpty() && Double.parseDouble(payWay.balance) != 0) {
                printer.printMixText(format, "\t\t\t\t\t\t卷多款");
                printer.printMixText(format, "\t\t\t\t\t\t\t\t\t\t\t\t\t\t" + StringUtil.getValue(payWay.balance) + "\n");
            }
        }
    }

}
