/*
 * LOCK PASSWORD request that names the password by its number in m_reqPwdNo; access code 170.
 */
package com.milerio.iso15693.tagaccess;

import com.milerio.spec.SpecTagAccess;

/**
 * ICODE SLI: LOCK PASSWORD
 */
public class SpecLockPassword extends SpecTagAccess
{
	public byte m_reqPwdNo;

	public SpecLockPassword()
	{
		m_AccessCode = 170L;
	}

	public static SpecLockPassword Create()
	{
		return new SpecLockPassword();
	}
}
