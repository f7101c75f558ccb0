/*
 * Common base for the app's activities: it styles the status bar during onCreate, shows toasts
 * through CustomToast, and closes the activity when the toolbar home item is selected. A subclass
 * hands over its BasePresenter with setPresenter so onDestroy can cancel that presenter's pending
 * request. Key presses go first to an optional OnKeyDownListener, which can consume them before
 * the default handling, and full-screen mode is switched on and off through window flags.
 */
package com.seldarel.dish.base;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.app.AppCompatDelegate;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.blankj.utilcode.utils.EmptyUtils;
import com.seldarel.dish.R;
import com.seldarel.dish.widget.CustomToast;

public class BaseActivity extends AppCompatActivity {
    /**
     * Set by subclasses; when null, nothing is cancelled on destroy.
     */
    private BasePresenter presenter;

    static {
        // Runs once when the class loads, before any activity is created, so AppCompat can inflate
        // vector drawables referenced from resources.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    public void setPresenter(BasePresenter presenter) {
        this.presenter = presenter;
    }

    public void showToastShort(Context context, String msg) {
        // A null context or a null or empty message shows nothing.
        if (context == null || TextUtils.isEmpty(msg)) {
            return;
        }
        // The message is drawn inside the custom_view_custom_toast layout.
        CustomToast.showShortToastSafe(context, msg, R.layout.custom_view_custom_toast);
    }

    public void showToastShort(Context context, int resourceId) {
        if (context == null || EmptyUtils.isEmpty(resourceId)) {
            return;
        }
        CustomToast.showShortToastSafe(context, resourceId, R.layout.custom_view_custom_toast);
    }

    public void showToastLong(final Context context, final String msg) {
        if (context == null || TextUtils.isEmpty(msg)) {
            return;
        }
        CustomToast.showShortToastSafe(context, msg, R.layout.custom_view_custom_toast);
    }

    public void showToastLong(final Context context, final int resourceId) {
        if (context == null || EmptyUtils.isEmpty(resourceId)) {
            return;
        }
        CustomToast.showShortToastSafe(context, resourceId, R.layout.custom_view_custom_toast);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs right after super.onCreate so that requestWindowFeature in the pre-21 branch
        // happens before a subclass sets its content view, which that call requires.
        immersiveStatusBar();
    }

    /**
     * 沉浸式状态栏
     */
    private void immersiveStatusBar() {
        Window window = getWindow();
        //5.0版本以上可以设置状态栏颜色
        if (Build.VERSION.SDK_INT >= 21) {
            //去除半透明状态栏和导航栏
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            //布局延伸到状态栏和导航栏下方
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            //添加Flag把状态栏设为可绘制模式
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            //这个属性可以设置设置状态栏颜色
            window.setStatusBarColor(getResources().getColor(R.color.color_f89e01));
        } else if (Build.VERSION.SDK_INT >= 19) {//5.0以下
            // API 19 and 20 have no status bar colour call, so the title bar is dropped and the
            // window goes full screen instead.
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling here keeps a response from being handled after the activity is gone.
        if (presenter != null) {
            presenter.cancelRequest();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home closes this activity, and the item is still passed to super, so the return value
        // comes from the framework.
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 设置为全屏幕模式
     */
    public void setFullScreen() {
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    /**
     * 退出全屏模式
     */
    public void quitFullScreen() {
        final WindowManager.LayoutParams attrs = getWindow().getAttributes();
        // Clears only the FLAG_FULLSCREEN bit and keeps the other flags; the attributes must be
        // set back for the change to take effect.
        attrs.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().setAttributes(attrs);
        // FLAG_LAYOUT_NO_LIMITS is cleared as well, so layout is again bounded by the screen.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
    }

    /**
     * ==============================================================================
     * 监听按键
     */
    public interface OnKeyDownListener {
        boolean onKeyDown(int keyCode, KeyEvent event);
    }

    /**
     * Holds one listener at a time; a new one replaces the old, and null removes it.
     */
    private OnKeyDownListener mOnKeyDownListener;

    public void setOnKeyDownListener(OnKeyDownListener keyDownListener) {
        this.mOnKeyDownListener = keyDownListener;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A listener returning true consumes the key; false, or no listener, falls through to the
        // default handling such as back navigation.
        if (mOnKeyDownListener != null && mOnKeyDownListener.onKeyDown(keyCode, event))
            return true;
        return super.onKeyDown(keyCode, event);
    }

}
