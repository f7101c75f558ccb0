/*
 * Lists takeout orders as summary rows and reports taps on a row's detail view to a listener,
 * passing the row position. addNewOrders replaces the list and the show type together, and the
 * show type decides whether the table column appears. Rows are inflated once per recycled view and
 * reached through a ViewHolder tag. Every bind rewrites each visible field, using "-" for missing
 * values, so reused rows keep no old text.
 */
package com.seldarel.dish.takeout.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.blankj.utilcode.utils.EmptyUtils;
import com.blankj.utilcode.utils.TimeUtils;
import com.seldarel.dish.takeout.R;
import com.seldarel.dish.takeout.entity.TOOrder;
import com.seldarel.dish.takeout.presenter.Constant;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class TOOrderListAdapter extends BaseAdapter {

    /**
     * After setOrders this is the caller's list itself, so later add and clear calls change that
     * list.
     */
    private List<TOOrder> orders = new ArrayList<>();
    private OnOrderListItemEventListener onOrderListItemEventListener;
    /**
     * Starts as Constant.TAKE_OUT_ORDER_LIST_SHOW_NEW; only addNewOrders changes it.
     */
    private int orderListShowType = Constant.TAKE_OUT_ORDER_LIST_SHOW_NEW;

    public TOOrderListAdapter() {
    }

    /**
     * Receives the list position of the row whose detail view was tapped.
     */
    public interface OnOrderListItemEventListener {
        void onOrderItemDetailClick(int position);
    }

    public void setOnOrderListItemEventListener(OnOrderListItemEventListener onOrderListItemEventListener) {
        this.onOrderListItemEventListener = onOrderListItemEventListener;
    }

    public void setOrders(List<TOOrder> order) {
        // A null argument becomes a new empty list, so getItem and addOrders always have a list to
        // work on.
        orders = order == null ? new ArrayList<TOOrder>() : order;
        notifyDataSetChanged();
    }

    public void addOrders(List<TOOrder> order) {
        // Appends to the held list and leaves the show type unchanged.
        orders.addAll(order);
        notifyDataSetChanged();
    }

    public void addNewOrders(List<TOOrder> order, int orderListShowType) {
        // Copies the input first. If the caller passes the adapter's own list, clear would empty
        // it before addAll, leaving the adapter with no orders.
        List<TOOrder> newOrders = new ArrayList<>(order);
        orders.clear();
        orders.addAll(newOrders);
        this.orderListShowType = orderListShowType;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return orders == null ? 0 : orders.size();
    }

    @Override
    public TOOrder getItem(int position) {
        return orders.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v;
        ViewHolder viewHolder;
        Context context = parent.getContext();
        // On first use, inflates the row and caches its five views in the tag; recycled rows read
        // them back instead of calling findViewById again.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            v = LayoutInflater.from(context).inflate(R.layout.list_item_take_out_order_intro, parent, false);
            viewHolder.orderItemOrderNo = (TextView) v.findViewById(R.id.tvOrderItemIntroOrderNo);
            viewHolder.orderItemOrderTime = (TextView) v.findViewById(R.id.tvOrderItemIntroOrderTime);
            viewHolder.orderItemOrderTableName = (TextView) v.findViewById(R.id.tvOrderItemIntroTableNo);
            viewHolder.orderItemOrderAmount = (TextView) v.findViewById(R.id.tvOrderItemIntroOrderAmount);
            viewHolder.orderItemIntroDetail = (TextView) v.findViewById(R.id.tvOrderItemIntroDetail);
            v.setTag(viewHolder);
        } else {
            v = convertView;
            viewHolder = (ViewHolder) v.getTag();
        }

        TOOrder order = getItem(position);

        // A missing order id, time, table or amount each shows "-".
        if (!EmptyUtils.isEmpty(order.orderId)) {
            viewHolder.orderItemOrderNo.setText(order.orderId);
        } else {
            viewHolder.orderItemOrderNo.setText("-");
        }

        // In every show type, the pay-out time string is parsed by TimeUtils.string2Date and
        // reformatted as HH:mm:ss in the device locale, so only the time of day is shown.
        if (orderListShowType == Constant.TAKE_OUT_ORDER_LIST_SHOW_DELIVERY) {
            if (!EmptyUtils.isEmpty(order.payOutTime)) {
                Date date = TimeUtils.string2Date(order.payOutTime);
                SimpleDateFormat format = new SimpleDateFormat("HH:mm:ss", Locale.getDefault());
                String timeStr = TimeUtils.date2String(date, format);
                viewHolder.orderItemOrderTime.setText(timeStr);
            } else {
                viewHolder.orderItemOrderTime.setText("-");
            }
        } else {
            if (!EmptyUtils.isEmpty(order.payOutTime)) {
                Date date = TimeUtils.string2Date(order.payOutTime);
                SimpleDateFormat format = new SimpleDateFormat("HH:mm:ss", Locale.getDefault());
                String timeStr = TimeUtils.date2String(date, format);
                viewHolder.orderItemOrderTime.setText(timeStr);
            } else {
                viewHolder.orderItemOrderTime.setText("-");
            }
        }

        // Delivery mode hides the table column with GONE so it takes no width; other modes show
        // tableId.
        if (orderListShowType == Constant.TAKE_OUT_ORDER_LIST_SHOW_DELIVERY) {
            viewHolder.orderItemOrderTableName.setVisibility(View.GONE);
        } else {
            viewHolder.orderItemOrderTableName.setVisibility(View.VISIBLE);
            if (!EmptyUtils.isEmpty(order.tableId)) {
                viewHolder.orderItemOrderTableName.setText(order.tableId);
            } else {
                viewHolder.orderItemOrderTableName.setText("-");
            }
        }

        if (!EmptyUtils.isEmpty(order.amount)) {
            viewHolder.orderItemOrderAmount.setText(order.amount);
        } else {
            viewHolder.orderItemOrderAmount.setText("-");
        }

        // The listener is replaced on every bind, so a recycled row reports its current position.
        // The listener field is read at tap time, so one set after binding still gets the call.
        if (viewHolder.orderItemIntroDetail != null) {
            viewHolder.orderItemIntroDetail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (onOrderListItemEventListener != null) {
                        onOrderListItemEventListener.onOrderItemDetailClick(position);
                    }
                }
            });
        }
        return v;
    }

    public static class ViewHolder {
        TextView orderItemOrderNo;
        TextView orderItemOrderTime;
        TextView orderItemOrderTableName;
        TextView orderItemOrderAmount;
        TextView orderItemIntroDetail;
    }
}
