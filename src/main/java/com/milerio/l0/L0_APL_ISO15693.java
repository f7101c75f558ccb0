/*
 * Protocol id 1, the same value SpecAIPInvenParamISO15693 puts in m_aipType.
 */
package com.milerio.l0;

/**
 * ISO15693 空中协议层, 协议号 1
 */
public abstract class L0_APL_ISO15693 extends L0_APL {
    @Override
    public long GetId() {
        return 1;
    }
}
