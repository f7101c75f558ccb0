/*
 * Backs the dish search result list, showing each Menu's id, display name, price and unit, and
 * reporting taps to a registered listener. The name and price use the edited values (editName,
 * editPrice) only when isNewCreate parses as true and the edit differs from the original;
 * otherwise the price comes from selectPrice or from the first MenuSpec. getView writes the price
 * and unit text it displays back into the Menu's selectPrice and selectUnit, so later binds and
 * the listener see those values. Lists are replaced, appended or refilled through setters that
 * each call notifyDataSetChanged.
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
import com.seldarel.dish.entity.db.Menu;
import com.seldarel.dish.entity.db.MenuSpec;
import com.seldarel.dish.util.data.StringUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索菜品的适配器类
 */
public class SearchMenuListAdapter extends BaseAdapter {
    private List<Menu> menus = new ArrayList<>();//搜索的菜品列表项
    /**
     * Must be set before any row is tapped, since the click lambdas in getView call it without a
     * null check.
     */
    private OnMenuItemEventListener menuItemEventListener;//声明菜品列表项的事件监听器

    /**
     * 设置搜索菜品列表项的事件监听器
     *
     * @param menuItemEventListener 菜品列表项的事件监听器
     */
    public void setMenuItemEventListener(OnMenuItemEventListener menuItemEventListener) {
        this.menuItemEventListener = menuItemEventListener;
    }

    /**
     * 设置搜索菜品列表项
     *
     * @param menus 搜索的菜品
     */
    public void setMenus(List<Menu> menus) {
        // Keeps the caller's list object itself; addMenus and addNewMenus then change that list.
        this.menus = menus;
        notifyDataSetChanged();
    }

    /**
     * 增加新的搜索菜品列表项
     *
     * @param menus 搜索的菜品
     */
    public void addMenus(List<Menu> menus) {
        this.menus.addAll(menus);
        notifyDataSetChanged();
    }

    /**
     * 添加新获取的搜索菜品列表项
     *
     * @param menus 搜索的菜品
     */
    public void addNewMenus(List<Menu> menus) {
        // Refills in place instead of replacing the reference.
        this.menus.clear();
        this.menus.addAll(menus);
        notifyDataSetChanged();
    }

    /**
     * 获取搜索菜品数目
     *
     * @return 结果
     */
    @Override
    public int getCount() {
        // A null list counts as zero rows.
        return menus == null ? 0 : menus.size();
    }

    /**
     * 获取搜索菜品列表项
     *
     * @param position 索引
     * @return 结果
     */
    @Override
    public Menu getItem(int position) {
        return menus.get(position);
    }

    /**
     * 获取搜索菜品列表项ID
     *
     * @param position 索引
     * @return 结果
     */
    @Override
    public long getItemId(int position) {
        // The row position serves as the id.
        return position;
    }

    /**
     * 设置搜索菜品列表项
     * @param position    索引
     * @param convertView 视图
     * @param parent      父视图组
     * @return 结果
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        Context context = parent.getContext();//获取上下文
        ViewHolder holder;//声明视图持有者对象
        // Child views are looked up once per inflated view; a recycled view returns its holder
        // from the tag.
        if (convertView == null) {
            holder = new ViewHolder();//初始化视图持有者对象
            convertView = LayoutInflater.from(context).inflate(R.layout.list_item_search_menu_info, parent, false);//初始化菜品列表项视图

            holder.menuId = ((TextView) convertView.findViewById(R.id.tvMenuId));//初始化菜品ID文本控件
            holder.menuName = ((TextView) convertView.findViewById(R.id.tvMenuName));//初始化菜品名称文本控件
            holder.menuPrice = ((TextView) convertView.findViewById(R.id.tvMenuPrice));//初始化菜品价格文本控件
            holder.menuUnit = ((TextView) convertView.findViewById(R.id.tvMenuUnit));//初始化菜品单位文本控件

            convertView.setTag(holder);//绑定视图持有者对象和列表项视图,便于提升效率
        } else {
            holder = ((ViewHolder) convertView.getTag());//从列表项视图中获取视图持有者对象
        }

        Menu menu = getItem(position);//获取列表项数据
        //设置菜品ID
        holder.menuId.setText(menu.menuId);

        //设置菜品名称
        if (!StringUtil.getValue(menu.isNewCreate).trim().isEmpty()) {//数据不为空
            // Boolean.parseBoolean is true only for the text "true" in any case; with it, an
            // editName whose trimmed text differs from name is shown, e.g. name "Tea" with
            // editName "Iced Tea" shows "Iced Tea", while editName " Tea " trims to "Tea" and
            // shows name.
            if (Boolean.parseBoolean(menu.isNewCreate)
                    && !StringUtil.getValue(menu.editName).trim().equals(menu.name)) {//如果修改的菜品名称和原名称不一致
                holder.menuName.setText(StringUtil.getValueDefaultAcross(menu.editName));//设置菜品名称
            } else {
                holder.menuName.setText(StringUtil.getValueDefaultAcross(menu.name));//设置菜品名称
            }
        } else {
            holder.menuName.setText(StringUtil.getValueDefaultAcross(menu.name));//设置菜品名称
        }

        //设置菜品价格和菜品单位
        if (!EmptyUtils.isEmpty(menu.menuSpecList)) {//数据不为空
            List<MenuSpec> menuSpecs = menu.menuSpecList;//获取菜品规格列表
            // A chosen price takes precedence over the first spec's price, and the free flag "1"
            // shows "0" whatever the price.
            if (!EmptyUtils.isEmpty(menu.selectPrice) && !menu.selectPrice.isEmpty()) {//选中的价格不为空
                if (!EmptyUtils.isEmpty(menu.isFree) && menu.isFree.equalsIgnoreCase("1")) {//是否免费
                    holder.menuPrice.setText("0");
                }
                else{
                    String menuPrice = StringUtil.getDecimalStrValueDefaultAcross(StringUtil.getDecimalValue(menu.selectPrice));
                    if (!StringUtil.getValue(menu.isNewCreate).trim().isEmpty()) {//数据不为空
                        if (Boolean.parseBoolean(menu.isNewCreate)) {
                            if (!StringUtil.getValue(menu.editPrice).trim().isEmpty()) {//数据不为空
                                // The prices are compared with compareTo on their parsed decimal
                                // values rather than as text, and editPrice replaces the shown
                                // price only when the two differ.
                                if (!StringUtil.getValue(menu.selectPrice).trim().isEmpty()
                                        && StringUtil.getDecimalValue(menu.editPrice).compareTo(StringUtil.getDecimalValue(menu.selectPrice)) != 0) {//如果修改的价格和选中的价格不一致
                                    menuPrice = StringUtil.getDecimalStrValueDefaultAcross(StringUtil.getDecimalValue(menu.editPrice));
                                }
                            }
                        }
                    }
                    holder.menuPrice.setText(menuPrice);//设置菜品价格
                }
            } else {
                // Without a chosen price, the first entry of menuSpecList is used as the default
                // spec.
                if (!EmptyUtils.isEmpty(menuSpecs.get(0))
                        && !EmptyUtils.isEmpty(menuSpecs.get(0).price)) {//如果默认规格下的菜品价格不为空
                    String menuPrice = StringUtil.getDecimalStrValueDefaultAcross(StringUtil.getDecimalValue(menuSpecs.get(0).price));
                    if (!StringUtil.getValue(menu.isNewCreate).trim().isEmpty()) {//数据不为空
                        // Same override as above, but checked against the default spec's price.
                        if (Boolean.parseBoolean(menu.isNewCreate) && !StringUtil.getValue(menu.editPrice).trim().isEmpty()) {
                            if(!StringUtil.getValue(menuSpecs.get(0).price).trim().isEmpty()
                                    && StringUtil.getDecimalValue(menu.editPrice).compareTo(StringUtil.getDecimalValue(menuSpecs.get(0).price)) != 0){//数据不为空 并且和原数据不一致
                                menuPrice = StringUtil.getDecimalStrValueDefaultAcross(StringUtil.getDecimalValue(menu.editPrice));
                            }
                        }
                    }
                    holder.menuPrice.setText(menuPrice);//设置菜品价格
                } else {//如果默认规格下的菜品价格为空
                    // "-" marks a missing price, as it does for the unit below.
                    holder.menuPrice.setText("-");//设置菜品价格为空
                }
            }

            // The unit follows the same order: the chosen unit, then the first spec's unit, then
            // "-".
            if (!EmptyUtils.isEmpty(menu.selectUnit) && !menu.selectUnit.isEmpty()) {//选中的单位不为空
                holder.menuUnit.setText(menu.selectUnit);//设置菜品单位
            } else {
                if (!EmptyUtils.isEmpty(menuSpecs.get(0)) && !EmptyUtils.isEmpty(menuSpecs.get(0).unit)) {//如果默认规格下的菜品单位不为空
                    holder.menuUnit.setText(menuSpecs.get(0).unit);//设置菜品单位
                } else {//如果默认规格下的菜品单位为空
                    holder.menuUnit.setText("-");//设置菜品单位为空
                }
            }
        } else {//如果菜品规格为空
            holder.menuPrice.setText("-");//设置菜品价格为空
            holder.menuUnit.setText("-");//设置菜品单位为空
        }
        // Storing the shown text means the next bind of this menu takes the selectPrice and
        // selectUnit branches, and the listener receives the menu with these values, including "-"
        // or "0".
        menu.selectUnit = holder.menuUnit.getText().toString();
        menu.selectPrice = holder.menuPrice.getText().toString();

        //设置列表项事件
        holder.menuId.setOnClickListener(v -> menuItemEventListener.onMenuItemClick(menu));//添加事件
        holder.menuName.setOnClickListener(v -> menuItemEventListener.onMenuItemClick(menu));//添加事件
        holder.menuPrice.setOnClickListener(v -> menuItemEventListener.onMenuItemClick(menu));//添加事件
        holder.menuUnit.setOnClickListener(v -> menuItemEventListener.onMenuItemClick(menu));//添加事件

        return convertView;
    }

    /**
     * 搜索菜品列表项的事件监听器
     */
    public interface OnMenuItemEventListener {
        /**
         * 菜品列表项的事件
         */
        void onMenuItemClick(Menu menu);
    }

    /**
     * 视图持有者
     * 目的：为了使列表项视图可以重用
     */
    public static class ViewHolder {
        TextView menuId;//声明菜品ID文本控件
        TextView menuName;//声明菜品名称文本控件
        TextView menuPrice;//声明菜品价格文本控件
        TextView menuUnit;//声明菜品单位文本控件
    }
}
