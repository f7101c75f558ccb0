/*
 * Shows a centred popup that collects a required reason for blacklisting a reserving customer and
 * passes it to a listener. The constructor inflates the layout, wires the buttons in handleLogic,
 * then builds the window and shows it at once over the activity's decor view, so the Context
 * passed in must be an AppCompatActivity. A stored preference, read once at construction, swaps
 * which of the two buttons confirms. Confirming with a blank reason shows a toast and keeps the
 * popup open; otherwise the popup is dismissed first and then the listener gets the reason text.
 */
package com.seldarel.dish.widget.popwindow;

import android.content.Context;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.seldarel.dish.R;
import com.seldarel.dish.util.TextViewUtil;
import com.seldarel.dish.util.data.SPUtil;
import com.seldarel.dish.util.data.StringUtil;
import com.seldarel.dish.widget.CustomToast;

/**
 * 预约加入黑名单
 */
public class ReserveAddBlackListPopWindow extends CustomPopWindow {

    /**
     * Built and shown in the constructor; dismiss() sets it to null, so after the first dismissal
     * show() does nothing and a new instance is needed.
     */
    private CustomPopWindow popWindow;

    // 当前客户
    private TextView tvReserveAddBlackListCustomer;
    // 备注
    private EditText etReserveAddBlackListMemo;
    // 确认
    private TextView tvReserveAddBlackListEnter;
    // 取消
    private TextView tvReserveAddBlackListCancel;

    // 是否修改 确认取消位置
    private boolean isEnterCancelChange = false;

    /**
     * Read only when a confirm click passes validation; if it is still null the popup just closes
     * without reporting anything.
     */
    private OnReserveAddBlackListEventListener reserveAddBlackListEventListener;

    public void setReserveAddBlackListEventListener(OnReserveAddBlackListEventListener reserveAddBlackListEventListener) {
        this.reserveAddBlackListEventListener = reserveAddBlackListEventListener;
    }

    public interface OnReserveAddBlackListEventListener {
        /**
         * Receives the memo text untrimmed, after the popup has been dismissed, and only when the
         * trimmed text is non-empty.
         */
        void enterClick(String memo);
    }

    public ReserveAddBlackListPopWindow(Context mContext) {
        super(mContext);
        View contentView = LayoutInflater.from(mContext)
                .inflate(R.layout.pop_reserve_add_black_list, null);
        handleLogic(contentView);
        // Sized from the dp_400 and dp_360 dimensions in pixels and shown here, so the first
        // display needs no call to show().
        popWindow = new PopupWindowBuilder(mContext)
                .setView(contentView)
                .size(mContext.getResources().getDimensionPixelOffset(R.dimen.dp_400),
                        mContext.getResources().getDimensionPixelOffset(R.dimen.dp_360))
                .create()
                .showAtLocation(((AppCompatActivity) mContext).getWindow().getDecorView(), Gravity.CENTER, 0, 0);
    }

    private void handleLogic(View contentView) {
        // When the "enterCancelChange" preference is true, the Cancel-id button confirms and the
        // Enter-id button only closes, and their styles are swapped to match.
        isEnterCancelChange = SPUtil.getSPBooleanData("enterCancelChange");
        // The lambda reads the view fields only when clicked, so it can be built before
        // findViewById assigns them below.
        View.OnClickListener reserveAddBlackListClick = view -> {
            switch (view.getId()) {
                case R.id.tvReserveAddBlackListEnter:
                    // 确定
                    if (!isEnterCancelChange) {
                        // Starts empty, so a missing memo field counts as a blank reason and leads
                        // to the toast.
                        String blackListMemo = "";
                        if (etReserveAddBlackListMemo != null) {
                            blackListMemo = etReserveAddBlackListMemo.getText().toString();
                        }
                        // Whitespace-only input, such as three spaces, trims to empty and is
                        // rejected; returning keeps the popup open for correction.
                        if (StringUtil.getValue(blackListMemo).trim().isEmpty()) {
                            CustomToast.showShortToastSafe(contentView.getContext(), "黑名单原因不能为空", R.layout.custom_view_custom_toast);
                            return;
                        }
                        // Dismissing first means the listener runs with the popup already closed
                        // and popWindow already null.
                        dismiss();
                        if (reserveAddBlackListEventListener != null) {
                            reserveAddBlackListEventListener.enterClick(blackListMemo);
                        }
                    } else {
                        dismiss();
                    }
                    break;
                case R.id.tvReserveAddBlackListCancel:
                    // 取消
                    if (isEnterCancelChange) {
                        // Mirrors the Enter branch: with the swapped layout this button carries
                        // the confirm styling, so it validates and reports the memo.
                        String blackListMemo = "";
                        if (etReserveAddBlackListMemo != null) {
                            blackListMemo = etReserveAddBlackListMemo.getText().toString();
                        }
                        if (StringUtil.getValue(blackListMemo).trim().isEmpty()) {
                            CustomToast.showShortToastSafe(contentView.getContext(), "黑名单原因不能为空", R.layout.custom_view_custom_toast);
                            return;
                        }
                        dismiss();
                        if (reserveAddBlackListEventListener != null) {
                            reserveAddBlackListEventListener.enterClick(blackListMemo);
                        }
                    } else {
                        dismiss();
                    }
                    break;
            }
        };
        tvReserveAddBlackListCustomer = contentView.findViewById(R.id.tvReserveAddBlackListCustomer);
        etReserveAddBlackListMemo = contentView.findViewById(R.id.etReserveAddBlackListMemo);
        tvReserveAddBlackListEnter = contentView.findViewById(R.id.tvReserveAddBlackListEnter);
        tvReserveAddBlackListCancel = contentView.findViewById(R.id.tvReserveAddBlackListCancel);
        tvReserveAddBlackListEnter.setOnClickListener(reserveAddBlackListClick);
        tvReserveAddBlackListCancel.setOnClickListener(reserveAddBlackListClick);
        // Only the look is swapped here; the click roles are swapped by the flag checks inside the
        // listener.
        if (isEnterCancelChange) {
            if (tvReserveAddBlackListEnter != null) {
                TextViewUtil.setCancelTextView(tvReserveAddBlackListEnter);
            }
            if (tvReserveAddBlackListCancel != null) {
                TextViewUtil.setEnterTextView(tvReserveAddBlackListCancel);
            }
        }
    }

    public void show(Context mContext) {
        if (popWindow != null) {
            popWindow.showAtLocation(((AppCompatActivity) mContext).getWindow().getDecorView(), Gravity.CENTER, 0, 0);
        }
    }

    /**
     * Shows name and phone joined by a hyphen, so "Ann" and "555" give "Ann-555"; each part goes
     * through StringUtil.getValue first.
     */
    public void setCustomerData(String nickName, String phone) {
        if (tvReserveAddBlackListCustomer != null) {
            String customer = String.format("%s-%s", StringUtil.getValue(nickName), StringUtil.getValue(phone));
            tvReserveAddBlackListCustomer.setText(customer);
        }
    }

    @Override
    public void dismiss() {
        // Closes the base window and the built popup, then drops the popup reference so later
        // show() calls do nothing.
        super.dismiss();
        if (popWindow != null) {
            popWindow.dismiss();
            popWindow = null;
        }
    }
}
