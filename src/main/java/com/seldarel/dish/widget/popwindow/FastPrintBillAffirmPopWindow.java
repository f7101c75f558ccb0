/*
 * Shows a centred dialog where the user picks an advance/statement bill or a consumption bill for
 * a table, then prints it on the server side and/or on the local printer. The caller first passes
 * table, order and mode flags through setTableOrderInfo. Checking a radio button maps it to
 * "checkOut" or "consume". Then either printOnlineAndDeviceTicket asks the server first and prints
 * locally from its onFinish callback, or printItselfDeviceTicket is called directly. Local
 * printing goes through v1SOrderQuickPrint, which fetches print data and hands it to the printer
 * utility chosen by stored preferences. The shared fields isSucceed, tableNumber, orderId and
 * isPayFinishedOrderShow carry state between these steps.
 */
package com.seldarel.dish.widget.popwindow;

import android.content.Context;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.blankj.utilcode.utils.EmptyUtils;
import com.seldarel.dish.R;
import com.seldarel.dish.blueprint.BluePrint;
import com.seldarel.dish.entity.TableData;
import com.seldarel.dish.entity.TableInfoData;
import com.seldarel.dish.entity.print.PrintData;
import com.seldarel.dish.net.ApiCallback;
import com.seldarel.dish.net.model.BaseModel;
import com.seldarel.dish.presenter.SMIDishPImpl;
import com.seldarel.dish.util.data.SPUtil;
import com.seldarel.dish.util.print.ldprint.PrinterProgress;
import com.seldarel.dish.util.print.lklprint.LKLAidlUtil;
import com.seldarel.dish.util.print.syprint.SYPrintUtil;
import com.seldarel.dish.util.print.vsprint.V1SAidlUtil;
import com.seldarel.dish.widget.CustomToast;

import java.math.BigDecimal;

/**
 * 快速打印账单确认窗口
 */

public class FastPrintBillAffirmPopWindow extends CustomPopWindow {

    /**
     * Separate window built in the constructor that actually holds the inflated layout; show and
     * dismiss act on it as well as on this instance.
     */
    private CustomPopWindow popWindow;
    private RadioGroup rgPrintBillType;
    private TextView tvPrintFastBillOrderNo;
    private TextView tvPrintFastBillOrderAmount;

    /**
     * Its label switches between statement and advance bill depending on isPayFinishedOrderShow.
     */
    private RadioButton rbPrintAdvance;
    private RadioButton rbPrintConsumption;

    private OnFastPrintBillListener onFastPrintBillListener;

    /**
     * Stays empty until setTableOrderInfo receives non-null data; while it is empty,
     * printOnlineAndDeviceTicket shows a toast instead of calling the server.
     */
    private String tableNumber = "";
    /**
     * Gate for local printing: printItselfDeviceTicket does nothing unless it is true. It is set
     * true directly on the offline path, cleared in onStart of the server call, and set true again
     * only when the server reports status "0" with a message.
     */
    private boolean isSucceed = false;
    private SMIDishPImpl smiDishP;
    private TableInfoData tableInfoData = null;
    /**
     * Amount from the table data, normalised to two decimals when it matches the numeric pattern
     * in setTableOrderInfo, and mirrored into the amount view.
     */
    private String total = "";
    /**
     * Sent to getPrintData; remains "" when the table data carries no order or order id.
     */
    private String orderId = "";
    /**
     * When true, choosing a bill type first asks the server to print before any local printing.
     */
    private boolean isNeedPrintOnline = false;
    /**
     * Picks the advance button label and, for "checkOut" prints, is inverted into
     * PrintData.isCashierCustomer.
     */
    private boolean isPayFinishedOrderShow = false;

    /**
     * The context is cast to AppCompatActivity, so any other context type throws here. Views and
     * listeners are wired before the window is created, and the window is shown at once, centred,
     * sized from the dp_400 and dp_300 dimension resources.
     */
    public FastPrintBillAffirmPopWindow(final Context context) {
        super(context);
        View view = LayoutInflater.from(context).inflate(R.layout.pop_print_fast_bill, null);
        handleLogic(view);

        popWindow = new CustomPopWindow.
                PopupWindowBuilder(context).
                setView(view).
                size(context.getResources().getDimensionPixelOffset(R.dimen.dp_400), context.getResources().getDimensionPixelOffset(R.dimen.dp_300)).
                create().
                showAtLocation(((AppCompatActivity)context).getWindow().getDecorView(), Gravity.CENTER, 0, 0);
    }

    /**
     * The listener is notified only when the server is unreachable or returns 404/500, just after
     * this window is dismissed.
     */
    public void setOnFastPrintBillListener(OnFastPrintBillListener onFastPrintBillListener) {
        this.onFastPrintBillListener = onFastPrintBillListener;
    }

    private void handleLogic(final View view) {
        final Context context = view.getContext();
        // One listener serves both buttons and is fired for unchecking too. Switching from advance
        // to consumption fires false for the advance button (ignored) and true for the consumption
        // button, which yields "consume".
        RadioButton.OnCheckedChangeListener onCheckedChangeListener = new RadioButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isCheck) {
                if (isCheck) {
                    String printType = "";
                    final int viewId = compoundButton.getId();
                    // Any button other than rbPrintAdvance maps to "consume", so a new button
                    // added to the group would also print a consumption bill.
                    if (viewId == R.id.rbPrintAdvance) {
                        printType = "checkOut";
                    } else {
                        printType = "consume";
                    }

                    if (!printType.isEmpty()) {
                        //print online and device ticket
                        if (isNeedPrintOnline) {
                            printOnlineAndDeviceTicket(context, printType);
                        } else {
                            isSucceed = true;
                            printItselfDeviceTicket(context, printType);
                        }
                    }
                }
            }
        };

        tvPrintFastBillOrderNo = (TextView) view.findViewById(R.id.tvPrintFastBillOrderNo);
        tvPrintFastBillOrderAmount = (TextView) view.findViewById(R.id.tvPrintFastBillOrderAmount);
        rgPrintBillType = (RadioGroup) view.findViewById(R.id.rgPrintBillType);
        rbPrintAdvance = (RadioButton) view.findViewById(R.id.rbPrintAdvance);
        rbPrintConsumption = (RadioButton) view.findViewById(R.id.rbPrintConsumption);
        // The listeners are attached before any text or state is set. Nothing fires until the user
        // checks a button.
        rbPrintAdvance.setOnCheckedChangeListener(onCheckedChangeListener);
        rbPrintConsumption.setOnCheckedChangeListener(onCheckedChangeListener);

        // At construction isPayFinishedOrderShow is still false, so the advance bill label shows.
        // setTableOrderInfo repeats this choice once the real flag is known.
        if (rbPrintAdvance != null)
            rbPrintAdvance.setText(isPayFinishedOrderShow ?
                    rbPrintAdvance.getContext().getResources().getString(R.string.home_print_statement) :
                    rbPrintAdvance.getContext().getResources().getString(R.string.home_print_advance_bill));

    }

    /**
     * print online and device ticket
     *
     * @param context
     * @param printType
     */
    public void printOnlineAndDeviceTicket(final Context context, final String printType) {
        // EmptyUtils treats both null and "" as empty, so a table number is required before the
        // server is contacted.
        if (!EmptyUtils.isEmpty(tableNumber)) {

            if (smiDishP == null)
                smiDishP = new SMIDishPImpl();

            // Credentials default to the "WorkNumber"/"PeoplePwd" pair. When "OnlineMode" is set,
            // both are replaced by "UserNCode"/"UserPwd". v1SOrderQuickPrint picks credentials the
            // same way.
            String workNumber = SPUtil.getSPData("WorkNumber");
            String password = SPUtil.getSPData("PeoplePwd");
            if (SPUtil.getSPBooleanData("OnlineMode")) {
                workNumber = SPUtil.getSPData("UserNCode");
                password = SPUtil.getSPData("UserPwd");
            }
            smiDishP.getFastPrintBill(context, workNumber, password, tableNumber, printType,
                    new ApiCallback<BaseModel>() {
                        @Override
                        public void onStart() {
                            // Clearing here means a failed or rejected request leaves the local
                            // print gate closed when onFinish runs.
                            isSucceed = false;
                        }

                        @Override
                        public void onSuccess(BaseModel data) {

                            final String status = data.status;
                            if (!EmptyUtils.isEmpty(status)) {
                                // Success needs status "0" and a non-empty message. The message is
                                // shown with the cashier prefix. Status "0" without a message gets
                                // the generic error and leaves isSucceed false.
                                if (status.equalsIgnoreCase("0")) {
                                    if (!EmptyUtils.isEmpty(data.message)) {
                                        isSucceed = true;
                                        CustomToast.showShortToastSafe(context, "收银台:" + data.message, R.layout.custom_view_custom_toast);
                                    } else {
                                        CustomToast.showShortToastSafe(context, context.getResources().getString(R.string.home_pop_print_fast_bill_error), R.layout.custom_view_custom_toast);
                                    }
                                } else {
                                    //服务器返回错误信息
                                    if (!EmptyUtils.isEmpty(data.message)) {
                                        CustomToast.showShortToastSafe(context, data.message, R.layout.custom_view_custom_toast);
                                    } else {
                                        CustomToast.showShortToastSafe(context, context.getResources().getString(R.string.home_pop_print_fast_bill_error), R.layout.custom_view_custom_toast);
                                    }
                                }
                            } else {
                                CustomToast.showShortToastSafe(context, context.getResources().getString(R.string.home_pop_print_fast_bill_error), R.layout.custom_view_custom_toast);
                            }
                        }

                        @Override
                        public void onFailure(int errorCode, String errorMessage) {
                            // HTTP 404 or 500 is treated as an unreachable server: the window
                            // closes and the listener is told.
                            if (errorCode == 404 || errorCode == 500) {
                                dismiss();
                                if (onFastPrintBillListener != null)
                                    onFastPrintBillListener.onVerifyMobileServerError();
                            } else {
                                // Connection failures are found by text fragments. "ailed to
                                // connect to" matches both "Failed" and "failed", and such errors
                                // are handled like 404/500.
                                if (!EmptyUtils.isEmpty(errorMessage) && (errorMessage.contains("ailed to connect to") || errorMessage.contains("No route to host"))) {
                                    dismiss();
                                    if (onFastPrintBillListener != null)
                                        onFastPrintBillListener.onVerifyMobileServerError();
                                }else if (!EmptyUtils.isEmpty(errorMessage) && (errorMessage.contains("time out") || errorMessage.contains("timed out") || errorMessage.contains("timeout"))) {
                                    CustomToast.showShortToastSafe(context, context.getResources().getString(R.string.home_pop_verify_time_out_error), R.layout.custom_view_custom_toast);
                                } else {
                                    // Messages that are blank or contain "xception" (covering
                                    // "Exception" and "exception") are replaced by the generic
                                    // print error instead of showing raw exception text.
                                    if (EmptyUtils.isEmpty(errorMessage) ||
                                            errorMessage.contains("xception") ||
                                            errorMessage.trim().isEmpty()) {
                                        errorMessage = context.getResources().getString(R.string.home_pop_print_fast_bill_error);
                                    }

                                    CustomToast.showShortToastSafe(context, errorMessage, R.layout.custom_view_custom_toast);
                                }
                            }
                        }

                        @Override
                        public void onFinish() {
                            // Local printing is always attempted from here.
                            // printItselfDeviceTicket itself checks isSucceed, so it prints only
                            // after an accepted server response.
                            printItselfDeviceTicket(context, printType);
                        }
                    });
        } else {
            // No request is made without a table number, and isSucceed is left unchanged.
            CustomToast.showShortToastSafe(context, R.string.home_pop_print_fast_bill_table_number_empty, R.layout.custom_view_custom_toast);
        }
    }

    /**
     * Does nothing, and leaves the window open, unless isSucceed is true and the "V1SPrint"
     * preference is on. When the "A8Print", "IsLDA8Lakala" or "Don80Print" flag is set, it goes
     * straight to v1SOrderQuickPrint, which handles connection for those printers itself.
     */
    public void printItselfDeviceTicket(Context context, String printType) {
        final boolean isEnableV1SPrint = SPUtil.getSPBooleanData("V1SPrint");
        final boolean isEnableA8Print = SPUtil.getSPBooleanData("A8Print");
        final boolean isEnableDon80Print = SPUtil.getSPBooleanData("Don80Print");
        final boolean isEnableLDA8Print = SPUtil.getSPBooleanData("IsLDA8Lakala");
        final boolean isSelfHelpDevice = SPUtil.getSPBooleanData("SelfHelpDevice");
        final boolean isSelfHelpModel = SPUtil.getSPBooleanData("SelfHelpModel");

        //打印设备小票
        if (isSucceed && isEnableV1SPrint) {
            if (isEnableA8Print || isEnableLDA8Print || isEnableDon80Print) {
                v1SOrderQuickPrint(context, printType, tableNumber);
            } else {
                // On a self-help device the printer is checked through SYPrintUtil. In self-help
                // model mode, only a "not supported" toast is shown.
                if (isSelfHelpDevice){
                    if (isSelfHelpModel){
                        CustomToast.showShortToastSafe(context, R.string.home_mine_tab_model_self_help_print_nonsupport, R.layout.custom_view_custom_toast);
                    }else{
                        // One reconnect attempt, then an immediate recheck. If still disconnected,
                        // nothing is printed and no message is shown, but the window is still
                        // dismissed below.
                        if (SYPrintUtil.getInstance().isConnect()){
                            v1SOrderQuickPrint(context, printType, tableNumber);
                        }else{
                            SYPrintUtil.getInstance().connectPrinter(context,false);
                            if (SYPrintUtil.getInstance().isConnect()){
                                v1SOrderQuickPrint(context, printType, tableNumber);
                            }
                        }
                    }
                }else{
                    // Non-self-help devices use V1SAidlUtil with the same single
                    // reconnect-and-recheck pattern.
                    if (V1SAidlUtil.getInstance().isConnect()) {
                        v1SOrderQuickPrint(context, printType, tableNumber);
                    } else {
                        V1SAidlUtil.getInstance().connectPrinterService(context);
                        if (V1SAidlUtil.getInstance().isConnect())
                            v1SOrderQuickPrint(context, printType, tableNumber);
                    }
                }
            }
            // Runs whenever the gate passed, whatever the printer outcome. The print data request
            // started above keeps running with the captured context.
            dismiss();
        }
    }

    /**
     * The two flags and the button label are updated even when the data is missing. The early
     * return then keeps the previous tableNumber, orderId and amount.
     */
    public void setTableOrderInfo(TableInfoData tableInfoData,
                                  String tableNumber,
                                  boolean isPayFinishedOrderShow,
                                  boolean isNeedPrintOnline) {

        this.isNeedPrintOnline = isNeedPrintOnline;
        this.isPayFinishedOrderShow = isPayFinishedOrderShow;

        if (rbPrintAdvance != null)
            rbPrintAdvance.setText(isPayFinishedOrderShow ?
                    rbPrintAdvance.getContext().getResources().getString(R.string.home_print_statement) :
                    rbPrintAdvance.getContext().getResources().getString(R.string.home_print_advance_bill));

        if (EmptyUtils.isEmpty(tableInfoData) || tableNumber == null)
            return;
        this.tableInfoData = tableInfoData;
        this.tableNumber = tableNumber;
        final TableData tableData = tableInfoData.tableInfo;
        if (!EmptyUtils.isEmpty(tableData)) {
            String total = tableData.total;
            if (!EmptyUtils.isEmpty(total)) {
                // The group after the digits is required, so "12" is shown unchanged. "12.5"
                // matches and becomes "12.50" through setScale(2, ROUND_HALF_UP).
                if (total.matches("^[0-9]+(.[0-9]{1,2})$"))
                    total = new BigDecimal(total).setScale(2, BigDecimal.ROUND_HALF_UP).toString();

                this.total = total;
                if (tvPrintFastBillOrderAmount != null)
                    tvPrintFastBillOrderAmount.setText(total);
            }

            // orderId is replaced only when the order and its id are both present. Otherwise the
            // earlier value is kept.
            if (!EmptyUtils.isEmpty(tableData.order) && !EmptyUtils.isEmpty(tableData.order.orderId)) {
                String orderId = tableData.order.orderId;
                this.orderId = orderId;
                if (tvPrintFastBillOrderNo != null)
                    tvPrintFastBillOrderNo.setText(orderId);
            }
        }
    }

    /**
     * Requests printable order data for orderId and tableNumber, passing the literal "0" as the
     * last argument. The printer preferences are read again inside onSuccess, so the values at
     * response time decide the printer.
     */
    private void v1SOrderQuickPrint(final Context context, final String printType, final String tableNumber) {
        //查询设备打印数据
        if (smiDishP == null)
            smiDishP = new SMIDishPImpl();

        String workNumber = SPUtil.getSPData("WorkNumber");
        String password = SPUtil.getSPData("PeoplePwd");
        if (SPUtil.getSPBooleanData("OnlineMode")) {
            workNumber = SPUtil.getSPData("UserNCode");
            password = SPUtil.getSPData("UserPwd");
        }

        smiDishP.getPrintData(context,
                orderId,
                tableNumber,
                workNumber,
                password,
                "0",
                new ApiCallback<BaseModel<PrintData>>() {

                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onSuccess(BaseModel<PrintData> data) {
                        if (data != null) {
                            //数据处理成功
                            if ("0".equalsIgnoreCase(data.status)) {
                                final boolean isEnableV1SPrint = SPUtil.getSPBooleanData("V1SPrint");
                                final boolean isEnableA8Print = SPUtil.getSPBooleanData("A8Print");
                                final boolean isEnableDon80Print = SPUtil.getSPBooleanData("Don80Print");
                                final boolean isEnableLDA8Print = SPUtil.getSPBooleanData("IsLDA8Lakala");
                                final boolean isSelfHelpDevice = SPUtil.getSPBooleanData("SelfHelpDevice");
                                final boolean isSelfHelpModel = SPUtil.getSPBooleanData("SelfHelpModel");

                                //只支持设备打印订单
                                if (!EmptyUtils.isEmpty(data.data) &&
                                        !EmptyUtils.isEmpty(data.data.order) &&
                                        isEnableV1SPrint) {
                                    // Printer priority is fixed: "A8Print", then "IsLDA8Lakala",
                                    // then "Don80Print", then "SelfHelpDevice", and V1SAidlUtil
                                    // otherwise. Only the first enabled flag is used.
                                    if (isEnableA8Print) {
                                        if (printType.equalsIgnoreCase("checkOut")) {
                                            // isCashierCustomer is set only before cashier
                                            // (checkOut) bills, as the inverse of
                                            // isPayFinishedOrderShow. Dish bills leave it as
                                            // received.
                                            data.data.isCashierCustomer = !isPayFinishedOrderShow;
                                            ldA8PrintOrderCashierBill(data, context);
                                        } else {
                                            ldA8PrintOrderDishBill(data, context);
                                        }
                                    } else if (isEnableLDA8Print) {
                                        if (LKLAidlUtil.getInstance().isConnect()) {
                                            if (printType.equalsIgnoreCase("checkOut")) {
                                                data.data.isCashierCustomer = !isPayFinishedOrderShow;
                                                LKLAidlUtil.getInstance().printOrderCashierBill(data.data, true);
                                            } else {
                                                LKLAidlUtil.getInstance().printOrderDishBill(data.data, true);
                                            }
                                        } else {
                                            //尝试再次连接打印服务
                                            LKLAidlUtil.getInstance().connectPrinterService(context);
                                            if (LKLAidlUtil.getInstance().isConnect()) {
                                                if (printType.equalsIgnoreCase("checkOut")) {
                                                    data.data.isCashierCustomer = !isPayFinishedOrderShow;
                                                    LKLAidlUtil.getInstance().printOrderCashierBill(data.data, true);
                                                } else {
                                                    LKLAidlUtil.getInstance().printOrderDishBill(data.data, true);
                                                }
                                            }
                                        }
                                    } else if (isEnableDon80Print) {
                                        //Don80打印
                                        if (printType.equalsIgnoreCase("checkOut")) {
                                            BluePrint.getInstance(context).printOrderCashierBill(data.data, true);
                                        } else {
                                            BluePrint.getInstance(context).printOrderDishBill(data.data, true);
                                        }
                                    } else if (isSelfHelpDevice){
                                        //自助收银打印方式判断
                                        if (isSelfHelpModel){
                                            //自助收银模式不支持打印
                                            CustomToast.showShortToastSafe(context, R.string.home_mine_tab_model_self_help_print_nonsupport, R.layout.custom_view_custom_toast);
                                        }else{
                                            // Same single reconnect-and-recheck pattern as in
                                            // printItselfDeviceTicket. The two booleans passed to
                                            // the cashier bill are forwarded unchanged.
                                            if (SYPrintUtil.getInstance().isConnect()) {
                                                if (printType.equalsIgnoreCase("checkOut")) {
                                                    data.data.isCashierCustomer = !isPayFinishedOrderShow;
                                                    SYPrintUtil.getInstance().printOrderCashierBill(data.data, true,false);
                                                } else {
                                                    SYPrintUtil.getInstance().printOrderDishBill(data.data, true);
                                                }
                                            } else {
                                                //尝试再次连接打印服务
                                                SYPrintUtil.getInstance().connectPrinter(context,false);
                                                if (SYPrintUtil.getInstance().isConnect()) {
                                                    if (printType.equalsIgnoreCase("checkOut")) {
                                                        data.data.isCashierCustomer = !isPayFinishedOrderShow;
                                                        SYPrintUtil.getInstance().printOrderCashierBill(data.data, true,false);
                                                    } else {
                                                        SYPrintUtil.getInstance().printOrderDishBill(data.data, true);
                                                    }
                                                }
                                            }
                                        }
                                    }else{
                                        // Default printer path when none of the other device flags
                                        // is set.
                                        if (V1SAidlUtil.getInstance().isConnect()) {
                                            if (printType.equalsIgnoreCase("checkOut")) {
                                                data.data.isCashierCustomer = !isPayFinishedOrderShow;
                                                V1SAidlUtil.getInstance().printOrderCashierBill(data.data, true);
                                            } else {
                                                V1SAidlUtil.getInstance().printOrderDishBill(data.data, true);
                                            }
                                        } else {
                                            //尝试再次连接打印服务
                                            V1SAidlUtil.getInstance().connectPrinterService(context);
                                            if (V1SAidlUtil.getInstance().isConnect()) {
                                                if (printType.equalsIgnoreCase("checkOut")) {
                                                    data.data.isCashierCustomer = !isPayFinishedOrderShow;
                                                    V1SAidlUtil.getInstance().printOrderCashierBill(data.data, true);
                                                } else {
                                                    V1SAidlUtil.getInstance().printOrderDishBill(data.data, true);
                                                }
                                            }
                                        }
                                    }
                                } else {
                                    //数据异常
                                    final String msg = context.getResources().getString(R.string.order_print_data_error) + data.message;
                                    CustomToast.showShortToastSafe(context, msg, R.layout.custom_view_custom_toast);
                                }
                            } else {
                                final String msg = context.getResources().getString(R.string.order_print_data_error) + data.message;
                                CustomToast.showShortToastSafe(context, msg, R.layout.custom_view_custom_toast);
                            }
                        } else {
                            //数据获取失败
                            final String msg = context.getResources().getString(R.string.order_print_data_error);
                            CustomToast.showShortToastSafe(context, msg, R.layout.custom_view_custom_toast);
                        }
                    }

                    @Override
                    public void onFinish() {
                    }

                    @Override
                    public void onFailure(int errorCode, String errorMessage) {
                        // Replacing null keeps the literal "null" out of the toast text.
                        if (errorMessage == null)
                            errorMessage = "";
                        //数据获取失败
                        final String msg = context.getResources().getString(R.string.order_print_data_error) + errorMessage;
                        CustomToast.showShortToastSafe(context, msg, R.layout.custom_view_custom_toast);
                    }
                });
    }

    /**
     * Creates a fresh PrinterProgress for each print and calls ldLogin on it before printing. Both
     * failure callbacks show the same generic print data error, and success is silent.
     */
    public void ldA8PrintOrderDishBill(final BaseModel<PrintData> data, final Context context) {
        PrinterProgress printerProgress = new PrinterProgress();
        printerProgress.ldLogin(context);
        printerProgress.printOrderDishBill(context, data.data, true, new PrinterProgress.OnPrintResultListener() {
            @Override
            public void onPrintServerDisconnect() {
                //打印服务未连接
                final String msg = context.getResources().getString(R.string.order_print_data_error);
                CustomToast.showShortToastSafe(context, msg, R.layout.custom_view_custom_toast);
            }

            @Override
            public void onPrintError() {
                //打印出错
                final String msg = context.getResources().getString(R.string.order_print_data_error);
                CustomToast.showShortToastSafe(context, msg, R.layout.custom_view_custom_toast);
            }

            @Override
            public void onPrintSuccess() {
            }

        });
    }

    /**
     * A8打印结账小票
     *
     * @param data
     */
    public void ldA8PrintOrderCashierBill(final BaseModel<PrintData> data, final Context context) {
        PrinterProgress printerProgress = new PrinterProgress();
        printerProgress.ldLogin(context);
        // The device model is checked only for cashier bills. ldA8PrintOrderDishBill prints
        // without this check.
        if (printerProgress.isAPOSA8()) {
            printerProgress.printOrderCashierBill(context, data.data, true, new PrinterProgress.OnPrintResultListener() {
                @Override
                public void onPrintServerDisconnect() {
                    //打印服务未连接
                    final String msg = context.getResources().getString(R.string.order_print_data_error);
                    CustomToast.showShortToastSafe(context, msg, R.layout.custom_view_custom_toast);
                }

                @Override
                public void onPrintError() {
                    //打印出错
                    final String msg = context.getResources().getString(R.string.order_print_data_error);
                    CustomToast.showShortToastSafe(context, msg, R.layout.custom_view_custom_toast);
                }

                @Override
                public void onPrintSuccess() {

                }

            });
        } else {
            // Shown when the A8 print flag is on but the running device is not recognised by
            // isAPOSA8.
            CustomToast.showShortToastSafe(context, "当前非联迪A8设备,请检查设备型号配置", R.layout.custom_view_custom_toast);
        }
    }

    /**
     * Callback for the host screen when the print server cannot be reached.
     */
    public interface OnFastPrintBillListener {
        void onVerifyMobileServerError();
    }

    /**
     * Re-shows the existing inner window over the activity's decor view. Like the constructor, it
     * requires an AppCompatActivity context.
     */
    public void show(Context context) {
        if (popWindow != null) {
            popWindow.showAtLocation(((AppCompatActivity) context).getWindow().getDecorView(), Gravity.CENTER, 0, 0);
        }
    }

    /**
     * Closes both this instance and the inner window, so the server and print callbacks that call
     * dismiss() remove the visible dialog.
     */
    @Override
    public void dismiss() {
        super.dismiss();
        if (popWindow != null) {
            popWindow.dismiss();
        }
    }

}
