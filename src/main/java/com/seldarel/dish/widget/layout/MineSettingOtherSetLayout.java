/*
 * Builds a settings panel that loads stored preferences through SPUtil into switches, edit fields
 * and spinners, and writes each change back as the user makes it. Everything is wired in init:
 * views are looked up, values are loaded, and only then are change listeners attached, so loading
 * never writes anything back. Which PDA ordering rows appear depends on the device scan type from
 * ScanSwitchFrag and on stored flags; the serial port and card type spinners are only filled on
 * HIGH devices. Numeric fields get default values seeded on load and are stored from text
 * watchers. The back button and the login-expiry enter button report to an optional
 * OnMineSettingOtherSetEventListener.
 */
package com.seldarel.dish.widget.layout;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.blankj.utilcode.utils.EmptyUtils;
import com.blankj.utilcode.utils.TimeUtils;
import com.seldarel.dish.R;
import com.seldarel.dish.pda.AiCardType;
import com.seldarel.dish.pda.ScanType;
import com.seldarel.dish.util.data.SPUtil;
import com.seldarel.dish.util.data.StringUtil;
import com.seldarel.dish.util.keyboard.InputKeyboardUtil;
import com.seldarel.dish.view.ScanSwitchFrag;
import com.seldarel.dish.widget.ChatEditText;
import com.seldarel.dish.widget.SameSelectedSpinner;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 我的页面设置其它设置
 */
public class MineSettingOtherSetLayout extends RelativeLayout implements View.OnClickListener, TextView.OnEditorActionListener {

    private ImageView ivMineSettingOtherSetBack;
    private EditText etMineSettingLoginStatusLoseEfficacyTime;
    private Switch swMineSettingQueueWithoutPhone;
    private Switch swMineSettingLaunchAutoUpdate;
    private Switch swMineSettingHandoverAdminSet;
    private Switch swMineSettingCleanScannerDish;
    private Switch swMineSettingPdaDishOrder;

    private LinearLayout llMineSettingPdaDishOrder;
    private LinearLayout llMineSettingPdaConfigSingle;
    private LinearLayout llMineSettingPdaConfigConfirm;
    private Switch swMineSettingPdaDishOrderSingle;
    private Switch swMineSettingPdaDishOrderNotConfirm;
    private Switch swMineSettingPdaDishOrderScanType;
    private LinearLayout llMineSettingPdaConfigScanType;
    private LinearLayout llMineSettingPdaConfigComPath;
    private LinearLayout llMineSettingPdaConfigComCodeType;
    private SameSelectedSpinner spMineSettingPdaDishOrderComPath;
    private SameSelectedSpinner spMineSettingPdaDishOrderComCodeType;
    private ChatEditText etMineSettingPdaDishOrderComPath;
    private ChatEditText etMineSettingPdaDishOrderComCodeType;

    private Switch swMineSettingPdaProduct;
    private LinearLayout llMineSettingPdaProduct;
    private ChatEditText etMineSettingPayingWaitSec;
    private Switch swMineSettingScannerKeyMenuId;
    private Switch swMineSettingCustomerScannerDish;
    private LinearLayout llMineSettingCustomerScannerSoftInput;
    private Switch swMineSettingCustomerScannerSoftInput;
    private LinearLayout llMineSettingCustomerScannerLogoutPressTime;
    private EditText etMineSettingCustomerScannerLogoutPressTime;
    private LinearLayout llMineSettingCustomerScannerTimeout;
    private EditText etMineSettingCustomerScannerTimeout;
    private EditText etMineSettingQueueCallNum;
    private Switch swMineSettingMealDish;
    private Switch swMineSettingMealDishMlstLessSelect;
    private Switch swMineSettingOnlineModelSet;
    private TextView tvMineSettingLoseEfficacyTimeEnter;
    /**
     * Optional receiver for back and login-expiry events; it may stay null, and onClick checks for
     * null before each call.
     */
    private OnMineSettingOtherSetEventListener otherSetEventListener;
    /**
     * Created only in init's HIGH scan type branch, so it stays null on other devices.
     */
    private ArrayAdapter<String> comPathsAdapter;

    /**
     * Created only in the HIGH scan type branch, like comPathsAdapter, and stays null otherwise.
     */
    private ArrayAdapter<String> comCodeTypeAdapter;

    /**
     * Each of the three constructors runs the same init, so the view is inflated and wired
     * whichever way it is created.
     */
    public MineSettingOtherSetLayout(Context context) {
        super(context);
        init(context);
    }

    public MineSettingOtherSetLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public MineSettingOtherSetLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Can be set after construction, because the listener is only read when a click happens.
     */
    public void setOtherSetEventListener(OnMineSettingOtherSetEventListener otherSetEventListener) {
        this.otherSetEventListener = otherSetEventListener;
    }

    private void init(Context context) {
        // Inflates with attachToRoot true, so the layout becomes a child of this view and the
        // findViewById calls that follow search that child tree.
        LayoutInflater.from(context).inflate(R.layout.activity_setting_other_set, this, true);
        ivMineSettingOtherSetBack = findViewById(R.id.ivMineSettingOtherSetBack);
        swMineSettingQueueWithoutPhone = findViewById(R.id.swMineSettingQueueWithoutPhone);
        // Switches are set from stored values before any listener is attached further down, so
        // this loading does not write the same values back.
        swMineSettingQueueWithoutPhone.setChecked(SPUtil.getSPBooleanData("QueueWithoutPhone"));
        swMineSettingLaunchAutoUpdate = findViewById(R.id.swMineSettingLaunchAutoUpdate);
        swMineSettingLaunchAutoUpdate.setChecked(SPUtil.getSPBooleanData("isLaunchUpdate"));
        swMineSettingHandoverAdminSet = findViewById(R.id.swMineSettingHandoverAdminSet);
        swMineSettingHandoverAdminSet.setChecked(SPUtil.getSPBooleanData("handoverAdminSet"));
        swMineSettingOnlineModelSet = findViewById(R.id.swMineSettingOnlineModelSet);
        swMineSettingOnlineModelSet.setChecked(SPUtil.getSPBooleanData("OnlineMode"));
        swMineSettingCleanScannerDish = findViewById(R.id.swMineSettingCleanScannerDish);
        swMineSettingCleanScannerDish.setChecked(SPUtil.getSPBooleanData("IsCleanDishUser"));
        swMineSettingPdaDishOrder = findViewById(R.id.swMineSettingPdaDishOrder);
        llMineSettingPdaProduct = findViewById(R.id.llMineSettingPdaProduct);
        swMineSettingPdaProduct = findViewById(R.id.swMineSettingPdaProduct);
        swMineSettingPdaDishOrderSingle = findViewById(R.id.swMineSettingPdaDishOrderSingle);
        swMineSettingPdaDishOrderNotConfirm = findViewById(R.id.swMineSettingPdaDishOrderNotConfirm);
        swMineSettingPdaDishOrderScanType = findViewById(R.id.swMineSettingPdaDishOrderScanType);
        llMineSettingPdaConfigScanType = findViewById(R.id.llMineSettingPdaConfigScanType);
        llMineSettingPdaConfigComPath = findViewById(R.id.llMineSettingPdaConfigComPath);
        spMineSettingPdaDishOrderComPath = findViewById(R.id.spMineSettingPdaDishOrderComPath);
        etMineSettingPdaDishOrderComPath = findViewById(R.id.etMineSettingPdaDishOrderComPath);
        llMineSettingPdaConfigComCodeType = findViewById(R.id.llMineSettingPdaConfigComCodeType);
        spMineSettingPdaDishOrderComCodeType = findViewById(R.id.spMineSettingPdaDishOrderComCodeType);
        etMineSettingPdaDishOrderComCodeType = findViewById(R.id.etMineSettingPdaDishOrderComCodeType);
        llMineSettingPdaConfigSingle = findViewById(R.id.llMineSettingPdaConfigSingle);
        llMineSettingPdaConfigConfirm = findViewById(R.id.llMineSettingPdaConfigConfirm);
        llMineSettingPdaDishOrder = findViewById(R.id.llMineSettingPdaDishOrder);
        swMineSettingScannerKeyMenuId = findViewById(R.id.swMineSettingScannerKeyMenuId);
        swMineSettingScannerKeyMenuId.setChecked(SPUtil.getSPBooleanData("ScannerKeyMenuID"));
        swMineSettingCustomerScannerDish = findViewById(R.id.swMineSettingCustomerScannerDish);
        llMineSettingCustomerScannerSoftInput = findViewById(R.id.llMineSettingCustomerScannerSoftInput);
        swMineSettingCustomerScannerSoftInput = findViewById(R.id.swMineSettingCustomerScannerSoftInput);
        llMineSettingCustomerScannerLogoutPressTime = findViewById(R.id.llMineSettingCustomerScannerLogoutPressTime);
        etMineSettingCustomerScannerLogoutPressTime = findViewById(R.id.etMineSettingCustomerScannerLogoutPressTime);
        llMineSettingCustomerScannerTimeout = findViewById(R.id.llMineSettingCustomerScannerTimeout);
        etMineSettingCustomerScannerTimeout = findViewById(R.id.etMineSettingCustomerScannerTimeout);
        etMineSettingQueueCallNum = findViewById(R.id.etMineSettingQueueCallNum);
        //扫码类型
        final ScanType type = ScanSwitchFrag.deviceScanType();
        // The scan type row is always hidden here, and nothing in this class shows it again,
        // though its switch is still wired at the end of init.
        llMineSettingPdaConfigScanType.setVisibility(View.GONE);
        String comPath = null;
        String codeType = null;
        // These two flags decide the PDA rows' visibility after the branch below; each branch may
        // override them before they are used.
        boolean isPdaDishOrderOn = SPUtil.getSPBooleanData("PdaDishOrderAdd");
        boolean isPdaDishORderComShow = SPUtil.getSPBooleanData("PdaDishOrderType");
        if (type == null) {
            // With no scan type, both flags are forced false so every PDA subrow is hidden,
            // without changing the stored values.
            isPdaDishORderComShow = isPdaDishOrderOn = Boolean.FALSE;
            swMineSettingPdaDishOrder.setChecked(Boolean.FALSE);
            swMineSettingPdaDishOrder.setVisibility(View.GONE);
            llMineSettingPdaDishOrder.setVisibility(View.GONE);
            llMineSettingPdaProduct.setVisibility(View.GONE);
        } else {
            // With a scan type, the ordering switch, its block and the product row are visible at
            // load whatever the stored ordering flag says.
            llMineSettingPdaDishOrder.setVisibility(View.VISIBLE);
            swMineSettingPdaDishOrder.setVisibility(View.VISIBLE);
            llMineSettingPdaProduct.setVisibility(View.VISIBLE);
            swMineSettingPdaDishOrder.setChecked(SPUtil.getSPBooleanData("PdaDishOrderAdd"));
            swMineSettingPdaDishOrderSingle.setChecked(SPUtil.getSPBooleanData("PdaDishOrderSingleAdd"));
            swMineSettingPdaDishOrderNotConfirm.setChecked(SPUtil.getSPBooleanData("PdaDishOrderNotFoundConfirm"));
            swMineSettingPdaDishOrderScanType.setChecked(SPUtil.getSPBooleanData("PdaDishOrderType"));
            swMineSettingPdaProduct.setChecked(SPUtil.getSPBooleanData("TabProductModel"));
            // Registered right after the initial setChecked, so loading the stored value does not
            // trigger a write.
            swMineSettingPdaProduct.setOnCheckedChangeListener((buttonView, isChecked) -> {
                SPUtil.setSPData("TabProductModel", isChecked);
            });
            // On HIGH devices the port and card rows are shown even if the stored PdaDishOrderType
            // is false.
            if (ScanType.isEqType(type, ScanType.HIGH)) {
                isPdaDishORderComShow = Boolean.TRUE;
                // This same list feeds the adapter and is indexed by position in onItemSelected,
                // so the two stay aligned.
                final List<String> comPaths = AiCardType.allComPort();
                (comPathsAdapter = new ArrayAdapter<String>(context, android.R.layout.simple_spinner_item, comPaths) {
                    @Override
                    public View getView(int position, View convertView, ViewGroup parent) {
                        // Both views run through setCentered, so the closed spinner and its
                        // dropdown rows center their text the same way.
                        return setCentered(super.getView(position, convertView, parent));
                    }

                    @Override
                    public View getDropDownView(int position, View convertView, ViewGroup parent) {
                        return setCentered(super.getDropDownView(position, convertView, parent));
                    }

                    /**
                     * 设置居中
                     */
                    private View setCentered(View view) {
                        // text1 is the text view id used by the platform's simple spinner item and
                        // dropdown item layouts, so the lookup finds the label.
                        TextView tv = view.findViewById(android.R.id.text1);
                        tv.setGravity(Gravity.CENTER);
                        return view;
                    }
                }).setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                spMineSettingPdaDishOrderComPath.setAdapter(comPathsAdapter);
                // An AtomicBoolean serves as a mutable flag the lambdas can capture; once a touch
                // sets it, it stays true for this view's life.
                final AtomicBoolean pathUserClicked = new AtomicBoolean(false);
                // A spinner reports a selection when its adapter is set, without any user action,
                // so only selections after a touch are stored.
                spMineSettingPdaDishOrderComPath.setOnTouchListener((v, event) -> {
                    pathUserClicked.set(true);
                    // performClick keeps click handling and accessibility events working;
                    // returning false leaves the touch to the spinner so the dropdown still opens.
                    v.performClick();
                    return false;
                });
                spMineSettingPdaDishOrderComPath.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                        if (pathUserClicked.get()) {
                            // The position indexes comPaths because the adapter was built from
                            // that same list.
                            String selectedPath = comPaths.get(position);
                            etMineSettingPdaDishOrderComPath.setText(selectedPath);
                            // The chosen path is shown in the edit field and stored at once; no
                            // confirm step is involved.
                            SPUtil.setSPData("PdaDishOrderComName", selectedPath);
                        }
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {
                    }
                });
                // When no path is stored, the given device path is used as the default for the
                // lookup below, but it is not saved.
                comPath = SPUtil.getSPData("PdaDishOrderComName", "/dev/ttysWK0");
                // The stored or default path is shown only if the port list has it; otherwise the
                // edit field keeps whatever text the layout gives it.
                if (EmptyUtils.isNotEmpty(comPaths) && comPaths.contains(comPath)) {
                    etMineSettingPdaDishOrderComPath.setText(comPath);
                }

                // Card types come from AiCardType.toList and are indexed by position in the
                // listener below, the same way as the ports.
                final List<String> types = AiCardType.toList();
                (comCodeTypeAdapter = new ArrayAdapter<String>(context, android.R.layout.simple_spinner_item, types) {
                    @Override
                    public View getView(int position, View convertView, ViewGroup parent) {
                        return setCentered(super.getView(position, convertView, parent));
                    }

                    @Override
                    public View getDropDownView(int position, View convertView, ViewGroup parent) {
                        return setCentered(super.getDropDownView(position, convertView, parent));
                    }

                    /**
                     * 设置居中
                     */
                    private View setCentered(View view) {
                        TextView tv = view.findViewById(android.R.id.text1);
                        tv.setGravity(Gravity.CENTER);
                        return view;
                    }
                }).setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                spMineSettingPdaDishOrderComCodeType.setAdapter(comCodeTypeAdapter);
                final AtomicBoolean typeUserClicked = new AtomicBoolean(false);
                // Same touch gate as the port spinner, so the automatic selection from setAdapter
                // is not saved as a card type.
                spMineSettingPdaDishOrderComCodeType.setOnTouchListener((v, event) -> {
                    typeUserClicked.set(true);
                    v.performClick();
                    return false;
                });
                spMineSettingPdaDishOrderComCodeType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                        if (typeUserClicked.get()) {
                            String selectedCodeType = types.get(position);
                            etMineSettingPdaDishOrderComCodeType.setText(selectedCodeType);
                            SPUtil.setSPData("PdaDishOrderCardType", selectedCodeType);
                        }
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {
                    }
                });
                // No default is given for the card type, so with nothing stored the field is left
                // as the layout gives it.
                codeType = SPUtil.getSPData("PdaDishOrderCardType");
                // The stored card type is shown only when it is non-empty and in the list of
                // types.
                if (EmptyUtils.isNotEmpty(types) && EmptyUtils.isNotEmpty(codeType) && types.contains(codeType)) {
                    etMineSettingPdaDishOrderComCodeType.setText(codeType);
                }
            }
        }
        // Single-add, not-found confirm and the multi-scan timeout rows follow the ordering flag,
        // which is false when there is no scan type.
        llMineSettingPdaConfigSingle.setVisibility(isPdaDishOrderOn ? View.VISIBLE : View.GONE);
        llMineSettingPdaConfigConfirm.setVisibility(isPdaDishOrderOn ? View.VISIBLE : View.GONE);
        llMineSettingCustomerScannerTimeout.setVisibility(isPdaDishOrderOn ? View.VISIBLE : View.GONE);
        // Port and card type rows use the flag that the HIGH branch may have forced true; with no
        // scan type both are false.
        llMineSettingPdaConfigComPath.setVisibility(isPdaDishORderComShow ? View.VISIBLE : View.GONE);
        llMineSettingPdaConfigComCodeType.setVisibility(isPdaDishORderComShow ? View.VISIBLE : View.GONE);

        etMineSettingPayingWaitSec = findViewById(R.id.etMineSettingPayingWaitSec);
        //去支付等待阀值
        String payingWaitSec = SPUtil.getSPData("OnlinePayingWaitSec");
        // A missing or blank value is replaced by 90, and the 90 is also stored, so later readers
        // find it too.
        if (EmptyUtils.isEmpty(payingWaitSec) || payingWaitSec.trim().isEmpty()) {
            payingWaitSec = "90";
            SPUtil.setSPData("OnlinePayingWaitSec", "90");
        }
        etMineSettingPayingWaitSec.setText(payingWaitSec);

        // Registered after the switch was set from storage above, so only user toggles reach this
        // listener.
        swMineSettingPdaDishOrder.setOnCheckedChangeListener((buttonView, isChecked) -> {
            SPUtil.setSPData("PdaDishOrderAdd", isChecked);
            llMineSettingPdaConfigSingle.setVisibility(isChecked ? View.VISIBLE : View.GONE);
            llMineSettingPdaConfigConfirm.setVisibility(isChecked ? View.VISIBLE : View.GONE);
            llMineSettingCustomerScannerTimeout.setVisibility(isChecked ? View.VISIBLE : View.GONE);
            // At load the product row depends only on scan type; from here on it follows this
            // switch.
            llMineSettingPdaProduct.setVisibility(isChecked ? View.VISIBLE : View.GONE);
            if (!isChecked) {
                // Turning ordering off also stores the product model flag as false, but the
                // product switch's checked state is not changed here.
                SPUtil.setSPData("TabProductModel", isChecked);
            }
        });
        swMineSettingCustomerScannerDish.setChecked(SPUtil.getSPBooleanData("IsCustomerScannerDish"));
        swMineSettingCustomerScannerSoftInput.setChecked(SPUtil.getSPBooleanData("IsCustomerScannerSoftInput"));
        // The soft input row is shown only while customer scanning is on, and the same stored flag
        // controls the long press row further down.
        llMineSettingCustomerScannerSoftInput.setVisibility(SPUtil.getSPBooleanData("IsCustomerScannerDish") ? View.VISIBLE : View.GONE);
        String customerScanLongSpec = SPUtil.getSPData("CustomerScannerLongSpec");
        // A missing or blank long press value defaults to 3 and is stored, like the other numeric
        // defaults here.
        if (EmptyUtils.isEmpty(customerScanLongSpec) || customerScanLongSpec.trim().isEmpty()) {
            customerScanLongSpec = "3";
            SPUtil.setSPData("CustomerScannerLongSpec", "3");
        }
        etMineSettingCustomerScannerLogoutPressTime.setText(customerScanLongSpec);

        String customerScannerTimeout = SPUtil.getSPData("PdaDishOrderMultTimeout");
        // A missing or blank timeout defaults to 5 and is stored before it is shown.
        if (EmptyUtils.isEmpty(customerScannerTimeout) || customerScannerTimeout.trim().isEmpty()) {
            customerScannerTimeout = "5";
            SPUtil.setSPData("PdaDishOrderMultTimeout", "5");
        }

        etMineSettingCustomerScannerTimeout.setText(customerScannerTimeout);
        String queueCallNum = SPUtil.getSPData("QueueCallNum");
        // A missing or blank call count defaults to 2 and is stored before it is shown.
        if (EmptyUtils.isEmpty(queueCallNum) || queueCallNum.trim().isEmpty()) {
            queueCallNum = "2";
            SPUtil.setSPData("QueueCallNum", "2");
        }

        etMineSettingQueueCallNum.setText(queueCallNum);
        llMineSettingCustomerScannerLogoutPressTime.setVisibility(SPUtil.getSPBooleanData("IsCustomerScannerDish") ? View.VISIBLE : View.GONE);
        swMineSettingMealDish = findViewById(R.id.swMineSettingMealDish);
        swMineSettingMealDish.setChecked(SPUtil.getSPBooleanData("MealDishDoNotCheckMlst"));
        swMineSettingMealDishMlstLessSelect = findViewById(R.id.swMineSettingMealDishMlstLessSelect);
        swMineSettingMealDishMlstLessSelect.setChecked(SPUtil.getSPBooleanData("MealDishMlstLessSelect"));

        etMineSettingLoginStatusLoseEfficacyTime = findViewById(R.id.etMineSettingLoginStatusLoseEfficacyTime);
        tvMineSettingLoseEfficacyTimeEnter = findViewById(R.id.tvMineSettingLoseEfficacyTimeEnter);

        // These simple switches each store their own key directly; none of them changes the
        // visibility of another row.
        swMineSettingQueueWithoutPhone.setOnCheckedChangeListener((buttonView, isChecked) -> SPUtil.setSPData("QueueWithoutPhone", isChecked));
        swMineSettingLaunchAutoUpdate.setOnCheckedChangeListener((buttonView, isChecked) -> SPUtil.setSPData("isLaunchUpdate", isChecked));
        swMineSettingHandoverAdminSet.setOnCheckedChangeListener((buttonView, isChecked) -> SPUtil.setSPData("handoverAdminSet", isChecked));
        swMineSettingOnlineModelSet.setOnCheckedChangeListener((buttonView, isChecked) -> SPUtil.setSPData("OnlineMode", isChecked));
        swMineSettingScannerKeyMenuId.setOnCheckedChangeListener((buttonView, isChecked) -> SPUtil.setSPData("ScannerKeyMenuID", isChecked));
        // Customer scanning controls both the long press row and the soft input row, matching how
        // they were set at load.
        swMineSettingCustomerScannerDish.setOnCheckedChangeListener((buttonView, isChecked) -> {
            SPUtil.setSPData("IsCustomerScannerDish", isChecked);
            if (null != llMineSettingCustomerScannerLogoutPressTime) {
                llMineSettingCustomerScannerLogoutPressTime.setVisibility(isChecked ? View.VISIBLE : View.GONE);
            }
            if (null != llMineSettingCustomerScannerSoftInput) {
                llMineSettingCustomerScannerSoftInput.setVisibility(isChecked ? View.VISIBLE : View.GONE);
            }
        });
        swMineSettingCustomerScannerSoftInput.setOnCheckedChangeListener((buttonView, isChecked) -> SPUtil.setSPData("IsCustomerScannerSoftInput", isChecked));
        swMineSettingCleanScannerDish.setOnCheckedChangeListener((buttonView, isChecked) -> SPUtil.setSPData("IsCleanDishUser", isChecked));
        // On devices whose type isn't HIGH the spinners get no adapter, so these rows can be shown
        // with no choices in them.
        swMineSettingPdaDishOrderScanType.setOnCheckedChangeListener((buttonView, isChecked) -> {
            //开启时显示串口与卡片类型设置
            SPUtil.setSPData("PdaDishOrderType", isChecked);
            //串口
            llMineSettingPdaConfigComPath.setVisibility(isChecked ? View.VISIBLE : View.GONE);
            //卡片类型
            llMineSettingPdaConfigComCodeType.setVisibility(isChecked ? View.VISIBLE : View.GONE);
        });
        swMineSettingPdaDishOrderSingle.setOnCheckedChangeListener((buttonView, isChecked) -> SPUtil.setSPData("PdaDishOrderSingleAdd", isChecked));
        swMineSettingPdaDishOrderNotConfirm.setOnCheckedChangeListener((buttonView, isChecked) -> SPUtil.setSPData("PdaDishOrderNotFoundConfirm", isChecked));
        // The four numeric fields use watchers so a value is stored on every edit, not only when
        // the keyboard action fires.
        etMineSettingCustomerScannerTimeout.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // An empty field stores nothing, so clearing the text leaves the last stored value
                // in place.
                if (EmptyUtils.isEmpty(s) || EmptyUtils.isEmpty(s.toString())) {
                    return;
                }
                // Whitespace-only text resets the stored timeout to 5 but leaves the text in the
                // field unchanged.
                if (s.toString().trim().isEmpty()) {
                    SPUtil.setSPData("PdaDishOrderMultTimeout", "5");
                    return;
                }
                // Any other text is stored trimmed as typed, with no numeric check, for example "
                // 12 " is stored as "12".
                SPUtil.setSPData("PdaDishOrderMultTimeout", s.toString().trim());
            }
        });
        // The editor action only hides the keyboard; storing has already been done by the watcher.
        etMineSettingCustomerScannerTimeout.setOnEditorActionListener(this);
        etMineSettingCustomerScannerLogoutPressTime.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Same rules as the timeout watcher: empty stores nothing, blank stores the
                // default 3, anything else is stored trimmed.
                if (EmptyUtils.isEmpty(s) || EmptyUtils.isEmpty(s.toString())) {
                    return;
                }
                if (s.toString().trim().isEmpty()) {
                    SPUtil.setSPData("CustomerScannerLongSpec", "3");
                    return;
                }
                SPUtil.setSPData("CustomerScannerLongSpec", s.toString().trim());
            }
        });
        etMineSettingCustomerScannerLogoutPressTime.setOnEditorActionListener(this);
        etMineSettingQueueCallNum.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Same rules again, with 2 as the default for blank text.
                if (EmptyUtils.isEmpty(s) || EmptyUtils.isEmpty(s.toString())) {
                    return;
                }
                if (s.toString().trim().isEmpty()) {
                    SPUtil.setSPData("QueueCallNum", "2");
                    return;
                }
                SPUtil.setSPData("QueueCallNum", s.toString().trim());
            }
        });
        etMineSettingQueueCallNum.setOnEditorActionListener(this);
        swMineSettingMealDish.setOnCheckedChangeListener((buttonView, isChecked) -> SPUtil.setSPData("MealDishDoNotCheckMlst", isChecked));
        swMineSettingMealDishMlstLessSelect.setOnCheckedChangeListener((buttonView, isChecked) -> SPUtil.setSPData("MealDishMlstLessSelect", isChecked));
        etMineSettingPayingWaitSec.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Empty text is ignored, so the field can be cleared on the way to typing a new
                // value without storing anything.
                if (EmptyUtils.isEmpty(s) || EmptyUtils.isEmpty(s.toString())) {
                    return;
                }
                // Text that doesn't parse as an int, such as "abc" or a number beyond int range,
                // is ignored and not stored.
                if (!s.toString().trim().isEmpty() && !isIntText(s.toString().trim())) {
                    return;
                }
                // Blank or zero resets to 90; setText runs this watcher again with "90", which is
                // then stored again by the last branch.
                if (s.toString().trim().isEmpty() || Integer.parseInt(s.toString().trim()) == 0) {
                    SPUtil.setSPData("OnlinePayingWaitSec", "90");
                    etMineSettingPayingWaitSec.setText(String.valueOf(90));
                    return;
                }
                // Leading zeros are removed one per pass: "007" becomes "07", the setText reruns
                // this watcher, "07" becomes "7", and "7" is stored.
                if (s.toString().trim().startsWith("0")) {
                    String trim = s.toString().trim().substring(1);
                    etMineSettingPayingWaitSec.setText(trim);
                    SPUtil.setSPData("OnlinePayingWaitSec", trim);
                } else {
                    // A value with no leading zero is stored trimmed as it stands.
                    SPUtil.setSPData("OnlinePayingWaitSec", s.toString().trim());
                }
            }
        });
        etMineSettingPayingWaitSec.setOnEditorActionListener(this);
        // The back icon and the expiry enter button share onClick, which tells them apart by view
        // id.
        ivMineSettingOtherSetBack.setOnClickListener(this);
        tvMineSettingLoseEfficacyTimeEnter.setOnClickListener(this);
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Accepts the send or done action, or a hardware enter key going down; the event check is
        // grouped by the && so it only applies to the key case.
        if (actionId == EditorInfo.IME_ACTION_SEND ||
                actionId == EditorInfo.IME_ACTION_DONE ||
                null != event && KeyEvent.KEYCODE_ENTER == event.getKeyCode() && KeyEvent.ACTION_DOWN == event.getAction()) {
            //活动关闭软键盘
            InputKeyboardUtil.hideSoftInputFromWindow(etMineSettingPayingWaitSec.getContext(), etMineSettingPayingWaitSec);
            // The keyboard is hidden for every numeric field, whichever one raised the action.
            InputKeyboardUtil.hideSoftInputFromWindow(etMineSettingCustomerScannerLogoutPressTime.getContext(), etMineSettingCustomerScannerLogoutPressTime);
            InputKeyboardUtil.hideSoftInputFromWindow(etMineSettingCustomerScannerTimeout.getContext(), etMineSettingCustomerScannerLogoutPressTime);
            InputKeyboardUtil.hideSoftInputFromWindow(etMineSettingQueueCallNum.getContext(), etMineSettingQueueCallNum);
        }
        // Returns true for any action, so the editor's default action handling never runs for
        // these fields.
        return true;
    }

    @Override
    public void onClick(View v) {
        // Views are told apart by id, so new clickable views need their own branch here.
        int id = v.getId();
        if (id == R.id.ivMineSettingOtherSetBack) {
            if (null != otherSetEventListener) {
                otherSetEventListener.otherSettingBack();
            }
        } else if (id == R.id.tvMineSettingLoseEfficacyTimeEnter) {
            // The enter button disables itself before saving; only the watcher added in
            // setUserLoginLoseEfficacyTime enables it again.
            tvMineSettingLoseEfficacyTimeEnter.setEnabled(false);
            if (null != etMineSettingLoginStatusLoseEfficacyTime) {
                String efficacyTime = etMineSettingLoginStatusLoseEfficacyTime.getText().toString().trim();
                // Empty input, or input StringUtil.isStringZero counts as zero, clears the stored
                // expiry time and does not notify the listener.
                if (EmptyUtils.isEmpty(efficacyTime) || StringUtil.isStringZero(efficacyTime)) {
                    SPUtil.setSPData("LoseEfficacyTime", "");
                } else {
                    // A non-zero value is stored trimmed and then passed to the listener if one is
                    // set.
                    SPUtil.setSPData("LoseEfficacyTime", efficacyTime);
                    if (null != otherSetEventListener) {
                        otherSetEventListener.userLoseEfficacyTimeUpdate(efficacyTime);
                    }
                }
                // The change time is stored in both branches, so clearing the expiry also records
                // when it was cleared.
                SPUtil.setSPData("LoseEfficacyChangeTime", TimeUtils.getCurTimeString());
            }
        }
    }

    /**
     * 设置用户登录态失效时间
     *
     * @param isEnabled：是否可编辑
     * @param loseEfficacyTime       ：登录态失效时间
     */
    public void setUserLoginLoseEfficacyTime(boolean isEnabled, String loseEfficacyTime) {
        // Does nothing if either view is missing; both are looked up in init.
        if (null != etMineSettingLoginStatusLoseEfficacyTime && null != tvMineSettingLoseEfficacyTimeEnter) {
            // With isEnabled false the field cannot take focus, so it shows the value but cannot
            // be edited.
            etMineSettingLoginStatusLoseEfficacyTime.setFocusable(isEnabled);
            // The text is set before the watcher below is added, so this new watcher does not
            // react to it.
            etMineSettingLoginStatusLoseEfficacyTime.setText(loseEfficacyTime);
            if (isEnabled) {
                // Each call with isEnabled true attaches one more watcher; all attached watchers
                // run on every edit, each comparing against the value given in its own call.
                etMineSettingLoginStatusLoseEfficacyTime.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {

                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        // The enter button is enabled only when the text differs from the given
                        // value, ignoring case; typing back the original text disables it again.
                        if (s.toString().equalsIgnoreCase(loseEfficacyTime)) {
                            tvMineSettingLoseEfficacyTimeEnter.setEnabled(false);
                        } else {
                            tvMineSettingLoseEfficacyTimeEnter.setEnabled(true);
                        }
                    }
                });
            }
        }
    }

    /**
     * Integer.parseInt decides the result, so an optional sign is accepted and values outside int
     * range return false.
     */
    private static boolean isIntText(String text) {
        try {
            Integer.parseInt(text);
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    /**
     * 我的页面设置其它设置事件监听器
     */
    public interface OnMineSettingOtherSetEventListener {

        /**
         * 返回事件
         */
        void otherSettingBack();

        /**
         * 登录态失效时间更新
         *
         * @param loseEfficacyTime 登录态失效时间
         */
        void userLoseEfficacyTimeUpdate(String loseEfficacyTime);

    }

}
