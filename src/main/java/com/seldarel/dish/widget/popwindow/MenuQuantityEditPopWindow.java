/*
 * Shows a centered popup, built and shown on construction, where the user types a sale quantity
 * and confirms it to a registered listener. The constructor inflates the layout and calls
 * handleLogic, which wires the buttons, a text watcher and the enter key, and then the window is
 * shown. A stored preference swaps which button confirms and which closes. The watcher caps input
 * at 10000 by restoring the previous text, and confirming closes the window before passing the
 * trimmed text to the listener.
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

public class MenuQuantityEditPopWindow extends CustomPopWindow {

    private TextView tvMenuQuantityEditEnter, tvMenuQuantityEditCancel;
    private EditText etMenuQuantityEdit;
    private ImageView imgMenuQuantityEditClose;
    /**
     * The window that is actually on screen; dismiss sets it to null, after which show does
     * nothing and isShowing returns false.
     */
    private CustomPopWindow popWindow;
    private OnMenuCountEditEventListener menuCountEditEventListener;

    /**
     * Text as it was before the latest edit, kept so an over-limit entry can be rolled back.
     */
    private String oldQuantity = "0";
    /**
     * Read once from preferences in handleLogic; when true, the enter and cancel buttons swap
     * roles.
     */
    private boolean isEnterCancelChange = false;

    public interface OnMenuCountEditEventListener {
        void menuSaleCountAffirm(String menuSaleCount);
    }

    public MenuQuantityEditPopWindow(Context context) {
        super(context);
        View contentView = LayoutInflater.from(context).inflate(R.layout.pop_menu_quantity_edit, null);
        handleLogic(contentView);
        int width = context.getResources().getDimensionPixelOffset(R.dimen.dp_400);
        int height = context.getResources().getDimensionPixelOffset(R.dimen.dp_200);
        // The cast requires an AppCompatActivity context; the window is shown centered over its
        // decor view as soon as it is built.
        popWindow = new CustomPopWindow.PopupWindowBuilder(context)
                .setView(contentView)
                .size(width, height)
                .create()
                .showAtLocation(((AppCompatActivity) context).getWindow().getDecorView(), Gravity.CENTER, 0, 0);

    }

    public void setMenuQuantityEditEventListener(OnMenuCountEditEventListener menuCountEditEventListener) {
        this.menuCountEditEventListener = menuCountEditEventListener;
    }

    private void handleLogic(final View contentView) {
        isEnterCancelChange = SPUtil.getSPBooleanData("enterCancelChange");
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int id = view.getId();
                if (id == R.id.tvMenuQuantityEditEnter) {
                    // With the swap flag set, this button closes the window and the cancel button
                    // confirms.
                    if (isEnterCancelChange) {
                        dismiss();
                    } else {
                        menuSaleCountAffirm(contentView.getContext());
                    }
                } else if (id == R.id.tvMenuQuantityEditCancel) {
                    if (isEnterCancelChange) {
                        menuSaleCountAffirm(contentView.getContext());
                    } else {
                        dismiss();
                    }
                } else if (id == R.id.imgMenuQuantityEditClose) {
                    dismiss();

                }
            }
        };

        TextWatcher textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // Captures the text before each change; the rollback in afterTextChanged fires
                // this again, but the restored value is within the limit, so no second rollback
                // follows.
                oldQuantity = etMenuQuantityEdit.getText().toString().trim();
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String quantity = s.toString().trim();
                if (!EmptyUtils.isEmpty(quantity)) {
                    double intData;
                    try {
                        // Text that doesn't parse, such as a lone ".", is left as typed.
                        intData = Double.parseDouble(quantity);
                    } catch (NumberFormatException e) {
                        return;
                    }
                    // Example: with "9999" shown, typing another 9 gives 99999, which is over the
                    // cap, so "9999" is put back with the cursor at its end; 10000 itself is
                    // allowed.
                    if (intData > 10000) {
                        String restored = oldQuantity;
                        etMenuQuantityEdit.setText(restored);
                        etMenuQuantityEdit.setSelection(restored.length());
                    }
                }
            }
        };
        imgMenuQuantityEditClose = (ImageView) contentView.findViewById(R.id.imgMenuQuantityEditClose);
        etMenuQuantityEdit = (EditText) contentView.findViewById(R.id.etMenuQuantityEdit);
        tvMenuQuantityEditEnter = (TextView) contentView.findViewById(R.id.tvMenuQuantityEditEnter);
        tvMenuQuantityEditCancel = (TextView) contentView.findViewById(R.id.tvMenuQuantityEditCancel);

        imgMenuQuantityEditClose.setOnClickListener(listener);
        tvMenuQuantityEditEnter.setOnClickListener(listener);
        tvMenuQuantityEditCancel.setOnClickListener(listener);
        etMenuQuantityEdit.addTextChangedListener(textWatcher);

        etMenuQuantityEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only an enter key press that arrives with a KeyEvent confirms; returning true
                // consumes every action, so IME actions that come without an event do nothing.
                if (event != null && KeyEvent.KEYCODE_ENTER == event.getKeyCode() && event.getAction() == KeyEvent.ACTION_DOWN) {
                    menuSaleCountAffirm(contentView.getContext());
                }
                return true;
            }
        });

        // Restyles the two buttons so their look matches the swapped roles.
        if (isEnterCancelChange) {
            if (tvMenuQuantityEditEnter != null) {
                TextViewUtil.setCancelTextView(tvMenuQuantityEditEnter);
            }
            if (tvMenuQuantityEditCancel != null) {
                TextViewUtil.setEnterTextView(tvMenuQuantityEditCancel);
            }

        }
    }

    public void menuSaleCountAffirm(Context context) {
        if (etMenuQuantityEdit != null) {
            String menuQuantityEdit = etMenuQuantityEdit.getText().toString().trim();
            // An empty entry shows a toast and leaves the window open.
            if (EmptyUtils.isEmpty(menuQuantityEdit)) {
                CustomToast.showShortToastSafe(context, R.string.dish_menu_quantity_is_empty, R.layout.custom_view_custom_toast);
            } else {
                // The window closes before the callback runs, and it closes even when no listener
                // is set.
                dismiss();
                if (menuCountEditEventListener != null) {
                    // A trailing point is dropped, by removing the dots, only when the text is
                    // longer than two characters: "12." becomes "12", while "5." is passed as is.
                    if (menuQuantityEdit.endsWith(".")) {
                        if (menuQuantityEdit.trim().length() > 2) {
                            menuQuantityEdit = menuQuantityEdit.replace(".", "");
                        }
                    }
                    menuCountEditEventListener.menuSaleCountAffirm(menuQuantityEdit);
                }
            }

        }
    }

    public void show(Context context) {
        if (popWindow != null) {
            popWindow.showAtLocation(((AppCompatActivity) context).getWindow().getDecorView(), Gravity.CENTER, 0, 0);

        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Clearing the reference means a dismissed instance cannot be shown again; a new one has
        // to be created.
        if (popWindow != null) {
            popWindow.dismiss();
            popWindow = null;
        }
    }


    public void setMenuQuantity(String menuQuantity) {
        if (etMenuQuantityEdit != null) {
            etMenuQuantityEdit.setText(menuQuantity);
            // The new text passes through the watcher, so a value above 10000 is replaced by the
            // prior text.
            etMenuQuantityEdit.setSelection(menuQuantity.length());
        }
    }

    public boolean isShowing() {
        return (popWindow != null && popWindow.getIsShowing());
    }


}
