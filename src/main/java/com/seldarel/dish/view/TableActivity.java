/*
 * Runs the main tabbed screen of the dish-ordering app: a ViewPager of five fragments whose first
 * two slots swap according to the stored functionFirst flag, plus a row of tab buttons that track
 * the selected page. Fragment callbacks come back to this class and turn into Activity launches,
 * pop-up windows or login-state changes. Most launches use startActivityForResult with a request
 * code that onActivityResult later switches on. Login state lives in SPUtil keys such as
 * LoginStatus, WorkNumber and PeopleAccess; setLoginStatus reads them and a Handler clears them
 * when the stored validity period ends. onCreate must run initView before initData, aboutViewpager
 * and setListener, and onDestroy releases the printer, scanner and service connections opened at
 * creation.
 */
package com.seldarel.dish.view;

import android.Manifest;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.blankj.utilcode.utils.EmptyUtils;
import com.blankj.utilcode.utils.TimeUtils;
import com.google.gson.JsonArray;
import com.orhanobut.logger.Logger;
import com.seldarel.dish.R;
import com.seldarel.dish.adapter.MyAdapter;
import com.seldarel.dish.base.BaseActivity;
import com.seldarel.dish.broadcast.ZGLScanBroadcastReceiver;
import com.seldarel.dish.database.SMIDishDBOperateUtil;
import com.seldarel.dish.entity.UserData;
import com.seldarel.dish.entity.db.Menu;
import com.seldarel.dish.entity.order.AddOV;
import com.seldarel.dish.entity.order.MenuData;
import com.seldarel.dish.entity.update.AutoUpdateTable;
import com.seldarel.dish.entity.web.HomeFunction;
import com.seldarel.dish.net.ApiCallback;
import com.seldarel.dish.net.model.BaseModel;
import com.seldarel.dish.presenter.Constant;
import com.seldarel.dish.presenter.OAuthConstant;
import com.seldarel.dish.presenter.SMIDishPImpl;
import com.seldarel.dish.service.LANRePrintService;
import com.seldarel.dish.takeout.broadcast.BroadCastTool;
import com.seldarel.dish.takeout.presenter.AccessCode;
import com.seldarel.dish.util.ExceptionUtil;
import com.seldarel.dish.util.ServiceUtil;
import com.seldarel.dish.util.data.SPUtil;
import com.seldarel.dish.util.data.StringUtil;
import com.seldarel.dish.util.print.ldprint.PrinterProgress;
import com.seldarel.dish.util.print.lklprint.LKLAidlUtil;
import com.seldarel.dish.util.print.syprint.SYPrintUtil;
import com.seldarel.dish.util.print.vsprint.V1SAidlUtil;
import com.seldarel.dish.util.scanner.ZGLScannerUtil;
import com.seldarel.dish.util.voice.VoicePlayer;
import com.seldarel.dish.widget.CustomToast;
import com.seldarel.dish.widget.popwindow.BusinessReportDateTimePickerPopWindow;
import com.seldarel.dish.widget.popwindow.CashierAuthenticationPopWindow;
import com.seldarel.dish.widget.popwindow.MobileServerUpdatePopWindow;
import com.seldarel.dish.widget.popwindow.OrderMenuRefundPopWindow;
import com.seldarel.dish.widget.popwindow.OrderMenuUrgePopWindow;
import com.seldarel.dish.widget.popwindow.OrderResettlePopWindow;
import com.uuzuche.lib_zxing.activity.CaptureActivity;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Implements View.OnClickListener so all five tab LinearLayouts share one onClick. That method
 * moves the pager and passes the current login flag to the fragment on the chosen page.
 */
public class TableActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Read from the functionFirst preference in initView. When true, the home (function) fragment
     * sits at page 0 and the table fragment at page 1; otherwise the two swap. Every choice of tab
     * icon, every auto-query toggle and every login push for the first two tabs branches on this
     * flag, so it must be set before initData builds the page list.
     */
    private boolean isFunctionFirst = false;

    private LinearLayout llNative;
    private ViewPager mViewPager;

    private LinearLayout llTabTable;
    private ImageView ivTabTable;
    private TextView tvTabTable;

    private LinearLayout llTabQuery;
    private ImageView ivTabQuery;
    private TextView tvTabQuery;

    private LinearLayout llTabPrint;
    private ImageView ivTabPrint;
    private TextView tvTabPrint;

    private LinearLayout llTabMine;
    private ImageView ivTabMine;
    private TextView tvTabMine;

    private LinearLayout llTabProduct;
    private ImageView ivTabProduct;
    private TextView tvTabProduct;

    /**
     * Filled by initColor before any tab is styled. resetImg paints every tab text with
     * mTextNormalColor, and the newly selected tab then gets mTextSelectedColor.
     */
    private int mTextNormalColor;
    private int mTextSelectedColor;

    /**
     * Rebuilt as a new list on each initData call. Its order must match the PAGER_* indices,
     * because onPageSelected and onResume compare the current item against those constants and
     * onClick moves to fixed positions 0 to 4.
     */
    private ArrayList<Fragment> mFragments;

    /**
     * Page positions inside mFragments. Slots 0 and 1 hold the table and home fragments in an
     * order set by isFunctionFirst, and slot 4 holds either the self-help or the setting fragment.
     * The constants name slots, not fragments, so PAGER_TABLE can show the home fragment.
     */
    private static final int PAGER_TABLE = 0;
    private static final int PAGER_QUERY = 1;
    private static final int PAGER_PRINT = 2;
    private static final int PAGER_PRODUCT = 3;
    private static final int PAGER_MINE = 4;

    /**
     * Fragments are created lazily in initData and reused if initData runs again, so each fragment
     * gets its listener only once, when it is first created.
     */
    private TableFragment tableFragment;

    private HomeFragment homeFragment;

    private PrintFragment printFragment;

    private MineSettingFragment mineSettingFragment;

    private SelfHelpMineFragment selfHelpMineFragment;

    private ProductFragment productFragment;

    /**
     * Request codes for startActivityForResult; each one picks a branch in onActivityResult.
     * REQUEST_SCANNER_CODE only shows the decoded text, while the order-dish and charge-off
     * scanner codes are also copied into scannerRequestCode so the camera can be launched with the
     * right code after the permission prompt.
     */
    public static final int REQUEST_SCANNER_CODE = 10001;

    /**
     * Request code for the runtime CAMERA permission prompt. onRequestPermissionsResult matches it
     * and then continues into showScannerCode.
     */
    private static final int SCANNER_CODE_REQUEST_PERMISSION_CODE = 1001;

    /**
     * Used both when opening the reservation screen and when reopening it after a successful
     * charge-off scan. Its result always flows into startDishShowOrderInfo.
     */
    private static final int TABLE_JUMP_RESERVE_ORDER = 1005;

    public static final int REQUEST_SCANNER_ORDER_DISH_CODE = 10002;

    public static final int ORDER_DISH_CODE = 10003;

    public static final int RESERVE_ORDER_CHARGE_OFF_CODE = 10004;

    /**
     * Kept so that a second report request dismisses the previous date picker before creating a
     * new one.
     */
    private BusinessReportDateTimePickerPopWindow brDateTimePickerPopWindow;

    /**
     * Created and registered only on devices where ZGLScannerUtil.isZGL3501S() is true. onDestroy
     * uses the same check before unregistering it.
     */
    private ZGLScanBroadcastReceiver zglScanBroadcastReceiver;

    /**
     * Snapshot of the table context taken by onTableScannerDish before the camera opens. The scan
     * result carries only result_type and result_string, so the REQUEST_SCANNER_ORDER_DISH_CODE
     * branch reads these fields to know which table the scanned dish belongs to.
     */
    private String scannerTableNumber;
    private String scannerTableDish;
    /**
     * Holds the isDishOrderExist value passed in by the table fragment. onActivityResult negates
     * it when it fills the DishOrderExist extra for DishActivity.
     */
    private boolean scannerIsTableEmpty;
    private String scannerOrderRemark;
    private AddOV[] scannerAddOVS;
    private String scannerOrderId;

    /**
     * Each pop-up reference is dismissed and replaced whenever a new one is shown, and dismissed
     * again in onDestroy, so at most one of each kind is held at a time.
     */
    private OrderMenuUrgePopWindow orderMenuUrgePopWindow;

    private OrderMenuRefundPopWindow orderMenuRefundPopWindow;

    private final String CODE_REGEX = "^(28[0-9]{16})|(13[0-9]{16})|(14[0-9]{16})|(15[0-9]{16})$";

    /**
     * Created on first use in handleOrderResettleSuccess and kept for later uploads.
     */
    private SMIDishPImpl smiDishP;

    private boolean isOrderCardPay;

    /**
     * Written by the upload callback's onSuccess (true) or onFailure (false). onFinish then reads
     * it to decide between resetting the resettle pop-up for another try and dismissing it.
     */
    private boolean isOrderCardPayResettle;

    /**
     * Request codes for the external payment apps launched for settlement and resettlement. Their
     * branches in onActivityResult look at resultCode, not only at the returned data.
     */
    private static final int LIAN_DI_CASH_JUMP_SETTLEMENT_CODE = 1003;

    private static final int LAKALA_ORDER_RESETTLE_REQUEST_CODE = 1002;

    private static final int LAKALA_CASH_JUMP_SETTLEMENT_CODE = 1004;

    /**
     * When this is non-null, resettle results act on it: a failure calls setOrderResettleReset,
     * and a success dismisses it and clears the reference.
     */
    private OrderResettlePopWindow orderResettlePopWindow;

    /**
     * Set to true just before CustomerScannerActivity opens from a hardware scan or from the key
     * handler, and reset in onResume. While it is true, handleScannerCode ignores further
     * broadcasts, so repeated scans cannot stack more customer screens.
     */
    private boolean isCustomerScannerShow = false;

    /**
     * Replaced by each call to showMobileServerUpdatePopWindow and dismissed in onDestroy.
     */
    private MobileServerUpdatePopWindow mobileServerUpdatePopWindow;

    /**
     * Stays null unless startServer binds LANRePrintService. onDestroy unbinds only when it is
     * set, because unbinding a connection that was never bound is not allowed.
     */
    private MyConn reprintConn = null;

    /**
     * Connection that only keeps LANRePrintService bound. Both callbacks just log, and nothing
     * from the IBinder is kept.
     */
    private static class MyConn implements ServiceConnection {

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            Logger.e("service", "onServiceConnected!");
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            Logger.e("service", "onServiceDisconnected!");
        }

    }

    /**
     * 点击功能回调
     */
    private HomeFragment.OnHomeFunctionClick homeFunctionClick = new HomeFragment.OnHomeFunctionClick() {
        // Dispatches one home-function tile. onLineMode is read once per click and decides which
        // stored access list the refund case checks, and whether the queue case needs an offline
        // cashier login first.
        @Override
        public void onFunctionClick(HomeFunction homeFunction, String newTable, String id,
                                    boolean isDishOrderExist, AddOV[] addOVS, String orderId, String memo) {
            boolean onLineMode = SPUtil.getSPBooleanData("OnlineMode");
            switch (homeFunction) {//扫码点餐 扫码快捷收银
                // Plain scan. The result only shows as a toast in the REQUEST_SCANNER_CODE branch
                // of onActivityResult; nothing is looked up.
                case SCANNER:
                    Intent intent = new Intent(TableActivity.this, CaptureActivity.class);
                    startActivityForResult(intent, REQUEST_SCANNER_CODE);
                    break;
                case ORDER_DISHES:
                    // The fragment's isDishOrderExist is negated before it becomes DishOrderExist,
                    // whereas QUERY_TABLE always passes true. Both pass an empty orderId.
                    startDishShowOrderInfo("", newTable, id, memo, !isDishOrderExist);
                    break;
                case DISH_ADD: //加菜
                    // Unlike ORDER_DISHES, this sets DishOrderAdd to true and sends no
                    // DishOrderExist extra. The result still returns under ORDER_DISH_CODE.
                    Intent addDishIntent = new Intent(TableActivity.this, DishActivity.class);
                    addDishIntent.putExtra("NewTable", newTable);
                    addDishIntent.putExtra("TableDish", id);
                    addDishIntent.putExtra("OrderRemark", memo);
                    addDishIntent.putExtra("DishOrderAdd", true);
                    startActivityForResult(addDishIntent, ORDER_DISH_CODE);
                    break;
                case QUICK_CASHIER:
                    startQuickCashier();
                    break;
                case QUERY_TABLE:
                    startDishShowOrderInfo("", newTable, id, memo, true);
                    break;
                case URGE_DISH://催菜
                    // Starts from an empty list, so the urge pop-up opens even when the order has
                    // no AddOV entries; otherwise every MenuData across all entries is listed.
                    ArrayList<MenuData> menus = new ArrayList<>();
                    if (!EmptyUtils.isEmpty(addOVS)) {
                        menus = getOrderMenuData(addOVS);
                    }
                    showOrderMenuUrgePopWindow(menus, orderId, newTable);
                    break;
                case REFUND_DISH://退菜
                    // In online mode permission comes from UserAccessCodes, otherwise from
                    // PeopleAccess. Both checks use String.contains, a substring test on the whole
                    // stored string rather than a match against a parsed list. Without permission
                    // only a toast shows and no pop-up is built.
                    boolean isAdmin = (onLineMode && SPUtil.getSPData("UserAccessCodes").contains(AccessCode.RETURN_DISHES.getAccessCode()))
                            || (!onLineMode && SPUtil.getSPData("PeopleAccess").contains(OAuthConstant.RETURN_DISHES.getoAuth()));
                    if (isAdmin) {
                        ArrayList<MenuData> menuDataList = new ArrayList<>();
                        if (!EmptyUtils.isEmpty(addOVS)) {
                            menuDataList = getOrderMenuData(addOVS);
                        }
                        showOrderMenuRefundPopWindow(menuDataList, orderId, newTable, id);
                    } else {
                        CustomToast.showShortToastSafe(TableActivity.this, R.string.order_menu_refund_no_permission, R.layout.custom_view_custom_toast);
                    }
                    break;
                case HADNOVER_REPORT:
                    showBusinessReportDateTimePickerPopWindow();
                    break;
                case ORDER_LIST:
                    // BankPayoffRefunding is reset to false before OrderListActivity opens, so
                    // that screen starts without a pending refund flag.
                    SPUtil.setSPData("BankPayoffRefunding", false);
                    Intent intentOrderlist = new Intent(TableActivity.this, OrderListActivity.class);
                    startActivity(intentOrderlist);
                    break;
                case MEMBER_ADD:
                    Intent intentMemberAdd = new Intent(TableActivity.this, MemberAddActivity.class);
                    startActivity(intentMemberAdd);
                    break;
                case MEMBER_RECHARGE:
                    Intent intentMemberRecharge = new Intent(TableActivity.this, MemberRechargeActivity.class);
                    startActivity(intentMemberRecharge);
                    break;
                case GOODS_SELL_OUT:
                    Intent intentGoodsSellOut = new Intent(TableActivity.this, GoodsSellOutActivity.class);
                    startActivity(intentGoodsSellOut);
                    break;
                case RESERVE_ORDER:
                    // Opens reservations with neither details nor list shown and with an empty
                    // ScannerCode. A chosen order comes back under TABLE_JUMP_RESERVE_ORDER and
                    // opens DishActivity through startDishShowOrderInfo.
                    Intent intentReserve = new Intent(TableActivity.this, ReserveActivity.class);
                    intentReserve.putExtra("ShowOrderInfo", false);
                    intentReserve.putExtra("ShowOrderList", false);
                    intentReserve.putExtra("ScannerCode", "");
                    startActivityForResult(intentReserve, TABLE_JUMP_RESERVE_ORDER);
                    break;
                case RESERVE_SCANNER_ORDER_CHARGE_OFF:
                    // The request code must be stored before the permission check. If a prompt
                    // appears, the camera launch happens later in onRequestPermissionsResult,
                    // through showScannerCode, which reads scannerRequestCode.
                    scannerRequestCode = RESERVE_ORDER_CHARGE_OFF_CODE;
                    getScannerCodeCameraPermission();
                    break;
                case QUEUE_NUMBER:
                    // Offline mode without a live login asks for cashier credentials first, and
                    // the pop-up's success path opens QueueActivity itself. Online mode, or an
                    // existing login, goes straight to the queue.
                    boolean loginState = SPUtil.getSPBooleanData("LoginStatus");
                    if (!onLineMode && !loginState) {
                        showCashierAuthenticationPopWindow(HomeFunction.QUEUE_NUMBER);
                    } else {
                        Intent intentQueueNumber = new Intent(TableActivity.this, QueueActivity.class);
                        startActivity(intentQueueNumber);
                    }
                    break;
                case VERIFICATION_ORDER:
                    Intent intentOrderVerification = new Intent(TableActivity.this, OrderDetailVerificationActivity.class);
                    startActivity(intentOrderVerification);
                    break;
                case PAY_SUM:
                    Intent intentPaySum = new Intent(TableActivity.this, ThirdPartyPaySumActivity.class);
                    startActivity(intentPaySum);
                    break;
                case MEMBER_SUM:
                    Intent intentMemberSum = new Intent(TableActivity.this, MemberSumActivity.class);
                    startActivity(intentMemberSum);
                    break;
                case COUPON_VERIFICATION:
                    Intent intentCouponVerification = new Intent(TableActivity.this, CouponVerificationActivity.class);
                    startActivity(intentCouponVerification);
                    break;
            }
        }

        @Override
        public void onPeopleInfoTimelinessStart() {
            // Re-reads the stored login time so the expiry timer can be armed. It does nothing if
            // a timer is already pending.
            setLoginStatus();
        }

        @Override
        public void onVerifyMobileServerError() {
            showMobileServerUpdatePopWindow();
        }

        @Override
        public void onShowOrderResettlePopWindow() {
            // Resettle is not offered from this screen; the request only produces a toast.
            CustomToast.showShortToastSafe(TableActivity.this,
                    R.string.home_pop_order_resettle_function_not_support, R.layout.custom_view_custom_toast);
        }

    };

    /**
     * 点击桌面回调
     */
    private TableFragment.OnTableEventListener tableEventListener = new TableFragment.OnTableEventListener() {

        @Override
        public void onTableDishClick(String newTable, String id, boolean isDishOrderExist, String memo) {
            // Opens ordering for a tapped table. Unlike ORDER_DISHES in the home handler, the
            // fragment's isDishOrderExist passes through unchanged.
            Intent intent = new Intent(TableActivity.this, DishActivity.class);
            intent.putExtra("NewTable", newTable);
            intent.putExtra("TableDish", id);
            intent.putExtra("OrderRemark", memo);
            intent.putExtra("DishOrderExist", isDishOrderExist);
            startActivityForResult(intent, ORDER_DISH_CODE);
        }

        @Override
        public void onLoginSucceed() {
            setLoginStatus();
        }

        @Override
        public void onTableScannerDish(String newTable, String id, boolean isDishOrderExist, AddOV[] addOVS, String orderId, String memo) {
            // Saves the table context for the coming scan result, marks the scan as an order-dish
            // scan, and then asks for the camera. onActivityResult combines these fields with the
            // scanned menu into one DishActivity launch.
            scannerTableNumber = newTable;
            scannerTableDish = id;
            scannerIsTableEmpty = isDishOrderExist;
            scannerOrderRemark = memo;
            scannerAddOVS = addOVS;
            scannerOrderId = orderId;
            scannerRequestCode = REQUEST_SCANNER_ORDER_DISH_CODE;
            getScannerCodeCameraPermission();
        }

        @Override
        public void onCustomerScanner() {
            // A null menu opens the customer scanner screen without a preselected item.
            startCustomerScanner(null);
        }

        @Override
        public void onMobileServerUpdate() {
            showMobileServerUpdatePopWindow();
        }

        @Override
        public void onReservedTableClick(AutoUpdateTable autoUpdateTable) {
            // Opens the reservation list for the tapped reserved table with ShowOrderList true.
            // The AutoUpdateTable travels as the ReservedTable extra, which Intent.putExtra
            // accepts only for Parcelable or Serializable types.
            Intent intentReserve = new Intent(TableActivity.this, ReserveActivity.class);
            intentReserve.putExtra("ShowOrderInfo", false);
            intentReserve.putExtra("ShowOrderList", true);
            intentReserve.putExtra("ReservedTable", autoUpdateTable);
            intentReserve.putExtra("ScannerCode", "");
            startActivityForResult(intentReserve, TABLE_JUMP_RESERVE_ORDER);
        }

    };

    /**
     * 点击(桌号或桌台类型)  开始点餐 查看订单
     *
     * @param orderId
     * @param tableNumber
     * @param dishOrder
     * @param memo
     * @param isDishOrderExist
     */
    public void startDishShowOrderInfo(String orderId, String tableNumber, String dishOrder, String memo, boolean isDishOrderExist) {
        // All DishActivity launches use ORDER_DISH_CODE, so their results share one branch in
        // onActivityResult. Home-function callers pass an empty orderId; the reservation result
        // passes the returned order id, with PeopleNum in the dishOrder slot.
        Intent intent = new Intent(TableActivity.this, DishActivity.class);
        intent.putExtra("OrderId", orderId);
        intent.putExtra("NewTable", tableNumber);
        intent.putExtra("TableDish", dishOrder);
        intent.putExtra("OrderRemark", memo);
        intent.putExtra("DishOrderExist", isDishOrderExist);
        startActivityForResult(intent, ORDER_DISH_CODE);
    }

    /**
     * 打印回调事件
     */
    private PrintFragment.OnPrintEventListener printEventListener = new PrintFragment.OnPrintEventListener() {
        @Override
        public void onVerifyPeopleSucceed() {
            // A verified cashier on the print tab re-arms the login expiry timer from the stored
            // time.
            setLoginStatus();
        }

        @Override
        public void onVerifyMobileServerError() {
            showMobileServerUpdatePopWindow();
        }

    };

    /**
     * 点击功能回调
     */
    private MineSettingFragment.OnMineSettingEventListener mineSettingEventListener = new MineSettingFragment.OnMineSettingEventListener() {
        @Override
        public void userLoginClick() {
            // Uses the overload without a follow-up function, so a successful login only updates
            // the stored state and the setting fragment.
            showCashierAuthenticationPopWindow();
        }

        @Override
        public void onlineLoginOut() {
            // Logging out of online mode closes this screen. onDestroy then releases the printers,
            // the receiver and the service binding.
            finish();
        }

        @Override
        public void onLKLSettlementPrint(boolean isOrderCashPay) {
            // Any exception from building or starting the explicit intent is logged instead of
            // propagated. For example, startActivityForResult throws ActivityNotFoundException
            // when the target payment app is not installed.
            try {
                jumpToLakalaCardPaySettlement(isOrderCashPay);
            } catch (Exception exception) {
                ExceptionUtil.pST(exception);
            }
        }

        @Override
        public void onA8SettlementPrint(boolean isOrderCashPay) {
            // Same guard for the other payment app. That jump also logs the built-in printer out
            // before leaving.
            try {
                jumpToLianDiCardPaySettlement(isOrderCashPay);
            } catch (Exception exception) {
                ExceptionUtil.pST(exception);
            }
        }

        @Override
        public void onSelfHelpChecked() {
            finish();
        }

        @Override
        public void reprintErrorPrintJob() {
            // If the reprint service is already running, a broadcast asks it to reprint failed
            // jobs. Otherwise startServer binds it, but only when PrintLoginReprintErrorPrintJob
            // is enabled, so with that flag off nothing happens.
            if (ServiceUtil.isServiceRunning(TableActivity.this, "com.seldarel.dish.service.LANRePrintService")) {
                BroadCastTool.sendBroadCast(TableActivity.this,
                        "com.seldarel.dish.service.LANRePrintService.ERROR_PRINT_JOB_REPRINT");
            } else {
                startServer();
            }
        }
    };

    /**
     * 点击自助点餐回调
     */
    private SelfHelpMineFragment.OnSelfHelpMineSettingEventListener selfHelpMineSettingEventListener = new SelfHelpMineFragment.OnSelfHelpMineSettingEventListener() {
        @Override
        public void onSelfHelpChecked() {
            // Switching to self-help mode closes this screen, the same as the setting fragment's
            // onSelfHelpChecked.
            finish();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initView calls findViewById, or every lookup returns null.
        setContentView(R.layout.activity_table);

        // Printer connections are opened first and do not depend on the views.
        printDeviceLogin();

        // The order matters. initColor fills the tab colors, initView sets isFunctionFirst,
        // initData uses that flag to order mFragments, aboutViewpager needs mFragments, and
        // setListener needs the views and the pager.
        initColor();
        initView();
        initData();
        aboutViewpager();
        setListener();

        // Restores the expiry timer for a login stored in an earlier session, then binds the
        // reprint service if that setting is on.
        setLoginStatus();
        startServer();

        // The hardware scanner receiver is set up only on matching devices. onDestroy repeats this
        // check before unregistering.
        if (ZGLScannerUtil.isZGL3501S()) {
            zglScannerInit();
        }
    }

    /**
     * Connects at most one printer backend, and only when V1SPrint is true. The first match wins:
     * an A8 device with A8Print logs in through PrinterProgress, then IsLDA8Lakala, then
     * SelfHelpDevice, otherwise the V1S service. Backends that are already connected are not
     * reconnected, and the application context is used so the connection does not hold this
     * Activity.
     */
    private void printDeviceLogin() {
        boolean v1sPrint = SPUtil.getSPBooleanData("V1SPrint");
        boolean a8Print = SPUtil.getSPBooleanData("A8Print");
        boolean isA8Lklprint = SPUtil.getSPBooleanData("IsLDA8Lakala");
        boolean selfHelpDevice = SPUtil.getSPBooleanData("SelfHelpDevice");
        if (v1sPrint) {
            PrinterProgress printProgress = new PrinterProgress();
            if (printProgress.isAPOSA8() && a8Print) {
                printProgress.ldLogin(getApplicationContext());
            } else if (isA8Lklprint) {
                if (!LKLAidlUtil.getInstance().isConnect()) {
                    LKLAidlUtil.getInstance().connectPrinterService(getApplicationContext());
                }
            } else if (selfHelpDevice) {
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

    /**
     * The null check makes registration happen once. Each broadcast on the scanner's result action
     * delivers a code that is looked up as a menu item and, when found, opens the customer scanner
     * screen preloaded with it.
     */
    private void zglScannerInit() {
        if (zglScanBroadcastReceiver == null) {
            zglScanBroadcastReceiver = new ZGLScanBroadcastReceiver();
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("com.scancode.resault");
            registerReceiver(zglScanBroadcastReceiver, intentFilter);
            zglScanBroadcastReceiver.setScannerCallBack(new ZGLScanBroadcastReceiver.OnScannerCallBack() {
                @Override
                public void scannerError() {

                }

                @Override
                public void handleScannerCode(String scanResult) {
                    // Drops scans while the customer scanner is open. The flag clears in onResume
                    // when this screen returns to the front.
                    if (isCustomerScannerShow) return;
                    // ScannerKeyMenuID goes to the lookup unchanged and also picks the wording of
                    // the not-found toast: the id text when it is true, the barcode text when it
                    // is false. Both messages end with the same suffix string.
                    boolean useMenuId = SPUtil.getSPBooleanData("ScannerKeyMenuID");
                    Menu menu = SMIDishDBOperateUtil.getMenuDataByMenuId(TableActivity.this, scanResult, useMenuId);
                    if (!EmptyUtils.isEmpty(menu)) {
                        // The flag is set before launching, so a scan arriving while the new
                        // Activity starts is already ignored.
                        isCustomerScannerShow = true;
                        startCustomerScanner(menu);
                    } else {
                        if (useMenuId) {
                            CustomToast.showShortToastSafe(TableActivity.this,
                                    getString(R.string.table_scanner_order_dish_can_not_find_menu_id_1) + scanResult
                                            + getString(R.string.table_scanner_order_dish_can_not_find_menu_id_2)
                                    , R.layout.custom_view_custom_toast);
                        } else {
                            CustomToast.showShortToastSafe(TableActivity.this,
                                    getString(R.string.table_scanner_order_dish_can_not_find_menu_barcode_1) + scanResult
                                            + getString(R.string.table_scanner_order_dish_can_not_find_menu_id_2)
                                    , R.layout.custom_view_custom_toast);
                        }
                    }
                }
            });
        }
    }

    private void startCustomerScanner(Menu menu) {
        // The menu, or null, travels as the customer_scanner_menu extra. Plain startActivity is
        // used because no result is read back.
        Intent intent = new Intent(TableActivity.this, CustomerScannerActivity.class);
        intent.putExtra("customer_scanner_menu", menu);
        startActivity(intent);
    }

    /**
     * Shared by both showCashierAuthenticationPopWindow overloads. Showing either one dismisses
     * and drops the previous window first.
     */
    private CashierAuthenticationPopWindow authenticationPopWindow;

    /**
     * Checks whether a stored login is still within its validity period and arms the expiry timer
     * for the time left. Nothing happens when LoginStatus is false, or when LoseEfficacyTime or
     * LoseEfficacyChangeTime is empty, so a login without a stored period never expires here.
     */
    private void setLoginStatus() {
        boolean LoginStatu = SPUtil.getSPBooleanData("LoginStatus");
        if (LoginStatu) {
            String loseEfficacyTimeStr = SPUtil.getSPData("LoseEfficacyTime");
            //登录有效期
            if (!EmptyUtils.isEmpty(loseEfficacyTimeStr)) {
                // 打开登录判断 有效时间
                String loseEfficacyChangeTime = SPUtil.getSPData("LoseEfficacyChangeTime").trim();
                // LoseEfficacyTime must hold whole minutes for Long.parseLong, and
                // LoseEfficacyChangeTime a time string that TimeUtils can parse. For example, 30
                // minutes gives 1,800,000 ms; a login stamped at 10:00 and checked at 10:20 leaves
                // 1,800,000 − 1,200,000 = 600,000 ms.
                if (!EmptyUtils.isEmpty(loseEfficacyChangeTime)) {
                    long loseEfficacyChangeTimes = TimeUtils.string2Milliseconds(loseEfficacyChangeTime);
                    long loseEfficacyTimes = Long.parseLong(loseEfficacyTimeStr) * 60 * 1000;
                    long loseEfficacyMills = loseEfficacyTimes + loseEfficacyChangeTimes - TimeUtils.getCurTimeMills();
                    // A positive remainder arms the timer. Zero or less means the login already
                    // lapsed, so the same five keys the timer would clear are cleared right away.
                    if (loseEfficacyMills > 0) {
                        startLoginLoseTime(loseEfficacyMills);
                    } else {
                        //失效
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
     * Binds LANRePrintService with BIND_AUTO_CREATE, which creates the service if it is not
     * running, but only when PrintLoginReprintErrorPrintJob is set. A new MyConn replaces the
     * field each time, so reprintConn holds the newest binding.
     */
    private void startServer() {
        if (SPUtil.getSPBooleanData("PrintLoginReprintErrorPrintJob")) {
            Intent service = new Intent(this, LANRePrintService.class);
            reprintConn = new MyConn();
            bindService(service, reprintConn, BIND_AUTO_CREATE);
        }
    }

    /**
     * Public entry that runs a home function as if its tile had been tapped. If homeFragment
     * exists, it first reattaches homeFunctionClick, building a local handler if the field is
     * null. If homeFragment is missing, the pager is rebuilt instead. The function is then
     * dispatched through homeFunctionClick in either case.
     */
    public void setHomeFunctionClick(HomeFunction homeFunction, String newTable, String id,
                                     boolean isDishOrderExist, AddOV[] addOVS, String orderId, String memo) {
        if (homeFragment != null) {
            if (homeFunctionClick == null) {
                // Built only when the field is null. It dispatches the functions it lists in the
                // same way as the field's handler.
                homeFunctionClick = new HomeFragment.OnHomeFunctionClick() {
                    @Override
                    public void onFunctionClick(HomeFunction homeFunction, String newTable, String id,
                                                boolean isDishOrderExist, AddOV[] addOVS, String orderId, String memo) {
                        boolean onLineMode = SPUtil.getSPBooleanData("OnlineMode");
                        switch (homeFunction) {//扫码点餐 扫码快捷收银
                            case SCANNER:
                                Intent intent = new Intent(TableActivity.this, CaptureActivity.class);
                                startActivityForResult(intent, REQUEST_SCANNER_CODE);
                                break;
                            case ORDER_DISHES:
                                startDishShowOrderInfo("", newTable, id, memo, !isDishOrderExist);
                                break;
                            case QUICK_CASHIER:
                                startQuickCashier();
                                break;
                            case QUERY_TABLE:
                                startDishShowOrderInfo("", newTable, id, memo, true);
                                break;
                            case URGE_DISH://催菜
                                ArrayList<MenuData> menus = new ArrayList<>();
                                if (!EmptyUtils.isEmpty(addOVS)) {
                                    menus = getOrderMenuData(addOVS);
                                }
                                showOrderMenuUrgePopWindow(menus, orderId, newTable);
                                break;
                            case REFUND_DISH://退菜
                                // The same substring permission check as in the field's handler:
                                // UserAccessCodes online, PeopleAccess offline.
                                boolean isAdmin = (onLineMode && SPUtil.getSPData("UserAccessCodes").contains(AccessCode.RETURN_DISHES.getAccessCode()))
                                        || (!onLineMode && SPUtil.getSPData("PeopleAccess").contains(OAuthConstant.RETURN_DISHES.getoAuth()));
                                if (isAdmin) {
                                    ArrayList<MenuData> menuDataList = new ArrayList<>();
                                    if (!EmptyUtils.isEmpty(addOVS)) {
                                        menuDataList = getOrderMenuData(addOVS);
                                    }
                                    showOrderMenuRefundPopWindow(menuDataList, orderId, newTable, id);
                                } else {
                                    CustomToast.showShortToastSafe(TableActivity.this, R.string.order_menu_refund_no_permission, R.layout.custom_view_custom_toast);
                                }
                                break;
                            case HADNOVER_REPORT:
                                showBusinessReportDateTimePickerPopWindow();
                                break;
                            case ORDER_LIST:
                                SPUtil.setSPData("BankPayoffRefunding", false);
                                Intent intentOrderlist = new Intent(TableActivity.this, OrderListActivity.class);
                                startActivity(intentOrderlist);
                                break;
                            case MEMBER_ADD:
                                Intent intentMemberAdd = new Intent(TableActivity.this, MemberAddActivity.class);
                                startActivity(intentMemberAdd);
                                break;
                            case MEMBER_RECHARGE:
                                Intent intentMemberRecharge = new Intent(TableActivity.this, MemberRechargeActivity.class);
                                startActivity(intentMemberRecharge);
                                break;
                            case GOODS_SELL_OUT:
                                Intent intentGoodsSellOut = new Intent(TableActivity.this, GoodsSellOutActivity.class);
                                startActivity(intentGoodsSellOut);
                                break;
                            case RESERVE_ORDER:
                                Intent intentReserve = new Intent(TableActivity.this, ReserveActivity.class);
                                intentReserve.putExtra("ShowOrderInfo", false);
                                intentReserve.putExtra("ShowOrderList", false);
                                intentReserve.putExtra("ScannerCode", "");
                                startActivityForResult(intentReserve, TABLE_JUMP_RESERVE_ORDER);
                                break;
                            case RESERVE_SCANNER_ORDER_CHARGE_OFF:
                                scannerRequestCode = RESERVE_ORDER_CHARGE_OFF_CODE;
                                getScannerCodeCameraPermission();
                                break;
                            case QUEUE_NUMBER:
                                boolean loginState = SPUtil.getSPBooleanData("LoginStatus");
                                if (!onLineMode && !loginState) {
                                    showCashierAuthenticationPopWindow(HomeFunction.QUEUE_NUMBER);
                                } else {
                                    Intent intentQueueNumber = new Intent(TableActivity.this, QueueActivity.class);
                                    startActivity(intentQueueNumber);
                                }
                                break;
                            case VERIFICATION_ORDER:
                                Intent intentOrderVerification = new Intent(TableActivity.this, OrderDetailVerificationActivity.class);
                                startActivity(intentOrderVerification);
                                break;
                            case PAY_SUM:
                                Intent intentPaySum = new Intent(TableActivity.this, ThirdPartyPaySumActivity.class);
                                startActivity(intentPaySum);
                                break;
                            case MEMBER_SUM:
                                Intent intentMemberSum = new Intent(TableActivity.this, MemberSumActivity.class);
                                startActivity(intentMemberSum);
                                break;
                        }
                    }

                    @Override
                    public void onPeopleInfoTimelinessStart() {
                        setLoginStatus();
                    }

                    @Override
                    public void onVerifyMobileServerError() {
                        showMobileServerUpdatePopWindow();
                    }

                    @Override
                    public void onShowOrderResettlePopWindow() {
                        CustomToast.showShortToastSafe(TableActivity.this,
                                R.string.home_pop_order_resettle_function_not_support, R.layout.custom_view_custom_toast);
                    }
                };
            }
            // Reattaching makes sure later taps inside the fragment reach this handler.
            homeFragment.setHomeFunctionClick(homeFunctionClick);
        } else {
            // Without homeFragment the pager is rebuilt. initData then creates the fragment and
            // attaches homeFunctionClick before the dispatch below.
            initData();
            aboutViewpager();
            setListener();
        }
        // Dispatch happens after both branches, so the requested function runs even when the
        // fragment had to be created first.
        if (homeFunctionClick != null) {
            homeFunctionClick.onFunctionClick(homeFunction, newTable, id, isDishOrderExist, addOVS, orderId, memo);
        }

    }

    /**
     * Starts the quick cashier with no order attached. The amounts are the string "0", memo is
     * empty, and orderId and tableId are the string "-1". All values go into a Bundle under the
     * data extra, not as separate extras.
     */
    private void startQuickCashier() {
        Intent intentCashierQuick = new Intent(TableActivity.this, QuickCashierActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("dsAmount", "0");
        bundle.putString("disCount", "0");
        bundle.putString("amount", "0");
        bundle.putString("memo", "");
        bundle.putString("orderId", "-1");
        bundle.putString("tableId", "-1");
        bundle.putString("directDSAmount", "0");
        bundle.putString("menuAmount", "0");
        intentCashierQuick.putExtra("data", bundle);
        startActivity(intentCashierQuick);
    }

    /**
     * After a verified login this stores the credentials, stamps the login time, re-arms expiry,
     * marks the setting fragment as logged in, and then continues the function that asked for the
     * login. Only QUEUE_NUMBER is continued; any other value just ends after the login.
     */
    private void showCashierAuthenticationPopWindow(HomeFunction homeFunction) {
        if (authenticationPopWindow != null) {
            authenticationPopWindow.dismiss();
            authenticationPopWindow = null;
        }
        authenticationPopWindow = new CashierAuthenticationPopWindow(TableActivity.this, true);
        authenticationPopWindow.setCashierAuthenticationListener(new CashierAuthenticationPopWindow.OnCashierAuthenticationListener() {
            @Override
            public void onVerifyPeopleSucceed(UserData userData, String number, String peoplePwd, String tips) {
                if (!EmptyUtils.isEmpty(userData)) {
                    // A login counts only when userData has both a userId and a name. A partial
                    // user gets the same error toast as a null userData, and nothing is stored.
                    if (!EmptyUtils.isEmpty(userData.userId) && !EmptyUtils.isEmpty(userData.name)) {
                        SPUtil.setSPData("LoginStatus", true);
                        SPUtil.setSPData("WorkNumber", number);
                        SPUtil.setSPData("PeoplePwd", peoplePwd);
                        SPUtil.setSPData("PeopleName", userData.name);
                        SPUtil.setSPData("PeopleAccess", userData.access);
                        // The timestamp must be written before setLoginStatus, which measures the
                        // remaining validity from it. If an earlier timer is still pending,
                        // startLoginLoseTime leaves that timer in place.
                        SPUtil.setSPData("LoseEfficacyChangeTime", TimeUtils.getCurTimeString());
                        setLoginStatus();
                        if (mineSettingFragment != null) {
                            mineSettingFragment.setLogin(true);
                        }
                        if (homeFunction != null) {
                            switch (homeFunction) {
                                case QUEUE_NUMBER:
                                    Intent intentQueueNumber = new Intent(TableActivity.this, QueueActivity.class);
                                    startActivity(intentQueueNumber);
                                    break;
                            }
                        }
                    } else {
                        CustomToast.showShortToastSafe(TableActivity.this, "用户登录异常", R.layout.custom_view_custom_toast);
                    }
                } else {
                    CustomToast.showShortToastSafe(TableActivity.this, "用户登录异常", R.layout.custom_view_custom_toast);
                }
            }

            @Override
            public void onVerifyMobileServerError() {
                showMobileServerUpdatePopWindow();
            }

            @Override
            public void onVerifyPeopleCancel() {

            }
        });
    }

    /**
     * Same verification flow without a follow-up function. The setting tab's login button reaches
     * here through userLoginClick.
     */
    private void showCashierAuthenticationPopWindow() {
        if (authenticationPopWindow != null) {
            authenticationPopWindow.dismiss();
            authenticationPopWindow = null;
        }
        authenticationPopWindow = new CashierAuthenticationPopWindow(TableActivity.this, true);
        authenticationPopWindow.setCashierAuthenticationListener(new CashierAuthenticationPopWindow.OnCashierAuthenticationListener() {
            @Override
            public void onVerifyPeopleSucceed(UserData userData, String number, String peoplePwd, String tips) {

                if (!EmptyUtils.isEmpty(userData)) {
                    if (!EmptyUtils.isEmpty(userData.userId) && !EmptyUtils.isEmpty(userData.name)) {
                        SPUtil.setSPData("LoginStatus", true);
                        SPUtil.setSPData("WorkNumber", number);
                        SPUtil.setSPData("PeoplePwd", peoplePwd);
                        SPUtil.setSPData("PeopleName", userData.name);
                        SPUtil.setSPData("PeopleAccess", userData.access);
                        // Stamped before setLoginStatus for the same reason as in the overload
                        // above.
                        SPUtil.setSPData("LoseEfficacyChangeTime", TimeUtils.getCurTimeString());

                        setLoginStatus();
                        if (mineSettingFragment != null) {
                            mineSettingFragment.setLogin(true);
                        }
                    } else {
                        CustomToast.showShortToastSafe(TableActivity.this, "用户登录异常", R.layout.custom_view_custom_toast);
                    }
                } else {
                    CustomToast.showShortToastSafe(TableActivity.this, "用户登录异常", R.layout.custom_view_custom_toast);
                }
            }

            @Override
            public void onVerifyMobileServerError() {
                showMobileServerUpdatePopWindow();
            }

            @Override
            public void onVerifyPeopleCancel() {

            }
        });
    }

    /**
     * Uploads a card-payment resettlement to the server after the payment app reports success.
     * Credentials come from WorkNumber and PeoplePwd offline, or from UserNCode and UserPwd in
     * online mode. The callbacks toast the outcome and then drive the resettle pop-up.
     */
    private void handleOrderResettleSuccess(String orderId, String referNumber, String cardNo) {
        if (smiDishP == null) {
            smiDishP = new SMIDishPImpl();
        }

        String workNumber = SPUtil.getSPData("WorkNumber");
        String peoplePwd = SPUtil.getSPData("PeoplePwd");

        if (SPUtil.getSPBooleanData("OnlineMode")) {
            workNumber = SPUtil.getSPData("UserNCode");
            peoplePwd = SPUtil.getSPData("UserPwd");
        }

        smiDishP.uploadOrderCardPayResettle(this, orderId, referNumber, cardNo,
                workNumber, peoplePwd, new ApiCallback<BaseModel<JsonArray>>() {
                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onSuccess(BaseModel<JsonArray> base) {
                        CustomToast.showShortToastSafe(TableActivity.this, R.string.home_order_resettle_success,
                                R.layout.custom_view_custom_toast);
                        isOrderCardPayResettle = true;
                    }

                    @Override
                    public void onFailure(int errorCode, String msg) {
                        // Failure clears the flag first, so onFinish resets the pop-up for another
                        // try.
                        isOrderCardPayResettle = false;

                        // A null or empty msg becomes an empty string, so the toast then shows the
                        // resource text followed by a bare colon.
                        if (EmptyUtils.isEmpty(msg)) {
                            msg = "";
                        }

                        msg = getString(R.string.home_order_card_pay_resettle_upload_error) + ":" + msg;

                        CustomToast.showShortToastSafe(TableActivity.this, msg,
                                R.layout.custom_view_custom_toast);
                    }

                    @Override
                    public void onFinish() {
                        // The flag was last set by onSuccess or onFailure. False resets the pop-up
                        // for a retry; true dismisses it and drops the reference.
                        if (!isOrderCardPayResettle) {
                            if (orderResettlePopWindow != null) {
                                orderResettlePopWindow.setOrderResettleReset();
                            }
                        } else {
                            if (orderResettlePopWindow != null) {
                                orderResettlePopWindow.dismiss();
                                orderResettlePopWindow = null;
                            }
                        }
                    }
                });
    }

    /**
     * Builds an explicit intent to the external payment app's main menu, with the transaction
     * fields in a Bundle, and waits for the result under LAKALA_ORDER_RESETTLE_REQUEST_CODE. The
     * branch for that code passes order_no, refernumber and card_no to handleOrderResettleSuccess.
     * Declared to throw, so callers must catch or propagate.
     */
    private void lakalaCardPayResettle(String orderNo, String orderId, String tableNo) throws Exception {
        ComponentName componetName = new ComponentName("com.lkl.cloudpos.payment",
                "com.lkl.cloudpos.payment.activity.MainMenuActivity");
        Intent intent = new Intent();
        intent.setComponent(componetName);
        Bundle bundle = new Bundle();
        // 交易类型
        bundle.putString("msg_tp", "0200");
        bundle.putString("proc_tp", "00");
        bundle.putString("pay_tp", "0");
        bundle.putString("proc_cd", "200000");
        // 订单号
        bundle.putString("order_no", orderNo);
        ////////////////////////////////////////////////////////
        // 此位置为应用ID用来唯一标识应用(该应用ID需要向相关人员获取)
        bundle.putString("appid", "com.seldarel.dish");
        ////////////////////////////////////////////////////////
        // 应用时间戳
        String currentTime = String.valueOf(System.currentTimeMillis());
        // time_stamp is the current epoch time in milliseconds, written as a decimal string.
        bundle.putString("time_stamp", currentTime);
        intent.putExtras(bundle);
        startActivityForResult(intent, LAKALA_ORDER_RESETTLE_REQUEST_CODE);
    }

    /**
     * Public entry that opens DishActivity for a table as if the table had been tapped. It
     * reattaches tableEventListener to tableFragment, building a local listener if the field is
     * null, or rebuilds the pager when the fragment is missing. The click then always goes through
     * the listener.
     */
    public void setTableEventListener(String newTable, String id, boolean isDishOrderExist, String orderId) {
        if (tableFragment != null) {
            if (tableEventListener == null) {
                // Built only when the field is null. Its scanner path stores an empty remark
                // instead of the memo it receives.
                tableEventListener = new TableFragment.OnTableEventListener() {

                    @Override
                    public void onTableDishClick(String newTable, String id, boolean isDishOrderExist, String memo) {
                        Intent intent = new Intent(TableActivity.this, DishActivity.class);
                        intent.putExtra("NewTable", newTable);
                        intent.putExtra("TableDish", id);
                        intent.putExtra("OrderRemark", memo);
                        intent.putExtra("DishOrderExist", isDishOrderExist);
                        startActivityForResult(intent, ORDER_DISH_CODE);
                    }

                    @Override
                    public void onLoginSucceed() {
                        setLoginStatus();
                    }

                    @Override
                    public void onTableScannerDish(String newTable, String id, boolean isDishOrderExist, AddOV[] addOVS, String orderId, String memo) {
                        scannerTableNumber = newTable;
                        scannerTableDish = id;
                        scannerIsTableEmpty = isDishOrderExist;
                        scannerOrderRemark = "";
                        scannerAddOVS = addOVS;
                        scannerOrderId = orderId;
                        scannerRequestCode = REQUEST_SCANNER_ORDER_DISH_CODE;
                        getScannerCodeCameraPermission();
                    }

                    @Override
                    public void onCustomerScanner() {
                        startCustomerScanner(null);
                    }

                    @Override
                    public void onMobileServerUpdate() {
                        showMobileServerUpdatePopWindow();
                    }

                    @Override
                    public void onReservedTableClick(AutoUpdateTable autoUpdateTable) {
                        Intent intentReserve = new Intent(TableActivity.this, ReserveActivity.class);
                        intentReserve.putExtra("ShowOrderInfo", false);
                        intentReserve.putExtra("ShowOrderList", true);
                        intentReserve.putExtra("ReservedTable", autoUpdateTable);
                        intentReserve.putExtra("ScannerCode", "");
                        startActivityForResult(intentReserve, TABLE_JUMP_RESERVE_ORDER);
                    }

                };
            }
            // Reattaching makes sure later taps in the table fragment reach this listener.
            tableFragment.setTableEventListener(tableEventListener);
        } else {
            initData();
            aboutViewpager();
            setListener();
        }

        // Runs in both branches, so the table opens even after a rebuild. The memo passed is
        // always empty.
        if (tableEventListener != null) {
            tableEventListener.onTableDishClick(newTable, id, isDishOrderExist, "");
        }
    }

    @Override
    protected void onResume() {
        // Clears isCustomerScannerShow so hardware scans work again after returning from the
        // customer scanner, and re-checks login expiry. The table fragment's auto-query is
        // switched on only when the visible page shows tables: page 0 when tables come first, page
        // 1 when functions come first.
        super.onResume();
        isCustomerScannerShow = false;
        setLoginStatus();
        if (mViewPager.getCurrentItem() == PAGER_TABLE) {
            if (!isFunctionFirst) {
                if (tableFragment != null) {
                    tableFragment.slideSetAutoQuery(true);
                }
            }
        } else if (mViewPager.getCurrentItem() == PAGER_QUERY) {
            if (isFunctionFirst) {
                if (tableFragment != null) {
                    tableFragment.slideSetAutoQuery(true);
                }
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Stopping cancels the pending expiry Runnable and clears the flag. The next onResume
        // calls setLoginStatus, which arms a fresh timer from the stored login time, so time spent
        // in the background still counts.
        if (handler != null) {
            isLoginTimeLosing = false;
            handler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Unlike a hardware scan, this opens the customer screen with no menu. The flag is set
        // first so broadcast scans are ignored until onResume.
        if (keyCode == 136) {
            // 键值136时打开顾客扫码界面
            isCustomerScannerShow = true;
            startCustomerScanner(null);
        }
        // The key still goes to super, so default key handling runs after the screen opens.
        return super.onKeyDown(keyCode, event);
    }

    private void initColor() {
        // Both colors are read once here and reused by resetImg, onPageSelected and onClick.
        mTextNormalColor = getResources().getColor(R.color.color_dcdcdc);
        mTextSelectedColor = getResources().getColor(R.color.color_f89e01);
    }

    /**
     * Handler on the looper of the thread that constructs the Activity. Its callback returns false
     * for every message, so it only carries the login-expiry Runnable posted by
     * startLoginLoseTime.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            return false;
        }
    });

    /**
     * True while an expiry Runnable is pending. Cleared when the Runnable fires and in onStop and
     * onDestroy, so setLoginStatus can arm a new one afterwards.
     */
    private boolean isLoginTimeLosing = false;

    /**
     * Only the first call arms the timer. Later calls are ignored while one is pending, even with
     * a different delay, until it fires or onStop or onDestroy clears the flag.
     */
    private void startLoginLoseTime(long loseMills) {
        if (!isLoginTimeLosing) {
            isLoginTimeLosing = true;
            if (handler != null) {
                // Clears any earlier posts, so at most one expiry Runnable is queued.
                handler.removeCallbacksAndMessages(null);
                // Fires after loseMills. For example, 600,000 ms clears the stored login ten
                // minutes later unless the screen stops first. It clears the same keys as the
                // expired branch of setLoginStatus.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        isLoginTimeLosing = false;
                        SPUtil.setSPData("LoginStatus", false);
                        SPUtil.setSPData("WorkNumber", "");
                        SPUtil.setSPData("PeoplePwd", "");
                        SPUtil.setSPData("PeopleName", "");
                        SPUtil.setSPData("PeopleAccess", "");
                    }
                }, loseMills);
            }
        }
    }

    /**
     * setOnClickListener replaces any earlier tab listener, but addOnPageChangeListener appends.
     * Each call, including the rebuild paths in setHomeFunctionClick and setTableEventListener,
     * therefore adds one more page listener.
     */
    private void setListener() {
        llTabTable.setOnClickListener(this);
        llTabQuery.setOnClickListener(this);
        llTabPrint.setOnClickListener(this);
        llTabProduct.setOnClickListener(this);
        llTabMine.setOnClickListener(this);
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                switch (mViewPager.getCurrentItem()) {
                    // Slot 0 shows functions when isFunctionFirst is true, so auto-query is off
                    // there; otherwise it shows tables and auto-query is on. Slot 1 below does the
                    // opposite.
                    case PAGER_TABLE:
                        resetImg();
                        if (isFunctionFirst) {
                            ivTabTable.setImageResource(R.drawable.tab_function_selected);
                            if (tableFragment != null) {
                                tableFragment.slideSetAutoQuery(false);
                            }
                        } else {
                            ivTabTable.setImageResource(R.drawable.tab_table_selected);
                            if (tableFragment != null) {
                                tableFragment.slideSetAutoQuery(true);
                            }
                        }
                        tvTabTable.setTextColor(mTextSelectedColor);

                        break;
                    case PAGER_QUERY:
                        resetImg();
                        if (isFunctionFirst) {
                            ivTabQuery.setImageResource(R.drawable.tab_table_selected);
                            if (tableFragment != null) {
                                tableFragment.slideSetAutoQuery(true);
                            }
                        } else {
                            ivTabQuery.setImageResource(R.drawable.tab_function_selected);
                            if (tableFragment != null) {
                                tableFragment.slideSetAutoQuery(false);
                            }
                        }
                        tvTabQuery.setTextColor(mTextSelectedColor);

                        break;
                    case PAGER_PRINT:
                        // Every page other than the table view switches the table fragment's
                        // auto-query off.
                        resetImg();
                        ivTabPrint.setImageResource(R.drawable.tab_print_selected);
                        tvTabPrint.setTextColor(mTextSelectedColor);
                        if (tableFragment != null) {
                            tableFragment.slideSetAutoQuery(false);
                        }

                        break;

                    case PAGER_PRODUCT:
                        resetImg();
                        ivTabProduct.setImageResource(R.drawable.tab_product_selected);
                        tvTabProduct.setTextColor(mTextSelectedColor);
                        if (tableFragment != null) {
                            tableFragment.slideSetAutoQuery(false);
                        }
                        break;

                    case PAGER_MINE:
                        resetImg();
                        ivTabMine.setImageResource(R.drawable.tab_mine_selected);
                        tvTabMine.setTextColor(mTextSelectedColor);
                        if (tableFragment != null) {
                            tableFragment.slideSetAutoQuery(false);
                        }

                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    /**
     * Builds the page list in PAGER_* order. The first two slots follow isFunctionFirst, then come
     * print and product, and last either the self-help or the setting fragment chosen by
     * SelfHelpModel. The product page is always added, even when its tab button is hidden.
     */
    private void initData() {
        mFragments = new ArrayList<Fragment>();
        if (isFunctionFirst) {
            if (homeFragment == null) {
                homeFragment = new HomeFragment();
                // The listener is set only when the fragment is first created. A rebuild reuses
                // the same instance with the listener it already has.
                homeFragment.setHomeFunctionClick(homeFunctionClick);
            }
            mFragments.add(homeFragment);
            if (tableFragment == null) {
                tableFragment = new TableFragment();
                tableFragment.setTableEventListener(tableEventListener);
            }
            mFragments.add(tableFragment);
        } else {
            if (tableFragment == null) {
                tableFragment = new TableFragment();
                tableFragment.setTableEventListener(tableEventListener);
            }
            mFragments.add(tableFragment);
            if (homeFragment == null) {
                homeFragment = new HomeFragment();
                homeFragment.setHomeFunctionClick(homeFunctionClick);
            }
            mFragments.add(homeFragment);
        }

        if (printFragment == null) {
            printFragment = new PrintFragment();
            printFragment.setPrintEventListener(printEventListener);
        }
        mFragments.add(printFragment);
        if (productFragment == null) {
            productFragment = new ProductFragment();
        }
        mFragments.add(productFragment);
        // SelfHelpModel decides what fills PAGER_MINE. onClick for the mine tab re-reads the same
        // flag to pick which fragment gets the login state.
        if (SPUtil.getSPBooleanData("SelfHelpModel")) {
            if (selfHelpMineFragment == null) {
                selfHelpMineFragment = new SelfHelpMineFragment();
                selfHelpMineFragment.setSelfHelpMineSettingEventListener(selfHelpMineSettingEventListener);
            }
            mFragments.add(selfHelpMineFragment);
        } else {
            if (mineSettingFragment == null) {
                mineSettingFragment = new MineSettingFragment();
                mineSettingFragment.setMineSettingEventListener(mineSettingEventListener);
            }
            mFragments.add(mineSettingFragment);
        }

    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // With PdaDishOrderAdd on, every key event, both down and up, is also handed to
        // productFragment. Its return value is ignored and super always dispatches the event
        // afterwards.
        boolean productOrderAdd = SPUtil.getSPBooleanData("PdaDishOrderAdd");
        if (productOrderAdd) {
            if (productFragment != null) {
                productFragment.dispatchKeyEvent(event);
            }
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * Dismisses any previous urge pop-up, then gives a new one the items, order id and table, and
     * initialises its check state. The confirm callback does nothing here.
     */
    public void showOrderMenuUrgePopWindow(ArrayList<MenuData> menuDataList, String orderId, String newTable) {
        if (orderMenuUrgePopWindow != null) {
            orderMenuUrgePopWindow.dismiss();
            orderMenuUrgePopWindow = null;
        }
        orderMenuUrgePopWindow = new OrderMenuUrgePopWindow(this);
        orderMenuUrgePopWindow.setUrgeMenuDataList(menuDataList, orderId, newTable);
        orderMenuUrgePopWindow.setUrgeCheckInit();
        orderMenuUrgePopWindow.setOnOrderMenuUrgeClick(new OrderMenuUrgePopWindow.OnOrderMenuUrgeClick() {
            @Override
            public void UrgeAffirmClick() {

            }
        });
    }

    /**
     * Dismisses any previous refund pop-up and builds a new one with the items, order id, table
     * and id. When a refund is confirmed, the table fragment's auto-query is switched on.
     */
    public void showOrderMenuRefundPopWindow(ArrayList<MenuData> menuDataList, String orderId, String newTable, String id) {
        if (orderMenuRefundPopWindow != null) {
            orderMenuRefundPopWindow.dismiss();
            orderMenuRefundPopWindow = null;
        }
        orderMenuRefundPopWindow = new OrderMenuRefundPopWindow(this);
        orderMenuRefundPopWindow.setRefundMenuDataList(menuDataList, orderId, newTable, id);
        orderMenuRefundPopWindow.setRefundCheckInit();
        orderMenuRefundPopWindow.setOnOrderMenuRefundClick((refundMenuDataList, memo) -> {
            if (tableFragment != null) {
                tableFragment.slideSetAutoQuery(true);
            }
        });
    }

    /**
     * Flattens the info arrays of all AddOV entries into one list, keeping their order and
     * skipping null entries and null or empty arrays. For example, entries with 2 and 3 items give
     * 5 MenuData. Null or empty input returns an empty list, never null.
     */
    private ArrayList<MenuData> getOrderMenuData(AddOV[] addOVS) {
        ArrayList<MenuData> menuDataList = new ArrayList<>();
        if (!EmptyUtils.isEmpty(addOVS)) {
            for (AddOV addOV : addOVS) {
                if (!EmptyUtils.isEmpty(addOV)) {
                    if (!EmptyUtils.isEmpty(addOV.info)) {
                        menuDataList.addAll(Arrays.asList(addOV.info));
                    }
                }
            }
        }
        return menuDataList;
    }

    /**
     * Logs the built-in printer out through PrinterProgress before handing over to the external
     * app. The LIAN_DI_CASH_JUMP_SETTLEMENT_CODE branch logs it back in whatever the result is.
     */
    private void jumpToLianDiCardPaySettlement(boolean isOrderCashPay) throws Exception {
        PrinterProgress printerProgress = new PrinterProgress();
        printerProgress.ldLoginOut();
        ComponentName componetName = new ComponentName("com.fuyousf.android.fuious",
                "com.fuyousf.android.fuious.MainActivity");
        Intent intent = new Intent();
        intent.setComponent(componetName);
        Bundle bundle = new Bundle();
        bundle.putString("transName", "微信银行卡结算");
        // The boolean is sent as the text "true" or "false" under the amount key.
        bundle.putString("amount", String.valueOf(isOrderCashPay));
        intent.putExtras(bundle);
        startActivityForResult(intent, LIAN_DI_CASH_JUMP_SETTLEMENT_CODE);
    }

    /**
     * Same explicit-intent pattern as lakalaCardPayResettle, but without an order number and with
     * its own processing code. The result returns under LAKALA_CASH_JUMP_SETTLEMENT_CODE, which
     * only toasts.
     */
    private void jumpToLakalaCardPaySettlement(boolean isOrderCashPay) throws Exception {
        ComponentName componetName = new ComponentName("com.lkl.cloudpos.payment",
                "com.lkl.cloudpos.payment.activity.MainMenuActivity");
        Intent intent = new Intent();
        intent.setComponent(componetName);
        Bundle bundle = new Bundle();
        // 交易类型
        bundle.putString("msg_tp", "0200");
        // 付款方式
        bundle.putString("pay_tp", "0");
        //交易流程
        bundle.putString("proc_tp", "00");
        // 进行交易的处理码
        bundle.putString("proc_cd", "900000");
        ////////////////////////////////////////////////////////
        // 此位置为应用ID用来唯一标识应用(该应用ID需要向相关人员获取)
        bundle.putString("appid", "com.seldarel.dish");
        ////////////////////////////////////////////////////////
        // 应用时间戳
        String currentTime = String.valueOf(System.currentTimeMillis());
        bundle.putString("time_stamp", currentTime);
        intent.putExtras(bundle);
        startActivityForResult(intent, LAKALA_CASH_JUMP_SETTLEMENT_CODE);
    }

    /**
     * Request code for the next camera scan. It is set before getScannerCodeCameraPermission and
     * read by showScannerCode, and stays 0 until a caller sets it.
     */
    private int scannerRequestCode = 0;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Dispatches on requestCode. The scanner, dish and reservation branches return early when
        // the result has no extras, which also skips super; the payment branches switch on
        // resultCode instead.
        if (requestCode == REQUEST_SCANNER_CODE) {
            if (data != null) {
                Bundle bundle = data.getExtras();
                if (bundle == null) {
                    return;
                }
                // Type 1 toasts result_string and type 2 toasts a fixed text. Any other value, and
                // a null data Intent, shows nothing.
                if (bundle.getInt("result_type") == 1) {
                    Toast.makeText(TableActivity.this, bundle.getString("result_string"), Toast.LENGTH_LONG).show();
                } else if (bundle.getInt("result_type") == 2) {
                    Toast.makeText(TableActivity.this, "解析二维码失败", Toast.LENGTH_LONG).show();
                }
            }
        } else if (requestCode == ORDER_DISH_CODE) {
            if (data != null) {
                Bundle bundle = data.getExtras();
                if (bundle == null) {
                    return;
                }
                // In online mode WorkNumber is replaced by the stored UserNCode.
                boolean onWxDishOrder = SPUtil.getSPBooleanData("OnlineMode");
                String NewTable = bundle.getString("TableNo");
                String TableDish = bundle.getString("TableDish");
                String WorkNumber = bundle.getString("WorkNumber");
                if (onWxDishOrder) {
                    WorkNumber = SPUtil.getSPData("UserNCode");
                }
                String memo = bundle.getString("OrderRemark");
                boolean needWebSkip = bundle.getBoolean("NeedWebSkip");
                // NeedWebSkip reopens DishActivity for the same table with DishOrderExist true,
                // again under ORDER_DISH_CODE, so this branch can run once more when that screen
                // returns.
                if (needWebSkip) {
                    Intent intent = new Intent(TableActivity.this, DishActivity.class);
                    intent.putExtra("NewTable", NewTable);
                    intent.putExtra("TableDish", TableDish);
                    intent.putExtra("OrderRemark", memo);
                    intent.putExtra("DishOrderExist", true);
                    startActivityForResult(intent, ORDER_DISH_CODE);
                }
            }
        } else if (requestCode == TABLE_JUMP_RESERVE_ORDER) {
            if (data != null) {
                Bundle bundle = data.getExtras();
                if (bundle == null) {
                    return;
                }
                String orderId = bundle.getString("OrderId");
                String tableNo = bundle.getString("TableNo");
                String peopleNum = bundle.getString("PeopleNum");
                String memo = bundle.getString("Memo");
                // PeopleNum from the reservation result fills the dishOrder slot, which becomes
                // the TableDish extra.
                startDishShowOrderInfo(orderId, tableNo, peopleNum, memo, true);
            }
        } else if (requestCode == REQUEST_SCANNER_ORDER_DISH_CODE) {
            if (data != null) {
                Bundle bundle = data.getExtras();
                if (bundle == null) {
                    return;
                }
                if (bundle.getInt("result_type") == 1) {
                    String id = bundle.getString("result_string");
                    boolean menuCodeKey = SPUtil.getSPBooleanData("ScannerKeyMenuID");
                    // A null, empty or whitespace-only code shows the id error toast without a
                    // database lookup.
                    if (!EmptyUtils.isEmpty(id) && !id.trim().isEmpty()) {
                        Menu menu = SMIDishDBOperateUtil.getMenuDataByMenuId(TableActivity.this, id, menuCodeKey);
                        if (!EmptyUtils.isEmpty(menu)) {
                            // The found menu's id and category position go to DishActivity
                            // together with the table context saved by onTableScannerDish.
                            int catePos = Constant.getCategoryPosById(menu.categoryId);
                            Intent intent = new Intent(TableActivity.this, DishActivity.class);
                            intent.putExtra("NewTable", scannerTableNumber);
                            intent.putExtra("TableDish", scannerTableDish);
                            intent.putExtra("OrderRemark", scannerOrderRemark);
                            intent.putExtra("DishOrderExist", !scannerIsTableEmpty);
                            intent.putExtra("ScannerMenuId", menu.menuId);
                            intent.putExtra("ScannerCatePos", catePos);
                            startActivityForResult(intent, ORDER_DISH_CODE);
                            //反馈已找到相应菜品
                        } else {
                            if (menuCodeKey) {
                                CustomToast.showShortToastSafe(TableActivity.this,
                                        getString(R.string.table_scanner_order_dish_can_not_find_menu_id_1) + id
                                                + getString(R.string.table_scanner_order_dish_can_not_find_menu_id_2)
                                        , R.layout.custom_view_custom_toast);
                            } else {
                                CustomToast.showShortToastSafe(TableActivity.this,
                                        getString(R.string.table_scanner_order_dish_can_not_find_menu_barcode_1) + id
                                                + getString(R.string.table_scanner_order_dish_can_not_find_menu_id_2)
                                        , R.layout.custom_view_custom_toast);
                            }
                            //反馈没找到相应菜品
                        }
                    } else {
                        CustomToast.showShortToastSafe(TableActivity.this,
                                getString(R.string.table_scanner_order_dish_menu_id_error), R.layout.custom_view_custom_toast);
                    }
                } else if (bundle.getInt("result_type") == 2) {
                    CustomToast.showShortToastSafe(TableActivity.this, getString(R.string.scanner_code_error)
                            , R.layout.custom_view_custom_toast);
                }
            }
        } else if (requestCode == RESERVE_ORDER_CHARGE_OFF_CODE) {
            if (data != null) {
                Bundle bundle = data.getExtras();
                if (bundle == null) {
                    return;
                }
                if (bundle.getInt("result_type") == 1) {
                    String code = bundle.getString("result_string");
                    // The code must be non-blank and pass verifyReserveCode before the reservation
                    // details open with it as ScannerCode. Failing codes only get a hint toast.
                    if (!StringUtil.getValue(code).trim().isEmpty()) {
                        boolean isVerify = verifyReserveCode(code);

                        if (isVerify) {
                            Intent intentReserve = new Intent(TableActivity.this, ReserveActivity.class);
                            intentReserve.putExtra("ShowOrderInfo", true);
                            intentReserve.putExtra("ShowOrderList", false);
                            intentReserve.putExtra("ScannerCode", code);
                            startActivityForResult(intentReserve, TABLE_JUMP_RESERVE_ORDER);
                            //反馈已找到相应预定结账码
                        } else {
                            CustomToast.showShortToastSafe(TableActivity.this
                                    , "预定扫码解析异常,请扫描预定核销码", R.layout.custom_view_custom_toast);
                            //反馈没找到相应预定码
                        }
                    } else {
                        CustomToast.showShortToastSafe(TableActivity.this, "预定扫码解析异常"
                                , R.layout.custom_view_custom_toast);
                    }
                } else if (bundle.getInt("result_type") == 2) {
                    CustomToast.showShortToastSafe(TableActivity.this, "预定扫码解析异常"
                            , R.layout.custom_view_custom_toast);
                }
            }
        } else if (requestCode == LAKALA_ORDER_RESETTLE_REQUEST_CODE) {
            // RESULT_OK is -1, 0 is RESULT_CANCELED, and -2 is a further result code from the
            // payment app; any other code is ignored. The -1 and -2 branches read extras without a
            // null check, so the payment app must return an Intent with extras for those codes.
            if (resultCode == RESULT_OK) {
                // 返回时把 bundle带过来了，在这里接受就可以了
                Bundle bundles = data.getExtras();
                String order_no = bundles.getString("order_no");
                String refernumber = bundles.getString("refernumber");
                String card_no = bundles.getString("card_no");
                handleOrderResettleSuccess(order_no, refernumber, card_no);
            } else if (resultCode == RESULT_CANCELED) {
                // 返回时把 bundle带过来了，在这里接受就可以了
                String msg = null;
                Bundle bundles = data != null ? data.getExtras() : null;
                String reason = bundles != null ? bundles.getString("reason") : null;
                if (reason != null) {
                    msg = reason;
                }
                if (msg != null) {
                    CustomToast.showShortToastSafe(TableActivity.this,
                            "重结账失败 :" + msg, R.layout.custom_view_custom_toast);
                }

                // Any cancellation resets the resettle pop-up for another attempt, even when no
                // reason came back.
                if (orderResettlePopWindow != null) {
                    orderResettlePopWindow.setOrderResettleReset();
                }
            } else if (resultCode == -2) {
                String msg = null;
                // 返回时把 bundle带过来了，在这里接受就可以了
                Bundle bundles = data.getExtras();
                String reason = bundles.getString("reason");
                if (reason != null) {
                    msg = reason;
                }
                if (msg != null) {
                    CustomToast.showShortToastSafe(TableActivity.this,
                            "重结账失败 :" + msg, R.layout.custom_view_custom_toast);
                }

                if (orderResettlePopWindow != null) {
                    orderResettlePopWindow.setOrderResettleReset();
                }
            }
        } else if (requestCode == LIAN_DI_CASH_JUMP_SETTLEMENT_CODE) {
            // The printer is logged back in first, for every result code, which undoes the logout
            // done in jumpToLianDiCardPaySettlement.
            PrinterProgress printerProgress = new PrinterProgress();
            printerProgress.ldLogin(this);
            if (resultCode == RESULT_OK) {
                CustomToast.showShortToastSafe(TableActivity.this, "结算成功", R.layout.custom_view_custom_toast);
            } else if (resultCode == RESULT_CANCELED) {
                String msg = null;
                Bundle bundles = data.getExtras();
                String reason = bundles.getString("reason");
                if (reason != null) {
                    msg = reason;
                }
                if (msg != null) {
                    CustomToast.showShortToastSafe(TableActivity.this, "结算失败 :" + msg, R.layout.custom_view_custom_toast);
                }
            } else if (resultCode == -2) {
                String msg = null;
                // 返回时把 bundle带过来了，在这里接受就可以了
                Bundle bundles = data.getExtras();
                String reason = bundles.getString("reason");
                if (reason != null) {
                    msg = reason;
                }
                if (msg != null) {
                    CustomToast.showShortToastSafe(TableActivity.this, "结算失败 :" + msg, R.layout.custom_view_custom_toast);
                }
            }
        } else if (requestCode == LAKALA_CASH_JUMP_SETTLEMENT_CODE) {
            // Success only toasts; nothing is uploaded for this settlement.
            if (resultCode == RESULT_OK) {
                CustomToast.showShortToastSafe(TableActivity.this, "结算成功", R.layout.custom_view_custom_toast);
            } else if (resultCode == RESULT_CANCELED) {
                String msg = null;
                // 返回时把 bundle带过来了，在这里接受就可以了
                Bundle bundles = data.getExtras();
                String reason = bundles.getString("reason");
                if (reason != null) {
                    msg = reason;
                }
                if (msg != null) {
                    CustomToast.showShortToastSafe(TableActivity.this,
                            "结算失败 :" + msg, R.layout.custom_view_custom_toast);
                }
            } else if (resultCode == -2) {
                String msg = null;
                // 异常返回时把 bundle也带过来了，在这里接受就可以了
                Bundle bundles = data.getExtras();
                String reason = bundles.getString("reason");
                if (reason != null) {
                    msg = reason;
                }
                if (msg != null) {
                    CustomToast.showShortToastSafe(TableActivity.this,
                            "结算失败 :" + msg, R.layout.custom_view_custom_toast);
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the camera request is handled. On a grant, showScannerCode launches with the code
        // that the caller stored in scannerRequestCode.
        switch (requestCode) {
            case SCANNER_CODE_REQUEST_PERMISSION_CODE:
                // On a grant, the permission is checked once more before scanning. Otherwise it
                // asks again right away, unless the user chose not to be asked again.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                        getScannerCodeCameraPermission();
                        return;
                    }
                    showScannerCode();
                } else {
                    if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CAMERA)) {
                        getScannerCodeCameraPermission();
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Accepts a code only if, after trimming, it is exactly 20 characters long and begins with
     * "80" or "90". For example, "80" followed by 18 digits passes, while a 19-character code or
     * one starting "70" fails. Null and blank input return false.
     */
    private boolean verifyReserveCode(String scanner) {
        if (scanner == null || StringUtil.getValue(scanner).trim().isEmpty()) {
            return false;
        }
        if (StringUtil.getValue(scanner).trim().length() != 20) {
            return false;
        }
        if (StringUtil.getValue(scanner).trim().startsWith("80")
                || StringUtil.getValue(scanner).trim().startsWith("90")) {
            return true;
        }
        return false;
    }

    /**
     * Public so the camera can be reopened from outside. The result returns under whatever
     * scannerRequestCode holds, which is 0 if no caller set it.
     */
    public void showScannerCode() {
        Intent intent = new Intent(this, CaptureActivity.class);
        startActivityForResult(intent, scannerRequestCode);
    }

    private void getScannerCodeCameraPermission() {
        // Below API 23 permissions are granted at install time, so the scanner opens at once. From
        // API 23, a missing CAMERA grant shows the prompt and onRequestPermissionsResult continues
        // the flow.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA)
                    != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA},
                        SCANNER_CODE_REQUEST_PERMISSION_CODE);
            } else {
                showScannerCode();
            }
        } else {
            showScannerCode();
        }
    }

    private void aboutViewpager() {

        // Each call installs a new MyAdapter over the current mFragments, using the support
        // FragmentManager.
        MyAdapter adapter = new MyAdapter(getSupportFragmentManager(), mFragments);
        mViewPager.setAdapter(adapter);
    }

    private void initView() {
        llNative = (LinearLayout) findViewById(R.id.llNative);

        mViewPager = (ViewPager) findViewById(R.id.viewpager);
        //桌照table 查询query 打印print
        llTabTable = (LinearLayout) findViewById(R.id.llTabTable);
        ivTabTable = (ImageView) findViewById(R.id.ivTabTable);
        tvTabTable = (TextView) findViewById(R.id.tvTabTable);
        llTabQuery = (LinearLayout) findViewById(R.id.llTabQuery);
        ivTabQuery = (ImageView) findViewById(R.id.ivTabQuery);
        tvTabQuery = (TextView) findViewById(R.id.tvTabQuery);
        llTabPrint = (LinearLayout) findViewById(R.id.llTabPrint);
        ivTabPrint = (ImageView) findViewById(R.id.ivTabPrint);
        tvTabPrint = (TextView) findViewById(R.id.tvTabPrint);
        llTabMine = (LinearLayout) findViewById(R.id.llTabMine);
        ivTabMine = (ImageView) findViewById(R.id.ivTabMine);
        tvTabMine = (TextView) findViewById(R.id.tvTabMine);
        llTabProduct = (LinearLayout) findViewById(R.id.llTabProduct);
        ivTabProduct = (ImageView) findViewById(R.id.ivTabProduct);
        tvTabProduct = (TextView) findViewById(R.id.tvTabProduct);
        // isFunctionFirst is set here, so initData, resetImg and the tab handlers depend on
        // initView having run. The first two tabs swap both their labels and their icons to match.
        isFunctionFirst = SPUtil.getSPBooleanData("functionFirst");
        if (isFunctionFirst) {
            ivTabTable.setImageResource(R.drawable.tab_function_selected);
            tvTabTable.setText(R.string.tab_function);
            ivTabQuery.setImageResource(R.drawable.tab_table_normal);
            tvTabQuery.setText(R.string.tab_tables);
        } else {
            ivTabTable.setImageResource(R.drawable.tab_table_selected);
            tvTabTable.setText(R.string.tab_tables);
            ivTabQuery.setImageResource(R.drawable.tab_function_normal);
            tvTabQuery.setText(R.string.tab_function);
        }

        // wxDishOrder hides the second tab button and TabProductModel shows the product button.
        // Only the buttons change; the pages stay in the pager and can still be swiped to.
        boolean isWxDishOrder = SPUtil.getSPBooleanData("wxDishOrder");
        llTabQuery.setVisibility(isWxDishOrder ? View.GONE : View.VISIBLE);
        boolean tabProductModel = SPUtil.getSPBooleanData("TabProductModel");
        llTabProduct.setVisibility(tabProductModel ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onClick(View view) {
        // Each tab moves the pager to a fixed position and passes the current LoginStatus to the
        // fragment on that page. Only the first tab calls resetImg itself; the others rely on
        // onPageSelected, which setCurrentItem fires only when the page actually changes.
        switch (view.getId()) {
            case R.id.llTabTable:
                resetImg();
                mViewPager.setCurrentItem(0);
                // With functions first, slot 0 holds homeFragment, so that fragment gets the login
                // state; otherwise tableFragment does.
                if (isFunctionFirst) {
                    if (homeFragment != null) {
                        boolean loginStatus = SPUtil.getSPBooleanData("LoginStatus");
                        homeFragment.setLogin(loginStatus);
                    }
                    ivTabTable.setImageResource(R.drawable.tab_function_selected);
                } else {
                    if (tableFragment != null) {
                        boolean loginStatus = SPUtil.getSPBooleanData("LoginStatus");
                        tableFragment.setLogin(loginStatus);
                    }
                    ivTabTable.setImageResource(R.drawable.tab_table_selected);
                }
                tvTabTable.setTextColor(mTextSelectedColor);
                break;
            case R.id.llTabQuery:
                mViewPager.setCurrentItem(1);
                if (isFunctionFirst) {
                    if (tableFragment != null) {
                        boolean loginStatus = SPUtil.getSPBooleanData("LoginStatus");
                        tableFragment.setLogin(loginStatus);
                    }
                    ivTabQuery.setImageResource(R.drawable.tab_table_selected);
                } else {
                    if (homeFragment != null) {
                        boolean loginStatus = SPUtil.getSPBooleanData("LoginStatus");
                        homeFragment.setLogin(loginStatus);
                    }
                    ivTabQuery.setImageResource(R.drawable.tab_function_selected);
                }
                tvTabQuery.setTextColor(mTextSelectedColor);
                break;
            case R.id.llTabPrint:
                mViewPager.setCurrentItem(2);
                if (printFragment != null) {
                    boolean loginStatus = SPUtil.getSPBooleanData("LoginStatus");
                    printFragment.setLogin(loginStatus);
                }
                ivTabPrint.setImageResource(R.drawable.tab_print_selected);
                tvTabPrint.setTextColor(mTextSelectedColor);
                break;
            case R.id.llTabProduct:
                mViewPager.setCurrentItem(3);
                ivTabProduct.setImageResource(R.drawable.tab_product_selected);
                tvTabProduct.setTextColor(mTextSelectedColor);
                break;
            case R.id.llTabMine:
                mViewPager.setCurrentItem(4);
                if (SPUtil.getSPBooleanData("SelfHelpModel")) {
                    if (selfHelpMineFragment != null) {
                        boolean loginStatus = SPUtil.getSPBooleanData("LoginStatus");
                        selfHelpMineFragment.setLogin(loginStatus);
                    }
                } else {
                    if (mineSettingFragment != null) {
                        boolean loginStatus = SPUtil.getSPBooleanData("LoginStatus");
                        mineSettingFragment.setLogin(loginStatus);
                    }
                }
                ivTabMine.setImageResource(R.drawable.tab_mine_selected);
                tvTabMine.setTextColor(mTextSelectedColor);
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // Cancels the expiry timer, dismisses the pop-ups, and disconnects each printer service
        // that reports itself connected. The scanner receiver is unregistered under the same
        // device check used to register it, and the reprint service is unbound if it was bound.
        if (handler != null) {
            isLoginTimeLosing = false;
            handler.removeCallbacksAndMessages(null);
        }
        if (mobileServerUpdatePopWindow != null) {
            mobileServerUpdatePopWindow.dismiss();
            mobileServerUpdatePopWindow = null;
        }
        if (orderMenuUrgePopWindow != null) {
            orderMenuUrgePopWindow.dismiss();
            orderMenuUrgePopWindow = null;
        }
        if (orderMenuRefundPopWindow != null) {
            orderMenuRefundPopWindow.dismiss();
            orderMenuRefundPopWindow = null;
        }
        if (authenticationPopWindow != null) {
            authenticationPopWindow.dismiss();
            authenticationPopWindow = null;
        }
        if (V1SAidlUtil.getInstance().isConnect()) {
            V1SAidlUtil.getInstance().disconnectPrinterService(this);
        }
        if (SYPrintUtil.getInstance().isConnect()) {
            SYPrintUtil.getInstance().disconnectPrinter();
        }
        if (LKLAidlUtil.getInstance().isConnect()) {
            LKLAidlUtil.getInstance().disconnectPrinterService(this);
        }

        if (ZGLScannerUtil.isZGL3501S()) {
            if (zglScanBroadcastReceiver != null) {
                unregisterReceiver(zglScanBroadcastReceiver);
            }
        }

        if (!EmptyUtils.isEmpty(reprintConn)) {
            unbindService(reprintConn);
        }

        // OldTable is cleared and the sound pool released before super.onDestroy.
        SPUtil.setSPData("OldTable", "");

        VoicePlayer.getInstance(this).releaseSoundPool();
        super.onDestroy();
    }

    /**
     * Dismisses any previous update pop-up and constructs a new one. The constructor call is the
     * only step after that.
     */
    private void showMobileServerUpdatePopWindow() {
        if (mobileServerUpdatePopWindow != null) {
            mobileServerUpdatePopWindow.dismiss();
            mobileServerUpdatePopWindow = null;
        }
        mobileServerUpdatePopWindow = new MobileServerUpdatePopWindow(TableActivity.this);
    }

    /**
     * The picker is set up with setSingleDateShow(false, false). Its start and end time strings go
     * to HandoverReportActivity as StartTime and EndTime.
     */
    public void showBusinessReportDateTimePickerPopWindow() {
        if (brDateTimePickerPopWindow != null) {
            brDateTimePickerPopWindow.dismiss();
            brDateTimePickerPopWindow = null;
        }
        brDateTimePickerPopWindow = new BusinessReportDateTimePickerPopWindow(TableActivity.this);
        brDateTimePickerPopWindow.setSingleDateShow(false, false);
        brDateTimePickerPopWindow.setOnDateTimePickFinishedListener(new BusinessReportDateTimePickerPopWindow.OnDateTimePickFinishedListener() {
            @Override
            public void dateTimePickFinish(String startTime, String endTime) {
                Intent intent = new Intent(TableActivity.this, HandoverReportActivity.class);
                intent.putExtra("StartTime", startTime);
                intent.putExtra("EndTime", endTime);
                startActivity(intent);
            }

            @Override
            public void dismiss(boolean isChange) {
            }
        });
    }

    @Override
    public void onBackPressed() {
        // On the last page, mineSettingFragment can consume the back press. A false return from
        // its onBackPressed stops the Activity from handling it; a true return, or a null
        // fragment, lets super run.
        if (mViewPager != null) {
            if (mViewPager.getCurrentItem() == PAGER_MINE) {
                if (mineSettingFragment != null) {
                    if (!mineSettingFragment.onBackPressed()) return;
                }
            }
        }
        super.onBackPressed();
    }

    /**
     * Sets every tab to its normal look. The first two icons follow isFunctionFirst, so each slot
     * keeps the icon of the page it shows, and the caller then highlights the selected tab.
     */
    private void resetImg() {
        if (isFunctionFirst) {
            ivTabTable.setImageResource(R.drawable.tab_function_normal);
            ivTabQuery.setImageResource(R.drawable.tab_table_normal);
        } else {
            ivTabTable.setImageResource(R.drawable.tab_table_normal);
            ivTabQuery.setImageResource(R.drawable.tab_function_normal);
        }


        tvTabTable.setTextColor(mTextNormalColor);
        tvTabQuery.setTextColor(mTextNormalColor);
        tvTabProduct.setTextColor(mTextNormalColor);
        ivTabProduct.setImageResource(R.drawable.tab_product_normal);
        ivTabPrint.setImageResource(R.drawable.tab_print_normal);
        tvTabPrint.setTextColor(mTextNormalColor);
        ivTabMine.setImageResource(R.drawable.tab_mine_normal);
        tvTabMine.setTextColor(mTextNormalColor);
    }

}
