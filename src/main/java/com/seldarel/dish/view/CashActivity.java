/*
 * Takes a cash-style payment for a table order: the receivable comes from the launching intent's
 * "data" bundle, the cashier types the amount tendered, and the change updates as they type.
 * Confirm first checks that the input covers the receivable, then builds a CheckOutOrderRequest.
 * It asks the server for the order's current amount and sends the checkout only when that amount
 * matches exactly. A checkout answered with "结账完成" opens SuccessAccountActivity, and when the
 * V1SPrint flag is set it also fetches print data and sends a cashier bill to the printer chosen
 * by stored flags. Fields money and change are written by the text watcher and read by
 * sendRequest, while isPaymentNormal and isCashOrderSucceed carry each callback's outcome from
 * onSuccess or onFailure into its onFinish.
 */
package com.seldarel.dish.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.blankj.utilcode.utils.EmptyUtils;
import com.seldarel.dish.R;
import com.seldarel.dish.base.BaseActivity;
import com.seldarel.dish.entity.payment.CashierData;
import com.seldarel.dish.entity.payment.CheckOutOrderRequest;
import com.seldarel.dish.entity.payment.CheckOutOrderResult;
import com.seldarel.dish.entity.print.PrintData;
import com.seldarel.dish.net.ApiCallback;
import com.seldarel.dish.net.model.BaseModel;
import com.seldarel.dish.presenter.Constant;
import com.seldarel.dish.presenter.PaymentDataPlmpl;
import com.seldarel.dish.presenter.SMIDishPImpl;
import com.seldarel.dish.util.data.SPUtil;
import com.seldarel.dish.util.data.StringUtil;
import com.seldarel.dish.util.keyboard.InputKeyboardUtil;
import com.seldarel.dish.util.print.ldprint.PrinterProgress;
import com.seldarel.dish.util.print.lklprint.LKLAidlUtil;
import com.seldarel.dish.util.print.syprint.SYPrintUtil;
import com.seldarel.dish.util.print.vsprint.V1SAidlUtil;
import com.seldarel.dish.widget.CustomToast;

import java.math.BigDecimal;

/**
 * 现金支付
 */
public class CashActivity extends BaseActivity implements View.OnClickListener {

    /**
     * 标题
     */
    private TextView tvCashPayTitle;

    /**
     * 应收
     */
    private TextView receivable;

    /**
     * 找零
     */
    private TextView textView_change;

    /**
     * 输入框
     */
    private EditText editText_consume;

    /**
     * 确定
     */
    private Button ensure;

    /**
     * 返回
     */
    private ImageView back;
    /**
     * Container around the amount field; tapping it opens the soft keyboard on editText_consume.
     */
    private LinearLayout llCashPaymentInput;
    /**
     * Filled from the launching bundle in initData, except userId and userCode, which come from
     * SPUtil; most are copied unchanged into the checkout request and the success screen's bundle.
     */
    private String discount, // 折扣
            dsAmount, // 优惠后金额
            drictDSAmount, // 直接优惠金额
            payment, // 总计
            memo, // 备注
            orderId, // 表唯一标识
            shopOrderId, // 店铺表号
            serialNumber, // 流水号
            tableId, userId, userCode, payId, payName, payType, dbOpration;
    /**
     * money starts empty so sendRequest can detect a field with no text; both values are rewritten
     * by afterTextChanged, and change stays null until the watcher first parses a number.
     */
    private String money = "", change; // 金额,找零

    /**
     * Created lazily by verifyOrderAmount or v1SOrderCashierPrint, whichever runs first, and
     * reused after that.
     */
    private SMIDishPImpl smiDishP;
    /**
     * 是否正常结算
     */
    private boolean isCashOrderSucceed = false;
    /**
     * 是否订单实时的金额是否一致
     */
    private boolean isPaymentNormal = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cash);
        // initData must run before initView, because initView writes payment into the views and
        // reads payName for the title.
        initData();
        initView();
    }

    /**
     * 初始化数据
     */
    private void initData() {
        Intent intent = getIntent();
        if (intent != null) {
            Bundle bundle = intent.getBundleExtra("data");
            if (bundle != null) {
                discount = bundle.getString("disCount");
                dsAmount = bundle.getString("dsAmount");
                drictDSAmount = bundle.getString("directDSAmount");
                payment = bundle.getString("amount");
                memo = bundle.getString("memo");
                orderId = bundle.getString("orderId");
                shopOrderId = bundle.getString("shopOrderId");
                serialNumber = bundle.getString("serialNumber");
                tableId = bundle.getString("tableId");
                // Operator credentials default to the work-number pair and switch to the online
                // account pair when the OnlineMode flag is true; v1SOrderCashierPrint makes the
                // same choice again for printing.
                userId = SPUtil.getSPData("WorkNumber");
                userCode = SPUtil.getSPData("PeoplePwd");
                if (SPUtil.getSPBooleanData("OnlineMode")) {
                    userId = SPUtil.getSPData("UserNCode");
                    userCode = SPUtil.getSPData("UserPwd");
                }
                payId = bundle.getString("payId");
                payName = bundle.getString("payName");
                payType = bundle.getString("payType");
                dbOpration = bundle.getString("dbOpration");
            } else {
                // Without a bundle every order field stays null and only this toast reports it.
                CustomToast.showShortToastSafe(this, "Bundle为空",R.layout.custom_view_custom_toast);
            }
        } else {
            CustomToast.showShortToastSafe(this, "intent为空",R.layout.custom_view_custom_toast);
        }
    }

    /**
     * 初始化控件
     */
    private void initView() {
        tvCashPayTitle = findViewById(R.id.tvCashPayTitle);
        receivable = findViewById(R.id.cash_receivable_id);
        textView_change = findViewById(R.id.cash_change_id);
        ensure = findViewById(R.id.cash_ensure_id);
        back = findViewById(R.id.cash_back_id);
        receivable.setText(payment);
        llCashPaymentInput = findViewById(R.id.llCashPaymentInput);
        editText_consume = findViewById(R.id.cash_consume_id);
        // The numeric keyboard with a decimal flag still lets text such as a lone "." through, so
        // both the watcher and the confirm check catch NumberFormatException.
        editText_consume.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        // Builds the watcher object, which must exist before addTextChangedListener registers it
        // on the next line.
        setTextWatcher();
        editText_consume.addTextChangedListener(textWatcher);
        llCashPaymentInput.setOnClickListener(this);
        ensure.setOnClickListener(this);
        back.setOnClickListener(this);
        // The layout's own title stays when payName is null or blank.
        if (!EmptyUtils.isEmpty(payName) && !payName.trim().isEmpty()) {
            if (tvCashPayTitle != null) {
                tvCashPayTitle.setText(payName);
            }
        }
        if (editText_consume != null) {
            // The watcher is already attached, so this prefill runs afterTextChanged: money
            // becomes the receivable and change becomes "0" before any typing. selectAll lets the
            // first keystroke replace the prefilled amount.
            editText_consume.setText(payment);
            editText_consume.selectAll();
            editText_consume.requestFocus();
        }
    }

    /**
     * 点击事件
     *
     * @param v 视图
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Back returns RESULT_OK to the caller without sending any checkout.
            case R.id.cash_back_id:
                setResult(Activity.RESULT_OK);
                finish();
                break;
            case R.id.cash_ensure_id:
                if (editText_consume != null) {
                    String input = editText_consume.getText().toString();
                    if (!EmptyUtils.isEmpty(input) && !input.trim().isEmpty()) {
                        BigDecimal receiptsToPrintDecimal = null;
                        try {
                            // Input that is not a number leaves receiptsToPrintDecimal null, which
                            // falls through to the invalid-amount toast below.
                            receiptsToPrintDecimal = new BigDecimal(input);
                        } catch (NumberFormatException e) {
                            // 非法数字输入（如单独的小数点）按无效金额处理
                        }
                        BigDecimal paymentDecimal = new BigDecimal(payment);
                        // The amount tendered must be at least the receivable. With payment
                        // "58.50", an input of "60" gives compareTo 1 and proceeds, "58.5" gives 0
                        // and proceeds, and "50" gives -1 and shows the toast.
                        if (receiptsToPrintDecimal != null && receiptsToPrintDecimal.compareTo(paymentDecimal) >= 0) {
                            sendRequest();
                        } else {
                            CustomToast.showShortToastSafe(this, "请输入有效金额",R.layout.custom_view_custom_toast);
                        }
                    } else {
                        CustomToast.showShortToastSafe(this, "请输入有效金额",R.layout.custom_view_custom_toast);
                    }
                }
                break;
            case R.id.llCashPaymentInput:
                // Tapping the surrounding layout brings up the keyboard for the amount field.
                InputKeyboardUtil.showSoftInputFromWindow(editText_consume.getContext(), editText_consume);
                break;
        }
    }

    /**
     * 点菜结账
     *
     * @param request 结账请求参数
     */
    private void dealCashResult(CheckOutOrderRequest request) {
        // Sends the checkout. The confirm button is disabled in onStart and re-enabled in
        // onFinish, after any printing has started, whatever the outcome.
        PaymentDataPlmpl paymentData = new PaymentDataPlmpl();
        paymentData.getCashOrCheckOutData(this, request, new ApiCallback<BaseModel<CheckOutOrderResult>>() {
            @Override
            public void onStart() {
                if (ensure != null) {
                    ensure.setEnabled(false);
                }
            }

            @Override
            public void onSuccess(BaseModel<CheckOutOrderResult> model) {
                if (model != null) {
                    if (!EmptyUtils.isEmpty(model.message) && !model.message.trim().isEmpty()) {
                        // Only this exact server message counts as success. Any other non-blank
                        // message is shown as a toast, and a null model or blank message shows
                        // nothing.
                        if (model.message.equals("结账完成")) {
                            isCashOrderSucceed = true;
                            Intent intent = new Intent(CashActivity.this, SuccessAccountActivity.class);
                            Bundle bundle = new Bundle();
                            // The success screen gets dsAmount under the key "disCount", while in
                            // the incoming bundle that key carried discount.
                            bundle.putString("disCount", dsAmount);
                            bundle.putString("amount", payment);
                            bundle.putString("money", money);
                            bundle.putString("memo", memo);
                            bundle.putString("orderId", orderId);
                            bundle.putString("shopOrderId", shopOrderId);
                            bundle.putString("serialNumber", serialNumber);
                            bundle.putString("tableId", tableId);
                            bundle.putString("userId", userId);
                            bundle.putString("userCode", userCode);
                            intent.putExtra("data", bundle);
                            // The request code lets onActivityResult close this screen once the
                            // success screen returns.
                            startActivityForResult(intent, Constant.CASH_TO_SUCCESS_REQUEST_CODE);
                        } else {
                            isCashOrderSucceed = false;
                            CustomToast.showShortToastSafe(CashActivity.this, model.message,R.layout.custom_view_custom_toast);
                        }
                    }
                }
            }

            @Override
            public void onFailure(int errorNo, String strMsg) {
                isCashOrderSucceed = false;
                // A failure reported with code 200 still clears the success flag but shows no
                // toast.
                if (errorNo != 200) {
                    CustomToast.showShortToastSafe(CashActivity.this, "code:" + errorNo + ",msg" + strMsg,R.layout.custom_view_custom_toast);
                }
            }

            @Override
            public void onFinish() {
                // onFinish runs after onSuccess or onFailure, so isCashOrderSucceed already
                // reflects this checkout. A bill is printed only after a successful checkout with
                // V1SPrint enabled.
                boolean v1sPrint = SPUtil.getSPBooleanData("V1SPrint");
                boolean a8PrintModel = SPUtil.getSPBooleanData("A8Print");
                boolean isPrintLKL = SPUtil.getSPBooleanData("IsLDA8Lakala");
                boolean isSelfHelp = SPUtil.getSPBooleanData("SelfHelpDevice");
                if (isCashOrderSucceed && v1sPrint) {
                    // When none of the other printer flags is set, the V1S service gets one
                    // connect attempt and a fresh isConnect check here. Otherwise
                    // v1SOrderCashierPrint chooses the device itself.
                    if (!a8PrintModel && !isPrintLKL && !isSelfHelp) {//当前为连接V1S打印模式
                        if (V1SAidlUtil.getInstance().isConnect()) {
                            v1SOrderCashierPrint();
                        } else {
                            V1SAidlUtil.getInstance().connectPrinterService(CashActivity.this);
                            if (V1SAidlUtil.getInstance().isConnect()) {
                                v1SOrderCashierPrint();
                            }
                        }
                    } else {
                        v1SOrderCashierPrint();
                    }
                }

                // Re-enabling here means a failed or rejected checkout can be retried with the
                // same screen.
                if (ensure != null) {
                    ensure.setEnabled(true);
                }
            }
        });
    }

    /**
     * Fetches print data for orderId and tableId with the same credential choice as initData. It
     * then prints on one device chosen by stored flags in a fixed order: A8 first, then the Lakala
     * flag, then the self-help flag, and V1S when none of those is set.
     */
    private void v1SOrderCashierPrint() {
        if (smiDishP == null) {
            smiDishP = new SMIDishPImpl();
        }

        String account = SPUtil.getSPData("WorkNumber");
        String password = SPUtil.getSPData("PeoplePwd");
        if (SPUtil.getSPBooleanData("OnlineMode")) {
            account = SPUtil.getSPData("UserNCode");
            password = SPUtil.getSPData("UserPwd");
        }

        // Print problems surface only as toasts; this call changes neither the checkout result nor
        // the button state.
        smiDishP.getPrintData(this, orderId, tableId, account, password,"0", new ApiCallback<BaseModel<PrintData>>() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(BaseModel<PrintData> model) {
                if (model != null) {
                    if (!EmptyUtils.isEmpty(model.status.equalsIgnoreCase("0"))) {
                        boolean v1sPrint = SPUtil.getSPBooleanData("V1SPrint");
                        boolean a8PrintModel = SPUtil.getSPBooleanData("A8Print");
                        boolean isPrintLKL = SPUtil.getSPBooleanData("IsLDA8Lakala");
                        boolean isSelfHelp = SPUtil.getSPBooleanData("SelfHelpDevice");
                        SPUtil.getSPBooleanData("SelfHelpModel");
                        // Printing needs both data and data.order present and V1SPrint still set.
                        // Otherwise the server message is appended to the print error text.
                        if (!EmptyUtils.isEmpty(model.data) && !EmptyUtils.isEmpty(model.data.order) && v1sPrint) {
                            if (a8PrintModel) {//当前联迪A8打印模式
                                PrinterProgress progress = new PrinterProgress();
                                // ldLogin runs before the isAPOSA8 check; a device that is not an
                                // A8 gets a configuration toast instead of a print.
                                progress.ldLogin(CashActivity.this);
                                if (progress.isAPOSA8()) {//连接联迪打印
                                    // onPrintError and onPrintServerDisconnect both show the same
                                    // print error string, and success stays silent.
                                    progress.printOrderCashierBill(CashActivity.this, model.data, false, new PrinterProgress.OnPrintResultListener() {
                                        @Override
                                        public void onPrintSuccess() {

                                        }

                                        @Override
                                        public void onPrintError() {
                                            String errorMessage = getString(R.string.order_print_data_error);
                                            CustomToast.showShortToastSafe(CashActivity.this, errorMessage,R.layout.custom_view_custom_toast);
                                        }

                                        @Override
                                        public void onPrintServerDisconnect() {
                                            String errorMessage = getString(R.string.order_print_data_error);
                                            CustomToast.showShortToastSafe(CashActivity.this, errorMessage,R.layout.custom_view_custom_toast);
                                        }
                                    });
                                } else {
                                    CustomToast.showShortToastSafe(CashActivity.this, "当前非联迪A8设备,请检查设备型号配置",R.layout.custom_view_custom_toast);
                                }
                            } else {
                                if (isPrintLKL) {
                                    // Each printer helper is used through getInstance. If it is
                                    // not connected it gets one connect call and is checked once
                                    // more, and if it is still disconnected nothing is printed and
                                    // no message is shown.
                                    if (LKLAidlUtil.getInstance().isConnect()) {
                                        LKLAidlUtil.getInstance().printOrderCashierBill(model.data, false);
                                    } else {
                                        LKLAidlUtil.getInstance().connectPrinterService(CashActivity.this);
                                        if (LKLAidlUtil.getInstance().isConnect()) {
                                            LKLAidlUtil.getInstance().printOrderCashierBill(model.data, false);
                                        }
                                    }
                                } else if (isSelfHelp) {
                                    if (SYPrintUtil.getInstance().isConnect()) {
                                        SYPrintUtil.getInstance().printOrderCashierBill(model.data, false, false);
                                    } else {
                                        // The self-help printer connects through connectPrinter
                                        // with a false flag instead of connectPrinterService.
                                        SYPrintUtil.getInstance().connectPrinter(CashActivity.this, false);
                                        if (SYPrintUtil.getInstance().isConnect()) {
                                            SYPrintUtil.getInstance().printOrderCashierBill(model.data, false, false);
                                        }
                                    }
                                } else {
                                    if (V1SAidlUtil.getInstance().isConnect()) {//当前为连接V1S打印模式
                                        V1SAidlUtil.getInstance().printOrderCashierBill(model.data, false);
                                    } else {
                                        V1SAidlUtil.getInstance().connectPrinterService(CashActivity.this);
                                        if (V1SAidlUtil.getInstance().isConnect()) {
                                            V1SAidlUtil.getInstance().printOrderCashierBill(model.data, false);
                                        }
                                    }
                                }
                            }
                        } else {
                            String errorMessage = getString(R.string.order_print_data_error) + model.message;
                            CustomToast.showShortToastSafe(CashActivity.this, errorMessage,R.layout.custom_view_custom_toast);
                        }
                    } else {
                        String errorMessage = getString(R.string.order_print_data_error) + model.message;
                        CustomToast.showShortToastSafe(CashActivity.this, errorMessage,R.layout.custom_view_custom_toast);
                    }
                } else {
                    String errorMessage = getString(R.string.order_print_data_error);
                    CustomToast.showShortToastSafe(CashActivity.this, errorMessage,R.layout.custom_view_custom_toast);
                }
            }

            @Override
            public void onFailure(int errorNo, String strMsg) {
                // A null message is replaced by an empty string, because string concatenation
                // would otherwise append the text "null".
                if (strMsg == null) {
                    strMsg = "";
                }
                String errorMessage = getString(R.string.order_print_data_error) + strMsg;
                CustomToast.showShortToastSafe(CashActivity.this, errorMessage,R.layout.custom_view_custom_toast);
            }

            @Override
            public void onFinish() {

            }
        });
    }

    /**
     * 发送结账请求
     */
    private void sendRequest() {
        // Copies the order fields into the request. Money, change, memo and the discount fields
        // are added only after the two checks below pass, and the server amount check in
        // verifyOrderAmount still runs before any checkout.
        CheckOutOrderRequest request = new CheckOutOrderRequest();
        request.setTableId(tableId);
        request.setAmount(payment);
        request.setUserId(userId);
        request.setUserCode(userCode);
        request.setOrderId(orderId);
        request.setDbOpration(dbOpration);
        request.setPayId(payId);
        request.setPayName(payName);
        request.setPayType(payType);

        // money is empty when the field held no text at the last watcher call.
        if (money.equals("")) {
            CustomToast.showShortToastSafe(this, "请输入实收金额",R.layout.custom_view_custom_toast);
        } else {
            request.setMoney(money);
            // change comes from the watcher's float arithmetic on the typed text and the
            // receivable; a value starting with a minus sign stops the request here.
            if (change.startsWith("-")) {
                CustomToast.showShortToastSafe(this, "请输入正确的实收金额",R.layout.custom_view_custom_toast);
            } else {
                request.setChange(change);
                request.setMemo(memo);
                request.setDsAmount(dsAmount);
                request.setDisCount(discount);
                request.setDirectDSAmount(drictDSAmount);
                verifyOrderAmount(request);
            }
        }
    }

    /**
     * 校验当前订单金额
     */
    private void verifyOrderAmount(CheckOutOrderRequest request) {
        // Asks the server for the order's current cashier data and compares its amount with
        // request.getAmount(), which holds payment.
        if (smiDishP == null) {
            smiDishP = new SMIDishPImpl();
        }
        smiDishP.verifyOrderCashier(this, request.getOrderId(), request.getTableId(), request.getUserId(),
                request.getUserCode(), new ApiCallback<BaseModel<CashierData>>() {
                    @Override
                    public void onStart() {
                        // The button stays disabled while the amount is verified, and dealCashResult
                        // re-enables it when checkout finishes.
                        if (ensure != null) {
                            // Disabling here also blocks repeat taps between this check and
                            // dealCashResult's own onStart.
                            ensure.setEnabled(false);
                        }
                    }

                    @Override
                    public void onSuccess(BaseModel<CashierData> model) {
                        // isPaymentNormal becomes true only when the server amount and payment are
                        // both non-blank and compareTo returns 0, so scale is ignored: "58.5"
                        // matches "58.50", while "58.49" does not.
                        if (!EmptyUtils.isEmpty(model) && !EmptyUtils.isEmpty(model.data)) {
                            if (!EmptyUtils.isEmpty(model.data.amount)) {
                                String amount = model.data.amount;
                                if (amount != null && !amount.trim().isEmpty() && request.getAmount() != null
                                        && !request.getAmount().trim().isEmpty()) {
                                    BigDecimal serverAmount = new BigDecimal(amount);
                                    BigDecimal requestAmount = new BigDecimal(request.getAmount());
                                    isPaymentNormal = serverAmount.compareTo(requestAmount) == 0;
                                } else {
                                    isPaymentNormal = false;//订单金额有问题
                                }
                            } else {
                                isPaymentNormal = false;//订单金额有问题
                            }
                        } else {
                            isPaymentNormal = false;//订单金额有问题
                        }

                    }

                    @Override
                    public void onFailure(int errorNo, String strMsg) {
                        // A failed lookup counts as a mismatch, so onFinish will refuse the
                        // checkout and re-enable the button.
                        isPaymentNormal = false;
                        CustomToast.showShortToastSafe(CashActivity.this, "更新订单数据异常"+strMsg,R.layout.custom_view_custom_toast);
                    }

                    @Override
                    public void onFinish() {
                        // Runs after either callback. A match with a non-negative payment goes on
                        // to dealCashResult, which takes over the button state; every other path
                        // re-enables the button here.
                        if (isPaymentNormal) {
                            // A negative payment blocks checkout even when it matches the server
                            // amount.
                            if (StringUtil.getDecimalValue(payment).doubleValue() < 0) {
                                CustomToast.showShortToastSafe(CashActivity.this, "订单实时金额小于0,请修正后再结算!",R.layout.custom_view_custom_toast);
                                if (ensure != null) {
                                    ensure.setEnabled(true);
                                }
                                return;
                            }
                            dealCashResult(request);
                        } else {
                            CustomToast.showShortToastSafe(CashActivity.this, "订单实时金额不一致,请重新结算",R.layout.custom_view_custom_toast);
                            if (ensure != null) {
                                ensure.setEnabled(true);
                            }
                        }
                    }
                });
    }

    /**
     * 实收金额输入监听
     */
    private TextWatcher textWatcher;

    /**
     * 设置文本的监听
     */
    private void setTextWatcher() {
        // Keeps money and change in step with the amount field on every edit, including the
        // prefill done in initView.
        textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Change is worked out in float. With payment "58.50" and typed "100", fb - fa is
                // 41.5, which is passed to StringUtil.doubleFormat with 2 as its second argument.
                // Typed "50" gives -8.5, which is shown as "0".
                float fa = Float.parseFloat(payment);
                money = editText_consume.getText().toString();
                if (!money.equals("")) {
                    float fb;
                    try {
                        fb = Float.parseFloat(money);
                    } catch (NumberFormatException e) {
                        // 输入尚不是合法数字（如单独的小数点）
                        textView_change.setText("0");
                        return;
                    }
                    float f = fb - fa;
                    if (f <= 0) {
                        change = "0";
                    } else {
                        change = StringUtil.doubleFormat(f, 2);
                    }
                    textView_change.setText(change);
                } else {
                    // An empty field shows zero change and leaves change as it was; sendRequest
                    // then stops on the empty money.
                    textView_change.setText("0");
                }
            }
        };
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any return from the success screen, whatever its result code, closes this screen and
        // passes result 10004 back to the caller.
        if (requestCode == Constant.CASH_TO_SUCCESS_REQUEST_CODE) {
            setResult(10004);
            finish();
        }
    }

}
