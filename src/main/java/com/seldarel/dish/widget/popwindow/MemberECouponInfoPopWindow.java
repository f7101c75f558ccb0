/*
 * Shows a read-only popup with the details of one member e-coupon. The constructor inflates and
 * binds the views and shows the window right away. The caller then fills it through
 * setMemberECoupon, which maps coded fields to localized strings. The Enter button closes it.
 * After dismissal the inner window reference is cleared, so show() no longer reopens it.
 */
package com.seldarel.dish.widget.popwindow;

import android.content.Context;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.blankj.utilcode.utils.EmptyUtils;
import com.seldarel.dish.R;
import com.seldarel.dish.entity.report.MemberECoupon;
import com.seldarel.dish.util.data.StringUtil;

public class MemberECouponInfoPopWindow extends CustomPopWindow {

    private TextView tvMemberECouponEnter;
    private TextView tvWXMemberECAmount;
    private TextView tvWXMemberECCanMix;
    private TextView tvWXMemberECDiscount;
    private TextView tvWXMemberECEndTime;
    private TextView tvWXMemberECFactAmount;
    private TextView tvWXMemberECLimitAmount;
    private TextView tvWXMemberECMaxUseLimit;
    private TextView tvWXMemberECStartTime;
    private TextView tvWXMemberECStatus;
    private TextView tvWXMemberECTemplateName;
    private TextView tvWXMemberECTicketCode;
    private TextView tvWXMemberECType;
    private TextView tvWXMemberECUseShops;
    /**
     * The window that is actually displayed. It is set to null on dismiss, so an instance cannot
     * be shown again.
     */
    private CustomPopWindow popWindow;

    public MemberECouponInfoPopWindow(Context context) {
        super(context);
        View contentView = LayoutInflater.from(context).inflate(R.layout.pop_member_e_coupon_detail,
                null);

        handleLogic(contentView);

        // Shown immediately with empty fields, which are populated later by setMemberECoupon. The
        // context must be an AppCompatActivity for the cast to succeed.
        popWindow = new CustomPopWindow.PopupWindowBuilder(context)
                .setView(contentView)
                .size(context.getResources().getDimensionPixelOffset(R.dimen.dp_450),
                        context.getResources().getDimensionPixelOffset(R.dimen.dp_650))
                .create()
                .showAtLocation(((AppCompatActivity) context).getWindow().getDecorView(), Gravity.CENTER, 0, 0);
    }

    private void handleLogic(View contentView) {
        // The only button wired here is Enter, and it simply closes the popup.
        View.OnClickListener onClickListener = v -> {
            switch (v.getId()) {
                case R.id.tvMemberECouponEnter:
                    dismiss();
                    break;
                default:
                    break;
            }
        };

        tvWXMemberECTemplateName = contentView.findViewById(R.id.tvWXMemberECTemplateName);
        tvWXMemberECTicketCode = contentView.findViewById(R.id.tvWXMemberECTicketCode);
        tvWXMemberECType = contentView.findViewById(R.id.tvWXMemberECType);
        tvWXMemberECAmount = contentView.findViewById(R.id.tvWXMemberECAmount);
        tvWXMemberECFactAmount = contentView.findViewById(R.id.tvWXMemberECFactAmount);
        tvWXMemberECDiscount = contentView.findViewById(R.id.tvWXMemberECDiscount);
        tvWXMemberECStartTime = contentView.findViewById(R.id.tvWXMemberECStartTime);
        tvWXMemberECEndTime = contentView.findViewById(R.id.tvWXMemberECEndTime);
        tvWXMemberECStatus = contentView.findViewById(R.id.tvWXMemberECStatus);
        tvWXMemberECCanMix = contentView.findViewById(R.id.tvWXMemberECCanMix);
        tvWXMemberECLimitAmount = contentView.findViewById(R.id.tvWXMemberECLimitAmount);
        tvWXMemberECMaxUseLimit = contentView.findViewById(R.id.tvWXMemberECMaxUseLimit);
        tvWXMemberECUseShops = contentView.findViewById(R.id.tvWXMemberECUseShops);
        tvMemberECouponEnter = contentView.findViewById(R.id.tvMemberECouponEnter);
        tvMemberECouponEnter.setOnClickListener(onClickListener);
    }

    /**
     * Does nothing once dismiss() has cleared popWindow.
     */
    public void show(Context context) {
        if (popWindow != null) {
            popWindow.showAtLocation(((AppCompatActivity) context).getWindow().getDecorView(), Gravity.CENTER, 0, 0);
        }
    }

    @Override
    public void dismiss() {

        super.dismiss();
        if (popWindow != null) {
            popWindow.dismiss();
            // Cleared so that a later show() or dismiss() skips the already closed window.
            popWindow = null;
        }
    }

    /**
     * @Description 设置微信会员电子券
     */
    public void setMemberECoupon(MemberECoupon memberECoupon) {
        // A coupon that EmptyUtils treats as empty leaves every view unchanged. Each view is
        // null-checked because findViewById can return null if the layout lacks an id.
        if (!EmptyUtils.isEmpty(memberECoupon)) {
            if (tvWXMemberECTemplateName != null) {
                tvWXMemberECTemplateName.setText(StringUtil.getValue(memberECoupon.templateName));
            }
            if (tvWXMemberECTicketCode != null) {
                tvWXMemberECTicketCode.setText(StringUtil.getValue(memberECoupon.ticketCode));
            }
            if (tvWXMemberECType != null) {
                // The numeric type code becomes a localized name through getTypeName. Unknown
                // codes give "", which is passed on to getValueDefaultAcross.
                tvWXMemberECType.setText(StringUtil.getValueDefaultAcross(
                        getTypeName(tvWXMemberECType.getContext(), memberECoupon.type)));
            }
            if (tvWXMemberECAmount != null) {
                // The amount, actual amount and discount are all formatted by the same
                // StringUtil.getDecimalIntStrValue helper.
                tvWXMemberECAmount.setText(StringUtil.getDecimalIntStrValue(memberECoupon.amount));
            }
            if (tvWXMemberECFactAmount != null) {
                tvWXMemberECFactAmount.setText(StringUtil.getDecimalIntStrValue(memberECoupon.factAmount));
            }
            if (tvWXMemberECDiscount != null) {
                tvWXMemberECDiscount.setText(StringUtil.getDecimalIntStrValue(memberECoupon.discount));
            }
            if (tvWXMemberECStartTime != null) {
                tvWXMemberECStartTime.setText(StringUtil.getValue(memberECoupon.sdate));
            }
            if (tvWXMemberECEndTime != null) {
                tvWXMemberECEndTime.setText(StringUtil.getValue(memberECoupon.edate));
            }
            if (tvWXMemberECStatus != null){
                // Only ticketStatus 1 shows un_use. Every other value, such as 0 or 2, shows used.
                tvWXMemberECStatus.setText(memberECoupon.ticketStatus == 1 ?
                                tvWXMemberECStatus
                                        .getContext()
                                        .getResources()
                                        .getString(R.string.un_use)
                                : tvWXMemberECStatus.getContext()
                                .getResources()
                                .getString(R.string.used));
            }
            if (tvWXMemberECCanMix != null) {
                // Only mixUse 1 means the coupon can be combined. Any other value shows the
                // cannot-mix text.
                tvWXMemberECCanMix.setText(memberECoupon.mixUse == 1 ?
                                tvWXMemberECCanMix
                                        .getContext()
                                        .getResources()
                                        .getString(R.string.wx_member_coupon_can_mix_use)
                                : tvWXMemberECCanMix
                                .getContext()
                                .getResources()
                                .getString(R.string.wx_member_coupon_can_not_mix_use));
            }
            if (tvWXMemberECLimitAmount != null) {
                // The enable amount is formatted first and then inserted into the resource
                // template through String.format.
                tvWXMemberECLimitAmount.setText(String.format(tvWXMemberECLimitAmount
                                .getContext()
                                .getResources()
                                .getString(R.string.wx_member_coupon_enable_amount_tip),
                        StringUtil.getDecimalIntStrValue(memberECoupon.enableAmount)));
            }
            if (tvWXMemberECMaxUseLimit != null) {
                // maxUse is boxed so that StringUtil.getValue can turn it into text before it is
                // inserted into the template.
                tvWXMemberECMaxUseLimit.setText(String.format(tvWXMemberECMaxUseLimit
                                .getContext()
                                .getResources()
                                .getString(R.string.wx_member_coupon_max_use_tip),
                        StringUtil.getValue(Integer.valueOf(memberECoupon.maxUse))));
            }
            if (tvWXMemberECUseShops != null) {
                // If the trimmed shopId equals the all_up_case resource text, all_shop is shown
                // instead. Otherwise the raw shopId is shown untrimmed.
                tvWXMemberECUseShops.setText(StringUtil.getValue(memberECoupon.shopId).trim()
                        .equals(tvWXMemberECUseShops.getContext().getString(R.string.all_up_case))
                        ? tvWXMemberECUseShops.getContext().getString(R.string.all_shop)
                        :StringUtil.getValue(memberECoupon.shopId));
            }
        }
    }

    /**
     * 获取电子券类型名称
     *
     * @param type 类型
     * @return
     */
    private String getTypeName(Context context, int type) {
        // Codes 0 to 3 map to full-reduction, gift, deduction and discount names. Any other code
        // returns an empty string.
        switch (type) {
            case 0:
                return context.getResources().getString(R.string.wx_member_coupon_type_full_reduction);
            case 1:
                return context.getResources().getString(R.string.wx_member_coupon_type_gift);
            case 2:
                return context.getResources().getString(R.string.wx_member_coupon_type_deduction);
            case 3:
                return context.getResources().getString(R.string.wx_member_coupon_type_discount);
            default:
                return "";
        }
    }
}
