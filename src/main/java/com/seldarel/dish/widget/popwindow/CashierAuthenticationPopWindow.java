/*
 * Shows a centered popup in which an employee enters a work number and password, checks them with
 * the server, and reports the outcome through OnCashierAuthenticationListener. The constructor
 * inflates the layout, wires every view in handleLogic, then builds and immediately shows an inner
 * CustomPopWindow, so the popup is visible as soon as it is constructed. Keys from the in-layout
 * NumberKeyboard go to whichever field last gained focus, as recorded in inputType. A confirm
 * press validates both fields and calls getVerifyPeopleResult. Its callbacks either close the
 * popup on success or server error, setting isResultReported first, or leave it open with a toast.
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
import android.widget.PopupWindow;
import android.widget.TextView;

import com.blankj.utilcode.utils.EmptyUtils;
import com.seldarel.dish.R;
import com.seldarel.dish.entity.UserData;
import com.seldarel.dish.net.ApiCallback;
import com.seldarel.dish.net.model.BaseModel;
import com.seldarel.dish.presenter.SMIDishPImpl;
import com.seldarel.dish.util.TextViewUtil;
import com.seldarel.dish.util.data.SPUtil;
import com.seldarel.dish.util.keyboard.InputKeyboardUtil;
import com.seldarel.dish.widget.CustomToast;
import com.seldarel.dish.widget.NumberKeyboard;

/**
 * 员工身份验证
 */
public class CashierAuthenticationPopWindow extends CustomPopWindow {

    /** 回调 */
    private OnCashierAuthenticationListener cashierAuthenticationListener;

    /** 设置回调 */
    public void setCashierAuthenticationListener(OnCashierAuthenticationListener listener) {
        // The listener is optional: every call site checks it for null, so when none is set the
        // results are simply dropped.
        cashierAuthenticationListener = listener;
    }

    /** 员工身份输入接口回调 */
    public interface OnCashierAuthenticationListener {
        /** 取消员工身份输入 */
        void onVerifyPeopleCancel();

        /** 员工身份通过 */
        void onVerifyPeopleSucceed(UserData userData, String loginName, String loginPwd, String userName);

        /** 服务器错误 */
        void onVerifyMobileServerError();
    }

    /** 输入框类型: 0-桌号 1-工号 2-密码 3-就餐人数 */
    private int inputType = 0;
    /** 桌号输入框 */
    private EditText etVerifyTableNumber;
    /** 桌号输入框容器 */
    private LinearLayout llVerifyTableNumber;
    /** 工号输入框 */
    private EditText etVerifyPeopleWorkNumber;
    /** 工号输入框容器 */
    private LinearLayout llVerifyWorkNumber;
    /** 用户密码输入框 */
    private EditText etVerifyPeoplePwd;
    /** 用户密码输入框容器 */
    private LinearLayout llVerifyPeoplePwd;
    /** 就餐人数输入框 */
    private EditText etVerifyPeopleDish;
    /** 就餐人数输入框容器 */
    private LinearLayout llVerifyPeopleDish;
    /** 就餐人数加 */
    private LinearLayout llVerifyPeopleDishAdd;
    /** 就餐人数减 */
    private LinearLayout llVerifyPeopleDishReduce;
    /** 就餐人数加 */
    private TextView tvVerifyPeopleDishAdd;
    /** 就餐人数减 */
    private TextView tvVerifyPeopleDishReduce;
    /** 数字键盘 */
    private NumberKeyboard verifyNumberKeyboard;
    /** 确定键 */
    private TextView tvVerifyPeopleEnter;
    /** 取消键 */
    private TextView tvVerifyPeopleCancel;
    /** 是否验证通过 */
    private boolean isPeopleValid = false;
    /** 是否已回调验证结果(成功或服务器错误) */
    private boolean isResultReported = false;

    /** 确定取消是否颠倒 */
    private boolean isEnterCancelChange = false;
    /** 员工身份登录接口 */
    private SMIDishPImpl smiDishP;
    /** 员工身份信息 */
    private UserData userData = null;

    /**
     * Kept from the constructor; getVerifyPeopleResult and show take their own context parameter,
     * which shadows this field inside them.
     */
    private Context context;
    /** PopWindow */
    private CustomPopWindow popWindow;
    /**
     * Decides both whether the NumberKeyboard is visible and which popup height is used; it must
     * be assigned before handleLogic runs, because handleLogic reads it.
     */
    private boolean isSoftInput;

    /**
     * 构造函数
     *
     * @param context 上下文
     * @param isSoftInput 是否使用软键盘
     */
    public CashierAuthenticationPopWindow(Context context, boolean isSoftInput) {
        super(context);
        this.context = context;
        this.isSoftInput = isSoftInput;

        // find and fill view
        View contentView = LayoutInflater.from(context).inflate(R.layout.pop_verify_peopel_info, null);
        // Runs before the popup is built, so the views are wired and default values are set by the
        // time it first appears; it relies on isSoftInput being assigned just above.
        handleLogic(contentView);

        //设置根据属性设置宽高
        int dp600 = context.getResources().getDimensionPixelOffset(R.dimen.dp_600);
        // With the keyboard shown the popup is dp_600 tall, and without it dp_460, since
        // handleLogic hides the keyboard in that case; the width is dp_400 either way.
        int popHeight = dp600;
        if (!isSoftInput) {
            int dp460 = context.getResources().getDimensionPixelOffset(R.dimen.dp_460);
            popHeight = dp460;
        }

        // The visible popup is this builder-made inner window, not this object itself, which is
        // why show and dismiss delegate to popWindow. The cast requires the context to be an
        // AppCompatActivity, whose decor view anchors the popup at the screen center.
        popWindow = new CustomPopWindow.PopupWindowBuilder(context)
                .setView(contentView)
                .setOnDissmissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        // This fires whenever popWindow is dismissed, so listeners may get
                        // onVerifyPeopleCancel in addition to the explicit calls in the click
                        // handlers, unless a success or server error was reported.
                        if (cashierAuthenticationListener != null && !isResultReported) {
                            cashierAuthenticationListener.onVerifyPeopleCancel();
                        }
                        // Cleared after every dismissal, so a later showing through show() reports
                        // a cancel on close unless a new result has been reported in the meantime.
                        isResultReported = false;
                    }
                })
                .size(context.getResources().getDimensionPixelOffset(R.dimen.dp_400), popHeight)
                .create()
                .showAtLocation(((AppCompatActivity) context).getWindow().getDecorView(), Gravity.CENTER, 0, 0);
        //点击外部popWindow不消失
        popWindow.setOutsideTouchable(false);
    }

    /**
     * 逻辑处理
     *
     * @param contentView 内容view
     */
    private void handleLogic(View contentView) {

        // 从本地获取确定取消键是否颠倒
        isEnterCancelChange = SPUtil.getSPBooleanData("enterCancelChange");

        // A single listener serves four views and switches on the view id. When
        // isEnterCancelChange is true the two buttons swap roles: the cancel-id button validates
        // and submits, and the enter-id button cancels.
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.tvVerifyPeopleCancel:
                        if (isEnterCancelChange) {
                            String workNumber = etVerifyPeopleWorkNumber.getText().toString();
                            String pwd = etVerifyPeoplePwd.getText().toString();

                            // A field is rejected when it is empty or whitespace only; for
                            // example, "  " trims to empty and shows the work-number toast. The
                            // work number is checked first, so each press shows at most one toast
                            // and no request is sent.
                            if (EmptyUtils.isEmpty(workNumber) || workNumber.trim().isEmpty()) {
                                CustomToast.showShortToastSafe(contentView.getContext(),
                                        R.string.home_pop_verify_work_number_invalid,
                                        R.layout.custom_view_custom_toast);
                                return;
                            }
                            if (EmptyUtils.isEmpty(pwd) || pwd.trim().isEmpty()) {
                                CustomToast.showShortToastSafe(contentView.getContext(), R.string.home_pop_verify_pwd_invalid,
                                        R.layout.custom_view_custom_toast);
                                return;
                            }

                            // 获取员工身份
                            getVerifyPeopleResult(contentView.getContext(), workNumber, pwd);
                        } else {
                            dismiss();
                            if (cashierAuthenticationListener != null) {
                                cashierAuthenticationListener.onVerifyPeopleCancel();
                            }
                        }
                        break;
                    case R.id.tvVerifyPeopleEnter:


                        // Mirror of the cancel-id branch: with swapped roles this button cancels,
                        // otherwise it performs the same validation and request as above.
                        if (isEnterCancelChange) {
                            dismiss();
                            if (cashierAuthenticationListener != null) {
                                cashierAuthenticationListener.onVerifyPeopleCancel();
                            }
                        } else {
                            String workNumber = etVerifyPeopleWorkNumber.getText().toString();
                            String pwd = etVerifyPeoplePwd.getText().toString();

                            if (EmptyUtils.isEmpty(workNumber) || workNumber.trim().isEmpty()) {
                                CustomToast.showShortToastSafe(contentView.getContext(),
                                        R.string.home_pop_verify_work_number_invalid,
                                        R.layout.custom_view_custom_toast);
                                return;
                            }
                            if (EmptyUtils.isEmpty(pwd) || pwd.trim().isEmpty()) {
                                CustomToast.showShortToastSafe(contentView.getContext(), R.string.home_pop_verify_pwd_invalid,
                                        R.layout.custom_view_custom_toast);
                                return;
                            }

                            // 获取员工身份
                            getVerifyPeopleResult(contentView.getContext(), workNumber, pwd);
                        }
                        break;
                    case R.id.llVerifyPeopleDishReduce:
                        if (etVerifyPeopleDish != null) {
                            String peopleStr = etVerifyPeopleDish.getText().toString().trim();
                            if (!EmptyUtils.isEmpty(peopleStr)) {
                                int peopleI = Integer.parseInt(peopleStr);
                                // The decrement stops at 1: "3" becomes "2", while "1" stays "1".
                                // The cursor is moved to the end of the new text.
                                if (peopleI > 1) {
                                    peopleStr = String.valueOf(peopleI - 1);
                                    etVerifyPeopleDish.setText(peopleStr);
                                    etVerifyPeopleDish.setSelection(peopleStr.length());
                                }
                            }
                        }

                        break;
                    case R.id.llVerifyPeopleDishAdd:
                        if (etVerifyPeopleDish != null) {
                            String peopleStr = etVerifyPeopleDish.getText().toString().trim();
                            if (!EmptyUtils.isEmpty(peopleStr)) {
                                int peopleI = Integer.parseInt(peopleStr);
                                peopleI++;
                                // The increment is capped at 999: "998" becomes "999", and "999"
                                // stays "999".
                                if (peopleI > 999) {
                                    peopleI = 999;
                                }
                                peopleStr = String.valueOf(peopleI);
                                etVerifyPeopleDish.setText(peopleStr);
                                etVerifyPeopleDish.setSelection(peopleStr.length());
                            }else{
                                // An empty count starts at 1 instead of being incremented;
                                // peopleStr is still empty here, so the cursor is placed at
                                // position 0.
                                etVerifyPeopleDish.setText("1");
                                etVerifyPeopleDish.setSelection(peopleStr.length());
                            }
                        }
                        break;
                }
            }
        };

        // 桌号输入框容器
        llVerifyTableNumber = contentView.findViewById(R.id.llVerifyTableNumber);
        // 桌号输入框
        etVerifyTableNumber = contentView.findViewById(R.id.etVerifyTableNumber);
        tvVerifyPeopleEnter = contentView.findViewById(R.id.tvVerifyPeopleEnter);
        tvVerifyPeopleCancel = contentView.findViewById(R.id.tvVerifyPeopleCancel);
        llVerifyWorkNumber = contentView.findViewById(R.id.llVerifyWorkNumber);
        etVerifyPeopleWorkNumber = contentView.findViewById(R.id.etVerifyPeopleWorkNumber);
        llVerifyPeoplePwd = contentView.findViewById(R.id.llVerifyPeoplePwd);
        etVerifyPeoplePwd = contentView.findViewById(R.id.etVerifyPeoplePwd);
        llVerifyPeopleDish = contentView.findViewById(R.id.llVerifyPeopleDish);
        llVerifyPeopleDishReduce = contentView.findViewById(R.id.llVerifyPeopleDishReduce);
        tvVerifyPeopleDishReduce = contentView.findViewById(R.id.tvVerifyPeopleDishReduce);
        etVerifyPeopleDish = contentView.findViewById(R.id.etVerifyPeopleDish);
        llVerifyPeopleDishAdd = contentView.findViewById(R.id.llVerifyPeopleDishAdd);
        tvVerifyPeopleDishAdd = contentView.findViewById(R.id.tvVerifyPeopleDishAdd);
        verifyNumberKeyboard = contentView.findViewById(R.id.verifyNumberKeyboard);

        // The table-number and diner-count rows are hidden, which leaves only the work number and
        // password visible; the hidden views are still wired below, so their listeners stay
        // active.
        llVerifyTableNumber.setVisibility(View.GONE);
        llVerifyPeopleDish.setVisibility(View.GONE);

        InputKeyboardUtil.setEditTextShowInputOnFocus(etVerifyTableNumber, false);
        InputKeyboardUtil.setEditTextShowInputOnFocus(etVerifyPeopleWorkNumber, false);
        InputKeyboardUtil.setEditTextShowInputOnFocus(etVerifyPeoplePwd, false);
        InputKeyboardUtil.setEditTextShowInputOnFocus(etVerifyPeopleDish, false);

        // The keyboard is visible only when isSoftInput is true, which matches the taller popup
        // height chosen in the constructor.
        if(verifyNumberKeyboard != null){
            verifyNumberKeyboard.setVisibility(isSoftInput ? View.VISIBLE : View.GONE);
        }

        // 输入框焦点变化
        etVerifyTableNumber.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    // These focus listeners keep inputType in step with the focused field. Losing
                    // focus never changes it, so the last focused field keeps receiving key
                    // presses.
                    inputType = 0;
                }
            }
        });
        etVerifyPeopleWorkNumber.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    inputType = 1;
                }
            }
        });
        etVerifyPeoplePwd.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    inputType = 2;
                }
            }
        });
        etVerifyPeopleDish.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    inputType = 3;
                }
            }
        });

        // 输入框内容变化
        etVerifyPeopleDish.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Strips leading zeros: "05" parses to 5 and becomes "5", and "00" becomes "0". A
                // lone "0" is left as it is, because it is zero and not "00". setText re-enters
                // this watcher with the normalized text, which then no longer changes, so the
                // recursion stops after one pass.
                String peopleStr = s.toString().trim();

                if (!EmptyUtils.isEmpty(peopleStr)) {
                    if (peopleStr.startsWith("0")) {
                        int peopleTemp = Integer.valueOf(peopleStr);
                        if (peopleTemp != 0 || peopleStr.equalsIgnoreCase("00")) {
                            peopleStr = String.valueOf(Integer.valueOf(peopleStr));
                            etVerifyPeopleDish.setText(peopleStr);
                            etVerifyPeopleDish.setSelection(peopleStr.length());
                        }
                    }
                }

                // Runs on every change, so the plus and minus styling follows typed text, keyboard
                // input and button presses alike; peopleStr holds the normalized text at this
                // point.
                dishAddReduceStyle(peopleStr);
            }
        });

        verifyNumberKeyboard.setOnKeyBoardClickListener(new NumberKeyboard.OnKeyBoardClickListener() {
            @Override
            public void onNumKeyClick(String num) {
                // Each number key is routed to the field selected by inputType; a value outside 0
                // to 3 matches no branch, and the key is dropped.
                if (inputType == 0) {
                    NumberKeyboard.setEditTextAddNumWithZeroSuperposition(etVerifyTableNumber, num, 20);
                } else if (inputType == 1) {
                    NumberKeyboard.setEditTextAddNumWithZeroSuperposition(etVerifyPeopleWorkNumber, num, 20);
                } else if (inputType == 2) {
                    NumberKeyboard.setEditTextAddNumWithZeroSuperposition(etVerifyPeoplePwd, num, 20);
                } else if (inputType == 3) {
                    NumberKeyboard.setEditTextAddNum(etVerifyPeopleDish, num, 3, true);
                }
            }

            @Override
            public void onDeleteKeyClick() {
                // Delete and clear use the same inputType routing as the number keys.
                if (inputType == 0) {
                    NumberKeyboard.setEditTextDelete(etVerifyTableNumber);
                } else if (inputType == 1) {
                    NumberKeyboard.setEditTextDelete(etVerifyPeopleWorkNumber);
                } else if (inputType == 2) {
                    NumberKeyboard.setEditTextDelete(etVerifyPeoplePwd);
                } else if (inputType == 3) {
                    NumberKeyboard.setEditTextDelete(etVerifyPeopleDish);
                }
            }

            @Override
            public void onClearKeyClick() {
                if (inputType == 0) {
                    NumberKeyboard.setEditTextClear(etVerifyTableNumber);
                } else if (inputType == 1) {
                    NumberKeyboard.setEditTextClear(etVerifyPeopleWorkNumber);
                } else if (inputType == 2) {
                    NumberKeyboard.setEditTextClear(etVerifyPeoplePwd);
                } else if (inputType == 3) {
                    NumberKeyboard.setEditTextClear(etVerifyPeopleDish);
                }
            }
        });

        // Both buttons share the listener above; which of them submits depends on
        // isEnterCancelChange.
        tvVerifyPeopleEnter.setOnClickListener(onClickListener);
        //取消键
        tvVerifyPeopleCancel.setOnClickListener(onClickListener);
        llVerifyPeopleDishReduce.setOnClickListener(onClickListener);
        llVerifyPeopleDishAdd.setOnClickListener(onClickListener);

        if (etVerifyPeopleDish != null) {
            // A stored default diner count prefills the hidden count field and sets the plus and
            // minus styling; a blank or whitespace-only value is ignored and the field stays
            // empty. Because the text watcher is already attached, setText also normalizes leading
            // zeros.
            String dineCount = SPUtil.getSPData("OrderDinerDefault");
            if (!EmptyUtils.isEmpty(dineCount) && !dineCount.trim().isEmpty()) {
                etVerifyPeopleDish.setText(dineCount);
                etVerifyPeopleDish.selectAll();
                dishAddReduceStyle(dineCount);
            }
        }

        // 确定取消颠倒时需要修改文字和颜色
        if (isEnterCancelChange) {
            if (tvVerifyPeopleEnter != null) {
                //确定键变为取消
                TextViewUtil.setCancelTextView(tvVerifyPeopleEnter);
            }
            if (tvVerifyPeopleCancel != null) {
                //取消键变为确定
                TextViewUtil.setEnterTextView(tvVerifyPeopleCancel);
            }
        }
    }

    /** 根据数量设置加减样式 */
    private void dishAddReduceStyle(String peopleStr) {
        // Examples: "1" turns minus grey and leaves plus yellow, "999" turns minus yellow and plus
        // grey, and an empty string turns both grey. Non-empty input is parsed as an integer once
        // for each button.
        if (!EmptyUtils.isEmpty(peopleStr)) {
            if (tvVerifyPeopleDishReduce != null) {
                if (Integer.valueOf(peopleStr) >= 2) {
                    tvVerifyPeopleDishReduce.setBackgroundResource(R.drawable.shape_oval_yellow);
                } else {
                    tvVerifyPeopleDishReduce.setBackgroundResource(R.drawable.shape_oval_gery);
                }
            }
            if (tvVerifyPeopleDishAdd != null) {
                if (Integer.valueOf(peopleStr) >= 999) {
                    tvVerifyPeopleDishAdd.setBackgroundResource(R.drawable.shape_oval_gery);
                } else {
                    tvVerifyPeopleDishAdd.setBackgroundResource(R.drawable.shape_oval_yellow);
                }
            }
        } else {
            if (tvVerifyPeopleDishReduce != null) {
                tvVerifyPeopleDishReduce.setBackgroundResource(R.drawable.shape_oval_gery);
            }

            if (tvVerifyPeopleDishAdd != null) {
                tvVerifyPeopleDishAdd.setBackgroundResource(R.drawable.shape_oval_gery);
            }
        }
    }

    /** 显示员工身份输入 */
    public void show(Context context) {
        // Shows the same inner popup again with its current field contents; the context must again
        // be an AppCompatActivity.
        if (popWindow != null) {
            popWindow.showAtLocation(((AppCompatActivity) context).getWindow().getDecorView(), Gravity.CENTER, 0, 0);
        }
    }

    /** 隐藏员工身份输入 */
    @Override
    public void dismiss() {
        // Closes both this window and the inner popWindow that actually holds the content; closing
        // popWindow fires the dismiss listener set in the constructor.
        super.dismiss();
        if (popWindow != null) {
            popWindow.dismiss();
        }
    }

    /** 获取员工身份 */
    public void getVerifyPeopleResult(Context context, String workNumber, String pwd) {
        // The presenter is created on the first submit and reused for later attempts.
        if (smiDishP == null) {
            smiDishP = new SMIDishPImpl();
        }
        smiDishP.verifyPeopleInfo(context, workNumber, pwd, new ApiCallback<BaseModel<UserData>>() {
            @Override
            public void onStart() {
                // Disables whichever button currently acts as confirm, so the same request cannot
                // be sent again until onFinish enables it.
                if (isEnterCancelChange) {
                    tvVerifyPeopleCancel.setEnabled(false);
                } else {
                    tvVerifyPeopleEnter.setEnabled(false);
                }

            }

            @Override
            public void onSuccess(BaseModel<UserData> model) {
                // Success requires non-empty data with both a userId and a name; otherwise the
                // server's error text or a default message is shown as a toast. A null model does
                // nothing here, so onFinish simply re-enables the button.
                if (model != null) {
                    UserData data = model.data;

                    if (!EmptyUtils.isEmpty(data)) {
                        if (!EmptyUtils.isEmpty(data.userId) && !EmptyUtils.isEmpty(data.name)) {
                            //得到员工信息
                            isPeopleValid = true;
                            userData = data;
                            // The user data is stored through SPUtil.setHotway before onFinish
                            // reports the success to the listener.
                            SPUtil.setHotway(userData);
                        } else {
                            verifyFailureShowError(model, context);
                        }
                    } else {
                        verifyFailureShowError(model, context);
                    }
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                // 404、500服务器错误
                if (code == 404 || code == 500) {
                    isResultReported = true;
                    dismiss();
                    // 回调给外面做相应的处理
                    if (cashierAuthenticationListener != null) {
                        cashierAuthenticationListener.onVerifyMobileServerError();
                    }
                } else {
                    // Matching "ailed to connect to" catches the message whether it begins with
                    // "Failed" or "failed".
                    if (!EmptyUtils.isEmpty(msg) && (msg.contains("ailed to connect to") || msg.contains("No route to host"))) {
                        isResultReported = true;
                        dismiss();
                        // 回调给外面做相应的处理
                        if (cashierAuthenticationListener != null) {
                            cashierAuthenticationListener.onVerifyMobileServerError();
                        }
                    } else if (!EmptyUtils.isEmpty(msg) && (msg.contains("time out") || msg.contains("timed out") || msg.contains("timeout"))) {
                        // A timeout keeps the popup open with a fixed message, and the confirm
                        // button is re-enabled in onFinish, so the user can retry.
                        String errorMsg = context.getResources().getString(R.string.home_pop_verify_time_out_error);
                        CustomToast.showShortToastSafe(context, errorMsg, R.layout.custom_view_custom_toast);
                    } else {
                        String errorMsg;

                        // A message that is blank, or that contains "xception" (matching both
                        // "Exception" and "exception"), is replaced with the generic verify-error
                        // string, so raw exception text never reaches the toast.
                        if (EmptyUtils.isEmpty(msg) || msg.contains("xception") || msg.trim().isEmpty()) {
                            errorMsg = context.getResources().getString(R.string.home_pop_verify_error);
                        } else {
                            errorMsg = msg;
                        }

                        CustomToast.showShortToastSafe(context, errorMsg, R.layout.custom_view_custom_toast);
                    }
                }
            }

            @Override
            public void onFinish() {
                // Success is reported here rather than in onSuccess, once the request has
                // finished. The entered work number and password are passed back as the login name
                // and password, together with the returned name.
                if (isPeopleValid) {
                    isResultReported = true;
                    dismiss();
                    if (cashierAuthenticationListener != null) {
                        cashierAuthenticationListener.onVerifyPeopleSucceed(userData, workNumber, pwd, userData.name);
                    }
                } else {
                    // On any outcome other than success, the confirm-role button disabled in
                    // onStart is enabled again.
                    if (isEnterCancelChange) {
                        tvVerifyPeopleCancel.setEnabled(true);
                    } else {
                        tvVerifyPeopleEnter.setEnabled(true);
                    }
                }
            }
        });
    }

    /** 验证失败时显示错误 */
    private void verifyFailureShowError(BaseModel<UserData> model, Context context) {
        String errorMsg;

        // Uses the server-supplied error unless it is empty or whitespace only, in which case the
        // generic verify-error string is shown instead.
        if (EmptyUtils.isEmpty(model.error) || model.error.trim().isEmpty()) {
            errorMsg = context.getResources().getString(R.string.home_pop_verify_error);
        } else {
            errorMsg = model.error;
        }

        CustomToast.showShortToastSafe(context, errorMsg, R.layout.custom_view_custom_toast);
    }
}
