/*
 * Builds a settings and account screen. In viewInit, each switch and text field reads its starting
 * state from SPUtil storage, and each change is written straight back under the same key. setLogin
 * chooses which settings groups are visible, based on the login flag and on whether the stored
 * offline and online access codes contain the system-settings code. The device-mode switches keep
 * the A8, Lakala and self-help device flags exclusive of each other, then call printDeviceLogin to
 * connect the matching print service. A base-data refresh passes through BaseDataTranslator and
 * DatabaseInsertExecutorPool, refills the Constant caches, and finally posts message 1 to the
 * handler so the update button works again.
 */
package com.seldarel.dish.view;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.blankj.utilcode.utils.EmptyUtils;
import com.blankj.utilcode.utils.TimeUtils;
import com.seldarel.dish.R;
import com.seldarel.dish.database.MyDBHelper;
import com.seldarel.dish.entity.db.BaseData;
import com.seldarel.dish.entity.db.Category;
import com.seldarel.dish.entity.db.Menu;
import com.seldarel.dish.presenter.BaseDataTranslator;
import com.seldarel.dish.presenter.Constant;
import com.seldarel.dish.presenter.DatabaseInsertExecutorPool;
import com.seldarel.dish.presenter.OAuthConstant;
import com.seldarel.dish.presenter.SMIDishPImpl;
import com.seldarel.dish.util.data.SPUtil;
import com.seldarel.dish.util.data.StringUtil;
import com.seldarel.dish.util.keyboard.InputKeyboardUtil;
import com.seldarel.dish.util.print.ldprint.PrinterProgress;
import com.seldarel.dish.util.print.lklprint.LKLAidlUtil;
import com.seldarel.dish.util.print.syprint.SYPrintUtil;
import com.seldarel.dish.util.print.vsprint.V1SAidlUtil;
import com.seldarel.dish.widget.ChatEditText;
import com.seldarel.dish.widget.CustomToast;
import com.seldarel.dish.widget.popwindow.LDCardPaySettlementPrintPopWindow;
import com.seldarel.dish.widget.popwindow.SelfHelpModelCheckPopWindow;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the click handler for the four action views and as the editor-action handler for the
 * three input fields. Settlement and self-help events reach the host only after
 * setMineSettingEventListener has been called, because every forwarding site checks the listener
 * for null.
 */
public class MineFragment extends Fragment implements View.OnClickListener, TextView.OnEditorActionListener {
    private OnMineSettingEventListener mineSettingEventListener;


    /**
     * Callbacks for work this screen hands to its host. onA8SettlementPrint receives the flag
     * chosen in the LD settlement pop-up. onLKLSettlementPrint is only ever called here with true.
     * onSelfHelpChecked fires when the self-help pop-up reports its event.
     */
    public interface OnMineSettingEventListener {
        void onA8SettlementPrint(boolean isOnlyTableCashFlow);

        void onLKLSettlementPrint(boolean isOnlyTableCashFlow);

        void onSelfHelpChecked();
    }

    public void setMineSettingEventListener(OnMineSettingEventListener mineSettingEventListener) {
        this.mineSettingEventListener = mineSettingEventListener;
    }

    private SMIDishPImpl smiDishP;

    private LinearLayout llMineUserInfo;
    private TextView tvMineUserWorkNumber;
    private TextView tvMineUserName;

    private LinearLayout llMineVersionInfo;
    private TextView tvMineAppVersionName;
    private TextView tvMineAppEnvironment;
    private TextView tvMineAppSNCode;
    private TextView tvMineAppMobserverIP;

    private EditText etMineLoginStatusLoseEfficacyTime;
    private TextView tvMineLoginOut;
    private TextView tvLoseEfficacyTimeEnter;

    private LinearLayout llMineLaunchUpdateData;
    private Switch swMineLaunchAutoUpdate;
    private TextView updateTableData;
    /**
     * Wait overlay shown while a base-data refresh runs. It starts hidden, and handler message 1
     * hides it again.
     */
    private LinearLayout mine_wait;

    private LinearLayout llMineFunctionFirst;
    private Switch swMineTableFirst;
    private Switch swMineEnterCancelChange;
    private Switch swMineOrderMenuPalmShow;
    private Switch swMineTableCodeShow;

    private LinearLayout llMineHandoverAdminSet;
    private Switch swMineHandoverAdminSet;

    private LinearLayout llMineOnlineModelSet;
    private Switch swMineOnlineModelSet;

    private LinearLayout llMinePaySet;
    private ChatEditText etMinePayingWaitSec;

    private LinearLayout llMinePrint;
    private Switch swMinePrint;
    private LinearLayout llOrderQuickPrintRefund;
    private Switch swOrderQuickPrintRefund;
    private LinearLayout llOrderPrintMinusDirectDSAmount;
    private Switch swOrderPrintMinusDirectDSAmount;

    private LinearLayout llMineModelSet;
    private Switch swMineModelSetA8;
    private TextView tvMineModelSetA8Settlement;
    private LDCardPaySettlementPrintPopWindow ldCardPaySettlementPrintPopWindow;

    private LinearLayout llMineModelLKL;
    private Switch swMineModelLKL;
    private TextView tvMineModelSetLKLA8Settlement;

    private LinearLayout llMineModelSelfHelpDevice;
    private Switch swMineModelSelfHelpDevice;
    private LinearLayout llMineModelSelfHelp;
    private Switch swMineModelSelfHelp;
    private SelfHelpModelCheckPopWindow selfHelpModelCheckPopWindow;

    private LinearLayout llMineOrderDish;
    private Switch swMineOrderDish;
    private LinearLayout llMineOrderDishDefault;
    private ChatEditText etMineOrderDishDefault;
    private LinearLayout llMineScannerOrderDish;
    private Switch swMineScannerOrderDish;

    private Switch swMineCustomerScannerDish;
    private LinearLayout llMineCustomerScannerSoftInput;
    private Switch swMineCustomerScannerSoftInput;
    private LinearLayout llMineCustomerScannerMenuRemark;
    private Switch swMineCustomerScannerMenuRemark;
    private LinearLayout llMineCustomerScannerLogoutPressTime;
    private ChatEditText etMineCustomerScannerLogoutPressTime;

    private LinearLayout llMineOrderDishMenuAttributeShield;
    private Switch swMineMenuAttributeShield;
    private LinearLayout llMineScannerMenuKey;
    private Switch swMineScannerKeyMenuId;

    private LinearLayout llMineMeaLDish;
    private Switch swMineMealDish;

    /**
     * Auto-logout minutes as stored when setLogin last ran. The login-time watcher compares edited
     * text against this value to decide whether the confirm button should be enabled.
     */
    private String loseEfficacyTime = "";

    /**
     * Current login state of this screen. setLogin sets it, and the logout paths copy it into the
     * stored LoginStatus flag.
     */
    private boolean isLogin = false;

    private long lastToastTime = 0;
    /**
     * Pending auto-logout task. It is kept in a field so a later confirm and onDestroy can cancel
     * it with removeCallbacks before it fires.
     */
    private Runnable loseEfficacyRunnable;
    /**
     * Handler bound to the looper of the thread that constructs the fragment. Its only handled
     * message, what 1, ends a base-data refresh by re-enabling the update button and hiding the
     * overlay. The translator failure callback, the insert success callback and the insert failure
     * callback each send it.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            switch (message.what) {
                case 1:
                    updateTableData.setEnabled(true);
                    mine_wait.setVisibility(View.GONE);
                    break;
            }
            // Returning false leaves the message unclaimed, so Handler.handleMessage also runs;
            // this handler does not override it.
            return false;
        }
    });

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_mine_old, container, false);
        viewInit(view);
        return view;
    }

    /**
     * Cancels a pending auto-logout and dismisses both pop-ups, so none of them acts after the
     * fragment is gone. Each pop-up field is nulled so a later show call builds a fresh one.
     */
    @Override
    public void onDestroy() {
        if (handler != null) {
            handler.removeCallbacks(loseEfficacyRunnable);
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

    /**
     * Binds each view, seeds the controls from storage, and only then attaches listeners. Because
     * the listeners are added after the seeding setChecked and setText calls, seeding writes
     * nothing back and does not run the exclusivity logic. The method ends with setLogin so
     * visibility matches the stored login flag.
     */
    private void viewInit(View view) {

        llMineUserInfo = view.findViewById(R.id.llMineUserInfo);
        tvMineUserWorkNumber = view.findViewById(R.id.tvMineUserWorkNumber);
        tvMineUserName = view.findViewById(R.id.tvMineUserName);

        llMineVersionInfo = view.findViewById(R.id.llMineVersionInfo);
        tvMineAppVersionName = view.findViewById(R.id.tvMineAppVersionName);
        tvMineAppEnvironment = view.findViewById(R.id.tvMineAppEnvironment);
        tvMineAppSNCode = view.findViewById(R.id.tvMineAppSNCode);
        tvMineAppMobserverIP = view.findViewById(R.id.tvMineAppMobserverIP);

        // Runs right after the version views are bound; it null-checks each one before writing to
        // it.
        setAppVersionSetting();

        etMineLoginStatusLoseEfficacyTime = view.findViewById(R.id.etMineLoginStatusLoseEfficacyTime);
        tvMineLoginOut = view.findViewById(R.id.tvMineLoginOut);
        tvLoseEfficacyTimeEnter = view.findViewById(R.id.tvLoseEfficacyTimeEnter);

        llMineLaunchUpdateData = view.findViewById(R.id.llMineLaunchUpdateData);
        swMineLaunchAutoUpdate = view.findViewById(R.id.swMineLaunchAutoUpdate);
        swMineLaunchAutoUpdate.setChecked(SPUtil.getSPBooleanData("isLaunchUpdate"));
        // The update button and overlay are toggled together: a click disables the button and
        // shows the overlay, and handler message 1 reverses both.
        updateTableData = view.findViewById(R.id.updatetabledata);
        mine_wait = view.findViewById(R.id.mine_wait);
        mine_wait.setVisibility(View.GONE);

        llMineFunctionFirst = view.findViewById(R.id.llMineFunctionFirst);
        swMineTableFirst = view.findViewById(R.id.swMineFunctionFirst);
        swMineTableFirst.setChecked(SPUtil.getSPBooleanData("functionFirst"));

        swMineEnterCancelChange = view.findViewById(R.id.swMineEnterCancelChange);
        swMineEnterCancelChange.setChecked(SPUtil.getSPBooleanData("enterCancelChange"));

        swMineOrderMenuPalmShow = view.findViewById(R.id.swMineOrderMenuPalmShow);
        swMineOrderMenuPalmShow.setChecked(SPUtil.getSPBooleanData("OrderMenuPalmShow"));

        swMineTableCodeShow = view.findViewById(R.id.swMineTableCodeShow);
        swMineTableCodeShow.setChecked(SPUtil.getSPBooleanData("TableOrderShow"));


        llMineHandoverAdminSet = view.findViewById(R.id.llMineHandoverAdminSet);
        swMineHandoverAdminSet = view.findViewById(R.id.swMineHandoverAdminSet);
        swMineHandoverAdminSet.setChecked(SPUtil.getSPBooleanData("handoverAdminSet"));

        llMineOnlineModelSet = view.findViewById(R.id.llMineOnlineModelSet);
        swMineOnlineModelSet = view.findViewById(R.id.swMineOnlineModelSet);
        swMineOnlineModelSet.setChecked(SPUtil.getSPBooleanData("OnlineMode"));

        llMinePaySet = view.findViewById(R.id.llMinePaySet);
        etMinePayingWaitSec = view.findViewById(R.id.etMinePayingWaitSec);

        // A missing or blank stored wait time is replaced with 90 and written back, so storage and
        // the field agree from the first launch onward.
        String payingWaitSec = SPUtil.getSPData("OnlinePayingWaitSec");
        if (EmptyUtils.isEmpty(payingWaitSec) || payingWaitSec.trim().isEmpty()) {
            payingWaitSec = "90";
            SPUtil.setSPData("OnlinePayingWaitSec", payingWaitSec);

        }
        etMinePayingWaitSec.setText(payingWaitSec);

        llMinePrint = view.findViewById(R.id.llMinePrint);
        swMinePrint = view.findViewById(R.id.swMinePrint);
        swMinePrint.setChecked(SPUtil.getSPBooleanData("V1SPrint"));
        llOrderQuickPrintRefund = view.findViewById(R.id.llOrderQuickPrintRefund);
        swOrderQuickPrintRefund = view.findViewById(R.id.swOrderQuickPrintRefund);
        swOrderQuickPrintRefund.setChecked(SPUtil.getSPBooleanData("QuickPrintRefund"));
        llOrderPrintMinusDirectDSAmount = view.findViewById(R.id.llOrderPrintMinusDirectDSAmount);
        swOrderPrintMinusDirectDSAmount = view.findViewById(R.id.swOrderPrintMinusDirectDSAmount);
        swOrderPrintMinusDirectDSAmount.setChecked(SPUtil.getSPBooleanData("PrintMinusDirectDsAmount"));

        llMineModelSet = view.findViewById(R.id.llMineModelSet);
        swMineModelSetA8 = view.findViewById(R.id.swMineModelSetA8);
        tvMineModelSetA8Settlement = view.findViewById(R.id.tvMineModelSetA8Settlement);
        llMineModelLKL = view.findViewById(R.id.llMineModelLKL);
        swMineModelLKL = view.findViewById(R.id.swMineModelLKL);
        tvMineModelSetLKLA8Settlement = view.findViewById(R.id.tvMineModelSetLKLA8Settlement);

        llMineModelSelfHelp = view.findViewById(R.id.llMineModelSelfHelp);
        swMineModelSelfHelp = view.findViewById(R.id.swMineModelSelfHelp);
        llMineModelSelfHelpDevice = view.findViewById(R.id.llMineModelSelfHelpDevice);
        swMineModelSelfHelpDevice = view.findViewById(R.id.swMineModelSelfHelpDevice);

        // At startup Lakala mode takes precedence over A8. When the Lakala flag is set, the A8
        // flag is cleared in storage before the A8 switch reads it, so these two switches are not
        // both checked on entry.
        swMineModelLKL.setChecked(SPUtil.getSPBooleanData("IsLDA8Lakala"));
        if (SPUtil.getSPBooleanData("IsLDA8Lakala")) {
            SPUtil.setSPData("A8Print", false);
        }
        swMineModelSetA8.setChecked(SPUtil.getSPBooleanData("A8Print"));
        swMineModelSelfHelpDevice.setChecked(SPUtil.getSPBooleanData("SelfHelpDevice"));
        swMineModelSelfHelp.setChecked(SPUtil.getSPBooleanData("SelfHelpModel"));

        // Each settlement link is shown only while its device mode flag is on. The switch
        // listeners below keep this in sync afterwards.
        tvMineModelSetA8Settlement.setVisibility(SPUtil.getSPBooleanData("A8Print") ? View.VISIBLE : View.GONE);
        tvMineModelSetLKLA8Settlement.setVisibility(SPUtil.getSPBooleanData("IsLDA8Lakala") ? View.VISIBLE : View.GONE);

        llMineOrderDish = view.findViewById(R.id.llMineOrderDish);
        swMineOrderDish = view.findViewById(R.id.swMineOrderDish);
        swMineOrderDish.setChecked(SPUtil.getSPBooleanData("OrderDiner"));
        llMineOrderDishDefault = view.findViewById(R.id.llMineOrderDishDefault);
        etMineOrderDishDefault = view.findViewById(R.id.etMineOrderDishDefault);
        // Only a non-blank stored default is written into the field. Otherwise the field keeps
        // whatever text its layout gives it.
        if (etMineOrderDishDefault != null) {
            String orderDishDefault = SPUtil.getSPData("OrderDinerDefault");
            if (!EmptyUtils.isEmpty(orderDishDefault) && !orderDishDefault.trim().isEmpty()) {
                etMineOrderDishDefault.setText(orderDishDefault);
            }
        }
        llMineScannerOrderDish = view.findViewById(R.id.llMineScannerOrderDish);
        swMineScannerOrderDish = view.findViewById(R.id.swMineScannerOrderDish);
        swMineScannerOrderDish.setChecked(SPUtil.getSPBooleanData("ScannerOrderDish"));
        llMineCustomerScannerSoftInput = view.findViewById(R.id.llMineCustomerScannerSoftInput);
        swMineCustomerScannerSoftInput = view.findViewById(R.id.swMineCustomerScannerSoftInput);
        swMineCustomerScannerSoftInput.setChecked(SPUtil.getSPBooleanData("IsCustomerScannerSoftInput"));
        llMineCustomerScannerLogoutPressTime = view.findViewById(R.id.llMineCustomerScannerLogoutPressTime);
        etMineCustomerScannerLogoutPressTime = view.findViewById(R.id.etMineCustomerScannerLogoutPressTime);
        swMineCustomerScannerDish = view.findViewById(R.id.swMineCustomerScannerDish);
        swMineCustomerScannerDish.setChecked(SPUtil.getSPBooleanData("IsCustomerScannerDish"));
        // A missing or blank long-press interval defaults to 3 and is written back, in the same
        // way as the wait time above.
        String pressTimeInterval = SPUtil.getSPData("CustomerScannerLongSpec");
        if (EmptyUtils.isEmpty(pressTimeInterval) || pressTimeInterval.trim().isEmpty()) {
            pressTimeInterval = "3";
            SPUtil.setSPData("CustomerScannerLongSpec", pressTimeInterval);
        }
        etMineCustomerScannerLogoutPressTime.setText(pressTimeInterval);
        // The soft-input and long-press rows depend on the customer scanner dish flag. They are
        // shown here and in that switch's listener only while the flag is on.
        llMineCustomerScannerSoftInput.setVisibility(SPUtil.getSPBooleanData("IsCustomerScannerDish") ? View.VISIBLE : View.GONE);
        llMineCustomerScannerLogoutPressTime.setVisibility(SPUtil.getSPBooleanData("IsCustomerScannerDish") ? View.VISIBLE : View.GONE);

        llMineOrderDishMenuAttributeShield = view.findViewById(R.id.llMineOrderDishMenuAttributeShield);
        swMineMenuAttributeShield = view.findViewById(R.id.swMineMenuAttributeShield);
        swMineMenuAttributeShield.setChecked(SPUtil.getSPBooleanData("OrderDishMenuAttributeShield"));
        llMineScannerMenuKey = view.findViewById(R.id.llMineScannerMenuKey);
        swMineScannerKeyMenuId = view.findViewById(R.id.swMineScannerKeyMenuId);
        swMineScannerKeyMenuId.setChecked(SPUtil.getSPBooleanData("ScannerKeyMenuID"));

        llMineMeaLDish = view.findViewById(R.id.llMineMeaLDish);
        swMineMealDish = view.findViewById(R.id.swMineMealDish);
        swMineMealDish.setChecked(SPUtil.getSPBooleanData("MealDishDoNotCheckMlst"));

        tvMineModelSetA8Settlement.setOnClickListener(this);
        tvMineModelSetLKLA8Settlement.setOnClickListener(this);

        tvMineLoginOut.setOnClickListener(this);
        tvLoseEfficacyTimeEnter.setOnClickListener(this);

        updateTableData.setOnClickListener(this);

        // Plain switches store their new state under the key they were seeded from, so the next
        // viewInit restores it.
        swMineLaunchAutoUpdate.setOnCheckedChangeListener((compoundButton, b) -> SPUtil.setSPData("isLaunchUpdate", b));

        swMineTableFirst.setOnCheckedChangeListener((compoundButton, b) -> SPUtil.setSPData("functionFirst", b));

        swMineEnterCancelChange.setOnCheckedChangeListener((compoundButton, b) -> SPUtil.setSPData("enterCancelChange", b));

        swMineOrderMenuPalmShow.setOnCheckedChangeListener((compoundButton, b) -> SPUtil.setSPData("OrderMenuPalmShow", b));

        swMineTableCodeShow.setOnCheckedChangeListener((compoundButton, b) -> SPUtil.setSPData("TableOrderShow", b));

        swMineHandoverAdminSet.setOnCheckedChangeListener((compoundButton, b) -> SPUtil.setSPData("handoverAdminSet", b));

        // The access string checked depends on the stored mode, read before anything is written.
        // In online mode it checks the online UserAccessCodes; in offline mode it checks the
        // offline PeopleAccess. Without the system-settings code, a short toast is shown and the
        // switch is set back to the stored value, so the stored mode does not change.
        swMineOnlineModelSet.setOnCheckedChangeListener((compoundButton, b) -> {
            if (SPUtil.getSPBooleanData("OnlineMode")) {
                if (SPUtil.getSPData("UserAccessCodes").contains(OAuthConstant.SYSTEM_SETTINGS.getoAuth())) {
                    SPUtil.setSPData("OnlineMode", b);
                } else {
                    CustomToast.showShortToastSafe(getContext(), "权限不足", R.layout.custom_view_custom_toast);
                    swMineOnlineModelSet.setChecked(SPUtil.getSPBooleanData("OnlineMode"));
                }
            } else {
                if (SPUtil.getSPData("PeopleAccess").contains(OAuthConstant.SYSTEM_SETTINGS.getoAuth())) {
                    SPUtil.setSPData("OnlineMode", b);
                } else {
                    CustomToast.showShortToastSafe(getContext(), "权限不足", R.layout.custom_view_custom_toast);
                    swMineOnlineModelSet.setChecked(SPUtil.getSPBooleanData("OnlineMode"));
                }
            }
        });

        // Besides storing the flag, shows or hides the quick-refund and minus-amount rows, which
        // only matter while V1S printing is on.
        swMinePrint.setOnCheckedChangeListener((compoundButton, b) -> {
            SPUtil.setSPData("V1SPrint", b);
            if (llOrderQuickPrintRefund != null) {
                llOrderQuickPrintRefund.setVisibility(b ? View.VISIBLE : View.GONE);
            }
            if (llOrderPrintMinusDirectDSAmount != null) {
                llOrderPrintMinusDirectDSAmount.setVisibility(b ? View.VISIBLE : View.GONE);
            }
        });

        swOrderQuickPrintRefund.setOnCheckedChangeListener((compoundButton, b) -> SPUtil.setSPData("QuickPrintRefund", b));

        swOrderPrintMinusDirectDSAmount.setOnCheckedChangeListener((compoundButton, b) -> SPUtil.setSPData("PrintMinusDirectDsAmount", b));

        // Turning A8 on clears the self-help-device and Lakala flags in storage, then unchecks
        // those switches from storage. Each uncheck fires that switch's own listener with false,
        // which hides its rows and also runs printDeviceLogin. For example, with Lakala on,
        // checking A8 stores A8 true, clears Lakala, unchecks the Lakala switch (which hides the
        // Lakala settlement link), and then this listener calls printDeviceLogin. Turning A8 off
        // leaves the other modes unchanged.
        swMineModelSetA8.setOnCheckedChangeListener((compoundButton, b) -> {
            SPUtil.setSPData("A8Print", b);
            if (tvMineModelSetA8Settlement != null) {
                tvMineModelSetA8Settlement.setVisibility(b ? View.VISIBLE : View.GONE);
            }
            if (b) {
                SPUtil.setSPData("SelfHelpDevice", false);
                if (swMineModelSelfHelpDevice != null) {
                    swMineModelSelfHelpDevice.setChecked(SPUtil.getSPBooleanData("SelfHelpDevice"));
                }
                SPUtil.setSPData("IsLDA8Lakala", false);
                if (swMineModelLKL != null) {
                    swMineModelLKL.setChecked(SPUtil.getSPBooleanData("IsLDA8Lakala"));
                }
            }
            printDeviceLogin();
        });

        // Mirror of the A8 listener. Turning Lakala on clears the self-help-device and A8 flags
        // and unchecks their switches, whose own listeners then hide their rows and call
        // printDeviceLogin.
        swMineModelLKL.setOnCheckedChangeListener((compoundButton, b) -> {
            SPUtil.setSPData("IsLDA8Lakala", b);
            if (tvMineModelSetLKLA8Settlement != null) {
                tvMineModelSetLKLA8Settlement.setVisibility(b ? View.VISIBLE : View.GONE);
            }
            if (b) {
                SPUtil.setSPData("SelfHelpDevice", false);
                if (swMineModelSelfHelpDevice != null) {
                    swMineModelSelfHelpDevice.setChecked(SPUtil.getSPBooleanData("SelfHelpDevice"));
                }
                SPUtil.setSPData("A8Print", false);
                if (swMineModelSetA8 != null) {
                    swMineModelSetA8.setChecked(SPUtil.getSPBooleanData("A8Print"));
                }
            }

            printDeviceLogin();
        });

        // Both branches end with SelfHelpModel false, so switching the device off, or switching it
        // on fresh, always resets self-help mode. Turning it on also clears A8 and Lakala. The
        // self-help row is visible only while the device flag is on.
        swMineModelSelfHelpDevice.setOnCheckedChangeListener((compoundButton, b) -> {
            SPUtil.setSPData("SelfHelpDevice", b);
            if (llMineModelSelfHelp != null) {
                llMineModelSelfHelp.setVisibility(b ? View.VISIBLE : View.GONE);
            }
            if (b) {
                SPUtil.setSPData("A8Print", false);
                if (swMineModelSetA8 != null) {
                    swMineModelSetA8.setChecked(SPUtil.getSPBooleanData("A8Print"));
                }
                SPUtil.setSPData("IsLDA8Lakala", false);
                if (swMineModelLKL != null) {
                    swMineModelLKL.setChecked(SPUtil.getSPBooleanData("IsLDA8Lakala"));
                }
                SPUtil.setSPData("SelfHelpModel", false);
                if (swMineModelSelfHelp != null) {
                    swMineModelSelfHelp.setChecked(SPUtil.getSPBooleanData("SelfHelpModel"));
                }
            } else {
                SPUtil.setSPData("SelfHelpModel", false);
                if (swMineModelSelfHelp != null) {
                    swMineModelSelfHelp.setChecked(SPUtil.getSPBooleanData("SelfHelpModel"));
                }
            }
            printDeviceLogin();
        });

        // Checking self-help mode builds the confirmation pop-up, which relays its event to the
        // host through onSelfHelpChecked. Unchecking only stores false before reconnecting.
        swMineModelSelfHelp.setOnCheckedChangeListener((compoundButton, b) -> {
            SPUtil.setSPData("SelfHelpModel", b);
            if (b) {
                showSelfHelpModelCheckedPopWindow();
            }

            printDeviceLogin();
        });


        // Stores the flag and shows the long-press and soft-input rows only while customer scanner
        // ordering is on, matching the startup rule in viewInit.
        swMineCustomerScannerDish.setOnCheckedChangeListener((compoundButton, b) -> {
            SPUtil.setSPData("IsCustomerScannerDish", b);
            if (llMineCustomerScannerLogoutPressTime != null) {
                llMineCustomerScannerLogoutPressTime.setVisibility(b ? View.VISIBLE : View.GONE);
            }
            if (llMineCustomerScannerSoftInput != null) {
                llMineCustomerScannerSoftInput.setVisibility(b ? View.VISIBLE : View.GONE);
            }
        });
        swMineCustomerScannerSoftInput.setOnCheckedChangeListener((compoundButton, b) -> SPUtil.setSPData("IsCustomerScannerSoftInput", b));

        swMineMenuAttributeShield.setOnCheckedChangeListener((compoundButton, b) -> SPUtil.setSPData("OrderDishMenuAttributeShield", b));

        swMineScannerKeyMenuId.setOnCheckedChangeListener((compoundButton, b) -> SPUtil.setSPData("ScannerKeyMenuID", b));

        swMineOrderDish.setOnCheckedChangeListener((compoundButton, b) -> SPUtil.setSPData("OrderDiner", b));

        swMineScannerOrderDish.setOnCheckedChangeListener((compoundButton, b) -> SPUtil.setSPData("ScannerOrderDish", b));

        swMineMealDish.setOnCheckedChangeListener((compoundButton, b) -> SPUtil.setSPData("MealDishDoNotCheckMlst", b));

        etMinePayingWaitSec.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Empty text returns early and leaves the previous stored value in place, so the
                // user can clear the field while retyping.
                if (EmptyUtils.isEmpty(editable) || EmptyUtils.isEmpty(editable.toString())) {
                    return;
                }
                // Text that fails parseInt, such as letters or a value beyond int range like
                // 9999999999, returns here and is not saved. Whitespace-only text skips the parse
                // and falls through to the branch below.
                if (!editable.toString().trim().isEmpty()) {
                    try {
                        Integer.parseInt(editable.toString().trim());
                    } catch (NumberFormatException e) {
                        return;
                    }
                }
                // Blank or zero input resets both storage and the field to 90. For example, "00"
                // parses to 0 and becomes 90. For "045", the leading zero is stripped to "45":
                // that setText re-enters this watcher, which stores "45" in its last branch, and
                // then this call stores "45" as well.
                if ((editable.toString().trim().isEmpty()) || Integer.parseInt(editable.toString().trim()) == 0) {
                    SPUtil.setSPData("OnlinePayingWaitSec", "90");
                    etMinePayingWaitSec.setText(String.valueOf(90));
                } else if (editable.toString().trim().startsWith("0")) {
                    String time = editable.toString().trim().substring(1);
                    etMinePayingWaitSec.setText(time);
                    SPUtil.setSPData("OnlinePayingWaitSec", time);
                } else {
                    SPUtil.setSPData("OnlinePayingWaitSec", editable.toString().trim());
                }
            }
        });
        // The three fields share onEditorAction, which hides the keyboard on Send, Done or Enter.
        etMinePayingWaitSec.setOnEditorActionListener(this);

        etMineCustomerScannerLogoutPressTime.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Unlike the wait time, this value is not checked to be numeric. Empty text keeps
                // the previous stored value, whitespace-only text stores 3 without changing the
                // field, and any other text is stored trimmed exactly as typed.
                if (EmptyUtils.isEmpty(editable) || EmptyUtils.isEmpty(editable.toString())) {
                    return;
                }
                if (editable.toString().trim().isEmpty()) {
                    SPUtil.setSPData("CustomerScannerLongSpec", "3");
                } else {
                    SPUtil.setSPData("CustomerScannerLongSpec", editable.toString().trim());
                }
            }
        });
        etMineCustomerScannerLogoutPressTime.setOnEditorActionListener(this);

        etMineOrderDishDefault.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Unlike the other two fields, clearing this one stores an empty string, so an
                // empty default is a valid saved state here.
                if (editable == null) {
                    return;
                }
                if (editable.toString().trim().isEmpty()) {
                    SPUtil.setSPData("OrderDinerDefault", "");
                } else {
                    SPUtil.setSPData("OrderDinerDefault", editable.toString().trim());
                }
            }
        });
        etMineOrderDishDefault.setOnEditorActionListener(this);
        // Applies the stored login state last, once all views it touches are bound.
        setLogin(SPUtil.getSPBooleanData("LoginStatus"));
    }

    /**
     * Fills the version row: a fixed version label, an environment label chosen by the
     * ProductionEnvironment flag, the stored SMISN value, and the server address reduced to its
     * host part.
     */
    private void setAppVersionSetting() {
        if (tvMineAppVersionName != null) {
            tvMineAppVersionName.setText(String.format("V%s", "1.2.9.2"));
        }
        if (tvMineAppEnvironment != null) {
            tvMineAppEnvironment.setText(SPUtil.getSPBooleanData("ProductionEnvironment") ? "正式" : "测试");
        }
        if (tvMineAppSNCode != null) {
            tvMineAppSNCode.setText(SPUtil.getSPData("SMISN"));
        }
        if (tvMineAppMobserverIP != null) {
            String mobserverIp = SPUtil.getSPData("mobserver_ip");
            //默认测试环境ip
            if (!SPUtil.getSPBooleanData("ProductionEnvironment")) {
                mobserverIp = "http://erp.example:81/mobserver/";
            }

            if (EmptyUtils.isEmpty(mobserverIp) || mobserverIp.trim().isEmpty()) {
                mobserverIp = "";
            } else {
                mobserverIp = mobserverIp.replace("http://", "");
                mobserverIp = mobserverIp.replace(":8080/mobserver/", "");
                mobserverIp = mobserverIp.replace(":81/mobserver/", "");
            }

            tvMineAppMobserverIP.setText(mobserverIp);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * Routes clicks from the four views registered in viewInit: the two settlement links, logout,
     * and auto-logout confirm.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvMineModelSetA8Settlement:
                showLDCardPaySettlementPopWindow();
                break;
            case R.id.tvMineModelSetLKLA8Settlement:
                if (mineSettingEventListener != null) {
                    mineSettingEventListener.onLKLSettlementPrint(true);
                }
                break;
            // setLogin(false) updates the views first, then the flag is stored and the offline
            // staff fields are blanked. The online keys UserAccessCodes, UserNCode and UserName
            // are not touched here.
            case R.id.tvMineLoginOut:
                setLogin(false);
                SPUtil.setSPData("LoginStatus", isLogin);
                SPUtil.setSPData("WorkNumber", "");
                SPUtil.setSPData("PeoplePwd", "");
                SPUtil.setSPData("PeopleName", "");
                SPUtil.setSPData("PeopleAccess", "");
                break;
            // The confirm button is disabled until the login-time watcher sees the text differ
            // from the stored value again. Empty input, or input that StringUtil.isStringZero
            // accepts, clears the stored time and schedules nothing. Otherwise the earlier task is
            // cancelled before a new one is posted, so only the latest confirm counts.
            case R.id.tvLoseEfficacyTimeEnter:
                tvLoseEfficacyTimeEnter.setEnabled(false);
                if (etMineLoginStatusLoseEfficacyTime != null) {
                    String inputPw = etMineLoginStatusLoseEfficacyTime.getText().toString().trim();
                    if (EmptyUtils.isEmpty(inputPw) || StringUtil.isStringZero(inputPw)) {
                        SPUtil.setSPData("LoseEfficacyTime", "");
                    } else {
                        SPUtil.setSPData("LoseEfficacyTime", inputPw);
                        handler.removeCallbacks(loseEfficacyRunnable);
                        // The delay is input minutes times 60000 ms; for example, 5 gives 300000
                        // ms. When it fires, the runnable logs the screen out, stores the
                        // logged-out status and clears the stored credentials, but only while the
                        // fragment is still added.
                        loseEfficacyRunnable = new Runnable() {
                            @Override
                            public void run() {
                                if (isAdded()) {
                                    setLogin(false);
                                    if (tvMineLoginOut != null) {
                                        tvMineLoginOut.setEnabled(isLogin);
                                    }
                                    SPUtil.setSPData("LoginStatus", isLogin);
                                    SPUtil.setSPData("WorkNumber", "");
                                    SPUtil.setSPData("PeoplePwd", "");
                                    SPUtil.setSPData("PeopleName", "");
                                    SPUtil.setSPData("PeopleAccess", "");
                                }
                            }
                        };
                        handler.postDelayed(loseEfficacyRunnable, 60 * 1000 * Integer.valueOf(inputPw));
                    }
                    // The change time is recorded whether the auto-logout was set or cleared.
                    SPUtil.setSPData("LoseEfficacyChangeTime", TimeUtils.getCurTimeString());
                }
                break;
            // Locks the button and shows the overlay until one of the refresh callbacks sends
            // message 1.
            case R.id.updatetabledata:
                updateTableData.setEnabled(false);
                if (mine_wait != null) {
                    mine_wait.setVisibility(View.VISIBLE);
                }
                initBaseData();
                break;
        }
    }

    /**
     * Replaces any earlier pop-up with a new one. This method only constructs it and never calls a
     * show method itself. The choice made in the pop-up is relayed to the host as
     * onA8SettlementPrint.
     */
    private void showLDCardPaySettlementPopWindow() {
        if (ldCardPaySettlementPrintPopWindow != null) {
            ldCardPaySettlementPrintPopWindow.dismiss();
            ldCardPaySettlementPrintPopWindow = null;
        }
        ldCardPaySettlementPrintPopWindow = new LDCardPaySettlementPrintPopWindow(getActivity());
        ldCardPaySettlementPrintPopWindow.setMineA8SettlementPrintListener(isOnlyTableCashFlow -> {
            if (mineSettingEventListener != null) {
                mineSettingEventListener.onA8SettlementPrint(isOnlyTableCashFlow);
            }
        });
    }

    /**
     * Same replace-then-build pattern as the settlement pop-up. The pop-up's event reaches the
     * host as onSelfHelpChecked.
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
            }
        });
    }

    /**
     * Public so the host can push a login change. Reloads the stored auto-logout time into its
     * field, and while logged in enables logout and lets that field take focus. User info comes
     * from online keys when OnlineMode is on and from offline keys otherwise. Eight settings rows
     * are shown only when logged in and holding the system-settings code. The version row is shown
     * in every case.
     */
    public void setLogin(boolean login) {
        isLogin = login;
        loseEfficacyTime = SPUtil.getSPData("LoseEfficacyTime");

        if (tvMineLoginOut != null) {
            tvMineLoginOut.setEnabled(isLogin);
        }
        if (etMineLoginStatusLoseEfficacyTime != null &&
                tvLoseEfficacyTimeEnter != null) {
            etMineLoginStatusLoseEfficacyTime.setFocusable(isLogin);
            // The stored text is set before the watcher below is added, so the new watcher does
            // not react to this setText.
            etMineLoginStatusLoseEfficacyTime.setText(loseEfficacyTime);

            if (isLogin) {
                etMineLoginStatusLoseEfficacyTime.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {

                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        // Compares the edit against the value read at the top of setLogin,
                        // ignoring case. For example, with 5 stored, typing 5 keeps confirm
                        // disabled, and typing 10 enables it.
                        if (s.toString().equalsIgnoreCase(loseEfficacyTime)) {
                            tvLoseEfficacyTimeEnter.setEnabled(false);
                        } else {
                            tvLoseEfficacyTimeEnter.setEnabled(true);
                        }
                    }
                });
            }
        }

        if (llMineUserInfo != null) {
            llMineUserInfo.setVisibility(isLogin ? View.VISIBLE : View.GONE);

            if (isLogin) {
                // The offline value is written first and overwritten when online mode is on, so
                // the online key wins whenever OnlineMode is set.
                if (tvMineUserWorkNumber != null) {
                    tvMineUserWorkNumber.setText(SPUtil.getSPData("WorkNumber"));
                    if (SPUtil.getSPBooleanData("OnlineMode")) {
                        tvMineUserWorkNumber.setText(SPUtil.getSPData("UserNCode"));
                    }
                }
                if (tvMineUserName != null) {
                    tvMineUserName.setText(SPUtil.getSPData("PeopleName"));
                    if (SPUtil.getSPBooleanData("OnlineMode")) {
                        tvMineUserName.setText(SPUtil.getSPData("UserName"));
                    }
                }
            }
        }
        // Offline PeopleAccess (null treated as empty) and online UserAccessCodes are joined into
        // one string, so the system-settings code found in either one grants access. For example,
        // an empty offline string plus online codes that include it still shows the rows.
        String accessCodes = SPUtil.getSPData("PeopleAccess");
        if (accessCodes == null) {
            accessCodes = "";
        }

        String onlineAccessCodes = SPUtil.getSPData("UserAccessCodes");
        accessCodes += onlineAccessCodes;
        boolean hasSysSetAccess = accessCodes.contains(OAuthConstant.SYSTEM_SETTINGS.getoAuth());
        if (llMineFunctionFirst != null) {
            llMineFunctionFirst.setVisibility(hasSysSetAccess && isLogin ? View.VISIBLE : View.GONE);
        }
        if (llMineHandoverAdminSet != null) {
            llMineHandoverAdminSet.setVisibility(hasSysSetAccess && isLogin ? View.VISIBLE : View.GONE);
        }
        if (llMineOnlineModelSet != null) {
            llMineOnlineModelSet.setVisibility(hasSysSetAccess && isLogin ? View.VISIBLE : View.GONE);
        }
        if (llMinePaySet != null) {
            llMinePaySet.setVisibility(hasSysSetAccess && isLogin ? View.VISIBLE : View.GONE);
        }
        if (llMinePrint != null) {
            llMinePrint.setVisibility(hasSysSetAccess && isLogin ? View.VISIBLE : View.GONE);
        }
        if (llMineModelSet != null) {
            llMineModelSet.setVisibility(hasSysSetAccess && isLogin ? View.VISIBLE : View.GONE);
        }
        if (llMineOrderDishMenuAttributeShield != null) {
            llMineOrderDishMenuAttributeShield.setVisibility(hasSysSetAccess && isLogin ? View.VISIBLE : View.GONE);
        }

        if (llMineLaunchUpdateData != null) {
            llMineLaunchUpdateData.setVisibility(hasSysSetAccess && isLogin ? View.VISIBLE : View.GONE);
        }
        if (llMineVersionInfo != null) {
            llMineVersionInfo.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Starts a base-data request, then attaches the listener. On success the data goes to
     * baseDataInsertNativeDB. On failure a toast is shown, using a string resource when the error
     * text is null, and message 1 is sent. The start callback does nothing.
     */
    public void initBaseData() {
        BaseDataTranslator baseDataTranslator = new BaseDataTranslator();
        baseDataTranslator.getArrayData(getContext());
        baseDataTranslator.setBaseDataTranslatorListener(new BaseDataTranslator.BaseDataTranslatorListener() {
            @Override
            public void getBaseDataSucceed(BaseData baseData) {
                baseDataInsertNativeDB(baseData);
            }

            @Override
            public void getBaseDataFailed(int errorCode, String errorMsg) {
                if (errorMsg == null) {
                    errorMsg = getString(R.string.dish_get_base_data_error);
                }
                CustomToast.showShortToastSafe(getActivity(), errorMsg, R.layout.custom_view_custom_toast);
                Message message = Message.obtain();
                message.what = 1;
                // The result goes through the handler, so re-enabling the button runs on the
                // handler's looper thread.
                handler.sendMessage(message);
            }

            @Override
            public void getBaseDataStart() {
            }
        });
    }

    /**
     * Does nothing unless V1SPrint is on, and needs the fragment attached because it uses
     * getActivity(). It then picks exactly one path, in this order: LD login if PrinterProgress
     * reports an A8 device and the A8 flag is set; else the Lakala service; else the self-help
     * printer; else the V1S service. For example, with A8 on but no A8 device detected, and no
     * other flag set, control falls through to V1S. Each service path connects only when its
     * singleton reports no connection, so chained listener calls do not reconnect.
     */
    private void printDeviceLogin() {
        final boolean hasPrinter = SPUtil.getSPBooleanData("V1SPrint");
        final boolean hasLdCardDevice = SPUtil.getSPBooleanData("A8Print");
        final boolean hasLKLDevice = SPUtil.getSPBooleanData("IsLDA8Lakala");
        final boolean hasSYDevice = SPUtil.getSPBooleanData("SelfHelpDevice");
        if (hasPrinter) {
            PrinterProgress printerProgress = new PrinterProgress();
            if (printerProgress.isAPOSA8() && hasLdCardDevice) {
                printerProgress.ldLogin(getActivity().getApplicationContext());
            } else if (hasLKLDevice) {
                if (!LKLAidlUtil.getInstance().isConnect()) {
                    LKLAidlUtil.getInstance().connectPrinterService(getActivity().getApplicationContext());
                }
            } else if (hasSYDevice) {
                if (!SYPrintUtil.getInstance().isConnect()) {
                    SYPrintUtil.getInstance().connectPrinter(getActivity().getApplicationContext(), false);
                }
            } else {
                if (!V1SAidlUtil.getInstance().isConnect()) {
                    V1SAidlUtil.getInstance().connectPrinterService(getActivity().getApplicationContext());
                }
            }
        }
    }


    /**
     * 将获取的基础信息解析后存入本地
     */
    private void baseDataInsertNativeDB(BaseData baseData) {
        // Starts the insert and then attaches the listener. On success, each Constant cache is
        // cleared and refilled in place, in this order: categories, menus with specs, then
        // sold-out menus with specs. Refilling in place keeps the same list objects, so code
        // holding them sees the new data. Both outcomes show a toast and send message 1.
        DatabaseInsertExecutorPool pool = new DatabaseInsertExecutorPool();
        pool.startExecute(getActivity(), baseData);
        pool.setBaseDataInsertListener(new DatabaseInsertExecutorPool.BaseDataInsertListener() {
            @Override
            public void baseDataInsertSucceed() {
                List<Category> categoryList = MyDBHelper.getInstance(getContext()).queryCategory();

                Constant.categoryData.clear();
                Constant.categoryData.addAll(categoryList);

                ArrayList<Menu> menuList = MyDBHelper.getInstance(getContext()).queryMenuAndMenuSpec();

                Constant.menuData.clear();
                Constant.menuData.addAll(menuList);

                ArrayList<Menu> sellOutMenuList = MyDBHelper.getInstance(getContext()).querySellOutMenuAndMenuSpec();

                Constant.sellOutMenuData.clear();
                Constant.sellOutMenuData.addAll(sellOutMenuList);

                CustomToast.showShortToastSafe(getActivity(), "更新数据成功！", R.layout.custom_view_custom_toast);
                Message message = Message.obtain();
                message.what = 1;
                handler.sendMessage(message);
            }


            @Override
            public void baseDataInsertFailed() {
                CustomToast.showShortToastSafe(getActivity(), "更新数据失败！", R.layout.custom_view_custom_toast);
                Message message = Message.obtain();
                message.what = 1;
                handler.sendMessage(message);
            }
        });
    }

    /**
     * Shared by the three input fields. On Send, Done, or an Enter key-down (the && terms bind
     * before ||), it hides the soft keyboard for all three fields, whichever one fired. It returns
     * true in every case, so the action is consumed and the default IME handling, such as moving
     * focus, does not run.
     */
    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_SEND
                || actionId == EditorInfo.IME_ACTION_DONE
                || event != null && KeyEvent.KEYCODE_ENTER == event.getKeyCode()
                && event.getAction() == KeyEvent.ACTION_DOWN) {
            InputKeyboardUtil.hideSoftInputFromWindow(etMineCustomerScannerLogoutPressTime.getContext(), etMineCustomerScannerLogoutPressTime);
            InputKeyboardUtil.hideSoftInputFromWindow(etMineOrderDishDefault.getContext(), etMineOrderDishDefault);
            InputKeyboardUtil.hideSoftInputFromWindow(etMinePayingWaitSec.getContext(), etMinePayingWaitSec);
        }
        return true;
    }
}
