/*
 * Builds a four-row number pad in code from the KEYS table and sends each tap to an
 * OnKeyBoardClickListener as a digit, a delete or a clear. The static helpers edit an EditText
 * separately from the view. They always append digits at the end, within a maximum length, and
 * either replace a lone 0 or let zeros pile up. The delete and clear helpers remove the last
 * character or all of the text.
 */
package com.seldarel.dish.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 数字键盘：0-9、清空、删除，按键回调 OnKeyBoardClickListener；静态方法编辑输入框内容
 */
public class NumberKeyboard extends LinearLayout {
    private static final String KEY_CLEAR = "清空";
    private static final String KEY_DELETE = "删除";
    /**
     * The clear and delete labels also serve as identifiers in onKeyClick, so changing a label
     * here changes both what is shown and how the tap is dispatched.
     */
    private static final String[][] KEYS = {
            {"1", "2", "3"},
            {"4", "5", "6"},
            {"7", "8", "9"},
            {KEY_CLEAR, "0", KEY_DELETE}};

    private OnKeyBoardClickListener onKeyBoardClickListener;

    public interface OnKeyBoardClickListener {
        void onNumKeyClick(String num);

        void onDeleteKeyClick();

        void onClearKeyClick();
    }

    public void setOnKeyBoardClickListener(OnKeyBoardClickListener onKeyBoardClickListener) {
        this.onKeyBoardClickListener = onKeyBoardClickListener;
    }

    public NumberKeyboard(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        // Each key is 50 dp high, converted to pixels for the current screen.
        int keyHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50, getResources().getDisplayMetrics());
        for (String[] row : KEYS) {
            LinearLayout llRow = new LinearLayout(context);
            for (String key : row) {
                TextView tvKey = new TextView(context);
                tvKey.setText(key);
                tvKey.setGravity(Gravity.CENTER);
                tvKey.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
                tvKey.setTextColor(Color.parseColor("#333333"));
                GradientDrawable keyBg = new GradientDrawable();
                keyBg.setColor(Color.WHITE);
                keyBg.setStroke(1, Color.parseColor("#DCDCDC"));
                tvKey.setBackground(keyBg);
                // Each key captures its own label, and onKeyClick compares that label to pick the
                // callback.
                tvKey.setOnClickListener(view -> onKeyClick(key));
                // Width 0 with weight 1 gives each key an equal third of its row.
                llRow.addView(tvKey, new LayoutParams(0, keyHeight, 1));
            }
            addView(llRow, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
    }

    private void onKeyClick(String key) {
        // Taps made before a listener is set are dropped.
        if (onKeyBoardClickListener == null) {
            return;
        }
        if (KEY_CLEAR.equals(key)) {
            onKeyBoardClickListener.onClearKeyClick();
        } else if (KEY_DELETE.equals(key)) {
            onKeyBoardClickListener.onDeleteKeyClick();
        } else {
            onKeyBoardClickListener.onNumKeyClick(key);
        }
    }

    /**
     * 追加数字，不以0开头（内容为“0”时新数字替换它），超过最大长度不追加
     *
     * @param isSelectReplace 为 true 时选中的内容被新数字替换
     */
    public static void setEditTextAddNum(EditText editText, String num, int maxLength, boolean isSelectReplace) {
        if (editText == null) {
            return;
        }
        String text = editText.getText().toString();
        int start = editText.getSelectionStart();
        int end = editText.getSelectionEnd();
        // The selection is removed, but the digit still goes to the end. For example, "1234" with
        // "23" selected and 9 pressed gives "14", then "149".
        if (isSelectReplace && start >= 0 && start < end) {
            text = text.substring(0, start) + text.substring(end);
        }
        // A lone 0 is discarded, so 0 then 5 gives "5", not "05", while 0 then 0 stays "0".
        if (text.equals("0")) {
            text = "";
        }
        addNum(editText, text, num, maxLength);
    }

    /**
     * 追加数字，0可叠加（如工号、密码），超过最大长度不追加
     */
    public static void setEditTextAddNumWithZeroSuperposition(EditText editText, String num, int maxLength) {
        if (editText == null) {
            return;
        }
        addNum(editText, editText.getText().toString(), num, maxLength);
    }

    private static void addNum(EditText editText, String text, String num, int maxLength) {
        // The length is checked on the would-be result. With maxLength 4, "123" accepts one more
        // digit and then rejects any further ones.
        if (text.length() + num.length() > maxLength) {
            return;
        }
        editText.setText(text + num);
        // The cursor moves to the end, matching where the next digit will be appended.
        editText.setSelection(editText.getText().length());
    }

    /**
     * 删除最后一位
     */
    public static void setEditTextDelete(EditText editText) {
        if (editText == null || editText.getText().length() == 0) {
            return;
        }
        // This removes the final character no matter where the cursor or selection is.
        editText.getText().delete(editText.getText().length() - 1, editText.getText().length());
        editText.setSelection(editText.getText().length());
    }

    public static void setEditTextClear(EditText editText) {
        if (editText != null) {
            editText.setText("");
        }
    }
}
