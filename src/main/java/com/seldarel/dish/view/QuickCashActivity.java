/*
 * Runs the quick cashier screen. The cashier types an amount and taps a pay way, and the chosen
 * path ends in sendRequest: a camera scan of a payment code, an external card-payment app, a POS
 * service call or a member-code consume. sendRequest fills one shared ScanPayRequest and hands it
 * to dealScanResult, which logs an AliPayOff row on the first request. A pending reply shows an
 * overlay whose Timer counts down and re-queries every five seconds until the payment completes,
 * the time runs out or the cashier cancels; overlay buttons set flags that tell the next reply
 * whether to re-query, rescan or drop the payment, while the ScanPaying preference marks polling
 * as active. A completed reply updates the log row, resets all flags and prints a receipt on the
 * configured printer, and pay-way taps and settings first need a cashier logged in through a popup
 * that also arms a session expiry.
 */
package com.seldarel.dish.view;

import android.Manifest;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.blankj.utilcode.utils.EmptyUtils;
import com.blankj.utilcode.utils.TimeUtils;
import com.google.gson.Gson;
import com.orhanobut.logger.Logger;
import com.seldarel.dish.R;
import com.seldarel.dish.adapter.PayWayGirdAdapter;
import com.seldarel.dish.base.BaseActivity;
import com.seldarel.dish.blueprint.BluePrint;
import com.seldarel.dish.database.DBOperateUtil;
import com.seldarel.dish.database.MyDBHelper;
import com.seldarel.dish.database.SMIDishDBOperateUtil;
import com.seldarel.dish.entity.UserData;
import com.seldarel.dish.entity.db.AliPayOff;
import com.seldarel.dish.entity.db.PayWay;
import com.seldarel.dish.entity.payment.CheckOutOrderRequest;
import com.seldarel.dish.entity.payment.PayWayType;
import com.seldarel.dish.entity.payment.ScanPayRequest;
import com.seldarel.dish.entity.payment.ScanPayResult;
import com.seldarel.dish.entity.pos.TransData;
import com.seldarel.dish.entity.print.PrintPayOffData;
import com.seldarel.dish.net.ApiCallback;
import com.seldarel.dish.net.SimpleApiCallback;
import com.seldarel.dish.net.model.BaseModel;
import com.seldarel.dish.presenter.PaymentDataPlmpl;
import com.seldarel.dish.presenter.SMIDishPImpl;
import com.seldarel.dish.util.ExceptionUtil;
import com.seldarel.dish.util.data.SPUtil;
import com.seldarel.dish.util.data.StringUtil;
import com.seldarel.dish.util.keyboard.InputKeyboardUtil;
import com.seldarel.dish.util.pos.PosUtil;
import com.seldarel.dish.util.print.ldprint.PrinterProgress;
import com.seldarel.dish.util.print.lklprint.LKLAidlUtil;
import com.seldarel.dish.util.print.syprint.SYPrintUtil;
import com.seldarel.dish.util.print.vsprint.V1SAidlUtil;
import com.seldarel.dish.widget.ChatEditText;
import com.seldarel.dish.widget.CustomToast;
import com.seldarel.dish.widget.popwindow.CashierAuthenticationPopWindow;
import com.seldarel.dish.widget.popwindow.OrderCashierAmountWarnPopWindow;
import com.uuzuche.lib_zxing.activity.CaptureActivity;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

/**
 * The Activity is its own click, grid-item and editor-action listener, so onClick, onItemClick and
 * onEditorAction receive the events of every view wired in initView.
 */
public class QuickCashActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener, TextView.OnEditorActionListener {

    /**
     * Request code passed to requestPermissions for CAMERA; onRequestPermissionsResult acts only
     * on this code.
     */
    private final int SCANNER_CODE_PAY_WAY_REQUEST_PERMISSION_CODE = 1001;

    /**
     * Request codes for startActivityForResult. onActivityResult dispatches on these, on the
     * literal scanner code 596 and on 0x2714. Their values match the MESSAGE_WHAT constants below,
     * but those travel through the Handler, not activity results.
     */
    private final int LAKALA_CASH_JUMP_REQUEST_CODE = 0x101;
    private final int LIAN_DI_CASH_JUMP_REQUEST_CODE = 0x102;
    private final int ONLINE_SETTING_JUMP_REQUEST_CODE = 0x103;

    /**
     * MESSAGE_WHAT_PAYING is sent on each countdown tick; MESSAGE_WHAT_PAY_SUCCEED is posted after
     * a completed payment, with or without a print delay.
     */
    private final int MESSAGE_WHAT_PAY_SUCCEED = 0x101;
    private final int MESSAGE_WHAT_PAYING = 0x102;

    private GridView gvQuickCashierPayWayList;

    private ImageView ivQuickCashierBack, ivQuickCashierSetting;

    private ChatEditText etQuickCashierPayment;

    /**
     * Pay ways shown in the grid. Positions passed to handlePayWaySelect index into this list, and
     * setDataSource gives the adapter the same list so the two stay in step.
     */
    private List<PayWay> list = new ArrayList<>();

    private PayWayGirdAdapter adapter = new PayWayGirdAdapter();

    /**
     * isLakala is re-read from the IsLDA8Lakala preference each time a union-pay way is chosen.
     */
    private boolean isLakala = true, isLianDi = false;

    /**
     * A single request object is reused for a payment and all of its status polls. sendRequest
     * creates it on first use and refills it, and the overlay buttons and the timer task set
     * findBill to '1' on it before re-querying.
     */
    private ScanPayRequest request;

    /**
     * Per-payment values that sendRequest copies into the request. payId, payName, payType and
     * dbOpration come from the chosen PayWay. Payflag, refernumber, tracenumber and memberCode are
     * set by the path that finished the payment step: '0' for scanned codes, '1' after a card
     * terminal returns, '2' after a member consume.
     */
    private String code, tableId, memo, discount, dsAmount, directDSAmount, findBill, payment, orderId,
            dbOpration, userId, payId, payType, payName, Payflag, refernumber, tracenumber, memberCode;

    private String orderAmount;

    /**
     * Created lazily by handleMemberConsume.
     */
    private SMIDishPImpl smiDishP;

    /**
     * isMemberBalanceCashier decides what onActivityResult does with a scanned code: a member
     * consume when true, a scan-pay request when false. isOrderMemberPaySucceed carries the member
     * consume outcome from onSuccess or onFailure to onFinish.
     */
    private boolean isMemberBalanceCashier = false, isOrderMemberPaySucceed = false;
    /**
     * Set in dealScanResult's onSuccess and read in its onFinish to decide whether to record,
     * reset and print.
     */
    private boolean isOrderPaySucceed = false;

    /**
     * Overlay shown while a scan payment is pending. It holds a counting layout and a failure
     * layout; resetFlagData shows the counting one, while the cancel path and onBackPressed switch
     * to the failure one.
     */
    private FrameLayout flScanPaying;
    private LinearLayout llScanPayingLayout, llScanPayingFailureLayout;
    private TextView tvScanPayingAffirm, tvScanPayingCancel, scanPayingCountdown;
    private TextView tvScanPayingFailureAffirmAgain, tvScanPayingFailureRepay, tvScanPayingFailureChangePayWay;
    /**
     * queryOrderStatus creates timer and timerTask together, and timerCancel nulls them together.
     * A cancelled java.util.Timer or TimerTask cannot be scheduled again, so both are rebuilt for
     * the next countdown.
     */
    private Timer timer;
    private TimerTask timerTask;
    /**
     * isOrderPayingCancel marks that the countdown was stopped, by the cancel button or by running
     * out. The other four record which button triggered the current status query, and
     * handleCustomerPayingCancelWaitClickEvent or resetFlagData clears each of them. While any
     * flag is set, dealScanResult neither logs a new record nor starts polling again.
     */
    private boolean isOrderPayingCancel = false;
    private boolean isOrderPayingManualAffirm = false;
    private boolean isOrderPayingCancelReAffirm = false;
    private boolean isOrderPayingCancelRepay = false;
    private boolean isOrderPayingCancelChangePayWay = false;

    /**
     * Sent as isQuick in the request; sendRequest sets it to 1 again before each use.
     */
    private int isQuick = 1;

    /**
     * Trade number returned with a completed reply. It is stored on the AliPayOff row and must be
     * non-empty for a receipt to print.
     */
    private String quickCashierTradeNo = "";

    private OrderCashierAmountWarnPopWindow cashierAmountWarnPopWindow;

    private boolean isPaymentNormal = false;

    /**
     * Seconds left in the pending-payment countdown. It starts at 90, and setOnlinePayingWaitSec
     * reloads it from OnlinePayingWaitSec whenever flags are reset or the countdown is cancelled.
     */
    private int payingSec = 90;
    /**
     * When true, the timer task skips its ticks. This freezes both the countdown and the
     * five-second polls while a manual confirmation is in flight.
     */
    private boolean isPause = false;

    /**
     * Local record of the current scan payment. The first request's onStart creates it; on success
     * it gets queryStatus '1' and the server trade number, and it is deleted when the customer
     * re-pays or switches pay way.
     */
    private AliPayOff aliPayOff;

    /**
     * These remember which action opened the cashier login popup so that action can resume after a
     * successful login. selectPos is -1 when no grid position is parked, and handlePayWaySelect
     * treats that as nothing to do.
     */
    private boolean isSettingClick = false;
    private boolean isPayWayClick = false;
    private int selectPos = -1;

    private CashierAuthenticationPopWindow authenticationPopWindow;

    /**
     * Keeps startLoginLoseTime from queuing a second logout while one is pending.
     */
    private boolean isLoginTimeLosing = false;

    /**
     * Result of isAppInstalled, taken once in onCreate; jumpToSXFCash returns early with a toast
     * when it is false.
     */
    private boolean isAppInstalled = false;

    private Gson gson = new Gson();

    /**
     * Created on first use by jumpToSXFCash and kept for later transactions.
     */
    private PosUtil posUtil;

    // Updates the paying countdown; stops the timer once the countdown has run out
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == MESSAGE_WHAT_PAYING && scanPayingCountdown != null) {
                // A non-negative count is shown as the remaining seconds. The timer task stops
                // decrementing at 0, and its own cancel branch takes over on the following tick.
                if (payingSec >= 0) {
                    scanPayingCountdown.setText(String.valueOf(payingSec));
                } else {
                    SPUtil.setSPData("ScanPaying", false);
                    timerCancel();
                }
            }
            // Returning false lets the Handler's own handleMessage run as well, and the base
            // version does nothing.
            return false;
        }
    });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_quick_cash);
        // initView runs before initData, so the pay-way list and the listeners are in place before
        // userId is read from WorkNumber.
        initView();
        initData();
        // Checked only here, so a package installed while this screen is open is not seen until
        // the Activity is created again.
        isAppInstalled = isAppInstalled();
    }

    /**
     * Collects the name of every installed package and looks for the single name in packageNames.
     * The result only gates jumpToSXFCash.
     */
    public boolean isAppInstalled() {
        String packageNames[] = new String[] {"com.pax.usdk"};
        List<PackageInfo> pinfo = getPackageManager().getInstalledPackages(0);
        List<String> packageNameList = new ArrayList<>();
        for (int i = 0; i < pinfo.size(); i++) {
            String pn = pinfo.get(i).packageName;
            packageNameList.add(pn);
        }
        return packageNameList.contains(packageNames[0]);
    }

    private void initView() {
        // Loads the pay ways into the adapter before the grid is attached, so the grid shows them
        // on its first layout.
        setDataSource();

        gvQuickCashierPayWayList = (GridView) findViewById(R.id.gvQuickCashierPayWayList);
        gvQuickCashierPayWayList.setAdapter(adapter);

        ivQuickCashierBack = (ImageView) findViewById(R.id.ivQuickCashierBack);
        ivQuickCashierSetting = (ImageView) findViewById(R.id.ivQuickCashierSetting);

        etQuickCashierPayment = (ChatEditText) findViewById(R.id.etQuickCashierPayment);

        flScanPaying = (FrameLayout) findViewById(R.id.flScanPaying);
        llScanPayingLayout = (LinearLayout) findViewById(R.id.llScanPayingLayout);
        scanPayingCountdown = (TextView) findViewById(R.id.scanPayingCountdown);
        tvScanPayingAffirm = (TextView) findViewById(R.id.tvScanPayingAffirm);
        tvScanPayingCancel = (TextView) findViewById(R.id.tvScanPayingCancel);

        llScanPayingFailureLayout = (LinearLayout) findViewById(R.id.llScanPayingFailureLayout);
        tvScanPayingFailureAffirmAgain = (TextView) findViewById(R.id.tvScanPayingFailureAffirmAgain);
        tvScanPayingFailureRepay = (TextView) findViewById(R.id.tvScanPayingFailureRepay);
        tvScanPayingFailureChangePayWay = (TextView) findViewById(R.id.tvScanPayingFailureChangePayWay);

        ivQuickCashierBack.setOnClickListener(this);
        ivQuickCashierSetting.setOnClickListener(this);

        gvQuickCashierPayWayList.setOnItemClickListener(this);

        tvScanPayingAffirm.setOnClickListener(this);
        tvScanPayingCancel.setOnClickListener(this);

        tvScanPayingFailureAffirmAgain.setOnClickListener(this);
        tvScanPayingFailureRepay.setOnClickListener(this);
        tvScanPayingFailureChangePayWay.setOnClickListener(this);

        etQuickCashierPayment.setOnEditorActionListener(this);
        // Keeps the amount field in a money shape as the user types. Each rewrite calls setText,
        // which runs this watcher again on the rewritten text.
        etQuickCashierPayment.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // More than two digits after the point are cut to two. For '12.345' the point is
                // at index 2 and the length is 6, and 6 - 1 - 2 = 3 > 2, so the text becomes
                // '12.34' with the cursor at the end.
                if (s.toString().contains(".")) {
                    if (s.length() - 1 - s.toString().indexOf(".") > 2) {
                        s = s.toString().subSequence(0, s.toString().indexOf(".") + 3);
                        etQuickCashierPayment.setText(s);
                        etQuickCashierPayment.setSelection(s.length());
                    }
                }

                // A lone '.' becomes '0.' with the cursor after the point.
                if (s.toString().trim().equals(".")) {
                    s = "0" + s;
                    etQuickCashierPayment.setText(s);
                    etQuickCashierPayment.setSelection(2);
                }

                // '-.' becomes '-0.'; checkPaymentInput still rejects a negative amount later.
                if (s.toString().trim().equals("-.")) {
                    etQuickCashierPayment.setText("-0.");
                    etQuickCashierPayment.setSelection(3);
                    s = "-0.";
                }

                // A leading zero may only be followed by a point: '05' is cut back to '0', while
                // '0.5' is kept.
                if (s.toString().startsWith("0") && s.toString().trim().length() > 1) {
                    if (!s.toString().substring(1, 2).equals(".")) {
                        etQuickCashierPayment.setText(s.subSequence(0, 1));
                        etQuickCashierPayment.setSelection(1);
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Closes the soft keyboard, then leaves without changing any payment state.
            case R.id.ivQuickCashierBack:
                InputKeyboardUtil.hideSoftInputFromWindow(etQuickCashierPayment.getContext(), etQuickCashierPayment);
                finish();
                break;
            // Settings require a logged-in cashier. With no userId the login popup opens, and a
            // successful login continues to SettingActivity through isSettingClick.
            case R.id.ivQuickCashierSetting:
                isSettingClick = true;
                if (EmptyUtils.isEmpty(userId) || userId.trim().isEmpty()) {
                    showCashierAuthenticationPopWindow();
                    return;
                }
                startActivityForResult(new Intent(QuickCashActivity.this, SettingActivity.class), ONLINE_SETTING_JUMP_REQUEST_CODE);
                break;
            // Manual confirm pauses the countdown so the timer task stops polling, then queries
            // once. If the answer is still pending, handleCustomerPayingCancelWaitClickEvent
            // resumes the countdown; on success onFinish stops everything. request is non-null
            // here because the overlay only becomes visible after sendRequest has built it.
            case R.id.tvScanPayingAffirm:
                isOrderPayingManualAffirm = true;
                timerPause();
                request.setFindBill("1");
                dealScanResult(request);
                break;
            // Cancel stops the timer, reloads the wait seconds and queries once with
            // isOrderPayingCancel set. A pending or failed answer then switches the overlay to the
            // failure layout instead of polling again.
            case R.id.tvScanPayingCancel:
                isOrderPayingCancel = true;
                timerCancel();
                setOnlinePayingWaitSec();
                request.setFindBill("1");
                dealScanResult(request);
                break;
            // The three failure-layout buttons each set their flag and query once more.
            // handleCustomerPayingCancelWaitClickEvent reads the flag to choose between only
            // toasting, rescanning, or dropping the payment so another pay way can be picked; a
            // completed answer still goes through onFinish.
            case R.id.tvScanPayingFailureAffirmAgain:
                isOrderPayingCancelReAffirm = true;
                request.setFindBill("1");
                dealScanResult(request);
                break;
            case R.id.tvScanPayingFailureChangePayWay:
                isOrderPayingCancelChangePayWay = true;
                request.setFindBill("1");
                dealScanResult(request);
                break;
            case R.id.tvScanPayingFailureRepay:
                isOrderPayingCancelRepay = true;
                request.setFindBill("1");
                dealScanResult(request);
                break;
            default:
                InputKeyboardUtil.hideSoftInputFromWindow(etQuickCashierPayment.getContext(), etQuickCashierPayment);
                break;
        }
    }

    /**
     * Opens the scanner at once when CAMERA is already granted or the device is below API 23,
     * where the permission is granted at install. Otherwise the outcome of the request arrives in
     * onRequestPermissionsResult.
     */
    private void getScannerCodeCameraPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(QuickCashActivity.this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(QuickCashActivity.this, new String[]{Manifest.permission.CAMERA}, SCANNER_CODE_PAY_WAY_REQUEST_PERMISSION_CODE);
            } else {
                showScannerCode();
            }
        } else {
            showScannerCode();
        }
    }

    /**
     * Returns false without touching the database when no record exists for this payment.
     */
    private boolean deleteAliPayOffLog(AliPayOff aliPayOff) {
        if (aliPayOff != null) {
            return SMIDishDBOperateUtil.deleteAliPayOffData(this, aliPayOff);
        }
        return false;
    }

    /**
     * Returns the screen to idle. It reloads the countdown seconds, unpauses, clears ScanPaying
     * and every overlay flag, and hides the overlay with its counting layout selected for the next
     * payment. It does not stop the timer, so callers that may have one running call timerCancel
     * first.
     */
    private void resetFlagData() {
        setOnlinePayingWaitSec();
        isPause = false;
        SPUtil.setSPData("ScanPaying", false);
        isOrderPayingCancel = false;
        isOrderPayingManualAffirm = false;
        isOrderPayingCancelReAffirm = false;
        isOrderPayingCancelRepay = false;
        isOrderPayingCancelChangePayWay = false;
        isOrderPaySucceed = false;
        if (llScanPayingLayout != null && llScanPayingFailureLayout != null) {
            llScanPayingFailureLayout.setVisibility(View.GONE);
            llScanPayingLayout.setVisibility(View.VISIBLE);
        }
        if (flScanPaying != null) {
            flScanPaying.setVisibility(View.GONE);
        }
    }

    /**
     * Only sets the flag; the timer thread keeps firing and the task skips its work while the flag
     * is true.
     */
    private void timerPause() {
        isPause = true;
    }

    private void timerPauseStart() {
        isPause = false;
    }

    /**
     * Defaults for a quick payment with no table or order: the ids are '-1' and the discounts and
     * amounts are zero. userId is whatever WorkNumber holds, and when it is empty the grid and
     * settings ask for a login first.
     */
    private void initData() {
        dsAmount = "0";
        discount = "0";
        payment = "0";
        memo = "";
        orderId = "-1";
        tableId = "-1";
        directDSAmount = "0";
        orderAmount = "0";
        userId = SPUtil.getSPData("WorkNumber");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 596 is the code showScannerCode starts CaptureActivity with. result_type 1 carries the
        // decoded text and 2 reports a scan error.
        if (requestCode == 596) {
            if (data != null) {
                Bundle bundle = data.getExtras();
                if (bundle == null) {
                    return;
                }
                if (bundle.getInt("result_type") == 1) {
                    String result = bundle.getString("result_string");
                    // In member mode the raw code goes to the member consume call. Otherwise the
                    // code must pass StringUtil.verifyAuthCode before it becomes the payment code
                    // for sendRequest.
                    if (isMemberBalanceCashier) {
                        handleMemberConsume(result);
                    } else {
                        if (!StringUtil.verifyAuthCode(result)) {
                            CustomToast.showShortToastSafe(QuickCashActivity.this, R.string.code_scanner_result_no_alipay_wxpay, R.layout.custom_view_custom_toast);
                            return;
                        }
                        code = result;
                        sendRequest();
                    }
                } else if (bundle.getInt("result_type") == 2) {
                    CustomToast.showShortToastSafe(QuickCashActivity.this, R.string.code_scanner_result_error, R.layout.custom_view_custom_toast);
                }
            }
        } else if (requestCode == 0x2714) {
            if (resultCode == 0x2714) {
                setResult(0x2711);
                finish();
            }
        } else if (requestCode == LAKALA_CASH_JUMP_REQUEST_CODE) {
            // On RESULT_OK the terminal's refernumber and order_no become the reference and trace
            // numbers, with Payflag '1', and sendRequest reports the payment. Cancel and -2 only
            // show the returned reason, if there is one.
            if (resultCode == RESULT_OK) {
                Bundle bundle = data.getExtras();
                String refernumber = bundle.getString("refernumber");
                String tracenumber = bundle.getString("order_no");
                Payflag = "1";
                this.refernumber = refernumber;
                this.tracenumber = tracenumber;
                memberCode = "";
                sendRequest();
            } else if (resultCode == RESULT_CANCELED) {
                // data may be null on a cancel, so the reason is read only when an Intent came
                // back.
                String reason = data == null ? null : data.getExtras().getString("reason");
                if (reason != null) {
                    CustomToast.showShortToastSafe(this, "支付失败 :" + reason, R.layout.custom_view_custom_toast);
                }
            } else if (resultCode == -2) {
                String reason = data == null ? null : data.getExtras().getString("reason");
                if (reason != null) {
                    CustomToast.showShortToastSafe(this, "交易失败 :" + reason, R.layout.custom_view_custom_toast);
                }
            }
        } else if (requestCode == LIAN_DI_CASH_JUMP_REQUEST_CODE) {
            // jumpToFYCash logs out through ldLoginOut before it launches the external app.
            // ldLogin therefore runs here on every return, whatever the result code.
            PrinterProgress printerProgress = new PrinterProgress();
            printerProgress.ldLogin(this);
            if (resultCode == RESULT_OK) {
                Bundle bundle = data.getExtras();
                String refernumber = bundle.getString("referenceNo");
                String cardnumber = bundle.getString("cardNo");    //预留
                String tenimalID = bundle.getString("terminalId"); //预留
                String tracenumber = bundle.getString("traceNo");
                String batchNo = bundle.getString("batchNo");      //预留
                String merchantID = bundle.getString("merchantId");//预留
                String issue = bundle.getString("issue");          //预留
                String merchantName = bundle.getString("merchantName");//预留
                String transType = bundle.getString("transactionType");//预留
                String amount = bundle.getString("amount");        //预留
                // Only referenceNo and traceNo are used; with Payflag '1' they identify the card
                // payment in sendRequest.
                Payflag = "1";
                this.refernumber = refernumber;
                this.tracenumber = tracenumber;
                memberCode = "";
                sendRequest();
            } else if (resultCode == RESULT_CANCELED) {
                String reason = data == null ? null : data.getExtras().getString("reason");
                if (reason != null) {
                    CustomToast.showShortToastSafe(this, "支付失败 :" + reason, R.layout.custom_view_custom_toast);
                }
            } else if (resultCode == -2) {
                String reason = data == null ? null : data.getExtras().getString("reason");
                if (reason != null) {
                    CustomToast.showShortToastSafe(this, "交易失败 :" + reason, R.layout.custom_view_custom_toast);
                }
            }
        } else if (requestCode == ONLINE_SETTING_JUMP_REQUEST_CODE) {
            // RESULT_OK from SettingActivity closes this screen as well.
            if (resultCode == RESULT_OK) {
                finish();
            }
        }
    }

    /**
     * Charges the scanned member code for the typed amount, then on success reports the payment
     * through sendRequest with Payflag '2'. The outcome passes from onSuccess or onFailure to
     * onFinish through isOrderMemberPaySucceed, so only a successful consume continues.
     */
    private void handleMemberConsume(String result) {
        if (smiDishP == null) {
            smiDishP = new SMIDishPImpl();
        }

        // tableId is '-1' from initData. When no table name is found, the id itself is sent as the
        // name.
        String tableName = SMIDishDBOperateUtil.getCurrentTableNameByTableId(this, tableId);
        if (tableName == null || tableName.trim().isEmpty()) {
            tableName = tableId;
        }

        String hallCode = SMIDishDBOperateUtil.getCurrentHallCodeByTableId(this, tableId);
        // An empty hall code falls back to '1'.
        if (EmptyUtils.isEmpty(hallCode) || hallCode.trim().isEmpty()) {
            hallCode = "1";
        }

        // getShopIdIntValue returns 0 after its own toast when ShopId is missing or not a number,
        // so a stored ShopId of '0' also stops here.
        int shopId = getShopIdIntValue();
        if (shopId == 0) {
            return;
        }
        String shopNo = SPUtil.getSPData("ShopName");
        String sn = SPUtil.getSPData("SMISN");
        String table_id = tableId;
        BigDecimal amount = null;
        try {
            amount = new BigDecimal(payment);
        } catch (Exception e) {
            ExceptionUtil.pST(e);
            CustomToast.showShortToastSafe(QuickCashActivity.this, "", R.layout.custom_view_custom_toast);
        }
        // A fresh order number. It is reused as refernumber when the consume succeeds, which ties
        // the member charge to the payment request.
        String order_number = getQuickCashPaymentOrderNo();
        String worker = SPUtil.getSPData("WorkNumber");
        String member_pay = "1";
        String shop_pay = "1";
        String waiter_token = SPUtil.getSPData("WorkNumber");
        String waiter_pwd = SPUtil.getSPData("PeoplePwd");

        smiDishP.getMemberConsumeData(this, result, table_id, tableName, orderId, worker, SPUtil.getSPData("PeopleName"), hallCode, 1,
                shopId, shopNo, sn, payName, amount, order_number, Integer.valueOf(member_pay), Integer.valueOf(shop_pay), waiter_token, waiter_pwd, new SimpleApiCallback<BaseModel>() {
                    @Override
                    public void onSuccess(BaseModel result) {
                        isOrderMemberPaySucceed = true;
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        isOrderMemberPaySucceed = false;
                        if (msg == null) {
                            msg = "";
                        }
                        msg = getResources().getString(R.string.order_pay_failure) + msg;
                        CustomToast.showShortToastSafe(QuickCashActivity.this, msg, R.layout.custom_view_custom_toast);
                    }

                    @Override
                    public void onFinish() {
                        if (isOrderMemberPaySucceed) {
                            Payflag = "2";
                            refernumber = order_number;
                            tracenumber = "";
                            // memberCode keeps the scanned code so that memberScanAliPayOffRecord
                            // can store it on the log row.
                            memberCode = result;
                            sendRequest();
                        }
                    }
                });
    }

    /**
     * Parses the ShopId preference; any failure yields 0 with a toast, and callers treat 0 as a
     * reason to stop.
     */
    private int getShopIdIntValue() {
        String shopId = SPUtil.getSPData("ShopId");
        try {
            return Integer.parseInt(shopId);
        } catch (Exception e) {
            ExceptionUtil.pST(e);
            CustomToast.showShortToastSafe(QuickCashActivity.this, "店铺ID获取异常", R.layout.custom_view_custom_toast);
            return 0;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == SCANNER_CODE_PAY_WAY_REQUEST_PERMISSION_CODE) {
            // A denial clears member mode and asks again only while the system still shows the
            // prompt; the scanner opens only once CAMERA is granted.
            if (grantResults.length <= 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                isMemberBalanceCashier = false;
                if (ActivityCompat.shouldShowRequestPermissionRationale(QuickCashActivity.this, Manifest.permission.CAMERA)) {
                    getScannerCodeCameraPermission();
                }
            } else {
                if (ActivityCompat.checkSelfPermission(QuickCashActivity.this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                    isMemberBalanceCashier = false;
                    getScannerCodeCameraPermission();
                } else {
                    showScannerCode();
                }
            }
        }
    }

    /**
     * Starts the zxing CaptureActivity with request code 596; the decoded text comes back in
     * onActivityResult.
     */
    private void showScannerCode() {
        Intent intent = new Intent(QuickCashActivity.this, CaptureActivity.class);
        startActivityForResult(intent, 596);
    }

    /**
     * Sends one scan-pay request or status query and interprets the reply. The first request of a
     * payment writes the local log row in onStart. A pending reply starts the overlay and polling,
     * later replies are routed by the overlay flags, and onFinish records, resets and prints a
     * completed payment.
     */
    private void dealScanResult(ScanPayRequest request) {
        new PaymentDataPlmpl().getScanPayData(this, request, new ApiCallback<BaseModel<ScanPayResult>>() {
            @Override
            public void onStart() {
                // Only the first request of a payment writes a log row. While ScanPaying is set or
                // any overlay flag is raised, the call is a status query for an existing record.
                if (!SPUtil.getSPBooleanData("ScanPaying") && !isOrderPayingCancel && !isOrderPayingManualAffirm
                        && !isOrderPayingCancelReAffirm && !isOrderPayingCancelRepay && !isOrderPayingCancelChangePayWay) {
                    if (isMemberBalanceCashier) {
                        memberScanAliPayOffRecord(orderId, memberCode, refernumber);
                    } else {
                        scanAliPayOffRecord(request);
                    }
                }
            }

            @Override
            public void onSuccess(BaseModel<ScanPayResult> result) {
                // A reply whose result contains '快速收银完成' is the completed state; the trade number
                // is kept for the log row and the receipt.
                if (!EmptyUtils.isEmpty(result) && !EmptyUtils.isEmpty(result.data)
                        && result.data.getResult().contains("快速收银完成")) {
                    isOrderPaySucceed = true;
                    quickCashierTradeNo = result.data.getTradeNo();
                    CustomToast.showShortToastSafe(QuickCashActivity.this, result.data.getResult(), R.layout.custom_view_custom_toast);
                } else {
                    // '正在支付' means the payment is still pending. On the first such reply
                    // ScanPaying is set, the overlay appears and polling starts; during polling or
                    // after a button press the reply goes to
                    // handleCustomerPayingCancelWaitClickEvent, which acts only when a cancel or
                    // manual-confirm flag is set.
                    if (!EmptyUtils.isEmpty(result) && !EmptyUtils.isEmpty(result.data) && result.data.getResult().contains("正在支付")) {
                        isOrderPaySucceed = false;
                        if (!SPUtil.getSPBooleanData("ScanPaying") && !isOrderPayingCancel && !isOrderPayingManualAffirm
                                && !isOrderPayingCancelReAffirm && !isOrderPayingCancelRepay && !isOrderPayingCancelChangePayWay) {
                            SPUtil.setSPData("ScanPaying", true);
                            CustomToast.showShortToastSafe(QuickCashActivity.this, result.data.getResult(), R.layout.custom_view_custom_toast);
                            if (flScanPaying != null) {
                                flScanPaying.setVisibility(View.VISIBLE);
                            }
                            // Setting findBill to '1' lets later replies reach the status-query
                            // branches below.
                            request.setFindBill("1");
                            queryOrderStatus();
                        } else {
                            String msg = result.data.getResult();
                            handleCustomerPayingCancelWaitClickEvent(msg);
                        }
                    } else {
                        // On a status query, a result of '6' with a type containing '微信' or '支付宝'
                        // is handled like a pending reply and routed with the wait text.
                        if ("1".equalsIgnoreCase(request.getFindBill()) && !EmptyUtils.isEmpty(result) && !EmptyUtils.isEmpty(result.data)
                                && !EmptyUtils.isEmpty(result.data.getResult()) && result.data.getResult().equalsIgnoreCase("6")
                                && !EmptyUtils.isEmpty(result.data.getType()) && (result.data.getType().contains("微信") || result.data.getType().contains("支付宝"))) {
                            String msg = getResources().getString(R.string.home_mine_paying_wait);
                            handleCustomerPayingCancelWaitClickEvent(msg);
                        } else {
                            // A status query reporting '渠道:订单已被关闭' ends the payment. After a
                            // cancel the log row is deleted, otherwise the running timer is
                            // stopped, and both cases then return to idle.
                            if ("1".equalsIgnoreCase(request.getFindBill()) && !EmptyUtils.isEmpty(result) && !EmptyUtils.isEmpty(result.data)
                                    && !EmptyUtils.isEmpty(result.data.getResult()) && result.data.getResult().contains("渠道:订单已被关闭")) {
                                CustomToast.showShortToastSafe(QuickCashActivity.this, result.data.getResult() + "请重新支付!", R.layout.custom_view_custom_toast);
                                if (isOrderPayingCancel) {
                                    deleteAliPayOffLog(aliPayOff);
                                } else {
                                    timerCancel();
                                }
                                resetFlagData();
                            } else {
                                // Any other reply is a failure. Its text is shown unless polling
                                // is running unpaused, so routine polls stay quiet while a first
                                // request or a manual confirmation is reported, and showing it
                                // clears the pause. After a cancel, a result of '6' is replaced by
                                // the wait text before routing.
                                isOrderPaySucceed = false;
                                if (!SPUtil.getSPBooleanData("ScanPaying") || isPause) {
                                    CustomToast.showShortToastSafe(QuickCashActivity.this, result.data.getResult(), R.layout.custom_view_custom_toast);
                                    isPause = false;
                                }
                                if (isOrderPayingCancel) {
                                    String msg = result.data.getResult();
                                    if (msg.equalsIgnoreCase("6")) {
                                        msg = getResources().getString(R.string.home_mine_paying_wait);
                                    }
                                    handleCustomerPayingCancelWaitClickEvent(msg);
                                }
                            }
                        }
                    }
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                isOrderPaySucceed = false;
                if (msg == null) {
                    msg = "";
                }
                msg = getResources().getString(R.string.order_pay_failure) + msg;
                if (isOrderPayingCancel) {
                    handleCustomerPayingCancelWaitClickEvent(msg);
                } else {
                    CustomToast.showShortToastSafe(QuickCashActivity.this, msg, R.layout.custom_view_custom_toast);
                }
            }

            @Override
            public void onFinish() {
                if (isOrderPaySucceed) {
                    aliPayOff.queryStatus = "1";
                    aliPayOff.tradeNo = quickCashierTradeNo;
                    SMIDishDBOperateUtil.updateAliPayOffData(QuickCashActivity.this, aliPayOff);
                    // The timer and flags are cleared before printing, so the overlay is gone and
                    // no poll fires during the receipt; the input is emptied for the next sale.
                    timerCancel();
                    resetFlagData();
                    if (etQuickCashierPayment != null) {
                        etQuickCashierPayment.setText("");
                    }
                    boolean V1SPrint = SPUtil.getSPBooleanData("V1SPrint");
                    boolean A8Print = SPUtil.getSPBooleanData("A8Print");
                    boolean IsLDA8Lakala = SPUtil.getSPBooleanData("IsLDA8Lakala");

                    boolean isCustomerDisplay = SPUtil.getSPBooleanData("SelfHelpDevice");
                    boolean isModel515 = SPUtil.getSPBooleanData("SelfHelpModel");

                    // With V1SPrint set, A8Print or IsLDA8Lakala go straight to the print method.
                    // A self-help device uses SYPrintUtil unless SelfHelpModel is set, and
                    // otherwise V1SAidlUtil is used. Each connects once if needed and prints only
                    // if isConnect then reports true; without V1SPrint, MESSAGE_WHAT_PAY_SUCCEED
                    // is posted at once.
                    if (V1SPrint) {
                        if (A8Print || IsLDA8Lakala) {
                            v1SOrderQuickCashierPrint();
                        } else {
                            if (isCustomerDisplay) {
                                if (isModel515) {
                                    CustomToast.showShortToastSafe(QuickCashActivity.this, R.string.home_mine_tab_model_self_help_print_nonsupport, R.layout.custom_view_custom_toast);
                                } else {
                                    if (SYPrintUtil.getInstance().isConnect()) {
                                        v1SOrderQuickCashierPrint();
                                    } else {
                                        SYPrintUtil.getInstance().connectPrinter(QuickCashActivity.this, false);
                                        if (SYPrintUtil.getInstance().isConnect()) {
                                            v1SOrderQuickCashierPrint();
                                        }
                                    }
                                }
                            } else {
                                if (V1SAidlUtil.getInstance().isConnect()) {
                                    v1SOrderQuickCashierPrint();
                                } else {
                                    V1SAidlUtil.getInstance().connectPrinterService(QuickCashActivity.this);
                                    if (V1SAidlUtil.getInstance().isConnect()) {
                                        v1SOrderQuickCashierPrint();
                                    }
                                }
                            }
                        }
                    } else {
                        handler.sendEmptyMessage(MESSAGE_WHAT_PAY_SUCCEED);
                    }
                }
            }
        });
    }

    /**
     * Decides what a pending or failed reply means, based on the flag of the last button. In
     * cancel mode, re-confirm only shows the message, and re-pay deletes the log row, resets and
     * opens the scanner for a new code in scan mode. Change pay way deletes and resets so another
     * grid item can be chosen, and with no button flag the failure layout replaces the counting
     * layout. Outside cancel mode only a manual confirm matters: it resumes the countdown and
     * shows the message.
     */
    public void handleCustomerPayingCancelWaitClickEvent(String msg) {
        if (isOrderPayingCancel) {
            if (isOrderPayingCancelReAffirm) {
                isOrderPayingCancelReAffirm = false;
                CustomToast.showShortToastSafe(QuickCashActivity.this, msg, R.layout.custom_view_custom_toast);
            } else if (isOrderPayingCancelRepay) {
                isOrderPayingCancelRepay = false;
                deleteAliPayOffLog(aliPayOff);
                resetFlagData();
                isMemberBalanceCashier = false;
                getScannerCodeCameraPermission();
            } else if (isOrderPayingCancelChangePayWay) {
                isOrderPayingCancelChangePayWay = false;
                deleteAliPayOffLog(aliPayOff);
                resetFlagData();
            } else {
                CustomToast.showShortToastSafe(QuickCashActivity.this, msg, R.layout.custom_view_custom_toast);
                if (llScanPayingLayout != null && llScanPayingFailureLayout != null) {
                    llScanPayingLayout.setVisibility(View.GONE);
                    llScanPayingFailureLayout.setVisibility(View.VISIBLE);
                }
            }
        } else {
            if (isOrderPayingManualAffirm) {
                timerPauseStart();
                isOrderPayingManualAffirm = false;
                CustomToast.showShortToastSafe(QuickCashActivity.this, msg, R.layout.custom_view_custom_toast);
            }
        }
    }

    private void sendCashRequest() {
        CheckOutOrderRequest request = new CheckOutOrderRequest();
        request.setTableId("-1");
        request.setAmount(payment);
        request.setUserId(userId);
        request.setOrderId("-1");
        request.setDbOpration(dbOpration);
        request.setPayId(payId);
        request.setPayName(payName);
        request.setPayType(payType);
        request.setMoney(payment);
        request.setChange("0");
        request.setMemo(memo);
        request.setDsAmount(dsAmount);
        request.setDisCount(discount);
        request.setDirectDSAmount("0");
    }

    /**
     * Prints the quick cashier receipt when a trade number exists and V1SPrint is set. It picks
     * the first matching printer flag in the order A8Print, IsLDA8Lakala, Don80Print, then
     * self-help or built-in. Each receipt gets the trade, reference and trace numbers, the cashier
     * name, the amount and the pay-off rows.
     */
    private void v1SOrderQuickCashierPrint() {
        boolean V1SPrint = SPUtil.getSPBooleanData("V1SPrint");
        boolean A8Print = SPUtil.getSPBooleanData("A8Print");
        boolean Don80Print = SPUtil.getSPBooleanData("Don80Print");
        boolean IsLDA8Lakala = SPUtil.getSPBooleanData("IsLDA8Lakala");
        boolean isCustomerDisplay = SPUtil.getSPBooleanData("SelfHelpDevice");
        boolean isModel515 = SPUtil.getSPBooleanData("SelfHelpModel");
        String cashier = SPUtil.getSPData("PeopleName");
        ArrayList<PrintPayOffData> data = getQuickCashierPrintPayOff();
        PrinterProgress printerProgress;
        if (!EmptyUtils.isEmpty(quickCashierTradeNo) && V1SPrint) {
            if (A8Print) {
                printerProgress = new PrinterProgress();
                printerProgress.ldLogin(QuickCashActivity.this);
                // A8Print is honoured only on a device that PrinterProgress recognises through
                // isAPOSA8; otherwise the cashier is told to check the device setting.
                if (printerProgress.isAPOSA8()) {
                    printerProgress.printOrderQuickCashierBill(QuickCashActivity.this, quickCashierTradeNo, refernumber, tracenumber, cashier, payment, data, new PrinterProgress.OnPrintResultListener() {
                        @Override
                        public void onPrintError() {
                            String msg = QuickCashActivity.this.getString(R.string.order_print_data_error);
                            CustomToast.showShortToastSafe(QuickCashActivity.this, msg, R.layout.custom_view_custom_toast);
                        }

                        @Override
                        public void onPrintServerDisconnect() {
                            String msg = QuickCashActivity.this.getString(R.string.order_print_data_error);
                            CustomToast.showShortToastSafe(QuickCashActivity.this, msg, R.layout.custom_view_custom_toast);
                        }

                        @Override
                        public void onPrintSuccess() {
                        }
                    });
                } else {
                    CustomToast.showShortToastSafe(QuickCashActivity.this, "当前非联迪A8设备,请检查设备型号配置", R.layout.custom_view_custom_toast);
                }
            } else if (IsLDA8Lakala) {
                // If the service is not bound, one connect attempt is made, and printing happens
                // only if isConnect reports true right after it.
                if (LKLAidlUtil.getInstance().isConnect()) {
                    LKLAidlUtil.getInstance().printOrderQuickCashierBill(QuickCashActivity.this, quickCashierTradeNo, refernumber, tracenumber, cashier, payment, data);
                } else {
                    LKLAidlUtil.getInstance().connectPrinterService(QuickCashActivity.this);
                    if (LKLAidlUtil.getInstance().isConnect()) {
                        LKLAidlUtil.getInstance().printOrderQuickCashierBill(QuickCashActivity.this, quickCashierTradeNo, refernumber, tracenumber, cashier, payment, data);
                    }
                }
            } else if (Don80Print) {
                BluePrint.getInstance((Context) QuickCashActivity.this).printOrderQuickCashierBill(quickCashierTradeNo, refernumber, tracenumber, cashier, payment, data);
            } else {
                if (isCustomerDisplay) {
                    if (isModel515) {
                        CustomToast.showShortToastSafe(QuickCashActivity.this, R.string.home_mine_tab_model_self_help_print_nonsupport, R.layout.custom_view_custom_toast);
                    } else {
                        if (SYPrintUtil.getInstance().isConnect()) {
                            SYPrintUtil.getInstance().printOrderQuickCashierBill(QuickCashActivity.this, quickCashierTradeNo, refernumber, tracenumber, cashier, payment, data);
                        } else {
                            SYPrintUtil.getInstance().connectPrinter(QuickCashActivity.this, false);
                            if (SYPrintUtil.getInstance().isConnect()) {
                                SYPrintUtil.getInstance().printOrderQuickCashierBill(QuickCashActivity.this, quickCashierTradeNo, refernumber, tracenumber, cashier, payment, data);
                            }
                        }
                    }
                } else {
                    if (V1SAidlUtil.getInstance().isConnect()) {
                        V1SAidlUtil.getInstance().printOrderQuickCashierBill(QuickCashActivity.this, quickCashierTradeNo, refernumber, tracenumber, cashier, payment, data);
                    } else {
                        V1SAidlUtil.getInstance().connectPrinterService(QuickCashActivity.this);
                        if (V1SAidlUtil.getInstance().isConnect()) {
                            V1SAidlUtil.getInstance().printOrderQuickCashierBill(QuickCashActivity.this, quickCashierTradeNo, refernumber, tracenumber, cashier, payment, data);
                        }
                    }
                }
            }
            // MESSAGE_WHAT_PAY_SUCCEED is delayed by 1500 ms after a print and posted at once when
            // nothing is printed.
            handler.sendEmptyMessageDelayed(MESSAGE_WHAT_PAY_SUCCEED, 1500);
        } else {
            handler.sendEmptyMessage(MESSAGE_WHAT_PAY_SUCCEED);
        }
    }

    /**
     * Builds the pay-off rows for the receipt: one row with the pay way name, the currency name
     * and the amount when a log record exists, otherwise an empty list.
     */
    private ArrayList<PrintPayOffData> getQuickCashierPrintPayOff() {
        ArrayList<PrintPayOffData> data = new ArrayList<>();
        if (!EmptyUtils.isEmpty(aliPayOff)) {
            PrintPayOffData payOffData = new PrintPayOffData();
            payOffData.Payway = payName;
            payOffData.CurrencyName = "人民币";
            payOffData.receivable = payment;
            payOffData.Change = "";
            payOffData.balance = "";
            data.add(payOffData);
        }
        return data;
    }

    /**
     * Builds the local log row for a scan payment from the request, with queryStatus '0' until
     * onFinish sets '1'. The row is written only when the AliPayOff table exists. aliPayOff then
     * holds what insertAliPayOff returned, and otherwise the unsaved object.
     */
    private void scanAliPayOffRecord(ScanPayRequest request) {
        aliPayOff = new AliPayOff();
        aliPayOff.scOrderId = request.getOrderId();
        aliPayOff.amount = request.getAmount();
        aliPayOff.URL = request.getCode();
        aliPayOff.queryTime = TimeUtils.getCurTimeString();
        aliPayOff.queryStatus = "0";
        // A locally built trade number (shop id, order id, time of day); onFinish overwrites it
        // with the server's trade number on success.
        aliPayOff.tradeNo = getAliPayOffTradeNo(request.getOrderId());
        aliPayOff.payType = getAliPayOffPayType(request.getCode());
        aliPayOff.factAmount = request.getAmount();
        aliPayOff.APPID = getAliPayOffAPPID(request.getCode());
        aliPayOff.optMan = SPUtil.getSPData("PeopleName");
        boolean isExist = DBOperateUtil.exits(this, "AliPayOff");
        if (isExist) {
            aliPayOff = SMIDishDBOperateUtil.insertAliPayOff(this, aliPayOff);
        }
    }

    private String getAliPayOffAPPID(String code) {
        // Codes starting with '28' are tagged AliAPPID, and every other code WXAPPID.
        if (code.startsWith("28")) {
            return "AliAPPID";
        } else {
            return "WXAPPID";
        }
    }

    /**
     * Member variant of the log row: the scanned member code goes in URL and the member order
     * number in tradeNo, with the fixed MB pay type and MBAPPID. The amount is the typed payment.
     */
    private void memberScanAliPayOffRecord(String orderId, String code, String refernumber) {
        aliPayOff = new AliPayOff();
        aliPayOff.scOrderId = orderId;
        aliPayOff.amount = payment;
        aliPayOff.URL = code;
        aliPayOff.queryTime = TimeUtils.getCurTimeString();
        aliPayOff.queryStatus = "0";
        aliPayOff.tradeNo = refernumber;
        aliPayOff.payType = "MB";
        aliPayOff.factAmount = payment;
        aliPayOff.APPID = "MBAPPID";
        aliPayOff.optMan = SPUtil.getSPData("PeopleName");
        boolean isExist = DBOperateUtil.exits(this, "AliPayOff");
        if (isExist) {
            aliPayOff = SMIDishDBOperateUtil.insertAliPayOff(this, aliPayOff);
        }
    }

    /**
     * The order of the checks matters. A code accepted by verifyALIPAYAuthCode is ZFB at any
     * length, any other code over 18 characters is BANK, and the rest are WX; a 19-character code
     * that fails the first check is therefore BANK.
     */
    private String getAliPayOffPayType(String code) {
        if (StringUtil.verifyALIPAYAuthCode(code)) {
            return "ZFB";
        }
        if (code.length() > 18) {
            return "BANK";
        }
        return "WX";
    }

    /**
     * The shop id is zero-padded to 5 characters, or '00000' when empty, followed by the order id
     * and the time as HHmmss. With ShopId '42' and orderId '-1' the result starts with '00042-1'
     * and ends in six time digits.
     */
    private String getAliPayOffTradeNo(String orderId) {
        String shopId = SPUtil.getSPData("ShopId");
        if (!EmptyUtils.isEmpty(shopId) && !shopId.trim().isEmpty()) {
            shopId = autoZeroFill(shopId, 5);
        } else {
            shopId = "00000";
        }
        return shopId + orderId + TimeUtils.getCurTimeString(new SimpleDateFormat("HH:mm:ss", Locale.getDefault())).replace(":", "");
    }

    @Override
    protected void onDestroy() {
        // Stops the countdown thread and drops every queued message and delayed runnable,
        // including a pending logout from startLoginLoseTime, so none of them runs against a
        // destroyed Activity.
        timerCancel();
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        if (authenticationPopWindow != null) {
            authenticationPopWindow.dismiss();
            authenticationPopWindow = null;
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Back cannot leave while the overlay is visible. After a cancel it brings up the failure
        // layout; before that it only warns that the payment is not finished.
        if (flScanPaying != null && flScanPaying.getVisibility() == View.VISIBLE) {
            if (isOrderPayingCancel) {
                if (llScanPayingLayout != null && llScanPayingFailureLayout != null) {
                    llScanPayingLayout.setVisibility(View.GONE);
                    llScanPayingFailureLayout.setVisibility(View.VISIBLE);
                }
            } else {
                CustomToast.showLongToastSafe(QuickCashActivity.this, R.string.order_paying_not_finish_hint, R.layout.custom_view_custom_toast);
            }
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Stops the polling and countdown thread and clears ScanPaying, so the next reply is handled
     * as a fresh request again. With nothing running, it only clears the preference.
     */
    private void timerCancel() {
        if (timerTask != null) {
            timerTask.cancel();
            timerTask = null;
        }
        if (timer != null) {
            timer.cancel();
            timer.purge();
            timer = null;
        }
        SPUtil.setSPData("ScanPaying", false);
    }

    /**
     * Fills the shared request from the current fields and sends it. Every entry point (scanned
     * code, card terminal return, member consume, POS callback) sets code or the Payflag fields
     * first. findBill comes from the field, which this class never assigns, and orderId is forced
     * to '-1' both in the field and in the request.
     */
    private void sendRequest() {
        if (request == null) {
            request = new ScanPayRequest();
        }
        request.setTableId("-1");
        request.setAmount(payment);
        request.setCode(code);
        request.setMemo(memo);
        request.setDisCount(discount);
        request.setDsAmount(dsAmount);
        request.setDirectDSAmount(directDSAmount);
        request.setUserId(userId);
        orderId = "-1";
        request.setOrderId("-1");
        request.setDbOpration(dbOpration);
        request.setPayId(payId);
        request.setPayName(payName);
        request.setPayType(payType);
        request.setFindBill(findBill);
        request.setPayflag(Payflag);
        request.setRefernumber(refernumber);
        request.setTracenumber(tracenumber);
        request.setMemberCode(memberCode);
        isQuick = 1;
        request.setIsQuick(isQuick);
        request.setIsSelf(0);
        dealScanResult(request);
    }

    /**
     * Asks MyDBHelper for the quick pay ways, passing true when any card-terminal preference
     * (A8OldCardPay, A8NewCardPay, IsLDA8Lakala) is set. The adapter gets the same list, so grid
     * positions match list indices.
     */
    private void setDataSource() {
        boolean OldCardPay = SPUtil.getSPBooleanData("A8OldCardPay");
        boolean NewCardPay = SPUtil.getSPBooleanData("A8NewCardPay");
        boolean IsLDA8Lakala = SPUtil.getSPBooleanData("IsLDA8Lakala");
        if (list == null) {
            list = new ArrayList<>();
        }
        list = MyDBHelper.getInstance(this).queryQuickPayWay(OldCardPay || NewCardPay || IsLDA8Lakala);
        adapter.setPayWayList(list);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Without a logged-in cashier, the tapped position is parked in selectPos and the login
        // popup opens; a successful login replays it through handlePayWaySelect.
        switch (parent.getId()) {
            case R.id.gvQuickCashierPayWayList:
                isPayWayClick = true;
                if (EmptyUtils.isEmpty(userId) || userId.trim().isEmpty()) {
                    this.selectPos = position;
                    showCashierAuthenticationPopWindow();
                } else {
                    handlePayWaySelect(position);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Validates the amount, then routes by pay way. Scan-code ways open the camera scanner, union
     * pay launches one of three card apps depending on preferences, and club card scans a member
     * code; a pay way that matches none of these does nothing.
     */
    public void handlePayWaySelect(int position) {
        if (!checkPaymentInput()) {
            return;
        }
        // Guards the -1 that selectPos holds when no grid position was parked.
        if (position < 0) {
            return;
        }
        // A way counts as scan-code when its dbOpration contains the ALI_PAY, WX_PAY or
        // ONLINE_SCAN_PAY type, or when its trimmed payWayId is '101' or '102'. Its fields are
        // copied for sendRequest, Payflag becomes '0' and a fresh order number is used as
        // refernumber.
        if ((list.get(position).dbOpration != null && (list.get(position).dbOpration.contains(PayWayType.ALI_PAY.getPayWayType())
                || list.get(position).dbOpration.contains(PayWayType.WX_PAY.getPayWayType()) ||
                list.get(position).dbOpration.contains(PayWayType.ONLINE_SCAN_PAY.getPayWayType())))
                || (!StringUtil.getValue(list.get(position).payWayId).trim().isEmpty()
                && (StringUtil.getValue(list.get(position).payWayId).trim().equals("101")
                || StringUtil.getValue(list.get(position).payWayId).trim().equals("102")))) {
            payId = list.get(position).payWayId;
            payName = list.get(position).name;
            payType = list.get(position).type;
            dbOpration = list.get(position).dbOpration;
            Payflag = "0";
            refernumber = getQuickCashPaymentOrderNo();
            tracenumber = "";
            isMemberBalanceCashier = false;
            getScannerCodeCameraPermission();
        } else if (list.get(position).type.equalsIgnoreCase(PayWayType.UNION_PAY.getPayWayType())) {
            payId = list.get(position).payWayId;
            payName = list.get(position).name;
            payType = list.get(position).type;
            dbOpration = list.get(position).dbOpration;
            isMemberBalanceCashier = false;
            boolean OldCardPay = SPUtil.getSPBooleanData("A8OldCardPay");
            boolean NewCardPay = SPUtil.getSPBooleanData("A8NewCardPay");
            isLakala = SPUtil.getSPBooleanData("IsLDA8Lakala");
            if (OldCardPay) {
                try {
                    jumpToFYCash();
                } catch (Exception e) {
                    ExceptionUtil.pST(e);
                    CustomToast.showShortToastSafe(QuickCashActivity.this, R.string.quick_cash_card_pay_error, R.layout.custom_view_custom_toast);
                }
            } else if (NewCardPay) {
                try {
                    jumpToSXFCash();
                } catch (Exception e) {
                    ExceptionUtil.pST(e);
                    CustomToast.showShortToastSafe(QuickCashActivity.this, R.string.quick_cash_card_pay_error, R.layout.custom_view_custom_toast);
                }
            } else {
                if (isLakala) {
                    try {
                        jumpToLakalaCash();
                    } catch (Exception e) {
                        ExceptionUtil.pST(e);
                        CustomToast.showShortToastSafe(QuickCashActivity.this, R.string.quick_cash_card_pay_error, R.layout.custom_view_custom_toast);
                    }
                } else {
                    CustomToast.showShortToastSafe(QuickCashActivity.this, R.string.quick_cash_card_pay_error, R.layout.custom_view_custom_toast);
                }
            }
        } else if (list.get(position).type.equalsIgnoreCase(PayWayType.CLUB_CARD.getPayWayType())) {
            // Club card switches onActivityResult to a member consume for the next scanned code.
            isMemberBalanceCashier = true;
            payId = list.get(position).payWayId;
            payName = list.get(position).name;
            payType = list.get(position).type;
            dbOpration = list.get(position).dbOpration;
            getScannerCodeCameraPermission();
        }
    }

    /**
     * Reads the field into payment. When the text ends with a point, its point characters are
     * removed ('12.' becomes '12'), and anything that does not parse or is not above zero is
     * rejected, such as '0', '-0.5' or '-'.
     */
    private boolean checkPaymentInput() {
        if (etQuickCashierPayment == null || EmptyUtils.isEmpty(etQuickCashierPayment.getText())) {
            return false;
        }
        payment = etQuickCashierPayment.getText().toString();
        if (payment.endsWith(".")) {
            payment = payment.replace(".", "");
        }
        try {
            BigDecimal orderAmount = new BigDecimal(payment);
            if (orderAmount.compareTo(BigDecimal.ZERO) <= 0) {
                CustomToast.showShortToastSafe(QuickCashActivity.this, "请输入正确的金额", R.layout.custom_view_custom_toast);
                return false;
            }
        } catch (Exception e) {
            ExceptionUtil.pST(e);
            CustomToast.showShortToastSafe(QuickCashActivity.this, "请输入正确的金额", R.layout.custom_view_custom_toast);
            return false;
        }
        return true;
    }

    /**
     * Starts the card app's menu Activity with a sale request. payment is rounded to two places
     * and written back to the field, so '12' becomes '12.00' and '12.5' becomes '12.50', and that
     * text later goes into sendRequest. The new order number goes both into order_no and into
     * code.
     */
    private void jumpToLakalaCash() throws Exception {
        ComponentName componentName = new ComponentName("com.lkl.cloudpos.payment", "com.lkl.cloudpos.payment.activity.MainMenuActivity");
        Intent intent = new Intent();
        intent.setComponent(componentName);
        Bundle data = new Bundle();

        data.putString("msg_tp", "0200");
        data.putString("pay_tp", "0");
        data.putString("proc_tp", "00");
        data.putString("proc_cd", "000000");
        BigDecimal orderAmount = new BigDecimal(payment);
        payment = orderAmount.setScale(2, BigDecimal.ROUND_HALF_UP).toString();
        data.putString("amt", payment);
        //商户订单号-随机生成
        code = getQuickCashPaymentOrderNo();
        data.putString("order_no", code);
        data.putString("appid", "com.seldarel.dish");
        data.putString("time_stamp", String.valueOf(System.currentTimeMillis()));
        data.putString("order_info", memo + "");
        intent.putExtras(data);

        startActivityForResult(intent, LAKALA_CASH_JUMP_REQUEST_CODE);
    }

    /**
     * Logs the PrinterProgress session out and checks that isAppInstalled found the package at
     * start-up. It then sends the sale as Gson-serialised TransData through PosUtil.doTrans, and
     * the outcome arrives in callSuccess. The amount is the typed payment text unchanged.
     */
    private void jumpToSXFCash() throws Exception {
        PrinterProgress printerProgress = new PrinterProgress();
        printerProgress.ldLoginOut();

        if (!isAppInstalled) {
            CustomToast.showShortToastSafe(QuickCashActivity.this, "请先安装收单应用", R.layout.custom_view_custom_toast);
            return;
        }

        TransData transData = new TransData();

        transData.setPackageName("com.seldarel.dish");
        transData.setIndustryId("YOUR_INDUSTRY_ID");
        transData.setProductId("YOUR_PRODUCT_ID");
        code = getQuickCashPaymentOrderNo();
        transData.setOrderId(code);
        transData.setTradeKind("collection");
        transData.setTradeType("type_card");
        transData.setAmount(payment);

        String jsonData = gson.toJson(transData);

        if (posUtil == null) {
            posUtil = new PosUtil();
        }
        posUtil.doTrans(jsonData, callSuccess);
    }

    /**
     * Only trans code 100 continues: the batch and voucher numbers become refernumber and
     * tracenumber with Payflag '1', and sendRequest reports the payment. Codes 101 to 104 only
     * show a toast, any other code is ignored, and exceptions are logged, not rethrown.
     */
    PosUtil.CallSuccess callSuccess = data -> {
        try {
            Logger.d("CallSuccess", "在这里接收服务端返回的数据："+data);
            switch (data.getTransCode()) {
                case 100:
                    CustomToast.showShortToastSafe(QuickCashActivity.this, "交易成功", R.layout.custom_view_custom_toast);
                    String batchNumber = data.getBatchNumber();
                    String voucherNumber = data.getVoucherNumber();
                    Payflag = "1";
                    refernumber = batchNumber;
                    tracenumber = voucherNumber;
                    memberCode = "";
                    sendRequest();
                    break;
                case 101:
                    CustomToast.showShortToastSafe(QuickCashActivity.this, "交易取消", R.layout.custom_view_custom_toast);
                    break;
                case 102:
                    CustomToast.showShortToastSafe(QuickCashActivity.this, "交易失败："+data.getTransMsg(), R.layout.custom_view_custom_toast);
                    break;
                case 103:
                    CustomToast.showShortToastSafe(QuickCashActivity.this, "连接服务失败", R.layout.custom_view_custom_toast);
                    break;
                case 104:
                    CustomToast.showShortToastSafe(QuickCashActivity.this, "交易待确认", R.layout.custom_view_custom_toast);
                    break;
            }

        } catch (Exception e) {
            ExceptionUtil.pST(e);
        }
    };

    /**
     * Logs out the PrinterProgress session before handing over to the card app, which is why
     * onActivityResult logs back in. The amount is sent as the 12-digit cents string from
     * getLDPayment.
     */
    private void jumpToFYCash() throws Exception {
        PrinterProgress printerProgress = new PrinterProgress();
        printerProgress.ldLoginOut();

        ComponentName componentName = new ComponentName("com.fuyousf.android.fuious", "com.fuyousf.android.fuious.MainActivity");
        Intent intent = new Intent();
        intent.setComponent(componentName);
        Bundle data = new Bundle();

        data.putString("transName", "消费");

        String payment = getLDPayment();

        data.putString("amount", payment);
        data.putString("version", "1.0.7");
        //商户订单号-随机生成
        code = getQuickCashPaymentOrderNo();
        intent.putExtras(data);

        startActivityForResult(intent, LIAN_DI_CASH_JUMP_REQUEST_CODE);
    }

    /**
     * Converts the amount to whole cents, rounded half-up, and left-pads it with zeros to 12
     * digits: '12.5' gives 1250 and then '000000001250'. An empty payment returns '000000000001',
     * and a value of 13 or more digits is returned without padding.
     */
    private String getLDPayment() {
        String payment;
        if (!EmptyUtils.isEmpty(this.payment) && !this.payment.trim().isEmpty()) {
            payment = this.payment;
        } else {
            return "000000000001";
        }
        BigDecimal orderAmount = new BigDecimal(payment);
        BigDecimal point = new BigDecimal(100);
        orderAmount = orderAmount.multiply(point).setScale(0, BigDecimal.ROUND_HALF_UP);
        payment = orderAmount.longValue() + "";
        int len = payment.length();
        int lenEnd = 12 - len;
        for (int i = 0; i < lenEnd; i++) {
            payment = "0" + payment;
        }
        return payment;
    }

    /**
     * The order number is ShopId padded to 6, the device number '00', the time as yyMMddHHmmss and
     * a random 6-digit number. (Math.random() * 9 + 1) * 100000 lies in [100000, 1000000), so the
     * cast gives 100000 to 999999. With a ShopId of at most 6 characters the result is 26
     * characters long.
     */
    private String getQuickCashPaymentOrderNo() {
        String shopId = SPUtil.getSPData("ShopId");
        shopId = autoZeroFill(shopId, 6);
        String deviceNumber = "0";
        deviceNumber = autoZeroFill(deviceNumber, 2);
        String time = TimeUtils.getCurTimeString(new SimpleDateFormat("yyMMddHHmmss", Locale.getDefault()));
        String randomNumberStr = String.valueOf((int) ((Math.random() * 9 + 1) * 100000));
        return shopId + deviceNumber + time + randomNumberStr;
    }

    /**
     * Left-pads with '0' up to fillLength, measured on the trimmed length, so ('42', 5) gives
     * '00042'. Longer values, empty values and a non-positive fillLength are returned unchanged.
     */
    private String autoZeroFill(String number, int fillLength) {
        if (!EmptyUtils.isEmpty(number) && fillLength > 0) {
            if (number.trim().length() >= fillLength) {
                return number;
            } else {
                int oldLength = number.trim().length();
                int newLength = fillLength - oldLength;
                for (int i = 0; i < newLength; i++) {
                    number = "0" + number;
                }
            }
        }
        return number;
    }

    /**
     * Starts the once-a-second countdown on a java.util.Timer thread, with the first tick at once.
     * Each unpaused tick with time left decrements payingSec, updates the label through the
     * handler and polls when the new value is a multiple of 5: from 90 it polls at 85, 80 and so
     * on down to 0. The tick after 0 takes the cancel path, like the cancel button, so the next
     * reply goes to the failure layout.
     */
    private void queryOrderStatus() {
        if (timer == null) {
            timer = new Timer();
        }
        if (timerTask == null) {
            timerTask = new TimerTask() {
                @Override
                public void run() {
                    // While isPause is set during a manual confirmation, ticks do nothing, so the
                    // count resumes from where it stopped.
                    if (!isPause) {
                        if (payingSec > 0) {
                            payingSec--;
                            handler.sendEmptyMessage(MESSAGE_WHAT_PAYING);
                            if (payingSec % 5 == 0) {
                                request.setFindBill("1");
                                dealScanResult(request);
                            }
                        } else {
                            isOrderPayingCancel = true;
                            timerCancel();
                            setOnlinePayingWaitSec();
                            request.setFindBill("1");
                            dealScanResult(request);
                        }
                    }
                }
            };
        }
        timer.schedule(timerTask, 0, 1000);
    }

    /**
     * Loads the countdown length from OnlinePayingWaitSec: '30' gives 30 seconds. An empty,
     * non-numeric or non-positive value gives 90 and stores '90' back, so later reads agree.
     */
    private void setOnlinePayingWaitSec() {
        String sec = SPUtil.getSPData("OnlinePayingWaitSec");
        if (!EmptyUtils.isEmpty(sec) && !sec.trim().isEmpty()) {
            try {
                int payingSec = Integer.valueOf(sec);
                if (payingSec > 0) {
                    this.payingSec = Integer.valueOf(sec);
                } else {
                    this.payingSec = 90;
                    SPUtil.setSPData("OnlinePayingWaitSec", "90");
                }
            } catch (Exception e) {
                ExceptionUtil.pST(e);
                this.payingSec = 90;
                SPUtil.setSPData("OnlinePayingWaitSec", "90");
            }
        } else {
            this.payingSec = 90;
            SPUtil.setSPData("OnlinePayingWaitSec", "90");
        }
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_SEND || actionId == EditorInfo.IME_ACTION_DONE
                || (event != null && KeyEvent.KEYCODE_ENTER == event.getKeyCode() && KeyEvent.ACTION_DOWN == event.getAction())) {
            InputKeyboardUtil.hideSoftInputFromWindow(etQuickCashierPayment.getContext(), etQuickCashierPayment);
        }
        return true;
    }

    private void showOrderCashierAmountWarnPopWindow() {
        if (cashierAmountWarnPopWindow != null) {
            cashierAmountWarnPopWindow.dismiss();
            cashierAmountWarnPopWindow = null;
        }
        cashierAmountWarnPopWindow = new OrderCashierAmountWarnPopWindow(this);
        cashierAmountWarnPopWindow.setCashierAmountWarnClick(new OrderCashierAmountWarnPopWindow.OnOrderCashierAmountWarnClick() {
            @Override
            public void cashierContinueClick() {
            }
        });
    }

    /**
     * When logged in, it takes the expiry length in minutes (LoseEfficacyTime) and the login time
     * (LoseEfficacyChangeTime) and computes the time left as login time + minutes * 60000 - now.
     * With 30 minutes and a login 10 minutes ago that is 1,200,000 ms, which is scheduled as a
     * logout. When no time is left, the stored credentials are cleared at once.
     */
    private void setLoginStatus() {
        boolean loginStatus = SPUtil.getSPBooleanData("LoginStatus");
        if (loginStatus) {
            String loginLoseTime = SPUtil.getSPData("LoseEfficacyTime");
            if (!EmptyUtils.isEmpty(loginLoseTime)) {
                String loginChangeTime = SPUtil.getSPData("LoseEfficacyChangeTime").trim();
                if (!EmptyUtils.isEmpty(loginChangeTime)) {
                    long timeLong = TimeUtils.string2Milliseconds(loginChangeTime) + Long.valueOf(loginLoseTime) * 60 * 1000 - TimeUtils.getCurTimeMills();
                    if (timeLong > 0) {
                        startLoginLoseTime(timeLong);
                    } else {
                        SPUtil.setSPData("LoginStatus", false);
                        SPUtil.setSPData("WorkNumber", "");
                        SPUtil.setSPData("PeoplePwd", "");
                        SPUtil.setSPData("PeopleName", "");
                        SPUtil.setSPData("PeopleAccess", "");
                    }
                }
            }
        }
    }

    /**
     * Schedules one delayed logout on the handler that clears the stored login. The flag blocks a
     * second schedule until the first has run, and onDestroy removing all handler callbacks drops
     * it as well.
     */
    private void startLoginLoseTime(long timeLose) {
        if (!isLoginTimeLosing) {
            isLoginTimeLosing = true;
        } else {
            return;
        }
        if (handler != null) {
            handler.removeCallbacks(null);
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    isLoginTimeLosing = false;
                    SPUtil.setSPData("LoginStatus", false);
                    SPUtil.setSPData("WorkNumber", "");
                    SPUtil.setSPData("PeoplePwd", "");
                    SPUtil.setSPData("PeopleName", "");
                    SPUtil.setSPData("PeopleAccess", "");
                }
            }, timeLose);
        }
    }

    /**
     * Replaces any open popup with a new CashierAuthenticationPopWindow and resumes the parked
     * action on success. Success needs userData with both userId and name. The work number,
     * password, name and access are stored, and the parked settings tap takes precedence over a
     * parked grid position.
     */
    private void showCashierAuthenticationPopWindow() {
        if (authenticationPopWindow != null) {
            authenticationPopWindow.dismiss();
            authenticationPopWindow = null;
        }
        authenticationPopWindow = new CashierAuthenticationPopWindow(this, true);
        authenticationPopWindow.setCashierAuthenticationListener(new CashierAuthenticationPopWindow.OnCashierAuthenticationListener() {
            @Override
            public void onVerifyPeopleSucceed(UserData userData, String workNumber, String workPwd, String hallCode) {
                if (!EmptyUtils.isEmpty(userData)) {
                    if (!EmptyUtils.isEmpty(userData.userId) && !EmptyUtils.isEmpty(userData.name)) {
                        SPUtil.setSPData("LoginStatus", true);
                        SPUtil.setSPData("WorkNumber", workNumber);
                        userId = workNumber;
                        SPUtil.setSPData("PeoplePwd", workPwd);
                        SPUtil.setSPData("PeopleName", userData.name);
                        SPUtil.setSPData("PeopleAccess", userData.access);
                        // Stamping LoseEfficacyChangeTime before setLoginStatus makes the expiry
                        // count from this login.
                        SPUtil.setSPData("LoseEfficacyChangeTime", TimeUtils.getCurTimeString());
                        setLoginStatus();
                        if (isSettingClick) {
                            isSettingClick = false;
                            Intent intent = new Intent(QuickCashActivity.this, SettingActivity.class);
                            startActivityForResult(intent, ONLINE_SETTING_JUMP_REQUEST_CODE);
                        } else if (isPayWayClick) {
                            isPayWayClick = false;
                            handlePayWaySelect(selectPos);
                            selectPos = -1;
                        }
                        return;
                    }
                }
                // Missing user data, a cancel and a server error all drop the parked action, so a
                // later login does not replay it.
                if (isSettingClick) {
                    isSettingClick = false;
                }
                if (isPayWayClick) {
                    isPayWayClick = false;
                    selectPos = -1;
                }
                CustomToast.showShortToastSafe(QuickCashActivity.this, "用户登录异常", R.layout.custom_view_custom_toast);
            }

            @Override
            public void onVerifyPeopleCancel() {
                if (isSettingClick) {
                    isSettingClick = false;
                }
                if (isPayWayClick) {
                    isPayWayClick = false;
                    selectPos = -1;
                }
            }

            @Override
            public void onVerifyMobileServerError() {
                if (isSettingClick) {
                    isSettingClick = false;
                }
                if (isPayWayClick) {
                    isPayWayClick = false;
                    selectPos = -1;
                }
                CustomToast.showShortToastSafe(QuickCashActivity.this, "服务器连接异常", R.layout.custom_view_custom_toast);

            }
        });
    }
}
