/*
 * Wraps a platform PopupWindow that is built once from a content view and a size, then shown,
 * adjusted or dismissed through this object. PopupWindowBuilder fills the fields of a fresh
 * instance, and create() builds the window from them. setView and size must come before create,
 * because later changes never reach the window. Each window method checks for a built window and
 * does nothing before create().
 */
package com.seldarel.dish.takeout.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

/**
 * 弹框：由 PopupWindowBuilder 用布局视图创建 PopupWindow，显示后可关闭
 * 各弹框以 super(context) 构造，再用 PopupWindowBuilder 创建并持有自己的弹框
 */
public class CustomPopWindow {
    private View mContentView;
    /**
     * Both dimensions default to WRAP_CONTENT, so create() without size() fits the window to its
     * content view.
     */
    private int mWidth = ViewGroup.LayoutParams.WRAP_CONTENT;
    private int mHeight = ViewGroup.LayoutParams.WRAP_CONTENT;

    private PopupWindow mPopupWindow;

    public CustomPopWindow(Context context) {
    }

    private CustomPopWindow build() {
        mPopupWindow = new PopupWindow(mContentView, mWidth, mHeight, true);
        // 透明背景，点击外部可关闭
        mPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mPopupWindow.setOutsideTouchable(true);
        return this;
    }

    /**
     * Returns this so calls can be chained after create().
     */
    public CustomPopWindow showAtLocation(View parent, int gravity, int x, int y) {
        if (mPopupWindow != null) {
            mPopupWindow.showAtLocation(parent, gravity, x, y);
        }
        return this;
    }

    /**
     * 点击外部是否关闭弹框
     */
    public void setOutsideTouchable(boolean touchable) {
        if (mPopupWindow != null) {
            mPopupWindow.setOutsideTouchable(touchable);
            // 可获焦点的弹框点击外部也会关闭，不允许时拦截外部的点击
            mPopupWindow.setTouchInterceptor(touchable ? null : (v, event) -> event.getAction() == MotionEvent.ACTION_OUTSIDE
                    || (event.getAction() == MotionEvent.ACTION_DOWN && (event.getX() < 0 || event.getY() < 0
                    || event.getX() >= v.getWidth() || event.getY() >= v.getHeight())));
            // update() applies the changed flags to a window that is already showing.
            mPopupWindow.update();
        }
    }

    public void dismiss() {
        if (mPopupWindow != null) {
            mPopupWindow.dismiss();
        }
    }

    public static class PopupWindowBuilder {
        private final CustomPopWindow mCustomPopWindow;

        public PopupWindowBuilder(Context context) {
            mCustomPopWindow = new CustomPopWindow(context);
        }

        public PopupWindowBuilder setView(View contentView) {
            mCustomPopWindow.mContentView = contentView;
            return this;
        }

        public PopupWindowBuilder size(int width, int height) {
            mCustomPopWindow.mWidth = width;
            mCustomPopWindow.mHeight = height;
            return this;
        }

        public CustomPopWindow create() {
            return mCustomPopWindow.build();
        }
    }
}
