/*
 * EAS ALARM request with no inputs; the reply's EAS bytes arrive in m_respEASData, and the access
 * code is 163.
 */
package com.milerio.iso15693.tagaccess;

import com.milerio.spec.SpecTagAccess;
import com.milerio.transport.BufferPack;

/**
 * ICODE SLI: EAS ALARM
 */
public class SpecEASAlaram extends SpecTagAccess
{
	public BufferPack m_respEASData = new BufferPack(64);

	public SpecEASAlaram()
	{
		m_AccessCode = 163L;
	}

	public static SpecEASAlaram Create()
	{
		return new SpecEASAlaram();
	}
}
