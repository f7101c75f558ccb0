// Replacement for MPAndroidChart's XAxis (library not served here): the horizontal axis, drawn at the bottom.
package com.github.mikephil.charting.components;

public class XAxis extends AxisBase {
    public enum XAxisPosition {BOTTOM}

    /**
     * 只支持底部
     */
    public void setPosition(XAxisPosition position) {
    }
}
