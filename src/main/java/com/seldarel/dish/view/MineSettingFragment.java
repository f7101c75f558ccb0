/*
 * Drives a settings screen with a main panel and six sub-panels. The main panel shows the
 * signed-in user, the build label and environment, the server host and shop details, plus entry
 * rows; each row opens a sub-panel and hides the main panel until that panel's back callback or
 * onBackPressed restores it. Login state and most displayed values are read from SPUtil
 * preferences, and setLogin redraws the user area and picks which rows the stored access codes
 * allow. Work the fragment cannot finish itself goes to an OnMineSettingEventListener. Results
 * from base-data refresh and the version check come back through callbacks, and a main-thread
 * Handler both ends the refresh and runs the timed auto-logout.
 */
package com.seldarel.dish.view;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.blankj.utilcode.utils.EmptyUtils;
import com.blankj.utilcode.utils.TimeUtils;
import com.bumptech.glide.Glide;
import com.orhanobut.logger.Logger;
import com.seldarel.dish.R;
import com.seldarel.dish.base.BaseActivity;
import com.seldarel.dish.database.MyDBHelper;
import com.seldarel.dish.database.SMIDishDBOperateUtil;
import com.seldarel.dish.entity.db.BaseData;
import com.seldarel.dish.entity.db.Category;
import com.seldarel.dish.entity.db.Menu;
import com.seldarel.dish.entity.db.Printer;
import com.seldarel.dish.entity.update.AppData;
import com.seldarel.dish.net.ApiCallback;
import com.seldarel.dish.presenter.BaseDataTranslator;
import com.seldarel.dish.presenter.Constant;
import com.seldarel.dish.presenter.DatabaseInsertExecutorPool;
import com.seldarel.dish.presenter.OAuthConstant;
import com.seldarel.dish.presenter.SMIDishPImpl;
import com.seldarel.dish.takeout.widget.MineSettingTakeOutLayout;
import com.seldarel.dish.util.ExceptionUtil;
import com.seldarel.dish.util.data.SPUtil;
import com.seldarel.dish.util.data.StringUtil;
import com.seldarel.dish.util.download.VersionUtil;
import com.seldarel.dish.util.print.ldprint.PrinterProgress;
import com.seldarel.dish.util.print.lklprint.LKLAidlUtil;
import com.seldarel.dish.util.print.syprint.SYPrintUtil;
import com.seldarel.dish.util.print.vsprint.V1SAidlUtil;
import com.seldarel.dish.widget.CustomToast;
import com.seldarel.dish.widget.layout.MineSettingDeviceModelLayout;
import com.seldarel.dish.widget.layout.MineSettingLANPrintLayout;
import com.seldarel.dish.widget.layout.MineSettingOtherSetLayout;
import com.seldarel.dish.widget.layout.MineSettingPrintLayout;
import com.seldarel.dish.widget.layout.MineSettingUIChangeLayout;
import com.seldarel.dish.widget.popwindow.AppUpdatePopWindow;
import com.seldarel.dish.widget.popwindow.EmptyTipPopWindow;
import com.seldarel.dish.widget.popwindow.LDCardPaySettlementPrintPopWindow;
import com.seldarel.dish.widget.popwindow.SelfHelpModelCheckPopWindow;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * The host must either set a listener through setMineSettingEventListener or be an
 * OnlineMainActivity, because several actions cast getActivity() to that class when no listener is
 * set.
 */
public class MineSettingFragment extends Fragment implements View.OnClickListener {
    /**
     * Each popup field holds the most recent instance; its show method dismisses and drops the old
     * one before creating a new one, so at most one of each kind is kept.
     */
    private LDCardPaySettlementPrintPopWindow ldCardPaySettlementPrintPopWindow;
    private SelfHelpModelCheckPopWindow selfHelpModelCheckPopWindow;
    private EmptyTipPopWindow emptyTipPopWindow;
    private AppUpdatePopWindow appUpdatePopWindow;
    /**
     * Created lazily by the first version check and reused by later checks.
     */
    private SMIDishPImpl smiDishP;

    private ScrollView svMineSetting;
    private LinearLayout llMineSettingMain, llMineSettingUserInfo, llMineSettingVersionUpdate;
    private ImageView ivMineSettingUserIcon;
    private TextView tvMineSettingUserWorkNumber, tvMineSettingUserName, tvMineSettingLoginOut;
    private LinearLayout llMineSettingVersionInfo, llMineSettingAppMobserverIP, llMineSettingAppShopInfo;
    private TextView tvMineSettingAppVersionName, tvMineSettingAppEnvironment, tvMineSettingAppSNCode, tvMineSettingAppMobserverIP;
    private TextView tvMineSettingVersionUpdate;
    private TextView tvMineSettingShopName, tvMineSettingShopAddr;
    private TextView tvMineSettingUpdateBaseData;
    private LinearLayout tvMineSettingBaseDataLoading;

    /**
     * Entry rows on the main panel; setLogin decides their visibility from login state, online
     * mode and access codes.
     */
    private LinearLayout llSettingDeviceModel, llSettingPrint, llSettingUIChange, llSettingTakeOut, llSettingOtherSet, llSettingLANPrintSet;
    /**
     * Sub-panels opened by the entry rows; opening any one hides llMineSettingMain, and each
     * panel's back callback reverses that.
     */
    private MineSettingDeviceModelLayout mineSettingDeviceModelLayout;
    private MineSettingTakeOutLayout mineSettingTakeOutLayout;
    private MineSettingLANPrintLayout mineSettingLANPrintLayout;
    private MineSettingUIChangeLayout mineSettingUIChangeLayout;
    private MineSettingOtherSetLayout mineSettingOtherSetLayout;
    private MineSettingPrintLayout mineSettingPrintLayout;

    /**
     * Optional; when null, login click and both settlement prints fall back to OnlineMainActivity,
     * online logout does nothing, and self-help finishes the activity.
     */
    private OnMineSettingEventListener mineSettingEventListener;
    public void setMineSettingEventListener(OnMineSettingEventListener mineSettingEventListener) {
        this.mineSettingEventListener = mineSettingEventListener;
    }

    /**
     * Mirrors the value last passed to setLogin; onClick and the auto-logout task read it.
     */
    private boolean isLogin = false;
    /**
     * LoseEfficacyTime preference as last read by setLogin, passed on to the other-settings panel.
     */
    private String loseEfficacyTime = "";
    private long lastToastTime = 0;
    /**
     * Pending auto-logout task, kept so that a new expiry time can cancel the previous task before
     * posting its own.
     */
    private Runnable loseEfficacyRunnable;

    /**
     * Built without an explicit Looper, so it binds to the thread that constructs the fragment,
     * normally the main thread, and its messages can touch views. Only what == 1 is handled: it
     * ends a base-data refresh by re-enabling the refresh button and hiding the loading view.
     * Returning false lets the Handler's own handleMessage run afterwards.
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

    /**
     * Public no-argument constructor, which the framework needs when it re-creates the fragment.
     */
    public MineSettingFragment() { }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the framework adds the returned view to the container
        // itself.
        View view = inflater.inflate(R.layout.fragment_mine_setting, container, false);
        viewInit(view);
        return view;
    }

    /**
     * Looks up every view, fills the static version and shop info, wires each sub-panel's
     * callbacks and the click listeners, and finally applies the stored login state. Every member
     * reached by setLogin must be assigned before the final call.
     */
    private void viewInit(View view) {
        llMineSettingMain = view.findViewById(R.id.llMineSettingMain);
        llMineSettingUserInfo = view.findViewById(R.id.llMineSettingUserInfo);
        ivMineSettingUserIcon = view.findViewById(R.id.ivMineSettingUserIcon);
        tvMineSettingUserWorkNumber = view.findViewById(R.id.tvMineSettingUserWorkNumber);
        tvMineSettingUserName = view.findViewById(R.id.tvMineSettingUserName);

        llMineSettingVersionInfo = view.findViewById(R.id.llMineSettingVersionInfo);
        tvMineSettingAppVersionName = view.findViewById(R.id.tvMineSettingAppVersionName);
        tvMineSettingAppEnvironment = view.findViewById(R.id.tvMineSettingAppEnvironment);
        tvMineSettingAppSNCode = view.findViewById(R.id.tvMineSettingAppSNCode);

        llMineSettingVersionUpdate = view.findViewById(R.id.llMineSettingVersionUpdate);
        tvMineSettingVersionUpdate = view.findViewById(R.id.tvMineSettingVersionUpdate);

        llMineSettingAppMobserverIP = view.findViewById(R.id.llMineSettingAppMobserverIP);
        tvMineSettingAppMobserverIP = view.findViewById(R.id.tvMineSettingAppMobserverIP);
        llMineSettingAppShopInfo = view.findViewById(R.id.llMineSettingAppShopInfo);
        tvMineSettingShopName = view.findViewById(R.id.tvMineSettingShopName);
        tvMineSettingShopAddr = view.findViewById(R.id.tvMineSettingShopAddr);
        // Runs at this point because the version, environment, SN, server and shop views it fills
        // have all been found; the views below are not yet assigned.
        setAppVersionSetting();

        tvMineSettingLoginOut = view.findViewById(R.id.tvMineSettingLoginOut);
        tvMineSettingUpdateBaseData = view.findViewById(R.id.tvMineSettingUpdateBaseData);
        tvMineSettingBaseDataLoading = view.findViewById(R.id.tvMineSettingBaseDataLoading);
        // The loading view starts hidden; the refresh click shows it and handler message 1 hides
        // it again.
        tvMineSettingBaseDataLoading.setVisibility(View.GONE);

        llSettingDeviceModel = view.findViewById(R.id.llSettingDeviceModel);
        llSettingPrint = view.findViewById(R.id.llSettingPrint);
        llSettingUIChange = view.findViewById(R.id.llSettingUIChange);
        llSettingTakeOut = view.findViewById(R.id.llSettingTakeOut);
        llSettingOtherSet = view.findViewById(R.id.llSettingOtherSet);
        llSettingLANPrintSet = view.findViewById(R.id.llSettingLANPrintSet);

        svMineSetting = view.findViewById(R.id.svMineSetting);
        // Online mode gets a solid grey scroll background, offline mode a transparent one.
        boolean isOnlineMode = SPUtil.getSPBooleanData("OnlineMode");
        svMineSetting.setBackgroundColor(getResources().getColor(isOnlineMode ?
                R.color.color_eeeeee: R.color.color_transparent));

        mineSettingDeviceModelLayout = view.findViewById(R.id.mineSettingDeviceModelLayout);
        // Back returns to the main panel; the settlement, self-help and print-login actions are
        // forwarded to the helper methods below or to the listener.
        mineSettingDeviceModelLayout.setDeviceModelEventListener(new MineSettingDeviceModelLayout.OnMineSettingDeviceModelEventListener() {
            @Override
            public void deviceModelSettingBack() {
                if (mineSettingDeviceModelLayout != null)
                    mineSettingDeviceModelLayout.setVisibility(View.GONE);
                if (llMineSettingMain != null)
                    llMineSettingMain.setVisibility(View.VISIBLE);
            }

            @Override
            public void a8SettlementClick() {
                showLDCardPaySettlementPopWindow();
            }

            @Override
            public void a8LKLSettlementClick() {
                // With no listener, falls back to the host activity cast to OnlineMainActivity,
                // and shows an error toast if the fragment has no activity.
                if (mineSettingEventListener != null) {
                    mineSettingEventListener.onLKLSettlementPrint(true);
                } else {
                    if (getActivity() != null)
                        ((OnlineMainActivity) getActivity()).mineSettingFragmentReLKLSettlementPrint(true);
                    else CustomToast.showShortToastSafe(getContext(), "程序异常,请退出后重新操作", R.layout.custom_view_custom_toast);
                }
            }

            @Override
            public void selfHelpModelChecked() {
                showSelfHelpModelCheckedPopWindow();
            }

            @Override
            public void printServiceLogin() {
                printDeviceLogin();
            }
        });

        mineSettingPrintLayout = view.findViewById(R.id.mineSettingPrintLayout);
        mineSettingPrintLayout.setPrintEventListener(new MineSettingPrintLayout.OnMineSettingPrintEventListener() {
            @Override
            public void printSettingBack() {
                if (mineSettingPrintLayout != null)
                    mineSettingPrintLayout.setVisibility(View.GONE);
                if (llMineSettingMain != null)
                    llMineSettingMain.setVisibility(View.VISIBLE);
            }

            @Override
            public void printErrorPrintJob() {
                // Reprinting is done by the listener only; with none set the click does nothing.
                if (mineSettingEventListener != null)
                    mineSettingEventListener.reprintErrorPrintJob();
            }

            @Override
            public void printJobClear() {
                // Clearing is only done after the user confirms in the tip popup; see
                // showEmptyTipPopWindow.
                showEmptyTipPopWindow("本地打印任务清空", "本地打印任务清空后,之前打印异常任务无法重新打印,确认清空?");
            }
        });

        mineSettingLANPrintLayout = view.findViewById(R.id.mineSettingLANPrintLayout);
        // The LAN print, UI change and take-out panels only report a back action, so a single
        // lambda each is enough.
        mineSettingLANPrintLayout.setLanPrintEventListener(() -> {
            if (mineSettingLANPrintLayout != null)
                mineSettingLANPrintLayout.setVisibility(View.GONE);
            if (llMineSettingMain != null)
                llMineSettingMain.setVisibility(View.VISIBLE);
        });

        mineSettingUIChangeLayout = view.findViewById(R.id.mineSettingUIChangeLayout);
        mineSettingUIChangeLayout.setUiChangeEventListener(() -> {
            if (mineSettingUIChangeLayout != null)
                mineSettingUIChangeLayout.setVisibility(View.GONE);
            if (llMineSettingMain != null)
                llMineSettingMain.setVisibility(View.VISIBLE);
        });

        mineSettingTakeOutLayout = view.findViewById(R.id.mineSettingTakeOutLayout);
        mineSettingTakeOutLayout.setMineSettingTakeOutEventListener(() -> {
            if (mineSettingTakeOutLayout != null)
                mineSettingTakeOutLayout.setVisibility(View.GONE);
            if (llMineSettingMain != null)
                llMineSettingMain.setVisibility(View.VISIBLE);
        });

        mineSettingOtherSetLayout = view.findViewById(R.id.mineSettingOtherSetLayout);
        mineSettingOtherSetLayout.setOtherSetEventListener(new MineSettingOtherSetLayout.OnMineSettingOtherSetEventListener() {
            @Override
            public void otherSettingBack() {
                if (mineSettingOtherSetLayout != null)
                    mineSettingOtherSetLayout.setVisibility(View.GONE);
                if (llMineSettingMain != null)
                    llMineSettingMain.setVisibility(View.VISIBLE);
            }

            // The other-settings panel reports a new expiry time in minutes, which restarts the
            // auto-logout timer.
            @Override
            public void userLoseEfficacyTimeUpdate(String newEfficacyTime) {
                userLoginChangeTimeUpdate(newEfficacyTime);
            }
        });

        // All clicks land in onClick, which branches on the view id.
        llMineSettingUserInfo.setOnClickListener(this);
        tvMineSettingLoginOut.setOnClickListener(this);
        tvMineSettingUpdateBaseData.setOnClickListener(this);
        llSettingDeviceModel.setOnClickListener(this);
        llSettingUIChange.setOnClickListener(this);
        llSettingTakeOut.setOnClickListener(this);
        llSettingOtherSet.setOnClickListener(this);
        llSettingLANPrintSet.setOnClickListener(this);
        llSettingPrint.setOnClickListener(this);
        tvMineSettingVersionUpdate.setOnClickListener(this);

        // Read last so setLogin can update every view found above; this local shadows the field,
        // which setLogin itself assigns.
        boolean isLogin = SPUtil.getSPBooleanData("LoginStatus");
        setLogin(isLogin);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * Returns false when the back press was used here to close a sub-panel, and true when the main
     * panel was already showing, so the caller can handle it. If the main panel is hidden it is
     * shown first, and then the first visible sub-panel in the order below is hidden; if none is
     * visible the main panel stays shown and true is still returned.
     */
    public boolean onBackPressed() {
        if (llMineSettingMain != null) {
            if (llMineSettingMain.getVisibility() == View.GONE) {
                llMineSettingMain.setVisibility(View.VISIBLE);

                if (mineSettingDeviceModelLayout != null && mineSettingDeviceModelLayout.getVisibility() == View.VISIBLE) {
                    mineSettingDeviceModelLayout.setVisibility(View.GONE);
                    return false;
                }
                if (mineSettingUIChangeLayout != null && mineSettingUIChangeLayout.getVisibility() == View.VISIBLE) {
                    mineSettingUIChangeLayout.setVisibility(View.GONE);
                    return false;
                }
                if (mineSettingTakeOutLayout != null && mineSettingTakeOutLayout.getVisibility() == View.VISIBLE) {
                    mineSettingTakeOutLayout.setVisibility(View.GONE);
                    return false;
                }
                if (mineSettingOtherSetLayout != null && mineSettingOtherSetLayout.getVisibility() == View.VISIBLE) {
                    mineSettingOtherSetLayout.setVisibility(View.GONE);
                    return false;
                }
                if (mineSettingPrintLayout != null && mineSettingPrintLayout.getVisibility() == View.VISIBLE) {
                    mineSettingPrintLayout.setVisibility(View.GONE);
                    return false;
                }
                if (mineSettingLANPrintLayout != null && mineSettingLANPrintLayout.getVisibility() == View.VISIBLE) {
                    mineSettingLANPrintLayout.setVisibility(View.GONE);
                    return false;
                }
            }
        }
        return true;
    }

    @Override
    public void onDestroy() {
        // A null token removes every pending Runnable and message, including the auto-logout task
        // and any refresh-finished message, so none of them runs after the fragment is gone.
        if (handler != null)
            handler.removeCallbacksAndMessages(null);

        // Popups are dismissed and dropped so they do not outlive the fragment.
        if (ldCardPaySettlementPrintPopWindow != null) {
            ldCardPaySettlementPrintPopWindow.dismiss();
            ldCardPaySettlementPrintPopWindow = null;
        }
        if (selfHelpModelCheckPopWindow != null) {
            selfHelpModelCheckPopWindow.dismiss();
            selfHelpModelCheckPopWindow = null;
        }
        if (emptyTipPopWindow != null) {
            emptyTipPopWindow.dismiss();
            emptyTipPopWindow = null;
        }

        super.onDestroy();
    }

    /**
     * Fills the version, environment, SN, server host and shop rows from preferences; each block
     * checks its views for null so it can run before the rest of the views are found.
     */
    private void setAppVersionSetting() {
        if (tvMineSettingAppVersionName != null) {
            String version = "1.2.9.2";
            tvMineSettingAppVersionName.setText(String.format("V%s", version));
        }

        if (tvMineSettingAppEnvironment != null) {
            // The ProductionEnvironment flag chooses between the two environment labels.
            boolean isProductionEnvironment = SPUtil.getSPBooleanData("ProductionEnvironment");
            tvMineSettingAppEnvironment.setText(isProductionEnvironment ? "正式": "测试");
        }

        if (tvMineSettingAppSNCode != null) {
            String snCode = SPUtil.getSPData("SMISN");
            tvMineSettingAppSNCode.setText(snCode);
        }

        // The server row is shown only offline, while the shop row below is shown only online, so
        // the two never appear together.
        if (llMineSettingAppMobserverIP != null && tvMineSettingAppMobserverIP != null) {
            boolean isOnlineMode = SPUtil.getSPBooleanData("OnlineMode");
            llMineSettingAppMobserverIP.setVisibility(isOnlineMode ? View.GONE: View.VISIBLE);

            String mobserverIP = SPUtil.getSPData("mobserver_ip");
            boolean isProductionEnvironment = SPUtil.getSPBooleanData("ProductionEnvironment");
            // Outside production, the stored server address is replaced by a fixed test address
            // before display.
            if (!isProductionEnvironment)
                mobserverIP = "http://mobserver-host.example:81/mobserver/";

            mobserverIP = !EmptyUtils.isEmpty(mobserverIP) && !mobserverIP.trim().isEmpty() ?
                    mobserverIP.replace("http://", "").replace(":8080/mobserver/", "")
                            .replace(":81/mobserver/", "") : "";
            tvMineSettingAppMobserverIP.setText(mobserverIP);
        }

        if (llMineSettingAppShopInfo != null && tvMineSettingShopName != null &&  tvMineSettingShopAddr != null) {
            boolean isOnlineMode = SPUtil.getSPBooleanData("OnlineMode");
            String shopName = SPUtil.getSPData("ShopName");
            String addr = SPUtil.getSPData("ShopAddress");

            llMineSettingAppShopInfo.setVisibility(isOnlineMode ? View.VISIBLE: View.GONE);
            tvMineSettingShopName.setText(shopName);
            tvMineSettingShopAddr.setText(addr);
        }
    }

    @Override
    public void onClick(View v) {
        // Dispatches on the clicked view id; each row opens its sub-panel, while the user, logout,
        // refresh and version rows run the actions below.
        int id = v.getId();
        if (id == R.id.llMineSettingUserInfo) {
            // A logged-in user's tap on the user area does nothing; only a logged-out tap asks the
            // listener or host activity to start login.
            if (!isLogin) {
                if (mineSettingEventListener != null) {
                    mineSettingEventListener.userLoginClick();
                } else {
                    if (getActivity() != null)
                        ((OnlineMainActivity) getActivity()).mineSettingFragmentReUserLoginClick();
                    else CustomToast.showShortToastSafe(getContext(), "程序异常,请退出后重新操作",
                            R.layout.custom_view_custom_toast);
                }
            }
        } else if (id == R.id.tvMineSettingLoginOut) {
            // Online logout is left entirely to the listener; offline logout is handled locally
            // against preferences.
            boolean isOnlineMode = SPUtil.getSPBooleanData("OnlineMode");
            if (isOnlineMode) {
                if (mineSettingEventListener != null)
                    mineSettingEventListener.onlineLoginOut();
            } else {
                // setLogin(false) runs first so the isLogin field written to LoginStatus is
                // already false; the stored worker number, password, name and access codes are
                // then blanked.
                setLogin(false);
                SPUtil.setSPData("LoginStatus", isLogin);
                SPUtil.setSPData("WorkNumber", "");
                SPUtil.setSPData("PeoplePwd", "");
                SPUtil.setSPData("PeopleName", "");
                SPUtil.setSPData("PeopleAccess", "");
            }
        } else if (id == R.id.tvMineSettingUpdateBaseData) {
            // The button stays disabled until handler message 1 arrives from one of the refresh
            // callbacks, which blocks a second refresh while one is running.
            tvMineSettingUpdateBaseData.setEnabled(false);
            if (tvMineSettingBaseDataLoading != null)
                tvMineSettingBaseDataLoading.setVisibility(View.VISIBLE);
            initBaseData();
        } else if (id == R.id.llSettingDeviceModel) {
            if (mineSettingDeviceModelLayout != null) {
                mineSettingDeviceModelLayout.setVisibility(View.VISIBLE);
                if (llMineSettingMain != null)
                    llMineSettingMain.setVisibility(View.GONE);
            }
        } else if (id == R.id.llSettingPrint) {
            if (mineSettingPrintLayout != null) {
                mineSettingPrintLayout.setVisibility(View.VISIBLE);
                // The print panel is told the current mode each time it opens, so a mode change
                // since the last visit is picked up.
                boolean isOnlineMode = SPUtil.getSPBooleanData("OnlineMode");
                mineSettingPrintLayout.setOnlineMode(isOnlineMode);
                if (llMineSettingMain != null)
                    llMineSettingMain.setVisibility(View.GONE);
            }
        } else if (id == R.id.llSettingLANPrintSet) {
            if (mineSettingLANPrintLayout != null) {
                mineSettingLANPrintLayout.setVisibility(View.VISIBLE);
                // Printers are re-read from the local database on each opening, so the LAN list
                // reflects the latest stored printers.
                ArrayList<Printer> printers = SMIDishDBOperateUtil.getAllPrinter(llSettingLANPrintSet.getContext());
                mineSettingLANPrintLayout.setLANPrinters(printers);
                if (llMineSettingMain != null)
                    llMineSettingMain.setVisibility(View.GONE);
            }
        } else if (id == R.id.llSettingOtherSet) {
            if (mineSettingOtherSetLayout != null) {
                mineSettingOtherSetLayout.setVisibility(View.VISIBLE);
                if (llMineSettingMain != null)
                    llMineSettingMain.setVisibility(View.GONE);
            }
        } else if (id == R.id.llSettingUIChange) {
            if (mineSettingUIChangeLayout != null) {
                mineSettingUIChangeLayout.setVisibility(View.VISIBLE);
                if (llMineSettingMain != null)
                    llMineSettingMain.setVisibility(View.GONE);
            }
        } else if (id == R.id.llSettingTakeOut) {
            if (mineSettingTakeOutLayout != null) {
                mineSettingTakeOutLayout.setVisibility(View.VISIBLE);
                if (llMineSettingMain != null) {
                    llMineSettingMain.setVisibility(View.GONE);
                }
            }
        } else if (id == R.id.tvMineSettingVersionUpdate) {
            // Asks the server for update info; see getAppVersionUpdateInfo.
            getAppVersionUpdateInfo();
        }
    }

    /**
     * Fetches update info for the stored ShopId and chooses one outcome: a no-update toast, a
     * configuration-error toast, a fetch-error toast, or the update popup. The version button is
     * disabled from onStart to onFinish so repeated taps cannot start overlapping requests.
     */
    private void getAppVersionUpdateInfo() {
        if (smiDishP == null)
            smiDishP = new SMIDishPImpl();
        String shopId = SPUtil.getSPData("ShopId");

        smiDishP.getAppVersionUpdateInfo(getContext(), shopId, new ApiCallback<String>() {
            @Override
            public void onStart() {
                if (tvMineSettingVersionUpdate != null)
                    tvMineSettingVersionUpdate.setEnabled(false);
            }

            @Override
            public void onSuccess(String result) {
                // A null or blank body counts as a fetch error, with the same toast as a parse
                // failure.
                if (!EmptyUtils.isEmpty(result) && !StringUtil.getValue(result).trim().isEmpty()) {
                    try {
                        AppData appData = getAppData(result);

                        if (!EmptyUtils.isEmpty(appData)) {
                            // A first download URL containing ".exe" is treated as no update
                            // needed, and this check comes before the empty-URL check.
                            if (!EmptyUtils.isEmpty(appData.file_url1) && StringUtil.getValue(appData.file_url1).contains(".exe")) {
                                CustomToast.showShortToastSafe(getContext(),
                                        "当前版本无需更新", R.layout.custom_view_custom_toast);
                            } else if ((EmptyUtils.isEmpty(appData.file_url1) || StringUtil.getValue(appData.file_url1).trim().isEmpty()) &&
                                    (EmptyUtils.isEmpty(appData.file_url2) || StringUtil.getValue(appData.file_url2).trim().isEmpty()) &&
                                    (EmptyUtils.isEmpty(appData.file_url3) || StringUtil.getValue(appData.file_url3).trim().isEmpty()) &&
                                    (EmptyUtils.isEmpty(appData.file_url4) || StringUtil.getValue(appData.file_url4).trim().isEmpty())) {
                                // Reached only when all four URLs are null or blank.
                                CustomToast.showShortToastSafe(getContext(),
                                        "在线升级平台配置下载地址异常", R.layout.custom_view_custom_toast);
                            } else {
                                // At least one URL is present, so the update popup gets the parsed
                                // data.
                                showAppUpdatePopWindow(getContext(), appData);
                            }
                        } else {
                            CustomToast.showShortToastSafe(getContext(),
                                    "在线升级数据获取异常", R.layout.custom_view_custom_toast);
                        }
                    } catch (Exception e) {
                        // getAppData can throw, for example from BigDecimal on a non-numeric
                        // version; the exception is logged and reported as a fetch error.
                        ExceptionUtil.pST(e);
                        CustomToast.showShortToastSafe(getContext(),
                                "在线升级数据获取异常", R.layout.custom_view_custom_toast);
                    }
                } else {
                    CustomToast.showShortToastSafe(getContext(), "在线升级数据获取异常",
                            R.layout.custom_view_custom_toast);
                }
            }

            @Override
            public void onFailure(int code, String message) {
                // The server's message, or an empty string if it is null, is appended to the error
                // text.
                CustomToast.showShortToastSafe(getContext(), "在线升级数据获取异常" + StringUtil.getValue(message),
                        R.layout.custom_view_custom_toast);
            }

            @Override
            public void onFinish() {
                // Runs after either success or failure, so the button is always re-enabled when
                // the request ends.
                if (tvMineSettingVersionUpdate != null)
                    tvMineSettingVersionUpdate.setEnabled(true);
            }
        });
    }

    // Parses the "#"-separated key=value update response into an AppData
    private AppData getAppData(String jsonData) throws Exception {
        // Returns null for a null or blank body; otherwise returns an AppData even when no segment
        // matched, leaving unmatched fields at their defaults. Segments are matched by substring
        // in a fixed order, message, method, must, version and then url, so a segment containing
        // several keywords goes to the first match.
        if (!EmptyUtils.isEmpty(jsonData) && !StringUtil.getValue(jsonData).trim().isEmpty()) {
            // Segments are separated by "#"; empty segments, such as those from consecutive
            // separators, are skipped below.
            String[] datas = jsonData.split("#");
            if (!EmptyUtils.isEmpty(datas)) {
                AppData appData = new AppData();
                for (String data: datas) {
                    if (!StringUtil.getValue(data).isEmpty()) {
                        if (data.contains("message")) {
                            // The braces are removed, and a blank remark falls back to a default
                            // update title.
                            data = data.replace("message={", "")
                                    .replace("}", "");
                            if (!EmptyUtils.isEmpty(data) && !StringUtil.getValue(data).trim().isEmpty()) {
                                appData.remark = data;
                            } else {
                                appData.remark = "版本更新";
                            }
                        } else if (data.contains("method")) {
                            data = data.replace("method=", "");
                        } else if (data.contains("must")) {
                            // Any non-blank value after "must=" is stored as-is in forced; a blank
                            // value becomes "0".
                            data = data.replace("must=", "");
                            if (!EmptyUtils.isEmpty(data) && !StringUtil.getValue(data).trim().isEmpty()) {
                                appData.forced = data;
                            } else {
                                appData.forced = "0";
                            }
                        } else if (data.contains("version")) {
                            // The braces are removed, and the number is turned into a dotted label
                            // below.
                            data = data.replace("version={", "")
                                    .replace("}", "");
                            if (!EmptyUtils.isEmpty(data) && !StringUtil.getValue(data).trim().isEmpty()) {
                                // The integer part is used, so "10123.5" becomes 10123. In its
                                // string, indexOf("0") finds the first zero at 1, and the digits
                                // after it, "123", are joined with dots, giving "v1.2.3". With no
                                // zero, indexOf returns -1 and all digits are used, so "123" also
                                // gives "v1.2.3".
                                BigDecimal bigDecimal = new BigDecimal(data);
                                int majorVersion = bigDecimal.intValue();//主版本号
                                int firstSubPos = StringUtil.getValue(majorVersion).indexOf("0");
                                String secondSubVersion = StringUtil.getValue(majorVersion).substring(firstSubPos + 1);
                                char[] secondSubVersionArray = secondSubVersion.toCharArray();
                                StringBuilder builder = new StringBuilder("v");
                                for (int i = 0; i < secondSubVersionArray.length; i++) {
                                    builder.append(secondSubVersionArray[i]);
                                    if (i != secondSubVersionArray.length - 1)
                                        builder.append(".");
                                }
                                appData.version = builder.toString();
                            } else {
                                // A blank version becomes "0", not a "v"-prefixed label.
                                appData.version = "0";
                            }
                        } else if (data.contains("url")) {
                            // Only the first matching url1 to url4 prefix is stripped, and the
                            // rest of the segment is stored unchanged as that download URL.
                            if (data.contains("url1")) {
                                data = data.replace("url1=", "");
                                appData.file_url1 = data;
                            } else if (data.contains("url2")) {
                                data = data.replace("url2=", "");
                                appData.file_url2 = data;
                            } else if (data.contains("url3")) {
                                data = data.replace("url3=", "");
                                appData.file_url3 = data;
                            } else if (data.contains("url4")) {
                                data = data.replace("url4=", "");
                                appData.file_url4 = data;
                            }
                        }
                    }
                }
                return appData;
            }
        }
        return null;
    }

    /**
     * Replaces any earlier settlement popup; the user's choice of full or partial data is
     * forwarded to the listener, or to OnlineMainActivity when no listener is set.
     */
    private void showLDCardPaySettlementPopWindow() {
        if (ldCardPaySettlementPrintPopWindow != null) {
            ldCardPaySettlementPrintPopWindow.dismiss();
            ldCardPaySettlementPrintPopWindow = null;
        }
        ldCardPaySettlementPrintPopWindow = new LDCardPaySettlementPrintPopWindow(getActivity());
        ldCardPaySettlementPrintPopWindow.setMineA8SettlementPrintListener(needAllData -> {
            if (mineSettingEventListener != null) {
                mineSettingEventListener.onA8SettlementPrint(needAllData);
            } else {
                if (getActivity() != null)
                    ((OnlineMainActivity) getActivity()).mineSettingFragmentReA8SettlementPrint(needAllData);
                else CustomToast.showShortToastSafe(getContext(), "程序异常,请退出后重新操作", R.layout.custom_view_custom_toast);
            }
        });
    }

    /**
     * Restarts the auto-logout timer: the previous task is removed, and a new one clears the login
     * state and the stored worker credentials, like an offline logout, once the delay expires. The
     * argument is a whole number of minutes, and a non-numeric value makes Integer.parseInt throw
     * NumberFormatException before anything is posted.
     */
    public void userLoginChangeTimeUpdate(String newEfficacyTime) {
        handler.removeCallbacks(loseEfficacyRunnable);
        loseEfficacyRunnable = new Runnable() {
            @Override
            public void run() {
                setLogin(false);
                SPUtil.setSPData("LoginStatus", isLogin);
                SPUtil.setSPData("WorkNumber", "");
                SPUtil.setSPData("PeoplePwd", "");
                SPUtil.setSPData("PeopleName", "");
                SPUtil.setSPData("PeopleAccess", "");
            }
        };
        // Minutes become milliseconds: "30" gives 30 * 60 * 1000 = 1,800,000 ms. The task runs on
        // the handler, so it is cancelled by onDestroy.
        handler.postDelayed(loseEfficacyRunnable, Integer.parseInt(newEfficacyTime) * 60 * 1000);
    }

    /**
     * Replaces any earlier self-help popup; confirming it notifies the listener when one is set.
     */
    private void showSelfHelpModelCheckedPopWindow() {
        if (selfHelpModelCheckPopWindow != null) {
            selfHelpModelCheckPopWindow.dismiss();
            selfHelpModelCheckPopWindow = null;
        }
        selfHelpModelCheckPopWindow = new SelfHelpModelCheckPopWindow(getActivity());
        selfHelpModelCheckPopWindow.setSelfHelpModelEventListener(() -> {
            if (mineSettingEventListener != null) {
                mineSettingEventListener.onSelfHelpChecked();
            } else {
                // With no listener, the host activity is finished; without an activity the process
                // exits via System.exit(0).
                if (getActivity() != null)
                    getActivity().finish();
                else System.exit(0);
            }
        });
    }

    /**
     * Builds the confirm popup for clearing local print jobs; cancel does nothing.
     */
    private void showEmptyTipPopWindow(String title, String content) {
        if (emptyTipPopWindow != null) {
            emptyTipPopWindow.dismiss();
            emptyTipPopWindow = null;
        }
        emptyTipPopWindow = new EmptyTipPopWindow(getActivity());
        emptyTipPopWindow.setTitleTip(title, content);
        emptyTipPopWindow.setOnEmptyTipClick(new EmptyTipPopWindow.OnEmptyTipClick() {
            @Override
            public void enterClick() {
                // Deletes stored print jobs dated before the current time and reports the boolean
                // result of the delete as a toast.
                boolean cleared = SMIDishDBOperateUtil.deletePrintJobBeforeDayTime(getContext(), TimeUtils.getCurTimeString());
                if (cleared)
                    CustomToast.showShortToastSafe(getContext(), "清空完成", R.layout.custom_view_custom_toast);
                else CustomToast.showShortToastSafe(getContext(), "清空异常", R.layout.custom_view_custom_toast);
            }

            @Override
            public void cancelClick() { }
        });
    }

    /**
     * Replaces any earlier update popup with one built from the parsed data; install and cancel
     * are handled here, and download progress is ignored.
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
                    // Casts the activity to BaseActivity; any exception during install, including
                    // a failed cast, shows the install error toast and a log line.
                    VersionUtil.installNewVersion(((BaseActivity) getActivity()));
                } catch (Exception e) {
                    CustomToast.showShortToastSafe(getActivity(), R.string.app_update_version_install_error,
                            R.layout.custom_view_custom_toast);
                    Logger.e("更新安装失败！");
                }
            }

            @Override
            public void onUpdateCancel() {
                CustomToast.showShortToastSafe(getActivity(), "已取消在线升级", R.layout.custom_view_custom_toast);
            }

            @Override
            public void onAppDownloading(boolean downloading) { }
        });
    }

    /**
     * Stores the login flag and redraws everything that depends on it: the logout button, the
     * expiry setting in the other-settings panel, the user's number, name and icon, and which
     * entry rows are visible. Values are re-read from preferences on every call, so callers only
     * need to persist changes before calling.
     */
    public void setLogin(boolean isLogin) {
        this.isLogin = isLogin;
        // Re-read on each call so the other-settings panel always receives the current preference
        // value.
        this.loseEfficacyTime = SPUtil.getSPData("LoseEfficacyTime");
        boolean isOnlineMode = SPUtil.getSPBooleanData("OnlineMode");

        if (tvMineSettingLoginOut != null)
            tvMineSettingLoginOut.setEnabled(this.isLogin);
        if (mineSettingOtherSetLayout != null)
            mineSettingOtherSetLayout.setUserLoginLoseEfficacyTime(this.isLogin, this.loseEfficacyTime);
        if (llMineSettingUserInfo != null) {
            if (tvMineSettingUserWorkNumber != null) {
                // Online mode shows UserNCode and UserName, offline mode WorkNumber and
                // PeopleName; a logged-out user sees "-" in both fields.
                if (isOnlineMode)
                    tvMineSettingUserWorkNumber.setText(this.isLogin ? SPUtil.getSPData("UserNCode"): "-");
                else tvMineSettingUserWorkNumber.setText(this.isLogin ?
                        SPUtil.getSPData("WorkNumber") : "-");
            }
            if (ivMineSettingUserIcon != null) {
                String userImageUrl = SPUtil.getSPData("UserImageUrl");
                // The icon is only reloaded when a stored image URL is non-blank; a logged-out
                // user then gets the default drawable, which is also the fallback if loading
                // fails.
                if (!EmptyUtils.isEmpty(userImageUrl) && !userImageUrl.trim().isEmpty()) {
                    Glide.with(this)
                            .load(isLogin ? userImageUrl : R.drawable.user)
                            .error(R.drawable.user)
                            .into(ivMineSettingUserIcon);
                }
            }
            if (tvMineSettingUserName != null) {
                if (isOnlineMode)
                    tvMineSettingUserName.setText(this.isLogin ? SPUtil.getSPData("UserName") : "-");
                else tvMineSettingUserName.setText(this.isLogin ?
                        SPUtil.getSPData("PeopleName") : "-");
            }
        }
        if (llMineSettingVersionInfo != null)
            llMineSettingVersionInfo.setVisibility(View.VISIBLE);

        // Access codes come from PeopleAccess offline and UserAccessCodes online; a null or blank
        // value becomes "" so the contains check below is always false for it.
        isOnlineMode = SPUtil.getSPBooleanData("OnlineMode");
        String accessCode = SPUtil.getSPData("PeopleAccess");
        if (isOnlineMode) accessCode = SPUtil.getSPData("UserAccessCodes");
        if (StringUtil.getValue(accessCode).trim().isEmpty()) accessCode = "";

        // A plain substring test: the system-settings code only has to appear somewhere in the
        // access string.
        if (accessCode.contains(OAuthConstant.SYSTEM_SETTINGS.getoAuth())) {
            if (llSettingDeviceModel != null)
                llSettingDeviceModel.setVisibility(this.isLogin ? View.VISIBLE: View.GONE);
            if (llSettingUIChange != null)
                llSettingUIChange.setVisibility(this.isLogin ? View.VISIBLE: View.GONE);
            // Take-out settings need both a logged-in user and online mode.
            if (llSettingTakeOut != null)
                llSettingTakeOut.setVisibility(this.isLogin && isOnlineMode ? View.VISIBLE: View.GONE);
            if (llSettingOtherSet != null)
                llSettingOtherSet.setVisibility(this.isLogin ? View.VISIBLE : View.GONE);
            // In both branches the LAN print row depends only on online mode, not on login or
            // access codes.
            if (llSettingLANPrintSet != null)
                llSettingLANPrintSet.setVisibility(isOnlineMode ? View.VISIBLE: View.GONE);
        } else {
            if (llSettingDeviceModel != null)
                llSettingDeviceModel.setVisibility(View.GONE);
            if (llSettingUIChange != null)
                llSettingUIChange.setVisibility(View.GONE);
            if (llSettingTakeOut != null)
                llSettingTakeOut.setVisibility(View.GONE);
            if (llSettingOtherSet != null)
                llSettingOtherSet.setVisibility(View.GONE);
            if (llSettingLANPrintSet != null)
                llSettingLANPrintSet.setVisibility(isOnlineMode ? View.VISIBLE: View.GONE);
        }
        // The print row is shown whatever the login and access state.
        if (llSettingPrint != null)
            llSettingPrint.setVisibility(View.VISIBLE);
    }

    /**
     * Starts a base-data download whose success leads to a local database insert; on every path,
     * success or failure, handler message 1 is sent at the end to re-enable the refresh button.
     */
    public void initBaseData() {
        BaseDataTranslator baseDataTranslator = new BaseDataTranslator();
        baseDataTranslator.getArrayData(getActivity());
        baseDataTranslator.setBaseDataTranslatorListener(new BaseDataTranslator.BaseDataTranslatorListener() {
            @Override
            public void getBaseDataStart() { }

            @Override
            public void getBaseDataSucceed(BaseData baseData) {
                baseDataInsertNativeDB(baseData);
            }

            @Override
            public void getBaseDataFailed(int code, String message) {
                // A null failure message is replaced by the app's generic base-data error string
                // before the toast.
                message = message == null ? getString(R.string.dish_get_base_data_error) : message;
                CustomToast.showShortToastSafe(getActivity(), message, R.layout.custom_view_custom_toast);

                // Message 1 ends the refresh state even though nothing was loaded, so the user can
                // retry.
                Message msg = Message.obtain();
                msg.what = 1;
                handler.sendMessage(msg);
            }
        });
    }

    /**
     * Actions the fragment hands back to its host: login, online logout, the two settlement prints
     * with a full-data flag, reprinting failed print jobs, and the self-help mode confirmation.
     */
    public interface OnMineSettingEventListener {
        void userLoginClick();
        void onlineLoginOut();
        void onLKLSettlementPrint(boolean needAllData);
        void onA8SettlementPrint(boolean needAllData);

        void reprintErrorPrintJob();

        void onSelfHelpChecked();
    }

    /**
     * Connects one print service, and only when the V1SPrint flag is set. The first matching case
     * wins: the A8 login needs both the device check and the A8Print flag, then the Lakala
     * service, then the self-help printer, and otherwise the V1S service. Each connect call is
     * skipped when that service already reports a connection.
     */
    private void printDeviceLogin() {
        boolean isV1SPrint = SPUtil.getSPBooleanData("V1SPrint");
        boolean isPayA8 = SPUtil.getSPBooleanData("A8Print");
        boolean isLDA8Lakala = SPUtil.getSPBooleanData("IsLDA8Lakala");
        boolean isSelfHelpDevice = SPUtil.getSPBooleanData("SelfHelpDevice");

        if (isV1SPrint) {
            PrinterProgress printerProgress = new PrinterProgress();
            if (printerProgress.isAPOSA8() && isPayA8) {
                printerProgress.ldLogin(getActivity().getApplicationContext());
            } else if (isLDA8Lakala) {
                if (!LKLAidlUtil.getInstance().isConnect())
                    LKLAidlUtil.getInstance().connectPrinterService(getActivity().getApplicationContext());
            } else if (isSelfHelpDevice) {
                if (!SYPrintUtil.getInstance().isConnect())
                    SYPrintUtil.getInstance().connectPrinter(getActivity().getApplicationContext(), false);
            } else {
                if (!V1SAidlUtil.getInstance().isConnect())
                    V1SAidlUtil.getInstance().connectPrinterService(getActivity().getApplicationContext());
            }
        }
    }

    /**
     * Hands the downloaded data to DatabaseInsertExecutorPool and, once the insert finishes,
     * reloads the cached lists from the database. Both outcomes send handler message 1, which ends
     * the refresh state.
     */
    private void baseDataInsertNativeDB(BaseData baseData) {
        DatabaseInsertExecutorPool databaseInsertExecutorPool = new DatabaseInsertExecutorPool();
        databaseInsertExecutorPool.startExecute(getActivity(), baseData);
        databaseInsertExecutorPool.setBaseDataInsertListener(new DatabaseInsertExecutorPool.BaseDataInsertListener() {
            @Override
            public void baseDataInsertSucceed() {
                // Each shared list in Constant is cleared and refilled from the database, so it
                // holds exactly the freshly inserted categories, menus and sold-out menus.
                List<Category> categoryData = MyDBHelper.getInstance(getActivity()).queryCategory();
                Constant.categoryData.clear();
                Constant.categoryData.addAll(categoryData);

                ArrayList<Menu> menuData = MyDBHelper.getInstance(getActivity()).queryMenuAndMenuSpec();
                Constant.menuData.clear();
                Constant.menuData.addAll(menuData);

                ArrayList<Menu> sellOutData = MyDBHelper.getInstance(getActivity()).querySellOutMenuAndMenuSpec();
                Constant.sellOutMenuData.clear();
                Constant.sellOutMenuData.addAll(sellOutData);

                // The success toast is shown only after all three caches have been refilled.
                CustomToast.showShortToastSafe(getActivity(), "更新数据成功！", R.layout.custom_view_custom_toast);
                Message message = Message.obtain();
                message.what = 1;
                handler.sendMessage(message);
            }

            @Override
            public void baseDataInsertFailed() {
                // On failure the shared lists are left untouched, still holding whatever they held
                // before the refresh.
                CustomToast.showShortToastSafe(getActivity(), "更新数据失败！", R.layout.custom_view_custom_toast);
                Message message = Message.obtain();
                message.what = 1;
                handler.sendMessage(message);
            }
        });
    }
}
