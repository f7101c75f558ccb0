/*
 * ISO14443A inventory parameters with no fields of its own; the constructor sets protocol type 2.
 */
package com.milerio.spec;

/**
 * ISO14443A 盘存参数
 */
public class SpecAIPInvenParamISO14443A extends SpecAirProtocInvenParam {
    public SpecAIPInvenParamISO14443A() {
        m_aipType = 2;
    }

    public static SpecAIPInvenParamISO14443A create() {
        return new SpecAIPInvenParamISO14443A();
    }
}
