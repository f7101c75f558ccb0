package com.milerio.spec.tagaccess;

import com.milerio.spec.SpecTagAccess;
import com.milerio.transport.BufferPack;

/**
 * The specific parameter for authenticate access operate<br>
 *
 */
public class Ultralight_SpecAuthenticate extends SpecTagAccess
{

	/**
	 * parameters for send
	 */
	public BufferPack m_reqKey;

	/**
	 * Constructor ,set instruction code to *0x000004*
	 */
	public Ultralight_SpecAuthenticate()
	{
		// Key buffer capacity is 1024, far above the 0x80 used by MFCL_SpecAuthenticate.
		m_reqKey = new BufferPack(1024);
		m_AccessCode = 4;
	}

	/**
	 * Get a new instance of this class
	 * 
	 * @return a new instance of this class
	 */
	public static Ultralight_SpecAuthenticate Create()
	{
		return new Ultralight_SpecAuthenticate();
	}

}
