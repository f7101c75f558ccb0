/*
 * Hosts a four-page ViewPager (take-out orders, quick cashier or tables, online functions,
 * settings) and handles the fragment callbacks, external payment-app results, scan results and
 * print requests those pages raise. Take-out lists load through a chain of up to four requests,
 * and each one reports completion to a main-thread Handler that counts the completions before
 * refreshing the order fragment. LAN printing walks the shared printers list one printer at a
 * time: a posted message makes the Handler call lanPrint for printers.get(printPos), and the
 * connect, skip and print outcomes advance printPos and post again until the index passes the end,
 * where the socket is closed. PrintJob rows are updated through the same Handler.
 */
package com.seldarel.dish.view;

import android.Manifest;
import android.content.ComponentName;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.blankj.utilcode.utils.EmptyUtils;
import com.google.gson.Gson;
import com.orhanobut.logger.Logger;
import com.seldarel.dish.R;
import com.seldarel.dish.base.BaseActivity;
import com.seldarel.dish.broadcast.ZGLScanBroadcastReceiver;
import com.seldarel.dish.database.SMIDishDBOperateUtil;
import com.seldarel.dish.entity.db.Menu;
import com.seldarel.dish.entity.db.PrintJob;
import com.seldarel.dish.entity.db.Printer;
import com.seldarel.dish.entity.order.AddOV;
import com.seldarel.dish.entity.report.OnlineHandover;
import com.seldarel.dish.presenter.SMIDishPImpl;
import com.seldarel.dish.takeout.entity.TOOrder;
import com.seldarel.dish.takeout.presenter.TakeOutPImpl;
import com.seldarel.dish.takeout.view.TakeOutOrderMenuFragment;
import com.seldarel.dish.util.ExceptionUtil;
import com.seldarel.dish.util.data.SPUtil;
import com.seldarel.dish.util.data.StringUtil;
import com.seldarel.dish.util.pos.PosUtil;
import com.seldarel.dish.util.print.lanprint.LANPrintUtil;
import com.seldarel.dish.util.scanner.ZGLScannerUtil;
import com.seldarel.dish.widget.CustomToast;
import com.seldarel.dish.widget.popwindow.BusinessReportDateTimePickerPopWindow;
import com.seldarel.dish.widget.popwindow.CashierAuthenticationPopWindow;
import com.seldarel.dish.widget.popwindow.MobileServerUpdatePopWindow;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import android.content.Context;
import android.content.Intent;
import com.blankj.utilcode.utils.TimeUtils;
import com.seldarel.dish.adapter.MyAdapter;
import com.seldarel.dish.database.DBSqlStringUtil;
import com.seldarel.dish.entity.pos.TransData;
import com.seldarel.dish.service.LANRePrintService;
import com.seldarel.dish.takeout.broadcast.BroadCastTool;
import com.seldarel.dish.takeout.net.ApiCallback;
import com.seldarel.dish.takeout.net.model.BaseModel;
import com.seldarel.dish.takeout.service.TakeOutOrderPullService;
import com.seldarel.dish.util.print.ldprint.PrinterProgress;
import com.seldarel.dish.util.print.lklprint.LKLAidlUtil;
import com.seldarel.dish.util.print.syprint.SYPrintUtil;
import com.seldarel.dish.util.print.vsprint.V1SAidlUtil;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Locale;
import android.view.KeyEvent;
import com.seldarel.dish.takeout.entity.TOOrderListData;
import com.seldarel.dish.takeout.net.model.BaseCode;
import java.util.Calendar;
import java.util.Date;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import com.seldarel.dish.presenter.Constant;
import com.seldarel.dish.presenter.OAuthConstant;
import com.uuzuche.lib_zxing.activity.CaptureActivity;
import com.seldarel.dish.entity.UserData;
import com.seldarel.dish.entity.update.AutoUpdateTable;
import com.seldarel.dish.util.voice.VoicePlayer;
import com.seldarel.dish.entity.db.PrintJobType;
import com.seldarel.dish.entity.db.PrintTicketType;
import com.seldarel.dish.entity.print.PrintData;
import com.seldarel.dish.entity.print.ReprintJobData;
import com.seldarel.dish.util.json.GsonUtil;
import com.seldarel.dish.util.print.PrinterConnectListener;
import com.seldarel.dish.takeout.entity.TOMenu;
import com.seldarel.dish.util.print.PrintEntityUtil;
import com.seldarel.dish.util.print.PrinterPrintListener;
import com.seldarel.dish.entity.report.Order;
import com.seldarel.dish.entity.report.WXMember;
import com.seldarel.dish.util.ServiceUtil;

/**
 * Receives clicks for the four bottom tabs. The fragments reach the activity through listener
 * objects built in the init*EventListener methods, or through the public *Re* methods that first
 * re-attach those listeners.
 */
public class OnlineMainActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Logs bind and unbind events only. An instance is kept in conn or reprintConn because
     * unbindService needs the same connection object that bindService was given.
     */
    private static class MyConn implements ServiceConnection {
        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            Logger.e("service", "onServiceConnected!");
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            Logger.e("service", "onServiceDisconnected!");
        }
    }

    /**
     * Message code for one step of the handover LAN print loop. sendLANPrintMsg(boolean,
     * OnlineHandover, boolean) posts the literal 10010, which must stay equal to this value.
     */
    public static final int LAN_PRINTERS_HANDOVER_PRINT = 10010;
    /**
     * Message code for one step of the order LAN print loop. sendLANPrintMsg(boolean, TOOrder,
     * boolean, String) posts the literal 10004, which must stay equal to this value.
     */
    public static final int LAN_PRINTERS_TO_ORDER_PRINT = 10004;
    /**
     * Matches the literal 10005 that onReserveScannerClick stores in requestCode and that
     * onActivityResult tests to handle a reserve scan.
     */
    public static final int RESERVE_ORDER_CHARGE_OFF_CODE = 10005;

    /**
     * The four LinearLayouts are the bottom tab buttons wired in setListener. llOnlineMainLoading
     * is the shared loading overlay, and getTakeOutOrderListData refuses to start while it is
     * visible.
     */
    private LinearLayout llOnlineMineSetting, llOnlineQuickCashier, llOnlineGiftExchange, llOnlineOrders, llOnlineMainLoading;
    private ImageView ivMineSetting, ivQuickCashier, ivGiftExchange, ivOrders;
    private TextView tvOnlineMainLoading;
    private ViewPager onlineViewPager;
    private TextView tvMineSetting, tvQuickCashier, tvGiftExchange, tvOrders;


    /**
     * Rebuilt by each initData call. Its index order (0 orders, 1 quick cashier or tables, 2
     * functions, 3 settings) is the index used by onPageSelected, onClick, onResume and
     * onBackPressed.
     */
    private ArrayList<Fragment> mFragments;
    /**
     * Each show* method dismisses any previous instance of its popup before creating a new one,
     * and onDestroy dismisses whatever is left in these three fields.
     */
    private BusinessReportDateTimePickerPopWindow brDateTimePickerPopWindow;
    private CashierAuthenticationPopWindow authenticationPopWindow;
    private MobileServerUpdatePopWindow mobileServerUpdatePopWindow;
    /**
     * Both tableFragment and quickCashierFragment are created in initData, but only one of them is
     * paged at index 1, chosen by isQuickCashierSec.
     */
    private TableFragment tableFragment;
    private QuickCashierFragment quickCashierFragment;
    private OnlineFunctionFragment onlineFunctionFragment;
    private TakeOutOrderMenuFragment takeOutOrderMenuFragment;
    private MineSettingFragment mineSettingFragment;
    /**
     * conn is bound in startServer. reprintConn is bound in startServer or reprintErrorPrintJob.
     * onDestroy unbinds each one that is non-null.
     */
    private MyConn conn;
    private MyConn reprintConn;

    /**
     * Each listener is built lazily by its init* method. The set*ReRegister methods rebuild a
     * listener that is still null before attaching it again.
     */
    private TableFragment.OnTableEventListener tableEventListener = null;//桌台管理交互事件
    private QuickCashierFragment.OnQuickCashierEventListener quickCashierEventListener = null;//快餐收银交互事件
    private OnlineFunctionFragment.OnlineFunctionClickListener onlineFunctionClickListener = null;//线上功能交互事件
    private TakeOutOrderMenuFragment.OnTOOrderMenuListEventListener takeOutOrderEventListener = null;//外卖订单交互事件
    private MineSettingFragment.OnMineSettingEventListener mineSettingEventListener = null;//我的设置交互事件

    /**
     * Set in initColor, which onCreate calls before any tab styling runs. resetImg uses the normal
     * color and the selection code uses the selected color.
     */
    private int mTextSelectedColor;
    private int mTextNormalColor;

    /**
     * Presenters are created on first use by the request methods, so no presenter exists before
     * its first request.
     */
    private SMIDishPImpl smiDishP;
    private TakeOutPImpl takeOutP;
    private PosUtil posUtil;

    // Activity Request Code
    private final int SCANNER_CODE_PAY_WAY_REQUEST_PERMISSION_CODE = 1001;
    // jump to report gather
    private final int MAIN_JUMP_REPORT = 1002;
    // jump to member payment
    private final int MAIN_JUMP_MEMBER_PAYMENT = 1003;
    // jump to reserve order
    private final int MAIN_JUMP_RESERVE_ORDER = 1004;
    //联迪快捷收银跳转到结算界面后返回结果
    private final int LIAN_DI_CASH_JUMP_SETTLEMENT_CODE = 0x201;
    //拉卡拉快捷收银跳转到结算界面后返回结果
    private final int LAKALA_CASH_JUMP_SETTLEMENT_CODE = 0x202;
    //request code for 拉卡拉快捷支付版 到第三方接口
    private final int LAKALA_CASH_JUMP_REQUEST_CODE = 0x301;
    //request code for 联迪快捷支付版 到第三方接口
    private final int LIAN_DI_CASH_JUMP_REQUEST_CODE = 0x302;
    //扫码点餐确认点餐
    public static final int ORDER_DISH_CODE = 10003;
    //扫码点餐重新获取菜品信息
    public static final int REQUEST_SCANNER_ORDER_DISH_CODE = 10002;
    //扫码请求
    public static final int REQUEST_SCANNER_CODE = 10001;
    //局域网打印外卖订单：参数
    private final String LAN_PRINT_TO_ORDER_DATA = "TO_ORDER_DATA";
    /**
     * Key under which sendLANPrintMsg stores the add-dish number. That method writes the literal
     * strings, and the handler reads with these constants, so the two must stay identical.
     */
    private final String LAN_PRINT_TO_ORDER_ADD_NUM = "TO_ORDER_ADD_NUM";
    /**
     * Order number generated by the last jumpToFuYouLDA8Cashier or jumpToLKLLDA8Cashier call. The
     * 770 result branch passes it to the quick cashier fragment.
     */
    private String cardCode = "";
    /**
     * Snapshot of the configured printers for the running LAN print loop. lanPrinting replaces its
     * contents, and the handler and lanPrint index it with printPos.
     */
    private ArrayList<Printer> printers = new ArrayList<>();
    /**
     * Index of the printer the LAN loop handles next. It is reset to 0 by lanPrinting and
     * incremented after each printer's outcome. When it reaches printers.size(), the handler
     * closes the socket.
     */
    private int printPos = 0;
    /**
     * Request code used by showScannerCode for CaptureActivity. 0x254 is 596, the quick cashier
     * scan code. The scan triggers overwrite it with 596, 10002 or 10005 just before asking for
     * the camera, so onActivityResult can tell which scan returned.
     */
    private int requestCode = 0x254;
    /**
     * Set before CustomerScannerActivity is started and cleared in onResume, so hardware scans
     * that arrive while that screen is open are dropped.
     */
    private boolean isCustomerScannerShow = false;

    //快餐收银（是否显示二次支付）
    private boolean isQuickCashierSec = SPUtil.getSPBooleanData("quickCashierSecond");
    /**
     * Registered only on ZGL3501S devices in zglScannerInit, and unregistered in onDestroy under
     * the same device check.
     */
    private ZGLScanBroadcastReceiver zglScanBroadcastReceiver;

    // 支付方式扫码
    private String scannerOrderId;
    /**
     * Saved by onTableScannerDish before the menu scan starts. The 10002 result branch reads them
     * to open DishActivity for that table.
     */
    private String scannerTableNumber;
    private String scannerTableDish;
    private String scannerOrderRemark;
    private AddOV[] scannerAddOVS;
    private boolean scannerIsTableEmpty;

    /**
     * Ensures only one logout timer is pending. startLoginLoseTime sets it, and the timer itself,
     * onStop and onDestroy clear it.
     */
    private boolean isLoginTimeLosing = false;
    private Runnable loginLoseRunnable;
    /**
     * True when the preference UserType equals "4". It changes how many 4104 completions the
     * handler waits for and which requests the order tab starts.
     */
    private boolean isUserDeliver = false;
    /**
     * Latest records from each of the four take-out requests. Only a non-empty result replaces an
     * array.
     */
    private TOOrder[] takeOutNewOrders = null;
    private TOOrder[] takeOutListOrders = null;
    private TOOrder[] takeOutDeliveryOrders = null;
    private TOOrder[] takeOutHistoryOrders = null;
    // 外卖订单已返回的请求次数
    private int loadTime = 0;
    /**
     * The onFinish callbacks send the literal 4104, which must equal this value.
     */
    private final int TAKE_OUT_ORDER_UPDATE_FINISHED = 4104;
    /**
     * Each flag is set from a non-empty result in onSuccess and cleared in onFailure. The handler
     * copies an array only when its flag is true.
     */
    private boolean isGetTONewOrderSucceed = false;
    private boolean isGetListTOOrderSucceed = false;
    private boolean isGetDeliveryTOOrderSucceed = false;
    private boolean isGetTOHistoryOrderSucceed = false;
    /**
     * Set by an onFailure with NO_LOGIN or NO_TOKEN. The matching take-out onFinish clears it,
     * calls userTokenLoseEfficacy and stops the request chain.
     */
    private boolean isTakeOutUserLoseEfficacy = false;
    /**
     * Serializes TransData to the JSON string passed to PosUtil.doTrans.
     */
    private Gson gson = new Gson();

    // POS 交易结果回调
    PosUtil.CallSuccess callSuccess = data -> {
        // The callback body is wrapped in try so that an exception from the toast or from the
        // fragment is logged and does not propagate out of the PosUtil callback.
        try {
            Logger.d("CallSuccess", "在这里接收服务端返回的数据：" + String.valueOf(data));
            // Maps the transaction codes: 100 is success, 101 cancelled, 102 failed (with the
            // message appended), 103 service connection failed, 104 pending confirmation. Any
            // other code is ignored.
            switch (data.getTransCode()) {
                case 100: {
                    CustomToast.showShortToastSafe(this, "交易成功", R.layout.custom_view_custom_toast);
                    // Batch and voucher numbers reach the quick cashier fragment only in quick
                    // cashier mode. In other modes a success shows only the toast.
                    String batchNumber = data.getBatchNumber();
                    String voucherNumber = data.getVoucherNumber();
                    if (isQuickCashierSec && quickCashierFragment != null) {
                        quickCashierFragment.handleSXFCashierResult(batchNumber, voucherNumber);
                    }
                    break;
                }
                case 101:
                    CustomToast.showShortToastSafe(this, "交易取消", R.layout.custom_view_custom_toast);
                    break;
                case 102:
                    CustomToast.showShortToastSafe(this, "交易失败：" + data.getTransMsg(), R.layout.custom_view_custom_toast);
                    break;
                case 103:
                    CustomToast.showShortToastSafe(this, "连接服务失败", R.layout.custom_view_custom_toast);
                    break;
                case 104:
                    CustomToast.showShortToastSafe(this, "交易待确认", R.layout.custom_view_custom_toast);
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            ExceptionUtil.pST(e);
        }
    };

    /**
     * Created on the thread that constructs the activity, which is the main thread, so the message
     * handling below runs there. The callback returns false, so Handler.handleMessage also runs
     * afterwards.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case TAKE_OUT_ORDER_UPDATE_FINISHED:
                    // One 4104 message arrives per finished take-out request, whether it succeeded
                    // or failed.
                    loadTime++;
                    // 所有外卖订单请求都返回后再刷新列表
                    if ((!isUserDeliver && loadTime >= 4) || (isUserDeliver && loadTime >= 2)) {
                        loadTime = 0;
                        // Lists start empty, so a failed or empty request shows as an empty
                        // section instead of keeping older data in the fragment.
                        ArrayList<TOOrder> newOrders = new ArrayList<>();
                        ArrayList<TOOrder> listOrders = new ArrayList<>();
                        ArrayList<TOOrder> deliveryOrders = new ArrayList<>();
                        ArrayList<TOOrder> historyOrders = new ArrayList<>();
                        if (isGetTONewOrderSucceed && !EmptyUtils.isEmpty(takeOutNewOrders)) {
                            newOrders = new ArrayList<>(Arrays.asList(takeOutNewOrders));
                        }
                        if (isGetListTOOrderSucceed && !EmptyUtils.isEmpty(takeOutListOrders)) {
                            listOrders = new ArrayList<>(Arrays.asList(takeOutListOrders));
                        }
                        if (isGetDeliveryTOOrderSucceed && !EmptyUtils.isEmpty(takeOutDeliveryOrders)) {
                            deliveryOrders = new ArrayList<>(Arrays.asList(takeOutDeliveryOrders));
                        }
                        if (isGetTOHistoryOrderSucceed && !EmptyUtils.isEmpty(takeOutHistoryOrders)) {
                            historyOrders = new ArrayList<>(Arrays.asList(takeOutHistoryOrders));
                        }
                        if (takeOutOrderMenuFragment != null) {
                            takeOutOrderMenuFragment.setOrdersData(newOrders, listOrders, deliveryOrders, historyOrders);
                        }
                    }
                    break;
                case LAN_PRINTERS_TO_ORDER_PRINT:
                    // Runs only while printPos points into printers. An index at or past the end
                    // falls to the else branch, which also catches an empty list because 0 >= 0.
                    if (!EmptyUtils.isEmpty(printers) && printPos >= 0 && printPos < printers.size()) {
                        // sendLANPrintMsg encodes the two booleans as 1 or 0 in arg1 and arg2.
                        boolean isCycle = msg.arg1 == 1;
                        boolean isPrintSecureCard = msg.arg2 == 1;
                        // Only the HashMap built by sendLANPrintMsg is accepted. Any other obj is
                        // dropped and the loop does not advance.
                        if (msg.obj instanceof HashMap) {
                            try {
                                HashMap printData = (HashMap) msg.obj;
                                if (!EmptyUtils.isEmpty(printData)) {
                                    String addNum = StringUtil.getValue(printData.get(LAN_PRINT_TO_ORDER_ADD_NUM));
                                    TOOrder toOrder = (TOOrder) printData.get(LAN_PRINT_TO_ORDER_DATA);
                                    if (!EmptyUtils.isEmpty(toOrder)) {
                                        // 补全桌台和大厅信息
                                        if (StringUtil.getValue(toOrder.tableName).trim().isEmpty() && !EmptyUtils.isEmpty(toOrder.tableId)) {
                                            toOrder.tableName = SMIDishDBOperateUtil.getCurrentTableNameByTableId(OnlineMainActivity.this, StringUtil.getValue(toOrder.tableId));
                                        }
                                        if (StringUtil.getValue(toOrder.hallId).trim().isEmpty() && !EmptyUtils.isEmpty(toOrder.tableId)) {
                                            toOrder.hallId = SMIDishDBOperateUtil.getCurrentHallCodeByTableId(OnlineMainActivity.this, StringUtil.getValue(toOrder.tableId));
                                        }
                                        if (StringUtil.getValue(toOrder.hallName).trim().isEmpty() && !EmptyUtils.isEmpty(toOrder.tableId)) {
                                            toOrder.hallName = SMIDishDBOperateUtil.getCurrentHallNameByTableId(OnlineMainActivity.this, StringUtil.getValue(toOrder.tableId));
                                        }
                                    }
                                    // Called even when the map holds no order.
                                    // verifyOrderMenuPrint returns true for an empty order, so
                                    // printing is still attempted.
                                    lanPrint(isCycle, toOrder, isPrintSecureCard, addNum);
                                }
                            } catch (Exception e) {
                                ExceptionUtil.pST(e);
                            }
                        }
                    } else if (printPos >= printers.size()) {
                        try {
                            LANPrintUtil.getInstance().closeIOAndSocket();
                        } catch (Exception e) {
                            ExceptionUtil.pST(e);
                        }
                    }
                    break;
                // Codes 10006 to 10009 are posted by sendPrinterConnectErrorMsg,
                // sendPrinterConnectSucceedMsg, sendPrintErrorMsg and sendPrintSucceedMsg. Each
                // one persists the PrintJob those methods updated.
                case 10006:
                    updatePrintJobData(msg, "打印机连接失败记录更新异常");
                    break;
                case 10007:
                    updatePrintJobData(msg, "打印机连接成功记录更新异常");
                    break;
                case 10008:
                    updatePrintJobData(msg, "打印机打印任务异常记录更新异常");
                    break;
                case 10009:
                    updatePrintJobData(msg, "打印机打印成功记录更新异常");
                    break;
                case LAN_PRINTERS_HANDOVER_PRINT:
                    // In range, this either prints or drops a non-OnlineHandover obj, then breaks.
                    // Closing the socket is reached only when printPos is past the end.
                    if (!EmptyUtils.isEmpty(printers) && printPos >= 0 && printPos < printers.size()) {
                        boolean isCycle = msg.arg1 == 1;
                        boolean isPrintSecureCard = msg.arg2 == 1;
                        if (msg.obj instanceof OnlineHandover) {
                            OnlineHandover onlineHandover = (OnlineHandover) msg.obj;
                            lanPrint(isCycle, onlineHandover, isPrintSecureCard);
                        }
                        break;
                    }
                    if (printPos >= printers.size()) {
                        try {
                            LANPrintUtil.getInstance().closeIOAndSocket();
                        } catch (Exception e) {
                            ExceptionUtil.pST(e);
                        }
                    }
                    break;
                default:
                    break;
            }
            // Returning false lets the Handler's own handleMessage run as well.
            return false;
        }
    });

    /**
     * Persists the PrintJob carried in message.obj and ignores any other obj. Because it runs from
     * the handler, job updates coming from print callbacks are written one at a time on the main
     * thread.
     */
    public void updatePrintJobData(Message message, String errorTip) {
        if (!EmptyUtils.isEmpty(message.obj) && message.obj instanceof PrintJob) {
            SMIDishDBOperateUtil.updatePrintJobData(this, (PrintJob) message.obj);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Layout must be set before initView looks up the views.
        setContentView(R.layout.activity_online_main);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);//screen status is always light
        // Connects the on-device printer service chosen by the preferences before any print
        // request can arrive.
        printDeviceLogin();

        // Order matters. initData fills mFragments before aboutViewpager hands them to the
        // adapter, and setListener needs the views from initView.
        initColor();
        // init view
        initView();
        // init data
        initData();
        aboutViewpager();

        // set listener
        setListener();
        //show login status
        setLoginStatus();

        // start server
        startServer();
        broadCastListen();
        //启动GPS定位
        startGPSLocation();
        // The scan receiver is registered only on this device model. onDestroy repeats the same
        // check before unregistering.
        if (ZGLScannerUtil.isZGL3501S()) zglScannerInit();
        // The result is cached once per creation. jumpToSXFLDA8Cashier checks the cached value and
        // does not query the package manager again.
        isAppInstalled = isAppInstalled();
    }

    //判断是否安装了 com.pax.usdk 应用程序
    public boolean isAppInstalled() {
        // Returns true only when every package listed here is among the installed packages. It
        // builds the full list of installed package names first and then looks each required name
        // up in it.
        final String[] checkPackage = {"com.pax.usdk"};//需要查询的app包名
        PackageManager pm = getPackageManager();
        // Flag 0 requests plain PackageInfo entries. Only packageName is read from them.
        List pinfo = pm.getInstalledPackages(0);

        List<String> pName = new ArrayList<String>();//存放所有已安装app的包名
        for (int i = 0; i < pinfo.size(); i++) {
            PackageInfo pInfo = (PackageInfo) pinfo.get(i);
            pName.add(pInfo.packageName);
        }

        // A single missing package makes the method return false. With this one-entry array, the
        // result is whether that package is installed.
        for (String str : checkPackage) {
            if (!pName.contains(str)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Holds the isAppInstalled() result from onCreate. It shares the method's name, so the field
     * and the method are told apart by the call parentheses.
     */
    private boolean isAppInstalled = false;

    /**
     * 初始化ZGL扫描枪
     */
    private void zglScannerInit() {
        // The null check keeps the receiver from being registered twice if this method runs again.
        if (zglScanBroadcastReceiver == null) {
            zglScanBroadcastReceiver = new ZGLScanBroadcastReceiver();
            IntentFilter filter = new IntentFilter();
            filter.addAction("com.scancode.resault");
            registerReceiver(zglScanBroadcastReceiver, filter);
            zglScanBroadcastReceiver.setScannerCallBack(new ZGLScanBroadcastReceiver.OnScannerCallBack() {
                @Override
                public void handleScannerCode(String scannerCode) {
                    // Drops scans while the customer scanner screen is open or being opened.
                    if (isCustomerScannerShow) return;
                    // The ScannerKeyMenuID flag is passed to the menu lookup and also chooses
                    // which of the two not-found messages is shown.
                    boolean isMenuByKey = SPUtil.getSPBooleanData("ScannerKeyMenuID");
                    Menu menuData = SMIDishDBOperateUtil.getMenuDataByMenuId(OnlineMainActivity.this, scannerCode, isMenuByKey);
                    if (!EmptyUtils.isEmpty(menuData)) {
                        // The flag is set before the activity starts, so a second scan arriving in
                        // between is dropped. onResume clears it when this activity returns.
                        isCustomerScannerShow = true;
                        startCustomerScanner(menuData);
                    } else {
                        String tipString;
                        if (isMenuByKey) {
                            tipString = getString(R.string.table_scanner_order_dish_can_not_find_menu_id_1) + scannerCode + getString(R.string.table_scanner_order_dish_can_not_find_menu_id_2);
                        } else {
                            tipString = getString(R.string.table_scanner_order_dish_can_not_find_menu_barcode_1) + scannerCode + getString(R.string.table_scanner_order_dish_can_not_find_menu_id_2);
                        }
                        CustomToast.showShortToastSafe(OnlineMainActivity.this, tipString, R.layout.custom_view_custom_toast);
                    }
                }

                @Override
                public void scannerError() {

                }
            });
        }
    }

    /**
     * 激活GPS服务
     */
    private void startGPSLocation() {
        // Requires fine or coarse location permission. This method never requests it, so without
        // permission it returns and no location reaches the order fragment.
        LocationManager mLocationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
                ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            //权限不足
            return;
        }
        if (mLocationManager != null) {
            // Asks for GPS updates at most every 30000 ms and after at least 1 metre of movement.
            // Each update goes to locationUpdates.
            mLocationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 30000, 1, new LocationListener() {
                @Override
                public void onLocationChanged(Location location) {
                    //位置信息更新自动回调
                    locationUpdates(location);
                }

                @Override
                public void onProviderDisabled(String provider) {
                }

                @Override
                public void onProviderEnabled(String provider) {
                }

                @Override
                public void onStatusChanged(String provider, int status, Bundle extras) {
                }
            });
            // Seeds the order fragment at once with the most accurate cached fix instead of
            // waiting for the first GPS update.
            Location location = getLastKnownLocation(mLocationManager);//先查询最新的位置信息
            if (location != null) {
                locationUpdates(location);
            } else {
                //查询不到再使用网络定位
                Location netLocation = mLocationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
                // The network provider's cached fix can be null. locationUpdates passes it on
                // unchanged.
                locationUpdates(netLocation);
            }
        }
    }


    private Location getLastKnownLocation(LocationManager mLocationManager) {
        // true limits the list to enabled providers, so disabled providers are never queried.
        List<String> providers = mLocationManager.getProviders(true);
        Location bestLocation = null;
        // The permission check is repeated because getLastKnownLocation requires it. Without
        // permission the method returns null.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
                ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            //权限不足
            return null;
        }
        for (String provider : providers) {
            Location l = mLocationManager.getLastKnownLocation(provider);
            if (l == null) {
                continue;
            }
            // Smaller accuracy means a tighter radius. For example, with fixes of 15 m and 40 m
            // the 15 m fix is kept, in whatever order the providers are listed.
            if (bestLocation == null || l.getAccuracy() < bestLocation.getAccuracy()) {
                bestLocation = l;
            }
        }
        return bestLocation;
    }

    /**
     * Forwards a location only while the order fragment is visible and its list show type is 2.
     * Other states ignore the update.
     */
    public void locationUpdates(Location location) {
        if (takeOutOrderMenuFragment != null && takeOutOrderMenuFragment.getUserVisibleHint() && takeOutOrderMenuFragment.getOrderListShowType() == 2) {
            takeOutOrderMenuFragment.updateLocation(location);
        }
    }
    // ---- 原 OnlineMainActivity.2.java ----


    /**
     * 注册广播接收
     */
    private void broadCastListen() {
        // Listens for three take-out actions. onDestroy removes the listener through
        // BroadCastTool.unListen.
        BroadCastTool.listen(this, new BroadCastTool.CallBack() {
            @Override
            public void Broad(String action, Context context, Intent intent) {
                // A new-order or data-change broadcast reloads the list only while the order
                // fragment is visible and its show type is 0 or less.
                if (action.equalsIgnoreCase("com.seldarel.dish.takeout.hasNewOrder")
                        || action.equalsIgnoreCase("com.seldarel.dish.takeout.orderDataChange")) {
                    if (takeOutOrderMenuFragment != null && takeOutOrderMenuFragment.getUserVisibleHint()
                            && takeOutOrderMenuFragment.getOrderListShowType() <= 0) {
                        takeOutOrderMenuFragment.getNewTOOrderListData(0, true);
                    }
                } else if (action.equalsIgnoreCase("com.seldarel.dish.takeout.dinerInOrdering")) {
                    String orderId = intent.getStringExtra("DinerInOrderingOrderId");
                    String dinerInAddNumStr = intent.getStringExtra("DinerInOrderingAddNum");
                    // The add number arrives as a string. A value above zero marks the
                    // auto-reception print as having a valid add number, and anything else,
                    // including unparsable text, is passed as false.
                    int dinerInAddNum = StringUtil.getIntValue(dinerInAddNumStr);
                    boolean isValidNum = dinerInAddNum > 0;
                    if (!EmptyUtils.isEmpty(orderId) && takeOutOrderMenuFragment != null) {
                        takeOutOrderMenuFragment.dinerInOrderAutoReceptionPrint(orderId, isValidNum);
                    }
                }
            }
        }, DBSqlStringUtil.getStrArr("com.seldarel.dish.takeout.hasNewOrder",
                "com.seldarel.dish.takeout.orderDataChange",
                "com.seldarel.dish.takeout.dinerInOrdering"));
    }

    private void startServer() {
        Logger.e("启动订单拉取服务");
        // conn is assigned inside the call so onDestroy can unbind the same connection.
        // BIND_AUTO_CREATE starts the service if it is not running.
        bindService(new Intent(this, TakeOutOrderPullService.class), conn = new MyConn(), Context.BIND_AUTO_CREATE);
        // The reprint service is bound at startup only when PrintLoginReprintErrorPrintJob is set.
        // Otherwise it can still be started from the settings page.
        boolean isUserPrintPrintJob = SPUtil.getSPBooleanData("PrintLoginReprintErrorPrintJob");
        if (isUserPrintPrintJob) {
            bindService(new Intent(this, LANRePrintService.class), reprintConn = new MyConn(), Context.BIND_AUTO_CREATE);
        }
    }

    private void printDeviceLogin() {
        // Nothing is connected unless V1SPrint is set. The branches below pick one printer
        // service: an A8 device with A8Print, then IsLDA8Lakala, then SelfHelpDevice, and
        // otherwise V1S.
        boolean usePrinter = SPUtil.getSPBooleanData("V1SPrint");
        boolean isLdA8Print = SPUtil.getSPBooleanData("A8Print");
        boolean isLdA8Lakala = SPUtil.getSPBooleanData("IsLDA8Lakala");
        boolean isSelfHelpDevice = SPUtil.getSPBooleanData("SelfHelpDevice");
        if (usePrinter) {
            PrinterProgress printerProgress = new PrinterProgress();
            // An A8 login happens only when the device itself reports isAPOSA8. If A8Print is set
            // on another device, the code falls through to the other branches.
            if (printerProgress.isAPOSA8() && isLdA8Print) {
                printerProgress.ldLogin(getApplicationContext());
            } else {
                if (isLdA8Lakala) {
                    if (!LKLAidlUtil.getInstance().isConnect()) {
                        LKLAidlUtil.getInstance().connectPrinterService(getApplicationContext());
                    }
                } else if (isSelfHelpDevice) {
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
    }

    private void initColor() {
        // Both colors are read once. resetImg and the selection code reuse them on every tab
        // change.
        mTextNormalColor = getResources().getColor(R.color.color_dcdcdc);
        mTextSelectedColor = getResources().getColor(R.color.color_f89e01);
    }

    private void initView() {
        onlineViewPager = (ViewPager) findViewById(R.id.onlineViewPager);

        llOnlineQuickCashier = (LinearLayout) findViewById(R.id.llOnlineQuickCashier);
        ivQuickCashier = (ImageView) findViewById(R.id.ivQuickCashier);
        tvQuickCashier = (TextView) findViewById(R.id.tvQuickCashier);
        llOnlineGiftExchange = (LinearLayout) findViewById(R.id.llOnlineGiftExchange);
        ivGiftExchange = (ImageView) findViewById(R.id.ivGiftExchange);
        tvGiftExchange = (TextView) findViewById(R.id.tvGiftExchange);
        llOnlineOrders = (LinearLayout) findViewById(R.id.llOnlineOrders);
        ivOrders = (ImageView) findViewById(R.id.ivOrders);
        tvOrders = (TextView) findViewById(R.id.tvOrders);
        llOnlineMineSetting = (LinearLayout) findViewById(R.id.llOnlineMineSetting);
        ivMineSetting = (ImageView) findViewById(R.id.ivMineSetting);
        tvMineSetting = (TextView) findViewById(R.id.tvMineSetting);

        llOnlineMainLoading = (LinearLayout) findViewById(R.id.llOnlineMainLoading);
        tvOnlineMainLoading = (TextView) findViewById(R.id.tvOnlineMainLoading);

        if (ivQuickCashier != null) {

            // Tab 1 shows the quick cashier icon and text or the table icon and text according to
            // isQuickCashierSec. This runs before initData reads that flag again from the same
            // preference.
            ivQuickCashier.setImageResource(isQuickCashierSec ? R.drawable.quick_cash_un_select : R.drawable.tab_table_normal);
        }

        if (tvQuickCashier != null) {
            tvQuickCashier.setText(isQuickCashierSec ? R.string.tab_quick_cashier : R.string.tab_tables);
        }


    }

    private void initData() {
        // UserType "4" marks a deliverer.
        isUserDeliver = SPUtil.getSPData("UserType").equals("4");
        isQuickCashierSec = SPUtil.getSPBooleanData("quickCashierSecond");

        // The fragments themselves are reused across calls, but the list is rebuilt so the page
        // set follows the current isQuickCashierSec.
        mFragments = new ArrayList<>();
        if (takeOutOrderMenuFragment == null) {
            takeOutOrderMenuFragment = new TakeOutOrderMenuFragment();
            // The listener is built and attached before the fragment is added to the pager, so the
            // fragment has it by the time it is first shown.
            initOrderListDetailEventListener();
            takeOutOrderMenuFragment.setToOrderMenuListEventListener(takeOutOrderEventListener);
        }

        mFragments.add(takeOutOrderMenuFragment);

        // Both the quick cashier fragment and the table fragment are created so that either can be
        // paged at index 1. Only one of them is added below.
        if (quickCashierFragment == null) {
            quickCashierFragment = new QuickCashierFragment();
            initQuickCashierEventListener();
            quickCashierFragment.setQuickCashierEventListener(quickCashierEventListener);
        }

        if (tableFragment == null) {
            tableFragment = new TableFragment();
            initTableEventListener();
            tableFragment.setTableEventListener(tableEventListener);
        }

        if (isQuickCashierSec) {
            mFragments.add(quickCashierFragment);
        } else {
            mFragments.add(tableFragment);
        }

        if (onlineFunctionFragment == null) {
            onlineFunctionFragment = new OnlineFunctionFragment();
            initOnlineFunctionEventListener();
            onlineFunctionFragment.setOnlineFunctionClickListener(onlineFunctionClickListener);
        }

        mFragments.add(onlineFunctionFragment);


        if (mineSettingFragment == null) {
            mineSettingFragment = new MineSettingFragment();
            initMineSettingEventListener();
            mineSettingFragment.setMineSettingEventListener(mineSettingEventListener);
        }

        mFragments.add(mineSettingFragment);
    }

    private void aboutViewpager() {
        // A new adapter is created on each call. The re-register paths call this again after
        // initData rebuilds mFragments.
        MyAdapter myAdapter = new MyAdapter(getSupportFragmentManager(), mFragments);
        onlineViewPager.setAdapter(myAdapter);
    }

    private void setListener() {
        llOnlineQuickCashier.setOnClickListener(this);
        llOnlineGiftExchange.setOnClickListener(this);
        llOnlineOrders.setOnClickListener(this);
        llOnlineMineSetting.setOnClickListener(this);

        onlineViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {

                int currentItem = onlineViewPager.getCurrentItem();

                // Each page first clears all tab styling through resetImg and then highlights its
                // own tab.
                switch (currentItem) {
                    case 0:
                        resetImg();
                        ivOrders.setImageResource(R.drawable.orders_selected);
                        tvOrders.setTextColor(mTextSelectedColor);
                        // A deliverer reloads all four lists through getTakeOutOrderListData.
                        // Other users reload only the delivery and history lists.
                        if (isUserDeliver) {
                            getTakeOutOrderListData();
                        } else {
                            getTakeOutDeliveryOrders();
                        }
                        break;
                    case 1:
                        resetImg();
                        if (isQuickCashierSec) {

                            ivQuickCashier.setImageResource(R.drawable.quick_cash_selected);
                        } else {
                            ivQuickCashier.setImageResource(R.drawable.tab_table_selected);
                            if (tableFragment != null) {
                                // Restarts the table fragment's automatic query when the table
                                // page becomes visible.
                                tableFragment.slideSetAutoQuery(true);
                            }
                        }
                        tvQuickCashier.setTextColor(mTextSelectedColor);
                        break;
                    case 2:
                        resetImg();
                        ivGiftExchange.setImageResource(R.drawable.tab_function_selected);
                        tvGiftExchange.setTextColor(mTextSelectedColor);
                        break;
                    case 3:
                        resetImg();
                        ivMineSetting.setImageResource(R.drawable.tab_mine_selected);
                        tvMineSetting.setTextColor(mTextSelectedColor);

                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * Restores every tab to its normal icon and color. The quick cashier tab's icon depends on
     * isQuickCashierSec.
     */
    private void resetImg() {
        ivOrders.setImageResource(R.drawable.orders_un_select);
        tvOrders.setTextColor(mTextNormalColor);

        if (isQuickCashierSec) {

            ivQuickCashier.setImageResource(R.drawable.quick_cash_un_select);
        } else {
            ivQuickCashier.setImageResource(R.drawable.tab_table_normal);
        }

        tvQuickCashier.setTextColor(mTextNormalColor);

        ivGiftExchange.setImageResource(R.drawable.tab_function_normal);
        tvGiftExchange.setTextColor(mTextNormalColor);

        ivMineSetting.setImageResource(R.drawable.tab_mine_normal);
        tvMineSetting.setTextColor(mTextNormalColor);
    }




    /**
     * Schedules the logout or applies it at once. The expiry is LoseEfficacyTime in minutes added
     * to LoseEfficacyChangeTime. For example, "30" gives expiry = change time + 1,800,000 ms, and
     * if 600,000 ms have passed, a 1,200,000 ms timer is started.
     */
    private void setLoginStatus() {
        boolean isLogin = SPUtil.getSPBooleanData("LoginStatus");
        if (isLogin) {
            String str = SPUtil.getSPData("LoseEfficacyTime");
            if (!EmptyUtils.isEmpty(str)) {
                String loseEfficacyChangeTimeString = SPUtil.getSPData("LoseEfficacyChangeTime");
                // trim runs before the empty check, so a value made only of spaces counts as empty
                // and no timer is set.
                loseEfficacyChangeTimeString = loseEfficacyChangeTimeString.trim();
                if (!EmptyUtils.isEmpty(loseEfficacyChangeTimeString)) {
                    long loseEfficacyChangeTime = TimeUtils.string2Milliseconds(loseEfficacyChangeTimeString);
                    // Long.parseLong throws NumberFormatException if LoseEfficacyTime is not plain
                    // digits.
                    long loseEfficacyTime = Long.parseLong(str) * 60 * 1000 + loseEfficacyChangeTime;
                    long curTimeMillis = TimeUtils.getCurTimeMills();
                    long countDownTime = loseEfficacyTime - curTimeMillis;
                    if (countDownTime > 0) {
                        startLoginLoseTime(countDownTime);
                    } else {
                        // The session has already expired, so the login flag and the stored worker
                        // credentials are cleared at once.
                        SPUtil.setSPData("LoginStatus", false);
                        SPUtil.setSPData("WorkNumber", "");
                        SPUtil.setSPData("PeoplePwd", "");
                        SPUtil.setSPData("PeopleName", "");
                        SPUtil.setSPData("PeopleAccess", "");
                    }
                }
            }
        }
    }

    /**
     * Opens LaunchActivity and finishes this activity. The take-out requests call it when their
     * onFailure reports a lost login.
     */
    public void userTokenLoseEfficacy() {
        Intent intent = new Intent(OnlineMainActivity.this, LaunchActivity.class);
        startActivity(intent);
        finish();
    }

    private void startLoginLoseTime(long millisecond) {
        // A second call while a timer is pending does nothing. onStop clears the flag, so onResume
        // can schedule again with the remaining time recomputed.
        if (!isLoginTimeLosing) {
            isLoginTimeLosing = true;

            if (handler != null) {
                // Removes the previous runnable before replacing it, so no earlier timer can fire
                // later.
                handler.removeCallbacks(loginLoseRunnable);
                loginLoseRunnable = () -> {
                    isLoginTimeLosing = false;
                    SPUtil.setSPData("LoginStatus", false);
                    SPUtil.setSPData("WorkNumber", "");
                    SPUtil.setSPData("PeoplePwd", "");
                    SPUtil.setSPData("PeopleName", "");
                    SPUtil.setSPData("PeopleAccess", "");
                };
                handler.postDelayed(loginLoseRunnable, millisecond);
            }
        }
    }


    /**
     * Converts a yuan amount into a 12-digit zero-padded string of cents. For example, "12.5"
     * becomes 1250 and then "000000001250". A blank amount returns the literal shown below.
     */
    private String getLDAmount(String amount) {
        if (EmptyUtils.isEmpty(amount) || amount.trim().isEmpty()) {
            return "000000000001";
        }
        // Multiplies by 100 and rounds half-up to a whole number. For example, "0.125" becomes
        // 12.5 and rounds to 13.
        amount = (new BigDecimal(amount).multiply(new BigDecimal(100)).setScale(0, BigDecimal.ROUND_HALF_UP).longValue()) + "";
        int length = amount.length();
        // Pads to 12 characters. A result already 12 digits or longer is returned unchanged.
        for (int i = 0; i < (12 - length); i++) {
            amount = "0" + amount;
        }
        return amount;
    }

    /**
     * Logs the A8 printer out before handing over to the external app. The 770 result branch logs
     * it back in.
     */
    private void jumpToFuYouLDA8Cashier(String amount) throws Exception {
        PrinterProgress printerProgress = new PrinterProgress();
        printerProgress.ldLoginOut();

        ComponentName componentName = new ComponentName("com.fuyousf.android.fuious", "com.fuyousf.android.fuious.MainActivity");

        Intent intent = new Intent();
        intent.setComponent(componentName);

        Bundle nBundle = new Bundle();
        nBundle.putString("transName", "消费");
        // The amount goes out in the 12-digit cents format produced by getLDAmount.
        nBundle.putString("amount", getLDAmount(amount));
        nBundle.putString("version", "1.0.7");
        // The generated order number is kept in cardCode but not sent in the bundle. The 770
        // result passes it to the quick cashier fragment.
        cardCode = getQuickCashPaymentOrderNo();

        intent.putExtras(nBundle);

        startActivityForResult(intent, 770);
    }


    /**
     * Starts a card payment through PosUtil. The outcome arrives in callSuccess, not in
     * onActivityResult.
     */
    private void jumpToSXFLDA8Cashier(String amount) throws Exception {
        PrinterProgress printerProgress = new PrinterProgress();
        printerProgress.ldLoginOut();
        // Uses the package check cached in onCreate. If the package is missing, the method only
        // shows a toast after the printer logout.
        if (!isAppInstalled) {
            CustomToast.showShortToastSafe(OnlineMainActivity.this, "请先安装收单应用", R.layout.custom_view_custom_toast);
            return;
        }

        TransData transData = new TransData();
        String packageName = "com.seldarel.dish";
        transData.setPackageName(packageName);
        transData.setIndustryId("YOUR_INDUSTRY_ID");
        transData.setProductId("YOUR_PRODUCT_ID");
        String orderNo = getQuickCashPaymentOrderNo();
        transData.setOrderId(orderNo);
        transData.setTradeKind("collection");
        transData.setTradeType("type_card");

        // The amount string is passed through as given, with no scaling or padding.
        transData.setAmount(amount);
        String transDataJson = gson.toJson(transData);
        // Created on first use and kept for later payments.
        if (posUtil == null) {
            posUtil = new PosUtil();
        }
        posUtil.doTrans(transDataJson, callSuccess);

    }

    /**
     * The amount is sent with two decimals, and the generated order number is saved in cardCode.
     * The outcome returns to onActivityResult with request code 769.
     */
    private void jumpToLKLLDA8Cashier(String amount, String lifeCycleId) throws Exception {
        ComponentName componentName = new ComponentName("com.lkl.cloudpos.payment", "com.lkl.cloudpos.payment.activity.MainMenuActivity");

        Intent intent = new Intent();
        intent.setComponent(componentName);

        Bundle nBundle = new Bundle();
        nBundle.putString("msg_tp", "0200");
        nBundle.putString("pay_tp", "0");
        nBundle.putString("proc_tp", "00");
        nBundle.putString("proc_cd", "000000");

        // Rounds half-up to two places. For example, "12.345" becomes "12.35". A blank amount
        // makes the BigDecimal constructor throw, which the fragment listener catches.
        nBundle.putString("amt", new BigDecimal(amount).setScale(2, BigDecimal.ROUND_HALF_UP).toString());
        String tn = getQuickCashPaymentOrderNo();
        cardCode = tn;
        nBundle.putString("order_no", tn);
        nBundle.putString("appid", "com.seldarel.dish");
        nBundle.putString("time_stamp", System.currentTimeMillis() + "");
        // String concatenation turns a null lifeCycleId into the text "null".
        lifeCycleId = lifeCycleId + "";
        nBundle.putString("order_info", lifeCycleId);

        intent.putExtras(nBundle);

        startActivityForResult(intent, 769);
    }

    /**
     * Builds an order number: the shop id zero-padded to 6 characters, "00", a 12-digit
     * yyMMddHHmmss timestamp, and a 6-digit random number. That is 26 characters when the shop id
     * has 6 or fewer characters.
     */
    private String getQuickCashPaymentOrderNo() {

        String shopId = SPUtil.getSPData("ShopId");

        // (1 + r * 9) * 100000 with r in [0, 1) lies in [100000, 1000000), so the cast always
        // gives six digits.
        String serno = String.valueOf((int) ((1 + (Math.random() * 9)) * 100000));
        SimpleDateFormat sdf = new SimpleDateFormat("yyMMddHHmmss", Locale.getDefault());
        String dateStr = TimeUtils.getCurTimeString(sdf);
        return autoZeroFill(shopId, 6) + autoZeroFill("0", 2) + dateStr + serno;
    }

    /**
     * Left-pads str with zeros up to length. For example, ("123", 6) gives "000123". Empty input
     * or a length of 0 or less returns str unchanged, and a longer str is not cut.
     */
    private String autoZeroFill(String str, int length) {
        if (EmptyUtils.isEmpty(str) || length <= 0) {
            return str;
        } else if (str.trim().length() < length) {
            // The count of zeros comes from the trimmed length, but they are prepended to the
            // untrimmed string, so any surrounding spaces stay in the result.
            int temLen = str.trim().length();
            for (int i = 0; i < length - temLen; i++) {
                str = String.format("0%s", str);
            }
        }
        return str;
    }

    /**
     * Starts the four-request chain: new orders, then list, then delivery, then history. Each
     * step's onFinish posts 4104 and starts the next step.
     */
    private void getTakeOutOrderListData() {
        // Resets the completion counter so this chain's four messages are counted from zero.
        loadTime = 0;
        if (takeOutP == null) {
            takeOutP = new TakeOutPImpl();
        }

        // Returns while the loading overlay is visible, so a second tap cannot start a parallel
        // chain. The overlay is also shown by LAN printing and by the order fragment.
        if (llOnlineMainLoading != null && llOnlineMainLoading.getVisibility() == View.VISIBLE) {
            return;
        }

        takeOutP.getTakeOutNewOrders(this, new ApiCallback<BaseModel<TOOrder[]>>() {
            @Override
            public void onStart() {
                if (llOnlineMainLoading != null && llOnlineMainLoading.getVisibility() != View.VISIBLE) {
                    llOnlineMainLoading.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onSuccess(BaseModel<TOOrder[]> model) {
                // A success with no data leaves both the stored array and its flag as they were.
                if (!EmptyUtils.isEmpty(model.data)) {
                    takeOutNewOrders = model.data;
                    isGetTONewOrderSucceed = !EmptyUtils.isEmpty(takeOutNewOrders);
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                isGetTONewOrderSucceed = false;
                msg = EmptyUtils.isEmpty(msg) ? "" : msg;
                String str;
                // A message containing the no-data text gets the new-order prefix. Any other
                // message gets the error prefix.
                if (!msg.contains(getString(R.string.home_take_out_order_no_data))) {
                    str = getString(R.string.home_take_out_order_list_get_new_error) + msg;
                } else {
                    str = getString(R.string.home_take_out_new_order) + msg;
                }
                CustomToast.showShortToastSafe(OnlineMainActivity.this, str, R.layout.custom_view_custom_toast);
            }

            @Override
            public void onFinish() {
                if (llOnlineMainLoading != null) {
                    llOnlineMainLoading.setVisibility(View.GONE);
                }

                // Sent even after a failure, so the handler's count still reaches its threshold.
                handler.sendEmptyMessage(4104);

                // Starts the list request only after this one has finished, so the requests never
                // overlap.
                getTakeOutListOrders();

            }
        });
    }
    // ---- 原 OnlineMainActivity.3.java ----




    /**
     * 加载外卖列表订单数据
     */
    private void getTakeOutListOrders() {
        if (takeOutP == null) takeOutP = new TakeOutPImpl();
        String peopleId = SPUtil.getSPData("WorkNumber");
        String pwd = SPUtil.getSPData("PeoplePwd");
        if (SPUtil.getSPBooleanData("OnlineMode")) {
            pwd = SPUtil.getSPData("UserNCode");
            pwd = SPUtil.getSPData("UserPwd");
        }
        String shopId = SPUtil.getSPData("ShopId");
        String smiPosToken = SPUtil.getSPData("ShopToken");
        String smisn = SPUtil.getSPData("SMISN");
        // Type 1 with empty start and end times requests the current list. The history request
        // uses type 1 with a time window, and the delivery request uses type 2.
        takeOutP.getTakeOutOrderList(this, 1, "", "",
                new ApiCallback<BaseModel<TOOrderListData>>() {
                    @Override
                    public void onStart() {
                        if (llOnlineMainLoading != null && llOnlineMainLoading.getVisibility() != View.VISIBLE) {
                            llOnlineMainLoading.setVisibility(View.VISIBLE);
                        }
                    }

                    @Override
                    public void onSuccess(BaseModel<TOOrderListData> data) {
                        if (!EmptyUtils.isEmpty(data.data)) {
                            TOOrderListData orderListData = data.data;
                            takeOutListOrders = orderListData.records;
                            isGetListTOOrderSucceed = !EmptyUtils.isEmpty(takeOutListOrders);
                        }
                    }

                    @Override
                    public void onFailure(int errCode, String msg) {
                        // A login or token error is recorded for onFinish instead of clearing the
                        // list flag. Other errors clear the flag and get a list-specific prefix.
                        if (errCode == BaseCode.NO_LOGIN || errCode == BaseCode.NO_TOKEN) {
                            isTakeOutUserLoseEfficacy = true;
                            if (EmptyUtils.isEmpty(msg) || msg.trim().isEmpty())
                                msg = getString(R.string.take_out_order_user_lose_efficacy);
                        } else {
                            isGetListTOOrderSucceed = false;
                            if (EmptyUtils.isEmpty(msg)) msg = "";
                            if (msg.contains(getString(R.string.home_take_out_order_no_data))) {
                                msg = getString(R.string.home_take_out_list_order) + msg;
                            } else {
                                msg = getString(R.string.home_take_out_order_list_get_list_error) + msg;
                            }
                        }
                        CustomToast.showShortToastSafe(OnlineMainActivity.this, msg, R.layout.custom_view_custom_toast);
                    }

                    @Override
                    public void onFinish() {
                        // On a lost login, onFinish sends the user back to LaunchActivity and
                        // posts no 4104, so the chain stops here.
                        if (isTakeOutUserLoseEfficacy) {
                            isTakeOutUserLoseEfficacy = false;
                            userTokenLoseEfficacy();
                        } else {
                            if (llOnlineMainLoading != null) llOnlineMainLoading.setVisibility(View.GONE);
                            handler.sendEmptyMessage(4104);
                            getTakeOutDeliveryOrders();
                        }
                    }
                });
    }

    /**
     * 加载外卖派送中订单数据
     */
    private void getTakeOutDeliveryOrders() {
        // Same flow as getTakeOutListOrders with type 2. It does not reset loadTime, so when
        // called alone from onPageSelected it adds its two completions to the stored count.
        if (takeOutP == null) takeOutP = new TakeOutPImpl();
        String peopleId = SPUtil.getSPData("WorkNumber");
        String pwd = SPUtil.getSPData("PeoplePwd");
        if (SPUtil.getSPBooleanData("OnlineMode")) {
            pwd = SPUtil.getSPData("UserNCode");
            pwd = SPUtil.getSPData("UserPwd");
        }
        String shopId = SPUtil.getSPData("ShopId");
        String smiPosToken = SPUtil.getSPData("ShopToken");
        String smisn = SPUtil.getSPData("SMISN");
        // Type 2 selects the delivering orders. On success, onFinish continues with the history
        // request.
        takeOutP.getTakeOutOrderList(this, 2, "", "",
                new ApiCallback<BaseModel<TOOrderListData>>() {
                    @Override
                    public void onStart() {
                        if (llOnlineMainLoading != null && llOnlineMainLoading.getVisibility() != View.VISIBLE) {
                            llOnlineMainLoading.setVisibility(View.VISIBLE);
                        }
                    }

                    @Override
                    public void onSuccess(BaseModel<TOOrderListData> data) {
                        if (!EmptyUtils.isEmpty(data.data)) {
                            TOOrderListData orderListData = data.data;
                            takeOutDeliveryOrders = orderListData.records;
                            isGetDeliveryTOOrderSucceed = !EmptyUtils.isEmpty(takeOutDeliveryOrders);
                        }
                    }

                    @Override
                    public void onFailure(int errCode, String msg) {
                        if (errCode == BaseCode.NO_LOGIN || errCode == BaseCode.NO_TOKEN) {
                            isTakeOutUserLoseEfficacy = true;
                            if (EmptyUtils.isEmpty(msg) || msg.trim().isEmpty())
                                msg = getString(R.string.take_out_order_user_lose_efficacy);
                        } else {
                            isGetDeliveryTOOrderSucceed = false;
                            if (EmptyUtils.isEmpty(msg)) msg = "";
                            if (msg.contains(getString(R.string.home_take_out_order_no_data))) {
                                msg = getString(R.string.home_take_out_delivery_order) + msg;
                            } else {
                                msg = getString(R.string.home_take_out_order_list_get_delivery_error) + msg;
                            }
                        }
                        CustomToast.showShortToastSafe(OnlineMainActivity.this, msg, R.layout.custom_view_custom_toast);
                    }

                    @Override
                    public void onFinish() {
                        if (isTakeOutUserLoseEfficacy) {
                            isTakeOutUserLoseEfficacy = false;
                            userTokenLoseEfficacy();
                        } else {
                            if (llOnlineMainLoading != null) llOnlineMainLoading.setVisibility(View.GONE);
                            handler.sendEmptyMessage(4104);
                            getTakeOutHistoryOrders();
                        }
                    }
                });
    }

    /**
     * 加载外卖历史订单列表
     */
    private void getTakeOutHistoryOrders() {
        // Last step of the chain. Its onFinish posts the final 4104 and starts no further request.
        if (takeOutP == null) takeOutP = new TakeOutPImpl();
        // The window runs from midnight three days before today up to now.
        String startTime = getHistoryDateBeforeToday(3);
        String endTime = TimeUtils.getCurTimeString();
        takeOutP.getTakeOutOrderList(this, 1, startTime, endTime,
                new ApiCallback<BaseModel<TOOrderListData>>() {
                    @Override
                    public void onStart() {
                        if (llOnlineMainLoading != null && llOnlineMainLoading.getVisibility() != View.VISIBLE) {
                            llOnlineMainLoading.setVisibility(View.VISIBLE);
                        }
                    }

                    @Override
                    public void onSuccess(BaseModel<TOOrderListData> data) {
                        if (!EmptyUtils.isEmpty(data.data)) {
                            TOOrderListData orderListData = data.data;
                            takeOutHistoryOrders = orderListData.records;
                            isGetTOHistoryOrderSucceed = !EmptyUtils.isEmpty(takeOutHistoryOrders);
                        }
                    }

                    @Override
                    public void onFailure(int errCode, String msg) {
                        if (errCode == BaseCode.NO_LOGIN || errCode == BaseCode.NO_TOKEN) {
                            isTakeOutUserLoseEfficacy = true;
                            if (EmptyUtils.isEmpty(msg) || msg.trim().isEmpty())
                                msg = getString(R.string.take_out_order_user_lose_efficacy);
                        } else {
                            isGetTOHistoryOrderSucceed = false;
                            if (EmptyUtils.isEmpty(msg)) msg = "";
                            if (msg.contains(getString(R.string.home_take_out_order_no_data))) {
                                msg = getString(R.string.home_take_out_history_order) + msg;
                            } else {
                                msg = getString(R.string.home_take_out_order_list_get_history_error) + msg;
                            }
                        }
                        CustomToast.showShortToastSafe(OnlineMainActivity.this, msg, R.layout.custom_view_custom_toast);
                    }

                    @Override
                    public void onFinish() {
                        if (isTakeOutUserLoseEfficacy) {
                            isTakeOutUserLoseEfficacy = false;
                            userTokenLoseEfficacy();
                        } else {
                            if (llOnlineMainLoading != null) llOnlineMainLoading.setVisibility(View.GONE);
                            handler.sendEmptyMessage(4104);
                        }
                    }
                });
    }

    /**
     * 获取历史日期
     */
    private String getHistoryDateBeforeToday(int beforeDays) {
        // Returns midnight of the day beforeDays days ago in the default time zone, formatted
        // "yyyy-MM-dd HH:mm:ss". With 3, the window covers the three full days before today plus
        // today so far.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        Date date = new Date();
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        // Hour, minute and second are zeroed, but milliseconds are not. The format has no
        // millisecond field, so the text is unaffected.
        cal.set(Calendar.HOUR_OF_DAY,0);
        cal.set(Calendar.MINUTE,0);
        cal.set(Calendar.SECOND,0);
        cal.add(Calendar.DATE, -beforeDays);     // 当前日期前 beforeDays 天
        return simpleDateFormat.format(cal.getTime());
    }

    /**
     * 获取激活的店铺ID
     */
    private int getShopIdIntValue() {
        // Returns the ShopId preference as an int. An unparsable value logs the exception, shows a
        // toast and returns 0.
        String strShopId = SPUtil.getSPData("ShopId");
        int id = 0;
        try {
            id = Integer.parseInt(strShopId);
        } catch (Exception e) {
            ExceptionUtil.pST(e);
            CustomToast.showShortToastSafe(OnlineMainActivity.this, "店铺ID获取异常", R.layout.custom_view_custom_toast);
        }
        return id;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Clears the flag set before CustomerScannerActivity opened, so hardware scans are
        // accepted again.
        isCustomerScannerShow = false;
        // Reschedules the logout timer that onStop cancelled, with the remaining time recomputed
        // from the stored times.
        setLoginStatus();
        // Refreshes the visible page: the order list on page 0, and on page 1 the table auto
        // query, but only when the tables page is the one shown.
        if (onlineViewPager.getCurrentItem() == 0) {
            if (takeOutOrderMenuFragment != null) takeOutOrderMenuFragment.updateShowOrderList();
        } else if (onlineViewPager.getCurrentItem() == 1) {
            if (!isQuickCashierSec && tableFragment != null) tableFragment.slideSetAutoQuery(true);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        // Cancels the pending logout and clears the flag, so the next setLoginStatus call from
        // onResume can start a fresh timer.
        super.onStop();
        if (handler != null) {
            isLoginTimeLosing = false;
            handler.removeCallbacks(loginLoseRunnable);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Key code 136 opens the customer scanner with no preselected menu. The key event is still
        // passed to super in every case.
        switch (keyCode) {
            case 136:
                isCustomerScannerShow = true;
                startCustomerScanner(null);
                break;
            default:
                break;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Starts the settlement screen of the external app. The printer is logged out first and logged
     * back in by the 513 result branch.
     */
    private void jumpToLianDiCardPaySettlement(boolean isConsume) throws Exception {
        String jumpApp = "com.fuyousf.android.fuious";
        String jumpActivity = "com.fuyousf.android.fuious.MainActivity";
        PrinterProgress ldPrinter = new PrinterProgress();
        ldPrinter.ldLoginOut();
        ComponentName cn = new ComponentName(jumpApp, jumpActivity);
        Intent intent = new Intent();
        intent.setComponent(cn);
        Bundle bundle = new Bundle();
        bundle.putString("transName", "微信银行卡结算");
        // The amount extra carries the text "true" or "false" from isConsume, not a number.
        bundle.putString("amount", String.valueOf(isConsume));
        intent.putExtras(bundle);
        startActivityForResult(intent, 513);            // RESULT_OK = -1   RESULT_CANCELED = 0
    }

    /**
     * Starts the settlement screen of another external app. Its proc_cd differs from the payment
     * call's. The 514 result shows the outcome without any printer login.
     */
    private void jumpToLakalaCardPaySettlement(boolean isConsume) throws Exception {
        String jumpApp = "com.lkl.cloudpos.payment";
        String jumpActivity = "com.lkl.cloudpos.payment.activity.MainMenuActivity";
        ComponentName componentName = new ComponentName(jumpApp, jumpActivity);
        Intent intent = new Intent();
        intent.setComponent(componentName);
        Bundle bundle = new Bundle();
        bundle.putString("msg_tp", "0200");                 //0200
        bundle.putString("pay_tp", "0");
        bundle.putString("proc_tp", "00");
        bundle.putString("proc_cd", "900000");
        bundle.putString("appid", "com.seldarel.dish");
        bundle.putString("time_stamp", String.valueOf(System.currentTimeMillis()));
        intent.putExtras(bundle);
        startActivityForResult(intent, 514);
    }
    // ---- 原 OnlineMainActivity.4.java ----
    /**
     * description：线上主页
     */


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // 513 and 514 are the two settlement results. They differ only in that 513 logs the A8
        // printer in again first.
        if (requestCode == 513) {
            new PrinterProgress().ldLogin(this);
            // A failure toast appears only when the result carries a reason.
            if (resultCode == RESULT_OK) {
                CustomToast.showShortToastSafe(OnlineMainActivity.this, "结算成功", R.layout.custom_view_custom_toast);
            } else if (resultCode == RESULT_CANCELED) {
                String reason = intent != null ? intent.getStringExtra("reason") : null;
                if (reason != null) {
                    CustomToast.showShortToastSafe(OnlineMainActivity.this, "结算失败 :" + reason, R.layout.custom_view_custom_toast);
                }
            } else if (resultCode == -2) {
                // The -2 branch reads extras without a null check on intent, unlike the cancel
                // branch above.
                String reason = intent.getExtras().getString("reason");
                if (reason != null) {
                    CustomToast.showShortToastSafe(OnlineMainActivity.this, "结算失败 :" + reason, R.layout.custom_view_custom_toast);
                }
            }
        } else if (requestCode == 514) {
            // Same outcome handling as 513, without the printer re-login.
            if (resultCode == RESULT_OK) {
                CustomToast.showShortToastSafe(OnlineMainActivity.this, "结算成功", R.layout.custom_view_custom_toast);
            } else if (resultCode == RESULT_CANCELED) {
                String reason = intent != null ? intent.getStringExtra("reason") : null;
                if (reason != null) {
                    CustomToast.showShortToastSafe(OnlineMainActivity.this, "结算失败 :" + reason, R.layout.custom_view_custom_toast);
                }
            } else if (resultCode == -2) {
                String reason = intent.getExtras().getString("reason");
                if (reason != null) {
                    CustomToast.showShortToastSafe(OnlineMainActivity.this, "结算失败 :" + reason, R.layout.custom_view_custom_toast);
                }
            }
        } else if (requestCode == 596) {//扫码返回
            // Quick cashier scan result. result_type 1 carries the decoded text in result_string,
            // and 2 reports a failed scan.
            if (intent != null) {
                Bundle bundle = intent.getExtras();
                if (bundle == null) {
                    return;
                }
                if (bundle.getInt("result_type") == 1) {
                    String lklScannerStr = bundle.getString("result_string");
                    // The scanned text is used only in quick cashier mode. In table mode a
                    // successful scan is dropped without feedback.
                    if (isQuickCashierSec) { //快扫收银返回
                        if (quickCashierFragment != null) {
                            quickCashierFragment.handleQuickCashierScannerCodeResult(lklScannerStr);
                        }
                    }
                } else if (bundle.getInt("result_type") == 2) {
                    CustomToast.showShortToastSafe(OnlineMainActivity.this, R.string.code_scanner_result_error, R.layout.custom_view_custom_toast);
                }
            }
        } else if (requestCode == 10005) {
            // Reserve verification scan. The code must pass verifyReserveCode before
            // ReserveActivity opens to show that order.
            if (intent != null) {
                Bundle bundle = intent.getExtras();
                if (bundle == null) {
                    return;
                }
                if (bundle.getInt("result_type") == 1) {
                    String reserveScannerStr = bundle.getString("result_string");
                    if (!StringUtil.getValue(reserveScannerStr).trim().isEmpty()) {
                        boolean isReserveCodeFound = verifyReserveCode(reserveScannerStr);
                        if (isReserveCodeFound) {
                            Intent intent3 = new Intent(OnlineMainActivity.this, ReserveActivity.class);
                            intent3.putExtra("ShowOrderInfo", true);
                            intent3.putExtra("ShowOrderList", false);
                            intent3.putExtra("ScannerCode", reserveScannerStr);
                            // ReserveActivity's result returns as 1004, which can go on to open
                            // DishActivity for the reserved table.
                            startActivityForResult(intent3, 1004);
                        } else {
                            CustomToast.showShortToastSafe(OnlineMainActivity.this, "预定扫码解析异常,请扫描预定核销码", R.layout.custom_view_custom_toast);
                        }

                    } else {
                        CustomToast.showShortToastSafe(OnlineMainActivity.this, "预定扫码解析异常", R.layout.custom_view_custom_toast);
                    }
                } else if (bundle.getInt("result_type") == 2) {
                    CustomToast.showShortToastSafe(OnlineMainActivity.this, "预定扫码解析异常", R.layout.custom_view_custom_toast);
                }
            }
        } else if (requestCode == 10003) {//输入菜单
            if (intent != null) {
                Bundle bundle = intent.getExtras();
                if (bundle == null) {
                    return;
                }
                // Only a true NeedWebSkip opens DishActivity again. Its own result comes back here
                // under 10003, so ordering can repeat.
                boolean isLocalDish = bundle.getBoolean("NeedWebSkip");
                String newTable = bundle.getString("TableNo");
                String tableDish = bundle.getString("TableDish");
                String workNumber = bundle.getString("WorkNumber");
                if (SPUtil.getSPBooleanData("OnlineMode")) {
                    // In online mode the stored UserNCode replaces the work number from the
                    // bundle.
                    workNumber = SPUtil.getSPData("UserNCode");
                }
                String orderRemark = bundle.getString("OrderRemark");
                if (isLocalDish) {
                    Intent intent2 = new Intent(OnlineMainActivity.this, DishActivity.class);
                    intent2.putExtra("NewTable", newTable);
                    intent2.putExtra("TableDish", tableDish);
                    intent2.putExtra("OrderRemark", orderRemark);
                    intent2.putExtra("DishOrderExist", true);
                    startActivityForResult(intent2, 10003);
                }
            }
        } else if (requestCode == 10002) {//扫码点餐扫码回传
            // Dish scan for a table. The scanned code is looked up as a menu, and DishActivity
            // opens on that dish using the table saved by onTableScannerDish.
            if (intent != null) {
                Bundle bundle = intent.getExtras();
                if (bundle == null) {
                    return;
                }
                if (bundle.getInt("result_type") == 1) {
                    String orderDishScannerStr = bundle.getString("result_string");
                    boolean isKeyByMenuId = SPUtil.getSPBooleanData("ScannerKeyMenuID");
                    if (!EmptyUtils.isEmpty(orderDishScannerStr) &&
                            !StringUtil.getValue(orderDishScannerStr).trim().isEmpty()) {
                        Menu localMenu = SMIDishDBOperateUtil.getMenuDataByMenuId(OnlineMainActivity.this, orderDishScannerStr, isKeyByMenuId);
                        if (!EmptyUtils.isEmpty(localMenu)) {
                            // Category position lets DishActivity open directly on the scanned
                            // dish's category.
                            int catePos = Constant.getCategoryPosById(localMenu.categoryId);
                            Intent intent2 = new Intent(OnlineMainActivity.this, DishActivity.class);
                            intent2.putExtra("NewTable", scannerTableNumber);
                            intent2.putExtra("TableDish", scannerTableDish);
                            intent2.putExtra("OrderRemark", scannerOrderRemark);
                            intent2.putExtra("DishOrderExist", !scannerIsTableEmpty);
                            intent2.putExtra("ScannerMenuId", localMenu.menuId);
                            intent2.putExtra("ScannerCatePos", catePos);
                            startActivityForResult(intent2, 10003);
                        } else {
                            if (isKeyByMenuId) {
                                CustomToast.showShortToastSafe(OnlineMainActivity.this,
                                        getString(R.string.table_scanner_order_dish_can_not_find_menu_id_1)
                                                + orderDishScannerStr
                                                + getString(R.string.table_scanner_order_dish_can_not_find_menu_id_2), R.layout.custom_view_custom_toast);

                            } else {
                                CustomToast.showShortToastSafe(OnlineMainActivity.this,
                                        getString(R.string.table_scanner_order_dish_can_not_find_menu_barcode_1)
                                                + orderDishScannerStr
                                                + getString(R.string.table_scanner_order_dish_can_not_find_menu_id_2), R.layout.custom_view_custom_toast);
                            }
                        }
                    } else {
                        CustomToast.showShortToastSafe(OnlineMainActivity.this, getString(R.string.table_scanner_order_dish_menu_id_error), R.layout.custom_view_custom_toast);
                    }

                } else if (bundle.getInt("result_type") == 2) {
                    CustomToast.showShortToastSafe(OnlineMainActivity.this, getString(R.string.scanner_code_error), R.layout.custom_view_custom_toast);
                }
            }
        } else if (requestCode == 769) {
            // Result of jumpToLKLLDA8Cashier. On success, the reference number and order number go
            // to the quick cashier fragment, in quick cashier mode only.
            if (resultCode == RESULT_OK) {
                Bundle bundle = intent.getExtras();
                String refernumber = bundle.getString("refernumber");//pos 系统参考号
                String orderId = bundle.getString("order_no");//流水号
                if (isQuickCashierSec) { //快扫收银返回
                    if (quickCashierFragment != null) {
                        quickCashierFragment.handleLKLCashierResult(refernumber, orderId);
                    }
                }
            } else if (resultCode == RESULT_CANCELED) {
                String reason = intent != null ? intent.getStringExtra("reason") : null;
                if (reason != null) {
                    CustomToast.showShortToastSafe(OnlineMainActivity.this, "支付失败 :" + reason, R.layout.custom_view_custom_toast);
                }
            } else if (resultCode == -2) {
                String reason = intent.getExtras().getString("reason");
                if (reason != null) {
                    CustomToast.showShortToastSafe(OnlineMainActivity.this, "交易失败 :" + reason, R.layout.custom_view_custom_toast);
                }
            }
        } else if (requestCode == 770) {//富友收银回传
            // Result of jumpToFuYouLDA8Cashier. The printer is logged back in before the result is
            // examined, whatever it is.
            new PrinterProgress().ldLogin(this);
            if (resultCode == RESULT_OK) {
                Bundle bundle = intent.getExtras();
                //参考号，交易凭证号
                String refNo = bundle.getString("referenceNo");
                String cardNo = bundle.getString("cardNo");
                String terminalId = bundle.getString("terminalId");
                String traceNo = bundle.getString("traceNo");
                String batchNo = bundle.getString("batchNo");
                String merchantId = bundle.getString("merchantId");
                String issue = bundle.getString("issue");
                String merchantname = bundle.getString("merchantName");
                String transType = bundle.getString("transactionType");
                String amount = bundle.getString("amount");
                if (isQuickCashierSec) { //快扫收银返回
                    if (quickCashierFragment != null) {
                        // Passes the order number kept in cardCode, because the external app was
                        // never given it.
                        quickCashierFragment.handleFuYouCashierResult(refNo, traceNo, cardCode);
                    }
                }
            } else if (resultCode == RESULT_CANCELED) {
                String reason = intent != null ? intent.getStringExtra("reason") : null;
                if (reason != null) {
                    CustomToast.showShortToastSafe(OnlineMainActivity.this, "支付失败 :" + reason, R.layout.custom_view_custom_toast);
                }
            } else if (resultCode == -2) {
                String reason = intent.getExtras().getString("reason");
                if (reason != null) {
                    CustomToast.showShortToastSafe(OnlineMainActivity.this, "交易失败 :" + reason, R.layout.custom_view_custom_toast);
                }
            }
        } else if (requestCode == 1002) {
            // The business report returns RESULT_OK to close this activity as well.
            if (resultCode == RESULT_OK) {
                finish();
            }
        } else if (requestCode == 1003) {
            // A finished member payment is reported to the quick cashier fragment only in quick
            // cashier mode.
            if (resultCode == RESULT_OK && isQuickCashierSec) {
                if (quickCashierFragment != null) {
                    quickCashierFragment.memberPayFinished();
                }
            }
        } else if (requestCode == 1004) {
            // A reservation confirmed in ReserveActivity opens DishActivity for its table, with
            // the people count in TableDish and the memo in OrderRemark.
            if (resultCode == RESULT_OK) {
                if (!EmptyUtils.isEmpty(intent)) {
                    Bundle bundle = intent.getExtras();
                    if (bundle == null) {
                        return;
                    }
                    String orderId = bundle.getString("OrderId");
                    String tableNo = bundle.getString("TableNo");
                    String peopleNum = bundle.getString("PeopleNum");
                    String reserveMemo = bundle.getString("Memo");
                    if (!EmptyUtils.isEmpty(orderId) && !StringUtil.getValue(orderId).trim().isEmpty()) {
                        Intent intent2 = new Intent(OnlineMainActivity.this, DishActivity.class);
                        intent2.putExtra("NewTable", tableNo);
                        intent2.putExtra("TableDish", peopleNum);
                        intent2.putExtra("OrderRemark", reserveMemo);
                        intent2.putExtra("DishOrderExist", true);
                        startActivityForResult(intent2, 10003);
                    }
                }
            }
        }
        // super is called last for every request code, including the branches that handled the
        // result here.
        super.onActivityResult(requestCode, resultCode, intent);
    }

    /**
     * 校验预定编码
     *
     * @param reserveCode
     * @return
     */
    private boolean verifyReserveCode(String reserveCode) {
        // Accepts only a trimmed 20-character code starting with "80" or "90". For example, "80"
        // followed by 18 digits passes, while a 19-character code or one starting with "70" fails.
        if (reserveCode == null || StringUtil.getValue(reserveCode).trim().isEmpty() ||
                StringUtil.getValue(reserveCode).trim().length() != 20 ||
                (!StringUtil.getValue(reserveCode).trim().startsWith("80") &&
                        !StringUtil.getValue(reserveCode).trim().startsWith("90"))) {
            return false;
        }
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Every path that is not a confirmed camera grant asks for the permission again, unless a
        // denial is for good. In quick cashier mode it first clears the fragment's
        // isMemberBalanceCashier flag, so a retried scan does not carry over a member balance payment.
        if (requestCode == 1001) {
            if (grantResults.length > 0) {
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // grantResults[0] describes only the first requested permission. The live
                    // checkSelfPermission confirms CAMERA itself before scanning.
                    if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                        if (isQuickCashierSec) { //快扫收银请求权限后回传
                            if (quickCashierFragment != null) {
                                quickCashierFragment.isMemberBalanceCashier = false;
                            }
                        }
                        getScannerCodeCameraPermission();
                    } else {
                        showScannerCode();
                    }
                } else {
                    if (isQuickCashierSec) { //快扫收银请求权限后回传
                        if (quickCashierFragment != null) {
                            quickCashierFragment.isMemberBalanceCashier = false;
                        }
                    }
                    if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CAMERA)) {
                        getScannerCodeCameraPermission();
                    }
                }
            } else {
                if (isQuickCashierSec) { //快扫收银请求权限后回传
                    if (quickCashierFragment != null) {
                        quickCashierFragment.isMemberBalanceCashier = false;
                    }
                }
                if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CAMERA)) {
                    getScannerCodeCameraPermission();
                }
            }
        }
    }

    /**
     * 获取摄像头权限
     */
    private void getScannerCodeCameraPermission() {
        // Below API 23 permissions are granted at install, so the scanner opens directly. On newer
        // versions a missing CAMERA grant is requested with code 1001 and handled in
        // onRequestPermissionsResult.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, 1001);
            } else {
                showScannerCode();
            }
        } else {
            showScannerCode();
        }
    }

    /**
     * 显示二维码扫描
     */
    private void showScannerCode() {
        // The result returns under the current requestCode field, which is how onActivityResult
        // tells a quick cashier scan, a dish scan and a reserve scan apart.
        Intent intent = new Intent(OnlineMainActivity.this, CaptureActivity.class);
        startActivityForResult(intent, requestCode);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.llOnlineQuickCashier:
                // setCurrentItem also fires onPageSelected when the page changes. The styling
                // repeated here covers a tap on a tab that is already selected.
                onlineViewPager.setCurrentItem(1);
                resetImg();
                if (isQuickCashierSec) {
                    ivQuickCashier.setImageResource(R.drawable.quick_cash_selected);
                } else {
                    ivQuickCashier.setImageResource(R.drawable.tab_table_selected);
                    if (tableFragment != null) {
                        tableFragment.slideSetAutoQuery(true);
                    }
                }
                tvQuickCashier.setTextColor(mTextSelectedColor);
                break;
            case R.id.llOnlineOrders:
                onlineViewPager.setCurrentItem(0);
                ivOrders.setImageResource(R.drawable.orders_selected);
                tvOrders.setTextColor(mTextSelectedColor);
                //订单查询
                getTakeOutOrderListData();
                break;
            case R.id.llOnlineGiftExchange:
                onlineViewPager.setCurrentItem(2);
                ivGiftExchange.setImageResource(R.drawable.tab_function_selected);
                tvGiftExchange.setTextColor(mTextSelectedColor);
                break;
            case R.id.llOnlineMineSetting:
                onlineViewPager.setCurrentItem(3);
                // The login state is re-read from preferences each time the settings tab is
                // chosen, so the fragment reflects logins and timer logouts.
                if (mineSettingFragment != null) {
                    boolean isLogin = SPUtil.getSPBooleanData("LoginStatus");
                    mineSettingFragment.setLogin(isLogin);
                }
                ivMineSetting.setImageResource(R.drawable.tab_mine_selected);
                tvMineSetting.setTextColor(mTextSelectedColor);
                break;
            default:
                break;
        }
    }

    /**
     * 显示日期时间选择器
     */
    public void showBusinessReportDateTimePickerPopWindow() {
        // Dismisses any previous picker and creates a new one. Picking a range starts the handover
        // request.
        if (brDateTimePickerPopWindow != null) {
            brDateTimePickerPopWindow.dismiss();
            brDateTimePickerPopWindow = null;
        }
        brDateTimePickerPopWindow = new BusinessReportDateTimePickerPopWindow(this);
        // Both flags false configure the picker for a start and end time range, not a single date.
        brDateTimePickerPopWindow.setSingleDateShow(false, false);
        brDateTimePickerPopWindow.setOnDateTimePickFinishedListener(new BusinessReportDateTimePickerPopWindow.OnDateTimePickFinishedListener() {
            @Override
            public void dateTimePickFinish(String stimestamp, String etimestamp) {
                onlineCashierHandover(stimestamp, etimestamp);
            }

            @Override
            public void dismiss(boolean isDismiss) {
            }
        });
    }

    /**
     * 线上交接班
     */
    private void onlineCashierHandover(String stimestamp, String etimestamp) {
        // Fetches the handover summary for the chosen range. Data with a sum is printed, and
        // otherwise the server message, or a default text, is shown.
        if (smiDishP == null) {
            smiDishP = new SMIDishPImpl();
        }
        smiDishP.onlineCashierHandover(this, stimestamp, etimestamp,
                new com.seldarel.dish.net.ApiCallback<com.seldarel.dish.net.model.BaseModel<OnlineHandover>>() {
                    @Override
                    public void onStart() {
                        if (llOnlineMainLoading != null && llOnlineMainLoading.getVisibility() != View.VISIBLE) {
                            llOnlineMainLoading.setVisibility(View.VISIBLE);
                        }
                    }

                    @Override
                    public void onSuccess(com.seldarel.dish.net.model.BaseModel<OnlineHandover> res) {
                        if (!EmptyUtils.isEmpty(res.data) && !EmptyUtils.isEmpty(res.data.sum)) {
                            printOnlineCashierHandover(res.data);
                        } else {
                            if (EmptyUtils.isEmpty(res.msg) || StringUtil.getValue(res.msg).trim().isEmpty()) {
                                res.msg = "无交接班数据";
                            }
                            CustomToast.showShortToastSafe(OnlineMainActivity.this,
                                    StringUtil.getValue(res.msg), R.layout.custom_view_custom_toast);
                        }
                    }

                    @Override
                    public void onFailure(int errCode, String errMsg) {
                        String errMessage;
                        // The BaseCode values are compared through intValue here, whereas the
                        // take-out callbacks compare them directly.
                        if (errCode == BaseCode.NO_LOGIN.intValue() || errCode == BaseCode.NO_TOKEN.intValue()) {
                            isTakeOutUserLoseEfficacy = true;
                            if (EmptyUtils.isEmpty(errMsg) || errMsg.trim().isEmpty()) {
                                errMessage = getString(R.string.take_out_order_user_lose_efficacy);
                            } else {
                                errMessage = errMsg;
                            }
                        } else {
                            if (EmptyUtils.isEmpty(errMsg)) {
                                errMessage = "获取线上交接班数据异常";
                            } else {
                                errMessage = "获取线上交接班数据异常:" + errMsg;
                            }
                        }
                        CustomToast.showShortToastSafe(OnlineMainActivity.this, errMessage,
                                R.layout.custom_view_custom_toast);
                    }

                    @Override
                    public void onFinish() {
                        // Hides the overlay after success and failure alike.
                        if (llOnlineMainLoading != null && llOnlineMainLoading.getVisibility() != View.GONE) {
                            llOnlineMainLoading.setVisibility(View.GONE);
                        }
                    }
                });
    }

    /**
     * 打印线上交接班
     */
    private void printOnlineCashierHandover(OnlineHandover data) {
        // Prints on the device printer when V1SPrint is set, using A8, the LKL service or the V1S
        // service. LAN printing is then started after the device branches.
        boolean isV1SPrint = SPUtil.getSPBooleanData("V1SPrint");
        boolean isPrintSecure = SPUtil.getSPBooleanData("PrintTakeOutOrderSecureCard");
        boolean isA8Device = SPUtil.getSPBooleanData("A8Print");
        boolean isLDA8LaKaLa = SPUtil.getSPBooleanData("IsLDA8Lakala");
        boolean isSelfHelpDevice = SPUtil.getSPBooleanData("SelfHelpDevice");
        boolean isSelfHelpModel = SPUtil.getSPBooleanData("SelfHelpModel");
        String peopleAccess = SPUtil.getSPData("PeopleAccess");
        boolean isPrintConsumeOrder = peopleAccess.contains(OAuthConstant.PRINT_CONSUME_ORDER.getoAuth());
        if (!EmptyUtils.isEmpty(data)) {
            if (isV1SPrint) {
                if (isA8Device) {
                    PrinterProgress printerProgress = new PrinterProgress();
                    printerProgress.ldLogin(this);
                    // A8Print is trusted only when the device itself reports A8. Otherwise a
                    // configuration warning is shown.
                    boolean isA8Aposa = printerProgress.isAPOSA8();
                    if (isA8Aposa) {
                        printerProgress.printOnlineCashierHandoverBill(this, data, new PrinterProgress.OnPrintResultListener() {
                            @Override
                            public void onPrintSuccess() {
                            }

                            @Override
                            public void onPrintError() {
                                CustomToast.showShortToastSafe(OnlineMainActivity.this,
                                        "打印异常", R.layout.custom_view_custom_toast);
                            }

                            @Override
                            public void onPrintServerDisconnect() {
                                CustomToast.showShortToastSafe(OnlineMainActivity.this,
                                        "打印异常", R.layout.custom_view_custom_toast);
                            }
                        });
                    } else {
                        CustomToast.showShortToastSafe(OnlineMainActivity.this,
                                "当前非联迪A8设备,请检查设备型号配置", R.layout.custom_view_custom_toast);
                    }
                } else {
                    if (isLDA8LaKaLa) {
                        if (LKLAidlUtil.getInstance().isConnect()) {
                            LKLAidlUtil.getInstance().printOnlineCashierHandoverBill(data);
                        } else {
                            // Connects and checks the connection right away. If the connection is
                            // not reported yet, this call prints nothing and gives no message.
                            LKLAidlUtil.getInstance().connectPrinterService(this);
                            if (LKLAidlUtil.getInstance().isConnect()) {
                                LKLAidlUtil.getInstance().printOnlineCashierHandoverBill(data);
                            }
                        }
                    } else {
                        if (V1SAidlUtil.getInstance().isConnect()) {
                            V1SAidlUtil.getInstance().printOnlineCashierHandoverBill(data);
                        } else {
                            V1SAidlUtil.getInstance().connectPrinterService(this);
                            if (V1SAidlUtil.getInstance().isConnect()) {
                                V1SAidlUtil.getInstance().printOnlineCashierHandoverBill(data);
                            }
                        }
                    }
                }
            }
        } else {
            CustomToast.showShortToastSafe(OnlineMainActivity.this,
                    "打印异常,请检查打印配置或打印数据", R.layout.custom_view_custom_toast);
        }
        //交接班局域网打印
        lanPrinting(false, data, isPrintSecure);
    }
    // ---- 原 OnlineMainActivity.5.java ----
    /**
     * Online main activity: popup windows, the listeners wired to the table, quick cashier
     * and online function fragments, and the teardown of printers, scanners and services.
     */


    private void showMobileServerUpdatePopWindow() {
        // Dismisses the previous instance before constructing a new one, so only one update popup
        // exists at a time.
        if (mobileServerUpdatePopWindow != null) {
            mobileServerUpdatePopWindow.dismiss();
            mobileServerUpdatePopWindow = null;
        }

        mobileServerUpdatePopWindow = new MobileServerUpdatePopWindow(OnlineMainActivity.this);
    }

    private void showCashierAuthenticationPopWindow() {
        if (authenticationPopWindow != null) {
            authenticationPopWindow.dismiss();
            authenticationPopWindow = null;
        }

        // The true argument is passed to the popup's constructor. Success stores the login and
        // starts the logout timer.
        authenticationPopWindow = new CashierAuthenticationPopWindow(OnlineMainActivity.this, true);
        authenticationPopWindow.setCashierAuthenticationListener(new CashierAuthenticationPopWindow.OnCashierAuthenticationListener() {
            @Override
            public void onVerifyPeopleSucceed(UserData userData, String workNumber, String password, String content) {
                // verify by mobile server success
                if (EmptyUtils.isEmpty(userData)) {
                    // Missing userData, or missing userId or name in it, counts as a failed login
                    // and nothing is stored.
                    CustomToast.showShortToastSafe(OnlineMainActivity.this, "\u7528\u6237\u767b\u5f55\u5f02\u5e38", R.layout.custom_view_custom_toast);
                } else if (EmptyUtils.isEmpty(userData.userId) || EmptyUtils.isEmpty(userData.name)) {
                    CustomToast.showShortToastSafe(OnlineMainActivity.this, "\u7528\u6237\u767b\u5f55\u5f02\u5e38", R.layout.custom_view_custom_toast);
                } else {
                    // user is login
                    SPUtil.setSPData("LoginStatus", true);
                    // current user login info
                    SPUtil.setSPData("WorkNumber", workNumber);
                    // The password is stored with the work number. setLoginStatus and the timer
                    // clear both when the session expires.
                    SPUtil.setSPData("PeoplePwd", password);
                    // all user login info
                    SPUtil.setSPData("PeopleName", userData.name);
                    SPUtil.setSPData("PeopleAccess", userData.access);

                    // set lose efficacy time
                    SPUtil.setSPData("LoseEfficacyChangeTime", TimeUtils.getCurTimeString());
                    // LoseEfficacyChangeTime was just set to now, so the countdown starts from
                    // this login.
                    setLoginStatus();
                    if (mineSettingFragment != null) {
                        mineSettingFragment.setLogin(true);
                    }
                }
            }

            @Override
            public void onVerifyMobileServerError() {
                showMobileServerUpdatePopWindow();
            }

            @Override
            public void onVerifyPeopleCancel() {
                // do nothing
            }
        });
    }


    // ==================== 2:0: activity life cycle ====================

    @Override
    protected void onDestroy() {
        // Drops every pending message and runnable, which ends any LAN print loop step and any
        // PrintJob update not yet handled.
        if (handler != null) {
            isLoginTimeLosing = false;
            handler.removeCallbacksAndMessages(null);
        }

        if (mobileServerUpdatePopWindow != null) {
            mobileServerUpdatePopWindow.dismiss();
            mobileServerUpdatePopWindow = null;
        }
        if (authenticationPopWindow != null) {
            authenticationPopWindow.dismiss();
            authenticationPopWindow = null;
        }

        if (brDateTimePickerPopWindow != null) {
            brDateTimePickerPopWindow.dismiss();
            brDateTimePickerPopWindow = null;
        }

        // disconnect to printer
        if (V1SAidlUtil.getInstance().isConnect()) {
            // Each printer service is disconnected only if it reports a connection, so a service
            // that was never connected is skipped.
            V1SAidlUtil.getInstance().disconnectPrinterService(OnlineMainActivity.this);
        }

        if (SYPrintUtil.getInstance().isConnect()) {
            SYPrintUtil.getInstance().disconnectPrinter();
        }

        if (LKLAidlUtil.getInstance().isConnect()) {
            LKLAidlUtil.getInstance().disconnectPrinterService(OnlineMainActivity.this);
        }

        // Unbinds the same connection objects given to bindService. A connection that was never
        // bound is still null and is skipped.
        if (!EmptyUtils.isEmpty(conn)) {
            unbindService(conn);
        }

        if (!EmptyUtils.isEmpty(reprintConn)) {
            unbindService(reprintConn);
        }

        BroadCastTool.unListen(OnlineMainActivity.this);

        // Uses the same device check as registration, and the receiver's null check covers the
        // case where it was never created.
        if (ZGLScannerUtil.isZGL3501S()) {
            if (zglScanBroadcastReceiver != null) {
                unregisterReceiver(zglScanBroadcastReceiver);
            }
        }

        // Releases the sound pool before super.onDestroy.
        VoicePlayer.getInstance(OnlineMainActivity.this).releaseSoundPool();
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Each page's fragment may consume the back press by returning false. Only when it returns
        // true, or the fragment is missing, does the activity handle back itself.
        if (onlineViewPager != null) {
            int currentItem = onlineViewPager.getCurrentItem();
            if (currentItem == 0) {
                if (takeOutOrderMenuFragment != null) {
                    if (!takeOutOrderMenuFragment.onBackPressed()) {
                        return;
                    }
                }
            } else if (currentItem == 1) {
                // On page 1 only the quick cashier fragment is asked. The tables page lets back
                // through directly.
                if (isQuickCashierSec) {
                    if (quickCashierFragment != null) {
                        if (!quickCashierFragment.onBackPressed()) {
                            return;
                        }
                    }
                }
            } else if (currentItem == 2) {
                if (onlineFunctionFragment != null) {
                    if (!onlineFunctionFragment.onBackPressed()) {
                        return;
                    }
                }
            } else if (currentItem == 3) {
                if (mineSettingFragment != null) {
                    if (!mineSettingFragment.onBackPressed()) {
                        return;
                    }
                }
            }
        }

        super.onBackPressed();
    }

    // table fragment listener re register
    public void setTableFragmentReRegister() {
        // re register
        if (tableFragment != null) {
            // Re-attaches the table listener, building it if needed. If the fragment itself is
            // gone, the page set, adapter and tab listeners are rebuilt.
            if (tableEventListener == null) {
                initTableEventListener();
            }
            tableFragment.setTableEventListener(tableEventListener);
        } else {
            // The rebuild adds another page change listener to the same ViewPager each time it
            // runs.
            initData();
            aboutViewpager();
            setListener();
        }
    }

    // table fragment init table event listener
    public void initTableEventListener() {
        // Bridges table fragment events to activities, popups and the camera scan. Dish ordering
        // results come back under 10003.
        tableEventListener = new TableFragment.OnTableEventListener() {
            @Override
            public void onMobileServerUpdate() {
                showMobileServerUpdatePopWindow();
            }

            @Override
            public void onTableDishClick(String newTable, String tableNumber, boolean isTableEmpty, String usercode) {
                Intent orderDishIntent = new Intent(OnlineMainActivity.this, DishActivity.class);
                orderDishIntent.putExtra("NewTable", newTable);
                orderDishIntent.putExtra("TableDish", tableNumber);
                orderDishIntent.putExtra("OrderRemark", usercode);
                // isTableEmpty is passed as DishOrderExist exactly as given, while the 10002 scan
                // path passes its negation.
                orderDishIntent.putExtra("DishOrderExist", isTableEmpty);
                startActivityForResult(orderDishIntent, 10003);
            }

            @Override
            public void onLoginSucceed() {
                setLoginStatus();
            }

            @Override
            public void onTableScannerDish(String newTable, String tableNumber, boolean isTableEmpty, AddOV[] dishOrderAddOV, String orderId, String orderType) {
                // Stores the table context for the 10002 scan result, then sets requestCode so the
                // scan returns to that branch.
                scannerTableNumber = newTable;
                scannerTableDish = tableNumber;
                scannerIsTableEmpty = isTableEmpty;
                scannerOrderRemark = "";
                scannerAddOVS = dishOrderAddOV;
                scannerOrderId = orderId;
                requestCode = 10002;
                getScannerCodeCameraPermission();
            }

            @Override
            public void onReservedTableClick(AutoUpdateTable reservedTable) {
                Intent go_to_reserve = new Intent(OnlineMainActivity.this, ReserveActivity.class);
                go_to_reserve.putExtra("ShowOrderInfo", false);
                go_to_reserve.putExtra("ShowOrderList", true);
                go_to_reserve.putExtra("ReservedTable", reservedTable);
                go_to_reserve.putExtra("ScannerCode", "");
                startActivity(go_to_reserve);
            }

            @Override
            public void onCustomerScanner() {
                // Opens the customer scanner with no preselected menu, as key code 136 does.
                startCustomerScanner(null);
            }
        };
    }

    /**
     * 扫码自点餐跳转
     */
    private void startCustomerScanner(Menu menu) {
        // The menu may be null. DishActivity is not involved, and the screen is started without
        // waiting for a result.
        Intent customerScannerIntent
                = new Intent(OnlineMainActivity.this, CustomerScannerActivity.class);
        customerScannerIntent.putExtra("customer_scanner_menu", menu);
        startActivity(customerScannerIntent);
    }

    // table fragment listener re on mobile server update
    public void tableFragmentReMobileServerUpdate() {
        // Each tableFragmentRe* method re-registers first so the listener is non-null, then
        // forwards the event to it.
        setTableFragmentReRegister();
        if (tableEventListener != null) {
            tableEventListener.onMobileServerUpdate();
        }
    }

    // table fragment listener re on reserved table click
    public void tableFragmentReOnReservedTableClick(AutoUpdateTable reservedTable) {
        setTableFragmentReRegister();
        if (tableEventListener != null) {
            tableEventListener.onReservedTableClick(reservedTable);
        }
    }

    // table fragment listener re on table dish click
    public void tableFragmentReTableDishClick(String newTable, String tableNumber, boolean isTableEmpty, String usercode) {
        setTableFragmentReRegister();
        if (tableEventListener != null) {
            tableEventListener.onTableDishClick(newTable, tableNumber, isTableEmpty, usercode);
        }
    }

    // table fragment listener re on login succeed
    public void tableFragmentReLoginSucceed() {
        setTableFragmentReRegister();
        if (tableEventListener != null) {
            tableEventListener.onLoginSucceed();
        }
    }

    // table fragment listener re on scanner dish
    public void tableFragmentReTableScannerDish(String newTable, String tableNumber, boolean isTableEmpty, AddOV[] addOVS, String orderRemark, String fireFlag) {
        setTableFragmentReRegister();
        if (tableEventListener != null) {
            // Arguments go in by position, so orderRemark arrives as orderId and fireFlag as
            // orderType in onTableScannerDish.
            tableEventListener.onTableScannerDish(newTable, tableNumber, isTableEmpty, addOVS, orderRemark, fireFlag);
        }
    }

    // table fragment on customer scanner
    public void tableFragmentReCustomerScanner() {
        setTableFragmentReRegister();
        if (tableEventListener != null) {
            tableEventListener.onCustomerScanner();
        }
    }

    // quick cashier fragment listener re register
    public void setQuickCashierFragmentReRegister() {
        // re register
        if (quickCashierFragment != null) {
            // Re-attaches the quick cashier listener, building it if needed. If the fragment is
            // gone, the pages are rebuilt.
            if (quickCashierEventListener == null) {
                initQuickCashierEventListener();
            }
            quickCashierFragment.setQuickCashierEventListener(quickCashierEventListener);
        } else {
            initData();
            aboutViewpager();
            setListener();
        }
    }

    // quick cashier fragment init quick cashier event listener
    public void initQuickCashierEventListener() {
        quickCashierEventListener = new QuickCashierFragment.OnQuickCashierEventListener() {
            @Override
            public void quickCashierGetScannerCode() {
                // 596 routes the scan result to the quick cashier branch of onActivityResult.
                requestCode = 596;
                getScannerCodeCameraPermission();
            }

            @Override
            public void jumpToFuYouCashier(String amount) {
                try {
                    // Exceptions from building or starting the payment intent are logged and
                    // reported with one generic card-payment toast. The same handling applies to
                    // the two jumps below.
                    jumpToFuYouLDA8Cashier(amount);
                } catch (Exception e) {
                    ExceptionUtil.pST(e);
                    CustomToast.showShortToastSafe(OnlineMainActivity.this, R.string.quick_cash_card_pay_error, R.layout.custom_view_custom_toast);
                }
            }

            @Override
            public void jumpToSXFCashier(String amount) {
                try {
                    jumpToSXFLDA8Cashier(amount);
                } catch (Exception e) {
                    ExceptionUtil.pST(e);
                    CustomToast.showShortToastSafe(OnlineMainActivity.this, R.string.quick_cash_card_pay_error, R.layout.custom_view_custom_toast);
                }
            }

            @Override
            public void jumpToLKLCashier(String amount, String payWay) {
                try {
                    jumpToLKLLDA8Cashier(amount, payWay);
                } catch (Exception e) {
                    ExceptionUtil.pST(e);
                    CustomToast.showShortToastSafe(OnlineMainActivity.this, R.string.quick_cash_card_pay_error, R.layout.custom_view_custom_toast);
                }
            }

            @Override
            public void jumpToMemberPayment(String payAmount, String payType, String EFA, String orderFee, String tBDiscount, String DireDsAmount, String orderId, String detailOrderId, String serialNumber, String hallId, String tableName) {
                // Extras are filled by parameter position as written. For example, EFA is sent as
                // OrderId, orderId as TableId, detailOrderId as TableName and tableName as
                // SerialNumber. Changing either side needs MemberPaymentActivity's reading of
                // these keys in view.
                Intent payMemberIntent = new Intent(OnlineMainActivity.this, MemberPaymentActivity.class);
                payMemberIntent.putExtra("IsQuick", true);
                // RealPayment starts at "0.0". The amount due goes in NeedPayment.
                payMemberIntent.putExtra("RealPayment", "0.0");
                payMemberIntent.putExtra("NeedPayment", payAmount);
                payMemberIntent.putExtra("PayWay", payType);
                payMemberIntent.putExtra("OrderId", EFA);
                payMemberIntent.putExtra("OrderFee", orderFee);
                payMemberIntent.putExtra("DirectDsAmount", tBDiscount);
                payMemberIntent.putExtra("DsAmount", DireDsAmount);
                payMemberIntent.putExtra("TableId", orderId);
                payMemberIntent.putExtra("TableName", detailOrderId);
                payMemberIntent.putExtra("ShopOrderId", serialNumber);
                payMemberIntent.putExtra("HallId", hallId);
                payMemberIntent.putExtra("SerialNumber", tableName);
                payMemberIntent.putExtra("UserId", SPUtil.getSPData("UserNCode"));
                payMemberIntent.putExtra("UserName", SPUtil.getSPData("UserName"));
                // 1003 returns to onActivityResult, which tells the quick cashier fragment the
                // payment finished.
                startActivityForResult(payMemberIntent, 1003);
            }

            @Override
            public void mobServerUpdate() {
                showMobileServerUpdatePopWindow();
            }
        };
    }

    // quick cashier re get scanner code
    public void quickCashierFragmentReGetScannerCode() {
        setQuickCashierFragmentReRegister();
        if (quickCashierEventListener != null) {
            quickCashierEventListener.quickCashierGetScannerCode();
        }
    }

    // quick cashier jump to fuyou cashier
    public void quickCashierFragmentJumpToFuYouCashier(String amount) {
        setQuickCashierFragmentReRegister();
        if (quickCashierEventListener != null) {
            quickCashierEventListener.jumpToFuYouCashier(amount);
        }
    }

    // quick cashier jump to sxf cashier
    public void quickCashierFragmentJumpToSXFCashier(String amount) {
        setQuickCashierFragmentReRegister();
        if (quickCashierEventListener != null) {
            quickCashierEventListener.jumpToSXFCashier(amount);
        }
    }

    // quick cashier jump to lkl cashier
    public void quickCashierFragmentJumpToLKLCashier(String amount, String payWay) {
        setQuickCashierFragmentReRegister();
        if (quickCashierEventListener != null) {
            quickCashierEventListener.jumpToLKLCashier(amount, payWay);
        }
    }

    // quick cashier jump to member payment
    public void quickCashierFragmentJumpToMemberPayment(String payAmount, String payType, String EFA, String orderFee, String tBDiscount, String DireDsAmount, String orderId, String detailOrderId, String serialNumber, String hallId, String tableName) {
        setQuickCashierFragmentReRegister();
        if (quickCashierEventListener != null) {
            quickCashierEventListener.jumpToMemberPayment(payAmount, payType, EFA, orderFee, tBDiscount, DireDsAmount, orderId, detailOrderId, serialNumber, hallId, tableName);
        }
    }

    // quick cashier update mobile server
    public void quickCashierFragmentMobServerUpdate() {
        setQuickCashierFragmentReRegister();
        if (quickCashierEventListener != null) {
            quickCashierEventListener.mobServerUpdate();
        }
    }

    // function fragment listener re register
    public void setOnlineFunctionFragmentReRegister() {
        // re register
        if (onlineFunctionFragment != null) {
            // Re-attaches the function page listener, building it if needed. If the fragment is
            // gone, the pages are rebuilt.
            if (onlineFunctionClickListener == null) {
                initOnlineFunctionEventListener();
            }
            onlineFunctionFragment.setOnlineFunctionClickListener(onlineFunctionClickListener);
        } else {
            initData();
            aboutViewpager();
            setListener();
        }
    }

    // function fragment init function click listener
    public void initOnlineFunctionEventListener() {
        // Most items simply start an activity. The report and reservation use request codes 1002
        // and 1004, handled in onActivityResult.
        onlineFunctionClickListener = new OnlineFunctionFragment.OnlineFunctionClickListener() {
            @Override
            public void onMemberIntegralExchangeClick() {
                Intent go_to_exchange = new Intent(OnlineMainActivity.this, MemberExchangeActivity.class);
                startActivity(go_to_exchange);
            }

            @Override
            public void onBusinessReportClick() {
                Intent businessReportIntent
                        = new Intent(OnlineMainActivity.this, BusinessOnlineReportActivity.class);
                // If the report returns RESULT_OK, this activity finishes too.
                startActivityForResult(businessReportIntent, 1002);
            }

            @Override
            public void onCashierHandoverClick() {
                showBusinessReportDateTimePickerPopWindow();
            }

            @Override
            public void onOrderDishClick() {
                Intent go_to_order_dish = new Intent(OnlineMainActivity.this, DishActivity.class);
                startActivity(go_to_order_dish);
            }

            @Override
            public void onReserveClick() {
                Intent go_to_reserve = new Intent(OnlineMainActivity.this, ReserveActivity.class);
                go_to_reserve.putExtra("ShowOrderInfo", false);
                go_to_reserve.putExtra("ShowOrderList", false);
                go_to_reserve.putExtra("ScannerCode", "");
                startActivityForResult(go_to_reserve, 1004);
            }

            @Override
            public void onReserveScannerClick() {
                // 10005 makes the scan result go through verifyReserveCode before ReserveActivity
                // opens.
                requestCode = 10005;
                getScannerCodeCameraPermission();
            }

            @Override
            public void onQueueClick() {
                Intent go_to_third_pay = new Intent(OnlineMainActivity.this, QueueActivity.class);
                startActivity(go_to_third_pay);
            }

            @Override
            public void onQuickCashierClick() {
                startQuickCashier();
            }

            @Override
            public void onMemberAddClick() {
                Intent go_to_member_add = new Intent(OnlineMainActivity.this, MemberAddActivity.class);
                startActivity(go_to_member_add);
            }

            @Override
            public void onMemberRechargeClick() {
                Intent go_to_member_recharge = new Intent(OnlineMainActivity.this, MemberRechargeActivity.class);
                startActivity(go_to_member_recharge);
            }

            @Override
            public void onMemberSumClick() {
                Intent go_to_member_sum = new Intent(OnlineMainActivity.this, MemberSumActivity.class);
                startActivity(go_to_member_sum);
            }

            @Override
            public void onOrderDetailVerificationClick() {
                Intent go_to_exchange = new Intent(OnlineMainActivity.this, OrderDetailVerificationActivity.class);
                startActivity(go_to_exchange);
            }

            @Override
            public void onPaySumClick() {
                Intent go_to_third_pay_sum = new Intent(OnlineMainActivity.this, ThirdPartyPaySumActivity.class);
                startActivity(go_to_third_pay_sum);
            }

            @Override
            public void onGoodsSellOutClick() {
                Intent go_to_goods_sell_out = new Intent(OnlineMainActivity.this, GoodsSellOutActivity.class);
                startActivity(go_to_goods_sell_out);
            }

            @Override
            public void onVerifyMobileServerError() {
                showMobileServerUpdatePopWindow();
            }
        };
    }

    /**
     * 快餐收银信息
     */
    private void startQuickCashier() {
        // Opens the quick cashier screen with zero amounts and "-1" for the order and table ids.
        Intent quickCashierIntent = new Intent(OnlineMainActivity.this, QuickCashierActivity.class);
        Bundle data = new Bundle();
        data.putString("dsAmount", "0");
        data.putString("disCount", "0");
        data.putString("amount", "0");
        data.putString("memo", "");
        data.putString("orderId", "-1");
        data.putString("tableId", "-1");
        data.putString("directDSAmount", "0");
        data.putString("menuAmount", "0");
        quickCashierIntent.putExtra("data", data);
        startActivity(quickCashierIntent);
    }

    // function fragment on mobile server server error
    public void onlineFunctionFragmentMobServerServerError() {
        setOnlineFunctionFragmentReRegister();
        if (onlineFunctionClickListener != null) {
            onlineFunctionClickListener.onVerifyMobileServerError();
        }
    }
    // ---- 原 OnlineMainActivity.6.java ----


    public void setTakeOutOrderMenuFragmentReRegister() {
        // Re-attaches the take-out listener, building it if needed. If the fragment is gone, the
        // pages are rebuilt.
        if (takeOutOrderMenuFragment != null) {
            if (takeOutOrderEventListener != null) {
                takeOutOrderMenuFragment.setToOrderMenuListEventListener(takeOutOrderEventListener);
            } else {
                initOrderListDetailEventListener();
                takeOutOrderMenuFragment.setToOrderMenuListEventListener(takeOutOrderEventListener);
            }
        } else {
            initData();
            aboutViewpager();
            setListener();
        }
    }

    public void initOrderListDetailEventListener() {
        // Bridges order fragment events to popups, the loading overlay, device and LAN printing,
        // DishActivity, CounterActivity and the lost-login restart.
        takeOutOrderEventListener = new TakeOutOrderMenuFragment.OnTOOrderMenuListEventListener() {
            @Override
            public void mobServerUpdate() {
                showMobileServerUpdatePopWindow();
            }

            @Override
            public void showLoading(boolean isShowLoading) {
                if (llOnlineMainLoading != null) {
                    llOnlineMainLoading.setVisibility(isShowLoading ? View.VISIBLE : View.GONE);
                }
            }

            @Override
            public void toOrderReceptionPrint(TOOrder toOrder, String addNum) {
                printTOOrderReceptionTicket(toOrder, addNum);
            }

            @Override
            public void toOrderRefundPrint(TOOrder toOrder) {
                printTOOrderRefundTicket(toOrder);
            }

            @Override
            public void onlineOrderDishClick() {
                Intent intent = new Intent(OnlineMainActivity.this, DishActivity.class);
                startActivity(intent);
            }

            @Override
            public void onlineOrderSettleClick(TOOrder toOrder) {
                // Normalizes dsAmount, amount, directDsAmount and mealFee through
                // StringUtil.getDecimalStrValue, with a blank value becoming "0". The values are
                // written back into toOrder itself.
                Intent intent = new Intent(OnlineMainActivity.this, CounterActivity.class);
                Bundle bundle = new Bundle();
                if (EmptyUtils.isEmpty(toOrder.dsAmount) || toOrder.dsAmount.trim().isEmpty()) {
                    toOrder.dsAmount = "0";
                } else {
                    // new BigDecimal throws NumberFormatException for non-numeric text, and
                    // nothing in this callback catches it.
                    toOrder.dsAmount = StringUtil.getDecimalStrValue(new BigDecimal(toOrder.dsAmount));
                }
                bundle.putString("dsAmount", toOrder.dsAmount);
                if (EmptyUtils.isEmpty(toOrder.amount) || toOrder.amount.trim().isEmpty()) {
                    toOrder.amount = "0";
                } else {
                    toOrder.amount = StringUtil.getDecimalStrValue(new BigDecimal(toOrder.amount));
                }
                // discount is passed as received, without normalization.
                bundle.putString("disCount", toOrder.discount);
                bundle.putString("amount", toOrder.amount);
                bundle.putString("memo", toOrder.memo);
                bundle.putString("orderId", toOrder.orderId);
                bundle.putString("shopOrderId", StringUtil.getValue(toOrder.shopOrderId));
                bundle.putString("serialNumber", StringUtil.getValue(toOrder.serialNumber));
                bundle.putString("tableId", toOrder.tableId);
                if (EmptyUtils.isEmpty(toOrder.directDsAmount) || toOrder.directDsAmount.trim().isEmpty()) {
                    toOrder.directDsAmount = "0";
                } else {
                    toOrder.directDsAmount = StringUtil.getDecimalStrValue(new BigDecimal(toOrder.directDsAmount));
                }
                bundle.putString("directDSAmount", toOrder.directDsAmount);
                if (EmptyUtils.isEmpty(toOrder.mealFee) || toOrder.mealFee.trim().isEmpty()) {
                    toOrder.mealFee = "0";
                } else {
                    toOrder.mealFee = StringUtil.getDecimalStrValue(new BigDecimal(toOrder.mealFee));
                }
                bundle.putString("menuAmount", toOrder.mealFee);
                bundle.putString("OrderDaySn", toOrder.daysn);
                intent.putExtra("data", bundle);
                // Settlement opens with request code 10001.
                startActivityForResult(intent, 10001); //外卖订单结算
            }

            @Override
            public void userTokenLoseEfficacy() {
                OnlineMainActivity.this.userTokenLoseEfficacy();
            }

        };
    }

    /**
     * A refund slip is printed on the V1S service only. The LAN refund runs inside the same
     * condition, so a missing order or a V1SPrint of false prints nothing and shows a toast.
     */
    private void printTOOrderRefundTicket(TOOrder toOrder) {
        boolean isV1SPrint = SPUtil.getSPBooleanData("V1SPrint");
        boolean isLocalPrint = SPUtil.getSPBooleanData("PrintTakeOutOrderSecureCard");
        boolean isA8Print = SPUtil.getSPBooleanData("A8Print");
        boolean isLDLakala = SPUtil.getSPBooleanData("IsLDA8Lakala");
        boolean isSelfHelpDevice = SPUtil.getSPBooleanData("SelfHelpDevice");
        boolean isSelfHelpModel = SPUtil.getSPBooleanData("SelfHelpModel");
        String oAuth = SPUtil.getSPData("PeopleAccess");
        boolean isHavePrintTicket = oAuth.contains(OAuthConstant.PRINT_CONSUME_ORDER.getoAuth());
        if (!EmptyUtils.isEmpty(toOrder) && isV1SPrint) {
            if (V1SAidlUtil.getInstance().isConnect()) {
                V1SAidlUtil.getInstance().printTakeOutOrderRefundBill(toOrder);
            } else {
                V1SAidlUtil.getInstance().connectPrinterService(this);
                if (V1SAidlUtil.getInstance().isConnect()) {
                    V1SAidlUtil.getInstance().printTakeOutOrderRefundBill(toOrder);
                }
            }
            lanPrintingRefund(false, toOrder, isLocalPrint);
        } else {
            CustomToast.showShortToastSafe(this, "打印异常,请检查打印配置或打印数据", R.layout.custom_view_custom_toast);
        }

    }

    public void lanPrintingRefund(boolean isReprint, TOOrder toOrder, boolean isPrintSecureCard) {
        // Uses a local printer list and leaves the shared printers field and printPos alone.
        ArrayList<Printer> printers = SMIDishDBOperateUtil.getAllPrinter(this);
        if (!EmptyUtils.isEmpty(printers)) {
            lanPrintRefund(printers, isReprint, toOrder, isPrintSecureCard);
        }
    }


    // Only the first non-empty printer in the list is handled
    private void lanPrintRefund(final ArrayList<Printer> printers, final boolean isReprint, final TOOrder toOrder, final boolean isPrintSecureCard) {
        for (int i = 0; i < printers.size(); i++) {
            Printer printer = printers.get(i);
            if (!EmptyUtils.isEmpty(printer)) {
                String ip = printer.ipAddr;
                String port = printer.port;
                // A negative refund copy count ends the method at the first non-empty printer. A
                // count of 0 still connects, and getRefundPrintBytes then returns null.
                if (printer.wmtuiPrnNum < 0) return;
                //连接IP、端口未填写跳过打印
                if (EmptyUtils.isEmpty(ip) || ip.trim().isEmpty() || EmptyUtils.isEmpty(port) || port.trim().isEmpty() || !port.matches("\\d+")) {
                    return;
                }
                //订单数据插入打印任务表（打印机连接中）
                final PrintJob connectPrintJob = insertNewPrintJob(toOrder, printer, PrintJobType.TYPE_LAN_CONNECT.getType(), PrintTicketType.TYPE_TAKE_OUT_REFUSE.getType());
                // The connect outcome arrives through the listener. Only a success continues to
                // building and printing the refund bytes.
                LANPrintUtil.getInstance().initPrint(ip, Integer.parseInt(port), "GBK", true, OnlineMainActivity.this, new PrinterConnectListener() {
                    @Override
                    public void connectStart() {
                        handler.post(()->{
                            if (llOnlineMainLoading != null) {
                                llOnlineMainLoading.setVisibility(View.VISIBLE);
                                if (tvOnlineMainLoading != null) {
                                    tvOnlineMainLoading.setText(getString(R.string.home_lan_print_connecting));
                                }
                            }
                        });
                    }

                    @Override
                    public void connectSucceed() {
                        handler.post(()->{
                            if (llOnlineMainLoading != null) {
                                llOnlineMainLoading.setVisibility(View.GONE);
                                if (tvOnlineMainLoading != null) {
                                    tvOnlineMainLoading.setText(getString(R.string.home_loading));
                                }
                            }
                        });
                        // After a successful connect, the refund bytes are built and sent. The
                        // connect record is marked as connected there.
                        getAndPrintRefundTicketData(toOrder, printer, isReprint, isPrintSecureCard, connectPrintJob);
                    }

                    @Override
                    public void connectFailed(String failedMsg) {
                        handler.post(()->{
                            if (llOnlineMainLoading != null) {
                                llOnlineMainLoading.setVisibility(View.GONE);
                                if (tvOnlineMainLoading != null) {
                                    tvOnlineMainLoading.setText(getString(R.string.home_loading));
                                }
                            }
                        });
                        CustomToast.showShortToastSafe(OnlineMainActivity.this, failedMsg, R.layout.custom_view_custom_toast);
                        String reprintReason = StringUtil.getValue(printer.prnName) + "[" + StringUtil.getValue(printer.id) + "]连接失败:" + failedMsg;
                        // Refunds carry add number "0". The reprint data stores the whole order so
                        // the job can be redone later.
                        sendPrinterConnectErrorMsg(toOrder, isReprint, isPrintSecureCard, reprintReason, "0", connectPrintJob);
                    }
                });
                return;
            }
        }
    }

    /**
     * 获取备份打印任务重打印数据
     */
    private String getReprintData(TOOrder toOrder, boolean isReprint, boolean isPrintSecureCard) {
        // Each getReprintData overload fills one payload field of ReprintJobData plus the cycle
        // and secure flags and returns the JSON. isCustomer is false in all four.
        ReprintJobData reprintJobData = new ReprintJobData();
        reprintJobData.isCustomer = false;
        reprintJobData.isCycle = isReprint;
        reprintJobData.isPrintSecure = isPrintSecureCard;
        reprintJobData.toOrder = toOrder;
        return GsonUtil.toJson(reprintJobData);
    }

    /**
     * 获取备份打印任务重打印数据
     */
    private String getReprintData(PrintData printData, boolean isReprint, boolean isPrintSecureCard) {
        ReprintJobData reprintJobData = new ReprintJobData();
        reprintJobData.isCustomer = false;
        reprintJobData.isCycle = isReprint;
        reprintJobData.isPrintSecure = isPrintSecureCard;
        reprintJobData.printData = printData;
        return GsonUtil.toJson(reprintJobData);
    }

    /**
     * 获取备份打印任务重打印数据
     */
    private String getReprintData(byte[] printByteData, boolean isReprint, boolean isPrintSecureCard) {
        ReprintJobData reprintJobData = new ReprintJobData();
        reprintJobData.isCustomer = false;
        reprintJobData.isCycle = isReprint;
        reprintJobData.isPrintSecure = isPrintSecureCard;
        // Gson writes a byte[] as a JSON array of numbers, so the reprint data keeps the exact
        // ticket bytes.
        reprintJobData.printByteData = printByteData;
        return GsonUtil.toJson(reprintJobData);
    }

    /**
     * 获取备份打印任务重打印数据
     */
    private String getReprintData(OnlineHandover onlineHandover, boolean isReprint, boolean isPrintSecureCard) {
        ReprintJobData reprintJobData = new ReprintJobData();
        reprintJobData.isCustomer = false;
        reprintJobData.isCycle = isReprint;
        reprintJobData.isPrintSecure = isPrintSecureCard;
        reprintJobData.onlineHandover = onlineHandover;
        return GsonUtil.toJson(reprintJobData);
    }

    /**
     * 插入新的备份打印任务并获取插入的打印任务
     */
    private PrintJob insertNewPrintJob(TOOrder toOrder, Printer printer, int jobType, int ticketType) {
        // Inserts the job and returns the stored row. If the insert returns null, the unsaved job
        // is returned so callers can still record status on it.
        PrintJob printJob = getPrintJob(toOrder, printer, jobType, ticketType);
        PrintJob newPrintJob = SMIDishDBOperateUtil.insertPrintJob(this, printJob);
        return newPrintJob == null ? printJob : newPrintJob;
    }

    /**
     * 插入新的备份打印任务并获取插入的打印任务
     */
    private PrintJob insertNewPrintJob(OnlineHandover onlineHandover, Printer printer, int jobType, int ticketType) {
        PrintJob printJob = getPrintJob(onlineHandover, printer, jobType, ticketType);
        PrintJob newPrintJob = SMIDishDBOperateUtil.insertPrintJob(this, printJob);
        return newPrintJob == null ? printJob : newPrintJob;
    }

    /**
     * 获取打印任务及数据
     */
    private PrintJob getPrintJob(TOOrder toOrder, Printer printer, int jobType, int ticketType) {
        PrintJob printJob = new PrintJob();
        // The id is the current maximum plus one, read before the insert. For example, a maximum
        // of 41 gives job 42.
        printJob.jobId = SMIDishDBOperateUtil.getMaxPrintJobId(this) + 1;
        printJob.printerId = printer.id;
        printJob.orderId = toOrder.orderId;
        // addNum is parsed as a decimal and truncated to int. For example, "2" gives 2.
        printJob.addNum = StringUtil.getDecimalValue(toOrder.addNum).intValue();
        printJob.isConnect = false;
        printJob.isPrint = false;
        printJob.jobType = jobType;
        printJob.ticketType = ticketType;
        printJob.reprintPos = 0;
        printJob.reprintReason = "";
        printJob.reprintData = "";
        printJob.reprintNum = 0;
        printJob.reprintType = 0;
        // Reprint count and time limits are copied from the printer's configuration at creation
        // time.
        printJob.repNumLimit = printer.numLimit;
        printJob.repTimeLimit = printer.timeLimit;
        printJob.printTime = TimeUtils.getCurTimeString();
        printJob.memo = "订单打印";
        return printJob;
    }

    /**
     * 获取线上交接班打印任务及数据
     */
    private PrintJob getPrintJob(OnlineHandover onlineHandover, Printer printer, int jobType, int ticketType) {
        PrintJob printJob = new PrintJob();
        printJob.jobId = SMIDishDBOperateUtil.getMaxPrintJobId(this) + 1;
        printJob.printerId = printer.id;
        // Handover jobs have no order, so orderId is empty and addNum is 0.
        printJob.orderId = "";
        printJob.addNum = 0;
        printJob.isConnect = false;
        printJob.isPrint = false;
        printJob.jobType = jobType;
        printJob.ticketType = ticketType;
        printJob.reprintPos = 0;
        printJob.reprintReason = "";
        printJob.reprintData = "";
        printJob.reprintNum = 0;
        printJob.reprintType = 0;
        printJob.repNumLimit = printer.numLimit;
        printJob.repTimeLimit = printer.timeLimit;
        printJob.printTime = TimeUtils.getCurTimeString();
        printJob.memo = "线上交接班";
        return printJob;
    }


    /**
     * 通过打印机 Ip 打印退单 小票
     */
    public void getAndPrintRefundTicketData(final TOOrder toOrder, final Printer printer, final boolean isCycle, final boolean isPrintSecureCard, final PrintJob connectPrintJob) {
        // isOpenAlive(false) checks the socket opened by initPrint before any job is recorded as
        // connected.
        if (LANPrintUtil.getInstance().isOpenAlive(false)) {
            sendPrinterConnectSucceedMsg(connectPrintJob);
            //订单数据插入打印任务表（打印中）
            final PrintJob finalPrintJob = insertNewPrintJob(toOrder, printer, PrintJobType.TYPE_KITCHEN_PRINT.getType(), PrintTicketType.TYPE_TAKE_OUT_REFUSE.getType());
            byte[] printData = getRefundPrintBytes(toOrder, printer, finalPrintJob, isCycle);
            // Only a configured refund copy count with missing bytes counts as an error. With a
            // count of 0, null bytes reach printTicketData, which prints nothing.
            if (printer.wmtuiPrnNum > 0 && printData == null) {
                if (StringUtil.getValue(finalPrintJob.reprintReason).trim().isEmpty()) {
                    finalPrintJob.reprintReason = "获取退单打印数据异常";
                }
                sendPrintErrorMsg(toOrder, isCycle, isPrintSecureCard, "0", finalPrintJob);
                return;
            }
            // printTicketData also advances printPos and posts a 10004 message, so the shared LAN
            // loop then acts on whatever the printers field and printPos hold.
            printTicketData(toOrder, printData, finalPrintJob, printer, isCycle, isPrintSecureCard, "0");
        } else {
            // A dead socket is reported by toast and recorded on the connect job with the
            // printer's name and id.
            CustomToast.showShortToastSafe(this, "打印失败:后厨打印机连接异常!", R.layout.custom_view_custom_toast);
            //修改打印任务表中打印机连接状态及理由
            sendPrinterConnectErrorMsg(toOrder, isCycle, isPrintSecureCard, "打印失败:" + StringUtil.getValue(printer.prnName) + "[" + StringUtil.getValue(printer.id) + "]连接异常", "0", connectPrintJob);
        }
    }

    /**
     * 打印接单小票：本机打印后再下发局域网打印
     */
    private void printTOOrderReceptionTicket(TOOrder toOrder, String addNum) {
        // Prints the reception slip on the device printer, then starts the LAN kitchen loop for
        // the same order whatever the device outcome.
        boolean isV1SPrint = SPUtil.getSPBooleanData("V1SPrint");
        boolean isLocalPrint = SPUtil.getSPBooleanData("PrintTakeOutOrderSecureCard");
        boolean isA8Print = SPUtil.getSPBooleanData("A8Print");
        boolean isLDLakala = SPUtil.getSPBooleanData("IsLDA8Lakala");
        boolean isSelfHelpDevice = SPUtil.getSPBooleanData("SelfHelpDevice");
        boolean isSelfHelpModel = SPUtil.getSPBooleanData("SelfHelpModel");
        String oAuth = SPUtil.getSPData("PeopleAccess");
        boolean isHavePrintTicket = oAuth.contains(OAuthConstant.PRINT_CONSUME_ORDER.getoAuth());
        boolean isAutoAffirm = SPUtil.getSPBooleanData("TakeOutNewOrderAutoAffirmPrint");
        boolean isDInnerNewOrder = SPUtil.getSPBooleanData("DinerInNewOrderAutoAffirmPrint");
        if (!EmptyUtils.isEmpty(toOrder) && !EmptyUtils.isEmpty(toOrder.info)) {
            // When DinerInNewOrderAutoAffirmPrint is set, the device printer is skipped and only
            // LAN printing runs.
            if (isV1SPrint && !isDInnerNewOrder) {
                if (isA8Print) {
                    PrinterProgress printerProgress = new PrinterProgress();
                    printerProgress.ldLogin(this);
                    if (printerProgress.isAPOSA8()) {
                        printerProgress.printTakeOutOrderCashierBill(OnlineMainActivity.this, toOrder, false, false, isLocalPrint, addNum, new PrinterProgress.OnPrintResultListener() {
                            @Override
                            public void onPrintSuccess() {
                            }

                            @Override
                            public void onPrintError() {
                                CustomToast.showShortToastSafe(OnlineMainActivity.this, "打印异常", R.layout.custom_view_custom_toast);
                            }

                            @Override
                            public void onPrintServerDisconnect() {
                                CustomToast.showShortToastSafe(OnlineMainActivity.this, "打印异常", R.layout.custom_view_custom_toast);
                            }
                        });
                    } else {
                        CustomToast.showShortToastSafe(this, "当前非联迪A8设备,请检查设备型号配置", R.layout.custom_view_custom_toast);
                    }
                } else {
                    if (isLDLakala) {
                        if (LKLAidlUtil.getInstance().isConnect()) {
                            LKLAidlUtil.getInstance().printTakeOutOrderCashierBill(toOrder, false, false, isLocalPrint, addNum);
                        } else {
                            LKLAidlUtil.getInstance().connectPrinterService(this);
                            if (LKLAidlUtil.getInstance().isConnect()) {
                                LKLAidlUtil.getInstance().printTakeOutOrderCashierBill(toOrder, false, false, isLocalPrint, addNum);
                            }
                        }
                    } else {
                        if (V1SAidlUtil.getInstance().isConnect()) {
                            // The V1S overload takes one boolean fewer than the A8 and LKL calls.
                            V1SAidlUtil.getInstance().printTakeOutOrderCashierBill(toOrder, false, isLocalPrint, addNum);
                        } else {
                            V1SAidlUtil.getInstance().connectPrinterService(this);
                            if (V1SAidlUtil.getInstance().isConnect()) {
                                V1SAidlUtil.getInstance().printTakeOutOrderCashierBill(toOrder, false, isLocalPrint, addNum);
                            }
                        }
                    }
                }
            }
        } else {
            CustomToast.showShortToastSafe(this, "打印异常,请检查打印配置或打印数据", R.layout.custom_view_custom_toast);
        }

        // Runs even when the order is empty, after the toast above.
        lanPrinting(false, toOrder, isLocalPrint, addNum);
    }

    /**
     * Starts a new LAN loop. It replaces the shared printers, resets printPos to 0 and posts the
     * first step. With no configured printers, nothing is posted.
     */
    public void lanPrinting(boolean isReprint, TOOrder toOrder, boolean isPrintSecureCard, String addNum) {
        ArrayList<Printer> printers = SMIDishDBOperateUtil.getAllPrinter(this);
        Logger.e("下发打印机 ===> " + printers);
        if (!EmptyUtils.isEmpty(printers)) {
            // Starting while a loop is still running restarts from index 0 over the new list.
            // Steps already queued then read the new list.
            this.printers.clear();
            this.printers.addAll(printers);
            printPos = 0;
            if (!EmptyUtils.isEmpty(toOrder)) {
                // Fills blank table and hall fields from the local database before the order is
                // queued. The handler repeats the same check.
                if (com.seldarel.dish.takeout.util.StringUtil.getValue(toOrder.tableName).trim().isEmpty() && !EmptyUtils.isEmpty(toOrder.tableId)) {
                    toOrder.tableName = SMIDishDBOperateUtil.getCurrentTableNameByTableId(this, com.seldarel.dish.takeout.util.StringUtil.getValue(toOrder.tableId));
                }
                if (com.seldarel.dish.takeout.util.StringUtil.getValue(toOrder.hallId).trim().isEmpty() && !EmptyUtils.isEmpty(toOrder.tableId)) {
                    toOrder.hallId = SMIDishDBOperateUtil.getCurrentHallCodeByTableId(this, com.seldarel.dish.takeout.util.StringUtil.getValue(toOrder.tableId));
                }
                if (com.seldarel.dish.takeout.util.StringUtil.getValue(toOrder.hallName).trim().isEmpty() && !EmptyUtils.isEmpty(toOrder.tableId)) {
                    toOrder.hallName = SMIDishDBOperateUtil.getCurrentHallNameByTableId(this, com.seldarel.dish.takeout.util.StringUtil.getValue(toOrder.tableId));
                }
            }
            sendLANPrintMsg(isReprint, toOrder, isPrintSecureCard, addNum);
        }
    }

    public void sendLANPrintMsg(boolean isReprint, TOOrder toOrder, boolean isPrintSecureCard, String addNum) {
        // Each step travels as a message so lanPrint runs on the handler's thread, one printer per
        // message.
        Message message = new Message();
        message.arg1 = isReprint ? 1 : 0;
        message.arg2 = isPrintSecureCard ? 1 : 0;
        HashMap<String, Object> objectHashMap = new HashMap<>();
        // The literal keys must equal LAN_PRINT_TO_ORDER_DATA and LAN_PRINT_TO_ORDER_ADD_NUM,
        // which the handler reads.
        objectHashMap.put("TO_ORDER_DATA", toOrder);
        objectHashMap.put("TO_ORDER_ADD_NUM", addNum);
        message.obj = objectHashMap;
        message.what = 10004; //局域网打印
        handler.sendMessage(message);
    }
    // ---- 原 OnlineMainActivity.7.java ----
    /**
     * 主页面
     */


    /**
     * 网络打印
     *
     * @param isCycle            是否是轮询打印
     * @param toOrder            订单数据
     * @param isPrintSecureCard  是否打印保密卡
     * @param addNum             加菜序号
     */
    private void lanPrint(boolean isCycle, TOOrder toOrder, boolean isPrintSecureCard, String addNum) {
        // The handler has already checked that printPos is in range.
        Printer printer = printers.get(printPos);
        if (!EmptyUtils.isEmpty(printer)) {
            String ip = printer.ipAddr;
            String port = printer.port;
            // A printer with no dish for it in this order is skipped and the loop moves on.
            if (verifyOrderMenuPrint(toOrder, printer.id, addNum)) {
                // The connect job is recorded before the address check, so a printer with a blank
                // ip or bad port still gets a row that stays unconnected.
                PrintJob printJob = insertNewPrintJob(
                        toOrder, printer, PrintJobType.TYPE_LAN_CONNECT.getType(), PrintTicketType.TYPE_KITCHEN.getType());
                // Blank ip, or a port that is not plain decimal text, skips the connection attempt.
                if (!EmptyUtils.isEmpty(ip) && !ip.trim().isEmpty() && !EmptyUtils.isEmpty(port) && !port.trim().isEmpty() && port.matches("\\d+")) {
                    // 初始化打印机信息
                    LANPrintUtil.getInstance().initPrint(ip, Integer.parseInt(port), "GBK", true, this, new PrinterConnectListener() {
                        @Override
                        public void connectStart() {
                            // UI changes are posted to the handler so they run on its looper
                            // thread, whichever thread calls the listener.
                            handler.post(() -> {
                                if (null != llOnlineMainLoading) {
                                    llOnlineMainLoading.setVisibility(View.VISIBLE);
                                    if (null != tvOnlineMainLoading) {
                                        tvOnlineMainLoading.setText(getString(R.string.home_lan_print_connecting));
                                    }
                                }
                            });
                        }

                        @Override
                        public void connectSucceed() {
                            handler.post(() -> {
                                if (null != llOnlineMainLoading) {
                                    llOnlineMainLoading.setVisibility(View.GONE);
                                    if (null != tvOnlineMainLoading) {
                                        tvOnlineMainLoading.setText(getString(R.string.home_loading));
                                    }
                                }
                            });
                            // Builds the ticket sections for this printer and prints them. That
                            // path advances the loop itself.
                            getAndPrintTicketData(toOrder, printer, isCycle, isPrintSecureCard, addNum, printJob);
                        }

                        @Override
                        public void connectFailed(String error) {
                            handler.post(() -> {
                                if (null != llOnlineMainLoading) {
                                    llOnlineMainLoading.setVisibility(View.GONE);
                                    if (null != tvOnlineMainLoading) {
                                        tvOnlineMainLoading.setText(getString(R.string.home_loading));
                                    }
                                }
                            });
                            CustomToast.showShortToastSafe(OnlineMainActivity.this, error, R.layout.custom_view_custom_toast);
                            // Advances and posts the next step before recording the failure, so
                            // one unreachable printer does not stop the others.
                            printPos++;
                            sendLANPrintMsg(isCycle, toOrder, isPrintSecureCard, addNum);
                            String reprintReason = StringUtil.getValue(printer.prnName)
                                    + "[" + StringUtil.getValue(printer.id) + "]连接失败:" + error;
                            sendPrinterConnectErrorMsg(toOrder, isCycle, isPrintSecureCard, reprintReason, addNum, printJob);
                        }
                    });
                } else {
                    // Bad ip or port: skip to the next printer without a connection attempt.
                    printPos++;
                    sendLANPrintMsg(isCycle, toOrder, isPrintSecureCard, addNum);
                }
            } else {
                // No dishes for this printer: skip to the next one.
                printPos++;
                sendLANPrintMsg(isCycle, toOrder, isPrintSecureCard, addNum);
            }
        } else {
            // A null entry in the list is skipped the same way.
            printPos++;
            sendLANPrintMsg(isCycle, toOrder, isPrintSecureCard, addNum);
        }
    }

    /**
     * Starts the handover LAN loop over all configured printers. With no printers, nothing is
     * posted.
     */
    public void lanPrinting(boolean isCycle, OnlineHandover onlineHandover, boolean isPrintSecureCard) {
        // 获取后台设置的打印机信息
        ArrayList<Printer> printerList = SMIDishDBOperateUtil.getAllPrinter(this);
        Logger.e("下发打印机 ===> " + printerList);
        if (!EmptyUtils.isEmpty(printerList)) {
            printers.clear();
            printers.addAll(printerList);

            printPos = 0;
            sendLANPrintMsg(isCycle, onlineHandover, isPrintSecureCard);
        }
    }

    public void sendLANPrintMsg(boolean isCycle, OnlineHandover onlineHandover, boolean isPrintSecureCard) {
        // Same encoding as the order loop. The message carries the OnlineHandover directly and
        // uses code 10010.
        Message message = new Message();
        message.arg1 = isCycle ? 1 : 0;
        message.arg2 = isPrintSecureCard ? 1 : 0;
        message.obj = onlineHandover;
        message.what = 10010;
        handler.sendMessage(message);
    }

    /**
     * 网络打印交接单
     */
    private void lanPrint(boolean isCycle, OnlineHandover onlineHandover, boolean isPrintSecureCard) {
        Printer printer = printers.get(printPos);
        if (!EmptyUtils.isEmpty(printer)) {
            String ip = printer.ipAddr;
            String port = printer.port;
            // Only printers with a positive wmjiePrnNum get the handover slip. The others are
            // skipped.
            if (printer.wmjiePrnNum > 0) {
                PrintJob printJob = insertNewPrintJob(
                        onlineHandover, printer, PrintJobType.TYPE_LAN_CONNECT.getType(), PrintTicketType.TYPE_ONLINE_HANDOVER.getType());
                if (!EmptyUtils.isEmpty(ip) && !ip.trim().isEmpty() && !EmptyUtils.isEmpty(port) && !port.trim().isEmpty() && port.matches("\\d+")) {
                    // 初始化打印机信息
                    LANPrintUtil.getInstance().initPrint(ip, Integer.parseInt(port), "GBK", true, this, new PrinterConnectListener() {
                        @Override
                        public void connectStart() {
                            handler.post(() -> {
                                if (null != llOnlineMainLoading) {
                                    llOnlineMainLoading.setVisibility(View.VISIBLE);
                                    if (null != tvOnlineMainLoading) {
                                        tvOnlineMainLoading.setText(getString(R.string.home_lan_print_connecting));
                                    }
                                }
                            });
                        }

                        @Override
                        public void connectSucceed() {
                            handler.post(() -> {
                                if (null != llOnlineMainLoading) {
                                    llOnlineMainLoading.setVisibility(View.GONE);
                                    if (null != tvOnlineMainLoading) {
                                        tvOnlineMainLoading.setText(getString(R.string.home_loading));
                                    }
                                }
                            });
                            // Builds the handover bytes and prints them. Each outcome advances the
                            // loop.
                            getAndPrintHandoverTicketData(onlineHandover, printer, isCycle, isPrintSecureCard, printJob);
                        }

                        @Override
                        public void connectFailed(String error) {
                            handler.post(() -> {
                                if (null != llOnlineMainLoading) {
                                    llOnlineMainLoading.setVisibility(View.GONE);
                                    if (null != tvOnlineMainLoading) {
                                        tvOnlineMainLoading.setText(getString(R.string.home_loading));
                                    }
                                }
                            });
                            CustomToast.showShortToastSafe(OnlineMainActivity.this, error, R.layout.custom_view_custom_toast);
                            // Advances before recording the failure, as the order loop does.
                            printPos++;
                            sendLANPrintMsg(isCycle, onlineHandover, isPrintSecureCard);
                            String reprintReason = StringUtil.getValue(printer.prnName)
                                    + "[" + StringUtil.getValue(printer.id) + "]连接失败:" + error;
                            sendPrinterConnectErrorMsg(onlineHandover, isCycle, isPrintSecureCard, reprintReason, printJob);
                        }
                    });
                } else {
                    printPos++;
                    sendLANPrintMsg(isCycle, onlineHandover, isPrintSecureCard);
                }
            } else {
                printPos++;
                sendLANPrintMsg(isCycle, onlineHandover, isPrintSecureCard);
            }
        } else {
            printPos++;
            sendLANPrintMsg(isCycle, onlineHandover, isPrintSecureCard);
        }
    }

    /**
     * Marks the job connected and not yet printed, then lets the handler write it to the database.
     */
    public void sendPrinterConnectSucceedMsg(PrintJob printJob) {
        Message message = new Message();
        printJob.isPrint = false;
        printJob.isConnect = true;
        message.obj = printJob;
        message.what = 10007;
        handler.sendMessage(message);
    }

    /**
     * Marks the job failed to connect and stores the reason and the order's reprint JSON. addNum
     * is parsed with StringUtil.getIntValue before being stored.
     */
    public void sendPrinterConnectErrorMsg(TOOrder orderInfo, boolean isCycle, boolean isPrintSecureCard, String msg, String addNum, PrintJob printJob) {
        Message message = new Message();
        printJob.isPrint = false;
        printJob.isConnect = false;
        printJob.addNum = StringUtil.getIntValue(addNum);
        printJob.reprintReason = msg;
        printJob.reprintData = getReprintData(orderInfo, isCycle, isPrintSecureCard);
        message.obj = printJob;
        message.what = 10006;
        handler.sendMessage(message);
    }

    public void sendPrinterConnectErrorMsg(OnlineHandover onlineHandover, boolean isCycle, boolean isPrintSecureCard, String msg, PrintJob printJob) {
        Message message = new Message();
        printJob.isPrint = false;
        printJob.isConnect = false;
        printJob.reprintReason = msg;
        printJob.reprintData = getReprintData(onlineHandover, isCycle, isPrintSecureCard);
        message.obj = printJob;
        message.what = 10006;
        handler.sendMessage(message);
    }

    /**
     * Marks the job printed. The handler persists it under code 10009.
     */
    public void sendPrintSucceedMsg(PrintJob printSuccessJob) {
        Message message = new Message();
        printSuccessJob.isPrint = true;
        message.obj = printSuccessJob;
        message.what = 10009;
        handler.sendMessage(message);
    }

    /**
     * The sendPrintErrorMsg overloads differ only in the reprint payload: order, PrintData, raw
     * bytes or handover. All post 10008 for the handler to persist.
     */
    public void sendPrintErrorMsg(TOOrder toOrder, boolean isCycle, boolean isPrintSecureCard, String addNum, PrintJob printErrorJob) {
        Message message = new Message();
        printErrorJob.isPrint = false;
        printErrorJob.addNum = StringUtil.getIntValue(addNum);
        printErrorJob.reprintData = getReprintData(toOrder, isCycle, isPrintSecureCard);
        message.obj = printErrorJob;
        message.what = 10008;
        handler.sendMessage(message);
    }

    public void sendPrintErrorMsg(PrintData printData, boolean isCycle, boolean isPrintSecureCard, PrintJob printErrorJob) {
        Message message = new Message();
        printErrorJob.isPrint = false;
        printErrorJob.reprintData = getReprintData(printData, isCycle, isPrintSecureCard);
        message.obj = printErrorJob;
        message.what = 10008;
        handler.sendMessage(message);
    }

    public void sendPrintErrorMsg(byte[] printByteData, boolean isCycle, boolean isPrintSecureCard, PrintJob printErrorJob) {
        Message message = new Message();
        printErrorJob.isPrint = false;
        printErrorJob.reprintData = getReprintData(printByteData, isCycle, isPrintSecureCard);
        message.obj = printErrorJob;
        message.what = 10008;
        handler.sendMessage(message);
    }

    public void sendPrintErrorMsg(OnlineHandover onlineHandover, boolean isCycle, boolean isPrintSecureCard, PrintJob printErrorJob) {
        Message message = new Message();
        printErrorJob.isPrint = false;
        printErrorJob.reprintData = getReprintData(onlineHandover, isCycle, isPrintSecureCard);
        message.obj = printErrorJob;
        message.what = 10008;
        handler.sendMessage(message);
    }

    /**
     * 判断订单里有无当前打印机要打印的菜品
     *
     * @param toOrder   订单对象
     * @param printerId 打印机Id
     * @param addNum    加菜下标
     * @return true可以打印，false不可以打印
     */
    private boolean verifyOrderMenuPrint(TOOrder toOrder, int printerId, String addNum) {
        // 结果未使用，但非数字时会抛出异常
        Integer.parseInt(SPUtil.getSPData("BaseDownloadDataType"));
        // Returns true at once for an empty order, an order without items, or printer id 0.
        // Otherwise it looks for an item routed to this printer.
        if (!EmptyUtils.isEmpty(toOrder) && !EmptyUtils.isEmpty(toOrder.info) && printerId != 0) {
            for (int i = 0; i < toOrder.info.length; i++) {
                TOMenu toMenu = toOrder.info[i];

                if (EmptyUtils.isEmpty(toMenu) || EmptyUtils.isEmpty(toMenu.prId)) {
                    continue;
                }

                // When isStringNotZero(addNum) holds, only items whose addNum text equals it are
                // considered.
                if (com.seldarel.dish.takeout.util.StringUtil.isStringNotZero(addNum)) {
                    if (!StringUtil.getValue(addNum).equals(StringUtil.getValue(toMenu.addNum))) {
                        continue;
                    }
                }

                // Example: for printer 3, an item with prId {1, 3} matches and the order prints.
                // If no item lists 3, false is returned and the printer is skipped.
                for (int j = 0; j < toMenu.prId.length; j++) {
                    if (printerId == toMenu.prId[j]) {
                        return true;
                    }
                }
            }
        } else {
            return true;
        }
        return false;
    }

    /**
     * 获取打印数据并且进行打印
     */
    public void getAndPrintTicketData(TOOrder toOrder, Printer printer, boolean isCycle, boolean isPrintSecureCard, String addNum, PrintJob printJob) {
        // For a live socket, the sections are built in order: cashier slip, total, category, then
        // per dish. Any section that fails to build records an error, advances the loop and
        // returns. The bytes that are built go out as one print.
        if (LANPrintUtil.getInstance().isOpenAlive(false)) {
            sendPrinterConnectSucceedMsg(printJob);

            boolean isPayoff;
            boolean isPrepay;
            // Paid only when isPayoff is "1", compared case-insensitively. null, blank and other
            // values count as unpaid.
            if (!EmptyUtils.isEmpty(toOrder.isPayoff) && !StringUtil.getValue(toOrder.isPayoff).trim().isEmpty() && StringUtil.getValue(toOrder.isPayoff).equalsIgnoreCase("1")) {
                // 已支付
                isPayoff = true;
            } else {
                // 未支付
                isPayoff = false;
            }

            // 即点即付，支持预付，且支付了
            String islive = StringUtil.getValue(toOrder.islive).trim();
            boolean isLivePay = islive.equals("0") || islive.equals("1") || islive.equals("6") || islive.equals("7");
            // Example: prepay "0", islive "6" and a paid order give isPrepay true, which
            // suppresses the total, category and per-dish sections.
            if (!StringUtil.getValue(toOrder.prepay).trim().equals("1") && isLivePay && isPayoff) {
                isPrepay = true;
            } else {
                isPrepay = false;
            }

            // Built once and shared by every section builder below.
            PrintData printData = PrintEntityUtil.getPrintDataByTOOrder(this, toOrder, false);

            byte[] totalCashierPrintBytes = null;
            // The cashier slip prints for paid and unpaid orders alike, with the ticket type
            // recorded as take-out receipt or consumption receipt.
            if (printer.wmjiePrnNum > 0) {
                // 打印收银汇总
                PrintJob totalCashierPrintJob = insertNewPrintJob(
                        toOrder, printer, PrintJobType.TYPE_KITCHEN_PRINT.getType(), isPayoff ? PrintTicketType.TYPE_TAKE_OUT_RECEIVE.getType() : PrintTicketType.TYPE_CONSUMPTION_RECEIPT.getType());
                // Arguments go in by position: false fills needTimePrint, isCycle fills
                // isOrderCashier, isPrintSecureCard fills isReprint, isPayoff fills showInvoice
                // and addNum fills billDates.
                totalCashierPrintBytes = getTotalCashierPrintBytes(toOrder, printData, printer, totalCashierPrintJob, false, isCycle, isPrintSecureCard, isPayoff, addNum);
                if (totalCashierPrintBytes == null) {
                    totalCashierPrintJob.isPrint = false;
                    if (StringUtil.getValue(totalCashierPrintJob.reprintReason).trim().isEmpty()) {
                        totalCashierPrintJob.reprintReason = "获取接单确认打印数据异常";
                    }
                    sendPrintErrorMsg(toOrder, isCycle, isPrintSecureCard, addNum, totalCashierPrintJob);
                    printPos++;
                    sendLANPrintMsg(isCycle, toOrder, isPrintSecureCard, addNum);
                    return;
                }
                sendPrintSucceedMsg(totalCashierPrintJob);
            }

            byte[] totalPrintBytes = null;
            if (printer.fullPrnNum > 0 && !isPrepay) {
                // 打印总单
                PrintJob totalPrintJob = insertNewPrintJob(
                        toOrder, printer, PrintJobType.TYPE_KITCHEN_PRINT.getType(), PrintTicketType.TYPE_KITCHEN_OVERALL.getType());
                // By position, isCycle fills needTimePrint, isPayoff fills isTakeOut and addNum
                // fills billDates. A paid order therefore takes the take-out builder and an unpaid
                // one the self-help builder. The same holds for the category and per-dish
                // builders.
                totalPrintBytes = getTotalPrintBytes(toOrder, printData, printer, totalPrintJob, isCycle, isPayoff, addNum);
                if (totalPrintBytes == null) {
                    if (StringUtil.getValue(totalPrintJob.reprintReason).trim().isEmpty()) {
                        totalPrintJob.reprintReason = "获取总单打印数据异常";
                    }
                    sendPrintErrorMsg(toOrder, isCycle, isPrintSecureCard, addNum, totalPrintJob);
                    printPos++;
                    sendLANPrintMsg(isCycle, toOrder, isPrintSecureCard, addNum);
                    return;
                }
                sendPrintSucceedMsg(totalPrintJob);
            }

            byte[] catePrintBytes = null;
            if (printer.midPrnNum > 0 && !isPrepay) {
                // 打印分类
                PrintJob catePrintJob = insertNewPrintJob(
                        toOrder, printer, PrintJobType.TYPE_KITCHEN_PRINT.getType(), PrintTicketType.TYPE_KITCHEN_CATEGORY.getType());
                catePrintBytes = getCatePrintBytes(toOrder, printData, printer, catePrintJob, isCycle, isPayoff, addNum);
                if (catePrintBytes == null) {
                    if (StringUtil.getValue(catePrintJob.reprintReason).trim().isEmpty()) {
                        catePrintJob.reprintReason = "获取分类打印数据异常";
                    }
                    sendPrintErrorMsg(toOrder, isCycle, isPrintSecureCard, addNum, catePrintJob);
                    printPos++;
                    sendLANPrintMsg(isCycle, toOrder, isPrintSecureCard, addNum);
                    return;
                }
                sendPrintSucceedMsg(catePrintJob);
            }

            byte[] menuPrintBytes = null;
            if (printer.partPrnNum > 0 && !isPrepay) {
                // 打印菜品
                PrintJob menuPrintJob = insertNewPrintJob(
                        toOrder, printer, PrintJobType.TYPE_KITCHEN_PRINT.getType(), PrintTicketType.TYPE_KITCHEN_MENU.getType());
                menuPrintBytes = getMenuPrintBytes(toOrder, printData, printer, menuPrintJob, isCycle, isPayoff, addNum);
                if (printer.partPrnNum > 0 && menuPrintBytes == null) {
                    if (StringUtil.getValue(menuPrintJob.reprintReason).trim().isEmpty()) {
                        menuPrintJob.reprintReason = "获取菜品打印数据异常";
                    }
                    sendPrintErrorMsg(toOrder, isCycle, isPrintSecureCard, addNum, menuPrintJob);
                    printPos++;
                    sendLANPrintMsg(isCycle, toOrder, isPrintSecureCard, addNum);
                    return;
                }
                sendPrintSucceedMsg(menuPrintJob);
            }

            // 打印厨打
            PrintJob kitchenPrintJob = insertNewPrintJob(
                    toOrder, printer, PrintJobType.TYPE_KITCHEN_PRINT.getType(), PrintTicketType.TYPE_KITCHEN.getType());
            // 拼接数据
            byte[] kitchenBytes = getPrintData(totalCashierPrintBytes, totalPrintBytes, catePrintBytes, menuPrintBytes);
            // With no section built, the loop moves on. The kitchen job just inserted stays
            // unconnected and unprinted.
            if (EmptyUtils.isEmpty(kitchenBytes)) {
                printPos++;
                sendLANPrintMsg(isCycle, toOrder, isPrintSecureCard, addNum);
                return;
            }

            // 真正打印小票
            printTicketData(toOrder, kitchenBytes, kitchenPrintJob, printer, isCycle, isPrintSecureCard, addNum);
        } else {
            // A dead socket after connectSucceed advances the loop and records the failure on the
            // connect job.
            CustomToast.showShortToastSafe(this, "打印失败:后厨打印机连接异常!", R.layout.custom_view_custom_toast);
            printPos++;
            sendLANPrintMsg(isCycle, toOrder, isPrintSecureCard, addNum);
            String reprintReason = "打印失败:" + StringUtil.getValue(printer.prnName) + "[" + StringUtil.getValue(Integer.valueOf(printer.id)) + "]连接异常";
            sendPrinterConnectErrorMsg(toOrder, isCycle, isPrintSecureCard, reprintReason, addNum, printJob);
        }
    }

    public void getAndPrintHandoverTicketData(OnlineHandover onlineHandover, Printer printer, boolean isCycle, boolean isPrintSecureCard, PrintJob printJob) {
        // The handover slip is the only section. Its failure records an error and advances the
        // loop.
        if (LANPrintUtil.getInstance().isOpenAlive(false)) {
            sendPrinterConnectSucceedMsg(printJob);
            byte[] onlineHandoverPrintBytes = null;
            if (printer.wmjiePrnNum > 0) {
                // 打印交接小票
                PrintJob onlineHandoverPrintJob = insertNewPrintJob(
                        onlineHandover, printer, PrintJobType.TYPE_KITCHEN_PRINT.getType(), PrintTicketType.TYPE_ONLINE_HANDOVER.getType());
                onlineHandoverPrintBytes = getOnlineHandoverPrintBytes(onlineHandover, printer, onlineHandoverPrintJob);
                if (onlineHandoverPrintBytes == null) {
                    onlineHandoverPrintJob.isPrint = false;
                    if (StringUtil.getValue(onlineHandoverPrintJob.reprintReason).trim().isEmpty()) {
                        onlineHandoverPrintJob.reprintReason = "获取交接单打印数据异常";
                    }
                    sendPrintErrorMsg(onlineHandover, isCycle, isPrintSecureCard, onlineHandoverPrintJob);
                    printPos++;
                    sendLANPrintMsg(isCycle, onlineHandover, isPrintSecureCard);
                    return;
                }
                sendPrintSucceedMsg(onlineHandoverPrintJob);
            }

            // 真正打印小票
            printTicketData(onlineHandover, onlineHandoverPrintBytes, printer, isCycle, isPrintSecureCard);
        } else {
            // Same failure handling as the order path, with the handover stored as the reprint
            // data.
            CustomToast.showShortToastSafe(this, "打印失败:后厨打印机连接异常!", R.layout.custom_view_custom_toast);
            printPos++;
            sendLANPrintMsg(isCycle, onlineHandover, isPrintSecureCard);
            String reprintReason = "打印失败:" + StringUtil.getValue(printer.prnName) + "[" + StringUtil.getValue(Integer.valueOf(printer.id)) + "]连接异常";
            sendPrinterConnectErrorMsg(onlineHandover, isCycle, isPrintSecureCard, reprintReason, printJob);
        }
    }

    /**
     * 执行真正的小票打印，并插入相关打印错误的相关日志
     */
    public void printTicketData(TOOrder toOrder, byte[] printData, PrintJob finalPrintJob, Printer printer, boolean isCycle, boolean isPrintSecureCard, String addNum) {
        // Null bytes print nothing and do not advance the loop. getAndPrintTicketData returns
        // earlier for empty bytes, so only the refund path can reach here with null.
        if (printData != null) {
            LANPrintUtil.getInstance().printData(printData, false, new PrinterPrintListener() {
                @Override
                public void printSucceed() {
                    // Advances and queues the next printer before recording success, so the next
                    // step runs after this job's update message.
                    printPos++;
                    sendLANPrintMsg(isCycle, toOrder, isPrintSecureCard, addNum);
                    sendPrintSucceedMsg(finalPrintJob);
                }

                @Override
                public void printFailed(String error) {
                    CustomToast.showShortToastSafe(OnlineMainActivity.this, "订单" + StringUtil.getValue(toOrder.orderId) + "后厨打印异常,请检查", R.layout.custom_view_custom_toast);
                    printPos++;
                    sendLANPrintMsg(isCycle, toOrder, isPrintSecureCard, addNum);
                    String reprintReason = "打印失败:" + StringUtil.getValue(printer.prnName) + "[" + StringUtil.getValue(printer.id) + "]后厨打印异常";
                    finalPrintJob.reprintReason = reprintReason;
                    // A failed kitchen print stores the raw ticket bytes as its reprint data.
                    sendPrintErrorMsg(printData, isCycle, isPrintSecureCard, finalPrintJob);
                }
            });
        }
    }
    // ---- 原 OnlineMainActivity.8.java ----
    /**
     * 线上点餐类
     */


    /**
     * 打印交接班数据
     * @param onlineOrderDetails 线上交接班实体类
     * @param printData 打印数据
     * @param printer 打印机硬件配置
     */
    public void printTicketData(OnlineHandover onlineOrderDetails, byte[] printData, final Printer printer, final boolean needTimePrint, boolean isReprintFullReceipt){
        // A null printData prints nothing and gives no feedback. A failure shows a toast and no
        // PrintJob records it; both outcomes move on to the next printer.
        if(printData!=null){
            LANPrintUtil.getInstance().printData(printData, false, new PrinterPrintListener() {
                @Override
                public void printFailed(String errorMsg) {
                    CustomToast.showShortToastSafe(OnlineMainActivity.this,"交接班数据后厨打印异常,请检查",R.layout.custom_view_custom_toast);
                    printPos++;
                    sendLANPrintMsg(needTimePrint, onlineOrderDetails, isReprintFullReceipt);
                }
                @Override
                public void printSucceed() {
                    printPos++;
                    sendLANPrintMsg(needTimePrint, onlineOrderDetails, isReprintFullReceipt);
                }
            });
        }
    }

    /**
     * 获取打印内容（按顺序拼接非空的打印数据）
     *
     * @param menuBytes 菜品打印数据
     * @param cateBytes 分类打印数据
     * @param fangCanBytes 送餐联打印数据
     * @param totalBytes 总单打印数据
     * @return
     */
    public byte[] getPrintData(byte[] menuBytes, byte[] cateBytes, byte[] fangCanBytes, byte[] totalBytes) {

        // Joins the non-null arrays in argument order. Callers pass cashier, total, category and
        // per-dish bytes. For example, (null, T, null, M) gives T followed by M, and four nulls
        // give null.
        byte[] allPrintBytes = menuBytes;
        if (cateBytes != null) {
            if (allPrintBytes != null) {
                allPrintBytes = LANPrintUtil.addBytes(allPrintBytes, cateBytes);
            } else {
                allPrintBytes = cateBytes;
            }
        }
        if (fangCanBytes != null) {
            if (allPrintBytes != null) {
                allPrintBytes = LANPrintUtil.addBytes(allPrintBytes, fangCanBytes);
            } else {
                allPrintBytes = fangCanBytes;
            }
        }
        if (totalBytes != null) {
            if (allPrintBytes != null) {
                allPrintBytes = LANPrintUtil.addBytes(allPrintBytes, totalBytes);
            } else {
                allPrintBytes = totalBytes;
            }
        }
        return allPrintBytes;
    }

    /**
     * 【外卖】获取-菜品打印数据（将一个订单单个菜品一张厨打打印）
     *
     * @param onlineTOOrderDetails
     * @param onlineHandover(复用srestTakeoutPrinter) 外卖打印机硬件实体类
     * @param isTakeOut  true:外卖，false:自助点餐
     */
    public byte[] getMenuPrintBytes(final TOOrder onlineTOOrderDetails, PrintData printData, final Printer onlineHandover, final PrintJob toPerMenuPrintJob, boolean needTimePrint, boolean isTakeOut, String billDates) {
        // Builds one per-dish slip set, using the take-out builder when isTakeOut is true and the
        // self-help builder otherwise. A builder failure writes its message into the job's
        // reprintReason.
        byte[] perMenuBytes = null;
        if (onlineHandover.partPrnNum > 0) {
            if (isTakeOut) { // 非自助点餐
                perMenuBytes = LANPrintUtil.getInstance().getPrintTakeOutKitchenPerMenuReceipt(onlineTOOrderDetails, onlineHandover, needTimePrint, billDates, new PrinterPrintListener() {
                    @Override
                    public void printFailed(String errorMsg) {
                        toPerMenuPrintJob.reprintReason = "获取菜品打印数据异常" + errorMsg;
                    }

                    @Override
                    public void printSucceed() {
                    }
                });
            } else { // 自助点餐
                perMenuBytes = LANPrintUtil.getInstance().getPrintSelfHelpKitchenPerMenuReceipt(printData, onlineHandover, needTimePrint, billDates, new PrinterPrintListener() {
                    @Override
                    public void printFailed(String errorMsg) {
                        toPerMenuPrintJob.reprintReason = "获取菜品打印数据异常" + errorMsg;
                    }

                    @Override
                    public void printSucceed() {
                    }
                });
            }

            if (perMenuBytes != null) {
                // Repeats the bytes partPrnNum times. For example, 3 keeps the first copy and
                // appends two more, and 1 leaves the single copy.
                if (onlineHandover.partPrnNum > 1) {
                    byte[] oneCopy = perMenuBytes;
                    for (int i = 0; i < onlineHandover.partPrnNum - 1; i++) {
                        perMenuBytes = LANPrintUtil.addBytes(perMenuBytes, oneCopy);
                    }
                }
            } else {
                // A null result keeps any reason the builder set, or fills in a default, and shows
                // a toast.
                if (EmptyUtils.isEmpty(toPerMenuPrintJob.reprintReason) || StringUtil.getValue(toPerMenuPrintJob.reprintReason).trim().isEmpty()) {
                    toPerMenuPrintJob.reprintReason = "获取菜品打印数据异常,后厨未打印";
                }
                //获取后厨打印数据失败：失败原因存入字段，并吐司提示
                CustomToast.showShortToastSafe(OnlineMainActivity.this, "获取菜品打印数据异常,后厨未打印", R.layout.custom_view_custom_toast);
            }
        }
        return perMenuBytes;
    }

    /**
     * 【外卖】获取-分类打印数据(分类打印机打印一个大单的所有分类)
     *
     * @param onlineTOOrderDetails
     * @param onlineHandover(复用srestTakeoutPrinter) 外卖打印机硬件实体类
     * @param isTakeOut  true:外卖，false:自助点餐
     */
    public byte[] getCatePrintBytes(final TOOrder onlineTOOrderDetails, PrintData printData, final Printer onlineHandover, final PrintJob catePrintJob, boolean needTimePrint, boolean isTakeOut, String billDates) {
        byte[] cateBytes = null;
        // Same scheme as the per-dish section, driven by midPrnNum, with the category builders.
        if (onlineHandover.midPrnNum > 0) {
            if (isTakeOut) { // 非自助点餐
                cateBytes = LANPrintUtil.getInstance().getPrintTakeOutKitchenPerCateReceipt(onlineTOOrderDetails, onlineHandover, needTimePrint, billDates, new PrinterPrintListener() {
                    @Override
                    public void printFailed(String errorMsg) {
                        catePrintJob.reprintReason = "获取分类打印数据异常" + errorMsg;
                    }

                    @Override
                    public void printSucceed() {
                    }
                });
            } else { // 自助点餐
                cateBytes = LANPrintUtil.getInstance().getPrintSelfHelpKitchenPerCateReceipt(printData, onlineHandover, needTimePrint, billDates, new PrinterPrintListener() {
                    @Override
                    public void printFailed(String errorMsg) {
                        catePrintJob.reprintReason = "获取分类打印数据异常" + errorMsg;
                    }

                    @Override
                    public void printSucceed() {
                    }
                });
            }

            if (cateBytes != null) {
                if (onlineHandover.midPrnNum > 1) {
                    byte[] oneCopy = cateBytes;
                    for (int i = 0; i < onlineHandover.midPrnNum - 1; i++) {
                        cateBytes = LANPrintUtil.addBytes(cateBytes, oneCopy);
                    }
                }
            } else {
                if (EmptyUtils.isEmpty(catePrintJob.reprintReason) || StringUtil.getValue(catePrintJob.reprintReason).trim().isEmpty()) {
                    catePrintJob.reprintReason = "获取分类打印数据异常,后厨未打印";
                }
                CustomToast.showShortToastSafe(OnlineMainActivity.this, "获取分类打印数据异常,后厨未打印", R.layout.custom_view_custom_toast);
            }
        }
        return cateBytes;
    }

    /**
     * 【外卖】获取-总单打印数据(整个一个大单的所有分类打印机打印一张)
     *
     * @param onlineTOOrderDetails
     * @param onlineHandover(复用srestTakeoutPrinter) 外卖打印机硬件实体类
     * @param isTakeOut true:外卖，false:自助点餐
     */
    public byte[] getTotalPrintBytes(final TOOrder onlineTOOrderDetails, PrintData printData, final Printer onlineHandover, final PrintJob totalPrintJob, boolean needTimePrint, boolean isTakeOut, String billDates) {
        byte[] totalBytes = null;
        // Same scheme, driven by fullPrnNum, with the total-slip builders.
        if (onlineHandover.fullPrnNum > 0) {
            if (isTakeOut) { // 非自助点餐
                totalBytes = LANPrintUtil.getInstance().getPrintTakeOutKitchenTotalReceipt(onlineTOOrderDetails, onlineHandover, needTimePrint, billDates, new PrinterPrintListener() {
                    @Override
                    public void printFailed(String errorMsg) {
                        totalPrintJob.reprintReason = "获取总单打印数据异常" + errorMsg;
                    }

                    @Override
                    public void printSucceed() {
                    }
                });
            } else { // 自助点餐
                totalBytes = LANPrintUtil.getInstance().getPrintSelfHelpKitchenTotalReceipt(printData, onlineHandover, needTimePrint, billDates, new PrinterPrintListener() {
                    @Override
                    public void printFailed(String errorMsg) {
                        totalPrintJob.reprintReason = "获取总单打印数据异常" + errorMsg;
                    }

                    @Override
                    public void printSucceed() {
                    }
                });
            }
            if (totalBytes != null) {
                if (onlineHandover.fullPrnNum > 1) {
                    byte[] oneCopy = totalBytes;
                    for (int i = 0; i < onlineHandover.fullPrnNum - 1; i++) {
                        totalBytes = LANPrintUtil.addBytes(totalBytes, oneCopy);
                    }
                }
            } else {
                if (EmptyUtils.isEmpty(totalPrintJob.reprintReason) || StringUtil.getValue(totalPrintJob.reprintReason).trim().isEmpty()) {
                    totalPrintJob.reprintReason = "获取总单打印数据异常,后厨未打印";
                }
                CustomToast.showShortToastSafe(OnlineMainActivity.this, "获取总单打印数据异常,后厨未打印", R.layout.custom_view_custom_toast);
            }
        }
        return totalBytes;
    }

    /**
     * 【外卖】获取-退单打印数据
     *
     * @param onlineTOOrderDetails
     * @param onlineHandover(复用srestTakeoutPrinter) 外卖打印机硬件实体类
     */
    public byte[] getRefundPrintBytes(final TOOrder onlineTOOrderDetails, final Printer onlineHandover, final PrintJob toRefundPrintJob, boolean needTimePrint) {
        byte[] refundBytes = null;
        // Builds the refund slip and repeats it wmtuiPrnNum times. The builder's raw error message
        // becomes the job's reprintReason, with no prefix.
        if (onlineHandover.wmtuiPrnNum > 0) {
            refundBytes = LANPrintUtil.getInstance().getPrintTakeOutKitchenRefundBill(onlineTOOrderDetails, onlineHandover, false, new PrinterPrintListener() {
                @Override
                public void printFailed(String errorMsg) {
                    toRefundPrintJob.reprintReason = errorMsg;
                }

                @Override
                public void printSucceed() {

                }
            });
            if (refundBytes != null) {
                if (onlineHandover.wmtuiPrnNum > 1) {
                    byte[] oneCopy = refundBytes;
                    for (int i = 0; i < onlineHandover.wmtuiPrnNum - 1; i++) {
                        refundBytes = LANPrintUtil.addBytes(refundBytes, oneCopy);
                    }
                }
            } else {
                if (EmptyUtils.isEmpty(toRefundPrintJob.reprintReason) || StringUtil.getValue(toRefundPrintJob.reprintReason).trim().isEmpty()) {
                    toRefundPrintJob.reprintReason = "获取外卖退单打印数据异常,后厨未打印";
                }
                CustomToast.showShortToastSafe(OnlineMainActivity.this, "获取外卖退单打印数据异常,后厨未打印", R.layout.custom_view_custom_toast);
            }
        }
        return refundBytes;
    }

    /**
     * 获取-接单确认打印数据
     *
     * @param onlineTOOrderDetails 线上订单实体类
     * @param printData            打印数据
     * @param wmjiePrinter         外卖打印机硬件实体类
     * @param totalCashierPrintJob 业务日志存储实体类
     * @return 打印字节数据
     */
    public byte[] getTotalCashierPrintBytes(final TOOrder onlineTOOrderDetails, PrintData printData, final Printer wmjiePrinter, final PrintJob totalCashierPrintJob, boolean needTimePrint, boolean isOrderCashier, boolean isReprint, boolean showInvoice, String billDates) {
        byte[] totalCashierBytes = null;
        // Builds the cashier slip and repeats it wmjiePrnNum times. A count of 0 returns null with
        // a reason saying no printing is needed.
        if (wmjiePrinter.wmjiePrnNum > 0) {
            totalCashierBytes = LANPrintUtil.getInstance().getPrintTakeOutKitchenCashierBill(onlineTOOrderDetails, wmjiePrinter, needTimePrint, false, billDates, new PrinterPrintListener() {
                @Override
                public void printFailed(String errorMsg) {
                    totalCashierPrintJob.reprintReason = "获取接单确认打印数据异常" + errorMsg;
                }

                @Override
                public void printSucceed() {

                }
            }, isReprint);
            if (totalCashierBytes != null) {
                if (wmjiePrinter.wmjiePrnNum > 1) {
                    byte[] oneCopy = totalCashierBytes;
                    for (int i = 0; i < wmjiePrinter.wmjiePrnNum - 1; i++) {
                        totalCashierBytes = LANPrintUtil.addBytes(totalCashierBytes, oneCopy);
                    }
                }
            } else {
                if (EmptyUtils.isEmpty(totalCashierPrintJob.reprintReason) || StringUtil.getValue(totalCashierPrintJob.reprintReason).trim().isEmpty()) {
                    totalCashierPrintJob.reprintReason = "获取接单确认打印数据异常";
                }
                CustomToast.showShortToastSafe(OnlineMainActivity.this, "获取接单确认打印数据异常,后厨未打印", R.layout.custom_view_custom_toast);
            }
        } else {
            totalCashierPrintJob.reprintReason = "外卖接单打印份数为0,无需打印";
        }
        return totalCashierBytes;
    }


    /**
     * 获取-线上交接班打印数据
     *
     * @param onlineTOOrderDetails
     * @param srestTakeoutPrinter 外卖打印机硬件实体类
     */
    public byte[] getOnlineHandoverPrintBytes(final OnlineHandover onlineTOOrderDetails, final Printer srestTakeoutPrinter, final PrintJob onlineHandoverPrintJob) {
        byte[] refundBytes = null;
        // Builds the handover slip and repeats it wmjiePrnNum times. A count of 0 returns null
        // with a matching reason.
        if (srestTakeoutPrinter.wmjiePrnNum > 0) {
            refundBytes = LANPrintUtil.getInstance().getPrintOnlineHandoverBill(onlineTOOrderDetails, srestTakeoutPrinter, false, new PrinterPrintListener() {
                @Override
                public void printFailed(String errorMsg) {
                    onlineHandoverPrintJob.reprintReason = "获取线上交接班打印数据异常" + errorMsg;
                }

                @Override
                public void printSucceed() {

                }
            });
            if (refundBytes != null) {
                if (srestTakeoutPrinter.wmjiePrnNum > 1) {
                    byte[] oneCopy = refundBytes;
                    for (int i = 0; i < srestTakeoutPrinter.wmjiePrnNum - 1; i++) {
                        refundBytes = LANPrintUtil.addBytes(refundBytes, oneCopy);
                    }
                }
            } else {
                if (EmptyUtils.isEmpty(onlineHandoverPrintJob.reprintReason) || StringUtil.getValue(onlineHandoverPrintJob.reprintReason).trim().isEmpty()) {
                    onlineHandoverPrintJob.reprintReason = "获取线上交接班打印数据异常";
                }
                CustomToast.showShortToastSafe(OnlineMainActivity.this, "获取线上交接班打印数据异常,后厨未打印", R.layout.custom_view_custom_toast);
            }
        } else {
            onlineHandoverPrintJob.reprintReason = "线上交接班打印份数为0,无需打印";
        }
        return refundBytes;
    }

    /**
     * Each takeOutOrderMenuRe* method re-registers first so the listener is non-null, then
     * forwards the event.
     */
    public void takeOutOrderMenuReMobServerUpdate() {
        setTakeOutOrderMenuFragmentReRegister();
        if (takeOutOrderEventListener!=null)
            takeOutOrderEventListener.mobServerUpdate();
    }

    public void takeOutOrderMenuReShowLoading(boolean isShow) {
        setTakeOutOrderMenuFragmentReRegister();
        if (takeOutOrderEventListener!=null)
            takeOutOrderEventListener.showLoading(isShow);
    }

    public void takeOutOrderMenuReToOrderReceptionPrint(TOOrder onlineTOOrderDetails, String orderType) {
        setTakeOutOrderMenuFragmentReRegister();
        // orderType reaches toOrderReceptionPrint in the add-number position.
        if (takeOutOrderEventListener!=null)
            takeOutOrderEventListener.toOrderReceptionPrint(onlineTOOrderDetails, orderType);
    }

    public void setMineSettingFragmentReRegister() {
        // Re-attaches the settings listener, building it if needed. If the fragment is gone, the
        // pages are rebuilt.
        if (mineSettingFragment != null) {
            if (mineSettingEventListener == null) {
                initMineSettingEventListener();
            }
            mineSettingFragment.setMineSettingEventListener(mineSettingEventListener);
        } else {
           initData();
           aboutViewpager();
           setListener();
        }
    }

    public void initMineSettingEventListener() {
        // Bridges settings events to the settlement apps, the login popup, finishing this activity
        // and error-job reprinting.
        mineSettingEventListener = new MineSettingFragment.OnMineSettingEventListener() {
            @Override
            public void onA8SettlementPrint(boolean isOrderCashier) {
                try {
                    // Exceptions from starting the settlement app are only logged. No toast is
                    // shown.
                    jumpToLianDiCardPaySettlement(isOrderCashier);
                } catch (Exception e) {
                    ExceptionUtil.pST(e);
                }
            }

            @Override
            public void onLKLSettlementPrint(boolean isOrderCashier) {
                try {
                    jumpToLakalaCardPaySettlement(isOrderCashier);
                } catch (Exception e) {
                    ExceptionUtil.pST(e);
                }
            }

            @Override
            public void onSelfHelpChecked() {
               // Finishes this activity when self-help mode is checked.
               finish();
            }

            @Override
            public void userLoginClick() {
                showCashierAuthenticationPopWindow();
            }

            @Override
            public void onlineLoginOut() {
                finish();
            }

            @Override
            public void reprintErrorPrintJob() {
                CustomToast.showShortToastSafe(OnlineMainActivity.this, "开始重打", R.layout.custom_view_custom_toast);
                // 重打服务已运行则发广播通知重打，否则绑定启动服务
                if (ServiceUtil.isServiceRunning(OnlineMainActivity.this, "com.seldarel.dish.service.LANRePrintService")) {
                    BroadCastTool.sendBroadCast(OnlineMainActivity.this, "com.seldarel.dish.service.LANRePrintService.ERROR_PRINT_JOB_REPRINT");
                } else {
                    Intent intent = new Intent(OnlineMainActivity.this, LANRePrintService.class);
                    // A new connection replaces reprintConn, so onDestroy unbinds the connection
                    // from this bind.
                    reprintConn = new MyConn();
                    bindService(intent, reprintConn, BIND_AUTO_CREATE);
                }
            }
        };
    }

    public void mineSettingFragmentReA8SettlementPrint(boolean isOrderCashier) {
        // Each mineSettingFragmentRe* method re-registers first so the listener is non-null, then
        // forwards the event.
        setMineSettingFragmentReRegister();
        if (mineSettingEventListener!=null)
            mineSettingEventListener.onA8SettlementPrint(isOrderCashier);
    }

    public void mineSettingFragmentReLKLSettlementPrint(boolean isOrderCashier) {
        setMineSettingFragmentReRegister();
        if (mineSettingEventListener!=null)
            mineSettingEventListener.onLKLSettlementPrint(isOrderCashier);
    }

    public void mineSettingFragmentReUserLoginClick() {
        setMineSettingFragmentReRegister();
        if (mineSettingEventListener!=null)
            mineSettingEventListener.userLoginClick();
    }

    public void businessReportFragmentMobServerUpdate() {
    }

    public void exchangeFragmentReGetGiftOutPutAccount() {
    }

    public void exchangeFragmentReGetMemberInfo(String memberCode) {
    }

    public void exchangeFragmentReGetMemberInfoByScanner() {
    }

    public void exchangeFragmentReGiftExchangeAffirm(WXMember member, BigDecimal amount, String remark) {
    }

    public void orderListDetailReBankOrderRefund(boolean isRefund, BigDecimal amount, Order order, String first, String second, String third) {
    }

    public void orderListDetailReMobServerUpdate() {
    }

    public void orderListDetailRePayoffOrderResettle(Order order, String first, String second, String third) {
    }

    public void orderListDetailReShowLoading(boolean isShow) {
    }

}
