/*
 * Binds a list of Menu entries to rows of list_item_menu_info, showing image, sold-out mark, name,
 * price, unit, sold quantity and ordered count. Taps on the row, the edit icon, minus, count and
 * plus go to an OnMenuItemEventListener with the row position. setMenus swaps in the caller's
 * list, addMenus appends, and addNewMenus clears and refills in place. Each of these re-reads the
 * "SelfHelpNoteDevice" flag that hides the edit icon, then redraws. Rows are recycled through a
 * ViewHolder kept in the view tag, so getView sets every visibility and text on every bind,
 * leaving nothing from a row's previous item.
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
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.seldarel.dish.R;
import com.seldarel.dish.entity.db.Menu;
import com.seldarel.dish.entity.db.MenuSpec;
import com.seldarel.dish.util.data.SPUtil;
import com.seldarel.dish.util.data.StringUtil;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

// 菜品适配器
public class MenuListAdapter extends BaseAdapter {

    // 菜品事件监听器
    public interface OnMenuItemEventListener{
        /**
         * Each callback receives the position captured when the row was last bound, so the
         * receiver looks the Menu up by that index.
         */
        void onMenuItemClick(int position);

        void onMenuCountClick(int position);
        void onMenuEditClick(int position);
        void onMenuCountReduce(int position);
        void onMenuCountAdd(int position);
    }
    /**
     * Starts as an empty list so getCount and addMenus work before any setter has been called.
     */
    private List<Menu> menus = new ArrayList<>();

    public void setMenuItemEventListener(OnMenuItemEventListener menuItemEventListener) {
        this.menuItemEventListener = menuItemEventListener;
    }
    private OnMenuItemEventListener menuItemEventListener;

    //是否隐藏备注编辑入口
    private boolean noteIsHide = false;

    public void setMenus(List<Menu> menus) {
        // The flag is read only here and in the two add methods, so a changed preference shows up
        // on the next data load, not on a plain redraw.
        noteIsHide = SPUtil.getSPBooleanData("SelfHelpNoteDevice");
        this.menus = menus;
        notifyDataSetChanged();
    }

    public void addMenus(List<Menu> menus) {
        noteIsHide = SPUtil.getSPBooleanData("SelfHelpNoteDevice");
        this.menus.addAll(menus);
        notifyDataSetChanged();
    }

    // 清空后重新加载菜品
    public void addNewMenus(List<Menu> menus) {
        noteIsHide = SPUtil.getSPBooleanData("SelfHelpNoteDevice");
        // Clears and refills the held list object rather than replacing it, so a list previously
        // handed to setMenus is emptied and refilled too.
        this.menus.clear();
        this.menus.addAll(menus);
        notifyDataSetChanged();
    }


    @Override
    public int getCount() {
        // A null list, possible after setMenus(null), counts as empty.
        return this.menus == null ? 0 : this.menus.size();
    }

    @Override
    public Menu getItem(int i) {
        return this.menus.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    /**
     * Caches the row's child views once per inflated row so later binds skip findViewById.
     */
    public static class ViewHolder {
        LinearLayout menuItem;
        ImageView menuImg;
        TextView menuNoQuantity;
        TextView menuName;
        ImageView menuEdit;
        //菜品销量
        LinearLayout menuSellQuantityItem;
        TextView menuSellQuantity;
        TextView menuSellUnit;
        TextView menuPrice;
        TextView menuUnit;
        LinearLayout menuCountMpl;
        TextView menuCountReduce;
        TextView menuCount;
        TextView menuCountAdd;
    }


    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        final ViewHolder holder;
        final Context context = viewGroup.getContext();
        View cView;
        // Inflates only when the ListView offers no recycled row; attachToRoot is false because
        // the ListView attaches the row itself.
        if (view == null) {
            holder = new ViewHolder();
            cView = LayoutInflater.from(context).inflate(R.layout.list_item_menu_info, viewGroup, false);
            holder.menuItem = (LinearLayout) cView.findViewById(R.id.llMenuItem);
            holder.menuImg = (ImageView) cView.findViewById(R.id.ivMenuImg);
            holder.menuNoQuantity = (TextView) cView.findViewById(R.id.tvMenuNoQuantity);
            holder.menuName = (TextView) cView.findViewById(R.id.tvMenuName);
            holder.menuEdit = (ImageView) cView.findViewById(R.id.ivOrderDishMenuEdit);
            //菜品销量
            holder.menuSellQuantityItem = (LinearLayout) cView.findViewById(R.id.llMenuSellQuantity);
            holder.menuSellQuantity = (TextView) cView.findViewById(R.id.tvMenuSellQuantity);
            holder.menuSellUnit = (TextView) cView.findViewById(R.id.tvMenuSellUnit);
            holder.menuPrice = (TextView) cView.findViewById(R.id.tvMenuPrice);
            holder.menuUnit = (TextView) cView.findViewById(R.id.tvMenuUnit);
            holder.menuCountMpl = (LinearLayout) cView.findViewById(R.id.llMenuCountMpl);
            holder.menuCountReduce = (TextView) cView.findViewById(R.id.tvMenuCountReduce);
            holder.menuCount = (TextView) cView.findViewById(R.id.tvMenuCount);
            holder.menuCountAdd = (TextView) cView.findViewById(R.id.tvMenuCountAdd);

            cView.setTag(holder);
        } else {
            cView = view;
            holder = (ViewHolder) cView.getTag();
        }
        // 赋值数据
        Menu menu = getItem(position);
        // A non-zero isShowImg, as StringUtil judges it, hides both the picture and the sold-out
        // mark; any other value loads the picture.
        if (StringUtil.isStringNotZero(menu.isShowImg)) {
            holder.menuImg.setVisibility(View.GONE);
            holder.menuNoQuantity.setVisibility(View.GONE);
        } else {
            holder.menuImg.setVisibility(View.VISIBLE);
            //Glide载入图片
            Glide.with(context).load(menu.path).placeholder(R.drawable.menu_defalut)
                    .diskCacheStrategy(DiskCacheStrategy.NONE).error(R.drawable.menu_defalut).fitCenter()
                    .into(holder.menuImg);

            // The sold-out mark shows when StringUtil calls quantity zero or it parses to numeric
            // zero; for example "0.00" gives 0.0 == 0 and shows the mark.
            if(StringUtil.isStringZero(menu.quantity)||
                    (!EmptyUtils.isEmpty(menu.quantity)&&Double.parseDouble(menu.quantity)==0)){
                holder.menuNoQuantity.setVisibility(View.VISIBLE);
            }else{
                holder.menuNoQuantity.setVisibility(View.GONE);
            }
        }

        //菜品名称
        if(!StringUtil.getValue(menu.isNewCreate).trim().isEmpty()){
            if(Boolean.parseBoolean(menu.isNewCreate)){//新加菜品判断名称
                if(!StringUtil.getValue(menu.editName).trim().equals(menu.name)){//名称不相等
                    holder.menuName.setText(StringUtil.getValueDefaultAcross(menu.editName));
                }else{
                    holder.menuName.setText(StringUtil.getValueDefaultAcross(menu.name));
                }
            }else{
                holder.menuName.setText(StringUtil.getValueDefaultAcross(menu.name));
            }
        }else{
            holder.menuName.setText(StringUtil.getValueDefaultAcross(menu.name));
        }

        //销售价格(元)和菜品单位
        if(!EmptyUtils.isEmpty(menu.menuSpecList)){
            List<MenuSpec> menuSpecList = menu.menuSpecList;
            // A chosen selectPrice takes priority over the first spec's price.
            if(!EmptyUtils.isEmpty(menu.selectPrice)&&!menu.selectPrice.isEmpty()){
                //是否免费菜品
                if(!EmptyUtils.isEmpty(menu.isFree)&&menu.isFree.equalsIgnoreCase("1")){
                    holder.menuPrice.setText("0");
                }else{
                    String priceStr = StringUtil.getDecimalStrValueDefaultAcross(StringUtil.getDecimalValue(menu.selectPrice));
                    if(!StringUtil.getValue(menu.isNewCreate).trim().isEmpty()){
                        if(Boolean.parseBoolean(menu.isNewCreate)){//新加菜品判断价格
                            // For new items a non-blank editPrice replaces selectPrice only when
                            // they differ numerically. BigDecimal.compareTo ignores scale, so
                            // "12.0" against "12" counts as equal and keeps selectPrice.
                            if(!StringUtil.getValue(menu.editPrice).trim().isEmpty()&&
                                    !StringUtil.getValue(menu.selectPrice).trim().isEmpty()&&
                                    StringUtil.getDecimalValue(menu.editPrice).compareTo(StringUtil.getDecimalValue(menu.selectPrice))!=0){
                                priceStr = StringUtil.getDecimalStrValueDefaultAcross(StringUtil.getDecimalValue(menu.editPrice));
                            }
                        }
                    }
                    holder.menuPrice.setText(priceStr);
                }
            }else if(!EmptyUtils.isEmpty(menuSpecList.get(0))&&!EmptyUtils.isEmpty(menuSpecList.get(0).price)){
                String priceStr = StringUtil.getDecimalStrValueDefaultAcross(StringUtil.getDecimalValue(menuSpecList.get(0).price));
                if(!StringUtil.getValue(menu.isNewCreate).trim().isEmpty()){
                    if(Boolean.parseBoolean(menu.isNewCreate)){//新加菜品判断价格
                        if(!StringUtil.getValue(menu.editPrice).trim().isEmpty()&&
                                !StringUtil.getValue(menuSpecList.get(0).price).trim().isEmpty()&&
                                StringUtil.getDecimalValue(menu.editPrice).compareTo(StringUtil.getDecimalValue(menuSpecList.get(0).price))!=0){
                            priceStr = StringUtil.getDecimalStrValueDefaultAcross(StringUtil.getDecimalValue(menu.editPrice));
                        }
                    }
                }
                holder.menuPrice.setText(priceStr);
            }else{
                holder.menuPrice.setText("-");
            }

            //菜品销量
            if(StringUtil.isStringNotZero(menu.quantity)&&
                    !StringUtil.getValue(menu.quantity).trim().isEmpty()&&
                    StringUtil.getDecimalValue(menu.quantity).compareTo(BigDecimal.ZERO)>0){
                holder.menuSellQuantityItem.setVisibility(View.VISIBLE);
                holder.menuSellQuantity.setText(StringUtil.getValue(menu.quantity));
            }else{
                holder.menuSellQuantityItem.setVisibility(View.GONE);
                holder.menuSellQuantity.setText("-");
            }

            // Unit falls back from selectUnit to the first spec's unit to "-", and the same text
            // fills both unit labels.
            if(!EmptyUtils.isEmpty(menu.selectUnit)&&!menu.selectUnit.isEmpty()){
                holder.menuUnit.setText(menu.selectUnit);
                holder.menuSellUnit.setText(menu.selectUnit);
            }else if(!EmptyUtils.isEmpty(menuSpecList.get(0))&&!EmptyUtils.isEmpty(menuSpecList.get(0).unit)){
                holder.menuUnit.setText(menuSpecList.get(0).unit);
                holder.menuSellUnit.setText(menuSpecList.get(0).unit);
            }else{
                holder.menuUnit.setText("-");
                holder.menuSellUnit.setText("-");
            }
        }else{//菜品规格为空
            holder.menuPrice.setText("-");
            holder.menuUnit.setText("-");
            holder.menuSellUnit.setText("-");
            holder.menuSellQuantityItem.setVisibility(View.GONE);
            holder.menuSellQuantity.setText("-");
        }

        //点餐数量
        if(StringUtil.isStringNotZero(menu.saleCount)){//如果数量大于0，显示减号和数量
            holder.menuCountMpl.setVisibility(View.VISIBLE);
            if(Double.parseDouble(menu.saleCount)>=10000){
                holder.menuCount.setText(R.string.num_10000);
            }else{
                holder.menuCount.setText(menu.saleCount);
            }
        }else{
            holder.menuCountMpl.setVisibility(View.GONE);
            holder.menuCount.setText("0");
        }

        // 菜品单击
        holder.menuItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (menuItemEventListener != null) {
                    menuItemEventListener.onMenuItemClick(position);
                }
            }
        });
        // 菜品数量区域单击
        holder.menuCountMpl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        //点餐页面编辑备注
        holder.menuEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(menuItemEventListener != null){
                    menuItemEventListener.onMenuEditClick(position);
                }
            }
        });
        // Applied on every bind because a recycled row may carry the other state.
        holder.menuEdit.setVisibility(noteIsHide?View.GONE:View.VISIBLE);
        // 菜品数量减
        holder.menuCountReduce.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (menuItemEventListener != null) {
                    menuItemEventListener.onMenuCountReduce(position);
                }
            }
        });
        // 选择菜品数量
        holder.menuCount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (menuItemEventListener != null) {
                    menuItemEventListener.onMenuCountClick(position);
                }
            }
        });
        // 菜品数量加
        holder.menuCountAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (menuItemEventListener != null) {
                    menuItemEventListener.onMenuCountAdd(position);
                }
            }
        });

        return cView;
    }
}
