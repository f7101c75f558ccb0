/*
 * Carries a MIFARE Classic block read: the request block address starts at 0, the data goes into a
 * BufferPack built with size 16, and the access code is MIFARE_CLASSIC.CMD_READ.
 */
package com.milerio.iso14443a.tagaccess;

import com.milerio.def.MIFARE_CLASSIC;
import com.milerio.spec.SpecTagAccess;
import com.milerio.transport.BufferPack;

/**
 * This Spec implements MIFARE Classic command.
 */
public class MFCL_SpecReadBlock extends SpecTagAccess
{
	public byte		m_reqBlkAddr;//寻址地址
	public BufferPack		m_respBlkData;//数据内容
	public MFCL_SpecReadBlock()
	{
		m_reqBlkAddr = 0x00;
		m_respBlkData = new BufferPack(16);
		m_AccessCode = MIFARE_CLASSIC.CMD_READ;
	}

	public static MFCL_SpecReadBlock Create()
	{
		return new MFCL_SpecReadBlock();
	}
}
