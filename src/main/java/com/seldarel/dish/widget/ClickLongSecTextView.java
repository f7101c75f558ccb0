/*
 * A TextView that fires a callback once a press lasts longSpec seconds. ACTION_DOWN schedules a
 * runnable on the view, and ACTION_UP or ACTION_CANCEL removes it, so a shorter press fires
 * nothing.
 */
package com.seldarel.dish.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.TextView;

/**
 * 按住指定秒数后回调 OnLongClickSpecEventListener 的TextView
 */
public class ClickLongSecTextView extends TextView {
    // 需按住的秒数
    private int longSpec = 3;
    private OnLongClickSpecEventListener longClickSpecEventListener;

    /**
     * The listener is read when the runnable runs, so the callback goes to whichever listener is
     * set at that moment.
     */
    private final Runnable longClickSpecRunnable = () -> {
        if (longClickSpecEventListener != null) {
            longClickSpecEventListener.onLongClickSpec();
        }
    };

    public interface OnLongClickSpecEventListener {
        void onLongClickSpec();
    }

    public ClickLongSecTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setLongSpec(int longSpec) {
        this.longSpec = longSpec;
    }

    public void setLongClickSpecEventListener(OnLongClickSpecEventListener longClickSpecEventListener) {
        this.longClickSpecEventListener = longClickSpecEventListener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // The delay is read at press time, so setLongSpec affects only later presses. For
                // example, the default 3 gives 3000 ms.
                postDelayed(longClickSpecRunnable, longSpec * 1000L);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // 未按够时间松开则取消
                removeCallbacks(longClickSpecRunnable);
                break;
            default:
                break;
        }
        super.onTouchEvent(event);
        // Returning true claims the whole gesture, so UP and CANCEL still arrive here to cancel
        // the timer.
        return true;
    }
}
