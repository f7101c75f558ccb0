/*
 * A Spinner that also notifies its OnItemSelectedListener when setSelection picks the item already
 * selected.
 */
package com.seldarel.dish.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Spinner;

/**
 * 再次选中当前项时也回调 OnItemSelectedListener 的Spinner
 */
public class SameSelectedSpinner extends Spinner {
    public SameSelectedSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setSelection(int position) {
        // The check happens before the superclass call, because afterwards the position always
        // matches.
        boolean sameSelected = position == getSelectedItemPosition();
        super.setSelection(position);
        // 选中项未变时Spinner不回调，这里补上
        if (sameSelected && getOnItemSelectedListener() != null) {
            // A listener set to null means nothing is delivered, just as with a normal selection.
            getOnItemSelectedListener().onItemSelected(this, getSelectedView(), position, getSelectedItemId());
        }
    }
}
