/*
 * Read-only counterpart of the order-menu adapter for refunded dishes: each AddOV is a refund
 * batch header, and its info array supplies the dish rows beneath it. getGroupView and
 * getChildView reuse a recycled row when one is offered, inflate one otherwise, and always rebind
 * from the array kept from the constructor. Child rows carry no served toggle and report no
 * events.
 */
package com.seldarel.dish.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.blankj.utilcode.utils.EmptyUtils;
import com.seldarel.dish.R;
import com.seldarel.dish.entity.order.AddOV;
import com.seldarel.dish.entity.order.MenuData;
import com.seldarel.dish.util.data.SPUtil;
import com.seldarel.dish.util.data.StringUtil;

public class OrderRefundMenuExpandableAdapter extends BaseExpandableListAdapter {

    private int childLayout;
    private int groupLayout;
    private LayoutInflater mInflater;

    /**
     * Batches as passed to the constructor. A null array gives zero groups, and each element's
     * info array gives that group's children.
     */
    private AddOV[] addOVS;

    /**
     * Chooses the refund header layout and the refund dish-row layout; the reference to addOVS is
     * stored as given.
     */
    public OrderRefundMenuExpandableAdapter(Context context, AddOV[] addOVS) {
        this.addOVS = addOVS;
        this.groupLayout = R.layout.list_item_expand_order_refund_num_title;
        this.childLayout = R.layout.list_item_order_refund_menu_info;
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getGroupCount() {
        return addOVS != null ? addOVS.length : 0;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return addOVS[groupPosition].info.length;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return addOVS[groupPosition];
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return addOVS[groupPosition].info[childPosition];
    }

    /**
     * Ids are positions: the group index, and the child's index within its group.
     */
    @Override
    public long getGroupId(int groupPosition) {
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

    /**
     * Binding follows both inflation and reuse, since a recycled header may still show another
     * batch.
     */
    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        View view;
        if (convertView == null) {
            view = newGroupView(isExpanded, parent);
        } else {
            view = convertView;
        }
        bindGroupView(view, addOVS, groupPosition);
        return view;

    }

    /**
     * Views are found again on each bind. Unlike the order-menu header, the batch number is shown
     * as-is with no zero check. An AddOV that EmptyUtils reports as empty hides the whole header.
     */
    private void bindGroupView(View view, AddOV[] mAddOVS, int position) {
        TextView tvOrderInfoMenuTitleOrderRefund = (TextView) view.findViewById(R.id.tvOrderInfoMenuTitleOrderRefund);
        TextView tvOrderInfoRefundMenuTitleOrderTime = (TextView) view.findViewById(R.id.tvOrderInfoRefundMenuTitleOrderTime);
        LinearLayout llOrderInfoRefundMenuTitleRemark = (LinearLayout) view.findViewById(R.id.llOrderInfoRefundMenuTitleRemark);
        TextView tvOrderInfoRefundMenuTitleRemark = (TextView) view.findViewById(R.id.tvOrderInfoRefundMenuTitleRemark);

        AddOV add = mAddOVS[position];
        if (!EmptyUtils.isEmpty(add)) {
            view.setVisibility(View.VISIBLE);
            if (!EmptyUtils.isEmpty(add.addNum)) {
                tvOrderInfoMenuTitleOrderRefund.setText(add.addNum);
            }
            if (!EmptyUtils.isEmpty(add.dateTime)) {
                tvOrderInfoRefundMenuTitleOrderTime.setText(add.dateTime);
            }
            // The remark block shows only for non-empty text other than the word null in any case;
            // for example, 'NULL' hides it.
            if(!EmptyUtils.isEmpty(add.describe) &&  !add.describe.isEmpty() && !add.describe.equalsIgnoreCase("null")){
                llOrderInfoRefundMenuTitleRemark.setVisibility(View.VISIBLE);
                tvOrderInfoRefundMenuTitleRemark.setText(add.describe);
            }else {
                llOrderInfoRefundMenuTitleRemark.setVisibility(View.GONE);
            }
        } else {
            view.setVisibility(View.GONE);
        }

    }


    /**
     * Inflates without attaching, so the list adds the row itself.
     */
    private View newGroupView(boolean isExpanded, ViewGroup parent) {
        return mInflater.inflate(groupLayout, parent, false);
    }


    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        View view;
        if (convertView == null) {
            view = newChildView(isLastChild, parent);
        } else {
            view = convertView;
        }

        MenuData data = addOVS[groupPosition].info[childPosition];
        bindChildView(view, data);
        return view;
    }

    private void bindChildView(View view, MenuData data) {

        TextView tvOrderInfoRefundMenuName = (TextView) view.findViewById(R.id.tvOrderInfoRefundMenuName);
        TextView tvOrderInfoRefundMenuPrice = (TextView) view.findViewById(R.id.tvOrderInfoRefundMenuPrice);
        TextView tvOrderInfoRefundMenuQuantity = (TextView) view.findViewById(R.id.tvOrderInfoRefundMenuQuantity);
        TextView tvOrderInfoRefundMenuUnit = (TextView) view.findViewById(R.id.tvOrderInfoRefundMenuUnit);
        LinearLayout llOrderInfoRefundMenuAmount = (LinearLayout) view.findViewById(R.id.llOrderInfoRefundMenuAmount);
        TextView tvOrderInfoRefundMenuAmount = (TextView) view.findViewById(R.id.tvOrderInfoRefundMenuAmount);
        TextView tvOrderInfoRefundMenuRemark = (TextView) view.findViewById(R.id.tvOrderInfoRefundMenuRemark);
        TextView tvOrderInfoRefundMenuPalmID = (TextView) view.findViewById(R.id.tvOrderInfoRefundMenuPalmID);

        if (!EmptyUtils.isEmpty(data)) {
            view.setVisibility(View.VISIBLE);
            if (!EmptyUtils.isEmpty(data.menuName)) {
                tvOrderInfoRefundMenuName.setText(data.menuName);
            } else {
                tvOrderInfoRefundMenuName.setText("");
            }
            // A price such as '8.5' goes through StringUtil.doubleFormat with 2 as the digit
            // argument. '0' or '0.00' parse to zero and show as '0'. Text that Double.valueOf
            // cannot parse throws NumberFormatException.
            if (!EmptyUtils.isEmpty(data.price) && !data.price.isEmpty()) {
                double priceData = Double.valueOf(data.price);
                String price;
                if (priceData != 0) {
                    price = StringUtil.doubleFormat(priceData, 2);
                } else {
                    price = "0";
                }
                tvOrderInfoRefundMenuPrice.setText(price);
            } else {
                tvOrderInfoRefundMenuPrice.setText("");
            }
            if (!EmptyUtils.isEmpty(data.quantity) && !data.quantity.isEmpty()) {
                // parsed only to reject non-numeric quantities; the raw text is shown
                Double.valueOf(data.quantity);
                tvOrderInfoRefundMenuQuantity.setText(data.quantity);
            } else {
                tvOrderInfoRefundMenuQuantity.setText("");
            }
            // The amount block is optional in the layout. An mnty of '3' makes it INVISIBLE so its
            // space stays reserved, and any other non-empty mnty makes it visible.
            if (llOrderInfoRefundMenuAmount != null) {
                if (!EmptyUtils.isEmpty(data)) {
                    if (!EmptyUtils.isEmpty(data.mnty)) {
                        if (data.mnty.equalsIgnoreCase("3")) {
                            llOrderInfoRefundMenuAmount.setVisibility(View.INVISIBLE);
                        } else {
                            llOrderInfoRefundMenuAmount.setVisibility(View.VISIBLE);
                        }
                    }
                }
            }

            // The amount text is shown unformatted, unlike price.
            tvOrderInfoRefundMenuAmount.setText(data.amount);
            if (!EmptyUtils.isEmpty(data.unit)) {
                tvOrderInfoRefundMenuUnit.setText(data.unit);
            } else {
                tvOrderInfoRefundMenuUnit.setText("");
            }

            if(!EmptyUtils.isEmpty(data.describe) &&  !data.describe.isEmpty() && !data.describe.equalsIgnoreCase("null")){
                tvOrderInfoRefundMenuRemark.setVisibility(View.VISIBLE);
                tvOrderInfoRefundMenuRemark.setText(data.describe);
            }else {
                tvOrderInfoRefundMenuRemark.setVisibility(View.GONE);
            }

            // The palm id is shown only when the OrderMenuPalmShow flag read through SPUtil is
            // true, and the id is non-empty and not the word null in any case.
            if (SPUtil.getSPBooleanData("OrderMenuPalmShow") && !EmptyUtils.isEmpty(data.palmId) && !data.palmId.isEmpty() && !data.palmId.equalsIgnoreCase("null")) {
                tvOrderInfoRefundMenuPalmID.setVisibility(View.VISIBLE);
                tvOrderInfoRefundMenuPalmID.setText(data.palmId);
            } else {
                tvOrderInfoRefundMenuPalmID.setVisibility(View.GONE);
            }
        } else {
            view.setVisibility(View.GONE);
        }
    }

    private View newChildView(boolean isLastChild, ViewGroup parent) {
        return mInflater.inflate(childLayout, parent, false);
    }

    /**
     * All dish rows are selectable.
     */
    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
}
