/*
 * Shows a centred confirmation popup that asks whether to print the card-payment settlement
 * receipt, and reports the answer through a8SettlementPrint. When the enterCancelChange preference
 * is set, the two text buttons swap both their labels and the boolean they send, so each label
 * still matches its result. Each of the three controls closes the popup, and the close icon does
 * so without calling the listener.
 */
package com.seldarel.dish.widget.popwindow;

import android.content.Context;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.seldarel.dish.R;
import com.seldarel.dish.util.TextViewUtil;
import com.seldarel.dish.util.data.SPUtil;

/**
 * 刷卡消费机结算小票打印确认弹窗
 */

public class LDCardPaySettlementPrintPopWindow extends CustomPopWindow {

    private TextView tvMineA8SettlementPrintEnter,
            tvMineA8SettlementPrintCancel;
    private ImageView imgMineA8SettlementPrintClose;
    /**
     * Receives true when the user chose to print and false when they declined. It is not called
     * when the close icon is used.
     */
    private OnMineA8SettlementPrintListener mineA8SettlementPrintListener;
    private boolean isEnterCancelChange = false;
    private CustomPopWindow popWindow;

    /**
     * Inflates and wires the layout, then shows the popup at once at the centre of the activity;
     * context must be an AppCompatActivity for the cast.
     */
    public LDCardPaySettlementPrintPopWindow(Context context) {
        super(context);
        // 布局
        View mView = LayoutInflater.from(context)
                .inflate(R.layout.pop_mine_a8_card_pay_settlement_print_affirm, null);
        handleLogic(mView);
        // 设置弹出框
        popWindow = new PopupWindowBuilder(context)
                .setView(mView)
                .size(
                        context.getResources()
                            .getDimensionPixelOffset(R.dimen.dp_400),
                        context.getResources()
                            .getDimensionPixelOffset(R.dimen.dp_200))
                .create()
                .showAtLocation(
                        ((AppCompatActivity) context).getWindow()
                            .getDecorView(),
                        Gravity.CENTER, 0,
                        0);
    }

    public void setMineA8SettlementPrintListener(
            OnMineA8SettlementPrintListener mineA8SettlementPrintListener) {
        this.mineA8SettlementPrintListener = mineA8SettlementPrintListener;
    }

    public interface OnMineA8SettlementPrintListener {
        void a8SettlementPrint(boolean isPrint);
    }

    private void handleLogic(View mView) {
        isEnterCancelChange = SPUtil.getSPBooleanData("enterCancelChange");
        View.OnClickListener clickListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                // Dismisses before notifying. Without the swap this sends true; with it the button
                // carries the cancel label and sends false.
                case R.id.tvMineA8SettlementPrintEnter:
                    // 右确定
                    dismiss();
                    if (mineA8SettlementPrintListener != null) {
                        mineA8SettlementPrintListener
                                .a8SettlementPrint(!isEnterCancelChange);
                    }
                    break;
                // The mirror of the right button: false normally, and true when swapped, where it
                // carries the confirm label.
                case R.id.tvMineA8SettlementPrintCancel:
                    // 左取消
                    dismiss();
                    if (mineA8SettlementPrintListener != null) {
                        mineA8SettlementPrintListener
                                .a8SettlementPrint(isEnterCancelChange);
                    }
                    break;
                // Closes the popup without any callback, so the caller gets no answer.
                case R.id.imgMineA8SettlementPrintClose:
                    // 右
                    // 关闭
                    dismiss();
                    break;

                default:
                    break;
                }
            }
        };
        // 控件实例化
        imgMineA8SettlementPrintClose = (ImageView) mView
                .findViewById(R.id.imgMineA8SettlementPrintClose);
        tvMineA8SettlementPrintEnter = (TextView) mView
                .findViewById(R.id.tvMineA8SettlementPrintEnter);
        tvMineA8SettlementPrintCancel = (TextView) mView
                .findViewById(R.id.tvMineA8SettlementPrintCancel);
        // 控件监听
        imgMineA8SettlementPrintClose.setOnClickListener(clickListener);
        tvMineA8SettlementPrintEnter.setOnClickListener(clickListener);
        tvMineA8SettlementPrintCancel.setOnClickListener(clickListener);

        //是否执行反向设置
        if (isEnterCancelChange) {
            if (tvMineA8SettlementPrintEnter != null) {
                TextViewUtil.setCancelTextView(tvMineA8SettlementPrintEnter, R.string.home_mine_tab_model_set_a8_settlement_print_cancel);
            }

            if (tvMineA8SettlementPrintCancel !=null) {
                TextViewUtil.setEnterTextView(tvMineA8SettlementPrintCancel, R.string.home_mine_tab_model_set_a8_settlement_print_enter);
            }
        }
    }

    /**
     * Does nothing once dismiss has cleared popWindow.
     */
    public void show(Context context) {
        if (popWindow != null) {
            popWindow.showAtLocation(
                    ((AppCompatActivity) context).getWindow().getDecorView(),
                    Gravity.CENTER, 0, 0);
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
        if (popWindow != null) {
            popWindow.dismiss();
            popWindow = null;
        }
    }
}
