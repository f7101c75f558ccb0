/*
 * Parameterless request whose reply fills the protection pointer, protection conditions, lock bits
 * and feature flags fields; access code 174.
 */
package com.milerio.iso15693.tagaccess;

import com.milerio.spec.SpecTagAccess;

/**
 * ICODE SLIX2: GET NXP SYSTEM INFORMATION
 */
public class SpecGetNxpSysInfo extends SpecTagAccess
{
	public byte m_respPPPointer;
	public byte m_respPPConditions;
	public byte m_respLockBits;
	public long m_respFeatureFlags;

	public SpecGetNxpSysInfo()
	{
		m_AccessCode = 174L;
	}

	public static SpecGetNxpSysInfo Create()
	{
		return new SpecGetNxpSysInfo();
	}
}
