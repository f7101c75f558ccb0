/*
 * Tag access spec with a Pointer byte and a Data byte, both zero by default, and m_AccessCode
 * fixed at 163.
 */
package com.milerio.spec;

public class SpecWriteDynamicConfiguration extends SpecTagAccess {
    public byte Pointer;
    public byte Data;

    public SpecWriteDynamicConfiguration() {
        m_AccessCode = 163L;
        Pointer = 0;
        Data = 0;
    }

    public static SpecWriteDynamicConfiguration Create() {
        return new SpecWriteDynamicConfiguration();
    }
}
