/*
 * A progress view drawn entirely in onDraw: a rounded outline, a filled bar up to the progress
 * width, a translucent moving highlight while progress is strictly between 0 and 100, and centred
 * status text. The highlight animates because each draw advances flikerOffset and schedules
 * another redraw 30 ms later. The redraw loop ends on its own once progress is 0 or 100.
 */
package com.seldarel.dish.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

/**
 * 下载进度条：显示百分比，下载中在已完成部分上闪动一道亮光
 */
public class FlikerProgressBar extends View {
    private static final int COLOR_PROGRESS = Color.parseColor("#F89E01");

    private float progress;
    // 亮光的位置（占已完成部分的比例）
    private float flikerOffset;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();

    public FlikerProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14, getResources().getDisplayMetrics()));
    }

    /**
     * @param progress 进度百分比 0-100
     */
    public void setProgress(float progress) {
        // The value is clamped to 0..100, so 120 becomes 100 and -5 becomes 0.
        this.progress = Math.max(0, Math.min(100, progress));
        invalidate();
    }

    public void reset() {
        progress = 0;
        flikerOffset = 0;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float radius = getHeight() / 2f;
        // For example, a width of 300 at 40% gives a filled bar 120 wide.
        float progressRight = getWidth() * progress / 100;
        // 边框
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(COLOR_PROGRESS);
        rect.set(1, 1, getWidth() - 1, getHeight() - 1);
        canvas.drawRoundRect(rect, radius, radius, paint);
        // 已完成部分
        paint.setStyle(Paint.Style.FILL);
        rect.set(0, 0, progressRight, getHeight());
        canvas.drawRoundRect(rect, radius, radius, paint);
        // 下载中的闪光
        if (progress > 0 && progress < 100) {
            float flikerX = progressRight * flikerOffset;
            paint.setColor(Color.argb(90, 255, 255, 255));
            // The strip is one bar-height wide, centred on flikerX, and clipped to the filled part
            // of the bar.
            canvas.drawRect(Math.max(0, flikerX - radius), 0, Math.min(progressRight, flikerX + radius), getHeight(), paint);
            // The offset steps 0.02 per frame and wraps to 0 once it reaches 1, so one sweep takes
            // about 50 frames, roughly 1.5 s.
            flikerOffset = flikerOffset >= 1 ? 0 : flikerOffset + 0.02f;
            postInvalidateDelayed(30);
        }
        // 百分比
        paint.setColor(progress >= 50 ? Color.WHITE : COLOR_PROGRESS);
        String text = progress >= 100 ? "下载完成" : "下载中 " + (int) progress + "%";
        // Subtracting half of descent plus ascent moves the baseline so the text is centred
        // vertically.
        canvas.drawText(text, getWidth() / 2f, getHeight() / 2f - (paint.descent() + paint.ascent()) / 2, paint);
    }
}
