/*
 * Builds an ISO15693 report from an inventory reply whose first 8 bytes are the UID, low byte
 * first. The UID is reversed into m_uid, an optional ninth byte becomes the DSFID, and the
 * identifier is built from the reversed UID.
 */
package com.milerio.spec.rl8000;

import com.milerio.l0.L0_APL_ISO15693;
import com.milerio.spec.ISO15693TagDataReport;
import com.milerio.utility.TagDataReport;

/**
 * RL8000 的 ISO15693 层: 由盘存应答中的 UID(低字节在前) 生成报告.
 * 本树中没有 RL8000 的盘存参数编码, 不附带参数 (长度 0)
 */
public class RL8600_APL_ISO15693 extends L0_APL_ISO15693 {
    public static RL8600_APL_ISO15693 create() {
        return new RL8600_APL_ISO15693();
    }

    @Override
    public TagDataReport DecodeInvenTagReport(byte ant, long piccId, byte[] data, byte uidLen) {
        if (data == null || uidLen < 8 || data.length < 8)
            return null;
        ISO15693TagDataReport rpt = ISO15693TagDataReport.create();
        rpt.m_AIPType = 1;
        rpt.m_PICCType = piccId;
        rpt.m_AntID = ant;
        // Example: data bytes 01 02 … 08 give m_uid 08 07 … 01.
        for (int i = 0; i < 8; i++)
            rpt.m_uid[i] = data[7 - i];
        if (uidLen > 8 && data.length > 8)
            rpt.m_dsfid = data[8];
        // Raw data keeps the reply's byte order and only the 8 UID bytes, not the DSFID.
        rpt.m_rawData.WriteData(data, 0, 8);
        rpt.m_Identifier = RL8600Report.hex(rpt.m_uid, 8);
        return rpt;
    }
}
