// Replacement for MPAndroidChart's BarData (library not served here): the bar series of a BarChart; bars at the same x overlap.
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;

import java.util.List;

public class BarData extends ChartData<IBarDataSet> {
    private final float barWidth = 0.85f;// 柱宽(x轴单位)

    public BarData(List<IBarDataSet> dataSets) {
        super(dataSets);
    }

    public float getBarWidth() {
        return barWidth;
    }
}
