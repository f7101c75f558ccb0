/*
 * Runs the queue screen. It shows a table-type fragment in the queueLayout container, and when
 * that fragment reports queue numbers it swaps in a queue-number fragment that is kept on the back
 * stack. Each fragment talks to the activity through a listener held in a field; the public "Re"
 * methods rebuild a missing listener and then call one of its callbacks directly. Calls through
 * SMIDishPImpl show the loading bar in onStart and hide it in onFinish, where a login or token
 * failure flagged by handleErrorCode sends the user to LaunchActivity. The activity also prints
 * table tickets and checks scanned reserve codes.
 */
package com.seldarel.dish.view;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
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
import com.seldarel.dish.entity.queue.QueueTableType;
import com.seldarel.dish.entity.queue.QueueTakeData;
import com.seldarel.dish.entity.reserve.ReserveCount;
import com.seldarel.dish.entity.reserve.ReserveOrder;
import com.seldarel.dish.entity.reserve.ReserveTableOrder;
import com.seldarel.dish.entity.reserve.ReserveTime;
import com.seldarel.dish.entity.update.AutoUpdateTable;
import com.seldarel.dish.net.ApiCallback;
import com.seldarel.dish.net.model.BaseModel;
import com.seldarel.dish.presenter.SMIDishPImpl;
import com.seldarel.dish.takeout.net.model.BaseCode;
import com.seldarel.dish.util.ExceptionUtil;
import com.seldarel.dish.util.data.SPUtil;
import com.seldarel.dish.util.data.StringUtil;
import com.seldarel.dish.util.print.ldprint.PrinterProgress;
import com.seldarel.dish.util.print.vsprint.V1SAidlUtil;
import com.seldarel.dish.widget.CustomToast;
import com.seldarel.dish.widget.popwindow.CashierAuthenticationPopWindow;
import com.seldarel.dish.widget.popwindow.MobileServerUpdatePopWindow;
import com.uuzuche.lib_zxing.activity.CaptureActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;

public class QueueActivity extends BaseActivity {

    /**相机权限.*/
    private static final int REQUEST_SCANNER_RESERVE_CHARGE_OFF_CODE = 10001;

    private FragmentManager manager;
    private FrameLayout queueLayout;

    private QueueTableType[] tableTypes = null;
    private ReserveOrder[] reserveOrders = null;
    private ReserveOrder reserveOrder = null;

    private LinearLayout llReserveAVLILoading;
    private boolean isUserLoseEfficacy = false;
    private boolean isGetReserveDataSuccess = false;
    private boolean isScanner = false;
    private String orderId = "";
    private SimpleDateFormat yyyyMMdd = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
    private SMIDishPImpl smiDishP;
    /**
     * Today's date as a yyyy-MM-dd string. This works because field initializers run top to bottom
     * and the formatter is declared just above. getTimeCountId prefixes it to slot times, and
     * getReserveTableOrderList refills it if it is blank.
     */
    private String ydDate = TimeUtils.getCurTimeString(yyyyMMdd);
    private TextView tvReserveAVLILoading;
    /**
     * Both stay -1 until getTimeCountId finds a reserve slot whose scope contains the current
     * time; -1 therefore means no slot matched.
     */
    private int timeId = -1;
    private int countId = -1;
    private CashierAuthenticationPopWindow cashierAuthenticationPopWindow;
    /**
     * Set by handleErrorCode for login or token error codes. Each callback's onFinish reads it,
     * resets it to false and then leaves the screen, so one failure causes only one redirect.
     */
    private boolean isIllegal = false;
    private AutoUpdateTable autoUpdateTable = null;
    private MobileServerUpdatePopWindow mobileServerUpdatePopWindow;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_queue);

        // viewInit must run first because showQueueTableTypes starts a transaction on the manager
        // field that viewInit assigns.
        viewInit();
        showQueueTableTypes();

    }

    /**
     * Fetches the reserve time slots. On non-empty data it stores the slot matching now and then
     * requests the reserve table orders, so the ids are set before the second request starts.
     */
    private void getCurrentTimeId() {
        // The presenter is created lazily and then shared with getReserveTableOrderList, so either
        // method can run first.
        if (smiDishP == null) {
            smiDishP = new SMIDishPImpl();
        }

        smiDishP.getReserveTimeCount(this, new ApiCallback<BaseModel<ReserveTime[]>>() {
            @Override
            public void onStart() {
                if (llReserveAVLILoading != null) {
                    llReserveAVLILoading.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onSuccess(BaseModel<ReserveTime[]> model) {

                // An empty or null slot array skips both the id search and the order request and
                // only shows a toast.
                if (!EmptyUtils.isEmpty(model.data)) {
                    getTimeCountId(model.data);
                    getReserveTableOrderList();
                } else {
                    CustomToast.showShortToastSafe(QueueActivity.this, "预定餐次时间获取异常",
                            R.layout.custom_view_custom_toast);
                }
            }

            @Override
            public void onFailure(int errorCode, String message) {
                handleErrorCode(errorCode, message, "预定餐次时间获取异常");
            }

            @Override
            public void onFinish() {
                if (llReserveAVLILoading != null) {
                    llReserveAVLILoading.setVisibility(View.GONE);
                }

                // If a login or token code was flagged during this call, clear the flag and hand
                // over to LaunchActivity after the loading bar is hidden.
                if (isIllegal) {
                    isIllegal = false;
                    userTokenLoseEfficacy();
                }
            }
        });
    }

    /**
     * Description：searching current time; stores the time and count ids whose scope covers now
     *
     * @param timesList: reserve times
     */
    private void getTimeCountId(ReserveTime[] timesList) {
        // Time slots and their counts are scanned in array order. The first count whose scope
        // contains now wins and returns at once, so later overlapping slots are ignored. With no
        // match, timeId and countId keep their previous values.
        for (ReserveTime reserveTime : timesList) {
            if (!EmptyUtils.isEmpty(reserveTime) && !EmptyUtils.isEmpty(reserveTime.counts)) {
                for (int i = 0; i < reserveTime.counts.length; i++) {
                    ReserveCount reserveCount = reserveTime.counts[i];

                    if (!EmptyUtils.isEmpty(reserveCount) && !EmptyUtils.isEmpty(reserveCount.scope)) {
                        String time = reserveCount.scope;

                        if (!EmptyUtils.isEmpty(time) && !StringUtil.getValue(time).trim().isEmpty()) {
                            // For a scope like "11:00 -13:00", indexOf("-") is 6, so start is
                            // ydDate + " 11:00" (characters 0 to 4) and end is ydDate + " 13:00"
                            // (from character 7). Note that the character just before the dash is
                            // dropped from the start time.
                            String startTime = ydDate + " " + time.substring(0, time.indexOf("-") - 1);
                            String endTime = ydDate + " " + time.substring(time.indexOf("-") + 1);

                            // Both ends are inclusive: a time exactly at the start or exactly at
                            // the end of the scope still matches.
                            if (TimeUtils.string2Milliseconds(startTime) <= TimeUtils.getCurTimeMills() && TimeUtils.string2Milliseconds(endTime) >= TimeUtils.getCurTimeMills()) {
                                timeId = reserveTime.timeId;
                                countId = reserveCount.countId;
                                return;
                            }
                        }
                    }
                }
            }
        }
    }

    private void getReserveTableOrderList() {
        // Restores today's date if ydDate was cleared, so the date used is never blank.
        if (EmptyUtils.isEmpty(ydDate) || StringUtil.getValue(ydDate).trim().isEmpty()) {
            ydDate = TimeUtils.getCurTimeString(yyyyMMdd);
        }

        // The table code must be present, parse as an integer and be non-negative. Each failing
        // check shows the same toast and returns without any request. For example, "3" gives
        // status 3, while "abc" is caught as a parse error.
        if (EmptyUtils.isEmpty(autoUpdateTable) || EmptyUtils.isEmpty(autoUpdateTable.code) || StringUtil.getValue(autoUpdateTable.code).trim().isEmpty()) {
            CustomToast.showShortToastSafe(QueueActivity.this, "预定状态餐桌数据异常",
                    R.layout.custom_view_custom_toast);
            return;
        }

        // -1 stays only if parsing throws, and that path returns before status is used.
        int status = -1;

        try {
            status = Integer.parseInt(StringUtil.getValue(autoUpdateTable.code));
        } catch (Exception e) {
            ExceptionUtil.pST(e);
            CustomToast.showShortToastSafe(QueueActivity.this, "预定状态餐桌数据异常",
                    R.layout.custom_view_custom_toast);
            return;
        }

        if (status < 0) {
            CustomToast.showShortToastSafe(QueueActivity.this, "预定状态餐桌数据异常",
                    R.layout.custom_view_custom_toast);
            return;
        }

        if (smiDishP == null) {
            smiDishP = new SMIDishPImpl();
        }

        // The parsed status is passed to the presenter with this activity as context, and the
        // loading bar and token flag are handled as in getCurrentTimeId.
        smiDishP.getReserveTableInfoOrders(this, status, new ApiCallback<BaseModel<ReserveTableOrder>>() {
            @Override
            public void onStart() {
                if (llReserveAVLILoading != null) {
                    llReserveAVLILoading.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onSuccess(BaseModel<ReserveTableOrder> model) {

            }

            @Override
            public void onFailure(int errorCode, String message) {
                handleErrorCode(errorCode, message, "预定餐桌详情订单列表获取异常");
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
     * Description：handle all fail
     */
    public void handleErrorCode(int errorCode, String message, String customCode) {

        // Login and token errors set isIllegal so the caller's onFinish redirects. Their message
        // falls back to the lose-efficacy string resource only when it is null or blank.
        if (errorCode == BaseCode.NO_LOGIN || errorCode == BaseCode.NO_TOKEN) {
            isIllegal = true;
            if (EmptyUtils.isEmpty(message) || message.trim().isEmpty()) {
                message = getString(R.string.take_out_order_user_lose_efficacy);

            }
        } else {
            // For other codes the custom text is prefixed. With customCode "X", a message
            // "timeout" becomes "X:timeout", and a null or empty message becomes "X:X".
            message = customCode + ":" + (EmptyUtils.isEmpty(message) ? customCode : message);

        }

        CustomToast.showShortToastSafe(this, message, R.layout.custom_view_custom_toast);

    }

    /**
     * Description：user token lose effect
     */
    public void userTokenLoseEfficacy() {
        // Starts LaunchActivity, sets RESULT_CANCELED for any caller that launched this screen for
        // a result, and then closes this activity.
        startActivity(new Intent(this, LaunchActivity.class));
        setResult(RESULT_CANCELED);
        finish();
    }

    private void viewInit() {
        // These views feed the loading callbacks. Every use of llReserveAVLILoading is
        // null-checked, so a layout without it only skips the loading bar.
        manager = getSupportFragmentManager();
        queueLayout = findViewById(R.id.queueLayout);
        llReserveAVLILoading = findViewById(R.id.llReserveAVLILoading);
        tvReserveAVLILoading = findViewById(R.id.tvReserveAVLILoading);
    }

    private QueueTableTypeFragment queueTableTypeFragment;

    /**
     * Description：show table type
     */
    public void showQueueTableTypes() {
        // The fragment is created once and reused, and its listener is attached only at creation.
        // replace is used without addToBackStack, so this fragment is the bottom screen that back
        // navigation returns to.
        FragmentTransaction transaction = manager.beginTransaction();
        if (queueTableTypeFragment == null) {
            queueTableTypeFragment = QueueTableTypeFragment.newInstance();
            queueTableTypeFragment.setQueueTableTypeEventListener(queueTableTypeEventListener);
        }

        transaction.replace(R.id.queueLayout, queueTableTypeFragment);
        transaction.commit();
    }

    /**
     * Listener built at field initialization. It forwards queue numbers to showQueueInfoList and
     * routes loading, server-update and token events to the activity. The order-list and
     * login-success callbacks do nothing.
     */
    private QueueTableTypeFragment.QueueTableTypeEventListener queueTableTypeEventListener =
            new QueueTableTypeFragment.QueueTableTypeEventListener() {
                @Override
                public void queueTakeNumberInfoList(QueueTakeData[] queueTakeDataList) {
                    // A null array is ignored. Otherwise it is copied into an ArrayList because
                    // showQueueInfoList takes a list.
                    if (queueTakeDataList != null) {
                        ArrayList<QueueTakeData> list = new ArrayList<>(Arrays.asList(queueTakeDataList));
                        showQueueInfoList(list);
                    }
                }

                @Override
                public void queueTableTypeOrderList(QueueTableType queueTableType) {

                }

                @Override
                public void onMobileServerUpdate() {
                    showMobileServerUpdatePopWindow();
                }

                @Override
                public void onShowLoading(boolean isShow) {
                    if (llReserveAVLILoading != null) {
                        llReserveAVLILoading.setVisibility(isShow ? View.VISIBLE : View.GONE);
                    }
                }

                @Override
                public void onUserTokenLoseEfficacy() {
                    userTokenLoseEfficacy();
                }

                @Override
                public void onLoginSucceed() {

                }

            };

    /**
     * Makes sure a fragment and a listener exist and then always re-attaches the listener. If the
     * listener field was null it is rebuilt with the same behavior as the field initializer. A
     * fragment created here is not added to the layout.
     */
    public void queueTableTypeListResetEventListener() {
        if (queueTableTypeFragment == null) {
            queueTableTypeFragment = QueueTableTypeFragment.newInstance();
        }

        if (queueTableTypeEventListener == null) {
            queueTableTypeEventListener = new QueueTableTypeFragment.QueueTableTypeEventListener() {
                @Override
                public void queueTakeNumberInfoList(QueueTakeData[] queueTakeDataList) {
                    if (queueTakeDataList != null) {
                        ArrayList<QueueTakeData> list = new ArrayList<>(Arrays.asList(queueTakeDataList));
                        showQueueInfoList(list);
                    }
                }

                @Override
                public void queueTableTypeOrderList(QueueTableType queueTableType) {

                }

                @Override
                public void onMobileServerUpdate() {
                    showMobileServerUpdatePopWindow();
                }

                @Override
                public void onShowLoading(boolean isShow) {
                    if (llReserveAVLILoading != null) {
                        llReserveAVLILoading.setVisibility(isShow ? View.VISIBLE : View.GONE);
                    }
                }

                @Override
                public void onUserTokenLoseEfficacy() {
                    userTokenLoseEfficacy();
                }

                @Override
                public void onLoginSucceed() {

                }

            };
        }

        queueTableTypeFragment.setQueueTableTypeEventListener(queueTableTypeEventListener);
    }

    /**
     * Each of these "Re" methods first calls queueTableTypeListResetEventListener, so the listener
     * field cannot be null, and then calls one callback directly, bypassing the fragment.
     */
    public void queueTableTypeListReQueueTableTypeOrderList(QueueTableType queueTableType) {
        queueTableTypeListResetEventListener();
        queueTableTypeEventListener.queueTableTypeOrderList(queueTableType);

    }

    public void queueTableTypeListReQueueTakeNumberList(QueueTakeData[] queueTakeDataList) {
        queueTableTypeListResetEventListener();
        queueTableTypeEventListener.queueTakeNumberInfoList(queueTakeDataList);
    }

    public void queueTableTypeListReMobServerUpdate() {
        queueTableTypeListResetEventListener();
        queueTableTypeEventListener.onMobileServerUpdate();
    }

    public void queueTableTypeListReShowLoading(boolean isShow) {
        queueTableTypeListResetEventListener();
        queueTableTypeEventListener.onShowLoading(isShow);
    }

    public void queueTableTypeListReTokenLoseEfficacy() {
        queueTableTypeListResetEventListener();
        queueTableTypeEventListener.onUserTokenLoseEfficacy();
    }

    /*QueueInfoListFragment*/
    private QueueTakeNumInfoFragment queueTakeNumInfoFragment;

    /**
     * Description：show QueueInfoListFragment
     */
    public void showQueueInfoList(ArrayList<QueueTakeData> queueTakeDataList) {
        // The data list is set on every call, while the listener is attached only when the
        // fragment is first created. addToBackStack lets onBackPressed pop back to the table-type
        // fragment.
        FragmentTransaction transaction = manager.beginTransaction();
        if (queueTakeNumInfoFragment == null) {
            queueTakeNumInfoFragment = QueueTakeNumInfoFragment.newInstance();
            queueTakeNumInfoFragment.setQueueTableTypeEventListener(queueTakeNumInfoEventListener);
        }

        queueTakeNumInfoFragment.setQueueTableTypes(queueTakeDataList);

        transaction.addToBackStack(null);
        transaction.replace(R.id.queueLayout, queueTakeNumInfoFragment);
        transaction.commit();
    }


    /**
     * Same pattern as queueTableTypeListResetEventListener, but for the queue-number fragment:
     * rebuild the listener if null with identical behavior, then re-attach it.
     */
    public void queueInfoListResetEventListener() {
        if (queueTakeNumInfoFragment == null) {
            queueTakeNumInfoFragment = QueueTakeNumInfoFragment.newInstance();
        }

        if (queueTakeNumInfoEventListener == null) {
            queueTakeNumInfoEventListener = new QueueTakeNumInfoFragment.QueueTakeNumInfoEventListener() {
                @Override
                public void onQueueInfoOPFinish() {
                    onBackPressed();
                }

                @Override
                public void queueInfoPrint(QueueTakeData queueTakeData, String queueNum) {
                    // Only entries with isTable equal to 1 are printed; any other value is ignored
                    // with no message.
                    if (!EmptyUtils.isEmpty(queueTakeData) && !EmptyUtils.isEmpty(queueTakeData.isTable) && queueTakeData.isTable == 1) {
                        printQueueInfoChargeTable(queueTakeData, queueNum);
                    }

                }

                @Override
                public void onMobileServerUpdate() {
                    showMobileServerUpdatePopWindow();
                }

                @Override
                public void onShowLoading(boolean isShow) {
                    if (llReserveAVLILoading != null) {
                        llReserveAVLILoading.setVisibility(isShow ? View.VISIBLE : View.GONE);
                    }
                }

                @Override
                public void queueTakeNumInfoClick(QueueTakeData queueTakeData) {

                }

                @Override
                public void onLoginSucceed() {

                }

                @Override
                public void onUserTokenLoseEfficacy() {
                    userTokenLoseEfficacy();
                }

            };
        }

        queueTakeNumInfoFragment.setQueueTableTypeEventListener(queueTakeNumInfoEventListener);
    }

    /**
     * Listener for the queue-number fragment. Finishing an operation goes through onBackPressed,
     * which pops this fragment off the back stack and shows the table-type fragment again.
     */
    private QueueTakeNumInfoFragment.QueueTakeNumInfoEventListener queueTakeNumInfoEventListener =
            new QueueTakeNumInfoFragment.QueueTakeNumInfoEventListener() {
                @Override
                public void onQueueInfoOPFinish() {
                    onBackPressed();
                }

                @Override
                public void queueInfoPrint(QueueTakeData queueTakeData, String queueNum) {
                    if (!EmptyUtils.isEmpty(queueTakeData) && !EmptyUtils.isEmpty(queueTakeData.isTable) && queueTakeData.isTable == 1) {
                        printQueueInfoChargeTable(queueTakeData, queueNum);
                    }
                }

                @Override
                public void onMobileServerUpdate() {
                    showMobileServerUpdatePopWindow();
                }

                @Override
                public void onShowLoading(boolean isShow) {
                    if (llReserveAVLILoading != null) {
                        llReserveAVLILoading.setVisibility(isShow ? View.VISIBLE : View.GONE);
                    }
                }

                @Override
                public void queueTakeNumInfoClick(QueueTakeData queueTakeData) {

                }

                @Override
                public void onLoginSucceed() {

                }

                @Override
                public void onUserTokenLoseEfficacy() {
                    userTokenLoseEfficacy();
                }
            };

    /**
     * Like the table-type "Re" methods, each one ensures the listener exists through
     * queueInfoListResetEventListener and then calls one callback on it directly.
     */
    public void queueInfoListReQueueInfoPrint(QueueTakeData queueTakeData, String queueNum) {
        queueInfoListResetEventListener();
        queueTakeNumInfoEventListener.queueInfoPrint(queueTakeData, queueNum);

    }

    public void queueInfoListReQueueInfoOPFinish() {
        queueInfoListResetEventListener();
        queueTakeNumInfoEventListener.onQueueInfoOPFinish();
    }

    public void queueInfoListReQueueTakeNumInfoClick(QueueTakeData queueTakeData) {
        queueInfoListResetEventListener();
        queueTakeNumInfoEventListener.queueTakeNumInfoClick(queueTakeData);
    }

    public void queueInfoListReMobileServerUpdate() {
        queueInfoListResetEventListener();
        queueTakeNumInfoEventListener.onMobileServerUpdate();
    }

    public void queueInfoListReLoginSucceed() {
        queueInfoListResetEventListener();
        queueTakeNumInfoEventListener.onLoginSucceed();
    }

    public void queueInfoListReShowLoading(boolean isShow) {
        queueInfoListResetEventListener();
        queueTakeNumInfoEventListener.onShowLoading(isShow);
    }

    public void queueInfoListReUserTokenLoseEfficacy() {
        queueInfoListResetEventListener();
        queueTakeNumInfoEventListener.onUserTokenLoseEfficacy();
    }

    /**
     * Description：print the table ticket on the A8 or V1S printer
     */
    private void printQueueInfoChargeTable(QueueTakeData queueTakeData, String queueNum) {
        // Printing needs V1SPrint or A8Print set, a non-empty queueNum and queue data; otherwise a
        // toast is shown and nothing is printed.
        boolean isV1SPrint = SPUtil.getSPBooleanData("V1SPrint");
        // The printer flags are read from SPUtil by key. Only V1SPrint and A8Print decide the path
        // taken below.
        boolean isA8Print = SPUtil.getSPBooleanData("A8Print");
        SPUtil.getSPBooleanData("IsLDA8Lakala");
        SPUtil.getSPBooleanData("SelfHelpDevice");
        SPUtil.getSPBooleanData("SelfHelpModel");
        // The same toast covers missing queue data, an empty queue number and no printer enabled.
        if (EmptyUtils.isEmpty(queueTakeData) || EmptyUtils.isEmpty(queueNum) || (!isV1SPrint && !isA8Print)) {
            CustomToast.showShortToastSafe(this, "桌号牌打印异常:排队信息或桌号异常",
                    R.layout.custom_view_custom_toast);
            return;
        }

        // When both flags are set, the A8 path is taken and V1S is never tried.
        if (isA8Print) {

            PrinterProgress printerProgress = new PrinterProgress();
            // ldLogin runs before the model check, so isAPOSA8 is asked after the login. A device
            // that is not A8 gets a toast and nothing is printed.
            printerProgress.ldLogin(this);
            if (printerProgress.isAPOSA8()) {
                // Success is silent; print errors and a server disconnect both show the same
                // toast.
                printerProgress.printQueueChargeTableInfo(this, queueTakeData, queueNum, new PrinterProgress.OnPrintResultListener() {
                    @Override
                    public void onPrintSuccess() {

                    }

                    @Override
                    public void onPrintError() {
                        CustomToast.showShortToastSafe(QueueActivity.this, "打印异常",
                                R.layout.custom_view_custom_toast);
                    }

                    @Override
                    public void onPrintServerDisconnect() {
                        CustomToast.showShortToastSafe(QueueActivity.this, "打印异常",
                                R.layout.custom_view_custom_toast);
                    }

                });
            } else {
                CustomToast.showShortToastSafe(this, "当前非联迪A8设备,请检查设备型号配置",
                        R.layout.custom_view_custom_toast);
            }

        } else {
            // The V1S printer service is connected on demand and isConnect is checked again once.
            // If it is still not connected, nothing is printed and no message is shown.
            if (V1SAidlUtil.getInstance().isConnect()) {
                V1SAidlUtil.getInstance().printQueueChargeTableTicket(this, queueTakeData, queueNum);
            } else {
                V1SAidlUtil.getInstance().connectPrinterService(this);

                if (V1SAidlUtil.getInstance().isConnect()) {
                    V1SAidlUtil.getInstance().printQueueChargeTableTicket(this, queueTakeData, queueNum);
                }
            }
        }
    }

    private void getScannerCodeCameraPermission(int requestCode) {
        // Before API 23 (M), permissions are granted at install time, so the scanner opens
        // directly. From M onward the camera permission is requested at runtime if it is missing,
        // and the answer arrives in onRequestPermissionsResult.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int hasCameraPermission = ContextCompat.checkSelfPermission(this,
                    Manifest.permission.CAMERA);
            if (hasCameraPermission != PackageManager.PERMISSION_GRANTED) {//没有权限
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA},
                        requestCode);
            } else {
                showScannerCode();
            }
        } else {
            showScannerCode();
        }
    }

    public void showScannerCode() {
        Intent intent = new Intent(QueueActivity.this, CaptureActivity.class);
        // 596 is the request code that onActivityResult matches to read the scan result.
        startActivityForResult(intent, 596);
    }

    /**
     * Description：mobile service update
     */
    private void showMobileServerUpdatePopWindow() {
        // Any earlier update pop window is dismissed and dropped before a new one is created, so
        // at most one is held at a time; onDestroy dismisses the current one.
        if (mobileServerUpdatePopWindow != null) {
            mobileServerUpdatePopWindow.dismiss();
            mobileServerUpdatePopWindow = null;
        }

        mobileServerUpdatePopWindow = new MobileServerUpdatePopWindow(this);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the camera request code is handled here. The first grant result must be
        // PERMISSION_GRANTED before scanning.
        if (requestCode == REQUEST_SCANNER_RESERVE_CHARGE_OFF_CODE) {
            if (grantResults.length > 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // After a grant the permission is checked again before scanning. A denial or an
                // empty result shows a message and does not ask again.
                if (ActivityCompat.checkSelfPermission(this,
                        Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                    getScannerCodeCameraPermission(REQUEST_SCANNER_RESERVE_CHARGE_OFF_CODE);
                } else {
                    showScannerCode();
                }
            } else {
                CustomToast.showShortToastSafe(this, "未获得相机权限,无法扫码", R.layout.custom_view_custom_toast);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back pops the queue-number fragment while it is on the back stack. With an empty stack,
        // the default handling closes the activity.
        if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
            getSupportFragmentManager().popBackStack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results with another request code, null data or a null extras bundle are ignored.
        if (requestCode == 596 && data != null) {
            Bundle bundle = data.getExtras();
            if (bundle == null) {
                return;
            }
            // result_type: 1 = scan succeeded, 2 = scan failed
            if (bundle.getInt("result_type") == 1) {

                String result = bundle.getString("result_string");

                if (!StringUtil.getValue(result).trim().isEmpty()) {
                    // A non-blank result that is not a valid reserve code shows a hint to scan the
                    // reserve check-off code. A valid code shows no message here.
                    if (!verifyReserveCode(result)) {
                        CustomToast.showShortToastSafe(this, "预定扫码解析异常,请扫描预定核销码",
                                R.layout.custom_view_custom_toast);
                    }


                } else {
                    CustomToast.showShortToastSafe(this, "预定扫码解析异常",
                            R.layout.custom_view_custom_toast);
                }
            } else if (bundle.getInt("result_type") == 2) {
                CustomToast.showShortToastSafe(this, "预定扫码解析异常",
                        R.layout.custom_view_custom_toast);
            }
        }
    }

    /**
     * Accepts only a trimmed code of exactly 20 characters starting with "80" or "90". For
     * example, "80" followed by 18 digits passes, a 19-character code fails, and a 20-character
     * code starting with "70" fails.
     */
    private boolean verifyReserveCode(String code) {
        if (code == null || StringUtil.getValue(code).trim().isEmpty()) {
            return false;
        }
        if (StringUtil.getValue(code).trim().length() != 20) {
            return false;
        }

        if (StringUtil.getValue(code).trim().startsWith("80") || StringUtil.getValue(code).trim().startsWith("90")) {
            return true;
        }

        return false;
    }

    @Override
    protected void onDestroy() {
        // Both pop windows are dismissed and cleared before super.onDestroy, so neither is still
        // held by the destroyed activity.
        if (mobileServerUpdatePopWindow != null) {
            mobileServerUpdatePopWindow.dismiss();
            mobileServerUpdatePopWindow = null;
        }

        if (cashierAuthenticationPopWindow != null) {
            cashierAuthenticationPopWindow.dismiss();
            cashierAuthenticationPopWindow = null;
        }
        super.onDestroy();
    }
}
