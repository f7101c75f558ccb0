/*
 * Appends all elements of one list to another, and does nothing when either list is null.
 */
package com.seldarel.dish.util;

import java.util.List;

/**
 * 列表复制工具类
 */
public class CopyUtil {

    /**
     * 把src中的元素加入dest（元素本身不复制），src为null时dest不变
     */
    public static <T> void copy(List<T> src, List<T> dest) {
        if (src == null || dest == null) {
            return;
        }
        dest.addAll(src);
    }
}
