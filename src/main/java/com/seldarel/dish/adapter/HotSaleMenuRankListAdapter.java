/*
 * Shows the hot-sale ranking as rows of rank badge, dish name, sales count and sales amount, with
 * the first three rows marked by rank images. The list is set, appended to, or cleared and
 * refilled through three calls that each trigger a redraw, and getView reuses rows through a
 * ViewHolder. Each text field falls back to "-" when its value is empty or blank, so every text
 * cell in a row is rewritten on each bind.
 */
package com.seldarel.dish.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.blankj.utilcode.utils.EmptyUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.seldarel.dish.R;
import com.seldarel.dish.entity.report.HotSaleMenu;
import com.seldarel.dish.util.data.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class HotSaleMenuRankListAdapter extends BaseAdapter{
    private List<HotSaleMenu> hotSaleMenus = new ArrayList<>();

    public void setHotSaleMenus(List<HotSaleMenu> hotSaleMenus){
        // The list is stored as given, null included; getCount then reports 0, while
        // addHotSaleMenus and addNewHotSaleMenus need a non-null list first.
        this.hotSaleMenus = hotSaleMenus;
        notifyDataSetChanged();
    }

    public void addHotSaleMenus(List<HotSaleMenu> hotSaleMenuList) {
        this.hotSaleMenus.addAll(hotSaleMenuList);
        notifyDataSetChanged();
    }

    public void addNewHotSaleMenus(List<HotSaleMenu> hotSaleMenuList) {
        // Clears and refills the held list in place rather than replacing the reference, so a list
        // passed to setHotSaleMenus is emptied too.
        this.hotSaleMenus.clear();
        this.hotSaleMenus.addAll(hotSaleMenuList);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return hotSaleMenus == null ? 0 : hotSaleMenus.size();
    }

    @Override
    public HotSaleMenu getItem(int i) {
        return hotSaleMenus.get(i);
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
            convertView = LayoutInflater.from(context).inflate(R.layout.list_item_hot_sale_menu_rank_info, parent, false);
            holder.llHotSaleMenuItem = (LinearLayout) convertView.findViewById(R.id.llHotSaleMenuItem);
            holder.ivHotSaleMenuRank = (ImageView) convertView.findViewById(R.id.ivHotSaleMenuRank);
            holder.tvHotSaleMenuName = (TextView) convertView.findViewById(R.id.tvHotSaleMenuName);
            holder.tvHotSaleMenuSaleCount = (TextView) convertView.findViewById(R.id.tvHotSaleMenuSaleCount);
            holder.tvHotSaleMenuSaleAmount = (TextView) convertView.findViewById(R.id.tvHotSaleMenuSaleAmount);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        HotSaleMenu item = getItem(position);
        //赋值等等操作
        if (position < 3) {
            holder.ivHotSaleMenuRank.setVisibility(View.VISIBLE);
            Glide.with(context)
                    .load(Integer.valueOf(position == 0 ? R.drawable.rank_1 : position == 1 ? R.drawable.rank_2 : R.drawable.rank_3))
                    .placeholder(R.drawable.menu_defalut)
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .error(R.drawable.menu_defalut)
                    .fitCenter()
                    .into(holder.ivHotSaleMenuRank);
        } else {
            holder.ivHotSaleMenuRank.setVisibility(View.GONE);
        }

        // A name whose text is empty or only whitespace, such as "  ", shows as "-" instead of a
        // blank cell.
        if (EmptyUtils.isEmpty(StringUtil.getValue(item.name))
                || StringUtil.getValue(item.name).trim().isEmpty()) {
            holder.tvHotSaleMenuName.setText("-");
        } else {
            holder.tvHotSaleMenuName.setText(item.name);
        }
        // Count and amount that are null, empty or only whitespace show as "-".
        if (!EmptyUtils.isEmpty(StringUtil.getValue(item.num)) && !StringUtil.getValue(item.num).trim().isEmpty()) {
            holder.tvHotSaleMenuSaleCount.setText(StringUtil.getValue(item.num));
        } else {
            holder.tvHotSaleMenuSaleCount.setText("-");
        }
        if (!EmptyUtils.isEmpty(StringUtil.getValue(item.total)) && !StringUtil.getValue(item.total).trim().isEmpty()) {
            holder.tvHotSaleMenuSaleAmount.setText(StringUtil.getValue(item.total));
        } else {
            holder.tvHotSaleMenuSaleAmount.setText("-");
        }
        return convertView;
    }

    /**
     * Holds the looked-up row views in the row's tag, so findViewById runs only when a row is
     * first inflated.
     */
    public static class ViewHolder{
        LinearLayout llHotSaleMenuItem ;
        TextView tvHotSaleMenuName ;
        ImageView ivHotSaleMenuRank ;
        TextView tvHotSaleMenuSaleCount ;
        TextView tvHotSaleMenuSaleAmount ;
    }
}
