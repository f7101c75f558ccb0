/*
 * Shows a centred popup that collects a payment auth code, either from its text field or from raw
 * key events, and checks it with StringUtil.verifyAuthCode; the outcome goes out through
 * OnSelfHelpCodePayEventListener. The constructor builds and shows the popup, then replaces the
 * activity window's callback with one that turns key-up events into characters and still forwards
 * every event to the saved original. Typed text and captured keys each end in a 300 ms delayed
 * runnable that calls verifyAuthCode, and both paths share the handler, the runnable field and the
 * isLen flag. dismiss cancels any pending runnable, puts back the original window callback and
 * drops the popup, after which show does nothing.
 */
package com.seldarel.dish.widget.popwindow;

import android.content.Context;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.ActionMode;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.SearchEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.accessibility.AccessibilityEvent;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.blankj.utilcode.utils.EmptyUtils;
import com.seldarel.dish.R;
import com.seldarel.dish.util.data.SPUtil;
import com.seldarel.dish.util.data.StringUtil;
import com.seldarel.dish.util.keyboard.InputKeyboardUtil;
import com.seldarel.dish.widget.CustomToast;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 自助-支付码支付
 */
public class SelfHelpCodePayPopWindow extends CustomPopWindow {

    /**
     * Kept so dismiss can reach the activity window again; it must be an AppCompatActivity or the
     * casts here and in dismiss and show throw ClassCastException.
     */
    private Context mContext;
    /**
     * The popup actually on screen; dismiss sets it to null, which turns later show calls into
     * no-ops.
     */
    private CustomPopWindow popWindow;
    private EditText etShopCartSelfHelpCodePayAuthCode;
    private ImageView ivShopCartSelfHelpCodePayAuthCodeScanner;
    private TextView tvShopCartSelfHelpCodePayCancel;
    private LinearLayout llShopCartSelfHelpCodePayAuthCodeScanner;

    /**
     * Builds, wires and immediately shows the popup, so callers need not call show first. The
     * callback field used at the end is already set, because field initializers run right after
     * super(context) and before the rest of this body.
     */
    public SelfHelpCodePayPopWindow(Context context) {
        super(context);
        this.mContext = context;

        View inflate = LayoutInflater.from(context).inflate(R.layout.pop_shop_cart_self_help_code_pay, null);

        handleLogic(inflate);

        // The same window is both the anchor for the popup and the one whose callback is swapped
        // below.
        Window window = ((AppCompatActivity) context).getWindow();

        // Closing the popup by any route calls this class's dismiss, so the timer is cancelled and
        // the window callback restored even when the popup closes without a button press.
        popWindow = new PopupWindowBuilder(context)
                .setView(inflate)
                .size(context.getResources().getDimensionPixelOffset(R.dimen.dp_400)
                        , context.getResources().getDimensionPixelOffset(R.dimen.dp_300))
                .setOnDissmissListener(this::dismiss)
                .create()
                .showAtLocation(
                        window.getDecorView(),
                        Gravity.CENTER,
                        0,
                        0);
        popWindow.setOutsideTouchable(false);

        // The original must be saved before the swap: the new callback forwards every event to it
        // and would hit a null reference otherwise.
        originalCallback = window.getCallback();
        window.setCallback(callback);
    }

    /**
     * May stay null; every call site checks it before use.
     */
    private OnSelfHelpCodePayEventListener selfHelpCodePayEventListener;

    public void setSelfHelpCodePayEventListener(OnSelfHelpCodePayEventListener listener) {
        selfHelpCodePayEventListener = listener;
    }

    /**
     * Binds views and listeners: cancel closes the popup and then reports codePayCancel, while the
     * scanner icon only reports cameraScanner and leaves the popup open.
     */
    private void handleLogic(View view) {

        View.OnClickListener mOnClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.tvShopCartSelfHelpCodePayCancel:
                        dismiss();
                        if (selfHelpCodePayEventListener != null) {
                            selfHelpCodePayEventListener.codePayCancel();
                        }
                        break;
                    case R.id.ivShopCartSelfHelpCodePayAuthCodeScanner:
                        if (selfHelpCodePayEventListener != null) {
                            selfHelpCodePayEventListener.cameraScanner();
                        }
                        break;
                }
            }
        };

        etShopCartSelfHelpCodePayAuthCode = view.findViewById(R.id.etShopCartSelfHelpCodePayAuthCode);
        ivShopCartSelfHelpCodePayAuthCodeScanner = view.findViewById(R.id.ivShopCartSelfHelpCodePayAuthCodeScanner);
        tvShopCartSelfHelpCodePayCancel = view.findViewById(R.id.tvShopCartSelfHelpCodePayCancel);
        llShopCartSelfHelpCodePayAuthCodeScanner = view.findViewById(R.id.llShopCartSelfHelpCodePayAuthCodeScanner);

        etShopCartSelfHelpCodePayAuthCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(final Editable s) {
                if (runnable != null) {
                    handler.removeCallbacks(runnable);
                    isLen.set(false);
                }

                runnable = new Runnable() {
                    @Override
                    public void run() {
                        // Blank or whitespace text is skipped, so the setText("") that
                        // verifyAuthCode does on a bad code ends here without a second check.
                        if (s != null && !s.toString().trim().isEmpty()) {
                            verifyAuthCode(s.toString());
                        }
                    }
                };
                handler.postDelayed(runnable, 300);
            }
        });

        tvShopCartSelfHelpCodePayCancel.setOnClickListener(mOnClickListener);
        ivShopCartSelfHelpCodePayAuthCodeScanner.setOnClickListener(mOnClickListener);

        InputKeyboardUtil.setEditTextShowInputOnFocus(etShopCartSelfHelpCodePayAuthCode, false);
        InputKeyboardUtil.hideSoftInputFromWindow(etShopCartSelfHelpCodePayAuthCode.getContext(), etShopCartSelfHelpCodePayAuthCode);
        // Hidden with INVISIBLE rather than GONE, so the scanner row keeps its space and the
        // layout does not shift.
        if (SPUtil.getSPBooleanData("SelfHelpTzhDevice")) {
            //该硬件不提供摄像头 隐藏掉
            llShopCartSelfHelpCodePayAuthCodeScanner.setVisibility(View.INVISIBLE);
        }

    }

    /**
     * 验证支付码
     */
    public void verifyAuthCode(String content) {
        // A code that passes closes the popup first, so the window callback is restored before
        // codePaying runs; a failing one keeps the popup open, empties the field and shows a
        // toast. The content is checked and passed on as given, untrimmed.
        if (StringUtil.verifyAuthCode(content)) {
            dismiss();
            if (selfHelpCodePayEventListener != null) {
                selfHelpCodePayEventListener.codePaying(content);
            }
        } else {
            //支付码输入错误
            etShopCartSelfHelpCodePayAuthCode.setText("");
            CustomToast.showShortToastSafe(etShopCartSelfHelpCodePayAuthCode.getContext(),
                    R.string.code_scanner_result_no_alipay_wxpay,
                    R.layout.custom_view_custom_toast);
        }
    }

    /**
     * Re-shows the same popup centred on the given activity's decor view; after dismiss the popup
     * is null and this does nothing, so a new instance is needed.
     */
    public void show(Context context) {
        if (popWindow != null) {
            popWindow.showAtLocation(
                    ((AppCompatActivity) context).getWindow().getDecorView(),
                    Gravity.CENTER,
                    0,
                    0);
        }
    }

    /**
     * Tears down in this order: cancel the pending runnable and clear isLen so no late
     * verification fires, put the window callback back, then close and drop the popup.
     */
    @Override
    public void dismiss() {
        super.dismiss();
        if (runnable != null) {
            handler.removeCallbacks(runnable);
        }
        isLen.set(false);
        Window window = ((AppCompatActivity) mContext).getWindow();
        // Restores only while this class's callback is still installed, so a callback set later by
        // other code is not overwritten.
        if (window.getCallback() == callback) {
            window.setCallback(originalCallback);
        }
        if (popWindow != null) {
            popWindow.dismiss();
            popWindow = null;
        }
    }

    /**
     * A Handler built without a looper binds to the looper of the thread that constructs this
     * object, so both delayed runnables run on that thread.
     */
    private Handler handler = new Handler();
    /**
     * The single pending verification task, shared by the text watcher and the key callback; each
     * arms it by replacing this field and cancels the previous one through it.
     */
    private Runnable runnable;
    private Window.Callback originalCallback;

    /**
     * True while a key-driven timer is pending, so further keys only append to sbCode instead of
     * restarting the 300 ms wait.
     */
    private AtomicBoolean isLen = new AtomicBoolean(false);
    /**
     * Characters captured from key-up events since the last verification.
     */
    StringBuilder sbCode = new StringBuilder();
    Window.Callback callback = new Window.Callback() {
        @Override
        public boolean dispatchKeyEvent(KeyEvent event) {
            // Only key-up events are collected; down events pass straight through. Enter is
            // forwarded without being appended and without arming the timer.
            if (event.getAction() == KeyEvent.ACTION_UP) {
                if (event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
                    return originalCallback.dispatchKeyEvent(event);
                }

                // keyValue is always called with shift off here, so only the unshifted characters
                // appear; keys outside its table append the char with value 0.
                sbCode.append(keyValue(false, event.getKeyCode()));

                // The first key after a reset arms a timer measured from that key, not the last
                // one. Example: keys 1, 2, 3 arriving 50 ms apart give sbCode "123", and 300 ms
                // after the 1 the runnable verifies "123"; a 4 arriving at 350 ms goes into a new
                // builder and arms a new timer.
                if (!isLen.get()) {
                    if (runnable != null) {
                        handler.removeCallbacks(runnable);
                    }

                    runnable = new Runnable() {
                        @Override
                        public void run() {
                            if (EmptyUtils.isNotEmpty(sbCode)) {
                                String sResult = sbCode.toString();

                                // The builder is replaced before verifyAuthCode runs, so the next
                                // batch of keys starts from an empty buffer whether or not the
                                // code passes.
                                sbCode = new StringBuilder();

                                verifyAuthCode(sResult);

                                isLen.set(false);
                            }
                        }
                    };
                    handler.postDelayed(runnable, 300);
                    isLen.set(true);
                }
            }
            // Every key event is passed on to the activity's own callback.
            return originalCallback.dispatchKeyEvent(event);
        }

        // The dispatch hooks pass events on to the activity's own callback; the remaining hooks do
        // nothing: they report no event handled and create no panel, menu or action mode.
        @Override
        public boolean dispatchKeyShortcutEvent(KeyEvent event) {
            return originalCallback.dispatchKeyShortcutEvent(event);
        }

        @Override
        public boolean dispatchTouchEvent(MotionEvent event) {
            return originalCallback.dispatchTouchEvent(event);
        }

        @Override
        public boolean dispatchTrackballEvent(MotionEvent event) {
            return originalCallback.dispatchTrackballEvent(event);
        }

        @Override
        public boolean dispatchGenericMotionEvent(MotionEvent event) {
            return originalCallback.dispatchGenericMotionEvent(event);
        }

        @Override
        public boolean dispatchPopulateAccessibilityEvent(AccessibilityEvent event) {
            return originalCallback.dispatchPopulateAccessibilityEvent(event);
        }

        @Override
        public View onCreatePanelView(int featureId) {
            return null;
        }

        @Override
        public boolean onCreatePanelMenu(int featureId, Menu menu) {
            return false;
        }

        @Override
        public boolean onPreparePanel(int featureId, View v, Menu menu) {
            return false;
        }

        @Override
        public boolean onMenuOpened(int featureId, Menu menu) {
            return false;
        }

        @Override
        public boolean onMenuItemSelected(int featureId, MenuItem item) {
            return false;
        }

        @Override
        public void onWindowAttributesChanged(WindowManager.LayoutParams attrs) {

        }

        @Override
        public void onContentChanged() {

        }

        @Override
        public void onWindowFocusChanged(boolean hasFocus) {

        }

        @Override
        public void onAttachedToWindow() {

        }

        @Override
        public void onDetachedFromWindow() {

        }

        @Override
        public void onPanelClosed(int featureId, Menu menu) {

        }

        @Override
        public boolean onSearchRequested() {
            return false;
        }

        @Override
        public boolean onSearchRequested(SearchEvent searchEvent) {
            return false;
        }

        @Override
        public ActionMode onWindowStartingActionMode(ActionMode.Callback callback) {
            return null;
        }

        @Override
        public ActionMode onWindowStartingActionMode(ActionMode.Callback callback, int type) {
            return null;
        }

        @Override
        public void onActionModeStarted(ActionMode mode) {

        }

        @Override
        public void onActionModeFinished(ActionMode mode) {

        }
    };

    /**
     * Maps a digit or punctuation key code to its character, with shiftPress picking the shifted
     * symbol; minus, equals and the numpad plus and minus ignore shiftPress. Any other code,
     * letters included, returns (char) 0.
     */
    private char keyValue(boolean shiftPress, int keyCode) {
        final char number;
        switch (keyCode) {
            case KeyEvent.KEYCODE_0:
                number = shiftPress ? ')' : '0';
                break;
            case KeyEvent.KEYCODE_1:
                number = shiftPress ? '!' : '1';
                break;
            case KeyEvent.KEYCODE_2:
                number = shiftPress ? '@' : '2';
                break;
            case KeyEvent.KEYCODE_3:
                number = shiftPress ? '#' : '3';
                break;
            case KeyEvent.KEYCODE_4:
                number = shiftPress ? '$' : '4';
                break;
            case KeyEvent.KEYCODE_5:
                number = shiftPress ? '%' : '5';
                break;
            case KeyEvent.KEYCODE_6:
                number = shiftPress ? '^' : '6';
                break;
            case KeyEvent.KEYCODE_7:
                number = shiftPress ? '&' : '7';
                break;
            case KeyEvent.KEYCODE_8:
                number = shiftPress ? '*' : '8';
                break;
            case KeyEvent.KEYCODE_9:
                number = shiftPress ? '(' : '9';
                break;
            case KeyEvent.KEYCODE_COMMA:
                number = shiftPress ? '<' : ',';
                break;
            case KeyEvent.KEYCODE_PERIOD:
                number = shiftPress ? '>' : '.';
                break;
            case KeyEvent.KEYCODE_NUMPAD_SUBTRACT:
                number = '-';
                break;
            case KeyEvent.KEYCODE_NUMPAD_ADD:
                number = '+';
                break;
            case KeyEvent.KEYCODE_GRAVE:
                number = shiftPress ? '~' : '`';
                break;
            case KeyEvent.KEYCODE_MINUS:
                number = '_';
                break;
            case KeyEvent.KEYCODE_EQUALS:
                number = '=';
                break;
            case KeyEvent.KEYCODE_LEFT_BRACKET:
                number = shiftPress ? '{' : '[';
                break;
            case KeyEvent.KEYCODE_RIGHT_BRACKET:
                number = shiftPress ? '}' : ']';
                break;
            case KeyEvent.KEYCODE_BACKSLASH:
                number = shiftPress ? '|' : '\\';
                break;
            case KeyEvent.KEYCODE_SEMICOLON:
                number = shiftPress ? ':' : ';';
                break;
            case KeyEvent.KEYCODE_APOSTROPHE:
                number = shiftPress ? '"' : '\'';
                break;
            case KeyEvent.KEYCODE_SLASH:
                number = shiftPress ? '?' : '/';
                break;
            default:
                number = 0;
                break;
        }
        return number;
    }

    /**
     * Events from the popup; codePayCancel and codePaying are called after the popup has been
     * dismissed, while cameraScanner is called with it still open.
     */
    public interface OnSelfHelpCodePayEventListener {
        void codePayCancel();

        /**
         * 开始支付
         */
        void codePaying(String authCode);

        /**
         * 相机扫码
         */
        void cameraScanner();

    }
}
