/*
 * Parameterless RESET TO READY request; its access code is 0.
 */
package com.milerio.iso15693.tagaccess;

import com.milerio.spec.SpecTagAccess;

/**
 * CMD_15693_RESET_TO_READY
 */
public class SpecReset extends SpecTagAccess
{

	public SpecReset()
	{
		m_AccessCode = 0L;
	}

	public static SpecReset Create()
	{
		return new SpecReset();
	}
}
