/*
 * Lists reserve orders, one row per ReserveOrder. orderType decides the header colours and the
 * status text. It also decides whether a release action is shown; only orderType 1 shows it. A
 * release click goes to the registered OnReserveOrderListItemEventListener with that row's order.
 * Each row shows the deposit plus item amount, and a reserve time built from the date part of
 * ydDate followed by countTime. Data enters through setOrders, addOrders or addNewOrders. getView
 * recycles rows through a ViewHolder stored in each view's tag.
 */
package com.seldarel.dish.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.seldarel.dish.R;
import com.seldarel.dish.entity.reserve.ReserveOrder;
import com.seldarel.dish.util.data.StringUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 订单预留
 * 预留单列表 适配器
 */
public class ReserveOrderListAdapter extends BaseAdapter {

    private List<ReserveOrder> orders = new ArrayList<>();

    /**
     * May be null; a release click is then ignored.
     */
    private OnReserveOrderListItemEventListener reserveOrderListItemEventListener;

    public void setReserveOrderListItemEventListener(OnReserveOrderListItemEventListener reserveOrderListItemEventListener) {
        this.reserveOrderListItemEventListener = reserveOrderListItemEventListener;
    }

    public void setOrders(List<ReserveOrder> orders) {
        // A null argument becomes a fresh empty list, so later addOrders and addNewOrders calls
        // have a list to work on.
        this.orders = orders == null ? new ArrayList<ReserveOrder>() : orders;
        notifyDataSetChanged();
    }

    public void addOrders(List<ReserveOrder> orders) {
        this.orders.addAll(orders);
        notifyDataSetChanged();
    }

    public void addNewOrders(List<ReserveOrder> orders) {
        // The copy comes first so that passing this adapter's own list still works; otherwise
        // clear() would empty the source before addAll read from it.
        List<ReserveOrder> newOrders = new ArrayList<>(orders);
        this.orders.clear();
        this.orders.addAll(newOrders);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return orders == null ? 0 : orders.size();
    }

    @Override
    public ReserveOrder getItem(int position) {
        return orders.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View itemView;
        ViewHolder holder;
        Context context = parent.getContext();
        // Only a fresh row is inflated and wired up; a recycled row gets its holder back from the
        // tag.
        if (convertView == null) {
            holder = new ViewHolder();
            itemView = LayoutInflater.from(context).inflate(R.layout.list_item_reserve_table_order_info, parent, false);
            holder.tvReserveOrderNoTitle = itemView.findViewById(R.id.tvReserveOrderNoTitle);
            holder.tvReserveOrderNo = itemView.findViewById(R.id.tvReserveOrderNo);
            holder.tvReserveOrderPayStatus = itemView.findViewById(R.id.tvReserveOrderPayStatus);
            holder.tvReserveOrderAmount = itemView.findViewById(R.id.tvReserveOrderAmount);
            holder.tvReserveOrderTime = itemView.findViewById(R.id.tvReserveOrderTime);
            holder.tvReserveOrderConsignee = itemView.findViewById(R.id.tvReserveOrderConsignee);
            holder.tvReserveOrderConsigneePhone = itemView.findViewById(R.id.tvReserveOrderConsigneePhone);
            holder.tvReserveOrderReserveTime = itemView.findViewById(R.id.tvReserveOrderReserveTime);
            holder.tvReserveOrderTableName = itemView.findViewById(R.id.tvReserveOrderTableName);
            holder.tvReserveOrderDiner = itemView.findViewById(R.id.tvReserveOrderDiner);
            holder.tvReserveOrderPlatform = itemView.findViewById(R.id.tvReserveOrderPlatform);
            holder.tvReserveOrderMealType = itemView.findViewById(R.id.tvReserveOrderMealType);
            holder.tvReserveOrderOPMan = itemView.findViewById(R.id.tvReserveOrderOPMan);
            holder.tvReserveOrderMemo = itemView.findViewById(R.id.tvReserveOrderMemo);

            holder.llReserveOrderOperation = itemView.findViewById(R.id.llReserveOrderOperation);
            holder.tvReserveOrderRelease = itemView.findViewById(R.id.tvReserveOrderRelease);
            itemView.setTag(holder);
        } else {
            itemView = convertView;
            holder = (ViewHolder) itemView.getTag();
        }
        ReserveOrder order = getItem(position);
        // Only orderType 0 gets dark text and a payment status. Any other value, including 1, is
        // drawn in red and labelled 预留单.
        if (!StringUtil.getValue(order.orderType).trim().isEmpty() && order.orderType == 0) {
            holder.tvReserveOrderNoTitle.setTextColor(context.getResources().getColor(R.color.color_333333));
            holder.tvReserveOrderNo.setTextColor(context.getResources().getColor(R.color.color_333333));
            holder.tvReserveOrderPayStatus.setTextColor(context.getResources().getColor(R.color.color_333333));
            //status=2 代表已核销，isPay=0 代表未支付，其余为未核销
            holder.tvReserveOrderPayStatus.setText(order.status == 2 ? "已核销" : (order.isPay == 0 ? "未支付" : "未核销"));
        } else {
            holder.tvReserveOrderNoTitle.setTextColor(context.getResources().getColor(R.color.color_f10000));
            holder.tvReserveOrderNo.setTextColor(context.getResources().getColor(R.color.color_f10000));
            holder.tvReserveOrderPayStatus.setTextColor(context.getResources().getColor(R.color.color_f10000));
            holder.tvReserveOrderPayStatus.setText("预留单");
        }
        //order no
        holder.tvReserveOrderNo.setText(StringUtil.getValueDefaultAcross(order.orderId));
        //order amount =订金金额+入餐金额
        holder.tvReserveOrderAmount.setText(StringUtil.getDecimalStrValue(order.ydAmount.add(order.itemAmount)));
        //下单时间
        holder.tvReserveOrderTime.setText(StringUtil.getValueDefaultAcross(order.orderTime));
        //收货人
        holder.tvReserveOrderConsignee.setText(StringUtil.getValueDefaultAcross(order.nickName));
        //收货电话
        holder.tvReserveOrderConsigneePhone.setText(StringUtil.getValueDefaultAcross(String.format("(%s)", StringUtil.getValue(order.phone))));
        //预订时间
        String reserveTime = "-";
        // The date part is kept up to and including the first space. If ydDate has no space, the
        // "-" placeholder stays. So ydDate "D T" with countTime "18:30" gives "D 18:30", while a
        // ydDate with no space gives "-18:30".
        if (!StringUtil.getValue(order.ydDate).trim().isEmpty() && StringUtil.getValue(order.ydDate).trim().contains(" ")) {
            reserveTime = StringUtil.getValue(order.ydDate).substring(0, StringUtil.getValue(order.ydDate).indexOf(" ") + 1);
        }
        if (!StringUtil.getValue(order.countTime).trim().isEmpty()) {
            reserveTime += StringUtil.getValue(order.countTime);
        }
        holder.tvReserveOrderReserveTime.setText(reserveTime);
        //预定包间
        holder.tvReserveOrderTableName.setText(StringUtil.getValueDefaultAcross(order.tableName));
        //就餐人数
        holder.tvReserveOrderDiner.setText(StringUtil.getValueDefaultAcross(Integer.valueOf(order.peopleNum)));
        //预订平台
        holder.tvReserveOrderPlatform.setText(StringUtil.getValueDefaultAcross(order.platform));
        //取餐方式
        holder.tvReserveOrderMealType.setText(StringUtil.getValueDefaultAcross(order.mealType));
        //操作人
        holder.tvReserveOrderOPMan.setText(StringUtil.getValueDefaultAcross(order.opMan));
        //订单备注
        holder.tvReserveOrderMemo.setText(StringUtil.getValue(order.memo));

        // The null check lets layouts without the operation area reuse this adapter.
        if (holder.llReserveOrderOperation != null) {
            //orderType 为 1 时显示释放操作
            boolean operateFlag = order.orderType == 1;
            holder.llReserveOrderOperation.setVisibility(operateFlag ? View.VISIBLE : View.GONE);
            // The lambda captures the order bound in this call, so a click reports the order the
            // row currently shows.
            holder.llReserveOrderOperation.setOnClickListener(operateFlag ? (view -> {
                if (reserveOrderListItemEventListener != null) {
                    reserveOrderListItemEventListener.orderReleaseClick(order);
                }
            }) : null);
        }
        return itemView;
    }

    /**
     * Callback through which the hosting screen handles the release action for a row's order.
     */
    public interface OnReserveOrderListItemEventListener {
        void orderReleaseClick(ReserveOrder order);
    }

    /**
     * Caches the row's view lookups; llReserveOrderOperation may be null when the inflated layout
     * lacks that id.
     */
    public static class ViewHolder {
        TextView tvReserveOrderNoTitle;
        TextView tvReserveOrderNo;//订单编号
        TextView tvReserveOrderPayStatus;//订单状态，未支付  未核销
        TextView tvReserveOrderAmount;//订单金额
        TextView tvReserveOrderTime;//下单时间

        TextView tvReserveOrderConsignee;//预留人
        TextView tvReserveOrderConsigneePhone;//预留人电话号码
        TextView tvReserveOrderReserveTime;//预定时间
        TextView tvReserveOrderTableName;//已选包间
        TextView tvReserveOrderDiner;//就餐人数
        TextView tvReserveOrderPlatform;//预订平台
        TextView tvReserveOrderMealType;//取餐方式
        TextView tvReserveOrderOPMan;//操作人
        TextView tvReserveOrderMemo;//订单备注内容


        LinearLayout llReserveOrderOperation;
        TextView tvReserveOrderRelease;
    }

}
