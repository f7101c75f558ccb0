/*
 * Keeps input fields visible in full-screen activities by resizing the first child of the content
 * frame whenever the visible window bottom changes. getInstance hands out one shared listener per
 * activity, and init registers a global layout callback on that child. The callback sets the
 * child's height from the visible frame. cancel removes the callback and clears the shared
 * instance. init must run after the content view is set, or no callback is registered.
 */
package com.seldarel.dish.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

/**
 * 全屏界面软键盘监听：全屏时adjustResize无效，软键盘弹出时把内容区高度缩到可见区域，使输入框不被遮挡，收起时恢复
 */
public class KeyBoardListener {

    private static KeyBoardListener keyBoardListener;

    private Activity activity;
    private View childOfContent;
    private int usableHeightPrevious;
    private ViewGroup.LayoutParams frameLayoutParams;

    private final ViewTreeObserver.OnGlobalLayoutListener onGlobalLayoutListener = this::possiblyResizeChildOfContent;

    private KeyBoardListener(Activity activity) {
        this.activity = activity;
    }

    public static KeyBoardListener getInstance(Context context) {
        // The context is compared by reference, so a different context replaces the shared
        // listener; it must be an Activity or the cast fails.
        if (keyBoardListener == null || keyBoardListener.activity != context) {
            keyBoardListener = new KeyBoardListener((Activity) context);
        }
        return keyBoardListener;
    }

    public void init() {
        FrameLayout content = activity.findViewById(android.R.id.content);
        if (content == null || content.getChildCount() == 0) {
            return;
        }
        childOfContent = content.getChildAt(0);
        childOfContent.getViewTreeObserver().addOnGlobalLayoutListener(onGlobalLayoutListener);
        // This is the child's own LayoutParams object, so changing its height and requesting
        // layout resizes the child.
        frameLayoutParams = childOfContent.getLayoutParams();
    }

    private void possiblyResizeChildOfContent() {
        Rect r = new Rect();
        childOfContent.getWindowVisibleDisplayFrame(r);
        int usableHeightNow = r.bottom;
        // usableHeightPrevious starts at 0, so the first layout always sets a height.
        if (usableHeightNow != usableHeightPrevious) {
            int usableHeightSansKeyboard = childOfContent.getRootView().getHeight();
            int heightDifference = usableHeightSansKeyboard - usableHeightNow;
            // A gap over a quarter of the root height counts as a keyboard: root 1920 and visible
            // bottom 1100 give 820 > 480, so the height becomes 1100.
            if (heightDifference > (usableHeightSansKeyboard / 4)) {
                // 软键盘弹出
                frameLayoutParams.height = usableHeightNow;
            } else {
                // 软键盘收起
                frameLayoutParams.height = usableHeightSansKeyboard;
            }
            childOfContent.requestLayout();
            usableHeightPrevious = usableHeightNow;
        }
    }

    public void cancel() {
        if (childOfContent != null) {
            childOfContent.getViewTreeObserver().removeOnGlobalLayoutListener(onGlobalLayoutListener);
            childOfContent = null;
        }
        keyBoardListener = null;
    }
}
