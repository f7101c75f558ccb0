/*
 * Feeds a list view of third-party payment records, one row per ThirdPayDetail showing its pay
 * time, a scene label and the amount. Callers can replace the backing list by reference with
 * setThirdPayDetails, append with addThirdPayDetails, or swap the contents in place with
 * addNewThirdPayDetails, and each of these calls notifyDataSetChanged so the list redraws. getView
 * reuses recycled rows through a ViewHolder stored as the row tag, and getOrderTypeStr turns the
 * numeric order type into the scene text.
 */
package com.seldarel.dish.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.seldarel.dish.R;
import com.seldarel.dish.entity.report.ThirdPayDetail;
import com.seldarel.dish.util.data.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class ThirdPartyPayDetailAdapter extends BaseAdapter {
    /**
     * Starts as an empty list so the add methods can append before any set call; after
     * setThirdPayDetails it is the caller's own list object, so later adds change that object.
     */
    private List<ThirdPayDetail> thirdPayDetails;

    public ThirdPartyPayDetailAdapter() {
        thirdPayDetails = new ArrayList<>();
    }

    /**
     * Swaps the reference without copying; passing null makes getCount report zero rows.
     */
    public void setThirdPayDetails(List<ThirdPayDetail> thirdPayDetails) {
        this.thirdPayDetails = thirdPayDetails;
        notifyDataSetChanged();
    }

    public void addThirdPayDetails(List<ThirdPayDetail> thirdPayDetails) {
        this.thirdPayDetails.addAll(thirdPayDetails);
        notifyDataSetChanged();
    }

    /**
     * Clears and refills the current list, keeping its identity, unlike setThirdPayDetails; an
     * incoming list with no elements leaves zero rows.
     */
    public void addNewThirdPayDetails(List<ThirdPayDetail> thirdPayDetails) {
        this.thirdPayDetails.clear();
        this.thirdPayDetails.addAll(thirdPayDetails);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return thirdPayDetails == null ? 0 : thirdPayDetails.size();
    }

    @Override
    public ThirdPayDetail getItem(int position) {
        return thirdPayDetails.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids follow row order rather than the record.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final Context context = parent.getContext();
        final ViewHolder holder;
        // Only a new row is inflated and has its views looked up; a recycled row already carries
        // its holder in the tag set below.
        if (convertView == null) {
            holder = new ViewHolder();
            // attachToRoot is false so the ListView attaches the row itself while the parent still
            // supplies layout params.
            convertView = LayoutInflater.from(context).inflate(R.layout.list_item_third_party_pay_detail, parent, false);
            holder.llThirdPartyPayDetailInfo = (LinearLayout) convertView.findViewById(R.id.llThirdPartyPayDetailInfo);
            holder.tvThirdPartyPayDetailTime = (TextView) convertView.findViewById(R.id.tvThirdPartyPayDetailTime);
            holder.tvThirdPartyPayDetailAmount = (TextView) convertView.findViewById(R.id.tvThirdPartyPayDetailAmount);
            holder.tvThirdPartyPayDetailScene = (TextView) convertView.findViewById(R.id.tvThirdPartyPayDetailScene);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        ThirdPayDetail info = getItem(position);

        // Every text is rewritten on each call, because a recycled row still shows the previous
        // item's values.
        holder.tvThirdPartyPayDetailTime.setText(StringUtil.getValueDefaultAcross(info.payTime));
        holder.tvThirdPartyPayDetailScene.setText(StringUtil.getValueDefaultAcross(this.getOrderTypeStr(info.orderType)));
        // The amount goes through StringUtil.getDecimalIntStrValue with 2 as its second argument
        // before the default-value wrapper.
        holder.tvThirdPartyPayDetailAmount.setText(StringUtil.getValueDefaultAcross(StringUtil.getDecimalIntStrValue(info.amount, 2)));

        return convertView;
    }

    public static class ViewHolder {
        LinearLayout llThirdPartyPayDetailInfo;
        TextView tvThirdPartyPayDetailTime;
        TextView tvThirdPartyPayDetailAmount;
        TextView tvThirdPartyPayDetailScene;
    }

    /**
     * Codes 0 through 4 map to fixed labels; any other code, for example 7, is shown as its own
     * value through StringUtil.getValue, so unknown types still display something.
     */
    private String getOrderTypeStr(int orderType) {
        switch (orderType) {
            case 0:
                return "扫码点餐";
            case 1:
                return "会员";
            case 2:
                return "商城";
            case 3:
                return "线下POS";
            case 4:
                return "付款码";
            default:
                return StringUtil.getValue(orderType);
        }
    }

}
