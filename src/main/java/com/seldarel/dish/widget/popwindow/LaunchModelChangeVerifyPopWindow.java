/*
 * Shows a centered, fixed-size popup in which an operator types an account and password on an
 * on-screen number keyboard to approve switching the app between its online and local modes.
 * Verification can be local, by comparing both fields with a fixed literal, or remote through
 * getAccessCodeVerifyResult. Either path sets isPeopleValid and reports to
 * OnModelChangeVerifyListener. The dismiss listener reads isPeopleValid to decide whether a
 * dismissal counts as a cancel. Two preference flags shape the dialog: OnlineMode picks the title,
 * and enterCancelChange swaps which button verifies and which cancels.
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
import com.seldarel.dish.entity.UserData;
import com.seldarel.dish.net.ApiCallback;
import com.seldarel.dish.net.model.BaseModel;
import com.seldarel.dish.presenter.SMIDishPImpl;
import com.seldarel.dish.util.TextViewUtil;
import com.seldarel.dish.util.data.SPUtil;
import com.seldarel.dish.util.data.StringUtil;
import com.seldarel.dish.util.keyboard.InputKeyboardUtil;
import com.seldarel.dish.widget.CustomToast;
import com.seldarel.dish.widget.NumberKeyboard;

public class LaunchModelChangeVerifyPopWindow extends CustomPopWindow {

    /**
     * ###################### 检查项 ######################
     */
    private Context context;
    /**
     * 1：输入账号，2：输入密码
     */
    private int inputType = 1;
    /**
     * Becomes true only after a successful local or remote check. The dismiss listener reads it,
     * so it must be set before dismiss() for the dismissal not to report a cancel.
     */
    private boolean isPeopleValid = false;
    /**
     * Loaded from the "enterCancelChange" preference. When true, the Cancel button runs the
     * verification and the Enter button cancels, and their styles are swapped to match.
     */
    private boolean isEnterCancelChange = false;

    /**
     * Read from the "OnlineMode" preference. handleLogic reads the same key again before it uses
     * the value for the title.
     */
    private boolean isOnlineModel = SPUtil.getSPBooleanData("OnlineMode");

    private UserData userData = null;

    /**
     * #################### 控件 ####################
     */
    private LinearLayout llLaunchModelChangeAccount;
    private LinearLayout llLaunchModelChangePwd;
    private EditText etLaunchModelChangeAccount;
    private EditText etLaunchModelChangePwd;
    private NumberKeyboard verifyNumberKeyboard;
    private TextView tvLaunchModelChangeAccountTitle;
    private TextView tvLaunchModelChangeCancel;
    private TextView tvLaunchModelChangeEnter;
    private TextView tvLaunchModelChangeTitle;
    /**
     * The builder-made window that is actually on screen. dismiss() closes it together with this
     * object's own window.
     */
    private CustomPopWindow popWindow;

    /**
     * Created lazily on the first remote verification and reused by later ones.
     */
    private SMIDishPImpl smiDishP;

    /**
     * Success follows a passed local or remote check. Cancel follows a cancel action, or any
     * dismissal while isPeopleValid is still false.
     */
    public interface OnModelChangeVerifyListener {
        void onVerifyPeopleSucceed();

        void onVerifyPeopleCancel();
    }

    private OnModelChangeVerifyListener modelChangeVerifyListener;

    public void setModelChangeVerifyListener(OnModelChangeVerifyListener modelChangeVerifyListener) {
        this.modelChangeVerifyListener = modelChangeVerifyListener;
    }

    public LaunchModelChangeVerifyPopWindow(Context context) {
        super(context);
        this.context = context;
        View contentView = LayoutInflater.from(context).inflate(R.layout.pop_launch_model_change_verify, null);

        // Runs before the window is built, so views are bound and listeners are attached before
        // the popup first appears.
        handleLogic(contentView);

        // The popup is shown at once from the constructor. The context must be an
        // AppCompatActivity, or the cast throws ClassCastException.
        popWindow = new CustomPopWindow.PopupWindowBuilder(context)
                .setView(contentView)
                .setOnDissmissListener(() -> {
                    // Any close without a prior success, including one that does not come from a
                    // button, is reported as a cancel.
                    if (modelChangeVerifyListener != null && !isPeopleValid) {
                        modelChangeVerifyListener.onVerifyPeopleCancel();
                    }
                })
                .size(context.getResources().getDimensionPixelOffset(R.dimen.dp_400),
                        context.getResources().getDimensionPixelOffset(R.dimen.dp_640))
                .create()
                .showAtLocation(((AppCompatActivity) context).getWindow().getDecorView(), Gravity.CENTER, 0, 0);
        // Applied after showing, so touches outside the window do not close it and the listener
        // must decide the outcome.
        popWindow.setOutsideTouchable(false);
    }

    private void handleLogic(View contentView) {
        // The flags are read once per instance, so preference changes made later do not affect a
        // popup that is already built.
        isEnterCancelChange = SPUtil.getSPBooleanData("enterCancelChange");
        isOnlineModel = SPUtil.getSPBooleanData("OnlineMode");

        // One handler serves both buttons. Which button verifies depends on isEnterCancelChange,
        // and the two branches mirror each other.
        View.OnClickListener onClickListener = v -> {
            switch (v.getId()) {
                case R.id.tvLaunchModelChangeCancel:
                    // In swapped mode, the Cancel button performs the verification.
                    if (isEnterCancelChange) {
                        String account =
                                etLaunchModelChangeAccount.getText().toString();
                        String pwd = etLaunchModelChangePwd.getText().toString();
                        // The checks run in order: empty account, empty password, wrong account,
                        // wrong password. The first failure shows a toast and returns with the
                        // window still open. For example, an account of "   " trims to empty and
                        // shows 账号无效.
                        if (EmptyUtils.isEmpty(account) || account.trim().isEmpty()) {
                            CustomToast.showShortToastSafe(contentView.getContext(), "账号无效",
                                    R.layout.custom_view_custom_toast);
                            return;
                        }
                        if (EmptyUtils.isEmpty(pwd) || pwd.trim().isEmpty()) {
                            CustomToast.showShortToastSafe(contentView.getContext(), R.string.home_pop_verify_pwd_invalid,
                                    R.layout.custom_view_custom_toast);
                            return;
                        }
                        // The comparison is exact and untrimmed. " 88888888" passes the empty
                        // check but fails here.
                        if (!account.equals("88888888")) {
                            CustomToast.showShortToastSafe(contentView.getContext(), "账号错误",
                                    R.layout.custom_view_custom_toast);
                            return;
                        }
                        if (!pwd.equals("88888888")) {
                            CustomToast.showShortToastSafe(contentView.getContext(), "密码错误",
                                    R.layout.custom_view_custom_toast);
                            return;
                        }
                        // Set before dismiss() so that the dismiss listener sees a valid state and
                        // does not also report a cancel.
                        isPeopleValid = true;
                        dismiss();
                        if (modelChangeVerifyListener != null) {
                            modelChangeVerifyListener.onVerifyPeopleSucceed();
                        }
                    } else {
                        // Normal mode: Cancel simply closes the window and reports a cancel.
                        dismiss();
                        if (modelChangeVerifyListener != null) {
                            modelChangeVerifyListener.onVerifyPeopleCancel();
                        }
                    }
                    break;
                case R.id.tvLaunchModelChangeEnter:
                    // Swapped mode: Enter acts as the cancel action.
                    if (isEnterCancelChange) {
                        dismiss();
                        if (modelChangeVerifyListener != null) {
                            modelChangeVerifyListener.onVerifyPeopleCancel();
                        }
                    } else {
                        // The same four checks as the swapped Cancel branch, with the same toasts
                        // and early returns.
                        String account =
                                etLaunchModelChangeAccount.getText().toString();
                        String pwd = etLaunchModelChangePwd.getText().toString();
                        if (EmptyUtils.isEmpty(account) || account.trim().isEmpty()) {
                            CustomToast.showShortToastSafe(contentView.getContext(), "账号无效",
                                    R.layout.custom_view_custom_toast);
                            return;
                        }
                        if (EmptyUtils.isEmpty(pwd) || pwd.trim().isEmpty()) {
                            CustomToast.showShortToastSafe(contentView.getContext(), R.string.home_pop_verify_pwd_invalid,
                                    R.layout.custom_view_custom_toast);
                            return;
                        }
                        if (!account.equals("88888888")) {
                            CustomToast.showShortToastSafe(contentView.getContext(), "账号错误",
                                    R.layout.custom_view_custom_toast);
                            return;
                        }
                        if (!pwd.equals("88888888")) {
                            CustomToast.showShortToastSafe(contentView.getContext(), "密码错误",
                                    R.layout.custom_view_custom_toast);
                            return;
                        }
                        isPeopleValid = true;
                        dismiss();
                        if (modelChangeVerifyListener != null) {
                            modelChangeVerifyListener.onVerifyPeopleSucceed();
                        }
                    }
                    break;
                default:
                    break;
            }
        };

        tvLaunchModelChangeTitle = contentView.findViewById(R.id.tvLaunchModelChangeTitle);

        tvLaunchModelChangeEnter = contentView.findViewById(R.id.tvLaunchModelChangeEnter);
        tvLaunchModelChangeCancel = contentView.findViewById(R.id.tvLaunchModelChangeCancel);

        llLaunchModelChangeAccount = contentView.findViewById(R.id.llLaunchModelChangeAccount);
        tvLaunchModelChangeAccountTitle =
                contentView.findViewById(R.id.tvLaunchModelChangeAccountTitle);
        etLaunchModelChangeAccount = contentView.findViewById(R.id.etLaunchModelChangeAccount);

        llLaunchModelChangePwd = contentView.findViewById(R.id.llLaunchModelChangePwd);
        etLaunchModelChangePwd = contentView.findViewById(R.id.etLaunchModelChangePwd);

        verifyNumberKeyboard = contentView.findViewById(R.id.verifyNumberKeyboard);

        // Passing false here means entry comes through verifyNumberKeyboard below.
        InputKeyboardUtil.setEditTextShowInputOnFocus(etLaunchModelChangeAccount, false);
        InputKeyboardUtil.setEditTextShowInputOnFocus(etLaunchModelChangePwd, false);


        if (tvLaunchModelChangeTitle != null) {
            // The title names the mode being switched to, which is the opposite of the current
            // OnlineMode value.
            tvLaunchModelChangeTitle.setText(isOnlineModel ? "切换金小二本地版" : "切换金小二云版");
        }

        // Focus changes set inputType, which routes keyboard keys to the focused field.
        etLaunchModelChangeAccount.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus) {
                //选中账号
                inputType = 1;
            }
        });
        etLaunchModelChangePwd.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus) {
                //选中密码
                inputType = 2;
            }
        });

        // Every key is routed by inputType. Because it starts at 1, keys go to the account field
        // until the password field gains focus.
        verifyNumberKeyboard.setOnKeyBoardClickListener(new NumberKeyboard.OnKeyBoardClickListener() {
            @Override
            public void onNumKeyClick(String num) {
                if (inputType == 1) {
                    // The account field is given 11 as its limit, in the same way the password
                    // field is given 20.
                    NumberKeyboard.setEditTextAddNumWithZeroSuperposition(etLaunchModelChangeAccount
                            , num, 11);
                } else if (inputType == 2) {
                    //密码最大长度为20
                    NumberKeyboard.setEditTextAddNumWithZeroSuperposition(etLaunchModelChangePwd
                            , num, 20);
                }
            }

            @Override
            public void onDeleteKeyClick() {
                if (inputType == 1) {
                    NumberKeyboard.setEditTextDelete(etLaunchModelChangeAccount);
                } else if (inputType == 2) {
                    NumberKeyboard.setEditTextDelete(etLaunchModelChangePwd);
                }
            }

            @Override
            public void onClearKeyClick() {
                if (inputType == 1) {
                    NumberKeyboard.setEditTextClear(etLaunchModelChangeAccount);
                } else if (inputType == 2) {
                    NumberKeyboard.setEditTextClear(etLaunchModelChangePwd);
                }
            }
        });

        tvLaunchModelChangeEnter.setOnClickListener(onClickListener);
        tvLaunchModelChangeCancel.setOnClickListener(onClickListener);
        // The listeners are the same in both modes. Only the visual styles are swapped here, to
        // match the swapped roles inside the handler.
        if (isEnterCancelChange) {
            if (tvLaunchModelChangeEnter != null) {
                TextViewUtil.setCancelTextView(tvLaunchModelChangeEnter);
            }
            if (tvLaunchModelChangeCancel != null) {
                TextViewUtil.setEnterTextView(tvLaunchModelChangeCancel);
            }
        }
    }

    public void show(Context context) {
        if (popWindow != null) {
            // Reset on each reopen so that a new verification is required and closing without one
            // reports a cancel again.
            isPeopleValid = false;
            popWindow.showAtLocation(((AppCompatActivity) context).getWindow().getDecorView(), Gravity.CENTER, 0, 0);
        }
    }

    @Override
    public void dismiss() {
        // This object is itself a CustomPopWindow, but the visible window is popWindow, so both
        // are closed.
        super.dismiss();

        if (popWindow != null) {
            popWindow.dismiss();
        }
    }

    /**
     * 版本切换权限校验
     *
     * @param context
     * @param userId
     * @param pwd
     * @param accessCode
     */
    public void getAccessCodeVerifyResult(Context context,
                                          String userId, String pwd, String accessCode) {
        if (smiDishP == null) {
            smiDishP = new SMIDishPImpl();
        }
        // A remote check that is separate from the local literal comparison. The click handlers
        // above do not call it.
        smiDishP.accessCodeVerify(context, userId, pwd, accessCode, new ApiCallback<BaseModel>() {
            @Override
            public void onStart() {
                // Disables whichever button acts as verify in the current mode, so the request is
                // not sent twice.
                if (isEnterCancelChange) {
                    tvLaunchModelChangeCancel.setEnabled(false);
                } else {
                    tvLaunchModelChangeEnter.setEnabled(false);
                }
            }

            @Override
            public void onSuccess(BaseModel result) {
                // Passes only when the trimmed server message contains 验证通过. Any other message, or
                // an empty one, counts as a failure.
                if (!EmptyUtils.isEmpty(result) && !EmptyUtils.isEmpty(result.message)
                        && StringUtil.getValue(result.message).trim().contains("验证通过")) {
                    isPeopleValid = true;
                } else {
                    isPeopleValid = false;
                    String tip = StringUtil.getValue(result.message);
                    // Falls back to a fixed tip when the server message is blank.
                    if (tip.trim().isEmpty()) {
                        tip = "版本切换权限验证异常";
                    }
                    CustomToast.showShortToastSafe(context, tip,
                            R.layout.custom_view_custom_toast);
                }
            }

            @Override
            public void onFailure(int errorCode, String msg) {
                // A transport failure only shows a toast. isPeopleValid keeps its current value,
                // which onFinish then reads.
                if (EmptyUtils.isEmpty(msg) || StringUtil.getValue(msg).trim().isEmpty()) {
                    msg = "版本切换权限验证异常";
                }
                CustomToast.showShortToastSafe(context, msg,
                        R.layout.custom_view_custom_toast);
            }

            @Override
            public void onFinish() {
                // Runs after success or failure. When valid, the window closes and success is
                // reported. Otherwise the verify button disabled in onStart is re-enabled for
                // another attempt.
                if (isPeopleValid) {
                    dismiss();
                    if (modelChangeVerifyListener != null) {
                        modelChangeVerifyListener.onVerifyPeopleSucceed();
                    }
                } else {
                    if (isEnterCancelChange) {
                        tvLaunchModelChangeCancel.setEnabled(true);
                    } else {
                        tvLaunchModelChangeEnter.setEnabled(true);
                    }
                }
            }
        });
    }
}
