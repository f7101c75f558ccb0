/*
 * Tag access spec with a Pointer byte and a RegisterValue byte, both zero by default, and
 * m_AccessCode fixed at 160.
 */
package com.milerio.spec;

public class SpecReadConfiguration extends SpecTagAccess {
    public byte Pointer;
    public byte RegisterValue;

    public SpecReadConfiguration() {
        m_AccessCode = 160L;
        Pointer = 0;
        RegisterValue = 0;
    }

    public static SpecReadConfiguration Create() {
        return new SpecReadConfiguration();
    }
}
