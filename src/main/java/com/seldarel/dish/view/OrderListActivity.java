/*
 * Shows a staff member's order list and order details as two fragments in one container, and
 * re-settles (refunds) a chosen order. WX and ZFB orders go straight to the server, while BANK
 * orders go through an external card-terminal app. Loading chains two server requests, the regular
 * order list and then the online-pay list, and hands both to the list fragment once the second one
 * finishes. Before a bank refund hands off to the external app, the order and operator credentials
 * are saved in SPUtil, so the result arriving in onActivityResult or callSuccess can rebuild them
 * if the activity was recreated meanwhile. Successful refund paths end in uploadOrderResettleData,
 * which reports to the server, reloads the list on success and clears the stored refund state.
 */
package com.seldarel.dish.view;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.blankj.utilcode.utils.EmptyUtils;
import com.blankj.utilcode.utils.TimeUtils;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.orhanobut.logger.Logger;
import com.seldarel.dish.R;
import com.seldarel.dish.base.BaseActivity;
import com.seldarel.dish.entity.pos.TransData;
import com.seldarel.dish.entity.report.Order;
import com.seldarel.dish.entity.report.OrderList;
import com.seldarel.dish.net.ApiCallback;
import com.seldarel.dish.net.model.BaseModel;
import com.seldarel.dish.presenter.SMIDishPImpl;
import com.seldarel.dish.util.ExceptionUtil;
import com.seldarel.dish.util.data.SPUtil;
import com.seldarel.dish.util.data.StringUtil;
import com.seldarel.dish.util.pos.PosUtil;
import com.seldarel.dish.util.print.ldprint.PrinterProgress;
import com.seldarel.dish.widget.CustomToast;
import com.seldarel.dish.widget.popwindow.MobileServerUpdatePopWindow;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * All callbacks below share this instance's fields, so a refund started in one listener callback
 * is finished in a different callback that reads the same refundOrder, refundWorkNum, refundPwd
 * and refundName.
 */
public class OrderListActivity extends BaseActivity {

    /**
     * 福佑支付的全额退款请求码
     */
    private final int FU_YOU_ALL_REFUND_JUMP_REQUEST_CODE = 0x101;

    /**
     * 福佑支付的部分退款请求码
     */
    private final int FU_YOU_PART_REFUND_JUMP_REQUEST_CODE = 0x102;

    /**
     * 拉卡拉支付的全额退款请求码
     */
    private final int LA_KA_LA_ALL_REFUND_JUMP_REQUEST_CODE = 0x103;

    /**
     * 拉卡拉支付的部分退款请求码
     */
    private final int LA_KA_LA_PART_REFUND_JUMP_REQUEST_CODE = 0x104;

    /**
     * Assigned in viewInit, which onCreate runs before showOrderList, so every fragment
     * transaction can rely on it being set.
     */
    private FragmentManager manager;

    /**
     * Created on the first showOrderList call and reused after that; while it is null, the list
     * hand-off in getOnlinePayOrderListData is skipped.
     */
    private OrderListFragment orderListFragment;
    /**
     * Created on the first showOrderInfo call and reused, so its listener is registered only once.
     */
    private OrderInfoFragment orderInfoFragment;

    /**
     * 移动通道更新弹窗
     */
    private MobileServerUpdatePopWindow mobileServerUpdatePopWindow;

    private FrameLayout orderListLayout;

    /**
     * 网络请求时的加载Layout
     */
    private LinearLayout llOrderListLoading;

    /**
     * 是否显示的是用户订单详情页面
     */
    private boolean isOrderInfoShow = false;

    /**
     * 订单列表页面当前显示类型
     */
    private int orderListShowType = 0;

    /**
     * 银行订单的重结帐订单信息
     */
    private Order refundOrder;

    /**
     * Operator credentials sent with the resettle upload. The listener callbacks overwrite them
     * only with non-blank values, and the empty default lets uploadOrderResettleData fall back to
     * the copies stored in SPUtil.
     */
    private String refundWorkNum = "";
    private String refundPwd = "";
    private String refundName = "";

    /**
     * 银行订单的重结帐退款金额
     */
    private BigDecimal refundAmount;

    /**
     * Created on demand by each request method, so any of them can run first.
     */
    private SMIDishPImpl smiDishP;

    /**
     * 用户订单数据
     */
    private OrderList orderListData = null;
    /**
     * 用户线上支付订单数据
     */
    private OrderList onlinePayOrderListData = null;

    /**
     * 是否成功获取到订单数据
     */
    private boolean isGetOrderListSucceed = false;
    /**
     * 是否成功获取到订单数据（线上支付）
     */
    private boolean isGetOnlinePayOrderListSucceed = false;

    /**
     * 是否上传用户订单重结帐数据成功
     */
    private boolean isUploadOrderResettleSucceed = false;

    /**
     * Computed once at the end of onCreate and read by both jumpToSXF methods, which stop with a
     * toast when it is false.
     */
    private boolean isAppInstalled = false;

    /**
     * Serializes the TransData request into the JSON string that PosUtil.doTrans receives.
     */
    private Gson gson = new Gson();

    /**
     * Created on the first SXF jump and reused for later transactions.
     */
    private PosUtil posUtil;

    /**
     * sdf formats today's date for matching against an order's checkOutDateTime; sdfWO gives the
     * compact form sent as the transaction date.
     */
    private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
    private SimpleDateFormat sdfWO = new SimpleDateFormat("yyyyMMdd", Locale.getDefault());

    /**
     * Sets up the views, resets or keeps the pending-refund flag, and loads the list unless an
     * external refund is still waiting for its result.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_order_list);

        viewInit();

        // A null bundle means a fresh start, so any flag left over from an earlier session is
        // cleared; only a recreated activity keeps it set.
        if (null == savedInstanceState) {
            SPUtil.setSPData("BankPayoffRefunding", false);
        }
        // When the flag is still true, the activity was recreated while the terminal app ran, so
        // loading is skipped; the result path calls showOrderList and getOrderListData once the
        // upload succeeds.
        if (!SPUtil.getSPBooleanData("BankPayoffRefunding")) {
            showOrderList();
            getOrderListData();
        }

        // The check runs after the list request starts, so its result is ready before any SXF jump
        // can be triggered from the detail view.
        isAppInstalled = isAppInstalled();
    }

    /**
     * 判断程序是否已经安装好
     *
     * @return true：已经安装；false：未安装
     */
    public boolean isAppInstalled() {
        // Builds the names of every installed package and checks whether the single fixed name is
        // among them; the result is true only on an exact match.
        String[] packageName = new String[]{"com.pax.usdk"};
        // Flag 0 asks for basic package info, which is enough because only packageName is read.
        List<PackageInfo> packageInfos = getPackageManager().getInstalledPackages(0);
        List<String> packageNames = new ArrayList<>();
        for (PackageInfo packageInfo : packageInfos) {
            String name = packageInfo.packageName;
            packageNames.add(name);
        }
        if (!packageNames.contains(packageName[0])) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * 从服务器获取用户订单列表数据
     */
    private void getOrderListData() {
        // Regular orders are requested first (first argument 0); this request's onFinish starts
        // the online-pay request, and that one delivers both lists to the fragment.
        if (null == smiDishP) {
            smiDishP = new SMIDishPImpl();
        }

        // Online mode switches to the UserNCode/UserPwd pair; otherwise the WorkNumber/PeoplePwd
        // pair is used.
        String workNum = SPUtil.getSPData("WorkNumber");
        String pwd = SPUtil.getSPData("PeoplePwd");
        if (SPUtil.getSPBooleanData("OnlineMode")) {
            workNum = SPUtil.getSPData("UserNCode");
            pwd = SPUtil.getSPData("UserPwd");
        }
        // A visible loading view means a request chain is already running, so a second one is not
        // started; callers must hide the loading view before asking for a reload.
        if (llOrderListLoading != null && llOrderListLoading.getVisibility() == View.VISIBLE) {
            return;
        }

        smiDishP.getOrderListData(this, 0,
                0, workNum, pwd,
                new ApiCallback<BaseModel<OrderList>>() {
                    @Override
                    public void onStart() {
                        if (llOrderListLoading != null) {
                            if (llOrderListLoading.getVisibility() != View.VISIBLE) {
                                llOrderListLoading.setVisibility(View.VISIBLE);
                            }
                        }
                    }

                    @Override
                    public void onSuccess(BaseModel<OrderList> model) {
                        // An empty model.data leaves isGetOrderListSucceed at its previous value.
                        // A list with no orders counts as not succeeded, so later code can rely on
                        // orders being non-empty whenever the flag is true.
                        if (!EmptyUtils.isEmpty(model.data)) {
                            orderListData = model.data;
                            if (EmptyUtils.isEmpty(orderListData.orders)) {
                                isGetOrderListSucceed = false;
                            } else {
                                isGetOrderListSucceed = true;
                            }
                        }
                    }

                    @Override
                    public void onFailure(int errorCode, String message) {
                        isGetOrderListSucceed = false;
                        if (EmptyUtils.isEmpty(message)) {
                            message = "";
                        }
                        // The server message is appended to a fixed prefix; a null message becomes
                        // empty first, so the toast never shows the text null.
                        message = getString(R.string.home_order_list_get_data_error) + message;
                        CustomToast.showShortToastSafe(OrderListActivity.this,
                                message, R.layout.custom_view_custom_toast);
                    }

                    // onFinish runs after both success and failure, so the online-pay request
                    // always follows, and it is that request which hides the loading view.
                    @Override
                    public void onFinish() {
                        getOnlinePayOrderListData();
                    }
                });
    }

    /**
     * 从服务器获取用户线上支付订单列表数据
     */
    private void getOnlinePayOrderListData() {
        if (null == smiDishP) {
            smiDishP = new SMIDishPImpl();
        }

        String workNum = SPUtil.getSPData("WorkNumber");
        String pwd = SPUtil.getSPData("PeoplePwd");
        if (SPUtil.getSPBooleanData("OnlineMode")) {
            workNum = SPUtil.getSPData("UserNCode");
            pwd = SPUtil.getSPData("UserPwd");
        }

        // Same request with first argument 1 for online-pay orders; onStart does nothing because
        // the loading view is already visible from the first request.
        smiDishP.getOrderListData(this, 1,
                0, workNum, pwd,
                new ApiCallback<BaseModel<OrderList>>() {
                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onSuccess(BaseModel<OrderList> model) {
                        // As with the regular list, an empty online-pay list counts as not
                        // succeeded, and an empty model.data keeps the previous flag.
                        if (!EmptyUtils.isEmpty(model.data)) {
                            onlinePayOrderListData = model.data;
                            if (EmptyUtils.isEmpty(onlinePayOrderListData.orders)) {
                                isGetOnlinePayOrderListSucceed = false;
                            } else {
                                isGetOnlinePayOrderListSucceed = true;
                            }
                        }
                    }

                    @Override
                    public void onFailure(int errorCode, String message) {
                        isGetOnlinePayOrderListSucceed = false;
                        if (EmptyUtils.isEmpty(message)) {
                            message = "";
                        }
                        message = getString(R.string.home_order_list_get_online_pay_data_error) + message;
                        CustomToast.showShortToastSafe(OrderListActivity.this,
                                message, R.layout.custom_view_custom_toast);
                    }

                    @Override
                    public void onFinish() {
                        // The loading view is hidden here, at the end of the chain, so the guard
                        // in getOrderListData allows the next reload.
                        if (llOrderListLoading != null) {
                            llOrderListLoading.setVisibility(View.GONE);
                        }
                        // With online-pay data present, each list is passed only if it has orders,
                        // and null otherwise. For example, 3 regular orders and 0 online orders
                        // reach this else branch and become (3 orders, null).
                        if (isGetOnlinePayOrderListSucceed) {
                            ArrayList<Order> orders = null;
                            ArrayList<Order> onlinePayOrders = null;
                            if (null != orderListFragment) {
                                if (isGetOrderListSucceed) {
                                    if (!EmptyUtils.isEmpty(orderListData.orders)) {
                                        orders = new ArrayList<>(Arrays.asList(orderListData.orders));
                                    }
                                }
                                if (!EmptyUtils.isEmpty(onlinePayOrderListData.orders)) {
                                    onlinePayOrders = new ArrayList<>(Arrays.asList(onlinePayOrderListData.orders));
                                }
                                orderListFragment.setOrdersData(orders,
                                        onlinePayOrders, orderListShowType);
                            }
                        } else {
                            // Only the regular list is passed. Its array is used without an
                            // emptiness check because isGetOrderListSucceed is true only for a
                            // non-empty array.
                            if (null != orderListFragment) {
                                ArrayList<Order> orders = null;
                                if (isGetOrderListSucceed) {
                                    orders = new ArrayList<>(Arrays.asList(orderListData.orders));
                                }
                                orderListFragment.setOrdersData(orders, null, orderListShowType);
                            }
                        }
                    }
                });
    }

    /**
     * 流程控件的初始化
     */
    private void viewInit() {

        // Views are looked up once; the loading layout may be absent from the layout, which is why
        // every use checks it for null.
        manager = getSupportFragmentManager();

        orderListLayout = (FrameLayout) findViewById(R.id.orderListLayout);

        llOrderListLoading = (LinearLayout) findViewById(R.id.llOrderListLoading);
    }

    /**
     * 显示订单列表界面
     */
    public void showOrderList() {
        // On the first call this creates the list fragment and its listener; on later calls it
        // returns from the detail view by popping the back stack entry that showOrderInfo added.
        FragmentTransaction transaction = manager.beginTransaction();

        if (null == orderListFragment) {
            orderListFragment = OrderListFragment.newInstance();
            // Opening a detail records the fragment's current show type, so the detail fragment
            // and the list shown after it use the same type.
            orderListFragment.setOrderListEventListener(
                    new OrderListFragment.OnOrderListEventListener() {
                        @Override
                        public void orderListBack() {
                            finish();
                        }

                        @Override
                        public void orderDetailShow(Order order, int orderListShowType) {
                            OrderListActivity.this.orderListShowType
                                    = orderListShowType;
                            showOrderInfo(order);
                        }
                    });
            // While a bank refund is pending, the container may already hold a restored fragment,
            // so replace swaps it out instead of stacking a second list on top; otherwise add puts
            // the list in the empty container.
            if (SPUtil.getSPBooleanData("BankPayoffRefunding")) {
                transaction.replace(R.id.orderListLayout, orderListFragment);
            } else {
                transaction.add(R.id.orderListLayout, orderListFragment);
            }
        } else {
            // Pops the detail fragment synchronously, so the list is back in the container before
            // setOrderPayOffShow runs; the transaction committed below is then empty.
            manager.popBackStackImmediate();
        }
        transaction.commit();

        // Reapplies the show type saved when the detail was opened, so the list returns to the tab
        // the user left.
        orderListFragment.setOrderPayOffShow(orderListShowType);

        isOrderInfoShow = false;
    }

    /**
     * 显示用户订单详情界面
     *
     * @param order 用户订单
     */
    public void showOrderInfo(Order order) {
        // Shows the detail for an order, creating the detail fragment and its listener on the
        // first call. The listener routes back navigation, bank refunds, full re-settlements and
        // popup requests to methods of this activity.
        FragmentTransaction transaction = manager.beginTransaction();

        if (null == orderInfoFragment) {
            orderInfoFragment = OrderInfoFragment.newInstance();
            orderInfoFragment.setOrderInfoEventListener(
                    new OrderInfoFragment.OnOrderInfoEventListener() {
                        @Override
                        public void orderInfoBack() {
                            showOrderList();
                        }

                        @Override
                        public void bankOrderRefund(boolean isAllRefund, BigDecimal refundAmount, Order order, String workNum, String pwd, String name) {
                            // Non-empty arguments replace the stored order and credentials, and
                            // blank ones keep the earlier values, so a retry with blank fields
                            // reuses the last operator.
                            if (!EmptyUtils.isEmpty(order)) {
                                OrderListActivity.this.refundOrder = order;
                            }
                            if (!EmptyUtils.isEmpty(workNum) && !workNum.trim().isEmpty()) {
                                OrderListActivity.this.refundWorkNum = workNum;
                            }
                            if (!EmptyUtils.isEmpty(pwd) && !pwd.trim().isEmpty()) {
                                OrderListActivity.this.refundPwd = pwd;
                            }
                            if (!EmptyUtils.isEmpty(name) && !name.trim().isEmpty()) {
                                OrderListActivity.this.refundName = name;
                            }
                            // BANK orders need a supported terminal. Either one of the A8 card-pay
                            // flags is set and the PrinterProgress check confirms the device, or
                            // IsLDA8Lakala is set on its own.
                            if (OrderListActivity.this.refundOrder.payType.equalsIgnoreCase("BANK")) {
                                boolean isA8Pos = SPUtil.getSPBooleanData("A8OldCardPay");
                                boolean isA8NC = SPUtil.getSPBooleanData("A8NewCardPay");
                                PrinterProgress mPrint = new PrinterProgress();
                                mPrint.ldLogin(OrderListActivity.this);
                                boolean isLKLA8 = SPUtil.getSPBooleanData("IsLDA8Lakala");
                                if (!((isA8Pos || isA8NC) && mPrint.isAPOSA8()) && !isLKLA8) {
                                    CustomToast.showShortToastSafe(OrderListActivity.this,
                                            R.string.home_order_resettle_error_bank_not_pos,
                                            R.layout.custom_view_custom_toast);
                                } else {
                                    // Everything the result handler needs is saved before leaving
                                    // the app, and the pending flag makes onCreate skip the reload
                                    // if the activity is recreated while the terminal app runs.
                                    SPUtil.setSPData("BankPayoffRefundOrder", OrderListActivity.this.refundOrder);
                                    SPUtil.setSPData("BankPayoffRefundWorkNum", OrderListActivity.this.refundWorkNum);
                                    SPUtil.setSPData("BankPayoffRefundPwd", OrderListActivity.this.refundPwd);
                                    SPUtil.setSPData("BankPayoffRefundName", OrderListActivity.this.refundName);
                                    SPUtil.setSPData("BankPayoffRefunding", true);
                                    // IsLDA8Lakala takes priority over the others. For example,
                                    // with A8OldCardPay and IsLDA8Lakala both true the type is 2;
                                    // with only A8NewCardPay true it is 1.
                                    int type;
                                    if (isLKLA8) {
                                        type = 2;
                                    } else if (isA8Pos) {
                                        type = 0;
                                    } else {
                                        type = 1;
                                    }
                                    // Passes the refund choice and amount given by the detail
                                    // fragment, so either a full or a partial refund can start
                                    // from here.
                                    callPosPayService(isAllRefund, refundAmount, type);
                                }
                            } else if (OrderListActivity.this.refundOrder.payType.equalsIgnoreCase("WX")
                                    || OrderListActivity.this.refundOrder.payType.equalsIgnoreCase("ZFB")) {
                                // WX and ZFB refunds need no terminal and are uploaded directly,
                                // with payofftype 0 and payOffReferer 0; any other payType does
                                // nothing.
                                String orderId = order.orderId;
                                String traceNum = order.traceNo;
                                uploadOrderResettleData(orderId, traceNum, "",
                                        order.amount, "", "", 0, 0);
                            }
                        }

                        // Always a full refund of order.amount; unlike bankOrderRefund, it checks
                        // payType for null first and uploads such orders directly with
                        // payOffReferer 3.
                        @Override
                        public void payoffOrderResettle(Order order, String workNum, String pwd, String name) {
                            if (!EmptyUtils.isEmpty(order)) {
                                OrderListActivity.this.refundOrder = order;
                            }
                            if (!EmptyUtils.isEmpty(workNum) && !workNum.trim().isEmpty()) {
                                OrderListActivity.this.refundWorkNum = workNum;
                            }
                            if (!EmptyUtils.isEmpty(pwd) && !pwd.trim().isEmpty()) {
                                OrderListActivity.this.refundPwd = pwd;
                            }
                            if (!EmptyUtils.isEmpty(name) && !name.trim().isEmpty()) {
                                OrderListActivity.this.refundName = name;
                            }
                            // A known payType follows the same BANK or WX/ZFB rules as
                            // bankOrderRefund, except that the terminal path always runs a full
                            // cancellation.
                            if (null != OrderListActivity.this.refundOrder.payType) {
                                if (OrderListActivity.this.refundOrder.payType.equalsIgnoreCase("BANK")) {
                                    boolean isA8Pos = SPUtil.getSPBooleanData("A8OldCardPay");
                                    boolean isA8NC = SPUtil.getSPBooleanData("A8NewCardPay");
                                    PrinterProgress mPrint = new PrinterProgress();
                                    mPrint.ldLogin(OrderListActivity.this);
                                    boolean isLKLA8 = SPUtil.getSPBooleanData("IsLDA8Lakala");
                                    if (!((isA8Pos || isA8NC) && mPrint.isAPOSA8()) && !isLKLA8) {
                                        CustomToast.showShortToastSafe(OrderListActivity.this,
                                                R.string.home_order_resettle_error_bank_not_pos,
                                                R.layout.custom_view_custom_toast);
                                    } else {
                                        SPUtil.setSPData("BankPayoffRefundOrder", OrderListActivity.this.refundOrder);
                                        SPUtil.setSPData("BankPayoffRefundWorkNum", OrderListActivity.this.refundWorkNum);
                                        SPUtil.setSPData("BankPayoffRefundPwd", OrderListActivity.this.refundPwd);
                                        SPUtil.setSPData("BankPayoffRefundName", OrderListActivity.this.refundName);
                                        SPUtil.setSPData("BankPayoffRefunding", true);
                                        int type;
                                        if (isLKLA8) {
                                            type = 2;
                                        } else if (isA8Pos) {
                                            type = 0;
                                        } else {
                                            type = 1;
                                        }
                                        // Full refund, so the amount argument is not stored; the
                                        // cancellation reads refundOrder.amount instead.
                                        callPosPayService(true, order.amount, type);
                                    }
                                } else if (OrderListActivity.this.refundOrder.payType.equalsIgnoreCase("WX")
                                        || OrderListActivity.this.refundOrder.payType.equalsIgnoreCase("ZFB")) {
                                    String orderId = order.orderId;
                                    String traceNum = order.traceNo;
                                    uploadOrderResettleData(orderId, traceNum, "",
                                            order.amount, "", "", 0, 0);
                                }
                            } else {
                                // Orders without a pay type are uploaded with no trace number and
                                // payOffReferer 3.
                                String orderId = order.orderId;
                                uploadOrderResettleData(orderId, "", "",
                                        order.amount, "", "", 0, 3);
                            }
                        }

                        // Replaces any open update popup with a fresh one.
                        @Override
                        public void mobServerUpdate() {
                            showMobileServerUpdatePopWindow();
                        }

                        @Override
                        public void orderDishAdd(String orderId,
                                                 String itemName,
                                                 String shopId,
                                                 String itemUuid) {

                        }

                        @Override
                        public void orderCashier(String orderId,
                                                 String traceNumber,
                                                 String orderList,
                                                 String payMode,
                                                 String giveMoney,
                                                 String giveChange,
                                                 String actualMoney,
                                                 String shopId,
                                                 String shiftId,
                                                 String loginNumber) {

                        }
                    });
        }

        // The order is set on each call before the fragment is shown, so reopening reuses the
        // fragment with the new order.
        if (!EmptyUtils.isEmpty(order) && null != orderInfoFragment) {
            orderInfoFragment.setOrderInfo(OrderListActivity.this, order,
                    orderListShowType);
        }

        // Adding the replace to the back stack is what lets showOrderList return by popping it.
        transaction.replace(R.id.orderListLayout, orderInfoFragment);
        transaction.addToBackStack(null);
        transaction.commit();

        isOrderInfoShow = true;
    }

    /**
     * 调用银行支付的重结帐
     *
     * @param isAllRefund  是否全额退款（true：全额；false：部分）
     * @param refundAmount 银行订单的重结帐退款金额
     * @param type         pos机类型（0=付友；1=随行付；2=拉卡拉）
     */
    public void callPosPayService(boolean isAllRefund,
                                  BigDecimal refundAmount, int type) {
        // Chooses between a full cancellation and a partial refund, then picks the flow by
        // terminal type: 2, 1, or anything else treated as 0. Exceptions from a jump, such as no
        // activity to handle the explicit intent, are caught and shown as a toast.
        if (isAllRefund) {
            try {
                if (type == 2) {
                    jumpToLaKaLaPurchaseCancellation();
                } else if (type == 1) {
                    jumpToSXFPurchaseCancellation();
                } else {
                    jumpToFuYouPurchaseCancellation();
                }
            } catch (Exception e) {
                ExceptionUtil.pST(e);
                // The toast matches the type: 2 and 0 get their own messages, and any other value
                // gets the type 1 message.
                CustomToast.showShortToastSafe(this,
                        type == 2 ? R.string.home_bank_order_refund_jump_to_lkl_error :
                                (type == 0 ? R.string.home_bank_order_refund_jump_to_fy_error
                                        : R.string.home_bank_order_refund_jump_to_sxf_error),
                        R.layout.custom_view_custom_toast);
            }
        } else {
            try {
                // A null amount keeps the previously stored refundAmount, which the partial-refund
                // jumps then read.
                if (null != refundAmount) {
                    this.refundAmount = refundAmount;
                }
                if (type == 2) {
                    jumpToLaKaLaRefundPart();
                } else if (type == 1) {
                    jumpToSXFRefundPart();
                } else {
                    jumpToFuYouRefundPart();
                }
            } catch (Exception e) {
                ExceptionUtil.pST(e);
                CustomToast.showShortToastSafe(this,
                        type == 2 ? R.string.home_bank_order_refund_part_jump_to_lkl_error :
                                (type == 0 ? R.string.home_bank_order_refund_part_jump_to_fy_error
                                        : R.string.home_bank_order_refund_part_jump_to_sxf_error),
                        R.layout.custom_view_custom_toast);
            }
        }
    }

    /**
     * 显示移动通道更新菜单Popup Window界面
     */
    private void showMobileServerUpdatePopWindow() {
        // The old popup is dismissed before a new one is built, so only one is ever open.
        if (null != mobileServerUpdatePopWindow) {
            mobileServerUpdatePopWindow.dismiss();
            mobileServerUpdatePopWindow = null;
        }
        mobileServerUpdatePopWindow = new MobileServerUpdatePopWindow(this);
    }

    /**
     * 跳转至福佑支付的消费撤销界面
     *
     * @throws Exception
     */
    private void jumpToFuYouPurchaseCancellation() throws Exception {
        // Calls ldLoginOut before handing off; the matching ldLogin runs in onActivityResult when
        // this request code returns.
        PrinterProgress mPrint = new PrinterProgress();
        mPrint.ldLoginOut();
        ComponentName componetName = new ComponentName(
                "com.fuyousf.android.fuious", "com.fuyousf.android.fuious.MainActivity");
        Intent intent = new Intent();
        intent.setComponent(componetName);
        Bundle bundle = new Bundle();
        bundle.putString("transName", "消费撤销");
        // The order amount in yuan is converted to twelve-digit fen by getLDAmount, and the
        // original trace number identifies the sale being cancelled.
        bundle.putString("amount", getLDAmount(refundOrder.amount.toString()));
        bundle.putString("oldTrace", refundOrder.tracenumber);
        bundle.putString("isManagePwd", "false");
        bundle.putString("version", "1.0.7");
        intent.putExtras(bundle);
        startActivityForResult(intent, FU_YOU_ALL_REFUND_JUMP_REQUEST_CODE);
    }

    /**
     * 跳转至福佑支付的退货界面
     *
     * @throws Exception
     */
    private void jumpToFuYouRefundPart() throws Exception {
        // Partial refund through the same app: it sends the stored refundAmount and no original
        // trace number.
        PrinterProgress mPrint = new PrinterProgress();
        mPrint.ldLoginOut();
        ComponentName componetName = new ComponentName(
                "com.fuyousf.android.fuious", "com.fuyousf.android.fuious.MainActivity");
        Intent intent = new Intent();
        intent.setComponent(componetName);
        Bundle bundle = new Bundle();
        bundle.putString("transName", "退货");
        bundle.putString("amount", getLDAmount(refundAmount.toString()));
        bundle.putString("version", "1.0.7");
        intent.putExtras(bundle);
        startActivityForResult(intent, FU_YOU_PART_REFUND_JUMP_REQUEST_CODE);
    }

    /**
     * Builds a revoke request for the type 1 terminal and sends it through PosUtil. The outcome
     * arrives later in callSuccess, not in onActivityResult.
     */
    private void jumpToSXFPurchaseCancellation() throws Exception {
        PrinterProgress mPrint = new PrinterProgress();
        mPrint.ldLoginOut();
        // Uses the value cached in onCreate, so installing the app while this activity is open has
        // no effect until it is recreated.
        if (!isAppInstalled) {
            CustomToast.showShortToastSafe(this, "请先安装收单应用",
                    R.layout.custom_view_custom_toast);
            return;
        }
        TransData trans = new TransData();
        trans.setPackageName("com.seldarel.dish");
        trans.setIndustryId("YOUR_INDUSTRY_ID");
        trans.setProductId("YOUR_PRODUCT_ID");
        trans.setOrderId(StringUtil.getValue(refundOrder.orderId));
        trans.setTradeKind("revoke");
        // If checkOutDateTime contains today's date in yyyy-MM-dd form, the order was settled
        // today and a void is requested; otherwise a refund revoke is requested.
        if (StringUtil.getValue(refundOrder.checkOutDateTime).contains(TimeUtils.getCurTimeString(sdf))) {
            trans.setRevokeType("revoke_card_void");
        } else {
            trans.setRevokeType("revoke_card_refund");
        }
        trans.setBatchNumber(StringUtil.getValue(refundOrder.refernumber));
        trans.setVoucherNumber(StringUtil.getValue(refundOrder.tracenumber));
        trans.setDateTime(TimeUtils.getCurTimeString(sdfWO));
        // This request takes the amount as the plain decimal string from BigDecimal.toString, not
        // the padded fen string used by the other terminal.
        trans.setAmount(StringUtil.getValue(refundOrder.amount.toString()));

        // 将对象序列化成json字段
        String jsonstr = gson.toJson(trans);
        if (null == posUtil) {
            posUtil = new PosUtil();
        }
        // callSuccess is a field initialized when the activity is constructed, so it already
        // exists when this runs.
        posUtil.doTrans(jsonstr, callSuccess);
    }

    /**
     * Same request as the full cancellation; only the amount differs, taken from the refundAmount
     * stored by callPosPayService.
     */
    private void jumpToSXFRefundPart() throws Exception {
        PrinterProgress mPrint = new PrinterProgress();
        mPrint.ldLoginOut();
        if (!isAppInstalled) {
            CustomToast.showShortToastSafe(this, "请先安装收单应用",
                    R.layout.custom_view_custom_toast);
            return;
        }
        TransData trans = new TransData();
        trans.setPackageName("com.seldarel.dish");
        trans.setIndustryId("YOUR_INDUSTRY_ID");
        trans.setProductId("YOUR_PRODUCT_ID");
        trans.setOrderId(StringUtil.getValue(refundOrder.orderId));
        trans.setTradeKind("revoke");
        if (StringUtil.getValue(refundOrder.checkOutDateTime).contains(TimeUtils.getCurTimeString(sdf))) {
            trans.setRevokeType("revoke_card_void");
        } else {
            trans.setRevokeType("revoke_card_refund");
        }
        trans.setBatchNumber(StringUtil.getValue(refundOrder.refernumber));
        trans.setVoucherNumber(StringUtil.getValue(refundOrder.tracenumber));
        trans.setDateTime(TimeUtils.getCurTimeString(sdfWO));
        trans.setAmount(refundAmount.toString());

        // 将对象序列化成json字段
        String jsonstr = gson.toJson(trans);
        if (null == posUtil) {
            posUtil = new PosUtil();
        }
        posUtil.doTrans(jsonstr, callSuccess);
    }

    /**
     * 跳转至拉卡拉支付的消费撤销界面
     *
     * @throws Exception
     */
    private void jumpToLaKaLaPurchaseCancellation() throws Exception {
        // This cancellation sends the order's trace number as order_no and a millisecond
        // timestamp; it calls neither ldLoginOut nor ldLogin on return.
        ComponentName componetName = new ComponentName(
                "com.lkl.cloudpos.payment",
                "com.lkl.cloudpos.payment.activity.MainMenuActivity");
        Intent intent = new Intent();
        intent.setComponent(componetName);
        Bundle bundle = new Bundle();
        bundle.putString("msg_tp", "0200");
        bundle.putString("pay_tp", "0");
        bundle.putString("proc_tp", "00");
        bundle.putString("proc_cd", "200000");
        bundle.putString("order_no", refundOrder.tracenumber);
        bundle.putString("appid", "com.seldarel.dish");
        bundle.putString("time_stamp", String.valueOf(System.currentTimeMillis()));
        intent.putExtras(bundle);
        startActivityForResult(intent, LA_KA_LA_ALL_REFUND_JUMP_REQUEST_CODE);
    }

    /**
     * 跳转至拉卡拉支付的退货界面
     *
     * @throws Exception
     */
    private void jumpToLaKaLaRefundPart() throws Exception {
        // Logs out before handing off; the matching ldLogin is not done when this request code
        // returns.
        PrinterProgress mPrint = new PrinterProgress();
        mPrint.ldLoginOut();
        ComponentName componetName = new ComponentName(
                "com.fuyousf.android.fuious", "com.fuyousf.android.fuious.MainActivity");
        Intent intent = new Intent();
        intent.setComponent(componetName);
        Bundle bundle = new Bundle();
        bundle.putString("transName", "退货");
        bundle.putString("amount", getLDAmount(refundAmount.toString()));
        bundle.putString("version", "1.0.7");
        intent.putExtras(bundle);
        startActivityForResult(intent, LA_KA_LA_PART_REFUND_JUMP_REQUEST_CODE);
    }

    /**
     * 获取并组装杭州付友需要的交易金额数据
     *
     * @param amountStr 原始的交易金额数据
     * @return 杭州付友需要的交易金额数据
     */
    private String getLDAmount(String amountStr) {
        // Turns a yuan amount into a twelve-digit string of fen. Blank input returns the fixed
        // twelve-digit string instead of throwing, and a non-numeric string makes the BigDecimal
        // constructor throw.
        if (EmptyUtils.isEmpty(amountStr) || amountStr.trim().isEmpty()) {
            amountStr = "000000000001";
        } else {
            BigDecimal decimal = new BigDecimal(amountStr);
            BigDecimal decimal2 = new BigDecimal(100);
            BigDecimal decimal3 = decimal.multiply(decimal2);
            // Scale 0 with mode 4 (ROUND_HALF_UP) rounds half a fen up. For example, "12.345"
            // becomes 1234.5, then 1235, then "000000001235".
            BigDecimal decimal1 = decimal3.setScale(0, 4);
            long money = decimal1.longValue();
            amountStr = money + "";
            int strLength = amountStr.length();
            // Left-pads with zeros up to 12 characters; a value already 12 digits or longer is
            // returned unpadded.
            for (int a = 0; a < 12 - strLength; a++) {
                amountStr = "0" + amountStr;
            }
        }
        return amountStr;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Each request code logs the printer back in where its jump logged out. RESULT_OK uploads
        // or collects the result, RESULT_CANCELED shows the reason extra, and result code -2 shows
        // it as a failed transaction.
        if (requestCode == FU_YOU_ALL_REFUND_JUMP_REQUEST_CODE) {

            PrinterProgress mPrint = new PrinterProgress();
            mPrint.ldLogin(this);

            if (resultCode == RESULT_OK) {
                Bundle extras = data.getExtras();
                BigDecimal refundAmount = BigDecimal.ZERO;
                // After recreation the field is null, so the order saved before the hand-off is
                // read back from SPUtil; if that also fails, nothing is uploaded and the refund
                // state stays stored.
                if (null == refundOrder) {
                    refundOrder = SPUtil.getSPObjectData("BankPayoffRefundOrder", Order.class);
                    if (null == refundOrder) {
                        CustomToast.showShortToastSafe(this,
                                "获取重结账订单数据失败", R.layout.custom_view_custom_toast);
                        return;
                    }
                }
                String orderId = refundOrder.orderId != null ? refundOrder.orderId : "";
                String tracenumber = refundOrder.traceNo != null ? refundOrder.traceNo : "";
                refundAmount = refundOrder.amount != null ? refundOrder.amount : refundAmount;
                // payofftype 0 and payOffReferer 1 mark a terminal refund. The terminal's traceNo
                // extra goes in as the bank serial number, and its terminalld extra as the
                // terminal ID.
                uploadOrderResettleData(orderId, tracenumber, extras.getString("traceNo"),
                        refundAmount, extras.getString("terminalld"), extras.getString("cardNo"),
                        0, 1);

            } else if (resultCode == RESULT_CANCELED) {
                // A missing data intent or reason extra shows nothing, so a silent cancel leaves
                // no toast.
                String errorReason = null == data ? null : data.getStringExtra("reason");
                if (null != errorReason) {
                    CustomToast.showShortToastSafe(this,
                            "退款失败 :" + errorReason, R.layout.custom_view_custom_toast);
                }
            } else if (resultCode == -2) {
                String errorReason = null == data ? null : data.getStringExtra("reason");
                if (null != errorReason) {
                    CustomToast.showShortToastSafe(this,
                            "交易失败 :" + errorReason, R.layout.custom_view_custom_toast);
                }
            }
        } else if (requestCode == FU_YOU_PART_REFUND_JUMP_REQUEST_CODE) {
            // Logs the printer back in, matching the ldLoginOut in jumpToFuYouRefundPart.
            PrinterProgress mPrint = new PrinterProgress();
            mPrint.ldLogin(this);
            if (resultCode == RESULT_OK) {
                Bundle extras = data.getExtras();
                String refernumber = extras.getString("refernumber");
                String pkglg_sn = "";
                String traceNumber = "";
                if (null != refundOrder && null != refundOrder.orderId) {
                    pkglg_sn = refundOrder.orderId;
                }
                if (null != refundOrder && null != refundOrder.tracenumber) {
                    traceNumber = refundOrder.tracenumber;
                }
                String batchNumber = extras.getString("traceNo");
                String voucherNumber = extras.getString("amount");
                String amount = refundAmount.toString();
                String terminalId = extras.getString("terminalld");
                String cardNumber = extras.getString("cardNo");
                String shopId = SPUtil.getSPData("ShopId");
            } else if (resultCode == RESULT_CANCELED) {
                String errorReason = null == data ? null : data.getStringExtra("reason");
                if (null != errorReason) {
                    CustomToast.showShortToastSafe(this,
                            "部分退款失败 :" + errorReason, R.layout.custom_view_custom_toast);
                }
            } else if (resultCode == -2) {
                String errorReason = null == data ? null : data.getStringExtra("reason");
                if (null != errorReason) {
                    CustomToast.showShortToastSafe(this,
                            "交易失败 :" + errorReason, R.layout.custom_view_custom_toast);
                }
            }
        } else if (requestCode == LA_KA_LA_ALL_REFUND_JUMP_REQUEST_CODE) {

            // For this result, batchbillno becomes the bank serial number (empty if absent) and
            // the refernumber extra fills the terminal-ID argument.
            if (resultCode == RESULT_OK) {
                Bundle extras = data.getExtras();
                String refernumber = extras.getString("refernumber");
                String pkglg_sn = "";
                if (null != refundOrder && null != refundOrder.orderId) {
                    pkglg_sn = refundOrder.orderId;
                }
                String traceNumber = "";
                if (null != refundOrder && null != refundOrder.traceNo) {
                    traceNumber = refundOrder.traceNo;
                }
                String batchNumber = extras.getString("batchbillno");
                if (null == batchNumber) {
                    batchNumber = "";
                }
                // The full order amount is uploaded, falling back to zero when the order or its
                // amount is missing.
                BigDecimal refundAmount = BigDecimal.ZERO;
                if (null != refundOrder && null != refundOrder.amount) {
                    refundAmount = refundOrder.amount;
                }
                uploadOrderResettleData(pkglg_sn, traceNumber, batchNumber,
                        refundAmount, refernumber, extras.getString("card_no"),
                        0, 1);

            } else if (resultCode == RESULT_CANCELED) {
                String errorReason = null == data ? null : data.getStringExtra("reason");
                if (null != errorReason) {
                    CustomToast.showShortToastSafe(this,
                            "重结账失败 :" + errorReason, R.layout.custom_view_custom_toast);
                }
            } else if (resultCode == -2) {
                String errorReason = null == data ? null : data.getStringExtra("reason");
                if (null != errorReason) {
                    CustomToast.showShortToastSafe(this,
                            "交易失败 :" + errorReason, R.layout.custom_view_custom_toast);
                }
            }
        } else if (requestCode == LA_KA_LA_PART_REFUND_JUMP_REQUEST_CODE) {
            if (resultCode == RESULT_OK) {
                Bundle extras = data.getExtras();
                String refernumber = extras.getString("refernumber");
                String pkglg_sn = "";
                if (null != refundOrder && null != refundOrder.orderId) {
                    pkglg_sn = refundOrder.orderId;
                }
                String traceNumber = "";
                if (null != refundOrder && null != refundOrder.traceNo) {
                    traceNumber = refundOrder.traceNo;
                }
                String batchNumber = extras.getString("batchbillno");
                BigDecimal refundAmount = BigDecimal.ZERO;
                if (null != refundOrder && null != refundOrder.amount) {
                    refundAmount = refundOrder.amount;
                }
                String cardNumber = extras.getString("card_no");
            } else if (resultCode == RESULT_CANCELED) {
                String errorReason = null == data ? null : data.getStringExtra("reason");
                if (null != errorReason) {
                    CustomToast.showShortToastSafe(this,
                            "部分退款失败 :" + errorReason, R.layout.custom_view_custom_toast);
                }
            } else if (resultCode == -2) {
                String errorReason = null == data ? null : data.getStringExtra("reason");
                if (null != errorReason) {
                    CustomToast.showShortToastSafe(this,
                            "交易失败 :" + errorReason, R.layout.custom_view_custom_toast);
                }
            }
        }
    }

    /**
     * 上传用户订单重结帐数据到服务器
     *
     * @param orderId       订单编码
     * @param traceNo       流水号
     * @param batchbillno   银行流水号
     * @param amount        结算金额
     * @param terminalld    终端编号/商户编号
     * @param cardNo        卡号
     * @param payofftype    重结帐类型
     * @param payOffReferer 重结帐来源
     */
    private void uploadOrderResettleData(final String orderId,
                                         final String traceNo,
                                         final String batchbillno,
                                         final BigDecimal amount,
                                         final String terminalld,
                                         final String cardNo,
                                         int payofftype,
                                         int payOffReferer) {

        // Sends the re-settlement to the server and, on success, reloads the list. Blank
        // credentials are restored from SPUtil only while the pending-refund flag is set, which
        // covers an activity that was recreated during the terminal hand-off.
        if (null == smiDishP) {
            smiDishP = new SMIDishPImpl();
        }

        if (EmptyUtils.isEmpty(refundWorkNum)) {
            if (SPUtil.getSPBooleanData("BankPayoffRefunding")) {
                refundWorkNum = SPUtil.getSPData("BankPayoffRefundWorkNum");
            }
        }
        if (EmptyUtils.isEmpty(refundPwd)) {
            if (SPUtil.getSPBooleanData("BankPayoffRefunding")) {
                refundPwd = SPUtil.getSPData("BankPayoffRefundPwd");
            }
        }
        if (EmptyUtils.isEmpty(refundName)) {
            if (SPUtil.getSPBooleanData("BankPayoffRefunding")) {
                refundName = SPUtil.getSPData("BankPayoffRefundName");
            }
        }
        // Stored values may themselves be null, so each credential is finally forced to an empty
        // string before the request.
        if (null == refundWorkNum) {
            refundWorkNum = "";
        }
        if (null == refundPwd) {
            refundPwd = "";
        }
        if (null == refundName) {
            refundName = "";
        }

        smiDishP.getOrderResettle(this, orderId, traceNo, batchbillno, amount,
                terminalld, cardNo, payofftype, payOffReferer,
                refundWorkNum, refundPwd, refundName,
                new ApiCallback<BaseModel<JsonObject>>() {
                    @Override
                    public void onStart() {
                        if (llOrderListLoading != null) {
                            if (llOrderListLoading.getVisibility() != View.VISIBLE) {
                                llOrderListLoading.setVisibility(View.VISIBLE);
                            }
                        }
                    }

                    @Override
                    public void onSuccess(BaseModel<JsonObject> model) {
                        // The payload's own code decides success, and only code 0 counts; an empty
                        // model.data leaves isUploadOrderResettleSucceed unchanged and shows no
                        // toast.
                        if (!EmptyUtils.isEmpty(model.data)) {
                            JsonObject modelJson = model.data;
                            int code = modelJson.get("code").getAsInt();
                            String msg = modelJson.get("msg").getAsString();
                            isUploadOrderResettleSucceed = (code == 0);
                            // A blank server message is replaced by the success or error text,
                            // matching the code.
                            if (EmptyUtils.isEmpty(msg) || msg.trim().isEmpty()) {
                                if (isUploadOrderResettleSucceed) {
                                    msg = getResources().getString(R.string.home_order_resettle_success);
                                } else {
                                    msg = getResources().getString(R.string.home_order_resettle_error);
                                }
                            }
                            CustomToast.showShortToastSafe(OrderListActivity.this,
                                    msg, R.layout.custom_view_custom_toast);
                        }
                    }

                    @Override
                    public void onFailure(int errorCode, String message) {
                        // A transport failure always counts as not succeeded, so onFinish will not
                        // reload the list.
                        isUploadOrderResettleSucceed = false;
                        if (EmptyUtils.isEmpty(message)) {
                            message = "";
                        }
                        message = getString(R.string.home_order_resettle_error) + ":" + message;
                        CustomToast.showShortToastSafe(OrderListActivity.this,
                                message, R.layout.custom_view_custom_toast);
                    }

                    @Override
                    public void onFinish() {
                        // Hiding the loading view first is required; getOrderListData returns
                        // early while the view is visible, so without this step the reload would
                        // not start.
                        if (llOrderListLoading != null) {
                            llOrderListLoading.setVisibility(View.GONE);
                        }

                        // showOrderList runs while the pending flag may still be true, so a newly
                        // created list fragment is put in with replace rather than add.
                        if (isUploadOrderResettleSucceed) {
                            showOrderList();
                            getOrderListData();
                        }

                        // Runs on success and failure, so a failed upload cannot be retried from
                        // the stored order; the saved order, flag and credentials are cleared.
                        SPUtil.removeObject("BankPayoffRefundOrder");
                        SPUtil.setSPData("BankPayoffRefunding", false);
                        SPUtil.setSPData("BankPayoffRefundWorkNum", "");
                        SPUtil.setSPData("BankPayoffRefundPwd", "");
                    }
                });
    }

    /**
     * Receives the outcome of a PosUtil transaction started by the SXF jumps. Code 100 uploads the
     * refund, while 101 to 104 show cancelled, failed with the terminal message, connection
     * failed, or awaiting confirmation; other codes do nothing.
     */
    PosUtil.CallSuccess callSuccess = data -> {
        try {
            Logger.d("CallSuccess", "在这里接收服务端返回的数据：" + data);
            switch (data.getTransCode()) {
                case 100:

                    BigDecimal refundAmount = BigDecimal.ZERO;
                    // As in onActivityResult, the order is read back from SPUtil when the field
                    // was lost, and nothing is uploaded if neither source has it.
                    if (null == refundOrder) {
                        refundOrder = SPUtil.getSPObjectData("BankPayoffRefundOrder", Order.class);
                        if (null == refundOrder) {
                            CustomToast.showShortToastSafe(this,
                                    "获取重结账订单数据失败", R.layout.custom_view_custom_toast);
                            return;
                        }
                    }

                    String orderId = refundOrder.orderId != null ? refundOrder.orderId : "";
                    String tracenumber = refundOrder.traceNo != null ? refundOrder.traceNo : "";
                    refundAmount = refundOrder.amount != null ? refundOrder.amount : refundAmount;

                    // The batch number and card number come from the terminal result, and the
                    // terminal-ID argument comes from the stored SMISN value; payofftype 0 and
                    // payOffReferer 1 match the other terminal path.
                    uploadOrderResettleData(orderId, tracenumber, data.getBatchNumber(),
                            refundAmount, SPUtil.getSPData("SMISN"), data.getCardNumber(),
                            0, 1);

                    break;
                case 101:
                    CustomToast.showShortToastSafe(this,
                            "交易取消", R.layout.custom_view_custom_toast);
                    break;
                case 102:
                    CustomToast.showShortToastSafe(this,
                            "交易失败：" + data.getTransMsg(), R.layout.custom_view_custom_toast);
                    break;
                case 103:
                    CustomToast.showShortToastSafe(this,
                            "连接服务失败", R.layout.custom_view_custom_toast);
                    break;
                case 104:
                    CustomToast.showShortToastSafe(this,
                            "交易待确认", R.layout.custom_view_custom_toast);
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            // Any exception, including one thrown while uploading, is only printed, so the user
            // sees no toast for it.
            ExceptionUtil.pST(e);
        }
    };

    /**
     * Back from the detail view returns to the list instead of leaving the activity; from the
     * list, the default behaviour finishes it.
     */
    @Override
    public void onBackPressed() {
        if (isOrderInfoShow) {
            showOrderList();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        // The popup is dismissed before destruction so it does not outlive the activity's window.
        if (null != mobileServerUpdatePopWindow) {
            mobileServerUpdatePopWindow.dismiss();
            mobileServerUpdatePopWindow = null;
        }
        super.onDestroy();
    }

    /**
     * Message 0 hides the loading view and message 2 finishes the activity; other values are
     * ignored.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {

            switch (msg.what) {
                case 0:
                    if (llOrderListLoading != null) {
                        llOrderListLoading.setVisibility(View.GONE);
                    }
                    break;
                case 2:
                    finish();
                    break;
            }

            // Returning false lets the Handler also run its own handleMessage after this callback.
            return false;
        }
    });
}
