package com.milerio.spec.tagaccess;

import com.milerio.spec.SpecTagAccess;

/**
 * The specific parameter for reset access operate<br>
 */
public class SpecReset extends SpecTagAccess
{

	/**
	 * Constructor,set instruction code to *0x000000*
	 */
	public SpecReset()
	{

		// Code 0 also belongs to NTAG21x_SpecReadMultiplePages and Ultralight_SpecLockPage, and
		// this spec carries no parameters.
		m_AccessCode = 0;
	}

	/**
	 * Get a new instance of this class
	 * 
	 * @return A new instance of this class
	 */
	public static SpecReset Create()
	{
		return new SpecReset();
	}

}
