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

public class OnlineMainActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Only logs connect and disconnect events. The binder is not kept.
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
     * These message codes share one Handler with 10006 to 10009 and 4104, and sit next to the
     * request codes 10001 to 10003. Each value has to stay distinct.
     */
    public static final int LAN_PRINTERS_HANDOVER_PRINT = 10010;
    public static final int LAN_PRINTERS_TO_ORDER_PRINT = 10004;
    public static final int RESERVE_ORDER_CHARGE_OFF_CODE = 10005;

    private LinearLayout llOnlineMineSetting, llOnlineQuickCashier, llOnlineGiftExchange, llOnlineOrders, llOnlineMainLoading;
    private ImageView ivMineSetting, ivQuickCashier, ivGiftExchange, ivOrders;
    private TextView tvOnlineMainLoading;
    private ViewPager onlineViewPager;
    private TextView tvMineSetting, tvQuickCashier, tvGiftExchange, tvOrders;


    private ArrayList<Fragment> mFragments;
    private BusinessReportDateTimePickerPopWindow brDateTimePickerPopWindow;
    private CashierAuthenticationPopWindow authenticationPopWindow;
    private MobileServerUpdatePopWindow mobileServerUpdatePopWindow;
    private TableFragment tableFragment;
    private QuickCashierFragment quickCashierFragment;
    private OnlineFunctionFragment onlineFunctionFragment;
    private TakeOutOrderMenuFragment takeOutOrderMenuFragment;
    private MineSettingFragment mineSettingFragment;
    private MyConn conn;
    private MyConn reprintConn;

    private TableFragment.OnTableEventListener tableEventListener = null;//桌台管理交互事件
    private QuickCashierFragment.OnQuickCashierEventListener quickCashierEventListener = null;//快餐收银交互事件
    private OnlineFunctionFragment.OnlineFunctionClickListener onlineFunctionClickListener = null;//线上功能交互事件
    private TakeOutOrderMenuFragment.OnTOOrderMenuListEventListener takeOutOrderEventListener = null;//外卖订单交互事件
    private MineSettingFragment.OnMineSettingEventListener mineSettingEventListener = null;//我的设置交互事件

    private int mTextSelectedColor;
    private int mTextNormalColor;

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
     * Keys of the HashMap sent as msg.obj with LAN_PRINTERS_TO_ORDER_PRINT. The handler looks up
     * the order and the add number by these exact strings.
     */
    private final String LAN_PRINT_TO_ORDER_ADD_NUM = "TO_ORDER_ADD_NUM";
    private String cardCode = "";
    private ArrayList<Printer> printers = new ArrayList<>();
    /**
     * Index into printers for the printer being used. The Handler treats any value >=
     * printers.size() as finished.
     */
    private int printPos = 0;
    private int requestCode = 0x254;
    private boolean isCustomerScannerShow = false;

    //快餐收银（是否显示二次支付）
    private boolean isQuickCashierSec = SPUtil.getSPBooleanData("quickCashierSecond");
    private ZGLScanBroadcastReceiver zglScanBroadcastReceiver;

    // 支付方式扫码
    private String scannerOrderId;
    private String scannerTableNumber;
    private String scannerTableDish;
    private String scannerOrderRemark;
    private AddOV[] scannerAddOVS;
    private boolean scannerIsTableEmpty;

    private boolean isLoginTimeLosing = false;
    private boolean isUserDeliver = false;
    private TOOrder[] takeOutNewOrders = null;
    private TOOrder[] takeOutListOrders = null;
    private TOOrder[] takeOutDeliveryOrders = null;
    private TOOrder[] takeOutHistoryOrders = null;
    // 外卖订单已返回的请求次数
    private int loadTime = 0;
    private final int TAKE_OUT_ORDER_UPDATE_FINISHED = 4104;
    private boolean isGetTONewOrderSucceed = false;
    private boolean isGetListTOOrderSucceed = false;
    private boolean isGetDeliveryTOOrderSucceed = false;
    private boolean isGetTOHistoryOrderSucceed = false;
    private boolean isTakeOutUserLoseEfficacy = false;
    private Gson gson = new Gson();

    // POS 交易结果回调
    PosUtil.CallSuccess callSuccess = data -> {
        try {
            Logger.d("CallSuccess", "在这里接收服务端返回的数据：" + String.valueOf(data));
            // 100 is a successful transaction. Only then are the batch and voucher numbers sent to
            // the quick cashier fragment, and only when the second-payment option is on and that
            // fragment exists. 101 to 104 only show a toast.
            switch (data.getTransCode()) {
                case 100: {
                    CustomToast.showShortToastSafe(this, "交易成功", R.layout.custom_view_custom_toast);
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

    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case TAKE_OUT_ORDER_UPDATE_FINISHED:
                    loadTime++;
                    // 所有外卖订单请求都返回后再刷新列表
                    if ((!isUserDeliver && loadTime >= 4) || (isUserDeliver && loadTime >= 2)) {
                        loadTime = 0;
                        ArrayList<TOOrder> newOrders = new ArrayList<>();
                        ArrayList<TOOrder> listOrders = new ArrayList<>();
                        ArrayList<TOOrder> deliveryOrders = new ArrayList<>();
                        ArrayList<TOOrder> historyOrders = new ArrayList<>();
                        // A list is filled only when its request succeeded and returned orders.
                        // Otherwise it stays an empty list, so the fragment always gets four
                        // non-null lists.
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
                    // printPos selects the printer being worked on. The print is attempted only
                    // while it points inside printers.
                    if (!EmptyUtils.isEmpty(printers) && printPos >= 0 && printPos < printers.size()) {
                        // arg1 == 1 and arg2 == 1 carry the cycle and secure-card flags. Any other
                        // value means false.
                        boolean isCycle = msg.arg1 == 1;
                        boolean isPrintSecureCard = msg.arg2 == 1;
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
                // Codes 10006 to 10009 each report a print job state: connect failed, connected,
                // print error and printed. All four store the PrintJob carried in msg.obj.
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
                    if (!EmptyUtils.isEmpty(printers) && printPos >= 0 && printPos < printers.size()) {
                        boolean isCycle = msg.arg1 == 1;
                        boolean isPrintSecureCard = msg.arg2 == 1;
                        if (msg.obj instanceof OnlineHandover) {
                            OnlineHandover onlineHandover = (OnlineHandover) msg.obj;
                            lanPrint(isCycle, onlineHandover, isPrintSecureCard);
                        }
                        // This break returns before the close step below, so the socket stays open
                        // while printers remain. An empty printers list falls through and closes
                        // it, because printPos 0 >= size 0.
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
            // Returning false lets the Handler's own handleMessage run after this callback.
            return false;
        }
    });

    /**
     * Only a PrintJob payload is written. Any other or null msg.obj is ignored.
     */
    public void updatePrintJobData(Message message, String errorTip) {
        if (!EmptyUtils.isEmpty(message.obj) && message.obj instanceof PrintJob) {
            SMIDishDBOperateUtil.updatePrintJobData(this, (PrintJob) message.obj);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_online_main);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);//screen status is always light
        printDeviceLogin();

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
        // The scan-code broadcast receiver is set up only on ZGL 3501S devices.
        if (ZGLScannerUtil.isZGL3501S()) zglScannerInit();
        isAppInstalled = isAppInstalled();
    }

    //判断是否安装了 com.pax.usdk 应用程序
    public boolean isAppInstalled() {
        final String[] checkPackage = {"com.pax.usdk"};//需要查询的app包名
        PackageManager pm = getPackageManager();
        List pinfo = pm.getInstalledPackages(0);

        List<String> pName = new ArrayList<String>();//存放所有已安装app的包名
        for (int i = 0; i < pinfo.size(); i++) {
            PackageInfo pInfo = (PackageInfo) pinfo.get(i);
            pName.add(pInfo.packageName);
        }

        for (String str : checkPackage) {
            if (!pName.contains(str)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Declared after the method but initialised with the object, so onCreate always overwrites
     * this default of false.
     */
    private boolean isAppInstalled = false;

    /**
     * 初始化ZGL扫描枪
     */
    private void zglScannerInit() {
        // The receiver is registered only once. Calling this again does nothing while the receiver
        // exists.
        if (zglScanBroadcastReceiver == null) {
            zglScanBroadcastReceiver = new ZGLScanBroadcastReceiver();
            IntentFilter filter = new IntentFilter();
            filter.addAction("com.scancode.resault");
            registerReceiver(zglScanBroadcastReceiver, filter);
            zglScanBroadcastReceiver.setScannerCallBack(new ZGLScanBroadcastReceiver.OnScannerCallBack() {
                @Override
                public void handleScannerCode(String scannerCode) {
                    // Scans are ignored while the customer scanner is showing. The flag is set
                    // before startCustomerScanner so a second scan cannot open it again.
                    if (isCustomerScannerShow) return;
                    // The preference decides whether the scanned code is looked up as a menu ID or
                    // as a barcode. The toast wording follows the same choice.
                    boolean isMenuByKey = SPUtil.getSPBooleanData("ScannerKeyMenuID");
                    Menu menuData = SMIDishDBOperateUtil.getMenuDataByMenuId(OnlineMainActivity.this, scannerCode, isMenuByKey);
                    if (!EmptyUtils.isEmpty(menuData)) {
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
        LocationManager mLocationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
        // Either fine or coarse location permission is enough. With neither, no updates are
        // requested and no position is sent.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
                ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            //权限不足
            return;
        }
        if (mLocationManager != null) {
            // GPS updates arrive at most every 30000 ms, that is 30 s, and only after a move of at
            // least 1 metre.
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
            // The last known fix seeds the position at once, so the fragment does not wait for the
            // first GPS update.
            Location location = getLastKnownLocation(mLocationManager);//先查询最新的位置信息
            if (location != null) {
                locationUpdates(location);
            } else {
                //查询不到再使用网络定位
                Location netLocation = mLocationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
                locationUpdates(netLocation);
            }
        }
    }


    private Location getLastKnownLocation(LocationManager mLocationManager) {
        List<String> providers = mLocationManager.getProviders(true);
        Location bestLocation = null;
        // getLastKnownLocation needs a location permission, so this check comes before any
        // provider is queried.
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
            // getAccuracy is a radius in metres, so the smaller value wins. For example, a 5 m fix
            // replaces a 40 m one.
            if (bestLocation == null || l.getAccuracy() < bestLocation.getAccuracy()) {
                bestLocation = l;
            }
        }
        return bestLocation;
    }

    public void locationUpdates(Location location) {
        // The location is forwarded only while the take-out fragment is visible and showing list
        // type 2. The location may be null.
        if (takeOutOrderMenuFragment != null && takeOutOrderMenuFragment.getUserVisibleHint() && takeOutOrderMenuFragment.getOrderListShowType() == 2) {
            takeOutOrderMenuFragment.updateLocation(location);
        }
    }

}
