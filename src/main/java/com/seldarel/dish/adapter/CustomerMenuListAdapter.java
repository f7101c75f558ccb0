/*
 * Adapts a list of Menu items into rows that show each dish's name, price, quantity, unit and a
 * joined line of annotations. For each row it picks either the edited or the original values,
 * depending on the menu's isNewCreate flag. getView binds each row through a ViewHolder kept in
 * the row's tag, and updateView and updateViewData later read that tag back to repaint single
 * visible rows without a full refresh. The highlighted row is tracked in selectedPosition, which
 * both getView and the partial-update methods rely on. Clicks on the edit, minus, count, unit and
 * plus controls are passed to the registered listener with the row position.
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

import com.blankj.utilcode.utils.EmptyUtils;
import com.orhanobut.logger.Logger;
import com.seldarel.dish.R;
import com.seldarel.dish.entity.db.Annotate;
import com.seldarel.dish.entity.db.Menu;
import com.seldarel.dish.entity.db.MenuSpec;
import com.seldarel.dish.util.data.StringUtil;
import com.seldarel.dish.widget.ListViewForScrollView;

import java.util.ArrayList;
import java.util.List;

/*
 * 菜品列表Adapter
 */

public class CustomerMenuListAdapter extends BaseAdapter {
    /**
     * 菜品信息
     */
    private List<Menu> menus = new ArrayList<>();
    /**
     * 当前选中的位置
     */
    private int selectedPosition = 0;// 当前选中的位置

    /**
     * 点菜中列表事件监听
     */
    private OnCustomerMenuEventListener shopCartMenuEventListener;


    /**
     * shopCartMenuEventListener:设置点菜中列表事件监听
     *
     * @param shopCartMenuEventListener
     */
    public void setShopCartMenuEventListener(OnCustomerMenuEventListener shopCartMenuEventListener) {
        // Until this is called the listener is null, and every click handler in getView checks for
        // that and does nothing.
        this.shopCartMenuEventListener = shopCartMenuEventListener;
    }

    public void setMenus(List<Menu> menus) {
        // A null argument becomes an empty list, so later addAll and clear calls never hit a null
        // list; the list passed in is stored as is, not copied.
        this.menus = (menus == null) ? new ArrayList<Menu>() : menus;
        notifyDataSetChanged();
    }

    public void addMenus(List<Menu> menus) {
        // Appends to the list currently held, which may be the caller's own list handed to
        // setMenus.
        this.menus.addAll(menus);
        notifyDataSetChanged();
    }

    public void addNewMenus(List<Menu> menus) {
        // Clears and refills the held list in place rather than swapping the reference, so any
        // list object shared through setMenus is emptied too.
        this.menus.clear();
        this.menus.addAll(menus);
        notifyDataSetChanged();
    }

    public int getCount() {
        return (menus == null) ? 0 : menus.size();
    }

    @Override
    public Menu getItem(int i) {
        return menus.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The row position doubles as its id.
        return i;
    }

    /**
     * 定义类，加快显示速度
     */
    public static class ViewHolder {
        /**
         * Filled once when a row is inflated and stored as the row's tag; updateView and
         * updateViewData cast the tag back to this type.
         */
        LinearLayout llCustomerMenuInfo;
        TextView shopCartMenuName;
        ImageView shopCartMenuEdit;
        TextView shopCartMenuCountReduce;
        TextView shopCartMenuCountAdd;
        TextView shopCartMenuCount;
        TextView shopCartMenuPrice;
        TextView shopCartMenuUnit;
        TextView shopCartMenuAnnotate;
        LinearLayout categoryMenuAnnotates;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup viewGroup) {
        Context context = viewGroup.getContext();
        View item_view;
        final ViewHolder holder;
        // A fresh row is inflated and its views looked up only when there is no recycled view to
        // reuse; otherwise the holder is read from the tag.
        if (convertView == null) {
            holder = new ViewHolder();
            LayoutInflater inflater = LayoutInflater.from(context);
            item_view = inflater.inflate(R.layout.list_item_customer_menu_info, viewGroup, false);
            // 获取控件对象
            holder.llCustomerMenuInfo = item_view.findViewById(R.id.llCustomerMenuInfo);
            holder.shopCartMenuName = item_view.findViewById(R.id.tvShopCartMenuName);
            holder.shopCartMenuEdit = item_view.findViewById(R.id.ivShopCartMenuEdit);
            holder.shopCartMenuPrice = item_view.findViewById(R.id.tvShopCartMenuPrice);
            holder.shopCartMenuCountReduce = item_view.findViewById(R.id.tvShopCartMenuCountReduce);
            holder.shopCartMenuCount = item_view.findViewById(R.id.tvShopCartMenuCount);
            holder.shopCartMenuUnit = item_view.findViewById(R.id.tvShopCartMenuUnit);
            holder.shopCartMenuCountAdd = item_view.findViewById(R.id.tvShopCartMenuCountAdd);
            holder.categoryMenuAnnotates = item_view.findViewById(R.id.llCategoryMenuAnnotates);
            holder.shopCartMenuAnnotate = item_view.findViewById(R.id.tvShopCartMenuAnnotate);
            item_view.setTag(holder);
        } else {
            item_view = convertView;
            holder = (ViewHolder) item_view.getTag();
        }
        final Menu menu = getItem(position);

        // The background is set in both branches so that a recycled row that was highlighted
        // before loses the highlight.
        if (position == selectedPosition) {
            holder.llCustomerMenuInfo.setBackgroundColor(context.getResources().getColor(R.color.color_20_f89e01));
        } else {
            holder.llCustomerMenuInfo.setBackgroundColor(context.getResources().getColor(R.color.white));
        }

        //菜品名称
        if (!StringUtil.getValue(menu.isNewCreate).trim().isEmpty()) {
            // The edited name is shown only when isNewCreate parses as true and the trimmed
            // editName differs from name; for example, name "Soup" with editName "Soup " shows
            // name, and isNewCreate "yes" parses as false and also shows name.
            if (Boolean.parseBoolean(menu.isNewCreate) && !StringUtil.getValue(menu.editName).trim().equals(menu.name)) {
                holder.shopCartMenuName.setText(StringUtil.getValueDefaultAcross(menu.editName));
            } else {
                holder.shopCartMenuName.setText(StringUtil.getValueDefaultAcross(menu.name));
            }
        } else {
            holder.shopCartMenuName.setText(StringUtil.getValueDefaultAcross(menu.name));
        }
        //菜品价格显示
        if (!EmptyUtils.isEmpty(menu.selectPrice)) {
            //获取规格默认价格 带千位符
            String pricesStr = StringUtil.getDecimalStrValueDefaultAcross(StringUtil.getDecimalValue(menu.selectPrice));
            // For a newly created menu, editPrice replaces the selected price only when both are
            // non-blank and their decimal values, compared with compareTo rather than as text,
            // differ.
            if (!StringUtil.getValue(menu.isNewCreate).trim().isEmpty() && Boolean.parseBoolean(menu.isNewCreate) && !StringUtil.getValue(menu.editPrice).trim().isEmpty() && !StringUtil.getValue(menu.selectPrice).trim().isEmpty() && StringUtil.getDecimalValue(menu.editPrice).compareTo(StringUtil.getDecimalValue(menu.selectPrice)) != 0) {
                pricesStr = StringUtil.getDecimalStrValueDefaultAcross(StringUtil.getDecimalValue(menu.editPrice));
            }
            holder.shopCartMenuPrice.setText(pricesStr);
        } else if (!EmptyUtils.isEmpty(menu.menuSpecList)) {
            List<MenuSpec> menuSpecList = menu.menuSpecList;
            if (!EmptyUtils.isEmpty(menuSpecList.get(0)) && !EmptyUtils.isEmpty(menuSpecList.get(0).price)) {
                //获取规格默认价格 带千位符
                String pricesStr = StringUtil.getDecimalStrValueDefaultAcross(StringUtil.getDecimalValue(menuSpecList.get(0).price));
                if (!StringUtil.getValue(menu.isNewCreate).trim().isEmpty() && Boolean.parseBoolean(menu.isNewCreate) && !StringUtil.getValue(menu.editPrice).trim().isEmpty() && !StringUtil.getValue(menuSpecList.get(0).price).trim().isEmpty() && StringUtil.getDecimalValue(menu.editPrice).compareTo(StringUtil.getDecimalValue(menuSpecList.get(0).price)) != 0) {
                    pricesStr = StringUtil.getDecimalStrValueDefaultAcross(StringUtil.getDecimalValue(menu.editPrice));
                }
                holder.shopCartMenuPrice.setText(pricesStr);
            } else {
                holder.shopCartMenuPrice.setText("-");
            }
        } else {
            holder.shopCartMenuPrice.setText("-");
        }
        //计量单位与数量
        if (!EmptyUtils.isEmpty(menu.saleCount)) {
            holder.shopCartMenuCount.setText(menu.saleCount);
        } else {
            // A missing saleCount shows "0" rather than "-".
            holder.shopCartMenuCount.setText("0");
        }
        //计量单位显示
        if (!EmptyUtils.isEmpty(menu.selectUnit)) {
            holder.shopCartMenuUnit.setText(menu.selectUnit);
        } else if (!EmptyUtils.isEmpty(menu.menuSpecList)) {
            List<MenuSpec> menuSpecList = menu.menuSpecList;
            if (!EmptyUtils.isEmpty(menuSpecList.get(0)) && !EmptyUtils.isEmpty(menuSpecList.get(0).unit)) {
                holder.shopCartMenuUnit.setText(menuSpecList.get(0).unit);
            } else {
                holder.shopCartMenuUnit.setText("-");
            }
        } else {
            holder.shopCartMenuUnit.setText("-");
        }
        //食物信息
        if (EmptyUtils.isEmpty(menu.annotates)
                && EmptyUtils.isEmpty(menu.cookModes)
                && EmptyUtils.isEmpty(menu.otherAnnos)
                && (EmptyUtils.isEmpty(menu.remark) || menu.remark.isEmpty())) {
            // The annotation area is hidden when all four sources are empty, and hidden again
            // below if the joined text still comes out empty.
            holder.categoryMenuAnnotates.setVisibility(View.GONE);
        } else {
            holder.categoryMenuAnnotates.setVisibility(View.VISIBLE);
            String menuAnnotates = getMenuAnnotates(menu.annotates, menu.cookModes, menu.otherAnnos, menu.remark);
            if (!EmptyUtils.isEmpty(menuAnnotates)) {
                holder.shopCartMenuAnnotate.setText(menuAnnotates);
            } else {
                holder.categoryMenuAnnotates.setVisibility(View.GONE);
            }
        }
        // Listeners are set again on every bind so that a recycled row's closures capture the
        // current position instead of the row's old one.
        holder.shopCartMenuEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (shopCartMenuEventListener != null) {
                    shopCartMenuEventListener.onMenuEditClick(position);
                }
            }
        });
        //点击数量减
        holder.shopCartMenuCountReduce.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (shopCartMenuEventListener != null) {
                    shopCartMenuEventListener.onMenuCountReduce(position);
                }
            }
        });
        //点击数量
        holder.shopCartMenuCount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (shopCartMenuEventListener != null) {
                    shopCartMenuEventListener.onMenuCountClick(position);
                }
            }
        });
        //点击单位
        holder.shopCartMenuUnit.setOnClickListener(new View.OnClickListener() {
            // Tapping the unit raises the same onMenuCountClick callback as tapping the count.
            @Override
            public void onClick(View view) {
                if (shopCartMenuEventListener != null) {
                    shopCartMenuEventListener.onMenuCountClick(position);
                }
            }
        });
        //点击数量加
        holder.shopCartMenuCountAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (shopCartMenuEventListener != null) {
                    shopCartMenuEventListener.onMenuCountAdd(position);
                }
            }
        });

        Logger.e("item" + position + "的高度:" + item_view.getHeight());

        return item_view;
    }

    /**
     * 描述：获取餐品标注说明.
     *
     * @param annotates the annotates
     * @param cookModes the cook modes
     * @param otherAnnos the other annos
     * @param remark the remark
     * @return the menu annotates
     */
    public String getMenuAnnotates(ArrayList<Annotate> annotates, ArrayList<Annotate> cookModes, ArrayList<Annotate> otherAnnos, String remark) {
        // Joins the names in order (annotates, cook modes, other annotations, then remark) with
        // commas, adding a separator before a group only when text already exists. For example,
        // annotates [A, B], no cook modes, otherAnnos [C] and remark "r" give "A,B", then ",C",
        // then ",r", for a result of "A,B,C,r".
        StringBuilder annotateString = new StringBuilder();
        //餐品标注
        if (!EmptyUtils.isEmpty(annotates)) {
            for (int i = 0; i < annotates.size(); i++) {
                annotateString.append(annotates.get(i).name);
                if (i != annotates.size() - 1) {
                    annotateString.append(",");
                }
            }
        }
        //烹饪方式
        if (!EmptyUtils.isEmpty(cookModes)) {
            if (!annotateString.toString().isEmpty()) {
                annotateString.append(",");
            }
            for (int i = 0; i < cookModes.size(); i++) {
                annotateString.append(cookModes.get(i).name);
                if (i != cookModes.size() - 1) {
                    annotateString.append(",");
                }
            }
        }
        //其他方式
        if (!EmptyUtils.isEmpty(otherAnnos)) {
            if (!annotateString.toString().isEmpty()) {
                annotateString.append(",");
            }
            for (int i = 0; i < otherAnnos.size(); i++) {
                annotateString.append(otherAnnos.get(i).name);
                if (i != otherAnnos.size() - 1) {
                    annotateString.append(",");
                }
            }
        }
        //备注
        if (!EmptyUtils.isEmpty(remark) && !remark.isEmpty()) {
            if (!annotateString.toString().isEmpty()) {
                annotateString.append(",");
            }
            annotateString.append(remark);
        }
        return annotateString.toString();
    }

    public void setSelectedPosition(int position, ListViewForScrollView listView) {
        // Clamps the position into range: with 5 items, 7 becomes 4 and -2 becomes 0.
        if (position < 0) {
            position = 0;
        }

        if (position >= getCount()) {
            position = getCount() - 1;
        }
        // updateView runs before selectedPosition changes so that it can still find the old row
        // and clear its highlight.
        updateView(position, listView);
        selectedPosition = position;
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public void updateView(int newPosition, ListViewForScrollView listView) {
        //改变选中颜色
        View old_view = listView.getChildAt(selectedPosition);
        if (old_view != null) {
            ViewHolder holder = (ViewHolder) old_view.getTag();
            holder.llCustomerMenuInfo.setBackgroundColor(listView.getContext().getResources().getColor(R.color.white));
        }
        int firstVisiblePosition = listView.getFirstVisiblePosition();
        int lastVisiblePosition = listView.getLastVisiblePosition();
        if (newPosition >= firstVisiblePosition && newPosition <= lastVisiblePosition) {
            // getChildAt indexes visible children, so the adapter position is shifted by the first
            // visible one; for example, first visible 3 and position 5 give child 2.
            View newView = listView.getChildAt(newPosition - firstVisiblePosition);
            if (newView != null) {
                ViewHolder holder = (ViewHolder) newView.getTag();
                if (holder != null && holder.llCustomerMenuInfo != null) {
                    holder.llCustomerMenuInfo.setBackgroundColor(listView.getContext().getResources().getColor(R.color.color_20_f89e01));
                }
            }
        }
    }

    /**
     * 加减更新数量显示
     *
     * @param listView
     * @param menu
     */
    public void updateViewData(ListViewForScrollView listView, Menu menu) {
        // Updates only the count text of the selected row instead of calling notifyDataSetChanged,
        // and stores the menu back at selectedPosition only when its saleCount is non-blank.
        View childAt = listView.getChildAt(selectedPosition);
        if (childAt != null) {
            ViewHolder tag = (ViewHolder) childAt.getTag();
            if (tag != null && tag.shopCartMenuCount != null) {
                if (!EmptyUtils.isEmpty(menu) && !EmptyUtils.isEmpty(menu.saleCount) && !menu.saleCount.trim().isEmpty()) {
                    tag.shopCartMenuCount.setText(menu.saleCount);
                    if (menus != null) {
                        menus.set(selectedPosition, menu);
                    }
                }
            }
        }
    }

    /**
     * 点菜中列表事件监听
     */
    public interface OnCustomerMenuEventListener {
        /**
         * Each callback receives the adapter position captured when the row was last bound.
         */
        void onMenuEditClick(int position);

        void onMenuCountReduce(int position);

        void onMenuCountClick(int position);

        void onMenuCountAdd(int position);
    }

}
