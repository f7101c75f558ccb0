/*
 * Tag access spec with a password index and an eight-byte pwb array, both zeroed, and m_AccessCode
 * fixed at 169.
 */
package com.milerio.spec;

public class SpecPresentPassword extends SpecTagAccess {
    public byte mPasswordIdx;
    public byte[] pwb;

    public SpecPresentPassword() {
        m_AccessCode = 169L;
        mPasswordIdx = 0;
        pwb = new byte[8];
        for (int i = 0; i < pwb.length; i++) {
            pwb[i] = 0;
        }
    }

    public static SpecPresentPassword Create() {
        return new SpecPresentPassword();
    }
}
