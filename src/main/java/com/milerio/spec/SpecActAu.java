/*
 * Tag access spec with a request value and an eight-byte response token; the constructor fixes
 * m_AccessCode at 4194314.
 */
package com.milerio.spec;

public class SpecActAu extends SpecTagAccess {
    public long m_reqRR;
    public byte[] m_respToken = new byte[8];

    public SpecActAu() {
        super();
        m_AccessCode = 4194314L;
    }

    public static SpecActAu Create(){ return new SpecActAu();}
}
