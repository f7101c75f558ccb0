/*
 * Backs a flat list of refunded dishes from a list of MenuData, using the same row layout as the
 * refund expandable adapter. Rows are inflated once, and their TextViews are cached in a
 * ViewHolder stored as the view tag, so recycled rows skip the lookups. The three setters replace,
 * append to or refill the held list; each then calls notifyDataSetChanged so the list redraws.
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
import com.seldarel.dish.entity.order.MenuData;
import com.seldarel.dish.util.data.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class OrderRefundMenuListAdapter extends BaseAdapter {

    /**
     * Starts as an empty list so the add methods work before any set call. setMenuData swaps in
     * the caller's own list object, which the add methods then modify.
     */
    private List<MenuData> menuData = new ArrayList<>();

    public void setMenuData(List<MenuData> list) {
        this.menuData = list;
        notifyDataSetChanged();
    }

    /**
     * Appends to whichever list is currently held.
     */
    public void addMenuData(List<MenuData> list) {
        this.menuData.addAll(list);
        notifyDataSetChanged();
    }

    /**
     * Clears and refills the held list instead of swapping the reference, so the same list object
     * stays in use.
     */
    public void addNewMenuData(List<MenuData> list) {
        this.menuData.clear();
        this.menuData.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list, as left by setMenuData(null), counts as zero rows.
        return menuData == null ? 0 : menuData.size();
    }

    @Override
    public MenuData getItem(int position) {
        return menuData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * parent supplies the context for inflation. A recycled convertView brings its holder back
     * through getTag.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view;
        ViewHolder mViewHolder;
        Context context = parent.getContext();
        if (convertView == null) {
            mViewHolder = new ViewHolder();

            view = LayoutInflater.from(context).inflate(R.layout.list_item_order_refund_menu_info, parent, false);

            mViewHolder.tvOrderInfoRefundMenuName = (TextView) view.findViewById(R.id.tvOrderInfoRefundMenuName);
            mViewHolder.tvOrderInfoRefundMenuPrice = (TextView) view.findViewById(R.id.tvOrderInfoRefundMenuPrice);
            mViewHolder.tvOrderInfoRefundMenuQuantity = (TextView) view.findViewById(R.id.tvOrderInfoRefundMenuQuantity);
            mViewHolder.tvOrderInfoRefundMenuUnit = (TextView) view.findViewById(R.id.tvOrderInfoRefundMenuUnit);
            mViewHolder.tvOrderInfoRefundMenuAmount = (TextView) view.findViewById(R.id.tvOrderInfoRefundMenuAmount);
            mViewHolder.tvOrderInfoRefundMenuRemark = (TextView) view.findViewById(R.id.tvOrderInfoRefundMenuRemark);

            view.setTag(mViewHolder);
        } else {
            view = convertView;
            mViewHolder = (ViewHolder) view.getTag();
        }

        MenuData data = getItem(position);
        // Every row is bound; an empty name, price, quantity or unit shows as blank.
        if (!EmptyUtils.isEmpty(data.menuName)) {
            mViewHolder.tvOrderInfoRefundMenuName.setText(data.menuName);
        } else {
            mViewHolder.tvOrderInfoRefundMenuName.setText("");
        }
        // Example: '12.5' parses to 12.5 and is formatted by StringUtil.doubleFormat with 2 as the
        // digit argument, while '0' shows as '0'.
        if (!EmptyUtils.isEmpty(data.price) && !data.price.isEmpty()) {
            double priceData = Double.valueOf(data.price);
            String price;
            if (priceData != 0) {
                price = StringUtil.doubleFormat(priceData, 2);
            } else {
                price = "0";
            }
            mViewHolder.tvOrderInfoRefundMenuPrice.setText(price);
        } else {
            mViewHolder.tvOrderInfoRefundMenuPrice.setText("");
        }
        if (!EmptyUtils.isEmpty(data.quantity) && !data.quantity.isEmpty()) {
            // parsed only to reject non-numeric quantities; the raw text is shown
            Double.valueOf(data.quantity);
            mViewHolder.tvOrderInfoRefundMenuQuantity.setText(data.quantity);
        } else {
            mViewHolder.tvOrderInfoRefundMenuQuantity.setText("");
        }

        mViewHolder.tvOrderInfoRefundMenuAmount.setText(data.amount);
        if (!EmptyUtils.isEmpty(data.unit)) {
            mViewHolder.tvOrderInfoRefundMenuUnit.setText(data.unit);
        } else {
            mViewHolder.tvOrderInfoRefundMenuUnit.setText("");
        }
        // Only a remark that EmptyUtils reports as empty hides the line. Unlike in the expandable
        // adapters, the text 'null' is shown.
        if (!EmptyUtils.isEmpty(data.describe)) {
            mViewHolder.tvOrderInfoRefundMenuRemark.setVisibility(View.VISIBLE);
            mViewHolder.tvOrderInfoRefundMenuRemark.setText(data.describe);
        } else {
            mViewHolder.tvOrderInfoRefundMenuRemark.setVisibility(View.GONE);
        }
        return view;
    }

    /**
     * Caches the row's TextViews. The layout's amount block and palm id are not bound by this
     * adapter.
     */
    public static class ViewHolder {
        TextView tvOrderInfoRefundMenuName;
        TextView tvOrderInfoRefundMenuPrice;
        TextView tvOrderInfoRefundMenuQuantity;
        TextView tvOrderInfoRefundMenuUnit;
        TextView tvOrderInfoRefundMenuAmount;
        TextView tvOrderInfoRefundMenuRemark;
    }
}
