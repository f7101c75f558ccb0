package com.milerio.spec.tagaccess;

import com.milerio.spec.SpecTagAccess;

/**
 * The specific parameter for write dynamic configuration access operate<br>
 * 
 */
public class SpecWriteDynamicConfiguration extends SpecTagAccess
{

	/**
	 * Parameters for send
	 */
	public byte Pointer;
	/**
	 * Both start at 0, and as signed bytes, values above 0x7F such as 0x90 are stored as -112.
	 */
	public byte Data;

	/**
	 * Constructor.Set instruction code to *0x0000a3*
	 */
	public SpecWriteDynamicConfiguration()
	{
		Pointer = 0;
		Data = 0;
		m_AccessCode = 0x0000a3;
	}

	/**
	 * Get a new instance of this class
	 * 
	 * @return A new instance of this class
	 */
	public static SpecWriteDynamicConfiguration Create()
	{
		return new SpecWriteDynamicConfiguration();
	}

}
