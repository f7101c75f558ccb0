/*
 * Shows a list of order-status labels with one highlighted as selected, reusing the hall-info row
 * layout. selectedPosition starts at 0, so the first row is highlighted until setSelectedPosition
 * chooses another and redraws. The data setters replace, append to or refill the held list, then
 * redraw.
 */
package com.seldarel.dish.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.blankj.utilcode.utils.EmptyUtils;
import com.seldarel.dish.R;

import java.util.ArrayList;
import java.util.List;

public class OrderStatusAdapter extends BaseAdapter {

    /**
     * Initialised empty so the add methods work before any set call. setOrderStatusList stores the
     * caller's list object itself.
     */
    private List<String> orderStatusList = new ArrayList<>();
    /**
     * Not checked against the list size; a position with no matching row highlights nothing.
     */
    private int selectedPosition = 0;

    public void setOrderStatusList(List<String> list) {
        this.orderStatusList = list;
        notifyDataSetChanged();
    }

    public void addOrderStatusList(List<String> list) {
        this.orderStatusList.addAll(list);
        notifyDataSetChanged();
    }

    public void addNewOrderStatusList(List<String> list) {
        this.orderStatusList.clear();
        this.orderStatusList.addAll(list);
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
        View view;
        ViewHolder mViewHolder;
        Context context = parent.getContext();
        if (convertView == null) {
            mViewHolder = new ViewHolder();
            // Each row is built from the hall-info layout, and its container and label are cached
            // in the holder under status names.
            view = LayoutInflater.from(context).inflate(R.layout.list_item_hall_info, parent, false);

            mViewHolder.llOrderStatusItem = (LinearLayout) view.findViewById(R.id.llHallInfoItem);
            mViewHolder.tvOrderStatus = (TextView) view.findViewById(R.id.tvHallInfoItemName);

            view.setTag(mViewHolder);
        } else {
            view = convertView;
            mViewHolder = (ViewHolder) view.getTag();
        }

        // Each non-empty label resizes its container to the dp_120 by dp_50 dimensions with dp_10
        // side padding. It then gets the yellow shape at the selected position and the grey shape
        // otherwise.
        String qs = getItem(position);
        if (!EmptyUtils.isEmpty(qs)) {
            ViewGroup.LayoutParams layoutParams = mViewHolder.llOrderStatusItem.getLayoutParams();
            layoutParams.width = context.getResources().getDimensionPixelOffset(R.dimen.dp_120);
            layoutParams.height = context.getResources().getDimensionPixelOffset(R.dimen.dp_50);
            mViewHolder.llOrderStatusItem.setLayoutParams(layoutParams);
            mViewHolder.llOrderStatusItem.setPadding(context.getResources().getDimensionPixelOffset(R.dimen.dp_10), 0, context.getResources().getDimensionPixelOffset(R.dimen.dp_10), 0);

            mViewHolder.tvOrderStatus.setText(qs);

            if (selectedPosition == position) {
                mViewHolder.llOrderStatusItem.setBackgroundResource(R.drawable.shape_yellow_shadow_no_bottom_ra20);
            } else {
                mViewHolder.llOrderStatusItem.setBackgroundResource(R.drawable.shape_grey_shadow_no_bottom_ra20);
            }
        }

        return view;
    }

    public static class ViewHolder {
        LinearLayout llOrderStatusItem;
        TextView tvOrderStatus;
    }

    /**
     * Redraws every row, so the old selection loses its highlight and the new one gains it.
     */
    public void setSelectedPosition(int position) {
        this.selectedPosition = position;
        notifyDataSetChanged();
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

}
