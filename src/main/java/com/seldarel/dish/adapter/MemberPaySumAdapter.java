/*
 * Shows one summary row per MemberPay record, each drawn as a single TextView holding a styled
 * three-part Spannable: the name with its pay way in brackets, then principal and bonus lines,
 * then a count followed by "笔". getPayDetailSumSpannable builds the text and sets sizes through
 * setTextViewDiffUI using the positions of the first and last line breaks. The caller stores a
 * chosen row index with setSelectPos and reads it back as a record via getSelectMemberPay, which
 * guards the index against the list bounds.
 */
package com.seldarel.dish.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.TextAppearanceSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.blankj.utilcode.utils.EmptyUtils;
import com.seldarel.dish.R;
import com.seldarel.dish.entity.member.MemberPay;
import com.seldarel.dish.util.data.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class MemberPaySumAdapter extends BaseAdapter {
    private List<MemberPay> memberPays = new ArrayList<>();
    private int paySumType = 0;
    /**
     * -1 means no row is chosen, and getSelectMemberPay then returns null.
     */
    private int selectPos = -1;

    public void setPaySumType(int paySumType) {
        this.paySumType = paySumType;
    }

    /**
     * Only stores the index; no redraw follows, and getView never reads it.
     */
    public void setSelectPos(int selectPos) {
        this.selectPos = selectPos;
    }

    public int getSelectPos() {
        return selectPos;
    }

    /**
     * The list is adopted by reference, so addMemberPays and addNewMemberPays later alter the
     * caller's list.
     */
    public void setMemberPays(List<MemberPay> memberPays) {
        this.memberPays = memberPays;
        notifyDataSetChanged();
    }

    public void addMemberPays(List<MemberPay> memberPays) {
        this.memberPays.addAll(memberPays);
        notifyDataSetChanged();
    }

    public void addNewMemberPays(List<MemberPay> memberPays) {
        this.memberPays.clear();
        this.memberPays.addAll(memberPays);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return memberPays == null ? 0:memberPays.size();
    }

    @Override
    public MemberPay getItem(int position) {
        return memberPays.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Context context = parent.getContext();
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.list_item_member_pay_sum, parent, false);
            holder.tvMemberPaySumDetail = (TextView) convertView.findViewById(R.id.tvMemberPaySumDetail);
            convertView.setTag(holder);
        }else {
            holder = (ViewHolder) convertView.getTag();
        }
        final MemberPay memberPay = getItem(position);
        Spannable payDetailSumSpannable = getPayDetailSumSpannable(context,memberPay);
        holder.tvMemberPaySumDetail.setText(payDetailSumSpannable);
        return convertView;
    }

    /**
     * 创建Spannable
     */
    private Spannable getPayDetailSumSpannable(Context context,MemberPay memberPay) {
        String payWay = "";
        // The brackets are added only when the pay way is non-blank after trimming: name "A" with
        // pay way "Card" gives "A[Card]", and with "  " just "A"; the untrimmed value goes inside
        // the brackets.
        if (!StringUtil.getValue(memberPay.payWay).trim().isEmpty()) {
            payWay = "[" + StringUtil.getValue(memberPay.payWay) + "]";
        }
        String payWayParentFamily = StringUtil.getValue(memberPay.name) + payWay;
        String payInfo = "本金:" + StringUtil.getDecimalIntStrValue(memberPay.amPrin) + "\n赠额:" + StringUtil.getDecimalIntStrValue(memberPay.amGive);
        // The text has four lines: name and pay way, principal, bonus, then the count, so the
        // first line break ends the heading and the last one comes right before the count.
        String payDetail = payWayParentFamily + "\n" + payInfo + "\n" + memberPay.num + "笔";
        Spannable spannableStr = new SpannableString(payDetail);
        // For "A\n本金:1\n赠额:2\n3笔" the spans are [0,1) at 20dp, [2,14) at 22dp and [14,end) at
        // 20dp; this depends on the name and pay way holding no line breaks, since one there would
        // move the first break.
        int startPos = payDetail.indexOf("\n");
        int endPos = payDetail.lastIndexOf("\n");
        setTextViewDiffUI(context, spannableStr, null, Typeface.NORMAL, R.dimen.dp_20, R.color.color_333333, -1, 0, startPos);
        setTextViewDiffUI(context, spannableStr, null, Typeface.NORMAL, R.dimen.dp_22, R.color.color_333333, -1, startPos + 1, endPos);
        setTextViewDiffUI(context, spannableStr, null, Typeface.NORMAL, R.dimen.dp_20, R.color.color_333333, -1, endPos, spannableStr.length());
        return spannableStr;
    }

    /**
     * textColor and linkTextColor are color resource ids used only when greater than zero, so -1
     * or 0 leaves that ColorStateList null; pxSize is a dimension resource id converted to pixels
     * by getDimensionPixelOffset.
     */
    public void setTextViewDiffUI(Context context, Spannable spannableStr, String family, int style, int pxSize, int textColor, int linkTextColor, int start, int end) {
        ColorStateList textColorStateList = null;
        if (textColor > 0) {
            textColorStateList = ColorStateList.valueOf(context.getResources().getColor(textColor));
        }
        ColorStateList linkTextColorStateList = null;
        if (linkTextColor > 0) {
            linkTextColorStateList = ColorStateList.valueOf(context.getResources().getColor(linkTextColor));
        }
        spannableStr.setSpan(new TextAppearanceSpan(family, style, context.getResources().getDimensionPixelOffset(pxSize), textColorStateList, linkTextColorStateList), start, end, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
    }

    public MemberPay getSelectMemberPay() {
        // Returns null for an empty list or an index out of range: with three records, selectPos 3
        // or -1 both give null.
        return !EmptyUtils.isEmpty(memberPays) && selectPos >= 0 && selectPos < memberPays.size() ? memberPays.get(selectPos):null;
    }

    public static class ViewHolder {
        TextView tvMemberPaySumDetail;
    }

}
