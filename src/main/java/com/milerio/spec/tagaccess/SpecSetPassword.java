package com.milerio.spec.tagaccess;

import com.milerio.spec.SpecTagAccess;

/**
 * The specific parameter for set password access operate<br>
 * 
 */
public class SpecSetPassword extends SpecTagAccess
{

	/**
	 * Parameters for send
	 */
	public byte m_reqPwdNo;
	public int m_reqRandom;
	public long m_reqPwd;

	/**
	 * Constructor ,Set instruction code to *0x0000a8*
	 */
	SpecSetPassword()
	{
		m_reqPwdNo = 0;
		m_reqRandom = 0;
		m_reqPwd = 0;
		m_AccessCode = 0x0000a8;
	}

	/**
	 * Get a new instance of this class
	 * 
	 * @return A new instance of this class
	 */
	public static SpecSetPassword Create()
	{
		// The constructor is package-private, so callers outside this package get instances only
		// through here.
		return new SpecSetPassword();
	}

}
