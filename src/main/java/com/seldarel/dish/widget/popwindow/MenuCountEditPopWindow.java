/*
 * Shows a centered dialog for entering a dish count, lets the user step the count by one or append
 * characters, and hands the confirmed text to OnMenuCountEditEventListener. The constructor
 * inflates the layout and wires the handlers in handleLogic. It then shows an inner
 * CustomPopWindow at once over the activity's decor view, so the context must be an
 * AppCompatActivity. The text watcher rolls back any edit that goes above 10000, and
 * handleMenuCount keeps its steps between 0 and 10000. The enter button, the cancel button when
 * the preference flag swaps them, and the Enter key all confirm through menuSaleCountAffirm.
 */
package com.seldarel.dish.widget.popwindow;

import android.content.Context;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.blankj.utilcode.utils.EmptyUtils;
import com.seldarel.dish.R;
import com.seldarel.dish.util.TextViewUtil;
import com.seldarel.dish.util.data.SPUtil;
import com.seldarel.dish.widget.CustomToast;

import java.math.BigDecimal;

/**
 * 菜品数量编辑
 */
public class MenuCountEditPopWindow extends CustomPopWindow {

    private ImageView imgMenuCountEditClose;
    private TextView tvMenuCountEditReduce;
    private EditText etMenuCountEdit;
    private TextView tvMenuCountEditAdd;
    private TextView tvMenuCountEditEnter;
    private TextView tvMenuCountEditCancel;
    private OnMenuCountEditEventListener menuCountEditEventListener;
    /**
     * Holds the field's text as captured just before each change, so the watcher can restore it
     * when the new value exceeds 10000.
     */
    private String oldCount = "0";
    private boolean isEnterCancelChange = false;

    private CustomPopWindow popWindow;

    public MenuCountEditPopWindow(Context context) {
        super(context);
        View contentView = LayoutInflater.from(context).inflate(R.layout.pop_menu_count_edit, null);
        handleLogic(contentView);
        int width = context.getResources().getDimensionPixelOffset(R.dimen.dp_400);
        int height = context.getResources().getDimensionPixelOffset(R.dimen.dp_200);
        popWindow = new PopupWindowBuilder(context)
                .setView(contentView)
                .size(width, height)//显示大小
                .create()
                .showAtLocation(((AppCompatActivity) context).getWindow().getDecorView(), Gravity.CENTER, 0, 0);
    }

    public void setMenuCountEditEventListener(OnMenuCountEditEventListener menuCountEditEventListener) {
        this.menuCountEditEventListener = menuCountEditEventListener;
    }

    private void handleLogic(final View contentView) {
        isEnterCancelChange = SPUtil.getSPBooleanData("enterCancelChange");
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int id = v.getId();
                // Enter and cancel trade roles when isEnterCancelChange is set. The confirming
                // path does not always close the dialog, because menuSaleCountAffirm keeps it open
                // when the input is empty.
                if (id == R.id.tvMenuCountEditEnter) {
                    if (isEnterCancelChange) {
                        dismiss();
                    } else {
                        menuSaleCountAffirm(contentView.getContext());
                    }
                } else if (id == R.id.tvMenuCountEditReduce) {
                    handleMenuCount(false);
                } else if (id == R.id.tvMenuCountEditAdd) {
                    handleMenuCount(true);
                } else if (id == R.id.tvMenuCountEditCancel) {
                    if (isEnterCancelChange) {
                        menuSaleCountAffirm(contentView.getContext());
                    } else {
                        dismiss();
                    }
                } else if (id == R.id.imgMenuCountEditClose) {
                    dismiss();
                }
            }
        };

        TextWatcher textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
                oldCount = etMenuCountEdit.getText().toString().trim();
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                String s = editable.toString().trim();
                if (!EmptyUtils.isEmpty(s)) {
                    // Example: the field holds 9999 and a 9 is appended, giving 99999. That is
                    // above 10000, so the text is set back to 9999. Writing the restored text
                    // fires the watcher again, but 9999 is within the limit, so nothing more
                    // happens.
                    double c = Double.valueOf(s);
                    // 超过上限时恢复原值
                    if (c > 10000) {
                        String restore = oldCount;
                        etMenuCountEdit.setText(restore);
                        etMenuCountEdit.setSelection(restore.length());
                    }
                }
            }
        };

        imgMenuCountEditClose = contentView.findViewById(R.id.imgMenuCountEditClose);
        tvMenuCountEditReduce = contentView.findViewById(R.id.tvMenuCountEditReduce);
        etMenuCountEdit = contentView.findViewById(R.id.etMenuCountEdit);
        tvMenuCountEditAdd = contentView.findViewById(R.id.tvMenuCountEditAdd);
        tvMenuCountEditEnter = contentView.findViewById(R.id.tvMenuCountEditEnter);

        tvMenuCountEditCancel = contentView.findViewById(R.id.tvMenuCountEditCancel);

        imgMenuCountEditClose.setOnClickListener(onClickListener);
        tvMenuCountEditReduce.setOnClickListener(onClickListener);
        tvMenuCountEditAdd.setOnClickListener(onClickListener);
        tvMenuCountEditEnter.setOnClickListener(onClickListener);
        tvMenuCountEditCancel.setOnClickListener(onClickListener);
        etMenuCountEdit.addTextChangedListener(textWatcher);
        etMenuCountEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionID, KeyEvent keyEvent) {
                // 修改回车键功能
                if (keyEvent != null && KeyEvent.KEYCODE_ENTER == keyEvent.getKeyCode() && keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
                    menuSaleCountAffirm(contentView.getContext());
                }
                return true;
            }
        });

        if (isEnterCancelChange) {
            // 互换确认/取消按钮样式
            TextViewUtil.setCancelTextView(tvMenuCountEditEnter);
            TextViewUtil.setEnterTextView(tvMenuCountEditCancel);
        }

    }

    /**
     * 菜品销量确认
     */
    public void menuSaleCountAffirm(Context context) {
        if (etMenuCountEdit != null) {
            String s = etMenuCountEdit.getText().toString().trim();
            // An empty field shows a toast and leaves the dialog open. Any other text closes the
            // dialog, even when no listener is set.
            if (EmptyUtils.isEmpty(s)) {
                CustomToast.showShortToastSafe(context, R.string.dish_menu_sale_count_is_empty, R.layout.custom_view_custom_toast);
            } else {
                dismiss();
                if (menuCountEditEventListener != null) {
                    // A trailing dot is dropped when the text is longer than two characters: "12."
                    // becomes "12", while "1." is passed on unchanged.
                    if (s.endsWith(".") && s.trim().length() > 2) {
                        s = s.replace(".", "");
                    }
                    menuCountEditEventListener.menuSaleCountAffirm(s);
                }
            }
        }
    }

    /**
     * 处理菜品数量
     *
     * @param isIncrement true 加一，false 减一
     */
    private void handleMenuCount(boolean isIncrement) {
        if (etMenuCountEdit != null) {
            String s = etMenuCountEdit.getText().toString().trim();
            if (!EmptyUtils.isEmpty(s)) {
                if (!s.trim().isEmpty()) {
                    BigDecimal count = new BigDecimal(s);
                    // Negative text is reset to 0 rather than stepped.
                    if (count.signum() < 0) {
                        etMenuCountEdit.setText("0");
                        etMenuCountEdit.setSelection(1);
                    } else {
                        BigDecimal c = count;
                        if (isIncrement) {
                            c = c.add(BigDecimal.ONE);
                            // A step that would pass 10000 keeps the old value. For example, 10000
                            // stays 10000, and 9999.5 stays 9999.5 because 10000.5 is above the
                            // limit.
                            if (c.compareTo(new BigDecimal(10000)) > 0) {
                                c = count;
                            }
                        } else {
                            c = c.subtract(BigDecimal.ONE);
                            // A step below zero is clamped to 0, so 0.5 becomes 0 rather than
                            // -0.5.
                            if (c.signum() < 0) {
                                c = BigDecimal.ZERO;
                            }
                        }
                        // toPlainString writes the value without exponent notation, and the cursor
                        // then moves to the end of the new text.
                        etMenuCountEdit.setText(c.toPlainString());
                        etMenuCountEdit.setSelection(c.toPlainString().length());
                    }
                }
            }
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
        // Closes the base window and then the inner one. Nulling the inner window makes later show
        // calls do nothing and isShowing return false.
        super.dismiss();
        if (popWindow != null) {
            popWindow.dismiss();
            popWindow = null;
        }
    }

    /**
     * 设置菜品指定销量
     */
    public void setMenuSaleCount(String s) {
        if (etMenuCountEdit != null) {
            // s must not be null, since its length sets the cursor position. The text watcher
            // still applies the 10000 limit to this text.
            etMenuCountEdit.setText(s);
            etMenuCountEdit.setSelection(s.length());
        }
    }

    /**
     * 追加数量
     */
    public void saleCountAppend(String s) {
        if (etMenuCountEdit != null) {
            String count = etMenuCountEdit.getText().toString();
            if (count.trim().isEmpty()) {
                // A dot typed into an empty field becomes "0.", so the text starts with a digit.
                if (s.equalsIgnoreCase(".")) {
                    s = "0.";
                }
                etMenuCountEdit.setText(s);
                etMenuCountEdit.setSelection(s.length());
            } else {
                if (s.equalsIgnoreCase(".")) {
                    // 如果点
                    if (!count.contains(".")) {
                        String newCount = String.format("%s%s", count, s);
                        etMenuCountEdit.setText(newCount);
                        etMenuCountEdit.setSelection(newCount.length());
                    }
                } else {
                    // Digits are appended as they are, and the text watcher rolls the result back
                    // if it exceeds 10000.
                    String newCount = String.format("%s%s", count, s);
                    etMenuCountEdit.setText(newCount);
                    etMenuCountEdit.setSelection(etMenuCountEdit.getText().length());
                }
            }
        }
    }

    /**
     * 查询显示状态
     */
    public boolean isShowing() {
        return popWindow != null && popWindow.getIsShowing();
    }

    /**
     * 菜品销量编辑
     */
    public interface OnMenuCountEditEventListener {
        /**
         * 菜品销量确认
         */
        void menuSaleCountAffirm(String s);

    }

}
