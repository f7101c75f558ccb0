package com.milerio.spec.tagaccess;

import com.milerio.spec.SpecTagAccess;

/**
 * The specific parameter for Lock access operate<br>
 *
 */
public class Ultralight_SpecLockPage extends SpecTagAccess
{

	/**
	 * parameters for send
	 */
	public byte m_reqPageType;

	/**
	 * Constructor.The code == 0x000000
	 */
	public Ultralight_SpecLockPage()
	{
		m_reqPageType = 0;
		// Code 0 is shared with SpecReset and NTAG21x_SpecReadMultiplePages, and only the class
		// type distinguishes this spec.
		m_AccessCode = 0;
	}

	/**
	 * Get a new instance of this class
	 * 
	 * @return A new instance of this class
	 */
	public static Ultralight_SpecLockPage Create()
	{
		return new Ultralight_SpecLockPage();
	}

}
