/*
 * Hosts the reservation screens, one fragment at a time in a single container: the reserved-table
 * map, one table's reservation orders, and one order's details. onCreate reads launch extras to
 * pick the first screen, and may load its data through the SMIDishPImpl presenter. Fragment events
 * come back through three listener objects, which switch screens, show the loading overlay, open
 * the QR scanner, or end the activity with a result. Shared fields carry the chosen date, time
 * slot, meal-count id, table and orders between screens. The isIllegal flag is set by
 * handleErrorCode and read in each request's onFinish, which sends the user to LaunchActivity.
 */
package com.seldarel.dish.view;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.blankj.utilcode.utils.EmptyUtils;
import com.blankj.utilcode.utils.TimeUtils;
import com.seldarel.dish.R;
import com.seldarel.dish.base.BaseActivity;
import com.seldarel.dish.entity.reserve.ReserveCount;
import com.seldarel.dish.entity.reserve.ReserveData;
import com.seldarel.dish.entity.reserve.ReserveOrder;
import com.seldarel.dish.entity.reserve.ReserveTable;
import com.seldarel.dish.entity.reserve.ReserveTableOrder;
import com.seldarel.dish.entity.reserve.ReserveTime;
import com.seldarel.dish.entity.update.AutoUpdateTable;
import com.seldarel.dish.net.ApiCallback;
import com.seldarel.dish.net.model.BaseModel;
import com.seldarel.dish.presenter.SMIDishPImpl;
import com.seldarel.dish.takeout.net.model.BaseCode;
import com.seldarel.dish.util.ExceptionUtil;
import com.seldarel.dish.util.data.StringUtil;
import com.seldarel.dish.widget.CustomToast;
import com.seldarel.dish.widget.popwindow.CashierAuthenticationPopWindow;
import com.seldarel.dish.widget.popwindow.MobileServerUpdatePopWindow;
import com.seldarel.dish.widget.popwindow.SelfHelpQuitPopWindow;
import com.uuzuche.lib_zxing.activity.CaptureActivity;

import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * 预定订餐界面【预定桌结果/订单详情/桌预定详情】
 */
public class ReserveActivity extends BaseActivity {

    /**
     * Support fragment manager, set in viewInit; every show* method builds its transactions from
     * it, so viewInit must run before any of them.
     */
    private FragmentManager manager;

    /**
     * Request code for the camera permission prompt; onRequestPermissionsResult only acts on this
     * value. The scanner activity itself uses the separate code 596.
     */
    private static final int REQUEST_SCANNER_RESERVE_CHARGE_OFF_CODE = 10001;

    private CashierAuthenticationPopWindow cashierAuthenticationPopWindow;//员工/收银员授权PopWindow

    private SelfHelpQuitPopWindow selfHelpQuitPopWindow;//自助退出PopWindow

    private MobileServerUpdatePopWindow mobileServerUpdatePopWindow;//手机服务消息推送PopWindow

    private FrameLayout reserveLayout;//预订订餐容器Layout

    /**
     * Loading overlay; every request shows it in onStart and hides it in onFinish, and the
     * fragments toggle it through their showLoading callbacks.
     */
    private LinearLayout llReserveAVLILoading;
    private TextView tvReserveAVLILoading;

    private ReserveData reserveData = null;//预定桌列表数据

    private ReserveTable reserveTable = null;//桌位数据

    /**
     * Orders for the current table; replaced only when a table-order response holds a non-empty
     * list, and passed with reserveTable to the order-list fragment.
     */
    private ReserveOrder[] reserveOrders = null;//预定列表数据

    private ReserveOrder reserveOrder = null;//预定详情数据

    //是否用户Token失效
    private boolean isUserLoseEfficacy = false;

    //是否获取主界面数据成功
    private boolean isGetReserveDataSuccess = false;
    //是否扫码进入
    private boolean isScanner = false;
    //订单号
    private String orderId = "";

    private SMIDishPImpl smiDishP;//SMIDishPImpl接口MVP(Model/View/Presenter)

    /**
     * One pattern is used both to set ydDate and to build today's string that showReserveTables
     * compares it with. Both sides must keep the same format, or the "is today" test fails.
     */
    private SimpleDateFormat yyyyMMdd = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());

    /**
     * Starts as today's date, e.g. "2024-03-09" in this pattern. The table fragment can replace it
     * through onReserveOrderList.
     */
    private String ydDate = TimeUtils.getCurTimeString(yyyyMMdd);//预定订餐模块预定日期选择
    /**
     * -1 means no time slot has been picked; showReserveTables only pushes the date and ids to the
     * fragment when one of them differs from its default.
     */
    private int timeId = -1;//预定时间Id
    private int countId = -1;//预定时间CountId

    private ReserveOrderInfoFragment reserveOrderInfoFragment;//预定订单详情Fragment
    private ReserveTableFragment reserveTableFragment;//预定桌Fragment
    private ReserveTableOrderListFragment reserveTableOrderListFragment;//预定桌详情Fragment

    /**
     * Set by handleErrorCode on a no-login or no-token code. Each request's onFinish checks it,
     * resets it to false, and then calls userTokenLoseEfficacy.
     */
    private boolean isIllegal = false;//登录是否失效

    /**
     * True when launched straight into order details; that screen is then not added to the back
     * stack, so Back closes the activity.
     */
    private boolean isShowOrderInfo = false;//是否直接显示订单详情

    /**
     * True when launched straight into a table's order list; as with isShowOrderInfo, the list is
     * then not put on the back stack.
     */
    private boolean isShowOrderList = false;//是否直接显示订单列表

    /**
     * Table passed in the "ReservedTable" extra. Its code must parse to a non-negative int, which
     * is used as the table id for the order-list request.
     */
    private AutoUpdateTable autoUpdateTable = null;//预定状态桌数据模型

    /**
     * viewInit runs first, so that manager and the loading views exist before any screen or
     * request uses them. With no intent or no extras, the table map is shown. Otherwise
     * "ShowOrderInfo" wins over "ShowOrderList", and if neither flag is set the map is shown.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reserve);
        //界面初始化
        viewInit();
        //取出启动参数,确定是显示预定桌界面/订单详情/预定状态桌界面
        Intent intent = getIntent();
        if (EmptyUtils.isEmpty(intent) || EmptyUtils.isEmpty(intent.getExtras())) {
            showReserveTables();
        } else {
            Bundle bundle = intent.getExtras();

            isShowOrderInfo = bundle.getBoolean("ShowOrderInfo");
            isShowOrderList = bundle.getBoolean("ShowOrderList");

            // Scanned code for the details path. getReserveOrderInfo calls substring on it, so a
            // caller setting ShowOrderInfo must also supply this extra.
            String scannerCode = bundle.getString("ScannerCode");

            if (isShowOrderInfo) {
                getReserveOrderInfo(scannerCode);
            } else {
                if (isShowOrderList) {
                    // The list path needs both the table, for its id, and the current time slot.
                    // getCurrentTimeId fills timeId and countId asynchronously, and
                    // getReserveTableOrderList is also started right here.
                    autoUpdateTable = bundle.getParcelable("ReservedTable");
                    getCurrentTimeId();
                    getReserveTableOrderList();
                } else {
                    showReserveTables();
                }
            }
        }
    }

    /**
     * 获取当前时间Id
     */
    private void getCurrentTimeId() {
        // The presenter is created lazily and shared by all three request methods, so whichever
        // one runs first creates it.
        if (smiDishP == null) {
            smiDishP = new SMIDishPImpl();
        }
        // Asks the server for the meal periods, each holding counts with time scopes, to find the
        // slot that contains the current time.
        smiDishP.getReserveTimeCount(this, new ApiCallback<BaseModel<ReserveTime[]>>() {

            @Override
            public void onStart() {
                if (llReserveAVLILoading != null) {
                    llReserveAVLILoading.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onSuccess(BaseModel<ReserveTime[]> model) {
                // A non-empty array is scanned for the current slot, and then the table's order
                // list is requested with the timeId and countId just found. An empty array only
                // shows a toast.
                if (!EmptyUtils.isEmpty(model.data)) {
                    getTimeCountId(model.data);

                    getReserveTableOrderList();
                } else {
                    CustomToast.showShortToastSafe(ReserveActivity.this, "预定餐次时间获取异常", R.layout.custom_view_custom_toast);
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                // handleErrorCode builds the toast text and may set isIllegal. The onFinish below
                // reads that flag.
                handleErrorCode(code, msg, "预定餐次时间获取异常");
            }

            @Override
            public void onFinish() {
                if (llReserveAVLILoading != null) {
                    llReserveAVLILoading.setVisibility(View.GONE);
                }

                // The flag is cleared before the redirect, so that a later onFinish does not open
                // LaunchActivity a second time.
                if (isIllegal) {
                    isIllegal = false;
                    userTokenLoseEfficacy();
                }
            }
        });
    }

    /**
     * 获取当前餐次Id
     */
    private void getTimeCountId(ReserveTime[] arrayReserveTimes) {
        // Walks every period and every count in it, skipping null entries and empty scopes. It
        // stops at the first scope whose window on ydDate contains the current time. If none
        // matches, timeId and countId keep their earlier values.
        for (ReserveTime reserveTime : arrayReserveTimes) {
            if (EmptyUtils.isEmpty(reserveTime)) {
                continue;
            }
            if (EmptyUtils.isEmpty(reserveTime.counts)) {
                continue;
            }

            for (int j = 0; j < reserveTime.counts.length; j++) {
                ReserveCount reserveCount = reserveTime.counts[j];
                if (EmptyUtils.isEmpty(reserveCount)) {
                    continue;
                }
                if (EmptyUtils.isEmpty(reserveCount.scope)) {
                    continue;
                }

                String scope = reserveCount.scope;
                if (EmptyUtils.isEmpty(scope) || StringUtil.getValue(scope).trim().isEmpty()) {
                    continue;
                }

                // The scope is split at its first dash, and each side is prefixed with ydDate and
                // a space before parsing. The scope must contain a dash: without one, indexOf
                // gives -1 and substring gets a negative end and throws.
                String strStartTime = ydDate + " " + scope.substring(0, scope.indexOf("-") - 1);
                String strEndTime = ydDate + " " + scope.substring(scope.indexOf("-") + 1);

                long startTimeMills = TimeUtils.string2Milliseconds(strStartTime);
                long endTimeMills = TimeUtils.string2Milliseconds(strEndTime);

                // Both ends are inclusive. The first matching count sets both ids and ends the
                // whole search, so overlapping scopes resolve to the earlier entry.
                if (startTimeMills <= TimeUtils.getCurTimeMills() && endTimeMills >= TimeUtils.getCurTimeMills()) {
                    timeId = reserveTime.timeId;
                    countId = reserveCount.countId;
                    return;
                }
            }
        }
    }

    /**
     * 获取预定桌详情订单列表
     */
    private void getReserveTableOrderList() {

        // Same fallback as showReserveTableOrderList: a blank date becomes today before the
        // request is made.
        if (EmptyUtils.isEmpty(ydDate) || StringUtil.getValue(ydDate).trim().isEmpty()) {
            ydDate = TimeUtils.getCurTimeString(yyyyMMdd);
        }

        // A missing table or a blank code stops the request with a toast. The code must also pass
        // Integer.parseInt and be zero or more, as checked below.
        if (EmptyUtils.isEmpty(autoUpdateTable) || EmptyUtils.isEmpty(autoUpdateTable.code) || StringUtil.getValue(autoUpdateTable.code).trim().isEmpty()) {
            CustomToast.showShortToastSafe(ReserveActivity.this, "预定状态餐桌数据异常", R.layout.custom_view_custom_toast);
            return;
        }

        int tableId = -1;
        try {
            // A non-numeric code such as "A12" throws here, and the exception is caught. The user
            // sees the same toast as for a missing table, and no request is sent.
            tableId = Integer.parseInt(StringUtil.getValue(autoUpdateTable.code));
        } catch (Exception e) {
            ExceptionUtil.pST(e);

            CustomToast.showShortToastSafe(ReserveActivity.this, "预定状态餐桌数据异常", R.layout.custom_view_custom_toast);
            return;
        }

        if (tableId < 0) {
            CustomToast.showShortToastSafe(ReserveActivity.this, "预定状态餐桌数据异常", R.layout.custom_view_custom_toast);
            return;
        }

        if (smiDishP == null) {
            smiDishP = new SMIDishPImpl();
        }
        // Loads the table together with its orders and its slot ids. On success the response
        // overwrites reserveTable, timeId, countId and reserveOrders, and the list screen is
        // shown.
        smiDishP.getReserveTableInfoOrders(this, tableId, new ApiCallback<BaseModel<ReserveTableOrder>>() {
            @Override
            public void onStart() {
                if (llReserveAVLILoading != null) {
                    llReserveAVLILoading.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onSuccess(BaseModel<ReserveTableOrder> model) {
                if (!EmptyUtils.isEmpty(model.data)) {
                    if (!EmptyUtils.isEmpty(model.data)) {
                        ReserveTableOrder tableOrder = model.data;
                        if (!EmptyUtils.isEmpty(tableOrder.table)) {
                            reserveTable = tableOrder.table;
                        }
                        // Each field is copied only when the response carries it, so a missing
                        // piece keeps the value from the launch extras or from getTimeCountId.
                        if (!EmptyUtils.isEmpty(tableOrder.timeId)) {
                            timeId = tableOrder.timeId;
                        }
                        if (!EmptyUtils.isEmpty(tableOrder.countId)) {
                            countId = tableOrder.countId;
                        }
                        if (!EmptyUtils.isEmpty(tableOrder.orders)) {
                            reserveOrders = tableOrder.orders;
                        }

                        // Runs even if some fields were absent. showReserveTableOrderList only
                        // hands data to the fragment when reserveTable is set.
                        showReserveTableOrderList();
                    }
                } else {
                    CustomToast.showShortToastSafe(ReserveActivity.this, "预定餐桌详情订单列表获取异常", R.layout.custom_view_custom_toast);
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                handleErrorCode(code, msg, "预定餐桌详情订单列表获取异常");
            }

            @Override
            public void onFinish() {
                if (llReserveAVLILoading != null) {
                    llReserveAVLILoading.setVisibility(View.GONE);
                }

                if (isIllegal) {
                    isIllegal = false;
                    userTokenLoseEfficacy();
                }
            }
        });
    }

    /**
     * 获取预定订单详情数据
     */
    private void getReserveOrderInfo(final String reserveScannerCode) {
        if (smiDishP == null) {
            smiDishP = new SMIDishPImpl();
        }
        // The first two characters of the scan are dropped to get the order id. For a 20-character
        // code that passes verifyReserveCode, this leaves its last 18 characters.
        String orderId = reserveScannerCode.substring(2);

        smiDishP.getReserveOrderInfo(this, orderId, new ApiCallback<BaseModel<ReserveOrder>>() {
            @Override
            public void onStart() {
                if (llReserveAVLILoading != null) {
                    llReserveAVLILoading.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onSuccess(BaseModel<ReserveOrder> model) {
                // Opens the details screen with isReMenu false. The full scan string is passed on,
                // not the trimmed id.
                if (!EmptyUtils.isEmpty(model) && !EmptyUtils.isEmpty(model.data)) {
                    ReserveOrder reserveOrder = model.data;

                    showReserveOrderInfo(reserveOrder, reserveScannerCode, false);
                } else {
                    CustomToast.showShortToastSafe(ReserveActivity.this, "预定订单详情数据异常", R.layout.custom_view_custom_toast);
                }
            }

            @Override
            public void onFailure(int code, final String msg) {
                handleErrorCode(code, msg, "预定订单详情数据异常");
            }

            @Override
            public void onFinish() {
                if (llReserveAVLILoading != null) {
                    llReserveAVLILoading.setVisibility(View.GONE);
                }

                if (isIllegal) {
                    isIllegal = false;
                    userTokenLoseEfficacy();
                }
            }
        });
    }

    /**
     * 异常回调处理
     */
    public void handleErrorCode(int code, String tip, String defaultTip) {
        // Picks the toast text. A login or token code sets isIllegal and uses the server text, or
        // a string resource when that text is blank. Any other code joins defaultTip and the
        // server text with a colon: defaultTip "X" and tip "timeout" give "X:timeout", while a
        // null or empty tip gives just "X".
        if (code == BaseCode.NO_LOGIN || code == BaseCode.NO_TOKEN) {
            isIllegal = true;
            if (EmptyUtils.isEmpty(tip) || tip.trim().isEmpty()) {
                tip = getString(R.string.take_out_order_user_lose_efficacy);
            }
        } else {
            if (EmptyUtils.isEmpty(tip)) {
                tip = defaultTip;
            } else {
                tip = defaultTip + ":" + tip;
            }
        }

        CustomToast.showShortToastSafe(this, tip, R.layout.custom_view_custom_toast);
    }

    /**
     * 用户Token失效
     */
    public void userTokenLoseEfficacy() {
        // Opens LaunchActivity, sets RESULT_CANCELED for the caller, and finishes. This is reached
        // from the isIllegal check in every onFinish and from each fragment's token callback.
        Intent intent = new Intent(ReserveActivity.this, LaunchActivity.class);
        startActivity(intent);
        setResult(RESULT_CANCELED);
        ReserveActivity.this.finish();
    }

    /**
     * 界面初始化
     */
    private void viewInit() {
        //获取Fragment管理器
        manager = getSupportFragmentManager();

        // Container that all three fragments replace into through manager.
        reserveLayout = findViewById(R.id.reserveLayout);//预订订餐容器Layout

        llReserveAVLILoading = findViewById(R.id.llReserveAVLILoading);
        tvReserveAVLILoading = findViewById(R.id.tvReserveAVLILoading);
    }

    /**
     * 显示预定桌界面
     */
    public void showReserveTables() {
        //手机屏幕宽度
        int width = getWindowManager().getDefaultDisplay().getWidth();

        // The map fragment and its listener are created once and reused on later calls. The date
        // and ids are pushed only when they differ from the defaults. For example, today's date
        // with timeId -1 and countId -1 skips the call, but ydDate for tomorrow, or any picked id,
        // sends all three.
        FragmentTransaction transaction = manager.beginTransaction();

        if (reserveTableFragment == null) {
            reserveTableFragment = ReserveTableFragment.newInstance(width);
            reserveTableFragment.setReserveTableEventListener(reserveTableEventListener);
        }

        //预定日期选择不是当天,或者时间Id/餐次Id有其中一个不是-1
        if (!TimeUtils.getCurTimeString(yyyyMMdd).equals(ydDate) || timeId != -1 || countId != -1) {
            reserveTableFragment.setReserveYDDateOpenTime(ydDate, timeId, countId);
        }
        //不要用add()
        transaction.replace(R.id.reserveLayout, reserveTableFragment);
        // The map is never put on the back stack, so it is the root screen. Back from it empties
        // the stack, and onBackPressed then finishes the activity.
        transaction.commit();
    }

    /**
     * 显示预定桌列表数据
     */
    public void showReserveTableOrderList() {
        // The fragment is reused across calls, and its listener is attached only when it is first
        // created.
        FragmentTransaction transaction = manager.beginTransaction();

        if (reserveTableOrderListFragment == null) {
            reserveTableOrderListFragment = ReserveTableOrderListFragment.newInstance();
            reserveTableOrderListFragment.setReserveTableOrderListEventListener(reserveTableOrderListEventListener);
        }

        // The table data is pushed only when a table is known, with a blank ydDate first reset to
        // today. Without a table, the fragment keeps whatever it was given earlier.
        if (!EmptyUtils.isEmpty(reserveTable)) {
            if (EmptyUtils.isEmpty(ydDate) || StringUtil.getValue(ydDate).trim().isEmpty()) {
                ydDate = TimeUtils.getCurTimeString(yyyyMMdd);
            }
            reserveTableOrderListFragment.setReserveTableInfo(reserveTable, reserveOrders, ydDate, timeId, countId);
        }

        // When the activity opened straight onto this list, it becomes the root with no back
        // entry. Otherwise Back returns to the map.
        if (!isShowOrderList) {
            transaction.addToBackStack(null);
        }

        transaction.replace(R.id.reserveLayout, reserveTableOrderListFragment);
        transaction.commit();
    }

    /**
     * 显示订单详情数据
     */
    public void showReserveOrderInfo(ReserveOrder reserveOrder, String reserveScannerCode, boolean isReMenu) {
        // isReMenu is false when coming from a scan, or from the map's order callback, and true
        // when coming from a tap in a table's order list.
        FragmentTransaction transaction = manager.beginTransaction();

        if (reserveOrderInfoFragment == null) {
            reserveOrderInfoFragment = ReserveOrderInfoFragment.newInstance();
            reserveOrderInfoFragment.setReserveOrderInfoEventListener(reserveOrderInfoEventListener);
        }

        // A null order skips the data push, so the fragment shows the previous order, if any.
        if (!EmptyUtils.isEmpty(reserveOrder)) {
            reserveOrderInfoFragment.setReserveOrderInfo(reserveOrder, reserveScannerCode, isScanner, isReMenu);
        }

        // Not put on the back stack when the activity was launched directly into details, so Back
        // then finishes the activity.
        if (!isShowOrderInfo) {
            transaction.addToBackStack(null);
        }

        transaction.replace(R.id.reserveLayout, reserveOrderInfoFragment);
        transaction.commit();
    }

    /*************************
     *
     *
     *
     * ReserveOrderInfoFragment组件交互消息处理
     *
     *
     *
     *************************/

    /**
     * ReserveOrderInfoFragment组件交互消息处理
     */
    private ReserveOrderInfoFragment.OnReserveOrderInfoEventListener reserveOrderInfoEventListener = new ReserveOrderInfoFragment.OnReserveOrderInfoEventListener() {

        // Back from details goes through onBackPressed, which pops the list or map entry when one
        // exists and otherwise closes the activity.
        @Override
        public void reserveOrderInfoBack(boolean isBack) {
            onBackPressed();
        }

        @Override
        public void mobServerUpdate() {
            showMobileServerUpdatePopWindow();
        }

        @Override
        public void tokenLoseEfficacy() {
            userTokenLoseEfficacy();
        }

        @Override
        public void showLoading(boolean isShow) {
            if (llReserveAVLILoading != null) {
                llReserveAVLILoading.setVisibility(isShow ? View.VISIBLE : View.GONE);
            }
        }

        // Ends the activity. A blank order id returns RESULT_CANCELED. Otherwise the order id,
        // table number, people count and memo are returned as "OrderId", "TableNo", "PeopleNum"
        // and "Memo" with RESULT_OK.
        @Override
        public void reserveOrderDishFinished(String orderId, String tableNo, String peopleNum, String memo) {
            if (EmptyUtils.isEmpty(orderId) || StringUtil.getValue(orderId).trim().isEmpty()) {
                setResult(Activity.RESULT_CANCELED);
            } else {
                Intent dataIntent = new Intent();
                dataIntent.putExtra("OrderId", orderId);
                dataIntent.putExtra("TableNo", tableNo);
                dataIntent.putExtra("PeopleNum", peopleNum);
                dataIntent.putExtra("Memo", memo);
                setResult(Activity.RESULT_OK, dataIntent);
            }

            ReserveActivity.this.finish();
        }
    };

    /**
     * 重新设置ReserveOrderInfoFragment事件回调
     */
    public void reserveOrderInfoResetEventListener() {
        // Rebuilds the details fragment and its listener when either field is null, and attaches
        // the listener again. The reserveOrderInfoRe* methods below call this before they forward
        // an event.
        if (reserveOrderInfoFragment == null) {
            reserveOrderInfoFragment = ReserveOrderInfoFragment.newInstance();
        }

        // Same behaviour as the field's initial listener: back, push-message window, token
        // redirect, loading overlay and the finish result.
        if (reserveOrderInfoEventListener == null) {
            reserveOrderInfoEventListener = new ReserveOrderInfoFragment.OnReserveOrderInfoEventListener() {

                @Override
                public void reserveOrderInfoBack(boolean isBack) {
                    onBackPressed();
                }

                @Override
                public void mobServerUpdate() {
                    showMobileServerUpdatePopWindow();
                }

                @Override
                public void tokenLoseEfficacy() {
                    userTokenLoseEfficacy();
                }

                @Override
                public void showLoading(boolean isShow) {
                    if (llReserveAVLILoading != null) {
                        llReserveAVLILoading.setVisibility(isShow ? View.VISIBLE : View.GONE);
                    }
                }

                @Override
                public void reserveOrderDishFinished(String orderId, String tableNo, String peopleNum, String memo) {
                    if (EmptyUtils.isEmpty(orderId) || StringUtil.getValue(orderId).trim().isEmpty()) {
                        setResult(Activity.RESULT_CANCELED);
                    } else {
                        Intent dataIntent = new Intent();
                        dataIntent.putExtra("OrderId", orderId);
                        dataIntent.putExtra("TableNo", tableNo);
                        dataIntent.putExtra("PeopleNum", peopleNum);
                        dataIntent.putExtra("Memo", memo);
                        setResult(Activity.RESULT_OK, dataIntent);
                    }

                    ReserveActivity.this.finish();
                }
            };
        }

        // Attached every time, so a new fragment instance gets the listener even when the listener
        // itself already existed.
        reserveOrderInfoFragment.setReserveOrderInfoEventListener(reserveOrderInfoEventListener);
    }

    /**
     * Each forwarding method below first ensures the fragment and listener exist through the reset
     * method, and then invokes the matching callback on the activity.
     */
    public void reserveOrderInfoReReserveOrderInfoBack(boolean isBack) {
        reserveOrderInfoResetEventListener();
        reserveOrderInfoEventListener.reserveOrderInfoBack(isBack);
    }

    public void reserveOrderInfoReMobServerUpdate() {
        reserveOrderInfoResetEventListener();
        reserveOrderInfoEventListener.mobServerUpdate();
    }

    public void reserveOrderInfoReTokenLoseEfficacy() {
        reserveOrderInfoResetEventListener();
        reserveOrderInfoEventListener.tokenLoseEfficacy();
    }

    public void reserveOrderInfoReShowLoading(boolean isShow) {
        reserveOrderInfoResetEventListener();
        reserveOrderInfoEventListener.showLoading(isShow);
    }

    public void reserveOrderInfoReReserveOrderDishFinished(String orderId, String tableNo, String peopleNum, String memo) {
        reserveOrderInfoResetEventListener();
        reserveOrderInfoEventListener.reserveOrderDishFinished(orderId, tableNo, peopleNum, memo);
    }

    /*******************************
     *
     *
     *
     *
     *
     * 桌预定详情界面事件回调
     *
     *
     *
     *
     ******************************/

    private ReserveTableOrderListFragment.OnReserveTableOrderListEventListener reserveTableOrderListEventListener = new ReserveTableOrderListFragment.OnReserveTableOrderListEventListener() {

        // Back from a table's order list pops to the map, or closes the activity when the list is
        // the root.
        @Override
        public void reserveTableInfoBack() {
            onBackPressed();
        }

        @Override
        public void mobServerUpdate() {
            showMobileServerUpdatePopWindow();
        }

        @Override
        public void tokenLoseEfficacy() {
            userTokenLoseEfficacy();
        }

        @Override
        public void showLoading(boolean isShow) {
            if (llReserveAVLILoading != null) {
                llReserveAVLILoading.setVisibility(isShow ? View.VISIBLE : View.GONE);
            }
        }

        // A tapped order opens the details screen with isReMenu true and an empty scan code. Null
        // orders are ignored.
        @Override
        public void tableOrderClick(ReserveOrder reserveOrder) {
            if (!EmptyUtils.isEmpty(reserveOrder)) {
                showReserveOrderInfo(reserveOrder, "", true);
            }
        }
    };

    /**
     * 桌预定详情界面事件回调初始化
     */
    public void reserveTableInfoOrderListResetEventListener() {
        // Rebuilds the list fragment or its listener when either is null, and attaches the
        // listener again; the reserveTableInfoOrderListRe* methods rely on this.
        if (reserveTableOrderListFragment == null) {
            reserveTableOrderListFragment = ReserveTableOrderListFragment.newInstance();
        }

        if (reserveTableOrderListEventListener == null) {
            reserveTableOrderListEventListener = new ReserveTableOrderListFragment.OnReserveTableOrderListEventListener() {

                @Override
                public void reserveTableInfoBack() {
                    onBackPressed();
                }

                @Override
                public void mobServerUpdate() {
                    showMobileServerUpdatePopWindow();
                }

                @Override
                public void tokenLoseEfficacy() {
                    userTokenLoseEfficacy();
                }

                @Override
                public void showLoading(boolean isShow) {
                    if (llReserveAVLILoading != null) {
                        llReserveAVLILoading.setVisibility(isShow ? View.VISIBLE : View.GONE);
                    }
                }

                @Override
                public void tableOrderClick(ReserveOrder reserveOrder) {
                    if (!EmptyUtils.isEmpty(reserveOrder)) {
                        showReserveOrderInfo(reserveOrder, "", true);
                    }
                }
            };
        }

        reserveTableOrderListFragment.setReserveTableOrderListEventListener(reserveTableOrderListEventListener);
    }

    /**
     * Forwarders for list events: each one ensures the listener is set up, and then delegates to
     * it.
     */
    public void reserveTableInfoOrderListReReserveTableInfoBack() {
        reserveTableInfoOrderListResetEventListener();
        reserveTableOrderListEventListener.reserveTableInfoBack();
    }

    public void reserveTableInfoOrderListReMobServerUpdate() {
        reserveTableInfoOrderListResetEventListener();
        reserveTableOrderListEventListener.mobServerUpdate();
    }

    public void reserveTableInfoOrderListReTokenLoseEfficacy() {
        reserveTableInfoOrderListResetEventListener();
        reserveTableOrderListEventListener.tokenLoseEfficacy();
    }

    public void reserveTableInfoOrderListReShowLoading(boolean isShow) {
        reserveTableInfoOrderListResetEventListener();
        reserveTableOrderListEventListener.showLoading(isShow);
    }

    public void reserveTableInfoOrderListReTableOrderClick(ReserveOrder reserveOrder) {
        reserveTableInfoOrderListResetEventListener();
        reserveTableOrderListEventListener.tableOrderClick(reserveOrder);
    }

    /*************************
     *
     *
     *
     * ReserveTableFragment组件交互消息处理
     *
     *
     *
     *************************/

    /**
     * ReserveTableFragment组件交互消息处理
     */
    private ReserveTableFragment.OnReserveTableEventListener reserveTableEventListener = new ReserveTableFragment.OnReserveTableEventListener() {
        // Events from the map fragment, which is the root screen.
        @Override
        public void onMobileServerUpdate() {
            showMobileServerUpdatePopWindow();
        }

        @Override
        public void onUserTokenLoseEfficacy() {
            userTokenLoseEfficacy();
        }

        // Left empty; a login success from the map fragment changes nothing in this activity.
        @Override
        public void onLoginSucceed() {

        }

        // Scanning starts with a camera permission check, which may go through the system prompt
        // and onRequestPermissionsResult before the scanner opens.
        @Override
        public void onReserveScanner() {
            getScannerCodeCameraPermission(REQUEST_SCANNER_RESERVE_CHARGE_OFF_CODE);
        }

        @Override
        public void onReserveOrderInfo(ReserveOrder reserveOrder, String reserveScannerCode) {
            showReserveOrderInfo(reserveOrder, reserveScannerCode, false);
        }

        // Copies each argument that EmptyUtils does not treat as empty into the activity's fields,
        // and then shows the table's order list, on the back stack above the map.
        @Override
        public void onReserveOrderList(ReserveData reserveData, ReserveTable reserveTable, String ydDate, int timeId, int countId) {
            if (!EmptyUtils.isEmpty(reserveData)) {
                ReserveActivity.this.reserveData = reserveData;
            }
            if (!EmptyUtils.isEmpty(reserveTable)) {
                ReserveActivity.this.reserveTable = reserveTable;
            }
            if (!EmptyUtils.isEmpty(ydDate)) {
                ReserveActivity.this.ydDate = ydDate;
            }
            if (!EmptyUtils.isEmpty(timeId)) {
                ReserveActivity.this.timeId = timeId;
            }
            if (!EmptyUtils.isEmpty(countId)) {
                ReserveActivity.this.countId = countId;
            }

            showReserveTableOrderList();
        }

        // Lets the map fragment read the activity's current date, which the list fragment's flow
        // may have changed.
        @Override
        public String getReserveYDDate() {
            return ydDate;
        }
    };

    /**
     * 重新设置ReserveTableFragment事件回调
     */
    public void reserveTableMapResetEventListener() {
        // Recreates the map fragment with the current screen width when it is missing, builds the
        // listener when it is missing, and attaches it again before the reserveTableRe* forwarders
        // delegate.
        if (reserveTableFragment == null) {
            int width = getWindowManager().getDefaultDisplay().getWidth();

            reserveTableFragment = ReserveTableFragment.newInstance(width);
        }

        if (reserveTableEventListener == null) {
            reserveTableEventListener = new ReserveTableFragment.OnReserveTableEventListener() {

                @Override
                public void onMobileServerUpdate() {
                    showMobileServerUpdatePopWindow();
                }

                @Override
                public void onUserTokenLoseEfficacy() {
                    userTokenLoseEfficacy();
                }

                @Override
                public void onLoginSucceed() {

                }

                @Override
                public void onReserveScanner() {
                    getScannerCodeCameraPermission(REQUEST_SCANNER_RESERVE_CHARGE_OFF_CODE);
                }

                @Override
                public void onReserveOrderInfo(ReserveOrder reserveOrder, String reserveScannerCode) {
                    showReserveOrderInfo(reserveOrder, reserveScannerCode, false);
                }

                @Override
                public void onReserveOrderList(ReserveData reserveData, ReserveTable reserveTable, String ydDate, int timeId, int countId) {
                    if (!EmptyUtils.isEmpty(reserveData)) {
                        ReserveActivity.this.reserveData = reserveData;
                    }
                    if (!EmptyUtils.isEmpty(reserveTable)) {
                        ReserveActivity.this.reserveTable = reserveTable;
                    }
                    if (!EmptyUtils.isEmpty(ydDate)) {
                        ReserveActivity.this.ydDate = ydDate;
                    }
                    if (!EmptyUtils.isEmpty(timeId)) {
                        ReserveActivity.this.timeId = timeId;
                    }
                    if (!EmptyUtils.isEmpty(countId)) {
                        ReserveActivity.this.countId = countId;
                    }

                    showReserveTableOrderList();
                }

                @Override
                public String getReserveYDDate() {
                    return ydDate;
                }
            };
        }

        reserveTableFragment.setReserveTableEventListener(reserveTableEventListener);
    }

    /**
     * Forwarders for map events: each one restores the fragment and listener through
     * reserveTableMapResetEventListener, and then calls the callback.
     */
    public void reserveTableReOnMobServerUpdate() {
        reserveTableMapResetEventListener();
        reserveTableEventListener.onMobileServerUpdate();
    }

    public void reserveTableReOnReserveScanner() {
        reserveTableMapResetEventListener();
        reserveTableEventListener.onReserveScanner();
    }

    /**
     * Returns the activity's ydDate through the listener, after making sure that the listener
     * exists.
     */
    public String reserveTableReGetReserveYDDate() {
        reserveTableMapResetEventListener();
        return reserveTableEventListener.getReserveYDDate();
    }

    public void reserveTableReOnReserveOrderInfo(ReserveOrder reserveOrder, String reserveScannerCode) {
        reserveTableMapResetEventListener();
        reserveTableEventListener.onReserveOrderInfo(reserveOrder, reserveScannerCode);
    }

    public void reserveTableReOnReserveOrderList(ReserveData reserveData, ReserveTable reserveTable, String ydDate, int timeId, int countId) {
        reserveTableMapResetEventListener();
        reserveTableEventListener.onReserveOrderList(reserveData, reserveTable, ydDate, timeId, countId);
    }

    public void reserveTableReOnUserTokenLoseEfficacy() {
        reserveTableMapResetEventListener();
        reserveTableEventListener.onUserTokenLoseEfficacy();
    }

    /*********************
     *
     *
     *
     *
     * ZXing相关接口
     *
     *
     *
     *
     ********************/

    /**
     * 获取扫一扫相机权限
     */
    private void getScannerCodeCameraPermission(int requestCode) {
        // Before Android 6.0 the camera permission is granted at install, so the scanner opens at
        // once. From 6.0 on, a missing grant triggers the prompt, and the result arrives in
        // onRequestPermissionsResult.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {//6.0才用动态权限
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {

                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, requestCode);
            } else {//有权限直接打开扫码界面
                showScannerCode();
            }
        } else {
            //打开扫码界面
            showScannerCode();
        }
    }

    /**
     * 原生扫二维码界面
     */
    public void showScannerCode() {
        // The scan result comes back in onActivityResult under request code 596, and only that
        // code is handled there.
        Intent intent = new Intent(this, CaptureActivity.class);
        ReserveActivity.this.startActivityForResult(intent, 596);
    }

    /**
     * 手机服务消息推送PopWindow
     */
    private void showMobileServerUpdatePopWindow() {
        // Any window that is already open is dismissed first, so that at most one push-message
        // window stays on screen. It is also dismissed in onDestroy.
        if (mobileServerUpdatePopWindow != null) {
            mobileServerUpdatePopWindow.dismiss();
            mobileServerUpdatePopWindow = null;
        }

        mobileServerUpdatePopWindow = new MobileServerUpdatePopWindow(this);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // A grant in the first result is checked again against the live permission state. If the
        // permission is still missing, it is requested again; if it is there, the scanner opens. A
        // denial or an empty result array only shows a toast.
        if (requestCode == REQUEST_SCANNER_RESERVE_CHARGE_OFF_CODE) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                    getScannerCodeCameraPermission(REQUEST_SCANNER_RESERVE_CHARGE_OFF_CODE);
                } else {//有权限直接打开扫码界面
                    showScannerCode();
                }
            } else {
                CustomToast.showShortToastSafe(this, "未获得相机权限,无法扫码", R.layout.custom_view_custom_toast);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Pops the top fragment while any remain on the back stack. Only with an empty stack does
        // the activity itself handle Back, which normally finishes it.
        if (getSupportFragmentManager().getBackStackEntryCount() <= 0) {
            super.onBackPressed();
        } else {
            getSupportFragmentManager().popBackStack();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A scan returns its data in extras: "result_type" is 1 for success and 2 for failure, and
        // "result_string" holds the decoded text. A missing intent or bundle is ignored without
        // any message.
        if (requestCode == 596 && data != null) {
            Bundle bundle = data.getExtras();
            if (bundle == null) {
                return;
            }

            //result_type: 1扫码成功, 2扫码失败
            if (bundle.getInt("result_type") == 1) {
                String reserveScannerCode = bundle.getString("result_string");
                if (StringUtil.getValue(reserveScannerCode).trim().isEmpty()) {
                    CustomToast.showShortToastSafe(this, "预定扫码解析异常", R.layout.custom_view_custom_toast);
                    return;
                }

                // A scan that is not a reservation code is rejected with a toast, before the map
                // fragment sees it.
                if (!verifyReserveCode(reserveScannerCode)) {
                    CustomToast.showShortToastSafe(this, "预定扫码解析异常,请扫描预定核销码", R.layout.custom_view_custom_toast);
                    return;
                }

                // The code is handed to the map fragment to resolve. If that fragment was never
                // created, the scan is dropped without a message.
                if (null != reserveTableFragment) {
                    reserveTableFragment.handleReserveScannerCode(reserveScannerCode);
                }
            } else if (bundle.getInt("result_type") == 2) {
                CustomToast.showShortToastSafe(this, "预定扫码解析异常", R.layout.custom_view_custom_toast);
            }
        }
    }

    /**
     * 预定核销码: 以80或90开头的20位码
     */
    private boolean verifyReserveCode(String reserveScannerCode) {
        // Returns false for null or blank input. Otherwise the trimmed text must be exactly 20
        // characters long and start with "80" or "90".
        boolean verifyReserveCodeState = false;
        if (null == reserveScannerCode || StringUtil.getValue(reserveScannerCode).trim().isEmpty()) {
            return verifyReserveCodeState;
        }
        // For example, "80" followed by 18 more characters passes. A 19-character code fails, and
        // so does a 20-character code starting "70".
        verifyReserveCodeState = StringUtil.getValue(reserveScannerCode).trim().length() == 20
                && (StringUtil.getValue(reserveScannerCode).trim().startsWith("80") || StringUtil.getValue(reserveScannerCode).trim().startsWith("90"));

        return verifyReserveCodeState;
    }

    @Override
    protected void onDestroy() {
        // Dismisses each popup window that is still held, and clears its field, before the
        // activity is destroyed.
        if (mobileServerUpdatePopWindow != null) {
            mobileServerUpdatePopWindow.dismiss();
            mobileServerUpdatePopWindow = null;
        }

        if (cashierAuthenticationPopWindow != null) {
            cashierAuthenticationPopWindow.dismiss();
            cashierAuthenticationPopWindow = null;
        }

        if (selfHelpQuitPopWindow != null) {
            selfHelpQuitPopWindow.dismiss();
            selfHelpQuitPopWindow = null;
        }

        super.onDestroy();
    }

}
