/*
 * Shows an order screen with two modes inside one layout: a list of orders split into unpaid, paid
 * and online/bank-card tabs, and a detail pane for one chosen order. Visibility changes switch
 * between the two modes. Order lists come in through setOrdersData and are filtered by
 * getSelectOrders into selectOrders, a list that the list adapter and its detail-click callback
 * share. Opening a detail does one of two things. A quick-cashier order is rendered straight from
 * the Order object. Any other order is fetched as table info through SMIDishPImpl, and the reply
 * is cached in fields that setOrderDataShow then paints. Refund, resettle and reprint buttons pass
 * through a permission check, an authentication pop-up or a device-specific printer helper. They
 * report back through OnOrderListDetailEventListener or, when no listener is set, by casting the
 * activity to OnlineMainActivity.
 */
package com.seldarel.dish.view;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.blankj.utilcode.utils.ConstUtils;
import com.blankj.utilcode.utils.EmptyUtils;
import com.blankj.utilcode.utils.TimeUtils;
import com.seldarel.dish.R;
import com.seldarel.dish.adapter.OrderListAdapter;
import com.seldarel.dish.adapter.OrderMenuExpandableAdapter;
import com.seldarel.dish.adapter.OrderRefundMenuExpandableAdapter;
import com.seldarel.dish.adapter.OrderStatusAdapter;
import com.seldarel.dish.entity.TableInfoData;
import com.seldarel.dish.entity.UserData;
import com.seldarel.dish.entity.order.AddOV;
import com.seldarel.dish.entity.print.PrintPayOffData;
import com.seldarel.dish.entity.report.Order;
import com.seldarel.dish.net.ApiCallback;
import com.seldarel.dish.net.model.BaseModel;
import com.seldarel.dish.presenter.OAuthConstant;
import com.seldarel.dish.presenter.SMIDishPImpl;
import com.seldarel.dish.takeout.presenter.AccessCode;
import com.seldarel.dish.util.ExceptionUtil;
import com.seldarel.dish.util.data.SPUtil;
import com.seldarel.dish.util.data.StringUtil;
import com.seldarel.dish.util.print.ldprint.PrinterProgress;
import com.seldarel.dish.util.print.lklprint.LKLAidlUtil;
import com.seldarel.dish.util.print.syprint.SYPrintUtil;
import com.seldarel.dish.util.print.vsprint.V1SAidlUtil;
import com.seldarel.dish.widget.CustomToast;
import com.seldarel.dish.widget.ExpandableListViewForScrollView;
import com.seldarel.dish.widget.HorizontalListView;
import com.seldarel.dish.widget.popwindow.CashierAuthenticationPopWindow;
import com.seldarel.dish.widget.popwindow.FastPrintBillAffirmPopWindow;

import java.math.BigDecimal;
import java.util.ArrayList;

/**
 * Host callbacks fall back to casting getActivity() to OnlineMainActivity when no listener is set,
 * so the fragment needs one or the other. Views exist only after onCreateView, so every setter
 * here null-checks its views and most also check isAdded().
 */
public class OrderListDetailFragment extends Fragment implements View.OnClickListener {

    /**
     * The three status labels serve as tab captions and also as keys. setSelectOrders and
     * setOrderStatus map them back to indexes 0, 1 and 2 with a case-insensitive comparison. Those
     * indexes must match the tab order built in setOrderStatus and the filters in getSelectOrders.
     */
    public static final String ORDER_LIST_STATUS_NEED_PAY = "未结";
    public static final String ORDER_LIST_STATUS_PAY_OFF = "已结";
    public static final String ORDER_LIST_STATUS_ONLINE_PAY = "线上支付/银行卡";

    //订单详情
    private ImageView ivOnlineOrderDetailBack;
    private TextView tvOnlineOrdersTitle;
    private ScrollView svOnlineOrderDetailInfo;
    private LinearLayout llOnlineNormalOrderDetail;//正常订单详情
    private TextView tvNormalOrderInfoTableNo;
    private TextView tvNormalOrderInfoTableDish;
    private TextView tvNormalOrderInfoOrderNumber;
    private TextView tvNormalOrderInfoOrderTime;
    private TextView tvNormalOrderInfoOrderMinTime;
    private TextView tvNormalOrderInfoOrderAmount;
    private TextView tvNormalOrderInfoOrderPayment;
    private TextView tvNormalOrderInfoOrderDsAmount;
    private TextView tvNormalOrderInfoOrderDirectDS;
    private LinearLayout llNormalOrderInfoPayWay;//已结账的支付方式
    private TextView tvNormalOrderInfoOrderPayWay;//已结账的支付方式
    private ExpandableListViewForScrollView lvNormalOrderInfoMenus;
    private LinearLayout llNormalOrderInfoRefundMenus;//退菜
    private ExpandableListViewForScrollView lvNormalOrderInfoRefundMenus;//退菜列表
    private LinearLayout llOnlineQuickOrderDetail;//快捷订单详情
    private TextView tvQuickOrderDetailTraceNo;
    private TextView tvQuickOrderDetailPayTime;
    private TextView tvQuickOrderDetailReferNumber;
    private LinearLayout llQuickOrderDetailTraceNumber;
    private TextView tvQuickOrderDetailTraceNumber;
    private TextView tvQuickOrderDetailPayAmount;
    private TextView tvQuickOrderDetailPayType;
    private TextView tvQuickOrderDetailPayName;
    private FrameLayout flOnlineOrdersBottomOperation;//底部操纵布局
    private LinearLayout llOnlineOrderDetailOperation;//操作按钮布局
    private TextView tvOrderDetailBankPayOffRefundAll;//操作按钮  银行卡结算退款,反结账,重结账
    private TextView tvOrderDetailBankPayOffRefundPart;//操作按钮   银行卡结算退款(部分),null
    private TextView tvOrderDetailRePrint;//操作按钮  重打印
    //订单列表
    private LinearLayout llOnlineOrdersList;//订单列表
    private HorizontalListView hlvOnlineOrdersStatusList;
    private OrderStatusAdapter orderStatusAdapter;
    private TextView tvOrdersListOrderNOTitle;
    private TextView tvOrdersListOrderTimeTitle;
    private TextView tvOrdersListOrderTableTitle;
    private TextView tvOrdersListOrderAmountTitle;
    private ListView lvOrdersList;
    private LinearLayout llOrdersListNoOrderData;
    private OrderListAdapter orderListAdapter;
    //数据
    private ArrayList<Order> ordersData = new ArrayList<Order>();// 所有订单
    private ArrayList<Order> onlineOrdersData = new ArrayList<Order>();// 所有线上支付的订单
    /**
     * Holds the tab captions by position. It stays empty until setOrderStatus fills it with the
     * three defaults when the view is built.
     */
    private ArrayList<String> orderStatusList = new ArrayList<String>();
    /**
     * Holds the caption of the active tab. setSelectOrders reads it to choose the header titles
     * and the showType given to the adapter.
     */
    private String orderSelectStatus = "";//当前选中的订单状态
    /**
     * Holds the rows currently shown. The detail-click callback indexes this list with the adapter
     * position, so it must be the same list last given to the adapter.
     */
    private ArrayList<Order> selectOrders = new ArrayList<Order>();// 当前的订单

    //订单详情
    private boolean isSucceed = false;
    /**
     * Holds the order batches from the last reply. The first element's dateTime becomes the order
     * time, and each element becomes one always-expanded group in the menu list.
     */
    private AddOV[] addOVS;
    private boolean isLegal = false;
    /**
     * Display values from the last order-info reply, kept as strings. onSuccess blanks them and
     * takes amount from tableInfo.total. The rest are filled only when the reply carries an order
     * with batches.
     */
    private String discount = "1";
    private String dsAmount = "0";
    private String directDS = "0";
    private String amount = "0";
    private String menuAmount = "0";
    private String memo = "";
    /**
     * orderId, tableNo and tableName start from the list row in getOrderItemData. They are
     * overwritten from the reply only when it has an order block, so without one the list values
     * stay on screen.
     */
    private String orderId = "";
    private String tableNo = "";
    private String tableName = "";
    private String payway = "";
    //快捷订单详情
    private String orderSerialNo = "";//订单流水号
    private String tableDish = "";
    private String orderTime = "";
    private String orderMin = "";
    private String orderRemark = "";
    /**
     * Holds the last successful reply, which is passed to the reprint pop-up. The quick-order path
     * never sets it.
     */
    private TableInfoData tableInfoData;
    /**
     * Only setOrderInfo sets this, always to true. It then lets setOrderDataShow show the
     * operation row and the payway row.
     */
    private boolean isOrderListItemShow = false;//是否是从前台的订单列表点击子项进入
    private OrderMenuExpandableAdapter orderMenuExpandableAdapter;
    private OrderRefundMenuExpandableAdapter orderRefundMenuExpandableAdapter;
    /**
     * 退菜
     */
    private AddOV[] refundMenuData;
    private int orderListShowType = -1;//-1:默认模式       0:未结账   1:已结账     2:线上/银行卡
    /**
     * Preferred route for host callbacks. While it is null, each call site uses the
     * OnlineMainActivity cast instead.
     */
    private OrderListDetailFragment.OnOrderListDetailEventListener orderListDetailEventListener;
    private SMIDishPImpl smiDishP;
    private ViewGroup.LayoutParams refundParams;
    private ViewGroup.LayoutParams menuParams;
    private FastPrintBillAffirmPopWindow fastPrintBillAffirmPopWindow;
    private CashierAuthenticationPopWindow cashierAuthenticationPopWindow;

    //当前选择订单
    private Order order = null;

    public OrderListDetailFragment() {
        // Required empty public constructor
    }

    /**
     * Callbacks to the host. Each call site falls back to a matching OnlineMainActivity method
     * when no listener is registered.
     */
    public interface OnOrderListDetailEventListener {

        //显示loading,被Activity回调
        void showLoading(boolean isLoading);

        //手机服务端,服务数据更新
        void mobServerUpdate();

        //线上或银行卡订单退单
        void bankOrderRefund(boolean isRefundAll, BigDecimal refundAmount, Order order, String workNumber, String peoplePwd, String peopleName);

        //已结账订单反结账
        void payoffOrderResettle(Order order, String workNumber, String peoplePwd, String peopleName);

    }

    /**
     * 设置订单详情事件监听
     *
     * @param orderListDetailEventListener
     */
    public void setOrderListDetailEventListener(OnOrderListDetailEventListener orderListDetailEventListener) {
        this.orderListDetailEventListener = orderListDetailEventListener;
    }

    /**
     * The arguments bundle is empty and nothing here reads it. Data arrives later through
     * setOrdersData and setOrderInfo.
     */
    public static OrderListDetailFragment newInstance() {

        OrderListDetailFragment fragment = new OrderListDetailFragment();

        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * 设置订单数据
     *
     * @param ordersData       所有订单
     * @param onlineOrdersData 线上订单
     */
    public void setOrdersData(ArrayList<Order> ordersData, ArrayList<Order> onlineOrdersData) {
        // This may run before the view exists. The lists and selection are always stored, but the
        // adapters are only touched when isAdded(); otherwise viewInit paints the stored
        // selectOrders later.
        this.ordersData = ordersData;
        this.onlineOrdersData = onlineOrdersData;
        Integer orderStatusIndex = 0;
        // Null or empty inputs are replaced by fresh lists, so getSelectOrders and the adapter
        // never receive null.
        if (EmptyUtils.isEmpty(this.ordersData)) {
            this.ordersData = new ArrayList<Order>();
        }
        if (EmptyUtils.isEmpty(this.onlineOrdersData)) {
            this.onlineOrdersData = new ArrayList<Order>();
        }
        //设置显示的订单状态列表
        orderStatusIndex = (orderListShowType == 1) ? 1 : ((orderListShowType == 2) ? 2 : 0);
        orderSelectStatus = (orderListShowType == 1) ? ORDER_LIST_STATUS_PAY_OFF : ((orderListShowType == 2) ? ORDER_LIST_STATUS_ONLINE_PAY : ORDER_LIST_STATUS_NEED_PAY);
        //设置当前索引的数据
        selectOrders = getSelectOrders(orderStatusIndex);
        if (isAdded()) {
            setSelectOrders(selectOrders);
            if (orderStatusAdapter != null) {
                orderStatusAdapter.setSelectedPosition(orderStatusIndex);
            }
        }
    }

    public void setSelectOrders(ArrayList<Order> selectOrders) {
        // With rows, it shows the list, pushes the rows to the adapter and retitles the header.
        // With none, it only swaps the list for the empty-state view; the adapter and headers keep
        // their previous state.
        if (!EmptyUtils.isEmpty(selectOrders)) {
            // Stays 0 when the adapter is absent, so the headers then use the order-number and
            // order-time titles.
            Integer showType = 0;
            if (llOrdersListNoOrderData != null) {
                llOrdersListNoOrderData.setVisibility(View.GONE);
            }
            if (lvOrdersList != null) {
                lvOrdersList.setVisibility(View.VISIBLE);
            }
            if (orderListAdapter != null) {
                // For example, a caption equal to ORDER_LIST_STATUS_ONLINE_PAY gives 2 and
                // ORDER_LIST_STATUS_PAY_OFF gives 1. Anything else, including the empty initial
                // value, gives 0.
                showType = (orderSelectStatus.equalsIgnoreCase(ORDER_LIST_STATUS_PAY_OFF)) ? 1 : ((orderSelectStatus.equalsIgnoreCase(ORDER_LIST_STATUS_ONLINE_PAY)) ? 2 : 0);
                orderListAdapter.addNewOrders(selectOrders, showType);
            }
            if (tvOrdersListOrderNOTitle != null) {
                // The online tab labels its columns as trace number and pay time instead of order
                // number and order time, and it hides the table column.
                if (showType == 2) {
                    tvOrdersListOrderNOTitle.setText(getResources().getString(R.string.home_order_list_item_order_trace_no_title));
                } else {
                    tvOrdersListOrderNOTitle.setText(getResources().getString(R.string.home_order_list_item_order_no_title));
                }
            }
            if (tvOrdersListOrderTimeTitle != null) {
                if (showType == 2) {
                    tvOrdersListOrderTimeTitle.setText(getResources().getString(R.string.home_order_list_item_order_pay_time_title));
                } else {
                    tvOrdersListOrderTimeTitle.setText(getResources().getString(R.string.home_order_list_item_order_time_title));
                }
            }
            if (tvOrdersListOrderTableTitle != null) {
                if (showType == 2) {
                    tvOrdersListOrderTableTitle.setVisibility(View.GONE);
                } else {
                    tvOrdersListOrderTableTitle.setVisibility(View.VISIBLE);
                }
            }
        } else {
            if (lvOrdersList != null) {
                lvOrdersList.setVisibility(View.GONE);
            }
            if (llOrdersListNoOrderData != null) {
                llOrdersListNoOrderData.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * All view lookup, adapter creation and listener wiring happen in viewInit, so data set before
     * this point is painted there.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_order_list_order_detail, container, false);

        //初始化view
        viewInit(view);

        return view;
    }

    /**
     * The order of steps matters. Both adapters must exist before the final setOrderStatus and
     * setSelectOrders calls, which push the stored tab list and rows into them.
     */
    private void viewInit(View view) {
        ivOnlineOrderDetailBack = (ImageView) view.findViewById(R.id.ivOnlineOrderDetailBack);
        tvOnlineOrdersTitle = (TextView) view.findViewById(R.id.tvOnlineOrdersTitle);
        svOnlineOrderDetailInfo = (ScrollView) view.findViewById(R.id.svOnlineOrderDetailInfo);
        llOnlineNormalOrderDetail = (LinearLayout) view.findViewById(R.id.llOnlineNormalOrderDetail);//订单详情
        tvNormalOrderInfoTableNo = (TextView) view.findViewById(R.id.tvNormalOrderInfoTableNo);
        tvNormalOrderInfoTableDish = (TextView) view.findViewById(R.id.tvNormalOrderInfoTableDish);
        tvNormalOrderInfoOrderNumber = (TextView) view.findViewById(R.id.tvNormalOrderInfoOrderNumber);
        tvNormalOrderInfoOrderTime = (TextView) view.findViewById(R.id.tvNormalOrderInfoOrderTime);
        tvNormalOrderInfoOrderMinTime = (TextView) view.findViewById(R.id.tvNormalOrderInfoOrderMinTime);
        tvNormalOrderInfoOrderAmount = (TextView) view.findViewById(R.id.tvNormalOrderInfoOrderAmount);
        tvNormalOrderInfoOrderPayment = (TextView) view.findViewById(R.id.tvNormalOrderInfoOrderPayment);
        tvNormalOrderInfoOrderDsAmount = (TextView) view.findViewById(R.id.tvNormalOrderInfoOrderDsAmount);
        tvNormalOrderInfoOrderDirectDS = (TextView) view.findViewById(R.id.tvNormalOrderInfoOrderDirectDS);
        //已结账支付方式
        llNormalOrderInfoPayWay = (LinearLayout) view.findViewById(R.id.llNormalOrderInfoPayWay);
        tvNormalOrderInfoOrderPayWay = (TextView) view.findViewById(R.id.tvNormalOrderInfoOrderPayWay);
        //菜单列表
        lvNormalOrderInfoMenus = (ExpandableListViewForScrollView) view.findViewById(R.id.lvNormalOrderInfoMenus);
        ///退菜列表
        llNormalOrderInfoRefundMenus = (LinearLayout) view.findViewById(R.id.llNormalOrderInfoRefundMenus);
        lvNormalOrderInfoRefundMenus = (ExpandableListViewForScrollView) view.findViewById(R.id.lvNormalOrderInfoRefundMenus);
        //快捷结账详情
        llOnlineQuickOrderDetail = (LinearLayout) view.findViewById(R.id.llOnlineQuickOrderDetail);//快捷结账详情
        tvQuickOrderDetailTraceNo = (TextView) view.findViewById(R.id.tvQuickOrderDetailTraceNo);
        tvQuickOrderDetailPayTime = (TextView) view.findViewById(R.id.tvQuickOrderDetailPayTime);
        tvQuickOrderDetailReferNumber = (TextView) view.findViewById(R.id.tvQuickOrderDetailReferNumber);
        llQuickOrderDetailTraceNumber = (LinearLayout) view.findViewById(R.id.llQuickOrderDetailTraceNumber);
        tvQuickOrderDetailTraceNumber = (TextView) view.findViewById(R.id.tvQuickOrderDetailTraceNumber);
        tvQuickOrderDetailPayAmount = (TextView) view.findViewById(R.id.tvQuickOrderDetailPayAmount);
        tvQuickOrderDetailPayType = (TextView) view.findViewById(R.id.tvQuickOrderDetailPayType);
        tvQuickOrderDetailPayName = (TextView) view.findViewById(R.id.tvQuickOrderDetailPayName);
        flOnlineOrdersBottomOperation = (FrameLayout) view.findViewById(R.id.flOnlineOrdersBottomOperation);//底部布局
        llOnlineOrderDetailOperation = (LinearLayout) view.findViewById(R.id.llOnlineOrderDetailOperation);
        tvOrderDetailBankPayOffRefundAll = (TextView) view.findViewById(R.id.tvOrderDetailBankPayOffRefundAll);
        tvOrderDetailBankPayOffRefundPart = (TextView) view.findViewById(R.id.tvOrderDetailBankPayOffRefundPart);
        tvOrderDetailRePrint = (TextView) view.findViewById(R.id.tvOrderDetailRePrint);

        //订单列表
        llOnlineOrdersList = (LinearLayout) view.findViewById(R.id.llOnlineOrdersList);//订单列表
        hlvOnlineOrdersStatusList = (HorizontalListView) view.findViewById(R.id.hlvOnlineOrdersStatusList);
        // The status adapter is created only here, which is why setters that run before the view
        // exists find it null and skip it.
        orderStatusAdapter = new OrderStatusAdapter();
        hlvOnlineOrdersStatusList.setAdapter(orderStatusAdapter);
        tvOrdersListOrderNOTitle = (TextView) view.findViewById(R.id.tvOrdersListOrderNOTitle);
        tvOrdersListOrderTimeTitle = (TextView) view.findViewById(R.id.tvOrdersListOrderTimeTitle);
        tvOrdersListOrderTableTitle = (TextView) view.findViewById(R.id.tvOrdersListOrderTableTitle);
        tvOrdersListOrderAmountTitle = (TextView) view.findViewById(R.id.tvOrdersListOrderAmountTitle);
        lvOrdersList = (ListView) view.findViewById(R.id.lvOrdersList);
        llOrdersListNoOrderData = (LinearLayout) view.findViewById(R.id.llOrdersListNoOrderData);
        orderListAdapter = new OrderListAdapter();
        lvOrdersList.setAdapter(orderListAdapter);
        //hlvOnlineOrdersStatusList点击选中状态
        hlvOnlineOrdersStatusList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The clicked position is both the index into orderStatusList and the filter index
                // for getSelectOrders, so the caption order and the filter order must agree.
                String listStatus = orderStatusList.get(position);
                // A blank caption is ignored, and the current tab stays selected.
                if (!EmptyUtils.isEmpty(listStatus) && !listStatus.trim().isEmpty()) {
                    orderSelectStatus = listStatus;
                    selectOrders = getSelectOrders(position);
                    setSelectOrders(selectOrders);
                    orderStatusAdapter.setSelectedPosition(position);
                }
            }
        });
        //列表item中的查看详情事件
        orderListAdapter.setOnOrderListItemEventListener(new OrderListAdapter.OnOrderListItemEventListener() {
            @Override
            public void onOrderItemDetailClick(int position) {
                // position comes from the adapter and is read against selectOrders, the same list
                // setSelectOrders gave that adapter.
                Order orderListData = selectOrders.get(position);
                if (!EmptyUtils.isEmpty(orderListData)) {
                    // The detail type is the selected tab index; a negative value (no selection)
                    // is clamped to unpaid. The type decides which buttons and labels the detail
                    // pane shows.
                    Integer orderListType = orderStatusAdapter.getSelectedPosition();
                    orderListType = (orderListType < 0) ? 0 : orderListType;
                    // Switches to detail mode: the title, back arrow, scroll pane and bottom bar
                    // appear, and the list hides. The back arrow and onBackPressed undo exactly
                    // these steps.
                    if (tvOnlineOrdersTitle != null) {
                        String titleStr = tvOnlineOrdersTitle.getContext().getResources().getString(R.string.home_dish_order_info);
                        tvOnlineOrdersTitle.setText(titleStr);
                    }
                    if (ivOnlineOrderDetailBack != null) {
                        ivOnlineOrderDetailBack.setVisibility(View.VISIBLE);
                    }
                    if (svOnlineOrderDetailInfo != null) {
                        svOnlineOrderDetailInfo.setVisibility(View.VISIBLE);
                        svOnlineOrderDetailInfo.smoothScrollTo(0, 0);
                    }
                    if (flOnlineOrdersBottomOperation != null) {
                        flOnlineOrdersBottomOperation.setVisibility(View.VISIBLE);
                    }
                    //订单列表隐藏
                    if (llOnlineOrdersList != null) {
                        llOnlineOrdersList.setVisibility(View.GONE);
                    }
                    //订单数据显示
                    setOrderInfo(orderListData, orderListType);
                } else {
                    CustomToast.showShortToastSafe(getContext(), R.string.home_order_list_get_data_error, R.layout.custom_view_custom_toast);
                }
            }
        });
        //设置订单状态列表
        setOrderStatus(orderStatusList);
        //设置订单列表
        setSelectOrders(selectOrders);
        //点击事件的添加
        ivOnlineOrderDetailBack.setOnClickListener(this);
        tvOrderDetailBankPayOffRefundAll.setOnClickListener(this);
        tvOrderDetailBankPayOffRefundPart.setOnClickListener(this);
        tvOrderDetailRePrint.setOnClickListener(this);
    }

    /**
     * 设置订单状态列表,为空时使用默认状态
     *
     * @param listStatus
     */
    private void setOrderStatus(ArrayList<String> listStatus) {
        // Null or empty input gives the fixed order unpaid, paid, online, which is the index order
        // every other method assumes.
        ArrayList<String> orderStatusList = listStatus;
        // The initial 2 is only a placeholder. It is replaced from orderSelectStatus whenever the
        // adapter is available.
        Integer listStatusIndex = 2;
        if (EmptyUtils.isEmpty(listStatus)) {
            orderStatusList = new ArrayList<String>();
            orderStatusList.add(ORDER_LIST_STATUS_NEED_PAY);
            orderStatusList.add(ORDER_LIST_STATUS_PAY_OFF);
            orderStatusList.add(ORDER_LIST_STATUS_ONLINE_PAY);
        }
        this.orderStatusList = orderStatusList;
        if (isAdded()) {
            if (orderStatusAdapter != null) {
                orderStatusAdapter.addNewOrderStatusList(orderStatusList);
                //展示界面订单状态变化,重置选中状态
                listStatusIndex = (orderSelectStatus.equalsIgnoreCase(ORDER_LIST_STATUS_PAY_OFF)) ? 1 : ((orderSelectStatus.equalsIgnoreCase(ORDER_LIST_STATUS_ONLINE_PAY)) ? 2 : 0);
                orderStatusAdapter.setSelectedPosition(listStatusIndex);
            }
        }
    }

    /**
     * Index 2 returns the online list by reference. Index 1 collects paid orders, and any other
     * value collects unpaid ones; both come from ordersData into a new list.
     */
    private ArrayList<Order> getSelectOrders(Integer orderStatusType) {
        ArrayList<Order> selectOrders = new ArrayList<Order>();
        if (orderStatusType == 2) {//线上/银行卡
            selectOrders = onlineOrdersData;
        } else {
            if (!EmptyUtils.isEmpty(ordersData)) {
                if (EmptyUtils.isEmpty(selectOrders)) {
                    selectOrders = new ArrayList<Order>();
                } else {
                    selectOrders.clear();
                }
                for (Order orderData : ordersData) {
                    if (orderStatusType == 1) {
                        // An order whose isPayOff EmptyUtils counts as empty passes neither test,
                        // so it appears in neither the paid nor the unpaid tab.
                        if (!EmptyUtils.isEmpty(orderData.isPayOff) && orderData.isPayOff) {
                            selectOrders.add(orderData);
                        }
                    } else {
                        if (!EmptyUtils.isEmpty(orderData.isPayOff) && !orderData.isPayOff) {
                            selectOrders.add(orderData);
                        }
                    }
                }
            }
        }
        return selectOrders;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // Returns to list mode by reversing the steps that onOrderItemDetailClick took to open the
        // detail.
        if (id == R.id.ivOnlineOrderDetailBack) {
            //订单列表
            if (tvOnlineOrdersTitle != null) {
                String titleStr = tvOnlineOrdersTitle.getContext().getResources().getString(R.string.home_order_list);
                tvOnlineOrdersTitle.setText(titleStr);
            }
            if (ivOnlineOrderDetailBack != null) {
                ivOnlineOrderDetailBack.setVisibility(View.GONE);
            }
            if (svOnlineOrderDetailInfo != null) {
                svOnlineOrderDetailInfo.setVisibility(View.GONE);
            }
            if (flOnlineOrdersBottomOperation != null) {
                flOnlineOrdersBottomOperation.setVisibility(View.GONE);
            }
            //订单列表显示
            if (llOnlineOrdersList != null) {
                llOnlineOrdersList.setVisibility(View.VISIBLE);
            }
        } else if (id == R.id.tvOrderDetailBankPayOffRefundAll) {
            // Authentication is skipped when the logged-in user already holds the restart-checkout
            // right. Offline mode looks for the OAuthConstant code in PeopleAccess; online mode
            // looks for the AccessCode code in UserAccessCodes. In that case the stored work
            // number, password and name are passed on as the authoriser.
            boolean isOnlineMode = SPUtil.getSPBooleanData("OnlineMode");
            if (((!isOnlineMode && SPUtil.getSPData("PeopleAccess").contains(OAuthConstant.RESTART_CHECKOUT.getoAuth()))) || (isOnlineMode && SPUtil.getSPData("UserAccessCodes").contains(AccessCode.RESTART_CHECKOUT.getAccessCode()))) {//已有反结账/重结账权限,不需要验证
                String workNumber = SPUtil.getSPData("WorkNumber");
                String faceNo = SPUtil.getSPData("PeoplePwd");
                String peopleName = SPUtil.getSPData("PeopleName");
                handlerOrderResettle(true, workNumber, faceNo, peopleName);
            } else {
                // Otherwise someone with the right must authenticate. The pop-up's callback then
                // calls handlerOrderResettle with the verified credentials.
                showBankRefundAuthenticationPopWindow(true);
            }
        } else if (id == R.id.tvOrderDetailBankPayOffRefundPart) {
            Boolean isOnlineMode = SPUtil.getSPBooleanData("OnlineMode");
            if (((!isOnlineMode && SPUtil.getSPData("PeopleAccess").contains(OAuthConstant.RESTART_CHECKOUT.getoAuth()))) || (isOnlineMode && SPUtil.getSPData("UserAccessCodes").contains(AccessCode.RESTART_CHECKOUT.getAccessCode()))) {//已有反结账/重结账权限,不需要验证
                String workNumber = SPUtil.getSPData("WorkNumber");
                String faceNo = SPUtil.getSPData("PeoplePwd");
                String peopleName = SPUtil.getSPData("PeopleName");
                // Uses the same check as the full button but asks for a partial refund. On a paid
                // order both buttons reach the same resettle call, because handlerOrderResettle
                // ignores isAllRefund for type 1.
                handlerOrderResettle(false, workNumber, faceNo, peopleName);
            } else {
                //显示权限验证popWindow,在下面回调中判断权限,执行对应操作
                showBankRefundAuthenticationPopWindow(false);
            }
        } else if (id == R.id.tvOrderDetailRePrint) {//打印
            //重打印操作
            if (orderListShowType == 2) {// 2:线上/银行卡
                // On the online tab, an orderId of "-1" marks a quick-cashier order. Such an order
                // has no table info, so it is printed directly instead of through the pop-up.
                if (order != null && order.orderId != null && order.orderId.equalsIgnoreCase("-1")) {
                    quickCashOrderPrint();
                    return;
                }
            }
            // isPayOffShow is false only for type 0; types -1, 1 and 2 all pass true. isQuickOrder
            // is always false from here.
            showFastPrintBillAffirmPopWindow(tableInfoData, tableNo, (orderListShowType == 0) ? false : true, false);
        }
    }

    /**
     * 前台的订单列表界面行为
     */
    public void setOrderPayOffShow(int orderListType) {
        // Any type other than 1 or 2 becomes 0. The method selects that tab and stores its
        // caption, but it does not refilter selectOrders or change orderListShowType. The rows
        // therefore change only on the next setOrdersData call or tab click.
        Integer listType = (orderListType == 1) ? 1 : ((orderListType == 2) ? 2 : 0);
        orderSelectStatus = (listType == 1) ? ORDER_LIST_STATUS_PAY_OFF : ((listType == 2) ? ORDER_LIST_STATUS_ONLINE_PAY : ORDER_LIST_STATUS_NEED_PAY);
        if (isAdded()) {
            if (orderStatusAdapter != null) {
                orderStatusAdapter.setSelectedPosition(listType);
            }
        }
    }

    /**
     * @param order
     * @param orderListType orderList默认是0
     */
    public void setOrderInfo(Order order, int orderListType) {
        // Marks that the detail came from a list row, which lets setOrderDataShow show the
        // operation row and the payway.
        isOrderListItemShow = true;
        orderListShowType = orderListType;
        this.order = order;
        //快捷订单
        if (orderListType == 2 && order != null && order.orderId != null && order.orderId.equalsIgnoreCase("-1")) {
            //订单号为-1的是快捷支付订单
            setQuickOrderDataShow();
        } else {//正常订单
            getOrderItemData();
        }
    }

    /**
     * 获取订单项数据
     */
    private void getOrderItemData() {
        // The presenter is created on the first detail request and reused afterwards.
        if (smiDishP == null) {
            smiDishP = new SMIDishPImpl();
        }
        // A null order or a blank orderId aborts with an error toast before any request is made,
        // leaving the detail pane as it was.
        if (EmptyUtils.isEmpty(order)) {
            CustomToast.showShortToastSafe(getContext(), R.string.home_order_list_get_data_error, R.layout.custom_view_custom_toast);
            return;
        }
        if (EmptyUtils.isEmpty(order.orderId) || order.orderId.trim().isEmpty()) {
            CustomToast.showShortToastSafe(getContext(), R.string.home_order_list_get_data_error, R.layout.custom_view_custom_toast);
            return;
        }
        orderId = order.orderId;
        // tableNo is the text form of tableId. It is reused later as the table number for the
        // reprint pop-up.
        tableNo = String.valueOf(order.tableId);
        tableName = order.tableName;
        // The request is authorised with the stored work number and password of the logged-in
        // user.
        String userCode = SPUtil.getSPData("WorkNumber");
        String userPwd = SPUtil.getSPData("PeoplePwd");
        smiDishP.getOrderInfo(getContext(), orderId, tableNo, userCode, userPwd, new ApiCallback<BaseModel<TableInfoData>>() {
            @Override
            public void onStart() {
                // Before the reply arrives, the bottom bar is hidden and the fields are cleared.
                // This keeps the buttons out of reach while the previous order's values are being
                // replaced.
                if (flOnlineOrdersBottomOperation != null) {
                    flOnlineOrdersBottomOperation.setVisibility(View.GONE);
                }
                // Showing the payway row here is undone a few steps later by setOrderDataShowClear
                // whenever the fragment is added.
                if (llNormalOrderInfoPayWay != null) {
                    llNormalOrderInfoPayWay.setVisibility(View.VISIBLE);
                }
                // Loading is shown through the listener if one is set, otherwise through the
                // OnlineMainActivity cast. With neither, only a toast appears.
                if (orderListDetailEventListener != null) {
                    orderListDetailEventListener.showLoading(true);
                } else {
                    if (getActivity() != null) {
                        ((OnlineMainActivity) getActivity()).orderListDetailReShowLoading(true);
                    } else {
                        CustomToast.showShortToastSafe(getContext(), "程序异常,请退出后重新操作",R.layout.custom_view_custom_toast);
                    }
                }
                setOrderDataShowClear();
            }

            @Override
            public void onSuccess(BaseModel<TableInfoData> tableInfoDataBaseModel) {
                // Reset first, so a reply without data counts as a failure and onFinish leaves the
                // cleared pane in place.
                isSucceed = false;
                if (!EmptyUtils.isEmpty(tableInfoDataBaseModel) && !EmptyUtils.isEmpty(tableInfoDataBaseModel.data)) {
                    tableInfoData = tableInfoDataBaseModel.data;
                    isSucceed = true;
                    // The order fields are blanked so that a response without an order block shows
                    // them empty. amount is taken from tableInfo.total when that block is present.
                    discount = "";
                    dsAmount = "";
                    memo = "";
                    directDS = "";
                    payway = "";
                    addOVS = new AddOV[0];
                    refundMenuData = null;
                    tableDish = "";
                    orderRemark = "";
                    orderTime = "";
                    orderMin = "";
                    // For example, a reply whose tableInfo.total is "88.00" but whose order has no
                    // batches shows the amount 88.00 with every other order field blank.
                    amount = !EmptyUtils.isEmpty(tableInfoDataBaseModel.data.tableInfo) ? tableInfoDataBaseModel.data.tableInfo.total : "";
                    // Order fields are copied only when the order has a non-empty addVOList. An
                    // order with no batches is handled the same as a missing order.
                    if (!EmptyUtils.isEmpty(tableInfoDataBaseModel.data) && !EmptyUtils.isEmpty(tableInfoDataBaseModel.data.tableInfo) && !EmptyUtils.isEmpty(tableInfoDataBaseModel.data.tableInfo.order) && !EmptyUtils.isEmpty(tableInfoDataBaseModel.data.tableInfo.order.addVOList)) {
                        directDS = tableInfoDataBaseModel.data.tableInfo.order.directDSAmount;
                        discount = tableInfoDataBaseModel.data.tableInfo.order.discount;
                        dsAmount = tableInfoDataBaseModel.data.tableInfo.order.dsAmount;
                        orderId = tableInfoDataBaseModel.data.tableInfo.order.orderId;
                        tableName = tableInfoDataBaseModel.data.tableInfo.order.tableName;
                        payway = tableInfoDataBaseModel.data.tableInfo.order.payway;
                        addOVS = tableInfoDataBaseModel.data.tableInfo.order.addVOList;
                        refundMenuData = tableInfoDataBaseModel.data.tableInfo.refund;
                        tableDish = tableInfoDataBaseModel.data.tableInfo.order.peopleNum;
                        orderRemark = tableInfoDataBaseModel.data.tableInfo.order.describe;
                        if (!EmptyUtils.isEmpty(addOVS)) {
                            // The first batch's time stands for the order time. orderMin is the
                            // interval from it to now in minutes, as TimeUtils computes it; a
                            // first batch at 12:00 read at 12:45 gives 45.
                            orderTime = addOVS[0].dateTime;
                            try {
                                String curTimeStr = TimeUtils.getCurTimeString();
                                long longTime = TimeUtils.getIntervalTime(curTimeStr, orderTime, ConstUtils.TimeUnit.MIN);
                                orderMin = String.valueOf(longTime);
                            } catch (Exception e) {
                                // A time that cannot be parsed is only logged, and orderMin stays
                                // empty.
                                ExceptionUtil.pST(e);
                            }
                        } else {
                            orderTime = "";
                            orderMin = "";
                        }
                    }
                }
            }

            @Override
            public void onFailure(int errorCode, String msg) {
                // A failed request leaves the pane as onStart cleared it, with the bottom bar
                // hidden. No error message is shown here.
                isSucceed = false;
            }

            @Override
            public void onFinish() {
                // Loading is turned off through the same listener-or-activity route as in onStart.
                // Only after that is the pane filled, and only if onSuccess accepted the reply.
                if (orderListDetailEventListener != null) {
                    orderListDetailEventListener.showLoading(false);
                } else {
                    if (getActivity() != null) {
                        ((OnlineMainActivity) getActivity()).orderListDetailReShowLoading(false);
                    } else {
                        CustomToast.showShortToastSafe(getContext(), "程序异常,请退出后重新操作",R.layout.custom_view_custom_toast);
                    }
                }
                if (isSucceed) {
                    setOrderDataShow();
                }
            }
        });
    }

    /**
     * 订单数据显示
     */
    private void setOrderDataShow() {
        // Does nothing once the fragment is detached, since the reply can arrive after the user
        // has left the screen.
        if (isAdded()) {
            if (tvOrderDetailBankPayOffRefundAll != null) {
                tvOrderDetailBankPayOffRefundAll.setEnabled(true);
            }
            if (tvOrderDetailBankPayOffRefundPart != null) {
                tvOrderDetailBankPayOffRefundPart.setEnabled(true);
            }
            if (tvOrderDetailRePrint != null) {
                tvOrderDetailRePrint.setEnabled(true);
            }
            if (tvNormalOrderInfoTableNo != null) {
                tvNormalOrderInfoTableNo.setText(tableName);
            }
            if (tvNormalOrderInfoTableDish != null) {
                tvNormalOrderInfoTableDish.setText(tableDish);
            }
            if (tvNormalOrderInfoOrderNumber != null) {
                tvNormalOrderInfoOrderNumber.setText(orderId);
            }
            if (tvNormalOrderInfoOrderTime != null) {
                tvNormalOrderInfoOrderTime.setText(orderTime);
            }
            if (tvNormalOrderInfoOrderMinTime != null) {
                tvNormalOrderInfoOrderMinTime.setText(orderMin);
            }
            if (tvNormalOrderInfoOrderAmount != null) {
                tvNormalOrderInfoOrderAmount.setText(amount);
            }
            if (tvNormalOrderInfoOrderPayment != null) {
                // Payable is amount minus dsAmount minus directDS, floored at zero. Amount 100
                // with dsAmount 15 and directDS 5 gives 80. Discounts totalling 120 give 0 instead
                // of -20.
                BigDecimal amountDecimal = StringUtil.getDecimalValue(amount);
                BigDecimal dsAmountDecimal = StringUtil.getDecimalValue(dsAmount);
                BigDecimal directDSAmountDecimal = StringUtil.getDecimalValue(directDS);
                BigDecimal paymentDecimal = amountDecimal.subtract(dsAmountDecimal).subtract(directDSAmountDecimal);
                if (paymentDecimal.doubleValue() < 0) {
                    paymentDecimal = BigDecimal.ZERO;
                }
                String paymentStr = StringUtil.getDecimalStrValue(paymentDecimal);
                tvNormalOrderInfoOrderPayment.setText(paymentStr);
            }
            if (tvNormalOrderInfoOrderDsAmount != null) {
                tvNormalOrderInfoOrderDsAmount.setText(dsAmount);
            }
            if (tvNormalOrderInfoOrderDirectDS != null) {
                tvNormalOrderInfoOrderDirectDS.setText(directDS);
            }
            // The menu list is rebuilt from addOVS on every paint. The refund section appears only
            // when the reply had refund entries.
            if (lvNormalOrderInfoMenus != null) {
                lvNormalOrderInfoMenus.setVisibility(View.VISIBLE);
                setOrderMenuShow(lvNormalOrderInfoMenus.getContext());
            }
            if (llNormalOrderInfoRefundMenus != null) {
                if (!EmptyUtils.isEmpty(refundMenuData)) {
                    llNormalOrderInfoRefundMenus.setVisibility(View.VISIBLE);
                    setOrderRefundMenuShow(llNormalOrderInfoRefundMenus.getContext());
                } else {
                    llNormalOrderInfoRefundMenus.setVisibility(View.GONE);
                }
            }
            if (llOnlineNormalOrderDetail != null) {
                llOnlineNormalOrderDetail.setVisibility(View.VISIBLE);
            }
            if (svOnlineOrderDetailInfo != null) {
                svOnlineOrderDetailInfo.smoothScrollTo(0, 0);
            }
            if (llOnlineQuickOrderDetail != null) {
                llOnlineQuickOrderDetail.setVisibility(View.GONE);
            }
            if (flOnlineOrdersBottomOperation != null) {
                flOnlineOrdersBottomOperation.setVisibility(View.VISIBLE);
            }
            if (llOnlineOrderDetailOperation != null) {
                // isOrderListItemShow is true after any setOrderInfo call, so on this path the
                // operation row is shown.
                llOnlineOrderDetailOperation.setVisibility((isOrderListItemShow) ? View.VISIBLE : View.GONE);
                if (tvOrderDetailBankPayOffRefundAll != null) {
                    // The first button depends on the type. It becomes resettle for paid orders
                    // and full refund for online orders, and it is hidden for unpaid orders or the
                    // default type.
                    if (orderListShowType == 1) {
                        tvOrderDetailBankPayOffRefundAll.setVisibility(View.VISIBLE);
                        String btName = tvOrderDetailBankPayOffRefundAll.getContext().getResources().getString(R.string.home_order_resettle);
                        tvOrderDetailBankPayOffRefundAll.setText(btName);
                    } else if (orderListShowType == 2) {
                        tvOrderDetailBankPayOffRefundAll.setVisibility(View.VISIBLE);
                        String btName = tvOrderDetailBankPayOffRefundAll.getContext().getResources().getString(R.string.home_bank_order_refund_all);
                        tvOrderDetailBankPayOffRefundAll.setText(btName);
                    } else {
                        tvOrderDetailBankPayOffRefundAll.setVisibility(View.GONE);
                    }
                }
                if (tvOrderDetailRePrint != null) {
                    LinearLayout.LayoutParams rePrintParams = (LinearLayout.LayoutParams) tvOrderDetailRePrint.getLayoutParams();
                    // Type 0 gets no left margin on the reprint button. Every other type gets
                    // dp_50 of spacing from the button beside it.
                    if (orderListShowType == 0) {
                        rePrintParams.leftMargin = 0;
                    } else {
                        int leftMargin = tvOrderDetailRePrint.getContext().getResources().getDimensionPixelOffset(R.dimen.dp_50);
                        rePrintParams.leftMargin = leftMargin;
                    }
                    tvOrderDetailRePrint.setLayoutParams(rePrintParams);
                }
            }
            //已结账支付方式
            if (tvNormalOrderInfoOrderPayWay != null && !EmptyUtils.isEmpty(payway) && isOrderListItemShow) {
                tvNormalOrderInfoOrderPayWay.setText(payway);
            }
            //显示
            if (llNormalOrderInfoPayWay != null) {
                llNormalOrderInfoPayWay.setVisibility((!isOrderListItemShow || (EmptyUtils.isEmpty(payway))) ? View.GONE : View.VISIBLE);
            }
        }
    }

    /**
     * 订单数据显示清空
     */
    private void setOrderDataShowClear() {
        // Blanks every normal-detail field and hides both menu lists and the payway row. It also
        // shows the normal layout and hides the quick one, so while loading the user sees an empty
        // normal detail.
        if (isAdded()) {
            if (tvNormalOrderInfoTableNo != null) {
                tvNormalOrderInfoTableNo.setText("");
            }
            if (tvNormalOrderInfoTableDish != null) {
                tvNormalOrderInfoTableDish.setText("");
            }
            if (tvNormalOrderInfoOrderNumber != null) {
                tvNormalOrderInfoOrderNumber.setText("");
            }
            if (tvNormalOrderInfoOrderTime != null) {
                tvNormalOrderInfoOrderTime.setText("");
            }
            if (tvNormalOrderInfoOrderMinTime != null) {
                tvNormalOrderInfoOrderMinTime.setText("");
            }
            if (tvNormalOrderInfoOrderAmount != null) {
                tvNormalOrderInfoOrderAmount.setText("");
            }
            if (tvNormalOrderInfoOrderPayment != null) {
                tvNormalOrderInfoOrderPayment.setText("");
            }
            if (tvNormalOrderInfoOrderDsAmount != null) {
                tvNormalOrderInfoOrderDsAmount.setText("");
            }
            if (tvNormalOrderInfoOrderDirectDS != null) {
                tvNormalOrderInfoOrderDirectDS.setText("");
            }
            if (lvNormalOrderInfoMenus != null) {
                lvNormalOrderInfoMenus.setVisibility(View.GONE);
            }
            if (llNormalOrderInfoRefundMenus != null) {
                llNormalOrderInfoRefundMenus.setVisibility(View.GONE);
            }
            if (llOnlineNormalOrderDetail != null) {
                llOnlineNormalOrderDetail.setVisibility(View.VISIBLE);
            }
            if (svOnlineOrderDetailInfo != null) {
                svOnlineOrderDetailInfo.smoothScrollTo(0, 0);
            }
            if (llOnlineQuickOrderDetail != null) {
                llOnlineQuickOrderDetail.setVisibility(View.GONE);
            }
            if (llNormalOrderInfoPayWay != null) {
                llNormalOrderInfoPayWay.setVisibility(View.GONE);
            }
            if (tvNormalOrderInfoOrderPayWay != null) {
                tvNormalOrderInfoOrderPayWay.setText("");
            }
        }
    }

    /**
     * 快捷结账显示
     */
    private void setQuickOrderDataShow() {
        // Reads order directly; setOrderInfo only takes this path when order is non-null. Missing
        // strings are shown as blank.
        if (isAdded()) {
            if (tvOrderDetailBankPayOffRefundAll != null) {
                tvOrderDetailBankPayOffRefundAll.setEnabled(true);
            }
            if (tvOrderDetailBankPayOffRefundPart != null) {
                tvOrderDetailBankPayOffRefundPart.setEnabled(true);
            }
            if (tvOrderDetailRePrint != null) {
                tvOrderDetailRePrint.setEnabled(true);
            }
            if (tvQuickOrderDetailTraceNo != null) {
                String traceNo = (order.traceNo != null) ? order.traceNo : "";
                tvQuickOrderDetailTraceNo.setText(traceNo);
            }
            if (tvQuickOrderDetailPayTime != null) {
                String payTime = (order.payTime != null) ? order.payTime : "";
                tvQuickOrderDetailPayTime.setText(payTime);
            }
            if (tvQuickOrderDetailReferNumber != null) {
                String refernumber = (order.refernumber != null) ? order.refernumber : "";
                tvQuickOrderDetailReferNumber.setText(refernumber);
            }
            if (tvQuickOrderDetailPayAmount != null) {
                // The amount is rounded half-up to two places, so 12.345 shows as 12.35 and 12.3
                // as 12.30.
                String amount = (order.amount != null) ? order.amount.setScale(2, BigDecimal.ROUND_HALF_UP).toString() : "";
                tvQuickOrderDetailPayAmount.setText(amount);
            }
            String tracenumber;
            if (llQuickOrderDetailTraceNumber != null && tvQuickOrderDetailTraceNumber != null) {
                // The trace-number row is shown only for bank-card payments and hidden for every
                // other pay type.
                if (order != null && order.payType != null && order.payType.equalsIgnoreCase("BANK")) {
                    llQuickOrderDetailTraceNumber.setVisibility(View.VISIBLE);
                    tracenumber = (order.tracenumber != null) ? order.tracenumber : "";
                    tvQuickOrderDetailTraceNumber.setText(tracenumber);
                } else {
                    llQuickOrderDetailTraceNumber.setVisibility(View.GONE);
                }
            }
            if (tvQuickOrderDetailPayType != null) {
                if (order != null && order.payType != null) {
                    // Known pay-type codes get Chinese labels for WeChat, Alipay and bank card,
                    // and any other code is shown as it is. A null code leaves the previous text
                    // in place.
                    if (order.payType.equalsIgnoreCase("WX")) {
                        tvQuickOrderDetailPayType.setText("微信");
                    } else if (order.payType.equalsIgnoreCase("ZFB")) {
                        tvQuickOrderDetailPayType.setText("支付宝");
                    } else if (order.payType.equalsIgnoreCase("BANK")) {
                        tvQuickOrderDetailPayType.setText("银行卡");
                    } else {
                        tvQuickOrderDetailPayType.setText(order.payType);
                    }
                }
            }
            if (tvQuickOrderDetailPayName != null) {
                // A null payName leaves whatever text the view already had.
                if (order != null && order.payName != null) {
                    tvQuickOrderDetailPayName.setText(order.payName);
                }
            }
            if (svOnlineOrderDetailInfo != null) {
                svOnlineOrderDetailInfo.smoothScrollTo(0, 0);
            }
            if (llOnlineNormalOrderDetail != null) {
                llOnlineNormalOrderDetail.setVisibility(View.GONE);
            }
            if (llOnlineQuickOrderDetail != null) {
                llOnlineQuickOrderDetail.setVisibility(View.VISIBLE);
            }
            if (flOnlineOrdersBottomOperation != null) {
                flOnlineOrdersBottomOperation.setVisibility(View.VISIBLE);
            }
            if (llOnlineOrderDetailOperation != null) {
                // Unlike the normal path, this one shows the operation row and the full-refund
                // label without checking isOrderListItemShow or the type.
                llOnlineOrderDetailOperation.setVisibility(View.VISIBLE);
            }
            if (tvOrderDetailBankPayOffRefundAll != null) {
                tvOrderDetailBankPayOffRefundAll.setVisibility(View.VISIBLE);
                String btName = tvOrderDetailBankPayOffRefundAll.getContext().getResources().getString(R.string.home_bank_order_refund_all);
                tvOrderDetailBankPayOffRefundAll.setText(btName);
            }
        }
    }

    /**
     * 退菜数据显示
     *
     * @param context
     */
    private void setOrderRefundMenuShow(Context context) {
        //显示列表详情
        orderRefundMenuExpandableAdapter = new OrderRefundMenuExpandableAdapter(context, refundMenuData);
        // The adapter must be set before measuring, because setListViewHeightBasedOnChildren reads
        // it from the list and returns null without one.
        lvNormalOrderInfoRefundMenus.setAdapter(orderRefundMenuExpandableAdapter);
        refundParams = this.setListViewHeightBasedOnChildren(lvNormalOrderInfoRefundMenus);
        // Every group is expanded and group clicks are consumed, so the list never collapses. Its
        // measured height, which counts all children, therefore stays accurate.
        if (!EmptyUtils.isEmpty(refundMenuData)) {
            for (int i = 0; i < refundMenuData.length; i++)   //Expand all
                lvNormalOrderInfoRefundMenus.expandGroup(i);
        }
        lvNormalOrderInfoRefundMenus.setGroupIndicator(null); // 去掉默认带的箭头
        lvNormalOrderInfoRefundMenus.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                return true; // 拦截分组点击,保持列表展开
            }
        });
    }

    /**
     * 菜单列表
     *
     * @param context
     */
    private void setOrderMenuShow(Context context) {
        //显示列表详情
        orderMenuExpandableAdapter = new OrderMenuExpandableAdapter(context, addOVS);
        // Works like the refund list: the adapter is set before measuring, then every batch group
        // is expanded and kept open.
        lvNormalOrderInfoMenus.setAdapter(orderMenuExpandableAdapter);
        menuParams = this.setListViewHeightBasedOnChildren(lvNormalOrderInfoMenus);
        if (!EmptyUtils.isEmpty(addOVS)) {
            for (int i = 0; i < addOVS.length; i++)   //Expand all
                lvNormalOrderInfoMenus.expandGroup(i);
        }
        //一级列表默认带指示器,设置null后不显示
        lvNormalOrderInfoMenus.setGroupIndicator(null); // 去掉默认带的箭头
        lvNormalOrderInfoMenus.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                return true; // 拦截分组点击,保持列表展开
            }
        });
    }

    //动态加载ExpandableListView
    public ViewGroup.LayoutParams setListViewHeightBasedOnChildren(ExpandableListView listView) {    //计算ExpandableListView的总高度
        // Sums the natural heights of every group and child row, whether expanded or not, and adds
        // one divider between each pair of rows. The result is written into the list's own
        // LayoutParams object, which is also returned.
        ExpandableListAdapter adapter = listView.getExpandableListAdapter();
        if (adapter == null) {
            return null;
        }
        int totalHeight = 0;
        int count = 0;
        for(int i=0;i<adapter.getGroupCount();i++){
            View groupItem = adapter.getGroupView(i, true,null,listView);
            // measure(0, 0) leaves both axes unspecified, so each row reports the height it wants.
            // Rows are inflated fresh, with no recycled view passed in.
            groupItem.measure(0, 0);
            totalHeight += groupItem.getMeasuredHeight();
            count++;
            for(int j=0;j<adapter.getChildrenCount(i);j++){
                View listItem = adapter.getChildView(i, j, true,null,listView);
                listItem.measure(0, 0);
                totalHeight += listItem.getMeasuredHeight();
                count++;
            }
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // For example, two groups of 60 px with 3 and 1 children of 40 px give 120 + 160 = 280 px
        // over 6 rows. A 1 px divider adds 5, for 285 px in total.
        params.height = totalHeight+listView.getDividerHeight()*(count-1);
        return params;
    }

    /**
     * 显示--FastPrintBillAffirmPopWindow 弹框
     *
     * @param tableInfoData
     * @param tableNo
     * @param isPayOffShow
     * @param isQuickOrder
     */
    public void showFastPrintBillAffirmPopWindow(TableInfoData tableInfoData, String tableNo, boolean isPayOffShow, boolean isQuickOrder) {
        // Any earlier pop-up is dismissed and dropped, so only one exists at a time. onDestroy
        // dismisses the current one.
        if (fastPrintBillAffirmPopWindow != null) {
            fastPrintBillAffirmPopWindow.dismiss();
            fastPrintBillAffirmPopWindow = null;
        }
        fastPrintBillAffirmPopWindow = new FastPrintBillAffirmPopWindow(getContext());
        fastPrintBillAffirmPopWindow.setTableOrderInfo(tableInfoData, tableNo, isPayOffShow, isQuickOrder);
        fastPrintBillAffirmPopWindow.setOnFastPrintBillListener(new FastPrintBillAffirmPopWindow.OnFastPrintBillListener() {
            @Override
            public void onVerifyMobileServerError() {
                // A mobile-server error is passed to the host's mobServerUpdate, through the
                // listener first and otherwise through the activity cast.
                if (orderListDetailEventListener != null) {
                    orderListDetailEventListener.mobServerUpdate();
                } else {
                    if (getActivity() != null) {
                        ((OnlineMainActivity) getActivity()).orderListDetailReMobServerUpdate();
                    } else {
                        CustomToast.showShortToastSafe(getContext(), "程序异常,请退出后重新操作",R.layout.custom_view_custom_toast);
                        return;
                    }
                }
            }
        });
    }

    //快捷收银相关
    private void quickCashOrderPrint() {
        // Quick orders print only when the V1SPrint flag is set. With it off, this method does
        // nothing.
        boolean isThirsVO = SPUtil.getSPBooleanData("V1SPrint");
        boolean isA8 = SPUtil.getSPBooleanData("A8Print");
        boolean isA8Lakala = SPUtil.getSPBooleanData("IsLDA8Lakala");
        boolean isSunMI = SPUtil.getSPBooleanData("SelfHelpDevice");
        boolean isSelfHelpModel = SPUtil.getSPBooleanData("SelfHelpModel");
        if (isThirsVO) {
            // A8 and Lakala devices go straight to v1SOrderQuickCashierPrint, which makes their
            // own model or connection checks.
            if (isA8 || isA8Lakala) {
                v1SOrderQuickCashierPrint();
            } else {
                if (isSunMI) {//自助机型
                    if (isSelfHelpModel) {//自助打印不支持
                        CustomToast.showShortToastSafe(getActivity(), R.string.home_mine_tab_model_self_help_print_nonsupport, R.layout.custom_view_custom_toast);
                    } else {//收银打印
                        // Connection is attempted once and checked immediately. If the printer is
                        // still not connected, nothing prints and no message is shown.
                        if (SYPrintUtil.getInstance().isConnect()) {
                            v1SOrderQuickCashierPrint();
                        } else {
                            SYPrintUtil.getInstance().connectPrinter(getActivity(), false);
                            if (SYPrintUtil.getInstance().isConnect()) {
                                v1SOrderQuickCashierPrint();
                            }
                        }
                    }
                } else {
                    if (V1SAidlUtil.getInstance().isConnect()) {
                        //连接成功
                        v1SOrderQuickCashierPrint();
                    } else {
                        //连接不成功
                        V1SAidlUtil.getInstance().connectPrinterService(getActivity());
                        if (V1SAidlUtil.getInstance().isConnect()) {
                            //连接成功
                            v1SOrderQuickCashierPrint();
                        }
                    }
                }
            }
        }
    }

    //快捷收银相关
    private void v1SOrderQuickCashierPrint() {
        // The flags are read again because this method repeats the device choice to pick the
        // printing helper. The same flags lead to the same branch as in quickCashOrderPrint.
        boolean isThirsVO = SPUtil.getSPBooleanData("V1SPrint");
        boolean isA8 = SPUtil.getSPBooleanData("A8Print");
        boolean isA8Lakala = SPUtil.getSPBooleanData("IsLDA8Lakala");
        boolean isSunMI = SPUtil.getSPBooleanData("SelfHelpDevice");
        boolean isSelfHelpModel = SPUtil.getSPBooleanData("SelfHelpModel");
        String name = SPUtil.getSPData("PeopleName");
        // The amount uses the same two-decimal half-up format as the screen. It goes both into the
        // payment line and to the printer call.
        String amount = (!EmptyUtils.isEmpty(order) && !EmptyUtils.isEmpty(order.amount)) ? order.amount.setScale(2, BigDecimal.ROUND_HALF_UP).toString() : "";
        ArrayList<PrintPayOffData> printPayOffDatas = getQuickCashierPrintPayOff(amount);
        // Nothing prints without an order, a traceNo and the V1SPrint flag.
        if (!EmptyUtils.isEmpty(order) && !EmptyUtils.isEmpty(order.traceNo) && isThirsVO) {
            if (isA8) {
                //联迪A8打印
                PrinterProgress progress = new PrinterProgress();
                // The A8 path logs in to the device first, then confirms the model. A mismatch
                // only shows a toast.
                progress.ldLogin(getContext());
                //先验证当前设备是否是A8设备
                boolean isAPOSA8 = progress.isAPOSA8();
                if (isAPOSA8) {
                    progress.printOrderQuickCashierBill(getActivity(), order.traceNo, order.refernumber,order.tracenumber,name, amount, printPayOffDatas, new PrinterProgress.OnPrintResultListener() {
                        // Success needs no action. A print error and a lost print server both show
                        // the same print-error toast.
                        @Override
                        public void onPrintSuccess() {
                        }

                        @Override
                        public void onPrintError() {
                            String str = getString(R.string.order_print_data_error);
                            CustomToast.showShortToastSafe(getActivity(), str,R.layout.custom_view_custom_toast);
                        }

                        @Override
                        public void onPrintServerDisconnect() {
                            String str = getString(R.string.order_print_data_error);
                            CustomToast.showShortToastSafe(getActivity(), str,R.layout.custom_view_custom_toast);
                        }
                    });
                } else {
                    String str = "当前非联迪A8设备,请检查设备型号配置";
                    CustomToast.showShortToastSafe(getActivity(), str,R.layout.custom_view_custom_toast);
                }
            } else if (isA8Lakala) {//拉卡拉打印
                // Lakala follows the same connect-once pattern. If the second check still fails,
                // nothing prints.
                if (LKLAidlUtil.getInstance().isConnect()) {
                    //连接成功
                    LKLAidlUtil.getInstance().printOrderQuickCashierBill(getActivity(), order.traceNo, order.refernumber,order.tracenumber,name, amount, printPayOffDatas);
                } else {
                    //连接不成功
                    LKLAidlUtil.getInstance().connectPrinterService(getActivity());
                    if (LKLAidlUtil.getInstance().isConnect()) {
                        //连接成功
                        LKLAidlUtil.getInstance().printOrderQuickCashierBill(getActivity(), order.traceNo, order.refernumber,order.tracenumber,name, amount, printPayOffDatas);
                    }
                }
            } else {
                if (isSunMI) {//自助机型
                    if (isSelfHelpModel) {//自助打印不支持
                        CustomToast.showShortToastSafe(getActivity(), R.string.home_mine_tab_model_self_help_print_nonsupport, R.layout.custom_view_custom_toast);
                    } else {//收银打印
                        if (SYPrintUtil.getInstance().isConnect()) {
                            SYPrintUtil.getInstance().printOrderQuickCashierBill(getActivity(), order.traceNo, order.refernumber,order.tracenumber,name, amount, printPayOffDatas);
                        } else {
                            SYPrintUtil.getInstance().connectPrinter(getActivity(), false);
                            if (SYPrintUtil.getInstance().isConnect()) {
                                SYPrintUtil.getInstance().printOrderQuickCashierBill(getActivity(), order.traceNo, order.refernumber,order.tracenumber,name, amount, printPayOffDatas);
                            }
                        }
                    }
                } else {
                    if (V1SAidlUtil.getInstance().isConnect()) {
                        //连接成功
                        V1SAidlUtil.getInstance().printOrderQuickCashierBill(getActivity(), order.traceNo, order.refernumber,order.tracenumber,name, amount, printPayOffDatas);
                    } else {
                        //连接不成功
                        V1SAidlUtil.getInstance().connectPrinterService(getActivity());
                        if (V1SAidlUtil.getInstance().isConnect()) {
                            //连接成功
                            V1SAidlUtil.getInstance().printOrderQuickCashierBill(getActivity(), order.traceNo, order.refernumber,order.tracenumber,name, amount, printPayOffDatas);
                        }
                    }
                }
            }
        }
    }

    private ArrayList<PrintPayOffData> getQuickCashierPrintPayOff(String amount) {
        // Builds one payment line: payName as the method, the RMB currency label, the formatted
        // amount as receivable, and blank change and balance. With no order, the list is empty.
        ArrayList<PrintPayOffData> printPayOffDatas = new ArrayList<PrintPayOffData>();
        if (!EmptyUtils.isEmpty(order)) {
            PrintPayOffData printPayOffData = new PrintPayOffData();
            printPayOffData.Payway = order.payName;
            printPayOffData.CurrencyName = "人民币";
            printPayOffData.receivable = amount;
            printPayOffData.Change = "";
            printPayOffData.balance = "";
            printPayOffDatas.add(printPayOffData);
        }
        return printPayOffDatas;
    }

    @Override
    public void onDestroy() {
        // Both pop-ups are dismissed here, so neither outlives the fragment.
        if (fastPrintBillAffirmPopWindow != null) {
            fastPrintBillAffirmPopWindow.dismiss();
            fastPrintBillAffirmPopWindow = null;
        }
        if (cashierAuthenticationPopWindow != null) {
            cashierAuthenticationPopWindow.dismiss();
            cashierAuthenticationPopWindow = null;
        }
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    //银行卡退款/反结账 权限验证popWindow的显示
    private void showBankRefundAuthenticationPopWindow(boolean isAllRefund) {
        //创建授权验证对应的popWindow
        if (cashierAuthenticationPopWindow != null) {
            // Keeps a single authentication pop-up by dismissing any earlier one first.
            cashierAuthenticationPopWindow.dismiss();
            cashierAuthenticationPopWindow = null;
        }
        cashierAuthenticationPopWindow = new CashierAuthenticationPopWindow(getContext(), true);
        cashierAuthenticationPopWindow.setCashierAuthenticationListener(new CashierAuthenticationPopWindow.OnCashierAuthenticationListener() {
            @Override
            public void onVerifyPeopleSucceed(UserData userData, String workNumber, String faceNo, String peopleName) {
                // In both modes, the verified user's access is checked against the OAuthConstant
                // code. Without the right, only a toast is shown.
                if (userData.access.contains(OAuthConstant.RESTART_CHECKOUT.getoAuth())) {//具备反结账权限
                    //订单反结账操作
                    handlerOrderResettle(isAllRefund, workNumber, faceNo, peopleName);
                } else {//不具备反结账权限
                    CustomToast.showShortToastSafe(getContext(), R.string.home_order_resettle_permission_denied, R.layout.custom_view_custom_toast);
                }
            }

            // Cancelling leaves the detail as it is.
            @Override
            public void onVerifyPeopleCancel() {
            }

            @Override
            public void onVerifyMobileServerError() {
                // Server errors go only to the listener; without one, nothing happens here.
                if (orderListDetailEventListener != null) {
                    orderListDetailEventListener.mobServerUpdate();
                }
            }

        });
    }

    /**
     * Acts on the type of the open order. Type 2 asks for a full or partial refund of
     * order.amount as isAllRefund says, and type 1 asks for a resettle. The unpaid tab and the
     * default type -1 do nothing. The credentials passed on are those of whoever authorised the
     * action.
     */
    public void handlerOrderResettle(boolean isAllRefund, String workNumber, String faceNo, String peopleName) {
        // Reads fields of order, so it relies on setOrderInfo having set it.
        if (orderListShowType == 2) {
            //该订单是线上/银行卡订单
            if (orderListDetailEventListener != null) {
                // order.amount is passed as the refund amount in both the full and the partial
                // case; isAllRefund tells the host which case applies.
                orderListDetailEventListener.bankOrderRefund(isAllRefund, order.amount, order, workNumber, faceNo, peopleName);
            } else {
                if (getActivity() != null) {
                    ((OnlineMainActivity) getActivity()).orderListDetailReBankOrderRefund(isAllRefund, order.amount, order, workNumber, faceNo, peopleName);
                } else {
                    CustomToast.showShortToastSafe(getContext(), "程序异常,请退出后重新操作",R.layout.custom_view_custom_toast);
                    return;
                }
            }
        } else if (orderListShowType == 1) {
            //该订单是已结账订单
            if (orderListDetailEventListener != null) {
                // The resettle request carries no amount, so isAllRefund plays no part here.
                orderListDetailEventListener.payoffOrderResettle(order, workNumber, faceNo, peopleName);
            } else {
                if (getActivity() != null) {
                    ((OnlineMainActivity) getActivity()).orderListDetailRePayoffOrderResettle(order, workNumber, faceNo, peopleName);
                } else {
                    CustomToast.showShortToastSafe(getContext(), "程序异常,请退出后重新操作",R.layout.custom_view_custom_toast);
                    return;
                }
            }
        }
    }

    /**
     * 返回操作
     *
     * @return boolean
     */
    public boolean onBackPressed() {
        // Returns false after switching an open detail back to the list. Returns true when the
        // list is already showing or the view was never built, leaving the back press to the host.
        if (svOnlineOrderDetailInfo != null) {
            if (svOnlineOrderDetailInfo.getVisibility() == View.VISIBLE) {
                if (tvOnlineOrdersTitle != null) {
                    String titleStr = tvOnlineOrdersTitle.getContext().getResources().getString(R.string.home_order_list);
                    tvOnlineOrdersTitle.setText(titleStr);
                }
                if (ivOnlineOrderDetailBack != null) {
                    ivOnlineOrderDetailBack.setVisibility(View.GONE);
                }
                if (svOnlineOrderDetailInfo != null) {
                    svOnlineOrderDetailInfo.setVisibility(View.GONE);
                }
                if (flOnlineOrdersBottomOperation != null) {
                    flOnlineOrdersBottomOperation.setVisibility(View.GONE);
                }
                //订单列表显示
                if (llOnlineOrdersList != null) {
                    llOnlineOrdersList.setVisibility(View.VISIBLE);
                }
                return false;
            } else {
                return true;
            }
        } else {
            return true;
        }
    }

}
