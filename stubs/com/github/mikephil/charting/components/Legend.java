// Replacement for MPAndroidChart's Legend (library not served here): one row of labelled colour marks, from the data sets or set by hand.
package com.github.mikephil.charting.components;

import java.util.List;

/**
 * Draws entries only as one horizontal row. setOrientation does nothing, whereas MPAndroidChart
 * can also stack legend entries vertically.
 */
public class Legend extends ComponentBase {
    public enum LegendForm {NONE, SQUARE, LINE}

    public enum LegendHorizontalAlignment {LEFT, CENTER, RIGHT}

    public enum LegendVerticalAlignment {TOP, BOTTOM}

    public enum LegendOrientation {HORIZONTAL}

    public LegendForm form = LegendForm.SQUARE;
    public LegendHorizontalAlignment horizontalAlignment = LegendHorizontalAlignment.LEFT;
    public LegendVerticalAlignment verticalAlignment = LegendVerticalAlignment.BOTTOM;
    public List<LegendEntry> custom;
    public boolean drawInside;
    public float xEntrySpace = 6f;// dp

    public void setForm(LegendForm form) {
        this.form = form;
    }

    public void setHorizontalAlignment(LegendHorizontalAlignment horizontalAlignment) {
        this.horizontalAlignment = horizontalAlignment;
    }

    public void setVerticalAlignment(LegendVerticalAlignment verticalAlignment) {
        this.verticalAlignment = verticalAlignment;
    }

    /**
     * 只支持水平排列
     */
    public void setOrientation(LegendOrientation orientation) {
    }

    public void setCustom(List<LegendEntry> entries) {
        custom = entries;
    }

    public void setDrawInside(boolean drawInside) {
        this.drawInside = drawInside;
    }

    public void setXEntrySpace(float xEntrySpace) {
        this.xEntrySpace = xEntrySpace;
    }
}
