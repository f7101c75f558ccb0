/*
 * Parameterless request to enable 64-bit password protection; it sets only its access code, 176.
 */
package com.milerio.iso15693.tagaccess;

import com.milerio.spec.SpecTagAccess;

/**
 * ICODE SLIX2: 64 BIT PASSWORD PROTECTION
 */
public class SpecEnable64BitsPwd extends SpecTagAccess
{

	public SpecEnable64BitsPwd()
	{
		m_AccessCode = 176L;
	}

	public static SpecEnable64BitsPwd Create()
	{
		return new SpecEnable64BitsPwd();
	}
}
