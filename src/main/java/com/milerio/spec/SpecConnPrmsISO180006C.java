/*
 * Connection parameters for ISO18000-6C tags: a 64-byte EPC buffer whose used length is m_epc_len,
 * the value m_accessPwb, and protocol id 4 set by the constructor.
 */
package com.milerio.spec;

/**
 * ISO18000-6C 连接参数
 */
public class SpecConnPrmsISO180006C extends SpecConnectParams {
    public byte[] m_epc = new byte[64];
    public int m_epc_len = 0;
    public long m_accessPwb = 0;

    public SpecConnPrmsISO180006C() {
        m_AIPId = 4;
    }

    public static SpecConnPrmsISO180006C Create() {
        return new SpecConnPrmsISO180006C();
    }
}
