/*
 * Makes the takeout module's input filter available in this package, passing both constructor
 * arguments through unchanged.
 */
package com.seldarel.dish.util;

/**
 * 金额输入过滤，与外卖模块共用 com.seldarel.dish.takeout.widget.EditInputFilter
 */
public class EditInputFilter extends com.seldarel.dish.takeout.widget.EditInputFilter {

    public EditInputFilter(int maxValue, int pointerLength) {
        super(maxValue, pointerLength);
    }
}
