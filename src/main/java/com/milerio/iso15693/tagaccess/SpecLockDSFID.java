/*
 * Parameterless request to lock the DSFID; it sets only access code 6.
 */
package com.milerio.iso15693.tagaccess;

import com.milerio.spec.SpecTagAccess;

/**
 * CMD_15693_LOCK_DSFID
 */
public class SpecLockDSFID extends SpecTagAccess
{

	public SpecLockDSFID()
	{
		m_AccessCode = 6L;
	}

	public static SpecLockDSFID Create()
	{
		return new SpecLockDSFID();
	}
}
