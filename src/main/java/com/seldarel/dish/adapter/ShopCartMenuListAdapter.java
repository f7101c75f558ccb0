/*
 * Binds the dishes in a shopping cart to list rows showing name, price, sale count, unit and one
 * joined line of annotations, cooking modes, other notes and remark. Rows are recycled through
 * ViewHolder, and getView resets each view's text, visibility and listeners on every call so
 * nothing carries over from a previous row. Taps on the edit icon, the minus and plus controls,
 * and the count or unit text are passed by row position to OnShopCartMenuEventListener.
 * getMenuAnnotates builds the annotation line that getView shows.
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
import com.seldarel.dish.R;
import com.seldarel.dish.entity.db.Annotate;
import com.seldarel.dish.entity.db.Menu;
import com.seldarel.dish.entity.db.MenuSpec;
import com.seldarel.dish.util.data.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class ShopCartMenuListAdapter extends BaseAdapter {

    private List<Menu> menus = new ArrayList<>();
    private OnShopCartMenuEventListener shopCartMenuEventListener;

    public void setShopCartMenuEventListener(OnShopCartMenuEventListener shopCartMenuEventListener) {
        this.shopCartMenuEventListener = shopCartMenuEventListener;

    }

    public void setMenus(List<Menu> menus) {
        // Null becomes an empty list so that addMenus and addNewMenus can always change it in
        // place; a non-null list is kept as the caller's own object.
        this.menus = menus == null ? new ArrayList<>() : menus;
        this.notifyDataSetChanged();
    }

    public void addMenus(List<Menu> menus) {
        this.menus.addAll(menus);
        this.notifyDataSetChanged();
    }

    public void addNewMenus(List<Menu> menus) {
        // Clears in place, which also empties a list that setMenus installed.
        this.menus.clear();
        this.menus.addAll(menus);
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // Can only be null if a subclass changes the field, since setMenus never stores null.
        return menus == null ? 0 : menus.size();
    }

    @Override
    public Menu getItem(final int position) {
        return menus.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions and shift whenever rows change.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        Context context = parent.getContext();
        // Child lookups happen once per inflated row; recycled rows reuse the ViewHolder stored as
        // the tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.list_item_shop_cart_menu_info, parent,false);
            holder.shopCartMenuName = (TextView) convertView.findViewById(R.id.tvShopCartMenuName);
            holder.shopCartMenuEdit = (ImageView) convertView.findViewById(R.id.ivShopCartMenuEdit);
            holder.shopCartMenuPrice = (TextView) convertView.findViewById(R.id.tvShopCartMenuPrice);


            holder.shopCartMenuCountReduce = (TextView) convertView.findViewById(R.id.tvShopCartMenuCountReduce);
            holder.shopCartMenuCount = (TextView) convertView.findViewById(R.id.tvShopCartMenuCount);
            holder.shopCartMenuUnit = (TextView) convertView.findViewById(R.id.tvShopCartMenuUnit);
            holder.shopCartMenuCountAdd = (TextView) convertView.findViewById(R.id.tvShopCartMenuCountAdd);

            holder.categoryMenuAnnotates = (LinearLayout) convertView.findViewById(R.id.llCategoryMenuAnnotates);
            holder.shopCartMenuAnnotate = (TextView) convertView.findViewById(R.id.tvShopCartMenuAnnotate);
            convertView.setTag(holder);
        }else{
            holder = (ViewHolder) convertView.getTag();
        }
        Menu menu = getItem(position);

        // Same naming rule as the sell-out list: editName is shown only for a new-created dish
        // whose trimmed editName differs from name.
        if (!StringUtil.getValue(menu.isNewCreate).trim().isEmpty()) {
            if (Boolean.parseBoolean(menu.isNewCreate)) {
                if (!StringUtil.getValue(menu.editName).trim().equals(menu.name)) {
                    holder.shopCartMenuName.setText(StringUtil.getValueDefaultAcross(menu.editName));
                }else {
                    holder.shopCartMenuName.setText(StringUtil.getValueDefaultAcross(menu.name));
                }
            }else{
                holder.shopCartMenuName.setText(StringUtil.getValueDefaultAcross(menu.name));
            }
        }else{
            holder.shopCartMenuName.setText(StringUtil.getValueDefaultAcross(menu.name));
        }
        // Price order is selectPrice, then the first spec's price, then "-". isFree is not
        // consulted here, and a dish without specs can still show its selectPrice.
        if (!EmptyUtils.isEmpty(menu.selectPrice)) {
            String menuPriceStr = StringUtil.getDecimalStrValueDefaultAcross(StringUtil.getDecimalValue(menu.selectPrice));
            if (!StringUtil.getValue(menu.isNewCreate).trim().isEmpty()) {
                if (Boolean.parseBoolean(menu.isNewCreate)) {
                    // For a new-created dish, a non-blank editPrice that differs numerically from
                    // the base price replaces it; for example, selectPrice "20" with editPrice
                    // "18" shows 18.
                    if (!StringUtil.getValue(menu.editPrice).trim().isEmpty()
                            && !StringUtil.getValue(menu.selectPrice).trim().isEmpty()
                            && StringUtil.getDecimalValue(menu.editPrice).compareTo(StringUtil.getDecimalValue(menu.selectPrice)) != 0) {
                        menuPriceStr = StringUtil.getDecimalStrValueDefaultAcross(StringUtil.getDecimalValue(menu.editPrice));
                    }
                }
            }
            holder.shopCartMenuPrice.setText(menuPriceStr);
        } else {
            if (!EmptyUtils.isEmpty(menu.menuSpecList)) {
                List<MenuSpec> productSpecsList = menu.menuSpecList;
                if (!EmptyUtils.isEmpty(productSpecsList.get(0)) && !EmptyUtils.isEmpty(productSpecsList.get(0).price)) {
                    String menuPriceStr = StringUtil.getDecimalStrValueDefaultAcross(StringUtil.getDecimalValue(productSpecsList.get(0).price));
                    if (!StringUtil.getValue(menu.isNewCreate).trim().isEmpty()) {
                        if (Boolean.parseBoolean(menu.isNewCreate)) {
                            if (!StringUtil.getValue(menu.editPrice).trim().isEmpty()
                                    && !StringUtil.getValue(productSpecsList.get(0).price).trim().isEmpty()
                                    && StringUtil.getDecimalValue(menu.editPrice).compareTo(StringUtil.getDecimalValue(productSpecsList.get(0).price)) != 0) {
                                menuPriceStr = StringUtil.getDecimalStrValueDefaultAcross(StringUtil.getDecimalValue(menu.editPrice));
                            }
                        }
                    }
                    holder.shopCartMenuPrice.setText(menuPriceStr);
                } else {
                    holder.shopCartMenuPrice.setText("-");
                }
            } else {
                holder.shopCartMenuPrice.setText("-");
            }
        }
        // A missing saleCount shows "0", so a recycled row never keeps the previous dish's count.
        if (!EmptyUtils.isEmpty(menu.saleCount)) {
            holder.shopCartMenuCount.setText(menu.saleCount);
        } else {
            holder.shopCartMenuCount.setText("0");
        }
        // Unit is selectUnit, else the first spec's unit, else "-".
        if (!EmptyUtils.isEmpty(menu.selectUnit)) {
            holder.shopCartMenuUnit.setText(menu.selectUnit);
        } else {
            if (!EmptyUtils.isEmpty(menu.menuSpecList)) {
                List<MenuSpec> productSpecsUnitList = menu.menuSpecList;
                if (!EmptyUtils.isEmpty(productSpecsUnitList.get(0)) && !EmptyUtils.isEmpty(productSpecsUnitList.get(0).unit)) {
                    holder.shopCartMenuUnit.setText(productSpecsUnitList.get(0).unit);
                } else {
                    holder.shopCartMenuUnit.setText("-");
                }
            } else {
                holder.shopCartMenuUnit.setText("-");
            }
        }

        // The annotation row is hidden when all four sources are empty, and also when the joined
        // text comes out empty.
        if (EmptyUtils.isEmpty(menu.annotates) && EmptyUtils.isEmpty(menu.cookModes) && EmptyUtils.isEmpty(menu.otherAnnos) && (EmptyUtils.isEmpty(menu.remark) || menu.remark.isEmpty())) {
            holder.categoryMenuAnnotates.setVisibility(View.GONE);
        }else{
            holder.categoryMenuAnnotates.setVisibility(View.VISIBLE);
            String detailStr = getMenuAnnotates(menu.annotates, menu.cookModes, menu.otherAnnos, menu.remark);
            if (!EmptyUtils.isEmpty(detailStr)) {
                holder.shopCartMenuAnnotate.setText(detailStr);
            }else{
                holder.categoryMenuAnnotates.setVisibility(View.GONE);
            }
        }

        // Each listener is reattached on every bind so that its captured position matches the row
        // now displayed; with no listener set, taps do nothing.
        holder.shopCartMenuEdit.setOnClickListener(v -> {
            if (shopCartMenuEventListener != null) {
                shopCartMenuEventListener.onMenuEditClick(position);
            }
        });

        holder.shopCartMenuCountReduce.setOnClickListener(v -> {
            if (shopCartMenuEventListener != null) {
                shopCartMenuEventListener.onMenuCountReduce(position);
            }
        });

        holder.shopCartMenuCount.setOnClickListener(v -> {
            if (shopCartMenuEventListener != null) {
                shopCartMenuEventListener.onMenuCountClick(position);
            }
        });

        // Tapping the unit reports onMenuCountClick, the same event as tapping the number.
        holder.shopCartMenuUnit.setOnClickListener(v -> {
            if (shopCartMenuEventListener != null) {
                shopCartMenuEventListener.onMenuCountClick(position);
            }
        });

        holder.shopCartMenuCountAdd.setOnClickListener(v -> {
            if (shopCartMenuEventListener != null) {
                shopCartMenuEventListener.onMenuCountAdd(position);
            }
        });

        return convertView;
    }

    public static class ViewHolder {//提高listView效率
        TextView shopCartMenuName;
        ImageView shopCartMenuEdit;
        TextView shopCartMenuPrice;

        TextView shopCartMenuCountReduce;
        TextView shopCartMenuCount;
        TextView shopCartMenuUnit;
        TextView shopCartMenuCountAdd;

        LinearLayout categoryMenuAnnotates;
        TextView shopCartMenuAnnotate;
    }

    /**
     * Each callback receives the adapter position, which can be passed to getItem to read the
     * dish.
     */
    public interface OnShopCartMenuEventListener {
        void onMenuEditClick(int position);
        void onMenuCountReduce(int position);
        void onMenuCountClick(int position);
        void onMenuCountAdd(int position);
    }

    /**
     * Joins names with commas in a fixed order: annotations, cook modes, other notes, then the
     * remark. A comma between groups is added only when text already exists, so the result never
     * starts with a comma. Example: annotates [Spicy], cookModes [Fried, Steamed], no others,
     * remark "no onion" gives "Spicy,Fried,Steamed,no onion"; all empty gives "".
     */
    public String getMenuAnnotates(ArrayList<Annotate> annotateArray, ArrayList<Annotate> cookModeArray, ArrayList<Annotate> othersArray, String remarkStr) {

        StringBuilder detailTxt = new StringBuilder();
        if(!EmptyUtils.isEmpty(annotateArray)){
            for (int j = 0; j < annotateArray.size(); j++) {
                detailTxt.append(annotateArray.get(j).name);
                // A comma follows every name except the last one in its group.
                if (j != annotateArray.size() - 1) {
                    detailTxt.append(",");
                }
            }
        }
        if(!EmptyUtils.isEmpty(cookModeArray)) {
            if (!detailTxt.toString().isEmpty()) {
                detailTxt.append(",");
            }
            for (int j = 0; j < cookModeArray.size(); j++) {
                detailTxt.append(cookModeArray.get(j).name);
                if (j != cookModeArray.size() - 1) {
                    detailTxt.append(",");
                }
            }
        }
        if(!EmptyUtils.isEmpty(othersArray)) {
            if (!detailTxt.toString().isEmpty()) {
                detailTxt.append(",");
            }
            for (int j = 0; j < othersArray.size(); j++) {
                detailTxt.append(othersArray.get(j).name);
                if (j != othersArray.size() - 1) {
                    detailTxt.append(",");
                }
            }
        }
        // The remark is appended unchanged, after all list names.
        if(!EmptyUtils.isEmpty(remarkStr) && !remarkStr.isEmpty()){
            if (!detailTxt.toString().isEmpty()) {
                detailTxt.append(",");
            }
            detailTxt.append(remarkStr);
        }
        return detailTxt.toString();
    }

}
