/*
 * Settings screen that shows user and version details and switches between a main settings page
 * and four sub-pages (device mode, print, UI change, other settings) by toggling their visibility.
 * Login state read from shared preferences in setLogin decides which entries and user details
 * appear. Logout, either by button or by a delayed Runnable scheduled through
 * userLoginChangeTimeUpdate, clears the stored credentials. A base-data refresh runs
 * BaseDataTranslator, then DatabaseInsertExecutorPool, then a database reload into the shared
 * Constant lists, and finally posts message 1 to the handler to re-enable the button. Card
 * settlement launches an external payment activity for result, and onActivityResult reports the
 * outcome.
 */
package com.seldarel.dish.view;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.blankj.utilcode.utils.EmptyUtils;
import com.bumptech.glide.Glide;
import com.seldarel.dish.R;
import com.seldarel.dish.base.BaseActivity;
import com.seldarel.dish.database.MyDBHelper;
import com.seldarel.dish.entity.db.BaseData;
import com.seldarel.dish.entity.db.Category;
import com.seldarel.dish.entity.db.Menu;
import com.seldarel.dish.presenter.BaseDataTranslator;
import com.seldarel.dish.presenter.Constant;
import com.seldarel.dish.presenter.DatabaseInsertExecutorPool;
import com.seldarel.dish.presenter.OAuthConstant;
import com.seldarel.dish.util.ExceptionUtil;
import com.seldarel.dish.util.data.SPUtil;
import com.seldarel.dish.util.data.StringUtil;
import com.seldarel.dish.util.print.ldprint.PrinterProgress;
import com.seldarel.dish.util.print.lklprint.LKLAidlUtil;
import com.seldarel.dish.util.print.syprint.SYPrintUtil;
import com.seldarel.dish.util.print.vsprint.V1SAidlUtil;
import com.seldarel.dish.widget.CustomToast;
import com.seldarel.dish.widget.layout.MineSettingDeviceModelLayout;
import com.seldarel.dish.widget.layout.MineSettingOtherSetLayout;
import com.seldarel.dish.widget.layout.MineSettingPrintLayout;
import com.seldarel.dish.widget.layout.MineSettingUIChangeLayout;
import com.seldarel.dish.widget.popwindow.LDCardPaySettlementPrintPopWindow;
import com.seldarel.dish.widget.popwindow.SelfHelpModelCheckPopWindow;

import java.util.ArrayList;
import java.util.List;

/**
 * One click listener serves the logout, base-data update and four sub-page entries; the sub-page
 * layouts report their own back and action events through listeners set in initView.
 */
public class SettingActivity extends BaseActivity implements View.OnClickListener {
    private LinearLayout llMineSettingMain; // 关于-主页
    private LinearLayout llMineSettingUserInfo; // 关于-用户信息
    private ImageView ivMineSettingUserIcon;
    private TextView tvMineSettingUserWorkNumber; // 关于-用户工号
    private TextView tvMineSettingUserName; // 关于-用户名称
    private LinearLayout llMineSettingVersionInfo; // 关于-版本信息
    private TextView tvMineSettingAppVersionName; // 关于-版本名称
    private TextView tvMineSettingAppEnvironment; // 关于-版本环境
    private TextView tvMineSettingAppSNCode; // 关于-版本SN码
    private TextView tvMineSettingAppMobserverIP; // 关于-版本MobserverIP
    private TextView tvMineSettingLoginOut; // 关于-注销
    private TextView tvMineSettingUpdateBaseData; // 关于-更新基础数据
    private LinearLayout tvMineSettingBaseDataLoading; // 关于-更新基础数据loading
    private LinearLayout llSettingDeviceModel; // 关于-设备模式
    private LinearLayout llSettingPrint; // 关于-打印设置
    private LinearLayout llSettingUIChange; // 关于-首页切换
    private LinearLayout llSettingOtherSet; // 关于-其他设置
    private MineSettingDeviceModelLayout mineSettingDeviceModelLayout; // 设置-设备模式
    private MineSettingUIChangeLayout mineSettingUIChangeLayout; // 设置-UI切换
    private MineSettingPrintLayout mineSettingPrintLayout; // 设置-打印设置
    private MineSettingOtherSetLayout mineSettingOtherSetLayout; // 设置-其他设置
    /**
     * Mirrors the last value passed to setLogin; both logout paths set it to false before storing
     * it as LoginStatus.
     */
    private boolean isLogin = false; // 是否登陆
    private String loseEfficacyTime = ""; // 失效时间
    private LDCardPaySettlementPrintPopWindow ldCardPaySettlementPrintPopWindow; // 联迪卡商户结算
    private SelfHelpModelCheckPopWindow selfHelpModelCheckPopWindow; // 自助模式开启确认
    /**
     * Kept so that a newer timeout, or onDestroy, can remove the pending logout before it runs; it
     * is replaced on each userLoginChangeTimeUpdate call.
     */
    private Runnable loseEfficacyLogoutRunnable; // 自动注销任务
    /**
     * The two request codes tell onActivityResult which settlement app returned, since only the
     * 1003 path logs back into the card device afterwards.
     */
    private static final int LIAN_DI_CASH_JUMP_SETTLEMENT_CODE = 1003; // 银行卡结算请求code-联迪
    private static final int LAKALA_CASH_JUMP_SETTLEMENT_CODE = 1004; // 银行卡结算请求code-LakalaA8

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // setContentView must run before initView, because every findViewById there looks up views
        // in this layout.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_mine_setting);
        initView();
        initData();
    }

    private void initData() {
    }

    private void initView() {
        llMineSettingMain = findViewById(R.id.llMineSettingMain);

        llMineSettingUserInfo = findViewById(R.id.llMineSettingUserInfo);
        ivMineSettingUserIcon = findViewById(R.id.ivMineSettingUserIcon);
        tvMineSettingUserWorkNumber = findViewById(R.id.tvMineSettingUserWorkNumber);
        tvMineSettingUserName = findViewById(R.id.tvMineSettingUserName);

        llMineSettingVersionInfo = findViewById(R.id.llMineSettingVersionInfo);
        tvMineSettingAppVersionName = findViewById(R.id.tvMineSettingAppVersionName);
        tvMineSettingAppEnvironment = findViewById(R.id.tvMineSettingAppEnvironment);
        tvMineSettingAppSNCode = findViewById(R.id.tvMineSettingAppSNCode);
        tvMineSettingAppMobserverIP = findViewById(R.id.tvMineSettingAppMobserverIP);

        // Called only after the four version TextViews are found, so its null checks pass and the
        // texts are filled.
        setAppVersionSetting();

        tvMineSettingLoginOut = findViewById(R.id.tvMineSettingLoginOut);
        tvMineSettingUpdateBaseData = findViewById(R.id.tvMineSettingUpdateBaseData);
        tvMineSettingBaseDataLoading = findViewById(R.id.tvMineSettingBaseDataLoading);
        // The loading row starts hidden; onClick shows it during a base-data update and the
        // handler hides it again.
        tvMineSettingBaseDataLoading.setVisibility(View.GONE);

        llSettingDeviceModel = findViewById(R.id.llSettingDeviceModel);
        llSettingPrint = findViewById(R.id.llSettingPrint);
        llSettingUIChange = findViewById(R.id.llSettingUIChange);
        llSettingOtherSet = findViewById(R.id.llSettingOtherSet);

        mineSettingDeviceModelLayout = findViewById(R.id.mineSettingDeviceModelLayout);
        // Back hides this sub-page and restores the main page; the other callbacks forward A8
        // settlement, self-help confirmation and printer login to methods of this activity.
        mineSettingDeviceModelLayout.setDeviceModelEventListener(new MineSettingDeviceModelLayout.OnMineSettingDeviceModelEventListener() {
            @Override
            public void deviceModelSettingBack() { // 返回
                if (mineSettingDeviceModelLayout != null) {
                    mineSettingDeviceModelLayout.setVisibility(View.GONE); // 隐藏-设备模式布局
                }
                if (llMineSettingMain != null) {
                    llMineSettingMain.setVisibility(View.VISIBLE); // 显示-设置主页布局
                }
            }

            @Override
            public void a8SettlementClick() { // LDA8结算
                showLDCardPaySettlementPopWindow();
            }

            @Override
            public void a8LKLSettlementClick() { // LakalaA8结算
                try {
                    // Always passes true for printStatus here; any exception thrown while starting
                    // the external activity is handed to ExceptionUtil.pST instead of propagating.
                    jumpToLakalaCardPaySettlement(true); // 结算开始
                } catch (Exception e) {
                    ExceptionUtil.pST(e);
                }
            }

            @Override
            public void selfHelpModelChecked() { // 自助模式开启
                showSelfHelpModelCheckedPopWindow();
            }

            @Override
            public void printServiceLogin() { // 打印服务登录
                printDeviceLogin();
            }
        });

        mineSettingPrintLayout = findViewById(R.id.mineSettingPrintLayout);
        // Only printSettingBack acts: it hides the print sub-page and shows the main page again.
        mineSettingPrintLayout.setPrintEventListener(new MineSettingPrintLayout.OnMineSettingPrintEventListener() {
            @Override
            public void printJobClear() { // 打印-清空打印列表

            }

            @Override
            public void printErrorPrintJob() { // 打印-错误打印任务

            }

            @Override
            public void printSettingBack() {
                if (mineSettingPrintLayout != null) {
                    mineSettingPrintLayout.setVisibility(View.GONE); // 隐藏-打印设置布局
                }
                if (llMineSettingMain != null) {
                    llMineSettingMain.setVisibility(View.VISIBLE); // 显示-设置主页布局
                }
            }
        });

        mineSettingUIChangeLayout = findViewById(R.id.mineSettingUIChangeLayout);
        mineSettingUIChangeLayout.setUiChangeEventListener(new MineSettingUIChangeLayout.OnMineSettingUIChangeEventListener() {
            @Override
            public void uiChangeSettingBack() {
                if (mineSettingUIChangeLayout != null) {
                    mineSettingUIChangeLayout.setVisibility(View.GONE); // 隐藏-UI切换布局
                }
                if (llMineSettingMain != null) {
                    llMineSettingMain.setVisibility(View.VISIBLE); // 显示-设置主页布局
                }
            }
        });

        mineSettingOtherSetLayout = findViewById(R.id.mineSettingOtherSetLayout);
        // Besides back, this sub-page reports a new session timeout in minutes, which restarts the
        // auto-logout timer.
        mineSettingOtherSetLayout.setOtherSetEventListener(new MineSettingOtherSetLayout.OnMineSettingOtherSetEventListener() {
            @Override
            public void otherSettingBack() {
                if (mineSettingOtherSetLayout != null) {
                    mineSettingOtherSetLayout.setVisibility(View.GONE); // 隐藏-其他设置布局
                }
                if (llMineSettingMain != null) {
                    llMineSettingMain.setVisibility(View.VISIBLE); // 显示-设置主页布局
                }
            }

            @Override
            public void userLoseEfficacyTimeUpdate(String time) {
                userLoginChangeTimeUpdate(time);
            }
        });

        tvMineSettingLoginOut.setOnClickListener(this);
        tvMineSettingUpdateBaseData.setOnClickListener(this);
        llSettingDeviceModel.setOnClickListener(this);
        llSettingUIChange.setOnClickListener(this);
        llSettingOtherSet.setOnClickListener(this);
        llSettingPrint.setOnClickListener(this);

        // Runs last because setLogin writes into views found above; LoginStatus from preferences
        // sets the first visibility of user info and the protected entries.
        setLogin(SPUtil.getSPBooleanData("LoginStatus"));
    }

    @Override
    public void onBackPressed() {
        if (llMineSettingMain != null) {
            // A hidden main page means a sub-page is open. The main page is shown again and the
            // first visible sub-page, checked in the order device mode, UI change, other, print,
            // is hidden without leaving. If none of them is visible, the main page stays shown and
            // the activity still closes through super.
            if (llMineSettingMain.getVisibility() == View.GONE) { // 检查当前是否为其他设置布局
                llMineSettingMain.setVisibility(View.VISIBLE); // 显示-设置主页布局
                if (mineSettingDeviceModelLayout != null && mineSettingDeviceModelLayout.getVisibility() == View.VISIBLE) {
                    mineSettingDeviceModelLayout.setVisibility(View.GONE);
                    return;
                } else if (mineSettingUIChangeLayout != null && mineSettingUIChangeLayout.getVisibility() == View.VISIBLE) {
                    mineSettingUIChangeLayout.setVisibility(View.GONE);
                    return;
                } else if (mineSettingOtherSetLayout != null && mineSettingOtherSetLayout.getVisibility() == View.VISIBLE) {
                    mineSettingOtherSetLayout.setVisibility(View.GONE);
                    return;
                } else if (mineSettingPrintLayout != null && mineSettingPrintLayout.getVisibility() == View.VISIBLE) {
                    mineSettingPrintLayout.setVisibility(View.GONE);
                    return;
                }
            }
        }
        super.onBackPressed();
    }

    @Override
    public void onDestroy() {
        // Removes the pending auto-logout so it cannot fire and write preferences after the
        // activity is gone; both pop windows are dismissed and dropped for the same reason.
        if (handler != null) {
            handler.removeCallbacks(loseEfficacyLogoutRunnable);
        }
        if (ldCardPaySettlementPrintPopWindow != null) {
            ldCardPaySettlementPrintPopWindow.dismiss();
            ldCardPaySettlementPrintPopWindow = null;
        }
        if (selfHelpModelCheckPopWindow != null) {
            selfHelpModelCheckPopWindow.dismiss();
            selfHelpModelCheckPopWindow = null;
        }
        super.onDestroy();
    }

    private void setAppVersionSetting() {
        // Each text is set only when its view was found.
        if (tvMineSettingAppVersionName != null) { // app版本信息显示
            tvMineSettingAppVersionName.setText(String.format("V%s", "1.2.9.2"));
        }

        if (tvMineSettingAppEnvironment != null) { // app环境显示
            tvMineSettingAppEnvironment.setText(SPUtil.getSPBooleanData("ProductionEnvironment") ? "正式" : "测试");
        }

        if (tvMineSettingAppSNCode != null) { // 终端SN号显示
            String SNCode = SPUtil.getSPData("SMISN");
            tvMineSettingAppSNCode.setText(SNCode);
        }

        if (tvMineSettingAppMobserverIP != null) { // Mobserver地址显示
            String mobserverIP = SPUtil.getSPData("mobserver_ip");
            // Outside production the stored address is ignored and a fixed test address is used
            // instead.
            mobserverIP = SPUtil.getSPBooleanData("ProductionEnvironment") ? mobserverIP : "http://erp.posvendor.example:81/mobserver/"; // 测试环境使用固定地址
            if (!EmptyUtils.isEmpty(mobserverIP) && !mobserverIP.trim().isEmpty()) {
                mobserverIP = mobserverIP.replace("http://", "").replace(":8080/mobserver/", "").replace(":81/mobserver/", "");
            } else {
                mobserverIP = "";
            }
            tvMineSettingAppMobserverIP.setText(mobserverIP);
        }
    }

    @Override
    public void onClick(View v) {
        int vId = v.getId();
        if (vId == R.id.tvMineSettingLoginOut) { // 注销-重置登陆状态信息
            // setLogin(false) runs first so that isLogin is false when stored as LoginStatus; the
            // saved work number, password, name and access codes are then blanked, the same steps
            // the timed logout performs.
            setLogin(false);
            SPUtil.setSPData("LoginStatus", isLogin);
            SPUtil.setSPData("WorkNumber", "");
            SPUtil.setSPData("PeoplePwd", "");
            SPUtil.setSPData("PeopleName", "");
            SPUtil.setSPData("PeopleAccess", "");
        } else if (vId == R.id.tvMineSettingUpdateBaseData) { // 更新基础数据
            // Disabling the button blocks a second concurrent update. It is re-enabled only when
            // the handler receives message 1, which each success and failure callback of the
            // update sends.
            tvMineSettingUpdateBaseData.setEnabled(false);
            if (tvMineSettingBaseDataLoading != null) {
                tvMineSettingBaseDataLoading.setVisibility(View.VISIBLE);
            }
            initBaseData();
        } else if (vId == R.id.llSettingDeviceModel) { // 设备模式-设置
            // Each entry shows its sub-page and hides the main page, but only if the sub-page view
            // exists; onBackPressed and the sub-page back callbacks undo this.
            if (mineSettingDeviceModelLayout != null) {
                mineSettingDeviceModelLayout.setVisibility(View.VISIBLE);
                if (llMineSettingMain != null) {
                    llMineSettingMain.setVisibility(View.GONE); // 隐藏-设置主页布局
                }
            }
        } else if (vId == R.id.llSettingPrint) { // 打印设置
            if (mineSettingPrintLayout != null) {
                mineSettingPrintLayout.setVisibility(View.VISIBLE);
                if (llMineSettingMain != null) {
                    llMineSettingMain.setVisibility(View.GONE); // 隐藏-设置主页布局
                }
            }
        } else if (vId == R.id.llSettingOtherSet) { // 设置-其他设置
            if (mineSettingOtherSetLayout != null) {
                mineSettingOtherSetLayout.setVisibility(View.VISIBLE);
                if (llMineSettingMain != null) {
                    llMineSettingMain.setVisibility(View.GONE); // 隐藏-设置主页布局
                }
            }
        } else if (vId == R.id.llSettingUIChange) { // 设置-UI切换
            if (mineSettingUIChangeLayout != null) {
                mineSettingUIChangeLayout.setVisibility(View.VISIBLE);
                if (llMineSettingMain != null) {
                    llMineSettingMain.setVisibility(View.GONE); // 隐藏-设置主页布局
                }
            }
        }
    }

    /**
     * 显示激活联迪结算商户PopWindow
     */
    private void showLDCardPaySettlementPopWindow() {
        // Any earlier window is dismissed first so only one instance is held. Its callback passes
        // the user's print choice to jumpToLianDiCardPaySettlement, and launch errors are logged
        // instead of thrown.
        if (ldCardPaySettlementPrintPopWindow != null) {
            ldCardPaySettlementPrintPopWindow.dismiss();
            ldCardPaySettlementPrintPopWindow = null;
        }
        ldCardPaySettlementPrintPopWindow = new LDCardPaySettlementPrintPopWindow(SettingActivity.this);
        ldCardPaySettlementPrintPopWindow.setMineA8SettlementPrintListener(printStatus -> {
            try {
                jumpToLianDiCardPaySettlement(printStatus); // 结算开始
            } catch (Exception e) {
                ExceptionUtil.pST(e);
            }
        });
    }

    /**
     * Recomputes all login-dependent UI from preferences and is safe to call again at any time; it
     * also refreshes the timeout shown on the other-settings sub-page.
     */
    public void setLogin(boolean login) {
        isLogin = login;
        // The timeout text is reloaded from preferences on every call and handed, with the login
        // flag, to the other-settings sub-page.
        loseEfficacyTime = SPUtil.getSPData("LoseEfficacyTime");

        if (tvMineSettingLoginOut != null) { //  注销
            tvMineSettingLoginOut.setEnabled(isLogin);
        }
        if (mineSettingOtherSetLayout != null) {
            mineSettingOtherSetLayout.setUserLoginLoseEfficacyTime(isLogin, loseEfficacyTime);
        }
        if (llMineSettingUserInfo != null) { // 用户信息
            // OnlineMode picks which preference keys hold the shown work number and name:
            // UserNCode and UserName when true, WorkNumber and PeopleName otherwise.
            boolean onlineMode = SPUtil.getSPBooleanData("OnlineMode");
            llMineSettingUserInfo.setVisibility(isLogin ? View.VISIBLE : View.GONE);
            if (isLogin) {
                if (tvMineSettingUserWorkNumber != null) { // 用户工号
                    tvMineSettingUserWorkNumber.setText(onlineMode ? SPUtil.getSPData("UserNCode") : SPUtil.getSPData("WorkNumber"));
                }
                if (ivMineSettingUserIcon != null) { // 用户头像
                    String imageUrl = SPUtil.getSPData("UserImageUrl");
                    // The avatar is loaded only for a non-blank URL, otherwise the image view is
                    // left as it was; a failed load shows the default user drawable.
                    if (!EmptyUtils.isEmpty(imageUrl) && !imageUrl.trim().isEmpty()) {
                        Glide.with(this).load(SPUtil.getSPData("UserImageUrl")).error(R.drawable.user).into(ivMineSettingUserIcon);
                    }
                }
                if (tvMineSettingUserName != null) { // 用户名称
                    tvMineSettingUserName.setText(onlineMode ? SPUtil.getSPData("UserName") : SPUtil.getSPData("PeopleName"));
                }
            }
        }

        if (llMineSettingVersionInfo != null) {
            // Version info is shown whether or not a user is logged in.
            llMineSettingVersionInfo.setVisibility(View.VISIBLE);
        }

        boolean onlineMode = SPUtil.getSPBooleanData("OnlineMode");
        String accessCode = SPUtil.getSPData("PeopleAccess"); // 正常模式
        if (onlineMode) {
            accessCode = SPUtil.getSPData("UserAccessCodes"); // 极速模式
        }
        // A blank access string becomes empty; hasSystemSettingsOAuth is true only when the string
        // contains the system-settings code.
        accessCode = StringUtil.getValue(accessCode).trim().isEmpty() ? "" : accessCode;
        boolean hasSystemSettingsOAuth = accessCode.contains(OAuthConstant.SYSTEM_SETTINGS.getoAuth());
        // 设置-设备模式
        if (llSettingDeviceModel != null) {
            // Device mode, UI change and other settings need both that code and a login; print
            // settings are shown in every case.
            llSettingDeviceModel.setVisibility(hasSystemSettingsOAuth && isLogin ? View.VISIBLE : View.GONE);
        }
        // 设置-UI切换
        if (llSettingUIChange != null) {
            llSettingUIChange.setVisibility(hasSystemSettingsOAuth && isLogin ? View.VISIBLE : View.GONE);
        }
        // 设置-其他设置
        if (llSettingOtherSet != null) {
            llSettingOtherSet.setVisibility(hasSystemSettingsOAuth && isLogin ? View.VISIBLE : View.GONE);
        }
        // 设置-打印
        if (llSettingPrint != null) {
            llSettingPrint.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Starts the remote base-data fetch. Success continues in baseDataInsertNativeDB. Failure
     * shows the server message, or a default text when it is null, and resets the update button
     * through message 1.
     */
    public void initBaseData() {
        BaseDataTranslator baseDataTranslator = new BaseDataTranslator();
        baseDataTranslator.getArrayData(SettingActivity.this);
        baseDataTranslator.setBaseDataTranslatorListener(new BaseDataTranslator.BaseDataTranslatorListener() {
            @Override
            public void getBaseDataStart() {

            }

            @Override
            public void getBaseDataSucceed(BaseData baseData) {
                baseDataInsertNativeDB(baseData);
            }

            @Override
            public void getBaseDataFailed(int code, final String message) {
                // 基础数据获取失败
                String msg = message != null ? message : getString(R.string.dish_get_base_data_error);
                CustomToast.showShortToastSafe(SettingActivity.this, msg, R.layout.custom_view_custom_toast);
                Message message01 = Message.obtain();
                message01.what = 1;
                handler.sendMessage(message01);
            }
        });
    }

    /**
     * @explain 数据插入-原生数据库（SQLite）
     */
    private void baseDataInsertNativeDB(BaseData data) {
        // Inserts the fetched data through the executor pool; both insert outcomes end by posting
        // message 1 so the update button and loading row are reset.
        DatabaseInsertExecutorPool databaseInsertExecutorPool = new DatabaseInsertExecutorPool();
        databaseInsertExecutorPool.startExecute(SettingActivity.this, data);
        databaseInsertExecutorPool.setBaseDataInsertListener(new DatabaseInsertExecutorPool.BaseDataInsertListener() {
            @Override
            public void baseDataInsertSucceed() { // 数据库插入-成功
                List<Category> categorys = MyDBHelper.getInstance(SettingActivity.this).queryCategory(); // 数据库查询-种类
                // The shared Constant lists are cleared and refilled in place rather than
                // replaced, so code holding those list objects sees the reloaded category, menu
                // and sold-out data.
                Constant.categoryData.clear();
                Constant.categoryData.addAll(categorys);

                ArrayList<Menu> menus = MyDBHelper.getInstance(SettingActivity.this).queryMenuAndMenuSpec(); // 数据库查询-菜单/规格
                Constant.menuData.clear();
                Constant.menuData.addAll(menus);

                ArrayList<Menu> sellOutMenus = MyDBHelper.getInstance(SettingActivity.this).querySellOutMenuAndMenuSpec(); // 数据库查询-售罄菜单/规格
                Constant.sellOutMenuData.clear();
                Constant.sellOutMenuData.addAll(sellOutMenus);

                CustomToast.showShortToastSafe(SettingActivity.this, "更新数据成功！", R.layout.custom_view_custom_toast);
                // The view reset goes through the handler so it runs on the handler's looper,
                // whatever thread this callback runs on.
                Message message = Message.obtain();
                message.what = 1;
                handler.sendMessage(message);
            }

            @Override
            public void baseDataInsertFailed() { // 数据库插入-失败
                CustomToast.showShortToastSafe(SettingActivity.this, "更新数据失败！", R.layout.custom_view_custom_toast);
                Message message = Message.obtain();
                message.what = 1;
                handler.sendMessage(message);
            }
        });
    }

    /**
     * Created while the activity is constructed, so it is bound to that thread's looper. Message 1
     * is the only code it handles: it re-enables the update button and hides the loading row.
     * Returning false lets the Handler's own handleMessage run as well.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == 1) {
                tvMineSettingUpdateBaseData.setEnabled(true);
                tvMineSettingBaseDataLoading.setVisibility(View.GONE);
            }
            return false;
        }
    });

    public void userLoginChangeTimeUpdate(String time) {
        // Cancels any earlier timer first so at most one auto-logout is pending; each call
        // restarts the countdown from now.
        handler.removeCallbacks(loseEfficacyLogoutRunnable);
        // When the delay ends, the stored work number, password, name and access codes are
        // cleared. The user is logged out first, so LoginStatus is stored as false and the
        // logout button is disabled.
        loseEfficacyLogoutRunnable = new Runnable() {
            @Override
            public void run() {
                setLogin(false);
                if (tvMineSettingLoginOut != null) {
                    tvMineSettingLoginOut.setEnabled(isLogin);
                }
                SPUtil.setSPData("LoginStatus", isLogin);
                SPUtil.setSPData("WorkNumber", "");
                SPUtil.setSPData("PeoplePwd", "");
                SPUtil.setSPData("PeopleName", "");
                SPUtil.setSPData("PeopleAccess", "");
            }
        };
        // time is whole minutes turned into milliseconds, e.g. "15" gives 15 * 60 * 1000 = 900000
        // ms before the Runnable runs on the handler's thread.
        handler.postDelayed(loseEfficacyLogoutRunnable, Integer.parseInt(time) * 60 * 1000);
    }

    private void printDeviceLogin() {
        // Nothing happens unless V1SPrint is set. Then the first match wins: the A8 card-device
        // login when isAPOSA8 and A8Print both hold, then IsLDA8Lakala, then SelfHelpDevice, else
        // the default V1S service. Each of the last three connects only when not already
        // connected.
        boolean V1SPrint = SPUtil.getSPBooleanData("V1SPrint");
        boolean A8Print = SPUtil.getSPBooleanData("A8Print");
        boolean IsLDA8 = SPUtil.getSPBooleanData("IsLDA8Lakala");
        boolean SelfHelpDevice = SPUtil.getSPBooleanData("SelfHelpDevice");
        if (V1SPrint) {
            PrinterProgress printerProgress = new PrinterProgress();
            if (printerProgress.isAPOSA8() && A8Print) {
                printerProgress.ldLogin(getApplicationContext());
            } else if (IsLDA8) {
                if (!LKLAidlUtil.getInstance().isConnect()) {
                    LKLAidlUtil.getInstance().connectPrinterService(getApplicationContext());
                }
            } else if (SelfHelpDevice) {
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

    /**
     * 跳转到联迪银行卡结算页面
     */
    private void jumpToLianDiCardPaySettlement(boolean printStatus) throws Exception {
        // 退出刷卡设备模块服务
        new PrinterProgress().ldLoginOut();
        // 显式跳转
        ComponentName componentName = new ComponentName("com.fuyousf.android.fuious", "com.fuyousf.android.fuious.MainActivity"); // 包名+类名
        // The card-device service was logged out just before this, and onActivityResult logs in
        // again for request 1003 whatever the result. The print choice travels in the amount extra
        // as the text true or false.
        Intent intent = new Intent();
        intent.setComponent(componentName);
        Bundle bundle = new Bundle();
        bundle.putString("transName", "微信银行卡结算"); // 交易名称
        bundle.putString("amount", printStatus + ""); // 是否打印
        intent.putExtras(bundle);
        // Request code 1003 routes the result to the first branch of onActivityResult.
        startActivityForResult(intent, LIAN_DI_CASH_JUMP_SETTLEMENT_CODE);
    }

    /**
     * 跳转到拉卡拉银行卡结算页面
     */
    private void jumpToLakalaCardPaySettlement(boolean printStatus) throws Exception {
        // Unlike the other settlement path, no card-device logout happens before the launch and
        // none follows on return.
        ComponentName componentName = new ComponentName("com.lkl.cloudpos.payment", "com.lkl.cloudpos.payment.activity.MainMenuActivity"); // 包名+类名
        Intent intent = new Intent();
        intent.setComponent(componentName);
        Bundle bundle = new Bundle();
        //msg_tp不要变
        bundle.putString("msg_tp", "0200");
        //pay_tp=1 表示收款，0 退款
        bundle.putString("pay_tp", "0");
        //proc_tp=00表示预授权，01表示消费
        bundle.putString("proc_tp", "00");
        //proc_cd 900000表示预授权，000000 消费
        bundle.putString("proc_cd", "900000");
        //appid填写自己app的包名
        bundle.putString("appid", "com.seldarel.dish");
        // time_stamp is the launch time in epoch milliseconds.
        bundle.putString("time_stamp", String.valueOf(System.currentTimeMillis()));
        intent.putExtras(bundle);
        startActivityForResult(intent, LAKALA_CASH_JUMP_SETTLEMENT_CODE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // In both branches RESULT_OK shows a success toast. For RESULT_CANCELED and -2 a failure
        // toast appears only when the result extras carry a reason, and any other result code
        // shows nothing.
        if (requestCode == LIAN_DI_CASH_JUMP_SETTLEMENT_CODE) { // 联迪微信银行卡结算页面返回
            PrinterProgress printerProgress = new PrinterProgress();
            // Logs back into the card device that jumpToLianDiCardPaySettlement logged out, before
            // the result is examined.
            printerProgress.ldLogin(SettingActivity.this);
            if (resultCode == RESULT_OK) {
                CustomToast.showShortToastSafe(SettingActivity.this, "结算成功", R.layout.custom_view_custom_toast);
            } else if (resultCode == RESULT_CANCELED) {
                String msg = data != null && data.getExtras() != null ? data.getExtras().getString("reason") : null;
                if (msg != null) {
                    CustomToast.showShortToastSafe(SettingActivity.this, "结算失败 :" + msg, R.layout.custom_view_custom_toast);
                }
            } else if (resultCode == -2) { // 结算应用返回的失败码
                String msg = data != null && data.getExtras() != null ? data.getExtras().getString("reason") : null;
                if (msg != null) {
                    CustomToast.showShortToastSafe(SettingActivity.this, "结算失败 :" + msg, R.layout.custom_view_custom_toast);
                }
            }
        } else if (requestCode == LAKALA_CASH_JUMP_SETTLEMENT_CODE) { // 拉卡拉银行卡结算页面返回
            if (resultCode == RESULT_OK) {
                CustomToast.showShortToastSafe(SettingActivity.this, "结算成功", R.layout.custom_view_custom_toast);
            } else if (resultCode == RESULT_CANCELED) {
                String msg = data != null && data.getExtras() != null ? data.getExtras().getString("reason") : null;
                if (msg != null) {
                    CustomToast.showShortToastSafe(SettingActivity.this, "结算失败 :" + msg, R.layout.custom_view_custom_toast);
                }
            } else if (resultCode == -2) { // 结算应用返回的失败码
                String msg = data != null && data.getExtras() != null ? data.getExtras().getString("reason") : null;
                if (msg != null) {
                    CustomToast.showShortToastSafe(SettingActivity.this, "结算失败 :" + msg, R.layout.custom_view_custom_toast);
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private long lastToastTime = 0;

    // 自助模式开启确认PopWindow
    private void showSelfHelpModelCheckedPopWindow() {
        // Dismisses any earlier confirmation window so only one is held; onDestroy dismisses the
        // current one.
        if (selfHelpModelCheckPopWindow != null) {
            selfHelpModelCheckPopWindow.dismiss();
            selfHelpModelCheckPopWindow = null;
        }
        selfHelpModelCheckPopWindow = new SelfHelpModelCheckPopWindow(SettingActivity.this);
        selfHelpModelCheckPopWindow.setSelfHelpModelEventListener(new SelfHelpModelCheckPopWindow.OnSelfHelpModelEventListener() {
            @Override
            public void selfHelpStart() {
                // Confirming self-help mode returns RESULT_OK to the activity that started this
                // one and closes the settings screen.
                setResult(RESULT_OK);
                finish();
            }
        });
    }
}
