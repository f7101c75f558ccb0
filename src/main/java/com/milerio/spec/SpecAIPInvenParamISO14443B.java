/*
 * ISO14443B inventory parameters: AFI and slot number, both 0 by default, with protocol type 3.
 */
package com.milerio.spec;

/**
 * ISO14443B 盘存参数
 */
public class SpecAIPInvenParamISO14443B extends SpecAirProtocInvenParam {
    public byte m_AFI = 0;
    public byte m_slotNum = 0;

    public SpecAIPInvenParamISO14443B() {
        m_aipType = 3;
    }

    public static SpecAIPInvenParamISO14443B create() {
        return new SpecAIPInvenParamISO14443B();
    }
}
