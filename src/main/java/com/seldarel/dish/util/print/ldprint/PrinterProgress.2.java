package com.seldarel.dish.util.print.ldprint;

import android.content.Context;

import com.blankj.utilcode.utils.EmptyUtils;
import com.blankj.utilcode.utils.TimeUtils;
import com.landicorp.android.eptapi.device.Printer;
import com.landicorp.android.eptapi.exception.RequestException;
import com.seldarel.dish.entity.print.PrintData;
import com.seldarel.dish.entity.print.PrintDetailData;
import com.seldarel.dish.util.ExceptionUtil;
import com.seldarel.dish.util.data.StringUtil;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;

/**
 * Prints a bill on the Landi printer as a series of Printer.Progress jobs. Each job covers one
 * section of the slip.
 */
public class PrinterProgress {
    /**
     * The doPrint bodies use their own printer parameter, which shadows this field.
     */
    private Printer printer = Printer.getInstance();
    /**
     * Overwritten by every section method, so it only refers to the most recently started job.
     */
    private Printer.Progress progress;
    private Context context;
    private BigDecimal menuAmount = BigDecimal.ZERO;
    //按人头服务费总金额
    private BigDecimal dsPerMealAmount = BigDecimal.ZERO;
    //不按人头服务费总金额
    private BigDecimal dsNotPerMealAmount = BigDecimal.ZERO;

    //消费单头部
    private void sendPrintConsumptionHeaderData(final PrintData pData, final boolean isQuickPrint, final OnPrintResultListener listener) {
        progress = new Printer.Progress() {
            @Override
            public void doPrint(Printer printer) throws Exception {
                printer.setAutoTrunc(false);//勿自动截断
                printer.setPrintFormat(0x4000, 1);
                // One Format object is reused for the whole header. Scale and size are set again
                // before each segment because every printMixText call prints with its current
                // state.
                Printer.Format fmt = new Printer.Format();
                fmt.setHzScale(Printer.Format.HZ_SC2x2);
                fmt.setHzSize(Printer.Format.HZ_DOT16x16);
                printer.setPrintFormat(0x2203, 10);
                printer.setFormat(fmt);
                if (isQuickPrint) {
                    printer.printMixText(fmt, "消费单\n");
                } else {
                    printer.printMixText(fmt, "消费分单\n");
                }

                // && binds tighter than ||, so any of the three add conditions only counts on a
                // non-quick print. A quick print never gets the add tag.
                if ((pData.isDishAdd || !EmptyUtils.isEmpty(pData.order) && StringUtil.isStringNotZero(pData.order.AddNum) || !EmptyUtils.isEmpty(pData.order) && !EmptyUtils.isEmpty(pData.order.detail) && !EmptyUtils.isEmpty(pData.order.detail[0]))&& !isQuickPrint) {
                    fmt.setHzScale(Printer.Format.HZ_SC2x2);
                    fmt.setHzSize(Printer.Format.HZ_DOT16x16);
                    fmt.setAscScale(Printer.Format.ASC_SC1x2);
                    fmt.setAscSize(Printer.Format.ASC_DOT24x12);
                    printer.setPrintFormat(0x2203, 10);
                    printer.setFormat(fmt);
                    // The order-level AddNum wins. The first detail's AddNum is used only when the
                    // order-level one is zero or empty. If neither is non-zero, no tag line is
                    // printed, even though the format was already switched.
                    if (StringUtil.isStringNotZero(pData.order.AddNum)) {
                        printer.printMixText(fmt, "[追加" + pData.order.AddNum + "]\n");
                    } else if (StringUtil.isStringNotZero(pData.order.detail[0].AddNum)) {
                        printer.printMixText(fmt, "[追加" + pData.order.detail[0].AddNum + "]\n");
                    }
                }
                fmt.setHzScale(Printer.Format.HZ_SC1x1);
                fmt.setHzSize(Printer.Format.HZ_DOT24x24);
                fmt.setAscScale(Printer.Format.ASC_SC1x1);
                fmt.setAscSize(Printer.Format.ASC_DOT24x12);
                printer.setPrintFormat(0x2203, 8);
                printer.printMixText(fmt, "厅名:");
                // Values are printed at double height (1x2) and their labels at normal size (1x1).
                fmt.setHzScale(Printer.Format.HZ_SC1x2);
                fmt.setHzSize(Printer.Format.HZ_DOT24x24);
                fmt.setAscScale(Printer.Format.ASC_SC1x2);
                fmt.setAscSize(Printer.Format.ASC_DOT24x12);
                printer.printMixText(fmt, StringUtil.getValue(pData.hall.hallName));

                fmt.setHzScale(Printer.Format.HZ_SC1x1);
                fmt.setHzSize(Printer.Format.HZ_DOT24x24);
                fmt.setAscScale(Printer.Format.ASC_SC1x1);
                fmt.setAscSize(Printer.Format.ASC_DOT24x12);
                printer.printMixText(fmt, "\t\t\t\t\t\t");
                printer.printMixText(fmt, "台名:");

                fmt.setHzScale(Printer.Format.HZ_SC1x2);
                fmt.setHzSize(Printer.Format.HZ_DOT24x24);
                fmt.setAscScale(Printer.Format.ASC_SC1x2);
                fmt.setAscSize(Printer.Format.ASC_DOT24x12);
                printer.printMixText(fmt, StringUtil.getValue(pData.table.TableName) + "\n");

                // The serial number line appears only when ORCD has text left after trimming. The
                // number itself is printed with 2x2 Chinese characters.
                if (!EmptyUtils.isEmpty(pData.order.ORCD) && !pData.order.ORCD.trim().isEmpty()) {
                    printer.printMixText(fmt, "流水号:");
                    fmt.setHzScale(Printer.Format.HZ_SC2x2);
                    fmt.setHzSize(Printer.Format.HZ_DOT24x24);
                    fmt.setAscScale(Printer.Format.ASC_SC1x2);
                    fmt.setAscSize(Printer.Format.ASC_DOT24x12);
                    printer.printMixText(fmt, StringUtil.getValue(pData.order.ORCD) + "\n");
                }
                fmt.setHzScale(Printer.Format.HZ_SC1x1);
                fmt.setHzSize(Printer.Format.HZ_DOT24x24);
                fmt.setAscScale(Printer.Format.ASC_SC1x1);
                fmt.setAscSize(Printer.Format.ASC_DOT24x12);
                printer.printMixText(fmt, "帐单号:" + StringUtil.getValue(pData.order.OrderID));
                printer.printMixText(fmt, "\t\t\t\t\t\t");
                printer.printMixText(fmt, "人数:" + StringUtil.getValue(pData.order.PeopleNum) + "\n");

                fmt.setHzScale(Printer.Format.HZ_SC1x1);
                fmt.setHzSize(Printer.Format.HZ_DOT24x24);
                fmt.setAscScale(Printer.Format.ASC_SC1x1);
                fmt.setAscSize(Printer.Format.ASC_DOT24x12);
                String palmId = "", printTime = "";
                // The order taker is taken from the first detail row only. The field stays empty
                // when there are no rows.
                if (!EmptyUtils.isEmpty(pData.order) && !EmptyUtils.isEmpty(pData.order.detail) && !EmptyUtils.isEmpty(pData.order.detail[0])) {
                    palmId = pData.order.detail[0].PalmID;
                }
                // Minute precision in the device's default locale, in the form yyyy-MM-dd HH:mm.
                SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());
                printTime = TimeUtils.getCurTimeString(formatter);
                printer.printMixText(fmt, "点菜员:" + StringUtil.getValue(palmId) + "\t\t" + printTime + "\n");
                printer.printMixText(fmt, "点菜器编号:" + StringUtil.getValue(pData.order.POSID) + "\n");
                // A rule of 32 dashes closes the header.
                printer.printMixText(fmt, "--------------------------------\n");
            }

            @Override
            public void onFinish(int code) {
                // Code 0 means the job finished, and any other code is reported as a print error.
                // The listener is optional.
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
            String errMsg = e.getMessage();
            // Only an "unlogin" failure leads to a fresh login. Any other RequestException is only
            // logged, and this section is not started again.
            if (errMsg.contains("unlogin")) {
                ldLogin(context);
            }
        }
    }

    //页脚部分
    private void sendPrintFootnoteData(final PrintData pData, final OnPrintResultListener listener) {
        progress = new Printer.Progress() {
            @Override
            public void doPrint(Printer printer) throws Exception {
                printer.setAutoTrunc(false);//勿自动截断
                Printer.Format fmt = new Printer.Format();
                fmt.setHzScale(Printer.Format.HzScale.SC1x1);
                fmt.setHzSize(Printer.Format.HzSize.DOT24x24);
                fmt.setAscScale(Printer.Format.ASC_SC1x1);
                fmt.setAscSize(Printer.Format.AscSize.DOT24x12);
                printer.setAutoTrunc(false);//勿自动截断
                printer.setFormat(fmt);
                // One blank line separates the footer from the section above it.
                printer.feedLine(1);
                printer.printText(Printer.Alignment.LEFT, "欢迎光临" + StringUtil.getValue(pData.base.Name) + "\n");
                printer.printText(Printer.Alignment.LEFT, "酒店地址:" + StringUtil.getValue(pData.base.Addr) + "\n");
                printer.printMixText(fmt, "订座电话:");
                printer.printMixText(fmt, StringUtil.getValue(pData.base.Tel) + "\n");

                printer.printMixText(fmt, "备\t\t\t注:");
                // The remarks line prints base.Name_Eng.
                printer.printMixText(fmt, StringUtil.getValue(pData.base.Name_Eng) + "\n");
                // Four blank lines after the last text leave paper to tear off.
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
            String errMsg = e.getMessage();
            if (errMsg.contains("unlogin")) {
                ldLogin(context);
            }
        }
    }

    //打印结账单
    public void printOrderCashierBill(Context context, PrintData pData, final boolean isQuickPrint, final OnPrintResultListener listener) {
        // Kept so the unlogin handler in every section can call ldLogin. The consumption header
        // and the footnote also read this field.
        this.context = context;
        // The three totals are instance fields. They are set back to zero here so each bill starts
        // from nothing.
        menuAmount = BigDecimal.ZERO;
        dsPerMealAmount = BigDecimal.ZERO;
        dsNotPerMealAmount = BigDecimal.ZERO;
        // The sections are started one after another in this order: header, column headings, item
        // chunks, detail footer, footnote. Each call replaces progress, and each reports to the
        // same listener.
        sendPrintOrderCashierHeaderData(pData, isQuickPrint, listener);
        sendPrintOrderCashierDetailHeaderData(listener);
        sendPrintOrderCashierDetail(pData, isQuickPrint, listener);
        sendPrintOrderCashierDetailFootData(pData,  isQuickPrint, listener);
        sendPrintFootnoteData(pData, listener);
    }

    //结账单部分////////////////////////////////////////////////////////////////////////
    private void sendPrintOrderCashierHeaderData(final PrintData pData, final boolean isQuickPrint, final OnPrintResultListener listener) {
        progress = new Printer.Progress() {
            @Override
            public void doPrint(Printer printer) throws Exception {
                printer.setAutoTrunc(false);//勿自动截断
                printer.setPrintFormat(0x4000, 1);
                Printer.Format fmt = new Printer.Format();
                fmt.setHzScale(Printer.Format.HZ_SC2x2);
                fmt.setHzSize(Printer.Format.HZ_DOT16x16);
                fmt.setAscScale(Printer.Format.ASC_SC1x2);
                fmt.setAscSize(Printer.Format.ASC_DOT24x12);
                printer.setPrintFormat(0x2203, 10);
                printer.setFormat(fmt);
                // The finance copy always says settled. Only the customer copy switches to the
                // pre-settlement title on a quick print.
                if (!pData.isCashierCustomer) {
                    printer.printMixText(fmt, "结账单(财务)\n");
                } else {
                    if (isQuickPrint) {
                        printer.printMixText(fmt, "预结账单(客户)\n");
                    } else {
                        printer.printMixText(fmt, "结账单(客户)\n");
                    }
                }

                fmt.setHzScale(Printer.Format.HZ_SC1x1);
                fmt.setHzSize(Printer.Format.HZ_DOT24x24);
                fmt.setAscScale(Printer.Format.ASC_SC1x1);
                fmt.setAscSize(Printer.Format.ASC_DOT24x12);
                printer.setPrintFormat(0x2203, 8);
                printer.setFormat(fmt);
                printer.printMixText(fmt, "厅名:");

                fmt.setHzScale(Printer.Format.HZ_SC1x2);
                fmt.setHzSize(Printer.Format.HZ_DOT24x24);
                fmt.setAscScale(Printer.Format.ASC_SC1x2);
                fmt.setAscSize(Printer.Format.ASC_DOT24x12);
                printer.printMixText(fmt, StringUtil.getValue(pData.hall.hallName));

                fmt.setHzScale(Printer.Format.HZ_SC1x1);
                fmt.setHzSize(Printer.Format.HZ_DOT24x24);
                fmt.setAscScale(Printer.Format.ASC_SC1x1);
                fmt.setAscSize(Printer.Format.ASC_DOT24x12);
                printer.printMixText(fmt, "\t\t\t\t\t\t");
                printer.printMixText(fmt, "台名:");

                fmt.setHzScale(Printer.Format.HZ_SC1x2);
                fmt.setHzSize(Printer.Format.HZ_DOT24x24);
                fmt.setAscScale(Printer.Format.ASC_SC1x2);
                fmt.setAscSize(Printer.Format.ASC_DOT24x12);
                printer.printMixText(fmt, StringUtil.getValue(pData.table.TableName) + "\n");
                if (!EmptyUtils.isEmpty(pData.order.ORCD) && !pData.order.ORCD.trim().isEmpty()) {
                    printer.printMixText(fmt, "流水号:");
                    fmt.setHzScale(Printer.Format.HZ_SC2x2);
                    fmt.setHzSize(Printer.Format.HZ_DOT24x24);
                    fmt.setAscScale(Printer.Format.ASC_SC1x2);
                    fmt.setAscSize(Printer.Format.ASC_DOT24x12);
                    printer.printMixText(fmt, StringUtil.getValue(pData.order.ORCD) + "\n");
                }
                fmt.setHzScale(Printer.Format.HZ_SC1x1);
                fmt.setHzSize(Printer.Format.HZ_DOT24x24);
                fmt.setAscScale(Printer.Format.ASC_SC1x1);
                fmt.setAscSize(Printer.Format.ASC_DOT24x12);
                printer.printMixText(fmt, "帐单号:" + StringUtil.getValue(pData.order.OrderID));
                printer.printMixText(fmt, "\t\t\t\t\t\t");
                printer.printMixText(fmt, "人数:" + StringUtil.getValue(pData.order.PeopleNum) + "\n");

                fmt.setHzScale(Printer.Format.HZ_SC1x1);
                fmt.setHzSize(Printer.Format.HZ_DOT24x24);
                fmt.setAscScale(Printer.Format.ASC_SC1x1);
                fmt.setAscSize(Printer.Format.ASC_DOT24x12);
                String palmId = "", printTime = "";
                if (!EmptyUtils.isEmpty(pData.order) && !EmptyUtils.isEmpty(pData.order.detail) && !EmptyUtils.isEmpty(pData.order.detail[0])) {
                    palmId = pData.order.detail[0].PalmID;
                }
                SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());
                printTime = TimeUtils.getCurTimeString(formatter);
                printer.printMixText(fmt, "点菜员:" + StringUtil.getValue(palmId) + "\t\t" + printTime + "\n");

                // Cashier and waiter fall back to an empty string when the order or the field is
                // empty.
                printer.printMixText(fmt, "收银员:" + (!EmptyUtils.isEmpty(pData.order) && !EmptyUtils.isEmpty(pData.order.UserName) ? pData.order.UserName : ""));
                printer.printMixText(fmt, "\t\t\t\t\t\t");
                printer.printMixText(fmt, "服务员:" + (!EmptyUtils.isEmpty(pData.order) && !EmptyUtils.isEmpty(pData.order.Waiter) ? pData.order.Waiter : "") + "\n");
                printer.printMixText(fmt, "--------------------------------\n");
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
            String errMsg = e.getMessage();
            if (errMsg.contains("unlogin")) {
                ldLogin(context);
            }
        }
    }

    //结账单菜名头部信息
    public void sendPrintOrderCashierDetailHeaderData(final OnPrintResultListener listener) {
        progress = new Printer.Progress() {
            @Override
            public void doPrint(Printer printer) throws Exception {
                // Exceptions thrown while printing the headings are caught here and handed to
                // handPrintException, so they do not leave doPrint.
                try {
                    printer.setAutoTrunc(false);//勿自动截断
                    printer.setPrintFormat(0x4000, 1);
                    Printer.Format fmt = new Printer.Format();
                    fmt.setHzScale(Printer.Format.HZ_SC1x1);
                    fmt.setHzSize(Printer.Format.HZ_DOT24x24);
                    // The tab counts set where each column heading lands. Keep them in step with
                    // the item rows below.
                    printer.printMixText(fmt, "菜名\t\t\t\t\t\t\t\t");
                    printer.printMixText(fmt, "数量\t\t\t");
                    printer.printMixText(fmt, "单价\t\t\t");
                    printer.printMixText(fmt, "金额\n");
                } catch (Exception ex) {
                    handPrintException(listener, ex);
                }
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
            String errMsg = e.getMessage();
            if (errMsg.contains("unlogin")) {
                ldLogin(context);
            }
        }
    }

    /**
     * Prints the same four column headings as the checkout bill, for take-out orders.
     */
    public void sendPrintTakeOutOrderDetailHeaderData(final OnPrintResultListener listener) {
        progress = new Printer.Progress() {
            @Override
            public void doPrint(Printer printer) throws Exception {
                try {
                    printer.setAutoTrunc(false);//勿自动截断
                    printer.setPrintFormat(0x4000, 1);
                    Printer.Format fmt = new Printer.Format();
                    fmt.setHzScale(Printer.Format.HZ_SC1x1);
                    fmt.setHzSize(Printer.Format.HZ_DOT24x24);
                    printer.printMixText(fmt, "菜名\t\t\t\t\t\t\t\t");
                    printer.printMixText(fmt, "数量\t\t\t");
                    printer.printMixText(fmt, "单价\t\t\t");
                    printer.printMixText(fmt, "金额\n");
                } catch (Exception ex) {
                    handPrintException(listener, ex);
                }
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
            String errMsg = e.getMessage();
            if (errMsg.contains("unlogin")) {
                ldLogin(context);
            }
        }
    }

    //结账单菜内容
    public void sendPrintOrderCashierDetail(PrintData data, final boolean isQuickPrint, final OnPrintResultListener listener) {
        // With no data, no order or an empty detail array, no item rows are printed and the
        // listener gets no callback from this step.
        if (!EmptyUtils.isEmpty(data) && !EmptyUtils.isEmpty(data.order) && !EmptyUtils.isEmpty(data.order.detail)) {
            // The detail array is split into several arrays. Each one is sent as its own print
            // job, in list order.
            ArrayList<PrintDetailData[]> detailList = getPrintDetailSplitData(data.order.detail);
            for (int i = 0; i < detailList.size(); i++) {
                sendPrintOrderCashierMenuDetail(detailList.get(i), isQuickPrint,listener);
            }
        }
    }

    /**
     * Each print job reports exactly one of these outcomes.
     */
    public interface OnPrintResultListener {
        void onPrintError();

        void onPrintSuccess();

        void onPrintServerDisconnect();
    }
}
