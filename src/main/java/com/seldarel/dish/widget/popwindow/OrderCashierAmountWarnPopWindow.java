/*
 * Warns about the cashier amount with two buttons, and only one of them continues the checkout
 * through OnOrderCashierAmountWarnClick. The boolean preference "enterCancelChange" is read once
 * while the views are wired. When it is on, cancel becomes the button that continues, and the two
 * buttons swap styling. The constructor shows a fixed-size centered popup at once, which requires
 * an AppCompatActivity context, and dismiss releases it so that later show calls do nothing.
 */
package com.seldarel.dish.widget.popwindow;

import android.content.Context;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.seldarel.dish.R;
import com.seldarel.dish.util.TextViewUtil;
import com.seldarel.dish.util.data.SPUtil;

/**
 * 收银金额提醒弹框
 */
public class OrderCashierAmountWarnPopWindow extends CustomPopWindow {

    private CustomPopWindow popWindow;
    private TextView tvCashierAmountWarnEnter;
    private TextView tvCashierAmountWarnCancel;

    /**
     * Snapshot of the preference taken in handleLogic; changing the setting later does not affect
     * an open popup.
     */
    private boolean isEnterCancelChange = false;

    private OnOrderCashierAmountWarnClick cashierAmountWarnClick = null;

    public OrderCashierAmountWarnPopWindow(Context context) {
        super(context);
        View contentView = LayoutInflater.from(context).inflate(R.layout.pop_order_cashier_amount_warn, null);
        handleLogic(contentView);
        popWindow = new PopupWindowBuilder(context)
                .setView(contentView)
                .size(context.getResources().getDimensionPixelOffset(R.dimen.dp_400),
                        context.getResources().getDimensionPixelOffset(R.dimen.dp_260))
                .create()
                .showAtLocation(((AppCompatActivity)context).getWindow().getDecorView(), Gravity.CENTER, 0, 0);
    }

    public void setCashierAmountWarnClick(OnOrderCashierAmountWarnClick listener) {
        this.cashierAmountWarnClick = listener;
    }

    private void handleLogic(View contentView) {
        //是否开启设置
        isEnterCancelChange = SPUtil.getSPBooleanData("enterCancelChange");
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int id = view.getId();
                // Both buttons dismiss first; with the setting off only enter continues, and with
                // it on only cancel does.
                if (id == R.id.tvCashierAmountWarnEnter) {
                    dismiss();
                    if (!isEnterCancelChange && (cashierAmountWarnClick != null)) {
                        cashierAmountWarnClick.cashierContinueClick();
                    }
                } else if (id == R.id.tvCashierAmountWarnCancel) {
                    dismiss();
                    if (isEnterCancelChange && (cashierAmountWarnClick != null)) {
                        cashierAmountWarnClick.cashierContinueClick();
                    }
                }
            }
        };
        tvCashierAmountWarnEnter = contentView.findViewById(R.id.tvCashierAmountWarnEnter);
        tvCashierAmountWarnCancel = contentView.findViewById(R.id.tvCashierAmountWarnCancel);
        tvCashierAmountWarnEnter.setOnClickListener(onClickListener);
        tvCashierAmountWarnCancel.setOnClickListener(onClickListener);

        // With the setting on, enter is restyled as cancel and cancel as enter, to match the
        // swapped behaviour in the click listener.
        if (isEnterCancelChange) {
            if (tvCashierAmountWarnEnter != null) {
                TextViewUtil.setCancelTextView(tvCashierAmountWarnEnter);
            }
            if (tvCashierAmountWarnCancel != null) {
                TextViewUtil.setEnterTextView(tvCashierAmountWarnCancel);
            }
        }
    }

    public void show(Context context) {
        if (popWindow != null) {
            popWindow.showAtLocation(((AppCompatActivity)context).getWindow().getDecorView(), Gravity.CENTER, 0, 0);
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
        if (popWindow != null) {
            popWindow.dismiss();
            // Clearing the reference makes later show calls and repeated dismiss calls skip the
            // inner popup.
            popWindow = null;
        }
    }

    public interface OnOrderCashierAmountWarnClick {
        /**
         * Invoked after the popup is dismissed, by at most one of the two buttons depending on the
         * preference.
         */
        void cashierContinueClick();
    }
}
