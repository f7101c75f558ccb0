/*
 * SET PASSWORD request carrying a password number, a random value and the password itself; access
 * code 168.
 */
package com.milerio.iso15693.tagaccess;

import com.milerio.spec.SpecTagAccess;

/**
 * ICODE SLI: SET PASSWORD
 */
public class SpecSetPassword extends SpecTagAccess
{
	public byte m_reqPwdNo;
	public int m_reqRandom;
	public long m_reqPwd;

	public SpecSetPassword()
	{
		m_AccessCode = 168L;
	}

	public static SpecSetPassword Create()
	{
		return new SpecSetPassword();
	}
}
