/*
 * Hosts a three-tab business report screen: a SlidingTabLayout bound to a ViewPager whose pages
 * are the total, open and commodity report fragments built in dataInit. The total fragment drives
 * navigation through its listener: it switches to the open or commodity tab and passes its filter
 * into that fragment, or starts the order report activity for result, and a RESULT_OK from that
 * activity closes this screen. All three fragments share one loading overlay through
 * setLoadingShow. Permission results route code 264 to the server-update popup and 10001 to the
 * camera check that opens the QR scanner.
 */
package com.seldarel.dish.view;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.blankj.utilcode.utils.TimeUtils;
import com.flyco.tablayout.SlidingTabLayout;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.seldarel.dish.R;
import com.seldarel.dish.base.BaseActivity;
import com.seldarel.dish.util.ViewFindUtils;
import com.seldarel.dish.widget.popwindow.MobileServerUpdatePopWindow;
import com.uuzuche.lib_zxing.activity.CaptureActivity;

import java.util.ArrayList;

public class BusinessOnlineReportActivity extends BaseActivity implements OnTabSelectListener, View.OnClickListener {
    /**
     * The first code is passed to requestPermissions and matched as the literal 10001 in
     * onRequestPermissionsResult; the third tags the order report launch that onActivityResult
     * checks.
     */
    private static final int RE_SCANNER_CODE_ORDER_DISH_REQUEST_PERMISSION_CODE = 10001;
    private static final int REQUEST_RE_SCANNER_ORDER_DISH_CODE = 10002;
    private static final int REPORT_JUMP_ORDER_DETAIL = 10003;

    private SlidingTabLayout sTabReportType;
    /**
     * Filled in dataInit in mTitles order, so fragment i belongs to title i; MyPagerAdapter reads
     * both by the same position.
     */
    private ArrayList<Fragment> mFragments = new ArrayList<>();
    private final String[] mTitles = {"总览", "营业", "商品"};
    private MyPagerAdapter mAdapter;
    private MobileServerUpdatePopWindow mobileServerUpdatePopWindow;
    private BusinessReportTotalFragment totalFragment;
    private BusinessReportOpenFragment openFragment;
    private BusinessReportCommodityFragment commodityFragment;

    private ImageView ivBReportBack;
    private LinearLayout llBusinessReportLoading;
    /**
     * Created during field initialization, so it runs on the activity's main thread: what 0 hides
     * the loading overlay, what 2 closes the screen, and other values are ignored. Returning false
     * lets the Handler's own handleMessage also run.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    if (llBusinessReportLoading != null) {
                        llBusinessReportLoading.setVisibility(View.GONE);
                    }
                    break;
                case 2:
                    finish();
                    break;
            }
            return false;
        }
    });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_online_business_report);
        // dataInit must run first, because the pager adapter set in viewInit takes its page count
        // from mFragments.size() and the tab layout is bound to those pages.
        dataInit();
        viewInit();
    }

    private void viewInit() {
        ivBReportBack = findViewById(R.id.ivBReportBack);
        View decorView = getWindow().getDecorView();
        sTabReportType = ViewFindUtils.find(decorView, R.id.sTabReportType);
        ViewPager mViewPager = ViewFindUtils.find(decorView, R.id.vpBReportPart);
        mAdapter = new MyPagerAdapter(getSupportFragmentManager());
        mViewPager.setAdapter(mAdapter);
        llBusinessReportLoading = findViewById(R.id.llBusinessReportLoading);
        sTabReportType.setViewPager(mViewPager, mTitles);
        sTabReportType.setOnTabSelectListener(this);
        sTabReportType.setIndicatorWidthEqualTitle(false);
        // The indicator gets a fixed 30dp width instead of the title width turned off above, and
        // sits 3dp above the bottom edge.
        sTabReportType.setIndicatorWidth(getResources().getDimensionPixelOffset(R.dimen.dp_30));
        sTabReportType.setIndicatorColor(getResources().getColor(R.color.color_f89e01));
        sTabReportType.setIndicatorHeight(getResources().getDimensionPixelOffset(R.dimen.dp_2));
        sTabReportType.setIndicatorMargin(0, 0, 0, getResources().getDimensionPixelOffset(R.dimen.dp_3));
        sTabReportType.setDividerColor(getResources().getColor(R.color.color_999999));
        sTabReportType.setDividerWidth(getResources().getDimensionPixelOffset(R.dimen.dp_1));
        sTabReportType.setTextSelectColor(getResources().getColor(R.color.color_f89e01));
        sTabReportType.setTextUnselectColor(getResources().getColor(R.color.color_999999));
        ivBReportBack.setOnClickListener(this);
    }

    private void dataInit() {
        mFragments = new ArrayList<>();
        for (String title : mTitles) {
            // Each title is matched against the array's own entries, so fragments are added in
            // title order; each instance is also kept in a field so the total tab's listener can
            // reach the others.
            if (title.equalsIgnoreCase(mTitles[0])) {
                totalFragment = BusinessReportTotalFragment.getInstance(this);
                totalFragment.setTotalReportEventListener(new BusinessReportTotalFragment.OnTotalReportEventListener() {
                    @Override
                    public void showOpenDetail(int selectType, int hoursType, String startTime, String endTime) {
                        if (sTabReportType != null) {
                            // Index 1 is the page holding openFragment, and true scrolls there
                            // smoothly. The tab switches before the filter is pushed, and
                            // hoursType is not passed to this fragment.
                            sTabReportType.setCurrentTab(1, true);
                        }
                        if (openFragment != null) {
                            openFragment.updateBusinessOpenData(selectType, startTime, endTime);
                        }

                    }

                    @Override
                    public void showCommodityDetail(int selectType, int hoursType, String startTime, String endTime) {
                        if (sTabReportType != null) {
                            sTabReportType.setCurrentTab(2, true);
                        }
                        if (commodityFragment != null) {
                            // The commodity tab receives all four filter values, including
                            // hoursType.
                            commodityFragment.updateHotSaleMenus(selectType, hoursType, startTime, endTime);
                        }
                    }

                    @Override
                    public void showOrderDetail(int selectType, int hoursType, String startTime, String endTime) {
                        // Opens the order report for the past day, not the range passed in:
                        // SelectType is always 0, StartTime is now minus 86,400,000 ms (24 × 60 ×
                        // 60 × 1000) formatted as a date string, and EndTime is the current time
                        // string. Only hoursType comes from the caller.
                        Intent orderReport = new Intent(BusinessOnlineReportActivity.this, BusinessOnlineReportOrderActivity.class);
                        orderReport.putExtra("SelectType", 0);
                        orderReport.putExtra("HoursType", hoursType);
                        orderReport.putExtra("StartTime", TimeUtils.milliseconds2Date(TimeUtils.getCurTimeMills() - (24 * 60 * 60 * 1000)));
                        orderReport.putExtra("EndTime", TimeUtils.getCurTimeString());
                        // Started for result so that a RESULT_OK from the order report also closes
                        // this screen.
                        startActivityForResult(orderReport, REPORT_JUMP_ORDER_DETAIL);
                    }

                    @Override
                    public void showLoading(boolean isShow) {
                        setLoadingShow(isShow);
                    }
                });
                mFragments.add(totalFragment);
            } else if (title.equalsIgnoreCase(mTitles[1])) {
                openFragment = BusinessReportOpenFragment.getInstance(BusinessOnlineReportActivity.this);
                openFragment.setReportOpenEventListener(new BusinessReportOpenFragment.ReportOpenEventListener() {
                    @Override
                    public void showLoading(boolean isShow) {
                        setLoadingShow(isShow);
                    }
                });
                mFragments.add(openFragment);
            } else if (title.equalsIgnoreCase(mTitles[2])) {
                commodityFragment = BusinessReportCommodityFragment.getInstance();
                commodityFragment.setReportCommodityEventListener(new BusinessReportCommodityFragment.ReportCommodityEventListener() {
                    @Override
                    public void showLoading(boolean isShow) {
                        setLoadingShow(isShow);
                    }
                });
                mFragments.add(commodityFragment);
            }
        }
    }

    //查询是否获取二维码权限
    private void getScannerCodeCameraPermission() {
        // Before Android 6.0 (API 23) permissions are granted at install, so the scanner opens at
        // once; from API 23 on, a missing CAMERA grant triggers a request whose answer comes back
        // under 10001.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(this,
                    Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, RE_SCANNER_CODE_ORDER_DISH_REQUEST_PERMISSION_CODE);
            } else {
                showScannerCode();
            }
        } else {
            showScannerCode();
        }
    }

    public void showScannerCode() {
        startActivityForResult(new Intent(BusinessOnlineReportActivity.this, CaptureActivity.class), REQUEST_RE_SCANNER_ORDER_DISH_CODE);
    }

    @Override
    public void onTabSelect(int position) {

    }

    @Override
    public void onTabReselect(int position) {

    }

    /**
     * Serves the fragments built in dataInit by position and takes each page title from mTitles at
     * the same index, so the two must keep the same length and order.
     */
    private class MyPagerAdapter extends FragmentPagerAdapter {

        public MyPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            // A null list yields zero pages instead of a crash.
            return mFragments != null ? mFragments.size() : 0;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mTitles[position];
        }

        @Override
        public Fragment getItem(int position) {
            return mFragments.get(position);
        }
    }

    /**
     * One overlay is shared by all three fragments, so the most recent call decides its visibility
     * no matter which fragment made it.
     */
    public void setLoadingShow(boolean isShow) {
        if (llBusinessReportLoading != null) {
            llBusinessReportLoading.setVisibility(isShow ? View.VISIBLE : View.GONE);
        }
    }

    private void showMobileServerUpdatePopWindow() {
        // Any earlier popup is dismissed first, so only one instance is held and permission code
        // 264 reaches the newest one.
        if (mobileServerUpdatePopWindow != null) {
            mobileServerUpdatePopWindow.dismiss();
            mobileServerUpdatePopWindow = null;
        }
        mobileServerUpdatePopWindow = new MobileServerUpdatePopWindow(this);
    }

    @Override
    public void onClick(View v) {
        v.getId();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // For 264, the return after its block ends handling, so that result never reaches the
        // camera code after the switch.
        switch (requestCode) {
            // For 264, updateMobServerConfig runs whatever the outcome, if the popup exists.
            case 264: {
                if (grantResults.length > 0 &&
                        grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    if (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                        if (mobileServerUpdatePopWindow != null) {
                            mobileServerUpdatePopWindow.updateMobServerConfig();
                        }
                    } else {
                        if (mobileServerUpdatePopWindow != null) {
                            mobileServerUpdatePopWindow.updateMobServerConfig();
                        }
                    }
                } else {
                    if (mobileServerUpdatePopWindow != null) {
                        mobileServerUpdatePopWindow.updateMobServerConfig();
                    }
                }
            }
            return;
            // 10001 is RE_SCANNER_CODE_ORDER_DISH_REQUEST_PERMISSION_CODE; its break is the only
            // way to reach the camera handling below, and every other code returns at default.
            case 10001: {
                break;
            }
            default: {
                return;
            }
        }

        // A grant opens the scanner once CAMERA is actually held. Otherwise, including on denial
        // that is not for good, the request goes back through getScannerCodeCameraPermission.
        if (grantResults.length > 0 &&
                grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                getScannerCodeCameraPermission();
                return;
            } else {
                showScannerCode();
            }
        } else if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CAMERA)) {
            getScannerCodeCameraPermission();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the order report launch can close this screen, and only when it reports RESULT_OK;
        // a cancel leaves the tabs open.
        if (requestCode == REPORT_JUMP_ORDER_DETAIL && resultCode == RESULT_OK) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        // The popup is dismissed and dropped before super.onDestroy so it does not stay open after
        // the activity is destroyed.
        if (mobileServerUpdatePopWindow != null) {
            mobileServerUpdatePopWindow.dismiss();
            mobileServerUpdatePopWindow = null;
        }
        super.onDestroy();
    }
}
