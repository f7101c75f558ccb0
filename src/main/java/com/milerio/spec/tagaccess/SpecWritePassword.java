package com.milerio.spec.tagaccess;

import com.milerio.spec.SpecTagAccess;

/**
 * The specific parameter for write password access operate<br>
 *
 */
public class SpecWritePassword extends SpecTagAccess
{

	/**
	 * parameters for send
	 */
	public byte m_reqPwdNo;
	public long m_reqPwd;

	/**
	 * Constructor .Set instruction code to *0x0000a9*
	 */
	public SpecWritePassword()
	{
		m_reqPwdNo = 0;
		m_reqPwd = 0;
		// Differs from SpecSetPassword (0x0000a8), which also sends a random value alongside the
		// password.
		m_AccessCode = 0x0000a9;
	}

	/**
	 * Get a new instance of this class
	 * 
	 * @return A new instance of this class
	 */
	public static SpecWritePassword Create()
	{
		return new SpecWritePassword();
	}

}
