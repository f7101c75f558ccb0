/*
 * Finds nearby Bluetooth devices and pairs one as the printer. scanBlue clears the caller's lists,
 * and it returns early after requesting a missing permission or asking to enable Bluetooth.
 * Otherwise it registers a receiver that fills those lists and starts discovery on a background
 * thread with a 10-second cutoff. pairBluetoothDevice starts bonding through reflection and, once
 * the device is bonded, saves its address under Don80PrintName, the key BluePrint.open() reads.
 * The latest scan receiver is kept in a static field so a screen can remove it through
 * unregisterBluetoothReceiver.
 */
package com.seldarel.dish.blueprint;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.widget.ArrayAdapter;

import com.seldarel.dish.R;
import com.seldarel.dish.util.data.SPUtil;
import com.seldarel.dish.widget.CustomToast;

import java.lang.reflect.Method;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ScanBlueUtil {

    private static final String FIND_LOCATION = Manifest.permission.ACCESS_FINE_LOCATION;

    public static final String BLUETOOTH_SCAN = "android.permission.BLUETOOTH_SCAN";
    /**
     * Request codes that reach the caller's onRequestPermissionsResult or onActivityResult;
     * scanning or pairing only goes on when the caller calls the method again.
     */
    public static final int REQUEST_LOCATION_PERMISSION = 1002;
    public static final int REQUEST_BLUETOOTH_CONNECT_PERMISSION = 1003;
    public static final int REQUEST_BLUETOOTH_SCAN_PERMISSION = 1004;
    public static final int REQUEST_ENABLE_BT = 1001;

    /**
     * One thread shared by every scan, so requests to start discovery run one after another.
     */
    private static ExecutorService executorService = Executors.newSingleThreadExecutor();
    /**
     * Holds only the receiver of the most recent scan.
     */
    private static BroadcastReceiver currentBluetoothReceiver = null;

    /**
     * In milliseconds: 10 * 1000 = 10 seconds before the timeout check runs.
     */
    private static final int SCAN_TIMEOUT = 10 * 1000;

    /**
     * 扫描蓝牙设备
     * @param activity 活动上下文
     * @param mDiscoveredDevices 发现的设备列表
     * @param mDeviceNames 设备地址列表
     * @param mDeviceAdapter 设备适配器
     */
    public static void scanBlue(Activity activity,
                                List<BluetoothDevice> mDiscoveredDevices,
                                List<String> mDeviceNames,
                                ArrayAdapter<String> mDeviceAdapter) {
        // Null on hardware without Bluetooth, the only case that returns before the lists are
        // cleared.
        final BluetoothAdapter mBtAdapter = BluetoothAdapter.getDefaultAdapter();
        if (mBtAdapter == null) {
            showToast(activity, "设备不支持蓝牙");
            return;
        }

        // 清除之前扫描的结果(使用传入的列表)
        if(mDiscoveredDevices != null) mDiscoveredDevices.clear();
        // Cleared before the permission checks, so an early return still leaves both lists empty.
        if(mDeviceNames != null) mDeviceNames.clear();

        // 检查位置权限（Android 6.0+ 蓝牙扫描必须）
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Each check requests one missing permission and returns. A device lacking all three
            // needs up to three calls before scanning starts: location first, then scan, then
            // connect on Android 12 and later.
            if (ContextCompat.checkSelfPermission(activity, FIND_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(activity, new String[]{FIND_LOCATION}, REQUEST_LOCATION_PERMISSION);
                return; // 等待权限请求结果
            }
        }

        // 检查Android 12+的专用蓝牙权限
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            if (ContextCompat.checkSelfPermission(activity, BLUETOOTH_SCAN) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(activity, new String[]{BLUETOOTH_SCAN}, REQUEST_BLUETOOTH_SCAN_PERMISSION);
                return;
            }
            if (ContextCompat.checkSelfPermission(activity, Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.BLUETOOTH_CONNECT}, REQUEST_BLUETOOTH_CONNECT_PERMISSION);
                return;
            }
        }

        if (!mBtAdapter.isEnabled()) {
            Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
            // Enabling happens asynchronously; the user's choice comes back under
            // REQUEST_ENABLE_BT.
            activity.startActivityForResult(enableBtIntent, REQUEST_ENABLE_BT);
            return; // 等待用户开启蓝牙
        }

        // 注册广播接收器来接收扫描结果
        BroadcastReceiver receiver = new BroadcastReceiver() {
            // Per-scan flag: a finish event arriving before this receiver has seen a start event
            // is ignored.
            private boolean discoveryStarted = false;

            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                if (BluetoothDevice.ACTION_FOUND.equals(action)) {
                    // 发现设备
                    BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                    // The contains check skips a device reported again during the same scan; with
                    // a null device list, nothing is recorded.
                    if (device != null && mDiscoveredDevices != null && !mDiscoveredDevices.contains(device)) {
                        mDiscoveredDevices.add(device);

                        // The address, not the name, is what goes into the caller's list.
                        String deviceAddress = device.getAddress();
                        try {
                            // 检查是否有权限访问蓝牙信息
                            boolean hasBluetoothPermission = ActivityCompat.checkSelfPermission(activity, android.Manifest.permission.BLUETOOTH) == PackageManager.PERMISSION_GRANTED;
                            boolean hasBluetoothConnectPermission = true;

                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                                hasBluetoothConnectPermission = ActivityCompat.checkSelfPermission(activity, android.Manifest.permission.BLUETOOTH_CONNECT) == PackageManager.PERMISSION_GRANTED;
                            }

                            // 只有在有权限的情况下才访问设备名称
                            if (hasBluetoothPermission && (Build.VERSION.SDK_INT < Build.VERSION_CODES.S || hasBluetoothConnectPermission)) {
                                 device.getName();
                           }
                        } catch (SecurityException e) {
                            // A SecurityException here is only logged; the address is still added
                            // below.
                            e.printStackTrace();
                            }

                        // 记录蓝牙地址，派发到调用方自行展示
                        mDeviceNames.add(deviceAddress);

                        // The receiver is registered without a handler, so this runs on the main
                        // thread, where the adapter's views read the lists.
                        mDeviceAdapter.notifyDataSetChanged();
                    }
                } else if (BluetoothAdapter.ACTION_DISCOVERY_STARTED.equals(action)) {
                    discoveryStarted = true;
                } else if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(action)) {
                    // A finish from a discovery cancelled before this scan started is ignored
                    if (!discoveryStarted) {
                        return;
                    }
                    // 注销广播接收器
                    activity.unregisterReceiver(this);

                    // 显示扫描完成提示
                    looperToast(activity, "扫描完成，共发现" + (mDiscoveredDevices != null ? mDiscoveredDevices.size() : 0) + "个设备");
                }
            }
        };

        // 注册广播接收器
        IntentFilter filter = new IntentFilter();
        filter.addAction(BluetoothDevice.ACTION_FOUND);
        filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_STARTED);
        filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
        // Registered before discovery starts, so the start and found events of this scan are not
        // missed.
        activity.registerReceiver(receiver, filter);

        // 记录当前注册的接收器，便于统一管理与避免泄漏
        currentBluetoothReceiver = receiver;

        // Discovery is started off the main thread; anything touching the UI or the receiver is
        // posted back to the main looper.
        executorService.execute(() -> {
            // 检查蓝牙扫描权限
            boolean bluetoothPermissionGranted = true;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                // Checked again on the worker, because the grant can change after the checks
                // above.
                bluetoothPermissionGranted = ContextCompat.checkSelfPermission(activity, BLUETOOTH_SCAN) == PackageManager.PERMISSION_GRANTED;
            }

            if (bluetoothPermissionGranted) {
                // 取消当前的扫描（如果有）
                if (mBtAdapter.isDiscovering()) {
                    // An ongoing discovery is cancelled first; its finish event can arrive before
                    // this scan's start event, which is why the receiver tracks discoveryStarted.
                    mBtAdapter.cancelDiscovery();
                }

                // 开始重新扫描
                try {
                    mBtAdapter.startDiscovery();
                } catch (SecurityException e) {
                    e.printStackTrace();
                    // 扫描权限异常，在主线程提示并立即清理Receiver
                    final SecurityException se = e;
                    new Handler(Looper.getMainLooper()).post(() -> {
                        showToast(activity, "扫描权限异常："+se.getMessage());
                        // unregisterReceiver throws when the receiver is already gone, so each
                        // unregister in this method is wrapped in its own try.
                        try { activity.unregisterReceiver(receiver); } catch (Exception e2) {e2.printStackTrace();}
                    });
                }

                // 设置扫描超时机制，确保扫描不会无限期进行
                new Handler(Looper.getMainLooper()).postDelayed(() -> {
                    // Runs on the main thread 10 seconds later. A discovery still running is
                    // stopped and the receiver is removed; if discovery ended earlier, the
                    // receiver has already removed itself.
                    if (mBtAdapter.isDiscovering()) {
                        // 取消扫描
                        mBtAdapter.cancelDiscovery();
                        // 注销广播接收器
                        try { activity.unregisterReceiver(receiver); } catch (Exception e1) {e1.printStackTrace();}
                    }
                }, SCAN_TIMEOUT);

                // 显示正在扫描的提示
                looperToast(activity,"正在扫描附近蓝牙设备...");
            } else {
                // 没有蓝牙扫描权限，在主线程提示并清理Receiver
                new Handler(Looper.getMainLooper()).post(() -> {
                    showToast(activity, "没有蓝牙扫描权限，无法开始扫描");
                    try { activity.unregisterReceiver(receiver); } catch (Exception e1) {e1.printStackTrace();}
                });
            }
        });

    }

    /**
     * 配对指定的蓝牙设备
     * @param activity 活动上下文
     * @param device 要配对的蓝牙设备
     */
    public static void pairBluetoothDevice(Activity activity, BluetoothDevice device) {
        // A null device returns without any message.
        if (device == null) return;

        // 1. 检查权限 (Android 12+ 需要 BLUETOOTH_CONNECT 来配对)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            if (ContextCompat.checkSelfPermission(activity, Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.BLUETOOTH_CONNECT}, REQUEST_BLUETOOTH_CONNECT_PERMISSION);
                return;
            }
        }

        // 2. 注册一个“配对状态监听器”，专门等待配对成功（12）或失败（10）
        BroadcastReceiver bondReceiver = new BroadcastReceiver() {
            // Stays registered through the bonding state and removes itself once the bond ends as
            // bonded or none.
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                if (BluetoothDevice.ACTION_BOND_STATE_CHANGED.equals(action)) {
                    BluetoothDevice changedDevice = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                    // 确保是我们点击的那个设备
                    if (changedDevice != null && changedDevice.getAddress().equals(device.getAddress())) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S
                                && ActivityCompat.checkSelfPermission(activity, Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED) {
                            // Without the connect permission on Android 12 and later, the event is
                            // ignored and the receiver stays registered.
                            return;
                        }

                        int state = changedDevice.getBondState();
                        if (state == BluetoothDevice.BOND_BONDED) {
                            // Saving the address under this key makes BluePrint.open() connect to
                            // this device from now on.
                            SPUtil.setSPData("Don80PrintName", changedDevice.getAddress());
                            // 提示配对成功
                            looperToast(activity,"蓝牙配对成功: " + changedDevice.getName());

                        } else if (state == BluetoothDevice.BOND_NONE) {
                            looperToast(activity, "蓝牙配对取消或失败");
                        }

                        // 配对结束（成功或失败），注销这个监听器，别占内存
                        if (state == BluetoothDevice.BOND_BONDED || state == BluetoothDevice.BOND_NONE) {
                            try { activity.unregisterReceiver(this); } catch (Exception e2) {e2.printStackTrace();}
                        }
                    }
                }
            }
        };

        // 启动“配对状态监听器”
        activity.registerReceiver(bondReceiver, new IntentFilter(BluetoothDevice.ACTION_BOND_STATE_CHANGED));

        // 3. 发起配对
        try {
            // Through reflection, a failure inside createBond reaches the catch as
            // InvocationTargetException. A false return for an already bonded device saves it directly.
            Method method = BluetoothDevice.class.getMethod("createBond");
            Object bondStarted = method.invoke(device);
            if (Boolean.FALSE.equals(bondStarted) && device.getBondState() == BluetoothDevice.BOND_BONDED) {
                SPUtil.setSPData("Don80PrintName", device.getAddress());
                showToast(activity, "蓝牙配对成功: " + device.getName());
                // The device is already saved, so the bond receiver is no longer needed.
                try { activity.unregisterReceiver(bondReceiver); } catch (Exception e1) {e1.printStackTrace();}
            }
        } catch (Exception e) {
            // Catches a missing method, refused access and failures inside createBond alike.
            e.printStackTrace();
            showToast(activity, "配对失败: " + e.getMessage());
            // 出错了也要把监听器注销掉
            try { activity.unregisterReceiver(bondReceiver); } catch (Exception e1) {e1.printStackTrace();}
        }
    }


    /**
     * Posts the toast to the main looper, so it can be called from the scan worker or any other
     * thread.
     */
    private static void looperToast(Context context, String msg) {
        new Handler(Looper.getMainLooper()).post(() -> CustomToast.showShortToastSafe(context, msg, R.layout.custom_view_custom_toast));
    }

    // 对外提供统一注销入口，页面销毁或离开时调用，避免泄漏与异常
    public static void unregisterBluetoothReceiver(Activity activity) {
        if (activity == null || currentBluetoothReceiver == null) {
            return;
        }
        // If the receiver already removed itself, unregisterReceiver throws; the catch logs it,
        // and the field keeps its reference.
        try {
            activity.unregisterReceiver(currentBluetoothReceiver);
            currentBluetoothReceiver = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private static void showToast(Context context, String msg) {
        // Shows the toast on the calling thread; the scan worker calls this only inside runnables
        // posted to the main looper.
        CustomToast.showShortToastSafe(context, msg, R.layout.custom_view_custom_toast);
    }
}
