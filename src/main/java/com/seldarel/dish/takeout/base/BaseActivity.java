/*
 * Base activity that screens extend to get a transparent or fullscreen status bar at creation,
 * guarded custom toasts, and cleanup of a network request. A subclass hands in its BasePresenter
 * through setPresenter, and onDestroy then asks that presenter to cancel its pending Retrofit
 * call. The window setup runs inside onCreate right after super.onCreate. A subclass must
 * therefore call super.onCreate before setContentView, because the KitKat branch requests a window
 * feature, and that request must come before any content.
 */
package com.seldarel.dish.takeout.base;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.app.AppCompatDelegate;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.blankj.utilcode.utils.EmptyUtils;
import com.seldarel.dish.takeout.R;
import com.seldarel.dish.takeout.widget.CustomToast;

public class BaseActivity extends AppCompatActivity {
    static {
        // Runs once when the class loads, before any activity instance exists, so that AppCompat
        // can inflate vector drawables referenced from resources.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    /**
     * The only presenter whose request is cancelled on destroy; null until setPresenter is called,
     * and a later call replaces it.
     */
    private BasePresenter presenter;

    public void setPresenter(BasePresenter presenter) {
        this.presenter = presenter;
    }

    public void showToastShort(Context context, String msg) {
        // A null context or a null or empty message shows nothing.
        if (context != null && !TextUtils.isEmpty(msg)) {
            CustomToast.showShortToastSafe(context, msg, R.layout.custom_view_custom_toast);
        }
    }

    public void showToastShort(Context context, int resId) {
        if (context != null && !EmptyUtils.isEmpty(resId)) {
            CustomToast.showShortToastSafe(context, resId, R.layout.custom_view_custom_toast);
        }
    }

    public void showToastLong(Context context, String msg) {
        if (context != null && !TextUtils.isEmpty(msg)) {
            CustomToast.showShortToastSafe(context, msg, R.layout.custom_view_custom_toast);
        }
    }

    public void showToastLong(Context context, int resId) {
        if (context != null && !EmptyUtils.isEmpty(resId)) {
            CustomToast.showShortToastSafe(context, resId, R.layout.custom_view_custom_toast);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Runs after super.onCreate, when getWindow is ready, and before the subclass sets its
        // content view.
        immersiveStatusBar();
    }

    private void immersiveStatusBar() {
        Window window = getWindow();
        // API 21 and up get a transparent status bar with content drawn beneath it; KitKat gets a
        // fullscreen window with no title; older versions are left unchanged.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Lay content out behind a transparent status bar
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);

            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(R.color.transparent));
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // requestWindowFeature throws once content has been added, which is why this runs from
            // onCreate.
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (presenter != null) {
            presenter.cancelRequest();//取消网络请求
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's home button closes the activity; every item, home included, is still
        // passed to the superclass.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    //设置全屏
    public void setFullScreen() {
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    //退出全屏
    public void quitFullScreen() {
        final WindowManager.LayoutParams attrs = getWindow().getAttributes();
        // Clears only the fullscreen bit and keeps the other window flags before the attributes
        // are written back.
        attrs.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().setAttributes(attrs);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
    }
}
