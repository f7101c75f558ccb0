/*
 * Turns the UID bytes of an ISO14443B inventory reply into a tag report. GetId reports protocol 3,
 * and DecodeInvenTagReport copies the first uidLen bytes unchanged into both tag and raw data,
 * with the identifier from RL8600Report.hex.
 */
package com.milerio.spec.rl8000;

import com.milerio.l0.L0_APL;
import com.milerio.spec.ISO14443BTagDataReport;
import com.milerio.utility.TagDataReport;

/**
 * RL8000 的 ISO14443B 层 (协议号 3): 由盘存应答中的标签数据生成报告
 */
public class RL8600_APL_ISO14443b extends L0_APL {
    public static RL8600_APL_ISO14443b create() {
        return new RL8600_APL_ISO14443b();
    }

    @Override
    public long GetId() {
        return 3;
    }

    @Override
    public TagDataReport DecodeInvenTagReport(byte ant, long piccId, byte[] data, byte uidLen) {
        // uidLen is a byte, so values above 127 arrive negative and are rejected here along with
        // null or short data.
        if (data == null || uidLen <= 0 || data.length < uidLen)
            return null;
        ISO14443BTagDataReport rpt = ISO14443BTagDataReport.create();
        rpt.m_AIPType = 3;
        rpt.m_PICCType = piccId;
        rpt.m_AntID = ant;
        rpt.m_tagData.WriteData(data, 0, uidLen);
        rpt.m_rawData.WriteData(data, 0, uidLen);
        rpt.m_Identifier = RL8600Report.hex(data, uidLen);
        return rpt;
    }
}
