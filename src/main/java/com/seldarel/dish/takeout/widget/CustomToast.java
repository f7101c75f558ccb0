/*
 * Shows toasts with custom inflated layouts. show() builds a new Toast whose tv_prompt view
 * receives the message, and the Safe variants post that call to the main thread so any thread can
 * use them. showNetworkOff shows a fixed centered layout at most once per five seconds. The static
 * sToast holds the last toast built, which cancelToast cancels.
 */
package com.seldarel.dish.takeout.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.seldarel.dish.takeout.R;

/**
 * 自定义布局的Toast管理
 */
public class CustomToast {
    /**
     * Last toast built by show or showNetworkOff; only this one can be cancelled.
     */
    private static Toast sToast;
    /**
     * Bound to the main looper, so posted runnables run on the UI thread whatever thread calls the
     * Safe methods.
     */
    private static Handler sHandler = new Handler(Looper.getMainLooper());
    /**
     * Time in milliseconds of the last network-off toast actually shown. It starts at 0, so the
     * first call shows.
     */
    private static long networkOffShowLastTime = 0;

    /**
     * 用自定义布局显示吐司
     *
     * @param context  Context
     * @param message  文本信息
     * @param layoutId 布局id，需包含tv_prompt
     * @param isShort  是否短时间显示
     */
    public static void show(final Context context, String message, int layoutId, boolean isShort){
        if (context != null) {
            // Builds a new toast on every call, and the previous one is not cancelled here.
            sToast = new Toast(context);
            if (isShort){
                sToast.setDuration(Toast.LENGTH_SHORT);
            }else {
                sToast.setDuration(Toast.LENGTH_LONG);
            }

            View view = View.inflate(context, layoutId, null);

            // The layout must contain tv_prompt, or findViewById returns null and setText throws.
            TextView toastView = (TextView) view.findViewById(R.id.tv_prompt);
            toastView.setText(message);

            sToast.setView(view);

            //设置Toast底部距离
            sToast.setGravity(Gravity.BOTTOM, 0,
                    context.getResources().getDimensionPixelOffset(R.dimen.dp_222));


            sToast.show();
        }
    }

    public static void showNetworkOff(Context context) {
        if (context != null) {
            // The toast is built and stored in sToast even when the throttle below suppresses it.
            sToast = new Toast(context);

            sToast.setDuration(Toast.LENGTH_SHORT);

            // 设置布局文件
            View view = View.inflate(context, R.layout.custom_view_network_off, null);
            // 设置布局文件
            sToast.setView(view);

            // 设置Toast位置
            sToast.setGravity(Gravity.CENTER, 0,0);

            // 5秒内只显示一次
            if (System.currentTimeMillis() - networkOffShowLastTime >= 5000){
                // Only shown toasts move the window. A toast shown at t skips a call at t+3000,
                // and a call at t+5000 shows and restarts the window.
                networkOffShowLastTime = System.currentTimeMillis();
                sToast.show();
            }


        }
    }

    /**
     * 短时间（安全）显示吐司，填充文本信息
     *
     * @param context Context
     * @param text    文本信息
     */
    public static void showShortToastSafe(final Context context, final CharSequence text, final int layoutId) {
        sHandler.post(new Runnable() {
            @Override
            public void run() {
                // text must be non-null, or toString throws inside the posted runnable. The long
                // text variant skips this null check, but show() checks context again.
                if (context != null) {
                    show(context, text.toString(), layoutId, true);
                }
            }
        });
    }

    /**
     * 短时间（安全）显示吐司，填充文本资源id
     *
     * @param context Context
     * @param resId   文本信息资源id
     */
    public static void showShortToastSafe(final Context context, final int resId, final int layoutId) {
        sHandler.post(new Runnable() {
            @Override
            public void run() {
                if (context != null) {
                    // getText throws Resources.NotFoundException for an unknown resId, and the
                    // lookup runs inside the runnable on the main thread.
                    show(context, context.getResources().getText(resId).toString(), layoutId, true);
                }
            }
        });
    }

    /**
     * 长时间（安全）显示吐司，填充文本信息
     *
     * @param context Context
     * @param text    文本信息
     */
    public static void showLongToastSafe(final Context context, final CharSequence text, final int layoutId) {
        sHandler.post(new Runnable() {
            @Override
            public void run() {
                show(context, text.toString(), layoutId, false);
            }
        });
    }

    /**
     * 长时间（安全）显示吐司，填充文本资源id
     *
     * @param context Context
     * @param resId   文本信息资源id
     */
    public static void showLongToastSafe(final Context context, final int resId, final int layoutId) {
        sHandler.post(new Runnable() {
            @Override
            public void run() {
                if (context != null) {
                    show(context, context.getResources().getText(resId).toString(), layoutId, false);
                }
            }
        });
    }

    /**
     * 取消吐司显示
     */
    public static void cancelToast() {
        if (sToast != null) {
            // Cancels only the last toast built; earlier ones that are still showing are not
            // tracked.
            sToast.cancel();
            sToast = null;
        }
    }
}
