/*
 * Shows a list of coupons, each with a remove icon. addCoupons replaces the contents with a
 * de-duplicated copy of the input, and each row's remove icon calls remove, which refreshes the
 * list.
 */
package com.seldarel.dish.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.seldarel.dish.R;
import com.seldarel.dish.entity.member.ECoupon;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 优惠券入口
 */
public class CouponListAdapter extends BaseAdapter {

    private List<ECoupon> coupons = new ArrayList<>();

    /**
     * Returns the live list, so changes by the caller change what is shown.
     */
    public List<ECoupon> getCoupons() {
        return coupons;
    }

    /**
     * Always clears first, so null or empty input leaves an empty list.
     */
    public void addCoupons(List<ECoupon> coupons) {
        this.coupons.clear();
        if (coupons != null && !coupons.isEmpty()) {
            // 去重
            Set<ECoupon> hs = new HashSet<ECoupon>(coupons);
            this.coupons.addAll(hs);
        }

        notifyDataSetChanged();
    }

    public void remove(ECoupon coupon) {
        if (coupons != null && !coupons.isEmpty()) {
            // Removes the first element equal to the coupon; the cast picks remove(Object) over
            // the index overload.
            this.coupons.remove((Object) coupon);
        }

        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return coupons == null ? 0 : coupons.size();
    }

    @Override
    public ECoupon getItem(int position) {
        return coupons.get(position);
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

            convertView = LayoutInflater.from(context).inflate(R.layout.list_item_coupon_info, parent, false);

            holder.tvCouponCode = convertView.findViewById(R.id.tvCouponCode);
            holder.tvCouponName = convertView.findViewById(R.id.tvCouponName);
            holder.ivCouponRemove = convertView.findViewById(R.id.ivCouponRemove);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final ECoupon coupon = getItem(position);

        holder.tvCouponCode.setText(coupon.ticketCode);
        holder.tvCouponName.setText(coupon.name);

        // The listener is set again on every bind so a recycled row removes its current coupon
        // rather than an earlier one.
        holder.ivCouponRemove.setOnClickListener(v -> remove(coupon));

        return convertView;
    }

    public static class ViewHolder {
        TextView tvCouponCode;

        TextView tvCouponName;

        ImageView ivCouponRemove;
    }

}
