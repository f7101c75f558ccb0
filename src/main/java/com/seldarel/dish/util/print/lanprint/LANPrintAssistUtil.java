/*
 * Works through the stored reprint queue one job at a time, sending each job's receipt bytes to
 * that job's LAN printer and recording the outcome in the database. pollReprint loads the jobs and
 * printers and starts reprintJob, which connects to the printer; on success lanPrinterReprint
 * parses the job's saved JSON and hands off to one builder per ticket kind. Every builder,
 * connection callback and print callback reports back only by posting a code to the single
 * handler, which decides whether to retry, skip to the next job or stop. All progress lives in
 * shared singleton fields (reprintPos, the current job, printer and parsed data, and the attempt
 * counters), so the flow moves strictly forward through handler messages.
 */
package com.seldarel.dish.util.print.lanprint;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.blankj.utilcode.utils.EmptyUtils;
import com.orhanobut.logger.Logger;
import com.seldarel.dish.R;
import com.seldarel.dish.database.SMIDishDBOperateUtil;
import com.seldarel.dish.entity.db.PrintJob;
import com.seldarel.dish.entity.db.Printer;
import com.seldarel.dish.entity.print.ReprintJobData;
import com.seldarel.dish.takeout.entity.TOMenu;
import com.seldarel.dish.takeout.entity.TOOrder;
import com.seldarel.dish.util.data.SPUtil;
import com.seldarel.dish.util.data.StringUtil;
import com.seldarel.dish.util.json.GsonUtil;
import com.seldarel.dish.util.print.PrintEntityUtil;
import com.seldarel.dish.util.print.PrinterConnectListener;
import com.seldarel.dish.util.print.PrinterPrintListener;
import com.seldarel.dish.widget.CustomToast;

import java.util.ArrayList;

public class LANPrintAssistUtil {

    /**
     * Created eagerly when the class loads, so every caller shares the same queue position, flags
     * and handler.
     */
    private static LANPrintAssistUtil lanPrintAssistUtil = new LANPrintAssistUtil();
    private LANPrintAssistUtil(){

    }

    public static LANPrintAssistUtil getInstance() {
        return lanPrintAssistUtil;
    }


    /**
     * Message codes posted to the handler; each one names an outcome that the switch in
     * handleMessage maps to stop, retry or advance.
     */
    public final int LAN_REPRINT_PRINTING_ERROR = 0x2021;
    public final int LAN_REPRINT_PRINT_JOBS_EMPTY = 0x2022;
    public final int LAN_REPRINT_PRINTERS_EMPTY = 0x2023;
    public final int LAN_REPRINT_PRINT_POS_ERROR = 0x2024;
    public final int LAN_REPRINT_PRINTER_NULL = 0x2025;
    public final int LAN_REPRINT_PRINT_JOB_NULL = 0x2026;
    public final int LAN_REPRINT_PRINTER_CONNECT_FAILED = 0x2027;
    public final int LAN_REPRINT_PRINT_ERROR = 0x2028;
    public final int LAN_REPRINT_PRINT_SUCCESS = 0x2029;
    public final int LAN_REPRINT_PRINT_JOB_DATA_NULL = 0x2030;
    public final int LAN_REPRINT_NEXT_PRINT_JOB = 0x2031;


    /**
     * Codes for failing to build one receipt section; the PAYOFF and CUSTOM variants come from the
     * builder's failure callback, the plain one from a null result.
     */
    public final int LAN_REPRINT_GET_RECEIVING_PAYOFF_DATA_ERROR = 0x2032;
    public final int LAN_REPRINT_GET_RECEIVING_CUSTOM_DATA_ERROR = 0x2033;
    public final int LAN_REPRINT_GET_RECEIVING_DATA_ERROR = 0x2034;
    public final int LAN_REPRINT_PRINTER_TAKE_ORDER_PRINT_NUM_UNSET = 0x2035;

    public final int LAN_REPRINT_GET_TOTAL_DATA_PAYOFF_DATA_ERROR = 0x2036;
    public final int LAN_REPRINT_GET_TOTAL_DATA_CUSTOM_DATA_ERROR = 0x2037;
    public final int LAN_REPRINT_GET_TOTAL_DATA_ERROR = 0x2038;
    public final int LAN_REPRINT_PRINTER_TOTAL_DATA_PRINT_NUM_UNSET = 0x2039;

    public final int LAN_REPRINT_GET_CATEGORY_DATA_PAYOFF_DATA_ERROR = 0x2040;
    public final int LAN_REPRINT_GET_CATEGORY_DATA_CUSTOM_DATA_ERROR = 0x2041;
    public final int LAN_REPRINT_GET_CATEGORY_DATA_ERROR = 0x2042;
    public final int LAN_REPRINT_PRINTER_CATEGORY_DATA_PRINT_NUM_UNSET = 0x2043;

    public final int LAN_REPRINT_GET_MENU_DATA_PAYOFF_DATA_ERROR = 0x2044;
    public final int LAN_REPRINT_GET_MENU_DATA_CUSTOM_DATA_ERROR = 0x2045;
    public final int LAN_REPRINT_GET_MENU_DATA_ERROR = 0x2046;
    public final int LAN_REPRINT_PRINTER_MENU_DATA_PRINT_NUM_UNSET = 0x2047;


    /**
     * Posted by lanReprint when no section produced any bytes; handled like a failed print,
     * counting as one attempt.
     */
    public final int LAN_REPRINT_GET_FINAL_PRINT_DATA_ERROR = 0x2048;



    public final int LAN_REPRINT_GET_TO_ORDER_REFUND_DATA_ERROR = 0x2050;//退款
    public final int LAN_REPRINT_PRINTER_TO_ORDER_REFUND_PRINT_NUM_UNSET = 0x2051;//退款打印次数为0
    public final int LAN_REPRINT_PRINTER_NOT_PRINT_ORDER_MENU_ERROR = 0x2052;//外送标准单 菜品均不属于此打印机
    public final int LAN_REPRINT_GET_ONLINE_HANDOVER_DATA_ERROR = 0x2053;//在线交班单
    public final int LAN_REPRINT_PRINTER_ONLINE_HANDOVER_PRINT_NUM_UNSET = 0x2054;//在线交班单 次数为0


    public interface LANPrintEventListener {
        public void sendMsg(int what, int arg1, int arg2, Object obj);
        public void showLoading();
    }

    /**
     * Set on every pollReprint call and used for database lookups, toasts and printer
     * initialisation for the rest of the run.
     */
    public Context context = null;

    /**
     * True from the moment pollReprint claims the run until a stop code (empty queue, null job, or
     * bad position) clears it; a second pollReprint while true only shows a toast.
     */
    public boolean isReprinting = false;
    /**
     * Index of the job being printed in reprintJobs; a run ends by moving this past the last job,
     * where reprintJob posts LAN_REPRINT_PRINT_POS_ERROR and that case clears isReprinting.
     */
    private int reprintPos = 0;
    /**
     * Maximum failed attempts per job, compared with <=, so with the default 3 a job gets its
     * first try plus three retries; replaced from shared preferences at each pollReprint.
     */
    private int reprintLimitTimes = 3;
    /**
     * Minutes each job may keep retrying, measured from reprintAttemptStartTime; the default 1
     * gives a 60000 ms window.
     */
    private int reprintLimitMin = 1;
    /**
     * Reset to 0 by reprintJob for every job and raised only on connection failures and print
     * failures, not on section-building errors.
     */
    private int reprintAttemptTimes = 0;
    private long reprintAttemptStartTime = 0;

    /**
     * Snapshot of the queue read at the start of a run; it is not re-read while the run advances.
     */
    private ArrayList<PrintJob> reprintJobs = new ArrayList<>();
    private PrintJob curReprintJob = null;
    /**
     * Parsed from curReprintJob.reprintData each time lanPrinterReprint runs, so retries of a
     * connected job start from freshly parsed data.
     */
    private ReprintJobData curReprintJobData = null;

    private ArrayList<Printer> printers = new ArrayList<>();
    private Printer curRePrinter = null;

    /**
     * Sets a negative index so that reprintJob and lanPrinterConnect post
     * LAN_REPRINT_PRINT_POS_ERROR and isWithinLimit turns false; the current run then ends at its
     * next step, for example -100 becomes -99 after a failure and still fails the range check.
     */
    public void setLanReprintPosInvalid() {
        reprintPos = -100;
    }

    /**
     * Reads both limits from shared preferences and writes the defaults back when the stored value
     * is zero or negative, so a later run finds 3 attempts and 1 minute stored.
     */
    public void pollReprint(Context context) {
        this.context = context;
        reprintLimitTimes = SPUtil.getSPIntegerData("LANReprintSingleLimitTimes");
        if (reprintLimitTimes <= 0) {
            reprintLimitTimes = 3;
            SPUtil.setSPIntegerData("LANReprintSingleLimitTimes", reprintLimitTimes);
        }
        reprintLimitMin = SPUtil.getSPIntegerData("LANReprintSingleLimitTimeMin");
        if (reprintLimitMin <= 0) {
            reprintLimitMin = 1;
            SPUtil.setSPIntegerData("LANReprintSingleLimitTimeMin", reprintLimitMin);
        }

        // The unlocked check fails fast; the second check inside the class lock makes sure only
        // one caller flips isReprinting to true and resets the position to 0.
        if (!isReprinting) {
            synchronized (LANPrintAssistUtil.class) {
                if (isReprinting) {
                    handler.sendEmptyMessage(LAN_REPRINT_PRINTING_ERROR);
                    return;
                }
                isReprinting = true;
                reprintPos = 0;
            }

            // The queue and printer list are loaded outside the lock; an empty queue or an empty
            // printer list ends the run through a handler code that clears isReprinting.
            reprintJobs = SMIDishDBOperateUtil.getAllReprintJobs(context);
            printers = SMIDishDBOperateUtil.getAllPrinter(context);
            if (EmptyUtils.isEmpty(reprintJobs)) {
                handler.sendEmptyMessage(LAN_REPRINT_PRINT_JOBS_EMPTY);
            } else if (EmptyUtils.isEmpty(printers)) {
                handler.sendEmptyMessage(LAN_REPRINT_PRINTERS_EMPTY);
            } else {
                reprintJob();
            }
        } else {
            handler.sendEmptyMessage(LAN_REPRINT_PRINTING_ERROR);
        }
    }

    /**
     * Starts the job at reprintPos; it is called again after every finished, skipped or abandoned
     * job, each time with reprintPos already advanced.
     */
    private void reprintJob() {
        if (reprintPos >= 0 && reprintPos < reprintJobs.size()) {
            curReprintJob = reprintJobs.get(reprintPos);
            // A null job entry posts LAN_REPRINT_PRINT_JOB_NULL, which clears isReprinting without
            // advancing, so the run stops at this job.
            if (EmptyUtils.isEmpty(curReprintJob) || EmptyUtils.isEmpty(curReprintJob.printerId)) {
                handler.sendEmptyMessage(LAN_REPRINT_PRINT_JOB_NULL);
                return;
            }
            int printerId = curReprintJob.printerId;
            // Only a nonzero printer id together with a nonzero jobType goes over the LAN path; a
            // job where either is 0 goes to selfDeviceReprint instead.
            if (printerId != 0 && curReprintJob.jobType!= 0) {
                curRePrinter = getRePrinter(printers, printerId);
                if (!EmptyUtils.isEmpty(curRePrinter)) {
                    // The counter and clock are reset here so the retry window and count in
                    // isWithinLimit apply to this job alone.
                    reprintAttemptTimes = 0;
                    reprintAttemptStartTime = System.currentTimeMillis();
                    lanPrinterConnect();
                } else {
                    handler.sendEmptyMessage(LAN_REPRINT_PRINTER_NULL);
                }
            } else {

                reprintAttemptTimes = 0;
                reprintAttemptStartTime = System.currentTimeMillis();
                selfDeviceReprint(context,curReprintJob);

            }
        } else {
            // Reached normally once reprintPos equals the queue size after the last job, and also
            // when the position was made negative.
            handler.sendEmptyMessage(LAN_REPRINT_PRINT_POS_ERROR);
        }
    }

    /**
     * Handler(Callback) binds to the Looper of the thread that runs this field's initialiser, so
     * all state changes in handleMessage happen on that thread one message at a time; returning
     * false lets the handler's own handleMessage also run.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (!EmptyUtils.isEmpty(msg)) {
                boolean isPayoff = false;

                // isPayoff is true only when toOrder.isPayoff equals "1" ignoring case; it is
                // recomputed per message because curReprintJobData is replaced on every
                // lanPrinterReprint.
                if (!EmptyUtils.isEmpty(curReprintJobData) && !EmptyUtils.isEmpty(curReprintJobData.toOrder) && !EmptyUtils.isEmpty(curReprintJobData.toOrder.isPayoff)
                        && !StringUtil.getValue(curReprintJobData.toOrder.isPayoff).trim().isEmpty() && StringUtil.getValue(curReprintJobData.toOrder.isPayoff).equalsIgnoreCase("1")) {
                    isPayoff = true;
                }
                switch (msg.what) {
                    case LAN_REPRINT_PRINT_JOBS_EMPTY:
                    case LAN_REPRINT_PRINTERS_EMPTY:
                    case LAN_REPRINT_PRINT_JOB_NULL:
                        // These three codes end the run where it stands by clearing the flag,
                        // without a toast.
                        isReprinting = false;
                        break;
                    case LAN_REPRINT_PRINTING_ERROR:
                        // Posted when pollReprint is called during a running job list; the running
                        // state is left untouched.
                        CustomToast.showShortToastSafe(context, "当前正在重打任务,请勿重复提交", R.layout.custom_view_custom_toast);
                        break;
                    case LAN_REPRINT_PRINT_POS_ERROR:
                        Logger.e("重新打印正在打印任务位置异常 reprintPos ==> "+reprintPos);
                        CustomToast.showShortToastSafe(context, "重新打印已停止", R.layout.custom_view_custom_toast);
                        isReprinting = false;
                        break;
                    // Each connection failure counts as an attempt; with limit 3 and the clock
                    // inside the window, counts 1, 2 and 3 retry, and count 4 moves to the next
                    // job.
                    case LAN_REPRINT_PRINTER_CONNECT_FAILED:
                        reprintAttemptTimes++;
                        if (isWithinLimit()) {
                            lanPrinterConnect();
                        } else {
                            reprintPos++;
                            reprintJob();
                        }
                        break;
                    case LAN_REPRINT_PRINTER_NULL:
                    case LAN_REPRINT_PRINT_JOB_DATA_NULL:
                    case LAN_REPRINT_PRINTER_TAKE_ORDER_PRINT_NUM_UNSET:
                    case LAN_REPRINT_PRINTER_TOTAL_DATA_PRINT_NUM_UNSET:
                    case LAN_REPRINT_PRINTER_CATEGORY_DATA_PRINT_NUM_UNSET:
                    case LAN_REPRINT_PRINTER_MENU_DATA_PRINT_NUM_UNSET:
                    case LAN_REPRINT_PRINTER_TO_ORDER_REFUND_PRINT_NUM_UNSET:
                    case LAN_REPRINT_PRINTER_NOT_PRINT_ORDER_MENU_ERROR:
                        //打印机或数据缺失、次数没设:跳到下一个任务
                        reprintPos++;
                        // Missing printer, unparseable job data, zero print counts, or an order
                        // with no dishes for this printer are not retried at all.
                        reprintJob();
                        break;
                    case LAN_REPRINT_GET_RECEIVING_PAYOFF_DATA_ERROR:
                    case LAN_REPRINT_GET_RECEIVING_CUSTOM_DATA_ERROR:
                    case LAN_REPRINT_GET_RECEIVING_DATA_ERROR:
                        //小票
                        if (isWithinLimit()) {
                            // These retries do not raise reprintAttemptTimes, so only the time
                            // window (or a count already past the limit) ends them. A connected
                            // job (jobType 4) rebuilds everything through lanPrinterReprint; any
                            // other job rebuilds just the failed section.
                            if (curReprintJob.jobType == 4) {//连接
                                lanPrinterReprint();
                            } else {
                                lanReprintReceiving(isPayoff);
                            }
                        } else {
                            reprintPos++;
                            reprintJob();
                        }
                        break;
                    case LAN_REPRINT_GET_TOTAL_DATA_PAYOFF_DATA_ERROR:
                    case LAN_REPRINT_GET_TOTAL_DATA_CUSTOM_DATA_ERROR:
                    case LAN_REPRINT_GET_TOTAL_DATA_ERROR:
                        if (isWithinLimit()) {
                            if (curReprintJob.jobType == 4) {//连接
                                lanPrinterReprint();
                            } else {
                                lanReprintTotalData(isPayoff);
                            }
                        } else {
                            reprintPos++;
                            reprintJob();
                        }
                        break;
                    case LAN_REPRINT_GET_CATEGORY_DATA_PAYOFF_DATA_ERROR:
                    case LAN_REPRINT_GET_CATEGORY_DATA_CUSTOM_DATA_ERROR:
                    case LAN_REPRINT_GET_CATEGORY_DATA_ERROR:
                        if (isWithinLimit()) {
                            if (curReprintJob.jobType == 4) {//连接
                                lanPrinterReprint();
                            } else {
                                lanReprintCategoryData(isPayoff);
                            }
                        } else {
                            reprintPos++;
                            reprintJob();
                        }
                        break;
                    case LAN_REPRINT_GET_MENU_DATA_PAYOFF_DATA_ERROR:
                    case LAN_REPRINT_GET_MENU_DATA_CUSTOM_DATA_ERROR:
                    case LAN_REPRINT_GET_MENU_DATA_ERROR:
                        if (isWithinLimit()) {
                            if (curReprintJob.jobType == 4) {//连接
                                lanPrinterReprint();
                            } else {
                                lanReprintMenuData(isPayoff);
                            }
                        } else {
                            reprintPos++;
                            reprintJob();
                        }
                        break;
                    case LAN_REPRINT_GET_FINAL_PRINT_DATA_ERROR:
                    case LAN_REPRINT_PRINT_ERROR:
                        //打印失败
                        reprintAttemptTimes++;
                        if (isWithinLimit()) {
                            lanPrinterReprint();
                        } else {
                            reprintPos++;
                            reprintJob();
                        }
                        break;
                    case LAN_REPRINT_PRINT_SUCCESS:
                        // A connected job is marked as connected; any other job is marked printed
                        // and its saved JSON is cleared. The job is then written back before
                        // moving on.
                        if (curReprintJob.jobType == 4) {//连接
                            curReprintJob.isConnect = true;
                        } else {
                            curReprintJob.isPrint = true;
                            curReprintJob.reprintData = "";
                        }
                        SMIDishDBOperateUtil.updatePrintJobData(context, curReprintJob);

                        reprintPos++;
                        reprintJob();
                        break;
                    case LAN_REPRINT_GET_TO_ORDER_REFUND_DATA_ERROR:
                        // Refund and handover build errors retry only their own builder, even for
                        // a connected job, and like the other build errors they do not count
                        // attempts.
                        if (isWithinLimit()) {
                            lanReprintRefund();
                        } else {
                            reprintPos++;
                            reprintJob();
                        }
                        break;
                    case LAN_REPRINT_GET_ONLINE_HANDOVER_DATA_ERROR:
                        if (isWithinLimit()) {
                            lanReprintOnlineHandover();
                        } else {
                            reprintPos++;
                            reprintJob();
                        }
                        break;
                    // A zero handover count skips the job without retry.
                    case LAN_REPRINT_PRINTER_ONLINE_HANDOVER_PRINT_NUM_UNSET:
                        reprintPos++;
                        reprintJob();
                        break;
                }
            }
            return false;
        }
    });

    /**
     * Connects to curRePrinter using GBK text encoding. Success goes straight to
     * lanPrinterReprint; failure is posted for a retry. A blank address, or a port that does not
     * parse as an int, skips the job.
     */
    private void lanPrinterConnect() {
        // Recheck of the position covers a run made invalid by setLanReprintPosInvalid between a
        // failure and this retry.
        if (reprintPos >= 0 && reprintPos < reprintJobs.size()) {
            if (!EmptyUtils.isEmpty(curRePrinter)) {
                String ip = curRePrinter.ipAddr;
                String port = curRePrinter.port;
                // Blank or whitespace-only ip or port is treated like a missing printer, which
                // skips the job rather than retrying.
                if (!EmptyUtils.isEmpty(ip) && !ip.trim().isEmpty() && !EmptyUtils.isEmpty(port) && !port.trim().isEmpty()) {
                    int portNum;
                    try {
                        // Trimming first lets a stored value such as " 9100 " parse.
                        portNum = Integer.parseInt(port.trim());
                    } catch (NumberFormatException e) {
                        handler.sendEmptyMessage(LAN_REPRINT_PRINTER_NULL);
                        return;
                    }
                    LANPrintUtil.getInstance().initPrint(ip, portNum, "GBK", true, context, new PrinterConnectListener() {
                        @Override
                        public void connectStart() {

                        }

                        @Override
                        public void connectSucceed() {
                            // On success, printing starts straight from the connect callback
                            // rather than through the handler.
                            lanPrinterReprint();
                        }

                        @Override
                        public void connectFailed(String s) {
                            handler.sendEmptyMessage(LAN_REPRINT_PRINTER_CONNECT_FAILED);
                        }
                    });
                } else {
                    handler.sendEmptyMessage(LAN_REPRINT_PRINTER_NULL);
                }
            } else {
                handler.sendEmptyMessage(LAN_REPRINT_PRINTER_NULL);
            }
        } else {
            handler.sendEmptyMessage(LAN_REPRINT_PRINT_POS_ERROR);
        }
    }

    /**
     * All three must hold: now is before start plus reprintLimitMin minutes, the attempt count is
     * at most the limit, and the position is not negative. With start 0 ms, 1 minute and limit 3,
     * a check at 59999 ms with 3 attempts passes and a check at 60000 ms fails.
     */
    private boolean isWithinLimit() {
        return reprintAttemptStartTime + reprintLimitMin * 60 * 1000 > System.currentTimeMillis() && reprintAttemptTimes <= reprintLimitTimes && reprintPos >= 0;
    }

    /**
     * Linear scan returning the first printer whose id matches, or null when none does, so
     * duplicate ids resolve to the earliest entry.
     */
    private Printer getRePrinter(ArrayList<Printer> list, int printerId) {
        Printer result = null;
        for (Printer mPrinter : list) {
            if (!EmptyUtils.isEmpty(mPrinter) && !EmptyUtils.isEmpty(mPrinter.id) && mPrinter.id == printerId) {
                result = mPrinter;
                break;
            }
        }
        return result;
    }


    private void lanPrinterReprint() {
        // The job's saved JSON is parsed again on every call; a result that is null, or has no
        // order, is reported per ticket type below as LAN_REPRINT_PRINT_JOB_DATA_NULL.
        curReprintJobData = GsonUtil.toObject(curReprintJob.reprintData, ReprintJobData.class);


        if (!EmptyUtils.isEmpty(curReprintJobData) && !EmptyUtils.isEmpty(curReprintJobData.toOrder)) {
            // Blank table name, hall id and hall name are each filled from the database by
            // tableId, only when a tableId exists; values already present are kept.
            if (StringUtil.getValue(curReprintJobData.toOrder.tableName).trim().isEmpty() && !EmptyUtils.isEmpty(curReprintJobData.toOrder.tableId)) {
                curReprintJobData.toOrder.tableName = SMIDishDBOperateUtil.getCurrentTableNameByTableId(context, StringUtil.getValue(curReprintJobData.toOrder.tableId));
            }
            if (StringUtil.getValue(curReprintJobData.toOrder.hallId).trim().isEmpty() && !EmptyUtils.isEmpty(curReprintJobData.toOrder.tableId)) {
                curReprintJobData.toOrder.hallId = SMIDishDBOperateUtil.getCurrentHallCodeByTableId(context, StringUtil.getValue(curReprintJobData.toOrder.tableId));
            }
            if (StringUtil.getValue(curReprintJobData.toOrder.hallName).trim().isEmpty() && !EmptyUtils.isEmpty(curReprintJobData.toOrder.tableId)) {
                curReprintJobData.toOrder.hallName = SMIDishDBOperateUtil.getCurrentHallNameByTableId(context, StringUtil.getValue(curReprintJobData.toOrder.tableId));
            }
        }
        boolean isPayoff = false;

        if (!EmptyUtils.isEmpty(curReprintJobData) && !EmptyUtils.isEmpty(curReprintJobData.toOrder) && !EmptyUtils.isEmpty(curReprintJobData.toOrder.isPayoff)
                && !StringUtil.getValue(curReprintJobData.toOrder.isPayoff).trim().isEmpty() && StringUtil.getValue(curReprintJobData.toOrder.isPayoff).equalsIgnoreCase("1")) {
            isPayoff = true;
        }


        // ticketType picks the builder: for a connected job 4 is the full order, 10 a refund and
        // 12 an online handover. Any other ticketType posts nothing from here.
        if (curReprintJob.jobType == 4) {//连接
            switch (curReprintJob.ticketType) {
                case 4:
                    if (!EmptyUtils.isEmpty(curReprintJobData) && !EmptyUtils.isEmpty(curReprintJobData.toOrder)) {
                        lanReprint(isPayoff);
                    } else {
                        handler.sendEmptyMessage(LAN_REPRINT_PRINT_JOB_DATA_NULL);
                    }
                    break;
                case 10:
                    if (!EmptyUtils.isEmpty(curReprintJobData) && !EmptyUtils.isEmpty(curReprintJobData.toOrder)) {
                        lanReprintRefund();
                    } else {
                        handler.sendEmptyMessage(LAN_REPRINT_PRINT_JOB_DATA_NULL);
                    }

                    break;
                case 12:
                    if (!EmptyUtils.isEmpty(curReprintJobData) && !EmptyUtils.isEmpty(curReprintJobData.onlineHandover)) {
                        lanReprintOnlineHandover();
                    } else {
                        handler.sendEmptyMessage(LAN_REPRINT_PRINT_JOB_DATA_NULL);
                    }
                    break;
            }
        } else {//非连接
            // For other jobs 0 and 11 print the receiving bill with isPayoff fixed to false and
            // true, 5, 6 and 7 print the total, category and per-dish sections, 4 resends saved
            // bytes, 12 a handover and 10 a refund.
            switch (curReprintJob.ticketType) {
                case 0:
                    if (!EmptyUtils.isEmpty(curReprintJobData) && !EmptyUtils.isEmpty(curReprintJobData.toOrder)) {
                        lanReprintReceiving(false);
                    } else {
                        handler.sendEmptyMessage(LAN_REPRINT_PRINT_JOB_DATA_NULL);
                    }

                    break;
                case 5:
                    if (!EmptyUtils.isEmpty(curReprintJobData) && !EmptyUtils.isEmpty(curReprintJobData.toOrder)) {
                        lanReprintTotalData(isPayoff);
                    } else {
                        handler.sendEmptyMessage(LAN_REPRINT_PRINT_JOB_DATA_NULL);
                    }
                    break;

                case 6:
                    if (!EmptyUtils.isEmpty(curReprintJobData) && !EmptyUtils.isEmpty(curReprintJobData.toOrder)) {
                        lanReprintCategoryData(isPayoff);
                    } else {
                        handler.sendEmptyMessage(LAN_REPRINT_PRINT_JOB_DATA_NULL);
                    }
                    break;
                case 7:
                    if (!EmptyUtils.isEmpty(curReprintJobData) && !EmptyUtils.isEmpty(curReprintJobData.toOrder)) {
                        lanReprintMenuData(isPayoff);
                    } else {
                        handler.sendEmptyMessage(LAN_REPRINT_PRINT_JOB_DATA_NULL);
                    }
                    break;
                case 4:
                    //直接重打已保存的打印字节
                    if (!EmptyUtils.isEmpty(curReprintJobData) && !EmptyUtils.isEmpty(curReprintJobData.printByteData)) {
                        // isOpenAlive(false) is checked before sending, and a closed connection is
                        // posted as a connection failure so it is counted and retried through
                        // lanPrinterConnect.
                        if(LANPrintUtil.getInstance().isOpenAlive(false)){
                            lanReprintTicketData(curReprintJobData.printByteData);
                        }else{
                            handler.sendEmptyMessage(LAN_REPRINT_PRINTER_CONNECT_FAILED);
                        }

                    } else {
                        handler.sendEmptyMessage(LAN_REPRINT_PRINT_JOB_DATA_NULL);
                    }
                    break;
                case 12:
                    if (!EmptyUtils.isEmpty(curReprintJobData) && !EmptyUtils.isEmpty(curReprintJobData.onlineHandover)) {
                        lanReprintOnlineHandover();
                    } else {
                        handler.sendEmptyMessage(LAN_REPRINT_PRINT_JOB_DATA_NULL);
                    }
                    break;
                case 10:
                    if (!EmptyUtils.isEmpty(curReprintJobData) && !EmptyUtils.isEmpty(curReprintJobData.toOrder)) {
                        lanReprintRefund();
                    } else {
                        handler.sendEmptyMessage(LAN_REPRINT_PRINT_JOB_DATA_NULL);
                    }

                    break;
                case 11:
                    if (!EmptyUtils.isEmpty(curReprintJobData) && !EmptyUtils.isEmpty(curReprintJobData.toOrder)) {
                        lanReprintReceiving(true);
                    } else {
                        handler.sendEmptyMessage(LAN_REPRINT_PRINT_JOB_DATA_NULL);
                    }

                    break;
            }
        }
    }

    /**
     * Each of these single-section senders checks the open connection first; when the builder
     * returns null nothing is sent here, because the builder has already posted its own error or
     * unset code.
     */
    private void lanReprintOnlineHandover() {
        if(LANPrintUtil.getInstance().isOpenAlive(false)){
            byte[] printOnlineHandoverBytes = getOnlineHandoverReprintBytes();
            if (!EmptyUtils.isEmpty(printOnlineHandoverBytes)) {
                lanReprintTicketData(printOnlineHandoverBytes);
            }
        }else{
            handler.sendEmptyMessage(LAN_REPRINT_PRINTER_CONNECT_FAILED);
        }

    }

    private void lanReprintRefund() {
        if(LANPrintUtil.getInstance().isOpenAlive(false)){
            byte[] printRefundBytes = getTOOrderRefundReprintBytes();
            if (!EmptyUtils.isEmpty(printRefundBytes)) {
                lanReprintTicketData(printRefundBytes);
            }
        }else{
            handler.sendEmptyMessage(LAN_REPRINT_PRINTER_CONNECT_FAILED);
        }
    }

    private void lanReprintMenuData(boolean isPayoff) {
        if(LANPrintUtil.getInstance().isOpenAlive(false)){
            byte[] printMenuBytes = getMenuReprintBytes(isPayoff);
            if (!EmptyUtils.isEmpty(printMenuBytes)) {
                lanReprintTicketData(printMenuBytes);
            }
        }else{
            handler.sendEmptyMessage(LAN_REPRINT_PRINTER_CONNECT_FAILED);
        }

    }

    private void lanReprintCategoryData(boolean isPayoff) {
        if(LANPrintUtil.getInstance().isOpenAlive(false)){
            byte[] printCategoryBytes = getCategoryReprintBytes(isPayoff);
            if (!EmptyUtils.isEmpty(printCategoryBytes)) {
                lanReprintTicketData(printCategoryBytes);
            }
        }else{
            handler.sendEmptyMessage(LAN_REPRINT_PRINTER_CONNECT_FAILED);
        }

    }

    private void lanReprintTotalData(boolean isPayoff) {
        if(LANPrintUtil.getInstance().isOpenAlive(false)){
            byte[] printTotalBytes = getTotalReprintBytes(isPayoff);
            if (!EmptyUtils.isEmpty(printTotalBytes)) {
                lanReprintTicketData(printTotalBytes);
            }
        }else{
            handler.sendEmptyMessage(LAN_REPRINT_PRINTER_CONNECT_FAILED);
        }

    }

    private void lanReprintReceiving(boolean isPayoff) {
        if(LANPrintUtil.getInstance().isOpenAlive(false)){
            byte[] printReceivingBytes = getTOOrderReceivingPrintBytes(isPayoff);
            if (!EmptyUtils.isEmpty(printReceivingBytes)) {
                lanReprintTicketData(printReceivingBytes);
            }

        }else{
            handler.sendEmptyMessage(LAN_REPRINT_PRINTER_CONNECT_FAILED);
        }
    }

    private void selfDeviceReprint(Context context,PrintJob curReprintJob1) {

    }

    /**
     * Builds the full order receipt from every section whose count on this printer is above zero,
     * in the order receiving, total, category, dishes, and sends them as one byte array.
     */
    private void lanReprint(boolean isPayoff) {
        if(LANPrintUtil.getInstance().isOpenAlive(false)) {
            // Skips the job when none of the order's dishes lists this printer's id.
            if (!verifyOrderMenuPrint(curReprintJobData.toOrder, curRePrinter.id)) {
                handler.sendEmptyMessage(LAN_REPRINT_PRINTER_NOT_PRINT_ORDER_MENU_ERROR);
                return;
            }


            // printData is built from the order only when missing, and the filled value stays on
            // curReprintJobData for the section builders.
            if (EmptyUtils.isEmpty(curReprintJobData.printData)) {
                curReprintJobData.printData = PrintEntityUtil.getPrintDataByTOOrder(context, curReprintJobData.toOrder, false);
            }
            byte[] finalPrintData = null;

            byte[] receivingNum = null;
            byte[] totalNum = null;
            byte[] categoryNum = null;
            byte[] menuNum = null;

            if (curRePrinter.wmjiePrnNum > 0) {//小票
                receivingNum = getTOOrderReceivingPrintBytes(isPayoff);
                // A null section ends the attempt here, since the section builder already posted
                // the code that drives retry or skip.
                if (receivingNum == null) {
                    return;
                }
            }

            if (curRePrinter.fullPrnNum > 0) {//总单
                totalNum = getTotalReprintBytes(isPayoff);
                if (totalNum == null) {
                    return;
                }
            }
            if (curRePrinter.midPrnNum > 0) {//分类
                categoryNum = getCategoryReprintBytes(isPayoff);
                if (categoryNum == null) {
                    return;
                }
            }

            if (curRePrinter.partPrnNum > 0) {//部分
                menuNum = getMenuReprintBytes(isPayoff);
                if (menuNum == null) {
                    return;
                }
            }
            // With all four counts at zero every section stays null, so the combined result is
            // null and LAN_REPRINT_GET_FINAL_PRINT_DATA_ERROR is posted.
            finalPrintData = getPrintData(receivingNum, totalNum, categoryNum, menuNum);
            /**
             * 最终打印
             */
            if (!EmptyUtils.isEmpty(finalPrintData)) {
                lanReprintTicketData(finalPrintData);
            } else {
                handler.sendEmptyMessage(LAN_REPRINT_GET_FINAL_PRINT_DATA_ERROR);
            }
        }else{
            handler.sendEmptyMessage(LAN_REPRINT_PRINTER_CONNECT_FAILED);
        }



    }

    /**
     * Returns true when there is nothing to filter on (no order, no dish info, or printer id 0);
     * otherwise true only if some dish's prId list contains the id. For printer 3 and dishes with
     * prId [1,2] and [3], the second dish matches and the result is true.
     */
    private boolean verifyOrderMenuPrint(TOOrder curReprintJobData, int id) {
        if (EmptyUtils.isEmpty(curReprintJobData) || EmptyUtils.isEmpty(curReprintJobData.info) || id == 0) {
            return true;
        } else {
            boolean isMenuPrint = false;

            for (int i = 0; i < curReprintJobData.info.length; i++) {
                TOMenu orderMenu = curReprintJobData.info[i];
                if (!EmptyUtils.isEmpty(orderMenu) && !EmptyUtils.isEmpty(orderMenu.prId)) {
                    for (int j = 0; j < orderMenu.prId.length; j++) {
                        // The break leaves only the inner loop; the outer loop keeps scanning but
                        // the result can no longer change back.
                        if (id == orderMenu.prId[j]) {
                            isMenuPrint = true;
                            break;
                        }
                    }
                }
            }

            return isMenuPrint;
        }
    }

    /**
     * Joins the non-null parts in order and skips null ones; receiving null, total A and category
     * B give A followed by B, and four nulls give null.
     */
    public byte[] getPrintData(byte[] receivingNum, byte[] totalNum, byte[] categoryNum, byte[] menuNum) {
        byte[] finalPrintData = null;

        if (receivingNum != null) {
            finalPrintData = receivingNum;
        }
        if (totalNum != null) {
            finalPrintData = finalPrintData != null ? LANPrintUtil.addBytes(finalPrintData, totalNum) : totalNum;
        }
        if (categoryNum != null) {
            finalPrintData = finalPrintData != null ? LANPrintUtil.addBytes(finalPrintData, categoryNum) : categoryNum;
        }
        if (menuNum != null) {
            finalPrintData = finalPrintData != null ? LANPrintUtil.addBytes(finalPrintData, menuNum) : menuNum;
        }
        return finalPrintData;
    }

    /**
     * Chooses the takeout builder when the order is paid off and the self-help builder on
     * printData otherwise; the failure callback posts the matching PAYOFF or CUSTOM code.
     */
    public byte[] getMenuReprintBytes(boolean isPayoff) {
        byte[] menuNum = null;
        if (curRePrinter.partPrnNum > 0) {//菜品单
            if (isPayoff) {
                menuNum = LANPrintUtil.getInstance().getPrintTakeOutKitchenPerMenuReceipt(curReprintJobData.toOrder, curRePrinter, curReprintJobData.isCycle, StringUtil.getValue(curReprintJob.addNum),
                        new PrinterPrintListener() {
                            @Override
                            public void printSucceed() {

                            }

                            @Override
                            public void printFailed(String s) {
                                handler.sendEmptyMessage(LAN_REPRINT_GET_MENU_DATA_PAYOFF_DATA_ERROR);
                            }
                        });
            } else {
                menuNum = LANPrintUtil.getInstance().getPrintSelfHelpKitchenPerMenuReceipt(curReprintJobData.printData, curRePrinter, curReprintJobData.isCycle, StringUtil.getValue(curReprintJob.addNum),
                        new PrinterPrintListener() {
                            @Override
                            public void printSucceed() {

                            }

                            @Override
                            public void printFailed(String s) {
                                handler.sendEmptyMessage(LAN_REPRINT_GET_MENU_DATA_CUSTOM_DATA_ERROR);
                            }
                        });
            }


            if (menuNum != null) {
                // Repeats the section to partPrnNum copies: with 3, the single copy is appended
                // twice. Unlike the total and receiving sections, the job's reprintPos does not
                // reduce this count.
                if (curRePrinter.partPrnNum > 1) {//菜品单
                    byte[] singleMenu = menuNum;
                    for (int i = 0; i < curRePrinter.partPrnNum - 1; i++) {
                        menuNum = LANPrintUtil.addBytes(menuNum, singleMenu);
                    }
                }

            } else {
                handler.sendEmptyMessage(LAN_REPRINT_GET_MENU_DATA_ERROR);
            }


        } else {
            // Returning null with this code makes the handler skip the job, and makes lanReprint
            // stop building.
            handler.sendEmptyMessage(LAN_REPRINT_PRINTER_MENU_DATA_PRINT_NUM_UNSET);
        }
        return menuNum;
    }

    /**
     * Same scheme as the dish section, with midPrnNum as the copy count and the category builders
     * in place of the per-dish ones.
     */
    public byte[] getCategoryReprintBytes(boolean isPayoff) {
        byte[] categoryNum = null;
        if (curRePrinter.midPrnNum > 0) {
            if (isPayoff) {
                categoryNum = LANPrintUtil.getInstance().getPrintTakeOutKitchenPerCateReceipt(curReprintJobData.toOrder, curRePrinter, curReprintJobData.isCycle, StringUtil.getValue(curReprintJob.addNum),
                        new PrinterPrintListener() {
                            @Override
                            public void printSucceed() {

                            }

                            @Override
                            public void printFailed(String s) {
                                handler.sendEmptyMessage(LAN_REPRINT_GET_CATEGORY_DATA_PAYOFF_DATA_ERROR);
                            }
                        });
            } else {
                categoryNum = LANPrintUtil.getInstance().getPrintSelfHelpKitchenPerCateReceipt(curReprintJobData.printData, curRePrinter, curReprintJobData.isCycle, StringUtil.getValue(curReprintJob.addNum),
                        new PrinterPrintListener() {
                            @Override
                            public void printSucceed() {

                            }

                            @Override
                            public void printFailed(String s) {
                                handler.sendEmptyMessage(LAN_REPRINT_GET_CATEGORY_DATA_CUSTOM_DATA_ERROR);

                            }
                        });
            }

            if (categoryNum != null) {
                // midPrnNum 2 appends one extra copy, giving 2 in total.
                if (curRePrinter.midPrnNum > 1) {
                    byte[] singleCategory = categoryNum;
                    for (int i = 0; i < curRePrinter.midPrnNum - 1; i++) {
                        categoryNum = LANPrintUtil.addBytes(categoryNum, singleCategory);
                    }
                }

            } else {
                handler.sendEmptyMessage(LAN_REPRINT_GET_CATEGORY_DATA_ERROR);
            }
        } else {
            handler.sendEmptyMessage(LAN_REPRINT_PRINTER_CATEGORY_DATA_PRINT_NUM_UNSET);
        }
        return categoryNum;
    }

    /**
     * Same builder choice as the other sections, using fullPrnNum as the configured copy count.
     */
    public byte[] getTotalReprintBytes(boolean isPayoff) {
        byte[] totalNum = null;
        if (curRePrinter.fullPrnNum > 0) {
            if (isPayoff) {
                totalNum = LANPrintUtil.getInstance().getPrintTakeOutKitchenTotalReceipt(curReprintJobData.toOrder, curRePrinter, curReprintJobData.isCycle, StringUtil.getValue(curReprintJob.addNum),
                        new PrinterPrintListener() {
                            @Override
                            public void printSucceed() {

                            }

                            @Override
                            public void printFailed(String s) {
                                handler.sendEmptyMessage(LAN_REPRINT_GET_TOTAL_DATA_PAYOFF_DATA_ERROR);
                            }
                        });
            } else {
                totalNum = LANPrintUtil.getInstance().getPrintSelfHelpKitchenTotalReceipt(curReprintJobData.printData, curRePrinter, curReprintJobData.isCycle, StringUtil.getValue(curReprintJob.addNum),
                        new PrinterPrintListener() {
                            @Override
                            public void printSucceed() {

                            }

                            @Override
                            public void printFailed(String s) {
                                handler.sendEmptyMessage(LAN_REPRINT_GET_TOTAL_DATA_CUSTOM_DATA_ERROR);
                            }
                        });
            }

            if (totalNum != null) {
                if (curRePrinter.fullPrnNum > 1) {
                    // reprintPos here is the job's own field, not this class's queue index; copies
                    // equal fullPrnNum minus that value, never fewer than one. With fullPrnNum 3
                    // and a job reprintPos of 1, one copy is appended, giving 2; a job reprintPos
                    // of 2 or more gives 1.
                    int fullPrintPos = (curRePrinter.fullPrnNum - 1) - curReprintJob.reprintPos;
                    if (fullPrintPos > 0) {
                        byte[] singleTotal = totalNum;
                        for (int i = 0; i < fullPrintPos; i++) {
                            totalNum = LANPrintUtil.addBytes(totalNum, singleTotal);
                        }
                    }
                }

            } else {
                handler.sendEmptyMessage(LAN_REPRINT_GET_TOTAL_DATA_ERROR);
            }
        } else {
            handler.sendEmptyMessage(LAN_REPRINT_PRINTER_TOTAL_DATA_PRINT_NUM_UNSET);
        }
        return totalNum;
    }

    /**
     * Uses the same cashier-bill builder whether or not the order is paid off, passing isCustomer,
     * isCycle and isPrintSecure from the saved job data; isPayoff does not change the call.
     */
    public byte[] getTOOrderReceivingPrintBytes(boolean isPayoff) {
        byte[] receivingNum = null;
        if (curRePrinter.wmjiePrnNum > 0) {
            receivingNum = LANPrintUtil.getInstance().getPrintTakeOutKitchenCashierBill(curReprintJobData.toOrder, curRePrinter,
                    curReprintJobData.isCustomer, curReprintJobData.isCycle, StringUtil.getValue(curReprintJob.addNum), new PrinterPrintListener() {
                @Override
                public void printSucceed() {

                }

                @Override
                public void printFailed(String s) {
                    handler.sendEmptyMessage(LAN_REPRINT_GET_RECEIVING_PAYOFF_DATA_ERROR);
                }
            },curReprintJobData.isPrintSecure);

            if (receivingNum != null) {
                if (curRePrinter.wmjiePrnNum > 1) {
                    // Copies follow the same rule as the total section: wmjiePrnNum 4 with a job
                    // reprintPos of 1 appends two copies, giving 3.
                    int wmjiePrnPos = (curRePrinter.wmjiePrnNum - 1) - curReprintJob.reprintPos;
                    if (wmjiePrnPos > 0) {
                        byte[] singleReceiving = receivingNum;
                        for (int i = 0; i < wmjiePrnPos; i++) {
                            receivingNum = LANPrintUtil.addBytes(receivingNum, singleReceiving);
                        }
                    }
                }

            } else {
                handler.sendEmptyMessage(LAN_REPRINT_GET_RECEIVING_DATA_ERROR);
            }
        } else {
            handler.sendEmptyMessage(LAN_REPRINT_PRINTER_TAKE_ORDER_PRINT_NUM_UNSET);
        }
        return receivingNum;
    }

    /**
     * Null input is ignored with no message posted. The print callbacks report only through the
     * handler, so success and failure are handled on the handler's thread by the success and
     * print-error cases.
     */
    public void lanReprintTicketData(byte[] data) {
        if (data != null) {
            LANPrintUtil.getInstance().printData(data, false, new PrinterPrintListener() {
                @Override
                public void printSucceed() {
                    handler.sendEmptyMessage(LAN_REPRINT_PRINT_SUCCESS);
                }

                @Override
                public void printFailed(String errorMsg) {
                    handler.sendEmptyMessage(LAN_REPRINT_PRINT_ERROR);
                }
            });
        }
    }


    /********************************************************************************************************************************************************/
    /******************************************************************************外送相关*********************************************************************/
    /********************************************************************************************************************************************************/

    public byte[] getTOOrderRefundReprintBytes() {
        // Copies are wmtuiPrnNum minus the job's reprintPos, at least one; the missing
        // greater-than-one check makes no difference because a count of 1 gives a zero or negative
        // repeat. With wmtuiPrnNum 2 and job reprintPos 0 the bill is printed twice.
        byte[] receivingNum = null;
        if (curRePrinter.wmtuiPrnNum > 0) {
            receivingNum = LANPrintUtil.getInstance().getPrintTakeOutKitchenRefundBill(curReprintJobData.toOrder, curRePrinter, curReprintJobData.isCycle, new PrinterPrintListener() {
                @Override
                public void printSucceed() {

                }

                @Override
                public void printFailed(String s) {
                    handler.sendEmptyMessage(LAN_REPRINT_GET_TO_ORDER_REFUND_DATA_ERROR);
                }
            });

            if (receivingNum != null) {
                int wmtuiPrnPos = (curRePrinter.wmtuiPrnNum - 1) - curReprintJob.reprintPos;
                if (wmtuiPrnPos > 0) {
                    byte[] singleRefund = receivingNum;
                    for (int i = 0; i < wmtuiPrnPos; i++) {
                        receivingNum = LANPrintUtil.addBytes(receivingNum, singleRefund);
                    }
                }
            } else {
                handler.sendEmptyMessage(LAN_REPRINT_GET_TO_ORDER_REFUND_DATA_ERROR);
            }
        } else {
            handler.sendEmptyMessage(LAN_REPRINT_PRINTER_TO_ORDER_REFUND_PRINT_NUM_UNSET);
        }
        return receivingNum;
    }



    /**
     * Uses the receiving count wmjiePrnNum, not a separate handover setting, both to decide
     * whether to print and to compute the copies.
     */
    public byte[] getOnlineHandoverReprintBytes() {
        byte[] receivingNum = null;
        if (curRePrinter.wmjiePrnNum > 0) {
            receivingNum = LANPrintUtil.getInstance().getPrintOnlineHandoverBill(curReprintJobData.onlineHandover, curRePrinter, curReprintJobData.isCycle, new PrinterPrintListener() {
                @Override
                public void printSucceed() {

                }

                @Override
                public void printFailed(String s) {
                    handler.sendEmptyMessage(LAN_REPRINT_GET_ONLINE_HANDOVER_DATA_ERROR);
                }
            });

            if (receivingNum != null) {
                // With wmjiePrnNum 3 and a job reprintPos of 0, two copies are appended, giving 3
                // handover bills in one byte array.
                int wmtuiPrnPos = (curRePrinter.wmjiePrnNum - 1) - curReprintJob.reprintPos;
                if (wmtuiPrnPos > 0) {
                    byte[] singleHandover = receivingNum;
                    for (int i = 0; i < wmtuiPrnPos; i++) {
                        receivingNum = LANPrintUtil.addBytes(receivingNum, singleHandover);
                    }
                }
            } else {
                handler.sendEmptyMessage(LAN_REPRINT_GET_ONLINE_HANDOVER_DATA_ERROR);
            }
        } else {
            // A zero receiving count posts the handover unset code, which the handler treats as a
            // skip to the next job.
            handler.sendEmptyMessage(LAN_REPRINT_PRINTER_ONLINE_HANDOVER_PRINT_NUM_UNSET);
        }
        return receivingNum;
    }


}
