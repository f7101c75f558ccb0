package com.seldarel.dish.view;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.blankj.utilcode.utils.EmptyUtils;
import com.blankj.utilcode.utils.TimeUtils;
import com.orhanobut.logger.Logger;
import com.seldarel.dish.R;
import com.seldarel.dish.base.BaseActivity;
import com.seldarel.dish.database.SMIDishDBOperateUtil;
import com.seldarel.dish.entity.db.PrintJob;
import com.seldarel.dish.entity.db.PrintJobType;
import com.seldarel.dish.entity.db.PrintTicketType;
import com.seldarel.dish.entity.db.Printer;
import com.seldarel.dish.entity.print.PrintData;
import com.seldarel.dish.entity.print.ReprintJobData;
import com.seldarel.dish.entity.report.OnlineHandover;
import com.seldarel.dish.presenter.OAuthConstant;
import com.seldarel.dish.takeout.entity.TOOrder;
import com.seldarel.dish.takeout.view.TakeOutOrderMenuFragment;
import com.seldarel.dish.util.data.SPUtil;
import com.seldarel.dish.util.data.StringUtil;
import com.seldarel.dish.util.json.GsonUtil;
import com.seldarel.dish.util.print.PrinterConnectListener;
import com.seldarel.dish.util.print.lanprint.LANPrintUtil;
import com.seldarel.dish.util.print.ldprint.PrinterProgress;
import com.seldarel.dish.util.print.lklprint.LKLAidlUtil;
import com.seldarel.dish.util.print.vsprint.V1SAidlUtil;
import com.seldarel.dish.widget.CustomToast;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;

public class OnlineMainActivity extends BaseActivity implements View.OnClickListener {

    private Handler handler;

    private ArrayList<Printer> printers;
    private int printPos;

    private TakeOutOrderMenuFragment takeOutOrderMenuFragment;
    private TakeOutOrderMenuFragment.OnTOOrderMenuListEventListener takeOutOrderEventListener;

    private LinearLayout llOnlineMainLoading;
    private TextView tvOnlineMainLoading;

    /**
     * If the fragment already exists, only its listener is attached, and the listener is created
     * first if needed. Otherwise the full data, pager and listener setup runs.
     */
    public void setTakeOutOrderMenuFragmentReRegister() {
        if (takeOutOrderMenuFragment != null) {
            if (takeOutOrderEventListener != null) {
                takeOutOrderMenuFragment.setToOrderMenuListEventListener(takeOutOrderEventListener);
            } else {
                initOrderListDetailEventListener();
                takeOutOrderMenuFragment.setToOrderMenuListEventListener(takeOutOrderEventListener);
            }
        } else {
            initData();
            aboutViewpager();
            setListener();
        }
    }

    public void initOrderListDetailEventListener() {
        takeOutOrderEventListener = new TakeOutOrderMenuFragment.OnTOOrderMenuListEventListener() {
            @Override
            public void mobServerUpdate() {
                showMobileServerUpdatePopWindow();
            }

            @Override
            public void showLoading(boolean isShowLoading) {
                // The view may not be bound yet when the fragment calls this, so the null check
                // avoids a crash.
                if (llOnlineMainLoading != null) {
                    llOnlineMainLoading.setVisibility(isShowLoading ? View.VISIBLE : View.GONE);
                }
            }

            @Override
            public void toOrderReceptionPrint(TOOrder toOrder, String addNum) {
                printTOOrderReceptionTicket(toOrder, addNum);
            }

            @Override
            public void toOrderRefundPrint(TOOrder toOrder) {
                printTOOrderRefundTicket(toOrder);
            }

            @Override
            public void onlineOrderDishClick() {
                Intent intent = new Intent(OnlineMainActivity.this, DishActivity.class);
                startActivity(intent);
            }

            @Override
            public void onlineOrderSettleClick(TOOrder toOrder) {
                Intent intent = new Intent(OnlineMainActivity.this, CounterActivity.class);
                Bundle bundle = new Bundle();
                // EmptyUtils covers null and empty strings, and trim also catches whitespace-only
                // values. These all become "0".
                if (EmptyUtils.isEmpty(toOrder.dsAmount) || toOrder.dsAmount.trim().isEmpty()) {
                    toOrder.dsAmount = "0";
                } else {
                    // Non-blank text must parse as a number, because new BigDecimal throws
                    // otherwise. The formatted value replaces the field on the order itself.
                    toOrder.dsAmount = StringUtil.getDecimalStrValue(new BigDecimal(toOrder.dsAmount));
                }
                bundle.putString("dsAmount", toOrder.dsAmount);
                if (EmptyUtils.isEmpty(toOrder.amount) || toOrder.amount.trim().isEmpty()) {
                    toOrder.amount = "0";
                } else {
                    toOrder.amount = StringUtil.getDecimalStrValue(new BigDecimal(toOrder.amount));
                }
                // discount is passed as is, without the blank-to-"0" normalisation the amount
                // fields get.
                bundle.putString("disCount", toOrder.discount);
                bundle.putString("amount", toOrder.amount);
                bundle.putString("memo", toOrder.memo);
                bundle.putString("orderId", toOrder.orderId);
                bundle.putString("shopOrderId", StringUtil.getValue(toOrder.shopOrderId));
                bundle.putString("serialNumber", StringUtil.getValue(toOrder.serialNumber));
                bundle.putString("tableId", toOrder.tableId);
                if (EmptyUtils.isEmpty(toOrder.directDsAmount) || toOrder.directDsAmount.trim().isEmpty()) {
                    toOrder.directDsAmount = "0";
                } else {
                    toOrder.directDsAmount = StringUtil.getDecimalStrValue(new BigDecimal(toOrder.directDsAmount));
                }
                bundle.putString("directDSAmount", toOrder.directDsAmount);
                if (EmptyUtils.isEmpty(toOrder.mealFee) || toOrder.mealFee.trim().isEmpty()) {
                    toOrder.mealFee = "0";
                } else {
                    toOrder.mealFee = StringUtil.getDecimalStrValue(new BigDecimal(toOrder.mealFee));
                }
                // mealFee is sent under the "menuAmount" key, and the key names here must match
                // what CounterActivity reads.
                bundle.putString("menuAmount", toOrder.mealFee);
                bundle.putString("OrderDaySn", toOrder.daysn);
                intent.putExtra("data", bundle);
                startActivityForResult(intent, 10001); //外卖订单结算
            }

            @Override
            public void userTokenLoseEfficacy() {
                OnlineMainActivity.this.userTokenLoseEfficacy();
            }

        };
    }

    private void printTOOrderRefundTicket(TOOrder toOrder) {
        boolean isV1SPrint = (boolean) SPUtil.getSPBooleanData("V1SPrint");
        boolean isLocalPrint = (boolean) SPUtil.getSPBooleanData("PrintTakeOutOrderSecureCard");
        boolean isA8Print = (boolean) SPUtil.getSPBooleanData("A8Print");
        boolean isLDLakala = (boolean) SPUtil.getSPBooleanData("IsLDA8Lakala");
        boolean isSelfHelpDevice = (boolean) SPUtil.getSPBooleanData("SelfHelpDevice");
        boolean isSelfHelpModel = (boolean) SPUtil.getSPBooleanData("SelfHelpModel");
        String oAuth = SPUtil.getSPData("PeopleAccess");
        boolean isHavePrintTicket = oAuth.contains(OAuthConstant.PRINT_CONSUME_ORDER.getoAuth());
        // LAN refund printing is reached only when V1SPrint is on and the order is present.
        // Otherwise only the toast is shown and no printer is contacted.
        if (!EmptyUtils.isEmpty(toOrder) && isV1SPrint) {
            if (V1SAidlUtil.getInstance().isConnect()) {
                V1SAidlUtil.getInstance().printTakeOutOrderRefundBill(toOrder);
            } else {
                // If the service still reports as disconnected right after connectPrinterService,
                // the local refund ticket is skipped without a message, and LAN printing still
                // runs.
                V1SAidlUtil.getInstance().connectPrinterService(this);
                if (V1SAidlUtil.getInstance().isConnect()) {
                    V1SAidlUtil.getInstance().printTakeOutOrderRefundBill(toOrder);
                }
            }
            lanPrintingRefund(false, toOrder, isLocalPrint);
        } else {
            CustomToast.showShortToastSafe(this, "打印异常,请检查打印配置或打印数据", R.layout.custom_view_custom_toast);
        }

    }

    public void lanPrintingRefund(boolean isReprint, TOOrder toOrder, boolean isPrintSecureCard) {
        ArrayList<Printer> printers = SMIDishDBOperateUtil.getAllPrinter(this);
        if (!EmptyUtils.isEmpty(printers)) {
            lanPrintRefund(printers, isReprint, toOrder, isPrintSecureCard);
        }
    }


    // Only the first non-empty printer in the list is handled
    private void lanPrintRefund(final ArrayList<Printer> printers, final boolean isReprint, final TOOrder toOrder, final boolean isPrintSecureCard) {
        for (int i = 0; i < printers.size(); i++) {
            Printer printer = printers.get(i);
            if (!EmptyUtils.isEmpty(printer)) {
                String ip = printer.ipAddr;
                String port = printer.port;
                // A negative count ends the method here, before any print job is inserted or any
                // connection is attempted.
                if (printer.wmtuiPrnNum < 0) return;
                //连接IP、端口未填写跳过打印
                if (EmptyUtils.isEmpty(ip) || ip.trim().isEmpty() || EmptyUtils.isEmpty(port) || port.trim().isEmpty()) {
                    return;
                }
                //订单数据插入打印任务表（打印机连接中）
                final PrintJob connectPrintJob = insertNewPrintJob(toOrder, printer, PrintJobType.TYPE_LAN_CONNECT.getType(), PrintTicketType.TYPE_TAKE_OUT_REFUSE.getType());
                // The port must be numeric text, because Integer.parseInt throws on anything else.
                LANPrintUtil.getInstance().initPrint(ip, Integer.parseInt(port), "GBK", true, OnlineMainActivity.this, new PrinterConnectListener() {
                    @Override
                    public void connectStart() {
                        // The view changes go through the handler so they run on its thread
                        // whichever thread calls the listener.
                        handler.post(()->{
                            if (llOnlineMainLoading != null) {
                                llOnlineMainLoading.setVisibility(View.VISIBLE);
                                if (tvOnlineMainLoading != null) {
                                    tvOnlineMainLoading.setText(getString(R.string.home_lan_print_connecting));
                                }
                            }
                        });
                    }

                    @Override
                    public void connectSucceed() {
                        handler.post(()->{
                            if (llOnlineMainLoading != null) {
                                llOnlineMainLoading.setVisibility(View.GONE);
                                if (tvOnlineMainLoading != null) {
                                    tvOnlineMainLoading.setText(getString(R.string.home_loading));
                                }
                            }
                        });
                        // The ticket is built and sent straight from the callback and is not
                        // posted to the handler.
                        getAndPrintRefundTicketData(toOrder, printer, isReprint, isPrintSecureCard, connectPrintJob);
                    }

                    @Override
                    public void connectFailed(String failedMsg) {
                        handler.post(()->{
                            if (llOnlineMainLoading != null) {
                                llOnlineMainLoading.setVisibility(View.GONE);
                                if (tvOnlineMainLoading != null) {
                                    tvOnlineMainLoading.setText(getString(R.string.home_loading));
                                }
                            }
                        });
                        CustomToast.showShortToastSafe(OnlineMainActivity.this, failedMsg, R.layout.custom_view_custom_toast);
                        String reprintReason = StringUtil.getValue(printer.prnName) + "[" + StringUtil.getValue(printer.id) + "]连接失败:" + failedMsg;
                        sendPrinterConnectErrorMsg(toOrder, isReprint, isPrintSecureCard, reprintReason, "0", connectPrintJob);
                    }
                });
                // This ends the loop after one printer has been handed to initPrint.
                return;
            }
        }
    }

    /**
     * 获取备份打印任务重打印数据
     */
    private String getReprintData(TOOrder toOrder, boolean isReprint, boolean isPrintSecureCard) {
        ReprintJobData reprintJobData = new ReprintJobData();
        reprintJobData.isCustomer = false;
        reprintJobData.isCycle = isReprint;
        reprintJobData.isPrintSecure = isPrintSecureCard;
        reprintJobData.toOrder = toOrder;
        return GsonUtil.toJson(reprintJobData);
    }

    /**
     * 获取备份打印任务重打印数据
     */
    private String getReprintData(PrintData printData, boolean isReprint, boolean isPrintSecureCard) {
        ReprintJobData reprintJobData = new ReprintJobData();
        reprintJobData.isCustomer = false;
        reprintJobData.isCycle = isReprint;
        reprintJobData.isPrintSecure = isPrintSecureCard;
        reprintJobData.printData = printData;
        return GsonUtil.toJson(reprintJobData);
    }

    /**
     * 获取备份打印任务重打印数据
     */
    private String getReprintData(byte[] printByteData, boolean isReprint, boolean isPrintSecureCard) {
        ReprintJobData reprintJobData = new ReprintJobData();
        reprintJobData.isCustomer = false;
        reprintJobData.isCycle = isReprint;
        reprintJobData.isPrintSecure = isPrintSecureCard;
        reprintJobData.printByteData = printByteData;
        return GsonUtil.toJson(reprintJobData);
    }

    /**
     * 获取备份打印任务重打印数据
     */
    private String getReprintData(OnlineHandover onlineHandover, boolean isReprint, boolean isPrintSecureCard) {
        ReprintJobData reprintJobData = new ReprintJobData();
        reprintJobData.isCustomer = false;
        reprintJobData.isCycle = isReprint;
        reprintJobData.isPrintSecure = isPrintSecureCard;
        reprintJobData.onlineHandover = onlineHandover;
        return GsonUtil.toJson(reprintJobData);
    }

    /**
     * 插入新的备份打印任务并获取插入的打印任务
     */
    private PrintJob insertNewPrintJob(TOOrder toOrder, Printer printer, int jobType, int ticketType) {
        PrintJob printJob = getPrintJob(toOrder, printer, jobType, ticketType);
        PrintJob newPrintJob = SMIDishDBOperateUtil.insertPrintJob(this, printJob);
        // If the insert returns null, the unsaved job is returned, so callers never receive null.
        return newPrintJob == null ? printJob : newPrintJob;
    }

    /**
     * 插入新的备份打印任务并获取插入的打印任务
     */
    private PrintJob insertNewPrintJob(OnlineHandover onlineHandover, Printer printer, int jobType, int ticketType) {
        PrintJob printJob = getPrintJob(onlineHandover, printer, jobType, ticketType);
        PrintJob newPrintJob = SMIDishDBOperateUtil.insertPrintJob(this, printJob);
        return newPrintJob == null ? printJob : newPrintJob;
    }

    /**
     * 获取打印任务及数据
     */
    private PrintJob getPrintJob(TOOrder toOrder, Printer printer, int jobType, int ticketType) {
        PrintJob printJob = new PrintJob();
        // The id is taken from the current maximum, so each job must be inserted before the next
        // one is built, or two jobs share an id. For example, a maximum of 41 gives 42.
        printJob.jobId = SMIDishDBOperateUtil.getMaxPrintJobId(this) + 1;
        printJob.printerId = printer.id;
        printJob.orderId = toOrder.orderId;
        // intValue drops any fractional part, so "2.7" becomes 2.
        printJob.addNum = StringUtil.getDecimalValue(toOrder.addNum).intValue();
        printJob.isConnect = false;
        printJob.isPrint = false;
        printJob.jobType = jobType;
        printJob.ticketType = ticketType;
        printJob.reprintPos = 0;
        printJob.reprintReason = "";
        printJob.reprintData = "";
        printJob.reprintNum = 0;
        printJob.reprintType = 0;
        // The reprint limits are copied from the printer when the job is created, so later printer
        // edits don't reach existing jobs.
        printJob.repNumLimit = printer.numLimit;
        printJob.repTimeLimit = printer.timeLimit;
        printJob.printTime = TimeUtils.getCurTimeString();
        printJob.memo = "订单打印";
        return printJob;
    }

    /**
     * 获取线上交接班打印任务及数据
     */
    private PrintJob getPrintJob(OnlineHandover onlineHandover, Printer printer, int jobType, int ticketType) {
        PrintJob printJob = new PrintJob();
        printJob.jobId = SMIDishDBOperateUtil.getMaxPrintJobId(this) + 1;
        printJob.printerId = printer.id;
        printJob.orderId = "";
        printJob.addNum = 0;
        printJob.isConnect = false;
        printJob.isPrint = false;
        printJob.jobType = jobType;
        printJob.ticketType = ticketType;
        printJob.reprintPos = 0;
        printJob.reprintReason = "";
        printJob.reprintData = "";
        printJob.reprintNum = 0;
        printJob.reprintType = 0;
        printJob.repNumLimit = printer.numLimit;
        printJob.repTimeLimit = printer.timeLimit;
        printJob.printTime = TimeUtils.getCurTimeString();
        printJob.memo = "线上交接班";
        return printJob;
    }


    /**
     * 通过打印机 Ip 打印退单 小票
     */
    public void getAndPrintRefundTicketData(final TOOrder toOrder, final Printer printer, final boolean isCycle, final boolean isPrintSecureCard, final PrintJob connectPrintJob) {
        // The socket is checked again, because the connection may have dropped between
        // connectSucceed and this call.
        if (LANPrintUtil.getInstance().isOpenAlive(false)) {
            // The connect job is marked as succeeded before the print-stage job is inserted, which
            // gives two separate records per ticket.
            sendPrinterConnectSucceedMsg(connectPrintJob);
            //订单数据插入打印任务表（打印中）
            final PrintJob finalPrintJob = insertNewPrintJob(toOrder, printer, PrintJobType.TYPE_KITCHEN_PRINT.getType(), PrintTicketType.TYPE_TAKE_OUT_REFUSE.getType());
            byte[] printData = getRefundPrintBytes(toOrder, printer, finalPrintJob, isCycle);
            // Missing data counts as an error only when wmtuiPrnNum is above 0. With 0, a null
            // array is passed to printTicketData unchanged.
            if (printer.wmtuiPrnNum > 0 && printData == null) {
                // A reason already set while building the bytes is kept, and the generic text is
                // used only when none was recorded.
                if (StringUtil.getValue(finalPrintJob.reprintReason).trim().isEmpty()) {
                    finalPrintJob.reprintReason = "获取退单打印数据异常";
                }
                sendPrintErrorMsg(toOrder, isCycle, isPrintSecureCard, "0", finalPrintJob);
                return;
            }
            printTicketData(toOrder, printData, finalPrintJob, printer, isCycle, isPrintSecureCard, "0");
        } else {
            CustomToast.showShortToastSafe(this, "打印失败:后厨打印机连接异常!", R.layout.custom_view_custom_toast);
            //修改打印任务表中打印机连接状态及理由
            sendPrinterConnectErrorMsg(toOrder, isCycle, isPrintSecureCard, "打印失败:" + StringUtil.getValue(printer.prnName) + "[" + StringUtil.getValue(printer.id) + "]连接异常", "0", connectPrintJob);
        }
    }

    /**
     * 打印接单小票：本机打印后再下发局域网打印
     */
    private void printTOOrderReceptionTicket(TOOrder toOrder, String addNum) {
        boolean isV1SPrint = (boolean) SPUtil.getSPBooleanData("V1SPrint");
        boolean isLocalPrint = (boolean) SPUtil.getSPBooleanData("PrintTakeOutOrderSecureCard");
        boolean isA8Print = (boolean) SPUtil.getSPBooleanData("A8Print");
        boolean isLDLakala = (boolean) SPUtil.getSPBooleanData("IsLDA8Lakala");
        boolean isSelfHelpDevice = (boolean) SPUtil.getSPBooleanData("SelfHelpDevice");
        boolean isSelfHelpModel = (boolean) SPUtil.getSPBooleanData("SelfHelpModel");
        String oAuth = SPUtil.getSPData("PeopleAccess");
        boolean isHavePrintTicket = oAuth.contains(OAuthConstant.PRINT_CONSUME_ORDER.getoAuth());
        boolean isAutoAffirm = (boolean) SPUtil.getSPBooleanData("TakeOutNewOrderAutoAffirmPrint");
        boolean isDInnerNewOrder = (boolean) SPUtil.getSPBooleanData("DinerInNewOrderAutoAffirmPrint");
        if (!EmptyUtils.isEmpty(toOrder) && !EmptyUtils.isEmpty(toOrder.info)) {
            // Local printing is skipped whenever DinerInNewOrderAutoAffirmPrint is on, even if
            // V1SPrint is enabled.
            if (isV1SPrint && !isDInnerNewOrder) {
                // The device branches are exclusive, in this order: A8, then Lakala, then V1S.
                // Only one local printer is tried.
                if (isA8Print) {
                    PrinterProgress printerProgress = new PrinterProgress();
                    printerProgress.ldLogin(this);
                    // The model is checked again after login, and the order is printed only when
                    // the device reports itself as A8.
                    if (printerProgress.isAPOSA8()) {
                        printerProgress.printTakeOutOrderCashierBill(OnlineMainActivity.this, toOrder, false, false, isLocalPrint, addNum, new PrinterProgress.OnPrintResultListener() {
                            @Override
                            public void onPrintSuccess() {
                            }

                            @Override
                            public void onPrintError() {
                                CustomToast.showShortToastSafe(OnlineMainActivity.this, "打印异常", R.layout.custom_view_custom_toast);
                            }

                            @Override
                            public void onPrintServerDisconnect() {
                                CustomToast.showShortToastSafe(OnlineMainActivity.this, "打印异常", R.layout.custom_view_custom_toast);
                            }
                        });
                    } else {
                        CustomToast.showShortToastSafe(this, "当前非联迪A8设备,请检查设备型号配置", R.layout.custom_view_custom_toast);
                    }
                } else {
                    if (isLDLakala) {
                        if (LKLAidlUtil.getInstance().isConnect()) {
                            LKLAidlUtil.getInstance().printTakeOutOrderCashierBill(toOrder, false, false, isLocalPrint, addNum);
                        } else {
                            // If the service is not connected after this call, no local ticket is
                            // printed and no message is shown.
                            LKLAidlUtil.getInstance().connectPrinterService(this);
                            if (LKLAidlUtil.getInstance().isConnect()) {
                                LKLAidlUtil.getInstance().printTakeOutOrderCashierBill(toOrder, false, false, isLocalPrint, addNum);
                            }
                        }
                    } else {
                        if (V1SAidlUtil.getInstance().isConnect()) {
                            V1SAidlUtil.getInstance().printTakeOutOrderCashierBill(toOrder, false, isLocalPrint, addNum);
                        } else {
                            V1SAidlUtil.getInstance().connectPrinterService(this);
                            if (V1SAidlUtil.getInstance().isConnect()) {
                                V1SAidlUtil.getInstance().printTakeOutOrderCashierBill(toOrder, false, isLocalPrint, addNum);
                            }
                        }
                    }
                }
            }
        } else {
            CustomToast.showShortToastSafe(this, "打印异常,请检查打印配置或打印数据", R.layout.custom_view_custom_toast);
        }

        // LAN printing runs even when the order or its info is empty, or local printing was
        // skipped.
        lanPrinting(false, toOrder, isLocalPrint, addNum);
    }

    public void lanPrinting(boolean isReprint, TOOrder toOrder, boolean isPrintSecureCard, String addNum) {
        ArrayList<Printer> printers = SMIDishDBOperateUtil.getAllPrinter(this);
        Logger.e("下发打印机 ===> " + printers);
        if (!EmptyUtils.isEmpty(printers)) {
            // The field list and printPos are reset before the message is posted, so state from an
            // earlier run does not carry over.
            this.printers.clear();
            this.printers.addAll(printers);
            printPos = 0;
            if (!EmptyUtils.isEmpty(toOrder)) {
                // Table and hall fields are filled from the database only when they are blank and
                // a tableId exists. This changes the caller's order object in place.
                if (com.seldarel.dish.takeout.util.StringUtil.getValue(toOrder.tableName).trim().isEmpty() && !EmptyUtils.isEmpty(toOrder.tableId)) {
                    toOrder.tableName = SMIDishDBOperateUtil.getCurrentTableNameByTableId(this, com.seldarel.dish.takeout.util.StringUtil.getValue(toOrder.tableId));
                }
                if (com.seldarel.dish.takeout.util.StringUtil.getValue(toOrder.hallId).trim().isEmpty() && !EmptyUtils.isEmpty(toOrder.tableId)) {
                    toOrder.hallId = SMIDishDBOperateUtil.getCurrentHallCodeByTableId(this, com.seldarel.dish.takeout.util.StringUtil.getValue(toOrder.tableId));
                }
                if (com.seldarel.dish.takeout.util.StringUtil.getValue(toOrder.hallName).trim().isEmpty() && !EmptyUtils.isEmpty(toOrder.tableId)) {
                    toOrder.hallName = SMIDishDBOperateUtil.getCurrentHallNameByTableId(this, com.seldarel.dish.takeout.util.StringUtil.getValue(toOrder.tableId));
                }
            }
            sendLANPrintMsg(isReprint, toOrder, isPrintSecureCard, addNum);
        }
    }

    public void sendLANPrintMsg(boolean isReprint, TOOrder toOrder, boolean isPrintSecureCard, String addNum) {
        Message message = new Message();
        // The booleans are packed as 1 or 0 into arg1 and arg2. The map keys below must match what
        // the 10004 receiver reads.
        message.arg1 = isReprint ? 1 : 0;
        message.arg2 = isPrintSecureCard ? 1 : 0;
        HashMap<String, Object> objectHashMap = new HashMap<>();
        objectHashMap.put("TO_ORDER_DATA", toOrder);
        objectHashMap.put("TO_ORDER_ADD_NUM", addNum);
        message.obj = objectHashMap;
        message.what = 10004; //局域网打印
        handler.sendMessage(message);
    }

}
