/*
 * Request for a value-block decrement: the caller sets the block address and the amount, and the
 * constructor fixes the access code to CMD_DECREMENT.
 */
package com.milerio.iso14443a.tagaccess;

import com.milerio.def.MIFARE_CLASSIC;
import com.milerio.spec.SpecTagAccess;

/**
 * MIFARE Classic: 值块减
 */
public class MFCL_SpecDecrement extends SpecTagAccess
{
	public byte m_reqBlkAddr;
	public long m_reqVal;

	public MFCL_SpecDecrement()
	{
		m_AccessCode = MIFARE_CLASSIC.CMD_DECREMENT;
	}

	public static MFCL_SpecDecrement Create()
	{
		return new MFCL_SpecDecrement();
	}
}
