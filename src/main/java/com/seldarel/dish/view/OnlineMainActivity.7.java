package com.seldarel.dish.view;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.blankj.utilcode.utils.EmptyUtils;
import com.orhanobut.logger.Logger;
import com.seldarel.dish.R;
import com.seldarel.dish.base.BaseActivity;
import com.seldarel.dish.database.SMIDishDBOperateUtil;
import com.seldarel.dish.entity.db.PrintJob;
import com.seldarel.dish.entity.db.PrintJobType;
import com.seldarel.dish.entity.db.PrintTicketType;
import com.seldarel.dish.entity.db.Printer;
import com.seldarel.dish.entity.print.PrintData;
import com.seldarel.dish.entity.report.OnlineHandover;
import com.seldarel.dish.takeout.entity.TOMenu;
import com.seldarel.dish.takeout.entity.TOOrder;
import com.seldarel.dish.util.data.SPUtil;
import com.seldarel.dish.util.data.StringUtil;
import com.seldarel.dish.util.print.PrintEntityUtil;
import com.seldarel.dish.util.print.PrinterConnectListener;
import com.seldarel.dish.util.print.PrinterPrintListener;
import com.seldarel.dish.util.print.lanprint.LANPrintUtil;
import com.seldarel.dish.widget.CustomToast;
import java.util.ArrayList;

/**
 * 主页面
 */
public class OnlineMainActivity extends BaseActivity
        implements View.OnClickListener {

    private LinearLayout llOnlineMainLoading;
    private TextView tvOnlineMainLoading;

    private Handler handler;

    /**
     * The printers are walked in list order for one print request. The list is refilled from the
     * database by lanPrinting.
     */
    private ArrayList<Printer> printers;
    /**
     * printPos is the index into printers of the printer currently being handled.
     */
    private int printPos;

    /**
     * 网络打印
     *
     * @param isCycle            是否是轮询打印
     * @param toOrder            订单数据
     * @param isPrintSecureCard  是否打印保密卡
     * @param addNum             加菜序号
     */
    private void lanPrint(boolean isCycle, TOOrder toOrder, boolean isPrintSecureCard, String addNum) {
        // printPos moves forward by one on every outcome: skip, connect failure, or print success
        // or failure. The next printer is reached only by posting a new message, so printers are
        // tried one at a time in list order.
        Printer printer = printers.get(printPos);
        if (!EmptyUtils.isEmpty(printer)) {
            String ip = printer.ipAddr;
            String port = printer.port;
            // The order is printed on this printer only when at least one menu item routes to its
            // id. Otherwise the printer is skipped without connecting.
            if (verifyOrderMenuPrint(toOrder, printer.id, addNum)) {
                // The connection job is inserted before the address is checked, so it exists even
                // when ip or port is blank.
                PrintJob printJob = insertNewPrintJob(
                        toOrder, printer, PrintJobType.TYPE_LAN_CONNECT.getType(), PrintTicketType.TYPE_KITCHEN.getType());
                // Blank ip or port skips the connection attempt. port must still be plain decimal
                // text, because Integer.parseInt throws NumberFormatException otherwise.
                if (!EmptyUtils.isEmpty(ip) && !ip.trim().isEmpty() && !EmptyUtils.isEmpty(port) && !port.trim().isEmpty()) {
                    // 初始化打印机信息
                    LANPrintUtil.getInstance().initPrint(ip, Integer.parseInt(port), "GBK", true, this, new PrinterConnectListener() {
                        @Override
                        public void connectStart() {
                            // Views are changed only inside handler.post, not directly in the
                            // listener callback. Each view is null-checked first.
                            handler.post(() -> {
                                if (null != llOnlineMainLoading) {
                                    llOnlineMainLoading.setVisibility(View.VISIBLE);
                                    if (null != tvOnlineMainLoading) {
                                        tvOnlineMainLoading.setText(getString(R.string.home_lan_print_connecting));
                                    }
                                }
                            });
                        }

                        @Override
                        public void connectSucceed() {
                            handler.post(() -> {
                                if (null != llOnlineMainLoading) {
                                    llOnlineMainLoading.setVisibility(View.GONE);
                                    if (null != tvOnlineMainLoading) {
                                        tvOnlineMainLoading.setText(getString(R.string.home_loading));
                                    }
                                }
                            });
                            getAndPrintTicketData(toOrder, printer, isCycle, isPrintSecureCard, addNum, printJob);
                        }

                        @Override
                        public void connectFailed(String error) {
                            handler.post(() -> {
                                if (null != llOnlineMainLoading) {
                                    llOnlineMainLoading.setVisibility(View.GONE);
                                    if (null != tvOnlineMainLoading) {
                                        tvOnlineMainLoading.setText(getString(R.string.home_loading));
                                    }
                                }
                            });
                            CustomToast.showShortToastSafe(OnlineMainActivity.this, error, R.layout.custom_view_custom_toast);
                            // The next printer is queued before this failure is recorded. Both
                            // messages go to the same handler, so the 10010 request is handled
                            // ahead of the 10006 message sent below.
                            printPos++;
                            sendLANPrintMsg(isCycle, toOrder, isPrintSecureCard, addNum);
                            // For example, a printer named "K1" with id 3 that fails with
                            // "timeout" gives "K1[3]连接失败:timeout".
                            String reprintReason = StringUtil.getValue(printer.prnName)
                                    + "[" + StringUtil.getValue(printer.id) + "]连接失败:" + error;
                            sendPrinterConnectErrorMsg(toOrder, isCycle, isPrintSecureCard, reprintReason, addNum, printJob);
                        }
                    });
                }
            } else {
                printPos++;
                sendLANPrintMsg(isCycle, toOrder, isPrintSecureCard, addNum);
            }
        } else {
            printPos++;
            sendLANPrintMsg(isCycle, toOrder, isPrintSecureCard, addNum);
        }
    }

    public void lanPrinting(boolean isCycle, OnlineHandover onlineHandover, boolean isPrintSecureCard) {
        // 获取后台设置的打印机信息
        ArrayList<Printer> printerList = SMIDishDBOperateUtil.getAllPrinter(this);
        Logger.e("下发打印机 ===> " + printerList);
        if (!EmptyUtils.isEmpty(printerList)) {
            printers.clear();
            printers.addAll(printerList);

            // Each call restarts from the first printer. An empty list from the database leaves
            // printers and printPos unchanged and prints nothing.
            printPos = 0;
            sendLANPrintMsg(isCycle, onlineHandover, isPrintSecureCard);
        }
    }

    public void sendLANPrintMsg(boolean isCycle, OnlineHandover onlineHandover, boolean isPrintSecureCard) {
        Message message = new Message();
        // The flags travel as 1 or 0 in arg1 and arg2, and the handover travels in obj. The
        // receiver of 10010 must read them back the same way.
        message.arg1 = isCycle ? 1 : 0;
        message.arg2 = isPrintSecureCard ? 1 : 0;
        message.obj = onlineHandover;
        message.what = 10010;
        handler.sendMessage(message);
    }

    /**
     * 网络打印交接单
     */
    private void lanPrint(boolean isCycle, OnlineHandover onlineHandover, boolean isPrintSecureCard) {
        Printer printer = printers.get(printPos);
        if (!EmptyUtils.isEmpty(printer)) {
            String ip = printer.ipAddr;
            String port = printer.port;
            // Only printers with a positive wmjiePrnNum print handover slips. All others are
            // skipped without connecting.
            if (printer.wmjiePrnNum > 0) {
                PrintJob printJob = insertNewPrintJob(
                        onlineHandover, printer, PrintJobType.TYPE_LAN_CONNECT.getType(), PrintTicketType.TYPE_ONLINE_HANDOVER.getType());
                if (!EmptyUtils.isEmpty(ip) && !ip.trim().isEmpty() && !EmptyUtils.isEmpty(port) && !port.trim().isEmpty()) {
                    // 初始化打印机信息
                    LANPrintUtil.getInstance().initPrint(ip, Integer.parseInt(port), "GBK", true, this, new PrinterConnectListener() {
                        @Override
                        public void connectStart() {
                            handler.post(() -> {
                                if (null != llOnlineMainLoading) {
                                    llOnlineMainLoading.setVisibility(View.VISIBLE);
                                    if (null != tvOnlineMainLoading) {
                                        tvOnlineMainLoading.setText(getString(R.string.home_lan_print_connecting));
                                    }
                                }
                            });
                        }

                        @Override
                        public void connectSucceed() {
                            handler.post(() -> {
                                if (null != llOnlineMainLoading) {
                                    llOnlineMainLoading.setVisibility(View.GONE);
                                    if (null != tvOnlineMainLoading) {
                                        tvOnlineMainLoading.setText(getString(R.string.home_loading));
                                    }
                                }
                            });
                            getAndPrintHandoverTicketData(onlineHandover, printer, isCycle, isPrintSecureCard, printJob);
                        }

                        @Override
                        public void connectFailed(String error) {
                            handler.post(() -> {
                                if (null != llOnlineMainLoading) {
                                    llOnlineMainLoading.setVisibility(View.GONE);
                                    if (null != tvOnlineMainLoading) {
                                        tvOnlineMainLoading.setText(getString(R.string.home_loading));
                                    }
                                }
                            });
                            CustomToast.showShortToastSafe(OnlineMainActivity.this, error, R.layout.custom_view_custom_toast);
                            printPos++;
                            sendLANPrintMsg(isCycle, onlineHandover, isPrintSecureCard);
                            String reprintReason = StringUtil.getValue(printer.prnName)
                                    + "[" + StringUtil.getValue(printer.id) + "]连接失败:" + error;
                            sendPrinterConnectErrorMsg(onlineHandover, isCycle, isPrintSecureCard, reprintReason, printJob);
                        }
                    });
                }
            } else {
                printPos++;
                sendLANPrintMsg(isCycle, onlineHandover, isPrintSecureCard);
            }
        } else {
            printPos++;
            sendLANPrintMsg(isCycle, onlineHandover, isPrintSecureCard);
        }
    }

    public void sendPrinterConnectSucceedMsg(PrintJob printJob) {
        Message message = new Message();
        // The connection is up but nothing has printed yet, hence isPrint false with isConnect
        // true.
        printJob.isPrint = false;
        printJob.isConnect = true;
        message.obj = printJob;
        message.what = 10007;
        handler.sendMessage(message);
    }

    public void sendPrinterConnectErrorMsg(TOOrder orderInfo, boolean isCycle, boolean isPrintSecureCard, String msg, String addNum, PrintJob printJob) {
        Message message = new Message();
        printJob.isPrint = false;
        printJob.isConnect = false;
        // The addNum text is stored on the job as an int. reprintData is built from the order and
        // both flags, so the order can be sent again later.
        printJob.addNum = StringUtil.getIntValue(addNum);
        printJob.reprintReason = msg;
        printJob.reprintData = getReprintData(orderInfo, isCycle, isPrintSecureCard);
        message.obj = printJob;
        message.what = 10006;
        handler.sendMessage(message);
    }

    public void sendPrinterConnectErrorMsg(OnlineHandover onlineHandover, boolean isCycle, boolean isPrintSecureCard, String msg, PrintJob printJob) {
        Message message = new Message();
        printJob.isPrint = false;
        printJob.isConnect = false;
        printJob.reprintReason = msg;
        printJob.reprintData = getReprintData(onlineHandover, isCycle, isPrintSecureCard);
        message.obj = printJob;
        message.what = 10006;
        handler.sendMessage(message);
    }

    public void sendPrintSucceedMsg(PrintJob printSuccessJob) {
        Message message = new Message();
        printSuccessJob.isPrint = true;
        message.obj = printSuccessJob;
        message.what = 10009;
        handler.sendMessage(message);
    }

    public void sendPrintErrorMsg(TOOrder toOrder, boolean isCycle, boolean isPrintSecureCard, String addNum, PrintJob printErrorJob) {
        Message message = new Message();
        printErrorJob.isPrint = false;
        printErrorJob.addNum = StringUtil.getIntValue(addNum);
        printErrorJob.reprintData = getReprintData(toOrder, isCycle, isPrintSecureCard);
        message.obj = printErrorJob;
        message.what = 10008;
        handler.sendMessage(message);
    }

    public void sendPrintErrorMsg(PrintData printData, boolean isCycle, boolean isPrintSecureCard, PrintJob printErrorJob) {
        Message message = new Message();
        printErrorJob.isPrint = false;
        // Here reprintData is built from the prepared PrintData rather than from the order.
        printErrorJob.reprintData = getReprintData(printData, isCycle, isPrintSecureCard);
        message.obj = printErrorJob;
        message.what = 10008;
        handler.sendMessage(message);
    }

    public void sendPrintErrorMsg(byte[] printByteData, boolean isCycle, boolean isPrintSecureCard, PrintJob printErrorJob) {
        Message message = new Message();
        printErrorJob.isPrint = false;
        // reprintData keeps the exact bytes that failed, so a reprint resends them unchanged.
        printErrorJob.reprintData = getReprintData(printByteData, isCycle, isPrintSecureCard);
        message.obj = printErrorJob;
        message.what = 10008;
        handler.sendMessage(message);
    }

    public void sendPrintErrorMsg(OnlineHandover onlineHandover, boolean isCycle, boolean isPrintSecureCard, PrintJob printErrorJob) {
        Message message = new Message();
        printErrorJob.isPrint = false;
        printErrorJob.reprintData = getReprintData(onlineHandover, isCycle, isPrintSecureCard);
        message.obj = printErrorJob;
        message.what = 10008;
        handler.sendMessage(message);
    }

    /**
     * 判断订单里有无当前打印机要打印的菜品
     *
     * @param toOrder   订单对象
     * @param printerId 打印机Id
     * @param addNum    加菜下标
     * @return true可以打印，false不可以打印
     */
    private boolean verifyOrderMenuPrint(TOOrder toOrder, int printerId, String addNum) {
        // 结果未使用，但非数字时会抛出异常
        Integer.parseInt(SPUtil.getSPData("BaseDownloadDataType"));
        // With no order, no menu items, or a printer id of 0, the check passes, so such an order
        // prints on every printer reached.
        if (!EmptyUtils.isEmpty(toOrder) && !EmptyUtils.isEmpty(toOrder.info) && printerId != 0) {
            for (int i = 0; i < toOrder.info.length; i++) {
                TOMenu toMenu = toOrder.info[i];

                // Items without printer routing are ignored rather than failing the check.
                if (EmptyUtils.isEmpty(toMenu) || EmptyUtils.isEmpty(toMenu.prId)) {
                    continue;
                }

                // When addNum is non-zero, only items from that added batch are considered, and
                // items with another addNum cannot select this printer.
                if (com.seldarel.dish.takeout.util.StringUtil.isStringNotZero(addNum)) {
                    // Values are compared as text, so "1" and "01" do not match.
                    if (!StringUtil.getValue(addNum).equals(StringUtil.getValue(toMenu.addNum))) {
                        continue;
                    }
                }

                for (int j = 0; j < toMenu.prId.length; j++) {
                    if (printerId == toMenu.prId[j]) {
                        return true;
                    }
                }
            }
        } else {
            return true;
        }
        return false;
    }

    /**
     * 获取打印数据并且进行打印
     */
    public void getAndPrintTicketData(TOOrder toOrder, Printer printer, boolean isCycle, boolean isPrintSecureCard, String addNum, PrintJob printJob) {
        // If the connection is no longer open, this printer is handled like a connect failure. It
        // is skipped, and the job is recorded with a "连接异常" reason.
        if (LANPrintUtil.getInstance().isOpenAlive(false)) {
            sendPrinterConnectSucceedMsg(printJob);

            boolean isPayoff;
            boolean isPrepay;
            // Only a value equal to "1", ignoring case, counts as paid. The trim is used just for
            // the emptiness test, so " 1" is treated as unpaid.
            if (!EmptyUtils.isEmpty(toOrder.isPayoff) && !StringUtil.getValue(toOrder.isPayoff).trim().isEmpty() && StringUtil.getValue(toOrder.isPayoff).equalsIgnoreCase("1")) {
                // 已支付
                isPayoff = true;
            } else {
                // 未支付
                isPayoff = false;
            }

            // 即点即付，支持预付，且支付了
            String islive = StringUtil.getValue(toOrder.islive).trim();
            // Only these four islive codes count here; any other value, including an empty one,
            // makes isPrepay false.
            boolean isLivePay = islive.equals("0") || islive.equals("1") || islive.equals("6") || islive.equals("7");
            // isPrepay holds only when the order is paid, islive is one of the four codes above
            // and prepay is anything but "1". It suppresses the total, category and menu tickets
            // below, so such an order prints only the cashier summary, and only on printers whose
            // wmjiePrnNum is above zero.
            if (!StringUtil.getValue(toOrder.prepay).trim().equals("1") && isLivePay && isPayoff) {
                isPrepay = true;
            } else {
                isPrepay = false;
            }

            PrintData printData = PrintEntityUtil.getPrintDataByTOOrder(this, toOrder, false);

            byte[] totalCashierPrintBytes = null;
            // The cashier job type follows payment: paid orders use TYPE_TAKE_OUT_RECEIVE, and
            // unpaid ones use TYPE_CONSUMPTION_RECEIPT.
            if (printer.wmjiePrnNum > 0) {
                // 打印收银汇总
                PrintJob totalCashierPrintJob = insertNewPrintJob(
                        toOrder, printer, PrintJobType.TYPE_KITCHEN_PRINT.getType(), isPayoff ? PrintTicketType.TYPE_TAKE_OUT_RECEIVE.getType() : PrintTicketType.TYPE_CONSUMPTION_RECEIPT.getType());
                totalCashierPrintBytes = getTotalCashierPrintBytes(toOrder, printData, printer, totalCashierPrintJob, false, isCycle, isPrintSecureCard, isPayoff, addNum);
                if (totalCashierPrintBytes == null) {
                    totalCashierPrintJob.isPrint = false;
                    if (StringUtil.getValue(totalCashierPrintJob.reprintReason).trim().isEmpty()) {
                        totalCashierPrintJob.reprintReason = "获取接单确认打印数据异常";
                    }
                    sendPrintErrorMsg(toOrder, isCycle, isPrintSecureCard, addNum, totalCashierPrintJob);
                    // A null section stops this order on this printer. Later sections are not
                    // built and nothing is sent to the printer.
                    return;
                }
                // The section job is marked printed as soon as its bytes are built. Whether paper
                // actually came out is reported only for the kitchen job, in printTicketData.
                sendPrintSucceedMsg(totalCashierPrintJob);
            }

            byte[] totalPrintBytes = null;
            if (printer.fullPrnNum > 0 && !isPrepay) {
                // 打印总单
                PrintJob totalPrintJob = insertNewPrintJob(
                        toOrder, printer, PrintJobType.TYPE_KITCHEN_PRINT.getType(), PrintTicketType.TYPE_KITCHEN_OVERALL.getType());
                totalPrintBytes = getTotalPrintBytes(toOrder, printData, printer, totalPrintJob, isCycle, isPayoff, addNum);
                if (totalPrintBytes == null) {
                    if (StringUtil.getValue(totalPrintJob.reprintReason).trim().isEmpty()) {
                        totalPrintJob.reprintReason = "获取总单打印数据异常";
                    }
                    sendPrintErrorMsg(toOrder, isCycle, isPrintSecureCard, addNum, totalPrintJob);
                    return;
                }
                sendPrintSucceedMsg(totalPrintJob);
            }

            byte[] catePrintBytes = null;
            if (printer.midPrnNum > 0 && !isPrepay) {
                // 打印分类
                PrintJob catePrintJob = insertNewPrintJob(
                        toOrder, printer, PrintJobType.TYPE_KITCHEN_PRINT.getType(), PrintTicketType.TYPE_KITCHEN_CATEGORY.getType());
                catePrintBytes = getCatePrintBytes(toOrder, printData, printer, catePrintJob, isCycle, isPayoff, addNum);
                if (catePrintBytes == null) {
                    if (StringUtil.getValue(catePrintJob.reprintReason).trim().isEmpty()) {
                        catePrintJob.reprintReason = "获取分类打印数据异常";
                    }
                    sendPrintErrorMsg(toOrder, isCycle, isPrintSecureCard, addNum, catePrintJob);
                    return;
                }
                sendPrintSucceedMsg(catePrintJob);
            }

            byte[] menuPrintBytes = null;
            if (printer.partPrnNum > 0 && !isPrepay) {
                // 打印菜品
                PrintJob menuPrintJob = insertNewPrintJob(
                        toOrder, printer, PrintJobType.TYPE_KITCHEN_PRINT.getType(), PrintTicketType.TYPE_KITCHEN_MENU.getType());
                menuPrintBytes = getMenuPrintBytes(toOrder, printData, printer, menuPrintJob, isCycle, isPayoff, addNum);
                if (printer.partPrnNum > 0 && menuPrintBytes == null) {
                    if (StringUtil.getValue(menuPrintJob.reprintReason).trim().isEmpty()) {
                        menuPrintJob.reprintReason = "获取菜品打印数据异常";
                    }
                    sendPrintErrorMsg(toOrder, isCycle, isPrintSecureCard, addNum, menuPrintJob);
                    return;
                }
                sendPrintSucceedMsg(menuPrintJob);
            }

            // 打印厨打
            PrintJob kitchenPrintJob = insertNewPrintJob(
                    toOrder, printer, PrintJobType.TYPE_KITCHEN_PRINT.getType(), PrintTicketType.TYPE_KITCHEN.getType());
            // 拼接数据
            byte[] kitchenBytes = getPrintData(totalCashierPrintBytes, totalPrintBytes, catePrintBytes, menuPrintBytes);
            // kitchenPrintJob is already inserted at this point, so returning here leaves it
            // without a succeed or error message.
            if (EmptyUtils.isEmpty(kitchenBytes)) {
                return;
            }

            // 真正打印小票
            printTicketData(toOrder, kitchenBytes, kitchenPrintJob, printer, isCycle, isPrintSecureCard, addNum);
        } else {
            CustomToast.showShortToastSafe(this, "打印失败:后厨打印机连接异常!", R.layout.custom_view_custom_toast);
            printPos++;
            sendLANPrintMsg(isCycle, toOrder, isPrintSecureCard, addNum);
            String reprintReason = "打印失败:" + StringUtil.getValue(printer.prnName) + "[" + StringUtil.getValue(Integer.valueOf(printer.id)) + "]连接异常";
            sendPrinterConnectErrorMsg(toOrder, isCycle, isPrintSecureCard, reprintReason, addNum, printJob);
        }
    }

    public void getAndPrintHandoverTicketData(OnlineHandover onlineHandover, Printer printer, boolean isCycle, boolean isPrintSecureCard, PrintJob printJob) {
        if (LANPrintUtil.getInstance().isOpenAlive(false)) {
            sendPrinterConnectSucceedMsg(printJob);
            byte[] onlineHandoverPrintBytes = null;
            if (printer.wmjiePrnNum > 0) {
                // 打印交接小票
                PrintJob onlineHandoverPrintJob = insertNewPrintJob(
                        onlineHandover, printer, PrintJobType.TYPE_KITCHEN_PRINT.getType(), PrintTicketType.TYPE_ONLINE_HANDOVER.getType());
                onlineHandoverPrintBytes = getOnlineHandoverPrintBytes(onlineHandover, printer, onlineHandoverPrintJob);
                // On null, the handover job is reported as failed, and nothing is sent to this
                // printer.
                if (onlineHandoverPrintBytes == null) {
                    onlineHandoverPrintJob.isPrint = false;
                    if (StringUtil.getValue(onlineHandoverPrintJob.reprintReason).trim().isEmpty()) {
                        onlineHandoverPrintJob.reprintReason = "获取交接单打印数据异常";
                    }
                    sendPrintErrorMsg(onlineHandover, isCycle, isPrintSecureCard, onlineHandoverPrintJob);
                    return;
                }
                sendPrintSucceedMsg(onlineHandoverPrintJob);
            }

            // 真正打印小票
            printTicketData(onlineHandover, onlineHandoverPrintBytes, printer, isCycle, isPrintSecureCard);
        } else {
            CustomToast.showShortToastSafe(this, "打印失败:后厨打印机连接异常!", R.layout.custom_view_custom_toast);
            printPos++;
            sendLANPrintMsg(isCycle, onlineHandover, isPrintSecureCard);
            String reprintReason = "打印失败:" + StringUtil.getValue(printer.prnName) + "[" + StringUtil.getValue(Integer.valueOf(printer.id)) + "]连接异常";
            sendPrinterConnectErrorMsg(onlineHandover, isCycle, isPrintSecureCard, reprintReason, printJob);
        }
    }

    /**
     * 执行真正的小票打印，并插入相关打印错误的相关日志
     */
    public void printTicketData(TOOrder toOrder, byte[] printData, PrintJob finalPrintJob, Printer printer, boolean isCycle, boolean isPrintSecureCard, String addNum) {
        // A null buffer sends nothing and fires neither callback.
        if (printData != null) {
            LANPrintUtil.getInstance().printData(printData, false, new PrinterPrintListener() {
                @Override
                public void printSucceed() {
                    // Success and failure both queue the next printer before reporting this job.
                    printPos++;
                    sendLANPrintMsg(isCycle, toOrder, isPrintSecureCard, addNum);
                    sendPrintSucceedMsg(finalPrintJob);
                }

                @Override
                public void printFailed(String error) {
                    CustomToast.showShortToastSafe(OnlineMainActivity.this, "订单" + StringUtil.getValue(toOrder.orderId) + "后厨打印异常,请检查", R.layout.custom_view_custom_toast);
                    printPos++;
                    sendLANPrintMsg(isCycle, toOrder, isPrintSecureCard, addNum);
                    String reprintReason = "打印失败:" + StringUtil.getValue(printer.prnName) + "[" + StringUtil.getValue(printer.id) + "]后厨打印异常";
                    finalPrintJob.reprintReason = reprintReason;
                    // The raw bytes that failed are kept for reprint, not the order.
                    sendPrintErrorMsg(printData, isCycle, isPrintSecureCard, finalPrintJob);
                }
            });
        }
    }

}
