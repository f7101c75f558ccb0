package com.milerio.api;

import com.milerio.utility.TagDataReport;

/**
 * RPAN 的 IO 记录报告
 */
public class RpanReport extends TagDataReport {
    public byte[] m_data;
}
