/*
 * Request with access code 5 carrying one DSFID byte, default 0.
 */
package com.milerio.iso15693.tagaccess;

import com.milerio.spec.SpecTagAccess;

public class SpecWriteDSFID extends SpecTagAccess
{
	public byte		m_DSFID;

	public SpecWriteDSFID()
	{
		m_AccessCode = 5L;
	}

	public static SpecWriteDSFID Create()
	{
		return new SpecWriteDSFID();
	}
}
