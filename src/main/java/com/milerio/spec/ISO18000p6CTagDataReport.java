/*
 * Tag data report storing an EPC buffer, a tag data buffer, a bit length, a timestamp, a
 * frequency, an RSSI and a read count; it can render the EPC as hex.
 */
package com.milerio.spec;

import com.milerio.api.GFunction;
import com.milerio.transport.BufferPack;
import com.milerio.utility.TagDataReport;

public class ISO18000p6CTagDataReport extends TagDataReport {
    public BufferPack m_epc = new BufferPack(64);
    public BufferPack m_tagData = new BufferPack(255);
    public int m_bitsLen = 0;
    public long m_timeStamp = 0;
    public long m_freq = 0;
    public byte m_RSSI = 0;
    public int m_readCnt =0;
    public char m_metaFlags;

    public ISO18000p6CTagDataReport() {
        super();
        // Every report of this class carries m_AIPType 4 and m_PICCType 0 from construction.
        m_AIPType = 4;
        m_PICCType = 0;
        m_metaFlags = 0;
        m_bitsLen = 0;
    }

    public static ISO18000p6CTagDataReport create(){ return new ISO18000p6CTagDataReport();}

    public String getEpcStr(){
        // An EPC with no readable bytes yields an empty string, and the encoder is never called.
        if (m_epc.readable_length() <= 0)
            return "";
        return GFunction.encodeHexStr(m_epc.GetReadtableBuffer(), m_epc.readable_length());
    }
}
