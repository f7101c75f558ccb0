// Replacement for MPAndroidChart's Highlight (library not served here): the value a tap on the chart picked.
package com.github.mikephil.charting.highlight;

public class Highlight {

    /**
     * 只有非堆叠柱,固定为-1
     */
    public int getStackIndex() {
        return -1;
    }
}
