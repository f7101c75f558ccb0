/*
 * Runs the ordering screen and shows one of three fragments in the dishMenuLayout container: the
 * dish menu, the shopping cart, or the info for an existing order. onCreate reads the intent
 * extras and restores this table's draft from the JSON stored under "TableMenuData" plus the table
 * number. It then either opens the order info, or loads base data, shows the dish menu and starts
 * a sold-out refresh. Category, menu, sold-out and order header data live in static fields of
 * Constant, which this activity reads and overwrites. When the sold-out request finishes it posts
 * a message to the handler, which reapplies the dish fragment defaults and can restore the cached
 * selections. The back and exit paths write the current selections back under the same key.
 */
package com.seldarel.dish.view;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.blankj.utilcode.utils.EmptyUtils;
import com.blankj.utilcode.utils.NetworkUtils;
import com.blankj.utilcode.utils.TimeUtils;
import com.google.gson.reflect.TypeToken;
import com.seldarel.dish.R;
import com.seldarel.dish.base.BaseActivity;
import com.seldarel.dish.database.SMIDishDBOperateUtil;
import com.seldarel.dish.entity.OrderCacheData;
import com.seldarel.dish.entity.UserData;
import com.seldarel.dish.entity.db.Annotate;
import com.seldarel.dish.entity.db.AnnotateType;
import com.seldarel.dish.entity.db.BaseData;
import com.seldarel.dish.entity.db.Category;
import com.seldarel.dish.entity.db.CookMode;
import com.seldarel.dish.entity.db.Menu;
import com.seldarel.dish.entity.report.Order;
import com.seldarel.dish.net.SimpleApiCallback;
import com.seldarel.dish.net.model.BaseModel;
import com.seldarel.dish.presenter.BaseDataTranslator;
import com.seldarel.dish.presenter.Constant;
import com.seldarel.dish.presenter.SMIDishPImpl;
import com.seldarel.dish.takeout.broadcast.BroadCastTool;
import com.seldarel.dish.util.data.SPUtil;
import com.seldarel.dish.util.data.StringUtil;
import com.seldarel.dish.util.json.GsonUtil;
import com.seldarel.dish.widget.CustomToast;
import com.seldarel.dish.widget.popwindow.CashierAuthenticationPopWindow;
import com.seldarel.dish.widget.popwindow.MobileServerUpdatePopWindow;
import com.seldarel.dish.widget.popwindow.SelfHelpQuitPopWindow;
import com.uuzuche.lib_zxing.activity.CaptureActivity;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;

/**
 *文件描述：点菜Activity
 **/
public class DishActivity extends BaseActivity {
    /** 扫码请求码.*/
    private static final int REQUEST_SELF_HELP_PAY_SCANNER_CODE = 10003;
    /**
     * Used both as the camera-permission request code and as the activity result code for a scan
     * taken while ordering; a successful scan finds a menu and jumps to its category.
     */
    private static final int REQUEST_RE_SCANNER_ORDER_DISH_CODE = 10002;
    /** 加载的是否成功标识.*/
    private boolean success = true;

    /**
     * The container that every fragment transaction below targets through R.id.dishMenuLayout.
     */
    private FrameLayout dishMenuLayout;
    /**
     * Assigned in viewInit, so viewInit must run before any of the show methods.
     */
    private FragmentManager manager;
    /**
     * Each fragment is created once, on first show, and reused after that; its event listener is
     * attached only at creation.
     */
    private DishFragment dishFragment;
    private ShopCartFragment shopCartFragment;
    private OrderInfoFragment orderInfoFragment;
    /**
     * The two flags record which fragment was shown last: dish menu (true, false), cart (false,
     * true), order info (false, false); showShopCart and onBackPressed choose their path by them.
     */
    private boolean isDishShow = true;
    private boolean isShopCartShow = false;

    /**
     * Loading overlay shown while base data or the sold-out list is fetched, and toggled by the
     * cart through showLoading.
     */
    private LinearLayout llDishAVLILoading;
    private TextView tvDishAVLILoading;

    private MobileServerUpdatePopWindow mobileServerUpdatePopWindow;
    private CashierAuthenticationPopWindow cashierAuthenticationPopWindow;
    private SelfHelpQuitPopWindow selfHelpQuitPopWindow;
    /**
     * The "" initializers are replaced in onCreate by getStringExtra, which returns null for a
     * missing extra, so the code below tests these fields with EmptyUtils or wraps them with
     * StringUtil.getValue.
     */
    private String orderId = "";
    private String tableNo = "";
    private String tableDish = "";
    private String orderRemark = "";
    /**
     * True when dishes are being added to an existing order; it is passed to the cart through
     * setTableInfo and set by the order info "add dishes" action.
     */
    private boolean isAdd = false;
    /**
     * When true, onCreate opens the order info instead of the dish menu, and only then is the
     * intent remark copied into Constant.orderRemark.
     */
    private boolean dishOrderExist = false;
    /**
     * A non-blank scanned menu id puts the screen in scanner mode, where orderDishSet selects
     * category scannerCatePos and highlights that menu.
     */
    private String scannerMenuId = "";
    private int scannerCatePos;
    private boolean isScanner = false;
    /**
     * The table's restored draft; it can be null, so every use checks for null first. orderCashier
     * drops it and both saveTableMenuData overloads rebuild it.
     */
    private OrderCacheData orderCacheData = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dish);
        // Extras are read before viewInit and before any table logic, because the table number
        // selects both the cache key and the table check.
        Intent intent = getIntent();
        orderId = intent.getStringExtra("OrderId");
        tableNo = intent.getStringExtra("NewTable");
        tableDish = intent.getStringExtra("TableDish");
        orderRemark = intent.getStringExtra("OrderRemark");
        isAdd = intent.getBooleanExtra("DishOrderAdd", false);
        dishOrderExist = intent.getBooleanExtra("DishOrderExist", false);
        scannerMenuId = intent.getStringExtra("ScannerMenuId");
        scannerCatePos = intent.getIntExtra("ScannerCatePos", 0);
        viewInit();
        boolean onlineMode = SPUtil.getSPBooleanData("OnlineMode");
        boolean selfHelpModel = SPUtil.getSPBooleanData("SelfHelpModel");
        // The key is "TableMenuData" plus the table number, the same key the saveTableMenuData
        // overloads write and remove, so each table keeps its own draft.
        String jsonData = SPUtil.getSPData("TableMenuData" + StringUtil.getValue(tableNo));
        orderCacheData = (OrderCacheData) GsonUtil.toObject(jsonData, new TypeToken<OrderCacheData>() {
        }.getType());
        // A null, empty or blank scanned id means a normal entry. Any other value enters scanner
        // mode, which skips the existing-order branch and uses the table check that has no online
        // or self-help rules.
        if (EmptyUtils.isEmpty(scannerMenuId) || scannerMenuId.trim().isEmpty()) {
            isScanner = false;
            if (dishOrderExist) {
                /* 清空缓存数据，重新获取*/
                Constant.clearCounts();
                showOrderInfo(orderId);
            } else {
                // The order matters. The table check can set tableNo to "0" and tableDish to "1"
                // and can call getBaseData. setOrderInfoCache then copies those values into
                // Constant, showDishMenu creates the fragment, and the sold-out request carries
                // isClear to the handler.
                boolean isClear = getCurTableMenuIsClear(onlineMode, selfHelpModel);
                setOrderInfoCache();
                showDishMenu();
                updateSellOutMenu(isClear);
            }
        } else {
            isScanner = true;
            boolean isClear = getCurTableMenuIsClear();
            setOrderInfoCache();
            showDishMenu();
            updateSellOutMenu(isClear);
        }
        // Runs last so that setTitleOrderInfo can reach the dish fragment. In the existing-order
        // branch dishFragment is still null and only the Constant fields are filled.
        updateOrderCacheInfo();
    }

    /**
     * Fills Constant's order header from the cached draft only where the current value is blank,
     * so values that came from the intent win. Example: intent tableDish "4" has already set
     * Constant.orderTableDish to "4", so a cached "2" is ignored.
     */
    private void updateOrderCacheInfo() {
        if (null != orderCacheData) {
            if (StringUtil.getValue(Constant.orderTableDish).trim().isEmpty()) {
                Constant.orderTableDish = StringUtil.getValue(orderCacheData.orderTableDish);
            }
            if (StringUtil.getValue(tableDish).trim().isEmpty()) {
                tableDish = Constant.orderTableDish;
            }
            if (StringUtil.getValue(Constant.orderRemark).trim().isEmpty()) {
                Constant.orderRemark = StringUtil.getValue(orderCacheData.orderRemark);
            }
            // A null or empty annotation list is replaced by a new list that holds the cached
            // annotations, or stays empty when the cache has none.
            if (EmptyUtils.isEmpty(Constant.orderAnnotates) || Constant.orderAnnotates.isEmpty()) {
                Constant.orderAnnotates = new ArrayList<>();
                if (!EmptyUtils.isEmpty(orderCacheData.orderAnnotates)) {
                    Constant.orderAnnotates.addAll(orderCacheData.orderAnnotates);
                }
            }
            if (null != dishFragment) {
                dishFragment.setTitleOrderInfo();
            }
        }
    }

    /**
     * Called from the handler after the sold-out refresh. Because && binds tighter than ||, cached
     * menus are restored when isClear is true, or when nothing is selected and the cache has
     * menus. Example: isClear false, 0 selected, 3 cached gives a restore; isClear false, 2
     * selected gives none.
     */
    private void handleTableOldMenuData(boolean isClear) {
        ArrayList<Menu> orderCateMenus = getTableOldMenus();
        ArrayList<Menu> selectCateMenus = Constant.getCategorySelectMenus();
        if (isClear || selectCateMenus.size() == 0 && orderCateMenus.size() > 0) {
            this.updateTableMenuOldData(orderCateMenus);
        }
    }

    /**
     * Table check for scanner entry. It returns true, records tableNo as "OldTable", resets counts
     * and reloads base data when the stored table is missing, blank or different (ignoring case),
     * or when the categories or menus are empty. The null test comes first, so equalsIgnoreCase is
     * never called on a null oldTable.
     */
    private boolean getCurTableMenuIsClear() {
        String oldTable = SPUtil.getSPData("OldTable");
        boolean isJsonDataNull = false;
        if (EmptyUtils.isEmpty(oldTable) || !oldTable.equalsIgnoreCase(tableNo) ||
                StringUtil.getValue(oldTable).trim().isEmpty() ||
                EmptyUtils.isEmpty(Constant.categoryData) || EmptyUtils.isEmpty(Constant.menuData)) {
            isJsonDataNull = true;
            SPUtil.setSPData("OldTable", tableNo);
            Constant.clearCounts();
            getBaseData();
        }
        return isJsonDataNull;
    }

    /**
     * Keeps the current state only when not in self-help mode, the stored table equals tableNo
     * ignoring case, and categories and menus are loaded; in self-help mode it always reloads. The
     * tableMode argument receives the "OnlineMode" preference from onCreate.
     */
    private boolean getCurTableMenuIsClear(boolean tableMode, boolean selfHelpModel) {
        String oldTable = SPUtil.getSPData("OldTable");
        boolean isJsonDataNull = false;
        if (!selfHelpModel && (!EmptyUtils.isEmpty(oldTable) && (!StringUtil.getValue(oldTable).trim().isEmpty())
                && oldTable.equalsIgnoreCase(tableNo)) &&
                !(EmptyUtils.isEmpty(Constant.categoryData) || EmptyUtils.isEmpty(Constant.menuData))) {
          /* 相同桌台*/
        } else {
            if (tableMode) {
                // In that mode a null or blank table number becomes "0" and the diner count is
                // forced to "1" before the table is stored.
                if (null == tableNo || tableNo.trim().isEmpty()) {
                    tableNo = "0";
                }
                tableDish = "1";
            }
            SPUtil.setSPData("OldTable", tableNo);
            Constant.clearCounts();
            getBaseData();
            isJsonDataNull = true;
        }
        return isJsonDataNull;
    }

    /**
     * Does nothing while the dish fragment is missing or the list is empty.
     */
    private void updateTableMenuOldData(ArrayList<Menu> menus) {
        if (null != dishFragment && !EmptyUtils.isEmpty(menus)) {
            dishFragment.handTableOldMenusAdd(menus);
        }
    }

    /**
     * Returns the cache's own list, not a copy, so the iterator.remove calls in the sold-out
     * refresh change orderCacheData.orderCateMenus directly. When there is no cache or it is
     * empty, a new empty list is returned.
     */
    private ArrayList<Menu> getTableOldMenus() {
        if (null != orderCacheData && !EmptyUtils.isEmpty(orderCacheData.orderCateMenus) &&
                !orderCacheData.orderCateMenus.isEmpty()) {
            return orderCacheData.orderCateMenus;
        } else {
            return new ArrayList<>();
        }
    }

    /**
     * Only non-blank values overwrite Constant, so blank extras keep whatever Constant already
     * holds.
     */
    private void setOrderInfoCache() {
        if (!EmptyUtils.isEmpty(tableNo) && !tableNo.trim().isEmpty()) {
            Constant.orderTableNo = tableNo;
        }
        if (!EmptyUtils.isEmpty(tableDish) && !tableDish.trim().isEmpty()) {
            Constant.orderTableDish = tableDish;
        }
        if (dishOrderExist && !EmptyUtils.isEmpty(orderRemark) && !orderRemark.trim().isEmpty()) {
            Constant.orderRemark = orderRemark;
        }
    }

    /**
     * 获取基础数据.
     */
    public void getBaseData() {
        // First pushes whatever base data Constant already has into the fragment, with the first
        // category selected. The && short-circuits, so get(0) is reached only when the list is not
        // empty.
        if (null != dishFragment) {
            dishFragment.setCategories(Constant.categoryData, 0);
            if (!EmptyUtils.isEmpty(Constant.categoryData) && !EmptyUtils.isEmpty(Constant.categoryData.get(0))) {
                String cateId = Constant.categoryData.get(0).cateId;
                ArrayList<Menu> menus = Constant.getCategoryMenu(tableNo, cateId, true);
                dishFragment.setMenus(menus);
            }
        }
        // The network is used only when categories or menus are empty; with no connection a toast
        // is shown and nothing is fetched.
        if (EmptyUtils.isEmpty(Constant.categoryData) || EmptyUtils.isEmpty(Constant.menuData)) {
            if (NetworkUtils.isConnected(this)) {
                getNetBaseData();
            } else {
                CustomToast.showShortToastSafe(this, R.string.network_unusable,
                        R.layout.custom_view_custom_toast);
            }
        }
    }

    private BaseDataTranslator baseDataTranslator;

    /**
     * 通过网络获取基础数据.
     */
    private void getNetBaseData() {
        // A new translator is made for each fetch and the field keeps the latest one; the listener
        // is attached after getArrayData has been called.
        baseDataTranslator = new BaseDataTranslator();
        baseDataTranslator.getArrayData(this);
        baseDataTranslator.setBaseDataTranslatorListener(new BaseDataTranslator.BaseDataTranslatorListener() {

            @Override
            public void getBaseDataStart() {
                // Shows the overlay only if it is not already visible.
                if (null != llDishAVLILoading && llDishAVLILoading.getVisibility() != View.VISIBLE) {
                    llDishAVLILoading.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void getBaseDataSucceed(BaseData baseData) {
                if (null != llDishAVLILoading) {
                    llDishAVLILoading.setVisibility(View.GONE);
                }
                Category[] categories = baseData.category;
                // Each section replaces its Constant list only when present in the response, so a
                // missing section keeps the previous data.
                if (null != categories) {
                    Constant.categoryData.clear();
                    Constant.categoryData.addAll(Arrays.asList(categories));
                }
                Menu[] menus = baseData.menu;
                if (null != menus) {
                    // The sold-out list is rebuilt from scratch on every successful load.
                    if (null == Constant.sellOutMenuData) {
                        Constant.sellOutMenuData = new ArrayList<>();
                    } else {
                        Constant.sellOutMenuData.clear();
                    }
                    for (Menu menu : menus) {
                        // Only menus with a spec array go through this block. saleCount is reset
                        // to "0" and the specs are appended to menuSpecList. Menus without specs
                        // are never added to the sold-out list but still reach menuData.
                        if (menu.menuSpec != null) {
                            menu.saleCount = "0";
                            menu.menuSpecList.addAll(Arrays.asList(menu.menuSpec));
                            // The two checks are independent. Quantity "0" or status "0" passes
                            // the first, and a positive quantity passes the second. Example:
                            // quantity "5" with status "0" passes both and is added twice, while
                            // quantity "0" passes only the first because 0 is not greater than 0.
                            if (null != menu.quantity && (menu.quantity.equalsIgnoreCase("0")
                                    || menu.status.equalsIgnoreCase("0"))) {
                                /**
                                 * status 0禁用状态的数据，也添加到了 估清菜单；估清
                                 */
                                Constant.sellOutMenuData.add(menu);
                            }
                            if (!EmptyUtils.isEmpty(menu.quantity) && !StringUtil.getValue(menu.quantity).trim().isEmpty()) {
                                BigDecimal quantityDecimal = StringUtil.getDecimalValue(menu.quantity);
                                if (quantityDecimal.compareTo(BigDecimal.ZERO) > 0) {
                                    Constant.sellOutMenuData.add(menu);
                                }
                            }
                        }
                    }
                    Constant.menuData.clear();
                    Constant.menuData.addAll(Arrays.asList(menus));
                }
                Annotate[] annotates = baseData.annotate;
                if (null != annotates) {
                    Constant.annotateData.clear();
                    Constant.annotateData.addAll(Arrays.asList(annotates));
                }
                AnnotateType[] annotateTypes = baseData.annotateType;
                if (null != annotateTypes) {
                    Constant.annotateTypeData.clear();
                    Constant.annotateTypeData.addAll(Arrays.asList(annotateTypes));
                }
                CookMode[] cookModes = baseData.cookMode;
                if (null != cookModes) {
                    Constant.cookModeData.clear();
                    Constant.cookModeData.addAll(Arrays.asList(cookModes));
                }
                // Same refresh as at the start of getBaseData, now with the downloaded data; the
                // fragment can be null when the response arrives early.
                if (null != dishFragment) {
                    dishFragment.setCategories(Constant.categoryData, 0);
                    if (!EmptyUtils.isEmpty(Constant.categoryData) && !EmptyUtils.isEmpty(Constant.categoryData.get(0))) {
                        String cateId = Constant.categoryData.get(0).cateId;
                        dishFragment.setMenus(Constant.getCategoryMenu(tableNo, cateId, true));
                    }
                }
            }

            @Override
            public void getBaseDataFailed(int errorCode, String msg) {
                success = false;
                // A null or empty message becomes "", so the toast shows just the resource prefix.
                msg = EmptyUtils.isEmpty(msg) ? "" : msg;
                msg = getString(R.string.dish_get_base_data_menu_error) + msg;
                CustomToast.showShortToastSafe(DishActivity.this, msg,
                        R.layout.custom_view_custom_toast);
                if (null != llDishAVLILoading) {
                    llDishAVLILoading.setVisibility(View.GONE);
                }
            }
        });
    }

    private SMIDishPImpl smiDishP;

    /**
     * 更新估清菜品.
     *
     * @param isClear
     */
    private void updateSellOutMenu(boolean isClear) {
        // The presenter is created on first use and reused.
        if (smiDishP == null) {
            smiDishP = new SMIDishPImpl();
        }
        // The credentials default to the "WorkNumber"/"PeoplePwd" pair, which the self-help login
        // also writes. In online mode the "UserNCode"/"UserPwd" pair is sent instead.
        String nCode = SPUtil.getSPData("WorkNumber");
        String uPass = SPUtil.getSPData("PeoplePwd");
        boolean onlineMode = SPUtil.getSPBooleanData("OnlineMode");
        if (onlineMode) {
            nCode = SPUtil.getSPData("UserNCode");
            uPass = SPUtil.getSPData("UserPwd");
        }
        smiDishP.getSellOutMenus(this, nCode, uPass, new SimpleApiCallback<BaseModel<Menu[]>>() {

            @Override
            public void onStart() {
                if (null != llDishAVLILoading && llDishAVLILoading.getVisibility() != View.VISIBLE) {
                    llDishAVLILoading.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onSuccess(BaseModel<Menu[]> menusBaseModel) {
                // The new sold-out list is merged in three passes: old entries that dropped out,
                // new or changed entries, then those changes applied to every menu list.
                Menu[] newMenuDatas = menusBaseModel.data;
                if (null != newMenuDatas) {
                    ArrayList<Menu> addSellOutMenuData = new ArrayList<>();
                    ArrayList<Menu> needUpdateSellOutMenuData = new ArrayList<>();
                    if (null != Constant.sellOutMenuData) {
                        // Pass 1: each old entry whose menuId (case-sensitive equals) is absent
                        // from the new list is moved out of sellOutMenuData into
                        // addSellOutMenuData. Example: old [A qty 0, B qty 3] and new [B qty 2, C
                        // qty 0] move A.
                        Iterator<Menu> iterator = Constant.sellOutMenuData.iterator();
                        while (iterator.hasNext()) {
                            Menu oldSellOutMenuElement = iterator.next();
                            boolean needRemove = true;
                            if (null != oldSellOutMenuElement) {
                                for (Menu newMenu : newMenuDatas) {
                                    if (null != newMenu && oldSellOutMenuElement.menuId.equals(newMenu.menuId)) {
                                        needRemove = false;
                                        break;
                                    }
                                }
                                if (needRemove) {
                                    addSellOutMenuData.add(oldSellOutMenuElement);
                                    iterator.remove();
                                }
                            }
                        }
                    }
                    // Pass 2: each new entry with no old entry of the same id (ignoring case) and
                    // the same quantity is collected. In the example, B (2 vs 3) and C (absent)
                    // are collected.
                    for (Menu menu : newMenuDatas) {
                        if (null != menu) {
                            boolean isHadElement = false;
                            if (null != Constant.sellOutMenuData) {
                                Iterator<Menu> iterator = Constant.sellOutMenuData.iterator();
                                while (iterator.hasNext()) {
                                    Menu sellOutMenuElement = iterator.next();
                                    if (null != sellOutMenuElement) {
                                        if (menu.menuId.equalsIgnoreCase(sellOutMenuElement.menuId) &&
                                                StringUtil.getValue(menu.quantity).equals(StringUtil.getValue(sellOutMenuElement.quantity))) {
                                            isHadElement = true;
                                            break;
                                        }
                                    }
                                }
                            }
                            if (!isHadElement) {
                                needUpdateSellOutMenuData.add(menu);
                            }
                        }
                    }
                    // Pass 3, full menu list: A gets quantity "-1" and status "1", while B and C
                    // take the new quantity and status.
                    for (Menu menu : Constant.menuData) {
                        updateMenuSellQuantity(addSellOutMenuData, needUpdateSellOutMenuData, menu);
                    }
                    ArrayList<Menu> newMenuList = new ArrayList<>(Arrays.asList(newMenuDatas));
                    ArrayList<Menu> seletedMenus = Constant.getCategorySelectMenus();

                    // Selected menus are matched against the whole new list, not just the changed
                    // entries, and each is written back through Constant.updateMenu.
                    for (Menu menu : seletedMenus) {
                        updateMenuSellQuantity(addSellOutMenuData, newMenuList, menu);
                        Constant.updateMenu(DishActivity.this, menu);
                    }
                    ArrayList<Menu> orderCateMenus = getTableOldMenus();
                    if (!EmptyUtils.isEmpty(orderCateMenus)) {
                        Iterator<Menu> iterator = orderCateMenus.iterator();
                        // Cached table menus get the same update; those whose saleCount is a zero
                        // string are dropped from the cached list before it is saved.
                        while (iterator.hasNext()) {
                            Menu menu = iterator.next();
                            updateMenuSellQuantity(addSellOutMenuData, newMenuList, menu);
                            if (!StringUtil.getValue(menu.saleCount).isEmpty() && StringUtil.isStringZero(StringUtil.getValue(menu.saleCount))) {
                                iterator.remove();
                            }
                        }
                        saveTableMenuData(orderCateMenus);
                    }
                    // Finally the sold-out list becomes exactly the server's list, which is the
                    // baseline for the next refresh.
                    if (null != Constant.sellOutMenuData) {
                        Constant.sellOutMenuData.clear();
                        Constant.sellOutMenuData.addAll(Arrays.asList(newMenuDatas));
                    }
                }
            }

            @Override
            public void onFailure(int errorCode, String msg) {
                // The failure path hides the overlay itself, and the toast uses the resource
                // prefix plus the server message or "".
                super.onFailure(errorCode, msg);
                msg = EmptyUtils.isEmpty(msg) ? "" : msg;
                msg = getString(R.string.dish_get_sell_out_menu_error) + msg;
                CustomToast.showShortToastSafe(DishActivity.this, msg,
                        R.layout.custom_view_custom_toast);
                if (null != llDishAVLILoading) {
                    llDishAVLILoading.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFinish() {
                // Hands control to the handler with what 0 and arg1 set to 1 when isClear is true,
                // otherwise 0; the handler hides the overlay and calls orderDishSet, which needs
                // dishFragment set.
                Message message = new Message();
                message.what = 0;
                message.arg1 = isClear ? 1 : 0;
                handler.sendMessage(message);
            }
        });
    }

    /**
     * A menu found in the restored list gets quantity "-1" and status "1", and the update list is
     * not checked. Otherwise the first entry with a matching id (ignoring case) supplies quantity
     * and status, and Constant.checkSaleCountQuantity is run on the menu. With no match the menu
     * is left as it is.
     */
    public void updateMenuSellQuantity(ArrayList<Menu> addSellOutMenuData, ArrayList<Menu> needUpdateSellOutMenuData, Menu menu) {
        boolean isHadSellEle = false;
        for (Menu sellEle : addSellOutMenuData) {
            if (menu.menuId.equalsIgnoreCase(sellEle.menuId)) {
                isHadSellEle = true;
                menu.quantity = "-1";
                menu.status = "1";
                break;
            }
        }
        if (!isHadSellEle) {
            for (Menu newMenu : needUpdateSellOutMenuData) {
                boolean isNeedUpdate = false;
                if (menu.menuId.equalsIgnoreCase(newMenu.menuId)) {
                    isNeedUpdate = true;
                }
                if (isNeedUpdate) {
                    menu.quantity = newMenu.quantity;
                    menu.status = newMenu.status;
                    Constant.checkSaleCountQuantity(menu);
                    break;
                }
            }
        }
    }

    /**
     * The Handler is built during field initialization, so it uses the looper of the thread that
     * creates the activity, and both onFinish and showLoading route UI work through it.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // Restores the dish view after the sold-out refresh: it hides the overlay, reapplies
            // categories and menus with a title refresh, then restores cached selections according
            // to isClear.
            if (msg.what == 0) {
                if (null != llDishAVLILoading) {
                    llDishAVLILoading.setVisibility(View.GONE);
                }
                orderDishSet(true);
                boolean isClear = msg.arg1 == 1;
                handleTableOldMenuData(isClear);
            }
            // Returning false lets the Handler's own handleMessage run as well, which does nothing
            // for a plain Handler.
            return false;
        }
    });

    /**
     * 初始化控件.
     */
    private void viewInit() {
        manager = getSupportFragmentManager();
        dishMenuLayout = (FrameLayout) findViewById(R.id.dishMenuLayout);
        llDishAVLILoading = (LinearLayout) findViewById(R.id.llDishAVLILoading);
        tvDishAVLILoading = (TextView) findViewById(R.id.tvDishAVLILoading);
    }

    /**
     * 显示点菜Fragment.
     */
    public void showDishMenu() {
        // replace removes whatever fragment is in the container, including a cart that was added
        // on top of the dish menu.
        FragmentTransaction transaction = manager.beginTransaction();
        if (null == dishFragment) {
            dishFragment = DishFragment.newInstance();
            dishFragment.setDishEventListener(new DishFragment.OnDishEventListener() {

                @Override
                public void dishBack() {//点菜 返回桌台 事件
                    // In self-help mode back asks for staff credentials. Otherwise the draft is
                    // saved and the table number, diners and remark are returned with RESULT_OK
                    // and "NeedWebSkip" false.
                    boolean selfHelpModel = SPUtil.getSPBooleanData("SelfHelpModel");
                    if (selfHelpModel) {
                        showSelfHelpAuthenticationPopWindow();
                    } else {
                        saveTableMenuData();
                        Intent data = new Intent();
                        data.putExtra("NeedWebSkip", false);
                        data.putExtra("TableNo", tableNo);
                        data.putExtra("TableDish", tableDish);
                        data.putExtra("OrderRemark", orderRemark);
                        setResult(RESULT_OK, data);
                        finish();
                    }
                }

                @Override
                public void shopCartClick() {
                    showShopCart();
                }

                @Override
                public void dishScanner() {
                    getScannerCodeCameraPermission(REQUEST_RE_SCANNER_ORDER_DISH_CODE);
                }
            });
        }
        // Runs after the fragment is created, which orderDishSet needs, and before the transaction
        // commits.
        orderDishSet(false);
        transaction.replace(R.id.dishMenuLayout, dishFragment);
        transaction.commit();
        isDishShow = true;
        isShopCartShow = false;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Key events go to the fragment only when the "PdaDishOrderAdd" preference is on, and are
        // always passed on to the normal dispatch as well.
        boolean pdaDishOrderAdd = SPUtil.getSPBooleanData("PdaDishOrderAdd");
        if (pdaDishOrderAdd) {
            if (null != dishFragment) {
                dishFragment.dispatchKeyEvent(event);
            }
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * 点菜默认设置.
     *
     * @param needTitleOrderInfoSet
     */
    public void orderDishSet(boolean needTitleOrderInfoSet) {
        // Needs dishFragment to be set, and in scanner mode scannerCatePos must be a valid index
        // into categoryData. Outside scanner mode the first category is used, and the third
        // argument of getCategoryMenu is true.
        int scannerCateIndex = 0;
        if (isScanner) {
            scannerCateIndex = scannerCatePos;
        }
        dishFragment.setTitleOrderInfo();
        dishFragment.setCategories(Constant.categoryData, scannerCateIndex);
        if (!EmptyUtils.isEmpty(Constant.categoryData) && !EmptyUtils.isEmpty(Constant.categoryData.get(scannerCateIndex))) {
            String cateId = Constant.categoryData.get(scannerCateIndex).cateId;
            ArrayList<Menu> menus = Constant.getCategoryMenu(tableNo, cateId, !isScanner);
            dishFragment.setMenus(menus);
        }
        // In scanner mode the fragment is told which menu id to highlight. needTitleOrderInfoSet
        // is true from the handler and after a rescan, and false from showDishMenu.
        dishFragment.setScannerMenu(isScanner, scannerMenuId, needTitleOrderInfoSet);
    }

    /**
     * 显示购物车Fragment.
     */
    public void showShopCart() {
        FragmentTransaction transaction = manager.beginTransaction();
        if (null == shopCartFragment) {
            shopCartFragment = ShopCartFragment.newInstance();
            shopCartFragment.setShopCartEventListener(new ShopCartFragment.OnShopCartEventListener() {
                @Override
                public void shopCartBack() {//购物车返回点菜
                    // Leaving the cart ends scanner mode, so the dish menu reopens on the first
                    // category.
                    isScanner = false;
                    showDishMenu();
                }

                @Override
                public void orderDishFinish() {
                    boolean selfHelpModel = SPUtil.getSPBooleanData("SelfHelpModel");
                    if (selfHelpModel) {
                        finish();
                    }
                }

                @Override
                public void orderCashier(String orderId, boolean addNum) {
                    // After checkout the selections and the draft are dropped, and the dish
                    // fragment leaves edit mode, before the order info is shown.
                    Constant.clearCounts();
                    if (null != dishFragment) {
                        dishFragment.setEdit(false);
                    }
                    if (null != orderCacheData) {
                        orderCacheData = null;
                    }
                    boolean onlineMode = SPUtil.getSPBooleanData("OnlineMode");
                    boolean newOrderPrint = SPUtil.getSPBooleanData("DinerInNewOrderAutoAffirmPrint");
                    // The order id and addNum are broadcast only when online mode and the
                    // "DinerInNewOrderAutoAffirmPrint" preference are both on.
                    if (onlineMode && newOrderPrint) {
                        HashMap<String, String> periodInfoMap = new HashMap<>();
                        periodInfoMap.put("DinerInOrderingOrderId", orderId);
                        periodInfoMap.put("DinerInOrderingAddNum", StringUtil.getIntStrByBoolean(addNum));
                        BroadCastTool.sendBroadCast(DishActivity.this,
                                "com.seldarel.dish.takeout.dinerInOrdering",
                                periodInfoMap);
                    }
                    showOrderInfo(orderId);
                }

                @Override
                public void backToHome() {
                    // Unlike finish alone, this opens the table screen explicitly and saves the
                    // draft before closing.
                    Intent intent = new Intent(DishActivity.this, TableActivity.class);
                    startActivity(intent);
                    saveTableMenuData();
                    finish();
                }

                @Override
                public void dishAgain() {//再次点菜
                    // Starts a new instance of this activity for a fresh self-help order, using
                    // the "SelfHelpTableDefault" table (or "") and diners "1", then closes this
                    // one.
                    Intent intent = new Intent(DishActivity.this, DishActivity.class);
                    String groupTable = SPUtil.getSPData("SelfHelpTableDefault");
                    if (EmptyUtils.isEmpty(groupTable)) {
                        groupTable = "";
                    }
                    intent.putExtra("NewTable", groupTable);
                    intent.putExtra("TableDish", "1");
                    intent.putExtra("OrderRemark", "");
                    intent.putExtra("DishOrderExist", false);
                    startActivity(intent);
                    finish();
                }

                @Override
                public void showLoading(boolean show,int resId) {
                    // Posting to the handler means the cart can call this from any thread and the
                    // views still change on the handler's thread.
                    handler.post(() -> {
                        if (null != llDishAVLILoading) {
                            llDishAVLILoading.setVisibility(show ? View.VISIBLE : View.GONE);
                            tvDishAVLILoading.setText(getString(resId));
                        }
                    });
                }

                @Override
                public void mobServerUpdate() {
                    showMobileServerUpdatePopWindow();
                }

                @Override
                public void selfHelpCameraScanner() {
                    getScannerCodeCameraPermission(REQUEST_SELF_HELP_PAY_SCANNER_CODE);
                }

                @Override
                public void selfHelpAuthentication() {
                    showSelfHelpAuthenticationPopWindow();
                }
            });
        }
        // A blank diner count takes the "OrderDinerDefault" preference when that is not blank.
        if (EmptyUtils.isEmpty(tableDish) || tableDish.trim().isEmpty()) {
            String orderDefaultDiners = SPUtil.getSPData("OrderDinerDefault");
            if (!EmptyUtils.isEmpty(orderDefaultDiners) && !orderDefaultDiners.trim().isEmpty()) {
                tableDish = orderDefaultDiners;
            }
        }
        shopCartFragment.setTableInfo(orderId, tableNo, tableDish, isAdd);
        shopCartFragment.setCateMenus(Constant.getCategorySelectMenus());
        // Coming from the dish menu (or the cart), the cart is added on top and the dish fragment
        // stays in the container. Coming from the order info, the container is replaced.
        if (isDishShow || isShopCartShow) {
            transaction.add(R.id.dishMenuLayout, shopCartFragment);
        } else {
            transaction.replace(R.id.dishMenuLayout, shopCartFragment);
        }
        transaction.commit();
        // The flags now read (false, true), which sends the next back press or cart close to
        // showDishMenu.
        isDishShow = false;
        isShopCartShow = true;
    }

    /**
     * 显示订单信息Fragment.
     *
     * @param orderId
     */
    public void showOrderInfo(String orderId) {
        FragmentTransaction transaction = manager.beginTransaction();
        if (null == orderInfoFragment) {
            orderInfoFragment = OrderInfoFragment.newInstance();
            orderInfoFragment.setOrderInfoEventListener(new OrderInfoFragment.OnOrderInfoEventListener() {
                @Override
                public void orderInfoBack() {//返回
                    // Leaving the order info clears the selection counts before closing.
                    Constant.clearCounts();
                    finish();
                }

                @Override
                public void orderDishAdd(String orderId, String tableNo, String tableDish, String orderRemark) {//修改
                    // Switches from viewing an order to adding dishes. The order's values become
                    // the activity's fields, and only non-blank ones reach Constant; the remark is
                    // copied here even though setOrderInfoCache copies it only for existing
                    // orders.
                    DishActivity.this.orderId = orderId;
                    DishActivity.this.tableNo = tableNo;
                    DishActivity.this.tableDish = tableDish;
                    DishActivity.this.orderRemark = orderRemark;
                    isAdd = true;
                    Constant.clearCounts();
                    if (null != dishFragment) {
                        dishFragment.setEdit(false);
                    }
                    getBaseData();
                    if (!EmptyUtils.isEmpty(DishActivity.this.tableNo) && !DishActivity.this.tableNo.trim().isEmpty()) {
                        Constant.orderTableNo = DishActivity.this.tableNo;
                    }
                    if (!EmptyUtils.isEmpty(DishActivity.this.tableDish) && !DishActivity.this.tableDish.trim().isEmpty()) {
                        Constant.orderTableDish = DishActivity.this.tableDish;
                    }
                    if (!EmptyUtils.isEmpty(DishActivity.this.orderRemark) && !DishActivity.this.orderRemark.trim().isEmpty()) {
                        Constant.orderRemark = DishActivity.this.orderRemark;
                    }
                    isScanner = false;
                    showDishMenu();
                    // isClear is false, so cached selections come back only when nothing is
                    // selected after the refresh.
                    updateSellOutMenu(false);
                }

                @Override
                public void orderCashier(String dsAmount, String amount, String memo, String orderId,
                                         String shopOrderId, String serialNumber, String tableId,
                                         String directDSAmount, String menuAmount, String disCount) {//收银
                    Intent intent = new Intent(DishActivity.this, CounterActivity.class);
                    Bundle bundle = new Bundle();
                    // Each amount becomes "0" when blank. Otherwise it goes through
                    // Double.parseDouble, which throws on non-numeric text, and then
                    // StringUtil.doubleFormat(value, 2). Only dsAmount has an extra case: an exact
                    // zero gives "0".
                    if (EmptyUtils.isEmpty(dsAmount) || dsAmount.trim().isEmpty()) {
                        dsAmount = "0";
                    } else {
                        double value = Double.parseDouble(dsAmount);
                        if (value == 0) {
                            dsAmount = "0";
                        } else {
                            dsAmount = StringUtil.doubleFormat(value, 2);
                        }
                    }
                    bundle.putString("dsAmount", dsAmount);
                    if (EmptyUtils.isEmpty(amount) || amount.trim().isEmpty()) {
                        amount = "0";
                    } else {
                        amount = StringUtil.doubleFormat(Double.parseDouble(amount), 2);
                    }
                    // disCount and the text fields go into the bundle unchanged.
                    bundle.putString("disCount", disCount);
                    bundle.putString("amount", amount);
                    bundle.putString("memo", memo);
                    bundle.putString("orderId", orderId);
                    bundle.putString("shopOrderId", shopOrderId);
                    bundle.putString("serialNumber", serialNumber);
                    bundle.putString("tableId", tableId);
                    if (EmptyUtils.isEmpty(directDSAmount) || directDSAmount.trim().isEmpty()) {
                        directDSAmount = "0";
                    } else {
                        directDSAmount = StringUtil.doubleFormat(Double.parseDouble(directDSAmount), 2);
                    }
                    bundle.putString("directDSAmount", directDSAmount);
                    if (EmptyUtils.isEmpty(menuAmount) || menuAmount.trim().isEmpty()) {
                        menuAmount = "0";
                    } else {
                        menuAmount = StringUtil.doubleFormat(Double.parseDouble(menuAmount), 2);
                    }
                    bundle.putString("menuAmount", menuAmount);
                    intent.putExtra("data", bundle);
                    // The CounterActivity result comes back in onActivityResult under
                    // Constant.DISH_TO_COUNTER_REQUEST_CODE.
                    startActivityForResult(intent, Constant.DISH_TO_COUNTER_REQUEST_CODE);
                }

                @Override
                public void mobServerUpdate() {
                    showMobileServerUpdatePopWindow();
                }

                @Override
                public void bankOrderRefund(boolean amountOptEdited, BigDecimal inputCosumption, Order orderData,
                                            String tableNo, String nowDate, String posSn) {
                    //无需操作
                }

                @Override
                public void payoffOrderResettle(Order orderData, String tableNo, String nowDate, String posSn) {
                    //无需操作
                }
            });
        }
        orderInfoFragment.setOrderInfo(this, tableNo, orderId);
        transaction.replace(R.id.dishMenuLayout, orderInfoFragment);
        transaction.commit();
        isDishShow = false;
        isShopCartShow = false;
    }

    /**
     * 获取相机权限.
     *
     * @param requestCode
     */
    private void getScannerCodeCameraPermission(int requestCode) {
        // Runtime permission checks apply only on API 23 and up; older devices open the scanner
        // directly. The request code is passed on so onRequestPermissionsResult and
        // onActivityResult can tell the two scanners apart.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA)
                    != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA},
                        requestCode);
            } else {
                showScannerCode(requestCode);
            }
        } else {
            showScannerCode(requestCode);
        }
    }

    /**
     * 显示扫码界面
     */
    public void showScannerCode(int code) {
        Intent intent = new Intent(this, CaptureActivity.class);
        startActivityForResult(intent, code);
    }

    /**
     * 显示服务器连接失败后的修改服务器地址弹窗.
     */
    private void showMobileServerUpdatePopWindow() {
        // Any open popup is dismissed and dropped before a new one is made, so the field holds at
        // most one; the same pattern is used for the other two popups.
        if (null != mobileServerUpdatePopWindow) {
            mobileServerUpdatePopWindow.dismiss();
            mobileServerUpdatePopWindow = null;
        }
        mobileServerUpdatePopWindow = new MobileServerUpdatePopWindow(this);
    }

    /**
     * 自助点餐显示密码认证弹窗.
     */
    private void showSelfHelpAuthenticationPopWindow() {
        if (null != cashierAuthenticationPopWindow) {
            cashierAuthenticationPopWindow.dismiss();
            cashierAuthenticationPopWindow = null;
        }
        // On success the credentials go into "WorkNumber" and "PeoplePwd", which updateSellOutMenu
        // uses outside online mode, along with the login status, name, access and the current
        // time. The quit popup is then shown.
        cashierAuthenticationPopWindow = new CashierAuthenticationPopWindow(this, true);
        cashierAuthenticationPopWindow.setCashierAuthenticationListener(new CashierAuthenticationPopWindow.OnCashierAuthenticationListener() {
            @Override
            public void onVerifyPeopleSucceed(UserData userData, String code, String password, String dineWx) {
                SPUtil.setSPData("LoginStatus", true);
                SPUtil.setSPData("WorkNumber", code);
                SPUtil.setSPData("PeoplePwd", password);
                SPUtil.setSPData("PeopleName", userData.name);
                SPUtil.setSPData("PeopleAccess", userData.access);
                String curTimeStr = TimeUtils.getCurTimeString();
                SPUtil.setSPData("LoseEfficacyChangeTime", curTimeStr);
                showSelfHelpQuitPopWindow();
            }

            @Override
            public void onVerifyPeopleCancel() {

            }

            @Override
            public void onVerifyMobileServerError() {
                showMobileServerUpdatePopWindow();
            }
        });

    }

    /**
     * 显示自助点餐退出弹窗.
     */
    private void showSelfHelpQuitPopWindow() {
        if (null != selfHelpQuitPopWindow) {
            selfHelpQuitPopWindow.dismiss();
            selfHelpQuitPopWindow = null;
        }
        selfHelpQuitPopWindow = new SelfHelpQuitPopWindow(this);
        selfHelpQuitPopWindow.setSelfHelpQuitEventListener(new SelfHelpQuitPopWindow.OnSelfHelpQuitEventListener() {
            @Override
            public void selfHelpModelQuit() {
                // Leaving self-help mode opens the table screen and closes this one, while
                // programQuit only closes it when self-help mode is still on.
                Intent intent = new Intent(DishActivity.this, TableActivity.class);
                startActivity(intent);
                finish();
            }

            @Override
            public void programQuit() {
                boolean selfHelpModel = SPUtil.getSPBooleanData("SelfHelpModel");
                if (selfHelpModel) {
                    finish();
                }
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            // Results for request code 264 are forwarded to the server update popup, if one is
            // open.
            case 264:
                if (null != mobileServerUpdatePopWindow) {
                    mobileServerUpdatePopWindow.updateMobServerConfig();
                }
                break;
            case REQUEST_RE_SCANNER_ORDER_DISH_CODE:
                // A denial asks again only while the system would still show the request. A grant
                // is rechecked before the scanner opens.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CAMERA)
                            != PackageManager.PERMISSION_GRANTED) {
                        getScannerCodeCameraPermission(REQUEST_RE_SCANNER_ORDER_DISH_CODE);
                    } else {
                        showScannerCode(REQUEST_RE_SCANNER_ORDER_DISH_CODE);
                    }
                } else if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CAMERA)) {
                    getScannerCodeCameraPermission(REQUEST_RE_SCANNER_ORDER_DISH_CODE);
                }
                break;
            // Same flow as the re-scan case, for the self-help payment scanner.
            case REQUEST_SELF_HELP_PAY_SCANNER_CODE:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CAMERA)
                            != PackageManager.PERMISSION_GRANTED) {
                        getScannerCodeCameraPermission(REQUEST_SELF_HELP_PAY_SCANNER_CODE);
                    } else {
                        showScannerCode(REQUEST_SELF_HELP_PAY_SCANNER_CODE);
                    }
                } else if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CAMERA)) {
                    getScannerCodeCameraPermission(REQUEST_SELF_HELP_PAY_SCANNER_CODE);
                }
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Order info or dish menu: the draft is saved and the activity closes. Cart: Constant's
        // non-blank header values are copied back into the fields and the dish menu reopens on the
        // first category.
        if (isDishShow || !isShopCartShow) {
            saveTableMenuData();
            super.onBackPressed();
        } else {
            if (!EmptyUtils.isEmpty(Constant.orderTableNo) && !Constant.orderTableNo.trim().isEmpty()) {
                tableNo = Constant.orderTableNo;
            }
            if (!EmptyUtils.isEmpty(Constant.orderTableDish) && !Constant.orderTableDish.trim().isEmpty()) {
                tableDish = Constant.orderTableDish;
            }
            if (!EmptyUtils.isEmpty(Constant.orderRemark) && !Constant.orderRemark.trim().isEmpty()) {
                orderRemark = Constant.orderRemark;
            }
            isScanner = false;
            showDishMenu();
        }
    }

    /**
     * Saves the draft for the current table. When the remark and diners are blank and there are no
     * annotations or selections, the key is removed and Constant.clearCacheMapCodes is called with
     * it instead.
     */
    public void saveTableMenuData() {
        ArrayList<Menu> orderCateMenus = Constant.getCategorySelectMenus();
        if (StringUtil.getValue(Constant.orderRemark).trim().isEmpty()
                && StringUtil.getValue(Constant.orderTableDish).trim().isEmpty()
                && EmptyUtils.isEmpty(Constant.orderAnnotates)
                && EmptyUtils.isEmpty(orderCateMenus)) {
            String tableMenuDataKey = "TableMenuData" + StringUtil.getValue(tableNo);
            SPUtil.remove(tableMenuDataKey);
            Constant.clearCacheMapCodes(tableMenuDataKey);
            return;
        }
        // A fresh cache object is built from copies of Constant's lists, so later changes to those
        // lists do not alter the saved draft.
        orderCacheData = new OrderCacheData();
        orderCacheData.orderRemark = StringUtil.getValue(Constant.orderRemark);
        orderCacheData.orderTableDish = StringUtil.getValue(Constant.orderTableDish);
        orderCacheData.orderAnnotates = new ArrayList<>(Constant.orderAnnotates);
        orderCacheData.orderCateMenus = new ArrayList<>(orderCateMenus);
        String json = GsonUtil.toJson(orderCacheData);
        SPUtil.setSPData("TableMenuData" + StringUtil.getValue(tableNo), json);
    }

    /**
     * Used after the sold-out refresh. An empty list or an empty table number removes the key.
     * Otherwise the current cache keeps its header, or a new one is built from Constant, and only
     * the menu list is replaced; this is often the same list that getTableOldMenus returned.
     */
    private void saveTableMenuData(ArrayList<Menu> orderCateMenus) {
        if (EmptyUtils.isEmpty(orderCateMenus) || EmptyUtils.isEmpty(tableNo)) {
            String tableMenuDataKey = "TableMenuData" + StringUtil.getValue(tableNo);
            SPUtil.remove(tableMenuDataKey);
            Constant.clearCacheMapCodes(tableMenuDataKey);
            return;
        }
        if (null == orderCacheData) {
            orderCacheData = new OrderCacheData();
            orderCacheData.orderRemark = StringUtil.getValue(Constant.orderRemark);
            orderCacheData.orderTableDish = StringUtil.getValue(Constant.orderTableDish);
            orderCacheData.orderAnnotates = new ArrayList<>(Constant.orderAnnotates);
            orderCacheData.orderCateMenus = new ArrayList<>();
        }
        orderCacheData.orderCateMenus = orderCateMenus;
        String json = GsonUtil.toJson(orderCacheData);
        SPUtil.setSPData("TableMenuData" + StringUtil.getValue(tableNo), json);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == Constant.DISH_TO_COUNTER_REQUEST_CODE) {
            // Only result code 10001 from the counter closes this screen; any other result leaves
            // it open.
            if (resultCode == 10001) {
                finish();
            }
        } else if (requestCode == REQUEST_RE_SCANNER_ORDER_DISH_CODE) {
            if (data != null) {
                Bundle bundle = data.getExtras();
                if (bundle == null) {
                    return;
                }
                // result_type 1 carries the scanned text in result_string and result_type 2 shows
                // the scan error; any other type is ignored.
                if (bundle.getInt("result_type") == 1) {
                    String result = bundle.getString("result_string");
                    boolean scannerKeyMenuID = SPUtil.getSPBooleanData("ScannerKeyMenuID");
                    if (!EmptyUtils.isEmpty(result) && !result.trim().isEmpty()) {
                        // The "ScannerKeyMenuID" preference chooses whether the text is looked up
                        // as a menu id or as a barcode, and it also chooses the not-found message.
                        Menu menu = SMIDishDBOperateUtil.getMenuDataByMenuId(this, result, scannerKeyMenuID);
                        if (!EmptyUtils.isEmpty(menu)) {
                            scannerCatePos = Constant.getCategoryPosById(menu.categoryId);
                            scannerMenuId = menu.menuId;
                            // The category and menu are stored even when the dish fragment is
                            // missing, but scanner mode and the view refresh are applied only when
                            // it exists.
                            if (null != dishFragment) {
                                isScanner = true;
                                orderDishSet(true);
                            }
                        } else {
                            if (scannerKeyMenuID) {
                                CustomToast.showShortToastSafe(this, getString(R.string.table_scanner_order_dish_can_not_find_menu_id_1)
                                                + result + getString(R.string.table_scanner_order_dish_can_not_find_menu_id_2),
                                        R.layout.custom_view_custom_toast);
                            } else {
                                CustomToast.showShortToastSafe(this, getString(R.string.table_scanner_order_dish_can_not_find_menu_barcode_1)
                                                + result + getString(R.string.table_scanner_order_dish_can_not_find_menu_id_2),
                                        R.layout.custom_view_custom_toast);
                            }
                        }
                    } else {
                        CustomToast.showShortToastSafe(this, getString(R.string.table_scanner_order_dish_menu_id_error),
                                R.layout.custom_view_custom_toast);
                    }
                } else if (bundle.getInt("result_type") == 2) {
                    CustomToast.showShortToastSafe(this, getString(R.string.scanner_code_error),
                            R.layout.custom_view_custom_toast);
                }
            }
        } else if (requestCode == REQUEST_SELF_HELP_PAY_SCANNER_CODE) {
            if (data != null) {
                Bundle bundle = data.getExtras();
                if (bundle == null) {
                    return;
                }
                // The self-help payment scan passes its text to the cart as an auth code, if the
                // cart exists.
                if (bundle.getInt("result_type") == 1) {
                    String authCode = bundle.getString("result_string");
                    if (null != shopCartFragment) {
                        shopCartFragment.setSelfHelpAuthCode(authCode);
                    }
                } else if (bundle.getInt("result_type") == 2) {
                    CustomToast.showShortToastSafe(this, getString(R.string.scanner_code_error),
                            R.layout.custom_view_custom_toast);
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Dismisses all three popups before the activity is destroyed.
        if (null != mobileServerUpdatePopWindow) {
            mobileServerUpdatePopWindow.dismiss();
            mobileServerUpdatePopWindow = null;
        }
        if (null != cashierAuthenticationPopWindow) {
            cashierAuthenticationPopWindow.dismiss();
            cashierAuthenticationPopWindow = null;
        }
        if (null != selfHelpQuitPopWindow) {
            selfHelpQuitPopWindow.dismiss();
            selfHelpQuitPopWindow = null;
        }
        super.onDestroy();
    }
}
