// Replacement for MPAndroidChart's BarChart (library not served here): draws one bar per entry, later data sets over earlier ones, with value labels.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;

/**
 * Bars are plain filled rectangles with value labels and optional icons. setDrawBarShadow does
 * nothing, so no shadow is ever drawn, whereas MPAndroidChart paints a shadow behind each bar when
 * that option is on.
 */
public class BarChart extends Chart<BarData> {
    private boolean mDrawValueAboveBar = true;
    private boolean mFitBars;

    public BarChart(Context context) {
        super(context);
    }

    public BarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BarChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setDrawValueAboveBar(boolean enabled) {
        mDrawValueAboveBar = enabled;
    }

    /** 两端留出半个柱宽,使柱子完整显示 */
    public void setFitBars(boolean enabled) {
        mFitBars = enabled;
        notifyDataSetChanged();
    }

    @Override
    protected float getXPadding() {
        return mFitBars && mData != null ? mData.getBarWidth() / 2 : 0f;
    }

    // 不画柱子阴影,也不画高亮
    public void setDrawBarShadow(boolean enabled) {
    }

    /**
     * Ignored here, and a tapped bar is never highlighted, whereas MPAndroidChart marks the
     * selected bar.
     */
    public void setHighlightFullBarEnabled(boolean enabled) {
    }

    @Override
    protected void drawData(Canvas canvas) {
        float half = mData.getBarWidth() / 2;
        mPaint.setStyle(Paint.Style.FILL);
        for (int i = 0; i < mData.getDataSetCount(); i++) {
            BarDataSet set = (BarDataSet) mData.getDataSetByIndex(i);
            for (int j = 0; j < set.getValues().size(); j++) {
                BarEntry e = set.getValues().get(j);
                mPaint.setColor(set.getColor(j));
                canvas.drawRect(barRect(e, half), mPaint);
            }
        }
        // 数值在所有柱子画完后再画,不被后面的柱子盖住
        for (int i = 0; i < mData.getDataSetCount(); i++) {
            BarDataSet set = (BarDataSet) mData.getDataSetByIndex(i);
            mPaint.setTextSize(dp(set.getValueTextSize()));
            mPaint.setTextAlign(Paint.Align.CENTER);
            for (BarEntry e : set.getValues()) {
                RectF rect = barRect(e, half);
                float y = mDrawValueAboveBar ? rect.top - dp(4) : rect.top + mPaint.getTextSize() + dp(4);
                if (isDrawingValues(set)) {
                    mPaint.setColor(set.getValueTextColor());
                    canvas.drawText(set.getValueFormatter().getFormattedValue(e.getY(), e, i, mViewPortHandler), rect.centerX(), y, mPaint);
                }
                Drawable icon = e.getIcon();
                if (set.isDrawIconsEnabled() && icon != null) {
                    int size = (int) dp(16);
                    icon.setBounds((int) rect.centerX() - size / 2, (int) y - size, (int) rect.centerX() + size / 2, (int) y);
                    icon.draw(canvas);
                }
            }
        }
    }

    private RectF barRect(BarEntry e, float half) {
        float top = yToPx(Math.max(e.getY(), 0)), bottom = yToPx(Math.min(e.getY(), 0));
        return new RectF(xToPx(e.getX() - half), top, xToPx(e.getX() + half), bottom);
    }
}
