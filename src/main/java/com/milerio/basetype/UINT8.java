/*
 * Mutable out-parameter holder for one byte; Java bytes are signed, so 0x80 and up read back
 * negative unless masked with 0xFF.
 */
package com.milerio.basetype;

/**
 * BufferPack.ReadData 的输出参数
 */
public class UINT8 {
    private byte m_value;

    public UINT8(byte value) {
        m_value = value;
    }

    public byte getValue() {
        return m_value;
    }

    public void setValue(byte value) {
        m_value = value;
    }
}
