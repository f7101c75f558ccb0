package com.milerio.spec.tagaccess;

import com.milerio.spec.SpecTagAccess;
import com.milerio.transport.BufferPack;

/**
 * The specific parameter for Update Password access operate<br>
 * 
 */
public class Ultralight_SpecUpdatePassword extends SpecTagAccess
{

	/**
	 * parameters for send
	 */
	public BufferPack m_reqKey;

	/**
	 * Constructor ,set instruction code to *0x000005*
	 */
	public Ultralight_SpecUpdatePassword()
	{
		// Key buffer is created with the same 1024 capacity as Ultralight_SpecAuthenticate.
		m_reqKey = new BufferPack(1024);
		// Code 5 is also SpecWriteDSFID's, so the code alone does not identify this spec.
		m_AccessCode = 5;
	}

	/**
	 * Get a new instance of this class
	 * 
	 * @return a new instance of this class
	 */
	public static Ultralight_SpecUpdatePassword Create()
	{
		return new Ultralight_SpecUpdatePassword();
	}

}
