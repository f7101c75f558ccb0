/*
 * PASSWORD PROTECT request with one byte input, m_reqBandType, and access code 171.
 */
package com.milerio.iso15693.tagaccess;

import com.milerio.spec.SpecTagAccess;

/**
 * ICODE SLI: PASSWORD PROTECT
 */
public class SpecPasswordProtect extends SpecTagAccess
{
	public byte m_reqBandType;

	public SpecPasswordProtect()
	{
		m_AccessCode = 171L;
	}

	public static SpecPasswordProtect Create()
	{
		return new SpecPasswordProtect();
	}
}
