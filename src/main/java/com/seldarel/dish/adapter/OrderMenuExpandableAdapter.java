/*
 * Feeds an expandable list of order batches: each AddOV in the array is a group row, and the
 * MenuData entries in its info array are that group's child rows. getGroupView and getChildView
 * inflate a row only when no recycled view is supplied, then always rebind it from the array. Each
 * child row has a served label that flips on tap. A tap restyles the label in place and, when a
 * listener has been set through setOrderMenuEventListener, reports the dish and its new state. The
 * array is held as passed in, so changes to it appear only when the list redraws.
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

public class OrderMenuExpandableAdapter extends BaseExpandableListAdapter {

    /**
     * Layout resources fixed in the constructor: groupLayout for batch headers, childLayout for
     * dish rows.
     */
    private int childLayout;
    private int groupLayout;
    private LayoutInflater mInflater;

    /**
     * Group data. A null array yields zero groups, and each element's info array supplies that
     * group's children.
     */
    private AddOV[] addOVS;
    /**
     * Optional. While it is null, tapping the served label still flips the label, but no callback
     * is made.
     */
    private OrderMenuEventListener orderMenuEventListener;

    public void setOrderMenuEventListener(OrderMenuEventListener eventListener) {
        this.orderMenuEventListener = eventListener;
    }

    /**
     * Keeps the caller's array reference and picks the two row layouts; the inflater comes from
     * the given context.
     */
    public OrderMenuExpandableAdapter(Context context, AddOV[] addOVS) {
        this.addOVS = addOVS;
        this.groupLayout = R.layout.list_item_expand_order_addnum_title;
        this.childLayout = R.layout.list_item_expand_order_menu_info;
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
     * Ids are plain positions: a group's id is its index, and a child's id is its index inside its
     * group.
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
     * A recycled convertView may still show another group, so binding runs on both the reuse path
     * and the inflate path.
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
     * Looks the views up on every bind instead of caching them in a holder. When EmptyUtils
     * reports the AddOV as empty, as it does for null, the whole header row is hidden.
     */
    private void bindGroupView(View view, AddOV[] mAddOVS, int position) {
        TextView tvOrderInfoMenuTitleOrderMine = (TextView) view.findViewById(R.id.tvOrderInfoMenuTitleOrderMine);
        LinearLayout llOrderInfoMenuTitleOrderAdd = (LinearLayout) view.findViewById(R.id.llOrderInfoMenuTitleOrderAdd);
        TextView tvOrderInfoMenuTitleOrderAdd = (TextView) view.findViewById(R.id.tvOrderInfoMenuTitleOrderAdd);
        TextView tvOrderInfoMenuTitleOrderTime = (TextView) view.findViewById(R.id.tvOrderInfoMenuTitleOrderTime);
        LinearLayout llOrderInfoMenuTitleRemark = (LinearLayout) view.findViewById(R.id.llOrderInfoMenuTitleRemark);
        TextView tvOrderInfoMenuTitleRemark = (TextView) view.findViewById(R.id.tvOrderInfoMenuTitleRemark);
        AddOV add = mAddOVS[position];
        if (!EmptyUtils.isEmpty(add)) {
            view.setVisibility(View.VISIBLE);
            // A batch number that StringUtil.isStringZero treats as zero gets the OrderMine title
            // instead of the add-number block. Any other value shows the block, and its text when
            // non-empty.
            if (StringUtil.isStringZero(add.addNum)) {
                tvOrderInfoMenuTitleOrderMine.setVisibility(View.VISIBLE);
                llOrderInfoMenuTitleOrderAdd.setVisibility(View.GONE);
            } else {
                tvOrderInfoMenuTitleOrderMine.setVisibility(View.GONE);
                llOrderInfoMenuTitleOrderAdd.setVisibility(View.VISIBLE);
                if (!EmptyUtils.isEmpty(add.addNum)) {
                    tvOrderInfoMenuTitleOrderAdd.setText(add.addNum);
                }
            }
            if (!EmptyUtils.isEmpty(add.dateTime)) {
                tvOrderInfoMenuTitleOrderTime.setText(add.dateTime);
            }
            // The remark appears only for non-empty text that is not the word null in any case.
            // 'Spicy' shows, while '', 'null' and 'NULL' hide the whole remark block.
            if (!EmptyUtils.isEmpty(add.describe) && !add.describe.isEmpty() && !add.describe.equalsIgnoreCase("null")) {
                llOrderInfoMenuTitleRemark.setVisibility(View.VISIBLE);
                tvOrderInfoMenuTitleRemark.setText(add.describe);
            } else {
                llOrderInfoMenuTitleRemark.setVisibility(View.GONE);
            }
        } else {
            view.setVisibility(View.GONE);
        }

    }

    /**
     * attachToRoot is false, so the list adds the row itself while parent's layout params still
     * apply to it.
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

        TextView tvOrderInfoAddMenuName = (TextView) view.findViewById(R.id.tvOrderInfoAddMenuName);
        LinearLayout llOrderInfoAddMenuInfo = (LinearLayout) view.findViewById(R.id.llOrderInfoAddMenuInfo);
        TextView tvOrderInfoAddMenuPrice = (TextView) view.findViewById(R.id.tvOrderInfoAddMenuPrice);
        TextView tvOrderInfoAddMenuQuantity = (TextView) view.findViewById(R.id.tvOrderInfoAddMenuQuantity);
        TextView tvOrderInfoAddMenuUnit = (TextView) view.findViewById(R.id.tvOrderInfoAddMenuUnit);
        LinearLayout llOrderInfoAddMenuAmount = (LinearLayout) view.findViewById(R.id.llOrderInfoAddMenuAmount);
        TextView tvOrderInfoAddMenuAmount = (TextView) view.findViewById(R.id.tvOrderInfoAddMenuAmount);
        TextView tvOrderInfoAddMenuRemark = (TextView) view.findViewById(R.id.tvOrderInfoAddMenuRemark);
        TextView tvOrderInfoAddMenuPalmID = (TextView) view.findViewById(R.id.tvOrderInfoAddMenuPalmID);
        TextView tvOrderInfoAddMenuServed = (TextView) view.findViewById(R.id.tvOrderInfoAddMenuServed);

        if (!EmptyUtils.isEmpty(data)) {
            view.setVisibility(View.VISIBLE);
            if (!EmptyUtils.isEmpty(data.menuName)) {
                tvOrderInfoAddMenuName.setText(data.menuName);
            } else {
                tvOrderInfoAddMenuName.setText("");
            }
            // Prices are parsed to double, and non-zero values go through StringUtil.doubleFormat
            // with 2 as the digit argument. A zero value, whether written '0' or '0.00', shows as
            // plain '0'. Text that Double.parseDouble rejects throws NumberFormatException out of
            // the bind.
            if (!EmptyUtils.isEmpty(data.price) && !data.price.isEmpty()) {
                double priceData = Double.parseDouble(data.price);
                String price;
                if (priceData != 0) {
                    price = StringUtil.doubleFormat(priceData, 2);
                } else {
                    price = "0";
                }
                tvOrderInfoAddMenuPrice.setText(price);
            } else {
                tvOrderInfoAddMenuPrice.setText("");
            }
            if (!EmptyUtils.isEmpty(data.quantity) && !data.quantity.isEmpty()) {
                // parsed only to reject non-numeric quantities; the raw text is shown
                Double.parseDouble(data.quantity);
                tvOrderInfoAddMenuQuantity.setText(data.quantity);
            } else {
                tvOrderInfoAddMenuQuantity.setText("");
            }
            // The layout may lack the amount block, hence the null check. An mnty of '3' hides it
            // with INVISIBLE, so its space stays reserved and the columns stay aligned; any other
            // non-empty mnty shows it.
            if (llOrderInfoAddMenuAmount != null) {
                if (!EmptyUtils.isEmpty(data)) {
                    if (!EmptyUtils.isEmpty(data.mnty)) {
                        if (data.mnty.equalsIgnoreCase("3")) {
                            llOrderInfoAddMenuAmount.setVisibility(View.INVISIBLE);
                        } else {
                            llOrderInfoAddMenuAmount.setVisibility(View.VISIBLE);
                        }
                    }
                }
            }
            // The amount text is set as given, without the parsing or formatting applied to price.
            tvOrderInfoAddMenuAmount.setText(data.amount);
            if (!EmptyUtils.isEmpty(data.unit)) {
                tvOrderInfoAddMenuUnit.setText(data.unit);
            } else {
                tvOrderInfoAddMenuUnit.setText("");
            }

            if (!EmptyUtils.isEmpty(data.describe) && !data.describe.isEmpty() && !data.describe.equalsIgnoreCase("null")) {
                tvOrderInfoAddMenuRemark.setVisibility(View.VISIBLE);
                tvOrderInfoAddMenuRemark.setText(data.describe);
            } else {
                tvOrderInfoAddMenuRemark.setVisibility(View.GONE);
            }

            // The palm id shows only when three things hold: the stored flag OrderMenuPalmShow,
            // read through SPUtil, is true; the id is non-empty; and the id is not the word null
            // in any case.
            if (SPUtil.getSPBooleanData("OrderMenuPalmShow") && !EmptyUtils.isEmpty(data.palmId) && !data.palmId.isEmpty() && !data.palmId.equalsIgnoreCase("null")) {
                tvOrderInfoAddMenuPalmID.setVisibility(View.VISIBLE);
                tvOrderInfoAddMenuPalmID.setText(data.palmId);
            } else {
                tvOrderInfoAddMenuPalmID.setVisibility(View.GONE);
            }

            // The served label is optional in the layout. Its starting state comes from outTag via
            // StringUtil.getBooleanValue. Served uses the light-yellow background with white text;
            // unserved uses the yellow-edged background with grey text.
            if (tvOrderInfoAddMenuServed != null) {
                boolean isServed = StringUtil.getBooleanValue(data.outTag);
                Context mContex = tvOrderInfoAddMenuServed.getContext();
                tvOrderInfoAddMenuServed.setBackground(isServed ? mContex.getResources().getDrawable(R.drawable.shape_light_yellow_ra5_bt_nor) : mContex.getResources().getDrawable(R.drawable.shape_yellow_side_ra5_bt));
                tvOrderInfoAddMenuServed.setTextColor(isServed ? mContex.getResources().getColor(R.color.color_ffffff) : mContex.getResources().getColor(R.color.color_999999));
                tvOrderInfoAddMenuServed.setText(isServed ? "已上菜" : "未上菜");
                // The click listener is replaced on every bind, so a recycled row reports its
                // current MenuData. The new state is read from the label, not from data: a label
                // ending in the served text flips to unserved, and any other label flips to
                // served, so successive taps alternate. Styling is reapplied to match before the
                // listener, if set, receives the dish and the new state.
                tvOrderInfoAddMenuServed.setOnClickListener(view1 -> {
                    boolean isServed1 = !tvOrderInfoAddMenuServed.getText().toString().trim().endsWith("已上菜");
                    tvOrderInfoAddMenuServed.setText(isServed1 ? "已上菜" : "未上菜");
                    tvOrderInfoAddMenuServed.setBackground(isServed1 ? mContex.getResources().getDrawable(R.drawable.shape_light_yellow_ra5_bt_nor) : mContex.getResources().getDrawable(R.drawable.shape_yellow_side_ra5_bt));
                    tvOrderInfoAddMenuServed.setTextColor(isServed1 ? mContex.getResources().getColor(R.color.color_ffffff) : mContex.getResources().getColor(R.color.color_999999));
                    if(orderMenuEventListener != null){
                        orderMenuEventListener.menuServed(data, isServed1);
                    }
                });
            }

        } else {
            view.setVisibility(View.GONE);
        }
    }

    private View newChildView(boolean isLastChild, ViewGroup parent) {
        return mInflater.inflate(childLayout, parent, false);
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    /**
     * Receives served-state changes made by tapping a child row's label; isServed is the state
     * after the tap.
     */
    public interface OrderMenuEventListener {
        public void menuServed(MenuData menuData, boolean isServed);
    }
}
