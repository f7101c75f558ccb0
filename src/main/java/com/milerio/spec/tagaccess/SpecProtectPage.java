package com.milerio.spec.tagaccess;

import com.milerio.spec.SpecTagAccess;

/**
 * The specific parameter for ProtectPage access operate<br>
 */
public class SpecProtectPage extends SpecTagAccess
{
	/**
	 * Parameters for send
	 */
	public byte m_reqPPPointer;
	/**
	 * These are signed bytes, so a condition of 0xFF is stored and read back as -1 unless masked.
	 */
	public byte m_reqPPCondition;

	/**
	 * Constructor,Set instruction code to *0x0000b1*
	 */
	public SpecProtectPage()
	{
		m_reqPPPointer = 0;
		m_reqPPCondition = 0;
		m_AccessCode = 0x0000b1;
	}

	/**
	 * Get a new instance of this class
	 * 
	 * @return A new instance of this class
	 */
	public static SpecProtectPage Create()
	{
		return new SpecProtectPage();
	}

}
