/*
 * Sorts float arrays for chart data in ascending order, in place.
 */
package com.seldarel.dish.util.chart;

/**
 * 图表数据工具类
 */
public class UFuncUtil {

    /**
     * 冒泡排序，按从小到大原地排序
     */
    public static void bubbleSort(float[] values) {
        for (int i = 0; i < values.length - 1; i++) {
            // After pass i the largest i+1 values sit at the end, so each inner pass stops
            // earlier; arrays under two elements skip the loops.
            for (int j = 0; j < values.length - 1 - i; j++) {
                if (values[j] > values[j + 1]) {
                    float temp = values[j];
                    values[j] = values[j + 1];
                    values[j + 1] = temp;
                }
            }
        }
    }
}
