/*
 * Request with access code 3 carrying one AFI byte; CreateInstance builds a new instance through
 * Create and copies only the access and error codes, not m_AFI.
 */
package com.milerio.iso15693.tagaccess;

import com.milerio.spec.SpecTagAccess;

public class SpecWriteAFI extends SpecTagAccess
{
	public byte		m_AFI;

	SpecWriteAFI()
	{
		m_AccessCode = 3L;
	}

	public static SpecWriteAFI Create()
	{
		return new SpecWriteAFI();
	}

	@Override
	public SpecTagAccess CreateInstance()
	{
		SpecTagAccess spec =  SpecWriteAFI.Create();
		spec.m_AccessCode = m_AccessCode;
		spec.m_ErrorCode = m_ErrorCode;
		return spec;
	}

}
