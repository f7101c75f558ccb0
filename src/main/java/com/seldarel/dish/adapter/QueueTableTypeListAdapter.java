/*
 * Displays QueueTableType entries, one row per type, binding its type name, people, queueTable and
 * waitTime values plus a status label. The list is replaced, appended to or refilled in place
 * through three setters, each ending in notifyDataSetChanged. getView inflates a row once, caches
 * eight child views in a ViewHolder kept as the row's tag, then writes each field of the item only
 * when EmptyUtils reports that field non-empty, formatting text through StringUtil.getValue.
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
import com.seldarel.dish.entity.queue.QueueTableType;
import com.seldarel.dish.util.data.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class QueueTableTypeListAdapter extends BaseAdapter{

    private List<QueueTableType> queueTableTypes = new ArrayList<>();

    public QueueTableTypeListAdapter() {
    }

    /**
     * Holds the caller's list by reference; a null list is reported as zero rows by getCount but
     * would make the add methods throw.
     */
    public void setQueueTableTypes(List<QueueTableType> queueTableTypes) {
        this.queueTableTypes = queueTableTypes;
        notifyDataSetChanged();
    }

    public void addQueueTableTypes(List<QueueTableType> queueTableTypes) {
        this.queueTableTypes.addAll(queueTableTypes);
        notifyDataSetChanged();
    }

    /**
     * Clears and refills the list object held now, so a list passed in earlier through
     * setQueueTableTypes is emptied as well.
     */
    public void addNewQueueTableTypes(List<QueueTableType> queueTableTypes) {
        this.queueTableTypes.clear();
        this.queueTableTypes.addAll(queueTableTypes);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return queueTableTypes == null ? 0 : queueTableTypes.size();
    }

    @Override
    public QueueTableType getItem(int position) {
        return queueTableTypes.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        Context context = parent.getContext();
        ViewHolder mViewHolder;
        if (convertView == null) {
            mViewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.list_item_queue_take_type_info, parent, false);
            mViewHolder.tvQueueTableTypeOnline = convertView.findViewById(R.id.tvQueueTableTypeOnline);
            mViewHolder.tvQueueTableTypeName = convertView.findViewById(R.id.tvQueueTableTypeName);
            mViewHolder.tvQueueTableWaitNum = convertView.findViewById(R.id.tvQueueTableWaitNum);
            mViewHolder.llQueueTableTypeCapacity = convertView.findViewById(R.id.llQueueTableTypeCapacity);
            mViewHolder.tvQueueTableTypeCapacity = convertView.findViewById(R.id.tvQueueTableTypeCapacity);
            mViewHolder.llQueueTableWaitTime = convertView.findViewById(R.id.llQueueTableWaitTime);
            mViewHolder.tvQueueTableWaitMin = convertView.findViewById(R.id.tvQueueTableWaitMin);
            mViewHolder.tvQueueTableTypeWithoutWait = convertView.findViewById(R.id.tvQueueTableTypeWithoutWait);
            convertView.setTag(mViewHolder);
        } else {
            mViewHolder = (ViewHolder) view.getTag();
            convertView = view;
        }

        QueueTableType queueTableType = getItem(position);
        // The whole item is skipped when EmptyUtils reports it empty, which covers a null entry in
        // the list.
        if (!EmptyUtils.isEmpty(queueTableType)) {

            // typeStatus drives two views: 0 shows the status label and the wait-time row, 1 hides
            // both, and any other value hides the label but shows the wait-time row. When
            // typeStatus is empty neither visibility is touched, so a recycled row keeps its
            // earlier state.
            if (!EmptyUtils.isEmpty(queueTableType.typeStatus)) {
                mViewHolder.tvQueueTableTypeOnline.setVisibility(queueTableType.typeStatus == 0 ? View.VISIBLE : View.GONE);
                mViewHolder.llQueueTableWaitTime.setVisibility(queueTableType.typeStatus == 1 ? View.GONE : View.VISIBLE);
            }

            // Each field below is written only when present, with no else branch, so an empty
            // value leaves the TextView with the layout's text or the text from the row's previous
            // binding.
            if (!EmptyUtils.isEmpty(queueTableType.typeName)) {
                mViewHolder.tvQueueTableTypeName.setText(StringUtil.getValue(queueTableType.typeName));
            }

            if (!EmptyUtils.isEmpty(queueTableType.people)) {
                mViewHolder.tvQueueTableTypeCapacity.setText( StringUtil.getValue(queueTableType.people));
            }

            if (!EmptyUtils.isEmpty(queueTableType.queueTable)) {
                mViewHolder.tvQueueTableWaitNum.setText(StringUtil.getValue(queueTableType.queueTable));
            }

            if (!EmptyUtils.isEmpty(queueTableType.waitTime)) {
                mViewHolder.tvQueueTableWaitMin.setText(StringUtil.getValue(queueTableType.waitTime));
            }

        }
        return convertView;
    }

    /**
     * Caches the row's child views so findViewById runs only when a row is first inflated.
     */
    public static class ViewHolder {
        TextView tvQueueTableTypeOnline;
        TextView tvQueueTableTypeName;
        TextView tvQueueTableWaitNum;
        LinearLayout llQueueTableTypeCapacity;
        TextView tvQueueTableTypeCapacity;
        LinearLayout llQueueTableWaitTime;
        TextView tvQueueTableWaitMin;
        TextView tvQueueTableTypeWithoutWait;
    }
}
