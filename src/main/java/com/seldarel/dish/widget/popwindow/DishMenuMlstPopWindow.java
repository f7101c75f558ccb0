/*
 * Shows a full-screen popup listing the Mlst groups of one menu dish for a chosen spec unit, lets
 * the user edit remarks and annotation tags for a group or for its selected sub-dishes, and
 * returns the groups through a callback on confirm. After construction, setDishMlstMenu sets the
 * title and the unit and price, and then setMenuMlstShow queries the groups into menuMlstData and
 * the list adapter. Tapping a row stores it in curMlst and opens the attributes panel, which loads
 * a Menu from the database, copies the item's saved choices into it and builds three tag lists
 * from it. Save maps the selected tag positions back onto curMlst or curMsbumi, so save must
 * follow showMenuAnnotate for that same item. Confirm first checks each set-meal group's selection
 * count, then dismisses and calls the listener.
 */
package com.seldarel.dish.widget.popwindow;

import android.content.Context;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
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
import com.seldarel.dish.util.data.SPUtil;
import com.seldarel.dish.util.data.StringUtil;
import com.seldarel.dish.util.keyboard.InputKeyboardUtil;
import com.seldarel.dish.util.keyboard.SoftKeyBoardListener;
import com.seldarel.dish.widget.ChatEditText;
import com.seldarel.dish.widget.CustomToast;
import com.seldarel.dish.widget.ListViewForScrollView;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

/**
 * Extends CustomPopWindow but also keeps a separate window built with PopupWindowBuilder in
 * popWindow. dismiss closes both, and show and isShowing work only through popWindow.
 */
public class DishMenuMlstPopWindow extends CustomPopWindow {
    private FrameLayout dishMenuMlstLayout;
    private ImageView ivDishMenuMlstClose;
    private TextView tvDishMenuMlstName;
    private ImageView ivDishMenuMlstBack;
    private LinearLayout llDishMenuMlstList;
    private ScrollView svDishMenuMlst;
    private ListViewForScrollView lvDishMenuMlstList;
    private LinearLayout llDishMenuMlstNoItems;
    private TextView tvDishMenuMlstAffirm;
    private MenuMlstItemListAdapter menuMlstListAdapter;
    /**
     * Holds the group list handed back on confirm. setMenuMlstShow refills it in place from the
     * database, and the list adapter receives it through addNewMlsts.
     */
    private ArrayList<Mlst> menuMlstData = new ArrayList<>();

    private LinearLayout llMenuMlstMultiUnits;
    private TagFlowLayout tflMenuMlstMultiUnits;

    /**
     * Backs the spec tag row. The tag click listener indexes this list by the clicked position, so
     * it must match the adapter's data.
     */
    private TagAdapter<MenuSpec> menuSpecsAdapter = null;
    private ArrayList<MenuSpec> menuSpecs = new ArrayList<>();

    /**
     * Unit and price of the chosen spec, both empty until a spec is applied. The unit is the key
     * for the group query, and both values go to the confirm callback.
     */
    private String mlstMenuSelectUnit = "";
    private String mlstMenuSelectPrice = "";

    /**
     * May stay null; every call through it is null-checked, so confirm still dismisses without a
     * listener.
     */
    private OnDishMenuMlstClick onDishMenuMlstClick;

    public void setOnDishMenuMlstClick(OnDishMenuMlstClick onDishMenuMlstClick) {
        this.onDishMenuMlstClick = onDishMenuMlstClick;
    }


    private FrameLayout flDishMenuMlstAttributes;
    private ScrollView svDishMenuMlstAttributes;
    private TextView tvMenuMlstAttributesName;

    private LinearLayout llMenuMlstAttributesEditMsbumis;  //套餐实际子菜选择列表
    private TextView tvMenuMlstAttributesEditMsbumi;  //选择修改的子菜提示
    private TagFlowLayout tflMenuMlstAttributesEditMsbumis;

    private ChatEditText etMenuMlstAttributesRemark;

    private LinearLayout llMenuMlstAttributesAnnotate;
    private TextView tvMenuMlstAttributesAnnotate;
    private TagFlowLayout tflMenuMlstAttributesAnnotate;
    private TextView tvMenuMlstAttributesCookMode;
    private TagFlowLayout tflMenuMlstAttributesCookMode;
    private TextView tvMenuMlstAttributesOtherAnno;
    private TagFlowLayout tflMenuMlstAttributesOtherAnno;

    private TextView tvMenuMlstAttributesSave;
    private TextView tvMenuMlstAttributesCancel;


    /**
     * Set by setDishMlstMenu. setMenuMlstShow reads its menuId, so the menu must be set before any
     * group query.
     */
    private Menu mlstMenu = null;
    /**
     * The group row opened in the attributes panel. setDishMenuMlstAttributesShow does nothing
     * while this is null.
     */
    private Mlst curMlst = null;

    /**
     * The sub-dish whose attributes are being edited, and its index in msbumisData. Save writes to
     * it whenever curMlst has selected sub-dishes.
     */
    private Msbumi curMsbumi = null;
    private int msbumisEditPos = 0;

    /**
     * Working values loaded by getEditMlstMsbumiMenu from curMlst or curMsbumi. When a source list
     * is non-empty, the field points at that same list rather than a fresh one.
     */
    private ArrayList<Annotate> annotates = new ArrayList<>();
    private ArrayList<Annotate> cookModes = new ArrayList<>();
    private ArrayList<Annotate> otherAnnos = new ArrayList<>();
    private String mlstRemark = "";

    /**
     * 套餐子菜属性编辑时, 子菜选择列表的数据和适配器
     */
    private ArrayList<Msbumi> msbumisData = new ArrayList<>();
    private TagAdapter<Msbumi> msbumiAdapter = null;
    /**
     * Tag options built by showMenuAnnotate. On save, the flow layouts' selected positions are
     * turned back into Annotate objects by indexing these lists, so the lists must still be the
     * ones shown.
     */
    private ArrayList<Annotate> mlstAnnotateData = new ArrayList<>();
    private TagAdapter<Annotate> annotateAdapter = null;
    private ArrayList<Annotate> mlstCookModeData = new ArrayList<>();
    private TagAdapter<Annotate> cookModeAdapter = null;
    private ArrayList<Annotate> mlstOtherAnnoData = new ArrayList<>();
    private TagAdapter<Annotate> otherAnnoAdapter = null;

    private long lastQuantityErrorToastShow = System.currentTimeMillis();
    private long lastQuantityExceedErrorToastShow = System.currentTimeMillis();
    private long errorToastShowInterval = 3 * 1000;

    /**
     * 保存当前显示的PopWindow对象
     */
    private CustomPopWindow popWindow;

    /**
     * Inflates the layout, wires the views and shows the window at once, centred over the
     * activity's decor view. The context is cast to AppCompatActivity, so any other context fails
     * with a ClassCastException.
     */
    public DishMenuMlstPopWindow(Context mContext) {
        super(mContext);
        View contentView = LayoutInflater.from(mContext).inflate(R.layout.pop_dish_menu_mlst, null);
        // Runs before the window is built, so every listener is in place by the time the popup
        // appears.
        handleLogic(contentView);
        popWindow = new CustomPopWindow.PopupWindowBuilder(mContext).setView(contentView).size(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT).create()
                .showAtLocation(((AppCompatActivity) mContext).getWindow().getDecorView(), Gravity.CENTER, 0, 0);

    }

    /**
     * Looks up every view, attaches the list adapter and all listeners, and scrolls the list to
     * the top. It must run once before any data is set, because the later setters use these view
     * fields.
     */
    private void handleLogic(View contentView) {
        dishMenuMlstLayout = contentView.findViewById(R.id.dishMenuMlstLayout);
        ivDishMenuMlstClose = contentView.findViewById(R.id.ivDishMenuMlstClose);
        tvDishMenuMlstName = contentView.findViewById(R.id.tvDishMenuMlstName);
        ivDishMenuMlstBack = contentView.findViewById(R.id.ivDishMenuMlstBack);
        llDishMenuMlstList = contentView.findViewById(R.id.llDishMenuMlstList);
        svDishMenuMlst = contentView.findViewById(R.id.svDishMenuMlst);
        lvDishMenuMlstList = contentView.findViewById(R.id.lvDishMenuMlstList);
        llDishMenuMlstNoItems = contentView.findViewById(R.id.llDishMenuMlstNoItems);

        tvDishMenuMlstAffirm = contentView.findViewById(R.id.tvDishMenuMlstAffirm);

        llMenuMlstMultiUnits = contentView.findViewById(R.id.llMenuMlstMultiUnits);
        tflMenuMlstMultiUnits = contentView.findViewById(R.id.tflMenuMlstMultiUnits);

        menuMlstListAdapter = new MenuMlstItemListAdapter();
        lvDishMenuMlstList.setAdapter(menuMlstListAdapter);
        // The position indexes the adapter's current list. curMlst must be assigned before the
        // panel opens, because the show method returns early when it is null.
        lvDishMenuMlstList.setOnItemClickListener((parent, view, position, id) -> {
            Mlst curMlst = menuMlstListAdapter.getCurrentMlsts().get(position);
            if (!EmptyUtils.isEmpty(curMlst)) {
                this.curMlst = curMlst;
                setDishMenuMlstAttributesShow(true);
            }
        });

        flDishMenuMlstAttributes = contentView.findViewById(R.id.flDishMenuMlstAttributes);
        svDishMenuMlstAttributes = contentView.findViewById(R.id.svDishMenuMlstAttributes);
        tvMenuMlstAttributesName = contentView.findViewById(R.id.tvMenuMlstAttributesName);

        llMenuMlstAttributesEditMsbumis = contentView.findViewById(R.id.llMenuMlstAttributesEditMsbumis);
        tvMenuMlstAttributesEditMsbumi = contentView.findViewById(R.id.tvMenuMlstAttributesEditMsbumi);
        tflMenuMlstAttributesEditMsbumis = contentView.findViewById(R.id.tflMenuMlstAttributesEditMsbumis);

        etMenuMlstAttributesRemark = contentView.findViewById(R.id.etMenuMlstAttributesRemark);

        llMenuMlstAttributesAnnotate = contentView.findViewById(R.id.llMenuMlstAttributesAnnotate);
        tvMenuMlstAttributesAnnotate = contentView.findViewById(R.id.tvMenuMlstAttributesAnnotate);
        tflMenuMlstAttributesAnnotate = contentView.findViewById(R.id.tflMenuMlstAttributesAnnotate);
        tvMenuMlstAttributesCookMode = contentView.findViewById(R.id.tvMenuMlstAttributesCookMode);
        tflMenuMlstAttributesCookMode = contentView.findViewById(R.id.tflMenuMlstAttributesCookMode);
        tvMenuMlstAttributesOtherAnno = contentView.findViewById(R.id.tvMenuMlstAttributesOtherAnno);
        tflMenuMlstAttributesOtherAnno = contentView.findViewById(R.id.tflMenuMlstAttributesOtherAnno);

        tvMenuMlstAttributesSave = contentView.findViewById(R.id.tvMenuMlstAttributesSave);
        tvMenuMlstAttributesCancel = contentView.findViewById(R.id.tvMenuMlstAttributesCancel);

        // One listener for all clickable views, which dispatches on the view id.
        View.OnClickListener onClickListener = v -> {
            int vId = v.getId();
            // Confirm path. Any failed group check shows a toast and returns, leaving the popup
            // open.
            if (vId == R.id.tvDishMenuMlstAffirm) {
                if (!EmptyUtils.isEmpty(menuMlstData)) {
                    for (Mlst mlst : menuMlstData) {
                        // Only groups with tcType 1 and a positive tcNum are validated. Every
                        // other group passes without a check.
                        if (!EmptyUtils.isEmpty(mlst)
                                && !EmptyUtils.isEmpty(mlst.tcType)
                                && mlst.tcType == 1) {
                            //套餐
                            if (!EmptyUtils.isEmpty(mlst.tcNum) && mlst.tcNum > 0) {
                                // While the preference "MealDishMlstLessSelect" is false, the
                                // selection must exactly equal tcNum. For example, tcNum 3 with 2
                                // selected sub-dishes fails, while setting the preference allows
                                // choosing fewer.
                                if (!SPUtil.getSPBooleanData("MealDishMlstLessSelect")) {
                                    if (EmptyUtils.isEmpty(mlst.selectMsbumis) || mlst.selectMsbumis.size() != mlst.tcNum) {
                                        CustomToast.showShortToastSafe(contentView.getContext(), "套餐分组" + StringUtil.getValue(mlst.tcCate) + "数量选择异常",
                                                R.layout.custom_view_custom_toast);
                                        return;
                                    }
                                }
                                // Rejects selecting more sub-dishes than the group offers. For
                                // example, a msbumiList of 2 with 3 selected fails.
                                if (!EmptyUtils.isEmpty(mlst.msbumiList)) {
                                    if (mlst.msbumiList.size() < mlst.selectMsbumis.size()) {
                                        CustomToast.showShortToastSafe(contentView.getContext(), "套餐分组" + StringUtil.getValue(mlst.tcCate) + "数量选择异常",
                                                R.layout.custom_view_custom_toast);
                                        return;
                                    }
                                }
                            }
                        }
                    }
                    // Dismisses before notifying, then passes menuMlstData itself, which carries
                    // any attributes saved on its items, with the current unit and price.
                    dismiss();
                    if (onDishMenuMlstClick != null) {
                        onDishMenuMlstClick.menuMlstAffirmClick(menuMlstData, mlstMenuSelectUnit, mlstMenuSelectPrice);
                    }
                } else {
                    // With no groups loaded, the listener gets a new empty list instead of
                    // menuMlstData.
                    dismiss();
                    if (onDishMenuMlstClick != null) {
                        onDishMenuMlstClick.menuMlstAffirmClick(new ArrayList<>(), mlstMenuSelectUnit, mlstMenuSelectPrice);
                    }
                }
            } else if (vId == R.id.flDishMenuMlstAttributes
                    || vId == R.id.tvMenuMlstAttributesCancel) {
                // Tapping the dimmed panel background or Cancel closes the panel without writing
                // anything back.
                setDishMenuMlstAttributesShow(false);
            } else if (vId == R.id.tvMenuMlstAttributesSave) {
                // 有已选子菜时保存到当前编辑的子菜, 否则保存到套餐项本身
                boolean editMsbumi = !EmptyUtils.isEmpty(curMlst.selectMsbumis) && !curMlst.selectMsbumis.isEmpty();
                if (etMenuMlstAttributesRemark != null) {
                    if (editMsbumi) {
                        // Trims the remark, so a remark of only spaces is stored as an empty
                        // string.
                        curMsbumi.remark = StringUtil.getValue(etMenuMlstAttributesRemark.getText()).trim();
                    } else {
                        curMlst.remark = StringUtil.getValue(etMenuMlstAttributesRemark.getText()).trim();
                    }
                }
                if (tflMenuMlstAttributesAnnotate != null) {
                    // The positions refer to mlstAnnotateData as built by the last
                    // showMenuAnnotate call.
                    Set<Integer> selectedList = tflMenuMlstAttributesAnnotate.getSelectedList();
                    if (editMsbumi) {
                        // Clears before adding, so the saved set replaces the old one instead of
                        // accumulating.
                        curMsbumi.annotates.clear();
                        curMsbumi.annotates.addAll(getChangeAnnotateBySelectPos(selectedList));
                    } else {
                        curMlst.annotates.clear();
                        curMlst.annotates.addAll(getChangeAnnotateBySelectPos(selectedList));
                    }
                }
                if (tflMenuMlstAttributesCookMode != null) {
                    Set<Integer> selectedList = tflMenuMlstAttributesCookMode.getSelectedList();
                    if (editMsbumi) {
                        curMsbumi.cookModes.clear();
                        curMsbumi.cookModes.addAll(getChangeCookModeBySelectPos(selectedList));
                    } else {
                        curMlst.cookModes.clear();
                        curMlst.cookModes.addAll(getChangeCookModeBySelectPos(selectedList));
                    }
                }
                if (tflMenuMlstAttributesOtherAnno != null) {
                    Set<Integer> selectedList = tflMenuMlstAttributesOtherAnno.getSelectedList();
                    if (editMsbumi) {
                        curMsbumi.otherAnnos.clear();
                        curMsbumi.otherAnnos.addAll(getChangeOtherAnnoBySelectPos(selectedList));
                    } else {
                        curMlst.otherAnnos.clear();
                        curMlst.otherAnnos.addAll(getChangeOtherAnnoBySelectPos(selectedList));
                    }
                }
                // Closes the panel first, then refreshes the list so the row can show the new
                // attributes.
                setDishMenuMlstAttributesShow(false);
                if (menuMlstListAdapter != null) {
                    menuMlstListAdapter.notifyDataSetChanged();
                }
            } else if (vId == R.id.ivDishMenuMlstClose
                    || vId == R.id.ivDishMenuMlstBack) {
                // Close and back dismiss without calling the confirm callback.
                dismiss();
            }
        };

        // Hides the confirm button while the soft keyboard is up and restores it when the keyboard
        // hides. The context is cast to AppCompatActivity here as well.
        new SoftKeyBoardListener((AppCompatActivity) contentView.getContext()).setListener(new SoftKeyBoardListener.OnSoftKeyBoardChangeListener() {
            @Override
            public void keyBoardShow(int height) {
                if (tvDishMenuMlstAffirm != null) {
                    tvDishMenuMlstAffirm.setVisibility(View.GONE);
                }
            }
            @Override
            public void keyBoardHide(int height) {
                if (tvDishMenuMlstAffirm != null) {
                    tvDishMenuMlstAffirm.setVisibility(View.VISIBLE);
                }
            }
        });

        // Send, Done, or an Enter key-down hides the keyboard. The listener returns true for every
        // action, so the editor's default handling never runs.
        TextView.OnEditorActionListener onEditorActionListener = (v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_SEND ||
                    actionId == EditorInfo.IME_ACTION_DONE ||
                    (event != null && KeyEvent.KEYCODE_ENTER == event.getKeyCode() && event.getAction() == KeyEvent.ACTION_DOWN)) {
                InputKeyboardUtil.hideSoftInputFromWindow(etMenuMlstAttributesRemark.getContext(), etMenuMlstAttributesRemark);
            }
            return true;
        };

        ivDishMenuMlstClose.setOnClickListener(onClickListener);
        ivDishMenuMlstBack.setOnClickListener(onClickListener);
        tvDishMenuMlstAffirm.setOnClickListener(onClickListener);

        // Attaching the listener makes the root clickable so taps on it are consumed. Its id
        // matches no branch in the dispatcher, so such a tap does nothing.
        dishMenuMlstLayout.setOnClickListener(onClickListener);
        flDishMenuMlstAttributes.setOnClickListener(onClickListener);
        tvMenuMlstAttributesSave.setOnClickListener(onClickListener);
        tvMenuMlstAttributesCancel.setOnClickListener(onClickListener);

        etMenuMlstAttributesRemark.setOnEditorActionListener(onEditorActionListener);

        if (svDishMenuMlst != null) {
            // Starts the group list scrolled to the top.
            svDishMenuMlst.smoothScrollTo(0, 0);
        }

    }

    /**
     * Keeps the options whose index appears in the selected set, in option-list order. Indexes
     * outside the list are ignored. For example, {2, 0} over [A, B, C] gives [A, C].
     */
    private ArrayList<Annotate> getChangeAnnotateBySelectPos(Set<Integer> selectedList) {
        ArrayList<Annotate> changeAnnotates = new ArrayList<>();
        for (int i = 0; i < mlstAnnotateData.size(); i++) {
            if (selectedList.contains(i)) {
                changeAnnotates.add(mlstAnnotateData.get(i));
            }
        }
        return changeAnnotates;
    }

    /**
     * Maps selected positions onto mlstCookModeData in the same way as the annotate helper, using
     * list order.
     */
    private ArrayList<Annotate> getChangeCookModeBySelectPos(Set<Integer> selectedList) {
        ArrayList<Annotate> cookModes = new ArrayList<>();
        for (int i = 0; i < mlstCookModeData.size(); i++) {
            if (selectedList.contains(i)) {
                cookModes.add(mlstCookModeData.get(i));
            }
        }
        return cookModes;
    }

    /**
     * Maps selected positions onto mlstOtherAnnoData in the same way, using list order.
     */
    private ArrayList<Annotate> getChangeOtherAnnoBySelectPos(Set<Integer> selectedList) {
        ArrayList<Annotate> otherAnnos = new ArrayList<>();
        for (int i = 0; i < mlstOtherAnnoData.size(); i++) {
            if (selectedList.contains(i)) {
                otherAnnos.add(mlstOtherAnnoData.get(i));
            }
        }
        return otherAnnos;
    }

    /**
     * Shows or hides the attributes panel for curMlst and hides the keyboard in both cases. Only
     * when showing does it load data, choosing between the sub-dish chooser and single editing.
     */
    private void setDishMenuMlstAttributesShow(boolean isShow) {
        if (curMlst != null
                && flDishMenuMlstAttributes != null) {
            flDishMenuMlstAttributes.setVisibility(isShow ? View.VISIBLE : View.GONE);
            if (etMenuMlstAttributesRemark != null) {
                InputKeyboardUtil.hideSoftInputFromWindow(etMenuMlstAttributesRemark.getContext(), etMenuMlstAttributesRemark);
            }
            if (isShow) {
                if (svDishMenuMlstAttributes != null) {
                    svDishMenuMlstAttributes.smoothScrollTo(0, 0);
                }
                // Three cases: two or more selected sub-dishes open the chooser, exactly one is
                // edited directly, and none edits the group itself.
                boolean multiEditMsbumis = !EmptyUtils.isEmpty(curMlst.selectMsbumis) && !curMlst.selectMsbumis.isEmpty()
                        && curMlst.selectMsbumis.size() > 1;
                if (multiEditMsbumis) {  //套餐且选了多个子菜, 逐个编辑
                    handleMenuMlstMsbuisAnnoEdit();
                } else {  //单品菜品 或者 只选了一个子菜
                    handleSingleMlstAnnoEdit();
                }
            }
        }
    }

    /**
     * Edits either the group itself (no selected sub-dishes) or its only selected sub-dish at
     * index 0. The title shows MSMN or MSSMN, and the chooser row stays hidden.
     */
    private void handleSingleMlstAnnoEdit() {
        msbumisEditPos = 0;
        boolean singleMeal = EmptyUtils.isEmpty(curMlst.selectMsbumis) || curMlst.selectMsbumis.isEmpty();
        if (!singleMeal) {
            curMsbumi = curMlst.selectMsbumis.get(msbumisEditPos);
        }
        if (tvMenuMlstAttributesName != null) {
            tvMenuMlstAttributesName.setVisibility(View.VISIBLE);
            tvMenuMlstAttributesName.setText(StringUtil.getValue(singleMeal ? curMlst.MSMN : curMsbumi.MSSMN));
        }
        if (llMenuMlstAttributesEditMsbumis != null) {
            llMenuMlstAttributesEditMsbumis.setVisibility(View.GONE);
        }

        Menu editMenu = getEditMlstMsbumiMenu(singleMeal);
        // A null Menu means the lookup failed. getEditMlstMsbumiMenu has already hidden the panel
        // and shown a toast.
        if (editMenu == null) {
            return;
        }

        showMenuAnnotate(editMenu);
    }

    /**
     * Looks up the Menu by MSMI for the group or by MSSMI for the sub-dish. It then copies that
     * item's saved annotations, cook modes, other annotations and remark into the working fields
     * and into the Menu, so showMenuAnnotate can preselect them.
     */
    private Menu getEditMlstMsbumiMenu(boolean singleMeal) {
        Menu editMenu = SMIDishDBOperateUtil.getMenuDataByMenuId(flDishMenuMlstAttributes.getContext(),
                StringUtil.getValue(singleMeal ? curMlst.MSMI : curMsbumi.MSSMI), true);
        if (editMenu == null) {
            // On a failed lookup the panel is hidden and null is returned, so the caller must stop
            // there.
            flDishMenuMlstAttributes.setVisibility(View.GONE);
            CustomToast.showShortToastSafe(flDishMenuMlstAttributes.getContext(),
                    flDishMenuMlstAttributes.getContext().getResources().getString(R.string.dish_menu_mlst_get_mlst_menu_info_error),
                    R.layout.custom_view_custom_toast);
            return null;
        }
        annotates = singleMeal ? curMlst.annotates : curMsbumi.annotates;
        // An empty or null source is replaced with a new list, so later addAll calls never see
        // null.
        if (EmptyUtils.isEmpty(annotates)) {
            annotates = new ArrayList<>();
        }
        cookModes = singleMeal ? curMlst.cookModes : curMsbumi.cookModes;
        if (EmptyUtils.isEmpty(cookModes)) {
            cookModes = new ArrayList<>();
        }
        otherAnnos = singleMeal ? curMlst.otherAnnos : curMsbumi.otherAnnos;
        if (EmptyUtils.isEmpty(otherAnnos)) {
            otherAnnos = new ArrayList<>();
        }
        // The remark is taken as is. Null is tolerated later because showMenuAnnotate passes it
        // through StringUtil.getValue.
        mlstRemark = singleMeal ? curMlst.remark : curMsbumi.remark;
        initMlstAnnotateDatas(editMenu);
        return editMenu;
    }

    /**
     * Copies the selected sub-dishes into msbumisData and shows them as a single-select chooser,
     * loading the first one. If the copy is empty, it falls back to single editing.
     */
    private void handleMenuMlstMsbuisAnnoEdit() {
        msbumisData = new ArrayList<>(curMlst.selectMsbumis);
        if (EmptyUtils.isEmpty(msbumisData)) {
            handleSingleMlstAnnoEdit();
            return;
        }

        if (tvMenuMlstAttributesName != null) {
            tvMenuMlstAttributesName.setVisibility(View.GONE);
            tvMenuMlstAttributesName.setText("");
        }
        if (llMenuMlstAttributesEditMsbumis != null) {
            llMenuMlstAttributesEditMsbumis.setVisibility(View.VISIBLE);
        }

        if (tflMenuMlstAttributesEditMsbumis != null) {
            // At most one sub-dish can be chosen, so the select listener sees zero or one
            // position.
            tflMenuMlstAttributesEditMsbumis.setMaxSelectCount(1);
            msbumiAdapter = new TagAdapter<Msbumi>(msbumisData) {
                @Override
                public View getView(FlowLayout parent, int position, Msbumi msbumi) {
                    TextView tvMenuChoose = (TextView) LayoutInflater.from(tflMenuMlstAttributesEditMsbumis.getContext())
                            .inflate(R.layout.list_item_menu_annotate_edit_info, tflMenuMlstAttributesEditMsbumis, false);
                    tvMenuChoose.setText(msbumi.MSSMN);
                    return tvMenuChoose;
                }
            };
            tflMenuMlstAttributesEditMsbumis.setAdapter(msbumiAdapter);
            Set<Integer> select = new HashSet<>();
            // An empty set means the user unselected the current tag. The editor then returns to
            // the first sub-dish and reselects it, so one sub-dish always stays selected.
            tflMenuMlstAttributesEditMsbumis.setOnSelectListener(selectPosSet -> {
                if (EmptyUtils.isEmpty(selectPosSet)) {
                    if (updateMsbumiEditInfo(0)) return;
                    select.add(msbumisEditPos);
                    msbumiAdapter.setSelectedList(select);
                } else {
                    int pos = 0;
                    // With a maximum of one selection, the loop leaves pos set to that single
                    // element.
                    for (int key : selectPosSet) {
                        pos = key;
                    }
                    // Selecting the sub-dish already being edited does nothing, so its on-screen
                    // picks are kept.
                    if (pos == msbumisEditPos) {
                        return;
                    }
                    updateMsbumiEditInfo(pos);
                }
            });
            // Loads the first sub-dish. If the lookup fails, the tag is not preselected because
            // the panel is already hidden.
            if (updateMsbumiEditInfo(0)) return;
            select.add(msbumisEditPos);
            msbumiAdapter.setSelectedList(select);
        }
    }

    /**
     * Makes the sub-dish at pos current and redraws the tags for it. It returns true when the Menu
     * lookup failed and false on success, and pos must be a valid index into msbumisData.
     */
    private boolean updateMsbumiEditInfo(int pos) {
        msbumisEditPos = pos;
        curMsbumi = msbumisData.get(pos);

        Menu editMenu = getEditMlstMsbumiMenu(false);
        if (editMenu == null) {
            return true;
        }

        showMenuAnnotate(editMenu);
        return false;
    }

    /**
     * Overwrites the fetched Menu's lists and remark with the working values, replacing whatever
     * the database returned. The working fields must be set before this runs.
     */
    private void initMlstAnnotateDatas(Menu editMenu) {
        editMenu.annotates.clear();
        editMenu.annotates.addAll(annotates);
        editMenu.cookModes.clear();
        editMenu.cookModes.addAll(cookModes);
        editMenu.otherAnnos.clear();
        editMenu.otherAnnos.addAll(otherAnnos);
        editMenu.remark = mlstRemark;
    }

    /**
     * Rebuilds each of the three tag groups from editMenu, hiding the header and flow of any empty
     * group and preselecting saved items. Annotations and cook modes come from Constant for this
     * menu, while the other annotations come from Constant alone.
     */
    private void showMenuAnnotate(Menu editMenu) {
        if (tflMenuMlstAttributesAnnotate != null) {
            // Made visible here, then recomputed at the end from whether any group has options.
            llMenuMlstAttributesAnnotate.setVisibility(View.VISIBLE);
            mlstAnnotateData = Constant.getMenuAnnotates(tflMenuMlstAttributesAnnotate.getContext(), editMenu);
            if (EmptyUtils.isEmpty(mlstAnnotateData)) {
                tvMenuMlstAttributesAnnotate.setVisibility(View.GONE);
                tflMenuMlstAttributesAnnotate.setVisibility(View.GONE);
            } else {
                tvMenuMlstAttributesAnnotate.setVisibility(View.VISIBLE);
                tflMenuMlstAttributesAnnotate.setVisibility(View.VISIBLE);
                annotateAdapter = new TagAdapter<Annotate>(mlstAnnotateData) {
                    @Override
                    public View getView(FlowLayout parent, int position, Annotate annotate) {
                        TextView tvMenuAnnotate = (TextView) LayoutInflater.from(tflMenuMlstAttributesAnnotate.getContext())
                                .inflate(R.layout.list_item_menu_annotate_edit_info, tflMenuMlstAttributesAnnotate, false);
                        tvMenuAnnotate.setText(annotate.name);
                        return tvMenuAnnotate;
                    }
                };
                tflMenuMlstAttributesAnnotate.setAdapter(annotateAdapter);
                // Preselection runs after setAdapter, matching the saved items against the new
                // option list.
                Set<Integer> selectPos = getAnnotateSelectPos(mlstAnnotateData, editMenu.annotates);
                annotateAdapter.setSelectedList(selectPos);
            }
        }

        if (tflMenuMlstAttributesCookMode != null) {
            mlstCookModeData = Constant.getMenuCookModes(tflMenuMlstAttributesCookMode.getContext(), editMenu);
            if (EmptyUtils.isEmpty(mlstCookModeData)) {
                tvMenuMlstAttributesCookMode.setVisibility(View.GONE);
                tflMenuMlstAttributesCookMode.setVisibility(View.GONE);
            } else {
                tvMenuMlstAttributesCookMode.setVisibility(View.VISIBLE);
                tflMenuMlstAttributesCookMode.setVisibility(View.VISIBLE);
                cookModeAdapter = new TagAdapter<Annotate>(mlstCookModeData) {
                    @Override
                    public View getView(FlowLayout parent, int position, Annotate annotate) {
                        TextView tvCookMode = (TextView) LayoutInflater.from(tflMenuMlstAttributesCookMode.getContext())
                                .inflate(R.layout.list_item_menu_annotate_edit_info, tflMenuMlstAttributesCookMode, false);
                        tvCookMode.setText(annotate.name);
                        return tvCookMode;
                    }
                };
                tflMenuMlstAttributesCookMode.setAdapter(cookModeAdapter);
                Set<Integer> selectPos = getAnnotateSelectPos(mlstCookModeData, editMenu.cookModes);
                cookModeAdapter.setSelectedList(selectPos);
            }
        }

        if (tflMenuMlstAttributesOtherAnno != null) {
            mlstOtherAnnoData = Constant.getOtherAnnos(tflMenuMlstAttributesOtherAnno.getContext());
            if (EmptyUtils.isEmpty(mlstOtherAnnoData)) {
                tvMenuMlstAttributesOtherAnno.setVisibility(View.GONE);
                tflMenuMlstAttributesOtherAnno.setVisibility(View.GONE);
            } else {
                tvMenuMlstAttributesOtherAnno.setVisibility(View.VISIBLE);
                tflMenuMlstAttributesOtherAnno.setVisibility(View.VISIBLE);
                otherAnnoAdapter = new TagAdapter<Annotate>(mlstOtherAnnoData) {
                    @Override
                    public View getView(FlowLayout parent, int position, Annotate annotate) {
                        TextView tvOtherAnno = (TextView) LayoutInflater.from(tflMenuMlstAttributesOtherAnno.getContext())
                                .inflate(R.layout.list_item_menu_annotate_edit_info, tflMenuMlstAttributesOtherAnno, false);
                        tvOtherAnno.setText(annotate.name);
                        return tvOtherAnno;
                    }
                };
                tflMenuMlstAttributesOtherAnno.setAdapter(otherAnnoAdapter);
                Set<Integer> selectPos = getAnnotateSelectPos(mlstOtherAnnoData, editMenu.otherAnnos);
                otherAnnoAdapter.setSelectedList(selectPos);
            }
        }

        if (etMenuMlstAttributesRemark != null) {
            // Fills the remark box from the working remark, with null shown as StringUtil.getValue
            // returns it.
            etMenuMlstAttributesRemark.setText(StringUtil.getValue(mlstRemark));
        }

        if (llMenuMlstAttributesAnnotate != null) {
            // The whole block is hidden only when all three option lists are empty.
            boolean annoVisible = !mlstAnnotateData.isEmpty() || !mlstCookModeData.isEmpty() || !mlstOtherAnnoData.isEmpty();
            llMenuMlstAttributesAnnotate.setVisibility(annoVisible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Returns the indexes in allList whose annoId, annotateTypeId and name each equal some entry
     * of selectList, ignoring case. For example, [A, B, C] with a selectList holding b gives {1}.
     * Repeated matches collapse in the set.
     */
    private Set<Integer> getAnnotateSelectPos(ArrayList<Annotate> allList, ArrayList<Annotate> selectList) {
        Set<Integer> annotateSelectPos = new HashSet<>();
        for (int i = 0; i < allList.size(); i++) {
            Annotate annotate = allList.get(i);
            for (int j = 0; j < selectList.size(); j++) {
                Annotate selectAnnotate = selectList.get(j);
                if (annotate.annoId.equalsIgnoreCase(selectAnnotate.annoId)
                        && annotate.annotateTypeId.equalsIgnoreCase(selectAnnotate.annotateTypeId)
                        && annotate.name.equalsIgnoreCase(selectAnnotate.name)) {
                    annotateSelectPos.add(i);
                }
            }
        }
        return annotateSelectPos;
    }

    /**
     * Re-shows the stored window centred over the decor view. After dismiss, popWindow is null, so
     * this does nothing.
     */
    public void show(Context mContext) {
        if (popWindow != null) {
            popWindow.showAtLocation(((AppCompatActivity) mContext).getWindow().getDecorView(), Gravity.CENTER, 0, 0);
        }
    }

    /**
     * Stores the menu, sets the title, and when specs exist applies a spec and loads the groups.
     * An empty menu is ignored, and a menu with no specs leaves the unit empty and the list
     * unloaded.
     */
    public void setDishMlstMenu(Menu menu) {
        if (EmptyUtils.isEmpty(menu)) {
            return;
        }
        mlstMenu = menu;
        if (tvDishMenuMlstName != null) {
            // editName is used only when isNewCreate parses as true and the trimmed editName is
            // non-blank and differs from the trimmed name. For example, isNewCreate "true", name
            // "Rice", editName "Fried Rice" shows "Fried Rice".
            if (!StringUtil.getValue(menu.isNewCreate).trim().isEmpty()
                    && Boolean.parseBoolean(menu.isNewCreate)
                    && !StringUtil.getValue(menu.editName).trim().isEmpty()
                    && !StringUtil.getValue(menu.name).trim().equals(StringUtil.getValue(menu.editName).trim())) {
                if (!EmptyUtils.isEmpty(menu.editName) && !menu.editName.trim().isEmpty()) {
                    tvDishMenuMlstName.setText(menu.editName);
                } else {
                    tvDishMenuMlstName.setText(R.string.home_dish_menu_mlst);
                }
            } else {
                // Otherwise the trimmed-non-blank name is shown, falling back to the string
                // resource when the name is blank.
                if (!EmptyUtils.isEmpty(menu.name) && !menu.name.trim().isEmpty()) {
                    tvDishMenuMlstName.setText(menu.name);
                } else {
                    tvDishMenuMlstName.setText(R.string.home_dish_menu_mlst);
                }
            }
        }
        if (!EmptyUtils.isEmpty(menu.menuSpecList)) {
            setMlstMenuMultiUnits(menu);
        }
    }

    /**
     * 设置是否展示套餐多规格属性行
     */
    public void setMlstMenuMultiUnits(Menu menu) {
        // With more than one spec, the user picks exactly one from the tag row. Requires a
        // non-empty menuSpecList, which setDishMlstMenu checks before calling.
        if (menu.menuSpecList.size() > 1) {  //多规格菜品, 只能单选一个规格
            if (tflMenuMlstMultiUnits != null) {
                llMenuMlstMultiUnits.setVisibility(View.VISIBLE);
                menuSpecs.clear();
                menuSpecs.addAll(menu.menuSpecList);
                tflMenuMlstMultiUnits.setMaxSelectCount(1);
                menuSpecsAdapter = new TagAdapter<MenuSpec>(menuSpecs) {
                    @Override
                    public View getView(FlowLayout parent, int position, MenuSpec menuSpec) {
                        TextView tvMenuAnnotate = (TextView) LayoutInflater.from(tflMenuMlstMultiUnits.getContext())
                                .inflate(R.layout.list_item_menu_annotate_edit_info, tflMenuMlstMultiUnits, false);
                        tvMenuAnnotate.setText(menuSpec.unit);
                        return tvMenuAnnotate;
                    }
                };
                // Picking a spec stores its unit and price, then reloads menuMlstData with the
                // groups for that unit. Returning true marks the click as handled.
                tflMenuMlstMultiUnits.setOnTagClickListener((view, position, parent) -> {
                    MenuSpec menuSpec = menuSpecs.get(position);
                    if (!EmptyUtils.isEmpty(menuSpec)) {
                        mlstMenuSelectUnit = menuSpec.unit;
                        mlstMenuSelectPrice = menuSpec.price;
                        setMenuMlstShow();
                    }
                    return true;
                });
                tflMenuMlstMultiUnits.setAdapter(menuSpecsAdapter);
                // Selects the first spec in the tags after setAdapter, then applies it so the list
                // matches the preselection.
                menuSpecsAdapter.setSelectedList(0);
                MenuSpec menuSpec = menuSpecs.get(0);
                if (!EmptyUtils.isEmpty(menuSpec)) {
                    mlstMenuSelectUnit = menuSpec.unit;
                    mlstMenuSelectPrice = menuSpec.price;
                    setMenuMlstShow();
                }
            }
        } else {
            // With a single spec, its unit and price are applied only when both are non-empty.
            // Otherwise the previous values stay, and the groups are loaded anyway.
            llMenuMlstMultiUnits.setVisibility(View.GONE);
            if (!EmptyUtils.isEmpty(menu.menuSpecList.get(0))) {
                if (!EmptyUtils.isEmpty(menu.menuSpecList.get(0).unit)
                        && !EmptyUtils.isEmpty(menu.menuSpecList.get(0).price)) {
                    mlstMenuSelectUnit = menu.menuSpecList.get(0).unit;
                    mlstMenuSelectPrice = menu.menuSpecList.get(0).price;
                }
            }
            setMenuMlstShow();
        }
    }

    /**
     * Queries the groups for mlstMenu and the current unit, and swaps between the list and the
     * empty placeholder. mlstMenu must be set first, and the context comes from the spec flow
     * layout.
     */
    public void setMenuMlstShow() {
        ArrayList<Mlst> mlsts = SMIDishDBOperateUtil.queryMenuMlstByMenuIdAndUnit(tflMenuMlstMultiUnits.getContext(),
                mlstMenu.menuId, mlstMenuSelectUnit);
        if (!EmptyUtils.isEmpty(mlsts)) {
            if (llDishMenuMlstNoItems != null) {
                llDishMenuMlstNoItems.setVisibility(View.GONE);
            }
            if (llDishMenuMlstList != null) {
                llDishMenuMlstList.setVisibility(View.VISIBLE);
            }
            menuMlstData.clear();
            menuMlstData.addAll(mlsts);
            if (menuMlstListAdapter != null) {
                // The adapter is handed the shared menuMlstData list.
                menuMlstListAdapter.addNewMlsts(menuMlstData);
            }
        } else {
            if (llDishMenuMlstNoItems != null) {
                llDishMenuMlstNoItems.setVisibility(View.VISIBLE);
            }
            if (llDishMenuMlstList != null) {
                llDishMenuMlstList.setVisibility(View.GONE);
            }
            // Clearing means a later confirm takes the empty-list branch.
            menuMlstData.clear();
        }
    }

    /**
     * 关闭弹窗并释放引用
     */
    @Override
    public void dismiss() {
        // Closes this window and the built one, then drops the reference so later show calls and
        // isShowing see no window.
        super.dismiss();
        if (popWindow != null) {
            popWindow.dismiss();
            popWindow = null;
        }
    }

    /**
     * False once dismissed, because popWindow is null then.
     */
    public boolean isShowing() {
        return popWindow != null && popWindow.getIsShowing();
    }

    /**
     * 菜谱套餐列表点击事件监听
     */
    public interface OnDishMenuMlstClick {

        void dismiss();

        /**
         * Receives the group list, or a new empty list when none were loaded, together with the
         * selected spec unit and price.
         */
        void menuMlstAffirmClick(ArrayList<Mlst> menuMltsShows, String menuSelectUnit, String menuSelectPrice);
    }

}
