package com.milerio.spec.rl8000;

import com.milerio.l0.L0_APL;
import com.milerio.spec.ISO14443ATagDataReport;
import com.milerio.utility.TagDataReport;

/**
 * RL8000 的 ISO14443A 层 (协议号 2): 由盘存应答中的 UID 生成报告.
 * 本树中没有 RL8000 的盘存参数编码和 14443A 透传帧, 盘存不附带参数, Transceive 返回 -4
 */
public class RL8600_APL_ISO14443a extends L0_APL {
    public static RL8600_APL_ISO14443a create() {
        return new RL8600_APL_ISO14443a();
    }

    @Override
    public long GetId() {
        return 2;
    }

    @Override
    public TagDataReport DecodeInvenTagReport(byte ant, long piccId, byte[] data, byte uidLen) {
        if (data == null || uidLen <= 0 || uidLen > 10 || data.length < uidLen)
            return null;
        ISO14443ATagDataReport rpt = ISO14443ATagDataReport.create();
        rpt.m_AIPType = 2;
        rpt.m_PICCType = piccId;
        rpt.m_AntID = ant;
        rpt.m_uidlen = uidLen;
        System.arraycopy(data, 0, rpt.m_uid, 0, uidLen);
        rpt.m_rawData.WriteData(data, 0, uidLen);
        rpt.m_Identifier = RL8600Report.hex(rpt.m_uid, uidLen);
        return rpt;
    }
}
