/*
 * Runs the dish-ordering screen: a category list, the dish list for the chosen category or a
 * search, a totals bar, and pop-up windows for set-meal details, dish attributes, units, customer
 * info and plate-code binding. The host pushes data in through setCategories, setMenus and
 * setScannerMenu, which may be called before the view exists and are replayed by viewInit. A tap
 * or a scanned plate code goes through handMenuMlst, handMenuAdd and menuAdd or menuReduce into
 * handleCategoryMenus. That method rewrites the per-category selected list kept in Constant and
 * then redraws through setCategories and setMenus. PDA scanning is toggled by read(), collects
 * codes through main-looper handler messages, and resolves them into dishes when a stop message
 * arrives.
 */
package com.seldarel.dish.view;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.blankj.utilcode.utils.EmptyUtils;
import com.orhanobut.logger.Logger;
import com.seldarel.dish.R;
import com.seldarel.dish.adapter.CategoryListAdapter;
import com.seldarel.dish.adapter.MenuListAdapter;
import com.seldarel.dish.database.SMIDishDBOperateUtil;
import com.seldarel.dish.entity.db.Category;
import com.seldarel.dish.entity.db.Menu;
import com.seldarel.dish.entity.db.MenuMap;
import com.seldarel.dish.entity.db.MenuSpec;
import com.seldarel.dish.entity.db.Mlst;
import com.seldarel.dish.pda.MsgWhat;
import com.seldarel.dish.pda.Utils;
import com.seldarel.dish.presenter.Constant;
import com.seldarel.dish.util.data.SPUtil;
import com.seldarel.dish.util.data.StringUtil;
import com.seldarel.dish.util.keyboard.InputKeyboardUtil;
import com.seldarel.dish.util.scanner.ZGLScannerUtil;
import com.seldarel.dish.widget.ChatEditText;
import com.seldarel.dish.widget.CustomToast;
import com.seldarel.dish.widget.popwindow.BindCodePopWindow;
import com.seldarel.dish.widget.popwindow.CustomerInfoPopWindow;
import com.seldarel.dish.widget.popwindow.DishMenuMlstPopWindow;
import com.seldarel.dish.widget.popwindow.MenuAttributesPopWindow;
import com.seldarel.dish.widget.popwindow.MenuMoreUnitSelectPopWindow;
import com.seldarel.spi.pda.PdaScanService;
import com.seldarel.spi.pda.ScanConfig;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class DishFragment extends Fragment implements View.OnClickListener {
    /**
     * True while the search box holds non-blank text. setSelectCate then finds the category from
     * the dish's own categoryId instead of the list selection, and the tap handlers reopen the
     * keyboard.
     */
    private boolean isSearching = false;
    private ImageView ivDishBack;
    private LinearLayout llDishNoData;
    private LinearLayout llDishNoMenuData;
    private LinearLayout llCategoryMenuInfo;
    private LinearLayout llDishTitle;
    private LinearLayout llDishTableNo;
    private LinearLayout llDishDiner;
    private LinearLayout llDishSelfHelpTableNo;
    private LinearLayout llDishOrderRemark;
    private RelativeLayout rlShopCartDishSearch;
    private TextView tvDishTableNo;
    private TextView tvDishTableDish;
    private TextView tvDishOrderRemark;
    private TextView tvDishTitle;
    private TextView tvMenuPayment;
    private TextView tvCategoryMenuSize;
    private ImageView ivCustomer;
    private ImageView ivDishShopCart;
    private ImageView ivDishScanner;
    private ChatEditText etDishSearch;
    private ImageView ivDishSearchClear;
    private ListView lvCategories;
    private ListView lvMenus;
    private CategoryListAdapter categoryListAdapter;
    /**
     * Never null once setCategories has run. Positions in it line up with categoryListAdapter
     * positions, and setSelectCate and handSelectMenuCatePos index it directly.
     */
    private ArrayList<Category> categories = new ArrayList<>();
    private MenuListAdapter menuListAdapter;
    /**
     * The list the dish ListView shows. Adapter callbacks pass positions that are used as indexes
     * into this list, so it must stay the same object the adapter was given in setMenus.
     */
    private ArrayList<Menu> menus = new ArrayList<>();
    private MenuAttributesPopWindow menuAttributesPopWindow;
    // 菜品多单位选择底部弹框...
    private MenuMoreUnitSelectPopWindow moreUnitSelectPopWindow;
    // 套餐菜品明细选择底部弹框...
    private DishMenuMlstPopWindow dishMenuMlstPopWindow;
    // 客户信息填写底部弹框...
    private CustomerInfoPopWindow customerInfoPopWindow;
    private BindCodePopWindow bindPopWindow;
    /**
     * Scan mode, set by setScannerMenu. Any manual category or dish tap clears it. While it is
     * true, setSelectCate uses scannerMenuCatePos, setMenus scrolls to scannerMenuPos, and
     * handleMenuSellOut shows a toast for sold-out dishes.
     */
    private boolean isScanner = false;
    /**
     * Set to true after each change to the selected dishes and to false when the user goes back;
     * setEdit lets the host set it.
     */
    private boolean isEdit = false;
    /**
     * Category position remembered from setCategories only while scanning, so viewInit and
     * setSelectCate can reselect it.
     */
    private int scannerMenuCatePos = 0;
    /**
     * Index into menus of the scanned dish, written by getScannerMenuById and used by setMenus to
     * scroll.
     */
    private int scannerMenuPos = 0;
    private Menu scannerMenu = null;
    private String scannerMenuId = "";
    /**
     * Category used to find already-ordered entries in setMenus and to compare set-meal details in
     * handleCategoryMenus and buildDishMenu. setSelectCate keeps it up to date.
     */
    private Category selectCate = null;

    public DishFragment() {
        // Required empty public constructor
    }

    /**
     * Puts an empty argument Bundle on the fragment; no arguments are read back.
     */
    public static DishFragment newInstance() {
        DishFragment fragment = new DishFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    public void setDishEventListener(OnDishEventListener dishEventListener) {
        this.dishEventListener = dishEventListener;
    }

    private OnDishEventListener dishEventListener;

    /**
     * Callbacks to the host for the back button, the scanner button and the shopping-cart button.
     */
    public interface OnDishEventListener {
        void dishBack();

        void dishScanner();

        void shopCartClick();
    }

    /**
     * Stores the list even when the fragment is not attached, so viewInit can render it later.
     * menuCatePos must be a valid index into the list, because the selected category is read back
     * by that position. The totals bar is recomputed from every category's selectMenus on each
     * call.
     */
    public void setCategories(ArrayList<Category> categories, final int menuCatePos) {
        this.categories = categories;
        // Only recorded in scan mode, so a later viewInit reopens the scanned dish's category
        // instead of the first one.
        if (isScanner) this.scannerMenuCatePos = menuCatePos;

        if (categories == null) this.categories = new ArrayList<>();

        if (!isAdded()) return;
        if (!EmptyUtils.isEmpty(this.categories)) {
            // 显示控件处理...
            if (llDishNoData != null) llDishNoData.setVisibility(View.GONE);
            if (llCategoryMenuInfo != null) llCategoryMenuInfo.setVisibility(View.VISIBLE);

            if (categoryListAdapter != null) {
                categoryListAdapter.addNewCategories(this.categories);
                categoryListAdapter.setSelectedPosition(menuCatePos);
                selectCate = this.categories.get(categoryListAdapter.getSelectedPosition());
            }

            // 定位滚动到对应分类处...
            if (lvCategories != null) lvCategories.smoothScrollToPosition(menuCatePos);

            // menuCount counts selected entries, not units sold. One dish with saleCount "3" adds
            // 1 to the count; the same dish held as two entries with different units adds 2.
            int menuCount = 0;
            double payment = 0;
            for (Category category : this.categories) {
                if (!EmptyUtils.isEmpty(category.selectMenus)) {
                    menuCount += category.selectMenus.size();
                    for (Menu menu : category.selectMenus) {
                        if (!EmptyUtils.isEmpty(menu)) {
                            if (!EmptyUtils.isEmpty(menu.selectPrice) && !EmptyUtils.isEmpty(menu.saleCount)) {
                                // Priced at selectPrice unless the entry is newly created with an
                                // editPrice that differs. Example: selectPrice "12", isNewCreate
                                // "true", editPrice "10", saleCount "2" gives 10 × 2 = 20 added to
                                // payment.
                                String priceStr = StringUtil.getDecimalStrValue(StringUtil.getDecimalValue(menu.selectPrice));
                                if (!StringUtil.getValue(menu.isNewCreate).trim().isEmpty() && Boolean.parseBoolean(menu.isNewCreate)
                                        && !StringUtil.getValue(menu.editPrice).trim().isEmpty()
                                        && !StringUtil.getValue(menu.selectPrice).trim().isEmpty()
                                        && StringUtil.getDecimalValue(menu.editPrice).compareTo(StringUtil.getDecimalValue(menu.selectPrice)) != 0) {
                                    priceStr = StringUtil.getDecimalStrValueDefaultAcross(StringUtil.getDecimalValue(menu.editPrice));
                                }
                                payment += (Double.parseDouble(priceStr) * Double.parseDouble(menu.saleCount));
                            }
                        }
                    }
                }
            }

            // Totals are summed in double and then formatted to two decimals for display.
            if (tvMenuPayment != null) tvMenuPayment.setText(StringUtil.doubleFormat(payment, 2));
            if (tvCategoryMenuSize != null) tvCategoryMenuSize.setText(String.valueOf(menuCount));
        } else {
            // 隐藏控件处理...
            if (llCategoryMenuInfo != null) llCategoryMenuInfo.setVisibility(View.GONE);
            if (llDishNoData != null) llDishNoData.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Stores the scan state first, so a later viewInit can replay it if the view is not ready. A
     * dish is added only when attached, scanning, with a non-blank id and isHandMenu true. The
     * dish must already be in menus, because the lookup searches only the current list.
     */
    public void setScannerMenu(boolean isScanner, String scannerMenuId, boolean isHandMenu) {
        this.isScanner = isScanner;
        this.scannerMenuId = scannerMenuId;

        if (!isAdded()) return;
        if (isScanner && !EmptyUtils.isEmpty(scannerMenuId) && !scannerMenuId.trim().isEmpty()) {
            if (isHandMenu) {
                scannerMenu = getScannerMenuById(scannerMenuId);
                if (scannerMenu != null) handMenuMlst(scannerMenu);
            }
        }
    }

    /**
     * Linear, case-insensitive search of the shown list. As a side effect it records the match's
     * index in scannerMenuPos so setMenus can scroll to it. Returns null when the dish is not in
     * the current list.
     */
    private Menu getScannerMenuById(String scannerMenuId) {
        for (int i = 0, length = menus.size(); i < length; i++) {
            if (!EmptyUtils.isEmpty(menus.get(i)) && !EmptyUtils.isEmpty(menus.get(i).menuId) && !menus.get(i).menuId.trim().isEmpty()) {
                if (menus.get(i).menuId.equalsIgnoreCase(scannerMenuId)) {
                    scannerMenuPos = i;
                    return menus.get(i);
                }
            }
        }
        return null;
    }

    /**
     * Takes ownership of the given list and changes it in place: ordered entries are moved to the
     * front, then the whole list is sorted. When no category is selected yet, it falls back to the
     * first dish's category from the database, or else to the first entry of
     * Constant.categoryData.
     */
    public void setMenus(ArrayList<Menu> menus) {
        if (EmptyUtils.isEmpty(selectCate)) {
            if (!EmptyUtils.isEmpty(menus) && getContext() != null)
                selectCate = SMIDishDBOperateUtil.getCategoryByID(getContext(), StringUtil.getValue(menus.get(0).categoryId));
            else {
                if (EmptyUtils.isNotEmpty(Constant.categoryData)) selectCate = Constant.categoryData.get(0);
            }
        }

        ArrayList<Menu> categorySelectMenus = new ArrayList<>();
        if (EmptyUtils.isNotEmpty(selectCate)) {
            // Selected entries come from the shared per-category store in Constant, not from the
            // fragment's own lists.
            categorySelectMenus = Constant.getCategorySelectMenu(selectCate.cateId);
        }

        // 已点菜品移到列表前面...
        ArrayList<Menu> categoryOtherMenus = new ArrayList<>();
        if (!EmptyUtils.isEmpty(categorySelectMenus) && !EmptyUtils.isEmpty(menus)) {
            Iterator<Menu> iterator = menus.iterator();
            while (iterator.hasNext()) {
                // Each dish that yields ordered entries is taken out and replaced by the returned
                // entries. Those entries are gathered and put at the head of the list after the
                // loop, so the iterator is not disturbed by the insert.
                ArrayList<Menu> menusList = Constant.getCategoryOrderedMenus(iterator.next(), categorySelectMenus);
                if (!menusList.isEmpty()) {
                    iterator.remove();
                    categoryOtherMenus.addAll(menusList);
                }
            }
        }

        if (!EmptyUtils.isEmpty(categoryOtherMenus)) {
            menus.addAll(0, categoryOtherMenus);
        }

        this.menus = menus;
        if (menus == null) this.menus = new ArrayList<>();
        // The data is kept even when detached; only the view updates are skipped.
        if (!isAdded()) return;
        if (!EmptyUtils.isEmpty(this.menus)) {
            // 显示控件处理...
            if (llDishNoMenuData != null) llDishNoMenuData.setVisibility(View.GONE);
            if (lvMenus != null) {
                lvMenus.setVisibility(View.VISIBLE);
                // 扫码时定位滚动到扫码商品处...
                if (isScanner) {
                    // In scan mode the adapter is set again before setSelection, so the list jumps
                    // to the scanned dish rather than keeping its old scroll.
                    lvMenus.setAdapter(menuListAdapter);
                    lvMenus.setSelection(scannerMenuPos);
                }
            }
            if (menuListAdapter != null) {
                // Collections.sort is stable. The final order is by numeric sortNo, and the
                // moved-to-front entries lead only among dishes with equal sortNo. Example: "3"
                // against "10" gives 3 − 10 = −7, so "3" sorts first, not by text. Null entries
                // compare as equal.
                Collections.sort(this.menus, (o1, o2) -> {
                    if (!EmptyUtils.isEmpty(o1) && !EmptyUtils.isEmpty(o2)) {
                        if (StringUtil.getValue(o1.sortNo).trim().equals(StringUtil.getValue(o2.sortNo).trim())) return 0;
                        else return StringUtil.getIntValue(o1.sortNo) - StringUtil.getIntValue(o2.sortNo);
                    }
                    return 0;
                });
                menuListAdapter.addNewMenus(this.menus);
            }
        } else {
            // 隐藏控件处理...
            if (lvMenus != null) lvMenus.setVisibility(View.GONE);
            if (llDishNoMenuData != null) llDishNoMenuData.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Logger.e("DishFragment onCreateView");
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_dish, container, false);
        viewInit(view);
        pdaScanService = ScanSwitchFrag.initService(getContext());
        return view;
    }

    /**
     * Binds every view, then replays categories and dishes that were set before the view existed.
     * It wires the list, search and click listeners and applies title and self-help settings. The
     * stored scan state is re-applied 200 ms later.
     */
    private void viewInit(View view) {
        // 顶部订单信息...
        llDishTitle = view.findViewById(R.id.llDishTitle);
        ivDishBack = view.findViewById(R.id.ivDishBack);
        ivCustomer = view.findViewById(R.id.ivCustomer);
        llDishTableNo = view.findViewById(R.id.llDishTableNo);
        llDishSelfHelpTableNo = view.findViewById(R.id.llDishSelfHelpTableNo);
        tvDishTableNo = view.findViewById(R.id.tvDishTableNo);
        llDishDiner = view.findViewById(R.id.llDishDiner);
        tvDishTableDish = view.findViewById(R.id.tvDishTableDish);
        tvDishTitle = view.findViewById(R.id.tvDishTitle);
        llDishOrderRemark = view.findViewById(R.id.llDishOrderRemark);
        tvDishOrderRemark = view.findViewById(R.id.tvDishOrderRemark);

        // 商品搜索...
        rlShopCartDishSearch = view.findViewById(R.id.rlShopCartDishSearch);
        etDishSearch = view.findViewById(R.id.etDishSearch);
        ivDishSearchClear = view.findViewById(R.id.ivDishSearchClear);


        //底部信息...
        llCategoryMenuInfo = view.findViewById(R.id.llCategoryMenuInfo);
        lvCategories = view.findViewById(R.id.lvCategories);
        lvMenus = view.findViewById(R.id.lvMenus);
        llDishNoData = view.findViewById(R.id.llDishNoData);
        llDishNoMenuData = view.findViewById(R.id.llDishNoMenuData);
        tvMenuPayment = view.findViewById(R.id.tvMenuPayment);
        tvCategoryMenuSize = view.findViewById(R.id.tvCategoryMenuSize);
        ivDishShopCart = view.findViewById(R.id.ivDishShopCart);
        ivDishScanner = view.findViewById(R.id.ivDishScanner);


        categoryListAdapter = new CategoryListAdapter();
        lvCategories.setAdapter(categoryListAdapter);
        // Reopens the scanned dish's category if a scan was pending; otherwise opens the first
        // category.
        final int menuCatePos = isScanner ? scannerMenuCatePos : 0;
        setCategories(categories, menuCatePos);
        // A category tap leaves scan mode and reloads that category's dishes for the current
        // table. The last argument is the inverse of the category's isEdit flag, which
        // handTableOldMenusAdd sets to false.
        lvCategories.setOnItemClickListener((parent, view1, position, id) -> {
            isScanner = false;
            categoryListAdapter.setSelectedPosition(position);
            if (!EmptyUtils.isEmpty(categories.get(position))) {
                // Clears the stale scan index so setMenus does not scroll to a position from
                // another category.
                scannerMenuPos = 0;
                setMenus(Constant.getCategoryMenu(Constant.orderTableNo, categories.get(position).cateId, !categories.get(position).isEdit));
                if (lvMenus != null) lvMenus.setSelection(0);

                // 当前搜索完成，点击分类，则键盘弹出...
                if (etDishSearch != null && etDishSearch.isFocused() && isSearching)
                    InputKeyboardUtil.showSoftInputFromWindow(etDishSearch.getContext(), etDishSearch);
            }
        });

        menuListAdapter = new MenuListAdapter();
        lvMenus.setAdapter(menuListAdapter);
        // Replays a dish list stored before the view existed, and wraps it in the new adapter.
        setMenus(menus);
        // 菜品列表项加减商品处理...
        menuListAdapter.setMenuItemEventListener(new MenuListAdapter.OnMenuItemEventListener() {
            @Override
            public void onMenuItemClick(int position) {
                // A row tap leaves scan mode and reloads the dish from the database by id, so the
                // pricing and set-meal path starts from stored data rather than the row object.
                isScanner = false;
                Menu menu = menus.get(position);

                // 点击估清商品时处理...
                if (handleMenuSellOut(menu)) return;

                // 重新从数据库获取菜品数据...
                Menu menuDataMenu = SMIDishDBOperateUtil.getMenuDataByMenuId(getContext(), StringUtil.getValue(menu.menuId), true);
                handMenuMlst(menuDataMenu);

                // 当前搜索完成，点击商品添加，则键盘弹出...
                if (etDishSearch != null && etDishSearch.isFocused() && isSearching) {
                    // Clearing the text fires the TextWatcher, which sets isSearching to false and
                    // hides the keyboard; the next line shows it again for the next search.
                    hideSearchInput();
                    InputKeyboardUtil.showSoftInputFromWindow(etDishSearch.getContext(), etDishSearch);
                }
            }

            @Override
            public void onMenuCountClick(int position) {

            }

            @Override
            public void onMenuCountReduce(int position) {
                menuReduce(position);
            }

            @Override
            public void onMenuCountAdd(int position) {
                // The plus button adds the row object straight away, skipping the database reload
                // and the set-meal and attribute pop-ups that a row tap goes through.
                Menu menu = menus.get(position);
                menuAdd(menu);


            }

            @Override
            public void onMenuEditClick(int position) {
                // Opens the attribute pop-up in edit mode for an entry already shown. isMealDish
                // is set first from the category flag or the dish's isTc flag, both "1".
                Menu menu = menus.get(position);

                // 点击估清商品时处理...
                if (handleMenuSellOut(menu)) return;

                setSelectCate(menu);
                if ((!EmptyUtils.isEmpty(selectCate.isMealDish) && selectCate.isMealDish.equals("1")) ||
                        (!EmptyUtils.isEmpty(menu) && StringUtil.getValue(menu.isTc).trim().equals("1")))
                    menu.isMealDish = "1";
                else menu.isMealDish = "0";

                showMenuAttributesPopWindow(menu, true);
            }
        });

        etDishSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            // Each non-blank change replaces the list with Constant.getSearchMenus results.
            // Clearing the text only hides the keyboard; the list keeps the last results until a
            // category is tapped.
            @Override
            public void afterTextChanged(Editable s) {
                String search = s.toString().trim();
                if (!EmptyUtils.isEmpty(search)) {
                    isSearching = true;
                    if (ivDishSearchClear != null) ivDishSearchClear.setVisibility(View.VISIBLE);
                    ArrayList<Menu> menuList = Constant.getSearchMenus(search);
                    setMenus(menuList);
                } else {
                    isSearching = false;
                    if (ivDishSearchClear != null) ivDishSearchClear.setVisibility(View.GONE);
                    InputKeyboardUtil.hideSoftInputFromWindow(getActivity(), etDishSearch);
                }
            }
        });

        // Returns true for every editor action, so no IME action reaches the default handling.
        etDishSearch.setOnEditorActionListener((v, actionId, event) -> {
            // 键盘动作按钮事件均被消费...
            if (actionId != EditorInfo.IME_ACTION_SEND && actionId != EditorInfo.IME_ACTION_DONE
                    && event != null && KeyEvent.KEYCODE_ENTER == event.getKeyCode()) {
                event.getAction();
            }
            return true;
        });

        ivDishBack.setOnClickListener(this);
        ivCustomer.setOnClickListener(this);
        ivDishSearchClear.setOnClickListener(this);
        tvCategoryMenuSize.setOnClickListener(this);
        ivDishShopCart.setOnClickListener(this);
        ivDishScanner.setOnClickListener(this);

        // 标题信息显示...
        setTitleOrderInfo();
        // 自助办理模式下隐藏搜索及扫码按钮...
        setSelfHelpShow();

        // The Handler is bound to the looper of the thread running viewInit. With isHandMenu false
        // the replay only re-stores the scan fields and adds nothing.
        new Handler().postDelayed(() -> {
            setScannerMenu(isScanner, scannerMenuId, false);
        }, 200);
    }

    /**
     * Reads the self-help preference and hides both the search bar and the scanner button in that
     * mode.
     */
    private void setSelfHelpShow() {
        boolean isSelfHelp = SPUtil.getSPBooleanData("SelfHelpModel");

        if (!isAdded()) return;
        if (rlShopCartDishSearch != null) rlShopCartDishSearch.setVisibility(isSelfHelp ? View.GONE : View.VISIBLE);
        if (ivDishScanner != null) ivDishScanner.setVisibility(isSelfHelp ? View.GONE : View.VISIBLE);
    }

    /**
     * A dish counts as sold out when its quantity is a zero string or parses to 0, for example
     * "0.00". An empty quantity is not sold out. A non-numeric quantity makes Double.parseDouble
     * throw. Manual taps on sold-out dishes are ignored silently; the toast shows only in scan
     * mode.
     */
    public boolean handleMenuSellOut(Menu menu) {
        if (StringUtil.isStringZero(menu.quantity) || (!EmptyUtils.isEmpty(menu.quantity) && Double.parseDouble(menu.quantity) == 0)) {
            if (isScanner) toastShow("菜品" + menu.name + "已沽清");
            return true;
        }
        return false;
    }

    /**
     * Applies one of two header layouts. Online mode hides table, diner and remark rows and forces
     * Constant.orderTableDish to "1". Otherwise it shows the table number, diner count and remark.
     * In self-help mode the table comes from the stored default.
     */
    public void setTitleOrderInfo() {
        if (!isAdded()) return;

        boolean isSelfHelp = SPUtil.getSPBooleanData("SelfHelpModel");
        boolean onlineMode = SPUtil.getSPBooleanData("OnlineMode");

        if (onlineMode) {
            // 在线商城处理...
            if (llDishTableNo != null) llDishTableNo.setVisibility(View.GONE);
            if (llDishDiner != null) llDishDiner.setVisibility(View.GONE);
            if (llDishOrderRemark != null) llDishOrderRemark.setVisibility(View.GONE);
            if (tvDishTitle != null) {
                tvDishTitle.setVisibility(View.VISIBLE);
                tvDishTitle.setTextColor(getResources().getColor(R.color.color_f89e01));
            }
            if (llDishTitle != null) llDishTitle.setBackgroundColor(getResources().getColor(R.color.color_ffffff));
            if (ivDishBack != null) {
                ivDishBack.setImageDrawable(getResources().getDrawable(R.drawable.info_back));
                ivDishBack.setScaleX(0.5f);
                ivDishBack.setScaleY(0.5f);
            }
            if (ivCustomer != null) ivCustomer.setImageResource(R.drawable.on_customer);

            Constant.orderTableDish = "1";
        } else {
            if (llDishTitle != null) llDishTitle.setBackgroundColor(getResources().getColor(R.color.color_f89e01));
            if (ivDishBack != null) {
                ivDishBack.setImageDrawable(getResources().getDrawable(R.drawable.back));
                ivDishBack.setScaleX(1.2f);
                ivDishBack.setScaleY(1.2f);
            }
            if (ivCustomer != null) ivCustomer.setImageResource(R.drawable.customer);
            if (tvDishTitle != null) tvDishTitle.setVisibility(View.GONE);
            // 桌号处理...
            if (tvDishTableNo != null) {
                // 自助办理模式显示处理...
                if (isSelfHelp) {
                    String selfHelpTableDefault = SPUtil.getSPData("SelfHelpTableDefault");

                    // The stored default is trimmed and must parse as an integer. Example: " 7 "
                    // shows table 7 and also writes it into Constant.orderTableNo. "0" or blank
                    // shows the self-help table view instead.
                    if (!selfHelpTableDefault.trim().isEmpty() && Integer.parseInt(selfHelpTableDefault.trim()) != 0) {
                        if (llDishTableNo != null) llDishTableNo.setVisibility(View.VISIBLE);
                        if (llDishSelfHelpTableNo != null)
                            llDishSelfHelpTableNo.setVisibility(View.GONE);
                        tvDishTableNo.setText(selfHelpTableDefault);
                        Constant.orderTableNo = selfHelpTableDefault;
                    } else {
                        if (llDishTableNo != null) llDishTableNo.setVisibility(View.GONE);
                        if (llDishSelfHelpTableNo != null)
                            llDishSelfHelpTableNo.setVisibility(View.VISIBLE);
                    }
                } else {
                    // 非自助模式下有桌号时显示桌号...
                    if (!EmptyUtils.isEmpty(Constant.orderTableNo) && !Constant.orderTableNo.trim().isEmpty()) {
                        if (llDishTableNo != null) llDishTableNo.setVisibility(View.VISIBLE);
                        if (llDishSelfHelpTableNo != null)
                            llDishSelfHelpTableNo.setVisibility(View.GONE);
                        tvDishTableNo.setText(Constant.orderTableNo);
                    }
                }
            }

            // 用餐人数...
            if (tvDishTableDish != null) {
                // A diner count already in Constant wins. Otherwise a non-zero default from
                // preferences is copied into Constant and shown.
                if (!EmptyUtils.isEmpty(Constant.orderTableDish) && !Constant.orderTableDish.trim().isEmpty()) {
                    tvDishTableDish.setText(Constant.orderTableDish);
                } else {
                    String numberDefault = SPUtil.getSPData("OrderDinerDefault");
                    if (!EmptyUtils.isEmpty(numberDefault) && !numberDefault.trim().isEmpty() && Integer.parseInt(numberDefault) != 0) {
                        Constant.orderTableDish = numberDefault;
                        tvDishTableDish.setText(Constant.orderTableDish);
                    }
                }
            }

            // 订单备注或者注记显示逻辑处理...
            if (llDishOrderRemark != null && tvDishOrderRemark != null) {
                // The row shows when there is a non-blank remark or any annotation, with the
                // remark text followed by the annotation text.
                if ((!EmptyUtils.isEmpty(Constant.orderRemark) && !Constant.orderRemark.trim().isEmpty())
                        || (!EmptyUtils.isEmpty(Constant.orderAnnotates) && !Constant.orderAnnotates.isEmpty())) {
                    llDishOrderRemark.setVisibility(View.VISIBLE);
                    tvDishOrderRemark.setText(String.format("%s%s", Constant.orderRemark, Constant.getOrderAnnotatesStr()));
                } else llDishOrderRemark.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 商品点击操作...
     * 点击添加商品时，先判断菜品是否时套餐，套餐时需要进行多选处理，底部弹框形式
     * 否则按添加商品处理执行逻辑
     *
     * @param menu
     */
    public void handMenuMlst(Menu menu) {
        // 点击估清商品时处理...
        if (handleMenuSellOut(menu)) return;

        // selectCate must be resolved before the set-meal test, because it reads the category's
        // isMealDish. The dish's own isMealDish is overwritten so later steps see the decision. A
        // set meal goes through the detail pop-up, whose confirm comes back into handMenuAdd.
        setSelectCate(menu);
        if ((!EmptyUtils.isEmpty(selectCate.isMealDish) && selectCate.isMealDish.equals("1")) ||
                (!EmptyUtils.isEmpty(menu) && StringUtil.getValue(menu.isTc).trim().equals("1"))) {
            // 表示菜品为套餐处理...
            menu.isMealDish = "1";
            showMenuMlstPopWindow(menu);
        } else {
            menu.isMealDish = "0";
            handMenuAdd(menu);
        }
    }

    /**
     * Picks the category from one of three sources: the remembered scan position, the dish's
     * categoryId while searching, or the list's current selection. All three index categories, so
     * that list must not be empty.
     */
    public void setSelectCate(Menu menu) {
        if (isScanner) {
            selectCate = categories.get(scannerMenuCatePos);
            handSelectMenuCatePos(selectCate.cateId);
        } else {
            // 搜索状态下按菜品所属分类定位...
            if (isSearching) {
                int selectPos = handSelectMenuCatePos(menu.categoryId);
                selectCate = categories.get(selectPos);
            } else selectCate = categories.get(categoryListAdapter.getSelectedPosition());
        }
    }

    /**
     * Case-insensitive id match. It selects and scrolls the list to the match and returns its
     * index, or 0 when no category matches. Example: cateId "b" with "B" at index 2 returns 2.
     */
    public int handSelectMenuCatePos(String cateId) {
        int menuCatePos = 0;

        for (int i = 0, length = categories.size(); i < length; i++) {
            if (!EmptyUtils.isEmpty(categories.get(i)) && !EmptyUtils.isEmpty(cateId)) {
                if (categories.get(i).cateId.equalsIgnoreCase(cateId)) {
                    menuCatePos = i;
                    break;
                }
            }
        }

        if (categoryListAdapter != null) categoryListAdapter.setSelectedPosition(menuCatePos);
        if (lvCategories != null) lvCategories.smoothScrollToPosition(menuCatePos);

        return menuCatePos;
    }

    /**
     * 处理商品各属性页面显示逻辑...
     * 1、开启商品属性隐藏数量开关时，直接调用menuAdd操作，进行数量添加...
     * 2、关闭商品属性隐藏数量开关时，菜品是否存在注记、单位、数量为true中的任何一个操作，则显示商品属性，否则调用menuAdd操作，进行数量添加...
     *
     * @param menu
     */
    public void handMenuAdd(Menu menu) {
        // Adding goes straight through when the attribute-shield preference is on, when the dish
        // is missing, or when any of its three show flags is empty.
        boolean isHandle = SPUtil.getSPBooleanData("OrderDishMenuAttributeShield") || EmptyUtils.isEmpty(menu) ||
                EmptyUtils.isEmpty(menu.isAnnotateShow) || EmptyUtils.isEmpty(menu.isCountShow) || EmptyUtils.isEmpty(menu.isUnitShow) ;
        if (isHandle) {
            // 直接调用添加方法...
            menuAdd(menu);
        } else {
            // 开启各属性处理...
            if (Boolean.parseBoolean(menu.isAnnotateShow) || Boolean.parseBoolean(menu.isUnitShow) || Boolean.parseBoolean(menu.isCountShow)) {
                // The pop-up opens only when saleCount parses to 0, that is, for the first unit.
                // Example: isUnitShow "true" with saleCount "0" opens it; with saleCount "2",
                // menuAdd raises the count to 3. An empty saleCount also goes to menuAdd.
                if (!EmptyUtils.isEmpty(menu.saleCount) && Double.parseDouble(menu.saleCount) == 0)
                    showMenuAttributesPopWindow(menu, false);
                else menuAdd(menu);
            } else menuAdd(menu);
        }
    }

    /**
     * Merges a table's earlier dishes into each category's selected list in Constant. It skips
     * dishes outside the original category data, sold-out dishes, and any whose checked saleCount
     * is zero. Entries are appended as they are, without merging duplicates. Afterwards the screen
     * is rebuilt from Constant.categoryData and its first category.
     */
    public void handTableOldMenusAdd(ArrayList<Menu> menuList) {
        if (EmptyUtils.isEmpty(menuList)) return;

        if (EmptyUtils.isEmpty(categories)) categories = Constant.categoryData;

        for (Category category : categories) {
            if (EmptyUtils.isEmpty(category)) continue;

            // Cleared for every category, so a later category tap passes true as the last argument
            // of getCategoryMenu.
            category.isEdit = false;
            ArrayList<Menu> categorySelectMenus = Constant.getCategorySelectMenu(category.cateId);

            for (Menu menu : menuList) {
                if (StringUtil.getValue(category.cateId).equals(StringUtil.getValue(menu.categoryId))) {
                    if (!Constant.isOriginalCateMenuContain(menu)) continue;
                    if (handleMenuSellOut(menu)) continue;
                    if (!EmptyUtils.isEmpty(menu)) {
                        Constant.checkSaleCountQuantity(menu);
                        if (!EmptyUtils.isEmpty(menu.saleCount) && StringUtil.isStringNotZero(StringUtil.getValue(menu.saleCount)))
                            categorySelectMenus.add(menu);
                    }
                }
            }

            if (!EmptyUtils.isEmpty(categorySelectMenus)) Constant.updateCateSelectMenus(category.cateId, categorySelectMenus, false);
        }

        // Replaces the fragment's category list with the shared Constant list and selects the
        // first category.
        setCategories(Constant.categoryData, 0);
        if (!EmptyUtils.isEmpty(Constant.categoryData) && !EmptyUtils.isEmpty(Constant.categoryData.get(0)))
            setMenus(Constant.getCategoryMenu(Constant.orderTableNo, Constant.categoryData.get(0).cateId, false));
    }

    /**
     * Rebuilds the customer pop-up each time. When no customer is set yet, it pre-fills the input
     * with the shown table number. The chosen customer is written to Constant.currentCustomer.
     */
    private void showCustomerInfoPopWindow() {
        if (customerInfoPopWindow != null) {
            customerInfoPopWindow.dismiss();
            customerInfoPopWindow = null;
        }

        customerInfoPopWindow = new CustomerInfoPopWindow(getContext());
        customerInfoPopWindow.setCustomer(Constant.currentCustomer);
        if (EmptyUtils.isEmpty(Constant.currentCustomer)) {
            String input = "";
            if (!EmptyUtils.isEmpty(tvDishTableNo)) input = StringUtil.getValue(tvDishTableNo.getText());
            customerInfoPopWindow.setPhoneTableInput(input);
        }
        customerInfoPopWindow.setCustomerInfoEventListener(customer -> Constant.currentCustomer = customer);
    }

    /**
     * Rebuilds the set-meal pop-up for this dish. On confirm the chosen unit and price become both
     * selectPrice and editPrice, and the chosen details are stored. The dish then goes on to
     * handMenuAdd, so the attribute step can still follow.
     */
    private void showMenuMlstPopWindow(Menu menu) {
        if (dishMenuMlstPopWindow != null) {
            dishMenuMlstPopWindow.dismiss();
            dishMenuMlstPopWindow = null;
        }

        dishMenuMlstPopWindow = new DishMenuMlstPopWindow(getActivity());
        dishMenuMlstPopWindow.setDishMlstMenu(menu);
        dishMenuMlstPopWindow.setOnDishMenuMlstClick(new DishMenuMlstPopWindow.OnDishMenuMlstClick() {
            @Override
            public void menuMlstAffirmClick(ArrayList<Mlst> menuMlsts, String unit, String price) {
                menu.selectUnit = unit;
                menu.selectPrice = price;
                menu.editPrice = price;
                menu.mlsts = menuMlsts;

                handMenuAdd(menu);
            }

            @Override
            public void dismiss() {}
        });
    }

    /**
     * The category position is computed once, before the pop-up opens, and reused by every
     * callback. Delete and change both redraw the totals, sync the shown row and re-apply the
     * list. A set-meal detail change only updates the dish and its shown row; it does not redraw
     * the totals.
     */
    private void showMenuAttributesPopWindow(Menu menu, boolean editMode) {
        if (menuAttributesPopWindow != null) {
            menuAttributesPopWindow.dismiss();
            menuAttributesPopWindow = null;
        }

        menuAttributesPopWindow = new MenuAttributesPopWindow(getActivity());
        menuAttributesPopWindow.setMenuEditInfo(menu, editMode);

        int selectCategoryPos = getSelectCategoryPos(menu);
        menuAttributesPopWindow.setMenuAttributesAffirmClick(new MenuAttributesPopWindow.OnMenuAttributesAffirmClick() {
            @Override
            public void menuDeleteClick(Menu menu1) {
                Constant.clearMenu(getContext(), menu1);
                setCategories(Constant.categoryData, selectCategoryPos);
                updateChangeMenuDataShow(menu1);
                setMenus(menus);

                isEdit = true;
            }

            @Override
            public void menuChangeAffirm(Menu menu) {
                addEditMenu(menu);
                setCategories(Constant.categoryData, selectCategoryPos);
                updateChangeMenuDataShow(menu);
                setMenus(menus);

                isEdit = true;
            }

            @Override
            public void menuMlstChangeAffirm(ArrayList<Mlst> menuMlsts) {
                Constant.updateMenuMlst(getContext(), menu, menuMlsts);
                updateChangeMenuDataShow(menu, menuMlsts);

                isEdit = true;
            }

            @Override
            public void dismiss() {

            }
        });
    }

    /**
     * Merges an edited entry into its category's selected list. An existing entry counts as the
     * same when the id and unit match case-insensitively, and the entry is either not new-created,
     * is free ("1"), or is new-created with an equal editPrice. Its set-meal details and remark
     * must also be the same. A match is updated through Constant; otherwise the edit is appended.
     * Example: editPrice "8" against a stored new-created "10" gives a separate entry.
     */
    public void addEditMenu(Menu menu) {
        ArrayList<Menu> categorySelectMenus = Constant.getCategorySelectMenu(menu.categoryId);

        boolean isSameMenu = false;
        for (Menu selectedMenu : categorySelectMenus) {
            if (!EmptyUtils.isEmpty(selectedMenu) && !EmptyUtils.isEmpty(selectedMenu.menuId) && selectedMenu.menuId.equalsIgnoreCase(menu.menuId)
                    && !EmptyUtils.isEmpty(selectedMenu.selectUnit) && selectedMenu.selectUnit.equalsIgnoreCase(menu.selectUnit)
                    && (StringUtil.getValue(selectedMenu.isNewCreate).trim().isEmpty() || !Boolean.parseBoolean(selectedMenu.isNewCreate)
                    || !EmptyUtils.isEmpty(selectedMenu.isFree) && StringUtil.getValue(selectedMenu.isFree).trim().equalsIgnoreCase("1")
                    || (Boolean.parseBoolean(selectedMenu.isNewCreate) && !StringUtil.getValue(selectedMenu.editPrice).trim().isEmpty()
                    && StringUtil.getDecimalValue(selectedMenu.editPrice).compareTo(StringUtil.getDecimalValue(menu.editPrice)) == 0))) {
                // Unlike handleCategoryMenus, the category for comparing set-meal details is read
                // from the database by the dish's categoryId, and the search keeps going past
                // candidates whose details differ.
                Category category = SMIDishDBOperateUtil.getCategoryByID(getContext(), StringUtil.getValue(menu.categoryId));
                isSameMenu = Constant.isSameMenuMlsts(category, selectedMenu, menu) && Constant.isSameMenuRemark(selectedMenu, menu);
                if (isSameMenu) break;
            }
        }

        if (isSameMenu) Constant.updateMenu(getContext(), menu);
        else categorySelectMenus.add(menu);

        Constant.updateCateSelectMenus(menu.categoryId, categorySelectMenus, true);
    }

    /**
     * Index in Constant.categoryData, not in the fragment's own list, of the dish's category, or 0
     * when none matches.
     */
    private int getSelectCategoryPos(Menu changeMenu) {
        int selectCategoryPos = 0;
        for (int i = 0; i < Constant.categoryData.size(); i++) {
            if (Constant.categoryData.get(i).cateId.equalsIgnoreCase(changeMenu.categoryId)) {
                selectCategoryPos = i;
                break;
            }
        }
        return selectCategoryPos;
    }

    /**
     * Takes one unit off the row at position. Both arms of the entry-count check take the same
     * steps. The unit and price come from selectUnit and selectPrice when both are set, otherwise
     * from the first spec. A dish with neither does nothing.
     */
    private void menuReduce(int position) {
        Menu menu = menus.get(position);

        // 点击估清商品时处理...
        if (handleMenuSellOut(menu)) return;

        if (!EmptyUtils.isEmpty(menu)) {
            // An empty count becomes "0", so getSaleCount can parse it and the reduction floors at
            // 0.
            if (EmptyUtils.isEmpty(menu.saleCount)) menu.saleCount = "0";

            ArrayList<Menu> menusList = Constant.getCategoryAssignMenuById(menu.categoryId, menu.menuId);
            if (!EmptyUtils.isEmpty(menusList) && menusList.size() > 1) {
                // 找到相同菜品的销售信息，逻辑处理...
                if (!EmptyUtils.isEmpty(menu.selectUnit) && !EmptyUtils.isEmpty(menu.selectPrice)
                        && !menu.selectPrice.isEmpty() && !menu.selectUnit.isEmpty()) {
                    // priceDefault always stays the list price. Only the edit price is replaced,
                    // and only for a new-created entry whose editPrice differs. Example:
                    // selectPrice "12", editPrice "10" passes price "12" and edit price "10".
                    String priceDefault = StringUtil.getDecimalStrValue(StringUtil.getDecimalValue(menu.selectPrice));
                    String priceDefaultAcross = StringUtil.getDecimalStrValue(StringUtil.getDecimalValue(menu.selectPrice));
                    if (!StringUtil.getValue(menu.isNewCreate).trim().isEmpty() && Boolean.parseBoolean(menu.isNewCreate)
                            && !StringUtil.getValue(menu.editPrice).trim().isEmpty() && !StringUtil.getValue(menu.selectPrice).trim().isEmpty()
                            && StringUtil.getDecimalValue(menu.editPrice).compareTo(StringUtil.getDecimalValue(menu.selectPrice)) != 0) {
                        priceDefaultAcross = StringUtil.getDecimalStrValueDefaultAcross(StringUtil.getDecimalValue(menu.editPrice));
                    }

                    handleMenuSaleCount(menu, menu.selectUnit, priceDefault, priceDefaultAcross, false);
                } else {
                    List<MenuSpec> menuSpecList = menu.menuSpecList;
                    if (!EmptyUtils.isEmpty(menuSpecList)) {
                        MenuSpec menuSpec = menuSpecList.get(0);
                        if (!EmptyUtils.isEmpty(menuSpec)) {
                            String priceDefault = StringUtil.getDecimalStrValue(StringUtil.getDecimalValue(menuSpec.price));
                            String priceDefaultAcross = StringUtil.getDecimalStrValue(StringUtil.getDecimalValue(menuSpec.price));
                            if (!StringUtil.getValue(menu.isNewCreate).trim().isEmpty() && Boolean.parseBoolean(menu.isNewCreate)
                                    && !StringUtil.getValue(menu.editPrice).trim().isEmpty() && !StringUtil.getValue(menuSpec.price).trim().isEmpty()
                                    && StringUtil.getDecimalValue(menu.editPrice).compareTo(StringUtil.getDecimalValue(menuSpec.price)) != 0) {
                                priceDefaultAcross = StringUtil.getDecimalStrValueDefaultAcross(StringUtil.getDecimalValue(menu.editPrice));
                            }

                            handleMenuSaleCount(menu, menuSpec.unit, priceDefault, priceDefaultAcross, false);
                        }
                    }
                }
            } else {
                // 该菜品的销售信息在当前分类下只有一条信息，逻辑处理...
                if (!EmptyUtils.isEmpty(menu.selectUnit) && !EmptyUtils.isEmpty(menu.selectPrice)
                        && !menu.selectPrice.isEmpty() && !menu.selectUnit.isEmpty()) {
                    String priceDefault = StringUtil.getDecimalStrValue(StringUtil.getDecimalValue(menu.selectPrice));
                    String priceDefaultAcross = StringUtil.getDecimalStrValue(StringUtil.getDecimalValue(menu.selectPrice));
                    if (!StringUtil.getValue(menu.isNewCreate).trim().isEmpty() && Boolean.parseBoolean(menu.isNewCreate)
                            && !StringUtil.getValue(menu.editPrice).trim().isEmpty() && !StringUtil.getValue(menu.selectPrice).trim().isEmpty()
                            && StringUtil.getDecimalValue(menu.editPrice).compareTo(StringUtil.getDecimalValue(menu.selectPrice)) != 0) {
                        priceDefaultAcross = StringUtil.getDecimalStrValueDefaultAcross(StringUtil.getDecimalValue(menu.editPrice));
                    }

                    handleMenuSaleCount(menu, menu.selectUnit, priceDefault, priceDefaultAcross, false);
                } else {
                    List<MenuSpec> menuSpecList = menu.menuSpecList;
                    if (!EmptyUtils.isEmpty(menuSpecList)) {
                        MenuSpec menuSpec = menuSpecList.get(0);
                        if (!EmptyUtils.isEmpty(menuSpec)) {
                            String priceDefault = StringUtil.getDecimalStrValue(StringUtil.getDecimalValue(menuSpec.price));
                            String priceDefaultAcross = StringUtil.getDecimalStrValue(StringUtil.getDecimalValue(menuSpec.price));
                            if (!StringUtil.getValue(menu.isNewCreate).trim().isEmpty() && Boolean.parseBoolean(menu.isNewCreate)
                                    && !StringUtil.getValue(menu.editPrice).trim().isEmpty() && !StringUtil.getValue(menuSpec.price).trim().isEmpty()
                                    && StringUtil.getDecimalValue(menu.editPrice).compareTo(StringUtil.getDecimalValue(menuSpec.price)) != 0) {
                                priceDefaultAcross = StringUtil.getDecimalStrValueDefaultAcross(StringUtil.getDecimalValue(menu.editPrice));
                            }

                            handleMenuSaleCount(menu, menuSpec.unit, priceDefault, priceDefaultAcross, false);
                        }
                    }
                }
            }
        }
    }

    /**
     * Adds one unit unless the dish is sold out, already at 1000, or at its positive stock
     * quantity. Example: quantity "5" with saleCount "5" is ignored; with saleCount "4" it goes
     * on. saleCount is parsed with new BigDecimal, so a non-numeric count throws
     * NumberFormatException.
     */
    private void menuAdd(Menu menu) {
        // 点击估清商品时处理...
        if (handleMenuSellOut(menu)) return;

        if (!EmptyUtils.isEmpty(menu)) {
            if (!EmptyUtils.isEmpty(menu.saleCount)) {
                BigDecimal saleCountDecimal = new BigDecimal(menu.saleCount);
                // 添加前数量判断...
                // 数量达到1000时不能再添加...
                if (saleCountDecimal.compareTo(new BigDecimal(1000)) >= 0) return;
                    // 如果估清数量存在时，点击添加时判断是否超出估清数量处理...
                else if (StringUtil.isStringNotZero(menu.quantity) && !StringUtil.getValue(menu.quantity).trim().isEmpty()
                        && StringUtil.getDecimalValue(menu.quantity).compareTo(BigDecimal.ZERO) > 0
                        && saleCountDecimal.compareTo(StringUtil.getDecimalValue(menu.quantity)) >= 0) return;
            }

            if (EmptyUtils.isEmpty(menu.saleCount)) menu.saleCount = "0";

            // Prefers the unit and price already chosen, for example from the set-meal pop-up or a
            // scan. Otherwise it falls back to the first spec; a dish with neither is not added.
            if (!EmptyUtils.isEmpty(menu.selectUnit) && !EmptyUtils.isEmpty(menu.selectPrice)
                    && !menu.selectPrice.isEmpty() && !menu.selectUnit.isEmpty()) {
                String priceDefault = StringUtil.getDecimalStrValue(StringUtil.getDecimalValue(menu.selectPrice));
                String priceDefaultAcross = StringUtil.getDecimalStrValue(StringUtil.getDecimalValue(menu.selectPrice));
                if (!StringUtil.getValue(menu.isNewCreate).trim().isEmpty() && Boolean.parseBoolean(menu.isNewCreate)
                        && !StringUtil.getValue(menu.editPrice).trim().isEmpty() && !StringUtil.getValue(menu.selectPrice).trim().isEmpty()
                        && StringUtil.getDecimalValue(menu.editPrice).compareTo(StringUtil.getDecimalValue(menu.selectPrice)) != 0) {
                    priceDefaultAcross = StringUtil.getDecimalStrValueDefaultAcross(StringUtil.getDecimalValue(menu.editPrice));
                }

                handleMenuSaleCount(menu, menu.selectUnit, priceDefault, priceDefaultAcross, true);
            } else {
                List<MenuSpec> menuSpecList = menu.menuSpecList;
                if (!EmptyUtils.isEmpty(menuSpecList)) {
                    MenuSpec menuSpec = menuSpecList.get(0);
                    if (!EmptyUtils.isEmpty(menuSpec)) {
                        String priceDefault = StringUtil.getDecimalStrValue(StringUtil.getDecimalValue(menuSpec.price));
                        String priceDefaultAcross = StringUtil.getDecimalStrValue(StringUtil.getDecimalValue(menuSpec.price));
                        if (!StringUtil.getValue(menu.isNewCreate).trim().isEmpty() && Boolean.parseBoolean(menu.isNewCreate)
                                && !StringUtil.getValue(menu.editPrice).trim().isEmpty() && !StringUtil.getValue(menuSpec.price).trim().isEmpty()
                                && StringUtil.getDecimalValue(menu.editPrice).compareTo(StringUtil.getDecimalValue(menuSpec.price)) != 0) {
                            priceDefaultAcross = StringUtil.getDecimalStrValueDefaultAcross(StringUtil.getDecimalValue(menu.editPrice));
                        }

                        handleMenuSaleCount(menu, menuSpec.unit, priceDefault, priceDefaultAcross, true);
                    }
                }
            }
        }
    }

    /**
     * Single entry point for count changes from menuAdd, menuReduce and handleMenuMoreUnit; it
     * passes everything through to handleCategoryMenus.
     */
    private void handleMenuSaleCount(Menu menu, String unit, String price, String priceEdit, boolean isAdd) {
        handleCategoryMenus(menu, unit, price, priceEdit, isAdd);
    }

    /**
     * Finds the first stored entry in the dish's category that matches by id, unit and price rule,
     * and compares only that one. A match changes the stored entry's count; otherwise the incoming
     * dish is updated and added or removed. The list is then written back to Constant, and the
     * totals, the shown row and the dish list are redrawn.
     */
    private void handleCategoryMenus(Menu saleMenu, String unit, String price, String editPrice, boolean isAdd) {
        ArrayList<Menu> categorySelectMenus = Constant.getCategorySelectMenu(saleMenu.categoryId);

        boolean isSameMenu = false;
        boolean isSameClear = false;
        if (!EmptyUtils.isEmpty(categorySelectMenus)) {
            for (Iterator<Menu> iterator = categorySelectMenus.iterator(); iterator.hasNext(); ) {
                Menu menu = iterator.next();
                // The price part of the test compares the stored editPrice with
                // saleMenu.editPrice, not with the editPrice argument.
                if (menu.menuId.equalsIgnoreCase(saleMenu.menuId) && !EmptyUtils.isEmpty(menu.selectUnit) &&
                        !EmptyUtils.isEmpty(unit) && menu.selectUnit.equalsIgnoreCase(unit)
                        && (StringUtil.getValue(menu.isNewCreate).trim().isEmpty() || !Boolean.parseBoolean(menu.isNewCreate)
                        || !EmptyUtils.isEmpty(menu.isFree) && StringUtil.getValue(menu.isFree).trim().equalsIgnoreCase("1")
                        || (Boolean.parseBoolean(menu.isNewCreate) && !StringUtil.getValue(menu.editPrice).trim().isEmpty()
                        && StringUtil.getDecimalValue(menu.editPrice).compareTo(StringUtil.getDecimalValue(saleMenu.editPrice)) == 0))) {
                    isSameMenu = Constant.isSameMenuMlsts(selectCate, menu, saleMenu) && Constant.isSameMenuRemark(menu, saleMenu);
                    if (isSameMenu) {
                        // The stored entry is counted on and stands for the sale from here on (as
                        // in CustomerScannerActivity), so a dish read afresh from the database
                        // (count "0", no unit or price) neither resets the count nor blanks the
                        // entry's unit and price when the row is updated from it. Example:
                        // saleCount "1" reduced gives "0", and the entry is removed.
                        menu.saleCount = String.valueOf(getSaleCount(menu, isAdd));
                        saleMenu = menu;
                        if (!isAdd && menu.saleCount.equalsIgnoreCase("0")) {
                            iterator.remove();
                            isSameClear = true;
                        }
                    }
                    // 只比较第一条单位相同的菜品...
                    break;
                }
            }

            // Covers both a first entry whose details differ and the case where no entry matched
            // at all.
            if (!isSameMenu) updateNotSameMenuSaleCount(saleMenu, unit, price, editPrice, isAdd, categorySelectMenus);
            // Runs after the entry has left the list, and clears the custom values on the stored
            // entry that saleMenu now points to.
            if (isSameClear) Constant.clearMenuCustomValue(saleMenu);
        } else updateNotSameMenuSaleCount(saleMenu, unit, price, editPrice, isAdd, categorySelectMenus);

        // Runs on both add and reduce paths, so Constant always holds the list changed above.
        Constant.updateCateSelectMenus(saleMenu.categoryId, categorySelectMenus, true);

        int selectCategoryPos = getSelectCategoryPos(saleMenu);

        setCategories(Constant.categoryData, selectCategoryPos);
        updateChangeMenuDataShow(saleMenu);
        setMenus(menus);

        isEdit = true;
    }

    /**
     * Copies the changed data onto the first shown row with the same menuId, so a dish shown in
     * several rows updates only the first.
     */
    private void updateChangeMenuDataShow(Menu changeMenu) {
        for (Menu menu : menus) {
            if (!EmptyUtils.isEmpty(menu) && StringUtil.getValue(menu.menuId).trim().equals(StringUtil.getValue(changeMenu.menuId))) {
                Constant.updateMenuData(menu, changeMenu);
                break;
            }
        }
    }

    /**
     * Same lookup as above, but only the set-meal details are copied onto the shown row.
     */
    private void updateChangeMenuDataShow(Menu changeMenu, ArrayList<Mlst> mlsts) {
        for (Menu menu : menus) {
            if (!EmptyUtils.isEmpty(menu) && StringUtil.getValue(menu.menuId).trim().equals(StringUtil.getValue(changeMenu.menuId))) {
                Constant.updateMenuMlst(getContext(), menu, mlsts);
                break;
            }
        }
    }

    /**
     * Count change for a dish with no matching stored entry. It writes the unit and prices onto
     * the dish and steps its count. Example: a fresh dish with saleCount "0" and isAdd true
     * becomes "1" and is appended. On reduce, "0" clears the dish and removes it from the list. A
     * count still above zero drops the first plate code from mapCodes.
     */
    private void updateNotSameMenuSaleCount(Menu menu, String unit, String price, String editPrice, boolean isAdd, ArrayList<Menu> categorySelectMenus) {
        menu.selectUnit = unit;
        menu.selectPrice = price;
        menu.editPrice = editPrice;
        menu.saleCount = String.valueOf(getSaleCount(menu, isAdd));

        if (isAdd) categorySelectMenus.add(menu);
        else {
            // 数量减为0时清空销售信息，否则移除一个餐盘码...
            if (menu.saleCount.equalsIgnoreCase("0")) {
                Constant.clearMenuCustomValue(menu);
                categorySelectMenus.remove(menu);
            } else {
                ArrayList<String> maps = menu.mapCodes;
                if (EmptyUtils.isNotEmpty(maps)) {
                    maps.remove(0);
                    menu.mapCodes = maps;
                }
            }
        }
    }

    /**
     * Sets the count directly rather than stepping it. "0" clears the dish and removes it from the
     * list; any other value appends the dish.
     */
    private void updateNotSameMenuSaleCount(Menu menu, String unit, String price, String editPrice, String quantity, ArrayList<Menu> categorySelectMenus) {
        menu.selectUnit = unit;
        menu.selectPrice = price;
        menu.editPrice = editPrice;
        menu.saleCount = quantity;

        if (menu.saleCount.equalsIgnoreCase("0")) {
            Constant.clearMenuCustomValue(menu);
            categorySelectMenus.remove(menu);
        } else categorySelectMenus.add(menu);
    }

    /**
     * Steps the count by one in BigDecimal and floors at zero. Example: "2.5" add gives 3.5; "0.5"
     * reduce gives −0.5, which becomes 0. A non-numeric count throws NumberFormatException.
     */
    private BigDecimal getSaleCount(Menu menu, boolean isAdd) {
        BigDecimal add01 = new BigDecimal(menu.saleCount);
        if (isAdd) return add01.add(BigDecimal.ONE);
        else {
            BigDecimal subtract = add01.subtract(BigDecimal.ONE);
            if (subtract.compareTo(BigDecimal.ZERO) < 0) subtract = BigDecimal.ZERO;
            return subtract;
        }
    }

    /**
     * With more than one spec the user picks a unit in a pop-up. A single spec is used directly,
     * with the same edit-price rule as menuAdd.
     */
    private void handleMenuMoreUnit(Menu menu, boolean isAdd) {
        List<MenuSpec> menuSpecList = menu.menuSpecList;
        if (!EmptyUtils.isEmpty(menuSpecList)) {
            ArrayList<MenuSpec> specMenuUnits = new ArrayList<>(menuSpecList);
            if (menuSpecList.size() > 1) {
                showMenuMoreUnitSelectPopWindow(menu, specMenuUnits, isAdd);
            } else {
                MenuSpec menuSpec = menuSpecList.get(0);
                if (!EmptyUtils.isEmpty(menuSpec)) {
                    String priceDefault = StringUtil.getDecimalStrValue(StringUtil.getDecimalValue(menuSpec.price));
                    String priceDefaultAcross = StringUtil.getDecimalStrValue(StringUtil.getDecimalValue(menuSpec.price));
                    if (!StringUtil.getValue(menu.isNewCreate).trim().isEmpty() && Boolean.parseBoolean(menu.isNewCreate)
                            && !StringUtil.getValue(menu.editPrice).trim().isEmpty() && !StringUtil.getValue(menuSpec.price).trim().isEmpty()
                            && StringUtil.getDecimalValue(menu.editPrice).compareTo(StringUtil.getDecimalValue(menuSpec.price)) != 0) {
                        priceDefaultAcross = StringUtil.getDecimalStrValueDefaultAcross(StringUtil.getDecimalValue(menu.editPrice));
                    }

                    handleMenuSaleCount(menu, menuSpec.unit, priceDefault, priceDefaultAcross, isAdd);
                }
            }
        }
    }

    private void showMenuMoreUnitSelectPopWindow(Menu menu, ArrayList<MenuSpec> specMenuUnits, boolean isAdd) {
        if (moreUnitSelectPopWindow != null) {
            moreUnitSelectPopWindow.dismiss();
            moreUnitSelectPopWindow = null;
        }

        moreUnitSelectPopWindow = new MenuMoreUnitSelectPopWindow(getContext());
        moreUnitSelectPopWindow.setSpecMenuUnits(specMenuUnits);
        // Only the last position in the set is used, and it defaults to 0 when the loop finds
        // none. That position indexes the copied spec list given to the pop-up.
        moreUnitSelectPopWindow.setOnFoodSpecAffirmClick(positions -> {
            if (!EmptyUtils.isEmpty(positions)) {
                int position = 0;
                for (Iterator<Integer> iterator = positions.iterator(); iterator.hasNext(); ) {
                    position = iterator.next();
                }

                MenuSpec menuSpec = specMenuUnits.get(position);
                String priceDefault = StringUtil.getDecimalStrValue(StringUtil.getDecimalValue(menuSpec.price));
                String priceDefaultAcross = StringUtil.getDecimalStrValue(StringUtil.getDecimalValue(menuSpec.price));
                if (!StringUtil.getValue(menu.isNewCreate).trim().isEmpty() && Boolean.parseBoolean(menu.isNewCreate)
                        && !StringUtil.getValue(menu.editPrice).trim().isEmpty() && !StringUtil.getValue(menuSpec.price).trim().isEmpty()
                        && StringUtil.getDecimalValue(menu.editPrice).compareTo(StringUtil.getDecimalValue(menuSpec.price)) != 0) {
                    priceDefaultAcross = StringUtil.getDecimalStrValueDefaultAcross(StringUtil.getDecimalValue(menu.editPrice));
                }

                handleCategoryMenus(menu, menuSpec.unit, priceDefault, priceDefaultAcross, isAdd);
            }
        });
    }

    @Override
    public void onClick(View v) {
        // The return statements inside the switch end onClick without notifying the host.
        switch (v.getId()) {
            case R.id.ivDishBack:
                // 重置扫码相关数据...
                scannerDataReset();
                isEdit = false;
                if (dishEventListener != null) dishEventListener.dishBack();
                break;
            case R.id.ivCustomer:
                showCustomerInfoPopWindow();
                break;
            case R.id.tvCategoryMenuSize:
            case R.id.ivDishShopCart:
                // 还没有数据时，点击购物车时，不跳转...
                if (StringUtil.isStringZero(tvCategoryMenuSize.getText().toString().trim())) return;
                // 重置扫码相关数据...
                scannerDataReset();
                if (dishEventListener != null) dishEventListener.shopCartClick();
                break;
            case R.id.ivDishSearchClear:
                // Clearing the text ends the search through the TextWatcher; the keyboard is then
                // reopened for a new search.
                hideSearchInput();

                if (etDishSearch != null) InputKeyboardUtil.showSoftInputFromWindow(v.getContext(), etDishSearch);
                break;
            case R.id.ivDishScanner:
                // ZGL3501S设备不处理扫码按钮...
                if (ZGLScannerUtil.isZGL3501S()) return;

                // Any search is cleared before the host switches to scanning.
                hideSearchInput();

                if (dishEventListener != null) dishEventListener.dishScanner();
                break;
        }
    }

    @Override
    public void onDestroy() {
        if (menuAttributesPopWindow != null) {
            menuAttributesPopWindow.dismiss();
            menuAttributesPopWindow = null;
        }

        if (moreUnitSelectPopWindow != null) {
            moreUnitSelectPopWindow.dismiss();
            moreUnitSelectPopWindow = null;
        }

        if (dishMenuMlstPopWindow != null) {
            dishMenuMlstPopWindow.dismiss();
            dishMenuMlstPopWindow = null;
        }

        if (customerInfoPopWindow != null) {
            customerInfoPopWindow.dismiss();
            customerInfoPopWindow = null;
        }

        timeoutUncheck();
        handler.removeCallbacksAndMessages(null);
        if (EmptyUtils.isNotEmpty(pdaScanService)) {
            pdaScanService.scanDestroy(getContext());
            Utils.releaseSoundPool();
        }

        super.onDestroy();
    }

    public void hideSearchInput() {
        // Setting empty text runs afterTextChanged, which also clears isSearching and hides the
        // keyboard.
        if (etDishSearch != null) etDishSearch.setText("");
        if (ivDishSearchClear != null) ivDishSearchClear.setVisibility(View.GONE);
    }

    /**
     * Leaves scan mode and forgets the scanned dish and both positions, so later taps and
     * setCategories calls act normally.
     */
    public void scannerDataReset() {
        isScanner = false;
        scannerMenuId = "";
        scannerMenu = null;
        scannerMenuPos = 0;
        scannerMenuCatePos = 0;
    }

    @Override
    public void onDestroyView() {
        // Only the attribute pop-up is closed with the view; the other pop-ups are closed in
        // onDestroy.
        if (menuAttributesPopWindow != null) {
            menuAttributesPopWindow.dismiss();
            menuAttributesPopWindow = null;
        }

        super.onDestroyView();
    }

    public void setEdit(boolean edit) {
        isEdit = edit;
    }

    /**
     * ----------------------------------------------------------------------扫码----------------------------------------------------------------------
     */
    private PdaScanService pdaScanService = null; // Pda扫码服务...
    /**
     * True while a read session runs. read() sets it, and the stop message, the timeout and
     * bindMapCodePopup clear it. A second scan-key press uses it to decide between start and stop.
     */
    private final AtomicBoolean isReader = new AtomicBoolean(false);

    /**
     * 启动或停止读取
     */
    public void read() {
        List<String> checkedCodes = new ArrayList<>();
        boolean isSingle = SPUtil.getSPBooleanData("PdaDishOrderSingleAdd");
        if (!EmptyUtils.isNotEmpty(pdaScanService)) return;
        ScanConfig scanConfig = new ScanConfig();
        scanConfig.setSingle(isSingle);
        scanConfig.setComPath(SPUtil.getSPData("PdaDishOrderComName"));
        scanConfig.setCardType(SPUtil.getSPData("PdaDishOrderCardType"));

        if (isReader.get()) {
            isReader.set(false);
            // A press during a session only sends stop. The stop handler then resolves the codes
            // collected so far.
            sendMessage(MsgWhat.stop.intValue());
            return;
        }

        isReader.set(true);
        sendMessage(MsgWhat.start.intValue());
        timeoutCheck();

        pdaScanService.scanRead(scanConfig, new PdaScanService.EventRead() {
            @Override
            public void batchRead(Boolean onlyCheck, String serialNo) {
                // 单次模式下读到一个码后即停止...
                checkAdd(checkedCodes, serialNo);
                // In single mode each code is followed by a stop message, so the handler resolves
                // codes one session at a time.
                if (isSingle) sendMessage(MsgWhat.stop.intValue());
            }

            @Override
            public void playSound(String type) {}
        });
    }

    /**
     * Ignores empty codes and codes already seen in this session, and passes new ones to the
     * handler as entry messages.
     */
    private void checkAdd(List<String> checkedCodes, String scannerCode) {
        if (EmptyUtils.isEmpty(scannerCode)) return;
        // 扫码录入去重判断...
        if (EmptyUtils.isNotEmpty(checkedCodes) && checkedCodes.contains(scannerCode)) return;
        // 添加处理...
        checkedCodes.add(scannerCode);
        sendMessage(MsgWhat.entry.intValue(), scannerCode);
    }

    Runnable timeoutRunnable = null;
    /**
     * Bound to the looper of the thread that creates the fragment; used only for the read timeout.
     */
    Handler timeoutHandler = new Handler(Looper.myLooper());

    /**
     * Restarts the session timeout. When it fires, the reader flag is cleared and a stop message
     * is sent. The seconds come from preferences, default 5. Example: "8" posts after 8000 ms.
     * Only blankness is checked, so a non-blank value must be a plain integer or parseInt throws.
     */
    private void timeoutCheck() {
        // 防止多次触发
        timeoutUncheck();
        timeoutRunnable = () -> {
            isReader.set(false);
            sendMessage(MsgWhat.stop.intValue());
        };

        String timeOutStr = SPUtil.getSPData("PdaDishOrderMultTimeout");
        int timeoutS = Integer.parseInt(EmptyUtils.isEmpty(timeOutStr) || timeOutStr.trim().isEmpty() ? "5" : timeOutStr);

        if (timeoutRunnable == null) return;
        timeoutHandler.postDelayed(timeoutRunnable, timeoutS * 1000);
    }

    /**
     * Removes the pending timeout, if any, and forgets it so the next timeoutCheck starts fresh.
     */
    private void timeoutUncheck() {
        try {
            if (timeoutRunnable != null) timeoutHandler.removeCallbacks(timeoutRunnable);
            timeoutRunnable = null;
        } catch (Exception e) {
            Log.i("TAG", String.format("timeoutUncheck  %s", e.getMessage()));
        }
    }

    /**
     * 构建商品数据...
     *
     * @param mapCode 扫码码...
     * @return 餐盘码未能处理时返回true
     */
    private synchronized Boolean buildDishMenu(String mapCode) {
        // Resolves a plate code to a dish, unit and price. It returns true for a code with no
        // binding, no local dish, or no unit match, and false when the dish was added or the code
        // was already used for this table. Synchronized on the fragment.
        Boolean result = false;
        MenuMap menuMap = SMIDishDBOperateUtil.getMenuMapByMapCode(getContext(), mapCode);
        if (menuMap != null) {
            Menu menu = SMIDishDBOperateUtil.getMenuDataByMenuId(getContext(), StringUtil.getValue(menuMap.menuId), true);
            if (menu != null) {
                // 查找单位...
                MenuSpec menuSpec = null;
                // If no spec unit matches menuMap.menuUnit, menuSpec stays null and the "no
                // matching unit" branch is taken.
                for (MenuSpec spec : menu.menuSpecList) {
                    if (!EmptyUtils.isEmpty(spec.unit) && !EmptyUtils.isEmpty(menuMap.menuUnit)
                            && spec.unit.trim().equalsIgnoreCase(menuMap.menuUnit.trim())) {
                        menuSpec = spec;
                        break;
                    }
                }

                if (menuSpec != null) {
                    // The count starts at 0. It takes the stored count of the first entry with the
                    // same id and unit, but only if that entry also has the same set-meal details
                    // and remark. menuAdd then checks its 1000 and stock limits against that
                    // count.
                    menu.saleCount = "0";
                    menu.selectUnit = menuSpec.unit;
                    menu.selectPrice = menuSpec.price;

                    // 销售数量...
                    ArrayList<Menu> categoryMenus = Constant.getCategorySelectMenu(menu.categoryId);
                    if (EmptyUtils.isNotEmpty(categoryMenus)) {
                        for (Menu categoryMenu : categoryMenus) {
                            if (!EmptyUtils.isEmpty(categoryMenu) && !EmptyUtils.isEmpty(categoryMenu.menuId)) {
                                if (categoryMenu.menuId.equalsIgnoreCase(menu.menuId) && !EmptyUtils.isEmpty(categoryMenu.selectUnit)) {
                                    if (categoryMenu.selectUnit.equalsIgnoreCase(menu.selectUnit)) {
                                        if (Constant.isSameMenuMlsts(selectCate, categoryMenu, menu) && Constant.isSameMenuRemark(categoryMenu, menu))
                                            menu.saleCount = categoryMenu.saleCount;
                                        // Stops at the first entry with the same id and unit even
                                        // when its details differ, so the count then stays "0".
                                        break;
                                    }
                                }
                            }
                        }
                    }

                    // 特殊处理重复扫码问题...
                    String tableKey = "TableMenuData" + StringUtil.getValue(Constant.orderTableNo);
                    ArrayList<String> todayTableMapCodes = Constant.getCacheMapCodes(tableKey);
                    // A code already recorded for this table is neither added again nor reported
                    // as unresolved. New codes are recorded before the dish is added.
                    if (EmptyUtils.isNotEmpty(todayTableMapCodes) && todayTableMapCodes.contains(mapCode)) return false;
                    Constant.setCacheMapCodes(tableKey, mapCode);
                    // 添加商品数据...
                    menuAdd(menu);
                } else {
                    toastShow(String.format("菜品【%s】餐盘码【%s】未匹配到响应的单位", menu.name, mapCode));
                    result = true;
                }
            } else {
                toastShow(String.format("餐盘码【%s】未找到 菜品【%s】关联的菜品", menuMap.menuName, mapCode));
                result = true;
            }
        } else {
            toastShow(String.format("餐盘码【%s】未关联...", mapCode));
            result = true;
        }
        return result;
    }

    /**
     * PDA餐盘码未关联时，进行绑定码弹框绑定处理...
     *
     * @param mapCode
     */
    private void bindMapCodePopup(String mapCode) {
        boolean isPop = SPUtil.getSPBooleanData("PdaDishOrderNotFoundConfirm");
        if (!isPop) return;
        // 停止扫码进行绑定码处理...
        isReader.set(false);
        // 绑定码弹框操作...
        if (bindPopWindow != null) {
            bindPopWindow.dismiss();
            bindPopWindow = null;
        }
        bindPopWindow = new BindCodePopWindow(getContext(), mapCode);
        bindPopWindow.setOnBindMapListener(new BindCodePopWindow.OnBindMapListener() {
            @Override
            public void onBindMapSucceed(String mapCode, String menuId) {
                Menu menu = SMIDishDBOperateUtil.getMenuDataByMenuId(getContext(), StringUtil.getValue(menuId), true);
                if (menu != null) {
                    List<MenuSpec> menuSpecList = menu.menuSpecList;
                    if (EmptyUtils.isNotEmpty(menuSpecList)) {
                        MenuSpec menuSpec = menuSpecList.get(0);
                        MenuMap menuMap = new MenuMap();
                        menuMap.mapCode = mapCode;
                        menuMap.menuId = menuId;
                        menuMap.menuUnit = menuSpec.unit;
                        SMIDishDBOperateUtil.addMenuMap(getContext(), menuMap);
                    } else
                        toastShow(String.format("菜品【%s】未找到匹配的规格，请手动下载...", menuId));
                } else
                    toastShow(String.format("本设备上未找到【%s】菜品，请手动下载...", menuId));
                bindPopWindow.dismiss();
                bindPopWindow = null;
            }

            @Override
            public void onBindMapServerError() {

            }
        });
    }

    /**
     * Runs on the creating thread's looper and keeps the codes of the current session. start shows
     * a progress dialog and starts the reader; entry collects a code. stop halts the reader and
     * timeout, then resolves the collected codes; any other message shows an invalid-command
     * toast.
     */
    Handler handler = new Handler(Looper.myLooper()) {
        List<String> checkDish = new ArrayList<>();
        ProgressDialog dialog;

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MsgWhat.start.intValue()) {
                if (EmptyUtils.isNotEmpty(pdaScanService)) {
                    // Each start replaces the dialog field, and the next stop closes the one shown
                    // last.
                    dialog = dialogShow(R.string.pda_read_connect);
                    pdaScanService.startRead();
                }
            } else if (msg.what == MsgWhat.entry.intValue()) {
                checkDish.add(msg.obj + "");
            } else if (msg.what == MsgWhat.stop.intValue()) {
                Utils.stop();
                isReader.set(false);
                if (EmptyUtils.isNotEmpty(pdaScanService)) {
                    pdaScanService.setThreadRun(false);
                    pdaScanService.stopRead();
                }
                timeoutUncheck();

                synchronized (this) {
                    if (EmptyUtils.isNotEmpty(checkDish)) {
                        // The HashSet drops repeats but also loses scan order, so codes are
                        // resolved in no fixed order.
                        List<String> listDish = new ArrayList<>(new HashSet<>(checkDish));
                        checkDish.clear();
                        // 获取今日缓存的码数据进行判断...
                        ArrayList<String> todayTableMapCodes = Constant.getCacheMapCodes("TableMenuData" + StringUtil.getValue(Constant.orderTableNo));
                        for (String mapCode : listDish) {
                            // 已缓存的码跳过...
                            if (EmptyUtils.isNotEmpty(todayTableMapCodes) && todayTableMapCodes.contains(mapCode)) continue;

                            boolean isNoBind = buildDishMenu(mapCode);
                            // 存在未能处理的餐盘码时终止并弹框绑定...
                            if (isNoBind) {
                                toastShow("存在未关联的餐盘，终止处理");
                                bindMapCodePopup(mapCode);
                                break;
                            }
                        }
                    }
                    dialogClose(dialog);
                }
            } else {
                toastShow("指令无效...");
            }
        }
    };

    private void sendMessage(int what) {
        sendMessage(what, null);
    }

    /**
     * Each message, stop included, also plays the scan sound. obj carries the code for entry
     * messages and null for the others.
     */
    private void sendMessage(int what, String result) {
        Message msg = new Message();
        msg.what = what;
        msg.obj = result;
        handler.sendMessage(msg);
        Utils.play();
    }

    /**
     * PDA扫码键监听
     *
     * @param event .
     * @return .
     */
    public boolean dispatchKeyEvent(KeyEvent event) {
        keyEvent(event);
        return true;
    }

    /**
     * PDA扫码键事件...
     *
     * @param event .
     */
    private void keyEvent(KeyEvent event) {
        int keyCode = event.getKeyCode();
        int action = event.getAction();
        if (action == KeyEvent.ACTION_UP) {
            // PDA扫码键键值...
            if (keyCode == 287 || keyCode == 286) {
                read();
            } else if (keyCode == 290) {
                read();
            }
        }
    }

    /**
     * Key events reaching the dialog are passed to keyEvent, so the scan key still stops reading
     * while the dialog has focus. Returning false leaves the dialog's own key handling in place,
     * and touches outside it do not cancel it.
     */
    private ProgressDialog dialogShow(int id) {
        ProgressDialog dialog = new ProgressDialog(getContext()); // 读取提示等待框...
        dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        dialog.setMessage(getString(id));
        dialog.setOnKeyListener((dialog1, keyCode, event) -> {
            keyEvent(event);
            return false;
        });
        dialog.setCanceledOnTouchOutside(false);
        if (!dialog.isShowing()) dialog.show();
        return dialog;
    }

    private void dialogClose(ProgressDialog dialog) {
        if (dialog != null && dialog.isShowing()) dialog.dismiss();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (EmptyUtils.isNotEmpty(pdaScanService)) {
            pdaScanService.taskOpenReady(getContext());
            Utils.loadSoundPool(getActivity());
        }
    }

    /**
     * Toast提示消息显示...
     *
     * @param message
     */
    private void toastShow(String message) {
        CustomToast.showShortToastSafe(getActivity(), message, R.layout.custom_view_custom_toast);
    }


    /**
     * ----------------------------------------------------------------------扫码----------------------------------------------------------------------
     */


    private boolean handleCategoryMenuContain(Menu menu) {
        return false;
    }
}
