package com.milerio.spec.tagaccess;

import com.milerio.spec.SpecTagAccess;

/**
 * The specific parameter for write EAS ID access operate<br>
 * 
 */
public class SpecWriteEASID extends SpecTagAccess
{

	/**
	 * Parameters for send
	 */
	public int m_reqEASID;

	/**
	 * Constructor .Set instruction code to *0x0000ad*
	 */
	public SpecWriteEASID()
	{
		m_reqEASID = 0;
		// Access code 0x0000ad, next to the password specs' codes 0x0000a8, 0x0000a9 and 0x0000ac.
		m_AccessCode = 0x0000ad;
	}

	/**
	 * Get a new instance of this class
	 * 
	 * @return A new instance of this class
	 */
	public static SpecWriteEASID Create()
	{
		return new SpecWriteEASID();
	}

}
