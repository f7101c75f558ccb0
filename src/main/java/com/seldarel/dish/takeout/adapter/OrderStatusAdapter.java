/*
 * Holds a list of status labels and draws each as a fixed-size tab, highlighting the one at
 * selectedPosition. Callers replace or extend the labels through the set and add methods, and move
 * the highlight with setSelectedPosition. Each of these calls notifyDataSetChanged, so the list
 * redraws. Rows reuse the list_item_hall_info layout through a ViewHolder kept as the view's tag.
 */
package com.seldarel.dish.takeout.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.blankj.utilcode.utils.EmptyUtils;
import com.seldarel.dish.takeout.R;

import java.util.ArrayList;
import java.util.List;

public class OrderStatusAdapter extends BaseAdapter {

    /**
     * Starts as an empty mutable list. After setOrderStatusList it is the caller's list itself.
     */
    private List<String> orderStatusList = new ArrayList<>();
    /**
     * Index of the highlighted tab. 0 highlights the first label until changed, and an index
     * outside the list highlights none.
     */
    private int selectedPosition = 0;

    public OrderStatusAdapter() {
    }

    public void setOrderStatusList(List<String> orderStatus) {
        // Stores the reference as given. A null list gives zero items through getCount, but the
        // add methods need a real list to add into.
        orderStatusList = orderStatus;
        notifyDataSetChanged();
    }

    public void addOrderStatusList(List<String> orderStatus) {
        // Appends to whatever list is held, so after setOrderStatusList the caller's own list
        // grows too.
        orderStatusList.addAll(orderStatus);
        notifyDataSetChanged();
    }

    public void addNewOrderStatusList(List<String> orderStatus) {
        // Empties and refills the held list in place instead of swapping references.
        orderStatusList.clear();
        orderStatusList.addAll(orderStatus);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return orderStatusList == null ? 0 : orderStatusList.size();
    }

    @Override
    public String getItem(int position) {
        return orderStatusList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        Context context = parent.getContext();
        View view;
        // On first use, inflates the row and caches its two views in a ViewHolder tag. Recycled
        // rows fetch them back from the tag and skip findViewById.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.list_item_hall_info, parent, false);
            viewHolder.llOrderStatusItem = (LinearLayout) view.findViewById(R.id.llHallInfoItem);
            viewHolder.tvOrderStatus = (TextView) view.findViewById(R.id.tvHallInfoItemName);
            view.setTag(viewHolder);
        } else {
            view = convertView;
            viewHolder = (ViewHolder) view.getTag();
        }

        String orderStatus = getItem(position);

        if (!EmptyUtils.isEmpty(orderStatus)) {
            // Size and padding are reapplied on every bind: dp_120 wide by dp_50 high, with dp_8
            // padding left and right and none top and bottom.
            ViewGroup.LayoutParams lp = viewHolder.llOrderStatusItem.getLayoutParams();
            lp.width = context.getResources().getDimensionPixelOffset(R.dimen.dp_120);
            lp.height = context.getResources().getDimensionPixelOffset(R.dimen.dp_50);
            viewHolder.llOrderStatusItem.setLayoutParams(lp);
            viewHolder.llOrderStatusItem.setPadding(context.getResources().getDimensionPixelOffset(R.dimen.dp_8),0,
                    context.getResources().getDimensionPixelOffset(R.dimen.dp_8),0);
            viewHolder.tvOrderStatus.setText(orderStatus);

            // The selected tab gets the yellow background with color_ffffff text; all others get
            // grey with color_999999 text.
            if (selectedPosition == position) {//选中
                viewHolder.llOrderStatusItem.setBackgroundResource(R.drawable.shape_yellow_shadow_no_bottom_ra20);
                viewHolder.tvOrderStatus.setTextColor(context.getResources().getColor(R.color.color_ffffff));
            } else {//未选中
                viewHolder.llOrderStatusItem.setBackgroundResource(R.drawable.shape_grey_shadow_no_bottom_ra20);
                viewHolder.tvOrderStatus.setTextColor(context.getResources().getColor(R.color.color_999999));
            }
        }
        return view;
    }

    public void setSelectedPosition(int selectedPosition) {
        // Redraws the list so both the previously highlighted tab and the new one repaint.
        this.selectedPosition = selectedPosition;
        notifyDataSetChanged();
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public static class ViewHolder {
        LinearLayout llOrderStatusItem;
        TextView tvOrderStatus;
    }
}
