/*
 * Carries a MIFARE Classic restore request holding one block address, starting at 0, with access
 * code MIFARE_CLASSIC.CMD_RESTORE.
 */
package com.milerio.iso14443a.tagaccess;

import com.milerio.def.MIFARE_CLASSIC;
import com.milerio.spec.SpecTagAccess;

/**
 * This Spec implements MIFARE Classic command.
 */
public class MFCL_SpecRestore extends SpecTagAccess
{
	public byte		m_reqBlkAddr;//原始地址块
	
	public MFCL_SpecRestore()
	{
		m_reqBlkAddr = 0x00;
		
		m_AccessCode = MIFARE_CLASSIC.CMD_RESTORE;
	}

	public static MFCL_SpecRestore Create()
	{
		return new MFCL_SpecRestore();
	}
	
}
