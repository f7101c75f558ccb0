/*
 * Feeds a grid of a member's e-coupons, each cell showing only its template name, with
 * per-position toggle selection kept in oecCheck. A selected cell gets the filled light-yellow
 * drawable and white text; an unselected cell gets the yellow outlined drawable and color_f89e01
 * text. setSelectPos flips a position and notifies observers. addNewECoupons resets the selection,
 * while setECoupons and addECoupons keep existing flags by position.
 */
package com.seldarel.dish.adapter;

import android.content.Context;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.blankj.utilcode.utils.EmptyUtils;
import com.seldarel.dish.R;
import com.seldarel.dish.entity.member.ECoupon;
import com.seldarel.dish.entity.report.MemberECoupon;
import com.seldarel.dish.util.data.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class MemberLoginECouponsAdapter extends BaseAdapter {

    private List<MemberECoupon> memberECoupons = new ArrayList<>();
    private int selectedPosition = 0;
    private SparseBooleanArray oecCheck = new SparseBooleanArray();//各位置的选中状态记录
    private MemberECouponEventListener memberECouponEventListener;

    /**
     * Live selection array; once addNewECoupons swaps in a new instance, references fetched
     * earlier stop tracking toggles.
     */
    public SparseBooleanArray getOecCheck() {
        return oecCheck;
    }

    public void setMemberECouponEventListener(MemberECouponEventListener memberECouponEventListener) {
        this.memberECouponEventListener = memberECouponEventListener;
    }

    public void setECoupons(List<MemberECoupon> memberECoupons) {
        this.memberECoupons = memberECoupons;
        notifyDataSetChanged();
    }

    public void addECoupons(List<MemberECoupon> memberECoupons) {
        this.memberECoupons.addAll(memberECoupons);
        notifyDataSetChanged();
    }

    /**
     * Clears the held list before adding, so passing that same list leaves it empty; selection is
     * reset to a new array sized to the new count.
     */
    public void addNewECoupons(List<MemberECoupon> memberECoupons) {
        this.memberECoupons.clear();
        this.memberECoupons.addAll(memberECoupons);
        oecCheck.clear();
        oecCheck= new SparseBooleanArray(memberECoupons.size());
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return memberECoupons == null ? 0 : memberECoupons.size();
    }

    @Override
    public MemberECoupon getItem(int position) {
        return memberECoupons.get(position);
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
            view = inflater.inflate(R.layout.grid_item_member_e_coupon_info, parent, false);
            viewHolder.gvItemWXMemberECName = (TextView) view.findViewById(R.id.gvItemWXMemberECName);
            view.setTag(viewHolder);
        } else {
            view = convertView;
            viewHolder = (ViewHolder) view.getTag();
        }

        // Positions never toggled read false from SparseBooleanArray, so cells start unselected.
        if (oecCheck.get(position)) {
            viewHolder.gvItemWXMemberECName.setBackground(context.getResources().getDrawable(R.drawable.shape_light_yellow_ra5_bt_nor));
            viewHolder.gvItemWXMemberECName.setTextColor(context.getResources().getColor(R.color.color_ffffff));
        } else {
            viewHolder.gvItemWXMemberECName.setBackground(context.getResources().getDrawable(R.drawable.shape_yellow_side_ra5_bt));
            viewHolder.gvItemWXMemberECName.setTextColor(context.getResources().getColor(R.color.color_f89e01));
        }

        MemberECoupon item = getItem(position);
        // Text is set only for a non-empty templateName, through StringUtil.getValueDefaultAcross.
        if (!EmptyUtils.isEmpty(item.templateName)) {
            viewHolder.gvItemWXMemberECName.setText(StringUtil.getValueDefaultAcross(item.templateName));
        }
        return view;
    }

    public static class ViewHolder {
        TextView gvItemWXMemberECName;
    }

    public interface MemberECouponEventListener {
        void eCouponInfoClick(ECoupon goodsGiftItem);
    }

    /**
     * Each call flips the stored flag; for example, an untouched position becomes true, then false
     * on the next call. Observers are then told through notifyDataSetInvalidated, not
     * notifyDataSetChanged.
     */
    public void setSelectPos(int position) {
        if (oecCheck != null) {//切换该位置的选中状态
            oecCheck.put(position, !oecCheck.get(position));
        }
        notifyDataSetInvalidated();
    }
}
