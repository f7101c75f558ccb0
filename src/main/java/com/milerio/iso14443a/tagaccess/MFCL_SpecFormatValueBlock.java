/*
 * Request to turn one block into a value block: the caller fills the block address and the
 * starting value, and the constructor sets CMD_FORMAT_VALUE as the access code.
 */
package com.milerio.iso14443a.tagaccess;

import com.milerio.def.MIFARE_CLASSIC;
import com.milerio.spec.SpecTagAccess;

/**
 * MIFARE Classic: 格式化值块
 */
public class MFCL_SpecFormatValueBlock extends SpecTagAccess
{
	public byte m_reqBlkAddr;
	public long m_reqInitValue;

	public MFCL_SpecFormatValueBlock()
	{
		m_AccessCode = MIFARE_CLASSIC.CMD_FORMAT_VALUE;
	}

	public static MFCL_SpecFormatValueBlock Create()
	{
		return new MFCL_SpecFormatValueBlock();
	}
}
