package com.seldarel.dish.view;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.blankj.utilcode.utils.EmptyUtils;
import com.blankj.utilcode.utils.TimeUtils;
import com.seldarel.dish.R;
import com.seldarel.dish.base.BaseActivity;
import com.seldarel.dish.takeout.entity.TOOrder;
import com.seldarel.dish.takeout.entity.TOOrderListData;
import com.seldarel.dish.takeout.net.ApiCallback;
import com.seldarel.dish.takeout.net.model.BaseCode;
import com.seldarel.dish.takeout.net.model.BaseModel;
import com.seldarel.dish.takeout.presenter.TakeOutPImpl;
import com.seldarel.dish.takeout.view.TakeOutOrderMenuFragment;
import com.seldarel.dish.util.ExceptionUtil;
import com.seldarel.dish.util.data.SPUtil;
import com.seldarel.dish.util.print.ldprint.PrinterProgress;
import com.seldarel.dish.widget.CustomToast;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Online home screen that loads takeout orders in three stages and switches between the order page
 * and the table page.
 */
public class OnlineMainActivity extends BaseActivity implements View.OnClickListener {

    private TakeOutPImpl takeOutP;
    private boolean isGetListTOOrderSucceed, isGetDeliveryTOOrderSucceed, isGetTOHistoryOrderSucceed;           // 外卖订单获取状态
    private boolean isQuickCashierSec,isTakeOutUserLoseEfficacy, isCustomerScannerShow;
    private boolean isLoginTimeLosing;
    private Handler handler;

    private TakeOutOrderMenuFragment takeOutOrderMenuFragment;
    private TableFragment tableFragment;
    private ViewPager onlineViewPager;
    private LinearLayout llOnlineMainLoading;
    /**
     * Last non-empty record arrays from each load; a null or empty reply never clears them.
     */
    private TOOrder[] takeOutListOrders, takeOutDeliveryOrders, takeOutHistoryOrders;



    /**
     * 加载外卖列表订单数据
     */
    private void getTakeOutListOrders() {
        if (takeOutP == null) takeOutP = new TakeOutPImpl();
        String peopleId = SPUtil.getSPData("WorkNumber");
        String pwd = SPUtil.getSPData("PeoplePwd");
        if (SPUtil.getSPBooleanData("OnlineMode")) {
            pwd = SPUtil.getSPData("UserNCode");
            pwd = SPUtil.getSPData("UserPwd");
        }
        String shopId = SPUtil.getSPData("ShopId");
        String smiPosToken = SPUtil.getSPData("ShopToken");
        String smisn = SPUtil.getSPData("SMISN");
        takeOutP.getTakeOutOrderList(this, 1, "", "",
                new ApiCallback<BaseModel<TOOrderListData>>() {
                    @Override
                    public void onStart() {
                        // The check skips the call when a previous stage of the chain already made
                        // the overlay visible.
                        if (llOnlineMainLoading != null && llOnlineMainLoading.getVisibility() != View.VISIBLE) {
                            llOnlineMainLoading.setVisibility(View.VISIBLE);
                        }
                    }

                    @Override
                    public void onSuccess(BaseModel<TOOrderListData> data) {
                        // An empty payload leaves the previous array and success flag unchanged,
                        // so the screen keeps showing the last good result.
                        if (!EmptyUtils.isEmpty(data.data)) {
                            TOOrderListData orderListData = data.data;
                            takeOutListOrders = orderListData.records;
                            // The flag is true only when at least one record came back; an empty
                            // records array counts as not obtained.
                            isGetListTOOrderSucceed = !EmptyUtils.isEmpty(takeOutListOrders);
                        }
                    }

                    @Override
                    public void onFailure(int errCode, String msg) {
                        if (errCode == BaseCode.NO_LOGIN || errCode == BaseCode.NO_TOKEN) {
                            isTakeOutUserLoseEfficacy = true;
                            // A blank or whitespace-only server message is replaced so the toast
                            // always says why the login is no longer valid.
                            if (EmptyUtils.isEmpty(msg) || msg.trim().isEmpty())
                                msg = getString(R.string.take_out_order_user_lose_efficacy);
                        } else {
                            isGetListTOOrderSucceed = false;
                            // A null message becomes "" so the contains check below cannot throw.
                            if (EmptyUtils.isEmpty(msg)) msg = "";
                            // A "no data" reply gets a short label prefix; any other failure gets
                            // the list-error prefix.
                            if (msg.contains(getString(R.string.home_take_out_order_no_data))) {
                                msg = getString(R.string.home_take_out_list_order) + msg;
                            } else {
                                msg = getString(R.string.home_take_out_order_list_get_list_error) + msg;
                            }
                        }
                        CustomToast.showShortToastSafe(OnlineMainActivity.this, msg, R.layout.custom_view_custom_toast);
                    }

                    @Override
                    public void onFinish() {
                        // The three loads run as a chain: list, then delivery, then history. Each
                        // next load starts only from here and only while the token is still valid,
                        // so a NO_LOGIN or NO_TOKEN on any stage stops the rest of the chain.
                        if (isTakeOutUserLoseEfficacy) {
                            // The shared flag is cleared before handing off, so a later chain does
                            // not inherit a stale token-loss state.
                            isTakeOutUserLoseEfficacy = false;
                            userTokenLoseEfficacy();
                        } else {
                            // The overlay is hidden only on this branch; on token loss it stays as
                            // it is and userTokenLoseEfficacy takes over.
                            if (llOnlineMainLoading != null) llOnlineMainLoading.setVisibility(View.GONE);
                            // Message 4104 is sent after every stage that did not lose the token,
                            // whether that stage succeeded or failed.
                            handler.sendEmptyMessage(4104);
                            getTakeOutDeliveryOrders();
                        }
                    }
                });
    }

    /**
     * 加载外卖派送中订单数据
     */
    private void getTakeOutDeliveryOrders() {
        if (takeOutP == null) takeOutP = new TakeOutPImpl();
        String peopleId = SPUtil.getSPData("WorkNumber");
        String pwd = SPUtil.getSPData("PeoplePwd");
        if (SPUtil.getSPBooleanData("OnlineMode")) {
            pwd = SPUtil.getSPData("UserNCode");
            pwd = SPUtil.getSPData("UserPwd");
        }
        String shopId = SPUtil.getSPData("ShopId");
        String smiPosToken = SPUtil.getSPData("ShopToken");
        String smisn = SPUtil.getSPData("SMISN");
        takeOutP.getTakeOutOrderList(this, 2, "", "",
                new ApiCallback<BaseModel<TOOrderListData>>() {
                    @Override
                    public void onStart() {
                        if (llOnlineMainLoading != null && llOnlineMainLoading.getVisibility() != View.VISIBLE) {
                            llOnlineMainLoading.setVisibility(View.VISIBLE);
                        }
                    }

                    @Override
                    public void onSuccess(BaseModel<TOOrderListData> data) {
                        if (!EmptyUtils.isEmpty(data.data)) {
                            TOOrderListData orderListData = data.data;
                            takeOutDeliveryOrders = orderListData.records;
                            isGetDeliveryTOOrderSucceed = !EmptyUtils.isEmpty(takeOutDeliveryOrders);
                        }
                    }

                    @Override
                    public void onFailure(int errCode, String msg) {
                        if (errCode == BaseCode.NO_LOGIN || errCode == BaseCode.NO_TOKEN) {
                            isTakeOutUserLoseEfficacy = true;
                            if (EmptyUtils.isEmpty(msg) || msg.trim().isEmpty())
                                msg = getString(R.string.take_out_order_user_lose_efficacy);
                        } else {
                            isGetDeliveryTOOrderSucceed = false;
                            if (EmptyUtils.isEmpty(msg)) msg = "";
                            if (msg.contains(getString(R.string.home_take_out_order_no_data))) {
                                msg = getString(R.string.home_take_out_delivery_order) + msg;
                            } else {
                                msg = getString(R.string.home_take_out_order_list_get_delivery_error) + msg;
                            }
                        }
                        CustomToast.showShortToastSafe(OnlineMainActivity.this, msg, R.layout.custom_view_custom_toast);
                    }

                    @Override
                    public void onFinish() {
                        if (isTakeOutUserLoseEfficacy) {
                            isTakeOutUserLoseEfficacy = false;
                            userTokenLoseEfficacy();
                        } else {
                            if (llOnlineMainLoading != null) llOnlineMainLoading.setVisibility(View.GONE);
                            handler.sendEmptyMessage(4104);
                            getTakeOutHistoryOrders();
                        }
                    }
                });
    }

    /**
     * 加载外卖历史订单列表
     */
    private void getTakeOutHistoryOrders() {
        if (takeOutP == null) takeOutP = new TakeOutPImpl();
        // The history window runs from midnight three days back until now, and the same request
        // type as the order list is reused with a time range.
        String startTime = getHistoryDateBeforeToday(3);
        String endTime = TimeUtils.getCurTimeString();
        takeOutP.getTakeOutOrderList(this, 1, startTime, endTime,
                new ApiCallback<BaseModel<TOOrderListData>>() {
                    @Override
                    public void onStart() {
                        if (llOnlineMainLoading != null && llOnlineMainLoading.getVisibility() != View.VISIBLE) {
                            llOnlineMainLoading.setVisibility(View.VISIBLE);
                        }
                    }

                    @Override
                    public void onSuccess(BaseModel<TOOrderListData> data) {
                        if (!EmptyUtils.isEmpty(data.data)) {
                            TOOrderListData orderListData = data.data;
                            takeOutHistoryOrders = orderListData.records;
                            isGetTOHistoryOrderSucceed = !EmptyUtils.isEmpty(takeOutHistoryOrders);
                        }
                    }

                    @Override
                    public void onFailure(int errCode, String msg) {
                        if (errCode == BaseCode.NO_LOGIN || errCode == BaseCode.NO_TOKEN) {
                            isTakeOutUserLoseEfficacy = true;
                            if (EmptyUtils.isEmpty(msg) || msg.trim().isEmpty())
                                msg = getString(R.string.take_out_order_user_lose_efficacy);
                        } else {
                            isGetTOHistoryOrderSucceed = false;
                            if (EmptyUtils.isEmpty(msg)) msg = "";
                            if (msg.contains(getString(R.string.home_take_out_order_no_data))) {
                                msg = getString(R.string.home_take_out_history_order) + msg;
                            } else {
                                msg = getString(R.string.home_take_out_order_list_get_history_error) + msg;
                            }
                        }
                        CustomToast.showShortToastSafe(OnlineMainActivity.this, msg, R.layout.custom_view_custom_toast);
                    }

                    @Override
                    public void onFinish() {
                        if (isTakeOutUserLoseEfficacy) {
                            isTakeOutUserLoseEfficacy = false;
                            userTokenLoseEfficacy();
                        } else {
                            if (llOnlineMainLoading != null) llOnlineMainLoading.setVisibility(View.GONE);
                            handler.sendEmptyMessage(4104);
                        }
                    }
                });
    }

    /**
     * 获取历史日期
     */
    private String getHistoryDateBeforeToday(int beforeDays) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        Date date = new Date();
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        // Hours, minutes and seconds are zeroed before subtracting days, so the window starts at
        // the start of that day rather than at the current time of day.
        cal.set(Calendar.HOUR_OF_DAY,0);
        cal.set(Calendar.MINUTE,0);
        cal.set(Calendar.SECOND,0);
        cal.add(Calendar.DATE, -beforeDays);     // 当前日期前 beforeDays 天
        String currentHistoryTime = simpleDateFormat.format(cal.getTime());
        return currentHistoryTime;
    }

    /**
     * 获取激活的店铺ID
     */
    private int getShopIdIntValue() {
        String strShopId = SPUtil.getSPData("ShopId");
        int id = 0;
        try {
            id = Integer.parseInt(strShopId);
        } catch (Exception e) {
            ExceptionUtil.pST(e);
            CustomToast.showShortToastSafe(OnlineMainActivity.this, "店铺ID获取异常", R.layout.custom_view_custom_toast);
        }
        return id;
    }

    @Override
    protected void onResume() {
        super.onResume();
        setLoginStatus();
        // Only the visible page is refreshed: page 0 reloads the order list, and page 1 resumes
        // table auto-query unless quick cashier mode is set.
        if (onlineViewPager.getCurrentItem() == 0) {
            if (takeOutOrderMenuFragment != null) takeOutOrderMenuFragment.updateShowOrderList();
        } else if (onlineViewPager.getCurrentItem() == 1) {
            if (!isQuickCashierSec && tableFragment != null) tableFragment.slideSetAutoQuery(true);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (handler != null) {
            isLoginTimeLosing = false;
            handler.removeCallbacks(null);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case 136:
                isCustomerScannerShow = true;
                startCustomerScanner(null);
                break;
            default:
                break;
        }
        // The key still goes to the default handling after the scanner opens, so any system
        // behaviour for it is kept.
        return super.onKeyDown(keyCode, event);
    }

    private void jumpToLianDiCardPaySettlement(boolean isConsume) throws Exception {
        String jumpApp = "com.fuyousf.android.fuious";
        String jumpActivity = "com.fuyousf.android.fuious.MainActivity";
        PrinterProgress ldPrinter = new PrinterProgress();
        // Logs out of the printer before control passes to the external payment app.
        ldPrinter.ldLoginOut();
        ComponentName cn = new ComponentName(jumpApp, jumpActivity);
        Intent intent = new Intent();
        intent.setComponent(cn);
        Bundle bundle = new Bundle();
        bundle.putString("transName", "微信银行卡结算");
        bundle.putString("amount", String.valueOf(isConsume));
        intent.putExtras(bundle);
        // The result comes back through onActivityResult with request code 513, which tells it
        // apart from the 514 launch.
        startActivityForResult(intent, 513);            // RESULT_OK = -1   RESULT_CANCELED = 0
    }

    private void jumpToLakalaCardPaySettlement(boolean isConsume) throws Exception {
        String jumpApp = "com.lkl.cloudpos.payment";
        String jumpActivity = "com.lkl.cloudpos.payment.activity.MainMenuActivity";
        ComponentName componentName = new ComponentName(jumpApp, jumpActivity);
        Intent intent = new Intent();
        intent.setComponent(componentName);
        Bundle bundle = new Bundle();
        bundle.putString("msg_tp", "0200");                 //0200
        bundle.putString("pay_tp", "0");
        bundle.putString("proc_tp", "00");
        bundle.putString("proc_cd", "900000");
        bundle.putString("appid", "com.seldarel.dish");
        // Milliseconds since the epoch at launch time.
        bundle.putString("time_stamp", String.valueOf(System.currentTimeMillis()));
        intent.putExtras(bundle);
        // The result comes back through onActivityResult with request code 514.
        startActivityForResult(intent, 514);
    }
}
