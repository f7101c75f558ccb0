/*
 * Builds a three-tab business report screen and holds the cashier login and receipt printing logic
 * that sits around it. initData fills mFragments (a total-report page for the first title, a
 * simple card page for each other title), and viewInit binds that list to a ViewPager through the
 * inner adapter and to the sliding tab strip. Operator identity, login expiry and printer choice
 * are read from and written to SPUtil preferences, which other screens share. Picking a pay way
 * with no operator id opens an authentication pop window whose callbacks store the login and
 * schedule its timed logout, and onDestroy tears down timers, handler callbacks and that window.
 */
package com.seldarel.dish.view;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.blankj.utilcode.utils.EmptyUtils;
import com.blankj.utilcode.utils.TimeUtils;
import com.flyco.tablayout.SlidingTabLayout;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.seldarel.dish.R;
import com.seldarel.dish.database.SMIDishDBOperateUtil;
import com.seldarel.dish.entity.UserData;
import com.seldarel.dish.entity.db.AliPayOff;
import com.seldarel.dish.entity.print.PrintPayOffData;
import com.seldarel.dish.util.ExceptionUtil;
import com.seldarel.dish.util.ViewFindUtils;
import com.seldarel.dish.util.data.SPUtil;
import com.seldarel.dish.util.print.ldprint.PrinterProgress;
import com.seldarel.dish.util.print.lklprint.LKLAidlUtil;
import com.seldarel.dish.util.print.syprint.SYPrintUtil;
import com.seldarel.dish.util.print.vsprint.V1SAidlUtil;
import com.seldarel.dish.widget.CustomToast;
import com.seldarel.dish.widget.popwindow.CashierAuthenticationPopWindow;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Acts as its own listener: clicks on the back image, editor actions, item clicks on the pay-way
 * grid, and tab selection on the sliding tab strip.
 */
public class BusinessReportFragment extends Fragment implements View.OnClickListener,TextView.OnEditorActionListener,
        AdapterView.OnItemClickListener, OnTabSelectListener {
    /**
     * A fragment has no host while it is being constructed, so this starts as null; viewInit
     * replaces it with the root view's context, which the tab toasts use.
     */
    private Context mContext = getContext();

    private OnBusinessReportEventListener businessReportEventListener;

    public BusinessReportFragment() {
    }

    /**
     * Only onVerifyMobileServerError reads this; when it is null that callback falls back to a
     * method on the host activity.
     */
    public void setBusinessReportEventListener(OnBusinessReportEventListener businessReportEventListener){
        this.businessReportEventListener = businessReportEventListener;
    }

    /**
     * Cancels the task before the timer and nulls both so a later start must build new ones; the
     * ScanPaying preference is reset to false even when no timer existed.
     */
    private void timerCancel(){
        if(timerTask != null) {
            timerTask.cancel();
            timerTask = null;
        }
        if(timer != null){
            timer.cancel();
            timer.purge();
            timer = null;
        }
        SPUtil.setSPData("ScanPaying", false);
    }

    private ImageView ivBReportBack;
    private SlidingTabLayout sTabReportType;
    private MyPagerAdapter mAdapter;

    private ArrayList<Fragment> mFragments = new ArrayList<>();
    /**
     * Order sets page order: initData gives the first title the total-report page, and
     * getPageTitle indexes this array, so its length must match mFragments.
     */
    private final String[] mTitles = {"总览", "营业", "商品"};

    private String userId;

    public boolean isMemberBalanceCashier = false;

    /**
     * An empty trade number makes v1SOrderQuickCashierPrint skip printing; payment is reset to "0"
     * by initData.
     */
    private String quickCashierTradeNo = "", payment;

    private TimerTask timerTask;
    private Timer timer;
    private int payingSec = 90;
    private boolean isPause = false;

    /**
     * Set together in onItemClick when the operator must authenticate, and reset to false and -1
     * by every outcome of the authentication window.
     */
    private boolean isPayWayClick = false;
    private int selectPos = -1;

    /**
     * Guards startLoginLoseTime so at most one delayed logout is queued at a time; the queued
     * runnable clears it when it runs.
     */
    private boolean isLoginTimeLosing = false;

    private CashierAuthenticationPopWindow authenticationPopWindow;

    /**
     * Codes posted by v1SOrderQuickCashierPrint; the callback below has only a default branch and
     * returns false, so a delivered message is passed on to Handler's own handleMessage.
     */
    private final int MESSAGE_WHAT_PAY_SUCCEED = 0x101;
    private final int MESSAGE_WHAT_PAYING = 0x102;

    private Handler handler = new Handler(message -> {
        switch (message.what){
            default:
                break;
        }
        return false;
    });

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View rootView = inflater.inflate(R.layout.fragment_online_business_report,container,false);
        viewInit(rootView);
        return rootView;
    }

    private void viewInit(View rootView) {
        // initData must run before the adapter is built, since getCount reads mFragments; it
        // receives the root view's context because mContext is only assigned on the next line.
        initData(rootView.getContext());
        mContext = rootView.getContext();

        ivBReportBack = (ImageView) rootView.findViewById(R.id.ivBReportBack);

        sTabReportType = ViewFindUtils.find(rootView,R.id.sTabReportType);

        ViewPager vPagerProductPart = ViewFindUtils.find(rootView,R.id.vpBReportPart);
        // The cast throws ClassCastException if the host is any other activity.
        OnlineMainActivity onlineMainActivity = (OnlineMainActivity) getActivity();
        assert onlineMainActivity != null;
        // The child fragment manager makes the pages belong to this fragment, so they go away with
        // it.
        FragmentManager childFragmentManager = getChildFragmentManager();
        mAdapter = new MyPagerAdapter(childFragmentManager);
        //viewpager加载adapter
        vPagerProductPart.setAdapter(mAdapter);
        // The tab layout requires the pager to already have an adapter and the title count to
        // equal the page count, so this must follow setAdapter.
        sTabReportType.setViewPager(vPagerProductPart, mTitles);
        sTabReportType.setOnTabSelectListener(this);

        // Turns off title-width indicators so the fixed 30dp width below applies to every tab.
        sTabReportType.setIndicatorWidthEqualTitle(false);
        sTabReportType.setIndicatorWidth(getResources().getDimensionPixelOffset(R.dimen.dp_30));
        sTabReportType.setIndicatorColor(getResources().getColor(R.color.color_f89e01));
        sTabReportType.setIndicatorHeight(getResources().getDimensionPixelOffset(R.dimen.dp_2));
        sTabReportType.setIndicatorMargin(0,0,0, getResources().getDimensionPixelOffset(R.dimen.dp_3));
        sTabReportType.setDividerColor(getResources().getColor(R.color.color_50_bfbfbf));
        sTabReportType.setDividerWidth(getResources().getDimensionPixelOffset(R.dimen.dp_1));
        sTabReportType.setTextSelectColor(getResources().getColor(R.color.color_f89e01));
        sTabReportType.setTextUnselectColor(getResources().getColor(R.color.color_50_ffffff));

        ivBReportBack.setOnClickListener(this);

    }

    /**
     * userId comes from UserNCode in online mode and from WorkNumber otherwise. The list is
     * rebuilt rather than appended to, so a recreated view does not double the pages; with the
     * three titles it yields [total page, card "营业", card "商品"].
     */
    private void initData(Context incomingContext) {
        payment = "0";
        userId = SPUtil.getSPData("WorkNumber");
        if(SPUtil.getSPBooleanData("OnlineMode"))
            userId = SPUtil.getSPData("UserNCode");
        mFragments = new ArrayList<>();
        for(int i = 0;i < mTitles.length;i++){
            String title = mTitles[i];
            if(title.equalsIgnoreCase("总览")) {
                BusinessReportTotalFragment businessReportTotalFragment = BusinessReportTotalFragment.getInstance(incomingContext);
                mFragments.add(businessReportTotalFragment);
            }else{
                SimpleCardFragment simpleCardFragment = SimpleCardFragment.getInstance(title);
                mFragments.add(simpleCardFragment);
            }
        }
    }

    @Override
    public void onDestroy() {
        // Cancelling the handler's callbacks also drops any queued automatic logout from
        // startLoginLoseTime.
        timerCancel();
        if(handler != null)
            handler.removeCallbacksAndMessages(null);
        if(authenticationPopWindow != null){
            authenticationPopWindow.dismiss();
            authenticationPopWindow = null;
        }
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * 删除离线の扫码支付
     */
    private boolean deleteAliPayOffLog(AliPayOff item){
        // A null item returns false without touching the database.
        boolean result = false;
        if(item != null)
            result = SMIDishDBOperateUtil.deleteAliPayOffData(getContext(), item);
        return result;
    }

    private void timerPause(){
        isPause = true;
    }

    private void timerPauseStart(){
        isPause = false;
    }

    /**
     * Any parse failure (null, empty or text such as "12a") is logged, shown as a toast and yields
     * 0.
     */
    private int getShopIdIntValue(){
        String shopIdStr = SPUtil.getSPData("ShopId");
        int shopId = 0;
        try {
            shopId = Integer.parseInt(shopIdStr);
        }catch (Exception e){
            ExceptionUtil.pST(e);
            CustomToast.showShortToastSafe(getContext(),"店铺ID获取异常",R.layout.custom_view_custom_toast);
        }
        return shopId;
    }

    /**
     * Skips printing and posts the pay-succeeded message at once if there is no trade number or
     * V1SPrint is off. Otherwise the printer is chosen by the first enabled flag in the order
     * A8Print, IsLDA8Lakala, SelfHelpDevice, falling back to the V1S service, so with both A8Print
     * and IsLDA8Lakala set only the A8 path runs.
     */
    private void v1SOrderQuickCashierPrint(){
        boolean v1SPrintEnable = SPUtil.getSPBooleanData("V1SPrint");
        boolean isApos8Enable = SPUtil.getSPBooleanData("A8Print");
        boolean isA8LDLKLEnable = SPUtil.getSPBooleanData("IsLDA8Lakala");
        boolean selfHelpDeviceEnable = SPUtil.getSPBooleanData("SelfHelpDevice");
        boolean selfHelpModelEnable = SPUtil.getSPBooleanData("SelfHelpModel");
        String account = SPUtil.getSPData("PeopleName");
        // getQuickCashierPrintPayOff returns a new empty list, so every receipt is printed with no
        // pay-off lines.
        ArrayList<PrintPayOffData> printPayOffList = getQuickCashierPrintPayOff();

        if(EmptyUtils.isEmpty(quickCashierTradeNo) || !v1SPrintEnable){
            handler.sendEmptyMessage(MESSAGE_WHAT_PAY_SUCCEED);
        }else {
            if(isApos8Enable) {
                PrinterProgress printerProgress = new PrinterProgress();
                // Login to the printer service happens before isAPOSA8 so the model check runs
                // against a logged-in service.
                printerProgress.ldLogin(getContext());
                if (printerProgress.isAPOSA8()) {
                    printerProgress.printOrderQuickCashierBill(getContext(), quickCashierTradeNo, "", "", account, payment, printPayOffList, new PrinterProgress.OnPrintResultListener() {
                        @Override
                        public void onPrintSuccess() {

                        }

                        @Override
                        public void onPrintServerDisconnect() {
                            String reminderText = getString(R.string.order_print_data_error);
                            CustomToast.showShortToastSafe(getContext(),reminderText,R.layout.custom_view_custom_toast);
                        }

                        @Override
                        public void onPrintError() {
                            String reminderText = getString(R.string.order_print_data_error);
                            CustomToast.showShortToastSafe(getContext(),reminderText,R.layout.custom_view_custom_toast);
                        }
                    });
                } else {
                    // A device configured as A8 that does not report as one gets only this toast;
                    // the delayed success message below is still sent.
                    CustomToast.showShortToastSafe(getContext(), "当前非联迪A8设备,请检查设备型号配置", R.layout.custom_view_custom_toast);
                }
            } else if(isA8LDLKLEnable){
                if(LKLAidlUtil.getInstance().isConnect()){
                    // When not connected, each AIDL path tries one connect and prints only if
                    // isConnect is true right after it; otherwise nothing is printed and no
                    // message is shown.
                    LKLAidlUtil.getInstance().printOrderQuickCashierBill(getContext(),quickCashierTradeNo, "", "",account,payment,printPayOffList);
                }else{
                    LKLAidlUtil.getInstance().connectPrinterService(getContext());
                    if(LKLAidlUtil.getInstance().isConnect())
                        LKLAidlUtil.getInstance().printOrderQuickCashierBill(getContext(),quickCashierTradeNo, "", "",account,payment,printPayOffList);
                }
            } else if(selfHelpDeviceEnable){
                if(selfHelpModelEnable){
                    // Self-help model mode never prints; it only shows the unsupported-print
                    // toast.
                    CustomToast.showShortToastSafe(getContext(),R.string.home_mine_tab_model_self_help_print_nonsupport,R.layout.custom_view_custom_toast);
                }else {
                    if (SYPrintUtil.getInstance().isConnect()) {
                        SYPrintUtil.getInstance().printOrderQuickCashierBill(getContext(), quickCashierTradeNo, "", "", account, payment, printPayOffList);
                    } else {
                        SYPrintUtil.getInstance().connectPrinter(getContext(), false);
                        if (SYPrintUtil.getInstance().isConnect())
                            SYPrintUtil.getInstance().printOrderQuickCashierBill(getContext(), quickCashierTradeNo, "", "", account, payment, printPayOffList);
                    }
                }
            } else {
                if (V1SAidlUtil.getInstance().isConnect()) {
                    V1SAidlUtil.getInstance().printOrderQuickCashierBill(getContext(), quickCashierTradeNo, "", "", account, payment, printPayOffList);
                } else {
                    V1SAidlUtil.getInstance().connectPrinterService(getContext());
                    if (V1SAidlUtil.getInstance().isConnect())
                        V1SAidlUtil.getInstance().printOrderQuickCashierBill(getContext(), quickCashierTradeNo, "", "", account, payment, printPayOffList);
                }
            }
            // Sent after every printer branch, including those that only showed an error toast, so
            // the print outcome does not change the follow-up message.
            handler.sendEmptyMessageDelayed(MESSAGE_WHAT_PAY_SUCCEED,1500);
        }
    }

    /**
     * Returns a fresh empty list on each call.
     */
    private ArrayList<PrintPayOffData> getQuickCashierPrintPayOff(){
        ArrayList<PrintPayOffData> mList = new ArrayList<>();
        return mList;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Only the pay-way grid is handled. userId is re-read with the same rule as initData, and
        // when it is null, empty or only spaces the tapped position is kept and the authentication
        // window is set up; with a valid id nothing more happens here.
        int viewId = parent.getId();
        switch (viewId){
            case R.id.gvQuickCashierPayWayList:
                isPayWayClick = true;
                userId = SPUtil.getSPData("WorkNumber");
                if(SPUtil.getSPBooleanData("OnlineMode"))
                    userId = SPUtil.getSPData("UserNCode");
                if(EmptyUtils.isEmpty(userId) || userId.trim().isEmpty()){
                    selectPos = position;
                    showCashierAuthenticationPopWindow();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Builds shop id padded to six digits, then "00", then twelve time digits, then six random
     * digits; (random*9+1)*100000 lies in [100000, 1000000), so the cast gives 100000 to 999999.
     * ShopId "123" gives "000123" + "00" + time + random, 26 characters; a shop id over six
     * characters is kept whole.
     */
    private String getQuickCashPaymentOrderNo(){
        String shopId = SPUtil.getSPData("ShopId");
        String autoNo = String.valueOf((int)((Math.random() * 9 + 1) * 100000));
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyMMddHHmmss", Locale.getDefault());
        String currentTime = TimeUtils.getCurTimeString(dateFormat);

        return autoZeroFill(shopId,6) + autoZeroFill("0",2) + currentTime + autoNo;
    }

    /**
     * Prepends zeros until the trimmed length reaches spaceLength, so "12" with 4 becomes "0012".
     * Null, empty, non-positive lengths or strings already long enough come back unchanged; zeros
     * go in front of the string as given, counted from its trimmed length.
     */
    private String autoZeroFill(String sourceStr,int spaceLength){
        if(!EmptyUtils.isEmpty(sourceStr) && spaceLength > 0 && sourceStr.trim().length() < spaceLength){
            int zeroCount = spaceLength - sourceStr.trim().length();
            for(int i = 0;i < zeroCount;i++){
                sourceStr = String.format("0%s",sourceStr);
            }
        }
        return sourceStr;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Returns true for every action, so the editor always treats the action as handled.
        if (actionId != EditorInfo.IME_ACTION_SEND && actionId != EditorInfo.IME_ACTION_DONE
                && event != null && KeyEvent.KEYCODE_ENTER == event.getKeyCode()) {
            event.getAction();
        }
        return true;
    }

    /**
     * LoseEfficacyTime is read as minutes and the session ends that long after
     * LoseEfficacyChangeTime. Example: 30 minutes with the change time 10 minutes ago leaves
     * 20*60000 = 1,200,000 ms, which is queued as a delayed logout; zero or less clears the login
     * fields at once. A non-numeric minute value makes parseLong throw.
     */
    private void setLoginStatus() {
        boolean isLogin = SPUtil.getSPBooleanData("LoginStatus");
        if (isLogin) {
            String firstTimeKey = SPUtil.getSPData("LoseEfficacyTime");
            if (!EmptyUtils.isEmpty(firstTimeKey)) {
                String changeTimeKey = SPUtil.getSPData("LoseEfficacyChangeTime").trim();
                if (!EmptyUtils.isEmpty(changeTimeKey)){
                    long changeTimeLong = TimeUtils.string2Milliseconds(changeTimeKey);
                    long timeLong = (Long.parseLong(firstTimeKey) * 60L * 1000L);
                    long lossTimeEfficacyLong = (changeTimeLong + timeLong) - TimeUtils.getCurTimeMills();
                    if(lossTimeEfficacyLong > 0){
                        startLoginLoseTime(lossTimeEfficacyLong);
                    }else{
                        //退出登录
                        SPUtil.setSPData("LoginStatus",false);
                        SPUtil.setSPData("WorkNumber","");
                        SPUtil.setSPData("PeoplePwd","");
                        SPUtil.setSPData("PeopleName","");
                        SPUtil.setSPData("PeopleAccess","");
                    }
                }
            }
        }
    }

    /**
     * While a logout is already queued, later calls are ignored even with a different delay, so a
     * fresh login keeps the earlier expiry until that one fires.
     */
    private void startLoginLoseTime(long delays){
        if(!isLoginTimeLosing) {
            isLoginTimeLosing = true;
            if (handler != null) {
                handler.removeCallbacks(null);
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Clears the flag first so the next login can queue a new expiry; the keys
                        // cleared match the immediate logout in setLoginStatus.
                        isLoginTimeLosing = false;
                        //退出登录
                        SPUtil.setSPData("LoginStatus",false);
                        SPUtil.setSPData("WorkNumber","");
                        SPUtil.setSPData("PeoplePwd","");
                        SPUtil.setSPData("PeopleName","");
                        SPUtil.setSPData("PeopleAccess","");
                    }
                }, delays);
            }
        }
    }

    private void showCashierAuthenticationPopWindow(){
        // Any earlier window is dismissed and dropped so only one authentication window exists at
        // a time.
        if(authenticationPopWindow != null) {
            authenticationPopWindow.dismiss();
            authenticationPopWindow = null;
        }

        authenticationPopWindow = new CashierAuthenticationPopWindow(getContext(),true);
        authenticationPopWindow.setCashierAuthenticationListener(new CashierAuthenticationPopWindow.OnCashierAuthenticationListener() {
            @Override
            public void onVerifyPeopleSucceed(UserData getUserData, String account, String pwd,String previousEntry) {
                // Success needs non-null user data with both userId and name set; otherwise a
                // login error toast is shown. Each outcome of this listener clears isPayWayClick
                // and selectPos, so the chosen pay way is discarded in every case.
                if(!EmptyUtils.isEmpty(getUserData)){
                    if(EmptyUtils.isEmpty(getUserData.userId) || EmptyUtils.isEmpty(getUserData.name)){
                        if(isPayWayClick){
                            isPayWayClick = false;
                            selectPos = -1;
                        }
                        CustomToast.showShortToastSafe(getContext(),"用户登录异常",R.layout.custom_view_custom_toast);
                    }else {
                        SPUtil.setSPData("LoginStatus",true);
                        SPUtil.setSPData("WorkNumber",account);
                        // The typed account, not the id returned in getUserData, becomes the
                        // stored work number and userId.
                        userId = account;
                        SPUtil.setSPData("PeoplePwd",pwd);
                        SPUtil.setSPData("PeopleName",getUserData.name);
                        SPUtil.setSPData("PeopleAccess",getUserData.access);
                        // The change time must be written before setLoginStatus, which reads it to
                        // compute the expiry.
                        SPUtil.setSPData("LoseEfficacyChangeTime", TimeUtils.getCurTimeString());
                        setLoginStatus();

                        if(isPayWayClick){
                            isPayWayClick = false;
                            selectPos = -1;
                        }
                    }
                }else{
                    if(isPayWayClick){
                        isPayWayClick = false;
                        selectPos = -1;
                    }
                    CustomToast.showShortToastSafe(getContext(),"用户登录异常",R.layout.custom_view_custom_toast);
                }
            }

            @Override
            public void onVerifyPeopleCancel() {
                if(isPayWayClick){
                    isPayWayClick = false;
                    selectPos = -1;
                }
            }

            @Override
            public void onVerifyMobileServerError() {
                if(isPayWayClick){
                    isPayWayClick = false;
                    selectPos = -1;
                }
                // Prefers the registered listener, then the host activity's method, and shows a
                // restart toast only when the fragment has no activity.
                if(businessReportEventListener != null){
                    businessReportEventListener.mobServerUpdate();
                } else {
                    if(getActivity() != null) {
                        ((OnlineMainActivity) getActivity()).quickCashierFragmentMobServerUpdate();
                    } else {
                        CustomToast.showShortToastSafe(getContext(), "程序异常,请退出后重新操作", R.layout.custom_view_custom_toast);
                    }
                }
            }
        });
    }

    @Override
    public void onTabSelect(int position) {
        // Both tab callbacks only show a toast with the tab position, using the context set in
        // viewInit.
        CustomToast.showShortToastSafe(mContext,"onTabSelect&position--->" + position,R.layout.custom_view_custom_toast);
    }

    @Override
    public void onTabReselect(int position) {
        CustomToast.showShortToastSafe(mContext,"onTabReselect&position--->" + position,R.layout.custom_view_custom_toast);
    }

    /**
     * Serves the prebuilt pages from mFragments by index; getItem returns those same instances
     * rather than creating new ones, and a null list counts as zero pages.
     */
    private class MyPagerAdapter extends FragmentPagerAdapter {

        public MyPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return mFragments == null ? 0 : mFragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Indexes mTitles directly, so a position past its length would throw; initData builds
            // one page per title, keeping the two in step.
            return mTitles[position];
        }

        @Override
        public Fragment getItem(int position) {
            return mFragments.get(position);
        }

    }

    /**
     * Returns true unconditionally; the fragment does no back handling of its own.
     */
    public boolean onBackPressed(){
        return true;
    }

    /**
     * Lets the host respond when the authentication window reports a mobile server error.
     */
    public interface OnBusinessReportEventListener {
        void mobServerUpdate();
    }

}
