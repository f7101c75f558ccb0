/*
 * Tag access spec with a flag, a start address and a response buffer for block data; m_AccessCode
 * is fixed at 10.
 */
package com.milerio.spec;

public class SpecReadSingleBlock extends SpecTagAccess {
    public boolean m_reqReadSecSta;
    public long m_reqStartAddr;
    public com.milerio.transport.BufferPack m_respBlocksData = new com.milerio.transport.BufferPack(255);

    public SpecReadSingleBlock() {
        m_AccessCode = 10L;
    }

    public static SpecReadSingleBlock Create(){ return new SpecReadSingleBlock();}
}
