/*
 * Finds a USB printer, connects through the SDK's PrinterInstance and hands a receipt to
 * PrintDocTools on a background thread, reporting failures as toasts. The context, the current
 * printer and the connection flag are static, shared by the singleton, the handler and the
 * permission receiver. getInstance must run first, because device lookup, printing and both toasts
 * read mContext.
 */
package com.seldarel.dish.msprintsdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.blankj.utilcode.utils.EmptyUtils;
import com.printer.sdk.PrinterInstance;
import com.printer.sdk.usb.USBPort;
import com.seldarel.dish.R;
import com.seldarel.dish.util.data.SPUtil;
import com.seldarel.dish.widget.CustomToast;

import java.util.HashMap;
import java.util.Map;

/**
 * 打印机类
 */
public class UsbPrint {

    private static Context mContext;
    private static final String ACTION_USB_PERMISSION = "com.android.usb.USB_PERMISSION";
    private static PrinterInstance mPrinter;
    private static UsbPrint INSTANCE;
    private static boolean isConnected;

    /**
     * 初始化类
     * @param context
     * @return
     */
    public static UsbPrint getInstance(Context context) {
        // Each call replaces the static context with the caller's application context; the
        // instance itself is created only on the first call.
        mContext = context.getApplicationContext();
        //创建单例对象
        if (INSTANCE == null) {
            INSTANCE = new UsbPrint();
        }
        return INSTANCE;
    }

    /**
     * Bound to the looper of the thread that first builds the instance; it is passed to the SDK in
     * usbPrint and also posted to by the receiver. Codes 102 and 104 clear isConnected and show a
     * toast; other codes are ignored.
     */
    private Handler mHandler = new Handler(Looper.myLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 102:
                    isConnected = false;
                    showToast(R.string.usb_print_link_failed);
                    break;
                case 104:
                    isConnected = false;
                    showToast(R.string.usb_print_unconfig);
                    break;
            }
        }
    };

    /**
     * 接收系统发送广播处理
     */
    private BroadcastReceiver mUsbReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (ACTION_USB_PERMISSION.equals(action)) {
                synchronized (this) {
                    // Unregistering first makes each registration handle a single permission
                    // reply. A grant opens the connection on the current mPrinter, so usbPrint
                    // must have set it; a denial posts 102 and shows a denial toast.
                    mContext.unregisterReceiver(mUsbReceiver);
                    if (intent.getBooleanExtra(UsbManager.EXTRA_PERMISSION_GRANTED, false)) {
                        mPrinter.openConnection();
                    } else {
                        mHandler.obtainMessage(102).sendToTarget();
                        showToast("permission denied for device");
                    }
                }
            }
        }
    };

    /**
     * 获取USB设备列表
     */
    public Map<String, UsbDevice> getUsbEntry() {
        Map<String, UsbDevice> usbEntry = new HashMap<>();
        UsbManager usbManager = (UsbManager) mContext.getSystemService(Context.USB_SERVICE);
        HashMap<String, UsbDevice> deviceHashMap = usbManager.getDeviceList();
        // Keeps only devices that USBPort.isUsbPrinter accepts, keyed by device name; the map is
        // empty when none are attached.
        for (UsbDevice d : deviceHashMap.values()) {
            if (USBPort.isUsbPrinter(d)) {
                usbEntry.put(d.getDeviceName(), d);
            }
        }
        return usbEntry;
    }

    /**
     * 打印开始
     */
    public void usbPrint(UsbPrintData data) {
        UsbDevice mDevice = null;
        //获取usb列表
        Map<String, UsbDevice> usbEntry = getUsbEntry();
        String SelfHelpTzhDeviceUsb = SPUtil.getSPData("SelfHelpTzhDeviceUsb");
        //打印机连接参数预设
        if (EmptyUtils.isEmpty(usbEntry)) {
            //打印机未配置，提示用户
            showToast(R.string.usb_print_unconfig);
            return;
        }
        //获取第一条usb打印数据
        for (Map.Entry<String, UsbDevice> e : usbEntry.entrySet()) {
            // Takes the first entry the HashMap yields, an order HashMap does not fix, unless the
            // saved name matches. Example: with printers A and B attached and SelfHelpTzhDeviceUsb
            // set to B, B is used; a saved name matching neither gives whichever came first.
            mDevice = e.getValue();
            break;
        }
        //如果存在指定端口
        if (usbEntry.containsKey(SelfHelpTzhDeviceUsb)) {
            mDevice = usbEntry.get(SelfHelpTzhDeviceUsb);
        }
        //若打印机对象为空，提示用户
        if (EmptyUtils.isEmpty(mDevice)) {
            //打印机未配置，提示用户
            showToast(R.string.usb_print_unconfig);
            return;
        }

        //创建打印机实例对象
        mPrinter = PrinterInstance.getPrinterInstance(mContext, mDevice, mHandler);
        isConnected = mPrinter.openConnection();
        if (isConnected) {
            int type = mPrinter.getCurrentStatus();
            if (type == 0) {
                // Capturing the printer means the worker prints to and closes this instance even
                // if a later usbPrint replaces the static field. A null data prints the sample
                // ticket, and the connection closes only after printing ends.
                final PrinterInstance printer = mPrinter;
                new Thread(() -> {
                    //将打印机实例对象穿进去
                    if (EmptyUtils.isEmpty(data)) {
                        PrintDocTools.printNote(printer);
                    } else {
                        PrintDocTools.printNote(printer, data);
                    }
                    printer.closeConnection();
                }).start();
            } else {
                // Statuses -1 to -5 map to fixed messages, and any other non-zero value keeps the
                // unknown-error text. The connection is closed before the toast.
                String info = "未知异常";
                switch (type) {
                    case -1:
                        info = "接收数据失败";
                        break;
                    case -2:
                        info = "打印机缺纸";
                        break;
                    case -3:
                        info = "打印机纸将尽";
                        break;
                    case -4:
                        info = "打印机开盖";
                        break;
                    case -5:
                        info = "发送数据失败";
                        break;
                }
                //关闭连接
                mPrinter.closeConnection();
                //提示打印机异常
                showToast(info);
            }
        } else {
            //提示连接打印机失败
            showToast(R.string.usb_print_link_failed);
        }
    }

    /**
     * 提示信息
     */
    private static void showToast(Integer text) {
        CustomToast.showShortToastSafe(mContext, text.intValue(), R.layout.custom_view_custom_toast);
    }

    private static void showToast(String text) {
        CustomToast.showShortToastSafe(mContext,text,R.layout.custom_view_custom_toast);
    }
}
