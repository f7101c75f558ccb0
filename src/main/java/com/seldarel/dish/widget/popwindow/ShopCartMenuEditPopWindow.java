/*
 * Shows a full-screen popup for editing one dish in the order cart: its sale count, free flag and
 * price, the selected tags in three groups (annotations, cook modes and other annotations), a
 * free-text remark, and a delete that must be confirmed. The constructor inflates the layout,
 * wires every view through handleLogic and shows the window at once. The caller then passes the
 * dish to setMenuEditInfo, which fills the views and builds the three tag groups in setMenuRemark.
 * Every user edit goes through setMenuInfoChange, which raises the shared menuInfoChange flag.
 * Confirming writes the views back into the same Menu object, but only when that flag is set.
 */
package com.seldarel.dish.widget.popwindow;

import android.content.Context;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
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
import android.widget.TextView;

import com.blankj.utilcode.utils.EmptyUtils;
import com.seldarel.dish.R;
import com.seldarel.dish.entity.db.Annotate;
import com.seldarel.dish.entity.db.Menu;
import com.seldarel.dish.presenter.Constant;
import com.seldarel.dish.util.TextViewUtil;
import com.seldarel.dish.util.data.SPUtil;
import com.seldarel.dish.util.data.StringUtil;
import com.seldarel.dish.util.keyboard.InputKeyboardUtil;
import com.seldarel.dish.widget.ChatEditText;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

/**
 * 点菜购物车：菜品信息编辑框
 */
public class ShopCartMenuEditPopWindow extends CustomPopWindow {
    /**
     * The window actually shown on screen. dismiss() closes it and sets this to null, after which
     * show() has nothing to display, so a dismissed editor cannot be reopened.
     */
    private CustomPopWindow popWindow;
    private FrameLayout popShopCartMenuEdit;
    private ImageView ivShopCartMenuEditBack;//返回
    private TextView tvShopCartMenuName;//菜品名称
    private ImageView ivShopCartMenuEditAffirm;//确定
    private TextView tvShopCartMenuEditPrice;//当前菜品售价
    private TextView tvShopCartMenuEditUnit;//当前菜品单位
    private TextView tvShopCartMenuCountReduce;//减
    private TextView tvShopCartMenuCountAdd;//加
    private TextView tvShopCartMenuCount;//当前数量
    private CheckBox cbShopCartMenuEditFree;//是否免费
    private ImageView ivShopCartMenuEditDelete;//删除
    private TextView tvShopCartMenuEditDelete;//删除
    private LinearLayout llShopCartMenuDeleteAffirm;//删除确认框
    private TextView tvShopCartMenuDeleteEnter;//删除-确定
    private TextView tvShopCartMenuDeleteCancel;//删除-取消
    private LinearLayout llShopCartMenuEditAnnotate;
    private TextView tvShopCartMenuEditAnnotate;//备注
    private TagFlowLayout tflShopCartMenuEditAnnotate;//备注-流式布局
    private TextView tvShopCartMenuEditCookMode;//做法
    private TagFlowLayout tflShopCartMenuEditCookMode;//做法-流式布局
    private TextView tvShopCartMenuEditOtherAnno;//会员
    private TagFlowLayout tflShopCartMenuEditOtherAnno;//会员-流式布局
    private ChatEditText etShopCartMenuEditRemark;//菜品补充说明

    /**
     * The caller's Menu object, set by setMenuEditInfo. Confirm writes the edits straight into it
     * and delete passes it back, so it must be set before either button or the free checkbox is
     * used.
     */
    private Menu editMenu;//当前操作修改菜
    /**
     * Tag source for the annotation group, rebuilt in setMenuRemark. The adapter wraps this same
     * list, so a selected position in the flow layout is an index into it when confirm maps
     * selections back to items.
     */
    private ArrayList<Annotate> menuAnnotateData = new ArrayList<>();//菜品备注数据
    private TagAdapter<Annotate> annotateAdapter = null;
    /**
     * Tag source for the cook-mode group, indexed by flow-layout positions in the same way as
     * menuAnnotateData.
     */
    private ArrayList<Annotate> menuCookModeData = new ArrayList<>();//菜品做法数据
    private TagAdapter<Annotate> cookModeAdapter = null;
    /**
     * Tag source for the other-annotation group, indexed by flow-layout positions in the same way
     * as menuAnnotateData.
     */
    private ArrayList<Annotate> menuOtherAnnoData = new ArrayList<>();//菜品会员修改数据
    private TagAdapter<Annotate> otherAnnoAdapter = null;
    private String oldCount = "0";//修改前数量
    /**
     * Raised once by setMenuInfoChange on the first edit and never cleared here. While it is
     * false, confirm just closes the window without writing anything back.
     */
    private boolean menuInfoChange = false;//菜品信息是否修改
    private String saleCount = "0";//菜品销售数量
    /**
     * Price shown on screen and written to selectPrice on confirm. It is set from the dish on open
     * and replaced by the free checkbox listener, which sets "0" when checked.
     */
    private String menuPrice = "0";//当前菜品选中单位售价
    /**
     * Loaded from Constant.getEditMenuOriginalSelectPrice only when the dish has a selected unit.
     * It decides whether the free checkbox is shown and what price unchecking restores for a dish
     * opened at zero.
     */
    private String menuOriginalPrice = "0";//初始赠予的售价
    private String menuUnit = "份";//当前菜品选中单位
    /**
     * The dish's current selections for each group, used only to preselect tags. When the dish's
     * list is non-empty, these hold the same list objects as editMenu.
     */
    private ArrayList<Annotate> annotates = new ArrayList<>();//菜品备注
    private ArrayList<Annotate> cookModes = new ArrayList<>();//菜品做法
    private ArrayList<Annotate> otherAnnos = new ArrayList<>();//菜品会员修改
    private String menuRemark = "";//菜品补充说明

    /**
     * Swallows the first free-checkbox callback, so that calling setChecked(true) on opening a
     * zero-price dish does not count as an edit. For priced dishes, setMenuEditInfo clears it
     * directly.
     */
    private boolean isCheckInit = true;
    /**
     * Read once from shared preferences at construction. When true, the delete dialog's two
     * buttons swap styles and the Cancel button is the one that deletes.
     */
    private boolean isEnterCancelChange = false;//True标识确认为否定

    public ShopCartMenuEditPopWindow(Context context) {
        super(context);
        View shopCartMenuEditContentView = LayoutInflater.from(context).inflate(R.layout.pop_shop_cart_menu_edit, null);
        handleLogic(shopCartMenuEditContentView);
        // The window is created and shown immediately, centred over the activity's decor view. The
        // context must be an AppCompatActivity for the cast to succeed.
        popWindow = new CustomPopWindow.PopupWindowBuilder(context)
                .setView(shopCartMenuEditContentView)
                .size(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)//显示大小
                .create().showAtLocation(((AppCompatActivity) context).getWindow().getDecorView(), Gravity.CENTER, 0, 0);
    }

    /**
     * Both callbacks fire after the window has been dismissed and receive the same editMenu
     * object; in the confirm case it has already been updated.
     */
    public interface OnMenuInfoEditEventListener {
        //菜品删除提交
        void menuDeleteClick(Menu menuInfo);

        //菜品修改确定
        void menuChangeAffirm(Menu menuInfo);
    }

    private OnMenuInfoEditEventListener menuInfoEditEventListener;

    public void setMenuInfoEditEventListener(OnMenuInfoEditEventListener menuInfoEditEventListener) {
        this.menuInfoEditEventListener = menuInfoEditEventListener;
    }

    private void handleLogic(View contentView) {
        isEnterCancelChange = SPUtil.getSPBooleanData("enterCancelChange");
        // One listener serves every clickable view and dispatches on view id. The remark editor is
        // wired to it too: taps on the editor fall into an empty branch and keep the keyboard
        // open, while taps on the background and tag areas hide it.
        View.OnClickListener onClickListener = v -> {
            int viewId = v.getId();
            // Delete only hides the keyboard and opens the confirmation overlay; nothing is
            // removed until one of the overlay's buttons is pressed.
            if (viewId == R.id.ivShopCartMenuEditDelete || viewId == R.id.tvShopCartMenuEditDelete) {
                InputKeyboardUtil.hideSoftInputFromWindow(contentView.getContext(), etShopCartMenuEditRemark);
                if (llShopCartMenuDeleteAffirm != null) {
                    llShopCartMenuDeleteAffirm.setVisibility(View.VISIBLE);
                }
            } else if (viewId == R.id.llShopCartMenuDeleteAffirm) {
                // Tapping the overlay outside its buttons closes it without deleting.
                if (llShopCartMenuDeleteAffirm != null) {
                    llShopCartMenuDeleteAffirm.setVisibility(View.GONE);
                }
            } else if (viewId == R.id.tvShopCartMenuDeleteCancel) {
                if (llShopCartMenuDeleteAffirm != null) {
                    llShopCartMenuDeleteAffirm.setVisibility(View.GONE);
                }
                // With the swapped setting, Cancel is styled as the confirm button and performs
                // the delete. Otherwise it only closes the overlay.
                if (isEnterCancelChange) {
                    dismiss();
                    if (menuInfoEditEventListener != null) {
                        menuInfoEditEventListener.menuDeleteClick(editMenu);
                    }
                }
            } else if (viewId == R.id.tvShopCartMenuDeleteEnter) {
                if (llShopCartMenuDeleteAffirm != null) {
                    llShopCartMenuDeleteAffirm.setVisibility(View.GONE);
                }
                // Enter deletes only in the normal setting. With the swap it acts as a plain
                // cancel.
                if (!isEnterCancelChange) {
                    dismiss();
                    if (menuInfoEditEventListener != null) {
                        menuInfoEditEventListener.menuDeleteClick(editMenu);
                    }
                }
            } else if (viewId == R.id.tvShopCartMenuCountReduce) {//减菜
                handleMenuCount(false);
            } else if (viewId == R.id.tvShopCartMenuCountAdd) {//加菜
                handleMenuCount(true);
            } else if (viewId == R.id.ivShopCartMenuEditAffirm) {
                // Each tag group replaces the dish's list with the items at the selected
                // positions, in option order. Then the count, price, free flag and trimmed remark
                // are copied over.
                if (menuInfoChange) {//存在修改数据，回调给上层
                    if (tflShopCartMenuEditAnnotate != null) {
                        Set<Integer> annoSelectPos = tflShopCartMenuEditAnnotate.getSelectedList();
                        // The list contents are replaced in place, so any other holder of
                        // editMenu.annotates sees the new selections.
                        editMenu.annotates.clear();
                        editMenu.annotates.addAll(getChangeAnnotateBySelectPos(annoSelectPos));
                    }
                    if (tflShopCartMenuEditCookMode != null) {
                        Set<Integer> cookModeSelectPos = tflShopCartMenuEditCookMode.getSelectedList();
                        editMenu.cookModes.clear();
                        editMenu.cookModes.addAll(getChangeCookModeBySelectPos(cookModeSelectPos));
                    }
                    if (tflShopCartMenuEditOtherAnno != null) {
                        Set<Integer> otherAnnoSelectPos = tflShopCartMenuEditOtherAnno.getSelectedList();
                        editMenu.otherAnnos.clear();
                        editMenu.otherAnnos.addAll(getChangeOtherAnnoBySelectPos(otherAnnoSelectPos));
                    }
                    if (tvShopCartMenuCount != null) {
                        // The count is read back from the view, because handleMenuCount keeps it
                        // only in the TextView text.
                        saleCount = tvShopCartMenuCount.getText().toString().trim();
                    }
                    editMenu.saleCount = saleCount;
                    // menuPrice is "0" when the free box is checked, so a free dish is saved with
                    // a zero price as well as isFree "1".
                    editMenu.selectPrice = menuPrice;
                    if (cbShopCartMenuEditFree != null) {
                        editMenu.isFree = cbShopCartMenuEditFree.isChecked() ? "1" : "0";
                    }
                    if (etShopCartMenuEditRemark != null) {
                        editMenu.remark = etShopCartMenuEditRemark.getText().toString().trim();
                    }
                    // Dismiss comes before the callback, so the listener runs with the window
                    // already closed.
                    dismiss();
                    if (menuInfoEditEventListener != null) {
                        menuInfoEditEventListener.menuChangeAffirm(editMenu);
                    }
                } else {//不存在修改数据，直接关闭窗口
                    dismiss();
                }
            } else if (viewId == R.id.ivShopCartMenuEditBack) {
                dismiss();
            } else if (viewId == R.id.etShopCartMenuEditRemark) {
                //点击输入框时保留键盘
            } else if (viewId == R.id.popShopCartMenuEdit
                    || viewId == R.id.llShopCartMenuEditAnnotate
                    || viewId == R.id.tflShopCartMenuEditAnnotate
                    || viewId == R.id.tflShopCartMenuEditCookMode
                    || viewId == R.id.tflShopCartMenuEditOtherAnno) {
                InputKeyboardUtil.hideSoftInputFromWindow(contentView.getContext(), etShopCartMenuEditRemark);
            }
        };

        TextWatcher textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Passes true so that typing does not hide the keyboard. The watcher also fires
                // when setMenuRemark fills in an existing remark with setText, which raises the
                // change flag when such a dish is opened.
                setMenuInfoChange(true);//设置文本框修改确定
            }
        };

        TextView.OnEditorActionListener onEditorActionListener = new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Send, Done or an Enter key-down hides the keyboard. The method returns true for
                // every action, so the editor's own handling of any action is skipped.
                if (actionId == EditorInfo.IME_ACTION_SEND ||
                        actionId == EditorInfo.IME_ACTION_DONE ||
                        (event != null && KeyEvent.KEYCODE_ENTER == event.getKeyCode() && KeyEvent.ACTION_DOWN == event.getAction())) {
                    InputKeyboardUtil.hideSoftInputFromWindow(etShopCartMenuEditRemark.getContext(), etShopCartMenuEditRemark);
                }
                return true;
            }
        };

        CompoundButton.OnCheckedChangeListener onCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // CompoundButton calls this only when the checked state actually changes.
                if (!isCheckInit) {//控件是否初始化
                    setMenuInfoChange(false);//设置菜品修改标识
                } else {
                    isCheckInit = false;
                }

                if (b) {//免费，单价为0
                    menuPrice = "0";
                    // Only menuPrice changes here. editMenu.selectPrice and editMenu.isFree keep
                    // the values the dish was opened with until confirm.
                } else {//非免费，菜品单价存在原价，显示原价
                    // editMenu.selectPrice still holds the price the dish was opened with.
                    // Example: opened free with selectPrice "0" and menuOriginalPrice "12.5",
                    // unchecking shows 12.5 formatted to two decimals. Opened at "8", it shows 8
                    // formatted again.
                    double selectPrice = Double.valueOf(editMenu.selectPrice);//选中菜品售价
                    if (selectPrice == 0 && !EmptyUtils.isEmpty(menuOriginalPrice) && !menuOriginalPrice.trim().isEmpty()) {
                        double originalPrice = Double.valueOf(menuOriginalPrice);//菜品原价
                        menuPrice = StringUtil.doubleFormat(originalPrice, 2);
                    } else {
                        menuPrice = StringUtil.doubleFormat(selectPrice, 2);
                    }
                }
                if (tvShopCartMenuEditPrice != null) {
                    tvShopCartMenuEditPrice.setText(menuPrice);
                }
            }
        };

        // The results of findViewById are cast without checks and dereferenced by the
        // setOnClickListener calls below, so every id must exist in pop_shop_cart_menu_edit.
        popShopCartMenuEdit = (FrameLayout) contentView.findViewById(R.id.popShopCartMenuEdit);
        ivShopCartMenuEditBack = (ImageView) contentView.findViewById(R.id.ivShopCartMenuEditBack);
        tvShopCartMenuName = (TextView) contentView.findViewById(R.id.tvShopCartMenuName);
        ivShopCartMenuEditAffirm = (ImageView) contentView.findViewById(R.id.ivShopCartMenuEditAffirm);
        tvShopCartMenuEditPrice = (TextView) contentView.findViewById(R.id.tvShopCartMenuEditPrice);
        tvShopCartMenuEditUnit = (TextView) contentView.findViewById(R.id.tvShopCartMenuEditUnit);
        tvShopCartMenuCountReduce = (TextView) contentView.findViewById(R.id.tvShopCartMenuCountReduce);
        tvShopCartMenuCountAdd = (TextView) contentView.findViewById(R.id.tvShopCartMenuCountAdd);
        tvShopCartMenuCount = (TextView) contentView.findViewById(R.id.tvShopCartMenuCount);
        cbShopCartMenuEditFree = (CheckBox) contentView.findViewById(R.id.cbShopCartMenuEditFree);
        ivShopCartMenuEditDelete = (ImageView) contentView.findViewById(R.id.ivShopCartMenuEditDelete);
        tvShopCartMenuEditDelete = (TextView) contentView.findViewById(R.id.tvShopCartMenuEditDelete);
        llShopCartMenuDeleteAffirm = (LinearLayout) contentView.findViewById(R.id.llShopCartMenuDeleteAffirm);
        tvShopCartMenuDeleteEnter = (TextView) contentView.findViewById(R.id.tvShopCartMenuDeleteEnter);
        tvShopCartMenuDeleteCancel = (TextView) contentView.findViewById(R.id.tvShopCartMenuDeleteCancel);
        llShopCartMenuEditAnnotate = (LinearLayout) contentView.findViewById(R.id.llShopCartMenuEditAnnotate);
        tvShopCartMenuEditAnnotate = (TextView) contentView.findViewById(R.id.tvShopCartMenuEditAnnotate);
        tflShopCartMenuEditAnnotate = (TagFlowLayout) contentView.findViewById(R.id.tflShopCartMenuEditAnnotate);
        tvShopCartMenuEditCookMode = (TextView) contentView.findViewById(R.id.tvShopCartMenuEditCookMode);
        tflShopCartMenuEditCookMode = (TagFlowLayout) contentView.findViewById(R.id.tflShopCartMenuEditCookMode);
        tvShopCartMenuEditOtherAnno = (TextView) contentView.findViewById(R.id.tvShopCartMenuEditOtherAnno);
        tflShopCartMenuEditOtherAnno = (TagFlowLayout) contentView.findViewById(R.id.tflShopCartMenuEditOtherAnno);
        etShopCartMenuEditRemark = (ChatEditText) contentView.findViewById(R.id.etShopCartMenuEditRemark);

        ivShopCartMenuEditBack.setOnClickListener(onClickListener);
        ivShopCartMenuEditAffirm.setOnClickListener(onClickListener);
        tvShopCartMenuCountReduce.setOnClickListener(onClickListener);
        tvShopCartMenuCountAdd.setOnClickListener(onClickListener);
        ivShopCartMenuEditDelete.setOnClickListener(onClickListener);
        tvShopCartMenuEditDelete.setOnClickListener(onClickListener);
        llShopCartMenuDeleteAffirm.setOnClickListener(onClickListener);
        tvShopCartMenuDeleteEnter.setOnClickListener(onClickListener);
        tvShopCartMenuDeleteCancel.setOnClickListener(onClickListener);
        etShopCartMenuEditRemark.setOnClickListener(onClickListener);

        llShopCartMenuEditAnnotate.setOnClickListener(onClickListener);
        // Taps on the tag areas and the background go to the branch that hides the keyboard.
        tflShopCartMenuEditAnnotate.setOnClickListener(onClickListener);
        tflShopCartMenuEditCookMode.setOnClickListener(onClickListener);
        tflShopCartMenuEditOtherAnno.setOnClickListener(onClickListener);
        popShopCartMenuEdit.setOnClickListener(onClickListener);

        // Listeners are attached here, before setMenuEditInfo fills the views, so the updates it
        // makes in code reach them. isCheckInit handles this for the checkbox.
        cbShopCartMenuEditFree.setOnCheckedChangeListener(onCheckedChangeListener);
        etShopCartMenuEditRemark.addTextChangedListener(textWatcher);
        etShopCartMenuEditRemark.setOnEditorActionListener(onEditorActionListener);

        // Only the styling is swapped here. Which button deletes is decided in the click listener
        // from the same flag.
        if (isEnterCancelChange) {
            if (tvShopCartMenuDeleteEnter != null) {
                TextViewUtil.setCancelTextView(tvShopCartMenuDeleteEnter);
            }
            if (tvShopCartMenuDeleteCancel != null) {
                TextViewUtil.setEnterTextView(tvShopCartMenuDeleteCancel);
            }
        }
    }

    /**
     * 设置菜品备注内容
     */
    private void setMenuRemark() {
        Set<Integer> selectedList;
        //备注：数据、适配、选中选项填充
        if (tflShopCartMenuEditAnnotate != null) {
            // Annotation options come from Constant for this particular dish.
            menuAnnotateData = Constant.getMenuAnnotates(tflShopCartMenuEditAnnotate.getContext(), editMenu);
            // An empty option list hides both the group title and its flow layout, and no adapter
            // is built for the group.
            if (EmptyUtils.isEmpty(menuAnnotateData)) {
                tvShopCartMenuEditAnnotate.setVisibility(View.GONE);
                tflShopCartMenuEditAnnotate.setVisibility(View.GONE);
            } else {
                tvShopCartMenuEditAnnotate.setVisibility(View.VISIBLE);
                tflShopCartMenuEditAnnotate.setVisibility(View.VISIBLE);
                // Each tag is a freshly inflated TextView labelled with the option's name. The
                // adapter wraps menuAnnotateData itself, which keeps flow-layout positions equal
                // to list indices.
                annotateAdapter = new TagAdapter<Annotate>(menuAnnotateData) {
                    @Override
                    public View getView(FlowLayout parent, int position, Annotate annotate) {
                        TextView tv = (TextView) LayoutInflater.from(tflShopCartMenuEditAnnotate.getContext()).inflate(R.layout.list_item_menu_annotate_edit_info, tflShopCartMenuEditAnnotate, false);
                        tv.setText(annotate.name);
                        return tv;
                    }
                };
                tflShopCartMenuEditAnnotate.setAdapter(annotateAdapter);
                // Both a tag click and a selection change mark the dish as edited and hide the
                // keyboard.
                tflShopCartMenuEditAnnotate.setOnTagClickListener((view, position, parent) -> {
                    setMenuInfoChange(false);
                    return false;
                });
                tflShopCartMenuEditAnnotate.setOnSelectListener(selectPosSet -> setMenuInfoChange(false));//菜品修改
                // Preselects the options that match the dish's current annotations. An empty
                // result leaves nothing selected.
                selectedList = getAnnotateSelectPos(menuAnnotateData, annotates);
                if (selectedList != null && !selectedList.isEmpty()) {
                    annotateAdapter.setSelectedList(selectedList);
                }
            }
        }

        //做法：数据、适配、选中选项填充
        if (tflShopCartMenuEditCookMode != null) {
            // Same steps as the annotation group, run against the dish's cook-mode selections.
            menuCookModeData = Constant.getMenuCookModes(tflShopCartMenuEditCookMode.getContext(), editMenu);
            if (EmptyUtils.isEmpty(menuCookModeData)) {
                tvShopCartMenuEditCookMode.setVisibility(View.GONE);
                tflShopCartMenuEditCookMode.setVisibility(View.GONE);
            } else {
                tvShopCartMenuEditCookMode.setVisibility(View.VISIBLE);
                tflShopCartMenuEditCookMode.setVisibility(View.VISIBLE);
                cookModeAdapter = new TagAdapter<Annotate>(menuCookModeData) {
                    @Override
                    public View getView(FlowLayout parent, int position, Annotate annotate) {
                        TextView tv = (TextView) LayoutInflater.from(tflShopCartMenuEditCookMode.getContext()).inflate(R.layout.list_item_menu_annotate_edit_info, tflShopCartMenuEditCookMode, false);
                        tv.setText(annotate.name);
                        return tv;
                    }
                };
                tflShopCartMenuEditCookMode.setAdapter(cookModeAdapter);
                tflShopCartMenuEditCookMode.setOnSelectListener(selectPosSet -> setMenuInfoChange(false));//菜品修改
                tflShopCartMenuEditCookMode.setOnTagClickListener((view, position, parent) -> {
                    setMenuInfoChange(false);
                    return false;
                });
                selectedList = getAnnotateSelectPos(menuCookModeData, cookModes);
                if (selectedList != null && !selectedList.isEmpty()) {
                    cookModeAdapter.setSelectedList(selectedList);
                }
            }
        }

        //会员：数据、适配、选中选项填充
        if (tflShopCartMenuEditOtherAnno != null) {
            // Unlike the first two groups, these options are fetched without the dish.
            menuOtherAnnoData = Constant.getOtherAnnos(tflShopCartMenuEditOtherAnno.getContext());
            if (EmptyUtils.isEmpty(menuOtherAnnoData)) {
                tvShopCartMenuEditOtherAnno.setVisibility(View.GONE);
                tflShopCartMenuEditOtherAnno.setVisibility(View.GONE);
            } else {
                tvShopCartMenuEditOtherAnno.setVisibility(View.VISIBLE);
                tflShopCartMenuEditOtherAnno.setVisibility(View.VISIBLE);
                otherAnnoAdapter = new TagAdapter<Annotate>(menuOtherAnnoData) {
                    @Override
                    public View getView(FlowLayout parent, int position, Annotate annotate) {
                        TextView tv = (TextView) LayoutInflater.from(tflShopCartMenuEditOtherAnno.getContext()).inflate(R.layout.list_item_menu_annotate_edit_info, tflShopCartMenuEditOtherAnno, false);
                        tv.setText(annotate.name);
                        return tv;
                    }
                };
                tflShopCartMenuEditOtherAnno.setAdapter(otherAnnoAdapter);
                tflShopCartMenuEditOtherAnno.setOnSelectListener(selectPosSet -> setMenuInfoChange(false));//菜品修改
                tflShopCartMenuEditOtherAnno.setOnTagClickListener((view, position, parent) -> {
                    setMenuInfoChange(false);
                    return false;
                });

                // Preselects the options that match the dish's current other-annotation
                // selections.
                selectedList = getAnnotateSelectPos(menuOtherAnnoData, otherAnnos);
                if (selectedList != null && !selectedList.isEmpty()) {
                    otherAnnoAdapter.setSelectedList(selectedList);
                }
            }
        }

        //菜品说明
        if (etShopCartMenuEditRemark != null && !EmptyUtils.isEmpty(menuRemark) && !menuRemark.isEmpty()) {
            // Only a non-empty remark is written. Otherwise the editor keeps whatever text it has.
            etShopCartMenuEditRemark.setText(menuRemark);
        }
    }

    /**
     * 根据备注选择选项，从初始数据里获取修改后的数据
     */
    private ArrayList<Annotate> getChangeAnnotateBySelectPos(Set<Integer> selectPosSet) {
        // Walks the option list rather than the set, so the result follows option order and
        // positions beyond the list are ignored. Example: positions {2, 0} over three options give
        // [option 0, option 2].
        ArrayList<Annotate> annotates = new ArrayList<>();
        for (int i = 0; i < menuAnnotateData.size(); i++) {
            if (selectPosSet.contains(i)) {
                annotates.add(menuAnnotateData.get(i));
            }
        }
        return annotates;
    }

    /**
     * 根据做法选择选项，从初始数据里获取修改后的数据
     */
    private ArrayList<Annotate> getChangeCookModeBySelectPos(Set<Integer> selectPosSet) {
        // Same mapping as getChangeAnnotateBySelectPos, over menuCookModeData.
        ArrayList<Annotate> cookModes = new ArrayList<>();
        for (int i = 0; i < menuCookModeData.size(); i++) {
            if (selectPosSet.contains(i)) {
                cookModes.add(menuCookModeData.get(i));
            }
        }
        return cookModes;
    }

    /**
     * 根据会员选择选项，从初始数据里获取修改后的数据
     */
    private ArrayList<Annotate> getChangeOtherAnnoBySelectPos(Set<Integer> selectPosSet) {
        // Same mapping as getChangeAnnotateBySelectPos, over menuOtherAnnoData.
        ArrayList<Annotate> otherAnnos = new ArrayList<>();
        for (int i = 0; i < menuOtherAnnoData.size(); i++) {
            if (selectPosSet.contains(i)) {
                otherAnnos.add(menuOtherAnnoData.get(i));
            }
        }
        return otherAnnos;
    }

    /**
     * 更改菜品修改标识
     */
    private void setMenuInfoChange(boolean isEdit) {
        // Edits other than typing in the remark hide the keyboard. Typing passes true to keep it
        // open.
        if (!isEdit) {//键盘隐藏
            InputKeyboardUtil.hideSoftInputFromWindow(etShopCartMenuEditRemark.getContext(), etShopCartMenuEditRemark);
        }
        // Runs only once: the first edit sets the flag and swaps the confirm icon to the affirm
        // drawable, and later edits change nothing here.
        if (!menuInfoChange) {//更改修改菜标识
            menuInfoChange = true;
            if (ivShopCartMenuEditAffirm != null) {
                ivShopCartMenuEditAffirm.setImageResource(R.drawable.affirm);
            }
        }
    }

    /**
     * 获取选中的备注、做法、会员具体选项
     */
    private Set<Integer> getAnnotateSelectPos(ArrayList<Annotate> sourceData, ArrayList<Annotate> targetData) {
        // Compares every option with every current selection. An option counts as selected when
        // annoId, annotateTypeId and name all match, ignoring case. Example: options
        // [(1,t1,Spicy), (2,t1,Mild)] and selection [(2,T1,mild)] give {1}. Duplicate matches
        // collapse in the set.
        Set<Integer> selectPosSet = new HashSet<>();
        for (int i = 0; i < sourceData.size(); i++) {
            Annotate sourceAnnotate = sourceData.get(i);
            for (int y = 0; y < targetData.size(); y++) {
                Annotate targetAnnotate = targetData.get(y);
                // equalsIgnoreCase is called on the option's fields, so those fields must be
                // non-null.
                if (sourceAnnotate.annoId.equalsIgnoreCase(targetAnnotate.annoId)
                        && sourceAnnotate.annotateTypeId.equalsIgnoreCase(targetAnnotate.annotateTypeId)
                        && sourceAnnotate.name.equalsIgnoreCase(targetAnnotate.name)) {
                    selectPosSet.add(i);
                }
            }
        }
        return selectPosSet;
    }

    /**
     * 加减菜品数量
     */
    private void handleMenuCount(boolean isAdd) {
        // Counts as an edit even if the count text is empty and nothing changes below.
        setMenuInfoChange(false);//设置菜品修改标识
        if (tvShopCartMenuCount != null) {
            String numberText = tvShopCartMenuCount.getText().toString().trim();
            if (!EmptyUtils.isEmpty(numberText)) {
                // BigDecimal keeps fractional counts exact. Text that is not a plain number makes
                // this constructor throw NumberFormatException.
                BigDecimal count = new BigDecimal(numberText);//当前菜品数量
                BigDecimal resultCount = BigDecimal.ZERO;
                // A negative count is reset to 0, whichever button was pressed.
                if (count.compareTo(BigDecimal.ZERO) < 0) {//菜品数量有误初始化数量
                    resultCount = BigDecimal.ZERO;
                } else {
                    if (isAdd) {//加菜
                        resultCount = count.add(BigDecimal.ONE);
                        BigDecimal maxCountValue = new BigDecimal("10000");//最大菜品数量
                        // Adding past 10000 undoes the step and leaves the count unchanged: 10000
                        // stays 10000, and 9999.5 stays 9999.5.
                        if (resultCount.compareTo(maxCountValue) > 0) {//菜品数量大于最大值
                            resultCount = resultCount.subtract(BigDecimal.ONE);
                        }
                    } else {//减菜
                        resultCount = count.subtract(BigDecimal.ONE);
                        // Subtracting stops at 0: 0.5 becomes 0, not -0.5.
                        if (resultCount.compareTo(BigDecimal.ZERO) < 0) {//菜品数量小于指定值
                            resultCount = BigDecimal.ZERO;
                        }
                    }
                }
                //小数点数据切换显示
                DecimalFormat decimalFormat = new DecimalFormat("#.##");
                // The pattern '#.##' drops trailing zeros and keeps at most two decimals, so 3
                // shows as "3" and 2.50 as "2.5". Longer fractions are rounded with
                // DecimalFormat's default half-even mode.
                tvShopCartMenuCount.setText(decimalFormat.format(resultCount));
            }
        }
    }

    //显示编辑菜品信息
    public void show(Context context) {
        // Does nothing after dismiss, because dismiss sets popWindow to null. The context must
        // again be an AppCompatActivity.
        if (popWindow != null) {
            popWindow.showAtLocation(((AppCompatActivity) context).getWindow().getDecorView(), Gravity.CENTER, 0, 0);
        }
    }

    @Override
    public void dismiss() {
        // Closes both this window and the inner one that was actually shown. Setting popWindow to
        // null makes later dismiss calls and show() skip it.
        super.dismiss();
        if (popWindow != null) {
            popWindow.dismiss();
            popWindow = null;
        }
    }

    /**
     * 获取编辑菜品具体信息
     */
    public void setMenuEditInfo(Menu editMenuInfo) {
        // Skipped entirely when EmptyUtils reports the dish as empty, for example null, which
        // leaves every view unfilled and editMenu unset.
        if (!EmptyUtils.isEmpty(editMenuInfo)) {
            this.editMenu = editMenuInfo;
            // The count view and saleCount both start from the dish's saleCount string, shown
            // unchanged.
            String oldCount = saleCount = editMenu.saleCount;//初始数量
            if (tvShopCartMenuCount != null) {
                tvShopCartMenuCount.setText(oldCount);//菜品销售数量
            }

            if (tvShopCartMenuName != null) {
                String isNewCreateMenu = StringUtil.getValue(editMenu.isNewCreate).trim();//是否为创建新菜品
                String editMenuEditName = StringUtil.getValue(editMenu.editName).trim();//编辑创建新菜品名称
                String editMenuName = StringUtil.getValue(editMenu.name).trim();//编辑菜品名称
                // editName is shown only when isNewCreate parses as true (case-insensitive),
                // editName is non-blank and it differs from the trimmed name. Example: isNewCreate
                // "TRUE", name "Soup" and editName "Hot Soup" show "Hot Soup". With isNewCreate
                // "yes", "Soup" is shown.
                if (isNewCreateMenu.isEmpty() || !Boolean.parseBoolean(editMenu.isNewCreate) || editMenuEditName.isEmpty() || editMenuName.equals(editMenuEditName)) {
                    tvShopCartMenuName.setText(editMenu.name);//非新增菜品、编辑名称不存在、编辑名称与原名称一致赋值为原名称
                } else {
                    tvShopCartMenuName.setText(editMenu.editName);//以上条件都不满足，赋值为编辑名称
                }
            }
            // The free checkbox's visibility is decided only when the dish has a selected unit.
            // Otherwise the checkbox keeps its layout visibility and menuOriginalPrice stays "0".
            if (!EmptyUtils.isEmpty(editMenu.selectUnit) && cbShopCartMenuEditFree != null) {
                menuOriginalPrice = Constant.getEditMenuOriginalSelectPrice(editMenu);//初始售价
                // Shown only for a price that parses to a non-zero number, so a dish whose
                // original price is zero cannot be toggled free.
                if (!EmptyUtils.isEmpty(menuOriginalPrice) && !menuOriginalPrice.trim().isEmpty() && Double.parseDouble(menuOriginalPrice) != 0) {
                    //有效售价，存在数值不为0
                    cbShopCartMenuEditFree.setVisibility(View.VISIBLE);
                } else {
                    cbShopCartMenuEditFree.setVisibility(View.GONE);
                }
            }
            if (!EmptyUtils.isEmpty(editMenu.selectPrice)) {//当前售价
                double selectPrice = Double.parseDouble(editMenu.selectPrice);
                // Stored already formatted to two decimals. This is what confirm writes back
                // unless the free box changes it.
                menuPrice = StringUtil.doubleFormat(selectPrice, 2);
                if (tvShopCartMenuEditPrice != null) {
                    tvShopCartMenuEditPrice.setText(menuPrice);
                }

                if (cbShopCartMenuEditFree != null) {
                    // A zero price means the dish is free. If the box starts unchecked, checking
                    // it fires the listener once and isCheckInit absorbs that call. For any other
                    // price the flag is cleared first, so the next toggle, made by the user,
                    // counts as an edit.
                    if (selectPrice == 0) {
                        cbShopCartMenuEditFree.setChecked(true);
                    } else {
                        isCheckInit = false;
                        cbShopCartMenuEditFree.setChecked(false);
                    }
                }

            }
            if (!EmptyUtils.isEmpty(editMenu.selectUnit)) {
                // Without a selected unit, the unit view is not set and menuUnit keeps its
                // default.
                menuUnit = editMenu.selectUnit;
                if (tvShopCartMenuEditUnit != null) {
                    tvShopCartMenuEditUnit.setText(menuUnit);
                }
            }
            // Empty or null lists become fresh empty lists so that getAnnotateSelectPos can
            // iterate them. Non-empty ones are the dish's own lists.
            annotates = EmptyUtils.isEmpty(editMenu.annotates) ? new ArrayList<>() : editMenu.annotates;
            cookModes = EmptyUtils.isEmpty(editMenu.cookModes) ? new ArrayList<>() : editMenu.cookModes;
            otherAnnos = EmptyUtils.isEmpty(editMenu.otherAnnos) ? new ArrayList<>() : editMenu.otherAnnos;
            menuRemark = editMenu.remark;//补充说明

            // Builds the tag groups last because it reads annotates, cookModes, otherAnnos and
            // menuRemark, set just above, to preselect tags and fill in the remark.
            setMenuRemark();//设置编辑菜品信息
        }
    }

}
