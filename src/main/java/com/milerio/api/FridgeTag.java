/*
 * Fridge or cabinet tag report that adds raw UID bytes and a status value.
 */
package com.milerio.api;

import com.milerio.utility.TagDataReport;

/**
 * 冰箱/柜子下载或盘到的标签: 天线(m_AntID)、UID 和状态
 */
public class FridgeTag extends TagDataReport {
    public byte[] uid;
    public long sta = 0;
}
