/*
 * Lists plain strings, one per row, each in a single TextView. setMapCodes replaces the list
 * reference and addMapCodes empties the current list and copies the new items in, both followed by
 * notifyDataSetChanged. getView inflates a row using the parent for layout params without
 * attaching it, caches the TextView in a ViewHolder tag, and reuses it on recycled rows.
 */
package com.seldarel.dish.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.seldarel.dish.R;

import java.util.ArrayList;
import java.util.List;

public class ProductListAdapter extends BaseAdapter {

    private List<String> mapCodes = new ArrayList<>();

    public ProductListAdapter() {
    }

    /**
     * Holds the caller's list by reference; a null list counts as zero rows in getCount but would
     * make addMapCodes throw.
     */
    public void setMapCodes(List<String> mapCodes) {
        this.mapCodes = mapCodes;
        notifyDataSetChanged();
    }

    /**
     * Replaces the contents rather than appending: the list is cleared first, so calling this
     * twice with the same items leaves one copy of each.
     */
    public void addMapCodes(List<String> mapCodes) {
        this.mapCodes.clear();
        this.mapCodes.addAll(mapCodes);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mapCodes == null ? 0 : mapCodes.size();
    }

    @Override
    public String getItem(int position) {
        return mapCodes.get(position);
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
            convertView = LayoutInflater.from(context).inflate(R.layout.list_item_product_info, parent, false);
            mViewHolder.tvProductMapCode = convertView.findViewById(R.id.tvProductMapCode);

            convertView.setTag(mViewHolder);
        } else {
            mViewHolder = (ViewHolder) view.getTag();
            convertView = view;
        }

        String mapCode = getItem(position);
        mViewHolder.tvProductMapCode.setText(mapCode);

        return convertView;
    }

    public static class ViewHolder {
        TextView tvProductMapCode;
    }
}
