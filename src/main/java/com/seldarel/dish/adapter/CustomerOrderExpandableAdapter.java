/*
 * Backs an ExpandableListView in which each COrder is a group and each CDesk in that order's
 * deskList is a child row. Both row types are inflated from fixed layouts only when no recycled
 * view is passed in, and every bind looks up the views again and rewrites all fields. Date strings
 * have their "T" separators replaced by spaces, and desk status codes are turned into labels by a
 * switch. A null order or desk hides its row instead of binding it.
 */
package com.seldarel.dish.adapter;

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
import com.seldarel.dish.R;
import com.seldarel.dish.entity.customer.CDesk;
import com.seldarel.dish.entity.customer.COrder;
import com.seldarel.dish.util.data.StringUtil;

/*
 * 顾客列表ExpandableListView适配器
 */

public class CustomerOrderExpandableAdapter extends BaseExpandableListAdapter {

    /**
     * layout资源id
     */
    private int groupLayout;
    /**
     * Set in the constructor along with groupLayout, and used only by newChildView.
     */
    private int childLayout;

    /**
     * Taken from the context's system service in the constructor and used for every group and
     * child inflation.
     */
    private LayoutInflater mInflater;

    /**
     * 预订订单列表
     */
    private COrder[] cOrders;

    /**
     * 当前位置
     */
    private Location currentLocation = null;

    /**
     * listener:列表事件监听
     */
    private OnCustomerOrderExpandListEventListener customerOrderExpandListEventListener;

    /**
     * 构造函数设定相关参数
     *
     * @param context 上下文
     * @param orders  预订订单列表
     */
    public CustomerOrderExpandableAdapter(Context context, COrder[] orders) {
        // The array is kept by reference; a null array gives zero groups in getGroupCount.
        cOrders = orders;
        groupLayout = R.layout.list_item_customer_order_info;
        childLayout = R.layout.list_item_customer_order_table_info;
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * 设置bill订单列表事件监听
     */
    public void setCustomerOrderExpandListEventListener(OnCustomerOrderExpandListEventListener customerOrderExpandListEventListener) {
        this.customerOrderExpandListEventListener = customerOrderExpandListEventListener;
    }

    @Override
    public int getGroupCount() {
        return (cOrders != null) ? cOrders.length : 0;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // A null deskList gives a group with no children; groupPosition must be a valid index into
        // a non-null array.
        return (cOrders[groupPosition].deskList != null) ? cOrders[groupPosition].deskList.length : 0;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return cOrders[groupPosition];
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return cOrders[groupPosition].deskList[childPosition];
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are the plain group and child positions.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // Only missing views are inflated; bindGroupView rewrites every field, so a recycled row
        // never shows data from an earlier order.
        if (convertView == null) {
            convertView = newGroupView(isExpanded, parent);
        }
        bindGroupView(convertView, cOrders, groupPosition, isExpanded);
        return convertView;
    }

    private void bindGroupView(View convertView, COrder[] orders, int groupPosition, boolean isExpanded) {
        // Views are looked up on every bind with no holder, and each one is null-checked below, so
        // a layout without one of these ids just skips that field.
        LinearLayout llCustomerOrderInfo =  convertView.findViewById(R.id.llCustomerOrderInfo);
        TextView tvCustomerOrderMealTime = (TextView) convertView.findViewById(R.id.tvCustomerOrderMealTime);
        TextView tvCustomerOrderMealTimeName = (TextView) convertView.findViewById(R.id.tvCustomerOrderMealTimeName);
        TextView tvCustomerOrderPeopleNumber = (TextView) convertView.findViewById(R.id.tvCustomerOrderPeopleNumber);
        TextView tvCustomerOrderType = (TextView) convertView.findViewById(R.id.tvCustomerOrderType);
        TextView tvCustomerOrderChannel = (TextView) convertView.findViewById(R.id.tvCustomerOrderChannel);
        TextView tvCustomerOrderCategory = (TextView) convertView.findViewById(R.id.tvCustomerOrderCategory);
        TextView tvCustomerOrderSubscription = (TextView) convertView.findViewById(R.id.tvCustomerOrderSubscription);
        TextView tvCustomerOrderCustomerName = (TextView) convertView.findViewById(R.id.tvCustomerOrderCustomerName);
        TextView tvCustomerOrderCustomerPhone = (TextView) convertView.findViewById(R.id.tvCustomerOrderCustomerPhone);
        TextView tvCustomerOrderCreateTime = (TextView) convertView.findViewById(R.id.tvCustomerOrderCreateTime);
        ImageView ivCustomerOrderDrop = (ImageView) convertView.findViewById(R.id.ivCustomerOrderDrop);

        COrder order = orders[groupPosition];
        if (!EmptyUtils.isEmpty(order)) {
            // Visibility is set back to VISIBLE because a recycled view may have been hidden for a
            // null order earlier.
            convertView.setVisibility(View.VISIBLE);

            //背景设置
            if (!EmptyUtils.isEmpty(llCustomerOrderInfo)) {
                // The frame background and, further down, the arrow icon both follow isExpanded,
                // so the two change together when a group opens or closes.
                if (isExpanded) {
                    llCustomerOrderInfo.setBackgroundResource(R.drawable.shape_yellow_side_ra5_no_bottom_no_bg);
                } else {
                    llCustomerOrderInfo.setBackgroundResource(R.drawable.shape_yellow_side_ra5_bt);
                }
            }

            //时间替换 2018-01-01T13:00:00 to 2018-01-01 13:00:00
            if (!EmptyUtils.isEmpty(tvCustomerOrderMealTime)) {
                if (!StringUtil.getValue(order.mealTime).trim().isEmpty()) {
                    // The replace acts on every "T" in the trimmed string; a blank or null time
                    // shows "-".
                    tvCustomerOrderMealTime.setText(StringUtil.getValue(StringUtil.getValue(order.mealTime).trim().replace("T", " ")));
                } else {
                    tvCustomerOrderMealTime.setText("-");
                }
            }
            //设置下拉符号
            if (!EmptyUtils.isEmpty(ivCustomerOrderDrop)) {
                if (isExpanded) {
                    ivCustomerOrderDrop.setImageResource(R.drawable.up);
                } else {
                    ivCustomerOrderDrop.setImageResource(R.drawable.drop);
                }
            }
                   /*餐段名称*/
            if (!EmptyUtils.isEmpty(tvCustomerOrderMealTimeName)) {
                tvCustomerOrderMealTimeName.setText(StringUtil.getValueDefaultAcross(order.restaurantMealsTimeName));
            }
                   /*预定人数*/
            if (!EmptyUtils.isEmpty(tvCustomerOrderPeopleNumber)) {
                tvCustomerOrderPeopleNumber.setText(StringUtil.getValueDefaultAcross(order.people));
            }
                   /*订餐类型*/
            if (!EmptyUtils.isEmpty(tvCustomerOrderType)) {
                tvCustomerOrderType.setText(StringUtil.getValueDefaultAcross(order.restaurantBanquetName));
            }
                   /*渠道*/
            if (!EmptyUtils.isEmpty(tvCustomerOrderChannel)) {
                tvCustomerOrderChannel.setText(StringUtil.getValueDefaultAcross(order.pipelineName));
            }
                  /*顾客类别*/
            if (!EmptyUtils.isEmpty(tvCustomerOrderCategory)) {
                tvCustomerOrderCategory.setText(StringUtil.getValueDefaultAcross(order.rfmClassifiyName));
            }
            /*预约定金*/
            if (!EmptyUtils.isEmpty(tvCustomerOrderSubscription)) {
                tvCustomerOrderSubscription.setText(StringUtil.getValueDefaultAcross(order.reservationMoney));
            }
                   /*顾客姓名*/
            if (!EmptyUtils.isEmpty(tvCustomerOrderCustomerName)) {
                tvCustomerOrderCustomerName.setText(StringUtil.getValueDefaultAcross(order.customerName));
            }
                   /*顾客电话*/
            if (!EmptyUtils.isEmpty(tvCustomerOrderCustomerPhone)) {
                tvCustomerOrderCustomerPhone.setText(StringUtil.getValueDefaultAcross(order.customerPhone));
            }
                   /*创建日期*/
            if (!EmptyUtils.isEmpty(tvCustomerOrderCreateTime)) {
                if (!StringUtil.getValue(order.createTime).trim().isEmpty()) {
                    // Uses the same "T"-to-space rewrite and "-" fallback as the meal time.
                    tvCustomerOrderCreateTime.setText(StringUtil.getValue(StringUtil.getValue(order.createTime).trim().replace("T", " ")));
                } else {
                    tvCustomerOrderCreateTime.setText("-");
                }
            }
        } else {
            convertView.setVisibility(View.GONE);
        }
    }

    private View newGroupView(boolean isExpanded, ViewGroup parent) {
        // Inflated with attachToRoot false, so the list itself adds the returned view.
        return mInflater.inflate(groupLayout, parent, false);
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = newChildView(isLastChild, parent);
        }
        COrder order = cOrders[groupPosition];
        // childPosition must be within this order's deskList, which getChildrenCount reports as
        // the list length.
        CDesk desk = order.deskList[childPosition];
        bindChildView(convertView, order, desk, isLastChild);
        return convertView;
    }

    private void bindChildView(View convertView, COrder order, final CDesk desk, boolean isLastChild) {
        TextView tvCustomerOrderTableArea = (TextView) convertView.findViewById(R.id.tvCustomerOrderTableArea);
        TextView tvCustomerOrderTableName = (TextView) convertView.findViewById(R.id.tvCustomerOrderTableName);
        TextView tvCustomerOrderTableStatus = (TextView) convertView.findViewById(R.id.tvCustomerOrderTableStatus);
        TextView tvCustomerOrderTableArrivedTime = (TextView) convertView.findViewById(R.id.tvCustomerOrderTableArrivedTime);

        if (!EmptyUtils.isEmpty(desk)) {
            // Made visible again for the same reason as group rows, since a recycled child may
            // have been hidden for a null desk.
            convertView.setVisibility(View.VISIBLE);

            //餐桌区域名称
            if (!EmptyUtils.isEmpty(tvCustomerOrderTableArea)) {
                tvCustomerOrderTableArea.setText(StringUtil.getValueDefaultAcross(desk.areaName));
            }
            //餐桌名称
            if (!EmptyUtils.isEmpty(tvCustomerOrderTableName)) {
                tvCustomerOrderTableName.setText(StringUtil.getValueDefaultAcross(desk.deskName));
            }
            //订单状态
            if (!EmptyUtils.isEmpty(tvCustomerOrderTableStatus)) {
                // The numeric status is mapped to a label by getTableOrderStatusValue.
                tvCustomerOrderTableStatus.setText(getTableOrderStatusValue(desk.orderStatus));
            }
            //已到时间
            if (!EmptyUtils.isEmpty(tvCustomerOrderTableArrivedTime)) {
                if (!StringUtil.getValue(desk.realArrTime).trim().isEmpty()) {
                    // The arrival time gets the same "T"-to-space rewrite, and a blank time shows
                    // "-".
                    tvCustomerOrderTableArrivedTime.setText(StringUtil.getValue(StringUtil.getValue(desk.realArrTime).trim().replace("T", " ")));
                } else {
                    tvCustomerOrderTableArrivedTime.setText("-");
                }
            }
        } else {
            convertView.setVisibility(View.GONE);
        }
    }

    private View newChildView(boolean isLastChild, ViewGroup parent) {
        // Inflated the same way as group rows.
        return mInflater.inflate(childLayout, parent, false);
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    /**
     * 更新位置
     *
     * @param current_location 当前位置
     */
    public void setCurrentLocation(Location current_location) {
        // A null location is ignored with no refresh; otherwise the new one is stored and the list
        // is asked to redraw.
        if (!EmptyUtils.isEmpty(current_location)) {
            currentLocation = current_location;
            this.notifyDataSetChanged();
        }
    }

    /**
     * 根据订单状态码获取预订台状态文字
     *
     * @return 获取预订台状态
     */
    private String getTableOrderStatusValue(int oderStatus) {
        String tableOrderStatusValue;
        // Codes 0 to 3 and 5 to 12 each map to a label, while 4, negative numbers and anything
        // above 12 fall to the default "-"; for example, 6 gives the consumption-success label and
        // 4 gives "-".
        switch (oderStatus) {
            case 0:
                tableOrderStatusValue = "空闲";
                break;
            case 1:
                tableOrderStatusValue = "客到";
                break;
            case 2:
                tableOrderStatusValue = "撤单";
                break;
            case 3:
                tableOrderStatusValue = "翻台";
                break;
            case 5:
                tableOrderStatusValue = "已订";
                break;
            case 6:
                tableOrderStatusValue = "消费成功";
                break;
            case 7:
                tableOrderStatusValue = "已选";
                break;
            case 8:
                tableOrderStatusValue = "预留";
                break;
            case 9:
                tableOrderStatusValue = "违约未到";
                break;
            case 10:
                tableOrderStatusValue = "已锁定";
                break;
            case 11:
                tableOrderStatusValue = "预约排位";
                break;
            case 12:
                tableOrderStatusValue = "预约撤销";
                break;
            default:
                tableOrderStatusValue = "-";
                break;

        }
        return tableOrderStatusValue;
    }

    /**
     * 预定订单列表事件监听
     */
    public interface OnCustomerOrderExpandListEventListener {
        void cOrderClick(COrder customerOrder);       //点击订单

        void cOrderDeskClick(CDesk customerTable);  //点击订单中餐桌
    }
}
