/*
 * Shows a ranked list of best-selling dishes, where each row carries a rank badge, the dish name,
 * its picture, its sales amount and its sales count. getView reuses rows through a ViewHolder and
 * sets each row's visuals on every call: the badge background depends on position, and
 * saleRankType decides which of the two figures gets the yellow frame. The list is set, appended
 * to, or cleared and refilled through three calls that each trigger a redraw. setSaleRankType does
 * not trigger one, so a new ranking type shows up on the next redraw.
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

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.seldarel.dish.R;
import com.seldarel.dish.entity.report.HotSaleMenu;
import com.seldarel.dish.util.data.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class HotSaleMenuAdapter extends BaseAdapter{
    private List<HotSaleMenu> hotSaleMenus = new ArrayList<>();
    private int saleRankType = 0;   //销售排行类型：0表示按销售金额排行，非0表示按销售份数排行

    public void setHotSaleMenus(List<HotSaleMenu> hotSaleMenus){
        // The list is kept as given, null included: getCount then reports 0, but the two add
        // methods would fail on the null reference until a list is set.
        this.hotSaleMenus = hotSaleMenus;
        notifyDataSetChanged();
    }

    public void addHotSaleMenus(List<HotSaleMenu> hotSaleMenuList) {
        this.hotSaleMenus.addAll(hotSaleMenuList);
        notifyDataSetChanged();
    }

    public void addNewHotSaleMenus(List<HotSaleMenu> hotSaleMenuList) {
        this.hotSaleMenus.clear();
        this.hotSaleMenus.addAll(hotSaleMenuList);
        notifyDataSetChanged();
    }

    public void setSaleRankType(int saleRankType) {
        // There is no notifyDataSetChanged here, so visible rows keep the old frame until the data
        // changes or the list redraws.
        this.saleRankType = saleRankType;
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
            convertView = LayoutInflater.from(context).inflate(R.layout.list_item_sale_commodity_info, parent, false);
            holder.llHotSaleMenuItem = (LinearLayout) convertView.findViewById(R.id.llHotSaleMenuItem);
            holder.tvHotSaleMenuName = (TextView) convertView.findViewById(R.id.tvHotSaleMenuName);
            holder.ivHotSaleMenuImg = (ImageView) convertView.findViewById(R.id.ivHotSaleMenuImg);
            holder.tvHotSaleMenuNo = (TextView) convertView.findViewById(R.id.tvHotSaleMenuNo);
            holder.llHotSaleMenuSaleFee = (LinearLayout) convertView.findViewById(R.id.llHotSaleMenuSaleFee);
            holder.tvHotSaleMenuSaleFee = (TextView) convertView.findViewById(R.id.tvHotSaleMenuSaleFee);
            holder.llHotSaleMenuSaleCount = (LinearLayout) convertView.findViewById(R.id.llHotSaleMenuSaleCount);
            holder.tvHotSaleMenuSaleCount = (TextView) convertView.findViewById(R.id.tvHotSaleMenuSaleCount);
            holder.tvHotSaleMenuPraise = (TextView) convertView.findViewById(R.id.tvHotSaleMenuPraise);
            holder.tvHotSaleMenuNegative = (TextView) convertView.findViewById(R.id.tvHotSaleMenuNegative);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        HotSaleMenu item = getItem(position);
        //赋值等等操作
        if (position == 0) {
            holder.tvHotSaleMenuNo.setBackground(context.getResources().
                    getDrawable(R.drawable.shape_gray_ra5_goldenrod_bg));
        } else if (position == 1) {
            holder.tvHotSaleMenuNo.setBackground(context.getResources().
                    getDrawable(R.drawable.shape_gray_ra5_silver_bg));
        } else if (position == 2) {
            holder.tvHotSaleMenuNo.setBackground(context.getResources().
                    getDrawable(R.drawable.shape_gray_ra5_copper_bg));
        } else {
            holder.tvHotSaleMenuNo.setBackground(context.getResources().
                    getDrawable(R.drawable.shape_gray_ra5_gray_bg));
        }
        // The badge shows position plus one, so row index 4 reads as rank "05" through
        // getPosValue.
        holder.tvHotSaleMenuNo.setText(getPosValue(position + 1));
        holder.tvHotSaleMenuName.setText(StringUtil.getValueDefaultAcross(item.name));

        // A default dish image shows while the picture loads and when the load fails; disk caching
        // is switched off for these pictures.
        Glide.with(context)
                .load(item.pic)
                .placeholder(R.drawable.menu_defalut)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .error(R.drawable.menu_defalut)
                .fitCenter()
                .into(holder.ivHotSaleMenuImg);

        // Type 0 (ranking by amount) frames the amount cell and any other type frames the count
        // cell; the other cell's background is set to null so a reused row never shows both
        // frames.
        boolean highlight = false;
        if (saleRankType == 0) {
            highlight = true;
        }
        holder.llHotSaleMenuSaleFee.setBackground(highlight ? context.getResources()
                .getDrawable(R.drawable.shape_yellow_side_ra5_bt) : null);
        holder.tvHotSaleMenuSaleFee.setText(StringUtil.getDecimalStrValue(item.total));

        holder.llHotSaleMenuSaleCount.setBackground(!highlight ? context.getResources()
                .getDrawable(R.drawable.shape_yellow_side_ra5_bt) : null);
        holder.tvHotSaleMenuSaleCount.setText(StringUtil.getDecimalStrValue(item.num));

        return convertView;
    }

    /**
     * 排序号数据处理
     */
    private String getPosValue(int posValue) {
        // Numbers below 10 get a "0" prefix so ranks 1 to 9 line up with two-digit ranks, e.g. 3
        // becomes "03" while 12 is left as is.
        return posValue < 10 ? "0"+ StringUtil.getValue(Integer.valueOf(posValue)) : StringUtil.getValue(Integer.valueOf(posValue)) ;
    }

    public static class ViewHolder{
        LinearLayout llHotSaleMenuItem ;
        TextView tvHotSaleMenuName ;
        TextView tvHotSaleMenuNo ;
        ImageView ivHotSaleMenuImg ;
        LinearLayout llHotSaleMenuSaleFee;
        TextView tvHotSaleMenuSaleFee ;
        LinearLayout llHotSaleMenuSaleCount;
        TextView tvHotSaleMenuSaleCount ;
        TextView tvHotSaleMenuPraise ;
        TextView tvHotSaleMenuNegative ;
    }
}
