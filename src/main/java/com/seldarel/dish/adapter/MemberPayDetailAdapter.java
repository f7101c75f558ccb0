/*
 * Turns a list of MemberPayMx records into rows showing a shortened pay time, a scene label, and
 * principal and bonus amounts. getView parses payTime with the full date-time pattern and prints
 * it again with the year dropped, while the numeric tag becomes a fixed Chinese label through
 * getPayTagStr. setMemberPayMxs adopts the caller's list by reference, and the add methods then
 * append to or clear and refill that same list before redrawing.
 */
package com.seldarel.dish.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.blankj.utilcode.utils.TimeUtils;
import com.seldarel.dish.R;
import com.seldarel.dish.entity.member.MemberPayMx;
import com.seldarel.dish.util.data.StringUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class MemberPayDetailAdapter extends BaseAdapter {
    private List<MemberPayMx> memberPayMxs = new ArrayList<>();
    /**
     * Parsing uses the full pattern and display uses the shorter one, so a time stored as
     * yyyy-MM-dd HH:mm:ss shows as MM-dd HH:mm:ss; both formatters follow the device locale.
     */
    private SimpleDateFormat yyyy_MM_dd_HH_mm_ss = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
    private SimpleDateFormat MM_dd_HH_mm_ss = new SimpleDateFormat("MM-dd HH:mm:ss", Locale.getDefault());

    /**
     * The list is kept by reference, so addMemberPayMxs and addNewMemberPayMxs later change the
     * caller's list, which must therefore be modifiable.
     */
    public void setMemberPayMxs(List<MemberPayMx> memberPayMxs) {
        this.memberPayMxs = memberPayMxs;
        notifyDataSetChanged();
    }

    public void addMemberPayMxs(List<MemberPayMx> memberPayMxs) {
        this.memberPayMxs.addAll(memberPayMxs);
        notifyDataSetChanged();
    }

    public void addNewMemberPayMxs(List<MemberPayMx> memberPays) {
        this.memberPayMxs.clear();
        this.memberPayMxs.addAll(memberPays);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return memberPayMxs == null ? 0:memberPayMxs.size();
    }

    @Override
    public MemberPayMx getItem(int position) {
        return memberPayMxs.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Context context = parent.getContext();
        ViewHolder holder;
        // A holder with the four text views is built only for a freshly inflated row; recycled
        // rows reuse the one stored in their tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.list_item_member_pay_detail, parent, false);
            holder.llMemberPayDetailInfo = (LinearLayout) convertView.findViewById(R.id.llMemberPayDetailInfo);
            holder.tvMemberPayDetailTime = (TextView) convertView.findViewById(R.id.tvMemberPayDetailTime);
            holder.tvMemberPayDetailScene = (TextView) convertView.findViewById(R.id.tvMemberPayDetailScene);
            holder.tvMemberPayDetailPayAmount = (TextView) convertView.findViewById(R.id.tvMemberPayDetailPayAmount);
            holder.tvMemberPayDetailGiveAmount = (TextView) convertView.findViewById(R.id.tvMemberPayDetailGiveAmount);
            convertView.setTag(holder);
        }else {
            holder = (ViewHolder) convertView.getTag();
        }
        final MemberPayMx memberPayMx = getItem(position);
        // payTime goes through StringUtil.getValue before parsing, and the resulting milliseconds
        // are formatted again with the year-less pattern.
        long milliseconds = TimeUtils.string2Milliseconds(StringUtil.getValue(memberPayMx.payTime), yyyy_MM_dd_HH_mm_ss);
        holder.tvMemberPayDetailTime.setText(TimeUtils.milliseconds2String(milliseconds, MM_dd_HH_mm_ss));
        // The label from getPayTagStr and both amounts pass through getValueDefaultAcross before
        // being shown, so each field goes through the same fallback.
        holder.tvMemberPayDetailScene.setText(StringUtil.getValueDefaultAcross(getPayTagStr(memberPayMx.tag)));
        holder.tvMemberPayDetailPayAmount.setText(StringUtil.getValueDefaultAcross(StringUtil.getDecimalIntStrValue(memberPayMx.amPrin, 2)));
        holder.tvMemberPayDetailGiveAmount.setText(StringUtil.getValueDefaultAcross(StringUtil.getDecimalIntStrValue(memberPayMx.amGive, 2)));
        return convertView;
    }

    /**
     * Tag codes 0 to 5 map to top-up, offline spend, refund, charge to account, account write-off
     * and online spend; any other code, say 7, keeps the text StringUtil.getValue produced from
     * the number before the switch.
     */
    private String getPayTagStr(int payTag) {
        String tagStr = StringUtil.getValue(payTag);
        switch (payTag) {
            case 0:
                tagStr = "充值";
                break;
            case 1:
                tagStr = "线下消费";
                break;
            case 2:
                tagStr = "返款";
                break;
            case 3:
                tagStr = "挂账";
                break;
            case 4:
                tagStr = "挂账核销";
                break;
            case 5:
                tagStr = "线上消费";
                break;
        }
        return tagStr;
    }

    public static class ViewHolder {
        LinearLayout llMemberPayDetailInfo;
        TextView tvMemberPayDetailTime, tvMemberPayDetailScene, tvMemberPayDetailPayAmount, tvMemberPayDetailGiveAmount;
    }

}
