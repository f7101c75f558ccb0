/*
 * Shows the dishes of one order detail (TOMenu) as rows of name, count and amount, with an
 * optional remark line. setOrderDetailMenus replaces the list by reference, addOrderDetailMenus
 * appends to it and addNewOrderDetailMenus refills it in place, and each of them triggers a
 * redraw. All shown text goes through StringUtil.getValueDefaultAcross first.
 */
package com.seldarel.dish.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.seldarel.dish.R;
import com.seldarel.dish.takeout.entity.TOMenu;
import com.seldarel.dish.util.data.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class OrderDetailMenuAdapter extends BaseAdapter {

    private List<TOMenu> menus = new ArrayList<>();

    public void setOrderDetailMenus(List<TOMenu> menus) {
        // Keeps the given list itself; a null list is allowed and makes getCount return 0.
        this.menus = menus;
        notifyDataSetChanged();
    }

    public void addOrderDetailMenus(List<TOMenu> menus) {
        this.menus.addAll(menus);
        notifyDataSetChanged();
    }

    public void addNewOrderDetailMenus(List<TOMenu> menus) {
        // Clears the held list in place and copies the new menus into it, so the list object stays
        // the same.
        this.menus.clear();
        this.menus.addAll(menus);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return menus == null ? 0 : menus.size();
    }

    @Override
    public TOMenu getItem(int position) {
        return menus.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        final Context context = parent.getContext();

        // Child views are looked up once per inflated row and kept in the tag, so reused rows skip
        // findViewById.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.list_item_report_order_detail_menu, parent, false);
            viewHolder.llBROrderDetailMenuInfo = (LinearLayout) convertView.findViewById(R.id.llBROrderDetailMenuInfo);
            viewHolder.tvBROrderDetailMenuName = (TextView) convertView.findViewById(R.id.tvBROrderDetailMenuName);
            viewHolder.tvBROrderDetailMenuNum = (TextView) convertView.findViewById(R.id.tvBROrderDetailMenuNum);
            viewHolder.tvBROrderDetailMenuAmount = (TextView) convertView.findViewById(R.id.tvBROrderDetailMenuAmount);
            viewHolder.tvOrderInfoAddMenuRemark = (TextView) convertView.findViewById(R.id.tvOrderInfoAddMenuRemark);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        TOMenu menu = getItem(position);
        viewHolder.tvBROrderDetailMenuName.setText(StringUtil.getValueDefaultAcross(menu.name));
        viewHolder.tvBROrderDetailMenuNum.setText(StringUtil.getValueDefaultAcross(menu.num));
        viewHolder.tvBROrderDetailMenuAmount.setText(StringUtil.getValueDefaultAcross(menu.amount));
        // The remark counts as empty when StringUtil.getValue of describe is blank after trim, for
        // example "  "; GONE then removes the line so it takes no space.
        if (StringUtil.getValue(menu.describe).trim().isEmpty()) {
            viewHolder.tvOrderInfoAddMenuRemark.setVisibility(View.GONE);
        } else {
            // Made visible again explicitly because a recycled row may still carry GONE from an
            // earlier dish without a remark.
            viewHolder.tvOrderInfoAddMenuRemark.setVisibility(View.VISIBLE);
            viewHolder.tvOrderInfoAddMenuRemark.setText(StringUtil.getValueDefaultAcross(menu.describe));
        }
        return convertView;
    }

    public static class ViewHolder {
        LinearLayout llBROrderDetailMenuInfo;
        TextView tvBROrderDetailMenuName;
        TextView tvBROrderDetailMenuNum;
        TextView tvBROrderDetailMenuAmount;
        TextView tvOrderInfoAddMenuRemark;
    }
}
