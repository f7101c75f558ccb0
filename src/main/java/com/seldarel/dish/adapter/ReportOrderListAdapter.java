/*
 * Fills the order amount detail list of the turnover report, one row per TOOrder. Each row shows
 * the order time, day serial, trade type and paid amount. A field that is empty, or only
 * whitespace once passed through StringUtil.getValue, is shown as "-". The trade type comes from
 * the islive channel code when it is present. Otherwise it comes from type, where zero means an
 * immediate order and anything else a delivery order. Rows are recycled through a ViewHolder kept
 * in each view's tag.
 */
package com.seldarel.dish.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.blankj.utilcode.utils.EmptyUtils;
import com.seldarel.dish.R;
import com.seldarel.dish.takeout.entity.TOOrder;
import com.seldarel.dish.util.data.StringUtil;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * 营业额统计 订单金额明细 适配器
 */
public class ReportOrderListAdapter extends BaseAdapter {

    /**
     * setToOrders stores the caller's list itself, while addNewToOrders keeps this list object and
     * only swaps its contents.
     */
    private List<TOOrder> toOrders = new ArrayList<>();

    public void setToOrders(List<TOOrder> orders) {
        this.toOrders = orders;
        notifyDataSetChanged();
    }

    public void addToOrders(List<TOOrder> orders) {
        this.toOrders.addAll(orders);
        notifyDataSetChanged();
    }

    public void addNewToOrders(List<TOOrder> orders) {
        this.toOrders.clear();
        this.toOrders.addAll(orders);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list, possible after setToOrders(null), counts as empty.
        return toOrders == null ? 0 : toOrders.size();
    }

    @Override
    public TOOrder getItem(int position) {
        return toOrders.get(position);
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
        // The layout is inflated and its views looked up only for a fresh row; a recycled row gets
        // its holder back from the tag.
        if (convertView == null) {
            holder = new ViewHolder();
            itemView = LayoutInflater.from(context).inflate(R.layout.list_item_business_report_order_detail_info, parent, false);
            holder.llBROrderDetailItem = itemView.findViewById(R.id.llBROrderDetailItem);
            holder.tvBROrderDetailDate = itemView.findViewById(R.id.tvBROrderDetailDate);
            holder.tvBROrderDetailDaySn = itemView.findViewById(R.id.tvBROrderDetailDaySn);
            holder.tvBROrderDetailTradeType = itemView.findViewById(R.id.tvBROrderDetailTradeType);
            holder.tvBROrderDetailAmount = itemView.findViewById(R.id.tvBROrderDetailAmount);
            itemView.setTag(holder);
        } else {
            itemView = convertView;
            holder = (ViewHolder) itemView.getTag();
        }
        TOOrder order = getItem(position);
        //下单时间
        if (EmptyUtils.isEmpty(StringUtil.getValue(order.date)) || StringUtil.getValue(order.date).trim().isEmpty()) {
            holder.tvBROrderDetailDate.setText("-");
        } else {
            holder.tvBROrderDetailDate.setText(StringUtil.getValue(order.date));
        }
        //订单号
        if (EmptyUtils.isEmpty(StringUtil.getValue(order.daysn)) || StringUtil.getValue(order.daysn).trim().isEmpty()) {
            holder.tvBROrderDetailDaySn.setText("-");
        } else {
            holder.tvBROrderDetailDaySn.setText(order.daysn);
        }
        //交易类型
        if (!EmptyUtils.isEmpty(StringUtil.getValue(order.islive)) && !StringUtil.getValue(order.islive).trim().isEmpty()) {
            holder.tvBROrderDetailTradeType.setText(getOrderChannel(order.islive));
        } else {
            if (EmptyUtils.isEmpty(StringUtil.getValue(order.type)) || StringUtil.getValue(order.type).trim().isEmpty()) {
                holder.tvBROrderDetailTradeType.setText("-");
            } else {
                // type goes through Integer.valueOf before the zero comparison, so "0" gives 立即单
                // and "1" or "5" give 配送单. A non-numeric type throws NumberFormatException from
                // Integer.valueOf.
                holder.tvBROrderDetailTradeType.setText(StringUtil.getDecimalValue(Integer.valueOf(order.type)).compareTo(BigDecimal.ZERO) == 0 ? "立即单" : "配送单");
            }
        }
        //实付金额
        if (EmptyUtils.isEmpty(StringUtil.getValue(order.amount)) || StringUtil.getValue(order.amount).trim().isEmpty()) {
            holder.tvBROrderDetailAmount.setText("-");
        } else {
            holder.tvBROrderDetailAmount.setText(StringUtil.getValue(order.amount));
        }

        return itemView;
    }

    /**
     * 获取订单渠道
     *
     * @param orderChannel 订单渠道
     * @return 渠道 String
     */
    private String getOrderChannel(String orderChannel) {
        // The caller only passes a non-blank code, so the switch never sees null. "5" and any
        // unlisted code, such as "9", fall to the default 自营外卖 label.
        switch (orderChannel) {
            case "0":
                return "收银订单";
            case "1":
                return "扫码点餐";
            case "2":
                return "美团外卖";
            case "3":
                return "饿了么外卖";
            case "4":
                return "金康外卖";
            case "6":
                return "快速收银";
            case "7":
                return "金小二云版";
            default:
                return "自营外卖";
        }
    }


    /**
     * Caches the row's view lookups so that binding a recycled row does not call findViewById
     * again.
     */
    public static class ViewHolder {
        LinearLayout llBROrderDetailItem;
        TextView tvBROrderDetailDate;
        TextView tvBROrderDetailDaySn;
        TextView tvBROrderDetailTradeType;
        TextView tvBROrderDetailAmount;
    }
}
