/*
 * READ SIGNATURE request; the reply's signature goes into the preallocated 32-byte
 * m_respSignature, and the access code is 175.
 */
package com.milerio.iso15693.tagaccess;

import com.milerio.spec.SpecTagAccess;

/**
 * ICODE SLIX2: READ SIGNATURE
 */
public class SpecReadSignature extends SpecTagAccess
{
	public byte[] m_respSignature = new byte[32];

	public SpecReadSignature()
	{
		m_AccessCode = 175L;
	}

	public static SpecReadSignature Create()
	{
		return new SpecReadSignature();
	}
}
