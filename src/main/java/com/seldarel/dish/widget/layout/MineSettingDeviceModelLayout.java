/*
 * Builds a settings panel whose switches store device-mode flags through SPUtil and keep those
 * flags consistent with each other. init inflates the layout and sets each switch from its stored
 * flag before attaching listeners, so restoring the state writes nothing and fires no callbacks.
 * Each listener then stores its own flag, writes false for any conflicting mode, re-syncs that
 * mode's switch and shows or hides the dependent rows. Switch.setChecked notifies only when the
 * state actually changes, so unchecking a conflicting switch that was on also runs that switch's
 * own listener. The host receives back, settlement and mode-change events, and a spinner lists USB
 * devices from UsbPrint and saves the one the user picks.
 */
package com.seldarel.dish.widget.layout;

import android.content.Context;
import android.hardware.usb.UsbDevice;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.blankj.utilcode.utils.EmptyUtils;
import com.seldarel.dish.R;
import com.seldarel.dish.msprintsdk.UsbPrint;
import com.seldarel.dish.util.data.SPUtil;
import com.seldarel.dish.widget.ChatEditText;
import com.seldarel.dish.widget.SameSelectedSpinner;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 设备模式设置页面
 */
public class MineSettingDeviceModelLayout extends RelativeLayout implements View.OnClickListener {

    /**
     * Host callback, may be null; every call site checks it, so events raised before
     * setDeviceModelEventListener are dropped.
     */
    private OnMineSettingDeviceModelEventListener deviceModelEventListener;

    private ImageView ivMineSettingDeviceModelBack;//返回

    private Switch swMineSettingModelSetA8;//A8设备
    private LinearLayout llMineSettingModelSetOldPos;
    private Switch swMineSettingModelSetOldPos;//老POS刷卡
    private TextView tvMineSettingModelSetA8Settlement; // A8的扫码结算入口

    private LinearLayout llMineSettingModelSetNewPos;
    private Switch swMineSettingModelSetNewPos; // 新POS刷卡

    private Switch swMineSettingModelLKL;
    private TextView tvMineSettingModelSetLKLA8Settlement; // 拉卡拉A8结算入口

    // 自助机
    private Switch swMineSettingModelSelfHelpDevice; // 自助设备总开关
    private LinearLayout llMineSettingModelSelfHelp; // 自助模式
    private Switch swMineSettingModelSelfHelp; // 自助模式
    private LinearLayout  llMineSettingModelSelfUsb; // 串口打印自助端
    private Switch swMineSettingModelSelfUsb; // 串口打印自助端
    private Switch swMineSettingModelSelfNote; // 小票打印自助端
    private LinearLayout llMineSettingModelSelfUsbConfig;
    /**
     * Lists the keys of UsbPrint's USB device map; a user selection stores the chosen key under
     * SelfHelpTzhDeviceUsb.
     */
    private SameSelectedSpinner spMineSettingModelSelfUsbSpinner;
    /**
     * Shows the key chosen in the spinner or restored from storage.
     */
    private ChatEditText etMineSettingModelSelfUsbSpinner;
    /**
     * Built once in init from the device keys known at that moment; no code here adds to it later.
     */
    private ArrayAdapter<String> usbPathsAdapter;



    /**
     * printServiceLogin is raised after the A8, Lakala, self-service device and self-service mode
     * switches change, but not after the old POS, new POS, note-printing or serial-printing
     * switches change.
     */
    public interface OnMineSettingDeviceModelEventListener {
        void deviceModelSettingBack(); // 返回

        void a8SettlementClick(); // 结算入口

        void a8LKLSettlementClick(); // 结算入口

        void printServiceLogin(); // 触发重连打印服务的监听

        void selfHelpModelChecked(); // 自助点单模式开启事件
    }

    public void setDeviceModelEventListener(OnMineSettingDeviceModelEventListener deviceModelEventListener) {
        this.deviceModelEventListener = deviceModelEventListener;
    }

    public MineSettingDeviceModelLayout(Context context) {
        super(context);
        init(context);
    }

    public MineSettingDeviceModelLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public MineSettingDeviceModelLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        // attachToRoot true adds the inflated views as children of this layout, which is why the
        // findViewById calls below can find them.
        LayoutInflater.from(context).inflate(R.layout.activity_setting_device_model, this, true);
        ivMineSettingDeviceModelBack = (ImageView) findViewById(R.id.ivMineSettingDeviceModelBack);
        swMineSettingModelSetA8 = (Switch) findViewById(R.id.swMineSettingModelSetA8);
        llMineSettingModelSetOldPos = (LinearLayout) findViewById(R.id.llMineSettingModelSetOldPos);
        swMineSettingModelSetOldPos = (Switch) findViewById(R.id.swMineSettingModelSetOldPos);
        tvMineSettingModelSetA8Settlement = (TextView) findViewById(R.id.tvMineSettingModelSetA8Settlement);
        llMineSettingModelSetNewPos = (LinearLayout) findViewById(R.id.llMineSettingModelSetNewPos);
        swMineSettingModelSetNewPos = (Switch) findViewById(R.id.swMineSettingModelSetNewPos);
        swMineSettingModelLKL = (Switch) findViewById(R.id.swMineSettingModelLKL);
        tvMineSettingModelSetLKLA8Settlement = (TextView) findViewById(R.id.tvMineSettingModelSetLKLA8Settlement);
        swMineSettingModelSelfHelpDevice = (Switch) findViewById(R.id.swMineSettingModelSelfHelpDevice);
        llMineSettingModelSelfHelp = (LinearLayout) findViewById(R.id.llMineSettingModelSelfHelp);
        swMineSettingModelSelfHelp = (Switch) findViewById(R.id.swMineSettingModelSelfHelp);
        llMineSettingModelSelfUsb = (LinearLayout) findViewById(R.id.llMineSettingModelSelfUsb);
        swMineSettingModelSelfUsb = (Switch) findViewById(R.id.swMineSettingModelSelfUsb);
        swMineSettingModelSelfNote = (Switch) findViewById(R.id.swMineSettingModelSelfNote);
        llMineSettingModelSelfUsbConfig = (LinearLayout) findViewById(R.id.llMineSettingModelSelfUsbConfig);
        spMineSettingModelSelfUsbSpinner = findViewById(R.id.spMineSettingModelSelfUsbSpinner);
        etMineSettingModelSelfUsbSpinner = findViewById(R.id.etMineSettingModelSelfUsbSpinner);


        swMineSettingModelLKL.setChecked(SPUtil.getSPBooleanData("IsLDA8Lakala"));
        // Lakala wins at startup: when its flag is stored true, A8Print is overwritten with false
        // before the A8 switch reads it, so the two switches never both start checked.
        if (SPUtil.getSPBooleanData("IsLDA8Lakala")) {
            SPUtil.setSPData("A8Print", false);
        }
        swMineSettingModelSetA8.setChecked(SPUtil.getSPBooleanData("A8Print"));
        swMineSettingModelSetOldPos.setChecked(SPUtil.getSPBooleanData("A8OldCardPay"));
        swMineSettingModelSetNewPos.setChecked(SPUtil.getSPBooleanData("A8NewCardPay"));
        // At startup the A8 settlement entry depends only on A8OldCardPay, not on A8Print; the A8
        // listener later requires both.
        tvMineSettingModelSetA8Settlement.setVisibility(SPUtil.getSPBooleanData("A8OldCardPay") ? VISIBLE : GONE);
        tvMineSettingModelSetLKLA8Settlement.setVisibility(SPUtil.getSPBooleanData("IsLDA8Lakala") ? VISIBLE : GONE);
        boolean selfHelpDevice = SPUtil.getSPBooleanData("SelfHelpDevice");
        boolean selfHelpUsbDevice = SPUtil.getSPBooleanData("SelfHelpTzhDevice");
        swMineSettingModelSelfUsb.setChecked(selfHelpUsbDevice); // 串口自助
        swMineSettingModelSelfHelpDevice.setChecked(selfHelpDevice); // 总开关
        swMineSettingModelSelfNote.setChecked(SPUtil.getSPBooleanData("SelfHelpNoteDevice")); // 小票打印
        // Like the other listeners, this one is attached after setChecked, so restoring the stored
        // value does not write it back.
        swMineSettingModelSelfNote.setOnCheckedChangeListener((buttonView, isChecked) -> {
            SPUtil.setSPData("SelfHelpNoteDevice", isChecked); // 小票打印
        });
        // At startup the USB config row follows only the serial flag, not the self-service master
        // switch.
        if (llMineSettingModelSelfUsbConfig != null) {
            llMineSettingModelSelfUsbConfig.setVisibility(selfHelpUsbDevice? VISIBLE : GONE); // 串口自助
        }
        swMineSettingModelSelfHelp.setChecked(SPUtil.getSPBooleanData("SelfHelpModel")); // 自助
        llMineSettingModelSelfHelp.setVisibility(SPUtil.getSPBooleanData("SelfHelpDevice") ? VISIBLE : GONE); // 自助


        ivMineSettingDeviceModelBack.setOnClickListener(this);
        tvMineSettingModelSetA8Settlement.setOnClickListener(this);
        tvMineSettingModelSetLKLA8Settlement.setOnClickListener(this);
        //是否打开A8设备
        swMineSettingModelSetA8.setOnCheckedChangeListener((buttonView, isChecked) -> {
            // Turning A8 on turns the self-service master switch off; if it was on, that switch's
            // listener also runs, resets self-service mode and calls printServiceLogin, so the
            // host gets two printServiceLogin calls in total.
            SPUtil.setSPData("A8Print", isChecked);
            if (isChecked) {
                SPUtil.setSPData("SelfHelpDevice", false);
                if (swMineSettingModelSelfHelpDevice != null) {
                    swMineSettingModelSelfHelpDevice.setChecked(SPUtil.getSPBooleanData("SelfHelpDevice"));
                }
                // If Lakala was on, its listener runs with false, hides its settlement entry and
                // calls printServiceLogin once more.
                SPUtil.setSPData("IsLDA8Lakala", false);
                if (swMineSettingModelLKL != null) {
                    swMineSettingModelLKL.setChecked(SPUtil.getSPBooleanData("IsLDA8Lakala"));
                }
            }
            if (llMineSettingModelSetOldPos != null) {
                llMineSettingModelSetOldPos.setVisibility(isChecked ? VISIBLE : GONE);
            }
            if (llMineSettingModelSetNewPos != null) {
                llMineSettingModelSetNewPos.setVisibility(isChecked ? VISIBLE : GONE);
            }
            // These switches are only made visible again here, because the Lakala and self-service
            // listeners hide them.
            if (isChecked && swMineSettingModelSetOldPos != null) {
                swMineSettingModelSetOldPos.setVisibility(VISIBLE);
            }
            if (isChecked && swMineSettingModelSetNewPos != null) {
                swMineSettingModelSetNewPos.setVisibility(VISIBLE);
            }
            if (tvMineSettingModelSetA8Settlement != null) {
                // The entry needs both flags. For example, A8 on with A8OldCardPay false keeps it
                // hidden, and A8 off hides it whatever the card flag is.
                tvMineSettingModelSetA8Settlement.setVisibility(isChecked && SPUtil.getSPBooleanData("A8OldCardPay") ? VISIBLE : GONE);
            }
            if (deviceModelEventListener != null) {
                deviceModelEventListener.printServiceLogin();
            }
        });
        // 是否打开老POS刷卡
        swMineSettingModelSetOldPos.setOnCheckedChangeListener((buttonView, isChecked) -> {
            // Old and new POS exclude each other: checking one writes false for the other and
            // unchecks it, while unchecking one leaves the other alone.
            SPUtil.setSPData("A8OldCardPay", isChecked);
            if (tvMineSettingModelSetA8Settlement != null) {
                tvMineSettingModelSetA8Settlement.setVisibility(isChecked ? VISIBLE : GONE);
            }
            if (isChecked) {
                SPUtil.setSPData("A8NewCardPay", false);
                if (swMineSettingModelSetNewPos != null) {
                    // If new POS was checked, its listener runs with false and only writes
                    // A8NewCardPay false again.
                    swMineSettingModelSetNewPos.setChecked(SPUtil.getSPBooleanData("A8NewCardPay"));
                }
            }
        });
        swMineSettingModelSetNewPos.setOnCheckedChangeListener((buttonView, isChecked) -> {
            SPUtil.setSPData("A8NewCardPay", isChecked);
            if (isChecked) {
                SPUtil.setSPData("A8OldCardPay", false);
                if (swMineSettingModelSetOldPos != null) {
                    swMineSettingModelSetOldPos.setChecked(SPUtil.getSPBooleanData("A8OldCardPay"));
                }
                if (tvMineSettingModelSetA8Settlement != null) {
                    // The old-card flag was just cleared, so the settlement entry it controls is
                    // hidden.
                    tvMineSettingModelSetA8Settlement.setVisibility(GONE);
                }
            }
        });

        // 拉卡拉A8 相关逻辑
        swMineSettingModelLKL.setOnCheckedChangeListener((buttonView, isChecked) -> {
            SPUtil.setSPData("IsLDA8Lakala", isChecked);
            if (tvMineSettingModelSetLKLA8Settlement != null) {
                tvMineSettingModelSetLKLA8Settlement.setVisibility(isChecked? VISIBLE : GONE);
            }
            // Turning Lakala on clears self-service and A8. The A8 listener then runs with false
            // and hides the POS rows, and the switches inside them are hidden here as well. The
            // stored old and new POS flags are left unchanged.
            if (isChecked) {
                SPUtil.setSPData("SelfHelpDevice", false);
                if (swMineSettingModelSelfHelpDevice != null) {
                    swMineSettingModelSelfHelpDevice.setChecked(SPUtil.getSPBooleanData("SelfHelpDevice"));
                }
                SPUtil.setSPData("A8Print", false);
                if (swMineSettingModelSetA8 != null) {
                    swMineSettingModelSetA8.setChecked(SPUtil.getSPBooleanData("A8Print"));
                }
                if (swMineSettingModelSetOldPos != null) {
                    swMineSettingModelSetOldPos.setVisibility(GONE);
                }
                if (swMineSettingModelSetNewPos != null) {
                    swMineSettingModelSetNewPos.setVisibility(GONE);
                }
                if (tvMineSettingModelSetA8Settlement != null) {
                    tvMineSettingModelSetA8Settlement.setVisibility(GONE);
                }
            }
            if (deviceModelEventListener != null) {
                deviceModelEventListener.printServiceLogin();
            }
        });

        // 自助点单机
        swMineSettingModelSelfHelpDevice.setOnCheckedChangeListener((buttonView, isChecked) -> {
            // Master self-service switch. Turning it on clears A8 and Lakala, just as each of
            // those clears the other two when turned on.
            SPUtil.setSPData("SelfHelpDevice", isChecked);
            if (llMineSettingModelSelfHelp != null) {
                llMineSettingModelSelfHelp.setVisibility(isChecked ? VISIBLE : GONE);
            }
            if (llMineSettingModelSelfUsb != null) {
                llMineSettingModelSelfUsb.setVisibility(isChecked ? VISIBLE : GONE);
                // The stored serial flag and swMineSettingModelSelfUsb are both cleared here.
                if (!isChecked) {
                    SPUtil.setSPData("SelfHelpTzhDevice", false); // 自助打印(串口)
                    if (swMineSettingModelSelfUsb != null) {
                        swMineSettingModelSelfUsb.setChecked(false);
                    }
                }
            }
            if (llMineSettingModelSelfUsbConfig != null) {
                // The serial flag is read after the possible clear above, so turning the master
                // switch off always hides the config row.
                llMineSettingModelSelfUsbConfig.setVisibility(isChecked && SPUtil.getSPBooleanData("SelfHelpTzhDevice") ? VISIBLE : GONE);
            }

            if (isChecked) {
                SPUtil.setSPData("A8Print", false);
                if (swMineSettingModelSetA8 != null) {
                    swMineSettingModelSetA8.setChecked(SPUtil.getSPBooleanData("A8Print"));
                }
                if (swMineSettingModelSetOldPos != null) {
                    swMineSettingModelSetOldPos.setVisibility(GONE);
                }
                if (swMineSettingModelSetNewPos != null) {
                    swMineSettingModelSetNewPos.setVisibility(GONE);
                }
                if (tvMineSettingModelSetA8Settlement != null) {
                    tvMineSettingModelSetA8Settlement.setVisibility(GONE);
                }
                SPUtil.setSPData("IsLDA8Lakala", false);
                if (swMineSettingModelLKL != null) {
                    swMineSettingModelLKL.setChecked(SPUtil.getSPBooleanData("IsLDA8Lakala"));
                }
            }

            // This runs on every toggle, on or off, so changing the master switch always turns
            // self-service mode off. If that mode was on, its listener calls printServiceLogin
            // before the call below, giving two calls.
            SPUtil.setSPData("SelfHelpModel", false);
            if (swMineSettingModelSelfHelp != null) {
                swMineSettingModelSelfHelp.setChecked(SPUtil.getSPBooleanData("SelfHelpModel"));
            }

            if (deviceModelEventListener != null) {
                deviceModelEventListener.printServiceLogin();
            }
        });
        swMineSettingModelSelfHelp.setOnCheckedChangeListener((buttonView, isChecked) -> {
            SPUtil.setSPData("SelfHelpModel", isChecked);
            // selfHelpModelChecked fires only when the mode is turned on, and before
            // printServiceLogin.
            if (isChecked) {
                if (deviceModelEventListener != null) {
                    deviceModelEventListener.selfHelpModelChecked();
                }
            }
            if (deviceModelEventListener != null) {
                deviceModelEventListener.printServiceLogin();
            }
        });
        swMineSettingModelSelfUsb.setOnCheckedChangeListener((buttonView, isChecked) -> {
            // Changing serial printing raises no host callback.
            SPUtil.setSPData("SelfHelpTzhDevice", isChecked); // 自助打印(串口)
            if (llMineSettingModelSelfUsbConfig != null) {
                llMineSettingModelSelfUsbConfig.setVisibility(isChecked? VISIBLE : GONE);
            }
            // Getting the instance is all that is done here, and the result is discarded.
            if (isChecked) {
                // 只需要去初始化一下
                UsbPrint.getInstance(getContext());
            }
        });

        // 初始化 选择串口的适配器
        List<String> comList = new ArrayList<>();
        // An empty or null map leaves comList empty, so the spinner shows no items.
        final Map<String, UsbDevice> usbEntry = UsbPrint.getInstance(getContext()).getUsbEntry();
        if (EmptyUtils.isNotEmpty(usbEntry)) {
            comList.addAll(usbEntry.keySet());
        }
        (usbPathsAdapter = new ArrayAdapter<String>(context, android.R.layout.simple_spinner_item, comList) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                return setCentered(super.getView(position, convertView, parent));
            }

            @Override
            public View getDropDownView(int position, View convertView, ViewGroup parent) {
                return setCentered(super.getDropDownView(position, convertView, parent));
            }

            private View setCentered(View v) {
                TextView tv = v.findViewById(android.R.id.text1);
                tv.setGravity(Gravity.CENTER);
                return (v);
            }
        }).setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spMineSettingModelSelfUsbSpinner.setAdapter(usbPathsAdapter);

        // Holds the flag as a mutable object so the lambda and the anonymous listener can share
        // it. The spinner reports a selection on its own once the adapter is set, and this flag
        // makes that call do nothing. The flag is never reset, so every selection after the first
        // touch is stored.
        final AtomicBoolean pathUserClicked = new AtomicBoolean(false);
        spMineSettingModelSelfUsbSpinner.setOnTouchListener((v, motionEvent) -> {
            pathUserClicked.set(true); // 只响应用户手动触发的选择
            // Returning false lets the spinner handle the touch as usual and open its dropdown.
            v.performClick();
            return false;
        });
        spMineSettingModelSelfUsbSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (pathUserClicked.get()) {
                    // position is an index into comList, the same list that backs the adapter.
                    final String comPath = comList.get(position);
                    etMineSettingModelSelfUsbSpinner.setText(comPath);
                    // The chosen key is stored before UsbPrint.usbPrint(null) is called.
                    SPUtil.setSPData("SelfHelpTzhDeviceUsb", comPath);

                    // 重新刷新串口信息
                    UsbPrint.getInstance(getContext()).usbPrint(null);

                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });

        // 恢复上次使用的串口名字
        final String usbPathNameSpData = SPUtil.getSPData("SelfHelpTzhDeviceUsb");
        // The saved key is restored only if it is one of the devices currently listed; otherwise
        // the text field keeps its layout default. Only the text is set, and the spinner's
        // selection does not move.
        if(EmptyUtils.isNotEmpty(comList) && comList.contains(usbPathNameSpData)) {
            etMineSettingModelSelfUsbSpinner.setText(usbPathNameSpData);
        }
    }

    @Override
    public void onClick(View v) {
        // Handles the three views registered with setOnClickListener in init. Each one is
        // forwarded to the host only if a listener is set.
        switch (v.getId()) {
            case R.id.ivMineSettingDeviceModelBack:
                if (deviceModelEventListener != null) {
                    deviceModelEventListener.deviceModelSettingBack();
                }
                break;
            case R.id.tvMineSettingModelSetA8Settlement:
                if (deviceModelEventListener != null) {
                    deviceModelEventListener.a8SettlementClick();
                }
                break;
            case R.id.tvMineSettingModelSetLKLA8Settlement:
                if (deviceModelEventListener != null) {
                    deviceModelEventListener.a8LKLSettlementClick();
                }
                break;
            default:
                break;
        }
    }
}
