/*
 * Request and response holder for an NTAG21x access with code 2: password in m_reqPwd, returned
 * PACK in m_respPack.
 */
package com.milerio.spec.tagaccess;

import com.milerio.spec.SpecTagAccess;

/**
 * NTAG21x: PWD_AUTH, 应答 PACK
 */
public class NTAG21x_SpecAuthenticate extends SpecTagAccess
{
	public long m_reqPwd;
	public long m_respPack;

	public NTAG21x_SpecAuthenticate()
	{
		m_AccessCode = 0x000002;
	}

	public static NTAG21x_SpecAuthenticate Create()
	{
		return new NTAG21x_SpecAuthenticate();
	}
}
