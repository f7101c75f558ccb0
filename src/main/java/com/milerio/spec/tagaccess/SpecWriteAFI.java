package com.milerio.spec.tagaccess;

import com.milerio.spec.SpecTagAccess;

/**
 * The specific parameter for write AFI access operate<br>
 */
public class SpecWriteAFI extends SpecTagAccess
{

	/**
	 * parameters for send
	 */
	public byte m_AFI;

	/**
	 * Constructor.Set instruction code to *0x000003*
	 */
	SpecWriteAFI()
	{
		m_AFI = 0;
		m_AccessCode = 0x000003;
	}

	/**
	 * Get a new instance of this class
	 * 
	 * @return A new instance of this class
	 */
	public static SpecWriteAFI Create()
	{
		// This is the only way to obtain one outside the package, since the constructor is
		// package-private.
		return new SpecWriteAFI();
	}

}
