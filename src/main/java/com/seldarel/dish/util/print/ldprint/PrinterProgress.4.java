package com.seldarel.dish.util.print.ldprint;

import android.content.Context;

import com.blankj.utilcode.utils.EmptyUtils;
import com.blankj.utilcode.utils.TimeUtils;
import com.landicorp.android.eptapi.device.Printer;
import com.landicorp.android.eptapi.exception.RequestException;
import com.seldarel.dish.entity.order.MenuData;
import com.seldarel.dish.entity.print.PrintData;
import com.seldarel.dish.entity.print.PrintDetailData;
import com.seldarel.dish.entity.print.PrintPayOffData;
import com.seldarel.dish.util.ExceptionUtil;
import com.seldarel.dish.util.data.StringUtil;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;

/**
 * Every print method builds its own Printer.Progress and starts it at once, so one call can queue
 * several jobs. The progress field is overwritten each time and only ever refers to the most
 * recently started job.
 */
public class PrinterProgress {
    /**
     * Inside each doPrint the printer parameter shadows this field, so the print calls go to the
     * instance passed by the service.
     */
    private Printer printer = Printer.getInstance();
    private Printer.Progress progress;
    /**
     * Set by the public bill methods and used only for ldLogin when a job start fails with
     * "unlogin".
     */
    private Context context;

    /**
     * menuAmount and the two ds amounts are reset at the start of each urge bill. cancelMenuAmount
     * is never reset in the methods shown.
     */
    private BigDecimal menuAmount = BigDecimal.ZERO;
    private BigDecimal dsPerMealAmount = BigDecimal.ZERO;
    private BigDecimal dsNotPerMealAmount = BigDecimal.ZERO;
    private BigDecimal cancelMenuAmount = BigDecimal.ZERO;

    /**
     * The methods shown call exactly one of these callbacks per started job.
     */
    public interface OnPrintResultListener {
        void onPrintSuccess();

        void onPrintError();

        void onPrintServerDisconnect();
    }

    /**
     * ldLogin here uses the context field, which is set only by printOrderUrgeBill or
     * printOrderQuickCashierBill.
     */
    public void sendPrintOrderRefundDetailFootData(PrintData pData, String refundRemark, final OnPrintResultListener listener) {

        progress = new Printer.Progress() {

            @Override
            public void doPrint(Printer printer) throws Exception {
                try {
                    printer.setAutoTrunc(false);
                    printer.setPrintFormat(16384, 1);
                    Printer.Format format = new Printer.Format();
                    {
                        format.setHzScale(Printer.Format.HzScale.SC1x1);
                        format.setHzSize(Printer.Format.HzSize.DOT24x24);
                        format.setAscScale(Printer.Format.ASC_SC1x1);
                        format.setAscSize(Printer.Format.ASC_DOT24x12);
                        printer.setFormat(format);
                        printer.printMixText(format, "--------------------------------\n");
                    }

                    printer.printMixText(format, "小计");
                    // The tab run keeps the subtotal amount on the same line as "小计". The line
                    // ends only after the amount.
                    printer.printMixText(format, "\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t");

                    // the amount is printed double height
                    format.setHzScale(Printer.Format.HzScale.SC1x2);
                    format.setHzSize(Printer.Format.HzSize.DOT24x24);
                    format.setAscScale(Printer.Format.ASC_SC1x2);
                    format.setAscSize(Printer.Format.ASC_DOT24x12);
                    // A blank cancelDetailAmount (empty after trim) falls back to the locally kept
                    // cancelMenuAmount. Otherwise the order's own string is printed as is.
                    printer.printMixText(format, (StringUtil.getValue(pData.order.cancelDetailAmount).trim().isEmpty()
                            ? StringUtil.getDecimalStrValue(cancelMenuAmount)
                            : StringUtil.getValue(pData.order.cancelDetailAmount)) + "\n");

                    // Back to single height so the refund reason below is not printed double
                    // height.
                    format.setHzScale(Printer.Format.HzScale.SC1x1);
                    format.setHzSize(Printer.Format.HzSize.DOT24x24);
                    format.setAscScale(Printer.Format.ASC_SC1x1);
                    format.setAscSize(Printer.Format.ASC_DOT24x12);

                    // The refund reason line is printed only when a non-empty remark is given.
                    if (!EmptyUtils.isEmpty(refundRemark) && !refundRemark.isEmpty()) {
                        printer.printText("退菜原因:" + StringUtil.getValue(refundRemark) + "\n");
                    }

                } catch (Exception e) {
                    // Exceptions from the print steps are passed to handPrintException instead of
                    // leaving doPrint. onFinish still reports the printer's own result code.
                    handPrintException(listener, e);
                }
            }


            @Override
            public void onFinish(int i) {
                // Only result code 0 counts as success. Every other code is reported as
                // onPrintError.
                switch (i) {
                    case 0:
                        if (null != listener)
                            listener.onPrintSuccess();
                        break;
                    default:
                        if (null != listener)
                            listener.onPrintError();
                        break;
                }
            }

            @Override
            public void onCrash() {
                if (null != listener)
                    listener.onPrintServerDisconnect();
            }

        };
        // A RequestException from start() is logged. Only a message containing "unlogin" triggers
        // ldLogin, and the job is not restarted afterwards.
        try {
            progress.start();
        } catch (RequestException e) {
            ExceptionUtil.pST(e);
            if (e.getMessage().contains("unlogin")) {
                ldLogin(context);
            }
        }
    }

    /**
     * Starts four separate jobs in order: title, column header, one job per detail chunk, then
     * footnote. The listener is called back once for each job, not once for the whole bill. The
     * three running amounts are reset first, but cancelMenuAmount is not.
     */
    public void printOrderUrgeBill(Context context, PrintData pData, final OnPrintResultListener listener) {
        this.context = context;
        menuAmount = BigDecimal.ZERO;
        dsPerMealAmount = BigDecimal.ZERO;
        dsNotPerMealAmount = BigDecimal.ZERO;

        sendPrintOrderUrgeHeaderData(pData.hall.hallName, pData.table.TableName, listener);//抬头
        sendPrintOrderUrgeDetailHeaderData(listener);//表头
        sendPrintOrderUrgeDetail(pData, listener);//中间内容
        sendPrintFootnoteData(pData, listener);//footnote
    }

    /**
     * Same sequence as the PrintData overload, but no footnote job is started.
     */
    public void printOrderUrgeBill(Context context, ArrayList<MenuData> alMenus, String hallName, String tableName, final OnPrintResultListener listener) {
        this.context = context;
        menuAmount = BigDecimal.ZERO;
        dsPerMealAmount = BigDecimal.ZERO;
        dsNotPerMealAmount = BigDecimal.ZERO;

        sendPrintOrderUrgeHeaderData(hallName, tableName, listener);//抬头
        sendPrintOrderUrgeDetailHeaderData(listener);//表头
        sendPrintOrderUrgeDetail(alMenus, listener);//中间内容
    }

    private void sendPrintOrderUrgeHeaderData(String hallName, String tableName, final OnPrintResultListener listener) {
        progress = new Printer.Progress() {

            @Override
            public void doPrint(Printer printer) throws Exception {

                // Unlike the other jobs, this doPrint has no try/catch, so an exception here
                // leaves doPrint instead of reaching handPrintException.
                printer.setAutoTrunc(false);
                printer.setPrintFormat(16384, 1);
                Printer.Format format = new Printer.Format();
                {
                    format.setHzScale(Printer.Format.HZ_SC2x2);
                    format.setHzSize(Printer.Format.HZ_DOT16x16);
                    format.setAscScale(Printer.Format.ASC_SC1x2);
                    format.setAscSize(Printer.Format.ASC_DOT24x12);
                    printer.setPrintFormat(8707, 10);
                    printer.setFormat(format);
                    printer.printMixText(format, "催菜单" + "\n");


                    format.setHzScale(Printer.Format.HZ_SC1x1);
                    format.setHzSize(Printer.Format.HZ_DOT24x24);
                    format.setAscScale(Printer.Format.ASC_SC1x1);
                    format.setAscSize(Printer.Format.ASC_DOT24x12);
                    printer.setPrintFormat(8707, 8);
                    printer.setFormat(format);
                    printer.printMixText(format, "厅名:");
                    // The hall name is printed double height. The scale is then reset to 1x1
                    // before the tab spacer and the next label.
                    format.setHzScale(Printer.Format.HZ_SC1x2);
                    format.setHzSize(Printer.Format.HZ_DOT24x24);
                    format.setAscScale(Printer.Format.ASC_SC1x2);
                    format.setAscSize(Printer.Format.ASC_DOT24x12);
                    printer.printMixText(format, StringUtil.getValue(hallName));

                    format.setHzScale(Printer.Format.HZ_SC1x1);
                    format.setHzSize(Printer.Format.HZ_DOT24x24);
                    format.setAscScale(Printer.Format.ASC_SC1x1);
                    format.setAscSize(Printer.Format.ASC_DOT24x12);
                    printer.printMixText(format, "\t\t\t\t\t\t");

                    printer.printMixText(format, "台名:");
                    // The table name is printed double height, like the hall name, and ends the
                    // line.
                    format.setHzScale(Printer.Format.HZ_SC1x2);
                    format.setHzSize(Printer.Format.HZ_DOT24x24);
                    format.setAscScale(Printer.Format.ASC_SC1x2);
                    format.setAscSize(Printer.Format.ASC_DOT24x12);
                    printer.printMixText(format, StringUtil.getValue(tableName) + "\n");

                    format.setHzScale(Printer.Format.HZ_SC1x1);
                    format.setHzSize(Printer.Format.HZ_DOT24x24);
                    format.setAscScale(Printer.Format.ASC_SC1x1);
                    format.setAscSize(Printer.Format.ASC_DOT24x12);
                    // The time is read when the job runs, not when it is queued, and formatted to
                    // the minute with the device's default locale.
                    printer.printMixText(format, "催菜时间:\t\t" + TimeUtils.getCurTimeString(new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault())) + "\n");


                    printer.printMixText(format, "--------------------------------" + "\n");
                }
            }

            @Override
            public void onFinish(int i) {
                switch (i) {
                    case 0:
                        if (null != listener)
                            listener.onPrintSuccess();
                        break;
                    default:
                        if (null != listener)
                            listener.onPrintError();
                        break;
                }
            }

            @Override
            public void onCrash() {
                if (null != listener)
                    listener.onPrintServerDisconnect();
            }

        };

        try {
            progress.start();
        } catch (RequestException e) {
            ExceptionUtil.pST(e);
            if (e.getMessage().contains("unlogin")) {
                ldLogin(context);
            }
        }
    }

    public void sendPrintOrderUrgeDetailHeaderData(final OnPrintResultListener listener) {
        progress = new Printer.Progress() {
            @Override
            public void doPrint(Printer printer) throws Exception {
                try {
                    printer.setAutoTrunc(false);
                    printer.setPrintFormat(16384, 1);
                    Printer.Format format = new Printer.Format();
                    {
                        format.setHzScale(Printer.Format.HZ_SC1x1);
                        format.setHzSize(Printer.Format.HZ_DOT24x24);
                        // Eighteen tabs is the same padding a 2-character dish name gets, so "数量"
                        // sits above the quantities in the detail rows.
                        printer.printMixText(format, "菜名\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t");
                        printer.printMixText(format, "数量" + "\n");
                    }
                } catch (Exception e) {
                    handPrintException(listener, e);
                }
            }

            @Override
            public void onFinish(int i) {
                switch (i) {
                    case 0:
                        if (null != listener)
                            listener.onPrintSuccess();
                        break;
                    default:
                        if (null != listener)
                            listener.onPrintError();
                        break;
                }
            }

            @Override
            public void onCrash() {
                if (null != listener)
                    listener.onPrintServerDisconnect();
            }

        };
        try {
            progress.start();
        } catch (RequestException e) {
            ExceptionUtil.pST(e);
            if (e.getMessage().contains("unlogin")) {
                ldLogin(context);
            }
        }

    }

    public void sendPrintOrderUrgeDetail(final PrintData printData, final OnPrintResultListener listener) {
        // If the data, its order or its urgeDetail is empty, no job is started and the listener is
        // never called.
        if(!EmptyUtils.isEmpty(printData) && !EmptyUtils.isEmpty(printData.order) && !EmptyUtils.isEmpty(printData.order.urgeDetail)){
        // Each chunk is printed as its own job, so a bill with N chunks produces N detail
        // callbacks on the listener.
        ArrayList<PrintDetailData[]> detailSplits = getPrintDetailSplitData(printData.order.urgeDetail);
        for (int i = 0; i < detailSplits.size(); i++) {

            sendPrintOrderUrgeMenuDetail(detailSplits.get(i), listener);
        }
        }
    }

    /**
     * One print job for one chunk of urge rows. The format is reapplied for each row before its
     * name is printed.
     */
    public void sendPrintOrderUrgeMenuDetail(final PrintDetailData[] printUrgeDetailData, final OnPrintResultListener listener) {
        progress = new Printer.Progress() {

            @Override
            public void doPrint(Printer printer) throws Exception {
                try {
                    printer.setAutoTrunc(false);
                    printer.setPrintFormat(16384, 1);
                    Printer.Format format = new Printer.Format();
                    format.setHzScale(Printer.Format.HZ_SC1x1);
                    format.setHzSize(Printer.Format.HZ_DOT24x24);

                    for (PrintDetailData obj : printUrgeDetailData) {
                        String currentQty = obj.Quantity;
                        // Rows with an empty quantity, or one StringUtil reports as zero, are
                        // skipped entirely, including their description.
                        if (!EmptyUtils.isEmpty(obj) && !EmptyUtils.isEmpty(currentQty) && StringUtil.isStringNotZero(currentQty)) {
                            {
                                format.setHzScale(Printer.Format.HzScale.SC1x1);
                                format.setHzSize(Printer.Format.HzSize.DOT24x24);

                                format.setAscScale(Printer.Format.ASC_SC1x1);
                                format.setAscSize(Printer.Format.ASC_DOT24x12);
                                printer.setFormat(format);
                                printer.printMixText(format, StringUtil.getValue(obj.Menuname));

                                // Pads the quantity into a column by name length: 22 - 2*length
                                // tabs for lengths 1 to 9, e.g. a 4-character name gets 14 tabs. A
                                // name over 10 characters breaks the line and the quantity goes on
                                // the next line after 22 tabs. Lengths 0 and 10 get no padding at
                                // all. Keep these counts in step with the MenuData overload.
                                if (StringUtil.getValue(obj.Menuname).length() > 10) {//菜名长度大于10单独换行
                                    printer.printMixText(format, "\n");
                                    printer.printMixText(format, "\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t");
                                } else if (StringUtil.getValue(obj.Menuname).length() == 9) {
                                    printer.printMixText(format, "\t\t\t\t");
                                } else if (StringUtil.getValue(obj.Menuname).length() == 8) {
                                    printer.printMixText(format, "\t\t\t\t\t\t");
                                } else if (StringUtil.getValue(obj.Menuname).length() == 7) {
                                    printer.printMixText(format, "\t\t\t\t\t\t\t\t");
                                } else if (StringUtil.getValue(obj.Menuname).length() == 6) {
                                    printer.printMixText(format, "\t\t\t\t\t\t\t\t\t\t");
                                } else if (StringUtil.getValue(obj.Menuname).length() == 5) {
                                    printer.printMixText(format, "\t\t\t\t\t\t\t\t\t\t\t\t");
                                } else if (StringUtil.getValue(obj.Menuname).length() == 4) {
                                    printer.printMixText(format, "\t\t\t\t\t\t\t\t\t\t\t\t\t\t");
                                } else if (StringUtil.getValue(obj.Menuname).length() == 3) {
                                    printer.printMixText(format, "\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t");
                                } else if (StringUtil.getValue(obj.Menuname).length() == 2) {
                                    printer.printMixText(format, "\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t");
                                } else if (StringUtil.getValue(obj.Menuname).length() == 1) {
                                    printer.printMixText(format, "\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t");
                                }

                                // Prints the quantity and unit joined by "*", e.g. quantity "2"
                                // and unit "份" gives "2*份", then ends the row.
                                printer.printMixText(format, (StringUtil.getValue(currentQty) + "*" + StringUtil.getValue(obj.Unit)) + "\n");
                            }

                            // The description is printed only if something remains after trimming
                            // and removing apostrophes, so a note made only of quotes and spaces
                            // is dropped.
                            if (!EmptyUtils.isEmpty(obj.Describe) && !obj.Describe.trim().replace("'","").isEmpty()) {
                                printMixLongSmallString(printer, format, StringUtil.getValue(obj.Describe));
                            }

                        }
                    }
                } catch (Exception e) {
                    handPrintException(listener, e);
                }
            }

            @Override
            public void onFinish(int i) {
                switch (i) {
                    case 0:
                        if (null != listener)
                            listener.onPrintSuccess();
                        break;
                    default:
                        if (null != listener)
                            listener.onPrintError();
                        break;
                }
            }

            @Override
            public void onCrash() {
                if (null != listener)
                    listener.onPrintServerDisconnect();
            }

        };
        try {
            progress.start();
        } catch (RequestException e) {
            ExceptionUtil.pST(e);
            if (e.getMessage().contains("unlogin")) {
                ldLogin(context);
            }
        }
    }

    public void sendPrintOrderUrgeDetail(final ArrayList<MenuData> printData, final OnPrintResultListener listener) {
        // An empty menu list starts no job and produces no listener callback.
        if(!EmptyUtils.isEmpty(printData)){
        ArrayList<ArrayList<MenuData>> detailSplits = getPrintDetailSplitData(printData);
        for (int i = 0; i < detailSplits.size(); i++) {
            sendPrintOrderUrgeMenuDetail(detailSplits.get(i), listener);
        }
        }
    }

    /**
     * MenuData counterpart of the PrintDetailData overload, using menuName, quantity, unit and
     * describe.
     */
    public void sendPrintOrderUrgeMenuDetail(final ArrayList<MenuData> printUrgeDetailData, final OnPrintResultListener listener) {
        progress = new Printer.Progress() {

            @Override
            public void doPrint(Printer printer) throws Exception {
            try {
                printer.setAutoTrunc(false);
                printer.setPrintFormat(16384, 1);
                Printer.Format format = new Printer.Format();
                format.setHzScale(Printer.Format.HZ_SC1x1);
                format.setHzSize(Printer.Format.HZ_DOT24x24);

                    for (MenuData obj : printUrgeDetailData) {
                        String currentQty = obj.quantity;
                        if (!EmptyUtils.isEmpty(obj) && !EmptyUtils.isEmpty(currentQty) && StringUtil.isStringNotZero(currentQty)) {
                        {
                            format.setHzScale(Printer.Format.HzScale.SC1x1);
                            format.setHzSize(Printer.Format.HzSize.DOT24x24);

                            format.setAscScale(Printer.Format.ASC_SC1x1);
                            format.setAscSize(Printer.Format.ASC_DOT24x12);

                                printer.setFormat(format);
                                printer.printMixText(format, StringUtil.getValue(obj.menuName));

                                // Same padding table as the PrintDetailData overload, 22 -
                                // 2*length tabs for lengths 1 to 9. A change to one table must be
                                // made in both.
                                if (StringUtil.getValue(obj.menuName).length() > 10) {//菜名长度大于10单独换行
                                    printer.printMixText(format, "\n");
                                    printer.printMixText(format, "\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t");
                            } else if (StringUtil.getValue(obj.menuName).length() == 9) {
                                    printer.printMixText(format, "\t\t\t\t");
                            } else if (StringUtil.getValue(obj.menuName).length() == 8) {
                                    printer.printMixText(format, "\t\t\t\t\t\t");
                            } else if (StringUtil.getValue(obj.menuName).length() == 7) {
                                    printer.printMixText(format, "\t\t\t\t\t\t\t\t");
                            } else if (StringUtil.getValue(obj.menuName).length() == 6) {
                                    printer.printMixText(format, "\t\t\t\t\t\t\t\t\t\t");
                            } else if (StringUtil.getValue(obj.menuName).length() == 5) {
                                    printer.printMixText(format, "\t\t\t\t\t\t\t\t\t\t\t\t");
                            } else if (StringUtil.getValue(obj.menuName).length() == 4) {
                                    printer.printMixText(format, "\t\t\t\t\t\t\t\t\t\t\t\t\t\t");
                            } else if (StringUtil.getValue(obj.menuName).length() == 3) {
                                    printer.printMixText(format, "\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t");
                            } else if (StringUtil.getValue(obj.menuName).length() == 2) {
                                    printer.printMixText(format, "\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t");
                            } else if (StringUtil.getValue(obj.menuName).length() == 1) {
                                    printer.printMixText(format, "\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t");
                            }

                                printer.printMixText(format, (StringUtil.getValue(currentQty) + "*" + StringUtil.getValue(obj.unit)) + "\n");
                            }

                            // Same description rule as the PrintDetailData overload: it is skipped
                            // when nothing is left after trimming and removing apostrophes.
                            if (!EmptyUtils.isEmpty(obj.describe) && !obj.describe.trim().replace("'","").isEmpty()) {
                                printMixLongSmallString(printer, format, StringUtil.getValue(obj.describe));

                        }
                    }
                }
                } catch (Exception e) {
                    handPrintException(listener, e);
                }
            }

            @Override
            public void onFinish(int i) {
                switch (i) {
                    case 0:
                        if (null != listener)
                            listener.onPrintSuccess();
                        break;
                    default:
                        if (null != listener)
                            listener.onPrintError();
                        break;
                }
            }

            @Override
            public void onCrash() {
                if (null != listener)
                    listener.onPrintServerDisconnect();
            }

        };
        try {
            progress.start();
        } catch (RequestException e) {
            ExceptionUtil.pST(e);
            if (e.getMessage().contains("unlogin")) {
                ldLogin(context);
            }
        }
    }

    /**
     * Sets the context used for re-login, then starts the header job followed by the detail and
     * foot job. No running amounts are reset here.
     */
    public void printOrderQuickCashierBill(Context context, String tradeNo, String referNumber, String traceNumber,
                                           String userName, String payment, ArrayList<PrintPayOffData> alPayOffData, final OnPrintResultListener listener) {
        this.context = context;

        sendPrintOrderQuickCashierHeaderData(tradeNo, referNumber, traceNumber, userName, listener);//抬头
        sendPrintOrderQuickCashierDetailFootData(alPayOffData, payment, listener);
    }

}
