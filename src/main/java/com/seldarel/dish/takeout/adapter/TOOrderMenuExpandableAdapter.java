/*
 * Feeds an ExpandableListView with take-out orders: each TOOrder in the array becomes a group row
 * and each TOMenu in its info array becomes a child row beneath it. The constructor picks one of
 * two group layouts from orderListShowType. bindGroupView branches on the same value, so the
 * delivery branch only looks up views from the delivery layout, and the other branch draws
 * take-out, dine-in and quick orders according to the islive channel code. Shop name, address and
 * coordinates come from SPUtil once at construction, while setCurrentLocation supplies the device
 * position for distances and triggers a rebind. The dispose, cancel, create, settle and reprint
 * buttons forward the bound order to the listener set through setOrderMenuExpandListEventListener.
 */
package com.seldarel.dish.takeout.adapter;

import android.content.Context;
import android.location.Location;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.blankj.utilcode.utils.EmptyUtils;
import com.blankj.utilcode.utils.TimeUtils;
import com.bumptech.glide.Glide;
import com.seldarel.dish.takeout.R;
import com.seldarel.dish.takeout.entity.TOMenu;
import com.seldarel.dish.takeout.entity.TOOrder;
import com.seldarel.dish.takeout.presenter.Constant;
import com.seldarel.dish.takeout.util.MapUtil;
import com.seldarel.dish.takeout.util.SPUtil;
import com.seldarel.dish.takeout.util.StringUtil;
import com.seldarel.dish.takeout.widget.CustomToast;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * Group and child ids are plain positions, and the order array is kept by reference. A caller that
 * changes the array's contents must call notifyDataSetChanged before the list redraws the affected
 * rows.
 */
public class TOOrderMenuExpandableAdapter extends BaseExpandableListAdapter {
    /**
     * Layout resource for group rows. It is set once in the constructor from orderListShowType and
     * never changed, so switching display mode needs a new adapter.
     */
    private int groupLayout;
    private int childLayout;
    private LayoutInflater mInflater;
    private TOOrder[] toOrders;
    /**
     * Display mode, compared against Constant.TAKE_OUT_ORDER_LIST_SHOW_DELIVERY, _NEW and _LIST.
     * The -1 default is replaced by the constructor argument before any binding happens.
     */
    private int orderListShowType = -1;
    /**
     * Receiver of row button clicks. It may stay null; every click handler below checks it and
     * does nothing when it is absent.
     */
    private OnOrderMenuExpandListEventListener orderMenuExpandListEventListener;

    /**
     * Read from SPUtil when the adapter is constructed. A value of "4" switches delivery rows to
     * the branch the inline comments mark as the rider side: delivery cost, order distance and the
     * rider action. Later changes to the stored value are not seen by an existing adapter.
     */
    private String userType = SPUtil.getSPData("UserType");//用户类型
    /**
     * Shop coordinates kept as stored text and parsed on every bind through
     * StringUtil.getDecimalValue. A parsed value of 0.0 in either one makes the shop distance show
     * "---".
     */
    private String shopLON = SPUtil.getSPData("ShopLon");//商户经度
    private String shopLAT = SPUtil.getSPData("ShopLat");//商户纬度
    /**
     * Name and address are shown as-is in delivery rows; like the other shop fields, they are
     * captured once at construction.
     */
    private String shopName = SPUtil.getSPData("ShopName");//商户名称
    private String shopAddr = SPUtil.getSPData("ShopAddress");//商户地址


    /**
     * Device position used for the distance text. It stays null until setCurrentLocation receives
     * a non-null Location, and until then both distance fields show "---".
     */
    private Location currentLocation = null;//定位信息


    /**
     * Keeps the given array and mode, then chooses the group layout for that mode. Any mode other
     * than delivery uses the order-info title layout, while both modes share one child layout.
     */
    public TOOrderMenuExpandableAdapter(Context context, TOOrder[] toOrders, int orderListShowType) {
        this.toOrders = toOrders;
        this.orderListShowType = orderListShowType;
        if (orderListShowType == Constant.TAKE_OUT_ORDER_LIST_SHOW_DELIVERY) {
            groupLayout = R.layout.list_item_expand_take_out_delivery_order_info_title;
        } else {
            groupLayout = R.layout.list_item_expand_take_out_order_info_title;
        }
        childLayout = R.layout.list_item_expand_take_out_order_menu_info;
        // The inflater is fetched once from the context's system services and reused by
        // newGroupView and newChildView for every row.
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getGroupCount() {
        // A null order array yields an empty list instead of an exception.
        return toOrders != null ? toOrders.length : 0;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // An order whose info array is null has no children. getChild and getChildView index info
        // directly, so they depend on this count never letting the list ask for a child of such an
        // order.
        return toOrders[groupPosition].info != null ? toOrders[groupPosition].info.length : 0;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return toOrders[groupPosition];
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return toOrders[groupPosition].info[childPosition];
    }

    @Override
    public long getGroupId(int groupPosition) {
        // The id is the position itself; for example, group 3 has id 3. An id therefore identifies
        // a slot in the array, not a particular order.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Child ids repeat across groups, since the first child of every group has id 0. Only the
        // pair made with the group position is unique.
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // A recycled view can be rebound directly because one adapter uses only one group layout.
        // bindGroupView must set every field again, because the view may still show another
        // order's values.
        if (convertView == null) {
            convertView = newGroupView(isExpanded, parent);
        }
        bindGroupView(convertView, toOrders, groupPosition, isExpanded);
        return convertView;
    }

    private void bindGroupView(View view, TOOrder[] toOrders, int groupPosition, boolean isExpanded) {
        // Delivery-task mode. Each findViewById may return null when the layout lacks that id,
        // which is why every use below is guarded by EmptyUtils.
        if (orderListShowType == Constant.TAKE_OUT_ORDER_LIST_SHOW_DELIVERY) {
            //外送订单
            TextView deliverOrderNoText = (TextView) view.findViewById(R.id.tvTOODeliverOrderNo);
            TextView deliverDaySnText = (TextView) view.findViewById(R.id.tvTOODeliverDaySn);
            TextView deliverDelayTypeText = (TextView) view.findViewById(R.id.tvTOODeliverDelayType);
            LinearLayout deliverDelayTimeLayout = (LinearLayout) view.findViewById(R.id.llTOODeliverDelayTime);
            TextView deliverDelayTimeText = (TextView) view.findViewById(R.id.tvTOODeliverDelayTime);
            TextView deliverGetTypeText = (TextView) view.findViewById(R.id.tvTOODeliverGetType);
            TextView deliverShopDistanceText = (TextView) view.findViewById(R.id.tvTOODeliverShopDistance);
            TextView deliverShopNameText = (TextView) view.findViewById(R.id.tvTOODeliverShopName);
            TextView deliverShopAddressText = (TextView) view.findViewById(R.id.tvTOODeliverShopAddress);
            ImageView deliverShopNavigationImage = (ImageView) view.findViewById(R.id.ivTOODeliverShopNavigation);
            TextView deliverConsigneeDistanceText = (TextView) view.findViewById(R.id.tvTOODeliverConsigneeDistance);
            TextView deliverDeliveryAddressText = (TextView) view.findViewById(R.id.tvTOODeliverDeliveryAddress);
            TextView deliverConsigneeText = (TextView) view.findViewById(R.id.tvTOODeliverConsignee);
            TextView deliverGenderText = (TextView) view.findViewById(R.id.tvTOODeliverGender);
            TextView deliverConsigneePhoneText = (TextView) view.findViewById(R.id.tvTOODeliverConsigneePhone);
            ImageView deliverConsigneeNavigationImage = (ImageView) view.findViewById(R.id.ivTOODeliverConsigneeNavigation);
            TextView deliverAmountText = (TextView) view.findViewById(R.id.tvTOODeliverAmount);
            TextView deliverExpectedTimeText = (TextView) view.findViewById(R.id.tvTOODeliverExpectedTime);
            //外送操作区域
            LinearLayout deliveryDisposeOperationLayout = (LinearLayout) view.findViewById(R.id.llTOOrderDeliveryDisposeOperation);
            LinearLayout deliverDistanceLayout = (LinearLayout) view.findViewById(R.id.llTOODeliverDistance);
            TextView deliverDistanceText = (TextView) view.findViewById(R.id.tvTOODeliverDistance);
            TextView deliveryDisposeText = (TextView) view.findViewById(R.id.tvTOODeliveryDispose);
            TextView deliveryDisposeOrderCancelText = (TextView) view.findViewById(R.id.tvTOODeliveryDisposeOrderCancel);
            TextView deliveryCreateText = (TextView) view.findViewById(R.id.tvTOODeliveryCreate);

            TOOrder order = toOrders[groupPosition];
            // A null order slot hides the row. A non-null order sets the row back to VISIBLE, so a
            // recycled view hidden for an earlier null order appears again.
            if (!EmptyUtils.isEmpty(order)) {
                view.setVisibility(View.VISIBLE);
                //设置外送订单编号
                if (!EmptyUtils.isEmpty(deliverOrderNoText)) {
                    deliverOrderNoText.setText(StringUtil.getValue(order.orderId));
                }
                //设置外送订单尾号
                if (!EmptyUtils.isEmpty(deliverDaySnText)) {
                    deliverDaySnText.setText(StringUtil.getValue(order.daysn));
                }
                //根据存放标志显示收货地址
                if (!EmptyUtils.isEmpty(deliverGetTypeText) && !EmptyUtils.isEmpty(deliverDeliveryAddressText)) {
                    // A wmget that parses as zero means delivery: the label says delivery and the
                    // address field shows recaddr. Any other value puts the self-pickup text in
                    // both the label and the address field.
                    if (StringUtil.isStringZero(StringUtil.getValue(order.wmget))) {
                        deliverGetTypeText.setText(R.string.take_out_order_get_type_delivery);
                        deliverDeliveryAddressText.setText(StringUtil.getValue(order.recaddr));
                    } else {
                        deliverGetTypeText.setText(R.string.take_out_order_get_type_help_oneself);
                        deliverDeliveryAddressText.setText(R.string.take_out_order_get_type_help_oneself);
                    }
                }
                //根据配送时间类型显示预约配送时间
                if (!EmptyUtils.isEmpty(deliverDelayTimeLayout) && !EmptyUtils.isEmpty(deliverDelayTimeText) && !EmptyUtils.isEmpty(deliverDelayTypeText)) {
                    //立即配送
                    if (StringUtil.getDecimalValue(order.isDelay).compareTo(BigDecimal.ZERO) == 0) {
                        deliverDelayTypeText.setText(R.string.take_out_order_delay_time_immediately_send);
                        deliverDelayTimeLayout.setVisibility(View.INVISIBLE);
                    } else {//预约配送
                        deliverDelayTypeText.setText(R.string.take_out_order_appointment);
                        deliverDelayTimeLayout.setVisibility(View.VISIBLE);
                        // A non-blank occurTime is parsed by TimeUtils.string2Date and reformatted
                        // as month-day hour:minute in the default locale, for example 03-15 18:30.
                        // A blank one is written unchanged.
                        if (!EmptyUtils.isEmpty(StringUtil.getValue(order.occurTime)) && !StringUtil.getValue(order.occurTime).trim().isEmpty()) {
                            SimpleDateFormat dateFormat = new SimpleDateFormat("MM-dd HH:mm", Locale.getDefault());
                            deliverDelayTimeText.setText(TimeUtils.date2String(TimeUtils.string2Date(StringUtil.getValue(order.occurTime)), dateFormat));
                        } else {
                            deliverDelayTimeText.setText(StringUtil.getValue(order.occurTime));
                        }
                    }
                }
                //根据定位信息和商户经纬度信息计算两点直接距离
                if (!EmptyUtils.isEmpty(deliverShopDistanceText)) {
                    // Straight-line distance from the device to the shop. It needs both a location
                    // and non-zero shop coordinates, otherwise "---" is shown. MapUtil.distance
                    // takes longitude before latitude for each point.
                    if (currentLocation != null) {
                        //当前定位经纬度
                        double orderLon = currentLocation.getLongitude();
                        double orderLat = currentLocation.getLatitude();
                        //商户地点经纬度
                        double shopLongitude = StringUtil.getDecimalValue(StringUtil.getValue(shopLON)).doubleValue();
                        double shopLatitude = StringUtil.getDecimalValue(StringUtil.getValue(shopLAT)).doubleValue();
                        //商户经纬度都不为0才进行计算
                        if (shopLongitude != 0.0 && shopLatitude != 0.0) {
                            //根据距离工具类转换显示距离
                            double distance = MapUtil.distance(orderLon, orderLat, shopLongitude, shopLatitude);
                            // The double is wrapped in a BigDecimal and formatted by
                            // StringUtil.getDecimalStrValue; no unit suffix is added here, unlike
                            // the order distance from getDistance.
                            deliverShopDistanceText.setText(StringUtil.getDecimalStrValue(new BigDecimal(distance)));
                        } else {
                            deliverShopDistanceText.setText("---");
                        }
                    } else {
                        deliverShopDistanceText.setText("---");
                    }
                }
                //设置商户名称
                if (!EmptyUtils.isEmpty(deliverShopNameText)) {
                    deliverShopNameText.setText(StringUtil.getValue(shopName));
                }
                //设置商户地址
                if (!EmptyUtils.isEmpty(deliverShopAddressText)) {
                    deliverShopAddressText.setText(StringUtil.getValue(shopAddr));
                }
                //TODO 设置商户端导航的点击事件
                if (!EmptyUtils.isEmpty(deliverShopNavigationImage)) {
                    deliverShopNavigationImage.setOnClickListener(v -> {
                    });
                }

                //设置收货地点距离
                if (!EmptyUtils.isEmpty(deliverConsigneeDistanceText)) {
                    // Same rule as the shop distance, except that the second point is the
                    // consignee's reclong and reclat, carried on the order itself.
                    if (currentLocation != null) {
                        //当前定位经纬度
                        double orderLon = currentLocation.getLongitude();
                        double orderLat = currentLocation.getLatitude();
                        //收货地点经纬度
                        double reclong = StringUtil.getDecimalValue(StringUtil.getValue(order.reclong)).doubleValue();
                        double reclat = StringUtil.getDecimalValue(StringUtil.getValue(order.reclat)).doubleValue();
                        //收货地点经纬度都不为0才进行计算
                        if (reclong != 0.0 && reclat != 0.0) {
                            double distance = MapUtil.distance(orderLon, orderLat, reclong, reclat);
                            deliverConsigneeDistanceText.setText(StringUtil.getDecimalStrValue(new BigDecimal(distance)));
                        } else {
                            deliverConsigneeDistanceText.setText("---");
                        }
                    } else {
                        deliverConsigneeDistanceText.setText("---");
                    }
                }
                //设置收货人
                if (!EmptyUtils.isEmpty(deliverConsigneeText)) {
                    deliverConsigneeText.setText(StringUtil.getValue(order.recname));
                }
                //根据性别显示不同性别标识类型名称（1男、2女）
                if (!EmptyUtils.isEmpty(deliverGenderText)) {
                    // sex is compared numerically: 1 (or 1.0) selects R.string.man, 2 selects
                    // R.string.miss, and anything else, including a blank value, falls to
                    // gender_unknown.
                    if (StringUtil.getDecimalValue(order.sex).compareTo(BigDecimal.ONE) == 0) {
                        deliverGenderText.setText(R.string.man);
                    } else if (StringUtil.getDecimalValue(order.sex).compareTo(BigDecimal.valueOf(2)) == 0) {
                        deliverGenderText.setText(R.string.miss);
                    } else {
                        deliverGenderText.setText(R.string.gender_unknown);
                    }
                }
                //设置顾客电话
                if (!EmptyUtils.isEmpty(deliverConsigneePhoneText)) {
                    deliverConsigneePhoneText.setText(StringUtil.getValue(order.recphone));
                }
                //TODO 设置外卖顾客点击地图导航事件
                if (!EmptyUtils.isEmpty(deliverConsigneeNavigationImage)) {
                    // The consignee navigation image is enabled only when wmget is zero. That
                    // matches the address rule above, where other values show the pickup text
                    // instead of an address.
                    deliverConsigneeNavigationImage.setEnabled(StringUtil.isStringZero(StringUtil.getValue(order.wmget)));
                    deliverConsigneeNavigationImage.setOnClickListener(v -> {
                        CustomToast.showShortToastSafe(v.getContext(), "收货地址导航跳转", R.layout.custom_view_custom_toast);
                    });
                }
                //设置订单金额
                if (!EmptyUtils.isEmpty(deliverAmountText)) {
                    // For userType "4" the amount field shows deliveryCost; every other user type
                    // sees the order amount.
                    if (StringUtil.getValue(userType).equalsIgnoreCase("4")) {//骑手端
                        deliverAmountText.setText(StringUtil.getValue(order.deliveryCost));
                    } else {//服务员端
                        deliverAmountText.setText(StringUtil.getValue(order.amount));
                    }
                }
                //设置预计送达时间
                if (!EmptyUtils.isEmpty(deliverExpectedTimeText)) {
                    String arriveTime = StringUtil.getValue(order.arriveTime);
                    // A blank arriveTime is replaced by the default string resource, so the field
                    // shows that text instead of nothing.
                    deliverExpectedTimeText.setText(arriveTime.trim().isEmpty() ?
                            deliverExpectedTimeText.getContext().getResources().getString(R.string.take_out_delivery_order_rider_arrive_time_empty_default) : arriveTime);
                }

                //根据操作类型加载外卖订单控制控件
                if (!EmptyUtils.isEmpty(deliveryDisposeOperationLayout) && !EmptyUtils.isEmpty(deliveryDisposeText) && !EmptyUtils.isEmpty(deliveryDisposeOrderCancelText) && !EmptyUtils.isEmpty(deliverDistanceLayout) && !EmptyUtils.isEmpty(deliverDistanceText) && !EmptyUtils.isEmpty(deliveryCreateText)) {
                    deliveryDisposeOperationLayout.setVisibility(View.VISIBLE);
                    // When userType is blank neither branch runs, and only the click listeners
                    // below are set.
                    if (!EmptyUtils.isEmpty(StringUtil.getValue(userType)) && !StringUtil.getValue(userType).trim().isEmpty()) {
                        if (StringUtil.getValue(userType).equalsIgnoreCase("4")) {//骑手端
                            //骑手端隐藏订单推送取消和重新下单按钮
                            //设置订单距离
                            deliverDistanceLayout.setVisibility(View.VISIBLE);
                            // order.distance is treated as metres and turned into text by
                            // getDistance; for example, "850" becomes 850米.
                            deliverDistanceText.setText(getDistance(StringUtil.getValue(order.distance)));
                            deliveryDisposeOrderCancelText.setVisibility(View.GONE);
                            deliveryCreateText.setVisibility(View.GONE);

                            //根据配送状态显示操作文字
                            int deliverOrderDisposeType = getDeliveryOrderDispose(StringUtil.getValue(order.psStatus));
                            if (deliverOrderDisposeType != 0) {
                                deliveryDisposeText.setText(deliverOrderDisposeType);
                            } else {
                                deliveryDisposeText.setText("");
                            }
                        } else {//服务员端
                            //订单已推送时显示加小费和订单推送取消，否则显示重新下单
                            if (!EmptyUtils.isEmpty(order.isPush) && StringUtil.isStringNotZero(StringUtil.getValue(order.isPush))) {
                                deliveryDisposeText.setVisibility(View.VISIBLE);
                                deliveryDisposeText.setText(R.string.take_out_order_delivery_add_tips);
                                deliveryDisposeOrderCancelText.setVisibility(View.VISIBLE);
                                deliveryCreateText.setVisibility(View.GONE);
                            } else {
                                deliveryDisposeText.setVisibility(View.GONE);
                                deliveryCreateText.setVisibility(View.VISIBLE);
                                deliveryDisposeOrderCancelText.setVisibility(View.GONE);
                            }
                            deliverDistanceLayout.setVisibility(View.GONE);
                        }
                    }
                    // Listeners are set on every bind so that a recycled view captures the order
                    // it now shows. The same button routes to orderDisposeRider for userType "4"
                    // and to orderDisposeAddTips otherwise.
                    deliveryDisposeText.setOnClickListener(v -> {
                        if (orderMenuExpandListEventListener != null) {
                            if (StringUtil.getValue(userType).equalsIgnoreCase("4")) {
                                orderMenuExpandListEventListener.orderDisposeRider(order);
                            } else {
                                orderMenuExpandListEventListener.orderDisposeAddTips(order);
                            }
                        }
                    });
                    deliveryDisposeOrderCancelText.setOnClickListener(v -> {
                        if (orderMenuExpandListEventListener != null) {
                            orderMenuExpandListEventListener.orderDisposeDeliveryCancel(order);
                        }
                    });
                    deliveryCreateText.setOnClickListener(v -> {
                        if (orderMenuExpandListEventListener != null) {
                            orderMenuExpandListEventListener.orderDisposeDeliveryCreate(order);
                        }
                    });
                }
            } else {
                view.setVisibility(View.GONE);
            }
        } else {
            // Non-delivery modes. The title layout holds views for take-out orders and dine-in
            // orders at once, and the islive channel code decides which set is shown.
            LinearLayout takeOutOrderInfoTitleLayout = (LinearLayout) view.findViewById(R.id.llTakeOutOrderInfoTitle);
            TextView takeOutOrderNoText = (TextView) view.findViewById(R.id.tvTakeOutOrderNo);
            LinearLayout takeOutOrderDaySnGetTypeLayout = (LinearLayout) view.findViewById(R.id.llTakeOutOrderDaySnGetType);
            TextView takeOutOrderDaySnText = (TextView) view.findViewById(R.id.tvTakeOutOrderDaySn);
            TextView takeOutOrderGetTypeText = (TextView) view.findViewById(R.id.tvTakeOutOrderGetType);
            TextView takeOutOrderDelayTypeText = (TextView) view.findViewById(R.id.tvTakeOutOrderDelayType);
            LinearLayout takeOutOrderDelayTimeLayout = (LinearLayout) view.findViewById(R.id.llTakeOutOrderDelayTime);
            TextView takeOutOrderDelayTimeText = (TextView) view.findViewById(R.id.tvTakeOutOrderDelayTime);
            TextView takeOutOrderDelayTimePrefixText = (TextView) view.findViewById(R.id.tvTakeOutOrderDelayTimePrefix);
            TextView takeOutOrderDelayTimeSuffixText = (TextView) view.findViewById(R.id.tvTakeOutOrderDelayTimeSuffix);
            ImageView takeOutShopIMGImage = (ImageView) view.findViewById(R.id.ivTakeOutShopIMG);
            ImageView takeOutOrderTypeImage = (ImageView) view.findViewById(R.id.ivTakeOutOrderType);
            ImageView takeOutOrderStatusImage = (ImageView) view.findViewById(R.id.ivTakeOutOrderStatus);
            TextView takeOutOrderAmountText = (TextView) view.findViewById(R.id.tvTakeOutOrderAmount);
            TextView takeOutOrderPayTimeText = (TextView) view.findViewById(R.id.tvTakeOutOrderPayTime);
            //外卖订单详情区域
            LinearLayout takeOutOrderDetailLayout = (LinearLayout) view.findViewById(R.id.llTakeOutOrderDetail);
            TextView takeOutOrderConsigneeText = (TextView) view.findViewById(R.id.tvTakeOutOrderConsignee);
            TextView takeOutOrderConsigneePhoneText = (TextView) view.findViewById(R.id.tvTakeOutOrderConsigneePhone);
            LinearLayout takeOutOrderListExpandInfoLayout = (LinearLayout) view.findViewById(R.id.llTakeOutOrderListExpandInfo);
            LinearLayout takeOutExpandActAmountLayout = (LinearLayout) view.findViewById(R.id.llTakeOutExpandActAmount);
            TextView takeOutExpandActAmountText = (TextView) view.findViewById(R.id.tvTakeOutExpandActAmount);
            LinearLayout takeOutExpandDeliverFeeLayout = (LinearLayout) view.findViewById(R.id.llTakeOutExpandDeliverFee);
            TextView takeOutExpandDeliverFeeText = (TextView) view.findViewById(R.id.tvTakeOutExpandDeliverFee);
            LinearLayout takeOutExpandDiscountFeeLayout = (LinearLayout) view.findViewById(R.id.llTakeOutExpandDiscountFee);
            TextView takeOutExpandDiscountFeeText = (TextView) view.findViewById(R.id.tvTakeOutExpandDiscountFee);
            LinearLayout takeOutExpandFactAmountLayout = (LinearLayout) view.findViewById(R.id.llTakeOutExpandFactAmount);
            TextView takeOutExpandFactAmountText = (TextView) view.findViewById(R.id.tvTakeOutExpandFactAmount);
            LinearLayout takeOutExpandMealFeeLayout = (LinearLayout) view.findViewById(R.id.llTakeOutExpandMealFee);
            TextView takeOutExpandMealFeeText = (TextView) view.findViewById(R.id.tvTakeOutExpandMealFee);
            //外卖当前订单类型相关信息
            LinearLayout takeOutOrderDeliveryTypeLayout = (LinearLayout) view.findViewById(R.id.llTakeOutOrderDeliveryType);
            TextView takeOutOrderDeliveryTypeText = (TextView) view.findViewById(R.id.tvTakeOutOrderDeliveryType);
            LinearLayout takeOutOrderDeliveryAddressLayout = (LinearLayout) view.findViewById(R.id.llTakeOutOrderDeliveryAddress);
            TextView takeOutOrderDeliveryAddressText = (TextView) view.findViewById(R.id.tvTakeOutOrderDeliveryAddress);
            LinearLayout takeOutOrdersStatusLayout = (LinearLayout) view.findViewById(R.id.llTakeOutOrdersStatus);
            TextView takeOutOrdersStatusText = (TextView) view.findViewById(R.id.tvTakeOutOrdersStatus);
            LinearLayout takeOutOrderAutoCancelCountDownLayout = (LinearLayout) view.findViewById(R.id.llTakeOutOrderAutoCancelCountDown);
            TextView takeOutOrderAutoCancelCountDownText = (TextView) view.findViewById(R.id.tvTakeOutOrderAutoCancelCountDown);
            //根据操作类型加载外卖订单控制控件
            LinearLayout takeOutOrderDisposeOperationLayout = (LinearLayout) view.findViewById(R.id.llTakeOutOrderDisposeOperation);
            TextView takeOutOrderDisposeText = (TextView) view.findViewById(R.id.tvTakeOutOrderDispose);
            TextView takeOutOrderDisposeRefuseText = (TextView) view.findViewById(R.id.tvTakeOutOrderDisposeRefuse);
            //堂食订单详情布局显示
            LinearLayout dinerInOrderDetailLayout = (LinearLayout) view.findViewById(R.id.llDinerInOrderDetail);
            LinearLayout dinerInOrderRunningNumberLayout = (LinearLayout) view.findViewById(R.id.llDinerInOrderRunningNumber);
            TextView dinerInOrderRunningNumberText = (TextView) view.findViewById(R.id.tvDinerInOrderRunningNumber);
            LinearLayout dinerInOrderShopOrderIdLayout = (LinearLayout) view.findViewById(R.id.llDinerInOrderShopOrderId);
            TextView dinerInOrderShopOrderIdText = (TextView) view.findViewById(R.id.tvDinerInOrderShopOrderId);
            LinearLayout dinerInOrderAddNumLayout = (LinearLayout) view.findViewById(R.id.llDinerInOrderAddNum);
            TextView dinerInOrderAddNumText = (TextView) view.findViewById(R.id.tvDinerInOrderAddNum);
            LinearLayout dinerInOrderMealFeeLayout = (LinearLayout) view.findViewById(R.id.llDinerInOrderMealFee);
            TextView dinerInOrderMealFeeText = (TextView) view.findViewById(R.id.tvDinerInOrderMealFee);
            LinearLayout dinerInOrderPalmIdLayout = (LinearLayout) view.findViewById(R.id.llDinerInOrderPalmId);
            TextView dinerInOrderPalmIdText = (TextView) view.findViewById(R.id.tvDinerInOrderPalmId);
            LinearLayout dinerInOrderDinerLayout = (LinearLayout) view.findViewById(R.id.llDinerInOrderDiner);
            TextView dinerInOrderDinerText = (TextView) view.findViewById(R.id.tvDinerInOrderDiner);
            LinearLayout dinerInOrderTableLayout = (LinearLayout) view.findViewById(R.id.llDinerInOrderTable);
            TextView dinerInOrderTableText = (TextView) view.findViewById(R.id.tvDinerInOrderTable);
            LinearLayout dinerInOrderDiscountLayout = (LinearLayout) view.findViewById(R.id.llDinerInOrderDiscount);
            TextView dinerInOrderDiscountText = (TextView) view.findViewById(R.id.tvDinerInOrderDiscount);
            TextView dinerInOrderDiscountFeeText = (TextView) view.findViewById(R.id.tvDinerInOrderDiscountFee);
            LinearLayout dinerInOrderRemarkLayout = (LinearLayout) view.findViewById(R.id.llDinerInOrderRemark);
            TextView dinerInOrderRemarkText = (TextView) view.findViewById(R.id.tvDinerInOrderRemark);
            LinearLayout dinerInOrderPayWayLayout = (LinearLayout) view.findViewById(R.id.llDinerInOrderPayWay);
            TextView dinerInOrderPayWayText = (TextView) view.findViewById(R.id.tvDinerInOrderPayWay);
            LinearLayout dinerInOrderDisposeOperationLayout = (LinearLayout) view.findViewById(R.id.llDinerInOrderDisposeOperation);
            TextView dinerInOrderDisposeText = (TextView) view.findViewById(R.id.tvDinerInOrderDispose);
            TextView dinerInOrderDisposeSettleText = (TextView) view.findViewById(R.id.tvDinerInOrderDisposeSettle);
            //外卖订单列表小票补打按钮
            LinearLayout tOOrderListReprintLayout = (LinearLayout) view.findViewById(R.id.llTOOrderListReprint);
            TextView tOOrderListReprintText = (TextView) view.findViewById(R.id.tvTOOrderListReprint);

            TOOrder order = toOrders[groupPosition];
            // Same null handling as the delivery branch: a null order hides the row, and a
            // non-null order makes it VISIBLE again.
            if (!EmptyUtils.isEmpty(order)) {
                view.setVisibility(View.VISIBLE);
                //检查订单编号控件是否为空
                if (!EmptyUtils.isEmpty(takeOutOrderNoText)) {
                    takeOutOrderNoText.setText(StringUtil.getValue(order.orderId));
                }
                //检查订单取货码尾号和订单取餐类型控件是否为空
                if (!EmptyUtils.isEmpty(takeOutOrderDaySnGetTypeLayout) && !EmptyUtils.isEmpty(takeOutOrderDaySnText) && !EmptyUtils.isEmpty(takeOutOrderGetTypeText) && !EmptyUtils.isEmpty(takeOutOrderDeliveryAddressText)) {
                    //0-点餐机 1-微信扫码点餐 6-快餐订单隐藏外卖中的取货码布局显示
                    if (StringUtil.getValue(order.islive).equals("0") || StringUtil.getValue(order.islive).equals("1") || StringUtil.getValue(order.islive).equals("6") || StringUtil.getValue(order.islive).equals("7")) {
                        takeOutOrderDaySnGetTypeLayout.setVisibility(View.GONE);
                    } else {
                        takeOutOrderDaySnGetTypeLayout.setVisibility(View.VISIBLE);
                        //设置外卖订单取货尾号
                        takeOutOrderDaySnText.setText(StringUtil.getValue(order.daysn));
                        //根据存放标志显示收货地址
                        if (StringUtil.isStringZero(StringUtil.getValue(order.wmget))) {
                            takeOutOrderGetTypeText.setText(R.string.take_out_order_get_type_delivery);
                            takeOutOrderDeliveryAddressText.setText(StringUtil.getValue(order.recaddr));
                        } else {
                            takeOutOrderGetTypeText.setText(R.string.take_out_order_get_type_help_oneself);
                            takeOutOrderDeliveryAddressText.setText(R.string.take_out_order_get_type_help_oneself);
                        }
                    }
                }
                //检查订单预计配送类型标签和时间
                if (!EmptyUtils.isEmpty(takeOutOrderDelayTimeLayout) && !EmptyUtils.isEmpty(takeOutOrderDelayTimeText) && !EmptyUtils.isEmpty(takeOutOrderDelayTypeText)) {
                    //0-点餐机 1-微信扫码点餐 6-快餐订单隐藏外卖中的下预计送达时间布局显示
                    if (StringUtil.getValue(order.islive).equals("0") || StringUtil.getValue(order.islive).equals("1") || StringUtil.getValue(order.islive).equals("6") || StringUtil.getValue(order.islive).equals("7")) {
                        //堂食逻辑
                        if (StringUtil.getValue(order.islive).equals("0")) {
                            takeOutOrderDelayTypeText.setText(R.string.diner_in_order_channel_checkstand_diner);
                        } else if (StringUtil.getValue(order.islive).equals("1")) {
                            takeOutOrderDelayTypeText.setText(R.string.diner_in_order_channel_wechat_scanner_diner);
                        } else if (StringUtil.getValue(order.islive).equals("6")) {
                            takeOutOrderDelayTypeText.setText(R.string.tab_quick_cashier);
                        } else if (StringUtil.getValue(order.islive).equals("7")) {
                            takeOutOrderDelayTypeText.setText(R.string.diner_in_order_channel_jinxiaoer_online_diner);
                        }
                        //预计送达时间是否显示
                        takeOutOrderDelayTimeLayout.setVisibility(View.INVISIBLE);
                    } else if (StringUtil.getDecimalValue(order.isDelay).compareTo(BigDecimal.ZERO) != 0) { // 当订单为预约单时
                        takeOutOrderDelayTypeText.setText(R.string.take_out_order_appointment);
                        takeOutOrderDelayTimeLayout.setVisibility(View.VISIBLE);
                        // A blank delayTime is written unchanged; a non-blank one is reformatted
                        // to month-day hour:minute.
                        if (EmptyUtils.isEmpty(StringUtil.getValue(order.delayTime)) || StringUtil.getValue(order.delayTime).trim().isEmpty()) {
                            takeOutOrderDelayTimeText.setText(StringUtil.getValue(order.delayTime));
                        } else {
                            SimpleDateFormat dateFormat = new SimpleDateFormat("MM-dd HH:mm", Locale.getDefault());
                            takeOutOrderDelayTimeText.setText(TimeUtils.date2String(TimeUtils.string2Date(StringUtil.getValue(order.delayTime)), dateFormat));
                        }

                        //根据存放标志显示收货地址
                        if (StringUtil.isStringZero(StringUtil.getValue(order.wmget))) {
                            takeOutOrderDelayTimePrefixText.setVisibility(View.VISIBLE);
                            takeOutOrderDelayTimeSuffixText.setText(R.string.take_out_order_delivery);
                        } else {
                            takeOutOrderDelayTimePrefixText.setVisibility(View.GONE);
                            takeOutOrderDelayTimeSuffixText.setText(R.string.take_out_order_get_type_help_oneself);
                        }
                    } else {//即时订单
                        takeOutOrderDelayTypeText.setText(R.string.take_out_order_delay_time_immediately_send);
                        takeOutOrderDelayTimeLayout.setVisibility(View.INVISIBLE);
                    }
                }
                //检查订单门店品牌logo图片
                if (!EmptyUtils.isEmpty(takeOutShopIMGImage)) {
                    // The logo is read from SPUtil on every bind, unlike the shop fields cached at
                    // construction. A blank value loads the default drawable, which is also the
                    // error image when loading fails.
                    Glide.with(takeOutShopIMGImage.getContext()).load(!StringUtil.getValue(SPUtil.getSPData("ShopLogo")).trim().isEmpty() ? SPUtil.getSPData("ShopLogo") : R.drawable.menu_defalut).error(R.drawable.menu_defalut).into(takeOutShopIMGImage);
                }
                //检查订单类型图片
                if (!EmptyUtils.isEmpty(takeOutOrderTypeImage)) {
                    //快餐订单隐藏订单类型显示
                    if (StringUtil.getValue(order.islive).equalsIgnoreCase("6")) {
                        takeOutOrderTypeImage.setVisibility(View.GONE);
                    } else {
                        takeOutOrderTypeImage.setVisibility(View.VISIBLE);
                        int orderTypeResId = getOrderTypeDrawable(StringUtil.getValue(order.islive));
                        takeOutOrderTypeImage.setImageDrawable(takeOutOrderTypeImage.getContext().getResources().getDrawable(orderTypeResId));
                    }
                }

                //订单状态显示
                if (!EmptyUtils.isEmpty(takeOutOrderStatusImage)) {
                    //0-点餐机 1-微信扫码点餐 6-快餐订单隐藏外卖中的订单状态图标
                    if (StringUtil.getValue(order.islive).equals("0") || StringUtil.getValue(order.islive).equals("1") || StringUtil.getValue(order.islive).equals("6") || StringUtil.getValue(order.islive).equals("7")) {
                        takeOutOrderStatusImage.setVisibility(View.GONE);
                    } else {
                        takeOutOrderStatusImage.setVisibility(View.VISIBLE);
                        if (!EmptyUtils.isEmpty(StringUtil.getValue(order.orderStatus)) && !StringUtil.getValue(order.orderStatus).trim().isEmpty()) {
                            //当处于待接单和退款申请时显示状态图标
                            if (StringUtil.getValue(order.orderStatus).equalsIgnoreCase("0")) {//待接单
                                takeOutOrderStatusImage.setVisibility(View.VISIBLE);
                                takeOutOrderStatusImage.setImageDrawable(takeOutOrderStatusImage.getContext().getResources().getDrawable(R.drawable.pending));
                            } else if (StringUtil.getValue(order.orderStatus).equalsIgnoreCase("6")) {//待退款
                                takeOutOrderStatusImage.setVisibility(View.VISIBLE);
                                takeOutOrderStatusImage.setImageDrawable(takeOutOrderStatusImage.getContext().getResources().getDrawable(R.drawable.check_pending));
                            } else {
                                takeOutOrderStatusImage.setVisibility(View.GONE);
                            }
                        }
                    }

                }
                //检查订单列表标题背景
                if (!EmptyUtils.isEmpty(takeOutOrderInfoTitleLayout)) {
                    // In NEW and LIST modes an expanded group gets a background without rounded
                    // bottom corners so it joins its children, whose last row uses the matching
                    // shape without rounded top corners. Collapsed groups, and every group in
                    // other modes, use the fully rounded shape.
                    if ((orderListShowType == Constant.TAKE_OUT_ORDER_LIST_SHOW_NEW || orderListShowType == Constant.TAKE_OUT_ORDER_LIST_SHOW_LIST)) {
                        if (isExpanded) {
                            takeOutOrderInfoTitleLayout.setBackground(takeOutOrderInfoTitleLayout.getContext().getResources().getDrawable(R.drawable.shape_white_bg_ra10_no_bottom));
                        } else {
                            takeOutOrderInfoTitleLayout.setBackground(takeOutOrderInfoTitleLayout.getContext().getResources().getDrawable(R.drawable.shape_white_bg_ra10));
                        }
                    } else {
                        takeOutOrderInfoTitleLayout.setBackground(takeOutOrderInfoTitleLayout.getContext().getResources().getDrawable(R.drawable.shape_white_bg_ra10));
                    }
                }
                if (!EmptyUtils.isEmpty(takeOutOrderDeliveryAddressLayout) && !EmptyUtils.isEmpty(takeOutOrderDeliveryAddressText) && !EmptyUtils.isEmpty(takeOutOrderDeliveryTypeLayout) && !EmptyUtils.isEmpty(takeOutOrderDeliveryTypeText)) {
                    //根据取餐方式显示配送类型和送货地址
                    if (StringUtil.isStringZero(StringUtil.getValue(order.wmget))) {
                        takeOutOrderDeliveryTypeText.setText(R.string.take_out_order_get_type_delivery);
                        takeOutOrderDeliveryAddressLayout.setVisibility(View.VISIBLE);
                        takeOutOrderDeliveryAddressText.setText(StringUtil.getValue(order.addr));
                    } else {
                        takeOutOrderDeliveryTypeText.setText(R.string.take_out_order_get_type_help_oneself);
                        takeOutOrderDeliveryAddressLayout.setVisibility(View.GONE);
                    }
                }
                //显示订单状态
                if (!EmptyUtils.isEmpty(takeOutOrdersStatusLayout) && !EmptyUtils.isEmpty(takeOutOrdersStatusText)) {
                    String orderStatus = StringUtil.getValue(order.orderStatus);
                    // getOrderStatus maps codes 0 to 12 and 100 to string resources and returns 0
                    // for others. A 0 result clears the text instead of calling setText with an
                    // invalid id.
                    int orderStatusDescStringId = getOrderStatus(orderStatus.trim().isEmpty() ? StringUtil.getValue(order.orderStatus) : orderStatus);
                    if (orderStatusDescStringId == 0) {
                        takeOutOrdersStatusText.setText("");
                    } else {
                        takeOutOrdersStatusText.setText(orderStatusDescStringId);
                    }
                }
                //设置外卖订单应收金额
                if (!EmptyUtils.isEmpty(takeOutOrderAmountText)) {
                    takeOutOrderAmountText.setText(StringUtil.getValue(order.amount));
                }
                //设置外卖订单支付时间
                if (!EmptyUtils.isEmpty(takeOutOrderPayTimeText)) {
                    String payOutTime = StringUtil.getValue(order.payOutTime);
                    // The payment time falls back to orderDateTime when payOutTime is blank.
                    takeOutOrderPayTimeText.setText(payOutTime.trim().isEmpty() ? StringUtil.getValue(order.orderDateTime) : payOutTime);
                }
                if (!EmptyUtils.isEmpty(takeOutOrderDetailLayout) && !EmptyUtils.isEmpty(dinerInOrderDetailLayout)) {
                    //0-点餐机 1-微信扫码点餐 6-快餐订单显示堂食订单详情
                    if (StringUtil.getValue(order.islive).equals("0") || StringUtil.getValue(order.islive).equals("1") || StringUtil.getValue(order.islive).equals("6") || StringUtil.getValue(order.islive).equals("7")) {
                        takeOutOrderDetailLayout.setVisibility(View.GONE);
                        dinerInOrderDetailLayout.setVisibility(View.VISIBLE);
                        boolean isQuickCashierOrder = StringUtil.getValue(order.islive).equals("6");//是否快餐订单
                        //堂食订单流水号设置
                        if (!EmptyUtils.isEmpty(dinerInOrderRunningNumberLayout) && !EmptyUtils.isEmpty(dinerInOrderRunningNumberText)) {
                            // Each optional row below follows one rule: it is hidden when its
                            // value is null or blank or the order is channel 6, and shown with the
                            // value otherwise.
                            if (EmptyUtils.isEmpty(StringUtil.getValue(order.daysn)) || StringUtil.getValue(order.daysn).trim().isEmpty() || isQuickCashierOrder) {
                                dinerInOrderRunningNumberLayout.setVisibility(View.GONE);
                            } else {
                                dinerInOrderRunningNumberLayout.setVisibility(View.VISIBLE);
                                dinerInOrderRunningNumberText.setText(StringUtil.getValue(order.daysn));
                            }
                        }
                        //堂食订单网关订单号
                        if (!EmptyUtils.isEmpty(dinerInOrderShopOrderIdLayout) && !EmptyUtils.isEmpty(dinerInOrderShopOrderIdText)) {
                            if (EmptyUtils.isEmpty(StringUtil.getValue(order.shopOrderId)) || StringUtil.getValue(order.shopOrderId).trim().isEmpty() || isQuickCashierOrder) {
                                dinerInOrderShopOrderIdLayout.setVisibility(View.GONE);
                            } else {
                                dinerInOrderShopOrderIdLayout.setVisibility(View.VISIBLE);
                                dinerInOrderShopOrderIdText.setText(StringUtil.getValue(order.shopOrderId));
                            }
                        }
                        //追加份数
                        if (!EmptyUtils.isEmpty(dinerInOrderAddNumLayout) && !EmptyUtils.isEmpty(dinerInOrderAddNumText)) {
                            if (EmptyUtils.isEmpty(StringUtil.getValue(order.addNum)) || StringUtil.getValue(order.addNum).trim().isEmpty() || isQuickCashierOrder) {
                                dinerInOrderAddNumLayout.setVisibility(View.GONE);
                            } else {
                                dinerInOrderAddNumLayout.setVisibility(View.VISIBLE);
                                // The stored addNum is shown plus one, so "2" displays as 3.
                                // intValue truncates after the addition, so "1.5" shows 2.
                                dinerInOrderAddNumText.setText(StringUtil.getValue(StringUtil.getDecimalValue(order.addNum).add(BigDecimal.ONE).intValue()));
                            }
                        }
                        //餐盒费
                        if (!EmptyUtils.isEmpty(dinerInOrderMealFeeLayout) && !EmptyUtils.isEmpty(dinerInOrderMealFeeText)) {
                            if (EmptyUtils.isEmpty(StringUtil.getValue(order.mealFee)) || StringUtil.getValue(order.mealFee).trim().isEmpty() || isQuickCashierOrder) {
                                dinerInOrderMealFeeLayout.setVisibility(View.GONE);
                            } else {
                                dinerInOrderMealFeeLayout.setVisibility(View.VISIBLE);
                                dinerInOrderMealFeeText.setText(StringUtil.getValue(order.mealFee));
                            }
                        }

                        //手牌编号
                        if (!EmptyUtils.isEmpty(dinerInOrderPalmIdLayout) && !EmptyUtils.isEmpty(dinerInOrderPalmIdText)) {
                            if (EmptyUtils.isEmpty(StringUtil.getValue(order.palmId)) || StringUtil.getValue(order.palmId).trim().isEmpty() || isQuickCashierOrder) {
                                dinerInOrderPalmIdLayout.setVisibility(View.GONE);
                            } else {
                                dinerInOrderPalmIdLayout.setVisibility(View.VISIBLE);
                                dinerInOrderPalmIdText.setText(StringUtil.getValue(order.palmId));
                            }
                        }
                        //就餐人数
                        if (!EmptyUtils.isEmpty(dinerInOrderDinerLayout) && !EmptyUtils.isEmpty(dinerInOrderDinerText)) {
                            if (EmptyUtils.isEmpty(StringUtil.getValue(order.peopleNum)) || StringUtil.getValue(order.peopleNum).trim().isEmpty() || isQuickCashierOrder) {
                                dinerInOrderDinerLayout.setVisibility(View.GONE);
                            } else {
                                dinerInOrderDinerLayout.setVisibility(View.VISIBLE);
                                dinerInOrderDinerText.setText(StringUtil.getValue(order.peopleNum));
                            }
                        }
                        //就餐桌号
                        if (!EmptyUtils.isEmpty(dinerInOrderTableLayout) && !EmptyUtils.isEmpty(dinerInOrderTableText)) {
                            if (EmptyUtils.isEmpty(StringUtil.getValue(order.tableId)) || StringUtil.getValue(order.tableId).trim().isEmpty() || isQuickCashierOrder) {
                                dinerInOrderTableLayout.setVisibility(View.GONE);
                            } else {
                                dinerInOrderTableLayout.setVisibility(View.VISIBLE);
                                dinerInOrderTableText.setText(StringUtil.getValue(order.tableId));
                            }
                        }
                        //优惠折扣
                        if (!EmptyUtils.isEmpty(dinerInOrderDiscountLayout) && !EmptyUtils.isEmpty(dinerInOrderDiscountText) && !EmptyUtils.isEmpty(dinerInOrderDiscountFeeText)) {
                            //当优惠折扣不为1且不为0时显示
                            if (EmptyUtils.isEmpty(StringUtil.getValue(order.discount)) || StringUtil.getValue(order.discount).trim().isEmpty() || isQuickCashierOrder) {
                                dinerInOrderDiscountLayout.setVisibility(View.GONE);
                            } else {
                                // Both comparisons are numeric, so "1.00" also hides the row.
                                if (StringUtil.getDecimalValue(StringUtil.getValue(order.discount)).compareTo(BigDecimal.ONE) == 0 || StringUtil.getDecimalValue(StringUtil.getValue(order.discount)).compareTo(BigDecimal.ZERO) == 0) {
                                    dinerInOrderDiscountLayout.setVisibility(View.GONE);
                                } else {
                                    dinerInOrderDiscountLayout.setVisibility(View.VISIBLE);
                                    // The ratio is shown as a whole percentage: 0.85 becomes 85%,
                                    // and 0.875 becomes 87% because intValue truncates.
                                    dinerInOrderDiscountText.setText(String.format("%s%%", StringUtil.getValue(StringUtil.getDecimalValue(StringUtil.getValue(order.discount)).multiply(new BigDecimal(100)).intValue())));
                                }
                            }
                        }
                        //备注
                        if (!EmptyUtils.isEmpty(dinerInOrderRemarkLayout) && !EmptyUtils.isEmpty(dinerInOrderRemarkText)) {
                            if (EmptyUtils.isEmpty(StringUtil.getValue(order.odbaObgd)) || StringUtil.getValue(order.odbaObgd).trim().isEmpty() || isQuickCashierOrder) {
                                dinerInOrderRemarkLayout.setVisibility(View.GONE);
                            } else {
                                dinerInOrderRemarkLayout.setVisibility(View.VISIBLE);
                                dinerInOrderRemarkText.setText(StringUtil.getValue(order.odbaObgd));
                            }
                        }
                        //支付方式不为空时展示支付方式
                        if (!EmptyUtils.isEmpty(dinerInOrderPayWayLayout) && !EmptyUtils.isEmpty(dinerInOrderPayWayText)) {
                            // The pay way does not check isQuickCashierOrder, so it is the one
                            // dine-in row still shown for channel 6.
                            if (EmptyUtils.isEmpty(StringUtil.getValue(order.payWay)) || StringUtil.getValue(order.payWay).trim().isEmpty()) {
                                dinerInOrderPayWayLayout.setVisibility(View.GONE);
                            } else {
                                dinerInOrderPayWayLayout.setVisibility(View.VISIBLE);
                                dinerInOrderPayWayText.setText(StringUtil.getValue(order.payWay));
                            }
                        }
                        //加载堂食订单控制控件
                        if (!EmptyUtils.isEmpty(dinerInOrderDisposeOperationLayout) && !EmptyUtils.isEmpty(dinerInOrderDisposeText) && !EmptyUtils.isEmpty(dinerInOrderDisposeSettleText)) {
                            // Quick orders hide the operation area with INVISIBLE, so the row
                            // keeps its space.
                            if (isQuickCashierOrder) {
                                dinerInOrderDisposeOperationLayout.setVisibility(View.INVISIBLE);
                            } else {
                                dinerInOrderDisposeOperationLayout.setVisibility(View.VISIBLE);
                                //订单状态为0时显示处理按钮
                                if (StringUtil.getValue(order.orderStatus).equalsIgnoreCase("0")) {
                                    dinerInOrderDisposeText.setVisibility(View.VISIBLE);
                                    dinerInOrderDisposeText.setOnClickListener(v -> {
                                        if (orderMenuExpandListEventListener != null) {
                                            orderMenuExpandListEventListener.orderDisposeClick(order);
                                        }
                                    });
                                } else {
                                    dinerInOrderDisposeText.setVisibility(View.GONE);
                                }
                                //点餐机、微信扫码点餐和线上点餐订单未结账时显示结算按钮
                                if ((order.islive.equalsIgnoreCase("0") || order.islive.equalsIgnoreCase("1") || order.islive.equalsIgnoreCase("7")) && StringUtil.getValue(order.isPayoff).equalsIgnoreCase("0")) {
                                    dinerInOrderDisposeSettleText.setVisibility(View.VISIBLE);
                                    dinerInOrderDisposeSettleText.setOnClickListener(v -> {
                                        if (orderMenuExpandListEventListener != null) {
                                            orderMenuExpandListEventListener.orderDinerInDisposeSettleClick(order);
                                        }
                                    });
                                } else {
                                    dinerInOrderDisposeSettleText.setVisibility(View.GONE);
                                }
                            }
                        }
                    } else {
                        // Take-out channels show the consignee name from wmname and the phone from
                        // phone.
                        takeOutOrderDetailLayout.setVisibility(View.VISIBLE);
                        dinerInOrderDetailLayout.setVisibility(View.GONE);
                        if (!EmptyUtils.isEmpty(takeOutOrderConsigneeText)) {
                            takeOutOrderConsigneeText.setText(StringUtil.getValue(order.wmname));
                        }
                        if (!EmptyUtils.isEmpty(takeOutOrderConsigneePhoneText)) {
                            takeOutOrderConsigneePhoneText.setText(StringUtil.getValue(order.phone));
                        }
                        //设置外卖订单列表详情额外信息显示隐藏
                        if (!EmptyUtils.isEmpty(takeOutOrderListExpandInfoLayout)) {
                            // The extra amount rows appear only while the group is expanded. Each
                            // row is shown only when its value text is non-empty, and hidden
                            // otherwise.
                            takeOutOrderListExpandInfoLayout.setVisibility(isExpanded ? View.VISIBLE : View.GONE);
                            if (!EmptyUtils.isEmpty(takeOutExpandActAmountLayout) && !EmptyUtils.isEmpty(StringUtil.getValue(order.amount))) {
                                takeOutExpandActAmountLayout.setVisibility(View.VISIBLE);
                                if (!EmptyUtils.isEmpty(takeOutExpandActAmountText)) {
                                    takeOutExpandActAmountText.setText(StringUtil.getValue(order.amount));
                                }
                            } else {
                                takeOutExpandActAmountLayout.setVisibility(View.GONE);
                            }
                            if (!EmptyUtils.isEmpty(takeOutExpandDeliverFeeLayout) && !EmptyUtils.isEmpty(StringUtil.getValue(order.deliverFee))) {
                                takeOutExpandDeliverFeeLayout.setVisibility(View.VISIBLE);
                                if (!EmptyUtils.isEmpty(takeOutExpandDeliverFeeText)) {
                                    takeOutExpandDeliverFeeText.setText(StringUtil.getValue(order.deliverFee));
                                }
                            } else {
                                takeOutExpandDeliverFeeLayout.setVisibility(View.GONE);
                            }
                            if (!EmptyUtils.isEmpty(takeOutExpandDiscountFeeLayout) && !EmptyUtils.isEmpty(StringUtil.getValue(order.dsAmount))) {
                                takeOutExpandDiscountFeeLayout.setVisibility(View.VISIBLE);
                                if (!EmptyUtils.isEmpty(takeOutExpandDiscountFeeText)) {
                                    takeOutExpandDiscountFeeText.setText(StringUtil.getValue(order.dsAmount));
                                }
                            } else {
                                takeOutExpandDiscountFeeLayout.setVisibility(View.GONE);
                            }
                            if (!EmptyUtils.isEmpty(takeOutExpandFactAmountLayout) && !EmptyUtils.isEmpty(StringUtil.getValue(order.factAmount))) {
                                takeOutExpandFactAmountLayout.setVisibility(View.VISIBLE);
                                if (!EmptyUtils.isEmpty(takeOutExpandFactAmountText)) {
                                    takeOutExpandFactAmountText.setText(StringUtil.getValue(order.factAmount));
                                }
                            } else {
                                takeOutExpandFactAmountLayout.setVisibility(View.GONE);
                            }
                            if (!EmptyUtils.isEmpty(takeOutExpandMealFeeLayout) && !EmptyUtils.isEmpty(StringUtil.getValue(order.mealFee))) {
                                takeOutExpandMealFeeLayout.setVisibility(View.VISIBLE);
                                if (!EmptyUtils.isEmpty(takeOutExpandMealFeeText)) {
                                    takeOutExpandMealFeeText.setText(StringUtil.getValue(order.mealFee));
                                }
                            } else {
                                takeOutExpandMealFeeLayout.setVisibility(View.GONE);
                            }
                        }
                        //设置外卖订单操作：
                        //   外卖订单状态在待接单和退款处理状态时显示操作按钮且按钮文字从字符串资源获取，
                        //   其他状态下隐藏操作按钮
                        if (!EmptyUtils.isEmpty(takeOutOrderDisposeOperationLayout) && !EmptyUtils.isEmpty(takeOutOrderDisposeText) && !EmptyUtils.isEmpty(takeOutOrderDisposeRefuseText)) {
                            // Status 0 shows the confirm text with refuse hidden. Status 6 shows
                            // the refund text with refuse visible. Any other non-blank status
                            // hides the whole area.
                            takeOutOrderDisposeOperationLayout.setVisibility(View.VISIBLE);
                            if (!EmptyUtils.isEmpty(StringUtil.getValue(order.orderStatus)) && !StringUtil.getValue(order.orderStatus).trim().isEmpty()) {
                                //当处于待接单和退款申请时显示操作按钮
                                if (StringUtil.getValue(order.orderStatus).equalsIgnoreCase("0")) {//待接单
                                    takeOutOrderDisposeText.setText(R.string.cash_ensure);
                                    takeOutOrderDisposeRefuseText.setVisibility(View.GONE);
                                } else if (StringUtil.getValue(order.orderStatus).equalsIgnoreCase("6")) {//待退款
                                    takeOutOrderDisposeText.setText(R.string.take_out_order_refund_ensure);
                                    takeOutOrderDisposeRefuseText.setVisibility(View.VISIBLE);
                                } else {
                                    takeOutOrderDisposeOperationLayout.setVisibility(View.GONE);
                                }
                            }
                            // Both buttons forward the order and leave the action to the host,
                            // because the same orderDisposeClick fires for a new order and for a
                            // refund request.
                            takeOutOrderDisposeText.setOnClickListener(v -> {
                                if (orderMenuExpandListEventListener != null) {
                                    orderMenuExpandListEventListener.orderDisposeClick(order);
                                }
                            });
                            takeOutOrderDisposeRefuseText.setOnClickListener(v -> {
                                if (orderMenuExpandListEventListener != null) {
                                    orderMenuExpandListEventListener.orderDisposeRefuseClick(order);
                                }
                            });
                        }
                    }
                    //外卖订单列表小票补打按钮设置（待接单订单和微信扫码点餐订单不显示）
                    if (!EmptyUtils.isEmpty(tOOrderListReprintLayout) && !EmptyUtils.isEmpty(tOOrderListReprintText)) {
                        // Reprint is hidden for status 0 or channel 1. This block sits inside the
                        // detail-layout check, so it is skipped when either detail layout is
                        // missing.
                        if (StringUtil.getValue(order.orderStatus).equalsIgnoreCase("0") || StringUtil.getValue(order.islive).equalsIgnoreCase("1")) {
                            tOOrderListReprintLayout.setVisibility(View.GONE);
                        } else {
                            tOOrderListReprintLayout.setVisibility(View.VISIBLE);
                            tOOrderListReprintText.setOnClickListener(v -> {
                                if (orderMenuExpandListEventListener != null) {
                                    orderMenuExpandListEventListener.orderRePrint(order);
                                }
                            });
                        }
                    }
                }
            } else {
                view.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 获取外卖订单类型图标
     *
     * @param isLive 订单类型
     * @return 图标id
     */
    private int getOrderTypeDrawable(String isLive) {
        // A switch on a String compares by equals. Any channel other than 0, 1 and 7 gets the
        // take-out icon.
        switch (isLive) {
            case "0":
            case "1":
            case "7":
                return R.drawable.dine_in;
            default:
                return R.drawable.take_out;
        }
    }

    /**
     * 根据传入距离值获取相应距离和单位
     *
     * @param distance 米
     * @return 带单位的距离文字
     */
    private String getDistance(String distance) {
        // Blank input gives "---". Non-zero values above 1000 are divided by 1000 and suffixed 公里.
        // Values of 1000 or less are truncated to whole metres with 米, so "1000" stays 1000米 and
        // "250.7" gives 250米. Zero returns the parsed value followed by 米.
        if (distance.trim().isEmpty()) {
            return "---";
        } else {
            //转换米为公里
            if (StringUtil.getDecimalValue(distance).compareTo(BigDecimal.ZERO) != 0) {
                BigDecimal deliverDistance = StringUtil.getDecimalValue(distance);
                //判断距离是否大于1公里,是则转换为公里显示
                if (deliverDistance.compareTo(new BigDecimal(1000)) > 0) {
                    // divide(BigDecimal, int) keeps the scale of the parsed distance and rounds
                    // with mode 5, half down. If the parsed value has scale 0, "1500" gives 1.5
                    // rounded to 1 before StringUtil.getDecimalStrValue formats it.
                    return StringUtil.getDecimalStrValue(deliverDistance.divide(new BigDecimal(1000), 5)) + "公里";//转公里
                } else {
                    return deliverDistance.intValue() + "米";
                }
            } else {
                return StringUtil.getDecimalValue(distance) + "米";
            }
        }
    }

    /**
     * 获取外卖订单操作
     *
     * @param deliverOrderStatus 配送状态
     * @return 订单操作文字id
     */
    private int getDeliveryOrderDispose(String deliverOrderStatus) {
        // psStatus 0 and 1 share one label, while 2, 3 and 100 each have their own. Anything else
        // returns 0, which the caller treats as no label.
        switch (deliverOrderStatus) {
            case "0":
            case "1":
                return R.string.take_out_order_delivery_status_took;
            case "2":
                return R.string.take_out_order_delivery_status_delivery;
            case "3":
                return R.string.take_out_order_status_delivered;
            case "100":
                return R.string.take_out_order_delivery_status_delivering;
            default:
                return 0;
        }
    }

    /**
     * 获取外卖订单状态
     *
     * @param status 订单状态
     * @return 订单状态文字id
     */
    private int getOrderStatus(String status) {
        // Maps order status codes to description strings. The 0 returned for unknown codes is a
        // sentinel, not a resource id.
        switch (status) {
            case "0":
                return R.string.take_out_order_status_new;
            case "1":
                return R.string.take_out_order_status_took;
            case "2":
                return R.string.take_out_order_status_wait_for_delivery;
            case "3":
                return R.string.take_out_order_status_delivering;
            case "4":
                return R.string.take_out_order_status_delivered;
            case "5":
                return R.string.take_out_order_status_canceled;
            case "6":
                return R.string.take_out_order_status_application_for_refund;
            case "7":
                return R.string.take_out_order_status_refunded;
            case "8":
                return R.string.take_out_order_status_designate;
            case "9":
                return R.string.take_out_order_status_abnormal_return;
            case "10":
                return R.string.take_out_order_status_abnormal_returned;
            case "11":
                return R.string.take_out_order_status_refund_disagree;
            //线下已付款退款
            case "12":
                return R.string.take_out_order_status_underline_payoff_refund;
            //骑手到店
            case "100":
                return R.string.take_out_order_status_rider_reach_shop;
            default:
                return 0;
        }
    }


    private View newGroupView(boolean isExpanded, ViewGroup container) {
        // attachToRoot is false, so the parent's layout params apply while the list itself
        // attaches the view.
        return mInflater.inflate(groupLayout, container, false);
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup container) {
        // Children share one layout, so any recycled child view can be rebound as-is.
        if (convertView == null) {
            convertView = newChildView(isLastChild, container);
        }
        TOOrder order = toOrders[groupPosition];
        // The menu is read straight from info, so this must only be called for child positions
        // below getChildrenCount.
        bindChildView(convertView, order, order.info[childPosition], isLastChild);
        return convertView;
    }

    private void bindChildView(View view, TOOrder order, TOMenu menu, boolean isLastChild) {
        LinearLayout takeOutOrderMenuInfoLayout = (LinearLayout) view.findViewById(R.id.llTakeOutOrderMenuInfo);
        ImageView takeOutOrderMenuIMGImage = (ImageView) view.findViewById(R.id.ivTakeOutOrderMenuIMG);
        TextView orderInfoAddMenuNameText = (TextView) view.findViewById(R.id.tvOrderInfoAddMenuName);
        LinearLayout orderInfoAddMenuInfoLayout = (LinearLayout) view.findViewById(R.id.llOrderInfoAddMenuInfo);
        TextView orderInfoAddMenuPriceText = (TextView) view.findViewById(R.id.tvOrderInfoAddMenuPrice);
        TextView orderInfoAddMenuQuantityText = (TextView) view.findViewById(R.id.tvOrderInfoAddMenuQuantity);
        TextView orderInfoAddMenuUnitText = (TextView) view.findViewById(R.id.tvOrderInfoAddMenuUnit);
        LinearLayout orderInfoAddMenuAmountLayout = (LinearLayout) view.findViewById(R.id.llOrderInfoAddMenuAmount);
        TextView orderInfoAddMenuAmountText = (TextView) view.findViewById(R.id.tvOrderInfoAddMenuAmount);
        TextView orderInfoAddMenuRemarkText = (TextView) view.findViewById(R.id.tvOrderInfoAddMenuRemark);

        if (!EmptyUtils.isEmpty(menu)) {
            if (!EmptyUtils.isEmpty(takeOutOrderMenuInfoLayout)) {
                // The last child gets a shape without rounded top corners, closing the card that
                // the expanded group header opened. Other children use the plain white shape.
                if (isLastChild) {
                    takeOutOrderMenuInfoLayout.setBackground(takeOutOrderMenuInfoLayout.getContext().getResources().getDrawable(R.drawable.shape_white_bg_ra10_no_top));
                } else {
                    takeOutOrderMenuInfoLayout.setBackground(takeOutOrderMenuInfoLayout.getContext().getResources().getDrawable(R.drawable.shape_white_bg));
                }
            }
            //设置外卖加菜名称
            if (!EmptyUtils.isEmpty(orderInfoAddMenuNameText)) {
                orderInfoAddMenuNameText.setText(menu.name);
            }
            //设置外卖加菜价格
            if (!EmptyUtils.isEmpty(menu.price) && !menu.price.isEmpty()) {
                double price = Double.parseDouble(menu.price);
                orderInfoAddMenuPriceText.setText(price != 0 ? StringUtil.doubleFormat(price, 2) : "0");
            }
            //设置外卖菜品数量
            if (!EmptyUtils.isEmpty(menu.num) && !menu.num.isEmpty()) {
                Double.parseDouble(menu.num);
                orderInfoAddMenuQuantityText.setText(menu.num);
            }
            // mnty "3" hides the amount with INVISIBLE so the row keeps its height. A null or
            // empty mnty leaves the visibility as the layout or a previous binding set it.
            if (orderInfoAddMenuAmountLayout != null && !EmptyUtils.isEmpty(menu) && !EmptyUtils.isEmpty(menu.mnty)) {
                //菜品类型为3时隐藏合计金额信息
                if (menu.mnty.equalsIgnoreCase("3")) {
                    orderInfoAddMenuAmountLayout.setVisibility(View.INVISIBLE);
                } else {
                    orderInfoAddMenuAmountLayout.setVisibility(View.VISIBLE);
                }
            }
            // The amount text is written even when its layout is INVISIBLE, so the value is
            // already in place if a later bind shows the layout.
            orderInfoAddMenuAmountText.setText(StringUtil.getValue(menu.amount));
            // The unit is written only when present; otherwise the view keeps its earlier text.
            if (!EmptyUtils.isEmpty(menu.unit)) {
                orderInfoAddMenuUnitText.setText(menu.unit);
            }
            //根据菜品备注是否为空隐藏显示备注信息
            if (EmptyUtils.isEmpty(menu.describe) || menu.describe.isEmpty() || menu.describe.equalsIgnoreCase("null")) {
                orderInfoAddMenuRemarkText.setVisibility(View.GONE);
            } else {
                orderInfoAddMenuRemarkText.setVisibility(View.VISIBLE);
                orderInfoAddMenuRemarkText.setText(menu.describe);
            }
        } else {
            // A null menu hides the child row.
            view.setVisibility(View.GONE);
        }
    }

    private View newChildView(boolean isLastChild, ViewGroup parent) {
        return mInflater.inflate(childLayout, parent, false);
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Returning true lets the list pass child clicks to its own click listeners.
        return true;
    }

    /**
     * 设置定位数据
     *
     * @param currentLocation 定位数据
     */
    public void setCurrentLocation(Location currentLocation) {
        // A null location is ignored, so once set the position can be replaced but not cleared. A
        // real update rebinds the visible rows so both distance fields are computed again.
        if (!EmptyUtils.isEmpty(currentLocation)) {
            this.currentLocation = currentLocation;
            notifyDataSetChanged();
        }
    }

    /**
     * The listener may be set before or after the first bind, because the handlers read this field
     * when clicked, not when bound.
     */
    public void setOrderMenuExpandListEventListener(OnOrderMenuExpandListEventListener orderMenuExpandListEventListener) {
        this.orderMenuExpandListEventListener = orderMenuExpandListEventListener;
    }

    /**
     * Callbacks the host implements to act on row buttons. Each receives the order captured when
     * the row was last bound.
     */
    public interface OnOrderMenuExpandListEventListener {
        void orderDisposeClick(TOOrder order);

        void orderDisposeRefuseClick(TOOrder order);

        void orderMenuClick(TOMenu menu);

        void orderDinerInDisposeClick(TOOrder order);

        void orderDinerInDisposeSettleClick(TOOrder order);

        void orderDisposeRider(TOOrder order);//骑手接单操作

        void orderDisposeAddTips(TOOrder order);//外送任务列表中的加小费

        void orderDisposeDeliveryCancel(TOOrder order);//外送任务列表中的订单推送取消

        void orderDisposeDeliveryCreate(TOOrder order);//外送任务列表中的再重新下单

        void orderRePrint(TOOrder order);//外卖订单列表小票补打
    }
}
