/*
 * Lists order distribution entries, each row with a name, frame text, count and a comparison with
 * an earlier period drawn as an arrow and a value. The arrow and its colour come from each item's
 * compareLast. The value next to the arrow is picked from one of four item fields by
 * compareLastType, which applies to the whole adapter. setCompareLastType does not redraw by
 * itself, so a new type shows only on the next redraw.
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
import com.seldarel.dish.entity.report.OrderDistribution;
import com.seldarel.dish.util.data.StringUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 订单分布列表适配器
 */
public class OrderDistributionAdapter extends BaseAdapter {

    private List<OrderDistribution> distributions = new ArrayList<>();
    /**
     * -1 matches no case in getCompareValue, so until a type is set the compareLast7 field is
     * shown.
     */
    private int compareLastType = -1;

    public void setOrderDistributions(List<OrderDistribution> distributions) {
        this.distributions = distributions;
        notifyDataSetChanged();
    }

    public void addOrderDistributions(List<OrderDistribution> distributions) {
        this.distributions.addAll(distributions);
        notifyDataSetChanged();
    }

    public void addNewOrderDistributions(List<OrderDistribution> distributions) {
        this.distributions.clear();
        this.distributions.addAll(distributions);
        notifyDataSetChanged();
    }

    public void setCompareLastType(int compareLastType) {
        // No notifyDataSetChanged here; rows already drawn keep the old value until the list is
        // redrawn.
        this.compareLastType = compareLastType;
    }

    @Override
    public int getCount() {
        // A null list, which setOrderDistributions can store, counts as empty.
        return distributions == null ? 0 : distributions.size();
    }

    @Override
    public OrderDistribution getItem(int position) {
        return distributions.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        final Context context = parent.getContext();

        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.list_item_order_distribution_info, parent, false);
            viewHolder.llOrderDistributionItem = (LinearLayout) convertView.findViewById(R.id.llOrderDistributionItem);
            viewHolder.tvOrderDistributionName = (TextView) convertView.findViewById(R.id.tvOrderDistributionName);
            viewHolder.tvOrderDistributionFrame = (TextView) convertView.findViewById(R.id.tvOrderDistributionFrame);
            viewHolder.tvOrderDistributionCount = (TextView) convertView.findViewById(R.id.tvOrderDistributionCount);
            viewHolder.tvOrderDistributionCompareArrows = (TextView) convertView.findViewById(R.id.tvOrderDistributionCompareArrows);
            viewHolder.tvOrderDistributionCompare = (TextView) convertView.findViewById(R.id.tvOrderDistributionCompare);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        OrderDistribution item = getItem(position);
        viewHolder.tvOrderDistributionName.setText(StringUtil.getValueDefaultAcross(item.disName));
        // Frame text goes through StringUtil.getValue, not getValueDefaultAcross like the other
        // fields.
        viewHolder.tvOrderDistributionFrame.setText(StringUtil.getValue(item.disFrame));
        viewHolder.tvOrderDistributionCount.setText(StringUtil.getValueDefaultAcross(getCountValue(item)));

        // The arrow, its colour and the value are reset on every bind, because a recycled row may
        // still show an up or down arrow from another item.
        String arrows = context.getString(R.string.hold_line);
        viewHolder.tvOrderDistributionCompareArrows.setTextColor(context.getResources().getColor(R.color.color_333333));
        viewHolder.tvOrderDistributionCompare.setText("");
        // Only compareLast % 3 picks the arrow: 4 gives 1, so up; 5 gives 2, so down; 3, 0 or -1
        // (Java's % keeps the sign, so -1 % 3 is -1) keep the hold line with no value.
        if (item.compareLast % 3 == 1) {
            arrows = context.getString(R.string.arrows_up);
            viewHolder.tvOrderDistributionCompareArrows.setTextColor(context.getResources().getColor(R.color.color_f10000));
            viewHolder.tvOrderDistributionCompare.setText(getCompareValue(item));
        } else if (item.compareLast % 3 == 2) {
            arrows = context.getString(R.string.arrows_down);
            viewHolder.tvOrderDistributionCompareArrows.setTextColor(context.getResources().getColor(R.color.color_119e0e));
            viewHolder.tvOrderDistributionCompare.setText(getCompareValue(item));
        }
        viewHolder.tvOrderDistributionCompareArrows.setText(arrows);
        return convertView;
    }

    private String getCompareValue(OrderDistribution item) {
        String compareValue;
        // compareLastType 1 shows compareLast0, 2 shows compareLast30, 3 shows compareLastCustom,
        // and any other value, including the starting -1, shows compareLast7.
        switch (compareLastType) {
            case 1:
                compareValue = StringUtil.getValueDefaultAcross(item.compareLast0);
                break;
            case 2:
                compareValue = StringUtil.getValueDefaultAcross(item.compareLast30);
                break;
            case 3:
                compareValue = StringUtil.getValueDefaultAcross(item.compareLastCustom);
                break;
            default:
                compareValue = StringUtil.getValueDefaultAcross(item.compareLast7);
                break;
        }
        return compareValue;
    }

    private int getCountValue(OrderDistribution item) {
        // Passes the item's count through unchanged.
        return item.count;
    }

    public static class ViewHolder {
        LinearLayout llOrderDistributionItem;
        TextView tvOrderDistributionName;
        TextView tvOrderDistributionFrame;
        TextView tvOrderDistributionCount;
        TextView tvOrderDistributionCompareArrows;
        TextView tvOrderDistributionCompare;
    }
}
