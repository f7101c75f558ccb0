/*
 * Connection parameters for ISO14443A tags; the constructor sets protocol id 2, and m_UIDLen says
 * how many of m_UID's 10 bytes count.
 */
package com.milerio.spec;

/**
 * ISO14443A 连接参数
 */
public class SpecConnPrmsISO114443a extends SpecConnectParams {
    public byte[] m_UID = new byte[10];
    public byte m_UIDLen = 0;

    public SpecConnPrmsISO114443a() {
        m_AIPId = 2;
    }

    public static SpecConnPrmsISO114443a Create() {
        return new SpecConnPrmsISO114443a();
    }
}
