package com.milerio.l0;

/**
 * ISO15693 标签识别数据: UID 8 字节, 高字节在前
 */
public class L0_IdentifyDataIso15693 extends L0_IdentifyData {
    public byte[] m_uid = new byte[8];
}
