// Replacement for MPAndroidChart's BarEntry (library not served here): one bar, with an optional icon.
package com.github.mikephil.charting.data;

import android.graphics.drawable.Drawable;

public class BarEntry extends Entry {
    private final Drawable icon;

    public BarEntry(float x, float y, Drawable icon) {
        super(x, y);
        this.icon = icon;
    }

    public Drawable getIcon() {
        return icon;
    }

    /**
     * 只有非堆叠柱,没有分段值
     */
    public float[] getYVals() {
        return null;
    }
}
