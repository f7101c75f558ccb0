/*
 * A centered popup collects an optional staff work number and password plus a manual discount
 * value for one order, then asks the server to apply that discount. handleLogic wires the view:
 * focus listeners record the active field in inputType, the on-screen NumberKeyboard writes into
 * that field, and a TextWatcher limits the discount to at most two digits or exactly 100. The
 * submit button validates the input and substitutes stored credentials when the verification row
 * is hidden. It then calls getVerifyDiscountResult, whose callback disables the button while busy
 * and, on success, dismisses and reports the OrderAmount through OnOrderDiscountEventListener. The
 * enterCancelChange preference swaps which button submits and which cancels.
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
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.blankj.utilcode.utils.EmptyUtils;
import com.seldarel.dish.R;
import com.seldarel.dish.entity.order.OrderAmount;
import com.seldarel.dish.net.ApiCallback;
import com.seldarel.dish.net.model.BaseModel;
import com.seldarel.dish.presenter.SMIDishPImpl;
import com.seldarel.dish.util.TextViewUtil;
import com.seldarel.dish.util.data.SPUtil;
import com.seldarel.dish.util.data.StringUtil;
import com.seldarel.dish.util.keyboard.InputKeyboardUtil;
import com.seldarel.dish.widget.CustomToast;
import com.seldarel.dish.widget.NumberKeyboard;

public class OrderDiscountPopWindow extends CustomPopWindow {
    private Context context;
    /**
     * When true, the work-number and password row is shown and both fields must be filled; when
     * false, they are hidden and stored credentials are sent instead.
     */
    private boolean isVerify;
    private String orderId;
    /**
     * This is a separate popup, built by the constructor, that actually holds contentView;
     * dismiss() and show() act on it as well as on this instance.
     */
    private CustomPopWindow popWindow;
    private TextView tvDisVerifyEnter, tvDisVerifyCancel;
    private LinearLayout llDisVerify, llDisVerifyNum, llDisVerifyPwd;
    private EditText etDisVerifyNum, etDisVerifyPwd, etDisVerifyDisValue;
    private NumberKeyboard verifyDiscountNumberKeyboard;
    private RadioGroup rgDiscountType;
    private RadioButton rbOrderNormalDis, rbOrderAllDis;
    /**
     * Holds the last discount text the watcher accepted (empty, one or two characters, or "100");
     * an over-long entry is rolled back to it.
     */
    private String oldDisValue = "";
    /**
     * Names the field the number keyboard edits: 0 means none (the initial value, so keys do
     * nothing until a field gains focus), 1 the work number, 2 the password, 3 the discount value.
     */
    private int inputType = 0;
    /**
     * Reset to false before each request and set only in onSuccess; onFinish uses it to choose
     * between closing the popup and re-enabling the button.
     */
    private boolean isDiscountEfficient = false;//是否折扣有效
    /**
     * Read from the "enterCancelChange" preference; when true, the cancel button submits and the
     * enter button cancels, and their styles are swapped to match.
     */
    private boolean isEnterCancelChange = false;
    private OrderAmount orderAmount = null;
    /**
     * Created lazily on the first request and reused afterwards.
     */
    private SMIDishPImpl smiDishP;

    /**
     * The popup is shown as soon as it is constructed; callers set the listener afterwards, which
     * works because the listener is only read after a button tap.
     */
    public OrderDiscountPopWindow(Context context, boolean isVerify, String orderId) {
        super(context);
        this.context = context;
        this.isVerify = isVerify;
        this.orderId = orderId;
        final View contentView = LayoutInflater.from(context).inflate(R.layout.pop_order_discount_verify, null);
        handleLogic(contentView);
        // Uses the taller height (dp_780) when the credential row is visible and the shorter one
        // (dp_630) when it is hidden.
        int height = context.getResources().getDimensionPixelOffset(R.dimen.dp_780);
        if (!isVerify) {
            height = context.getResources().getDimensionPixelOffset(R.dimen.dp_630);
        }
        // context must be an AppCompatActivity, since this cast (and the one in show) would
        // otherwise throw ClassCastException.
        popWindow = new CustomPopWindow.PopupWindowBuilder(context)
                .setView(contentView)
                .size(context.getResources().getDimensionPixelOffset(R.dimen.dp_400), height)
                .create()
                .showAtLocation(((AppCompatActivity) context).getWindow().getDecorView(), Gravity.CENTER, 0, 0);
        popWindow.setOutsideTouchable(false);
    }

    private OnOrderDiscountEventListener orderDiscountEventListener;

    public void setOrderDiscountEventListener(OnOrderDiscountEventListener orderDiscountEventListener) {
        this.orderDiscountEventListener = orderDiscountEventListener;
    }

    private void handleLogic(final View contentView) {
        isEnterCancelChange = SPUtil.getSPBooleanData("enterCancelChange");
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    // When the buttons are swapped, the cancel button runs the submit path;
                    // otherwise it closes the popup and reports onVerifyCancel.
                    case R.id.tvDisVerifyCancel://取消
                        if (isEnterCancelChange) {
                            String workNumber = etDisVerifyNum.getText().toString();
                            String pwd = etDisVerifyPwd.getText().toString();
                            String discountValue = etDisVerifyDisValue.getText().toString();
                            // Defaults to the normal discount if either radio button is missing
                            // from the layout; otherwise the normal button's checked state
                            // decides.
                            boolean isNormalDiscount = true;
                            if (EmptyUtils.isNotEmpty(rbOrderNormalDis) && EmptyUtils.isNotEmpty(rbOrderAllDis)) {
                                isNormalDiscount = rbOrderNormalDis.isChecked();
                            }
                            // Each failed check shows a toast and breaks out of the switch without
                            // sending anything; credentials are checked only when isVerify is
                            // true, the discount value always.
                            if (isVerify && (EmptyUtils.isEmpty(workNumber) || workNumber.trim().isEmpty())) {
                                CustomToast.showShortToastSafe(contentView.getContext(), R.string.home_pop_verify_work_number_invalid, R.layout.custom_view_custom_toast);
                                break;
                            }
                            if (isVerify && (EmptyUtils.isEmpty(pwd) || pwd.trim().isEmpty())) {
                                CustomToast.showShortToastSafe(contentView.getContext(), R.string.home_pop_verify_pwd_invalid, R.layout.custom_view_custom_toast);
                                break;
                            }
                            if (EmptyUtils.isEmpty(discountValue) || discountValue.trim().isEmpty()) {
                                CustomToast.showShortToastSafe(contentView.getContext(), R.string.counter_manual_discount_value_invalid, R.layout.custom_view_custom_toast);
                                break;
                            }
                            // Without the verification row, the stored login is sent: WorkNumber
                            // and PeoplePwd, or UserNCode and UserPwd when OnlineMode is set.
                            if (!isVerify) {
                                workNumber = SPUtil.getSPData("WorkNumber");
                                pwd = SPUtil.getSPData("PeoplePwd");
                                if (SPUtil.getSPBooleanData("OnlineMode")) {
                                    workNumber = SPUtil.getSPData("UserNCode");
                                    pwd = SPUtil.getSPData("UserPwd");
                                }
                            }
                            getVerifyDiscountResult(contentView.getContext(), orderId, workNumber, pwd, discountValue, isNormalDiscount);
                        } else {
                            // Normal cancel: closes the popup first, then notifies the listener if
                            // one is set.
                            dismiss();
                            if (orderDiscountEventListener != null)
                                orderDiscountEventListener.onVerifyCancel();
                        }
                        break;
                    case R.id.tvDisVerifyEnter://确认
                        // When the buttons are swapped, the enter button only cancels.
                        if (isEnterCancelChange) {
                            dismiss();
                            if (orderDiscountEventListener != null)
                                orderDiscountEventListener.onVerifyCancel();
                        } else {
                            // Same validation and request as the swapped cancel branch above; any
                            // change to one must be mirrored in the other.
                            String workNumber = etDisVerifyNum.getText().toString();
                            String pwd = etDisVerifyPwd.getText().toString();
                            String discountValue = etDisVerifyDisValue.getText().toString();
                            boolean isNormalDiscount = true;
                            if (EmptyUtils.isNotEmpty(rbOrderNormalDis) && EmptyUtils.isNotEmpty(rbOrderAllDis)) {
                                isNormalDiscount = rbOrderNormalDis.isChecked();
                            }
                            if (isVerify && (EmptyUtils.isEmpty(workNumber) || workNumber.trim().isEmpty())) {
                                CustomToast.showShortToastSafe(contentView.getContext(), R.string.home_pop_verify_work_number_invalid, R.layout.custom_view_custom_toast);
                                break;
                            }
                            if (isVerify && (EmptyUtils.isEmpty(pwd) || pwd.trim().isEmpty())) {
                                CustomToast.showShortToastSafe(contentView.getContext(), R.string.home_pop_verify_pwd_invalid, R.layout.custom_view_custom_toast);
                                break;
                            }
                            if (EmptyUtils.isEmpty(discountValue) || discountValue.trim().isEmpty()) {
                                CustomToast.showShortToastSafe(contentView.getContext(), R.string.counter_manual_discount_value_invalid, R.layout.custom_view_custom_toast);
                                break;
                            }
                            if (!isVerify) {
                                workNumber = SPUtil.getSPData("WorkNumber");
                                pwd = SPUtil.getSPData("PeoplePwd");
                                if (SPUtil.getSPBooleanData("OnlineMode")) {
                                    workNumber = SPUtil.getSPData("UserNCode");
                                    pwd = SPUtil.getSPData("UserPwd");
                                }
                            }
                            getVerifyDiscountResult(contentView.getContext(), orderId, workNumber, pwd, discountValue, isNormalDiscount);
                        }
                        break;
                }
            }
        };
        tvDisVerifyEnter = (TextView) contentView.findViewById(R.id.tvDisVerifyEnter);
        tvDisVerifyCancel = (TextView) contentView.findViewById(R.id.tvDisVerifyCancel);
        llDisVerify = (LinearLayout) contentView.findViewById(R.id.llDisVerify);
        llDisVerifyNum = (LinearLayout) contentView.findViewById(R.id.llDisVerifyNum);
        etDisVerifyNum = (EditText) contentView.findViewById(R.id.etDisVerifyNum);
        llDisVerifyPwd = (LinearLayout) contentView.findViewById(R.id.llDisVerifyPwd);
        etDisVerifyPwd = (EditText) contentView.findViewById(R.id.etDisVerifyPwd);
        rgDiscountType = (RadioGroup) contentView.findViewById(R.id.rgDiscountType);
        rbOrderNormalDis = (RadioButton) contentView.findViewById(R.id.rbOrderNormalDis);
        rbOrderAllDis = (RadioButton) contentView.findViewById(R.id.rbOrderAllDis);
        etDisVerifyDisValue = (EditText) contentView.findViewById(R.id.etDisVerifyDisValue);
        verifyDiscountNumberKeyboard = (NumberKeyboard) contentView.findViewById(R.id.verifyDiscountNumberKeyboard);
        // All three fields get false here, leaving verifyDiscountNumberKeyboard, wired below, as
        // their input path.
        InputKeyboardUtil.setEditTextShowInputOnFocus(etDisVerifyNum, false);
        InputKeyboardUtil.setEditTextShowInputOnFocus(etDisVerifyPwd, false);
        InputKeyboardUtil.setEditTextShowInputOnFocus(etDisVerifyDisValue, false);
        // Hides the credential section when no verification is needed; this matches the smaller
        // height chosen in the constructor.
        if (EmptyUtils.isNotEmpty(llDisVerify)) {
            llDisVerify.setVisibility(isVerify ? View.VISIBLE : View.GONE);
        }
        // The three focus listeners only ever set inputType; losing focus does not reset it, so
        // the last focused field stays the keyboard's target.
        etDisVerifyNum.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (hasFocus)
                    inputType = 1;
            }
        });
        etDisVerifyPwd.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (hasFocus)
                    inputType = 2;
            }
        });
        etDisVerifyDisValue.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (hasFocus)
                    inputType = 3;
            }
        });
        etDisVerifyDisValue.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // Snapshots the text before an edit only while it is still acceptable (under three
                // characters, or 100). For example, "99" is saved before a keystroke turns it into
                // "995", but "995" itself is never saved.
                if (StringUtil.getValue(s).trim().length() < 3
                        || Integer.parseInt(StringUtil.getValue(s)) == 100) {
                    oldDisValue = StringUtil.getValue(s).trim();
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String number = s.toString().trim();
                // Stops the recursion caused by the setText calls below: after "995" is rolled
                // back to "99", the new text equals oldDisValue and the watcher returns.
                if (number.equals(oldDisValue))
                    return;

                if (!StringUtil.getValue(number).trim().isEmpty()) {
                    // More than two digits is allowed only for exactly 100; anything else, such as
                    // "995" or "101", is replaced by oldDisValue with the cursor moved to the end.
                    if (StringUtil.getValue(number).trim().length() > 2
                            && Integer.parseInt(StringUtil.getValue(number)) != 100) {
                        etDisVerifyDisValue.setText(oldDisValue);
                        etDisVerifyDisValue.setSelection(oldDisValue.length());
                    } else if (StringUtil.getValue(number).trim().length() > 1
                            && StringUtil.getValue(number).trim().startsWith("0")) {
                        // Strips leading zeros via Integer.valueOf, so "05" becomes "5" and "00"
                        // becomes "0"; a lone "0" is left alone because the length must exceed
                        // one.
                        String num = String.valueOf(Integer.valueOf(number));
                        etDisVerifyDisValue.setText(num);
                        etDisVerifyDisValue.setSelection(num.length());
                    }
                }
            }
        });
        verifyDiscountNumberKeyboard.setOnKeyBoardClickListener(new NumberKeyboard.OnKeyBoardClickListener() {
            @Override
            public void onNumKeyClick(String value) {
                // Routes each key to the field named by inputType; the work number and password
                // calls pass 20 as the length argument.
                if (inputType == 1) {
                    NumberKeyboard.setEditTextAddNumWithZeroSuperposition(etDisVerifyNum, value, 20);
                } else if (inputType == 2) {
                    NumberKeyboard.setEditTextAddNumWithZeroSuperposition(etDisVerifyPwd, value, 20);
                } else if (inputType == 3) {
                    // The discount field uses a separate add routine with 3 passed, matching the
                    // watcher's three-digit ceiling.
                    NumberKeyboard.setEditTextAddNum(etDisVerifyDisValue, value, 3, true);
                }
            }

            @Override
            public void onDeleteKeyClick() {
                if (inputType == 1) {
                    NumberKeyboard.setEditTextDelete(etDisVerifyNum);
                } else if (inputType == 2) {
                    NumberKeyboard.setEditTextDelete(etDisVerifyPwd);
                } else if (inputType == 3) {
                    NumberKeyboard.setEditTextDelete(etDisVerifyDisValue);
                }
            }

            @Override
            public void onClearKeyClick() {
                if (inputType == 1) {
                    NumberKeyboard.setEditTextClear(etDisVerifyNum);
                } else if (inputType == 2) {
                    NumberKeyboard.setEditTextClear(etDisVerifyPwd);
                } else if (inputType == 3) {
                    NumberKeyboard.setEditTextClear(etDisVerifyDisValue);
                }
            }
        });
        tvDisVerifyEnter.setOnClickListener(onClickListener);
        tvDisVerifyCancel.setOnClickListener(onClickListener);
        // Keeps the look in line with the swapped click behaviour: the enter view is styled as
        // cancel and the cancel view as enter.
        if (isEnterCancelChange) {
            if (EmptyUtils.isNotEmpty(tvDisVerifyEnter))
                TextViewUtil.setCancelTextView(tvDisVerifyEnter);
            if (EmptyUtils.isNotEmpty(tvDisVerifyCancel))
                TextViewUtil.setEnterTextView(tvDisVerifyCancel);
        }
    }

    /**
     * 显示
     */
    public void show(Context context) {
        // Can re-display the same popup after dismiss(), because dismiss here does not clear
        // popWindow.
        if (popWindow != null)
            popWindow.showAtLocation(((AppCompatActivity) context).getWindow().getDecorView(), Gravity.CENTER, 0, 0);
    }

    /**
     * 关闭
     */
    @Override
    public void dismiss() {
        // Closes both this instance and the inner popup that holds the content.
        super.dismiss();
        if (popWindow != null)
            popWindow.dismiss();
    }

    /**
     * Callbacks for the three outcomes: user cancel, accepted discount (with the credentials that
     * were sent), and a server that is unreachable or returns 404 or 500.
     */
    public interface OnOrderDiscountEventListener {
        void onVerifyCancel();

        void onVerifySucceed(OrderAmount orderAmount, String lastSettleUserNumber, String lastSettleUserPwd);

        void onVerifyMobileServerError();
    }

    /**
     * Sends the discount request and drives the popup from its callback; workNumber and pwd are
     * whatever the click handler resolved, including stored credentials when isVerify is false.
     */
    public void getVerifyDiscountResult(final Context context, final String orderId, final String workNumber, final String pwd, final String disValue, final boolean isNormalDiscount) {
        if (smiDishP == null) {
            smiDishP = new SMIDishPImpl();
        }
        // Cleared so that a previous success cannot make this request's onFinish close the popup.
        isDiscountEfficient = false;
        smiDishP.verifyManualDiscount(context, orderId, workNumber, pwd, disValue, isNormalDiscount, new ApiCallback<BaseModel<OrderAmount>>() {
            @Override
            public void onStart() {
                // Disables whichever button currently submits, blocking repeat taps while the
                // request runs; onFinish re-enables it unless the popup closes.
                if (isEnterCancelChange)
                    tvDisVerifyCancel.setEnabled(false);
                else tvDisVerifyEnter.setEnabled(false);
            }

            @Override
            public void onSuccess(BaseModel<OrderAmount> model) {
                // When data is present, a blank dsAmount is treated as a rejection and the
                // server's error is shown; a non-blank one marks the discount accepted and keeps
                // the OrderAmount.
                if (EmptyUtils.isNotEmpty(model.data)) {
                    if (EmptyUtils.isEmpty(model.data)
                            || EmptyUtils.isEmpty(model.data.dsAmount)
                            || model.data.dsAmount.trim().isEmpty()) {
                        verifyFailureShowError(model, context);
                    } else {
                        isDiscountEfficient = true;
                        orderAmount = model.data;
                    }
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                // 404 and 500 close the popup and hand off to onVerifyMobileServerError instead of
                // showing a toast.
                if (code == 404 || code == 500) {
                    dismiss();
                    if (orderDiscountEventListener != null)
                        orderDiscountEventListener.onVerifyMobileServerError();
                } else {
                    if (EmptyUtils.isNotEmpty(msg)) {
                        // Connection failures are recognised by message text ("ailed" matches both
                        // capitalisations) and are handled like a server error.
                        if (msg.contains("ailed to connect to") || msg.contains("No route to host")) {
                            dismiss();
                            if (orderDiscountEventListener != null)
                                orderDiscountEventListener.onVerifyMobileServerError();
                            return;
                        }
                        // Timeouts only show a toast and leave the popup open for a retry.
                        if (msg.contains("time out") || msg.contains("timed out")
                                || msg.contains("timeout")) {//time out  timed out  timeout
                            CustomToast.showShortToastSafe(context, context.getResources().getString(R.string.home_pop_verify_time_out_error), R.layout.custom_view_custom_toast);
                            return;
                        }
                    }
                    // Blank messages and those mentioning an exception ("xception" matches either
                    // case) are replaced by the generic discount-error string; any other message
                    // is shown as is.
                    if (EmptyUtils.isEmpty(msg) || msg.contains("xception") || msg.trim().isEmpty()) {
                        msg = context.getResources().getString(R.string.home_pop_verify_discount_error);
                    }
                    CustomToast.showShortToastSafe(context, msg, R.layout.custom_view_custom_toast);
                }
            }

            @Override
            public void onFinish() {
                // On success, closes and passes the stored orderAmount plus the credentials
                // captured by this call; otherwise re-enables the button disabled in onStart.
                if (isDiscountEfficient) {
                    dismiss();
                    if (orderDiscountEventListener != null)
                        orderDiscountEventListener.onVerifySucceed(orderAmount, workNumber, pwd);
                } else if (isEnterCancelChange)
                    tvDisVerifyCancel.setEnabled(true);
                else tvDisVerifyEnter.setEnabled(true);
            }
        });
    }

    /**
     * Shows model.error, falling back to the generic discount-error string when it is null or
     * blank.
     */
    private void verifyFailureShowError(BaseModel<OrderAmount> model, Context context) {
        String error = model.error;
        if (EmptyUtils.isEmpty(error)
                || error.trim().isEmpty()) {
            error = context.getResources().getString(R.string.home_pop_verify_discount_error);
        }
        CustomToast.showShortToastSafe(context, error, R.layout.custom_view_custom_toast);
    }
}
