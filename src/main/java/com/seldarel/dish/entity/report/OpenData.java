/*
 * Pairs the order distribution rows with chart data, and is not itself Parcelable.
 */
package com.seldarel.dish.entity.report;

public class OpenData {

    public OrderDistribution[]      orderDistributions; // 订单分布
    public OpenChartData            openChartData;
}
