/*
 * Base inventory report holding protocol, tag type, antenna, identifier and buffers for raw, block
 * and access data, stamped with its creation time. IsEqual counts two reports as the same tag only
 * when both use the same air protocol and have equal non-null identifiers.
 */
package com.milerio.utility;

import com.milerio.spec.SpecTagAccessSet;
import com.milerio.transport.BufferPack;

/**
 * 盘存报告的基类: RDR_GetTagDataReport 返回的每条报告
 */
public class TagDataReport {
    public long m_AIPType = 0;          // 空中协议: 1 ISO15693, 2 ISO14443A, 3 ISO14443B, 4 ISO18000-6C
    public long m_PICCType = 0;         // 标签类型
    public long m_AntID = 0;            // 天线号
    public byte m_AntSta = 0;           // 天线状态
    public String m_Identifier = null;  // 大写十六进制的 UID/EPC
    public BufferPack m_rawData = new BufferPack(512);
    public BufferPack blkData = new BufferPack(1024);   // 盘存时读出的块数据
    public SpecTagAccessSet m_accessSet = new SpecTagAccessSet(); // 盘存时附带访问的结果
    public long readCnt = 0;
    public int numofBlockRead = 0;
    public long m_timeStamp = System.currentTimeMillis();

    public static TagDataReport create() {
        return new TagDataReport();
    }

    /**
     * 同一空中协议下标识相同即为同一标签; 没有标识的报告(如通道记录)互不相同
     */
    public boolean IsEqual(TagDataReport other) {
        // Example: an ISO15693 report and an ISO14443B report with the same identifier differ, and
        // a report with a null identifier equals nothing, not even itself.
        return other != null && m_Identifier != null && m_AIPType == other.m_AIPType
                && m_Identifier.equals(other.m_Identifier);
    }
}
