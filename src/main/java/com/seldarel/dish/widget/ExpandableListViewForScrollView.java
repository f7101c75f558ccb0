/*
 * Adds no behaviour of its own and forwards the XML constructor to the takeout module's
 * ExpandableListViewForScrollView.
 */
package com.seldarel.dish.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 可嵌套在ScrollView中的ExpandableListView，同外卖模块的 ExpandableListViewForScrollView
 */
public class ExpandableListViewForScrollView extends com.seldarel.dish.takeout.widget.ExpandableListViewForScrollView {
    public ExpandableListViewForScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
