/*
 * Request to write one block: the caller sets the address and fills m_reqBlkData, which is built
 * with 16, the byte size of a MIFARE Classic block. The access code is CMD_WRITE.
 */
package com.milerio.iso14443a.tagaccess;

import com.milerio.def.MIFARE_CLASSIC;
import com.milerio.spec.SpecTagAccess;
import com.milerio.transport.BufferPack;

/**
 * MIFARE Classic: 写块
 */
public class MFCL_SpecWriteBlock extends SpecTagAccess
{
	public byte m_reqBlkAddr;
	public BufferPack m_reqBlkData = new BufferPack(16);

	public MFCL_SpecWriteBlock()
	{
		m_AccessCode = MIFARE_CLASSIC.CMD_WRITE;
	}

	public static MFCL_SpecWriteBlock Create()
	{
		return new MFCL_SpecWriteBlock();
	}
}
