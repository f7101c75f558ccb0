/*
 * Backs a grid of payment ways for member recharge and highlights at most one selected entry. Data
 * comes in through three feeders. setPayWays swaps in the caller's list. addPayWays appends to the
 * current list. addNewPayWays refills the current list in place and clears the selection. getView
 * reuses rows through a ViewHolder stored in each view's tag. It styles the row whose position
 * equals selectPos differently from the rest. Callers move the highlight with setSelectPos, which
 * redraws the whole grid.
 */
package com.seldarel.dish.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.seldarel.dish.R;
import com.seldarel.dish.entity.db.PayWay;

import java.util.ArrayList;
import java.util.List;

/**
 * 会员充值支付方式 适配器
 */
public class RechargePayWayListAdapter extends BaseAdapter {

    /**
     * Replaced by reference in setPayWays, so later addPayWays calls append to whatever list the
     * caller passed in.
     */
    private List<PayWay> payWays = new ArrayList<>();

    /**
     * -1 means nothing is selected: no row position ever equals it, so every row is drawn with the
     * unselected style.
     */
    private int selectPos = -1;

    public void setPayWays(List<PayWay> payWays) {
        this.payWays = payWays;
        notifyDataSetChanged();
    }

    public void addPayWays(List<PayWay> payWays) {
        this.payWays.addAll(payWays);
        notifyDataSetChanged();
    }

    /**
     * Resetting selectPos here keeps an old index from highlighting an unrelated row of the new
     * data.
     */
    public void addNewPayWays(List<PayWay> payWays) {
        this.payWays.clear();
        this.payWays.addAll(payWays);
        this.selectPos = -1;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list, possible after setPayWays(null), counts as empty.
        return payWays == null ? 0 : payWays.size();
    }

    @Override
    public PayWay getItem(int position) {
        return payWays.get(position);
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
        if (convertView == null) {
            holder = new ViewHolder();
            itemView = LayoutInflater.from(context).inflate(R.layout.grid_item_member_recharge_pay_way, parent, false);
            holder.KindPayWayName = itemView.findViewById(R.id.gvItemPayWayListName);
            itemView.setTag(holder);
        } else {
            itemView = convertView;
            holder = (ViewHolder) convertView.getTag();
        }
        PayWay item = getItem(position);
        holder.KindPayWayName.setText(item.name);

        // Both branches set the background and the text colour, because a recycled row may still
        // carry the other style from its previous position.
        if (selectPos == position) {
            //选中
            holder.KindPayWayName.setBackground(context.getResources().getDrawable(R.drawable.shape_light_yellow_ra5_bt_nor));
            holder.KindPayWayName.setTextColor(context.getResources().getColor(R.color.color_ffffff));
        } else {
            holder.KindPayWayName.setBackground(context.getResources().getDrawable(R.drawable.shape_yellow_side_ra5_bt));
            holder.KindPayWayName.setTextColor(context.getResources().getColor(R.color.color_f89e01));
        }

        return itemView;
    }

    public void setSelectPos(int position) {
        // Only the upper bound is checked. With 3 entries, setSelectPos(3) is ignored and
        // setSelectPos(1) highlights the second entry. A negative value such as -1 passes and
        // clears the highlight.
        if (position < getCount()) {
            this.selectPos = position;
            notifyDataSetChanged();
        }
    }

    public static class ViewHolder {
        TextView KindPayWayName;
    }
}
