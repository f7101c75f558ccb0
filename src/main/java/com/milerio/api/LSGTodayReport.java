/*
 * One same-day passage count with its direction byte; m_time holds up to 7 bytes, and timeLength
 * says how many are valid.
 */
package com.milerio.api;

import com.milerio.utility.TagDataReport;

/**
 * 通道当日客流记录: 方向(1 出, 2 进)、计数和时间
 */
public class LSGTodayReport extends TagDataReport {
    public byte m_direction = 0;
    public long m_flowValue = 0;
    public byte[] m_time = new byte[7];
    public int timeLength = 0;
}
