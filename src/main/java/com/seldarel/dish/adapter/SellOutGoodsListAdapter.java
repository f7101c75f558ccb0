/*
 * Binds a list of Menu records to rows of a sell-out list, showing each dish's image, name, price,
 * unit and stock quantity, plus a button whose colour and text depend on whether the quantity is
 * zero or blank. Callers supply data through setMenus, addMenus or addNewMenus, each of which
 * redraws the whole list, or refresh one visible row through notifyDataSetChanged(ListView, int).
 * getView reuses recycled rows through ViewHolder and sets the visibility, text and click
 * listeners of its views on every call, so a recycled row does not show the previous dish's
 * values. Button taps are passed, by row position, to the registered
 * OnSellOutGoodsItemEventListener.
 */
package com.seldarel.dish.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.blankj.utilcode.utils.EmptyUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.seldarel.dish.R;
import com.seldarel.dish.entity.db.Menu;
import com.seldarel.dish.entity.db.MenuSpec;
import com.seldarel.dish.util.data.StringUtil;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class SellOutGoodsListAdapter extends BaseAdapter {

    /**
     * Backing rows. setMenus replaces this with the caller's own list object, so later add or
     * clear calls change that list too.
     */
    private List<Menu> menus = new ArrayList<>();
    /**
     * May stay null; every click handler checks it first, so taps before a listener is registered
     * are ignored.
     */
    private OnSellOutGoodsItemEventListener sellOutGoodsItemEventListener;

    public void setSellOutGoodsItemEventListener(OnSellOutGoodsItemEventListener sellOutGoodsItemEventListener) {
        this.sellOutGoodsItemEventListener = sellOutGoodsItemEventListener;
    }

    public void setMenus(List<Menu> menus) {
        this.menus = menus;
        this.notifyDataSetChanged();
    }

    public void addMenus(List<Menu> menus) {
        this.menus.addAll(menus);
        this.notifyDataSetChanged();
    }

    public void addNewMenus(List<Menu> menus) {
        // Clears the held list in place before copying, so a list installed earlier by setMenus is
        // emptied as well.
        this.menus.clear();
        this.menus.addAll(menus);
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list passed to setMenus reads as zero rows instead of failing here.
        return menus == null ? 0 : menus.size();
    }

    @Override
    public Menu getItem(final int position) {
        return menus.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are just positions, so they shift whenever rows are added or the list is replaced.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        Context context = parent.getContext();
        // Views are inflated and looked up only for a fresh row; a recycled row already carries
        // its ViewHolder as its tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.list_item_sell_out_goods_info, parent,false);
            holder.menuItem = (LinearLayout) convertView.findViewById(R.id.llMenuItem);
            holder.menuImg = (ImageView) convertView.findViewById(R.id.ivMenuImg);
            holder.menuNoQuantity = (TextView) convertView.findViewById(R.id.tvMenuNoQuantity);
            holder.menuName = (TextView) convertView.findViewById(R.id.tvMenuName);
            holder.menuSellQuantityItem = (LinearLayout) convertView.findViewById(R.id.llMenuSellQuantity);
            holder.menuSellQuantity = (TextView) convertView.findViewById(R.id.tvMenuSellQuantity);
            holder.menuSellUnit = (TextView) convertView.findViewById(R.id.tvMenuSellUnit);
            holder.menuPrice = (TextView) convertView.findViewById(R.id.tvMenuPrice);
            holder.menuUnit = (TextView) convertView.findViewById(R.id.tvMenuUnit);
            holder.tvMenuSellOut = (TextView) convertView.findViewById(R.id.tvMenuSellOut);
            holder.tvMenuSellOutQuantity = (TextView) convertView.findViewById(R.id.tvMenuSellOutQuantity);
            convertView.setTag(holder);
        }else{
            holder = (ViewHolder) convertView.getTag();
        }
        Menu menu = getItem(position);

        // When isShowImg passes isStringNotZero, both the image and the no-stock marker are
        // hidden; otherwise the image is loaded and the marker follows the quantity.
        if(StringUtil.isStringNotZero(menu.isShowImg)){
            holder.menuImg.setVisibility(View.GONE);
            holder.menuNoQuantity.setVisibility(View.GONE);
        }else{
            holder.menuImg.setVisibility(View.VISIBLE);
            // One drawable serves as both placeholder and error image, and DiskCacheStrategy.NONE
            // keeps nothing on disk, so each bind loads the picture again.
            Glide.with(context).load(menu.path).placeholder(R.drawable.menu_defalut)
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .error(R.drawable.menu_defalut)
                    .fitCenter()
                    .into(holder.menuImg);
            // The marker shows when isStringZero holds for the quantity or the quantity parses to
            // 0.0 as a double; for example "0.00" shows it.
            if(StringUtil.isStringZero(menu.quantity) || (!EmptyUtils.isEmpty(menu.quantity) && Double.parseDouble(menu.quantity) == 0)){
                holder.menuNoQuantity.setVisibility(View.VISIBLE);
            }else{
                holder.menuNoQuantity.setVisibility(View.GONE);
            }
        }

        // A dish whose isNewCreate parses as true (Boolean.parseBoolean accepts only "true", in
        // any case) shows editName when its trimmed value differs from name; every other case
        // shows name. Example: name "Tea" with editName " Tea " trims to equal, so name is shown.
        if (!StringUtil.getValue(menu.isNewCreate).trim().isEmpty()) {
            if (Boolean.parseBoolean(menu.isNewCreate)) {
                if (!StringUtil.getValue(menu.editName).trim().equals(menu.name)) {
                    holder.menuName.setText(StringUtil.getValueDefaultAcross(menu.editName));
                }else {
                    holder.menuName.setText(StringUtil.getValueDefaultAcross(menu.name));
                }
            }else{
                holder.menuName.setText(StringUtil.getValueDefaultAcross(menu.name));
            }
        }else{
            holder.menuName.setText(StringUtil.getValueDefaultAcross(menu.name));
        }
        // Price, quantity and unit are filled from the data only when the dish has at least one
        // spec; without specs, the else branch sets all three to "-" and hides the quantity block.
        if (!EmptyUtils.isEmpty(menu.menuSpecList)) {
            List<MenuSpec> productSpecsList = menu.menuSpecList;
            // Price order is selectPrice, then the first spec's price, then "-". An isFree value
            // of "1" (ignoring case) forces "0", and isFree is only checked when selectPrice is
            // set.
            if (!EmptyUtils.isEmpty(menu.selectPrice) && !menu.selectPrice.isEmpty()) {
                if (!EmptyUtils.isEmpty(menu.isFree) && menu.isFree.equalsIgnoreCase("1")) {
                    holder.menuPrice.setText("0");
                }else {
                    String menuPriceStr = StringUtil.getDecimalStrValueDefaultAcross(StringUtil.getDecimalValue(menu.selectPrice));
                    if (!StringUtil.getValue(menu.isNewCreate).trim().isEmpty()) {
                        if (Boolean.parseBoolean(menu.isNewCreate)) {
                            // An edited price replaces the selected one only for a new-created
                            // dish when both are non-blank and differ by compareTo, which ignores
                            // scale. So editPrice "12.5" against selectPrice "12.50" keeps the
                            // selectPrice text, while "15" would show 15.
                            if (!StringUtil.getValue(menu.editPrice).trim().isEmpty()
                                    && !StringUtil.getValue(menu.selectPrice).trim().isEmpty()
                                    && StringUtil.getDecimalValue(menu.editPrice).compareTo(StringUtil.getDecimalValue(menu.selectPrice)) != 0) {
                                menuPriceStr = StringUtil.getDecimalStrValueDefaultAcross(StringUtil.getDecimalValue(menu.editPrice));
                            }
                        }
                    }
                    holder.menuPrice.setText(menuPriceStr);
                }
            } else if (!EmptyUtils.isEmpty(productSpecsList.get(0)) && !EmptyUtils.isEmpty(productSpecsList.get(0).price)) {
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
                holder.menuPrice.setText(menuPriceStr);
            } else {
                holder.menuPrice.setText("-");
            }
            // The quantity block appears only when quantity passes isStringNotZero, is non-blank
            // and is greater than zero. For example "3" shows 3, while "0" or "-1" hide the block
            // and set the text to "-".
            if (StringUtil.isStringNotZero(menu.quantity)) {
                String sellCountStr = "";
                if (!StringUtil.getValue(menu.quantity).trim().isEmpty()) {
                    sellCountStr = StringUtil.getValue(menu.quantity);
                    if(StringUtil.getDecimalValue(menu.quantity).compareTo(BigDecimal.ZERO) > 0){
                        holder.menuSellQuantityItem.setVisibility(View.VISIBLE);
                        holder.menuSellQuantity.setText(sellCountStr);
                    }else{
                        holder.menuSellQuantityItem.setVisibility(View.GONE);
                        holder.menuSellQuantity.setText("-");
                    }
                }else{
                    holder.menuSellQuantityItem.setVisibility(View.GONE);
                    holder.menuSellQuantity.setText("-");
                }
            }else{
                holder.menuSellQuantityItem.setVisibility(View.GONE);
                holder.menuSellQuantity.setText("-");
            }
            // Both unit views get the same text: selectUnit, else the first spec's unit, else "-".
            if (!EmptyUtils.isEmpty(menu.selectUnit) && !menu.selectUnit.isEmpty()) {
                holder.menuUnit.setText(menu.selectUnit);
                holder.menuSellUnit.setText(menu.selectUnit);
            } else if (!EmptyUtils.isEmpty(productSpecsList.get(0)) && !EmptyUtils.isEmpty(productSpecsList.get(0).unit)) {
                holder.menuUnit.setText(productSpecsList.get(0).unit);
                holder.menuSellUnit.setText(productSpecsList.get(0).unit);
            } else {
                holder.menuUnit.setText("-");
                holder.menuSellUnit.setText("-");
            }
        }else{
            holder.menuPrice.setText("-");
            holder.menuUnit.setText("-");
            holder.menuSellUnit.setText("-");
            holder.menuSellQuantityItem.setVisibility(View.GONE);
            holder.menuSellQuantity.setText("-");
        }

        // A zero or blank quantity gives the blue button with the cancel text and shows the
        // quantity button. Any other quantity gives the red sell-out button and hides the quantity
        // button.
        if(!StringUtil.isStringNotZero(menu.quantity) || StringUtil.getValue(menu.quantity).trim().isEmpty() || StringUtil.getDecimalValue(menu.quantity).compareTo(BigDecimal.ZERO) == 0) {
            holder.tvMenuSellOut.setBackground(context.getResources().getDrawable(R.drawable.shape_blue_side_ra5_bt));
            holder.tvMenuSellOut.setTextColor(context.getResources().getColor(R.color.color_37a88f));
            holder.tvMenuSellOut.setText(R.string.home_goods_sell_out_cancel);
            holder.tvMenuSellOutQuantity.setVisibility(View.VISIBLE);
            holder.tvMenuSellOutQuantity.setOnClickListener(v -> {
                if (sellOutGoodsItemEventListener != null) {
                    sellOutGoodsItemEventListener.onGoodsQuantityClick(position);
                }
            });
        }else{
            holder.tvMenuSellOut.setBackground(context.getResources().getDrawable(R.drawable.shape_red_side_ra5_bt));
            holder.tvMenuSellOut.setTextColor(context.getResources().getColor(R.color.color_ce2919));
            holder.tvMenuSellOut.setText(R.string.home_goods_sell_out);
            holder.tvMenuSellOutQuantity.setVisibility(View.GONE);
            // Rows are recycled, so without clearing this listener, a view last bound to a
            // zero-quantity row would still report quantity clicks.
            holder.tvMenuSellOutQuantity.setOnClickListener(null);
        }

        // The listener is set on every bind so that it captures the position of the row now shown.
        holder.tvMenuSellOut.setOnClickListener(v -> {
            if (sellOutGoodsItemEventListener != null) {
                sellOutGoodsItemEventListener.onGoodsSellOutClick(position);
            }
        });
        return convertView;
    }

    public static class ViewHolder {//提高listView效率
        LinearLayout menuItem;
        ImageView menuImg;
        TextView menuNoQuantity;
        TextView menuName;
        LinearLayout menuSellQuantityItem;
        TextView menuSellQuantity;
        TextView menuSellUnit;
        TextView menuPrice;
        TextView menuUnit;
        TextView tvMenuSellOut;
        TextView tvMenuSellOutQuantity;
    }

    /**
     * Rebinds one row without a full refresh, and only when pos is on screen. The child index is
     * pos minus the first visible position; for example, first visible 10 and pos 12 rebinds child
     * 2 in place. getView's return value is ignored because the existing child, passed as
     * convertView, is updated directly, so that child must carry this adapter's ViewHolder tag.
     */
    public void notifyDataSetChanged(ListView listView, int pos){
        int start = listView.getFirstVisiblePosition();
        int end = listView.getLastVisiblePosition();
        if (pos >= start && pos <= end){
            this.getView(pos, listView.getChildAt(pos - start), listView);
        }
    }

    /**
     * onGoodsSellOutClick fires from the main button in both states; onGoodsQuantityClick fires
     * only while the row shows a zero or blank quantity.
     */
    public interface OnSellOutGoodsItemEventListener {
        void onGoodsSellOutClick(int position);
        void onGoodsQuantityClick(int position);
    }

}
