/*
 * Binds table records to list rows, colouring each row by the table's status code using a
 * TableColor palette, and showing either capacity and a tip or diner count, minutes seated, amount
 * and dish state. The palette is stored by addNewTableList and read by getView and by
 * setTableItemNameBg, so getView relies on it having been set first. getView runs one of three
 * branches: no status, a free-style status, or status "C" with a non-blank orderId, which the code
 * labels occupied. Every branch sets the visibility of each optional view because recycled rows
 * keep whatever the previous row left.
 */
package com.seldarel.dish.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.blankj.utilcode.utils.ConstUtils;
import com.blankj.utilcode.utils.EmptyUtils;
import com.blankj.utilcode.utils.TimeUtils;
import com.seldarel.dish.R;
import com.seldarel.dish.entity.update.AutoUpdateTable;
import com.seldarel.dish.entity.update.TableColor;
import com.seldarel.dish.util.data.SPUtil;
import com.seldarel.dish.util.data.StringUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 台号桌位信息
 */
public class AUTableListAdapter extends BaseAdapter {

    /**
     * Starts empty so getCount is 0 before any data arrives; setTableList can swap in the caller's
     * own list, or null.
     */
    private List<AutoUpdateTable> tableList = new ArrayList<>();
    /**
     * Shared palette for every row; getView can also overwrite some of its colours with fallbacks,
     * and those changes then hold for later rows.
     */
    private TableColor tableColor;

    /**
     * Keeps the caller's list reference itself, so later addTableList calls add into that same
     * list; passing null makes getCount return 0.
     */
    public void setTableList(List<AutoUpdateTable> tableList) {
        this.tableList = tableList;
        notifyDataSetChanged();
    }

    /**
     * Appends to whatever list is currently held and does not touch the palette.
     */
    public void addTableList(List<AutoUpdateTable> tableList) {
        this.tableList.addAll(tableList);
        notifyDataSetChanged();
    }

    /**
     * Clears and copies, so the caller's list is not retained; this is also the only method that
     * sets tableColor.
     */
    public void addNewTableList(List<AutoUpdateTable> tableList, TableColor tableColor) {
        this.tableList.clear();
        this.tableList.addAll(tableList);

        // 未提供颜色配置时使用默认值
        if (tableColor == null) {
            // Default palette; every colour is a six-digit "#RRGGBB" string, the form
            // setTableItemNameBg needs to build its translucent background.
            tableColor = new TableColor();
            tableColor.acolor = "#EEEEEE";
            tableColor.bcolor = "#F89E01";
            tableColor.ccolor = "#F10000";
            tableColor.ncolor = "#e6683c";
            tableColor.pcolor = "#B9D1EA";
            tableColor.tcolor = "#f9dd61";
            tableColor.tmsg = "请确认下客人就餐结束，是否清台?";
            tableColor.tstatus = "预定就餐";
        }

        this.tableColor = tableColor;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return tableList == null ? 0 : tableList.size();
    }

    @Override
    public AutoUpdateTable getItem(int position) {
        return tableList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The parent's context is used for inflation and for reading colour and dimension
        // resources.
        Context context = parent.getContext();

        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();

            convertView = LayoutInflater.from(context).inflate(R.layout.list_item_table_detail, parent, false);

            holder.llTableDetailItem = convertView.findViewById(R.id.llTableDetailItem);

            holder.tvTableDetailName = convertView.findViewById(R.id.tvTableDetailName);
            holder.tvTableDetailTip = convertView.findViewById(R.id.tvTableDetailTip);
            holder.tvTableDetailState = convertView.findViewById(R.id.tvTableDetailState);
            holder.tvTableDetailCode = convertView.findViewById(R.id.tvTableDetailCode);
            holder.tvTableDetailAmount = convertView.findViewById(R.id.tvTableDetailAmount);

            holder.llTableDetailCapacity = convertView.findViewById(R.id.llTableDetailCapacity);
            holder.tvTableDetailCapacity = convertView.findViewById(R.id.tvTableDetailCapacity);

            holder.llTableDetailDinerTime = convertView.findViewById(R.id.llTableDetailDinerTime);
            holder.llTableDetailDiner = convertView.findViewById(R.id.llTableDetailDiner);
            holder.tvTableDetailDiner = convertView.findViewById(R.id.tvTableDetailDiner);
            holder.llTableDetailTime = convertView.findViewById(R.id.llTableDetailTime);
            holder.tvTableDetailTime = convertView.findViewById(R.id.tvTableDetailTime);

            // The holder rides on the view's tag so a recycled convertView skips the findViewById
            // lookups.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        AutoUpdateTable table = getItem(position);
        if (!EmptyUtils.isEmpty(table)) {

            if (!EmptyUtils.isEmpty(table.name)) {
                holder.tvTableDetailName.setText(table.name);
            }
            // The TableOrderShow preference decides whether the table code is shown; INVISIBLE
            // keeps its space so the layout does not shift between rows.
            boolean tableOrdershow = SPUtil.getSPBooleanData("TableOrderShow");
            if (tableOrdershow && !EmptyUtils.isEmpty(table.code)) {
                holder.tvTableDetailCode.setVisibility(View.VISIBLE);
                holder.tvTableDetailCode.setText(table.code);
            } else {
                holder.tvTableDetailCode.setVisibility(View.INVISIBLE);
            }

            if (!EmptyUtils.isEmpty(table.status)) {
                // The free-style branch runs unless the status is "C" and orderId is non-blank;
                // "C" with an empty or whitespace-only orderId is drawn like a free table.
                if (!table.status.equalsIgnoreCase("C") || EmptyUtils.isEmpty(table.orderId) || table.orderId.trim().isEmpty()) {
                    if (table.status.equalsIgnoreCase("A")) {
                        setTableItemNameBg(context, holder, tableColor.acolor);
                    }
                    else if (table.status.equalsIgnoreCase("B")) {
                        // Fallback written back into the shared palette: a bcolor containing
                        // "FFFFFF" becomes "#F89E01" for this and all later rows.
                        if (StringUtil.getValue(tableColor.bcolor).trim().contains("FFFFFF"))
                            tableColor.bcolor = "#F89E01";

                        setTableItemNameBg(context, holder, tableColor.bcolor);
                    }
                    else if (table.status.equalsIgnoreCase("P")) {
                        // A pcolor containing "e6683c" is replaced with "#B9D1EA", again stored in
                        // the shared palette.
                        if (StringUtil.getValue(tableColor.pcolor).trim().contains("e6683c"))
                            tableColor.pcolor = "#B9D1EA";

                        setTableItemNameBg(context, holder, tableColor.pcolor);
                    }
                    else if (table.status.equalsIgnoreCase("N")) {
                        // An ncolor containing "000000" is replaced with "#e6683c" and stored in
                        // the shared palette.
                        if (StringUtil.getValue(tableColor.ncolor).trim().contains("000000"))
                            tableColor.ncolor = "#e6683c";

                        setTableItemNameBg(context, holder, tableColor.ncolor);
                    }
                    else if (table.status.equalsIgnoreCase("T")) {
                        setTableItemNameBg(context, holder, tableColor.tcolor);
                    }
                    // Any other status letter leaves the previous background on a recycled row but
                    // still resets the name colour.
                    holder.tvTableDetailName.setTextColor(context.getResources().getColor(R.color.color_666666));

                    // Capacity is shown for any status except "T"; the "T" block below also hides
                    // it.
                    if (!EmptyUtils.isEmpty(table.capacity) && !table.status.equalsIgnoreCase("T")) {
                        holder.llTableDetailCapacity.setVisibility(View.VISIBLE);
                        holder.tvTableDetailCapacity.setText(table.capacity);
                    } else {
                        holder.llTableDetailCapacity.setVisibility(View.GONE);
                    }

                    holder.tvTableDetailAmount.setVisibility(View.GONE);
                    holder.tvTableDetailState.setVisibility(View.GONE);
                    // INVISIBLE rather than GONE keeps the diner/time area's height, so free rows
                    // match occupied rows in size.
                    holder.llTableDetailDinerTime.setVisibility(View.INVISIBLE);

                    // T 桌位显示预定提示，不显示人数
                    if (table.status.equalsIgnoreCase("T")) {
                        holder.llTableDetailCapacity.setVisibility(View.GONE);
                        holder.tvTableDetailTip.setVisibility(View.VISIBLE);
                        holder.tvTableDetailTip.setText(StringUtil.getValue(tableColor.tstatus));
                    } else {
                        holder.tvTableDetailTip.setVisibility(View.GONE);
                    }

                    holder.tvTableDetailAmount.setText("");
                } else {
                    // 占用
                    setTableItemNameBg(context, holder, tableColor.ccolor);
                    // Occupied rows draw the name on the ccolor strip in white, unlike the grey
                    // text on other rows.
                    holder.tvTableDetailName.setTextColor(context.getResources().getColor(R.color.color_ffffff));

                    holder.llTableDetailCapacity.setVisibility(View.GONE);
                    holder.tvTableDetailTip.setVisibility(View.GONE);
                    holder.llTableDetailDinerTime.setVisibility(View.VISIBLE);

                    if (!EmptyUtils.isEmpty(table.popNum)) {
                        holder.llTableDetailDiner.setVisibility(View.VISIBLE);
                        // popNum must be a decimal integer string; counts above 99 are shown as
                        // "99", so "120" displays "99".
                        Integer num = Integer.parseInt(table.popNum);
                        String feed = String.valueOf(num);
                        feed = num > 99 ? "99" : feed;
                        holder.tvTableDetailDiner.setText(feed);
                    } else {
                        holder.llTableDetailDiner.setVisibility(View.GONE);
                        holder.tvTableDetailDiner.setText("");
                    }

                    // 就餐时长（分钟）
                    if (!EmptyUtils.isEmpty(table.strDateTime)) {
                        holder.llTableDetailTime.setVisibility(View.VISIBLE);
                        // strDateTime holds epoch milliseconds as text; it is formatted by
                        // TimeUtils and the minutes between it and now are taken, capped at "999",
                        // so 1,500 minutes shows "999".
                        long interval = TimeUtils.getIntervalByNow(TimeUtils.milliseconds2String(Long.parseLong(table.strDateTime)), ConstUtils.TimeUnit.MIN);
                        String feed = String.valueOf(interval);
                        feed = interval > 999 ? "999" : feed;
                        holder.tvTableDetailTime.setText(feed);
                    } else {
                        holder.llTableDetailTime.setVisibility(View.GONE);
                        holder.tvTableDetailTime.setText("");
                    }

                    if (!EmptyUtils.isEmpty(table.tmpAmount) && !table.tmpAmount.trim().isEmpty()) {
                        double amount = Double.parseDouble(table.tmpAmount);
                        // A zero amount shows plain "0"; any other value goes through
                        // StringUtil.doubleFormat with 2.
                        String feed = amount == 0 ? "0" : StringUtil.doubleFormat(amount, 2);
                        // The TableAmountDismiss preference hides the amount but keeps its space;
                        // the text is still set so it is ready if shown.
                        boolean tableAmount = SPUtil.getSPBooleanData("TableAmountDismiss");
                        if (tableAmount)
                            holder.tvTableDetailAmount.setVisibility(View.INVISIBLE);
                        else
                            holder.tvTableDetailAmount.setVisibility(View.VISIBLE);
                        holder.tvTableDetailAmount.setText(feed);
                    } else {
                        holder.tvTableDetailAmount.setVisibility(View.INVISIBLE);
                        holder.tvTableDetailAmount.setText("");
                    }

                    // menusta is shown only when it has non-whitespace content; otherwise the view
                    // is hidden and cleared for recycling.
                    if (!EmptyUtils.isEmpty(table.menusta) && !table.menusta.trim().isEmpty()) {
                        String feed = StringUtil.getValue(table.menusta);
                        holder.tvTableDetailState.setVisibility(View.VISIBLE);
                        holder.tvTableDetailState.setText(feed);
                    } else {
                        holder.tvTableDetailState.setVisibility(View.INVISIBLE);
                        holder.tvTableDetailState.setText("");
                    }
                }
            } else {
                // With no status the row always uses acolor and grey text, whatever the other
                // fields hold.
                setTableItemNameBg(context, holder, tableColor.acolor);
                holder.tvTableDetailName.setTextColor(context.getResources().getColor(R.color.color_666666));

                if (!EmptyUtils.isEmpty(table.capacity)) {
                    holder.llTableDetailCapacity.setVisibility(View.VISIBLE);
                    holder.tvTableDetailCapacity.setText(table.capacity);

                    // 台位状态为null 也要显示人数
                    holder.llTableDetailDinerTime.setVisibility(View.INVISIBLE);
                } else {
                    holder.llTableDetailCapacity.setVisibility(View.GONE);
                    holder.llTableDetailDinerTime.setVisibility(View.INVISIBLE);
                }

                holder.tvTableDetailAmount.setVisibility(View.GONE);
                holder.tvTableDetailState.setVisibility(View.GONE);
                holder.tvTableDetailTip.setVisibility(View.GONE);
                holder.tvTableDetailAmount.setText("");
            }
        }

        return convertView;
    }

    /**
     * Expects hex in "#RRGGBB" form: the border and name strip use it as is, while the row
     * background prefixes alpha 1A, so "#F89E01" becomes "#1AF89E01", about 10% opacity.
     */
    public void setTableItemNameBg(Context context, ViewHolder holder, String hex) {
        int colorInt = Color.parseColor(hex);
        // 背景为同色 10% 透明度
        int bgColorInt = Color.parseColor("#1A" + hex.replace("#", ""));

        // Resetting the background resource first gives a fresh drawable, and the cast relies on
        // that resource being a GradientDrawable.
        holder.llTableDetailItem.setBackgroundResource(R.drawable.shape_light_empty_ra5_bt_nor);
        GradientDrawable gd = (GradientDrawable) holder.llTableDetailItem.getBackground();
        gd.setColor(bgColorInt);
        gd.setStroke(context.getResources().getDimensionPixelOffset(R.dimen.dp_1), colorInt);

        // The name background must be a LayerDrawable holding a GradientDrawable with id
        // itemRa10NoTopShape, which is filled with the full colour.
        holder.tvTableDetailName.setBackground(context.getResources().getDrawable(R.drawable.shape_empty_bg_ra10_no_top));
        LayerDrawable ld = (LayerDrawable) holder.tvTableDetailName.getBackground();
        GradientDrawable topD = (GradientDrawable) ld.findDrawableByLayerId(R.id.itemRa10NoTopShape);
        topD.setColor(colorInt);
    }

    /**
     * Caches the row's child views, filled once per inflation in getView.
     */
    public static class ViewHolder {

        LinearLayout llTableDetailItem;

        TextView tvTableDetailName;
        TextView tvTableDetailTip;
        TextView tvTableDetailState;
        TextView tvTableDetailCode;
        TextView tvTableDetailAmount;

        LinearLayout llTableDetailCapacity;
        TextView tvTableDetailCapacity;

        LinearLayout llTableDetailDinerTime;
        LinearLayout llTableDetailDiner;
        TextView tvTableDetailDiner;
        LinearLayout llTableDetailTime;
        TextView tvTableDetailTime;
    }

}
