// Replacement for MPAndroidChart's AxisBase (library not served here): an axis' range, label count, labels and lines.
package com.github.mikephil.charting.components;

import com.github.mikephil.charting.formatter.IAxisValueFormatter;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * Works out its own evenly spaced label positions from the range and the label count.
 * setLabelCount only raises counts below 2, whereas MPAndroidChart also lowers counts above 25 to
 * 25.
 */
public abstract class AxisBase extends ComponentBase {
    private Float customMin, customMax;
    private float min, max;
    private int labelCount = 6;
    private boolean drawGridLines = true, drawAxisLine = true, drawLabels = true;
    private boolean granularityEnabled, centerAxisLabels;
    private IAxisValueFormatter valueFormatter;

    public void setAxisMinimum(float min) {
        customMin = min;
    }

    public void setAxisMaximum(float max) {
        customMax = max;
    }

    /**
     * 未设置最小/最大值时取数据范围
     */
    public void calculate(float dataMin, float dataMax) {
        min = customMin != null ? customMin : dataMin;
        max = customMax != null ? customMax : dataMax;
        if (max <= min) max = min + 1;
    }

    public float getAxisMinimum() {
        return min;
    }

    public float getAxisMaximum() {
        return max;
    }

    public void setLabelCount(int count) {
        labelCount = Math.max(2, count);
    }

    /**
     * 标签位置:间隔为范围/标签数取整到一位有效数字(开启粒度时至少为1),从最小值起取其整数倍
     */
    public List<Float> getLabelValues() {
        List<Float> values = new ArrayList<>();
        double raw = (max - min) / labelCount;
        double magnitude = Math.pow(10, Math.floor(Math.log10(raw)));
        double interval = Math.round(raw / magnitude) * magnitude;
        if (granularityEnabled && interval < 1) interval = 1;
        double first = Math.ceil(min / interval) * interval;
        for (double v = first; v <= max + interval * 1e-6; v += interval) {
            values.add((float) (centerAxisLabels ? v + interval / 2 : v));
        }
        return values;
    }

    public String getFormattedLabel(float value) {
        return valueFormatter != null ? valueFormatter.getFormattedValue(value, this) : new DecimalFormat("0.#").format(value);
    }

    public boolean isDrawGridLinesEnabled() {
        return drawGridLines;
    }

    public void setDrawGridLines(boolean drawGridLines) {
        this.drawGridLines = drawGridLines;
    }

    public boolean isDrawAxisLineEnabled() {
        return drawAxisLine;
    }

    public void setDrawAxisLine(boolean drawAxisLine) {
        this.drawAxisLine = drawAxisLine;
    }

    public boolean isDrawLabelsEnabled() {
        return drawLabels;
    }

    public void setDrawLabels(boolean drawLabels) {
        this.drawLabels = drawLabels;
    }

    public void setGranularityEnabled(boolean granularityEnabled) {
        this.granularityEnabled = granularityEnabled;
    }

    public void setCenterAxisLabels(boolean centerAxisLabels) {
        this.centerAxisLabels = centerAxisLabels;
    }

    public void setValueFormatter(IAxisValueFormatter valueFormatter) {
        this.valueFormatter = valueFormatter;
    }
}
