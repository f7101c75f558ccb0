/*
 * Runs a quick-cashier screen where the operator types an amount, taps a payment way in a grid,
 * and the charge is routed to a camera scan, a member payment screen, a card-terminal app or a
 * member-balance scan. Each route that succeeds ends in sendRequest, which fills one reused
 * ScanPayRequest from the activity's fields and hands it to dealScanResult. When the server says
 * the payment is still in progress, a one-second Timer counts payingSec down and re-queries every
 * five ticks. Overlay buttons set flags that handleCustomerPayingCancelWaitClickEvent reads to
 * decide what the next reply means. An AliPayOff row tracks each attempt, and on success a receipt
 * is printed through a helper chosen by preference flags before the screen closes.
 */
package com.seldarel.dish.view;

import android.Manifest;
import android.app.Activity;
import android.content.ComponentName;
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.blankj.utilcode.utils.EmptyUtils;
import com.blankj.utilcode.utils.TimeUtils;
import com.google.gson.Gson;
import com.orhanobut.logger.Logger;
import com.seldarel.dish.R;
import com.seldarel.dish.adapter.PayWayGirdAdapter;
import com.seldarel.dish.base.BaseActivity;
import com.seldarel.dish.database.DBOperateUtil;
import com.seldarel.dish.database.MyDBHelper;
import com.seldarel.dish.database.SMIDishDBOperateUtil;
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
 * Acts as its own click, grid-item and editor-action listener, so onClick, onItemClick and
 * onEditorAction dispatch by the id of the view that fired; all pay state lives in the fields
 * below and is shared by the callbacks, the Timer task and the handler.
 */
public class QuickCashierActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener, TextView.OnEditorActionListener {

    private OrderCashierAmountWarnPopWindow cashierAmountWarnPopWindow;
    private RelativeLayout rlQuickCashierTitle;
    private TextView tvQuickCashierTitle;
    private ImageView ivQuickCashierBack;
    private ChatEditText etQuickCashierPayment;
    private GridView gvQuickCashierPayWayList;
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
     * Timer and task behind the in-progress countdown; timerCancel nulls both so queryOrderStatus
     * builds fresh ones, because a cancelled java.util.Timer cannot schedule again.
     */
    private Timer timer;
    private TimerTask timerTask;

    /**
     * Request codes that tell apart the results arriving in onRequestPermissionsResult and
     * onActivityResult; the member-payment code only clears the amount input on RESULT_OK, and the
     * two card-terminal codes carry the reference numbers back.
     */
    private final int SCANNER_CODE_PAY_WAY_REQUEST_PERMISSION_CODE = 1001;
    private final int OFFLINE_QUICK_CASHIER_JUMP_MEMBER_PAYMENT = 1002;
    private final int LAKALA_CASH_JUMP_REQUEST_CODE = 257;
    private final int LIAN_DI_CASH_JUMP_REQUEST_CODE = 258;

    /**
     * 跳转到当前页面的获取数据
     */
    private String discount;
    private String dsAmount;
    private String directDSAmount;
    private String payment;
    private String memo;
    /**
     * orderId, shopOrderId and serialNumber are read from the launching bundle, but sendRequest
     * overwrites them with "-1", "-1" and "" before every submission.
     */
    private String orderId;
    private String shopOrderId;
    private String serialNumber;
    private String tableId;
    private String tableName;
    private String orderAmount;
    private String userId;
    private String userName;
    private String hallCode;

    /**
     * 显示的数据
     */
    private List<PayWay> list = new ArrayList<>();
    /**
     * Created together with the field so setDataSource can fill it before initView attaches it to
     * the grid.
     */
    private PayWayGirdAdapter adapter = new PayWayGirdAdapter();

    /**
     * 传递的支付支付信息
     */
    private String payId;
    /**
     * Copied from the tapped PayWay in onItemClick and sent by sendRequest; they keep the values
     * of the last tapped way until another way is chosen.
     */
    private String payName;
    private String payType;
    /**
     * Holds the scanned auth code for scan payments, or a generated order number for the
     * card-terminal jumps; sendRequest sends it as the request code, and scanAliPayOffRecord
     * derives the pay type and APPID label from it.
     */
    private String code;

    /**
     * Reloaded from the IsLDA8Lakala preference in onItemClick before it is read, so its initial
     * value only matters before the first union-pay tap.
     */
    private boolean isLakala = true;
    private boolean isLianDi = false;
    private boolean isMemberBalanceCashier = false;//当前收银是否是会员余额收银
    private boolean isOrderMemberPaySucceed = false;//当前收银是会员余额收银是否成功
    private boolean isMemberPayment = false;//当前是会员收银，跳转到会员收银界面是否支付成功
    private boolean isOrderPaySucceed = false;//当前收银是否支付成功
    private boolean isOrderPayingManualAffirm = false;//当前收银支付中点击了手动确认支付
    private boolean isOrderPayingCancel = false;//当前收银正在支付中，点击了取消方式
    private boolean isOrderPayingCancelReAffirm = false;//当前收银正在支付中，点击了取消->再次确认支付
    private boolean isOrderPayingCancelRepay = false;//当前收银正在支付中，点击了取消->重新收银
    private boolean isOrderPayingCancelChangePayWay = false;//当前收银正在支付中，点击了取消->更换收款方式

    /**
     * References sent with the request: card-terminal results fill refernumber and tracenumber,
     * the member-balance flow puts its flow number in refernumber and the scanned code in
     * memberCode, and scan pay uses a freshly generated number with an empty trace number.
     */
    private String memberCode;
    private String tracenumber;
    private String refernumber;

    /**
     * sendRequest resets isQuick to 1 on every submission. quickCashierTradeNo is the trade number
     * from a success reply; it is written into the record and printed, and when it is empty
     * v1SOrderQuickCashierPrint skips printing.
     */
    private int isQuick = 1;
    private String quickCashierTradeNo = "";
    private boolean isPaymentNormal = false;

    /**
     * Decremented once per timer tick; setOnlinePayingWaitSec reloads it from the
     * OnlinePayingWaitSec preference when a wait is cancelled, times out or is reset.
     */
    private int payingSec = 90;//默认的支付中等待时间
    /**
     * While true each timer tick returns at once, freezing both countdown and polling; manual
     * confirmation sets it, and it is cleared either through
     * handleCustomerPayingCancelWaitClickEvent or by the fallback branch of dealScanResult.
     */
    private boolean isPause = false;
    private SMIDishPImpl smiDishP;

    /**
     * The one request reused for the first submission and for every status query; the overlay
     * buttons and the timer call dealScanResult on it, so they depend on sendRequest having
     * created it first.
     */
    private ScanPayRequest request;
    private String dbOpration;
    private boolean isAppInstalled = false;
    private String findBill;
    /**
     * Set to "0" for scan pay, "1" after a card-terminal success and "2" after a member-balance
     * charge, and sent with the request by sendRequest.
     */
    private String Payflag;

    /**
     * Created on first use in jumpToSXFCash and kept for later card payments.
     */
    private PosUtil posUtil;
    private Gson gson = new Gson();


    /**
     * Receives the terminal reply started by jumpToSXFCash: only transCode 100 goes on to
     * sendRequest with Payflag "1"; codes 101 to 104 only show a toast, any other code is ignored,
     * and an exception while reading the reply is logged.
     */
    PosUtil.CallSuccess callSuccess = data -> {
        try {
            Logger.d("CallSuccess","在这里接收服务端返回的数据："+data);
            switch (data.getTransCode()){
                case 100:
                    CustomToast.showShortToastSafe(QuickCashierActivity.this, "交易成功", R.layout.custom_view_custom_toast);
                    // These locals shadow the fields of the same name, which is why the
                    // assignments below write through QuickCashierActivity.this.
                    String refernumber = data.getBatchNumber();
                    String tracenumber = data.getVoucherNumber();
                    Payflag = "1";
                    QuickCashierActivity.this.refernumber = refernumber;
                    QuickCashierActivity.this.tracenumber = tracenumber;
                    sendRequest();
                    break;
                case 101:
                    CustomToast.showShortToastSafe(QuickCashierActivity.this, "交易取消", R.layout.custom_view_custom_toast);
                    break;
                case 102:
                    CustomToast.showShortToastSafe(QuickCashierActivity.this, "交易失败："+data.getTransMsg(), R.layout.custom_view_custom_toast);
                    break;
                case 103:
                    CustomToast.showShortToastSafe(QuickCashierActivity.this, "连接服务失败", R.layout.custom_view_custom_toast);
                    break;
                case 104:
                    CustomToast.showShortToastSafe(QuickCashierActivity.this, "交易待确认", R.layout.custom_view_custom_toast);
                    break;

            }
        }catch (Exception e){
            ExceptionUtil.pST(e);
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_quick_cashier);
        initView();
        initData();
        // The install check is done once here and cached in the field that jumpToSXFCash reads, so
        // an acquiring app installed while this screen is open is not seen until the activity is
        // created again.
        isAppInstalled = isAppInstalled();
    }

    /**
     * 验证是否安装指定的app
     */
    public boolean isAppInstalled() {
        // Collects every installed package name and checks for the one fixed name; the result is
        // true only when that package is present.
        String packageName[] = {"com.pax.usdk"};
        List<PackageInfo> pinfo = getPackageManager().getInstalledPackages(0);
        List<String> pName = new ArrayList<String>();
        for (int i = 0; i < pinfo.size(); i++) {
            String pn = pinfo.get(i).packageName;
            pName.add(pn);
        }
        if (!pName.contains(packageName[0])) {
            return false;
        }
        return true;
    }

    private void initView() {
        // OnlineMode picks one of two looks for the title bar: it swaps bar and text colors, the
        // back drawable and the back icon scale (0.6 online, 1.2 offline).
        boolean onlineMode = SPUtil.getSPBooleanData("OnlineMode");
        // Fills list and the adapter before the grid receives the adapter, so the first layout
        // already shows the pay ways.
        setDataSource();
        gvQuickCashierPayWayList = (GridView) findViewById(R.id.gvQuickCashierPayWayList);
        gvQuickCashierPayWayList.setAdapter(adapter);

        rlQuickCashierTitle = (RelativeLayout) findViewById(R.id.rlQuickCashierTitle);
        rlQuickCashierTitle.setBackgroundColor(onlineMode ? getResources().getColor(R.color.color_ffffff) : getResources().getColor(R.color.color_f89e01));
        tvQuickCashierTitle = (TextView) findViewById(R.id.tvQuickCashierTitle);
        tvQuickCashierTitle.setTextColor(onlineMode ? getResources().getColor(R.color.color_f89e01) : getResources().getColor(R.color.color_ffffff));
        ivQuickCashierBack = (ImageView) findViewById(R.id.ivQuickCashierBack);
        ivQuickCashierBack.setImageDrawable(onlineMode ? getResources().getDrawable(R.drawable.info_back) : getResources().getDrawable(R.drawable.back));
        ivQuickCashierBack.setScaleX(onlineMode ? 0.6f : 1.2f);
        ivQuickCashierBack.setScaleY(onlineMode ? 0.6f : 1.2f);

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
        gvQuickCashierPayWayList.setOnItemClickListener(this);
        tvScanPayingAffirm.setOnClickListener(this);
        tvScanPayingCancel.setOnClickListener(this);
        tvScanPayingFailureAffirmAgain.setOnClickListener(this);
        tvScanPayingFailureRepay.setOnClickListener(this);
        tvScanPayingFailureChangePayWay.setOnClickListener(this);

        etQuickCashierPayment.setOnEditorActionListener(this);

        // Normalises the amount as it is typed; each setText re-enters onTextChanged, and because
        // the rewritten text passes every check unchanged, the recursion stops after one level.
        etQuickCashierPayment.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.toString().contains(".")) {
                    // Keeps at most two decimals: "12.345" has three characters after the dot, so
                    // it is cut to indexOf(".") + 3 = 5 characters, "12.34", and the cursor moves
                    // to the end.
                    if (s.length() - 1 - s.toString().indexOf(".") > 2) {
                        s = s.toString().subSequence(0,
                                s.toString().indexOf(".") + 3);
                        etQuickCashierPayment.setText(s);
                        etQuickCashierPayment.setSelection(s.length());
                    }
                }
                // A lone dot becomes "0." with the cursor after it, so checkPaymentInput never
                // sees a bare dot.
                if (s.toString().trim().equals(".")) {
                    s = "0" + s;
                    etQuickCashierPayment.setText(s);
                    etQuickCashierPayment.setSelection(2);
                }

                // The negative form is completed the same way, "-." becoming "-0." with the cursor
                // at position 3.
                if(s.toString().trim().equals("-.")) {
                    s = "-0.";
                    etQuickCashierPayment.setText(s);
                    etQuickCashierPayment.setSelection(3);
                }

                // A leading zero followed by anything other than a dot is cut back to "0": typing
                // "05" leaves "0", while "0.5" stays as typed.
                if (s.toString().startsWith("0")
                        && s.toString().trim().length() > 1) {
                    if (!s.toString().substring(1, 2).equals(".")) {
                        etQuickCashierPayment.setText(s.subSequence(0, 1));
                        etQuickCashierPayment.setSelection(1);
                        return;
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ivQuickCashierBack://返回按钮
                InputKeyboardUtil.hideSoftInputFromWindow(etQuickCashierPayment.getContext(), etQuickCashierPayment);
                finish();
                break;
            case R.id.tvManualDiscount:
                InputKeyboardUtil.hideSoftInputFromWindow(etQuickCashierPayment.getContext(), etQuickCashierPayment);
                break;
            case R.id.llQuickCashOrderAmount:
                InputKeyboardUtil.hideSoftInputFromWindow(etQuickCashierPayment.getContext(), etQuickCashierPayment);
                break;
            // Manual confirm pauses the ticks and queries at once; an in-progress reply reaches
            // handleCustomerPayingCancelWaitClickEvent, which resumes them, and other non-success
            // replies clear isPause in the fallback branch.
            case R.id.tvScanPayingAffirm://手动确认支付
                isOrderPayingManualAffirm = true;
                timerPause();
                request.setFindBill("1");
                dealScanResult(request);
                break;
            // Cancel stops the timer outright, restores the wait seconds and makes one last query;
            // with isOrderPayingCancel set, the reply either ends the attempt or opens the failure
            // panel.
            case R.id.tvScanPayingCancel://取消当前支付
                isOrderPayingCancel = true;
                timerCancel();
                setOnlinePayingWaitSec();
                request.setFindBill("1");
                dealScanResult(request);
                break;
            // Each failure-panel button sets its own flag and re-queries;
            // handleCustomerPayingCancelWaitClickEvent tests reaffirm, then repay, then change
            // way, so the flag set here decides what happens when the reply arrives.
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

    /**
     * Opens the scanner at once when the camera permission is held, or on API levels below 23
     * where it is granted at install; otherwise it asks for it and the scanner is opened later
     * from onRequestPermissionsResult.
     */
    private void getScannerCodeCameraPermission() {
        /**
         * 1.调用二维码扫码时候，检查是否有调用相机权限
         * 2、检测到没有相机权限，就会申请相机权限
         */
        if (Build.VERSION.SDK_INT >= 23) {
            //Android6.0以上需要动态检测权限
            int checkAudioCameraPermission = -1;
            checkAudioCameraPermission = ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA);
            if (checkAudioCameraPermission != PackageManager.PERMISSION_GRANTED) {
                //没有Camera权限就去申请
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA},
                        SCANNER_CODE_PAY_WAY_REQUEST_PERMISSION_CODE);
            } else {
                //有Camera权限就调用本地相机
                showScannerCode();
            }
        } else {
            //Android6.0以下不需要动态检测权限
            showScannerCode();
        }
    }

    /**
     * Returns true only when a record exists and SMIDishDBOperateUtil reports the row deleted; a
     * null record returns false without touching the database.
     */
    private boolean deleteAliPayOffLog(AliPayOff aliPayOff) {
        if (aliPayOff != null) {
            if (SMIDishDBOperateUtil.deleteAliPayOffData(QuickCashierActivity.this, aliPayOff)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 重置所有的数据
     */
    private void resetFlagData() {
        // Restores the configured wait, clears the ScanPaying preference and every pay-state flag,
        // and puts the overlay back to its hidden in-progress panel, so the next in-progress reply
        // starts a fresh countdown with the right panel showing.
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

    private void timerPause() {
        // Only sets the flag; the Timer keeps firing, but each tick checks isPause and does
        // nothing while it is set.
        isPause = true;
    }

    private void timerPauseStart() {
        isPause = false;
    }

    private void initData() {
        Intent intent = getIntent();
        if (intent != null) {
            // Reads the launching values from the "data" bundle; with no bundle or no intent every
            // field stays null and only a toast is shown.
            Bundle bundle = intent.getBundleExtra("data");
            if (bundle != null) {
                discount = bundle.getString("disCount");
                dsAmount = bundle.getString("dsAmount");
                directDSAmount = bundle.getString("directDSAmount");
                payment = bundle.getString("amount");
                memo = bundle.getString("memo");
                orderId = bundle.getString("orderId");
                shopOrderId = bundle.getString("shopOrderId");
                serialNumber = bundle.getString("serialNumber");

                tableId = bundle.getString("tableId");
                orderAmount = bundle.getString("menuAmount");
                // The operator id and name come from preferences, not from the bundle.
                userId = SPUtil.getSPData("WorkNumber");
                userName = SPUtil.getSPData("PeopleName");

                // The table name falls back to the raw table id when the lookup gives null or
                // blank text.
                tableName = SMIDishDBOperateUtil.getCurrentTableNameByTableId(QuickCashierActivity.this, tableId);
                if (tableName == null || tableName.trim().isEmpty()) {
                    tableName = tableId;
                }

                // The hall code defaults to "1" when the lookup gives nothing.
                hallCode = SMIDishDBOperateUtil.getCurrentHallCodeByTableId(QuickCashierActivity.this, tableId);
                if (EmptyUtils.isEmpty(hallCode) || hallCode.trim().isEmpty()) {
                    hallCode = "1";
                }

            } else {
                CustomToast.showShortToastSafe(QuickCashierActivity.this, "跳转到QuickCashierActivity的boundle为空", R.layout.custom_view_custom_toast);
            }
        } else {
            CustomToast.showShortToastSafe(QuickCashierActivity.this, "跳转到QuickCashierActivity的intent为空", R.layout.custom_view_custom_toast);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 0x254 is the request code used by showScannerCode.
        if (requestCode == 0x254) {
            /**
             * 1、检测到CaptureActivity关闭时候，
             * 2、若是扫描二维码支付，支付完成返回，则返回状态为成功，一直到设置等待详情的步骤
             */
            //处理扫描结果（在界面上显示）
            if (null != data) {
                Bundle bundle = data.getExtras();
                if (bundle == null) {
                    return;
                }
                // result_type 1 carries the decoded text in result_string; type 2 is shown as a
                // scan error and any other type is ignored.
                if (bundle.getInt("result_type") == 1) {
                    String result = bundle.getString("result_string");
                    // A member-balance scan goes to handleMemberConsume; otherwise only text that
                    // passes StringUtil.verifyAuthCode is kept in code and submitted.
                    if (isMemberBalanceCashier) {
                        handleMemberConsume(result);
                    } else {
                        if (StringUtil.verifyAuthCode(result)) {
                            code = result;
                            sendRequest();
                        } else {
                            CustomToast.showShortToastSafe(QuickCashierActivity.this, R.string.code_scanner_result_no_alipay_wxpay, R.layout.custom_view_custom_toast);
                        }
                    }
                } else if (bundle.getInt("result_type") == 2) {
                    CustomToast.showShortToastSafe(QuickCashierActivity.this, R.string.code_scanner_result_error, R.layout.custom_view_custom_toast);
                }
            }
        } else if (requestCode == 10004) {
            // Only a matching result code 10004 is passed on to the caller as 10001, and this
            // screen closes.
            if (resultCode == 10004) {
                setResult(10001);
                finish();
            }
        } else if (requestCode == OFFLINE_QUICK_CASHIER_JUMP_MEMBER_PAYMENT) {
            // A successful member payment clears the amount so the next sale starts empty.
            if (resultCode == Activity.RESULT_OK) {
                if (etQuickCashierPayment != null) {
                    etQuickCashierPayment.setText("");
                }
            }
        } else if (requestCode == LAKALA_CASH_JUMP_REQUEST_CODE) {
            // The card app's refernumber and order_no become refernumber and tracenumber with
            // Payflag "1"; memberCode is cleared so a member code left from an earlier sale is not
            // sent.
            if (resultCode == Activity.RESULT_OK) {
                Bundle bun = data.getExtras();
                String refernumber = bun.getString("refernumber");
                String tracenumber = bun.getString("order_no");
                Payflag = "1";
                this.refernumber = refernumber;
                this.tracenumber = tracenumber;
                memberCode = "";
                sendRequest();
            } else if (resultCode == Activity.RESULT_CANCELED) {
                String reason = data.getExtras().getString("reason");
                if (reason != null) {
                    CustomToast.showShortToastSafe(QuickCashierActivity.this, "支付失败 :" + reason, R.layout.custom_view_custom_toast);
                }
            } else if (resultCode == -2) {
                String reason = data.getExtras().getString("reason");
                if (reason != null) {
                    CustomToast.showShortToastSafe(QuickCashierActivity.this, "交易失败 :" + reason, R.layout.custom_view_custom_toast);
                }
            }
        } else if (requestCode == LIAN_DI_CASH_JUMP_REQUEST_CODE) {
            // ldLogin runs before the result code is checked, so it happens on success, cancel and
            // failure alike.
            new PrinterProgress().ldLogin(QuickCashierActivity.this);
            if (resultCode == Activity.RESULT_OK) {
                Bundle bundle = data.getExtras();
                // Of the values read here, only referenceNo and traceNo reach the request, as
                // refernumber and tracenumber with Payflag "1".
                String referencenumber = bundle.getString("referenceNo");
                String merchantNumber = bundle.getString("cardNo");
                String endNumber = bundle.getString("terminalId");
                String traceNumber = bundle.getString("traceNo");
                String authCode = bundle.getString("batchNo");
                String authDate = bundle.getString("merchantId");
                String authTime = bundle.getString("issue");
                String merchantType = bundle.getString("merchantName");
                String payType = bundle.getString("transactionType");
                String amount = bundle.getString("amount");
                Payflag = "1";
                refernumber = referencenumber;
                tracenumber = traceNumber;
                sendRequest();
            } else if (resultCode == Activity.RESULT_CANCELED) {
                // The cancel path tolerates missing data or extras and shows a toast only when a
                // reason is present.
                String reason = (data != null && data.getExtras() != null) ? data.getExtras().getString("reason") : null;
                if (reason != null) {
                    CustomToast.showShortToastSafe(QuickCashierActivity.this, "支付失败 :" + reason, R.layout.custom_view_custom_toast);
                }
            } else if (resultCode == -2) {
                String reason = data.getExtras().getString("reason");
                if (reason != null) {
                    CustomToast.showShortToastSafe(QuickCashierActivity.this, "交易失败 :" + reason, R.layout.custom_view_custom_toast);
                }
            }
        }
    }

    private void handleMemberConsume(String result) {
        if (smiDishP == null) {
            smiDishP = new SMIDishPImpl();
        }
        // A shop id of 0 means the preference could not be parsed; getShopIdIntValue has already
        // shown a toast, so nothing is sent.
        int shopId = getShopIdIntValue();
        if (shopId == 0) {
            return;
        }

        String shopName = SPUtil.getSPData("ShopName");
        String shopCitySn = SPUtil.getSPData("SMISN");
        BigDecimal amount = null;
        try {
            amount = new BigDecimal(payment);
        } catch (Exception e) {
            ExceptionUtil.pST(e);
            CustomToast.showShortToastSafe(QuickCashierActivity.this, "", R.layout.custom_view_custom_toast);
        }
        // The generated order number is sent as the charge reference and, through flowNumber,
        // becomes refernumber once the charge succeeds.
        String refernceID = getQuickCashPaymentOrderNo();
        String accessToken = SPUtil.getSPData("WorkNumber");
        String accountId = SPUtil.getSPData("PeoplePwd");
        // Final copies let the callback use these values after this method has returned.
        final String flowNumber = refernceID;
        final String currentMemberCode = result;
        smiDishP.getMemberConsumeData(QuickCashierActivity.this, result, tableId, tableName, orderId, accessToken, SPUtil.getSPData("PeopleName"), hallCode, 1, shopId, shopName, shopCitySn,
                payName, amount, refernceID, 1, 1, accessToken, accountId,
                new SimpleApiCallback<BaseModel>() {
                    @Override
                    public void onSuccess(BaseModel model) {
                        isOrderMemberPaySucceed = true;
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        isOrderMemberPaySucceed = false;
                        if (msg == null) {
                            msg = "";
                        }
                        msg = getResources().getString(R.string.order_pay_failure) + msg;
                        CustomToast.showShortToastSafe(QuickCashierActivity.this, msg, R.layout.custom_view_custom_toast);
                    }

                    @Override
                    public void onFinish() {
                        if (isOrderMemberPaySucceed) {
                            Payflag = "2";
                            refernumber = flowNumber;
                            memberCode = currentMemberCode;
                            tracenumber = "";
                            sendRequest();
                        }
                    }
                });
    }

    private int getShopIdIntValue() {
        // Parses the ShopId preference: "123" gives 123, while a null or non-numeric value is
        // logged, shown in a toast and gives 0, which callers treat as missing.
        int shopId = 0;
        String shopIdStr = SPUtil.getSPData("ShopId");
        try {
            shopId = Integer.valueOf(shopIdStr);
            return shopId;
        } catch (Exception e) {
            ExceptionUtil.pST(e);
            CustomToast.showShortToastSafe(QuickCashierActivity.this, "店铺ID获取异常", R.layout.custom_view_custom_toast);
        }
        return shopId;
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        /**
         * 1.检测到获取判断获取相机权限成功时候，会调用本地相机.
         * 2.获取相机权限失败检测到上面的代码，会再次调用检测相机权限
         */
        if (requestCode == SCANNER_CODE_PAY_WAY_REQUEST_PERMISSION_CODE) {
            // A denial asks again at once while the system can still show the prompt, so it
            // repeats until camera access is granted or permanently denied.
            // Asking again also clears isMemberBalanceCashier, so a scan begun after that is
            // handled as a scan payment.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                int checkAudioCameraPermission = -1;
                // Reads the live permission state again before opening the scanner instead of
                // relying on grantResults alone.
                checkAudioCameraPermission = ActivityCompat.checkSelfPermission(QuickCashierActivity.this, Manifest.permission.CAMERA);
                if (checkAudioCameraPermission != PackageManager.PERMISSION_GRANTED) {
                    isMemberBalanceCashier = false;
                    getScannerCodeCameraPermission();
                } else {
                    showScannerCode();
                }
            } else if (ActivityCompat.shouldShowRequestPermissionRationale(QuickCashierActivity.this, Manifest.permission.CAMERA)) {
                //没有同意权限,继续申请相机权限，
                isMemberBalanceCashier = false;
                getScannerCodeCameraPermission();
            }
        }
    }

    /**
     * 是否使用内置版二维码
     */
    private void showScannerCode() {
        // Launches the bundled scanner; its result returns to onActivityResult under 0x254.
        Intent intent = new Intent(QuickCashierActivity.this, CaptureActivity.class);
        startActivityForResult(intent, 0x254);
    }

    private void dealScanResult(final ScanPayRequest request) {
        // Submits the request and branches on the reply text; the same callback serves the first
        // submission, the timer polls and the overlay buttons, so the user-action flags and the
        // ScanPaying preference decide which path a reply takes.
        new PaymentDataPlmpl().getScanPayData(QuickCashierActivity.this, request, new ApiCallback<BaseModel<ScanPayResult>>() {
            @Override
            public void onStart() {
                // Only the first submission of an attempt, before polling starts and with no
                // overlay action pending, writes a new AliPayOff record; polls and button queries
                // reuse the existing one.
                if (!SPUtil.getSPBooleanData("ScanPaying")
                        && !isOrderPayingCancel
                        && !isOrderPayingManualAffirm
                        && !isOrderPayingCancelReAffirm
                        && !isOrderPayingCancelRepay
                        && !isOrderPayingCancelChangePayWay) {
                    if (isMemberBalanceCashier) {
                        memberScanAliPayOffRecord(orderId, memberCode, refernumber);
                    } else {
                        scanAliPayOffRecord(request);
                    }
                }
            }

            @Override
            public void onSuccess(BaseModel<ScanPayResult> model) {
                // A result containing the completion text marks success and keeps the trade number
                // for the record update and the receipt; onFinish does the follow-up.
                if (!EmptyUtils.isEmpty(model) && !EmptyUtils.isEmpty(model.data) && model.data.getResult().contains("快速收银完成")) {
                    isOrderPaySucceed = true;
                    quickCashierTradeNo = model.data.getTradeNo();
                    CustomToast.showShortToastSafe(QuickCashierActivity.this, model.data.getResult(), R.layout.custom_view_custom_toast);
                } else if (!EmptyUtils.isEmpty(model) && !EmptyUtils.isEmpty(model.data) && model.data.getResult().contains("正在支付")) {
                    isOrderPaySucceed = false;
                    if (!SPUtil.getSPBooleanData("ScanPaying")
                            && !isOrderPayingCancel
                            && !isOrderPayingManualAffirm
                            && !isOrderPayingCancelReAffirm
                            && !isOrderPayingCancelRepay
                            && !isOrderPayingCancelChangePayWay) {
                        SPUtil.setSPData("ScanPaying", true);
                        CustomToast.showShortToastSafe(QuickCashierActivity.this, model.data.getResult(), R.layout.custom_view_custom_toast);
                        if (flScanPaying != null) {
                            flScanPaying.setVisibility(View.VISIBLE);
                        }
                        request.setFindBill("1");
                        queryOrderStatus();
                    } else {
                        String result = model.data.getResult();
                        handleCustomerPayingCancelWaitClickEvent(result);
                    }
                } else if ("1".equalsIgnoreCase(request.getFindBill())
                        && !EmptyUtils.isEmpty(model) && !EmptyUtils.isEmpty(model.data) && !EmptyUtils.isEmpty(model.data.getResult())
                        && model.data.getResult().equalsIgnoreCase("6")
                        && !EmptyUtils.isEmpty(model.data.getType()) && (model.data.getType().contains("微信") || model.data.getType().contains("支付宝"))) {
                    String waitPayingHint = getResources().getString(R.string.home_mine_paying_wait);
                    handleCustomerPayingCancelWaitClickEvent(waitPayingHint);
                } else if ("1".equalsIgnoreCase(request.getFindBill())
                        && !EmptyUtils.isEmpty(model) && !EmptyUtils.isEmpty(model.data) && !EmptyUtils.isEmpty(model.data.getResult())
                        && model.data.getResult().contains("渠道:订单已被关闭")) {
                    CustomToast.showShortToastSafe(QuickCashierActivity.this, model.data.getResult() + "请重新支付!", R.layout.custom_view_custom_toast);
                    if (isOrderPayingCancel) {
                        deleteAliPayOffLog(aliPayOff);
                    } else {
                        timerCancel();
                    }
                    resetFlagData();
                } else {
                    // Any other reply counts as not paid; its text is shown only when not polling
                    // or after a manual confirm paused the ticks, so routine polls stay silent.
                    // During a cancel the text, with "6" mapped to the wait hint, goes to the
                    // overlay handler.
                    isOrderPaySucceed = false;
                    if (!SPUtil.getSPBooleanData("ScanPaying") || isPause) {
                        CustomToast.showShortToastSafe(QuickCashierActivity.this, model.data.getResult(), R.layout.custom_view_custom_toast);
                        isPause = false;
                    }
                    if (isOrderPayingCancel) {
                        String result = model.data.getResult();
                        if (result.equalsIgnoreCase("6")) {
                            result = getResources().getString(R.string.home_mine_paying_wait);
                        }
                        handleCustomerPayingCancelWaitClickEvent(result);
                    }
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                // Request failures are prefixed with the failure string; during a cancel they go
                // to the overlay handler so the failure panel appears, otherwise they are only
                // shown in a toast.
                isOrderPaySucceed = false;
                if (msg == null) {
                    msg = "";
                }
                msg = getResources().getString(R.string.order_pay_failure) + msg;
                if (isOrderPayingCancel) {
                    handleCustomerPayingCancelWaitClickEvent(msg);
                } else {
                    CustomToast.showShortToastSafe(QuickCashierActivity.this, msg, R.layout.custom_view_custom_toast);
                }
            }

            @Override
            public void onFinish() {
                // Runs after every reply but acts only on success: it marks the record with status
                // "1" and the trade number, clears the input, then prints or finishes.
                if (isOrderPaySucceed) {
                    aliPayOff.queryStatus = "1";
                    aliPayOff.tradeNo = quickCashierTradeNo;
                    SMIDishDBOperateUtil.updateAliPayOffData(QuickCashierActivity.this, aliPayOff);
                    if (etQuickCashierPayment != null) {
                        etQuickCashierPayment.setText("");
                    }

                    boolean isSYUseV1S = SPUtil.getSPBooleanData("V1SPrint");//是否使用V1S打印
                    boolean isLDUseA8 = SPUtil.getSPBooleanData("A8Print");//是否使用A8打印
                    boolean isUseLKLA8 = SPUtil.getSPBooleanData("IsLDA8Lakala");//是否是A8使用的拉卡拉
                    boolean isUseSelfHelpPrint = SPUtil.getSPBooleanData("SelfHelpDevice");//是否是自助点餐设备
                    boolean isSelfHelpOrder = SPUtil.getSPBooleanData("SelfHelpModel");//是否是自助点餐机模式
                    // Without V1SPrint the screen finishes at once through
                    // MESSAGE_WHAT_PAY_SUCCEED; with it, each branch makes sure a printer is
                    // connected and calls v1SOrderQuickCashierPrint, which chooses the device
                    // again on its own.
                    if (isSYUseV1S) {
                        if (isLDUseA8 || isUseLKLA8) {
                            v1SOrderQuickCashierPrint();
                        } else if (isUseSelfHelpPrint) {
                            if (isSelfHelpOrder) {//自助点餐机模式
                                CustomToast.showShortToastSafe(QuickCashierActivity.this, R.string.home_mine_tab_model_self_help_print_nonsupport, R.layout.custom_view_custom_toast);
                            } else {
                                if (SYPrintUtil.getInstance().isConnect()) {
                                    v1SOrderQuickCashierPrint();
                                } else {
                                    SYPrintUtil.getInstance().connectPrinter(QuickCashierActivity.this, false);
                                    if (SYPrintUtil.getInstance().isConnect()) {
                                        v1SOrderQuickCashierPrint();
                                    }
                                }
                            }
                        } else {
                            if (V1SAidlUtil.getInstance().isConnect()) {
                                v1SOrderQuickCashierPrint();
                            } else {
                                V1SAidlUtil.getInstance().connectPrinterService(QuickCashierActivity.this);
                                if (V1SAidlUtil.getInstance().isConnect()) {
                                    v1SOrderQuickCashierPrint();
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
     * Decides what an in-progress or failed reply means once the operator has acted on the
     * overlay; with neither the cancel flag nor the manual-confirm flag set it does nothing.
     */
    public void handleCustomerPayingCancelWaitClickEvent(String alertResult) {
        if (isOrderPayingCancel) {//当前处于取消手动支付状态。按照由上往下顺序进行判断
            if (isOrderPayingCancelReAffirm) {//再次确认支付
                isOrderPayingCancelReAffirm = false;
                CustomToast.showShortToastSafe(QuickCashierActivity.this, alertResult, R.layout.custom_view_custom_toast);
            } else if (isOrderPayingCancelRepay) {//重新支付
                isOrderPayingCancelRepay = false;
                deleteAliPayOffLog(aliPayOff);
                // Repay drops the record, resets the screen and starts a new scan as an ordinary
                // scan payment.
                resetFlagData();
                isMemberBalanceCashier = false;
                getScannerCodeCameraPermission();
            } else if (isOrderPayingCancelChangePayWay) {//更换收款方式
                isOrderPayingCancelChangePayWay = false;
                // Change way drops the record and resets, leaving the grid free to pick another
                // way.
                deleteAliPayOffLog(aliPayOff);
                resetFlagData();
            } else {
                // A plain cancel shows the reply and switches to the failure panel, whose buttons
                // set the flags tested above.
                CustomToast.showShortToastSafe(QuickCashierActivity.this, alertResult, R.layout.custom_view_custom_toast);
                if (llScanPayingLayout != null && llScanPayingFailureLayout != null) {
                    llScanPayingLayout.setVisibility(View.GONE);
                    llScanPayingFailureLayout.setVisibility(View.VISIBLE);
                }
            }
        } else if (isOrderPayingManualAffirm) {//当前处于手动确认状态
            // Resumes the ticks paused by the manual confirm and clears its flag so the next reply
            // is not taken as a confirm result.
            timerPauseStart();
            isOrderPayingManualAffirm = false;
            CustomToast.showShortToastSafe(QuickCashierActivity.this, alertResult, R.layout.custom_view_custom_toast);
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



    private void v1SOrderQuickCashierPrint() {
        boolean isSYUseV1S = SPUtil.getSPBooleanData("V1SPrint");//是否使用V1S打印
        boolean isLDUseA8 = SPUtil.getSPBooleanData("A8Print");//是否使用A8打印
        boolean isUseLKLA8 = SPUtil.getSPBooleanData("IsLDA8Lakala");//是否是A8使用的拉卡拉
        boolean isSelfHelpDevice = SPUtil.getSPBooleanData("SelfHelpDevice");//是否是自助点餐设备
        boolean isSelfHelpOrder = SPUtil.getSPBooleanData("SelfHelpModel");//是否是自助点餐机模式
        String peopleName = SPUtil.getSPData("PeopleName");
        ArrayList<PrintPayOffData> printPayOffDatas = getQuickCashierPrintPayOff();
        // With no trade number or with V1SPrint off, the screen finishes at once without printing.
        if (EmptyUtils.isEmpty(quickCashierTradeNo) || !isSYUseV1S) {
            handler.sendEmptyMessage(MESSAGE_WHAT_PAY_SUCCEED);
        } else {
            // Device choice goes A8Print first, then IsLDA8Lakala, then SelfHelpDevice, then the
            // default print service; each prints the trade number, references, operator name,
            // amount and pay-off rows.
            if (isLDUseA8) {
                /**
                 * 打印统一传入快速收银的交易流水号
                 */
                PrinterProgress printerProgress = new PrinterProgress();
                // ldLogin runs before the device check; on a device that is not an A8 only a toast
                // is shown.
                printerProgress.ldLogin(QuickCashierActivity.this);
                if (printerProgress.isAPOSA8()) {
                    printerProgress.printOrderQuickCashierBill(QuickCashierActivity.this, quickCashierTradeNo, refernumber, tracenumber, peopleName, payment, printPayOffDatas, new PrinterProgress.OnPrintResultListener() {
                        @Override
                        public void onPrintSuccess() {

                        }

                        @Override
                        public void onPrintError() {
                            String hint = getString(R.string.order_print_data_error);
                            CustomToast.showShortToastSafe(QuickCashierActivity.this, hint, R.layout.custom_view_custom_toast);
                        }

                        @Override
                        public void onPrintServerDisconnect() {
                            String hint = getString(R.string.order_print_data_error);
                            CustomToast.showShortToastSafe(QuickCashierActivity.this, hint, R.layout.custom_view_custom_toast);
                        }
                    });
                } else {
                    String hint = "当前非联迪A8设备,请检查设备型号配置";
                    CustomToast.showShortToastSafe(QuickCashierActivity.this, hint, R.layout.custom_view_custom_toast);
                }
            } else if (isUseLKLA8) {
                if (LKLAidlUtil.getInstance().isConnect()) {
                    LKLAidlUtil.getInstance().printOrderQuickCashierBill(QuickCashierActivity.this, quickCashierTradeNo, refernumber, tracenumber, peopleName, payment, printPayOffDatas);
                } else {
                    LKLAidlUtil.getInstance().connectPrinterService(QuickCashierActivity.this);
                    if (LKLAidlUtil.getInstance().isConnect()) {
                        LKLAidlUtil.getInstance().printOrderQuickCashierBill(QuickCashierActivity.this, quickCashierTradeNo, refernumber, tracenumber, peopleName, payment, printPayOffDatas);
                    }
                }
            } else if (isSelfHelpDevice) {
                if (isSelfHelpOrder) {//自助点餐机模式
                    CustomToast.showShortToastSafe(QuickCashierActivity.this, R.string.home_mine_tab_model_self_help_print_nonsupport, R.layout.custom_view_custom_toast);
                } else {
                    /**
                     * 通过触发重连打印服务类的方法，连接服务
                     */
                    if (SYPrintUtil.getInstance().isConnect()) {
                        SYPrintUtil.getInstance().printOrderQuickCashierBill(QuickCashierActivity.this, quickCashierTradeNo, refernumber, tracenumber, peopleName, payment, printPayOffDatas);
                    } else {
                        SYPrintUtil.getInstance().connectPrinter(QuickCashierActivity.this, false);
                        if (SYPrintUtil.getInstance().isConnect()) {
                            SYPrintUtil.getInstance().printOrderQuickCashierBill(QuickCashierActivity.this, quickCashierTradeNo, refernumber, tracenumber, peopleName, payment, printPayOffDatas);
                        }
                    }
                }
            } else {
                if (V1SAidlUtil.getInstance().isConnect()) {
                    V1SAidlUtil.getInstance().printOrderQuickCashierBill(QuickCashierActivity.this, quickCashierTradeNo, refernumber, tracenumber, peopleName, payment, printPayOffDatas);
                } else {
                    V1SAidlUtil.getInstance().connectPrinterService(QuickCashierActivity.this);
                    if (V1SAidlUtil.getInstance().isConnect()) {
                        V1SAidlUtil.getInstance().printOrderQuickCashierBill(QuickCashierActivity.this, quickCashierTradeNo, refernumber, tracenumber, peopleName, payment, printPayOffDatas);
                    }
                }
            }
            // Every printing branch, including those that only showed a toast, closes the screen
            // 1500 ms later.
            handler.sendEmptyMessageDelayed(MESSAGE_WHAT_PAY_SUCCEED, 1500);
        }
    }

    private ArrayList<PrintPayOffData> getQuickCashierPrintPayOff() {
        // Gives one pay-off row with the pay name and amount when an attempt record exists,
        // otherwise an empty list.
        ArrayList<PrintPayOffData> printPayOffDatas = new ArrayList<>();
        if (!EmptyUtils.isEmpty(aliPayOff)) {
            PrintPayOffData printPayOffData = new PrintPayOffData();
            printPayOffData.Payway = payName;
            printPayOffData.CurrencyName = "人民币";
            printPayOffData.receivable = payment;
            printPayOffData.Change = "";
            printPayOffData.balance = "";
            printPayOffDatas.add(printPayOffData);
        }
        return printPayOffDatas;
    }

    /**
     * Record of the current attempt: replaced by each first submission, then updated on success or
     * deleted by repay, change way or a channel-closed reply during cancel.
     */
    private AliPayOff aliPayOff;

    /**
     * 当前等待支付处于扫描支付
     *
     * @param request
     */
    private void scanAliPayOffRecord(ScanPayRequest request) {
        // Builds a pending record with queryStatus "0" from the request; the operator becomes
        // UserName in online mode. The row is inserted only when the AliPayOff table exists, and
        // the returned object replaces the field so later updates and deletes act on the stored
        // row.
        aliPayOff = new AliPayOff();
        aliPayOff.scOrderId = request.getOrderId();
        aliPayOff.amount = request.getAmount();
        aliPayOff.URL = request.getCode();
        aliPayOff.queryTime = TimeUtils.getCurTimeString();
        aliPayOff.queryStatus = "0";
        aliPayOff.tradeNo = getAliPayOffTradeNo(request.getOrderId());
        aliPayOff.payType = getAliPayOffPayType(request.getCode());
        aliPayOff.factAmount = request.getAmount();
        aliPayOff.APPID = getAliPayOffAPPID(request.getCode());
        aliPayOff.optMan = SPUtil.getSPData("PeopleName");
        if (SPUtil.getSPBooleanData("OnlineMode")) {
            aliPayOff.optMan = SPUtil.getSPData("UserName");
        }
        if (DBOperateUtil.exits(QuickCashierActivity.this, "AliPayOff")) {
            aliPayOff = SMIDishDBOperateUtil.insertAliPayOff(QuickCashierActivity.this, aliPayOff);
        }
    }

    private String getAliPayOffAPPID(String code) {
        // Codes starting with "28" get the AliAPPID label, and every other code gets WXAPPID.
        return code.startsWith("28") ? "AliAPPID" : "WXAPPID";
    }

    private void memberScanAliPayOffRecord(String orderId, String memberCode, String refernce) {
        // Member-balance version of the record, keyed by the charge reference, with payType "MB"
        // and APPID "MBAPPID"; dealScanResult picks it when isMemberBalanceCashier is set.
        aliPayOff = new AliPayOff();
        aliPayOff.scOrderId = orderId;
        aliPayOff.amount = payment;
        aliPayOff.URL = memberCode;
        aliPayOff.queryTime = TimeUtils.getCurTimeString();
        aliPayOff.queryStatus = "0";
        aliPayOff.tradeNo = refernce;
        aliPayOff.payType = "MB";
        aliPayOff.factAmount = payment;
        aliPayOff.APPID = "MBAPPID";
        aliPayOff.optMan = SPUtil.getSPData("PeopleName");
        if (DBOperateUtil.exits(QuickCashierActivity.this, "AliPayOff")) {
            aliPayOff = SMIDishDBOperateUtil.insertAliPayOff(QuickCashierActivity.this, aliPayOff);
        }
    }

    private String getAliPayOffPayType(String authCode) {
        // Codes that pass StringUtil.verifyALIPAYAuthCode are ZFB; the rest are WX, or BANK when
        // longer than 18 characters.
        String payType = "ZFB";//ZFB为支付宝，WX为微信，BANK为银行卡
        if (!StringUtil.verifyALIPAYAuthCode(authCode)) {//当前是微信
            payType = "WX";
            if (authCode.length() > 18) {//当前是银行卡
                payType = "BANK";
            }
        }
        return payType;
    }

    private String getAliPayOffTradeNo(String orderId) {
        // Builds the record's trade number from the shop id padded to 5 digits, the order id and
        // the time as HHmmss: shop "42", order "-1" at 14:05:09 gives "00042-1140509"; a blank
        // shop id gives "00000".
        String shopId = SPUtil.getSPData("ShopId");
        String autoShopId = shopId;
        if (EmptyUtils.isEmpty(shopId) || shopId.trim().isEmpty()) {
            autoShopId = "00000";
        } else {
            autoShopId = autoZeroFill(autoShopId, 5);
        }
        SimpleDateFormat format = new SimpleDateFormat("HH:mm:ss", java.util.Locale.getDefault());
        String timeStr = TimeUtils.getCurTimeString(format).replace(":", "");
        return autoShopId + orderId + timeStr;
    }

    @Override
    protected void onDestroy() {
        // Stops the countdown, clears the ScanPaying preference and drops queued handler messages,
        // so no delayed finish or countdown update reaches a destroyed activity.
        timerCancel();
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // While the overlay is showing, back never leaves the screen: during a cancel it opens the
        // failure panel, otherwise it warns that payment is not finished.
        if (flScanPaying != null && flScanPaying.getVisibility() == View.VISIBLE) {
            if (isOrderPayingCancel) {
                if (llScanPayingLayout != null && llScanPayingFailureLayout != null) {
                    llScanPayingLayout.setVisibility(View.GONE);
                    llScanPayingFailureLayout.setVisibility(View.VISIBLE);
                }
            } else {
                CustomToast.showLongToastSafe(QuickCashierActivity.this, R.string.order_paying_not_finish_hint, R.layout.custom_view_custom_toast);
            }
        } else {
            super.onBackPressed();
        }
    }

    private void timerCancel() {
        // Cancels and nulls both objects so queryOrderStatus can build new ones, and clears
        // ScanPaying so the next first submission is treated as new again.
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

    private void sendRequest() {
        // The request is created once and then reused, which keeps the FindBill value set by
        // queries and the overlay buttons pointing at the same object.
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
        // The quick cashier has no real order, so the order fields are forced to "-1", "-1" and ""
        // on every submission.
        orderId = "-1";
        shopOrderId = "-1";
        serialNumber = "";
        request.setOrderId(orderId);
        request.setDbOpration(dbOpration);
        request.setPayId(payId);
        request.setPayName(payName);
        request.setPayType(payType);
        // FindBill is reset from the findBill field on each submission, replacing the "1" left by
        // earlier queries.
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

    private void setDataSource() {
        // Card-payment pay ways are included when either A8 card preference or IsLDA8Lakala is on.
        // The queried list replaces list, so positions in onItemClick index the same data the
        // adapter shows.
        boolean isUseA8OldCardPay = SPUtil.getSPBooleanData("A8OldCardPay");
        boolean isUseA8NewCardPay = SPUtil.getSPBooleanData("A8NewCardPay");
        boolean isUseLKL = SPUtil.getSPBooleanData("IsLDA8Lakala");
        if (list == null) {
            list = new ArrayList<>();
        }
        boolean isA8CardPay = false;
        if (isUseA8OldCardPay || isUseA8NewCardPay) {
            isA8CardPay = true;
        } else {
            isA8CardPay = isUseLKL;
        }
        List<PayWay> payWayList = MyDBHelper.getInstance(QuickCashierActivity.this).queryQuickPayWay(isA8CardPay);
        list = payWayList;
        adapter.setPayWayList(payWayList);
    }

    @Override
    public void onItemClick(AdapterView<?> gv, View view, int position, long id) {
        if (gv.getId() == R.id.gvQuickCashierPayWayList) {

            // Nothing happens until the amount passes checkPaymentInput, which also stores it in
            // payment.
            if (!checkPaymentInput()) {
                return;
            }

            // Scan ways, found by dbOpration type or by pay way id "101" or "102", keep the way,
            // set Payflag "0" with a new reference and an empty trace number, and open the scanner
            // as a normal scan payment.
            if ((list.get(position).dbOpration != null && (list.get(position).dbOpration.contains(PayWayType.ALI_PAY.getPayWayType())
                    || list.get(position).dbOpration.contains(PayWayType.WX_PAY.getPayWayType()) || list.get(position).dbOpration.contains(PayWayType.ONLINE_SCAN_PAY.getPayWayType())))
                    || (!StringUtil.getValue(list.get(position).payWayId).trim().isEmpty()
                    && (StringUtil.getValue(list.get(position).payWayId).trim().equals("101") || StringUtil.getValue(list.get(position).payWayId).trim().equals("102")))) {
                payId = list.get(position).payWayId;
                payName = list.get(position).name;
                payType = list.get(position).type;
                dbOpration = list.get(position).dbOpration;
                Payflag = "0";
                refernumber = getQuickCashPaymentOrderNo();
                tracenumber = "";
                isMemberBalanceCashier = false;
                getScannerCodeCameraPermission();
            } else if ((list.get(position).dbOpration != null && (list.get(position).dbOpration.contains(PayWayType.MEMBER_PAY.getPayWayType()) || list.get(position).dbOpration.contains(PayWayType.JK_CARD.getPayWayType())
                    || list.get(position).dbOpration.contains(PayWayType.JK_CARD_QUAN.getPayWayType()) || list.get(position).dbOpration.contains(PayWayType.WHY_QUAN.getPayWayType())
                        || list.get(position).dbOpration.contains(PayWayType.WHY_ON_ACCOUNT.getPayWayType()) || list.get(position).dbOpration.contains(PayWayType.WHY_RECHARGE.getPayWayType())))
                    || list.get(position).type != null && list.get(position).type.equalsIgnoreCase(PayWayType.CLUB_CARD.getPayWayType())
                    || list.get(position).payWayId != null && list.get(position).payWayId.equalsIgnoreCase("200")
                    || list.get(position).payWayId != null && !StringUtil.getValue(list.get(position).payWayId).trim().isEmpty() && (StringUtil.getIntValue(StringUtil.getValue(list.get(position).payWayId)) > 200)) {
                // Member-style ways (the member, card, voucher, account and recharge operations,
                // type CLUB_CARD, id "200" or any numeric id above 200) open MemberPaymentActivity
                // with the amount, operator, table and hall "1" and zero discounts; its RESULT_OK
                // clears the amount.
                Intent intent = new Intent(QuickCashierActivity.this, MemberPaymentActivity.class);
                intent.putExtra("IsQuick", true);
                intent.putExtra("RealPayment", "0.0");
                intent.putExtra("NeedPayment", payment);
                intent.putExtra("PayWay", StringUtil.getValue(list.get(position).name));
                intent.putExtra("OrderId", "");
                intent.putExtra("OrderFee", payment);
                intent.putExtra("DirectDsAmount", "0.0");
                intent.putExtra("DsAmount", "0.0");
                intent.putExtra("TableId", "1");
                intent.putExtra("TableName", "1");
                intent.putExtra("ShopOrderId", "");
                intent.putExtra("HallId", "1");
                intent.putExtra("SerialNumber", "");
                intent.putExtra("UserId", userId);
                intent.putExtra("UserName", userName);
                startActivityForResult(intent, OFFLINE_QUICK_CASHIER_JUMP_MEMBER_PAYMENT);
            } else if (list.get(position).type.equalsIgnoreCase(PayWayType.UNION_PAY.getPayWayType())) {//银联支付方式
                // Union pay keeps the way and then picks a terminal by preference: A8OldCardPay
                // runs jumpToFYCash, then A8NewCardPay runs jumpToSXFCash, then IsLDA8Lakala runs
                // jumpToLakalaCash; an exception or no match shows the card-pay error.
                payId = list.get(position).payWayId;
                payName = list.get(position).name;
                payType = list.get(position).type;
                dbOpration = list.get(position).dbOpration;

                boolean isUseA8OldCardPay = SPUtil.getSPBooleanData("A8OldCardPay");
                boolean isUseA8NewCardPay = SPUtil.getSPBooleanData("A8NewCardPay");
                isLakala = SPUtil.getSPBooleanData("IsLDA8Lakala");
                if (isUseA8OldCardPay) {
                    try {
                        jumpToFYCash();
                    } catch (Exception e) {
                        ExceptionUtil.pST(e);
                        CustomToast.showShortToastSafe(QuickCashierActivity.this, R.string.quick_cash_card_pay_error, R.layout.custom_view_custom_toast);
                    }
                } else if (isUseA8NewCardPay) {
                    try {
                        jumpToSXFCash();
                    } catch (Exception e) {
                        ExceptionUtil.pST(e);
                        CustomToast.showShortToastSafe(QuickCashierActivity.this, R.string.quick_cash_card_pay_error, R.layout.custom_view_custom_toast);
                    }
                } else if (isLakala) {
                    try {
                        jumpToLakalaCash();
                    } catch (Exception e) {
                        ExceptionUtil.pST(e);
                        CustomToast.showShortToastSafe(QuickCashierActivity.this, R.string.quick_cash_card_pay_error, R.layout.custom_view_custom_toast);
                    }
                } else {
                    CustomToast.showShortToastSafe(QuickCashierActivity.this, R.string.quick_cash_card_pay_error, R.layout.custom_view_custom_toast);
                }
            } else if (list.get(position).type.equalsIgnoreCase(PayWayType.CLUB_CARD.getPayWayType())) {
                /**
                 * 扫描二维码跳转界面没有传递当前点击的支付方式，如果当前是会员余额
                 * 传递一个是否是会员余额标记，根据标记调用不同的方法
                 */
                isMemberBalanceCashier = true;
                // A club card scan sets the member-balance flag first, so the scanner result goes
                // to handleMemberConsume instead of the scan-pay submission.
                payId = list.get(position).payWayId;
                payName = list.get(position).name;
                payType = list.get(position).type;
                dbOpration = list.get(position).dbOpration;
                getScannerCodeCameraPermission();
            }
        }
    }

    /**
     * 判断手动输入的支付金额，若是金额为空，或者以小数点结尾，
     * 小数点结尾的金额，自动去除。
     */
    private boolean checkPaymentInput() {
        // Empty input returns false silently. A trailing dot is dropped, "12." becoming "12"; "0",
        // "-3" or unparsable text shows a toast and returns false.
        if (etQuickCashierPayment == null || EmptyUtils.isEmpty(etQuickCashierPayment.getText())) {
            return false;
        }
        payment = etQuickCashierPayment.getText().toString();
        if (payment.endsWith(".")) {
            payment = payment.replace(".", "");
        }
        try {
            BigDecimal sendAmount = new BigDecimal(payment);
            if (sendAmount.compareTo(BigDecimal.ZERO) <= 0) {
                CustomToast.showShortToastSafe(QuickCashierActivity.this, "请输入正确的金额", R.layout.custom_view_custom_toast);
                return false;
            }
        } catch (Exception e) {
            ExceptionUtil.pST(e);
            CustomToast.showShortToastSafe(QuickCashierActivity.this, "请输入正确的金额", R.layout.custom_view_custom_toast);
            return false;
        }
        return true;
    }

    /**
     * 调用拉卡拉
     */
    private void jumpToLakalaCash() throws Exception {
        ComponentName cn = new ComponentName("com.lkl.cloudpos.payment", "com.lkl.cloudpos.payment.activity.MainMenuActivity");
        Intent intent = new Intent();
        intent.setComponent(cn);
        Bundle bundle = new Bundle();
        String msg_tp = "0200";
        String pay_tp = "0";
        String proc_tp = "00";
        String proc_cd = "000000";

        // The amount is rounded half up to two decimals and written back to payment, so "12.5"
        // becomes "12.50" both in the bundle and in the later request.
        BigDecimal orderInputAmount = new BigDecimal(payment);
        orderInputAmount = orderInputAmount.setScale(2, BigDecimal.ROUND_HALF_UP);
        payment = orderInputAmount.toString();

        // The generated order number goes to the card app and into code, so sendRequest later
        // submits it as the request code.
        String order_no = getQuickCashPaymentOrderNo();
        code = order_no;
        String remark = "" + memo;
        bundle.putString("msg_tp", msg_tp);
        bundle.putString("pay_tp", pay_tp);
        bundle.putString("proc_tp", proc_tp);
        bundle.putString("proc_cd", proc_cd);
        bundle.putString("amt", payment);
        bundle.putString("order_no", order_no);
        bundle.putString("appid", "com.seldarel.dish");
        bundle.putString("time_stamp", String.valueOf(System.currentTimeMillis()));

        bundle.putString("order_info", remark);
        intent.putExtras(bundle);
        // The result returns to onActivityResult under the Lakala request code with the reference
        // numbers or a reason.
        startActivityForResult(intent, LAKALA_CASH_JUMP_REQUEST_CODE);
    }

    private void jumpToSXFCash() throws Exception {
        // Logs out of the PrinterProgress session first, then stops with a toast if the acquiring
        // app was missing when the activity was created.
        new PrinterProgress().ldLoginOut();
        if (!isAppInstalled) {
            CustomToast.showShortToastSafe(QuickCashierActivity.this, "请先安装收单应用", R.layout.custom_view_custom_toast);
            return;
        }
        TransData transData = new TransData();
        transData.setPackageName("com.seldarel.dish");
        transData.setIndustryId("YOUR_INDUSTRY_ID");
        transData.setProductId("YOUR_PRODUCT_ID");
        // The generated order number is both the terminal order id and the code sent later by
        // sendRequest.
        code = getQuickCashPaymentOrderNo();
        transData.setOrderId(code);
        transData.setTradeKind("collection");
        transData.setTradeType("type_card");
        transData.setAmount(payment);
        //转换为json内容
        String param = gson.toJson(transData);
        if (null == posUtil) {
            posUtil = new PosUtil();
        }
        // Sends the transaction as Gson JSON; the reply arrives on callSuccess rather than in
        // onActivityResult.
        posUtil.doTrans(param,callSuccess);
    }


    private void jumpToFYCash() throws Exception {
        // Logs out of the PrinterProgress session before handing over; ldLogin is called again
        // when the result comes back.
        new PrinterProgress().ldLoginOut();
        ComponentName cn = new ComponentName("com.fuyousf.android.fuious", "com.fuyousf.android.fuious.MainActivity");
        Intent intent = new Intent();
        intent.setComponent(cn);
        Bundle bundle = new Bundle();
        String transName = "消费";
        bundle.putString("transName", transName);
        // The terminal app gets the amount as 12-digit cents from getLDPayment.
        String amount = getLDPayment();
        bundle.putString("amount", amount);
        String version = "1.0.7";
        bundle.putString("version", version);

        String order_no = getQuickCashPaymentOrderNo();
        // The generated order number is kept in code for the request sent after a successful
        // result.
        code = order_no;
        intent.putExtras(bundle);
        startActivityForResult(intent, LIAN_DI_CASH_JUMP_REQUEST_CODE);
    }

    private String getLDPayment() {
        // An empty payment gives the fixed 12-digit string "000000000001".
        if (EmptyUtils.isEmpty(payment) || payment.trim().isEmpty()) {
            return "000000000001";
        }
        BigDecimal orderAmount = new BigDecimal(payment);
        //乘以100.取整，去掉小数点
        orderAmount = orderAmount.multiply(new BigDecimal(100)).setScale(0, BigDecimal.ROUND_HALF_UP);
        String ldPayment = "" + orderAmount.longValue();
        int payLength = ldPayment.length();
        int fillNumber = 12 - payLength;
        for (int i = 0; i < fillNumber; i++) {
            ldPayment = "0" + ldPayment;
        }
        return ldPayment;
    }

    // 生成订单号
    private String getQuickCashPaymentOrderNo() {
        // Builds the reference as shop id padded to 6 digits, "00", the time as yyMMddHHmmss and a
        // 6-digit random number: shop "42" gives "000042" + "00" + 12 time digits + for example
        // "537201", 26 characters in all.
        String shopId = SPUtil.getSPData("ShopId");
        //1、key
        String number = "";
        // Math.random() * 9 + 1 lies in [1, 10), so after multiplying by 100000 and truncating the
        // number always has 6 digits, 100000 to 999999.
        double num = (Math.random() * 9 + 1) * 100000;
        number = String.valueOf((int) num);
        //2、time
        String currentTime = "";
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyMMddHHmmss", java.util.Locale.getDefault());
        currentTime = TimeUtils.getCurTimeString(dateFormat);
        //3、店铺编号、6位
        //4、货号
        String goodId = "0";
        goodId = autoZeroFill(goodId, 2);
        shopId = autoZeroFill(shopId, 6);
        return shopId + goodId + currentTime + number;
    }

    //小于目标长度，前面补0
    private String autoZeroFill(String content, int lengthLimit) {
        // Pads with leading zeros up to the target length, measured on the trimmed text: ("7", 5)
        // gives "00007". Text already at or over the limit, empty text, or a limit of 0 or less is
        // returned unchanged.
        if (!EmptyUtils.isEmpty(content) && lengthLimit > 0 && content.trim().length() < lengthLimit) {
            int length = content.trim().length();
            int fillNumber = lengthLimit - length;
            for (int i = 0; i < fillNumber; i++) {
                content = "0" + content;
            }
        }
        return content;
    }

    /**
     * 查询线上支付结果
     */
    private void queryOrderStatus() {
        // Reuses an existing timer and task; after timerCancel both are null and are rebuilt here.
        if (timer == null) {
            timer = new Timer();
        }
        if (timerTask == null) {
            timerTask = new TimerTask() {
                @Override
                public void run() {
                    // Runs on the Timer thread; countdown display changes are posted to handler,
                    // which runs on the main thread where the activity created it.
                    if (!isPause) {
                        // With the default 90 the first tick shows 89; queries fire at 85, 80 and
                        // so on down to 0, and the tick after 0 takes the else branch.
                        if (payingSec > 0) {
                            payingSec--;
                            handler.sendEmptyMessage(MESSAGE_WHAT_PAYING);
                            if (payingSec % 5 == 0) {//5秒，查询一次
                                request.setFindBill("1");
                                dealScanResult(request);
                            }
                        } else {//取消支付
                            // Timeout acts like the Cancel button: it sets isOrderPayingCancel,
                            // stops the timer, restores the wait and makes one last query, so a
                            // reply that is not a success opens the failure panel.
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
        // Fires every 1000 ms starting at once; a TimerTask may be scheduled only once, so a
        // second call needs timerCancel in between to drop the old task.
        timer.schedule(timerTask, 0, 1000);
    }

    private void setOnlinePayingWaitSec() {
        // Uses the OnlinePayingWaitSec preference when it parses to a positive number; blank,
        // zero, negative or non-numeric values fall back to 90 and write "90" back, so later reads
        // are valid.
        String waitSeconds = SPUtil.getSPData("OnlinePayingWaitSec");
        if (!EmptyUtils.isEmpty(waitSeconds) && !waitSeconds.trim().isEmpty()) {
            try {
                if (Integer.parseInt(waitSeconds) > 0) {
                    payingSec = Integer.parseInt(waitSeconds);
                } else {
                    payingSec = 90;
                    SPUtil.setSPData("OnlinePayingWaitSec", "90");
                }
            } catch (Exception e) {
                ExceptionUtil.pST(e);
                payingSec = 90;
                SPUtil.setSPData("OnlinePayingWaitSec", "90");
            }
        } else {
            payingSec = 90;
            SPUtil.setSPData("OnlinePayingWaitSec", "90");
        }
    }


    @Override
    public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
        // 当按了键盘右下角的发送或完成键
        if ((i == EditorInfo.IME_ACTION_SEND || i == EditorInfo.IME_ACTION_DONE) ||
                (null != keyEvent && KeyEvent.KEYCODE_ENTER == keyEvent.getKeyCode()
                        && KeyEvent.ACTION_DOWN == keyEvent.getAction())) {
            // Send, done or an Enter key-down only hides the keyboard; payment starts from the
            // grid, not from the keyboard.
            InputKeyboardUtil.hideSoftInputFromWindow(etQuickCashierPayment.getContext(), etQuickCashierPayment);
        }
        // Returning true consumes every editor action, including those not matched above.
        return true;
    }

    private void showOrderCashierAmountWarnPopWindow() {
        if (cashierAmountWarnPopWindow != null) {
            cashierAmountWarnPopWindow.dismiss();
            cashierAmountWarnPopWindow = null;
        }
        cashierAmountWarnPopWindow = new OrderCashierAmountWarnPopWindow(QuickCashierActivity.this);
        cashierAmountWarnPopWindow.setCashierAmountWarnClick(new OrderCashierAmountWarnPopWindow.OnOrderCashierAmountWarnClick() {
            @Override
            public void cashierContinueClick() {

            }
        });
    }

    /**
     * Message codes for handler: PAY_SUCCEED closes the screen, PAYING refreshes the countdown
     * text.
     */
    private final int MESSAGE_WHAT_PAY_SUCCEED = 0x101;
    private final int MESSAGE_WHAT_PAYING = 0x102;

    /**
     * Created in a field initializer on the main thread, so it handles messages on the main looper
     * and can touch views sent from the Timer thread.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            int what = msg.what;
            switch (what) {
                case MESSAGE_WHAT_PAY_SUCCEED:
                    finish();
                    break;
                case MESSAGE_WHAT_PAYING:
                    if (scanPayingCountdown != null) {
                        // The count normally stops at 0; a negative value clears ScanPaying and
                        // stops the timer.
                        if (payingSec >= 0) {
                            scanPayingCountdown.setText(String.valueOf(payingSec));
                        } else {
                            SPUtil.setSPData("ScanPaying", false);
                            timerCancel();
                        }
                    }
                    break;
            }
            // Returning false lets the Handler's own handleMessage run as well.
            return false;
        }
    });
}
