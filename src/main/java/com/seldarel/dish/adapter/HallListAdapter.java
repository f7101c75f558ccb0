/*
 * Feeds a list view with hall entries drawn as fixed-size tiles, one of which is highlighted as
 * selected. Data arrives through three calls: setHallList swaps in the given list (null becomes an
 * empty list), addHallList appends, and addNewHallList clears the held list and refills it in
 * place. Each of these calls notifyDataSetChanged so the view redraws. getView inflates a row
 * once, keeps its views in a ViewHolder tag for reuse, and compares the row position with
 * selectedPosition to choose the yellow or grey background.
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
import com.seldarel.dish.entity.update.HallTables;

import java.util.ArrayList;
import java.util.List;

/**
 * 餐位分类列表
 */
public class HallListAdapter extends BaseAdapter{
    private List<HallTables> hallList = new ArrayList<>() ;
    /**
     * Index of the highlighted tile; it starts at 0, so the first tile is highlighted before any
     * selection is made.
     */
    private int selectedPosition = 0 ;

    public void setHallList(List<HallTables> hallList){
        this.hallList = hallList == null ? new ArrayList<HallTables>() : hallList;
        notifyDataSetChanged();
    }

    public void addHallList(List<HallTables> hallTablesList) {
        // Appends to the held list, which may be the very list passed to setHallList; a null
        // argument makes addAll throw.
        this.hallList.addAll(hallTablesList);
        notifyDataSetChanged();
    }

    public void addNewHallList(List<HallTables> hallTablesList) {
        // Clearing in place also empties a list the caller handed to setHallList, because that
        // reference is kept rather than copied.
        this.hallList.clear();
        this.hallList.addAll(hallTablesList);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return hallList == null ? 0 : hallList.size();
    }

    @Override
    public HallTables getItem(int i) {
        return hallList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder ;
        Context context = parent.getContext();
        if (convertView == null){
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.list_item_hall_info, parent, false);
            holder.llHallItem = (LinearLayout) convertView.findViewById(R.id.llHallInfoItem);
            holder.tvHallName = (TextView) convertView.findViewById(R.id.tvHallInfoItemName);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        HallTables item = getItem(position);
        //赋值等等操作
        if (!EmptyUtils.isEmpty(item) && !EmptyUtils.isEmpty(item.name)) {
            ViewGroup.LayoutParams lp = holder.llHallItem.getLayoutParams();
            lp.width = context.getResources().getDimensionPixelOffset(R.dimen.dp_120);
            lp.height = context.getResources().getDimensionPixelOffset(R.dimen.dp_50);
            holder.llHallItem.setLayoutParams(lp);
            holder.llHallItem.setPadding(context.getResources().getDimensionPixelOffset(R.dimen.dp_10),
                    0, context.getResources().getDimensionPixelOffset(R.dimen.dp_10), 0);
            holder.tvHallName.setText(item.name);//餐位分类名称

            if (selectedPosition == position) {
                holder.llHallItem.setBackgroundResource(R.drawable.shape_yellow_shadow_no_bottom_ra20);
            } else {
                holder.llHallItem.setBackgroundResource(R.drawable.shape_grey_shadow_no_bottom_ra20);
            }
        }
        return convertView;
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
        this.notifyDataSetChanged();
    }

    public static class ViewHolder{
        LinearLayout llHallItem ;
        TextView tvHallName ;
    }
}
