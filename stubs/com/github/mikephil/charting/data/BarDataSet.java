// Replacement for MPAndroidChart's BarDataSet (library not served here): a bar series, coloured per entry.
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;

import java.util.List;

public class BarDataSet extends DataSet<BarEntry> implements IBarDataSet {
    public BarDataSet(List<BarEntry> values, String label) {
        super(values, label);
    }

    /**
     * 只有非堆叠柱,分段标签不使用
     */
    public void setStackLabels(String[] stackLabels) {
    }
}
