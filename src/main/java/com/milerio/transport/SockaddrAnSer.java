/*
 * Holds one bus address byte, 0xFF until set.
 */
package com.milerio.transport;

/**
 * 总线地址 (NAD); 0xFF 表示任意地址
 */
public class SockaddrAnSer {
    private byte m_nad = (byte) 0xFF;

    public void setNad(byte nad) {
        m_nad = nad;
    }

    public byte getNad() {
        return m_nad;
    }
}
