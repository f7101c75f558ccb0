/*
 * Forwards only the XML constructor to the takeout module's HorizontalListView and adds no
 * behaviour of its own.
 */
package com.seldarel.dish.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 横向滚动的列表，同外卖模块的 HorizontalListView
 */
public class HorizontalListView extends com.seldarel.dish.takeout.widget.HorizontalListView {
    public HorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
