/*
 * Lists categories with a count of selected dishes per category and highlights one selected row.
 * selectedPosition starts at 0 and getView compares each position to it to show the tag marker and
 * orange text. setSelectedPosition changes it and redraws the list.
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
import com.seldarel.dish.entity.db.Category;

import java.util.ArrayList;
import java.util.List;

/**
 * 分类点菜数量
 */
public class CategoryListAdapter extends BaseAdapter {

    private List<Category> categories = new ArrayList<>();

    /**
     * Position-based, so it is not adjusted when the list is replaced or cleared.
     */
    private int selectedPosition = 0;//默认选中哪一个

    /**
     * Keeps the caller's list reference; null makes getCount return 0.
     */
    public void setCategories(List<Category> categories) {
        this.categories = categories;
        notifyDataSetChanged();
    }

    public void addCategories(List<Category> categories) {
        this.categories.addAll(categories);
        notifyDataSetChanged();
    }

    /**
     * Clears and copies, so the caller's list is not retained after the call.
     */
    public void addNewCategories(List<Category> categories) {
        this.categories.clear();
        this.categories.addAll(categories);

        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return categories == null ? 0 : categories.size();
    }

    @Override
    public Category getItem(int position) {
        return categories.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Context context = parent.getContext();

        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();

            convertView = LayoutInflater.from(parent.getContext()).inflate(
                    R.layout.list_item_category_info, parent, false);
            holder.categoryTag = convertView.findViewById(R.id.tvCategoryTag);
            holder.categoryName = convertView.findViewById(R.id.tvCategoryName);
            holder.categoryMenuKindCount = convertView.findViewById(R.id.tvCategoryMenuKindCount);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        Category category = getItem(position);
        // The badge counts entries in selectMenus; an empty or null list hides it.
        if (!EmptyUtils.isEmpty(category.selectMenus)) {
            holder.categoryMenuKindCount.setVisibility(View.VISIBLE);
            // Sizes of 999 or more show the num_999 string resource instead of the number.
            if (category.selectMenus.size() >= 999) {
                holder.categoryMenuKindCount.setText(R.string.num_999);
            }else{
                holder.categoryMenuKindCount.setText(String.valueOf(category.selectMenus.size()));
            }
        } else {
            holder.categoryMenuKindCount.setVisibility(View.GONE);
        }

        if (!EmptyUtils.isEmpty(category.name)) {
            holder.categoryName.setText(category.name);
        } else {
            // A missing name shows "-" so a recycled row never keeps the old text.
            holder.categoryName.setText("-");
        }

        // Both branches set the tag and colour because recycled rows keep the previous row's
        // state.
        if (selectedPosition == position) {
            holder.categoryTag.setVisibility(View.VISIBLE);
            holder.categoryName.setTextColor(context.getResources().getColor(R.color.color_f89e01));
        } else {
            holder.categoryTag.setVisibility(View.INVISIBLE);
            holder.categoryName.setTextColor(context.getResources().getColor(R.color.color_333333));
        }

        return convertView;
    }

    public static class ViewHolder {
        TextView categoryTag;

        TextView categoryName;

        TextView categoryMenuKindCount;
    }

    /**
     * Redraws every row so the old selection loses its highlight.
     */
    public void setSelectedPosition(int position) {
        this.selectedPosition = position;
        notifyDataSetChanged();
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }
}
