/*
 * Lets staff look up a member, list recharge card plans and take payment for a chosen plan, then
 * report the payment to the server and print a receipt. Payment is either a scanned customer code
 * or a hand-off to an external card app. A plan tap opens MemberRechargeCardPlanPopWindow, whose
 * listener calls codePaying or bankCardPaying. Both paths end in sendRequest, which fills the
 * single shared ScanPayRequest and passes it to dealScanResult. When the server says the customer
 * is still paying, a one-second Timer counts payingSec down and re-queries that same request,
 * while overlay buttons set flags that steer how each later answer is handled. A local AliPayOff
 * row and the ScanPaying preference track the submission until success, retry or change of pay
 * way.
 */
package com.seldarel.dish.view;

import android.Manifest;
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
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.blankj.utilcode.utils.EmptyUtils;
import com.blankj.utilcode.utils.TimeUtils;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.orhanobut.logger.Logger;
import com.seldarel.dish.R;
import com.seldarel.dish.adapter.MemberCardPlansAdapter;
import com.seldarel.dish.base.BaseActivity;
import com.seldarel.dish.database.DBOperateUtil;
import com.seldarel.dish.database.MyDBHelper;
import com.seldarel.dish.database.SMIDishDBOperateUtil;
import com.seldarel.dish.entity.db.AliPayOff;
import com.seldarel.dish.entity.db.PayWay;
import com.seldarel.dish.entity.member.CardPlan;
import com.seldarel.dish.entity.payment.ScanPayRequest;
import com.seldarel.dish.entity.payment.ScanPayResult;
import com.seldarel.dish.entity.pos.TransData;
import com.seldarel.dish.entity.report.WXMember;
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
import com.seldarel.dish.widget.popwindow.MemberRechargeCardPlanPopWindow;
import com.uuzuche.lib_zxing.activity.CaptureActivity;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

/*****************************************************************************
 * Description : 会员卡充值使用活动
 *****************************************************************************/
public class MemberRechargeActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Root frame whose background viewInit picks from the OnlineMode preference: a flat grey when
     * it is true, the bg drawable when it is false.
     */
    private FrameLayout flMemberRecharge;//动态设置背景
    private TextView tvMemberRechargeTitle;//动态设置字体颜色

    private ImageView ivRechargeMemberKeySearch;
    /**
     * Search box for a phone number. The search button sends its trimmed text as memberPhone, and
     * every setWXMember call clears it.
     */
    private ChatEditText etRechargeMemberKey;
    /**
     * A click on this icon sets isMemberQueryScanner, so the scan result is treated as a member
     * code to look up rather than as a payment code.
     */
    private ImageView ivRechargeMemberKeyScanner;//会员查询条码

    private ImageView ivRechargeMemberIcon;//会员头像
    private TextView tvRechargeMemberName;//会员名称
    private TextView tvRechargeMemberContact;//会员联系方式
    private TextView tvRechargeMemberBalance;//会员卡充值余额
    private TextView tvRechargeMemberIntegral;//会员积分余额
    /**
     * Visible only while a member is set; a click calls setWXMember(null) to return to the
     * signed-out state.
     */
    private ImageView ivRechargeMemberLogOut;//是否登录会员操作

    private ListView lvMemberRechargeCardPlans;//会员卡方案列表
    /**
     * Receives the plan list through addNewCardPlans in setMemberCardPlansShow; the item-click
     * handler indexes cardPlans by the same row position.
     */
    private MemberCardPlansAdapter memberCardPlansAdapter;
    /**
     * Shown instead of the list whenever cardPlans is empty.
     */
    private TextView tvMemberCardPlansEmpty;

    /**
     * Only one popup is held at a time: showMemberRechargeCardPlanPopWindow dismisses any earlier
     * one before creating a new one, and resetFlagData re-shows this instance after a paying wait
     * ends.
     */
    private MemberRechargeCardPlanPopWindow memberRechargeCardPlanPopWindow;

    /**
     * Request code for the CAMERA permission request; distinct from the scanner code 596 and the
     * two card-app request codes.
     */
    private final int SCANNER_CODE_PAY_WAY_REQUEST_PERMISSION_CODE = 1001;

    /**
     * Null means no member is signed in, and plan taps are refused then. Set from the launching
     * intent, from each successful lookup, and from the popup's paying callbacks.
     */
    private WXMember curWXMember;//当前会员
    /**
     * Replaced wholesale when plans load; the item-click handler reads it by list position, so it
     * mirrors what was handed to the adapter.
     */
    private ArrayList<CardPlan> cardPlans = new ArrayList<>();//会员卡方案
    /**
     * Set when a plan row is tapped; passed to the popup and later to getWXMemberInfo so the
     * receipt prints for that plan.
     */
    private CardPlan curCardPlan = null;//当前会员卡方案
    private LinearLayout llMemberRechargeLoading;
    private TextView tvMemberRechargeLoading;
    /**
     * Cleared in each lookup's onStart, set in onSuccess, and read in onFinish to decide whether
     * the lookup may trigger printing.
     */
    boolean isGetMemberInfoSuccess = false;

    private boolean isTakeOutUserLoseEfficacy = false;

    /**
     * Created lazily the first time jumpToSXFCash runs and reused for later card transactions.
     */
    private PosUtil posUtil;

    public MemberRechargeActivity() {
    }

    /**
     * The member extra is read before viewInit because viewInit passes curWXMember to setWXMember.
     * The installed-app check runs once here and is cached for jumpToSXFCash.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_member_recharge);

        Intent intent = getIntent();
        curWXMember = intent.getParcelableExtra("WXMember");

        viewInit();

        isAppInstalled = isAppInstalled();
    }

    /**
     * Collects every installed package name and reports whether the one held in uri is among them.
     * onCreate stores the answer in the field of the same name.
     */
    public boolean isAppInstalled() {
        String uri = "com.pax.usdk";
        String[] aa = {uri};
        List<PackageInfo> packages = getPackageManager().getInstalledPackages(0);
        List<String> list = new ArrayList<>();
        for (PackageInfo packageInfo : packages) {
            list.add(packageInfo.packageName);
        }

        if (!list.contains(aa[0])) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Binds all views and listeners, then shows the member passed in (or the signed-out
     * placeholders when it is null) and starts loading card plans from the server.
     */
    private void viewInit() {
        flMemberRecharge = (FrameLayout) findViewById(R.id.flMemberRecharge);
        tvMemberRechargeTitle = (TextView) findViewById(R.id.tvMemberRechargeTitle);

        // A true OnlineMode value selects the grey background with an orange title; false selects
        // the bg drawable with a white title.
        boolean offline = SPUtil.getSPBooleanData("OnlineMode");
        if (offline) {
            flMemberRecharge.setBackgroundColor(getResources().getColor(R.color.color_eeeeee));
            tvMemberRechargeTitle.setTextColor(getResources().getColor(R.color.color_f89e01));
        } else {
            flMemberRecharge.setBackground(getResources().getDrawable(R.drawable.bg));
            tvMemberRechargeTitle.setTextColor(getResources().getColor(R.color.color_ffffff));
        }

        ivRechargeMemberKeySearch = (ImageView) findViewById(R.id.ivRechargeMemberKeySearch);
        etRechargeMemberKey = (ChatEditText) findViewById(R.id.etRechargeMemberKey);
        ivRechargeMemberKeyScanner = (ImageView) findViewById(R.id.ivRechargeMemberKeyScanner);

        ivRechargeMemberIcon = (ImageView) findViewById(R.id.ivRechargeMemberIcon);
        tvRechargeMemberName = (TextView) findViewById(R.id.tvRechargeMemberName);
        tvRechargeMemberContact = (TextView) findViewById(R.id.tvRechargeMemberContact);
        tvRechargeMemberBalance = (TextView) findViewById(R.id.tvRechargeMemberBalance);
        tvRechargeMemberIntegral = (TextView) findViewById(R.id.tvRechargeMemberIntegral);
        ivRechargeMemberLogOut = (ImageView) findViewById(R.id.ivRechargeMemberLogOut);

        lvMemberRechargeCardPlans = (ListView) findViewById(R.id.lvMemberRechargeCardPlans);
        memberCardPlansAdapter = new MemberCardPlansAdapter();
        lvMemberRechargeCardPlans.setAdapter(memberCardPlansAdapter);
        tvMemberCardPlansEmpty = (TextView) findViewById(R.id.tvMemberCardPlansEmpty);

        // A plan can be picked only while a member is loaded. The tapped row's plan becomes
        // curCardPlan, and a fresh popup is built for it.
        lvMemberRechargeCardPlans.setOnItemClickListener((parent, view, position, id) -> {

            if (EmptyUtils.isEmpty(curWXMember)) {
                //未登录会员，提示请验证会员后操作
                String content = getString(R.string.member_un_login);
                CustomToast.showShortToastSafe(parent.getContext(), content, R.layout.custom_view_custom_toast);
            } else {
                //已登录会员，进行充值方案选择
                if (!EmptyUtils.isEmpty(cardPlans) && !EmptyUtils.isEmpty(cardPlans.get(position))) {
                    curCardPlan = cardPlans.get(position);

                    showMemberRechargeCardPlanPopWindow();
                }
            }

        });

        llMemberRechargeLoading = (LinearLayout) findViewById(R.id.llMemberRechargeLoading);
        tvMemberRechargeLoading = (TextView) findViewById(R.id.tvMemberRechargeLoading);

        // Paying-overlay views: llScanPayingLayout holds the countdown with its confirm and cancel
        // buttons. llScanPayingFailureLayout holds the confirm-again, repay and change-pay-way
        // choices offered after a cancel.
        flScanPaying = (FrameLayout) findViewById(R.id.flScanPaying);
        llScanPayingLayout = (LinearLayout) findViewById(R.id.llScanPayingLayout);
        scanPayingCountdown = (TextView) findViewById(R.id.scanPayingCountdown);
        tvScanPayingAffirm = (TextView) findViewById(R.id.tvScanPayingAffirm);
        tvScanPayingCancel = (TextView) findViewById(R.id.tvScanPayingCancel);
        llScanPayingFailureLayout = (LinearLayout) findViewById(R.id.llScanPayingFailureLayout);
        tvScanPayingFailureAffirmAgain = (TextView) findViewById(R.id.tvScanPayingFailureAffirmAgain);
        tvScanPayingFailureRepay = (TextView) findViewById(R.id.tvScanPayingFailureRepay);
        tvScanPayingFailureChangePayWay = (TextView) findViewById(R.id.tvScanPayingFailureChangePayWay);

        ivRechargeMemberKeySearch.setOnClickListener(this);
        ivRechargeMemberKeyScanner.setOnClickListener(this);
        ivRechargeMemberLogOut.setOnClickListener(this);
        tvScanPayingAffirm.setOnClickListener(this);
        tvScanPayingCancel.setOnClickListener(this);
        tvScanPayingFailureAffirmAgain.setOnClickListener(this);
        tvScanPayingFailureRepay.setOnClickListener(this);
        tvScanPayingFailureChangePayWay.setOnClickListener(this);

        // A null extra leaves the screen in the signed-out state with "-" placeholders.
        setWXMember(curWXMember);

        memberCardPlanInit();
    }

    /**
     * Replaces any open popup with a new one for curWXMember and curCardPlan. It loads the
     * member-recharge pay ways from the local database and wires three callbacks: rechargeSuccess
     * reloads the member and prints, codePaying starts the scanner flow, and bankCardPaying hands
     * off to a card app. setHide(false) is applied before dismiss, the same order onDestroy uses.
     */
    private void showMemberRechargeCardPlanPopWindow() {
        if (memberRechargeCardPlanPopWindow != null) {
            memberRechargeCardPlanPopWindow.setHide(false);
            memberRechargeCardPlanPopWindow.dismiss();
            memberRechargeCardPlanPopWindow = null;
        }

        memberRechargeCardPlanPopWindow = new MemberRechargeCardPlanPopWindow(this);
        memberRechargeCardPlanPopWindow.setMemberRechargeCardPlan(curWXMember, curCardPlan);

        //读取PayWay表
        List<PayWay> payWays = MyDBHelper.getInstance(MemberRechargeActivity.this).queryMemberRechargePayWay();
        // setRechargePayWays takes an ArrayList, so the query result is copied into one.
        ArrayList<PayWay> rechargePayWays = new ArrayList<>(payWays);
        memberRechargeCardPlanPopWindow.setRechargePayWays(rechargePayWays);

        memberRechargeCardPlanPopWindow.setMemberRechargeCardPlanEventListener(new MemberRechargeCardPlanPopWindow.MemberRechargeCardPlanEventListener() {
            @Override
            public void rechargeSuccess() {

                String memberKey = StringUtil.getValue(curWXMember.phone);
                boolean isMemberCodeKey = memberKey.isEmpty();
                if (isMemberCodeKey) {
                    memberKey = StringUtil.getValue(curWXMember.memberCode);
                }

                //调用 通过会员码或者手机号 查询会员资料  进行列表刷新
                getWXMemberInfo(memberKey, isMemberCodeKey, curCardPlan, true);
            }

            @Override
            public void codePaying(WXMember member, PayWay payWay, String payment) {

                curWXMember = member;
                curPayWay = payWay;

                MemberRechargeActivity.this.payment = payment;
                memo = getString(R.string.member_recharge);
                payFlag = "0";
                referNumber = getQuickCashPaymentOrderNo();
                traceNumber = "";

                isMemberQueryScanner = false;//链接为会员充值

                //直接调用扫码付款
                getScannerCodeCameraPermission();
            }

            @Override
            public void bankCardPaying(WXMember member, PayWay payWay, String payment) {

                curWXMember = member;
                curPayWay = payWay;

                MemberRechargeActivity.this.payment = payment;

                boolean a8OldCardPaySPData = SPUtil.getSPBooleanData("A8OldCardPay");
                boolean a8NewCardPaySPData = SPUtil.getSPBooleanData("A8NewCardPay");
                isLakala = SPUtil.getSPBooleanData("IsLDA8Lakala");
                if (a8OldCardPaySPData) {
                    //旧的联迪提供-富友支付
                    try {
                        jumpToFYCash();
                    } catch (Exception e) {
                        ExceptionUtil.pST(e);
                        String strEerror = MemberRechargeActivity.this.getResources().getString(R.string.quick_cash_card_pay_error);
                        CustomToast.showShortToastSafe(MemberRechargeActivity.this, strEerror, R.layout.custom_view_custom_toast);
                    }
                } else if (a8NewCardPaySPData) {
                    //新的联迪A8刷卡
                    try {
                        jumpToSXFCash();
                    } catch (Exception e) {
                        ExceptionUtil.pST(e);
                        String strEerror = MemberRechargeActivity.this.getResources().getString(R.string.quick_cash_card_pay_error);
                        CustomToast.showShortToastSafe(MemberRechargeActivity.this, strEerror, R.layout.custom_view_custom_toast);
                    }
                } else if (isLakala) {
                    //联迪拉卡拉
                    try {
                        jumpToLakalaCash();
                    } catch (Exception e) {
                        ExceptionUtil.pST(e);
                        String strEerror = MemberRechargeActivity.this.getResources().getString(R.string.quick_cash_card_pay_error);
                        CustomToast.showShortToastSafe(MemberRechargeActivity.this, strEerror, R.layout.custom_view_custom_toast);
                    }
                } else {
                    String strEerror = MemberRechargeActivity.this.getResources().getString(R.string.quick_cash_card_pay_error);
                    CustomToast.showShortToastSafe(MemberRechargeActivity.this, strEerror, R.layout.custom_view_custom_toast);
                }

            }
        });
    }

    /**
     * Prints a recharge receipt for curWXMember and the given plan, but only when V1SPrint is
     * true. Inside that, A8Print, then IsLDA8Lakala, then SelfHelpDevice, then the V1S printer are
     * tried in order. The operator is UserName, or PeopleName when UserName is blank.
     */
    public void memberRechargeSuccessPrint(CardPlan cardPlanPara) {
        //获取打印配置
        boolean v1sPrint = SPUtil.getSPBooleanData("V1SPrint");//通用 - 旧的V1S打印
        boolean ldA8Print = SPUtil.getSPBooleanData("A8Print");//通用升级 - 新的A8打印
        boolean lakala = SPUtil.getSPBooleanData("IsLDA8Lakala");//拉卡拉
        boolean onlineMode = SPUtil.getSPBooleanData("OnlineMode");//在线/离线模式
        boolean jiWangDevice = SPUtil.getSPBooleanData("SelfHelpDevice");//自助设备
        boolean isZhinengchong = SPUtil.getSPBooleanData("SelfHelpModel");//自助模式

        //获取打印机的操作员
        String userName = SPUtil.getSPData("UserName");
        if (StringUtil.getValue(userName).trim().isEmpty()) {
            userName = SPUtil.getSPData("PeopleName");
        }
        if (v1sPrint) {
            if (ldA8Print) {
                //联迪A8设备打印
                PrinterProgress printerProgressUtil = new PrinterProgress();
                printerProgressUtil.ldLogin(this);
                // ldLogin runs before the model check. A device that is not an A8 only gets a
                // model-configuration toast, and nothing is printed.
                if (printerProgressUtil.isAPOSA8()) {

                    printerProgressUtil.printMemberRechargeTicket(this, curWXMember, cardPlanPara, userName, new PrinterProgress.OnPrintResultListener() {
                        @Override
                        public void onPrintSuccess() {

                        }

                        @Override
                        public void onPrintError() {
                            String strErrorPrint = getString(R.string.order_print_data_error);
                            CustomToast.showShortToastSafe(MemberRechargeActivity.this, strErrorPrint, R.layout.custom_view_custom_toast);
                        }

                        @Override
                        public void onPrintServerDisconnect() {
                            String strErrorPrint = getString(R.string.order_print_data_error);
                            CustomToast.showShortToastSafe(MemberRechargeActivity.this, strErrorPrint, R.layout.custom_view_custom_toast);
                        }
                    });
                } else {
                    CustomToast.showShortToastSafe(this, "当前非联迪A8设备,请检查设备型号配置", R.layout.custom_view_custom_toast);
                }
            } else if (lakala) {
                //拉卡拉设备打印
                if (LKLAidlUtil.getInstance().isConnect()) {
                    LKLAidlUtil.getInstance().printMemberRechargeTicket(this, curWXMember, cardPlanPara, userName);
                } else {
                    LKLAidlUtil.getInstance().connectPrinterService(this);
                    if (LKLAidlUtil.getInstance().isConnect()) {
                        LKLAidlUtil.getInstance().printMemberRechargeTicket(this, curWXMember, cardPlanPara, userName);
                    }
                }
            } else if (jiWangDevice) {
                //自助设备打印
                if (SYPrintUtil.getInstance().isConnect()) {
                    SYPrintUtil.getInstance().printMemberRechargeTicket(this, curWXMember, cardPlanPara, userName);
                } else {
                    SYPrintUtil.getInstance().connectPrinter(this, false);
                    if (SYPrintUtil.getInstance().isConnect()) {
                        SYPrintUtil.getInstance().printMemberRechargeTicket(this, curWXMember, cardPlanPara, userName);
                    }
                }
            } else {
                //V1S打印
                if (V1SAidlUtil.getInstance().isConnect()) {
                    V1SAidlUtil.getInstance().printMemberRechargeTicket(this, curWXMember, cardPlanPara, userName);
                } else {
                    V1SAidlUtil.getInstance().connectPrinterService(this);
                    if (V1SAidlUtil.getInstance().isConnect()) {
                        V1SAidlUtil.getInstance().printMemberRechargeTicket(this, curWXMember, cardPlanPara, userName);
                    }
                }
            }
        }
    }

    /**
     * Refreshed from IsLDA8Lakala on every bankCardPaying call.
     */
    private boolean isLakala = false;

    /**
     * Request code for the activity started by jumpToLakalaCash; matched in onActivityResult to
     * read the reference and order numbers.
     */
    private final int LAKALA_CASH_JUMP_REQUEST_CODE = 0x0101;

    /**
     * Starts the external payment activity named in componetName, passing fixed message fields
     * plus amount, order number, app id, timestamp and memo. A missing app raises
     * ActivityNotFoundException, and a non-numeric payment raises NumberFormatException. Both
     * reach the catch in bankCardPaying.
     */
    private void jumpToLakalaCash() throws Exception {
        ComponentName componetName = new ComponentName(
                //这个是另外一个应用程序的包名
                "com.lkl.cloudpos.payment",
                "com.lkl.cloudpos.payment.activity.MainMenuActivity");
        Intent intent = new Intent();
        intent.setComponent(componetName);
        Bundle bundle = new Bundle();
        bundle.putString("msg_tp", "0200");
        bundle.putString("pay_tp", "0");
        bundle.putString("proc_tp", "00");
        bundle.putString("proc_cd", "000000");
        // The amount is rounded to two decimals, half-up, and written back so the later
        // sendRequest reports the same figure: "12.345" becomes "12.35" and "8" becomes "8.00".
        payment = new BigDecimal(payment).setScale(2, BigDecimal.ROUND_HALF_UP).toString();

        bundle.putString("amt", payment);
        // The generated order number is kept in code, which sendRequest later sends as the request
        // code.
        code = getQuickCashPaymentOrderNo();
        bundle.putString("order_no", code);
        bundle.putString("appid", "com.seldarel.dish");
        long currTime = System.currentTimeMillis();
        String time = String.valueOf(currTime);
        bundle.putString("time_stamp", time);
        bundle.putString("order_info", memo + "");

        intent.putExtras(bundle);
        startActivityForResult(intent, LAKALA_CASH_JUMP_REQUEST_CODE);
    }

    /**
     * One ScanPayRequest serves the first submission and every later status query. sendRequest
     * refills it, while the query paths only set findBill to "1" on it.
     */
    private ScanPayRequest request;
    private Gson gson = new Gson();

    /**
     * Releases the A8 printer session and refuses to go on when isAppInstalled found no acquiring
     * app. Otherwise it serialises a TransData card-collection request to JSON and passes it to
     * PosUtil.doTrans, with callSuccess handling the reply.
     */
    private void jumpToSXFCash() throws Exception {
        PrinterProgress printerProgressUtil = new PrinterProgress();
        printerProgressUtil.ldLoginOut();

        if (!isAppInstalled) {
            CustomToast.showShortToastSafe(this, "请先安装收单应用", R.layout.custom_view_custom_toast);
            return;
        }

        TransData data = new TransData();
        data.setPackageName("com.seldarel.dish");
        data.setIndustryId("YOUR_INDUSTRY_ID");
        data.setProductId("YOUR_PRODUCT_ID");

        String orderId = getQuickCashPaymentOrderNo();
        data.setOrderId(orderId);
        // The order id is kept in code so the following sendRequest reports it.
        code = orderId;

        data.setTradeKind("collection");
        data.setTradeType("type_card");
        // payment goes in unformatted here, unlike the two-decimal form jumpToLakalaCash sends and
        // the twelve-digit form jumpToFYCash sends.
        data.setAmount(payment);


        String json = gson.toJson(data);

        if (posUtil == null) {
            posUtil = new PosUtil();
        }

        posUtil.doTrans(json, callSuccess);
    }

    /**
     * Handles the card service reply. Only trans code 100 continues: the batch number becomes
     * referNumber, the voucher number becomes traceNumber, payFlag becomes "1", and sendRequest
     * reports the payment. Codes 101 to 104 only toast, other codes do nothing, and exceptions are
     * logged and swallowed.
     */
    private PosUtil.CallSuccess callSuccess = data -> {
        try {
            Logger.d("CallSuccess", "在这里接收服务端返回的数据：" + data);
            switch (data.getTransCode()) {
                case 100:
                    //交易成功
                    CustomToast.showShortToastSafe(MemberRechargeActivity.this, "交易成功", R.layout.custom_view_custom_toast);
                    String referenceNo = data.getBatchNumber();
                    String traceNo = data.getVoucherNumber();

                    payFlag = "1";
                    referNumber = referenceNo;
                    traceNumber = traceNo;

                    sendRequest();
                    break;
                case 101:
                    //交易取消
                    CustomToast.showShortToastSafe(MemberRechargeActivity.this, "交易取消", R.layout.custom_view_custom_toast);
                    break;
                case 102:
                    //交易失败
                    CustomToast.showShortToastSafe(MemberRechargeActivity.this, "交易失败：" + data.getTransMsg(), R.layout.custom_view_custom_toast);
                    break;
                case 103:
                    //连接服务失败
                    CustomToast.showShortToastSafe(MemberRechargeActivity.this, "连接服务失败", R.layout.custom_view_custom_toast);
                    break;
                case 104:
                    //交易待确认
                    CustomToast.showShortToastSafe(MemberRechargeActivity.this, "交易待确认", R.layout.custom_view_custom_toast);
                    break;
            }
        } catch (Exception e) {
            ExceptionUtil.pST(e);
        }
    };


    /**
     * Request code for the activity started by jumpToFYCash; onActivityResult logs the A8 printer
     * back in whenever it sees this code.
     */
    private final int LIAN_DI_CASH_JUMP_REQUEST_CODE = 0x0102;

    /**
     * Hands a sale to the external app named in componetName. The A8 printer session is released
     * first and restored in onActivityResult whatever the result code. The amount goes as the
     * twelve-digit string from getLDPayment, and a new order number is kept in code for
     * sendRequest.
     */
    private void jumpToFYCash() throws Exception {
        PrinterProgress printerProgressUtil = new PrinterProgress();
        printerProgressUtil.ldLoginOut();

        ComponentName componetName = new ComponentName(
                //这个是另外一个应用程序的包名
                "com.fuyousf.android.fuious",
                "com.fuyousf.android.fuious.MainActivity");
        Intent intent = new Intent();
        intent.setComponent(componetName);
        Bundle bundle = new Bundle();
        //交易传标志，交易类型
        bundle.putString("transName", "消费");
        //必须是12位数字，如果为0需要补齐12位，例如：0.01元，需补位为：000000000001
        String amountStr = getLDPayment();
        bundle.putString("amount", amountStr);
        bundle.putString("version", "1.0.7");

        code = getQuickCashPaymentOrderNo();
        intent.putExtras(bundle);
        startActivityForResult(intent, LIAN_DI_CASH_JUMP_REQUEST_CODE);
    }

    /**
     * Multiplies payment by 100, rounds half-up to a whole number and left-pads it with zeros to
     * twelve digits. "12.5" gives 1250 and "000000001250"; "0.005" gives 1 and "000000000001". A
     * blank payment returns the default "000000000001", and a result already twelve or more digits
     * long is left unpadded.
     */
    private String getLDPayment() {
        String result = "000000000001";
        String pay = payment;
        if (!EmptyUtils.isEmpty(pay) && !pay.trim().isEmpty()) {
            BigDecimal multiplyResult = new BigDecimal(pay).multiply(new BigDecimal(100)).setScale(0, BigDecimal.ROUND_HALF_UP);

            String tempResult = multiplyResult.longValue() + "";

            int length = tempResult.length();
            if (length < 12) {
                int partLength = 12 - length;
                for (int i = 0; i < partLength; i++) {
                    tempResult = "0" + tempResult;
                }
            }
            result = tempResult;
        }
        return result;
    }

    @Override
    public void onBackPressed() {

        if (flScanPaying != null && flScanPaying.getVisibility() == View.VISIBLE) {
            if (isOrderPayingCancel) {
                if (llScanPayingLayout != null && llScanPayingFailureLayout != null) {
                    llScanPayingLayout.setVisibility(View.GONE);
                    llScanPayingFailureLayout.setVisibility(View.VISIBLE);
                }
            } else {
                String strHint = getString(R.string.order_paying_not_finish_hint);
                CustomToast.showLongToastSafe(this, strHint, R.layout.custom_view_custom_toast);
            }
        } else {
            super.onBackPressed();
        }
    }

    private String payId = "";
    private String payName = "";
    private String payType = "";
    private String dbOperation = "";
    /**
     * Pay way chosen in the popup. sendRequest reads its dbOpration, payWayId, name and type, so
     * it must be set before any submission.
     */
    private PayWay curPayWay;
    /**
     * "0" for a scanned code, "1" after a card app or card service reported success.
     */
    private String payFlag = "";
    private String referNumber = "";
    private String traceNumber = "";
    /**
     * The scanned customer code, or the generated order number on card paths. It is sent as the
     * request code, and scanAliPayOffRecord derives the pay type and APPID from it.
     */
    private String code = "";
    /**
     * Decides what a scan result in onActivityResult means: true for a member-code lookup, false
     * for a payment code.
     */
    private boolean isMemberQueryScanner = false;
    /**
     * Amount string handed over by the popup; jumpToLakalaCash rewrites it to two decimals.
     */
    private String payment = "";
    private String memo = "";

    private String shopOrderId = "";
    private String serialNumber = "";
    /**
     * Never changed from empty here, so sendRequest always submits a new payment. Status queries
     * set "1" directly on request instead.
     */
    private String findBill = "";
    /**
     * Set by onSuccess and read by onFinish, which updates the local record and posts
     * MESSAGE_WHAT_PAY_SUCCEED.
     */
    private boolean isOrderPaySucceed = false;
    /**
     * The five flags below are set by the overlay buttons before a status query. They stop onStart
     * from writing a new local record and route the answer through
     * handleCustomerPayingCancelWaitClickEvent. resetFlagData clears all of them.
     */
    private boolean isOrderPayingManualAffirm = false;
    /**
     * Also set by the timer when the countdown reaches zero, so a timeout is handled like a manual
     * cancel.
     */
    private boolean isOrderPayingCancel = false;
    private boolean isOrderPayingCancelReAffirm = false;
    private boolean isOrderPayingCancelRepay = false;
    private boolean isOrderPayingCancelChangePayWay = false;
    private String quickCashierTradeNo = "";
    /**
     * Local record of the current submission: written in onStart of the first submission, updated
     * on success, and deleted on order close, repay or change of pay way.
     */
    private AliPayOff aliPayOff;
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
     * Seconds left in the paying wait; setOnlinePayingWaitSec reloads it from the
     * OnlinePayingWaitSec preference.
     */
    private int payingSec = 90;//等待时间
    /**
     * Stops countdown ticks without cancelling the timer. It also decides whether the fallback
     * failure branch in onSuccess shows its toast.
     */
    private boolean isPause = false;
    private boolean isAppInstalled = false;

    /**
     * Routes three result kinds: 596 from the scanner, and the two card-app request codes. Card
     * apps returning RESULT_OK supply reference and trace numbers, set payFlag "1" and report
     * through sendRequest. RESULT_CANCELED and -2 only toast a reason when one is supplied.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        if (requestCode == 596) {
            switch (requestCode) {
                case 596: {
                    if (data != null) {
                        Bundle bundle = data.getExtras();
                        if (bundle == null) {
                            return;
                        }
                        // result_type 1 carries the scanned text and result_type 2 means the scan
                        // failed; any other value is ignored.
                        if (bundle.getInt("result_type") == 1) {
                            String scanResult = bundle.getString("result_string");
                            if (isMemberQueryScanner) {
                                //查询会员信息
                                getWXMemberInfo(scanResult, true, null, false);
                                break;
                            } else {
                                //直接调用快速收钱
                                if (StringUtil.verifyAuthCode(scanResult)) {
                                    code = scanResult;
                                    sendRequest();
                                } else {
                                    String strError = getString(R.string.code_scanner_result_no_alipay_wxpay);
                                    CustomToast.showShortToastSafe(MemberRechargeActivity.this, strError, R.layout.custom_view_custom_toast);
                                }
                            }
                        } else if (bundle.getInt("result_type") == 2) {
                            String strError = getString(R.string.code_scanner_result_error);
                            CustomToast.showShortToastSafe(this, strError, R.layout.custom_view_custom_toast);
                        }
                    }
                    break;
                }
                default:
                    break;
            }
        } else if (requestCode == LAKALA_CASH_JUMP_REQUEST_CODE) {
            switch (resultCode) {
                case RESULT_OK:
                    Bundle bundle = data.getExtras();
                    // This app reports its numbers under refernumber and order_no, and they become
                    // referNumber and traceNumber.
                    String referenceNo = bundle.getString("refernumber");
                    String traceNo = bundle.getString("order_no");

                    payFlag = "1";
                    referNumber = referenceNo;
                    traceNumber = traceNo;

                    sendRequest();
                    break;
                case RESULT_CANCELED:
                    String message = data == null || data.getExtras() == null ? null : data.getExtras().getString("reason");
                    if (message != null) {
                        CustomToast.showShortToastSafe(this, "支付失败 :" + message, R.layout.custom_view_custom_toast);
                    }
                    break;
                case -2:
                    String messageCash = data.getExtras().getString("reason");
                    if (messageCash != null) {
                        CustomToast.showShortToastSafe(this, "交易失败 :" + messageCash, R.layout.custom_view_custom_toast);
                    }
                    break;
            }
        } else if (requestCode == LIAN_DI_CASH_JUMP_REQUEST_CODE) {
            PrinterProgress printerProgressUtil = new PrinterProgress();
            // The printer session released by jumpToFYCash is restored here before the result is
            // examined, so it comes back on success, cancel or failure.
            printerProgressUtil.ldLogin(this);

            switch (resultCode) {
                case RESULT_OK:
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

                    payFlag = "1";
                    referNumber = referenceNo;
                    traceNumber = traceNo;

                    sendRequest();
                    break;
                case RESULT_CANCELED:
                    String message = data == null || data.getExtras() == null ? null : data.getExtras().getString("reason");
                    if (message != null) {
                        CustomToast.showShortToastSafe(this, "支付失败 :" + message, R.layout.custom_view_custom_toast);
                    }
                    break;
                case -2:
                    String messageCash = data.getExtras().getString("reason");
                    if (messageCash != null) {
                        CustomToast.showShortToastSafe(this, "交易失败 :" + messageCash, R.layout.custom_view_custom_toast);
                    }
                    break;
            }
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Fills the reused request for a fresh quick-cash submission: table and order id "-1", no
     * discounts, findBill reset to empty, isQuick 1 and isSelf 0, plus the pay-way fields of
     * curPayWay. The operator id is WorkNumber, or UserNCode when OnlineMode is true.
     */
    private void sendRequest() {
        shopOrderId = "-1";
        serialNumber = "";

        if (request == null) {
            request = new ScanPayRequest();
        }
        request.setTableId("-1");
        request.setAmount(payment);
        request.setCode(code);
        request.setMemo(memo);

        request.setDisCount("0");
        request.setDsAmount("0");
        request.setDirectDSAmount("0");


        String workNumber = SPUtil.getSPData("WorkNumber");
        String userId = workNumber;
        boolean onlineMode = SPUtil.getSPBooleanData("OnlineMode");
        if (onlineMode) {
            String userNCode = SPUtil.getSPData("UserNCode");
            userId = userNCode;
        }
        request.setUserId(userId);


        request.setOrderId("-1");
        request.setDbOpration(StringUtil.getValue(curPayWay.dbOpration));
        request.setPayId(StringUtil.getValue(curPayWay.payWayId));
        request.setPayName(StringUtil.getValue(curPayWay.name));
        request.setPayType(StringUtil.getValue(curPayWay.type));
        request.setFindBill(findBill);
        request.setPayflag(payFlag);
        request.setRefernumber(referNumber);
        request.setTracenumber(traceNumber);
        request.setMemberCode("");
        request.setIsQuick(1);
        request.setIsSelf(0);

        dealScanResult(request);
    }

    /**
     * Sends the request and interprets the answer. It serves both the first submission and every
     * status query with findBill "1", from the timer and from the overlay buttons. The callbacks
     * tell these apart by the ScanPaying preference and the five button flags.
     */
    private void dealScanResult(ScanPayRequest scanRequest) {
        new PaymentDataPlmpl().getScanPayData(this, scanRequest, new ApiCallback<BaseModel<ScanPayResult>>() {
            @Override
            public void onStart() {
                // Only the first submission, with no wait running and no button flag set, writes a
                // new local record; every query reuses the existing one.
                if (!SPUtil.getSPBooleanData("ScanPaying")) {
                    if (!(isOrderPayingCancel || isOrderPayingManualAffirm || isOrderPayingCancelReAffirm || isOrderPayingCancelRepay || isOrderPayingCancelChangePayWay)) {
                        scanAliPayOffRecord(scanRequest);
                    }
                }
            }

            @Override
            public void onSuccess(BaseModel<ScanPayResult> baseModel) {
                // A result containing the completion text marks success. The toast appears now,
                // while the record update and the popup step happen in onFinish.
                if (!(EmptyUtils.isEmpty(baseModel) || EmptyUtils.isEmpty(baseModel.data)) && baseModel.data.getResult().contains("快速收银完成")) {
                    isOrderPaySucceed = true;
                    quickCashierTradeNo = baseModel.data.getTradeNo();
                    String strSucceed = "支付成功";
                    CustomToast.showShortToastSafe(MemberRechargeActivity.this, strSucceed, R.layout.custom_view_custom_toast);
                } else if (!(EmptyUtils.isEmpty(baseModel) || EmptyUtils.isEmpty(baseModel.data)) && baseModel.data.getResult().contains("正在支付")) {
                    isOrderPaySucceed = false;
                    if (!(SPUtil.getSPBooleanData("ScanPaying") || isOrderPayingCancel || isOrderPayingManualAffirm || isOrderPayingCancelReAffirm || isOrderPayingCancelRepay || isOrderPayingCancelChangePayWay)) {
                        SPUtil.setSPData("ScanPaying", true);

                        CustomToast.showShortToastSafe(MemberRechargeActivity.this, baseModel.data.getResult(), R.layout.custom_view_custom_toast);
                        //显示正在付款界面
                        if (flScanPaying != null) {
                            flScanPaying.setVisibility(View.VISIBLE);
                            //关闭弹出窗
                            if (memberRechargeCardPlanPopWindow != null) {
                                memberRechargeCardPlanPopWindow.setHide(true);
                                memberRechargeCardPlanPopWindow.dismiss();
                            }
                        }
                        scanRequest.setFindBill("1");
                        queryOrderStatus();//开启计时查询支付结果
                    } else {
                        String customerPayingResult = baseModel.data.getResult();
                        handleCustomerPayingCancelWaitClickEvent(customerPayingResult);
                    }
                } else if (scanRequest.getFindBill().equalsIgnoreCase("1")
                        && !(EmptyUtils.isEmpty(baseModel) || EmptyUtils.isEmpty(baseModel.data))
                        && !EmptyUtils.isEmpty(baseModel.data.getResult())
                        && baseModel.data.getResult().equalsIgnoreCase("6")
                        && !EmptyUtils.isEmpty(baseModel.data.getType())
                        && (baseModel.data.getType().contains("微信") || baseModel.data.getType().contains("支付宝"))) {
                    //查询订单最终结果后，用户仍在支付中，提示等待
                    String customerWait = getResources().getString(R.string.home_mine_paying_wait);
                    handleCustomerPayingCancelWaitClickEvent(customerWait);
                } else if (scanRequest.getFindBill().equalsIgnoreCase("1") && !(EmptyUtils.isEmpty(baseModel) || EmptyUtils.isEmpty(baseModel.data))
                        && !EmptyUtils.isEmpty(baseModel.data.getResult()) && baseModel.data.getResult().contains("渠道:订单已被关闭")) {
                    //查询订单最终结果后，用户支付取消订单返回的数据，toast提示重新支付
                    String strError = baseModel.data.getResult() + "请重新支付!";
                    CustomToast.showShortToastSafe(MemberRechargeActivity.this, strError, R.layout.custom_view_custom_toast);
                    if (isOrderPayingCancel) {
                        //删除本地的未知支付结果订单缓存数据
                        deleteAliPayOffLog(aliPayOff);
                    } else {
                        timerCancel();
                    }
                    resetFlagData();
                } else {
                    // Any other answer is a failure. Its toast is held back while a wait runs
                    // unpaused, so repeated timer queries stay silent. When shown, isPause is also
                    // set false, which lets countdown ticks resume. In cancel mode a bare "6" is
                    // replaced by the wait message before routing.
                    isOrderPaySucceed = false;
                    String otherResult = EmptyUtils.isEmpty(baseModel) || EmptyUtils.isEmpty(baseModel.data) ? getResources().getString(R.string.order_pay_failure) : StringUtil.getValue(baseModel.data.getResult());
                    if (SPUtil.getSPBooleanData("ScanPaying") && !isPause) {
                    } else {
                        CustomToast.showShortToastSafe(MemberRechargeActivity.this, otherResult, R.layout.custom_view_custom_toast);
                        isPause = false;
                    }
                    if (isOrderPayingCancel) {
                        String customerPayingCancelResult = otherResult;
                        if (customerPayingCancelResult.equalsIgnoreCase("6")) {
                            customerPayingCancelResult = getResources().getString(R.string.home_mine_paying_wait);
                        }
                        handleCustomerPayingCancelWaitClickEvent(customerPayingCancelResult);
                    }
                }
            }

            @Override
            public void onFailure(int errorCode, String errorMessage) {
                isOrderPaySucceed = false;
                errorMessage = errorMessage == null ? "" : errorMessage;
                String strError = getResources().getString(R.string.order_pay_failure) + errorMessage;
                if (isOrderPayingCancel) {
                    handleCustomerPayingCancelWaitClickEvent(strError);
                } else {
                    CustomToast.showShortToastSafe(MemberRechargeActivity.this, strError, R.layout.custom_view_custom_toast);
                }
            }

            @Override
            public void onFinish() {
                if (isOrderPaySucceed) {
                    aliPayOff.queryStatus = "1";
                    aliPayOff.tradeNo = quickCashierTradeNo;
                    SMIDishDBOperateUtil.updateAliPayOffData(MemberRechargeActivity.this, aliPayOff);

                    handler.sendEmptyMessage(MESSAGE_WHAT_PAY_SUCCEED);
                }
            }
        });
    }

    /**
     * Acts on a query answer according to the button last pressed. After cancel: confirm-again
     * only toasts; repay deletes the local record, resets and opens the scanner for a new code;
     * change-pay-way deletes the record and resets so the popup returns. With no choice yet, it
     * toasts and shows the failure choices. After a manual confirm, the countdown resumes. Each
     * choice flag is cleared when used.
     */
    public void handleCustomerPayingCancelWaitClickEvent(String message) {
        if (isOrderPayingCancel) {
            if (isOrderPayingCancelReAffirm) {
                isOrderPayingCancelReAffirm = false;
                CustomToast.showShortToastSafe(MemberRechargeActivity.this, message, R.layout.custom_view_custom_toast);
            } else if (isOrderPayingCancelRepay) {
                isOrderPayingCancelRepay = false;
                //删除本地的未知支付结果订单缓存数据
                deleteAliPayOffLog(aliPayOff);
                resetFlagData();

                isMemberQueryScanner = false;//链接为会员充值

                //直接调用扫码付款
                getScannerCodeCameraPermission();
            } else if (isOrderPayingCancelChangePayWay) {
                isOrderPayingCancelChangePayWay = false;
                //删除本地的未知支付结果订单缓存数据
                deleteAliPayOffLog(aliPayOff);
                resetFlagData();
            } else {
                CustomToast.showShortToastSafe(MemberRechargeActivity.this, message, R.layout.custom_view_custom_toast);

                if (llScanPayingLayout != null && llScanPayingFailureLayout != null) {
                    llScanPayingLayout.setVisibility(View.GONE);
                    llScanPayingFailureLayout.setVisibility(View.VISIBLE);
                }
            }
        } else if (isOrderPayingManualAffirm) {
            timerPauseStart();
            isOrderPayingManualAffirm = false;
            CustomToast.showShortToastSafe(MemberRechargeActivity.this, message, R.layout.custom_view_custom_toast);
        }
    }

    /**
     * Builds the local record from the request. It is inserted only when the AliPayOff table
     * exists; otherwise the field keeps the unsaved object. The insert's return value replaces the
     * field, so later updates and deletes use what the insert gave back.
     */
    private void scanAliPayOffRecord(ScanPayRequest scanPayRequest) {
        aliPayOff = new AliPayOff();
        aliPayOff.scOrderId = scanPayRequest.getOrderId();
        aliPayOff.amount = scanPayRequest.getAmount();
        aliPayOff.URL = scanPayRequest.getCode();
        aliPayOff.queryTime = TimeUtils.getCurTimeString();
        aliPayOff.queryStatus = "0";
        aliPayOff.tradeNo = getAliPayOffTradeNo(scanPayRequest.getOrderId());
        aliPayOff.payType = getAliPayOffPayType(scanPayRequest.getCode());
        aliPayOff.factAmount = scanPayRequest.getAmount();
        aliPayOff.APPID = getAliPayOffAPPID(scanPayRequest.getCode());

        //写入操作员
        String peopleName = SPUtil.getSPData("PeopleName");
        aliPayOff.optMan = peopleName;
        boolean onlineModeSPBooleanData = SPUtil.getSPBooleanData("OnlineMode");
        if (onlineModeSPBooleanData) {
            String userName = SPUtil.getSPData("UserName");
            peopleName = userName;
            aliPayOff.optMan = peopleName;
        }
        //写入AliPayOff数据库表
        boolean exits = DBOperateUtil.exits(this, "AliPayOff");
        if (exits) {
            aliPayOff = SMIDishDBOperateUtil.insertAliPayOff(this, aliPayOff);
        }
    }

    /**
     * ZFB when verifyALIPAYAuthCode accepts the code, BANK for any other code longer than 18
     * characters, WX otherwise. Card-path order numbers are 26 characters when the shop id has at
     * most six digits, so they fall in BANK unless the first check accepts them.
     */
    private String getAliPayOffPayType(String code) {
        String payType = "WX";
        if (StringUtil.verifyALIPAYAuthCode(code)) {
            //支付宝的条码
            payType = "ZFB";
        } else if (code.length() > 18) {
            //银联支付
            payType = "BANK";
        } else {
            //微信支付的条码
            payType = "WX";
        }

        return payType;
    }

    /**
     * Shop id zero-filled to five characters, or "00000" when blank, followed by the order id and
     * the time as HHmmss. With ShopId "42", order id "-1" and the clock at 14:30:05, the result is
     * "00042-1143005". Longer shop ids are not cut.
     */
    private String getAliPayOffTradeNo(String orderId) {
        //店铺ID(5位)+单号+当前时间(HHmmss)
        String tradeNo = "00000";
        String shopId = SPUtil.getSPData("ShopId");
        if (EmptyUtils.isEmpty(shopId) || shopId.trim().isEmpty()) {
        } else {
            shopId = autoZeroFill(shopId, 5);
            tradeNo = shopId;
        }
        tradeNo = tradeNo + orderId;

        String mTimeString = TimeUtils.getCurTimeString(new SimpleDateFormat("HH:mm:ss", Locale.getDefault()));
        mTimeString = mTimeString.replace(":", "");
        tradeNo = tradeNo + mTimeString;

        return tradeNo;
    }

    /**
     * A null record returns false without touching the database; otherwise the delete call's
     * result is returned.
     */
    private boolean deleteAliPayOffLog(AliPayOff aliPayOffPara) {
        boolean exitsTable = false;

        if (aliPayOffPara != null) {
            exitsTable = SMIDishDBOperateUtil.deleteAliPayOffData(this, aliPayOffPara);
        }
        return exitsTable;
    }

    /**
     * AliAPPID for codes beginning with "28", WXAPPID for every other code.
     */
    private String getAliPayOffAPPID(String code) {
        String APPID = "WXAPPID";
        if (code.startsWith("28")) {
            APPID = "AliAPPID";
        } else {
            APPID = "WXAPPID";
        }
        return APPID;
    }

    /**
     * Returns the screen to idle: reloads the wait seconds, clears ScanPaying and every flag,
     * restores the overlay's counting layout but hides the overlay, and re-shows the held popup.
     * The timer is left alone, so callers that need it stopped call timerCancel themselves.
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
        isOrderPaySucceed = false;//支付的结果

        if (llScanPayingLayout != null && llScanPayingFailureLayout != null) {
            llScanPayingFailureLayout.setVisibility(View.GONE);
            llScanPayingLayout.setVisibility(View.VISIBLE);
        }

        //打开弹出窗
        if (memberRechargeCardPlanPopWindow != null) {
            memberRechargeCardPlanPopWindow.setHide(false);
            memberRechargeCardPlanPopWindow.show(MemberRechargeActivity.this);
        }

        if (flScanPaying != null) {
            flScanPaying.setVisibility(View.GONE);
        }
    }

    /**
     * A blank, zero, negative or unparseable preference resets both payingSec and the stored value
     * to 90. "30" gives 30 seconds; "abc" gives 90 and rewrites the preference.
     */
    private void setOnlinePayingWaitSec() {
        String onlinePayingWaitSec = SPUtil.getSPData("OnlinePayingWaitSec");
        if (EmptyUtils.isEmpty(onlinePayingWaitSec) || onlinePayingWaitSec.trim().isEmpty()) {
            payingSec = 90;
            SPUtil.setSPData("OnlinePayingWaitSec", "90");
        } else {
            try {
                int i = Integer.parseInt(onlinePayingWaitSec);
                if (i > 0) {
                    payingSec = Integer.parseInt(onlinePayingWaitSec);
                } else {
                    payingSec = 90;//等待时间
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
    protected void onDestroy() {
        super.onDestroy();

        if (memberRechargeCardPlanPopWindow != null) {
            memberRechargeCardPlanPopWindow.setHide(false);
            memberRechargeCardPlanPopWindow.dismiss();
            memberRechargeCardPlanPopWindow = null;
        }

        resetFlagData();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.ivRechargeMemberKeySearch) {
            //会员查询
            if (etRechargeMemberKey != null && !EmptyUtils.isEmpty(etRechargeMemberKey.getText())) {
                String content = etRechargeMemberKey.getText().toString().trim();
                if (content.trim().isEmpty()) {
                    String strMemberQueryInfoIsEmpty = "会员查询信息为空";
                    CustomToast.showShortToastSafe(MemberRechargeActivity.this, strMemberQueryInfoIsEmpty, R.layout.custom_view_custom_toast);
                    return;
                }

                if (etRechargeMemberKey != null) {
                    InputKeyboardUtil.hideSoftInputFromWindow(this, etRechargeMemberKey);
                }

                //查询会员信息
                getWXMemberInfo(content, false, null, false);
            }
        } else if (id == R.id.ivRechargeMemberKeyScanner) {
            if (etRechargeMemberKey != null) {
                InputKeyboardUtil.hideSoftInputFromWindow(this, etRechargeMemberKey);
            }
            //查询会员条码
            isMemberQueryScanner = true;
            getScannerCodeCameraPermission();
        } else if (id == R.id.ivRechargeMemberLogOut) {
            setWXMember(null);
        } else if (id == R.id.tvScanPayingAffirm) {
            // Confirming pauses ticks instead of cancelling the timer, so the countdown can resume
            // after the answer arrives.
            isOrderPayingManualAffirm = true;
            timerPause();
            request.setFindBill("1");
            dealScanResult(request);
        } else if (id == R.id.tvScanPayingCancel) {
            // Cancelling stops the timer and reloads the seconds before the final query; its
            // answer shows the failure choices.
            isOrderPayingCancel = true;
            timerCancel();
            setOnlinePayingWaitSec();

            request.setFindBill("1");
            dealScanResult(request);
        } else if (id == R.id.tvScanPayingFailureAffirmAgain) {
            isOrderPayingCancelReAffirm = true;
            request.setFindBill("1");
            dealScanResult(request);
        } else if (id == R.id.tvScanPayingFailureRepay) {
            isOrderPayingCancelRepay = true;
            request.setFindBill("1");
            dealScanResult(request);
        } else if (id == R.id.tvScanPayingFailureChangePayWay) {
            isOrderPayingCancelChangePayWay = true;
            request.setFindBill("1");
            dealScanResult(request);
        }
    }

    private Timer timer;
    private TimerTask timerTask;

    /**
     * Starts or reuses a Timer whose task fires every second on the timer's own thread. Each
     * unpaused tick lowers payingSec, posts MESSAGE_WHAT_PAYING for the countdown text, and
     * re-queries on multiples of five. The task is created only if none exists, and timerCancel
     * clears both objects so the next wait starts fresh.
     */
    private void queryOrderStatus() {

        if (timer == null) {
            timer = new Timer();
        }

        if (timerTask == null) {
            timerTask = new TimerTask() {
                @Override
                public void run() {
                    //倒计时进行循环，直到结束或人为终止
                    if (!isPause) {
                        if (payingSec > 0) {
                            payingSec--;
                            handler.sendEmptyMessage(MESSAGE_WHAT_PAYING);
                            // Starting from 90, queries go out on the ticks that leave 85, 80 and
                            // so on down to 0, eighteen in all.
                            if (payingSec % 5 == 0) {
                                request.setFindBill("1");
                                dealScanResult(request);
                            }
                        } else {
                            // At zero the wait ends like a manual cancel: the cancel flag is set,
                            // the timer stopped, the seconds reloaded, and one last query decides
                            // between success and the failure choices.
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
        //通过timer调用schedule方法，每间隔1000ms执行一次timerTask
        timer.schedule(timerTask, 0, 1000);
    }

    private final int MESSAGE_WHAT_PAY_SUCCEED = 0x0101;
    private final int MESSAGE_WHAT_PAYING = 0x0102;

    /**
     * Built in a field initializer, this Handler binds to the looper of the thread that constructs
     * the activity, so work posted from the timer thread and network callbacks runs there.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case MESSAGE_WHAT_PAY_SUCCEED:

                    // resetFlagData first brings the popup back, then the timer is stopped, and
                    // finally the popup is told to complete the recharge.
                    resetFlagData();
                    timerCancel();

                    if (memberRechargeCardPlanPopWindow != null) {
                        memberRechargeCardPlanPopWindow.memberRechargePay(MemberRechargeActivity.this);
                    }
                    break;
                case MESSAGE_WHAT_PAYING:

                    if (scanPayingCountdown != null) {
                        // Shows the remaining seconds; a negative value instead clears ScanPaying
                        // and stops the timer.
                        if (payingSec >= 0) {
                            scanPayingCountdown.setText(String.valueOf(payingSec));
                        } else {
                            SPUtil.setSPData("ScanPaying", false);
                            //结束倒计时
                            timerCancel();
                        }
                    }
                    break;
                default:
                    break;
            }
            return false;
        }
    });

    /**
     * Pausing only skips the tick body; the timer keeps firing every second until timerCancel.
     */
    private void timerPause() {
        isPause = true;
    }

    private void timerPauseStart() {
        isPause = false;
    }

    //结束定时器查询
    private void timerCancel() {

        if (timerTask != null) {
            //将原任务从队列中移除
            timerTask.cancel();
            //设置为空,好让jvm虚拟机的垃圾收集器处理.
            timerTask = null;
        }

        if (timer != null) {
            //必须要终止,
            timer.cancel();
            //删除所有已取消的任务并释放它们的空间
            timer.purge();
            //设置为空,好让jvm虚拟机的垃圾收集器处理.
            timer = null;
        }

        // Clearing ScanPaying here lets the next still-paying answer to a first submission start a
        // new wait.
        SPUtil.setSPData("ScanPaying", false);
    }

    /**
     * A null member means signed out: placeholders "-", the default avatar, and a hidden logout
     * button. Otherwise the name falls back to nickName when memberName is blank, and balance and
     * points are formatted by getDecimalStrValue. The search box is cleared in both cases.
     */
    public void setWXMember(WXMember wxMember) {

        boolean isSignOut = wxMember == null;
        WXMember memberNew = wxMember;

        this.curWXMember = memberNew;

        if (ivRechargeMemberIcon != null) {
            // The vip drawable is used when signed out and also when the head image fails to load.
            Glide.with(this).load(isSignOut ? R.drawable.vip : StringUtil.getValue(curWXMember.headUrl)).error(R.drawable.vip).into(ivRechargeMemberIcon);
        }

        String wuHao = "-";
        if (tvRechargeMemberName != null) {
            String memberName = isSignOut ? wuHao : StringUtil.getValue(StringUtil.getValue(curWXMember.memberName).trim().isEmpty() ? curWXMember.nickName : curWXMember.memberName);
            tvRechargeMemberName.setText(memberName);
        }

        if (tvRechargeMemberContact != null) {
            String phone = isSignOut ? wuHao : StringUtil.getValue(curWXMember.phone);
            tvRechargeMemberContact.setText(phone);
        }

        if (tvRechargeMemberBalance != null) {
            String balance = isSignOut ? wuHao : StringUtil.getDecimalStrValue(curWXMember.balance);
            tvRechargeMemberBalance.setText(balance);
        }

        if (tvRechargeMemberIntegral != null) {
            String integral = isSignOut ? wuHao : StringUtil.getDecimalStrValue(curWXMember.integralBalance);
            tvRechargeMemberIntegral.setText(integral);
        }

        if (etRechargeMemberKey != null) {
            etRechargeMemberKey.setText("");
        }

        if (ivRechargeMemberLogOut != null) {
            ivRechargeMemberLogOut.setVisibility(isSignOut ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * Created lazily and shared by member lookups and plan loading.
     */
    private SMIDishPImpl smiDishP;

    /**
     * 通过会员码或者手机号查询会员信息
     */
    private void getWXMemberInfo(String MemberKey, boolean isRecharge, CardPlan curCardPlan, boolean isMemberRechargeQuery) {

        // isRecharge picks the key: true sends MemberKey as member code with isEntity 1, false
        // sends it as phone with isEntity 0. The curCardPlan parameter hides the field of the same
        // name, so printing uses the plan captured when the lookup began.
        if (smiDishP == null) {
            smiDishP = new SMIDishPImpl();
        }

        String memberCode = "";
        String memberPhone = "";
        if (isRecharge) {
            memberCode = MemberKey;
        } else {
            memberPhone = MemberKey;
        }

        int isEntity = isRecharge ? 1 : 0;

        //获取会员信息
        smiDishP.getMemberInfo(this, memberCode, memberPhone, isEntity, 1, new SimpleApiCallback<BaseModel<WXMember>>() {
            @Override
            public void onStart() {
                // The success flag is cleared before each lookup, so a failed lookup can never
                // print from an earlier success.
                isGetMemberInfoSuccess = false;
                if (llMemberRechargeLoading != null) {
                    if (llMemberRechargeLoading.getVisibility() != View.VISIBLE) {
                        llMemberRechargeLoading.setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            public void onSuccess(BaseModel<WXMember> wxMemberBaseModel) {

                if (EmptyUtils.isEmpty(wxMemberBaseModel) || EmptyUtils.isEmpty(wxMemberBaseModel.data)) {
                    String strError = getString(R.string.home_exchange_get_member_info_error);
                    CustomToast.showShortToastSafe(MemberRechargeActivity.this, strError, R.layout.custom_view_custom_toast);
                } else {
                    setWXMember(wxMemberBaseModel.data);
                    isGetMemberInfoSuccess = true;
                }
            }

            @Override
            public void onFailure(int errorCode, String errorMessage) {
                errorMessage = EmptyUtils.isEmpty(errorMessage) ? "" : errorMessage;
                String strError = getString(R.string.home_exchange_get_member_info_error) + errorMessage;
                CustomToast.showShortToastSafe(MemberRechargeActivity.this, strError, R.layout.custom_view_custom_toast);
            }

            @Override
            public void onFinish() {
                if (llMemberRechargeLoading != null) {
                    llMemberRechargeLoading.setVisibility(View.GONE);
                }

                // A receipt prints only after a successful lookup started by rechargeSuccess; a
                // missing plan gets a print-data toast instead.
                if (isGetMemberInfoSuccess) { //获取会员信息成功
                    if (isMemberRechargeQuery) { //是否进行会员充值成功后的打印
                        if (EmptyUtils.isEmpty(curCardPlan)) {
                            String strPrintDataError = getString(R.string.home_member_recharge_print_card_print_error);
                            CustomToast.showShortToastSafe(MemberRechargeActivity.this, strPrintDataError, R.layout.custom_view_custom_toast);
                        } else { //打印数据不能为空
                            memberRechargeSuccessPrint(curCardPlan);
                        }
                    }
                }
            }
        });
    }

    /**
     * Parses ShopId; a missing or non-numeric value gives 0 after a toast.
     */
    private int getShopIdIntValue() {
        //获取当前所在店铺的ID
        int shopId = 0;

        String shopIdStr = SPUtil.getSPData("ShopId");
        try {
            shopId = Integer.parseInt(shopIdStr);
        } catch (Exception e) {
            ExceptionUtil.pST(e);
            String strError = "店铺ID获取异常";
            CustomToast.showShortToastSafe(MemberRechargeActivity.this, strError, R.layout.custom_view_custom_toast);
        }
        return shopId;
    }

    /**
     * 扫码--获取相机权限
     */

    private void getScannerCodeCameraPermission() {
        //获取相机权限进行扫码
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Below Android M, or with CAMERA already granted, the scanner opens at once.
            // Otherwise this call only requests the permission and does not open the scanner.
            int checkSelfPermissionCamera = ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA);
            if (checkSelfPermissionCamera != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, SCANNER_CODE_PAY_WAY_REQUEST_PERMISSION_CODE);
            } else {
                showScannerCode();
            }
        } else {
            showScannerCode();
        }
    }

    private void showScannerCode() {
        // Request code 596 is the one onActivityResult matches for scan results.
        Intent intent = new Intent(this, CaptureActivity.class);
        startActivityForResult(intent, 596);
    }

    private void memberCardPlanInit() {

        if (smiDishP == null) {
            smiDishP = new SMIDishPImpl();
        }

        // A successful but empty reply leaves the current list untouched. A failure shows the
        // server message when it is non-blank, otherwise the default plan-loading error.
        smiDishP.getMemberCardPlans(this, new ApiCallback<BaseModel<CardPlan[]>>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(BaseModel<CardPlan[]> arg) {
                if (EmptyUtils.isEmpty(arg) || EmptyUtils.isEmpty(arg.data)) {

                } else {
                    CardPlan[] cardPlansTemp = arg.data;
                    cardPlansTemp = cardPlansTemp == null ? new CardPlan[0] : cardPlansTemp;
                    cardPlans = new ArrayList<>(Arrays.asList(cardPlansTemp));
                    setMemberCardPlansShow();
                }
            }

            @Override
            public void onFailure(int httpCode, String msg) {
                String content = getString(R.string.wx_member_card_plan_error);
                content = msg == null || msg.trim().isEmpty() ? content : msg;
                CustomToast.showShortToastSafe(MemberRechargeActivity.this, content, R.layout.custom_view_custom_toast);
            }

            @Override
            public void onFinish() {

            }
        });
    }

    /**
     * Shows the list and passes the plans to the adapter when any exist; otherwise only the empty
     * text is shown.
     */
    private void setMemberCardPlansShow() {
        if (!EmptyUtils.isEmpty(cardPlans)) {
            if (tvMemberCardPlansEmpty != null) {
                tvMemberCardPlansEmpty.setVisibility(View.GONE);
            }
            if (lvMemberRechargeCardPlans != null) {
                lvMemberRechargeCardPlans.setVisibility(View.VISIBLE);
            }
            if (memberCardPlansAdapter != null) {
                memberCardPlansAdapter.addNewCardPlans(cardPlans);
            }
        } else {
            if (tvMemberCardPlansEmpty != null) {
                tvMemberCardPlansEmpty.setVisibility(View.VISIBLE);
            }
            if (lvMemberRechargeCardPlans != null) {
                lvMemberRechargeCardPlans.setVisibility(View.GONE);
            }
        }
    }

    //用户退出使用
    public void userTokenLoseEfficacy() {
        // Sends the user to LaunchActivity and finishes this screen, so Back does not return to
        // it.
        Intent intent = new Intent(MemberRechargeActivity.this, LaunchActivity.class);
        startActivity(intent);
        finish();
    }

    /**
     * 获取快速收钱条码支付的订单号
     */
    private String getQuickCashPaymentOrderNo() {
        //获取当前所在店铺的ID
        String shopId = SPUtil.getSPData("ShopId");

        //店铺ID(6位)+"00"+当前日期时间(yyMMddHHmmss)+六位随机数
        int randomNum = (int) ((Math.random() * 9 + 1) * 100000);
        // Builds the shop id zero-filled to six digits, then "00", then twelve time digits from
        // yyMMddHHmmss, then a random number from 100000 to 999999. ShopId "123" gives "000123",
        // "00", the time digits and six random digits, 26 characters in all.
        String randomNumStr = String.valueOf(randomNum);

        String strTime = TimeUtils.getCurTimeString(new SimpleDateFormat("yyMMddHHmmss", Locale.getDefault()));

        String orderId = autoZeroFill(shopId, 6) + autoZeroFill("0", 2) + strTime + randomNumStr;

        return orderId;
    }

    /**
     * Left-pads with zeros until the trimmed length reaches fillNum: ("42", 5) gives "00042",
     * while ("1234567", 6) is returned unchanged. An empty string or a fillNum of zero or less is
     * returned as given.
     */
    private String autoZeroFill(String str, int fillNum) {
        String strContent = str;
        if (EmptyUtils.isEmpty(str) || fillNum <= 0) {
            return strContent;
        }
        if (strContent.trim().length() < fillNum) {//大于填充0的长度，则不需要填充0
            int length = strContent.trim().length();
            for (int i = 0; i < fillNum - length; i++) {
                strContent = String.format("0%s", strContent);
            }
        }
        return strContent;
    }

}
