package com.seldarel.dish.view;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.blankj.utilcode.utils.EmptyUtils;
import com.blankj.utilcode.utils.TimeUtils;
import com.seldarel.dish.R;
import com.seldarel.dish.adapter.PayWayGirdAdapter;
import com.seldarel.dish.blueprint.BluePrint;
import com.seldarel.dish.database.DBOperateUtil;
import com.seldarel.dish.database.MyDBHelper;
import com.seldarel.dish.database.SMIDishDBOperateUtil;
import com.seldarel.dish.entity.UserData;
import com.seldarel.dish.entity.db.AliPayOff;
import com.seldarel.dish.entity.db.PayWay;
import com.seldarel.dish.entity.payment.PayWayType;
import com.seldarel.dish.entity.payment.ScanPayRequest;
import com.seldarel.dish.entity.payment.ScanPayResult;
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
import com.seldarel.dish.util.print.ldprint.PrinterProgress;
import com.seldarel.dish.util.print.lklprint.LKLAidlUtil;
import com.seldarel.dish.util.print.syprint.SYPrintUtil;
import com.seldarel.dish.util.print.vsprint.V1SAidlUtil;
import com.seldarel.dish.widget.ChatEditText;
import com.seldarel.dish.widget.CustomToast;
import com.seldarel.dish.widget.popwindow.CashierAuthenticationPopWindow;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Implements its own click, editor-action and grid item listeners, so viewInit registers this for
 * every button and onClick tells the views apart by id.
 */
public class QuickCashierFragment extends Fragment implements View.OnClickListener, TextView.OnEditorActionListener, AdapterView.OnItemClickListener {

    /**
     * Pay ways shown in the grid; getPayWays replaces it and hands the same list to the adapter,
     * so a grid position indexes it directly in handlePayWaySelect.
     */
    private List<PayWay> list = new ArrayList<>();
    private PayWayGirdAdapter adapter = new PayWayGirdAdapter();
    private GridView gvQuickCashierPayWayList;
    private ImageView ivQuickCashierBack;
    private ChatEditText etQuickCashierPayment;
    private FrameLayout flScanPaying;
    private LinearLayout llScanPayingLayout;
    private TextView scanPayingCountdown;
    private TextView tvScanPayingAffirm;
    private TextView tvScanPayingCancel;
    private LinearLayout llScanPayingFailureLayout;
    private TextView tvScanPayingFailureAffirmAgain;
    private TextView tvScanPayingFailureRepay;
    private TextView tvScanPayingFailureChangePayWay;
    /**
     * Host callbacks for the scan, card, member and server-update flows; when it is null, each
     * caller casts getActivity() to OnlineMainActivity instead, and shows a toast if there is no
     * activity.
     */
    private OnQuickCashierEventListener quickCashierEventListener;
    /**
     * Amount and order fields copied into every ScanPayRequest by sendRequest; initData sets their
     * defaults, and payment is refreshed from the input field only by checkPaymentInput.
     */
    private String dsAmount;
    private String discount;
    private String payment;
    private String memo;
    private String hallCode;
    private String tableName;
    private String tableId;
    private String directDSAmount;
    private String orderAmount;
    private String userId;
    private String orderId;
    /**
     * Pay-way fields copied from the selected PayWay in handlePayWaySelect and sent unchanged with
     * each later request.
     */
    private String dbOpration;
    private String payId;
    private String payName;
    private String payType;
    private String findBill;
    /**
     * Set to "0" by the scan pay-way branch, to "1" by the card result handlers and to "2" after a
     * member charge; refernumber and tracenumber are set by the same callers, so a new payment
     * path must set all three.
     */
    private String Payflag;
    private String refernumber;
    private String tracenumber;
    /**
     * Scanned auth code or card number; the LKL and SXF handlers null it, which makes
     * scanAliPayOffRecord record the attempt as BANK.
     */
    private String code;
    private String memberCode;
    private CashierAuthenticationPopWindow authenticationPopWindow;
    private SMIDishPImpl smiDishP;
    //扫码未支付请求信息
    private ScanPayRequest request;
    /**
     * Decides how the next scanned code is used: true sends it to handleMemberConsume, false
     * treats it as an offline scan auth code; the scan branch and the repay path set it back to
     * false.
     */
    public boolean isMemberBalanceCashier = false;//是否为会员余额支付
    /**
     * Written by the member charge callbacks and read in their onFinish to decide whether the
     * member payment is then recorded through sendRequest.
     */
    private boolean isOrderMemberPaySucceed = false;//会员余额支付失败
    //未支付交易流水数据
    private AliPayOff aliPayOff;
    /**
     * Set by dealScanResult's onSuccess and onFailure and read in its onFinish, which only then
     * updates the record and prints; resetFlagData clears it.
     */
    private boolean isOrderPaySucceed = false;//订单支付失败
    //扫码支付中时调用定时器轮训接口
    private Timer timer;
    private TimerTask timerTask;
    /**
     * Set to 1 again in sendRequest right before it is sent.
     */
    private int isQuick = 1;//是否是快速收银
    /**
     * Server trade number from a completed payment; it is written into the record and printed as
     * the receipt number, and an empty value makes v1SOrderQuickCashierPrint skip printing.
     */
    private String quickCashierTradeNo = "";//快速收银自定义订单号
    /**
     * Seconds left in the paying countdown; each unpaused timer tick takes one off,
     * MESSAGE_WHAT_PAYING shows it, and setOnlinePayingWaitSec restores it from
     * OnlinePayingWaitSec.
     */
    private int payingSec = 90;
    /**
     * While true, the timer ticks do nothing, which freezes both the countdown and the polling
     * during a manual affirm query; it also lets the next failure toast through while polling.
     */
    private boolean isPause = false;//扫码支付中轮训查询订单状态
    //支付方式行为检测标识符
    private boolean isPayWayClick = false;
    private int selectPos = -1;
    /**
     * Guards startLoginLoseTime so that at most one login-expiry runnable is pending at a time.
     */
    private boolean isLoginTimeLosing = false;
    //打印消息提示倒计时处理
    private final int MESSAGE_WHAT_PAY_SUCCEED = 0x0101;
    private final int MESSAGE_WHAT_PAYING = 0x0102;
    /**
     * Bound to the looper of the thread that builds the fragment; the Timer thread posts
     * MESSAGE_WHAT_PAYING here instead of touching the countdown view itself.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case MESSAGE_WHAT_PAY_SUCCEED:
                    timerCancel();
                    resetFlagData();
                    break;
                case MESSAGE_WHAT_PAYING:
                    // Skipped until viewInit has bound the countdown view.
                    if (null != scanPayingCountdown) {
                        if (payingSec >= 0) {
                            scanPayingCountdown.setText(String.valueOf(payingSec));
                        } else {
                            SPUtil.setSPData("ScanPaying", false);
                            timerCancel();
                        }
                    }
                    break;
                default:
                    break;
            }
            // Returning false lets the Handler go on to its own handleMessage, which does nothing
            // for a plain Handler.
            return false;
        }
    });

    public void setQuickCashierEventListener(OnQuickCashierEventListener quickCashierEventListener) {
        this.quickCashierEventListener = quickCashierEventListener;
    }

    /**
     * Stops polling: it cancels the task, then the timer, purges cancelled tasks, and drops both
     * references.
     */
    private void timerCancel() {
        if (null != timerTask) {
            timerTask.cancel();
            timerTask = null;
        }
        if (null != timer) {
            timer.cancel();//将原任务从队列中移除
            timer.purge();//将已撤消的任务从队列中移除
            timer = null;
        }
        // Cleared even when no timer exists, because dealScanResult's onStart and onSuccess branch
        // on ScanPaying to tell a first request from a poll.
        SPUtil.setSPData("ScanPaying", false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_quick_cash, container, false);
        viewInit(view);
        return view;
    }

    private void viewInit(View view) {
        // initData runs before setAdapter, so the adapter already holds the pay ways when the grid
        // first binds.
        initData();
        gvQuickCashierPayWayList = (GridView) view.findViewById(R.id.gvQuickCashierPayWayList);
        gvQuickCashierPayWayList.setAdapter(adapter);
        ivQuickCashierBack = (ImageView) view.findViewById(R.id.ivQuickCashierBack);
        etQuickCashierPayment = (ChatEditText) view.findViewById(R.id.etQuickCashierPayment);
        flScanPaying = (FrameLayout) view.findViewById(R.id.flScanPaying);
        llScanPayingLayout = (LinearLayout) view.findViewById(R.id.llScanPayingLayout);
        scanPayingCountdown = (TextView) view.findViewById(R.id.scanPayingCountdown);
        tvScanPayingAffirm = (TextView) view.findViewById(R.id.tvScanPayingAffirm);
        tvScanPayingCancel = (TextView) view.findViewById(R.id.tvScanPayingCancel);
        llScanPayingFailureLayout = (LinearLayout) view.findViewById(R.id.llScanPayingFailureLayout);
        tvScanPayingFailureAffirmAgain = (TextView) view.findViewById(R.id.tvScanPayingFailureAffirmAgain);
        tvScanPayingFailureRepay = (TextView) view.findViewById(R.id.tvScanPayingFailureRepay);
        tvScanPayingFailureChangePayWay = (TextView) view.findViewById(R.id.tvScanPayingFailureChangePayWay);
        ivQuickCashierBack.setOnClickListener(this);
        gvQuickCashierPayWayList.setOnItemClickListener(this);
        tvScanPayingAffirm.setOnClickListener(this);
        tvScanPayingCancel.setOnClickListener(this);
        tvScanPayingFailureAffirmAgain.setOnClickListener(this);
        tvScanPayingFailureRepay.setOnClickListener(this);
        tvScanPayingFailureChangePayWay.setOnClickListener(this);
        etQuickCashierPayment.setOnEditorActionListener(this);
        // Normalizes the amount as it is typed; each setText below runs onTextChanged again, and
        // that second pass finds nothing left to change.
        etQuickCashierPayment.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Keeps at most two decimals: "12.345" has 6-1-2 = 3 digits after the dot at index
                // 2, so it is cut to index+3 = 5 characters, "12.34", and the cursor moves to the
                // end.
                if (s.toString().contains(".")) {
                    if (s.length() - 1 - s.toString().indexOf(".") > 2) {
                        s = s.toString().subSequence(0, s.toString().indexOf(".") + 3);
                        etQuickCashierPayment.setText(s);
                        etQuickCashierPayment.setSelection(s.length());
                    }
                }
                // A lone "." becomes "0." with the cursor after the dot.
                if (s.toString().trim().equals(".")) {
                    s = "0" + s;
                    etQuickCashierPayment.setText(s);
                    etQuickCashierPayment.setSelection(2);
                }
                // "-." likewise becomes "-0."; negative amounts are still rejected later by
                // checkPaymentInput.
                if (s.toString().trim().equals("-.")) {
                    etQuickCashierPayment.setText("-0.");
                    etQuickCashierPayment.setSelection(3);
                    s = "-0.";
                }
                // A leading zero may only be followed by a dot: "05" is cut back to "0", while
                // "0.5" is kept.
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

    /**
     * 消费界面初始化
     */
    private void initData() {
        // A quick cashier sale has no table or order, so "-1" stands for both, and service charge,
        // discount and direct amount start at zero.
        dsAmount = "0";//服务费
        discount = "0"; //优惠
        payment = "0";
        memo = "";
        orderId = "-1";//订单号
        tableId = "-1";//台号Id
        tableName = "-1";//台号名称
        hallCode = "1";//餐厅Id
        directDSAmount = "0";//直增金额
        orderAmount = "0";//订单原金额
        // The operator id comes from WorkNumber, or from UserNCode in OnlineMode; onItemClick
        // repeats this lookup before each payment.
        userId = SPUtil.getSPData("WorkNumber");
        if (SPUtil.getSPBooleanData("OnlineMode")) {
            userId = SPUtil.getSPData("UserNCode");
        }
        getPayWays();
    }

    /**
     * 获取支付方式
     */
    private void getPayWays() {
        // Card pay ways are included in the query whenever any of the three card configurations is
        // enabled.
        boolean payVER = SPUtil.getSPBooleanData("A8OldCardPay");
        boolean payCls = SPUtil.getSPBooleanData("A8NewCardPay");
        boolean lakalaPay = SPUtil.getSPBooleanData("IsLDA8Lakala");
        if (null == list) {
            list = new ArrayList<>();
        }
        // If the query fails, the grid is emptied and a toast asks the operator to load the pay
        // ways again.
        try {
            list = MyDBHelper.getInstance(getContext()).queryQuickPayWay(payVER || payCls || lakalaPay);
        } catch (Exception e) {
            ExceptionUtil.pST(e);
            list = new ArrayList<>();
            CustomToast.showShortToastSafe(getContext(), "支付方式获取异常,请重新获取", R.layout.custom_view_custom_toast);
        }
        adapter.setPayWayList(list);
    }

    @Override
    public void onDestroy() {
        // Polling is stopped before the handler is cleared; removeCallbacksAndMessages(null) also
        // drops a pending login-expiry runnable from startLoginLoseTime.
        timerCancel();
        if (null != handler) {
            handler.removeCallbacksAndMessages(null);
        }
        if (null != authenticationPopWindow) {
            authenticationPopWindow.dismiss();
            authenticationPopWindow = null;
        }
        super.onDestroy();
    }

    /**
     * Returns false to consume Back while the paying overlay is visible: after a cancel it
     * switches to the failure choices, otherwise a toast says payment is not finished. true lets
     * the caller handle Back normally.
     */
    public boolean onBackPressed() {
        if (null != flScanPaying && flScanPaying.getVisibility() == View.VISIBLE) {
            if (isOrderPayingCancel) {
                if (null != llScanPayingLayout && null != llScanPayingFailureLayout) {
                    llScanPayingLayout.setVisibility(View.GONE);
                    llScanPayingFailureLayout.setVisibility(View.VISIBLE);
                }
            } else {
                CustomToast.showLongToastSafe(getContext(), R.string.order_paying_not_finish_hint, R.layout.custom_view_custom_toast);
            }
            return false;
        }
        return true;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The back icon, like the default case, only hides the soft keyboard here.
            case R.id.ivQuickCashierBack:
                InputKeyboardUtil.hideSoftInputFromWindow(etQuickCashierPayment.getContext(), etQuickCashierPayment);
                break;
            case R.id.llQuickCashOrderAmount:
                InputKeyboardUtil.hideSoftInputFromWindow(etQuickCashierPayment.getContext(), etQuickCashierPayment);
                break;
            case R.id.tvManualDiscount:
                InputKeyboardUtil.hideSoftInputFromWindow(etQuickCashierPayment.getContext(), etQuickCashierPayment);
                break;
            // Manual affirm pauses the countdown and queries once;
            // handleCustomerPayingCancelWaitClickEvent resumes the countdown if that query still
            // reports paying.
            case R.id.tvScanPayingAffirm:
                isOrderPayingManualAffirm = true;
                timerPause();
                request.setFindBill("1");
                dealScanResult(request);
                break;
            // Cancel stops the timer, restores payingSec for a later attempt and queries once
            // more; because isOrderPayingCancel is set, the answer leads to the failure-layout
            // choices.
            case R.id.tvScanPayingCancel:
                isOrderPayingCancel = true;
                timerCancel();
                setOnlinePayingWaitSec();
                request.setFindBill("1");
                dealScanResult(request);
                break;
            // The three failure-layout buttons each set one flag and query again;
            // handleCustomerPayingCancelWaitClickEvent reads that flag to show the status again,
            // restart scanning or go back to the pay-way grid.
            case R.id.tvScanPayingFailureAffirmAgain:
                isOrderPayingCancelReAffirm = true;
                request.setFindBill("1");
                dealScanResult(request);
                break;
            case R.id.tvScanPayingFailureRepay:
                isOrderPayingCancelRepay = true;
                request.setFindBill("1");
                dealScanResult(request);
                break;
            case R.id.tvScanPayingFailureChangePayWay:
                isOrderPayingCancelChangePayWay = true;
                request.setFindBill("1");
                dealScanResult(request);
                break;
            default:
                InputKeyboardUtil.hideSoftInputFromWindow(etQuickCashierPayment.getContext(), etQuickCashierPayment);
                break;
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * 删除支付交易流水(扫码支付)
     */
    private boolean deleteAliPayOffLog(AliPayOff aliPayOff) {
        boolean isSucceed = false;
        if (null != aliPayOff) {
            isSucceed = SMIDishDBOperateUtil.deleteAliPayOffData(getContext(), aliPayOff);
        }
        return isSucceed;
    }

    /**
     * 重置标识符信息
     */
    private void resetFlagData() {
        // Returns the screen to idle: payingSec restored, every paying flag and ScanPaying
        // cleared, the paying layout put back in front of the failure layout and the overlay
        // hidden, so the next payment starts as a first request.
        setOnlinePayingWaitSec();
        isPause = false;
        SPUtil.setSPData("ScanPaying", false);
        isOrderPayingCancel = false;
        isOrderPayingManualAffirm = false;
        isOrderPayingCancelReAffirm = false;
        isOrderPayingCancelRepay = false;
        isOrderPayingCancelChangePayWay = false;
        isOrderPaySucceed = false;
        if (null != llScanPayingLayout && null != llScanPayingFailureLayout) {
            llScanPayingFailureLayout.setVisibility(View.GONE);
            llScanPayingLayout.setVisibility(View.VISIBLE);
        }
        if (null != flScanPaying) {
            flScanPaying.setVisibility(View.GONE);
        }
    }

    /**
     * 扫码支付倒计时验证
     */
    private void timerPause() {
        // Only sets the flag each timer tick reads; the Timer itself keeps running.
        isPause = true;
    }

    private void timerPauseStart() {
        isPause = false;
    }

    /**
     * 处理福友刷卡成功返回结果
     */
    public void handleFuYouCashierResult(String refernumber, String tracenumber, String cardNo) {
        // Card results are sent with Payflag "1"; this variant stores the card number as code,
        // which scanAliPayOffRecord classifies through getAliPayOffPayType, and leaves memberCode
        // as it was.
        Payflag = "1";
        this.refernumber = refernumber;
        this.tracenumber = tracenumber;
        this.code = cardNo;
        sendRequest();
    }

    /**
     * 处理拉卡拉刷卡成功返回结果
     */
    public void handleLKLCashierResult(String refernumber, String tracenumber) {
        // A null code makes the record BANK, and memberCode is blanked so a card from an earlier
        // member payment is not sent along.
        Payflag = "1";
        this.code = null;
        this.refernumber = refernumber;
        this.tracenumber = tracenumber;
        this.memberCode = "";
        sendRequest();
    }

    /**
     * 处理SXF刷卡成功返回结果
     */
    public void handleSXFCashierResult(String refernumber, String tracenumber) {
        // Same field setup as handleLKLCashierResult, only for the SXF card flow.
        Payflag = "1";
        this.code = null;
        this.refernumber = refernumber;
        this.tracenumber = tracenumber;
        this.memberCode = "";
        sendRequest();
    }

    /**
     * 处理扫码成功返回结果
     */
    public void handleQuickCashierScannerCodeResult(String scannerResult) {
        // The same scanned string is read according to the last selected pay way.
        if (isMemberBalanceCashier) {//会员余额支付
            handleMemberConsume(scannerResult);
        } else {//微信或者支付宝线下扫码支付
            // Only strings accepted by StringUtil.verifyAuthCode are sent; anything else just
            // shows a toast and leaves every field as it was.
            if (StringUtil.verifyAuthCode(scannerResult)) {
                this.code = scannerResult;
                sendRequest();
            } else {
                CustomToast.showShortToastSafe(getContext(), R.string.code_scanner_result_no_alipay_wxpay, R.layout.custom_view_custom_toast);
            }
        }
    }

    /**
     * 处理会员支付成功返回结果
     */
    private void handleMemberConsume(final String scannerResult) {
        if (null == smiDishP) {
            smiDishP = new SMIDishPImpl();
        }
        // A blank table name falls back to the table id, which initData sets to "-1".
        if (null == tableName || tableName.trim().isEmpty()) {
            tableName = tableId; //台号名称
        }
        if (EmptyUtils.isEmpty(hallCode) || hallCode.trim().isEmpty()) {
            hallCode = "1"; //餐厅Id
        }
        // A shop id of 0, which includes a parse failure that getShopIdIntValue has already
        // reported, stops here before any charge.
        int shopIdValue = getShopIdIntValue();
        if (shopIdValue == 0) {
            return;
        }
        String printName = SPUtil.getSPData("ShopName");
        String snValue = SPUtil.getSPData("SMISN");
        BigDecimal paymentVal = null;
        // If payment does not parse, paymentVal stays null and is passed on as null.
        try {
            paymentVal = new BigDecimal(payment);
        } catch (Exception e) {
            ExceptionUtil.pST(e);
            CustomToast.showShortToastSafe(getContext(), "", R.layout.custom_view_custom_toast);
        }
        //订单交易流水号
        final String paySerialNo = getQuickCashPaymentOrderNo();
        String userIdVal = SPUtil.getSPData("WorkNumber");
        String userPwdVal = SPUtil.getSPData("PeoplePwd");
        // Online mode swaps both the id and the password for the UserNCode and UserPwd pair.
        if (SPUtil.getSPBooleanData("OnlineMode")) {
            userIdVal = SPUtil.getSPData("UserNCode");
            userPwdVal = SPUtil.getSPData("UserPwd");
        }
        // The member charge runs first; onFinish records it through sendRequest only if onSuccess
        // set isOrderMemberPaySucceed, with Payflag "2", the serial number as refernumber and the
        // scanned code as memberCode.
        smiDishP.getMemberConsumeData(getContext(), scannerResult, tableId, tableName, orderId, userIdVal,
                SPUtil.getSPData("PeopleName"), hallCode, 1, shopIdValue, printName, snValue, payName,
                paymentVal, paySerialNo, 1, 1, userIdVal, userPwdVal, new SimpleApiCallback<BaseModel>() {
                    @Override
                    public void onSuccess(BaseModel model) {
                        isOrderMemberPaySucceed = true;
                    }
                    @Override
                    public void onFailure(int code, String msg) {
                        isOrderMemberPaySucceed = false;
                        String message = msg == null ? "" : msg;
                        message = getResources().getString(R.string.order_pay_failure) + message;
                        CustomToast.showShortToastSafe(getContext(), message, R.layout.custom_view_custom_toast);
                    }
                    @Override
                    public void onFinish() {
                        if (isOrderMemberPaySucceed) {
                            Payflag = "2";
                            refernumber = paySerialNo;
                            memberCode = scannerResult;
                            tracenumber = "";
                            sendRequest();
                        }
                    }
                });
    }

    /**
     * 获取店铺Id数值
     */
    private int getShopIdIntValue() {
        // Integer.parseInt throws for a missing or non-numeric ShopId, so the method then returns
        // 0 after a toast.
        String shopId = SPUtil.getSPData("ShopId");
        int shopIdVal = 0;
        try {
            shopIdVal = Integer.parseInt(shopId);
        } catch (Exception e) {
            ExceptionUtil.pST(e);
            CustomToast.showShortToastSafe(getContext(), "店铺ID获取异常", R.layout.custom_view_custom_toast);
        }
        return shopIdVal;
    }

    /**
     * 获取支付结果并处理
     */
    private void dealScanResult(final ScanPayRequest request) {
        // Every ScanPayRequest this fragment sends goes through here: the first request, each poll
        // and each overlay button. The callbacks tell these apart by ScanPaying and the five
        // isOrderPaying… flags, not by separate methods.
        new PaymentDataPlmpl().getScanPayData(getContext(), request, new ApiCallback<BaseModel<ScanPayResult>>() {
            @Override
            public void onStart() {
                // Only a first request, with ScanPaying and all five flags clear, creates a new
                // record; polls and button queries keep using the existing aliPayOff.
                if (!SPUtil.getSPBooleanData("ScanPaying") && !isOrderPayingCancel && !isOrderPayingManualAffirm && !isOrderPayingCancelReAffirm && !isOrderPayingCancelRepay && !isOrderPayingCancelChangePayWay) {
                    if (isMemberBalanceCashier) {//会员余额流水数据
                        memberScanAliPayOffRecord(orderId, memberCode, refernumber);
                    } else {
                        scanAliPayOffRecord(request);
                    }
                }
            }

            @Override
            public void onSuccess(BaseModel<ScanPayResult> model) {
                // A result containing the completion text counts as success, and the server trade
                // number is kept for the record and the receipt.
                if (!EmptyUtils.isEmpty(model) && !EmptyUtils.isEmpty(model.data) && model.data.getResult().contains("快速收银完成")) {
                    isOrderPaySucceed = true;
                    quickCashierTradeNo = model.data.getTradeNo();//服务器生成的订单号(打印)
                    CustomToast.showShortToastSafe(getContext(), model.data.getResult(), R.layout.custom_view_custom_toast);
                } else if (!EmptyUtils.isEmpty(model) && !EmptyUtils.isEmpty(model.data) && model.data.getResult().contains("正在支付")) {
                    isOrderPaySucceed = false;
                    if (SPUtil.getSPBooleanData("ScanPaying") || isOrderPayingCancel || isOrderPayingManualAffirm || isOrderPayingCancelReAffirm || isOrderPayingCancelRepay || isOrderPayingCancelChangePayWay) {
                        String result = model.data.getResult();
                        handleCustomerPayingCancelWaitClickEvent(result);
                    } else {
                        // A "paying" answer to a first request switches to polling: ScanPaying is
                        // set and the overlay shown before the timer starts.
                        SPUtil.setSPData("ScanPaying", true);
                        CustomToast.showShortToastSafe(getContext(), model.data.getResult(), R.layout.custom_view_custom_toast);
                        if (null != flScanPaying) {
                            flScanPaying.setVisibility(View.VISIBLE);
                        }
                        // From here on the shared request carries findBill "1", which the later
                        // branches check to recognise a follow-up query.
                        request.setFindBill("1");
                        queryOrderStatus();
                    }
                } else if ("1".equalsIgnoreCase(request.getFindBill()) && (!EmptyUtils.isEmpty(model) && !EmptyUtils.isEmpty(model.data) && !EmptyUtils.isEmpty(model.data.getResult()) && model.data.getResult().equalsIgnoreCase("6")) && (!EmptyUtils.isEmpty(model.data.getType()) && (model.data.getType().contains("微信") || model.data.getType().contains("支付宝")))) {
                    String result = getResources().getString(R.string.home_mine_paying_wait);
                    handleCustomerPayingCancelWaitClickEvent(result);
                } else if ("1".equalsIgnoreCase(request.getFindBill()) && (!EmptyUtils.isEmpty(model) && !EmptyUtils.isEmpty(model.data) && !EmptyUtils.isEmpty(model.data.getResult()) && model.data.getResult().contains("渠道:订单已被关闭"))) {
                    String result = model.data.getResult();
                    CustomToast.showShortToastSafe(getContext(), result + "请重新支付!", R.layout.custom_view_custom_toast);
                    if (isOrderPayingCancel) {
                        deleteAliPayOffLog(aliPayOff);
                    } else {
                        timerCancel();
                    }
                    resetFlagData();
                } else {
                    isOrderPaySucceed = false;
                    String dataResult = (!EmptyUtils.isEmpty(model) && !EmptyUtils.isEmpty(model.data) && !EmptyUtils.isEmpty(model.data.getResult())) ? model.data.getResult() : getResources().getString(R.string.order_pay_failure);
                    if (!SPUtil.getSPBooleanData("ScanPaying") || isPause) {
                        CustomToast.showShortToastSafe(getContext(), dataResult, R.layout.custom_view_custom_toast);
                        isPause = false;
                    }
                    if (isOrderPayingCancel) {
                        String result = dataResult;
                        if (result.equalsIgnoreCase("6")) {
                            result = getResources().getString(R.string.home_mine_paying_wait);
                        }
                        handleCustomerPayingCancelWaitClickEvent(result);
                    }
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                // Network or server failure: after a cancel the message is shown along with the
                // failure choices, otherwise only as a toast, and polling carries on.
                isOrderPaySucceed = false;
                String message = (msg == null) ? "" : msg;
                message = getResources().getString(R.string.order_pay_failure) + message;
                if (isOrderPayingCancel) {
                    handleCustomerPayingCancelWaitClickEvent(message);
                } else {
                    CustomToast.showShortToastSafe(getContext(), message, R.layout.custom_view_custom_toast);
                }
            }

            @Override
            public void onFinish() {
                // On success the record is marked paid with the server trade number and the amount
                // field is cleared. With V1SPrint off the reset message is sent at once; otherwise
                // v1SOrderQuickCashierPrint posts it.
                if (isOrderPaySucceed) {
                    aliPayOff.queryStatus = "1";//支付成功
                    aliPayOff.tradeNo = quickCashierTradeNo;
                    SMIDishDBOperateUtil.updateAliPayOffData(getContext(), aliPayOff);
                    if (null != etQuickCashierPayment) {
                        etQuickCashierPayment.setText("");
                    }
                    boolean v1sPrint = SPUtil.getSPBooleanData("V1SPrint");
                    boolean APrint = SPUtil.getSPBooleanData("A8Print");
                    boolean lakalaA8 = SPUtil.getSPBooleanData("IsLDA8Lakala");
                    boolean selfHelpDevice = SPUtil.getSPBooleanData("SelfHelpDevice");
                    boolean selfHelpModel = SPUtil.getSPBooleanData("SelfHelpModel");
                    // Follows the same printer choice as v1SOrderQuickCashierPrint, but first
                    // makes sure a V1 or self-help printer is connected, trying one connect before
                    // giving up.
                    if (v1sPrint) {
                        if (APrint || lakalaA8) {//A8打印
                            v1SOrderQuickCashierPrint();
                        } else {//V1打印
                            if (selfHelpDevice) {//自助点单设备打印
                                if (selfHelpModel) {
                                    CustomToast.showShortToastSafe(getContext(), R.string.home_mine_tab_model_self_help_print_nonsupport, R.layout.custom_view_custom_toast);
                                } else {
                                    if (SYPrintUtil.getInstance().isConnect()) {
                                        v1SOrderQuickCashierPrint();
                                    } else {
                                        SYPrintUtil.getInstance().connectPrinter(getContext(), false);
                                        if (SYPrintUtil.getInstance().isConnect()) {
                                            v1SOrderQuickCashierPrint();
                                        }
                                    }
                                }
                            } else {
                                if (V1SAidlUtil.getInstance().isConnect()) {
                                    v1SOrderQuickCashierPrint();
                                } else {
                                    V1SAidlUtil.getInstance().connectPrinterService(getContext());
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
     * 处理订单支付中取消等待按钮点击事件
     */
    public void handleCustomerPayingCancelWaitClickEvent(String content) {
        // Acts only after a cancel or a manual affirm. After a cancel, the first set flag among
        // re-affirm, repay and change pay way decides the action; with none of them set, the
        // message is shown and the failure choices appear.
        if (isOrderPayingCancel) {
            if (isOrderPayingCancelReAffirm) {
                isOrderPayingCancelReAffirm = false;
                CustomToast.showShortToastSafe(getContext(), content, R.layout.custom_view_custom_toast);
            } else if (isOrderPayingCancelRepay) {
                isOrderPayingCancelRepay = false;
                deleteAliPayOffLog(aliPayOff);
                resetFlagData();
                isMemberBalanceCashier = false;
                if (null != quickCashierEventListener) {
                    quickCashierEventListener.quickCashierGetScannerCode();
                } else {
                    if (null != getActivity()) {
                        ((OnlineMainActivity) getActivity()).quickCashierFragmentReGetScannerCode();
                    } else {
                        CustomToast.showShortToastSafe(getContext(), "扫码启动异常,请退出后重新尝试", R.layout.custom_view_custom_toast);
                    }
                }
            } else if (isOrderPayingCancelChangePayWay) {
                // Changing pay way drops the record and resets, leaving the grid open for a new
                // choice.
                isOrderPayingCancelChangePayWay = false;
                deleteAliPayOffLog(aliPayOff);
                resetFlagData();
            } else {
                CustomToast.showShortToastSafe(getContext(), content, R.layout.custom_view_custom_toast);
                if (null != llScanPayingLayout && null != llScanPayingFailureLayout) {
                    llScanPayingLayout.setVisibility(View.GONE);
                    llScanPayingFailureLayout.setVisibility(View.VISIBLE);
                }
            }
        } else if (isOrderPayingManualAffirm) {
            // A manual affirm whose query did not end the payment resumes the countdown.
            timerPauseStart();
            isOrderPayingManualAffirm = false;
            CustomToast.showShortToastSafe(getContext(), content, R.layout.custom_view_custom_toast);
        }
    }

    /**
     * 快速收银小票打印
     */
    private void v1SOrderQuickCashierPrint() {
        // Prints on one printer, checked in the order A8Print, IsLDA8Lakala, Don80Print, then the
        // self-help or V1 printer; each gets the trade, reference and trace numbers, operator
        // name, amount and pay-off lines.
        boolean v1sPrint = SPUtil.getSPBooleanData("V1SPrint");
        boolean aPrint = SPUtil.getSPBooleanData("A8Print");
        boolean don80Print = SPUtil.getSPBooleanData("Don80Print");
        boolean lakalaA8 = SPUtil.getSPBooleanData("IsLDA8Lakala");
        boolean selfHelpDevice = SPUtil.getSPBooleanData("SelfHelpDevice");
        boolean selfHelpModel = SPUtil.getSPBooleanData("SelfHelpModel");
        String peopleName = SPUtil.getSPData("PeopleName");
        ArrayList<PrintPayOffData> payOff = getQuickCashierPrintPayOff();
        // With no server trade number, or with V1SPrint off, nothing is printed and the reset is
        // sent at once.
        if (!EmptyUtils.isEmpty(quickCashierTradeNo) && v1sPrint) {
            if (aPrint) {//A8打印
                PrinterProgress printerProgress = new PrinterProgress();
                // A8Print set on a device that PrinterProgress does not report as A8 only shows a
                // configuration toast.
                if (printerProgress.isAPOSA8()) {
                    printerProgress.printOrderQuickCashierBill(getContext(), quickCashierTradeNo, refernumber, tracenumber, peopleName, payment, payOff, new PrinterProgress.OnPrintResultListener() {
                        @Override
                        public void onPrintSuccess() {
                        }

                        @Override
                        public void onPrintError() {
                            String errorHint = getString(R.string.order_print_data_error);
                            CustomToast.showShortToastSafe(getContext(), errorHint, R.layout.custom_view_custom_toast);
                        }

                        @Override
                        public void onPrintServerDisconnect() {
                            String errorHint = getString(R.string.order_print_data_error);
                            CustomToast.showShortToastSafe(getContext(), errorHint, R.layout.custom_view_custom_toast);
                        }
                    });
                } else {
                    CustomToast.showShortToastSafe(getContext(), "当前非联迪A8设备,请检查设备型号配置", R.layout.custom_view_custom_toast);
                }
            } else if (lakalaA8) {//拉卡拉A8打印
                if (LKLAidlUtil.getInstance().isConnect()) {
                    LKLAidlUtil.getInstance().printOrderQuickCashierBill(getContext(), quickCashierTradeNo, refernumber, tracenumber, peopleName, payment, payOff);
                } else {
                    LKLAidlUtil.getInstance().connectPrinterService(getContext());
                    if (LKLAidlUtil.getInstance().isConnect()) {
                        LKLAidlUtil.getInstance().printOrderQuickCashierBill(getContext(), quickCashierTradeNo, refernumber, tracenumber, peopleName, payment, payOff);
                    }
                }
            } else if (don80Print) {//蓝牙80打印
                BluePrint.getInstance(getActivity()).printOrderQuickCashierBill(quickCashierTradeNo, refernumber, tracenumber, peopleName,
                        payment, payOff);
            } else {//V1打印
                if (selfHelpDevice) {//自助点单设备打印
                    if (selfHelpModel) {
                        CustomToast.showShortToastSafe(getContext(), R.string.home_mine_tab_model_self_help_print_nonsupport, R.layout.custom_view_custom_toast);
                    } else {
                        if (SYPrintUtil.getInstance().isConnect()) {
                            SYPrintUtil.getInstance().printOrderQuickCashierBill(getContext(), quickCashierTradeNo, refernumber, tracenumber, peopleName, payment, payOff);
                        } else {
                            SYPrintUtil.getInstance().connectPrinter(getContext(), false);
                            if (SYPrintUtil.getInstance().isConnect()) {
                                SYPrintUtil.getInstance().printOrderQuickCashierBill(getContext(), quickCashierTradeNo, refernumber, tracenumber, peopleName, payment, payOff);
                            }
                        }
                    }
                } else {
                    if (V1SAidlUtil.getInstance().isConnect()) {
                        V1SAidlUtil.getInstance().printOrderQuickCashierBill(getContext(), quickCashierTradeNo, refernumber, tracenumber, peopleName, payment, payOff);
                    } else {
                        V1SAidlUtil.getInstance().connectPrinterService(getContext());
                        if (V1SAidlUtil.getInstance().isConnect()) {
                            V1SAidlUtil.getInstance().printOrderQuickCashierBill(getContext(), quickCashierTradeNo, refernumber, tracenumber, peopleName, payment, payOff);
                        }
                    }
                }
            }
            // Posted 1500 ms after the print is dispatched; 0x0101 is the MESSAGE_WHAT_PAY_SUCCEED
            // value, so the timer is cancelled and every flag cleared.
            handler.sendEmptyMessageDelayed(0x0101, 1500);
        } else {
            handler.sendEmptyMessage(MESSAGE_WHAT_PAY_SUCCEED);
        }
    }

    /**
     * 获取打印支付数据
     */
    private ArrayList<PrintPayOffData> getQuickCashierPrintPayOff() {
        // Builds at most one line, for the current pay way and amount in the fixed currency name,
        // with change and balance left blank; with no record the list stays empty.
        ArrayList<PrintPayOffData> printPayOff = new ArrayList<>();
        if (!EmptyUtils.isEmpty(aliPayOff)) {
            PrintPayOffData payOff = new PrintPayOffData();
            payOff.Payway = payName;
            payOff.CurrencyName = "人民币";
            payOff.receivable = payment;
            payOff.Change = "";
            payOff.balance = "";
            printPayOff.add(payOff);
        }
        return printPayOff;
    }

    /**
     * 扫码支付流水数据
     **/
    private void scanAliPayOffRecord(ScanPayRequest request) {
        // The record starts with status "0" (unpaid); it is inserted only when the AliPayOff table
        // exists, and the inserted result replaces the field.
        aliPayOff = new AliPayOff();
        aliPayOff.scOrderId = request.getOrderId();
        aliPayOff.amount = request.getAmount();
        aliPayOff.URL = request.getCode();
        aliPayOff.queryTime = TimeUtils.getCurTimeString();
        aliPayOff.queryStatus = "0";
        aliPayOff.tradeNo = getAliPayOffTradeNo(request.getOrderId());
        // A null or empty code, as the LKL and SXF card results leave it, is recorded as BANK; any
        // other code is classified by getAliPayOffPayType.
        aliPayOff.payType = EmptyUtils.isEmpty(request.getCode()) ? "BANK" : getAliPayOffPayType(request.getCode());
        aliPayOff.factAmount = request.getAmount();
        // Card payments pass "", which does not start with "28" and so gets WXAPPID.
        aliPayOff.APPID = getAliPayOffAPPID(EmptyUtils.isEmpty(request.getCode()) ? "" : request.getCode());
        aliPayOff.optMan = SPUtil.getSPData("PeopleName");
        if (DBOperateUtil.exits(getContext(), "AliPayOff")) {
            aliPayOff = SMIDishDBOperateUtil.insertAliPayOff(getContext(), aliPayOff);
        }
    }

    /**
     * 获取线下支付APPId
     */
    private String getAliPayOffAPPID(String code) {
        return code.startsWith("28") ? "AliAPPID" : "WXAPPID";
    }

    /**
     * 获取会员余额支付流水数据
     **/
    private void memberScanAliPayOffRecord(String orderId, String code, String tradeNo) {
        // Member balance attempts are recorded with the fixed MB type and MBAPPID, and take the
        // amount from payment rather than from the request.
        aliPayOff = new AliPayOff();
        aliPayOff.scOrderId = orderId;
        aliPayOff.amount = payment;
        aliPayOff.URL = code;
        aliPayOff.queryTime = TimeUtils.getCurTimeString();
        aliPayOff.queryStatus = "0";
        aliPayOff.tradeNo = tradeNo;
        aliPayOff.payType = "MB";
        aliPayOff.factAmount = payment;
        aliPayOff.APPID = "MBAPPID";
        aliPayOff.optMan = SPUtil.getSPData("PeopleName");
        if (DBOperateUtil.exits(getContext(), "AliPayOff")) {
            aliPayOff = SMIDishDBOperateUtil.insertAliPayOff(getContext(), aliPayOff);
        }
    }

    /**
     * 获取支付方式(包含扫码)
     */
    private String getAliPayOffPayType(String code) {
        // Alipay auth codes are checked first; any other code longer than 18 characters is taken
        // as a bank card and the rest as WeChat, so a 19-digit card is BANK and an 18-digit
        // non-Alipay code is WX.
        if (StringUtil.verifyALIPAYAuthCode(code)) {
            return "ZFB";
        } else if (code.length() > 18) {
            return "BANK";
        } else {
            return "WX";
        }
    }

    /**
     * 获取AliPayOff交易流水号
     */
    private String getAliPayOffTradeNo(String orderId) {
        // The shop id is padded to five characters, or "00000" when missing, then the order id and
        // the current time as HHmmss follow: shop "12", order "-1" at 09:05:07 gives
        // "00012-1090507".
        String shopId = SPUtil.getSPData("ShopId");
        if (!EmptyUtils.isEmpty(shopId) && !shopId.trim().isEmpty()) {
            shopId = autoZeroFill(shopId, 5);//不足五位自动填充零
        } else {
            shopId = "00000";
        }
        return shopId + orderId + TimeUtils.getCurTimeString(new SimpleDateFormat("HH:mm:ss", Locale.getDefault())).replace(":", "");
    }

    /**
     * 发送请求
     */
    private void sendRequest() {
        // Copies the current fields into the shared request and starts dealScanResult; the table
        // id and order id are set to "-1", isQuick to 1 and isSelf to 0, and the orderId field is
        // reset along the way.
        if (null == request) {
            request = new ScanPayRequest();
        }
        //桌台号
        request.setTableId("-1");
        request.setAmount(payment);//实收金额
        request.setCode(code);//扫描授权码
        request.setMemo(memo);//备注
        request.setDisCount(discount); //优惠
        request.setDsAmount(dsAmount);//服务费
        request.setDirectDSAmount(directDSAmount);//直增金额
        request.setUserId(userId);//操作员工号
        //订单号
        orderId = "-1";
        request.setOrderId(orderId);
        request.setDbOpration(dbOpration);//行为显示用
        request.setPayId(payId); //支付方式id
        request.setPayName(payName);//支付方式 名称(展示用)
        request.setPayType(payType); //支付类型
        request.setFindBill(findBill);//是否同步订单标识
        request.setPayflag(Payflag);//代付标识 0 扫码支付，1 刷卡支付,2 会员卡号支付
        request.setRefernumber(refernumber);//参考号
        request.setTracenumber(tracenumber);//跟踪号
        request.setMemberCode(memberCode);//会员卡号
        isQuick = 1;
        request.setIsQuick(isQuick);
        request.setIsSelf(0);
        //开始支付请求
        dealScanResult(request);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // Reads the operator from settings again on every tap, because the login-expiry runnable
        // can clear WorkNumber; with no operator, the position is kept and the login popup opened,
        // and selection continues after verification.
        switch (parent.getId()) {
            case R.id.gvQuickCashierPayWayList:
                isPayWayClick = true;
                userId = SPUtil.getSPData("WorkNumber");
                if (SPUtil.getSPBooleanData("OnlineMode")) {
                    userId = SPUtil.getSPData("UserNCode");
                }
                if (EmptyUtils.isEmpty(userId) || userId.trim().isEmpty()) {
                    selectPos = position;
                    showCashierAuthenticationPopWindow();
                } else {
                    handlePayWaySelect(position);
                }
                break;
        }
    }

    /**
     * 支付方式选择事件
     */
    public void handlePayWaySelect(int position) {
        // Reads and checks the typed amount first, then classifies the chosen pay way in order:
        // scan, member, bank card, club card.
        if (!checkPaymentInput()) {
            return;
        }
        // A negative position, such as the -1 that selectPos holds when cleared, is ignored.
        if (position < 0) {//非法操作
            return;
        }
        // Scan pay ways are those whose dbOpration matches the Alipay, WeChat or online scan
        // types, or whose payWayId is 101 or 102; a fresh reference number is made before the
        // scanner opens, and the scan continues in handleQuickCashierScannerCodeResult.
        if (null != list.get(position).dbOpration && (list.get(position).dbOpration.contains(PayWayType.ALI_PAY.getPayWayType()) || list.get(position).dbOpration.contains(PayWayType.WX_PAY.getPayWayType()) || list.get(position).dbOpration.contains(PayWayType.ONLINE_SCAN_PAY.getPayWayType())) || (null != list.get(position).payWayId && list.get(position).payWayId.equalsIgnoreCase("101")) || (null != list.get(position).payWayId && list.get(position).payWayId.equalsIgnoreCase("102"))) {//扫码支付
            payId = list.get(position).payWayId;
            payName = list.get(position).name; //支付方式描述name(展示用)
            payType = list.get(position).type;
            dbOpration = list.get(position).dbOpration;
            Payflag = "0";
            refernumber = getQuickCashPaymentOrderNo();
            tracenumber = "";
            isMemberBalanceCashier = false;
            if (null != quickCashierEventListener) {
                quickCashierEventListener.quickCashierGetScannerCode();
            } else {
                if (null != getActivity()) {
                    ((OnlineMainActivity) getActivity()).quickCashierFragmentReGetScannerCode();
                } else {
                    CustomToast.showShortToastSafe(getContext(), "扫码启动异常,请退出后重新尝试", R.layout.custom_view_custom_toast);
                }
            }
        } else if (null != list.get(position).dbOpration && (list.get(position).dbOpration.contains(PayWayType.MEMBER_PAY.getPayWayType()) || list.get(position).dbOpration.contains(PayWayType.JK_CARD.getPayWayType()) || list.get(position).dbOpration.contains(PayWayType.JK_CARD_QUAN.getPayWayType()) || list.get(position).dbOpration.contains(PayWayType.WHY_QUAN.getPayWayType()) || list.get(position).dbOpration.contains(PayWayType.WHY_ON_ACCOUNT.getPayWayType()) || list.get(position).dbOpration.contains(PayWayType.WHY_RECHARGE.getPayWayType())) || (null != list.get(position).type && list.get(position).type.equalsIgnoreCase(PayWayType.CLUB_CARD.getPayWayType())) || (null != list.get(position).payWayId && (list.get(position).payWayId.equalsIgnoreCase("200"))) || (null != list.get(position).payWayId && (!StringUtil.getValue(list.get(position).payWayId).trim().isEmpty() && StringUtil.getIntValue(StringUtil.getValue(list.get(position).payWayId)) > 200))) {//会员支付
            if (null != quickCashierEventListener) {
                quickCashierEventListener.jumpToMemberPayment(payment, StringUtil.getValue(list.get(position).name), "", payment, "0.0", "0.0", "1", "1", "",
                        "1", "");
            } else {
                if (null != getActivity()) {
                    ((OnlineMainActivity) getActivity()).quickCashierFragmentJumpToMemberPayment(payment, StringUtil.getValue(list.get(position).name), "", payment, "0.0", "0.0", "1", "1", "",
                            "1", "");
                } else {
                    CustomToast.showShortToastSafe(getContext(), "会员支付异常,请退出后重新尝试", R.layout.custom_view_custom_toast);
                }
            }
        } else if (list.get(position).type.equalsIgnoreCase(PayWayType.UNION_PAY.getPayWayType())) {//银联卡支付
            payId = list.get(position).payWayId;
            payName = list.get(position).name; //支付方式描述name(展示用)
            payType = list.get(position).type;
            dbOpration = list.get(position).dbOpration;
            boolean payVER = SPUtil.getSPBooleanData("A8OldCardPay");
            boolean payCls = SPUtil.getSPBooleanData("A8NewCardPay");
            boolean lakalaPay = SPUtil.getSPBooleanData("IsLDA8Lakala");
            if (payVER) {
                if (null != quickCashierEventListener) {
                    quickCashierEventListener.jumpToFuYouCashier(payment);
                } else {
                    if (null != getActivity()) {
                        ((OnlineMainActivity) getActivity()).quickCashierFragmentJumpToFuYouCashier(payment);
                    } else {
                        CustomToast.showShortToastSafe(getContext(), "银行卡刷卡异常,请退出后重新尝试", R.layout.custom_view_custom_toast);
                    }
                }
            } else if (payCls) {
                if (null != quickCashierEventListener) {
                    quickCashierEventListener.jumpToSXFCashier(payment);
                } else {
                    if (null != getActivity()) {
                        ((OnlineMainActivity) getActivity()).quickCashierFragmentJumpToSXFCashier(payment);
                    } else {
                        CustomToast.showShortToastSafe(getContext(), "银行卡刷卡异常,请退出后重新尝试", R.layout.custom_view_custom_toast);
                    }
                }
            } else if (lakalaPay) {
                if (null != quickCashierEventListener) {
                    quickCashierEventListener.jumpToLKLCashier(payment, memo);
                } else {
                    if (null != getActivity()) {
                        ((OnlineMainActivity) getActivity()).quickCashierFragmentJumpToLKLCashier(payment, memo);
                    } else {
                        CustomToast.showShortToastSafe(getContext(), "银行卡刷卡异常,请退出后重新尝试", R.layout.custom_view_custom_toast);
                    }
                }
            } else {
                CustomToast.showShortToastSafe(getContext(),
                        R.string.quick_cash_card_pay_error, R.layout.custom_view_custom_toast);
            }
        } else if (list.get(position).type.equalsIgnoreCase(PayWayType.CLUB_CARD.getPayWayType())) {//会员实体卡余额支付
            // Club card balance: the flag makes the next scanned code be charged through
            // handleMemberConsume.
            isMemberBalanceCashier = true;
            payId = list.get(position).payWayId;
            payName = list.get(position).name; //支付方式描述name(展示用)
            payType = list.get(position).type;
            dbOpration = list.get(position).dbOpration;
            if (null != quickCashierEventListener) {
                quickCashierEventListener.quickCashierGetScannerCode();
            } else {
                if (null != getActivity()) {
                    ((OnlineMainActivity) getActivity()).quickCashierFragmentReGetScannerCode();
                } else {
                    CustomToast.showShortToastSafe(getContext(), "扫码启动异常,请退出后重新尝试", R.layout.custom_view_custom_toast);
                }
            }
        }
    }

    /**
     * 获取订单号
     */
    private String getQuickCashPaymentOrderNo() {
        // Example: shop "123" gives "000123" + "00" + twelve time digits + six random digits, 26
        // characters in all; a shop id longer than six characters keeps its full length.
        String shopId = SPUtil.getSPData("ShopId");
        // (random*9+1) lies in [1,10), so multiplied by 100000 and truncated it is a six-digit
        // number from 100000 to 999999.
        String number = String.valueOf((int) ((Math.random() * 9 + 1) * 100000));
        String time = TimeUtils.getCurTimeString(new SimpleDateFormat("yyMMddHHmmss", Locale.getDefault()));
        return autoZeroFill(shopId, 6) + autoZeroFill("0", 2) + time + number;
    }

    /**
     * 字符串自动填充为0
     * str 填充字符串 maxLength 填充后的固定长度
     */
    private String autoZeroFill(String str, int maxLength) {
        // Left-pads with zeros up to maxLength, counting the length after trim but padding the
        // untrimmed string: "42" with 5 gives "00042". A string already that long, an empty or
        // null one, and a non-positive maxLength come back unchanged.
        if (!EmptyUtils.isEmpty(str) && maxLength > 0) {
            if (str.trim().length() < maxLength) {
                int originalLength = str.trim().length();//原始字符串长度
                for (int i = 0; i < maxLength - originalLength; i++) {
                    str = String.format("0%s", str);
                }
            }
        }
        return str;
    }

    /**
     * 检查支付数据输入情况
     */
    private boolean checkPaymentInput() {
        // An empty field returns false without a toast. Otherwise payment takes the typed text,
        // which every later request uses; "12." is accepted as "12", while zero, negatives and
        // text BigDecimal cannot parse are rejected with a toast.
        if (null != etQuickCashierPayment && !EmptyUtils.isEmpty(etQuickCashierPayment.getText())) {
            payment = etQuickCashierPayment.getText().toString();
            if (payment.endsWith(".")) {
                payment = payment.replace(".", "");
            }
            try {
                BigDecimal paymentVal = new BigDecimal(payment);
                if (paymentVal.compareTo(BigDecimal.ZERO) <= 0) {
                    CustomToast.showShortToastSafe(getContext(), "请输入正确的金额", R.layout.custom_view_custom_toast);
                    return false;
                }
            } catch (Exception e) {
                ExceptionUtil.pST(e);
                CustomToast.showShortToastSafe(getContext(), "请输入正确的金额", R.layout.custom_view_custom_toast);
                return false;
            }
            return true;
        }
        return false;
    }

    /**
     * Paying-state flags for manual affirm, cancel and the three follow-ups offered after a
     * cancel; the buttons and the timeout set them, dealScanResult and
     * handleCustomerPayingCancelWaitClickEvent read and clear them, and resetFlagData clears all
     * five.
     */
    private boolean isOrderPayingManualAffirm = false;
    private boolean isOrderPayingCancel = false;
    private boolean isOrderPayingCancelReAffirm = false;
    private boolean isOrderPayingCancelRepay = false;
    private boolean isOrderPayingCancelChangePayWay = false;

    /**
     * 每隔5秒调用轮询请求,直到倒计时结束
     */
    private void queryOrderStatus() {
        // Ticks every second, starting now, on the Timer thread; each unpaused tick takes one
        // second off payingSec, updates the countdown through the handler and polls when the count
        // is a multiple of five.
        if (null == timer) {
            timer = new Timer();
        }
        if (null == timerTask) {
            timerTask = new TimerTask() {
                @Override
                public void run() {
                    //订单支付中倒计时验证
                    if (!isPause) {
                        // With the default 90, polls go out at 85, 80, … 5, 0, eighteen in all;
                        // the tick after the count reaches 0 behaves like pressing cancel and
                        // queries once more.
                        if (payingSec > 0) {
                            payingSec--;
                            handler.sendEmptyMessage(MESSAGE_WHAT_PAYING);
                            if (payingSec % 5 == 0) {
                                 /*每隔5秒调用*/
                                request.setFindBill("1");
                                dealScanResult(request);
                            }
                        } else {
                            // The timeout counts as a cancel, so its answer opens the failure
                            // choices, and payingSec is restored for the next attempt.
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
        // schedule throws IllegalStateException if this task was already scheduled, so timerCancel
        // must have nulled the task between attempts.
        timer.schedule(timerTask, 0, 1000);
    }

    /**
     * 设置订单支付中倒计时秒数
     */
    private void setOnlinePayingWaitSec() {
        // Empty, zero, negative or non-numeric settings fall back to 90 and write "90" back, so
        // "abc" or "0" becomes 90, while "60" gives a 60-second wait.
        String onlinePayingWaitSec = SPUtil.getSPData("OnlinePayingWaitSec");
        if (EmptyUtils.isEmpty(onlinePayingWaitSec) || onlinePayingWaitSec.trim().isEmpty()) {
            payingSec = 90;
            SPUtil.setSPData("OnlinePayingWaitSec", "90");
        } else {
            try {
                int tmpVal = Integer.parseInt(onlinePayingWaitSec);
                if (tmpVal > 0) {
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

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Send, Done or an Enter key-down only hides the keyboard; returning true for every action
        // skips the editor's default handling.
        if (actionId == EditorInfo.IME_ACTION_SEND
                || actionId == EditorInfo.IME_ACTION_DONE
                || (event != null && KeyEvent.KEYCODE_ENTER == event.getKeyCode() && KeyEvent.ACTION_DOWN == event
                .getAction())) {
            InputKeyboardUtil.hideSoftInputFromWindow(etQuickCashierPayment.getContext(), etQuickCashierPayment);
        }
        return true;
    }

    /**
     * LoginStatus:true 登录状态  false必须重新登录状态
     */
    private void setLoginStatus() {
        // The login expires LoseEfficacyTime minutes after LoseEfficacyChangeTime: "30" gives
        // 30*60*1000 = 1,800,000 ms after the change time. Time left schedules startLoginLoseTime;
        // none left clears the stored credentials now.
        boolean loginStatus = SPUtil.getSPBooleanData("LoginStatus");
        if (loginStatus) {
            String loseEfficacyTime = SPUtil.getSPData("LoseEfficacyTime");
            String changeTime;
            if (!EmptyUtils.isEmpty(loseEfficacyTime)) {
                changeTime = SPUtil.getSPData("LoseEfficacyChangeTime").trim();//每次修改登录状态时记录(当前系统时间为字符串)的时间
                if (!EmptyUtils.isEmpty(changeTime)) {
                    // Long.parseLong throws on a non-numeric LoseEfficacyTime, and nothing in this
                    // method catches it.
                    long milliseconds = Long.parseLong(loseEfficacyTime) * 60L * 1000L + TimeUtils.string2Milliseconds(changeTime);//单位:毫秒
                    long losingTime = milliseconds - TimeUtils.getCurTimeMills();

                    if (losingTime > 0) {
                        startLoginLoseTime(losingTime);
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
     * 开始倒计时
     */
    private void startLoginLoseTime(long losingTime) {
        // Posts one runnable that, after losingTime ms, clears the same credential keys;
        // onItemClick then finds no operator and asks for login again.
        if (!isLoginTimeLosing) {
            isLoginTimeLosing = true;
            if (null != handler) {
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
                }, losingTime);
            }
        }
    }

    /**
     * 显示权限验证对话框
     */
    private void showCashierAuthenticationPopWindow() {
        // Any earlier popup is dismissed and dropped, so only one verification listener exists.
        if (null != authenticationPopWindow) {
            authenticationPopWindow.dismiss();
            authenticationPopWindow = null;
        }
        authenticationPopWindow = new CashierAuthenticationPopWindow(getContext(), true);
        authenticationPopWindow.setCashierAuthenticationListener(new CashierAuthenticationPopWindow.OnCashierAuthenticationListener() {
            @Override
            public void onVerifyPeopleCancel() {
                // Cancelling drops the grid selection that was waiting.
                if (isPayWayClick) {
                    isPayWayClick = false;
                    selectPos = -1;
                }
            }

            @Override
            public void onVerifyPeopleSucceed(UserData data, String code, String password, String name) {
                // Verification counts only with both a user id and a name: the credentials are
                // stored, setLoginStatus schedules expiry from this moment unless one is already
                // pending, and the waiting pay-way tap is replayed.
                if (!EmptyUtils.isEmpty(data)) {
                    if (!EmptyUtils.isEmpty(data.userId) && !EmptyUtils.isEmpty(data.name)) {
                        SPUtil.setSPData("LoginStatus", true);
                        SPUtil.setSPData("WorkNumber", code);
                        userId = code;
                        SPUtil.setSPData("PeoplePwd", password);
                        SPUtil.setSPData("PeopleName", data.name);
                        SPUtil.setSPData("PeopleAccess", data.access);
                        SPUtil.setSPData("LoseEfficacyChangeTime", TimeUtils.getCurTimeString());
                        setLoginStatus();
                        if (isPayWayClick) {
                            isPayWayClick = false;
                            handlePayWaySelect(selectPos);
                            selectPos = -1;
                        }
                    } else {
                        if (isPayWayClick) {
                            isPayWayClick = false;
                            selectPos = -1;
                        }
                        CustomToast.showShortToastSafe(getContext(), "用户登录异常", R.layout.custom_view_custom_toast);
                    }
                } else {
                    if (isPayWayClick) {
                        isPayWayClick = false;
                        selectPos = -1;
                    }
                    CustomToast.showShortToastSafe(getContext(), "用户登录异常", R.layout.custom_view_custom_toast);
                }
            }

            @Override
            public void onVerifyMobileServerError() {
                // A server error during verification drops the waiting tap and hands a server
                // update to the host.
                if (isPayWayClick) {
                    isPayWayClick = false;
                    selectPos = -1;
                }
                if (null != quickCashierEventListener) {
                    quickCashierEventListener.mobServerUpdate();
                } else {
                    if (null != getActivity()) {
                        ((OnlineMainActivity) getActivity()).quickCashierFragmentMobServerUpdate();
                    } else {
                        CustomToast.showShortToastSafe(getContext(), "程序异常,请退出后重新操作", R.layout.custom_view_custom_toast);
                    }
                }
            }
        });
    }


    /**
     * 会员支付成功
     */
    public void memberPayFinished() {
        // Clears the typed amount once a member payment finishes; member payments never pass
        // through this fragment's own success path.
        if (null != etQuickCashierPayment) {
            etQuickCashierPayment.setText("");
        }
    }

    /**
     * 外部操作Activity事件监听
     */
    public interface OnQuickCashierEventListener {
        /**
         * 会员支付
         */
        void jumpToMemberPayment(String orderAmount, String opr, String memo, String payAmount, String freeFeeAmount, String dsAmount, String isQuick, String isSelf,
                                 String payType, String storedId, String shopId);

        /**
         * 福友刷卡
         */
        void jumpToFuYouCashier(String payment);

        /**
         * 扫码支付
         */
        void quickCashierGetScannerCode();

        /**
         * SXF刷卡
         */
        void jumpToSXFCashier(String payment);

        /**
         * 拉卡拉刷卡
         */
        void jumpToLKLCashier(String payment, String contentVal);

        /**
         * 升级提示
         */
        void mobServerUpdate();
    }
}
