// Replacement for MPAndroidChart's chart base (library not served here): lays out axes and legend around the data area and draws them.
package com.github.mikephil.charting.charts;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.ViewGroup;

import com.github.mikephil.charting.components.ComponentBase;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.LegendEntry;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.DataSet;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.github.mikephil.charting.utils.ViewPortHandler;

import java.util.ArrayList;
import java.util.List;

/**
 * Lays out a content rectangle with room for the axis labels and legend, then on each onDraw
 * paints grid lines, labels, the data clipped by the animation phase, and the legend. Dragging,
 * scaling, pinch and double-tap zoom, and drag highlighting are not supported, and their setters
 * do nothing. MPAndroidChart supports all of these and enables most of them by default.
 */
public abstract class Chart<T extends ChartData<?>> extends ViewGroup {
    protected T mData;
    private final XAxis mXAxis = new XAxis();
    private final YAxis mAxisLeft = new YAxis(), mAxisRight = new YAxis();
    /**
     * The description is stored but onDraw never reads it, so no description text appears, whereas
     * MPAndroidChart draws its text in a corner of the chart.
     */
    private final Description mDescription = new Description();
    private final Legend mLegend = new Legend();
    protected final ViewPortHandler mViewPortHandler = new ViewPortHandler();
    protected final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnChartValueSelectedListener mSelectionListener;
    private boolean mTouchEnabled = true, mHighlightPerTapEnabled = true;
    private int mMaxVisibleCount = 100;
    private float mPhaseX = 1f;

    public Chart(Context context) {
        this(context, null);
    }

    public Chart(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public Chart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setWillNotDraw(false);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
    }

    /** 绘制数据 */
    protected abstract void drawData(Canvas canvas);

    /** x轴两端留出的宽度(x轴单位) */
    protected float getXPadding() {
        return 0f;
    }

    public void setData(T data) {
        mData = data;
        notifyDataSetChanged();
    }

    public T getData() {
        return mData;
    }

    /**
     * 按数据和轴的设置重新计算范围并重绘;未设最大值的Y轴在数据上方留10%
     */
    public void notifyDataSetChanged() {
        if (mData != null) {
            mXAxis.calculate(mData.getXMin() - getXPadding(), mData.getXMax() + getXPadding());
            float yMax = mData.getYMax(), yMin = Math.min(0f, mData.getYMin());
            mAxisLeft.calculate(yMin, yMax + (yMax - yMin) * 0.1f);
            mAxisRight.calculate(yMin, yMax + (yMax - yMin) * 0.1f);
        }
        invalidate();
    }

    public XAxis getXAxis() {
        return mXAxis;
    }

    public YAxis getAxisLeft() {
        return mAxisLeft;
    }

    public YAxis getAxisRight() {
        return mAxisRight;
    }

    public Description getDescription() {
        return mDescription;
    }

    public Legend getLegend() {
        return mLegend;
    }

    public void setOnChartValueSelectedListener(OnChartValueSelectedListener l) {
        mSelectionListener = l;
    }

    public void setTouchEnabled(boolean enabled) {
        mTouchEnabled = enabled;
    }

    public void setHighlightPerTapEnabled(boolean enabled) {
        mHighlightPerTapEnabled = enabled;
    }

    /** 数据点数不少于此数时不画数值 */
    public void setMaxVisibleValueCount(int count) {
        mMaxVisibleCount = count;
    }

    /** 从左到右逐渐显示数据 */
    public void animateX(int durationMillis) {
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(durationMillis);
        animator.addUpdateListener(a -> {
            mPhaseX = (float) a.getAnimatedValue();
            invalidate();
        });
        animator.start();
    }

    // 不支持拖动、缩放和拖动高亮,以下设置不起作用
    public void setDragDecelerationFrictionCoef(float coef) {
    }

    public void setDragEnabled(boolean enabled) {
    }

    public void setScaleEnabled(boolean enabled) {
    }

    public void setScaleXEnabled(boolean enabled) {
    }

    public void setScaleYEnabled(boolean enabled) {
    }

    public void setPinchZoom(boolean enabled) {
    }

    public void setDoubleTapToZoomEnabled(boolean enabled) {
    }

    public void setHighlightPerDragEnabled(boolean enabled) {
    }

    public void setDrawGridBackground(boolean enabled) {
    }

    protected float dp(float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    protected float xToPx(float x) {
        RectF c = mViewPortHandler.getContentRect();
        return c.left + (x - mXAxis.getAxisMinimum()) / (mXAxis.getAxisMaximum() - mXAxis.getAxisMinimum()) * c.width();
    }

    protected float yToPx(float y) {
        RectF c = mViewPortHandler.getContentRect();
        return c.bottom - (y - mAxisLeft.getAxisMinimum()) / (mAxisLeft.getAxisMaximum() - mAxisLeft.getAxisMinimum()) * c.height();
    }

    protected boolean isDrawingValues(DataSet<?> set) {
        return set.isDrawValuesEnabled() && set.getValues().size() < mMaxVisibleCount;
    }

    protected void setTextStyle(ComponentBase component) {
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(component.getTextColor());
        mPaint.setTextSize(dp(component.getTextSize()));
        mPaint.setTypeface(component.getTypeface());
    }

    private List<LegendEntry> legendEntries() {
        if (mLegend.custom != null) return mLegend.custom;
        List<LegendEntry> entries = new ArrayList<>();
        for (int i = 0; mData != null && i < mData.getDataSetCount(); i++) {
            DataSet<?> set = mData.getSet(i);
            entries.add(new LegendEntry(set.getLabel(), mLegend.form, Float.NaN, Float.NaN, null, set.getColor(0)));
        }
        return entries;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mData == null) return;
        // 计算数据区
        boolean drawLegend = mLegend.isEnabled() && !mLegend.drawInside;
        setTextStyle(mLegend);
        float legendHeight = drawLegend ? mPaint.getFontSpacing() + dp(6) : 0;
        setTextStyle(mXAxis);
        float xLabelHeight = mXAxis.isEnabled() && mXAxis.isDrawLabelsEnabled() ? mPaint.getFontSpacing() + dp(4) : 0;
        setTextStyle(mAxisLeft);
        float leftWidth = mAxisLeft.isEnabled() ? mPaint.measureText(mAxisLeft.getFormattedLabel(mAxisLeft.getAxisMaximum())) + dp(8) : dp(8);
        setTextStyle(mAxisRight);
        float rightWidth = mAxisRight.isEnabled() ? mPaint.measureText(mAxisRight.getFormattedLabel(mAxisRight.getAxisMaximum())) + dp(8) : dp(8);
        float top = dp(16), bottom = getHeight() - xLabelHeight - dp(4);
        if (mLegend.verticalAlignment == Legend.LegendVerticalAlignment.TOP) top += legendHeight;
        else bottom -= legendHeight;
        RectF content = mViewPortHandler.getContentRect();
        content.set(leftWidth, top, getWidth() - rightWidth, bottom);

        // Y轴网格线和标签
        for (YAxis axis : new YAxis[]{mAxisLeft, mAxisRight}) {
            if (!axis.isEnabled()) continue;
            setTextStyle(axis);
            boolean left = axis == mAxisLeft;
            mPaint.setTextAlign(left ? Paint.Align.RIGHT : Paint.Align.LEFT);
            for (float v : axis.getLabelValues()) {
                float y = content.bottom - (v - axis.getAxisMinimum()) / (axis.getAxisMaximum() - axis.getAxisMinimum()) * content.height();
                if (axis.isDrawLabelsEnabled()) {
                    canvas.drawText(axis.getFormattedLabel(v), left ? content.left - dp(4) : content.right + dp(4), y + mPaint.getTextSize() / 3, mPaint);
                }
                if (left && axis.isDrawGridLinesEnabled()) {
                    mPaint.setColor(Color.LTGRAY);
                    canvas.drawLine(content.left, y, content.right, y, mPaint);
                    mPaint.setColor(axis.getTextColor());
                }
            }
        }
        // X轴
        if (mXAxis.isEnabled()) {
            setTextStyle(mXAxis);
            mPaint.setTextAlign(Paint.Align.CENTER);
            for (float v : mXAxis.getLabelValues()) {
                float x = xToPx(v);
                if (mXAxis.isDrawLabelsEnabled()) {
                    canvas.drawText(mXAxis.getFormattedLabel(v), x, content.bottom + dp(2) + mPaint.getTextSize(), mPaint);
                }
                if (mXAxis.isDrawGridLinesEnabled()) {
                    mPaint.setColor(Color.LTGRAY);
                    canvas.drawLine(x, content.top, x, content.bottom, mPaint);
                    mPaint.setColor(mXAxis.getTextColor());
                }
            }
            if (mXAxis.isDrawAxisLineEnabled()) {
                mPaint.setColor(Color.GRAY);
                canvas.drawLine(content.left, content.bottom, content.right, content.bottom, mPaint);
            }
        }
        // 数据(动画时按进度裁剪)
        canvas.save();
        canvas.clipRect(0, 0, content.left + content.width() * mPhaseX, getHeight());
        drawData(canvas);
        canvas.restore();
        // 图例
        if (mLegend.isEnabled()) {
            drawLegend(canvas, content);
        }
    }

    private void drawLegend(Canvas canvas, RectF content) {
        setTextStyle(mLegend);
        mPaint.setTextAlign(Paint.Align.LEFT);
        List<LegendEntry> entries = legendEntries();
        float total = 0;
        for (LegendEntry e : entries) {
            total += formWidth(e) + mPaint.measureText(String.valueOf(e.label)) + dp(mLegend.xEntrySpace);
        }
        float x = mLegend.horizontalAlignment == Legend.LegendHorizontalAlignment.LEFT ? content.left
                : mLegend.horizontalAlignment == Legend.LegendHorizontalAlignment.RIGHT ? content.right - total
                : (getWidth() - total) / 2;
        x += dp(mLegend.getXOffset());
        float baseline = mLegend.drawInside ? content.top + mPaint.getTextSize()
                : mLegend.verticalAlignment == Legend.LegendVerticalAlignment.TOP ? dp(4) + mPaint.getTextSize()
                : getHeight() - dp(4) - mPaint.descent();
        for (LegendEntry e : entries) {
            float formWidth = formWidth(e);
            if (e.form == Legend.LegendForm.LINE) {
                mPaint.setColor(e.formColor);
                mPaint.setStrokeWidth(dp(3));
                canvas.drawLine(x, baseline - mPaint.getTextSize() / 3, x + formWidth - dp(4), baseline - mPaint.getTextSize() / 3, mPaint);
            } else if (e.form == Legend.LegendForm.SQUARE) {
                mPaint.setColor(e.formColor);
                float size = formWidth - dp(4);
                canvas.drawRect(x, baseline - size, x + size, baseline, mPaint);
            }
            mPaint.setColor(mLegend.getTextColor());
            x += formWidth;
            canvas.drawText(String.valueOf(e.label), x, baseline, mPaint);
            x += mPaint.measureText(String.valueOf(e.label)) + dp(mLegend.xEntrySpace);
        }
    }

    private float formWidth(LegendEntry e) {
        return e.form == Legend.LegendForm.NONE ? 0 : dp(Float.isNaN(e.formSize) ? 8 : e.formSize) + dp(4);
    }

    /**
     * 点击时选中离触点最近的数据点
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!mTouchEnabled || mData == null) return super.onTouchEvent(event);
        if (event.getAction() == MotionEvent.ACTION_UP && mHighlightPerTapEnabled && mSelectionListener != null) {
            Entry nearest = null;
            double best = dp(40);
            for (int i = 0; i < mData.getDataSetCount(); i++) {
                for (Entry e : mData.getSet(i).getValues()) {
                    double d = Math.hypot(xToPx(e.getX()) - event.getX(), yToPx(e.getY()) - event.getY());
                    if (d <= best) {
                        best = d;
                        nearest = e;
                    }
                }
            }
            // The listener gets a Highlight built with no arguments, not one holding the entry's
            // x, y and data set index as in MPAndroidChart. No highlight marker is drawn either.
            if (nearest != null) mSelectionListener.onValueSelected(nearest, new Highlight());
            else mSelectionListener.onNothingSelected();
        }
        return true;
    }
}
