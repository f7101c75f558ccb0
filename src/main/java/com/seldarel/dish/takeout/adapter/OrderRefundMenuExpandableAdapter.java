/*
 * Shows a fixed array of TOOrder records as an expandable list: each order is a group row, and
 * each TOMenu in its info array is a child row. The list calls getGroupView and getChildView for
 * each row. Each reuses the recycled row it is given or inflates the group or child layout, then
 * binds fields onto it. Child rows read from both the menu item and its parent order, so the palm
 * id is the same for every item of one order. The array is only set in the constructor, so the
 * shown data changes only if that array itself is changed.
 */
package com.seldarel.dish.takeout.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.blankj.utilcode.utils.EmptyUtils;
import com.seldarel.dish.takeout.R;
import com.seldarel.dish.takeout.entity.TOMenu;
import com.seldarel.dish.takeout.entity.TOOrder;
import com.seldarel.dish.takeout.util.SPUtil;
import com.seldarel.dish.takeout.util.StringUtil;

import java.math.BigDecimal;

public class OrderRefundMenuExpandableAdapter extends BaseExpandableListAdapter {

    private int groupLayout;
    private int childLayout;

    private TOOrder[] toOrders;
    private LayoutInflater mInflater;

    /**
     * Keeps the caller's array itself, not a copy.
     */
    public OrderRefundMenuExpandableAdapter(Context context, TOOrder[] toOrder) {
        toOrders = toOrder;
        this.groupLayout = R.layout.list_item_expand_order_refund_num_title;
        this.childLayout = R.layout.list_item_order_refund_menu_info;
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getGroupCount() {
        // A null array counts as zero groups, so the list shows empty instead of failing.
        return toOrders != null ? toOrders.length : 0;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // There is one child row per entry in the order's info array.
        return toOrders[groupPosition].info.length;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return toOrders[groupPosition];
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return toOrders[groupPosition].info[childPosition];
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Group and child ids are simply their positions.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {

        View v;
        // Reuse the recycled row when the list supplies one. Binding runs in both cases, so a
        // reused row always gets this group's data.
        if (convertView == null) {
            v = newGroupView(isExpanded, parent);
        } else {
            v = convertView;
        }
        bindGroupView(v, toOrders, groupPosition);
        return v;
    }

    /**
     * Looks up the row's views on every bind, since no holder is cached. It fills in title,
     * pay-out time and remark, and hides the whole row when EmptyUtils reports the order as empty.
     */
    private void bindGroupView(View view, TOOrder[] orders, int groupPosition) {
        TextView tvTitle = (TextView) view.findViewById(R.id.tvOrderInfoMenuTitleOrderRefund);
        TextView tvOrderTime = (TextView) view.findViewById(R.id.tvOrderInfoRefundMenuTitleOrderTime);
        LinearLayout llOrderInfoRemark = (LinearLayout) view.findViewById(R.id.llOrderInfoRefundMenuTitleRemark);
        TextView tvOrderInfoRemark = (TextView) view.findViewById(R.id.tvOrderInfoRefundMenuTitleRemark);

        TOOrder order = orders[groupPosition];
        if (!EmptyUtils.isEmpty(order)) {
            view.setVisibility(View.VISIBLE);
            if (!EmptyUtils.isEmpty(order.addNum)) {
                tvTitle.setText(order.addNum);
            }
            if (!EmptyUtils.isEmpty(order.payOutTime)) {
                tvOrderTime.setText(order.payOutTime);
            }
            // The remark row shows only when odbaObgd holds text other than the literal "null" in
            // any case, so "NULL" also hides it. GONE removes the row's space entirely.
            if (!EmptyUtils.isEmpty(order.odbaObgd) && !order.odbaObgd.isEmpty()
                    && !order.odbaObgd.equalsIgnoreCase("null")) {
                llOrderInfoRemark.setVisibility(View.VISIBLE);
                tvOrderInfoRemark.setText(order.odbaObgd);
            } else {
                llOrderInfoRemark.setVisibility(View.GONE);
            }
        } else {
            view.setVisibility(View.GONE);
        }
    }

    private View newGroupView(boolean isExpanded, ViewGroup parent) {
        // Inflated with attachToRoot false, so the parent's layout params apply while the list
        // adds the view itself.
        return mInflater.inflate(groupLayout, parent, false);
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild,
                             View convertView, ViewGroup parent) {
        View v;
        if (convertView == null) {
            v = newChildView(isLastChild, parent);
        } else {
            v = convertView;
        }
        // Child binding takes the parent order as well, because the palm id lives on the order,
        // not the menu item.
        TOOrder order = toOrders[groupPosition];
        TOMenu info = order.info[childPosition];//子类
        bindChildView(v, order, info);

        return v;
    }

    /**
     * Same lookup-per-bind approach as the group row; an empty menu item hides the row.
     */
    private void bindChildView(View view, TOOrder order, TOMenu info) {
        TextView tvMenuName = (TextView) view.findViewById(R.id.tvOrderInfoRefundMenuName);
        TextView tvMenuPrice = (TextView) view.findViewById(R.id.tvOrderInfoRefundMenuPrice);
        TextView tvMenuCount = (TextView) view.findViewById(R.id.tvOrderInfoRefundMenuQuantity);
        TextView tvMenuUnit = (TextView) view.findViewById(R.id.tvOrderInfoRefundMenuUnit);
        LinearLayout llMenuAmount=(LinearLayout)view.findViewById(R.id.llOrderInfoRefundMenuAmount);
        TextView tvMenuAmount = (TextView) view.findViewById(R.id.tvOrderInfoRefundMenuAmount);
        TextView tvRemark = (TextView) view.findViewById(R.id.tvOrderInfoRefundMenuRemark);
        TextView tvPalmID = (TextView) view.findViewById(R.id.tvOrderInfoRefundMenuPalmID);
        if (!EmptyUtils.isEmpty(info)) {
            view.setVisibility(View.VISIBLE);
            if (!EmptyUtils.isEmpty(info.menuId)) {
                tvMenuName.setText(info.menuId);
            } else {
                tvMenuName.setText("");
            }
            // Double.parseDouble throws NumberFormatException on non-numeric text, so any
            // non-empty price must be a number. Zero is shown as "0"; other values go through
            // StringUtil.doubleFormat with 2 as its second argument.
            if (!EmptyUtils.isEmpty(info.price) && !info.price.isEmpty()) {
                double price = Double.parseDouble(info.price);
                tvMenuPrice.setText(price != 0 ? StringUtil.doubleFormat(price,2) : "0");
            } else {
                tvMenuPrice.setText("");
            }
            // The count is shown exactly as given, so "2.0" stays "2.0". It is still parsed, so it
            // must be numeric too.
            if (!EmptyUtils.isEmpty(info.num) && !info.num.isEmpty()) {
                double num = Double.parseDouble(info.num);
                tvMenuCount.setText(info.num);
            } else {
                tvMenuCount.setText("");
            }

            // findViewById returns null when the child layout lacks this id, so the amount row is
            // only touched when it exists.
            if (llMenuAmount!=null) {
                if (!EmptyUtils.isEmpty(info)&&!EmptyUtils.isEmpty(info.mnty)){
                    // An mnty of "3" makes the amount INVISIBLE, which hides it but keeps its
                    // space so the other columns don't shift. Any other non-empty mnty shows it.
                    if (info.mnty.equalsIgnoreCase("3")){
                        llMenuAmount.setVisibility(View.INVISIBLE);
                    }else {
                        llMenuAmount.setVisibility(View.VISIBLE);
                    }
                }
            }

            BigDecimal amount=BigDecimal.ZERO;
            // The line total is price times quantity, using the BigDecimal values StringUtil
            // derives from each. If those are 12.5 and 2, multiply gives 25.0, since scales add (1
            // + 0).
            amount=StringUtil.getDecimalValue(info.price).multiply(StringUtil.getDecimalValue(info.num));
            tvMenuAmount.setText(StringUtil.getDecimalStrValue(amount));

            if (!EmptyUtils.isEmpty(info.unit)) {
                tvMenuUnit.setText(info.unit);
            } else {
                tvMenuUnit.setText("");
            }
            // The item remark follows the same rule as the order remark: hidden for empty text or
            // the text "null".
            if (!EmptyUtils.isEmpty(info.describe) && !info.describe.isEmpty()
                    && !info.describe.equalsIgnoreCase("null")) {
                tvRemark.setVisibility(View.VISIBLE);
                tvRemark.setText(info.describe);
            } else {
                tvRemark.setVisibility(View.GONE);
            }

            // The palm id shows only when the "OrderMenuPalmShow" flag read through SPUtil is true
            // and the order's palmId has real text.
            if (SPUtil.getSPBooleanData("OrderMenuPalmShow")
                    && !EmptyUtils.isEmpty(order.palmId)
                    && !order.palmId.isEmpty() && !order.palmId.equalsIgnoreCase("null")) {
                tvPalmID.setVisibility(View.VISIBLE);
                tvPalmID.setText(order.palmId);
            } else {
                tvPalmID.setVisibility(View.GONE);
            }
        } else {
            view.setVisibility(View.GONE);
        }
    }

    private View newChildView(boolean isLastChild, ViewGroup parent) {
        // Inflated without attaching, for the same reason as the group row.
        return mInflater.inflate(childLayout, parent, false);
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Child rows are selectable, so the list can deliver child clicks.
        return true;
    }
}
