/*
 * Shows a handover report screen that hosts a SummarizingFragment and fills it from two requests
 * run one after the other: on/off duty and payment data first, then member card top-up and
 * consumption data. Both requests use the start and end times from the launching intent and login
 * details read from shared preferences. The handover request's onFinish posts message 1 to the
 * handler, and that message starts the member request. When neither report has usable data, the
 * screen shows a toast and closes itself through message 2. The activity also handles the camera
 * permission for a scanner, and a server-update popup whose config is refreshed after permission
 * request 264.
 */
package com.seldarel.dish.view;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.blankj.utilcode.utils.EmptyUtils;
import com.seldarel.dish.R;
import com.seldarel.dish.base.BaseActivity;
import com.seldarel.dish.entity.report.HandoverData;
import com.seldarel.dish.entity.report.MemberReport;
import com.seldarel.dish.net.ApiCallback;
import com.seldarel.dish.net.model.BaseModel;
import com.seldarel.dish.presenter.Constant;
import com.seldarel.dish.presenter.SMIDishPImpl;
import com.seldarel.dish.util.data.SPUtil;
import com.seldarel.dish.widget.CustomToast;
import com.seldarel.dish.widget.popwindow.MobileServerUpdatePopWindow;
import com.uuzuche.lib_zxing.activity.CaptureActivity;

import java.math.BigDecimal;

public class HandoverReportActivity extends BaseActivity {
    private FragmentManager manager;
    private FrameLayout handoverReportLayout;

    /**
     * 上下班数据
     */
    private HandoverData handoverData = null;

    /**
     * 上下班数据拉取成功标识
     */
    private boolean isGetHandoverSucceed = false;


    /**
     * 会员数据
     */
    private MemberReport memberReport = null;

    /**
     * 会员数据拉取成功标识
     */
    private boolean isGetMemberReportSucceed = false;

    /**
     * 开始时间
     */
    private String startTime = "";
    /**
     * 结束时间
     */
    private String endTime = "";

    private LinearLayout llHandoverReportLoading;

    /**
     * Created once in showHandoverReport and kept so that both report callbacks can push their
     * data into it.
     */
    private SummarizingFragment summarizingFragment;

    /**
     * Used as the camera permission request code, which routes the result into the scan handling.
     * onActivityResult also compares both the request code and the result code against it.
     */
    private static final int RE_SCANNER_CODE_ORDER_DISH_REQUEST_PERMISSION_CODE = 10001;
    /**
     * Request code passed when launching the scanner activity.
     */
    private static final int REQUEST_RE_SCANNER_ORDER_DISH_CODE = 10002;

    private boolean isDishShow = true;
    private boolean isShopCartShow = false;

    /**
     * Non-blank values are copied into the shared Constant order fields by setOrderInfoCache;
     * empty or whitespace-only values leave Constant untouched.
     */
    private String tableNo = "";
    private String tableDish = "";
    private String orderRemark = "";

    private boolean isAdd = false;
    private boolean dishOrderExist = false;

    /**
     * Created lazily by whichever fetch runs first and then reused by the other.
     */
    private SMIDishPImpl smiDishP;

    /**
     * At most one popup is held: showMobileServerUpdatePopWindow replaces it and onDestroy
     * dismisses it.
     */
    private MobileServerUpdatePopWindow mobileServerUpdatePopWindow;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_business_report);
        viewInit();
        // The fragment is attached before dataInit starts loading, so the report callbacks find
        // summarizingFragment already set.
        showHandoverReport();
        dataInit();
    }

    /**
     * StartTime and EndTime extras replace the empty defaults only when they are non-blank; a
     * missing or whitespace-only extra leaves "" in place, and "" is still sent to both requests.
     */
    private void dataInit() {
        Intent intent = this.getIntent();
        String intentStartTime = intent.getStringExtra("StartTime");
        if (intentStartTime != null && !intentStartTime.trim().isEmpty()) {
            startTime = intentStartTime;
        }
        String intentEndTime = intent.getStringExtra("EndTime");
        if (intentEndTime != null && !intentEndTime.trim().isEmpty()) {
            endTime = intentEndTime;
        }
        getHandoverData();
    }

    /**
     * Copies order details into static Constant fields and skips blank ones, so a value already
     * cached there is not overwritten; the remark is copied only when dishOrderExist is true.
     */
    private void setOrderInfoCache() {
        if (EmptyUtils.isEmpty(tableNo) || tableNo.trim().isEmpty()) {

        } else {
            Constant.orderTableNo = tableNo;
        }
        if (EmptyUtils.isEmpty(tableDish) || tableDish.trim().isEmpty()) {

        } else {
            Constant.orderTableDish = tableDish;
        }
        if (dishOrderExist) {
            if (EmptyUtils.isEmpty(orderRemark) || orderRemark.trim().isEmpty()) {

            } else {
                Constant.orderRemark = orderRemark;
            }
        }
    }


    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    if (llHandoverReportLoading != null) {
                        llHandoverReportLoading.setVisibility(View.GONE);
                    }
                    break;
                case 1:
                    getMemberReport();
                    break;
                case 2:
                    finish();
                    break;
            }
            return false;
        }
    });

    /**
     * 获取上下班及支付数据
     */
    private void getHandoverData() {
        if (smiDishP == null) {
            smiDishP = new SMIDishPImpl();
        }
        // By default the staff work number and password are used; when OnlineMode is set, the
        // stored user code and password replace them.
        String mUserNCode = SPUtil.getSPData("WorkNumber");
        String mUserPwd = SPUtil.getSPData("PeoplePwd");
        if (SPUtil.getSPBooleanData("OnlineMode")) {
            mUserNCode = SPUtil.getSPData("UserNCode");
            mUserPwd = SPUtil.getSPData("UserPwd");
        }
        int isAdmin = 0;
        // The handoverAdminSet preference is sent to the server as 1 when set and as 0 otherwise.
        if (SPUtil.getSPBooleanData("handoverAdminSet")) {
            isAdmin = 1;
        }
        smiDishP.getBusinessReportData(this, startTime, endTime, 0, mUserNCode, mUserPwd, isAdmin, new ApiCallback<BaseModel<HandoverData>>() {
            @Override
            public void onStart() {
                // Both fetches share this loading view: the handover onFinish hides it and the
                // member onStart shows it again.
                if (llHandoverReportLoading != null && llHandoverReportLoading.getVisibility() != View.VISIBLE) {
                    llHandoverReportLoading.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onSuccess(BaseModel<HandoverData> model) {
                if (!EmptyUtils.isEmpty(model.data)) {
                    handoverData = model.data;
                    // Handover data counts as usable only when yj is present and non-zero.
                    // compareTo ignores scale, so 0.00 fails while 12.50 passes. An empty payload
                    // leaves the flag at its previous value, which is false on first load.
                    if (EmptyUtils.isEmpty(handoverData.yj) || (!EmptyUtils.isEmpty(handoverData.yj) && handoverData.yj.compareTo(BigDecimal.ZERO) == 0)) {
                        isGetHandoverSucceed = false;
                    } else {
                        isGetHandoverSucceed = true;
                    }
                }
            }

            @Override
            public void onFailure(int errorCode, String errorMsg) {
                isGetHandoverSucceed = false;
                // A null message is replaced by "" so that the toast does not end in the text
                // null.
                if (EmptyUtils.isEmpty(errorMsg)){  errorMsg = "";}
                String toastMsg = getString(R.string.home_business_summarizing_get_handover_data_error) + errorMsg;
                CustomToast.showShortToastSafe(HandoverReportActivity.this, toastMsg, R.layout.custom_view_custom_toast);
            }

            @Override
            public void onFinish() {
                if (llHandoverReportLoading != null) {
                    llHandoverReportLoading.setVisibility(View.GONE);
                }
                // When the data is unusable, the fragment receives nulls for the data and both
                // times instead of partial values.
                if (isGetHandoverSucceed) {
                    if (summarizingFragment != null) {
                        summarizingFragment.setHandoverData(handoverData, startTime, endTime);
                    }
                } else {
                    if (summarizingFragment != null) {
                        summarizingFragment.setHandoverData(null, null, null);
                    }
                }
                // Sent in every outcome, so the member card request always starts after this one
                // has finished, never alongside it.
                handler.sendEmptyMessage(1);
            }
        });
    }


    /**
     * 获取会员卡充值及消费数据
     */
    private void getMemberReport() {
        if (smiDishP == null) {
            smiDishP = new SMIDishPImpl();
        }
        String mUserNCode = SPUtil.getSPData("WorkNumber");
        String mUserPwd = SPUtil.getSPData("PeoplePwd");
        if (SPUtil.getSPBooleanData("OnlineMode")) {
            mUserNCode = SPUtil.getSPData("UserNCode");
            mUserPwd = SPUtil.getSPData("UserPwd");
        }
        smiDishP.getMemberCardReport(this, startTime, endTime, 1, mUserNCode, mUserPwd, new ApiCallback<BaseModel<MemberReport>>() {


            @Override
            public void onStart() {
                if (llHandoverReportLoading != null && llHandoverReportLoading.getVisibility() != View.VISIBLE) {
                    llHandoverReportLoading.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onSuccess(BaseModel<MemberReport> model) {
                if (!EmptyUtils.isEmpty(model.data)) {
                    memberReport = model.data;
                    // Member data is usable when consumption (xfPayNum) or top-up (czPayNum) is
                    // strictly positive. For example, xfPayNum 0 with czPayNum 50 passes, while
                    // both zero or both missing fails.
                    if (EmptyUtils.isEmpty(memberReport)) {
                        isGetMemberReportSucceed = false;
                    } else if ((!EmptyUtils.isEmpty(memberReport.xfPayNum) && memberReport.xfPayNum.compareTo(BigDecimal.ZERO) > 0)
                            || (!EmptyUtils.isEmpty(memberReport.czPayNum) && memberReport.czPayNum.compareTo(BigDecimal.ZERO) > 0)) {
                        isGetMemberReportSucceed = true;
                    } else {
                        isGetMemberReportSucceed = false;
                    }

                }
            }

            @Override
            public void onFailure(int errorCode, String errorMsg) {
                isGetMemberReportSucceed = false;
                if (EmptyUtils.isEmpty(errorMsg)){  errorMsg = "";}
                String toastMsg = getString(R.string.home_business_summarizing_get_member_data_error) + errorMsg;
                CustomToast.showShortToastSafe(HandoverReportActivity.this, toastMsg, R.layout.custom_view_custom_toast);
            }

            @Override
            public void onFinish() {
                if (llHandoverReportLoading != null) {
                    llHandoverReportLoading.setVisibility(View.GONE);
                }
                // If member data is usable it is shown. If it is not but handover data is, the
                // handover view stays as it is. If neither is usable, a no-data toast appears and
                // message 2 closes the activity.
                if (isGetMemberReportSucceed) {
                    if (summarizingFragment != null) {
                        summarizingFragment.setMemberReportData(memberReport);
                    }
                } else {
                    if (isGetHandoverSucceed) {

                    } else {
                        CustomToast.showShortToastSafe(HandoverReportActivity.this, R.string.home_business_summarizing_get_handover_no_data, R.layout.custom_view_custom_toast);
                        handler.sendEmptyMessage(2);
                    }
                }
            }
        });
    }


    private void viewInit() {
        manager = getSupportFragmentManager();
        handoverReportLayout = findViewById(R.id.businessReportLayout);
        llHandoverReportLoading = findViewById(R.id.llBusinessReportLoading);
    }

    /**
     * Reuses the same fragment instance and replaces the container contents, so repeated calls
     * keep only one copy attached; the fragment's back action closes this activity.
     */
    public void showHandoverReport() {
        //Fragment 控制
        FragmentTransaction transaction = manager.beginTransaction();
        if (summarizingFragment == null) {
            summarizingFragment = SummarizingFragment.newInstance();
        }
        summarizingFragment.setOrderReportListener(new SummarizingFragment.OnOrderReportListener() {
            @Override
            public void orderReportBack() {
                finish();
            }
        });
        transaction.replace(R.id.businessReportLayout, summarizingFragment);
        transaction.commit();
    }


    /**
     * Android 6.0 以上动态权限申请需要在Activity中重载
     */
    private void getScannerCodeCameraPermission() {
        // Below API 23, camera access is granted at install time, so the scanner opens directly.
        // From API 23 on, a missing grant triggers a request whose result arrives in
        // onRequestPermissionsResult.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(HandoverReportActivity.this,
                        new String[]{Manifest.permission.CAMERA}, RE_SCANNER_CODE_ORDER_DISH_REQUEST_PERMISSION_CODE);
            } else {
                showScannerCode();
            }
        } else {
            showScannerCode();
        }
    }

    /**
     * The scanner's result comes back to onActivityResult under
     * REQUEST_RE_SCANNER_ORDER_DISH_CODE.
     */
    public void showScannerCode() {
        Intent openCameraIntent = new Intent(HandoverReportActivity.this, CaptureActivity.class);
        startActivityForResult(openCameraIntent, REQUEST_RE_SCANNER_ORDER_DISH_CODE);
    }

    /**
     * Dismissing the old popup first keeps at most one window alive.
     */
    private void showMobileServerUpdatePopWindow() {
        if (mobileServerUpdatePopWindow != null) {
            mobileServerUpdatePopWindow.dismiss();
            mobileServerUpdatePopWindow = null;
        }
        mobileServerUpdatePopWindow = new MobileServerUpdatePopWindow(HandoverReportActivity.this);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The camera code breaks out of the switch into the scan handling below, while 264 and any
        // other code return early.
        switch (requestCode){
            case RE_SCANNER_CODE_ORDER_DISH_REQUEST_PERMISSION_CODE:
                //Callback after the grantResult of user
                break;
            case 264:
                // Every branch for 264, whether granted or denied, calls updateMobServerConfig, so
                // the popup refreshes its config whatever the user chose.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    if (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                        //Don't authorized this permission
                        if (mobileServerUpdatePopWindow != null) {
                            mobileServerUpdatePopWindow.updateMobServerConfig();
                        }
                    }else {
                        //Success authorize this permission
                        if (mobileServerUpdatePopWindow != null) {
                            mobileServerUpdatePopWindow.updateMobServerConfig();
                        }
                    }
                } else {
                    //Don't authorized this permission
                    if (mobileServerUpdatePopWindow != null) {
                        mobileServerUpdatePopWindow.updateMobServerConfig();
                    }
                }
                return;
            default:
                return;
        }

        //扫码
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            // If the grant succeeded but CAMERA is still not held, the permission is requested
            // again. A denial that still allows a rationale also asks again. A denial without a
            // rationale does nothing.
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                //Don't authorized this permission
                getScannerCodeCameraPermission();
            } else {
                //Success authorize this permission
                showScannerCode();
            }
        } else if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CAMERA)) {
            //Don't authorized this permission
            getScannerCodeCameraPermission();
        }
    }

    @Override
    public void onBackPressed() {
        // Defers entirely to the default back behaviour.
        super.onBackPressed();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Closes only when both the request code and the result code equal
        // RE_SCANNER_CODE_ORDER_DISH_REQUEST_PERMISSION_CODE; any other result passes through with
        // no action here.
        if (requestCode == RE_SCANNER_CODE_ORDER_DISH_REQUEST_PERMISSION_CODE && resultCode == RE_SCANNER_CODE_ORDER_DISH_REQUEST_PERMISSION_CODE) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        // The popup is dismissed before super.onDestroy so that its window does not outlive the
        // activity.
        if (mobileServerUpdatePopWindow != null) {
            mobileServerUpdatePopWindow.dismiss();
            mobileServerUpdatePopWindow = null;
        }
        super.onDestroy();
    }

}
