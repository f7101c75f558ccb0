/*
 * Shows a centered confirmation dialog for clearing dishes and reports the user's choice through
 * OnMenuClearEditEventListener. The constructor inflates the layout and wires the buttons in
 * handleLogic. It then builds an inner CustomPopWindow and shows it at once over the activity's
 * decor view, so the context must be an AppCompatActivity or the cast fails. A stored preference
 * flag, read once when the dialog is built, swaps both the styling and the meaning of the confirm
 * and cancel buttons. Every button closes the dialog first and only then calls the listener.
 * Because dismiss drops the inner window, show cannot reopen the dialog after it closes.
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
 * 菜品清空确认
 */
public class MenuClearPopWindow extends CustomPopWindow {

    private ImageView imgMenClearClose;
    private TextView tvMenuClearEditEnter;
    private TextView tvMenuClearEditCancel;
    private OnMenuClearEditEventListener menuClearEditEventListener;
    /**
     * When true, the cancel button confirms the clear and the enter button only cancels. The value
     * comes from the preference "enterCancelChange" in handleLogic.
     */
    private boolean isEnterCancelChange = false;

    /**
     * The inner window that is actually displayed; dismiss sets it to null, after which show does
     * nothing and isShowing returns false.
     */
    private CustomPopWindow popWindow;

    public MenuClearPopWindow(Context context) {
        super(context);
        View contentView = LayoutInflater.from(context).inflate(R.layout.pop_menu_clear, null);
        handleLogic(contentView);
        int width = context.getResources().getDimensionPixelOffset(R.dimen.dp_400);
        int height = context.getResources().getDimensionPixelOffset(R.dimen.dp_200);
        popWindow = new PopupWindowBuilder(context)
                .setView(contentView)
                .size(width, height)//显示大小
                .create()
                .showAtLocation(((AppCompatActivity) context).getWindow().getDecorView(), Gravity.CENTER, 0, 0);
    }

    public void setMenuClearEditEventListener(OnMenuClearEditEventListener menuClearEditEventListener) {
        this.menuClearEditEventListener = menuClearEditEventListener;
    }

    private void handleLogic(View contentView) {
        isEnterCancelChange = SPUtil.getSPBooleanData("enterCancelChange");
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int id = view.getId();
                // With the flag off, enter confirms the clear; with it on, enter acts as cancel.
                // If no listener is set, the click only closes the dialog.
                if (id == R.id.tvMenuClearEditEnter) {
                    dismiss();
                    if (!isEnterCancelChange) {
                        if (menuClearEditEventListener != null) {
                            menuClearEditEventListener.menuClearAffirm();
                        }
                    } else {
                        if (menuClearEditEventListener != null) {
                            menuClearEditEventListener.dismiss();
                        }
                    }
                } else if (id == R.id.tvMenuClearEditCancel) {
                    dismiss();
                    if (!isEnterCancelChange) {
                        if (menuClearEditEventListener != null) {
                            menuClearEditEventListener.dismiss();
                        }
                    } else {
                        if (menuClearEditEventListener != null) {
                            menuClearEditEventListener.menuClearAffirm();
                        }
                    }
                } else if (id == R.id.imgMenClearClose) {
                    dismiss();
                    if (menuClearEditEventListener != null) {
                        menuClearEditEventListener.dismiss();
                    }
                }
            }
        };

        imgMenClearClose = contentView.findViewById(R.id.imgMenClearClose);
        tvMenuClearEditEnter = contentView.findViewById(R.id.tvMenuClearEditEnter);
        tvMenuClearEditCancel = contentView.findViewById(R.id.tvMenuClearEditCancel);

        imgMenClearClose.setOnClickListener(onClickListener);
        tvMenuClearEditEnter.setOnClickListener(onClickListener);
        tvMenuClearEditCancel.setOnClickListener(onClickListener);

        // Only the look of the two buttons is swapped here and their ids stay the same, which is
        // why the click handler also checks the flag.
        if (isEnterCancelChange) {
            TextViewUtil.setCancelTextView(tvMenuClearEditEnter);
            TextViewUtil.setEnterTextView(tvMenuClearEditCancel);
        }

    }


    /**
     * 显示
     */
    public void show(Context context) {
        if (popWindow != null) {
            popWindow.showAtLocation(((AppCompatActivity) context).getWindow().getDecorView(), Gravity.CENTER, 0, 0);
        }
    }

    /**
     * 关闭
     */
    @Override
    public void dismiss() {
        // Closes the base window as well as the inner one. Nulling the inner window means a second
        // dismiss call skips it.
        super.dismiss();
        if (popWindow != null) {
            popWindow.dismiss();
            popWindow = null;
        }
    }

    /**
     * 查询显示状态
     */
    public boolean isShowing() {
        return popWindow != null && popWindow.getIsShowing();
    }

    /**
     * 菜品清空事件
     */
    public interface OnMenuClearEditEventListener {
        /**
         * 取消
         */
        void dismiss();

        /**
         * 确定
         */
        void menuClearAffirm();

    }

}
