/*
 * Runs a self-service scan-to-order cart. A dish can come from an intent extra, a hardware scanner
 * broadcast or the camera capture screen. It is looked up in the local database and checked
 * against stock. A set meal with a zero count goes through a set-meal pop-up first. The dish is
 * then merged into cateMenus, which is kept in step, category by category, with the shared order
 * state in Constant; Constant also supplies the totals shown below the list. Nine pop-ups handle
 * editing, clearing, remarks, verification, logout and server errors, and the hardware keys move
 * the selection or enter counts only while none of them is showing. Placing an order disables the
 * button and opens the verify pop-up. On success the order may be printed through a device utility
 * chosen by preference flags, and a finished pop-up then resets the cart or closes the screen.
 */
package com.seldarel.dish.view;

import android.Manifest;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.blankj.utilcode.utils.EmptyUtils;
import com.blankj.utilcode.utils.TimeUtils;
import com.orhanobut.logger.Logger;
import com.seldarel.dish.R;
import com.seldarel.dish.adapter.CustomerMenuListAdapter;
import com.seldarel.dish.base.BaseActivity;
import com.seldarel.dish.broadcast.ZGLScanBroadcastReceiver;
import com.seldarel.dish.database.SMIDishDBOperateUtil;
import com.seldarel.dish.entity.db.Category;
import com.seldarel.dish.entity.db.Menu;
import com.seldarel.dish.entity.db.MenuSpec;
import com.seldarel.dish.entity.db.Mlst;
import com.seldarel.dish.entity.print.PrintData;
import com.seldarel.dish.net.ApiCallback;
import com.seldarel.dish.net.model.BaseModel;
import com.seldarel.dish.presenter.Constant;
import com.seldarel.dish.presenter.OAuthConstant;
import com.seldarel.dish.presenter.SMIDishPImpl;
import com.seldarel.dish.util.ExceptionUtil;
import com.seldarel.dish.util.data.SPUtil;
import com.seldarel.dish.util.data.StringUtil;
import com.seldarel.dish.util.print.ldprint.PrinterProgress;
import com.seldarel.dish.util.print.lklprint.LKLAidlUtil;
import com.seldarel.dish.util.print.syprint.SYPrintUtil;
import com.seldarel.dish.util.print.vsprint.V1SAidlUtil;
import com.seldarel.dish.util.scanner.ZGLScannerUtil;
import com.seldarel.dish.widget.ClickLongSecTextView;
import com.seldarel.dish.widget.CustomToast;
import com.seldarel.dish.widget.ListViewForScrollView;
import com.seldarel.dish.widget.popwindow.CustomerScannerClosePopWindow;
import com.seldarel.dish.widget.popwindow.CustomerScannerOrderFinishedPopWindow;
import com.seldarel.dish.widget.popwindow.CustomerScannerVerifyPopWindow;
import com.seldarel.dish.widget.popwindow.DishMenuMlstPopWindow;
import com.seldarel.dish.widget.popwindow.MenuAttributesPopWindow;
import com.seldarel.dish.widget.popwindow.MenuClearPopWindow;
import com.seldarel.dish.widget.popwindow.MenuCountEditPopWindow;
import com.seldarel.dish.widget.popwindow.MobileServerUpdatePopWindow;
import com.seldarel.dish.widget.popwindow.ShopCartOrderEditPopWindow;
import com.uuzuche.lib_zxing.activity.CaptureActivity;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Function: 自助扫码点单
 */
public class CustomerScannerActivity extends BaseActivity implements View.OnClickListener {

    private static final int SCANNER_CODE_ORDER_DISH_REQUEST_PERMISSION_CODE = 1001; // 扫描点菜请求相机权限
    /**
     * onActivityResult acts on a capture result only when it comes back with this request code and
     * a non-null Intent.
     */
    public static final int REQUEST_CUSTOMER_SCANNER_CODE = 10001; // 自助扫码点菜扫码回调

    // 扫码广播 intentFilter Action
    private static final String SCANNER_BROADCAST_INTENT_FILTER_ACTION = "com.scancode.resault";

    /**
     * Title view. Holding a long press on it for the configured number of seconds opens the logout
     * pop-up.
     */
    private ClickLongSecTextView tvCustomerScannerTitle;
    private ScrollView svCScannerShopCart;
    private LinearLayout llCScannerMenuTotal;
    private LinearLayout llCScannerMenusClear;
    private TextView tvCScannerMenusTotal;
    private TextView tvCScannerPayment;
    private LinearLayout llCScannerOrderRemark;
    private LinearLayout llCScannerRemarkEdit;
    private TextView tvCScannerOrderRemark;
    /**
     * Cart list. The adapter's selected row is the target of the arrow, number and Enter keys, and
     * adapter positions index directly into cateMenus.
     */
    private ListViewForScrollView lvCScannerMenus;
    /**
     * Placeholder that setCateMenus shows in place of the list when the cart is empty.
     */
    private LinearLayout llCScannerDishNoCateMenuData;
    /**
     * Place-order button. onClick disables it before opening the verify pop-up. It is enabled
     * again on cancel or whenever setCateMenus renders a non-empty cart, and hidden when the cart
     * is empty.
     */
    private TextView tvCScannerOrder;
    private TextView tvCScanner;

    private CustomerMenuListAdapter customerMenuListAdapter;

    /**
     * Each show method dismisses and drops the previous instance of its pop-up before building a
     * new one, so at most one of each kind exists. onDestroy dismisses all of them.
     */
    private DishMenuMlstPopWindow dishMenuMlstPopWindow;
    private MenuClearPopWindow menuClearEditPopWindow;
    private ShopCartOrderEditPopWindow shopCartOrderEditPopWindow;
    private MenuAttributesPopWindow menuAttributesPopWindow;
    private CustomerScannerClosePopWindow scannerClosePopWindow;
    private CustomerScannerVerifyPopWindow scannerVerifyPopWindow;
    private CustomerScannerOrderFinishedPopWindow scannerOrderFinishedPopWindow;
    private MobileServerUpdatePopWindow mobileServerUpdatePopWindow;
    private MenuCountEditPopWindow menuCountEditPopWindow;

    private OnShopCartEventListener shopCartEventListener;

    /**
     * The cart itself, with the newest or most recently changed entry at index 0.
     * handleCategoryMenus edits it in place, and the attribute pop-up callbacks replace it with
     * the selection list read back from Constant.
     */
    private ArrayList<Menu> cateMenus = new ArrayList<>();

    private boolean isDishMenuMlstShow = false; // 菜品套餐显示
    private boolean isMenuClearEditShow = false; // 菜品清除是否显示
    private boolean isShopCartOrderEditShow = false; // 备注&点单人是否显示
    private boolean isMenuAttributesEditShow = false; // 菜品属性是否显示
    private boolean isScannerCloseShow = false; // 登出账号是否显示
    private boolean isScannerVerifyShow = false; // 验证账号是否显示
    private boolean isScannerOrderFinishedShow = false; // 下单返回是否显示
    private boolean isMobileServerUpdateShow = false; // 移动服升级是否显示
    private boolean isMenuCountEditShow = false; // 数量编辑是否显示

    private long lastPressOKTime = 0; // OK 快捷键上次点击时间

    // 台位操作参数
    private String orderId = ""; // 订单 ID
    private String tableNo = ""; // 所在台位id
    private String tableDish = ""; // 所在台位
    private boolean isAdd = false; // 是否是加菜

    private boolean isSucceed;
    private boolean isLoginTimeLosing = false; // 登录信息是否在倒计时
    /**
     * Timer for login expiry, used by startLoginLoseTime. The callback returns false, so posted
     * runnables run normally.
     */
    private Handler handler = new Handler(message -> false);

    // 扫码广播
    private ZGLScanBroadcastReceiver zglScanBroadcastReceiver = null;

    private boolean isOrdering = false;

    /**
     * Holds the listener whose shopCartBack onClick calls for the ivShopCartBack id, when a
     * listener is set.
     */
    public void setShopCartEventListener(OnShopCartEventListener shopCartEventListener) {
        this.shopCartEventListener = shopCartEventListener;
    }

    /**
     * Renders the cart. A null argument becomes an empty list. Every view is null-checked because
     * onCreate can reach this method before viewInit has looked the views up.
     */
    public void setCateMenus(ArrayList<Menu> cateMenus) {
        this.cateMenus = cateMenus;
        if (EmptyUtils.isEmpty(this.cateMenus)) {
            this.cateMenus = new ArrayList<>();
        }
        if (this.cateMenus.size() != 0) {
            if (llCScannerDishNoCateMenuData != null) {
                llCScannerDishNoCateMenuData.setVisibility(View.GONE);
            }
            if (lvCScannerMenus != null) {
                lvCScannerMenus.setVisibility(View.VISIBLE);
            }
            if (llCScannerMenuTotal != null) {
                llCScannerMenuTotal.setVisibility(View.VISIBLE);
            }
            if (customerMenuListAdapter != null) {
                // The adapter gets the whole list, the selection goes back to row 0 and the scroll
                // view returns to the top, so every re-render loses the previous selection.
                customerMenuListAdapter.addNewMenus(this.cateMenus);
                customerMenuListAdapter.setSelectedPosition(0, lvCScannerMenus);
                if (svCScannerShopCart != null) {
                    svCScannerShopCart.smoothScrollTo(0, 0);
                }
            }
            // Totals and payment come from Constant, not from the list passed in, so callers must
            // update Constant's category selection before calling this or the figures are stale.
            if (tvCScannerMenusTotal != null) {
                tvCScannerMenusTotal.setText(Constant.getCategorySelectMenusTotal());
            }
            if (tvCScannerPayment != null) {
                tvCScannerPayment.setText(Constant.getCategorySelectMenusPayment());
            }
            // Re-enables the order button after onClick disabled it for the verify pop-up.
            if (tvCScannerOrder != null) {
                tvCScannerOrder.setVisibility(View.VISIBLE);
                tvCScannerOrder.setEnabled(true);
            }
        } else {
            // Empty cart: the list and the order button are hidden, the placeholder is shown, and
            // setCountClear blanks the totals, payment and remark text.
            if (lvCScannerMenus != null) {
                lvCScannerMenus.setVisibility(View.GONE);
            }
            if (llCScannerDishNoCateMenuData != null) {
                llCScannerDishNoCateMenuData.setVisibility(View.VISIBLE);
            }
            if (tvCScannerOrder != null) {
                tvCScannerOrder.setVisibility(View.GONE);
            }
            setCountClear();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_customer_scanner);

        // A dish passed in by the caller is handled before viewInit, while every view field is
        // still null. setCateMenus skips the UI work then, and viewInit renders the resulting
        // cateMenus afterwards.
        Menu customerScannerMenu = getIntent().getParcelableExtra("customer_scanner_menu");
        if (!EmptyUtils.isEmpty(customerScannerMenu)) {
            handMenuMlst(customerScannerMenu);
        }

        viewInit();

        // The scan receiver is registered last, after the views it updates exist.
        registerInit();
    }

    /**
     * Registers the scan broadcast receiver at most once. The null check keeps repeated calls from
     * registering a second receiver, and onDestroy unregisters this same instance.
     */
    private void registerInit() {
        if (zglScanBroadcastReceiver == null) {
            zglScanBroadcastReceiver = new ZGLScanBroadcastReceiver();
            IntentFilter filter = new IntentFilter();
            filter.addAction(SCANNER_BROADCAST_INTENT_FILTER_ACTION); // 只有持有相同的action才能接收此广播
            registerReceiver(zglScanBroadcastReceiver, filter);
            zglScanBroadcastReceiver.setScannerCallBack(new ZGLScanBroadcastReceiver.OnScannerCallBack() {
                @Override
                public void handleScannerCode(String scannerCode) {
                    Logger.e("扫码结果 ===> " + scannerCode);
                    // A broadcast scan goes through the same lookup as a camera scan in
                    // onActivityResult.
                    handleScannerResult(scannerCode);
                }

                @Override
                public void scannerError() {
                    CustomToast.showShortToastSafe(CustomerScannerActivity.this, R.string.home_customer_scanner_error, R.layout.custom_view_custom_toast);
                }
            });
        }
    }

    /**
     * Looks up a scanned code and adds the dish it finds. The ScannerKeyMenuID preference selects
     * the lookup mode passed to the database util and picks which not-found message is shown. A
     * hit goes through handMenuMlst, which applies the stock checks.
     */
    public void handleScannerResult(String scannerCode) {

        boolean isScannerMenuById = SPUtil.getSPBooleanData("ScannerKeyMenuID");
        Menu findMenu = SMIDishDBOperateUtil.getMenuDataByMenuId(this, scannerCode, isScannerMenuById);
        if (!EmptyUtils.isEmpty(findMenu)) {
            handMenuMlst(findMenu);
        } else {
            // The two messages differ only in their first string resource; both wrap the scanned
            // code between the same closing resource.
            if (isScannerMenuById) {
                CustomToast.showShortToastSafe(CustomerScannerActivity.this, getString(R.string.table_scanner_order_dish_can_not_find_menu_id_1) + scannerCode + getString(R.string.table_scanner_order_dish_can_not_find_menu_id_2), R.layout.custom_view_custom_toast);
            } else {
                CustomToast.showShortToastSafe(CustomerScannerActivity.this, getString(R.string.table_scanner_order_dish_can_not_find_menu_barcode_1) + scannerCode + getString(R.string.table_scanner_order_dish_can_not_find_menu_id_2), R.layout.custom_view_custom_toast);
            }
        }
    }

    /**
     * Binds the views, wires the adapter callbacks and click listeners, and renders whatever
     * cateMenus already holds. onCreate may have filled it from the intent.
     */
    private void viewInit() {
        tvCustomerScannerTitle = (ClickLongSecTextView) findViewById(R.id.tvCustomerScannerTitle);
        svCScannerShopCart = (ScrollView) findViewById(R.id.svCScannerShopCart);
        llCScannerMenuTotal = (LinearLayout) findViewById(R.id.llCScannerMenuTotal);
        llCScannerMenusClear = (LinearLayout) findViewById(R.id.llCScannerMenusClear);
        tvCScannerMenusTotal = (TextView) findViewById(R.id.tvCScannerMenusTotal);
        tvCScannerPayment = (TextView) findViewById(R.id.tvCScannerPayment);
        llCScannerOrderRemark = (LinearLayout) findViewById(R.id.llCScannerOrderRemark);
        llCScannerRemarkEdit = (LinearLayout) findViewById(R.id.llCScannerRemarkEdit);
        tvCScannerOrderRemark = (TextView) findViewById(R.id.tvCScannerOrderRemark);
        lvCScannerMenus = (ListViewForScrollView) findViewById(R.id.lvCScannerMenus);
        llCScannerDishNoCateMenuData = (LinearLayout) findViewById(R.id.llCScannerDishNoCateMenuData);
        tvCScannerOrder = (TextView) findViewById(R.id.tvCScannerOrder);
        tvCScanner = (TextView) findViewById(R.id.tvCScanner);

        customerMenuListAdapter = new CustomerMenuListAdapter();
        lvCScannerMenus.setAdapter(customerMenuListAdapter);
        // Edit opens the attribute pop-up for that row. Minus and plus both go through
        // menuSaleCountMpl with the row position.
        customerMenuListAdapter.setShopCartMenuEventListener(new CustomerMenuListAdapter.OnCustomerMenuEventListener() {
            @Override
            public void onMenuEditClick(int position) {
                showMenuAttributesPopWindow(position);
            }

            @Override
            public void onMenuCountReduce(int position) {
                menuSaleCountMpl(position, false);
            }

            @Override
            public void onMenuCountAdd(int position) {
                menuSaleCountMpl(position, true);
            }

            @Override
            public void onMenuCountClick(int position) {

            }
        });

        lvCScannerMenus.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (customerMenuListAdapter != null) {
                    customerMenuListAdapter.setSelectedPosition(position, lvCScannerMenus);
                    if (svCScannerShopCart != null) {
                        // The scroll offset is 90 pixels per row. For example, tapping row 3
                        // scrolls to y = 270.
                        svCScannerShopCart.smoothScrollTo(0, position * 90);
                    }
                }
            }
        });

        // The first real render, because any call made from onCreate ran before the views were
        // bound.
        setCateMenus(cateMenus);
        // Pushes the current table fields, empty strings and false unless setTableInfo ran
        // earlier, into Constant.
        setTableInfo(tableNo, tableDish, isAdd);

        // 长按秒数可配置
        tvCustomerScannerTitle.setLongSpec(getCustomerLogoutLongClickSpec());
        // The required hold time comes from getCustomerLogoutLongClickSpec. Finishing the hold
        // opens the logout confirmation, not an immediate exit.
        tvCustomerScannerTitle.setLongClickSpecEventListener(new ClickLongSecTextView.OnLongClickSpecEventListener() {
            @Override
            public void onLongClickSpec() {
                // 登出
                showCustomerScannerClosePopWindow();
            }
        });

        // All four views route to onClick, which dispatches on the view id.
        llCScannerMenusClear.setOnClickListener(this);
        llCScannerRemarkEdit.setOnClickListener(this);
        tvCScannerOrder.setOnClickListener(this);
        tvCScanner.setOnClickListener(this);
    }

    /**
     * Reads the long-press seconds from the CustomerScannerLongSpec preference. An empty, blank or
     * "0" value gives 3. A numeric string such as "5" gives 5. Text that Integer.valueOf rejects,
     * including " 5 " with spaces since it is not trimmed, logs the exception and gives 3.
     */
    private int getCustomerLogoutLongClickSpec() {

        int defLongSec = 3;
        String longSec = SPUtil.getSPData("CustomerScannerLongSpec");
        if (EmptyUtils.isEmpty(longSec) || longSec.trim().isEmpty() || longSec.trim().equalsIgnoreCase("0")) {
            return defLongSec;
        }

        try {
            return Integer.valueOf(longSec);
        } catch (Exception e) {
            ExceptionUtil.pST(e);
            return defLongSec;
        }
    }

    /**
     * 扫码反馈处理菜品套餐
     *
     * @param menu 查询出来的菜品
     */
    public void handMenuMlst(Menu menu) {

        // The stock check runs before the category lookup, so a sold-out dish produces only its
        // stock message.
        if (handleMenuSellOut(menu)) {
            return;
        }

        // The category comes from Constant's cached data. A dish whose category is not there is
        // rejected with a base-data error.
        Category category = Constant.getCategoryById(menu.categoryId);
        if (category != null) {
            // A dish counts as a set meal when its category's isMealDish is "1" or its own isTc
            // trims to "1". The resulting "1" or "0" is written back onto the Menu before it is
            // added.
            if ((!EmptyUtils.isEmpty(category.isMealDish)
                    && category.isMealDish.equals("1"))
                    || (!EmptyUtils.isEmpty(menu) && StringUtil.getValue(menu.isTc).trim().equals("1"))) {
                // 是套餐
                menu.isMealDish = "1";
                // Only a set meal with a count that parses to zero, such as "0" or "0.0", opens
                // the set-meal picker. A null or empty count, or a non-zero one, goes straight to
                // handMenuAdd with whatever set-meal items the Menu already carries.
                if (!EmptyUtils.isEmpty(menu.saleCount)
                        && (Double.parseDouble(menu.saleCount) == 0)) {
                    showMenuMlstPopWindow(menu);
                } else {
                    handMenuAdd(menu);
                }
            } else {
                // 不是套餐
                menu.isMealDish = "0";
                handMenuAdd(menu);
            }
        } else {
            CustomToast.showShortToastSafe(this, R.string.dish_get_base_data_category_error, R.layout.custom_view_custom_toast);
        }
    }

    /**
     * 处理菜品沽清和菜品库存
     *
     * @param menu 菜品
     * @return 是否沽清
     */
    public boolean handleMenuSellOut(Menu menu) {

        // A quantity that reads as zero means sold out: the message is shown and true is returned,
        // so the caller stops.
        if (StringUtil.isStringZero(menu.quantity)
                || (!EmptyUtils.isEmpty(menu.quantity)
                && Double.parseDouble(menu.quantity) == 0)) {
            CustomToast.showShortToastSafe(this, "菜品" + menu.name + "已沽清", R.layout.custom_view_custom_toast);
            return true;
        }

        // A stock limit applies only when quantity is positive. The count is compared as it
        // stands, before this add. For example, quantity "5" with saleCount "6" is rejected, while
        // saleCount "5" passes. An empty quantity means no limit.
        if (!EmptyUtils.isEmpty(menu.quantity)
                && !StringUtil.getValue(menu.quantity).trim().isEmpty()
                && StringUtil.getDecimalValue(menu.quantity).compareTo(BigDecimal.ZERO) > 0
                && !StringUtil.getValue(menu.saleCount).trim().isEmpty()
                && StringUtil.getDecimalValue(menu.saleCount).compareTo(StringUtil.getDecimalValue(menu.quantity)) > 0) {

            // 销售数量大于可售数量 不可用点菜
            CustomToast.showShortToastSafe(this, "菜品" + menu.name + "销售数量" + StringUtil.getValue(menu.saleCount) + "大于可售数量" + StringUtil.getValue(menu.quantity),
                    R.layout.custom_view_custom_toast);
            return true;
        }
        return false;
    }

    /**
     * Opens the set-meal picker for a dish. The dish is added only when the choice is confirmed; a
     * dismiss adds nothing.
     */
    private void showMenuMlstPopWindow(Menu selectMenu) {

        isDishMenuMlstShow = true;
        if (dishMenuMlstPopWindow != null) {
            dishMenuMlstPopWindow.dismiss();
            dishMenuMlstPopWindow = null;
        }
        dishMenuMlstPopWindow = new DishMenuMlstPopWindow(this);
        dishMenuMlstPopWindow.setDishMlstMenu(selectMenu);
        dishMenuMlstPopWindow.setOnDishMenuMlstClick(new DishMenuMlstPopWindow.OnDishMenuMlstClick() {
            @Override
            public void menuMlstAffirmClick(ArrayList<Mlst> mlsts, String selectUnit, String selectPrice) {
                isDishMenuMlstShow = false;

                // Unit and price are set here, so menuAdd takes its branch that uses the selected
                // unit and price. The edit price starts equal to the chosen price.
                selectMenu.selectUnit = selectUnit;
                selectMenu.selectPrice = selectPrice;
                selectMenu.editPrice = selectMenu.selectPrice;
                selectMenu.mlsts = mlsts;

                handMenuAdd(selectMenu);
            }

            @Override
            public void dismiss() {
                isDishMenuMlstShow = false;
            }
        });
    }

    /**
     * Single entry point for adds from scans and the set-meal picker.
     */
    public void handMenuAdd(Menu addMenu) {
        menuAdd(addMenu);
    }

    /**
     * Adds one unit of a dish to the cart. If the dish has no chosen unit or price, it uses the
     * first MenuSpec; otherwise it uses the chosen ones.
     */
    private void menuAdd(Menu addMenu) {

        // Checked again here because the set-meal picker reaches this method without passing
        // through handMenuMlst's check.
        if (handleMenuSellOut(addMenu)) {
            return;
        }

        if (!EmptyUtils.isEmpty(addMenu)) {

            // Counts of 1000 or more stop the add silently. For example, "999" may still go to
            // 1000, but "1000" cannot go higher.
            if (!EmptyUtils.isEmpty(addMenu.saleCount)) {
                BigDecimal saleCount = new BigDecimal(addMenu.saleCount);
                if (saleCount.compareTo(new BigDecimal(1000)) >= 0) {
                    return;
                }
            }

            // An empty count starts at "0" so getSaleCount can build a BigDecimal from it.
            if (EmptyUtils.isEmpty(addMenu.saleCount)) {
                addMenu.saleCount = "0";
            }

            // This branch runs when either the unit or the price is missing. Both then come from
            // the first MenuSpec. If menuSpecList is empty, or its first entry is empty, nothing
            // is added and no message is shown.
            if (EmptyUtils.isEmpty(addMenu.selectUnit)
                    || EmptyUtils.isEmpty(addMenu.selectPrice)
                    || addMenu.selectPrice.isEmpty()
                    || addMenu.selectUnit.isEmpty()) {

                List<MenuSpec> menuSpecList = addMenu.menuSpecList;
                if (!EmptyUtils.isEmpty(menuSpecList)) {
                    MenuSpec menuSpec = menuSpecList.get(0);
                    if (!EmptyUtils.isEmpty(menuSpec)) {
                        String price = StringUtil.getDecimalStrValue(StringUtil.getDecimalValue(menuSpec.price));
                        String oriPrice = StringUtil.getDecimalStrValue(StringUtil.getDecimalValue(menuSpec.price));

                        String editPrice;
                        // A price edited by hand is kept only on an entry whose isNewCreate parses
                        // to true and whose editPrice differs from selectPrice. In every other
                        // case the edit price resets to the spec price.
                        if (!StringUtil.getValue(addMenu.isNewCreate).trim().isEmpty()
                                && Boolean.parseBoolean(addMenu.isNewCreate)
                                && !StringUtil.getValue(addMenu.editPrice).trim().isEmpty()
                                && !StringUtil.getValue(addMenu.selectPrice).trim().isEmpty()
                                && StringUtil.getDecimalValue(addMenu.editPrice).compareTo(StringUtil.getDecimalValue(addMenu.selectPrice)) != 0) {

                            editPrice = StringUtil.getDecimalStrValue(StringUtil.getDecimalValue(addMenu.editPrice));
                        } else {
                            editPrice = oriPrice;
                        }

                        // The spec's unit and formatted price become the entry's selection, and
                        // true makes this an increment.
                        handleMenuSaleCount(addMenu, menuSpec.unit, price, editPrice, true);
                    }
                }

            } else {

                // price and oriPrice are the same formatted selectPrice. oriPrice is the fallback
                // edit price below.
                String price = StringUtil.getDecimalStrValue(StringUtil.getDecimalValue(addMenu.selectPrice));
                String oriPrice = StringUtil.getDecimalStrValue(StringUtil.getDecimalValue(addMenu.selectPrice));

                String editPrice;
                // Same rule as in the spec branch: a new entry with an edited price different from
                // selectPrice keeps its edit price, formatted through a different StringUtil
                // helper.
                if (!StringUtil.getValue(addMenu.isNewCreate).trim().isEmpty()
                        && Boolean.parseBoolean(addMenu.isNewCreate)
                        && !StringUtil.getValue(addMenu.editPrice).trim().isEmpty()
                        && !StringUtil.getValue(addMenu.selectPrice).trim().isEmpty()
                        && StringUtil.getDecimalValue(addMenu.editPrice).compareTo(StringUtil.getDecimalValue(addMenu.selectPrice)) != 0) {

                    editPrice = StringUtil.getDecimalStrValueDefaultAcross(StringUtil.getDecimalValue(addMenu.editPrice));
                } else {
                    editPrice = oriPrice;
                }

                handleMenuSaleCount(addMenu, addMenu.selectUnit, price, editPrice, true);
            }
        }
    }


    /**
     * Opens the attribute editor for a cart row. Out-of-range positions, such as -1 or any
     * position in an empty cart, are ignored.
     */
    private void showMenuAttributesPopWindow(int position) {
        if (position < 0 || position >= cateMenus.size()) {
            return;
        }
        isMenuAttributesEditShow = true;
        if (menuAttributesPopWindow != null) {
            menuAttributesPopWindow.dismiss();
            menuAttributesPopWindow = null;
        }
        menuAttributesPopWindow = new MenuAttributesPopWindow(this);
        // The row's Menu object is captured here, and the set-meal callback later updates Constant
        // through this same reference.
        Menu editMenu = cateMenus.get(position);
        menuAttributesPopWindow.setMenuEditInfo(editMenu, true);
        menuAttributesPopWindow.setMenuAttributesAffirmClick(new MenuAttributesPopWindow.OnMenuAttributesAffirmClick() {
            @Override
            public void menuDeleteClick(Menu deleteMenu) {
                isMenuAttributesEditShow = false;
                // After a delete or a change, Constant is updated and the cart is rebuilt from
                // Constant.getCategorySelectMenus, which replaces cateMenus with that list.
                Constant.clearMenu(CustomerScannerActivity.this, deleteMenu); // 清除菜品
                setCateMenus(Constant.getCategorySelectMenus());
            }

            @Override
            public void menuChangeAffirm(Menu changeMenu) {
                isMenuAttributesEditShow = false;
                Constant.updateMenu(CustomerScannerActivity.this, changeMenu);
                setCateMenus(Constant.getCategorySelectMenus());
            }

            @Override
            public void menuMlstChangeAffirm(ArrayList<Mlst> mlsts) {
                isMenuAttributesEditShow = true;
                // A set-meal change updates Constant only; the cart is not re-rendered here.
                Constant.updateMenuMlst(CustomerScannerActivity.this, editMenu, mlsts);
            }

            @Override
            public void dismiss() {
                isMenuAttributesEditShow = false;
            }
        });
    }

    /**
     * 备注&点单人 设置
     */
    private void showShopCartOrderEditPopWindow() {
        // Opens the remark and order-taker editor. The isAdd flag from setTableInfo is passed to
        // it.
        isShopCartOrderEditShow = true;
        if (shopCartOrderEditPopWindow != null) {
            shopCartOrderEditPopWindow.dismiss();
            shopCartOrderEditPopWindow = null;
        }
        shopCartOrderEditPopWindow = new ShopCartOrderEditPopWindow(this);
        shopCartOrderEditPopWindow.setOrderEditInfo(false, isAdd);
        shopCartOrderEditPopWindow.setOrderEditEventListener(new ShopCartOrderEditPopWindow.OnOrderEditEventListener() {
            @Override
            public void orderEditAffirm() {
                isShopCartOrderEditShow = false;
                // A confirm re-renders the remark row from Constant, where the editor's values are
                // read from.
                setOrderRemarkShow();
            }

            @Override
            public void onVerifyMobileServerError() {
                // A mobile-server verification failure raises the server-update pop-up while the
                // editor stays in place.
                showMobileServerUpdatePopWindow();
            }

            @Override
            public void dismiss() {
                isShopCartOrderEditShow = false;
            }
        });
    }

    /**
     * 设置备注显示
     */
    private void setOrderRemarkShow() {

        // The remark row is shown if the remark has non-blank text or the annotation list is
        // non-empty. Its text is the remark followed directly by the annotation string from
        // Constant.
        if (llCScannerOrderRemark != null) {
            if ((!EmptyUtils.isEmpty(Constant.orderRemark)
                    && !Constant.orderRemark.trim().isEmpty())
                    || (!EmptyUtils.isEmpty(Constant.orderAnnotates)
                    && !Constant.orderAnnotates.isEmpty())) {

                llCScannerOrderRemark.setVisibility(View.VISIBLE);
                String totalRemark = String.format("%s%s", Constant.orderRemark, Constant.getOrderAnnotatesStr());
                tvCScannerOrderRemark.setText(totalRemark);
            } else {
                tvCScannerOrderRemark.setText("");
                llCScannerOrderRemark.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 菜品列表点击 加减
     *
     * @param position item下标
     * @param isAdd    {@code true}: 加 <br> {@code false}: 减
     */
    private void menuSaleCountMpl(int position, boolean isAdd) {

        // Plus or minus on a cart row. Unlike handleMenuSellOut, a sold-out or over-stock row
        // returns without any message.
        Menu handleMenu = cateMenus.get(position);
        if (StringUtil.isStringZero(handleMenu.quantity)
                || (!EmptyUtils.isEmpty(handleMenu.quantity)
                && Double.parseDouble(handleMenu.quantity) == 0)) {
            return;
        }

        if (!EmptyUtils.isEmpty(handleMenu.quantity)
                && !StringUtil.getValue(handleMenu.quantity).trim().isEmpty()
                && StringUtil.getDecimalValue(handleMenu.quantity).compareTo(BigDecimal.ZERO) > 0
                && !StringUtil.getValue(handleMenu.saleCount).trim().isEmpty()
                && StringUtil.getDecimalValue(handleMenu.saleCount).compareTo(StringUtil.getDecimalValue(handleMenu.quantity)) > 0) {

            // 销售数量大于可售数量 不可用点菜
            return;
        }

        if (!EmptyUtils.isEmpty(handleMenu)) {

            if (EmptyUtils.isEmpty(handleMenu.saleCount)) {
                handleMenu.saleCount = "0";
            }

            String price = StringUtil.getDecimalStrValue(StringUtil.getDecimalValue(handleMenu.selectPrice));

            String editPrice;
            // The same edited-price rule as menuAdd, but here the fallback edit price is the
            // formatted selectPrice.
            if (!StringUtil.getValue(handleMenu.isNewCreate).trim().isEmpty()
                    && Boolean.parseBoolean(handleMenu.isNewCreate)
                    && !StringUtil.getValue(handleMenu.editPrice).trim().isEmpty()
                    && !StringUtil.getValue(handleMenu.selectPrice).trim().isEmpty()
                    && StringUtil.getDecimalValue(handleMenu.editPrice).compareTo(StringUtil.getDecimalValue(handleMenu.selectPrice)) != 0) {

                editPrice = StringUtil.getDecimalStrValueDefaultAcross(StringUtil.getDecimalValue(handleMenu.editPrice));
            } else {
                editPrice = price;
            }

            // The row keeps its current unit and raw selectPrice. Only the edit price is
            // recomputed.
            handleMenuSaleCount(handleMenu, handleMenu.selectUnit, handleMenu.selectPrice, editPrice, isAdd);
        }
    }

    /**
     * 处理菜品数量
     *
     * @param menu      操作菜品
     * @param selectSpe 选择的规格
     * @param selectPri 选择的价格
     * @param editPrice 修改的价格
     * @param isAdd     是否加数量
     */
    private void handleMenuSaleCount(Menu menu, String selectSpe, String selectPri, String editPrice, boolean isAdd) {
        // Passes every argument through unchanged to the cart merge.
        handleCategoryMenus(menu, selectSpe, selectPri, editPrice, isAdd);
    }

    private void handleMenuData(Menu menu, boolean isAdd) {
        if (!EmptyUtils.isEmpty(menu)) {
            Menu originalMenu = Constant.getOriginalMenu(menu.menuId);
            if (!EmptyUtils.isEmpty(originalMenu)) {
                originalMenu.saleCount = String.valueOf(getSaleCount(originalMenu, isAdd));
            }
        }
    }

    /**
     * 当前分类是否有相同菜品
     *
     * @param menu      操作菜品对象
     * @param selectSpe 选择规格
     * @param selectPri 选择价格
     * @param editPrice 修改金额
     * @param isAdd     是否加
     */
    private void handleCategoryMenus(Menu menu, String selectSpe, String selectPri, String editPrice, boolean isAdd) {

        // handleMenu starts as the incoming dish and is switched to the matching cart entry when
        // one is merged. Later steps move or re-file whichever object this ends up holding.
        boolean isHasSameMenu = false;
        boolean isClearSameMenu = false;
        Menu handleMenu = menu;

        if (!EmptyUtils.isEmpty(cateMenus)) {
            Iterator<Menu> iterator = cateMenus.iterator();
            while (iterator.hasNext()) {
                Menu cateMenu = iterator.next();
                // An entry can merge with the incoming dish only with the same menuId, ignoring
                // case, and the same non-empty unit. It must also be one of three kinds: not newly
                // created, free (isFree "1"), or newly created with an editPrice equal to the
                // incoming one.
                if (cateMenu.menuId.equalsIgnoreCase(menu.menuId)
                        && !EmptyUtils.isEmpty(cateMenu.selectUnit)
                        && !EmptyUtils.isEmpty(selectSpe)
                        && cateMenu.selectUnit.equalsIgnoreCase(selectSpe)
                        && ((StringUtil.getValue(cateMenu.isNewCreate).trim().isEmpty() || !Boolean.parseBoolean(cateMenu.isNewCreate))
                        || (!EmptyUtils.isEmpty(cateMenu.isFree) && StringUtil.getValue(cateMenu.isFree).trim().equalsIgnoreCase("1"))
                        || (Boolean.parseBoolean(cateMenu.isNewCreate) && !StringUtil.getValue(cateMenu.editPrice).trim().isEmpty() && StringUtil.getDecimalValue(cateMenu.editPrice).compareTo(StringUtil.getDecimalValue(menu.editPrice)) == 0))) {

                    // The category is read from the local database because the set-meal comparison
                    // in Constant needs it.
                    Category category = SMIDishDBOperateUtil.getCategoryByID(this, StringUtil.getValue(menu.categoryId));
                    if (Constant.isSameMenuMlsts(category, cateMenu, menu) && Constant.isSameMenuRemark(cateMenu, menu)) {
                        handleMenu = cateMenu;
                        isHasSameMenu = true;
                        // Merging changes the count on the existing entry; the incoming object is
                        // not added.
                        cateMenu.saleCount = String.valueOf(getSaleCount(cateMenu, isAdd));
                        // A decrement that reaches "0" clears the entry's custom values and
                        // removes it through the iterator. Removing from cateMenus directly would
                        // throw ConcurrentModificationException while the loop is still iterating.
                        if (!isAdd && cateMenu.saleCount.equalsIgnoreCase("0")) {
                            Constant.clearMenuCustomValue(cateMenu);
                            iterator.remove();
                            isClearSameMenu = true;
                        }
                    }
                    // 只比较首个同规格菜品 套餐或备注不同时按新菜品处理
                    break;
                }
            }

            // No merge means the dish is treated as a new line. A merge that left the entry in
            // place moves it to index 0, so the most recently changed item sits at the top.
            if (!isHasSameMenu) {
                updateNotSameMenuSaleCount(handleMenu, selectSpe, selectPri, editPrice, isAdd, cateMenus);
            } else if (!isClearSameMenu) {
                cateMenus.remove(handleMenu);
                cateMenus.add(0, handleMenu);
            }
        } else {
            // An empty cart always starts a new line.
            updateNotSameMenuSaleCount(handleMenu, selectSpe, selectPri, editPrice, isAdd, cateMenus);
        }

        // 更新当前分类下 已选择菜品
        ArrayList<Menu> categoryMenus = getCateSelectMenus(handleMenu.categoryId, cateMenus);
        // Replaces Constant's selection for this category with the cart entries in that category,
        // in cart order, before setCateMenus reads totals from Constant.
        Constant.updateCateSelectMenus(handleMenu.categoryId, categoryMenus, true);

        setCateMenus(cateMenus);
    }

    /**
     * Filters the given list to entries in one category, matched ignoring case, keeping their
     * order. A new list is returned and the input is not changed.
     */
    private ArrayList<Menu> getCateSelectMenus(String categoryId, ArrayList<Menu> cateMenus) {
        ArrayList<Menu> categoryMenus = new ArrayList<>();
        for (Menu menu : cateMenus) {
            if (menu.categoryId.equalsIgnoreCase(categoryId)) {
                categoryMenus.add(menu);
            }
        }
        return categoryMenus;
    }

    /**
     * 更新 非相同菜品
     */
    private void updateNotSameMenuSaleCount(Menu menu, String selectSpe, String selectPri, String editPrice, boolean isAdd, ArrayList<Menu> cateMenus) {
        // The unit, prices and count are written onto the passed Menu itself, which may be the
        // object produced by the scan.
        menu.selectUnit = selectSpe;
        menu.selectPrice = selectPri;
        menu.editPrice = editPrice;
        menu.saleCount = String.valueOf(getSaleCount(menu, isAdd));
        // An increment inserts the dish at the top of the cart. A decrement only removes it once
        // the count reaches "0"; otherwise the list is left as it is.
        if (isAdd) {
            cateMenus.add(0, menu);
        } else {
            if (menu.saleCount.equalsIgnoreCase("0")) {
                // 减到零时 清除
                Constant.clearMenuCustomValue(menu);
                cateMenus.remove(menu);
            }
        }
    }

    private void updateNotSameMenuSaleCount(Menu menu, String selectSpe, String selectPri, String editPrice, String saleCount, ArrayList<Menu> cateMenus) {
        menu.selectUnit = selectSpe;
        menu.selectPrice = selectPri;
        String newEditPrice = editPrice;
        if (StringUtil.getValue(newEditPrice).trim().isEmpty()) {
            newEditPrice = selectPri;
        }
        menu.editPrice = newEditPrice;
        menu.saleCount = String.valueOf(saleCount);

        if (menu.saleCount.equalsIgnoreCase("0")) {
            // 减到零时 清除
            Constant.clearMenuCustomValue(menu);
            cateMenus.remove(menu);
        } else {
            cateMenus.add(menu);
        }
    }

    /**
     * 获取销售数量
     *
     * @param menu  操作菜品
     * @param isAdd {@code true} : 加 <br> {@code false} : 减
     * @return 返回数量
     */
    private BigDecimal getSaleCount(Menu menu, boolean isAdd) {
        // Works in BigDecimal so fractional counts for weighed dishes keep their precision. For
        // example, "2" becomes 3 on add, and "2.5" becomes 3.5.
        BigDecimal saleCount = new BigDecimal(menu.saleCount);
        BigDecimal handleCount;
        if (isAdd) {
            handleCount = saleCount.add(BigDecimal.ONE);
        } else {
            handleCount = saleCount.subtract(BigDecimal.ONE);
            // A decrement never goes below zero. For example, "0" minus one becomes 0, and "0.5"
            // minus one also becomes 0.
            if (handleCount.compareTo(BigDecimal.ZERO) < 0) {
                handleCount = BigDecimal.ZERO;
            }
        }
        return handleCount;
    }

    /**
     * Dispatches clicks by view id.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivShopCartBack:
                if (shopCartEventListener != null) {
                    shopCartEventListener.shopCartBack();
                }
                break;

            case R.id.llCScannerRemarkEdit:
                showShopCartOrderEditPopWindow();
                break;

            case R.id.llCScannerMenusClear:
                showMenuClearPopWindow();
                break;

            case R.id.tvCScanner: // 扫码点餐
                // On a device that ZGLScannerUtil.isZGL3501S reports, the built-in scanner is
                // started, and its result arrives later through the broadcast receiver. Every
                // other device goes through the camera permission to the capture screen.
                if (ZGLScannerUtil.isZGL3501S()) {
                    // 启用ZGL扫码器
                    ZGLScannerUtil.startScanner(this, 136);
                } else {
                    getScannerCodeCameraPermission();
                }
                break;

            case R.id.tvCScannerOrder: // 下单
                if (tvCScannerOrder != null) {
                    // Disabled before the verify pop-up opens so repeated taps cannot start a
                    // second verification. The cancel callback enables it again.
                    tvCScannerOrder.setEnabled(false);
                }
                showCustomerScannerVerifyPopWindow();
                break;
        }
    }

    /**
     * 扫码点单 获取相机权限
     */
    private void getScannerCodeCameraPermission() {
        // Runtime permission checks exist only from API 23 (M). Before that the manifest grant
        // applies, so the capture screen opens directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, SCANNER_CODE_ORDER_DISH_REQUEST_PERMISSION_CODE);
            } else {
                showScannerCode();
            }
        } else {
            showScannerCode();
        }
    }

    /**
     * Starts the capture screen. Its result comes back in onActivityResult under
     * REQUEST_CUSTOMER_SCANNER_CODE.
     */
    public void showScannerCode() {
        //打开二维码扫描界面
        Intent intent = new Intent(this, CaptureActivity.class);
        startActivityForResult(intent, REQUEST_CUSTOMER_SCANNER_CODE);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        Logger.e("OK ==> keyCode ===> " + keyCode);
        // Up and Down move the selection by one and scroll to it, but only while no pop-up is
        // showing.
        if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
            if (isWithOutPopWindowShowing()) {

                if (customerMenuListAdapter != null) {
                    int selectPosition = customerMenuListAdapter.getSelectedPosition();
                    // The new index is passed to the adapter unclamped, so the adapter decides how
                    // it handles -1 or a value past the end.
                    selectPosition = --selectPosition;

                    customerMenuListAdapter.setSelectedPosition(selectPosition, lvCScannerMenus);
                    if (svCScannerShopCart != null) {
                        // The scroll uses the adapter's position after the update, 90 pixels per
                        // row. For example, row 4 scrolls to y = 360.
                        int scrollY = customerMenuListAdapter.getSelectedPosition() * 90;
                        svCScannerShopCart.smoothScrollTo(0, scrollY);
                    }
                }
            }

        } else if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
            if (isWithOutPopWindowShowing()) {

                if (customerMenuListAdapter != null) {
                    int selectPosition = customerMenuListAdapter.getSelectedPosition();
                    selectPosition = ++selectPosition;

                    customerMenuListAdapter.setSelectedPosition(selectPosition, lvCScannerMenus);
                    if (svCScannerShopCart != null) {
                        int scrollY = customerMenuListAdapter.getSelectedPosition() * 90;
                        svCScannerShopCart.smoothScrollTo(0, scrollY);
                    }
                }

            }

        } else if (keyCode == KeyEvent.KEYCODE_0) {
            handleNumKeyPress(0, String.valueOf(0));

        } else if (keyCode == KeyEvent.KEYCODE_1) {
            handleNumKeyPress(1, String.valueOf(1));

        } else if (keyCode == KeyEvent.KEYCODE_A || keyCode == KeyEvent.KEYCODE_2) {
            handleNumKeyPress(2, String.valueOf(2));

        } else if (keyCode == KeyEvent.KEYCODE_D || keyCode == KeyEvent.KEYCODE_3) {
            handleNumKeyPress(3, String.valueOf(3));

        } else if (keyCode == KeyEvent.KEYCODE_G || keyCode == KeyEvent.KEYCODE_4) {
            handleNumKeyPress(4, String.valueOf(4));

        } else if (keyCode == KeyEvent.KEYCODE_J || keyCode == KeyEvent.KEYCODE_5) {
            handleNumKeyPress(5, String.valueOf(5));

        } else if (keyCode == KeyEvent.KEYCODE_M || keyCode == KeyEvent.KEYCODE_6) {
            handleNumKeyPress(6, String.valueOf(6));

        } else if (keyCode == KeyEvent.KEYCODE_P || keyCode == KeyEvent.KEYCODE_7) {
            handleNumKeyPress(7, String.valueOf(7));

        } else if (keyCode == KeyEvent.KEYCODE_T || keyCode == KeyEvent.KEYCODE_8) {
            handleNumKeyPress(8, String.valueOf(8));

        } else if (keyCode == KeyEvent.KEYCODE_W || keyCode == KeyEvent.KEYCODE_9) {
            handleNumKeyPress(9, String.valueOf(9));

        } else if (keyCode == KeyEvent.KEYCODE_PERIOD) {
            // The period is sent as digit -1. handleNumKeyPress and showMenuCountEditPopWindow
            // treat -1 as the decimal point.
            handleNumKeyPress(-1, ".");

        } else if (keyCode == KeyEvent.KEYCODE_DEL) {
            handleDeleteKeyPress();

        } else if (keyCode == KeyEvent.KEYCODE_ENTER) {
            if (isWithOutPopWindowShowing()) {
                // Enter opens the attribute editor for the selected row at most once every 1500
                // ms. For example, a press 1000 ms after an accepted one is ignored, and one 1600
                // ms after it is accepted.
                if ((System.currentTimeMillis() - lastPressOKTime) >= 1500L) {
                    lastPressOKTime = System.currentTimeMillis();
                    showMenuAttributesPopWindow(customerMenuListAdapter.getSelectedPosition());
                }
            }
        }

        // Returns true for every key code, so the default handling does not run for any key that
        // reaches this method.
        return true;
    }

    /**
     * Routes a digit by what is showing. With no pop-up showing, the count editor opens seeded
     * with the digit. With the count editor showing, the digit is appended. With the verify pop-up
     * showing, digits are passed on but the decimal point is not. With any other pop-up showing,
     * the key does nothing.
     */
    public void handleNumKeyPress(int digit, String num) {
        if (isWithOutPopWindowShowing()) {
            showMenuCountEditPopWindow(digit);
        } else {
            if (isMenuCountEditShowing()) {
                menuCountEditPopWindow.saleCountAppend(num);
            } else if (isScannerVerifyShowing()) {
                // 小数点(-1)不输入到验证框
                if (digit != -1) {
                    scannerVerifyPopWindow.handNumKeyClick(num);
                }
            }
        }
    }

    /**
     * Delete only has an effect while the verify pop-up is showing.
     */
    public void handleDeleteKeyPress() {
        if (isScannerVerifyShowing()) {
            scannerVerifyPopWindow.handDeleteKeyClick();
        }
    }

    /**
     * True when none of the nine pop-ups is showing. A pop-up that was never created counts as not
     * showing.
     */
    public boolean isWithOutPopWindowShowing() {
        return (dishMenuMlstPopWindow == null || !dishMenuMlstPopWindow.isShowing())
                && (menuClearEditPopWindow == null || !menuClearEditPopWindow.isShowing())
                && (shopCartOrderEditPopWindow == null || !shopCartOrderEditPopWindow.isShowing())
                && (menuAttributesPopWindow == null || !menuAttributesPopWindow.isShowing())
                && (scannerClosePopWindow == null || !scannerClosePopWindow.isShowing())
                && (scannerVerifyPopWindow == null || !scannerVerifyPopWindow.isShowing())
                && (scannerOrderFinishedPopWindow == null || !scannerOrderFinishedPopWindow.isShowing())
                && (mobileServerUpdatePopWindow == null || !mobileServerUpdatePopWindow.isShowing())
                && (menuCountEditPopWindow == null || !menuCountEditPopWindow.isShowing());
    }

    public boolean isMenuCountEditShowing() {
        return menuCountEditPopWindow != null && menuCountEditPopWindow.isShowing();
    }

    public boolean isScannerVerifyShowing() {
        return scannerVerifyPopWindow != null && scannerVerifyPopWindow.isShowing();
    }

    /**
     * Opens the count editor for the selected row, seeded with the typed digit, for example "7".
     * An out-of-range selection does nothing.
     */
    private void showMenuCountEditPopWindow(int digit) {

        String saleCount = String.valueOf(digit);

        int selectedPosition = customerMenuListAdapter.getSelectedPosition();
        if (selectedPosition < 0 || selectedPosition >= cateMenus.size()) {
            return;
        }
        Menu handleMenu = cateMenus.get(selectedPosition);

        boolean isCanEdit = true;
        // A decimal point is accepted only for weighed dishes, those whose isWeight parses to
        // true. It seeds the editor with "0.". On any other dish the key is ignored.
        if (digit == -1) {
            if (EmptyUtils.isEmpty(handleMenu)
                    || EmptyUtils.isEmpty(handleMenu.isWeight)
                    || handleMenu.isWeight.trim().isEmpty()
                    || !Boolean.parseBoolean(handleMenu.isWeight.trim())) {
                // 非称重商品
                isCanEdit = false;
            } else {
                saleCount = "0.";
            }
        }

        if (isCanEdit) {

            if (menuCountEditPopWindow != null) {
                menuCountEditPopWindow.dismiss();
                menuCountEditPopWindow = null;
            }

            menuCountEditPopWindow = new MenuCountEditPopWindow(this);
            menuCountEditPopWindow.setMenuSaleCount(saleCount);
            // The confirmed count is stored as the editor returns it. The row is redrawn on its
            // own instead of calling setCateMenus, so the current selection and scroll position
            // are kept.
            menuCountEditPopWindow.setMenuCountEditEventListener(newSaleCount -> {
                // The new count is written straight to the cart row and checked against stock by
                // Constant. That row is redrawn and the category selection and totals refreshed.
                handleMenu.saleCount = newSaleCount;
                Constant.checkSaleCountQuantity(handleMenu);
                if (customerMenuListAdapter != null) {
                    customerMenuListAdapter.updateViewData(lvCScannerMenus, handleMenu);
                }
                Constant.updateCateSelectMenus(handleMenu.categoryId, getCateSelectMenus(handleMenu.categoryId, cateMenus), true);
                if (tvCScannerMenusTotal != null) {
                    tvCScannerMenusTotal.setText(Constant.getCategorySelectMenusTotal());
                }
                if (tvCScannerPayment != null) {
                    tvCScannerPayment.setText(Constant.getCategorySelectMenusPayment());
                }
            });
        }
    }

    /**
     * Handles the reply to the camera permission request made in getScannerCodeCameraPermission.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        switch (requestCode) {
            case SCANNER_CODE_ORDER_DISH_REQUEST_PERMISSION_CODE:
                //如果用户同意
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // The permission is checked again after a granted result. If it is still not
                    // granted, the request is made again; otherwise the capture screen opens.
                    if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                        getScannerCodeCameraPermission();
                    } else {
                        showScannerCode();
                    }
                } else {
                    // A denial shows a message and does not ask again. The capture screen
                    // only opens once the permission is granted.
                    CustomToast.showShortToastSafe(CustomerScannerActivity.this, "未获得相机权限,无法扫码", R.layout.custom_view_custom_toast);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Handles the capture screen's result. A null Intent or extras, for example when the screen is
     * backed out of, produces nothing.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        if (requestCode == REQUEST_CUSTOMER_SCANNER_CODE && data != null) {
            Bundle bundle = data.getExtras();
            if (bundle == null) {
                return;
            }
            // In the capture result bundle, result_type 1 carries the scanned text under
            // result_string, which goes through the shared lookup. result_type 2 shows the scan
            // error message.
            if (bundle.getInt("result_type") == 1) {
                String scannerCode = bundle.getString("result_string");
                handleScannerResult(scannerCode);
            } else if (bundle.getInt("result_type") == 2) {
                CustomToast.showShortToastSafe(CustomerScannerActivity.this, getString(R.string.scanner_code_error), R.layout.custom_view_custom_toast);
            }
        }

        // The superclass is called after this handling, and also for every other request code.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Releases the screen's windows and its receiver before the activity goes away.
     */
    @Override
    public void onDestroy() {

        // Pop-ups still attached when the activity is destroyed would leak their windows, so each
        // one is dismissed and its reference dropped.
        if (menuClearEditPopWindow != null) {
            menuClearEditPopWindow.dismiss();
            menuClearEditPopWindow = null;
        }
        if (shopCartOrderEditPopWindow != null) {
            shopCartOrderEditPopWindow.dismiss();
            shopCartOrderEditPopWindow = null;
        }
        if (menuAttributesPopWindow != null) {
            menuAttributesPopWindow.dismiss();
            menuAttributesPopWindow = null;
        }
        if (dishMenuMlstPopWindow != null) {
            dishMenuMlstPopWindow.dismiss();
            dishMenuMlstPopWindow = null;
        }
        if (scannerClosePopWindow != null) {
            scannerClosePopWindow.dismiss();
            scannerClosePopWindow = null;
        }
        if (scannerVerifyPopWindow != null) {
            scannerVerifyPopWindow.dismiss();
            scannerVerifyPopWindow = null;
        }
        if (scannerOrderFinishedPopWindow != null) {
            scannerOrderFinishedPopWindow.dismiss();
            scannerOrderFinishedPopWindow = null;
        }
        if (mobileServerUpdatePopWindow != null) {
            mobileServerUpdatePopWindow.dismiss();
            mobileServerUpdatePopWindow = null;
        }
        if (menuCountEditPopWindow != null) {
            menuCountEditPopWindow.dismiss();
            menuCountEditPopWindow = null;
        }

        // Pairs with the single registration in registerInit.
        if (zglScanBroadcastReceiver != null) {
            unregisterReceiver(zglScanBroadcastReceiver);
        }

        // The superclass teardown runs last, after the pop-ups and the receiver are released.
        super.onDestroy();
    }

    /**
     * Created lazily on the first print request and reused after that.
     */
    private SMIDishPImpl smiDishP;

    /**
     * V1S 订单菜品打印
     */
    private void v1SOrderDishPrint(String orderId, String orderNo) {

        // Fetches print data for a placed order and sends it to the printer chosen by the
        // preference flags.
        if (smiDishP == null) {
            smiDishP = new SMIDishPImpl();
        }

        // Uses the staff credentials by default. In online mode the user's login credentials are
        // sent instead.
        String workNo = SPUtil.getSPData("WorkNumber");
        String pwd = SPUtil.getSPData("PeoplePwd");

        if (SPUtil.getSPBooleanData("OnlineMode")) {
            workNo = SPUtil.getSPData("UserNCode");
            pwd = SPUtil.getSPData("UserPwd");
        }

        // The data request is asynchronous, so the printing below happens in the callback, after
        // the order-finished pop-up may already be showing.
        smiDishP.getPrintData(this, orderId, orderNo, workNo, pwd, "1", new ApiCallback<BaseModel<PrintData>>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(BaseModel<PrintData> response) {
                if (response != null) {
                    if (!EmptyUtils.isEmpty(response.status.equalsIgnoreCase("0"))) {

                        boolean isV1SPrint = SPUtil.getSPBooleanData("V1SPrint");
                        boolean isA8 = SPUtil.getSPBooleanData("A8Print");
                        boolean isLkl = SPUtil.getSPBooleanData("IsLDA8Lakala");
                        boolean isSmi = SPUtil.getSPBooleanData("SelfHelpDevice");
                        boolean isLocalImg = SPUtil.getSPBooleanData("SelfHelpModel");
                        String roleOAuth = SPUtil.getSPData("PeopleAccess");
                        boolean hasConsumeOrderAuth = roleOAuth.contains(OAuthConstant.PRINT_CONSUME_ORDER.getoAuth());

                        // Printing needs the V1SPrint preference plus a response with both data
                        // and an order. When any of these is missing, the response message is
                        // shown after the print-error text.
                        if (!EmptyUtils.isEmpty(response.data) && !EmptyUtils.isEmpty(response.data.order) && isV1SPrint) {

                            // Tells the print utility whether this order adds dishes to an
                            // existing one, using the isAdd flag from setTableInfo.
                            response.data.isDishAdd = isAdd;
                            // The printer is picked by flag in a fixed order: isA8 first, then
                            // isLkl, then isSmi, and V1SAidlUtil when none of them is set.
                            if (isA8) {
                                // A8
                                PrinterProgress printerProgress = new PrinterProgress();
                                printerProgress.ldLogin(CustomerScannerActivity.this);
                                // PrinterProgress prints only when isAPOSA8 reports true after
                                // ldLogin. Otherwise a device-model message is shown.
                                if (printerProgress.isAPOSA8()) {
                                    printerProgress.printOrderDishBill(CustomerScannerActivity.this, response.data, false, new PrinterProgress.OnPrintResultListener() {
                                        @Override
                                        public void onPrintSuccess() {
                                        }

                                        @Override
                                        public void onPrintServerDisconnect() {
                                            String orderDishDataError = getString(R.string.order_print_data_error);
                                            CustomToast.showShortToastSafe(CustomerScannerActivity.this, orderDishDataError, R.layout.custom_view_custom_toast);
                                        }

                                        @Override
                                        public void onPrintError() {
                                            String orderDishDataError = getString(R.string.order_print_data_error);
                                            CustomToast.showShortToastSafe(CustomerScannerActivity.this, orderDishDataError, R.layout.custom_view_custom_toast);
                                        }
                                    });
                                } else {
                                    CustomToast.showShortToastSafe(CustomerScannerActivity.this, "当前非联迪A8设备,请检查设备型号配置", R.layout.custom_view_custom_toast);
                                }
                            } else if (isLkl) {
                                // Lakala
                                if (LKLAidlUtil.getInstance().isConnect()) {
                                    LKLAidlUtil.getInstance().printOrderDishBill(response.data, false);
                                } else {
                                    // A disconnected utility gets one connect attempt. If it still
                                    // reports no connection right after the call, nothing is
                                    // printed and no message is shown.
                                    LKLAidlUtil.getInstance().connectPrinterService(CustomerScannerActivity.this);
                                    if (LKLAidlUtil.getInstance().isConnect()) {
                                        LKLAidlUtil.getInstance().printOrderDishBill(response.data, false);
                                    }
                                }

                            } else if (isSmi) {
                                // SYPrint
                                if (isLocalImg) {
                                    CustomToast.showShortToastSafe(CustomerScannerActivity.this, R.string.home_mine_tab_model_self_help_print_nonsupport, R.layout.custom_view_custom_toast);
                                } else {
                                    // With the isLocalImg model the print is refused with a
                                    // not-supported message. Otherwise the same single connect
                                    // attempt applies as in the other branches.
                                    if (SYPrintUtil.getInstance().isConnect()) {
                                        SYPrintUtil.getInstance().printOrderDishBill(response.data, false);
                                    } else {
                                        SYPrintUtil.getInstance().connectPrinter(CustomerScannerActivity.this, false);
                                        if (SYPrintUtil.getInstance().isConnect()) {
                                            SYPrintUtil.getInstance().printOrderDishBill(response.data, false);
                                        }
                                    }
                                }
                            } else {
                                // V1S
                                if (V1SAidlUtil.getInstance().isConnect()) {
                                    V1SAidlUtil.getInstance().printOrderDishBill(response.data, false);
                                } else {
                                    // Default branch. It uses the same connect-then-check pattern
                                    // as the others.
                                    V1SAidlUtil.getInstance().connectPrinterService(CustomerScannerActivity.this);
                                    if (V1SAidlUtil.getInstance().isConnect()) {
                                        V1SAidlUtil.getInstance().printOrderDishBill(response.data, false);
                                    }
                                }
                            }

                        } else {
                            String errorMessage = getString(R.string.order_print_data_error) + response.message;
                            CustomToast.showShortToastSafe(CustomerScannerActivity.this, errorMessage, R.layout.custom_view_custom_toast);
                        }
                    } else {
                        String errorMessage = getString(R.string.order_print_data_error) + response.message;
                        CustomToast.showShortToastSafe(CustomerScannerActivity.this, errorMessage, R.layout.custom_view_custom_toast);
                    }
                } else {
                    String getError = getResources().getString(R.string.order_print_data_error);
                    CustomToast.showShortToastSafe(CustomerScannerActivity.this, getError, R.layout.custom_view_custom_toast);
                }
            }

            @Override
            public void onFailure(int code, String error) {
                // A null error becomes an empty string, so the message does not end with "null".
                error = (error == null ? "" : error);
                String getError = getResources().getString(R.string.order_print_data_error) + error;
                CustomToast.showShortToastSafe(CustomerScannerActivity.this, getError, R.layout.custom_view_custom_toast);
            }

            @Override
            public void onFinish() {

            }
        });
    }

    /**
     * 菜品清除弹框
     */
    private void showMenuClearPopWindow() {

        isMenuClearEditShow = true;

        if (menuClearEditPopWindow != null) {
            menuClearEditPopWindow.dismiss();
            menuClearEditPopWindow = null;
        }
        menuClearEditPopWindow = new MenuClearPopWindow(this);
        menuClearEditPopWindow.setMenuClearEditEventListener(new MenuClearPopWindow.OnMenuClearEditEventListener() {
            @Override
            public void menuClearAffirm() {
                isMenuClearEditShow = false;
                // Confirming the clear empties the whole cart through the same reset used after an
                // order.
                setCustomerScannerEmpty();
            }

            @Override
            public void dismiss() {
                isMenuClearEditShow = false;
            }
        });
    }

    /**
     * 下单完成弹框
     */
    private void showCustomerScannerOrderFinishedPopWindow() {

        isScannerOrderFinishedShow = true;

        if (scannerOrderFinishedPopWindow != null) {
            scannerOrderFinishedPopWindow.dismiss();
            scannerOrderFinishedPopWindow = null;
        }
        scannerOrderFinishedPopWindow = new CustomerScannerOrderFinishedPopWindow(this);
        scannerOrderFinishedPopWindow.setCustomerScannerEventListener(new CustomerScannerOrderFinishedPopWindow.OnCustomerScannerOrderFinishedEventListener() {
            @Override
            public void scannerContinueAffirm() {
                isScannerOrderFinishedShow = false;
                // Continuing resets the cart for the next customer; logging out closes the screen.
                setCustomerScannerEmpty();
            }

            @Override
            public void scannerLogoutClick() {
                isScannerOrderFinishedShow = false;
                finish();
            }
        });
    }

    /**
     * Clears the counts held in Constant and empties the cart display.
     */
    public void setCustomerScannerEmpty() {
        Constant.clearCounts();

        // If the remark text view is visible and holds non-blank text, that text is written back
        // into Constant.orderRemark after clearCounts has run.
        if (tvCScannerOrderRemark != null) {
            if (tvCScannerOrderRemark.getVisibility() == View.VISIBLE) {
                String orderInfo = tvCScannerOrderRemark.getText().toString().trim();
                if (!EmptyUtils.isEmpty(orderInfo) && !orderInfo.trim().isEmpty()) {
                    Constant.orderRemark = orderInfo;
                }
            }
        }
        // Rendering an empty list hides the list and the order button and already clears the
        // totals. The call that follows blanks the same fields again.
        setCateMenus(new ArrayList<Menu>());
        setCountClear();
    }

    /**
     * 登出提示弹框
     */
    private void showCustomerScannerClosePopWindow() {

        isScannerCloseShow = true;

        if (scannerClosePopWindow != null) {
            scannerClosePopWindow.dismiss();
            scannerClosePopWindow = null;
        }
        scannerClosePopWindow = new CustomerScannerClosePopWindow(this);
        scannerClosePopWindow.setCustomerScannerEventListener(new CustomerScannerClosePopWindow.OnCustomerScannerEventListener() {
            @Override
            public void scannerCloseAffirm() {
                isScannerCloseShow = false;
                // Confirming logout finishes the activity.
                finish();
            }

            @Override
            public void dismiss() {
                isScannerCloseShow = false;
            }
        });
    }

    /**
     * 验证账号密码弹框
     */
    private void showCustomerScannerVerifyPopWindow() {

        // Opens the verify pop-up that handles the order. Its callbacks decide whether the order
        // button comes back or the finished pop-up follows.
        isScannerVerifyShow = true;
        if (scannerVerifyPopWindow != null) {
            scannerVerifyPopWindow.dismiss();
            scannerVerifyPopWindow = null;
        }

        // The IsCustomerScannerSoftInput preference is passed to the pop-up's constructor.
        // Hardware digits reach the pop-up through handleNumKeyPress either way.
        boolean isSoftInput = SPUtil.getSPBooleanData("IsCustomerScannerSoftInput");
        scannerVerifyPopWindow = new CustomerScannerVerifyPopWindow(this, isSoftInput);
        // The pop-up receives the cart, cateMenus, for the order it submits.
        scannerVerifyPopWindow.setCustomerScanner(cateMenus);
        scannerVerifyPopWindow.setCustomerScannerVerifyPeopleListener(new CustomerScannerVerifyPopWindow.OnCustomerScannerVerifyPeopleListener() {
            @Override
            public void onVerifyPeopleCancel() {
                isScannerVerifyShow = false;

                // Cancelling re-enables the order button that onClick disabled.
                if (tvCScannerOrder != null) {
                    tvCScannerOrder.setEnabled(true);
                }
            }

            @Override
            public void onVerifyPeopleSucceed() {
                // 刷新登录状态信息
                setLoginStatus();
            }

            @Override
            public void onVerifyMobileServerError() {
                isScannerVerifyShow = false;
                showMobileServerUpdatePopWindow();
            }

            @Override
            public void onCustomerScannerOrderFinished(String orderId, String orderNo) {
                isScannerVerifyShow = false;

                // After an order is placed, printing is attempted only when the V1SPrint
                // preference is on.
                boolean isV1SPrint = SPUtil.getSPBooleanData("V1SPrint");
                boolean isA8 = SPUtil.getSPBooleanData("A8Print");
                boolean isLkl = SPUtil.getSPBooleanData("IsLDA8Lakala");
                boolean isSmi = SPUtil.getSPBooleanData("SelfHelpDevice");
                boolean isLocalImg = SPUtil.getSPBooleanData("SelfHelpModel");
                String roleOAuth = SPUtil.getSPData("PeopleAccess");
                boolean hasConsumeOrderAuth = roleOAuth.contains(OAuthConstant.PRINT_CONSUME_ORDER.getoAuth());
                if (isV1SPrint) {
                    // For isA8 or isLkl the print request goes straight out, and v1SOrderDishPrint
                    // handles the connection. For isSmi and the default printer the connection is
                    // checked first, and if one connect attempt fails nothing is printed.
                    if (isA8 || isLkl) {
                        v1SOrderDishPrint(orderId, orderNo);
                    } else if (isSmi) {
                        // With the isLocalImg model the not-supported message is shown and no
                        // print data is requested.
                        if (isLocalImg) {
                            CustomToast.showShortToastSafe(CustomerScannerActivity.this, R.string.home_mine_tab_model_self_help_print_nonsupport, R.layout.custom_view_custom_toast);
                        } else {
                            if (SYPrintUtil.getInstance().isConnect()) {
                                v1SOrderDishPrint(orderId, orderNo);
                            } else {
                                SYPrintUtil.getInstance().connectPrinter(CustomerScannerActivity.this, false);
                                if (SYPrintUtil.getInstance().isConnect()) {
                                    v1SOrderDishPrint(orderId, orderNo);
                                }
                            }
                        }
                    } else {
                        // V1S
                        if (V1SAidlUtil.getInstance().isConnect()) {
                            v1SOrderDishPrint(orderId, orderNo);
                        } else {
                            V1SAidlUtil.getInstance().connectPrinterService(CustomerScannerActivity.this);
                            if (V1SAidlUtil.getInstance().isConnect()) {
                                v1SOrderDishPrint(orderId, orderNo);
                            }
                        }
                    }

                }

                // The finished pop-up is shown whether or not anything was printed.
                showCustomerScannerOrderFinishedPopWindow();
            }
        });
    }

    /**
     * 移动服连接失败
     */
    private void showMobileServerUpdatePopWindow() {
        // Replaces any earlier server-update pop-up with a new one.
        if (mobileServerUpdatePopWindow != null) {
            mobileServerUpdatePopWindow.dismiss();
            mobileServerUpdatePopWindow = null;
        }
        mobileServerUpdatePopWindow = new MobileServerUpdatePopWindow(this);
    }

    /**
     * Blanks the totals, payment and remark texts. It does not change the visibility of any view.
     */
    private void setCountClear() {
        if (tvCScannerMenusTotal != null) {
            tvCScannerMenusTotal.setText("");
        }
        if (tvCScannerPayment != null) {
            tvCScannerPayment.setText("");
        }
        if (tvCScannerOrderRemark != null) {
            tvCScannerOrderRemark.setText("");
        }
    }

    /**
     * Stores the table, its display value and the add-dish flag. The first two are mirrored into
     * Constant's shared order state.
     */
    public void setTableInfo(String tableNo, String tableDish, boolean isAdd) {
        this.tableNo = tableNo;
        this.tableDish = tableDish;
        this.isAdd = isAdd;

        Constant.orderTableNo = tableNo;
        Constant.orderTableDish = this.tableDish;

        if (svCScannerShopCart != null) {
            svCScannerShopCart.smoothScrollTo(0, 0);
        }
    }

    /**
     * Re-arms the login expiry after a successful verification. It does nothing unless LoginStatus
     * is set and both time preferences are non-empty.
     */
    private void setLoginStatus() {
        if (SPUtil.getSPBooleanData("LoginStatus")) {

            String loseEfficacyTime = SPUtil.getSPData("LoseEfficacyTime");
            if (EmptyUtils.isEmpty(loseEfficacyTime)) {
                return;
            }
            String loseEfficacyChangeTime = SPUtil.getSPData("LoseEfficacyChangeTime");
            loseEfficacyChangeTime = loseEfficacyChangeTime.trim();
            if (EmptyUtils.isEmpty(loseEfficacyChangeTime)) {
                return;
            }

            // Expiry is the LoseEfficacyChangeTime moment plus LoseEfficacyTime minutes, minus
            // now. For example, a change time 20 minutes ago with "30" leaves 10 minutes, so a
            // 600000 ms timer starts.
            long loginTimeLose = TimeUtils.string2Milliseconds(loseEfficacyChangeTime) + Long.parseLong(loseEfficacyTime) * 60L * 1000L - TimeUtils.getCurTimeMills();
            if (loginTimeLose > 0) {
                startLoginLoseTime(loginTimeLose);
            } else {
                // An expiry already past logs the staff out at once by clearing the login
                // preferences.
                SPUtil.setSPData("LoginStatus", false);
                SPUtil.setSPData("WorkNumber", "");
                SPUtil.setSPData("PeoplePwd", "");
                SPUtil.setSPData("PeopleName", "");
                SPUtil.setSPData("PeopleAccess", "");
            }
        }
    }

    /**
     * Schedules the logout that runs when the login expires.
     */
    private void startLoginLoseTime(long loseTime) {
        // While a timer is pending, later calls are ignored, so there is at most one logout
        // runnable at a time. The flag is cleared only when that runnable runs.
        if (!isLoginTimeLosing) {
            isLoginTimeLosing = true;

            if (handler != null) {
                handler.removeCallbacks(null);
                // When the timer fires, it clears the same login preferences as the
                // immediate-expiry path in setLoginStatus.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        //登录时间到 重新登录
                        isLoginTimeLosing = false;
                        SPUtil.setSPData("LoginStatus", false);
                        SPUtil.setSPData("WorkNumber", "");
                        SPUtil.setSPData("PeoplePwd", "");
                        SPUtil.setSPData("PeopleName", "");
                        SPUtil.setSPData("PeopleAccess", "");
                    }
                }, loseTime);
            }
        }
    }

    /**
     * The system back key does not close this screen. The logout and order-finished pop-ups call
     * finish().
     */
    @Override
    public void onBackPressed() {

    }

    /**
     * Interface type of shopCartEventListener; onClick calls shopCartBack on it for the
     * ivShopCartBack id.
     */
    public interface OnShopCartEventListener {
        void shopCartBack();

        void orderCashier();
    }
}
