/*
 * Mutable out-parameter holder; a long holds the full unsigned 32-bit range, 0 to 4294967295, with
 * no sign problem.
 */
package com.milerio.basetype;

/**
 * BufferPack.ReadData 的输出参数
 */
public class UINT32 {
    private long m_value;

    public UINT32(long value) {
        m_value = value;
    }

    public long getValue() {
        return m_value;
    }

    public void setValue(long value) {
        m_value = value;
    }
}
