/*
 * A subclass of HorizontalListView that adds nothing beyond the XML constructor.
 */
package com.seldarel.dish.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 横向滚动的列表（预订的区域列表）
 */
public class HorListView extends HorizontalListView {
    public HorListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
