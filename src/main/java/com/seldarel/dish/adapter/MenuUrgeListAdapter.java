/*
 * Backs a list of dishes that can be picked for urging, each row showing name, price, quantity,
 * amount and a check box. Check state lives in urgeCheck, keyed by row position. The quantity
 * picked for each row lives in changeQuantities, keyed by that position as a string and filled
 * from maxQuantities. A click on a row's box records a quantity and reports the wanted state to
 * OnUrgeMenuEventListener, but leaves urgeCheck alone; since every redraw resets the box from
 * urgeCheck, only setUrgeCheck or setUrgeAll make a change stick. Until setMaxQuantities supplies
 * the limits, a click records "0".
 */
package com.seldarel.dish.adapter;

import android.content.Context;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.blankj.utilcode.utils.EmptyUtils;
import com.blankj.utilcode.utils.RegexUtils;
import com.seldarel.dish.R;
import com.seldarel.dish.entity.order.MenuData;
import com.seldarel.dish.util.data.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 菜品催单列表适配器
 */
public class MenuUrgeListAdapter extends BaseAdapter {
    private List<MenuData> items = new ArrayList<>(); //菜品列表
    /**
     * Keys are row positions written as strings, such as "0" or "3", because the click handler
     * looks them up with position+"".
     */
    private HashMap<String,String> maxQuantities = new HashMap<>();//所有菜品的最大数量
    private HashMap<String,String> changeQuantities = new HashMap<>();//选择菜品修改后的数量
    private SparseBooleanArray urgeCheck = new SparseBooleanArray(); //勾选
    private OnUrgeMenuEventListener urgeMenuEventListener; //勾选事件

    public interface OnUrgeMenuEventListener {
        /**
         * isChecked is the state the box should take, which is the opposite of what urgeCheck held
         * when the click happened.
         */
        void onItemUrgeCheck(boolean isChecked,int position);
    }

    public void setUrgeMenuEventListener(OnUrgeMenuEventListener urgeMenuEventListener) {
        this.urgeMenuEventListener = urgeMenuEventListener;
    }

    public void setItems(List<MenuData> items) {
        // Keeps the given list itself rather than a copy, so later add and remove calls change the
        // caller's list; a null list leaves getCount at 0.
        this.items = items;
        notifyDataSetChanged();
    }

    public void addItems(List<MenuData> items){
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    public void removeItem(MenuData item){
        // Removes the first element equal to item, and redraws only when one was found.
        if(items.contains(item)) {
            items.remove(item);
            notifyDataSetChanged();
        }
    }

    public void addItem(MenuData item){
        items.add(item);
        notifyDataSetChanged();
    }

    public void addNewItems(List<MenuData> items){
        // Empties the current list in place and then copies the new elements into it, so the list
        // object held stays the same.
        this.items.clear();
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    public HashMap<String, String> getChangeQuantities() {
        // Returns the adapter's own map, so the caller sees later changes, and changes the caller
        // makes reach the adapter.
        return changeQuantities;
    }

    public void setUrgeCheckInit(){
        // No redraw happens here, so boxes already on screen keep their look until the next
        // notifyDataSetChanged.
        if(urgeCheck!=null)
            urgeCheck.clear();
    }

    public void setMaxQuantities(HashMap<String, String> maxQuantities) {
        // Keeps the map by reference; setUrgeAll(true) and the click handler read quantities from
        // it.
        this.maxQuantities = maxQuantities;
        changeQuantitiesInit(maxQuantities);
    }

    private void changeQuantitiesInit(HashMap<String, String> maxQuantities) {
        // Only keys present in maxQuantities are reset to "0"; keys left from an earlier map keep
        // their last values.
        for (Map.Entry<String, String> entry : maxQuantities.entrySet()) {
            if(entry!=null){
                changeQuantities.put(entry.getKey(),"0");
            }
        }
    }

    /**
     * 全选
     */
    public void setUrgeAll(boolean isAll){
        if(isAll){
            // With 3 items, positions 0, 1 and 2 are marked checked.
            for (int i=0;i<items.size(); i++) {
                urgeCheck.put(i,true);
            }
            // Clearing first makes changeQuantities an exact copy of maxQuantities, with no keys
            // left over from before.
            changeQuantities.clear();
            changeQuantities.putAll(maxQuantities);
        }else{
            urgeCheck.clear();
            // Unchecking all sets every maxQuantities key back to "0" instead of removing it.
            changeQuantitiesInit(maxQuantities);
        }
        notifyDataSetChanged();
    }

    /**
     * 通过 menuId 来勾选菜品
     */
    public void setUrgeCheck(boolean checked,String menuId){
        // Every row whose menuId matches, ignoring case, is changed, so a dish listed twice is
        // checked or unchecked in both rows.
        for (int i=0;i<items.size(); i++) {
            MenuData menuData = items.get(i);
            if(menuData!=null && menuData.menuId.equalsIgnoreCase(menuId)){
                if(checked) {
                    urgeCheck.put(i,true);
                }else{
                    // delete rather than put(false) keeps the array holding only checked
                    // positions; get(position, false) treats a missing key as unchecked.
                    urgeCheck.delete(i);
                }
            }
        }
        notifyDataSetChanged();
    }

    public void setUrgeCheck(boolean checked,int position){
        if(checked) {
            urgeCheck.put(position,true);
        }else{
            urgeCheck.delete(position);
        }
        notifyDataSetChanged();
    }

    /**
     * 获取菜品勾选情况
     */
    public SparseBooleanArray getUrgeCheck(){
        return urgeCheck;
    }

    public boolean getUrgeMenuCheck(int position){
        return urgeCheck.get(position,false);
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public MenuData getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        final Context context = parent.getContext();

        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.list_item_order_menu_urge_item_info, parent, false);
            viewHolder.urgeMenuInfo= (LinearLayout) convertView.findViewById(R.id.llMenuUrgeInfo);
            viewHolder.urgeMenuCheck = (CheckBox) convertView.findViewById(R.id.cbMenuUrge);
            // One listener per row view; because views are recycled, its position is updated on
            // every bind.
            viewHolder.myCheckOnClickListener = new MyCheckOnClickListener();
            viewHolder.urgeMenuCheck.setOnClickListener(viewHolder.myCheckOnClickListener);
            viewHolder.urgeMenuName= (TextView) convertView.findViewById(R.id.tvUrgeMenuName);
            viewHolder.urgeMenuPrice= (TextView) convertView.findViewById(R.id.tvUrgeMenuPrice);
            viewHolder.urgeMenuQuantityDecimal = (TextView) convertView.findViewById(R.id.tvMenuUrgeQuantity);
            viewHolder.urgeMenuTotalFee = (TextView) convertView.findViewById(R.id.tvMenuUrgeSubtotal);

            viewHolder.upDataPosition(position);
            convertView.setTag(viewHolder);
        }else{
            viewHolder = (ViewHolder)convertView.getTag();
            // Must run on every reuse, or a click would act on the position this view showed
            // before.
            viewHolder.upDataPosition(position);
        }

        MenuData menu = getItem(position);
        // The box is hidden only when msid, smid and mnty are all non-empty, msid and smid are not
        // "-1", and mnty equals "3" ignoring case.
        boolean isSettlement=!EmptyUtils.isEmpty(menu.msid)
                && !EmptyUtils.isEmpty(menu.smid)
                && !EmptyUtils.isEmpty(menu.mnty)
                && !menu.msid.equalsIgnoreCase("-1")
                && !menu.smid.equalsIgnoreCase("-1")
                && menu.mnty.equalsIgnoreCase("3");
        if(isSettlement){
            // INVISIBLE rather than GONE keeps the box's space, so the row's other columns do not
            // shift.
            viewHolder.urgeMenuCheck.setVisibility(View.INVISIBLE);
        }else{
            viewHolder.urgeMenuCheck.setVisibility(View.VISIBLE);
        }

        boolean isCheck =urgeCheck.get(position,false);
        // Set on every bind because a recycled view still shows the previous row's check state.
        viewHolder.urgeMenuCheck.setChecked(isCheck);

        String pattern = "^[1-9]\\d*|0$";
        if(RegexUtils.isMatch(pattern,menu.quantity)){
            viewHolder.urgeMenuQuantityDecimal.setText(menu.quantity);
        }else{
            viewHolder.urgeMenuQuantityDecimal.setText(menu.quantity);
        }

        viewHolder.urgeMenuName.setText(menu.menuName);
        // Price and amount are shown as stored on MenuData, through String.valueOf, with no
        // calculation here.
        viewHolder.urgeMenuPrice.setText(String.valueOf(menu.price));
        viewHolder.urgeMenuTotalFee.setText(String.valueOf(menu.amount));

        return convertView;
    }


    /**
     * 菜品总价，即单价*数量
     */
    private String getMenuAmount(MenuData item){
        // Returns "0" when the item, price or quantity is empty; otherwise, for example, price
        // "12.5" and quantity "2" give 25.0, which is formatted by StringUtil.doubleFormat with 2
        // digits. Non-numeric text makes Double.valueOf throw NumberFormatException.
        String amount="0";
        if(!EmptyUtils.isEmpty(item)
                && !EmptyUtils.isEmpty(item.price)
                && !EmptyUtils.isEmpty(item.quantity)) {
            double menuAmount = Double.valueOf(item.price) * Double.valueOf(item.quantity);
            amount = StringUtil.doubleFormat(menuAmount, 2);
        }
        return amount;
    }

    public class ViewHolder{
        LinearLayout urgeMenuInfo;//菜品信息区
        CheckBox urgeMenuCheck; //菜品勾选框
        TextView urgeMenuName; // 菜品名称
        TextView urgeMenuPrice; //菜品价格
        TextView urgeMenuQuantityDecimal; // 菜品数量
        TextView urgeMenuTotalFee; // 菜品总价

        MyCheckOnClickListener myCheckOnClickListener;

        /**
         * Passes the row's current position on to its click listener.
         */
        public void upDataPosition(int position) {
            myCheckOnClickListener.upDataPosition(position);
        }
    }

    /**
     * check的单击事件
     */
    class MyCheckOnClickListener implements View.OnClickListener{
        private int position;

        public void upDataPosition(int position){
            this.position=position;
        }

        @Override
        public void onClick(View v) {
            // Reads the state from urgeCheck, not from the CheckBox, whose look has already
            // flipped by the time onClick runs.
            boolean check = urgeCheck.get(position,false);

            // Example: at position 2 with maxQuantities {"2": "5"}, an unchecked row records "5"
            // and reports (true, 2); a checked row records "0" and reports (false, 2).
            String maxQuantity = maxQuantities.get(position+"");
            if(EmptyUtils.isEmpty(maxQuantity))
                maxQuantity = "0";

            if(check){
                // changeQuantities is updated only when a listener is set; without one the click
                // changes nothing in the adapter.
                if(urgeMenuEventListener!=null){
                    changeQuantities.put(position+"","0");
                    urgeMenuEventListener.onItemUrgeCheck(false,position);
                }
            }else{
                if(urgeMenuEventListener!=null){
                    changeQuantities.put(position+"",maxQuantity);
                    urgeMenuEventListener.onItemUrgeCheck(true,position);
                }
            }
        }
    }
}
