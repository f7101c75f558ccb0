/*
 * Holds an NTAG21x access with code 3 and an 8-byte buffer for the version reply.
 */
package com.milerio.spec.tagaccess;

import com.milerio.spec.SpecTagAccess;

/**
 * NTAG21x: GET_VERSION (8 字节)
 */
public class NTAG21x_SpecGetVersion extends SpecTagAccess
{
	public byte[] m_respVer = new byte[8];

	public NTAG21x_SpecGetVersion()
	{
		m_AccessCode = 0x000003;
	}

	public static NTAG21x_SpecGetVersion Create()
	{
		return new NTAG21x_SpecGetVersion();
	}
}
