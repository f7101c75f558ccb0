/*
 * Tag access spec with one gpo byte, zero by default, and m_AccessCode fixed at 164.
 */
package com.milerio.spec;

public class SpecManageGPO extends SpecTagAccess {
    public byte gpo;

    public SpecManageGPO() {
        m_AccessCode = 164L;
        gpo = 0;
    }

    public static SpecManageGPO Create(){ return new SpecManageGPO();}
}
