/*
 * Holds an NTAG21x access with code 5 and a 32-byte buffer for the signature reply.
 */
package com.milerio.spec.tagaccess;

import com.milerio.spec.SpecTagAccess;

/**
 * NTAG21x: READ_SIG (32 字节)
 */
public class NTAG21x_SpecReadSig extends SpecTagAccess
{
	public byte[] m_respSignature = new byte[32];

	public NTAG21x_SpecReadSig()
	{
		m_AccessCode = 0x000005;
	}

	public static NTAG21x_SpecReadSig Create()
	{
		return new NTAG21x_SpecReadSig();
	}
}
