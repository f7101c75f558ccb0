/*
 * Shows a full-screen popup listing dining halls and their tables, so the user can move the
 * current order to another table (transfer) or join it with one (joint). The constructor inflates
 * the layout, wires the hall list and table grid, starts loading halls through SMIDishPImpl, and
 * shows the window at once. The caller then supplies the current order and mode with
 * setOrderTableData; until it does, a table tap finds no source table and sends nothing. Tapping a
 * hall refills the grid through setTables, and tapping a table validates the choice and then sends
 * the operation, reporting success to OnOrderTableListEventListener. The isOperating flag, set by
 * the request callbacks, ignores table taps while a request is running.
 */
package com.seldarel.dish.widget.popwindow;

import android.content.Context;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.blankj.utilcode.utils.EmptyUtils;
import com.seldarel.dish.R;
import com.seldarel.dish.adapter.AUTableListAdapter;
import com.seldarel.dish.adapter.HallListAdapter;
import com.seldarel.dish.entity.TableInfoData;
import com.seldarel.dish.entity.update.AutoUpdateTable;
import com.seldarel.dish.entity.update.HallTables;
import com.seldarel.dish.entity.update.TableColor;
import com.seldarel.dish.net.ApiCallback;
import com.seldarel.dish.net.SimpleApiCallback;
import com.seldarel.dish.net.model.BaseModel;
import com.seldarel.dish.presenter.SMIDishPImpl;
import com.seldarel.dish.util.data.SPUtil;
import com.seldarel.dish.util.data.StringUtil;
import com.seldarel.dish.widget.CustomToast;
import com.seldarel.dish.widget.HorizontalListView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;

/**
 * Description:PopupWindow转台/联台界面
 */
public class OrderTableOperationPopWindow extends CustomPopWindow {
    /**
     * 数据
     */
    private ArrayList<HallTables> showHalls = new ArrayList<>();
    /**
     * 适配器
     */
    private HallListAdapter hallListAdapter;
    /**
     * PopupWindow
     */
    private CustomPopWindow popWindow;
    /**
     * 座位Gridview
     */
    private GridView gvOrderTableList;
    /**
     * 表单号
     */
    private TextView tvOrderTableListOrderNo;
    /**
     * 人数
     */
    private TextView tvOrderTableListOrderPeople;
    /**
     * 原有桌台号
     */
    private TextView tvOrderTableListOldTableNo;
    /**
     * 原有桌台名称
     */
    private TextView tvOrderTableListOldTableName;
    /**
     * 关闭控件
     */
    private ImageView ivOrderTableListClose;
    /**
     * 加载框
     */
    private LinearLayout llOrderTableListLoading;
    /**
     * 全部均无数据
     */
    private TextView tvOrderTableListNoData;
    /**
     * 操作是转台还是联台：0：联台，1：转台
     */
    private int isDivert = 0;
    /**
     * 当前操作的桌号
     */
    private String curTableNo = "";
    /**
     * 当前桌号对应的表单详细信息
     */
    private TableInfoData curTableInfoData = null;
    /**
     * 正在操作中
     */
    private boolean isOperating = false;
    /**
     * 获取座位成功
     */
    private boolean getTableListSuccess = false;
    /**
     * 上一次显示错误提示时间
     */
    private long lastQuantityErrorToastShow = System.currentTimeMillis();
    /**
     * 上一次显示连续下单数量过多提示时间
     */
    private long lastQuantityExceedErrorToastShow = System.currentTimeMillis();
    /**
     * 错误提示显示时长
     */
    private long errorToastShowInterval = 3 * 1000;
    /**
     * list control
     */
    private HorizontalListView hlvOrderHallList;
    /**
     * main layout
     */
    private LinearLayout llOrderHallTableInfo;
    /**
     * no data control
     */
    private TextView tvHallTableNoData;
    /**
     * 选中的厅
     */
    private HallTables selectHall;
    /**
     * 座位适配器
     */
    private AUTableListAdapter auTableListAdapter;
    /**
     * 座位展示数据
     */
    private ArrayList<AutoUpdateTable> showTables = new ArrayList<>();
    /**
     * 座位颜色
     */
    private TableColor tableColor;
    /**
     * 后台交互类
     */
    private SMIDishPImpl smiDishP;
    /**
     * 回调监听
     */
    private OnOrderTableListEventListener orderTableListEventListener;

    /**
     * The context must be an AppCompatActivity, because its window's decor view anchors the popup
     * and the cast throws otherwise. handleLogic runs before the window is built, so views,
     * adapters and the hall request are ready before it shows.
     */
    public OrderTableOperationPopWindow(Context context) {
        super(context);
        // 初始化视图
        View contentView = LayoutInflater.from(context).inflate(R.layout.pop_order_table_list_transfer_joint, null);
        handleLogic(contentView);
        // PopupWindow窗口外观设置
        popWindow = new PopupWindowBuilder(context)
                .setView(contentView)
                .size(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
                .create()
                .showAtLocation(((AppCompatActivity) context).getWindow().getDecorView(), Gravity.CENTER, 0, 0);
    }

    /**
     * 接口回调
     *
     * @param orderTableListEventListener info
     */
    public void setOrderTableListEventListener(OnOrderTableListEventListener orderTableListEventListener) {
        // Only one listener is kept; a later call replaces it, and with null no one is told about
        // a successful operation.
        this.orderTableListEventListener = orderTableListEventListener;
    }

    /**
     * Description:初始化逻辑
     *
     * @param rootView 根布局
     */
    private void handleLogic(View rootView) {
        SPUtil.getSPBooleanData("OnlineMode");
        // Every view lookup and adapter binding below must finish before getTableData at the end,
        // because the request callbacks write into these fields.
        final Context context = rootView.getContext();
        tvOrderTableListOrderNo = (TextView) rootView.findViewById(R.id.tvOrderTableListOrderNo);
        tvOrderTableListOrderPeople = (TextView) rootView.findViewById(R.id.tvOrderTableListOrderPeople);
        tvOrderTableListOldTableNo = (TextView) rootView.findViewById(R.id.tvOrderTableListOldTableNo);
        tvOrderTableListOldTableName = (TextView) rootView.findViewById(R.id.tvOrderTableListOldTableName);
        llOrderHallTableInfo = (LinearLayout) rootView.findViewById(R.id.llOrderHallTableInfo);
        ivOrderTableListClose = (ImageView) rootView.findViewById(R.id.ivOrderTableListClose);
        hlvOrderHallList = (HorizontalListView) rootView.findViewById(R.id.hlvOrderHallList);
        gvOrderTableList = (GridView) rootView.findViewById(R.id.gvOrderTableList);
        llOrderTableListLoading = (LinearLayout) rootView.findViewById(R.id.llOrderTableListLoading);
        tvHallTableNoData = (TextView) rootView.findViewById(R.id.tvHallTableNoData);
        tvOrderTableListNoData = (TextView) rootView.findViewById(R.id.tvOrderTableListNoData);
        hallListAdapter = new HallListAdapter();
        hlvOrderHallList.setAdapter(hallListAdapter);
        auTableListAdapter = new AUTableListAdapter();
        gvOrderTableList.setAdapter(auTableListAdapter);
        // A hall tap switches the grid only when both the tapped hall and selectHall have a hallId
        // and the ids differ, ignoring case. Tapping the current hall changes nothing, and so does
        // any tap while selectHall is still null. A hall with a null tableList shows an empty
        // grid. A null color leaves the previous tableColor in place inside setTables.
        hlvOrderHallList.setOnItemClickListener((parent, view, position, id) -> {
            HallTables selectHall = showHalls.get(position);
            if (!EmptyUtils.isEmpty(selectHall)) {
                if (!EmptyUtils.isEmpty(this.selectHall)) {
                    if (!EmptyUtils.isEmpty(selectHall.hallId) && !EmptyUtils.isEmpty(this.selectHall.hallId)) {
                        if (!selectHall.hallId.equalsIgnoreCase(this.selectHall.hallId)) {
                            this.selectHall = selectHall;
                            setTables(selectHall.tableList == null ? new ArrayList<AutoUpdateTable>() : new ArrayList<>(Arrays.asList(selectHall.tableList)), selectHall.color);
                            hallListAdapter.setSelectedPosition(position);
                        }
                    }
                }
            }
        });
        // Table taps are ignored while isOperating is true, which blocks a second request until
        // the first one's onFinish runs.
        gvOrderTableList.setOnItemClickListener((parent, view, position, id) -> {
            if (isOperating) {
                return;
            }
            AutoUpdateTable tablesItem = showTables.get(position);
            if (!EmptyUtils.isEmpty(tablesItem)) {
                // The same-table check uses curTableNo when it is not blank, and otherwise the
                // order's tableId. For example, curTableNo " 12 " trims to "12", so tapping the
                // table whose tablesId is "12" shows the same-table toast and sends nothing.
                if (!StringUtil.getValue(curTableNo).trim().isEmpty()) {
                    if (StringUtil.getValue(curTableNo).trim().equals(StringUtil.getValue(tablesItem.tablesId))) {
                        CustomToast.showShortToastSafe(context, R.string.order_table_operation_same_table_error, R.layout.custom_view_custom_toast);
                        return;
                    }
                } else {
                    if (!EmptyUtils.isEmpty(curTableInfoData) && !EmptyUtils.isEmpty(curTableInfoData.tableInfo) && !EmptyUtils.isEmpty(curTableInfoData.tableInfo.order)
                            && !EmptyUtils.isEmpty(curTableInfoData.tableInfo.order.tableId)) {
                        if (!StringUtil.getValue(curTableInfoData.tableInfo.order.tableId).trim().isEmpty()) {
                            if (StringUtil.getValue(curTableInfoData.tableInfo.order.tableId).trim().equals(StringUtil.getValue(tablesItem.tablesId))) {
                                CustomToast.showShortToastSafe(context, R.string.order_table_operation_same_table_error, R.layout.custom_view_custom_toast);
                                return;
                            }
                        }
                    }
                }
                // In mode 1 a table with status "C" is refused, and in mode 0 a table with status
                // "A" is refused. Both matches are exact and case-sensitive. Any other isDivert
                // value lets the tap pass every check without sending a request.
                if (isDivert == 1) {
                    if(StringUtil.getValue(tablesItem.status).equals("C")){
                        CustomToast.showShortToastSafe(context, R.string.order_table_operation_transfer_use_table_error, R.layout.custom_view_custom_toast);
                        return;
                    }
                    orderTableOperation(context, tablesItem, isDivert);
                } else if (isDivert == 0) {
                    if(StringUtil.getValue(tablesItem.status).equals("A")){
                        CustomToast.showShortToastSafe(context, R.string.order_table_operation_joint_empty_table_error, R.layout.custom_view_custom_toast);
                        return;
                    }
                    orderTableOperation(context, tablesItem, isDivert);
                }
            }
        });
        // One shared listener checks the view id, so other views can be added to it later;
        // currently only the close icon is attached.
        View.OnClickListener onClickListener = v -> {
            if (v.getId() == R.id.ivOrderTableListClose) {
                dismiss();
            }
        };
        ivOrderTableListClose.setOnClickListener(onClickListener);
        // Loading starts during construction, so the request is usually in flight before
        // setOrderTableData runs; the hall data does not depend on the order data.
        getTableData(context);
    }

    /**
     * Description:转台联台操作
     */
    private void orderTableOperation(Context context, AutoUpdateTable tablesItem, int tableOperationType) {
        // The presenter is created lazily and shared with getTableData, whichever of the two runs
        // first.
        if (smiDishP == null) {
            smiDishP = new SMIDishPImpl();
        }
        String fromTableNo = StringUtil.getValue(curTableNo);
        // With a blank curTableNo, the source table falls back to the order's tableId. If there is
        // no order either, the method returns without a toast or callback.
        if (StringUtil.getValue(curTableNo).trim().isEmpty()) {
            if (EmptyUtils.isEmpty(curTableInfoData) || EmptyUtils.isEmpty(curTableInfoData.tableInfo) || EmptyUtils.isEmpty(curTableInfoData.tableInfo.order)) {
                return;
            }
            fromTableNo = StringUtil.getValue(curTableInfoData.tableInfo.order.tableId).trim();
        }
        String toTableNo = StringUtil.getValue(tablesItem.tablesId).trim();
        smiDishP.orderTableOperation(context, fromTableNo, toTableNo, tableOperationType, new ApiCallback<BaseModel>() {
            @Override
            public void onStart() {
                // isOperating is cleared only in onFinish, so the grid stays locked for the whole
                // request, failure included.
                isOperating = true;
            }

            @Override
            public void onSuccess(BaseModel baseModel) {
                // The success toast text is chosen in order: message, then msg, then the built-in
                // success string. For example, message "" and msg "done" shows "done".
                String toastMsg = StringUtil.getValue(baseModel.message).trim();
                if (toastMsg.trim().isEmpty()) {
                    toastMsg = StringUtil.getValue(baseModel.msg).trim();
                }
                if (toastMsg.trim().isEmpty()) {
                    toastMsg = context.getResources().getString(R.string.order_table_operation_success);
                }
                CustomToast.showShortToastSafe(context, toastMsg, R.layout.custom_view_custom_toast);
                // The listener hears only about success, always with true and the tapped table; on
                // failure the user sees only a toast.
                if (orderTableListEventListener != null) {
                    orderTableListEventListener.orderTableOperationFinish(true, tablesItem);
                }
            }

            @Override
            public void onFailure(int code, String err) {
                // For example, err "timeout" gives the error string, a colon, then "timeout"; a
                // blank err gives the error string alone.
                String toastMsg;
                if (StringUtil.getValue(err).trim().isEmpty()) {
                    toastMsg = context.getResources().getString(R.string.order_table_operation_error);
                } else {
                    toastMsg = context.getResources().getString(R.string.order_table_operation_error) + ":" + err;
                }
                CustomToast.showShortToastSafe(context, toastMsg, R.layout.custom_view_custom_toast);
            }

            @Override
            public void onFinish() {
                isOperating = false;
            }
        });
    }

    /**
     * Description:获取座位数据
     */
    private void getTableData(final Context context) {
        if (smiDishP == null) {
            smiDishP = new SMIDishPImpl();
        }
        // Credentials come from stored preferences: the work number and password normally, or the
        // user code and password when the OnlineMode flag is set.
        String workNumber = SPUtil.getSPData("WorkNumber");
        String peoplePwd = SPUtil.getSPData("PeoplePwd");
        if (SPUtil.getSPBooleanData("OnlineMode")) {
            workNumber = SPUtil.getSPData("UserNCode");
            peoplePwd = SPUtil.getSPData("UserPwd");
        }
        // A null context stops here, before any request, leaving the loader and no-data text as
        // they were.
        if (context == null) {
            return;
        }
        smiDishP.getHallTablesData(context, workNumber, peoplePwd, new SimpleApiCallback<BaseModel<HallTables[]>>() {
            @Override
            public void onStart() {
                getTableListSuccess = false;
                if (llOrderTableListLoading != null) {
                    llOrderTableListLoading.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onSuccess(BaseModel<HallTables[]> baseModel) {
                // On a non-empty result, halls are shown first and then the first hall is
                // selected. If that first hall has no tables, setTables is not called, so the grid
                // keeps whatever state and data it already had.
                HallTables[] halls = baseModel.data;
                if (!EmptyUtils.isEmpty(halls)) {
                    ArrayList<HallTables> hallTables = new ArrayList<>(Arrays.asList(halls));
                    setHallTables(hallTables);
                    if (!EmptyUtils.isEmpty(hallTables)) {
                        if (!EmptyUtils.isEmpty(hallTables)) {
                            getTableListSuccess = true;
                            selectHall = hallTables.get(0);
                            if (hallListAdapter != null) {
                                hallListAdapter.setSelectedPosition(0);
                            }
                            if (!EmptyUtils.isEmpty(hallTables.get(0).tableList)) {
                                setTables(new ArrayList<>(Arrays.asList(hallTables.get(0).tableList)), hallTables.get(0).color);
                            }
                        } else {
                            getTableListSuccess = false;
                        }
                    } else {
                        getTableListSuccess = false;
                    }
                } else {
                    getTableListSuccess = false;
                }
            }

            @Override
            public void onFailure(int code, String err) {
                getTableListSuccess = false;
                String toastMsg;
                if (StringUtil.getValue(err).trim().isEmpty()) {
                    toastMsg = context.getResources().getString(R.string.order_table_list_get_data_error);
                } else {
                    toastMsg = context.getResources().getString(R.string.order_table_list_get_data_error) + ":" + err;
                }
                CustomToast.showShortToastSafe(context, toastMsg, R.layout.custom_view_custom_toast);
            }

            @Override
            public void onFinish() {
                // Hides the loader and shows the hall no-data text unless onSuccess set
                // getTableListSuccess, so an empty result and a failed one end looking the same.
                if (llOrderTableListLoading != null) {
                    llOrderTableListLoading.setVisibility(View.GONE);
                }
                if (tvHallTableNoData != null) {
                    tvHallTableNoData.setVisibility(getTableListSuccess ? View.GONE : View.VISIBLE);
                }
            }
        });
    }

    /**
     * Description:设置数据
     */
    private void setTables(ArrayList<AutoUpdateTable> tables, TableColor tableColor) {
        // Null arguments keep the previous table list or color, so a call with only new tables
        // reuses the last color.
        if (tables != null) {
            showTables = tables;
        }
        if (tableColor != null) {
            this.tableColor = tableColor;
        }
        if (showTables == null) {
            showTables = new ArrayList<>();
        }
        // When the TableEmptyDismiss preference is on, tables with status "A" (any case) are
        // removed from the list in place. For example, statuses [A, C, a, B] become [C, B]. Hall
        // clicks pass a fresh copy, so the hall's own array is not changed.
        boolean tableEmptyDismiss = com.seldarel.dish.util.data.SPUtil.getSPBooleanData("TableEmptyDismiss");
        if (tableEmptyDismiss) {
            if (!EmptyUtils.isEmpty(showTables)) {
                for (Iterator<AutoUpdateTable> iterator = showTables.iterator(); iterator.hasNext(); ) {
                    AutoUpdateTable item = iterator.next();
                    if (!EmptyUtils.isEmpty(item) && !EmptyUtils.isEmpty(item.status) && !StringUtil.getValue(item.status).trim().isEmpty()) {
                        if (StringUtil.getValue(item.status).equalsIgnoreCase("A")) {
                            iterator.remove();
                        }
                    }
                }
            }
        }
        // The adapter is updated only when tables remain. For an empty result the grid is hidden,
        // but the adapter keeps its earlier list.
        if (!EmptyUtils.isEmpty(showTables)) {
            if (gvOrderTableList != null) {
                gvOrderTableList.setVisibility(View.VISIBLE);
            }
            if (tvOrderTableListNoData != null) {
                tvOrderTableListNoData.setVisibility(View.GONE);
            }
            if (auTableListAdapter != null) {
                auTableListAdapter.addNewTableList(showTables, this.tableColor);
            }
        } else {
            if (gvOrderTableList != null) {
                gvOrderTableList.setVisibility(View.GONE);
            }
            if (tvOrderTableListNoData != null) {
                tvOrderTableListNoData.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * 设置区域列表
     *
     * @param halls 基本信息
     */
    private void setHallTables(ArrayList<HallTables> halls) {
        // Copies into the existing showHalls list rather than keeping the caller's, because the
        // hall click handler reads showHalls by position.
        if (halls != null) {
            showHalls.clear();
            showHalls.addAll(halls);
        }
        if (showHalls == null) {
            showHalls = new ArrayList<>();
        }
        if (!EmptyUtils.isEmpty(showHalls)) {
            if (tvHallTableNoData != null) {
                tvHallTableNoData.setVisibility(View.GONE);
            }
            if (llOrderTableListLoading != null) {
                llOrderTableListLoading.setVisibility(View.GONE);
            }
            if (llOrderHallTableInfo != null) {
                llOrderHallTableInfo.setVisibility(View.VISIBLE);
            }
            if (hallListAdapter != null) {
                hallListAdapter.addNewHallList(showHalls);
                // On the first load selectHall is still null, so indexOf gives -1; getTableData
                // then sets position 0 right after this call returns.
                hallListAdapter.setSelectedPosition(showHalls.indexOf(selectHall));
            }
        } else {
            if (llOrderHallTableInfo != null) {
                llOrderHallTableInfo.setVisibility(View.GONE);
            }
            if (tvHallTableNoData != null) {
                tvHallTableNoData.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Description:设置当前桌位数据
     *
     * @param tableInfoData 桌位信息类
     */
    public void setOrderTableData(TableInfoData tableInfoData, String oldtableno, int isDivert) {
        // Mode, source table and order are stored even when the order is missing, so later taps
        // still read them. The labels are filled only when tableInfo and its order are present.
        this.isDivert = isDivert;
        this.curTableNo = oldtableno;
        this.curTableInfoData = tableInfoData;
        if (!EmptyUtils.isEmpty(tableInfoData) && !EmptyUtils.isEmpty(curTableInfoData.tableInfo) && !EmptyUtils.isEmpty(curTableInfoData.tableInfo.order)) {
            if (tvOrderTableListOrderNo != null) {
                tvOrderTableListOrderNo.setText(StringUtil.getValueDefaultAcross(curTableInfoData.tableInfo.order.orderId));
            }
            if (tvOrderTableListOrderPeople != null) {
                tvOrderTableListOrderPeople.setText(StringUtil.getValueDefaultAcross(curTableInfoData.tableInfo.order.peopleNum));
            }
            if (tvOrderTableListOldTableNo != null) {
                // The old-table label prefers the caller's table number, and uses the order's
                // tableId only when that number is blank, matching how orderTableOperation picks
                // the source table.
                if (!StringUtil.getValue(oldtableno).trim().isEmpty()) {
                    tvOrderTableListOldTableNo.setText(StringUtil.getValue(oldtableno));
                } else {
                    tvOrderTableListOldTableNo.setText(StringUtil.getValueDefaultAcross(curTableInfoData.tableInfo.order.tableId));
                }
            }
            if (tvOrderTableListOldTableName != null) {
                tvOrderTableListOldTableName.setText(StringUtil.getValueDefaultAcross(curTableInfoData.tableInfo.order.tableName));
            }
        }
    }

    @Override
    public void dismiss() {
        // The visible window is the inner popWindow built in the constructor, so it is closed as
        // well. Setting it to null makes isShowing return false and makes a repeated dismiss skip
        // this block.
        super.dismiss();
        if (popWindow != null) {
            popWindow.dismiss();
            popWindow = null;
        }
    }

    /**
     * Reports on the inner popWindow only, and returns false after dismiss has cleared it.
     */
    public boolean isShowing() {
        boolean is = false;
        if (popWindow != null && popWindow.getIsShowing()) {
            is = true;
        }
        return is;
    }

    /**
     * Implemented by the caller to learn that a transfer or joint finished; it is called only from
     * the success path, with the table the user tapped.
     */
    public interface OnOrderTableListEventListener {
        /**
         * 改台处理完成
         *
         * @param isTransferSuccess
         * @param tablesItem
         */
        void orderTableOperationFinish(boolean isTransferSuccess, AutoUpdateTable tablesItem);
    }
}
