package com.seldarel.dish.util.print.ldprint;

import android.content.Context;

import com.blankj.utilcode.utils.EmptyUtils;
import com.landicorp.android.eptapi.device.Printer;
import com.landicorp.android.eptapi.exception.RequestException;
import com.seldarel.dish.entity.queue.QueueTakeData;
import com.seldarel.dish.entity.report.HandoverPayOff;
import com.seldarel.dish.entity.report.OnlineHandover;
import com.seldarel.dish.util.ExceptionUtil;
import com.seldarel.dish.util.data.StringUtil;

/**
 * Builds receipts for the terminal printer. Each sender method wraps one receipt section in its
 * own Printer.Progress job and starts it at once, so one printed ticket is several jobs in a row.
 */
public class PrinterProgress {

    private Printer printer = Printer.getInstance();
    /**
     * Holds only the job started most recently. Every sender method overwrites it before calling
     * start().
     */
    private Printer.Progress progress;
    /**
     * Only printQueueTakeNumberTicket assigns this. The other senders pass whatever value was last
     * stored here to ldLogin.
     */
    private Context context;

    public interface OnPrintResultListener {
        void onPrintSuccess();

        void onPrintError();

        /**
         * 打印机服务断开连接，请重新连接
         */
        void onPrintServerDisconnect();
    }

    /**
     * Prints the dine-in (tang) block of the online handover report. onlineHandover.tang is read
     * with no null check, so it must be non-null.
     */
    private void sendPrintOnlineHandoverTangData(final OnlineHandover onlineHandover, final PrinterProgress.OnPrintResultListener listener) {
        progress = new Printer.Progress() {

            @Override
            public void doPrint(Printer printer) throws Exception {

                printer.setAutoTrunc(false);
                printer.setPrintFormat(16384, 1);


                Printer.Format headTitleAttr = new Printer.Format();
                headTitleAttr.setHzScale(Printer.Format.HZ_SC2x2);
                headTitleAttr.setHzSize(Printer.Format.HZ_DOT16x16);
                headTitleAttr.setAscScale(Printer.Format.ASC_SC1x2);
                headTitleAttr.setAscSize(Printer.Format.ASC_DOT24x12);

                printer.setPrintFormat(8707, 8);

                printer.setFormat(headTitleAttr);
                // The title uses the enlarged format set above. The same Format instance is then
                // switched back to 1x1 for the body rows.
                printer.printMixText(headTitleAttr, "【堂食】"+ "\n");

                headTitleAttr.setHzScale(Printer.Format.HzScale.SC1x1);
                headTitleAttr.setHzSize(Printer.Format.HzSize.DOT24x24);
                headTitleAttr.setAscScale(Printer.Format.ASC_SC1x1);
                headTitleAttr.setAscSize(Printer.Format.ASC_DOT24x12);
                printer.setPrintFormat(8707, 8);
                printer.setFormat(headTitleAttr);




                printer.printMixText(headTitleAttr, "销售总额");
                printer.printMixText(headTitleAttr, "\t\t\t\t\t\t\t\t\t\t\t\t\t\t");
                printer.printMixText(headTitleAttr, StringUtil.getDecimalStrValue(onlineHandover.tang.salesAmount)+"\n");
                printer.printMixText(headTitleAttr, "计算金额");
                printer.printMixText(headTitleAttr, "\t\t\t\t\t\t\t\t\t\t\t\t\t\t");
                printer.printMixText(headTitleAttr, StringUtil.getDecimalStrValue(onlineHandover.tang.settlementAmount)+"\n");
                printer.printMixText(headTitleAttr, "收入金额");
                printer.printMixText(headTitleAttr, "\t\t\t\t\t\t\t\t\t\t\t\t\t\t");
                printer.printMixText(headTitleAttr, StringUtil.getDecimalStrValue(onlineHandover.tang.incomeAmount)+"\n");
                printer.printMixText(headTitleAttr, "--------------------------------\n");

                printer.printMixText(headTitleAttr, "虚收"+"\n");
                // The per-payment rows print only when both the list and its total are non-empty.
                // The "合计" line below prints either way, so an empty section still shows a total
                // row.
                if((!EmptyUtils.isEmpty(onlineHandover.tang.virtual))&&
                        (!EmptyUtils.isEmpty(onlineHandover.tang.virtualAmount))){
                    for (HandoverPayOff virtualPayMean:onlineHandover.tang.virtual){
                        // Null entries in the list are skipped, not printed as blank rows.
                        if(!EmptyUtils.isEmpty(virtualPayMean)){
                            // Each payment row gets one leading tab plus 12 padding tabs, against
                            // 14 tabs for the heading rows. The name itself sits between these
                            // tabs.
                            printer.printMixText(headTitleAttr, "\t"+StringUtil.getValue(virtualPayMean.payName));
                            printer.printMixText(headTitleAttr, "\t\t\t\t\t\t\t\t\t\t\t\t");
                            printer.printMixText(headTitleAttr, StringUtil.getDecimalStrValue(virtualPayMean.amount)+"\n");
                        }
                    }
                }
                printer.printMixText(headTitleAttr, "合计:");
                printer.printMixText(headTitleAttr, "\t\t\t\t\t\t\t\t\t\t\t\t\t\t");
                printer.printMixText(headTitleAttr, StringUtil.getDecimalStrValue(onlineHandover.tang.virtualAmount)+"\n");


                printer.printMixText(headTitleAttr, "--------------------------------\n");
                printer.printMixText(headTitleAttr, "实收"+"\n");
                if((!EmptyUtils.isEmpty(onlineHandover.tang.fact))&&
                        (!EmptyUtils.isEmpty(onlineHandover.tang.factAmount))){
                    for (HandoverPayOff factPayMean:onlineHandover.tang.fact){
                        if(!EmptyUtils.isEmpty(factPayMean)){
                            printer.printMixText(headTitleAttr, "\t"+StringUtil.getValue(factPayMean.payName));
                            printer.printMixText(headTitleAttr, "\t\t\t\t\t\t\t\t\t\t\t\t");
                            printer.printMixText(headTitleAttr, StringUtil.getDecimalStrValue(factPayMean.amount)+"\n");
                        }
                    }
                }

                printer.printMixText(headTitleAttr, "合计:");
                printer.printMixText(headTitleAttr, "\t\t\t\t\t\t\t\t\t\t\t\t\t\t");
                printer.printMixText(headTitleAttr, StringUtil.getDecimalStrValue(onlineHandover.tang.factAmount)+"\n");


                printer.printMixText(headTitleAttr, "--------------------------------\n");
                // No newline follows the count. The order count and the per-order average share
                // one printed row, separated by four tabs.
                printer.printMixText(headTitleAttr, "单数:");
                printer.printMixText(headTitleAttr, "\t\t\t\t");
                printer.printMixText(headTitleAttr, StringUtil.getValue(onlineHandover.tang.orderNum));

                printer.printMixText(headTitleAttr, "\t\t\t\t");
                printer.printMixText(headTitleAttr, "单均:");
                printer.printMixText(headTitleAttr, "\t\t\t\t");
                printer.printMixText(headTitleAttr, StringUtil.getDecimalStrValue(onlineHandover.tang.orderAverage)+"\n");


                // The people count and the per-person average also share one row. The takeaway
                // block has no such row.
                printer.printMixText(headTitleAttr, "人数:");
                printer.printMixText(headTitleAttr, "\t\t\t\t");
                printer.printMixText(headTitleAttr, StringUtil.getValue(onlineHandover.tang.peopleNum));

                printer.printMixText(headTitleAttr, "\t\t\t\t");
                printer.printMixText(headTitleAttr, "人均:");
                printer.printMixText(headTitleAttr, "\t\t\t\t");
                printer.printMixText(headTitleAttr, StringUtil.getDecimalStrValue(onlineHandover.tang.peopleAverage)+"\n");

                printer.printMixText(headTitleAttr, "--------------------------------\n");



            }

            @Override
            public void onFinish(int arg0) {
                // A result code of 0 counts as success. Any other code is reported as an error,
                // with no detail passed on.
                if (arg0 == 0) {
                    if (listener != null) listener.onPrintSuccess();
                } else {
                    if (listener != null) listener.onPrintError();
                }
            }

            @Override
            public void onCrash() {
                if (listener != null) listener.onPrintServerDisconnect();
            }

        };
        // A RequestException means the job never started, so no listener callback fires for it. If
        // its message contains "unlogin", a login is triggered, but the job is not retried here.
        try {
            progress.start();
        } catch (RequestException e) {
            ExceptionUtil.pST(e);
            String msg = e.getMessage();
            if (msg.contains("unlogin")) {
                ldLogin(context);
            }
        }
    }

    /**
     * Prints the takeaway (wm) block of the online handover report. It has the same layout as the
     * dine-in block but stops after the order count and average. onlineHandover.wm must be
     * non-null.
     */
    private void sendPrintOnlineHandoverWMData(final OnlineHandover onlineHandover, final PrinterProgress.OnPrintResultListener listener) {
        progress = new Printer.Progress() {

            @Override
            public void doPrint(Printer printer) throws Exception {

                printer.setAutoTrunc(false);
                printer.setPrintFormat(16384, 1);


                Printer.Format headTitleAttr = new Printer.Format();
                headTitleAttr.setHzScale(Printer.Format.HZ_SC2x2);
                headTitleAttr.setHzSize(Printer.Format.HZ_DOT16x16);
                headTitleAttr.setAscScale(Printer.Format.ASC_SC1x2);
                headTitleAttr.setAscSize(Printer.Format.ASC_DOT24x12);

                printer.setPrintFormat(8707, 8);

                printer.setFormat(headTitleAttr);
                printer.printMixText(headTitleAttr, "【外卖】"+ "\n");

                headTitleAttr.setHzScale(Printer.Format.HzScale.SC1x1);
                headTitleAttr.setHzSize(Printer.Format.HzSize.DOT24x24);
                headTitleAttr.setAscScale(Printer.Format.ASC_SC1x1);
                headTitleAttr.setAscSize(Printer.Format.ASC_DOT24x12);
                printer.setPrintFormat(8707, 8);
                printer.setFormat(headTitleAttr);




                printer.printMixText(headTitleAttr, "销售总额");
                printer.printMixText(headTitleAttr, "\t\t\t\t\t\t\t\t\t\t\t\t\t\t");
                printer.printMixText(headTitleAttr, StringUtil.getDecimalStrValue(onlineHandover.wm.salesAmount)+"\n");
                printer.printMixText(headTitleAttr, "计算金额");
                printer.printMixText(headTitleAttr, "\t\t\t\t\t\t\t\t\t\t\t\t\t\t");
                printer.printMixText(headTitleAttr, StringUtil.getDecimalStrValue(onlineHandover.wm.settlementAmount)+"\n");
                printer.printMixText(headTitleAttr, "收入金额");
                printer.printMixText(headTitleAttr, "\t\t\t\t\t\t\t\t\t\t\t\t\t\t");
                printer.printMixText(headTitleAttr, StringUtil.getDecimalStrValue(onlineHandover.wm.incomeAmount)+"\n");
                printer.printMixText(headTitleAttr, "--------------------------------\n");

                printer.printMixText(headTitleAttr, "虚收"+"\n");
                // The list rows print only when both the list and its total are non-empty. The
                // total line prints regardless.
                if((!EmptyUtils.isEmpty(onlineHandover.wm.virtual))&&
                        (!EmptyUtils.isEmpty(onlineHandover.wm.virtualAmount))){
                    for (HandoverPayOff virtualPayMean:onlineHandover.wm.virtual){
                        if(!EmptyUtils.isEmpty(virtualPayMean)){
                            printer.printMixText(headTitleAttr, "\t"+StringUtil.getValue(virtualPayMean.payName));
                            printer.printMixText(headTitleAttr, "\t\t\t\t\t\t\t\t\t\t\t\t");
                            printer.printMixText(headTitleAttr, StringUtil.getDecimalStrValue(virtualPayMean.amount)+"\n");
                        }
                    }
                }
                printer.printMixText(headTitleAttr, "合计:");
                printer.printMixText(headTitleAttr, "\t\t\t\t\t\t\t\t\t\t\t\t\t\t");
                printer.printMixText(headTitleAttr, StringUtil.getDecimalStrValue(onlineHandover.wm.virtualAmount)+"\n");


                printer.printMixText(headTitleAttr, "--------------------------------\n");
                printer.printMixText(headTitleAttr, "实收"+"\n");
                if((!EmptyUtils.isEmpty(onlineHandover.wm.fact))&&
                        (!EmptyUtils.isEmpty(onlineHandover.wm.factAmount))){
                    for (HandoverPayOff factPayMean:onlineHandover.wm.fact){
                        if(!EmptyUtils.isEmpty(factPayMean)){
                            printer.printMixText(headTitleAttr, "\t"+StringUtil.getValue(factPayMean.payName));
                            printer.printMixText(headTitleAttr, "\t\t\t\t\t\t\t\t\t\t\t\t");
                            printer.printMixText(headTitleAttr, StringUtil.getDecimalStrValue(factPayMean.amount)+"\n");
                        }
                    }
                }

                printer.printMixText(headTitleAttr, "合计:");
                printer.printMixText(headTitleAttr, "\t\t\t\t\t\t\t\t\t\t\t\t\t\t");
                printer.printMixText(headTitleAttr, StringUtil.getDecimalStrValue(onlineHandover.wm.factAmount)+"\n");


                printer.printMixText(headTitleAttr, "--------------------------------\n");
                printer.printMixText(headTitleAttr, "单数:");
                printer.printMixText(headTitleAttr, "\t\t\t\t");
                printer.printMixText(headTitleAttr, StringUtil.getValue(onlineHandover.wm.orderNum));

                printer.printMixText(headTitleAttr, "\t\t\t\t");
                printer.printMixText(headTitleAttr, "单均:");
                printer.printMixText(headTitleAttr, "\t\t\t\t");
                printer.printMixText(headTitleAttr, StringUtil.getDecimalStrValue(onlineHandover.wm.orderAverage)+"\n");


                printer.printMixText(headTitleAttr, "--------------------------------\n");


            }

            @Override
            public void onFinish(int arg0) {
                if (arg0 == 0) {
                    if (listener != null) listener.onPrintSuccess();
                } else {
                    if (listener != null) listener.onPrintError();
                }
            }

            @Override
            public void onCrash() {
                if (listener != null) listener.onPrintServerDisconnect();
            }

        };
        try {
            progress.start();
        } catch (RequestException e) {
            ExceptionUtil.pST(e);
            String msg = e.getMessage();
            if (msg.contains("unlogin")) {
                ldLogin(context);
            }
        }
    }

    /**
     * Prints the report footer: the tabulation time and a cashier signature line. It uses the 1x1
     * format throughout and never calls setFormat.
     */
    private void sendPrintOrderReportFootData(final OnlineHandover onlineHandover,final PrinterProgress.OnPrintResultListener listener) {
        progress = new Printer.Progress() {

            @Override
            public void doPrint(Printer printer) throws Exception {

                printer.setAutoTrunc(false);
                printer.setPrintFormat(16384, 1);


                Printer.Format headTitleAttr = new Printer.Format();
                headTitleAttr.setHzScale(Printer.Format.HZ_SC1x1);
                headTitleAttr.setHzSize(Printer.Format.HZ_DOT24x24);
                headTitleAttr.setAscScale(Printer.Format.ASC_SC1x1);
                headTitleAttr.setAscSize(Printer.Format.ASC_DOT24x12);

                printer.setPrintFormat(8707, 8);

                printer.printMixText(headTitleAttr, "制表时间:");
                printer.printMixText(headTitleAttr, StringUtil.getValue(onlineHandover.tabulationTime) + "\n");
                printer.printMixText(headTitleAttr, "收银员签字:"+ "\n");


                // Feeds six blank lines after the signature prompt, leaving room to sign below it.
                printer.feedLine(6);


            }

            @Override
            public void onFinish(int arg0) {
                if (arg0 == 0) {
                    if (listener != null) listener.onPrintSuccess();
                } else {
                    if (listener != null) listener.onPrintError();
                }
            }

            @Override
            public void onCrash() {
                if (listener != null) listener.onPrintServerDisconnect();
            }

        };
        try {
            progress.start();
        } catch (RequestException e) {
            ExceptionUtil.pST(e);
            String msg = e.getMessage();
            if (msg.contains("unlogin")) {
                ldLogin(context);
            }
        }
    }

    /**
     * 打印排队取号小票
     *
     * @param context 上下文对象
     * @param data    取号信息
     */
    public void printQueueTakeNumberTicket(Context context, QueueTakeData data
            , PrinterProgress.OnPrintResultListener listener) {
        // Stored before any job starts, so the ldLogin calls in the catch blocks below get this
        // context.
        this.context = context;
        sendPrintQueueTakeHeaderData(data, listener);
        sendPrintQueueTakeData(data, listener);
        String qrCode = StringUtil.getValue(data.qrCode);
        String qrMemo = StringUtil.getValue(data.qrMemo);
        // A memo that is blank after trimming falls back to the default scan hint, so the QR code
        // always has a caption.
        sendPrintQRCodeData(qrCode, StringUtil.getValue(qrMemo).trim().isEmpty() ? "请打开微信,使用微信扫一扫" : qrMemo,true,listener);
        sendPrintQueueTakeFootData(data, listener);
    }




    /**
     * Prints the ticket header: the title, the queue number at double size, table type and party
     * size, then the waiting-table count.
     */
    private void sendPrintQueueTakeHeaderData(final QueueTakeData data
            , final PrinterProgress.OnPrintResultListener listener) {
        progress = new Printer.Progress() {

            @Override
            public void doPrint(Printer printer) throws Exception {
                printer.setAutoTrunc(false);
                printer.setPrintFormat(16384, 1);
                Printer.Format headTitleAttr = new Printer.Format();
                headTitleAttr.setHzScale(Printer.Format.HZ_SC2x2);
                headTitleAttr.setHzSize(Printer.Format.HZ_DOT16x16);
                headTitleAttr.setAscScale(Printer.Format.ASC_SC1x2);
                headTitleAttr.setAscSize(Printer.Format.ASC_DOT24x12);
                printer.setPrintFormat(8707, 10);
                printer.setFormat(headTitleAttr);
                printer.printMixText(headTitleAttr, "取号单" + "\n\n");
                printer.printMixText(headTitleAttr, "排队编号:");

                // Only the queue number uses 2x2 ASCII scaling. The format is reset to 1x1 right
                // after it.
                headTitleAttr.setHzScale(Printer.Format.HZ_SC2x2);
                headTitleAttr.setHzSize(Printer.Format.HZ_DOT24x24);
                headTitleAttr.setAscScale(Printer.Format.ASC_SC2x2);
                headTitleAttr.setAscSize(Printer.Format.ASC_DOT24x12);
                printer.setPrintFormat(8707, 8);
                printer.printMixText(headTitleAttr, StringUtil.getValue(data.queueNum) + "\n");


                headTitleAttr.setHzScale(Printer.Format.HZ_SC1x1);
                headTitleAttr.setHzSize(Printer.Format.HZ_DOT24x24);
                headTitleAttr.setAscScale(Printer.Format.ASC_SC1x1);
                headTitleAttr.setAscSize(Printer.Format.ASC_DOT24x12);
                printer.setPrintFormat(8707, 8);
                printer.setFormat(headTitleAttr);

                printer.printMixText(headTitleAttr, "餐桌类型:");
                printer.printMixText(headTitleAttr, StringUtil.getValue(data.typeName) + "\t");
                printer.printMixText(headTitleAttr, "就餐人数:");
                printer.printMixText(headTitleAttr, StringUtil.getValue(data.peopleNum) + "\n");
                // No newline follows the label. The count below is printed on the same row in a
                // taller format.
                printer.printMixText(headTitleAttr, "还需等待:");

                headTitleAttr.setHzScale(Printer.Format.HZ_SC2x2);
                headTitleAttr.setHzSize(Printer.Format.HZ_DOT16x16);
                headTitleAttr.setAscScale(Printer.Format.ASC_SC1x2);
                headTitleAttr.setAscSize(Printer.Format.ASC_DOT32x12);
                printer.printMixText(headTitleAttr, StringUtil.getValue(data.frontTable) + "桌");


                // The cashier name is appended to the waiting-count row only when it is non-blank
                // after trimming.
                if(!StringUtil.getValue(data.opMan).trim().isEmpty()) {
                    headTitleAttr.setHzScale(Printer.Format.HZ_SC1x1);
                    headTitleAttr.setHzSize(Printer.Format.HZ_DOT24x24);
                    headTitleAttr.setAscScale(Printer.Format.ASC_SC1x1);
                    headTitleAttr.setAscSize(Printer.Format.ASC_DOT24x12);
                    // The string holds a literal tab character, separating the cashier from the
                    // waiting count.
                    printer.printMixText(headTitleAttr, "	" + "收银员:");
                    printer.printMixText(headTitleAttr, StringUtil.getValue(data.opMan));
                }
                // This newline always ends the waiting-count row, whether or not the cashier name
                // was printed.
                printer.printMixText(headTitleAttr, "\n");
                // Resets the format to 1x1 because the row above may have left it in the enlarged
                // waiting-count format. Without this, the separator width would depend on whether
                // the cashier branch ran.
                headTitleAttr.setHzScale(Printer.Format.HZ_SC1x1);
                headTitleAttr.setHzSize(Printer.Format.HZ_DOT24x24);
                headTitleAttr.setAscScale(Printer.Format.ASC_SC1x1);
                headTitleAttr.setAscSize(Printer.Format.ASC_DOT24x12);
                printer.printMixText(headTitleAttr, "--------------------------------\n");
            }

            @Override
            public void onFinish(int arg0) {
                if (arg0 == 0) {
                    if (listener != null) listener.onPrintSuccess();

                } else {
                    if (listener != null) listener.onPrintError();
                }
            }

            @Override
            public void onCrash() {

                if (listener != null) listener.onPrintServerDisconnect();
            }

        };
        try {
            progress.start();
        } catch (RequestException e) {
            ExceptionUtil.pST(e);
            String msg = e.getMessage();
            if (msg.contains("unlogin")) {
                ldLogin(context);
            }
        }
    }

    /**
     * Prints the queue start time in an enlarged format. It then prints the optional top tip.
     */
    private void sendPrintQueueTakeData(final QueueTakeData data
            , final PrinterProgress.OnPrintResultListener listener) {
        progress = new Printer.Progress() {

            @Override
            public void doPrint(Printer printer) throws Exception {
                printer.setAutoTrunc(false);
                printer.setPrintFormat(16384, 1);
                Printer.Format headTitleAttr = new Printer.Format();
                headTitleAttr.setHzScale(Printer.Format.HZ_SC2x2);
                headTitleAttr.setHzSize(Printer.Format.HZ_DOT16x16);
                headTitleAttr.setAscScale(Printer.Format.ASC_SC1x2);
                headTitleAttr.setAscSize(Printer.Format.ASC_DOT24x12);
                printer.setPrintFormat(8707, 8);
                printer.setFormat(headTitleAttr);
                printer.printMixText(headTitleAttr, "排队时间:" + "\n");


                headTitleAttr.setHzScale(Printer.Format.HZ_SC2x2);
                headTitleAttr.setHzSize(Printer.Format.HZ_DOT24x24);
                headTitleAttr.setAscScale(Printer.Format.ASC_SC1x2);
                headTitleAttr.setAscSize(Printer.Format.ASC_DOT24x12);
                printer.printMixText(headTitleAttr, StringUtil.getValue(data.startTime) + "\n");
                // The tip is printed only when it is non-blank after trimming. It goes through
                // printMixLongString with 12 as the last argument, not through a single
                // printMixText call.
                if(!StringUtil.getValue(data.topTip).trim().isEmpty()) {
                    headTitleAttr.setHzScale(Printer.Format.HZ_SC2x2);
                    headTitleAttr.setHzSize(Printer.Format.HZ_DOT16x16);
                    headTitleAttr.setAscScale(Printer.Format.ASC_SC1x2);
                    headTitleAttr.setAscSize(Printer.Format.ASC_DOT24x12);
                    printer.setPrintFormat(8707, 8);
                    printer.setFormat(headTitleAttr);
                    PrinterProgress.this.printMixLongString(printer, headTitleAttr,StringUtil.getValue(data.topTip), 12);
                }
            }

            @Override
            public void onFinish(int arg0) {
                if (arg0 == 0) {

                    if (listener != null) listener.onPrintSuccess();
                } else {
                    if (listener != null) listener.onPrintError();
                }
            }

            @Override
            public void onCrash() {

                if (listener != null) listener.onPrintServerDisconnect();
            }

        };
        try {
            progress.start();
        } catch (RequestException e) {
            ExceptionUtil.pST(e);
            String msg = e.getMessage();
            if (msg.contains("unlogin")) {
                ldLogin(context);
            }
        }
    }


}
