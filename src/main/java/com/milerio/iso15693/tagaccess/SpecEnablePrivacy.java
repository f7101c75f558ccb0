/*
 * ENABLE PRIVACY request with the privacy password in m_reqPwd; the constructor fixes access code
 * 180.
 */
package com.milerio.iso15693.tagaccess;

import com.milerio.spec.SpecTagAccess;

/**
 * ICODE SLIX: ENABLE PRIVACY
 */
public class SpecEnablePrivacy extends SpecTagAccess
{
	public long m_reqPwd;

	public SpecEnablePrivacy()
	{
		m_AccessCode = 180L;
	}

	public static SpecEnablePrivacy Create()
	{
		return new SpecEnablePrivacy();
	}
}
