package com.seldarel.dish.view;

import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.view.View;

import com.blankj.utilcode.utils.EmptyUtils;
import com.orhanobut.logger.Logger;
import com.seldarel.dish.R;
import com.seldarel.dish.base.BaseActivity;
import com.seldarel.dish.entity.db.PrintJob;
import com.seldarel.dish.entity.db.Printer;
import com.seldarel.dish.entity.print.PrintData;
import com.seldarel.dish.entity.report.OnlineHandover;
import com.seldarel.dish.entity.report.Order;
import com.seldarel.dish.entity.report.WXMember;
import com.seldarel.dish.service.LANRePrintService;
import com.seldarel.dish.takeout.broadcast.BroadCastTool;
import com.seldarel.dish.takeout.entity.TOOrder;
import com.seldarel.dish.takeout.view.TakeOutOrderMenuFragment;
import com.seldarel.dish.util.ExceptionUtil;
import com.seldarel.dish.util.ServiceUtil;
import com.seldarel.dish.util.data.StringUtil;
import com.seldarel.dish.util.print.PrinterPrintListener;
import com.seldarel.dish.util.print.lanprint.LANPrintUtil;
import com.seldarel.dish.widget.CustomToast;

import java.math.BigDecimal;

/**
 * 线上点餐类
 */
public class OnlineMainActivity extends BaseActivity implements View.OnClickListener {
    private TakeOutOrderMenuFragment.OnTOOrderMenuListEventListener takeOutOrderEventListener;//外卖点餐fragment事件接口
    private MineSettingFragment.OnMineSettingEventListener mineSettingEventListener;//我的设置fragment事件接口

    private MyConn reprintConn;
    /**
     * Static nested class, so the connection holds no reference to the activity. It only logs
     * connect and disconnect events and does no work on the binder.
     */
    private static class MyConn implements ServiceConnection {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            Logger.e("service","onServiceConnected!");
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            Logger.e("service","onServiceDisconnected!");

        }
    }

    /**
     * 打印交接班数据
     * @param onlineOrderDetails 线上交接班实体类
     * @param printData 打印数据
     * @param printer 打印机硬件配置
     */
    public void printTicketData(OnlineHandover onlineOrderDetails, byte[] printData, final Printer printer, final boolean needTimePrint, boolean isReprintFullReceipt){
        // A null printData prints nothing and gives no feedback. A failure only shows a toast; no
        // PrintJob records it, and success is ignored.
        if(printData!=null){
            LANPrintUtil.getInstance().printData(printData, false, new PrinterPrintListener() {
                @Override
                public void printFailed(String errorMsg) {
                    CustomToast.showShortToastSafe(OnlineMainActivity.this,"交接班数据后厨打印异常,请检查",R.layout.custom_view_custom_toast);
                }
                @Override
                public void printSucceed() {
                }
            });
        }
    }

    /**
     * 获取打印内容（按顺序拼接非空的打印数据）
     *
     * @param menuBytes 菜品打印数据
     * @param cateBytes 分类打印数据
     * @param fangCanBytes 送餐联打印数据
     * @param totalBytes 总单打印数据
     * @return
     */
    public byte[] getPrintData(byte[] menuBytes, byte[] cateBytes, byte[] fangCanBytes, byte[] totalBytes) {

        // Appends the non-null parts in a fixed order: dishes, categories, delivery slip, then the
        // total bill. Null parts are skipped. If every part is null, the result is null. If only
        // one part is non-null, that same array is returned.
        byte[] allPrintBytes = menuBytes;
        if (cateBytes != null) {
            if (allPrintBytes != null) {
                allPrintBytes = LANPrintUtil.addBytes(allPrintBytes, cateBytes);
            } else {
                allPrintBytes = cateBytes;
            }
        }
        if (fangCanBytes != null) {
            if (allPrintBytes != null) {
                allPrintBytes = LANPrintUtil.addBytes(allPrintBytes, fangCanBytes);
            } else {
                allPrintBytes = fangCanBytes;
            }
        }
        if (totalBytes != null) {
            if (allPrintBytes != null) {
                allPrintBytes = LANPrintUtil.addBytes(allPrintBytes, totalBytes);
            } else {
                allPrintBytes = totalBytes;
            }
        }
        return allPrintBytes;
    }

    /**
     * 【外卖】获取-菜品打印数据（将一个订单单个菜品一张厨打打印）
     *
     * @param onlineTOOrderDetails
     * @param onlineHandover(复用srestTakeoutPrinter) 外卖打印机硬件实体类
     * @param isTakeOut  true:外卖，false:自助点餐
     */
    public byte[] getMenuPrintBytes(final TOOrder onlineTOOrderDetails, PrintData printData, final Printer onlineHandover, final PrintJob toPerMenuPrintJob, boolean needTimePrint, boolean isTakeOut, String billDates) {
        // Stays null when partPrnNum is 0 or negative. In that case reprintReason is left
        // untouched and no toast is shown.
        byte[] perMenuBytes = null;
        if (onlineHandover.partPrnNum > 0) {
            // Takeout builds from the TOOrder. Self-service builds from printData instead, so each
            // path needs its own source to be non-null.
            if (isTakeOut) { // 非自助点餐
                perMenuBytes = LANPrintUtil.getInstance().getPrintTakeOutKitchenPerMenuReceipt(onlineTOOrderDetails, onlineHandover, needTimePrint, billDates, new PrinterPrintListener() {
                    @Override
                    public void printFailed(String errorMsg) {
                        // A detailed reason set here is kept. The generic reason below only fills
                        // a blank field.
                        toPerMenuPrintJob.reprintReason = "获取菜品打印数据异常" + errorMsg;
                    }

                    @Override
                    public void printSucceed() {
                    }
                });
            } else { // 自助点餐
                perMenuBytes = LANPrintUtil.getInstance().getPrintSelfHelpKitchenPerMenuReceipt(printData, onlineHandover, needTimePrint, billDates, new PrinterPrintListener() {
                    @Override
                    public void printFailed(String errorMsg) {
                        toPerMenuPrintJob.reprintReason = "获取菜品打印数据异常" + errorMsg;
                    }

                    @Override
                    public void printSucceed() {
                    }
                });
            }

            if (perMenuBytes != null) {
                if (onlineHandover.partPrnNum > 1) {
                    // oneCopy stays a single copy, so each pass adds exactly one more and the
                    // total grows linearly. For example, partPrnNum = 3 gives the original plus
                    // two appends, which is 3 copies in one buffer.
                    byte[] oneCopy = perMenuBytes;
                    for (int i = 0; i < onlineHandover.partPrnNum - 1; i++) {
                        perMenuBytes = LANPrintUtil.addBytes(perMenuBytes, oneCopy);
                    }
                }
            } else {
                // isEmpty covers null and "", and the trim check also treats whitespace-only text
                // as blank. A message already written by printFailed therefore wins over this
                // generic one.
                if (EmptyUtils.isEmpty(toPerMenuPrintJob.reprintReason) || StringUtil.getValue(toPerMenuPrintJob.reprintReason).trim().isEmpty()) {
                    toPerMenuPrintJob.reprintReason = "获取菜品打印数据异常,后厨未打印";
                }
                //获取后厨打印数据失败：失败原因存入字段，并吐司提示
                CustomToast.showShortToastSafe(OnlineMainActivity.this, "获取菜品打印数据异常,后厨未打印", R.layout.custom_view_custom_toast);
            }
        }
        return perMenuBytes;
    }

    /**
     * 【外卖】获取-分类打印数据(分类打印机打印一个大单的所有分类)
     *
     * @param onlineTOOrderDetails
     * @param onlineHandover(复用srestTakeoutPrinter) 外卖打印机硬件实体类
     * @param isTakeOut  true:外卖，false:自助点餐
     */
    public byte[] getCatePrintBytes(final TOOrder onlineTOOrderDetails, PrintData printData, final Printer onlineHandover, final PrintJob catePrintJob, boolean needTimePrint, boolean isTakeOut, String billDates) {
        byte[] cateBytes = null;
        // Same rules as the dish receipt, but the copy count is midPrnNum. When the count is 0 or
        // less, the method returns null with no reason and no toast.
        if (onlineHandover.midPrnNum > 0) {
            if (isTakeOut) { // 非自助点餐
                cateBytes = LANPrintUtil.getInstance().getPrintTakeOutKitchenPerCateReceipt(onlineTOOrderDetails, onlineHandover, needTimePrint, billDates, new PrinterPrintListener() {
                    @Override
                    public void printFailed(String errorMsg) {
                        catePrintJob.reprintReason = "获取分类打印数据异常" + errorMsg;
                    }

                    @Override
                    public void printSucceed() {
                    }
                });
            } else { // 自助点餐
                cateBytes = LANPrintUtil.getInstance().getPrintSelfHelpKitchenPerCateReceipt(printData, onlineHandover, needTimePrint, billDates, new PrinterPrintListener() {
                    @Override
                    public void printFailed(String errorMsg) {
                        catePrintJob.reprintReason = "获取分类打印数据异常" + errorMsg;
                    }

                    @Override
                    public void printSucceed() {
                    }
                });
            }

            if (cateBytes != null) {
                if (onlineHandover.midPrnNum > 1) {
                    // midPrnNum = 2 appends once, giving two copies back to back.
                    byte[] oneCopy = cateBytes;
                    for (int i = 0; i < onlineHandover.midPrnNum - 1; i++) {
                        cateBytes = LANPrintUtil.addBytes(cateBytes, oneCopy);
                    }
                }
            } else {
                // Overwrites only a blank reason, keeping any message from printFailed.
                if (EmptyUtils.isEmpty(catePrintJob.reprintReason) || StringUtil.getValue(catePrintJob.reprintReason).trim().isEmpty()) {
                    catePrintJob.reprintReason = "获取分类打印数据异常,后厨未打印";
                }
                CustomToast.showShortToastSafe(OnlineMainActivity.this, "获取分类打印数据异常,后厨未打印", R.layout.custom_view_custom_toast);
            }
        }
        return cateBytes;
    }

    /**
     * 【外卖】获取-总单打印数据(整个一个大单的所有分类打印机打印一张)
     *
     * @param onlineTOOrderDetails
     * @param onlineHandover(复用srestTakeoutPrinter) 外卖打印机硬件实体类
     * @param isTakeOut true:外卖，false:自助点餐
     */
    public byte[] getTotalPrintBytes(final TOOrder onlineTOOrderDetails, PrintData printData, final Printer onlineHandover, final PrintJob totalPrintJob, boolean needTimePrint, boolean isTakeOut, String billDates) {
        byte[] totalBytes = null;
        // The copy count is fullPrnNum. When it is 0 or less, the method returns null silently.
        if (onlineHandover.fullPrnNum > 0) {
            if (isTakeOut) { // 非自助点餐
                totalBytes = LANPrintUtil.getInstance().getPrintTakeOutKitchenTotalReceipt(onlineTOOrderDetails, onlineHandover, needTimePrint, billDates, new PrinterPrintListener() {
                    @Override
                    public void printFailed(String errorMsg) {
                        totalPrintJob.reprintReason = "获取总单打印数据异常" + errorMsg;
                    }

                    @Override
                    public void printSucceed() {
                    }
                });
            } else { // 自助点餐
                totalBytes = LANPrintUtil.getInstance().getPrintSelfHelpKitchenTotalReceipt(printData, onlineHandover, needTimePrint, billDates, new PrinterPrintListener() {
                    @Override
                    public void printFailed(String errorMsg) {
                        totalPrintJob.reprintReason = "获取总单打印数据异常" + errorMsg;
                    }

                    @Override
                    public void printSucceed() {
                    }
                });
            }
            if (totalBytes != null) {
                if (onlineHandover.fullPrnNum > 1) {
                    byte[] oneCopy = totalBytes;
                    // The loop runs fullPrnNum - 1 times because the first copy already exists.
                    for (int i = 0; i < onlineHandover.fullPrnNum - 1; i++) {
                        totalBytes = LANPrintUtil.addBytes(totalBytes, oneCopy);
                    }
                }
            } else {
                // The generic reason applies only when printFailed left the field blank.
                if (EmptyUtils.isEmpty(totalPrintJob.reprintReason) || StringUtil.getValue(totalPrintJob.reprintReason).trim().isEmpty()) {
                    totalPrintJob.reprintReason = "获取总单打印数据异常,后厨未打印";
                }
                CustomToast.showShortToastSafe(OnlineMainActivity.this, "获取总单打印数据异常,后厨未打印", R.layout.custom_view_custom_toast);
            }
        }
        return totalBytes;
    }

    /**
     * 【外卖】获取-退单打印数据
     *
     * @param onlineTOOrderDetails
     * @param onlineHandover(复用srestTakeoutPrinter) 外卖打印机硬件实体类
     */
    public byte[] getRefundPrintBytes(final TOOrder onlineTOOrderDetails, final Printer onlineHandover, final PrintJob toRefundPrintJob, boolean needTimePrint) {
        byte[] refundBytes = null;
        // The copy count is wmtuiPrnNum. The raw errorMsg from printFailed is stored with no
        // prefix.
        if (onlineHandover.wmtuiPrnNum > 0) {
            refundBytes = LANPrintUtil.getInstance().getPrintTakeOutKitchenRefundBill(onlineTOOrderDetails, onlineHandover, false, new PrinterPrintListener() {
                @Override
                public void printFailed(String errorMsg) {
                    toRefundPrintJob.reprintReason = errorMsg;
                }

                @Override
                public void printSucceed() {

                }
            });
            if (refundBytes != null) {
                if (onlineHandover.wmtuiPrnNum > 1) {
                    byte[] oneCopy = refundBytes;
                    for (int i = 0; i < onlineHandover.wmtuiPrnNum - 1; i++) {
                        refundBytes = LANPrintUtil.addBytes(refundBytes, oneCopy);
                    }
                }
            } else {
                // A blank or whitespace-only reason is replaced. A message from printFailed is
                // kept.
                if (EmptyUtils.isEmpty(toRefundPrintJob.reprintReason) || StringUtil.getValue(toRefundPrintJob.reprintReason).trim().isEmpty()) {
                    toRefundPrintJob.reprintReason = "获取外卖退单打印数据异常,后厨未打印";
                }
                CustomToast.showShortToastSafe(OnlineMainActivity.this, "获取外卖退单打印数据异常,后厨未打印", R.layout.custom_view_custom_toast);
            }
        }
        return refundBytes;
    }

    /**
     * 获取-接单确认打印数据
     *
     * @param onlineTOOrderDetails 线上订单实体类
     * @param printData            打印数据
     * @param wmjiePrinter         外卖打印机硬件实体类
     * @param totalCashierPrintJob 业务日志存储实体类
     * @return 打印字节数据
     */
    public byte[] getTotalCashierPrintBytes(final TOOrder onlineTOOrderDetails, PrintData printData, final Printer wmjiePrinter, final PrintJob totalCashierPrintJob, boolean needTimePrint, boolean isOrderCashier, boolean isReprint, boolean showInvoice, String billDates) {
        byte[] totalCashierBytes = null;
        // Unlike the kitchen receipts, a zero copy count here still writes a reprintReason (see
        // the else branch). That lets the job record explain why nothing was printed.
        if (wmjiePrinter.wmjiePrnNum > 0) {
            totalCashierBytes = LANPrintUtil.getInstance().getPrintTakeOutKitchenCashierBill(onlineTOOrderDetails, wmjiePrinter, needTimePrint, false, billDates, new PrinterPrintListener() {
                @Override
                public void printFailed(String errorMsg) {
                    totalCashierPrintJob.reprintReason = "获取接单确认打印数据异常" + errorMsg;
                }

                @Override
                public void printSucceed() {

                }
            }, isReprint);
            // wmjiePrnNum = 2 produces two concatenated copies of the confirmation bill.
            if (totalCashierBytes != null) {
                if (wmjiePrinter.wmjiePrnNum > 1) {
                    byte[] oneCopy = totalCashierBytes;
                    for (int i = 0; i < wmjiePrinter.wmjiePrnNum - 1; i++) {
                        totalCashierBytes = LANPrintUtil.addBytes(totalCashierBytes, oneCopy);
                    }
                }
            } else {
                // This fallback reason has no "后厨未打印" suffix, although the toast text does.
                if (EmptyUtils.isEmpty(totalCashierPrintJob.reprintReason) || StringUtil.getValue(totalCashierPrintJob.reprintReason).trim().isEmpty()) {
                    totalCashierPrintJob.reprintReason = "获取接单确认打印数据异常";
                }
                CustomToast.showShortToastSafe(OnlineMainActivity.this, "获取接单确认打印数据异常,后厨未打印", R.layout.custom_view_custom_toast);
            }
        } else {
            // This also overwrites any earlier reason whenever the count is 0 or less.
            totalCashierPrintJob.reprintReason = "外卖接单打印份数为0,无需打印";
        }
        return totalCashierBytes;
    }


    /**
     * 获取-线上交接班打印数据
     *
     * @param onlineTOOrderDetails
     * @param srestTakeoutPrinter 外卖打印机硬件实体类
     */
    public byte[] getOnlineHandoverPrintBytes(final OnlineHandover onlineTOOrderDetails, final Printer srestTakeoutPrinter, final PrintJob onlineHandoverPrintJob) {
        byte[] refundBytes = null;
        // The copy count comes from wmjiePrnNum. Zero or less records a reason and returns null.
        if (srestTakeoutPrinter.wmjiePrnNum > 0) {
            refundBytes = LANPrintUtil.getInstance().getPrintOnlineHandoverBill(onlineTOOrderDetails, srestTakeoutPrinter, false, new PrinterPrintListener() {
                @Override
                public void printFailed(String errorMsg) {
                    onlineHandoverPrintJob.reprintReason = "获取线上交接班打印数据异常" + errorMsg;
                }

                @Override
                public void printSucceed() {

                }
            });
            if (refundBytes != null) {
                if (srestTakeoutPrinter.wmjiePrnNum > 1) {
                    byte[] oneCopy = refundBytes;
                    for (int i = 0; i < srestTakeoutPrinter.wmjiePrnNum - 1; i++) {
                        refundBytes = LANPrintUtil.addBytes(refundBytes, oneCopy);
                    }
                }
            } else {
                // A reason from printFailed takes priority over this generic text.
                if (EmptyUtils.isEmpty(onlineHandoverPrintJob.reprintReason) || StringUtil.getValue(onlineHandoverPrintJob.reprintReason).trim().isEmpty()) {
                    onlineHandoverPrintJob.reprintReason = "获取线上交接班打印数据异常";
                }
                CustomToast.showShortToastSafe(OnlineMainActivity.this, "获取线上交接班打印数据异常,后厨未打印", R.layout.custom_view_custom_toast);
            }
        } else {
            onlineHandoverPrintJob.reprintReason = "线上交接班打印份数为0,无需打印";
        }
        return refundBytes;
    }

    public void takeOutOrderMenuReMobServerUpdate() {
        // Re-attaches the fragment listener first. The listener can still be null afterwards, so
        // each call is guarded.
        setTakeOutOrderMenuFragmentReRegister();
        if (takeOutOrderEventListener!=null)
            takeOutOrderEventListener.mobServerUpdate();
    }

    public void takeOutOrderMenuReShowLoading(boolean isShow) {
        // Re-registers before forwarding. If no listener exists, the loading state change is
        // dropped.
        setTakeOutOrderMenuFragmentReRegister();
        if (takeOutOrderEventListener!=null)
            takeOutOrderEventListener.showLoading(isShow);
    }

    public void takeOutOrderMenuReToOrderReceptionPrint(TOOrder onlineTOOrderDetails, String orderType) {
        // If no listener is attached after re-registering, the order is not forwarded and nothing
        // prints.
        setTakeOutOrderMenuFragmentReRegister();
        if (takeOutOrderEventListener!=null)
            takeOutOrderEventListener.toOrderReceptionPrint(onlineTOOrderDetails, orderType);
    }

    private MineSettingFragment mineSettingFragment;

    public void setMineSettingFragmentReRegister() {
        // The listener is created once and reused. It is re-attached on every call so the current
        // fragment instance receives events.
        if (mineSettingFragment != null) {
            if (mineSettingEventListener == null) {
                initMineSettingEventListener();
            }
            mineSettingFragment.setMineSettingEventListener(mineSettingEventListener);
        } else {
           // Without a fragment, the screen is rebuilt instead. The listener is not created on
           // this path, so callers must null-check it.
           initData();
           aboutViewpager();
           setListener();
        }
    }

    public void initMineSettingEventListener() {
        mineSettingEventListener = new MineSettingFragment.OnMineSettingEventListener() {
            @Override
            public void onA8SettlementPrint(boolean isOrderCashier) {
                // Exceptions are logged and swallowed, so a failed settlement jump does not reach
                // the fragment.
                try {
                    jumpToLianDiCardPaySettlement(isOrderCashier);
                } catch (Exception e) {
                    ExceptionUtil.pST(e);
                }
            }

            @Override
            public void onLKLSettlementPrint(boolean isOrderCashier) {
                try {
                    jumpToLakalaCardPaySettlement(isOrderCashier);
                } catch (Exception e) {
                    ExceptionUtil.pST(e);
                }
            }

            @Override
            public void onSelfHelpChecked() {
               // Switching to self-service closes this activity.
               finish();
            }

            @Override
            public void userLoginClick() {
                showCashierAuthenticationPopWindow();
            }

            @Override
            public void onlineLoginOut() {
                // Logging out also just closes this activity.
                finish();
            }

            @Override
            public void reprintErrorPrintJob() {
                CustomToast.showShortToastSafe(OnlineMainActivity.this, "开始重打", R.layout.custom_view_custom_toast);
                // 重打服务已运行则发广播通知重打，否则绑定启动服务
                if (ServiceUtil.isServiceRunning(OnlineMainActivity.this, "com.seldarel.dish.service.LANRePrintService")) {
                    // A running service is told to reprint by broadcast. The action string must
                    // match the one the service listens for.
                    BroadCastTool.sendBroadCast(OnlineMainActivity.this, "com.seldarel.dish.service.LANRePrintService.ERROR_PRINT_JOB_REPRINT");
                } else {
                    Intent intent = new Intent(OnlineMainActivity.this, LANRePrintService.class);
                    // Each bind creates a new MyConn and stores it in the field, replacing the
                    // previous reference. Unbinding needs the same instance that was bound.
                    reprintConn = new MyConn();
                    // BIND_AUTO_CREATE creates the service if it is not running, so binding alone
                    // starts the reprint work.
                    bindService(intent, reprintConn, BIND_AUTO_CREATE);
                }
            }
        };
    }

    public void mineSettingFragmentReA8SettlementPrint(boolean isOrderCashier) {
        // Re-registers first. If the fragment is missing, the listener may still be null and the
        // call is skipped.
        setMineSettingFragmentReRegister();
        if (mineSettingEventListener!=null)
            mineSettingEventListener.onA8SettlementPrint(isOrderCashier);
    }

    public void mineSettingFragmentReLKLSettlementPrint(boolean isOrderCashier) {
        // Same guard as the other settlement path: no listener means no jump.
        setMineSettingFragmentReRegister();
        if (mineSettingEventListener!=null)
            mineSettingEventListener.onLKLSettlementPrint(isOrderCashier);
    }

    public void mineSettingFragmentReUserLoginClick() {
        // The login popup opens only when a listener is attached after re-registering.
        setMineSettingFragmentReRegister();
        if (mineSettingEventListener!=null)
            mineSettingEventListener.userLoginClick();
    }

    public void businessReportFragmentMobServerUpdate() {
    }

    public void exchangeFragmentReGetGiftOutPutAccount() {
    }

    public void exchangeFragmentReGetMemberInfo(String memberCode) {
    }

    public void exchangeFragmentReGetMemberInfoByScanner() {
    }

    public void exchangeFragmentReGiftExchangeAffirm(WXMember member, BigDecimal amount, String remark) {
    }

    public void orderListDetailReBankOrderRefund(boolean isRefund, BigDecimal amount, Order order, String first, String second, String third) {
    }

    public void orderListDetailReMobServerUpdate() {
    }

    public void orderListDetailRePayoffOrderResettle(Order order, String first, String second, String third) {
    }

    public void orderListDetailReShowLoading(boolean isShow) {
    }

}
