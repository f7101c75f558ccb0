/*
 * Parameterless LOCK EAS request; it sets only access code 162.
 */
package com.milerio.iso15693.tagaccess;

import com.milerio.spec.SpecTagAccess;

/**
 * ICODE SLI: LOCK EAS
 */
public class SpecLockEAS extends SpecTagAccess
{

	public SpecLockEAS()
	{
		m_AccessCode = 162L;
	}

	public static SpecLockEAS Create()
	{
		return new SpecLockEAS();
	}
}
