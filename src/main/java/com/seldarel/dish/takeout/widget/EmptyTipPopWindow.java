/*
 * Shows a centered prompt with a title, a message and two buttons as soon as it is constructed,
 * and reports which button was pressed through OnEmptyTipClick. handleLogic wires the views of the
 * inflated layout and reads the stored enterCancelChange flag, which swaps the callback each
 * button fires. The flag is read once per instance, so a change to the stored value affects only
 * dialogs built afterwards. dismiss closes both the base window and the inner one, then drops the
 * inner reference.
 */
package com.seldarel.dish.takeout.widget;

import android.content.Context;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.seldarel.dish.takeout.R;
import com.seldarel.dish.takeout.util.SPUtil;
import com.seldarel.dish.takeout.util.StringUtil;
import com.seldarel.dish.takeout.util.TextViewUtil;

/***
 * @remark 自定义空白提示框
 */
public class EmptyTipPopWindow extends CustomPopWindow {


    private CustomPopWindow popWindow;
    private TextView tvEmptyTipTitle;
    private TextView tvEmptyTip;
    private TextView tvEmptyTipEnter;
    private TextView tvEmptyTipCancel;

    //为true时确定与取消按钮的作用互换
    private boolean isEnterCancelChange = false;

    /**
     * The listener is read at click time, so it may be set after the constructor has already shown
     * the window.
     */
    public void setOnEmptyTipClick(OnEmptyTipClick onEmptyTipClick) {
        this.onEmptyTipClick = onEmptyTipClick;
    }

    private OnEmptyTipClick onEmptyTipClick;

    public interface OnEmptyTipClick {
        void enterClick();

        void cancelClick();
    }

    /**
     * The context must be an AppCompatActivity because its decor view is the anchor. The window is
     * sized from dp_400 by dp_260 and shown centered at once, so callers need not call show().
     */
    public EmptyTipPopWindow(Context context) {
        super(context);
        View contentView = LayoutInflater.from(context).inflate(R.layout.pop_empty_tip, null);
        handleLogic(contentView);
        popWindow = new PopupWindowBuilder(context)
                .setView(contentView)
                .size(context.getResources().getDimensionPixelOffset(R.dimen.dp_400),
                        context.getResources().getDimensionPixelOffset(R.dimen.dp_260))
                .create()
                .showAtLocation(((AppCompatActivity) context).getWindow().getDecorView(), Gravity.CENTER, 0, 0);
    }


    private void handleLogic(View contentView) {

        // The click listener below reads this field on each click rather than keeping a copy of
        // it.
        isEnterCancelChange = SPUtil.getSPBooleanData("enterCancelChange");

        //单击事件组装
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int id = v.getId();
                // dismiss runs before the callback, so the window is already closing when the
                // callback runs. With the flag false, Enter calls enterClick; with it true, Enter
                // calls cancelClick.
                if (id == R.id.tvEmptyTipEnter) {
                    dismiss();
                    if (!isEnterCancelChange) {
                        if (onEmptyTipClick != null) {
                            onEmptyTipClick.enterClick();
                        }
                    } else {
                        if (onEmptyTipClick != null) {
                            onEmptyTipClick.cancelClick();
                        }
                    }
                } else if (id == R.id.tvEmptyTipCancel) {
                    dismiss();
                    if (isEnterCancelChange) {
                        if (onEmptyTipClick != null) {
                            onEmptyTipClick.enterClick();
                        }
                    } else {
                        if (onEmptyTipClick != null) {
                            onEmptyTipClick.cancelClick();
                        }
                    }
                }
            }
        };

        //初始化数据
        tvEmptyTipTitle = (TextView) contentView.findViewById(R.id.tvEmptyTipTitle);
        tvEmptyTip = (TextView) contentView.findViewById(R.id.tvEmptyTip);
        tvEmptyTipEnter = (TextView) contentView.findViewById(R.id.tvEmptyTipEnter);
        tvEmptyTipCancel = (TextView) contentView.findViewById(R.id.tvEmptyTipCancel);

        tvEmptyTipEnter.setOnClickListener(onClickListener);
        tvEmptyTipCancel.setOnClickListener(onClickListener);


        // When swapped, the Enter view goes to setCancelTextView and the Cancel view to
        // setEnterTextView, pairing each view with the callback it now fires.
        if (isEnterCancelChange) {
            if (tvEmptyTipEnter != null) {
                TextViewUtil.setCancelTextView(tvEmptyTipEnter);
            }
            if (tvEmptyTipCancel != null) {
                TextViewUtil.setEnterTextView(tvEmptyTipCancel);
            }
        }
    }


    /**
     * Re-shows the inner window centered on the activity's decor view. Once dismiss has nulled the
     * reference, this call does nothing.
     */
    public void show(Context context) {
        if (popWindow != null) {
            popWindow.showAtLocation(((AppCompatActivity) context).getWindow().getDecorView(), Gravity.CENTER, 0, 0);
        }
    }

    /***
     * 标题文本修改
     */
    public void setTitleTip(String titleRes, String tipRes) {
        // Both texts pass through StringUtil.getValue before display, and each view is updated
        // only if it was found in the layout.
        if (tvEmptyTipTitle != null) {
            tvEmptyTipTitle.setText(StringUtil.getValue(titleRes));
        }
        if (tvEmptyTip != null) {
            tvEmptyTip.setText(StringUtil.getValue(tipRes));
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // After the reference is nulled, a second dismiss skips this block and show() no longer
        // reaches a window, so a dismissed prompt needs a new instance.
        if (popWindow != null) {
            popWindow.dismiss();
            popWindow = null;
        }
    }
}
