/*
 * Shows a full-screen popup for picking a table, with data read through SMIDishDBOperateUtil. The
 * constructor inflates the layout, and handleLogic binds its views and listeners and loads all
 * tables and halls. A second CustomPopWindow is then built from that view and shown centered over
 * the activity. Every change to the list, whether from the dine-in box, the carry-out box or the
 * search text, goes through setTables, which keeps showTables and the grid adapter in step and
 * switches the empty-state text. A tap on a grid cell looks the row up in showTables and reports
 * it to the registered listener as dine-in or carry-out, depending on which box is checked.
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
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.blankj.utilcode.utils.EmptyUtils;
import com.google.gson.reflect.TypeToken;
import com.seldarel.dish.R;
import com.seldarel.dish.adapter.AUTableListAdapter;
import com.seldarel.dish.database.SMIDishDBOperateUtil;
import com.seldarel.dish.entity.db.Hall;
import com.seldarel.dish.entity.db.Tables;
import com.seldarel.dish.entity.update.AutoUpdateTable;
import com.seldarel.dish.presenter.Constant;
import com.seldarel.dish.util.json.GsonUtil;
import com.seldarel.dish.util.keyboard.InputKeyboardUtil;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class TableSelectPopWindow extends CustomPopWindow {

    private Context context = null;
    /**
     * The popup actually on screen; set in the constructor and cleared to null by dismiss, after
     * which show does nothing.
     */
    private CustomPopWindow popWindow = null;
    private OnTableSelectEventListener tableSelectEventListener = null;
    private ImageView ivTableSelectClose = null;
    private EditText etTableSearch = null;
    private ImageView ivTableSearchClear = null;
    private TagFlowLayout tflTableSelectHall = null;
    private TagAdapter<Hall> hallAdapter = null;
    private CheckBox cbTableDineIn = null;
    private CheckBox cbTableCarryOut = null;
    private TextView tvTableNoData = null;
    private GridView gvTableList = null;
    private AUTableListAdapter auTableListAdapter = null;
    /**
     * Rows currently in the grid, in grid order; onItemClick indexes it by position, so it must
     * only change through setTables.
     */
    private ArrayList<Tables> showTables = new ArrayList<>();
    /**
     * Backs the hall tag adapter; positions in the tag layout's selection set index into this
     * list.
     */
    private ArrayList<Hall> showHalls = new ArrayList<>();
    private ArrayList<Hall> selectHalls = new ArrayList<>();
    private boolean isLogin = false;  //是否登录状态
    /**
     * Passed to getAllTables whenever the full table list is reloaded.
     */
    private Hall selectHall = null;

    /**
     * Context must be an AppCompatActivity, because the decor view used as the popup anchor is
     * reached through that cast; any other context throws ClassCastException. handleLogic runs
     * before the popup is built, so the view already has its listeners and data when it appears.
     */
    public TableSelectPopWindow(Context context) {
        super(context);
        this.context = context;
        View viewTableSelect = LayoutInflater.from(context).inflate(R.layout.pop_table_select, null);
        handleLogic(viewTableSelect);
        popWindow = new PopupWindowBuilder(context).setView(viewTableSelect)//显示的布局
                .size(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)//设置显示的大小
                .create()//创建PopupWindow
                .showAtLocation(((AppCompatActivity) context).getWindow().getDecorView(), Gravity.CENTER, 0, 0);
    }

    /**
     * Until a listener is set, taps on the grid are ignored.
     */
    public void setTableSelectEventListener(OnTableSelectEventListener tableSelectEventListener) {
        this.tableSelectEventListener = tableSelectEventListener;
    }

    private void handleLogic(View contentView) {
        //设置控件监听
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int id = v.getId();
                if (id == R.id.ivTableSearchClear) {
                    if (etTableSearch != null) {
                        etTableSearch.setText("");
                    }
                    if (ivTableSearchClear != null) {
                        ivTableSearchClear.setVisibility(View.GONE);
                    }
                } else if (id == R.id.ivTableSelectClose) {
                    //关闭按钮
                    dismiss();
                }
            }
        };
        //堂食，外卖选中监听
        CompoundButton.OnCheckedChangeListener onCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                int id = buttonView.getId();
                // Only the newly checked box acts. Calling setChecked(false) on the other box
                // re-enters this listener with isChecked false, which falls through, so the two
                // boxes cannot keep toggling each other. Unchecking a box by hand leaves both
                // unchecked and the list unchanged.
                if (isChecked) {
                    if (id == R.id.cbTableDineIn) {
                        ArrayList<Tables> tables = SMIDishDBOperateUtil.getAllTables(context, selectHall);
                        setTables(tables);
                        if (cbTableCarryOut != null) {
                            cbTableCarryOut.setChecked(false);
                        }
                    } else if (id == R.id.cbTableCarryOut) {
                        // Carry-out shows an empty grid, so setTables switches to the no-data
                        // text.
                        setTables(new ArrayList<Tables>());
                        if (cbTableDineIn != null) {
                            cbTableDineIn.setChecked(false);
                        }
                    }
                }
            }
        };
        //桌台号搜索
        TextWatcher textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The text is trimmed, so input of only spaces counts as empty and restores the
                // full list. Search results replace the grid whichever box is checked, and
                // getSearchTables takes no hall.
                String inputName = s.toString().trim();
                if (!EmptyUtils.isEmpty(inputName)) {
                    if (ivTableSearchClear != null) {
                        ivTableSearchClear.setVisibility(View.VISIBLE);
                    }
                    ArrayList<Tables> tables = SMIDishDBOperateUtil.getSearchTables(context, inputName);
                    setTables(tables);
                } else {
                    if (ivTableSearchClear != null) {
                        ivTableSearchClear.setVisibility(View.GONE);
                    }
                    ArrayList<Tables> tables = SMIDishDBOperateUtil.getAllTables(context, selectHall);
                    setTables(tables);
                    // The keyboard is hidden only when the box becomes empty, not on each
                    // keystroke.
                    InputKeyboardUtil.hideSoftInputFromWindow(etTableSearch.getContext(), etTableSearch);
                }
            }
        };
        //关闭键盘
        TextView.OnEditorActionListener onEditorActionListener = new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEND || actionId == EditorInfo.IME_ACTION_DONE ||
                        ((event != null) && KeyEvent.KEYCODE_ENTER == event.getKeyCode() && event.getAction() == KeyEvent.ACTION_DOWN)) {
                    InputKeyboardUtil.hideSoftInputFromWindow(etTableSearch.getContext(), etTableSearch);
                }
                // Returns true for every action, so any IME action, matched or not, is reported as
                // consumed.
                return true;
            }
        };
        //桌位选择
        AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position maps straight into showTables because setTables fills the adapter
                // from that same list. With neither box checked, the tap does nothing.
                Tables table = showTables.get(position);
                if (!EmptyUtils.isEmpty(table) && tableSelectEventListener != null) {
                    if (cbTableDineIn != null && cbTableDineIn.isChecked()) {
                        tableSelectEventListener.onDineInTableSelect(table);
                    } else if (cbTableCarryOut != null && cbTableCarryOut.isChecked()) {
                        tableSelectEventListener.onCarryOutTableSelect(table);
                    }
                }
            }
        };
        //组件初始化
        ivTableSelectClose = (ImageView) contentView.findViewById(R.id.ivTableSelectClose);
        etTableSearch = (EditText) contentView.findViewById(R.id.etTableSearch);
        ivTableSearchClear = (ImageView) contentView.findViewById(R.id.ivTableSearchClear);
        tflTableSelectHall = (TagFlowLayout) contentView.findViewById(R.id.tflTableSelectHall);
        cbTableDineIn = (CheckBox) contentView.findViewById(R.id.cbTableDineIn);
        cbTableCarryOut = (CheckBox) contentView.findViewById(R.id.cbTableCarryOut);
        tvTableNoData = (TextView) contentView.findViewById(R.id.tvTableNoData);
        gvTableList = (GridView) contentView.findViewById(R.id.gvTableList);
        auTableListAdapter = new AUTableListAdapter();
        gvTableList.setAdapter(auTableListAdapter);
        //组件监听设置
        cbTableDineIn.setOnCheckedChangeListener(onCheckedChangeListener);
        cbTableCarryOut.setOnCheckedChangeListener(onCheckedChangeListener);
        etTableSearch.addTextChangedListener(textWatcher);
        etTableSearch.setOnEditorActionListener(onEditorActionListener);
        gvTableList.setOnItemClickListener(onItemClickListener);
        ivTableSelectClose.setOnClickListener(onClickListener);
        ivTableSearchClear.setOnClickListener(onClickListener);
        //数据设置
        ArrayList<Tables> tables = SMIDishDBOperateUtil.getAllTables(context, selectHall);
        setTables(tables);
        ArrayList<Hall> halls = SMIDishDBOperateUtil.getAllHalls(context);
        setHalls(halls);
    }

    private void setTables(ArrayList<Tables> tables) {
        // A null list keeps the previous rows but still refreshes the adapter and the visibility
        // below.
        if (tables != null) {
            this.showTables.clear();
            this.showTables.addAll(tables);
        }
        if (showTables == null) {
            showTables = new ArrayList<>();
        }
        // The grid's adapter takes the same rows as AutoUpdateTable, in showTables' order.
        if (auTableListAdapter != null) {
            auTableListAdapter.addNewTableList(GsonUtil.toObject(GsonUtil.toJson(showTables), new TypeToken<List<AutoUpdateTable>>() {
            }.getType()), null);
        }
        // The grid and the no-data text are exclusive: a non-empty list shows the grid, and an
        // empty one shows the text.
        if (!EmptyUtils.isEmpty(showTables)) {
            if (gvTableList != null) {
                gvTableList.setVisibility(View.VISIBLE);
            }
            if (tvTableNoData != null) {
                tvTableNoData.setVisibility(View.GONE);
            }
        } else {
            if (gvTableList != null) {
                gvTableList.setVisibility(View.GONE);
            }
            if (tvTableNoData != null) {
                tvTableNoData.setVisibility(View.VISIBLE);
            }
        }
    }

    private void setHalls(ArrayList<Hall> halls) {
        if (halls != null) {
            this.showHalls.clear();
            this.showHalls.addAll(halls);
        }
        if (tflTableSelectHall != null) {
            // With no halls, the tag row is hidden and no adapter or listeners are attached.
            if (EmptyUtils.isEmpty(showHalls)) {
                tflTableSelectHall.setVisibility(View.GONE);
            } else {
                tflTableSelectHall.setVisibility(View.VISIBLE);
                // A new adapter is built over showHalls on each call, and each tag shows the
                // hall's name in a TextView inflated from list_item_menu_annotate_edit_info.
                hallAdapter = new TagAdapter<Hall>(showHalls) {
                    @Override
                    public View getView(FlowLayout parent, int position, Hall hall) {
                        TextView tv = (TextView) LayoutInflater.from(tflTableSelectHall.getContext()).inflate(R.layout.list_item_menu_annotate_edit_info,
                                tflTableSelectHall, false);
                        tv.setText(hall.name);
                        return tv;
                    }
                };
                tflTableSelectHall.setAdapter(hallAdapter);
                tflTableSelectHall.setOnTagClickListener((view, position, parent) -> {
                    InputKeyboardUtil.hideSoftInputFromWindow(etTableSearch.getContext(), etTableSearch);
                    return false;
                });
                tflTableSelectHall.setOnSelectListener(selectPosSet -> {
                    InputKeyboardUtil.hideSoftInputFromWindow(etTableSearch.getContext(), etTableSearch);
                });
                //设置默认属性
                if (EmptyUtils.isEmpty(Constant.orderAnnotates)) {
                    Constant.orderAnnotates = new ArrayList<>();
                }
                // All halls start selected; the check skips setSelectedList when the set is empty.
                Set<Integer> selectPos = getShowHallsPos(showHalls);
                if (selectPos != null && !selectPos.isEmpty()) {
                    hallAdapter.setSelectedList(selectPos);
                }
            }
        }
    }

    //根据厅口列表获取相应的选择位置
    private Set<Integer> getShowHallsPos(ArrayList<Hall> showHalls) {
        Set<Integer> selectPos = new HashSet<>();
        //默认全选住
        int pos = -1;
        // pos starts at -1 and is raised before each add, so it always equals i: three halls give
        // {0, 1, 2}, and an empty list gives an empty set.
        for (int i = 0; i < showHalls.size(); i++) {
            pos++;
            selectPos.add(pos);
        }
        return selectPos;
    }

    //根据选中的位置获取相应的厅口列表
    private ArrayList<Hall> getChangeHallsBySelectPos(Set<Integer> selectPos) {
        // Keeps showHalls order and ignores positions outside the list: selection {2, 0} over
        // halls A, B, C gives [A, C].
        ArrayList<Hall> changeHalls = new ArrayList<>();
        for (int i = 0; i < showHalls.size(); i++) {
            if (selectPos.contains(i)) {
                changeHalls.add(showHalls.get(i));
            }
        }
        return changeHalls;
    }

    /**
     * Reuses the existing popup. Once dismiss has cleared popWindow, this call does nothing, and
     * context must again be an AppCompatActivity.
     */
    public void show(Context context) {
        if (this.popWindow != null) {
            this.popWindow.showAtLocation(((AppCompatActivity) context).getWindow().getDecorView(), Gravity.CENTER, 0, 0);
        }
    }

    public void setLogin(boolean isLogin) {
        this.isLogin = isLogin;
    }

    @Override
    public void dismiss() {
        // Closes both this window and the built popup, then drops the reference so a later show
        // has no effect.
        super.dismiss();
        if (popWindow != null) {
            popWindow.dismiss();
            popWindow = null;
        }
    }

    /**
     * Receives the tapped row; which method fires depends on which box is checked at the moment of
     * the tap.
     */
    public interface OnTableSelectEventListener {
        void onCarryOutTableSelect(Tables tables);

        void onDineInTableSelect(Tables table);
    }
}
