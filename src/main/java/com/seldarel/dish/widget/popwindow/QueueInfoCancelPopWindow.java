/*
 * Shows a centered popup that asks for a reason for cancelling a queue ticket and passes the
 * trimmed reason to an OnQueueInfoCancelEventListener. The constructor wires the views in
 * handleLogic, then builds and displays a CustomPopWindow around the inflated content. After that,
 * setQueueInfo can fill the prompt with the ticket's queue number. The "enterCancelChange"
 * preference decides which button validates and submits and which only closes. dismiss() closes
 * both this instance and the built window before any callback runs.
 */
package com.seldarel.dish.widget.popwindow;

import android.content.Context;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.blankj.utilcode.utils.EmptyUtils;
import com.seldarel.dish.R;
import com.seldarel.dish.entity.queue.QueueTakeData;
import com.seldarel.dish.util.TextViewUtil;
import com.seldarel.dish.util.data.SPUtil;
import com.seldarel.dish.util.data.StringUtil;
import com.seldarel.dish.widget.CustomToast;

public class QueueInfoCancelPopWindow extends CustomPopWindow {

    private TextView tvQueueInfoCancelTip;
    private TextView tvQueueInfoCancelEnter;
    private TextView tvQueueInfoCancelCancel;
    private EditText etQueueInfoCancelMemo;
    private CustomPopWindow popWindow;
    private boolean isEnterCancelChange = false;

    public interface OnQueueInfoCancelEventListener {
        /**
         * Called only with a reason that passed the check in the click handler, and only after the
         * popup has closed.
         */
        void queueInfoCancelFinished(String reason);
    }

    private OnQueueInfoCancelEventListener queueInfoCancelEventListener;

    public void setQueueInfoCancelMemoInputListener(OnQueueInfoCancelEventListener queueInfoCancelEventListener1) {
        this.queueInfoCancelEventListener = queueInfoCancelEventListener1;
    }

    /**
     * The context must be an AppCompatActivity, because it is cast to reach the decor view the
     * popup is centered on.
     */
    public QueueInfoCancelPopWindow(Context context) {
        super(context);
        View contentView = LayoutInflater.from(context)
                .inflate(R.layout.pop_queue_info_cancel_memo_input, null);
        handleLogic(contentView);
        // QueueInfoCancelPopWindow.PopupWindowBuilder names the builder inherited from
        // CustomPopWindow, so this builds the window the same way the other popups do.
        popWindow = new QueueInfoCancelPopWindow.PopupWindowBuilder(context).setView(contentView)
                .size(context.getResources().getDimensionPixelOffset(R.dimen.dp_400)
                        , context.getResources().getDimensionPixelOffset(R.dimen.dp_360))
                .create()
                .showAtLocation(((AppCompatActivity) context).getWindow().getDecorView(), Gravity.CENTER, 0, 0);
    }

    /**
     * 数据逻辑处理
     *
     * @param contentView
     */
    private void handleLogic(View contentView) {
        // Read once per instance, before the handler and the button styling that depend on it.
        isEnterCancelChange = SPUtil.getSPBooleanData("enterCancelChange");

        View.OnClickListener listener = view -> {
            switch (view.getId()) {
                case R.id.tvQueueInfoCancelCancel:
                    if (isEnterCancelChange) {
                        String cancelMemo = etQueueInfoCancelMemo.getText().toString().trim();
                        // Unlike the serial-number popup, there is no StringUtil.getValue step
                        // here. A reason that is blank after trimming, or that
                        // StringUtil.isStringZero flags, raises a toast and keeps the popup open.
                        if (EmptyUtils.isEmpty(cancelMemo) || StringUtil.isStringZero(cancelMemo)) {
                            CustomToast.showShortToastSafe(contentView.getContext(), "取消原因不能为空", R.layout.custom_view_custom_toast);
                            return;
                        }
                        // The popup closes first and the listener is notified after; with no
                        // listener set, the reason is discarded.
                        dismiss();
                        if (null != queueInfoCancelEventListener) {
                            queueInfoCancelEventListener.queueInfoCancelFinished(cancelMemo);
                        }
                    } else {
                        dismiss();
                    }
                    break;
                case R.id.tvQueueInfoCancelEnter:
                    if (isEnterCancelChange) {
                        dismiss();
                    } else {
                        String cancelMemo = etQueueInfoCancelMemo.getText().toString().trim();
                        if (EmptyUtils.isEmpty(cancelMemo) || StringUtil.isStringZero(cancelMemo)) {
                            CustomToast.showShortToastSafe(contentView.getContext(), "取消原因不能为空", R.layout.custom_view_custom_toast);
                            return;
                        }
                        dismiss();
                        if (null != queueInfoCancelEventListener) {
                            queueInfoCancelEventListener.queueInfoCancelFinished(cancelMemo);
                        }
                    }
                    break;
                default:
                    break;
            }
        };

        tvQueueInfoCancelTip = contentView.findViewById(R.id.tvQueueInfoCancelTip);
        tvQueueInfoCancelEnter = contentView.findViewById(R.id.tvQueueInfoCancelEnter);
        tvQueueInfoCancelCancel = contentView.findViewById(R.id.tvQueueInfoCancelCancel);
        etQueueInfoCancelMemo = contentView.findViewById(R.id.etQueueInfoCancelMemo);

        tvQueueInfoCancelEnter.setOnClickListener(listener);
        tvQueueInfoCancelCancel.setOnClickListener(listener);
        // With the flag on, the enter-id view takes the cancel styling and the cancel-id view
        // takes the enter styling, matching their swapped handlers.
        if (isEnterCancelChange) {
            if (null != tvQueueInfoCancelEnter) {
                TextViewUtil.setCancelTextView(tvQueueInfoCancelEnter);
            }
            if (null != tvQueueInfoCancelCancel) {
                TextViewUtil.setEnterTextView(tvQueueInfoCancelCancel);
            }
        }
    }

    public void setQueueInfo(QueueTakeData queueTakeData) {
        // When the data or its queueNum is empty, the tip keeps its layout text. Otherwise the
        // number, passed through StringUtil.getValue, is inserted into the confirmation template.
        // This can be called after construction because the popup is already showing.
        if (!EmptyUtils.isEmpty(queueTakeData) && !EmptyUtils.isEmpty(queueTakeData.queueNum) && null != tvQueueInfoCancelTip) {
            tvQueueInfoCancelTip.setText(String.format("排队单%s确认取消?", StringUtil.getValue(queueTakeData.queueNum)));
        }
    }

    /**
     * Redisplays the built window centered over the activity, for example after dismiss(). It does
     * nothing if the window was never built.
     */
    public void show(Context context) {
        if (popWindow != null) {
            popWindow.showAtLocation(((AppCompatActivity) context).getWindow().getDecorView(), Gravity.CENTER, 0, 0);
        }
    }

    /**
     * Closes both this instance and the builder-made window the user actually sees.
     */
    @Override
    public void dismiss() {
        super.dismiss();
        if (popWindow != null) {
            popWindow.dismiss();
        }
    }
}
