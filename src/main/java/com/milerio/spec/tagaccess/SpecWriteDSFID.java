package com.milerio.spec.tagaccess;

import com.milerio.spec.SpecTagAccess;

/**
 * The specific parameter for write DSFID access operate<br>
 */
public class SpecWriteDSFID extends SpecTagAccess
{

	/**
	 * parameters for send
	 */
	public byte m_DSFID;

	/**
	 * Constructor ,set instruction code to *0x000005*
	 */
	public SpecWriteDSFID()
	{
		m_DSFID = 0;
		// Code 5 is also used by Ultralight_SpecUpdatePassword, so the class type tells them
		// apart.
		m_AccessCode = 0x000005;
	}

	/**
	 * Get a new instance of this class
	 * 
	 * @return A new instance of this class
	 */
	public static SpecWriteDSFID Create()
	{
		return new SpecWriteDSFID();
	}

}
