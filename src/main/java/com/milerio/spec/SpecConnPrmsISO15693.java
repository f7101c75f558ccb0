/*
 * Connection parameters for ISO15693 tags, made of an addressing mode and an 8-byte UID, with
 * protocol id 1 set by the constructor.
 */
package com.milerio.spec;

/**
 * ISO15693 连接参数: 寻址模式与 UID
 */
public class SpecConnPrmsISO15693 extends SpecConnectParams {
    public byte m_AddrMode = 0;
    public byte[] m_UID = new byte[8];

    public SpecConnPrmsISO15693() {
        m_AIPId = 1;
    }

    public static SpecConnPrmsISO15693 Create() {
        return new SpecConnPrmsISO15693();
    }
}
