/*
 * Feeds a list of OECoupon entries to a list widget, showing each coupon's template name and
 * formatted amount, with "-" when either is empty. A SparseBooleanArray keyed by row position
 * records which rows are toggled on, and getView paints toggled rows with a highlight color and
 * all others transparent. setSelectPos flips one position's flag and redraws. addNewOECoupons
 * replaces the data and resets every flag, while setOECoupons and addOECoupons leave existing
 * flags keyed to their old positions. Tapping a row's info icon passes that row's coupon to the
 * registered listener, if one is set.
 */
package com.seldarel.dish.adapter;

import android.content.Context;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.blankj.utilcode.utils.EmptyUtils;
import com.seldarel.dish.R;
import com.seldarel.dish.entity.member.OECoupon;
import com.seldarel.dish.util.data.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class MemberOECouponsAdapter extends BaseAdapter {
    private List<OECoupon> oeCoupons = new ArrayList<>();
    private MemberOECouponEventListener memberECouponEventListener;
    private int selectedPosition = 0;
    /**
     * Toggle flags by adapter position; a position never put reads as false, so untouched rows
     * render without highlight.
     */
    private SparseBooleanArray oecCheck;

    /**
     * Returns the live array rather than a copy; addNewOECoupons swaps in a new instance, so a
     * reference taken earlier stops tracking after a reload.
     */
    public SparseBooleanArray getOecCheck() {
        return oecCheck;
    }

    public MemberOECouponsAdapter() {
        this.oecCheck = new SparseBooleanArray();
    }

    public void setMemberECouponEventListener(MemberOECouponEventListener memberECouponEventListener) {
        this.memberECouponEventListener = memberECouponEventListener;
    }

    /**
     * Keeps the caller's list by reference, so the later add methods mutate that same list and it
     * must accept addAll and clear.
     */
    public void setOECoupons(List<OECoupon> oeCoupons) {
        this.oeCoupons = oeCoupons;
        notifyDataSetChanged();
    }

    public void addOECoupons(List<OECoupon> oeCoupons) {
        this.oeCoupons.addAll(oeCoupons);
        notifyDataSetChanged();
    }

    public void addNewOECoupons(List<OECoupon> oeCoupons) {
        this.oeCoupons.clear();
        this.oeCoupons.addAll(oeCoupons);
        oecCheck.clear();
        // The old array is cleared before being replaced, so any holder of it from getOecCheck
        // also sees no rows toggled; the new one is sized to the incoming list.
        this.oecCheck = new SparseBooleanArray(oeCoupons.size());
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return oeCoupons == null ? 0:oeCoupons.size();
    }

    @Override
    public OECoupon getItem(int position) {
        return oeCoupons.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Context context = parent.getContext();
        ViewHolder holder = null;
        // Inflation and view lookups happen only when no recycled row is offered; a recycled row
        // brings its holder back through the tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.list_item_member_e_coupon_info, parent, false);
            holder.llMemberECouponItem = (LinearLayout) convertView.findViewById(R.id.llMemberECouponItem);
            holder.tvECouponName = (TextView) convertView.findViewById(R.id.tvECouponName);
            holder.tvECouponDeno = (TextView) convertView.findViewById(R.id.tvECouponDeno);
            holder.ivECouponInfo = (ImageView) convertView.findViewById(R.id.ivECouponInfo);
            convertView.setTag(holder);
        }else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Both branches set the background because a recycled row still carries the color of
        // whatever row it showed before.
        if (oecCheck.get(position)){
            holder.llMemberECouponItem.setBackgroundColor(context.getResources().getColor(R.color.color_50_f89e01));
        }else {
            holder.llMemberECouponItem.setBackgroundColor(context.getResources().getColor(R.color.transparent));
        }
        final OECoupon oeCoupon = getItem(position);
        if(!EmptyUtils.isEmpty(oeCoupon.templateName)){
            holder.tvECouponName.setText(oeCoupon.templateName);
        }else {
            holder.tvECouponName.setText("-");
        }
        if(!EmptyUtils.isEmpty(oeCoupon.amount)){
            holder.tvECouponDeno.setText(StringUtil.getDecimalStrValue(oeCoupon.amount));
        }else {
            holder.tvECouponDeno.setText("-");
        }
        if (holder.ivECouponInfo != null) {
            // A fresh click handler is attached on every bind so it captures this row's coupon,
            // and the listener field is read at click time, so registering it after binding still
            // works.
            holder.ivECouponInfo.setOnClickListener(v -> {
                if (memberECouponEventListener != null) {
                    memberECouponEventListener.oECouponInfoClick(oeCoupon);
                }
            });
        }
        return convertView;
    }

    public static class ViewHolder {
        LinearLayout llMemberECouponItem;
        TextView tvECouponName, tvECouponDeno;
        ImageView ivECouponInfo;
    }

    /**
     * Flips one flag and redraws the whole list: position 3 unset reads false and becomes true; a
     * second call sets it back to false.
     */
    public void setSelectPos(int position){
        if (oecCheck!=null){
            oecCheck.put(position,!oecCheck.get(position));
        }
        notifyDataSetChanged();
    }

    public interface MemberOECouponEventListener {
        void oECouponInfoClick(OECoupon oeCoupon);
    }

}
