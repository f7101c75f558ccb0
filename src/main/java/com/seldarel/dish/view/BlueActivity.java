/*
 * Settings screen for a Bluetooth printer: a switch saved under "Don80Print" shows or hides a
 * spinner of devices, and ScanBlueUtil fills that spinner by scanning into lanDevices,
 * lanPrintSpinnerList and its adapter. A touch-driven pick saves the entry under "Don80PrintName",
 * and blueConn then looks for a scanned device whose address equals that value, starting pairing
 * if it is not bonded. Permission results rerun the scan or the connection, the print button calls
 * BluePrint at most once per five seconds, and onDestroy asks ScanBlueUtil to unregister its
 * Bluetooth receiver.
 */
package com.seldarel.dish.view;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothDevice;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.blankj.utilcode.utils.EmptyUtils;
import com.seldarel.dish.R;
import com.seldarel.dish.base.BaseActivity;
import com.seldarel.dish.blueprint.BluePrint;
import com.seldarel.dish.blueprint.ScanBlueUtil;
import com.seldarel.dish.util.data.SPUtil;
import com.seldarel.dish.widget.ChatEditText;
import com.seldarel.dish.widget.CustomToast;
import com.seldarel.dish.widget.SameSelectedSpinner;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class BlueActivity extends BaseActivity implements View.OnClickListener {
    private Activity mActivity;
    private ImageView ivBack;
    private Button btnBluePrint;
    private Button btnBlueSearch;
    /**
     * Static, so the five-second throttle carries across instances of this activity; starting at 0
     * means the first press always passes.
     */
    private static long lastExecutedTime = 0;//最后一次点击时间

    /**
     * The adapter is built on this same list object and ScanBlueUtil receives it too, so entries
     * must be changed in place; assigning a new list here would leave the spinner showing the old
     * one.
     */
    private List<String> lanPrintSpinnerList = new ArrayList<>();
    private ArrayAdapter<String> lanPrintSpinnerAdapter;
    private Switch swMineSettingLanPrint;
    private LinearLayout llMineSettingLanPrintSpinner;
    private SameSelectedSpinner spMineSettingLanPrintSpinner;
    private ChatEditText etMineSettingLanPrintSpinner;

    /**
     * Filled by ScanBlueUtil during scans; blueConn searches it by hardware address.
     */
    private List<BluetoothDevice> lanDevices = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_blue);
        mActivity = this;
        initData();
        initView();
    }

    private void initView() {
        ivBack = findViewById(R.id.blue_back_id);
        btnBluePrint = findViewById(R.id.btn_blue_print);
        btnBlueSearch = findViewById(R.id.blue_search);
        swMineSettingLanPrint = findViewById(R.id.swMineSettingLanPrint);
        // The saved switch state is restored before the change listener is attached, so restoring
        // it neither saves again nor starts a scan.
        swMineSettingLanPrint.setChecked(SPUtil.getSPBooleanData("Don80Print"));
        llMineSettingLanPrintSpinner = findViewById(R.id.llMineSettingLanPrintSpinner);
        spMineSettingLanPrintSpinner = findViewById(R.id.spMineSettingLanPrintSpinner);
        etMineSettingLanPrintSpinner = findViewById(R.id.etMineSettingLanPrintSpinner);
        ivBack.setOnClickListener(this);
        btnBluePrint.setOnClickListener(this);
        btnBlueSearch.setOnClickListener(this);
        boolean don80Print = SPUtil.getSPBooleanData("Don80Print");
        if (llMineSettingLanPrintSpinner != null) {
            llMineSettingLanPrintSpinner.setVisibility(don80Print ? View.VISIBLE : View.GONE);
        }
        swMineSettingLanPrint.setOnCheckedChangeListener((btnView, isChecked) -> {
            SPUtil.setSPData("Don80Print", isChecked);
            if (isChecked) {
                llMineSettingLanPrintSpinner.setVisibility(View.VISIBLE);
                // Turning the switch on starts a fresh scan to fill the spinner; turning it off
                // only hides the spinner and keeps the current entries.
                blueScanRefresh();
            } else {
                llMineSettingLanPrintSpinner.setVisibility(View.GONE);
            }
        });
        // Centers android.R.id.text1 in both the closed item and the dropdown rows, relying on the
        // built-in simple spinner layouts containing that view.
        lanPrintSpinnerAdapter = new ArrayAdapter<String>(mActivity, android.R.layout.simple_spinner_item, lanPrintSpinnerList) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                return setCentered(super.getView(position, convertView, parent));
            }

            @Override
            public View getDropDownView(int position, View convertView, ViewGroup parent) {
                return setCentered(super.getDropDownView(position, convertView, parent));
            }

            private View setCentered(View view) {
                TextView textView = view.findViewById(android.R.id.text1);
                textView.setGravity(Gravity.CENTER);
                return view;
            }
        };
        lanPrintSpinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spMineSettingLanPrintSpinner.setAdapter(lanPrintSpinnerAdapter);
        // A Spinner reports a selection on its own once its adapter is set and laid out; this flag
        // keeps that automatic call from saving and connecting until the user first touches the
        // spinner. It is never cleared, so every later selection passes.
        AtomicBoolean userClicked = new AtomicBoolean(false);
        spMineSettingLanPrintSpinner.setOnTouchListener((v, event) -> {
            userClicked.set(true);
            v.performClick();
            // Returning false leaves the touch to the spinner, so it still opens its dropdown.
            return false;
        });
        spMineSettingLanPrintSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (userClicked.get()) {
                    String selectLan = lanPrintSpinnerList.get(position);
                    etMineSettingLanPrintSpinner.setText(selectLan);
                    SPUtil.setSPData("Don80PrintName", selectLan);
                    // blueConn reads the value back from preferences, so it must be saved first.
                    blueConn();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        String don80PrintName = SPUtil.getSPData("Don80PrintName");
        // The saved choice is shown only if it is among the current entries; with an empty list
        // the text field stays as it is.
        if (EmptyUtils.isNotEmpty(lanPrintSpinnerList) && lanPrintSpinnerList.contains(don80PrintName)) {
            etMineSettingLanPrintSpinner.setText(don80PrintName);
        }
    }

    private void initData() {
    }

    private void blueScanRefresh() {
        ScanBlueUtil.scanBlue(mActivity, lanDevices, lanPrintSpinnerList, lanPrintSpinnerAdapter);
    }

    /**
     * Compares the saved value with each scanned device's address and stops at the first match; no
     * match does nothing. Without the BLUETOOTH permission it returns quietly, and an already
     * bonded device is left as it is.
     */
    private void blueConn() {
        String don80PrintMac = SPUtil.getSPData("Don80PrintName");
        for (BluetoothDevice device : lanDevices) {
            if (device.getAddress().equals(don80PrintMac)) {
                if (ActivityCompat.checkSelfPermission(mActivity, Manifest.permission.BLUETOOTH) != PackageManager.PERMISSION_GRANTED) {
                    return;
                }
                // 检查是否已经配对
                if (device.getBondState() != BluetoothDevice.BOND_BONDED) {
                    // 如果未配对，则启动配对
                    ScanBlueUtil.pairBluetoothDevice(mActivity, device);
                }
                break;
            }
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.blue_search) {
            blueScanRefresh();
        } else if (id == R.id.btn_blue_print) {
            long currentTime = System.currentTimeMillis();
            // Example: a print at 10000 ms stores 10000; a press at 13000 gives 3000 and is
            // ignored without updating the time; a press at 15000 gives 5000 and prints again.
            if (currentTime - lastExecutedTime >= 5000) {
                BluePrint.getInstance(mActivity).bluePrint();
                lastExecutedTime = currentTime;
            }
        } else if (id == R.id.blue_back_id) {
            finish();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first result is checked; an empty array, as when the request is cancelled,
        // counts as a denial and shows the toast.
        if (requestCode == ScanBlueUtil.REQUEST_LOCATION_PERMISSION) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                blueScanRefresh();
            } else {
                showToast("需要位置权限才能扫描蓝牙设备");
            }
        } else if (requestCode == ScanBlueUtil.REQUEST_BLUETOOTH_CONNECT_PERMISSION) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // Once connect permission is granted, the pairing lookup for the saved selection
                // is retried before a new scan.
                blueConn();
                blueScanRefresh();
            } else {
                showToast("需要蓝牙连接权限才能进行配对和获取设备名称");
            }
        } else if (requestCode == ScanBlueUtil.REQUEST_BLUETOOTH_SCAN_PERMISSION) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                blueScanRefresh();
            } else {
                showToast("需要蓝牙扫描权限才能扫描设备");
            }
        }

    }

    public void showToast(String str) {
        CustomToast.showShortToastSafe(mActivity, str, R.layout.custom_view_custom_toast);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ScanBlueUtil.unregisterBluetoothReceiver(this);
    }
}
