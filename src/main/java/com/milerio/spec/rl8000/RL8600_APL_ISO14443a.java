/*
 * RL8000 ISO14443A protocol layer with id 2. DecodeInvenTagReport turns the UID bytes of an
 * inventory reply into an ISO14443A report. Transceive frames an ISO14443-4 exchange with the
 * connection id from the handle, sends it through the DriverRL8000 in m_reader, and writes the
 * length-prefixed reply into the response buffer.
 */
package com.milerio.spec.rl8000;

import com.milerio.encrypt.CTypeEBV;
import com.milerio.l0.L0_APL;
import com.milerio.l0.L0_PICC_HANDLE;
import com.milerio.reader.DriverRL8000;
import com.milerio.spec.ISO14443ATagDataReport;
import com.milerio.spec.SpecTagTransc;
import com.milerio.spec.SpecTagTranscISO14443a;
import com.milerio.transport.BufferPack;
import com.milerio.utility.TagDataReport;

/**
 * RL8000 的 ISO14443A 层 (协议号 2): 由盘存应答中的 UID 生成报告; ISO14443-4 透传走 0x36 命令.
 * 本树中没有 RL8000 的盘存参数编码和非 ISO14443-4 的透传帧, 盘存不附带参数, 这类透传返回 -4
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
        // Accepts 1 to 10 UID bytes and needs data to hold at least that many, otherwise it
        // returns null. Only the first uidLen bytes are used: uidLen 4 with 7 data bytes gives a
        // 4-byte UID, and the hex of those 4 bytes becomes m_Identifier.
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

    /**
     * ISO14443-4 透传: 连接号 + EBV长度 + 数据, 应答为 EBV长度 + 数据 (与加密透传 0xE1 同一格式, 只是不加密)
     */
    @Override
    public int Transceive(L0_PICC_HANDLE handle, SpecTagTransc transc) {
        // Only a SpecTagTranscISO14443a with m_EnableP4 set goes out; anything else returns -4
        // before any frame is built.
        if (!(transc instanceof SpecTagTranscISO14443a) || !((SpecTagTranscISO14443a) transc).m_EnableP4)
            return -4;
        BufferPack snd = new BufferPack(512), rcv = new BufferPack(512);
        CTypeEBV ebvlen = new CTypeEBV();
        snd.WriteData(DriverRL8000.CMD_ISO14443p4_TRANSC);
        snd.WriteData(((RL8600ISO14443aPiccConnHandle) handle).m_conn_id);
        // The request length is EBV-encoded, and only the first m_len bytes of m_value are written
        // as the prefix.
        ebvlen.FromDWord(transc.m_reqData.readable_length());
        snd.WriteData(ebvlen.m_value, 0, (int) ebvlen.m_len);
        snd.WriteData(transc.m_reqData);
        int ack = ((DriverRL8000) m_reader).transceive(DriverRL8000.CMD_ISO14443p4_TRANSC, snd, rcv, 5000);
        // A non-zero driver status is returned unchanged, and the response buffer is left
        // untouched.
        if (ack != 0)
            return ack;
        // Returns -12 when the length prefix cannot be parsed or announces more bytes than
        // arrived. Bytes beyond the announced length are not copied.
        if (!CTypeEBV.ParseDWordEBV(rcv, ebvlen) || rcv.readable_length() < ebvlen.ToDWord())
            return -12;
        transc.m_respData.WriteData(rcv.GetReadtableBuffer(), 0, (int) ebvlen.ToDWord());
        return 0;
    }
}
