/*
 * A ListView that measures at full content height so it can sit inside a ScrollView. isMeasure
 * tells whether a measure pass has run with no layout after it yet.
 */
package com.seldarel.dish.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

/**
 * 展开全部高度的ListView，以便嵌套在ScrollView中
 */
public class ListViewForScrollView extends ListView {
    private boolean isOnMeasure;

    /**
     * 从 onMeasure 到下次 onLayout 之间为 true
     */
    public boolean isMeasure() {
        return isOnMeasure;
    }

    public ListViewForScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The flag is set before the superclass measures, so code run during measuring already
        // sees true.
        isOnMeasure = true;
        // 展开全部高度，以便嵌套在ScrollView中
        int expandSpec = View.MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, View.MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // The flag is cleared before the superclass lays out its children, so work done during
        // layout sees false.
        isOnMeasure = false;
        super.onLayout(changed, l, t, r, b);
    }
}
