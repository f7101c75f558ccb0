/*
 * Runs the checkout screen for one order. It shows the order totals and lets the cashier split the
 * bill across several pay ways, apply a manual discount, erase odd amounts and add coupon
 * write-offs before settling with the server. Each chosen pay way becomes a PayOff in payOffs.
 * Once nothing is due, handlerOrderMultiplePayment sorts the list into local and online entries,
 * then runs the online ones one at a time through camera scanning, card-terminal apps or
 * member-code consumption. It then builds a CheckOutVO that is checked against the server amount,
 * sent, logged locally as an AliPayOff row and, while the server still reports paying, polled
 * every five seconds under a countdown. The polling timer, the overlay buttons and the network
 * callbacks all read and reset the same fields (multiplePaymentStatus, curOnlinePayOff, the
 * isOrderPaying* flags) and the "ScanPaying" preference. On success it drops the table's cached
 * menu, may print a receipt and opens SuccessAccountActivity.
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
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.blankj.utilcode.utils.EmptyUtils;
import com.blankj.utilcode.utils.TimeUtils;
import com.google.gson.Gson;
import com.orhanobut.logger.Logger;
import com.seldarel.dish.R;
import com.seldarel.dish.adapter.PayOffListAdapter;
import com.seldarel.dish.adapter.PayWayGirdAdapter;
import com.seldarel.dish.base.BaseActivity;
import com.seldarel.dish.blueprint.BluePrint;
import com.seldarel.dish.database.DBOperateUtil;
import com.seldarel.dish.database.MyDBHelper;
import com.seldarel.dish.database.SMIDishDBOperateUtil;
import com.seldarel.dish.entity.CheckOutVO;
import com.seldarel.dish.entity.db.AliPayOff;
import com.seldarel.dish.entity.db.PayWay;
import com.seldarel.dish.entity.order.OrderAmount;
import com.seldarel.dish.entity.payment.CashierData;
import com.seldarel.dish.entity.payment.PayOff;
import com.seldarel.dish.entity.payment.PayWayType;
import com.seldarel.dish.entity.payment.ScanPayResult;
import com.seldarel.dish.entity.pos.TransData;
import com.seldarel.dish.entity.print.PrintData;
import com.seldarel.dish.net.ApiCallback;
import com.seldarel.dish.net.SimpleApiCallback;
import com.seldarel.dish.net.model.BaseModel;
import com.seldarel.dish.presenter.Constant;
import com.seldarel.dish.presenter.OAuthConstant;
import com.seldarel.dish.presenter.PaymentDataPlmpl;
import com.seldarel.dish.presenter.SMIDishPImpl;
import com.seldarel.dish.takeout.presenter.AccessCode;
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
import com.seldarel.dish.widget.HorizontalListView;
import com.seldarel.dish.widget.popwindow.MobileServerUpdatePopWindow;
import com.seldarel.dish.widget.popwindow.MultiplePaymentClearWarnPopWindow;
import com.seldarel.dish.widget.popwindow.MultiplePaymentErrorPopWindow;
import com.seldarel.dish.widget.popwindow.MultiplePaymentPopWindow;
import com.seldarel.dish.widget.popwindow.OrderDiscountPopWindow;
import com.uuzuche.lib_zxing.activity.CaptureActivity;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Handles its own events. onClick serves the buttons registered in initView, and onItemClick tells
 * the pay-way grid from the payoff strip by the parent's id. onEditorAction hides the keyboard for
 * the erase-odd field.
 */
public class CounterActivity extends BaseActivity implements View.OnClickListener,
        AdapterView.OnItemClickListener, TextView.OnEditorActionListener {

    /**
     * Settlement request built by uploadMultiplePaymentData. The polling timer and the
     * paying-overlay buttons reuse the same object and only switch findBill to 1 before resending
     * it, so its payOffs and amount stay those of the upload that started the wait.
     */
    private CheckOutVO checkOutVO;
    private FrameLayout flScanPaying;
    private RelativeLayout rlCounterTitle;
    private LinearLayout llScanPayingLayout, llScanPayingFailureLayout;
    private LinearLayout llCounterTableId, llCounterOrderDaySn, llCounterOrderAmount;
    private LinearLayout llCounterPaid, llCounterNeedPay, llCounterChange, llCounterPayOffs;
    private TextView tvScanPayingAffirm, tvScanPayingCancel;
    private TextView tvScanPayingFailureAffirmAgain, tvScanPayingFailureRepay, tvScanPayingFailureChangePayWay;
    private HorizontalListView lvCounterPayOffs;
    private Button btMultiplePaymentClear;
    private TextView scanPayingCountdown;
    private TextView tvCounterRealPayment, tvCounterNeedPay, tvCounterChange;
    private GridView gridView;
    private TextView tvCounterOrderDaySnTitle, tvCounterTitle;
    private ImageView ivCounterBack;
    private ChatEditText etCounterManualEraseOdd, etCounterCouponAmount;
    private TextView tvCounterOrderId, tvCounterDirectDSAmount, tvCounterDsAmount, tvCounterTableId, tvCounterOrderDaySn, tvCounterOrderAmount;
    private TextView tvCounterConsume, tvCounterCouponVerification;
    private TextView tvManualEraseOdd, tvManualDiscount, tvManualDiscountClear;
    /**
     * Hall code looked up from the table id in initData, with "1" as the fallback. It is passed on
     * to member payment and member-code consumption.
     */
    private String hallCode;
    /**
     * Money values are kept as decimal strings. payment is the amount to settle, realPayment is
     * the sum entered across payoffs, and needPayment is what the amount dialogs report as still
     * due.
     */
    private String tableId, tableName, userId, userCode, orderId, discount, dsAmount, directDSAmount, payment, realPayment, needPayment;
    private String orderAmount, memo, code, orderDaySn, memberCode, findBill;
    private String traceNumber, refernumber;
    private String dbOpration;
    private String payId, payName, payType, Payflag;
    /**
     * Local log row written just before a settlement request goes out. multipleOnlinePayFinished
     * sets its queryStatus to "1" on success, and the cancel, repay, change-pay-way and
     * channel-closed paths delete it.
     */
    private AliPayOff aliPayOff, mpAliPayOff;
    /**
     * Request codes keep the camera permission request, the two card-terminal apps and the coupon
     * screen apart in onRequestPermissionsResult and onActivityResult. The scanner (596) and the
     * success screen (10004) use literal codes instead.
     */
    private final int SCANNER_CODE_PAY_WAY_REQUEST_PERMISSION_CODE = 1001;
    private final int LAKALA_CASH_JUMP_REQUEST_CODE = 257;
    private final int LIAN_DI_CASH_JUMP_REQUEST_CODE = 258;
    private final int REQUEST_CODE_COUPON_VERIFICATION = 259;
    private MobileServerUpdatePopWindow mobileServerUpdatePopWindow;
    private OrderDiscountPopWindow orderDiscountPopWindow;
    private MultiplePaymentPopWindow multiplePaymentPopWindow;
    private MultiplePaymentErrorPopWindow multiplePaymentErrorPopWindow;
    private MultiplePaymentClearWarnPopWindow multiplePaymentClearWarnPopWindow;
    /**
     * Created lazily by each network method before use, so it stays null until the first server
     * call.
     */
    private SMIDishPImpl smiDishP;
    /**
     * Pay ways read from the local database in setDataSource. The grid adapter is given this same
     * list, so a grid position indexes straight into it in onItemClick.
     */
    private List<PayWay> list = new ArrayList<>();
    private PayWayGirdAdapter adapter = new PayWayGirdAdapter();

    private boolean isMultiplePaymentFinished = false;
    /**
     * The value moves from -1 to 0 once the amount due reaches zero, from 0 to 1 or 2 inside
     * handlerOrderMultiplePayment, from 1 to 2 when screenOnLinePayOffs runs out of work, and back
     * to -1 when the cashier clears the list.
     */
    private int multiplePaymentStatus = -1;//列表支付状态（-1:未发起支付，0:本地支付未结束，1:线上支付未结束，2:线上支付结束）
    /**
     * Payoffs chosen so far, newest first because savePayOff and saveMemberPayOff insert at index
     * 0. The coupon payoff is appended at the end during upload. The strip adapter is handed this
     * list in initView.
     */
    private ArrayList<PayOff> payOffs = new ArrayList<>();
    /**
     * Coupon payoff added by the last upload. It is kept so that a later upload can remove it
     * before adding a fresh one, instead of stacking copies.
     */
    private PayOff couponPayOff;
    private PayOffListAdapter payOffListAdapter = new PayOffListAdapter();
    /**
     * Online payoffs picked out by getOnLinePayOffs. They are the same objects as in payOffs, so a
     * result written into one shows up in both lists.
     */
    private ArrayList<PayOff> onlinePayOffs = new ArrayList<>();
    /**
     * Online payoff being worked on right now. Scanner, card-terminal and member-code results are
     * written into it, and setPayOffs resets it to null whenever the list changes.
     */
    private PayOff curOnlinePayOff = null;
    private String shopOrderId = "";
    private String serialNumber = "";
    /**
     * Quick-checkout marker, set back to 0 on each upload together with the request's own isQuick.
     */
    private int isQuick = 0;
    /**
     * These flags choose how a scanner result is read. With isMemberBalanceCashier the code goes
     * to handleMemberConsume; with isMemberPayment the result is not used; with both false it is
     * checked as a payment auth code. multiplePayOffRecord also uses them to pick the kind of log
     * row.
     */
    private boolean isMemberBalanceCashier = false;
    private boolean isMemberPayment = false;
    /**
     * Pay way whose member payment is running in MemberPaymentActivity. It is used to build the
     * payoff when that screen returns.
     */
    private PayWay memberPayWay = null;
    /**
     * isOrderPaySucceed is set in the settlement onSuccess and read in onFinish.
     * isOrderMemberPaySucceed plays the same part for member-code consumption.
     */
    private boolean isOrderPaySucceed = false, isOrderMemberPaySucceed = false;
    /**
     * Paying-overlay flags. The overlay buttons or the end of the countdown set them just before a
     * status query. handleCustomerPayingCancelWaitClickEvent reads them when the reply is not a
     * success, and resetFlagData clears them.
     */
    private boolean isOrderPayingCancel = false;
    private boolean isOrderPayingManualAffirm = false;
    private boolean isOrderPayingCancelReAffirm = false;
    private boolean isOrderPayingCancelRepay = false;
    private boolean isOrderPayingCancelChangePayWay = false;
    /**
     * Result of the last server amount check. It is written in onSuccess or onFailure and read in
     * onFinish to decide whether to go on.
     */
    private boolean isPaymentNormal = false;
    /**
     * Timer and task behind the one-second countdown and the status polling. timerCancel nulls
     * both, so queryOrderStatus builds fresh ones on the next wait.
     */
    private Timer timer;
    private TimerTask timerTask;
    /**
     * Seconds left in the paying countdown. setOnlinePayingWaitSec reloads it from the
     * OnlinePayingWaitSec preference; it holds 90 until then.
     */
    private int payingSec = 90;
    /**
     * While true the timer task skips its ticks, which freezes the countdown during a manual
     * confirm. multipleOnlinePayOtherCase also uses it to decide whether to show its toast, then
     * clears it.
     */
    private boolean isPause = false;
    /**
     * Filled once in onCreate. jumpToSXFCash reads it and refuses to start a transaction when it
     * is false.
     */
    private boolean isAppInstalled = false;

    /**
     * Created on first use in jumpToSXFCash and kept for later transactions.
     */
    private PosUtil posUtil;
    private Gson gson = new Gson();
    /**
     * Receives the outcome of the card transaction started by jumpToSXFCash through
     * posUtil.doTrans. Codes outside 100 to 104 match no case, which leaves the payoff pending
     * with nothing shown.
     */
    PosUtil.CallSuccess callSuccess = data -> {
        try {
            Logger.d("CallSuccess", "在这里接收服务端返回的数据：" + data);
            switch (data.getTransCode()) {
                //在这里处理各项交易的返回结构数据
                case 100://成功
                    CustomToast.showShortToastSafe(this, "交易成功", R.layout.custom_view_custom_toast);
                    //批次号
                    String batchNumber = data.getBatchNumber();
                    //凭证号
                    String voucherNumber = data.getVoucherNumber();
                    // Marks the current online payoff as paid by card (payFlag "1"), storing the
                    // batch number as referNumber and the voucher number as traceNumber. Setting
                    // isHandler to true lets screenOnLinePayOffs move on to the next one.
                    curOnlinePayOff.payFlag = "1";
                    curOnlinePayOff.referNumber = batchNumber;
                    curOnlinePayOff.traceNumber = voucherNumber;
                    curOnlinePayOff.memberCode = "";
                    curOnlinePayOff.code = "";
                    curOnlinePayOff.isHandler = true;
                    overWritePayOff();
                    screenOnLinePayOffs();
                    break;
                case 101://取消
                    CustomToast.showShortToastSafe(this, "交易取消", R.layout.custom_view_custom_toast);
                    // In the error popup, continue re-runs handlerOrderMultiplePayment. The payoff
                    // still has isHandler false, so the same card payment is tried again.
                    showMultiplePaymentErrorPopWindow();
                    break;
                case 102://失败
                    CustomToast.showShortToastSafe(this, "交易失败：" + data.getTransMsg(), R.layout.custom_view_custom_toast);
                    showMultiplePaymentErrorPopWindow();
                    break;
                case 103://连接服务端失败
                    CustomToast.showShortToastSafe(this, "连接服务失败", R.layout.custom_view_custom_toast);
                    showMultiplePaymentErrorPopWindow();
                    break;
                case 104://支付待确认
                    CustomToast.showShortToastSafe(this, "交易待确认", R.layout.custom_view_custom_toast);
                    showMultiplePaymentErrorPopWindow();
                    break;
            }
        } catch (Exception e) {
            // Any exception, for example curOnlinePayOff being null here, is only logged.
            ExceptionUtil.pST(e);
        }
    };


    /**
     * Message codes posted from the timer thread and from the settlement callback, so that view
     * updates run on the handler's thread.
     */
    private final int MESSAGE_WHAT_PAY_SUCCEED = 0x0101, MESSAGE_WHAT_PAYING = 0x0102;
    /**
     * Built as a field initializer, so it binds to the looper of the thread that constructs the
     * activity. TimerTask.run posts MESSAGE_WHAT_PAYING here instead of touching views itself.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case MESSAGE_WHAT_PAYING:
                    if (scanPayingCountdown != null) {
                        // Shows the remaining seconds. A negative count clears the ScanPaying
                        // preference and stops the timer instead.
                        if (payingSec >= 0) {
                            scanPayingCountdown.setText(String.valueOf(payingSec));
                        } else {
                            SPUtil.setSPData("ScanPaying", false);
                            timerCancel();
                        }
                    }
                    break;
                case MESSAGE_WHAT_PAY_SUCCEED:
                    orderPaySucceed();
                    break;
            }
            // Returning false lets Handler.handleMessage run after the callback; the plain Handler
            // used here does nothing in it.
            return false;
        }
    });

    /**
     * Final step once the server confirms settlement. It drops the table's cached menu, clears the
     * paying state and opens SuccessAccountActivity with the order figures.
     */
    private void orderPaySucceed() {
        // Table id "-1" is skipped. For any other table, the stored entry and the in-memory code
        // cache under "TableMenuData" plus the table id are both removed.
        if (!StringUtil.getValue(tableId).equals("-1")) {
            String key = "TableMenuData" + StringUtil.getValue(tableId);
            SPUtil.remove(key);
            Constant.clearCacheMapCodes(key);
        }
        // Flags are reset and the countdown stopped before leaving, so the timer stops sending
        // status queries for this order.
        resetFlagData();
        timerCancel();
        if (tvScanPayingAffirm != null) {
            tvScanPayingAffirm.setBackgroundResource(R.drawable.shape_grey_ra5_bt);
        }

        CustomToast.showShortToastSafe(this, "结账完成", R.layout.custom_view_custom_toast);

        // The bundle carries the order figures to the success screen. Both amount and money take
        // the value of payment.
        Bundle bundle = new Bundle();
        bundle.putString("disCount", discount);
        bundle.putString("dsAmount", dsAmount);
        bundle.putString("directDSAmount", directDSAmount);
        bundle.putString("amount", payment);
        bundle.putString("memo", memo);
        bundle.putString("money", payment);
        bundle.putString("orderId", orderId);
        bundle.putString("shopOrderId", shopOrderId);
        bundle.putString("serialNumber", serialNumber);
        bundle.putString("tableId", tableId);
        bundle.putString("userId", userId);
        bundle.putString("userCode", userId);
        Intent intent = new Intent(CounterActivity.this, SuccessAccountActivity.class);

        intent.putExtra("data", bundle);

        // Request code 10004 is matched in onActivityResult. A 10004 result there makes this
        // screen return 10001 and close.
        startActivityForResult(intent, 10004);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_counter);
        // initView must run before initData, because initData writes into the views initView
        // finds.
        initView();
        initData();
        // The installed-package scan runs once here. jumpToSXFCash only reads the stored result.
        isAppInstalled = isAppInstalled();
    }


    /**
     * Finds the views, tints the title bar by the OnlineMode preference, loads the pay ways and
     * registers the listeners. The price views that initData fills later must exist by then.
     */
    private void initView() {
        boolean mOnlineMode = SPUtil.getSPBooleanData("OnlineMode");
        rlCounterTitle = (RelativeLayout) findViewById(R.id.rlCounterTitle);
        rlCounterTitle.setBackgroundColor(mOnlineMode ? getResources().getColor(R.color.color_ffffff) : getResources().getColor(R.color.color_f89e01));

        tvCounterTitle = (TextView) findViewById(R.id.tvCounterTitle);
        tvCounterTitle.setTextColor(mOnlineMode ? getResources().getColor(R.color.color_f89e01) : getResources().getColor(R.color.color_ffffff));


        tvCounterOrderId = (TextView) findViewById(R.id.tvCounterOrderId);

        llCounterOrderAmount = (LinearLayout) findViewById(R.id.llCounterOrderAmount);
        tvCounterOrderAmount = (TextView) findViewById(R.id.tvCounterOrderAmount);
        llCounterTableId = (LinearLayout) findViewById(R.id.llCounterTableId);
        tvCounterTableId = (TextView) findViewById(R.id.tvCounterTableId);

        llCounterOrderDaySn = (LinearLayout) findViewById(R.id.llCounterOrderDaySn);
        tvCounterOrderDaySnTitle = (TextView) findViewById(R.id.tvCounterOrderDaySnTitle);

        tvCounterOrderDaySnTitle.setTextColor(mOnlineMode ? getResources().getColor(R.color.color_f89e01) : getResources().getColor(R.color.color_ffffff));

        tvCounterOrderDaySn = (TextView) findViewById(R.id.tvCounterOrderDaySn);
        tvCounterOrderDaySn.setTextColor(mOnlineMode ? getResources().getColor(R.color.color_f89e01) : getResources().getColor(R.color.color_ffffff));

        tvCounterConsume = (TextView) findViewById(R.id.tvCounterConsume);
        tvCounterDirectDSAmount = (TextView) findViewById(R.id.tvCounterDirectDSAmount);
        tvCounterDsAmount = (TextView) findViewById(R.id.tvCounterDsAmount);

        // Fills list and the grid adapter before the grid is given that adapter.
        setDataSource();

        gridView = (GridView) findViewById(R.id.gvCounterPayWayList);
        gridView.setAdapter(adapter);

        ivCounterBack = (ImageView) findViewById(R.id.ivCounterBack);
        ivCounterBack.setImageDrawable(mOnlineMode ? getResources().getDrawable(R.drawable.info_back) : getResources().getDrawable(R.drawable.back));

        // The back icon's scale follows the mode: 0.5 with OnlineMode, 1.2 without.
        ivCounterBack.setScaleX(mOnlineMode ? (float) 0.5 : (float) 1.2);
        ivCounterBack.setScaleY(mOnlineMode ? (float) 0.5 : (float) 1.2);

        etCounterManualEraseOdd = (ChatEditText) findViewById(R.id.etCounterManualEraseOdd);
        tvManualEraseOdd = (TextView) findViewById(R.id.tvManualEraseOdd);
        tvManualDiscount = (TextView) findViewById(R.id.tvManualDiscount);
        tvManualDiscountClear = (TextView) findViewById(R.id.tvManualDiscountClear);

        flScanPaying = (FrameLayout) findViewById(R.id.flScanPaying);

        llScanPayingLayout = (LinearLayout) findViewById(R.id.llScanPayingLayout);
        scanPayingCountdown = (TextView) findViewById(R.id.scanPayingCountdown);
        tvScanPayingAffirm = (TextView) findViewById(R.id.tvScanPayingAffirm);
        tvScanPayingCancel = (TextView) findViewById(R.id.tvScanPayingCancel);

        llScanPayingFailureLayout = (LinearLayout) findViewById(R.id.llScanPayingFailureLayout);

        tvScanPayingFailureAffirmAgain = (TextView) findViewById(R.id.tvScanPayingFailureAffirmAgain);
        tvScanPayingFailureRepay = (TextView) findViewById(R.id.tvScanPayingFailureRepay);
        tvScanPayingFailureChangePayWay = (TextView) findViewById(R.id.tvScanPayingFailureChangePayWay);

        btMultiplePaymentClear = (Button) findViewById(R.id.btMultiplePaymentClear);

        llCounterPaid = (LinearLayout) findViewById(R.id.llCounterPaid);
        tvCounterRealPayment = (TextView) findViewById(R.id.tvCounterRealPayment);
        llCounterNeedPay = (LinearLayout) findViewById(R.id.llCounterNeedPay);
        tvCounterNeedPay = (TextView) findViewById(R.id.tvCounterNeedPay);
        llCounterChange = (LinearLayout) findViewById(R.id.llCounterChange);
        tvCounterChange = (TextView) findViewById(R.id.tvCounterChange);
        llCounterPayOffs = (LinearLayout) findViewById(R.id.llCounterPayOffs);
        lvCounterPayOffs = (HorizontalListView) findViewById(R.id.lvCounterPayOffs);

        // The adapter is given the payOffs list itself here, and later receives copies through
        // setPayOffs.
        payOffListAdapter = new PayOffListAdapter();
        payOffListAdapter.setPayOffs(payOffs);
        lvCounterPayOffs.setAdapter(payOffListAdapter);

        etCounterCouponAmount = (ChatEditText) findViewById(R.id.etCounterCouponAmount);
        tvCounterCouponVerification = (TextView) findViewById(R.id.tvCounterCouponVerification);
        tvCounterCouponVerification.setOnClickListener(this);

        ivCounterBack.setOnClickListener(this);
        lvCounterPayOffs.setOnItemClickListener(this);
        gridView.setOnItemClickListener(this);

        tvScanPayingAffirm.setOnClickListener(this);
        tvScanPayingCancel.setOnClickListener(this);
        tvScanPayingFailureAffirmAgain.setOnClickListener(this);
        tvScanPayingFailureRepay.setOnClickListener(this);
        tvScanPayingFailureChangePayWay.setOnClickListener(this);

        tvManualEraseOdd.setOnClickListener(this);
        tvManualDiscount.setOnClickListener(this);
        tvManualDiscountClear.setOnClickListener(this);

        llCounterOrderAmount.setOnClickListener(this);

        etCounterManualEraseOdd.setOnEditorActionListener(this);
        // Keeps the erase-odd entry a parseable amount while typing. Each rewrite calls setText,
        // which fires this watcher again on the new text.
        etCounterManualEraseOdd.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                if (s.toString().contains(".")) {
                    // More than two digits after the dot are cut off. For example "12.345" becomes
                    // "12.34", with the cursor at the end.
                    if (s.length() - 1 - s.toString().indexOf(".") > 2) {
                        s = s.toString().subSequence(0,
                                s.toString().indexOf(".") + 3);
                        etCounterManualEraseOdd.setText(s);
                        etCounterManualEraseOdd.setSelection(s.length());
                    }
                }
                // A lone "." becomes "0." and "-." becomes "-0.", so the text still parses as a
                // BigDecimal when the erase button reads it.
                if (s.toString().trim().equals(".")) {
                    s = "0" + s;
                    etCounterManualEraseOdd.setText(s);
                    etCounterManualEraseOdd.setSelection(2);
                }

                if (s.toString().trim().equals("-.")) {
                    etCounterManualEraseOdd.setText("-0.");
                    etCounterManualEraseOdd.setSelection(3);
                    s = "-0.";
                }

                // A leading zero may only be followed by a dot. "05" collapses to "0", while "0.5"
                // is kept.
                if (s.toString().startsWith("0")
                        && s.toString().trim().length() > 1) {
                    if (!s.toString().substring(1, 2).equals(".")) {
                        etCounterManualEraseOdd.setText(s.subSequence(0, 1));
                        etCounterManualEraseOdd.setSelection(1);
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        btMultiplePaymentClear.setOnClickListener(this);

    }

    /**
     * Disables only the manual discount button; the erase and clear buttons keep their state.
     */
    private void manualDiscountDisabled() {
        tvManualDiscount.setEnabled(false);

    }

    /**
     * Replaces the payoff list and refreshes the controls that depend on it. A null argument is
     * treated as an empty list.
     */
    public void setPayOffs(ArrayList<PayOff> payoffList) {
        if (payoffList == null) {
            payoffList = new ArrayList<>();
        }
        // Clears and then copies from the argument. Callers pass a copy such as new
        // ArrayList<>(payOffs), because passing payOffs itself would empty it before the copy.
        payOffs.clear();
        payOffs.addAll(payoffList);

        // While any payoff exists, erase-odd and both discount buttons are disabled and the payoff
        // strip is shown, so the order total cannot be changed under payoffs already entered. An
        // empty list re-enables the buttons and hides the strip.
        if (!EmptyUtils.isEmpty(payoffList)) {
            if (tvManualEraseOdd != null) {
                tvManualEraseOdd.setEnabled(false);
            }
            if (tvManualDiscount != null) {
                tvManualDiscount.setEnabled(false);
            }
            if (tvManualDiscountClear != null) {
                tvManualDiscountClear.setEnabled(false);
            }
            if (llCounterPayOffs != null) {
                llCounterPayOffs.setVisibility(View.VISIBLE);
            }
        } else {
            if (tvManualEraseOdd != null) {
                tvManualEraseOdd.setEnabled(true);
            }
            if (tvManualDiscount != null) {
                tvManualDiscount.setEnabled(true);
            }
            if (tvManualDiscountClear != null) {
                tvManualDiscountClear.setEnabled(true);
            }
            if (llCounterPayOffs != null) {
                llCounterPayOffs.setVisibility(View.GONE);
            }
        }
        // The online classification is dropped on every change, so handlerOrderMultiplePayment
        // rebuilds it from the current list.
        onlinePayOffs.clear();
        curOnlinePayOff = null;
        if (payOffListAdapter != null) {
            payOffListAdapter.addNewPayOffs(payoffList);
        }
    }

    /**
     * Opens the amount dialog for a newly picked pay way that is neither online nor member type,
     * prefilled with needPayment. Confirming goes to handleMultiplePaymentPayWayEnsure.
     */
    public void showMultiplePaymentPopWindow(PayWay payWay) {
        // Any dialog still open is dismissed first, so only one instance stays on screen.
        if (multiplePaymentPopWindow != null) {
            multiplePaymentPopWindow.dismiss();
            multiplePaymentPopWindow = null;
        }

        multiplePaymentPopWindow = new MultiplePaymentPopWindow(CounterActivity.this);

        // A null pay way shows a toast and returns before the confirm listener is set.
        if (payWay == null) {
            CustomToast.showShortToastSafe(CounterActivity.this, R.string.counter_multiple_payment_ensure_pay_way_null, R.layout.custom_view_custom_toast);
            return;
        }

        multiplePaymentPopWindow.setPayWayPayment(payWay, needPayment);
        multiplePaymentPopWindow.setMultiplePaymentClick((payment, needPayment, change) -> {
            handleMultiplePaymentPayWayEnsure(payWay, payment, needPayment, change);
        });
    }

    /**
     * Records a new payoff, redraws the strip from a copy of payOffs and updates the totals. The
     * dialog supplies the remaining amount and the change.
     */
    public void handleMultiplePaymentPayWayEnsure(PayWay payWay, String payment, String needPayment, String change) {
        savePayOff(payWay, payment, change);
        setPayOffs(new ArrayList<>(payOffs));
        setPaymentInputFinishedAmountUI(payment, needPayment, change);
    }

    /**
     * Adds the new payment to realPayment, takes needPayment as given, and starts settlement once
     * nothing is due. Example: realPayment 30.00, payment 50.00, needPayment 0.00 and change 5.00
     * give realPayment 80.00, the change row showing 5.00, and a call to
     * handlerOrderMultiplePayment.
     */
    public void setPaymentInputFinishedAmountUI(String payment, String needPayment, String change) {
        // A blank realPayment counts as 0.00, so the addition has a starting value.
        if (realPayment == null || realPayment.trim().isEmpty()) {
            realPayment = "0.00";
        }
        realPayment = StringUtil.getDecimalStrValue(StringUtil.getDecimalValue(realPayment)
                .add(StringUtil.getDecimalValue(payment)));
        if (tvCounterRealPayment != null) {
            tvCounterRealPayment.setText(realPayment);
        }
        this.needPayment = needPayment;
        if (tvCounterNeedPay != null) {
            tvCounterNeedPay.setText(needPayment);
        }

        // Zero or below means fully paid, and status 0 starts the settlement chain. Change
        // replaces the amount-due row only when it is above zero.
        if (StringUtil.getDecimalValue(this.needPayment).doubleValue() <= 0) {
            multiplePaymentStatus = 0;
            if (change != null && !change.trim().isEmpty() && StringUtil.getDecimalValue(change).doubleValue() > 0) {
                if (llCounterNeedPay != null) {
                    llCounterNeedPay.setVisibility(View.GONE);
                }
                if (llCounterChange != null) {
                    llCounterChange.setVisibility(View.VISIBLE);
                    if (tvCounterChange != null) {
                        tvCounterChange.setText(change);
                    }
                }
            } else {
                if (llCounterNeedPay != null) {
                    llCounterNeedPay.setVisibility(View.VISIBLE);
                }
            }
            handlerOrderMultiplePayment();
        } else {
            if (llCounterNeedPay != null) {
                llCounterNeedPay.setVisibility(View.VISIBLE);
            }

        }
    }

    /**
     * Same as the ensure path for other pay ways, but for a payoff that MemberPaymentActivity has
     * already charged, carrying its reference numbers and member code.
     */
    public void handleMultiplePaymentMemberPayWayEnsure(PayWay payWay, String payment, String needPayment, String change, String referNumber, String traceNumber, String memberCode, String code) {
        saveMemberPayOff(payWay, payment, referNumber, traceNumber, memberCode, code);
        setPayOffs(new ArrayList<>(payOffs));
        setPaymentInputFinishedAmountUI(payment, needPayment, change);
    }

    /**
     * Builds an unprocessed payoff from the pay way. payFlag stays empty until getOnLinePayOffs
     * classifies it, and isHandler false marks it as not yet settled.
     */
    public void savePayOff(PayWay payWay, String payment, String change) {
        PayOff payOff = new PayOff();
        payOff.payId = payWay.payWayId;
        payOff.payType = payWay.type;
        payOff.payWay = payWay.name;
        payOff.payment = payment;
        payOff.dbOpration = payWay.dbOpration;
        payOff.canCalAmount = payWay.canCalAmount;
        payOff.money = payment;
        payOff.change = change;
        payOff.payFlag = "";
        payOff.referNumber = "";
        payOff.traceNumber = "";
        payOff.memberCode = "";
        payOff.code = "";
        payOff.isHandler = false;

        if (payOffs == null) {
            payOffs = new ArrayList<>();
        }
        // Inserted at the front, so the newest payoff is listed first.
        payOffs.add(0, payOff);
    }

    /**
     * Builds a payoff for a member payment that has already gone through: payFlag "3", change "0"
     * and isHandler true. screenOnLinePayOffs therefore does not process it again.
     */
    public void saveMemberPayOff(PayWay payWay, String payment, String referNumber, String traceNumber, String memberCode, String code) {
        PayOff payOff = new PayOff();
        payOff.payId = payWay.payWayId;
        payOff.payType = payWay.type;
        payOff.payWay = payWay.name;
        payOff.payment = payment;
        payOff.dbOpration = payWay.dbOpration;
        payOff.canCalAmount = payWay.canCalAmount;
        payOff.money = payment;
        payOff.change = "0";
        payOff.payFlag = "3";//会员消费
        payOff.referNumber = referNumber;
        payOff.traceNumber = traceNumber;
        payOff.memberCode = memberCode;
        payOff.code = code;
        payOff.isHandler = true;

        if (payOffs == null) {
            payOffs = new ArrayList<>();
        }
        payOffs.add(0, payOff);
    }

    /**
     * Reopens the dialog for an existing payoff so its amount can be edited. The dialog starts
     * from the amount that was due before this payoff was entered.
     */
    public void showMultiplePaymentPopWindow(PayOff payOff) {
        if (multiplePaymentPopWindow != null) {
            multiplePaymentPopWindow.dismiss();
            multiplePaymentPopWindow = null;
        }

        multiplePaymentPopWindow = new MultiplePaymentPopWindow(CounterActivity.this);

        if (payOff == null) {
            CustomToast.showShortToastSafe(CounterActivity.this, R.string.counter_multiple_payment_ensure_pay_way_null, R.layout.custom_view_custom_toast);
            return;
        }
        // Adds this payoff's payment back onto needPayment; for cash the change is taken off as
        // well. Example: needPayment 0.00, cash payment 100.00 and change 20.00 give 80.00, while
        // a non-cash payment of 100.00 gives 100.00.
        String totalPayment = StringUtil.getDecimalStrValue(StringUtil.getDecimalValue(needPayment).add(StringUtil.getDecimalValue(payOff.payment)));
        String needPaymentStr = totalPayment;
        if (payOff.payType != null && payOff.payType.trim().equalsIgnoreCase(PayWayType.CASH.getPayWayType())) {
            needPaymentStr = StringUtil.getDecimalStrValue(
                    StringUtil.getDecimalValue(needPayment)
                            .add(StringUtil.getDecimalValue(payOff.payment))
                            .subtract(StringUtil.getDecimalValue(payOff.change)));
        }

        multiplePaymentPopWindow.setPayOff(payOff, needPaymentStr);
        multiplePaymentPopWindow.setMultiplePaymentClick((payment, needPayment, change) -> {
            handleMultiplePaymentPayOffEnsure(payOff, payment, needPayment, change);
        });
    }

    /**
     * Applies an edited amount. realPayment swaps the old payment for the new one, matching
     * payoffs get the new figures, and settlement starts if nothing is due.
     */
    public void handleMultiplePaymentPayOffEnsure(PayOff payOff, String payment, String needPayment, String change) {
        if (realPayment == null || realPayment.trim().isEmpty()) {
            realPayment = "0.00";
        }
        // Example: realPayment 70.00, old payment 30.00 and new payment 40.00 give 80.00.
        realPayment = StringUtil.getDecimalStrValue(StringUtil.getDecimalValue(realPayment)
                .subtract(StringUtil.getDecimalValue(payOff.payment))
                .add(StringUtil.getDecimalValue(payment)));
        if (tvCounterRealPayment != null) {
            tvCounterRealPayment.setText(realPayment);
        }
        this.needPayment = needPayment;
        if (tvCounterNeedPay != null) {
            tvCounterNeedPay.setText(needPayment);
        }

        if (payOffs == null) {
            payOffs = new ArrayList<>();
        }

        // Entries match by payType and payWay, ignoring case. getPayWayValid rejects a second pay
        // way with the same type and name, so this normally updates one entry.
        for (PayOff item : payOffs) {
            if (item.payType.equalsIgnoreCase(payOff.payType) && item.payWay.equalsIgnoreCase(payOff.payWay)) {
                item.payment = payment;
                item.money = payment;
                item.change = change;
                // Setting isHandler to false returns the payoff to the unprocessed state, so it is
                // classified and handled again.
                item.isHandler = false;
            }
        }
        setPayOffs(new ArrayList<>(payOffs));

        // Same completion test as setPaymentInputFinishedAmountUI. Status 0 makes
        // handlerOrderMultiplePayment classify the list from scratch.
        if (StringUtil.getDecimalValue(this.needPayment).doubleValue() <= 0) {
            multiplePaymentStatus = 0;
            if (change != null && !change.trim().isEmpty() && StringUtil.getDecimalValue(change).doubleValue() > 0) {
                if (llCounterNeedPay != null) {
                    llCounterNeedPay.setVisibility(View.GONE);
                }
                if (llCounterChange != null) {
                    llCounterChange.setVisibility(View.VISIBLE);
                    if (tvCounterChange != null) {
                        tvCounterChange.setText(change);
                    }
                }
            } else {
                if (llCounterNeedPay != null) {
                    llCounterNeedPay.setVisibility(View.VISIBLE);
                }
            }
            handlerOrderMultiplePayment();
        } else {
            if (llCounterNeedPay != null) {
                llCounterNeedPay.setVisibility(View.VISIBLE);
            }

        }
    }

    /**
     * Drives settlement by multiplePaymentStatus. Status 0 classifies the payoffs and either
     * uploads at once when none is online (status 2) or verifies the amount before handling the
     * online ones (status 1). Status 1 resumes with the next unhandled online payoff, which is
     * what the error popup's continue does. Status 2 uploads again, and -1 does nothing.
     */
    private void handlerOrderMultiplePayment() {
        isMultiplePaymentFinished = false;
        switch (multiplePaymentStatus) {
            case 0:
                if (payOffs != null) {
                    // A fresh list, so entries from an earlier pass are not added twice.
                    onlinePayOffs = new ArrayList<>();
                    getOnLinePayOffs();
                    if (EmptyUtils.isEmpty(onlinePayOffs)) {
                        multiplePaymentStatus = 2;
                        uploadMultiplePaymentData();
                    } else {
                        multiplePaymentStatus = 1;
                        // The no-argument verifyOrderAmount calls screenOnLinePayOffs from its
                        // onFinish when the server amount matches.
                        verifyOrderAmount();
                    }
                }
                break;
            case 1:
                screenOnLinePayOffs();
                break;
            case 2:
                uploadMultiplePaymentData();
                break;
        }
    }

    /**
     * Takes the first online payoff with isHandler false and starts it. The result handlers call
     * back here, so online payoffs run one at a time in list order. With none left it sets status
     * 2 and uploads. A null onlinePayOffs does nothing.
     */
    private void screenOnLinePayOffs() {
        if (onlinePayOffs != null) {
            for (PayOff payOff : onlinePayOffs) {
                if (payOff != null && !payOff.isHandler) {
                    curOnlinePayOff = payOff;
                    handlerOnLinePayOff();
                    return;
                }
            }
            multiplePaymentStatus = 2;
            uploadMultiplePaymentData();
        }
    }

    /**
     * Dispatches by the payFlag set in getOnLinePayOffs: "0" scans a payment code, "1" runs the
     * card terminal, and "2" scans a member code. Other flags start nothing.
     */
    private void handlerOnLinePayOff() {
        if (curOnlinePayOff != null) {
            // 0：扫码支付  1：银行卡支付  2：会员码支付
            if (curOnlinePayOff.payFlag.equalsIgnoreCase("0")) {
                // Both member flags are false, so the scanner result is read as a payment auth
                // code.
                isMemberBalanceCashier = false;
                isMemberPayment = false;
                memberPayWay = null;
                getScannerCodeCameraPermission();
            } else if (curOnlinePayOff.payFlag.equalsIgnoreCase("1")) {
                bankCardPayment();
            } else if (curOnlinePayOff.payFlag.equalsIgnoreCase("2")) {
                // Member balance mode sends the scanned code to handleMemberConsume.
                isMemberBalanceCashier = true;
                isMemberPayment = false;
                memberPayWay = null;
                getScannerCodeCameraPermission();
            }
        }
    }

    /**
     * Starts MemberPaymentActivity for the remaining amount. The result arrives in
     * onActivityResult under COUNTER_TO_MEMBER_PAYMENT_REQUEST_CODE and is turned into a payoff
     * for memberPayWay.
     */
    private void memberPayment(PayWay payWay) {
        memberPayWay = payWay;

        Intent intent = new Intent(CounterActivity.this, MemberPaymentActivity.class);
        intent.putExtra("IsQuick", false);
        intent.putExtra("RealPayment", "0");
        intent.putExtra("NeedPayment", needPayment);
        intent.putExtra("PayWay", StringUtil.getValue(payWay.name));
        intent.putExtra("OrderId", orderId);
        intent.putExtra("OrderFee", orderAmount);
        intent.putExtra("DirectDsAmount", directDSAmount);
        intent.putExtra("DsAmount", dsAmount);
        intent.putExtra("TableId", tableId);
        intent.putExtra("TableName", tableName);
        intent.putExtra("ShopOrderId", shopOrderId);
        intent.putExtra("HallId", hallCode);
        intent.putExtra("SerialNumber", serialNumber);
        intent.putExtra("UserId", userId);
        intent.putExtra("UserName", userCode);

        startActivityForResult(intent, Constant.COUNTER_TO_MEMBER_PAYMENT_REQUEST_CODE);
    }

    /**
     * Copies curOnlinePayOff's fields onto the first entry with the same payType and payWay, first
     * in payOffs and then in onlinePayOffs. When curOnlinePayOff is itself that entry, the copy
     * changes nothing.
     */
    private void overWritePayOff() {
        if (curOnlinePayOff != null) {
            if (!EmptyUtils.isEmpty(payOffs)) {
                for (PayOff item : payOffs) {
                    if (overWriteSamePayOff(item)) {
                        break;
                    }
                }
            }

            if (onlinePayOffs != null) {
                for (PayOff item : onlinePayOffs) {
                    if (overWriteSamePayOff(item)) {
                        break;
                    }
                }
            }
        }
    }

    /**
     * For a generic online scan payoff, replaces its pay way with the concrete ALI_PAY or WX_PAY
     * way from list, chosen by the kind of auth code. The ALI_PAY branch also accepts pay way id
     * "102" and the WX_PAY branch id "101". The first match wins, and with no match the payoff is
     * left as it was.
     */
    private void overWriteOnlineScanPayOff(boolean isALIPay) {
        if (curOnlinePayOff != null && !EmptyUtils.isEmpty(list)) {
            PayWay payWay = null;
            for (PayWay item : list) {
                if (isALIPay) {
                    if ((!EmptyUtils.isEmpty(item.dbOpration) && item.dbOpration.contains(PayWayType.ALI_PAY.getPayWayType())) ||
                            (!EmptyUtils.isEmpty(item.payWayId) && item.payWayId.equals("102"))) {
                        payWay = item;
                        break;
                    }
                } else {
                    if ((!EmptyUtils.isEmpty(item.dbOpration) && item.dbOpration.contains(PayWayType.WX_PAY.getPayWayType())) ||
                            (!EmptyUtils.isEmpty(item.payWayId) && item.payWayId.equals("101"))) {
                        payWay = item;
                        break;
                    }
                }
            }

            if (payWay != null) {
                curOnlinePayOff.payId = payWay.payWayId;
                curOnlinePayOff.payType = payWay.type;
                curOnlinePayOff.payWay = payWay.name;
                curOnlinePayOff.dbOpration = payWay.dbOpration;
                curOnlinePayOff.canCalAmount = payWay.canCalAmount;
            }
        }
    }

    /**
     * Matches on payType and payWay, ignoring case, then copies every settlement field. Callers
     * check that curOnlinePayOff is not null before calling this.
     */
    private boolean overWriteSamePayOff(PayOff payOff) {
        if (payOff != null && payOff.payType.equalsIgnoreCase(curOnlinePayOff.payType) && payOff.payWay.equalsIgnoreCase(curOnlinePayOff.payWay)) {
            payOff.payId = curOnlinePayOff.payId;
            payOff.payType = curOnlinePayOff.payType;
            payOff.payWay = curOnlinePayOff.payWay;
            payOff.dbOpration = curOnlinePayOff.dbOpration;
            payOff.canCalAmount = curOnlinePayOff.canCalAmount;
            payOff.payFlag = curOnlinePayOff.payFlag;
            payOff.referNumber = curOnlinePayOff.referNumber;
            payOff.traceNumber = curOnlinePayOff.traceNumber;
            payOff.memberCode = curOnlinePayOff.memberCode;
            payOff.code = curOnlinePayOff.code;
            payOff.isHandler = curOnlinePayOff.isHandler;
            return true;
        }
        return false;
    }

    /**
     * Builds the settlement request from the order fields and the payoffs, then hands it to
     * verifyOrderAmount(CheckOutVO). That method forwards to sendMultiplePaymentData when the
     * server amount matches.
     */
    private void uploadMultiplePaymentData() {
        if (checkOutVO == null) {
            checkOutVO = new CheckOutVO();
        }
        // findBill 0 marks a first submission. The status queries later resend this same object
        // with findBill 1.
        checkOutVO.setFindBill(0);
        checkOutVO.setProof("");
        checkOutVO.setUserId(userId);
        checkOutVO.setUserCode(userCode);
        checkOutVO.setCode(code);

        checkOutVO.setMemo(memo);
        checkOutVO.setDiscount(StringUtil.getDecimalValue(discount));
        checkOutVO.setDirectDSAmount(StringUtil.getDecimalValue(directDSAmount));

        checkOutVO.setAmount(StringUtil.getDecimalValue(payment));
        checkOutVO.setDsAmount(StringUtil.getDecimalValue(dsAmount));
        checkOutVO.setOrderId(StringUtil.getValue(orderId));
        // tableId is parsed as a decimal and cut to an int, so "12" gives 12.
        checkOutVO.setTableId(StringUtil.getDecimalValue(tableId).intValue());
        isQuick = 0;
        checkOutVO.setIsQuick(0);
        checkOutVO.setIsSelf(0);
        checkOutVO.setFlag(0);
        checkOutVO.setShopId(SPUtil.getSPData("ShopId"));

        // A coupon amount in the field adds a payoff for the first pay way whose name contains the
        // write-off text. With no such pay way nothing is added.
        String couponAmount = etCounterCouponAmount.getText() + "";
        if (EmptyUtils.isNotEmpty(couponAmount)) {
            PayOff po = null;
            if (!EmptyUtils.isEmpty(list)) {
                for (PayWay pw : list) {
                    if (EmptyUtils.isNotEmpty(pw.name) && pw.name.contains("核销")) {
                        po = new PayOff();
                        po.payId = pw.payWayId;
                        po.payType = pw.type;
                        po.payWay = pw.name;
                        po.dbOpration = pw.dbOpration;
                        po.canCalAmount = pw.canCalAmount;
                        po.payment = couponAmount;
                        po.money = couponAmount;
                        po.change = "0";
                        po.payFlag = "";
                        po.referNumber = "";
                        po.traceNumber = "";
                        po.memberCode = "";
                        po.code = "";
                        po.isHandler = true;
                        break;
                    }
                }
            }
            // The coupon payoff from a previous upload is removed before appending, so repeated
            // uploads keep a single one. On the first upload couponPayOff is null and the removal
            // finds nothing.
            if (EmptyUtils.isNotEmpty(po)) {
                payOffs.remove(couponPayOff);
                couponPayOff = po;
                payOffs.add(po);
            }
        }
        checkOutVO.setPayOffs(payOffs);

        //verifyOrderAmount - sendMultiplePaymentData - multiplePayOffRecord
        verifyOrderAmount(checkOutVO);
    }

    /**
     * Posts the settlement or status query. onStart writes the local log row, onSuccess reads the
     * server's reply, onFailure reports the error, and onFinish completes a success.
     */
    private void sendMultiplePaymentData(CheckOutVO checkOutVO) {
        new PaymentDataPlmpl().multiplePayment(CounterActivity.this, checkOutVO, new ApiCallback<BaseModel<ScanPayResult>>() {
            @Override
            public void onStart() {
                multiplePayOffRecord(checkOutVO);
            }

            @Override
            public void onSuccess(BaseModel<ScanPayResult> scanPayResultBaseModel) {
                multipleOnlinePayReturnSuccess(scanPayResultBaseModel, checkOutVO);
            }

            @Override
            public void onFailure(int errorCode, String msg) {
                multipleOnlinePayReturnFailure(msg);
            }

            @Override
            public void onFinish() {
                multipleOnlinePayFinished();
            }
        });
    }

    /**
     * Sorts the reply by its result text. Checkout complete sets success for onFinish, and paying
     * starts or continues polling. On a status query (findBill 1), a result of "6" with a type
     * naming either of two pay services means waiting, and the order-closed text ends the attempt.
     * Anything else goes to multipleOnlinePayOtherCase.
     */
    public void multipleOnlinePayReturnSuccess(BaseModel<ScanPayResult> scanPayResultBaseModel, CheckOutVO checkOutVO) {
        if (!(EmptyUtils.isEmpty(scanPayResultBaseModel) || EmptyUtils.isEmpty(scanPayResultBaseModel.data) || EmptyUtils.isEmpty(scanPayResultBaseModel.data.getResult()))
                && scanPayResultBaseModel.data.getResult().contains("结账完成")) {
            isOrderPaySucceed = true;
        } else if (!(EmptyUtils.isEmpty(scanPayResultBaseModel) || EmptyUtils.isEmpty(scanPayResultBaseModel.data) || EmptyUtils.isEmpty(scanPayResultBaseModel.data.getResult()))
                && scanPayResultBaseModel.data.getResult().contains("正在支付")) {
            multipleOnlinePaying(scanPayResultBaseModel, checkOutVO);
        } else if (checkOutVO.getFindBill() != null && StringUtil.getValue(checkOutVO.getFindBill()).equalsIgnoreCase("1") &&
                !(EmptyUtils.isEmpty(scanPayResultBaseModel) || EmptyUtils.isEmpty(scanPayResultBaseModel.data) || EmptyUtils.isEmpty(scanPayResultBaseModel.data.getResult())) &&
                scanPayResultBaseModel.data.getResult().equalsIgnoreCase("6") &&
                !EmptyUtils.isEmpty(scanPayResultBaseModel.data.getType()) && (scanPayResultBaseModel.data.getType().contains("微信") || scanPayResultBaseModel.data.getType().contains("支付宝"))) {
            isOrderPaySucceed = false;
            handleCustomerPayingCancelWaitClickEvent(getResources().getString(R.string.home_mine_paying_wait));
        } else if (checkOutVO.getFindBill() != null && StringUtil.getValue(checkOutVO.getFindBill()).equalsIgnoreCase("1") &&
                !(EmptyUtils.isEmpty(scanPayResultBaseModel) || EmptyUtils.isEmpty(scanPayResultBaseModel.data) || EmptyUtils.isEmpty(scanPayResultBaseModel.data.getResult())) &&
                scanPayResultBaseModel.data.getResult().contains("渠道:订单已被关闭")) {
            multipleOnlinePayClose(scanPayResultBaseModel);
        } else {
            multipleOnlinePayOtherCase(scanPayResultBaseModel);
        }
    }

    /**
     * Treats the reply as not settled. Its text is shown when ScanPaying is off or isPause is set,
     * that is outside polling or after a manual confirm. A cancelled wait then moves on to the
     * overlay handling.
     */
    public void multipleOnlinePayOtherCase(BaseModel<ScanPayResult> scanPayResultBaseModel) {
        isOrderPaySucceed = false;
        if (!SPUtil.getSPBooleanData("ScanPaying") || isPause) {
            CustomToast.showShortToastSafe(this, scanPayResultBaseModel.data.getResult(), R.layout.custom_view_custom_toast);
            isPause = false;
        }
        if (isOrderPayingCancel) {
            handleCustomerPayingCancelWaitClickEvent(scanPayResultBaseModel.data.getResult());
        }
    }

    /**
     * A null message becomes empty so the failure text still builds. After a cancel the overlay
     * handling takes over instead of a toast.
     */
    public void multipleOnlinePayReturnFailure(String msg) {
        isOrderPaySucceed = false;
        if (msg == null) {
            msg = "";
        }
        String message = getResources().getString(R.string.order_pay_failure) + msg;
        if (isOrderPayingCancel) {
            handleCustomerPayingCancelWaitClickEvent(message);
        } else {
            CustomToast.showShortToastSafe(CounterActivity.this, message, R.layout.custom_view_custom_toast);
        }
    }

    /**
     * Runs after every settlement call, but acts only on success. The log row gets queryStatus
     * "1", the success message is posted, and a receipt is printed when V1SPrint is set.
     */
    public void multipleOnlinePayFinished() {
        if (isOrderPaySucceed) {
            aliPayOff.queryStatus = "1";
            SMIDishDBOperateUtil.updateAliPayOffData(this, aliPayOff);
            handler.sendEmptyMessage(MESSAGE_WHAT_PAY_SUCCEED);
            boolean V1SPrint = SPUtil.getSPBooleanData("V1SPrint");
            boolean A8Print = SPUtil.getSPBooleanData("A8Print");
            boolean Don80Print = SPUtil.getSPBooleanData("Don80Print");
            boolean IsLDA8Lakala = SPUtil.getSPBooleanData("IsLDA8Lakala");
            boolean SelfHelpDevice = SPUtil.getSPBooleanData("SelfHelpDevice");

            // With any of the other printer flags, v1SOrderCashierPrint picks the printer itself.
            // Otherwise the V1S service is connected first if needed, and printing is skipped when
            // it is still not connected.
            if (V1SPrint) {
                if (A8Print || IsLDA8Lakala || SelfHelpDevice || Don80Print) {
                    v1SOrderCashierPrint();
                } else {
                    if (V1SAidlUtil.getInstance().isConnect()) {
                        v1SOrderCashierPrint();
                    } else {
                        V1SAidlUtil.getInstance().connectPrinterService(CounterActivity.this);
                        if (V1SAidlUtil.getInstance().isConnect()) {
                            v1SOrderCashierPrint();
                        }
                    }
                }
            }
        }
    }

    /**
     * The payment channel closed the order, and the cashier is told to rescan. After a cancel the
     * log row is deleted; otherwise the timer is stopped. The flags are then reset and the error
     * popup offers clear or continue.
     */
    public void multipleOnlinePayClose(BaseModel<ScanPayResult> scanPayResultBaseModel) {

        CustomToast.showShortToastSafe(CounterActivity.this, scanPayResultBaseModel.data.getResult() + "请提醒客户并重新扫码支付!", R.layout.custom_view_custom_toast);
        if (isOrderPayingCancel) {
            deleteAliPayOffLog(aliPayOff);
        } else {
            timerCancel();
        }
        resetFlagData();
        showMultiplePaymentErrorPopWindow();
    }

    /**
     * The first paying reply starts the wait: ScanPaying is set, the overlay is shown, the request
     * becomes a status query and the countdown begins. Later paying replies, during polling or
     * after an overlay action, go to handleCustomerPayingCancelWaitClickEvent instead.
     */
    public void multipleOnlinePaying(BaseModel<ScanPayResult> scanPayResultBaseModel, CheckOutVO checkOutVO) {
        isOrderPaySucceed = false;
        if (SPUtil.getSPBooleanData("ScanPaying") || isOrderPayingCancel
                || isOrderPayingManualAffirm
                || isOrderPayingCancelReAffirm
                || isOrderPayingCancelRepay
                || isOrderPayingCancelChangePayWay) {
            handleCustomerPayingCancelWaitClickEvent(scanPayResultBaseModel.data.getResult());
        } else {
            SPUtil.setSPData("ScanPaying", true);
            CustomToast.showShortToastSafe(CounterActivity.this, scanPayResultBaseModel.data.getResult(), R.layout.custom_view_custom_toast);
            if (flScanPaying != null) {
                flScanPaying.setVisibility(View.VISIBLE);//扫码等待
            }
            checkOutVO.setFindBill(Integer.valueOf("1"));
            queryOrderStatus();
        }
    }

    /**
     * Writes the local log row before the request goes out, but not while polling or after an
     * overlay action, so one row is kept per payment attempt. The kind of row follows the member
     * flags.
     */
    public void multiplePayOffRecord(CheckOutVO checkOutVO) {
        if (SPUtil.getSPBooleanData("ScanPaying")
                || isOrderPayingCancel
                || isOrderPayingManualAffirm
                || isOrderPayingCancelReAffirm
                || isOrderPayingCancelRepay
                || isOrderPayingCancelChangePayWay) {
            return;
        }
        if (isMemberBalanceCashier) {
            memberScanAliPayOffRecord(orderId, memberCode, getAliPayOffTradeNo(checkOutVO.getOrderId()));
        } else if (isMemberPayment) {
            memberPaymentAliPayOffRecord();
        } else {
            scanAliPayOffRecord(checkOutVO);
        }
    }

    /**
     * Marks each payoff with a payFlag and collects the online ones. "0" covers ALI_PAY, WX_PAY or
     * ONLINE_SCAN_PAY operations and ids "101"/"102"; "1" covers UNION_PAY; "2" covers CLUB_CARD;
     * "3" covers member-type operations and ids of 200 and above. Any other payoff is local and is
     * marked handled at once. The tests run in that order, so a club card gets "2" even though the
     * "3" test also covers it.
     */
    private void getOnLinePayOffs() {
        for (PayOff payOff : payOffs) {
            if (payOff != null) {
                if (((payOff.dbOpration != null && !payOff.dbOpration.trim().isEmpty()
                        && (payOff.dbOpration.contains(PayWayType.ALI_PAY.getPayWayType()) || payOff.dbOpration.contains(PayWayType.WX_PAY.getPayWayType()) || payOff.dbOpration.contains(PayWayType.ONLINE_SCAN_PAY.getPayWayType())))
                        || (!StringUtil.getValue(payOff.payId).trim().isEmpty() && (StringUtil.getValue(payOff.payId).trim().equals("101") || StringUtil.getValue(payOff.payId).trim().equals("102"))))) {
                    payOff.payFlag = "0";
                    onlinePayOffs.add(payOff);
                } else if (payOff.payType.equalsIgnoreCase(PayWayType.UNION_PAY.getPayWayType())) {
                    payOff.payFlag = "1";
                    onlinePayOffs.add(payOff);
                } else if (payOff.payType.equalsIgnoreCase(PayWayType.CLUB_CARD.getPayWayType())) {
                    payOff.payFlag = "2";
                    onlinePayOffs.add(payOff);
                } else if (payOff.dbOpration != null &&
                        (payOff.dbOpration.contains(PayWayType.MEMBER_PAY.getPayWayType())
                                || payOff.dbOpration.contains(PayWayType.JK_CARD.getPayWayType())
                                || payOff.dbOpration.contains(PayWayType.JK_CARD_QUAN.getPayWayType())
                                || payOff.dbOpration.contains(PayWayType.WHY_QUAN.getPayWayType())
                                || payOff.dbOpration.contains(PayWayType.WHY_ON_ACCOUNT.getPayWayType())
                                || payOff.dbOpration.contains(PayWayType.WHY_RECHARGE.getPayWayType()))
                        || (payOff.payType != null && payOff.payType.equalsIgnoreCase(PayWayType.CLUB_CARD.getPayWayType()))
                        || (payOff.payId != null && payOff.payId.equalsIgnoreCase("200"))
                        || (payOff.payId != null && !StringUtil.getValue(payOff.payId).trim().isEmpty()
                        && StringUtil.getIntValue(StringUtil.getValue(payOff.payId).trim()) > 200)) {
                    payOff.payFlag = "3";
                    onlinePayOffs.add(payOff);
                } else { //local payment.
                    // Local payoffs need no device or network step, so marking them handled keeps
                    // screenOnLinePayOffs from ever picking them.
                    payOff.isHandler = true;
                }
            }
        }
    }

    /**
     * True when any payoff passes isMemberPayHandlerFinishPayOff. Back, clear and edit use it to
     * refuse changes once such a payment went through.
     */
    public boolean isMemberPayHandlerFinished() {
        for (PayOff item : payOffs) {
            if (isMemberPayHandlerFinishPayOff(item)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Recognises member-type payoffs with the same tests as the "3" branch of getOnLinePayOffs.
     * For the dbOpration test the payoff must also already be handled.
     */
    public boolean isMemberPayHandlerFinishPayOff(PayOff payOff) {
        if (!EmptyUtils.isEmpty(payOff) && payOff.isHandler
                && payOff.dbOpration != null &&
                (payOff.dbOpration.contains(PayWayType.MEMBER_PAY.getPayWayType())
                        || payOff.dbOpration.contains(PayWayType.JK_CARD.getPayWayType())
                        || payOff.dbOpration.contains(PayWayType.JK_CARD_QUAN.getPayWayType())
                        || payOff.dbOpration.contains(PayWayType.WHY_QUAN.getPayWayType())
                        || payOff.dbOpration.contains(PayWayType.WHY_ON_ACCOUNT.getPayWayType())
                        || payOff.dbOpration.contains(PayWayType.WHY_RECHARGE.getPayWayType()))
                || (payOff.payType != null && payOff.payType.equalsIgnoreCase(PayWayType.CLUB_CARD.getPayWayType()))
                || (payOff.payId != null && payOff.payId.equalsIgnoreCase("200"))
                || (payOff.payId != null && !StringUtil.getValue(payOff.payId).trim().isEmpty()
                && StringUtil.getIntValue(StringUtil.getValue(payOff.payId).trim()) > 200)) {
            return true;
        }
        return false;
    }

    /**
     * Asks before clearing every payoff. On confirm, the totals go back to the full payment, the
     * change row hides, the list empties and the status returns to -1.
     */
    public void showMultiplePaymentClearWarnPopWindow() {
        if (multiplePaymentClearWarnPopWindow != null) {
            multiplePaymentClearWarnPopWindow.dismiss();
            multiplePaymentClearWarnPopWindow = null;
        }

        multiplePaymentClearWarnPopWindow = new MultiplePaymentClearWarnPopWindow(CounterActivity.this);

        multiplePaymentClearWarnPopWindow.setMultiplePaymentClearWarnClick(() -> {
            realPayment = "0.00";
            needPayment = payment;
            if (tvCounterRealPayment != null) {
                tvCounterRealPayment.setText(realPayment);
            }
            if (llCounterNeedPay != null) {
                llCounterNeedPay.setVisibility(View.VISIBLE);
            }
            if (tvCounterNeedPay != null) {
                if (needPayment == null) {
                    needPayment = "0.00";
                }
                tvCounterNeedPay.setText(needPayment);
            }
            if (llCounterChange != null) {
                llCounterChange.setVisibility(View.GONE);
            }
            if (tvCounterChange != null) {
                tvCounterChange.setText("0");
            }
            setPayOffs(new ArrayList<>());
            multiplePaymentStatus = -1;
        });
    }

    /**
     * Shown after a failed online step. Clear wipes the payoffs and totals and returns the status
     * to -1. Continue re-runs handlerOrderMultiplePayment at the current status, so a failed
     * online payoff is tried again.
     */
    public void showMultiplePaymentErrorPopWindow() {
        if (multiplePaymentErrorPopWindow != null) {
            multiplePaymentErrorPopWindow.dismiss();
            multiplePaymentErrorPopWindow = null;
        }

        multiplePaymentErrorPopWindow = new MultiplePaymentErrorPopWindow(CounterActivity.this);
        multiplePaymentErrorPopWindow.setMultiplePaymentErrorClick(new MultiplePaymentErrorPopWindow.OnMultiplePaymentErrorClick() {
            @Override
            public void errorClearClick() {
                realPayment = "0.00";
                needPayment = payment;
                if (tvCounterRealPayment != null) {
                    tvCounterRealPayment.setText(realPayment);
                }
                if (tvCounterNeedPay != null) {
                    if (needPayment == null) {
                        needPayment = "0.00";
                    }
                    tvCounterNeedPay.setText(needPayment);
                }
                setPayOffs(new ArrayList<>());
                multiplePaymentStatus = -1;
            }

            @Override
            public void errorContinueClick() {
                handlerOrderMultiplePayment();
            }
        });
    }

    /**
     * The popup's second argument is the inverse of the permission flag. A verified discount
     * updates the order figures, and a mobile server error shows the server popup.
     */
    public void showOrderDiscountPopWindow(boolean isManualDiscount) {
        if (orderDiscountPopWindow != null) {
            orderDiscountPopWindow.dismiss();
            orderDiscountPopWindow = null;
        }

        orderDiscountPopWindow = new OrderDiscountPopWindow(CounterActivity.this,
                !isManualDiscount, orderId);
        orderDiscountPopWindow.setOrderDiscountEventListener(new OrderDiscountPopWindow.OnOrderDiscountEventListener() {
            @Override
            public void onVerifySucceed(OrderAmount orderAmount, String orderId, String dsAmount) {
                updateOrderDataAfterManualDiscount(orderAmount);
            }

            @Override
            public void onVerifyMobileServerError() {
                showMobileServerUpdatePopWindow();
            }

            @Override
            public void onVerifyCancel() {
            }
        });
    }

    /**
     * Asks the server to apply or clear a discount, with the clear button disabled during the
     * call. A reply without dsAmount is shown as an error, using the server's text or a default.
     */
    public void getVerifyDiscountResult(String orderId, String account, String password, String dsCode, boolean isManualDsCode) {
        if (smiDishP == null) {
            smiDishP = new SMIDishPImpl();
        }
        smiDishP.verifyManualDiscount(CounterActivity.this, orderId, account,
                password, dsCode, isManualDsCode, new ApiCallback<BaseModel<OrderAmount>>() {
                    @Override
                    public void onStart() {
                        if (tvManualDiscountClear != null) {
                            tvManualDiscountClear.setEnabled(false);
                        }
                    }

                    @Override
                    public void onSuccess(BaseModel<OrderAmount> baseModelBaseModel) {
                        OrderAmount orderAmount = baseModelBaseModel.data;
                        if (orderAmount != null) {
                            if (EmptyUtils.isEmpty(orderAmount) || EmptyUtils.isEmpty(orderAmount.dsAmount) || orderAmount.dsAmount.trim().isEmpty()) {
                                String fail = baseModelBaseModel.error;
                                if (EmptyUtils.isEmpty(fail) || fail.trim().isEmpty()) {
                                    fail = getResources().getString(R.string.home_pop_verify_discount_clear_error);
                                }
                                CustomToast.showShortToastSafe(CounterActivity.this, fail, R.layout.custom_view_custom_toast);
                                return;
                            }
                            updateOrderDataAfterManualDiscount(baseModelBaseModel.data);
                        }
                    }

                    @Override
                    public void onFailure(int errorCode, String msg) {
                        // Codes 404 and 500, or unreachable-host messages, open the server-address
                        // popup. Timeouts get their own toast. Other messages are shown as they
                        // are, except empty ones or ones containing exception text, which get the
                        // default.
                        if (errorCode == 404 || errorCode == 500) {
                            // mobile server error
                            showMobileServerUpdatePopWindow();

                        } else {
                            // other error
                            if (!EmptyUtils.isEmpty(msg) && (msg.contains("ailed to connect to") || msg.contains("No route to host"))) {
                                showMobileServerUpdatePopWindow();
                            } else if (!EmptyUtils.isEmpty(msg) && (msg.contains("time out") || msg.contains("timed out") || msg.contains("timeout"))) {
                                CustomToast.showShortToastSafe(CounterActivity.this, getResources().getString(R.string.home_pop_verify_time_out_error), R.layout.custom_view_custom_toast);
                            } else {
                                if (EmptyUtils.isEmpty(msg) || msg.contains("xception") || msg.trim().isEmpty()) {
                                    msg = getResources().getString(R.string.home_pop_verify_discount_error);
                                }
                                CustomToast.showShortToastSafe(CounterActivity.this, msg, R.layout.custom_view_custom_toast);
                            }
                        }
                    }

                    @Override
                    public void onFinish() {
                        if (tvManualDiscountClear != null) {
                            tvManualDiscountClear.setEnabled(true);
                        }
                    }
                });
    }

    /**
     * Accepts only a reply for this same orderId. It then rewrites each figure the reply carries,
     * rounded to two places half up ("12.345" becomes "12.35"), and restarts entry with
     * realPayment 0.00 and needPayment equal to the new payment.
     */
    public void updateOrderDataAfterManualDiscount(OrderAmount orderAmount) {
        if (EmptyUtils.isEmpty(orderAmount)
                || EmptyUtils.isEmpty(orderAmount.orderId)
                || !orderId.equalsIgnoreCase(orderAmount.orderId)) {
            CustomToast.showShortToastSafe(CounterActivity.this,
                    getString(R.string.counter_manual_discount_order_error),
                    R.layout.custom_view_custom_toast);
            return;
        }

        // manual discount success, update discount orderData
        if (tvCounterOrderId != null &&
                !EmptyUtils.isEmpty(orderAmount.orderId) && !orderAmount.orderId.trim().isEmpty()) {
            orderId = orderAmount.orderId;
            tvCounterOrderId.setText(orderId);
        }

        if (tvCounterOrderAmount != null &&
                !EmptyUtils.isEmpty(orderAmount.amount) && !orderAmount.amount.isEmpty()) {
            this.orderAmount = new BigDecimal(orderAmount.amount).setScale(2, RoundingMode.HALF_UP).toString();
            tvCounterOrderAmount.setText(this.orderAmount);
        }
        if (tvCounterConsume != null &&
                !EmptyUtils.isEmpty(orderAmount.payment) && !orderAmount.payment.isEmpty()) {
            String consume = new BigDecimal(orderAmount.payment).setScale(2, RoundingMode.HALF_UP).toString();
            payment = consume;
            realPayment = "0.00";
            needPayment = consume;
            tvCounterConsume.setText(consume);
        }

        if (tvCounterRealPayment != null && tvCounterNeedPay != null
                && !EmptyUtils.isEmpty(orderAmount.payment) && !orderAmount.payment.isEmpty()) {
            String payment = StringUtil.getDecimalStrValue(StringUtil.getDecimalValue(orderAmount.payment));
            tvCounterNeedPay.setText(payment);
            tvCounterRealPayment.setText(R.string.num0_00);
        }

        if (tvCounterDirectDSAmount != null &&
                !EmptyUtils.isEmpty(orderAmount.directDSAmount) && !orderAmount.directDSAmount.isEmpty()) {
            directDSAmount = new BigDecimal(orderAmount.directDSAmount).setScale(2, RoundingMode.HALF_UP).toString();
            tvCounterDirectDSAmount.setText(directDSAmount);
        }

        if (tvCounterDsAmount != null &&
                !EmptyUtils.isEmpty(orderAmount.dsAmount) && !orderAmount.dsAmount.isEmpty()) {
            dsAmount = new BigDecimal(orderAmount.dsAmount).setScale(2, RoundingMode.HALF_UP).toString();
            // The clear-discount button shows only when dsAmount is not zero.
            if (tvManualDiscountClear != null) {
                tvManualDiscountClear.setVisibility(StringUtil.getDecimalValue(dsAmount).compareTo(BigDecimal.ZERO) == 0 ? View.GONE : View.VISIBLE);
            }
            tvCounterDsAmount.setText(dsAmount);
        }

        if (!EmptyUtils.isEmpty(orderAmount.discount) && !orderAmount.discount.isEmpty()) {
            discount = StringUtil.getDecimalStrValue(StringUtil.getDecimalValue(orderAmount.discount));
        }
    }

    /**
     * Any previous server popup is dismissed before a new one is created, so only one is on
     * screen.
     */
    private void showMobileServerUpdatePopWindow() {
        if (mobileServerUpdatePopWindow != null) {
            mobileServerUpdatePopWindow.dismiss();
            mobileServerUpdatePopWindow = null;
        }
        mobileServerUpdatePopWindow = new MobileServerUpdatePopWindow(CounterActivity.this);
    }

    /**
     * Shows the scanner at once when the camera is granted or the API level is below 23. Otherwise
     * it asks for the permission and continues in onRequestPermissionsResult.
     */
    private void getScannerCodeCameraPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(CounterActivity.this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(CounterActivity.this, new String[]{Manifest.permission.CAMERA}, SCANNER_CODE_PAY_WAY_REQUEST_PERMISSION_CODE);
            } else {
                showScannerCode();
            }
        } else {
            showScannerCode();
        }
    }

    /**
     * Sends the erase amount with the current staff credentials: WorkNumber/PeoplePwd, or
     * UserNCode/UserPwd in OnlineMode. A reply for another order is rejected; otherwise the
     * figures update as in updateOrderDataAfterManualDiscount.
     */
    private void verifyManualEraseOdd(BigDecimal eraseAmount) {
        if (smiDishP == null) {
            smiDishP = new SMIDishPImpl();
        }
        String account = SPUtil.getSPData("WorkNumber");
        String password = SPUtil.getSPData("PeoplePwd");
        if (SPUtil.getSPBooleanData("OnlineMode")) {
            account = SPUtil.getSPData("UserNCode");
            password = SPUtil.getSPData("UserPwd");
        }
        smiDishP.verifyManualEraseOdd(CounterActivity.this, orderId,
                account,
                password,
                eraseAmount.toString(), new SimpleApiCallback<BaseModel<OrderAmount>>() {
                    @Override
                    public void onStart() {
                        super.onStart();
                        if (tvManualEraseOdd != null) {
                            tvManualEraseOdd.setEnabled(false);
                        }
                    }

                    @Override
                    public void onSuccess(BaseModel<OrderAmount> baseModel) {
                        // The order id check guards against applying another order's figures to
                        // this screen.
                        OrderAmount orderAmount = baseModel.data;
                        if (EmptyUtils.isEmpty(orderAmount)
                                || EmptyUtils.isEmpty(orderAmount.orderId)
                                || !orderId.equalsIgnoreCase(orderAmount.orderId)) {
                            CustomToast.showShortToastSafe(CounterActivity.this, getString(R.string.counter_manual_erase_odd_order_error), R.layout.custom_view_custom_toast);
                            return;
                        }

                        // manual erase odd success, update discount ui
                        if (tvCounterOrderId != null &&
                                !EmptyUtils.isEmpty(orderAmount.orderId) && !orderAmount.orderId.trim().isEmpty()) {
                            orderId = orderAmount.orderId;
                            tvCounterOrderId.setText(orderId);
                        }

                        if (tvCounterOrderAmount != null &&
                                !EmptyUtils.isEmpty(orderAmount.amount) && !orderAmount.amount.isEmpty()) {
                            CounterActivity.this.orderAmount = new BigDecimal(orderAmount.amount).setScale(2, RoundingMode.HALF_UP).toString();
                            tvCounterOrderAmount.setText(CounterActivity.this.orderAmount);
                        }

                        if (tvCounterConsume != null &&
                                !EmptyUtils.isEmpty(orderAmount.payment) && !orderAmount.payment.isEmpty()) {
                            // The new payment resets entry: realPayment returns to 0.00 and
                            // needPayment equals the new total.
                            String consume = StringUtil.getDecimalStrValue(StringUtil.getDecimalValue(orderAmount.payment));
                            payment = consume;
                            realPayment = "0.00";
                            needPayment = consume;
                            tvCounterConsume.setText(consume);
                        }

                        if (tvCounterRealPayment != null && tvCounterNeedPay != null
                                && !EmptyUtils.isEmpty(orderAmount.payment) && !orderAmount.payment.isEmpty()) {
                            String payment = StringUtil.getDecimalStrValue(StringUtil.getDecimalValue(orderAmount.payment));
                            tvCounterNeedPay.setText(payment);
                            tvCounterRealPayment.setText(R.string.num0_00);
                        }

                        if (tvCounterDirectDSAmount != null &&
                                !EmptyUtils.isEmpty(orderAmount.directDSAmount) && !orderAmount.directDSAmount.isEmpty()) {
                            directDSAmount = new BigDecimal(orderAmount.directDSAmount).setScale(2, RoundingMode.HALF_UP).toString();
                            tvCounterDirectDSAmount.setText(directDSAmount);
                        }

                        if (tvCounterDsAmount != null &&
                                !EmptyUtils.isEmpty(orderAmount.dsAmount) && !orderAmount.dsAmount.isEmpty()) {
                            dsAmount = new BigDecimal(orderAmount.dsAmount).setScale(2, RoundingMode.HALF_UP).toString();
                            if (tvManualDiscountClear != null) {
                                tvManualDiscountClear.setVisibility(StringUtil.getDecimalValue(dsAmount).compareTo(BigDecimal.ZERO) == 0 ? View.GONE : View.VISIBLE);
                            }
                            tvCounterDsAmount.setText(dsAmount);
                        }

                        if (!EmptyUtils.isEmpty(orderAmount.discount) && !orderAmount.discount.isEmpty()) {
                            discount = StringUtil.getDecimalStrValue(StringUtil.getDecimalValue(orderAmount.discount));
                        }
                    }

                    @Override
                    public void onFailure(int errorCode, String msg) {
                        super.onFailure(errorCode, msg);
                        if (msg == null) {
                            msg = "";
                        }
                        msg = getString(R.string.counter_manual_erase_odd_error) + msg;
                        CustomToast.showShortToastSafe(CounterActivity.this, msg, R.layout.custom_view_custom_toast);
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        if (tvManualEraseOdd != null) {
                            tvManualEraseOdd.setEnabled(true);
                        }
                    }
                });

    }


    /**
     * Removes the log row and returns the database result, or false for null.
     */
    private boolean deleteAliPayOffLog(AliPayOff aliPayOff) {
        if (aliPayOff != null) {
            return SMIDishDBOperateUtil.deleteAliPayOffData(CounterActivity.this, aliPayOff);
        }
        return false;
    }

    /**
     * Returns to the idle paying state. The countdown is reloaded, ScanPaying cleared and the
     * overlay flags turned off. The overlay is hidden with its normal layout restored for the next
     * wait.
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
     * Pausing only sets isPause; the timer keeps running but its task skips ticks.
     */
    private void timerPause() {
        isPause = true;
    }

    private void timerPauseStart() {
        isPause = false;
    }

    /**
     * Reads the order figures from the "data" bundle, picks the staff credentials by OnlineMode,
     * looks up the table name and hall code, and fills the views. realPayment starts at 0.00 and
     * needPayment at payment.
     */
    private void initData() {
        boolean mOnlineMode = SPUtil.getSPBooleanData("OnlineMode");
        Intent intent = getIntent();
        if (intent != null) {
            Bundle data = intent.getBundleExtra("data");
            if (data != null) {
                discount = data.getString("disCount");
                dsAmount = data.getString("dsAmount");
                directDSAmount = data.getString("directDSAmount");
                payment = data.getString("amount");
                memo = data.getString("memo");
                orderId = data.getString("orderId");
                shopOrderId = data.getString("shopOrderId");
                serialNumber = data.getString("serialNumber");
                tableId = data.getString("tableId");
                // The order amount shown comes from menuAmount, while payment (the amount to
                // settle) comes from amount.
                orderAmount = data.getString("menuAmount");
                userId = SPUtil.getSPData("WorkNumber");
                userCode = SPUtil.getSPData("PeoplePwd");
                if(SPUtil.getSPBooleanData("OnlineMode")){
                    userId = SPUtil.getSPData("UserNCode");
                    userCode = SPUtil.getSPData("UserPwd");
                }
                orderDaySn = data.getString("OrderDaySn");
                // Falls back to the table id when no table name is found.
                tableName = SMIDishDBOperateUtil.getCurrentTableNameByTableId(this, tableId);
                if (tableName == null || tableName.trim().isEmpty()) {
                    tableName = tableId;
                }
                hallCode = SMIDishDBOperateUtil.getCurrentHallCodeByTableId(this, tableId);
                if (EmptyUtils.isEmpty(hallCode) || hallCode.trim().isEmpty()) {
                    hallCode = "1";
                }
                realPayment = "0.00";
                needPayment = payment;

                // OnlineMode shows the day serial number instead of the table id.
                if (mOnlineMode) {
                    if (llCounterTableId != null) {
                        llCounterTableId.setVisibility(View.GONE);
                    }
                    if (llCounterOrderDaySn != null) {
                        llCounterOrderDaySn.setVisibility(View.VISIBLE);
                        tvCounterOrderDaySn.setText(orderDaySn);
                    }
                } else {
                    if (llCounterTableId != null && tvCounterTableId != null) {
                        llCounterTableId.setVisibility(View.VISIBLE);
                        tvCounterTableId.setText(tableId);
                    }
                    if (llCounterOrderDaySn != null) {
                        llCounterOrderDaySn.setVisibility(View.GONE);
                    }
                }
                tvCounterOrderId.setText(orderId);
                tvCounterOrderAmount.setText(orderAmount);
                tvCounterConsume.setText(payment);
                if(tvManualDiscountClear!=null) {
                    tvManualDiscountClear.setVisibility(StringUtil.getDecimalValue(dsAmount).compareTo(BigDecimal.ZERO) == 0 ? View.GONE : View.VISIBLE);
                }

                tvCounterDsAmount.setText(dsAmount);
                tvCounterDirectDSAmount.setText(directDSAmount);
                tvCounterRealPayment.setText(realPayment);
                tvCounterNeedPay.setText(needPayment);

            } else {
                CustomToast.showShortToastSafe(this, "跳转到counterActivity的boundle为空", R.layout.custom_view_custom_toast);
            }
        } else {
            CustomToast.showShortToastSafe(this, "跳转到counterActivity的intent为空", R.layout.custom_view_custom_toast);
        }
    }



    /**
     * True only when every package named in packageNames is among the installed packages.
     */
    public boolean isAppInstalled() {
        String[] packageNames = new String[]{"com.pax.usdk"};
        final PackageManager pm = this.getPackageManager();
        List<PackageInfo> infos = pm.getInstalledPackages(0);
        List<String> packages = new ArrayList<String>();
        for (PackageInfo info : infos) {
            packages.add(info.packageName);
        }
        for (String packageName : packageNames) {
            if (!packages.contains(packageName)) {
                return false;
            }
        }

        return true;
    }


    /**
     * Handles the results of the scanner (596), member payment, the success screen (10004), both
     * card-terminal apps and coupon verification.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 596) {
            if (data != null) {
                Bundle bundle = data.getExtras();
                if (bundle == null) {
                    return;
                }
                // result_type 1: scan succeeded, 2: scan failed
                if (bundle.getInt("result_type") == 1) {
                    String result = bundle.getString("result_string");
                    if (isMemberBalanceCashier) {
                        handleMemberConsume(result);
                    } else if (!isMemberPayment) {
                        // A valid auth code completes the current payoff as scanned (payFlag "0"),
                        // with the code stored in code. The code reaches the server with the
                        // payoffs at upload.
                        if (StringUtil.verifyAuthCode(result)) {
                            curOnlinePayOff.payFlag = "0";
                            curOnlinePayOff.referNumber = "";
                            curOnlinePayOff.traceNumber = "";
                            curOnlinePayOff.memberCode = "";
                            curOnlinePayOff.code = result;
                            curOnlinePayOff.isHandler = true;

                            // For a generic online scan pay way, switches the payoff to the
                            // concrete pay way that matches the kind of code.
                            if (curOnlinePayOff.dbOpration.contains(PayWayType.ONLINE_SCAN_PAY.getPayWayType())) {
                                boolean isALIAuthCode = StringUtil.verifyALIPAYAuthCode(result);
                                boolean isWXAuthCode = StringUtil.verifyWXPAYAuthCode(result);
                                if (isALIAuthCode) {
                                    overWriteOnlineScanPayOff(true);
                                } else if (isWXAuthCode) {
                                    overWriteOnlineScanPayOff(false);
                                }
                            }

                            // Propagates the result and moves on to the next online payoff.
                            overWritePayOff();
                            screenOnLinePayOffs();
                        } else {
                            // Not a supported code. The error popup lets the cashier retry or
                            // clear.
                            CustomToast.showShortToastSafe(CounterActivity.this,R.string.code_scanner_result_no_alipay_wxpay, R.layout.custom_view_custom_toast);
                            showMultiplePaymentErrorPopWindow();
                        }
                    }
                } else if (bundle.getInt("result_type") == 2) {
                    CustomToast.showShortToastSafe(CounterActivity.this, R.string.code_scanner_result_error, R.layout.custom_view_custom_toast);
                    showMultiplePaymentErrorPopWindow();
                }
            } else {
                showMultiplePaymentErrorPopWindow();
            }
        } else if (requestCode == Constant.COUNTER_TO_MEMBER_PAYMENT_REQUEST_CODE) {
            if (resultCode == RESULT_OK) {
                // Member payment returns a serial number that replaces serialNumber for the later
                // log row and success screen.
                serialNumber = data.getStringExtra("serialNumber");

                String refernumber = data.getStringExtra("referNumber");
                String traceNumber = data.getStringExtra("traceNumber");
                String memberCode = data.getStringExtra("memberCode");

                boolean isMECCharge = data.getBooleanExtra("isMECCharge", false);
                data.getBooleanExtra("isMemberPay", false);
                data.getBooleanExtra("isBalanceEnough", false);
                double mECouponAmount = data.getDoubleExtra("mECouponAmount", 0.0);
                BigDecimal eCouponAmount = BigDecimal.valueOf(mECouponAmount);

                double memberPayment = data.getDoubleExtra("memberPayment", 0.0);
                BigDecimal memberPayAmount = BigDecimal.valueOf(memberPayment);

                data.getParcelableArrayListExtra("memberECoupons");

                // remaining = needPayment - (member payment + e-coupon). Example: needPayment
                // 100.00, memberPayment 60 and coupon 10 give a payoff amount of 70, with 30 still
                // due.
                BigDecimal decimalValue = StringUtil.getDecimalValue(needPayment)
                        .subtract(memberPayAmount.add(eCouponAmount));
                String couponCode = "";
                if (isMECCharge) {
                    // Coupon codes are kept only when the member screen reports an e-coupon
                    // charge.
                    String[] ticketCodes = data.getStringArrayExtra("ticketCodes");
                    couponCode = StringUtil.arrToString(ticketCodes);
                }
                handleMultiplePaymentMemberPayWayEnsure(memberPayWay,
                        StringUtil.getDecimalIntStrValue(memberPayAmount.add(eCouponAmount)),
                        StringUtil.getDecimalIntStrValue(decimalValue), "0.0",
                        refernumber, traceNumber, memberCode, couponCode);
            }
        }else if (requestCode == 10004) {
            // The success screen answers 10004. This screen then returns 10001 to its caller and
            // closes.
            if (resultCode == 10004) {
                setResult(10001);
                CounterActivity.this.finish();
            }

        } else if (requestCode == this.LAKALA_CASH_JUMP_REQUEST_CODE) {
            if (resultCode == RESULT_OK) {
                Bundle bundle = data.getExtras();
                String log_no = bundle.getString("refernumber");
                String order_no = bundle.getString("order_no");

                // Card success stores the returned reference number as referNumber and the order
                // number as traceNumber, then moves on to the next online payoff.
                curOnlinePayOff.payFlag = "1";
                curOnlinePayOff.referNumber = log_no;
                curOnlinePayOff.traceNumber = order_no;
                curOnlinePayOff.memberCode = "";
                curOnlinePayOff.code = "";
                curOnlinePayOff.isHandler = true;
                overWritePayOff();
                screenOnLinePayOffs();
            } else if (resultCode == RESULT_CANCELED) {
                Bundle b = data != null ? data.getExtras() : null;
                String reason = b != null ? b.getString("reason") : null;
                // Cancel and result -2 show the reason and the error popup, but only when a reason
                // came back. Otherwise the payoff stays pending with nothing shown.
                if (reason != null) {
                    CustomToast.showShortToastSafe(CounterActivity.this, "支付失败 :" + reason, R.layout.custom_view_custom_toast);
                    showMultiplePaymentErrorPopWindow();
                }
            } else if (resultCode == -2) {
                Bundle b = data.getExtras();
                String reason = b.getString("reason");
                if (reason != null) {
                    CustomToast.showShortToastSafe(CounterActivity.this, "交易失败 :" + reason, R.layout.custom_view_custom_toast);
                    showMultiplePaymentErrorPopWindow();
                }
            }
        }else if (requestCode == this.LIAN_DI_CASH_JUMP_REQUEST_CODE) {
            // Logs the printer layer back in, pairing the ldLoginOut that jumpToFYCash performs
            // before the terminal app opens.
            new PrinterProgress().ldLogin(CounterActivity.this);
            if (resultCode == RESULT_OK) {
                Bundle bundle = data.getExtras();
                String referenceNo = bundle.getString("referenceNo");
                String cardNo = bundle.getString("cardNo");
                String terminalId = bundle.getString("terminalId");
                String traceNo = bundle.getString("traceNo");
                String batchNo = bundle.getString("batchNo");
                String merchantId = bundle.getString("merchantId");
                String issue = bundle.getString("issue");
                String merchantName = bundle.getString("merchantName");
                String transactionType = bundle.getString("transactionType");
                String amount = bundle.getString("amount");

                // Same handling as the other terminal: referenceNo becomes referNumber and traceNo
                // becomes traceNumber. The other returned fields are read but not stored.
                curOnlinePayOff.payFlag = "1";
                curOnlinePayOff.referNumber = referenceNo;
                curOnlinePayOff.traceNumber = traceNo;
                curOnlinePayOff.memberCode = "";
                curOnlinePayOff.code = "";
                curOnlinePayOff.isHandler = true;
                overWritePayOff();
                screenOnLinePayOffs();
            } else if (resultCode == RESULT_CANCELED) {
                //错误信息返回格式 失败等情况
                Bundle b = data != null ? data.getExtras() : null;
                String reason = b != null ? b.getString("reason") : null;
                if (reason != null) {
                    CustomToast.showShortToastSafe(CounterActivity.this, "支付失败 :" + reason, R.layout.custom_view_custom_toast);
                    showMultiplePaymentErrorPopWindow();
                }
            } else if (resultCode == -2) {
                //错误信息返回
                Bundle b = data.getExtras();
                String reason = b.getString("reason");
                if (reason != null) {
                    CustomToast.showShortToastSafe(CounterActivity.this, "交易失败 :" + reason, R.layout.custom_view_custom_toast);
                    showMultiplePaymentErrorPopWindow();
                }
            }
        } else if (requestCode == REQUEST_CODE_COUPON_VERIFICATION) {

            // Coupon write-off. Only optionType "1" with an amount counts; otherwise zero is
            // added. Example: realPayment 0.00, needPayment 88.00 and a coupon of 20 give 20.00
            // and 68.00, and the coupon field grows by 20 for the next upload.
            BigDecimal amount = BigDecimal.ZERO;
            Bundle bundle = data != null ? data.getExtras() : null;
            if (bundle != null) {
                String optionType = bundle.getString("optionType", "0");
                String couponAmount = bundle.getString("amount");
                if (optionType.equals("1") && EmptyUtils.isNotEmpty(couponAmount)) {
                    amount = new BigDecimal(couponAmount);
                }
            }

            realPayment = StringUtil.getDecimalStrValue(StringUtil.getDecimalValue(realPayment).add(amount));
            needPayment = StringUtil.getDecimalStrValue(StringUtil.getDecimalValue(needPayment).subtract(amount));
            tvCounterRealPayment.setText(realPayment);
            tvCounterNeedPay.setText(needPayment);
            etCounterCouponAmount.setText(StringUtil.getDecimalStrValue(StringUtil.getDecimalValue(etCounterCouponAmount.getText() + "").add(amount)));

        }
    }

    /**
     * Charges the scanned member code for the current payoff's amount, with shop, table and staff
     * details. Success marks the payoff member-paid (payFlag "2") with the generated order number
     * as referNumber and the code as memberCode; failure shows the error popup.
     */
    private void handleMemberConsume(String authCode) {
        if (smiDishP == null) {
            smiDishP = new SMIDishPImpl();
        }

        // Stops when the shop id cannot be read; getShopIdIntValue has already shown a toast.
        int shopId = getShopIdIntValue();
        if(shopId==0){
            return;
        }

        String mShopName = SPUtil.getSPData("ShopName");
        String mShopSn = SPUtil.getSPData("SMISN");

        // A payoff amount that cannot be parsed stops here with a toast.
        BigDecimal orderAmount;
        try {
            orderAmount = new BigDecimal(curOnlinePayOff.payment);
        } catch (Exception e) {
            ExceptionUtil.pST(e);
            CustomToast.showShortToastSafe(CounterActivity.this, "会员码支付金额异常", R.layout.custom_view_custom_toast);
            return;
        }
        // Generated before the call, so onFinish can store the same number as referNumber.
        String orderNo = getPaySerialOrderNo();
        String payWay = curOnlinePayOff.payWay;
        String account = SPUtil.getSPData("WorkNumber");
        String password = SPUtil.getSPData("PeoplePwd");
        if (SPUtil.getSPBooleanData("OnlineMode")) {
            account = SPUtil.getSPData("UserNCode");
            password = SPUtil.getSPData("UserPwd");
        }
        smiDishP.getMemberConsumeData(CounterActivity.this, authCode,
                tableId,
                tableName,
                orderId,
                account,
                SPUtil.getSPData("PeopleName"),
                hallCode, 1, shopId, mShopName, mShopSn,
                payWay, orderAmount, orderNo,
                1, 1, account, password,
                new SimpleApiCallback<BaseModel>() {
                    @Override
                    public void onFailure(int errorCode, String msg) {
                        isOrderMemberPaySucceed = false;
                        if (msg == null) {
                            msg = "";
                        }
                        String message = getResources().getString(R.string.order_pay_failure) + msg;
                        CustomToast.showShortToastSafe(CounterActivity.this, message, R.layout.custom_view_custom_toast);
                    }

                    @Override
                    public void onSuccess(BaseModel baseModel) {
                        isOrderMemberPaySucceed = true;
                    }

                    @Override
                    public void onFinish() {
                        // The outcome is applied in onFinish, after onSuccess or onFailure has set
                        // isOrderMemberPaySucceed.
                        if (isOrderMemberPaySucceed) {
                            curOnlinePayOff.payFlag = "2";
                            curOnlinePayOff.referNumber = orderNo;
                            curOnlinePayOff.traceNumber = "";
                            curOnlinePayOff.memberCode = authCode;
                            curOnlinePayOff.code = "";
                            curOnlinePayOff.isHandler = true;
                            overWritePayOff();
                            screenOnLinePayOffs();
                        }else {
                            showMultiplePaymentErrorPopWindow();
                        }
                    }
                });

    }

    /**
     * Parses the ShopId preference; 0 signals failure.
     */
    private int getShopIdIntValue() {
        String mShopId = SPUtil.getSPData("ShopId");
        try {
            return Integer.parseInt(mShopId);
        }catch (Exception e){
            ExceptionUtil.pST(e);
            CustomToast.showShortToastSafe(this, "店铺ID获取异常", R.layout.custom_view_custom_toast);
        }
        return 0;
    }

    /**
     * On grant, it checks once more and opens the scanner. On denial it asks again only when the
     * system says a rationale may be shown; otherwise the payoff stays pending.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case SCANNER_CODE_PAY_WAY_REQUEST_PERMISSION_CODE:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    boolean permission = ActivityCompat.checkSelfPermission(CounterActivity.this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED;
                    if (permission) {
                        showScannerCode();
                    } else {
                        getScannerCodeCameraPermission();
                    }
                } else if (ActivityCompat.shouldShowRequestPermissionRationale(CounterActivity.this, Manifest.permission.CAMERA)) {
                    getScannerCodeCameraPermission();
                }
                break;
        }
    }

    /**
     * The result comes back with request code 596.
     */
    private void showScannerCode() {
        Intent intent = new Intent(CounterActivity.this, CaptureActivity.class);
        startActivityForResult(intent, 596);
    }

    /**
     * Checks the server's current amount for the order against payment before the online payoffs
     * run. compareTo ignores scale, so "50.0" and "50.00" match. A match with a non-negative
     * payment continues with screenOnLinePayOffs; anything else only shows a toast.
     */
    private void verifyOrderAmount() {
        if (smiDishP == null) {
            smiDishP = new SMIDishPImpl();
        }

        smiDishP.verifyOrderCashier(CounterActivity.this, orderId, tableId, userId, userCode, new ApiCallback<BaseModel<CashierData>>() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(BaseModel<CashierData> cashierDataBaseModel) {
                if (EmptyUtils.isEmpty(cashierDataBaseModel)
                        || EmptyUtils.isEmpty(cashierDataBaseModel.data)
                        || EmptyUtils.isEmpty(cashierDataBaseModel.data.amount)) {
                    isPaymentNormal = false;
                    return;
                }
                String amount = cashierDataBaseModel.data.amount;
                if (amount == null || amount.trim().isEmpty() || payment == null || payment.trim().isEmpty()) {
                    isPaymentNormal = false;
                    return;
                }
                BigDecimal returnAmount = new BigDecimal(amount);
                BigDecimal curAmount = new BigDecimal(payment);
                isPaymentNormal = (returnAmount.compareTo(curAmount) == 0);
            }

            @Override
            public void onFailure(int errorCode, String msg) {
                isPaymentNormal = false;
                CustomToast.showShortToastSafe(CounterActivity.this, "更新订单数据异常" + msg, R.layout.custom_view_custom_toast);
            }

            @Override
            public void onFinish() {
                if (isPaymentNormal) {
                    if (StringUtil.getDecimalValue(payment).doubleValue() < 0) {
                        CustomToast.showShortToastSafe(CounterActivity.this, "订单实时金额小于0,请修正后再结算!", R.layout.custom_view_custom_toast);
                    } else {
                        screenOnLinePayOffs();
                    }
                } else {
                    CustomToast.showShortToastSafe(CounterActivity.this, "订单实时金额不一致,请重新结算", R.layout.custom_view_custom_toast);
                }
            }
        });
    }

    /**
     * Same check for an upload, comparing against the request's amount and continuing with
     * sendMultiplePaymentData.
     */
    private void verifyOrderAmount(CheckOutVO checkOutVO) {
        if (smiDishP == null) {
            smiDishP = new SMIDishPImpl();
        }

        smiDishP.verifyOrderCashier(CounterActivity.this, StringUtil.getValue(checkOutVO.getOrderId()),
                StringUtil.getValue(checkOutVO.getTableId()), checkOutVO.getUserId(), checkOutVO.getUserCode(),
                new ApiCallback<BaseModel<CashierData>>() {
                    @Override
                    public void onSuccess(BaseModel<CashierData> cashierDataBaseModel) {
                        if (EmptyUtils.isEmpty(cashierDataBaseModel)
                                || EmptyUtils.isEmpty(cashierDataBaseModel.data)
                                || EmptyUtils.isEmpty(cashierDataBaseModel.data.amount)) {
                            isPaymentNormal = false;
                            return;
                        }
                        String amount = cashierDataBaseModel.data.amount;
                        if (amount == null || amount.trim().isEmpty() || checkOutVO.getAmount() == null) {
                            isPaymentNormal = false;
                            return;
                        }
                        BigDecimal returnAmount = new BigDecimal(amount);
                        BigDecimal curAmount = checkOutVO.getAmount();
                        isPaymentNormal = (returnAmount.compareTo(curAmount) == 0);
                    }

                    @Override
                    public void onFailure(int errorCode, String msg) {
                        isPaymentNormal = false;
                        CustomToast.showShortToastSafe(CounterActivity.this, "更新订单数据异常" + msg, R.layout.custom_view_custom_toast);
                    }

                    @Override
                    public void onFinish() {
                        if (isPaymentNormal) {
                            if (StringUtil.getDecimalValue(payment).doubleValue() < 0) {
                                CustomToast.showShortToastSafe(CounterActivity.this, "订单实时金额小于0,请修正后再结算!", R.layout.custom_view_custom_toast);
                            } else {
                                sendMultiplePaymentData(checkOutVO);
                            }
                        } else {
                            CustomToast.showShortToastSafe(CounterActivity.this, "订单实时金额不一致,请重新结算", R.layout.custom_view_custom_toast);
                        }
                    }

                    @Override
                    public void onStart() {

                    }
                });
    }


    /**
     * Resolves a reply that is not settled after an overlay action. After a cancel: re-confirm
     * shows the text; repay deletes the log row, resets and scans again; change pay way deletes
     * the row, resets and shows the error popup; a plain cancel shows the failure layout with
     * those three choices. A manual confirm resumes the countdown and shows the text.
     */
    public void handleCustomerPayingCancelWaitClickEvent(String msg) {
        if (isOrderPayingCancel) {
            if (isOrderPayingCancelReAffirm) {
                isOrderPayingCancelReAffirm = false;
                CustomToast.showShortToastSafe(this, msg, R.layout.custom_view_custom_toast);
            } else if (isOrderPayingCancelRepay) {
                isOrderPayingCancelRepay = false;
                deleteAliPayOffLog(aliPayOff);
                resetFlagData();
                isMemberBalanceCashier = false;
                isMemberPayment = false;
                getScannerCodeCameraPermission();
            } else if (isOrderPayingCancelChangePayWay) {
                isOrderPayingCancelChangePayWay = false;
                deleteAliPayOffLog(aliPayOff);
                resetFlagData();
                showMultiplePaymentErrorPopWindow();
            } else {
                CustomToast.showShortToastSafe(this, msg, R.layout.custom_view_custom_toast);
                if (llScanPayingLayout != null && llScanPayingFailureLayout != null) {
                    llScanPayingLayout.setVisibility(View.GONE);
                    llScanPayingFailureLayout.setVisibility(View.VISIBLE);
                }
            }
        } else if (isOrderPayingManualAffirm) {
            timerPauseStart();
            isOrderPayingManualAffirm = false;
            CustomToast.showShortToastSafe(this, msg, R.layout.custom_view_custom_toast);
        }
    }

    /**
     * Fetches receipt data for the order and prints it on the printer chosen by preference flags,
     * in the order A8Print, IsLDA8Lakala, Don80Print, SelfHelpDevice, and otherwise the V1S
     * service.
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
        smiDishP.getPrintData(CounterActivity.this, orderId, tableId, account, password, "0", new ApiCallback<BaseModel<PrintData>>() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(BaseModel<PrintData> printDataBaseModel) {
                if (printDataBaseModel != null) {
                    if (!EmptyUtils.isEmpty(printDataBaseModel.status.equalsIgnoreCase("0"))) {
                        boolean V1SPrint = SPUtil.getSPBooleanData("V1SPrint");
                        boolean A8Print = SPUtil.getSPBooleanData("A8Print");
                        boolean Don80Print = SPUtil.getSPBooleanData("Don80Print");
                        boolean IsLDA8Lakala = SPUtil.getSPBooleanData("IsLDA8Lakala");
                        boolean SelfHelpDevice = SPUtil.getSPBooleanData("SelfHelpDevice");
                        SPUtil.getSPBooleanData("SelfHelpModel");
                        if (!EmptyUtils.isEmpty(printDataBaseModel.data) && !EmptyUtils.isEmpty(printDataBaseModel.data.order) && V1SPrint) {
                            if (A8Print) {
                                PrinterProgress printerProgress = new PrinterProgress();
                                printerProgress.ldLogin(CounterActivity.this);
                                // The A8 path needs both a login and a device check, and reports a
                                // wrong device model instead of printing.
                                if (printerProgress.isAPOSA8()) {
                                    printerProgress.printOrderCashierBill(CounterActivity.this, printDataBaseModel.data, false, new PrinterProgress.OnPrintResultListener() {
                                        @Override
                                        public void onPrintSuccess() {
                                        }

                                        @Override
                                        public void onPrintError() {
                                            String msg = getString(R.string.order_print_data_error);
                                            CustomToast.showShortToastSafe(CounterActivity.this, msg, R.layout.custom_view_custom_toast);
                                        }

                                        @Override
                                        public void onPrintServerDisconnect() {
                                            String msg = getString(R.string.order_print_data_error);
                                            CustomToast.showShortToastSafe(CounterActivity.this, msg, R.layout.custom_view_custom_toast);
                                        }
                                    });
                                } else {
                                    CustomToast.showShortToastSafe(CounterActivity.this, "当前非联迪A8设备,请检查设备型号配置", R.layout.custom_view_custom_toast);
                                }
                            } else if (IsLDA8Lakala) {
                                // Each service-based printer is tried directly when connected.
                                // Otherwise a connect is attempted and printing runs only if the
                                // service reports connected right after.
                                if (LKLAidlUtil.getInstance().isConnect()) {
                                    LKLAidlUtil.getInstance().printOrderCashierBill(printDataBaseModel.data, false);
                                } else {
                                    LKLAidlUtil.getInstance().connectPrinterService(CounterActivity.this);
                                    if (LKLAidlUtil.getInstance().isConnect()) {
                                        LKLAidlUtil.getInstance().printOrderCashierBill(printDataBaseModel.data, false);
                                    }
                                }
                            } else if (Don80Print) {

                                BluePrint.getInstance((Context) CounterActivity.this).printOrderCashierBill(printDataBaseModel.data, false);

                            } else if (SelfHelpDevice) {
                                if (SYPrintUtil.getInstance().isConnect()) {
                                    SYPrintUtil.getInstance().printOrderCashierBill(printDataBaseModel.data, false, false);
                                } else {
                                    SYPrintUtil.getInstance().connectPrinter(CounterActivity.this, false);
                                    if (SYPrintUtil.getInstance().isConnect()) {
                                        SYPrintUtil.getInstance().printOrderCashierBill(printDataBaseModel.data, false, false);
                                    }
                                }
                            } else {
                                if (V1SAidlUtil.getInstance().isConnect()) {
                                    V1SAidlUtil.getInstance().printOrderCashierBill(printDataBaseModel.data, false);
                                } else {
                                    V1SAidlUtil.getInstance().connectPrinterService(CounterActivity.this);
                                    if (V1SAidlUtil.getInstance().isConnect()) {
                                        V1SAidlUtil.getInstance().printOrderCashierBill(printDataBaseModel.data, false);
                                    }
                                }
                            }
                        } else {
                            String msg = getString(R.string.order_print_data_error) + printDataBaseModel.message;
                            CustomToast.showShortToastSafe(CounterActivity.this, msg, R.layout.custom_view_custom_toast);
                        }
                    } else {
                        String msg = getString(R.string.order_print_data_error) + printDataBaseModel.message;
                        CustomToast.showShortToastSafe(CounterActivity.this, msg, R.layout.custom_view_custom_toast);
                    }
                } else {
                    String msg = getString(R.string.order_print_data_error);
                    CustomToast.showShortToastSafe(CounterActivity.this, msg, R.layout.custom_view_custom_toast);
                }
            }

            @Override
            public void onFailure(int errorCode, String msg) {
                if (msg == null) {
                    msg = "";
                }
                msg = getString(R.string.order_print_data_error) + msg;
                CustomToast.showShortToastSafe(CounterActivity.this, msg, R.layout.custom_view_custom_toast);
            }

            @Override
            public void onFinish() {
            }
        });
    }

    /**
     * Log row for a member payment made through MemberPaymentActivity, keyed by serialNumber. It
     * is written only if the AliPayOff table exists.
     */
    private void memberPaymentAliPayOffRecord() {
        aliPayOff = new AliPayOff();
        aliPayOff.scOrderId = orderId;
        aliPayOff.amount = payment;
        aliPayOff.URL = memberCode;
        aliPayOff.queryTime = TimeUtils.getCurTimeString();
        aliPayOff.queryStatus = "0";
        aliPayOff.tradeNo = StringUtil.getValue(serialNumber);
        aliPayOff.payType = "MBPAY";
        aliPayOff.factAmount = payment;
        aliPayOff.APPID = "MBPAYAPPID";
        aliPayOff.optMan = SPUtil.getSPData("PeopleName");


        if (DBOperateUtil.exits(CounterActivity.this, "AliPayOff")) {
            aliPayOff = SMIDishDBOperateUtil.insertAliPayOff(CounterActivity.this, aliPayOff);
        }
    }

    /**
     * Log row for a scanned payment. The pay type and app id follow the kind of auth code.
     */
    private void scanAliPayOffRecord(CheckOutVO checkOutVO) {
        aliPayOff = new AliPayOff();
        aliPayOff.scOrderId = String.valueOf(checkOutVO.getOrderId());
        aliPayOff.amount = StringUtil.getDecimalStrValue(checkOutVO.getAmount());
        aliPayOff.URL = checkOutVO.getCode();
        aliPayOff.queryTime = TimeUtils.getCurTimeString();
        aliPayOff.queryStatus = "0";
        aliPayOff.tradeNo = getAliPayOffTradeNo(checkOutVO.getOrderId());
        aliPayOff.payType = getAliPayOffPayType(checkOutVO.getCode());
        aliPayOff.factAmount = StringUtil.getDecimalStrValue(checkOutVO.getAmount());
        aliPayOff.APPID = getAliPayOffAPPID(checkOutVO.getCode());
        aliPayOff.optMan = SPUtil.getSPData("PeopleName");

        if (DBOperateUtil.exits(CounterActivity.this, "AliPayOff")) {
            aliPayOff = SMIDishDBOperateUtil.insertAliPayOff(CounterActivity.this, aliPayOff);
        }
    }


    /**
     * Log row for member-code consumption, keyed by the given trade number.
     */
    private void memberScanAliPayOffRecord(String orderId, String memberCode, String tradeNo) {
        aliPayOff = new AliPayOff();
        aliPayOff.scOrderId = orderId;
        aliPayOff.amount = payment;
        aliPayOff.URL = memberCode;
        aliPayOff.queryTime = TimeUtils.getCurTimeString();
        aliPayOff.queryStatus = "0";
        aliPayOff.tradeNo = tradeNo;
        aliPayOff.payType = "MB";
        aliPayOff.factAmount = payment;
        aliPayOff.APPID = "MBAPPID";
        aliPayOff.optMan = SPUtil.getSPData("PeopleName");


        if (DBOperateUtil.exits(CounterActivity.this, "AliPayOff")) {
            aliPayOff = SMIDishDBOperateUtil.insertAliPayOff(CounterActivity.this, aliPayOff);
        }
    }

    /**
     * A WX auth code gets the WX id; any other code gets the Ali id.
     */
    private String getAliPayOffAPPID(String authCode) {
        String APPID = "";
        boolean isWXPayAuthCode = StringUtil.verifyWXPAYAuthCode(authCode);
        if (isWXPayAuthCode) {
            APPID = "WXAPPID";
        } else {
            APPID = "AliAPPID";
        }
        return APPID;
    }

    /**
     * Checks WX first, then ALI, and otherwise falls back to BANK.
     */
    private String getAliPayOffPayType(String authCode) {
        String payType = "";
        boolean isWXPayAuthCode = StringUtil.verifyWXPAYAuthCode(authCode);
        boolean isALIPayAuthCode = StringUtil.verifyALIPAYAuthCode(authCode);
        if (isWXPayAuthCode) {
            payType = "WX";
        } else if (isALIPayAuthCode) {
            payType = "ZFB";
        } else {
            payType = "BANK";
        }
        return payType;
    }

    /**
     * Trade number = zero-padded shop id + order id + current time as HHmmss; a time of 14:05:09
     * adds "140509". With no ShopId the prefix is "00000".
     */
    private String getAliPayOffTradeNo(String orderId) {
        String shopId = SPUtil.getSPData("ShopId");
        String shopIdPrefix = "00000";
        if (!EmptyUtils.isEmpty(shopId) && !shopId.trim().isEmpty()) {
            shopIdPrefix = autoZeroFill(shopId, 5);
        }
        return shopIdPrefix + orderId + TimeUtils.getCurTimeString((new SimpleDateFormat("HH:mm:ss", Locale.getDefault()))).replace(":", "");
    }


    /**
     * Stops the timer and drops pending handler messages, so no tick or success message reaches a
     * destroyed activity. The discount, server, clear-warning and amount popups are dismissed.
     */
    @Override
    protected void onDestroy() {
        timerCancel();
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        if (mobileServerUpdatePopWindow != null) {
            mobileServerUpdatePopWindow.dismiss();
            mobileServerUpdatePopWindow = null;
        }
        if (orderDiscountPopWindow != null) {
            orderDiscountPopWindow.dismiss();
            orderDiscountPopWindow = null;
        }
        if (multiplePaymentClearWarnPopWindow != null) {
            multiplePaymentClearWarnPopWindow.dismiss();
            multiplePaymentClearWarnPopWindow = null;
        }
        if (multiplePaymentPopWindow != null) {
            multiplePaymentPopWindow.dismiss();
            multiplePaymentPopWindow = null;
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // While the paying overlay is visible, back does not leave: after a cancel it shows the
        // failure choices, otherwise a hint.
        if (flScanPaying != null && flScanPaying.getVisibility() == View.VISIBLE) {
            if (isOrderPayingCancel) {
                if (llScanPayingLayout != null && llScanPayingFailureLayout != null) {
                    llScanPayingLayout.setVisibility(View.GONE);
                    llScanPayingFailureLayout.setVisibility(View.VISIBLE);
                }
            } else {
                CustomToast.showLongToastSafe(CounterActivity.this, R.string.order_paying_not_finish_hint, R.layout.custom_view_custom_toast);
            }
            return;
        }

        // Once a member payment has gone through, back is blocked so that payment is not left
        // behind.
        if (isMemberPayHandlerFinished()) {
            CustomToast.showLongToastSafe(CounterActivity.this, R.string.wx_member_payment_finished_back, R.layout.custom_view_custom_toast);
            return;
        }

        super.onBackPressed();
    }

    /**
     * Can be called repeatedly; the null checks skip parts already stopped. ScanPaying is cleared
     * on every call.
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
     * Any of the three card-terminal flags requests the pay-way set for such devices.
     */
    private void setDataSource() {
        boolean a8Pay = false;
        boolean A8OldCardPay = SPUtil.getSPBooleanData("A8OldCardPay");
        boolean A8NewCardPay = SPUtil.getSPBooleanData("A8NewCardPay");
        boolean IsLDA8Lakala = SPUtil.getSPBooleanData("IsLDA8Lakala");
        if (A8OldCardPay || A8NewCardPay || IsLDA8Lakala) {
            a8Pay = true;
        }
        list = MyDBHelper.getInstance(CounterActivity.this).queryPayWay(a8Pay);
        adapter.setPayWayList(list);
    }

    /**
     * Grid taps add a payoff: online ways take the whole remaining amount with no dialog, member
     * ways open the member screen, and others open the amount dialog. Strip taps edit a payoff
     * unless it is a completed member payment.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (parent != null) {
            if (parent.getId() == R.id.gvCounterPayWayList) {
                PayWay payWay = list.get(position);
                if (getPayWayValid(payWay)) {
                    boolean onLinePay = getPayWayIsOnline(payWay);
                    boolean memberPay = getPayWayIsMemberPay(payWay);
                    if (onLinePay) {
                        // The remaining amount and change are both "0.0", so settlement starts
                        // straight away.
                        handleMultiplePaymentPayWayEnsure(payWay, needPayment, "0.0", "0.0");
                    } else if (memberPay) {
                        isMemberBalanceCashier = false;
                        isMemberPayment = true;
                        memberPayment(payWay);
                    } else {
                        showMultiplePaymentPopWindow(payWay);
                    }
                }
            } else if (parent.getId() == R.id.lvCounterPayOffs) {
                PayOff payOff = payOffs.get(position);
                if (isMemberPayHandlerFinishPayOff(payOff)) {
                    CustomToast.showLongToastSafe(CounterActivity.this, R.string.wx_member_payment_finished_edit, R.layout.custom_view_custom_toast);
                    return;
                }
                showMultiplePaymentPopWindow(payOff);
            }
        }
    }

    /**
     * Rejects null, a pay way already picked (same type and name), or a second online-type way.
     * When the new way is ALI_PAY/WX_PAY (or id 101/102), UNION_PAY or member type, any existing
     * online scan, UNION_PAY, CLUB_CARD or member-type payoff blocks it with a toast.
     */
    private boolean getPayWayValid(PayWay payWay) {
        boolean valid = true;
        if (payWay == null) {
            valid = false;
        } else if (payOffs == null) {
            valid = false;
        } else {
            for (PayOff item : payOffs) {
                if (item.payType.equalsIgnoreCase(payWay.type) && item.payWay.equals(payWay.name)) {
                    valid = false;
                    CustomToast.showShortToastSafe(CounterActivity.this, "当前支付方式" + payWay.name + "已选择", R.layout.custom_view_custom_toast);
                    break;
                } else {
                    if ((payWay.dbOpration != null && !payWay.dbOpration.trim().isEmpty()
                            && (payWay.dbOpration.contains(PayWayType.ALI_PAY.getPayWayType()) || payWay.dbOpration.contains(PayWayType.WX_PAY.getPayWayType())))
                            || (!StringUtil.getValue(payWay.payWayId).trim().isEmpty()
                            && (StringUtil.getValue(payWay.payWayId).trim().equals("101")
                            || StringUtil.getValue(payWay.payWayId).trim().equals("102")))) {
                        if (getPayOffInvalid(item)) {
                            valid = false;
                            break;
                        }
                    } else if (payWay.type.equalsIgnoreCase(PayWayType.UNION_PAY.getPayWayType())) {
                        if (getPayOffInvalid(item)) {
                            valid = false;
                            break;
                        }
                    } else if ((payWay.dbOpration != null) && (payWay.dbOpration.contains(PayWayType.MEMBER_PAY.getPayWayType())
                            || payWay.dbOpration.contains(PayWayType.JK_CARD.getPayWayType())
                            || payWay.dbOpration.contains(PayWayType.JK_CARD_QUAN.getPayWayType())
                            || payWay.dbOpration.contains(PayWayType.WHY_QUAN.getPayWayType())
                            || payWay.dbOpration.contains(PayWayType.WHY_ON_ACCOUNT.getPayWayType())
                            || payWay.dbOpration.contains(PayWayType.WHY_RECHARGE.getPayWayType()))
                            || (payWay.type != null && payWay.type.equalsIgnoreCase(PayWayType.CLUB_CARD.getPayWayType()))
                            || (payWay.payWayId != null && payWay.payWayId.equalsIgnoreCase("200"))
                            || (payWay.payWayId != null && !StringUtil.getValue(payWay.payWayId).trim().isEmpty()
                            && StringUtil.getIntValue(StringUtil.getValue(payWay.payWayId).trim()) > 200)) {
                        if (getPayOffInvalid(item)) {
                            valid = false;
                            break;
                        }
                    }
                }
            }
        }
        return valid;
    }

    /**
     * Online here means ALI_PAY, WX_PAY, ONLINE_SCAN_PAY, ids 101/102, or UNION_PAY. These ways
     * get the full remaining amount.
     */
    private boolean getPayWayIsOnline(PayWay payWay) {
        if (payWay == null) {
            return false;
        }
        if ((payWay.dbOpration != null && !payWay.dbOpration.trim().isEmpty()
                && (payWay.dbOpration.contains(PayWayType.ALI_PAY.getPayWayType()) || payWay.dbOpration.contains(PayWayType.WX_PAY.getPayWayType()) || payWay.dbOpration.contains(PayWayType.ONLINE_SCAN_PAY.getPayWayType())))
                || (!StringUtil.getValue(payWay.payWayId).trim().isEmpty() && (StringUtil.getValue(payWay.payWayId).trim().equals("101") || StringUtil.getValue(payWay.payWayId).trim().equals("102")))) {
            return true;
        } else if (payWay.type.equalsIgnoreCase(PayWayType.UNION_PAY.getPayWayType())) {
            return true;
        }
        return false;
    }

    /**
     * True for the CLUB_CARD type, for member-type operations, or for ids of 200 and above.
     */
    private boolean getPayWayIsMemberPay(PayWay payWay) {
        boolean hasClubCardPurPay = false;
        if (payWay == null) {
            return false;
        } else if (payWay.type.equalsIgnoreCase(PayWayType.CLUB_CARD.getPayWayType())) {
            return true;
        } else if ((payWay.dbOpration != null) && (payWay.dbOpration.contains(PayWayType.MEMBER_PAY.getPayWayType())
                || payWay.dbOpration.contains(PayWayType.JK_CARD.getPayWayType())
                || payWay.dbOpration.contains(PayWayType.JK_CARD_QUAN.getPayWayType())
                || payWay.dbOpration.contains(PayWayType.WHY_QUAN.getPayWayType())
                || payWay.dbOpration.contains(PayWayType.WHY_ON_ACCOUNT.getPayWayType())
                || payWay.dbOpration.contains(PayWayType.WHY_RECHARGE.getPayWayType()))
                || (payWay.type != null && payWay.type.equalsIgnoreCase(PayWayType.CLUB_CARD.getPayWayType()))
                || (payWay.payWayId != null && payWay.payWayId.equalsIgnoreCase("200"))
                || (payWay.payWayId != null && !StringUtil.getValue(payWay.payWayId).trim().isEmpty()
                && StringUtil.getIntValue(StringUtil.getValue(payWay.payWayId).trim()) > 200)) {
            hasClubCardPurPay = true;
        }
        return hasClubCardPurPay;
    }

    /**
     * Returns true, with a toast, when the existing payoff is an online scan, UNION_PAY, CLUB_CARD
     * or member-type payoff.
     */
    private boolean getPayOffInvalid(PayOff payOff) {
        if ((payOff.dbOpration != null && !payOff.dbOpration.trim().isEmpty()
                && (payOff.dbOpration.contains(PayWayType.ALI_PAY.getPayWayType()) || payOff.dbOpration.contains(PayWayType.WX_PAY.getPayWayType()) || payOff.dbOpration.contains(PayWayType.ONLINE_SCAN_PAY.getPayWayType())))
                || (!StringUtil.getValue(payOff.payId).trim().isEmpty() && (StringUtil.getValue(payOff.payId).trim().equals("101") || StringUtil.getValue(payOff.payId).trim().equals("102")))) {
            CustomToast.showShortToastSafe(CounterActivity.this, "暂不支持两种(及以上)线上支付组合", R.layout.custom_view_custom_toast);
            return true;
        } else if (payOff.payType.equalsIgnoreCase(PayWayType.UNION_PAY.getPayWayType())) {
            CustomToast.showShortToastSafe(CounterActivity.this, "暂不支持两种(及以上)线上支付组合", R.layout.custom_view_custom_toast);
            return true;
        } else if (payOff.payType.equalsIgnoreCase(PayWayType.CLUB_CARD.getPayWayType())) {
            CustomToast.showShortToastSafe(CounterActivity.this, "暂不支持两种(及以上)线上支付组合", R.layout.custom_view_custom_toast);
            return true;
        } else if ((payOff.dbOpration != null) && (payOff.dbOpration.contains(PayWayType.MEMBER_PAY.getPayWayType())
                || payOff.dbOpration.contains(PayWayType.JK_CARD.getPayWayType())
                || payOff.dbOpration.contains(PayWayType.JK_CARD_QUAN.getPayWayType())
                || payOff.dbOpration.contains(PayWayType.WHY_QUAN.getPayWayType())
                || payOff.dbOpration.contains(PayWayType.WHY_ON_ACCOUNT.getPayWayType())
                || payOff.dbOpration.contains(PayWayType.WHY_RECHARGE.getPayWayType()))
                || (payOff.payType != null && payOff.payType.equalsIgnoreCase(PayWayType.CLUB_CARD.getPayWayType()))
                || (payOff.payId != null && payOff.payId.equalsIgnoreCase("200"))
                || (payOff.payId != null && !StringUtil.getValue(payOff.payId).trim().isEmpty()
                && StringUtil.getIntValue(StringUtil.getValue(payOff.payId).trim()) > 200)) {
            CustomToast.showShortToastSafe(CounterActivity.this, "暂不支持两种(及以上)线上支付组合", R.layout.custom_view_custom_toast);
            return true;
        }
        return false;
    }

    /**
     * Picks the card-terminal app by preference, in the order A8OldCardPay, A8NewCardPay,
     * IsLDA8Lakala. A launch exception, or no such device, shows a toast and the error popup.
     */
    public void bankCardPayment() {
        boolean A8OldCardPay = SPUtil.getSPBooleanData("A8OldCardPay");
        boolean A8NewCardPay = SPUtil.getSPBooleanData("A8NewCardPay");
        boolean IsLDA8Lakala = SPUtil.getSPBooleanData("IsLDA8Lakala");

        if (A8OldCardPay) {
            try {
                jumpToFYCash();
            } catch (Exception e) {
                CustomToast.showShortToastSafe(CounterActivity.this, "银行卡支付异常", R.layout.custom_view_custom_toast);
                showMultiplePaymentErrorPopWindow();
            }
        } else if (A8NewCardPay) {
            try {
                jumpToSXFCash();
            } catch (Exception e) {
                CustomToast.showShortToastSafe(CounterActivity.this, "银行卡支付异常", R.layout.custom_view_custom_toast);
                showMultiplePaymentErrorPopWindow();
            }
        } else if (IsLDA8Lakala) {
            try {
                jumpToLakalaCash();
            } catch (Exception e) {
                CustomToast.showShortToastSafe(CounterActivity.this, "银行卡支付异常", R.layout.custom_view_custom_toast);
                showMultiplePaymentErrorPopWindow();
            }
        } else {
            CustomToast.showShortToastSafe(CounterActivity.this, "非刷卡设备无法进行银行扣款", R.layout.custom_view_custom_toast);
            showMultiplePaymentErrorPopWindow();
        }
    }

    /**
     * Launches the terminal app with the current payoff's amount and a new serial order number.
     * The result comes back under LAKALA_CASH_JUMP_REQUEST_CODE.
     */
    private void jumpToLakalaCash() throws Exception {
        //拉卡拉调用第三方应用
        ComponentName comp = new ComponentName("com.lkl.cloudpos.payment", "com.lkl.cloudpos.payment.activity.MainMenuActivity");
        Intent intent = new Intent();
        intent.setComponent(comp);
        Bundle bundle = new Bundle();
        bundle.putString("msg_tp", "0200");
        bundle.putString("pay_tp", "0");
        bundle.putString("proc_tp", "00");
        bundle.putString("proc_cd", "000000");
        payment = new BigDecimal(payment).setScale(2, RoundingMode.HALF_UP).toString();
        bundle.putString("amt", curOnlinePayOff.payment);
        code = getPaySerialOrderNo();
        bundle.putString("order_no", code);
        bundle.putString("appid", "com.seldarel.dish");
        bundle.putString("time_stamp", String.valueOf(System.currentTimeMillis()));
        bundle.putString("order_info", "" + memo);
        intent.putExtras(bundle);
        startActivityForResult(intent, LAKALA_CASH_JUMP_REQUEST_CODE);
    }

    /**
     * Calls ldLoginOut, needs the package checked at start, and sends the transaction as JSON
     * through PosUtil. The outcome arrives in callSuccess, not in onActivityResult.
     */
    private void jumpToSXFCash() throws Exception {
        new PrinterProgress().ldLoginOut();

        if (!isAppInstalled) {
            CustomToast.showShortToastSafe(CounterActivity.this, "请先安装收单应用", R.layout.custom_view_custom_toast);
            return;
        }
        TransData transData = new TransData();
        transData.setPackageName("com.seldarel.dish");
        transData.setIndustryId("93374907");
        transData.setProductId("22659863");
        code = getPaySerialOrderNo();
        transData.setOrderId(code);
        transData.setTradeKind("collection");
        transData.setTradeType("type_card");
        transData.setAmount(curOnlinePayOff.payment);
        //利用Gson 生成请求Json字符串，
        final String json = gson.toJson(transData);
        if (posUtil == null) {
            posUtil = new PosUtil();
        }
        posUtil.doTrans(json, callSuccess);
    }

    /**
     * Calls ldLoginOut and launches the terminal app with the amount in cents from getLDPayment.
     * onActivityResult logs back in under LIAN_DI_CASH_JUMP_REQUEST_CODE.
     */
    private void jumpToFYCash() throws Exception {
        new PrinterProgress().ldLoginOut();
        ComponentName comp = new ComponentName("com.fuyousf.android.fuious", "com.fuyousf.android.fuious.MainActivity");
        Intent intent = new Intent();
        intent.setComponent(comp);
        Bundle bundle = new Bundle();
        bundle.putString("transName", "消费");
        bundle.putString("amount", getLDPayment());
        bundle.putString("version", "1.0.7");
        code = getPaySerialOrderNo();
        intent.putExtras(bundle);
        startActivityForResult(intent, LIAN_DI_CASH_JUMP_REQUEST_CODE);
    }

    //金额转换为分，左补0至12位，如：0.01元转为000000000001
    private String getLDPayment() {
        // Example: payment "12.5" is 1250 cents, padded to "000000001250". Half-up rounding turns
        // "0.005" into 1 cent. A blank payment sends one cent.
        if (EmptyUtils.isEmpty(curOnlinePayOff.payment)
                || (curOnlinePayOff.payment.trim().isEmpty())) {
            return "000000000001";
        }
        BigDecimal pay = new BigDecimal(curOnlinePayOff.payment);
        BigDecimal hundred = new BigDecimal(100);
        long centLong = pay.multiply(hundred).setScale(0, RoundingMode.HALF_UP).longValue();
        StringBuilder centStringBuilder = new StringBuilder(centLong + "");
        int length = centStringBuilder.length();
        int n = 12 - length;
        for (int i = 0; i < n; i++) {
            centStringBuilder.insert(0, "0");
        }
        return centStringBuilder.toString();
    }

    // zero prefix + zero-filled order id + six-digit random number
    private String getPaySerialOrderNo() {
        SPUtil.getSPData("ShopId");

        // (int)((r*9+1)*100000) for r in [0,1) lies between 100000 and 999999.
        String randomNumber = String.valueOf((int)((Math.random()*9+1)*100000));
        String myUserId = autoZeroFill("0", 2);
        String curOnlineSnString = myUserId + autoZeroFill(orderId, 12) + randomNumber;

        return curOnlineSnString;
    }

    /**
     * Returns content unchanged when it is empty or totalLength is not positive; otherwise it
     * prepends zeros when its trimmed length is below totalLength. The length is measured on the
     * trimmed text, but the zeros go onto the untrimmed string.
     */
    private String autoZeroFill(String content, int totalLength) {
        if (EmptyUtils.isEmpty(content) || totalLength <= 0) {
            return content;
        }
        if (content.trim().length() < totalLength) {
            int cl = content.trim().length();
            for (int i = 0; i <= totalLength - cl; i++) {
                content = String.format("0%s", content);
            }
        }
        return content;
    }


    /**
     * Ticks every second. While not paused, it counts payingSec down, posts the new value to the
     * handler, and sends a status query whenever the count is a multiple of 5. Starting from 90 it
     * queries at 85, 80 and so on down to 0. The next tick after 0 cancels the wait, stops the
     * timer, reloads the wait time and sends one last query, which the cancel handling then
     * answers.
     */
    private void queryOrderStatus() {
        if (timer == null) {
            timer = new Timer();
        }
        if (timerTask == null) {
            timerTask = new TimerTask() {
                @Override
                public void run() {
                    if (!isPause) {
                        if (payingSec > 0) {
                            payingSec--;
                            handler.sendEmptyMessage(MESSAGE_WHAT_PAYING);
                            if (payingSec % 5 == 0) {//every 5 seconds query the payment state
                                checkOutVO.setFindBill(Integer.valueOf("1"));
                                sendMultiplePaymentData(checkOutVO);
                            }
                        } else {
                            isOrderPayingCancel = true;
                            timerCancel();
                            setOnlinePayingWaitSec();
                            checkOutVO.setFindBill(Integer.valueOf("1"));
                            sendMultiplePaymentData(checkOutVO);//wait time out, query the payment state once more
                        }
                    }
                }
            };
        }
        // Scheduled with no delay and a one-second period. The task reaches the views only through
        // handler.
        timer.schedule(timerTask, 0, 1000);
    }

    /**
     * Missing, non-positive or unparsable values reset payingSec to 90 and write "90" back to the
     * preference.
     */
    private void setOnlinePayingWaitSec() {
        String onlinePayingWaitSec = SPUtil.getSPData("OnlinePayingWaitSec");
        if (EmptyUtils.isEmpty(onlinePayingWaitSec) || onlinePayingWaitSec.trim().isEmpty()) {
            payingSec = 90;
            SPUtil.setSPData("OnlinePayingWaitSec", "90");
        } else {
            try {
                if (Integer.parseInt(onlinePayingWaitSec) > 0) {
                    payingSec = Integer.parseInt(onlinePayingWaitSec);
                } else {
                    payingSec = 90;
                    SPUtil.setSPData("OnlinePayingWaitSec", "90");
                }
            } catch (Exception e) {
                ExceptionUtil.pST(e);
                payingSec = 90;
                SPUtil.setSPData("OnlinePayingWaitSec", "90");
            }
        }
    }

    /**
     * Send, done or an Enter key-down hides the keyboard; returning true consumes the action.
     */
    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_SEND
                || actionId == EditorInfo.IME_ACTION_DONE ||
                (null != event && KeyEvent.KEYCODE_ENTER == event.getKeyCode() &&
                        event.getAction() == KeyEvent.ACTION_DOWN)) {
            InputKeyboardUtil.hideSoftInputFromWindow(etCounterManualEraseOdd.getContext(), etCounterManualEraseOdd);
        }
        return true;
    }

    @Override
    public void onClick(View v) {
        int vId = v.getId();
        switch (vId) {
            case R.id.ivCounterBack:
                if (isMemberPayHandlerFinished()) {
                    CustomToast.showLongToastSafe(CounterActivity.this, R.string.wx_member_payment_finished_back, R.layout.custom_view_custom_toast);
                    return;
                }
                InputKeyboardUtil.hideSoftInputFromWindow(etCounterManualEraseOdd.getContext(), etCounterManualEraseOdd);
                finish();
                break;
            case R.id.llCounterOrderAmount:
                InputKeyboardUtil.hideSoftInputFromWindow(etCounterManualEraseOdd.getContext(), etCounterManualEraseOdd);
                break;
            case R.id.btMultiplePaymentClear:
                if (isMemberPayHandlerFinished()) {
                    CustomToast.showLongToastSafe(CounterActivity.this, R.string.wx_member_payment_finished_edit, R.layout.custom_view_custom_toast);
                    return;
                }

                if (!EmptyUtils.isEmpty(payOffs)) {
                    showMultiplePaymentClearWarnPopWindow();
                }
                break;
            case R.id.tvScanPayingAffirm:
                // Manual confirm pauses the countdown and sends a status query. The reply either
                // completes the order or resumes the countdown through
                // handleCustomerPayingCancelWaitClickEvent.
                isOrderPayingManualAffirm = true;
                timerPause();
                checkOutVO.setFindBill(Integer.valueOf("1"));
                sendMultiplePaymentData(checkOutVO);
                break;
            case R.id.tvScanPayingCancel:
                // Cancel stops the countdown, reloads the wait time and sends a final query. The
                // reply decides between success and the failure choices.
                isOrderPayingCancel = true;
                timerCancel();
                setOnlinePayingWaitSec();
                checkOutVO.setFindBill(Integer.valueOf("1"));
                sendMultiplePaymentData(checkOutVO);
                break;
            case R.id.tvScanPayingFailureAffirmAgain:
                // Each failure-layout button sets its flag and queries once more. A success still
                // completes the order; otherwise handleCustomerPayingCancelWaitClickEvent acts on
                // the flag.
                isOrderPayingCancelReAffirm = true;
                checkOutVO.setFindBill(Integer.valueOf("1"));
                sendMultiplePaymentData(checkOutVO);
                break;
            case R.id.tvScanPayingFailureRepay:
                isOrderPayingCancelRepay = true;
                checkOutVO.setFindBill(Integer.valueOf("1"));
                sendMultiplePaymentData(checkOutVO);
                break;
            case R.id.tvScanPayingFailureChangePayWay:
                isOrderPayingCancelChangePayWay = true;
                checkOutVO.setFindBill(Integer.valueOf("1"));
                sendMultiplePaymentData(checkOutVO);
                break;
            case R.id.tvManualEraseOdd:
                InputKeyboardUtil.hideSoftInputFromWindow(etCounterManualEraseOdd.getContext(), etCounterManualEraseOdd);
                if (etCounterManualEraseOdd != null) {
                    // The erase amount may not exceed the consume figure shown. With consume
                    // 88.50, an erase of 0.50 is accepted and 90 is rejected.
                    String orderPayment = tvCounterConsume.getText().toString().trim();
                    BigDecimal orderPay = new BigDecimal(orderPayment);
                    String payment = etCounterManualEraseOdd.getText().toString().trim();
                    if (EmptyUtils.isEmpty(payment) || (payment.trim().isEmpty())) {
                        CustomToast.showShortToastSafe(etCounterManualEraseOdd.getContext(), R.string.counter_manual_erase_odd_empty, R.layout.custom_view_custom_toast);
                        return;
                    }
                    BigDecimal eraseOdd;
                    try {
                        eraseOdd = new BigDecimal(payment);
                    } catch (NumberFormatException e) {
                        CustomToast.showShortToastSafe(etCounterManualEraseOdd.getContext(), R.string.counter_manual_erase_odd_empty, R.layout.custom_view_custom_toast);
                        return;
                    }
                    int compareValue = orderPay.compareTo(eraseOdd);
                    if (compareValue < 0) {
                        CustomToast.showShortToastSafe(etCounterManualEraseOdd.getContext(), R.string.counter_manual_erase_odd_big_than_payment, R.layout.custom_view_custom_toast);
                        return;
                    }
                    boolean OnlineMode = SPUtil.getSPBooleanData("OnlineMode");
                    // The permission comes from PeopleAccess offline, or from UserAccessCodes in
                    // OnlineMode.
                    boolean isZeroSuppression = (!OnlineMode && SPUtil.getSPData("PeopleAccess").contains(OAuthConstant.ZERO_SUPPRESSION.getoAuth())) || (OnlineMode && SPUtil.getSPData("UserAccessCodes").contains(AccessCode.ZERO_SUPPRESSION.getAccessCode()));
                    if (isZeroSuppression) {
                        verifyManualEraseOdd(eraseOdd);
                    } else {
                        CustomToast.showShortToastSafe(etCounterManualEraseOdd.getContext(), R.string.counter_manual_erase_odd_no_permission, R.layout.custom_view_custom_toast);
                    }
                }
                break;
            case R.id.tvManualDiscount:
                boolean OnlineMode = SPUtil.getSPBooleanData("OnlineMode");
                boolean isDiscount = (!OnlineMode && SPUtil.getSPData("PeopleAccess").contains(OAuthConstant.DISCOUNT.getoAuth())) || (OnlineMode && SPUtil.getSPData("UserAccessCodes").contains(AccessCode.DISCOUNT.getAccessCode()));
                showOrderDiscountPopWindow(isDiscount);
                break;
            case R.id.tvManualDiscountClear:
                String account = SPUtil.getSPData("WorkNumber");
                String password = SPUtil.getSPData("PeoplePwd");
                if (SPUtil.getSPBooleanData("OnlineMode")) {
                    account = SPUtil.getSPData("UserNCode");
                    password = SPUtil.getSPData("UserPwd");
                }
                // Blank credentials stop with a re-login toast before any server call.
                if (StringUtil.getValue(account).trim().isEmpty()
                        || StringUtil.getValue(password).trim().isEmpty()) {
                    CustomToast.showShortToastSafe(this, "登录信息失效,请重新登录", R.layout.custom_view_custom_toast);
                    return;
                }
                // Clearing asks the server with dsCode "100", flagged as a manual discount code.
                getVerifyDiscountResult(StringUtil.getValue(orderId), account, password, "100", true);
                break;
            case R.id.tvCounterCouponVerification:
                // Opens coupon verification. Its result adjusts the totals under
                // REQUEST_CODE_COUPON_VERIFICATION.
                Intent intent = new Intent(this, CouponVerificationActivity.class);
                intent.putExtra("OrderId", orderId);
                intent.putExtra("OrderFee", orderAmount);
                intent.putExtra("UserId", userId);
                intent.putExtra("UserName", userCode);
                startActivityForResult(intent, REQUEST_CODE_COUPON_VERIFICATION);

                break;
            default:
                InputKeyboardUtil.hideSoftInputFromWindow(etCounterManualEraseOdd.getContext(), etCounterManualEraseOdd);
                break;

        }
    }
}
