/*
 * Lists dish categories and their menus so that each menu can be marked sold out or given a
 * remaining quantity. setCategories picks the selected category, and setMenus moves that
 * category's ordered dishes to the front and sorts the rest by sortNo before passing the list to
 * the adapter. Clicks on a menu row either switch its sold-out state or open a quantity popup.
 * Both paths go through updateGoodsSellOutQuantity, which calls the presenter and, on success,
 * writes the quantity into the Menu and refreshes that row. Both setters may run before the view
 * exists: they keep the data, and viewInit replays it.
 */
package com.seldarel.dish.view;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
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
import com.seldarel.dish.adapter.SellOutGoodsListAdapter;
import com.seldarel.dish.database.SMIDishDBOperateUtil;
import com.seldarel.dish.entity.db.Category;
import com.seldarel.dish.entity.db.Menu;
import com.seldarel.dish.net.SimpleApiCallback;
import com.seldarel.dish.net.model.BaseModel;
import com.seldarel.dish.presenter.Constant;
import com.seldarel.dish.presenter.SMIDishPImpl;
import com.seldarel.dish.util.ExceptionUtil;
import com.seldarel.dish.util.data.SPUtil;
import com.seldarel.dish.util.data.StringUtil;
import com.seldarel.dish.util.keyboard.InputKeyboardUtil;
import com.seldarel.dish.widget.ChatEditText;
import com.seldarel.dish.widget.CustomToast;
import com.seldarel.dish.widget.popwindow.MenuQuantityEditPopWindow;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;

/**
 * State is shared between the setters, the list click handlers and the search watcher. Click
 * positions from the menu adapter are looked up in the menus field, so that field is expected to
 * hold the list last passed to the adapter.
 */
public class SellOutFragment extends Fragment implements View.OnClickListener {

    /**
     * Implemented by the host, which receives sellOutBack when the back icon is clicked.
     */
    public interface OnGoodsSellOutEventListener {
        void sellOutBack();
    }

    private OnGoodsSellOutEventListener goodsSellOutEventListener;
    public void setGoodsSellOutEventListener(OnGoodsSellOutEventListener goodsSellOutEventListener) {
        this.goodsSellOutEventListener = goodsSellOutEventListener;
    }

    private LinearLayout llDishNoMenuData,llDishNoData,llCategoryMenuInfo,llSellOutTitle;
    private RelativeLayout rlSellOutDishSearch;
    private ChatEditText etSellOutDishSearch;
    private ListView lvCategories,lvMenus;
    private ImageView ivSellOutDishSearchClear,ivSellOutBack;
    private TextView tvSellOutTitle;

    /**
     * True while the search box has non-blank text. It is read only when a category is clicked, to
     * decide whether to show the keyboard again.
     */
    private boolean isSearching = false;
    private ArrayList<Category> categories = new ArrayList<>();
    private ArrayList<Menu> menus = new ArrayList<>();
    private CategoryListAdapter categoryListAdapter;
    private SellOutGoodsListAdapter sellOutGoodsListAdapter;
    private MenuQuantityEditPopWindow menuQuantityEditPopWindow;
    /**
     * Starts null. setCategories sets it when the adapter exists, a category click sets it, and
     * setMenus fills it in when it is still empty.
     */
    private Category selectCate = null;
    private SMIDishPImpl smiDishP;

    /**
     * Arguments are an empty bundle; all data arrives later through setCategories and setMenus.
     */
    public static SellOutFragment newInstance(){
        SellOutFragment fragment = new SellOutFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * A null list becomes an empty one. Views change only while the fragment is added; before that
     * the list is just stored, and viewInit later replays it with position 0. position must be a
     * valid index, because selectCate is read with get() at the adapter's selected position.
     */
    public void setCategories(ArrayList<Category> categories, int position){
        this.categories = categories;
        if(categories == null){
            this.categories = new ArrayList<>();
        }
        if (isAdded()){
            if(!EmptyUtils.isEmpty(this.categories)){
                if(llDishNoData != null){
                    llDishNoData.setVisibility(View.GONE);
                }
                if(llCategoryMenuInfo != null){
                    llCategoryMenuInfo.setVisibility(View.VISIBLE);
                }
                if(categoryListAdapter != null){
                    categoryListAdapter.addNewCategories(categories);
                    categoryListAdapter.setSelectedPosition(position);
                    // selectCate comes from the adapter's selected position, not from the argument
                    // directly. For example, setCategories(list, 2) makes list element 2 the
                    // selected category.
                    selectCate = this.categories.get(categoryListAdapter.getSelectedPosition());
                }
                if(lvCategories != null){
                    lvCategories.smoothScrollToPosition(position);
                }
            }else{
                if(llCategoryMenuInfo != null){
                    llCategoryMenuInfo.setVisibility(View.GONE);
                }
                if(llDishNoData != null){
                    llDishNoData.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * Reorders the caller's list in place and keeps a reference to it, not a copy. Steps: resolve
     * the category, pull that category's ordered dishes to the front, store the list, sort the
     * rest, then update the views.
     */
    public void setMenus(ArrayList<Menu> menus){
        // With no selected category, the category is looked up in the database from the first
        // menu's categoryId. If there are no menus or no Context, the first entry of
        // Constant.categoryData is used instead.
        if(EmptyUtils.isEmpty(selectCate)){
            if (EmptyUtils.isEmpty(menus) || getContext() == null){
                selectCate = Constant.categoryData.get(0);
            }else{
                selectCate = SMIDishDBOperateUtil.getCategoryByID(getContext(), StringUtil.getValue(menus.get(0).categoryId));
            }
        }
        // Covers the database lookup returning nothing, so selectCate is set before cateId is read
        // below.
        if(EmptyUtils.isEmpty(selectCate)){
            selectCate = Constant.categoryData.get(0);
        }
        //获取已点菜品
        ArrayList<Menu> categoryOrderListMenu = Constant.getCategorySelectMenu(selectCate.cateId);
        //提取已点菜品
        ArrayList<Menu> categorySelectMenus = new ArrayList<>();
        if(!EmptyUtils.isEmpty(categoryOrderListMenu) && !EmptyUtils.isEmpty(menus)){
            Iterator<Menu> iterator = menus.iterator();
            while (iterator.hasNext()){
                Menu menu = iterator.next();
                ArrayList<Menu> orderedMenus = Constant.getCategoryOrderedMenus(menu, categoryOrderListMenu);
                if(!orderedMenus.isEmpty()){
                    //提取已点菜品，从menus
                    iterator.remove();
                    //提取已点菜品
                    categorySelectMenus.addAll(orderedMenus);
                }
            }
        }
        //已点菜品置顶
        if(!EmptyUtils.isEmpty(categorySelectMenus)){
            // menus is non-null here, because entries are collected only when menus was non-empty.
            menus.addAll(0,categorySelectMenus);
        }
        this.menus = menus;
        if(menus == null){
            this.menus = new ArrayList<>();
        }
        // When the fragment is not added, only the data is kept; viewInit calls setMenus(menus)
        // again once the views exist.
        if (isAdded()){
            if(!EmptyUtils.isEmpty(this.menus)){
                if(llDishNoMenuData != null){
                    llDishNoMenuData.setVisibility(View.GONE);
                }
                if(lvMenus != null){
                    lvMenus.setVisibility(View.VISIBLE);
                }
                if(sellOutGoodsListAdapter != null){
                    // Only the menus after the ordered dishes placed at the front are sorted, so
                    // those stay on top. Collections.sort is stable, so menus with equal sortNo
                    // keep their relative order. The comparator
                    // returns 0 when either item is empty or the trimmed sortNo strings match.
                    // Otherwise it returns the integer difference, e.g. "3" vs "10" gives -7.
                    Collections.sort(this.menus.subList(categorySelectMenus.size(), this.menus.size()), (obj1, obj2) -> {
                        if (!EmptyUtils.isEmpty(obj1)
                                && !EmptyUtils.isEmpty(obj2)
                                && !StringUtil.getValue(obj1.sortNo).trim().equals(StringUtil.getValue(obj2.sortNo).trim())) {
                            return StringUtil.getIntValue(obj1.sortNo) - StringUtil.getIntValue(obj2.sortNo);
                        }else{
                            return 0;
                        }
                    });
                    // The adapter gets the same list object that the row click handlers index
                    // into.
                    sellOutGoodsListAdapter.addNewMenus(this.menus);
                }
            }else{
                if(lvMenus != null){
                    lvMenus.setVisibility(View.GONE);
                }
                if(llDishNoMenuData != null){
                    llDishNoMenuData.setVisibility(View.VISIBLE);
                }
            }
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        Logger.e("DishFragment onCreateView");
        // Inflated without attaching, because the fragment system adds the view to the container.
        final View view = inflater.inflate(R.layout.fragment_goods_sell_out, container, false);
        viewInit(view);
        return view;
    }

    /**
     * 初始化view和数据
     */
    private void viewInit(View view) {
        llSellOutTitle = view.findViewById(R.id.llSellOutTitle);
        ivSellOutBack = view.findViewById(R.id.ivSellOutBack);
        tvSellOutTitle = view.findViewById(R.id.tvSellOutTitle);
        llCategoryMenuInfo = view.findViewById(R.id.llCategoryMenuInfo);
        lvCategories = view.findViewById(R.id.lvCategories);
        lvMenus = view.findViewById(R.id.lvMenus);
        llDishNoData = view.findViewById(R.id.llDishNoData);
        llDishNoMenuData = view.findViewById(R.id.llDishNoMenuData);
        rlSellOutDishSearch = view.findViewById(R.id.rlSellOutDishSearch);
        etSellOutDishSearch = view.findViewById(R.id.etSellOutDishSearch);
        ivSellOutDishSearchClear = view.findViewById(R.id.ivSellOutDishSearchClear);

        // The adapter must exist before setCategories is replayed, so that stored categories reach
        // the list and selectCate is set from them.
        this.categoryListAdapter = new CategoryListAdapter();
        lvCategories.setAdapter(this.categoryListAdapter);
        setCategories(categories, 0);
        // Loads the clicked category's menus from Constant for the current table number, passing
        // the inverse of the category's isEdit flag. The menu list then scrolls back to the top.
        lvCategories.setOnItemClickListener((parent, v, position, id) -> {
            this.categoryListAdapter.setSelectedPosition(position);
            if(!EmptyUtils.isEmpty(categories.get(position))){
                selectCate = categories.get(position);
                setMenus(Constant.getCategoryMenu(Constant.orderTableNo, categories.get(position).cateId, !categories.get(position).isEdit));
                if (lvMenus != null) {
                    lvMenus.setSelection(0);
                }
                // The keyboard comes back only if the search box is still focused and a search is
                // active.
                if(etSellOutDishSearch != null && etSellOutDishSearch.isFocused() && isSearching){
                    InputKeyboardUtil.showSoftInputFromWindow(etSellOutDishSearch.getContext(), etSellOutDishSearch);
                }
            }
        });
        this.sellOutGoodsListAdapter = new SellOutGoodsListAdapter();
        lvMenus.setAdapter(this.sellOutGoodsListAdapter);
        // Replays menus stored before the view existed; selectCate from the replay above decides
        // which ordered dishes go first.
        setMenus(menus);
        sellOutGoodsListAdapter.setSellOutGoodsItemEventListener(new SellOutGoodsListAdapter.OnSellOutGoodsItemEventListener() {
            @Override
            public void onGoodsSellOutClick(int clickPosition) {
                Menu menu = menus.get(clickPosition);
                // If the current quantity string counts as zero, -1 is sent; any other value sends
                // 0. For example, "5" sends 0 and "0" sends -1.
                int quantity = StringUtil.isStringZero(StringUtil.getValue(menu.quantity)) ? -1 : 0;
                updateGoodsSellOutQuantity(menu, quantity, clickPosition);
            }

            @Override
            public void onGoodsQuantityClick(int clickPosition) {
                Menu menu = menus.get(clickPosition);
                showMenuQuantityEditPopWindow(menu, clickPosition);
            }
        });
        //输入框输入跟随
        etSellOutDishSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Text is trimmed, so whitespace alone counts as empty and ends the search.
                String keyWords = s.toString().trim();
                if(!EmptyUtils.isEmpty(keyWords)){
                    isSearching = true;
                    if(ivSellOutDishSearchClear != null){
                        ivSellOutDishSearchClear.setVisibility(View.VISIBLE);
                    }
                    // Search results replace the list, but selectCate stays the same. The dishes
                    // pulled to the front are therefore the ordered dishes of the currently
                    // selected category.
                    ArrayList<Menu> searchMenus =  Constant.getSearchMenus(keyWords);
                    setMenus(searchMenus);
                }else{
                    // Clearing the text resets the flag, the clear icon and the keyboard; the menu
                    // list is not reloaded here.
                    isSearching = false;
                    if(ivSellOutDishSearchClear != null){
                        ivSellOutDishSearchClear.setVisibility(View.GONE);
                    }
                    InputKeyboardUtil.hideSoftInputFromWindow(getActivity(), etSellOutDishSearch);
                }
            }
        });
        // Every editor action is consumed
        etSellOutDishSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId != EditorInfo.IME_ACTION_SEND && actionId != EditorInfo.IME_ACTION_DONE
                        && null != event && KeyEvent.KEYCODE_ENTER == event.getKeyCode()) {
                    event.getAction();
                }
                return true;
            }
        });
        // Both icons go to onClick, which tells them apart by view id.
        ivSellOutBack.setOnClickListener(this);
        ivSellOutDishSearchClear.setOnClickListener(this);
        setTitleOrderInfo();
    }

    /**
     * Used by both the sold-out click and the quantity popup. The local Menu changes only after
     * the server reports success, so a failure leaves the row as it was.
     */
    private void updateGoodsSellOutQuantity(Menu menu, int quantity, int clickPosition) {
        try {
            int menuId = StringUtil.getIntValue(menu.menuId);
            // A menuId that yields 0 is rejected with a toast before any request is sent.
            if(menuId == 0){
                CustomToast.showShortToastSafe(getContext(), "菜品沽清操作菜品ID异常", R.layout.custom_view_custom_toast);
                return;
            }
            // The presenter is created on first use and reused for later requests.
            if (smiDishP == null) {
                smiDishP = new SMIDishPImpl();
            }
            smiDishP.menuSellOut(getContext(), menuId, quantity, new SimpleApiCallback<BaseModel>() {
                @Override
                public void onSuccess(BaseModel baseModel) {
                    // Only the clicked row is refreshed, through the adapter's
                    // notifyDataSetChanged overload that takes the ListView and a position.
                    menu.quantity = StringUtil.getValue(quantity);
                    if (sellOutGoodsListAdapter != null && lvMenus != null) {
                        sellOutGoodsListAdapter.notifyDataSetChanged(lvMenus, clickPosition);
                    }
                }
                @Override
                public void onFailure(int code, String message) {
                    super.onFailure(code, message);
                    // A blank server message is replaced with a generic error text.
                    String msg = StringUtil.getValue(message).trim().isEmpty() ?  "菜品沽清操作异常" : message;
                    CustomToast.showShortToastSafe(getContext(), StringUtil.getValue(msg), R.layout.custom_view_custom_toast);
                }
            });
        } catch (Exception e) {
            // Catches only exceptions thrown while the request is being built or sent, not those
            // thrown later inside the callbacks.
            ExceptionUtil.pST(e);
            CustomToast.showShortToastSafe(getContext(), "菜品沽清操作异常:"+StringUtil.getValue(e.getMessage()), R.layout.custom_view_custom_toast);
        }
    }

    /**
     * True when isStringZero accepts the quantity or it parses to numeric zero, such as "0.0". A
     * non-empty, non-numeric quantity makes Double.parseDouble throw NumberFormatException.
     */
    public boolean handleMenuSellOut(Menu menu) {
        return StringUtil.isStringZero(menu.quantity) || (!EmptyUtils.isEmpty(menu.quantity) && Double.parseDouble(menu.quantity) == 0);
    }

    public void setTitleOrderInfo() {
        if (isAdded()) {
            // The OnlineMode preference chooses the colour scheme. Online gives a white bar, an
            // orange title and a back icon scaled to 0.5; offline gives an orange bar, a white
            // title and a back icon scaled to 1.2.
            if (SPUtil.getSPBooleanData("OnlineMode")) {
                if (tvSellOutTitle != null) {
                    tvSellOutTitle.setVisibility(View.VISIBLE);
                    tvSellOutTitle.setTextColor(getResources().getColor(R.color.color_f89e01));
                }
                if(llSellOutTitle != null){
                    llSellOutTitle.setBackgroundColor(getResources().getColor(R.color.color_ffffff));
                }
                if(ivSellOutBack != null){
                    ivSellOutBack.setImageDrawable(getResources().getDrawable(R.drawable.info_back));
                    ivSellOutBack.setScaleX(0.5f);
                    ivSellOutBack.setScaleY(0.5f);
                }
            } else {
                if (tvSellOutTitle != null) {
                    tvSellOutTitle.setVisibility(View.VISIBLE);
                    tvSellOutTitle.setTextColor(getResources().getColor(R.color.color_ffffff));
                }
                if(llSellOutTitle != null){
                    llSellOutTitle.setBackgroundColor(getResources().getColor(R.color.color_f89e01));
                }
                if(ivSellOutBack != null){
                    ivSellOutBack.setImageDrawable(getResources().getDrawable(R.drawable.back));
                    ivSellOutBack.setScaleX(1.2f);
                    ivSellOutBack.setScaleY(1.2f);
                }
            }

        }
    }

    public void showMenuQuantityEditPopWindow(Menu menu, final int clickPosition) {
        if (EmptyUtils.isEmpty(menu)) {
            CustomToast.showShortToastSafe(getContext(), "沽清商品异常", R.layout.custom_view_custom_toast);
            return;
        }
        // Any earlier popup is dismissed and dropped first, so at most one exists at a time.
        if (menuQuantityEditPopWindow != null) {
            menuQuantityEditPopWindow.dismiss();
            menuQuantityEditPopWindow = null;
        }
        menuQuantityEditPopWindow = new MenuQuantityEditPopWindow(getContext());
        menuQuantityEditPopWindow.setMenuQuantity(StringUtil.getValue(menu.quantity));
        menuQuantityEditPopWindow.setMenuQuantityEditEventListener(quantity -> {
            // Blank input is rejected. Other input is converted with StringUtil.getIntValue and
            // sent through the same update path as the sold-out click.
            if (StringUtil.getValue(quantity).trim().isEmpty()) {
                CustomToast.showShortToastSafe(getContext(), "商品沽清数量异常", R.layout.custom_view_custom_toast);
                return;
            }
            try {
                updateGoodsSellOutQuantity(menu, StringUtil.getIntValue(quantity), clickPosition);
            } catch (Exception e) {
                ExceptionUtil.pST(e);
                CustomToast.showShortToastSafe(getContext(), "商品沽清数量异常", R.layout.custom_view_custom_toast);
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.ivSellOutDishSearchClear:
                // Emptying the text runs afterTextChanged, which ends the search. The keyboard is
                // then shown again so typing can continue.
                hideSearchInput();
                if(etSellOutDishSearch != null){
                    InputKeyboardUtil.showSoftInputFromWindow(view.getContext(), etSellOutDishSearch);
                }
                break;
            case R.id.ivSellOutBack:
                if(goodsSellOutEventListener != null){
                    goodsSellOutEventListener.sellOutBack();
                }
                break;
        }
    }

    public void hideSearchInput(){
        if(etSellOutDishSearch != null){
            // setText("") fires the TextWatcher, which resets isSearching and hides the keyboard.
            etSellOutDishSearch.setText("");
        }
        if(ivSellOutDishSearchClear != null){
            ivSellOutDishSearchClear.setVisibility(View.GONE);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        // The popup is dismissed and its reference cleared before the view goes away, so the next
        // showMenuQuantityEditPopWindow builds a new one.
        if(menuQuantityEditPopWindow != null){
            menuQuantityEditPopWindow.dismiss();
            menuQuantityEditPopWindow = null;
        }
        super.onDestroyView();
    }
}
