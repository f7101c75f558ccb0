/*
 * Parameterless counter-increment request; the constructor sets only access code 182.
 */
package com.milerio.iso15693.tagaccess;

import com.milerio.spec.SpecTagAccess;

/**
 * ICODE SLIX2: 计数器加一
 */
public class SpecIncrementCounter extends SpecTagAccess
{

	public SpecIncrementCounter()
	{
		m_AccessCode = 182L;
	}

	public static SpecIncrementCounter Create()
	{
		return new SpecIncrementCounter();
	}
}
