/*
 * Binds a list of PayWay entries to a grid, each cell showing only the entry's name. getView
 * inflates a cell layout once, stores a ViewHolder holding the name TextView as the view's tag,
 * and reads it back when the cell is recycled.
 */
package com.seldarel.dish.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.seldarel.dish.R;
import com.seldarel.dish.entity.db.PayWay;

import java.util.ArrayList;
import java.util.List;

public class PayWayGirdAdapter extends BaseAdapter {

    private List<PayWay> list = new ArrayList<>();

    /**
     * Swaps in the caller's list by reference and does not call notifyDataSetChanged, so
     * refreshing the grid is left to the caller.
     */
    public void setPayWayList(List<PayWay> payWayList) {
        this.list = payWayList;
    }

    @Override
    public int getCount() {
        // The list is read with no null check, so the list given to setPayWayList must not be
        // null.
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        Context context = viewGroup.getContext();
        ViewHolder holder;
        if(view == null){
            view = LayoutInflater.from(context).inflate(R.layout.list_payway_info_item,null);
            holder = new ViewHolder();
            holder.name = view.findViewById(R.id.payway_item_name);
            view.setTag(holder);
        }else{
            holder = (ViewHolder) view.getTag();
        }
        PayWay payWay = list.get(i);
        if(payWay !=null ){
            holder.name.setText(payWay.name);
        }
        return view;
    }
    class ViewHolder{
        TextView name;

    }
}
