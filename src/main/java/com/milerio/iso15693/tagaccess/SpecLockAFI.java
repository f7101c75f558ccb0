/*
 * Parameterless request to lock the AFI; it sets only access code 4.
 */
package com.milerio.iso15693.tagaccess;

import com.milerio.spec.SpecTagAccess;

/**
 * CMD_15693_LOCK_AFI
 */
public class SpecLockAFI extends SpecTagAccess
{

	public SpecLockAFI()
	{
		m_AccessCode = 4L;
	}

	public static SpecLockAFI Create()
	{
		return new SpecLockAFI();
	}
}
