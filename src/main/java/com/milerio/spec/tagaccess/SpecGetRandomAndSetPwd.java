package com.milerio.spec.tagaccess;

import com.milerio.spec.SpecTagAccess;

/**
 * The specific parameter for Get Random and set pwd access operate<br>
 */
public class SpecGetRandomAndSetPwd extends SpecTagAccess
{

	/**
	 * Parameters for send
	 */
	public byte m_reqPwdNo;
	/**
	 * Not set in the constructor, so it keeps Java's default of 0 until assigned.
	 */
	public long m_reqPwd;

	/**
	 * Constructor .Set instruction code to *0x0000ac*
	 */
	public SpecGetRandomAndSetPwd()
	{
		m_reqPwdNo = 0;
		m_AccessCode = 0x0000ac;
	}

	/**
	 * Get a new instance of this class
	 * 
	 * @return A new instance of this class
	 */
	public static SpecGetRandomAndSetPwd Create()
	{
		return new SpecGetRandomAndSetPwd();
	}

}
