/*
 * Feeds a list of member card plans, one row per plan showing only its name, with "-" for a plan
 * whose name is empty. Rows are recycled through a ViewHolder kept in the view tag.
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
import com.seldarel.dish.entity.member.CardPlan;
import com.seldarel.dish.util.data.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class MemberCardPlansAdapter extends BaseAdapter {

    private List<CardPlan> cardPlans = new ArrayList<>();

    /**
     * Keeps the caller's list object itself, so later add and clear calls change that list. A null
     * list is replaced by a new empty one.
     */
    public void setCardPlans(List<CardPlan> cardPlans) {
        this.cardPlans = cardPlans == null ? new ArrayList<CardPlan>() : cardPlans;
        notifyDataSetChanged();
    }

    /**
     * Appends to whatever list is held, which after setCardPlans is the caller's own list object.
     */
    public void addCardPlans(List<CardPlan> cardPlans) {
        this.cardPlans.addAll(cardPlans);
        notifyDataSetChanged();
    }

    /**
     * Clears and then adds, so passing the very list this adapter holds leaves it empty.
     */
    public void addNewCardPlans(List<CardPlan> cardPlans) {
        this.cardPlans.clear();
        this.cardPlans.addAll(cardPlans);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return cardPlans == null ? 0 : cardPlans.size();
    }

    @Override
    public CardPlan getItem(int position) {
        return cardPlans.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Context context = parent.getContext();
        View view = null;
        ViewHolder viewHolder = null;
        // Only a new row is inflated and looked up; a recycled row takes its ViewHolder from the
        // tag.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            LayoutInflater inflater = LayoutInflater.from(context);
            view = inflater.inflate(R.layout.list_item_member_card_plan_info, parent, false);
            viewHolder.llMemberCardPlanItem = (LinearLayout) view.findViewById(R.id.llMemberCardPlanItem);
            viewHolder.tvCardPlanName = (TextView) view.findViewById(R.id.tvCardPlanName);
            view.setTag(viewHolder);
        } else {
            view = convertView;
            viewHolder = (ViewHolder) view.getTag();
        }

        CardPlan item = getItem(position);
        // The raw name is checked before StringUtil.getValue. Both branches set the text, so a
        // recycled row never keeps an earlier plan's name.
        if (!EmptyUtils.isEmpty(item.name)) {
            viewHolder.tvCardPlanName.setText(StringUtil.getValue(item.name));
        } else {
            viewHolder.tvCardPlanName.setText("-");
        }
        return view;
    }

    public static class ViewHolder {
        LinearLayout llMemberCardPlanItem;
        TextView tvCardPlanName;
    }
}
