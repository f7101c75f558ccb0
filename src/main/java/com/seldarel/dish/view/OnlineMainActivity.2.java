package com.seldarel.dish.view;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.blankj.utilcode.utils.EmptyUtils;
import com.blankj.utilcode.utils.TimeUtils;
import com.google.gson.Gson;
import com.orhanobut.logger.Logger;
import com.seldarel.dish.R;
import com.seldarel.dish.adapter.MyAdapter;
import com.seldarel.dish.base.BaseActivity;
import com.seldarel.dish.database.DBSqlStringUtil;
import com.seldarel.dish.entity.pos.TransData;
import com.seldarel.dish.service.LANRePrintService;
import com.seldarel.dish.takeout.broadcast.BroadCastTool;
import com.seldarel.dish.takeout.entity.TOOrder;
import com.seldarel.dish.takeout.net.ApiCallback;
import com.seldarel.dish.takeout.net.model.BaseModel;
import com.seldarel.dish.takeout.presenter.TakeOutPImpl;
import com.seldarel.dish.takeout.service.TakeOutOrderPullService;
import com.seldarel.dish.takeout.view.TakeOutOrderMenuFragment;
import com.seldarel.dish.util.data.SPUtil;
import com.seldarel.dish.util.data.StringUtil;
import com.seldarel.dish.util.pos.PosUtil;
import com.seldarel.dish.util.print.ldprint.PrinterProgress;
import com.seldarel.dish.util.print.lklprint.LKLAidlUtil;
import com.seldarel.dish.util.print.syprint.SYPrintUtil;
import com.seldarel.dish.util.print.vsprint.V1SAidlUtil;
import com.seldarel.dish.widget.CustomToast;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;

/**
 * Main screen with four tabs held in a ViewPager. Page order is fixed by initData: orders, then
 * quick cashier or tables, then functions, then mine/settings.
 */
public class OnlineMainActivity extends BaseActivity implements View.OnClickListener {

    private static class MyConn implements ServiceConnection {

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            Logger.e("service", "onServiceConnected!");
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            Logger.e("service", "onServiceDisconnected!");
        }
    }

    /**
     * 注册广播接收
     */
    private void broadCastListen() {
        BroadCastTool.listen(this, new BroadCastTool.CallBack() {
            @Override
            public void Broad(String action, Context context, Intent intent) {
                // Both order broadcasts trigger one refresh, done only while the order fragment is
                // visible and its list show type is 0 or less.
                if (action.equalsIgnoreCase("com.seldarel.dish.takeout.hasNewOrder")
                        || action.equalsIgnoreCase("com.seldarel.dish.takeout.orderDataChange")) {
                    if (takeOutOrderMenuFragment != null && takeOutOrderMenuFragment.getUserVisibleHint()
                            && takeOutOrderMenuFragment.getOrderListShowType() <= 0) {
                        takeOutOrderMenuFragment.getNewTOOrderListData(0, true);
                    }
                } else if (action.equalsIgnoreCase("com.seldarel.dish.takeout.dinerInOrdering")) {
                    String orderId = intent.getStringExtra("DinerInOrderingOrderId");
                    String dinerInAddNumStr = intent.getStringExtra("DinerInOrderingAddNum");
                    int dinerInAddNum = StringUtil.getIntValue(dinerInAddNumStr);
                    // Only a positive add count is reported as valid. Nothing is printed without
                    // an order id.
                    boolean isValidNum = dinerInAddNum > 0;
                    if (!EmptyUtils.isEmpty(orderId) && takeOutOrderMenuFragment != null) {
                        takeOutOrderMenuFragment.dinerInOrderAutoReceptionPrint(orderId, isValidNum);
                    }
                }
            }
        }, DBSqlStringUtil.getStrArr("com.seldarel.dish.takeout.hasNewOrder",
                "com.seldarel.dish.takeout.orderDataChange",
                "com.seldarel.dish.takeout.dinerInOrdering"));
    }

    private MyConn conn;
    private MyConn reprintConn;

    private void startServer() {
        Logger.e("启动订单拉取服务");
        // The connection is kept in conn so the binding can be released later.
        bindService(new Intent(this, TakeOutOrderPullService.class), conn = new MyConn(), Context.BIND_AUTO_CREATE);
        boolean isUserPrintPrintJob = SPUtil.getSPBooleanData("PrintLoginReprintErrorPrintJob");
        if (isUserPrintPrintJob) {
            // reprintConn stays null unless this preference is set, so any unbind must check it
            // first.
            bindService(new Intent(this, LANRePrintService.class), reprintConn = new MyConn(), Context.BIND_AUTO_CREATE);
        }
    }

    private void printDeviceLogin() {
        boolean usePrinter = SPUtil.getSPBooleanData("V1SPrint");
        boolean isLdA8Print = SPUtil.getSPBooleanData("A8Print");
        boolean isLdA8Lakala = SPUtil.getSPBooleanData("IsLDA8Lakala");
        boolean isSelfHelpDevice = SPUtil.getSPBooleanData("SelfHelpDevice");
        if (usePrinter) {
            PrinterProgress printerProgress = new PrinterProgress();
            // Printer choice in priority order: A8 hardware with A8 printing enabled, then Lakala,
            // then self-help, then the V1S default. Each path connects only if not already
            // connected.
            if (printerProgress.isAPOSA8() && isLdA8Print) {
                printerProgress.ldLogin(getApplicationContext());
            } else {
                if (isLdA8Lakala) {
                    if (!LKLAidlUtil.getInstance().isConnect()) {
                        LKLAidlUtil.getInstance().connectPrinterService(getApplicationContext());
                    }
                } else if (isSelfHelpDevice) {
                    if (!SYPrintUtil.getInstance().isConnect()) {
                        SYPrintUtil.getInstance().connectPrinter(getApplicationContext(), false);
                    }
                } else {
                    if (!V1SAidlUtil.getInstance().isConnect()) {
                        V1SAidlUtil.getInstance().connectPrinterService(getApplicationContext());
                    }
                }
            }
        }
    }


    private ViewPager onlineViewPager;

    private LinearLayout llOnlineQuickCashier;
    private LinearLayout llOnlineGiftExchange;
    private LinearLayout llOnlineOrders;
    private LinearLayout llOnlineMineSetting;

    private ImageView ivQuickCashier;
    private ImageView ivGiftExchange;
    private ImageView ivOrders;
    private ImageView ivMineSetting;

    private TextView tvQuickCashier;
    private TextView tvGiftExchange;
    private TextView tvOrders;
    private TextView tvMineSetting;

    private LinearLayout llOnlineMainLoading;
    private TextView tvOnlineMainLoading;

    private int mTextNormalColor;
    private int mTextSelectedColor;


    private ArrayList<Fragment> mFragments;
    private TakeOutOrderMenuFragment takeOutOrderMenuFragment;
    private QuickCashierFragment quickCashierFragment;
    private TableFragment tableFragment;
    private OnlineFunctionFragment onlineFunctionFragment;
    private MineSettingFragment mineSettingFragment;

    private TakeOutOrderMenuFragment.OnTOOrderMenuListEventListener takeOutOrderEventListener;
    private TableFragment.OnTableEventListener tableEventListener;
    private QuickCashierFragment.OnQuickCashierEventListener quickCashierEventListener;
    private OnlineFunctionFragment.OnlineFunctionClickListener onlineFunctionClickListener;
    private MineSettingFragment.OnMineSettingEventListener mineSettingEventListener;

    private boolean isUserDeliver;

    private boolean isQuickCashierSec;

    private TOOrder[] takeOutNewOrders;
    private int loadTime;
    private boolean isGetTONewOrderSucceed;
    private TakeOutPImpl takeOutP;

    private void initColor() {
        mTextNormalColor = getResources().getColor(R.color.color_dcdcdc);
        mTextSelectedColor = getResources().getColor(R.color.color_f89e01);
    }

    private void initView() {
        onlineViewPager = (ViewPager) findViewById(R.id.onlineViewPager);

        llOnlineQuickCashier = (LinearLayout) findViewById(R.id.llOnlineQuickCashier);
        ivQuickCashier = (ImageView) findViewById(R.id.ivQuickCashier);
        tvQuickCashier = (TextView) findViewById(R.id.tvQuickCashier);
        llOnlineGiftExchange = (LinearLayout) findViewById(R.id.llOnlineGiftExchange);
        ivGiftExchange = (ImageView) findViewById(R.id.ivGiftExchange);
        tvGiftExchange = (TextView) findViewById(R.id.tvGiftExchange);
        llOnlineOrders = (LinearLayout) findViewById(R.id.llOnlineOrders);
        ivOrders = (ImageView) findViewById(R.id.ivOrders);
        tvOrders = (TextView) findViewById(R.id.tvOrders);
        llOnlineMineSetting = (LinearLayout) findViewById(R.id.llOnlineMineSetting);
        ivMineSetting = (ImageView) findViewById(R.id.ivMineSetting);
        tvMineSetting = (TextView) findViewById(R.id.tvMineSetting);

        llOnlineMainLoading = (LinearLayout) findViewById(R.id.llOnlineMainLoading);
        tvOnlineMainLoading = (TextView) findViewById(R.id.tvOnlineMainLoading);

        if (ivQuickCashier != null) {

            // Reads isQuickCashierSec, so initData must run before initView or the default tables
            // icon and text are shown.
            ivQuickCashier.setImageResource(isQuickCashierSec ? R.drawable.quick_cash_un_select : R.drawable.tab_table_normal);
        }

        if (tvQuickCashier != null) {
            tvQuickCashier.setText(isQuickCashierSec ? R.string.tab_quick_cashier : R.string.tab_tables);
        }


    }

    private void initData() {
        isUserDeliver = SPUtil.getSPData("UserType").equals("4");
        isQuickCashierSec = SPUtil.getSPBooleanData("quickCashierSecond");

        // The list is rebuilt on every call, but each fragment is created and given its listener
        // only once. Later calls reuse the same instances.
        mFragments = new ArrayList<>();
        if (takeOutOrderMenuFragment == null) {
            takeOutOrderMenuFragment = new TakeOutOrderMenuFragment();
            initOrderListDetailEventListener();
            takeOutOrderMenuFragment.setToOrderMenuListEventListener(takeOutOrderEventListener);
        }

        mFragments.add(takeOutOrderMenuFragment);

        if (quickCashierFragment == null) {
            quickCashierFragment = new QuickCashierFragment();
            initQuickCashierEventListener();
            quickCashierFragment.setQuickCashierEventListener(quickCashierEventListener);
        }

        if (tableFragment == null) {
            tableFragment = new TableFragment();
            initTableEventListener();
            tableFragment.setTableEventListener(tableEventListener);
        }

        // Both fragments for page 1 are created, but only one is added, depending on the
        // quick-cashier preference.
        if (isQuickCashierSec) {
            mFragments.add(quickCashierFragment);
        } else {
            mFragments.add(tableFragment);
        }

        if (onlineFunctionFragment == null) {
            onlineFunctionFragment = new OnlineFunctionFragment();
            initOnlineFunctionEventListener();
            onlineFunctionFragment.setOnlineFunctionClickListener(onlineFunctionClickListener);
        }

        mFragments.add(onlineFunctionFragment);


        if (mineSettingFragment == null) {
            mineSettingFragment = new MineSettingFragment();
            initMineSettingEventListener();
            mineSettingFragment.setMineSettingEventListener(mineSettingEventListener);
        }

        mFragments.add(mineSettingFragment);
    }

    private void aboutViewpager() {
        MyAdapter myAdapter = new MyAdapter(getSupportFragmentManager(), mFragments);
        onlineViewPager.setAdapter(myAdapter);
    }

    private void setListener() {
        llOnlineQuickCashier.setOnClickListener(this);
        llOnlineGiftExchange.setOnClickListener(this);
        llOnlineOrders.setOnClickListener(this);
        llOnlineMineSetting.setOnClickListener(this);

        onlineViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {

                // Switches on the pager's current item. The cases must follow the page order that
                // initData builds.
                int currentItem = onlineViewPager.getCurrentItem();

                switch (currentItem) {
                    case 0:
                        // Every tab is reset first so that only the selected one stays
                        // highlighted.
                        resetImg();
                        ivOrders.setImageResource(R.drawable.orders_selected);
                        tvOrders.setTextColor(mTextSelectedColor);
                        // Delivery users load the new-order list. Everyone else loads delivery
                        // orders.
                        if (isUserDeliver) {
                            getTakeOutOrderListData();
                        } else {
                            getTakeOutDeliveryOrders();
                        }
                        break;
                    case 1:
                        resetImg();
                        if (isQuickCashierSec) {

                            ivQuickCashier.setImageResource(R.drawable.quick_cash_selected);
                        } else {
                            ivQuickCashier.setImageResource(R.drawable.tab_table_selected);
                            if (tableFragment != null) {
                                // The table fragment is told to auto-query only when the table
                                // page is the one reached.
                                tableFragment.slideSetAutoQuery(true);
                            }
                        }
                        tvQuickCashier.setTextColor(mTextSelectedColor);
                        break;
                    case 2:
                        resetImg();
                        ivGiftExchange.setImageResource(R.drawable.tab_function_selected);
                        tvGiftExchange.setTextColor(mTextSelectedColor);
                        break;
                    case 3:
                        resetImg();
                        ivMineSetting.setImageResource(R.drawable.tab_mine_selected);
                        tvMineSetting.setTextColor(mTextSelectedColor);

                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    private void resetImg() {
        ivOrders.setImageResource(R.drawable.orders_un_select);
        tvOrders.setTextColor(mTextNormalColor);

        if (isQuickCashierSec) {

            ivQuickCashier.setImageResource(R.drawable.quick_cash_un_select);
        } else {
            ivQuickCashier.setImageResource(R.drawable.tab_table_normal);
        }

        tvQuickCashier.setTextColor(mTextNormalColor);

        ivGiftExchange.setImageResource(R.drawable.tab_function_normal);
        tvGiftExchange.setTextColor(mTextNormalColor);

        ivMineSetting.setImageResource(R.drawable.tab_mine_normal);
        tvMineSetting.setTextColor(mTextNormalColor);
    }




    private void setLoginStatus() {
        boolean isLogin = SPUtil.getSPBooleanData("LoginStatus");
        if (isLogin) {
            String str = SPUtil.getSPData("LoseEfficacyTime");
            if (!EmptyUtils.isEmpty(str)) {
                String loseEfficacyChangeTimeString = SPUtil.getSPData("LoseEfficacyChangeTime");
                // Trimmed before the empty check, so a whitespace-only change time is treated as
                // absent and no expiry is applied.
                loseEfficacyChangeTimeString = loseEfficacyChangeTimeString.trim();
                if (!EmptyUtils.isEmpty(loseEfficacyChangeTimeString)) {
                    long loseEfficacyChangeTime = TimeUtils.string2Milliseconds(loseEfficacyChangeTimeString);
                    // The stored value is in minutes. For example, "30" adds 30 * 60 * 1000 =
                    // 1,800,000 ms to the change time. A non-numeric value throws
                    // NumberFormatException.
                    long loseEfficacyTime = Long.parseLong(str) * 60 * 1000 + loseEfficacyChangeTime;
                    long curTimeMillis = TimeUtils.getCurTimeMills();
                    long countDownTime = loseEfficacyTime - curTimeMillis;
                    if (countDownTime > 0) {
                        startLoginLoseTime(countDownTime);
                    } else {
                        // Already expired: clears the same login keys that the delayed task in
                        // startLoginLoseTime clears. Keep the two lists in step.
                        SPUtil.setSPData("LoginStatus", false);
                        SPUtil.setSPData("WorkNumber", "");
                        SPUtil.setSPData("PeoplePwd", "");
                        SPUtil.setSPData("PeopleName", "");
                        SPUtil.setSPData("PeopleAccess", "");
                    }
                }
            }
        }
    }

    public void userTokenLoseEfficacy() {
        // Returns to the launch screen and closes this one.
        Intent intent = new Intent(OnlineMainActivity.this, LaunchActivity.class);
        startActivity(intent);
        finish();
    }

    private boolean isLoginTimeLosing;
    private Handler handler;

    private void startLoginLoseTime(long millisecond) {
        // The flag allows only one pending expiry task at a time. The task itself resets it when
        // it runs.
        if (!isLoginTimeLosing) {
            isLoginTimeLosing = true;

            if (handler != null) {
                handler.removeCallbacks(null);
                handler.postDelayed(() -> {
                    isLoginTimeLosing = false;
                    SPUtil.setSPData("LoginStatus", false);
                    SPUtil.setSPData("WorkNumber", "");
                    SPUtil.setSPData("PeoplePwd", "");
                    SPUtil.setSPData("PeopleName", "");
                    SPUtil.setSPData("PeopleAccess", "");
                }, millisecond);
            }
        }
    }


    private String getLDAmount(String amount) {
        if (EmptyUtils.isEmpty(amount) || amount.trim().isEmpty()) {
            // A blank amount falls back to this fixed 12-digit value instead of being parsed.
            return "000000000001";
        }
        // Converts yuan to cents with half-up rounding. For example, "12.345" becomes 1234.5, then
        // 1235, then "000000001235" after padding. A non-numeric amount throws
        // NumberFormatException out of this method.
        amount = (new BigDecimal(amount).multiply(new BigDecimal(100)).setScale(0, BigDecimal.ROUND_HALF_UP).longValue()) + "";
        int length = amount.length();
        // Left-pads to 12 digits. A value that is already 12 digits or longer is returned as is,
        // not cut.
        for (int i = 0; i < (12 - length); i++) {
            amount = "0" + amount;
        }
        return amount;
    }

    private void jumpToFuYouLDA8Cashier(String amount) throws Exception {
        PrinterProgress printerProgress = new PrinterProgress();
        printerProgress.ldLoginOut();

        ComponentName componentName = new ComponentName("com.fuyousf.android.fuious", "com.fuyousf.android.fuious.MainActivity");

        Intent intent = new Intent();
        intent.setComponent(componentName);

        Bundle nBundle = new Bundle();
        nBundle.putString("transName", "消费");
        nBundle.putString("amount", getLDAmount(amount));
        nBundle.putString("version", "1.0.7");
        // The generated order number is kept only in cardCode. It is not put into the bundle.
        cardCode = getQuickCashPaymentOrderNo();

        intent.putExtras(nBundle);

        // The result returns under request code 770. The result handling has to use the same
        // value.
        startActivityForResult(intent, 770);
    }

    private boolean isAppInstalled;
    private String cardCode;


    private void jumpToSXFLDA8Cashier(String amount) throws Exception {
        PrinterProgress printerProgress = new PrinterProgress();
        // Runs before the install check, so the printer logout happens even when the acquiring app
        // is missing.
        printerProgress.ldLoginOut();
        if (!isAppInstalled) {
            CustomToast.showShortToastSafe(OnlineMainActivity.this, "请先安装收单应用", R.layout.custom_view_custom_toast);
            return;
        }

        TransData transData = new TransData();
        String packageName = "com.seldarel.dish";
        transData.setPackageName(packageName);
        transData.setIndustryId("YOUR_INDUSTRY_ID");
        transData.setProductId("YOUR_PRODUCT_ID");
        String orderNo = getQuickCashPaymentOrderNo();
        transData.setOrderId(orderNo);
        transData.setTradeKind("collection");
        transData.setTradeType("type_card");

        // The amount is passed through unchanged, unlike the cent and two-decimal conversions used
        // for the other cashier apps.
        transData.setAmount(amount);
        String transDataJson = gson.toJson(transData);
        if (posUtil == null) {
            posUtil = new PosUtil();
        }
        posUtil.doTrans(transDataJson, callSuccess);

    }

    private void jumpToLKLLDA8Cashier(String amount, String lifeCycleId) throws Exception {
        ComponentName componentName = new ComponentName("com.lkl.cloudpos.payment", "com.lkl.cloudpos.payment.activity.MainMenuActivity");

        Intent intent = new Intent();
        intent.setComponent(componentName);

        Bundle nBundle = new Bundle();
        nBundle.putString("msg_tp", "0200");
        nBundle.putString("pay_tp", "0");
        nBundle.putString("proc_tp", "00");
        nBundle.putString("proc_cd", "000000");

        // Sent as yuan with two decimals. For example, "12.345" becomes "12.35". A non-numeric
        // amount throws.
        nBundle.putString("amt", new BigDecimal(amount).setScale(2, BigDecimal.ROUND_HALF_UP).toString());
        String tn = getQuickCashPaymentOrderNo();
        cardCode = tn;
        nBundle.putString("order_no", tn);
        nBundle.putString("appid", "com.seldarel.dish");
        nBundle.putString("time_stamp", System.currentTimeMillis() + "");
        // String concatenation turns a null id into the text "null" rather than passing null.
        lifeCycleId = lifeCycleId + "";
        nBundle.putString("order_info", lifeCycleId);

        intent.putExtras(nBundle);

        // The result returns under request code 769. The result handling has to use the same
        // value.
        startActivityForResult(intent, 769);
    }

    private String getQuickCashPaymentOrderNo() {

        String shopId = SPUtil.getSPData("ShopId");

        // The serial is always six digits: (1 + [0,1) * 9) * 100000 lies in [100000, 1000000), so
        // the int is 100000 to 999999.
        String serno = String.valueOf((int) ((1 + (Math.random() * 9)) * 100000));
        SimpleDateFormat sdf = new SimpleDateFormat("yyMMddHHmmss", Locale.getDefault());
        String dateStr = TimeUtils.getCurTimeString(sdf);
        // Layout is shop id padded to 6, then "00", then yyMMddHHmmss, then the 6-digit serial.
        // For example, shop "123" at 2-digit year 24, 5 Jan, 09:08:07 gives "000123" + "00" +
        // "240105090807" + serial, which is 26 characters. A shop id longer than 6 makes it
        // longer.
        return autoZeroFill(shopId, 6) + autoZeroFill("0", 2) + dateStr + serno;
    }

    /**
     * Prepends zeros until the trimmed length reaches the target length. Null, empty or a
     * non-positive length returns the input unchanged. Longer strings are not shortened.
     */
    private String autoZeroFill(String str, int length) {
        if (EmptyUtils.isEmpty(str) || length <= 0) {
            return str;
        } else if (str.trim().length() < length) {
            int temLen = str.trim().length();
            for (int i = 0; i < length - temLen; i++) {
                str = String.format("0%s", str);
            }
        }
        return str;
    }

    private void getTakeOutOrderListData() {
        loadTime = 0;
        if (takeOutP == null) {
            takeOutP = new TakeOutPImpl();
        }

        // While the loading overlay is visible, a request is already running, so a second one is
        // skipped. loadTime is still reset above.
        if (llOnlineMainLoading != null && llOnlineMainLoading.getVisibility() == View.VISIBLE) {
            return;
        }

        takeOutP.getTakeOutNewOrders(this, new ApiCallback<BaseModel<TOOrder[]>>() {
            @Override
            public void onStart() {
                if (llOnlineMainLoading != null && llOnlineMainLoading.getVisibility() != View.VISIBLE) {
                    llOnlineMainLoading.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onSuccess(BaseModel<TOOrder[]> model) {
                // Empty data leaves the previous takeOutNewOrders and success flag untouched.
                if (!EmptyUtils.isEmpty(model.data)) {
                    takeOutNewOrders = model.data;
                    isGetTONewOrderSucceed = !EmptyUtils.isEmpty(takeOutNewOrders);
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                isGetTONewOrderSucceed = false;
                msg = EmptyUtils.isEmpty(msg) ? "" : msg;
                String str;
                // A "no data" reply gets the new-order prefix. Any other failure gets the error
                // prefix.
                if (!msg.contains(getString(R.string.home_take_out_order_no_data))) {
                    str = getString(R.string.home_take_out_order_list_get_new_error) + msg;
                } else {
                    str = getString(R.string.home_take_out_new_order) + msg;
                }
                CustomToast.showShortToastSafe(OnlineMainActivity.this, str, R.layout.custom_view_custom_toast);
            }

            @Override
            public void onFinish() {
                if (llOnlineMainLoading != null) {
                    llOnlineMainLoading.setVisibility(View.GONE);
                }

                // handler is used without a null check here, so it must be created before this
                // request finishes.
                handler.sendEmptyMessage(4104);

                getTakeOutListOrders();

            }
        });
    }

    private Gson gson;
    private PosUtil posUtil;

    PosUtil.CallSuccess callSuccess;


}
