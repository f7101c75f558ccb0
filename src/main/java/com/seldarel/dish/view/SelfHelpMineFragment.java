/*
 * Settings page for self-service ordering. viewInit binds the views, fills them from SPUtil
 * preferences, and attaches listeners that write every change straight back. setLogin shows the
 * user details and the admin-only sections according to login state and the stored access codes. A
 * manual data refresh disables its button and shows a loader. It then fetches base data, writes it
 * to the local database, and reloads the shared Constant lists. Each way the refresh can end posts
 * message 1 to the handler, which undoes the disabled state.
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
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.blankj.utilcode.utils.EmptyUtils;
import com.seldarel.dish.R;
import com.seldarel.dish.database.MyDBHelper;
import com.seldarel.dish.entity.db.BaseData;
import com.seldarel.dish.entity.db.Category;
import com.seldarel.dish.entity.db.Menu;
import com.seldarel.dish.presenter.BaseDataTranslator;
import com.seldarel.dish.presenter.Constant;
import com.seldarel.dish.presenter.DatabaseInsertExecutorPool;
import com.seldarel.dish.presenter.OAuthConstant;
import com.seldarel.dish.util.data.SPUtil;
import com.seldarel.dish.util.data.StringUtil;
import com.seldarel.dish.util.keyboard.InputKeyboardUtil;
import com.seldarel.dish.widget.ChatEditText;
import com.seldarel.dish.widget.CustomToast;
import com.seldarel.dish.widget.popwindow.LDCardPaySettlementPrintPopWindow;
import com.seldarel.dish.widget.popwindow.SelfHelpModelCheckPopWindow;

import java.util.ArrayList;
import java.util.List;

/**
 * 自助点餐我的设置
 */

public class SelfHelpMineFragment extends Fragment implements View.OnClickListener, TextView.OnEditorActionListener {

    private LinearLayout llSHMineUserInfo, llSHMineVersionInfo, llSHMineDataLoading;
    private TextView tvSHMineUserWorkNumber, tvSHMineUserName,
            tvSHManualUpdateData, tvSHMineLoginOut,
            tvSHMineAppVersionName, tvSHMineAppEnvironment, tvSHMineAppSNCode, tvSHMineAppMobserverIP;
    private Switch swSHMinePrint, swSHMineModelSelfHelp;
    private LinearLayout llSHMinePrint, llSHMineModelSet, llSHMineModelSelfHelp;
    /**
     * These three rows are shown or hidden only by the self-help switch listener.
     */
    private LinearLayout llSHMineTableDefault, llSHMinePrintErrorCycle, llSHMineLANPrintErrorCycle;
    /**
     * Text in these fields is saved to preferences as the user types; it is kept as a string and
     * never parsed.
     */
    private ChatEditText etSHMineTableDefault, etSHMinePrintErrorCycleTime, etSHMineLANPrintErrorCycleTime;
    /**
     * Holds the last value given to setLogin; logout writes it to "LoginStatus".
     */
    private boolean isLogin = false;//是否登录
    //弹窗
    private LDCardPaySettlementPrintPopWindow ldCardPaySettlementPrintPopWindow;//非常规打印
    private SelfHelpModelCheckPopWindow selfHelpModelCheckPopWindow;//自助点餐入口
    //设置监听
    private OnSelfHelpMineSettingEventListener selfHelpMineSettingEventListener;

    /**
     * Lets the host react when the user starts self-service from the popup.
     */
    public interface OnSelfHelpMineSettingEventListener {
        void onSelfHelpChecked();
    }

    /**
     * The listener may stay null; the popup callback checks for that before calling it.
     */
    public void setSelfHelpMineSettingEventListener(OnSelfHelpMineSettingEventListener selfHelpMineSettingEventListener) {
        this.selfHelpMineSettingEventListener = selfHelpMineSettingEventListener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_mine, container, false);
        //ViewInit
        viewInit(view);
        return view;
    }

    @Override
    public void onDestroy() {
        if (handler != null) {
            handler.removeCallbacks(null);
        }
        // Dismisses open popups and drops their references so they do not outlive the fragment.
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
     * The order matters: setAppVersionSetting runs only after its four TextViews are bound. Every
     * saved value is restored with setChecked or setText before the listeners are attached.
     * Because of that, restoring them neither writes back to preferences nor opens the self-help
     * popup.
     */
    private void viewInit(View view) {
        llSHMineUserInfo = view.findViewById(R.id.llSHMineUserInfo);
        tvSHMineUserWorkNumber = view.findViewById(R.id.tvSHMineUserWorkNumber);//工号
        tvSHMineUserName = view.findViewById(R.id.tvSHMineUserName);//姓名
        //切换版本及环境/SN编号等
        llSHMineVersionInfo = view.findViewById(R.id.llSHMineVersionInfo);
        tvSHMineAppVersionName = view.findViewById(R.id.tvSHMineAppVersionName);
        tvSHMineAppEnvironment = view.findViewById(R.id.tvSHMineAppEnvironment);
        tvSHMineAppSNCode = view.findViewById(R.id.tvSHMineAppSNCode);//SN编号
        tvSHMineAppMobserverIP = view.findViewById(R.id.tvSHMineAppMobserverIP);//IP
        setAppVersionSetting();
        tvSHMineLoginOut = view.findViewById(R.id.tvSHMineLoginOut);//退出登录
        tvSHManualUpdateData = view.findViewById(R.id.tvSHManualUpdateData);//更新数据
        llSHMineDataLoading = view.findViewById(R.id.llSHMineDataLoading);
        // The loader stays hidden until a manual update starts.
        llSHMineDataLoading.setVisibility(View.GONE);
        llSHMinePrint = view.findViewById(R.id.llSHMinePrint);
        swSHMinePrint = view.findViewById(R.id.swSHMinePrint);//非常规打印
        swSHMinePrint.setChecked(SPUtil.getSPBooleanData("V1SPrint"));
        llSHMineModelSet = view.findViewById(R.id.llSHMineModelSet);
        //自助点餐设置
        llSHMineModelSelfHelp = view.findViewById(R.id.llSHMineModelSelfHelp);
        swSHMineModelSelfHelp = view.findViewById(R.id.swSHMineModelSelfHelp);//自助点餐
        // The switch is set here, but the three child rows keep their layout visibility until the
        // user toggles it.
        swSHMineModelSelfHelp.setChecked(SPUtil.getSPBooleanData("SelfHelpModel"));
        //桌号
        llSHMineTableDefault = view.findViewById(R.id.llSHMineTableDefault);
        etSHMineTableDefault = view.findViewById(R.id.etSHMineTableDefault);
        // The field is only filled when a non-empty value is saved, so an unset preference leaves
        // the layout text in place.
        if (etSHMineTableDefault != null) {
            String tableDefault = SPUtil.getSPData("SelfHelpTableDefault");
            if (!EmptyUtils.isEmpty(tableDefault)) {
                etSHMineTableDefault.setText(tableDefault);
            }
        }
        //打印间隔超时
        llSHMinePrintErrorCycle = view.findViewById(R.id.llSHMinePrintErrorCycle);
        etSHMinePrintErrorCycleTime = view.findViewById(R.id.etSHMinePrintErrorCycleTime);
        if (etSHMinePrintErrorCycleTime != null) {
            String printErrorCycle = SPUtil.getSPData("SelfHelpPrintErrorCycleTime");
            if (!EmptyUtils.isEmpty(printErrorCycle)) {
                etSHMinePrintErrorCycleTime.setText(printErrorCycle);
            }
        }
        //局域网打印
        llSHMineLANPrintErrorCycle = view.findViewById(R.id.llSHMineLANPrintErrorCycle);
        etSHMineLANPrintErrorCycleTime = view.findViewById(R.id.etSHMineLANPrintErrorCycleTime);
        if (etSHMineLANPrintErrorCycleTime != null) {
            String printErrorCycle = SPUtil.getSPData("SelfHelpLANPrintErrorCycleTime");
            if (!EmptyUtils.isEmpty(printErrorCycle)) {
                etSHMineLANPrintErrorCycleTime.setText(printErrorCycle);
            }
        }
        tvSHMineLoginOut.setOnClickListener(this);
        tvSHManualUpdateData.setOnClickListener(this);
        // Each toggle is saved at once under "V1SPrint".
        swSHMinePrint.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                SPUtil.setSPData("V1SPrint", isChecked);
            }
        });
        //自助点餐初始化
        swSHMineModelSelfHelp.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Saves the new state and shows or hides the three child rows. Turning the switch
                // on also builds a new entry popup; turning it off only hides the rows.
                SPUtil.setSPData("SelfHelpModel", isChecked);
                //child 设置显示隐藏
                if (llSHMineTableDefault != null) {
                    llSHMineTableDefault.setVisibility(isChecked ? View.VISIBLE : View.GONE);
                }
                if (llSHMinePrintErrorCycle != null) {
                    llSHMinePrintErrorCycle.setVisibility(isChecked ? View.VISIBLE : View.GONE);
                }
                if (llSHMineLANPrintErrorCycle != null) {
                    llSHMineLANPrintErrorCycle.setVisibility(isChecked ? View.VISIBLE : View.GONE);
                }
                if (isChecked) {
                    //弹出自助点餐入口弹窗
                    showSelfHelpModelCheckedPopWindow();
                }
            }
        });
        etSHMineTableDefault.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // When the field is cleared completely, the method returns early, so the previous
                // value stays saved. For example, with "12" saved, deleting all the text still
                // leaves "12". Typing only spaces saves "" instead.
                if (EmptyUtils.isEmpty(editable) || EmptyUtils.isEmpty(editable.toString())) {
                    return;
                }
                if (editable.toString().trim().isEmpty()) {
                    SPUtil.setSPData("SelfHelpTableDefault", "");
                } else {
                    // The value is saved trimmed, so " 8 " is stored as "8".
                    SPUtil.setSPData("SelfHelpTableDefault", editable.toString().trim());
                }
            }
        });
        // This follows the same empty and trim rules as the table field, applied to the print
        // timeout key.
        etSHMinePrintErrorCycleTime.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (EmptyUtils.isEmpty(editable) || EmptyUtils.isEmpty(editable.toString())) {
                    return;
                }
                if (editable.toString().trim().isEmpty()) {
                    SPUtil.setSPData("SelfHelpPrintErrorCycleTime", "");
                } else {
                    SPUtil.setSPData("SelfHelpPrintErrorCycleTime", editable.toString().trim());
                }
            }
        });
        // This follows the same empty and trim rules again, applied to the LAN print timeout key.
        etSHMineLANPrintErrorCycleTime.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (EmptyUtils.isEmpty(editable) || EmptyUtils.isEmpty(editable.toString())) {
                    return;
                }
                if (editable.toString().trim().isEmpty()) {
                    SPUtil.setSPData("SelfHelpLANPrintErrorCycleTime", "");
                } else {
                    SPUtil.setSPData("SelfHelpLANPrintErrorCycleTime", editable.toString().trim());
                }
            }
        });
        // All three fields share this fragment's onEditorAction.
        etSHMineTableDefault.setOnEditorActionListener(this);
        etSHMinePrintErrorCycleTime.setOnEditorActionListener(this);
        etSHMineLANPrintErrorCycleTime.setOnEditorActionListener(this);
        //用户登录
        setLogin(SPUtil.getSPBooleanData("LoginStatus"));
    }

    /**
     * app版本/环境等设置
     */
    private void setAppVersionSetting() {
        if (tvSHMineAppVersionName != null) {
            tvSHMineAppVersionName.setText(String.format("V%s", "1.2.9.2"));
        }
        if (tvSHMineAppEnvironment != null) {
            // Outside production the label reads "测试"; in production it reads "正式".
            tvSHMineAppEnvironment.setText(SPUtil.getSPBooleanData("ProductionEnvironment") ? "正式" : "测试");
        }
        if (tvSHMineAppSNCode != null) {
            tvSHMineAppSNCode.setText(SPUtil.getSPData("SMISN"));
        }
        if (tvSHMineAppMobserverIP != null) {
            String mobserverIP = SPUtil.getSPData("mobserver_ip");
            // When not in production, the saved address is ignored and the fixed test URL is shown
            // instead.
            if (!SPUtil.getSPBooleanData("ProductionEnvironment")) {
                mobserverIP = "http://erp.example:81/mobserver/";
            }
            if (!EmptyUtils.isEmpty(mobserverIP) && !mobserverIP.trim().isEmpty()) {
                mobserverIP = mobserverIP.replace("http://", "").replace(":8080/mobserver/", "").replace(":81/mobserver/", "");
            } else {
                // An address that is null or only whitespace is shown as empty text.
                mobserverIP = "";
            }
            tvSHMineAppMobserverIP.setText(mobserverIP);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvSHMineLoginOut:
                // setLogin(false) runs first so that isLogin is already false when it is stored
                // under "LoginStatus". The stored work number, password, name and access are then
                // cleared.
                setLogin(false);
                SPUtil.setSPData("LoginStatus", isLogin);
                SPUtil.setSPData("WorkNumber", "");//本地用户工号
                SPUtil.setSPData("PeoplePwd", "");//登录密码
                SPUtil.setSPData("PeopleName", "");//用户名称
                SPUtil.setSPData("PeopleAccess", "");//限定权限
                break;
            case R.id.tvSHManualUpdateData:
                // Disabling the button prevents overlapping refreshes. It stays disabled until the
                // handler gets message 1.
                tvSHManualUpdateData.setEnabled(false);
                if (llSHMineDataLoading != null) {
                    llSHMineDataLoading.setVisibility(View.VISIBLE);
                }
                initBaseData();
                break;
        }
    }

    /**
     * Any earlier popup is dismissed first, so at most one is held at a time. Its start callback
     * is forwarded to the host listener.
     */
    private void showSelfHelpModelCheckedPopWindow() {
        if (selfHelpModelCheckPopWindow != null) {
            selfHelpModelCheckPopWindow.dismiss();
            selfHelpModelCheckPopWindow = null;
        }
        selfHelpModelCheckPopWindow = new SelfHelpModelCheckPopWindow(getActivity());
        selfHelpModelCheckPopWindow.setSelfHelpModelEventListener(new SelfHelpModelCheckPopWindow.OnSelfHelpModelEventListener() {
            @Override
            public void selfHelpStart() {
                if (selfHelpMineSettingEventListener != null) {
                    selfHelpMineSettingEventListener.onSelfHelpChecked();
                }
            }
        });
    }


    /**用户登录
     *
     * @param login*/
    public void setLogin(boolean login) {
        // Can be called before the views are bound; every view access below is null-checked.
        isLogin = login;
        if (tvSHMineLoginOut != null) {
            tvSHMineLoginOut.setEnabled(isLogin);
        }
        if (llSHMineUserInfo != null) {
            //model
            boolean isOnlineMode = SPUtil.getSPBooleanData("OnlineMode");
            llSHMineUserInfo.setVisibility(isLogin ? View.VISIBLE : View.GONE);
            if (isLogin) {
                if (tvSHMineUserWorkNumber != null) {
                    tvSHMineUserWorkNumber.setText(SPUtil.getSPData(isOnlineMode ? "UserNCode" : "WorkNumber"));
                }
                if (tvSHMineUserName != null) {
                    tvSHMineUserName.setText(SPUtil.getSPData(isOnlineMode ? "UserName" : "PeopleName"));
                }
            }
        }
        boolean isOnlineMode = SPUtil.getSPBooleanData("OnlineMode");
        String access = SPUtil.getSPData("PeopleAccess");
        // Online mode reads access codes from "UserAccessCodes", and offline mode from
        // "PeopleAccess". A blank result is turned into "" so the contains check below cannot
        // match.
        access = isOnlineMode ? SPUtil.getSPData("UserAccessCodes") : access;
        access = StringUtil.getValue(access).trim().isEmpty() ? "" : access;
        // Matches when the system-settings code appears anywhere in the access string, as a
        // substring.
        boolean isAdmissionAccess = access.contains(OAuthConstant.SYSTEM_SETTINGS.getoAuth());
        if (llSHMinePrint != null) {
            // The print and mode sections need both the settings access and a logged-in user;
            // logging out hides them.
            llSHMinePrint.setVisibility(isAdmissionAccess && isLogin ? View.VISIBLE : View.GONE);
        }
        if (llSHMineModelSet != null) {
            llSHMineModelSet.setVisibility(isAdmissionAccess && isLogin ? View.VISIBLE : View.GONE);
        }
        if (llSHMineVersionInfo != null) {
            // Version details are shown whatever the login state.
            llSHMineVersionInfo.setVisibility(View.VISIBLE);//默认显示
        }
    }

    /**下载基础数据*/
    public void initBaseData() {
        // Starts the fetch and registers the listener. The result arrives through
        // getBaseDataSucceed or getBaseDataFailed.
        BaseDataTranslator translator = new BaseDataTranslator();
        translator.getArrayData(getContext());
        translator.setBaseDataTranslatorListener(new BaseDataTranslator.BaseDataTranslatorListener() {
            @Override
            public void getBaseDataSucceed(BaseData data) {
                //开启线程插入数据库
                baseDataInsertNativeDB(data);
            }

            @Override
            public void getBaseDataFailed(int code, String data) {
                // A null error message falls back to the generic base-data error string.
                String errMsg = data;
                if (errMsg == null) {
                    errMsg = getString(R.string.dish_get_base_data_error);
                }
                CustomToast.showShortToastSafe(getActivity(), errMsg, R.layout.custom_view_custom_toast);
                //置灰取消
                Message msg = Message.obtain();
                msg.what = 1;
                handler.sendMessage(msg);
            }

            @Override
            public void getBaseDataStart() {

            }
        });
    }

    /**开启线程插入数据库
     *
     * @param data*/
    private void baseDataInsertNativeDB(BaseData data) {
        // Each refresh uses a new pool. Its listener reports whether the database write succeeded
        // or failed.
        DatabaseInsertExecutorPool pool = new DatabaseInsertExecutorPool();
        pool.startExecute(getActivity(), data);
        pool.setBaseDataInsertListener(new DatabaseInsertExecutorPool.BaseDataInsertListener() {
            @Override
            public void baseDataInsertSucceed() {
                //数据库菜品数据写入在对象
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
                //置灰取消
                Message msg = Message.obtain();
                msg.what = 1;
                handler.sendMessage(msg);
            }

            @Override
            public void baseDataInsertFailed() {
                // Even on a failed insert the button is re-enabled. The Constant lists keep their
                // earlier contents.
                CustomToast.showShortToastSafe(getActivity(), "更新数据失败！", R.layout.custom_view_custom_toast);
                //置灰取消
                Message msg = Message.obtain();
                msg.what = 1;
                handler.sendMessage(msg);
            }
        });
    }

    /**置灰取消*/
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == 1) {
                tvSHManualUpdateData.setEnabled(true);
                llSHMineDataLoading.setVisibility(View.GONE);
            }
            // Returning false lets Handler's own handleMessage run after this callback.
            return false;
        }
    });

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Reacts to the IME Send or Done action, or to an Enter key press on ACTION_DOWN.
        if (actionId == EditorInfo.IME_ACTION_SEND
                || actionId == EditorInfo.IME_ACTION_DONE
                || ((event != null && KeyEvent.KEYCODE_ENTER == event.getKeyCode())
                && event.getAction() == KeyEvent.ACTION_DOWN)) {
            // The keyboard is hidden for all three fields, whichever one fired the action.
            InputKeyboardUtil.hideSoftInputFromWindow(etSHMineTableDefault.getContext(), etSHMineTableDefault);
            InputKeyboardUtil.hideSoftInputFromWindow(etSHMinePrintErrorCycleTime.getContext(), etSHMinePrintErrorCycleTime);
            InputKeyboardUtil.hideSoftInputFromWindow(etSHMineLANPrintErrorCycleTime.getContext(), etSHMineLANPrintErrorCycleTime);
        }
        // Returns true for every action, so the editor treats each one as handled and skips its
        // default behaviour, such as moving focus to the next field.
        return true;
    }
}
