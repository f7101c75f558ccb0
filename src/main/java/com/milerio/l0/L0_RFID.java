/*
 * List of the air protocol layers a reader supports, found by protocol id or by the id byte in a
 * frame.
 */
package com.milerio.l0;

import java.util.ArrayList;
import java.util.List;

/**
 * 射频处理模块: 读写器支持的空中协议层
 */
public class L0_RFID {
    private final List<L0_APL> m_apls = new ArrayList<>();

    public int RegisterAPL(L0_APL apl) {
        if (apl == null)
            return -3;
        m_apls.add(apl);
        return 0;
    }

    public L0_APL GetAPL(long aipType) {
        for (L0_APL a : m_apls) {
            if (a.GetId() == aipType)
                return a;
        }
        return null;
    }

    public L0_APL GetAPLByHardID(byte hardId) {
        for (L0_APL a : m_apls) {
            // Masking makes the signed byte unsigned, so 0x81 compares as 129, not -127.
            if (a.GetHardId() == (hardId & 0xFF))
                return a;
        }
        return null;
    }
}
