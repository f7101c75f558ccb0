/*
 * Dialog for editing one ordered dish: its quantity, unit spec and price, a free-gift flag, a name
 * and price for newly created items, an add-on quantity, annotation, flavor and extra-note tags,
 * and a free-text remark. For set meals it also edits notes on each Mlst group and its Msbumi
 * entries. The constructor inflates the layout, wires every listener in handleLogic and shows the
 * popup at once; the caller then passes the dish to setMenuEditInfo, which fills each section and,
 * through setMenuSpecs, loads the Mlst groups for the current unit. Edits stay in the dialog's
 * widgets and fields until the confirm control validates them, writes them into that same Menu
 * object and hands it to the OnMenuAttributesAffirmClick listener. The menuInfoChange flag decides
 * whether confirm saves or only closes, and a second panel over the main one saves notes directly
 * onto the current Mlst or Msbumi.
 */
package com.seldarel.dish.widget.popwindow;

import android.content.Context;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.blankj.utilcode.utils.EmptyUtils;
import com.seldarel.dish.R;
import com.seldarel.dish.adapter.MenuMlstItemListAdapter;
import com.seldarel.dish.database.SMIDishDBOperateUtil;
import com.seldarel.dish.entity.db.Annotate;
import com.seldarel.dish.entity.db.Menu;
import com.seldarel.dish.entity.db.MenuSpec;
import com.seldarel.dish.entity.db.Mlst;
import com.seldarel.dish.entity.db.Msbumi;
import com.seldarel.dish.presenter.Constant;
import com.seldarel.dish.presenter.OAuthConstant;
import com.seldarel.dish.takeout.presenter.AccessCode;
import com.seldarel.dish.util.EditInputFilter;
import com.seldarel.dish.util.TextViewUtil;
import com.seldarel.dish.util.data.SPUtil;
import com.seldarel.dish.util.data.StringUtil;
import com.seldarel.dish.util.keyboard.InputKeyboardUtil;
import com.seldarel.dish.widget.ChatEditText;
import com.seldarel.dish.widget.CustomToast;
import com.seldarel.dish.widget.ListViewForScrollView;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

/**
 * 零售点餐 -》 菜品属性设置弹出框
 */

public class MenuAttributesPopWindow extends CustomPopWindow {
    /**
     * 属性设置弹出框承载视图
     */
    private FrameLayout popMenuAttributes;
    /**
     * 返回按钮
     */
    private ImageView ivMenuAttributesBack;
    /**
     * 菜品名称
     */
    private TextView tvMenuAttributesMenuName;
    /**
     * 菜品名称编辑
     */
    private ChatEditText etMenuAttributesMenuName;
    /**
     * 确认修改
     */
    private ImageView ivMenuAttributesAffirm;
    /**
     * 确认回车
     */
    private LinearLayout llMenuAttributesEnter;
    /**
     * 确认回车 提示
     */
    private TextView tvMenuAttributesEnter;
    /**
     * 菜品价格
     */
    private TextView tvMenuAttributesMenuPrice;
    /**
     * 编辑价格
     */
    private ChatEditText etMenuAttributesMenuPrice;
    /**
     * 菜品单位
     */
    private TextView tvMenuAttributesMenuUnit;
    /**
     * 菜品数量
     */
    private LinearLayout llMenuAttributesMenuQuantity;
    /**
     * 已售数量
     */
    private TextView tvMenuAttributesMenuSellQuantity;
    /**
     * 数量减
     */
    private TextView tvMenuAttributesMenuReduce;
    /**
     * 菜品数量
     */
    private ChatEditText etMenuAttributesMenuQuantity;
    /**
     * 数量加
     */
    private TextView tvMenuAttributesMenuAdd;
    /**
     * 【赠菜】
     */
    private CheckBox cbMenuAttributesMenuFree;
    /**
     * 【删除菜品】
     */
    private ImageView ivMenuAttributesMenuDelete;
    /**
     * 【删除菜品】
     */
    private TextView tvMenuAttributesMenuDelete;
    /**
     * 选择菜品单位
     */
    private LinearLayout llMenuAttributesMenuUnits;
    /**
     * 选择菜品单位标题
     */
    private TextView tvMenuAttributesMenuUnits;
    /**
     * 选择菜品单位流式布局
     */
    private TagFlowLayout tflMenuAttributesMenuUnits;
    /**
     * 套餐分组菜数量属性选择
     */
    private ListViewForScrollView lvlMenuAttributesMlstList;
    /**
     * 套餐菜品数据
     */
    private MenuMlstItemListAdapter menuMlstListAdapter;
    /**
     * 属性设置-》菜品属性 标签适配器
     */
    private TagAdapter<MenuSpec> menuSpecsAdapter = null;
    /**
     * 属性设置-》菜品单位数量
     */
    private ArrayList<MenuSpec> menuSpecs = new ArrayList<>();
    /**
     * 菜品分组数据
     */
    private ArrayList<Mlst> menuMlstData = new ArrayList<>();
    /**
     * 【附加项】
     */
    private LinearLayout llMenuAttributesMenuFUnit;
    /**
     * 编辑当前附加项数量
     */
    private ChatEditText etMenuAttributesMenuFUnitCount;
    /**
     * 当前附加项单位
     */
    private TextView tvMenuAttributesMenuFUnit;
    /**
     * 【菜品备注】
     */
    private LinearLayout llMenuAttributesMenuAnnotate;
    /**
     * 【菜品备注】标题
     */
    private TextView tvMenuAttributesMenuAnnotate;
    /**
     * 【菜品备注】标签
     */
    private TagFlowLayout tflMenuAttributesMenuAnnotate;
    /**
     * 【口味】标题
     */
    private TextView tvMenuAttributesMenuCookMode;
    /**
     * 【口味】标签
     */
    private TagFlowLayout tflMenuAttributesMenuCookMode;
    /**
     * 【更多备注项】标题
     */
    private TextView tvMenuAttributesMenuOtherAnnos;
    /**
     * 【更多备注项】标签
     */
    private TagFlowLayout tflMenuAttributesMenuOtherAnnos;
    /**
     * 【备注】编辑框
     */
    private ChatEditText etMenuAttributesMenuRemark;
    /**
     * 备注标签适配器
     */
    private TagAdapter<Annotate> annotateAdapter = null;
    /**
     * 菜品备注数据
     */
    private ArrayList<Annotate> menuAnnotateData = new ArrayList<>();
    /**
     * 口味标签适配器
     */
    private TagAdapter<Annotate> cookModeAdapter = null;
    /**
     * 口味数据
     */
    private ArrayList<Annotate> menuCookModeData = new ArrayList<>();
    /**
     * 更多备注项适配器
     */
    private TagAdapter<Annotate> otherAnnoAdapter = null;
    /**
     * 更多备注项数据
     */
    private ArrayList<Annotate> menuOtherAnnoData = new ArrayList<>();
    /**
     * 菜品原数量
     */
    private String oldCount = "0";
    /**
     * 属性是否被修改
     */
    private boolean menuInfoChange = false;
    /**
     * 当前属性设置界面-》 点餐选择
     */
    private String saleCount = "1";
    /**
     * 菜品编辑名称
     */
    private String menuEditName = "";
    /**
     * 菜品编辑单价
     */
    private String menuEditPrice = "";
    /**
     * 当前属性设置界面-》 菜品价格
     */
    private String menuPrice = "0";
    /**
     * 当前属性设置界面-》 菜品原价格
     */
    private String menuOriginalPrice = "0";
    /**
     * 当前属性设置界面-》 菜品单位 默认显示 份
     */
    private String menuUnit = "份";
    /**
     * 当前属性设置界面-》 菜品备注
     */
    private ArrayList<Annotate> annotates = new ArrayList<>();
    /**
     * 当前属性设置界面-》 菜品口味（作法）
     */
    private ArrayList<Annotate> cookModes = new ArrayList<>();
    /**
     * 当前属性设置界面-》 菜品更多备注项
     */
    private ArrayList<Annotate> otherAnnos = new ArrayList<>();
    /**
     * 菜品备注（商品更多备注项）
     */
    private String menuRemark = "";
    /**
     * 是否是选择赠菜
     */
    private boolean isCheckInit = true;
    /**
     * 是否显示所有菜品属性
     */
    private boolean isShowAllAttributes = true;
    /**
     * 确认应答交互是否交换
     */
    private boolean isEnterCancelChange = false;
    /**
     * 删除操作按钮整体
     */
    private LinearLayout llMenuAttributesMenuDeleteAffirm;
    /**
     * 确认删除
     */
    private TextView tvMenuAttributesMenuDeleteEnter;
    /**
     * 取消删除
     */
    private TextView tvMenuAttributesMenuDeleteCancel;
    /**
     * 套餐分组信息编辑面板
     */
    private FrameLayout flDishMenuMlstAttributes;
    /**
     * 套餐分组信息 编辑控件承载
     */
    private ScrollView svDishMenuMlstAttributes;
    /**
     * 套餐分组信息  编辑菜品名字
     */
    private TextView tvMenuMlstAttributesName;
    /**
     * 套餐分组信息  编辑菜品备注
     */
    private ChatEditText etMenuMlstAttributesRemark;
    /**
     * 套餐分组信息  编辑菜品份数
     */
    private LinearLayout llMenuMlstAttributesEditMsbumis;
    /**
     * 套餐分组信息  编辑菜品份数标题
     */
    private TextView tvMenuMlstAttributesEditMsbumi;
    /**
     * 套餐分组信息  编辑菜品份数信息
     */
    private TagFlowLayout tflMenuMlstAttributesEditMsbumis;
    /**
     * 套餐分组信息  编辑菜品备注状态视图
     */
    private LinearLayout llMenuMlstAttributesAnnotate;
    /**
     * 套餐分组信息  编辑菜品备注标题
     */
    private TextView tvMenuMlstAttributesAnnotate;
    /**
     * 套餐分组信息  编辑菜品备注信息
     */
    private TagFlowLayout tflMenuMlstAttributesAnnotate;
    /**
     * 套餐分组信息  编辑菜品口味标题
     */
    private TextView tvMenuMlstAttributesCookMode;
    /**
     * 套餐分组信息  编辑菜品口味
     */
    private TagFlowLayout tflMenuMlstAttributesCookMode;
    /**
     * 套餐分组信息  编辑菜品其他备注标题
     */
    private TextView tvMenuMlstAttributesOtherAnno;
    /**
     * 套餐分组信息  编辑菜品其他备注
     */
    private TagFlowLayout tflMenuMlstAttributesOtherAnno;
    /*****************************套餐信息**************************************************/
    /**
     * 当前编辑套餐项
     */
    private Mlst curMlst = null;
    /**
     * 当前编辑分组子菜
     */
    private Msbumi curMsbumi = null;
    /**
     * 子菜编辑面板菜品标识
     */
    private int msbumisEditPos = 0;
    /**
     * 当前编辑子菜 所有备注项
     */
    private ArrayList<Annotate> mlstAnnotates = new ArrayList<>();
    /**
     * 当前编辑子菜 所有口味
     */
    private ArrayList<Annotate> mlstCookModes = new ArrayList<>();
    /**
     * 当前编辑子菜 所有更多备注项
     */
    private ArrayList<Annotate> mlstOtherAnnos = new ArrayList<>();
    /**
     * 当前编辑子菜 备注项
     */
    private String mlstRemark = "";
    /**
     * 保存按钮
     */
    private TextView tvMenuMlstAttributesSave;
    /**
     * 取消按钮
     */
    private TextView tvMenuMlstAttributesCancel;
    /**
     * 可选菜品分量
     */
    private ArrayList<Msbumi> msbumisData = new ArrayList<>();
    /**
     * 可选菜品分量标签适配器
     */
    private TagAdapter<Msbumi> msbumiAdapter = null;
    /**
     * 当前编辑子菜 备注标签适配器
     */
    private TagAdapter<Annotate> mlstAnnotateAdapter = null;
    /**
     * 子菜菜品备注数据
     */
    private ArrayList<Annotate> mlstAnnotateData = new ArrayList<>();
    /**
     * 当前编辑子菜 口味标签适配器
     */
    private TagAdapter<Annotate> mlstCookModeAdapter = null;
    /**
     * 子菜口味数据
     */
    private ArrayList<Annotate> mlstCookModeData = new ArrayList<>();
    /****************************************************************************************/
    /**
     * 更多备注项适配器
     */
    private TagAdapter<Annotate> mlstOtherAnnoAdapter = null;
    /**
     * 更多备注项数据
     */
    private ArrayList<Annotate> mlstOtherAnnoData = new ArrayList<>();
    /**
     * 当前菜品编辑
     */
    private Menu editMenu;
    /**
     * 属性设置弹出框
     */
    private CustomPopWindow popWindow;
    /**
     * 点餐菜品属性修改交互接口
     */
    private OnMenuAttributesAffirmClick menuAttributesAffirmClick;

    /**
     * 校验套餐分组数据
     */
    public boolean verifyMlstData(View v){
        // Returns true when a problem was found and a toast was shown, so callers keep the dialog
        // open on true; with no group data, or with every group valid, it returns false and the
        // dialog may close.
        if(!EmptyUtils.isEmpty(menuMlstData)){
            for(Mlst mlst:menuMlstData){
                // Only groups whose tcType is 1 and whose tcNum is positive are checked; every
                // other group passes whatever has been selected in it.
                if(!EmptyUtils.isEmpty(mlst) && !EmptyUtils.isEmpty(mlst.tcType) && mlst.tcType==1){
                    if(!EmptyUtils.isEmpty(mlst.tcNum) && mlst.tcNum>0){
                        // Unless the stored "MealDishMlstLessSelect" preference is on, the count
                        // of selectMsbumis must equal tcNum exactly: with tcNum 2 and one entry
                        // chosen, the toast names the group's tcCate and the method returns true.
                        // With the preference on, choosing fewer is allowed.
                        if(!SPUtil.getSPBooleanData("MealDishMlstLessSelect") && (EmptyUtils.isEmpty(mlst.selectMsbumis) || mlst.selectMsbumis.size()!=mlst.tcNum)){
                            CustomToast.showShortToastSafe(v.getContext(),"套餐分组" + StringUtil.getValue(mlst.tcCate)+"数量选择异常",R.layout.custom_view_custom_toast);
                            return true;
                        }
                        // Applied whatever the preference says: choosing more entries than the
                        // group's msbumiList holds is rejected with the same toast, for example
                        // four chosen from a list of three.
                        if(!EmptyUtils.isEmpty(mlst.msbumiList) && mlst.msbumiList.size()<mlst.selectMsbumis.size()){
                            CustomToast.showShortToastSafe(v.getContext(),"套餐分组" + StringUtil.getValue(mlst.tcCate)+"数量选择异常",R.layout.custom_view_custom_toast);
                            return true;
                        }
                    }
                }
            }
        }
        return false;
    }

    /**
     * 构造方法
     *
     * @param context 上下文
     */
    public MenuAttributesPopWindow(Context context) {
        // The layout is inflated and all listeners are wired before the popup is built, so the
        // view is complete when it appears. Callers fill it afterwards through setMenuEditInfo.
        super(context);
        // 设置 layout 布局
        View view = LayoutInflater.from(context).inflate(R.layout.pop_menu_attributes, null);
        // 处理逻辑
        handleLogic(view);
        // The window actually shown is this builder-made CustomPopWindow kept in popWindow, not
        // this instance. It is displayed immediately, full size and centered on the activity's
        // decor view; the cast means the context must be an AppCompatActivity.
        popWindow = new CustomPopWindow.PopupWindowBuilder(context)
                .setView(view)
                .size(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
                .setOnBackPressListener(() -> {
                    // Hardware back runs the same group check as the back icon and stays open when
                    // it fails. Unlike the back icon, this path closes without calling the
                    // listener's dismiss callback.
                    if(verifyMlstData(view)){
                        return;
                    }
                    /**
                     *  监听返回事件
                     */
                    dismiss();
                })
                .create()
                .showAtLocation(((AppCompatActivity) context).getWindow().getDecorView(), Gravity.CENTER, 0, 0);
    }

    public void setMenuAttributesAffirmClick(OnMenuAttributesAffirmClick menuAttributesAffirmClick) {
        this.menuAttributesAffirmClick = menuAttributesAffirmClick;
    }

    /**
     * 处理逻辑
     *
     * @param view view or layout视图
     */
    private void handleLogic(View view) {
        // Read once per dialog. When true, the two buttons of the delete-confirm row swap their
        // styles further below, and the view with the cancel id is the one that performs the
        // delete.
        isEnterCancelChange = SPUtil.getSPBooleanData("enterCancelChange");
        // 点击监听
        View.OnClickListener onClickListener = v -> {
            switch (v.getId()) {
                case R.id.ivMenuAttributesBack:         // 返回按钮
                    // The back icon first checks the set-meal groups; on failure the dialog stays
                    // open, otherwise it closes and notifies the listener without passing the
                    // dish, so no edits are applied.
                    if(verifyMlstData(view)){
                        return;
                    }
                    dismiss();
                    if (menuAttributesAffirmClick != null) {
                        menuAttributesAffirmClick.dismiss();
                    }
                    break;
                case R.id.ivMenuAttributesMenuDelete:   // 删除产品
                case R.id.tvMenuAttributesMenuDelete:
                    // Deleting takes two steps: this tap only closes the keyboards of all four
                    // text fields and reveals the confirm row. Nothing is deleted until one of the
                    // row's buttons is pressed.
                    InputKeyboardUtil.hideSoftInputFromWindow(view.getContext(), etMenuAttributesMenuName);
                    InputKeyboardUtil.hideSoftInputFromWindow(view.getContext(), etMenuAttributesMenuRemark);
                    InputKeyboardUtil.hideSoftInputFromWindow(view.getContext(), etMenuAttributesMenuFUnitCount);
                    InputKeyboardUtil.hideSoftInputFromWindow(view.getContext(), etMenuAttributesMenuQuantity);
                    if (llMenuAttributesMenuDeleteAffirm != null) {
                        llMenuAttributesMenuDeleteAffirm.setVisibility(View.VISIBLE);
                    }
                    break;
                // Tapping the confirm row's background closes the row and deletes nothing.
                case R.id.llMenuAttributesMenuDeleteAffirm:
                    if (llMenuAttributesMenuDeleteAffirm != null) {
                        llMenuAttributesMenuDeleteAffirm.setVisibility(View.GONE);
                    }
                    break;
                case R.id.tvMenuAttributesMenuDeleteEnter:  // 【确认】删除
                    if (llMenuAttributesMenuDeleteAffirm != null) {
                        llMenuAttributesMenuDeleteAffirm.setVisibility(View.GONE);
                    }
                    // With the swap preference off, this button deletes: the row is hidden, the
                    // dialog closes, and then the listener receives editMenu. With the preference
                    // on, it only hides the row.
                    if (!isEnterCancelChange) {
                        dismiss();
                        if (menuAttributesAffirmClick != null) {
                            menuAttributesAffirmClick.menuDeleteClick(editMenu);
                        }
                    }
                    break;
                case R.id.tvMenuAttributesMenuDeleteCancel: // 取消删除
                    if (llMenuAttributesMenuDeleteAffirm != null) {
                        llMenuAttributesMenuDeleteAffirm.setVisibility(View.GONE);
                    }
                    // Mirror of the enter case: when the preference swaps the buttons, this id
                    // closes the dialog and hands editMenu to menuDeleteClick; otherwise it only
                    // hides the row.
                    if (isEnterCancelChange) {
                        dismiss();
                        if (menuAttributesAffirmClick != null) {
                            menuAttributesAffirmClick.menuDeleteClick(editMenu);
                        }
                    }
                    break;
                case R.id.tvMenuAttributesMenuReduce:   // 减
                    handleMenuCount(false);
                    break;
                case R.id.tvMenuAttributesMenuAdd:      // 加
                    handleMenuCount(true);
                    break;
                case R.id.ivMenuAttributesAffirm:       // 属性修改确认
                case R.id.tvMenuAttributesEnter:
                    // With no edit recorded, confirm acts as a plain close and none of the checks
                    // below run. menuInfoChange is raised through setMenuInfoChange by the text
                    // watchers, the tag listeners, the plus and minus buttons and later toggles of
                    // the gift box.
                    if (!menuInfoChange) {
                        dismiss();
                        if (menuAttributesAffirmClick != null) {
                            menuAttributesAffirmClick.dismiss();
                        }
                        return;
                    }
                    // The typed quantity is read only while the quantity row is visible; otherwise
                    // saleCount keeps the value that setMenuEditInfo or the quantity watcher
                    // stored.
                    if (etMenuAttributesMenuQuantity != null && llMenuAttributesMenuQuantity != null && llMenuAttributesMenuQuantity.getVisibility() == View.VISIBLE) {
                        saleCount = etMenuAttributesMenuQuantity.getText().toString().trim();
                    }
                    // The editable name applies only to dishes whose isNewCreate text parses as
                    // true and whose name field is visible. A blank name shows a toast and returns
                    // before anything has been written into editMenu.
                    if (etMenuAttributesMenuName != null && !StringUtil.getValue(editMenu.isNewCreate).trim().isEmpty() && Boolean.parseBoolean(StringUtil.getValue(editMenu.isNewCreate).trim())
                            && etMenuAttributesMenuName.getVisibility() == View.VISIBLE) {
                        menuEditName = etMenuAttributesMenuName.getText().toString().trim();
                        if (StringUtil.getValue(menuEditName).trim().isEmpty()) {
                            CustomToast.showLongToastSafe(view.getContext(), "编辑名称不能为空", R.layout.custom_view_custom_toast);
                            return;
                        }
                    }
                    // Same rule for the editable price: the typed text is kept in menuEditPrice,
                    // becomes editMenu.editPrice further down, and blank input aborts with a
                    // toast.
                    if (etMenuAttributesMenuPrice != null && !StringUtil.getValue(editMenu.isNewCreate).trim().isEmpty() && Boolean.parseBoolean(StringUtil.getValue(editMenu.isNewCreate).trim())
                            && etMenuAttributesMenuPrice.getVisibility() == View.VISIBLE) {
                        menuEditPrice = etMenuAttributesMenuPrice.getText().toString().trim();
                        if (StringUtil.getValue(menuEditPrice).trim().isEmpty()) {
                            CustomToast.showLongToastSafe(view.getContext(), "编辑单价不能为空", R.layout.custom_view_custom_toast);
                            return;
                        }
                    }
                    if (etMenuAttributesMenuRemark != null) {
                        // The remark is written into editMenu before the checks that follow, so it
                        // stays on editMenu even when a later check aborts the confirm.
                        editMenu.remark = etMenuAttributesMenuRemark.getText().toString().trim();
                        // 赠菜备注为必传项
                        if (cbMenuAttributesMenuFree!=null && cbMenuAttributesMenuFree.isChecked() && !SPUtil.getSPBooleanData("MenuFreeDismiss") && (EmptyUtils.isEmpty(editMenu.remark) || editMenu.remark.trim().isEmpty())) {
                            CustomToast.showLongToastSafe(ivMenuAttributesAffirm.getContext(), "请在备注区输入赠菜原因", R.layout.custom_view_custom_toast);
                            return;
                        }
                    }
                    // 数量为0 不允许修改
                    if(EmptyUtils.isEmpty(saleCount)||saleCount.trim().isEmpty()||(new BigDecimal(saleCount)).compareTo(BigDecimal.ZERO)==0){
                        CustomToast.showLongToastSafe(ivMenuAttributesAffirm.getContext(), "请输入有效数量", R.layout.custom_view_custom_toast);
                        return;
                    }
                    // 【附加项】项数量
                    if(etMenuAttributesMenuFUnitCount!=null && llMenuAttributesMenuFUnit != null && llMenuAttributesMenuFUnit.getVisibility() == View.VISIBLE){
                        editMenu.funitQuantity = etMenuAttributesMenuFUnitCount.getText().toString().trim();
                    }
                    // From here the checks on single values are done and the dialog state is
                    // copied into editMenu. selectPrice takes menuPrice, which is "0" while the
                    // gift box is checked.
                    editMenu.saleCount = saleCount;
                    editMenu.editName = menuEditName;
                    editMenu.selectPrice = menuPrice;
                    if (cbMenuAttributesMenuFree != null) {
                        // isFree is stored as the text "1" or "0", the same form that
                        // setMenuPriceShow reads when the dish is opened again.
                        editMenu.isFree = cbMenuAttributesMenuFree.isChecked() ? "1" : "0";
                    }
                    editMenu.editPrice = menuEditPrice;
                    // A blank editPrice, as for dishes whose price was not edited, is replaced by
                    // menuPrice; for a gift that is "0".
                    if (StringUtil.getValue(editMenu.editPrice).trim().isEmpty()) {
                        editMenu.editPrice = menuPrice;
                    }
                    editMenu.selectUnit = menuUnit;
                    // Set meals (isMealDish "1" ignoring case, or isTc "1") that have group data
                    // are checked again with the same rules as verifyMlstData. When all pass,
                    // editMenu.mlsts is set to the menuMlstData list object itself, not to a copy.
                    if(((!EmptyUtils.isEmpty(editMenu.isMealDish) && StringUtil.getValue(editMenu.isMealDish).trim().equalsIgnoreCase("1")) ||(!EmptyUtils.isEmpty(editMenu) && StringUtil.getValue(editMenu.isTc).trim().equals("1")))
                            && !EmptyUtils.isEmpty(menuMlstData)){     // 属性设置项中有套餐分组信息
                        // 校验点餐套餐分组数量 校验通过后更新数据
                        for(Mlst mlst:menuMlstData){
                            if(!EmptyUtils.isEmpty(mlst) && !EmptyUtils.isEmpty(mlst.tcType) && mlst.tcType==1){
                                if(!EmptyUtils.isEmpty(mlst.tcNum) && mlst.tcNum>0){
                                    if(!SPUtil.getSPBooleanData("MealDishMlstLessSelect") && (EmptyUtils.isEmpty(mlst.selectMsbumis) || mlst.selectMsbumis.size()!=mlst.tcNum)){
                                        CustomToast.showShortToastSafe(view.getContext(),"套餐分组" + StringUtil.getValue(mlst.tcCate)+"数量选择异常",R.layout.custom_view_custom_toast);
                                        return;
                                    }
                                    if(!EmptyUtils.isEmpty(mlst.msbumiList) && mlst.msbumiList.size()<mlst.selectMsbumis.size()){
                                        CustomToast.showShortToastSafe(view.getContext(),"套餐分组" + StringUtil.getValue(mlst.tcCate)+"数量选择异常",R.layout.custom_view_custom_toast);
                                        return;
                                    }
                                }
                            }
                        }
                        editMenu.mlsts = menuMlstData;
                    }
                    // Each tag layout's selected positions are mapped back to Annotate objects
                    // from the data list that built that layout. The target list is cleared first,
                    // so deselecting every tag stores an empty list.
                    if (tflMenuAttributesMenuAnnotate != null) {
                        Set<Integer> selectPos = tflMenuAttributesMenuAnnotate.getSelectedList();
                        editMenu.annotates.clear();
                        editMenu.annotates.addAll(getChangeAnnotateBySelectPos(selectPos));
                    }
                    if (tflMenuAttributesMenuCookMode != null) {
                        Set<Integer> selectPos = tflMenuAttributesMenuCookMode.getSelectedList();
                        editMenu.cookModes.clear();
                        editMenu.cookModes.addAll(getChangeCookModeBySelectPos(selectPos));
                    }
                    if (tflMenuAttributesMenuOtherAnnos != null) {
                        Set<Integer> selectPos = tflMenuAttributesMenuOtherAnnos.getSelectedList();
                        editMenu.otherAnnos.clear();
                        editMenu.otherAnnos.addAll(getChangeOtherAnnoBySelectPos(selectPos));
                    }
                    // The dialog closes before the callback runs, and the listener receives the
                    // same editMenu object with all the values written above.
                    dismiss();
                    // 属性修改确认 交互
                    if (menuAttributesAffirmClick != null) {
                        menuAttributesAffirmClick.menuChangeAffirm(editMenu);
                    }
                    break;
                case R.id.etMenuAttributesMenuRemark:       // 编辑菜品备注
                    break;
                // A tap on the sub-dish panel's background and its cancel button both close the
                // panel and write nothing; tag choices made since it opened are dropped and
                // rebuilt from stored data next time.
                case R.id.flDishMenuMlstAttributes:         // 套餐分组信息编辑 点击面板区域 关闭面板
                case R.id.tvMenuMlstAttributesCancel:       // 套餐分组信息编辑 取消
                    setDishMenuMlstAttributesShow(false);
                    break;
                case R.id.tvMenuMlstAttributesSave:         // 套餐分组信息编辑 保存
                    // Saving a group edit counts as a change, so the main confirm later runs its
                    // checks and stores menuMlstData on editMenu.
                    setMenuInfoChange(true);
                    // isSingle uses the same test as handleSingleMlstAnnoEdit: a group with no
                    // selected entries keeps its notes on the Mlst itself, otherwise they go to
                    // curMsbumi, the entry currently picked in the panel, which is index 0 when
                    // only one is selected.
                    boolean isSingle = false;
                    if(EmptyUtils.isEmpty(curMlst.selectMsbumis) || curMlst.selectMsbumis.isEmpty()){
                        isSingle = true;
                    }
                    if(etMenuMlstAttributesRemark!=null){
                        if(isSingle){
                            curMlst.remark = StringUtil.getValue(etMenuMlstAttributesRemark.getText()).trim();
                        }else{
                            curMsbumi.remark = StringUtil.getValue(etMenuMlstAttributesRemark.getText()).trim();
                        }
                    }
                    // Selections are turned back into Annotate objects through the mlst data lists
                    // that showMenuAnnotate(Menu) last filled, so Save depends on the panel having
                    // been loaded for this group or entry.
                    if(tflMenuMlstAttributesAnnotate!=null){
                        Set<Integer> selectPos = tflMenuMlstAttributesAnnotate.getSelectedList();
                        if(isSingle){
                            curMlst.annotates.clear();
                            curMlst.annotates.addAll(getMlstChangeAnnotateBySelectPos(selectPos));
                        }else{
                            curMsbumi.annotates.clear();
                            curMsbumi.annotates.addAll(getMlstChangeAnnotateBySelectPos(selectPos));
                        }
                    }
                    if(tflMenuMlstAttributesCookMode!=null){
                        Set<Integer> selectPos = tflMenuMlstAttributesCookMode.getSelectedList();
                        if(isSingle){
                            curMlst.cookModes.clear();
                            curMlst.cookModes.addAll(getMlstChangeCookModeBySelectPos(selectPos));
                        }else{
                            curMsbumi.cookModes.clear();
                            curMsbumi.cookModes.addAll(getMlstChangeCookModeBySelectPos(selectPos));
                        }
                    }
                    if(tflMenuMlstAttributesOtherAnno!=null){
                        Set<Integer> selectPos = tflMenuMlstAttributesOtherAnno.getSelectedList();
                        if(isSingle){
                            curMlst.otherAnnos.clear();
                            curMlst.otherAnnos.addAll(getMlstChangeOtherAnnoBySelectPos(selectPos));
                        }else{
                            curMsbumi.otherAnnos.clear();
                            curMsbumi.otherAnnos.addAll(getMlstChangeOtherAnnoBySelectPos(selectPos));
                        }
                    }
                    // After the panel closes the group list is redrawn, and menuMlstChangeAffirm
                    // is called at once with the whole group list, before and independently of the
                    // main confirm.
                    setDishMenuMlstAttributesShow(false);
                    if(menuMlstListAdapter!=null){
                        menuMlstListAdapter.notifyDataSetChanged();
                    }

                    // 属性修改确认 交互
                    if (menuAttributesAffirmClick != null) {
                        menuAttributesAffirmClick.menuMlstChangeAffirm(menuMlstData);
                    }
                    break;
                // Taps on the background and on the tag areas only close the keyboards of the
                // remark, add-on and quantity fields.
                case R.id.popMenuAttributes:            // 隐藏软键盘
                case R.id.llMenuAttributesMenuAnnotate: // 隐藏软键盘
                case R.id.tflMenuAttributesMenuAnnotate: // 隐藏软键盘
                case R.id.tflMenuAttributesMenuCookMode: // 隐藏软键盘
                case R.id.tflMenuAttributesMenuOtherAnnos: // 隐藏软键盘
                    InputKeyboardUtil.hideSoftInputFromWindow(view.getContext(), etMenuAttributesMenuRemark);
                    InputKeyboardUtil.hideSoftInputFromWindow(view.getContext(), etMenuAttributesMenuFUnitCount);
                    InputKeyboardUtil.hideSoftInputFromWindow(view.getContext(), etMenuAttributesMenuQuantity);
                    break;
                default:
                    break;
            }
        };
        // 确认键的监听
        TextView.OnEditorActionListener onEditorActionListener = (v, actionId, event) -> {
            // Shared by the name, remark, quantity, add-on and sub-dish remark fields. Keyboards
            // are closed only for send, done or an Enter key-down, and then only for the two
            // remark fields; returning true for every action consumes it, so the keyboard's own
            // default handling of the action is skipped.
            if (actionId == EditorInfo.IME_ACTION_SEND
                    || actionId == EditorInfo.IME_ACTION_DONE
                    || (event != null && KeyEvent.KEYCODE_ENTER == event.getKeyCode() && KeyEvent.ACTION_DOWN == event.getAction())) {
                InputKeyboardUtil.hideSoftInputFromWindow(etMenuAttributesMenuRemark.getContext(), etMenuAttributesMenuRemark);
                InputKeyboardUtil.hideSoftInputFromWindow(etMenuMlstAttributesRemark.getContext(), etMenuMlstAttributesRemark);
            }
            return true;
        };
        // 赠菜标签的点击监听
        CompoundButton.OnCheckedChangeListener onCheckedChangeListener = (buttonView, isChecked) -> {
            // The first call after construction only clears isCheckInit, so the initial checked
            // state set by setMenuPriceShow is not counted as an edit; every later toggle marks
            // the dialog changed and closes the keyboards.
            if (!isCheckInit) {
                setMenuInfoChange(false);
            } else {
                isCheckInit = false;
            }
            if (isChecked) {
                // Checking the gift box zeroes the price shown but keeps the undiscounted
                // menuOriginalPrice in editMenu.editPrice.
                menuPrice = "0";
                editMenu.editPrice = menuOriginalPrice;
            } else {
                // On uncheck the base price is selectPrice, or for a new item whose editPrice
                // differs from selectPrice, that editPrice. When the base is zero, for example
                // selectPrice 0 with an original price of 12, menuPrice becomes 12; otherwise it
                // goes back to selectPrice.
                String curPrice = StringUtil.getDecimalStrValue(StringUtil.getDecimalValue(editMenu.selectPrice));
                if(!StringUtil.getValue(editMenu.isNewCreate).trim().isEmpty() && Boolean.parseBoolean(editMenu.isNewCreate) && !StringUtil.getValue(editMenu.editPrice).trim().isEmpty()
                        && !StringUtil.getValue(editMenu.selectPrice).trim().isEmpty() && (StringUtil.getDecimalValue(editMenu.editPrice).compareTo(StringUtil.getDecimalValue(editMenu.selectPrice))!=0)){
                    curPrice = StringUtil.getDecimalStrValueDefaultAcross(StringUtil.getDecimalValue(editMenu.editPrice));
                }
                if (Double.parseDouble(curPrice) == 0D) {
                    menuPrice = menuOriginalPrice;
                } else {
                    menuPrice = editMenu.selectPrice;
                }
            }
            if (tvMenuAttributesMenuPrice != null) {
                // Exactly one price control is visible afterwards: the editable field for a new
                // item that is not a gift, and the read-only text in every other case, which then
                // shows menuPrice.
                tvMenuAttributesMenuPrice.setVisibility((!isChecked && !StringUtil.getValue(editMenu.isNewCreate).trim().isEmpty() && Boolean.parseBoolean(editMenu.isNewCreate)) ? View.GONE : View.VISIBLE);
                tvMenuAttributesMenuPrice.setText(menuPrice);
            }
            if (etMenuAttributesMenuPrice != null) {
                etMenuAttributesMenuPrice.setVisibility(!(!isChecked && !StringUtil.getValue(editMenu.isNewCreate).trim().isEmpty() && Boolean.parseBoolean(editMenu.isNewCreate)) ? View.GONE : View.VISIBLE);
                // A gift shows "0" in the editable field as well; on uncheck the field is refilled
                // by the same selectPrice-or-editPrice rule used above for the base price.
                if (isChecked) {
                    etMenuAttributesMenuPrice.setText(menuPrice);
                } else {
                    String newPrice = StringUtil.getDecimalStrValue(StringUtil.getDecimalValue(editMenu.selectPrice));
                    if(!StringUtil.getValue(editMenu.isNewCreate).trim().isEmpty() && Boolean.parseBoolean(editMenu.isNewCreate) && !StringUtil.getValue(editMenu.editPrice).trim().isEmpty()
                            && !StringUtil.getValue(editMenu.selectPrice).trim().isEmpty() && (StringUtil.getDecimalValue(editMenu.editPrice).compareTo(StringUtil.getDecimalValue(editMenu.selectPrice))!=0)) {
                        newPrice = StringUtil.getDecimalStrValueDefaultAcross(StringUtil.getDecimalValue(editMenu.editPrice));
                    }
                    etMenuAttributesMenuPrice.setText(newPrice);
                }
            }
        };
        popMenuAttributes = view.findViewById(R.id.popMenuAttributes);                      // 属性设置弹出框承载视图
        ivMenuAttributesBack = view.findViewById(R.id.ivMenuAttributesBack);                // 返回键
        tvMenuAttributesMenuName = view.findViewById(R.id.tvMenuAttributesMenuName);        // 菜品名称
        etMenuAttributesMenuName = view.findViewById(R.id.etMenuAttributesMenuName);        // 菜品名称编辑
        ivMenuAttributesAffirm = view.findViewById(R.id.ivMenuAttributesAffirm);            // 确认按钮
        llMenuAttributesEnter = view.findViewById(R.id.llMenuAttributesEnter);              // 确认回车
        tvMenuAttributesEnter = view.findViewById(R.id.tvMenuAttributesEnter);              // 确认回车 提示
        tvMenuAttributesMenuPrice = view.findViewById(R.id.tvMenuAttributesMenuPrice);      // 菜品价格
        etMenuAttributesMenuPrice = view.findViewById(R.id.etMenuAttributesMenuPrice);      // 编辑价格
        InputFilter[] filters = {new EditInputFilter(1000000, 2)};
        etMenuAttributesMenuPrice.setFilters(filters);
        tvMenuAttributesMenuUnit = view.findViewById(R.id.tvMenuAttributesMenuUnit);        // 菜品单位
        llMenuAttributesMenuQuantity = view.findViewById(R.id.llMenuAttributesMenuQuantity);// 菜品数量
        tvMenuAttributesMenuSellQuantity = view.findViewById(R.id.tvMenuAttributesMenuSellQuantity);// 已售数量
        tvMenuAttributesMenuReduce = view.findViewById(R.id.tvMenuAttributesMenuReduce);    // 数量减
        etMenuAttributesMenuQuantity = view.findViewById(R.id.etMenuAttributesMenuQuantity);// 菜品数量
        tvMenuAttributesMenuAdd = view.findViewById(R.id.tvMenuAttributesMenuAdd);          // 数量加
        cbMenuAttributesMenuFree = view.findViewById(R.id.cbMenuAttributesMenuFree);        // 【赠送】
        ivMenuAttributesMenuDelete = view.findViewById(R.id.ivMenuAttributesMenuDelete);    // 【删除菜品】
        tvMenuAttributesMenuDelete = view.findViewById(R.id.tvMenuAttributesMenuDelete);    // 【删除菜品】
        llMenuAttributesMenuUnits = view.findViewById(R.id.llMenuAttributesMenuUnits);      // 选择菜品单位
        tvMenuAttributesMenuUnits = view.findViewById(R.id.tvMenuAttributesMenuUnits);      // 选择菜品单位标题
        tflMenuAttributesMenuUnits = view.findViewById(R.id.tflMenuAttributesMenuUnits);    // 选择菜品单位流式布局
        // 套餐分组数据展示
        lvlMenuAttributesMlstList = view.findViewById(R.id.lvlMenuAttributesMlstList);
        // The adapter is created here and is refilled later by setMealMenuMlst and
        // saleCountChange.
        menuMlstListAdapter = new MenuMlstItemListAdapter();
        lvlMenuAttributesMlstList.setAdapter(menuMlstListAdapter);
        lvlMenuAttributesMlstList.setOnItemClickListener((parent, view1, position, id) -> {
            // The tapped row is read from the adapter's current list, made the current group, and
            // the sub-dish panel opens for it.
            Mlst mlst = menuMlstListAdapter.getCurrentMlsts().get(position);
            if(!EmptyUtils.isEmpty(mlst)){
                curMlst = mlst;
                setDishMenuMlstAttributesShow(true);
            }
        });

        // 【附加项】
        llMenuAttributesMenuFUnit = view.findViewById(R.id.llMenuAttributesMenuFUnit);
        etMenuAttributesMenuFUnitCount = view.findViewById(R.id.etMenuAttributesMenuFUnitCount);
        tvMenuAttributesMenuFUnit = view.findViewById(R.id.tvMenuAttributesMenuFUnit);
        llMenuAttributesMenuAnnotate = view.findViewById(R.id.llMenuAttributesMenuAnnotate);        // 【菜品备注】
        tvMenuAttributesMenuAnnotate = view.findViewById(R.id.tvMenuAttributesMenuAnnotate);        // 【菜品备注】标题
        tflMenuAttributesMenuAnnotate = view.findViewById(R.id.tflMenuAttributesMenuAnnotate);      // 【菜品备注】标签

        tvMenuAttributesMenuCookMode = view.findViewById(R.id.tvMenuAttributesMenuCookMode);        // 【口味】 标题
        tflMenuAttributesMenuCookMode = view.findViewById(R.id.tflMenuAttributesMenuCookMode);      // 【口味】标签

        tvMenuAttributesMenuOtherAnnos = view.findViewById(R.id.tvMenuAttributesMenuOtherAnnos);    // 【更多备注项】标题
        tflMenuAttributesMenuOtherAnnos = view.findViewById(R.id.tflMenuAttributesMenuOtherAnnos);  // 【更多备注项】标签

        etMenuAttributesMenuRemark = view.findViewById(R.id.etMenuAttributesMenuRemark);    // 【备注】编辑框
        ivMenuAttributesBack = view.findViewById(R.id.ivMenuAttributesBack);                // 返回键
        llMenuAttributesMenuDeleteAffirm = view.findViewById(R.id.llMenuAttributesMenuDeleteAffirm);
        tvMenuAttributesMenuDeleteEnter = view.findViewById(R.id.tvMenuAttributesMenuDeleteEnter);
        tvMenuAttributesMenuDeleteCancel = view.findViewById(R.id.tvMenuAttributesMenuDeleteCancel);

        // 子菜编辑信息
        flDishMenuMlstAttributes = view.findViewById(R.id.flDishMenuMlstAttributes);//编辑面板
        svDishMenuMlstAttributes = view.findViewById(R.id.svDishMenuMlstAttributes);//面板承载
        tvMenuMlstAttributesName = view.findViewById(R.id.tvMenuMlstAttributesName);//子菜名字
        etMenuMlstAttributesRemark = view.findViewById(R.id.etMenuMlstAttributesRemark);//子菜备注

        llMenuMlstAttributesEditMsbumis = view.findViewById(R.id.llMenuMlstAttributesEditMsbumis);
        tvMenuMlstAttributesEditMsbumi = view.findViewById(R.id.tvMenuMlstAttributesEditMsbumi);
        tflMenuMlstAttributesEditMsbumis = view.findViewById(R.id.tflMenuMlstAttributesEditMsbumis);

        llMenuMlstAttributesAnnotate = view.findViewById(R.id.llMenuMlstAttributesAnnotate);
        tvMenuMlstAttributesAnnotate = view.findViewById(R.id.tvMenuMlstAttributesAnnotate);
        tflMenuMlstAttributesAnnotate = view.findViewById(R.id.tflMenuMlstAttributesAnnotate);

        tvMenuMlstAttributesCookMode = view.findViewById(R.id.tvMenuMlstAttributesCookMode);
        tflMenuMlstAttributesCookMode = view.findViewById(R.id.tflMenuMlstAttributesCookMode);

        tvMenuMlstAttributesOtherAnno = view.findViewById(R.id.tvMenuMlstAttributesOtherAnno);
        tflMenuMlstAttributesOtherAnno = view.findViewById(R.id.tflMenuMlstAttributesOtherAnno);

        tvMenuMlstAttributesSave = view.findViewById(R.id.tvMenuMlstAttributesSave);
        tvMenuMlstAttributesCancel = view.findViewById(R.id.tvMenuMlstAttributesCancel);

        // Listeners are attached to these views without null checks, so each of these ids must be
        // present in the inflated layout.
        ivMenuAttributesBack.setOnClickListener(onClickListener);
        ivMenuAttributesAffirm.setOnClickListener(onClickListener);
        tvMenuAttributesEnter.setOnClickListener(onClickListener);
        tvMenuAttributesMenuReduce.setOnClickListener(onClickListener);
        tvMenuAttributesMenuAdd.setOnClickListener(onClickListener);
        ivMenuAttributesMenuDelete.setOnClickListener(onClickListener);
        tvMenuAttributesMenuDelete.setOnClickListener(onClickListener);
        llMenuAttributesMenuDeleteAffirm.setOnClickListener(onClickListener);
        tvMenuAttributesMenuDeleteEnter.setOnClickListener(onClickListener);
        tvMenuAttributesMenuDeleteCancel.setOnClickListener(onClickListener);

        etMenuAttributesMenuRemark.setOnClickListener(onClickListener);
        llMenuAttributesMenuAnnotate.setOnClickListener(onClickListener);
        tflMenuAttributesMenuAnnotate.setOnClickListener(onClickListener);
        tflMenuAttributesMenuCookMode.setOnClickListener(onClickListener);
        tflMenuAttributesMenuOtherAnnos.setOnClickListener(onClickListener);

        popMenuAttributes.setOnClickListener(onClickListener);
        // The checkbox listener is installed before setMenuEditInfo sets the initial checked
        // state, which is why isCheckInit lets that first change through without marking an edit.
        cbMenuAttributesMenuFree.setOnCheckedChangeListener(onCheckedChangeListener);

        etMenuAttributesMenuName.setOnEditorActionListener(onEditorActionListener);
        etMenuAttributesMenuRemark.setOnEditorActionListener(onEditorActionListener);
        etMenuAttributesMenuQuantity.setOnEditorActionListener(onEditorActionListener);
        etMenuAttributesMenuFUnitCount.setOnEditorActionListener(onEditorActionListener);
        // 名字改变的监听
        etMenuAttributesMenuName.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                setMenuInfoChange(true);
            }
        });
        // 备注改变的监听
        etMenuAttributesMenuRemark.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                setMenuInfoChange(true);
            }
        });
        etMenuAttributesMenuQuantity.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // For weighed dishes (isWeight parsing as true) at most two decimals are kept:
                // "1.234" is cut to "1.23", a lone "." becomes "0.", and a leading zero not
                // followed by a dot keeps only the second character, so "05" becomes "5" and "012"
                // becomes "1". Each setText runs this watcher again, which then finds the text
                // acceptable and stops.
                if (Boolean.parseBoolean(editMenu.isWeight)) {
                    if (s.toString().contains(".")) {
                        if (s.length() - 1 - s.toString().indexOf(".") > 2) {
                            s = s.toString().subSequence(0,
                                    s.toString().indexOf(".") + 3);
                            etMenuAttributesMenuQuantity.setText(s);
                            etMenuAttributesMenuQuantity.setSelection(s.length());
                        }
                    }
                    if (s.toString().trim().equals(".")) {
                        s = "0" + s;
                        etMenuAttributesMenuQuantity.setText(s);
                        etMenuAttributesMenuQuantity.setSelection(2);
                    }

                    if (s.toString().startsWith("0")
                            && s.toString().trim().length() > 1) {
                        if (!s.toString().substring(1, 2).equals(".")) {
                            etMenuAttributesMenuQuantity.setText(s.subSequence(1, 2));
                            etMenuAttributesMenuQuantity.setSelection(1);
                            return;
                        }
                    }
                } else {
                    // Count-based dishes take whole numbers only: every dot is removed and the
                    // cursor moved to the end, so "1.5" becomes "15".
                    if (s.toString().contains(".")) {
                        CharSequence sq = s.toString().replace(".", "");
                        etMenuAttributesMenuQuantity.setText(sq);
                        etMenuAttributesMenuQuantity.setSelection(sq.length());
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Blank text is ignored, so clearing the field before typing neither marks a
                // change nor updates saleCount; each non-blank value goes through saleCountChange,
                // which also refreshes a visible group list.
                if (!s.toString().trim().isEmpty()) {
                    setMenuInfoChange(true);
                    saleCountChange(s.toString().trim());
                }
            }
        });
        etMenuAttributesMenuFUnitCount.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Same decimal rules as the quantity field with one difference: a leading zero not
                // followed by a dot cuts the text to its first character, so "05" becomes "0".
                if (Boolean.parseBoolean(editMenu.isWeight)) {
                    if (s.toString().contains(".")) {
                        if (s.length() - 1 - s.toString().indexOf(".") > 2) {
                            s = s.toString().subSequence(0,
                                    s.toString().indexOf(".") + 3);
                            etMenuAttributesMenuFUnitCount.setText(s);
                            etMenuAttributesMenuFUnitCount.setSelection(s.length());
                        }
                    }
                    if (s.toString().trim().equals(".")) {
                        s = "0" + s;
                        etMenuAttributesMenuFUnitCount.setText(s);
                        etMenuAttributesMenuFUnitCount.setSelection(2);
                    }

                    if (s.toString().startsWith("0")
                            && s.toString().trim().length() > 1) {
                        if (!s.toString().substring(1, 2).equals(".")) {
                            etMenuAttributesMenuFUnitCount.setText(s.subSequence(0, 1));
                            etMenuAttributesMenuFUnitCount.setSelection(1);
                            return;
                        }
                    }
                } else {
                    if (s.toString().contains(".")) {
                        CharSequence sq = s.toString().replace(".", "");
                        etMenuAttributesMenuFUnitCount.setText(sq);
                        etMenuAttributesMenuFUnitCount.setSelection(sq.length());
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Unlike the quantity field, every change here, including clearing it, marks the
                // dialog changed.
                setMenuInfoChange(true);
            }
        });
        flDishMenuMlstAttributes.setOnClickListener(onClickListener);
        tvMenuMlstAttributesSave.setOnClickListener(onClickListener);
        tvMenuMlstAttributesCancel.setOnClickListener(onClickListener);
        etMenuMlstAttributesRemark.setOnEditorActionListener(onEditorActionListener);

        // With the swap preference on, the enter button is styled as cancel and the cancel button
        // as enter, matching the swapped actions in the click listener.
        if (isEnterCancelChange) {
            if (tvMenuAttributesMenuDeleteEnter != null) {
                TextViewUtil.setCancelTextView(tvMenuAttributesMenuDeleteEnter);
            }
            if (tvMenuAttributesMenuDeleteCancel != null) {
                TextViewUtil.setEnterTextView(tvMenuAttributesMenuDeleteCancel);
            }
        }
    }

    /**
     * 子菜编辑独立 属性项数据
     */
    private ArrayList<Annotate> getMlstChangeAnnotateBySelectPos(Set<Integer> selectPos) {
        // Walks the data list in order and keeps items whose index is selected, so the result
        // follows display order and selected positions past the end are ignored: {2, 0} over three
        // tags gives items 0 and then 2.
        ArrayList<Annotate> result = new ArrayList<>();
        for (int pos = 0; pos < mlstAnnotateData.size(); pos++) {
            if (selectPos.contains(pos)) {
                result.add(mlstAnnotateData.get(pos));
            }
        }
        return result;
    }

    /**
     * 子菜编辑独立 属性项数据
     */
    private ArrayList<Annotate> getMlstChangeCookModeBySelectPos(Set<Integer> selectPos) {
        // Same index mapping for the flavor tags, reading mlstCookModeData.
        ArrayList<Annotate> result = new ArrayList<>();
        for (int pos = 0; pos < mlstCookModeData.size(); pos++) {
            if (selectPos.contains(pos)) {
                result.add(mlstCookModeData.get(pos));
            }
        }
        return result;
    }

    /**
     * 子菜编辑独立 属性项数据
     */
    private ArrayList<Annotate> getMlstChangeOtherAnnoBySelectPos(Set<Integer> selectPos) {
        // Same index mapping for the extra-note tags, reading mlstOtherAnnoData.
        ArrayList<Annotate> result = new ArrayList<>();
        for (int pos = 0; pos < mlstOtherAnnoData.size(); pos++) {
            if (selectPos.contains(pos)) {
                result.add(mlstOtherAnnoData.get(pos));
            }
        }
        return result;
    }


    /**
     * 设置套餐菜 编辑属性面板
     * 1.更改套餐分量数量
     */
    private void setDishMenuMlstAttributesShow(boolean isShow) {
        // Without a current group the call does nothing, so close requests from the panel before
        // any row was tapped have no effect.
        if(curMlst==null || flDishMenuMlstAttributes==null){
            return;
        }
        // Visibility is switched first; a failed database lookup further down hides the panel
        // again. The sub-dish remark keyboard is closed both when opening and when closing.
        flDishMenuMlstAttributes.setVisibility(isShow?View.VISIBLE:View.GONE);
        if(etMenuMlstAttributesRemark!=null){
            InputKeyboardUtil.hideSoftInputFromWindow(etMenuMlstAttributesRemark.getContext(),etMenuMlstAttributesRemark);
        }
        if(isShow){
            if(svDishMenuMlstAttributes!=null){
                // Each opening starts scrolled to the top of the panel.
                svDishMenuMlstAttributes.smoothScrollTo(0,0);
            }
            // With fewer than two selected entries the panel edits directly with no entry chooser;
            // two or more lead to the chooser row.
            if(EmptyUtils.isEmpty(curMlst.selectMsbumis) || curMlst.selectMsbumis.isEmpty()
                    || curMlst.selectMsbumis.size()<2){          // 子菜不超过1份时 直接编辑 数量>1份 可选
                handleSingleMlstAnnoEdit();
                return;
            }
            handleMenuMlstMsbuisAnnoEdit();
        }
    }

    /**
     * 当前套餐分组 分量份数 小于2份  直接选择  套餐
     */
    private void handleSingleMlstAnnoEdit(){
        // The edit position returns to 0. With no selected entries the group itself is edited and
        // curMsbumi keeps its earlier value; with exactly one, that entry becomes curMsbumi.
        msbumisEditPos = 0;
        boolean isSingle = false;
        if(EmptyUtils.isEmpty(curMlst.selectMsbumis) || curMlst.selectMsbumis.isEmpty()){
            isSingle = true;
        }
        if(!isSingle){
            curMsbumi = curMlst.selectMsbumis.get(msbumisEditPos);
        }
        // 子菜名称
        if(tvMenuMlstAttributesName!=null){
            tvMenuMlstAttributesName.setVisibility(View.VISIBLE);
            // The title shows the group's MSMN or the entry's MSSMN.
            tvMenuMlstAttributesName.setText(StringUtil.getValue(isSingle?curMlst.MSMN:curMsbumi.MSSMN));
        }
        // 是否隐藏 子菜数据选择
        if(llMenuMlstAttributesEditMsbumis!=null){
            llMenuMlstAttributesEditMsbumis.setVisibility(View.GONE);
        }
        // A failed lookup has already hidden the panel and shown a toast, so nothing else is
        // filled.
        Menu menu = getEditMlstMsbumiMenu(isSingle);
        if(menu == null){
            return;
        }
        // 设置子菜口味 等信息
        showMenuAnnotate(menu);
    }

    /**
     * 获取或创建需要编辑的存在于套餐分组中的子菜信息
     * @param isSingleSMsbumi 是否是套餐分组中的 单菜信息
     */
    private Menu getEditMlstMsbumiMenu(boolean isSingleSMsbumi){
        // 校验所要编辑的信息是否存在
        Menu menu = SMIDishDBOperateUtil.getMenuDataByMenuId(flDishMenuMlstAttributes.getContext(),StringUtil.getValue(isSingleSMsbumi?curMlst.MSMI:curMsbumi.MSSMI),true);
        if(menu==null){
            flDishMenuMlstAttributes.setVisibility(View.GONE);
            CustomToast.showShortToastSafe(flDishMenuMlstAttributes.getContext(), flDishMenuMlstAttributes.getContext().getResources().getString(R.string.dish_menu_mlst_get_mlst_menu_info_error),R.layout.custom_view_custom_toast);
            return null;
        }
        // 获取当前编辑菜品属性
        mlstAnnotates = isSingleSMsbumi?curMlst.annotates:curMsbumi.annotates;
        if(EmptyUtils.isEmpty(mlstAnnotates)){
            mlstAnnotates = new ArrayList<>();
        }
        mlstCookModes = isSingleSMsbumi?curMlst.cookModes:curMsbumi.cookModes;
        if(EmptyUtils.isEmpty(mlstCookModes)){
            mlstCookModes = new ArrayList<>();
        }
        mlstOtherAnnos = isSingleSMsbumi?curMlst.otherAnnos:curMsbumi.otherAnnos;
        if(EmptyUtils.isEmpty(mlstOtherAnnos)){
            mlstOtherAnnos = new ArrayList<>();
        }
        mlstRemark = isSingleSMsbumi?curMlst.remark:curMsbumi.remark;

        // The stored notes are copied onto the fetched Menu so that showMenuAnnotate can preselect
        // the matching tags.
        initMlstAnnotateDatas(menu);

        return menu;
    }

    /**
     * 当前套餐分组 分量份数 大于1份  监听事件  套餐
     */
    private void handleMenuMlstMsbuisAnnoEdit(){
        // 校验 选择子菜数据
        msbumisData = new ArrayList<>(curMlst.selectMsbumis);
        if(EmptyUtils.isEmpty(msbumisData)){
            handleSingleMlstAnnoEdit();
            return;
        }
        // 是否隐藏 子菜数据选择
        if(tvMenuMlstAttributesName!=null){
            tvMenuMlstAttributesName.setVisibility(View.GONE);
            tvMenuMlstAttributesName.setText("");
        }
        if(llMenuMlstAttributesEditMsbumis!=null){
            llMenuMlstAttributesEditMsbumis.setVisibility(View.VISIBLE);
        }
        if(tflMenuMlstAttributesEditMsbumis!=null){
            // Only one entry can be selected at a time, and each tag shows the entry's MSSMN.
            tflMenuMlstAttributesEditMsbumis.setMaxSelectCount(1);
            msbumiAdapter = new TagAdapter<Msbumi>(msbumisData){
                @Override
                public View getView(FlowLayout parent, int position, Msbumi msbumi) {

                    TextView tv = (TextView) LayoutInflater.from(tflMenuMlstAttributesEditMsbumis.getContext()).inflate(R.layout.list_item_menu_annotate_edit_info, tflMenuMlstAttributesEditMsbumis, false);
                    tv.setText(msbumi.MSSMN);
                    return tv;
                }
            };
            tflMenuMlstAttributesEditMsbumis.setAdapter(msbumiAdapter);
            Set<Integer> selectPosSet = new HashSet<>();
            // When the selected tag is tapped again and the selection becomes empty, entry 0 is
            // reloaded and reselected through selectPosSet, which already holds 0. Otherwise the
            // single selected index is read from the set; picking the entry already being edited
            // does nothing, and picking another reloads its stored notes, replacing on screen any
            // choices that were not saved.
            tflMenuMlstAttributesEditMsbumis.setOnSelectListener(selectPosList->{
                if(EmptyUtils.isEmpty(selectPosList)){
                    if(updateMsbumiEditInfo(0)){
                        return;
                    }
                    selectPosSet.add(msbumisEditPos);
                    msbumiAdapter.setSelectedList(selectPosSet);
                    return;
                }
                int pos = 0;
                for(Integer integer:selectPosList){
                    pos = integer;
                }
                if(pos==msbumisEditPos){
                    return;
                }
                updateMsbumiEditInfo(pos);
            });
            // The first entry is loaded and its tag marked when the chooser opens; a failed lookup
            // leaves nothing selected and the panel hidden.
            if(updateMsbumiEditInfo(0)){
                return;
            }
            selectPosSet.add(msbumisEditPos);
            msbumiAdapter.setSelectedList(selectPosSet);
        }
    }

    private boolean updateMsbumiEditInfo(int pos){
        // Position and curMsbumi are set before loading, so Save writes to this entry. Returns
        // true when the database lookup failed, telling callers to skip reselecting the tag.
        msbumisEditPos = pos;
        curMsbumi = msbumisData.get(msbumisEditPos);
        Menu menu = getEditMlstMsbumiMenu(false);
        if(menu == null){
            return true;
        }
        // 设置子菜口味 等信息
        showMenuAnnotate(menu);
        return false;
    }

    /**
     * 将当前编辑子菜的属性标签写入菜品
     */
    private void initMlstAnnotateDatas(Menu menu){
        // Clear-then-add replaces the fetched Menu's tags and remark with the stored ones; that
        // Menu then feeds the Constant lookups and the preselection.
        menu.annotates.clear();
        menu.annotates.addAll(mlstAnnotates);
        menu.cookModes.clear();
        menu.cookModes.addAll(mlstCookModes);
        menu.otherAnnos.clear();
        menu.otherAnnos.addAll(mlstOtherAnnos);
        menu.remark = mlstRemark;
    }

    /**
     * 展示子菜编辑 属性设置项
     */
    private void showMenuAnnotate(Menu menu){
        // Each of the three sections is rebuilt with a new adapter. Annotations and flavors come
        // from Constant for this Menu, while extra notes come from Constant.getOtherAnnos without
        // a Menu. A section with no options hides its title and tags.
        if (tflMenuMlstAttributesAnnotate!=null) {
            llMenuMlstAttributesAnnotate.setVisibility(View.VISIBLE);
            mlstAnnotateData = Constant.getMenuAnnotates(tflMenuMlstAttributesAnnotate.getContext(),menu);
            if(EmptyUtils.isEmpty(mlstAnnotateData)){
                tvMenuMlstAttributesAnnotate.setVisibility(View.GONE);
                tflMenuMlstAttributesAnnotate.setVisibility(View.GONE);
            }else{
                tvMenuMlstAttributesAnnotate.setVisibility(View.VISIBLE);
                tflMenuMlstAttributesAnnotate.setVisibility(View.VISIBLE);
                mlstAnnotateAdapter = new TagAdapter<Annotate>(mlstAnnotateData) {
                    @Override
                    public View getView(FlowLayout parent, int position, Annotate annotate) {
                        TextView tv = (TextView) LayoutInflater.from(tflMenuMlstAttributesAnnotate.getContext()).inflate(R.layout.list_item_menu_annotate_edit_info, tflMenuMlstAttributesAnnotate, false);
                        tv.setText(annotate.name);
                        return tv;
                    }
                };
                tflMenuMlstAttributesAnnotate.setAdapter(mlstAnnotateAdapter);
                // Tags are preselected by matching the lists copied in by initMlstAnnotateDatas on
                // annoId, annotateTypeId and name.
                Set<Integer> selectedPos = getAnnotateSelectPos(mlstAnnotateData, menu.annotates);
                mlstAnnotateAdapter.setSelectedList(selectedPos);
            }
        }
        if (tflMenuMlstAttributesCookMode!=null) {
            mlstCookModeData = Constant.getMenuCookModes(tflMenuMlstAttributesCookMode.getContext(),menu);
            if(EmptyUtils.isEmpty(mlstCookModeData)){
                tvMenuMlstAttributesCookMode.setVisibility(View.GONE);
                tflMenuMlstAttributesCookMode.setVisibility(View.GONE);
            } else{
                tvMenuMlstAttributesCookMode.setVisibility(View.VISIBLE);
                tflMenuMlstAttributesCookMode.setVisibility(View.VISIBLE);
                mlstCookModeAdapter = new TagAdapter<Annotate>(mlstCookModeData) {
                    @Override
                    public View getView(FlowLayout parent, int position, Annotate annotate) {
                        TextView tv = (TextView) LayoutInflater.from(tflMenuMlstAttributesCookMode.getContext()).inflate(R.layout.list_item_menu_annotate_edit_info, tflMenuMlstAttributesCookMode, false);
                        tv.setText(annotate.name);
                        return tv;
                    }
                };
                tflMenuMlstAttributesCookMode.setAdapter(mlstCookModeAdapter);
                Set<Integer> selectedPos = getAnnotateSelectPos(mlstCookModeData, menu.cookModes);
                mlstCookModeAdapter.setSelectedList(selectedPos);
            }
        }
        if (tflMenuMlstAttributesOtherAnno!=null) {
            mlstOtherAnnoData = Constant.getOtherAnnos(tflMenuMlstAttributesOtherAnno.getContext());
            if(EmptyUtils.isEmpty(mlstOtherAnnoData)){
                tvMenuMlstAttributesOtherAnno.setVisibility(View.GONE);
                tflMenuMlstAttributesOtherAnno.setVisibility(View.GONE);
            } else {
                tvMenuMlstAttributesOtherAnno.setVisibility(View.VISIBLE);
                tflMenuMlstAttributesOtherAnno.setVisibility(View.VISIBLE);
                mlstOtherAnnoAdapter = new TagAdapter<Annotate>(mlstOtherAnnoData) {
                    @Override
                    public View getView(FlowLayout parent, int position, Annotate annotate) {
                        TextView tv = (TextView) LayoutInflater.from(tflMenuMlstAttributesOtherAnno.getContext()).inflate(R.layout.list_item_menu_annotate_edit_info, tflMenuMlstAttributesOtherAnno, false);
                        tv.setText(annotate.name);
                        return tv;
                    }
                };
                tflMenuMlstAttributesOtherAnno.setAdapter(mlstOtherAnnoAdapter);
                Set<Integer> selectedPos = getAnnotateSelectPos(mlstOtherAnnoData, menu.otherAnnos);
                mlstOtherAnnoAdapter.setSelectedList(selectedPos);
            }
        }
        if(etMenuMlstAttributesRemark!=null){
            // The remark is set even when empty, so text from the previously edited group or entry
            // is cleared.
            etMenuMlstAttributesRemark.setText(StringUtil.getValue(mlstRemark));
        }
        if(llMenuMlstAttributesAnnotate!=null){
            // The outer container is hidden only when all three option lists are empty.
            llMenuMlstAttributesAnnotate.setVisibility(mlstAnnotateData.isEmpty()&&mlstCookModeData.isEmpty()&&mlstOtherAnnoData.isEmpty()?View.GONE:View.VISIBLE);
        }
    }

    /**
     * 设置菜品单位信息
     */
    public void setMenuSpecs(ArrayList<MenuSpec> specs) {
        // 是否显示所有属性
        if (isShowAllAttributes) {
            // The unit row is shown when all attributes are requested, or when the dish's
            // isUnitShow text parses as true; otherwise it is hidden and this path loads no
            // groups.
            showMenuMoreUnits(specs);
        } else {
            if (!EmptyUtils.isEmpty(editMenu.isUnitShow) && Boolean.parseBoolean(editMenu.isUnitShow)) {
                showMenuMoreUnits(specs);
            } else {
                hideMenuSpec();
            }
        }
    }

    /**
     * 隐藏 菜品单位
     */
    private void hideMenuSpec() {
        if (llMenuAttributesMenuUnits != null) {
            llMenuAttributesMenuUnits.setVisibility(View.GONE);
        }

    }

    /**
     * 设置 菜品的组合属性
     *
     * @param menuSpecs List<MenuSpec> menuSpecs
     */
    public void showMenuMoreUnits(ArrayList<MenuSpec> menuSpecs) {
        // 只有一个规格时 不显示
        if (EmptyUtils.isEmpty(menuSpecs) || menuSpecs.size() <= 1) {
            // With zero or one spec there is nothing to choose: the row is hidden and groups are
            // loaded for the current unit, reusing editMenu.mlsts when it has entries. This return
            // also skips setMenuFUnit.
            setMealMenuMlst(false);
            hideMenuSpec();
            return;
        }
        if (tflMenuAttributesMenuUnits != null) {
            llMenuAttributesMenuUnits.setVisibility(View.VISIBLE);
            if (!EmptyUtils.isEmpty(menuSpecs)) {
                // The incoming specs are copied into the field the adapter wraps, so tag positions
                // index into this.menuSpecs.
                this.menuSpecs.clear();
                this.menuSpecs.addAll(menuSpecs);
            }
            this.tflMenuAttributesMenuUnits.setMaxSelectCount(1);
            menuSpecsAdapter = new TagAdapter<MenuSpec>(this.menuSpecs) {
                @Override
                public View getView(FlowLayout parent, int position, MenuSpec menuSpec) {
                    TextView tv = (TextView) LayoutInflater.from(tflMenuAttributesMenuUnits.getContext()).inflate(R.layout.list_item_menu_annotate_edit_info, tflMenuAttributesMenuUnits, false);
                    tv.setText(menuSpec.unit);
                    return tv;
                }
            };
            // Tapping a unit first applies its price and unit, then reloads groups with isEditUnit
            // true, which forces a database query for the new unit and replaces groups chosen
            // under the old one.
            this.tflMenuAttributesMenuUnits.setOnTagClickListener((view,position,parent)->{
                setMenuInfoChange(false);
                setMenuSelectPriceAndUnit(this.menuSpecs.get(position));
                setMealMenuMlst(true);
                return true;
            });
            this.tflMenuAttributesMenuUnits.setOnSelectListener(selectPosSet->{
                setMenuInfoChange(false);
            });
            this.tflMenuAttributesMenuUnits.setAdapter(menuSpecsAdapter);
            // The tag whose unit equals menuUnit is preselected, or the first one;
            // setMealMenuMlst(false) then keeps any groups already on editMenu.
            menuSpecsAdapter.setSelectedList(getMenuSelectUnitPos(this.menuSpecs));
            setMealMenuMlst(false);
        }
        // Reached only when there are at least two specs, because the early return above skips it.
        setMenuFUnit();
    }

    /**
     * 设置附加项
     */
    private void setMenuFUnit(){
        // Without a funit on the dish the add-on row is hidden; otherwise it is shown with the
        // stored funitQuantity and the funit label.
        if(EmptyUtils.isEmpty(editMenu)||EmptyUtils.isEmpty(editMenu.funit)||editMenu.funit.trim().isEmpty()){
            if (llMenuAttributesMenuFUnit != null) {
                llMenuAttributesMenuFUnit.setVisibility(View.GONE);
            }
            return;
        }
        if(llMenuAttributesMenuFUnit!=null){
            llMenuAttributesMenuFUnit.setVisibility(View.VISIBLE);
        }
        if(etMenuAttributesMenuFUnitCount!=null){
            if(EmptyUtils.isEmpty(editMenu.funitQuantity)||editMenu.funitQuantity.isEmpty()){
                etMenuAttributesMenuFUnitCount.setText("");
            }else{
                etMenuAttributesMenuFUnitCount.setText(editMenu.funitQuantity);
                etMenuAttributesMenuFUnitCount.setSelection(editMenu.funitQuantity.length());
            }
        }
        if(tvMenuAttributesMenuFUnit!=null){
            tvMenuAttributesMenuFUnit.setText(editMenu.funit);
        }
    }

    /**
     * 获取当前选择菜品单位确定展示数据
     */
    private int getMenuSelectUnitPos(ArrayList<MenuSpec> menuSpecs){
        // Returns the first spec whose unit equals menuUnit exactly, or 0 when none matches: with
        // units "cup" and "bowl" and menuUnit "bowl" the result is 1.
        if(!EmptyUtils.isEmpty(menuSpecs)){
            for(int pos=0;pos<menuSpecs.size();pos++){
                MenuSpec menuSpec = menuSpecs.get(pos);
                if(!EmptyUtils.isEmpty(menuSpec)&&!EmptyUtils.isEmpty(menuSpec.unit)&&!EmptyUtils.isEmpty(menuUnit)&&menuUnit.equals(menuSpec.unit)){
                    return pos;
                }
            }
        }
        return 0;
    }

    /**
     * 用于设置选择的菜品单位、价格
     *
     * @param menuSpec MenuSpec
     */
    private void setMenuSelectPriceAndUnit(MenuSpec menuSpec) {
        if (menuSpec == null) {
            return;
        }
        // A checked gift box keeps the price at "0". menuOriginalPrice is always updated to the
        // spec's price, which is what unchecking the gift box can fall back to.
        if(cbMenuAttributesMenuFree.isChecked()){
            menuPrice = "0";
        }else{
            menuPrice = menuSpec.price;
        }
        menuUnit = menuSpec.unit;
        menuOriginalPrice = menuSpec.price;
        if (tvMenuAttributesMenuPrice != null) {
            tvMenuAttributesMenuPrice.setText(menuPrice);
        }
        if (etMenuAttributesMenuPrice != null) {
            // The editable field is refilled from editMenu.selectPrice, or from editPrice for a
            // new item whose editPrice differs, rather than from the tapped spec's price.
            if(!cbMenuAttributesMenuFree.isChecked()){
                String newPrice = StringUtil.getDecimalStrValue(StringUtil.getDecimalValue(editMenu.selectPrice));
                if (!StringUtil.getValue(editMenu.isNewCreate).trim().isEmpty() && Boolean.parseBoolean(editMenu.isNewCreate) && !StringUtil.getValue(editMenu.editPrice).trim().isEmpty()
                        && !StringUtil.getValue(editMenu.selectPrice).trim().isEmpty() && (StringUtil.getDecimalValue(editMenu.editPrice).compareTo(StringUtil.getDecimalValue(editMenu.selectPrice))!=0)) {
                    newPrice = StringUtil.getDecimalStrValueDefaultAcross(StringUtil.getDecimalValue(editMenu.editPrice));
                }
                etMenuAttributesMenuPrice.setText(newPrice);
            }else{
                etMenuAttributesMenuPrice.setText(menuPrice);
            }
        }
        if (tvMenuAttributesMenuUnit != null) {
            tvMenuAttributesMenuUnit.setText(menuSpec.unit);
        }
    }

    /**
     * 设置菜品备注
     */
    private void setMenuRemark() {
        // 是否显示所有属性
        if (isShowAllAttributes) {
            // Tags and remark are shown when all attributes are requested or when isAnnotateShow
            // parses as true; otherwise the whole section is hidden.
            showMenuAnnotate();
        } else {
            if (!EmptyUtils.isEmpty(editMenu.isAnnotateShow) && Boolean.parseBoolean(editMenu.isAnnotateShow)) {
                showMenuAnnotate();
            } else {
                hideMenuAnnotate();
            }
        }
    }

    /**
     * 隐藏菜品备注
     */
    private void hideMenuAnnotate() {
        if (llMenuAttributesMenuAnnotate != null) {
            llMenuAttributesMenuAnnotate.setVisibility(View.GONE);
        }
    }

    /**
     * 展示 菜品属性设置
     */
    private void showMenuAnnotate() {
        // Each section gets a new adapter built from Constant lookups, and any tap or selection
        // change in it marks the dialog changed. Preselection uses the annotates, cookModes and
        // otherAnnos fields set by setMenuEditInfo, and is skipped when nothing matches.
        if (tflMenuAttributesMenuAnnotate != null) {
            llMenuAttributesMenuAnnotate.setVisibility(View.VISIBLE);
            menuAnnotateData = Constant.getMenuAnnotates(tflMenuAttributesMenuAnnotate.getContext(), editMenu);
            if (EmptyUtils.isEmpty(menuAnnotateData)) {            // 无备注项
                tvMenuAttributesMenuAnnotate.setVisibility(View.GONE);
                tflMenuAttributesMenuAnnotate.setVisibility(View.GONE);
            } else {
                tvMenuAttributesMenuAnnotate.setVisibility(View.VISIBLE);
                tflMenuAttributesMenuAnnotate.setVisibility(View.VISIBLE);
                annotateAdapter = new TagAdapter<Annotate>(menuAnnotateData) {
                    @Override
                    public View getView(FlowLayout parent, int position, Annotate annotate) {
                        TextView tv = (TextView) LayoutInflater.from(tflMenuAttributesMenuAnnotate.getContext()).inflate(R.layout.list_item_menu_annotate_edit_info, tflMenuAttributesMenuAnnotate, false);
                        tv.setText(annotate.name);
                        return tv;
                    }
                };
                tflMenuAttributesMenuAnnotate.setAdapter(annotateAdapter);
                tflMenuAttributesMenuAnnotate.setOnTagClickListener((view,position,parent)->{
                    setMenuInfoChange(false);
                    return false;
                });
                tflMenuAttributesMenuAnnotate.setOnSelectListener(selectPosSet->{
                    setMenuInfoChange(false);
                });
                Set<Integer> selectedPos = getAnnotateSelectPos(menuAnnotateData, annotates);
                if (selectedPos != null && !selectedPos.isEmpty()) {
                    annotateAdapter.setSelectedList(selectedPos);
                }
            }
        }
        if (tflMenuAttributesMenuCookMode != null) {
            menuCookModeData = Constant.getMenuCookModes(tflMenuAttributesMenuCookMode.getContext(), editMenu);
            if (EmptyUtils.isEmpty(menuCookModeData)) {
                tvMenuAttributesMenuCookMode.setVisibility(View.GONE);
                tflMenuAttributesMenuCookMode.setVisibility(View.GONE);
            } else {
                tvMenuAttributesMenuCookMode.setVisibility(View.VISIBLE);
                tflMenuAttributesMenuCookMode.setVisibility(View.VISIBLE);
                cookModeAdapter = new TagAdapter<Annotate>(menuCookModeData) {
                    @Override
                    public View getView(FlowLayout parent, int position, Annotate annotate) {
                        TextView tv = (TextView) LayoutInflater.from(tflMenuAttributesMenuCookMode.getContext()).inflate(R.layout.list_item_menu_annotate_edit_info, tflMenuAttributesMenuCookMode, false);
                        tv.setText(annotate.name);
                        return tv;
                    }
                };
                tflMenuAttributesMenuCookMode.setAdapter(cookModeAdapter);
                tflMenuAttributesMenuCookMode.setOnSelectListener(selectPosSet->{
                    setMenuInfoChange(false);
                });
                tflMenuAttributesMenuCookMode.setOnTagClickListener((view,position,parent)->{
                    setMenuInfoChange(false);
                    return false;
                });
                Set<Integer> selectedPos = getAnnotateSelectPos(menuCookModeData, cookModes);
                if (selectedPos != null && !selectedPos.isEmpty()) {
                    cookModeAdapter.setSelectedList(selectedPos);
                }
            }
        }
        if (tflMenuAttributesMenuOtherAnnos != null) {
            menuOtherAnnoData = Constant.getOtherAnnos(tflMenuAttributesMenuOtherAnnos.getContext());
            if (EmptyUtils.isEmpty(menuOtherAnnoData)) {
                tvMenuAttributesMenuOtherAnnos.setVisibility(View.GONE);
                tflMenuAttributesMenuOtherAnnos.setVisibility(View.GONE);
            } else {
                tvMenuAttributesMenuOtherAnnos.setVisibility(View.VISIBLE);
                tflMenuAttributesMenuOtherAnnos.setVisibility(View.VISIBLE);
                otherAnnoAdapter = new TagAdapter<Annotate>(menuOtherAnnoData) {
                    @Override
                    public View getView(FlowLayout parent, int position, Annotate annotate) {
                        TextView tv = (TextView) LayoutInflater.from(tflMenuAttributesMenuOtherAnnos.getContext()).inflate(R.layout.list_item_menu_annotate_edit_info, tflMenuAttributesMenuOtherAnnos, false);
                        tv.setText(annotate.name);
                        return tv;
                    }
                };
                tflMenuAttributesMenuOtherAnnos.setAdapter(otherAnnoAdapter);
                tflMenuAttributesMenuOtherAnnos.setOnSelectListener(selectPosSet->{
                    setMenuInfoChange(false);
                });
                tflMenuAttributesMenuOtherAnnos.setOnTagClickListener((view,position,parent)->{
                    setMenuInfoChange(false);
                    return false;
                });
                Set<Integer> selectedPos = getAnnotateSelectPos(menuOtherAnnoData, otherAnnos);
                if (selectedPos != null && !selectedPos.isEmpty()) {
                    otherAnnoAdapter.setSelectedList(selectedPos);
                }
            }
        }
        if (etMenuAttributesMenuRemark != null) {
            // The remark is written only when one is stored, so an empty stored remark leaves the
            // field as it is.
            if (!EmptyUtils.isEmpty(menuRemark) && !menuRemark.isEmpty()) {
                etMenuAttributesMenuRemark.setText(menuRemark);
            }
        }
    }

    /**
     * 获取菜品编辑 属性项数据
     */
    private ArrayList<Annotate> getChangeAnnotateBySelectPos(Set<Integer> selectPos) {
        // Maps selected positions to Annotate objects of menuAnnotateData in list order; positions
        // past the end are ignored.
        ArrayList<Annotate> result = new ArrayList<>();
        for (int pos = 0; pos < menuAnnotateData.size(); pos++) {
            if (selectPos.contains(pos)) {
                result.add(menuAnnotateData.get(pos));
            }
        }
        return result;
    }

    /**
     * 获取菜品编辑 属性项数据
     */
    private ArrayList<Annotate> getChangeCookModeBySelectPos(Set<Integer> selectPos) {
        // Same mapping for the flavor tags, over menuCookModeData.
        ArrayList<Annotate> result = new ArrayList<>();
        for (int pos = 0; pos < menuCookModeData.size(); pos++) {
            if (selectPos.contains(pos)) {
                result.add(menuCookModeData.get(pos));
            }
        }
        return result;
    }

    /**
     * 获取菜品编辑 属性项数据
     */
    private ArrayList<Annotate> getChangeOtherAnnoBySelectPos(Set<Integer> selectPos) {
        // Same mapping for the extra-note tags, over menuOtherAnnoData.
        ArrayList<Annotate> result = new ArrayList<>();
        for (int pos = 0; pos < menuOtherAnnoData.size(); pos++) {
            if (selectPos.contains(pos)) {
                result.add(menuOtherAnnoData.get(pos));
            }
        }
        return result;
    }


    /**
     * button 更改点餐状态
     *
     * @param isChange boolean
     */
    private void setMenuInfoChange(boolean isChange) {
        // The argument only decides whether the three main text fields lose the keyboard; both
        // values mark the dialog changed.
        if (!isChange) {
            InputKeyboardUtil.hideSoftInputFromWindow(etMenuAttributesMenuRemark.getContext(), etMenuAttributesMenuRemark);
            InputKeyboardUtil.hideSoftInputFromWindow(etMenuAttributesMenuQuantity.getContext(), etMenuAttributesMenuQuantity);
            InputKeyboardUtil.hideSoftInputFromWindow(etMenuAttributesMenuFUnitCount.getContext(), etMenuAttributesMenuFUnitCount);
        }
        // Only the first call has a visible effect: the confirm icon switches to the affirm
        // drawable and the enter hint appears. After that the flag stays true for the life of the
        // dialog.
        if (!menuInfoChange) {
            menuInfoChange = true;
            if (ivMenuAttributesAffirm != null) {
                ivMenuAttributesAffirm.setImageResource(R.drawable.affirm);
                if (llMenuAttributesEnter != null) {
                    llMenuAttributesEnter.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * 标签获取 选中信息 Pos
     */
    private Set<Integer> getAnnotateSelectPos(ArrayList<Annotate> allAnnotate, ArrayList<Annotate> editMenuAnnotate) {
        // Every pair is compared, and a position is selected when annoId, annotateTypeId and name
        // all match ignoring case; a position matched by several stored entries appears once in
        // the set.
        Set<Integer> selectPos = new HashSet<>();
        for (int i = 0; i < allAnnotate.size(); i++) {
            Annotate sa = allAnnotate.get(i);
            for (int j = 0; j < editMenuAnnotate.size(); j++) {
                Annotate ea = editMenuAnnotate.get(j);
                if (sa.annoId.equalsIgnoreCase(ea.annoId) && sa.annotateTypeId.equalsIgnoreCase(ea.annotateTypeId) && sa.name.equalsIgnoreCase(ea.name)) {
                    selectPos.add(i);
                }
            }
        }
        return selectPos;
    }

    /**
     * 加减菜品数量
     *
     * @param isAdd 增加标识
     */
    private void handleMenuCount(boolean isAdd) {
        // Counts as an edit and closes the keyboards even when the field turns out to be blank and
        // nothing changes.
        setMenuInfoChange(false);
        if (etMenuAttributesMenuQuantity != null) {
            String oldQuantity = etMenuAttributesMenuQuantity.getText().toString().trim();
            if (EmptyUtils.isEmpty(oldQuantity)) {
                return;
            }
            BigDecimal count = new BigDecimal(oldQuantity);
            // A negative value is reset to "0" and reported through saleCountChange, whichever
            // button was pressed.
            if (count.compareTo(BigDecimal.ZERO) < 0) {
                etMenuAttributesMenuQuantity.setText("0");
                etMenuAttributesMenuQuantity.setSelection(1);
                saleCountChange("0");
                return;
            }
            if (isAdd) {
                // Adding caps at 10000 by keeping the old value when the sum exceeds it. When
                // editMenu.quantity is positive it is a second cap: with quantity 5 and 5 in the
                // field the value stays 5, and with 7 in the field it is set to 5.
                count = count.add(new BigDecimal(1));
                if (count.compareTo(new BigDecimal(10000)) > 0) {
                    count = new BigDecimal(oldQuantity);
                }
                if (StringUtil.isStringNotZero(editMenu.quantity) && !StringUtil.getValue(editMenu.quantity).trim().isEmpty() && StringUtil.getDecimalValue(editMenu.quantity).compareTo(BigDecimal.ZERO) > 0) {
                    if (count.compareTo(StringUtil.getDecimalValue(editMenu.quantity)) > 0) {
                        count = new BigDecimal(oldQuantity);
                    }
                    if (new BigDecimal(oldQuantity).compareTo(StringUtil.getDecimalValue(editMenu.quantity)) > 0) {
                        count = StringUtil.getDecimalValue(editMenu.quantity);
                    }
                }
            } else {
                // Subtracting stops at 0, which the confirm check later rejects as an invalid
                // quantity.
                count = count.subtract(new BigDecimal(1));
                if (count.compareTo(BigDecimal.ZERO) < 0) {
                    count = BigDecimal.ZERO;
                }
            }
            // When the formatted result ends in ".00", for example 4.00, the integer value 4 is
            // shown instead.
            String newCount = StringUtil.getDecimalStrValue(count);
            if (newCount.trim().endsWith(".00")) {
                newCount = StringUtil.getValue(count.intValue());
            }
            // The setText also runs the quantity watcher, which again calls saleCountChange with
            // the same text.
            etMenuAttributesMenuQuantity.setText(newCount);
            etMenuAttributesMenuQuantity.setSelection(newCount.length());
            saleCountChange(newCount);
        }
    }

    /**
     * 属性设置处，数量变化
     */
    private void saleCountChange(String saleCount) {
        // Stores the latest quantity and, while the group list is visible, feeds menuMlstData to
        // its adapter again so it can redraw.
        this.saleCount = saleCount;
        if(lvlMenuAttributesMlstList!=null && lvlMenuAttributesMlstList.getVisibility() == View.VISIBLE){    // 套餐信息
            if(menuMlstListAdapter!=null){
                menuMlstListAdapter.addNewMlsts(menuMlstData);
            }
        }
    }

    /**
     * 设置数据
     */
    public void setMenuEditInfo(Menu editMenu, boolean isShowAllAttributes) {
        // An empty dish leaves the dialog unfilled.
        if (EmptyUtils.isEmpty(editMenu)) {
            return;
        }
        // editMenu must be assigned before anything fills the text fields, because those setText
        // calls run watchers that read editMenu.isWeight and mark the dialog changed.
        this.editMenu = editMenu;
        this.isShowAllAttributes = isShowAllAttributes;
        this.saleCount = editMenu.saleCount;
        // A missing quantity or the text "0" starts the dialog at 1.
        if (EmptyUtils.isEmpty(this.editMenu) || EmptyUtils.isEmpty(this.editMenu.saleCount) || this.editMenu.saleCount.equalsIgnoreCase("0")){
            this.saleCount = "1";
        }
        setMenuQuantity();
        setMenuSellQuantity();
        // A dish whose isNewCreate text parses as true gets editable name and price fields; false
        // shows the read-only name and price; blank isNewCreate only sets the name views and
        // leaves the price views as they are.
        if (!StringUtil.getValue(this.editMenu.isNewCreate).trim().isEmpty()) {
            if (Boolean.parseBoolean(StringUtil.getValue(this.editMenu.isNewCreate).trim())) {
                if (tvMenuAttributesMenuName != null) {
                    tvMenuAttributesMenuName.setVisibility(View.GONE);
                }
                if (etMenuAttributesMenuName != null) {
                    etMenuAttributesMenuName.setVisibility(View.VISIBLE);
                }
                if (etMenuAttributesMenuName != null) {
                    etMenuAttributesMenuName.setText(StringUtil.getValue(this.editMenu.editName));
                }
                if (tvMenuAttributesMenuPrice != null) {
                    tvMenuAttributesMenuPrice.setVisibility(View.GONE);
                }
                if (etMenuAttributesMenuPrice != null) {
                    etMenuAttributesMenuPrice.setVisibility(View.VISIBLE);
                }
            } else {
                if (tvMenuAttributesMenuName != null) {
                    tvMenuAttributesMenuName.setVisibility(View.VISIBLE);
                }
                if (etMenuAttributesMenuName != null) {
                    etMenuAttributesMenuName.setVisibility(View.GONE);
                }
                if (tvMenuAttributesMenuName != null) {
                    tvMenuAttributesMenuName.setText(StringUtil.getValue(this.editMenu.name));
                }
                if (tvMenuAttributesMenuPrice != null) {
                    tvMenuAttributesMenuPrice.setVisibility(View.VISIBLE);
                }
                if (etMenuAttributesMenuPrice != null) {
                    etMenuAttributesMenuPrice.setVisibility(View.GONE);
                }
            }
        } else {
            if (tvMenuAttributesMenuName != null) {
                tvMenuAttributesMenuName.setVisibility(View.VISIBLE);
                tvMenuAttributesMenuName.setText(StringUtil.getValue(this.editMenu.name));
            }
            if (etMenuAttributesMenuName != null) {
                etMenuAttributesMenuName.setVisibility(View.GONE);
                etMenuAttributesMenuName.setText(StringUtil.getValue(this.editMenu.editName));
            }
        }
        // Gift box visibility first depends on the original price from Constant: no price or a
        // zero price hides it. The permission check further down sets its visibility again and
        // decides the final state.
        if (!EmptyUtils.isEmpty(this.editMenu.selectUnit) && cbMenuAttributesMenuFree != null) {
            String spec = Constant.getEditMenuOriginalSelectPrice(this.editMenu);
            menuOriginalPrice = spec;
            if (EmptyUtils.isEmpty(spec) || spec.trim().isEmpty() || Double.parseDouble(spec) == 0D) {
                cbMenuAttributesMenuFree.setVisibility(View.GONE);
            } else {
                cbMenuAttributesMenuFree.setVisibility(View.VISIBLE);
            }
        }
        // Without a selectPrice, the first spec's price becomes editMenu.selectPrice, changing the
        // dish object itself before it is shown.
        if (!EmptyUtils.isEmpty(this.editMenu.selectPrice)) {
            setMenuPriceShow();
        } else if (!EmptyUtils.isEmpty(this.editMenu.menuSpecList) && !EmptyUtils.isEmpty(this.editMenu.menuSpecList.get(0)) && !EmptyUtils.isEmpty(this.editMenu.menuSpecList.get(0).price)) {
            this.editMenu.selectPrice = this.editMenu.menuSpecList.get(0).price;
            if (!EmptyUtils.isEmpty(this.editMenu.selectPrice)) {
                setMenuPriceShow();
            }
        }
        // Without a selectUnit, the first spec's unit is stored on editMenu, but menuUnit and the
        // label take it only when a selectPrice exists.
        if (!EmptyUtils.isEmpty(this.editMenu.selectUnit)) {
            menuUnit = this.editMenu.selectUnit;
            if (tvMenuAttributesMenuUnit != null) {
                tvMenuAttributesMenuUnit.setText(menuUnit);
            }
        } else if (!EmptyUtils.isEmpty(this.editMenu.menuSpecList) && !EmptyUtils.isEmpty(this.editMenu.menuSpecList.get(0)) && !EmptyUtils.isEmpty(this.editMenu.menuSpecList.get(0).unit)) {
            this.editMenu.selectUnit = this.editMenu.menuSpecList.get(0).unit;
            if (!EmptyUtils.isEmpty(this.editMenu.selectPrice)) {
                menuUnit = this.editMenu.selectUnit;
                if (tvMenuAttributesMenuUnit != null) {
                    tvMenuAttributesMenuUnit.setText(menuUnit);
                }
            }
        }
        // These fields refer to the dish's own lists, or to new empty lists when those are empty,
        // and are used only to preselect tags.
        annotates = this.editMenu.annotates;
        if(EmptyUtils.isEmpty(annotates)){
            annotates = new ArrayList<>();
        }
        cookModes = this.editMenu.cookModes;
        if(EmptyUtils.isEmpty(cookModes)){
            cookModes = new ArrayList<>();
        }
        otherAnnos = this.editMenu.otherAnnos;
        if(EmptyUtils.isEmpty(otherAnnos)){
            otherAnnos = new ArrayList<>();
        }
        menuRemark = this.editMenu.remark;
        // Tags and remark are set before the specs, and the spec step loads the set-meal groups
        // for the unit chosen above.
        setMenuRemark();
        setMenuSpecs(new ArrayList<>(this.editMenu.menuSpecList));
        // 用户权限校验 拥有赠菜权限时显示赠菜
        if(cbMenuAttributesMenuFree!=null){
            // Offline, the gift box needs the PRESENTED code from OAuthConstant inside the stored
            // "PeopleAccess" text; online, it needs the PRESENTED code from AccessCode inside
            // "UserAccessCodes". Without it the box becomes INVISIBLE, keeping its space in the
            // layout.
            boolean isOnline = SPUtil.getSPBooleanData("OnlineMode");
            boolean isFree = (!isOnline && SPUtil.getSPData("PeopleAccess").contains(OAuthConstant.PRESENTED.getoAuth()))
                    || (isOnline && SPUtil.getSPData("UserAccessCodes").contains(AccessCode.PRESENTED.getAccessCode()));
            cbMenuAttributesMenuFree.setVisibility(isFree?View.VISIBLE:View.INVISIBLE);
        }
        // With the "SelfHelpModel" preference on, the remark field is removed from the layout.
        boolean isSelfHelpModel = SPUtil.getSPBooleanData("SelfHelpModel");      //自助商家  不允许备注
        if(etMenuAttributesMenuRemark!=null){
            etMenuAttributesMenuRemark.setVisibility(isSelfHelpModel?View.GONE:View.VISIBLE);
        }
    }

    /**
     * 设置套餐条目选择数据
     * @param isEditUnit 是否编辑过
     */
    public void setMealMenuMlst(boolean isEditUnit){
        // Only dishes whose isMealDish is "1" ignoring case get group data; for other dishes
        // menuMlstData and the list stay as they are.
        if(lvlMenuAttributesMlstList==null){
            return;
        }
        if(editMenu.isMealDish.equalsIgnoreCase("1")){
            ArrayList<Mlst> editMlsts = editMenu.mlsts;
            // Stored groups are reused unless the unit was just changed or none are stored; then
            // the database is queried by menuId and the current menuUnit.
            if(isEditUnit || EmptyUtils.isEmpty(editMlsts) || editMlsts.isEmpty()){
                editMlsts = SMIDishDBOperateUtil.queryMenuMlstByMenuIdAndUnit(lvlMenuAttributesMlstList.getContext(),editMenu.menuId,menuUnit);
            }

            // With no groups found the list is hidden and menuMlstData emptied, so the confirm
            // step skips group checks.
            if(EmptyUtils.isEmpty(editMlsts)){
                if(lvlMenuAttributesMlstList!=null){
                    lvlMenuAttributesMlstList.setVisibility(View.GONE);
                }
                menuMlstData.clear();
                return;
            }

            if(lvlMenuAttributesMlstList!=null){
                lvlMenuAttributesMlstList.setVisibility(View.VISIBLE);
            }
            // menuMlstData is refilled in place rather than replaced, so the same list object
            // reaches the adapter and, on confirm, editMenu.mlsts.
            menuMlstData.clear();
            menuMlstData.addAll(editMlsts);
            if(menuMlstListAdapter!=null){
                menuMlstListAdapter.addNewMlsts(menuMlstData);
            }
        }
    }
    /**
     * 设置数量信息
     */
    private void setMenuQuantity() {
        // 是否显示所有属性
        if (isShowAllAttributes) {
            // The quantity row is shown when all attributes are requested or when isCountShow
            // parses as true.
            showMenuQuantity();
        } else {
            if (!EmptyUtils.isEmpty(editMenu.isCountShow) && Boolean.parseBoolean(editMenu.isCountShow)) {
                showMenuQuantity();
            } else {
                hideMenuQuantity();
            }
        }
    }

    /**
     * 设置售卖数量信息
     */
    private void setMenuSellQuantity() {
        // The quantity label is hidden and cleared unless editMenu.quantity is a positive number;
        // with "8" it shows the resource text followed by 8, and with "0" or "-1" it is hidden.
        if(EmptyUtils.isEmpty(editMenu)||EmptyUtils.isEmpty(editMenu.quantity)||StringUtil.getValue(editMenu.quantity).trim().isEmpty()||StringUtil.getDecimalValue(editMenu.quantity).compareTo(BigDecimal.ZERO)<=0){
            if (tvMenuAttributesMenuSellQuantity != null) {
                tvMenuAttributesMenuSellQuantity.setVisibility(View.GONE);
                tvMenuAttributesMenuSellQuantity.setText("");
            }
            return;
        }
        if (tvMenuAttributesMenuSellQuantity != null) {
            tvMenuAttributesMenuSellQuantity.setVisibility(View.VISIBLE);
            tvMenuAttributesMenuSellQuantity.setText(String.format("%s%s",tvMenuAttributesMenuSellQuantity.getContext().getResources().getString(R.string.call_sell_quantity),StringUtil.getValue(editMenu.quantity)));
        }
    }

    /**
     * 隐藏数量
     */
    private void hideMenuQuantity() {
        if (llMenuAttributesMenuQuantity != null) {
            llMenuAttributesMenuQuantity.setVisibility(View.GONE);
        }
    }

    /**
     * 展示数量
     */
    private void showMenuQuantity() {
        if (llMenuAttributesMenuQuantity != null) {
            // The stored saleCount is written with the cursor at its end; the setText runs the
            // quantity watcher.
            llMenuAttributesMenuQuantity.setVisibility(View.VISIBLE);
            if (etMenuAttributesMenuQuantity != null) {
                etMenuAttributesMenuQuantity.setText(saleCount);
                etMenuAttributesMenuQuantity.setSelection(saleCount.length());
            }
        }
    }

    /**
     * 设置菜品价格
     */
    public void setMenuPriceShow() {
        // A dish whose isFree is "1" shows price "0" in both controls; otherwise the editable
        // field uses selectPrice, or editPrice for a new item whose editPrice differs.
        if (!EmptyUtils.isEmpty(editMenu.isFree) && editMenu.isFree.equalsIgnoreCase("1")) {
            menuPrice = "0";
        } else {
            menuPrice = editMenu.selectPrice;
        }
        if (tvMenuAttributesMenuPrice != null) {
            tvMenuAttributesMenuPrice.setText(menuPrice);
        }
        if (etMenuAttributesMenuPrice != null) {
            if (!EmptyUtils.isEmpty(editMenu.isFree) && editMenu.isFree.equalsIgnoreCase("1")) {
                etMenuAttributesMenuPrice.setText(menuPrice);
            } else {
                String newPrice = StringUtil.getDecimalStrValue(StringUtil.getDecimalValue(editMenu.selectPrice));
                if (!StringUtil.getValue(editMenu.isNewCreate).trim().isEmpty() && Boolean.parseBoolean(editMenu.isNewCreate) && !StringUtil.getValue(editMenu.editPrice).trim().isEmpty()
                        && !StringUtil.getValue(editMenu.selectPrice).trim().isEmpty() && (StringUtil.getDecimalValue(editMenu.editPrice).compareTo(StringUtil.getDecimalValue(editMenu.selectPrice))!=0)) {
                    newPrice = StringUtil.getDecimalStrValueDefaultAcross(StringUtil.getDecimalValue(editMenu.editPrice));
                }
                etMenuAttributesMenuPrice.setText(newPrice);
            }
        }
        if (cbMenuAttributesMenuFree != null) {
            // For a gift, setChecked(true) runs the checkbox listener once with isCheckInit still
            // true, so it applies gift pricing without marking an edit.
            if (!EmptyUtils.isEmpty(editMenu.isFree) && editMenu.isFree.equalsIgnoreCase("1")) {
                cbMenuAttributesMenuFree.setChecked(true);
            } else {
                // Otherwise isCheckInit is cleared first, because setChecked(false) on a box that
                // is already unchecked does not call the listener, and the next user toggle must
                // count as an edit.
                isCheckInit = false;
                cbMenuAttributesMenuFree.setChecked(false);
            }
        }
    }

    /**
     * 显示
     *
     * @param context 上下文
     */
    public void show(Context context) {
        // After dismiss popWindow is null, so this does nothing and a new dialog is needed.
        if (popWindow != null) {
            popWindow.showAtLocation(((AppCompatActivity) context).getWindow().getDecorView(), Gravity.CENTER, 0, 0);
        }
    }

    @Override
    public void dismiss() {
        // Both this instance and the inner popup are closed, and popWindow is cleared, so
        // isShowing and show treat the dialog as gone.
        super.dismiss();
        if (popWindow != null) {
            popWindow.dismiss();
            popWindow = null;
        }
    }

    public boolean isShowing(){
        // Reports the inner popup's state; false once dismiss has run.
        return popWindow!=null && popWindow.getIsShowing();
    }

    /**
     * 点餐菜品属性修改交互接口
     */
    public interface OnMenuAttributesAffirmClick {

        /**
         * Called by the back icon and by confirm when nothing changed, always after the dialog has
         * closed; hardware back does not call it.
         */
        void dismiss();         // 关闭

        /**
         * Called after all checks pass, with the same Menu that was passed in, now holding the
         * edited values.
         */
        void menuChangeAffirm(Menu menu);   // 菜品修改确认

        /**
         * Called from the delete-confirm row with editMenu; edits still pending in the dialog are
         * not copied into it first.
         */
        void menuDeleteClick(Menu menu);    // 删除当前菜品

        /**
         * Called on every save in the sub-dish panel with the whole group list, before and
         * separately from the main confirm.
         */
        void menuMlstChangeAffirm(ArrayList<Mlst> menuMlsts);   //套餐分组修改确认
    }
}
