/*
 * Drives a USB receipt printer through the HPRT SDK and lays out every restaurant receipt and
 * report this app prints on it. connectPrinter registers mUsbReceiver, builds a fresh
 * HPRTPrinterHelper and asks UsbManager for permission on each attached printer-class interface;
 * the port is opened later, when the receiver gets the permission result. The receipt methods
 * check the shared static helper, call Initialize, pick character set 0 and gb2312, then send
 * text, absolute column positions and line feeds in a fixed order. Bills built from PrintData end
 * in sendPrintFootnoteData, which adds the shop footer and cuts. Money is summed into instance
 * BigDecimal fields that each bill resets first, and failures become toasts through
 * handPrintException, which reads the context stored by connectPrinter.
 */
package com.seldarel.dish.util.print.syprint;

import HPRTAndroidSDK.HPRTPrinterHelper;
import HPRTAndroidSDK.PublicFunction;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;
import android.os.Handler;

import com.blankj.utilcode.utils.EmptyUtils;
import com.blankj.utilcode.utils.TimeUtils;
import com.orhanobut.logger.Logger;
import com.seldarel.dish.R;
import com.seldarel.dish.entity.member.CardPlan;
import com.seldarel.dish.entity.order.MenuData;
import com.seldarel.dish.entity.print.PrintData;
import com.seldarel.dish.entity.print.PrintDetailData;
import com.seldarel.dish.entity.print.PrintPayOffData;
import com.seldarel.dish.entity.report.Category;
import com.seldarel.dish.entity.report.HandoverData;
import com.seldarel.dish.entity.report.MemberReport;
import com.seldarel.dish.entity.report.Pay;
import com.seldarel.dish.entity.report.WXMember;
import com.seldarel.dish.util.ExceptionUtil;
import com.seldarel.dish.util.data.SPUtil;
import com.seldarel.dish.util.data.StringUtil;
import com.seldarel.dish.widget.CustomToast;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;

/**
 * <br/>类描述: USB 小票打印机打印工具类
 * <br/>功能详细描述:
 */
public class SYPrintUtil {
    /**
     * 横向左对齐
     */
    public static final int AGNLIN_LEFT = 0;
    /**
     * 横向居中对齐
     */
    public static final int AGNLIN_CENTER = 1;
    /**
     * 横向右对齐
     */
    public static final int AGNLIN_RIGHT = 2;

    /**
     * The same action string builds the permission PendingIntent and the receiver's IntentFilter,
     * so the grant or refusal comes back to mUsbReceiver; changing one side without the other
     * means the permission result is never handled.
     */
    private static final String ACTION_USB_PERMISSION = "com.HPRTSDKSample";

    /**
     * Static helper shared by every call; the print methods treat null as "no printer" and return
     * false after a toast. It starts as a no-argument helper, connectPrinter replaces it, and
     * mUsbReceiver sets it to null when PortOpen fails, so printing stays blocked until
     * connectPrinter runs again.
     */
    private static HPRTPrinterHelper HPRTPrinter = new HPRTPrinterHelper();
    /**
     * Eager singleton handed out by getInstance; with the private constructor it is the only
     * instance, so context, the USB fields, the toast timer and the running totals are shared by
     * all callers.
     */
    private static SYPrintUtil syPrint = new SYPrintUtil();
    private Handler handler;
    /**
     * Application context stored by connectPrinter; handPrintException and the null-printer toasts
     * of printQr, printBarCode and the PrintData bills read it, so connectPrinter must run before
     * any of them or the toast itself has no context.
     */
    private Context context = null;
    /**
     * Wraps ACTION_USB_PERMISSION with request code 0; passed to requestPermission so the user's
     * answer arrives as a broadcast rather than a return value.
     */
    private PendingIntent mPermissionIntent = null;
    /**
     * Created on each connect from the application context; InitSetting uses it to read and write
     * the SDK's stored printer settings.
     */
    private PublicFunction PFun = null;
    private PublicAction PAct = null;
    private String ConnectType = "USB";
    /**
     * Model name passed to the HPRTPrinterHelper constructor in connectPrinter.
     */
    private String PrinterName = "TP801";

    /**
     * Running total of dish amounts for the receipt being printed. printOrderDishBill (only when
     * isAllPrint) and printOrderCashierBill set it to zero before summing, so a total never
     * carries over from an earlier receipt printed through this shared instance.
     */
    private BigDecimal menuAmount = BigDecimal.ZERO;// 菜单总金额
    /**
     * Part of menuAmount that comes from dishes whose newIsDiscount parses to a nonzero number,
     * the ones printed with a leading %; only printOrderCashierBill adds to it.
     */
    private BigDecimal dsPerMealAmount = BigDecimal.ZERO;// 菜单带标示 % 类型折扣总金额
    /**
     * Amounts of the dishes without the % mark; in printOrderCashierBill each amount goes into
     * exactly one of the two fields, so after the loop both together equal menuAmount.
     */
    private BigDecimal dsNotPerMealAmount = BigDecimal.ZERO;// 菜单不带标示 % 类型折扣总金额
    /**
     * Sum of cancelled dish amounts for printOrderRefundBill; reset at the start of that method
     * and printed only when the order has no cancelDetailAmount of its own.
     */
    private BigDecimal cancelMenuAmount = BigDecimal.ZERO;// 取消菜单总金额

    // 构造函数
    private SYPrintUtil() {
    }

    /**
     * Returns the single shared instance; it holds no context or open port until connectPrinter
     * has been called.
     */
    public static SYPrintUtil getInstance() {
        return syPrint;
    }

    /**
     * 连接打印机
     *
     * @param context
     * @param isSilent
     */
    public void connectPrinter(final Context context, boolean isSilent) {

        // The whole connect sequence runs in one try: an exception is only logged when isSilent is
        // true, and otherwise shown to the user as a toast through handPrintException.
        try {
            // 构造查找外部打印机广播
            this.context = context.getApplicationContext();
            // The intent carries only the action, which is all the receiver's filter matches on;
            // flags 0 keep the default PendingIntent behaviour.
            mPermissionIntent = PendingIntent.getBroadcast(this.context, 0, new Intent(ACTION_USB_PERMISSION), 0);

            IntentFilter filter_USB = new IntentFilter(ACTION_USB_PERMISSION);
            // Detach events go to the same receiver, so unplugging the printer closes the port
            // without any extra call.
            filter_USB.addAction(UsbManager.ACTION_USB_DEVICE_DETACHED);

            // 注册广播监听
            this.context.registerReceiver(mUsbReceiver, filter_USB);

            // 初始化打印机类
            PFun = new PublicFunction(this.context);
            PAct = new PublicAction(this.context);

            // 构造打印机默认设置
            InitSetting();

            // The old helper's port is closed before a new helper replaces it, so a reconnect
            // never leaves the previous connection open behind the new object.
            if (HPRTPrinter != null) {
                HPRTPrinter.PortClose();
            }
            ConnectType = "USB";
            // 连接打印机
            HPRTPrinter = new HPRTPrinterHelper(context, PrinterName);
            // 设置打印机功能
            CapturePrinterFunction();
            // Must run after CapturePrinterFunction, because it branches on PrinterProperty.Cut,
            // which that method has just set to true.
            GetPrinterProperty();

            // USB连接
            mUsbManager = (UsbManager) context.getSystemService(Context.USB_SERVICE);
            // Scans every attached device and every interface on it; a permission request goes out
            // for each interface of USB class 7, and flag records whether at least one was found.
            if (mUsbManager != null) {
                HashMap<String, UsbDevice> deviceList = mUsbManager.getDeviceList();
                Iterator<UsbDevice> iterator = deviceList.values().iterator();
                int flag = 0;
                while (iterator.hasNext()) {
                    // The device field is overwritten at each step of the scan; the receiver later
                    // replaces it with the device named in the broadcast.
                    device = iterator.next();
                    int count = device.getInterfaceCount();
                    for (int i = 0; i < count; i++) {
                        UsbInterface intf = device.getInterface(i);
                        // 接口类 7 为打印机类设备
                        if (intf.getInterfaceClass() == 7) {
                            // Permission is asynchronous: connectPrinter returns before the
                            // answer, and mUsbReceiver opens the port when the grant arrives.
                            mUsbManager.requestPermission(device, mPermissionIntent);
                            flag = 1;
                        }
                    }
                }
                // The "connect a USB printer" toast needs three things: no printer interface
                // found, a non-silent call and the SelfHelpDevice preference set.
                // lastToastShowTime limits it to once per 3 seconds; connects at 0 ms, 1500 ms and
                // 3200 ms show it at 0 and 3200 only.
                if (flag == 0 && !isSilent) {
                    if (SPUtil.getSPBooleanData("SelfHelpDevice")) {
                        if (System.currentTimeMillis() - lastToastShowTime >= 3 * 1000) {// 3秒弹出一次
                            lastToastShowTime = System.currentTimeMillis();
                            CustomToast.showShortToastSafe(context, R.string.sy_print_need_connect_usb_print, R.layout.custom_view_custom_toast);
                        }
                    }
                }
            }
        } catch (Exception e) {
            if (isSilent) {
                ExceptionUtil.pST(e);
            } else {
                this.handPrintException(e);
            }
        }
    }

    /**
     * 构造打印机默认设置
     */
    private void InitSetting() {
        // Print code page
        if (PFun.ReadSharedPreferencesData("Codepage").equals("")) {
            // Each of the five keys gets its default only when the stored value is empty, so
            // values already saved are kept across reconnects and only a first run writes them.
            PFun.WriteSharedPreferencesData("Codepage", "0,PC437(USA:Standard Europe)");
        }

        // Print cut
        if (PFun.ReadSharedPreferencesData("Cut").equals("")) {
            PFun.WriteSharedPreferencesData("Cut", "0");
        }

        // Cash Drawer
        if (PFun.ReadSharedPreferencesData("Cashdrawer").equals("")) {
            PFun.WriteSharedPreferencesData("Cashdrawer", "0");
        }

        // Buzzer
        if (PFun.ReadSharedPreferencesData("Buzzer").equals("")) {
            PFun.WriteSharedPreferencesData("Buzzer", "0");
        }

        // Tear paper bar
        if (PFun.ReadSharedPreferencesData("Feeds").equals("")) {
            PFun.WriteSharedPreferencesData("Feeds", "0");
        }
    }

    /**
     * 设置打印机支持的功能(蜂鸣器、切刀、钱箱)
     */
    private void CapturePrinterFunction() {
        try {
            // Sets buzzer, cutter and cash drawer as present on every connect, without asking the
            // device; GetPrinterProperty reads the Cut flag set here.
            PrinterProperty.Buzzer = true;
            PrinterProperty.Cut = true;
            PrinterProperty.Cashdrawer = true;
        } catch (Exception e) {

            this.handPrintException(e);
        }
    }

    /**
     * 设置切纸/撕纸间距
     */
    private void GetPrinterProperty() {
        try {
            // Only one spacing is written, chosen by Cut; since CapturePrinterFunction has just
            // set Cut to true, CutSpacing becomes 23 and TearSpacing keeps whatever value it had.
            if (PrinterProperty.Cut) {
                PrinterProperty.CutSpacing = 23;
            } else {
                PrinterProperty.TearSpacing = 23;
            }
        } catch (Exception e) {

            this.handPrintException(e);
        }
    }

    /**
     * Set by connectPrinter from the caller's context; null until the first connect.
     */
    private UsbManager mUsbManager = null;
    /**
     * Holds the last device seen, from the connect scan or from a permission or detach broadcast.
     */
    private UsbDevice device = null;

    /**
     * Registered by connectPrinter for two actions: the permission result, which opens the port,
     * and USB detach, which closes it. Any exception here is only logged.
     */
    private BroadcastReceiver mUsbReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action;
            try {
                action = intent.getAction();
                // The device is taken from the intent, and the port is opened only when
                // EXTRA_PERMISSION_GRANTED is true; a refusal opens nothing and shows no toast.
                if (ACTION_USB_PERMISSION.equals(action)) {
                    synchronized (this) {
                        device = intent.getParcelableExtra(UsbManager.EXTRA_DEVICE);
                        if (intent.getBooleanExtra(UsbManager.EXTRA_PERMISSION_GRANTED, false)) {
                            // A nonzero PortOpen result is treated as failure: the shared helper
                            // is set to null, so later print calls stop at their null check until
                            // connectPrinter builds a new one.
                            if (HPRTPrinterHelper.PortOpen(device) != 0) {
                                HPRTPrinter = null;
                                CustomToast.showShortToastSafe(context, R.string.sy_print_connect_error, R.layout.custom_view_custom_toast);
                            } else {
                                CustomToast.showShortToastSafe(context, R.string.sy_print_connect_success, R.layout.custom_view_custom_toast);
                            }
                        }
                    }
                }
                // Checked as a separate if rather than an else, but an intent carries one action,
                // so only one branch does work per broadcast.
                if (UsbManager.ACTION_USB_DEVICE_DETACHED.equals(action)) {
                    device = intent.getParcelableExtra(UsbManager.EXTRA_DEVICE);

                    if (device != null) {
                        int count = device.getInterfaceCount();
                        for (int i = 0; i < count; i++) {
                            UsbInterface intf = device.getInterface(i);
                            // The port is closed only when the detached device has a printer-class
                            // interface, so unplugging other USB devices leaves the printer
                            // connected.
                            if (intf.getInterfaceClass() == 7) {
                                HPRTPrinterHelper.PortClose();
                                CustomToast.showShortToastSafe(context, R.string.sy_print_connect_success, R.layout.custom_view_custom_toast);
                            }
                        }
                    }
                }
            } catch (Exception e) {

                Logger.e("HPRTSDKSample" + e.getMessage());
            }
        }

    };

    // 断开打印机
    public void disconnectPrinter() {
        try {
            // Closes the current helper's port if there is one; an exception is logged and never
            // shown to the user.
            if (HPRTPrinter != null) {
                HPRTPrinter.PortClose();
            }
        } catch (Exception e) {
            ExceptionUtil.pST(e);
            Logger.e("自助打印断开异常");
        }
    }

    public boolean isConnect() {
        // Asks the SDK whether a port is open; this can be false while HPRTPrinter is non-null,
        // for example between connectPrinter and the permission grant.
        return HPRTPrinterHelper.IsOpened();
    }

    /**
     * 打印二维码
     *
     * @param QR_Code
     * @param byModuleSize
     * @param byEcLevel
     * @param byAlignment
     */
    public void printQr(String QR_Code, int byModuleSize, int byEcLevel, int byAlignment) {
        if (HPRTPrinter == null) {
            CustomToast.showShortToastSafe(context, R.string.toast_2, R.layout.custom_view_custom_toast);
            return;
        }
        try {
            // Content that is empty after trimming is rejected with a toast before any printer
            // command; a null QR_Code throws here and reaches handPrintException instead.
            if (QR_Code.trim().length() == 0) {
                CustomToast.showShortToastSafe(context, R.string.sy_print_qr_code_data_error, R.layout.custom_view_custom_toast);
                return;
            }
            // A new PublicAction per call, built from the stored context; its Before and After
            // actions bracket the single SDK print call.
            PublicAction pa = new PublicAction(context);
            pa.BeforePrintAction();

            // Both indexes are shifted before reaching the SDK: byModuleSize 2 and byEcLevel 1 are
            // sent as 3 and 49. The content is trimmed again here, so surrounding spaces never
            // reach the code.
            HPRTPrinterHelper.PrintQRCode(QR_Code.trim(), byModuleSize + 1, byEcLevel + 48, byAlignment);
            pa.AfterPrintAction();
        } catch (Exception e) {

            this.handPrintException(e);
        }
    }

    /**
     * 打印条形码
     *
     * @param content
     * @param foromat
     * @param widthIndex
     * @param heightIndex
     * @param locate
     * @param alignment
     */
    public void printBarCode(String content, int foromat, int widthIndex, int heightIndex, int locate, int alignment) {
        if (HPRTPrinter == null) {
            CustomToast.showShortToastSafe(context, R.string.toast_2, R.layout.custom_view_custom_toast);
            return;
        }
        try {
            PublicAction pa = new PublicAction(context);
            pa.BeforePrintAction();
            // The format index is shifted by 65, so index 0 is sent as 65; the SDK call takes
            // heightIndex before widthIndex, the reverse of this method's parameter order.
            HPRTPrinterHelper.PrintBarCode(foromat + 65, content, heightIndex, widthIndex, locate, alignment);
            pa.AfterPrintAction();
        } catch (Exception e) {

            this.handPrintException(e);
        }
    }

    /**
     * Time in milliseconds of the last "connect a USB printer" toast; starting at 0 means the
     * first toast always passes the 3-second check in connectPrinter.
     */
    private long lastToastShowTime = 0;

    /**
     * 打印点菜单
     *
     * @param orderDishData
     * @param isAllPrint
     * @return
     */
    public boolean printOrderDishBill(PrintData orderDishData, boolean isAllPrint) {
        // Returns false after a toast when there is no helper, and false after handPrintException
        // when any printer call or number parse throws; commands sent before the exception stay
        // printed. True means the layout, footer and cut were all sent.
        if (HPRTPrinter == null) {
            CustomToast.showShortToastSafe(context, R.string.toast_2, R.layout.custom_view_custom_toast);
            return false;
        }
        try {
            HPRTPrinterHelper.Initialize();
            HPRTPrinterHelper.SetCharacterSet((byte) 0);
            HPRTPrinterHelper.LanguageEncode = "gb2312";

            // isAllPrint chooses more than the title: it also picks the quantity source,
            // recomputes amounts, adds cancelled dishes and takes the subtotal from menuAmount
            // instead of order.Amount.
            if (isAllPrint) {
                // 标题
                this.HPRTPrinter.PrintText("消费单", AGNLIN_CENTER, 0, 17);
            } else {
                this.HPRTPrinter.PrintText("消费分单", AGNLIN_CENTER, 0, 17);
            }
            // 加菜时标注追加次数
            if ((orderDishData.isDishAdd || (EmptyUtils.isNotEmpty(orderDishData.order) && StringUtil.isStringNotZero(orderDishData.order.AddNum)) || (EmptyUtils.isNotEmpty(orderDishData.order) && EmptyUtils.isNotEmpty(orderDishData.order.detail) && EmptyUtils.isNotEmpty(orderDishData.order.detail[0]))) && !isAllPrint) {
                // Only split bills get an add-on label. The outer test passes on isDishAdd, a
                // nonzero order AddNum or any first detail line, but text is printed only when the
                // order AddNum, or failing that the first detail's AddNum, is nonzero; isDishAdd
                // true with both at "0" prints no label.
                if (StringUtil.isStringNotZero(orderDishData.order.AddNum)) {
                    String addNum = orderDishData.order.AddNum;
                    HPRTPrinterHelper.PrintAndFeedNLine((byte) 1);
                    this.HPRTPrinter.PrintText("[追加" + addNum + "]", AGNLIN_CENTER, 0, 0);
                } else if (EmptyUtils.isNotEmpty(orderDishData.order.detail) && EmptyUtils.isNotEmpty(orderDishData.order.detail[0]) && StringUtil.isStringNotZero(orderDishData.order.detail[0].AddNum)) {
                    String addNum = orderDishData.order.detail[0].AddNum;
                    HPRTPrinterHelper.PrintAndFeedNLine((byte) 1);
                    this.HPRTPrinter.PrintText("[追加" + addNum + "]", AGNLIN_CENTER, 0, 0);
                }
            }
            {
                // 换行
                this.HPRTPrinter.PrintText("\n\n", AGNLIN_LEFT, 0, 0);

                // 帐单号 | 人数
                this.HPRTPrinter.PrintText("帐单号:"); // 帐单号
                // Bill number on the left, people count starting at position 200 on the same line;
                // StringUtil.getValue wraps each value before printing.
                this.HPRTPrinter.PrintText(StringUtil.getValue(orderDishData.order.OrderID));
                this.HPRTPrinter.SetAbsolutePrintPosition(200);
                this.HPRTPrinter.PrintText("人数:"); // 人数
                this.HPRTPrinter.PrintText(StringUtil.getValue(orderDishData.order.PeopleNum) + ""); // 人数

                // 换行
                HPRTPrinterHelper.PrintAndFeedNLine((byte) 1);
                // 厅台名
                this.HPRTPrinter.PrintText("厅名:"); // 厅名
                // Hall name at character size 1; the size goes back to 0 before the next label so
                // only the names print enlarged.
                this.HPRTPrinter.SetCharacterSize((byte) 1);
                this.HPRTPrinter.PrintText(StringUtil.getValue(orderDishData.hall.hallName));
                this.HPRTPrinter.SetAbsolutePrintPosition(200);
                this.HPRTPrinter.SetCharacterSize((byte) 0);
                this.HPRTPrinter.PrintText("台名:"); // 台名
                this.HPRTPrinter.SetCharacterSize((byte) 1);
                this.HPRTPrinter.PrintText(StringUtil.getValue(orderDishData.table.TableName));
                this.HPRTPrinter.SetCharacterSize((byte) 0);

                HPRTPrinterHelper.PrintAndFeedNLine((byte) 1);
                this.HPRTPrinter.PrintText("帐单号:"); // 帐单号
                this.HPRTPrinter.PrintText(StringUtil.getValue(orderDishData.order.OrderID));
                this.HPRTPrinter.SetAbsolutePrintPosition(200);
                this.HPRTPrinter.PrintText("人数:"); // 人数
                this.HPRTPrinter.PrintText(StringUtil.getValue(orderDishData.order.PeopleNum) + ""); // 人数

                HPRTPrinterHelper.PrintAndFeedNLine((byte) 1);
                // 增加流水号
                if (EmptyUtils.isNotEmpty(orderDishData.order.ORCD) && !orderDishData.order.ORCD.trim().isEmpty()) {
                    // The serial-number line appears only when ORCD is non-blank after trimming;
                    // it is printed enlarged and the size is reset so later lines are normal.
                    this.HPRTPrinter.PrintText("流水号:");
                    this.HPRTPrinter.SetCharacterSize((byte) 1);
                    this.HPRTPrinter.PrintText(StringUtil.getValue(orderDishData.order.ORCD));
                    this.HPRTPrinter.SetCharacterSize((byte) 0);
                    HPRTPrinterHelper.PrintAndFeedNLine((byte) 1);
                }

                // 点菜员 | 时间
                this.HPRTPrinter.PrintText("点菜员:"); // 点菜员
                // Falls back to empty text when the order or PalmID is empty; the time beside it
                // is the device clock at print time, not the order time.
                this.HPRTPrinter.PrintText(StringUtil.getValue((EmptyUtils.isNotEmpty(orderDishData.order) ? (EmptyUtils.isNotEmpty(orderDishData.order.PalmID) ? orderDishData.order.PalmID : "") : "")));
                this.HPRTPrinter.SetAbsolutePrintPosition(200);
                this.HPRTPrinter.PrintText(TimeUtils.getCurTimeString(new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()))); // 时间

                HPRTPrinterHelper.PrintAndFeedNLine((byte) 1);

                // 点菜器编号
                this.HPRTPrinter.PrintText("点菜器编号:"); // 点菜器编号
                this.HPRTPrinter.PrintText(StringUtil.getValue(orderDishData.order.POSID));

                // 换行
                HPRTPrinterHelper.PrintAndFeedNLine((byte) 1);

                // 分割线
                this.HPRTPrinter.PrintText("-----------------------------------------------", AGNLIN_CENTER, 0, 0);
                // 左对齐
                HPRTPrinterHelper.SetJustification(AGNLIN_LEFT);
                // Column headers at 0, 220 and 400; the dish loop below writes quantity and amount
                // at the same two positions so values line up under them.
                this.HPRTPrinter.PrintText("菜名:"); // 菜名
                this.HPRTPrinter.SetAbsolutePrintPosition(220);
                this.HPRTPrinter.PrintText("数量:"); // 数量
                this.HPRTPrinter.SetAbsolutePrintPosition(400);
                this.HPRTPrinter.PrintText("金额:"); // 金额
                // 换行
                HPRTPrinterHelper.PrintAndFeedNLine((byte) 1);

                // All three totals are reset before the loop; in split mode nothing is added, so
                // menuAmount stays zero and the subtotal falls back to order.Amount.
                menuAmount = BigDecimal.ZERO;
                dsPerMealAmount = BigDecimal.ZERO;
                dsNotPerMealAmount = BigDecimal.ZERO;
                if (EmptyUtils.isNotEmpty(orderDishData.order) && EmptyUtils.isNotEmpty(orderDishData.order.detail)) {
                    for (int i = 0; i < orderDishData.order.detail.length; i++) {
                        PrintDetailData menu = orderDishData.order.detail[i];
                        // In all-print mode a non-blank TOrderNum replaces Quantity; a dish is
                        // printed only when the chosen quantity is non-empty and passes
                        // isStringNotZero, so zero-quantity lines are skipped.
                        String quantityStr = menu.Quantity;
                        if (isAllPrint) {
                            if (!StringUtil.getValue(menu.TOrderNum).trim().isEmpty()) {// 该字段有值，优先取用该值
                                quantityStr = menu.TOrderNum;
                            }
                        }
                        if (EmptyUtils.isNotEmpty(menu) && EmptyUtils.isNotEmpty(quantityStr) && StringUtil.isStringNotZero(quantityStr)) {

                            // A name longer than 9 characters is followed by a line feed, so
                            // quantity and amount start on the next line at 220 and 400 instead of
                            // overlapping it.
                            this.HPRTPrinter.PrintText(StringUtil.getValue(menu.Menuname));
                            // 如果菜名的长度比较长，换行显示
                            if (StringUtil.getValue(menu.Menuname).length() > 9)
                                HPRTPrinterHelper.PrintAndFeedNLine((byte) 1);
                            this.HPRTPrinter.SetAbsolutePrintPosition(220);
                            this.HPRTPrinter.PrintText(StringUtil.getValue(quantityStr)); // 数
                            this.HPRTPrinter.PrintText("*"); // 量
                            this.HPRTPrinter.PrintText(StringUtil.getValue(menu.Unit)); // 量
                            this.HPRTPrinter.SetAbsolutePrintPosition(400);
                            String amountStr = StringUtil.getValue(menu.Amount);
                            if (isAllPrint) {
                                String priceStr = StringUtil.getValue(menu.Price);
                                if (priceStr.isEmpty())
                                    priceStr = "0";
                                // In all-print mode the amount is recomputed as quantity times
                                // price, rounded half-up to 2 decimals, and a blank price counts
                                // as 0; quantity "3" and price "12.345" give 37.035, printed as
                                // "37.04". A non-numeric quantity throws and aborts the receipt.
                                amountStr = new BigDecimal(quantityStr).multiply(new BigDecimal(priceStr)).setScale(2, BigDecimal.ROUND_HALF_UP).toString();

                                menuAmount = menuAmount.add(new BigDecimal(amountStr));
                            }
                            this.HPRTPrinter.PrintText(StringUtil.getValue(amountStr)); // 金额

                            // A non-blank dish remark goes on its own line under the dish before
                            // the closing line feed.
                            if (EmptyUtils.isNotEmpty(menu.Describe) && !menu.Describe.trim().isEmpty()) {
                                // 换行
                                HPRTPrinterHelper.PrintAndFeedNLine((byte) 1);
                                this.HPRTPrinter.PrintText(StringUtil.getValue(menu.Describe));
                            }

                            // 换行

                            HPRTPrinterHelper.PrintAndFeedNLine((byte) 1);
                        }
                    }

                    // Cancelled dishes are appended only in all-print mode with the
                    // QuickPrintRefund preference set; each amount, blank read as 0, is added to
                    // menuAmount as given, so the subtotal includes these lines.
                    if (isAllPrint && SPUtil.getSPBooleanData("QuickPrintRefund") && EmptyUtils.isNotEmpty(orderDishData.order.cancelDetail)) {
                        for (int i = 0; i < orderDishData.order.cancelDetail.length; i++) {
                            PrintDetailData menu = orderDishData.order.cancelDetail[i];
                            String quantityStr = menu.Quantity;
                            if (EmptyUtils.isNotEmpty(menu) && EmptyUtils.isNotEmpty(quantityStr) && StringUtil.isStringNotZero(quantityStr)) {

                                this.HPRTPrinter.PrintText(StringUtil.getValue(menu.Menuname));
                                // 如果菜名的长度比较长，换行显示
                                if (StringUtil.getValue(menu.Menuname).length() > 9)
                                    HPRTPrinterHelper.PrintAndFeedNLine((byte) 1);
                                this.HPRTPrinter.SetAbsolutePrintPosition(220);
                                this.HPRTPrinter.PrintText(StringUtil.getValue(quantityStr)); // 数
                                this.HPRTPrinter.PrintText("*"); // 量
                                this.HPRTPrinter.PrintText((StringUtil.getValue(menu.Unit))); // 量
                                this.HPRTPrinter.SetAbsolutePrintPosition(400);
                                String amountStr = StringUtil.getValue(menu.Amount);
                                if (amountStr.isEmpty()) {
                                    amountStr = "0";
                                }
                                menuAmount = menuAmount.add(new BigDecimal(amountStr));
                                this.HPRTPrinter.PrintText(StringUtil.getValue(amountStr)); // 金额

                                if (EmptyUtils.isNotEmpty(menu.Describe) && !menu.Describe.trim().isEmpty()) {
                                    // 换行
                                    HPRTPrinterHelper.PrintAndFeedNLine((byte) 1);
                                    this.HPRTPrinter.PrintText(StringUtil.getValue(menu.Describe));
                                }

                                // 换行

                                HPRTPrinterHelper.PrintAndFeedNLine((byte) 1);
                            }
                        }
                    }
                }

                // 分割线
                this.HPRTPrinter.PrintText("-----------------------------------------------", AGNLIN_CENTER, 0, 0);

                // 左对齐
                HPRTPrinterHelper.SetJustification(AGNLIN_LEFT);
                this.HPRTPrinter.PrintText("小计:"); // 小计
                this.HPRTPrinter.SetAbsolutePrintPosition(400);
                this.HPRTPrinter.SetCharacterSize((byte) 1);
                // All-print shows the menuAmount summed above; a split bill prints the order's own
                // Amount string unchanged.
                if (isAllPrint) {
                    this.HPRTPrinter.PrintText(StringUtil.getDecimalStrValue(menuAmount));
                } else {
                    this.HPRTPrinter.PrintText(StringUtil.getValue(orderDishData.order.Amount));
                }
                this.HPRTPrinter.SetCharacterSize((byte) 0);
                // 换行
                HPRTPrinterHelper.PrintAndFeedNLine((byte) 1);

                // The order-level remark is printed after an extra line feed, and only when it is
                // non-blank.
                if (EmptyUtils.isNotEmpty(orderDishData.order) && EmptyUtils.isNotEmpty(orderDishData.order.Describe) && !orderDishData.order.Describe.trim().isEmpty()) {
                    HPRTPrinterHelper.PrintAndFeedNLine((byte) 1);
                    this.HPRTPrinter.PrintText("总注:");
                    this.HPRTPrinter.PrintText(StringUtil.getValue(orderDishData.order.Describe));
                }
            }
            // Adds the shop footer, feeds and cuts the paper; an exception there still makes the
            // method return false.
            this.sendPrintFootnoteData(orderDishData);
        } catch (Exception e) {
            this.handPrintException(e);
            return false;
        }
        return true;
    }

    /**
     * 打印结账单
     *
     * @param orderDishData
     * @param isPrePrintNo
     * @param isSevenPrintBill
     * @return
     */
    public boolean printOrderCashierBill(PrintData orderDishData, boolean isPrePrintNo, boolean isSevenPrintBill) {
        // With isSevenPrintBill true the null check is skipped, and exceptions below are only
        // logged, so that mode fails without any toast and just returns false.
        if (HPRTPrinter == null && !isSevenPrintBill) {
            CustomToast.showShortToastSafe(context, R.string.toast_2, R.layout.custom_view_custom_toast);
            return false;
        }
        try {
            HPRTPrinterHelper.Initialize();
            HPRTPrinterHelper.SetCharacterSet((byte) 0);
            HPRTPrinterHelper.LanguageEncode = "gb2312";

            // isCashierCustomer false prints the finance copy and ignores isPrePrintNo; the
            // customer copy becomes a pre-settlement bill when isPrePrintNo is true.
            if (!orderDishData.isCashierCustomer) {
                this.HPRTPrinter.PrintText("结账单(财务)", AGNLIN_CENTER, 0, 17);
            } else {
                if (isPrePrintNo) {
                    HPRTPrinter.PrintText("预结账单(客户)", AGNLIN_CENTER, 0, 17);
                } else {
                    // 标题
                    this.HPRTPrinter.PrintText("结账单(客户)", AGNLIN_CENTER, 0, 17);
                }
            }
            // 换行
            this.HPRTPrinter.PrintText("\n\n", AGNLIN_LEFT, 0, 0);

            // 厅台名
            this.HPRTPrinter.PrintText("厅名:"); // 厅名
            this.HPRTPrinter.SetCharacterSize((byte) 1);
            this.HPRTPrinter.PrintText(StringUtil.getValue(orderDishData.hall.hallName));
            this.HPRTPrinter.SetAbsolutePrintPosition(200);
            this.HPRTPrinter.SetCharacterSize((byte) 0);
            this.HPRTPrinter.PrintText("台名:"); // 台名
            this.HPRTPrinter.SetCharacterSize((byte) 1);
            this.HPRTPrinter.PrintText(StringUtil.getValue(orderDishData.table.TableName));
            this.HPRTPrinter.SetCharacterSize((byte) 0);

            HPRTPrinterHelper.PrintAndFeedNLine((byte) 1);
            // 帐单号 | 人数
            this.HPRTPrinter.PrintText("帐单号:"); // 帐单号
            this.HPRTPrinter.PrintText(StringUtil.getValue(orderDishData.order.OrderID));
            this.HPRTPrinter.SetAbsolutePrintPosition(200);
            this.HPRTPrinter.PrintText("人数:"); // 人数
            this.HPRTPrinter.PrintText(StringUtil.getValue(orderDishData.order.PeopleNum) + ""); // 人数
            HPRTPrinterHelper.PrintAndFeedNLine((byte) 1);

            // 增加流水号打印
            if (EmptyUtils.isNotEmpty(orderDishData.order.ORCD) && !orderDishData.order.ORCD.trim().isEmpty()) {
                this.HPRTPrinter.PrintText("流水号:");
                this.HPRTPrinter.SetCharacterSize((byte) 1);
                this.HPRTPrinter.PrintText(StringUtil.getValue(orderDishData.order.ORCD));
                this.HPRTPrinter.SetCharacterSize((byte) 0);
                HPRTPrinterHelper.PrintAndFeedNLine((byte) 1);
            }

            // 点菜员 | 时间
            this.HPRTPrinter.PrintText("点菜员:"); // 点菜员
            // Order taker, cashier and waiter fall back to empty text when the order or the field
            // is empty.
            this.HPRTPrinter.PrintText(StringUtil.getValue((EmptyUtils.isNotEmpty(orderDishData.order) ? (EmptyUtils.isNotEmpty(orderDishData.order.PalmID) ? orderDishData.order.PalmID : "") : "")));
            this.HPRTPrinter.SetAbsolutePrintPosition(200);
            this.HPRTPrinter.PrintText(TimeUtils.getCurTimeString(new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()))); // 时间
            // 换行
            HPRTPrinterHelper.PrintAndFeedNLine((byte) 1);
            // 收银员|服务员
            this.HPRTPrinter.PrintText("收银员:"); // 收银员
            this.HPRTPrinter.PrintText(StringUtil.getValue((EmptyUtils.isNotEmpty(orderDishData.order) ? (EmptyUtils.isNotEmpty(orderDishData.order.UserName) ? orderDishData.order.UserName : "") : "")));
            this.HPRTPrinter.SetAbsolutePrintPosition(200);
            this.HPRTPrinter.PrintText("服务员:"); // 服务员
            this.HPRTPrinter.PrintText(StringUtil.getValue((EmptyUtils.isNotEmpty(orderDishData.order) ? (EmptyUtils.isNotEmpty(orderDishData.order.Waiter) ? orderDishData.order.Waiter : "") : "")));
            // 换行
            HPRTPrinterHelper.PrintAndFeedNLine((byte) 1);

            // 分割线
            this.HPRTPrinter.PrintText("-----------------------------------------------", AGNLIN_CENTER, 0, 0);
            // 左对齐
            HPRTPrinterHelper.SetJustification(AGNLIN_LEFT);
            // Four columns at 0, 220, 350 and 450; unlike the dish bill this layout also shows the
            // unit price.
            this.HPRTPrinter.PrintText("菜名"); // 菜名
            this.HPRTPrinter.SetAbsolutePrintPosition(220);
            this.HPRTPrinter.PrintText("数量"); // 数量
            this.HPRTPrinter.SetAbsolutePrintPosition(350);
            this.HPRTPrinter.PrintText("单价"); // 单价
            this.HPRTPrinter.SetAbsolutePrintPosition(450);
            this.HPRTPrinter.PrintText("金额"); // 金额
            // 换行
            HPRTPrinterHelper.PrintAndFeedNLine((byte) 1);

            menuAmount = BigDecimal.ZERO;
            dsPerMealAmount = BigDecimal.ZERO;
            dsNotPerMealAmount = BigDecimal.ZERO;
            if (EmptyUtils.isNotEmpty(orderDishData.order) && EmptyUtils.isNotEmpty(orderDishData.order.detail)) {
                for (PrintDetailData menu : orderDishData.order.detail) {
                    // A dish is printed only when Quantity parses to more than 0, so zero and
                    // negative lines are skipped; a non-numeric Quantity throws and the whole bill
                    // returns false.
                    if (EmptyUtils.isNotEmpty(menu) && EmptyUtils.isNotEmpty(menu.Quantity) && !menu.Quantity.isEmpty() && Double.parseDouble(menu.Quantity) > 0) {
                        String per = "";
                        // A dish is marked with a leading % when newIsDiscount parses to a nonzero
                        // number after trimming; "1" or "0.5" mark it, "0" or blank do not, and a
                        // non-numeric value throws.
                        if (EmptyUtils.isNotEmpty(menu.newIsDiscount) && !menu.newIsDiscount.trim().isEmpty() && Double.parseDouble(menu.newIsDiscount.trim()) != 0) {
                            // 折扣菜以 % 号标示
                            per = "%";
                        }

                        // Names over 9 characters go through the aligned PrintText overload,
                        // shorter ones through the plain one; the % mark is part of the printed
                        // name in both cases.
                        if (StringUtil.getValue(menu.Menuname).length() > 9)
                            this.HPRTPrinter.PrintText(per + StringUtil.getValue(menu.Menuname), AGNLIN_LEFT, 0, 0);
                        else
                            this.HPRTPrinter.PrintText(per + StringUtil.getValue(menu.Menuname));

                        this.HPRTPrinter.SetAbsolutePrintPosition(220);
                        this.HPRTPrinter.PrintText(StringUtil.getValue(menu.Quantity)); // 数
                        this.HPRTPrinter.PrintText("*"); // 量
                        this.HPRTPrinter.PrintText(StringUtil.getValue(menu.Unit)); // 量
                        this.HPRTPrinter.SetAbsolutePrintPosition(350);
                        this.HPRTPrinter.PrintText(StringUtil.getValue(menu.Price)); // 单价
                        this.HPRTPrinter.SetAbsolutePrintPosition(450);
                        // A blank Amount is printed and summed as 0; a non-numeric Amount throws
                        // when BigDecimal parses it.
                        String amountStr = StringUtil.getValue(menu.Amount);
                        if (amountStr.isEmpty())
                            amountStr = "0";

                        // Each amount goes into menuAmount and into exactly one of the two split
                        // totals; a marked dish at 30.00 and an unmarked one at 20.00 give
                        // menuAmount 50.00, dsPerMealAmount 30.00 and dsNotPerMealAmount 20.00.
                        menuAmount = menuAmount.add(new BigDecimal(amountStr));
                        if (!per.isEmpty()) {
                            dsPerMealAmount = dsPerMealAmount.add(new BigDecimal(amountStr));
                        } else {
                            dsNotPerMealAmount = dsNotPerMealAmount.add(new BigDecimal(amountStr));
                        }

                        this.HPRTPrinter.PrintText(amountStr); // 金额
                        // 换行
                        HPRTPrinterHelper.PrintAndFeedNLine((byte) 1);
                    }
                }
            }
            // 分割线
            this.HPRTPrinter.PrintText("-----------------------------------------------", AGNLIN_CENTER, 0, 0);
            // 左对齐
            HPRTPrinterHelper.SetJustification(AGNLIN_LEFT);
            // The meal-fee total is printed enlarged, then indented at 30 are the unmarked and
            // %-marked shares from the same loop.
            this.HPRTPrinter.PrintText("1.餐费:"); // 餐费
            this.HPRTPrinter.SetAbsolutePrintPosition(400);
            this.HPRTPrinter.SetCharacterSize((byte) 1);
            this.HPRTPrinter.PrintText(StringUtil.getDecimalStrValue(menuAmount)); // 菜名总商额
            this.HPRTPrinter.SetCharacterSize((byte) 0);
            // 换行
            HPRTPrinterHelper.PrintAndFeedNLine((byte) 1);

            this.HPRTPrinter.SetAbsolutePrintPosition(30);
            this.HPRTPrinter.PrintText("非标示类费用:"); // 金额
            this.HPRTPrinter.PrintText(StringUtil.getDecimalStrValue(dsNotPerMealAmount));
            HPRTPrinterHelper.PrintAndFeedNLine((byte) 1);

            this.HPRTPrinter.SetAbsolutePrintPosition(30);
            this.HPRTPrinter.PrintText("标示%号类费用:"); // 金额
            this.HPRTPrinter.PrintText(StringUtil.getDecimalStrValue(dsPerMealAmount));
            HPRTPrinterHelper.PrintAndFeedNLine((byte) 1);
            this.HPRTPrinter.PrintText("2.优惠", AGNLIN_LEFT, 0, 0);
            // The discount block appears only when dsamount parses to a nonzero number; the label
            // carries UserName in parentheses.
            if (EmptyUtils.isNotEmpty(orderDishData) && EmptyUtils.isNotEmpty(orderDishData.order) && EmptyUtils.isNotEmpty(orderDishData.order.dsamount) && !orderDishData.order.dsamount.isEmpty() && Double.parseDouble(orderDishData.order.dsamount) != 0) {
                this.HPRTPrinter.PrintText("折扣:"); // 折扣
                this.HPRTPrinter.PrintText("(" + StringUtil.getValue(orderDishData.order.UserName) + ")");
                this.HPRTPrinter.SetAbsolutePrintPosition(150);
                // The percentage is shown only when Discount is not 1; Discount 0.85 becomes 85.0
                // before doubleFormat with 0 as its second argument, and "%" is appended.
                if (EmptyUtils.isNotEmpty(orderDishData.order.Discount) && !orderDishData.order.Discount.isEmpty() && Double.parseDouble(orderDishData.order.Discount) != 1) {
                    this.HPRTPrinter.PrintText(StringUtil.doubleFormat(Double.parseDouble(orderDishData.order.Discount) * 100, 0) + "%"); // 折扣
                }
                this.HPRTPrinter.SetAbsolutePrintPosition(220);
                // The discount amount is printed as its stored string with a leading minus; it is
                // not subtracted from menuAmount anywhere.
                this.HPRTPrinter.PrintText("-" + StringUtil.getValue(orderDishData.order.dsamount)); // 折扣额
                // 换行
                HPRTPrinterHelper.PrintAndFeedNLine((byte) 1);
            }
            // 分割线
            this.HPRTPrinter.PrintText("-----------------------------------------------", AGNLIN_CENTER, 0, 0);

            HPRTPrinterHelper.SetJustification(AGNLIN_LEFT);
            // The total line prints menuAmount, the same figure as the meal-fee line above.
            this.HPRTPrinter.PrintText("总计"); // 总计
            this.HPRTPrinter.SetAbsolutePrintPosition(400);
            this.HPRTPrinter.SetCharacterSize((byte) 1);
            this.HPRTPrinter.PrintText(StringUtil.getDecimalStrValue(menuAmount)); // 菜名总商额
            this.HPRTPrinter.SetCharacterSize((byte) 0);
            // 换行
            HPRTPrinterHelper.PrintAndFeedNLine((byte) 1);
            // 分割线
            this.HPRTPrinter.PrintText("-----------------------------------------------", AGNLIN_CENTER, 0, 0);
            // 结算明细
            HPRTPrinterHelper.SetJustification(AGNLIN_LEFT);
            // Settlement details and the received amount appear only on the finance copy; the
            // customer and pre-settlement copies go straight to the footer.
            if (!orderDishData.isCashierCustomer) {
                this.HPRTPrinter.PrintText("结算明细", AGNLIN_LEFT, 0, 0);
                if (EmptyUtils.isNotEmpty(orderDishData) && EmptyUtils.isNotEmpty(orderDishData.payOff)) {
                    for (PrintPayOffData pay : orderDishData.payOff) {
                        if (EmptyUtils.isNotEmpty(pay)) {
                            this.HPRTPrinter.PrintText("[明细]");
                            this.HPRTPrinter.PrintText(StringUtil.getValue(pay.Payway));
                            this.HPRTPrinter.SetAbsolutePrintPosition(150);
                            this.HPRTPrinter.PrintText("(" + StringUtil.getValue(pay.CurrencyName) + ")");
                            this.HPRTPrinter.SetAbsolutePrintPosition(250);
                            this.HPRTPrinter.PrintText(StringUtil.getValue(pay.PayValue));
                            HPRTPrinterHelper.PrintAndFeedNLine((byte) 1);
                            // Change and the coupon-overpay line each print only when their string
                            // parses to a nonzero number; a non-numeric value throws and the bill
                            // returns false.
                            if (EmptyUtils.isNotEmpty(pay.Change) && !pay.Change.isEmpty() && Double.parseDouble(pay.Change) != 0) {
                                this.HPRTPrinter.SetAbsolutePrintPosition(100);
                                this.HPRTPrinter.PrintText("找零");
                                this.HPRTPrinter.SetAbsolutePrintPosition(150);
                                this.HPRTPrinter.PrintText(StringUtil.getValue(pay.Change));
                                // 换行
                                HPRTPrinterHelper.PrintAndFeedNLine((byte) 1);
                            }
                            if (EmptyUtils.isNotEmpty(pay.balance) && !pay.balance.isEmpty() && Double.parseDouble(pay.balance) != 0) {
                                this.HPRTPrinter.SetAbsolutePrintPosition(100);
                                this.HPRTPrinter.PrintText("卷多款");
                                this.HPRTPrinter.SetAbsolutePrintPosition(150);
                                this.HPRTPrinter.PrintText(StringUtil.getValue(pay.balance));
                                // 换行
                                HPRTPrinterHelper.PrintAndFeedNLine((byte) 1);
                            }
                        }
                    }
                }
                // 分割线
                this.HPRTPrinter.PrintText("-----------------------------------------------", AGNLIN_CENTER, 0, 0);

                // 实收
                HPRTPrinterHelper.SetJustification(AGNLIN_LEFT);
                this.HPRTPrinter.PrintText("实收"); // 实收
                this.HPRTPrinter.SetAbsolutePrintPosition(400);
                this.HPRTPrinter.SetCharacterSize((byte) 1);
                // FactAmount is printed as its stored string, not checked against the payment
                // lines.
                this.HPRTPrinter.PrintText(StringUtil.getValue(orderDishData.order.FactAmount)); // 实收额
                this.HPRTPrinter.SetCharacterSize((byte) 0);
                // 换行
                HPRTPrinterHelper.PrintAndFeedNLine((byte) 1);

                // 分割线
                this.HPRTPrinter.PrintText("-----------------------------------------------", AGNLIN_CENTER, 0, 0);

                // 左对齐
                HPRTPrinterHelper.SetJustification(AGNLIN_LEFT);
            }

            this.sendPrintFootnoteData(orderDishData);
        } catch (Exception e) {
            // isSevenPrintBill runs without a toast on failure: the exception is only logged
            // before returning false.
            if (isSevenPrintBill) {
                ExceptionUtil.pST(e);
            } else {
                this.handPrintException(e);
            }
            return false;
        }
        return true;
    }

    /**
     * 快速收银打印小票
     *
     * @param context
     * @param rcde      交易流水号
     * @param refereNo  交易参考号
     * @param voNo      交易凭证号
     * @param cashier   收银员
     * @param finPay    实收
     * @param payoffArr 交易明细
     * @return
     */
    public boolean printOrderQuickCashierBill(Context context, String rcde, String refereNo, String voNo, String cashier, String finPay, ArrayList<PrintPayOffData> payoffArr) {
        // The null-check toast uses the context parameter here, while a later exception still goes
        // through handPrintException and the stored context.
        if (HPRTPrinter == null) {
            CustomToast.showShortToastSafe(context, R.string.toast_2, R.layout.custom_view_custom_toast);
            return false;
        }
        try {
            HPRTPrinterHelper.Initialize();
            HPRTPrinterHelper.SetCharacterSet((byte) 0);
            HPRTPrinterHelper.LanguageEncode = "gb2312";

            // 标题
            this.HPRTPrinter.PrintText("结账单(快速收银)", AGNLIN_CENTER, 0, 17);

            // 换行
            this.HPRTPrinter.PrintText("\n\n", AGNLIN_LEFT, 0, 0);

            // 消费流水号
            this.HPRTPrinter.PrintText("交易流水号:");
            // Each transaction number gets its label on one line and the value on the next; a null
            // value still prints through StringUtil.getValue.
            this.HPRTPrinter.PrintAndFeedNLine((byte) 1);
            this.HPRTPrinter.PrintText(StringUtil.getValue(rcde));
            this.HPRTPrinter.PrintAndFeedNLine((byte) 1);

            // 消费参考号
            this.HPRTPrinter.PrintText("交易参考号:");
            this.HPRTPrinter.PrintAndFeedNLine((byte) 1);
            this.HPRTPrinter.PrintText(StringUtil.getValue(refereNo));
            this.HPRTPrinter.PrintAndFeedNLine((byte) 1);

            // 消费凭证号
            this.HPRTPrinter.PrintText("交易凭证号:");
            this.HPRTPrinter.PrintAndFeedNLine((byte) 1);
            this.HPRTPrinter.PrintText(StringUtil.getValue(voNo));
            this.HPRTPrinter.PrintAndFeedNLine((byte) 1);
            // 收银员 | 时间
            this.HPRTPrinter.PrintText("收银员:"); // 收银员
            this.HPRTPrinter.PrintText(StringUtil.getValue(cashier));
            this.HPRTPrinter.SetAbsolutePrintPosition(200);
            this.HPRTPrinter.PrintText(TimeUtils.getCurTimeString(new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()))); // 时间
            HPRTPrinterHelper.PrintAndFeedNLine((byte) 1);

            HPRTPrinter.PrintText("-----------------------------------------------", AGNLIN_CENTER, 0, 0);
            // 结算明细
            HPRTPrinterHelper.SetJustification(AGNLIN_LEFT);
            this.HPRTPrinter.PrintText("结算明细:");
            HPRTPrinter.PrintAndFeedNLine((byte) 1);

            // A null or empty payoffArr leaves the details section with its heading only; null
            // entries are skipped.
            if (EmptyUtils.isNotEmpty(payoffArr)) {
                for (PrintPayOffData pay : payoffArr) {
                    if (EmptyUtils.isNotEmpty(pay)) {
                        this.HPRTPrinter.PrintText("[明细]");
                        this.HPRTPrinter.PrintText(StringUtil.getValue(pay.Payway));
                        this.HPRTPrinter.SetAbsolutePrintPosition(150);
                        this.HPRTPrinter.PrintText("(" + StringUtil.getValue(pay.CurrencyName) + ")");
                        this.HPRTPrinter.SetAbsolutePrintPosition(250);
                        this.HPRTPrinter.PrintText(StringUtil.getValue(pay.PayValue));
                        HPRTPrinterHelper.PrintAndFeedNLine((byte) 1);
                        if (EmptyUtils.isNotEmpty(pay.Change) && !pay.Change.isEmpty() && Double.parseDouble(pay.Change) != 0) {
                            this.HPRTPrinter.SetAbsolutePrintPosition(100);
                            this.HPRTPrinter.PrintText("找零");
                            this.HPRTPrinter.SetAbsolutePrintPosition(150);
                            this.HPRTPrinter.PrintText(StringUtil.getValue(pay.Change));
                            HPRTPrinterHelper.PrintAndFeedNLine((byte) 1);
                        }
                        // Double.valueOf is unboxed for the comparison, so the effect matches the
                        // parseDouble checks in the cashier bill.
                        if (EmptyUtils.isNotEmpty(pay.balance) && !pay.balance.isEmpty() && Double.valueOf(pay.balance) != 0) {
                            this.HPRTPrinter.SetAbsolutePrintPosition(100);
                            this.HPRTPrinter.PrintText("卷多款");
                            this.HPRTPrinter.SetAbsolutePrintPosition(150);
                            this.HPRTPrinter.PrintText(StringUtil.getValue(pay.balance));
                            // 换行
                            HPRTPrinterHelper.PrintAndFeedNLine((byte) 1);
                        }
                    }
                }
            }
            // 分割线
            this.HPRTPrinter.PrintText("-----------------------------------------------", AGNLIN_CENTER, 0, 0);

            // 实收
            HPRTPrinterHelper.SetJustification(AGNLIN_LEFT);
            // A second separator follows the first before the received amount; the receipt ends
            // with a 5-line feed and no cut command.
            this.HPRTPrinter.PrintText("-----------------------------------------------", AGNLIN_CENTER, 0, 0);
            HPRTPrinterHelper.SetJustification(AGNLIN_LEFT);

            this.HPRTPrinter.PrintText("实收"); // 实收
            this.HPRTPrinter.SetAbsolutePrintPosition(400);
            this.HPRTPrinter.SetCharacterSize((byte) 1);
            this.HPRTPrinter.PrintText(StringUtil.getValue(finPay)); // 实收额
            this.HPRTPrinter.SetCharacterSize((byte) 0);
            // 走纸
            HPRTPrinterHelper.PrintAndFeedNLine((byte) 5);

        } catch (Exception e) {

            this.handPrintException(e);
            return false;
        }
        return true;

    }

    /**
     * 打印会员消费/支付凭证
     *
     * @param context  程序上下文环境
     * @param Memberinfo 会员信息
     * @param operatorID 收银员
     * @return 是否打印成功
     */
    public boolean printMemberPaymentTicket(Context context, WXMember Memberinfo, String operatorID) {
        // The null-check toast uses the context parameter; the ticket ends with blank lines for a
        // signature and sends no cut.
        if (HPRTPrinter == null) {
            CustomToast.showShortToastSafe(context, R.string.toast_2, R.layout.custom_view_custom_toast);
            return false;
        }
        try {
            HPRTPrinterHelper.Initialize();
            HPRTPrinterHelper.SetCharacterSet((byte) 0);
            HPRTPrinterHelper.LanguageEncode = "gb2312";

            // 标题
            this.HPRTPrinter.PrintText("卡消费凭证", AGNLIN_CENTER, 0, 17);

            // 换行
            this.HPRTPrinter.PrintText("\n", AGNLIN_LEFT, 0, 0);

            // 分割线
            this.HPRTPrinter.PrintText("-----------------------------------------------", AGNLIN_CENTER, 0, 0);

            // 会员卡号
            HPRTPrinterHelper.SetJustification(AGNLIN_LEFT);
            this.HPRTPrinter.PrintText("会员卡号:");

            // Card number and name go through StringUtil.getValueDefaultAcross rather than
            // getValue, unlike the balance lines below.
            this.HPRTPrinter.PrintText(StringUtil.getValueDefaultAcross(Memberinfo.memberCode));
            // 换行
            HPRTPrinterHelper.PrintAndFeedNLine((byte) 1);

            // 会员姓名
            this.HPRTPrinter.PrintText("会员姓名:");
            this.HPRTPrinter.PrintText(StringUtil.getValueDefaultAcross(Memberinfo.memberName));
            // 换行
            HPRTPrinterHelper.PrintAndFeedNLine((byte) 1);

            // 扣前余额
            this.HPRTPrinter.PrintText("扣前余额:");
            // The balance before deduction prefers originalBalance and falls back to
            // originalBalnce; "-" is printed when both are blank.
            if (!StringUtil.getValue(Memberinfo.originalBalance).trim().isEmpty()) {
                this.HPRTPrinter.PrintText("￥" + StringUtil.getDecimalStrValue(Memberinfo.originalBalance));
            } else if (!StringUtil.getValue(Memberinfo.originalBalnce).trim().isEmpty()) {
                this.HPRTPrinter.PrintText("￥" + StringUtil.getDecimalStrValue(Memberinfo.originalBalnce));
            } else {
                this.HPRTPrinter.PrintText("-");
            }

            // 换行
            HPRTPrinterHelper.PrintAndFeedNLine((byte) 1);

            // 本次消费
            this.HPRTPrinter.PrintText("本次消费:");
            // Money lines print "￥" plus getDecimalStrValue when non-blank and "-" otherwise; the
            // points lines below use the same rule without the "￥".
            if (!StringUtil.getValue(Memberinfo.payAmount).trim().isEmpty()) {
                this.HPRTPrinter.PrintText("￥" + StringUtil.getDecimalStrValue(Memberinfo.payAmount));
            } else {
                this.HPRTPrinter.PrintText("-");
            }

            // 换行
            HPRTPrinterHelper.PrintAndFeedNLine((byte) 1);

            // 扣实收
            this.HPRTPrinter.PrintText("扣实收:");
            if (!StringUtil.getValue(Memberinfo.xfPrinBalance).trim().isEmpty()) {
                this.HPRTPrinter.PrintText("￥" + StringUtil.getDecimalStrValue(Memberinfo.xfPrinBalance));
            } else {
                this.HPRTPrinter.PrintText("-");
            }
            // 换行
            HPRTPrinterHelper.PrintAndFeedNLine((byte) 1);

            // 扣赠送
            this.HPRTPrinter.PrintText("扣赠送:");
            if (!StringUtil.getValue(Memberinfo.xfGiveBalance).trim().isEmpty()) {
                this.HPRTPrinter.PrintText("￥" + StringUtil.getDecimalStrValue(Memberinfo.xfGiveBalance));
            } else {
                this.HPRTPrinter.PrintText("-");
            }
            // 换行
            HPRTPrinterHelper.PrintAndFeedNLine((byte) 1);

            // 扣前积分
            this.HPRTPrinter.PrintText("扣前积分:");
            if (!StringUtil.getValue(Memberinfo.originalIntegral).trim().isEmpty()) {
                this.HPRTPrinter.PrintText(StringUtil.getDecimalStrValue(Memberinfo.originalIntegral));
            } else {
                this.HPRTPrinter.PrintText("-");
            }
            // 换行
            HPRTPrinterHelper.PrintAndFeedNLine((byte) 1);
            // 第二列
            HPRTPrinterHelper.PrintAndFeedNLine((byte) 1);
            // 扣后余额
            this.HPRTPrinter.PrintText("扣后余额:");
            // The after-deduction group starts after an extra blank line and shows balance,
            // principal, gift balance and points as the member record holds them; nothing is
            // computed from the before values.
            if (!StringUtil.getValue(Memberinfo.balance).trim().isEmpty()) {
                this.HPRTPrinter.PrintText("￥" + StringUtil.getDecimalStrValue(Memberinfo.balance));
            } else {
                this.HPRTPrinter.PrintText("-");
            }
            // 换行
            HPRTPrinterHelper.PrintAndFeedNLine((byte) 1);
            // 扣后实收
            this.HPRTPrinter.PrintText("扣后实收:");
            if (!StringUtil.getValue(Memberinfo.storePrinBalance).trim().isEmpty()) {
                this.HPRTPrinter.PrintText("￥" + StringUtil.getDecimalStrValue(Memberinfo.storePrinBalance));
            } else {
                this.HPRTPrinter.PrintText("-");
            }
            // 换行
            HPRTPrinterHelper.PrintAndFeedNLine((byte) 1);
            // 扣后赠送
            this.HPRTPrinter.PrintText("扣后赠送:");
            if (!StringUtil.getValue(Memberinfo.storeGiveBalance).trim().isEmpty()) {
                this.HPRTPrinter.PrintText("￥" + StringUtil.getDecimalStrValue(Memberinfo.storeGiveBalance));
            } else {
                this.HPRTPrinter.PrintText("-");
            }
            // 换行
            HPRTPrinterHelper.PrintAndFeedNLine((byte) 1);
            // 剩余积分
            this.HPRTPrinter.PrintText("剩余积分:");
            if (!StringUtil.getValue(Memberinfo.integralBalance).trim().isEmpty()) {
                this.HPRTPrinter.PrintText(StringUtil.getDecimalStrValue(Memberinfo.integralBalance));
            } else {
                this.HPRTPrinter.PrintText("-");
            }
            // 换行
            HPRTPrinterHelper.PrintAndFeedNLine((byte) 1);

            // 分割线
            this.HPRTPrinter.PrintText("-----------------------------------------------", AGNLIN_CENTER, 0, 0);
            // 左对齐
            HPRTPrinterHelper.SetJustification(AGNLIN_LEFT);
            // 操作员

            this.HPRTPrinter.PrintText("操作员:");

            // The operator is printed through getValueDefaultAcross, then the print time on its
            // own line.
            this.HPRTPrinter.PrintText(StringUtil.getValueDefaultAcross(operatorID));

            HPRTPrinterHelper.PrintAndFeedNLine((byte) 1);
            // 时间
            this.HPRTPrinter.PrintText(TimeUtils.getCurTimeString(new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault())));

            HPRTPrinterHelper.PrintAndFeedNLine((byte) 1);


            // 客户签名

            this.HPRTPrinter.PrintText("客户签名:");

            // Six line feeds leave space under the signature label; the ticket is not cut.
            HPRTPrinterHelper.PrintAndFeedNLine((byte) 6);

        } catch (Exception e) {

            this.handPrintException(e);
            return false;
        }
        return true;
    }

    /**
     * 打印会员充值凭证
     *
     * @param context   程序上下文环境
     * @param Memberinfo  会员信息
     * @param payplanmsg 充值方式
     * @param operatorID 收银员
     * @return 是否打印成功
     */
    public boolean printMemberRechargeTicket(Context context, WXMember Memberinfo, CardPlan payplanmsg, String operatorID) {
        // The null-check toast uses the context parameter; the layout mirrors the payment ticket,
        // with plan values first and member balances second.
        if (HPRTPrinter == null) {
            CustomToast.showShortToastSafe(context, R.string.toast_2, R.layout.custom_view_custom_toast);
            return false;
        }
        try {
            HPRTPrinterHelper.Initialize();
            HPRTPrinterHelper.SetCharacterSet((byte) 0);
            HPRTPrinterHelper.LanguageEncode = "gb2312";

            // 标题
            this.HPRTPrinter.PrintText("卡充值凭证", AGNLIN_CENTER, 0, 17);

            // 换行
            this.HPRTPrinter.PrintText("\n", AGNLIN_LEFT, 0, 0);

            // 分割线
            this.HPRTPrinter.PrintText("-----------------------------------------------", AGNLIN_CENTER, 0, 0);

            // 会员卡号
            HPRTPrinterHelper.SetJustification(AGNLIN_LEFT);
            this.HPRTPrinter.PrintText("会员卡号:");

            this.HPRTPrinter.PrintText(StringUtil.getValueDefaultAcross(Memberinfo.memberCode));
            // 换行
            HPRTPrinterHelper.PrintAndFeedNLine((byte) 1);

            // 会员姓名
            this.HPRTPrinter.PrintText("会员姓名:");
            this.HPRTPrinter.PrintText(StringUtil.getValueDefaultAcross(Memberinfo.memberName));
            // 换行
            HPRTPrinterHelper.PrintAndFeedNLine((byte) 1);

            // 充值方式
            this.HPRTPrinter.PrintText("充值方式:");
            // Plan name, pay amount, gift amount and gift points come from payplanmsg, each shown
            // as "-" when blank; a null payplanmsg throws and the ticket returns false.
            if (!StringUtil.getValue(payplanmsg.name).trim().isEmpty()) {
                this.HPRTPrinter.PrintText(StringUtil.getValue(payplanmsg.name));
            } else {
                this.HPRTPrinter.PrintText("-");
            }
            // 换行
            HPRTPrinterHelper.PrintAndFeedNLine((byte) 1);

            // 支付金额
            this.HPRTPrinter.PrintText("支付金额:");
            if (!StringUtil.getValue(payplanmsg.payAmount).trim().isEmpty()) {
                this.HPRTPrinter.PrintText("￥" + StringUtil.getDecimalStrValue(payplanmsg.payAmount));
            } else {
                this.HPRTPrinter.PrintText("-");
            }
            // 换行
            HPRTPrinterHelper.PrintAndFeedNLine((byte) 1);

            // 赠送金额
            this.HPRTPrinter.PrintText("赠送金额:");
            if (!StringUtil.getValue(payplanmsg.giveAmount).trim().isEmpty()) {
                this.HPRTPrinter.PrintText("￥" + StringUtil.getDecimalStrValue(payplanmsg.giveAmount));
            } else {
                this.HPRTPrinter.PrintText("-");
            }
            // 换行
            HPRTPrinterHelper.PrintAndFeedNLine((byte) 1);

            // 赠送积分
            this.HPRTPrinter.PrintText("赠送积分:");
            if (!StringUtil.getValue(payplanmsg.giveInterge).trim().isEmpty()) {
                this.HPRTPrinter.PrintText(StringUtil.getDecimalStrValue(payplanmsg.giveInterge));
            } else {
                this.HPRTPrinter.PrintText("-");
            }

            // 换行
            HPRTPrinterHelper.PrintAndFeedNLine((byte) 1);
            // 第二列
            HPRTPrinterHelper.PrintAndFeedNLine((byte) 1);
            // 充后余额
            this.HPRTPrinter.PrintText("充后余额:");
            // After-recharge values are read from Memberinfo as given and are not derived from the
            // plan amounts above.
            if (!StringUtil.getValue(Memberinfo.balance).trim().isEmpty()) {
                this.HPRTPrinter.PrintText("￥" + StringUtil.getDecimalStrValue(Memberinfo.balance));
            } else {
                this.HPRTPrinter.PrintText("-");
            }
            // 换行
            HPRTPrinterHelper.PrintAndFeedNLine((byte) 1);
            // 充后实额
            this.HPRTPrinter.PrintText("充后实额:");
            if (!StringUtil.getValue(Memberinfo.storePrinBalance).trim().isEmpty()) {
                this.HPRTPrinter.PrintText("￥" + StringUtil.getDecimalStrValue(Memberinfo.storePrinBalance));
            } else {
                this.HPRTPrinter.PrintText("-");
            }
            // 换行
            HPRTPrinterHelper.PrintAndFeedNLine((byte) 1);
            // 充后赠额
            this.HPRTPrinter.PrintText("充后赠额:");
            if (!StringUtil.getValue(Memberinfo.storeGiveBalance).trim().isEmpty()) {
                this.HPRTPrinter.PrintText("￥" + StringUtil.getDecimalStrValue(Memberinfo.storeGiveBalance));
            } else {
                this.HPRTPrinter.PrintText("-");
            }
            // 换行
            HPRTPrinterHelper.PrintAndFeedNLine((byte) 1);
            // 剩余积分
            this.HPRTPrinter.PrintText("剩余积分:");
            if (!StringUtil.getValue(Memberinfo.integralBalance).trim().isEmpty()) {
                this.HPRTPrinter.PrintText(StringUtil.getDecimalStrValue(Memberinfo.integralBalance));
            } else {
                this.HPRTPrinter.PrintText("-");
            }
            // 换行
            HPRTPrinterHelper.PrintAndFeedNLine((byte) 1);

            // 分割线
            this.HPRTPrinter.PrintText("-----------------------------------------------", AGNLIN_CENTER, 0, 0);
            // 左对齐
            HPRTPrinterHelper.SetJustification(AGNLIN_LEFT);
            // 操作员

            this.HPRTPrinter.PrintText("操作员:");
            this.HPRTPrinter.PrintText(StringUtil.getValueDefaultAcross(operatorID));
            HPRTPrinterHelper.PrintAndFeedNLine((byte) 1);
            // 时间
            this.HPRTPrinter.PrintText(TimeUtils.getCurTimeString(new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault())));
            HPRTPrinterHelper.PrintAndFeedNLine((byte) 1);
            // 客户签名
            this.HPRTPrinter.PrintText("客户签名:");

            // Six line feeds for the signature, no cut, matching the payment ticket.
            HPRTPrinterHelper.PrintAndFeedNLine((byte) 6);

        } catch (Exception e) {
            this.handPrintException(e);
            return false;
        }
        return true;

    }

    /**
     * 退菜单
     *
     * @param orderDishData
     * @param reson 退菜原因
     * @return
     */
    public boolean printOrderRefundBill(PrintData orderDishData, String reson) {
        if (HPRTPrinter == null) {
            CustomToast.showShortToastSafe(context, R.string.toast_2, R.layout.custom_view_custom_toast);
            return false;
        }
        try {
            // Reset before anything is printed, so the subtotal covers only this refund's lines.
            cancelMenuAmount = BigDecimal.ZERO;
            HPRTPrinterHelper.Initialize();
            HPRTPrinterHelper.SetCharacterSet((byte) 0);
            HPRTPrinterHelper.LanguageEncode = "gb2312";

            // Two rows of stars above the title and the split-bill mark set this slip apart from a
            // normal order slip.
            this.HPRTPrinter.PrintText("********************", AGNLIN_CENTER, 0, 0);
            HPRTPrinterHelper.PrintAndFeedNLine((byte) 1);
            this.HPRTPrinter.PrintText("********************", AGNLIN_CENTER, 0, 0);
            HPRTPrinterHelper.PrintAndFeedNLine((byte) 1);
            // 标题
            this.HPRTPrinter.PrintText("退菜单", AGNLIN_CENTER, 0, 17);
            this.HPRTPrinter.PrintText("\n", AGNLIN_LEFT, 0, 0);
            this.HPRTPrinter.PrintText("[消费分单]", AGNLIN_CENTER, 0, 0);
            // 换行
            this.HPRTPrinter.PrintText("\n\n", AGNLIN_LEFT, 0, 0);

            // 厅台名
            this.HPRTPrinter.PrintText("厅名:"); // 厅名
            this.HPRTPrinter.SetCharacterSize((byte) 1);
            this.HPRTPrinter.PrintText(StringUtil.getValue(orderDishData.hall.hallName));
            this.HPRTPrinter.SetAbsolutePrintPosition(200);
            this.HPRTPrinter.SetCharacterSize((byte) 0);
            this.HPRTPrinter.PrintText("台名:"); // 台名
            this.HPRTPrinter.SetCharacterSize((byte) 1);
            this.HPRTPrinter.PrintText(StringUtil.getValue(orderDishData.table.TableName));
            this.HPRTPrinter.SetCharacterSize((byte) 0);
            HPRTPrinterHelper.PrintAndFeedNLine((byte) 1);

            // 帐单号 | 人数
            this.HPRTPrinter.PrintText("帐单号:"); // 帐单号
            this.HPRTPrinter.PrintText(StringUtil.getValue(orderDishData.order.OrderID));
            this.HPRTPrinter.SetAbsolutePrintPosition(200);
            this.HPRTPrinter.PrintText("人数:"); // 人数
            this.HPRTPrinter.PrintText(StringUtil.getValue(orderDishData.order.PeopleNum) + ""); // 人数
            // 换行
            HPRTPrinterHelper.PrintAndFeedNLine((byte) 1);

            // 增加流水号打印
            if (EmptyUtils.isNotEmpty(orderDishData.order.ORCD) && !orderDishData.order.ORCD.trim().isEmpty()) {
                this.HPRTPrinter.PrintText("流水号:");
                this.HPRTPrinter.SetCharacterSize((byte) 1);
                this.HPRTPrinter.PrintText(StringUtil.getValue(orderDishData.order.ORCD));
                this.HPRTPrinter.SetCharacterSize((byte) 0);
                HPRTPrinterHelper.PrintAndFeedNLine((byte) 1);
            }

            // 点菜员 | 时间
            this.HPRTPrinter.PrintText("点菜员:"); // 点菜员
            this.HPRTPrinter.PrintText(StringUtil.getValue((EmptyUtils.isNotEmpty(orderDishData.order) ? (EmptyUtils.isNotEmpty(orderDishData.order.PalmID) ? orderDishData.order.PalmID : "") : "")));
            this.HPRTPrinter.SetAbsolutePrintPosition(200);
            this.HPRTPrinter.PrintText(TimeUtils.getCurTimeString(new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()))); // 时间
            // 换行
            HPRTPrinterHelper.PrintAndFeedNLine((byte) 1);
            // 点菜器编号
            this.HPRTPrinter.PrintText("点菜器编号:"); // 点菜器编号
            this.HPRTPrinter.PrintText(StringUtil.getValue(orderDishData.order.POSID));
            // 换行
            HPRTPrinterHelper.PrintAndFeedNLine((byte) 1);
            // 分割线
            this.HPRTPrinter.PrintText("-----------------------------------------------", AGNLIN_CENTER, 0, 0);

            // 左对齐
            HPRTPrinterHelper.SetJustification(AGNLIN_LEFT);
            this.HPRTPrinter.PrintText("菜名"); // 菜名
            this.HPRTPrinter.SetAbsolutePrintPosition(220);
            this.HPRTPrinter.PrintText("数量"); // 数量
            this.HPRTPrinter.SetAbsolutePrintPosition(350);
            this.HPRTPrinter.PrintText("单价"); // 单价
            this.HPRTPrinter.SetAbsolutePrintPosition(450);
            this.HPRTPrinter.PrintText("金额"); // 金额
            // 换行
            HPRTPrinterHelper.PrintAndFeedNLine((byte) 1);

            if (EmptyUtils.isNotEmpty(orderDishData.order) && EmptyUtils.isNotEmpty(orderDishData.order.cancelDetail)) {
                for (PrintDetailData menu : orderDishData.order.cancelDetail) {
                    // Cancelled dishes print only when Quantity parses to more than 0; a
                    // non-numeric value throws and the slip returns false.
                    if (EmptyUtils.isNotEmpty(menu) && EmptyUtils.isNotEmpty(menu.Quantity) && !menu.Quantity.isEmpty() && Double.parseDouble(menu.Quantity) > 0) {

                        if (StringUtil.getValue(menu.Menuname).length() > 9)
                            this.HPRTPrinter.PrintText(StringUtil.getValue(menu.Menuname), AGNLIN_LEFT, 0, 0);
                        else
                            this.HPRTPrinter.PrintText(StringUtil.getValue(menu.Menuname));

                        this.HPRTPrinter.SetAbsolutePrintPosition(220);
                        this.HPRTPrinter.PrintText(StringUtil.getValue(menu.Quantity)); // 数
                        this.HPRTPrinter.PrintText("*"); // 量
                        this.HPRTPrinter.PrintText((StringUtil.getValue(menu.Unit))); // 量
                        this.HPRTPrinter.SetAbsolutePrintPosition(350);
                        this.HPRTPrinter.PrintText(StringUtil.getValue(menu.Price)); // 单价
                        this.HPRTPrinter.SetAbsolutePrintPosition(450);
                        String amountStr = StringUtil.getValue(menu.Amount);
                        // A blank amount is printed and summed as 0; a non-numeric one throws when
                        // BigDecimal parses it.
                        if (amountStr.trim().isEmpty())
                            amountStr = "0";
                        this.HPRTPrinter.PrintText(amountStr); // 金额
                        cancelMenuAmount = cancelMenuAmount.add(new BigDecimal(amountStr));
                        if (EmptyUtils.isNotEmpty(menu.Describe) && !menu.Describe.trim().isEmpty()) {
                            // 换行
                            HPRTPrinterHelper.PrintAndFeedNLine((byte) 1);
                            this.HPRTPrinter.PrintText(StringUtil.getValue(menu.Describe));
                        }
                        // 换行
                        HPRTPrinterHelper.PrintAndFeedNLine((byte) 1);
                    }
                }
            }
            // 分割线
            this.HPRTPrinter.PrintText("-----------------------------------------------", AGNLIN_CENTER, 0, 0);

            // 左对齐
            HPRTPrinterHelper.SetJustification(AGNLIN_LEFT);
            this.HPRTPrinter.PrintText("小计"); // 小计
            this.HPRTPrinter.SetAbsolutePrintPosition(400);
            this.HPRTPrinter.SetCharacterSize((byte) 1);
            // 有退菜总额时优先使用，否则使用累加的金额
            this.HPRTPrinter.PrintText(StringUtil.getValue(orderDishData.order.cancelDetailAmount).trim().isEmpty() ? StringUtil.getDecimalStrValue(cancelMenuAmount) : StringUtil.getValue(orderDishData.order.cancelDetailAmount));// 菜名总商额
            this.HPRTPrinter.SetCharacterSize((byte) 0);
            // 换行
            HPRTPrinterHelper.PrintAndFeedNLine((byte) 1);
            // 退菜原因
            if (EmptyUtils.isNotEmpty(reson) && !reson.isEmpty()) {
                // The refund reason appears after a blank line, and only when a non-empty reason
                // was passed.
                HPRTPrinterHelper.PrintAndFeedNLine((byte) 1);
                this.HPRTPrinter.PrintText("退菜原因:");
                this.HPRTPrinter.PrintText(StringUtil.getValue(reson));
            }

            this.sendPrintFootnoteData(orderDishData);
        } catch (Exception e) {
            this.handPrintException(e);
            return false;
        }
        return true;
    }

    /**
     * 打印催菜单
     *
     * @param orderUrgeData
     * @return
     */
    public boolean printOrderUrgeBill(PrintData orderUrgeData) {
        // Urge slip built from PrintData; the time printed is when the slip is printed, and the
        // slip ends with the shared footer and cut.
        if (HPRTPrinter == null) {
            CustomToast.showShortToastSafe(context, R.string.toast_2, R.layout.custom_view_custom_toast);
            return false;
        }
        try {
            HPRTPrinterHelper.Initialize();
            HPRTPrinterHelper.SetCharacterSet((byte) 0);
            HPRTPrinterHelper.LanguageEncode = "gb2312";

            // 标题
            this.HPRTPrinter.PrintText("催菜单", AGNLIN_CENTER, 0, 17);

            // 换行
            this.HPRTPrinter.PrintText("\n\n", AGNLIN_LEFT, 0, 0);

            // 厅名 | 台名
            this.HPRTPrinter.PrintText("厅名:");
            this.HPRTPrinter.SetCharacterSize((byte) 1);
            this.HPRTPrinter.PrintText(StringUtil.getValue(orderUrgeData.hall.hallName));
            this.HPRTPrinter.SetAbsolutePrintPosition(200);
            this.HPRTPrinter.SetCharacterSize((byte) 0);
            this.HPRTPrinter.PrintText("台名:");
            this.HPRTPrinter.SetCharacterSize((byte) 1);
            this.HPRTPrinter.PrintText(StringUtil.getValue(orderUrgeData.table.TableName));
            this.HPRTPrinter.SetCharacterSize((byte) 0);
            HPRTPrinterHelper.PrintAndFeedNLine((byte) 1);

            this.HPRTPrinter.PrintText("催菜时间:");
            this.HPRTPrinter.SetAbsolutePrintPosition(150);
            this.HPRTPrinter.PrintText(TimeUtils.getCurTimeString(new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()))); // 时间
            // 换行
            HPRTPrinterHelper.PrintAndFeedNLine((byte) 1);
            // 分割线
            this.HPRTPrinter.PrintText("-----------------------------------------------", AGNLIN_CENTER, 0, 0);
            // 左对齐
            HPRTPrinterHelper.SetJustification(AGNLIN_LEFT);

            // Only two columns, name and quantity at 350, so this slip has no money values.
            this.HPRTPrinter.PrintText("菜名"); // 菜名
            this.HPRTPrinter.SetAbsolutePrintPosition(350);
            this.HPRTPrinter.PrintText("数量"); // 数量
            // 换行
            HPRTPrinterHelper.PrintAndFeedNLine((byte) 1);
            if (EmptyUtils.isNotEmpty(orderUrgeData.order) && EmptyUtils.isNotEmpty(orderUrgeData.order.urgeDetail)) {
                for (PrintDetailData menu : orderUrgeData.order.urgeDetail) {
                    if (EmptyUtils.isNotEmpty(menu) && EmptyUtils.isNotEmpty(menu.Quantity) && StringUtil.isStringNotZero(menu.Quantity)) {

                        // With the quantity at 350 the name limit here is 14 characters, not the 9
                        // used by the three-column slips.
                        if (StringUtil.getValue(menu.Menuname).length() > 14)
                            this.HPRTPrinter.PrintText(StringUtil.getValue(menu.Menuname), AGNLIN_LEFT, 0, 0);
                        else
                            this.HPRTPrinter.PrintText(StringUtil.getValue(menu.Menuname));

                        this.HPRTPrinter.SetAbsolutePrintPosition(350);
                        this.HPRTPrinter.PrintText(StringUtil.getValue(menu.Quantity)); // 数
                        this.HPRTPrinter.PrintText("*"); // 数
                        this.HPRTPrinter.PrintText(StringUtil.getValue(menu.Unit)); // 量
                        // A remark is skipped when blank or made only of apostrophes, so a
                        // Describe of "''" prints nothing.
                        if (EmptyUtils.isNotEmpty(menu.Describe) && !menu.Describe.trim().isEmpty() && !menu.Describe.trim().replace("'", "").isEmpty()) {
                            // 换行
                            HPRTPrinterHelper.PrintAndFeedNLine((byte) 1);
                            this.HPRTPrinter.PrintText(StringUtil.getValue(menu.Describe));
                        }
                        // 换行
                        HPRTPrinterHelper.PrintAndFeedNLine((byte) 1);
                    }
                }
            }
            this.HPRTPrinter.PrintText("-----------------------------------------------", AGNLIN_CENTER, 0, 0);

            // 左对齐
            HPRTPrinterHelper.SetJustification(AGNLIN_LEFT);

            this.sendPrintFootnoteData(orderUrgeData);
        } catch (Exception e) {
            this.handPrintException(e);
            return false;
        }
        return true;
    }

    /**
     * 打印催菜单
     *
     * @param menus
     * @param orderId
     * @param hallName
     * @param tableName
     * @return
     */
    public boolean printOrderUrgeBill(ArrayList<MenuData> menus, String orderId, String hallName, String tableName) {
        // MenuData overload for callers without a PrintData: hall, table and order id come as
        // arguments, and without shop data it ends with its own feed and cut instead of the
        // footer.
        if (HPRTPrinter == null) {
            CustomToast.showShortToastSafe(context, R.string.toast_2, R.layout.custom_view_custom_toast);
            return false;
        }
        try {
            HPRTPrinterHelper.Initialize();
            HPRTPrinterHelper.SetCharacterSet((byte) 0);
            HPRTPrinterHelper.LanguageEncode = "gb2312";

            // 标题
            this.HPRTPrinter.PrintText("催菜单", AGNLIN_CENTER, 0, 17);

            // 换行
            this.HPRTPrinter.PrintText("\n\n", AGNLIN_LEFT, 0, 0);

            // 厅名 | 台名
            this.HPRTPrinter.PrintText("厅名:");

            this.HPRTPrinter.SetCharacterSize((byte) 1);
            this.HPRTPrinter.PrintText(StringUtil.getValue(hallName));
            this.HPRTPrinter.SetAbsolutePrintPosition(200);
            this.HPRTPrinter.SetCharacterSize((byte) 0);
            this.HPRTPrinter.PrintText("台名:");
            this.HPRTPrinter.SetCharacterSize((byte) 1);
            this.HPRTPrinter.PrintText(StringUtil.getValue(tableName));
            this.HPRTPrinter.SetCharacterSize((byte) 0);
            HPRTPrinterHelper.PrintAndFeedNLine((byte) 1);

            this.HPRTPrinter.PrintText("帐单号:");
            this.HPRTPrinter.PrintText(StringUtil.getValue(orderId));
            HPRTPrinterHelper.PrintAndFeedNLine((byte) 1);

            this.HPRTPrinter.PrintText(TimeUtils.getCurTimeString(new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()))); // 时间
            // 换行
            HPRTPrinterHelper.PrintAndFeedNLine((byte) 1);
            // 分割线
            this.HPRTPrinter.PrintText("-----------------------------------------------", AGNLIN_CENTER, 0, 0);
            // 左对齐
            HPRTPrinterHelper.SetJustification(AGNLIN_LEFT);

            this.HPRTPrinter.PrintText("菜名"); // 菜名
            this.HPRTPrinter.SetAbsolutePrintPosition(220);
            this.HPRTPrinter.PrintText("数量"); // 数量
            this.HPRTPrinter.SetAbsolutePrintPosition(400);
            this.HPRTPrinter.PrintText("金额"); // 金额
            // 换行
            HPRTPrinterHelper.PrintAndFeedNLine((byte) 1);
            if (EmptyUtils.isNotEmpty(menus)) {
                for (MenuData menu : menus) {
                    if (EmptyUtils.isNotEmpty(menu) && EmptyUtils.isNotEmpty(menu.quantity) && StringUtil.isStringNotZero(menu.quantity)) {

                        if (StringUtil.getValue(menu.menuName).length() > 9)
                            this.HPRTPrinter.PrintText(StringUtil.getValue(menu.menuName), AGNLIN_LEFT, 0, 0);
                        else
                            this.HPRTPrinter.PrintText(StringUtil.getValue(menu.menuName));

                        this.HPRTPrinter.SetAbsolutePrintPosition(220);
                        this.HPRTPrinter.PrintText(StringUtil.getValue(menu.quantity));

                        // 单位
                        this.HPRTPrinter.PrintText("*"); // 数
                        this.HPRTPrinter.PrintText((StringUtil.getValue(menu.unit))); // 量
                        this.HPRTPrinter.SetAbsolutePrintPosition(400);

                        // The amount is printed as given; nothing in this slip is summed.
                        this.HPRTPrinter.PrintText(StringUtil.getValue(menu.amount)); // 金额

                        if (EmptyUtils.isNotEmpty(menu.describe) && !menu.describe.trim().isEmpty()) {
                            // 换行
                            HPRTPrinterHelper.PrintAndFeedNLine((byte) 1);
                            this.HPRTPrinter.PrintText(StringUtil.getValue(menu.describe));
                        }
                        // 换行
                        HPRTPrinterHelper.PrintAndFeedNLine((byte) 1);
                    }
                }
            }
            // 分割线
            this.HPRTPrinter.PrintText("-----------------------------------------------", AGNLIN_CENTER, 0, 0);
            // 左对齐
            HPRTPrinterHelper.SetJustification(AGNLIN_LEFT);

            // Four line feeds then the cut, the same ending sendPrintFootnoteData uses.
            HPRTPrinterHelper.PrintAndFeedNLine((byte) 4);
            // 执行切刀功能
            HPRTPrinterHelper.CutPaper(66, 240);
        } catch (Exception e) {
            this.handPrintException(e);
            return false;
        }
        return true;
    }

    /**
     * 打印交班报表
     *
     * @param handOverData
     * @param memberReport
     * @return
     */
    public boolean printHandoverOrderReport(HandoverData handOverData, MemberReport memberReport) {
        // Shift report; shop name and cashier are read from preferences at print time, not from
        // handOverData.
        if (HPRTPrinter == null) {
            CustomToast.showShortToastSafe(context, R.string.toast_2, R.layout.custom_view_custom_toast);
            return false;
        }
        try {
            HPRTPrinterHelper.Initialize();
            HPRTPrinterHelper.SetCharacterSet((byte) 0);
            HPRTPrinterHelper.LanguageEncode = "gb2312";
            // 标题
            this.HPRTPrinter.PrintText("班次结账报表", AGNLIN_CENTER, 0, 17);
            // 换行
            this.HPRTPrinter.PrintText("\n\n", AGNLIN_LEFT, 0, 0);

            this.HPRTPrinter.PrintText("门店名称:");

            this.HPRTPrinter.PrintText(StringUtil.getValue(SPUtil.getSPData("ShopName")));
            HPRTPrinterHelper.PrintAndFeedNLine((byte) 1);
            this.HPRTPrinter.PrintText("收银员:");
            this.HPRTPrinter.PrintText(StringUtil.getValue(SPUtil.getSPData("PeopleName")));
            HPRTPrinterHelper.PrintAndFeedNLine((byte) 1);

            // 分割线
            this.HPRTPrinter.PrintText("-----------------------------------------------", AGNLIN_CENTER, 0, 0);
            HPRTPrinterHelper.SetJustification(AGNLIN_LEFT);
            this.HPRTPrinter.PrintText("销售总额");
            this.HPRTPrinter.SetAbsolutePrintPosition(200);
            // Gift amounts are printed as "-(value)" and red-flush amounts in parentheses; all
            // figures come from allAmount unchanged.
            this.HPRTPrinter.PrintText(StringUtil.getDecimalStrValue(handOverData.allAmount.amount));
            HPRTPrinterHelper.PrintAndFeedNLine((byte) 1);

            this.HPRTPrinter.PrintText("赠送金额");
            this.HPRTPrinter.SetAbsolutePrintPosition(200);
            this.HPRTPrinter.PrintText("-(" + StringUtil.getDecimalStrValue(handOverData.allAmount.ndamount) + ")");
            HPRTPrinterHelper.PrintAndFeedNLine((byte) 1);

            this.HPRTPrinter.PrintText("红冲金额");
            this.HPRTPrinter.SetAbsolutePrintPosition(200);
            this.HPRTPrinter.PrintText("(" + StringUtil.getDecimalStrValue(handOverData.allAmount.HCAM) + ")");
            HPRTPrinterHelper.PrintAndFeedNLine((byte) 1);

            // The discount line appears only when both parts are non-empty and shows their sum, so
            // 10.00 and 0.50 print 10.50.
            if (EmptyUtils.isNotEmpty(handOverData.allAmount.dsamount) && EmptyUtils.isNotEmpty(handOverData.allAmount.directdsamount)) {
                this.HPRTPrinter.PrintText("折扣金额");
                BigDecimal dsamount = handOverData.allAmount.dsamount.add(handOverData.allAmount.directdsamount);
                this.HPRTPrinter.SetAbsolutePrintPosition(200);
                this.HPRTPrinter.PrintText("(" + StringUtil.getDecimalStrValue(dsamount) + ")");
                HPRTPrinterHelper.PrintAndFeedNLine((byte) 1);
            }

            this.HPRTPrinter.PrintText("附加费");
            this.HPRTPrinter.SetAbsolutePrintPosition(200);
            this.HPRTPrinter.PrintText(StringUtil.getDecimalStrValue(handOverData.feeValue));
            HPRTPrinterHelper.PrintAndFeedNLine((byte) 1);

            this.HPRTPrinter.PrintText("应收金额");
            this.HPRTPrinter.SetAbsolutePrintPosition(200);
            this.HPRTPrinter.PrintText(StringUtil.getDecimalStrValue(handOverData.allAmount.factamount));
            HPRTPrinterHelper.PrintAndFeedNLine((byte) 1);

            this.HPRTPrinter.PrintText("实收金额");
            this.HPRTPrinter.SetAbsolutePrintPosition(200);
            this.HPRTPrinter.PrintText(StringUtil.getDecimalStrValue(handOverData.allAmount.SSAmount));
            HPRTPrinterHelper.PrintAndFeedNLine((byte) 1);
            // The payment table sits between the received amount and the total; the total repeats
            // SSAmount instead of adding up the payment lines.
            printOrderReportPays(handOverData.pays);
            // 合计
            if (EmptyUtils.isNotEmpty(handOverData.pays)) {
                this.HPRTPrinter.PrintText("合计:");
                this.HPRTPrinter.SetAbsolutePrintPosition(200);
                this.HPRTPrinter.PrintText(StringUtil.getDecimalStrValue(handOverData.allAmount.SSAmount));
                HPRTPrinterHelper.PrintAndFeedNLine((byte) 1);
            }
            // 会员统计
            if (EmptyUtils.isNotEmpty(memberReport)) {
                // 分割线
                this.HPRTPrinter.PrintText("-----------------------------------------------", AGNLIN_CENTER, 0, 0);

                // Member statistics are printed only when memberReport is non-empty; the two
                // counts are printed through toString, so a null count throws and the report
                // returns false.
                HPRTPrinterHelper.SetJustification(AGNLIN_LEFT);
                this.HPRTPrinter.PrintText("会员统计:");
                HPRTPrinterHelper.PrintAndFeedNLine((byte) 1);
                this.HPRTPrinter.PrintText("充值笔数");
                this.HPRTPrinter.SetAbsolutePrintPosition(200);
                this.HPRTPrinter.PrintText(StringUtil.getValue(memberReport.czPayNum.toString()));
                HPRTPrinterHelper.PrintAndFeedNLine((byte) 1);

                this.HPRTPrinter.PrintText("充值本金");
                this.HPRTPrinter.SetAbsolutePrintPosition(200);
                this.HPRTPrinter.PrintText(StringUtil.getDecimalStrValue(memberReport.czPayCapital));
                HPRTPrinterHelper.PrintAndFeedNLine((byte) 1);

                this.HPRTPrinter.PrintText("充值赠送");
                this.HPRTPrinter.SetAbsolutePrintPosition(200);
                this.HPRTPrinter.PrintText(StringUtil.getDecimalStrValue(memberReport.czGiveAmount));
                HPRTPrinterHelper.PrintAndFeedNLine((byte) 1);

                this.HPRTPrinter.PrintText("消费笔数");
                this.HPRTPrinter.SetAbsolutePrintPosition(200);
                this.HPRTPrinter.PrintText(StringUtil.getValue(memberReport.xfPayNum.toString()));
                HPRTPrinterHelper.PrintAndFeedNLine((byte) 1);

                this.HPRTPrinter.PrintText("消费金额");
                this.HPRTPrinter.SetAbsolutePrintPosition(200);
                this.HPRTPrinter.PrintText(StringUtil.getDecimalStrValue(memberReport.xfPayAmount));
                HPRTPrinterHelper.PrintAndFeedNLine((byte) 1);

                this.HPRTPrinter.PrintText("消费积分");
                this.HPRTPrinter.SetAbsolutePrintPosition(200);
                this.HPRTPrinter.PrintText(StringUtil.getDecimalStrValue(memberReport.xfGiveIntegral));
                HPRTPrinterHelper.PrintAndFeedNLine((byte) 1);
            }
            // 分割线
            this.HPRTPrinter.PrintText("-----------------------------------------------", AGNLIN_CENTER, 0, 0);

            HPRTPrinterHelper.SetJustification(AGNLIN_LEFT);
            this.HPRTPrinter.PrintText("已结");
            this.HPRTPrinter.SetAbsolutePrintPosition(200);
            // Settled and unsettled counts come from yj and wj through toString.
            this.HPRTPrinter.PrintText(StringUtil.getValue(handOverData.yj.toString()));
            HPRTPrinterHelper.PrintAndFeedNLine((byte) 1);

            this.HPRTPrinter.PrintText("未结");
            this.HPRTPrinter.SetAbsolutePrintPosition(200);
            this.HPRTPrinter.PrintText(StringUtil.getValue(handOverData.wj.toString()));
            HPRTPrinterHelper.PrintAndFeedNLine((byte) 1);

            // 分割线
            this.HPRTPrinter.PrintText("-----------------------------------------------", AGNLIN_CENTER, 0, 0);
            HPRTPrinterHelper.SetJustification(AGNLIN_LEFT);
            this.HPRTPrinter.PrintText("制表时间");
            this.HPRTPrinter.SetAbsolutePrintPosition(120);
            // The report time uses TimeUtils' default format, unlike the yyyy-MM-dd HH:mm format
            // on the other receipts.
            this.HPRTPrinter.PrintText(StringUtil.getValue(TimeUtils.getCurTimeString()));
            HPRTPrinterHelper.PrintAndFeedNLine((byte) 1);

            this.HPRTPrinter.PrintText("收银员签字");
            HPRTPrinterHelper.PrintAndFeedNLine((byte) 1);
            this.HPRTPrinter.PrintText("财务交接人签字");
            // 仅走纸，不切纸
            HPRTPrinterHelper.PrintAndFeedNLine((byte) 4);
        } catch (Exception e) {

            this.handPrintException(e);
            return false;
        }
        return true;
    }

    /**
     * 打印各支付方式的笔数及金额
     */
    private void printOrderReportPays(Pay[] pays) throws Exception {
        // Prints a header, then one line per non-null Pay with its count in parentheses and the
        // amount at 200; a null entry adds no line. A Pay named "card" with num 3 and amount 120
        // prints "card(3)" then 120.
        if (EmptyUtils.isNotEmpty(pays)) {
            // 分割线
            this.HPRTPrinter.PrintText("-----------------------------------------------", AGNLIN_CENTER, 0, 0);
            HPRTPrinterHelper.SetJustification(AGNLIN_LEFT);
            this.HPRTPrinter.PrintText("支付方式");
            this.HPRTPrinter.SetAbsolutePrintPosition(200);
            this.HPRTPrinter.PrintText("金额");
            HPRTPrinterHelper.PrintAndFeedNLine((byte) 1);
            for (Pay payway : pays) {
                if (EmptyUtils.isNotEmpty(payway)) {
                    this.HPRTPrinter.PrintText(StringUtil.getValue(payway.payway));

                    this.HPRTPrinter.PrintText("(" + StringUtil.getValue(payway.num.toString()) + ")");

                    this.HPRTPrinter.SetAbsolutePrintPosition(200);
                    this.HPRTPrinter.PrintText(StringUtil.getDecimalStrValue(payway.amount));
                    HPRTPrinterHelper.PrintAndFeedNLine((byte) 1);
                }
            }
        }
    }

    /**
     * 交班打印大类小计报表
     *
     * @param handOverData
     * @return
     */
    public boolean printHandoverMenuCategory(HandoverData handOverData) {
        // Category sales report: category table, subtotal, currency table, total, discount
        // breakdown and counters, ending with a feed and cut.
        if (HPRTPrinter == null) {
            CustomToast.showShortToastSafe(context, R.string.toast_2, R.layout.custom_view_custom_toast);
            return false;
        }
        try {
            HPRTPrinterHelper.Initialize();
            HPRTPrinterHelper.SetCharacterSet((byte) 0);
            HPRTPrinterHelper.LanguageEncode = "gb2312";

            // 标题
            this.HPRTPrinter.PrintText("销售收银结市单", AGNLIN_CENTER, 0, 17);
            // 换行
            this.HPRTPrinter.PrintText("\n\n", AGNLIN_LEFT, 0, 0);

            this.HPRTPrinter.PrintText("大类名称");
            this.HPRTPrinter.SetAbsolutePrintPosition(200);
            this.HPRTPrinter.PrintText("销售额");
            HPRTPrinterHelper.PrintAndFeedNLine((byte) 1);

            // The subtotal after the category rows is SSAmount, not the sum of the category
            // amounts.
            printOrderReportCategory(handOverData);
            this.HPRTPrinter.PrintText("小计:");
            this.HPRTPrinter.SetAbsolutePrintPosition(200);
            this.HPRTPrinter.PrintText(StringUtil.getDecimalStrValue(handOverData.allAmount.SSAmount));
            HPRTPrinterHelper.PrintAndFeedNLine((byte) 1);

            // 分割线
            this.HPRTPrinter.PrintText("-----------------------------------------------", AGNLIN_CENTER, 0, 0);
            HPRTPrinterHelper.SetJustification(AGNLIN_LEFT);

            this.HPRTPrinter.PrintText("货币名称");
            this.HPRTPrinter.SetAbsolutePrintPosition(200);
            this.HPRTPrinter.PrintText("金额");
            HPRTPrinterHelper.PrintAndFeedNLine((byte) 1);
            // Calls the HandoverData overload, which prints no payment counts, unlike the array
            // overload used by the shift report.
            printOrderReportPays(handOverData);
            this.HPRTPrinter.PrintText("合计:");
            this.HPRTPrinter.SetAbsolutePrintPosition(200);
            this.HPRTPrinter.PrintText(StringUtil.getDecimalStrValue(handOverData.allAmount.SSAmount));
            HPRTPrinterHelper.PrintAndFeedNLine((byte) 1);

            // 分割线
            this.HPRTPrinter.PrintText("-----------------------------------------------", AGNLIN_CENTER, 0, 0);
            HPRTPrinterHelper.SetJustification(AGNLIN_LEFT);

            this.HPRTPrinter.PrintText("折扣:");
            // The discount figure is printed only when both parts are non-empty; otherwise the
            // label stands alone and no line feed follows it.
            if (EmptyUtils.isNotEmpty(handOverData.allAmount.dsamount) && EmptyUtils.isNotEmpty(handOverData.allAmount.directdsamount)) {
                this.HPRTPrinter.SetAbsolutePrintPosition(200);
                BigDecimal dsamount = handOverData.allAmount.dsamount.add(handOverData.allAmount.directdsamount);
                this.HPRTPrinter.PrintText(StringUtil.getDecimalStrValue(dsamount));
                HPRTPrinterHelper.PrintAndFeedNLine((byte) 1);

                // The breakdown lines appear only when the combined discount is nonzero; compareTo
                // ignores scale, so 0.00 also counts as zero.
                if (dsamount.compareTo(BigDecimal.ZERO) != 0) {
                    this.HPRTPrinter.SetAbsolutePrintPosition(20);
                    this.HPRTPrinter.PrintText("打折:");
                    this.HPRTPrinter.SetAbsolutePrintPosition(200);
                    this.HPRTPrinter.PrintText(StringUtil.getDecimalStrValue(handOverData.allAmount.dsamount));
                    HPRTPrinterHelper.PrintAndFeedNLine((byte) 1);
                    this.HPRTPrinter.SetAbsolutePrintPosition(20);
                    this.HPRTPrinter.PrintText("去零:");
                    this.HPRTPrinter.SetAbsolutePrintPosition(200);
                    this.HPRTPrinter.PrintText(StringUtil.getDecimalStrValue(handOverData.allAmount.directdsamount));
                    HPRTPrinterHelper.PrintAndFeedNLine((byte) 1);
                }

            }
            this.HPRTPrinter.PrintText("账单数:");
            this.HPRTPrinter.SetAbsolutePrintPosition(200);
            // The bill count uses yj, the settled count from the shift report.
            this.HPRTPrinter.PrintText(StringUtil.getValue(handOverData.yj.toString()));
            HPRTPrinterHelper.PrintAndFeedNLine((byte) 1);

            this.HPRTPrinter.PrintText("退菜金额:");
            this.HPRTPrinter.SetAbsolutePrintPosition(200);
            this.HPRTPrinter.PrintText(StringUtil.getDecimalStrValue(handOverData.allAmount.TCAM));
            HPRTPrinterHelper.PrintAndFeedNLine((byte) 1);

            this.HPRTPrinter.PrintText("赠券金额:");
            this.HPRTPrinter.SetAbsolutePrintPosition(200);
            this.HPRTPrinter.PrintText(StringUtil.getDecimalStrValue(handOverData.balance));
            HPRTPrinterHelper.PrintAndFeedNLine((byte) 1);

            this.HPRTPrinter.PrintText("退菜数量:");
            this.HPRTPrinter.SetAbsolutePrintPosition(200);
            this.HPRTPrinter.PrintText(StringUtil.getDecimalStrValue(handOverData.tcNum));
            HPRTPrinterHelper.PrintAndFeedNLine((byte) 1);

            this.HPRTPrinter.PrintText("赠送金额:");
            this.HPRTPrinter.SetAbsolutePrintPosition(200);
            this.HPRTPrinter.PrintText(StringUtil.getDecimalStrValue(handOverData.allAmount.ndamount));
            HPRTPrinterHelper.PrintAndFeedNLine((byte) 1);

            this.HPRTPrinter.PrintText("红冲金额:");
            this.HPRTPrinter.SetAbsolutePrintPosition(200);
            this.HPRTPrinter.PrintText(StringUtil.getDecimalStrValue(handOverData.allAmount.HCAM));
            // Four line feeds before the cut so the last line clears the cutter.
            HPRTPrinterHelper.PrintAndFeedNLine((byte) 4);
            // 执行切刀功能
            HPRTPrinterHelper.CutPaper(66, 240);
        } catch (Exception e) {

            this.handPrintException(e);
            return false;
        }
        return true;
    }

    private void printOrderReportCategory(HandoverData handOverData) throws Exception {
        // Returns without printing when the data or its category array is null or empty.
        if (!EmptyUtils.isNotEmpty(handOverData) || !EmptyUtils.isNotEmpty(handOverData.categorys)) {
            return;
        }
        int categoryLength = handOverData.categorys.length;
        for (int i = 0; i < categoryLength; i++) {
            if (EmptyUtils.isNotEmpty(handOverData.categorys[i])) {
                Category category = handOverData.categorys[i];
                // Names that are empty or at most 9 characters stay on the line with the amount;
                // longer names get a line feed first. Each array slot ends with a line feed, so a
                // null slot prints a blank line.
                if (!EmptyUtils.isNotEmpty(category.name) || category.name.length() <= 9) {
                    this.HPRTPrinter.PrintText(StringUtil.getValue(category.name));
                } else {
                    this.HPRTPrinter.PrintText(StringUtil.getValue(category.name));
                    HPRTPrinterHelper.PrintAndFeedNLine((byte) 1);
                }
                this.HPRTPrinter.SetAbsolutePrintPosition(200);
                this.HPRTPrinter.PrintText(StringUtil.getDecimalStrValue(category.factamount));

            }
            HPRTPrinterHelper.PrintAndFeedNLine((byte) 1);
        }
    }

    /**
     * Prints name and amount only, with no count; each array slot ends with a line feed, so a null
     * payment prints a blank line.
     */
    private void printOrderReportPays(HandoverData handOverData) throws Exception {
        if (!EmptyUtils.isNotEmpty(handOverData) || !EmptyUtils.isNotEmpty(handOverData.pays)) {
            return;
        }
        int payLength = handOverData.pays.length;
        for (int j = 0; j < payLength; j++) {
            if (EmptyUtils.isNotEmpty(handOverData.pays[j])) {
                Pay payway = handOverData.pays[j];
                this.HPRTPrinter.PrintText(StringUtil.getValue(payway.payway));
                this.HPRTPrinter.SetAbsolutePrintPosition(200);
                this.HPRTPrinter.PrintText(StringUtil.getDecimalStrValue(payway.amount));
            }
            HPRTPrinterHelper.PrintAndFeedNLine((byte) 1);
        }
    }

    /**
     * Shared ending for the four PrintData bills: shop name, address, phone and remark from
     * orderDishData.base, four line feeds, then the cut. A null base throws to the caller, which
     * returns false.
     */
    private void sendPrintFootnoteData(PrintData orderDishData) throws Exception {
        // 换行
        this.HPRTPrinter.PrintText("\n\n", AGNLIN_LEFT, 0, 0);

        this.HPRTPrinter.PrintText("欢迎光临" + StringUtil.getValue(orderDishData.base.Name), AGNLIN_LEFT, 0, 0);
        this.HPRTPrinter.PrintText("酒店地址:" + StringUtil.getValue(orderDishData.base.Addr), AGNLIN_LEFT, 0, 0);
        this.HPRTPrinter.PrintText("订座电话:" + StringUtil.getValue(orderDishData.base.Tel), AGNLIN_LEFT, 0, 0);
        this.HPRTPrinter.PrintText("备注:" + StringUtil.getValue(orderDishData.base.Name_Eng), AGNLIN_LEFT, 0, 0);
        HPRTPrinterHelper.PrintAndFeedNLine((byte) 4);
        HPRTPrinterHelper.CutPaper(66, 240);
    }

    /**
     * 字符串按指定编码转为字节
     *
     * @param currentString 需要转换的字符串
     * @param charsetName   字符编码名称
     * @return
     * @throws Exception
     */
    public byte[] stringToBytes(String currentString, String charsetName) throws Exception {
        // An unknown charset name throws UnsupportedEncodingException to the caller, and a null
        // string throws as well.
        return currentString.getBytes(charsetName);
    }

    /**
     * 字符串按默认编码转为字节
     *
     * @param currentString 需要转换的字符串
     * @return
     */
    public byte[] stringToBytes(String currentString) {
        // Uses the platform default charset, not the gb2312 the receipts set on the printer.
        return (currentString.getBytes());
    }

    /**
     * 处理打印带有错误信息
     *
     * @param e Exception
     */
    private void handPrintException(Exception e) {
        // Logs the exception, then shows order_print_error followed by the message. A null message
        // is appended as the text "null", and the stored context must already be set by
        // connectPrinter.
        ExceptionUtil.pST(e);
        String str = e.getMessage();

        String errorMsg = context.getResources().getString(R.string.order_print_error);
        CustomToast.showShortToastSafe(context, errorMsg + str, R.layout.custom_view_custom_toast);
    }

    /**
     * 根据要求的长度获取处理后得长度
     *
     * @param size 要求的长度
     * @return 处理后得长度
     */
    private int getPrintSize(int size) {
        // Multiplies by 17 in total: size 1 gives 17 and size 2 gives 34.
        return size + (size * 16);
    }

    /**
     * Callback contract for reporting a print outcome, one method for success and one for failure.
     */
    public interface OnPrinterEventListener {

        void printSucceed();

        void printFailed();
    }
}
