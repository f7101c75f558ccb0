/*
 * DESTROY request carrying a 32-bit password in m_reqPwd; the constructor fixes access code 179.
 */
package com.milerio.iso15693.tagaccess;

import com.milerio.spec.SpecTagAccess;

/**
 * ICODE SLIX: DESTROY
 */
public class SpecDestroy extends SpecTagAccess
{
	public long m_reqPwd;

	public SpecDestroy()
	{
		m_AccessCode = 179L;
	}

	public static SpecDestroy Create()
	{
		return new SpecDestroy();
	}
}
