/*
 * Extends ExpandableListView so it measures to the full height of all its rows, letting it sit
 * inside a ScrollView without scrolling on its own. isMeasure reports whether a measure pass is
 * under way: the flag is set on entering onMeasure and cleared when onLayout runs.
 */
package com.seldarel.dish.takeout.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ExpandableListView;

public class ExpandableListViewForScrollView extends ExpandableListView {
    private boolean isOnMeasure;

    public boolean isMeasure() {
        return isOnMeasure;
    }

    public ExpandableListViewForScrollView(Context context) {
        super(context);
    }

    public ExpandableListViewForScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ExpandableListViewForScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        isOnMeasure = true;
        // 展开全部高度，以便嵌套在ScrollView中
        int expandSpec = View.MeasureSpec.makeMeasureSpec(
                Integer.MAX_VALUE >> 2, View.MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        isOnMeasure = false;
        super.onLayout(changed, l, t, r, b);
    }
}
