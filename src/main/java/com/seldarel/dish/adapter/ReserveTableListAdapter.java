/*
 * Backs a list of reservable tables (ReserveTable), each row showing the table name, an optional
 * table code, and either its seat capacity or its count of ordered dishes. Data enters through the
 * replace, append and refill setters, each followed by notifyDataSetChanged; getView then reuses
 * row views through the ViewHolder kept in each view's tag. Whether the code shows depends on the
 * stored boolean preference "TableOrderShow", and the row style depends on tableStatus and
 * orderNum together.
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
import com.seldarel.dish.entity.reserve.ReserveTable;
import com.seldarel.dish.util.data.SPUtil;
import com.seldarel.dish.util.data.StringUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 修改预定台位的适配器类
 */
public class ReserveTableListAdapter extends BaseAdapter {
    /**
     * Starts empty so addReserveTables works before any set call; setReserveTables swaps in the
     * caller's list object itself.
     */
    private List<ReserveTable> reserveTables = new ArrayList<>();//预定台位

    /**
     * 设置预定台位列表
     * @param reserveTables 预定台位
     */
    public void setReserveTables(List<ReserveTable> reserveTables){
        this.reserveTables = reserveTables;
        notifyDataSetChanged();
    }

    /**
     * 增加新的预定台位列表
     * @param reserveTables 预定台位
     */
    public void addReserveTables(List<ReserveTable> reserveTables){
        this.reserveTables.addAll(reserveTables);
        notifyDataSetChanged();
    }

    /**
     * 添加新获取的预定台位列表
     * @param reserveTables 预定台位
     */
    public void addNewReserveTables(List<ReserveTable> reserveTables){
        // Refills the held list in place; after setReserveTables that list is the caller's own.
        this.reserveTables.clear();
        this.reserveTables.addAll(reserveTables);
        notifyDataSetChanged();
    }

    /**
     * 获取预定台位数目
     * @return 结果
     */
    @Override
    public int getCount() {
        // A list set to null reports zero rows.
        return reserveTables == null ? 0 : reserveTables.size();
    }

    /**
     * 获取预定台位列表项
     * @param position 索引
     * @return 结果
     */
    @Override
    public ReserveTable getItem(int position) {
        return reserveTables.get(position);
    }

    /**
     * 获取预定台位列表项ID
     * @param position 索引
     * @return 结果
     */
    @Override
    public long getItemId(int position) {
        // The position is used as the id.
        return position;
    }

    /**
     * 设置预定台位列表项
     * @param position 索引
     * @param convertView 视图
     * @param parent 父视图组
     * @return 结果
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        Context context = parent.getContext();//获取上下文
        ViewHolder holder;//声明视图持有者对象
        // Child views are looked up once per inflated view; a recycled view gets its holder back
        // from the tag.
        if (convertView == null) {
            holder = new ViewHolder();//初始化视图持有者对象
            convertView = LayoutInflater.from(context).inflate(R.layout.list_item_reserve_table_detail, parent, false);//初始化列表项视图

            holder.llTableDetailItem = ((LinearLayout) convertView.findViewById(R.id.llTableDetailItem));//初始化列表项容器控件
            holder.tvTableDetailName = ((TextView) convertView.findViewById(R.id.tvTableDetailName));//初始化列表项台位文本控件
            holder.tvTableDetailCode = ((TextView) convertView.findViewById(R.id.tvTableDetailCode));//初始化台位编号区域
            holder.llTableDetailCapacity = ((LinearLayout) convertView.findViewById(R.id.llTableDetailCapacity));//初始化列表项可容纳就餐人数容器控件
            holder.tvTableDetailCapacity = ((TextView) convertView.findViewById(R.id.tvTableDetailCapacity));//初始化列表项可容纳就餐人数文本控件
            holder.llTableDetailOrderNum = ((LinearLayout) convertView.findViewById(R.id.llTableDetailOrderNum));//初始化列表项已点菜品数目容器控件
            holder.tvTableDetailOrderNum = ((TextView) convertView.findViewById(R.id.tvTableDetailOrderNum));//初始化列表项已点菜品数目文本控件

            convertView.setTag(holder);//绑定视图持有者对象和列表项视图,便于提升效率
        } else {
            holder = ((ViewHolder) convertView.getTag());//从列表项视图中获取视图持有者对象
        }

        ReserveTable reserveTable = getItem(position);//获取列表项数据
        // A null table returns the view as it is, with nothing rebound.
        if (EmptyUtils.isEmpty(reserveTable)) {
            return convertView;//返回列表项视图
        }

        //设置列表项数据
        if (!EmptyUtils.isEmpty(reserveTable.tableName)) {
            // Only a non-empty name is written; otherwise the text view keeps its current text.
            holder.tvTableDetailName.setText(reserveTable.tableName);
        }
        //判断是否显示台位编号区域
        if (SPUtil.getSPBooleanData("TableOrderShow") && !EmptyUtils.isEmpty(reserveTable.tableCode)) {//如果不为空
            // Both the preference and a non-empty code are required, e.g. the preference true but
            // an empty code still hides it.
            holder.tvTableDetailCode.setVisibility(View.VISIBLE);//显示台位编号区域
            holder.tvTableDetailCode.setText(StringUtil.getValue(reserveTable.tableCode));//设置台位编号
        } else {
            // INVISIBLE rather than GONE keeps the code's space in the layout, so rows keep the
            // same shape whether or not a code shows.
            holder.tvTableDetailCode.setVisibility(View.INVISIBLE);//隐藏台位编号区域
        }
        if (!EmptyUtils.isEmpty(reserveTable.tableStatus)) {//如果台位状态不为空
            // The red style with the order count needs a status other than A (in any case) and an
            // orderNum above 0, e.g. status "B" with 3 orders shows 3 on red, while status "a"
            // with 3 orders falls to the grey branch.
            if (!reserveTable.tableStatus.equalsIgnoreCase("A")//如果台位状态不为A
                    && !EmptyUtils.isEmpty(reserveTable.orderNum) && reserveTable.orderNum > 0) {//并且已下单的菜品数量不为空且大于0
                holder.llTableDetailItem.setBackgroundResource(R.drawable.shape_light_red_ra5_bt_nor);//设置列表项容器控件的背景为浅红色
                holder.tvTableDetailName.setBackground(context.getResources().getDrawable(R.drawable.shape_red_bg_ra10_no_top));//设置列表项文本控件的名称背景为红色
                holder.tvTableDetailName.setTextColor(context.getResources().getColor(R.color.color_ffffff));//设置列表项文本控件的名称颜色为白色
                // Capacity and order count swap places: this branch hides the capacity and shows
                // the count.
                holder.llTableDetailCapacity.setVisibility(View.GONE);//设置列表项可容纳就餐人数容器控件隐藏
                holder.llTableDetailOrderNum.setVisibility(View.VISIBLE);//设置列表项已点菜品数目容器控件显示
                holder.tvTableDetailOrderNum.setText(StringUtil.getValue(reserveTable.orderNum));//设置列表项已点菜品数目
            } else {//如果台位状态为A或没有已下单的菜品
                holder.llTableDetailItem.setBackgroundResource(R.drawable.shape_eee_ra5_bt);//设置列表项容器控件的背景为灰色
                holder.tvTableDetailName.setBackground(context.getResources().getDrawable(R.drawable.shape_white_bg_ra10_no_top));//设置列表项文本控件的名称背景为白色
                holder.tvTableDetailName.setTextColor(context.getResources().getColor(R.color.color_666666));//设置列表项文本控件的名称颜色为灰色
                // With an empty capacity its container's visibility is left untouched, so it keeps
                // the state the reused view had.
                if (!EmptyUtils.isEmpty(reserveTable.capacity)) {//如果可容纳就餐人数不为空
                    holder.llTableDetailCapacity.setVisibility(View.VISIBLE);//设置列表项可容纳就餐人数容器控件显示
                    holder.tvTableDetailCapacity.setText(StringUtil.getValue(reserveTable.capacity));//设置列表项可容纳就餐人数
                }
                holder.llTableDetailOrderNum.setVisibility(View.GONE);//设置列表项已点菜品数目容器控件隐藏
            }
        } else {//如果台位状态为空
            // A missing status gets the same grey style and capacity handling as the branch for
            // status A or no orders.
            holder.llTableDetailItem.setBackgroundResource(R.drawable.shape_eee_ra5_bt);//设置列表项容器控件的背景为灰色
            holder.tvTableDetailName.setBackground(context.getResources().getDrawable(R.drawable.shape_white_bg_ra10_no_top));//设置列表项文本控件的名称背景为白色
            holder.tvTableDetailName.setTextColor(context.getResources().getColor(R.color.color_666666));//设置列表项文本控件的名称颜色为灰色
            if (!EmptyUtils.isEmpty(reserveTable.capacity)) {//如果可容纳就餐人数不为空
                holder.llTableDetailCapacity.setVisibility(View.VISIBLE);//设置列表项可容纳就餐人数容器控件显示
                holder.tvTableDetailCapacity.setText(StringUtil.getValue(reserveTable.capacity));//设置列表项可容纳就餐人数
            }
            holder.llTableDetailOrderNum.setVisibility(View.GONE);//设置列表项已点菜品数目容器控件隐藏
        }

        return convertView;
    }

    /**
     * 视图持有者
     * 目的：为了使列表项视图可以重用
     */
    public static class ViewHolder {
        LinearLayout llTableDetailItem;//声明列表项容器控件
        TextView tvTableDetailName;//声明列表项台位文本控件
        TextView tvTableDetailCode;//声明列表项台位编号文本控件
        LinearLayout llTableDetailCapacity;//声明列表项可容纳就餐人数容器控件
        TextView tvTableDetailCapacity;//声明列表项可容纳就餐人数文本控件
        LinearLayout llTableDetailOrderNum;//声明列表项已点菜品数目容器控件
        TextView tvTableDetailOrderNum;//声明列表项已点菜品数目文本控件
    }
}
