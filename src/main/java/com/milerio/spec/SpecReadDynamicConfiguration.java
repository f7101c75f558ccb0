/*
 * Tag access spec with a Pointer byte and a Data byte, both zero by default, and m_AccessCode
 * fixed at 162.
 */
package com.milerio.spec;

public class SpecReadDynamicConfiguration extends SpecTagAccess {
    public byte Pointer;
    public byte Data;

    public SpecReadDynamicConfiguration() {
        m_AccessCode = 162L;
        Pointer = 0;
        Data = 0;
    }

    public static SpecReadDynamicConfiguration Create() {
        return new SpecReadDynamicConfiguration();
    }
}
