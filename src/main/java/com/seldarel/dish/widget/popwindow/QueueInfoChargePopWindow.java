/*
 * Shows a centered popup to confirm checking off a queue ticket, optionally collecting a table
 * code on an on-screen NumberKeyboard, and passes that code to an OnQueueInfoChargeEventListener.
 * The constructor wires the views in handleLogic and immediately displays a built CustomPopWindow
 * whose height depends on hasInventory. setQueueInfo then fills the prompt and shows or hides the
 * table-code row and keypad according to the ticket's isTable value. The click handler reads that
 * row's visibility to decide whether a code is required. The "enterCancelChange" preference swaps
 * which button submits, and dismiss() closes both windows before the callback.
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
import com.seldarel.dish.entity.queue.QueueTakeData;
import com.seldarel.dish.util.TextViewUtil;
import com.seldarel.dish.util.data.SPUtil;
import com.seldarel.dish.util.data.StringUtil;
import com.seldarel.dish.util.keyboard.InputKeyboardUtil;
import com.seldarel.dish.widget.CustomToast;
import com.seldarel.dish.widget.NumberKeyboard;

public class QueueInfoChargePopWindow extends CustomPopWindow {

    private TextView tvQueueInfoChargeTip;
    private TextView tvQueueInfoChargeEnter;
    private TextView tvQueueInfoChargeCancel;
    private LinearLayout llQueueInfoChargeTableCode;
    private EditText etQueueInfoChargeTableCode;
    private NumberKeyboard queueInfoChargeNumberKeyboard;
    private CustomPopWindow popWindow;
    private boolean isEnterCancelChange = false;

    public interface OnQueueInfoChargeEventListener {
        /**
         * Receives the trimmed table code; when the row was GONE at click time, the value passed
         * is tabCode's empty initial string.
         */
        void queueInfoChargeFinished(String tableCode);
    }

    private QueueInfoChargePopWindow.OnQueueInfoChargeEventListener queueInfoChargeEventListener;

    public void setQueueInfoChargeTableCodeInputListener(OnQueueInfoChargeEventListener queueInfoChargeEventListener1) {
        this.queueInfoChargeEventListener = queueInfoChargeEventListener1;
    }

    /**
     * Height is dp_700 when hasInventory is true and dp_400 otherwise; width is dp_450 either way.
     * The context must be an AppCompatActivity for the cast below.
     */
    public QueueInfoChargePopWindow(Context context, boolean hasInventory) {
        super(context);
        View contentView = LayoutInflater.from(context)
                .inflate(R.layout.pop_queue_info_charge_table_code_input, null);
        handleLogic(contentView);
        popWindow = new CustomPopWindow.PopupWindowBuilder(context).setView(contentView)
                .size(context.getResources().getDimensionPixelOffset(R.dimen.dp_450)
                        , hasInventory == true ? context.getResources().getDimensionPixelOffset(R.dimen.dp_700)
                                : context.getResources().getDimensionPixelOffset(R.dimen.dp_400))
                .create()
                .showAtLocation(((AppCompatActivity) context).getWindow().getDecorView(), Gravity.CENTER, 0, 0);
    }

    /**
     * 数据逻辑处理
     *
     * @param contentView
     */
    private void handleLogic(View contentView) {
        // Read once, before the handler and the styling that branch on it.
        isEnterCancelChange = SPUtil.getSPBooleanData("enterCancelChange");

        View.OnClickListener listener = view -> {
            switch (view.getId()) {
                case R.id.tvQueueInfoChargeCancel:
                    if (isEnterCancelChange) {
                        String tabCode = "";
                        // Handles three cases by row visibility. VISIBLE reads the field and
                        // requires it to be non-empty. INVISIBLE reads it but allows empty. GONE
                        // skips the field and leaves tabCode empty, so only the
                        // StringUtil.isStringZero test applies.
                        if (llQueueInfoChargeTableCode.getVisibility() != View.GONE) {
                            tabCode = etQueueInfoChargeTableCode.getText().toString().trim();
                        }
                        // A failing code shows a toast and returns with the popup still open.
                        if ((llQueueInfoChargeTableCode.getVisibility() == View.VISIBLE && EmptyUtils.isEmpty(tabCode)) || StringUtil.isStringZero(tabCode)) {
                            CustomToast.showShortToastSafe(contentView.getContext(), "核销餐桌号不能为空", R.layout.custom_view_custom_toast);
                            return;
                        }
                        // The popup closes before the listener is notified; with no listener set,
                        // the code is dropped.
                        dismiss();
                        if (null != queueInfoChargeEventListener) {
                            queueInfoChargeEventListener.queueInfoChargeFinished(tabCode);
                        }
                    } else {
                        dismiss();
                    }
                    break;
                case R.id.tvQueueInfoChargeEnter:
                    // With the flag on, this button only closes, and the cancel-id button above
                    // submits.
                    if (isEnterCancelChange) {
                        dismiss();
                    } else {
                        String tabCode = "";
                        if (llQueueInfoChargeTableCode.getVisibility() != View.GONE) {
                            tabCode = etQueueInfoChargeTableCode.getText().toString().trim();
                        }
                        if ((llQueueInfoChargeTableCode.getVisibility() == View.VISIBLE && EmptyUtils.isEmpty(tabCode)) || StringUtil.isStringZero(tabCode)) {
                            CustomToast.showShortToastSafe(contentView.getContext(), "核销餐桌号不能为空", R.layout.custom_view_custom_toast);
                            return;
                        }
                        dismiss();
                        if (null != queueInfoChargeEventListener) {
                            queueInfoChargeEventListener.queueInfoChargeFinished(tabCode);
                        }
                    }
                    break;
                default:
                    break;
            }
        };

        tvQueueInfoChargeTip = contentView.findViewById(R.id.tvQueueInfoChargeTip);
        tvQueueInfoChargeEnter = contentView.findViewById(R.id.tvQueueInfoChargeEnter);
        tvQueueInfoChargeCancel = contentView.findViewById(R.id.tvQueueInfoChargeCancel);
        llQueueInfoChargeTableCode = contentView.findViewById(R.id.llQueueInfoChargeTableCode);
        etQueueInfoChargeTableCode = contentView.findViewById(R.id.etQueueInfoChargeTableCode);
        queueInfoChargeNumberKeyboard = contentView.findViewById(R.id.queueInfoChargeNumberKeyboard);
        // Called with false so that focus does not bring up system input; digits come from the
        // keypad callbacks.
        InputKeyboardUtil.setEditTextShowInputOnFocus(etQueueInfoChargeTableCode, false);
        queueInfoChargeNumberKeyboard.setOnKeyBoardClickListener(new NumberKeyboard.OnKeyBoardClickListener() {

            @Override
            public void onNumKeyClick(String numberString) {
                // Same NumberKeyboard.setEditTextAddNum call as the serial-number popup, but with
                // true instead of false as the last argument.
                NumberKeyboard.setEditTextAddNum(etQueueInfoChargeTableCode, numberString, 6, true);
            }

            @Override
            public void onDeleteKeyClick() {
                NumberKeyboard.setEditTextDelete(etQueueInfoChargeTableCode);
            }

            @Override
            public void onClearKeyClick() {
                NumberKeyboard.setEditTextClear(etQueueInfoChargeTableCode);
            }
        });

        tvQueueInfoChargeEnter.setOnClickListener(listener);
        tvQueueInfoChargeCancel.setOnClickListener(listener);
        // Restyles the two views to match their swapped handlers.
        if (isEnterCancelChange) {
            if (null != tvQueueInfoChargeEnter) {
                TextViewUtil.setCancelTextView(tvQueueInfoChargeEnter);
            }
            if (null != tvQueueInfoChargeCancel) {
                TextViewUtil.setEnterTextView(tvQueueInfoChargeCancel);
            }
        }
    }

    public void setQueueInfo(QueueTakeData queueTakeData) {
        // Without data or a queueNum, the tip keeps its layout text.
        if (!EmptyUtils.isEmpty(queueTakeData) && !EmptyUtils.isEmpty(queueTakeData.queueNum) && null != tvQueueInfoChargeTip) {
            tvQueueInfoChargeTip.setText(String.format("排队单%s确认核销?", StringUtil.getValue(queueTakeData.queueNum)));
        }
        // An isTable equal to 1 shows both the table-code row and the keypad. Any other non-empty
        // value hides both, which makes the click handler skip the field. An empty isTable leaves
        // the layout's visibility unchanged.
        if (!EmptyUtils.isEmpty(queueTakeData) && !EmptyUtils.isEmpty(queueTakeData.isTable)) {
            if(null != llQueueInfoChargeTableCode){
                llQueueInfoChargeTableCode.setVisibility(queueTakeData.isTable == 1 ? View.VISIBLE : View.GONE);
            }
            if(null != queueInfoChargeNumberKeyboard){
                queueInfoChargeNumberKeyboard.setVisibility(queueTakeData.isTable == 1 ? View.VISIBLE : View.GONE);
            }
        }
    }

    /**
     * Redisplays the built window centered over the activity. It does nothing if the window was
     * never built.
     */
    public void show(Context context) {
        if (popWindow != null) {
            popWindow.showAtLocation(((AppCompatActivity) context).getWindow().getDecorView(), Gravity.CENTER, 0, 0);
        }
    }

    /**
     * Closes both this instance and the builder-made window that is actually shown.
     */
    @Override
    public void dismiss() {
        super.dismiss();
        if (popWindow != null) {
            popWindow.dismiss();
        }
    }
}
