/*
 * Shows orders under three payment tabs: unsettled, settled, and online or bank card. The host
 * passes both order lists through setOrdersData, which picks a tab and filters the orders by it.
 * The filtered list goes to OrderListAdapter through setSelectOrders, which also swaps the column
 * titles and the empty-data panel. Tab clicks repeat that filtering. Row clicks and the back
 * button are passed up through OnOrderListEventListener. Data may be set before the view exists,
 * since viewInit applies whatever tab and selection were stored earlier.
 */
package com.seldarel.dish.view;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.blankj.utilcode.utils.EmptyUtils;
import com.seldarel.dish.R;
import com.seldarel.dish.adapter.OrderListAdapter;
import com.seldarel.dish.adapter.OrderStatusAdapter;
import com.seldarel.dish.entity.report.Order;
import com.seldarel.dish.widget.CustomToast;
import com.seldarel.dish.widget.HorizontalListView;

import java.util.ArrayList;

public class OrderListFragment extends Fragment implements View.OnClickListener {
    private ImageView ivOrderListBack;
    private TextView tvOrderListOrderNOTitle;
    private TextView tvOrderListOrderTimeTitle;
    private TextView tvOrderListOrderTableTitle;
    private TextView tvOrderListOrderAmountTitle;
    private HorizontalListView hlvOrderStatusList;
    private ListView lvOrderList;
    private LinearLayout llOrderListNoOrderData;
    private ScrollView svOrderList;

    /**
     * Source for the first two tabs, filtered by isPayOff; setOrdersData replaces a null or empty
     * list with a new empty one.
     */
    private ArrayList<Order> ordersData = new ArrayList<>();
    /**
     * Shown unfiltered for the third tab; getSelectOrders returns this same list object rather
     * than a filtered one.
     */
    private ArrayList<Order> onlineOrdersData = new ArrayList<>();
    public static final String ORDER_LIST_STATUS_NEED_PAY = "未结";
    public static final String ORDER_LIST_STATUS_PAY_OFF = "已结";
    public static final String ORDER_LIST_STATUS_ONLINE_PAY = "线上支付/银行卡";
    private ArrayList<String> orderStatusList = new ArrayList<>();
    private OrderStatusAdapter orderStatusAdapter;
    private OrderListAdapter orderListAdapter;
    /**
     * Name of the chosen tab; setOrderStatus and setSelectOrders map it back to 1 or 2, and any
     * other value, including its first value, to 0.
     */
    private String orderSelectStatus = "";
    /**
     * Rows currently shown; row clicks index into this list, so it must match what the adapter
     * last got.
     */
    private ArrayList<Order> selectOrders = new ArrayList<>();

    private OnOrderListEventListener orderListEventListener;

    public interface OnOrderListEventListener {
        /**
         * status is the highlighted tab position, from 0 to 2, clamped to 0 if nothing is
         * selected.
         */
        void orderDetailShow(Order order,int status);
        void orderListBack();
    }

    public void setOrderListEventListener(OnOrderListEventListener orderListEventListener) {
        this.orderListEventListener = orderListEventListener;
    }

    public OrderListFragment() {

    }

    public static OrderListFragment newInstance() {
        OrderListFragment fragment = new OrderListFragment();

        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * orderPayStatus 1 selects settled, 2 online, and any other value unsettled; for example 5
     * falls to position 0. If the fragment is not added yet, only the fields change and viewInit
     * applies them later.
     */
    public void setOrdersData(ArrayList<Order> ordersData,ArrayList<Order>
            onlineOrdersData,int orderPayStatus) {
        this.ordersData = ordersData;
        this.onlineOrdersData = onlineOrdersData;
        if (EmptyUtils.isEmpty(ordersData)) {
            this.ordersData = new ArrayList<>();
        }
        if (EmptyUtils.isEmpty(this.onlineOrdersData)) {
            this.onlineOrdersData = new ArrayList<>();
        }

        int orderStatusPosition;
        if (orderPayStatus == 1) {
            orderSelectStatus = ORDER_LIST_STATUS_PAY_OFF;
            orderStatusPosition = 1;
        } else if (orderPayStatus == 2) {
            orderSelectStatus = ORDER_LIST_STATUS_ONLINE_PAY;
            orderStatusPosition = 2;
        } else {
            orderSelectStatus = ORDER_LIST_STATUS_NEED_PAY;
            orderStatusPosition = 0;
        }

        selectOrders = getSelectOrders(orderStatusPosition);
        // The adapters exist only after onCreateView, so the list and tab highlight are updated
        // here only once the fragment is attached.
        if (isAdded()) {
            setSelectOrders(selectOrders);
            if (orderStatusAdapter != null) {
                orderStatusAdapter.setSelectedPosition(orderStatusPosition);
            }
        }
    }

    /**
     * Rebuilds the pay status from orderSelectStatus rather than from the list passed in. That
     * status drives both the adapter and the headers.
     */
    public void setSelectOrders(ArrayList<Order> selectOrders) {
        int orderPayStatus = 0;
        if (!EmptyUtils.isEmpty(selectOrders)) {
            if (llOrderListNoOrderData != null) {
                llOrderListNoOrderData.setVisibility(View.GONE);
            }
            if (lvOrderList != null) {
                lvOrderList.setVisibility(View.VISIBLE);
            }

            // With no list adapter the status stays 0, so the headers below fall back to the
            // order-number and order-time titles.
            if (orderListAdapter != null) {
                if (orderSelectStatus.equalsIgnoreCase(ORDER_LIST_STATUS_PAY_OFF)) {
                    orderPayStatus = 1;
                } else if (orderSelectStatus.equalsIgnoreCase(ORDER_LIST_STATUS_ONLINE_PAY)) {
                    orderPayStatus = 2;
                }
                orderListAdapter.addNewOrders(selectOrders,orderPayStatus);
            }

            if (tvOrderListOrderNOTitle != null) {
                if (orderPayStatus == 2)
                { // 线上支付/银行卡显示流水单号
                    tvOrderListOrderNOTitle.setText(getResources().getString(R.string
                            .home_order_list_item_order_trace_no_title));
                } else {
                    tvOrderListOrderNOTitle.setText(getResources().getString(R.string
                            .home_order_list_item_order_no_title));
                }
            }

            if (tvOrderListOrderTimeTitle != null) {
                if (orderPayStatus == 2) {
                    tvOrderListOrderTimeTitle.setText(getResources().getString(R.string
                            .home_order_list_item_order_pay_time_title));
                } else {
                    tvOrderListOrderTimeTitle.setText(getResources().getString(R.string
                            .home_order_list_item_order_time_title));
                }
            }

            if (tvOrderListOrderTableTitle != null) {
                if (orderPayStatus == 2) { // 线上支付/银行卡不显示桌号
                    tvOrderListOrderTableTitle.setVisibility(View.GONE);
                } else {
                    tvOrderListOrderTableTitle.setVisibility(View.VISIBLE);
                }
            }
        } else {
            if (lvOrderList != null) {
                lvOrderList.setVisibility(View.GONE);
            }
            if (llOrderListNoOrderData != null) {
                llOrderListNoOrderData.setVisibility(View.VISIBLE);
            }
        }

    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_order_list, container, false);
        viewInit(rootView);
        return rootView;
    }

    /**
     * Creates fresh adapters on every view creation, then reapplies the stored tab list and
     * selection. Data set while detached appears this way.
     */
    private void viewInit(View view) {
        ivOrderListBack = view.findViewById(R.id.ivOrderListBack);

        tvOrderListOrderNOTitle = view.findViewById(R.id.tvOrderListOrderNOTitle);
        tvOrderListOrderTimeTitle = view.findViewById(R.id.tvOrderListOrderTimeTitle);
        tvOrderListOrderTableTitle = view.findViewById(R.id.tvOrderListOrderTableTitle);
        tvOrderListOrderAmountTitle = view.findViewById(R.id.tvOrderListOrderAmountTitle);

        hlvOrderStatusList = view.findViewById(R.id.hlvOrderStatusList);
        orderStatusAdapter = new OrderStatusAdapter();
        hlvOrderStatusList.setAdapter(orderStatusAdapter);

        lvOrderList = view.findViewById(R.id.lvOrderList);
        llOrderListNoOrderData = view.findViewById(R.id.llOrderListNoOrderData);
        orderListAdapter = new OrderListAdapter();
        lvOrderList.setAdapter(orderListAdapter);

        hlvOrderStatusList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The tab position doubles as the filter index for getSelectOrders, so the tab
                // list must keep the default order: unsettled, settled, online.
                String status = orderStatusList.get(position);
                if (!EmptyUtils.isEmpty(status) && !status.trim().isEmpty()) {
                    orderSelectStatus = status;
                    selectOrders = getSelectOrders(position);
                    setSelectOrders(selectOrders);
                    orderStatusAdapter.setSelectedPosition(position);
                }
            }
        });

        orderListAdapter.setOnOrderListItemEventListener(new OrderListAdapter
                .OnOrderListItemEventListener() {
            @Override
            public void onOrderItemDetailClick(int position) {
                // position comes from OrderListAdapter and is assumed to index selectOrders, which
                // it was last given.
                Order order = selectOrders.get(position);
                if (orderListEventListener != null) {
                    if (!EmptyUtils.isEmpty(order)) {
                        // The tab position, not the pay status of the order, is sent as the
                        // status.
                        int orderPayStatus = orderStatusAdapter.getSelectedPosition();
                        if (orderPayStatus < 0) {
                            orderPayStatus = 0;
                        }
                        orderListEventListener.orderDetailShow(order,orderPayStatus);
                    } else {
                        // Only reached when a listener is set, so an empty row with no listener
                        // does nothing.
                        CustomToast.showShortToastSafe(getContext(), R.string
                                        .home_order_list_get_data_error,
                                R.layout.custom_view_custom_toast);
                    }
                }
            }
        });

        // The first time, orderStatusList is empty, so the three default tabs are built. Later
        // view creations reuse that list.
        setOrderStatus(orderStatusList);
        setSelectOrders(selectOrders);
        ivOrderListBack.setOnClickListener(this);
    }

    /**
     * An empty or null list is replaced by the three default tabs, which makes positions 0 to 2
     * line up with getSelectOrders.
     */
    private void setOrderStatus(ArrayList<String> statusList) {
        if (EmptyUtils.isEmpty(statusList)) {
            statusList = new ArrayList<>();
            statusList.add(ORDER_LIST_STATUS_NEED_PAY);
            statusList.add(ORDER_LIST_STATUS_PAY_OFF);
            statusList.add(ORDER_LIST_STATUS_ONLINE_PAY);
        }
        this.orderStatusList = statusList;

        if (isAdded()) {
            if (orderStatusAdapter != null) {
                orderStatusAdapter.addNewOrderStatusList(statusList);
                int position = 0;
                // Same mapping as setSelectOrders: settled is 1, online is 2, and anything else
                // highlights tab 0.
                if (orderSelectStatus.equalsIgnoreCase(ORDER_LIST_STATUS_PAY_OFF)) {
                    position = 1;
                } else if (orderSelectStatus.equalsIgnoreCase(ORDER_LIST_STATUS_ONLINE_PAY)) {
                    position = 2;
                }
                orderStatusAdapter.setSelectedPosition(position);
            }
        }

    }

    /**
     * Position 2 returns the online list itself. Positions 0 and 1 build a new list from
     * ordersData with isPayOff false or true. For example, three orders with isPayOff true, false
     * and null give one order for each position. The null order is left out of both, since
     * EmptyUtils reports it empty.
     */
    private ArrayList<Order> getSelectOrders(int position) {
        if (position == 2){
            return onlineOrdersData;
        } else {
            // A new list on each call, so earlier results held by the adapter or by selectOrders
            // are not changed.
            ArrayList<Order> selectOrders = new ArrayList<>();
            if (!EmptyUtils.isEmpty(ordersData)) {
                if (EmptyUtils.isEmpty(selectOrders)) {
                    selectOrders = new ArrayList<>();
                } else {
                    selectOrders.clear();
                }

                for (Order order : ordersData) {
                    if (position == 1) {
                        if (!EmptyUtils.isEmpty(order.isPayOff) && order.isPayOff) {
                            selectOrders.add(order);
                        }
                    } else {
                        if (!EmptyUtils.isEmpty(order.isPayOff) && !order.isPayOff) {
                            selectOrders.add(order);
                        }
                    }
                }
            }
            return selectOrders;
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onClick(View view) {
        // The back image is the only view that registers this fragment as its click listener.
        switch (view.getId()) {
            case R.id.ivOrderListBack:
                if (orderListEventListener != null) {
                    orderListEventListener.orderListBack();
                }
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * Moves only the tab highlight and orderSelectStatus. selectOrders, the list rows and the
     * column titles keep their last values until setSelectOrders or a tab click runs.
     */
    public void setOrderPayOffShow(int orderPayStatus) {
        int orderPayStatusTemp;
        if (orderPayStatus == 1) {
            orderSelectStatus = ORDER_LIST_STATUS_PAY_OFF;
            orderPayStatusTemp = 1;
        } else if (orderPayStatus == 2) {
            orderSelectStatus = ORDER_LIST_STATUS_ONLINE_PAY;
            orderPayStatusTemp = 2;
        } else {
            orderSelectStatus = ORDER_LIST_STATUS_NEED_PAY;
            orderPayStatusTemp = 0;
        }

        // Before attachment only orderSelectStatus is stored, and viewInit later highlights the
        // matching tab from it.
        if (isAdded()) {
            if (orderStatusAdapter != null) {
                orderStatusAdapter.setSelectedPosition(orderPayStatusTemp);
            }
        }
    }
}
