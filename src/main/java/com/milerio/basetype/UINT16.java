/*
 * Mutable out-parameter holder; char keeps the value unsigned, 0 to 65535, so it can carry a
 * 16-bit field.
 */
package com.milerio.basetype;

/**
 * BufferPack.ReadData 的输出参数
 */
public class UINT16 {
    private char m_value;

    public UINT16(char value) {
        m_value = value;
    }

    public char getValue() {
        return m_value;
    }

    public void setValue(char value) {
        m_value = value;
    }
}
