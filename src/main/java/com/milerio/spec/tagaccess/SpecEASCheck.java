package com.milerio.spec.tagaccess;

import com.milerio.spec.SpecTagAccess;

/**
 * The specific parameter for EAS Handle access operate<br>
 */
public class SpecEASCheck extends SpecTagAccess
{

	/**
	 * parameters received
	 */
	public byte m_respFlag;

	/**
	 * Constuctor ,Set instruction code to *0x0000a6*
	 */
	SpecEASCheck()
	{
		m_respFlag = 0;
		m_AccessCode = 0x0000a6;
	}

	/**
	 * Get a new instance of this class
	 * 
	 * @return A new instance of this class
	 */
	public static SpecEASCheck Create()
	{
		// The constructor is package-private, so outside this package this is the only way to
		// obtain an instance.
		return new SpecEASCheck();
	}


}
