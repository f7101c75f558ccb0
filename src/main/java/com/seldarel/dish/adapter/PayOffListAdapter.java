/*
 * Feeds a list of PayOff records to an AdapterView, one row per record showing its pay way and
 * payment text. The list is replaced with setPayOffs, appended to with addPayOffs, or refilled in
 * place with addNewPayOffs, and each call ends in notifyDataSetChanged so the view redraws.
 * getView inflates a row once, caches its two TextViews in a ViewHolder stored as the row's tag,
 * and reuses that holder when the row is recycled.
 */
package com.seldarel.dish.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.seldarel.dish.R;
import com.seldarel.dish.entity.payment.PayOff;

import java.util.ArrayList;
import java.util.List;

public class PayOffListAdapter extends BaseAdapter {



    private List<PayOff> payoffs = new ArrayList<>();

    public PayOffListAdapter() {
    }

    /**
     * Keeps the caller's list itself rather than a copy, so later addPayOffs or addNewPayOffs
     * calls change that same list object.
     */
    public void setPayOffs(List<PayOff> payoffs) {
        this.payoffs = payoffs;
        notifyDataSetChanged();
    }

    public void addPayOffs(List<PayOff> payoffs) {
        this.payoffs.addAll(payoffs);
        notifyDataSetChanged();
    }

    /**
     * Clears and refills the list held now instead of swapping the reference, so a list handed in
     * through setPayOffs is emptied too.
     */
    public void addNewPayOffs(List<PayOff> payoffs) {
        this.payoffs.clear();
        this.payoffs.addAll(payoffs);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list passed to setPayOffs is reported as zero rows here, though the add methods
        // would throw on it.
        return payoffs == null ? 0 : payoffs.size();
    }

    @Override
    public PayOff getItem(int position) {
        return payoffs.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        Context context = parent.getContext();
        ViewHolder mViewHolder;
        if (convertView == null) {
            mViewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.list_item_payoff_info, parent, false);
            mViewHolder.payOffPayWay = convertView.findViewById(R.id.tvPayOffPayWay);
            mViewHolder.payOffPayment = convertView.findViewById(R.id.tvPayOffPayment);

            convertView.setTag(mViewHolder);
        } else {
            mViewHolder = (ViewHolder) view.getTag();
            convertView = view;
        }

        PayOff payOff = getItem(position);
        if (payOff != null) {
            String payOffPayWay = payOff.payWay;
            // A missing field is shown as a single dash rather than left blank.
            if (payOffPayWay == null) {
                payOffPayWay = "-";
            }
            mViewHolder.payOffPayWay.setText(payOffPayWay);

            String payOffPayment = payOff.payment;
            if (payOffPayment == null) {
                payOffPayment = "-";
            }
            mViewHolder.payOffPayment.setText(payOffPayment);
        }

        return convertView;
    }

    public static class ViewHolder {
        TextView payOffPayWay;
        TextView payOffPayment;
    }
}
