/*
 * Lists orders with number, time, table and amount, and forwards taps on a row's detail view to
 * OnOrderListItemEventListener with that row's position. orderListShowType, which only
 * addNewOrders sets, changes what is shown. With 2, the number is traceNo, the time comes from
 * payTime and the table column is hidden; any other value uses orderId, orderDateTime and
 * tableName. Missing values are shown as "-".
 */
package com.seldarel.dish.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.blankj.utilcode.utils.EmptyUtils;
import com.blankj.utilcode.utils.TimeUtils;
import com.seldarel.dish.R;
import com.seldarel.dish.entity.report.Order;

import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 订单Item列表Adapter
 */
public class OrderListAdapter extends BaseAdapter {

    private List<Order> orders = new ArrayList<>();

    private OnOrderListItemEventListener onOrderListItemEventListener;
    /**
     * 0 is not 2, so the orderId, orderDateTime and table layout applies until addNewOrders passes
     * another type.
     */
    private int orderListShowType = 0;

    public interface OnOrderListItemEventListener {
        void onOrderItemDetailClick(int position);
    }

    public void setOnOrderListItemEventListener(OnOrderListItemEventListener onOrderListItemEventListener) {
        this.onOrderListItemEventListener = onOrderListItemEventListener;
    }

    public void setOrders(List<Order> orders) {
        // A null list is replaced by an empty one, so addOrders and addNewOrders can call addAll
        // on it.
        this.orders = orders == null ? new ArrayList<Order>() : orders;
        notifyDataSetChanged();
    }

    public void addOrders(List<Order> orders) {
        this.orders.addAll(orders);
        notifyDataSetChanged();
    }

    public void addNewOrders(List<Order> orders,int orderListShowType) {
        // Copying before clear keeps the data when the caller passes the very list this adapter
        // holds, which clear would otherwise empty before addAll.
        List<Order> newOrders = new ArrayList<>(orders);
        this.orders.clear();
        this.orders.addAll(newOrders);
        this.orderListShowType= orderListShowType;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return orders == null ? 0 : orders.size();
    }

    @Override
    public Order getItem(int position) {
        return orders.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        final Context context = parent.getContext();

        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.list_item_order_intro, parent, false);
            viewHolder.orderItemOrderNo = (TextView) convertView.findViewById(R.id.tvOrderItemIntroOrderNo);
            viewHolder.orderItemOrderTime = (TextView) convertView.findViewById(R.id.tvOrderItemIntroOrderTime);
            viewHolder.orderItemOrderTableName = (TextView) convertView.findViewById(R.id.tvOrderItemIntroTableNo);
            viewHolder.orderItemOrderAmount = (TextView) convertView.findViewById(R.id.tvOrderItemIntroOrderAmount);
            viewHolder.orderItemIntroDetail = (TextView) convertView.findViewById(R.id.tvOrderItemIntroDetail);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        Order order = getItem(position);
        //展示类型为2时显示业务单号【traceNo】
        if(!EmptyUtils.isEmpty(order.orderId)){
            if(orderListShowType== 2){
                viewHolder.orderItemOrderNo.setText(order.traceNo);
            }else{
                viewHolder.orderItemOrderNo.setText(order.orderId);
            }
        }else{
            viewHolder.orderItemOrderNo.setText("-");
        }

        //时间
        if(orderListShowType== 2){

            if(!EmptyUtils.isEmpty(order.payTime)){
                // The parsed time is shown as HH:mm:ss in the device's default locale, so the date
                // part is dropped; parsing uses TimeUtils.string2Date's own pattern.
                SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss", Locale.getDefault());
                String remindTime = TimeUtils.date2String(TimeUtils.string2Date(order.payTime), sdf);
                viewHolder.orderItemOrderTime.setText(remindTime);
            }else{
                viewHolder.orderItemOrderTime.setText("-");
            }
        }else{
            if(!EmptyUtils.isEmpty(order.orderDateTime)){
                SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss", Locale.getDefault());
                String remindTime = TimeUtils.date2String(TimeUtils.string2Date(order.orderDateTime), sdf);
                viewHolder.orderItemOrderTime.setText(remindTime);
            }else{
                viewHolder.orderItemOrderTime.setText("-");
            }
        }

        //桌号
        if(orderListShowType== 2){
            // GONE in type 2, so the table column takes no space in that layout.
            viewHolder.orderItemOrderTableName.setVisibility(View.GONE);
        }else{
            // Set visible again because a recycled row may have been hidden while type 2 was
            // shown.
            viewHolder.orderItemOrderTableName.setVisibility(View.VISIBLE);
            if(!EmptyUtils.isEmpty(order.tableName)){
                viewHolder.orderItemOrderTableName.setText(order.tableName);
            }else{
                viewHolder.orderItemOrderTableName.setText("-");
            }
        }

        //金额
        if(!EmptyUtils.isEmpty(order.amount)){
            // Rounds to two places with HALF_DOWN: 12.345 gives 12.34 and 12.346 gives 12.35.
            String orderAmount = order.amount.setScale(2, RoundingMode.HALF_DOWN).toString();

            viewHolder.orderItemOrderAmount.setText(orderAmount);
        }else{
            viewHolder.orderItemOrderAmount.setText("-");
        }



        // Guards against a layout that has no detail view.
        if (viewHolder.orderItemIntroDetail != null) {
            // A new listener on every bind keeps the captured final position in step with the row
            // the recycled view now shows.
            viewHolder.orderItemIntroDetail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onOrderListItemEventListener != null) {
                        onOrderListItemEventListener.onOrderItemDetailClick(position);
                    }
                }
            });
        }
        return convertView;
    }

    public static class ViewHolder {
        TextView orderItemOrderNo; // 订单编号
        TextView orderItemOrderTime; // 下单时间
        TextView orderItemOrderTableName; //桌号
        TextView orderItemOrderAmount; // 订单金额
        TextView orderItemIntroDetail; //订单详情
    }
}
