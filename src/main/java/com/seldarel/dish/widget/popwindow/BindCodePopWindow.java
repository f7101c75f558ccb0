/*
 * Shows a centred dialog that binds a given map code to a menu number and sends the pair to the
 * server. The map code is shown in a field, and the menu number comes from an on-screen
 * NumberKeyboard because the system keyboard is suppressed on both fields. On Enter the number is
 * trimmed, checked for emptiness and stripped of leading zeros. getMenuMapResult then sends the
 * request through SMIDishPImpl. Its callback disables Enter while the request runs and reports
 * success or server and network failures to OnBindMapListener, closing the dialog on the failures
 * treated as server errors.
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
import com.seldarel.dish.net.ApiCallback;
import com.seldarel.dish.net.model.BaseModel;
import com.seldarel.dish.presenter.SMIDishPImpl;
import com.seldarel.dish.util.ExceptionUtil;
import com.seldarel.dish.util.keyboard.InputKeyboardUtil;
import com.seldarel.dish.widget.CustomToast;
import com.seldarel.dish.widget.NumberKeyboard;

public class BindCodePopWindow extends CustomPopWindow {

    /**
     * Not checked for null in onSuccess, so it should be set before the user can confirm.
     */
    private OnBindMapListener onBindMapListener;
    private String mapCode;

    private LinearLayout llBindMapCodeNumber;
    private EditText etBindMapCodeNumber;
    private LinearLayout llBindMenuMapNumber;
    private EditText etBindMenuMapNumber;
    private NumberKeyboard bindMenuMapNumberKeyboard;
    private TextView tvBindMenuMapEnter;
    private TextView tvBindMenuMapCancel;

    private Context context;
    private CustomPopWindow popWindow;
    private SMIDishPImpl smiDishP;

    private int inputType = 0;

    /**
     * Shows itself immediately; the context must be an AppCompatActivity because its decor view is
     * reached through a cast.
     */
    public BindCodePopWindow(Context context, String mapCode) {
        super(context);
        this.mapCode = mapCode;
        this.context = context;
        View view = LayoutInflater.from(context).inflate(R.layout.pop_bind_code_info, null);
        //处理popWindow 显示内容
        handleLogic(view);
        //创建并显示popWindow
        popWindow = new CustomPopWindow.PopupWindowBuilder(context)
                .setView(view)
                .size(context.getResources().getDimensionPixelOffset(R.dimen.dp_400), context.getResources().getDimensionPixelOffset(R.dimen.dp_600))//显示大小
                .create()
                .showAtLocation(((AppCompatActivity) context).getWindow().getDecorView(), Gravity.CENTER, 0, 0);
    }

    /**
     * 绑定菜单的回调接口
     */
    public interface OnBindMapListener {
        /**
         * Called after the dialog has closed itself on HTTP 404 or 500 or on a connection failure.
         */
        void onBindMapServerError();

        /**
         * Receives the map code and the menu number exactly as sent, with leading zeros already
         * removed.
         */
        void onBindMapSucceed(String code, String menu);
    }

    //与activity交互的 接口
    public void setOnBindMapListener(OnBindMapListener onBindMapListener) {
        this.onBindMapListener = onBindMapListener;
    }

    /**
     * PopWindow的逻辑处理
     * 这里写一些点击事件之类的
     *
     * @param contentView
     **/
    private void handleLogic(View contentView) {
        View.OnClickListener listener = v -> {
            switch (v.getId()) {
                case R.id.tvBindMenuMapCancel:
                    dismiss();
                    break;
                case R.id.tvBindMenuMapEnter:
                    String menuNumber = etBindMenuMapNumber.getText().toString().trim();
                    // Whitespace-only input is trimmed to empty and rejected with a toast before
                    // any request is made.
                    if (EmptyUtils.isEmpty(menuNumber)) {
                        CustomToast.showShortToastSafe(contentView.getContext(), R.string.home_pop_verify_table_number_invalid, R.layout.custom_view_custom_toast);
                        return;
                    }
                    // The lookahead keeps the last digit, so "000" becomes "0" rather than an
                    // empty string.
                    if (!menuNumber.isEmpty()) {
                        // Leading zeros are dropped, so "007" is sent as "7".
                        menuNumber = menuNumber.replaceFirst("^0+(?!$)", "");
                    }
                    // The boolean result is ignored because the outcome arrives later through the
                    // callback.
                    getMenuMapResult(contentView.getContext(), mapCode, menuNumber);
                    break;
            }
        };
        llBindMapCodeNumber = (LinearLayout) contentView.findViewById(R.id.llBindMapCodeNumber);
        etBindMapCodeNumber = (EditText) contentView.findViewById(R.id.etBindMapCodeNumber);
        // The map code is only displayed here; the request uses the mapCode field and not this
        // field's text.
        etBindMapCodeNumber.setText(mapCode);
        llBindMenuMapNumber = (LinearLayout) contentView.findViewById(R.id.llBindMenuMapNumber);
        etBindMenuMapNumber = (EditText) contentView.findViewById(R.id.etBindMenuMapNumber);
        tvBindMenuMapEnter = (TextView) contentView.findViewById(R.id.tvBindMenuMapEnter);
        tvBindMenuMapCancel = (TextView) contentView.findViewById(R.id.tvBindMenuMapCancel);
        bindMenuMapNumberKeyboard = (NumberKeyboard) contentView.findViewById(R.id.bindMenuMapNumberKeyboard);
        //设置输入框不弹出系统输入法
        InputKeyboardUtil.setEditTextShowInputOnFocus(etBindMapCodeNumber, false);
        InputKeyboardUtil.setEditTextShowInputOnFocus(etBindMenuMapNumber, false);

        // Digit, delete and clear keys all edit only the menu number field.
        bindMenuMapNumberKeyboard.setOnKeyBoardClickListener(new NumberKeyboard.OnKeyBoardClickListener() {
            @Override
            public void onNumKeyClick(String numStr) {
                NumberKeyboard.setEditTextAddNumWithZeroSuperposition(etBindMenuMapNumber, numStr, 20);
            }

            @Override
            public void onDeleteKeyClick() {
                NumberKeyboard.setEditTextDelete(etBindMenuMapNumber);
            }

            @Override
            public void onClearKeyClick() {
                // Clear uses the same delete helper as the delete key.
                NumberKeyboard.setEditTextDelete(etBindMenuMapNumber);
            }
        });

        tvBindMenuMapEnter.setOnClickListener(listener);
        tvBindMenuMapCancel.setOnClickListener(listener);
    }

    public void show(Context context) {
        if (popWindow != null) {
            popWindow.showAtLocation(((AppCompatActivity) context).getWindow().getDecorView(), Gravity.CENTER, 0, 0);
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
        if (popWindow != null) {
            popWindow.dismiss();
        }
    }

    /**
     * Sends the request asynchronously and always returns false at once. The real outcome arrives
     * through the callbacks below. The presenter is created lazily on the first call and reused
     * for later calls.
     */
    public boolean getMenuMapResult(Context context, String mapCode, String menuCode) {
        if (smiDishP == null) {
            smiDishP = new SMIDishPImpl();
        }
        smiDishP.getBindMenuMap(context, mapCode, menuCode, new ApiCallback<BaseModel<String>>() {
            @Override
            public void onStart() {
                // Enter stays disabled from here until onFinish, which blocks duplicate
                // submissions while a request is in flight.
                if (tvBindMenuMapEnter != null) {
                    tvBindMenuMapEnter.setEnabled(false);
                }
            }

            @Override
            public void onSuccess(BaseModel<String> model) {
                try {
                    // A blank server message is replaced by the generic error string, but the
                    // success callback still runs.
                    String message = model.message;
                    if (EmptyUtils.isEmpty(message) || message.trim().isEmpty()) {
                        message = context.getResources().getString(R.string.home_pop_verify_table_error);
                    }
                    CustomToast.showShortToastSafe(context, message, R.layout.custom_view_custom_toast);
                    // The dialog stays open on success. Any exception in this block, including one
                    // thrown by the listener, is logged and shown as the generic error toast.
                    onBindMapListener.onBindMapSucceed(mapCode, menuCode);
                } catch (Exception e) {
                    ExceptionUtil.pST(e);
                    CustomToast.showShortToastSafe(context, context.getResources().getString(R.string.home_pop_verify_table_error), R.layout.custom_view_custom_toast);
                }
            }

            @Override
            public void onFailure(int code, String error) {
                // Only these two status codes count as a server error; other codes fall through to
                // the text checks on the error message.
                if (code == 404 || code == 500) {
                    //服务器未响应或者服务器错误
                    dismiss();
                    if (onBindMapListener != null) {
                        onBindMapListener.onBindMapServerError();
                    }
                } else {
                    // These substrings drop the first letter so that both "Failed"/"failed" and
                    // "No route"/"no route" match.
                    if (!EmptyUtils.isEmpty(error) && (error.contains("ailed to connect") || error.contains("o route to host"))) {
                        //断网
                        dismiss();
                        if (onBindMapListener != null) {
                            onBindMapListener.onBindMapServerError();
                        }
                    } else if (!EmptyUtils.isEmpty(error) && (error.contains("timeout") || error.contains("timed out") || error.contains("timeout"))) {
                        // Timeouts only show a toast and leave the dialog open so the user can
                        // retry. For example, code 503 with "connect timeout" ends up here.
                        CustomToast.showShortToastSafe(context, context.getResources().getString(R.string.home_pop_verify_time_out_error), R.layout.custom_view_custom_toast);
                    } else {
                        // Empty messages, blank messages and ones that look like exception text
                        // are replaced by the generic error string.
                        if (EmptyUtils.isEmpty(error) || error.contains("xception") || error.trim().isEmpty()) {
                            error = context.getResources().getString(R.string.home_pop_verify_table_error);
                        }
                        CustomToast.showShortToastSafe(context, error, R.layout.custom_view_custom_toast);
                    }
                }
            }

            @Override
            public void onFinish() {
                // Runs after success or failure and re-enables Enter, even when the dialog has
                // already been dismissed.
                if (tvBindMenuMapEnter != null) {
                    tvBindMenuMapEnter.setEnabled(true);
                }
            }
        });
        return false;
    }
}
