/*
 * Fills grid cells for report categories, each with a "name:" title and an amount rounded half-up
 * to two decimals, and blanks either part when it is empty. A separator view is hidden in every
 * third cell and shown in all others. setCategories adopts the caller's list, while the add
 * methods append to or refill that same list before redrawing.
 */
package com.seldarel.dish.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.blankj.utilcode.utils.EmptyUtils;
import com.seldarel.dish.R;
import com.seldarel.dish.entity.report.Category;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class MenuCategoryReportGirdAdapter extends BaseAdapter {
    private List<Category> categories = new ArrayList<>();

    public void setCategories(List<Category> categories){
        this.categories = categories;
        notifyDataSetChanged();
    }

    public void addCategories(List<Category> categories){
        this.categories.addAll(categories);
        notifyDataSetChanged();
    }

    public void addNewCategories(List<Category> categories){
        this.categories.clear();
        this.categories.addAll(categories);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return categories.size();
    }

    @Override
    public Object getItem(int position) {
        return categories.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        Context context = parent.getContext();
        // A holder with the title, value and separator views is built only for a newly inflated
        // cell; recycled cells reuse the one in their tag.
        if(convertView == null){
            convertView = LayoutInflater.from(context).inflate(R.layout.list_item_business_order_report_info,null);
            //初始化holder
            holder = new ViewHolder();
            holder.title = (TextView)convertView.findViewById(R.id.tvBusinessOrderReportTitle);
            holder.value = (TextView)convertView.findViewById(R.id.tvBusinessOrderReportValue);
            holder.split = convertView.findViewById(R.id.tvBusinessOrderReportSplit);
            convertView.setTag(holder);
        }else{
            holder = (ViewHolder)convertView.getTag();
        }

        Category category = categories.get(position);
        if (category != null) {
            if(!EmptyUtils.isEmpty(category.name))
                holder.title.setText(String.format("%s:",category.name));
            else
                holder.title.setText("");
            if(!EmptyUtils.isEmpty(category.amount)) {
               // Half-up rounding to two places: 12.345 becomes "12.35", 12.344 becomes "12.34"
               // and 5 becomes "5.00".
               String amount = category.amount.setScale(2,BigDecimal.ROUND_HALF_UP).toString();
                holder.value.setText(amount);
            } else {
                holder.value.setText("");
            }
            // Positions 2, 5, 8 and so on satisfy (position+1)%3==0 and get an INVISIBLE
            // separator, which keeps its space; both branches run because a recycled cell may
            // carry the other state.
            if((position+1)%3==0){
                holder.split.setVisibility(View.INVISIBLE);
            }else{
                holder.split.setVisibility(View.VISIBLE);
            }
        }
        return convertView;
    }

    public static class ViewHolder {
        TextView title;
        TextView value;
        View split;
    }
}
