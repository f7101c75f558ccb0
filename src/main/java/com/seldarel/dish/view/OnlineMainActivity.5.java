package com.seldarel.dish.view;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.blankj.utilcode.utils.EmptyUtils;
import com.blankj.utilcode.utils.TimeUtils;
import com.seldarel.dish.R;
import com.seldarel.dish.base.BaseActivity;
import com.seldarel.dish.broadcast.ZGLScanBroadcastReceiver;
import com.seldarel.dish.entity.UserData;
import com.seldarel.dish.entity.db.Menu;
import com.seldarel.dish.entity.order.AddOV;
import com.seldarel.dish.entity.update.AutoUpdateTable;
import com.seldarel.dish.takeout.broadcast.BroadCastTool;
import com.seldarel.dish.takeout.view.TakeOutOrderMenuFragment;
import com.seldarel.dish.util.ExceptionUtil;
import com.seldarel.dish.util.data.SPUtil;
import com.seldarel.dish.util.print.lklprint.LKLAidlUtil;
import com.seldarel.dish.util.print.syprint.SYPrintUtil;
import com.seldarel.dish.util.print.vsprint.V1SAidlUtil;
import com.seldarel.dish.util.scanner.ZGLScannerUtil;
import com.seldarel.dish.util.voice.VoicePlayer;
import com.seldarel.dish.widget.CustomToast;
import com.seldarel.dish.widget.popwindow.BusinessReportDateTimePickerPopWindow;
import com.seldarel.dish.widget.popwindow.CashierAuthenticationPopWindow;
import com.seldarel.dish.widget.popwindow.MobileServerUpdatePopWindow;

/**
 * Online main activity: popup windows, the listeners wired to the table, quick cashier
 * and online function fragments, and the teardown of printers, scanners and services.
 */
public class OnlineMainActivity extends BaseActivity implements View.OnClickListener {


    // ==================== 1:0: pop window ====================

    // mobile server update pop window
    private MobileServerUpdatePopWindow mobileServerUpdatePopWindow;

    private void showMobileServerUpdatePopWindow() {
        if (mobileServerUpdatePopWindow != null) {
            mobileServerUpdatePopWindow.dismiss();
            mobileServerUpdatePopWindow = null;
        }

        mobileServerUpdatePopWindow = new MobileServerUpdatePopWindow(OnlineMainActivity.this);
    }

    // sever auth pop window
    private CashierAuthenticationPopWindow authenticationPopWindow;

    private void showCashierAuthenticationPopWindow() {
        if (authenticationPopWindow != null) {
            authenticationPopWindow.dismiss();
            authenticationPopWindow = null;
        }

        authenticationPopWindow = new CashierAuthenticationPopWindow(OnlineMainActivity.this, true);
        authenticationPopWindow.setCashierAuthenticationListener(new CashierAuthenticationPopWindow.OnCashierAuthenticationListener() {
            @Override
            public void onVerifyPeopleSucceed(UserData userData, String workNumber, String password, String content) {
                // verify by mobile server success
                if (EmptyUtils.isEmpty(userData)) {
                    CustomToast.showShortToastSafe(OnlineMainActivity.this, "\u7528\u6237\u767b\u5f55\u5f02\u5e38", R.layout.custom_view_custom_toast);
                } else if (EmptyUtils.isEmpty(userData.userId) || EmptyUtils.isEmpty(userData.name)) {
                    CustomToast.showShortToastSafe(OnlineMainActivity.this, "\u7528\u6237\u767b\u5f55\u5f02\u5e38", R.layout.custom_view_custom_toast);
                } else {
                    // user is login
                    SPUtil.setSPData("LoginStatus", true);
                    // current user login info
                    SPUtil.setSPData("WorkNumber", workNumber);
                    SPUtil.setSPData("PeoplePwd", password);
                    // all user login info
                    SPUtil.setSPData("PeopleName", userData.name);
                    SPUtil.setSPData("PeopleAccess", userData.access);

                    // set lose efficacy time
                    SPUtil.setSPData("LoseEfficacyChangeTime", TimeUtils.getCurTimeString());
                    setLoginStatus();
                    if (mineSettingFragment != null) {
                        mineSettingFragment.setLogin(true);
                    }
                }
            }

            @Override
            public void onVerifyMobileServerError() {
                showMobileServerUpdatePopWindow();
            }

            @Override
            public void onVerifyPeopleCancel() {
                // do nothing
            }
        });
    }

    // business report date time picker pop window
    private BusinessReportDateTimePickerPopWindow brDateTimePickerPopWindow;

    // check employee logout
    private boolean isLoginTimeLosing;

    private Handler handler;


    // ==================== 2:0: activity life cycle ====================

    @Override
    protected void onDestroy() {
        if (handler != null) {
            isLoginTimeLosing = false;
            handler.removeCallbacksAndMessages(null);
        }

        if (mobileServerUpdatePopWindow != null) {
            mobileServerUpdatePopWindow.dismiss();
            mobileServerUpdatePopWindow = null;
        }
        if (authenticationPopWindow != null) {
            authenticationPopWindow.dismiss();
            authenticationPopWindow = null;
        }

        if (brDateTimePickerPopWindow != null) {
            brDateTimePickerPopWindow.dismiss();
            brDateTimePickerPopWindow = null;
        }

        // disconnect to printer
        if (V1SAidlUtil.getInstance().isConnect()) {
            V1SAidlUtil.getInstance().disconnectPrinterService(OnlineMainActivity.this);
        }

        if (SYPrintUtil.getInstance().isConnect()) {
            SYPrintUtil.getInstance().disconnectPrinter();
        }

        if (LKLAidlUtil.getInstance().isConnect()) {
            LKLAidlUtil.getInstance().disconnectPrinterService(OnlineMainActivity.this);
        }

        if (!EmptyUtils.isEmpty(conn)) {
            unbindService(conn);
        }

        if (!EmptyUtils.isEmpty(reprintConn)) {
            unbindService(reprintConn);
        }

        BroadCastTool.unListen(OnlineMainActivity.this);

        if (ZGLScannerUtil.isZGL3501S()) {
            if (zglScanBroadcastReceiver != null) {
                unregisterReceiver(zglScanBroadcastReceiver);
            }
        }

        VoicePlayer.getInstance(OnlineMainActivity.this).releaseSoundPool();
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        if (onlineViewPager != null) {
            int currentItem = onlineViewPager.getCurrentItem();
            if (currentItem == 0) {
                if (takeOutOrderMenuFragment != null) {
                    if (!takeOutOrderMenuFragment.onBackPressed()) {
                        return;
                    }
                }
            } else if (currentItem == 1) {
                if (isQuickCashierSec) {
                    if (quickCashierFragment != null) {
                        if (!quickCashierFragment.onBackPressed()) {
                            return;
                        }
                    }
                }
            } else if (currentItem == 2) {
                if (onlineFunctionFragment != null) {
                    if (!onlineFunctionFragment.onBackPressed()) {
                        return;
                    }
                }
            } else if (currentItem == 3) {
                if (mineSettingFragment != null) {
                    if (!mineSettingFragment.onBackPressed()) {
                        return;
                    }
                }
            }
        }

        super.onBackPressed();
    }


    // ==================== 4:0: commonly used utils ====================

    private ZGLScanBroadcastReceiver zglScanBroadcastReceiver;


    // ==================== 5:0: collect data ====================

    // take out menu
    private TakeOutOrderMenuFragment takeOutOrderMenuFragment;

    // view pager
    private ViewPager onlineViewPager;

    // table
    private TableFragment tableFragment;

    // cashier
    private int requestCode;
    private QuickCashierFragment quickCashierFragment;

    // scanner
    private AddOV[] scannerAddOVS;
    private String scannerTableDish, scannerOrderId, scannerOrderRemark, scannerTableNumber;
    private boolean scannerIsTableEmpty;

    // function
    private OnlineFunctionFragment onlineFunctionFragment;

    // setting
    private MineSettingFragment mineSettingFragment;

    private boolean isQuickCashierSec;


    // ==================== 6:0: printer connection ====================

    private MyConn conn;


    // ==================== 7:0: table fragment event collect ====================

    // table fragment listener
    private TableFragment.OnTableEventListener tableEventListener;

    // table fragment listener re register
    public void setTableFragmentReRegister() {
        // re register
        if (tableFragment != null) {
            if (tableEventListener == null) {
                initTableEventListener();
            }
            tableFragment.setTableEventListener(tableEventListener);
        } else {
            initData();
            aboutViewpager();
            setListener();
        }
    }

    // table fragment init table event listener
    public void initTableEventListener() {
        tableEventListener = new TableFragment.OnTableEventListener() {
            @Override
            public void onMobileServerUpdate() {
                showMobileServerUpdatePopWindow();
            }

            @Override
            public void onTableDishClick(String newTable, String tableNumber, boolean isTableEmpty, String usercode) {
                Intent orderDishIntent = new Intent(OnlineMainActivity.this, DishActivity.class);
                orderDishIntent.putExtra("NewTable", newTable);
                orderDishIntent.putExtra("TableDish", tableNumber);
                orderDishIntent.putExtra("OrderRemark", usercode);
                orderDishIntent.putExtra("DishOrderExist", isTableEmpty);
                startActivityForResult(orderDishIntent, 10003);
            }

            @Override
            public void onLoginSucceed() {
                setLoginStatus();
            }

            @Override
            public void onTableScannerDish(String newTable, String tableNumber, boolean isTableEmpty, AddOV[] dishOrderAddOV, String orderId, String orderType) {
                scannerTableNumber = newTable;
                scannerTableDish = tableNumber;
                scannerIsTableEmpty = isTableEmpty;
                scannerOrderRemark = "";
                scannerAddOVS = dishOrderAddOV;
                scannerOrderId = orderId;
                requestCode = 10002;
                getScannerCodeCameraPermission();
            }

            @Override
            public void onReservedTableClick(AutoUpdateTable reservedTable) {
                Intent go_to_reserve = new Intent(OnlineMainActivity.this, ReserveActivity.class);
                go_to_reserve.putExtra("ShowOrderInfo", false);
                go_to_reserve.putExtra("ShowOrderList", true);
                go_to_reserve.putExtra("ReservedTable", reservedTable);
                go_to_reserve.putExtra("ScannerCode", "");
                startActivity(go_to_reserve);
            }

            @Override
            public void onCustomerScanner() {
                startCustomerScanner(null);
            }
        };
    }

    /**
     * 扫码自点餐跳转
     */
    private void startCustomerScanner(Menu menu) {
        Intent customerScannerIntent
                = new Intent(OnlineMainActivity.this, CustomerScannerActivity.class);
        customerScannerIntent.putExtra("customer_scanner_menu", menu);
        startActivity(customerScannerIntent);
    }

    // table fragment listener re on mobile server update
    public void tableFragmentReMobileServerUpdate() {
        setTableFragmentReRegister();
        if (tableEventListener != null) {
            tableEventListener.onMobileServerUpdate();
        }
    }

    // table fragment listener re on reserved table click
    public void tableFragmentReOnReservedTableClick(AutoUpdateTable reservedTable) {
        setTableFragmentReRegister();
        if (tableEventListener != null) {
            tableEventListener.onReservedTableClick(reservedTable);
        }
    }

    // table fragment listener re on table dish click
    public void tableFragmentReTableDishClick(String newTable, String tableNumber, boolean isTableEmpty, String usercode) {
        setTableFragmentReRegister();
        if (tableEventListener != null) {
            tableEventListener.onTableDishClick(newTable, tableNumber, isTableEmpty, usercode);
        }
    }

    // table fragment listener re on login succeed
    public void tableFragmentReLoginSucceed() {
        setTableFragmentReRegister();
        if (tableEventListener != null) {
            tableEventListener.onLoginSucceed();
        }
    }

    // table fragment listener re on scanner dish
    public void tableFragmentReTableScannerDish(String newTable, String tableNumber, boolean isTableEmpty, AddOV[] addOVS, String orderRemark, String fireFlag) {
        setTableFragmentReRegister();
        if (tableEventListener != null) {
            tableEventListener.onTableScannerDish(newTable, tableNumber, isTableEmpty, addOVS, orderRemark, fireFlag);
        }
    }

    // table fragment on customer scanner
    public void tableFragmentReCustomerScanner() {
        setTableFragmentReRegister();
        if (tableEventListener != null) {
            tableEventListener.onCustomerScanner();
        }
    }


    // ==================== 8:0: quick cashier fragment event collect ====================

    // quick cashier fragment listener
    private QuickCashierFragment.OnQuickCashierEventListener quickCashierEventListener;

    // quick cashier fragment listener re register
    public void setQuickCashierFragmentReRegister() {
        // re register
        if (quickCashierFragment != null) {
            if (quickCashierEventListener == null) {
                initQuickCashierEventListener();
            }
            quickCashierFragment.setQuickCashierEventListener(quickCashierEventListener);
        } else {
            initData();
            aboutViewpager();
            setListener();
        }
    }

    // quick cashier fragment init quick cashier event listener
    public void initQuickCashierEventListener() {
        quickCashierEventListener = new QuickCashierFragment.OnQuickCashierEventListener() {
            @Override
            public void quickCashierGetScannerCode() {
                requestCode = 596;
                getScannerCodeCameraPermission();
            }

            @Override
            public void jumpToFuYouCashier(String amount) {
                try {
                    jumpToFuYouLDA8Cashier(amount);
                } catch (Exception e) {
                    ExceptionUtil.pST(e);
                    CustomToast.showShortToastSafe(OnlineMainActivity.this, R.string.quick_cash_card_pay_error, R.layout.custom_view_custom_toast);
                }
            }

            @Override
            public void jumpToSXFCashier(String amount) {
                try {
                    jumpToSXFLDA8Cashier(amount);
                } catch (Exception e) {
                    ExceptionUtil.pST(e);
                    CustomToast.showShortToastSafe(OnlineMainActivity.this, R.string.quick_cash_card_pay_error, R.layout.custom_view_custom_toast);
                }
            }

            @Override
            public void jumpToLKLCashier(String amount, String payWay) {
                try {
                    jumpToLKLLDA8Cashier(amount, payWay);
                } catch (Exception e) {
                    ExceptionUtil.pST(e);
                    CustomToast.showShortToastSafe(OnlineMainActivity.this, R.string.quick_cash_card_pay_error, R.layout.custom_view_custom_toast);
                }
            }

            @Override
            public void jumpToMemberPayment(String payAmount, String payType, String EFA, String orderFee, String tBDiscount, String DireDsAmount, String orderId, String detailOrderId, String serialNumber, String hallId, String tableName) {
                Intent payMemberIntent = new Intent(OnlineMainActivity.this, MemberPaymentActivity.class);
                payMemberIntent.putExtra("IsQuick", true);
                payMemberIntent.putExtra("RealPayment", "0.0");
                payMemberIntent.putExtra("NeedPayment", payAmount);
                payMemberIntent.putExtra("PayWay", payType);
                payMemberIntent.putExtra("OrderId", EFA);
                payMemberIntent.putExtra("OrderFee", orderFee);
                payMemberIntent.putExtra("DirectDsAmount", tBDiscount);
                payMemberIntent.putExtra("DsAmount", DireDsAmount);
                payMemberIntent.putExtra("TableId", orderId);
                payMemberIntent.putExtra("TableName", detailOrderId);
                payMemberIntent.putExtra("ShopOrderId", serialNumber);
                payMemberIntent.putExtra("HallId", hallId);
                payMemberIntent.putExtra("SerialNumber", tableName);
                payMemberIntent.putExtra("UserId", SPUtil.getSPData("UserNCode"));
                payMemberIntent.putExtra("UserName", SPUtil.getSPData("UserName"));
                startActivityForResult(payMemberIntent, 1003);
            }

            @Override
            public void mobServerUpdate() {
                showMobileServerUpdatePopWindow();
            }
        };
    }

    // quick cashier re get scanner code
    public void quickCashierFragmentReGetScannerCode() {
        setQuickCashierFragmentReRegister();
        if (quickCashierEventListener != null) {
            quickCashierEventListener.quickCashierGetScannerCode();
        }
    }

    // quick cashier jump to fuyou cashier
    public void quickCashierFragmentJumpToFuYouCashier(String amount) {
        setQuickCashierFragmentReRegister();
        if (quickCashierEventListener != null) {
            quickCashierEventListener.jumpToFuYouCashier(amount);
        }
    }

    // quick cashier jump to sxf cashier
    public void quickCashierFragmentJumpToSXFCashier(String amount) {
        setQuickCashierFragmentReRegister();
        if (quickCashierEventListener != null) {
            quickCashierEventListener.jumpToSXFCashier(amount);
        }
    }

    // quick cashier jump to lkl cashier
    public void quickCashierFragmentJumpToLKLCashier(String amount, String payWay) {
        setQuickCashierFragmentReRegister();
        if (quickCashierEventListener != null) {
            quickCashierEventListener.jumpToLKLCashier(amount, payWay);
        }
    }

    // quick cashier jump to member payment
    public void quickCashierFragmentJumpToMemberPayment(String payAmount, String payType, String EFA, String orderFee, String tBDiscount, String DireDsAmount, String orderId, String detailOrderId, String serialNumber, String hallId, String tableName) {
        setQuickCashierFragmentReRegister();
        if (quickCashierEventListener != null) {
            quickCashierEventListener.jumpToMemberPayment(payAmount, payType, EFA, orderFee, tBDiscount, DireDsAmount, orderId, detailOrderId, serialNumber, hallId, tableName);
        }
    }

    // quick cashier update mobile server
    public void quickCashierFragmentMobServerUpdate() {
        setQuickCashierFragmentReRegister();
        if (quickCashierEventListener != null) {
            quickCashierEventListener.mobServerUpdate();
        }
    }


    // ==================== 9:0: online function fragment event collect ====================

    // function fragment listener
    private OnlineFunctionFragment.OnlineFunctionClickListener onlineFunctionClickListener;

    // function fragment listener re register
    public void setOnlineFunctionFragmentReRegister() {
        // re register
        if (onlineFunctionFragment != null) {
            if (onlineFunctionClickListener == null) {
                initOnlineFunctionEventListener();
            }
            onlineFunctionFragment.setOnlineFunctionClickListener(onlineFunctionClickListener);
        } else {
            initData();
            aboutViewpager();
            setListener();
        }
    }

    // function fragment init function click listener
    public void initOnlineFunctionEventListener() {
        onlineFunctionClickListener = new OnlineFunctionFragment.OnlineFunctionClickListener() {
            @Override
            public void onMemberIntegralExchangeClick() {
                Intent go_to_exchange = new Intent(OnlineMainActivity.this, MemberExchangeActivity.class);
                startActivity(go_to_exchange);
            }

            @Override
            public void onBusinessReportClick() {
                Intent businessReportIntent
                        = new Intent(OnlineMainActivity.this, BusinessOnlineReportActivity.class);
                startActivityForResult(businessReportIntent, 1002);
            }

            @Override
            public void onCashierHandoverClick() {
                showBusinessReportDateTimePickerPopWindow();
            }

            @Override
            public void onOrderDishClick() {
                Intent go_to_order_dish = new Intent(OnlineMainActivity.this, DishActivity.class);
                startActivity(go_to_order_dish);
            }

            @Override
            public void onReserveClick() {
                Intent go_to_reserve = new Intent(OnlineMainActivity.this, ReserveActivity.class);
                go_to_reserve.putExtra("ShowOrderInfo", false);
                go_to_reserve.putExtra("ShowOrderList", false);
                go_to_reserve.putExtra("ScannerCode", "");
                startActivityForResult(go_to_reserve, 1004);
            }

            @Override
            public void onReserveScannerClick() {
                requestCode = 10005;
                getScannerCodeCameraPermission();
            }

            @Override
            public void onQueueClick() {
                Intent go_to_third_pay = new Intent(OnlineMainActivity.this, QueueActivity.class);
                startActivity(go_to_third_pay);
            }

            @Override
            public void onQuickCashierClick() {
                startQuickCashier();
            }

            @Override
            public void onMemberAddClick() {
                Intent go_to_member_add = new Intent(OnlineMainActivity.this, MemberAddActivity.class);
                startActivity(go_to_member_add);
            }

            @Override
            public void onMemberRechargeClick() {
                Intent go_to_member_recharge = new Intent(OnlineMainActivity.this, MemberRechargeActivity.class);
                startActivity(go_to_member_recharge);
            }

            @Override
            public void onMemberSumClick() {
                Intent go_to_member_sum = new Intent(OnlineMainActivity.this, MemberSumActivity.class);
                startActivity(go_to_member_sum);
            }

            @Override
            public void onOrderDetailVerificationClick() {
                Intent go_to_exchange = new Intent(OnlineMainActivity.this, OrderDetailVerificationActivity.class);
                startActivity(go_to_exchange);
            }

            @Override
            public void onPaySumClick() {
                Intent go_to_third_pay_sum = new Intent(OnlineMainActivity.this, ThirdPartyPaySumActivity.class);
                startActivity(go_to_third_pay_sum);
            }

            @Override
            public void onGoodsSellOutClick() {
                Intent go_to_goods_sell_out = new Intent(OnlineMainActivity.this, GoodsSellOutActivity.class);
                startActivity(go_to_goods_sell_out);
            }

            @Override
            public void onVerifyMobileServerError() {
                showMobileServerUpdatePopWindow();
            }
        };
    }

    /**
     * 快餐收银信息
     */
    private void startQuickCashier() {
        Intent quickCashierIntent = new Intent(OnlineMainActivity.this, QuickCashierActivity.class);
        Bundle data = new Bundle();
        data.putString("dsAmount", "0");
        data.putString("disCount", "0");
        data.putString("amount", "0");
        data.putString("memo", "");
        data.putString("orderId", "-1");
        data.putString("tableId", "-1");
        data.putString("directDSAmount", "0");
        data.putString("menuAmount", "0");
        quickCashierIntent.putExtra("data", data);
        startActivity(quickCashierIntent);
    }

    // function fragment on mobile server server error
    public void onlineFunctionFragmentMobServerServerError() {
        setOnlineFunctionFragmentReRegister();
        if (onlineFunctionClickListener != null) {
            onlineFunctionClickListener.onVerifyMobileServerError();
        }
    }


    // ==================== 10:0: print again result ====================

    private MyConn reprintConn;


}
