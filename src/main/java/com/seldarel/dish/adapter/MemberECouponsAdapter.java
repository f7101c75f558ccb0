/*
 * Feeds a list of member e-coupons showing each title and denomination, with multi-selection kept
 * per position in oecCheck. setSelectPos flips one position's flag and redraws, and getView paints
 * a selected row with the color_50_f89e01 background and every other row transparent. The info
 * icon forwards the row's coupon to the registered MemberECouponEventListener. Only addNewECoupons
 * resets the selection; setECoupons and addECoupons keep the flags, which stay tied to positions
 * rather than to coupons.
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
import com.seldarel.dish.entity.member.ECoupon;
import com.seldarel.dish.util.data.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class MemberECouponsAdapter extends BaseAdapter {

    private List<ECoupon> eCoupons = new ArrayList<>();
    private int selectedPosition = 0;
    private SparseBooleanArray oecCheck = new SparseBooleanArray();//各位置的选中状态记录
    private MemberECouponEventListener memberECouponEventListener;

    /**
     * Returns the live array, so callers read current selections from it. addNewECoupons replaces
     * it with a new instance, so a reference fetched earlier no longer sees later toggles.
     */
    public SparseBooleanArray getOecCheck() {
        return oecCheck;
    }

    public void setMemberECouponEventListener(MemberECouponEventListener memberECouponEventListener) {
        this.memberECouponEventListener = memberECouponEventListener;
    }

    public void setECoupons(List<ECoupon> eCoupons) {
        this.eCoupons = eCoupons;
        notifyDataSetChanged();
    }

    public void addECoupons(List<ECoupon> eCoupons) {
        this.eCoupons.addAll(eCoupons);
        notifyDataSetChanged();
    }

    /**
     * Replaces the contents and drops all selections, starting a fresh array sized to the new
     * list; passing the held list itself would empty it before adding.
     */
    public void addNewECoupons(List<ECoupon> eCoupons) {
        this.eCoupons.clear();
        this.eCoupons.addAll(eCoupons);
        oecCheck.clear();
        oecCheck= new SparseBooleanArray(eCoupons.size());
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return eCoupons == null ? 0 : eCoupons.size();
    }

    @Override
    public ECoupon getItem(int position) {
        return eCoupons.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Context context = parent.getContext();
        View view = null;
        ViewHolder viewHolder = null;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            LayoutInflater inflater = LayoutInflater.from(context);
            view = inflater.inflate(R.layout.list_item_member_e_coupon_info, parent, false);
            viewHolder.llMemberECouponItem = (LinearLayout) view.findViewById(R.id.llMemberECouponItem);
            viewHolder.tvECouponName = (TextView) view.findViewById(R.id.tvECouponName);
            viewHolder.tvECouponDeno = (TextView) view.findViewById(R.id.tvECouponDeno);
            viewHolder.ivECouponInfo = (ImageView) view.findViewById(R.id.ivECouponInfo);
            view.setTag(viewHolder);
        } else {
            view = convertView;
            viewHolder = (ViewHolder) view.getTag();
        }

        // SparseBooleanArray.get returns false for positions never toggled, so unselected is the
        // default.
        if (oecCheck.get(position)) {
            viewHolder.llMemberECouponItem.setBackgroundColor(context.getResources().getColor(R.color.color_50_f89e01));
        } else {
            viewHolder.llMemberECouponItem.setBackgroundColor(context.getResources().getColor(R.color.transparent));
        }

        final ECoupon item = getItem(position);
        if (!EmptyUtils.isEmpty(item.title)) {
            viewHolder.tvECouponName.setText(item.title);
        } else {
            viewHolder.tvECouponName.setText("-");
        }
        // A non-empty denomination is shown through StringUtil's decimal formatting; otherwise "-"
        // is shown.
        if (!EmptyUtils.isEmpty(item.deno)) {
            viewHolder.tvECouponDeno.setText(StringUtil.getDecimalStrValue(item.deno));
        } else {
            viewHolder.tvECouponDeno.setText("-");
        }
        // A new click lambda is set on every bind, replacing the recycled row's earlier one so the
        // icon reports this row's item; with no listener registered, the click does nothing.
        if (viewHolder.ivECouponInfo != null) {
            viewHolder.ivECouponInfo.setOnClickListener(view1 -> {
                if (memberECouponEventListener != null) {
                    memberECouponEventListener.eCouponInfoClick(item);
                }
            });
        }
        return view;
    }

    public static class ViewHolder {
        LinearLayout llMemberECouponItem;
        TextView tvECouponName;
        TextView tvECouponDeno;
        ImageView ivECouponInfo;
    }

    public interface MemberECouponEventListener {
        void eCouponInfoClick(ECoupon goodsGiftItem);
    }

    /**
     * Flips the flag: the first call for position 2 stores true and a second stores false, with
     * the entry staying in the array. notifyDataSetChanged then repaints every visible row's
     * background.
     */
    public void setSelectPos(int position) {
        if (oecCheck != null) {//切换该位置的选中状态
            oecCheck.put(position, !oecCheck.get(position));
        }

        notifyDataSetChanged();
    }
}
