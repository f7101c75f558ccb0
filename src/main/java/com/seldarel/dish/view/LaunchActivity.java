/*
 * Startup screen that either logs a user into a shop (online mode) or registers the device with a
 * server (the other mode), then loads menu data and opens the working screen. The stored
 * OnlineMode flag chooses the layout and path in onCreate. Online login and device registration
 * both end in isDataInit, which either downloads base data into the local database or reads
 * categories and menus from it into the shared Constant lists, connects a printer, starts the next
 * activity and finishes. Shared preferences carry state between launches (ShopId, SMISN,
 * mobserver_ip, ExpireTime, isInitTableData). Fields such as isGetRegisterSucceed and isAppNew are
 * written in callbacks and read later in onFinish.
 */
package com.seldarel.dish.view;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.blankj.utilcode.utils.EmptyUtils;
import com.blankj.utilcode.utils.NetworkUtils;
import com.blankj.utilcode.utils.TimeUtils;
import com.orhanobut.logger.Logger;
import com.seldarel.dish.R;
import com.seldarel.dish.base.BaseActivity;
import com.seldarel.dish.database.MyDBHelper;
import com.seldarel.dish.entity.AD;
import com.seldarel.dish.entity.db.BaseData;
import com.seldarel.dish.entity.db.Category;
import com.seldarel.dish.entity.db.Menu;
import com.seldarel.dish.entity.online.LoginData;
import com.seldarel.dish.entity.online.Operation;
import com.seldarel.dish.entity.register.NewLoginData;
import com.seldarel.dish.entity.register.NewLoginSer;
import com.seldarel.dish.entity.update.AppData;
import com.seldarel.dish.net.ApiCallback;
import com.seldarel.dish.net.SimpleApiCallback;
import com.seldarel.dish.net.model.BaseModel;
import com.seldarel.dish.presenter.BaseDataPlmpl;
import com.seldarel.dish.presenter.BaseDataTranslator;
import com.seldarel.dish.presenter.Constant;
import com.seldarel.dish.presenter.DatabaseInsertExecutorPool;
import com.seldarel.dish.presenter.SMIDishPImpl;
import com.seldarel.dish.util.ExceptionUtil;
import com.seldarel.dish.util.KeyBoardListener;
import com.seldarel.dish.util.NetworkUtil;
import com.seldarel.dish.util.PingUtil;
import com.seldarel.dish.util.SNUtil;
import com.seldarel.dish.util.data.SPUtil;
import com.seldarel.dish.util.data.StringUtil;
import com.seldarel.dish.util.download.VersionUtil;
import com.seldarel.dish.util.keyboard.InputKeyboardUtil;
import com.seldarel.dish.util.print.ldprint.PrinterProgress;
import com.seldarel.dish.util.print.lklprint.LKLAidlUtil;
import com.seldarel.dish.util.print.syprint.SYPrintUtil;
import com.seldarel.dish.util.print.vsprint.V1SAidlUtil;
import com.seldarel.dish.util.voice.VoicePlayer;
import com.seldarel.dish.widget.CustomToast;
import com.seldarel.dish.widget.popwindow.AppUpdatePopWindow;
import com.seldarel.dish.widget.popwindow.LaunchModelChangeVerifyPopWindow;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * Implements both click interfaces itself, so one onClick switch and one onLongClick serve every
 * button of both layouts.
 */
public class LaunchActivity extends BaseActivity implements View.OnClickListener, View.OnLongClickListener {

    private RelativeLayout launch_welcome;

    private ImageView ivLaunchOnlineModelChange;
    private ImageView ivLaunchOnlineShopLogo;
    private EditText etLaunchOnlineLoginShopId;
    private EditText etLaunchOnlineLoginAccount;
    private EditText etLaunchOnlineLoginPwd;
    private CheckBox cbLaunchOnlineShowPwd;
    private CheckBox cbLaunchOnlineRememberPwd;
    private Button btnLaunchOnlineLogin;
    private TextView tvLaunchOnlineLoginError;

    private ImageView ivLaunchModelChange;
    private TextView tvLaunchTipsVerify;
    private LinearLayout llLaunchTipSNCode;
    private EditText etLaunchTipSNCode;
    private LinearLayout llLaunchTipServerIP;
    private EditText etLaunchTipServerIP;
    private LinearLayout llLaunchTipVersionCode;
    private EditText etLaunchTipVersionCode;
    private LinearLayout llLaunchTipShopId;
    private EditText etLaunchTipShopId;
    private ImageView ivLaunchLog;
    private Button btLaunchServerPing;
    private Button btLaunchServerConnect;
    private Button btLaunchServerRegister;
    private LinearLayout launch_wait;

    /**
     * Starts from the stored serial; setSMISN or onlineDataInit may replace it before it is used.
     */
    private String smiSn = SPUtil.getSPData("SMISN");
    private String shopId;
    /**
     * Holds the full stored server URL; the screens show it with the scheme and mobserver path
     * stripped.
     */
    private String serverIp = SPUtil.getSPData("mobserver_ip");
    /**
     * Set only when no device serial could be found and no shop id is stored; a later successful
     * online login then builds the serial from the returned shop id.
     */
    private boolean isNeedHandleSMI = false;
    /**
     * Written by the registration callbacks and read in onFinish to choose between the update
     * check and the failure panel.
     */
    private boolean isGetRegisterSucceed = false;
    /**
     * Last failure text, shown by showRegisterFailedMsg.
     */
    private String getRegisterFailedMsg = "";

    /**
     * Mirrors the update window's download state; onBackPressed ignores back while it is true.
     */
    private boolean isAppDownLoading = false;
    /**
     * Set synchronously by checkAppUpdate; when true, onFinish leaves startup paused until the
     * update window is cancelled.
     */
    private boolean isAppNew = false;
    private AppUpdatePopWindow appUpdatePopWindow;

    private LaunchModelChangeVerifyPopWindow modelChangeVerifyPopWindow;

    /**
     * Time of the last network-off notice, used to show it at most once per 10000 ms.
     */
    private long lastNetworkOffTime = 0;


    private SMIDishPImpl smiDishP;
    private BaseDataPlmpl baseDataP;

    /**
     * Message 0 hides the wait overlay after a base-data insert failure; message 1 finishes the
     * activity, sent 2000 ms after a mode switch. Built during activity construction, so posted
     * work runs on the main thread.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        public boolean handleMessage(Message msg) {
            int what = msg.what;
            switch (what) {
                case 0://数据初始化失败
                    if (launch_wait != null) launch_wait.setVisibility(View.INVISIBLE);
                    break;
                case 1:
                    finish();
                    break;
            }
            return false;
        }
    });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Written on every launch, before anything reads it.
        SPUtil.setSPData("ProductionEnvironment", true);
        // The OnlineModeInit flag limits this block to the first launch. OnlineMode is written
        // before it is read below, so a first launch opens the online login screen. Each nested
        // Init flag keeps its default from being applied more than once.
        if (!StringUtil.isStringZero("0") && !SPUtil.getSPBooleanData("OnlineModeInit")) {
            SPUtil.setSPData("OnlineModeInit", true);
            SPUtil.setSPData("OnlineMode", true);

            if (!SPUtil.getSPBooleanData("OnlineQuickCashierInit")) {
                SPUtil.setSPData("OnlineQuickCashierInit", true);
                SPUtil.setSPData("quickCashierSecond", true);
            }

            if (!SPUtil.getSPBooleanData("OnlineDishJumpCounterInit")) {
                SPUtil.setSPData("OnlineDishJumpCounterInit", true);
                SPUtil.setSPData("DishJumpCounter", true);
            }
        }
        // Runs before either path so that isDataInit sees the cleared isInitTableData flag on this
        // launch.
        handleSMI1198DBData();
        if (SPUtil.getSPBooleanData("OnlineMode")) {
            setContentView(R.layout.activity_launch_online);
            onlineViewInit();
            onlineDataInit();
            KeyBoardListener.getInstance(this).init();
        } else {
            setContentView(R.layout.activity_launch);
            setSMISN();
            viewInit();
            dataInit();
        }
        VoicePlayer.getInstance(this);
        // In online mode the shopId field is still null here, so getADs returns at once. In the
        // other mode dataInit has already read the stored shop id into it.
        getADs(shopId, false);
    }

    /**
     * One-time migration: the first time the SmiDBDataUpdate1198 flag is missing, it clears
     * isInitTableData so that the next isDataInit downloads base data again. Later launches leave
     * both flags alone.
     */
    private void handleSMI1198DBData() {
        boolean isHandle = SPUtil.getSPBooleanData("SmiDBDataUpdate1198");
        if (!isHandle) {
            SPUtil.setSPData("SmiDBDataUpdate1198", true);
            SPUtil.setSPData("isInitTableData", false);
        }
    }

    private void onlineViewInit() {
        launch_welcome = findViewById(R.id.launch_welcome);
        ivLaunchOnlineModelChange = findViewById(R.id.ivLaunchOnlineModelChange);
        ivLaunchOnlineShopLogo = findViewById(R.id.ivLaunchOnlineShopLogo);
        tvLaunchOnlineLoginError = findViewById(R.id.tvLaunchOnlineLoginError);

        etLaunchOnlineLoginShopId = findViewById(R.id.etLaunchOnlineLoginShopId);
        etLaunchOnlineLoginAccount = findViewById(R.id.etLaunchOnlineLoginAccount);
        etLaunchOnlineLoginPwd = findViewById(R.id.etLaunchOnlineLoginPwd);
        cbLaunchOnlineShowPwd = findViewById(R.id.cbLaunchOnlineShowPwd);
        cbLaunchOnlineRememberPwd = findViewById(R.id.cbLaunchOnlineRememberPwd);
        btnLaunchOnlineLogin = findViewById(R.id.btnLaunchOnlineLogin);


        setUserInfoShow();


        // Checked shows the password as plain text; unchecked adds the password variation back to
        // the text class.
        cbLaunchOnlineShowPwd.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                etLaunchOnlineLoginPwd.setInputType(InputType.TYPE_CLASS_TEXT);
            } else {
                etLaunchOnlineLoginPwd.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
            }
        });

        ivLaunchOnlineModelChange.setOnClickListener(this);
        btnLaunchOnlineLogin.setOnClickListener(this);


        // The error label stays hidden until a login attempt fails.
        tvLaunchOnlineLoginError.setVisibility(View.INVISIBLE);

        launch_wait = findViewById(R.id.launch_wait);
        // Hidden until baseDataInit shows it while data downloads.
        launch_wait.setVisibility(View.INVISIBLE);
    }

    /**
     * Fills the login form from stored values. The remember box is ticked only when a non-blank
     * password was stored, so the saved credentials carry over unless the user unticks it, which
     * clears them at the next login.
     */
    private void setUserInfoShow() {
        String shopId = SPUtil.getSPData("ShopId");
        String sn = SPUtil.getSPData("UserMobile");
        String pwd = SPUtil.getSPData("UserPwd");
        if (etLaunchOnlineLoginPwd != null) {
            etLaunchOnlineLoginPwd.setText(pwd);
            if (!EmptyUtils.isEmpty(pwd) && !pwd.trim().isEmpty()) {
                if (!EmptyUtils.isEmpty(cbLaunchOnlineRememberPwd)) {
                    cbLaunchOnlineRememberPwd.setChecked(true);
                }
            }
        }
        if (etLaunchOnlineLoginAccount != null) {
            etLaunchOnlineLoginAccount.setText(sn);
        }
        if (etLaunchOnlineLoginShopId != null) {
            etLaunchOnlineLoginShopId.setText(shopId);
            // Focus goes to the shop id field, the first field the user has to fill.
            etLaunchOnlineLoginShopId.requestFocus();
        }
    }

    /**
     * Resolves a device serial in order: stored SMISN, SNUtil.getSMISN, IMEI, then hardware MAC. A
     * value of five characters or fewer counts as missing for the last two steps. If nothing
     * usable remains, it toasts and either flags isNeedHandleSMI (no stored shop id) or appends
     * StringUtil.randomCode(4) to the stored shop id.
     */
    private void onlineDataInit() {
        smiSn = SPUtil.getSPData("SMISN");
        if (EmptyUtils.isEmpty(smiSn)) {
            smiSn = SNUtil.getSMISN();
        }
        if (EmptyUtils.isEmpty(smiSn)) {
            smiSn = SNUtil.getIMEI(this);
        }
        if (EmptyUtils.isEmpty(smiSn) || smiSn.length() <= 5) {
            smiSn = SNUtil.getMacFromHardware(this);
        }
        if (EmptyUtils.isEmpty(smiSn) || smiSn.length() <= 5) {
            CustomToast.showShortToastSafe(this, getString(R.string.launch_tips_verified_sn_empty), R.layout.custom_view_custom_toast);
            String shopId = SPUtil.getSPData("ShopId");
            if (EmptyUtils.isEmpty(shopId) || shopId.trim().isEmpty()) {
                isNeedHandleSMI = true;
            } else {
                smiSn = shopId + StringUtil.randomCode(4);
            }
        }
        // Stored even when still empty or short, so the next launch starts the chain again from
        // this value.
        SPUtil.setSPData("SMISN", smiSn);
    }


    /**
     * Binds the registration-mode views and shows the serial, server address and version fields,
     * none of which open the soft keyboard on focus.
     */
    public void viewInit() {
        ivLaunchModelChange = findViewById(R.id.ivLaunchModelChange);
        launch_welcome = findViewById(R.id.launch_welcome);
        launch_welcome.setVisibility(View.VISIBLE);

        tvLaunchTipsVerify = findViewById(R.id.tvLaunchTipsVerify);
        tvLaunchTipsVerify.setVisibility(View.INVISIBLE);
        llLaunchTipSNCode = findViewById(R.id.llLaunchTipSNCode);
        etLaunchTipSNCode = findViewById(R.id.etLaunchTipSNCode);

        llLaunchTipServerIP = findViewById(R.id.llLaunchTipServerIP);
        etLaunchTipServerIP = findViewById(R.id.etLaunchTipServerIP);
        llLaunchTipVersionCode = findViewById(R.id.llLaunchTipVersionCode);
        etLaunchTipVersionCode = findViewById(R.id.etLaunchTipVersionCode);

        llLaunchTipShopId = findViewById(R.id.llLaunchTipShopId);
        etLaunchTipShopId = findViewById(R.id.etLaunchTipShopId);
        launch_wait = findViewById(R.id.launch_wait);
        launch_wait.setVisibility(View.INVISIBLE);
        serverIp = serverIp.replace("http://", "").replace(":8080/mobserver/", "").replace(":81/mobserver/", "");
        etLaunchTipServerIP.setText(serverIp);
        etLaunchTipVersionCode.setText("1.2.9.2");
        InputKeyboardUtil.setEditTextShowInputOnFocus(etLaunchTipVersionCode, false);
        etLaunchTipSNCode.setText(smiSn);
        InputKeyboardUtil.setEditTextShowInputOnFocus(etLaunchTipSNCode, false);

        ivLaunchLog = findViewById(R.id.ivLaunchLog);
        btLaunchServerPing = findViewById(R.id.btLaunchServerPing);
        btLaunchServerConnect = findViewById(R.id.btLaunchServerConnect);
        btLaunchServerRegister = findViewById(R.id.btLaunchServerRegister);
        String shopId = SPUtil.getSPData("ShopId");

        // The manual shop id field and register button appear only when no shop id is stored and
        // the serial is non-blank and starts with neither "VS" nor "M2". dataInit repeats this
        // check together with the field's visibility before reading the typed id.
        if (StringUtil.getValue(shopId).trim().isEmpty() && !StringUtil.getValue(smiSn).trim().isEmpty() && !StringUtil.getValue(smiSn).trim().startsWith("VS") && !StringUtil.getValue(smiSn).trim().startsWith("M2")) {
            llLaunchTipShopId.setVisibility(View.VISIBLE);
            btLaunchServerRegister.setVisibility(View.VISIBLE);
        } else {
            llLaunchTipShopId.setVisibility(View.GONE);
            btLaunchServerRegister.setVisibility(View.GONE);
        }
        ivLaunchLog.setOnClickListener(this);
        btLaunchServerPing.setOnClickListener(this);
        btLaunchServerPing.setOnLongClickListener(this);
        btLaunchServerConnect.setOnClickListener(this);
        btLaunchServerRegister.setOnClickListener(this);
        ivLaunchModelChange.setOnClickListener(this);
    }

    /**
     * Reads update info from preferences and prompts only when forced, version, URL and remark are
     * non-blank, update equals "1" ignoring case, and VersionUtil reports a different version. Any
     * exception during the check clears isAppNew and shows an error toast, so startup then
     * continues in onFinish.
     */
    private void checkAppUpdate() {
        try {
            AppData appData = new AppData();
            appData.update = SPUtil.getSPData("app_update");
            appData.forced = SPUtil.getSPData("app_update_forced");
            appData.version = SPUtil.getSPData("app_update_version");
            appData.file_url1 = SPUtil.getSPData("app_update_url");
            appData.remark = SPUtil.getSPData("app_update_remark");
            if (!EmptyUtils.isEmpty(appData) && !appData.forced.trim().isEmpty() && !appData.version.trim().isEmpty() && !appData.file_url1.trim().isEmpty() && !appData.remark.trim().isEmpty() && appData.update.equalsIgnoreCase("1")) {
                boolean isApkSame = VersionUtil.checkVersionNetworkAndCurrent(this, appData);
                if (!isApkSame) {
                    isAppNew = true;
                    showAppUpdatePopWindow(this, appData);
                } else {
                    isAppNew = false;
                    Logger.i("当前版本号跟最新版本号相同，无需更新！！");
                }
            } else {
                isAppNew = false;
            }
        } catch (Exception e) {
            isAppNew = false;
            ExceptionUtil.pST(e);
            CustomToast.showShortToastSafe(LaunchActivity.this, R.string.app_new_down_load_error, R.layout.custom_view_custom_toast);
        }
    }

    /**
     * Any earlier window is dismissed and dropped first, so only one update window is held at a
     * time.
     */
    public void showAppUpdatePopWindow(Context context, AppData appData) {
        if (appUpdatePopWindow != null) {
            appUpdatePopWindow.dismiss();
            appUpdatePopWindow = null;
        }
        appUpdatePopWindow = new AppUpdatePopWindow(context);
        appUpdatePopWindow.setUpdateInfo(appData);
        appUpdatePopWindow.setOnAppUpdateClickListener(new AppUpdatePopWindow.OnAppUpdateClickListener() {
            @Override
            public void onUpdateInstall() {
                try {
                    VersionUtil.installNewVersion(LaunchActivity.this);
                } catch (Exception e) {
                    CustomToast.showShortToastSafe(LaunchActivity.this, R.string.app_update_version_install_error, R.layout.custom_view_custom_toast);
                    Logger.e("更新安装失败！");
                }
            }

            @Override
            public void onUpdateCancel() {
                isAppDownLoading = false;
                isDataInit();
            }

            @Override
            public void onAppDownloading(boolean isAppDownLoading) {
                LaunchActivity.this.isAppDownLoading = isAppDownLoading;
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Code 11 installs the stored APK when the first permission is granted. Otherwise, on API
        // 26 and later, it opens the unknown-sources settings under code 10008. Code 264 calls
        // dataInit in every branch, so registration goes ahead whether or not the permission was
        // granted.
        switch (requestCode) {
            case 11:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    VersionUtil.installApk(LaunchActivity.this, SPUtil.getNativeAPK());
                } else {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        startActivityForResult(new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES), 10008);
                    }
                }
                break;
            case 264:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    if (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                        dataInit();
                        return;
                    } else {
                        dataInit();
                    }
                } else {
                    dataInit();
                }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Retries the install on any result code from the unknown-sources settings screen.
        if (requestCode == 10008) {
            VersionUtil.installApk(LaunchActivity.this, SPUtil.getNativeAPK());
        }

    }

    /**
     * Registers the device and decides whether startup may continue. An empty serial stops with an
     * "illegal" message. Without network reachability (pinging two public hosts), only a stored
     * expiry later than the device clock lets isDataInit run offline. Otherwise the device is
     * registered with the server, and the callbacks validate the returned entries before onFinish
     * moves on.
     */
    public void dataInit() {
        if (smiDishP == null) {
            smiDishP = new SMIDishPImpl();
        }
        if (!EmptyUtils.isEmpty(smiSn)) {
            shopId = SPUtil.getSPData("ShopId");
            // Persisting here is the only place the registration-mode serial from setSMISN is
            // saved.
            SPUtil.setSPData("SMISN", smiSn);
            boolean isLinkNet = NetworkUtil.isAvailableByPing("baidu.com") || NetworkUtil.isAvailableByPing("qq.com");
            if (!isLinkNet) {
                setRegisterFailedMsgAndToast(R.string.network_unusable);
                String expireTimeStr = SPUtil.getSPData("ExpireTime");
                if (EmptyUtils.isEmpty(expireTimeStr) || expireTimeStr.trim().isEmpty()) {
                    setRegisterFailedMsgAndToast(R.string.launch_tips_verified_expire_time_arrive);
                    showRegisterFailedMsg();
                } else {
                    try {
                        long currentTimes = TimeUtils.getCurTimeMills();
                        long expireTimes = Long.parseLong(expireTimeStr);
                        // Stored expiry and clock are both in milliseconds, e.g. a stored 2000
                        // against a clock of 1500 passes; an equal value fails.
                        if (expireTimes > currentTimes) {
                            isDataInit();
                        } else {
                            // Clears the expired value so later offline launches also fail until
                            // registration succeeds online.
                            SPUtil.setSPData("ExpireTime", "");
                            setRegisterFailedMsgAndToast(R.string.launch_tips_verified_expire_time_arrive);
                            showRegisterFailedMsg();
                        }
                    } catch (Exception e) {
                        ExceptionUtil.pST(e);
                        setRegisterFailedMsgAndToast(R.string.launch_tips_verified_expire_time_invalid);
                        showRegisterFailedMsg();
                    }
                }
                return;
            }
            try {
                // When the manual shop id prompt is showing, the typed id replaces the stored one,
                // and a blank entry stops before any request is sent.
                if (StringUtil.getValue(shopId).trim().isEmpty() && !StringUtil.getValue(smiSn).trim().isEmpty() && !StringUtil.getValue(smiSn).trim().startsWith("VS") && !StringUtil.getValue(smiSn).trim().startsWith("M2") && llLaunchTipShopId.getVisibility() == View.VISIBLE) {
                    if (etLaunchTipShopId != null) {
                        shopId = etLaunchTipShopId.getText().toString();
                        if (StringUtil.getValue(shopId).trim().isEmpty()) {
                            CustomToast.showShortToastSafe(LaunchActivity.this, LaunchActivity.this.getString(R.string.launch_phone_deivce_shop_id_empty), R.layout.custom_view_custom_toast);
                            return;
                        }
                    }
                }
                smiDishP.registerEquipment(LaunchActivity.this, shopId, smiSn, new ApiCallback<BaseModel<NewLoginData>>() {
                    @Override
                    public void onStart() {
                        if (tvLaunchTipsVerify != null) {
                            tvLaunchTipsVerify.setVisibility(View.VISIBLE);
                            tvLaunchTipsVerify.setText(R.string.launch_tips_verifying);
                        }
                    }

                    @Override
                    public void onSuccess(BaseModel<NewLoginData> model) {
                        if (tvLaunchTipsVerify != null) {
                            tvLaunchTipsVerify.setText(R.string.launch_tips_verified_legal);
                            tvLaunchTipsVerify.setVisibility(View.INVISIBLE);
                        }

                        if (llLaunchTipSNCode != null) {
                            llLaunchTipSNCode.setVisibility(View.VISIBLE);
                            etLaunchTipSNCode.setText(smiSn);
                            InputKeyboardUtil.setEditTextShowInputOnFocus(etLaunchTipSNCode, false);
                        }
                        // The server's timestamp, not the device clock, is the "now" for the
                        // expiry check below.
                        String timeStampStr = model.timestamp;
                        NewLoginData newLoginData = model.data;

                        String shopName = newLoginData.shopName;
                        if (!EmptyUtils.isEmpty(shopName)) {
                            SPUtil.setSPData("ShopName", shopName);
                        }
                        // The server's shop id overwrites the stored one and the field later used
                        // by getADs.
                        shopId = newLoginData.shopId;
                        SPUtil.setSPData("ShopId", shopId);
                        NewLoginSer[] loginSers = newLoginData.sers;
                        if (!EmptyUtils.isEmpty(loginSers)) {
                            for (NewLoginSer loginSer : loginSers) {
                                if (loginSer != null) {
                                    int regType = loginSer.regType;
                                    String regName = loginSer.regName;
                                    int status = loginSer.status;
                                    String expireTimeStr = loginSer.expireTime;
                                    String url = loginSer.url;
                                    // Only entries with regType 0 are checked. If none exists,
                                    // isGetRegisterSucceed keeps its earlier value, which is false
                                    // on a first attempt, so onFinish shows the failure panel.
                                    if (EmptyUtils.isEmpty(regType) || regType != 0) {
                                        continue;
                                    }
                                    // Status 1 rejects the device; each return below also clears
                                    // isGetRegisterSucceed, so a failing entry after an earlier
                                    // valid one still fails registration.
                                    if (status == 1) {
                                        setRegisterFailedMsgAndToast(R.string.launch_tips_verified_server_status_invalid);
                                        return;
                                    }
                                    if (!EmptyUtils.isEmpty(url) && !StringUtil.getValue(url).trim().isEmpty()) {
                                        SPUtil.setSPData("mobserver_ip", url);
                                        serverIp = SPUtil.getSPData("mobserver_ip");
                                        if (llLaunchTipServerIP != null) {
                                            llLaunchTipServerIP.setVisibility(View.VISIBLE);
                                            serverIp = serverIp.replace("http://", "").replace(":8080/mobserver/", "").replace(":81/mobserver/", "");
                                            etLaunchTipServerIP.setText(serverIp);
                                        }
                                        if (EmptyUtils.isEmpty(expireTimeStr) || expireTimeStr.trim().isEmpty()) {
                                            setRegisterFailedMsgAndToast(R.string.launch_tips_verified_expire_time_invalid);
                                            return;
                                        } else {
                                            try {
                                                // Converts the server's expiry text to milliseconds
                                                // before comparing; a parse failure in either
                                                // conversion lands in the catch below as "invalid".
                                                expireTimeStr = StringUtil.getValue(TimeUtils.string2Milliseconds(expireTimeStr));
                                                long currentTimes = Long.parseLong(timeStampStr);
                                                long expireTimes = Long.parseLong(expireTimeStr);
                                                if (expireTimes > currentTimes) {
                                                    SPUtil.setSPData("ExpireTime", expireTimeStr);
                                                } else {
                                                    SPUtil.setSPData("ExpireTime", "");
                                                    setRegisterFailedMsgAndToast(R.string.launch_tips_verified_expire_time_arrive);
                                                    return;
                                                }
                                            } catch (Exception e) {
                                                ExceptionUtil.pST(e);
                                                setRegisterFailedMsgAndToast(R.string.launch_tips_verified_expire_time_invalid);
                                                return;
                                            }
                                        }

                                        // Reached only after a non-blank URL and a future expiry
                                        // were both stored for this entry.
                                        isGetRegisterSucceed = true;
                                    } else {
                                        // A regType 0 entry without a URL clears the stored server
                                        // address as well as failing.
                                        SPUtil.setSPData("mobserver_ip", "");
                                        setRegisterFailedMsgAndToast(R.string.launch_tips_verified_mobserver_ip_invalid);
                                        return;
                                    }
                                }
                            }
                        } else {
                            setRegisterFailedMsgAndToast(R.string.launch_tips_verified_server_empty);
                            return;
                        }
                    }

                    @Override
                    public void onFailure(int code, String message) {
                        isGetRegisterSucceed = false;
                        getRegisterFailedMsg = getString(R.string.launch_tips_verified_illegal);
                        showRegisterFailedMsg();
                        if (!EmptyUtils.isEmpty(message)) {
                            // Appends the device serial to the server's message so the user can
                            // read it off the screen.
                            CustomToast.showShortToastSafe(LaunchActivity.this, message + "\n机器编码:" + smiSn, R.layout.custom_view_custom_toast);
                        }
                    }

                    @Override
                    public void onFinish() {
                        // Decides here, after success or failure: on success, checkAppUpdate runs
                        // first, and isDataInit follows only when no newer app was found.
                        if (isGetRegisterSucceed) {
                            checkAppUpdate();
                            if (!isAppNew) {
                                isDataInit();
                            }
                        } else {
                            showRegisterFailedMsg();
                        }
                    }

                });
            } catch (Exception e) {
                // Only logs; the screen stays as it was, with no failure message shown.
                ExceptionUtil.pST(e);
            }
        } else {
            if (tvLaunchTipsVerify != null) {
                tvLaunchTipsVerify.setText(R.string.launch_tips_verified_illegal);
            }
            CustomToast.showShortToastSafe(LaunchActivity.this, LaunchActivity.this.getString(R.string.launch_tips_verified_sn_empty), R.layout.custom_view_custom_toast);
        }
    }

    /**
     * Same fallback chain as onlineDataInit, except the last resort is SNUtil.getRandomString, so
     * offline registration always has some serial. The value is not stored here.
     */
    public void setSMISN() {
        smiSn = SPUtil.getSPData("SMISN");
        if (EmptyUtils.isEmpty(smiSn)) {
            smiSn = SNUtil.getSMISN();
        }
        if (EmptyUtils.isEmpty(smiSn)) {
            smiSn = SNUtil.getIMEI(this);
        }
        if (EmptyUtils.isEmpty(smiSn) || smiSn.length() <= 5) {
            smiSn = SNUtil.getMacFromHardware(this);
        }
        if (EmptyUtils.isEmpty(smiSn) || smiSn.length() <= 5) {
            smiSn = SNUtil.getRandomString();
        }
    }

    private void checkEquipment() {
        Logger.e("拉卡拉设备系统型号 ====> " + android.os.Build.MODEL);
        Logger.e("获取设备驱动名称 ====> " + android.os.Build.DEVICE);

    }

    /**
     * Clears the success flag and records the message, so a later showRegisterFailedMsg displays
     * the most recent failure.
     */
    public void setRegisterFailedMsgAndToast(int resId) {
        isGetRegisterSucceed = false;
        getRegisterFailedMsg = getString(resId);
        CustomToast.showShortToastSafe(LaunchActivity.this, this.getString(resId), R.layout.custom_view_custom_toast);

    }

    /**
     * Reveals the diagnostic rows: serial, server address (re-read from preferences so a URL
     * stored during registration appears) and the fixed version text.
     */
    public void showRegisterFailedMsg() {
        if (tvLaunchTipsVerify != null) {
            tvLaunchTipsVerify.setText(getRegisterFailedMsg);
        }
        if (llLaunchTipSNCode != null) {
            llLaunchTipSNCode.setVisibility(View.VISIBLE);
            etLaunchTipSNCode.setText(smiSn);
            InputKeyboardUtil.setEditTextShowInputOnFocus(etLaunchTipSNCode, false);
        }
        serverIp = SPUtil.getSPData("mobserver_ip");
        if (llLaunchTipServerIP != null) {
            llLaunchTipServerIP.setVisibility(View.VISIBLE);
            serverIp = serverIp.replace("http://", "").replace(":8080/mobserver/", "").replace(":81/mobserver/", "");
            etLaunchTipServerIP.setText(serverIp);
        }
        if (llLaunchTipVersionCode != null) {
            llLaunchTipVersionCode.setVisibility(View.VISIBLE);
            etLaunchTipVersionCode.setText("1.2.9.2");
            InputKeyboardUtil.setEditTextShowInputOnFocus(etLaunchTipVersionCode, false);
        }
    }

    /**
     * Base data is downloaded again when tables were never filled, when isLaunchUpdate is set, or
     * when the shop changed. isShopChange is cleared first so a shop change forces only one
     * reload. Otherwise the three shared Constant lists are cleared and refilled in place from the
     * database, so holders of those list objects see the new contents.
     */
    private void isDataInit() {
        boolean isInit = SPUtil.getSPBooleanData("isInitTableData");
        boolean isUpdate = SPUtil.getSPBooleanData("isLaunchUpdate");
        boolean isShopChange = SPUtil.getSPBooleanData("isShopChange");
        if (!isInit || isUpdate || isShopChange) {
            SPUtil.setSPData("isShopChange", false);
            baseDataInit();//基础数据初始化
        } else {
            List<Category> categories = MyDBHelper.getInstance(this).queryCategory();
            Constant.categoryData.clear();
            Constant.categoryData.addAll(categories);
            ArrayList<Menu> menus = MyDBHelper.getInstance(this).queryMenuAndMenuSpec();//menuspec query included
            Constant.menuData.clear();
            Constant.menuData.addAll(menus);
            ArrayList<Menu> sellOutMenus = MyDBHelper.getInstance(this).querySellOutMenuAndMenuSpec();
            Constant.sellOutMenuData.clear();
            Constant.sellOutMenuData.addAll(sellOutMenus);

            // Fetches ads again in registration mode, this time with any shop id set by
            // registration.
            if (!SPUtil.getSPBooleanData("OnlineMode")) getADs(shopId, false);
            // Self-help mode opens the ordering screen directly with the default table and empty
            // order extras; otherwise the mode picks the main screen.
            if (SPUtil.getSPBooleanData("SelfHelpModel")) {
                Intent intent = new Intent(LaunchActivity.this, DishActivity.class);
                String selfHelpTable = SPUtil.getSPData("SelfHelpTableDefault");
                intent.putExtra("NewTable", EmptyUtils.isEmpty(selfHelpTable) ? "" : selfHelpTable);
                intent.putExtra("TableDish", "1");
                intent.putExtra("OrderRemark", "");
                intent.putExtra("DishOrderExist", false);
                startActivity(intent);
            } else {
                startActivity(SPUtil.getSPBooleanData("OnlineMode") ? new Intent(this, OnlineMainActivity.class) : new Intent(this, TableActivity.class));
            }
            printDeviceLogin();
            // Finishing keeps back navigation from returning to this startup screen.
            finish();
        }
    }


    /**
     * Opens the database before the request and shows the wait overlay until the insert finishes
     * or the download fails.
     */
    public void baseDataInit() {
        MyDBHelper.getInstance(this).getDB();
        launch_wait.setVisibility(View.VISIBLE);
        BaseDataTranslator baseDataTranslator = new BaseDataTranslator();
        baseDataTranslator.getArrayData(this);
        baseDataTranslator.setBaseDataTranslatorListener(new BaseDataTranslator.BaseDataTranslatorListener() {

            @Override
            public void getBaseDataStart() {
            }

            @Override
            public void getBaseDataSucceed(BaseData baseData) {
                baseDataInsertNativeDB(baseData);
            }

            @Override
            public void getBaseDataFailed(int code, String msg) {
                String failedMsg = msg;
                // Falls back to a local message when the server gave none, then hides the overlay
                // so the screen is usable again.
                if (failedMsg == null) failedMsg = getString(R.string.dish_get_base_data_error);
                CustomToast.showShortToastSafe(LaunchActivity.this, failedMsg, R.layout.custom_view_custom_toast);
                if (launch_wait != null) launch_wait.setVisibility(View.INVISIBLE);
            }
        });
    }


    /**
     * Inserts downloaded base data through DatabaseInsertExecutorPool. On success it marks the
     * tables as filled, so the next launch reads from the database instead of downloading, then
     * reloads the shared lists and opens OnlineMainActivity or TableActivity by mode. On failure
     * it toasts and sends handler message 0 to hide the overlay.
     */
    private void baseDataInsertNativeDB(BaseData data) {
        DatabaseInsertExecutorPool pool = new DatabaseInsertExecutorPool();
        pool.startExecute(this, data);
        pool.setBaseDataInsertListener(new DatabaseInsertExecutorPool.BaseDataInsertListener() {
            @Override
            public void baseDataInsertSucceed() {
                SPUtil.setSPData("isInitTableData", true);
                List<Category> categories = MyDBHelper.getInstance(LaunchActivity.this).queryCategory();
                Constant.categoryData.clear();
                Constant.categoryData.addAll(categories);
                ArrayList<Menu> menus = MyDBHelper.getInstance(LaunchActivity.this).queryMenuAndMenuSpec();//menuspec query included
                Constant.menuData.clear();
                Constant.menuData.addAll(menus);
                ArrayList<Menu> sellOutMenus = MyDBHelper.getInstance(LaunchActivity.this).querySellOutMenuAndMenuSpec();
                Constant.sellOutMenuData.clear();
                Constant.sellOutMenuData.addAll(sellOutMenus);
                printDeviceLogin();
                getADs(shopId, false);
                Intent intent;
                if (SPUtil.getSPBooleanData("OnlineMode")) {
                    intent = new Intent(LaunchActivity.this, OnlineMainActivity.class);
                } else {
                    intent = new Intent(LaunchActivity.this, TableActivity.class);
                }
                startActivity(intent);
                finish();
            }

            @Override
            public void baseDataInsertFailed() {
                CustomToast.showShortToastSafe(LaunchActivity.this, LaunchActivity.this.getString(R.string.base_data_insert_error), R.layout.custom_view_custom_toast);
                handler.sendEmptyMessage(0);
            }
        });
    }


    /**
     * Does nothing unless V1SPrint is set. Then the first matching case wins: isAPOSA8 together
     * with A8Print, then IsLDA8Lakala, then SelfHelpDevice, else V1SAidlUtil. The last three
     * connect only when not already connected. The application context is passed because this
     * activity finishes right after the call.
     */
    private void printDeviceLogin() {
        boolean isV1SPrint = SPUtil.getSPBooleanData("V1SPrint");
        boolean isA8Print = SPUtil.getSPBooleanData("A8Print");
        boolean isLakalaA8 = SPUtil.getSPBooleanData("IsLDA8Lakala");
        boolean isSYSelfHelp = SPUtil.getSPBooleanData("SelfHelpDevice");

        if (isV1SPrint) {
            PrinterProgress printerProgress = new PrinterProgress();
            if (printerProgress.isAPOSA8() && isA8Print) {
                Context context = getApplicationContext();
                printerProgress.ldLogin(context);
            } else if (isLakalaA8) {
                if (!LKLAidlUtil.getInstance().isConnect()) {
                    LKLAidlUtil.getInstance().connectPrinterService(getApplicationContext());
                }
            } else if (isSYSelfHelp) {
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

    @Override
    public void onBackPressed() {
        // Back is swallowed while an update download runs.
        if (!isAppDownLoading) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        // Called in both modes, although the listener is initialised only in online mode.
        KeyBoardListener.getInstance(this).cancel();
        if (appUpdatePopWindow != null) {
            appUpdatePopWindow.dismiss();
            appUpdatePopWindow = null;
        }
        if (modelChangeVerifyPopWindow != null) {
            modelChangeVerifyPopWindow.dismiss();
            modelChangeVerifyPopWindow = null;
        }
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Checks run in order: shop id, account, password and connectivity, each stopping with
            // its own toast. The trimmed shop id must also parse as a long, because
            // onlineUserLogin and getADs both call Long.parseLong on it.
            case R.id.btnLaunchOnlineLogin: {
                if (tvLaunchOnlineLoginError.getVisibility() == View.VISIBLE)
                    tvLaunchOnlineLoginError.setVisibility(View.INVISIBLE);
                shopId = etLaunchOnlineLoginShopId.getText().toString().trim();
                String sn = etLaunchOnlineLoginAccount.getText().toString().trim();
                String pwd = etLaunchOnlineLoginPwd.getText().toString().trim();
                if (shopId.isEmpty()) {
                    CustomToast.showShortToastSafe(LaunchActivity.this, "店铺号不能为空", R.layout.custom_view_custom_toast);
                    return;
                }
                if (sn.isEmpty()) {
                    CustomToast.showShortToastSafe(LaunchActivity.this, "手机号不能为空", R.layout.custom_view_custom_toast);
                    return;
                }
                if (pwd.isEmpty()) {
                    CustomToast.showShortToastSafe(LaunchActivity.this, "密码不能为空", R.layout.custom_view_custom_toast);
                    return;
                }
                if (!NetworkUtils.isConnected(this)) {
                    CustomToast.showShortToastSafe(LaunchActivity.this, R.string.network_off, R.layout.custom_view_custom_toast);
                    return;
                }
                boolean isLinkLocalCall = NetworkUtils.isConnected(this);
                if (!isLinkLocalCall) {
                    if (System.currentTimeMillis() - lastNetworkOffTime >= 10000) {
                        lastNetworkOffTime = System.currentTimeMillis();
                        CustomToast.showNetworkOff(this);
                    }
                    return;
                }
                onlineUserLogin(shopId, sn, pwd);
                break;
            }
            case R.id.ivLaunchOnlineModelChange:
            // Both mode-switch icons open the same verification window; the new mode applies only
            // after a restart.
            case R.id.ivLaunchModelChange: {
                showLaunchModelChangeVerifyPopWindow();
                if (SPUtil.getSPBooleanData("OnlineMode")) {
                    InputKeyboardUtil.hideSoftInputFromWindow(this, etLaunchOnlineLoginAccount);
                    InputKeyboardUtil.hideSoftInputFromWindow(this, etLaunchOnlineLoginAccount);
                    InputKeyboardUtil.hideSoftInputFromWindow(this, etLaunchOnlineLoginAccount);
                }
                break;
            }
            case R.id.btLaunchServerConnect: {
                serverTest();
                break;
            }
            case R.id.btLaunchServerRegister: {
                dataInit();
                break;
            }
            case R.id.btLaunchServerPing: {
                // Disabled until serverPing finishes on the background thread and re-enables it
                // through the handler. A short click reports RTT deviation; a long click shows
                // full ping output.
                btLaunchServerPing.setEnabled(false);
                new Thread(() -> {
                    serverPing(false);
                }).start();
                break;
            }
            default:
                break;
        }
    }

    /**
     * A successful verification flips OnlineMode and finishes the activity after 2000 ms. The
     * layout is chosen in onCreate, so the switch takes effect on the next start.
     */
    private void showLaunchModelChangeVerifyPopWindow() {
        if (modelChangeVerifyPopWindow != null) {
            modelChangeVerifyPopWindow.dismiss();
            modelChangeVerifyPopWindow = null;
        }
        modelChangeVerifyPopWindow = new LaunchModelChangeVerifyPopWindow(LaunchActivity.this);
        modelChangeVerifyPopWindow.setModelChangeVerifyListener(new LaunchModelChangeVerifyPopWindow.OnModelChangeVerifyListener() {
            @Override
            public void onVerifyPeopleSucceed() {
                SPUtil.setSPData("OnlineMode", !SPUtil.getSPBooleanData("OnlineMode"));
                CustomToast.showShortToastSafe(LaunchActivity.this, "版本切换成功,请重启程序", R.layout.custom_view_custom_toast);
                handler.sendEmptyMessageDelayed(1, 2000);
            }

            @Override
            public void onVerifyPeopleCancel() {

            }
        });
    }

    /**
     * The connect button stays disabled for the length of the request; the server's message is
     * toasted on success or failure.
     */
    private void serverTest() {
        if (smiDishP == null) {
            smiDishP = new SMIDishPImpl();
        }
        smiDishP.serverUrlTest(this, new SimpleApiCallback<BaseModel>() {

            @Override
            public void onStart() {
                super.onStart();
                btLaunchServerConnect.setEnabled(false);
            }

            @Override
            public void onSuccess(BaseModel response) {
                CustomToast.showShortToastSafe(LaunchActivity.this, response.message, R.layout.custom_view_custom_toast);
            }

            @Override
            public void onFailure(int code, String message) {
                super.onFailure(code, message);
                CustomToast.showShortToastSafe(LaunchActivity.this, message, R.layout.custom_view_custom_toast);
            }

            @Override
            public void onFinish() {
                super.onFinish();
                btLaunchServerConnect.setEnabled(true);
            }
        });
    }

    private void serverPing(boolean isShow) {
        serverIp = SPUtil.getSPData("mobserver_ip");
        if (serverIp.trim().isEmpty() && !EmptyUtils.isEmpty(etLaunchTipServerIP) && !StringUtil.getValue(etLaunchTipServerIP.getText().toString()).trim().isEmpty()) {
            serverIp = "http://" + StringUtil.getValue(etLaunchTipServerIP.getText().toString()).trim();
        }
        serverIp = serverIp.replace(":8080/mobserver/", "").replace(":81/mobserver/", "");
        Logger.e("ping 地址 ==>" + serverIp);
        if (isShow) {
            String str = PingUtil.getPingString(serverIp, 4, 10);
            if (str != null && !str.trim().isEmpty()) {
                CustomToast.showShortToastSafe(LaunchActivity.this, "PING服务器" + "地址:" + "\"" + serverIp + "\"" + "返回:\n" + str, R.layout.custom_view_custom_toast);
            } else {
                CustomToast.showShortToastSafe(LaunchActivity.this, "服务器地址PING异常", R.layout.custom_view_custom_toast);
            }
        } else {
            int rtt = PingUtil.getMdevRTT(serverIp, 4, 10);
            // A negative value from getMdevRTT means the ping did not succeed.
            if (rtt < 0) {
                CustomToast.showShortToastSafe(LaunchActivity.this, "服务器地址PING异常", R.layout.custom_view_custom_toast);
            } else {
                CustomToast.showShortToastSafe(LaunchActivity.this, "服务器PING成功" + ":" + "RTT平均偏差" + rtt + "ms", R.layout.custom_view_custom_toast);
            }
        }
        // Posted to the main-thread handler because this method runs on a worker thread.
        handler.post(() -> {
            btLaunchServerPing.setEnabled(true);
        });
    }

    /**
     * On success, stores the user and shop details from the response and the server address it
     * supplies. The remember box decides whether the credentials are kept. It then requests ads
     * with isNeedInitData true, so navigation happens in that request's onFinish.
     */
    private void onlineUserLogin(String shopId, String account, String pwd) {
        if (smiDishP == null) {
            smiDishP = new SMIDishPImpl();
        }
        long shopIdLong = Long.parseLong(shopId);
        smiDishP.onlineUserLogin(this, shopIdLong, account, pwd, new SimpleApiCallback<BaseModel<LoginData>>() {
            @Override
            public void onStart() {
                super.onStart();
                btnLaunchOnlineLogin.setEnabled(false);
                btnLaunchOnlineLogin.setText(getString(R.string.logging));
            }

            @Override
            public void onSuccess(BaseModel<LoginData> response) {
                LoginData loginData = response.data;
                SPUtil.setSPData("UserNCode", StringUtil.getValue(loginData.ncode));
                SPUtil.setSPData("RealName", StringUtil.getValue(loginData.realName));
                SPUtil.setSPData("UserName", loginData.userName);
                SPUtil.setSPData("UserType", loginData.userType);
                SPUtil.setSPData("UserToken", loginData.token);

                String preShopId = SPUtil.getSPData("ShopId");
                // A first login or a different shop id sets isShopChange, which makes isDataInit
                // download base data again.
                if (EmptyUtils.isEmpty(preShopId) || preShopId.trim().isEmpty() || !preShopId.equals(loginData.shopId)) {
                    SPUtil.setSPData("isShopChange", true);
                }
                SPUtil.setSPData("ShopId", loginData.shopId);
                // Only when onlineDataInit found no serial: the serial becomes the returned shop
                // id plus a random code and is saved.
                if (!EmptyUtils.isEmpty(loginData.shopId) && !loginData.shopId.trim().isEmpty() && isNeedHandleSMI) {
                    smiSn = loginData.shopId + StringUtil.randomCode(4);
                    SPUtil.setSPData("SMISN", smiSn);
                }
                SPUtil.setSPData("TenantId", loginData.tenantId);
                SPUtil.setSPData("ShopLogo", loginData.shopLogo);
                SPUtil.setSPData("ShopName", loginData.shopName);
                SPUtil.setSPData("ShopAddress", loginData.addr);
                SPUtil.setSPData("ShopTel", StringUtil.getValue(loginData.tel));
                SPUtil.setSPData("ShopRemark", StringUtil.getValue(loginData.remark));
                SPUtil.setSPData("ShopType", loginData.shopType);
                SPUtil.setSPData("ShopLon", loginData.shopLon);
                SPUtil.setSPData("ShopLat", loginData.shopLat);
                SPUtil.setSPData("ShopQRCode", loginData.qrcode);
                SPUtil.setSPData("ShopQRDesc", loginData.qrdesc);

                SPUtil.setSPData("mobserver_ip", loginData.mobservice);

                SPUtil.setSPData("ShopStartFee", loginData.startFee);
                SPUtil.setSPData("DeliverTime", loginData.deliverTime);
                SPUtil.setSPData("DeliverFee", loginData.deliverFee);
                SPUtil.setSPData("DeliverType", loginData.deliverType);
                SPUtil.setSPData("UserAccessCodes", getAccessCode(loginData.operates));

                if (cbLaunchOnlineRememberPwd.isChecked()) {
                    SPUtil.setSPData("UserMobile", account);
                    SPUtil.setSPData("UserPwd", pwd);
                } else {
                    SPUtil.setSPData("UserMobile", "");
                    SPUtil.setSPData("UserPwd", "");
                }
                SPUtil.setSPData("UserTime", TimeUtils.getCurTimeString());
                SPUtil.setSPData("LoginStatus", true);

                // Uses the typed shop id passed in, not the one in the response.
                getADs(shopId, true);
            }

            @Override
            public void onFailure(int code, String message) {
                super.onFailure(code, message);
                CustomToast.showShortToastSafe(LaunchActivity.this, message, R.layout.custom_view_custom_toast);
                if (tvLaunchOnlineLoginError.getVisibility() == View.INVISIBLE)
                    tvLaunchOnlineLoginError.setVisibility(View.VISIBLE);
            }

            @Override
            public void onFinish() {
                super.onFinish();
                btnLaunchOnlineLogin.setEnabled(true);
                btnLaunchOnlineLogin.setText(getString(R.string.login));
            }
        });
    }

    /**
     * A null or empty shop id returns before any request, so isDataInit is not reached even when
     * isNeedInitData is true. The id must parse as a long, and 2 is passed as the ad type
     * argument.
     */
    private void getADs(String shopId, boolean isNeedInitData) {
        if (EmptyUtils.isEmpty(shopId)) return;
        if (smiDishP == null) smiDishP = new SMIDishPImpl();
        long shopIdLong = Long.parseLong(shopId);
        smiDishP.getADs(this, shopIdLong, 2, new ApiCallback<BaseModel<AD[]>>() {

            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(BaseModel<AD[]> response) {
                AD[] ads = response.data;
                if (ads == null) ads = new AD[0];

                List<AD> adList = new ArrayList<>();
                // Each ad's url gets "?" plus a random long appended, taken from url or, failing
                // that, actPic, e.g. "a.png" becomes "a.png?8130…". Ads with neither field are
                // kept unchanged.
                for (AD ad : ads) {
                    if (EmptyUtils.isNotEmpty(ad.url)) {
                        ad.url = String.format("%s?%s", ad.url, new Random().nextLong());
                    } else if (EmptyUtils.isNotEmpty(ad.actPic)) {
                        ad.url = String.format("%s?%s", ad.actPic, new Random().nextLong());
                    }
                    adList.add(ad);
                }

                // Replaces the shared list with a new object rather than changing the old one.
                Constant.ads = new ArrayList<>(adList);
            }

            @Override
            public void onFailure(int code, String message) {
                CustomToast.showShortToastSafe(LaunchActivity.this, message, R.layout.custom_view_custom_toast);
            }

            @Override
            public void onFinish() {
                // Continues startup after the ad request whether it succeeded or failed.
                if (isNeedInitData) isDataInit();

            }
        });
    }

    /**
     * Joins every operation's checkName with commas and no trailing comma, e.g. "A", "B", "C"
     * gives "A,B,C". A null or empty array gives "", and a null checkName is appended as "null".
     */
    private String getAccessCode(Operation[] operates) {
        String accessCodes = "";
        if (!EmptyUtils.isEmpty(operates)) {
            StringBuilder sb = new StringBuilder();
            for (int index = 0; index < operates.length; index++) {
                Operation operation = operates[index];
                sb.append(operation.checkName);
                if (index != operates.length - 1) {
                    sb.append(",");
                }
            }
            accessCodes = sb.toString();
        }

        return accessCodes;
    }

    private boolean getLoginServerConfig(NewLoginData data) {
        // Returns false for every input.
        return false;
    }

    @Override
    public boolean onLongClick(View v) {
        if (v.getId() == R.id.btLaunchServerPing) {
            btLaunchServerPing.setEnabled(false);
            new Thread(() -> serverPing(true)).start();
            // Returning true marks the long press as handled, so the short-click ping does not
            // also run.
            return true;
        }
        return false;
    }
}
