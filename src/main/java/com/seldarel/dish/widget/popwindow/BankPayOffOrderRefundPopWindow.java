/*
 * Shows a centred refund dialog for a bank-paid order and reports the amount the user confirms to
 * a listener. The constructor inflates the layout, wires the buttons in handleLogic and displays
 * an inner CustomPopWindow at once. The caller must then pass the order to setRefundOrderData,
 * which fills in the order number and amount and pre-fills the editable amount. A confirm tap
 * parses and validates that amount against the stored order before calling
 * OnBankPayoffEventListener. A shared-preference flag can swap which button confirms and which
 * closes.
 */
package com.seldarel.dish.widget.popwindow;

import android.content.Context;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.blankj.utilcode.utils.EmptyUtils;
import com.seldarel.dish.R;
import com.seldarel.dish.entity.report.Order;
import com.seldarel.dish.util.TextViewUtil;
import com.seldarel.dish.util.data.SPUtil;
import com.seldarel.dish.util.keyboard.InputKeyboardUtil;
import com.seldarel.dish.widget.CustomToast;

import java.math.BigDecimal;

public class BankPayOffOrderRefundPopWindow extends CustomPopWindow {
    /**
     * When true, the Enter button only closes the dialog and the Cancel button runs the amount
     * check and confirm, and the two buttons swap styles.
     */
    private boolean isEnterCancelChange = false;
    private Context context;
    /**
     * The window the builder creates and displays; show and dismiss act on this one.
     */
    private CustomPopWindow popWindow;
    private OnBankPayoffEventListener onBankPayoffEventListener;
    private boolean isRefundAll;

    /**
     * Confirm taps read amount from this order, so it has to be set through setRefundOrderData
     * before either button can confirm.
     */
    private Order refundOrderData;

    private LinearLayout llBankRefundOrderNO;
    private TextView tvBankRefundOrderNO;
    private TextView tvBankRefundEnter;
    private TextView tvBankRefundCancel;
    private LinearLayout llBankRefundOrderAmount;
    private TextView tvBankRefundOrderAmount;
    private ImageView ivBankRefundClose;
    private LinearLayout llBankRefundAmount;
    private EditText etBankRefundAmount;

    /**
     * The context is cast to AppCompatActivity to reach its decor view, so any other Context type
     * fails here; the dialog becomes visible as soon as it is constructed.
     */
    public BankPayOffOrderRefundPopWindow(Context context, boolean isRefundAll) {
        super(context);
        this.context = context;
        this.isRefundAll = isRefundAll;
        View view = LayoutInflater.from(context).inflate(R.layout.pop_bank_payoff_order_refund, null);
        //处理popWindow 显示内容
        handleLogic(view);
        //创建并显示popWindow
        int popHeight;
        int popWidth = context.getResources().getDimensionPixelOffset(R.dimen.dp_600);
        // Width is fixed at dp_400 below; the dp_600 value is used only as the height in
        // refund-all mode, while a partial refund gets dp_460.
        if (isRefundAll) {
            popHeight = popWidth;
        } else {
            popHeight = context.getResources().getDimensionPixelOffset(R.dimen.dp_460);
        }
        popWindow = new CustomPopWindow.PopupWindowBuilder(context)
                .setView(view)
                .size(context.getResources().getDimensionPixelOffset(R.dimen.dp_400), popHeight)//显示大小
                .create()
                .showAtLocation(((AppCompatActivity) context).getWindow().getDecorView(), Gravity.CENTER, 0, 0);
        popWindow.setOutsideTouchable(false);
    }

    /**
     * 确定的回调接口
     */
    public interface OnBankPayoffEventListener {
        /**
         * refundAmount is the parsed input, never above the order amount; isRefundAll is passed
         * back unchanged from the constructor.
         */
        void onBankPayoffAffirm(boolean isRefundAll, BigDecimal refundAmount);
    }

    //与activity交互的 接口
    public void setOnBankPayoffEventListener(OnBankPayoffEventListener onBankPayoffEventListener) {
        this.onBankPayoffEventListener = onBankPayoffEventListener;
    }

    /**
     * PopWindow的逻辑处理
     * 这里写一些点击事件之类的
     *
     * @param contentView
     **/
    private void handleLogic(View contentView) {
        // Read once per dialog, so a preference change applies only to dialogs built afterwards.
        isEnterCancelChange = SPUtil.getSPBooleanData("enterCancelChange");
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    // With the swap flag off this is the confirm button; with it on it just
                    // closes.
                    case R.id.tvBankRefundEnter:
                        if (isEnterCancelChange) {
                            dismiss();
                        } else {
                            String etAmount = etBankRefundAmount.getText().toString();
                            // Empty or whitespace-only input gets the invalid-amount toast and the
                            // dialog stays open.
                            if (EmptyUtils.isEmpty(etAmount) || etAmount.trim().isEmpty()) {
                                CustomToast.showShortToastSafe(contentView.getContext(), R.string.home_pop_bank_order_refund_amount_invalid, R.layout.custom_view_custom_toast);
                            } else {
                                BigDecimal refundAmount;
                                try {
                                    // Text such as "12a" makes BigDecimal throw
                                    // NumberFormatException, which is turned into the same toast.
                                    refundAmount = new BigDecimal(etAmount);
                                } catch (NumberFormatException e) {
                                    CustomToast.showShortToastSafe(contentView.getContext(), R.string.home_pop_bank_order_refund_amount_invalid, R.layout.custom_view_custom_toast);
                                    // Leaves the switch, so nothing after the failed parse runs.
                                    break;
                                }
                                // compareTo ignores scale: with an order amount of 50.00, input
                                // "50" compares equal and is accepted, while "50.01" is rejected.
                                if (refundAmount.compareTo(refundOrderData.amount) > 0) {
                                    CustomToast.showShortToastSafe(contentView.getContext(), R.string.home_pop_bank_order_refund_amount_invalid, R.layout.custom_view_custom_toast);
                                } else {
                                    // The dialog is not dismissed here; closing it after a confirm
                                    // is left to the listener's owner.
                                    if (onBankPayoffEventListener != null) {
                                        onBankPayoffEventListener.onBankPayoffAffirm(isRefundAll, refundAmount);
                                    }
                                }
                            }
                        }
                        break;
                    // Mirror of the Enter branch: with the swap flag on this button validates and
                    // confirms, otherwise it only closes.
                    case R.id.tvBankRefundCancel:
                        if (isEnterCancelChange) {
                            String etAmount = etBankRefundAmount.getText().toString();
                            if (EmptyUtils.isEmpty(etAmount) || etAmount.trim().isEmpty()) {
                                CustomToast.showShortToastSafe(contentView.getContext(), R.string.home_pop_bank_order_refund_amount_invalid, R.layout.custom_view_custom_toast);
                            } else {
                                BigDecimal refundAmount;
                                try {
                                    refundAmount = new BigDecimal(etAmount);
                                } catch (NumberFormatException e) {
                                    CustomToast.showShortToastSafe(contentView.getContext(), R.string.home_pop_bank_order_refund_amount_invalid, R.layout.custom_view_custom_toast);
                                    break;
                                }
                                if (refundAmount.compareTo(refundOrderData.amount) > 0) {
                                    CustomToast.showShortToastSafe(contentView.getContext(), R.string.home_pop_bank_order_refund_amount_invalid, R.layout.custom_view_custom_toast);
                                } else {
                                    if (onBankPayoffEventListener != null) {
                                        onBankPayoffEventListener.onBankPayoffAffirm(isRefundAll, refundAmount);
                                    }
                                }
                            }
                        } else {
                            dismiss();
                        }
                        break;
                }
            }

        };
        llBankRefundOrderNO = (LinearLayout) contentView.findViewById(R.id.llBankRefundOrderNO);
        tvBankRefundOrderNO = (TextView) contentView.findViewById(R.id.tvBankRefundOrderNO);
        tvBankRefundEnter = (TextView) contentView.findViewById(R.id.tvBankRefundEnter);
        tvBankRefundCancel = (TextView) contentView.findViewById(R.id.tvBankRefundCancel);
        llBankRefundOrderAmount = (LinearLayout) contentView.findViewById(R.id.llBankRefundOrderAmount);
        tvBankRefundOrderAmount = (TextView) contentView.findViewById(R.id.tvBankRefundOrderAmount);
        llBankRefundAmount = (LinearLayout) contentView.findViewById(R.id.llBankRefundAmount);
        etBankRefundAmount = (EditText) contentView.findViewById(R.id.etBankRefundAmount);
        tvBankRefundEnter.setOnClickListener(listener);
        tvBankRefundCancel.setOnClickListener(listener);
        // The buttons keep their ids and listeners; only their appearance is swapped to match the
        // role each one takes under the flag.
        if (isEnterCancelChange) {
            if (tvBankRefundEnter != null) {
                TextViewUtil.setCancelTextView(tvBankRefundEnter);
            }
            if (tvBankRefundCancel != null) {
                TextViewUtil.setEnterTextView(tvBankRefundCancel);
            }
        }
    }

    /**
     * 设置退款订单
     *
     * @param refundOrderData
     */
    public void setRefundOrderData(Order refundOrderData) {
        // An empty order is ignored and leaves any earlier order in place.
        if (!EmptyUtils.isEmpty(refundOrderData)) {
            this.refundOrderData = refundOrderData;
            if (tvBankRefundOrderNO != null && refundOrderData.orderId != null) {
                tvBankRefundOrderNO.setText(refundOrderData.orderId);
            }
            if (tvBankRefundOrderAmount != null && refundOrderData.amount != null) {
                tvBankRefundOrderAmount.setText(String.valueOf(refundOrderData.amount));
            }
            if (etBankRefundAmount != null && refundOrderData.amount != null) {
                // Pre-filling with the full amount means a confirm without editing sends the whole
                // order amount.
                etBankRefundAmount.setText(String.valueOf(refundOrderData.amount));
                // In refund-all mode the system keyboard is kept from appearing on focus; in
                // partial mode it is allowed so the amount can be typed.
                if (isRefundAll) {
                    InputKeyboardUtil.setEditTextShowInputOnFocus(etBankRefundAmount, false);
                } else {
                    InputKeyboardUtil.setEditTextShowInputOnFocus(etBankRefundAmount, true);
                }


            }
        }
    }

    public void show(Context context) {
        if (popWindow != null) {
            // Re-shows the existing window, for example after a dismiss; nothing happens if the
            // builder produced no window.
            popWindow.showAtLocation(((AppCompatActivity) context).getWindow().getDecorView(), Gravity.CENTER, 0, 0);
        }
    }

    @Override
    public void dismiss() {
        // Both this wrapper and the inner window it built are dismissed.
        super.dismiss();
        if (popWindow != null) {
            popWindow.dismiss();
        }
    }

}
