/*
 * Tag access spec carrying a block address, a block count, a flag and block data; the constructor
 * fixes m_AccessCode at 4194316.
 */
package com.milerio.spec;

public class SpecInitMem extends SpecTagAccess {
    public byte m_reqBlkAddr;
    public byte m_reqBlkNum;
    public boolean m_reqLoseEffect;
    public com.milerio.transport.BufferPack m_reqBlkData = new com.milerio.transport.BufferPack(255);

    public SpecInitMem() {
        m_AccessCode = 4194316L;
    }

    public static SpecInitMem Create(){ return new SpecInitMem();}
}
