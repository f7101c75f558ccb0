/*
 * A diner-count popup for an order, shown centred over an activity: an EditText driven by an
 * on-screen NumberKeyboard, minus and plus buttons, and confirm and cancel buttons. The
 * constructor inflates the layout, wires everything in handleLogic, then builds and shows an inner
 * CustomPopWindow; show and dismiss act on that inner window. Shared preferences decide three
 * things: whether confirm and cancel swap roles, whether zero is accepted, and which default count
 * is preselected. A text watcher normalizes each edit and recolors the buttons through
 * dishAddReduceStyle. A valid count is handed to OnOrderDinerInputListener after the popup closes.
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
import com.seldarel.dish.R;
import com.seldarel.dish.util.TextViewUtil;
import com.seldarel.dish.util.data.SPUtil;
import com.seldarel.dish.util.data.StringUtil;
import com.seldarel.dish.util.keyboard.InputKeyboardUtil;
import com.seldarel.dish.widget.CustomToast;
import com.seldarel.dish.widget.NumberKeyboard;

/**
 * @description:点餐顾客人数输入弹框
 */
public class OrderDinerInputPopWindow extends CustomPopWindow {

    //取消保留、确定保留切换
    private boolean isEnterCancelChange = false;
    /**
     * Window built in the constructor that holds the inflated content; show and dismiss delegate
     * to it.
     */
    private CustomPopWindow popWindow;

    //---------------顾客人数---------------
    private TextView tvOrderDinerEnter;//确定
    private TextView tvOrderDinerCancel;//取消
    private LinearLayout llOrderDinerInput;
    private LinearLayout llOrderDinerReduce;//减少人数按钮
    private TextView tvOrderDinerReduce;//减少人数按钮
    private LinearLayout llOrderDinerAdd;//添加人数按钮
    private TextView tvOrderDinerAdd;//添加人数按钮
    private EditText etOrderDiner;//顾客人数
    private NumberKeyboard orderDinerNumberKeyboard;
    //默认人数不为空的情况
    private boolean isDefaultDish = false;
    /**
     * Default count read from preferences in handleLogic; afterTextChanged compares oldDiner with
     * it to spot the first edit made over the preselected default.
     */
    private String defaultDiner = "";
    /**
     * Trimmed text captured in beforeTextChanged and read by afterTextChanged during the same
     * edit.
     */
    private String oldDiner = "";
    //接口
    private OnOrderDinerInputListener orderDinerInputListener;

    public void setOrderDinerInputListener(OnOrderDinerInputListener orderDinerInputListener) {
        this.orderDinerInputListener = orderDinerInputListener;
    }

    /**
     * The context must be an AppCompatActivity, because it is cast to one to reach the decor view.
     * The popup is shown immediately at dp_400 by dp_460.
     */
    public OrderDinerInputPopWindow(Context context) {
        super(context);
        View contentView = LayoutInflater.from(context).inflate(R.layout.pop_order_diner_input, null);
        handleLogic(contentView);
        popWindow = new PopupWindowBuilder(context)
                .setView(contentView)
                .size(context.getResources().getDimensionPixelOffset(R.dimen.dp_400), context.getResources().getDimensionPixelOffset(R.dimen.dp_460))
                .create()
                .showAtLocation(((AppCompatActivity) context).getWindow().getDecorView(), Gravity.CENTER, 0, 0);
    }

    /**
     * Preferences are read once per instance, so changing them later does not affect a popup that
     * already exists.
     */
    private void handleLogic(final View contentView) {
        //isEnterCancelChange :取消保留、确定保留切换
        isEnterCancelChange = SPUtil.getSPBooleanData("enterCancelChange");
        //是否屏蔽顾客人数为0的验证规则
        final boolean orderDinerZeroVerifyShield = SPUtil.getSPBooleanData("OrderDinerZeroVerifyShield");
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String input;
                switch (v.getId()) {
                    // When roles are swapped, the view with this id shows the confirm text (see
                    // the end of handleLogic), so this branch validates and submits.
                    case R.id.tvOrderDinerCancel:
                        //"取消保留、确定保留"切换
                        if (isEnterCancelChange) {
                            input = etOrderDiner.getText().toString().trim();
                            // Rejects empty or blank input, and zero unless
                            // OrderDinerZeroVerifyShield is set. For example, "0" with the shield
                            // off shows the toast and returns, leaving the popup open.
                            if (EmptyUtils.isEmpty(input) || StringUtil.getValue(input).trim().isEmpty() ||
                                    (!orderDinerZeroVerifyShield && StringUtil.isStringZero(input))) {
                                //提示禁止0下单
                                CustomToast.showShortToastSafe(contentView.getContext(), R.string.home_pop_verify_order_dish_invalid, R.layout.custom_view_custom_toast);
                                return;
                            }
                            // Closing first means the listener runs after the popup is gone.
                            dismiss();
                            if (orderDinerInputListener != null) {
                                orderDinerInputListener.orderDinerInputFinished(input);
                            }
                            break;
                        } else {
                            dismiss();
                            break;
                        }
                    // Mirror of the cancel case: with roles swapped this button only closes;
                    // otherwise it validates and submits.
                    case R.id.tvOrderDinerEnter:
                        if (isEnterCancelChange) {
                            dismiss();
                            break;
                        } else {
                            input = etOrderDiner.getText().toString().trim();
                            if (EmptyUtils.isEmpty(input) || StringUtil.getValue(input).trim().isEmpty() ||
                                    (!orderDinerZeroVerifyShield && StringUtil.isStringZero(input))) {
                                //提示禁止0下单
                                CustomToast.showShortToastSafe(contentView.getContext(), R.string.home_pop_verify_order_dish_invalid, R.layout.custom_view_custom_toast);
                                return;
                            }
                            dismiss();
                            if (orderDinerInputListener != null) {
                                orderDinerInputListener.orderDinerInputFinished(input);
                            }
                            break;
                        }
                    // Decrements but never below 1, so "1" stays "1". An empty field is left
                    // untouched.
                    case R.id.llOrderDinerReduce:
                        if (etOrderDiner != null) {
                            input = etOrderDiner.getText().toString().trim();
                            if (!EmptyUtils.isEmpty(input)) {
                                int diner = Integer.parseInt(input);
                                //最小减到1
                                if (diner > 1) {
                                    diner--;
                                    // Cleared before setText so the watcher does not treat this
                                    // change as the first keystroke over the default and cut it to
                                    // one digit.
                                    isDefaultDish = false;
                                    String newValue = String.valueOf(diner);
                                    etOrderDiner.setText(newValue);
                                    etOrderDiner.setSelection(newValue.length());
                                }
                            }
                        }
                        break;
                    // Clearing isDefaultDish first has the same purpose as in the reduce case:
                    // setText below must not trigger the default-overwrite rule.
                    case R.id.llOrderDinerAdd:
                        isDefaultDish = false;
                        if (etOrderDiner != null) {
                            input = etOrderDiner.getText().toString().trim();
                            if (!EmptyUtils.isEmpty(input)) {
                                int diner = Integer.parseInt(input);
                                //每次加1(最大加到999)
                                diner++;
                                String newValue = "";
                                // Caps at 999: "999" becomes 1000 and is written back as "999".
                                if (diner > 999) {
                                    newValue = "999";
                                    etOrderDiner.setText(newValue);
                                } else {
                                    newValue = String.valueOf(diner);
                                    etOrderDiner.setText(newValue);
                                }
                                etOrderDiner.setSelection(newValue.length());
                            } else {
                                //未输入的状态下直接添加
                                etOrderDiner.setText("1");
                                // With an empty field, plus starts the count at 1.
                                etOrderDiner.setSelection("1".length());
                            }
                        }
                        break;
                }
            }
        };

        //---------------顾客人数---------------
        tvOrderDinerEnter = (TextView) contentView.findViewById(R.id.tvOrderDinerEnter);
        tvOrderDinerCancel = (TextView) contentView.findViewById(R.id.tvOrderDinerCancel);
        llOrderDinerInput = (LinearLayout) contentView.findViewById(R.id.llOrderDinerInput);
        llOrderDinerReduce = (LinearLayout) contentView.findViewById(R.id.llOrderDinerReduce);
        tvOrderDinerReduce = (TextView) contentView.findViewById(R.id.tvOrderDinerReduce);
        etOrderDiner = (EditText) contentView.findViewById(R.id.etOrderDiner);
        // The default is written before the text watcher is attached further down, so this setText
        // does not run the overwrite or zero-stripping logic.
        if (etOrderDiner != null) {
            //有默认人数时,输入框高亮显示默认的人数,直接输入新的即可覆盖
            defaultDiner = SPUtil.getSPData("OrderDinerDefault");
            if (!EmptyUtils.isEmpty(defaultDiner) && !defaultDiner.trim().isEmpty()) {
                //默认为true,到时EditText接受到的所有输入,都只取原本EditText的最后一位
                isDefaultDish = true;
                etOrderDiner.setText(defaultDiner);
                // Selecting all highlights the default so the user can see it will be replaced.
                etOrderDiner.selectAll();
                //加减符号状态切换
                dishAddReduceStyle(defaultDiner);
            }
        }
        llOrderDinerAdd = (LinearLayout) contentView.findViewById(R.id.llOrderDinerAdd);
        tvOrderDinerAdd = (TextView) contentView.findViewById(R.id.tvOrderDinerAdd);
        orderDinerNumberKeyboard = (NumberKeyboard) contentView.findViewById(R.id.orderDinerNumberKeyboard);
        //获取焦点时不显示软键盘
        InputKeyboardUtil.setEditTextShowInputOnFocus(etOrderDiner, false);
        //addTextChangedListener:添加文字变化监听
        etOrderDiner.addTextChangedListener(new TextWatcher() {
            //CharSequence s:原文本内容
            //int start:原文本内容的字符起始坐标
            //int count:原文本内容新增字符数(或删除字符数)
            //int after:新字符长度
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // Records the text before the change so afterTextChanged can tell whether the
                // default was still showing.
                if (s != null) {
                    oldDiner = s.toString().trim();
                }
            }

            //CharSequence s:改变后的文本内容数据
            //int start:文本内容的字符起始坐标
            //int before:原文本内容的字符个数
            //int count:文本内容的字符个数
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                //把光标移到最后
                etOrderDiner.setSelection(s.toString().length());
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s != null) {
                    String input = s.toString().trim();
                    //默认为true,到时EditText接受到的所有输入,都只取原本EditText的最后一位
                    if (isDefaultDish && oldDiner.equalsIgnoreCase(defaultDiner)) {
                        // First edit while the default is still showing: only the last character
                        // is kept. For example, "47" after a key press over default "4" becomes
                        // "7", and a deletion leaves "". The flag is cleared before setText
                        // because setText re-enters this watcher. The return skips zero-stripping.
                        isDefaultDish = false;
                        if (!input.trim().isEmpty()) {
                            input = input.substring(input.length() - 1);
                        }
                        etOrderDiner.setText(input);
                        //加减符号状态切换
                        dishAddReduceStyle(input);
                        return;
                    }
                    //去掉以0开头的输入中多余的0
                    if (!EmptyUtils.isEmpty(input) && input.startsWith("0") &&
                            (Integer.parseInt(input) != 0 || input.equalsIgnoreCase("00"))) {
                        // Strips leading zeros: "05" becomes "5" and "00" becomes "0", while a
                        // lone "0" is left as is. The setText re-enters the watcher, but the new
                        // text no longer matches this condition, so the recursion stops.
                        input = String.valueOf(Integer.valueOf(input));
                        etOrderDiner.setText(input);
                    }
                    //加减符号状态切换
                    dishAddReduceStyle(input);
                }
            }
        });

        //数字键盘键入监听
        orderDinerNumberKeyboard.setOnKeyBoardClickListener(new NumberKeyboard.OnKeyBoardClickListener() {
            @Override
            public void onNumKeyClick(String text) {
                // Every key edits etOrderDiner through NumberKeyboard's static helpers, so those
                // edits pass through the text watcher like any other change.
                NumberKeyboard.setEditTextAddNum(etOrderDiner, text, 3, false);
            }

            @Override
            public void onDeleteKeyClick() {
                NumberKeyboard.setEditTextDelete(etOrderDiner);
            }

            @Override
            public void onClearKeyClick() {
                NumberKeyboard.setEditTextClear(etOrderDiner);
            }
        });

        // One listener serves all four views and branches on the view id.
        tvOrderDinerEnter.setOnClickListener(onClickListener);
        tvOrderDinerCancel.setOnClickListener(onClickListener);
        llOrderDinerReduce.setOnClickListener(onClickListener);
        llOrderDinerAdd.setOnClickListener(onClickListener);

        //"取消保留、确定保留"切换
        if (isEnterCancelChange) {
            if (tvOrderDinerEnter != null) {
                //修改为取消文本
                TextViewUtil.setCancelTextView(tvOrderDinerEnter);
            }
            if (tvOrderDinerCancel != null) {
                //修改为确定文本
                TextViewUtil.setEnterTextView(tvOrderDinerCancel);
            }
        }
    }

    //加减符号状态不同切换
    private void dishAddReduceStyle(String numStr) {
        // The minus button is yellow from 2 upward and grey at 1 or below; the plus button turns
        // grey at 999 or above. For example, "1" gives grey minus and yellow plus, and empty text
        // greys both.
        if (!EmptyUtils.isEmpty(numStr)) {
            int num = Integer.parseInt(numStr);
            if (tvOrderDinerReduce != null) {
                if (num >= 2) {
                    tvOrderDinerReduce.setBackgroundResource(R.drawable.shape_oval_yellow);
                } else {
                    tvOrderDinerReduce.setBackgroundResource(R.drawable.shape_oval_gery);
                }
            }
            if (tvOrderDinerAdd != null) {
                if (num >= 999) {
                    tvOrderDinerAdd.setBackgroundResource(R.drawable.shape_oval_gery);
                } else {
                    tvOrderDinerAdd.setBackgroundResource(R.drawable.shape_oval_yellow);
                }
            }
        } else {
            if (tvOrderDinerReduce != null) {
                tvOrderDinerReduce.setBackgroundResource(R.drawable.shape_oval_gery);
            }
            if (tvOrderDinerAdd != null) {
                tvOrderDinerAdd.setBackgroundResource(R.drawable.shape_oval_gery);
            }
        }
    }


    /**
     * Receives the trimmed text rather than a parsed number; it is called only after validation
     * passes.
     */
    public interface OnOrderDinerInputListener {
        void orderDinerInputFinished(String input);
    }

    //显示顾客人数输入框
    public void show(Context context) {
        // Re-shows the same inner window; the context must again be an AppCompatActivity because
        // of the cast.
        if (popWindow != null) {
            popWindow.showAtLocation(((AppCompatActivity) context).getWindow().getDecorView(), Gravity.CENTER, 0, 0);
        }
    }

    //关闭顾客人数输入框
    @Override
    public void dismiss() {
        // Closes the outer popup and then the inner window that holds the content.
        super.dismiss();
        if (popWindow != null) {
            popWindow.dismiss();
        }
    }
}
