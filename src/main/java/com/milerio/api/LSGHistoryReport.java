/*
 * Historical in and out passage totals; m_time holds up to 7 bytes, and timeLength says how many
 * are valid.
 */
package com.milerio.api;

import com.milerio.utility.TagDataReport;

/**
 * 通道历史客流记录: 进/出计数和日期
 */
public class LSGHistoryReport extends TagDataReport {
    public long m_inFlowCounter = 0;
    public long m_outFlowCounter = 0;
    public byte[] m_time = new byte[7];
    public int timeLength = 0;
}
