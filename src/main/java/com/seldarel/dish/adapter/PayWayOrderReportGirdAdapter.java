/*
 * Shows Pay entries in a grid, one cell per entry with a title, a value and a divider view. The
 * list can be replaced, appended to, or refilled in place, each followed by notifyDataSetChanged.
 * getView builds a ViewHolder on first inflation and on each binding writes the payway with a
 * trailing colon, rounds the amount to two decimals and decides whether the divider shows.
 */
package com.seldarel.dish.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.blankj.utilcode.utils.EmptyUtils;
import com.seldarel.dish.R;
import com.seldarel.dish.entity.report.Pay;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class PayWayOrderReportGirdAdapter extends BaseAdapter {

    private List<Pay> pays = new ArrayList<>();

    /**
     * Stores the given list itself, so addPays and addNewPays later change that object; getCount
     * reads it without a null check, so it must not be null.
     */
    public void setPays(List<Pay> pays) {
        this.pays = pays;
        notifyDataSetChanged();
    }

    public void addPays(List<Pay> pays) {
        this.pays.addAll(pays);
        notifyDataSetChanged();
    }

    public void addNewPays(List<Pay> pays) {
        this.pays.clear();
        this.pays.addAll(pays);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return pays.size();
    }

    @Override
    public Object getItem(int position) {
        return pays.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Context context = parent.getContext();
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.list_item_business_order_report_info, null);
            holder.title = convertView.findViewById(R.id.tvBusinessOrderReportTitle);
            holder.value = convertView.findViewById(R.id.tvBusinessOrderReportValue);
            holder.split = convertView.findViewById(R.id.tvBusinessOrderReportSplit);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        Pay pay = pays.get(position);
        if (pay != null) {
            if (!EmptyUtils.isEmpty(pay.payway)) {
                // A payway of "Cash" renders as "Cash:"; an empty payway leaves the title
                // untouched.
                holder.title.setText(String.format("%s:", pay.payway));
            }
            if (!EmptyUtils.isEmpty(pay.amount)) {
                // Rounds half up to two places: 12.345 becomes 12.35 and 7 becomes 7.00.
                String orderAmount = pay.amount.setScale(2, BigDecimal.ROUND_HALF_UP).toString();
                holder.value.setText(orderAmount);
            }
            // Hides the divider on positions 2, 5, 8 and so on, where position + 1 is a multiple
            // of 3; every other cell sets it visible again, which also resets a recycled view.
            if ((position + 1) % 3 == 0) {
                holder.split.setVisibility(View.INVISIBLE);
            } else {
                holder.split.setVisibility(View.VISIBLE);
            }
        }
        return convertView;
    }

    public static class ViewHolder {
        View split;
        TextView title;
        TextView value;
    }
}
