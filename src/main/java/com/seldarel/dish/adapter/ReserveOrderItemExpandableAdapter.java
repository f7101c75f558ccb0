/*
 * Shows the dish lines of a reserve order as an expandable list. Each group is one ReserveDetail,
 * and its children are the entries of that detail's tcInfo array. The array is fixed at
 * construction. Group and child views are inflated from two layouts when no recycled view is
 * supplied. Views are re-bound on every call, with findViewById lookups and no holder. A null
 * entry hides its row. A TextView missing from the layout is skipped. The remark line is shown
 * only when the memo is non-blank after trimming.
 */
package com.seldarel.dish.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.blankj.utilcode.utils.EmptyUtils;
import com.seldarel.dish.R;
import com.seldarel.dish.entity.reserve.ReserveDetail;
import com.seldarel.dish.entity.reserve.TCInfo;
import com.seldarel.dish.util.data.StringUtil;

public class ReserveOrderItemExpandableAdapter extends BaseExpandableListAdapter {

    /**
     * Held by reference; a null array gives zero groups, but every detail reached by index must
     * carry a non-null tcInfo array.
     */
    private ReserveDetail[] details;

    /**
     * Layout resource ids fixed in the constructor and used by newGroupView and newChildView.
     */
    private int groupLayout;
    private int childLayout;

    /**
     * Obtained once from the constructor's Context and reused for every inflation.
     */
    private LayoutInflater mInflater;

    public ReserveOrderItemExpandableAdapter(Context context, ReserveDetail[] details) {
        super();
        this.details = details;
        this.groupLayout = R.layout.list_item_expand_rserve_order_detail;
        this.childLayout = R.layout.list_item_expand_rserve_order_detail_tcinfo;
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

    }

    @Override
    public int getGroupCount() {
        return details != null ? details.length : 0;
    }

    @Override
    public int getChildrenCount(int i) {
        // Reads tcInfo.length directly, so a detail with an empty array expands to no children,
        // and a null tcInfo throws NullPointerException.
        return details[i].tcInfo.length;
    }

    @Override
    public Object getGroup(int i) {
        return details[i];
    }

    @Override
    public Object getChild(final int i, final int i1) {
        return details[i].tcInfo[i1];
    }

    @Override
    public long getGroupId(final int i) {
        return i;
    }

    @Override
    public long getChildId(final int i, final int i1) {
        // Child ids are positions within the group, so the first child of group 0 and of group 1
        // both have id 0.
        return i1;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public View getGroupView(final int i, final boolean b, final View view, final ViewGroup viewGroup) {
        View v;
        // A fresh view is inflated only when the list offers none to recycle; either way the view
        // is bound again below.
        if (view == null) {
            v = newGroupView(b, viewGroup);
        } else {
            v = view;
        }
        bindGroupView(v, details, i);
        return v;
    }

    private void bindGroupView(final View v, final ReserveDetail[] details, final int position) {
        TextView tvReserveDetailName = v.findViewById(R.id.tvReserveDetailName);
        TextView tvReserveDetailNum = v.findViewById(R.id.tvReserveDetailNum);
        TextView tvReserveDetailUnit = v.findViewById(R.id.tvReserveDetailUnit);
        TextView tvReserveDetailAmount = v.findViewById(R.id.tvReserveDetailAmount);
        TextView tvReserveDetailRemark = v.findViewById(R.id.tvReserveDetailRemark);
        ReserveDetail orderItem = details[position];
        // A null detail hides the whole row. VISIBLE is set again for non-null entries because a
        // recycled row may have been hidden by an earlier null.
        if (!EmptyUtils.isEmpty(orderItem)) {
            v.setVisibility(View.VISIBLE);
            //菜品名
            if (!EmptyUtils.isEmpty(tvReserveDetailName)) {
                tvReserveDetailName.setText(StringUtil.getValue(orderItem.itemName));
            }
            //份数
            if (!EmptyUtils.isEmpty(tvReserveDetailNum)) {
                tvReserveDetailNum.setText(StringUtil.getDecimalStrValue(orderItem.itemNum));
            }
            //单位
            if (!EmptyUtils.isEmpty(tvReserveDetailUnit)) {
                tvReserveDetailUnit.setText(StringUtil.getValue(orderItem.itemUnit));
            }
            //金额
            if (!EmptyUtils.isEmpty(tvReserveDetailAmount)) {
                tvReserveDetailAmount.setText(StringUtil.getDecimalStrValue(orderItem.itemAmount));
            }
            //备注
            if (!EmptyUtils.isEmpty(tvReserveDetailRemark)) {
                // A blank or whitespace-only memo hides the remark view. Both outcomes set the
                // visibility, because recycled rows keep whatever visibility they had before.
                if (!StringUtil.getValue(orderItem.memo).trim().isEmpty()) {
                    tvReserveDetailRemark.setVisibility(View.VISIBLE);
                    tvReserveDetailRemark.setText(StringUtil.getValue(orderItem.memo));
                } else {
                    tvReserveDetailRemark.setVisibility(View.GONE);
                }

            }
        } else {
            v.setVisibility(View.GONE);
        }
    }

    private View newGroupView(final boolean expanded, final ViewGroup parent) {
        // Inflates without attaching; the parent is passed only so the layout's own layout params
        // are applied.
        return mInflater.inflate(groupLayout, parent, false);
    }

    @Override
    public View getChildView(final int i, final int i1, final boolean b, final View view, final ViewGroup viewGroup) {
        View v;
        if (view == null) {
            v = newChildView(b, viewGroup);
        } else {
            v = view;
        }
        // The group and child indices go straight into the arrays, so they must be within
        // getGroupCount and getChildrenCount.
        bindChildView(v, details[i].tcInfo[i1]);
        return v;
    }

    /**
     * Binds a tcInfo entry like bindGroupView binds a detail, but with no amount field.
     */
    private void bindChildView(final View v, final TCInfo orderTCInfo) {
        TextView tvReserveTCInfoName = v.findViewById(R.id.tvReserveTCInfoName);
        TextView tvReserveTCInfoNum = v.findViewById(R.id.tvReserveTCInfoNum);
        TextView tvReserveTCInfoUnit = v.findViewById(R.id.tvReserveTCInfoUnit);
        TextView tvReserveTCInfoRemark = v.findViewById(R.id.tvReserveTCInfoRemark);
        if (!EmptyUtils.isEmpty(orderTCInfo)) {
            v.setVisibility(View.VISIBLE);
            //菜品名
            if (!EmptyUtils.isEmpty(tvReserveTCInfoName)) {
                tvReserveTCInfoName.setText(StringUtil.getValue(orderTCInfo.itemName));
            }
            //份数
            if (!EmptyUtils.isEmpty(tvReserveTCInfoNum)) {
                tvReserveTCInfoNum.setText(StringUtil.getDecimalStrValue(orderTCInfo.itemNum));
            }
            //单位
            if (!EmptyUtils.isEmpty(tvReserveTCInfoUnit)) {
                tvReserveTCInfoUnit.setText(StringUtil.getValue(orderTCInfo.itemUnit));
            }
            //备注
            if (!EmptyUtils.isEmpty(tvReserveTCInfoRemark)) {
                if (!StringUtil.getValue(orderTCInfo.memo).trim().isEmpty()) {
                    tvReserveTCInfoRemark.setVisibility(View.VISIBLE);
                    tvReserveTCInfoRemark.setText(StringUtil.getValue(orderTCInfo.memo));
                } else {
                    tvReserveTCInfoRemark.setVisibility(View.GONE);
                }

            }
        } else {
            v.setVisibility(View.GONE);
        }
    }

    private View newChildView(final boolean isLastChild, final ViewGroup parent) {
        // Inflates the child layout without attaching it, in the same way as newGroupView.
        return mInflater.inflate(childLayout, parent, false);
    }

    @Override
    public boolean isChildSelectable(final int i, final int i1) {
        // Returning true lets the list deliver child click events.
        return true;
    }
}
