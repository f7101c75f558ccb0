/*
 * Shows take-out orders in four tabs (pending, all orders, delivery, history) and carries out the
 * actions an operator takes on them. Each tab has its own backing list. A list is filled either by
 * the host through setOrdersData or by a TakeOutPImpl request. That request's onFinish picks the
 * current list with getSelectOrders and redraws it through setSelectOrders and setTOOrderShow. Row
 * buttons in the expandable adapter lead to reception, refund, delivery and rider requests, and
 * each of these refreshes a list when it succeeds. Loading state, printing, settlement and expired
 * logins are reported to the host through OnTOOrderMenuListEventListener.
 */
package com.seldarel.dish.takeout.view;

import android.content.Context;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.blankj.utilcode.utils.EmptyUtils;
import com.blankj.utilcode.utils.TimeUtils;
import com.seldarel.dish.takeout.R;
import com.seldarel.dish.takeout.adapter.OrderStatusAdapter;
import com.seldarel.dish.takeout.adapter.TOOrderMenuExpandableAdapter;
import com.seldarel.dish.takeout.base.BaseFragment;
import com.seldarel.dish.takeout.entity.TOMenu;
import com.seldarel.dish.takeout.entity.TOOrder;
import com.seldarel.dish.takeout.entity.TOOrderListData;
import com.seldarel.dish.takeout.net.ApiCallback;
import com.seldarel.dish.takeout.net.model.BaseCode;
import com.seldarel.dish.takeout.net.model.BaseModel;
import com.seldarel.dish.takeout.presenter.AccessCode;
import com.seldarel.dish.takeout.presenter.Constant;
import com.seldarel.dish.takeout.presenter.TakeOutPImpl;
import com.seldarel.dish.takeout.util.SPUtil;
import com.seldarel.dish.takeout.util.StringUtil;
import com.seldarel.dish.takeout.widget.CustomToast;
import com.seldarel.dish.takeout.widget.EmptyTipPopWindow;
import com.seldarel.dish.takeout.widget.ExpandableListViewForScrollView;
import com.seldarel.dish.takeout.widget.HistoryDatePickerPopWindow;
import com.seldarel.dish.takeout.widget.HorizontalListView;
import com.seldarel.dish.takeout.widget.TOOrderDeliverAffirmPopWindow;
import com.seldarel.dish.takeout.widget.TakeOutDeliveryOrderTipOrCancelPopWindow;
import com.seldarel.dish.takeout.widget.TakeOutOrderReceptionPopWindow;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.Locale;

/**
 * description: 订单界面
 */
public class TakeOutOrderMenuFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Host callbacks. They may be null; in that case most onStart and onFinish handlers show a
     * generic error toast instead of a loading state, and an expired token is not reported.
     */
    private OnTOOrderMenuListEventListener toOrderMenuListEventListener;

    public void setToOrderMenuListEventListener(OnTOOrderMenuListEventListener toOrderMenuListEventListener) {
        this.toOrderMenuListEventListener = toOrderMenuListEventListener;
    }

    /**
     * Creates the fragment with an empty arguments Bundle. All order data arrives later, through
     * setOrdersData or through the tab requests.
     */
    public static TakeOutOrderMenuFragment newInstance() {
        TakeOutOrderMenuFragment fragment = new TakeOutOrderMenuFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * view
     */
    private ImageView ivOnlineOrderDetailBack, ivOnlineOrderDish;
    private TextView tvOnlineOrdersTitle, tvOrderMenuListHistoryDate;
    private HorizontalListView hlvTakePOutOrdersStatusList;
    private OrderStatusAdapter orderStatusAdapter;
    private TOOrderMenuExpandableAdapter orderMenuExpandableAdapter;
    private ExpandableListViewForScrollView lvOrderMenuList;
    private LinearLayout llOnlineOrdersList, llOrdersListNoOrderData;
    /**
     * The pop-up windows are kept in fields so each show method can dismiss an earlier instance
     * before it creates a new one.
     */
    private HistoryDatePickerPopWindow historyDatePickerPopWindow;
    private RelativeLayout rlOrderMenuListHistoryDate;
    private TakeOutOrderReceptionPopWindow takeOutOrderReceptionPopWindow;
    private TakeOutDeliveryOrderTipOrCancelPopWindow takeOutDeliveryOrderTipOrCancelPopWindow;
    private TOOrderDeliverAffirmPopWindow toOrderDeliverAffirmPopWindow;
    private EmptyTipPopWindow emptyTipPopWindow;

    /**
     * data
     */
    private TakeOutPImpl takeOutP;
    /**
     * Backing lists for the four tabs. getSelectOrders returns these same objects, except for the
     * date-filtered history copy. As a result, selectOrderDinerInShield removes entries from them
     * directly.
     */
    private ArrayList<TOOrder> newTOOrders = new ArrayList<>();
    private ArrayList<TOOrder> listTOOrders = new ArrayList<>();
    private ArrayList<TOOrder> deliveryTOOrders = new ArrayList<>();
    private ArrayList<TOOrder> historyTOOrders = new ArrayList<>();
    /**
     * Day-only pattern. It is used both for the history date label and for the prefix that
     * historyTOOrdersDateSelection matches against order times.
     */
    private SimpleDateFormat yyyyMMdd = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
    /**
     * Defaults to yesterday: the current time minus 1000 * 60 * 60 * 24 = 86,400,000 ms, formatted
     * as yyyy-MM-dd.
     */
    private String historyDate = TimeUtils.milliseconds2String(TimeUtils.getCurTimeMills() - (1000L * 60 * 60 * 24), yyyyMMdd);
    /**
     * Tab labels in display order. The clicked tab position is used directly as the show type, so
     * this order has to match the Constant show-type values.
     */
    private ArrayList<String> toOrderStatusList = new ArrayList<>();
    /**
     * Label of the selected tab. setSelectOrders maps it to orderListShowType; an empty or
     * unmatched value means the pending tab.
     */
    private String toOrderSelectStatus = "";
    /**
     * The list currently drawn. It is usually the same object as one of the four backing lists.
     */
    private ArrayList<TOOrder> selectOrders = new ArrayList<>();
    /**
     * Flags set in onSuccess or onFailure and then read and cleared in onFinish of the same
     * request. Every request in this fragment uses these same two fields.
     */
    private boolean isSucceed = false, isIllegal = false;
    private String discount = "1", dsAmount = "0", directDS = "0", amount = "0", menuAmount = "0",
            memo = "", orderId = "", tableNo = "", tableName = "", payway = "", orderSerialNo = "",
            tableDish = "", orderTime = "", orderMin = "",orderRemark = "";
    /**
     * Last order detail received by getOrderDetailsPrintOrShow.
     */
    private TOOrder orderDetail;
    private boolean isOrderListItemShow = false;

    /**
     * list显示数据类型
     */
    public static final String TAKE_OUT_ORDER_LIST_NEW = "待处理",
            TAKE_OUT_ORDER_LIST = "订 单",
            TAKE_OUT_ORDER_LIST_DELIVERY = "配送单",
            TAKE_OUT_ORDER_LIST_HISTORY = "历史订单";

    /**
     * list显示数据类型 标识：
     * -1：默认
     * 0 待处理
     * 1 订单
     * 2 配送单
     * 3 历史订单
     */
    private int orderListShowType = -1;

    /**
     * Returns the current show type. It stays -1 until setSelectOrders has run once.
     */
    public int getOrderListShowType() {
        return orderListShowType;
    }

    /**
     * Lets the host replace all four lists at once. Null or empty arguments become new empty
     * lists, so later code never reads null here. The tab kept is the one matching the current
     * show type; with the initial -1, or any unmatched value, the pending tab is chosen. If the
     * fragment is not attached yet, only the lists and the label are stored, and viewInit draws
     * them later.
     */
    public void setOrdersData(ArrayList<TOOrder> newTOOrders,
                              ArrayList<TOOrder> listTOOrders,
                              ArrayList<TOOrder> deliveryTOOrders,
                              ArrayList<TOOrder> historyTOOrders) {
        this.newTOOrders = newTOOrders;
        this.listTOOrders = listTOOrders;
        this.deliveryTOOrders = deliveryTOOrders;
        this.historyTOOrders = historyTOOrders;
        if (EmptyUtils.isEmpty(newTOOrders)) this.newTOOrders = new ArrayList<>();
        if (EmptyUtils.isEmpty(this.listTOOrders)) this.listTOOrders = new ArrayList<>();
        if (EmptyUtils.isEmpty(this.deliveryTOOrders)) this.deliveryTOOrders = new ArrayList<>();
        if (EmptyUtils.isEmpty(this.historyTOOrders)) this.historyTOOrders = new ArrayList<>();

        /* 设置显示类型 orderListShowType： 0 待处理 1 订单 2 配送单 3 历史订单 */
        int showOrderListIndex = Constant.TAKE_OUT_ORDER_LIST_SHOW_NEW;
        if (orderListShowType == Constant.TAKE_OUT_ORDER_LIST_SHOW_LIST) {
            toOrderSelectStatus = TAKE_OUT_ORDER_LIST;
            showOrderListIndex = Constant.TAKE_OUT_ORDER_LIST_SHOW_LIST;
        } else if (orderListShowType == Constant.TAKE_OUT_ORDER_LIST_SHOW_DELIVERY) {
            toOrderSelectStatus = TAKE_OUT_ORDER_LIST_DELIVERY;
            showOrderListIndex = Constant.TAKE_OUT_ORDER_LIST_SHOW_DELIVERY;
        } else if (orderListShowType == Constant.TAKE_OUT_ORDER_LIST_SHOW_HISTORY) {
            toOrderSelectStatus = TAKE_OUT_ORDER_LIST_HISTORY;
            showOrderListIndex = Constant.TAKE_OUT_ORDER_LIST_SHOW_HISTORY;
        } else {
            toOrderSelectStatus = TAKE_OUT_ORDER_LIST_NEW;
        }
        // The list is chosen now so that it is ready even when the view does not exist yet.
        selectOrders = getSelectOrders(showOrderListIndex);

        // Views are only touched while attached; before onCreateView the view fields are still
        // null.
        if (isAdded()) {
            /* 设置显示list数据，刷新ui */
            setSelectOrders(selectOrders);

            /* 设置选择项，刷新ui */
            if (orderStatusAdapter != null) {
                // Highlights the tab without sending a request, because the data came from the
                // host.
                orderStatusAdapter.setSelectedPosition(showOrderListIndex);
            }
        }
    }

    /**
     * Redraws the list for the tab named by toOrderSelectStatus. When the diner-in shield setting
     * is on, orders whose islive is 0, 1, 6 or 7 are first removed from the given list itself.
     * With no orders left, the list is hidden and the empty view is shown. Otherwise the list for
     * the derived show type is read again and the adapter is rebuilt.
     */
    public void setSelectOrders(ArrayList<TOOrder> selectOrders) {
        if (SPUtil.getSPBooleanData("TakeOutDinerInShield")) selectOrderDinerInShield(selectOrders);

        /* 根据选择的状态确定显示类型 */
        orderListShowType = Constant.TAKE_OUT_ORDER_LIST_SHOW_NEW;
        if (toOrderSelectStatus.equalsIgnoreCase(TAKE_OUT_ORDER_LIST)) {
            orderListShowType = Constant.TAKE_OUT_ORDER_LIST_SHOW_LIST;
        } else if (toOrderSelectStatus.equalsIgnoreCase(TAKE_OUT_ORDER_LIST_DELIVERY)) {
            orderListShowType = Constant.TAKE_OUT_ORDER_LIST_SHOW_DELIVERY;
        } else if (toOrderSelectStatus.equalsIgnoreCase(TAKE_OUT_ORDER_LIST_HISTORY)) {
            orderListShowType = Constant.TAKE_OUT_ORDER_LIST_SHOW_HISTORY;
        }
        // The empty check runs after shielding. For example, a pending list holding only islive
        // "1" orders becomes empty and shows the no-data view.
        if (EmptyUtils.isEmpty(selectOrders)) {
            /* 没有数据 显示无数据刷新按钮 不显示数据显示view */
            if (lvOrderMenuList != null) {
                lvOrderMenuList.setVisibility(View.GONE);
            }
            if (rlOrderMenuListHistoryDate != null) {
                // The date bar also shows on an empty history tab, so another day can still be
                // picked; it requires the TakeOutHistoryDatePick setting.
                rlOrderMenuListHistoryDate.setVisibility(orderListShowType == Constant.TAKE_OUT_ORDER_LIST_SHOW_HISTORY && SPUtil.getSPBooleanData("TakeOutHistoryDatePick") ? View.VISIBLE : View.GONE);
            }
            if (llOrdersListNoOrderData != null) {
                llOrdersListNoOrderData.setVisibility(View.VISIBLE);
            }
        } else {
            /* 有数据 不显示无数据刷新按钮 显示数据显示view */
            if (llOrdersListNoOrderData != null) {
                llOrdersListNoOrderData.setVisibility(View.GONE);
            }
            if (lvOrderMenuList != null) {
                lvOrderMenuList.setVisibility(View.VISIBLE);
            }
            // The adapter exists only after viewInit has run setTOOrderShow once. Before that,
            // only visibility changes here.
            if (orderMenuExpandableAdapter != null) {
                if (rlOrderMenuListHistoryDate != null) {
                    rlOrderMenuListHistoryDate.setVisibility(orderListShowType == Constant.TAKE_OUT_ORDER_LIST_SHOW_HISTORY && SPUtil.getSPBooleanData("TakeOutHistoryDatePick") ? View.VISIBLE : View.GONE);
                }
                // Reads the list again for the show type. On the history tab with date pick on,
                // this yields a new filtered copy rather than the list that was passed in.
                this.selectOrders = getSelectOrders(orderListShowType);
                /* 设置订单数据显示，刷新view */
                setTOOrderShow(getActivity());
            }
        }
    }

    /**
     * Inflates the order list layout and wires every view through viewInit before returning it.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_take_out_order_list_order_detail, container, false);
        viewInit(view);
        return view;
    }

    /**
     * Finds the views, sets up both adapters and the listeners, then draws the stored data.
     * lvOrderMenuList must be found before setTOOrderShow, which installs its adapter.
     * llOrdersListNoOrderData must be found before setSelectOrders toggles it.
     */
    private void viewInit(View view) {
        ivOnlineOrderDetailBack = view.findViewById(R.id.ivOnlineOrderDetailBack);
        tvOnlineOrdersTitle = view.findViewById(R.id.tvOnlineOrdersTitle);
        ivOnlineOrderDish = view.findViewById(R.id.ivOnlineOrderDish);
        llOnlineOrdersList = view.findViewById(R.id.llOnlineOrdersList);
        hlvTakePOutOrdersStatusList = view.findViewById(R.id.hlvTakePOutOrdersStatusList);
        // Tab strip adapter. setOrderStatus fills it, and setSelectedPosition highlights one tab.
        orderStatusAdapter = new OrderStatusAdapter();
        hlvTakePOutOrdersStatusList.setAdapter(orderStatusAdapter);
        rlOrderMenuListHistoryDate = view.findViewById(R.id.rlOrderMenuListHistoryDate);
        tvOrderMenuListHistoryDate = view.findViewById(R.id.tvOrderMenuListHistoryDate);
        if (tvOrderMenuListHistoryDate != null) {
            tvOrderMenuListHistoryDate.setText(historyDate);
        }
        lvOrderMenuList = view.findViewById(R.id.lvOrderMenuList);
        // Builds the order adapter from whatever selectOrders holds now, which may be empty.
        setTOOrderShow(view.getContext());
        lvOrderMenuList.setAdapter(orderMenuExpandableAdapter);
        llOrdersListNoOrderData = view.findViewById(R.id.llOrdersListNoOrderData);
        // A tab click stores the label and requests that tab's data. The highlighted tab and the
        // list change only when the request finishes.
        hlvTakePOutOrdersStatusList.setOnItemClickListener((parent, view1, position, id) -> {
            String status = toOrderStatusList.get(position);
            // Blank labels are ignored, so the current tab stays as it is.
            if (EmptyUtils.isEmpty(status) || status.trim().isEmpty()) {
                return;
            }
            toOrderSelectStatus = status;
            /* 请求数据 */
            getUpdateTOOrderListData(position);
        });
        // Passing the still-empty field makes setOrderStatus build the default four tabs.
        setOrderStatus(toOrderStatusList);
        // Draws any data that setOrdersData stored before the view existed.
        setSelectOrders(selectOrders);

        /* click事件 */
        ivOnlineOrderDetailBack.setOnClickListener(this);
        ivOnlineOrderDish.setOnClickListener(this);
        tvOrderMenuListHistoryDate.setOnClickListener(this);
    }

    /**
     * Sends the request for the given show type. Unknown values fall through to the pending
     * request.
     */
    private void getUpdateTOOrderListData(int orderListShowType) {
        switch (orderListShowType) {
            case Constant.TAKE_OUT_ORDER_LIST_SHOW_NEW:
            default:
                /* 待处理 */
                getNewTOOrderListData(orderListShowType, false);
                break;
            case Constant.TAKE_OUT_ORDER_LIST_SHOW_LIST:
                /* 点餐全部订单列表 */
                getListTOOrderListData(orderListShowType);
                break;
            case Constant.TAKE_OUT_ORDER_LIST_SHOW_DELIVERY:
                /* 配送单 */
                getDeliveryTOOrderListData(orderListShowType);
                break;
            case Constant.TAKE_OUT_ORDER_LIST_SHOW_HISTORY:
                /* 历史订单 */
                getHistoryTOOrderListData(orderListShowType);
                break;
        }
    }

    /**
     * Fetches the all-orders list, with list type 1 and no time range, into listTOOrders. On
     * success with records, the list is replaced. An empty response clears it and toasts the
     * server message or a default no-order text. onFinish then either reports an expired token or
     * redraws this tab.
     */
    private void getListTOOrderListData(int orderListShowType) {
        if (takeOutP == null) takeOutP = new TakeOutPImpl();
        String workNum = SPUtil.getSPData("WorkNumber");
        String workPwd = SPUtil.getSPData("PeoplePwd");
        String shopId = SPUtil.getSPData("ShopId");
        String shopToken = SPUtil.getSPData("ShopToken");
        String smiSN = SPUtil.getSPData("SMISN");
        takeOutP.getTakeOutOrderList(getActivity(), 1, "", "", new ApiCallback<BaseModel<TOOrderListData>>() {
            // Each request shows loading in onStart and hides it in onFinish. Without a listener,
            // a generic error toast appears instead.
            @Override
            public void onStart() {
                if (toOrderMenuListEventListener != null) {
                    toOrderMenuListEventListener.showLoading(true);
                } else {
                    CustomToast.showShortToastSafe(getContext(), "程序异常,请退出后重新操作", R.layout.custom_view_custom_toast);
                }
            }

            @Override
            public void onSuccess(BaseModel<TOOrderListData> model) {
                // A missing body and an empty records array both clear the list, so a successful
                // call never leaves an old list in place.
                if (!EmptyUtils.isEmpty(model.data)) {
                    TOOrder[] orders = model.data.records;
                    if (!EmptyUtils.isEmpty(orders)) {
                        listTOOrders = new ArrayList<>(Arrays.asList(orders));
                    } else {
                        listTOOrders = new ArrayList<>();
                        // Fills in the default no-order text when the server message is blank.
                        if (StringUtil.getValue(model.msg).trim().isEmpty()) {
                            model.msg = getString(R.string.take_out_order_no_order);
                        }
                        CustomToast.showShortToastSafe(getActivity(), StringUtil.getValue(model.msg), R.layout.custom_view_custom_toast);
                    }
                } else {
                    listTOOrders = new ArrayList<>();
                    if (StringUtil.getValue(model.msg).trim().isEmpty()) {
                        model.msg = getString(R.string.take_out_order_no_order);
                    }
                    CustomToast.showShortToastSafe(getActivity(), StringUtil.getValue(model.msg), R.layout.custom_view_custom_toast);
                }
            }

            @Override
            public void onFailure(int errorCode, String errorMsg) {
                // Login and token errors are only flagged here. onFinish reports them to the host
                // after loading is hidden.
                if (errorCode == BaseCode.NO_LOGIN.intValue() || errorCode == BaseCode.NO_TOKEN.intValue()) {
                    isIllegal = true;
                    if (EmptyUtils.isEmpty(errorMsg) || errorMsg.trim().isEmpty()) {
                        errorMsg = getString(R.string.take_out_order_user_lose_efficacy);
                    }
                    CustomToast.showShortToastSafe(getActivity(), errorMsg, R.layout.custom_view_custom_toast);
                } else {
                    if (EmptyUtils.isEmpty(errorMsg)) errorMsg = "";
                    // A message that already contains the no-data text gets the list-name prefix;
                    // any other text gets the fetch-error prefix. For example, an empty message
                    // becomes the error prefix alone.
                    if (!errorMsg.contains(getActivity().getResources().getString(R.string.home_take_out_order_no_data))) {
                        errorMsg = getActivity().getResources().getString(R.string.home_take_out_order_list_get_list_error) + errorMsg;
                    } else {
                        errorMsg = getActivity().getResources().getString(R.string.home_take_out_list_order) + errorMsg;
                    }
                    CustomToast.showShortToastSafe(getActivity(), errorMsg, R.layout.custom_view_custom_toast);
                }
            }

            // Runs after both success and failure. After an ordinary failure, the redraw shows
            // whatever listTOOrders held before.
            @Override
            public void onFinish() {
                if (toOrderMenuListEventListener != null) {
                    toOrderMenuListEventListener.showLoading(false);
                } else {
                    CustomToast.showShortToastSafe(getContext(), "程序异常,请退出后重新操作", R.layout.custom_view_custom_toast);
                }
                // The flag is cleared before the host is told, so the next request starts clear.
                if (isIllegal) {
                    isIllegal = false;
                    if (toOrderMenuListEventListener != null) {
                        toOrderMenuListEventListener.userTokenLoseEfficacy();
                    }
                } else {
                    // toOrderSelectStatus is not changed here, so the label stored by the tab
                    // click decides what setSelectOrders draws.
                    selectOrders = getSelectOrders(orderListShowType);
                    setSelectOrders(selectOrders);
                    /* 设置选择项，刷新ui */
                    orderStatusAdapter.setSelectedPosition(orderListShowType);
                }
            }
        });
    }

    /**
     * Same flow as getListTOOrderListData, but with list type 2, filling deliveryTOOrders. Its
     * onStart has no fallback toast when no listener is set. The delivery actions call it to
     * reload after a change.
     */
    public void getDeliveryTOOrderListData(int orderListShowType) {
        if (takeOutP == null) takeOutP = new TakeOutPImpl();
        String workNum = SPUtil.getSPData("WorkNumber");
        String workPwd = SPUtil.getSPData("PeoplePwd");
        String shopId = SPUtil.getSPData("ShopId");
        String shopToken = SPUtil.getSPData("ShopToken");
        String smiSN = SPUtil.getSPData("SMISN");
        takeOutP.getTakeOutOrderList(getActivity(), 2, "", "", new ApiCallback<BaseModel<TOOrderListData>>() {
            @Override
            public void onStart() {
                if (toOrderMenuListEventListener != null) {
                    toOrderMenuListEventListener.showLoading(true);
                }
            }

            @Override
            public void onSuccess(BaseModel<TOOrderListData> model) {
                if (!EmptyUtils.isEmpty(model.data)) {
                    TOOrder[] orders = model.data.records;
                    if (!EmptyUtils.isEmpty(orders)) {
                        deliveryTOOrders = new ArrayList<>(Arrays.asList(orders));
                    } else {
                        deliveryTOOrders = new ArrayList<>();
                        if (StringUtil.getValue(model.msg).trim().isEmpty()) {
                            model.msg = getString(R.string.take_out_order_no_order);
                        }
                        CustomToast.showShortToastSafe(getActivity(), StringUtil.getValue(model.msg), R.layout.custom_view_custom_toast);
                    }
                } else {
                    deliveryTOOrders = new ArrayList<>();
                    if (StringUtil.getValue(model.msg).trim().isEmpty()) {
                        model.msg = getString(R.string.take_out_order_no_order);
                    }
                    CustomToast.showShortToastSafe(getActivity(), StringUtil.getValue(model.msg), R.layout.custom_view_custom_toast);
                }
            }

            @Override
            public void onFailure(int errorCode, String errorMsg) {
                if (errorCode == BaseCode.NO_LOGIN.intValue() || errorCode == BaseCode.NO_TOKEN.intValue()) {
                    isIllegal = true;
                    if (EmptyUtils.isEmpty(errorMsg) || errorMsg.trim().isEmpty()) {
                        errorMsg = getString(R.string.take_out_order_user_lose_efficacy);
                    }
                    CustomToast.showShortToastSafe(getActivity(), errorMsg, R.layout.custom_view_custom_toast);
                } else {
                    if (EmptyUtils.isEmpty(errorMsg)) errorMsg = "";
                    if (!errorMsg.contains(getActivity().getResources().getString(R.string.home_take_out_order_no_data))) {
                        errorMsg = getActivity().getResources().getString(R.string.home_take_out_order_list_get_delivery_error) + errorMsg;
                    } else {
                        errorMsg = getActivity().getResources().getString(R.string.home_take_out_delivery_order) + errorMsg;
                    }
                    CustomToast.showShortToastSafe(getActivity(), errorMsg, R.layout.custom_view_custom_toast);
                }
            }

            @Override
            public void onFinish() {
                if (toOrderMenuListEventListener != null) {
                    toOrderMenuListEventListener.showLoading(false);
                } else {
                    CustomToast.showShortToastSafe(getContext(), "程序异常,请退出后重新操作", R.layout.custom_view_custom_toast);
                }
                // A token failure skips the redraw and hands control to the host instead.
                if (isIllegal) {
                    isIllegal = false;
                    if (toOrderMenuListEventListener != null) {
                        toOrderMenuListEventListener.userTokenLoseEfficacy();
                    }
                } else {
                    selectOrders = getSelectOrders(orderListShowType);
                    setSelectOrders(selectOrders);
                    /* 设置选择项，刷新ui */
                    orderStatusAdapter.setSelectedPosition(orderListShowType);
                }
            }
        });
    }

    /**
     * Fetches list type 1 orders from midnight three days ago up to now into historyTOOrders. With
     * date pick on, getSelectOrders later narrows these to one day locally.
     */
    private void getHistoryTOOrderListData(int orderListShowType) {
        if (takeOutP == null) takeOutP = new TakeOutPImpl();
        /* 查询最近三天至今的订单 */
        String startTime = getHistoryDateBeforeToday(3);
        String endTime = TimeUtils.getCurTimeString();
        takeOutP.getTakeOutOrderList(getActivity(), 1, startTime, endTime, new ApiCallback<BaseModel<TOOrderListData>>() {
            @Override
            public void onStart() {
                if (toOrderMenuListEventListener != null) {
                    toOrderMenuListEventListener.showLoading(true);
                } else {
                    CustomToast.showShortToastSafe(getContext(), "程序异常,请退出后重新操作", R.layout.custom_view_custom_toast);
                }
            }

            @Override
            public void onSuccess(BaseModel<TOOrderListData> model) {
                if (!EmptyUtils.isEmpty(model.data)) {
                    TOOrder[] orders = model.data.records;
                    if (!EmptyUtils.isEmpty(orders)) {
                        historyTOOrders = new ArrayList<>(Arrays.asList(orders));
                    } else {
                        historyTOOrders = new ArrayList<>();
                        if (StringUtil.getValue(model.msg).trim().isEmpty()) {
                            model.msg = getString(R.string.take_out_order_no_order);
                        }
                        CustomToast.showShortToastSafe(getActivity(), StringUtil.getValue(model.msg), R.layout.custom_view_custom_toast);
                    }
                } else {
                    historyTOOrders = new ArrayList<>();
                    if (StringUtil.getValue(model.msg).trim().isEmpty()) {
                        model.msg = getString(R.string.take_out_order_no_order);
                    }
                    CustomToast.showShortToastSafe(getActivity(), StringUtil.getValue(model.msg), R.layout.custom_view_custom_toast);
                }
            }

            @Override
            public void onFailure(int errorCode, String errorMsg) {
                // Same failure handling as the other lists, but with the history error and history
                // label prefixes.
                if (errorCode == BaseCode.NO_LOGIN.intValue() || errorCode == BaseCode.NO_TOKEN.intValue()) {
                    isIllegal = true;
                    if (EmptyUtils.isEmpty(errorMsg) || errorMsg.trim().isEmpty()) {
                        errorMsg = getString(R.string.take_out_order_user_lose_efficacy);
                    }
                    CustomToast.showShortToastSafe(getActivity(), errorMsg, R.layout.custom_view_custom_toast);
                } else {
                    if (EmptyUtils.isEmpty(errorMsg)) errorMsg = "";
                    if (!errorMsg.contains(getActivity().getResources().getString(R.string.home_take_out_order_no_data))) {
                        errorMsg = getActivity().getResources().getString(R.string.home_take_out_order_list_get_history_error) + errorMsg;
                    } else {
                        errorMsg = getActivity().getResources().getString(R.string.home_take_out_history_order) + errorMsg;
                    }
                    CustomToast.showShortToastSafe(getActivity(), errorMsg, R.layout.custom_view_custom_toast);
                }
            }

            @Override
            public void onFinish() {
                if (toOrderMenuListEventListener != null) {
                    toOrderMenuListEventListener.showLoading(false);
                } else {
                    CustomToast.showShortToastSafe(getContext(), "程序异常,请退出后重新操作", R.layout.custom_view_custom_toast);
                }
                if (isIllegal) {
                    isIllegal = false;
                    if (toOrderMenuListEventListener != null) {
                        toOrderMenuListEventListener.userTokenLoseEfficacy();
                    }
                } else {
                    // With date pick on, this yields a filtered copy, not historyTOOrders itself.
                    selectOrders = getSelectOrders(orderListShowType);
                    setSelectOrders(selectOrders);
                    /* 设置选择项，刷新ui */
                    orderStatusAdapter.setSelectedPosition(orderListShowType);
                }
            }
        });
    }

    /**
     * Fetches pending orders into newTOOrders. isBroadListen marks a call made in response to a
     * notice. Only then, and only with the auto-affirm setting on, are the pending orders accepted
     * automatically after the redraw.
     */
    public void getNewTOOrderListData(int orderListShowType, boolean isBroadListen) {
        if (takeOutP == null) takeOutP = new TakeOutPImpl();
        takeOutP.getTakeOutNewOrders(getActivity(), new ApiCallback<BaseModel<TOOrder[]>>() {
            @Override
            public void onStart() {
                if (toOrderMenuListEventListener != null) {
                    toOrderMenuListEventListener.showLoading(true);
                }
            }

            @Override
            public void onSuccess(BaseModel<TOOrder[]> model) {
                // An empty response toasts the server message as it is, with no default text.
                if (!EmptyUtils.isEmpty(model.data)) {
                    TOOrder[] newOrders = model.data;
                    if (!EmptyUtils.isEmpty(newOrders)) {
                        newTOOrders = new ArrayList<>(Arrays.asList(newOrders));
                    } else {
                        newTOOrders = new ArrayList<>();
                        CustomToast.showShortToastSafe(getActivity(), StringUtil.getValue(model.msg), R.layout.custom_view_custom_toast);
                    }
                } else {
                    newTOOrders = new ArrayList<>();
                    CustomToast.showShortToastSafe(getActivity(), StringUtil.getValue(model.msg), R.layout.custom_view_custom_toast);
                }
            }

            @Override
            public void onFailure(int errorCode, String errorMsg) {
                if (errorCode == BaseCode.NO_LOGIN.intValue() || errorCode == BaseCode.NO_TOKEN.intValue()) {
                    isIllegal = true;
                    if (EmptyUtils.isEmpty(errorMsg) || errorMsg.trim().isEmpty()) {
                        errorMsg = getString(R.string.take_out_order_user_lose_efficacy);
                    }
                    CustomToast.showShortToastSafe(getActivity(), errorMsg, R.layout.custom_view_custom_toast);
                } else {
                    if (EmptyUtils.isEmpty(errorMsg)) errorMsg = "";
                    // Uses getString on the fragment rather than the activity's resources, but
                    // builds the same two prefixes as the other lists.
                    if (!errorMsg.contains(getString(R.string.home_take_out_order_no_data))) {
                        errorMsg = getString(R.string.home_take_out_order_list_get_new_error) + errorMsg;
                    } else {
                        errorMsg = getString(R.string.home_take_out_new_order) + errorMsg;
                    }
                    CustomToast.showShortToastSafe(getActivity(), errorMsg, R.layout.custom_view_custom_toast);
                }
            }

            @Override
            public void onFinish() {
                if (toOrderMenuListEventListener != null) {
                    toOrderMenuListEventListener.showLoading(false);
                } else {
                    CustomToast.showShortToastSafe(getContext(), "程序异常,请退出后重新操作", R.layout.custom_view_custom_toast);
                }
                if (isIllegal) {
                    isIllegal = false;
                    if (toOrderMenuListEventListener != null) {
                        toOrderMenuListEventListener.userTokenLoseEfficacy();
                    }
                } else {
                    // The redraw comes first, so selectOrders already holds the new pending orders
                    // when checkSelectOrderStatus walks them.
                    selectOrders = getSelectOrders(orderListShowType);
                    setSelectOrders(selectOrders);
                    /* 设置选择项，刷新ui */
                    orderStatusAdapter.setSelectedPosition(orderListShowType);
                    boolean isAutoAffirm = SPUtil.getSPBooleanData("TakeOutNewOrderAutoAffirmPrint");
                    if (isBroadListen && isAutoAffirm) {
                        checkSelectOrderStatus();
                    }
                }
            }
        });
    }

    /**
     * Sends a reception request for each order whose status StringUtil.isStringZero accepts, with
     * printing on. isBroadListen is true, so no single reception refreshes the list; the current
     * tab is refreshed once after the loop. Null entries are skipped, and an empty list does
     * nothing.
     */
    private void checkSelectOrderStatus() {
        if (!EmptyUtils.isEmpty(selectOrders)) {
            for (TOOrder toOrder : selectOrders) {
                if (!EmptyUtils.isEmpty(toOrder) && StringUtil.isStringZero(StringUtil.getValue(toOrder.orderStatus))) {
                    takeOutOrderReception(toOrder, true, true, false);
                }
            }
            updateShowOrderList();
        }
    }

    /**
     * Returns midnight of the day currentBefore days before today, as yyyy-MM-dd HH:mm:ss in the
     * default locale. Hours, minutes and seconds are zeroed, and milliseconds are not printed.
     */
    private String getHistoryDateBeforeToday(int currentBefore) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        Date d = new Date();
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(d);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        // Subtracting after the clock is zeroed keeps the time at 00:00:00. Calendar rolls across
        // months and years, so 3 days before the 2nd of a month lands in the previous month.
        calendar.add(Calendar.DATE, -currentBefore);
        d = calendar.getTime();
        return sdf.format(d);
    }

    /**
     * Rebuilds the expandable adapter from selectOrders and the current show type, then installs
     * it. Each row action checks the current tab. Pending and all-orders handle reception and
     * refunds, the delivery tab handles tips, cancel and creation, and reprint checks an access
     * code. On the all-orders tab, a group click loads the order detail before expanding.
     */
    private void setTOOrderShow(Context context) {
        /* 按设置过滤部分来源的订单 */
        if (SPUtil.getSPBooleanData("TakeOutDinerInShield")) selectOrderDinerInShield(selectOrders);
        // Copies the orders into an array, so later changes to selectOrders appear only after the
        // adapter is rebuilt.
        int size = selectOrders.size();
        TOOrder[] orders = selectOrders.toArray(new TOOrder[size]);
        orderMenuExpandableAdapter = new TOOrderMenuExpandableAdapter(context, orders, orderListShowType);
        orderMenuExpandableAdapter.setOrderMenuExpandListEventListener(new TOOrderMenuExpandableAdapter.OnOrderMenuExpandListEventListener() {
            @Override
            public void orderDisposeClick(TOOrder toOrder) {
                /* 待处理 订单 点击接单或者退款 */
                if (orderListShowType == Constant.TAKE_OUT_ORDER_LIST_SHOW_NEW || orderListShowType == Constant.TAKE_OUT_ORDER_LIST_SHOW_LIST) {
                    // A status accepted by StringUtil.isStringZero means the order awaits
                    // acceptance. Status "6" goes to the refund request with consent 1. Any other
                    // status does nothing.
                    if (StringUtil.isStringZero(StringUtil.getValue(toOrder.orderStatus))) {
                        /* 只有待接单才能点击接单 */
                        /* 屏蔽确认时不显示弹出窗 */
                        boolean autoShow = SPUtil.getSPBooleanData("TakeOutNewOrderReceptionAffirmShield");
                        if (autoShow) {
                            // Accepts with isBroadListen false and isPrint true, so after success
                            // the detail is printed and the current tab is refreshed.
                            takeOutOrderReception(toOrder, false, true, false);
                        } else {
                            showTakeOutOrderReceptionPopWindow(toOrder);
                        }
                    } else if (StringUtil.getValue(toOrder.orderStatus).equalsIgnoreCase("6")) {
                        /* 确认同意退款时发起处理退单申请 */
                        takeOutOrderRefund(toOrder, 1);
                    }
                }
            }

            @Override
            public void orderDinerInDisposeClick(TOOrder toOrder) {
                /* 订单 堂食确认 */
                CustomToast.showShortToastSafe(getActivity(), "订单" + StringUtil.getValue(toOrder.orderId) + "堂食确认", R.layout.custom_view_custom_toast);
            }

            @Override
            public void orderDisposeRefuseClick(TOOrder toOrder) {
                /* 待处理 订单 拒绝退款 */
                if (orderListShowType == Constant.TAKE_OUT_ORDER_LIST_SHOW_NEW || orderListShowType == Constant.TAKE_OUT_ORDER_LIST_SHOW_LIST) {
                    // Refusal only acts on status "6" and sends consent 3. Orders with a zero
                    // status are skipped.
                    if (!StringUtil.isStringZero(StringUtil.getValue(toOrder.orderStatus))) {
                        if (StringUtil.getValue(toOrder.orderStatus).equalsIgnoreCase("6")) {
                            takeOutOrderRefund(toOrder, 3);
                        }
                    }
                }
            }

            @Override
            public void orderDinerInDisposeSettleClick(TOOrder toOrder) {
                /* 订单 堂食结算 */
                if (toOrderMenuListEventListener != null) {
                    // Settlement of diner-in orders is handed to the host.
                    toOrderMenuListEventListener.onlineOrderSettleClick(toOrder);
                }
            }

            @Override
            public void orderDisposeAddTips(TOOrder toOrder) {
                /* 配送单  追加小费*/
                if (orderListShowType == Constant.TAKE_OUT_ORDER_LIST_SHOW_DELIVERY) {
                    // The delivery actions check the tab again, so the same callback from any
                    // other tab does nothing.
                    showTakeOutOrderDeliveryTipCancelPopWindow(toOrder, true);
                }
            }

            @Override
            public void orderDisposeDeliveryCancel(TOOrder toOrder) {
                /* 配送单  取消配送*/
                if (orderListShowType == Constant.TAKE_OUT_ORDER_LIST_SHOW_DELIVERY) {
                    showTakeOutOrderDeliveryTipCancelPopWindow(toOrder, false);
                }
            }

            @Override
            public void orderDisposeDeliveryCreate(TOOrder toOrder) {
                /* 配送单  发起配送*/
                if (orderListShowType == Constant.TAKE_OUT_ORDER_LIST_SHOW_DELIVERY) {
                    /* 弹窗确认后创建配送 */
                    showTOOrderDeliverAffirmPopWindow(toOrder);
                }
            }

            // Maps the delivery status to the action code sent to
            // uploadDeliveryOrderDriverDispose. "0" and "1" send 2, "2" sends 100, "3" sends 4,
            // and "100" sends 3. Any other status sends nothing.
            @Override
            public void orderDisposeRider(TOOrder toOrder) {
                /* 配送单 根据配送状态处理骑手操作 */
                String psStatus = StringUtil.getValue(toOrder.psStatus);
                switch (psStatus) {
                    case "0":
                    case "1":
                        uploadDeliveryOrderDriverDispose(toOrder, 2);
                        break;
                    case "2":
                        uploadDeliveryOrderDriverDispose(toOrder, 100);
                        break;
                    case "3":
                        uploadDeliveryOrderDriverDispose(toOrder, 4);
                        break;
                    case "100":
                        uploadDeliveryOrderDriverDispose(toOrder, 3);
                        break;
                }
            }

            @Override
            public void orderRePrint(TOOrder toOrder) {
                /* 订单 重打订单*/
                String userAccessCodes = SPUtil.getSPData("UserAccessCodes");
                // UserAccessCodes is matched as a comma-separated list: the code counts if it is
                // the last entry or is followed by a comma. For example, with code X, both "A,X"
                // and "X,B" pass, while "A,XY" fails.
                if (userAccessCodes.endsWith(AccessCode.DD_CXDY.getAccessCode()) || userAccessCodes.contains(AccessCode.DD_CXDY.getAccessCode() + ",")) {
                    // Group position -1 is passed because printing never touches the list rows.
                    getOrderDetailsPrintOrShow(-1, StringUtil.getValue(toOrder.orderId), true, false, false);
                } else {
                    CustomToast.showShortToastSafe(getActivity(), R.string.home_order_reprint_permission_denied, R.layout.custom_view_custom_toast);
                }
            }

            @Override
            public void orderMenuClick(TOMenu menu) {
            }
        });
        lvOrderMenuList.setAdapter(orderMenuExpandableAdapter);
        //不显示分组指示器
        lvOrderMenuList.setGroupIndicator(null);
        // On the all-orders tab the click is consumed by returning true, so the list does not
        // toggle by itself; expansion waits for the detail request. Other tabs return false and
        // keep the default expand and collapse.
        lvOrderMenuList.setOnGroupClickListener((parent, v, groupPosition, id) -> {
            /* 订单 订单列表条目点击*/
            if (orderListShowType == Constant.TAKE_OUT_ORDER_LIST_SHOW_LIST) {
                if (lvOrderMenuList.isGroupExpanded(groupPosition)) {
                    /* 隐藏 */
                    lvOrderMenuList.collapseGroup(groupPosition);
                } else {
                    /* 获取订单详情后展开显示 */
                    getOrderDetailsPrintOrShow(groupPosition, StringUtil.getValue(selectOrders.get(groupPosition).orderId), false, false, false);
                }
                return true;
            }
            return false;
        });
    }

    /**
     * Removes, from the given list itself, every order whose islive is 0, 1, 6 or 7. Orders with a
     * blank or missing islive stay. Callers pass the backing lists, so the removal lasts until
     * that list is fetched again.
     */
    private void selectOrderDinerInShield(ArrayList<TOOrder> selectOrders) {
        Iterator<TOOrder> iterator = selectOrders.iterator();
        //按下单来源 islive 过滤
        while (iterator.hasNext()) {
            TOOrder toOrder = iterator.next();
            if (!EmptyUtils.isEmpty(toOrder.islive)
                    && !StringUtil.getValue(toOrder.islive).trim().isEmpty()
                    && (StringUtil.getValue(toOrder.islive).equals("0")
                    || StringUtil.getValue(toOrder.islive).equals("1")
                    || StringUtil.getValue(toOrder.islive).equals("6")
                    || StringUtil.getValue(toOrder.islive).equals("7"))) {
                iterator.remove();
            }
        }
    }

    /**
     * Fetches one order's detail and then prints it, shows it in the list, or accepts the order.
     * With isPrint, the detail goes to the host for printing. Otherwise it is posted to handler
     * with the group position, which replaces that row and expands it. With isNeedReception,
     * acceptance follows in onFinish once a detail has arrived.
     */
    private void getOrderDetailsPrintOrShow(int groupPosition, String orderId,
                                            boolean isPrint, boolean isNeedReception, boolean isOpenDishingUp) {
        if (takeOutP == null) takeOutP = new TakeOutPImpl();
        // A one-element array lets the anonymous callback keep the detail for onFinish, since
        // captured locals must be effectively final.
        final TOOrder[] requestedDetail = new TOOrder[1];
        takeOutP.orderListOrderDetails(getActivity(), orderId, new ApiCallback<BaseModel<TOOrder>>() {
            @Override
            public void onStart() {
                if (toOrderMenuListEventListener != null) {
                    toOrderMenuListEventListener.showLoading(true);
                } else {
                    CustomToast.showShortToastSafe(getContext(), "程序异常,请退出后重新操作", R.layout.custom_view_custom_toast);
                }
            }

            @Override
            public void onSuccess(BaseModel<TOOrder> model) {
                // Only a non-empty body counts. Otherwise the server message, or a fixed fallback
                // text, is toasted, and nothing is printed, expanded or accepted.
                if (!EmptyUtils.isEmpty(model.data)) {
                    orderDetail = model.data;
                    requestedDetail[0] = model.data;
                    if (isPrint) {
                        /* 打印操作 */
                        if (toOrderMenuListEventListener != null) {
                            // The host receives "0" as addNum unless isOpenDishingUp asks for the
                            // order's own addNum.
                            String addNum = "0";
                            if (isOpenDishingUp) addNum = orderDetail.addNum;
                            toOrderMenuListEventListener.toOrderReceptionPrint(orderDetail,addNum);
                        }
                    } else {
                        /* 展开显示订单详情 */
                        Message message = new Message();
                        message.what = TAKE_OUT_ORDER_LIST_GET_INFO;
                        message.arg1 = groupPosition;
                        message.obj = orderDetail;
                        handler.sendMessage(message);
                    }
                } else {
                    if (StringUtil.getValue(model.msg).trim().isEmpty()) {
                        model.msg = "订单详情获取异常";
                    }
                    CustomToast.showShortToastSafe(getActivity(), StringUtil.getValue(model.msg), R.layout.custom_view_custom_toast);
                }
            }

            @Override
            public void onFailure(int errorCode, String errorMsg) {
                if (errorCode == BaseCode.NO_LOGIN.intValue() || errorCode == BaseCode.NO_TOKEN.intValue()) {
                    // A token failure is flagged here and reported in onFinish. No acceptance
                    // follows, because no detail was stored.
                    isIllegal = true;
                    if (EmptyUtils.isEmpty(errorMsg) || errorMsg.trim().isEmpty()) {
                        errorMsg = getString(R.string.take_out_order_user_lose_efficacy);
                    }
                    CustomToast.showShortToastSafe(getActivity(), errorMsg, R.layout.custom_view_custom_toast);
                } else {
                    if (EmptyUtils.isEmpty(errorMsg)) errorMsg = "";
                    if (!errorMsg.contains(getString(R.string.home_take_out_order_no_data))) {
                        errorMsg = getString(R.string.home_take_out_order_list_get_list_error) + errorMsg;
                    } else {
                        errorMsg = getString(R.string.home_take_out_list_order) + errorMsg;
                    }
                    CustomToast.showShortToastSafe(getActivity(), errorMsg, R.layout.custom_view_custom_toast);
                }
            }

            @Override
            public void onFinish() {
                if (toOrderMenuListEventListener != null) {
                    toOrderMenuListEventListener.showLoading(false);
                } else {
                    CustomToast.showShortToastSafe(getContext(), "程序异常,请退出后重新操作", R.layout.custom_view_custom_toast);
                }
                if (isIllegal) {
                    isIllegal = false;
                    if (toOrderMenuListEventListener != null) {
                        toOrderMenuListEventListener.userTokenLoseEfficacy();
                    }
                }
                // Runs after success or failure and uses the detail received by this request. It passes isPrint
                // false because printing, if requested, already happened in onSuccess.
                if (isNeedReception) {
                    // Acceptance runs only if this request produced a detail, so after any failure
                    // nothing is accepted.
                    if (requestedDetail[0] != null) {
                        takeOutOrderReception(requestedDetail[0], false, false, isOpenDishingUp);
                    }
                }
            }
        });
    }

    /**
     * Message code for a loaded order detail. arg1 carries the group position and obj carries the
     * TOOrder.
     */
    public static final int TAKE_OUT_ORDER_LIST_GET_INFO = 0x10110;
    /**
     * Swaps the loaded detail into selectOrders at the clicked position, rebuilds the adapter and
     * expands that group with animation. It returns false, so the message is also passed on to the
     * Handler's own handleMessage.
     */
    private Handler handler = new Handler(message -> {
        switch (message.what) {
            case TAKE_OUT_ORDER_LIST_GET_INFO:
                /* 网络请求订单详情完成更新显示数据 */
                int groupPosition = message.arg1;
                TOOrder toOrder = (TOOrder) message.obj;
                // The swap happens only for a position inside the list whose old entry is
                // non-empty. For example, position 2 with three orders replaces the third, while
                // with two orders nothing is replaced. The rebuild and the expand still run in
                // both cases.
                if (selectOrders.size() > groupPosition) {
                    if (!EmptyUtils.isEmpty(selectOrders.get(groupPosition))) {
                        // Removing and then adding at the same index keeps every other row in
                        // place.
                        selectOrders.remove(groupPosition);
                        selectOrders.add(groupPosition, toOrder);
                    }
                }
                // A rebuild is needed because the adapter holds an array copy of the orders, not
                // selectOrders itself.
                setTOOrderShow(getActivity());
                /* 订单 扩充点击显示 */
                lvOrderMenuList.expandGroup(message.arg1, true);
                break;
            default:
                break;
        }
        return false;
    });

    //设置订单状态
    private void setOrderStatus(ArrayList<String> toOrderStatusList) {
        /* 设置显示状态列表， 初始化头部列表 刷新适配器ui */
        if (EmptyUtils.isEmpty(toOrderStatusList)) {
            // An empty or null argument is replaced by the four default labels in the order
            // pending, orders, delivery, history. This order is the one tab clicks rely on as
            // show-type indexes.
            toOrderStatusList = new ArrayList<>();
            toOrderStatusList.add(TAKE_OUT_ORDER_LIST_NEW);
            toOrderStatusList.add(TAKE_OUT_ORDER_LIST);
            toOrderStatusList.add(TAKE_OUT_ORDER_LIST_DELIVERY);
            toOrderStatusList.add(TAKE_OUT_ORDER_LIST_HISTORY);
        }
        this.toOrderStatusList = toOrderStatusList;
        // The tab strip is updated only while attached; the labels are stored either way.
        if (isAdded()) {
            if (orderStatusAdapter != null) {
                orderStatusAdapter.addNewOrderStatusList(toOrderStatusList);
                /* 设置选择项，刷新ui */
                int showOrderListIndex = Constant.TAKE_OUT_ORDER_LIST_SHOW_NEW;
                // Highlights the tab for the current label. Any unmatched label, including the
                // initial empty one, highlights pending.
                if (toOrderSelectStatus.equalsIgnoreCase(TAKE_OUT_ORDER_LIST)) {
                    showOrderListIndex = Constant.TAKE_OUT_ORDER_LIST_SHOW_LIST;
                } else if (toOrderSelectStatus.equalsIgnoreCase(TAKE_OUT_ORDER_LIST_DELIVERY)) {
                    showOrderListIndex = Constant.TAKE_OUT_ORDER_LIST_SHOW_DELIVERY;
                } else if (toOrderSelectStatus.equalsIgnoreCase(TAKE_OUT_ORDER_LIST_HISTORY)) {
                    showOrderListIndex = Constant.TAKE_OUT_ORDER_LIST_SHOW_HISTORY;
                }
                orderStatusAdapter.setSelectedPosition(showOrderListIndex);
            }
        }
    }

    /**
     * Returns the backing list for a show type. Unknown values, including -1, return the pending
     * list. The history tab returns a filtered copy when date pick is on, and historyTOOrders
     * itself otherwise.
     */
    private ArrayList<TOOrder> getSelectOrders(int orderListShowType) {
        switch (orderListShowType) {
            default:
            case Constant.TAKE_OUT_ORDER_LIST_SHOW_NEW:
                /* 待处理 */
                return newTOOrders;
            case Constant.TAKE_OUT_ORDER_LIST_SHOW_LIST:
                /* 订单 */
                return listTOOrders;
            case Constant.TAKE_OUT_ORDER_LIST_SHOW_DELIVERY:
                /* 配送单 */
                return deliveryTOOrders;
            case Constant.TAKE_OUT_ORDER_LIST_SHOW_HISTORY:
                /* 历史订单 */
                if (SPUtil.getSPBooleanData("TakeOutHistoryDatePick")) {
                    return historyTOOrdersDateSelection();
                } else {
                    return historyTOOrders;
                }
        }
    }

    // 显示指定历史日期的订单
    private ArrayList<TOOrder> historyTOOrdersDateSelection() {
        // Falls back to yesterday whenever historyDate is blank, for example after a blank pick.
        if (EmptyUtils.isEmpty(historyDate) || StringUtil.getValue(historyDate).trim().isEmpty()) {
            historyDate = TimeUtils.milliseconds2String(TimeUtils.getCurTimeMills() - (1000L * 60 * 60 * 24), yyyyMMdd);
        }
        ArrayList<TOOrder> orderList;
        // Works on a copy, so historyTOOrders keeps every fetched day for later date changes.
        orderList = new ArrayList<>(historyTOOrders);
        Iterator<TOOrder> iterator = orderList.iterator();
        while (iterator.hasNext()) {
            TOOrder toOrder = iterator.next();
            // An order stays only if each non-blank one of createTime, orderDateTime and startTime
            // starts with historyDate. Blank fields are ignored, and null orders stay. For
            // example, with historyDate "D", createTime "D 12:00:00" and orderDateTime "E
            // 09:00:00", the second branch removes the order.
            if (!EmptyUtils.isEmpty(toOrder) && !EmptyUtils.isEmpty(toOrder.createTime)
                    && !StringUtil.getValue(toOrder.createTime).trim().isEmpty()
                    && !StringUtil.getValue(toOrder.createTime).trim().startsWith(historyDate)) {
                iterator.remove();
            } else if (!EmptyUtils.isEmpty(toOrder) && !EmptyUtils.isEmpty(toOrder.orderDateTime)
                    && !StringUtil.getValue(toOrder.orderDateTime).trim().isEmpty()
                    && !StringUtil.getValue(toOrder.orderDateTime).trim().startsWith(historyDate)) {
                iterator.remove();
            } else if (!EmptyUtils.isEmpty(toOrder) && !EmptyUtils.isEmpty(toOrder.startTime)
                    && !StringUtil.getValue(toOrder.startTime).trim().isEmpty()
                    && !StringUtil.getValue(toOrder.startTime).trim().startsWith(historyDate)) {
                iterator.remove();
            }
        }
        return orderList;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }


    /**
     * The back icon restores the list title and the list view and hides itself. The dish icon is
     * handed to the host. The date label opens the date picker.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.ivOnlineOrderDetailBack) {
            if (tvOnlineOrdersTitle != null) {
                String ordersTitle = tvOnlineOrdersTitle.getContext().getResources().getString(R.string.home_order_list);
                tvOnlineOrdersTitle.setText(ordersTitle);
            }
            if (ivOnlineOrderDetailBack != null) {
                ivOnlineOrderDetailBack.setVisibility(View.GONE);
            }
            if (llOnlineOrdersList != null) {
                llOnlineOrdersList.setVisibility(View.VISIBLE);
            }
        } else if (id == R.id.ivOnlineOrderDish) {
            if (toOrderMenuListEventListener != null) {
                toOrderMenuListEventListener.onlineOrderDishClick();
            }
        } else if (id == R.id.tvOrderMenuListHistoryDate) {
            showHistoryDatePickerPopWindow();
        }
    }

    /**
     * Opens a window for adding a delivery tip (isDeliveryTip true) or cancelling delivery
     * (false), dismissing any earlier one first so only one exists. A tip submits the fee with an
     * empty reason. A cancel submits a fee of 0 with the typed reason.
     */
    private void showTakeOutOrderDeliveryTipCancelPopWindow(TOOrder toOrder, boolean isDeliveryTip) {
        /* 追加小费或取消配送弹窗 */
        if (takeOutDeliveryOrderTipOrCancelPopWindow != null) {
            takeOutDeliveryOrderTipOrCancelPopWindow.dismiss();
            takeOutDeliveryOrderTipOrCancelPopWindow = null;
        }
        takeOutDeliveryOrderTipOrCancelPopWindow = new TakeOutDeliveryOrderTipOrCancelPopWindow(getContext());
        takeOutDeliveryOrderTipOrCancelPopWindow.setDeliveryOrderInfo(toOrder, isDeliveryTip);
        /* 注册监听显示数据 */
        takeOutDeliveryOrderTipOrCancelPopWindow.setToOrderDeliveryEventListener(new TakeOutDeliveryOrderTipOrCancelPopWindow.OnTOOrderDeliveryEventListener() {
            @Override
            public void deliveryAddTips(BigDecimal addDeliverFee) {
                /* 追加小费提交 */
                uploadDeliveryOrderDispose(StringUtil.getValue(toOrder.orderId), true, addDeliverFee, "");
            }

            @Override
            public void deliveryCancel(String reason) {
                /*  取消提交理由 */
                uploadDeliveryOrderDispose(StringUtil.getValue(toOrder.orderId), false, BigDecimal.valueOf(0), reason);
            }
        });
    }

    /**
     * Opens the delivery confirmation window for one order, dismissing any earlier one first.
     * Confirming passes the chosen logistic code and fee on to toOrderCreateDeliverOrder;
     * cancelling does nothing.
     */
    private void showTOOrderDeliverAffirmPopWindow(TOOrder toOrder) {
        /* 发起配送确认弹窗 */
        if (toOrderDeliverAffirmPopWindow != null) {
            toOrderDeliverAffirmPopWindow.dismiss();
            toOrderDeliverAffirmPopWindow = null;
        }
        toOrderDeliverAffirmPopWindow = new TOOrderDeliverAffirmPopWindow(getContext());
        toOrderDeliverAffirmPopWindow.setTOOrderDeliver(toOrder);
        toOrderDeliverAffirmPopWindow.setToOrderDeliverAffirmClick(new TOOrderDeliverAffirmPopWindow.OnTOOrderDeliverAffirmClick() {
            @Override
            public void affirmClick(int logisticCode, int deliveryFee) {
                /* 确认配送 */
                toOrderCreateDeliverOrder(toOrder, logisticCode, deliveryFee);
            }

            @Override
            public void cancelClick() {
                /* 取消配送 */
            }
        });
    }

    /**
     * Asks the server to create delivery for an order. A success with a non-empty message sets
     * isSucceed, and onFinish then reloads the delivery list. A success without a message changes
     * nothing and shows nothing.
     */
    private void toOrderCreateDeliverOrder(TOOrder toOrder, int logisticCode, int deliveryFee) {
        if (takeOutP == null) takeOutP = new TakeOutPImpl();
        String orderId = StringUtil.getValue(toOrder.orderId);
        takeOutP.orderCreateDeliverOrder(getActivity(), orderId, logisticCode, deliveryFee, new ApiCallback<BaseModel>() {
            @Override
            public void onStart() {
                if (toOrderMenuListEventListener != null) {
                    toOrderMenuListEventListener.showLoading(true);
                }
            }

            @Override
            public void onSuccess(BaseModel model) {
                // Success is judged by the presence of a message, not by its content.
                if (!EmptyUtils.isEmpty(model.msg)) {
                    isSucceed = true;
                    CustomToast.showShortToastSafe(getActivity(), StringUtil.getValue(model.msg), R.layout.custom_view_custom_toast);
                }
            }

            @Override
            public void onFailure(int errorCode, String errorMsg) {
                if (errorCode == BaseCode.NO_LOGIN.intValue() || errorCode == BaseCode.NO_TOKEN.intValue()) {
                    isIllegal = true;
                    if (EmptyUtils.isEmpty(errorMsg) || errorMsg.trim().isEmpty()) {
                        errorMsg = getString(R.string.take_out_order_user_lose_efficacy);
                    }
                    CustomToast.showShortToastSafe(getActivity(), errorMsg, R.layout.custom_view_custom_toast);
                } else {
                    // Clearing the flag on an ordinary failure keeps onFinish from reloading.
                    isSucceed = false;
                    if (EmptyUtils.isEmpty(errorMsg)) errorMsg = "";
                    errorMsg = getString(R.string.home_take_out_order_delivery_create_error) + errorMsg;
                    CustomToast.showShortToastSafe(getActivity(), errorMsg, R.layout.custom_view_custom_toast);
                }
            }

            @Override
            public void onFinish() {
                if (toOrderMenuListEventListener != null) {
                    toOrderMenuListEventListener.showLoading(false);
                } else {
                    CustomToast.showShortToastSafe(getContext(), "程序异常,请退出后重新操作", R.layout.custom_view_custom_toast);
                }
                if (isIllegal) {
                    isIllegal = false;
                    if (toOrderMenuListEventListener != null) {
                        toOrderMenuListEventListener.userTokenLoseEfficacy();
                    }
                } else {
                    // The reload passes the current show type, so its redraw follows whichever tab
                    // is current when that reload ends.
                    if (isSucceed) {
                        isSucceed = false;
                        /* 配送单数据更新显示 */
                        getDeliveryTOOrderListData(orderListShowType);
                    }
                }
            }
        });
    }

    /**
     * Sends a tip (type 1, with addFee) or a delivery cancel (type 0, with reason) for the order
     * id. The reload on success works as in toOrderCreateDeliverOrder.
     */
    private void uploadDeliveryOrderDispose(String orderId, boolean isDeliveryTip, BigDecimal addFee, String reason) {
        if (takeOutP == null) takeOutP = new TakeOutPImpl();
        /* 1 追加小费，0 取消配送 */
        int type = isDeliveryTip ? 1 : 0;
        takeOutP.takeOutDeliverOrderDispose(getActivity(), orderId, type, addFee, reason, new ApiCallback<BaseModel>() {
            @Override
            public void onStart() {
                if (toOrderMenuListEventListener != null) {
                    toOrderMenuListEventListener.showLoading(true);
                }
            }

            @Override
            public void onSuccess(BaseModel model) {
                if (!EmptyUtils.isEmpty(model.msg)) {
                    isSucceed = true;
                    CustomToast.showShortToastSafe(getActivity(), StringUtil.getValue(model.msg), R.layout.custom_view_custom_toast);
                }
            }

            @Override
            public void onFailure(int errorCode, String errorMsg) {
                if (errorCode == BaseCode.NO_LOGIN.intValue() || errorCode == BaseCode.NO_TOKEN.intValue()) {
                    isIllegal = true;
                    if (EmptyUtils.isEmpty(errorMsg) || errorMsg.trim().isEmpty()) {
                        errorMsg = getString(R.string.take_out_order_user_lose_efficacy);
                    }
                    CustomToast.showShortToastSafe(getActivity(), errorMsg, R.layout.custom_view_custom_toast);
                } else {
                    isSucceed = false;
                    if (EmptyUtils.isEmpty(errorMsg)) errorMsg = "";
                    errorMsg = getString(R.string.home_take_out_order_delivery_dispose_error) + errorMsg;
                    CustomToast.showShortToastSafe(getActivity(), errorMsg, R.layout.custom_view_custom_toast);
                }
            }

            @Override
            public void onFinish() {
                if (toOrderMenuListEventListener != null) {
                    toOrderMenuListEventListener.showLoading(false);
                } else {
                    CustomToast.showShortToastSafe(getContext(), "程序异常,请退出后重新操作", R.layout.custom_view_custom_toast);
                }
                if (isIllegal) {
                    isIllegal = false;
                    if (toOrderMenuListEventListener != null) {
                        toOrderMenuListEventListener.userTokenLoseEfficacy();
                    }
                } else {
                    if (isSucceed) {
                        isSucceed = false;
                        /* 配送单数据更新显示 */
                        getDeliveryTOOrderListData(orderListShowType);
                    }
                }
            }
        });
    }

    /**
     * Sends a rider action code for the order, along with the mobile number stored under
     * UserMobile. A success with a message reloads the delivery list in onFinish.
     */
    private void uploadDeliveryOrderDriverDispose(TOOrder toOrder, int actionType) {
        if (takeOutP == null) takeOutP = new TakeOutPImpl();
        String orderId = StringUtil.getValue(toOrder.orderId);
        //用户手机号
        String mobile = SPUtil.getSPData("UserMobile");
        takeOutP.takeOutDeliverOrderDriverDispose(getActivity(), orderId, actionType, mobile, new ApiCallback<BaseModel>() {
            @Override
            public void onStart() {
                if (toOrderMenuListEventListener != null) {
                    toOrderMenuListEventListener.showLoading(true);
                }
            }

            @Override
            public void onSuccess(BaseModel model) {
                if (!EmptyUtils.isEmpty(model.msg)) {
                    isSucceed = true;
                    CustomToast.showShortToastSafe(getActivity(), StringUtil.getValue(model.msg), R.layout.custom_view_custom_toast);
                }
            }

            @Override
            public void onFailure(int errorCode, String errorMsg) {
                if (errorCode == BaseCode.NO_LOGIN.intValue() || errorCode == BaseCode.NO_TOKEN.intValue()) {
                    isIllegal = true;
                    if (EmptyUtils.isEmpty(errorMsg) || errorMsg.trim().isEmpty()) {
                        errorMsg = getString(R.string.take_out_order_user_lose_efficacy);
                    }
                    CustomToast.showShortToastSafe(getActivity(), errorMsg, R.layout.custom_view_custom_toast);
                } else {
                    isSucceed = false;
                    if (EmptyUtils.isEmpty(errorMsg)) errorMsg = "";
                    errorMsg = getString(R.string.home_take_out_order_delivery_dispose_error) + errorMsg;
                    CustomToast.showShortToastSafe(getActivity(), errorMsg, R.layout.custom_view_custom_toast);
                }
            }

            @Override
            public void onFinish() {
                if (toOrderMenuListEventListener != null) {
                    toOrderMenuListEventListener.showLoading(false);
                } else {
                    CustomToast.showShortToastSafe(getContext(), "程序异常,请退出后重新操作", R.layout.custom_view_custom_toast);
                }
                if (isIllegal) {
                    isIllegal = false;
                    if (toOrderMenuListEventListener != null) {
                        toOrderMenuListEventListener.userTokenLoseEfficacy();
                    }
                } else {
                    if (isSucceed) {
                        isSucceed = false;
                        /* 配送单数据更新显示 */
                        getDeliveryTOOrderListData(orderListShowType);
                    }
                }
            }
        });
    }

    /**
     * Opens the date picker preset to historyDate, dismissing any earlier picker. Picking a new
     * date stores it, updates the label and filters the already loaded history orders again,
     * locally and without a request. Picking the same date does nothing.
     */
    public void showHistoryDatePickerPopWindow() {
        /* 历史日期选择弹窗 */
        if (historyDatePickerPopWindow != null) {
            historyDatePickerPopWindow.dismiss();
            historyDatePickerPopWindow = null;
        }
        historyDatePickerPopWindow = new HistoryDatePickerPopWindow(getContext());
        historyDatePickerPopWindow.setHistoryDate(historyDate);
        historyDatePickerPopWindow.setOnDateTimePickFinishedListener(date -> {
            //选择的日期与当前一致 无需操作
            if (!StringUtil.getValue(date).trim().isEmpty()
                    && StringUtil.getValue(date).trim().equals(historyDate)) {
                return;
            }
            historyDate = date;
            if (tvOrderMenuListHistoryDate != null) {
                tvOrderMenuListHistoryDate.setText(date);
            }
            // Only the local filter runs, so a day outside the last history request finds nothing.
            // For example, a day five days back is outside a range that starts three days back.
            selectOrders = getSelectOrders(orderListShowType);
            setSelectOrders(selectOrders);
            /* 设置选择项，刷新ui */
            if (orderStatusAdapter != null) orderStatusAdapter.setSelectedPosition(orderListShowType);
        });
    }

    /**
     * Shows the accept confirmation for one order, dismissing any earlier one. Confirming accepts
     * and prints the order with isBroadListen false, so the current tab refreshes afterwards.
     */
    public void showTakeOutOrderReceptionPopWindow(TOOrder toOrder) {
        /* 接单确认弹窗 */
        if (takeOutOrderReceptionPopWindow != null) {
            takeOutOrderReceptionPopWindow.dismiss();
            takeOutOrderReceptionPopWindow = null;
        }
        takeOutOrderReceptionPopWindow = new TakeOutOrderReceptionPopWindow(getContext());
        takeOutOrderReceptionPopWindow.setOrderNo(StringUtil.getValue(toOrder.orderId));
        /* 注册监听显示数据 */
        takeOutOrderReceptionPopWindow.setToOrderReceptionEventListener(() -> takeOutOrderReception(toOrder, false, true, false));
    }

    /**
     * Sends the accept request. Success is detected when the returned text contains the
     * reception-succeed string. The detail is then fetched and printed if isPrint is set, the
     * current tab is refreshed unless isBroadListen is set, and the order is dropped from
     * Constant.newTOOrders. Any other text is only toasted.
     */
    private void takeOutOrderReception(TOOrder toOrder, boolean isBroadListen, boolean isPrint, boolean isOpenDishingUp) {
        if (takeOutP == null) takeOutP = new TakeOutPImpl();
        takeOutP.takeOutOrderReception(getActivity(), toOrder, new ApiCallback<BaseModel<String>>() {
            @Override
            public void onStart() {
                if (toOrderMenuListEventListener != null) {
                    toOrderMenuListEventListener.showLoading(true);
                }
            }

            @Override
            public void onSuccess(BaseModel<String> model) {
                if (!EmptyUtils.isEmpty(model.data)) {
                    String msg = model.data;
                    CustomToast.showShortToastSafe(getActivity(), StringUtil.getValue(msg), R.layout.custom_view_custom_toast);
                    if (msg.contains(getString(R.string.take_out_order_reception_succeed))) {
                        /*  接单成功 */
                        if (isPrint) {
                            /* 获取详情并打印 */
                            getOrderDetailsPrintOrShow(-1, StringUtil.getValue(toOrder.orderId), true, false, isOpenDishingUp);
                        }
                        // Acceptance started by a notice skips this, because
                        // checkSelectOrderStatus refreshes once after the whole batch.
                        if (!isBroadListen) updateShowOrderList();
                        if (!EmptyUtils.isEmpty(Constant.newTOOrders)) removeOrderFromNewOrderList(toOrder);
                    }
                }
            }

            @Override
            public void onFailure(int errorCode, String errorMsg) {
                if (errorCode == BaseCode.NO_LOGIN.intValue() || errorCode == BaseCode.NO_TOKEN.intValue()) {
                    isIllegal = true;
                    if (EmptyUtils.isEmpty(errorMsg) || errorMsg.trim().isEmpty()) {
                        errorMsg = getString(R.string.take_out_order_user_lose_efficacy);
                    }
                    CustomToast.showShortToastSafe(getActivity(), errorMsg, R.layout.custom_view_custom_toast);
                } else {
                    if (EmptyUtils.isEmpty(errorMsg)) errorMsg = "";
                    errorMsg = getString(R.string.home_take_out_order_reception_error) + errorMsg;
                    CustomToast.showShortToastSafe(getActivity(), errorMsg, R.layout.custom_view_custom_toast);
                }
            }

            @Override
            public void onFinish() {
                if (toOrderMenuListEventListener != null) {
                    toOrderMenuListEventListener.showLoading(false);
                } else {
                    CustomToast.showShortToastSafe(getContext(), "程序异常,请退出后重新操作", R.layout.custom_view_custom_toast);
                }
                if (isIllegal) {
                    isIllegal = false;
                    if (toOrderMenuListEventListener != null) {
                        toOrderMenuListEventListener.userTokenLoseEfficacy();
                    }
                }
            }
        });
    }

    /**
     * Removes every entry of the shared Constant.newTOOrders whose order id equals the given one.
     * Entries with a blank id never match, and a blank id in the argument matches nothing.
     */
    public void removeOrderFromNewOrderList(TOOrder toOrder) {
        Iterator<TOOrder> iterator = Constant.newTOOrders.iterator();
        while (iterator.hasNext()) {
            TOOrder next = iterator.next();
            if (!StringUtil.getValue(next.orderId).trim().isEmpty()
                    && !StringUtil.getValue(toOrder.orderId).trim().isEmpty()
                    && StringUtil.getValue(next.orderId).equals(StringUtil.getValue(toOrder.orderId))) {
                /* 已处理的订单从新订单列表移除 */
                iterator.remove();
            }
        }
    }

    /**
     * Sends a refund decision: consent 1 agrees and consent 3 refuses, each with its matching
     * reason text. On success, the host prints a refund slip when consent is 1, the current tab
     * refreshes, and the order leaves Constant.newTOOrders. onFinish then also reloads the pending
     * list.
     */
    private void takeOutOrderRefund(TOOrder toOrder, int consent) {
        if (takeOutP == null) takeOutP = new TakeOutPImpl();
        // ShopId goes through Integer.parseInt, which throws NumberFormatException when the stored
        // text is not a decimal integer.
        int shopId = Integer.parseInt(SPUtil.getSPData("ShopId"));
        String orderId = StringUtil.getValue(toOrder.orderId);
        /* 1同意，3拒绝*/
        String reason = "商家同意";
        if (consent == 3) reason = "商家不同意";
        takeOutP.takeOutOrderRefund(getActivity(), orderId, shopId, consent, reason, new ApiCallback<BaseModel<String>>() {
            @Override
            public void onStart() {
                if (toOrderMenuListEventListener != null) {
                    toOrderMenuListEventListener.showLoading(true);
                }
            }

            @Override
            public void onSuccess(BaseModel<String> model) {
                if (!EmptyUtils.isEmpty(model.data)) {
                    String msg = model.data;
                    CustomToast.showShortToastSafe(getActivity(), StringUtil.getValue(msg), R.layout.custom_view_custom_toast);
                    // Success is detected by the returned text containing the refund-succeed
                    // string. Any other text leaves isSucceed unchanged.
                    if (msg.contains(getString(R.string.take_out_order_refund_succeed))) {
                        /* 处理成功后请求一次待处理列表数据 */
                        isSucceed = true;
                        if (consent == 1) {
                            /* 同意退款，打印单子 */
                            if (toOrderMenuListEventListener != null) {
                                toOrderMenuListEventListener.toOrderRefundPrint(toOrder);
                            }
                        }
                        updateShowOrderList();

                        if (!EmptyUtils.isEmpty(Constant.newTOOrders)) removeOrderFromNewOrderList(toOrder);
                    }
                }
            }

            @Override
            public void onFailure(int errorCode, String errorMsg) {
                // Cleared first, so a failure never starts the reload in onFinish.
                isSucceed = false;
                if (errorCode == BaseCode.NO_LOGIN.intValue() || errorCode == BaseCode.NO_TOKEN.intValue()) {
                    isIllegal = true;
                    if (EmptyUtils.isEmpty(errorMsg) || errorMsg.trim().isEmpty()) {
                        errorMsg = getString(R.string.take_out_order_user_lose_efficacy);
                    }
                    CustomToast.showShortToastSafe(getActivity(), errorMsg, R.layout.custom_view_custom_toast);
                } else {
                    if (EmptyUtils.isEmpty(errorMsg)) errorMsg = "";
                    errorMsg = getString(R.string.home_take_out_order_refund_error) + errorMsg;
                    CustomToast.showShortToastSafe(getActivity(), errorMsg, R.layout.custom_view_custom_toast);
                }
            }

            @Override
            public void onFinish() {
                if (toOrderMenuListEventListener != null) {
                    toOrderMenuListEventListener.showLoading(false);
                } else {
                    CustomToast.showShortToastSafe(getContext(), "程序异常,请退出后重新操作", R.layout.custom_view_custom_toast);
                }
                if (isIllegal) {
                    isIllegal = false;
                    if (toOrderMenuListEventListener != null) {
                        toOrderMenuListEventListener.userTokenLoseEfficacy();
                    }
                }
                // Fetches pending orders but passes the current show type, so its redraw shows the
                // current tab. On the pending tab, this is a second pending request after the one
                // started in onSuccess.
                if (isSucceed) {
                    isSucceed = false;
                    /* 待处理数据更新显示 */
                    getNewTOOrderListData(orderListShowType, false);
                }
            }
        });
    }

    /**
     * Dismisses the reception, tip or cancel, and date picker windows so they do not outlive the
     * fragment.
     */
    @Override
    public void onDestroy() {
        if (takeOutOrderReceptionPopWindow != null) {
            takeOutOrderReceptionPopWindow.dismiss();
            takeOutOrderReceptionPopWindow = null;
        }
        if (takeOutDeliveryOrderTipOrCancelPopWindow != null) {
            takeOutDeliveryOrderTipOrCancelPopWindow.dismiss();
            takeOutDeliveryOrderTipOrCancelPopWindow = null;
        }
        if (historyDatePickerPopWindow != null) {
            historyDatePickerPopWindow.dismiss();
            historyDatePickerPopWindow = null;
        }
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

    }

    /**
     * Requests the data for the current tab again. With show type -1, nothing is requested.
     */
    public void updateShowOrderList() {
        switch (orderListShowType) {
            case Constant.TAKE_OUT_ORDER_LIST_SHOW_NEW:
                /* 待处理 */
                getNewTOOrderListData(Constant.TAKE_OUT_ORDER_LIST_SHOW_NEW, false);
                break;
            case Constant.TAKE_OUT_ORDER_LIST_SHOW_LIST:
                /* 全部订单 */
                getListTOOrderListData(Constant.TAKE_OUT_ORDER_LIST_SHOW_LIST);
                break;
            case Constant.TAKE_OUT_ORDER_LIST_SHOW_DELIVERY:
                /* 配送单 */
                getDeliveryTOOrderListData(Constant.TAKE_OUT_ORDER_LIST_SHOW_DELIVERY);
                break;
            case Constant.TAKE_OUT_ORDER_LIST_SHOW_HISTORY:
                /* 历史订单 */
                getHistoryTOOrderListData(Constant.TAKE_OUT_ORDER_LIST_SHOW_HISTORY);
                break;
            default:
                break;
        }
    }

    /**
     * Passes a non-empty location to the order adapter. The location is ignored until that adapter
     * exists.
     */
    public void updateLocation(Location location) {
        if (!EmptyUtils.isEmpty(location)) {
            if (orderMenuExpandableAdapter != null) {
                orderMenuExpandableAdapter.setCurrentLocation(location);
            }
        }
    }

    /**
     * For an order number known to the host, this fetches the detail and prints it, then accepts
     * the order in onFinish with printing off.
     */
    public void dinerInOrderAutoReceptionPrint(String orderNum, boolean isOpenDishingUp) {
        /* 获取订单详情后接单并打印 */
        getOrderDetailsPrintOrShow(-1, orderNum, true, true, isOpenDishingUp);
    }

    /**
     * Returns true without changing any state.
     */
    public boolean onBackPressed() {
        return true;
    }

    /**
     * Callbacks from this fragment to its host. showLoading brackets each request,
     * userTokenLoseEfficacy follows a login or token failure, and the two print methods receive
     * order data once a reception or refund has succeeded.
     */
    public interface OnTOOrderMenuListEventListener {
        public void mobServerUpdate();

        /**
         * 在线配置菜点击
         */
        public void onlineOrderDishClick();

        /**
         * 订单打印
         */
        public void toOrderReceptionPrint(TOOrder toOrder,String addNum);

        /**
         * 堂食订单结算点击
         */
        public void onlineOrderSettleClick(TOOrder toOrder);

        /**
         * token 失效 跳转登录
         */
        public void userTokenLoseEfficacy();

        /**
         * 显示/隐藏加载框
         */
        public void showLoading(boolean isVisibility);

        /**
         * 退单 打印
         */
        public void toOrderRefundPrint(TOOrder toOrder);
    }
}
