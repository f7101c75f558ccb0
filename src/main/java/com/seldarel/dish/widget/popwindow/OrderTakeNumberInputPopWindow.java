/*
 * Shows a centered, fixed-size popup where a numeric serial number is typed on an on-screen
 * NumberKeyboard, checked, and handed to an OnOrderTakeNoInputListener. The constructor inflates
 * the layout and wires views and click handling in handleLogic. It then builds a second
 * CustomPopWindow around the same content and displays it at once, so the first display needs no
 * show() call. A preference flag read in handleLogic decides which of the two buttons validates
 * and submits and which only closes. dismiss() closes both windows, and the listener runs only
 * after that and only for input that passed the check.
 */
package com.seldarel.dish.widget.popwindow;

import android.content.Context;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.blankj.utilcode.utils.EmptyUtils;
import com.seldarel.dish.R;
import com.seldarel.dish.util.TextViewUtil;
import com.seldarel.dish.util.data.SPUtil;
import com.seldarel.dish.util.data.StringUtil;
import com.seldarel.dish.util.keyboard.InputKeyboardUtil;
import com.seldarel.dish.widget.CustomToast;
import com.seldarel.dish.widget.NumberKeyboard;

public class OrderTakeNumberInputPopWindow extends CustomPopWindow {

    private TextView tvOrderTakeNumberEnter;
    private TextView tvOrderTakeNumberCancel;
    private LinearLayout llOrderTakeNumberInput;
    private EditText etOrderTakeNumber;
    private NumberKeyboard orderTakeNoNumberKeyboard;
    private CustomPopWindow popWindow;
    /**
     * Copy of the "enterCancelChange" preference, taken once in handleLogic. When true, the enter
     * and cancel buttons swap roles and styles, and later preference changes do not affect a popup
     * that is already built.
     */
    private boolean isEnterCancelChange = false;

    public interface OnOrderTakeNoInputListener {
        void orderTakeNoInputFinished(String orderTakeNumber);
    }

    private OnOrderTakeNoInputListener orderTakeNoInputListener;

    public void setOrderTakeNumberInputListener(OnOrderTakeNoInputListener orderTakeNoInputListener1) {
        this.orderTakeNoInputListener = orderTakeNoInputListener1;
    }

    /**
     * The context must be an AppCompatActivity, because it is cast to one to reach the decor view
     * the popup is centered on; any other Context throws ClassCastException.
     */
    public OrderTakeNumberInputPopWindow(Context context) {
        super(context);

        View contentView = LayoutInflater.from(context)
                .inflate(R.layout.pop_order_take_number_input, null);
        handleLogic(contentView);
        popWindow = new CustomPopWindow.PopupWindowBuilder(context).setView(contentView)
                .size(context.getResources().getDimensionPixelOffset(R.dimen.dp_400)
                        , context.getResources().getDimensionPixelOffset(R.dimen.dp_460))
                .create()
                .showAtLocation(((AppCompatActivity) context).getWindow().getDecorView(), Gravity.CENTER, 0, 0);
    }

    /**
     * 数据逻辑处理
     *
     * @param contentView
     */
    private void handleLogic(View contentView) {
        isEnterCancelChange = SPUtil.getSPBooleanData("enterCancelChange");

        // One handler serves both buttons, and the flag picks which button id runs the validating
        // branch. It reads fields that are assigned further down, which works because the lambda
        // only runs on a later click.
        View.OnClickListener listener = view -> {
            switch (view.getId()) {
                case R.id.tvOrderTakeNumberCancel:
                    if (isEnterCancelChange) {
                        String takeNumber = etOrderTakeNumber.getText().toString().trim();
                        // Input that is blank, that StringUtil.getValue reduces to blank, or that
                        // StringUtil.isStringZero flags shows a toast and returns, leaving the
                        // popup open for correction.
                        if (EmptyUtils.isEmpty(takeNumber) || StringUtil.getValue(takeNumber).trim().isEmpty() || StringUtil.isStringZero(takeNumber)) {
                            CustomToast.showShortToastSafe(contentView.getContext(), "请输入正确的流水号", R.layout.custom_view_custom_toast);
                            return;
                        }
                        // The popup closes before the callback, so the listener runs with it
                        // already dismissed; with no listener set, the number is dropped.
                        dismiss();
                        if (null != orderTakeNoInputListener) {
                            orderTakeNoInputListener.orderTakeNoInputFinished(takeNumber);
                        }
                    } else {
                        dismiss();
                    }
                    break;
                case R.id.tvOrderTakeNumberEnter:
                    if (isEnterCancelChange) {
                        dismiss();
                    } else {
                        String takeNumber = etOrderTakeNumber.getText().toString().trim();
                        if (EmptyUtils.isEmpty(takeNumber) || StringUtil.getValue(takeNumber).trim().isEmpty() || StringUtil.isStringZero(takeNumber)) {
                            CustomToast.showShortToastSafe(contentView.getContext(), "请输入正确的流水号", R.layout.custom_view_custom_toast);
                            return;
                        }
                        dismiss();
                        if (null != orderTakeNoInputListener) {
                            orderTakeNoInputListener.orderTakeNoInputFinished(takeNumber);
                        }
                    }
                    break;
                default:
                    break;
            }
        };

        tvOrderTakeNumberEnter = contentView.findViewById(R.id.tvOrderTakeNumberEnter);
        tvOrderTakeNumberCancel = contentView.findViewById(R.id.tvOrderTakeNumberCancel);
        llOrderTakeNumberInput = contentView.findViewById(R.id.llOrderTakeNumberInput);
        etOrderTakeNumber = contentView.findViewById(R.id.etOrderTakeNumber);
        orderTakeNoNumberKeyboard = contentView.findViewById(R.id.orderTakeNoNumberKeyboard);
        // Called with false so that focusing the field does not bring up system input; digits
        // arrive through the NumberKeyboard callbacks below.
        InputKeyboardUtil.setEditTextShowInputOnFocus(etOrderTakeNumber, false);

        etOrderTakeNumber.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Keeps the cursor at the end after each edit: typing 1 then 2 gives "12" and a
                // selection index of 2.
                if (EmptyUtils.isEmpty(editable)) {
                    return;
                }
                if (!editable.toString().trim().isEmpty()) {
                    etOrderTakeNumber.setSelection(editable.toString().length());
                }
            }
        });
        orderTakeNoNumberKeyboard.setOnKeyBoardClickListener(new NumberKeyboard.OnKeyBoardClickListener() {

            @Override
            public void onNumKeyClick(String numberString) {
                // Appends the pressed key's string through NumberKeyboard.setEditTextAddNum with 6
                // and false; the table-code popup makes the same call with true as the last
                // argument.
                NumberKeyboard.setEditTextAddNum(etOrderTakeNumber, numberString, 6, false);
            }

            @Override
            public void onDeleteKeyClick() {
                NumberKeyboard.setEditTextDelete(etOrderTakeNumber);
            }

            @Override
            public void onClearKeyClick() {
                NumberKeyboard.setEditTextClear(etOrderTakeNumber);
            }
        });
        tvOrderTakeNumberEnter.setOnClickListener(listener);
        tvOrderTakeNumberCancel.setOnClickListener(listener);
        // Restyles the buttons to match their swapped handlers: the enter-id view gets the cancel
        // look and the cancel-id view gets the enter look.
        if (isEnterCancelChange) {
            if (null != tvOrderTakeNumberEnter) {
                TextViewUtil.setCancelTextView(tvOrderTakeNumberEnter);
            }
            if (null != tvOrderTakeNumberCancel) {
                TextViewUtil.setEnterTextView(tvOrderTakeNumberCancel);
            }
        }
    }

    public void show(Context context) {
        if (popWindow != null) {
            popWindow.showAtLocation(((AppCompatActivity) context).getWindow().getDecorView(), Gravity.CENTER, 0, 0);
        }
    }

    /**
     * Closes this instance and also the builder-made window that the constructor and show()
     * actually display.
     */
    @Override
    public void dismiss() {
        super.dismiss();
        if (popWindow != null) {
            popWindow.dismiss();
        }
    }
}
