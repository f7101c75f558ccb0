/*
 * Request for a value-block increment: the caller sets the block address and the amount, and the
 * constructor fixes the access code to CMD_INCREMENT.
 */
package com.milerio.iso14443a.tagaccess;

import com.milerio.def.MIFARE_CLASSIC;
import com.milerio.spec.SpecTagAccess;

/**
 * MIFARE Classic: 值块加
 */
public class MFCL_SpecIncrement extends SpecTagAccess
{
	public byte m_reqBlkAddr;
	public long m_reqVal;

	public MFCL_SpecIncrement()
	{
		m_AccessCode = MIFARE_CLASSIC.CMD_INCREMENT;
	}

	public static MFCL_SpecIncrement Create()
	{
		return new MFCL_SpecIncrement();
	}
}
