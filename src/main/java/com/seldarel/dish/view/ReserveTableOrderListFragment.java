/*
 * Shows one table's details and its reservation orders for a chosen date, and lets staff reserve
 * or release the table through server requests. The host passes the table, any preloaded orders,
 * the date and the time and count ids to setReserveTableInfo. setReserveTableOrderShow then fills
 * the header views and either shows those orders or fetches them with getReserveTableOrders. The
 * reserve and release buttons first load the shop's meal periods, then open a popup whose result
 * goes to reserveTableReserved or reserveTableRelease, and each success reloads the order list.
 * Each request toggles a loading indicator, and after it finishes an expired-login error raises a
 * token event to the listener or, when there is none, to a ReserveActivity host.
 */
package com.seldarel.dish.view;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import com.blankj.utilcode.utils.EmptyUtils;
import com.blankj.utilcode.utils.TimeUtils;
import com.seldarel.dish.R;
import com.seldarel.dish.adapter.ReserveOrderListAdapter;
import com.seldarel.dish.entity.print.PrintData;
import com.seldarel.dish.entity.reserve.ReserveOrder;
import com.seldarel.dish.entity.reserve.ReserveTable;
import com.seldarel.dish.entity.reserve.ReserveTime;
import com.seldarel.dish.net.ApiCallback;
import com.seldarel.dish.net.model.BaseModel;
import com.seldarel.dish.presenter.SMIDishPImpl;
import com.seldarel.dish.takeout.net.model.BaseCode;
import com.seldarel.dish.util.data.StringUtil;
import com.seldarel.dish.widget.CustomToast;
import com.seldarel.dish.widget.ListViewForScrollView;
import com.seldarel.dish.widget.popwindow.CashierAuthenticationPopWindow;
import com.seldarel.dish.widget.popwindow.ReserveDatePickerPopWindow;
import com.seldarel.dish.widget.popwindow.ReserveTableReservedReleasePopWindow;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;

public class ReserveTableOrderListFragment extends Fragment implements View.OnClickListener {

    /**
     * 预订餐桌信息更新监听
     */
    private OnReserveTableOrderListEventListener reserveTableOrderListEventListener;

    public void setReserveTableOrderListEventListener(OnReserveTableOrderListEventListener listener) {
        reserveTableOrderListEventListener = listener;
    }

    /**
     * Used both to show the reservation date and to parse that text back to milliseconds for
     * requests, so the display format and the parsing must stay in step.
     */
    private SimpleDateFormat yyyyMMdd = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());

    /**
     * The arguments bundle is empty; all table data arrives later through setReserveTableInfo.
     */
    public static ReserveTableOrderListFragment newInstance() {
        ReserveTableOrderListFragment fragment = new ReserveTableOrderListFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_reserve_table_order_list, container, false);
        // viewInit also renders any table info set before the view existed.
        viewInit(view);
        return view;
    }

    private ScrollView svReserveTableInfo;

    private ImageView ivReserveTableInfoBack;
    private TextView tvReserveTableInfoName;

    private LinearLayout llReserveTableInfo;
    private TextView tvReserveTableCode, tvReserveTableStatus, tvReserveTableType, tvReserveTableCapacity;
    private TextView tvReserveTableDate;
    private Spinner spReserveTableOpenTime;
    private ArrayAdapter<String> openTimeAdapter;

    private ListViewForScrollView lvReserveTableOrders;
    private ReserveOrderListAdapter reserveOrderListAdapter;
    private LinearLayout llReserveTableNoOrderData;

    private LinearLayout llReserveTableInfoOperation;
    private TextView tvReserveTableReserve;
    private TextView tvReserveTableRelease;

    private FrameLayout flReserveTableInfoOperation;

    private CashierAuthenticationPopWindow cashierAuthenticationPopWindow;

    private ReserveTableReservedReleasePopWindow tableReservedReleasePopWindow;

    /**
     * Looks up the views, wires the clicks and the adapter, and seeds the adapter with the current
     * reserveOrders. It then renders whatever setReserveTableInfo stored before the view was
     * created.
     */
    private void viewInit(View root) {
        svReserveTableInfo = (ScrollView) root.findViewById(R.id.svReserveTableInfo);
        ivReserveTableInfoBack = (ImageView) root.findViewById(R.id.ivReserveTableInfoBack);
        tvReserveTableInfoName = (TextView) root.findViewById(R.id.tvReserveTableInfoName);
        llReserveTableInfo = (LinearLayout) root.findViewById(R.id.llReserveTableInfo);
        tvReserveTableCode = (TextView) root.findViewById(R.id.tvReserveTableCode);
        tvReserveTableStatus = (TextView) root.findViewById(R.id.tvReserveTableStatus);
        tvReserveTableType = (TextView) root.findViewById(R.id.tvReserveTableType);
        tvReserveTableCapacity = (TextView) root.findViewById(R.id.tvReserveTableCapacity);
        tvReserveTableDate = (TextView) root.findViewById(R.id.tvReserveTableDate);
        spReserveTableOpenTime = (Spinner) root.findViewById(R.id.spReserveTableOpenTime);
        lvReserveTableOrders = (ListViewForScrollView) root.findViewById(R.id.lvReserveTableOrders);
        reserveOrderListAdapter = new ReserveOrderListAdapter();
        lvReserveTableOrders.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position is looked up in reserveOrders rather than in the adapter, so both
                // must hold the same orders in the same order.
                ReserveOrder reserveOrder = reserveOrders.get(position);
                if (!EmptyUtils.isEmpty(reserveOrder)) {
                    if (reserveTableOrderListEventListener != null) {
                        reserveTableOrderListEventListener.tableOrderClick(reserveOrder);
                    } else if (getActivity() != null && getActivity() instanceof ReserveActivity) {
                        ((ReserveActivity) getActivity()).reserveTableInfoOrderListReTableOrderClick(reserveOrder);
                    }
                }
            }
        });
        reserveOrderListAdapter.setReserveOrderListItemEventListener(new ReserveOrderListAdapter.OnReserveOrderListItemEventListener() {
            @Override
            public void orderReleaseClick(ReserveOrder reserveOrder) {
                // Releasing a single order uses the date text currently shown and no table-code
                // list; reserveTableRelease parses that text with yyyyMMdd.
                String reserveDate = tvReserveTableDate.getText().toString().trim();
                reserveTableRelease(reserveDate, null, reserveOrder);
            }
        });
        // A new list is handed over, so the adapter never holds the fragment's own reserveOrders
        // instance.
        ArrayList<ReserveOrder> orders = new ArrayList<>(reserveOrders);
        reserveOrderListAdapter.addNewOrders(orders);
        lvReserveTableOrders.setAdapter(reserveOrderListAdapter);
        llReserveTableNoOrderData = (LinearLayout) root.findViewById(R.id.llReserveTableNoOrderData);
        llReserveTableInfoOperation = (LinearLayout) root.findViewById(R.id.llReserveTableInfoOperation);
        tvReserveTableReserve = (TextView) root.findViewById(R.id.tvReserveTableReserve);
        tvReserveTableRelease = (TextView) root.findViewById(R.id.tvReserveTableRelease);
        ivReserveTableInfoBack.setOnClickListener(this);
        tvReserveTableDate.setOnClickListener(this);
        tvReserveTableReserve.setOnClickListener(this);
        tvReserveTableRelease.setOnClickListener(this);
        // This is needed when setReserveTableInfo ran earlier: its own render call then found the
        // fragment not added or its views still null.
        setReserveTableOrderShow();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onClick(View v) {
        // Reserve and release both start by loading the meal periods; the boolean only chooses the
        // mode the popup opens in.
        int id = v.getId();
        if (id == R.id.ivReserveTableInfoBack) {
            if (reserveTableOrderListEventListener != null) {
                reserveTableOrderListEventListener.reserveTableInfoBack();
            } else if (getActivity() != null && getActivity() instanceof ReserveActivity) {
                ((ReserveActivity) getActivity()).reserveTableInfoOrderListReReserveTableInfoBack();
            }
        } else if (id == R.id.tvReserveTableDate) {
            showReserveDatePickerPopWindow();
        } else if (id == R.id.tvReserveTableReserve) {
            getOpenTimeCounts(true);
        } else if (id == R.id.tvReserveTableRelease) {
            getOpenTimeCounts(false);
        }
    }

    private SMIDishPImpl smiDishP;

    private ArrayList<String> openTimes = new ArrayList<>();
    /**
     * Holds the meal periods from the last successful getOpenTimeCounts, which are handed to the
     * reserve/release popup.
     */
    private ReserveTime[] reserveTimes = null;
    /**
     * timeId and countId stay -1 until setReserveTableInfo supplies them. Both are sent as they
     * are with the order-list request, and timeId also goes to the popup.
     */
    private int timeId = -1;
    private int timePos = 0;
    private int countId = -1;
    /**
     * Backs both the row-click lookup and the adapter. It is replaced when preloaded orders
     * arrive, and cleared and refilled by each successful fetch.
     */
    private ArrayList<ReserveOrder> reserveOrders = new ArrayList<>();
    private ReserveTable reserveTable;
    /**
     * Orders supplied by the host; null or empty means the list must be fetched from the server.
     */
    private ReserveOrder[] reserveTableOrders;

    private boolean isScanner = false;

    /**
     * Can be called before or after the view exists. Rendering happens only once the fragment is
     * added and a table is set, and viewInit repeats it.
     */
    public void setReserveTableInfo(ReserveTable reserve, ReserveOrder[] orders, String dateTime,
                                    int time, int count) {
        reserveTable = reserve;
        reserveTableOrders = orders;
        ydDateTime = dateTime;
        timeId = time;
        countId = count;
        setReserveTableOrderShow();
    }

    private void setReserveTableOrderShow() {
        // isAdded and the per-view null checks let this be called before inflation without
        // touching missing views.
        if (isAdded() && reserveTable != null) {
            if (tvReserveTableReserve != null) {
                tvReserveTableReserve.setEnabled(true);
            }
            if (tvReserveTableRelease != null) {
                tvReserveTableRelease.setEnabled(true);
            }
            if (tvReserveTableInfoName != null) {
                tvReserveTableInfoName.setText(StringUtil.getValue(reserveTable.tableName));
            }
            if (tvReserveTableDate != null) {
                tvReserveTableDate.setText(StringUtil.getValue(ydDateTime));
            }
            if (tvReserveTableCode != null) {
                tvReserveTableCode.setText(StringUtil.getValue(Integer.valueOf(reserveTable.tableCode)));
            }
            if (tvReserveTableStatus != null) {
                // The status letter is turned into a label; unknown letters show as empty text.
                tvReserveTableStatus.setText(getTableStatus(StringUtil.getValue(reserveTable.tableStatus)));
            }
            if (tvReserveTableType != null) {
                tvReserveTableType.setText(StringUtil.getValue(reserveTable.typeName));
            }
            if (tvReserveTableCapacity != null) {
                tvReserveTableCapacity.setText(StringUtil.getValue(Integer.valueOf(reserveTable.capacity)));
            }
            if (lvReserveTableOrders != null) {
                // With no preloaded orders, reserveOrders keeps its previous contents and the
                // server is asked for the list instead.
                boolean isNoOrderData = EmptyUtils.isEmpty(reserveTableOrders);
                if (!isNoOrderData) {
                    reserveOrders = new ArrayList<>(Arrays.asList(reserveTableOrders));
                }
                setTableOrderShow(isNoOrderData);
            }
            if (svReserveTableInfo != null) {
                // Scrolls back to the top so a newly chosen table is seen from its header.
                svReserveTableInfo.smoothScrollTo(0, 0);
            }
        }
    }

    /**
     * true triggers a fetch, whose success calls back here with false. false shows reserveOrders,
     * or the empty-state panel when that list is empty.
     */
    private void setTableOrderShow(boolean isNoOrderData) {
        // Without a table there is nothing to request, so only the empty-state panel is shown.
        if (EmptyUtils.isEmpty(reserveTable)) {
            llReserveTableNoOrderData.setVisibility(View.VISIBLE);
            lvReserveTableOrders.setVisibility(View.GONE);
        } else {
            // The list is made visible before the fetch returns; if the fetch then yields an empty
            // array, the branch below swaps in the empty panel.
            lvReserveTableOrders.setVisibility(View.VISIBLE);
            llReserveTableNoOrderData.setVisibility(View.GONE);
            if (isNoOrderData) {
                getReserveTableOrders();
            } else {
                if (!EmptyUtils.isEmpty(reserveOrders)) {
                    ArrayList<ReserveOrder> orders = new ArrayList<>(reserveOrders);
                    reserveOrderListAdapter.addNewOrders(orders);
                } else {
                    lvReserveTableOrders.setVisibility(View.GONE);
                    llReserveTableNoOrderData.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * 获取台位状态转成文字
     *
     * @param tableStatus A空桌 B预订 C使用 N等出 P排位 R预留
     */
    private String getTableStatus(String tableStatus) {
        String value;
        switch (tableStatus) {
            case "A":
                value = "空桌";
                break;
            case "B":
                value = "预订";
                break;
            case "C":
                value = "使用";
                break;
            case "N":
                value = "等出";
                break;
            case "P":
                value = "排位";
                break;
            case "R":
                value = "预留";
                break;
            // Any other letter, including empty text, maps to empty text.
            default:
                value = "";
        }
        return value;
    }

    /**
     * 获取餐桌预订单列表
     */
    private void getReserveTableOrders() {
        // The presenter is created on first use by whichever request runs first; every request
        // method repeats this check.
        if (smiDishP == null) {
            smiDishP = new SMIDishPImpl();
        }
        String reserveDate = tvReserveTableDate.getText().toString().trim();
        // Uses the current time when no date is shown; otherwise the yyyy-MM-dd text is parsed to
        // milliseconds.
        long ydDate = TimeUtils.getCurTimeMills();
        if (!StringUtil.getValue(reserveDate).trim().isEmpty()) {
            ydDate = TimeUtils.string2Milliseconds(reserveDate, yyyyMMdd);
        }
        // Requires reserveTable to be set. timeId and countId are passed as stored, including -1
        // when the host never supplied them.
        smiDishP.getReserveOrders(getContext(), ydDate, reserveTable.tableCode, reserveTable.siteCode, timeId, countId, new ApiCallback<BaseModel<ReserveOrder[]>>() {
            @Override
            public void onStart() {
                showDataLoading(true);
            }

            @Override
            public void onSuccess(BaseModel<ReserveOrder[]> models) {
                ReserveOrder[] orders = models.data;
                // A null data array counts as an error and leaves the current list alone, while an
                // empty array clears it and leads to the empty panel.
                if (orders != null) {
                    reserveOrders.clear();
                    reserveOrders.addAll(Arrays.asList(orders));
                    setTableOrderShow(false);
                } else {
                    CustomToast.showShortToastSafe(getContext(), "餐桌获取订单列表异常", R.layout.custom_view_custom_toast);
                }
            }

            @Override
            public void onFailure(int errorCode, String msg) {
                msg = getErrorMsgString(errorCode, msg, "餐桌获取订单列表异常");
                CustomToast.showShortToastSafe(getContext(), msg, R.layout.custom_view_custom_toast);
            }

            @Override
            public void onFinish() {
                showDataLoading(false);
                // Runs after onSuccess or onFailure, so the expired-login flag set in
                // getErrorMsgString is raised only once the request has ended.
                handleUserLoseEfficacy();
            }
        });
    }

    /**
     * 获取门店营业时间餐次
     */
    private void getOpenTimeCounts(final boolean isReserved) {
        if (smiDishP == null) {
            smiDishP = new SMIDishPImpl();
        }
        smiDishP.getReserveTimeCount(getContext(), new ApiCallback<BaseModel<ReserveTime[]>>() {
            @Override
            public void onStart() {
                showDataLoading(true);
            }

            @Override
            public void onSuccess(BaseModel<ReserveTime[]> models) {
                ReserveTime[] times = models.data;
                // Null or empty periods keep any earlier reserveTimes and show an error toast
                // instead of the popup.
                if (!EmptyUtils.isEmpty(times)) {
                    reserveTimes = times;
                    showTableReservedReleasePopWindow(isReserved);
                } else {
                    CustomToast.showShortToastSafe(getContext(), "获取店铺营业时间餐次异常", R.layout.custom_view_custom_toast);
                }
            }

            @Override
            public void onFailure(int errorCode, String msg) {
                msg = getErrorMsgString(errorCode, msg, "获取店铺营业时间餐次异常");
                CustomToast.showShortToastSafe(getContext(), msg, R.layout.custom_view_custom_toast);
            }

            @Override
            public void onFinish() {
                showDataLoading(false);
                handleUserLoseEfficacy();
            }
        });
    }

    /**
     * 台位释放
     */
    private void reserveTableRelease(String reserveDate, final int[] tableCodes,
                                     final ReserveOrder reserveOrder) {
        if (smiDishP == null) {
            smiDishP = new SMIDishPImpl();
        }
        // reserveDate is expected as yyyy-MM-dd text; no fallback to today is applied here for
        // empty text.
        long ydDate = TimeUtils.string2Milliseconds(reserveDate, yyyyMMdd);
        smiDishP.releaseTable(getContext(), reserveOrder, reserveTable.siteCode, reserveTable.tableCode,
                ydDate, tableCodes, "", new ApiCallback<BaseModel>() {
                    @Override
                    public void onStart() {
                        showDataLoading(true);
                    }

                    @Override
                    public void onSuccess(BaseModel model) {
                        CustomToast.showShortToastSafe(getContext(), StringUtil.getValue(model.msg), R.layout.custom_view_custom_toast);
                        // Reloads the list so it reflects the released order or tables.
                        getReserveTableOrders();
                    }

                    @Override
                    public void onFailure(int errorCode, String msg) {
                        msg = getErrorMsgString(errorCode, msg, "餐桌释放异常");
                        CustomToast.showShortToastSafe(getContext(), msg, R.layout.custom_view_custom_toast);
                    }

                    @Override
                    public void onFinish() {
                        showDataLoading(false);
                        handleUserLoseEfficacy();
                    }
                });
    }

    /**
     * 台位预订
     */
    private void reserveTableReserved(String reserveDate, final int[] tableCodes, final String orderId,
                                      final String tableNo, String peopleNums, String memo, String reserveCount) {
        if (smiDishP == null) {
            smiDishP = new SMIDishPImpl();
        }
        long ydDate = TimeUtils.string2Milliseconds(reserveDate, yyyyMMdd);
        smiDishP.reservedTable(getContext(), reserveTable.siteCode, reserveTable.tableCode,
                ydDate, tableCodes, "", orderId, tableNo, peopleNums, memo, reserveCount, new ApiCallback<BaseModel>() {
                    @Override
                    public void onStart() {
                        showDataLoading(true);
                    }

                    @Override
                    public void onSuccess(BaseModel model) {
                        CustomToast.showShortToastSafe(getContext(), StringUtil.getValue(model.msg), R.layout.custom_view_custom_toast);
                        // Reloads the list so the new reservation appears under the shown date.
                        getReserveTableOrders();
                    }

                    @Override
                    public void onFailure(int errorCode, String msg) {
                        msg = getErrorMsgString(errorCode, msg, "餐桌预留异常");
                        CustomToast.showShortToastSafe(getContext(), msg, R.layout.custom_view_custom_toast);
                    }

                    @Override
                    public void onFinish() {
                        showDataLoading(false);
                        handleUserLoseEfficacy();
                    }
                });
    }

    /**
     * 显示数据加载画面
     */
    public void showDataLoading(boolean isShow) {
        // Called from each request's onStart and onFinish, so the indicator brackets every call.
        // With no listener and no ReserveActivity host, it does nothing.
        if (reserveTableOrderListEventListener != null) {
            reserveTableOrderListEventListener.showLoading(isShow);
        } else if (getActivity() != null && getActivity() instanceof ReserveActivity) {
            ((ReserveActivity) getActivity()).reserveTableInfoOrderListReShowLoading(isShow);
        }
    }

    /**
     * Set by getErrorMsgString, then read and cleared by handleUserLoseEfficacy.
     */
    private boolean isUserLoseEfficacy = false;// 用户失效需重新登录

    private boolean isOrderDishSucceed = false;
    private String orderId = "";
    private String tableNo = "";//台位号
    private String peopleNum = "";//就餐人数
    private String memo = "";//订单备注信息
    private PrintData pData = null;//打印数据

    /**
     * 处理用户token失效事件：当操作中检测到令牌失效用户需要重新登录时，请在最后调用该方法
     */
    public void handleUserLoseEfficacy() {
        // Clearing the flag before raising the event means each flagged error raises it once, not
        // again when a later request finishes.
        if (isUserLoseEfficacy) {
            isUserLoseEfficacy = false;
            if (reserveTableOrderListEventListener != null) {
                reserveTableOrderListEventListener.tokenLoseEfficacy();
            } else if (getActivity() != null && getActivity() instanceof ReserveActivity) {
                ((ReserveActivity) getActivity()).reserveTableInfoOrderListReTokenLoseEfficacy();
            }
        }
    }

    /**
     * 根据返回code码获取相应错误提示文字，并处理用户失效操作
     */
    public String getErrorMsgString(int errorCode, String requestMsg, String defaultMsg) {
        String err;
        if (errorCode == BaseCode.NO_LOGIN.intValue() || errorCode == BaseCode.NO_TOKEN.intValue()) {
            isUserLoseEfficacy = true;
            if (!EmptyUtils.isEmpty(requestMsg) && !requestMsg.trim().isEmpty()) {
                err = requestMsg;
            } else {
                err = getString(R.string.take_out_order_user_lose_efficacy);
            }
        } else {
            if (requestMsg != null && !StringUtil.getValue(requestMsg).trim().isEmpty()) {
                err = requestMsg;
            } else {
                err = defaultMsg;
            }
        }
        return err;
    }

    /**
     * Starts as today in yyyy-MM-dd and works because yyyyMMdd is declared above, since field
     * initializers run in source order. It is replaced by setReserveTableInfo or a date pick, and
     * passed to the reserve/release popup.
     */
    private String ydDateTime = TimeUtils.getCurTimeString(yyyyMMdd);

    private ReserveDatePickerPopWindow reserveDatePickerPopWindow;

    /**
     * Any open picker is dismissed first so only one exists, and the new one is kept in a field so
     * onDestroy can dismiss it.
     */
    private void showReserveDatePickerPopWindow() {
        if (reserveDatePickerPopWindow != null) {
            reserveDatePickerPopWindow.dismiss();
            reserveDatePickerPopWindow = null;
        }
        reserveDatePickerPopWindow = new ReserveDatePickerPopWindow(getContext());
        String ydTimeString = TimeUtils.getCurTimeString(yyyyMMdd);
        if (tvReserveTableDate != null) {
            ydTimeString = tvReserveTableDate.getText().toString().trim();
        }
        // Empty label text, as before any data is set, falls back to today.
        if (ydTimeString.trim().isEmpty()) {
            ydTimeString = TimeUtils.getCurTimeString(yyyyMMdd);
        }
        reserveDatePickerPopWindow.setReserveDate(ydTimeString);
        reserveDatePickerPopWindow.setOnDateTimePickFinishedListener(new ReserveDatePickerPopWindow.OnReserveDatePickFinishedListener() {
            @Override
            public void reserveDatePickFinish(String yearMonthDay) {
                // Both the stored date and the label are updated before refetching, because
                // getReserveTableOrders reads the date from the label.
                ydDateTime = yearMonthDay;
                if (tvReserveTableDate != null) {
                    tvReserveTableDate.setText(yearMonthDay);
                }
                getReserveTableOrders();
            }
        });
    }

    /**
     * Replaces any earlier popup. It passes ydDateTime rather than the label text as the date,
     * together with the loaded periods and timeId.
     */
    private void showTableReservedReleasePopWindow(boolean isReserved) {
        if (tableReservedReleasePopWindow != null) {
            tableReservedReleasePopWindow.dismiss();
            tableReservedReleasePopWindow = null;
        }
        tableReservedReleasePopWindow = new ReserveTableReservedReleasePopWindow(getContext(), isReserved);
        tableReservedReleasePopWindow.setReservedReleaseDate(ydDateTime, reserveTimes, isReserved, timeId);
        tableReservedReleasePopWindow.setOnTableReservedReleaseEventListener(new ReserveTableReservedReleasePopWindow.OnTableReservedReleaseEventListener() {
            @Override
            public void tableReserved(String reserveDate, int[] tableCodes, String reserveOrderId,
                                      String reserveOrderNo, String eatNum, String reservedMemo, String reserveCount) {
                reserveTableReserved(reserveDate, tableCodes, reserveOrderId, reserveOrderNo, eatNum, reservedMemo, reserveCount);
            }

            @Override
            public void tableRelease(String reserveDate, int[] tableCodes) {
                // A batch release has no single order, so null fills the order slot.
                reserveTableRelease(reserveDate, tableCodes, null);
            }
        });
    }

    @Override
    public void onDestroy() {
        // Dismisses every popup the fragment may hold so none outlives it.
        if (cashierAuthenticationPopWindow != null) {
            cashierAuthenticationPopWindow.dismiss();
            cashierAuthenticationPopWindow = null;
        }
        if (reserveDatePickerPopWindow != null) {
            reserveDatePickerPopWindow.dismiss();
            reserveDatePickerPopWindow = null;
        }
        if (tableReservedReleasePopWindow != null) {
            tableReservedReleasePopWindow.dismiss();
            tableReservedReleasePopWindow = null;
        }
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    private ViewGroup.LayoutParams menuParams;

    /**
     * Host hooks; once set, this listener replaces the ReserveActivity fallback for loading, token
     * expiry, back navigation and order taps.
     */
    public interface OnReserveTableOrderListEventListener {

        void showLoading(boolean isShow);

        void tokenLoseEfficacy();

        void reserveTableInfoBack();
        
        void tableOrderClick(ReserveOrder reserveOrder);

        void mobServerUpdate();
    }

}
