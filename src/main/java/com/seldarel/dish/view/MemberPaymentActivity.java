/*
 * Settles an order with a member's e-coupons and stored balance, once the member is found by a
 * typed key or a scanned code, and returns the outcome to the launching screen as an Intent
 * result. Searches, scans and returns from the recharge screen all go through getWXMemberInfo,
 * whose member is shown by setWXMember; setWXMember also rebuilds curMemberECoupons and the coupon
 * grid. Grid taps are checked by handECouponCanUse before the adapter's check state changes, and
 * the totals are then recomputed from that state. Confirming either charges the coupons alone or
 * uploads a member consume, and each success sets RESULT_OK with the same set of extras.
 */
package com.seldarel.dish.view;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.blankj.utilcode.utils.EmptyUtils;
import com.blankj.utilcode.utils.TimeUtils;
import com.bumptech.glide.Glide;
import com.seldarel.dish.R;
import com.seldarel.dish.adapter.MemberLoginECouponsAdapter;
import com.seldarel.dish.base.BaseActivity;
import com.seldarel.dish.entity.member.ECoupon;
import com.seldarel.dish.entity.report.MemberECoupon;
import com.seldarel.dish.entity.report.WXMember;
import com.seldarel.dish.net.ApiCallback;
import com.seldarel.dish.net.SimpleApiCallback;
import com.seldarel.dish.net.model.BaseModel;
import com.seldarel.dish.presenter.Constant;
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
import com.seldarel.dish.widget.GridViewForScrollView;
import com.seldarel.dish.widget.popwindow.EmptyTipPopWindow;
import com.seldarel.dish.widget.popwindow.MemberECouponInfoPopWindow;
import com.uuzuche.lib_zxing.activity.CaptureActivity;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.Locale;

/**
 * Acts as its own click listener for back, search, scan, log-out and confirm, and as the item
 * listener for the coupon grid. The fields below hold the member, the coupon list and the order
 * amounts that these handlers share.
 */
public class MemberPaymentActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
    // 自定义数据
    private final int SCANNER_CODE_PAY_WAY_REQUEST_PERMISSION_CODE = 0x3E9;                             // 主页面获取取摄像头权限请求吗
    // 页面控件
    private FrameLayout flMemberExchange;
    private ScrollView svMemberPayment;
    private TextView tvMemberPaymentTitle;
    private ImageView ivMemberPaymentBack;
    private LinearLayout llMemberPaymentOrderInfo;
    private TextView tvMemberPaymentOrderId;
    private TextView tvMemberPaymentOrderAmount;
    private TextView tvMemberPaymentDirectDSAmount;
    private TextView tvMemberPaymentOrderDSAmount;
    private TextView tvMemberPaymentOrderRealPayment;
    private TextView tvMemberPaymentOrderNeedPay;
    private ImageView ivMemberPaymentKeySearch;
    private ChatEditText etMemberPaymentKey;
    private ImageView ivMemberPaymentScanner;
    private ImageView ivMemberPaymentMemberIcon;
    private TextView tvMemberPaymentMemberName;
    private TextView tvMemberPaymentContact;
    private TextView tvMemberPaymentBalance;
    private TextView tvMemberPaymentIntegral;
    private ImageView ivMemberPaymentLogOut;
    private CheckBox cbWXMemberIsUseBalance;
    private GridViewForScrollView gvWXMemberECoupons;
    private TextView tvMemberPaymentListEmpty;
    private TextView tvMemberPaymentAffirm;
    private LinearLayout llMemberPaymentLoading;
    private TextView tvMemberPaymentLoading;
    // 自定义控件
    private EmptyTipPopWindow emptyTipPopWindow;
    private MemberECouponInfoPopWindow memberECouponInfoPopWindow;
    private MemberLoginECouponsAdapter memberLoginECouponsAdapter;
    // 自定义数据
    private WXMember curWXMember;
    private float oldX = 0, oldY = 0;
    /**
     * The member's quans minus those of type 2, kept in grid order. Grid positions index both this
     * list and the adapter's check array, so getMemberSelectedECoupons depends on the two staying
     * aligned.
     */
    private ArrayList<MemberECoupon> curMemberECoupons = new ArrayList<>();
    private boolean isECouponGetSucceed = false;
    private boolean isTakeOutUserLoseEfficacy = false;                                                  // 外卖用户Token是否失效
    /**
     * Cleared in onStart and set by onSuccess or onFailure of the coupon charge, then read in
     * onFinish to decide whether a result is returned.
     */
    private boolean isChargeSuccess = false;                                                            // 电子券仅充值是否成功
    /**
     * Created on first use by whichever network call runs first.
     */
    private SMIDishPImpl smiDishP;
    // 传递/返回数据
    private boolean isQuick = false;
    private BigDecimal realPayment = BigDecimal.ZERO;                                                   // 实际支付
    private BigDecimal needPayment = BigDecimal.ZERO;                                                   // 需要支付
    private String payWay = "";                                                                         // 结算方式
    private String orderId = "";                                                                        // 订单号
    private String orderFee = "";                                                                       // 订单金额[不含优惠]
    private String directDsAmount = "";                                                                 // 直接优惠金额
    private String dsAmount = "";                                                                       // 优惠金额[含直接优惠]
    private String tableId = "";                                                                        // 桌位ID
    private String tableName = "";                                                                      // 桌位名称
    private String userId = "";                                                                         // 用户ID
    private String userName = "";                                                                       // 用户名称
    private String shopOrderId = "";                                                                    // 店内订单ID
    private String hallId = "";                                                                         // 分体ID
    private String serialNumber = "";                                                                   // 序列号
    /**
     * Cleared in onStart and set by the consume upload's onSuccess or onFailure, then read in
     * onFinish to decide whether to return a result and close.
     */
    private boolean isPaySuccess = false;                                                               // 是否支付成功[当前界面]
    private boolean isMemberRecharge = false;                                                           // 是否会员充值
    /**
     * Base amount for coupon checks. handECouponCanUse, isECouponReachEnableAmount and the confirm
     * branch compare against it, updatePayAmount subtracts coupons from it, and eCouponsCharge
     * sends it to the server.
     */
    private BigDecimal orderAmount = BigDecimal.ZERO;                                                   // 订单总金额
    /**
     * Sum of the selected coupons, captured when the cashier confirms. memberPayment subtracts it
     * from needPayment, and both result paths report it as mECouponAmount.
     */
    private BigDecimal eCouponAmount = BigDecimal.ZERO;                                                 // 电子券金额

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_member_payment);
        // viewInit has to run first because getIntentData writes into the views it looks up.
        // getIntentData also calls llMemberPaymentOrderInfo.setVisibility without a null check.
        viewInit();
        getIntentData();
    }

    private void getIntentData() {
        Intent intent = getIntent();
        isQuick = intent.getBooleanExtra("IsQuick", false);
        realPayment = StringUtil.getDecimalValue(intent.getStringExtra("RealPayment"));
        needPayment = StringUtil.getDecimalValue(intent.getStringExtra("NeedPayment"));
        payWay = intent.getStringExtra("PayWay");
        orderId = intent.getStringExtra("OrderId");
        orderFee = intent.getStringExtra("OrderFee");
        directDsAmount = intent.getStringExtra("DirectDsAmount");
        dsAmount = intent.getStringExtra("DsAmount");
        tableId = intent.getStringExtra("TableId");
        tableName = intent.getStringExtra("TableName");
        userId = intent.getStringExtra("UserId");
        userName = intent.getStringExtra("UserName");
        shopOrderId = intent.getStringExtra("ShopOrderId");
        hallId = intent.getStringExtra("HallId");
        serialNumber = intent.getStringExtra("SerialNumber");
        // Shows the incoming totals at once. setWXMember writes these same two labels again, and
        // updatePayAmount overwrites them while coupons are picked.
        if (tvMemberPaymentOrderRealPayment != null)
            tvMemberPaymentOrderRealPayment.setText(StringUtil.getDecimalStrValue(realPayment));
        if (tvMemberPaymentOrderNeedPay != null)
            tvMemberPaymentOrderNeedPay.setText(StringUtil.getDecimalStrValue(needPayment));
        // The title is replaced only when payWay holds non-blank text; otherwise the layout's
        // title stays.
        if (tvMemberPaymentTitle != null && !StringUtil.getValue(payWay).trim().isEmpty())
            tvMemberPaymentTitle.setText(StringUtil.getValue(payWay));
        if (isQuick) {
            tableId = "1";
            tableName = "1";                                                                            // 固定1号桌
            // Builds shop id, a fixed pay-way part, the current time and random digits into one
            // string; see getQuickCashPaymentOrderNo.
            shopOrderId = getQuickCashPaymentOrderNo();                                             // 生成快速现金支付订单号
            hallId = "1";
            serialNumber = "";
            // A quick payment has no order fee, so the amount due becomes the base: needPayment 30
            // gives orderAmount 30.
            orderAmount = needPayment;
            llMemberPaymentOrderInfo.setVisibility(View.GONE);
        } else {
            // A normal order uses the fee before discounts as its base, so coupon checks compare
            // against orderFee. memberPayment, by contrast, subtracts coupons from needPayment.
            orderAmount = StringUtil.getDecimalValue(StringUtil.getValue(orderFee));
            llMemberPaymentOrderInfo.setVisibility(View.VISIBLE);
            if (tvMemberPaymentOrderId != null)
                tvMemberPaymentOrderId.setText(StringUtil.getValue(orderId));
            if (tvMemberPaymentOrderAmount != null)
                tvMemberPaymentOrderAmount.setText(StringUtil.getValue(orderFee));
            if (tvMemberPaymentDirectDSAmount != null)
                tvMemberPaymentDirectDSAmount.setText(StringUtil.getValue(directDsAmount));
            if (tvMemberPaymentOrderDSAmount != null)
                tvMemberPaymentOrderDSAmount.setText(StringUtil.getValue(dsAmount));
        }
    }

    private void viewInit() {
        flMemberExchange = findViewById(R.id.flMemberExchange);
        svMemberPayment = findViewById(R.id.svMemberPayment);
        tvMemberPaymentTitle = findViewById(R.id.tvMemberPaymentTitle);
        ivMemberPaymentBack = findViewById(R.id.ivMemberPaymentBack);
        llMemberPaymentOrderInfo = findViewById(R.id.llMemberPaymentOrderInfo);
        tvMemberPaymentOrderId = findViewById(R.id.tvMemberPaymentOrderId);
        tvMemberPaymentOrderAmount = findViewById(R.id.tvMemberPaymentOrderAmount);
        tvMemberPaymentDirectDSAmount = findViewById(R.id.tvMemberPaymentDirectDSAmount);
        tvMemberPaymentOrderDSAmount = findViewById(R.id.tvMemberPaymentOrderDSAmount);
        tvMemberPaymentOrderRealPayment = findViewById(R.id.tvMemberPaymentOrderRealPayment);
        tvMemberPaymentOrderNeedPay = findViewById(R.id.tvMemberPaymentOrderNeedPay);
        // The "OnlineMode" preference picks the look: a solid background with a coloured title, or
        // the bg drawable with a white title.
        boolean isOnlineMode = SPUtil.getSPBooleanData("OnlineMode");                         // 当前模式
        if (isOnlineMode) {
            flMemberExchange.setBackgroundColor(getResources().getColor(R.color.color_eeeeee));
            tvMemberPaymentTitle.setTextColor(getResources().getColor(R.color.color_f89e01));
        } else {
            flMemberExchange.setBackground(getResources().getDrawable(R.drawable.bg));
            tvMemberPaymentTitle.setTextColor(getResources().getColor(R.color.color_ffffff));
        }
        ivMemberPaymentKeySearch = findViewById(R.id.ivMemberPaymentKeySearch);
        etMemberPaymentKey = findViewById(R.id.etMemberPaymentKey);
        ivMemberPaymentScanner = findViewById(R.id.ivMemberPaymentScanner);
        ivMemberPaymentMemberIcon = findViewById(R.id.ivMemberPaymentMemberIcon);
        tvMemberPaymentMemberName = findViewById(R.id.tvMemberPaymentMemberName);
        tvMemberPaymentContact = findViewById(R.id.tvMemberPaymentContact);
        tvMemberPaymentBalance = findViewById(R.id.tvMemberPaymentBalance);
        tvMemberPaymentIntegral = findViewById(R.id.tvMemberPaymentIntegral);
        ivMemberPaymentLogOut = findViewById(R.id.ivMemberPaymentLogOut);
        cbWXMemberIsUseBalance = findViewById(R.id.cbWXMemberIsUseBalance);
        gvWXMemberECoupons = findViewById(R.id.gvWXMemberECoupons);
        // The single adapter instance created here is attached again and refilled by setWXMember
        // each time the member changes.
        memberLoginECouponsAdapter = new MemberLoginECouponsAdapter();
        gvWXMemberECoupons.setAdapter(memberLoginECouponsAdapter);
        gvWXMemberECoupons.setOnItemClickListener(this);
        tvMemberPaymentListEmpty = findViewById(R.id.tvMemberPaymentListEmpty);
        tvMemberPaymentAffirm = findViewById(R.id.tvMemberPaymentAffirm);
        ivMemberPaymentBack.setOnClickListener(this);
        ivMemberPaymentKeySearch.setOnClickListener(this);
        ivMemberPaymentScanner.setOnClickListener(this);
        ivMemberPaymentLogOut.setOnClickListener(this);
        tvMemberPaymentAffirm.setOnClickListener(this);
        llMemberPaymentLoading = findViewById(R.id.llMemberPaymentLoading);
        tvMemberPaymentLoading = findViewById(R.id.tvMemberPaymentLoading);
        // Hidden at start; nothing in this class shows it again.
        if (tvMemberPaymentListEmpty != null)
            tvMemberPaymentListEmpty.setVisibility(View.GONE);
        if (svMemberPayment != null)
            svMemberPayment.smoothScrollTo(0, 0);
    }

    @Override
    public void onClick(View v) {
        Context context = v.getContext();
        int pvId = v.getId();
        if (pvId == R.id.ivMemberPaymentKeySearch) {
            // 关键字查询
            if (etMemberPaymentKey != null && !EmptyUtils.isEmpty(etMemberPaymentKey.getText())) {
                String wellMemberKey = etMemberPaymentKey.getText().toString().trim();
                if (wellMemberKey.trim().isEmpty()) {
                    CustomToast.showShortToastSafe(MemberPaymentActivity.this, "会员查询信息为空", R.layout.custom_view_custom_toast);
                    return;
                }
                if (etMemberPaymentKey != null)
                    InputKeyboardUtil.hideSoftInputFromWindow(MemberPaymentActivity.this, etMemberPaymentKey);
                // Clears the previous member and coupons before the lookup, so a failed lookup
                // leaves no member on screen.
                setWXMember(null);
                getWXMemberInfo(wellMemberKey);
            }
        } else if (pvId == R.id.ivMemberPaymentScanner) {
            // 扫描付款码支付[允许显示界面]
            if (etMemberPaymentKey != null)
                InputKeyboardUtil.hideSoftInputFromWindow(MemberPaymentActivity.this, etMemberPaymentKey);
            // Opens the scanner at once when the camera permission is already held. Otherwise only
            // the permission request is made here.
            getScannerCodeCameraPermission();
        } else if (pvId == R.id.ivMemberPaymentLogOut) {
            // 注销当前会员
            setWXMember(null);
        } else if (pvId == R.id.ivMemberPaymentBack) {
            // 返回
            setResult(RESULT_CANCELED);
            finish();
        } else if (pvId == R.id.tvMemberPaymentAffirm) {
            // 会员确定
            memberPaymentAffirm(context);
        }
    }

    /**
     * Entry point for the confirm button. It gathers the balance choice and the checked coupons,
     * then passes them to memberLoginECouponChargePay.
     */
    public void memberPaymentAffirm(Context context) {
        if (curWXMember == null) {
            CustomToast.showShortToastSafe(MemberPaymentActivity.this, R.string.member_un_login, R.layout.custom_view_custom_toast);                              // 当前会员未登录
            return;
        }
        // The balance counts only while its checkbox is visible and checked; setWXMember shows the
        // box only when the balance is above zero.
        boolean isUseBalance = cbWXMemberIsUseBalance != null && cbWXMemberIsUseBalance.getVisibility() == View.VISIBLE && cbWXMemberIsUseBalance.isChecked();
        ArrayList<MemberECoupon> memberSelectedECoupons = getMemberSelectedECoupons();
        memberLoginECouponChargePay(context, memberSelectedECoupons, isUseBalance);
    }

    /**
     * Picks among four outcomes. With no coupons and a zero or negative balance, the recharge
     * prompt opens. With no coupons and the balance unticked, a toast appears. With the balance
     * ticked and either the coupons or the balance below orderAmount, a member consume runs; for
     * example, orderAmount 100 with coupons 30 goes to memberPayment. Anything else, such as
     * coupons alone or coupons of 100 against a balance of 200, charges the coupons only.
     */
    private void memberLoginECouponChargePay(Context context, ArrayList<MemberECoupon> memberSelectedECoupons, boolean isUseBalance) {
        if (EmptyUtils.isEmpty(memberSelectedECoupons) && StringUtil.getDecimalValue(curWXMember.balance).compareTo(BigDecimal.ZERO) <= 0) {
            showMemberNoAmountNoCouponsPopWindow();                                                     // 会员余额不足且无可用消费券表现界面
            return;
        }
        if (EmptyUtils.isEmpty(memberSelectedECoupons) && !isUseBalance) {
            // The toast tells "coupons exist but none picked" apart from "member has no usable
            // coupons".
            if (!EmptyUtils.isEmpty(curMemberECoupons))
                CustomToast.showShortToastSafe(context, R.string.wx_member_coupon_un_select, R.layout.custom_view_custom_toast);
            else
                CustomToast.showShortToastSafe(context, R.string.wx_member_no_can_use_coupon, R.layout.custom_view_custom_toast);
            return;
        }
        // The sum is taken again from the adapter's current check state and parsed back from the
        // string getSelectedECouponAmount returns.
        eCouponAmount = new BigDecimal(getSelectedECouponAmount());
        String[] selectedMemberECouponTicketCodes = getSelectedMemberECouponTicketCodes(memberSelectedECoupons);
        if (isUseBalance && (eCouponAmount.compareTo(orderAmount) < 0 || StringUtil.getDecimalValue(curWXMember.balance).compareTo(orderAmount) < 0)) {
            // The codes array is copied into an ArrayList, because memberPaymentUpload later calls
            // isEmpty and toArray on it.
            memberPayment(new ArrayList<>(Arrays.asList(selectedMemberECouponTicketCodes)), memberSelectedECoupons);
        } else
            eCouponsCharge(context, selectedMemberECouponTicketCodes, memberSelectedECoupons);
    }

    /**
     * 显示会员余额不足且无可用消费券表现界面
     */
    private void showMemberNoAmountNoCouponsPopWindow() {
        // Any tip popup still held is dismissed and replaced, so emptyTipPopWindow refers to one
        // window at a time.
        if (emptyTipPopWindow != null) {
            emptyTipPopWindow.dismiss();
            emptyTipPopWindow = null;
        }
        emptyTipPopWindow = new EmptyTipPopWindow(MemberPaymentActivity.this);
        emptyTipPopWindow.setTitleTip("会员余额不足", "会员余额不足且无可用消费券,是否进行充值?");
        emptyTipPopWindow.setOnEmptyTipClick(new EmptyTipPopWindow.OnEmptyTipClick() {
            @Override
            public void enterClick() {
                // Opens recharge for the current member. onActivityResult then looks the member up
                // again by phone to refresh the balance.
                Intent enterIntent = new Intent(MemberPaymentActivity.this, MemberRechargeActivity.class);
                enterIntent.putExtra("WXMember", curWXMember);
                startActivityForResult(enterIntent, Constant.MEMBER_PAYMENT_TO_RECHARGE_REQUEST_CODE);
            }

            @Override
            public void cancelClick() {
                // 不处理
            }
        });
    }

    /**
     * 仅充值消费券
     */
    private void eCouponsCharge(Context context, String[] ticketCodes, ArrayList<MemberECoupon> memberSelectedECoupons) {
        // Sends ShopId from preferences, orderAmount and the selected ticket codes to
        // memberOECCharge. onStart resets the success flag and shows the loading panel; onSuccess
        // and onFailure only set the flag and show a toast.
        if (smiDishP == null) smiDishP = new SMIDishPImpl();
        String wellShopId = SPUtil.getSPData("ShopId");
        smiDishP.memberOECCharge(context, wellShopId, orderAmount, ticketCodes, new ApiCallback<BaseModel<ECoupon[]>>() {
            @Override
            public void onStart() {
                isChargeSuccess = false;
                if (llMemberPaymentLoading != null)
                    llMemberPaymentLoading.setVisibility(View.VISIBLE);
            }

            @Override
            public void onSuccess(BaseModel<ECoupon[]> response) {
                isChargeSuccess = true;
                String tips = context.getResources().getString(R.string.wx_member_coupons_charge_success);
                CustomToast.showShortToastSafe(context, tips, R.layout.custom_view_custom_toast);
            }

            @Override
            public void onFailure(int errorCode, String errorMsg) {
                isChargeSuccess = false;
                String tips;
                if (StringUtil.getValue(errorMsg).trim().isEmpty())
                    tips = context.getResources().getString(R.string.wx_member_coupons_charge_error);
                else
                    tips = context.getResources().getString(R.string.wx_member_coupons_charge_error) + ":" + errorMsg;
                CustomToast.showShortToastSafe(context, tips, R.layout.custom_view_custom_toast);
            }

            @Override
            public void onFinish() {
                // finish() below runs after a failure as well. In that case no result was set
                // here, so the caller sees the activity's default result.
                if (llMemberPaymentLoading != null)
                    llMemberPaymentLoading.setVisibility(View.GONE);
                if (isChargeSuccess) {
                    Intent setResultIntent = new Intent();
                    setResultIntent.putExtra("referNumber", "");                                                // 设置参考号
                    setResultIntent.putExtra("traceNumber", "");                                                // 设置流水号
                    setResultIntent.putExtra("serialNumber", serialNumber);                                     // 设置序列号
                    setResultIntent.putExtra("memberCode", StringUtil.getValue(curWXMember.memberCode));             // 会员编号
                    // Coupon-only charge: isMECCharge true, isMemberPay false and a zero member
                    // amount, while mECouponAmount carries the coupon sum taken at confirm time.
                    setResultIntent.putExtra("isMECCharge", true);                                      // 是否电子券充值
                    setResultIntent.putExtra("isMemberPay", false);                                     // 是否会员支付
                    setResultIntent.putExtra("mECouponAmount", eCouponAmount.doubleValue());                    // 充值电子券金额
                    setResultIntent.putExtra("memberPayment", BigDecimal.ZERO);                         // 充值/支付会员金额
                    setResultIntent.putExtra("ticketCodes", ticketCodes);
                    setResultIntent.putParcelableArrayListExtra("memberECoupons", memberSelectedECoupons);
                    setResult(RESULT_OK, setResultIntent);
                    // Clears the member before closing, as the upload path also does.
                    setWXMember(null);                                                                  // 设置当前会员为空[以免会员显示异常]
                }
                finish();
            }
        });
    }

    /**
     * Codes come out in the same order as the selected coupons; an empty selection gives an empty
     * array.
     */
    private String[] getSelectedMemberECouponTicketCodes(ArrayList<MemberECoupon> memberSelectedECoupons) {
        String[] ticketCodes = new String[memberSelectedECoupons.size()];
        for (int i = 0; i < memberSelectedECoupons.size(); i++)
            ticketCodes[i] = memberSelectedECoupons.get(i).ticketCode;
        return ticketCodes;
    }

    /**
     * 会员付款
     */
    private void memberPayment(ArrayList<String> ticketCodes, ArrayList<MemberECoupon> memberSelectedECoupons) {
        if (smiDishP == null) smiDishP = new SMIDishPImpl();
        if (curWXMember == null) {
            // 当前未选中会员先选择
            CustomToast.showShortToastSafe(MemberPaymentActivity.this, R.string.member_un_login, R.layout.custom_view_custom_toast);                              // 当前会员未登录
            return;
        }
        // Example: needPayment 80 and coupons 30 leave 50. With coupons 100 against needPayment 80
        // the result is negative, so a toast is shown and nothing is uploaded.
        BigDecimal remainAmount = needPayment.subtract(eCouponAmount);                              // 电子券抵充后剩余待支付金额
        if (remainAmount.compareTo(BigDecimal.ZERO) < 0) {
            CustomToast.showShortToastSafe(MemberPaymentActivity.this, "当前订单结算金额异常,请检查", R.layout.custom_view_custom_toast);           // 当前订单结算金额异常
            return;
        }
        // Only the part left after coupons is checked against the balance. With 50 remaining, a
        // balance of 40 opens the warning, while a balance of 60 uploads.
        if (remainAmount.compareTo(StringUtil.getDecimalValue(curWXMember.balance)) > 0) {              // 此处仅校验会员支付结算金额,电子券充值金额不校验(余额不足)
            // 需支付金额大于会员余额
            showMemberAmountWarnPopWindow(remainAmount, 0, 1, ticketCodes, memberSelectedECoupons);
        } else {
            // 余额足够进行数据上传
            memberPaymentUpload(needPayment, 0, 1, ticketCodes, memberSelectedECoupons, true);
        }
    }

    /**
     * 显示会员余额不足提示信息
     */
    private void showMemberAmountWarnPopWindow(BigDecimal remainAmount, int isECCode, int memberPayment, ArrayList<String> ticketCodes, final ArrayList<MemberECoupon> memberSelectedECoupons) {
        // Shows the balance on the tip and offers two choices: recharge (enter) or go on paying
        // with what the balance holds (cancel). isECCode and memberPayment are passed through
        // unchanged to the upload.
        if (emptyTipPopWindow != null) {
            emptyTipPopWindow.dismiss();
            emptyTipPopWindow = null;
        }
        emptyTipPopWindow = new EmptyTipPopWindow(MemberPaymentActivity.this);
        // The balance text is formatted with getDecimalIntStrValue, while the member panel uses
        // getDecimalStrValue.
        emptyTipPopWindow.setTitleTip("会员余额不足", "当前会员余额" + StringUtil.getDecimalIntStrValue(curWXMember.balance) + "不足以支付所需金额,是否充值?\n");
        emptyTipPopWindow.setEnterCancelText("充值", "继续支付");
        emptyTipPopWindow.setOnEmptyTipClick(new EmptyTipPopWindow.OnEmptyTipClick() {
            @Override
            public void enterClick() {
                Intent enterIntent = new Intent(MemberPaymentActivity.this, MemberRechargeActivity.class);
                enterIntent.putExtra("WXMember", curWXMember);
                startActivityForResult(enterIntent, Constant.MEMBER_PAYMENT_TO_RECHARGE_REQUEST_CODE);
            }

            @Override
            public void cancelClick() {
                // Continuing pays the balance plus the coupons. Example: balance 50 + coupons 30 =
                // 80, so memberPayment in the result is 80 − 30 = 50, the whole balance. Without
                // ticket codes it is the balance alone.
                BigDecimal balance = StringUtil.getDecimalValue(curWXMember.balance);
                BigDecimal payAmount = balance;                                                         // 会员支付金额
                if (!EmptyUtils.isEmpty(ticketCodes))
                    payAmount = balance.add(eCouponAmount);

                // isBalanceEnough false tells the caller that the member part, which is the
                // balance, is less than what remained after coupons.
                memberPaymentUpload(payAmount, isECCode, memberPayment, ticketCodes, memberSelectedECoupons, false);
            }
        });
    }

    /**
     * 会员付款接口数据上传
     */
    private void memberPaymentUpload(BigDecimal payAmount, int isECCode, int memberPayment, final ArrayList<String> ticketCodes, final ArrayList<MemberECoupon> memberSelectedECoupons, final boolean isBalanceEnough) {
        // Posts the consume for curWXMember together with the order, table, user and hall data
        // read from the Intent; payAmount is passed in two argument positions. On success the
        // ticket is printed with the member the server returns.
        smiDishP.getMemberConsumeResult(MemberPaymentActivity.this, curWXMember, orderId, payWay, tableId, tableName, userId, userName,
                shopOrderId, hallId, payAmount, serialNumber, isECCode, memberPayment, payAmount, ticketCodes, new ApiCallback<BaseModel<WXMember>>() {
                    @Override
                    public void onStart() {
                        isPaySuccess = false;
                        if (llMemberPaymentLoading != null)
                            llMemberPaymentLoading.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onSuccess(BaseModel<WXMember> response) {
                        isPaySuccess = true;
                        CustomToast.showShortToastSafe(MemberPaymentActivity.this, StringUtil.getValue(response.message), R.layout.custom_view_custom_toast);
                        WXMember wxMember = response.data;
                        memberPaymentPrint(wxMember, payAmount);
                    }

                    @Override
                    public void onFailure(int errorCode, String errorMsg) {
                        isPaySuccess = false;
                        // A null message falls back to the default consume error text; an empty
                        // message is shown as it is.
                        if (errorMsg == null) errorMsg = getString(R.string.member_payment_consume_error);
                        CustomToast.showShortToastSafe(MemberPaymentActivity.this, errorMsg, R.layout.custom_view_custom_toast);
                    }

                    @Override
                    public void onFinish() {
                        if (llMemberPaymentLoading != null)
                            llMemberPaymentLoading.setVisibility(View.GONE);
                        // On failure the screen stays open with the member still shown, so the
                        // cashier can try again or change the choices.
                        if (isPaySuccess) {
                            Intent setResultIntent = new Intent();
                            setResultIntent.putExtra("referNumber", "");                                            // 设置参考号
                            setResultIntent.putExtra("traceNumber", "");                                            // 设置流水号
                            setResultIntent.putExtra("serialNumber", serialNumber);                                 // 设置序列号
                            setResultIntent.putExtra("memberCode", StringUtil.getValue(curWXMember.memberCode));         // 会员编号
                            // ticketCodes is the list built from the selected codes, so an empty
                            // list means coupons played no part in this payment.
                            setResultIntent.putExtra("isMECCharge", !ticketCodes.isEmpty());          // 是否电子券充值
                            setResultIntent.putExtra("isMemberPay", true);                                 // 是否会员支付
                            setResultIntent.putExtra("isBalanceEnough", isBalanceEnough);
                            setResultIntent.putExtra("mECouponAmount", eCouponAmount.doubleValue());                // 充值电子券金额
                            // Member share is payAmount minus coupons: 80 − 30 = 50 when the
                            // balance was enough, or the balance itself on the continue-paying
                            // path.
                            setResultIntent.putExtra("memberPayment", payAmount.subtract(eCouponAmount).doubleValue());              // 充值/支付会员金额
                            setResultIntent.putExtra("ticketCodes", ticketCodes.toArray(new String[0]));
                            setResultIntent.putParcelableArrayListExtra("memberECoupons", memberSelectedECoupons);
                            setResult(RESULT_OK, setResultIntent);
                            setWXMember(null);                                                              // 设置当前会员为空[以免会员显示异常]
                            finish();
                        }
                    }
                });
    }

    /**
     * Prints only when the "V1SPrint" preference is set. It then uses the first matching flag
     * among "A8Print", "IsLDA8Lakala" and "SelfHelpDevice", and falls back to V1SAidlUtil. A null
     * or empty member returned by the server prints nothing.
     */
    public void memberPaymentPrint(WXMember response, BigDecimal memberPayment) {
        if (EmptyUtils.isEmpty(response)) return;
        boolean isV1SPrint = SPUtil.getSPBooleanData("V1SPrint");
        boolean isA8Print = SPUtil.getSPBooleanData("A8Print");
        boolean isLDA8Lakala = SPUtil.getSPBooleanData("IsLDA8Lakala");
        boolean isOnlineMode = SPUtil.getSPBooleanData("OnlineMode");
        boolean isSelfHelpDevice = SPUtil.getSPBooleanData("SelfHelpDevice");
        boolean isSelfHelpModel = SPUtil.getSPBooleanData("SelfHelpModel");
        if (isV1SPrint) {
            if (isA8Print) {
                PrinterProgress printerProgress = new PrinterProgress();
                printerProgress.ldLogin(MemberPaymentActivity.this);
                // PrinterProgress logs in first and then checks the device. A mismatch shows a
                // toast and prints on no other printer.
                if (printerProgress.isAPOSA8()) {
                    printerProgress.printMemberPaymentTicket(MemberPaymentActivity.this, response, userName, new PrinterProgress.OnPrintResultListener() {
                        @Override
                        public void onPrintSuccess() {

                        }

                        @Override
                        public void onPrintError() {
                            String tips = getString(R.string.order_print_data_error);
                            CustomToast.showShortToastSafe(MemberPaymentActivity.this, tips, R.layout.custom_view_custom_toast);
                        }

                        @Override
                        public void onPrintServerDisconnect() {
                            String tips = MemberPaymentActivity.this.getString(R.string.order_print_data_error);
                            CustomToast.showShortToastSafe(MemberPaymentActivity.this, tips, R.layout.custom_view_custom_toast);
                        }
                    });
                } else {
                    CustomToast.showShortToastSafe(MemberPaymentActivity.this, "当前非联迪A8设备,请检查设备型号配置", R.layout.custom_view_custom_toast);                        // 当前非联迪A8设备
                }
            } else if (isLDA8Lakala) {
                if (LKLAidlUtil.getInstance().isConnect()) {
                    LKLAidlUtil.getInstance().printMemberPaymentTicket(MemberPaymentActivity.this, response, userName);
                } else {
                    // One connect attempt is made. The ticket prints only if isConnect reports
                    // true right after that call; otherwise nothing is printed and no message is
                    // shown. The two branches below follow the same pattern.
                    LKLAidlUtil.getInstance().connectPrinterService(MemberPaymentActivity.this);
                    if (LKLAidlUtil.getInstance().isConnect())
                        LKLAidlUtil.getInstance().printMemberPaymentTicket(MemberPaymentActivity.this, response, userName);
                }
            } else if (isSelfHelpDevice) {
                if (SYPrintUtil.getInstance().isConnect()) {
                    SYPrintUtil.getInstance().printMemberPaymentTicket(MemberPaymentActivity.this, response, userName);
                } else {
                    SYPrintUtil.getInstance().connectPrinter(MemberPaymentActivity.this, false);
                    if (SYPrintUtil.getInstance().isConnect())
                        SYPrintUtil.getInstance().printMemberPaymentTicket(MemberPaymentActivity.this, response, userName);
                }
            } else {
                if (V1SAidlUtil.getInstance().isConnect()) {
                    V1SAidlUtil.getInstance().printMemberPaymentTicket(MemberPaymentActivity.this, response, userName);
                } else {
                    V1SAidlUtil.getInstance().connectPrinterService(MemberPaymentActivity.this);
                    if (V1SAidlUtil.getInstance().isConnect())
                        V1SAidlUtil.getInstance().printMemberPaymentTicket(MemberPaymentActivity.this, response, userName);
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 596 is the request code used by showScannerCode. A result_type of 1 treats result_string
        // like a typed search key, 2 shows an error toast, and any other value is ignored.
        if (requestCode == 596) {
            if (data != null) {
                Bundle bundle = data.getExtras();
                if (bundle == null) return;
                if (bundle.getInt("result_type") == 1) {
                    // 扫码成功
                    final String result = bundle.getString("result_string");
                    setWXMember(null);                                                              // 设置当前会员为空[以免会员显示异常]
                    getWXMemberInfo(result);                                                        // 调用接口查询会员信息
                } else if (bundle.getInt("result_type") == 2) {
                    // 扫码失败
                    CustomToast.showShortToastSafe(MemberPaymentActivity.this, R.string.code_scanner_result_error, R.layout.custom_view_custom_toast);          // 扫码处理异常
                }
            }
        } else if (requestCode == Constant.MEMBER_PAYMENT_TO_RECHARGE_REQUEST_CODE) {
            // 充值返回后刷新会员信息
            getWXMemberInfo(StringUtil.getValue(curWXMember.phone));
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Both popups are dismissed, so no popup window stays attached after the activity's window
        // is gone.
        if (emptyTipPopWindow != null) {
            emptyTipPopWindow.dismiss();
            emptyTipPopWindow = null;
        }
        if (memberECouponInfoPopWindow != null) {
            memberECouponInfoPopWindow.dismiss();
            memberECouponInfoPopWindow = null;
        }
    }

    /**
     * 显示当前会员信息
     */
    public void setWXMember(WXMember wxMember) {
        boolean isMemberLogOut = wxMember == null;
        curWXMember = wxMember;
        if (ivMemberPaymentMemberIcon != null)                                                          // 会员头像
            Glide.with(MemberPaymentActivity.this).load(isMemberLogOut ? R.drawable.vip : StringUtil.getValue(curWXMember.headUrl)).error(R.drawable.vip).into(ivMemberPaymentMemberIcon);    //  显示会员头像
        if (tvMemberPaymentMemberName != null)
            tvMemberPaymentMemberName.setText(isMemberLogOut ? "-" : StringUtil.getValue(StringUtil.getValue(curWXMember.memberName).trim().isEmpty() ? curWXMember.nickName : curWXMember.memberName));          // 会员姓名/昵称
        if (tvMemberPaymentContact != null)
            tvMemberPaymentContact.setText(isMemberLogOut ? "-" : StringUtil.getValue(curWXMember.phone));                                           // 会员手机号
        if (tvMemberPaymentBalance != null) {
            tvMemberPaymentBalance.setText(isMemberLogOut ? "-" : StringUtil.getDecimalStrValue(curWXMember.balance));                          // 会员储值余额
            if (cbWXMemberIsUseBalance != null)
                cbWXMemberIsUseBalance.setVisibility(!isMemberLogOut && (StringUtil.getDecimalValue(wxMember.balance).compareTo(BigDecimal.ZERO) > 0) ? View.VISIBLE : View.GONE);
        }
        if (tvMemberPaymentIntegral != null)
            tvMemberPaymentIntegral.setText(isMemberLogOut ? "-" : StringUtil.getDecimalStrValue(curWXMember.integralBalance));               // 会员积分余额
        if (etMemberPaymentKey != null)
            etMemberPaymentKey.setText("");                                             // 设置会员查询关键词上次记录为空
        if (ivMemberPaymentLogOut != null)                                                              // 设置注销界面是否显示
            ivMemberPaymentLogOut.setVisibility(isMemberLogOut ? View.GONE : View.VISIBLE);
        // The list is cleared before it is refilled, so coupons from the previous member never
        // remain.
        curMemberECoupons.clear();
        if (!EmptyUtils.isEmpty(curWXMember)) {
            if (!EmptyUtils.isEmpty(curWXMember.quans)) {
                curMemberECoupons.addAll(Arrays.asList(curWXMember.quans));                       // 设置会员电子券数据到列表中
                handleGiftECoupons();
            }
        }
        if (gvWXMemberECoupons != null) {
            gvWXMemberECoupons.setAdapter(memberLoginECouponsAdapter);
            memberLoginECouponsAdapter.addNewECoupons(curMemberECoupons);
        }
        // Puts back the Intent's real and need amounts, replacing any totals updatePayAmount
        // showed for the previous selection.
        if (tvMemberPaymentOrderRealPayment != null)
            tvMemberPaymentOrderRealPayment.setText(StringUtil.getDecimalStrValue(realPayment));
        if (tvMemberPaymentOrderNeedPay != null)
            tvMemberPaymentOrderNeedPay.setText(StringUtil.getDecimalStrValue(needPayment));
    }

    /**
     * 获取会员信息
     */
    private void getWXMemberInfo(String memberPhoneAuthCode) {
        if (smiDishP == null) smiDishP = new SMIDishPImpl();
        // The key can be a typed value, a scanned code or a stored phone. On success the returned
        // member goes to setWXMember; a response without data only shows a toast.
        smiDishP.getMemberInfo(MemberPaymentActivity.this, "", memberPhoneAuthCode, 0, 1, new SimpleApiCallback<BaseModel<WXMember>>() {
            @Override
            public void onStart() {
                // The loading panel is shown only if it is not already visible; onFinish hides it
                // whatever the outcome.
                if (llMemberPaymentLoading != null && llMemberPaymentLoading.getVisibility() != View.VISIBLE)
                    llMemberPaymentLoading.setVisibility(View.VISIBLE);
            }

            @Override
            public void onSuccess(BaseModel<WXMember> response) {
                if (!EmptyUtils.isEmpty(response) && !EmptyUtils.isEmpty(response.data)) {
                    WXMember wxMember = response.data;
                    setWXMember(wxMember);
                } else {
                    CustomToast.showShortToastSafe(MemberPaymentActivity.this, MemberPaymentActivity.this.getString(R.string.home_exchange_get_member_info_error), R.layout.custom_view_custom_toast);                              // 获取会员信息异常
                }
            }

            @Override
            public void onFailure(int errorCode, String errorMsg) {
                // The failure toast is the fixed error text, followed by the server's message when
                // there is one.
                errorMsg = EmptyUtils.isEmpty(errorMsg) ? "" : errorMsg;
                errorMsg = MemberPaymentActivity.this.getString(R.string.home_exchange_get_member_info_error) + errorMsg;                                   // 获取会员信息异常
                CustomToast.showShortToastSafe(MemberPaymentActivity.this, errorMsg, R.layout.custom_view_custom_toast);
            }

            @Override
            public void onFinish() {
                if (llMemberPaymentLoading != null)
                    llMemberPaymentLoading.setVisibility(View.GONE);
            }
        });
    }

    private int getShopIdIntValue() {
        String shopIdStrValue = SPUtil.getSPData("ShopId");
        int shopIdIntValue = 0;
        try {
            shopIdIntValue = Integer.parseInt(shopIdStrValue);
        } catch (Exception e) {
            ExceptionUtil.pST(e);
            CustomToast.showShortToastSafe(MemberPaymentActivity.this, "店铺ID获取异常", R.layout.custom_view_custom_toast);
        }
        return shopIdIntValue;
    }

    /**
     * 获取扫描编码支付权限
     */
    private void getScannerCodeCameraPermission() {
        // From Android M, CAMERA is a runtime permission: it is requested when not held, and the
        // scanner is not opened in that call. Older versions open the scanner directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // 获取摄像头权限
            if (ContextCompat.checkSelfPermission(MemberPaymentActivity.this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(MemberPaymentActivity.this, new String[]{Manifest.permission.CAMERA}, SCANNER_CODE_PAY_WAY_REQUEST_PERMISSION_CODE);
            } else {
                showScannerCode();
            }
        } else {
            showScannerCode();
        }
    }

    /**
     * 显示扫码界面
     */
    private void showScannerCode() {
        // Started for a result with request code 596, which onActivityResult handles.
        Intent intent = new Intent(MemberPaymentActivity.this, CaptureActivity.class);
        startActivityForResult(intent, 596);
    }

    /**
     * 用户Token失效
     */
    public void userTokenLoseEfficacy() {
        // Returns to LaunchActivity and closes this screen without setting a result.
        Intent intent = new Intent(MemberPaymentActivity.this, LaunchActivity.class);
        startActivity(intent);
        finish();
    }

    /**
     * 生成快速收银结算订单号
     */
    private String getQuickCashPaymentOrderNo() {
        // Shop id left-padded to six characters, followed by "00" from the pay-way part, twelve
        // yyMMddHHmmss digits and six random digits. An id longer than six characters is kept
        // whole.
        String wellShopId = SPUtil.getSPData("ShopId");                                         // 店铺编号
        wellShopId = autoZeroFill(wellShopId, 6);                                                   // 店铺编号取6
        String payWayId = "0";
        payWayId = autoZeroFill(payWayId, 2);
        // Math.random() lies in [0,1), so (r*9+1)*100000 lies in [100000,1000000) and the cast
        // always gives exactly six digits.
        String randomNumber = String.valueOf((int) ((Math.random() * 9 + 1) * 100000));
        String yyMMddHHmmss = TimeUtils.getCurTimeString(new SimpleDateFormat("yyMMddHHmmss", Locale.getDefault()));
        return wellShopId + payWayId + yyMMddHHmmss + randomNumber;
    }

    /**
     * 自动补零
     */
    private String autoZeroFill(String orderNoPart, int takeNum) {
        // Empty input and a non-positive width are returned unchanged. Padding counts the trimmed
        // length and adds one "0" per missing character, so "12" with width 6 becomes "000012" and
        // "0" with width 2 becomes "00".
        if (EmptyUtils.isEmpty(orderNoPart)) return orderNoPart;
        if (takeNum <= 0) return orderNoPart;
        if (orderNoPart.trim().length() < takeNum) {
            int nowPartLength = orderNoPart.trim().length();
            for (int i = 0; i < takeNum - nowPartLength; i++)
                orderNoPart = String.format("0%s", orderNoPart);
        }
        return orderNoPart;
    }

    /**
     * Removes coupons of type 2 from curMemberECoupons. Removal goes through the Iterator, because
     * removing inside a for-each loop would throw ConcurrentModificationException.
     */
    private void handleGiftECoupons() {
        if (!EmptyUtils.isEmpty(curMemberECoupons)) {
            Iterator<MemberECoupon> iteratorECoupons = curMemberECoupons.iterator();
            while (iteratorECoupons.hasNext()) {
                MemberECoupon memberECoupon = iteratorECoupons.next();
                if (memberECoupon.type == 2)
                    iteratorECoupons.remove();
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
        Context context = parent.getContext();
        int parentId = parent.getId();
        if (parentId == R.id.gvWXMemberECoupons && memberLoginECouponsAdapter != null) {
            // Taken before the tap is applied, so the checks see the coupons already chosen,
            // without the one just tapped.
            ArrayList<MemberECoupon> memberSelectedECoupons = getMemberSelectedECoupons();             // 已选中会员电子券列表
            if (!memberLoginECouponsAdapter.getOecCheck().get(position)) {
                // The position bound guards against the grid and curMemberECoupons being out of
                // step.
                if (!EmptyUtils.isEmpty(curMemberECoupons) && position < curMemberECoupons.size()) {
                    MemberECoupon memberECoupon = curMemberECoupons.get(position);
                    if (handECouponCanUse(context, memberSelectedECoupons, memberECoupon))
                        return;
                    showMemberCouponInfoPopWindow(memberECoupon);
                }
            }
            memberLoginECouponsAdapter.setSelectPos(position);
            updatePayAmount();
        }
    }

    /**
     * The real-payment label shows the coupon sum, and the need-pay label shows orderAmount minus
     * that sum, floored at zero. For example, orderAmount 100 with coupons 30 and 80 shows 0.
     */
    private void updatePayAmount() {
        String selectedECouponAmount = getSelectedECouponAmount();
        if (tvMemberPaymentOrderRealPayment != null)
            tvMemberPaymentOrderRealPayment.setText(StringUtil.getValue(selectedECouponAmount));
        if (tvMemberPaymentOrderNeedPay != null) {
            BigDecimal payAmount = orderAmount.subtract(StringUtil.getDecimalValue(selectedECouponAmount));
            if (payAmount.compareTo(BigDecimal.ZERO) < 0) payAmount = BigDecimal.ZERO;
            tvMemberPaymentOrderNeedPay.setText(StringUtil.getDecimalIntStrValue(payAmount));
        }
    }

    /**
     * Null coupons and coupons without an amount add nothing. The sum is returned as text, which
     * the caller parses again.
     */
    private String getSelectedECouponAmount() {
        ArrayList<MemberECoupon> memberSelectedECoupons = getMemberSelectedECoupons();
        BigDecimal eCouponAmount = BigDecimal.ZERO;
        for (MemberECoupon memberSelectedECoupon : memberSelectedECoupons) {
            if (!EmptyUtils.isEmpty(memberSelectedECoupon) && !EmptyUtils.isEmpty(memberSelectedECoupon.amount))
                eCouponAmount = eCouponAmount.add(memberSelectedECoupon.amount);
        }
        return StringUtil.getDecimalIntStrValue(eCouponAmount);
    }

    /**
     * Walks curMemberECoupons by index and keeps each one whose position is checked in the
     * adapter's oecCheck.
     */
    private ArrayList<MemberECoupon> getMemberSelectedECoupons() {
        SparseBooleanArray oecCheck = memberLoginECouponsAdapter.getOecCheck();
        ArrayList<MemberECoupon> memberSelectedECoupons = new ArrayList<>();
        for (int i = 0; i < curMemberECoupons.size(); i++)
            if (oecCheck.get(i) && !EmptyUtils.isEmpty(curMemberECoupons.get(i)))
                memberSelectedECoupons.add(curMemberECoupons.get(i));
        return memberSelectedECoupons;
    }

    /**
     * Returns true to reject the tap, after a toast explains why. The mix, max-use and sufficiency
     * checks run only when something is already selected, so a coupon that does not mix can still
     * be picked first; after that, the first loop blocks any further pick. The enable-amount check
     * applies to every tap.
     */
    private boolean handECouponCanUse(Context context, ArrayList<MemberECoupon> memberSelectedECoupons, MemberECoupon selectMECoupon) {
        if (!EmptyUtils.isEmpty(memberSelectedECoupons)) {
            for (MemberECoupon memberSelectedECoupon : memberSelectedECoupons) {
                // 电子券混[0否1是]
                if (!StringUtil.getValue(memberSelectedECoupon.mixUse).trim().isEmpty()) {
                    if (memberSelectedECoupon.mixUse != 1) {
                        // 已选电子券不支持混用
                        String tips = StringUtil.getValue(memberSelectedECoupon.templateName) + context.getResources().getString(R.string.wx_member_e_coupon_un_support_mix);
                        CustomToast.showShortToastSafe(context, tips, R.layout.custom_view_custom_toast);
                        return true;
                    }
                }
            }
            // 电子券混[0否1是]
            if (!StringUtil.getValue(selectMECoupon.mixUse).trim().isEmpty()) {
                // A mixUse value other than 1 blocks the tapped coupon from joining an existing
                // selection.
                if (selectMECoupon.mixUse != 1) {
                    // 当前电子券不支持混用
                    String tips = StringUtil.getValue(selectMECoupon.templateName) + context.getResources().getString(R.string.wx_member_e_coupon_un_support_mix);
                    CustomToast.showShortToastSafe(context, tips, R.layout.custom_view_custom_toast);
                    return true;
                }
            }
            // 0不限制
            if (!StringUtil.getValue(selectMECoupon.maxUse).trim().isEmpty() && selectMECoupon.maxUse != 0) {
                // 判断是否达到最大可用次数
                int useCount = 0;
                for (MemberECoupon memberSelectedECoupon : memberSelectedECoupons) {
                    // Counts selected coupons with the same template and stops when the count
                    // reaches the selected coupon's maxUse. With maxUse 2, one already chosen
                    // gives a count of 1 and passes; two chosen give 2 and are rejected.
                    if (memberSelectedECoupon.templateId == selectMECoupon.templateId) {
                        useCount += 1;
                        if (useCount >= memberSelectedECoupon.maxUse) {
                            String tips = StringUtil.getValue(selectMECoupon.templateName) + context.getResources().getString(R.string.wx_member_coupon_reach_max_use_limit);
                            CustomToast.showShortToastSafe(context, tips, R.layout.custom_view_custom_toast);
                            return true;
                        }
                    }
                }
            }
            // 判断待支付余额是否可用电子券完全支付[完全支付时提示没必要选择另一张电子券]
            BigDecimal eCouponAmount = BigDecimal.ZERO;
            for (MemberECoupon memberSelectedECoupon : memberSelectedECoupons) {
                if (!EmptyUtils.isEmpty(memberSelectedECoupon.amount))
                    eCouponAmount = eCouponAmount.add(memberSelectedECoupon.amount);
            }
            // Once the chosen coupons cover orderAmount, for example 60 + 40 against 100, no
            // further coupon can be added.
            if (eCouponAmount.compareTo(orderAmount) >= 0) {
                String tips = context.getResources().getString(R.string.wx_member_coupon_amount_enough);
                CustomToast.showShortToastSafe(context, tips, R.layout.custom_view_custom_toast);
                return true;
            }
        }
        // This check also applies to the first coupon picked.
        if (isECouponReachEnableAmount(context, selectMECoupon.templateName, selectMECoupon.enableAmount)) return true;
        return false;
    }

    /**
     * 显示电子券详情
     */
    private void showMemberCouponInfoPopWindow(MemberECoupon memberECoupon) {
        // Replaces any previous detail popup with a new one for this coupon.
        if (memberECouponInfoPopWindow != null) {
            memberECouponInfoPopWindow.dismiss();
            memberECouponInfoPopWindow = null;
        }
        memberECouponInfoPopWindow = new MemberECouponInfoPopWindow(MemberPaymentActivity.this);
        memberECouponInfoPopWindow.setMemberECoupon(memberECoupon);
    }

    /**
     * Returns true, meaning blocked, when enableAmount is above zero and orderAmount is below it:
     * enableAmount 50 with orderAmount 40 is rejected. A value of zero or less sets no threshold.
     */
    private boolean isECouponReachEnableAmount(Context context, String templateName, BigDecimal enableAmount) {
        if (!StringUtil.getValue(enableAmount).trim().isEmpty()) {
            if (enableAmount.compareTo(BigDecimal.ZERO) > 0) {
                if (orderAmount.compareTo(enableAmount) < 0) {
                    // 未达到启用金额
                    String tips = StringUtil.getValue(templateName) + context.getResources().getString(R.string.wx_member_coupon_un_reach_enable_amount);
                    CustomToast.showShortToastSafe(context, tips, R.layout.custom_view_custom_toast);
                    return true;
                }
            }
        }
        return false;
    }


}
