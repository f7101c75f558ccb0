/*
 * Looks up a view by id and returns it as whatever View subtype the caller assigns it to.
 */
package com.seldarel.dish.util;

import android.view.View;

/**
 * 控件查找工具类
 */
public class ViewFindUtils {

    @SuppressWarnings("unchecked")
    public static <T extends View> T find(View view, int id) {
        return (T) view.findViewById(id);
    }
}
