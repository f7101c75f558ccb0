/*
 * Shows the sell-out screen: a SellOutFragment listing categories and dishes taken from shared
 * static lists in Constant. onCreate binds the views, fetches base data over the network only when
 * the cached category or menu list is empty, attaches the fragment, and then requests the current
 * sell-out list. That list is compared with Constant.sellOutMenuData. Dishes that dropped out of
 * it are given quantity "-1" and status "1", and dishes whose quantity changed get the server's
 * quantity and status. Handler message 0 then hides the loading overlay and pushes the lists to
 * the fragment again.
 */
package com.seldarel.dish.view;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.blankj.utilcode.utils.EmptyUtils;
import com.blankj.utilcode.utils.NetworkUtils;
import com.seldarel.dish.R;
import com.seldarel.dish.base.BaseActivity;
import com.seldarel.dish.entity.db.Annotate;
import com.seldarel.dish.entity.db.AnnotateType;
import com.seldarel.dish.entity.db.BaseData;
import com.seldarel.dish.entity.db.Category;
import com.seldarel.dish.entity.db.CookMode;
import com.seldarel.dish.entity.db.Menu;
import com.seldarel.dish.net.SimpleApiCallback;
import com.seldarel.dish.net.model.BaseModel;
import com.seldarel.dish.presenter.BaseDataTranslator;
import com.seldarel.dish.presenter.Constant;
import com.seldarel.dish.presenter.SMIDishPImpl;
import com.seldarel.dish.util.data.SPUtil;
import com.seldarel.dish.util.data.StringUtil;
import com.seldarel.dish.widget.CustomToast;
import com.seldarel.dish.widget.popwindow.MobileServerUpdatePopWindow;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;

/**
 * @description 菜品区域
 */
public class GoodsSellOutActivity extends BaseActivity {
    /**
     * Container located in viewInit; the fragment transaction in showDishMenu targets the same
     * view id.
     */
    private FrameLayout dishMenuLayout;
    /**
     * Loading overlay: each request's start callback shows it, and success, failure or handler
     * message 0 hides it. Every use checks it for null first.
     */
    private LinearLayout llDishAVLILoading;
    private FragmentManager manager;
    /**
     * Created once, in showDishMenu, and reused by every later refresh.
     */
    private SellOutFragment sellOutFragment;

    /**
     * Any existing popup is dismissed before a new one replaces it, and again in onDestroy.
     */
    private MobileServerUpdatePopWindow mobileServerUpdatePopWindow;

    /**
     * A fresh translator is created for every network fetch of base data.
     */
    private BaseDataTranslator baseDataTranslator;
    /**
     * Created lazily on the first sell-out request.
     */
    private SMIDishPImpl smiDishP;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters: viewInit must run first because later steps use the manager and the
        // overlay. getBaseData runs before showDishMenu, so its fragment branch is skipped here
        // and only the network check applies. The sell-out request comes last so it can diff
        // against the lists the earlier steps loaded.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dish);

        viewInit();
        getBaseData();

        showDishMenu();

        updateSellOutMenu();
    }

    /**
     * 基础数据初始化
     */
    public void getBaseData(){
        // Null on the first call from onCreate, because the fragment is created later in
        // showDishMenu.
        if (sellOutFragment != null){
            sellOutFragment.setCategories(Constant.categoryData,0);
            // The first category must exist before its cateId is read; its menus are shown as the
            // default selection.
            if (!EmptyUtils.isEmpty(Constant.categoryData) && !EmptyUtils.isEmpty(Constant.categoryData.get(0))) {
                sellOutFragment.setMenus(Constant.getCategoryMenu(Constant.orderTableNo, Constant.categoryData.get(0).cateId,true));
            }
        }
        // Cached data is reused unless either list is empty; only then is a network fetch
        // attempted.
        if (EmptyUtils.isEmpty(Constant.categoryData) || EmptyUtils.isEmpty(Constant.menuData)){
            if (NetworkUtils.isConnected(this)) {
                getNetBaseData();
            } else {
                // Without a connection the user only gets a toast, and nothing retries.
                CustomToast.showShortToastSafe(this,R.string.network_unusable,R.layout.custom_view_custom_toast);
            }
        }
    }

    /**
     * 连接网络合计获取数据
     */
    private void getNetBaseData(){
        baseDataTranslator = new BaseDataTranslator();
        baseDataTranslator.getArrayData(this);
        baseDataTranslator.setBaseDataTranslatorListener(new BaseDataTranslator.BaseDataTranslatorListener() {
            @Override
            public void getBaseDataStart() {
                // The overlay is shown only if it is not already visible.
                if (llDishAVLILoading != null && llDishAVLILoading.getVisibility() != View.VISIBLE){
                    llDishAVLILoading.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void getBaseDataSucceed(BaseData baseData) {
                if (llDishAVLILoading != null){
                    llDishAVLILoading.setVisibility(View.GONE);
                }
                //分类
                Category[] category = baseData.category;
                // Each section replaces its shared list only when the response contains it; a
                // missing section keeps the previous contents.
                if (category != null) {
                    Constant.categoryData.clear();
                    Constant.categoryData.addAll(Arrays.asList(category));
                }
                //加菜品的份量-规格
                Menu[] menu = baseData.menu;
                if (menu != null) {
                    // The sell-out list is created on first use and cleared on later loads, so it
                    // holds only this response's entries.
                    if (Constant.sellOutMenuData == null) {
                        Constant.sellOutMenuData = new ArrayList<>();
                    } else {
                        Constant.sellOutMenuData.clear();
                    }
                    for (Menu menuInfo : menu) {
                        // Only dishes with specs get a reset saleCount and their spec array copied
                        // into menuSpecList, and only they are candidates for the sell-out list.
                        if (menuInfo.menuSpec != null) {
                            menuInfo.saleCount = "0";
                            //规格存储
                            menuInfo.menuSpecList.addAll(Arrays.asList(menuInfo.menuSpec));
                            // A dish is recorded when its quantity is "0" or its status is "0".
                            // The positive-quantity check below is independent, so quantity "5"
                            // with status "0" satisfies both and is added twice.
                            if (menuInfo.quantity != null && (menuInfo.quantity.equalsIgnoreCase("0") || menuInfo.status.equalsIgnoreCase("0"))){
                                Constant.sellOutMenuData.add(menuInfo);
                            }
                            if (!EmptyUtils.isEmpty(menuInfo.quantity) && !StringUtil.getValue(menuInfo.quantity).trim().isEmpty() && StringUtil.getDecimalValue(menuInfo.quantity).compareTo(BigDecimal.ZERO) > 0){
                                Constant.sellOutMenuData.add(menuInfo);
                            }
                        }
                    }
                    //菜品
                    Constant.menuData.clear();
                    Constant.menuData.addAll(Arrays.asList(menu));
                }
                //加菜品的份量-加菜品备注
                Annotate[] annotate = baseData.annotate;
                if (annotate != null) {
                    Constant.annotateData.clear();
                    Constant.annotateData.addAll(Arrays.asList(annotate));
                }
                //加菜品的份量-加菜品备注-备注类型
                AnnotateType[] annotateType = baseData.annotateType;
                if (annotateType != null) {
                    Constant.annotateTypeData.clear();
                    Constant.annotateTypeData.addAll(Arrays.asList(annotateType));
                }
                //加菜品的份量-加菜品的做法
                CookMode[] cookMode = baseData.cookMode;
                if (cookMode != null) {
                    Constant.cookModeData.clear();
                    Constant.cookModeData.addAll(Arrays.asList(cookMode));
                }
                // The same first-category refresh as getBaseData, now run against the freshly
                // loaded lists.
                if (sellOutFragment != null){
                    sellOutFragment.setCategories(Constant.categoryData,0);
                    if (!EmptyUtils.isEmpty(Constant.categoryData) && !EmptyUtils.isEmpty(Constant.categoryData.get(0))) {
                        sellOutFragment.setMenus(Constant.getCategoryMenu(Constant.orderTableNo, Constant.categoryData.get(0).cateId,true));
                    }
                }
            }

            @Override
            public void getBaseDataFailed(int errorCode, String errorMessage) {
                // A null or empty message leaves only the fixed error text in the toast.
                String error = EmptyUtils.isEmpty(errorMessage) ? "" : errorMessage;
                CustomToast.showShortToastSafe(GoodsSellOutActivity.this,getString(R.string.dish_get_base_data_menu_error) + error,R.layout.custom_view_custom_toast);
                if (llDishAVLILoading != null){
                    llDishAVLILoading.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * 拉取服务器数据进行更新
     */
    private void updateSellOutMenu(){
        if (smiDishP == null) {
            smiDishP = new SMIDishPImpl();
        }
        String workNumber = SPUtil.getSPData("WorkNumber");
        String peoplePwd = SPUtil.getSPData("PeoplePwd");
        // In online mode the credentials come from the UserNCode and UserPwd keys instead of
        // WorkNumber and PeoplePwd.
        if (SPUtil.getSPBooleanData("OnlineMode")){
            workNumber = SPUtil.getSPData("UserNCode");
            peoplePwd = SPUtil.getSPData("UserPwd");
        }
        smiDishP.getSellOutMenus(this,workNumber,peoplePwd, new SimpleApiCallback<BaseModel<Menu[]>>() {
            @Override
            public void onStart() {
                if (llDishAVLILoading != null && llDishAVLILoading.getVisibility() != View.VISIBLE){
                    llDishAVLILoading.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onSuccess(BaseModel<Menu[]> model) {
                Menu[] menus = model.data;
                // A null payload changes nothing; the handler message sent from onFinish still
                // refreshes the screen.
                if (menus != null){
                    ArrayList<Menu> frontMenus = new ArrayList<>();
                    ArrayList<Menu> endMenus = new ArrayList<>();
                    // Old sell-out entries whose menuId is absent from the new list move to
                    // frontMenus and are removed from the old list. Example: old {A,B}, new {B,C}
                    // gives frontMenus {A}, and the old list becomes {B}.
                    if (Constant.sellOutMenuData != null){
                        Iterator<Menu> iterator = Constant.sellOutMenuData.iterator();
                        while (iterator.hasNext()){
                            // 新数据找不到说明数据已经删除
                            Menu itemMenu = iterator.next();
                            if (itemMenu!=null) {
                                boolean isFront = true;
                                for (Menu item : menus) {
                                    if (item!=null) {
                                        if (itemMenu.menuId.equals(item.menuId)) {
                                            isFront = false;
                                            break;
                                        }
                                    }
                                }
                                if (isFront){
                                    frontMenus.add(itemMenu);
                                    iterator.remove();
                                }
                            }
                        }
                    }
                    // 检索新数据中有变化的菜品
                    for (Menu itemNew : menus) {
                        if (itemNew!=null) {
                            boolean isSame = false;
                            if (Constant.sellOutMenuData!=null) {
                                for (Menu itemOld : Constant.sellOutMenuData) {
                                    if (itemOld!=null && itemNew.menuId.equalsIgnoreCase(itemOld.menuId) && StringUtil.getValue(itemNew.quantity).equals(StringUtil.getValue(itemOld.quantity))) {
                                        isSame = true;
                                        break;
                                    }
                                }
                            }
                            if (!isSame) {
                                // 此菜品时新数据集中需要更新
                                endMenus.add(itemNew);
                            }
                        }
                    }
                    // 更新全部菜品的停售信息
                    for (Menu item : Constant.menuData) {
                        updateMenuSellQuantity(frontMenus,endMenus,item);
                    }
                    // Visible dishes are matched against the whole new list rather than just
                    // endMenus, so each one present in the response takes its latest quantity and
                    // status before Constant.updateMenu runs.
                    ArrayList<Menu> cloneNewMenuList = new ArrayList<>(Arrays.asList(menus));
                    // 更新当前菜品内容
                    for (Menu item : Constant.getCategorySelectMenus()) {
                        // 获取并添加最新停售状态至显示数据
                        updateMenuSellQuantity(frontMenus,cloneNewMenuList,item);
                        // 更新对比并更新
                        Constant.updateMenu(GoodsSellOutActivity.this,item);
                    }
                    // The new response becomes the baseline for the next diff; if the list was
                    // never created it stays null.
                    if (Constant.sellOutMenuData!=null) {
                        Constant.sellOutMenuData.clear();
                        Constant.sellOutMenuData.addAll(Arrays.asList(menus));
                    }
                }
            }

            @Override
            public void onFailure(int errorCode, String errorMessage) {
                // The superclass handling runs before the toast and overlay are dealt with.
                super.onFailure(errorCode,errorMessage);
                String error = EmptyUtils.isEmpty(errorMessage) ? "" : errorMessage;
                CustomToast.showShortToastSafe(GoodsSellOutActivity.this,getString(R.string.dish_get_sell_out_menu_error) + error,R.layout.custom_view_custom_toast);
                if (llDishAVLILoading != null){
                    llDishAVLILoading.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFinish() {
                // Only the empty message 0 is sent; the handler hides the overlay and calls
                // orderDishSet.
                Message msg = new Message();
                msg.what = 0;
                handler.sendEmptyMessage(0);
            }
        });
    }

    /**
     * 更新菜品是否停售信息
     */
    public void updateMenuSellQuantity(ArrayList<Menu> frontMenus, ArrayList<Menu> endMenus, Menu item){
        // A match in frontMenus wins and endMenus is not searched. Example: if A is in frontMenus,
        // a dish A ends with quantity "-1" and status "1"; otherwise, if A is in endMenus with
        // quantity "2", it copies "2" and that entry's status.
        boolean hasSell = false;
        for (Menu item_change:frontMenus){
            if (item.menuId.equalsIgnoreCase(item_change.menuId)){
                hasSell = true;
                item.quantity = "-1";
                item.status = "1";
                break;
            }
        }
        if (!hasSell){
            //变更集合内不存在此物，尝试进行替换补位
            for (Menu item_change:endMenus){
                if (item.menuId.equalsIgnoreCase(item_change.menuId)){
                    item.quantity = item_change.quantity;
                    item.status = item_change.status;
                    //须判断有效性
                    Constant.checkSaleCountQuantity(item);
                    break;
                }
            }
        }
    }

    /**
     * 初始化界面
     */
    private void viewInit() {
        // Must run before showDishMenu, which uses the manager.
        this.manager = getSupportFragmentManager();
        this.dishMenuLayout = (FrameLayout) this.findViewById(R.id.dishMenuLayout);
        this.llDishAVLILoading = (LinearLayout) this.findViewById(R.id.llDishAVLILoading);
    }

    /**
     * 显示菜的分类及菜单内容
     */
    public void showDishMenu() {
        // On first use the fragment is created and its back event is wired to finish this
        // activity; later calls reuse the same instance.
        FragmentTransaction transaction = this.manager.beginTransaction();
        if (this.sellOutFragment == null) {
            this.sellOutFragment = SellOutFragment.newInstance();
            this.sellOutFragment.setGoodsSellOutEventListener(new SellOutFragment.OnGoodsSellOutEventListener() {
                @Override
                public void sellOutBack() {
                    finish();
                }
            });
        }
        // The fragment is filled before the replace transaction is committed.
        orderDishSet();
        transaction.replace(R.id.dishMenuLayout, sellOutFragment);
        transaction.commit();
    }

    /**
     * 设置菜品分类及菜单
     */
    public void orderDishSet(){
        // The category list is always set, even when it is empty, while menus are loaded only when
        // a first category exists, using its cateId and the current table number.
        sellOutFragment.setTitleOrderInfo();
        sellOutFragment.setCategories(Constant.categoryData,0);
        if (!EmptyUtils.isEmpty(Constant.categoryData) && !EmptyUtils.isEmpty(Constant.categoryData.get(0))) {
            sellOutFragment.setMenus(Constant.getCategoryMenu(Constant.orderTableNo, Constant.categoryData.get(0).cateId,true));
        }
    }

    /**
     * 展示服务器从跟更新的界面
     */
    private void showMobileServerUpdatePopWindow(){
        // Dismissing and dropping the old instance first means at most one popup is held at a
        // time.
        if (mobileServerUpdatePopWindow != null){
            mobileServerUpdatePopWindow.dismiss();
            mobileServerUpdatePopWindow = null;
        }
        mobileServerUpdatePopWindow = new MobileServerUpdatePopWindow(GoodsSellOutActivity.this);
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        // Dismissed before super.onDestroy so the popup does not outlive the activity.
        if (mobileServerUpdatePopWindow != null){
            mobileServerUpdatePopWindow.dismiss();
            mobileServerUpdatePopWindow = null;
        }
        super.onDestroy();
    }

    /**
     * 消息处理
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 0://所有数据下载完成后
                    if (llDishAVLILoading != null){
                        llDishAVLILoading.setVisibility(View.GONE);
                    }
                    orderDishSet();
                    break;
            }
            // Returning false lets the Handler's own handleMessage also run after this callback.
            return false;
        }
    });
}
