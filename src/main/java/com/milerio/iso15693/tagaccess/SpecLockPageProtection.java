/*
 * Request to lock the page protection condition for the page in m_reqPageAddr; access code 178.
 */
package com.milerio.iso15693.tagaccess;

import com.milerio.spec.SpecTagAccess;

/**
 * ICODE SLIX2: LOCK PAGE PROTECTION CONDITION
 */
public class SpecLockPageProtection extends SpecTagAccess
{
	public byte m_reqPageAddr;

	public SpecLockPageProtection()
	{
		m_AccessCode = 178L;
	}

	public static SpecLockPageProtection Create()
	{
		return new SpecLockPageProtection();
	}
}
