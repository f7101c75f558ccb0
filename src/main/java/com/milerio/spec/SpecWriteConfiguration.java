/*
 * Tag access spec with a Pointer byte and a RegisterValue byte, both zero by default, and
 * m_AccessCode fixed at 161.
 */
package com.milerio.spec;

public class SpecWriteConfiguration extends SpecTagAccess {
    public byte Pointer;
    public byte RegisterValue;

    public SpecWriteConfiguration() {
        m_AccessCode = 161L;
        Pointer = 0;
        RegisterValue = 0;
    }

    public static SpecWriteConfiguration Create() {
        return new SpecWriteConfiguration();
    }
}
