/*
 * Tag access spec with a start block number and a buffer of block data to send; m_AccessCode is
 * fixed at 11.
 */
package com.milerio.spec;

public class SpecWriteSingleBlock extends SpecTagAccess {
    public long m_reqStartBlock;
    public com.milerio.transport.BufferPack m_reqBlocksData = new com.milerio.transport.BufferPack(255);

    public SpecWriteSingleBlock() {
        m_AccessCode = 11L;
    }

    public static SpecWriteSingleBlock Create(){ return new SpecWriteSingleBlock();}
}
