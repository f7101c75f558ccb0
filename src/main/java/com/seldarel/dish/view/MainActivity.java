/*
 * Hosts the app's main screen: a four-tab ViewPager of native fragments (home, tables, print,
 * mine) with an AgentWeb page that is created on first use and swapped in for actions handled only
 * by the web page, such as clearing a table. Fragment callbacks route each home or table action to
 * DishActivity, CaptureActivity, ReserveActivity or a pop-up window, or to webViewSkip, which
 * passes route, table and employee data to the page's getInfo function. onActivityResult uses the
 * request-code constants to handle scan results, files picked for the page and follow-up dish
 * screens. A Handler timer, armed from stored login timestamps, clears the saved login fields when
 * the session lapses. The lifecycle methods pause, resume and tear down the web view, the pop-up
 * windows and the printer connections.
 */
package com.seldarel.dish.view;

import android.content.ClipData;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.blankj.utilcode.utils.EmptyUtils;
import com.blankj.utilcode.utils.RegexUtils;
import com.blankj.utilcode.utils.TimeUtils;
import com.just.agentweb.AgentWeb;
import com.orhanobut.logger.Logger;
import com.seldarel.dish.R;
import com.seldarel.dish.adapter.MyAdapter;
import com.seldarel.dish.base.BaseActivity;
import com.seldarel.dish.database.SMIDishDBOperateUtil;
import com.seldarel.dish.entity.order.AddOV;
import com.seldarel.dish.entity.order.MenuData;
import com.seldarel.dish.entity.update.AutoUpdateTable;
import com.seldarel.dish.entity.web.HomeFunction;
import com.seldarel.dish.presenter.AndroidInterface;
import com.seldarel.dish.util.ExceptionUtil;
import com.seldarel.dish.util.data.SPUtil;
import com.seldarel.dish.util.data.StringUtil;
import com.seldarel.dish.util.print.lklprint.LKLAidlUtil;
import com.seldarel.dish.util.print.syprint.SYPrintUtil;
import com.seldarel.dish.util.print.vsprint.V1SAidlUtil;
import com.seldarel.dish.widget.CustomToast;
import com.seldarel.dish.widget.popwindow.MobileServerUpdatePopWindow;
import com.seldarel.dish.widget.popwindow.OrderMenuRefundPopWindow;
import com.seldarel.dish.widget.popwindow.OrderMenuUrgePopWindow;
import com.uuzuche.lib_zxing.activity.CaptureActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

/**
 * 类名：MainActivity<br>
 * 描述：主界面显示<br>
 */

public class MainActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Accepts scanned codes made of 28, 13, 14 or 15 followed by sixteen more digits, eighteen
     * digits in all. onActivityResult uses it to decide whether a quick-cashier scan goes to the
     * page's getCode function or is only shown in a toast.
     */
    private final String CODE_REGEX = "^(28[0-9]{16})|(13[0-9]{16})|(14[0-9]{16})|(15[0-9]{16})$";

    /**
     * Request codes are kept distinct so onActivityResult can tell which launched screen is
     * reporting back. 10001 is the general scanner started by the home SCANNER function.
     */
    public static final int REQUEST_SCANNER_CODE = 10001;
    /**
     * A quick-cashier scan result that matches CODE_REGEX is forwarded to the web page as getCode.
     */
    public static final int REQUEST_QUICK_CASHIER_CODE = 10002;
    /**
     * Used for every DishActivity launch. Its result may ask for DishActivity to be opened again.
     */
    public static final int ORDER_DISH_CODE = 10003;
    /**
     * Scanner launched from the table fragment; its result is looked up as a dish code in the
     * local database.
     */
    public static final int REQUEST_SCANNER_ORDER_DISH_CODE = 10004;

    /**
     * Request code for the image picker opened for the web page's file input.
     */
    private static final int FILE_CHOOSER_RESULT_CODE = 10088;

    /**
     * Public string constant whose value is its own name.
     */
    public static final String FREE_CLICK = "FREE_CLICK";

    /**
     * Like FREE_CLICK, each of these constants holds its own name as its value.
     */
    public static final String CLICK_URL = "CLICK_URL";
    public static final String PARAM_FUNCTION = "PARAM_FUNCTION";
    public static final String PARAM_TABLE = "PARAM_TABLE";
    public static final String PARAM_WORK_NUMBER = "PARAM_WORK_NUMBER";
    public static final String PARAM_SCANNER = "PARAM_SCANNER";
    public static final String SCANNER_URL = "SCANNER_URL";
    public static final String SCANNER_CODE = "SCANNER_CODE";

    /**
     * Pending single-value callback from the openFileChooser path. It is set when the page asks
     * for a file and cleared once a result is delivered.
     */
    private ValueCallback<Uri> mUploadMessage;
    /**
     * Pending array callback from onShowFileChooser. onActivityResultAboveL answers it once and
     * then clears it, so each chooser request gets one reply.
     */
    private ValueCallback<Uri[]> mUploadCallbackAboveL;

    /**
     * Container of the native tab UI. setWebViewVisible and setWebViewGone show it and llWebView
     * alternately.
     */
    private LinearLayout llNative;
    private ViewPager mViewPager;

    private LinearLayout llTableHome;
    private ImageView ivTabHome;
    private TextView tvTabHome;

    private LinearLayout llTabQuery;
    private ImageView ivTabQuery;
    private TextView tvTabQuery;

    private LinearLayout llTabPrint;
    private ImageView ivTabPrint;
    private TextView tvTabPrint;

    private LinearLayout llTabMine;
    private ImageView ivTabMine;
    private TextView tvTabMine;

    /**
     * Tab label colours are resolved once in initColor. resetImg applies the normal colour to all
     * four tabs before one tab is highlighted.
     */
    private int mTextSelectedColor;
    private int mTextNormalColor;

    /**
     * Fragments are created once in initData and reused on later calls. Their order in mFragments
     * fixes their pager positions 0 to 3.
     */
    private HomeFragment homeFragment;
    private TableFragment tableFragment;
    private PrintFragment printFragment;
    private MineFragment mineFragment;

    /**
     * Rebuilt by each initData call and handed to a new MyAdapter in aboutViewpager.
     */
    private ArrayList<Fragment> mFragments;

    /**
     * Arguments for the page's getInfo call. webViewSkip stores them when the web view has to be
     * created first, and onPageFinished reads them once the page has loaded.
     */
    private String route = "";
    private String tableNumber = "";
    private String tableDish = "";
    private String workNumber = "";
    private String workName = "";
    /**
     * True while a first page load started by webViewSkip still owes the getInfo call.
     * onPageFinished clears it, so later page loads do not repeat the call.
     */
    private boolean isAgentWebInit = false;
    private String scannerCode = "";

    /**
     * Page URL, built on the first agentWebInit from the stored mobserver_ip value plus the
     * toShangMi.do#/ suffix, then kept for reloads.
     */
    private String BASE_URL = "";

    /**
     * Loading overlay shown while the web view is created for a pending webViewSkip;
     * onPageFinished hides it.
     */
    private LinearLayout llMainAVLILoading;
    // Mobile Server 更新提示
    private MobileServerUpdatePopWindow mobileServerUpdatePopWindow;

    // 订单菜品催菜
    private OrderMenuUrgePopWindow orderMenuUrgePopWindow;
    // 订单菜品退菜
    private OrderMenuRefundPopWindow orderMenuRefundPopWindow;

    /**
     * Null until the first web action or quick-cashier scan. agentWebInit replaces any existing
     * instance.
     */
    private AgentWeb mAgentWeb;
    /**
     * When true, onBackPressed does nothing. The page sets it through setBackPressEnable.
     */
    private boolean isBackEnable = false;

    private LinearLayout llWebView;

    /**
     * Bridge object exposed to page scripts under the name SMIAndroid. A new one is made with each
     * new AgentWeb.
     */
    private AndroidInterface androidInterface;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // Order matters here. Colours must exist before any tab is highlighted, and views must be
        // bound before initData, aboutViewpager and setListener use the pager and tab containers.
        // The login check then arms or clears the session from stored values.
        initColor();

        initView();

        initData();

        aboutViewpager();

        setListener();

        // 检查用户是否登录
        setLoginStatus();
    }

    /**
     * 检查用户账号是否登录<br>
     */
    private void setLoginStatus() {
        // The session expires when logged in and both the timeout in minutes (LoseEfficacyTime)
        // and its start time (LoseEfficacyChangeTime) are stored; the deadline is start + minutes
        // × 60,000 ms. Example: a start ten minutes ago and a timeout of 30 leave 1,200,000 ms,
        // which arms the timer. A timeout of 5 gives a negative remainder, and the login fields
        // are wiped at once. If either value is missing, the session is left as it is.
        boolean loginStatus = SPUtil.getSPBooleanData("LoginStatus");
        if (loginStatus) {
            String timeLose = SPUtil.getSPData("LoseEfficacyTime");
            if (!EmptyUtils.isEmpty(timeLose)) {
                String startTime = SPUtil.getSPData("LoseEfficacyChangeTime");
                startTime = startTime.trim();
                if (!EmptyUtils.isEmpty(startTime)) {
                    // Long.parseLong throws NumberFormatException for a non-numeric timeout, and
                    // nothing in this method catches it.
                    long endTime = TimeUtils.string2Milliseconds(startTime) + (Long.parseLong(timeLose) * 60 * 1000);
                    long loseTime = endTime - TimeUtils.getCurTimeMills();
                    if (loseTime > 0) {
                        // startLoginLoseTime ignores this call while a timer is already pending,
                        // so repeated checks from onResume and fragment callbacks do not stack
                        // timers.
                        startLoginLoseTime(loseTime);
                    } else {
                        // Expired: clear the stored login flag and the employee fields, the same
                        // keys loginLoseRunnable clears.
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
     * 加载 Web 页面 <br>
     */
    private void agentWebInit() {
        try {
            // BASE_URL is built only when empty, so a rebuilt web view reloads the same address.
            if (EmptyUtils.isEmpty(BASE_URL)) {
                BASE_URL = SPUtil.getSPData("mobserver_ip");
                BASE_URL = BASE_URL + "toShangMi.do#/";
            }
            // Any existing AgentWeb is cleared and destroyed first, so only one web view is
            // attached to llWebView at a time.
            if (!EmptyUtils.isEmpty(mAgentWeb)) {
                mAgentWeb.clearWebCache();
                mAgentWeb.destroy();
                mAgentWeb = null;
            }
            // Builds the web view inside llWebView at full width and height (-1 is MATCH_PARENT),
            // without the progress indicator and with this activity's two clients, then starts
            // loading BASE_URL.
            mAgentWeb = AgentWeb.with(this)
                    .setAgentWebParent(llWebView, new LinearLayout.LayoutParams(-1, -1))
                    .closeIndicator()
                    .setWebChromeClient(mWebChromeClient)
                    .setWebViewClient(mWebViewClient)
                    .createAgentWeb()
                    .ready()
                    .go(BASE_URL);
            // The JS object must be registered on each new AgentWeb, because the page reaches
            // SMIAndroid through this holder.
            androidInterface = new AndroidInterface(mAgentWeb, this);
            mAgentWeb.getJsInterfaceHolder().addJavaObject("SMIAndroid", androidInterface);
            WebView webView = mAgentWeb.getWebCreator().getWebView();
            // On API 19 and later, images load with the page. On older versions image loading
            // starts off and onPageFinished turns it back on, so the page text renders before its
            // images.
            if (Build.VERSION.SDK_INT >= 19) {
                webView.getSettings().setLoadsImagesAutomatically(true);
            } else {
                webView.getSettings().setLoadsImagesAutomatically(false);
            }
        } catch (Exception e) {
            // Exceptions are logged and swallowed, so mAgentWeb may stay null after a failed
            // build. The quick-cashier path tests it before calling the page.
            Logger.e(e.getMessage());
            ExceptionUtil.pST(e);
        }
    }

    /**
     * 转义后放入 JS 单引号字符串<br>
     */
    private static String escapeJs(String value) {
        // Makes a value fit inside a single-quoted JavaScript string literal. Backslashes are
        // doubled first, so the backslashes added for quotes and line breaks are not doubled
        // again. Example: Chef's becomes Chef\'s, and a line break becomes the two characters \n.
        // Null yields the bare word null, which lands inside the quotes as the text 'null'.
        if (value == null) {
            return "null";
        }
        return value.replace("\\", "\\\\").replace("'", "\\'").replace("\n", "\\n").replace("\r", "\\r");
    }

    /**
     * Web view client whose main job is to send the pending getInfo call after the first page load
     * started by webViewSkip.
     */
    private WebViewClient mWebViewClient = new WebViewClient() {

        @Override
        public void onPageFinished(WebView view, String url) {
            // Re-enables the image loading that agentWebInit held back on older API levels.
            if (!view.getSettings().getLoadsImagesAutomatically()) {
                view.getSettings().setLoadsImagesAutomatically(true);
            }
            // Runs only for a pending webViewSkip with a non-empty route. Clearing isAgentWebInit
            // first makes later page loads skip this block.
            if (mAgentWeb != null && !EmptyUtils.isEmpty(route) && isAgentWebInit) {
                isAgentWebInit = false;
                if (llMainAVLILoading.getVisibility() == View.VISIBLE) {
                    llMainAVLILoading.setVisibility(View.GONE);
                }
                // The call is posted 500 ms later on the main-thread handler. Each argument is
                // escaped, so quotes or line breaks in table or employee data stay inside their
                // string literals.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mAgentWeb.getJsAccessEntrace().quickCallJs("getInfo('" + escapeJs(route) + "','" + escapeJs(tableNumber) + "','" + escapeJs(tableDish) + "','" + escapeJs(workNumber) + "','" + escapeJs(workName) + "')");
                    }
                }, 500);

            }
        }

        // Returns the default decision, so the web view loads each navigated URL itself.
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            return super.shouldOverrideUrlLoading(view, url);
        }

        // Only logs the old and new zoom factors.
        @Override
        public void onScaleChanged(WebView view, float oldScale, float newScale) {
            super.onScaleChanged(view, oldScale, newScale);
            Logger.e("oldScale ===> " + oldScale);
            Logger.e("newScale ===> " + newScale);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
        }

    };

    /**
     * Chrome client that turns the page's file inputs into an image picker and otherwise keeps the
     * default behaviour.
     */
    private WebChromeClient mWebChromeClient = new WebChromeClient() {
        @Override
        public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
            // JavaScript alert dialogs get the default handling.
            return super.onJsAlert(view, url, message, result);
        }

        // The openFileChooser overloads are not overrides; older WebView versions look these
        // methods up by name. Each one stores the single-value callback and opens the picker,
        // whose result returns under FILE_CHOOSER_RESULT_CODE.
        public void openFileChooser(ValueCallback<Uri> uploadMsg) {
            mUploadMessage = uploadMsg;
            openImageChooserActivity();
        }

        public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType) {
            mUploadMessage = uploadMsg;
            openImageChooserActivity();
        }

        public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
            mUploadMessage = uploadMsg;
            openImageChooserActivity();
        }

        // Entry point on Lollipop and later. Returning true tells the web view the app will answer
        // filePathCallback, which happens in onActivityResultAboveL. The accept types in
        // fileChooserParams are not read; the picker always asks for images.
        @Override
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {
            mUploadCallbackAboveL = filePathCallback;
            openImageChooserActivity();
            return true;
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
        }
    };

    /**
     * Listener handed to HomeFragment that maps each HomeFunction to a screen, a web route or a
     * pop-up window. The employee number is read from storage on every click, so the web routes
     * get the current login.
     */
    private HomeFragment.OnHomeFunctionClick homeFunctionClick = new HomeFragment.OnHomeFunctionClick() {
        @Override
        public void onPeopleInfoTimelinessStart() {
            setLoginStatus();
        }

        @Override
        public void onVerifyMobileServerError() {
            showMobileServerUpdatePopWindow();
        }

        @Override
        public void onFunctionClick(HomeFunction function, String newTable, String tableDish, boolean newOrder, AddOV[] addOVS, String orderNo, String orderRemark) {
            String workNumber = SPUtil.getSPData("WorkNumber");
            switch (function) {
                case SCANNER:
                    Intent scanner = new Intent(MainActivity.this, CaptureActivity.class);
                    startActivityForResult(scanner, REQUEST_SCANNER_CODE);
                    break;
                // DishOrderExist tells DishActivity whether the table already has an order: false
                // for a new order, true otherwise. ORDER_DISHES, QUERY_TABLE and SETTLE_ACCOUNTS
                // all open DishActivity under ORDER_DISH_CODE with the same table extras.
                case ORDER_DISHES:
                    if (newOrder) {
                        Intent orderDishes = new Intent(MainActivity.this, DishActivity.class);
                        orderDishes.putExtra("NewTable", newTable);
                        orderDishes.putExtra("TableDish", tableDish);
                        orderDishes.putExtra("OrderRemark", orderRemark);
                        orderDishes.putExtra("DishOrderExist", false);
                        startActivityForResult(orderDishes, ORDER_DISH_CODE);
                    } else {
                        Intent orderDishes = new Intent(MainActivity.this, DishActivity.class);
                        orderDishes.putExtra("NewTable", newTable);
                        orderDishes.putExtra("TableDish", tableDish);
                        orderDishes.putExtra("OrderRemark", orderRemark);
                        orderDishes.putExtra("DishOrderExist", true);
                        startActivityForResult(orderDishes, ORDER_DISH_CODE);
                    }
                    break;
                // DISH_ADD sends DishOrderAdd instead of DishOrderExist.
                case DISH_ADD:
                    Intent dishAdd = new Intent(MainActivity.this, DishActivity.class);
                    dishAdd.putExtra("NewTable", newTable);
                    dishAdd.putExtra("TableDish", tableDish);
                    dishAdd.putExtra("OrderRemark", orderRemark);
                    dishAdd.putExtra("DishOrderAdd", true);
                    startActivityForResult(dishAdd, ORDER_DISH_CODE);
                    break;
                case QUERY_TABLE:
                    Intent intentQuery = new Intent(MainActivity.this, DishActivity.class);
                    intentQuery.putExtra("NewTable", newTable);
                    intentQuery.putExtra("TableDish", tableDish);
                    intentQuery.putExtra("OrderRemark", orderRemark);
                    intentQuery.putExtra("DishOrderExist", true);
                    startActivityForResult(intentQuery, ORDER_DISH_CODE);
                    break;
                // The web page handles table clearing and free dishes, reached through webViewSkip
                // with the routes clean and free.
                case CLEAR_TABLE:
                    webViewSkip("clean", newTable, tableDish, workNumber);
                    break;
                case FREE_DISH:
                    webViewSkip("free", newTable, tableDish, workNumber);
                    break;
                case SETTLE_ACCOUNTS:
                    Intent intent = new Intent(MainActivity.this, DishActivity.class);
                    intent.putExtra("NewTable", newTable);
                    intent.putExtra("TableDish", tableDish);
                    intent.putExtra("OrderRemark", orderRemark);
                    intent.putExtra("DishOrderExist", true);
                    startActivityForResult(intent, ORDER_DISH_CODE);
                    break;
                // The sold-out goods screen is opened without expecting a result.
                case GOODS_SELL_OUT:
                    Intent goodsSellOut = new Intent(MainActivity.this, GoodsSellOutActivity.class);
                    startActivity(goodsSellOut);
                    break;
                // The urge and refund pop-ups receive the dishes of all sub-orders flattened into
                // one list. With no AddOV data they get an empty list rather than null.
                case URGE_DISH:
                    ArrayList<MenuData> menuDataArrayList = new ArrayList<>();
                    if (!EmptyUtils.isEmpty(addOVS)) {
                        menuDataArrayList = getOrderMenuData(addOVS);
                    }
                    showOrderMenuUrgePopWindow(menuDataArrayList, orderNo, newTable);
                    break;
                case REFUND_DISH:
                    ArrayList<MenuData> menuDataArrayList2 = new ArrayList<>();
                    if (!EmptyUtils.isEmpty(addOVS)) {
                        menuDataArrayList2 = getOrderMenuData(addOVS);
                    }
                    showOrderMenuRefundPopWindow(menuDataArrayList2, orderNo, newTable, tableDish);
                    break;
                default:
                    break;
            }
        }

        @Override
        public void onShowOrderResettlePopWindow() {
        }

    };

    /**
     * Makes sure HomeFragment has a listener, then runs the requested function directly, as if it
     * had been clicked on the home page. If the fragment is missing, the fragment list, adapter
     * and tab listeners are rebuilt instead, and the function still runs through
     * homeFunctionClick.
     */
    public void setHomeFunctionClick(HomeFunction function, String newTable, String tableDish, boolean newOrder, AddOV[] addOVS, String orderNo, String orderRemark) {
        if (homeFragment != null) {
            if (homeFunctionClick != null) {
                homeFragment.setHomeFunctionClick(homeFunctionClick);
            } else {
                // Fallback listener, built only when the field is null. It covers SCANNER,
                // ORDER_DISHES, QUERY_TABLE, CLEAR_TABLE, URGE_DISH, REFUND_DISH and
                // SETTLE_ACCOUNTS; any other function reaches the default branch.
                homeFunctionClick = new HomeFragment.OnHomeFunctionClick() {
                    @Override
                    public void onPeopleInfoTimelinessStart() {
                        setLoginStatus();
                    }

                    @Override
                    public void onVerifyMobileServerError() {
                        showMobileServerUpdatePopWindow();
                    }

                    @Override
                    public void onFunctionClick(HomeFunction function, String newTable, String tableDish, boolean newOrder, AddOV[] addOVS, String orderNo, String orderRemark) {
                        String workNumber = SPUtil.getSPData("WorkNumber");
                        switch (function) {
                            case SCANNER:
                                Intent scanner = new Intent(MainActivity.this, CaptureActivity.class);
                                startActivityForResult(scanner, REQUEST_SCANNER_CODE);
                                break;
                            case ORDER_DISHES:
                                if (newOrder) {
                                    Intent orderDishes = new Intent(MainActivity.this, DishActivity.class);
                                    orderDishes.putExtra("NewTable", newTable);
                                    orderDishes.putExtra("TableDish", tableDish);
                                    orderDishes.putExtra("OrderRemark", orderRemark);
                                    orderDishes.putExtra("DishOrderExist", false);
                                    startActivityForResult(orderDishes, ORDER_DISH_CODE);
                                } else {
                                    Intent orderDishes = new Intent(MainActivity.this, DishActivity.class);
                                    orderDishes.putExtra("NewTable", newTable);
                                    orderDishes.putExtra("TableDish", tableDish);
                                    orderDishes.putExtra("OrderRemark", orderRemark);
                                    orderDishes.putExtra("DishOrderExist", true);
                                    startActivityForResult(orderDishes, ORDER_DISH_CODE);
                                }
                                break;
                            case QUERY_TABLE:
                                Intent intentQuery = new Intent(MainActivity.this, DishActivity.class);
                                intentQuery.putExtra("NewTable", newTable);
                                intentQuery.putExtra("TableDish", tableDish);
                                intentQuery.putExtra("OrderRemark", orderRemark);
                                intentQuery.putExtra("DishOrderExist", true);
                                startActivityForResult(intentQuery, ORDER_DISH_CODE);
                                break;
                            case CLEAR_TABLE:
                                webViewSkip("clean", newTable, tableDish, workNumber);
                                break;
                            case URGE_DISH:
                                ArrayList<MenuData> menuDataArrayList = new ArrayList<>();
                                if (!EmptyUtils.isEmpty(addOVS)) {
                                    menuDataArrayList = getOrderMenuData(addOVS);
                                }
                                showOrderMenuUrgePopWindow(menuDataArrayList, orderNo, newTable);
                                break;
                            case REFUND_DISH:
                                ArrayList<MenuData> menuDataArrayList2 = new ArrayList<>();
                                if (!EmptyUtils.isEmpty(addOVS)) {
                                    menuDataArrayList2 = getOrderMenuData(addOVS);
                                }
                                showOrderMenuRefundPopWindow(menuDataArrayList2, orderNo, newTable, tableDish);
                                break;
                            case SETTLE_ACCOUNTS:
                                Intent intent = new Intent(MainActivity.this, DishActivity.class);
                                intent.putExtra("NewTable", newTable);
                                intent.putExtra("TableDish", tableDish);
                                intent.putExtra("OrderRemark", orderRemark);
                                intent.putExtra("DishOrderExist", true);
                                startActivityForResult(intent, ORDER_DISH_CODE);
                                break;
                            default:
                                break;
                        }
                    }

                    @Override
                    public void onShowOrderResettlePopWindow() {
                    }

                };
                homeFragment.setHomeFunctionClick(homeFunctionClick);
            }
        } else {
            // Fragment 不存在时重新初始化
            initData();
            // Each rebuild makes a new adapter, and setListener adds one more page-change listener
            // to the pager.
            aboutViewpager();
            setListener();
        }
        // The function is dispatched on every path, including after the fragment set was rebuilt.
        if (homeFunctionClick != null) {
            homeFunctionClick.onFunctionClick(function, newTable, tableDish, newOrder, addOVS, orderNo, orderRemark);
        }
    }

    /**
     * Listener handed to TableFragment. Table taps open DishActivity with the fragment's own
     * DishOrderExist value, dish scans use their own request code, and reserved tables open
     * ReserveActivity on its order list.
     */
    private TableFragment.OnTableEventListener tableEventListener = new TableFragment.OnTableEventListener() {
        @Override
        public void onTableDishClick(String newTable, String tableDish, boolean dishOrderExist, String orderRemark) {
            Intent orderDishes = new Intent(MainActivity.this, DishActivity.class);
            orderDishes.putExtra("NewTable", newTable);
            orderDishes.putExtra("TableDish", tableDish);
            orderDishes.putExtra("OrderRemark", orderRemark);
            orderDishes.putExtra("DishOrderExist", dishOrderExist);
            startActivityForResult(orderDishes, ORDER_DISH_CODE);
        }

        @Override
        public void onMobileServerUpdate() {
            showMobileServerUpdatePopWindow();
        }

        @Override
        public void onLoginSucceed() {
            setLoginStatus();
        }

        // The table and order arguments are not passed on. Only the scan result is handled, under
        // REQUEST_SCANNER_ORDER_DISH_CODE.
        @Override
        public void onTableScannerDish(String newTable, String tableDish, boolean dishOrderExist, AddOV[] addOVS, String orderNo, String orderRemark) {
            Intent scanner = new Intent(MainActivity.this, CaptureActivity.class);
            startActivityForResult(scanner, REQUEST_SCANNER_ORDER_DISH_CODE);
        }

        @Override
        public void onCustomerScanner() {
        }

        @Override
        public void onReservedTableClick(AutoUpdateTable reservedTable) {
            // ReserveActivity is started without a result, with the order list shown, order info
            // hidden and an empty scanner code.
            Intent intentReserve = new Intent(MainActivity.this, ReserveActivity.class);
            intentReserve.putExtra("ShowOrderInfo", false);
            intentReserve.putExtra("ShowOrderList", true);
            intentReserve.putExtra("ReservedTable", reservedTable);
            intentReserve.putExtra("ScannerCode", "");
            startActivity(intentReserve);
        }

    };

    /**
     * Re-attaches tableEventListener to TableFragment, first building an identical listener if the
     * field is null. With no fragment it rebuilds the pager setup instead, and initData attaches
     * the listener when it creates the new TableFragment.
     */
    public void setTableEventListener() {
        if (tableFragment != null) {
            if (tableEventListener == null) {
                tableEventListener = new TableFragment.OnTableEventListener() {
                    @Override
                    public void onTableDishClick(String newTable, String tableDish, boolean dishOrderExist, String orderRemark) {
                        Intent orderDishes = new Intent(MainActivity.this, DishActivity.class);
                        orderDishes.putExtra("NewTable", newTable);
                        orderDishes.putExtra("TableDish", tableDish);
                        orderDishes.putExtra("OrderRemark", orderRemark);
                        orderDishes.putExtra("DishOrderExist", dishOrderExist);
                        startActivityForResult(orderDishes, ORDER_DISH_CODE);
                    }

                    @Override
                    public void onMobileServerUpdate() {
                        showMobileServerUpdatePopWindow();
                    }

                    @Override
                    public void onLoginSucceed() {
                        setLoginStatus();
                    }

                    @Override
                    public void onTableScannerDish(String newTable, String tableDish, boolean dishOrderExist, AddOV[] addOVS, String orderNo, String orderRemark) {
                        Intent scanner = new Intent(MainActivity.this, CaptureActivity.class);
                        startActivityForResult(scanner, REQUEST_SCANNER_ORDER_DISH_CODE);
                    }

                    @Override
                    public void onCustomerScanner() {
                    }

                    @Override
                    public void onReservedTableClick(AutoUpdateTable reservedTable) {
                        Intent intentReserve = new Intent(MainActivity.this, ReserveActivity.class);
                        intentReserve.putExtra("ShowOrderInfo", false);
                        intentReserve.putExtra("ShowOrderList", true);
                        intentReserve.putExtra("ReservedTable", reservedTable);
                        intentReserve.putExtra("ScannerCode", "");
                        startActivity(intentReserve);
                    }

                };
            }
            tableFragment.setTableEventListener(tableEventListener);
        } else {
            // Fragment 不存在时重新初始化
            initData();
            aboutViewpager();
            setListener();
        }
    }

    /**
     * Returns to the native tabs and reloads BASE_URL, so the web view starts from the page root
     * the next time it is shown. mAgentWeb is used without a null test, so the web view must
     * already have been created.
     */
    public void setWebViewGone() {
        if (llWebView != null && llNative != null) {
            llWebView.setVisibility(View.GONE);
            llNative.setVisibility(View.VISIBLE);
            mAgentWeb.getUrlLoader().loadUrl(BASE_URL);
        }
    }

    /**
     * Shows the web view in place of the native tabs and has HomeFragment close its verify pop-up.
     */
    public void setWebViewVisible() {
        if (llWebView != null && llNative != null) {
            llWebView.setVisibility(View.VISIBLE);
            llNative.setVisibility(View.GONE);
            if (homeFragment != null) {
                homeFragment.verifyPopWindowDismiss();
            }
        }
    }

    @Override
    protected void onResume() {
        // The web view resumes after the activity. The login check runs again, so a session that
        // lapsed while away is cleared, or the timer that onStop cancelled is armed again.
        super.onResume();
        if (mAgentWeb != null) {
            mAgentWeb.getWebLifeCycle().onResume();
        }
        setLoginStatus();
    }

    @Override
    protected void onPause() {
        // The web view is paused before the activity's own onPause.
        if (mAgentWeb != null) {
            mAgentWeb.getWebLifeCycle().onPause();
        }
        super.onPause();
    }

    @Override
    protected void onStop() {
        // Cancels the expiry timer and clears its guard flag, so the next onResume arms it again
        // with a freshly computed remaining time.
        super.onStop();
        if (handler != null) {
            isLoginTimeLosing = false;
            handler.removeCallbacks(loginLoseRunnable);
        }
    }

    // 初始化颜色
    private void initColor() {
        // Resolved once so resetImg and the tab handlers reuse the same colour values.
        mTextNormalColor = getResources().getColor(R.color.color_cccccc);
        mTextSelectedColor = getResources().getColor(R.color.color_f89e01);
    }

    // 登录失效倒计时
    private boolean isLoginTimeLosing = false;
    /**
     * Current expiry task, kept in a field so onStop and onDestroy can remove it from the handler.
     */
    private Runnable loginLoseRunnable;

    /**
     * Arms the session expiry timer for time milliseconds unless one is already pending. The guard
     * flag is set before posting; the task itself, onStop or onDestroy clears it. When the task
     * runs, it wipes the same login keys as an expired session in setLoginStatus.
     */
    private void startLoginLoseTime(long time) {
        if (!isLoginTimeLosing) {
            isLoginTimeLosing = true;
            if (handler != null) {
                // Any previous task is removed before a new one is created, so at most one expiry
                // task is queued.
                handler.removeCallbacks(loginLoseRunnable);
                loginLoseRunnable = new Runnable() {
                    @Override
                    public void run() {
                        isLoginTimeLosing = false;
                        SPUtil.setSPData("LoginStatus", false);
                        SPUtil.setSPData("WorkNumber", "");
                        SPUtil.setSPData("PeoplePwd", "");
                        SPUtil.setSPData("PeopleName", "");
                        SPUtil.setSPData("PeopleAccess", "");
                    }
                };
                handler.postDelayed(loginLoseRunnable, time);
            }
        }
    }

    /**
     * 监听方法设置<br>
     * 1.底部导航栏图标点击;<br>
     */
    private void setListener() {
        // All four tab containers share this activity's onClick.
        llTableHome.setOnClickListener(this);
        llTabQuery.setOnClickListener(this);
        llTabPrint.setOnClickListener(this);
        llTabMine.setOnClickListener(this);

        // Highlights the tab for the page now shown, whether the page changed by a swipe or by
        // setCurrentItem.
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                int currentItem = mViewPager.getCurrentItem();
                // Cases follow the fragment order from initData: 0 home, 1 tables (the query tab),
                // 2 print, 3 mine.
                switch (currentItem) {
                    case 0:
                        resetImg();
                        ivTabHome.setImageResource(R.drawable.tab_home_selected);
                        tvTabHome.setTextColor(mTextSelectedColor);
                        break;

                    case 1:
                        resetImg();
                        ivTabQuery.setImageResource(R.drawable.tab_query_selected);
                        tvTabQuery.setTextColor(mTextSelectedColor);
                        break;

                    case 2:
                        resetImg();
                        ivTabPrint.setImageResource(R.drawable.tab_print_selected);
                        tvTabPrint.setTextColor(mTextSelectedColor);
                        break;

                    case 3:
                        resetImg();
                        ivTabMine.setImageResource(R.drawable.tab_mine_selected);
                        tvTabMine.setTextColor(mTextSelectedColor);
                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    /**
     * 数据初始化<br>
     */
    private void initData() {
        // 初始化Fragment
        mFragments = new ArrayList<>();

        // 首页
        if (homeFragment == null) {
            // A new list is built on each call, but existing fragment instances are reused. The
            // add order sets pager positions 0 to 3.
            homeFragment = new HomeFragment();
            // 添加首页监听方法
            homeFragment.setHomeFunctionClick(homeFunctionClick);
        }
        mFragments.add(homeFragment);

        // 桌台
        if (tableFragment == null) {
            tableFragment = new TableFragment();
            // TableFragment gets the stored login flag only when it is first created. Later
            // changes reach it through the tab click in onClick.
            tableFragment.setTableEventListener(tableEventListener);
            if (tableFragment != null) {
                boolean loginStatus = SPUtil.getSPBooleanData("LoginStatus");
                tableFragment.setLogin(loginStatus);
            }
        }
        mFragments.add(tableFragment);

        // 打印
        if (printFragment == null) {
            printFragment = new PrintFragment();
            // PrintFragment reports successful employee verification and server errors back
            // through printEventListener.
            printFragment.setPrintEventListener(printEventListener);
        }
        mFragments.add(printFragment);

        // 我的
        if (mineFragment == null) {
            mineFragment = new MineFragment();
        }
        mFragments.add(mineFragment);

    }

    /**
     * Handler<br>
     */
    private Handler handler = new Handler(new Handler.Callback() {
        // The handler processes no messages. In this class it is used only to post and remove
        // delayed tasks on the main thread: the getInfo call and the login expiry timer.
        @Override
        public boolean handleMessage(Message msg) {
            return false;
        }
    });

    /**
     * 加载网页<br>
     */
    private void webViewSkip(String route, String tableNumber, String tableDish, String workNumber) {
        // Sends a web-only action to the page. If the web view was hidden, it is shown and the
        // screen switched to full screen first.
        if (llWebView.getVisibility() != View.VISIBLE) {
            setWebViewVisible();
            setFullScreen();
        }
        // With no web view yet, the arguments are stored in fields and onPageFinished delivers
        // them after the first load, while the loading overlay covers the wait. Otherwise getInfo
        // is called at once with escaped arguments. Example: clearing table A1 calls
        // getInfo('clean','A1', then the table dish, employee number and name).
        if (mAgentWeb == null) {
            this.route = route;
            this.tableNumber = tableNumber;
            this.tableDish = tableDish;
            this.workNumber = workNumber;
            this.workName = SPUtil.getSPData("PeopleName");
            this.isAgentWebInit = true;
            if (llMainAVLILoading.getVisibility() == View.GONE) {
                llMainAVLILoading.setVisibility(View.VISIBLE);
            }
            agentWebInit();
        } else {
            // workName is read from storage on every call, so the current employee's name is sent.
            workName = SPUtil.getSPData("PeopleName");
            mAgentWeb.getJsAccessEntrace().quickCallJs("getInfo('" + escapeJs(route) + "','" + escapeJs(tableNumber) + "','" + escapeJs(tableDish) + "','" + escapeJs(workNumber) + "','" + escapeJs(workName) + "')");
        }
    }

    /**
     * 显示订单菜品催菜对话框<br>
     *
     * @param menuDataArrayList 订单菜品列表
     * @param orderNumber       订单号
     * @param tableNumber       桌台号
     */
    public void showOrderMenuUrgePopWindow(ArrayList<MenuData> menuDataArrayList, String orderNumber, String tableNumber) {
        // Any previous urge window is dismissed and dropped before a new one is built, so only one
        // is held at a time. The confirm callback here does nothing.
        if (orderMenuUrgePopWindow != null) {
            orderMenuUrgePopWindow.dismiss();
            orderMenuUrgePopWindow = null;
        }
        orderMenuUrgePopWindow = new OrderMenuUrgePopWindow(this);
        orderMenuUrgePopWindow.setUrgeMenuDataList(menuDataArrayList, orderNumber, tableNumber);
        orderMenuUrgePopWindow.setUrgeCheckInit();
        orderMenuUrgePopWindow.setOnOrderMenuUrgeClick(new OrderMenuUrgePopWindow.OnOrderMenuUrgeClick() {
            @Override
            public void UrgeAffirmClick() {
            }

        });
    }

    /**
     * 显示订单菜品退菜对话框<br>
     *
     * @param menuDataArrayList 订单菜品列表
     * @param orderNumber       订单号
     * @param tableNumber       桌台号
     * @param tableDish         桌台菜品
     */
    public void showOrderMenuRefundPopWindow(ArrayList<MenuData> menuDataArrayList, String orderNumber, String tableNumber, String tableDish) {
        // Same replace-then-build pattern as the urge window. The refund confirm callback here
        // does nothing.
        if (orderMenuRefundPopWindow != null) {
            orderMenuRefundPopWindow.dismiss();
            orderMenuRefundPopWindow = null;
        }
        orderMenuRefundPopWindow = new OrderMenuRefundPopWindow(this);
        orderMenuRefundPopWindow.setRefundMenuDataList(menuDataArrayList, orderNumber, tableNumber, tableDish);
        orderMenuRefundPopWindow.setRefundCheckInit();
        orderMenuRefundPopWindow.setOnOrderMenuRefundClick(new OrderMenuRefundPopWindow.OnOrderMenuRefundClick() {
            @Override
            public void refundAffirmClick(HashMap<String, String> menuIdsRefund, String reason) {
            }

        });
    }

    /**
     * 获取订单菜品列表<br>
     *
     * @param addOVS 订单数据
     * @return 所有订单的菜品
     */
    private ArrayList<MenuData> getOrderMenuData(AddOV[] addOVS) {
        // Flattens the info arrays of every AddOV into one list, in order, skipping null entries
        // and entries without info. Example: two AddOVs holding 2 and 3 dishes give a list of 5,
        // with the first AddOV's dishes first. Null or empty input gives an empty list.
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

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Scanner results arrive in the extras: result_type 1 means a decoded string in
        // result_string, and 2 means decoding failed. General scans only show the decoded text.
        if (requestCode == REQUEST_SCANNER_CODE) {
            if (null != data) {
                Bundle bundle = data.getExtras();
                // Without extras there is nothing to read, and the method returns before reaching
                // super.onActivityResult.
                if (bundle == null) {
                    return;
                }
                if (bundle.getInt("result_type") == 1) {
                    Toast.makeText(this, bundle.getString("result_string"), Toast.LENGTH_LONG).show();
                } else if (bundle.getInt("result_type") == 2) {
                    Toast.makeText(this, "解析二维码失败", Toast.LENGTH_LONG).show();
                }
            }
        } else if (requestCode == REQUEST_QUICK_CASHIER_CODE) {
            if (null != data) {
                Bundle bundle = data.getExtras();
                if (bundle == null) {
                    return;
                }
                if (bundle.getInt("result_type") == 1) {
                    String code = bundle.getString("result_string");
                    // Codes matching CODE_REGEX go to the page's getCode function, after creating
                    // the web view if needed; the call is skipped if creation failed. Any other
                    // code is shown as text.
                    if (RegexUtils.isMatch(CODE_REGEX, code)) {
                        if (mAgentWeb == null) {
                            agentWebInit();
                        }
                        if (mAgentWeb != null) {
                            mAgentWeb.getJsAccessEntrace().quickCallJs("getCode('" + code + "')");
                        }
                    } else {
                        Toast.makeText(this, "解析结果:" + code, Toast.LENGTH_LONG).show();
                    }
                } else if (bundle.getInt("result_type") == 2) {
                    Toast.makeText(this, "解析二维码失败", Toast.LENGTH_LONG).show();
                }
            }
        } else if (requestCode == REQUEST_SCANNER_ORDER_DISH_CODE) {
            if (null != data) {
                Bundle bundle = data.getExtras();
                if (bundle == null) {
                    return;
                }
                if (bundle.getInt("result_type") == 1) {
                    String code = bundle.getString("result_string");
                    // ScannerKeyMenuID chooses how the local menu database matches the code, by
                    // menu code or by barcode, and picks the wording of the not-found toast. A
                    // blank or whitespace-only code gets a retry message. A found dish triggers
                    // nothing further here.
                    boolean isKeyMenuID = SPUtil.getSPBooleanData("ScannerKeyMenuID");
                    if (!EmptyUtils.isEmpty(code) && !code.trim().isEmpty()) {
                        if (EmptyUtils.isEmpty(SMIDishDBOperateUtil.getMenuDataByMenuId(MainActivity.this, code, isKeyMenuID))) {
                            if (isKeyMenuID) {
                                CustomToast.showShortToastSafe(MainActivity.this, "未查找到编码为" + code + "的菜品", R.layout.custom_view_custom_toast);
                            } else {
                                CustomToast.showShortToastSafe(MainActivity.this, "未查找到条形码为" + code + "的菜品", R.layout.custom_view_custom_toast);
                            }
                        }
                    } else {
                        CustomToast.showShortToastSafe(MainActivity.this, "编码获取异常,请重新尝试", R.layout.custom_view_custom_toast);
                    }
                } else if (bundle.getInt("result_type") == 2) {
                    Toast.makeText(this, "解析二维码失败", Toast.LENGTH_LONG).show();
                }
            }
        } else if (requestCode == FILE_CHOOSER_RESULT_CODE) {
            // Ignored when no page callback is waiting. A cancelled pick or missing data yields
            // null, which tells the page nothing was chosen. The array callback takes precedence,
            // and each callback is cleared after its reply.
            if (null == mUploadMessage && null == mUploadCallbackAboveL) return;
            Uri result = data == null || resultCode != RESULT_OK ? null : data.getData();
            if (mUploadCallbackAboveL != null) {
                onActivityResultAboveL(requestCode, resultCode, data);
            } else if (mUploadMessage != null) {
                mUploadMessage.onReceiveValue(result);
                mUploadMessage = null;
            }
        } else if (requestCode == ORDER_DISH_CODE) {
            // DishActivity may ask to be reopened. When NeedWebSkip is true, DishActivity starts
            // again for the returned table with DishOrderExist true.
            if (data != null) {
                Bundle bundle = data.getExtras();
                if (bundle == null) {
                    return;
                }
                boolean needWebSkip = bundle.getBoolean("NeedWebSkip");
                String tableNo = bundle.getString("TableNo");
                String tableDish = bundle.getString("TableDish");
                String workNumber = bundle.getString("WorkNumber");
                String orderRemark = bundle.getString("OrderRemark");
                if (needWebSkip) {
                    Intent dishActivity = new Intent(MainActivity.this, DishActivity.class);
                    dishActivity.putExtra("NewTable", tableNo);
                    dishActivity.putExtra("TableDish", tableDish);
                    dishActivity.putExtra("OrderRemark", orderRemark);
                    dishActivity.putExtra("DishOrderExist", true);
                    startActivityForResult(dishActivity, ORDER_DISH_CODE);
                }
            }
        }
        // Reached on every path except the early returns taken when result extras are missing.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 加载Fragment<br>
     */
    private void aboutViewpager() {
        // Each call makes a new adapter over the current mFragments list.
        MyAdapter adapter = new MyAdapter(getSupportFragmentManager(), mFragments);
        mViewPager.setAdapter(adapter);
    }

    private void initView() {
        // Binds all views; the query tab's label is bound to R.id.tvTabTables. When the stored
        // wxDishOrder flag is true, the tables tab is hidden, though its pager page still exists.
        llNative = (LinearLayout) findViewById(R.id.llNative);
        mViewPager = (ViewPager) findViewById(R.id.viewpager);

        llTableHome = (LinearLayout) findViewById(R.id.llTableHome);
        ivTabHome = (ImageView) findViewById(R.id.ivTabHome);
        tvTabHome = (TextView) findViewById(R.id.tvTabHome);

        llTabQuery = (LinearLayout) findViewById(R.id.llTabQuery);
        ivTabQuery = (ImageView) findViewById(R.id.ivTabQuery);
        tvTabQuery = (TextView) findViewById(R.id.tvTabTables);

        llTabPrint = (LinearLayout) findViewById(R.id.llTabPrint);
        ivTabPrint = (ImageView) findViewById(R.id.ivTabPrint);
        tvTabPrint = (TextView) findViewById(R.id.tvTabPrint);

        llTabMine = (LinearLayout) findViewById(R.id.llTabMine);
        ivTabMine = (ImageView) findViewById(R.id.ivTabMine);
        tvTabMine = (TextView) findViewById(R.id.tvTabMine);

        llWebView = (LinearLayout) findViewById(R.id.llWebView);

        llMainAVLILoading = (LinearLayout) findViewById(R.id.llMainAVLILoading);

        boolean wxDishOrder = SPUtil.getSPBooleanData("wxDishOrder");
        llTabQuery.setVisibility(wxDishOrder ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        // Tabs 1 to 3 refresh their fragment's login flag from storage before highlighting. The
        // page-change listener resets the other tabs when the page actually changes, while the
        // home tab resets them directly.
        switch (v.getId()) {
            case R.id.llTabMine:
                mViewPager.setCurrentItem(3);
                if (mineFragment != null) {
                    boolean loginStatus = SPUtil.getSPBooleanData("LoginStatus");
                    mineFragment.setLogin(loginStatus);
                }
                ivTabMine.setImageResource(R.drawable.tab_mine_selected);
                tvTabMine.setTextColor(mTextSelectedColor);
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

            case R.id.llTabQuery:
                mViewPager.setCurrentItem(1);
                if (tableFragment != null) {
                    boolean loginStatus = SPUtil.getSPBooleanData("LoginStatus");
                    tableFragment.setLogin(loginStatus);
                }
                ivTabQuery.setImageResource(R.drawable.tab_query_selected);
                tvTabQuery.setTextColor(mTextSelectedColor);
                break;

            case R.id.llTableHome:
                mViewPager.setCurrentItem(0);
                resetImg();
                ivTabHome.setImageResource(R.drawable.tab_home_selected);
                tvTabHome.setTextColor(mTextSelectedColor);
                break;

            default:
                break;
        }

    }

    /**
     * Print fragment callbacks: a successful employee verification re-runs the login check, and a
     * server error shows the update window.
     */
    private PrintFragment.OnPrintEventListener printEventListener = new PrintFragment.OnPrintEventListener() {
        @Override
        public void onVerifyPeopleSucceed() {
            setLoginStatus();
        }

        @Override
        public void onVerifyMobileServerError() {
            showMobileServerUpdatePopWindow();
        }

    };

    @Override
    protected void onDestroy() {
        // Teardown cancels the expiry task and destroys the web view, then dismisses all pop-ups.
        // It also disconnects each of the three printer helpers that reports a connection and
        // clears the stored OldTable value before super.onDestroy.
        if (handler != null) {
            isLoginTimeLosing = false;
            handler.removeCallbacks(loginLoseRunnable);
        }
        if (mAgentWeb != null) {
            mAgentWeb.destroy();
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
        // 断开打印服务
        if (V1SAidlUtil.getInstance().isConnect()) {
            V1SAidlUtil.getInstance().disconnectPrinterService(MainActivity.this);
        }
        // 断开 POS 打印机
        if (SYPrintUtil.getInstance().isConnect()) {
            SYPrintUtil.getInstance().disconnectPrinter();
        }
        // 断开打印服务
        if (LKLAidlUtil.getInstance().isConnect()) {
            LKLAidlUtil.getInstance().disconnectPrinterService(this);
        }
        SPUtil.setSPData("OldTable", "");
        super.onDestroy();
    }

    /**
     * 显示 Mobile Server 更新提示<br>
     */
    private void showMobileServerUpdatePopWindow() {
        // Replaces any earlier update window. The new window is only constructed here; nothing
        // else is called on it.
        if (mobileServerUpdatePopWindow != null) {
            mobileServerUpdatePopWindow.dismiss();
            mobileServerUpdatePopWindow = null;
        }
        mobileServerUpdatePopWindow = new MobileServerUpdatePopWindow(this);
    }

    public void setBackPressEnable(String needWebSkipBackPress) {
        // isBackEnable is the negation of StringUtil.isStringZero for the value passed in. While
        // it is true, onBackPressed ignores the back key.
        isBackEnable = !StringUtil.isStringZero(needWebSkipBackPress);
    }

    @Override
    public void onBackPressed() {
        // When back is not disabled: inside the web view it walks back through page history, and
        // at the first page it hides the web view and leaves full screen. On the native tabs the
        // default back handling runs. mAgentWeb must exist whenever llWebView is visible.
        if (!isBackEnable) {
            if (llWebView.getVisibility() == View.VISIBLE) {
                if (mAgentWeb.getWebCreator().getWebView().canGoBack()) {
                    mAgentWeb.getWebCreator().getWebView().goBack();
                } else {
                    setWebViewGone();
                    quitFullScreen();
                }
            } else {
                super.onBackPressed();
            }
        }
    }

    private void openImageChooserActivity() {
        // Opens a system chooser for openable images; the result returns under
        // FILE_CHOOSER_RESULT_CODE.
        Intent i = new Intent(Intent.ACTION_GET_CONTENT);
        i.addCategory(Intent.CATEGORY_OPENABLE);
        i.setType("image/*");
        startActivityForResult(Intent.createChooser(i, "Image Chooser"), FILE_CHOOSER_RESULT_CODE);
    }

    /**
     * Builds the Uri array for the Lollipop callback. Multiple picks arrive as ClipData items, and
     * a single pick arrives as the data string; when a data string is present, it replaces the
     * ClipData array with one Uri. A non-OK result or a null intent sends null.
     */
    private void onActivityResultAboveL(int requestCode, int resultCode, Intent intent) {
        if (requestCode != FILE_CHOOSER_RESULT_CODE || mUploadCallbackAboveL == null) {
            return;
        }
        Uri[] results = null;
        if (resultCode == RESULT_OK) {
            if (intent != null) {
                String dataString = intent.getDataString();
                ClipData clipData = intent.getClipData();
                if (clipData != null) {
                    results = new Uri[clipData.getItemCount()];
                    for (int i = 0; i < clipData.getItemCount(); i++) {
                        ClipData.Item item = clipData.getItemAt(i);
                        results[i] = item.getUri();
                    }
                }
                if (dataString != null)
                    results = new Uri[]{Uri.parse(dataString)};
            }
        }
        // The reply is sent once, and the field is cleared so the next chooser request can store
        // its own callback.
        mUploadCallbackAboveL.onReceiveValue(results);
        mUploadCallbackAboveL = null;
    }

    /**
     * Sets every tab's icon and label to the normal state before the caller highlights one tab.
     */
    private void resetImg() {
        // tab
        ivTabHome.setImageResource(R.drawable.tab_home_normal);
        tvTabHome.setTextColor(mTextNormalColor);

        ivTabQuery.setImageResource(R.drawable.tab_query_normal);
        tvTabQuery.setTextColor(mTextNormalColor);

        ivTabPrint.setImageResource(R.drawable.tab_print_normal);
        tvTabPrint.setTextColor(mTextNormalColor);

        ivTabMine.setImageResource(R.drawable.tab_mine_normal);
        tvTabMine.setTextColor(mTextNormalColor);
    }

}
