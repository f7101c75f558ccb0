/*
 * WRITE PASSWORD request that replaces the password numbered m_reqPwdNo with m_reqPwd; access code
 * 169.
 */
package com.milerio.iso15693.tagaccess;

import com.milerio.spec.SpecTagAccess;

/**
 * ICODE SLI: WRITE PASSWORD
 */
public class SpecWritePassword extends SpecTagAccess
{
	public byte m_reqPwdNo;
	public long m_reqPwd;

	public SpecWritePassword()
	{
		m_AccessCode = 169L;
	}

	public static SpecWritePassword Create()
	{
		return new SpecWritePassword();
	}
}
