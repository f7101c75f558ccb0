/*
 * GET RANDOM NUMBER request; the returned number lands in m_respRandom, and the access code is
 * 167.
 */
package com.milerio.iso15693.tagaccess;

import com.milerio.spec.SpecTagAccess;

/**
 * ICODE SLI: GET RANDOM NUMBER (读写器的分派中没有此访问码)
 */
public class SpecGetRandom extends SpecTagAccess
{
	public int m_respRandom;

	public SpecGetRandom()
	{
		m_AccessCode = 167L;
	}

	public static SpecGetRandom Create()
	{
		return new SpecGetRandom();
	}
}
