/*
 * A GridView that measures to the full height of its rows, so inside a ScrollView it shows every
 * item.
 */
package com.seldarel.dish.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridView;

/**
 * 展开全部高度的GridView，以便嵌套在ScrollView中
 */
public class GridViewForScrollView extends GridView {
    public GridViewForScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 展开全部高度，以便嵌套在ScrollView中
        int expandSpec = View.MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, View.MeasureSpec.AT_MOST);
        // The spec's size is far beyond any screen yet still fits a MeasureSpec, and AT_MOST lets
        // the grid take its full content height.
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
