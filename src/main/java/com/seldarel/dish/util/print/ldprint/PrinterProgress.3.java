package com.seldarel.dish.util.print.ldprint;

import android.content.Context;

import com.blankj.utilcode.utils.EmptyUtils;
import com.blankj.utilcode.utils.TimeUtils;
import com.landicorp.android.eptapi.device.Printer;
import com.landicorp.android.eptapi.exception.RequestException;
import com.seldarel.dish.entity.print.PrintData;
import com.seldarel.dish.entity.print.PrintDetailData;
import com.seldarel.dish.entity.print.PrintPayOffData;
import com.seldarel.dish.util.ExceptionUtil;
import com.seldarel.dish.util.data.SPUtil;
import com.seldarel.dish.util.data.StringUtil;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

/**
 * 打印类
 */
public class PrinterProgress {

    private Printer printer = Printer.getInstance();
    private Context context;
    /**
     * Each send method replaces this field with its own job, so it only ever refers to the most
     * recently started one.
     */
    private Printer.Progress progress;

    //商品总额
    private BigDecimal menuAmount = BigDecimal.ZERO;
    //标示%号类菜品金额
    private BigDecimal dsPerMealAmount = BigDecimal.ZERO;
    //非标示类菜品金额
    private BigDecimal dsNotPerMealAmount = BigDecimal.ZERO;
    //退单商品总额
    private BigDecimal cancelMenuAmount = BigDecimal.ZERO;

    /**
     * onFinish maps code 0 to onPrintSuccess and any other code to onPrintError. onCrash maps to
     * onPrintServerDisconnect.
     */
    public interface OnPrintResultListener {
        void onPrintError();

        void onPrintServerDisconnect();

        void onPrintSuccess();
    }

    /**
     * 构建点单器菜单详情数据
     *
     * @param printDetailData 菜单信息
     * @param listener        结果监听
     */
    public BigDecimal sendPrintOrderCashierMenuDetail(final PrintDetailData[] printDetailData, final boolean isQuickPrint, final OnPrintResultListener
            listener) {
        progress = new Printer.Progress() {

            @Override
            public void doPrint(Printer printer) {
                try {
                    printer.setAutoTrunc(false);
                    printer.setPrintFormat(16384, 1);

                    Printer.Format format = new Printer.Format();
                    format.setHzScale(Printer.Format.HzScale.SC1x1);
                    format.setHzSize(Printer.Format.HzSize.DOT24x24);
                    format.setAscScale(Printer.Format.ASC_SC1x1);
                    format.setAscSize(Printer.Format.AscSize.DOT24x12);
                    printer.setFormat(format);

                    if (!EmptyUtils.isEmpty(printDetailData)) {
                        for (PrintDetailData detailData : printDetailData) {
                            // 报价单（isQuickPrint）时以 TOrderNum 作为数量
                            String quantityStr = detailData.Quantity;
                            // TOrderNum replaces Quantity only in the skip test and in the
                            // quotation amount. The quantity column printed below still comes from
                            // Quantity.
                            if (isQuickPrint && !StringUtil.getValue(detailData.TOrderNum).trim().isEmpty()) {
                                quantityStr = detailData.TOrderNum;
                            }
                            //跳过数量为空或为0的菜品
                            if (!EmptyUtils.isEmpty(detailData) && !EmptyUtils.isEmpty(quantityStr) && StringUtil.isStringNotZero(quantityStr)) {
                                String isDiscountTip;

                                boolean isDiscount = false;
                                // newIsDiscount must parse as a number. Any value other than zero
                                // marks the item with a leading "%" and sends its amount to
                                // dsPerMealAmount instead of dsNotPerMealAmount. A value that is
                                // not numeric throws and stops the loop.
                                if (!EmptyUtils.isEmpty(detailData.newIsDiscount) && !detailData.newIsDiscount.trim().isEmpty()
                                        && (Double.parseDouble(detailData.newIsDiscount.trim()) != 0)) {
                                    isDiscount = true;
                                    isDiscountTip = "%";
                                } else {
                                    isDiscountTip = "";
                                }

                                // The format is set again for every row because
                                // printMixLongSmallString below changes the shared format to the
                                // smaller description font. Without this reset, the next row's
                                // name would print small.
                                format.setHzScale(Printer.Format.HZ_SC1x1);
                                format.setHzSize(Printer.Format.HZ_DOT24x24);
                                format.setAscScale(Printer.Format.ASC_SC1x1);
                                format.setAscSize(Printer.Format.AscSize.DOT24x12);
                                printer.setFormat(format);
                                printer.printMixText(format, isDiscountTip + StringUtil.getValue(detailData.Menuname));

                                // Padding before the quantity column depends on the name length.
                                // Names longer than 6 wrap onto a new line followed by 13 tabs.
                                // Lengths 6 down to 1 get 1, 3, 5, 7, 9 and 11 tabs, so each
                                // character fewer adds two tabs. An empty name gets no padding.
                                if (StringUtil.getValue(detailData.Menuname).length() > 6) {
                                    printer.printMixText(format, "\n");
                                    printer.printMixText(format, "\t\t\t\t\t\t\t\t\t\t\t\t\t");
                                } else if (StringUtil.getValue(detailData.Menuname).length() == 6) {
                                    printer.printMixText(format, "\t");
                                } else if (StringUtil.getValue(detailData.Menuname).length() == 5) {
                                    printer.printMixText(format, "\t\t\t");
                                } else if (StringUtil.getValue(detailData.Menuname).length() == 4) {
                                    printer.printMixText(format, "\t\t\t\t\t");
                                } else if (StringUtil.getValue(detailData.Menuname).length() == 3) {
                                    printer.printMixText(format, "\t\t\t\t\t\t\t");
                                } else if (StringUtil.getValue(detailData.Menuname).length() == 2) {
                                    printer.printMixText(format, "\t\t\t\t\t\t\t\t\t");
                                } else if (StringUtil.getValue(detailData.Menuname).length() == 1) {
                                    printer.printMixText(format, "\t\t\t\t\t\t\t\t\t\t\t");
                                }

                                printer.printMixText(format, StringUtil.getValue(detailData.Quantity));
                                // Padding after the quantity by its length: 1 → 5 tabs, 2 → 4, 3 →
                                // 2, 4 or more → 1.
                                int quantityTip = StringUtil.getValue(detailData.Quantity).length();
                                if (quantityTip >= 4) {
                                    printer.printMixText(format, "\t");
                                } else if (quantityTip >= 3) {
                                    printer.printMixText(format, "\t\t");
                                } else if (quantityTip >= 2) {
                                    printer.printMixText(format, "\t\t\t\t");
                                } else {
                                    printer.printMixText(format, "\t\t\t\t\t");
                                }

                                printer.printMixText(format, StringUtil.getValue(detailData.Price));

                                // Padding after the price by its length: 1 → 7 tabs, 2 → 6, 3 → 4,
                                // 4 → 3, 5 or more → 1.
                                int priceTip = StringUtil.getValue(detailData.Price).length();
                                if (priceTip >= 5) {
                                    printer.printMixText(format, "\t");
                                } else if (priceTip >= 4) {
                                    printer.printMixText(format, "\t\t\t");
                                } else if (priceTip >= 3) {
                                    printer.printMixText(format, "\t\t\t\t");
                                } else if (priceTip >= 2) {
                                    printer.printMixText(format, "\t\t\t\t\t\t");
                                } else {
                                    printer.printMixText(format, "\t\t\t\t\t\t\t");
                                }

                                String amountStr = StringUtil.getValue(detailData.Amount);
                                // An empty amount counts as 0 so that BigDecimal does not throw.
                                // Text that is not numeric still throws.
                                if (amountStr.isEmpty()) {
                                    amountStr = "0";
                                }
                                // 报价单(isQuickPrint)的金额为数量*单价
                                if (isQuickPrint) {
                                    String qPriceStr = StringUtil.getValue(detailData.Price);
                                    if (qPriceStr.isEmpty()) {
                                        qPriceStr = "0";
                                    }
                                    // A quotation's amount is recomputed as quantity times price,
                                    // rounded half-up to two places. For example, 3 × 12.345 =
                                    // 37.035, which prints as 37.04. A quantity or price that is
                                    // not numeric makes BigDecimal throw, and the outer catch then
                                    // ends the remaining rows.
                                    amountStr = new BigDecimal(quantityStr).multiply(new BigDecimal(qPriceStr)).setScale(2, BigDecimal.ROUND_HALF_UP).toString();
                                }
                                // 累计商品总额
                                menuAmount = menuAmount.add(new BigDecimal(amountStr));
                                //按是否标示%分别累计
                                if (isDiscount) {
                                    dsPerMealAmount = dsPerMealAmount.add(new BigDecimal(amountStr));
                                } else {
                                    dsNotPerMealAmount = dsNotPerMealAmount.add(new BigDecimal(amountStr));
                                }
                                printer.printMixText(format, StringUtil.getValue(amountStr) + "\n");

                                if (!EmptyUtils.isEmpty(detailData.Describe) && !detailData.Describe.trim().isEmpty()) {
                                    // The description prints in the smaller font, split into lines
                                    // of at most 24 per StringSplitUtil.
                                    printMixLongSmallString(printer, format, StringUtil.getValue(detailData.Describe));
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    // Any exception inside the row loop ends the whole detail print at the failing
                    // row and goes to handPrintException.
                    handPrintException(listener, e);
                }
            }

            @Override
            public void onFinish(int i) {
                // A finish code of 0 is reported as success, and any other code as an error. The
                // listener may be null.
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
                // onCrash is reported separately from a failed finish, as a lost connection to the
                // print service.
                if (listener != null) {
                    listener.onPrintServerDisconnect();
                }
            }
        };

        try {
            // When start() is refused with a message containing "unlogin", a login is attempted
            // with the context field. Only printOrderRefundBill assigns that field. The refused
            // job is not started again here.
            progress.start();
        } catch (RequestException e) {
            ExceptionUtil.pST(e);
            String exInfo = e.getMessage();
            if (exInfo.contains("unlogin")) {
                ldLogin(context);
            }
        }
        // The returned value is the menuAmount field as it stands when start() returns, not a
        // fresh total for this call. The field keeps adding up across calls and is only zeroed in
        // printOrderRefundBill.
        return menuAmount;
    }

    /**
     * This leaves the passed format switched to the 24x16 / 24x8 sizes. The caller must set its
     * own size again before printing normal text.
     */
    private void printMixLongSmallString(Printer printer, Printer.Format format, String value) throws Exception {
        format.setHzScale(Printer.Format.HZ_SC1x1);
        format.setHzSize(Printer.Format.HZ_DOT24x16);
        format.setAscScale(Printer.Format.ASC_SC1x1);
        format.setAscSize(Printer.Format.ASC_DOT24x8);
        printMixLongString(printer, format, value);
    }

    private void printMixLongString(Printer printer, Printer.Format format, String value) throws Exception {
        // The text is split into pieces of 24, and each piece is printed followed by a newline.
        List<String> strList = StringSplitUtil.getStrList(value, 24);
        for (int i = 0; i < strList.size(); i++) {
            printer.printMixText(format, strList.get(i) + "\n");
        }
    }

    /**
     * Same as the two-argument form, but the caller chooses the piece width.
     */
    private void printMixLongString(Printer printer, Printer.Format format, String value, int words) throws Exception {
        List<String> strList = StringSplitUtil.getStrList(value, words);
        for (int i = 0; i < strList.size(); i++) {
            printer.printMixText(format, strList.get(i) + "\n");
        }
    }

    /**
     * 构建点单器详情底部汇总数据
     *
     * @param pData    打印数据
     * @param listener 结果监听
     */
    public void sendPrintOrderCashierDetailFootData(final PrintData pData, boolean isCashier, final OnPrintResultListener
            listener) {
        // The footer prints the menuAmount, dsNotPerMealAmount and dsPerMealAmount that earlier
        // detail prints built up. It does not compute them from pData.
        progress = new Printer.Progress() {

            @Override
            public void doPrint(Printer printer) throws Exception {
                try {
                    printer.setAutoTrunc(false);
                    printer.setPrintFormat(16384, 1);

                    Printer.Format format = new Printer.Format();
                    format.setHzScale(Printer.Format.HzScale.SC1x1);
                    format.setHzSize(Printer.Format.HzSize.DOT24x24);
                    printer.setFormat(format);
                    printer.printMixText(format, "--------------------------------\n");

                    printer.printMixText(format, "1.餐费:");
                    printer.printMixText(format, "\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t");

                    // The amount prints at double height, and the format is set back to 1x1 right
                    // after.
                    format.setHzScale(Printer.Format.HzScale.SC1x2);
                    format.setHzSize(Printer.Format.HzSize.DOT24x24);
                    format.setAscScale(Printer.Format.ASC_SC1x2);
                    format.setAscSize(Printer.Format.ASC_DOT24x12);
                    // The meal total is rounded half-down to two places, for example 10.125 →
                    // 10.12. This differs from the half-up rounding used for quotation rows.
                    printer.printMixText(format, StringUtil.getValue(menuAmount.setScale(2, BigDecimal.ROUND_HALF_DOWN).toString()) + "\n");

                    format.setHzScale(Printer.Format.HzScale.SC1x1);
                    format.setHzSize(Printer.Format.HzSize.DOT24x24);
                    format.setAscScale(Printer.Format.ASC_SC1x1);
                    format.setAscSize(Printer.Format.ASC_DOT24x12);
                    printer.setFormat(format);
                    printer.printMixText(format, "\t\t\t\t非标示类费用:");
                    printer.printMixText(format, StringUtil.getDecimalStrValue(dsNotPerMealAmount) + "\n");
                    printer.printMixText(format, "\t\t\t\t标示%号类费用:");
                    printer.printMixText(format, StringUtil.getDecimalStrValue(dsPerMealAmount) + "\n");

                    printer.printMixText(format, "2.优惠\n");

                    if (!EmptyUtils.isEmpty(pData) && !EmptyUtils.isEmpty(pData.order)) {
                        // The discount line appears only when dsamount parses to a value other
                        // than zero. It is printed with a "-" added in front.
                        if (!EmptyUtils.isEmpty(pData.order.dsamount) && !pData.order.dsamount.isEmpty() && (Double.parseDouble(pData.order
                                .dsamount) != 0)) {
                            printer.printMixText(format, "折扣:");
                            printer.printMixText(format, "(" + StringUtil.getValue(pData.order.UserName) + ")");
                            printer.printMixText(format, "\t\t\t\t\t\t\t\t");

                            // The rate is shown as a percent only when it is not 1. For example,
                            // 0.85 prints as "85%".
                            if (!EmptyUtils.isEmpty(pData.order.Discount) && !pData.order.Discount.isEmpty() && Double.parseDouble(pData.order
                                    .Discount) != 1) {
                                printer.printMixText(format, StringUtil.doubleFormat(Double.parseDouble(pData.order.Discount) * 100, 0) + "%");
                            }

                            printer.printMixText(format, "-" + StringUtil.getValue(pData.order.dsamount) + "\n");
                        }

                        //去零金额为负时，仅在开启 PrintMinusDirectDsAmount 设置后打印
                        if (!EmptyUtils.isEmpty(pData.order.DirectDSAmount) && !pData.order.DirectDSAmount.isEmpty() && (Double.parseDouble(pData
                                .order.DirectDSAmount) != 0 && (Double.parseDouble(pData.order.DirectDSAmount) > 0 || SPUtil.getSPBooleanData
                                ("PrintMinusDirectDsAmount")))) {
                            printer.printMixText(format, "去零:");
                            printer.printMixText(format, "(" + StringUtil.getValue(pData.order.UserName) + ")");
                            printer.printMixText(format, "\t\t\t\t\t\t\t\t");
                            printer.printMixText(format, StringUtil.getValue(pData.order.DirectDSAmount) + "\n");
                        }

                    }

                    format.setHzScale(Printer.Format.HzScale.SC1x1);
                    format.setHzSize(Printer.Format.HzSize.DOT24x24);
                    format.setAscScale(Printer.Format.ASC_SC1x1);
                    format.setAscSize(Printer.Format.ASC_DOT24x12);
                    printer.setFormat(format);
                    printer.printMixText(format, "--------------------------------\n");

                    printer.printMixText(format, "总计");
                    printer.printMixText(format, "\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t");
                    format.setHzScale(Printer.Format.HzScale.SC1x2);
                    format.setHzSize(Printer.Format.HzSize.DOT24x24);
                    format.setAscScale(Printer.Format.ASC_SC1x2);
                    format.setAscSize(Printer.Format.ASC_DOT24x12);
                    printer.setFormat(format);
                    printer.printMixText(format, StringUtil.getValue(menuAmount.setScale(2, BigDecimal.ROUND_HALF_DOWN).toString()) + "\n");
                    format.setHzScale(Printer.Format.HzScale.SC1x1);
                    format.setHzSize(Printer.Format.HzSize.DOT24x24);
                    format.setAscScale(Printer.Format.ASC_SC1x1);
                    format.setAscSize(Printer.Format.ASC_DOT24x12);
                    printer.setFormat(format);
                    printer.printText(Printer.Alignment.CENTER, "--------------------------------\n");

                    // The settlement details and 实收 lines are left out when isCashierCustomer is
                    // true.
                    if (!pData.isCashierCustomer) {
                        printer.printMixText(format, "结算明细\n");
                        if (!EmptyUtils.isEmpty(pData) && !EmptyUtils.isEmpty(pData.payOff)) {
                            for (PrintPayOffData payOffData : pData.payOff) {
                                printPayOffData(printer, format, payOffData);
                            }
                        }
                        format.setHzScale(Printer.Format.HzScale.SC1x1);
                        format.setHzSize(Printer.Format.HzSize.DOT24x24);
                        printer.setFormat(format);
                        printer.printText(Printer.Alignment.CENTER, "--------------------------------\n");
                        printer.printMixText(format, "实收");
                        printer.printMixText(format, "\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t");
                        format.setHzScale(Printer.Format.HzScale.SC1x2);
                        format.setHzSize(Printer.Format.HzSize.DOT24x24);
                        format.setAscScale(Printer.Format.ASC_SC1x2);
                        format.setAscSize(Printer.Format.ASC_DOT24x12);
                        printer.setFormat(format);
                        // 实收 prints FactAmount exactly as given. It is not derived from the totals
                        // above.
                        printer.printMixText(format, StringUtil.getValue(pData.order.FactAmount) + "\n");
                        format.setHzScale(Printer.Format.HzScale.SC1x1);
                        format.setHzSize(Printer.Format.HzSize.DOT24x24);
                        format.setAscScale(Printer.Format.ASC_SC1x1);
                        format.setAscSize(Printer.Format.ASC_DOT24x12);
                        printer.setFormat(format);

                        printer.printText(Printer.Alignment.CENTER, "--------------------------------\n");
                    }
                    printer.printMixText(format, "\n");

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
            String exInfo = e.getMessage();
            if (exInfo.contains("unlogin")) {
                ldLogin(context);
            }
        }
    }

    /**
     * 构建退单详细披露
     *
     * @param context     上下文
     * @param pData       打印数据
     * @param remark      备注
     * @param printResult 打印结果监听
     */
    public void printOrderRefundBill(Context context, final PrintData pData, final String remark, final OnPrintResultListener printResult) {
        // Kept for the re-login path taken when a print job is refused as "unlogin".
        this.context = context;

        // The totals build up across calls, so they are zeroed before this bill's detail pass. The
        // calls below start one job each, in the order they appear on paper.
        menuAmount = BigDecimal.ZERO;
        dsPerMealAmount = BigDecimal.ZERO;
        dsNotPerMealAmount = BigDecimal.ZERO;
        cancelMenuAmount = BigDecimal.ZERO;

        // 头部
        sendPrintOrderRefundHeaderData(pData, printResult);
        // 退单明细表头
        sendPrintConsumptionDetailHeaderData(printResult);
        // 退单明细
        sendPrintConsumptionCancelDetail(pData, true, printResult, true);
        // 底部合计
        sendPrintOrderRefundDetailFootData(pData, remark, printResult);
        // 脚注
        sendPrintFootnoteData(pData, printResult);
    }

    /**
     * 发送打印退单头部数据
     *
     * @param pData    头部数据
     * @param listener 结果监听
     */
    private void sendPrintOrderRefundHeaderData(final PrintData pData, final OnPrintResultListener listener) {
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
                printer.printMixText(format, "********************\n");
                printer.printMixText(format, "********************\n");
                printer.printMixText(format, "退菜单\n");
                printer.printMixText(format, "[消费分单]\n");

                // 大小
                format.setHzScale(Printer.Format.HZ_SC1x1);
                format.setHzSize(Printer.Format.HZ_DOT24x24);
                format.setAscScale(Printer.Format.ASC_SC1x1);
                format.setAscSize(Printer.Format.ASC_DOT24x12);
                printer.setPrintFormat(8707, 8);
                printer.setFormat(format);
                printer.printMixText(format, "厅名:");

                format.setHzScale(Printer.Format.HZ_SC1x2);
                format.setHzSize(Printer.Format.HZ_DOT24x24);
                format.setAscScale(Printer.Format.ASC_SC1x2);
                format.setAscSize(Printer.Format.ASC_DOT24x12);
                printer.printMixText(format, StringUtil.getValue(pData.hall.hallName));

                format.setHzScale(Printer.Format.HZ_SC1x1);
                format.setHzSize(Printer.Format.HZ_DOT24x24);
                format.setAscScale(Printer.Format.ASC_SC1x1);
                format.setAscSize(Printer.Format.ASC_DOT24x12);
                printer.printMixText(format, "\t\t\t\t\t\t");

                printer.printMixText(format, "台名:");

                format.setHzScale(Printer.Format.HZ_SC1x2);
                format.setHzSize(Printer.Format.HZ_DOT24x24);
                format.setAscScale(Printer.Format.ASC_SC1x2);
                format.setAscSize(Printer.Format.ASC_DOT24x12);
                printer.printMixText(format, StringUtil.getValue(pData.table.TableName) + "\n");


                format.setHzScale(Printer.Format.HZ_SC1x1);
                format.setHzSize(Printer.Format.HZ_DOT24x24);
                format.setAscScale(Printer.Format.ASC_SC1x1);
                format.setAscSize(Printer.Format.ASC_DOT24x12);

                printer.printMixText(format, "帐单号:" + StringUtil.getValue(pData.order.OrderID));

                printer.printMixText(format, "\t\t\t\t\t\t");
                printer.printMixText(format, "人数:" + StringUtil.getValue(pData.order.PeopleNum) + "\n");

                // The serial number prints only when ORCD is not blank, in 2x2 Chinese and
                // double-height ASCII. The format is reset to 1x1 right after.
                if (!EmptyUtils.isEmpty(pData.order.ORCD) && !pData.order.ORCD.trim().isEmpty()) {
                    printer.printMixText(format, "流水号:");
                    format.setHzScale(Printer.Format.HZ_SC2x2);
                    format.setHzSize(Printer.Format.HZ_DOT24x24);
                    format.setAscScale(Printer.Format.ASC_SC1x2);
                    format.setAscSize(Printer.Format.ASC_DOT24x12);
                    printer.printMixText(format, StringUtil.getValue(pData.order.ORCD) + "\n");
                }

                format.setHzScale(Printer.Format.HZ_SC1x1);
                format.setHzSize(Printer.Format.HZ_DOT24x24);
                format.setAscScale(Printer.Format.ASC_SC1x1);
                format.setAscSize(Printer.Format.ASC_DOT24x12);


                String modifierStr = "";
                // The ordering operator comes from the first detail row's PalmID. It stays empty
                // when there are no detail rows.
                if (!EmptyUtils.isEmpty(pData.order) && !EmptyUtils.isEmpty(pData.order.detail) && !EmptyUtils.isEmpty(pData.order.detail[0])) {
                    modifierStr = pData.order.detail[0].PalmID;
                }

                // The time printed is the device's current time when the slip prints, formatted
                // yyyy-MM-dd HH:mm in the default locale.
                String creatTimeStr = TimeUtils.getCurTimeString(new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()));
                printer.printMixText(format, "点菜员:" + StringUtil.getValue(modifierStr) + "\t\t" + creatTimeStr + "\n");
                printer.printMixText(format, "点菜器编号:" + StringUtil.getValue(pData.order.POSID) + "\n");
                printer.printMixText(format, "--------------------------------\n");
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
            String exInfo = e.getMessage();
            if (exInfo.contains("unlogin")) {
                ldLogin(context);
            }
        }
    }

}
