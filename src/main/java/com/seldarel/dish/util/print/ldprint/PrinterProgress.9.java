package com.seldarel.dish.util.print.ldprint;

import android.content.Context;
import android.graphics.BitmapFactory;

import com.blankj.utilcode.utils.EmptyUtils;
import com.landicorp.android.eptapi.device.Printer;
import com.landicorp.android.eptapi.exception.RequestException;
import com.landicorp.android.eptapi.utils.ImageTransformer;
import com.seldarel.dish.entity.report.HandoverData;
import com.seldarel.dish.entity.report.HandoverPayOff;
import com.seldarel.dish.entity.report.OnlineHandover;
import com.seldarel.dish.entity.report.Pay;
import com.seldarel.dish.util.ExceptionUtil;
import com.seldarel.dish.util.data.StringUtil;

import java.math.BigDecimal;

/**
 * Prints handover report sections on the Landi printer. Each section is built as a
 * Printer.Progress job and its result is passed on to an OnPrintResultListener.
 */
public class PrinterProgress {

    /**
     * 打印结果回调
     */
    public interface OnPrintResultListener {

        /**
         * 打印成功
         */
        public void onPrintSuccess();

        /**
         * 打印过程出错
         */
        public void onPrintError();

        /**
         * 打印服务断开连接
         */
        public void onPrintServerDisconnect();
    }

    /**
     * printImage uses this shared instance directly. Inside each doPrint, the printer passed in as
     * a parameter is used instead.
     */
    private Printer printer = Printer.getInstance();
    private Printer.Progress progress;
    private Context context;

    /**
     * 打印收银员结账报表支付方式的金额小票
     *
     * @param outData
     * @param listener
     */
    private void sendPrintOrderCashierPayWayAmountData(final HandoverData outData, final OnPrintResultListener listener) {
        // The progress field is replaced by every sender, so it only ever holds the job started
        // last.
        progress = new Printer.Progress() {

            //打印数据
            @Override
            public void doPrint(Printer printer) throws Exception {
                // When the data or its pay list is empty, nothing is printed for this job, not
                // even the divider or the total.
                if (!EmptyUtils.isEmpty(outData) && !EmptyUtils.isEmpty(outData.pays)) {
                    // Each section job turns off the automatic feed and cut. The sections started
                    // one after another then come out as one continuous slip.
                    printer.setAutoTrunc(false);//用于设置是否自动在最后打印部分走纸并切纸
                    printer.setPrintFormat(16384, 1);//用于设置打印字符格式
                    //汉字字符格式设置
                    Printer.Format hzFmt = new Printer.Format();
                    //汉字缩放尺寸
                    hzFmt.setHzScale(Printer.Format.HzScale.SC1x1);
                    //汉字字体
                    hzFmt.setHzSize(Printer.Format.HzSize.DOT24x24);
                    //ASCII字符缩放尺寸
                    hzFmt.setAscScale(Printer.Format.ASC_SC1x1);
                    //ASCII字符字体
                    hzFmt.setAscSize(Printer.Format.ASC_DOT24x12);
                    printer.setPrintFormat(8707, 8);
                    printer.printMixText(hzFmt, "--------------------------------\n");
                    printer.setFormat(hzFmt);
                    printer.printMixText(hzFmt, "货币名称");
                    printer.printMixText(hzFmt, "\t\t\t\t\t\t\t\t\t\t\t\t\t\t");
                    printer.printMixText(hzFmt, "金额\n");
                    Pay pay;
                    for (int i = 0, length = outData.pays.length; i < length; i++) {
                        // Null pay entries and entries with an empty pay way are skipped, so their
                        // amounts never appear as rows.
                        if(EmptyUtils.isEmpty(outData.pays[i])){
                            continue;
                        }
                        pay = outData.pays[i];
                        if (EmptyUtils.isEmpty(pay) || EmptyUtils.isEmpty(pay.payway)) {
                            continue;
                        }
                        // The padding after the pay-way name is 19 tabs minus the name length, so
                        // longer names get fewer tabs. A 5-character name gets 14 tabs and a
                        // 2-character name gets 17. A name of 9 or more characters has no tab
                        // count left, so it goes on its own line and the amount follows 19 tabs on
                        // the next line.
                        if (pay.payway.length() >= 9) {
                            printer.printMixText(hzFmt, StringUtil.getValue(pay.payway) + "\n");
                            printer.printMixText(hzFmt, "\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t");
                        } else if (pay.payway.length() >= 8) {
                            printer.printMixText(hzFmt, StringUtil.getValue(pay.payway));
                            printer.printMixText(hzFmt, "\t\t\t\t\t\t\t\t\t\t\t");
                        } else if (pay.payway.length() >= 7) {
                            printer.printMixText(hzFmt, StringUtil.getValue(pay.payway));
                            printer.printMixText(hzFmt, "\t\t\t\t\t\t\t\t\t\t\t\t");
                        } else if (pay.payway.length() >= 6) {
                            printer.printMixText(hzFmt, StringUtil.getValue(pay.payway));
                            printer.printMixText(hzFmt, "\t\t\t\t\t\t\t\t\t\t\t\t\t");
                        } else if (pay.payway.length() >= 5) {
                            printer.printMixText(hzFmt, StringUtil.getValue(pay.payway));
                            printer.printMixText(hzFmt, "\t\t\t\t\t\t\t\t\t\t\t\t\t\t");
                        } else if (pay.payway.length() >= 4) {
                            printer.printMixText(hzFmt, StringUtil.getValue(pay.payway));
                            printer.printMixText(hzFmt, "\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t");
                        } else if (pay.payway.length() >= 3) {
                            printer.printMixText(hzFmt, StringUtil.getValue(pay.payway));
                            printer.printMixText(hzFmt, "\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t");
                        } else if (pay.payway.length() >= 2) {
                            printer.printMixText(hzFmt, StringUtil.getValue(pay.payway));
                            printer.printMixText(hzFmt, "\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t");
                        } else {
                            printer.printMixText(hzFmt, StringUtil.getValue(pay.payway));
                            printer.printMixText(hzFmt, "\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t");
                        }
                        printer.printMixText(hzFmt, StringUtil.getDecimalStrValue(pay.amount) + "\n");
                    }
                    printer.printMixText(hzFmt, "合计:");
                    // "合计:" has 3 characters and gets 16 tabs, which keeps to the 19-minus-length
                    // padding used for the rows above.
                    printer.printMixText(hzFmt, "\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t");
                    // The total is read from allAmount.SSAmount, not added up from the rows
                    // printed above. It can therefore differ from the sum of the visible rows.
                    printer.printMixText(hzFmt, StringUtil.getDecimalStrValue(outData.allAmount.SSAmount) + "\n");
                }
            }

            @Override
            public void onFinish(int code) {
                // Only code 0 counts as success, and every other code is reported as an error. The
                // listener may be null, and then the result is dropped.
                if (code == 0) {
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
        // Only a RequestException from start is handled here, and it is only logged. When its
        // message contains "unlogin", ldLogin is called with the context field assigned in
        // printOnlineCashierHandoverBill. This job is not started again afterwards.
        try {
            progress.start();
        } catch (RequestException e) {
            ExceptionUtil.pST(e);
            String error = e.getMessage();
            if (error.contains("unlogin")) {
                ldLogin(context);
            }
        }
    }

    /**
     * 打印收银员结账报表其他的金额小票
     *
     * @param outData
     * @param listener
     */
    private void sendPrintOrderCashierAmountReportData(final HandoverData outData, final OnPrintResultListener listener) {
        progress = new Printer.Progress() {

            //打印数据
            @Override
            public void doPrint(Printer printer) throws Exception {
                printer.setAutoTrunc(false);//用于设置是否自动在最后打印部分走纸并切纸
                printer.setPrintFormat(16384, 1);//用于设置打印字符格式
                //汉字字符格式设置
                Printer.Format hzFmt = new Printer.Format();
                //汉字缩放尺寸
                hzFmt.setHzScale(Printer.Format.HzScale.SC1x1);
                //汉字字体
                hzFmt.setHzSize(Printer.Format.HzSize.DOT24x24);
                //ASCII字符缩放尺寸
                hzFmt.setAscScale(Printer.Format.ASC_SC1x1);
                //ASCII字符字体
                hzFmt.setAscSize(Printer.Format.ASC_DOT24x12);
                printer.setPrintFormat(8707, 8);
                printer.setFormat(hzFmt);
                printer.printText(Printer.Alignment.CENTER, "--------------------------------\n");
                printer.setPrintFormat(8707, 8);
                // The label prints before the check below, so it appears even when the amounts
                // after it are left out.
                printer.printMixText(hzFmt, "折扣:");
                // The discount total and its breakdown print only when both the discount amount
                // and the rounding amount are present.
                if (!EmptyUtils.isEmpty(outData.allAmount.dsamount)
                        && !EmptyUtils.isEmpty(outData.allAmount.directdsamount)) {
                    printer.printMixText(hzFmt, "\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t");
                    // The printed discount is the sum of both parts. For example, 5.00 discount
                    // plus 0.30 rounding prints 5.30.
                    BigDecimal allDS = outData.allAmount.dsamount.add(outData.allAmount.directdsamount);
                    printer.printMixText(hzFmt, StringUtil.getDecimalStrValue(allDS) + "\n");
                    // compareTo is used so that a scale difference still counts as zero. For
                    // example, 0.00 compares equal to BigDecimal.ZERO here, and then the discount
                    // and rounding sub-rows are left out.
                    if (allDS.compareTo(BigDecimal.ZERO) != 0) {
                        printer.printMixText(hzFmt, "\t\t");
                        printer.printMixText(hzFmt, "打折:");
                        printer.printMixText(hzFmt, "\t\t\t\t\t\t\t\t\t\t\t\t\t");
                        printer.printMixText(hzFmt, StringUtil.getDecimalStrValue(outData.allAmount.dsamount) + "\n");
                        printer.printMixText(hzFmt, "\t\t");
                        printer.printMixText(hzFmt, "去零:");
                        printer.printMixText(hzFmt, "\t\t\t\t\t\t\t\t\t\t\t\t\t");
                        printer.printMixText(hzFmt, StringUtil.getDecimalStrValue(outData.allAmount.directdsamount) + "\n");
                    }
                }
                printer.printMixText(hzFmt, "账单数:");
                printer.printMixText(hzFmt, "\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t");
                // The bill count is printed through toString, not through the decimal formatter
                // the amount rows use.
                printer.printMixText(hzFmt, StringUtil.getValue(outData.yj.toString()) + "\n");
                printer.printMixText(hzFmt, "退菜金额:");
                printer.printMixText(hzFmt, "\t\t\t\t\t\t\t\t\t\t\t\t\t\t");
                printer.printMixText(hzFmt, StringUtil.getDecimalStrValue(outData.allAmount.TCAM) + "\n");
                printer.printMixText(hzFmt, "赠券金额:");
                printer.printMixText(hzFmt, "\t\t\t\t\t\t\t\t\t\t\t\t\t\t");
                printer.printMixText(hzFmt, StringUtil.getDecimalStrValue(outData.balance) + "\n");
                printer.printMixText(hzFmt, "退菜数量:");
                printer.printMixText(hzFmt, "\t\t\t\t\t\t\t\t\t\t\t\t\t\t");
                printer.printMixText(hzFmt, StringUtil.getDecimalStrValue(outData.tcNum) + "\n");
                printer.printMixText(hzFmt, "赠送金额:");
                printer.printMixText(hzFmt, "\t\t\t\t\t\t\t\t\t\t\t\t\t\t");
                printer.printMixText(hzFmt, StringUtil.getDecimalStrValue(outData.feeValue) + "\n");
                printer.printMixText(hzFmt, "红冲金额:");
                printer.printMixText(hzFmt, "\t\t\t\t\t\t\t\t\t\t\t\t\t\t");
                printer.printMixText(hzFmt, StringUtil.getDecimalStrValue(outData.allAmount.HCAM) + "\n");
                // With automatic feed and cut turned off, this explicit feed at the end is the
                // only paper advance after the last line.
                printer.feedLine(4);

            }

            @Override
            public void onFinish(int code) {
                if (code == 0) {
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
            String error = e.getMessage();
            if (error.contains("unlogin")) {
                ldLogin(context);
            }
        }
    }

    /**
     * 打印图片
     * @param filePath
     * @throws Exception
     */
    public void printImage(String filePath) throws Exception {
        // The image is decoded with default options and converted to a 1-bit bitmap before it is
        // sent. It prints centred, outside any Progress job, and exceptions go straight to the
        // caller.
        BitmapFactory.Options opts = new BitmapFactory.Options();
        byte[] bmpData = ImageTransformer.convert1BitBmp(BitmapFactory.decodeFile(filePath, opts)).toByteArray();
        printer.printImageNew(Printer.Alignment.CENTER, bmpData);
    }

    /**
     * 联迪打印线上结账报表
     * @param listener
     */
    public void printOnlineCashierHandoverBill(Context context, final OnlineHandover onlineHandover, final OnPrintResultListener listener) {
        // This context is kept in the field so that later failed starts can pass it to ldLogin.
        this.context = context;
        // The value is 1 when the summary sales amount equals the dine-in sales amount, and 2 when
        // it equals the takeaway amount. Dine-in is tested first, so when both match (for example
        // all three are 0), the value is 1. With sum 200.00, dine-in 200 and takeaway 0 the value
        // is 1. With sum 200, dine-in 120 and takeaway 80 it stays 0.
        int isHaveSumType = 0;//(0表示没有[汇总]，1表示有[汇总/堂食]，2表示有[汇总/外卖]，)
        if (!EmptyUtils.isEmpty(onlineHandover.sum) && !EmptyUtils.isEmpty(onlineHandover.tang)
                && !EmptyUtils.isEmpty(onlineHandover.sum.salesAmount) && !EmptyUtils.isEmpty(onlineHandover.tang.salesAmount)
                && onlineHandover.sum.salesAmount.compareTo(onlineHandover.tang.salesAmount) == 0) {
            isHaveSumType = 1;//(0表示没有[汇总]，1表示有[汇总/堂食]，2表示有[汇总/外卖]，)
        } else if (!EmptyUtils.isEmpty(onlineHandover.sum) && !EmptyUtils.isEmpty(onlineHandover.wm)
                && !EmptyUtils.isEmpty(onlineHandover.sum.salesAmount) && !EmptyUtils.isEmpty(onlineHandover.wm.salesAmount)
                && onlineHandover.sum.salesAmount.compareTo(onlineHandover.wm.salesAmount) == 0) {
            isHaveSumType = 2;//(0表示没有[汇总]，1表示有[汇总/堂食]，2表示有[汇总/外卖]，)
        }
        // Each section is started as its own print job in this order, and every job reports to the
        // same listener. The listener can therefore get one callback per section that finishes,
        // not one for the whole report.
        sendPrintOrderReportHeaderData(onlineHandover, listener);
        sendPrintOnlineHandoverSumData(onlineHandover, isHaveSumType, listener);
        // The dine-in and takeaway sections print only when the value is 0. When the summary
        // matches one channel, it already covers those figures and is titled with that channel
        // instead.
        if (isHaveSumType == 0 && !EmptyUtils.isEmpty(onlineHandover) && !EmptyUtils.isEmpty(onlineHandover.tang)) {
            sendPrintOnlineHandoverTangData(onlineHandover, listener);
        }
        if (isHaveSumType == 0 && !EmptyUtils.isEmpty(onlineHandover) && !EmptyUtils.isEmpty(onlineHandover.wm)) {
            sendPrintOnlineHandoverWMData(onlineHandover, listener);
        }
        sendPrintOrderReportFootData(onlineHandover, listener);
    }

    /**
     * 发送打印联迪线上结账报表Header数据
     *
     * @param onlineHandover
     * @param listener
     */
    private void sendPrintOrderReportHeaderData(final OnlineHandover onlineHandover, final OnPrintResultListener listener) {
        progress = new Printer.Progress() {
            //打印数据
            @Override
            public void doPrint(Printer printer) throws Exception {
                printer.setAutoTrunc(false);//用于设置是否自动在最后打印部分走纸并切纸
                printer.setPrintFormat(16384, 1);//用于设置打印字符格式
                //汉字字符格式设置
                Printer.Format hzFmt = new Printer.Format();
                //汉字缩放尺寸
                hzFmt.setHzScale(Printer.Format.HZ_SC2x2);
                //汉字字体
                hzFmt.setHzSize(Printer.Format.HZ_DOT16x16);
                //ASCII字符缩放尺寸
                hzFmt.setAscScale(Printer.Format.ASC_SC1x2);
                //ASCII字符字体
                hzFmt.setAscSize(Printer.Format.ASC_DOT24x12);
                printer.setPrintFormat(8707, 10);// 用于设置打印数据的格式
                printer.setFormat(hzFmt);
                printer.printMixText(hzFmt, "班次结账报表\n");
                //汉字字符格式设置
                hzFmt.setHzScale(Printer.Format.HZ_SC1x1);
                //汉字字体
                hzFmt.setHzSize(Printer.Format.HZ_DOT24x24);
                //ASCII字符缩放尺寸
                hzFmt.setAscScale(Printer.Format.ASC_SC1x1);
                //ASCII字符字体
                hzFmt.setAscSize(Printer.Format.ASC_DOT24x12);
                printer.setPrintFormat(8707, 8);// 用于设置打印数据的格式
                printer.printMixText(hzFmt, "门店名称:");
                printer.printMixText(hzFmt, StringUtil.getValue(onlineHandover.shopName) + "\n");
                printer.printMixText(hzFmt, "班次开始时间:");
                printer.printMixText(hzFmt, StringUtil.getValue(onlineHandover.startTime) + "\n");
                printer.printMixText(hzFmt, "班次结束时间:");
                printer.printMixText(hzFmt, StringUtil.getValue(onlineHandover.endTime) + "\n");
                printer.printMixText(hzFmt, "收银员:");
                printer.printMixText(hzFmt, StringUtil.getValue(onlineHandover.cashier) + "\n");
            }

            @Override
            public void onFinish(int code) {
                if (code == 0) {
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
            String error = e.getMessage();
            if (error.contains("unlogin")) {
                ldLogin(context);
            }
        }
    }

    /**
     * 发送打印联迪线上结账报表汇总数据
     *
     * @param onlineHandover
     * @param listener
     */
    private void sendPrintOnlineHandoverSumData(final OnlineHandover onlineHandover, final int isHaveSumType, final OnPrintResultListener listener) {
        progress = new Printer.Progress() {
            //打印数据
            @Override
            public void doPrint(Printer printer) throws Exception {
                printer.setAutoTrunc(false);//用于设置是否自动在最后打印部分走纸并切纸
                printer.setPrintFormat(16384, 1);//用于设置打印字符格式
                //汉字字符格式设置
                Printer.Format hzFmt = new Printer.Format();
                //汉字缩放尺寸
                hzFmt.setHzScale(Printer.Format.HzScale.SC1x1);
                //汉字字体
                hzFmt.setHzSize(Printer.Format.HzSize.DOT24x24);
                //ASCII字符缩放尺寸
                hzFmt.setAscScale(Printer.Format.ASC_SC1x1);
                //ASCII字符字体
                hzFmt.setAscSize(Printer.Format.ASC_DOT24x12);
                printer.setPrintFormat(8707, 10);
                printer.setFormat(hzFmt);
                printer.printMixText(hzFmt, "--------------------------------\n");
                //汉字字符格式设置
                hzFmt.setHzScale(Printer.Format.HZ_SC2x2);
                //汉字字体
                hzFmt.setHzSize(Printer.Format.HZ_DOT16x16);
                //ASCII字符缩放尺寸
                hzFmt.setAscScale(Printer.Format.ASC_SC1x2);
                //ASCII字符字体
                hzFmt.setAscSize(Printer.Format.ASC_DOT24x12);
                printer.setPrintFormat(8707, 8);
                printer.setFormat(hzFmt);
                // Any value other than 1 or 2 keeps the plain summary title.
                String tittle = "【汇总】";
                if (isHaveSumType == 2) {
                    tittle = "【汇总/外卖】";
                } else if (isHaveSumType == 1) {
                    tittle = "【汇总/堂食】";
                }
                printer.printMixText(hzFmt, tittle + "\n");
                //汉字字符格式设置
                hzFmt.setHzScale(Printer.Format.HzScale.SC1x1);
                //汉字字体
                hzFmt.setHzSize(Printer.Format.HzSize.DOT24x24);
                //ASCII字符缩放尺寸
                hzFmt.setAscScale(Printer.Format.ASC_SC1x1);
                //ASCII字符字体
                hzFmt.setAscSize(Printer.Format.ASC_DOT24x12);
                printer.setPrintFormat(8707, 8);
                printer.setFormat(hzFmt);

                printer.printMixText(hzFmt, "销售总额");
                printer.printMixText(hzFmt, "\t\t\t\t\t\t\t\t\t\t\t\t\t\t");
                printer.printMixText(hzFmt, StringUtil.getDecimalStrValue(onlineHandover.sum.salesAmount) + "\n");
                printer.printMixText(hzFmt, "计算金额");
                printer.printMixText(hzFmt, "\t\t\t\t\t\t\t\t\t\t\t\t\t\t");
                printer.printMixText(hzFmt, StringUtil.getDecimalStrValue(onlineHandover.sum.settlementAmount) + "\n");
                printer.printMixText(hzFmt, "收入金额");
                printer.printMixText(hzFmt, "\t\t\t\t\t\t\t\t\t\t\t\t\t\t");
                printer.printMixText(hzFmt, StringUtil.getDecimalStrValue(onlineHandover.sum.incomeAmount) + "\n");
                printer.printMixText(hzFmt, "--------------------------------\n");
                printer.printMixText(hzFmt, "虚收\n");
                // The virtual-income rows print only when both the list and its total are present.
                // The total line below always prints, whatever the list holds.
                if (!EmptyUtils.isEmpty(onlineHandover.sum.virtual) && !EmptyUtils.isEmpty(onlineHandover.sum.virtualAmount)) {
                    for (HandoverPayOff data : onlineHandover.sum.virtual) {
                        if (EmptyUtils.isEmpty(data)) {
                            continue;
                        }
                        printer.printMixText(hzFmt, "\t" + StringUtil.getValue(data.payName));
                        printer.printMixText(hzFmt, "\t\t\t\t\t\t\t\t\t\t\t\t");
                        printer.printMixText(hzFmt, StringUtil.getDecimalStrValue(data.amount) + "\n");
                    }
                }
                printer.printMixText(hzFmt, "合计:");
                printer.printMixText(hzFmt, "\t\t\t\t\t\t\t\t\t\t\t\t\t\t");
                printer.printMixText(hzFmt, StringUtil.getDecimalStrValue(onlineHandover.sum.virtualAmount) + "\n");
                printer.printMixText(hzFmt, "--------------------------------\n");
                printer.printMixText(hzFmt, "实收\n");
                // The same rule applies to actual income: rows print only when both the list and
                // factAmount are present, and the total line always prints.
                if (!EmptyUtils.isEmpty(onlineHandover.sum.fact) && !EmptyUtils.isEmpty(onlineHandover.sum.factAmount)) {
                    for (HandoverPayOff data : onlineHandover.sum.fact) {
                        if (EmptyUtils.isEmpty(data)) {
                            continue;
                        }
                        printer.printMixText(hzFmt, "\t" + StringUtil.getValue(data.payName));
                        printer.printMixText(hzFmt, "\t\t\t\t\t\t\t\t\t\t\t\t");
                        printer.printMixText(hzFmt, StringUtil.getDecimalStrValue(data.amount) + "\n");
                    }
                }
                printer.printMixText(hzFmt, "合计:");
                printer.printMixText(hzFmt, "\t\t\t\t\t\t\t\t\t\t\t\t\t\t");
                printer.printMixText(hzFmt, StringUtil.getDecimalStrValue(onlineHandover.sum.factAmount) + "\n");
                printer.printMixText(hzFmt, "--------------------------------\n");
                // Two label and value pairs share one line. The first value has no newline, and
                // tabs separate it from the second label.
                printer.printMixText(hzFmt, "单数:");
                printer.printMixText(hzFmt, "\t\t\t\t");
                printer.printMixText(hzFmt, StringUtil.getValue(onlineHandover.sum.orderNum));
                printer.printMixText(hzFmt, "\t\t\t\t");
                printer.printMixText(hzFmt, "单均:");
                printer.printMixText(hzFmt, "\t\t\t\t");
                printer.printMixText(hzFmt, StringUtil.getDecimalStrValue(onlineHandover.sum.orderAverage) + "\n");
                printer.printMixText(hzFmt, "人数:");
                printer.printMixText(hzFmt, "\t\t\t\t");
                printer.printMixText(hzFmt, StringUtil.getValue(onlineHandover.sum.peopleNum));
                printer.printMixText(hzFmt, "\t\t\t\t");
                printer.printMixText(hzFmt, "人均:");
                printer.printMixText(hzFmt, "\t\t\t\t");
                printer.printMixText(hzFmt, StringUtil.getDecimalStrValue(onlineHandover.sum.peopleAverage) + "\n");
                printer.printMixText(hzFmt, "--------------------------------\n");
                printer.printMixText(hzFmt, "已结");
                printer.printMixText(hzFmt, "\t\t\t\t\t\t\t\t\t\t\t\t\t\t");
                printer.printMixText(hzFmt, StringUtil.getValue(onlineHandover.sum.yetCheckOut) + "\n");
                printer.printMixText(hzFmt, "未结");
                printer.printMixText(hzFmt, "\t\t\t\t\t\t\t\t\t\t\t\t\t\t");
                printer.printMixText(hzFmt, StringUtil.getValue(onlineHandover.sum.noCheckOut) + "\n");
                printer.printMixText(hzFmt, "--------------------------------\n");
            }

            @Override
            public void onFinish(int code) {
                if (code == 0) {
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
            String error = e.getMessage();
            if (error.contains("unlogin")) {
                ldLogin(context);
            }
        }
    }


}
