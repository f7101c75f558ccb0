/*
 * Asks which ticket to print for a queue entry, using two radio buttons in a popup that shows
 * itself as soon as it is constructed. setQueueTakeData fills in the queue number. For an entry
 * with status 2 and a table code, it also shows the table number and the second print option,
 * otherwise it hides them. Choosing an option closes the popup and then reports 0 or 1 to the
 * registered listener.
 */
package com.seldarel.dish.widget.popwindow;

import android.content.Context;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.blankj.utilcode.utils.EmptyUtils;
import com.seldarel.dish.R;
import com.seldarel.dish.entity.queue.QueueTakeData;
import com.seldarel.dish.util.data.StringUtil;

/**
 * 描述：排号打印类型确认弹窗
 */

public class QueuePrintBillAffirmPopWindow extends CustomPopWindow {

    /**
     * The window actually on screen; show and dismiss forward to it.
     */
    private CustomPopWindow popWindow;

    private TextView tvQueuePrintBillQueueNum;
    private TextView llQueuePrintTableNo, tvQueuePrintTableNo;
    private RadioGroup rgQueuePrintBillType;
    private RadioButton rbQueuePrintQueue, rbQueuePrintCharge;

    /**
     * Holds the last non-empty entry passed to setQueueTakeData.
     */
    private QueueTakeData queueTakeData = null;


    /**
     * Context must be an AppCompatActivity for its decor view; entry data is applied afterwards
     * through setQueueTakeData.
     */
    public QueuePrintBillAffirmPopWindow(Context context) {
        super(context);
        View view = LayoutInflater.from(context).inflate(R.layout.pop_queue_print_bill_affirm, null);

        handleLogic(view);

        popWindow = new PopupWindowBuilder(context)
                .setView(view)
                .size(context.getResources().getDimensionPixelOffset(R.dimen.dp_400), context.getResources().getDimensionPixelOffset(R.dimen.dp_420))
                .create()
                .showAtLocation(((AppCompatActivity) context).getWindow().getDecorView(), Gravity.CENTER, 0, 0);
    }

    public void setQueuePrintBillEventListener(OnQueuePrintBillEventListener queuePrintBillEventListener) {
        this.queuePrintBillEventListener = queuePrintBillEventListener;
    }

    /**
     * May be null; a choice then only closes the popup.
     */
    private OnQueuePrintBillEventListener queuePrintBillEventListener;

    //处理逻辑
    private void handleLogic(View view) {
        Context context = view.getContext();

        // Only a change to checked reports, so the other button being unchecked in the group is
        // ignored. rbQueuePrintQueue maps to 0 and any other button to 1.
        CompoundButton.OnCheckedChangeListener onChecked = (compoundButton, checked) -> {
            if (checked) {
                int printType = compoundButton.getId() == R.id.rbQueuePrintQueue ? 0 : 1;
                this.dismiss();
                if (queuePrintBillEventListener != null)
                    queuePrintBillEventListener.onPrintTypeAffirm(printType);
            }
        };

        tvQueuePrintBillQueueNum = (TextView) view.findViewById(R.id.tvQueuePrintBillQueueNum);
        llQueuePrintTableNo = (TextView) view.findViewById(R.id.llQueuePrintTableNo);
        tvQueuePrintTableNo = (TextView) view.findViewById(R.id.tvQueuePrintTableNo);
        rgQueuePrintBillType = (RadioGroup) view.findViewById(R.id.rgQueuePrintBillType);
        rbQueuePrintQueue = (RadioButton) view.findViewById(R.id.rbQueuePrintQueue);
        rbQueuePrintCharge = (RadioButton) view.findViewById(R.id.rbQueuePrintCharge);

        rbQueuePrintQueue.setOnCheckedChangeListener(onChecked);
        rbQueuePrintCharge.setOnCheckedChangeListener(onChecked);
    }

    //设置排号状态
    public void setQueueTakeData(QueueTakeData queueTakeData) {
        // Null or empty data is ignored and the current display is kept.
        if (EmptyUtils.isEmpty(queueTakeData))
            return;

        this.queueTakeData = queueTakeData;

        //所有的排号都需要显示排号
        if (tvQueuePrintBillQueueNum != null)
            tvQueuePrintBillQueueNum.setText(StringUtil.getValue(queueTakeData.queueNum));

        //已分配台位的排号，显示台位号，并可选择两种打印类型
        if (llQueuePrintTableNo != null && tvQueuePrintTableNo != null && rbQueuePrintCharge != null) {
            // A blank status leaves the table row and the second option as they were. Status 2
            // with a non-blank table code counts as seated. The code is parsed as an integer for
            // display, so "007" shows as "7".
            if (!StringUtil.getValue(queueTakeData.queueStatus).trim().isEmpty()) {
                if (queueTakeData.queueStatus == 2 && !StringUtil.getValue(queueTakeData.tableCode).trim().isEmpty()) {
                    //已分配台位
                    llQueuePrintTableNo.setVisibility(View.VISIBLE);
                    tvQueuePrintTableNo.setText(StringUtil.getValue(Integer.valueOf(queueTakeData.tableCode)));
                    rbQueuePrintCharge.setVisibility(View.VISIBLE);
                } else {
                    //未分配台位
                    llQueuePrintTableNo.setVisibility(View.GONE);
                    rbQueuePrintCharge.setVisibility(View.GONE);
                    tvQueuePrintTableNo.setText("");
                }
            }
        }
    }

    /**
     * Shows the same window again at the centre; the constructor has already shown it once.
     */
    public void show(Context context) {
        if (popWindow != null)
            popWindow.showAtLocation(((AppCompatActivity) context).getWindow().getDecorView(), Gravity.CENTER, 0, 0);
    }

    @Override
    public void dismiss() {
        // Closes both the base window and the inner popWindow.
        super.dismiss();
        if (popWindow != null)
            popWindow.dismiss();
    }

    /**
     * 实现弹窗打印类型选择监听
     */
    public interface OnQueuePrintBillEventListener {
        /**
         * Receives 0 for the queue ticket option and 1 for the charge option.
         */
        void onPrintTypeAffirm(int printType);
    }

}
