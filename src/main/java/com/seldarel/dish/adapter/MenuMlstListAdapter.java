/*
 * Shows the side dishes (Mlst) of one ordered dish in list_item_menu_mlst_item_info rows: the
 * name, a fixed "0" price and subtotal, a quantity scaled by the parent dish's order count, and a
 * remark joined by getMenuAnnotates. menuSaleCount is shared by all rows. addNewItems replaces
 * items and count together, and menuSaleCountUpdate alone redraws with a new count. Rows reuse a
 * ViewHolder kept in the view tag.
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
import com.seldarel.dish.entity.db.Annotate;
import com.seldarel.dish.entity.db.Mlst;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;

// 配菜适配器
public class MenuMlstListAdapter extends BaseAdapter {
    private List<Mlst> mlsts = new ArrayList<>();
    /**
     * With the default of "1", each shown quantity equals MSQT until a count is supplied.
     */
    private String menuSaleCount = "1";
    /**
     * Keeps the caller's list itself, so later addItems, addItem and removeItem change that list.
     */
    public void setMlsts(List<Mlst> mlsts) {
        this.mlsts = mlsts;
        notifyDataSetChanged();
    }
    public void addItems(List<Mlst> mlsts) {
        this.mlsts.addAll(mlsts);
        notifyDataSetChanged();
    }

    /**
     * Removes the first element equal to mlst by equals, and skips the redraw when none matches.
     */
    public void removeItem(Mlst mlst) {
        if (mlsts.contains(mlst)) {
            mlsts.remove(mlst);
            notifyDataSetChanged();
        }
    }

    public void addItem(Mlst mlst) {
        mlsts.add(mlst);
        notifyDataSetChanged();
    }
    // 清空后重新加载配菜
    public void addNewItems(List<Mlst> mlsts,String menuSaleCount) {
        // Copies first because the caller may pass the adapter's own list, which clear() would
        // otherwise empty before addAll.
        List<Mlst> newMlsts = new ArrayList<>(mlsts);
        this.mlsts.clear();
        this.mlsts.addAll(newMlsts);
        menuSaleCountUpdate(menuSaleCount);
    }
    //更新点餐数量并刷新
    public void menuSaleCountUpdate(String menuSaleCount) {
        this.menuSaleCount = menuSaleCount;
        notifyDataSetChanged();
    }
    @Override
    public int getCount() {
        return this.mlsts == null ? 0 : this.mlsts.size();
    }

    @Override
    public Mlst getItem(int i) {
        return this.mlsts.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    public static class ViewHolder {
        LinearLayout menuMlstInfo;
        TextView menuMlstName;
        TextView menuMlstPrice;
        TextView menuMlstQuantityDecimal;
        TextView menuMlstTotalFee;
        TextView menuMlstRemark;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        final ViewHolder holder;
        final Context context = viewGroup.getContext();
        View cView;
        if(view == null) {
            holder = new ViewHolder();
            cView = LayoutInflater.from(context).inflate(R.layout.list_item_menu_mlst_item_info, viewGroup, false);
            holder.menuMlstInfo = (LinearLayout) cView.findViewById(R.id.llMenuMlstInfo);
            holder.menuMlstName = (TextView) cView.findViewById(R.id.tvMenuMlstName);
            holder.menuMlstPrice = (TextView) cView.findViewById(R.id.tvMenuMlstPrice);
            holder.menuMlstQuantityDecimal = (TextView) cView.findViewById(R.id.tvMenuMlstQuantity);
            holder.menuMlstTotalFee = (TextView) cView.findViewById(R.id.tvMenuMlstSubtotal);
            holder.menuMlstRemark = (TextView) cView.findViewById(R.id.tvMenuMlstRemark);
            cView.setTag(holder);
        } else {
            cView = view;
            holder = (ViewHolder) cView.getTag();
        }
        // 赋值数据
        Mlst mlst = getItem(position);

        holder.menuMlstName.setText(mlst.MSMN);

        holder.menuMlstPrice.setText("0");
        //配菜数量*点餐数量
        String saleTotalCount =new BigDecimal(mlst.MSQT).multiply(new BigDecimal(menuSaleCount)).setScale(2, RoundingMode.HALF_UP).toString();
        holder.menuMlstQuantityDecimal.setText(saleTotalCount);
        holder.menuMlstTotalFee.setText("0");

        // The remark is hidden when all three lists and the text are empty. It is also hidden when
        // the joined text still comes out empty.
        if(EmptyUtils.isEmpty(mlst.annotates)&&EmptyUtils.isEmpty(mlst.cookModes)&&EmptyUtils.isEmpty(mlst.otherAnnos)&&
                (EmptyUtils.isEmpty(mlst.remark)||mlst.remark.isEmpty())){
            holder.menuMlstRemark.setText("");
            holder.menuMlstRemark.setVisibility(View.GONE);
        }else{
            holder.menuMlstRemark.setVisibility(View.VISIBLE);

            String remarkStr = getMenuAnnotates(mlst.annotates,mlst.cookModes,mlst.otherAnnos,mlst.remark);
            if(!EmptyUtils.isEmpty(remarkStr)) {
                holder.menuMlstRemark.setText(remarkStr);
            }else{
                holder.menuMlstRemark.setText("");
                holder.menuMlstRemark.setVisibility(View.GONE);
            }
        }

        return cView;
    }
    //备注拼接
    public String getMenuAnnotates(ArrayList<Annotate> annotates,ArrayList<Annotate> cookModes,ArrayList<Annotate> otherAnnos,String remark){
        StringBuilder annotateStr = new StringBuilder();

        if(!EmptyUtils.isEmpty(annotates)){
            for(int i=0;i<annotates.size();i++){
                annotateStr.append(annotates.get(i).name);
                if(!(i==(annotates.size()-1))){//不是最后一个，拼接逗号
                    annotateStr.append(",");
                }
            }
        }

        if(!EmptyUtils.isEmpty(cookModes)){
            if(!annotateStr.toString().isEmpty()){
                annotateStr.append(",");
            }
            for(int i=0;i<cookModes.size();i++){
                annotateStr.append(cookModes.get(i).name);
                if(!(i==(cookModes.size()-1))){//不是最后一个，拼接逗号
                    annotateStr.append(",");
                }
            }
        }

        if(!EmptyUtils.isEmpty(otherAnnos)){
            if(!annotateStr.toString().isEmpty()){
                annotateStr.append(",");
            }
            // The bound i <= size-1 iterates exactly like i < size.
            for(int i=0;i<=otherAnnos.size()-1;i++){
                annotateStr.append(otherAnnos.get(i).name);
                if(!(i==(otherAnnos.size()-1))){//不是最后一个，拼接逗号
                    annotateStr.append(",");
                }
            }
        }

        if(!EmptyUtils.isEmpty(remark)&&!remark.isEmpty()){
            if(!annotateStr.toString().isEmpty()){
                annotateStr.append(",");
            }
            annotateStr.append(remark);
        }
        return annotateStr.toString();
    }

}
