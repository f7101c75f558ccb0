/*
 * Shows a centred dialog that asks for an order number and hands it to a listener to resettle a
 * card-paid order. The constructor inflates the layout and wires its views in handleLogic. It then
 * builds an inner CustomPopWindow and shows it at once over the activity's decor view. Digits come
 * only from the on-screen NumberKeyboard. A stored preference swaps the two buttons' roles: when
 * it is set, the cancel-id button submits and the enter-id button closes. Submitting disables the
 * submitting button until setOrderResettleReset enables it again.
 */
package com.seldarel.dish.widget.popwindow;

import android.content.Context;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.blankj.utilcode.utils.EmptyUtils;
import com.seldarel.dish.R;
import com.seldarel.dish.presenter.SMIDishPImpl;
import com.seldarel.dish.util.TextViewUtil;
import com.seldarel.dish.util.data.SPUtil;
import com.seldarel.dish.util.keyboard.InputKeyboardUtil;
import com.seldarel.dish.widget.CustomToast;
import com.seldarel.dish.widget.NumberKeyboard;

/**
* @Description: 订单补结算弹框
*/
public class OrderResettlePopWindow extends CustomPopWindow {
    /**
     * Inner window that is actually displayed; show and dismiss act on it.
     */
    private CustomPopWindow popWindow;
    private TextView tvOrderResettleEnter;
    private TextView tvOrderResettleCancel;
    /**
     * Whether the cancel-id button submits and the enter-id button closes, instead of the reverse.
     */
    private boolean isEnterCancelChange = false;
    private OnOrderNumberInputListener onOrderNumberInputListener;
    private LinearLayout llOrderResettleNumInput;
    private EditText etOrderNumber;
    private NumberKeyboard orderResettleNumberKeyboard;
    private SMIDishPImpl smiDishP;

    public void setOnOrderNumberInputListener(OnOrderNumberInputListener listener) {
        onOrderNumberInputListener = listener;
    }

    /**
    * @Description 对输入订单号处理的接口
    */
    public interface OnOrderNumberInputListener {
        void cardPayOrderResettle(String ordNbr);
    }

    /**
     * The context must be an AppCompatActivity, because of the cast when showing; the dialog is
     * visible as soon as construction ends.
     */
    public OrderResettlePopWindow(Context mContext) {
        super(mContext);
        View contentView = LayoutInflater.from(mContext).inflate(R.layout.pop_order_resettle, null);

        // Views and listeners are wired before the window is built, so the first showing is
        // already usable.
        handleLogic(contentView);
        popWindow = new CustomPopWindow.PopupWindowBuilder(mContext)
            .setView(contentView)
            .size(mContext.getResources().getDimensionPixelOffset(R.dimen.dp_400), mContext.getResources().getDimensionPixelOffset(R.dimen.dp_460))// 显示大小
            .create()
            .showAtLocation(((AppCompatActivity) mContext).getWindow().getDecorView(), Gravity.CENTER, 0, 0);
    }

    private void handleLogic(View contentView) {
        // Read once per instance, so a later preference change does not affect an open dialog.
        isEnterCancelChange = SPUtil.getSPBooleanData("enterCancelChange");

        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int id = v.getId();
                // With the swap on, this cancel-id button is the submit path and mirrors the enter
                // branch below.
                if (id == R.id.tvOrderResettleCancel) {
                    if (isEnterCancelChange) {
                        String ordNbr = etOrderNumber.getText().toString().trim();
                        // Blank or whitespace-only input shows a toast and returns with the button
                        // still enabled, so the user can retry.
                        if (EmptyUtils.isEmpty(ordNbr)) {
                            // 提示用户输入订单号
                            CustomToast.showShortToastSafe(contentView.getContext(), R.string
                                    .home_pop_order_resettle_order_num_invalid, R.layout.custom_view_custom_toast);
                            return;
                        }
                        // Disabling blocks repeated submissions while the listener works;
                        // setOrderResettleReset turns this same button back on.
                        if (tvOrderResettleCancel != null) {
                            tvOrderResettleCancel.setEnabled(false);
                        }

                        if (null != onOrderNumberInputListener) {
                            onOrderNumberInputListener.cardPayOrderResettle(ordNbr);
                        }
                    } else {
                        // 关闭
                        dismiss();
                    }
                } else if (id == R.id.tvOrderResettleEnter) {
                    if (isEnterCancelChange) {
                        // 关闭
                        dismiss();
                    } else {
                        // Without the swap, the enter-id button submits the trimmed order number.
                        String ordNbr = etOrderNumber.getText().toString().trim();
                        if (EmptyUtils.isEmpty(ordNbr)) {
                            // 提示用户输入订单号
                            CustomToast.showShortToastSafe(contentView.getContext(), R.string
                                    .home_pop_order_resettle_order_num_invalid, R.layout.custom_view_custom_toast);
                            return;
                        }
                        if (tvOrderResettleEnter != null) {
                            tvOrderResettleEnter.setEnabled(false);
                        }

                        if (null != onOrderNumberInputListener) {
                            onOrderNumberInputListener.cardPayOrderResettle(ordNbr);
                        }
                    }
                }

            }
        };
        tvOrderResettleEnter = contentView.findViewById(R.id.tvOrderResettleEnter);
        tvOrderResettleCancel = contentView.findViewById(R.id.tvOrderResettleCancel);
        llOrderResettleNumInput = contentView.findViewById(R.id.llOrderResettleNumInput);
        etOrderNumber = contentView.findViewById(R.id.etOrderNumber);
        orderResettleNumberKeyboard = contentView.findViewById(R.id.orderResettleNumberKeyboard);

        // Stops the system soft keyboard from opening on focus, leaving the custom keyboard as the
        // only input.
        InputKeyboardUtil.setEditTextShowInputOnFocus(etOrderNumber, false);
        orderResettleNumberKeyboard.setOnKeyBoardClickListener(new NumberKeyboard.OnKeyBoardClickListener() {
            @Override
            public void onNumKeyClick(String keyNumber) {
                // Each digit key appends to the order number field through the keyboard helper.
                NumberKeyboard.setEditTextAddNum(etOrderNumber, keyNumber, 12, true);
            }

            @Override
            public void onDeleteKeyClick() {
                NumberKeyboard.setEditTextDelete(etOrderNumber);
            }

            @Override
            public void onClearKeyClick() {
                NumberKeyboard.setEditTextClear(etOrderNumber);
            }
        });

        tvOrderResettleEnter.setOnClickListener(listener);
        tvOrderResettleCancel.setOnClickListener(listener);

        // Restyles the buttons so the one that submits looks like the enter button, matching the
        // swapped roles in the click listener.
        if (isEnterCancelChange){
            if (null != tvOrderResettleEnter){
                TextViewUtil.setCancelTextView(tvOrderResettleEnter);
            }
            if (null != tvOrderResettleCancel){
                TextViewUtil.setEnterTextView(tvOrderResettleCancel);
            }

        }
    }

    /**
     * Shows the existing inner window again instead of building a new one; the context must be an
     * AppCompatActivity.
     */
    public void show(Context context) {

        if (popWindow != null) {
            popWindow.showAtLocation(((AppCompatActivity) context).getWindow().getDecorView(), Gravity.CENTER, 0, 0);
        }
    }

    /**
     * Closes both this window and the inner one, because the inner one is what appears on screen.
     */
    @Override
    public void dismiss() {
        super.dismiss();
        if (popWindow != null) {
            popWindow.dismiss();
        }
    }

    /**
     * Call after a submission has been handled, for example on failure, to re-enable whichever
     * button the current swap setting made the submit button.
     */
    public void setOrderResettleReset(){
        if (isEnterCancelChange){
            if (tvOrderResettleCancel != null) {
                tvOrderResettleCancel.setEnabled(true);
            }
        } else {
            if (tvOrderResettleEnter != null) {
                tvOrderResettleEnter.setEnabled(true);
            }
        }
    }
}
