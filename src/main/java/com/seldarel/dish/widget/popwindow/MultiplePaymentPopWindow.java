/*
 * Collects one amount for a split payment and reports it through OnMultiplePaymentClick, either
 * adding a new pay way (setPayWayPayment) or editing an existing PayOff (setPayOff). The
 * constructor inflates the layout, wires the views in handleLogic and shows a full-screen popup
 * over the activity at once, so the context must be an AppCompatActivity. One of the setters
 * should then fill in the amount due and the input field. The isModify flag set by those setters
 * decides whether the text watcher and the confirm button look at curPayWay or curPayOff. Only
 * cash may be overpaid and produce change, and dismiss releases the inner popup, after which show
 * does nothing.
 */
package com.seldarel.dish.widget.popwindow;

import android.content.Context;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.seldarel.dish.R;
import com.seldarel.dish.entity.db.PayWay;
import com.seldarel.dish.entity.payment.PayOff;
import com.seldarel.dish.entity.payment.PayWayType;
import com.seldarel.dish.util.EditInputFilter;
import com.seldarel.dish.util.data.StringUtil;
import com.seldarel.dish.widget.ChatEditText;
import com.seldarel.dish.widget.CustomToast;

import java.math.BigDecimal;

/**
 * 多次付款界面弹框
 */
public class MultiplePaymentPopWindow extends CustomPopWindow {

    /**
     * Inner popup that is actually displayed; dismiss sets it to null, which turns show into a
     * no-op.
     */
    private CustomPopWindow popWindow;

    private ImageView ivMultiplePaymentBack;
    private TextView tvMultiplePaymentPayWay;
    private TextView tvMultiplePaymentNeedPay;
    private LinearLayout llMultiplePaymentInput;
    private ChatEditText etMultiplePayment;
    private LinearLayout llMultiplePaymentChange;
    private TextView tvMultiplePaymentChange;
    private Button btMultiplePaymentEnsure;

    //是否是修改多次付款的结账方式
    private boolean isModify = false;
    /**
     * True while the input still holds the default amount written by a setter; the first edit that
     * differs from it clears the flag and replaces the whole text with the typed character.
     */
    private boolean isDefaultPayment = true;

    /**
     * Read only in add mode; setPayWayPayment with a null pay way keeps the previous value.
     */
    private PayWay curPayWay = null;
    /**
     * Read only in modify mode, where its payType decides whether overpayment and change are
     * allowed.
     */
    private PayOff curPayOff = null;
    /**
     * Amount still due, compared with the entered payment both for the live change and on confirm.
     */
    private String needPayment = "0.00";

    private OnMultiplePaymentClick multiplePaymentClick = null;

    public MultiplePaymentPopWindow(Context context) {
        super(context);
        View contentView = LayoutInflater.from(context).inflate(R.layout.pop_multiple_payment, null);
        handleLogic(contentView);
        // Soft input is kept visible so the keyboard is up for the amount field as soon as the
        // popup appears.
        popWindow = new PopupWindowBuilder(context)
                .setView(contentView)
                .size(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
                .setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE)
                .create()
                .showAtLocation(((AppCompatActivity)context).getWindow().getDecorView(), Gravity.CENTER, 0, 0);

    }

    public void setMultiplePaymentClick(OnMultiplePaymentClick listener) {
        this.multiplePaymentClick = listener;
    }

    private void handleLogic(View contentView) {
        // One listener serves both the back and confirm buttons and dispatches on the view id.
        View.OnClickListener onClickListener = view -> {
            int id = view.getId();
            if (id == R.id.btMultiplePaymentEnsure) {
                // Each check below shows a toast and returns with the popup still open, so the
                // callback fires only when all of them pass.
                if (!isModify && (curPayWay == null)) {
                    CustomToast.showShortToastSafe(contentView.getContext(), R.string.counter_multiple_payment_ensure_pay_way_null,
                            R.layout.custom_view_custom_toast);
                    return;
                }
                if (isModify && (curPayOff == null)) {
                    CustomToast.showShortToastSafe(contentView.getContext(), R.string.counter_multiple_payment_ensure_pay_way_null,
                            R.layout.custom_view_custom_toast);
                    return;
                }
                String payment = "";
                if (etMultiplePayment != null) {
                    payment = StringUtil.getValue(etMultiplePayment.getText());
                }
                // An amount that parses to zero is rejected in the same way as an empty one.
                if (payment.trim().isEmpty() || (StringUtil.getDecimalValue(payment).doubleValue() ==0.0))
                {
                    CustomToast.showShortToastSafe(contentView.getContext(), R.string.counter_multiple_payment_ensure_payment_empty,
                            R.layout.custom_view_custom_toast);
                    return;
                }
                if (needPayment == null || needPayment.trim().isEmpty()) {
                    CustomToast.showShortToastSafe(contentView.getContext(), R.string.counter_multiple_payment_ensure_need_pay_null,
                            R.layout.custom_view_custom_toast);
                    return;
                }

                // A result of zero or more means part of the amount is still due; a negative
                // result means overpayment, e.g. due 50.00 and paid 80 gives -30.
                BigDecimal changeValue = StringUtil.getDecimalValue(needPayment).subtract(StringUtil.getDecimalValue(payment));
                String finalPayment = null;
                String change = "";
                //需付款金额小于支付金额
                if (changeValue.doubleValue() < 0) {
                    //如果是添加新的支付方式，则一定要是现金的支付方式，才能出现反差金额
                    if (!isModify && (curPayWay != null) && !curPayWay.type.equalsIgnoreCase(PayWayType.CASH.getPayWayType()))
                    {
                        CustomToast.showShortToastSafe(contentView.getContext(), R.string.counter_multiple_payment_ensure_change_below_zero,
                                R.layout.custom_view_custom_toast);
                        return;
                    }
                    //如果是修改已有的支付方式，则一定要原来是现金的支付方式，才能出现反差金额
                    if (isModify && (curPayOff != null) && !curPayOff.payType.equalsIgnoreCase(PayWayType.CASH.getPayWayType()))
                    {
                        CustomToast.showShortToastSafe(contentView.getContext(), R.string.counter_multiple_payment_ensure_change_below_zero,
                                R.layout.custom_view_custom_toast);
                        return;
                    }
                    // Overpayment settles the whole amount, so nothing remains due and the excess
                    // becomes the change, 30 in the example above.
                    finalPayment = "0.00";
                    change = StringUtil.getDecimalStrValue(changeValue.abs());
                } else {
                    // Underpayment: due 50.00 and paid 20 passes 30 as the remaining amount, with
                    // change left empty except for an edited cash entry, which gets zero change.
                    finalPayment = StringUtil.getDecimalStrValue(changeValue);
                    //如果是修改已有的现金支付方式，则设置找零金额
                    if (isModify && (curPayOff != null) && curPayOff.payType.equalsIgnoreCase(PayWayType.CASH.getPayWayType())) {
                        change = "0.00";
                    }
                }
                // The popup is closed before the callback runs, so the listener sees it already
                // dismissed.
                dismiss();
                if (multiplePaymentClick != null) {
                    multiplePaymentClick.paymentEnsure(payment, finalPayment, change);
                }
            } else if (id == R.id.ivMultiplePaymentBack){
                dismiss();
            }
        };
        ivMultiplePaymentBack = contentView.findViewById(R.id.ivMultiplePaymentBack);
        tvMultiplePaymentPayWay = contentView.findViewById(R.id.tvMultiplePaymentPayWay);
        tvMultiplePaymentNeedPay = contentView.findViewById(R.id.tvMultiplePaymentNeedPay);
        llMultiplePaymentInput = contentView.findViewById(R.id.llMultiplePaymentInput);
        etMultiplePayment = contentView.findViewById(R.id.etMultiplePayment);
        llMultiplePaymentChange = contentView.findViewById(R.id.llMultiplePaymentChange);
        tvMultiplePaymentChange = contentView.findViewById(R.id.tvMultiplePaymentChange);
        btMultiplePaymentEnsure = contentView.findViewById(R.id.btMultiplePaymentEnsure);

        InputFilter[] etFiles = {new EditInputFilter(1000000, 2)};
        etMultiplePayment.setFilters(etFiles);
        etMultiplePayment.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Keeps the cursor after the last character so each typed digit is appended.
                etMultiplePayment.setSelection(charSequence.toString().length());
            }

            // Also runs for the setText call below; on that second pass the flag is already false,
            // so it goes straight to the change update.
            @Override
            public void afterTextChanged(Editable editable) {
                //首次输入时用新输入的字符替换默认金额
                if (isDefaultPayment && (editable != null) && (!editable.toString().isEmpty())
                        && ((isModify && (curPayOff != null) && !editable.toString().equalsIgnoreCase(curPayOff.payment)) ||
                            (!isModify && (!editable.toString().equalsIgnoreCase(needPayment))))) {
                    // Text equal to the default is ignored, so the setters' own setText calls do
                    // not clear the flag; any other first edit keeps only its last character, so
                    // backspacing "50.00" to "50.0" leaves "0".
                    isDefaultPayment = false;
                    String substring = editable.toString().substring(editable.toString().length() -1);
                    etMultiplePayment.setText(substring);
                    return;
                }
                // Live change is shown only for cash. In add mode nothing is shown until curPayWay
                // is set.
                if (((isModify && (curPayOff != null) && (curPayOff.payType != null) && (tvMultiplePaymentChange != null)
                            && curPayOff.payType.equalsIgnoreCase(PayWayType.CASH.getPayWayType()))) ||
                        ((!isModify) && (curPayWay != null) && (curPayWay.type != null) && (tvMultiplePaymentChange != null)
                                && curPayWay.type.equalsIgnoreCase(PayWayType.CASH.getPayWayType()))) {
                    if (editable != null) {
                        String paymentStr = editable.toString().trim();
                        if (!paymentStr.trim().isEmpty()) {
                            // Change is the entered amount minus the amount due, shown as "0" when
                            // not positive: due 50.00 and entered 80 shows 30.
                            BigDecimal value = StringUtil.getDecimalValue(paymentStr).subtract(StringUtil.getDecimalValue(needPayment));
                            if (value.doubleValue() > 0) {
                                tvMultiplePaymentChange.setText(StringUtil.getDecimalStrValue(value));
                            } else {
                                tvMultiplePaymentChange.setText("0");
                            }
                        } else {
                            tvMultiplePaymentChange.setText("0");
                        }
                    }
                }
            }
        });

        ivMultiplePaymentBack.setOnClickListener(onClickListener);
        btMultiplePaymentEnsure.setOnClickListener(onClickListener);
    }

    /**
     * Shows the same popup again; it does nothing after dismiss, and the context must again be an
     * AppCompatActivity.
     */
    public void show(Context context) {
        if (popWindow != null) {
            popWindow.showAtLocation(((AppCompatActivity)context).getWindow().getDecorView(), Gravity.CENTER, 0, 0);
        }
    }

    /**
     * Switches to add mode and resets the default flag before setText, so the watcher sees the new
     * default and leaves it intact.
     */
    public void setPayWayPayment(PayWay payWay, String payment) {
        isModify = false;
        isDefaultPayment = true;
        if (payWay != null) {
            curPayWay = payWay;
            if (tvMultiplePaymentPayWay != null) {
                tvMultiplePaymentPayWay.setText(StringUtil.getValue(payWay.name));
            }
            // The change row is shown only for cash, matching the confirm rule that only cash can
            // be overpaid.
            if ((payWay.type != null) && (payWay.type.equalsIgnoreCase(PayWayType.CASH.getPayWayType()))) {
                if (llMultiplePaymentChange != null) {
                    llMultiplePaymentChange.setVisibility(View.VISIBLE);
                }
            } else {
                if (llMultiplePaymentChange != null) {
                    llMultiplePaymentChange.setVisibility(View.GONE);
                }
            }
        }
        if ((payment != null) && !payment.trim().isEmpty()) {
            // The amount is stored before the zero check, and that check runs only when the due
            // label exists.
            needPayment = payment;
            if (tvMultiplePaymentNeedPay != null) {
                // An amount due of zero or less closes the popup with a toast, because nothing is
                // left to pay.
                if (StringUtil.getDecimalValue(payment).doubleValue() <= 0) {
                    CustomToast.showShortToastSafe(tvMultiplePaymentNeedPay.getContext(), R.string.counter_multiple_payment_ensure_need_pay_zero,
                            R.layout.custom_view_custom_toast);
                    dismiss();
                    return;
                }
                tvMultiplePaymentNeedPay.setText(payment);
            }
            if (etMultiplePayment != null) {
                etMultiplePayment.setText(payment);
                // Selecting all makes the first keystroke replace the default amount.
                etMultiplePayment.selectAll();
                etMultiplePayment.setFocusable(true);
                etMultiplePayment.setFocusableInTouchMode(true);
                etMultiplePayment.requestFocus();
            }
        }
    }

    /**
     * Modify mode: the needPayment parameter is the amount due and shadows the field until it is
     * assigned. The flags and curPayOff are set before the input text, so the watcher compares
     * against payOff.payment.
     */
    public void setPayOff(PayOff payOff, String needPayment) {
        isDefaultPayment = true;
        isModify = true;
        if (payOff != null) {
            curPayOff = payOff;
            if (tvMultiplePaymentPayWay != null) {
                tvMultiplePaymentPayWay.setText(StringUtil.getValue(payOff.payWay));
            }

            if ((needPayment != null) && !needPayment.trim().isEmpty()) {
                this.needPayment = needPayment;
                if (tvMultiplePaymentNeedPay != null) {
                    if (StringUtil.getDecimalValue(needPayment).doubleValue() <= 0) {
                        CustomToast.showShortToastSafe(tvMultiplePaymentNeedPay.getContext(), R.string.counter_multiple_payment_ensure_need_pay_zero,
                                R.layout.custom_view_custom_toast);
                        dismiss();
                        return;
                    }
                    tvMultiplePaymentNeedPay.setText(needPayment);
                }
            }

            // The change row is made visible only for cash entries with a positive stored change;
            // otherwise its visibility is left as it was.
            if ((payOff.payType != null) && (payOff.change != null) && !payOff.change.trim().isEmpty() &&
                    payOff.payType.equalsIgnoreCase(PayWayType.CASH.getPayWayType()) &&
                    (StringUtil.getDecimalValue(payOff.change).doubleValue() > 0)) {
                if (llMultiplePaymentChange != null) {
                    llMultiplePaymentChange.setVisibility(View.VISIBLE);
                    tvMultiplePaymentChange.setText(payOff.change);
                }
            }
            if ((payOff.payment != null) && !payOff.payment.trim().isEmpty()) {
                if (etMultiplePayment != null) {
                    etMultiplePayment.setText(payOff.payment);
                    etMultiplePayment.selectAll();
                    etMultiplePayment.setFocusable(true);
                    etMultiplePayment.setFocusableInTouchMode(true);
                    etMultiplePayment.requestFocus();
                }
            }
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Clearing the reference makes later show calls and repeated dismiss calls skip the inner
        // popup.
        if (popWindow != null) {
            popWindow.dismiss();
            popWindow = null;
        }
    }

    public interface OnMultiplePaymentClick {
        /**
         * The second argument receives the amount still due after this payment, not the amount due
         * before it, and change is empty when none applies.
         */
        void paymentEnsure(String payment, String needPayment, String change);
    }

}
