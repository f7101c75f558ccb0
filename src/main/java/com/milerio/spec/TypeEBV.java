/*
 * Holds a variable-length integer of one to five bytes in m_value, with m_len giving the count.
 * FromDWord builds the bytes from a number, and ToDWord rebuilds the number by following the 0x80
 * continuation bits. ParseDWordEBV reads those bytes from a BufferPack into an instance, which
 * ToDWord can then decode.
 */
package com.milerio.spec;

import com.milerio.transport.BufferPack;

public class TypeEBV {
    public byte[] m_value = new byte[9];
    public long m_len = 0;

    // Encodes 7 bits per byte, low group first; bit 0x80 marks that another byte follows.
    public void FromDWord(long value) {
        m_len = 1;
        m_value[0] = (byte) (value & 0x7F);
        // For example, 300 (0x12C) becomes 0xAC then 0x02, with m_len 2. A negative value fails
        // this test and yields a single byte of its low seven bits.
        if (value > 0x7F) {
            m_value[0] |= 0x80;
            m_len = 2;
            value >>= 7;
            m_value[1] = (byte) (value & 0x7F);
            if (value > 0x7F) {
                m_value[1] |= 0x80;
                m_len = 3;
                value >>= 7;
                m_value[2] = (byte) (value & 0x7F);
                if (value > 0x7F) {
                    m_value[2] |= 0x80;
                    m_len = 4;
                    value >>= 7;
                    m_value[3] = (byte) (value & 0x7F);
                    if (value > 0x7F) {
                        m_value[3] |= 0x80;
                        m_len = 5;
                        value >>= 7;
                        // The fifth byte keeps only four bits, so 7*4+4 = 32 bits fit and any
                        // higher bits of value are dropped.
                        m_value[4] = (byte) (value & 0x0F);
                    }
                }
            }
        }
    }

    /**
     * Stops at the first byte whose 0x80 bit is clear, so m_len is never consulted. Decoding 0xAC,
     * 0x02 gives 0x2C | 2<<7 = 300; the 0x7F masks also strip the sign extension of the byte.
     */
    public long ToDWord() {
        long result = m_value[0] & 0x7F;
        if ((m_value[0] & 0x80) == 0)
            return result;
        result |= (((long) m_value[1] & 0x7F) << 7) & 0x3F80;
        if ((m_value[1] & 0x80) == 0)
            return result;
        result |= (((long) m_value[2] & 0x7F) << 14) & 0x1FC000;
        if ((m_value[2] & 0x80) == 0)
            return result;
        result |= (((long) m_value[3] & 0x7F) << 21) & 0xFE00000;
        if ((m_value[3] & 0x80) == 0)
            return result;

        // Only four bits land at positions 28 to 31, so the result stays within 0 to 0xFFFFFFFF.
        result |= (((long) m_value[4] & 0x0F) << 28) & 0xFFFFFFFFF0000000L;
        return result;
    }


    /**
     * Returns false when p runs out before a byte without 0x80. Bytes already read stay consumed,
     * and data keeps them with m_len set to their count. A fifth byte ends the value whatever its
     * high bit.
     */
    public static boolean ParseDWordEBV(BufferPack p, TypeEBV data) {
        if (p.readable_length() <= 0) {
            return false;
        }
        data.m_value[0] = p.ReadData();
        data.m_len = 1;
        if ((data.m_value[0] & 0x80) == 0)
            return true;
        if (p.readable_length() <= 0) {
            return false;
        }
        data.m_value[1] = p.ReadData();
        data.m_len = 2;
        if ((data.m_value[1] & 0x80) == 0)
            return true;
        if (p.readable_length() <= 0) {
            return false;
        }
        data.m_value[2] = p.ReadData();
        data.m_len = 3;
        if ((data.m_value[2] & 0x80) == 0)
            return true;
        if (p.readable_length() <= 0) {
            return false;
        }
        data.m_value[3] = p.ReadData();
        data.m_len = 4;
        if ((data.m_value[3] & 0x80) == 0)
            return true;
        if (p.readable_length() <= 0) {
            return false;
        }
        data.m_value[4] = p.ReadData();
        data.m_len = 5;
        return true;
    }
}
