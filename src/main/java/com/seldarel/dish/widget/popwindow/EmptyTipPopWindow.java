/*
 * Shows a centred tip dialog with a title, a message and two buttons, and reports enter or cancel
 * through OnEmptyTipClick. handleLogic reads the enterCancelChange preference once and uses it to
 * swap which button fires which callback and how the two are styled. Callers fill in the texts
 * with setTitleTip and setEnterCancelText after construction, while the dialog is already showing.
 * dismiss closes and drops the inner popWindow.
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
import com.seldarel.dish.util.data.StringUtil;

public class EmptyTipPopWindow extends CustomPopWindow {

    private TextView tvEmptyTipTitle;
    private TextView tvEmptyTip;

    private TextView tvEmptyTipEnter;
    private TextView tvEmptyTipCancel;

    /**
     * Null after dismiss, which turns show into a no-op.
     */
    private CustomPopWindow popWindow;

    private boolean isEnterCancelChange = false;

    //取消和确定点击接口
    public interface OnEmptyTipClick {
        void enterClick();
        void cancelClick();
    }

    private OnEmptyTipClick onEmptyTipClick;

    public void setOnEmptyTipClick(OnEmptyTipClick onEmptyTipClick) {
        this.onEmptyTipClick = onEmptyTipClick;
    }

    /**
     * Slightly taller than the scanner dialogs (dp_260 rather than dp_240). The context must be an
     * AppCompatActivity because of the cast.
     */
    public EmptyTipPopWindow(Context context) {
        super(context);
        View contentView = LayoutInflater.from(context).inflate(R.layout.pop_empty_tip, null);
        handleLogic(contentView);
        popWindow = new PopupWindowBuilder(context)
                .setView(contentView)
                .size(context.getResources().getDimensionPixelOffset(R.dimen.dp_400), context.getResources().getDimensionPixelOffset(R.dimen.dp_260))
                .create()
                .showAtLocation(((AppCompatActivity) context).getWindow().getDecorView(), Gravity.CENTER, 0, 0);
    }

    private void handleLogic(View contentView){
        isEnterCancelChange = SPUtil.getSPBooleanData("enterCancelChange");
        // There is no close icon here, so only the two buttons reach this listener.
        View.OnClickListener Listener = view -> {
            if (view.getId() == R.id.tvEmptyTipEnter) {
                dismiss();
                // With the flag true, enter is in the cancel role, so it reports cancelClick.
                if (!isEnterCancelChange) {
                    if (onEmptyTipClick != null) {
                        onEmptyTipClick.enterClick();
                    }
                }else if (onEmptyTipClick != null) {
                    onEmptyTipClick.cancelClick();
                }
            } else if (view.getId() == R.id.tvEmptyTipCancel) {
                dismiss();
                // With the flag true, the cancel button is the confirming one.
                if (isEnterCancelChange){
                    if (onEmptyTipClick != null) {
                        onEmptyTipClick.enterClick();
                    }
                }else if (onEmptyTipClick != null){
                    onEmptyTipClick.cancelClick();
                }
            }
        };

        tvEmptyTipTitle = contentView.findViewById(R.id.tvEmptyTipTitle);
        tvEmptyTip = contentView.findViewById(R.id.tvEmptyTip);

        tvEmptyTipEnter = contentView.findViewById(R.id.tvEmptyTipEnter);
        tvEmptyTipCancel = contentView.findViewById(R.id.tvEmptyTipCancel);

        tvEmptyTipEnter.setOnClickListener(Listener);
        tvEmptyTipCancel.setOnClickListener(Listener);

        // Styling follows the swapped roles: the enter view gets cancel styling because it now
        // fires cancelClick.
        if (isEnterCancelChange){
            if (tvEmptyTipEnter != null){
                TextViewUtil.setCancelTextView(tvEmptyTipEnter);
            }
            if (tvEmptyTipCancel != null){
                TextViewUtil.setEnterTextView(tvEmptyTipCancel);
            }
        }
    }

    public void show(Context context){
        if (popWindow != null){
            popWindow.showAtLocation(((AppCompatActivity)context).getWindow().getDecorView(), Gravity.CENTER, 0, 0);
        }
    }

    /**
     * Both strings pass through StringUtil.getValue before display; a missing view is skipped.
     */
    public void setTitleTip(String title, String tip){
        if (tvEmptyTipTitle != null){
            tvEmptyTipTitle.setText(StringUtil.getValue(title));
        }

        if (tvEmptyTip != null){
            tvEmptyTip.setText(StringUtil.getValue(tip));
        }
    }

    /**
     * firstText always labels whichever button fires enterClick. For example, ("OK", "Back") with
     * the flag set puts Back on tvEmptyTipEnter and OK on tvEmptyTipCancel, which matches the
     * listener swap.
     */
    public void setEnterCancelText(String firstText, String secondText){
        if (isEnterCancelChange){
            if (tvEmptyTipEnter != null){
                tvEmptyTipEnter.setText(secondText);
            }
            if (tvEmptyTipCancel != null){
                tvEmptyTipCancel.setText(firstText);
            }
        }else {
            if (tvEmptyTipEnter != null){
                tvEmptyTipEnter.setText(firstText);
            }
            if (tvEmptyTipCancel != null){
                tvEmptyTipCancel.setText(secondText);
            }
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
