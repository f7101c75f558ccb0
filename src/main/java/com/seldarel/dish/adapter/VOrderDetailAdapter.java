/*
 * Backs a list of order line items, each row showing the goods image loaded by Glide, the goods
 * name and a quantity. The data methods offer a replace-by-reference setter, an append and a
 * clear-and-refill, each followed by notifyDataSetChanged. getView reuses rows through a
 * ViewHolder kept in the row tag and, on every bind, attaches a click handler that reports the
 * row's position to an optional OnVOrderDetailEventListener; that listener is read only when a
 * click happens, so it can be set before or after rows are shown.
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
import com.seldarel.dish.entity.record.RecordOrder;
import com.seldarel.dish.util.data.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class VOrderDetailAdapter extends BaseAdapter {
    private List<RecordOrder> recordOrders;
    /**
     * May stay null, in which case row clicks do nothing.
     */
    private OnVOrderDetailEventListener vOrderDetailEventListener;

    /**
     * Receives the adapter position of the tapped row; the caller can fetch the RecordOrder with
     * getItem.
     */
    public interface OnVOrderDetailEventListener {
        void onVOrderItemClick(int position);
    }

    public void setVOrderDetailEventListener(OnVOrderDetailEventListener vOrderDetailEventListener) {
        this.vOrderDetailEventListener = vOrderDetailEventListener;
    }

    public VOrderDetailAdapter() {
        // Starts empty so addRecordOrders and addNewRecordOrders work before any set call.
        recordOrders = new ArrayList<>();
    }

    public void setRecordOrders(List<RecordOrder> recordOrders) {
        this.recordOrders = recordOrders;
        notifyDataSetChanged();
    }

    public void addRecordOrders(List<RecordOrder> recordOrders) {
        this.recordOrders.addAll(recordOrders);
        notifyDataSetChanged();
    }

    public void addNewRecordOrders(List<RecordOrder> recordOrders) {
        this.recordOrders.clear();
        this.recordOrders.addAll(recordOrders);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // Zero rows when setRecordOrders was given null.
        return recordOrders == null ? 0 : recordOrders.size();
    }

    @Override
    public RecordOrder getItem(int position) {
        return recordOrders.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final Context context = parent.getContext();
        ViewHolder holder;
        // Only a new row is inflated and has its views looked up; a recycled row brings its holder
        // back from the tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.list_item_verification_order_detail, parent, false);
            holder.llVOrderDetailItem = (LinearLayout) convertView.findViewById(R.id.llVOrderDetailItem);
            holder.ivVOrderDetailImg = (ImageView) convertView.findViewById(R.id.ivVOrderDetailImg);
            holder.tvVOrderDetailNoQuantity = (TextView) convertView.findViewById(R.id.tvVOrderDetailNoQuantity);
            holder.tvVOrderDetailName = (TextView) convertView.findViewById(R.id.tvVOrderDetailName);
            holder.tvVOrderDetailCount = (TextView) convertView.findViewById(R.id.tvVOrderDetailCount);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        RecordOrder info = getItem(position);
        // Placeholder and error share one drawable, so a failed image looks the same as one still
        // loading; DiskCacheStrategy.NONE makes each load skip Glide's disk cache, and loading
        // into the holder's view replaces any request still pending for the row's earlier item.
        Glide.with(context).load(info.imgurl).placeholder(R.drawable.menu_defalut).diskCacheStrategy(DiskCacheStrategy.NONE).error(R.drawable.menu_defalut).fitCenter().into(holder.ivVOrderDetailImg);
        holder.tvVOrderDetailName.setText(StringUtil.getValueDefaultAcross(info.goodsName));
        // The quantity text comes from StringUtil.getDecimalIntStrValue alone, without the
        // default-value wrapper used for the name.
        holder.tvVOrderDetailCount.setText(StringUtil.getDecimalIntStrValue(info.goodsNum));

        // The handler is set again on every bind so a recycled row reports its new position rather
        // than the one it was created for.
        holder.llVOrderDetailItem.setOnClickListener(v -> {
            if (vOrderDetailEventListener != null) {
                vOrderDetailEventListener.onVOrderItemClick(position);
            }
        });

        return convertView;
    }

    public static class ViewHolder {
        LinearLayout llVOrderDetailItem;
        ImageView ivVOrderDetailImg;
        TextView tvVOrderDetailNoQuantity;
        TextView tvVOrderDetailName;
        TextView tvVOrderDetailCount;
    }

}
