/*
 * Backs a list of reservation sites (ReserveSite) in which one row is highlighted as selected.
 * Callers replace, append to or refill the list through the three setters, and each of them calls
 * notifyDataSetChanged so the hosting list view rebinds; setSelectedPosition does the same after
 * moving the highlight. getView reuses row views through the ViewHolder stored in each view's tag.
 * It sizes every row that has a name to two sevenths of the screen width passed to the
 * constructor, and paints the selected row yellow and the others grey.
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
import com.seldarel.dish.entity.reserve.ReserveSite;

import java.util.ArrayList;
import java.util.List;

/**
 * 修改预定餐位的适配器类
 */
public class ReserveSiteListAdapter extends BaseAdapter {
    /**
     * Starts as an empty list so appending works before any set call; setReserveSiteList swaps in
     * the caller's list object itself, which later add and clear calls then change.
     */
    private List<ReserveSite> reserveSites = new ArrayList<>();//预定餐位
    /**
     * Defaults to 0, so the first row is drawn as selected until setSelectedPosition is called.
     */
    private int selectedPosition = 0;//选中位置
    /**
     * Pixel width used only to size each row in getView.
     */
    private int screenWidth;//屏幕宽度

    /**
     * 修改预定餐位的适配器类
     * @param screenWidth 屏幕宽度
     */
    public ReserveSiteListAdapter(int screenWidth) {
        this.screenWidth = screenWidth;
    }

    /**
     * 设置预定餐位列表
     * @param reserveSites 预定餐位
     */
    public void setReserveSiteList(List<ReserveSite> reserveSites){
        this.reserveSites = reserveSites;
        notifyDataSetChanged();
    }

    /**
     * 增加新的预定餐位列表
     * @param reserveSites 预定餐位
     */
    public void addReserveSiteList(List<ReserveSite> reserveSites){
        this.reserveSites.addAll(reserveSites);
        notifyDataSetChanged();
    }

    /**
     * 添加新获取的预定餐位列表
     * @param reserveSites 预定餐位
     */
    public void addNewReserveSiteList(List<ReserveSite> reserveSites){
        // Clears and refills the list currently held instead of replacing the reference; after
        // setReserveSiteList that object is the caller's own list.
        this.reserveSites.clear();
        this.reserveSites.addAll(reserveSites);
        notifyDataSetChanged();
    }

    /**
     * 获取预定餐位数目
     * @return 结果
     */
    @Override
    public int getCount() {
        // A null list, as after setReserveSiteList(null), counts as zero rows.
        return reserveSites == null ? 0 : reserveSites.size();
    }

    /**
     * 获取预定餐位列表项
     * @param position 索引
     * @return 结果
     */
    @Override
    public ReserveSite getItem(int position) {
        return reserveSites.get(position);
    }

    /**
     * 获取预定餐位列表项ID
     * @param position 索引
     * @return 结果
     */
    @Override
    public long getItemId(int position) {
        // The row index doubles as the id, so an item's id changes when rows before it are added
        // or removed.
        return position;
    }

    /**
     * 设置预定餐位列表项
     * @param position 索引
     * @param convertView 视图
     * @param parent 父视图组
     * @return 结果
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        Context context = parent.getContext();//获取上下文
        ViewHolder holder;//声明视图持有者对象
        // Only a freshly inflated view looks up its child views; a recycled view carries its
        // holder in the tag set below.
        if (convertView == null) {
            holder = new ViewHolder();//初始化视图持有者对象
            convertView = LayoutInflater.from(context).inflate(R.layout.list_item_hall_info, parent, false);//初始化列表项视图

            holder.llHallItem = ((LinearLayout) convertView.findViewById(R.id.llHallInfoItem));//初始化列表项容器控件
            holder.tvHallName = ((TextView) convertView.findViewById(R.id.tvHallInfoItemName));//初始化列表项名称文本控件

            convertView.setTag(holder);//绑定视图持有者对象和列表项视图,便于提升效率
        } else {
            holder = ((ViewHolder) convertView.getTag());//从列表项视图中获取视图持有者对象
        }
        ReserveSite reserveSite = getItem(position);//获取列表项数据
        // A null site or one without a name is returned without any size, text or background being
        // applied.
        if (EmptyUtils.isEmpty(reserveSite) || EmptyUtils.isEmpty(reserveSite.siteName)) {
            return convertView;//返回列表项视图
        }

        /*设置餐位设置列表项样式*/
        ViewGroup.LayoutParams params = holder.llHallItem.getLayoutParams();//获取列表项容器控件的布局属性
        // Integer division happens before the multiplication, e.g. a width of 1080 gives 1080 / 7
        // = 154, then 308 pixels.
        params.width = (screenWidth / 7) * 2;//获取屏幕宽度的2/7
        params.height = context.getResources().getDimensionPixelOffset(R.dimen.dp_50);//设置布局属性的高度
        holder.llHallItem.setLayoutParams(params);//绑定新的布局属性给列表项容器控件
        holder.llHallItem.setPadding(context.getResources().getDimensionPixelOffset(R.dimen.dp_10), 0, context.getResources().getDimensionPixelOffset(R.dimen.dp_10), 0);//设置列表项容器控件的 内间距
        /*设置修改预定餐位列表项名称*/
        holder.tvHallName.setText(reserveSite.siteName);//设置列表项数据
        /*设置列表项背景颜色*/
        if (selectedPosition == position) {//如果选中位置和当前索引相同
            // A background is set on both branches so a recycled row does not keep the highlight
            // of the row it showed before.
            holder.llHallItem.setBackgroundResource(R.drawable.shape_yellow_shadow_no_bottom_ra20);//设置列表项容器背景为黄色
        } else {//如果选中位置和当前索引不同
            holder.llHallItem.setBackgroundResource(R.drawable.shape_grey_shadow_no_bottom_ra20);//设置列表项容器背景为灰色
        }

        return convertView;//返回列表项视图
    }

    /**
     * 设置选中索引
     * @param position 索引
     */
    public void setSelectedPosition(int position) {
        this.selectedPosition = position;
        // Redraws all rows so the old and the new selected rows both change background.
        notifyDataSetChanged();
    }

    /**
     * 视图持有者
     * 目的：为了使列表项视图可以重用
     */
    public static class ViewHolder {
        LinearLayout llHallItem;//声明修改预定餐位列表项容器控件
        TextView tvHallName;//声明修改预定餐位列表项文本控件
    }
}
