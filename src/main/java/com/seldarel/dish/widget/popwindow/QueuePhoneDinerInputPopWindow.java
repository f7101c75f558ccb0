/*
 * Collects the party size and phone number for a queue entry in a popup that shows itself as soon
 * as it is constructed. When no number is being taken, only the phone is asked for. The
 * constructor stores the take-number flag first, then handleLogic wires the views, an on-screen
 * number keyboard and the buttons, and only after that is the window built and centred on the
 * activity's decor view. The inputType field, switched by focus changes, decides which field the
 * keyboard edits. A text watcher normalises the party size and keeps the plus and minus styling in
 * step. Confirming checks both values, dismisses the popup and then passes them to the registered
 * listener.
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
import android.widget.TextView;

import com.blankj.utilcode.utils.EmptyUtils;
import com.blankj.utilcode.utils.RegexUtils;
import com.seldarel.dish.R;
import com.seldarel.dish.util.TextViewUtil;
import com.seldarel.dish.util.data.SPUtil;
import com.seldarel.dish.util.data.StringUtil;
import com.seldarel.dish.util.keyboard.InputKeyboardUtil;
import com.seldarel.dish.widget.CustomToast;
import com.seldarel.dish.widget.NumberKeyboard;

/**
 * 描述：排号电话就餐人数输入弹窗
 */
public class QueuePhoneDinerInputPopWindow extends CustomPopWindow {

    /**
     * The window actually on screen; show and dismiss forward to it.
     */
    private CustomPopWindow popWindow;
    private TextView tvQueueEnter, tvQueueCancel;
    //就餐人数
    private LinearLayout llQueueDinerInput;
    private LinearLayout llQueueDinerReduce;
    private TextView tvQueueDinerReduce;
    private EditText etQueueDiner;
    private LinearLayout llQueueDinerAdd;
    private TextView tvQueueDinerAdd;
    /**
     * Must be set before handleLogic runs, because it decides whether the party-size row is
     * visible, which field the keyboard starts on, and whether an empty or zero size is rejected
     * on confirm.
     */
    private boolean isTakeNumber;//是否为取号
    //手机号码
    private LinearLayout llQueuePhoneInput;
    private EditText etQueuePhone;

    /**
     * 自定义键盘
     */
    private NumberKeyboard queueDinerNumberKeyboard;
    /**
     * Routes keyboard keys: 0 edits etQueueDiner (at most 3 digits) and 1 edits etQueuePhone (at
     * most 11 digits); the focus listeners switch it.
     */
    public int inputType = 0;//0为数量输入，1为手机号输入
    /**
     * True while the party-size field still holds the stored default, so the next change replaces
     * that value instead of extending it.
     */
    private boolean isDefaultDish = false;
    private String defaultDiner = "";
    /**
     * Party-size text as it was just before the latest change, recorded in beforeTextChanged and
     * compared with defaultDiner.
     */
    private String oldDiner = "";
    /**
     * When true, the two buttons swap roles: tvQueueCancel checks and confirms, while tvQueueEnter
     * only closes.
     */
    private boolean isEnterCancelChange = false;

    /**
     * Context must be an AppCompatActivity, because its decor view anchors the popup.
     */
    public QueuePhoneDinerInputPopWindow(Context context, boolean isTakeNumber) {
        super(context);
        this.isTakeNumber = isTakeNumber;

        View view = LayoutInflater.from(context).inflate(R.layout.pop_queue_phone_diner_input, null);

        handleLogic(view);

        popWindow = new PopupWindowBuilder(context)
                .setView(view)
                .size(context.getResources().getDimensionPixelOffset(R.dimen.dp_450), context.getResources().getDimensionPixelOffset(R.dimen.dp_700))
                .create()
                .showAtLocation(((AppCompatActivity) context).getWindow().getDecorView(), Gravity.CENTER, 0, 0);

    }

    public void setQueueDinerInputListener(QueuePhoneDinerInputListener orderDinerInputListener) {
        this.orderDinerInputListener = orderDinerInputListener;
    }

    /**
     * May stay null; confirming then only closes the popup.
     */
    private QueuePhoneDinerInputListener orderDinerInputListener;

    //处理逻辑
    private void handleLogic(View view) {
        //确定与取消按钮是否互换
        isEnterCancelChange = SPUtil.getSPBooleanData("enterCancelChange");

        //就餐人数输入
        tvQueueEnter = (TextView) view.findViewById(R.id.tvQueueEnter);
        tvQueueCancel = (TextView) view.findViewById(R.id.tvQueueCancel);
        llQueueDinerInput = (LinearLayout) view.findViewById(R.id.llQueueDinerInput);
        llQueueDinerInput.setVisibility(isTakeNumber ? View.VISIBLE : View.GONE);
        // Without taking a number the party-size row is hidden, so the keyboard starts on the
        // phone field.
        inputType = isTakeNumber ? 0 : 1;

        llQueueDinerReduce = (LinearLayout) view.findViewById(R.id.llQueueDinerReduce);
        tvQueueDinerReduce = (TextView) view.findViewById(R.id.tvQueueDinerReduce);
        etQueueDiner = (EditText) view.findViewById(R.id.etQueueDiner);
        if (etQueueDiner != null) {
            // The default is written before the text watcher is attached, so this setText is
            // neither cut nor normalised. Selecting all and setting isDefaultDish let the first
            // key press replace it.
            defaultDiner = SPUtil.getSPData("OrderDinerDefault");
            if (!EmptyUtils.isEmpty(defaultDiner) && !defaultDiner.trim().isEmpty()) {
                isDefaultDish = true;
                etQueueDiner.setText(defaultDiner);
                etQueueDiner.selectAll();
                dishAddReduceStyle(defaultDiner);
            }
        }

        //电话输入
        llQueuePhoneInput = (LinearLayout) view.findViewById(R.id.llQueuePhoneInput);
        etQueuePhone = (EditText) view.findViewById(R.id.etQueuePhone);
        // Hidden when the QueueWithoutPhone preference is set; the confirm branches then skip the
        // phone check too.
        llQueuePhoneInput.setVisibility(SPUtil.getSPBooleanData("QueueWithoutPhone") ? View.GONE : View.VISIBLE);

        llQueueDinerAdd = (LinearLayout) view.findViewById(R.id.llQueueDinerAdd);
        tvQueueDinerAdd = (TextView) view.findViewById(R.id.tvQueueDinerAdd);

        //自定义键盘
        queueDinerNumberKeyboard = (NumberKeyboard) view.findViewById(R.id.queueDinerNumberKeyboard);
        // Both fields are passed false; their digits arrive through the NumberKeyboard listener
        // below.
        InputKeyboardUtil.setEditTextShowInputOnFocus(etQueueDiner,false);
        InputKeyboardUtil.setEditTextShowInputOnFocus(etQueuePhone,false);
        //输入框获取焦点改变类型
        etQueueDiner.setOnFocusChangeListener((view1, hasFoucus) -> {
            if (hasFoucus) inputType = 0;
        });
        etQueuePhone.setOnFocusChangeListener((view1,hasFoucus)->{
            if (hasFoucus)  inputType=1;
        });

        etQueueDiner.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                if (charSequence != null) {
                    oldDiner = charSequence.toString().trim();
                }
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Keeps the cursor at the end so that new digits follow the existing ones.
                etQueueDiner.setSelection(charSequence.toString().length());
            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (editable != null) {
                    String newNumber = editable.toString().trim();

                    // First change after the default: only the last character is kept. With
                    // default "4", typing 6 gives "46" and the field becomes "6"; deleting to
                    // empty leaves it empty. isDefaultDish is cleared first, so the nested setText
                    // does not take this branch again.
                    if (isDefaultDish && oldDiner.equalsIgnoreCase(defaultDiner)) {
                        isDefaultDish = false;
                        newNumber = newNumber.trim().isEmpty() ? newNumber : newNumber.substring(newNumber.length() - 1);
                        etQueueDiner.setText(newNumber);
                        dishAddReduceStyle(newNumber);
                        return;
                    }

                    // Strips leading zeros: "07" becomes "7" and "00" becomes "0". A lone "0" is
                    // left as is, so the confirm check can reject it. The setText re-enters this
                    // watcher with the cleaned value.
                    if (!EmptyUtils.isEmpty(newNumber) && newNumber.startsWith("0")) {
                        if (Integer.parseInt(newNumber) != 0 || newNumber.equalsIgnoreCase("00")) {
                            newNumber = String.valueOf(Integer.valueOf(newNumber));
                            etQueueDiner.setText(newNumber);
                        }
                    }
                    dishAddReduceStyle(newNumber);
                }
            }
        });

        queueDinerNumberKeyboard.setOnKeyBoardClickListener(new NumberKeyboard.OnKeyBoardClickListener() {
            @Override
            public void onNumKeyClick(String num) {
                // The 3-digit limit for the party size fits the 999 ceiling of the add button.
                if(inputType==0)
                    NumberKeyboard.setEditTextAddNum(etQueueDiner, num,3,true);
                else
                    NumberKeyboard.setEditTextAddNum(etQueuePhone, num,11,true);

            }

            @Override
            public void onDeleteKeyClick() {
                if(inputType==0)
                    NumberKeyboard.setEditTextDelete(etQueueDiner);
                else
                    NumberKeyboard.setEditTextDelete(etQueuePhone);

            }

            @Override
            public void onClearKeyClick() {
                if(inputType==0)
                    NumberKeyboard.setEditTextClear(etQueueDiner);
                else
                    NumberKeyboard.setEditTextClear(etQueuePhone);

            }
        });

        // One listener serves both buttons and the plus and minus rows, branching on the view id.
        View.OnClickListener onClick = v -> {
            int id = v.getId();
            if (id == R.id.tvQueueCancel) {
                // With swapped roles this button confirms. The party size must be non-empty and
                // non-zero only when taking a number. The phone must pass
                // RegexUtils.isMobileSimple unless QueueWithoutPhone is set. Any failure shows a
                // toast and keeps the popup open.
                if (isEnterCancelChange) {
                    String orderDinerNum = etQueueDiner.getText().toString().trim();
                    if (isTakeNumber && (EmptyUtils.isEmpty(orderDinerNum) || StringUtil.isStringZero(orderDinerNum))) {
                        CustomToast.showShortToastSafe(view.getContext(), R.string.home_pop_verify_order_dish_invalid, R.layout.custom_view_custom_toast);
                        return;
                    }
                    String orderPhone = etQueuePhone.getText().toString().trim();
                    if (!SPUtil.getSPBooleanData("QueueWithoutPhone")) {
                        if (EmptyUtils.isEmpty(orderPhone) || StringUtil.getValue(orderPhone).trim().isEmpty() || !RegexUtils.isMobileSimple(StringUtil.getValue(orderPhone))) {
                            CustomToast.showShortToastSafe(view.getContext(), R.string.home_pop_queue_phone_invalid, R.layout.custom_view_custom_toast);
                            return;
                        }
                    }

                    // The popup is closed before the callback runs.
                    this.dismiss();
                    if (orderDinerInputListener != null) {
                        orderDinerInputListener.queuePhoneDinerInputFinished(orderDinerNum, orderPhone);
                    }
                } else {
                    this.dismiss();
                }
            } else if (id == R.id.tvQueueEnter) {
                // Mirror of the cancel branch: unless the roles are swapped, this button confirms
                // with the same checks.
                if (isEnterCancelChange) {
                    this.dismiss();
                } else {
                    String orderDinerNum = etQueueDiner.getText().toString().trim();
                    if (isTakeNumber && (EmptyUtils.isEmpty(orderDinerNum) || StringUtil.isStringZero(orderDinerNum))) {
                        CustomToast.showShortToastSafe(view.getContext(), R.string.home_pop_verify_order_dish_invalid, R.layout.custom_view_custom_toast);
                        return;
                    }
                    String orderPhone = etQueuePhone.getText().toString().trim();
                    if (!SPUtil.getSPBooleanData("QueueWithoutPhone")) {
                        if (EmptyUtils.isEmpty(orderPhone) || StringUtil.getValue(orderPhone).trim().isEmpty() || !RegexUtils.isMobileSimple(StringUtil.getValue(orderPhone))) {
                            CustomToast.showShortToastSafe(view.getContext(), R.string.home_pop_queue_phone_invalid, R.layout.custom_view_custom_toast);
                            return;
                        }
                    }

                    this.dismiss();
                    if (orderDinerInputListener != null) {
                        orderDinerInputListener.queuePhoneDinerInputFinished(orderDinerNum, orderPhone);
                    }
                }
            } else if (id == R.id.llQueueDinerReduce) {
                if (etQueueDiner != null) {
                    String userNumStr = etQueueDiner.getText().toString().trim();
                    if (!EmptyUtils.isEmpty(userNumStr)) {
                        int userNum = Integer.parseInt(userNumStr);
                        // The count never drops below 1, and an empty field is left untouched.
                        // Clearing isDefaultDish matters: with a default of "12", reducing to "11"
                        // would otherwise be cut to "1" by the watcher.
                        if (userNum > 1) {
                            userNum = userNum - 1;
                            isDefaultDish = false;
                            String newNum = String.valueOf(userNum);
                            etQueueDiner.setText(newNum);
                            etQueueDiner.setSelection(newNum.length());
                        }
                    }
                }

            } else if (id == R.id.llQueueDinerAdd) {
                if (etQueueDiner != null) {
                     String userNumStr = etQueueDiner.getText().toString().trim();

                    if (!EmptyUtils.isEmpty(userNumStr)) {
                        int userNum = Integer.parseInt(userNumStr);
                        userNum = userNum + 1;
                        isDefaultDish = false;
                        // Capped at 999, so 999 stays 999.
                        if (userNum > 999) {
                            userNum = 999;
                        }
                        String newNum = String.valueOf(userNum);
                        etQueueDiner.setText(newNum);
                        etQueueDiner.setSelection(newNum.length());
                    } else {// 如果没有输入初始值为1
                        // An empty field starts at 1.
                        etQueueDiner.setText("1");
                        etQueueDiner.setSelection(userNumStr.length());
                    }
                }
            }
        };

        tvQueueEnter.setOnClickListener(onClick);
        tvQueueCancel.setOnClickListener(onClick);

        llQueueDinerReduce.setOnClickListener(onClick);
        llQueueDinerAdd.setOnClickListener(onClick);

        // 判断"确定"是否为改变
        if (isEnterCancelChange) {
            if (tvQueueEnter != null) TextViewUtil.setCancelTextView(tvQueueEnter);
            if (tvQueueCancel != null) TextViewUtil.setEnterTextView(tvQueueCancel);
        }
    }

    /**
     * 设置点餐数量“增减”的样式
     *
     * @param orderDinerNum 数量
     */
    private void dishAddReduceStyle(String orderDinerNum) {
        // Greys the minus button below 2, because reducing stops at 1, and greys the plus button
        // at 999 or more. For example, "1" gives a grey minus and a yellow plus, and "999" gives a
        // yellow minus and a grey plus. Empty text greys both.
        if (!EmptyUtils.isEmpty(orderDinerNum)) {
            if (tvQueueDinerReduce != null) {
                int dishNum = Integer.parseInt(orderDinerNum);
                if (dishNum < 2) {
                    tvQueueDinerReduce.setBackgroundResource(R.drawable.shape_oval_gery);
                } else {
                    tvQueueDinerReduce.setBackgroundResource(R.drawable.shape_oval_yellow);
                }
            }

            if (tvQueueDinerAdd != null) {
                int dishNum = Integer.parseInt(orderDinerNum);
                if (dishNum >= 999) {
                    tvQueueDinerAdd.setBackgroundResource(R.drawable.shape_oval_gery);
                } else {
                    tvQueueDinerAdd.setBackgroundResource(R.drawable.shape_oval_yellow);
                }
            }
        } else {
            if (tvQueueDinerReduce != null) tvQueueDinerReduce.setBackgroundResource(R.drawable.shape_oval_gery);
            if (tvQueueDinerAdd != null) tvQueueDinerAdd.setBackgroundResource(R.drawable.shape_oval_gery);
        }
    }

    /**
     * Shows the same window again at the centre; the constructor has already shown it once.
     */
    public void show(Context context) {
        if (popWindow != null)
            popWindow.showAtLocation(((AppCompatActivity) context).getWindow().getDecorView(), Gravity.CENTER, 0, 0);
    }

    @Override
    public void dismiss() {
        // Closes both the base window and the inner popWindow.
        super.dismiss();
        if (popWindow != null)
            popWindow.dismiss();
    }

    /**
     * 输入完成监听
     */
    public interface QueuePhoneDinerInputListener {

        /**
         * Receives the trimmed party size and phone; either may be empty when its check is
         * skipped.
         */
        void queuePhoneDinerInputFinished(String orderDinerNum, String orderPhone);

    }
}
